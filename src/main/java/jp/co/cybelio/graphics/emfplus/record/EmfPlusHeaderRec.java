/*
 * Writes the header data as the version, a zero flags word, and the dpi twice, so the horizontal
 * and vertical resolutions are always equal.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusHeader: EMF+ only, printer output, logical dpi.
 */
public class EmfPlusHeaderRec extends EmfPlusRecord {

  private final int dpi;

  public EmfPlusHeaderRec(int dpi) {
    super(HEADER, 0);
    this.dpi = dpi;
  }

  protected void writeData(EmfPlusData d) {
    d.int32(VERSION).int32(0).int32(dpi).int32(dpi);
  }
}
