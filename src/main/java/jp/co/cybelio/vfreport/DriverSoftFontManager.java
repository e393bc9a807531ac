/*
 * Decides, per character, whether a report driver should draw it from a soft font instead of a
 * device font, and renders that character into a one-bit-per-pixel glyph image with size, offset
 * and metric data. Font sources come from driver properties: fixed Mincho, Gothic, Courier and
 * OCR-B slots plus a table of named fonts. Each source is either a SoftFontManager over bitmap
 * font files or a String naming an AWT font or TrueType file. Callers set the text size with
 * setTextSize, query useSoftFont, then call a createFontImage overload and read the result through
 * the getters or getBitmapImage. The last image and its metrics live in instance fields, so each
 * new createFontImage call replaces what the getters return, and a static map can cache these
 * results across instances.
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
 * The inherited existCharCodeMapping, checkExist, getManager and getCode are consulted first in
 * useSoftFont and createFontImage, so a per-code mapping takes priority over the code-area and
 * switch rules kept here. An instance keeps its size settings, scratch sources and last result in
 * plain fields with no locking, so calls on one instance must not overlap.
 */
public class DriverSoftFontManager extends CodeSpecificFontHandler {
    public static final String cvsid = "$Revision: 8.10 $";
    
    /**
     * プロパティキー"SoftFont.IBMExtendedCharCheckMode"の値です。
     * Unicode の IBM 拡張文字として判定します。
     */
    private static final int CHECK_MODE_EXTENDED = 0;
    
    
    /**
     * プロパティキー"SoftFont.IBMExtendedCharCheckMode"の値です。
     * 重複してマッピングされた IBM 拡張文字は、プロパティキー"SoftFont.IBMExtendedCharEncodings"に
     * 指定したエンコーディングの場合にのみ対象とします。
     */
    private static final int CHECK_MODE_DEPENDED = 1;
    
    /**
     * プロパティキー"SoftFont.IBMExtendedCharCheckMode"の値です。
     * エンコード後の文字コードで判定します。
     */    
    private static final int CHECK_MODE_SHIFTJIS = 2;

    /**
     * Return values of createFontImage. IDX is returned for a SoftFontManager whose file version
     * is 0, and SFT for any other SoftFontManager version. TTF is returned when the glyph was
     * drawn through AWT from a font name or font file. The same-point path rejects IDX by
     * throwing.
     */
    public static final int FONT_IMAGE_TYPE_IDX = 0;
    public static final int FONT_IMAGE_TYPE_SFT = 1;
    public static final int FONT_IMAGE_TYPE_TTF = 2;

    /**
     * Lengths of the full-width and half-width slot arrays. The constructor fills only full-width
     * slots 0 and 1 and half-width slots 1 and 2, and the lookup helpers read no index above 2, so
     * the remaining slots stay null.
     */
    private static final int ZEN_FONT_COUNT = 20;
    private static final int HAN_FONT_COUNT = 16;

    /**
     * Pairs of a small kana code point and a full-size kana used as its reference. When vertical
     * text is drawn through AWT, the small glyph is moved by the difference between the two
     * glyphs' right edges and by half the difference of their heights. The last two rows pair a
     * small katakana with a full-size katakana other than its neighbouring code.
     */
    private static final int[][] VERTICAL_SMALL_KANA_CHARS = new int[][] {
        {0x3041, 0x3042}, // ぁ
        {0x3043, 0x3044}, // ぃ
        {0x3045, 0x3046}, // ぅ
        {0x3047, 0x3048}, // ぇ
        {0x3049, 0x304a}, // ぉ
        {0x3063, 0x3064}, // っ
        {0x3083, 0x3084}, // ゃ
        {0x3085, 0x3086}, // ゅ
        {0x3087, 0x3088}, // ょ
        {0x308e, 0x308f}, // ゎ
        {0x30a1, 0x30a2}, // ァ
        {0x30a3, 0x30a4}, // ィ
        {0x30a5, 0x30a6}, // ゥ
        {0x30a7, 0x30a8}, // ェ
        {0x30a9, 0x30aa}, // ォ
        {0x30c3, 0x30c4}, // ッ
        {0x30e3, 0x30e4}, // ャ
        {0x30e5, 0x30e6}, // ュ
        {0x30e7, 0x30e8}, // ョ
        {0x30ee, 0x30ef}, // ヮ
        {0x30f5, 0x30ab}, // ヵ
        {0x30f6, 0x30b1}, // ヶ
    };

    /**
     * Used the same way as the small kana table, except that the vertical shift uses the full
     * height difference instead of half of it.
     */
    private static final int[][] VERTICAL_PUNCTUATION_CHARS = new int[][] {
        {0x3001, 0x306f}, // 、(基準: は)
        {0xff0c, 0x306f}, // ，(基準: は)
        {0xff0e, 0x305f}, // ．(基準: た)
        {0x3002, 0x305f}, // 。(基準: た)
    };

    /**
     * Code points whose glyphs are turned in vertical text by createFontImageUsingAWT. Any match
     * gets its scale axes swapped and an extra quarter turn, and a second column of 1 also flips
     * the glyph vertically. In the soft-font path, the second column is added to the roll before
     * deciding whether the ascent, descent and width rates are swapped.
     */
    private static final int[][] VERTICAL_ROTATE_CHARS = new int[][] {
        {0xffe3, 0},
        {0xff3f, 0},
        {0x30fc, 1},
        {0x2015, 0},
        {0x2014, 0},
        {0x2010, 0},
        {0xff5e, 1},
        {0x301c, 1},
        {0x2225, 0},
        {0x2016, 0},
        {0xff5c, 0},
        {0x2026, 0},
        {0x2025, 0},
        {0xff08, 0},
        {0xff09, 0},
        {0x3014, 0},
        {0x3015, 0},
        {0xff3b, 0},
        {0xff3d, 0},
        {0xff5b, 0},
        {0xff5d, 0},
        {0x3008, 0},
        {0x3009, 0},
        {0x300a, 0},
        {0x300b, 0},
        {0x300c, 0},
        {0x300d, 0},
        {0x300e, 0},
        {0x300f, 0},
        {0x3010, 0},
        {0x3011, 0},
        {0xff1d, 0},
        {0x2192, 0},
        {0x2190, 0},
        {0x2191, 0},
        {0x2193, 0},
        {0x3013, 0},

        // 罫線
        {0x2500, 0},
        {0x2502, 0},
        {0x250c, 0},
        {0x2510, 0},
        {0x2518, 0},
        {0x2514, 0},
        {0x251c, 0},
        {0x252c, 0},
        {0x2524, 0},
        {0x2534, 0},
        {0x253c, 0},
        {0x2501, 0},
        {0x2503, 0},
        {0x250f, 0},
        {0x2513, 0},
        {0x251b, 0},
        {0x2517, 0},
        {0x2523, 0},
        {0x2533, 0},
        {0x252b, 0},
        {0x253b, 0},
        {0x254b, 0},
        {0x2520, 0},
        {0x252f, 0},
        {0x2528, 0},
        {0x2537, 0},
        {0x253f, 0},
        {0x251d, 0},
        {0x2530, 0},
        {0x2525, 0},
        {0x2538, 0},
        {0x2542, 0},
    };

    private static final int[] VERTICAL_REVERSE_CHARS = new int[] {
        0x30fc, 0xff5e, 0x301c
    };

    /**
     * Character classifiers taken from the driver. The MultiByteCharacter one works on encoded
     * byte codes (lead-byte test and gaiji and vendor-extension ranges), and the UnicodeCharacter
     * one works on code points.
     */
    private MultiByteCharacter    fDoubleByteCharacter;
    private UnicodeCharacter      fUnicodeCharacter;

    /**
     * Driver-level settings. Every SoftFont.Use, FontName, Code and FailSafe key, and
     * SoftFont.Fonts, is read from here. The cache, check-mode, compatibility, font-file and
     * kind-compatibility keys come from the main properties instead.
     */
    private DriverProperties   fProps;

    /**
     * Switches from SoftFont.Use.*, each adding a rule in useSoftFont that can select the soft
     * font. They are consulted only when no per-code mapping matched and the resolved font has no
     * code area configured.
     */
    private boolean            fUseGaiji;
    private boolean            fUseIBMExt;
    private boolean            fUseNECExt;
    private boolean            fUseCourier;
    private boolean            fUseOCRB;
    private boolean            fUseASCII;
    private boolean            fUseHankaku;
    private boolean            fUseZenkaku;
    private boolean            fUseSurrogate;

    /**
     * Per-slot font source: a SoftFontManager, a String naming an AWT font or font file, or null
     * when the property lists no name.
     */
    private Object[]           fZenFontSource;
    private Object[]           fHanFontSource;
    /**
     * Per-slot inclusive code ranges as {min, max} pairs, or null when none parsed. A non-null
     * area makes useSoftFont ignore every SoftFont.Use switch for that font.
     */
    private int[][][]          fZenFontCodeArea;
    private int[][][]          fHanFontCodeArea;
    /**
     * Per-slot fail-safe flag, reported in the second element of useSoftFont's result.
     */
    private boolean[]          fZenFontFailSafe;
    private boolean[]          fHanFontFailSafe;

    /**
     * Named fonts parsed from SoftFont.Fonts. The key is the font name and the value a
     * four-element array of name, source, code area and Boolean fail-safe, where the last two may
     * be null. An entry here overrides the fixed slots in every lookup by name.
     */
    private Hashtable          fFontTable;

    /**
     * Result of the last createFontImage call, read by the getters: the packed 1-bit image with
     * rows padded to whole bytes, its width and height, the logical size, the placement offset,
     * and the scaled ascent, descent and width. On failure they are reset, with ascent, descent
     * and width set to -1.
     */
    private byte[]             fFontImage;
    private double[]           fFontImageSize;
    private double[]           fFontImageSize2;
    private Position           fFontOffset;
    private double             fFontAscent;
    private double             fFontDescent;
    private double             fFontWidth;
    
    /**
     * Both flags come from the main properties. fCacheSftTable is passed into each SoftFontManager
     * created here, and fCacheImage routes createFontImage through the static image cache.
     */
    private boolean            fCacheSftTable;
    private boolean            fCacheImage;
    /**
     * Cache key prefix built from the font name settings when the properties object yields no file
     * text. It is built once and reused for every later key of this instance.
     */
    private String             fCacheKeyPrefix4RDE;

    // SoftFont.IBMExtendedCharCheckModeプロパティ
    private int fIBMExtendedCharCheckMode;
    
    // SoftFont.IBMExtendedCharEncodingsプロパティ
    private String[] fIBMExtendedCharEncodings;

    /**
     * SoftFont.Compatibleプロパティ
     */
    private int fCompatible;

    // SoftFont.AllowFontFileプロパティ
    private boolean fAllowFontFile = false;

    /**
     * Scratch sources for useSoftFont. They are cleared before the switch rules run and filled by
     * getFontSources when a rule first needs them, so the rules of one call share the same lookup.
     */
    private Object zenFontSource   = null;
    private Object hanFontSource   = null;
    
    /**
     * SoftFont.KindCompatibleプロパティ
     */
    private boolean fKindCompatible;
    
    /**
     * 文字に対しソフトフォントを適用可能かどうかのフラグです。 
     */
    private boolean fSoftFontAdaptable;
    
    /**
     * Passed into every SoftFontManager created here; taken from the driver's useWorkDirSoftFont
     * setting.
     */
    private boolean fUseWorkDir;
    
    /**
     * 以下メソッド群で使用される一時変数です。
     */
    private int point, sizeX, sizeY, zenFont, hanFont;
    /**
     * These fields and the int fields above hold the size and font choice set by setTextSize.
     * useSoftFont reads them, so setTextSize must be called before it whenever the text attributes
     * change.
     */
    private String zenFontName, hanFontName;
    
    // 文字イメージのキャッシュ Map.
    private static  Map<String, CharImageChache> CHIMG_CHACHE_MAP = 
        Collections.synchronizedMap(new HashMap<String, CharImageChache>(1024));
    
    /**
     * Graphics/Graphics2Dオブジェクトに対するロック用オブジェクトです。 
     */
    private static final Object java_awt_Graphics_Lock = new Object();
    
    /**
     * Font.createFontで作成されたフォントをキャッシュしておく領域です。
     */
    private static Hashtable ttfFonts = new Hashtable();

    /**
     * Memo for getCharCode's byte mode: the last string, its encoded bytes and its encoding. The
     * bytes are reused when the same string and encoding are asked for again, as useSoftFont does
     * for each rule that needs the byte code.
     */
    private String saveDataString;
    private byte[] saveDataBytes;
    private String saveDataEncoding;

