/*
 * Writes six floats from the array in order, so the array needs at least six elements; {1, 0, 0,
 * 1, 0, 0} is the identity. The array is kept by reference.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusSetWorldTransform: M11, M12, M21, M22, Dx, Dy.
 */
public class SetWorldTransformRec extends EmfPlusRecord {

  private final float[] matrix;

  public SetWorldTransformRec(float[] matrix) {
    super(SET_WORLD_TRANSFORM, 0);
    this.matrix = matrix;
  }

  protected void writeData(EmfPlusData d) {
    for (int i = 0; i < 6; i++) {
      d.float32(matrix[i]);
    }
  }
}
