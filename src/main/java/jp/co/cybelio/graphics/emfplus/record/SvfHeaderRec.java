package jp.co.cybelio.graphics.emfplus.record;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;

/**
 * Start of an SVF EMF+ document: the header text (ASCII). The legacy form is the bare text;
 * otherwise it is held in an EMR_COMMENT so that the stream is made of EMF records only.
 */
public class SvfHeaderRec {

  private final boolean legacy;
  private final String text;

  public SvfHeaderRec(boolean legacy, String text) {
    this.legacy = legacy;
    this.text = text;
  }

  /** @param pad whether the legacy text is padded with zeros to a multiple of 4 bytes */
  public byte[] toBytes(boolean pad) {
    byte[] b;
    try {
      b = text.getBytes("US-ASCII");
    } catch (UnsupportedEncodingException e) {
      // US-ASCII is a charset every Java platform supports, so this is not expected to throw.
      throw new IllegalStateException(e.toString());
    }
    // The comment form is always padded; pad applies only to the legacy text.
    if (!legacy) {
      return EmfCommentRec.comment(b);
    }
    return pad ? new EmfPlusData().bytes(b).pad4().toByteArray() : b;
  }
}
