package jp.co.cybelio.graphics.emfplus.record;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;

/**
 * End of an SVF EMF+ document: the print count (32 bits). The legacy form is the bare value;
 * otherwise it is held in an EMR_COMMENT.
 */
public class SvfFooterRec {

  private final int printCount;
  private final boolean legacy;

  public SvfFooterRec(int printCount, boolean legacy) {
    this.printCount = printCount;
    this.legacy = legacy;
  }

  public byte[] toBytes() {
    byte[] b = new EmfPlusData().int32(printCount).toByteArray();
    // The comment form wraps the four bytes in an EMR_COMMENT of 16 bytes.
    return legacy ? b : EmfCommentRec.comment(b);
  }
}
