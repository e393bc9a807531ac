/*
 * Writes the page scale as the only data, with the pixel unit passed to the base constructor; a
 * scale of 0.5 halves every drawn size.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusSetPageTransform: pixel page unit and page scale.
 */
public class SetPageTransformRec extends EmfPlusRecord {

  private final float scale;

  public SetPageTransformRec(float scale) {
    super(SET_PAGE_TRANSFORM, UNIT_PIXEL);
    this.scale = scale;
  }

  protected void writeData(EmfPlusData d) {
    d.float32(scale);
  }
}