    /**
     * Reads every soft font setting from the driver once. This covers the switches, the four fixed
     * slots with their code areas and fail-safe flags, the named font table and the IBM check
     * mode. From these it decides fSoftFontAdaptable. In debug mode it also prints each switch and
     * one line per font source.
     */
    public DriverSoftFontManager(VfrPrintDriver driver) {
        super(driver.getHomeDirectory());
        
        fUseWorkDir = driver.useWorkDirSoftFont();

        File dir = driver.getHomeDirectory();
        FileProperties mainProps = driver.getMainProperties();
        // Both flags default to false when the key is absent.
        fCacheSftTable = mainProps.getProperty("SoftFont.CacheSftTable", false);
        fCacheImage = mainProps.getProperty("SoftFont.CacheImage", false);

        fDoubleByteCharacter = driver.getDoubleByteCharacter();
        fUnicodeCharacter = driver.getUnicodeCharacter();

        fProps = driver.getDriverProperties();

        fUseGaiji = fProps.getProperty("SoftFont.Use.Gaiji", false);
        fUseIBMExt = fProps.getProperty("SoftFont.Use.IBMExt", false);
        fUseNECExt = fProps.getProperty("SoftFont.Use.NECExt", false);
        fUseCourier = fProps.getProperty("SoftFont.Use.Courier", false);
        fUseOCRB = fProps.getProperty("SoftFont.Use.OCR-B", false);
        fUseASCII = fProps.getProperty("SoftFont.Use.ASCII", false);
        fUseHankaku = fProps.getProperty("SoftFont.Use.Hankaku", false);
        fUseZenkaku = fProps.getProperty("SoftFont.Use.Zenkaku", false);
        fUseSurrogate = fProps.getProperty("SoftFont.Use.Surrogate", false);

        // The arrays are allocated at full length even though only a few slots are filled, so
        // later index lookups stay in bounds.
        fZenFontSource = new Object[ZEN_FONT_COUNT];
        fHanFontSource = new Object[HAN_FONT_COUNT];
        fZenFontCodeArea = new int[ZEN_FONT_COUNT][][];
        fHanFontCodeArea = new int[HAN_FONT_COUNT][][];
        fZenFontFailSafe = new boolean[ZEN_FONT_COUNT];
        fHanFontFailSafe = new boolean[HAN_FONT_COUNT];

        // Each fixed slot takes a comma-separated name list, and an empty list yields a null
        // source, which the adaptability test below treats as no font. Full-width slot 0 is Mincho
        // and slot 1 Gothic, matching the kind ids 0 and 1 that the lookups accept.
        String[] fontNames = fProps.getProperty("SoftFont.FontName.Mincho", new String[0], ",");
        fZenFontSource[0] = getFontSource(fontNames, dir, fUseWorkDir);
        fZenFontCodeArea[0] = getFontCodeArea(fProps.getProperty("SoftFont.Code.Mincho", ""));
        fZenFontFailSafe[0] = fProps.getProperty("SoftFont.FailSafe.Mincho", false);

        fontNames = fProps.getProperty("SoftFont.FontName.Gothic", new String[0], ",");
        fZenFontSource[1] = getFontSource(fontNames, dir, fUseWorkDir);
        fZenFontCodeArea[1] = getFontCodeArea(fProps.getProperty("SoftFont.Code.Gothic", ""));
        fZenFontFailSafe[1] = fProps.getProperty("SoftFont.FailSafe.Gothic", false);

        // Half-width slot 0 is left empty because a half-width kind of 0 means the full-width font
        // is reused. Courier takes slot 1 and OCR-B slot 2, matching the hanFont tests in
        // useSoftFont.
        fontNames = fProps.getProperty("SoftFont.FontName.Courier", new String[0], ",");
        fHanFontSource[1] = getFontSource(fontNames, dir, fUseWorkDir);
        fHanFontCodeArea[1] = getFontCodeArea(fProps.getProperty("SoftFont.Code.Courier", ""));
        fHanFontFailSafe[1] = fProps.getProperty("SoftFont.FailSafe.Courier", false);

        fontNames = fProps.getProperty("SoftFont.FontName.OCR-B", new String[0], ",");
        fHanFontSource[2] = getFontSource(fontNames, dir, fUseWorkDir);
        fHanFontCodeArea[2] = getFontCodeArea(fProps.getProperty("SoftFont.Code.OCR-B", ""));
        fHanFontFailSafe[2] = fProps.getProperty("SoftFont.FailSafe.OCR-B", false);

        // Only values 1 and 2 change behaviour. Mode 1 keeps double-mapped IBM extended chars only
        // for the encodings read next. Mode 2 judges IBM and NEC extended chars by the encoded
        // byte code even for newer font files.
        fIBMExtendedCharCheckMode = driver.getMainProperties().getProperty("SoftFont.IBMExtendedCharCheckMode", 0);
        fIBMExtendedCharEncodings = 
            driver.getMainProperties().getProperty("SoftFont.IBMExtendedCharEncodings", new String[0], ",");
        
        // Only the value 1 is tested; it excludes U+FFE4 from the IBM extended rule.
        fCompatible = driver.getMainProperties().getProperty("SoftFont.Compatible", 0);

        // When false, a source that is a font file path rather than a bracketed name makes
        // createFontImage throw.
        fAllowFontFile = driver.getMainProperties().getProperty("SoftFont.AllowFontFile", false);

        // The table is built after the fixed slots so it can count in the adaptability test.
        // Groups without a name or a source are dropped during parsing.
        fFontTable = createFontTable(fProps.getProperty("SoftFont.Fonts", ""), dir, fUseWorkDir);

        // When no fixed source exists and the table is empty, useSoftFont answers false for every
        // character without further checks.
        if (fZenFontSource[0] != null ||
                fZenFontSource[1] != null ||
                fHanFontSource[1] != null ||
                fHanFontSource[2] != null ||
                fFontTable.size() > 0) {
            fSoftFontAdaptable = true;
        } else {
            fSoftFontAdaptable = false;
        }
        // When true, setTextSize and createFontImage take the font choice from getKind and
        // getHanKind instead of the font indexes.
        fKindCompatible = driver.getMainProperties().getProperty("SoftFont.KindCompatible", false);
        

        // The switches are printed in the order they were read, each with its own index passed to
        // driver.debugPrint.
        if (driver.isDebugMode()) {
            driver.debugPrint(0, (Object[]) null);
            driver.debugPrint(1, (Object[]) null);
            driver.debugPrint(2, new Object[] {new Boolean(fUseGaiji)});
            driver.debugPrint(3, new Object[] {new Boolean(fUseIBMExt)});
            driver.debugPrint(4, new Object[] {new Boolean(fUseNECExt)});
            driver.debugPrint(5, new Object[] {new Boolean(fUseCourier)});
            driver.debugPrint(6, new Object[] {new Boolean(fUseOCRB)});
            driver.debugPrint(7, new Object[] {new Boolean(fUseASCII)});
            driver.debugPrint(8, new Object[] {new Boolean(fUseHankaku)});
            driver.debugPrint(9, new Object[] {new Boolean(fUseZenkaku)});
            driver.debugPrint(10, new Object[] {new Boolean(fUseSurrogate)});

            // Each row is {label, source, code area, fail-safe}. The first four rows are the fixed
            // slots and the rest come from the table, which is why the heading changes at row 4.
            ArrayList list = new ArrayList();
            String fontName;
            Object source;
            Object codeArea;
            Object failSafe;
            Object[] array;
            list.add(new Object[] {"Font0",
                                   fZenFontSource[0],
                                   fZenFontCodeArea[0],
                                   new Boolean(fZenFontFailSafe[0])});
            list.add(new Object[] {"Font1",
                                   fZenFontSource[1],
                                   fZenFontCodeArea[1],
                                   new Boolean(fZenFontFailSafe[1])});
            list.add(new Object[] {"Courier",
                                   fHanFontSource[1],
                                   fHanFontCodeArea[1],
                                   new Boolean(fHanFontFailSafe[1])});
            list.add(new Object[] {"OCR-B",
                                   fHanFontSource[2],
                                   fHanFontCodeArea[2],
                                   new Boolean(fHanFontFailSafe[2])});

            // Table values already have the same layout, so elements 1 to 3 are copied across
            // unchanged. A null value would print a row with an empty source.
            Enumeration keys = fFontTable.keys();

            while (keys.hasMoreElements()) {
                fontName = (String) keys.nextElement();
                array = (Object[]) fFontTable.get(fontName);

                if (array != null) {
                    list.add(new Object[] {fontName,
                                           array[1],
                                           array[2],
                                           array[3]});
                } else {
                    list.add(new Object[] {fontName, null, null, null});
                }
            }
            
            String[] lines;
            StringBuilder buf;
            
            int size = list.size();
            for (int i = 0; i < size; i++) {
                array = (Object[]) list.get(i);
                fontName = (String) array[0];
                source = array[1];
                codeArea = array[2];
                failSafe = array[3];

                if (i == 0) {
                    driver.debugPrint("fixed fonts:");
                }
                if (i == 4) {
                    driver.debugPrint("added fonts:");
                }

                if (source == null) {
                    driver.debugPrint("  " + fontName + " = ");
                } else {
                    lines = null;

                    // A SoftFontManager can describe several files, so it yields one line per
                    // string. An empty result still prints one line so that the font name appears.
                    if (source instanceof SoftFontManager) {
                        lines = ((SoftFontManager) source).debugString();

                        if (lines.length == 0) {
                            lines = new String[] {""};
                        }

                        String[] newLines = new String[lines.length];
                        for (int j = 0; j < lines.length; j++) {
                            newLines[j] = fontName + " = " + lines[j];
                        }
                        lines = newLines;
                    } else {
                        lines = new String[] {fontName + " = " + (String) source};
                    }
                    
                    for (int j = 0; j < lines.length; j++) {
                        buf = new StringBuilder();
                        buf.append(lines[j]);
                        buf.append(',');

                        // Example: a code area {{0x8140,0x84be},{0xa1,0xa1}} with fail-safe true
                        // appends ",8140-84be,a1,true" after the source text. A single-code range
                        // prints one hex value.
                        if (codeArea != null) {
                            int[][] ca = (int[][]) codeArea;
                            for (int k = 0; k < ca.length; k++) {
                                if (k > 0) {
                                    buf.append(',');
                                }
                                if (ca[k][0] != ca[k][1]) {
                                    buf.append(Integer.toHexString(ca[k][0]) + "-" +
                                               Integer.toHexString(ca[k][1]));
                                } else {
                                    buf.append(Integer.toHexString(ca[k][0]));
                                }
                            }
                        }
                        buf.append(',');

                        if (failSafe != null) {
                            buf.append(((Boolean) failSafe).booleanValue());
                        }

                        driver.debugPrint("  " + buf.toString());
                    }
                }
            }
        }
    }

    /**
     * Parses SoftFont.Fonts, a sequence of bracketed groups such as [Name,source,area,failsafe];
     * text outside brackets is ignored. Each group goes through getFontParameters and is stored
     * under its name when both name and source resolve. A later group with the same name replaces
     * an earlier one, and empty input gives an empty table.
     */
    private Hashtable createFontTable(String text, File home, boolean useWorkDir) {
        Hashtable hash = new Hashtable();
        StringBuilder buf = new StringBuilder();
        boolean bracketon = false;
        String param;
        Object[] paramList;
        char ch;
        int length, index;
        
        length = text.length();
        for (index = 0; index < length; index++) {
            ch = text.charAt(index);
            // A '[' starts collecting but does not clear the buffer; the buffer is emptied only
            // after each ']'.
            if (ch == '[') {
                bracketon = true;

            } else if (ch == ']') {
                bracketon = false;
                param = buf.toString();

                paramList = getFontParameters(param, home, useWorkDir);

                String fontName = (String) paramList[0];
                Object fontSource = paramList[1];

                // A group with a blank name or an unresolvable source is skipped, so lookups by
                // that name fall back to the fixed slots.
                if (fontName != null && fontName.length() > 0 && fontSource != null) {
                    hash.put(fontName, paramList);
                }

                buf.setLength(0);
            } else if (bracketon) {
                buf.append(ch);
            }
        }

        return hash;
    }

    /**
     * Splits one group on commas outside double quotes, trims each field and strips one pair of
     * surrounding quotes. Example: EUDC,"a.sft,b.sft","e000-f8ff,f040",true gives the name EUDC, a
     * source built from [a.sft, b.sft], areas {{0xe000,0xf8ff},{0xf040,0xf040}} and TRUE. Missing
     * trailing fields stay null, and fields after the fourth are ignored.
     */
    private Object[] getFontParameters(String text, File home, boolean useWorkDir) {
        ArrayList list = new ArrayList();
        StringBuilder buf = new StringBuilder();
        String name;
        boolean quoteon = false;
        char ch;
        int length, index, nameLength;
        
        StringTokenizer tokenizer;
        String[] stokens;
        int count;

        length = text.length();
        for (index = 0; index < length; index++) {
            ch = text.charAt(index);
            // The quote character itself stays in the buffer so the strip step below can recognise
            // a fully quoted field.
            if (ch == '"') {
                quoteon = !quoteon;
                buf.append(ch);

            } else if (ch == ',') {
                if (quoteon) {
                    buf.append(ch);
                } else {
                    name = buf.toString().trim();
                    nameLength = name.length();
                    // Quotes are removed only from a field that both starts and ends with one; a
                    // quote in the middle stays in the value.
                    if (nameLength > 1 && name.charAt(0) == '"' && name.charAt(nameLength - 1) == '"') {
                        name = name.substring(1, nameLength - 1);
                    }
                    list.add(name);

                    buf.setLength(0);
                }
            } else {
                buf.append(ch);
            }
        }

        // The last field has no trailing comma, so it is flushed here. A comma at the very end
        // adds no empty field, because the buffer is then empty.
        if (buf.length() > 0) {
            name = buf.toString().trim();
            nameLength = name.length();
            if (nameLength > 1 && name.charAt(0) == '"' && name.charAt(nameLength - 1) == '"') {
                name = name.substring(1, nameLength - 1);
            }
            list.add(name);
        }

        // [フォント名, フォントソース, コード範囲, フェイルセーフ]
        Object[] parameters = new Object[4];
        // Element 0 holds the name, 1 the source (SoftFontManager, String or null), 2 an int[][]
        // area or null, and 3 a Boolean or null.
        if (list.size() > 0) {
            parameters[0] = (String) list.get(0);
        }

        if (list.size() > 1) {
            name = (String) list.get(1);
            // Once its quotes are removed, the source field may list several file names, so it is
            // split again on commas.
            tokenizer = new StringTokenizer(name, ",");

            stokens = new String[tokenizer.countTokens()];
            count = 0;
            while (tokenizer.hasMoreTokens()) {
                stokens[count] = tokenizer.nextToken();
                count++;
            }

            parameters[1] = getFontSource(stokens, home, useWorkDir);
        }

        if (list.size() > 2) {
            // A field that parses to no valid range gives null, which counts as no area
            // configured.
            parameters[2] = getFontCodeArea((String) list.get(2));
        }

        if (list.size() > 3) {
            // Boolean.valueOf gives TRUE only for "true" in any letter case; any other text gives
            // false.
            parameters[3] = Boolean.valueOf((String) list.get(3));
        }

        return parameters;
    }

    /**
     * Chooses how a font is drawn from the first name alone. If that name is an angle-bracketed
     * AWT font name or a readable TrueType file, the result is that String and the other names are
     * ignored. Otherwise all names go into a new SoftFontManager. A null or empty array gives
     * null.
     */
    private Object getFontSource(String[] names, File home, boolean useWorkDir) {
        //===================================================
        // [Variable Definition]
        //===================================================
        String awtName = null;
        
        if (names != null && names.length > 0) {
            if (isAWTFontName(names[0]) || isAWTFontFile(names[0])) {
                awtName = names[0];
            } else {
                return new SoftFontManager(names, home, useWorkDir, fCacheSftTable);
            }
        }

        return awtName;
    }

