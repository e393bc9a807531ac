package jp.co.cybelio.vfreport;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.c2software.documentparser.emf.glyph.FontData;
import jp.c2software.documentparser.emf.glyph.SimpleGlyph;
import jp.c2software.documentparser.fonts.opentype.OpenType;
import jp.c2software.documentparser.fonts.opentype.type.Tag;
import jp.c2software.documentparser.fonts.opentype.type.table.CFF;
import jp.c2software.documentparser.fonts.opentype.type.table.glyf;
import jp.c2software.documentparser.pdf.util.PDFFont;

/**
 * GID font management class.
 */
public final class GIDFontManager {

  // cvs id
  public static final String cvsid = "$Revision: 8.3 $";

  /**
   * GIDFont error message prefix
   */
  public static final String GIDFONTS_ERROR_MSG_PREFIX = "[GIDFONTS-ERR]";

  private MultiMap<String, GIDFont> gidFontMap = new MultiMap<String, GIDFont>();

  /**
   * Constructor.
   */
  public GIDFontManager(String properties) {
    if (properties == null || properties.length() == 0)
      return;
    readProperties(properties); // GID フォント設定の読み込み
  }

  public List<GIDFont> gidFontList(String designFontName) {
    return gidFontMap.get(designFontName);
  }


  // GIDフォント設定情報
  public static final class GIDFont {
    public final String designFontName; // アプリ側で使っている(設定している)フォント名
    public final String gidFontFilePath; // GIDフォントファイルの位置
    public final int fontIndex; // フォントコレクションのインデックス(TrueType Collectionフォーマットの場合)
    public final long startCodePoint; // 集合範囲開始
    public final long endCodePoint; // 集合範囲終了
    public final boolean setFontWidthZero; // フォント幅を0にするか否か
    private final long codespan; // 表現可能なUnicodeグリフ数。startCodePointとendCodePointの差分

    private String gidFontName; // GIDフォントのフォント名

    // OpenType
    private OpenType openType;


    public GIDFont(final String designFontName, final String gidFontFilePath, final int index,
        final long startCodePoint, final long endCodePoint, final boolean setFontWidthZero, final String gidFontName) {
      this.designFontName = designFontName;
      this.gidFontFilePath = gidFontFilePath;
      // The settings file gives a 1-based collection index, so store it 0-based. For example, 1
      // becomes 0.
      this.fontIndex = index - 1;
      this.startCodePoint = startCodePoint;
      this.endCodePoint = endCodePoint;
      // Used only to sort ranges so that narrower ones are tried first.
      this.codespan = endCodePoint - startCodePoint;
      this.setFontWidthZero = setFontWidthZero;
      this.gidFontName = gidFontName;
    }


    public OpenType glyphData() {
      newOpenTypeIfNull();
      return openType;
    }

    public String gidFontName() {
      newOpenTypeIfNull();
      return gidFontName;
    }

    private boolean isBetweenCodeRange(int codePoint) {
      return (codePoint >= startCodePoint && codePoint <= endCodePoint);
    }

    private char glyphId(boolean vertical, int[] codePoints) {
      newOpenTypeIfNull();

      char gidtmp;
      // Private-use code points always use the horizontal glyph, whatever the caller asked for.
      if (isEUDC(codePoints[0])) { // U外字の場合
        vertical = false; // 縦書きは無視
      }

      int count = 0;
      try {
        // A nonzero second code point means a pair lookup, such as a base character with a
        // variation selector. extendedCodePoints pads unused entries with 0, so a 0 here means a
        // single character.
        if (codePoints.length != 1 && codePoints[1] != 0) {
          gidtmp = openType.getGlyphID(codePoints[0], codePoints[1]); // Get glyph ID.
        } else {
          int tmp = openType.getGlyphID(codePoints[0]); // Get glyph ID.
          gidtmp = openType.getGlyphID(vertical, tmp); // Consider vertical glyph table.
        }
      } catch (Exception e) {
        gidtmp = 0;
      }

      return gidtmp;
    }


