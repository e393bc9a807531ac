package jp.co.cybelio.graphics.emfplus.object.string;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.EmfPlusObjectRec;

/**
 * EmfPlusStringFormat object: format flags (2: vertical), language and digit language, near
 * alignment, no tabs or ranges.
 */
public class StringFormatObj extends EmfPlusObjectRec {

  private final int formatFlags;
  private final int language;
  private final int digitLanguage;

  public StringFormatObj(byte objId, int formatFlags, int language, int digitLanguage) {
    super(STRING_FORMAT, objId);
    this.formatFlags = formatFlags;
    this.language = language;
    this.digitLanguage = digitLanguage;
  }

  protected void writeObject(EmfPlusData d) {
    d.int32(formatFlags).int32(language).int32(0).int32(0); // alignment and line alignment near
    d.int32(0).int32(digitLanguage).float32(0f).int32(0);    // digit substitution, tab, hotkey
    // A tracking of 1 leaves character spacing unchanged.
    d.float32(0f).float32(0f).float32(1f).int32(0);          // margins, tracking, no trimming
    // With both counts 0, no tab stops or character ranges follow, so the object ends here.
    d.int32(0).int32(0);                                     // tab stops, ranges
  }
}
