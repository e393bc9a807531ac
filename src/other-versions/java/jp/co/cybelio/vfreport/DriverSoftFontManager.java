/*
 * Decides whether one character of report text should be drawn from a soft font, and renders it as
 * a 1-bit glyph image. The image comes either from SoftFontManager bitmap font files or through
 * AWT from a named TrueType font or font file. The constructor reads fixed font slots and a
 * bracketed list of extra fonts from the driver properties. The lookup helpers then pick a font
 * source, code ranges and a fail-safe flag, by font name first and by font number second.
 * setTextSize followed by useSoftFont answers the support question, and a createFontImage overload
 * renders the character into fields read by the getters and getBitmapImage; a process-wide cache
 * may share rendered images, and close releases the font files.
 */
package jp.co.cybelio.vfreport;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SoftFontManager;
import jp.co.cybelio.util.SoftFontManagerPrimitive;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Extends CodeSpecificFontHandler, whose existCharCodeMapping, checkExist, getManager and getCode
 * supply an optional per-code font mapping that is consulted before the normal font lookup. Each
 * render or support check overwrites the result fields left by the previous call.
 */
public class DriverSoftFontManager extends CodeSpecificFontHandler
{
  public static final String cvsid = "$Revision: 5.12 $";
  // font image types
  public static final int FONT_IMAGE_TYPE_IDX = 0;
  /**
   * Return codes of createFontImage. IDX marks a bitmap from a SoftFontManager whose file version
   * is 0 for the requested size. SFT marks one from any other SoftFontManager file version, and
   * TTF one drawn through AWT from a named font or a font file.
   */
  public static final int FONT_IMAGE_TYPE_SFT = 1;
  public static final int FONT_IMAGE_TYPE_TTF = 2;
  // FONT_ZEN
  private static final int ZEN_FONT_COUNT = 20;
  // FONT_HAN
  private static final int HAN_FONT_COUNT = 16;
  // VerticalSmallKanaConst
  private static final char VERTICAL_SMALL_KANA_CHARS[][] = {
    {'ぁ', 'あ'}, {'ぃ', 'い'}, {'ぅ', 'う'}, {'ぇ', 'え'},
    {'ぉ', 'お'}, {'っ', 'つ'}, {'ゃ', 'や'}, {'ゅ', 'ゆ'},
    {'ょ', 'よ'}, {'ゎ', 'わ'}, {'ァ', 'ア'}, {'ィ', 'イ'},
    {'ゥ', 'ウ'}, {'ェ', 'エ'}, {'ォ', 'オ'}, {'ッ', 'ツ'},
    {'ャ', 'ヤ'}, {'ュ', 'ユ'}, {'ョ', 'ヨ'}, {'ヮ', 'ワ'},
    {'ヵ', 'カ'}, {'ヶ', 'ケ'}
  };
  // VerticalPunctuationConst
  private static final char VERTICAL_PUNCTUATION_CHARS[][] = {
    {'、', 'は'}, {'，', 'は'}, {'．', 'た'}, {'。', 'た'}
  };
  // VerticalRotateConst
  private static final int VERTICAL_ROTATE_CHARS[][] = {
    {0xFFE3,  0}, {0xFF3F,  0}, {0x30FC,  1}, {0x2015,  0}, {0x2014,  0},
    {0x2010,  0}, {0xFF5E,  1}, {0x301C,  1}, {0x2225,  0}, {0x2016,  0},
    {0xFF5C,  0}, {0x2026,  0}, {0x2025,  0}, {0xFF08,  0}, {0xFF09,  0},
    {0x3014,  0}, {0x3015,  0}, {0xFF3B,  0}, {0xFF3D,  0}, {0xFF5B,  0},
    {0xFF5D,  0}, {0x3008,  0}, {0x3009,  0}, {0x300A,  0}, {0x300B,  0},
    {0x300C,  0}, {0x300D,  0}, {0x300E,  0}, {0x300F,  0}, {0x3010,  0},
    {0x3011,  0}, {0xFF1D,  0}, {0x2192,  0}, {0x2190,  0}, {0x2191,  0},
    {0x2193,  0}, {0x3013,  0},
    // Box Drawing
    {0x2500,  0}, {0x2502,  0}, {0x250C,  0}, {0x2510,  0},
    {0x2518,  0}, {0x2514,  0}, {0x251C,  0}, {0x252C,  0},
    {0x2524,  0}, {0x2534,  0}, {0x253C,  0}, {0x2501,  0},
    {0x2503,  0}, {0x250F,  0}, {0x2513,  0}, {0x251B,  0},
    {0x2517,  0}, {0x2523,  0}, {0x2533,  0}, {0x252B,  0},
    {0x253B,  0}, {0x254B,  0}, {0x2520,  0}, {0x252F,  0},
    {0x2528,  0}, {0x2537,  0}, {0x253F,  0}, {0x251D,  0},
    {0x2530,  0}, {0x2525,  0}, {0x2538,  0}, {0x2542,  0}
  };
  // UseCharSourceParam
  private static final int CHECK_MODE_EXTENDED   = 0; // extended mode
  /**
   * Values of SoftFont.IBMExtendedCharCheckMode read by useSoftFont. Extended (0, the default)
   * tests IBM extended characters on the Unicode value. Depended also requires double-mapped ones
   * to arrive in an encoding listed in SoftFont.IBMExtendedCharEncodings. Shiftjis always tests
   * the encoded byte code.
   */
  private static final int CHECK_MODE_DEPENDED   = 1; // depended mode
  private static final int CHECK_MODE_SHIFTJIS   = 2; // shift jis mode

  private MultiByteCharacter fDoubleByteCharacter;
  private UnicodeCharacter fUnicodeCharacter;
  private DriverProperties fProps;

  private boolean fUseGaiji;
  private boolean fUseIBMExt;
  private boolean fUseNECExt;
  private boolean fUseCourier;
  private boolean fUseOCRB;
  private boolean fUseASCII;
  private boolean fUseHankaku;
  private boolean fUseZenkaku;
  /**
   * Fixed font slots indexed by font number: the full-width arrays hold Mincho at 0 and Gothic at
   * 1, the half-width arrays Courier at 1 and OCR-B at 2, and every other slot stays null. A
   * source is either a SoftFontManager or a String naming an AWT font or a font file.
   */
  private Object fZenFontSource[];
  private Object fHanFontSource[];
  /**
   * Per-slot hex code ranges as {low, high} pairs. A null entry means there is no range list,
   * which makes useSoftFont fall back to the SoftFont.Use flags.
   */
  private int fZenFontCodeArea[][][];
  private int fHanFontCodeArea[][][];
  private boolean fZenFontFailSafe[];
  private boolean fHanFontFailSafe[];
  /**
   * Fonts from SoftFont.Fonts keyed by kind name, each value being the four-element array from
   * getFontParameters (kind, source, code area, fail-safe Boolean). Every lookup by font name
   * consults this table before the fixed slots.
   */
  private Hashtable fFontTable;

  // result of createFontImage
  private byte fFontImage[];
  /**
   * Results of the latest createFontImage, read by the getters and getBitmapImage. A failed call
   * resets them to a null image, zero sizes, a zero offset and -1 metrics before rethrowing.
   */
  private double fFontImageSize[]; // width, height of font image
  private double fFontImageSize2[]; // raw width, height of font image
  private Position fFontOffset;
  /**
   * When ascent, descent and width are all negative, the metrics count as unknown and
   * createFontImage skips both metric scaling and the descent offset.
   */
  private double fFontAscent;
  private double fFontDescent;
  private double fFontWidth;

  private int fIBMExtendedCharCheckMode; // SoftFont.IBMExtendedCharCheckMode
  private String []fIBMExtendedCharEncodings; // SoftFont.IBMExtendedCharEncodings
  private int fCompatible; // SoftFont.Compatible
  private boolean fAllowFontFile;
  private boolean fKindCompatible; // SoftFont.KindCompatible
  private boolean fCacheSftTable; // SoftFont.CacheSftTable
  private boolean fCacheImage; // SoftFont.CacheImage
  /**
   * Built once, on the first cache lookup made without a property file name, and reused
   * afterwards.
   */
  private String fCacheKeyPrefix4RDE; // フォント指定プロパティから作るキャッシュキーの接頭辞

  // cached by getFontSources
  private Object zenFontSource;
  /**
   * Scratch sources for one useSoftFont pass. useSoftFont nulls both, and getFontSources fills
   * them only while both are null, so the first check that needs them resolves the pair and later
   * checks reuse it.
   */
  private Object hanFontSource;

  /**
   * Set by setTextSize and read by useSoftFont. sizeX and sizeY are pixel sizes; zenFont and
   * hanFont are font kinds or font indexes depending on SoftFont.KindCompatible.
   */
  private int point;
  private int sizeX;
  private int sizeY;
  private int zenFont;
  private int hanFont;
  private String zenFontName;
  private String hanFontName;

  /**
   * Image cache shared by every instance in the process, keyed by strings built in getImageChache.
   * The synchronized wrapper serializes each single get and put.
   */
  private static Map<String, CharImageChache> CHIMG_CHACHE_MAP
      = Collections.synchronizedMap(new HashMap<String, CharImageChache>(1024));

  /**
   * Static monitor held around drawChars so that only one instance at a time draws a glyph through
   * AWT.
   */
  private static final Object java_awt_Graphics_Lock = new Object();

  /**
   * Fonts loaded by createFont, keyed by the font file path and shared across all instances.
   */
  private static Hashtable ttfFonts = new Hashtable();

  // last converted data of getCharCode
  private String saveDataString;
  /**
   * Memo for getCharCode: when the same string and encoding arrive again, the stored bytes are
   * reused instead of encoding the string a second time.
   */
  private byte[] saveDataBytes;
  private String saveDataEncoding;