    /**
     * Parses comma-separated hex codes or hex ranges into inclusive {min, max} pairs. Reversed
     * ends are swapped, so "30-20" gives {0x20, 0x30}, and "a1" gives {0xa1, 0xa1}. Tokens that
     * fail hex parsing, including an empty side such as "-5", are skipped.
     */
    private static int[][] getFontCodeArea(String text) {
        StringTokenizer tokenizer = new StringTokenizer(text, ",");
        ArrayList list = new ArrayList();
        String token;
        int minVal, maxVal, index;

        //===================================================
        // [Variable Definition]
        //===================================================
        int[][] temp = (int[][]) null;
        int size = 0;
        //===================================================
        // [Internal Processing Functions]
        //===================================================

        index = 0;
        while (tokenizer.hasMoreTokens()) {
            try {
                token = tokenizer.nextToken();
                index = token.indexOf('-');
                if (index >= 0) {
                    minVal = Integer.parseInt(token.substring(0, index), 16);
                    maxVal = Integer.parseInt(token.substring(index + 1), 16);
                } else {
                    minVal = Integer.parseInt(token, 16);
                    maxVal = minVal;
                }

                list.add(new int[] {Math.min(minVal, maxVal), Math.max(minVal, maxVal)});
            } catch (NumberFormatException exception) {
            }

            index++;
        }

        size = list.size();

        // The result is null rather than an empty array when nothing parsed. This matters because
        // useSoftFont treats a null area as "use the switches" but any non-null area as the only
        // rule.
        if (size > 0) {
            temp = new int[size][];
            list.toArray(temp);
        }

        return temp;
    }

    /**
     * 引数文字列が AWT フォント名称か判定します。
     */
    private static boolean isAWTFontName(final String keyword) {
        //===================================================
        // [Variable Definition]
        //===================================================
        boolean savedFlag = false;
        //===================================================
        // [Internal Processing Functions]
        //===================================================

        int length = keyword.length();

        // Only a keyword of at least three characters wrapped in '<' and '>' can qualify. The
        // inner text is handed to java.awt.Font at size 1 before the comparison below.
        if (length > 2
            && keyword.charAt(0) == '<'
            && keyword.charAt(length - 1) == '>') {
            String name = keyword.substring(1, length - 1);
            Font font = new Font(name, Font.PLAIN, 1);
            
            // <...> で囲まれた名称から半角・全角の空白を除いて判定します。
            if (font != null) {
                String family = font.getFamily();
                if (family != null) {
                    String cmpName = name.replaceAll(" ", "");
                    cmpName = cmpName.replaceAll("　", "");

                    savedFlag = cmpName.equalsIgnoreCase(cmpName.replaceAll("　", ""));
                }
            }
        }

        return savedFlag;
    }

    /**
     * Detects a TrueType font file by its first 12 bytes. A collection starts with the tag "ttcf".
     * A single font must start with 0x00010000 and have a rangeShift equal to numTables * 16 -
     * searchRange; for example, 17 tables with searchRange 256 need rangeShift 16. A missing file,
     * a read error, or fewer than 12 bytes read gives false.
     */
    private static boolean isAWTFontFile(final String path) {
        //===================================================
        // [Variable Definition]
        //===================================================
        final byte[] bytes = new byte[12];
        int rs = -1;
        File file = new File(path);
        boolean savedFlag = false;
        //===================================================
        // [Internal Processing Functions]
        //===================================================

        if (!file.exists()) {
            return savedFlag;
        }

        try {
            FileInputStream in = new FileInputStream(file);

            try {
                // One read call may return fewer bytes than asked, and anything short of 12 is
                // judged below as not a font file.
                rs = in.read(bytes);
            } finally {
                in.close();
            }
        } catch (IOException exception) {
        }

        if (rs == bytes.length) {
            if (bytes[0] == 't' && bytes[1] == 't' && bytes[2] == 'c' && bytes[3] == 'f') {
                savedFlag = true;
            } else {
                int head = (((int) bytes[0] & 255) << 24) |
                           (((int) bytes[1] & 255) << 16) |
                           (((int) bytes[2] & 255) <<  8) |
                           (((int) bytes[3] & 255));
                int numTables = (((int) bytes[4] & 255) << 8) |
                                ((int) bytes[5] & 255);
                int searchRange = (((int) bytes[6] & 255) << 8) |
                                  ((int) bytes[7] & 255);
                int entrySelector = (((int) bytes[8] & 255) << 8) |
                                    ((int) bytes[9] & 255);
                int rangeShift = (((int) bytes[10] & 255) << 8) |
                                 ((int) bytes[11] & 255);

                if (head == 0x00010000 && rangeShift == (numTables * 16 - searchRange)) {
                    savedFlag = true;
                }
            }
        }

        return savedFlag;
    }

    /**
     * Closes every SoftFontManager held in the fixed slots and in the named table, then empties
     * the table. String sources need no closing. Afterwards, lookups by name fall back to the
     * fixed slots.
     */
    public void close() {
        int index;
        Object source;

        for (index = 0; index < fZenFontSource.length; index++) {
            source = fZenFontSource[index];
            if (source != null && source instanceof SoftFontManager) {
                ((SoftFontManager) source).closeAll();
            }
        }
        for (index = 0; index < fHanFontSource.length; index++) {
            source = fHanFontSource[index];
            if (source != null && source instanceof SoftFontManager) {
                ((SoftFontManager) source).closeAll();
            }
        }

        Enumeration keys = fFontTable.keys();

        String fontName;
        Object fontSource;
        while (keys.hasMoreElements()) {
            fontName = (String) keys.nextElement();
            Object[] array = (Object[]) fFontTable.get(fontName);

            if (array != null) {
                fontSource = array[1];

                if (fontSource != null && fontSource instanceof SoftFontManager) {
                    ((SoftFontManager) fontSource).closeAll();
                }
            }
        }

        fFontTable.clear();
    }



    /**
     * 文字イメージキャッシュをクリアします。
     */
    public static void clearCache() {
        // The map is shared by all instances, so this drops cached images for every driver.
        // Locking on the synchronized map makes the emptiness test and the clear one step with
        // respect to the map's own methods.
        synchronized (CHIMG_CHACHE_MAP) {
            if (!CHIMG_CHACHE_MAP.isEmpty()) {
                CHIMG_CHACHE_MAP.clear();
            }
        }
    }

    /**
     * A table entry with the given name wins. Otherwise only kind ids 0 and 1 reach the fixed
     * slots, and any other id, such as the -1 used for the EUDC lookup, yields null. The name must
     * not be null, because Hashtable.get rejects null keys.
     */
    private Object getZenFontSource(int id, String fontName) {
        Object source = null;

        Object[] array = (Object[]) fFontTable.get(fontName);
        if (array != null) {
            source = array[1];
        } else {
            if (id == 0 || id == 1) {
                source = fZenFontSource[id];
            }
        }

        return source;
    }

    /**
     * Same rule for half-width fonts, with ids 0 to 2. Id 0 reads a slot the constructor never
     * fills, so callers handle a half-width kind of 0 with the full-width lookup instead.
     */
    private Object getHanFontSource(int id, String fontName) {
        Object source = null;

        Object[] array = (Object[]) fFontTable.get(fontName);
        if (array != null) {
            source = array[1];
        } else {
            if (id == 0 || id == 1 || id == 2) {
                source = fHanFontSource[id];
            }
        }

        return source;
    }

    /**
     * Mirrors getZenFontSource but returns the code area. A table entry's area is used even when
     * it is null, so a named font without an area falls through to the switch rules rather than to
     * a fixed slot's area.
     */
    private int[][] getZenFontCodeArea(int id, String fontName) {
        int[][] area = (int[][]) null;

        Object[] array = (Object[]) fFontTable.get(fontName);
        if (array != null) {
            area = (int[][]) array[2];
        } else {
            if (id == 0 || id == 1) {
                area = fZenFontCodeArea[id];
            }
        }

        return area;
    }

    /**
     * Half-width counterpart of getZenFontCodeArea, accepting ids 0 to 2.
     */
    private int[][] getHanFontCodeArea(int id, String fontName) {
        int[][] area = (int[][]) null;

        Object[] array = (Object[]) fFontTable.get(fontName);
        if (array != null) {
            area = (int[][]) array[2];
        } else {
            if (id == 0 || id == 1 || id == 2) {
                area = fHanFontCodeArea[id];
            }
        }

        return area;
    }

    /**
     * Unlike the area lookups, a table entry with no fail-safe field falls back to the fixed slot
     * for the id, and to false for any other id.
     */
    private boolean isZenFontFailSafe(int id, String fontName) {
        boolean failSafe = false;

        Object[] array = (Object[]) fFontTable.get(fontName);
        if (array != null && array[3] != null) {
            failSafe = ((Boolean) array[3]).booleanValue();
        } else {
            if (id == 0 || id == 1) {
                failSafe = fZenFontFailSafe[id];
            }
        }

        return failSafe;
    }

    /**
     * Half-width counterpart of isZenFontFailSafe, accepting ids 0 to 2.
     */
    private boolean isHanFontFailSafe(int id, String fontName) {
        boolean failSafe = false;

        Object[] array = (Object[]) fFontTable.get(fontName);
        if (array != null && array[3] != null) {
            failSafe = ((Boolean) array[3]).booleanValue();
        } else {
            if (id == 0 || id == 1 || id == 2) {
                failSafe = fHanFontFailSafe[id];
            }
        }

        return failSafe;
    }

    /**
     * True only for a SoftFontManager whose file for this character width reports version 0; AWT
     * sources and null are never old. Old files are indexed by encoded byte code, so callers
     * switch from the code point to getCharCode's byte mode when this holds.
     */
    private static boolean isOldFontFile(final Object fontSource,
                                         final int charWidth) {
        //===================================================
        // [Variable Definition]
        //===================================================
        boolean savedFlag = (fontSource != null
                             && fontSource instanceof SoftFontManager);
        //===================================================
        // [Internal Processing Functions]
        //===================================================

        if (savedFlag) {
            savedFlag
                = ((SoftFontManager) fontSource).getFontFileVersion(charWidth) == 0;
        }
        return savedFlag;
    }

    /**
     * Resolves the scratch sources only while both are still null, so the first rule that needs
     * them fixes them for the rest of the call. A half-width kind of 0 shares the full-width
     * source.
     */
    private void getFontSources(int zenFont,
                                        int hanFont,
                                        String zenFontName,
                                        String hanFontName) {
        if (zenFontSource == null && hanFontSource == null) {
            zenFontSource = getZenFontSource(zenFont, zenFontName);
            hanFontSource = (hanFont == 0)?
                             zenFontSource : getHanFontSource(hanFont, hanFontName);
        }
    }

    /**
     * 文字出力属性から、ソフトフォント判定に使用する文字サイズとフォント種別を設定します。
     * 
     * @param access 文字出力属性を保持するオブジェクトです。
     * @param resolution 解像度（dpi）です。
     */
    public void setTextSize(final TextDataAccess access, 
                            final int resolution) {
        
        point = access.getPoint();
        int dpi = UnitConverter.pointToDpi(point, resolution, 1);
        // Integer arithmetic truncates, and multiplying before dividing keeps the fraction until
        // the end. At 50 pixels with a width ratio of 3/2, sizeX is 50 * 3 / 2 = 75.
        sizeX = dpi * access.getWSizeU() / access.getWSizeD();
        sizeY = dpi * access.getHSizeU() / access.getHSizeD();
        
        // Compatible mode takes the font choice from the kind values, otherwise from the font
        // indexes; createFontImage makes the same choice.
        if (fKindCompatible) {
            zenFont = access.getKind();
            hanFont = access.getHanKind();
        } else {
            zenFont = access.getFontIndex();
            hanFont = access.getHanFontIndex();
        }
        
        zenFontName = access.getFontName();
        hanFontName = access.getHanFontName();
    }

	/**
	 * Variant taking explicit values. The pixel size of the point size is scaled by ratioX and
	 * ratioY and floored, so 50 pixels at ratio 1.5 gives 75, and at 0.55 gives 27.
	 */
	public void setTextSize(final int zenFont, final int hanFont, final String zenFontName, final String hanFontName, 
			final int point, final double ratioX, final double ratioY, final int resolution)
	{
		this.point		= point;
		int dpi			= UnitConverter.pointToDpi(point, resolution, 1);
		this.sizeX		= (int)Math.floor(dpi * ratioX);
		this.sizeY		= (int)Math.floor(dpi * ratioY);
		this.zenFont	= zenFont;
		this.hanFont	= hanFont;
		this.zenFontName = zenFontName;
		this.hanFontName = hanFontName;
	}

    /**
     * 文字に対しソフトフォントが使用可能であるかを参照します。
     * 
     * @return ソフトフォント適応可能フラグ
     */
    public boolean isSoftFontAdaptable() {
        return fSoftFontAdaptable;
    }
    
    /**
     * 文字に対しソフトフォントの適用可能としてフラグを設定します。
     */
    public void setSoftFontAdaptable () {
        
        fSoftFontAdaptable = true;
    }