    @Override
    public String toString() {
      return String.format(
          "GIDFont [fontFaceName=%s, fontFaceName=%s, fontFilePath=%s, fontIndex=%s, startCodePoint=%s(%X), endCodePoint=%s(%X), codespan=%s, openType=%s]",
          designFontName, gidFontName, gidFontFilePath, fontIndex, startCodePoint, startCodePoint, endCodePoint,
          endCodePoint, codespan, openType);
    }


    /**
     * Loads the font on first use. The name is resolved in this order: the configured name, then
     * the face name, then the first non-null family name.
     */
    private void newOpenTypeIfNull() {
      if (openType != null) {
        return;
      }

      try {
        openType = PDFFont.createOpenTypeInstanceDirect(gidFontFilePath, fontIndex, true);
        if (gidFontName != null) {
          return;
        }

        gidFontName = openType.getFaceName();
        if (gidFontName != null) {
          return;
        }

        String[] faceNames = openType.getFamilyNames();
        for (String faceName : faceNames) {
          if (faceName == null) {
            continue;
          } else {
            gidFontName = faceName;
            break;
          }
        }
      } catch (Exception e) {
        throw new RuntimeException("Failed to create OpenType for " + gidFontFilePath);
      }
    }
  }



  /**
   * Calculate standard unicode code point of the first character.<br>
   * e.g. {@code codePoint("A")} returns {@code 65}(0x41).
   *
   * @param text string not null
   * @return code point at index 0
   * @see #extendedCodePoints(String)
   */
  public static int codePoint(final String text) {
    return Character.codePointAt(text, 0);
  }

  /**
   * Returns the code points of the given text.
   *
   * @param text
   * @return code points in order; the array has {@code text.length()} entries, unused trailing entries are 0.
   */
  public static int[] extendedCodePoints(final String text) {
    // sized by UTF-16 length, which is never smaller than the number of code points
    int[] value = new int[text.length()];

    int count = 0;
    // offsetByCodePoints steps over a whole surrogate pair, so each entry holds one full code
    // point.
    for (int offset = 0; offset < text.length(); offset = text.offsetByCodePoints(offset, 1)) {
      int codePoint = text.codePointAt(offset);
      value[count++] = codePoint;
    }

    return value;
  }


