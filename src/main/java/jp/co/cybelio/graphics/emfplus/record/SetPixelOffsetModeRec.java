/*
 * Carries no data; the mode value 2 is passed to the base constructor.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusSetPixelOffsetMode: PixelOffsetModeHighQuality.
 */
public class SetPixelOffsetModeRec extends EmfPlusRecord {

  public SetPixelOffsetModeRec() {
    super(SET_PIXEL_OFFSET_MODE, 2);
  }
}
