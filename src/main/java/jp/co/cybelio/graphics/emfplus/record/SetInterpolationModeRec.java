package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusSetInterpolationMode: image scaling mode (2 high quality, 5 nearest neighbor, ...).
 */
public class SetInterpolationModeRec extends EmfPlusRecord {

  public SetInterpolationModeRec(int mode) {
    // The mode goes in the record flags, and no data follows.
    super(SET_INTERPOLATION_MODE, mode);
  }
}