    /**
     * 指定位置の文字にソフトフォントを使用するかを判定します。
     * 事前に setTextSize で文字サイズとフォント種別を設定しておく必要があります。
     * 
     * @param baseStr 表示する文字列です。
     * @param pos baseStr のどの位置の文字を表示するかのインデックスです。
     * @param encoding baseStr のエンコーディングです。
     * @param dbcflag 使用しません。
     * @param saved 判定結果です。[0]=ソフトフォントを使用するか、[1]=フェイルセーフ指定です。
     */
    public void useSoftFont(
        final String baseStr,
        final int pos,
        final String encoding,
        final boolean dbcflag,
        final boolean saved[]) {
        
        //===================================================
        // [Variable Definition]
        //===================================================
        boolean halfWidth;
        int code, octetCode;
        int codeArea[][];
        int i, j, minSize;
        //===================================================
        // [Internal Processing Functions]
        //===================================================

        if (saved != null) {
            
            // Both slots are cleared first, so an early return leaves "no soft font, no
            // fail-safe".
            for (i = 0; i < saved.length; i++) {
                saved[i] = false;
            }
        }
        
        // With nothing configured, no character can use a soft font.
        if (!fSoftFontAdaptable) {
            
            return;
        }
        
        // A per-code mapping for the full-width kind, tested with the encoded byte code, decides
        // first. When it matches, the area and switch rules below are skipped, and the fail-safe
        // flag stays false.
        if(existCharCodeMapping()) {
            
            code = getCharCode(baseStr, pos, encoding, false);
            
            if(checkExist(zenFont, code)){
                
                saved[0] = true;
                
            }
        }
        
        if(!saved[0]) {
        
            code = getCharCode(baseStr, pos, encoding, true);
            
            // The width class is judged on the Unicode code point. It selects which font kind
            // supplies the code area, the sources and the fail-safe flag.
            halfWidth = fUnicodeCharacter.isHalfWidth(code);

            codeArea = (int[][]) null;

            // A half-width kind of 0 means a half-width character uses the full-width font's area.
            if (halfWidth) {
                codeArea = (hanFont == 0)?
                    getZenFontCodeArea(zenFont, zenFontName) :
                    getHanFontCodeArea(hanFont, hanFontName);
                
            } else {
                codeArea = getZenFontCodeArea(zenFont, zenFontName);
            }
            // With an area configured, membership in any inclusive range is the whole answer and
            // no switch is consulted. Code 0x84be is inside {0x8140, 0x84be} and selects the soft
            // font, while 0x84bf does not.
            if (codeArea != null) {
                
                for (j = 0; j < codeArea.length; j++) {
                    
                    if (code >= codeArea[j][0] && code <= codeArea[j][1]) {
                        
                        saved[0] = true;
                        break;
                    }
                }
                
            } else {

                // The larger of the two pixel sizes chooses which file of a SoftFontManager is
                // asked for its version.
                minSize = (sizeX >= sizeY)? sizeX : sizeY;
                
                // The sources are reset so that getFontSources resolves them afresh for this
                // call's kinds and names.
                hanFontSource = null;
                zenFontSource = null;
                
                /***************************
                 * 外字
                 **************************/
                if (fUseGaiji && !halfWidth) {
                    
                    getFontSources(zenFont, hanFont, zenFontName, hanFontName);

                    // A rule applies if the font resolves to a source, or if the kind is fixed
                    // slot 0 or 1, even when that slot is empty.
                    if (zenFontSource != null || zenFont == 0 || zenFont == 1) {
                        
                        // Old files are judged on the encoded byte code and newer ones on the code
                        // point.
                        if (isOldFontFile(zenFontSource, minSize)) {
                            
                            octetCode = getCharCode(baseStr, pos, encoding, false);
                            
                            if (fDoubleByteCharacter.isGaiji(octetCode)) {
                                
                                saved[0] = true;
                            }
                            
                        } else {
                            
                            if (fUnicodeCharacter.isExternalChar(code)) {
                                
                                saved[0] = true;
                            }
                        }
                    }
                }

                /***************************
                 * 機種依存文字
                 **************************/
                if (fUseIBMExt && !halfWidth) {
                    
                    getFontSources(zenFont, hanFont, zenFontName, hanFontName);

                    if (zenFontSource != null || zenFont == 0 || zenFont == 1) {
                        
                        // Check mode 2 forces the byte-code judgement even for newer files.
                        if (isOldFontFile(zenFontSource, minSize) ||
                            fIBMExtendedCharCheckMode == CHECK_MODE_SHIFTJIS) {
                            
                            octetCode = getCharCode(baseStr, pos, encoding, false);
                            
                            if (fDoubleByteCharacter.isIBMExtendedChar(octetCode)) {
                                
                                saved[0] = true;
                            }
                            
                        } else {
                            
                            if (fUnicodeCharacter.isIBMExtendedChar(code)) {
                                saved[0] = true;
                                
                                // 互換モードでは U+FFE4 を対象外とします。
                                if (code == 0xffe4 && fCompatible == 1) {
                                    
                                    saved[0] = false;
                                    

                                }
                                
                                // In mode 1, a double-mapped code point is kept only if the
                                // current encoding equals one of the configured names exactly,
                                // case included. Other IBM extended chars keep the result from
                                // above.
                                if (fIBMExtendedCharCheckMode == CHECK_MODE_DEPENDED) {
                                    // 拡張文字と重複のある文字かどうか
                                    if (fUnicodeCharacter.isDoubleMappedIBMExtendedChar(code)) {
                                        // 重複のある場合、フラグを落とす。
                                        saved[0] = false;
                                        
                                        // 指定されたエンコーディングの場合のみ対象とする
                                        for (j = 0; j < fIBMExtendedCharEncodings.length; j++) {
                                            if (fIBMExtendedCharEncodings[j].equals(encoding)) {
                                                saved[0] = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                /***************************
                 * NEC選定IBM拡張文字
                 **************************/
                if (fUseNECExt && !halfWidth) {
                    
                    getFontSources(zenFont, hanFont, zenFontName, hanFontName);

                    if (zenFontSource != null || zenFont == 0 || zenFont == 1) {
                        
                        if (isOldFontFile(zenFontSource, minSize) ||
                            fIBMExtendedCharCheckMode == CHECK_MODE_SHIFTJIS) {
                            
                            octetCode = getCharCode(baseStr, pos, encoding, false);
                            
                            if (fDoubleByteCharacter.isNECIBMExtendedChar(octetCode)) {
                                
                                saved[0] = true;
                            }
                            
                        } else {
                            
                            if (fUnicodeCharacter.isNECSelectedIBMExtendedChar(code)) {
                                
                                saved[0] = true;
                            }
                        }
                    }
                }

                /***************************
                 * 半角(Courier)
                 **************************/
                if (fUseCourier && halfWidth && hanFont == 1) {
                    
                    // The Courier and OCR-B switches need no source check; the half-width kind
                    // alone decides.
                    saved[0] = true;
                }

                /***************************
                 * 半角(OCR-B)
                 **************************/
                if (fUseOCRB && halfWidth && hanFont == 2) {
                    
                    saved[0] = true;
                }

                /***************************
                 * ASCII
                 **************************/
                if (fUseASCII && halfWidth) {
                    
                    getFontSources(zenFont, hanFont, zenFontName, hanFontName);

                    // The font counts as present if a source resolved, if the half-width kind
                    // names fixed slot 1 or 2, or if kind 0 borrows full-width slot 0 or 1.
                    if (hanFontSource != null ||
                        hanFont == 1 || hanFont == 2 ||
                        (hanFont == 0 && (zenFont == 0 || zenFont == 1))) {
                        
                        if (isOldFontFile(hanFontSource, minSize)) {
                            
                            octetCode = getCharCode(baseStr, pos, encoding, false);
                            
                            // Only printable ASCII qualifies: 0x20 to 0x7E inclusive, so 0x7F is
                            // excluded.
                            if (octetCode >= 0x20 && octetCode < 0x7F) {
                                
                                saved[0] = true;
                            }
                            
                        } else {
                            
                            if (code >= 0x20 && code < 0x7F) {
                                
                                saved[0] = true;
                            }
                        }
                    }
                }

                /***************************
                 * 半角
                 **************************/
                if (fUseHankaku && halfWidth) {
                    
                    getFontSources(zenFont, hanFont, zenFontName, hanFontName);

                    if (hanFontSource != null ||
                        hanFont == 1 || hanFont == 2 ||
                        (hanFont == 0 && (zenFont == 0 || zenFont == 1))) {
                        
                        saved[0] = true;
                    }
                }

                /***************************
                 * 全角
                 **************************/
                if (fUseZenkaku && !halfWidth) {
                    
                    getFontSources(zenFont, hanFont, zenFontName, hanFontName);

                    if (zenFontSource != null || zenFont == 0 || zenFont == 1) {
                        
                        saved[0] = true;
                    }
                }

                /***************************
                 * サロゲート
                 **************************/
                if (fUseSurrogate &&
                    Character.isSupplementaryCodePoint(code)) {
                    
                    // This applies to any code point above U+FFFF, whatever its width class.
                    getFontSources(zenFont, hanFont, zenFontName, hanFontName);

                    if (zenFontSource != null || zenFont == 0 || zenFont == 1) {
                        
                        saved[0] = true;
                    }
                }
            }

            // The fail-safe flag comes from the same font whose area or switches chose the soft
            // font. It stays false when no soft font was chosen.
            if (saved[0]) {
                                
                if (halfWidth) {

                    saved[1] = (hanFont == 0)?
                        isZenFontFailSafe(zenFont, zenFontName) :
                        isHanFontFailSafe(hanFont, hanFontName);

                } else {

                    saved[1] = isZenFontFailSafe(zenFont, zenFontName);
                }
            }
        }
    }

    /**
     * 文字出力属性を基にして、指定位置の文字のフォントイメージを作成します。
     * 
     * @param access 文字出力属性を保持する {@link jp.co.cybelio.vfreport.TextDataAccess } object です。
     * @param pos 文字列内の文字位置です。
     * @param resolution 解像度（dpi）です。
     * @return フォントイメージの種別です。
     */
    public int createFontImage(TextDataAccess access,
                               int pos, int resolution)
        throws Exception {

        //===================================================
        // [Variable Definition]
        //===================================================
        final int point = access.getPoint();
        int minSize;
        //===================================================
        // [Internal Processing Functions]
        //===================================================


        minSize = UnitConverter.pointToDpi(point, resolution, 1);
        // minSize here is the width in pixels; for example, 50 pixels with a width ratio of 1/2
        // gives 25. It is passed as the private method's width, while the point size goes into the
        // minSize slot.
        minSize = minSize * access.getWSizeU() / access.getWSizeD(); // 幅

        // Compatible mode takes the font choice from the kind values, otherwise from the font
        // indexes, matching setTextSize. useSamePoint is false, so the requested roll is honoured.
        if (fKindCompatible) {
            return createFontImage(access.getBaseString(),
                                   pos,
                                   access.getEncoding(),
                                   access.getKind(),
                                   access.getHanKind(),
                                   access.getFontName(),
                                   access.getHanFontName(),
                                   point,
                                   minSize,
                                   UnitConverter.pointToDpi(access.getPoint(), resolution, 1) *
                                    access.getHSizeU() / access.getHSizeD(),
                                   access.getDir(),
                                   access.getRoll(),
                                   access.getBold() != 0,
                                   access.getItalic() != 0,
                                   access.getOutline() != 0,
                                   access.getShadow() != 0,
                                   access.getBright() != 0,
                                   resolution,
                                   false);
        }  else {
            return createFontImage(access.getBaseString(),
                                   pos,
                                   access.getEncoding(),
                                   access.getFontIndex(),
                                   access.getHanFontIndex(),
                                   access.getFontName(),
                                   access.getHanFontName(),
                                   point,
                                   minSize,
                                   UnitConverter.pointToDpi(access.getPoint(), resolution, 1) *
                                    access.getHSizeU() / access.getHSizeD(),
                                   access.getDir(),
                                   access.getRoll(),
                                   access.getBold() != 0,
                                   access.getItalic() != 0,
                                   access.getOutline() != 0,
                                   access.getShadow() != 0,
                                   access.getBright() != 0,
                                   resolution,
                                   false);
        }
    }

    /**
     * 引数で指定した属性値を使用して、文字のフォントイメージを作成します。
     * 
     * @param props 文字出力属性を保持する jp.co.cybelio.vfreport.TextDataAccess objectです。
     * @param pos 文字列内の文字位置です。
     * @param resolution 解像度（dpi）です。
     * @param point 文字ポイント
     * @param minSize 使用しません。
     * @param maxSize 出力幅
     * @param hSize 出力高さ
     * @param baseStr 文字列
     * @param encoding baseStr のエンコーディング
     * @param kind フォント種別
     * @param hKind 半角文字に使用するフォント種別
     * @param fontName 全角文字に使用するフォント名称
     * @param hFontName 半角文字に使用するフォント名称
     * @param dir 文字方向
     * @param roll 文字回転
     * @param bold 太字
     * @param italic 斜体
     * @param outline 袋文字
     * @param shadow 影付き
     * @param bright 白抜き
     * @return フォントイメージの種別です。
     */
    public int createFontImage(TextDataAccess props,
            int pos,
            int resolution,
            int point,
            int minSize,
            int maxSize,
            int hSize,
            String baseStr,
            String encoding,
            int kind,
            int hKind,
            String fontName,
            String hFontName,
            int dir,
            int roll,
            boolean bold,
            boolean italic,
            boolean outline,
            boolean shadow,
            boolean bright)
            throws Exception{
        
        // Only the kinds are read from props, and only in compatible mode. Every other attribute
        // comes from the explicit arguments, and maxSize and hSize become the private method's
        // width and height.
        if (fKindCompatible) {
            return createFontImage(baseStr,
                    pos,
                    encoding,
                    props.getKind(),
                    props.getHanKind(),
                    fontName,
                    hFontName,
                    point,
                    maxSize,
                    hSize,
                    dir,
                    roll,
                    bold,
                    italic,
                    outline,
                    shadow,
                    bright,
                    resolution,
                    false);
        } else {
            return createFontImage(baseStr,
                    pos,
                    encoding,
                    kind,
                    hKind,
                    fontName,
                    hFontName,
                    point,
                    maxSize,
                    hSize,
                    dir,
                    roll,
                    bold,
                    italic,
                    outline,
                    shadow,
                    bright,
                    resolution,
                    false);
        }
    }
    
    /**
     * Same-point entry, where minSize is a point size. Its pixel size is multiplied by each ratio
     * and floored; if the conversion gives 40 pixels, ratios 1.0 and 0.5 yield a 40 by 20 box.
     * useSamePoint is true, so the roll is forced to 0, old version-0 soft fonts raise an
     * exception, and no descent shift is applied.
     */
    public int createFontImage(String baseStr,
                               int pos,
                               String encoding,
                               int kind,
                               int hKind,
                               String fontName,
                               String hFontName,
                               int minSize,
                               double ratioX,
                               double ratioY,
                               int dir,
                               int roll,
                               boolean bold,
                               boolean italic,
                               boolean outline,
                               boolean shadow,
                               boolean bright,
                               int resolution)
        throws Exception {
        
        //===================================================
        // [Variable Definition]
        //===================================================
        int mxSize = UnitConverter.pointToDpi(minSize, resolution, 1);
        //===================================================
        // [Internal Processing Functions]
        //===================================================
        
        return createFontImage(baseStr,
                pos,
                encoding,
                kind,
                hKind,
                fontName,
                hFontName,
                minSize,
                (int) Math.floor(mxSize * ratioX),
                (int) Math.floor(mxSize * ratioY),
                dir,
                roll,
                bold,
                italic,
                outline,
                shadow,
                bright,
                resolution,
                true);
    }

    /**
     * Resolves a source for the character and produces a 1-bit image through AWT or a
     * SoftFontManager. It then resamples the image to the target box, scales the metrics to that
     * box, computes the offset for the roll, applies outline or shadow, and stores everything in
     * the result fields. Any exception resets those fields and is rethrown.
     */
    private int createFontImage(String baseStr,
                                int pos,
                                String encoding,
                                int kind,
                                int hKind,
                                String fontName,
                                String hFontName,
                                int minSize,
                                int maxSize,
                                int hSize,
                                int dir,
                                int roll,
                                boolean bold,
                                boolean italic,
                                boolean outline,
                                boolean shadow,
                                boolean bright,
                                int resolution,
                                boolean useSamePoint)
                    
        throws Exception {
        //===================================================
        // [Variable Definition]
        //===================================================
        boolean halfWidth;
        int code, size, imageType;
        byte buf[];
        int[] orgsize = new int[6];
        final int[] offset = new int[2];
        Object source;
        String fontName2;
        SoftFontManager cronosFont;
        int hDpi;
        int sW, sH;
        //===================================================
        // [Internal Processing Functions]
        //===================================================

        // 同一ポイント指定の場合は回転させない
        if (useSamePoint) {
            // roll is a parameter copy, so this affects only the drawing and the offsets below.
            roll = 0;
        }

        try {
            // The larger side selects the SoftFontManager file and serves as the square glyph
            // size.
            size = (maxSize >= hSize) ? maxSize : hSize;
            source = null;
            code = -1;
            halfWidth = false;

            // Mapping path: if the per-code mapping covers the byte code for this kind, its
            // manager and code are used, and the character is treated as full-width.
            if (existCharCodeMapping()) {
                code = getCharCode(baseStr, pos, encoding, false);
                
                if (checkExist(kind, code)) {
                     
                     source = getManager();
                     code = getCode();
                     halfWidth = false;

                     // A newer file expects a code point. The mapped two-byte code is therefore
                     // split high byte first and decoded with the caller's encoding, and only the
                     // first char of the decoded text is kept.
                     if (!isOldFontFile(source, size)) {
                         final byte[] bytes = new byte[] {
                                 (byte)((code & 0xff00) >> 8),
                                 (byte)(code & 0xff)
                             };
                         code = new String(bytes,
                                 encoding).charAt(0);
                     }
                }
            }
            
            // Pixel size of the point size alone, used below to tell whether the requested box
            // matches the font's native size.
            hDpi = UnitConverter.pointToDpi(minSize, resolution, 1);
            
            if (source == null) {
                code = getCharCode(baseStr, pos, encoding, true);
            
                // The cache is consulted only when no mapping matched. On a miss it resolves and
                // renders the character itself.
                if (fCacheImage) {
                    return getImageChache(baseStr, pos, encoding, kind, hKind, fontName, hFontName, 
                            maxSize, hSize, dir, roll, bold, italic, outline, shadow, useSamePoint,
                            size, hDpi, code);
                }
                halfWidth = fUnicodeCharacter.isHalfWidth(code);
            
                if (halfWidth) {
                    source = hKind == 0? 
                            getZenFontSource(kind, fontName) : getHanFontSource(hKind, hFontName);
            
                } else {
                    source = getZenFontSource(kind, fontName);
                }
            
                // For an AWT source, external chars are redirected to the table entry named EUDC
                // when one exists. The id -1 keeps the fixed slots out of that lookup.
                if (source instanceof String) {
                    if (fUnicodeCharacter.isExternalChar(code)) {
            
                        Object temp = getZenFontSource(-1, "EUDC");
                        if (temp != null) {
            
                            source = temp;
                        }
                    }
                }

                // Old files are indexed by encoded byte code, so the code point is replaced here.
                if (isOldFontFile(source, size)) {
                
                    code = getCharCode(baseStr, pos, encoding, false);
                }
            }

            // Also reached when the kind id has no fixed slot and no table entry matches the name.
            if (source == null) {
                
                throw new Exception("font file not defined: "
                        + Integer.toHexString(code).toUpperCase());
            }

            sW = maxSize;
            sH = hSize;
            
            // 横書きの半角文字を 90/270 度回転する場合は縦横の比率を入れ替える
            if (halfWidth && dir == 0) {
                // Example: a 40 by 40 box becomes 20 by 80, so a half-width glyph turned a quarter
                // keeps its half-width proportion. sW and sH track the same values for the offset
                // step.
                if (roll == 90 || roll == 270) {
                    maxSize = sW = maxSize / 2;
                    hSize = sH = hSize * 2;
                }
            }
            
            buf = null;

            if (source instanceof String) {
                fontName2 = (String) source;
            
                if (fontName2 == null || fontName2.length() <= 0) {
                    
                    throw new Exception("font name not defined");
                }
                
                Font font2 = null;
                // A bracketed name is drawn with the installed AWT font. Anything else is a font
                // file path, which requires SoftFont.AllowFontFile.
                if (isAWTFontName(fontName2)) {
                    
                    final int length = fontName2.length();
                    if (length > 2
                        && fontName2.charAt(0) == '<'
                        && fontName2.charAt(length - 1) == '>') {
                        
                        fontName2 = fontName2.substring(1, length - 1);
                    }
                    font2 = new Font(fontName2, Font.PLAIN, 1);
                    
                } else {
                    
                    if (!fAllowFontFile) {
                        throw new Exception("font image can't create: file not supported");
                    }
                    
                    font2 = createFont(fontName2);
                }
            
                // The AWT renderer fills orgsize with the requested size in [0] and [1] and the
                // padded canvas size in [2] and [3]. The canvas becomes the image size, and the
                // difference drives the offsets.
                buf = createFontImageUsingAWT(font2,
                                              code,
                                              halfWidth,
                                              maxSize,
                                              hSize,
                                              dir,
                                              roll,
                                              bold,
                                              italic,
                                              orgsize,
                                              useSamePoint);
            
                if (buf == null) {
                    
                    throw new Exception("font image can't create: "
                            + Integer.toHexString(code).toUpperCase());
                }
            
                sW = orgsize[0];
                sH = orgsize[1];
                maxSize = orgsize[2];
                hSize = orgsize[3];
            
                imageType = FONT_IMAGE_TYPE_TTF;
            
            } else {
            
                cronosFont = (SoftFontManager) source;
                
                // getNegaSoftFont fills orgsize. In the uses here, [0] is compared with the
                // requested size and [2] is the side of the square bitmap it returns.
                buf = cronosFont.getNegaSoftFont(code, size,
                        dir, orgsize, bold, italic);
            
                if (buf == null) {
                    
                    throw new Exception("font image can't create: "
                            + Integer.toHexString(code).toUpperCase());
                }
                
                // Rotation works on the square bitmap, so the buffer stays orgsize[2] on each
                // side.
                if (roll != 0) {
                    buf = cronosFont.rotateSoftFont(buf, orgsize, roll);
                }

                // No resampling is done when the requested box is square, equals the point size in
                // pixels, and equals orgsize[0]. If the bitmap side differs from the glyph size,
                // the image keeps its native square, and sW and sH record the glyph size for the
                // offsets.
                if (size == orgsize[0] && hDpi == size && (maxSize == hSize)) {
                    if (size != orgsize[2]) {
                        sW = sH = orgsize[0];
                        maxSize = hSize = orgsize[2];
                    }
                    
                } else {
                    sW = maxSize;
                    sH = hSize;
            
                    // Otherwise the square bitmap is resampled to the box. Each row is padded to
                    // whole bytes, so a 20-pixel-wide box needs 3 bytes per row.
                    if (orgsize[0] == orgsize[2]) {
                        
                        byte[] newbuf = new byte[((maxSize + 7) / 8) * hSize];
            
                        ImageData.ImageResize(buf, orgsize[2], orgsize[2],
                                maxSize, hSize, newbuf, 7);
                        
                        buf = newbuf;
            
                    } else {
            
                        // When the bitmap side exceeds the glyph size, the target grows by the
                        // same proportion, truncated toward zero. A glyph of 48 in a 64 bitmap
                        // with a 24 by 24 box gives a 32 by 32 image.
                        final double w = maxSize * ((double) orgsize[2] / (double) orgsize[0]);
                        final double h = hSize * ((double) orgsize[2] / (double) orgsize[0]);
            
                        maxSize = (int) w;
                        hSize = (int) h;

                        byte[] newbuf = new byte[((maxSize + 7) / 8) * hSize];
            
                        ImageData.ImageResize(buf, orgsize[2], orgsize[2],
                                maxSize, hSize, newbuf, 7);
            
                        buf = newbuf;
                    }
                }
            
                // Metrics are asked at the larger side, then scaled below to the final image size.
                fFontAscent = (double) cronosFont.getAscent(size);
                fFontDescent = cronosFont.getDesecnt(size);
                
                fFontWidth = cronosFont.charWidth(code, size, dir, bold, italic);
                int fontVer;

                // A zero width from the font falls back to the em size, halved with integer
                // division for half-width characters: size 49 gives 24.
                if (fFontWidth == 0.0) {

                    fFontWidth = halfWidth ? (double) (size / 2) : (double) size;
                }
            
                // When all three metrics are negative they are treated as unavailable and left
                // untouched. The same test later skips the descent shift.
                if (fFontAscent < 0.0 && fFontDescent < 0.0 && fFontWidth < 0.0) {
            
                    // No Operation.
            
                } else {
                
                    int orgroll = roll;
                    
                    if (useSamePoint && dir != 0) {

                        for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++) {

                            if (VERTICAL_ROTATE_CHARS[i][0] == code) {

                                orgroll += VERTICAL_ROTATE_CHARS[i][1];
                                orgroll %= 360;
                                break;
                            }
                        }
                    }

                    // For a quarter or three-quarter turn, the image's width carries the glyph
                    // height, so the rates swap. Example: with orgsize[2] 64 and an image 32 wide
                    // and 48 high, roll 0 gives a height rate of 0.75 and a width rate of 0.5.
                    final boolean rotatedFlg = (orgroll == 90 || orgroll == 270);
                    
                    final double heightRate = rotatedFlg ?
                            (double) maxSize / (double) orgsize[2] :
                            (double) hSize / (double) orgsize[2];

                    final double widthRate  = rotatedFlg ?
                            (double) hSize / (double) orgsize[2] :
                            (double)maxSize / (double) orgsize[2];

                    fFontAscent  *= heightRate;
                    fFontDescent *= heightRate;
                    fFontWidth   *= widthRate;
                }
                
                fontVer = cronosFont.getFontFileVersion(size);
                // Version 0 files become IDX and any other version SFT.
                imageType = fontVer == 0 ? FONT_IMAGE_TYPE_IDX : FONT_IMAGE_TYPE_SFT;

                if (useSamePoint && imageType == FONT_IMAGE_TYPE_IDX) {

                    throw new Exception("old font file not supported: "
                            + Integer.toHexString(code).toUpperCase());
                }
            }
            
            // The differences are how much larger the image is than the glyph box. Example: roll
            // 90 with image height 80 and sH 64 gives an offset y of -16, and a further -32 for a
            // rotated horizontal half-width char, -48 in all.
            final int diffX = maxSize - sW;
            final int diffY = hSize - sH;

            switch (roll) {

            case 90:

                offset[1] = diffY * -1;

                if (halfWidth && dir == 0) {

                    offset[1] -= sH / 2;
                }
                break;

            case 180:

                offset[0] = diffX * -1;
                offset[1] = diffY * -1;

                if (halfWidth && dir == 0) {

                    offset[0] -= sW / 2;
                }
                break;

            case 270:

                offset[0] = diffX * -1;
                break;

            default:

                break;
            }
            
            // The decorator may enlarge the image. It reports the new width and height in
            // orgsize[4] and orgsize[5], which replace the sizes from here on.
            if (outline || shadow) {

                buf = SoftFontManagerPrimitive.decorateSoftFont(buf,
                        maxSize, hSize, orgsize, outline, shadow);
                maxSize = orgsize[4];
                hSize   = orgsize[5];
            }
            
            fFontImage = buf;
            fFontImageSize = new double[] { maxSize, hSize };
            
            // The logical size is the drawn image for AWT output and the native square bitmap side
            // for soft fonts.
            fFontImageSize2 = imageType ==  FONT_IMAGE_TYPE_TTF ?
                              new double[] { maxSize, hSize } :
                              new double[] { orgsize[2], orgsize[2] };

            int offsetX = offset[0];
            int offsetY = offset[1];
            // The descent shift runs unless the metrics are unavailable or same-point mode is on.
            // offsetX and offsetY are ints, so the compound assignment truncates: a descent of 5.6
            // at roll 0 turns 0 into -5.
            if ((fFontAscent < 0.0 && fFontDescent < 0.0 && fFontWidth < 0.0)
                    || useSamePoint) {
                
                // No Operation.
                
            } else {
                
                switch (roll) {
                
                case 0:
                
                    offsetY -= fFontDescent;
                    break;
                
                case 90:
                
                    offsetX -= fFontDescent;
                    break;
                
                case 180:
                
                    offsetY += fFontDescent;
                    break;
                
                case 270:
                
                    offsetX += fFontDescent;
                    break;
                
                default:
                
                    break;
                }
            }
            
            fFontOffset = new Position(offsetX, offsetY);
            
            return imageType;

        } catch (final Exception exception) {
            
            // The failure state matches what the getters treat as empty. A null image makes both
            // size getters return zeros, and metrics of -1 mark them unavailable.
            fFontImage = null;
            fFontImageSize = new double[] { 0.0, 0.0 };
            fFontImageSize2 = new double[] { 0.0, 0.0 };
            fFontOffset = new Position(0, 0);
            fFontAscent = -1.0;
            fFontDescent = -1.0;
            fFontWidth = -1.0;

            throw exception;
        }
    }    
    
    /**
     * ソフトフォントのイメージのキャッシュからの取得を行います。
     * 未生成の場合は新たに生成します。
     * @return フォントイメージの種別
     */
    private int getImageChache(String baseStr, int pos, String encoding,
            int kind, int hKind, String fontName, String hFontName, int maxSize,
            int hSize, int dir, int roll, boolean bold, boolean italic, boolean outline,
            boolean shadow, boolean useSamePoint, int charSize, int hDpi, int code) 
            throws Exception {
        
        //===================================================
        // [Variable Definition]
        //===================================================
        String cacheKey = null;
        boolean halfWidth;
        Object charSource;
        int[] orgsize;
        int size, imageType;
        byte buf[];
        String fontName2;
        int sW, sH;
        StringBuilder sb = new StringBuilder(128);
        CharImageChache chache;
        int orgroll;
        final int[] offset = new int[2];
        //===================================================
        // [Internal Processing Functions]
        //===================================================
       
        final String files = fProps.getFileProperties().toString();
        
        // The key starts with the text of the driver's file properties, so drivers with different
        // settings keep separate entries. When that text is empty, a prefix built from the font
        // name settings is used instead.
        if (files != null && !files.equals("")) {
            
            sb.append(files);
            
        } else {
        
            if (fCacheKeyPrefix4RDE == null) {
            
                // 初期化ファイルからの読み込み時用の文字キャッシュキーを作成します。
                final StringBuilder temp = new StringBuilder();
                temp.append(fProps.getProperty("SoftFont.FontName.Mincho", ""))
                .append('/');
                temp.append(fProps.getProperty("SoftFont.FontName.Gothic", ""))
                .append('/');
                temp.append(fProps.getProperty("SoftFont.FontName.Courier", ""))
                .append('/');
                temp.append(fProps.getProperty("SoftFont.FontName.OCR-B", ""))
                .append('/');
                temp.append(fProps.getProperty("SoftFont.Fonts", ""));
            
                fCacheKeyPrefix4RDE = temp.toString();
            }
        
            sb.append(fCacheKeyPrefix4RDE);
        }

        // The rest of the key covers every input that changes the image, and the letters t and f
        // keep adjacent numbers apart. Example: UTF-8, code 65, bold, dir 0, upright, 24 by 24,
        // plain, same-point, kind 0, font A, hKind 0 and half-width font B give
        // "/UTF-8/65t0f24f24fft0/A/0/B".
        sb.append('/')
        .append(encoding)
        .append('/')
        .append(code)
        .append(bold? 't' : 'f')
        .append(dir)
        .append(italic? 't' : 'f')
        .append(maxSize)
        .append(outline? 't' : 'f')
        .append(hSize)
        .append(shadow? 't' : 'f')
        .append(useSamePoint? 't' : 'f')
        .append(kind)
        .append('/')
        .append(fontName)
        .append('/')
        .append(hKind)
        .append('/')
        .append(hFontName);

        // The roll is appended only when non-zero, so keys for unrotated glyphs have no roll part.
        if (roll != 0) {
            
            sb.append('/');
            sb.append(roll);
        }
        
        cacheKey = sb.toString();
        
        // On a hit, the cached arrays and Position are shared rather than copied, so callers must
        // not modify what the getters return.
        chache = CHIMG_CHACHE_MAP.get(cacheKey);
            
        if (chache != null) {

            fFontImage = chache.fFontImage;
            fFontImageSize = chache.fFontImageSize;
            fFontImageSize2 = chache.fFontImageSize2;
            fFontOffset = chache.fFontOffset;
            fFontAscent = chache.fFontAscent;
            fFontDescent = chache.fFontDescent;
            fFontWidth = chache.fFontWidth;

            return chache.fontImageType;
        }
        
        // From here the method repeats the rendering steps of createFontImage. The code is
        // narrowed to a char for the width and external-char tests.
        halfWidth = fUnicodeCharacter.isHalfWidth((char) code);
        
        charSource = null;
        
        if (halfWidth) {

            charSource = hKind == 0?
                getZenFontSource(kind, fontName) : getHanFontSource(hKind, hFontName);
            
        } else {

            charSource = getZenFontSource(kind, fontName);
        }

        
        // Unlike in createFontImage, the null check comes before the EUDC redirection.
        if (charSource == null) {
        
            throw new Exception("font file not defined: "
                    + Integer.toHexString(code).toUpperCase());
        }
        
        if (charSource instanceof String) {
            
            if (fUnicodeCharacter.isExternalChar((char) code)) {
            
                final Object temp = getZenFontSource(-1, "EUDC");
                if (temp != null) {
                    
                    charSource = temp;
                }
            }
        }
        
        orgsize = new int[6];
        sW = maxSize;
        sH = hSize;
        size = 0;
        
        if (maxSize >= hSize) {
            size = maxSize;
        } else {
            size = hSize;
        }
        
        // 横書きの半角文字を 90/270 度回転する場合は縦横の比率を入れ替える
        if (halfWidth && dir == 0) {
            if (roll == 90 || roll == 270) {
                maxSize = sW = maxSize / 2;
                hSize = sH = hSize * 2;
            }
        }
        
        buf = null;

        if (charSource instanceof String) {
            fontName2 = (String) charSource;
            if (fontName2 == null || fontName2.length() <= 0) {
                
                throw new Exception("font name not defined");
            }
            
            Font font2 = null;
            if (isAWTFontName(fontName2)) {
                
                final int length = fontName2.length();
                if (length > 2 && fontName2.charAt(0) == '<'
                        && fontName2.charAt(length - 1) == '>') {
                    
                    fontName2 = fontName2.substring(1, length - 1);
                }
                font2 = new Font(fontName2, Font.PLAIN, 1);
                
            } else {
                
                if (!fAllowFontFile) {
                    throw new Exception("font image can't create: file not supported");
                }
                
                font2 = createFont(fontName2);
            }
        
            buf = createFontImageUsingAWT(font2, code, halfWidth, 
                    maxSize, hSize, dir, roll, bold, italic, 
                    orgsize, useSamePoint);
            
            if (buf == null) {
                
                throw new Exception("font image can't create: "
                        + Integer.toHexString(code).toUpperCase());
            }
        
            sW = orgsize[0];
            sH = orgsize[1];
            maxSize = orgsize[2];
            hSize = orgsize[3];
        
            imageType = FONT_IMAGE_TYPE_TTF;
        
        } else {
            
            // charSize is the same larger side that the caller computed, so the old-file test and
            // the metrics below use the same file as the bitmap.
            if (isOldFontFile(charSource, charSize)) {
                
                code = getCharCode(baseStr, pos, encoding, false);
            }
            
            SoftFontManager cronosFont = (SoftFontManager) charSource;
            
            buf = cronosFont.getNegaSoftFont(code, size, dir, orgsize,
                    bold, italic);
            
            if (buf == null) {
                
                throw new Exception("font image can't create: "
                        + Integer.toHexString(code).toUpperCase());
            }
            
            if (roll != 0) {
                buf = cronosFont.rotateSoftFont(buf, orgsize, roll);
            }

            if (size == orgsize[0] && hDpi == size && (maxSize == hSize)) {
                if (size != orgsize[2]) {
                    sW = sH = orgsize[0];
                    maxSize = hSize = orgsize[2];
                }
                
            } else {
                sW = maxSize;
                sH = hSize;
        
                if (orgsize[0] == orgsize[2]) {
                    
                    final byte[] newbuf = new byte[((maxSize + 7) / 8) * hSize];
        
                    ImageData.ImageResize(buf, orgsize[2], orgsize[2],
                            maxSize, hSize, newbuf, 7);
                    
                    buf = newbuf;
        
                } else {
        
                    final double w = maxSize * ((double) orgsize[2] / (double) orgsize[0]);
                    final double h = hSize * ((double) orgsize[2] / (double) orgsize[0]);
        
                    maxSize = (int) w;
                    hSize = (int) h;

                    final byte[] newbuf = new byte[((maxSize + 7) / 8) * hSize];
        
                    ImageData.ImageResize(buf, orgsize[2], orgsize[2],
                            maxSize, hSize, newbuf, 7);
        
                    buf = newbuf;
                }
            }
        
            fFontAscent = (double) cronosFont.getAscent(charSize);
            fFontDescent = (double) cronosFont.getDesecnt(charSize);
            fFontWidth = cronosFont.charWidth(code, charSize, dir, bold, italic);
            int fontVer;

            if (fFontWidth == 0.0) {

                fFontWidth = halfWidth ? (double) (charSize / 2) : (double) charSize;
            }
        
            if (fFontAscent < 0.0 && fFontDescent < 0.0 && fFontWidth < 0.0) {
        
                // No Operation.
        
            } else {
            
                orgroll = roll;
                
                if (useSamePoint && dir != 0) {

                    for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++) {

                        if (VERTICAL_ROTATE_CHARS[i][0] == code) {

                            orgroll += VERTICAL_ROTATE_CHARS[i][1];
                            orgroll %= 360;
                            break;
                        }
                    }
                }

                final boolean rotatedFlg = (orgroll == 90 || orgroll == 270);
                
                final double heightRate = rotatedFlg ?
                        (double) maxSize / (double) orgsize[2] :
                        (double) hSize / (double) orgsize[2];

                final double widthRate  = rotatedFlg ?
                        (double) hSize / (double) orgsize[2] :
                        (double)maxSize / (double) orgsize[2];

                fFontAscent  *= heightRate;
                fFontDescent *= heightRate;
                fFontWidth   *= widthRate;
            }
            
            fontVer = cronosFont.getFontFileVersion(charSize);
            imageType = fontVer == 0 ? FONT_IMAGE_TYPE_IDX : FONT_IMAGE_TYPE_SFT;

            if (useSamePoint && imageType == FONT_IMAGE_TYPE_IDX) {

                throw new Exception("old font file not supported: "
                        + Integer.toHexString(code).toUpperCase());
            }
        }
        
        // The offsets, decoration, logical size and descent shift follow the same rules as in
        // createFontImage.
        final int diffX = maxSize - sW;
        final int diffY = hSize - sH;

        switch (roll) {

        case 90:

            offset[1] = diffY * -1;

            if (halfWidth && dir == 0) {

                offset[1] -= sH / 2;
            }
            break;

        case 180:

            offset[0] = diffX * -1;
            offset[1] = diffY * -1;

            if (halfWidth && dir == 0) {

                offset[0] -= sW / 2;
            }
            break;

        case 270:

            offset[0] = diffX * -1;
            break;

        default:

            break;
        }
        
        if (outline || shadow) {

            buf = SoftFontManagerPrimitive.decorateSoftFont(buf,
                    maxSize, hSize, orgsize, outline, shadow);
            maxSize = orgsize[4];
            hSize   = orgsize[5];
        }
        
        fFontImage = buf;
        fFontImageSize = new double[] { maxSize, hSize };
        
        fFontImageSize2 = imageType ==  FONT_IMAGE_TYPE_TTF ?
                          new double[] { maxSize, hSize } :
                          new double[] { orgsize[2], orgsize[2] };

        int offsetX = offset[0];
        int offsetY = offset[1];
        if ((fFontAscent < 0.0 && fFontDescent < 0.0 && fFontWidth < 0.0)
                || useSamePoint) {
            
            // No Operation.
            
        } else {
            
            switch (roll) {
            
            case 0:
            
                offsetY -= fFontDescent;
                break;
            
            case 90:
            
                offsetX -= fFontDescent;
                break;
            
            case 180:
            
                offsetY += fFontDescent;
                break;
            
            case 270:
            
                offsetX += fFontDescent;
                break;
            
            default:
            
                break;
            }
        }
        
        fFontOffset = new Position(offsetX, offsetY);
        
        // A fresh holder stores references to the new result. If another thread computed the same
        // key meanwhile, this put simply replaces its entry.
        chache = new CharImageChache();
        
        chache.fFontImage = fFontImage;
        chache.fFontImageSize = fFontImageSize;
        chache.fFontImageSize2 = fFontImageSize2;
        chache.fFontOffset = fFontOffset;
        chache.fFontAscent = fFontAscent;
        chache.fFontDescent = fFontDescent;
        chache.fFontWidth = fFontWidth;
        chache.fontImageType = imageType;
        
        final CharImageChache oldChache = CHIMG_CHACHE_MAP.put(cacheKey, chache);

        return imageType;
    }

    /**
     * Draws one code point into a 1-bit canvas 1.5 times the requested size. The font is derived
     * from a size-1 font by an AffineTransform that scales it to sizeX by sizeY and handles roll
     * and vertical text. It writes sizeX, sizeY, the canvas width and the canvas height into
     * size[0] to size[3], and sets the ascent, descent and width fields from the font metrics.
     * When saved is true, one descent shift in the unrotated vertical branch is skipped.
     */
    private byte[] createFontImageUsingAWT(final Font font, int code,
                                           final boolean halfWidth,
                                           final int sizeX, final int sizeY,
                                           final int dir, final int roll,
                                           final boolean bold,
                                           final boolean italic,
                                           final int[] size,
                                           final boolean saved)
        throws Exception {

        //===================================================
        // [Variable Definition]
        //===================================================
        int w, h;
        byte[] temp;
        DataBufferByte dataBuf;
        WritableRaster wRaster;
        byte[] red, green, blue;
        IndexColorModel colorModel;
        BufferedImage bufImage;
        Graphics graphics;
        FontMetrics fm;
        int rp, gp;
        AffineTransform at;
        Font derivedFont;
        int mode;
        //===================================================
        // [Internal Processing Functions]
        //===================================================
        

        w = (int) (sizeX * 1.5);
        h = (int) (sizeY * 1.5);

        // w and h truncate: a 25 by 25 request gives a 37 by 37 canvas, stored row by row with (37
        // + 7) / 8 = 5 bytes per row.
        temp = new byte[((w + 7) / 8) * h];

        dataBuf = new DataBufferByte(temp, temp.length);

        // The raster wraps temp directly, so drawing into the image fills the returned array
        // without a copy.
        wRaster = Raster.createWritableRaster(new MultiPixelPackedSampleModel(
                DataBuffer.TYPE_BYTE, w, h, 1), dataBuf, null);

        // Palette index 0 is black and index 1 white, with one bit per pixel.
        red = new byte[] { (byte) 0x00, (byte) 0xff };
        green = new byte[] { (byte) 0x00, (byte) 0xff };
        blue = new byte[] { (byte) 0x00, (byte) 0xff };

        colorModel = new IndexColorModel(2, 2, red, green, blue);

        bufImage = new BufferedImage(colorModel, wRaster,
                colorModel.isAlphaPremultiplied(), null);

        graphics = bufImage.getGraphics();

        fm = null;
        derivedFont = null;
        // Bold and italic are passed to deriveFont as style bits together with the transform.
        mode = ((bold == true) ? Font.BOLD : Font.PLAIN) |
               ((italic == true) ? Font.ITALIC : Font.PLAIN);

        // Each roll branch builds one transform. It rotates, moves the origin so the glyph lands
        // inside the w by h canvas, optionally shifts vertical-text glyphs, and finally scales by
        // the size, with the axes swapped where the turn requires it.
        if (roll == 90) {
            
            if (dir != 0) {
            
                at = null;

                rp = 0;
                gp = 0;

                // The whole table is scanned without stopping. rp marks a character that needs
                // turning in vertical text, and gp one that also needs flipping.
                for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++) {
                    
                    if (VERTICAL_ROTATE_CHARS[i][0] == code) {

                        rp = 1;

                        if (VERTICAL_ROTATE_CHARS[i][1] == 1) {

                            gp = 1;
                        }
                    }
                }

                // Turned characters are measured here with sizeX by sizeY and others with the axes
                // swapped, matching the final scale applied below.
                if (rp != 0) {
                
                    derivedFont = font.deriveFont(AffineTransform
                            .getScaleInstance(sizeX, sizeY));
                } else {
                    
                    derivedFont = font.deriveFont(AffineTransform
                            .getScaleInstance(sizeY, sizeX));
                }

                fm = graphics.getFontMetrics(derivedFont);

                at = new AffineTransform();

                // -1.5707963267948966 radians is a quarter turn counterclockwise on screen. The
                // translate then places the origin so the rotated glyph falls inside the canvas.
                at.rotate(-1.5707963267948966);
                at.translate(-h, sizeX);

                // A small kana is compared with its reference kana in the metric font: tx is the
                // difference of right edges (LSB plus bounds width), and ty is half the height
                // difference. A glyph 10 pixels narrower and 4 shorter therefore moves +10 along x
                // and -2 along y.
                for (int i = 0; i < VERTICAL_SMALL_KANA_CHARS.length; i++) {

                    if (code == VERTICAL_SMALL_KANA_CHARS[i][0]) {

                        final FontRenderContext frc2
                            = ((Graphics2D) graphics).getFontRenderContext();

                        final GlyphVector gv1 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { code });
                        final GlyphVector gv2 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { VERTICAL_SMALL_KANA_CHARS[i][1] });

                        final GlyphMetrics gm1 = gv1.getGlyphMetrics(0);
                        final GlyphMetrics gm2 = gv2.getGlyphMetrics(0);

                        Rectangle2D gb1 = gm1.getBounds2D();
                        Rectangle2D gb2 = gm2.getBounds2D();

                        final double tx = gm2.getLSB() + gb2.getWidth()
                                - (gm1.getLSB() + gb1.getWidth());
                        
                        final double ty = -((gb2.getHeight() - 
                                             gb1.getHeight()) / 2.0);

                        at.translate(tx, ty);

                        break;
                    }
                }

                // Punctuation uses the same right-edge difference but the full height difference.
                // Only one of the two tables can match, since their codes differ.
                for (int i = 0; i < VERTICAL_PUNCTUATION_CHARS.length; i++) {
                    
                    if (code == VERTICAL_PUNCTUATION_CHARS[i][0]) {

                        final FontRenderContext frc2
                            = ((Graphics2D) graphics).getFontRenderContext();

                        final GlyphVector gv1 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { code });
                        final GlyphVector gv2 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { VERTICAL_PUNCTUATION_CHARS[i][1] });

                        final GlyphMetrics gm1 = gv1.getGlyphMetrics(0);
                        final GlyphMetrics gm2 = gv2.getGlyphMetrics(0);

                        final Rectangle2D gb1 = gm1.getBounds2D();
                        final Rectangle2D gb2 = gm2.getBounds2D();

                        at.translate(gm2.getLSB() + gb2.getWidth()
                                - (gm1.getLSB() + gb1.getWidth()),
                                -(gb2.getHeight() - gb1.getHeight()));

                        break;
                    }
                }

                // A turned character gets an extra clockwise quarter turn about an origin shifted
                // by the descent. A flipped one is mirrored vertically and moved by the size minus
                // twice the descent. The descent is then re-measured with the axes swapped and
                // applied as a second shift.
                if (rp != 0) {
                
                    at.translate(fm.getDescent(), 0);
                    at.rotate(1.5707963267948966);
                    at.translate(-sizeX, 0);
                    if (gp != 0) {
                        at.scale(1, -1);
                        at.translate(0, sizeY - fm.getDescent()
                                - fm.getDescent());
                    }
                    fm = graphics.getFontMetrics(font.deriveFont(
                            AffineTransform.getScaleInstance(sizeY, sizeX)));
                    at.translate(fm.getDescent(), 0);
                }
                
                // The final scale turns the size-1 font into pixels, so drawing at (0,0) puts the
                // baseline at the origin set up above.
                if (rp != 0) {

                    at.scale(sizeX, sizeY);
                    
                } else {
                    
                    at.scale(sizeY, sizeX);
                }

                derivedFont = font.deriveFont(mode, at);
                
            } else {

                // Horizontal text turned a quarter: the font is scaled sizeY along its baseline
                // and sizeX across it, so after the rotation the glyph spans sizeX across the page
                // and sizeY down it.
                fm = graphics.getFontMetrics(font.deriveFont(AffineTransform.
                                             getScaleInstance(sizeY, sizeX)));
                
                at = new AffineTransform();
                    
                at.rotate(-1.5707963267948966);
                at.translate(-h, sizeX);
                at.scale(sizeY, sizeX);
                    
                derivedFont = font.deriveFont(mode, at);
            }

        } else if (roll == 180) {

            // Half turn, built like the quarter turn, except that ordinary characters are scaled
            // with the axes unswapped and turned ones with them swapped.
            if (dir != 0) {
            
                at = null;

                rp = 0;
                gp = 0;
                for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++) {
                    
                    if (VERTICAL_ROTATE_CHARS[i][0] == code) {

                        rp = 1;

                        if (VERTICAL_ROTATE_CHARS[i][1] == 1) {

                            gp = 1;
                        }
                    }
                }

                if (rp != 0) {
                
                    derivedFont = font.deriveFont(AffineTransform
                            .getScaleInstance(sizeY, sizeX));
                } else {
                    
                    derivedFont = font.deriveFont(AffineTransform
                            .getScaleInstance(sizeX, sizeY));
                }

                fm = graphics.getFontMetrics(derivedFont);

                at = new AffineTransform();

                // 3.141592653589793 radians is a half turn. Translating by -w and -(h - sizeY)
                // keeps the upside-down glyph inside the canvas.
                at.rotate(3.141592653589793);
                at.translate(-w, -(h - sizeY));

                for (int i = 0; i < VERTICAL_SMALL_KANA_CHARS.length; i++) {

                    if (code == VERTICAL_SMALL_KANA_CHARS[i][0]) {

                        final FontRenderContext frc2
                            = ((Graphics2D) graphics).getFontRenderContext();

                        final GlyphVector gv1 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { code });
                        final GlyphVector gv2 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { VERTICAL_SMALL_KANA_CHARS[i][1] });

                        final GlyphMetrics gm1 = gv1.getGlyphMetrics(0);
                        final GlyphMetrics gm2 = gv2.getGlyphMetrics(0);

                        Rectangle2D gb1 = gm1.getBounds2D();
                        Rectangle2D gb2 = gm2.getBounds2D();

                        final double tx = gm2.getLSB() + gb2.getWidth()
                                - (gm1.getLSB() + gb1.getWidth());
                        
                        final double ty = -((gb2.getHeight() -
                                             gb1.getHeight()) / 2.0);

                        at.translate(tx, ty);

                        break;
                    }
                }

                for (int i = 0; i < VERTICAL_PUNCTUATION_CHARS.length; i++) {
                    
                    if (code == VERTICAL_PUNCTUATION_CHARS[i][0]) {

                        final FontRenderContext frc2
                            = ((Graphics2D) graphics).getFontRenderContext();

                        final GlyphVector gv1 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { code });
                        final GlyphVector gv2 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { VERTICAL_PUNCTUATION_CHARS[i][1] });

                        final GlyphMetrics gm1 = gv1.getGlyphMetrics(0);
                        final GlyphMetrics gm2 = gv2.getGlyphMetrics(0);

                        final Rectangle2D gb1 = gm1.getBounds2D();
                        final Rectangle2D gb2 = gm2.getBounds2D();

                        at.translate(gm2.getLSB() + gb2.getWidth()
                                - (gm1.getLSB() + gb1.getWidth()),
                                -(gb2.getHeight() - gb1.getHeight()));

                        break;
                    }
                }

                if (rp != 0) {
                
                    at.translate(fm.getDescent(), 0);
                    at.rotate(1.5707963267948966);
                    at.translate(-sizeY, 0);
                    if (gp != 0) {
                        at.scale(1, -1);
                        at.translate(0, sizeX - fm.getDescent()
                                - fm.getDescent());
                    }
                    fm = graphics.getFontMetrics(font.deriveFont(
                            AffineTransform.getScaleInstance(sizeX, sizeY)));
                    at.translate(fm.getDescent(), 0);
                }
                
                if (rp != 0) {

                    at.scale(sizeY, sizeX);
                    
                } else {
                    
                    at.scale(sizeX, sizeY);
                }

                derivedFont = font.deriveFont(mode, at);

            } else {

                fm = graphics.
                     getFontMetrics(font.deriveFont(AffineTransform.
                                    getScaleInstance(sizeX, sizeY)));
                
                at = new AffineTransform();
                
                at.rotate(3.141592653589793);
                at.translate(-w, -(h - sizeY));
                at.scale(sizeX, sizeY);
                
                derivedFont = font.deriveFont(mode, at);
            }
            
        } else if (roll == 270) {

            // Three-quarter turn, built like the quarter turn except for the opposite rotation and
            // an origin moved by the canvas width minus sizeX.
            if (dir != 0) {
            
                at = null;

                rp = 0;
                gp = 0;
                for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++) {
                    
                    if (VERTICAL_ROTATE_CHARS[i][0] == code) {

                        rp = 1;

                        if (VERTICAL_ROTATE_CHARS[i][1] == 1) {

                            gp = 1;
                        }
                    }
                }

                if (rp != 0) {
                
                    derivedFont = font.deriveFont(AffineTransform.
                                                  getScaleInstance(sizeX, sizeY));
                } else {
                    
                    derivedFont = font.deriveFont(AffineTransform.getScaleInstance(sizeY, sizeX));
                }
                
                fm = graphics.getFontMetrics(derivedFont);

                at = new AffineTransform();

                at.rotate(1.5707963267948966);
                at.translate(0, -(w - sizeX));

                for (int i = 0; i < VERTICAL_SMALL_KANA_CHARS.length; i++) {

                    if (code == VERTICAL_SMALL_KANA_CHARS[i][0]) {

                        final FontRenderContext frc2
                            = ((Graphics2D) graphics).getFontRenderContext();

                        final GlyphVector gv1 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { code });
                        final GlyphVector gv2 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { VERTICAL_SMALL_KANA_CHARS[i][1] });

                        final GlyphMetrics gm1 = gv1.getGlyphMetrics(0);
                        final GlyphMetrics gm2 = gv2.getGlyphMetrics(0);

                        Rectangle2D gb1 = gm1.getBounds2D();
                        Rectangle2D gb2 = gm2.getBounds2D();

                        final double tx = gm2.getLSB() + gb2.getWidth() -
                                (gm1.getLSB() + gb1.getWidth());
                        
                        final double ty = -((gb2.getHeight() -
                                             gb1.getHeight()) / 2.0);

                        at.translate(tx, ty);

                        break;
                    }
                }

                for (int i = 0; i < VERTICAL_PUNCTUATION_CHARS.length; i++) {
                    
                    if (code == VERTICAL_PUNCTUATION_CHARS[i][0]) {

                        final FontRenderContext frc2
                            = ((Graphics2D) graphics).getFontRenderContext();

                        final GlyphVector gv1 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { code });
                        final GlyphVector gv2 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { VERTICAL_PUNCTUATION_CHARS[i][1] });

                        final GlyphMetrics gm1 = gv1.getGlyphMetrics(0);
                        final GlyphMetrics gm2 = gv2.getGlyphMetrics(0);

                        final Rectangle2D gb1 = gm1.getBounds2D();
                        final Rectangle2D gb2 = gm2.getBounds2D();

                        at.translate(gm2.getLSB() + gb2.getWidth()
                                - (gm1.getLSB() + gb1.getWidth()),
                                -(gb2.getHeight() - gb1.getHeight()));

                        break;
                    }
                }

                if (rp != 0) {
                
                    at.translate(fm.getDescent(), 0);
                    at.rotate(1.5707963267948966);
                    at.translate(-sizeX, 0);
                    if (gp != 0) {
                        at.scale(1, -1);
                        at.translate(0, sizeY - fm.getDescent()
                                - fm.getDescent());
                    }
                    fm = graphics.getFontMetrics(font.deriveFont(
                            AffineTransform.getScaleInstance(sizeY, sizeX)));
                    at.translate(fm.getDescent(), 0);
                }
                
                if (rp != 0) {

                    at.scale(sizeX, sizeY);
                    
                } else {
                    
                    at.scale(sizeY, sizeX);
                }

                derivedFont = font.deriveFont(mode, at);

            } else {

                fm = graphics.
                     getFontMetrics(font.
                             deriveFont(AffineTransform.
                                     getScaleInstance(sizeY, sizeX)));
                
                at = new AffineTransform();
                
                at.rotate(1.5707963267948966);
                at.translate(0, -(w - sizeX));
                at.scale(sizeY, sizeX);
                
                derivedFont = font.deriveFont(mode, at);
            }
            
        } else {

            // Unrotated branch. For vertical text, the origin is moved down by sizeY, and the same
            // small kana, punctuation and turned-character adjustments apply.
            if (dir != 0) {

                rp = 0;
                gp = 0;
                for (int i = 0; i < VERTICAL_ROTATE_CHARS.length; i++) {
                    
                    if (VERTICAL_ROTATE_CHARS[i][0] == code) {

                        rp = 1;

                        if (VERTICAL_ROTATE_CHARS[i][1] == 1) {

                            gp = 1;
                        }
                    }
                }

                if (rp != 0) {
                
                    derivedFont = font.deriveFont(AffineTransform.
                                                  getScaleInstance(sizeY, sizeX));
                } else {
                    
                    derivedFont = font.deriveFont(AffineTransform.getScaleInstance(sizeX, sizeY));
                }
                
                fm = graphics.getFontMetrics(derivedFont);

                at = new AffineTransform();

                at.translate(0, sizeY);

                for (int i = 0; i < VERTICAL_SMALL_KANA_CHARS.length; i++) {

                    if (code == VERTICAL_SMALL_KANA_CHARS[i][0]) {

                        final FontRenderContext frc2
                            = ((Graphics2D) graphics).getFontRenderContext();

                        final GlyphVector gv1 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { code });
                        final GlyphVector gv2 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { VERTICAL_SMALL_KANA_CHARS[i][1] });

                        final GlyphMetrics gm1 = gv1.getGlyphMetrics(0);
                        final GlyphMetrics gm2 = gv2.getGlyphMetrics(0);

                        final Rectangle2D gb1 = gm1.getBounds2D();
                        final Rectangle2D gb2 = gm2.getBounds2D();

                        final double tx = gm2.getLSB() + gb2.getWidth() -
                                (gm1.getLSB() + gb1.getWidth());
                        
                        final double ty = -((gb2.getHeight() -
                                             gb1.getHeight()) / 2.0);

                        at.translate(tx, ty);

                        break;
                    }
                }

                for (int i = 0; i < VERTICAL_PUNCTUATION_CHARS.length; i++) {
                    
                    if (code == VERTICAL_PUNCTUATION_CHARS[i][0]) {

                        final FontRenderContext frc2
                            = ((Graphics2D) graphics).getFontRenderContext();

                        final GlyphVector gv1 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { code });
                        final GlyphVector gv2 = derivedFont
                                .createGlyphVector(frc2,
                                        new int[] { VERTICAL_PUNCTUATION_CHARS[i][1] });

                        final GlyphMetrics gm1 = gv1.getGlyphMetrics(0);
                        final GlyphMetrics gm2 = gv2.getGlyphMetrics(0);

                        final Rectangle2D gb1 = gm1.getBounds2D();
                        final Rectangle2D gb2 = gm2.getBounds2D();

                        at.translate(gm2.getLSB() + gb2.getWidth()
                                - (gm1.getLSB() + gb1.getWidth()),
                                -(gb2.getHeight() - gb1.getHeight()));

                        break;
                    }
                }

                if (rp != 0) {
                
                    at.translate(fm.getDescent(), 0);
                    at.rotate(1.5707963267948966);
                    at.translate(-sizeY, 0);
                    if (gp != 0) {
                        at.scale(1, -1);
                        at.translate(0, sizeX - fm.getDescent()
                                - fm.getDescent());
                    }
                    // With saved true, the second descent shift for turned characters is skipped;
                    // the rotated branches always apply it.
                    if (!saved) {
                        fm = graphics.getFontMetrics(font.deriveFont(
                                AffineTransform.getScaleInstance(sizeX, sizeY)));
                        at.translate(fm.getDescent(), 0);
                    }
                }
                
                if (rp != 0) {

                    at.scale(sizeY, sizeX);
                    
                } else {
                    
                    at.scale(sizeX, sizeY);
                }

                derivedFont = font.deriveFont(mode, at);

            } else {

                // Plain horizontal text uses a straight scale with the baseline at y = sizeY. A 24
                // by 24 request puts the baseline at 24 in a 36 by 36 canvas, leaving room below
                // it for descenders.
                fm = graphics.getFontMetrics(font.deriveFont(AffineTransform.
                        getScaleInstance(sizeX, sizeY)));

                at = new AffineTransform();
                
                at.translate(0, sizeY);
                at.scale(sizeX, sizeY);
                
                derivedFont = font.deriveFont(mode, at);
            }

        }

        graphics.setFont(derivedFont);

        // The static lock lets all instances draw only one glyph at a time. toChars and charCount
        // pass a code point above U+FFFF as a surrogate pair.
        synchronized (java_awt_Graphics_Lock) {
            final char[] chars = Character.toChars(code);
            graphics.drawChars(chars, 0, Character.charCount(code), 0, 0);
        }

        graphics.dispose();

        // size[0] and size[1] hold the glyph box and size[2] and size[3] the canvas; callers
        // subtract one from the other to compute offsets.
        size[0] = sizeX;
        size[1] = sizeY;
        size[2] = w;
        size[3] = h;

        // fm is the metric font measured last in the branch taken, so for turned characters in the
        // rotated branches it is the re-measured, axis-swapped one.
        fFontAscent = fm.getAscent();
        fFontDescent = fm.getDescent();
        fFontWidth = fm.charWidth(code);
        // A zero or negative advance width makes the call fail even though the image was drawn.
        if (fFontWidth <= 0) {

            throw new Exception("font image can't create: "
                    + Integer.toHexString(code).toUpperCase());
        }

        return temp;
    }

    /**
     * Loads a TrueType file and caches it by path in the static ttfFonts table. Because the method
     * is static synchronized, two threads cannot load or store the same path at once. A failed
     * load leaves no entry, so the next call tries again, and a missing file throws
     * FileNotFoundException.
     */
    private synchronized static Font createFont(final String path) throws Exception {
        
        GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getAvailableFontFamilyNames();
        Font newFont = (Font)ttfFonts.get(path);
        if (newFont == null) {
            FileInputStream fin = new FileInputStream(path);
            try {
                newFont = Font.createFont(
                        Font.TRUETYPE_FONT, fin);
                ttfFonts.put(path, newFont);
            } finally {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
        }
        return newFont;
    }
    
    /**
     * @param baseStr 文字列
     * @param pos 文字出力位置
     * @param encoding baseStr のエンコーディング
     * @param double_byte_character true の場合は Unicode のコードポイント、
     * false の場合はエンコード後のバイト列から得た文字コードを返します。
     * @return 文字コード
     */
    private int getCharCode(final String baseStr,
                            final int pos,
                            String encoding,
                            boolean double_byte_character) {
        //===================================================
        // [Variable Definition]
        //===================================================
        int code, i, counter;
        byte[] buf;
        char ch;
        //===================================================
        // [Internal Processing Functions]
        //===================================================

        code = -1;

        // Byte mode walks the encoded bytes counting characters, not bytes; a byte for which
        // chkctype returns non-zero is joined with the next byte. With bytes 41 82 A0 and 82 as a
        // lead byte, pos 0 gives 0x41 and pos 1 gives 0x82A0. A pos past the end returns the last
        // character's code, and an empty or unencodable string returns -1.
        if (!double_byte_character) {
            
            buf = null;
            try {
                // Re-encoding is skipped when both the string and the encoding equal those of the
                // previous call. A null encoding fails with NullPointerException in either branch.
                final boolean sameArea =
                    baseStr.equals(saveDataString) &&
                    encoding.equals(saveDataEncoding);
                buf = sameArea ?
                      saveDataBytes : baseStr.getBytes(encoding);
            } catch (final UnsupportedEncodingException exception) {
                buf = new byte[0];
            }
            i = 0;
            counter = 0;
            while (i < buf.length) {
                
                if (fDoubleByteCharacter.chkctype(buf[i],
                                                  0) != 0) {
                    
                    code = ((int) buf[i] & 255) <<  8 |
                           (int) buf[i + 1] & 255;
                    i++;

                } else {

                    code = (int) buf[i] & 255;
                }
                
                // The loop stops right after decoding the character at index pos, so code holds
                // that character.
                if (counter >= pos) {
                    
                    break;
                }
                
                i++;
                counter++;
            }
            // The memo is updated on every byte-mode call, including after an unsupported
            // encoding, when the empty array is stored.
            saveDataString = baseStr;
            saveDataBytes = buf;
            saveDataEncoding = encoding;
        } else {
            
            // Unicode mode: a high surrogate is combined with the following char and a low
            // surrogate with the preceding one, so either half of a pair, such as for U+20B9F,
            // yields the same code point. An unpaired surrogate yields its own value.
            ch = baseStr.charAt(pos);

            if (Character.isHighSurrogate(ch)) {
                
                code = baseStr.codePointAt(pos);

            } else if (Character.isLowSurrogate(ch)) {
                
                code = baseStr.codePointBefore(pos + 1);

            } else {
                
                code = (int) ch;
            }
        }

        return code;
    }

    /**
     * 作成したフォントイメージを取得します。
     * 
     * @return 1ビット/ピクセルのフォントイメージです
     */
    public byte[] getFontImage() {
        return fFontImage;
    }

    /**
     * フォントイメージの幅と高さを取得します。
     * 
     * @return 出力ビットイメージの幅と高さを格納する配列です。
     */
    public double[] getFontImageSize() {
        // Both size getters report zeros when no image exists, such as after a failed
        // createFontImage.
        return fFontImage != null ? fFontImageSize : new double[] { 0.0, 0.0 };
    }

    /**
     * フォントイメージのオリジナルの矩形ｻｲｽﾞ論理ｻｲｽﾞの配列を取得します。
     * 
     * @return フォントイメージのオリジナルの矩形ｻｲｽﾞの幅と高さを
     * 格納する配列です。
     */
    public double[] getOriginalFontImageSize() {
        return fFontImage != null ? fFontImageSize2 : new double[] { 0.0, 0.0 };
    }

    /**
     * フォントイメージの位置を取得します。
     * 
     * @return シフト値が格納されたPositionオブジェクトです。
     */
    public Position getFontOffset() {
        // Returns a zero offset before the first createFontImage call.
        return (fFontOffset != null) ? fFontOffset : new Position(0, 0);
    }

    /**
     * 文字フォント上部から基線位置までの距離を得ます。
     * 
     * @return 文字フォント上部から基線位置までの長さです。
     */
    public double getFontAscent() {
        return fFontAscent;
    }

    /**
     * 文字フォント基線より下のの距離です。
     * 
     * @return 文字フォント基線より下の長さです。
     */
    public double getFontDescent() {
        return fFontDescent;
    }

    /**
     * @return 文字フォントの幅です。
     */
    public double getFontWidth() {
        return fFontWidth;
    }

   /**
    * フォントイメージからBitmapImageのインスタンスを生成して取得します。
    *
    * @return フォントイメージから生成されたBitmapImageオブジェクトです。
    * @exception Exception フォントイメージが生成されていない場合、もしくはフォントイメージ取得中にI/Oエラーが発生した場合
    */
    public BitmapImage getBitmapImage() throws Exception {
        //===================================================
        // [Variable Definition]
        //===================================================
        int w, h;
        int tableSize;
        int dataSpan;
        int alignedDataSpan;
        byte[] tableData;
        byte[] alignedData;
        ByteArrayOutputStream baos;
        LittleEndianDataOutputStream leos;
        //===================================================
        // [Internal Processing Functions]
        //===================================================
        

        if (fFontImage == null) {
            
            throw new Exception("font image not created");
        }

        // Converts the current image into a BMP byte stream, truncating the stored sizes to int.
        // The stream has a two-entry palette, rows padded to 4 bytes and bottom-up row order.
        w = (int) fFontImageSize[0];
        h = (int) fFontImageSize[1];
        
        // 1行のバイト数と、4バイト境界に揃えた1行のバイト数
        dataSpan = ((w + 7) & 0xfff8) / 8;
        // dataSpan is the whole-byte row length of the stored image, and alignedDataSpan is that
        // length rounded up to a multiple of 4. For width 20: (27 & 0xfff8) / 8 = 3 bytes, and (3
        // + 3) & 0xfffc = 4 bytes.
        alignedDataSpan = ((((w + 7) & 0xfff8) / 8) + 3) & 0xfffc;

        tableData = getFontImage();
        alignedData = new byte[alignedDataSpan * h];
        
        // BMP はボトムアップのため行を逆順に並べる
        for (int y = 0; y < h; y++) {
        	// Stored row 0 becomes the last row of the BMP data, and the padding bytes stay zero.
        	System.arraycopy(tableData, y * dataSpan, alignedData, (h - y - 1) * alignedDataSpan, dataSpan);
        }

        baos = new ByteArrayOutputStream();
        leos = new LittleEndianDataOutputStream(baos);

        try {

            // The file size is 14 for the file header, 40 for the info header and 8 for two 4-byte
            // palette entries, plus the pixel data. The data offset written below is the same sum
            // without the data, 62.
            tableSize = 14 + 40 + (2 * 4) + alignedData.length;

            // BITMAPFILEHEADER
            leos.write(new byte[] { 66, 77 });
            leos.writeInt(tableSize);
            leos.writeShort(0);
            leos.writeShort(0);
            leos.writeInt(14 + 40 + (2 * 4));
            
            // BITMAPINFOHEADER
            leos.writeInt(40);
            leos.writeInt(w);
            // A positive height marks bottom-up order, matching the reversed rows. The remaining
            // fields give one plane, one bit per pixel, no compression, zero image size and
            // resolution, and two palette entries used.
            leos.writeInt(h);
            leos.writeShort(1);
            leos.writeShort(1);
            leos.writeInt(0);
            leos.writeInt(0);
            leos.writeInt(0);
            leos.writeInt(0);
            leos.writeInt(2);
            leos.writeInt(0);
            
            
            // RGBQUAD
            leos.write(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff });
            // The entry above is palette index 0, white, and this one is index 1, black; each is
            // stored blue, green, red, reserved.
            leos.write(new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 });
            
            leos.write(alignedData);

        } finally {

            leos.close();
            
        }
    
        // The stream is fully written and closed before its bytes are taken.
        return new BitmapImage(baos.toByteArray());
    }

    /**
     * Snapshot of one createFontImage result as stored in CHIMG_CHACHE_MAP. The fields hold the
     * same references the instance fields had, so cached arrays must be treated as read-only.
     */
    private static class CharImageChache {
        
        private double fFontAscent;
        private double fFontDescent;
        private double fFontWidth;
        private int fontImageType;
        private double[] fFontImageSize;
        private double[] fFontImageSize2;
        private byte[] fFontImage;
        private Position fFontOffset;
    }
}
