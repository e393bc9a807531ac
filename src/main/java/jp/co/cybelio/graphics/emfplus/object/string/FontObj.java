package jp.co.cybelio.graphics.emfplus.object.string;

import jp.co.cybelio.graphics.emfplus.EmfPlusData;
import jp.co.cybelio.graphics.emfplus.object.EmfPlusObjectRec;

/**
 * EmfPlusFont object: em size in a unit, style bits (1 bold, 2 italic) and family name.
 */
public class FontObj extends EmfPlusObjectRec {

  private final float size;
  private final int unit;
  private final int style;
  private final String familyName;

  /**
   * @param length number of characters of the family name written
   */
  public FontObj(byte objId, float size, int unit, int style, int length, String familyName) {
    super(FONT, objId);
    this.size = size;
    this.unit = unit;
    this.style = style;
    // Truncated to length characters: length 3 of "Arial" gives "Ari". A larger length keeps the
    // whole name; a negative one throws.
    this.familyName = familyName.substring(0, Math.min(length, familyName.length()));
  }

  public float getFontSize() {
    return size;
  }

  public int getFontStyle() {
    return style;
  }

  public String getFamilyName() {
    return familyName;
  }

  protected void writeObject(EmfPlusData d) {
    // The length written counts UTF-16 units of the truncated name; pad4 keeps the object
    // four-byte aligned.
    d.float32(size).int32(unit).int32(style).int32(0).int32(familyName.length());
    d.utf16(familyName).pad4();
  }
}
