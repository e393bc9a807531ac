/*
 * Writes a 20-byte end record with no palette entries; the size appears in the second field and
 * again in the last.
 */
package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;

/**
 * EMR_EOF without palette entries.
 */
public class EmfEndOfFileRec {

  public byte[] toBytes() {
    return new EmfPlusData().int32(14).int32(20).int32(0).int32(16).int32(20).toByteArray();
  }
}
