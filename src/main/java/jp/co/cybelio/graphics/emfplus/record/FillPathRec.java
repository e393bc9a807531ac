/*
 * Fills a path: the path id goes to the base constructor, and the brush id, masked to 0..255, is
 * the only data.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusFillPath: fills path object pathId with brush object brushId.
 */
public class FillPathRec extends EmfPlusRecord {

  private final byte brushId;

  public FillPathRec(byte pathId, byte brushId) {
    super(FILL_PATH, pathId & 0xFF);
    this.brushId = brushId;
  }

  protected void writeData(EmfPlusData d) {
    d.int32(brushId & 0xFF);
  }
}