  //
  //
  //  constructor
  //
  //
  public DriverSoftFontManager(VfrPrintDriver vd)
  {
    // Reads every setting once. The SoftFont.Use flags and the per-font names, code ranges and
    // fail-safe flags come from the driver properties. The cache switches, IBM check mode,
    // compatibility level and font-file permission come from the main properties.
    super(vd.getHomeDirectory());
    {
      zenFontSource = null;
      hanFontSource = null;
    }
    {
      File basedir = vd.getHomeDirectory();
      fDoubleByteCharacter = vd.getDoubleByteCharacter();
      fUnicodeCharacter = vd.getUnicodeCharacter();
      {
        fProps         = vd.getDriverProperties();
        fUseGaiji      = fProps.getProperty("SoftFont.Use.Gaiji",  false);
        fUseIBMExt     = fProps.getProperty("SoftFont.Use.IBMExt", false);
        fUseNECExt     = fProps.getProperty("SoftFont.Use.NECExt", false); 
        fUseCourier    = fProps.getProperty("SoftFont.Use.Courier",false);
        fUseOCRB       = fProps.getProperty("SoftFont.Use.OCR-B",  false);
        fUseASCII      = fProps.getProperty("SoftFont.Use.ASCII",  false);
        fUseHankaku    = fProps.getProperty("SoftFont.Use.Hankaku",false);
        fUseZenkaku    = fProps.getProperty("SoftFont.Use.Zenkaku",false);
        // The arrays are sized for 20 full-width and 16 half-width font numbers, but only the four
        // slots filled below receive a source; all other slots stay null.
        fZenFontSource = new Object[ZEN_FONT_COUNT];
        fHanFontSource = new Object[HAN_FONT_COUNT];
        fZenFontCodeArea = new int[ZEN_FONT_COUNT][][];
        fHanFontCodeArea = new int[HAN_FONT_COUNT][][];
        fZenFontFailSafe = new boolean[ZEN_FONT_COUNT];
        fHanFontFailSafe = new boolean[HAN_FONT_COUNT];
        FileProperties prop = vd.getMainProperties();
        fCacheSftTable = prop.getProperty("SoftFont.CacheSftTable", false);
        fCacheImage = prop.getProperty("SoftFont.CacheImage", false);
        // zenfont(0: mincho)
        String[] names = fProps.getProperty("SoftFont.FontName.Mincho", new String[0], ",");
  			// The names are split on commas. getFontSource decides from the first name alone
  			// whether the slot becomes an AWT font name or a SoftFontManager over all the names.
  			fZenFontSource[0] = getFontSource(names, basedir);
        fZenFontCodeArea[0] = getFontCodeArea(fProps.getProperty("SoftFont.Code.Mincho", ""));
        fZenFontFailSafe[0] = fProps.getProperty("SoftFont.FailSafe.Mincho", false);
        // zenfont(1: gothic)
        names = fProps.getProperty("SoftFont.FontName.Gothic", new String[0], ",");
  			fZenFontSource[1] = getFontSource(names, basedir);
        fZenFontCodeArea[1] = getFontCodeArea(fProps.getProperty("SoftFont.Code.Gothic", ""));
        fZenFontFailSafe[1] = fProps.getProperty("SoftFont.FailSafe.Gothic", false);
        // hanfont(1: courier)
        names = fProps.getProperty("SoftFont.FontName.Courier", new String[0], ",");
  			fHanFontSource[1] = getFontSource(names, basedir);
        fHanFontCodeArea[1] = getFontCodeArea(fProps.getProperty("SoftFont.Code.Courier", ""));
        fHanFontFailSafe[1] = fProps.getProperty("SoftFont.FailSafe.Courier", false);
        // hanfont(2: ocr-b)
        names = fProps.getProperty("SoftFont.FontName.OCR-B", new String[0], ",");
  			fHanFontSource[2] = getFontSource(names, basedir);
        fHanFontCodeArea[2] = getFontCodeArea(fProps.getProperty("SoftFont.Code.OCR-B", ""));
        fHanFontFailSafe[2] = fProps.getProperty("SoftFont.FailSafe.OCR-B", false);
        // Defaults: extended check mode, no extra encodings, compatibility 0 and no direct font
        // files.
        fIBMExtendedCharCheckMode = vd.getMainProperties().getProperty("SoftFont.IBMExtendedCharCheckMode", CHECK_MODE_EXTENDED);
        fIBMExtendedCharEncodings = vd.getMainProperties().getProperty("SoftFont.IBMExtendedCharEncodings", new String[0], ",");
        fCompatible = vd.getMainProperties().getProperty("SoftFont.Compatible", 0);
        fAllowFontFile = vd.getMainProperties().getProperty("SoftFont.AllowFontFile", false);

        // fonts="[50,C:.../xxx.sft,12345-99999,false],[50,C:.../yyy.sft,12345-99999,true]"
        // フォントテーブルの作成
        fFontTable = createFontTable(fProps.getProperty("SoftFont.Fonts", ""), basedir);

        // When true, setTextSize and createFontImage take the font kinds from TextDataAccess
        // instead of the font indexes.
        fKindCompatible = vd.getMainProperties().getProperty("SoftFont.KindCompatible", false);
      }
      // The debug dump lists the four fixed fonts first, then the SoftFont.Fonts entries in hash
      // order. The header "added fonts:" is printed before element 4, the first table entry.
      if (vd.isDebugMode()) {
        vd.debugPrint("<SoftFont settings>");
        vd.debugPrint("used:");
        vd.debugPrint("  Gaiji = "+fUseGaiji);
        vd.debugPrint("  IBM Extended = "+fUseIBMExt);
        vd.debugPrint("  NEC IBM Extended = "+fUseNECExt);
        vd.debugPrint("  Courier = "+fUseCourier);
        vd.debugPrint("  OCR-B = "+fUseOCRB);
        vd.debugPrint("  ASCII = "+fUseASCII);
        vd.debugPrint("  Hankaku = "+fUseHankaku);
        vd.debugPrint("  Zenkaku = "+fUseZenkaku);
        ArrayList list = new ArrayList();
        {
          list.add(new Object[] {"Font0",fZenFontSource[0],fZenFontCodeArea[0],new Boolean(fZenFontFailSafe[0])});
          list.add(new Object[] {"Font1",fZenFontSource[1],fZenFontCodeArea[1],new Boolean(fZenFontFailSafe[1])});
          list.add(new Object[] {"Courier",fHanFontSource[1],fHanFontCodeArea[1],new Boolean(fHanFontFailSafe[1])});
          list.add(new Object[] {"OCR-B",fHanFontSource[2],fHanFontCodeArea[2],new Boolean(fHanFontFailSafe[2])});
          Enumeration e = fFontTable.keys();
          while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            Object[] font = (Object[])fFontTable.get(key);
			      // A missing table value prints the key followed by empty fields.
			      list.add(font != null ? new Object[] {key, font[1], font[2], font[3]} : new Object[]{key,null,null,null});
		      }
        }
        int size = list.size();
        for (int i=0;i<size;i++) {
          Object[] font = (Object[])list.get(i);
          String key = (String)font[0];
          Object fontSource = font[1];
          Object fontCodeArea = font[2];
          Object fontFailSafe = font[3];
          if (i == 0) vd.debugPrint("fixed fonts:");
          if (i == 4) vd.debugPrint("added fonts:");
          if (fontSource == null)
            vd.debugPrint("  "+key+" = ");
          else {
            String[] entries = null;
            // A SoftFontManager can describe several files, so it yields one line per debugString
            // entry, each prefixed with the key. An empty list still prints one line holding only
            // the key.
            if ((fontSource instanceof SoftFontManager))
            {
              entries = ((SoftFontManager)fontSource).debugString();
              if (entries.length == 0) {
                entries = new String[] {""};
              }
              String[] newEntries = new String[entries.length];
              for (int j=0;j<entries.length;j++) {
                newEntries[j] = key+" = "+entries[j];
              }
              entries = newEntries;
            } 
            else {
              entries = new String[] {key+" = "+(String)fontSource};
            }
            for (int j=0;j<entries.length;j++) {
              StringBuilder entry = new StringBuilder();
              entry.append(entries[j]);
              entry.append(',');
              // code area
              if (fontCodeArea != null) {
                int[][] codeArea = (int[][])fontCodeArea;
                for (int k=0;k<codeArea.length;k++) {
                  if (k>0) entry.append(',');
                  int area[] = (int[])codeArea[k];
                  // A range prints in hex as low-high and a single code as one value. For example,
                  // {0x7770, 0x777f} prints as 7770-777f and {0xa01, 0xa01} prints as a01; each
                  // line ends up as key = source,ranges,failsafe.
                  if (area[0] != area[1]) {
                    entry.append(Integer.toHexString(area[0])+"-"+Integer.toHexString(area[1]));
                  } else {
                    entry.append(Integer.toHexString(area[0]));
                  }
                }
                
              }
              entry.append(',');
              // FailSafe
              if (fontFailSafe != null) {
                entry.append(((Boolean)fontFailSafe).booleanValue());
              }
              vd.debugPrint("  "+entry.toString());
            }
          }
        }
      }
    }
  }

  /**
   * 外部文字ファイル指定文字列からフォントテーブルを作成する
   * @param fontEntries 外部文字ファイル指定文字列
   * @param basedir 基準ディレクトリ
   * @return 種別名をキーとするフォントパラメータのテーブル
   * 
   * <direct text expression>
   * fonts は[50,C:.../xxx.sft,12345-99999,false]のように直接パラメータ指定形式で指定できる。
   * ダブルクォートで囲むことで、ファイル名に[,]を含む場合に対応する。
   * 例：[50,"C:/.../xxx.sft",7770-777f,false]
   */
  private Hashtable createFontTable(String fontEntries, File basedir) {

		// エントリの抜き出し
		Hashtable propTab = new Hashtable();
		StringBuilder sb = new StringBuilder();
		boolean match = false;
		// Character scan: '[' starts collecting, ']' closes an entry and parses it. Anything
		// outside brackets, such as the commas between entries, is ignored.
		for (int i=0,max=fontEntries.length();i<max;i++) {
			char c = fontEntries.charAt(i);
			if (c == '[') {
				match = true;
			} else if (c == ']') {
        match = false;
				// An entry is kept only with a non-empty kind and a resolved source, and a later
				// entry with the same kind replaces the earlier one. For example,
				// [50,C:/f/x.sft,7770-777f,false] is stored under key 50.
				Object[] fontParams = getFontParameters(sb.toString(), basedir);
				String kind = (String)fontParams[0];
				Object fontSource = fontParams[1];
				if ((kind != null) && (kind.length() > 0) && (fontSource != null) ) {
					propTab.put(kind, fontParams);
				}
        sb.setLength(0);
			} else if (match) {
				sb.append(c);
			}
		}
		return propTab;
  }

  /**
   * Splits one bracketed entry on commas outside double quotes, trims each field and removes one
   * pair of surrounding quotes, then maps the fields to {kind, source, code area, fail-safe}.
   * Missing trailing fields leave null elements, and the fail-safe is TRUE only for the text true
   * in any letter case. For example, 50,"C:/f/x.sft",7770-777f,false gives kind 50, a source for
   * C:/f/x.sft, the range {0x7770,0x777f} and FALSE.
   */
  private Object[] getFontParameters(String fontSpec, File basedir)
  {
    // 42,C:/.../FONT/xxx.SFT,1-9,false
    ArrayList params = new ArrayList();
    boolean indouble = false;
    StringBuilder sb = new StringBuilder();
    for (int i=0,max=fontSpec.length();i<max;i++)
    {
      char c = fontSpec.charAt(i);
      if (c == '"')
      {
        // A quote character toggles the in-quote state and is kept in the field, to be stripped
        // when the field closes.
        indouble = indouble ? false : true;
        sb.append(c);
      }
      else if (c == ',')
      {
        if (indouble)
        {
          sb.append(c);
        }
        else
        {
          String v = sb.toString().trim();
          int len = v.length();
          if ((len > 1) && (v.charAt(0) == '"') && (v.charAt(len-1) == '"'))
          {
            v = v.substring(1, len-1);
          }
          params.add(v);
          sb.setLength(0);
        }
      }
      else
      {
        sb.append(c);
      }
    }
    // The last field has no trailing comma, so it is flushed here. An empty last field is not
    // added.
    if (sb.length() > 0)
    {
      String v = sb.toString().trim();
      int len = v.length();
      if ((len > 1) && (v.charAt(0) == '"') && (v.charAt(len-1) == '"'))
      {
        v = v.substring(1, len-1);
      }
      params.add(v);
    }
    Object[] ret = new Object[4];
    if (params.size() > 0)
    {
      ret[0] = (String)params.get(0);
    }
    if (params.size() > 1)
    {
      String source = (String)params.get(1);
      // The source field is split again on commas into file names for getFontSource.
      StringTokenizer st = new StringTokenizer(source, ",");
      String[] filenames = new String[st.countTokens()];
      int fi = 0;
      while (st.hasMoreTokens())
      {
        filenames[fi++] = st.nextToken();
      }
      ret[1] = getFontSource(filenames, basedir);
    }
    if (params.size() > 2)
    {
      ret[2] = getFontCodeArea((String)params.get(2));
    }
    if (params.size() > 3)
    {
      ret[3] = Boolean.valueOf((String)params.get(3));
    }
    return ret;
  }

	/**
	 * Only the first name decides the kind of source. A bracketed AWT font name or an existing
	 * TrueType file yields that name as a String, and anything else yields a SoftFontManager over
	 * all the names. A null or empty array yields null, leaving the slot undefined.
	 */
	private Object getFontSource(String filenames[], File basedir) {
		String fontName = null;
    if ((filenames != null) && (filenames.length > 0)) {
      // TrueTypeフォントかどうか
      if (isAWTFontName(filenames[0]) 
          || isAWTFontFile(filenames[0])) {
        fontName = filenames[0];
      } else {
        return new SoftFontManager(filenames, basedir, fCacheSftTable);
      }
    }
		return fontName;
  }

	// fontcode = 7770-777f, 0a01, 0a02, ...(hex)
  private static int[][] getFontCodeArea(String fontCodeArea) {
    // 指定フォントコード範囲の抜き出し
    StringTokenizer st = new StringTokenizer(fontCodeArea, ",");
		// Each comma token is a hex code or a low-high hex range, stored as {min, max} so that a
		// reversed range works: 7f-70 becomes {0x70, 0x7f}. Tokens that fail to parse are skipped,
		// including tokens with spaces, since tokens are not trimmed. With no valid token the
		// result is null rather than an empty array; "7770-777f,0a01" gives
		// {{0x7770,0x777f},{0xa01,0xa01}}.
		ArrayList codeArea = new ArrayList();
		int i = 0;
    while (st.hasMoreTokens()) {
			try {
				String token = st.nextToken();
				int idx = token.indexOf('-');
				int from; 
				int to;
				if (idx >= 0) {
					from = Integer.parseInt(token.substring(0, idx), 16);
					to = Integer.parseInt(token.substring(idx+1), 16);
				} else {
					from = Integer.parseInt(token, 16);
					to = from;
				}
				codeArea.add(new int[] {Math.min(from,to), Math.max(from,to)});
			} catch (NumberFormatException e) {
			} 
			i++;
    }
    int[][] area = null;
	  if (codeArea.size() > 0) {
			area = new int[codeArea.size()][];
			codeArea.toArray(area);
		}
    return area;
  }

  /**
   * TrueType Font<*1>の判定
   * 判定基準: <>で囲まれたFont名
   * @param fontName Font name
   * @return true: TrueType Font
   */
  private static boolean isAWTFontName(String fontName) {
    // Only a name longer than two characters that starts with '<' and ends with '>' can be
    // accepted. The inner text is used to build a one-point AWT Font before the check.
    boolean awtFont = false;
    {
      int len = fontName.length();
      if ((len > 2) && (fontName.charAt(0) == '<') && (fontName.charAt(len-1) == '>')) {
        fontName = fontName.substring(1,len-1);
        Font f = new Font(fontName,Font.PLAIN,1);
        if (f != null) {
          String ttfFontName = f.getFamily();
          if (ttfFontName != null) {
            String c = fontName.replaceAll(" ","").replaceAll("　","");
            c.replaceAll(" ","");
            awtFont = c.equalsIgnoreCase(c.replaceAll("　",""));
          }
        }
      }
    }
    return awtFont;
  }

  /**
   * Decides from the first 12 bytes whether a path is a TrueType font. A collection file starts
   * with the tag ttcf; a single font needs sfnt version 1.0 and a rangeShift equal to numTables*16
   * - searchRange. For example, 12 tables with searchRange 128 need rangeShift 64. A missing file,
   * a read error or fewer than 12 bytes read gives false.
   */
  private static boolean isAWTFontFile(String fontFile) {
    File f = new File(fontFile);
    if (!f.exists()) return false;
    boolean awtFont = false;
    {
      // ttc font file /ttcf
      // Fixed: The version number is 1.0. (0x00010000)
      byte[] header = new byte[12];
      int r = -1;
      try {
        FileInputStream fis = new FileInputStream(f);
        try {
          r = fis.read(header);
        } finally {
          fis.close();
        }
      } catch (IOException e) {
      }
      if (r == header.length) {
        if ((header[0] == 0x74) &&
            (header[1] == 0x74) &&
            (header[2] == 0x63) &&
            (header[3] == 0x66)) {
          awtFont = true;
        } else {
          // The header fields are big-endian. Each byte is masked to 0..255 before shifting, so
          // sign extension cannot spill into the higher bits.
          int version = ((int)(header[0]&0x000000FF) << 24)
                        | ((int)(header[1]&0x000000FF) << 16)
                        | ((int)(header[2]&0x000000FF) << 8)
                        | ((int)(header[3]&0x000000FF) << 0);
          int numTables = ((int)(header[4]&0x000000FF) << 8)
                     | ((int)(header[5]&0x000000FF) << 0);          
          int searchRange = ((int)(header[6]&0x000000FF) << 8)
                    | ((int)(header[7]&0x000000FF) << 0);
          int entrySelector = ((int)(header[8]&0x000000FF) << 8)
                        | ((int)(header[9]&0x000000FF) << 0);          
          int rangeShift = ((int)(header[10]&0x000000FF) << 8)
                        | ((int)(header[11]&0x000000FF) << 0);
          if (version == 0x00010000) {
            if (rangeShift == (numTables*16 - searchRange)) {
              awtFont = true;
            }
          }
        }
      }
    }
    return awtFont;
  }

  /** close()呼び出し後にはこのオブジェクトは無効
   */
  public void close()
  {
    // Closes the SoftFontManager sources in both fixed arrays and in the table; String sources
    // hold no files here. Once the table is cleared, lookups by name fall back to the fixed slots,
    // whose managers are already closed.
    for (int i=0;i<fZenFontSource.length;i++)
    {
      Object os = fZenFontSource[i];
      if ((os != null) && (os instanceof SoftFontManager))
        ((SoftFontManager)os).closeAll();
    }
    for (int i=0;i<fHanFontSource.length;i++)
    {
      Object os = fHanFontSource[i];
      if ((os != null) && (os instanceof SoftFontManager))
        ((SoftFontManager)os).closeAll();
    }
    Enumeration e = fFontTable.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      Object[] font = (Object[])fFontTable.get(key);
      if (font != null) {
        Object os = font[1];
        if ((os != null) && (os instanceof SoftFontManager))
          ((SoftFontManager)os).closeAll();
      }
    }
    fFontTable.clear();
  }

	/**
	 * A table entry for the key wins over the font number. Without one, only numbers 0 and 1 map
	 * to the fixed full-width slots, and any other number, such as the -1 used for EUDC lookups,
	 * yields null.
	 */
	private Object getZenFontSource(int font, String key) {
		Object fontSource = null;
		Object[] fontParams = (Object[])fFontTable.get(key);
		if (fontParams != null) {
			fontSource = fontParams[1];
    } else {
      switch (font) {
      case 0:
      case 1:
  	  	fontSource = fZenFontSource[font];
	  	  break;
      }
    }	
		return fontSource;
  }

	/**
	 * Same lookup for half-width sources, numbers 0 to 2. The constructor never fills slot 0, so
	 * number 0 yields null unless the key matches a table entry; this is why the callers route
	 * hanFont 0 to the full-width source.
	 */
	private Object getHanFontSource(int font, String key) {
		Object fontSource = null;
		Object[] fontParams = (Object[])fFontTable.get(key);
		if (fontParams != null) {
			fontSource = fontParams[1];
    } else {
      switch (font) {
      case 0:
      case 1:
      case 2:
  	  	fontSource = fHanFontSource[font];
		  	break;
    	}
    }
		return fontSource;
  }

	/**
	 * Code ranges follow the same lookup order as the sources. A table entry whose range field was
	 * absent or unparsable returns null, even when the fixed slot has ranges.
	 */
	private int[][] getZenFontCodeArea(int font, String key) {
		int[][] fontCodeArea = null;
		Object[] fontParams = (Object[])fFontTable.get(key);
		if (fontParams != null) {
			fontCodeArea = (int[][])fontParams[2];
    } else {
      switch (font) {
      case 0:
      case 1:
	  	  fontCodeArea = fZenFontCodeArea[font];
		  	break;
      }
    }
		return fontCodeArea;
  }

	private int[][] getHanFontCodeArea(int font, String key) {
		int[][] fontCodeArea = null;
		Object[] fontParams = (Object[])fFontTable.get(key);
		if (fontParams != null) {
			fontCodeArea = (int[][])fontParams[2];
    } else {
      switch (font) {
      case 0:
      case 1:
      case 2:
		  	fontCodeArea = fHanFontCodeArea[font];
		  	break;
      }
    }
		return fontCodeArea;
  }

	/**
	 * A table entry overrides only when it carries a fail-safe value. An entry without one falls
	 * back to the fixed slot for the font number, and unknown numbers give false.
	 */
	private boolean isZenFontFailSafe(int font, String key) {
		boolean fontFailSafe = false;
		Object[] fontParams = (Object[])fFontTable.get(key);
		if ((fontParams != null) && (fontParams[3] != null)) {
			fontFailSafe = ((Boolean)fontParams[3]).booleanValue();
    } else {
      switch (font) {
      case 0:
      case 1:
		  	fontFailSafe = fZenFontFailSafe[font];
		  	break;
      }
    }
		return fontFailSafe;
  }

	private boolean isHanFontFailSafe(int font, String key) {
		boolean fontFailSafe = false;
		Object[] fontParams = (Object[])fFontTable.get(key);
		if ((fontParams != null) && (fontParams[3] != null)) {
			fontFailSafe = ((Boolean)fontParams[3]).booleanValue();
    } else {
      switch (font) {
      case 0:
      case 1:
      case 2:
		  	fontFailSafe = fHanFontFailSafe[font];
		  	break;
      }
    }
		return fontFailSafe;
  }

	/**
	 * True only for a SoftFontManager whose file version for this character size is 0; such fonts
	 * are addressed by encoded byte codes instead of Unicode values. AWT font names and null are
	 * never old.
	 */
	private static boolean isOldFontFile(Object fontSource, int charSize) {
    return ((fontSource != null) 
						&& (fontSource instanceof SoftFontManager)
						&& (((SoftFontManager)fontSource).getFontFileVersion(charSize) == 0));
  }

  /**
   * Resolves the pair only when both scratch fields are null, and half-width number 0 shares the
   * full-width source. A caller must null both fields first to force a fresh lookup, as
   * useSoftFont does.
   */
  private void getFontSources(int zenIndex, int hanIndex, String zenKind, String hanKind) {
		if ((zenFontSource == null) && (hanFontSource == null)) {
			zenFontSource = getZenFontSource(zenIndex, zenKind);
			hanFontSource = (hanIndex == 0) ? zenFontSource : getHanFontSource(hanIndex, hanKind);
		}
  }
	
  // useSoftFont用の文字サイズ・フォント指定
  public void setTextSize(TextDataAccess tda, int dpi)
  {
    // Sizes use integer math. With 50 pixels for the point size and a width ratio of 1/2, sizeX is
    // 50*1/2 = 25, and any remainder is dropped.
    this.point = tda.getPoint();
    int dpi_wh = UnitConverter.pointToDpi(this.point, dpi, 1);
    this.sizeX = (dpi_wh * tda.getWSizeU()) / tda.getWSizeD();
    this.sizeY = (dpi_wh * tda.getHSizeU()) / tda.getHSizeD();
    if (fKindCompatible) {
      this.zenFont = tda.getKind();
      this.hanFont = tda.getHanKind();
    } else {
      this.zenFont = tda.getFontIndex();
      this.hanFont = tda.getHanFontIndex();
    }
    this.zenFontName = tda.getFontName();
    this.hanFontName = tda.getHanFontName();
  }

  /**
   * Variant taking the scale factors as doubles. The pixel size is floored, so 50 pixels at 0.55
   * gives floor(27.5) = 27. Font numbers are used as given, without the KindCompatible switch.
   */
  public void setTextSize(int zenFont, int hanFont, String zenFontName, String hanFontName,
                          int point, double dsizeX, double dsizeY, int dpi)
  {
    this.point = point;
    int dpi_wh = UnitConverter.pointToDpi(this.point, dpi, 1);
    this.sizeX = (int)Math.floor(dpi_wh * dsizeX);
    this.sizeY = (int)Math.floor(dpi_wh * dsizeY);
    this.zenFont = zenFont;
    this.hanFont = hanFont;
    this.zenFontName = zenFontName;
    this.hanFontName = hanFontName;
  }

	/**
	 * Decides whether the character at dataStringIndex should be drawn with a soft font:
	 * supported[0] reports yes, and supported[1] reports whether the chosen font is fail-safe.
	 * setTextSize must run first, because fonts and sizes come from its fields, and supported
	 * needs at least two elements.
	 */
	public void useSoftFont(String dataString, int dataStringIndex, String dataEncoding,
													boolean convert, boolean[] supported)
  {
    // Both flags start false on each call.
    if (supported != null)
    {
      for (int i=0;i<supported.length;i++)
      {
        supported[i] = false;
      }
    }
		// A hit in the inherited code mapping for the full-width font marks the character
		// supported and skips every check below. In that case supported[1] stays false.
		if (existCharCodeMapping()) {
			// The mapping works on the encoded byte code, not on the Unicode value.
			int charcode = getCharCode(dataString, dataStringIndex, dataEncoding, false);
			if (checkExist(this.zenFont, charcode)) {
	      supported[0] = true;
			}
		}

    if (supported[0] == false) {
      // 全角文字：外字、IBM拡張文字、NEC選定IBM拡張文字、フォントファイル範囲
      // 半角文字：Courier、OCR-B、ASCII、フォントファイル範囲

      int dchar = getCharCode(dataString, dataStringIndex, dataEncoding, true);
      // From here on the Unicode value decides the width class. A half-width character uses the
      // half-width font, or the full-width one when hanFont is 0.
      boolean isHanCode = fUnicodeCharacter.isHalfWidth((char)dchar);
      int[][] fontCodeArea = null;
			if (isHanCode) { // unicodeが半角
        fontCodeArea = (this.hanFont == 0) ? getZenFontCodeArea(this.zenFont, zenFontName)
																					 : getHanFontCodeArea(this.hanFont, hanFontName);
      } else {
        fontCodeArea =getZenFontCodeArea(this.zenFont, zenFontName);
      }
      // A configured range list decides alone: the character is supported only if it falls inside
      // one range, and no SoftFont.Use flag is consulted. With {0x7770,0x777f}, for example,
      // 0x7775 is supported and 0x7780 is not.
      if (fontCodeArea != null) {
        for (int i=0; i<fontCodeArea.length;i++) {
          int codearea[] = (int[])fontCodeArea[i];
          if ((dchar >= codearea[0]) && (dchar <= codearea[1])) {
            supported[0] = true;
            break;
          }
        }
      } else {
        // The character size is the larger of the two sizes and is used to ask a SoftFontManager
        // for its file version. The scratch sources are cleared so this pass resolves them anew.
        int charSize = sizeX > sizeY ? sizeX : sizeY;
        hanFontSource = null;
        zenFontSource = null;
        if (fUseGaiji && !isHanCode) {
          getFontSources(this.zenFont, this.hanFont, this.zenFontName, this.hanFontName);
          // Old font files are checked on the encoded code through the double-byte tables, newer
          // ones on the Unicode value.
          if (isOldFontFile(zenFontSource, charSize))
          {
            int code = getCharCode(dataString, dataStringIndex, dataEncoding, false);
            if (fDoubleByteCharacter.isGaiji(code)) supported[0] = true;
          }
          else
          {
            if (UnicodeCharacter.isExternalChar((char)dchar))
            {
              supported[0] = true;
            }
          }
        }
        if (fUseIBMExt && !isHanCode) {
          getFontSources(this.zenFont, this.hanFont, this.zenFontName, this.hanFontName);
          // Shiftjis mode forces the byte-code test even for newer font files.
          if (isOldFontFile(zenFontSource, charSize) || (fIBMExtendedCharCheckMode == CHECK_MODE_SHIFTJIS)) {
            int code = getCharCode(dataString, dataStringIndex, dataEncoding, false);
            if (fDoubleByteCharacter.isIBMExtendedChar(code)) supported[0] = true;
          } else {
            if (UnicodeCharacter.isIBMExtendedChar((char)dchar)) {
              supported[0] = true;
		          // U+FFE4 is excluded when SoftFont.Compatible is 1.
		          if ((dchar == 0xFFE4) && (fCompatible == 1)) supported[0] = false;
              // In depended mode, a character with two mappings is accepted only if the data
              // encoding appears in SoftFont.IBMExtendedCharEncodings, compared exactly. With an
              // empty list, such characters are rejected.
              if (fIBMExtendedCharCheckMode == CHECK_MODE_DEPENDED) {
                if (UnicodeCharacter.isDoubleMappedIBMExtendedChar((char)dchar)) {
                  supported[0] = false;
                  for (int i=0; i<fIBMExtendedCharEncodings.length; i++) {
                    if (fIBMExtendedCharEncodings[i].equals(dataEncoding)) {
                      supported[0] = true;
                      break;
                    }
                  }
                }
              }
            }
          }
        }
        if (fUseNECExt && !isHanCode) {
          getFontSources(this.zenFont, this.hanFont, this.zenFontName, this.hanFontName);
          if (isOldFontFile(zenFontSource, charSize) || (fIBMExtendedCharCheckMode == CHECK_MODE_SHIFTJIS)) {
            int code = getCharCode(dataString, dataStringIndex, dataEncoding, false);
            if (fDoubleByteCharacter.isNECIBMExtendedChar(code)) supported[0] = true;
          } else {
            if (UnicodeCharacter.isNECSelectedIBMExtendedChar((char)dchar)) supported[0] = true;
          }
        }

        //fUseCourier
        if (fUseCourier && isHanCode && (this.hanFont == 1)) {
          supported[0] = true;
        }
        // Courier and OCR-B accept every half-width character, but only when the half-width font
        // number selects their slot (1 and 2).
        if (fUseOCRB && isHanCode && (this.hanFont == 2)) {
          supported[0] = true;
        }
        // ASCII covers codes 32 to 126. For an old half-width font file the byte code is tested;
        // otherwise the Unicode value is tested.
        if (fUseASCII && isHanCode)  { // 32..126 code
          getFontSources(this.zenFont, this.hanFont, this.zenFontName, this.hanFontName);
          if (isOldFontFile(hanFontSource, charSize)) {
            int code = getCharCode(dataString, dataStringIndex, dataEncoding, false);
            if ((code >= 32) && (code < 127)) {
              supported[0] = true;
            }
          } else {
            if ((dchar >= 32) && (dchar < 127)) {
              supported[0] = true;
            }
          }
        }

        // Hankaku and Zenkaku accept every character of their width class.
        if (fUseHankaku && isHanCode) { 
          supported[0] = true;
        }
        if (fUseZenkaku && !isHanCode) {
          supported[0] = true;
        }
      }
      // The fail-safe flag comes from the same font that would draw the character: a half-width
      // character uses the half-width font unless hanFont is 0.
      if (supported[0] == true) {
        if (isHanCode) {
	        supported[1] = this.hanFont == 0 ? isZenFontFailSafe(this.zenFont, this.zenFontName)
                                 : isHanFontFailSafe(this.hanFont, this.hanFontName);
	      } else {
	        supported[1] = isZenFontFailSafe(this.zenFont, this.zenFontName);
        }
      }
    }
  }

  /**
   * Computes pixel sizes from the text data with integer math, as setTextSize does, and picks
   * kinds or indexes by KindCompatible. It passes getTTF false, so the roll is kept and old font
   * files are allowed.
   */
  public int createFontImage(TextDataAccess tda, int dataStringIndex, int dpi)
    throws Exception
  {
    int point = tda.getPoint();
    int dpi_wh = UnitConverter.pointToDpi(point, dpi, 1);
    int sizeX = (dpi_wh * tda.getWSizeU()) / tda.getWSizeD();
    int sizeY = (dpi_wh * tda.getHSizeU()) / tda.getHSizeD();
    if (fKindCompatible) {
      return createFontImage(tda.getDataString(), dataStringIndex, tda.getEncoding(), tda.getKind(), tda.getHanKind(), tda.getFontName(), tda.getHanFontName(),
                             point, sizeX, sizeY, tda.getDir(), tda.getRoll(), tda.getBold() != 0, tda.getItalic() != 0, tda.getOutline() != 0, tda.getShadow() != 0, tda.getBright() != 0, dpi, false);
    } else {
      return createFontImage(tda.getDataString(), dataStringIndex, tda.getEncoding(), tda.getFontIndex(), tda.getHanFontIndex(), tda.getFontName(), tda.getHanFontName(),
                             point, sizeX, sizeY, tda.getDir(), tda.getRoll(), tda.getBold() != 0, tda.getItalic() != 0, tda.getOutline() != 0, tda.getShadow() != 0, tda.getBright() != 0, dpi, false);
    }
  }

  /**
   * Renders a substitute string and encoding whose sizes are already in pixels. With
   * KindCompatible the font kinds come from tda, while the font names still come from the
   * arguments.
   */
  public int createFontImage(TextDataAccess tda, int dataStringIndex, int dpi, int point, int deltaPoint, int sizeX, int sizeY, String fallDataString, String fallEncoding, int zenFont, int hanFont, String zenFontName, String hanFontName, int dir, int roll, boolean bold, boolean italic, boolean outline, boolean shadow, boolean bright)
    throws Exception
  {
    if (fKindCompatible) {
      return createFontImage(fallDataString, dataStringIndex, fallEncoding, tda.getKind(), tda.getHanKind(), zenFontName, hanFontName,
                             point, sizeX, sizeY, dir, roll, bold, italic, outline, shadow, bright, dpi, false);
    } else {
      return createFontImage(fallDataString, dataStringIndex, fallEncoding, zenFont, hanFont, zenFontName, hanFontName,
                             point, sizeX, sizeY, dir, roll, bold, italic, outline, shadow, bright, dpi, false);
    }
  }

  /**
   * Double scale factors become pixels through floor. getTTF is true, which forces roll 0, rejects
   * old font files and leaves out the descent offset.
   */
  public int createFontImage(String dataString, int dataStringIndex, String dataEncoding, int zenFont, int hanFont, String zenFontName, String hanFontName,
                             int point, double dsizeX, double dsizeY, int dir, int roll, boolean bold, boolean italic, boolean outline, boolean shadow, boolean bright, int dpi)
    throws Exception
  {
    int dpi_wh = UnitConverter.pointToDpi(point, dpi, 1);
    int sizeX = (int)Math.floor(dpi_wh * dsizeX);
    int sizeY = (int)Math.floor(dpi_wh * dsizeY);
    return createFontImage(dataString, dataStringIndex, dataEncoding, zenFont, hanFont, zenFontName, hanFontName,
                           point, sizeX, sizeY, dir, roll, bold, italic, outline, shadow, bright, dpi, true);
  }

  /**
   * <p>ソフトフォント画像を作成する</p>
   */
  private int createFontImage(String dataString, int dataStringIndex, String dataEncoding, int zenFont, int hanFont, String zenFontName, String hanFontName,
                              int point, int sizeX, int sizeY, int dir, int roll, boolean bold, boolean italic, boolean outline, boolean shadow, boolean bright, int dpi, boolean getTTF)
    throws Exception
  {
    // With getTTF the roll is dropped, so every rotation and offset below works at 0 degrees.
    if (getTTF) roll = 0;
    try {
      // fallSize, the larger of the two pixel sizes, is the size soft fonts are asked for and
      // measured at.
      int fallSize = sizeX >= sizeY ? sizeX : sizeY;
      Object fontSource = null;
      int dcode = -1;
      boolean isHanCode = false;
      // An inherited code mapping can supply a SoftFontManager and a replacement code. For a
      // non-old file, the two-byte code 0xHHLL is decoded back to a character from the bytes HH
      // and LL in the data encoding.
      if (existCharCodeMapping()) {
        dcode = getCharCode(dataString, dataStringIndex, dataEncoding, false);
        if (checkExist(zenFont, dcode)) {
          fontSource = getManager();
          dcode = getCode();
          isHanCode = false;
          if (isOldFontFile(fontSource, fallSize) == false) {
            // 2バイトコードを指定エンコーディングで文字に変換
            byte[] bytes = {(byte)((dcode & 0xFF00) >> 8), (byte)(dcode & 0xFF)};
            dcode = new String(bytes, dataEncoding).charAt(0);
          }
        }
      }

      // size is the plain point size in pixels. It is compared later with fallSize to decide
      // whether the bitmap can be used without scaling.
      final int size = UnitConverter.pointToDpi(point, dpi, 1); // get pixel
      if (fontSource == null) {
        dcode = getCharCode(dataString, dataStringIndex, dataEncoding, true);
        // キャッシュを使う場合
        if (fCacheImage) {
          // With the image cache on, lookup and drawing run in getImageChache instead. This path
          // is reached only when the code mapping supplied no font.
          return getImageChache(dataString, dataStringIndex, dataEncoding,
                                zenFont, hanFont, zenFontName, hanFontName,
                                sizeX, sizeY, dir, roll, bold, italic,
                                outline, shadow,
                                getTTF, fallSize, size, dcode);
        }
        isHanCode = fUnicodeCharacter.isHalfWidth((char)dcode);
        if (isHanCode) {
          fontSource = (hanFont == 0) ? getZenFontSource(zenFont, zenFontName) : getHanFontSource(hanFont, hanFontName);
        } else {
          fontSource = getZenFontSource(zenFont, zenFontName);
        }

        // A character that isExternalChar accepts, and whose font is an AWT font, is drawn from
        // the table entry named EUDC when that entry exists.
        if ((fontSource instanceof String) && (UnicodeCharacter.isExternalChar((char)dcode))) {
          Object eudcFontSource = getZenFontSource(-1, "EUDC");
          if (eudcFontSource != null) {
            fontSource = eudcFontSource;
          }
        }

        // Old font files are indexed by the encoded byte code, so the code is fetched again
        // without Unicode mapping.
        if (isOldFontFile(fontSource, fallSize)) {
          dcode = getCharCode(dataString, dataStringIndex, dataEncoding, false);
        }
      }

      if (fontSource == null) {
        throw new Exception("font file not defined: "+Integer.toHexString(dcode).toUpperCase());
      }

      byte[] paddedData;
      double ascent;
      double descent;
      double width;
      int fontImageType;

      int resultX = sizeX;
      int resultY = sizeY;
      int deltaX = resultX;
      int deltaY = resultY;
      int deltaS = fallSize;
      // newsize receives sizes from the drawing calls: elements 0 to 3 from getNegaSoftFont or
      // createFontImageUsingAWT, and elements 4 and 5 from the image size after outline or shadow.
      int[] newsize = new int[6];
      // adjust 90/270 [w/2,h*2]
      if (isHanCode && (dir == 0) && ((roll == 90) || (roll == 270))) {
        // 縦書き半角文字の場合、幅を半角サイズの50%（横倍角指定と同等）にする
        resultX = deltaX = resultX/2;
        // For example, a 40 by 40 half-width character at roll 90 becomes a 20 by 80 box: the
        // width is halved and the height doubled before the bitmap is scaled.
        resultY = deltaY = resultY*2;
      }

      // SoftFontManager path: the glyph is fetched at fallSize, rotated by roll, and scaled only
      // when needed.
      if ((fontSource instanceof String) == false) {
        SoftFontManager sfm = (SoftFontManager)fontSource;
        paddedData = sfm.getNegaSoftFont(dcode, deltaS, dir, newsize, bold, italic);
        if (paddedData == null) {
          throw new Exception("font image can't create: "+Integer.toHexString(dcode).toUpperCase());
        }
        if (roll != 0) {
          paddedData = sfm.rotateSoftFont(paddedData, newsize, roll);
        }
        // The bitmap is used at its own size only when fallSize equals newsize[0] and the point
        // size in pixels, and the box is square. If newsize[2] then differs, the delta and result
        // sizes take newsize[0] and newsize[2], so the offsets below see the difference.
        if ((deltaS == newsize[0]) && (size == deltaS) && (resultX == resultY)) {
          if (deltaS != newsize[2]) {
            deltaX = newsize[0];
            deltaY = newsize[0];
            resultX = newsize[2];
            resultY = newsize[2];
          }
        } else {
          // 高さをサイズに合わせた後，指定の幅・高さにサイズ変更
          deltaX = resultX;
          deltaY = resultY;
          byte tempData[];
          if (newsize[0] == newsize[2]) {
            tempData = new byte[((resultX + 7) / 8)*resultY];
            ImageData.ImageResize(paddedData, newsize[2], newsize[2], resultX, resultY, tempData, 7);
          } else {
            // When the bitmap size differs from the requested size, the target box is scaled by
            // the same ratio. For example, resultX 40 with newsize[0] 32 and newsize[2] 36 gives
            // (int)(40*36/32.0) = 45. Each target row holds (width+7)/8 bytes.
            double d0 = resultX * ((double)newsize[2] / newsize[0]);
            double d1 = resultY * ((double)newsize[2] / newsize[0]);
            resultX = (int)d0;
            resultY = (int)d1;
            tempData = new byte[((resultX + 7) / 8)*resultY];
            ImageData.ImageResize(paddedData, newsize[2], newsize[2], resultX, resultY, tempData, 7);
          }
          paddedData = tempData;
        }
        ascent = sfm.getAscent(fallSize);
        descent = sfm.getDesecnt(fallSize);
        width = sfm.charWidth(dcode, fallSize, dir, bold, italic);
        // A zero width falls back to half a cell for half-width characters (41 gives 20 under
        // integer division) and to a full cell otherwise.
        if (width == 0) width = isHanCode ? (double)(fallSize / 2) : fallSize;
        // Metrics come at fallSize and are scaled to the final bitmap by result/newsize[2]. The
        // axis is chosen by whether the effective roll is a quarter turn.
        if (!((ascent < 0) && (descent < 0) && (width < 0))) {
          int true_roll = roll;
          if (getTTF && (dir != 0)) {
            for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++) {
              if (VERTICAL_ROTATE_CHARS[i][0] == dcode) {
                true_roll = (true_roll + VERTICAL_ROTATE_CHARS[i][1]) % 360;
                break;
              }
            }
          }
          boolean is90or270 = (true_roll == 90) || (true_roll == 270);
          double ratioW = is90or270 ? (double)resultX / newsize[2] : (double)resultY / newsize[2];
          double ratioH = is90or270 ? (double)resultY / newsize[2] : (double)resultX / newsize[2];
          ascent = ascent * ratioW;
          descent = descent * ratioW;
          width = width * ratioH;
        }

        // File version 0 marks an IDX image, which getTTF callers refuse with an exception.
        fontImageType = sfm.getFontFileVersion(fallSize) == 0
                      ? DriverSoftFontManager.FONT_IMAGE_TYPE_IDX
                      : DriverSoftFontManager.FONT_IMAGE_TYPE_SFT;
        if (getTTF && (fontImageType == DriverSoftFontManager.FONT_IMAGE_TYPE_IDX)) {
          throw new Exception("old font file not supported: "+Integer.toHexString(dcode).toUpperCase());
        }
      } else {
        // AWT path: a bracketed name becomes a one-point Font, and any other string is loaded as a
        // font file only when SoftFont.AllowFontFile is set. createFontImageUsingAWT returns the
        // canvas and stores the metrics in the fields, which are read back below.
        String fontName = (String)fontSource;
        if ((fontName == null) || (fontName.length() <= 0)) {
          throw new Exception("font name not defined");
        }

        // otherwise font is awtFont
        {
          Font font = null;
          if (isAWTFontName(fontName)) {
            int len = fontName.length();

            if ((len > 2) && (fontName.charAt(0) == '<') && (fontName.charAt(len-1) == '>')) {
              fontName = fontName.substring(1, len-1);
            }
            font = new Font(fontName, Font.PLAIN, 1);
          } else {
            if (fAllowFontFile) {
              font = createFont(fontName);
            } else {
              throw new Exception("font image can't create: file not supported");
            }
          }
          paddedData = createFontImageUsingAWT(font, dcode, isHanCode, resultX, resultY, dir, roll, bold, italic, newsize, getTTF);
          if (paddedData == null) {
            throw new Exception("font image can't create: "+Integer.toHexString(dcode).toUpperCase());
          }
          deltaX = newsize[0];
          deltaY = newsize[1];
          resultX = newsize[2];
          resultY = newsize[3];
        }
        ascent = fFontAscent;
        descent = fFontDescent;
        width = fFontWidth;
        fontImageType = DriverSoftFontManager.FONT_IMAGE_TYPE_TTF;
      }
      // success
      int tempX2 = resultX-deltaX;
      // The offsets move the image origin by how much larger the image is than the box, on the
      // side the rotation grows toward. For example, roll 90 with resultY 60 and deltaY 40 gives
      // yoff -20. A horizontal half-width character loses another deltaY/2 = 20, giving -40.
      int tempY2 = resultY-deltaY;
      int xoff = 0;
      int yoff = 0;
      switch (roll)
      {
        case 0:
          break;
        case 90:
          yoff = -(tempY2);
          if (isHanCode && (dir == 0)) {
            yoff -= (deltaY/2);
          }
          break;
        case 180:
          xoff = -(tempX2);
          yoff = -(tempY2);
          if (isHanCode && (dir == 0)) {
            xoff -= (deltaX/2);
          }
          break;
        case 270:
          xoff = -(tempX2);
          break;
      }

      // Outline and shadow enlarge the bitmap, and the new width and height come back in
      // newsize[4] and newsize[5].
      if (outline || shadow) {
        paddedData = SoftFontManagerPrimitive.decorateSoftFont(
          paddedData, resultX, resultY, newsize, outline, shadow);
        resultX = newsize[4];
        resultY = newsize[5];
      }
      this.fFontImage = paddedData;
      this.fFontImageSize = new double[] {resultX, resultY};
      // Soft-font images report the square bitmap size newsize[2] as their raw size; AWT images
      // report their final canvas size.
      this.fFontImageSize2 = (fontImageType == DriverSoftFontManager.FONT_IMAGE_TYPE_TTF)
                                  ? new double[] {resultX, resultY}
                                  : new double[] {newsize[2], newsize[2]};

      int xfoff = xoff;
      int yfoff = yoff;
      // When the metrics are known and this is not a getTTF call, the origin also shifts by the
      // descent on the side that matches the roll. For example, roll 0 with descent 8.6 moves
      // yfoff by -8 after truncation.
      if (!((ascent < 0) && (descent < 0) && (width < 0)) && !getTTF) {
        switch (roll) {
          case 0: //0
            yfoff = (int)(yfoff - descent);
            break;
          case 90:
            xfoff = (int)(xfoff - descent);
            break;
          case 180:
            yfoff = (int)(yfoff + descent);
            break;
          case 270:
            xfoff = (int)(xfoff + descent);
            break;
        }
      }
      this.fFontOffset = new Position(xfoff, yfoff);
      this.fFontAscent = ascent;
      this.fFontDescent = descent;
      this.fFontWidth = width;

      return fontImageType;
    } catch (Exception e) {
      // On any failure the results are reset to an empty image with -1 metrics before the
      // exception propagates, so the getters never return data left over from an earlier
      // character.
      this.fFontImage = null;
      this.fFontImageSize = new double[] {0.0, 0.0};
      this.fFontImageSize2 = new double[] {0.0, 0.0};
      this.fFontOffset = new Position(0, 0);
      this.fFontAscent = -1.0;
      this.fFontDescent = -1.0;
      this.fFontWidth = -1.0;
      throw e;
    }
  }

  /**
   * Cached variant of the lookup and render. It builds a key from the property file, or from the
   * font-name properties when there is none, plus every argument that affects the image. A hit is
   * copied into the result fields; a miss is rendered as createFontImage would and then stored.
   * The inherited code mapping is not consulted here.
   */
  private int getImageChache(String dataString, int dataStringIndex, String dataEncoding, int zenFont, int hanFont, String zenFontName, String hanFontName, int sizeX, int sizeY, int dir, int roll, boolean bold, boolean italic, boolean outline, boolean shadow, boolean getTTF, int fallSize, int size, int dcode)
    throws Exception
  {
    StringBuilder key = new StringBuilder(128);
    // プロパティファイル名（無い場合はフォント指定プロパティ）からキーをつくる
    {
      String fp = fProps.getFileProperties().toString();
      if ((fp == null) || fp.equals("")) {
        if (fCacheKeyPrefix4RDE == null) {
          StringBuilder sb = new StringBuilder();
          sb.append(
            fProps.getProperty("SoftFont.FontName.Mincho", ""))
            .append('/').append(fProps.getProperty("SoftFont.FontName.Gothic", ""))
            .append('/').append(fProps.getProperty("SoftFont.FontName.Courier", ""))
            .append('/').append(fProps.getProperty("SoftFont.FontName.OCR-B", ""))
            .append('/').append(fProps.getProperty("SoftFont.Fonts", ""));
          fCacheKeyPrefix4RDE = sb.toString();
        }
        key.append(fCacheKeyPrefix4RDE);
      } else {
        key.append(fp);
      }
    }
    
    // Flags are encoded as t or f between the numbers, dcode is the Unicode value, and roll is
    // appended only when non-zero.
    key.append('/').append(dataEncoding)
        .append('/').append(dcode).append(bold ? 't' : 'f').append(dir).append(italic ? 't' : 'f').append(sizeX)
        .append(outline ? 't' : 'f').append(sizeY);
    key.append(shadow ? 't' : 'f').append(getTTF ? 't' : 'f').append(zenFont).append('/').append(zenFontName)
        .append('/').append(hanFont).append('/').append(hanFontName)
        ;
    if (roll != 0) {
      key.append('/').append(roll);
    }
    String k = key.toString();
		CharImageChache fctmp = (CharImageChache)CHIMG_CHACHE_MAP.get(k);
		if (fctmp != null) {
			// A hit shares the cached arrays and Position with the fields, so changing the array
			// returned by getFontImage would also change the cached entry.
			fFontImage = fctmp.fFontImage;
			fFontImageSize = fctmp.fFontImageSize;
      fFontImageSize2 = fctmp.fFontImageSize2;
			fFontOffset = fctmp.fFontOffset; 
			fFontAscent = fctmp.fFontAscent;
			fFontDescent = fctmp.fFontDescent;
			fFontWidth = fctmp.fFontWidth;
      return fctmp.fontImageType;
		}

    Object fontSource = null;
    boolean isHanCode = fUnicodeCharacter.isHalfWidth((char)dcode);
    if (isHanCode) {
      fontSource = (hanFont == 0) ? getZenFontSource(zenFont, zenFontName) : getHanFontSource(hanFont, hanFontName);
    } else {
      fontSource = getZenFontSource(zenFont, zenFontName);
    }
  
    if (fontSource == null) {
      throw new Exception("font file not defined: "+Integer.toHexString(dcode).toUpperCase());
    }

    if ((fontSource instanceof String) && (UnicodeCharacter.isExternalChar((char)dcode))) {
      Object eudcFontSource = getZenFontSource(-1, "EUDC");
      if (eudcFontSource != null) {
        fontSource = eudcFontSource;
      }
    }

    byte[] paddedData;
    double ascent;
    double descent;
    double width;
    int fontImageType;

    int resultX = sizeX;
    int resultY = sizeY;
    int deltaX = resultX;
    int deltaY = resultY;
    // The larger pixel size is taken before the vertical half-width adjustment, so it equals
    // fallSize.
    int deltaS = resultX >= resultY ? resultX : resultY;
    int[] newsize = new int[6];
    // adjust 90/270 [w/2,h*2]
    if (isHanCode && (dir == 0) && ((roll == 90) || (roll == 270))) {
      // 縦書き半角文字の場合、幅を半角サイズの50%（横倍角指定と同等）にする
      resultX = deltaX = resultX/2;
      resultY = deltaY = resultY*2;
    }

    if ((fontSource instanceof String) == false) {
      // The old-file byte code is fetched only after the source is known to be a SoftFontManager.
      if (isOldFontFile(fontSource, fallSize)) {
        dcode = getCharCode(dataString, dataStringIndex, dataEncoding, false);
      }

      SoftFontManager sfm = (SoftFontManager)fontSource;
      paddedData = sfm.getNegaSoftFont(dcode, deltaS, dir, newsize, bold, italic);
      if (paddedData == null) {
        throw new Exception("font image can't create: "+Integer.toHexString(dcode).toUpperCase());
      }
      if (roll != 0) {
        paddedData = sfm.rotateSoftFont(paddedData, newsize, roll);
      }
      // Scaling, metrics and file-version checks follow the same rules as in createFontImage.
      if ((deltaS == newsize[0]) && (size == deltaS) && (resultX == resultY)) {
        if (deltaS != newsize[2]) {
          deltaX = newsize[0];
          deltaY = newsize[0];
          resultX = newsize[2];
          resultY = newsize[2];
        }
      } else {
        // 高さをサイズに合わせた後，指定の幅・高さにサイズ変更
        deltaX = resultX;
        deltaY = resultY;
        byte tempData[];
        if (newsize[0] == newsize[2]) {
          tempData = new byte[((resultX + 7) / 8)*resultY];
          ImageData.ImageResize(paddedData, newsize[2], newsize[2], resultX, resultY, tempData, 7);
        } else {
          double d0 = resultX * ((double)newsize[2] / newsize[0]);
          double d1 = resultY * ((double)newsize[2] / newsize[0]);
          resultX = (int)d0;
          resultY = (int)d1;
          tempData = new byte[((resultX + 7) / 8)*resultY];
          ImageData.ImageResize(paddedData, newsize[2], newsize[2], resultX, resultY, tempData, 7);
        }
        paddedData = tempData;
      }

      ascent = sfm.getAscent(fallSize);
      descent = sfm.getDesecnt(fallSize);
      width = sfm.charWidth(dcode, fallSize, dir, bold, italic);
      if (width == 0) width = isHanCode ? (double)(fallSize / 2) : fallSize;
      if (!((ascent < 0) && (descent < 0) && (width < 0))) {
        int true_roll = roll;
        if (getTTF && (dir != 0)) {
          for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++) {
            if (VERTICAL_ROTATE_CHARS[i][0] == dcode) {
              true_roll = (true_roll + VERTICAL_ROTATE_CHARS[i][1]) % 360;
              break;
            }
          }
        }
        boolean is90or270 = (true_roll == 90) || (true_roll == 270);
        double ratioW = is90or270 ? (double)resultX / newsize[2] : (double)resultY / newsize[2];
        double ratioH = is90or270 ? (double)resultY / newsize[2] : (double)resultX / newsize[2];
        ascent = ascent * ratioW;
        descent = descent * ratioW;
        width = width * ratioH;
      }

      fontImageType = sfm.getFontFileVersion(fallSize) == 0
                    ? DriverSoftFontManager.FONT_IMAGE_TYPE_IDX
                    : DriverSoftFontManager.FONT_IMAGE_TYPE_SFT;
      if (getTTF && (fontImageType == DriverSoftFontManager.FONT_IMAGE_TYPE_IDX)) {
        throw new Exception("old font file not supported: "+Integer.toHexString(dcode).toUpperCase());
      }
    } else {
      String fontName = (String)fontSource;
      if ((fontName == null) || (fontName.length() <= 0)) {
        throw new Exception("font name not defined");
      }

      // otherwise font is awtFont
      {
        Font font = null;
        if (isAWTFontName(fontName)) {
          int len = fontName.length();

          if ((len > 2) && (fontName.charAt(0) == '<') && (fontName.charAt(len-1) == '>')) {
            fontName = fontName.substring(1, len-1);
          }
          font = new Font(fontName, Font.PLAIN, 1);
        } else {
          if (fAllowFontFile) {
            font = createFont(fontName);
          } else {
            throw new Exception("font image can't create: file not supported");
          }
        }
        paddedData = createFontImageUsingAWT(font, dcode, isHanCode, resultX, resultY, dir, roll, bold, italic, newsize, getTTF);
        if (paddedData == null) {
          throw new Exception("font image can't create: "+Integer.toHexString(dcode).toUpperCase());
        }
        deltaX = newsize[0];
        deltaY = newsize[1];
        resultX = newsize[2];
        resultY = newsize[3];
      }
      ascent = fFontAscent;
      descent = fFontDescent;
      width = fFontWidth;
      fontImageType = DriverSoftFontManager.FONT_IMAGE_TYPE_TTF;
    }
		// success
    int tempX2 = resultX-deltaX;
    int tempY2 = resultY-deltaY;
    int xoff = 0;
    int yoff = 0;
    switch (roll)
    {
      case 0:
        break;
      case 90:
        yoff = -(tempY2);
        if (isHanCode && dir == 0) {
          yoff -= (deltaY/2);
        }
        break;
      case 180:
        xoff = -(tempX2);
        yoff = -(tempY2);
        if (isHanCode && dir == 0) {
          xoff -= (deltaX/2);
        }
        break;
      case 270:
        xoff = -(tempX2);
        break;
    }

		if (outline || shadow) {
			paddedData = SoftFontManagerPrimitive.decorateSoftFont(
        paddedData, resultX, resultY, newsize, outline, shadow);
      resultX = newsize[4];
      resultY = newsize[5];
    }
    this.fFontImage = paddedData;
    this.fFontImageSize = new double[] {resultX, resultY};
    this.fFontImageSize2 = (fontImageType == DriverSoftFontManager.FONT_IMAGE_TYPE_TTF)
                                ? new double[] {resultX, resultY}
                                : new double[] {newsize[2], newsize[2]};

    int xfoff = xoff;
    int yfoff = yoff;
    if (!((ascent < 0) && (descent < 0) && (width < 0)) && !getTTF) {
      switch (roll) {
        case 0: //0
          yfoff = (int)(yfoff - descent);
          break;
        case 90:
          xfoff = (int)(xfoff - descent);
          break;
        case 180:
          yfoff = (int)(yfoff + descent);
          break;
        case 270:
          xfoff = (int)(xfoff + descent);
          break;
      }
    }
    this.fFontOffset = new Position(xfoff, yfoff);
    this.fFontAscent = ascent;
    this.fFontDescent = descent;
    this.fFontWidth = width;
		// The entry stores the same objects as the fields. Another render of the same key simply
		// replaces it.
		CharImageChache fc = new CharImageChache();
		fc.fFontImage = fFontImage;
		fc.fFontImageSize = fFontImageSize;
    fc.fFontImageSize2 = fFontImageSize2;
		fc.fFontOffset = fFontOffset;
		fc.fFontAscent = fFontAscent;
		fc.fFontDescent = fFontDescent;
		fc.fFontWidth = fFontWidth;
    fc.fontImageType = fontImageType;
		CharImageChache oc = (CharImageChache)CHIMG_CHACHE_MAP.put(k, fc);
    return fontImageType;
  }

  /**
   * Draws one character with an AWT font into a 1-bit canvas 1.5 times the target box in each
   * direction, leaving room for rotation. The font is used at one point and scaled by a transform
   * to deltaX by deltaY pixels. newsize[0..3] receives the box and canvas sizes, and fFontAscent,
   * fFontDescent and fFontWidth come from the unrotated scaled font.
   */
  private byte[] createFontImageUsingAWT(Font font, int dcode, boolean isHanCode, int deltaX, int deltaY, int fallDir, int fallRoll, boolean bold, boolean italic, int[] newsize, boolean getTTF)
    throws Exception
  {
    //for text-rotation adjustment:
    //margin = size / 2
    int aAwtWidth = (int)(deltaX * 1.5);
    int aAwtHeight = (int)(deltaY * 1.5);
    // Rows are packed 8 pixels per byte, (width+7)/8 bytes each, matching the stride
    // MultiPixelPackedSampleModel computes, so the raster writes straight into paddedImage. For
    // example, a 40 by 40 box gives a 60 by 60 canvas of 8 bytes per row, 480 bytes in all.
    byte paddedImage[] = new byte[((aAwtWidth + 7) / 8)*aAwtHeight];
    DataBufferByte dbb = new DataBufferByte(paddedImage,paddedImage.length);
    SampleModel sampleModel = new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE,
                                                              aAwtWidth,
                                                              aAwtHeight,
                                                              1);
    WritableRaster ras = Raster.createWritableRaster(sampleModel,
                                                     dbb, null);
    byte [] r_byte_tab = {0,(byte)255};
    byte [] g_byte_tab = {0,(byte)255};
    byte [] b_byte_tab = {0,(byte)255};
    // Two-entry palette: index 0 is black and index 1 is white. The zero-filled array starts as
    // all index 0.
    IndexColorModel icm = new IndexColorModel(2, 2, r_byte_tab,
                                              g_byte_tab, b_byte_tab);
    BufferedImage bi = new BufferedImage(icm, ras,
                                         icm.isAlphaPremultiplied(), null/*standard table*/);
    Graphics g = bi.getGraphics();

    Font cFont;
    FontMetrics cFontMetrics;

   	boolean dFontVerticalHankaku = false;  // true:縦書き時に回転させる文字
    boolean dFontVerticalHankakuFlipV = false;

    // Bold and italic combine as AWT style bits; with neither set, the style is PLAIN.
    int style = (!bold && !italic) ? Font.PLAIN : (((bold) ? Font.BOLD : 0)
      | ((italic) ? Font.ITALIC : 0));
    // Roll 90: the glyph is turned a quarter turn by -PI/2, then moved back into the canvas by the
    // canvas height and the box width.
    if (fallRoll == 90)
    {
      // In vertical text (dir not 0), characters listed in VERTICAL_ROTATE_CHARS are turned again,
      // and those flagged 1 are also mirrored. The loop has no break, so the last matching row
      // decides.
      if (fallDir != 0) {
        for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++)
        {
          if (VERTICAL_ROTATE_CHARS[i][0] == dcode)
          {
            dFontVerticalHankaku = true;
            dFontVerticalHankakuFlipV = VERTICAL_ROTATE_CHARS[i][1] == 1;
          }
        }
        Font lfont = dFontVerticalHankaku ? 
          font.deriveFont(AffineTransform.getScaleInstance(deltaX,deltaY)) : font.deriveFont(AffineTransform.getScaleInstance(deltaY,deltaX));        
        cFontMetrics = g.getFontMetrics(lfont);
        AffineTransform at = new AffineTransform();
        at.rotate(-Math.PI/2);
        at.translate(-aAwtHeight, deltaX);
        // A small kana is moved by the difference between its glyph extent and that of its
        // full-size counterpart: horizontally by the full width difference, vertically by half the
        // height difference, both measured with the scaled font.
        for (int i=0;i<VERTICAL_SMALL_KANA_CHARS.length;i++) {
          if (dcode == VERTICAL_SMALL_KANA_CHARS[i][0]) {
            FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		        GlyphVector gv= lfont.createGlyphVector(frc,new char[] {(char)dcode});
		        GlyphVector gv2 = lfont.createGlyphVector(frc,new char[] {VERTICAL_SMALL_KANA_CHARS[i][1]});
		        GlyphMetrics gm = gv.getGlyphMetrics(0);
		        GlyphMetrics gm2 = gv2.getGlyphMetrics(0);
            Rectangle2D r1 = gm.getBounds2D();
            Rectangle2D r2 = gm2.getBounds2D();
            double w1 = gm2.getLSB() + r2.getWidth();
            double w2 = gm.getLSB() + r1.getWidth();
            double h1 = r2.getHeight();
            double h2 = r1.getHeight();
            double tw = w1 - w2;
            double th = h1 - h2;
            th = -(th / 2);
            at.translate(tw, th);
            break;
          }
        }
        // Listed punctuation is moved by the width difference and the full height difference
        // against its reference glyph.
        for (int i=0;i<VERTICAL_PUNCTUATION_CHARS.length;i++) {
          if (dcode == VERTICAL_PUNCTUATION_CHARS[i][0]) {
            FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		        GlyphVector gv= lfont.createGlyphVector(frc,new char[] {(char)dcode});
		        GlyphVector gv2 = lfont.createGlyphVector(frc,new char[] {VERTICAL_PUNCTUATION_CHARS[i][1]});
		        GlyphMetrics gm = gv.getGlyphMetrics(0);
		        GlyphMetrics gm2 = gv2.getGlyphMetrics(0);
            Rectangle2D r1 = gm.getBounds2D();
            Rectangle2D r2 = gm2.getBounds2D();
            double w1 = gm2.getLSB() + r2.getWidth();
            double w2 = gm.getLSB() + r1.getWidth();
            double h1 = r2.getHeight();
            double h2 = r1.getHeight();
            double tw = w1 - w2;
            double th = h1 - h2;
            at.translate(tw, -th);
            break;
          }
        }
        // A rotated character gets a further quarter turn, shifted by the descent before and after
        // it. With flag 1 the y axis is also mirrored and shifted back by the box size less twice
        // the descent.
        if (dFontVerticalHankaku) {
          at.translate(cFontMetrics.getDescent(), 0);
          at.rotate(Math.PI/2);
          at.translate(-deltaX, 0);
          if (dFontVerticalHankakuFlipV) {
            at.scale(1.0, -1.0);
            at.translate(0, deltaY-cFontMetrics.getDescent()-cFontMetrics.getDescent());
          }
          lfont = font.deriveFont(AffineTransform.getScaleInstance(deltaY,deltaX));
            cFontMetrics = g.getFontMetrics(lfont);
          at.translate(cFontMetrics.getDescent(), 0);
        }
        // The final scale maps the one-point font onto the box, swapping the axes for rotated
        // characters.
        at.scale(dFontVerticalHankaku ? deltaX : deltaY, dFontVerticalHankaku ? deltaY : deltaX);
        cFont = font.deriveFont(style, at);
      } else {
        // Horizontal text at roll 90 uses only the rotation and the swapped scale.
        cFontMetrics = g.getFontMetrics(font.deriveFont(AffineTransform.getScaleInstance(deltaY,deltaX)));
        AffineTransform at = new AffineTransform();
        at.rotate(-Math.PI/2);
        at.translate(-aAwtHeight, deltaX);
        at.scale(deltaY,deltaX);
        cFont = font.deriveFont(style, at);
      }
    }
    else
    if (fallRoll == 180)
    {
      if (fallDir != 0)
      {
        for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++)
        {
          if (VERTICAL_ROTATE_CHARS[i][0] == dcode)
          {
            dFontVerticalHankaku = true;
            dFontVerticalHankakuFlipV = VERTICAL_ROTATE_CHARS[i][1] == 1;
          }
        }
        Font lfont = dFontVerticalHankaku ?
          font.deriveFont(AffineTransform.getScaleInstance(deltaY,deltaX)) : font.deriveFont(AffineTransform.getScaleInstance(deltaX,deltaY));        
        cFontMetrics = g.getFontMetrics(lfont);
        AffineTransform at = new AffineTransform();
        at.rotate(Math.PI);
        at.translate(-aAwtWidth, -(aAwtHeight-deltaY));
        for (int i=0;i<VERTICAL_SMALL_KANA_CHARS.length;i++) {
          if (dcode == VERTICAL_SMALL_KANA_CHARS[i][0]) {
            FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		        GlyphVector gv= lfont.createGlyphVector(frc,new char[] {(char)dcode});
		        GlyphVector gv2 = lfont.createGlyphVector(frc,new char[] {VERTICAL_SMALL_KANA_CHARS[i][1]});
		        GlyphMetrics gm = gv.getGlyphMetrics(0);
		        GlyphMetrics gm2 = gv2.getGlyphMetrics(0);
            Rectangle2D r1 = gm.getBounds2D();
            Rectangle2D r2 = gm2.getBounds2D();
            double w1 = gm2.getLSB() + r2.getWidth();
            double w2 = gm.getLSB() + r1.getWidth();
            double h1 = r2.getHeight();
            double h2 = r1.getHeight();
            double tw = w1 - w2;
            double th = h1 - h2;
            th = -(th / 2);
            at.translate(tw, th);
            break;
          }
        }
        for (int i=0;i<VERTICAL_PUNCTUATION_CHARS.length;i++) {
          if (dcode == VERTICAL_PUNCTUATION_CHARS[i][0]) {
            FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		        GlyphVector gv= lfont.createGlyphVector(frc,new char[] {(char)dcode});
		        GlyphVector gv2 = lfont.createGlyphVector(frc,new char[] {VERTICAL_PUNCTUATION_CHARS[i][1]});
		        GlyphMetrics gm = gv.getGlyphMetrics(0);
		        GlyphMetrics gm2 = gv2.getGlyphMetrics(0);
            Rectangle2D r1 = gm.getBounds2D();
            Rectangle2D r2 = gm2.getBounds2D();
            double w1 = gm2.getLSB() + r2.getWidth();
            double w2 = gm.getLSB() + r1.getWidth();
            double h1 = r2.getHeight();
            double h2 = r1.getHeight();
            double tw = w1 - w2;
            double th = h1 - h2;
            at.translate(tw, -th);
            break;
          }
        }
        if (dFontVerticalHankaku) {
          at.translate(cFontMetrics.getDescent(), 0);
          at.rotate(Math.PI/2);
          at.translate(-deltaY, 0);
          if (dFontVerticalHankakuFlipV) {
            at.scale(1.0, -1.0);
            at.translate(0, deltaX-cFontMetrics.getDescent()-cFontMetrics.getDescent());
          }
          lfont = font.deriveFont(AffineTransform.getScaleInstance(deltaX,deltaY));
            cFontMetrics = g.getFontMetrics(lfont);
          at.translate(cFontMetrics.getDescent(), 0);
        }
        at.scale(dFontVerticalHankaku ? deltaY : deltaX, dFontVerticalHankaku ? deltaX : deltaY);
        cFont = font.deriveFont(style, at);
      } else {
        cFontMetrics = g.getFontMetrics(font.deriveFont(AffineTransform.getScaleInstance(deltaX,deltaY)));
        AffineTransform at = new AffineTransform();
        at.rotate(Math.PI);
        at.translate(-aAwtWidth, -(aAwtHeight-deltaY));
        at.scale(deltaX,deltaY);
        cFont = font.deriveFont(style, at);
      }
    }
    else if (fallRoll == 270) {
      // Roll 270: a quarter turn by PI/2, moved back by the canvas width less the box width.
      if (fallDir != 0) {
        for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++)
        {
          if (VERTICAL_ROTATE_CHARS[i][0] == dcode)
          {
            dFontVerticalHankaku = true;
            dFontVerticalHankakuFlipV = VERTICAL_ROTATE_CHARS[i][1] == 1;
          }
        }
        Font lfont = dFontVerticalHankaku ?
          font.deriveFont(AffineTransform.getScaleInstance(deltaX,deltaY)) : font.deriveFont(AffineTransform.getScaleInstance(deltaY,deltaX));
        cFontMetrics = g.getFontMetrics(lfont);
        AffineTransform at = new AffineTransform();
        at.rotate(Math.PI/2);
        at.translate(0, -(aAwtWidth-deltaX));
        for (int i=0;i<VERTICAL_SMALL_KANA_CHARS.length;i++) {
          if (dcode == VERTICAL_SMALL_KANA_CHARS[i][0]) {
            FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		        GlyphVector gv= lfont.createGlyphVector(frc,new char[] {(char)dcode});
		        GlyphVector gv2 = lfont.createGlyphVector(frc,new char[] {VERTICAL_SMALL_KANA_CHARS[i][1]});
		        GlyphMetrics gm = gv.getGlyphMetrics(0);
		        GlyphMetrics gm2 = gv2.getGlyphMetrics(0);
            Rectangle2D r1 = gm.getBounds2D();
            Rectangle2D r2 = gm2.getBounds2D();
            double w1 = gm2.getLSB() + r2.getWidth();
            double w2 = gm.getLSB() + r1.getWidth();
            double h1 = r2.getHeight();
            double h2 = r1.getHeight();
            double tw = w1 - w2;
            double th = h1 - h2;
            th = -(th / 2);
            at.translate(tw, th);
            break;
          }
        }
        for (int i=0;i<VERTICAL_PUNCTUATION_CHARS.length;i++) {
          if (dcode == VERTICAL_PUNCTUATION_CHARS[i][0]) {
            FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		        GlyphVector gv= lfont.createGlyphVector(frc,new char[] {(char)dcode});
		        GlyphVector gv2 = lfont.createGlyphVector(frc,new char[] {VERTICAL_PUNCTUATION_CHARS[i][1]});
		        GlyphMetrics gm = gv.getGlyphMetrics(0);
		        GlyphMetrics gm2 = gv2.getGlyphMetrics(0);
            Rectangle2D r1 = gm.getBounds2D();
            Rectangle2D r2 = gm2.getBounds2D();
            double w1 = gm2.getLSB() + r2.getWidth();
            double w2 = gm.getLSB() + r1.getWidth();
            double h1 = r2.getHeight();
            double h2 = r1.getHeight();
            double tw = w1 - w2;
            double th = h1 - h2;
            at.translate(tw, -th);
            break;
          }
        }
        if (dFontVerticalHankaku) {
          at.translate(cFontMetrics.getDescent(), 0);
          at.rotate(Math.PI/2);
          at.translate(-deltaX, 0);
          if (dFontVerticalHankakuFlipV) {
            at.scale(1.0, -1.0);
            at.translate(0, deltaY-cFontMetrics.getDescent()-cFontMetrics.getDescent());
          }
          lfont = font.deriveFont(AffineTransform.getScaleInstance(deltaY,deltaX));
            cFontMetrics = g.getFontMetrics(lfont);
          at.translate(cFontMetrics.getDescent(), 0);
        }
        at.scale(dFontVerticalHankaku ? deltaX : deltaY, dFontVerticalHankaku ? deltaY : deltaX);
        cFont = font.deriveFont(style, at);
      } else {
        cFontMetrics = g.getFontMetrics(font.deriveFont(AffineTransform.getScaleInstance(deltaY,deltaX)));
        AffineTransform at = new AffineTransform();
        at.rotate(Math.PI/2);
        at.translate(0, -(aAwtWidth-deltaX));
        at.scale(deltaY,deltaX);
        cFont = font.deriveFont(style, at);
      }
    }
    else
    {
      // Roll 0 and any other value: the baseline sits deltaY below the top edge, and no rotation
      // is applied except for listed vertical characters.
      if (fallDir != 0)
      {
        for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++)
        {
          if (VERTICAL_ROTATE_CHARS[i][0] == dcode)
          {
            dFontVerticalHankaku = true;
            dFontVerticalHankakuFlipV = VERTICAL_ROTATE_CHARS[i][1] == 1;
          }
        }
        Font lfont = dFontVerticalHankaku ?
          font.deriveFont(AffineTransform.getScaleInstance(deltaY,deltaX)) : font.deriveFont(AffineTransform.getScaleInstance(deltaX,deltaY));
        cFontMetrics = g.getFontMetrics(lfont);
        AffineTransform at = new AffineTransform();
        at.translate(0, deltaY);
        for (int i=0;i<VERTICAL_SMALL_KANA_CHARS.length;i++) {
          if (dcode == VERTICAL_SMALL_KANA_CHARS[i][0]) {
            FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		        GlyphVector gv= lfont.createGlyphVector(frc,new char[] {(char)dcode});
		        GlyphVector gv2 = lfont.createGlyphVector(frc,new char[] {VERTICAL_SMALL_KANA_CHARS[i][1]});
		        GlyphMetrics gm = gv.getGlyphMetrics(0);
		        GlyphMetrics gm2 = gv2.getGlyphMetrics(0);
            Rectangle2D r1 = gm.getBounds2D();
            Rectangle2D r2 = gm2.getBounds2D();
            double w1 = gm2.getLSB() + r2.getWidth();
            double w2 = gm.getLSB() + r1.getWidth();
            double h1 = r2.getHeight();
            double h2 = r1.getHeight();
            double tw = w1 - w2;
            double th = h1 - h2;
            th = -(th / 2);
            at.translate(tw, th);
            break;
          }
        }
        for (int i=0;i<VERTICAL_PUNCTUATION_CHARS.length;i++) {
          if (dcode == VERTICAL_PUNCTUATION_CHARS[i][0]) {
            FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		        GlyphVector gv= lfont.createGlyphVector(frc,new char[] {(char)dcode});
		        GlyphVector gv2 = lfont.createGlyphVector(frc,new char[] {VERTICAL_PUNCTUATION_CHARS[i][1]});
		        GlyphMetrics gm = gv.getGlyphMetrics(0);
		        GlyphMetrics gm2 = gv2.getGlyphMetrics(0);
            Rectangle2D r1 = gm.getBounds2D();
            Rectangle2D r2 = gm2.getBounds2D();
            double w1 = gm2.getLSB() + r2.getWidth();
            double w2 = gm.getLSB() + r1.getWidth();
            double h1 = r2.getHeight();
            double h2 = r1.getHeight();
            double tw = w1 - w2;
            double th = h1 - h2;
            at.translate(tw, -th);
            break;
          }
        }
        if (dFontVerticalHankaku) {
          at.translate(cFontMetrics.getDescent(), 0);
          at.rotate(Math.PI/2);
          at.translate(-deltaY, 0);
          if (dFontVerticalHankakuFlipV) {
            at.scale(1.0, -1.0);
            at.translate(0, deltaX-cFontMetrics.getDescent()-cFontMetrics.getDescent());
          }
          // getTTF calls skip the second descent shift for rotated characters.
          if (getTTF == false) {
          lfont = font.deriveFont(AffineTransform.getScaleInstance(deltaX,deltaY));
            cFontMetrics = g.getFontMetrics(lfont);
          at.translate(cFontMetrics.getDescent(), 0);
        }
        }
        at.scale(dFontVerticalHankaku ? deltaY : deltaX, dFontVerticalHankaku ? deltaX : deltaY);
        cFont = font.deriveFont(style, at);
      } else {
        cFontMetrics = g.getFontMetrics(font.deriveFont(AffineTransform.getScaleInstance(deltaX,deltaY)));
        AffineTransform at = new AffineTransform();
        at.translate(0, deltaY);
      	at.scale(deltaX,deltaY);
        cFont = font.deriveFont(style, at);
      }
    }
    g.setFont(cFont);
		
    // The character is drawn at 0,0 because the font transform already carries the placement.
    synchronized (java_awt_Graphics_Lock) {
      g.drawChars(new char[] { (char)dcode }, 0, 1, 0, 0);
    }
    g.dispose();
    // newsize holds the box size in elements 0 and 1 and the canvas size in 2 and 3, which
    // createFontImage takes as its delta and result sizes.
    newsize[0] = deltaX;
    newsize[1] = deltaY;
    newsize[2] = aAwtWidth;
    newsize[3] = aAwtHeight;
    // The metrics come from cFontMetrics, built on the scaled but unrotated font, so they are in
    // box pixels.
    fFontAscent = cFontMetrics.getAscent();
    fFontDescent = cFontMetrics.getDescent();
    fFontWidth = cFontMetrics.charWidth(dcode);
    return paddedImage;
  }

  /**
   * Loads a TrueType font file once per path and keeps it in ttfFonts, so later calls return the
   * stored Font. A failing load throws and stores nothing. Being static synchronized, it runs for
   * one thread at a time across all instances.
   */
  private static synchronized Font createFont(String fontFile)
    throws Exception
  {
    GraphicsEnvironment ge =
      GraphicsEnvironment.getLocalGraphicsEnvironment();
    String[] fontNames = ge.getAvailableFontFamilyNames();

    Font font = (Font)ttfFonts.get(fontFile);
    if (font == null)
    {
      FileInputStream fis = new FileInputStream(fontFile);
      try
      {
        Font newFont = Font.createFont(Font.TRUETYPE_FONT, fis);
        ttfFonts.put(fontFile, newFont);
        font = newFont;
      }
      finally
      {
        try
        {
          fis.close();
        }
        catch (IOException e)
        {
          // IGNORE
        }
      }
    }
    return font;
  }

  /**
   * Returns the code of the character at dataStringIndex. With doCharMapping it is the UTF-16 unit
   * at that index. Without it, the string is encoded and walked byte by byte, and a lead byte
   * reported by chkctype counts together with the next byte as one character. For example, bytes
   * 0x41, 0x82, 0xA0 with 0x82 as a lead give 0x41 at index 0 and 0x82A0 at index 1; an index past
   * the end yields the last code, and an empty string or unknown encoding yields -1.
   */
  private int getCharCode(String dataString, int dataStringIndex,
                          String dataEncoding, boolean doCharMapping)
  {
    int dcode = -1;
  		if (doCharMapping == false) {
				byte dbcs[];

    		try {
					dbcs = (dataString.equals(saveDataString) &&
								 dataEncoding.equals(saveDataEncoding))
										? saveDataBytes : dataString.getBytes(dataEncoding);
    		} catch (UnsupportedEncodingException ue) {
					dbcs = new byte[0];
    		}
    		int pos = 0;
				for (int idx=0; pos < dbcs.length; pos++,idx++) {
					if (fDoubleByteCharacter.chkctype(dbcs[pos], 0) != 0) {
			    	dcode = (dbcs[pos] & 0xFF) << 8 | (dbcs[pos+1] & 0xFF);
						pos++;
					} else {
			    	dcode = dbcs[pos] & 0xFF;
					}
					if (idx >= dataStringIndex) break;
    		}
		  	// The encoded bytes are kept for the next call with the same string and encoding.
		  	saveDataString = dataString;
				saveDataBytes = dbcs;
				saveDataEncoding = dataEncoding;
  		} else {
    		dcode = dataString.charAt(dataStringIndex);
    	}
    	return dcode;
	}

  public byte[] getFontImage() {
    return fFontImage;
  }
  /**
   * Sizes and the offset fall back to zeros when no image exists, such as after a failed call.
   */
  public double[] getFontImageSize() {
    return fFontImage != null 
      ? fFontImageSize
      : new double[] {0.0, 0.0};
  }
  public double[] getOriginalFontImageSize() {
    return fFontImage != null 
      ? fFontImageSize2
      : new double[] {0.0, 0.0};
  }
  public Position getFontOffset() {
    return fFontOffset != null 
      ? fFontOffset
      : new Position(0, 0);
  }
  /**
   * The metrics are -1 after a failed call and 0 before the first call.
   */
  public double getFontAscent() {
    return fFontAscent;
  }
  public double getFontDescent() {
    return fFontDescent;
  }
  public double getFontWidth() {
    return fFontWidth;
  }

  // raw bytes(row by row padding of 1byte)-> 2 color (white:black) BMP
  public BitmapImage getBitmapImage()
    throws Exception
  {
    // Wraps the current image in a 1-bit BMP. Each source row of (w+7)/8 bytes is copied into a
    // row padded to a multiple of 4 bytes. For example, w 20 gives 3 source bytes and 4
    // destination bytes per row, and w 60 gives 8 and 8.
    if (fFontImage == null) throw new Exception("font image not created");
    int w = (int)fFontImageSize[0];
    int h = (int)fFontImageSize[1];
    int byterowpitch = ((w + 7) & 0xFFF8) / 8; 
    int destrowpitch = ((byterowpitch + 3) & 0xFFFC);
    byte[] rawdata = getFontImage();
	  byte[] dData = new byte[destrowpitch*h];
    for (int i=0;i<h;i++) {
      // Row i goes to position h-i-1, because BMP stores rows bottom-up, so the glyph's top row
      // becomes the last row in the file.
      System.arraycopy(rawdata, i*byterowpitch, dData, (h-i-1)*destrowpitch, byterowpitch);
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    LittleEndianDataOutputStream outStream = new LittleEndianDataOutputStream(baos);
    try {
      // The file header takes 14 bytes, the info header 40 and the two palette entries 8, so 62
      // bytes precede the pixel data; 62 is also the data offset written below.
      int size = 2+12+40+8+            // (BMPHeader 14) (BMP InfoHeader 40) color number 8:bytes:2 colors
      dData.length;              // BMP data
      outStream.write(new byte[] {0x42,0x4D});           // (2) mark                         0-1
      outStream.writeInt(size);                                     // (4) bytes                        2-5
      outStream.writeShort(0);                     // (2) reserved 1                   6-7
      outStream.writeShort(0);                     // (2) reserved 2                   8-9
      outStream.writeInt(14+40+4+4);                                // (4) data offset                  10-13
    
      outStream.writeInt(40);                      //  size of this header (in bytes)  14-17
      outStream.writeInt(w);                       //  image width                     18-21
      outStream.writeInt(h);                       //  image height                    22-25
      outStream.writeShort(1);                     //  number of color planes          26-27
      outStream.writeShort(1);                     //  number of bits per pixel        28-29
      outStream.writeInt(0);                       //  compression methods used        30-33
      outStream.writeInt(0);                       //  size of bitmap : IGNORE         34-37
      outStream.writeInt(0);                       //  horizontal resolution           38-41
      outStream.writeInt(0);                       //  vertical resolution             42-45
      outStream.writeInt(2);                       //  number of colors in the palette 46-49
      outStream.writeInt(0);                       //  number of important colors used 50-53
      // Palette index 0 is white and index 1 is black, so set bits print black.
      outStream.write(new byte[] {-1,-1,-1,-1});                                            // palette 0:color table
      outStream.write(new byte[] { 0, 0, 0, 0});                                            // palette 1:color table
      outStream.write(dData);                                                               // image data
    } finally {
      outStream.close();
    }
    byte[] bmpimage = baos.toByteArray();
    return new BitmapImage(bmpimage);
  }

  //
  // cached font image
  //
	private static class CharImageChache {
  	/**
  	 * Snapshot of one render result, holding the same objects as the instance fields at the moment
  	 * of the put.
  	 */
  	private double fFontAscent;
	  private double fFontDescent;
  	private double fFontWidth;
  	private int fontImageType;
	  private double fFontImageSize[]; // width, height of font image
    private double fFontImageSize2[]; // raw width, height of font image
  	private byte   fFontImage[];
	  private Position fFontOffset;
	}
}
