package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EmfPlusEndOfFile: last EMF+ record of a page.
 */
public class EmfPlusEndOfFileRec extends EmfPlusRecord {

  public EmfPlusEndOfFileRec() {
    // Flags 0; this class adds no data of its own.
    super(END_OF_FILE, 0);
  }
}