  /**
   * Removes variation selectors (Variation Selectors Supplement block) from the string.
   *
   * @param s
   * @return string without variation selectors.
   */
  public static String removeVariationSelector(final String s) {
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < s.length(); i++) {
      int codePoint = s.codePointAt(i);
      if (Character.UnicodeBlock.of(codePoint) == Character.UnicodeBlock.VARIATION_SELECTORS_SUPPLEMENT) {
        // A supplement-block selector is always outside the BMP, so its low surrogate is skipped
        // here.
        i++;
        /* skip the selector's low surrogate as well */
      } else if (codePoint > 0xFFFF) {
        sb.appendCodePoint(codePoint);
        // Skip the low surrogate so it is not read again as a separate character.
        i++;
      } else {
        sb.appendCodePoint(codePoint);
      }
    }
    return sb.toString();
  }


  /**
   * Indicates whether the text contains a variation selector (Variation Selectors Supplement block).
   *
   * @param text
   * @return true if a variation selector is contained
   */
  public static boolean containVariationSelector(final String text) {
    boolean existVS = false;
    for (int i = 0; i < text.length(); i++) {
      if (Character.UnicodeBlock.of(text.codePointAt(i)) == Character.UnicodeBlock.VARIATION_SELECTORS_SUPPLEMENT) {
        return true;
      }
    }
    return existVS;
  }


  public static boolean isEUDC(final String text) {
    return isEUDC(codePoint(text));
  }

  public static boolean isEUDC(final int codePoint) {
    return Character.getType(codePoint) == Character.PRIVATE_USE;
  }


  /**
   * Two consecutive off-curve points imply an on-curve point at their midpoint. For example, (0,0)
   * and (10,20) give (5,10). If a contour starts off-curve, that point is kept in firstOff so the
   * contour can be closed later.
   */
  private static void addOffCurvePoint(final PointRec pr, final RenderState st) {
    if (st.prevOff != null) {
      PointRec virtualPoint = new PointRec((pr.x + st.prevOff.x) / 2,
          (pr.y + st.prevOff.y) / 2, true);
      addOnCurvePoint(virtualPoint, st);
    } else if (st.firstOn == null) {
      st.firstOff = pr;
    }
    st.prevOff = pr;
  }


  /**
   * The first on-curve point starts the subpath. After that, a pending off-curve point turns the
   * next segment into a quadratic curve; otherwise it is a straight line.
   */
  private static void addOnCurvePoint(final PointRec pr, final RenderState st) {
    if (st.firstOn == null) {
      st.firstOn = pr;
      st.path.moveTo(pr.x, pr.y);
    } else if (st.prevOff != null) {
      st.path.quadTo(st.prevOff.x, st.prevOff.y, pr.x, pr.y);
      st.prevOff = null;
    } else {
      st.path.lineTo(pr.x, pr.y);
    }
  }

  /**
   * Glyphの各ポイントから、GeneralPathの構成点を生成して、GeneralPathを作成する。
   *
   * @param simpleGlyph
   * @param contour
   * @return
   */
  private static GeneralPath toGeneralPath(final SimpleGlyph simpleGlyph, final int contour) {
    RenderState st = new RenderState();
    st.path = new GeneralPath();
    for (int i = 0; i < simpleGlyph.numberOfPoints(contour); i++) {
      PointRec pr = new PointRec(simpleGlyph, i, contour);
      if (pr.onCurve) {
        addOnCurvePoint(pr, st);
      } else {
        addOffCurvePoint(pr, st);
      }
      // At the end of the contour, the first off-curve and on-curve points are replayed so the
      // outline returns to its start. The state is then reset for the next contour.
      if (i == simpleGlyph.contourEndPoint(contour)) {
        if (st.firstOff != null) {
          addOffCurvePoint(st.firstOff, st);
        }
        if (st.firstOn != null) {
          addOnCurvePoint(st.firstOn, st);
        }
        st.firstOn = null;
        st.firstOff = null;
        st.prevOff = null;
      }
    }
    st.path.closePath();
    return st.path;
  }

  /**
   * 単純Glyphを輪郭ごとに{@code GeneralPath}に変換.
   *
   * @param simpleGlyph
   * @return GeneralPath
   */
  private static GeneralPath[] toGeneralPaths(final SimpleGlyph simpleGlyph) {
    GeneralPath[] generalPaths = new GeneralPath[simpleGlyph.numberOfContours()];
    for (int i = 0; i < generalPaths.length; i++) {
      GeneralPath generalPath = toGeneralPath(simpleGlyph, i);
      generalPaths[i] = generalPath;
    }
    return generalPaths;
  }


  /**
   * GIDフォントのglyfテーブルから生のPathを取得する.
   *
   * @param gidFont
   * @param glyphCode
   * @return gidFontがnullの場合はnull.
   */
  private static GeneralPath[] toPathsFromRawGlyphData(final GIDFont gidFont, final char glyphCode) {
    if (gidFont != null) {
      // Only TrueType glyf outlines are handled. A CFF-only font is rejected with its own message.
      final glyf glyf = (glyf) gidFont.glyphData().getTable(Tag.glyf);
      if (glyf == null) {
        final CFF cff = (CFF) gidFont.glyphData().getTable(Tag.CFF);
        if (cff != null) {
          final String errMsg = String.format("%s glyf table does not exist in %s, while cff table exists. \n"
                  + " Currently GIDFonts does not support OpenType PS(CFF).", GIDFONTS_ERROR_MSG_PREFIX,
              gidFont.gidFontFilePath);
          throw new RuntimeException(errMsg);
        } else {
          final String errMsg = String.format("%s glyf table does not exist in %s. \n"
              + " Check font file whether it is corrupt.", GIDFONTS_ERROR_MSG_PREFIX, gidFont.gidFontFilePath);
          throw new RuntimeException(errMsg);
        }
      }

      // glyfテーブルからグリフデータを取得
      FontData fontData = FontData.createReadableFontData(glyf.getGlyphData(glyphCode));
      SimpleGlyph glyph = new SimpleGlyph(fontData); // Glyphを作成
      if (glyph instanceof SimpleGlyph) {
        return toGeneralPaths(glyph);
      } else
        return null;
    } else {
      return null;
    }
  }

  public double advancedWidth(final GIDFont font, final char glyphCode) {
    if (font == null) {
      // With no font, 2048 is returned as the default advance.
      return 2048;
    }
    return font.glyphData().getHorizontalAdvance(glyphCode);
  }


  /**
   * 指定のフォントと文字で対応づけられたGIDフォントを返す.
   *
   * @param fontFamily
   * @param codePoint
   * @return 対応づけられたものが無い場合はnull.
   */
  public GIDFont findGIDFontLinkedWithDesignFontName(final String fontFamily, final int codePoint) {
    try {
      // A leading "@" is stripped so a vertical font name finds the same entries as the horizontal
      // one.
      String fontName = rename(fontFamily);
      // Private-use characters are looked up first under the "EUDC" key. If no EUDC range covers
      // the character, the design font's own entries are searched.
      if (isEUDC(codePoint)) { // U外字の場合
        List<GIDFont> fontMapValues = gidFontMap.get("EUDC");
        if (fontMapValues != null) {
          // search external fonts whose range contains the code point.
          for (GIDFont gidFont : fontMapValues) {
            if (gidFont.isBetweenCodeRange(codePoint)) {
              return gidFont;
            }
          }
        }
      }

      // 通常フォントの処理
      List<GIDFont> fontMapValues = gidFontMap.get(fontName);

      if (fontMapValues == null) { // 対応するフォント設定が無い場合
        return null;
      }

      // Lists are sorted by range width, so the first match is the narrowest range.
      for (GIDFont gidFont : fontMapValues) {
        if (gidFont.isBetweenCodeRange(codePoint)) {
          return gidFont;
        }
      }

      return null;

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * rename font. Removes a leading "@".
   *
   * @param fontFamily
   */
  private String rename(final String fontFamily) {
    String fontName;
    if (fontFamily.startsWith("@")) {
      fontName = fontFamily.substring(1);
    } else {
      fontName = fontFamily;
    }

    return fontName;
  }

  /**
   * 指定のフォントと文字で対応づけられたGIDフォントを返す.
   *
   * @param fontFamily
   * @param text
   * @return 対応づけられたものが無い場合はnull.
   */
  public GIDFont findGIDFontLinkedWithDesignFontName(final String fontFamily, final String text) {
    return findGIDFontLinkedWithDesignFontName(fontFamily, codePoint(text));
  }


  public int gidFontSize(String designFontName) {
    final List<GIDFont> fontSets = gidFontMap.get(designFontName);
    if (fontSets == null) {
      return 0;
    }
    return fontSets.size();
  }

  public int gidFontsSize() {
    return gidFontMap.size();
  }

  /**
   * Indicates whether this class contains its desing fonts.
   *
   * @param designFontName
   * @return true if every given design font name has GID fonts; otherwise, false.
   */
  public boolean existFor(final String... designFontName) {
    for (String fontName : designFontName) {
      if (gidFontSize(fontName) == 0) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns 0 if no mapping character; otherwise, returns chosen char.
   *
   * @param gidFont
   * @param vertical
   * @param text
   * @return
   */
  public char glyphId(final GIDFont gidFont, boolean vertical, final String text) {
    return glyphId(gidFont, vertical, extendedCodePoints(text));
  }

  public char glyphId(final GIDFont gidFont, final String text) {
    return glyphId(gidFont, false, extendedCodePoints(text));
  }

  /**
   * Returns 0 if no mapping character; otherwise, returns chosen char.
   *
   * @param gidFont
   * @param vertical
   * @param codePoints
   * @return
   */
  public char glyphId(final GIDFont gidFont, boolean vertical, final int[] codePoints) {
    if (gidFont == null || gidFontMap == null) {
      return 0;
    } else {
      return gidFont.glyphId(vertical, codePoints);
    }
  }


  /**
   * Generates GeneralPath with {@code AffineTransform}.
   *
   * @param affine
   * @param gidFont
   * @param glyphCode
   * @return
   */
  public GeneralPath toPathFromRawGlyph(AffineTransform affine, GIDFont gidFont, final char glyphCode) {
    GeneralPath[] gpaths = toPathsFromRawGlyphData(gidFont, glyphCode);
    GeneralPath g2dPath = new GeneralPath();

    for (GeneralPath path : gpaths) {
      g2dPath.append(path.getPathIterator(affine), false);
    }
    return g2dPath;
  }



  /**
   * Extracts the text inside each pair of square brackets.
   *
   * @param text
   * @return
   */
  private List<String> extractTextBetweenSquareBrackets(final String text) {
    // The lookbehind and lookahead keep the brackets out of each match. For example, "[a,b][c,d]"
    // gives "a,b" and "c,d".
    Pattern pattern = Pattern.compile("(?<=\\[)[^]]+(?=\\])");
    Matcher matcher = pattern.matcher(text);
    List<String> matchList = new ArrayList<String>();

    while (matcher.find()) {
      matchList.add(matcher.group());
    }

    return matchList;
  }


  /**
   * Read the settings of GIDFonts.
   */
  private void readProperties(String gidFonts) {
    // Settings are read only once. A later call does nothing if entries already exist.
    if (gidFontMap.size() != 0) {
      return; // 既に設定されていれば処理しない
    }

    for (final String arrayString : extractTextBetweenSquareBrackets(gidFonts)) {
      // Quotes are removed before splitting on commas. At least four fields are required: name,
      // path, index and range.
      final String[] elem1 = arrayString.replace("\"", "").split(",");


      final String designFontName = elem1[0].trim(); // 表現したいフォントのフォント名
      final String gidFontFilePath = elem1[1].trim(); // GIDフォントファイルのパス

      if (new File(gidFontFilePath).exists() == false) {
        throw new RuntimeException("GID font file does not exist. " + gidFontFilePath);
      }

      final int fontIndex = Integer.parseInt(elem1[2].trim()); // GIDフォントの
      // ttcファイルの場合のみ利用
      long startCodePoint = 0;
      // Without a hex range, the entry covers all of Unicode.
      long endCodePoint = 0x10FFFF; // max value defined in UTF-16 standards.


      final String npSize = elem1[3];
      if (npSize != null && npSize.contains("-")) {
        // Both range ends are hex. For example, "E000-F8FF" gives 57344 to 63743.
        startCodePoint = Integer.parseInt(npSize.substring(0, npSize.indexOf("-")).trim(), 16); // 16進数として文字列を数値に変換
        endCodePoint = Integer.parseInt(npSize.substring(npSize.indexOf("-") + 1).trim(), 16); // 16進数として文字列を数値に変換
      }

      // The fifth field is read when there are five or more fields. With fewer fields, this
      // value is false.
      final boolean setFontWidthZero = // 5つ目の要素: 文字幅を0にするか否か(true / false)
      elem1.length < 5 || elem1[4].length() == 0 ? false // 設定してない場合や空の場合
          : Boolean.parseBoolean(elem1[4].trim());

      // 6つ目の要素: GIDフォント名
      String gidFontName = null;
      if (elem1.length == 6 && !(elem1[5].length() == 0)) {
        gidFontName = elem1[5].trim();
      }

      GIDFont gidFont = new GIDFont(designFontName, gidFontFilePath, fontIndex, startCodePoint, endCodePoint,
          setFontWidthZero, gidFontName);
      gidFontMap.addValue(designFontName, gidFont);
    }

    // Sorting happens after every entry is added, so the first-match search prefers the narrowest
    // range.
    sortGIDFontByRange();
  }


  /**
   * GIDFontのUnicode範囲の狭いもの検索を優先するようにソートする.
   */
  private void sortGIDFontByRange() {
    for (List<GIDFont> fontList : gidFontMap.values()) {
      Collections.sort(fontList, new Comparator<GIDFont>() {
        @Override
        public int compare(GIDFont first, GIDFont second) {
          // Spans are at most 0x10FFFF, so the difference fits in an int.
          return (int) (first.codespan - second.codespan);
        }
      });
    }
  }

}
