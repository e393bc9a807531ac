/*
 * Holds one text item of a form and answers the TextDataAccess queries from it. Its data is a
 * position, an end position, a base record with attributes and string, and optional extra
 * settings. Positions are stored raw; each read adds the item's adjustment, and overloads can then
 * rescale from the item's resolution to a target dpi. Font queries map stored kind codes to
 * indexes or names through the form info's font tables, matching an ExtendedFormInfo by name and
 * other forms by fixed code ranges. save and restore keep an earlier string, so callers can
 * overwrite characters and still measure or encode the original.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.util.UnicodeCharacter;

public class TextData extends ItemData implements TextDataAccess, Cloneable {
  public static final String cvsid = "$Revision: 5.1 $";

  /**
   * Raw coordinates: readers add getAdjustX/getAdjustY, while getOffsetX/getOffsetY compare these
   * raw values directly.
   */
  Point pos;

  int nEndPos;
  /**
   * Built only when the item is made for display, so it may be null. Copies share one instance, so
   * setCharAt on a copy also changes the original's string.
   */
  TextBaseData Base;
  TextPitch pitch;
  boolean fMakeBaseData;

  TextExtendData Extend;
  /**
   * Value 2 marks barcode text.
   */
  byte fType;
  boolean fMakeExtendData;

  byte fCopyReason;
  byte fValid;

  Object nextObj;

  TextData(boolean fDisplay) {
    this(null, fDisplay);
  }

  TextData(FormInfo info, boolean fDisplay) {
    this(info, fDisplay, false);
  }

  /**
   * The limited flag is not read here.
   */
  TextData(FormInfo info, boolean fDisplay, boolean limited) {
    super(info);

    fMakeBaseData = fDisplay;
    pos = new Point();
    if (fDisplay) Base = new TextBaseData();
  }

  /**
   * The copy is built without its own base and then points at this item's Base. Everything else is
   * copied by CopyWithoutBase, which also clones Extend when present.
   */
  protected TextData copyMyself() {
    TextData s = new TextData(getFormInfo(), false);
    s.Base = Base;
    CopyWithoutBase(s);
    return s;
  }

  @Override
  public Object clone() {
    return copyMyself();
  }

  protected void CopyWithoutBase(TextData data) {
    data.pos.nX = pos.nX;
    data.pos.nY = pos.nY;
    data.nEndPos = nEndPos;
    data.fType = fType;
    data.fCopyReason = fCopyReason;
    data.fValid = fValid;

    copyRecordNumbers(data);
    copyRepeatAttrs(data);

    if (Extend != null)
      data.Extend = Extend.copyMyself();
    data.layerNumber = layerNumber;
    data.original = original;
    data.visible = visible;
  }


  public int getPosX() {
    return pos.nX + getAdjustX();
  }

  public int getPosX(int dpi) {
    return UnitConverter.convertDpi(getPosX(), getResolution(), dpi);
  }

  public int getPosY() {
    return pos.nY + getAdjustY();
  }

  public int getPosY(int dpi) {
    return UnitConverter.convertDpi(getPosY(), getResolution(), dpi);
  }

  public int getEndPos() {

    // Direction 0 takes the X adjustment and any other direction the Y one, since the end position
    // runs along the text's direction.
    int adjust = (getDir() == 0 ? getAdjustX() : getAdjustY());
    return nEndPos + adjust;
  }

  public int getEndPos(int dpi) {
    return UnitConverter.convertDpi(getEndPos(), getResolution(), dpi);
  }

  /**
   * Codes above 1 collapse to 0, so only 0 or 1 is returned; getFontIndex gives the raw code.
   */
  public int getKind() {
    byte nKind = Base.Attr.nKind;
    if (nKind > 1) nKind = 0;
    return nKind;
  }

  /**
   * For extended forms the code indexes hanFontNames, and the name found picks 0, 1 (Courier New)
   * or 2 (OCRB); an unlisted name keeps the raw code. On other forms codes 3 to 5 become 1 and 6
   * becomes 2. Any result still above 2 falls back to 0, so raw code 7 on a plain form yields 0
   * here but 3 from getHanFontIndex.
   */
  public int getHanKind() {

    byte nHanKind = Base.Attr.nHanKind;
    FormInfo formInfo = getFormInfo();
    String[] hanKind;
    if (formInfo instanceof ExtendedFormInfo) {
      hanKind = formInfo.hanFontNames;
      String fontName = hanKind[nHanKind];
      if (fontName.equals("\u306a\u3057")) {
        nHanKind = 0;
      } else if (fontName.equals("Courier New")) {
        nHanKind = 1;
      } else if (fontName.equals("OCRB")) {
        nHanKind = 2;
      }
    } else {
      if (nHanKind > 2 && nHanKind < 6) {
        nHanKind = 1;
      } else if (nHanKind == 6) {
        nHanKind = 2;
      }
    }
    if (nHanKind > 2)
      nHanKind = 0;
    return nHanKind;
  }

  public int getFontIndex() {
    return Base.Attr.nKind;
  }

  public int getHanFontIndex() {

    int nHanKind = Base.Attr.nHanKind;
    FormInfo formInfo = getFormInfo();
    String[] hanKind;
    if (formInfo instanceof ExtendedFormInfo) {
      hanKind = formInfo.hanFontNames;
      String fontName = hanKind[nHanKind];
      if (fontName.equals("\u306a\u3057")) {
        nHanKind = 0;
      } else if (fontName.equals("Courier New")) {
        nHanKind = 1;
      } else if (fontName.equals("OCRB")) {
        nHanKind = 2;
      }
    } else {
      if (nHanKind > 2 && nHanKind < 6) {
        nHanKind = 1;
      } else if (nHanKind == 6) {
        nHanKind = 2;
      } else if (nHanKind > 6) {
        nHanKind -= 4;
      }
    }
    return nHanKind;
  }

  public String getFontName() {
    byte nKind = Base.Attr.nKind;
    String strKind = null;
    FormInfo formInfo = getFormInfo();
    if (formInfo instanceof ExtendedFormInfo)
      strKind = formInfo.zenFontNames[nKind];
    else {
      String[] fontNames = getFormInfo().FontNames;
      // An absent table or an out-of-range code yields an empty name rather than an exception.
      if (fontNames == null || nKind >= fontNames.length) strKind = "";
      else
        strKind = fontNames[nKind];
    }
    return strKind;
  }

  public String getHanFontName() {
    byte nHanKind = Base.Attr.nHanKind;
    String strHanKind = null;
    FormInfo formInfo = getFormInfo();
    if (formInfo instanceof ExtendedFormInfo) {
      // Code 0 makes the half-width text use the full-width font, so the full-width name is
      // returned.
      if (nHanKind == 0)
        strHanKind = getFontName();
      else
        strHanKind = formInfo.hanFontNames[nHanKind];
    } else {
      if (nHanKind == 0)
        strHanKind = getFontName();
      else {
        // On plain forms code 2 is looked up at slot 6 of HanFontNames, and a slot holding
        // "reserve" is reported as Courier New.
        if (nHanKind == 2)
          nHanKind = 6;
        String[] hanFontNames = getFormInfo().HanFontNames;
        if (hanFontNames == null || nHanKind >= hanFontNames.length)
          strHanKind = "";
        else
          strHanKind = hanFontNames[nHanKind];
        if (nHanKind == 6
            && strHanKind.equals("reserve")) strHanKind = "Courier New";
      }
    }
    return strHanKind;
  }

  public int getHSizeU() {
    return Base.Attr.nHSizeU;
  }

  public int getHSizeD() {
    return Base.Attr.nHSizeD;
  }

  public int getWSizeU() {
    return Base.Attr.nWSizeU;
  }

  public int getWSizeD() {
    return Base.Attr.nWSizeD;
  }

  public int getDir() {
    return Base.Attr.nDir;
  }

  public int getBright() {
    return Base.Attr.nBright;
  }

  public int getBold() {
    return Base.Attr.nBold;
  }

  public int getItalic() {
    return Base.Attr.nItalic;
  }

  public int getOutline() {
    return Base.Attr.nOutline;
  }

  public int getShadow() {
    return Base.Attr.nShadow;
  }

  public int getPitchType() {
    return Base.Attr.nPitchType;
  }

  public int getRoll() {
    return Base.Attr.nRoll;
  }

  public int getPoint() {
    return Base.Attr.nPoint;
  }

  public int getEditStyle() {
    return 0;
  }




  /**
   * Returns 1 as soon as one character is not half-width under the form's UnicodeCharacter rules,
   * else 0, including for an empty string.
   */
  public int getHanZen() {
    boolean fHanZen = false;
    UnicodeCharacter uni = getUnicodeCharacter();

    int len = Base.strImage.length();
    for (int i = 0; i < len; i++) {
      if (!uni.isHalfWidth(Base.strImage.charAt(i))) {
        fHanZen = true;
        break;
      }
    }

    return fHanZen ? 1 : 0;
  }

  public int getPitchDot() {
    return Base.Attr.nPitchDot;
  }

  /**
   * -1 means no colour data because the form is not in colour mode; getColor turns it into the
   * palette's black.
   */
  public int getColorNo(int nColNum) {
    byte[] ff = null;

    if (isColorMode()) {
      ff = Base.Attr.nColor;
    }

    return ff == null ? -1 : ff[nColNum];
  }

  public PaletteColorRGBAccess getColor(int nColNum) {
    int pan = getColorNo(nColNum);
    PaletteColorRGB color;
    if (pan == -1) {
      color = getFormInfo().PaletteBlack;
    } else {
      color = getFormInfo().PaletteRGBs[pan];
    }
    return color;
  }

  public String getDataString() {
    return Base.strImage;
  }

  public byte[] getDataBytes() {
    return getDataBytes(getFormInfo().strEncoding);
  }

  /**
   * An unsupported encoding gives an empty array instead of an exception.
   */
  public byte[] getDataBytes(String encoding) {
    byte[] byteString;
    try {
      byteString = getDataString().getBytes(encoding);
    } catch (UnsupportedEncodingException e) {
      byteString = new byte[0];
    }

    // Strip the byte order mark
    if (encoding.equals("UTF-16") && byteString.length > 2) {
      // Java's UTF-16 encoder prefixes a byte order mark, so "A" encodes as FE FF 00 41 and leaves
      // here as 00 41; arrays of two bytes or fewer are returned unchanged.
      if ((byteString[0] == (byte) 0xFF && byteString[1] == (byte) 0xFE)
          || (byteString[0] == (byte) 0xFE && byteString[1] == (byte) 0xFF)) {
        byte[] tmpByte = new byte[byteString.length - 2];
        System.arraycopy(byteString, 2, tmpByte, 0, byteString.length - 2);
        byteString = tmpByte;
      }
    }

    return byteString;
  }

  public String getEncoding() {
    return getFormInfo().strEncoding;
  }

  /**
   * Without form info the mode defaults to 0.
   */
  public TextPitch getPitch(int nDpi) {
    FormInfo formInfo = getFormInfo();
    int fAnk3Kanji2Mode =
        formInfo != null ? formInfo.fAnk3Kanji2Mode : 0;
    return getPitch(nDpi, fAnk3Kanji2Mode);
  }

  /**
   * Returns the held pitch when one is set. Otherwise it builds a new TextPitch on every call,
   * from the adjusted position, sizes, direction, string and half-width kind, and does not keep
   * it.
   */
  public TextPitch getPitch(int nDpi, int fAnk3Kanji2Mode) {
    TextPitch tcPitch = pitch;
    if (tcPitch == null) {
      tcPitch = new TextPitch(getPosX(), getPosY(), getEndPos(), getPoint(),
          getWSizeU(), getWSizeD(), getHSizeU(), getHSizeD(),
          getDir(), getRoll(),
          getEditStyle(),
          getDataString(),
          getResolution(), nDpi,
          getHanKind(),
          getUnicodeCharacter(),
          fAnk3Kanji2Mode
      );
      tcPitch.setAnk3Kanji2Correct(getFormInfo().fAnk3Kanji2Correct);
    }

    return tcPitch;
  }

  /**
   * Keeps the current string. A later restore puts it back and clears the saved copy, so a second
   * restore does nothing.
   */
  public void save() {
    Base.strImageSv = Base.strImage;
  }

  public void restore() {
    if (Base.strImageSv != null) {
      Base.strImage = Base.strImageSv;
      Base.strImageSv = null;
    }
  }

  /**
   * Strings are immutable, so the character is replaced by rebuilding the whole string; index must
   * lie inside it.
   */
  public void setCharAt(int index, char value) {
    StringBuilder sb = new StringBuilder(Base.strImage);
    sb.setCharAt(index, value);
    Base.strImage = sb.toString();
  }

  public String getCpy() {
    return Base.strCpy;
  }

  public int getValid() {
    return fValid;
  }

  /**
   * True only when the item is valid overall and the copy flag at that index is not '0'.
   */
  public boolean isValid(int index) {
    return (getValid() != 0)
        && (getCpy().charAt(index) != '0');
  }

  public Object getNextObject() {
    return nextObj;
  }

  public byte[] getString() {
    return getDataBytes();
  }

  public String getStringObject() {
    return getDataString();
  }

  /**
   * Encodes the saved string while one is held, so it reports the text as it was before setCharAt
   * edits.
   */
  public byte[] getStringOrg() {
    String str =
        (Base.strImageSv == null ? Base.strImage : Base.strImageSv);
    byte[] strOrg;
    try {
      strOrg = str.getBytes(getFormInfo().strEncoding);
    } catch (UnsupportedEncodingException e) {
      strOrg = new byte[0];
    }
    return strOrg;
  }

  public String getMaskImage() {
    return Extend != null ? Extend.strImagePath : "";
  }

  public boolean isBarcodeText() {
    return fType == 2;
  }

  @Override
  public void clear() {
    super.clear();
    Base = null;
    Extend = null;
    pos = null;
    // The pitch's string is emptied before the reference is dropped.
    if (pitch != null) {
      pitch.setString("");
      pitch = null;
    }

  }

  /**
   * A value wrapped in parentheses is returned without them, so "(255,0,0)" becomes "255,0,0".
   */
  public String getHighlightFgColor() {
    String col = Base.Attr.strHighlightFgColor;
    if (col != null) {
      int len = col.length();
      if (col.charAt(0) == '(' && col.charAt(len - 1) == ')')
        col = col.substring(1, len - 1);
    }
    return col;
  }

  public String getHighlightBgColor() {
    String col = Base.Attr.strHighlightBgColor;
    if (col != null) {
      int len = col.length();
      if (col.charAt(0) == '(' && col.charAt(len - 1) == ')')
        col = col.substring(1, len - 1);
    }
    return col;
  }

  /**
   * Measures the saved string when one exists, so edits made after save do not change the size.
   */
  public int[] getTextDimension(int nDpi, boolean fTrim) {
    return getTextDimension(
        (Base.strImageSv != null ? Base.strImageSv
            : Base.strImage),
        Base.Attr.nDir,
        getPitch(nDpi),
        getUnicodeCharacter(), fTrim);
  }

  /**
   * Returns width, height, and the X and Y offset of the measured start from the first character's
   * position, all taken from the pitch's laid-out positions. With fTrim, trailing whitespace is
   * dropped and the start moves to the first non-whitespace character, unless the string is all
   * whitespace. The end is the last character's position plus one cell height, and plus a full
   * cell width for a full-width character or half of it for a half-width one.
   */
  public static int[] getTextDimension(String str, int nDir,
      TextPitch pos, UnicodeCharacter uni,
      boolean fTrim) {

    int x, y, ox, oy, sx, sy;
    Position[] positions = pos.getPositions(0, 0);
    x = ox = sx = (positions.length > 0 ? positions[0].getX() : 0);
    y = oy = sy = (positions.length > 0 ? positions[0].getY() : 0);
    int nLen = str.length();
    boolean fEmpty = false;
    if (fTrim && nLen > 0) {
      fEmpty = true;
      for (int i = 0; i < nLen; i++) {
        if (!UnicodeCharacter.isWhitespace(str.charAt(i))) {
          fEmpty = false;
          break;
        }
      }
    }
    if (fTrim && !fEmpty) {
      while (nLen > 0 && UnicodeCharacter.isWhitespace(str.charAt(nLen - 1))) {
        nLen--;
      }
    }
    boolean nStarted = !fTrim || fEmpty;
    boolean fZenkaku = false;
    y = oy;
    x = ox;
    // For example, " AB" with X positions 0, 10 and 20, a cell width of 20 and all half-width
    // characters: trimming starts at 10 and the end is 20 + 10 = 30, giving width 20 and X offset
    // 10.
    for (int i = 0; i < nLen; i++) {
      char c = str.charAt(i);

      if (fTrim && !fEmpty && !UnicodeCharacter.isWhitespace(c) && !nStarted) {
        sx = positions[i].getX();
        sy = positions[i].getY();
        nStarted = true;
      }
      boolean zenkaku = !uni.isHalfWidth(c);
      // Once a full-width character is met after the start, fZenkaku stays true; only non-zero
      // directions use it to size the last character.
      if (zenkaku && nStarted) fZenkaku = true;

      if (nDir == 0) {
        x =
            positions[i].getX()
                + (zenkaku ?
                    pos.getMoji2XDot()
                    : (pos.getMoji2XDot() / 2));
        y = positions[i].getY() + pos.getMojiYDot();
      } else {
        x =
            positions[i].getX()
                + ((fZenkaku) ?
                    pos.getMoji2XDot()
                    : (pos.getMoji2XDot() / 2));
        y = positions[i].getY() + pos.getMojiYDot();
      }

    }

    return new int[] {
        x - sx,
        y - sy,
        sx - ox,
        sy - oy
    };
  }

  /**
   * Between two text items the difference uses raw positions without adjustments; other items
   * defer to ItemData.
   */
  @Override
  public int getOffsetX(ItemData item) {
    if (item instanceof TextData) {
      TextData data = (TextData) item;
      return pos.nX - data.pos.nX;
    }
    return super.getOffsetX(item);
  }

  @Override
  public int getOffsetY(ItemData item) {
    if (item instanceof TextData) {
      TextData data = (TextData) item;
      return pos.nY - data.pos.nY;
    }
    return super.getOffsetY(item);
  }

}
