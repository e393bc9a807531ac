/*
 * Strokes a path: the path id goes to the base constructor, and the pen id, masked to 0..255, is
 * the only data.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusDrawPath: strokes path object pathId with pen object penId.
 */
public class DrawPathRec extends EmfPlusRecord {

  private final byte penId;

  public DrawPathRec(byte pathId, byte penId) {
    super(DRAW_PATH, pathId & 0xFF);
    this.penId = penId;
  }

  protected void writeData(EmfPlusData d) {
    d.int32(penId & 0xFF);
  }
}
