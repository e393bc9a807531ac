package jp.co.cybelio.graphics.emfplus.record;

import java.io.ByteArrayOutputStream;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.EmfPlusRecord;

/**
 * EMF+ records of a page, each written in an EMR_COMMENT with the "EMF+" identifier.
 */
public class EmfCommentRec {

  private static final int EMR_COMMENT = 70;
  private static final int EMF_PLUS = 0x2B464D45;

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private int count = 0;

  public void add(EmfPlusRecord rec) {
    byte[] b = rec.toBytes();
    // Size counts 16 bytes of type, size, data size and identifier plus b; data size counts the
    // identifier plus b: 28 bytes give 44 and 32.
    byte[] c = new EmfPlusData().int32(EMR_COMMENT).int32(16 + b.length)
        .int32(4 + b.length).int32(EMF_PLUS).bytes(b).toByteArray();
    out.write(c, 0, c.length);
    count++;
  }

  /** Number of EMR_COMMENT records */
  public int recordCount() {
    return count;
  }

  public byte[] toBytes() {
    return out.toByteArray();
  }

  /** EMR_COMMENT holding private data */
  static byte[] comment(byte[] data) {
    byte[] p = new EmfPlusData().bytes(data).pad4().toByteArray();
    // The data size excludes padding: 5 bytes give size 20 and data size 5.
    return new EmfPlusData().int32(EMR_COMMENT).int32(12 + p.length).int32(data.length).bytes(p).toByteArray();
  }
}
