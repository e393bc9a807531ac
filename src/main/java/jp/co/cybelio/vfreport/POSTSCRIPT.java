/*
 * Writes report pages as PostScript. initPrinter reads the driver properties and an optional SPD
 * device file. startDocument writes the job header and an optional PJL wrapper, and each pageOut
 * or pageLayerOut writes the page-device setup before drawing watermark, boxes, bitmaps, lines,
 * barcodes, texts and fields through the shared VfrPOSTSCRIPTDriver. Settings already sent are
 * cached in the fCur fields, so a command is repeated only when a form changes it. Text goes
 * through one of three writers, chosen by encoding and by the configured PostScript fonts, with
 * font embedding delegated to a POSTSCRIPTFontManager; some graphic objects are rasterized instead
 * of painted.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import jp.co.cybelio.component.BasicPropText;
import java.io.File;
import jp.c2software.documentparser.fonts.resource.FixedFontResourceManager;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.fontfile.postscript.util.EncodeUtil;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ThaiFormatConverter;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.image.JpegImage;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.BitSet;
import java.util.List;
import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.chart.BasicPropChart;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.JavaGraphics;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * PostScript形式出力用アプリケーションドライバクラスです。
 */
public class POSTSCRIPT extends VfrPrintDriver
{
	public final static String cvsid = "$Revision: 8.28 $";
	/**
	 * Resolution used until initPrinter reads the configured one; at 400 dpi the 0.18 default of
	 * metricsRatio equals 72/400.
	 */
	public static int DEFAULT_RESOLUTION = 400;

	/**
	 * Receives every piece of PostScript output; it is created in initPrinter, so every drawing
	 * and setup method needs initPrinter to have run first.
	 */
	protected VfrPOSTSCRIPTDriver fDriver;
	protected DriverProperties fProps;

	/**
	 * Dots per inch behind every coordinate conversion; initPrinter takes it from the properties,
	 * and the first resolution listed in an SPD file overrides it when that entry parses as an
	 * integer.
	 */
	protected int fResolution = DEFAULT_RESOLUTION; // 解像度

	/**
	 * When true, '=', '(' and ')' in vertical text are turned 270 degrees by both the byte-based
	 * and the Unicode text writers.
	 */
	protected boolean fdirhanKind = true; // 文字方向(横))

	/**
	 * When true, the vertical text writers move certain full-width punctuation toward the upper
	 * right by two thirds of a cell.
	 */
	protected boolean fdirKind = false; // 文字方向 (縦) バナーページ用
	protected int fCassetteOnForm;
	protected int fDirection;
	protected int fPaperSize;
	protected int fMinifyMode;
	protected int fDuplexMode;
	protected int fDuplexMargin;

	/**
	 * Indexed by paper size in baseKeisan to get the vertical origin shift at 400 dpi; entry 7 is
	 * also overwritten by each text writer from the next field of fAdjust.
	 */
	protected int adjust[] = { 689, 901, 1306, 1868, 1134, 1601, 934, -66, -66 };
	// AdjustProperty用 {0:全調整値,1:A3調整,2:A4調整,3:A5調整,4:B4調整,5:B5調整,6:Legal調整,7:P/T調整,8:罫下調整 }

	protected int fCurPaperSize;
	/**
	 * Page geometry last sent with putPageSize; initPrinter sets these to -1 so the first page
	 * always sends a size, whatever the form holds.
	 */
	protected int fCurDirection;
	protected int fCurRenL;
	protected int fCurRenW;
	protected int fCurMinifyMode;
	protected double fCurFreeL; // 配置指定用
	protected double fCurFreeW; // 配置指定用

	/**
	 * source Rectangle を dest Rectangle からはみ出させるかどうか.
	 */
	protected boolean OVER_RAY = false;

	protected String fBitmapEncode; // Image出力property
	protected String fBitmapString; // Image出力property
	protected String fJpegBitmapString; // Image出力property
	/**
	 * The data-size limits and template strings in this group are only read in initPrinter and
	 * handed out through the getters; this class itself passes fBitmapString and fBitmapEncode
	 * straight to the image writers.
	 */
	protected int fImageInDictDataSize; // 段区切りなしのImage出力用property
	protected String fImageInDictBitmapString; // 段区切りなしのImage出力用property
	protected String fJpegInDictBitmapString; // 段区切りなしのImage出力用property
	protected int fTilingImageInDictDataSize; // タイリングパターンのイメージ出力用property
	protected String fTilingImageInDictBitmapString; // タイリングパターンのイメージ出力用property
	protected int fShadingImageInDictAreaSize; // シェーディングパターンのイメージ出力用property
	protected String fShadingImageInDictBitmapString; // シェーディングパターンのイメージ出力用property

	/**
	 * Set once the box paint patterns are registered with the driver, so registration happens at
	 * most once; nothing in this class clears it again.
	 */
	protected boolean fCurBoxRegisterPaint = false;
	/**
	 * 四角形の補正
	 */
	protected boolean Rectangular_Revision = true;

	/**
	 * 四角形補正実装ON/OFF defaulttrue
	 */
	protected boolean AdjustmentCorner = true;

	/**
	 * Line state last written; initLineStatus and initBoxStatus reset it to -1 so the next line or
	 * box writes its width, kind and colour again.
	 */
	protected int fCurLineColor;
	protected int fCurLineKind;
	protected int fCurLineWidth;

	/**
	 * Text state last written by setAtt or the colour logic; initTextStatus resets it to -1 at the
	 * start of each batch of texts.
	 */
	protected int fCurTextHDot;
	protected int fCurTextWDot;
	protected int fCurTextKind;
	protected int fCurTextHanKind;
	protected int fCurTextBright;
	protected int fCurTextBold;
	protected int fCurTextnItalicAdjX;
	protected int fCurTextHanZen;
	protected int fCurTextRoll;
	protected int fCurTextDir;
	protected int fCurTextColor;

	/**
	 * The last font-selection command written by setAtt; a command equal to it is not written
	 * again.
	 */
	protected String fCurMsg = "";

	protected int count = 0; // Xpngconv用のカウンタ

	protected int fencode; // 暗号化フラグ

	protected int fPageSetupDuplex = 0; // 用紙のフロントまたはバック

	/**
	 * Page height in dots from baseKeisan; text, box and image writers subtract y from it because
	 * the PostScript origin is at the bottom of the page.
	 */
	protected int fnDotY; // font
	protected int fnSizeY; // font
	protected int fnSizeX; // font
	protected int fnWidth; // font

	/**
	 * Vertical origin shift in dots from baseKeisan, added to every output y.
	 */
	protected int fnAdjustY; // font

	/**
	 * Horizontal origin shift in dots from baseKeisan, added to every output x.
	 */
	protected int fnAdjustX; // font

	/**
	 * Shadow offset in dots for the current character, derived from the character width and the
	 * fnShadowRatio percentage.
	 */
	protected int fnShadowWidth; // font
	protected int fnShadowRatio; // font

	/**
	 * Copy count read by formSetup from the main form.
	 */
	protected int fnCopyCnt; // 印刷枚数

	/**
	 * Page counter incremented by pageOutStart and handed to the driver as the page number;
	 * endDocument passes its final value to putAllPage.
	 */
	protected int fpageNo = 0; // パーシャルフォームページナンバー

	protected int fnRenL = 0; // 0@Text用
	protected int fnRenW = 0; // 0@Text用

	/**
	 * Free paper sizes from the main form, with the longer side kept in fnFreeL.
	 */
	protected double fnFreeL = 0.0; // 0@Formtonly用
	protected double fnFreeW = 0.0; // 0@Formtonly用

	protected boolean fColor = false;
	protected boolean fnShadow = false;

	/**
	 * Bytes of the character being converted; dirStringKigou and both ConvertStr2PsStr methods
	 * read and write these as shared state.
	 */
	protected byte c1;
	protected byte c2;

	/**
	 * Escaped results of ConvertStr2PsStrZen (lead byte and trail byte) and of ConvertStr2PsStrHan
	 * (textdata only).
	 */
	protected String textdata;
	protected String textdata2;

	protected int fOutPut = 0; // 出力先指定
	/**
	 * Staple value for the next page setup; -1 means nothing is sent.
	 */
	protected int fnStaple = 0; // ステイプル
	protected int fnSort = 0; // ソート
	/**
	 * Starts at 0 and is set to -1 after the first page setup, so the SPD punch branch runs only
	 * once per job.
	 */
	protected int fnPunch = 0; // パンチ

	/**
	 * Sides written since the last duplex setup; resetPrinter adds a dummy page when it is odd.
	 */
	protected int fDuplexPageCount = 0; // デュプレックスのページカウント

	/**
	 * The font name fields are filled in initPrinter; a comma-separated property gives two names,
	 * and a missing second name is taken from the part of the default after its comma.
	 */
	public String fFontName = ""; // 英数フォント名称
	public String fHanFontName = ""; // 和文フォント名称
	public String MinFont = ""; // 英数明朝体
	public String GoFont = ""; // 英数ゴシック体
	public String HanFont = ""; // 和文ゴシック体
	public Color pagecolor = Color.white; // ページ カラー
	public String fpropFontName = ""; // プロポーショナルフォント名称
	public String fHanFont_Times = ""; // 和文フォントTimesRoman
	public String fHanFont_Helvetica = ""; // 和文フォントHelvetica
	public String propMinFont = ""; // PropFont明朝体
	public String propGoFont = ""; // PropFontゴシック体
	public String HanFont_Courier = ""; // 和文フォントCourier
	public String HanFont_OCRB = ""; // 和文フォントOCRB
	public String HanFont_Times = ""; // 和文フォントTimesRoman
	public String HanFont_Helvetica = ""; // 和文フォントHelvetica
	public String fHanKanaFont_Courier = ""; // ハンカナフォントCourier

	/**
	 * Horizontal shear written into the font matrix for italic text; initPrinter replaces it with
	 * the ItalicAngle property.
	 */
	public int fItalicAdjX = 18;

	/**
	 * -1 when the LineCap or LineJoin property is absent; handed to the graphics layer through
	 * getEndCap and getLineJoin.
	 */
	private int linecap = -1; // ラインキャップ
	private int linejoin = -1; // ラインジョイン

	/**
	 * Comma-separated adjustment list; each text draw call removes one field and parses it into
	 * adjust[7].
	 */
	protected String fAdjust = ""; // 根本調整値
	protected boolean fHanCentering = true; // 和文フォントのセンタリング
	protected boolean fCopyForm; // 入れ子のユーザフォーム用
	protected int fHWResolution = 400; // HW解像度(Inch)

	/**
	 * Handed, together with a line width, to setLineConfig2 before texts are drawn.
	 */
	protected String fOutline = "0.1"; // 中抜き文字の線幅
	/**
	 * initPrinter replaces these with the LineDash properties and turns commas into spaces, so
	 * "7,6" becomes "7 6" for setdash.
	 */
	protected String[] fLD = { "7,6", "14,10", "22,15", "22,5,5,5", "22,5,5,5,5,5" }; // 点線setdash()パラメータ

	/**
	 * Main form for which duplex was last set up; while it is null the next page always sets up
	 * duplex.
	 */
	protected MainFormAccess fCurrentForm;

	/**
	 * Bit mask handed to ifBreakDuplex when the main form may have changed; zero disables duplex
	 * setup after the first page.
	 */
	protected int fDuplexBreaker; // デュプレックスブレイカーの位置 bit ON:ブレイク OFF:ブレイクさせない
	/**
	 * Margin handed to ifBreakDuplex along with the breaker mask.
	 */
	protected int fDuplexBreakMargin; // デュプレックスブレイク時のマージン
	private static final int fDuplexChack = 2046; // 11111111110

	/**
	 * 用紙切り替え時に改ページを出すかどうかの設定 defaultFalse
	 */
	protected boolean fEjectOnDuplexSetup;

	/**
	 * When true GetGrayScaleString uses its rounded table, otherwise a plain percent-to-fraction
	 * conversion.
	 */
	protected boolean fRoundGrayScale;
	/**
	 * When true the fixed-pitch writer raises the baseline by an eighth of the cell height.
	 */
	protected boolean fAdjustFixedPitchText;

	/**
	 * Collate fallback when the sort value has no SPD or device mapping: 0 and 1 send
	 * putCollate(false) and putCollate(true), any other value sends nothing.
	 */
	protected int fDefaultSort;
	/**
	 * These constant groups encode the PageDevice properties read in initPrinter; the setup code
	 * switches on them, and 0 in each group means the feature is not written.
	 */
	protected static final int DICT_COLLATE_NONE = 0;
	protected static final int DICT_COLLATE_COLLATE = 1;
	protected static final int DICT_INPUT_SLOT_NONE = 0;
	protected static final int DICT_INPUT_SLOT_INPUTATTRIBUTES = 1;
	protected static final int DICT_INPUT_SLOT_XJXSETTRAYSEL = 2;
	protected static final int DICT_OUTPUT_BIN_NONE = 0;
	protected static final int DICT_OUTPUT_BIN_OUTPUTATTRIBUTES = 1;
	protected static final int DICT_MEDIA_COLOR_NONE = 0;
	protected static final int DICT_MEDIA_COLOR_MEDIACOLOR = 1;
	protected static final int DICT_MEDIA_TYPE_NONE = 0;
	protected static final int DICT_MEDIA_TYPE_MEDIATYPE = 1;
	protected static final int DICT_MEDIA_TYPE_XJXSETMEDIATYPE = 2;

	/**
	 * Page装飾用PageDeviceの出力フラグ
	 */
	protected int fDictCollate = DICT_COLLATE_COLLATE;

	/**
	 * Page装飾用PageDeviceの出力フラグ
	 */
	protected int fDictInputSlot = DICT_INPUT_SLOT_INPUTATTRIBUTES;

	/**
	 * Page装飾用PageDeviceの出力フラグ
	 */
	protected int fDictOutputBin = DICT_OUTPUT_BIN_OUTPUTATTRIBUTES;

	/**
	 * Page装飾用PageDeviceの出力フラグ
	 */
	protected int fDictMediaColor = DICT_MEDIA_COLOR_NONE;

	/**
	 * Page装飾用PageDeviceの出力フラグ
	 */
	protected int fDictMediaType = DICT_MEDIA_TYPE_NONE;

	/**
	 * Page装飾用PageDeviceを使用する場合の用紙タイプの設定
	 */
	protected String fDictPaperType = null;

	/**
	 * コピー枚数
	 */
	protected int fCurCopyCnt = -99;

	/**
	 * ソートの指定
	 */
	protected int fCurSort = -99;

	/**
	 * The fCur device settings start at -99 or null so they differ from any real value and the
	 * first page setup writes them; in fCurTray, -1 also means manual feed was last selected.
	 */
	protected int fCurTray = -99;

	protected int fCurOutputBin = -99;

	protected String fCurMediaColor = null;

	protected String fCurMediaType = null;

	protected int fCurPaperType = -99;

	/**
	 * Punch value read from the main form by formSetup.
	 */
	protected int fPunch = -1; // None Registered

	/**
	 * From the PunchDeviceCommand property; when not -1 it forces one putPunch on the first page
	 * setup and is then set to -1.
	 */
	protected int fproPunch = -1; // None Registered

	/**
	 * Handed to putInputAttributes together with the tray device number; -1 when the property is
	 * absent.
	 */
	protected int fTrayCompulsion = -1; // None Registered

	/**
	 * Enables the PJL wrapper in startDocument from the EnableSetPJL property.
	 */
	protected boolean fPJL = false;

	/**
	 * Records that startDocument actually opened the PJL wrapper, so endDocument closes it.
	 */
	protected boolean fCurPJL = false;

	// /////////////////////////////////
	// コメント出力/ノンコメント出力
	// /////////////////////////////////
	protected boolean fOutputDeviceComment = false;
	/**
	 * Banner state of the previous page; a switch between banner and normal pages re-sends copies
	 * and collate in the non-SPD setup path.
	 */
	protected boolean fPrevFormIsBanner = false;

	/**
	 * Points per dot, 72 divided by the resolution; initPrinter recomputes it and the graphics
	 * layer receives it through writeContents.
	 */
	double metricsRatio = 0.18;

	/**
	 * Image, pattern and shading collections shared with both graphics objects created in
	 * writeContents.
	 */
	private Vector commonImages = new Vector();
	private Vector tilingPatterns = new Vector();
	private Vector shadingPatterns = new Vector();
	private Vector imageObjects = new Vector();
	private int tilingPatternNum = 0;
	private int shadingPatternNum = 0;
	private int imageObjectNum = 0;

	/**
	 * Parsed SPD device file, or null when SPDFileName is empty or the reader could not be
	 * constructed.
	 */
	private SPDReader spd;

	/**
	 * SPDファイル名
	 */
	public String fSPDFileName = "";

	/**
	 * 入力PSエラー時に新たに加えるエラー用コメント（その2）
	 */
	public String fSPDComout = "";

	/**
	 * 根本マージン部分の出力用（フォントセッティングコマンド（ページ操作コマンド）より前に出力する）
	 */
	public byte[] fInitialOut = null;

	/**
	 * 根本マージン部分の出力用（ページ終了コマンドより後で終了コマンドより前に挿入する。リピートイメージなどを後から重ねたい場合などにおすすめ）
	 */
	public byte[] fFinalOut = null;

	/**
	 * 根本マージン部分の出力用（initialOutに加えてページ単位の先頭に挿入する「場所が違うだけ」）
	 */
	public byte[] fPageStartOut = null;

	/**
	 * 根本マージン部分の出力用（finalOutに加えてページ単位の終了に挿入する「場所が違うだけ」）
	 */
	public byte[] fPageEndOut = null;

	/**
	 * PSFont出力の際のImage出力（文字列の代わりに）
	 */
	protected int fImageMode;

	/**
	 * PSFont出力の際のImage出力（文字列の代わりに）判定用フラグ
	 */
	private boolean imageMode = false;
	/**
	 * Off when the UsePFontImage property is anything but "True", which stops isPaintableText from
	 * rasterizing text.
	 */
	protected boolean fUsePFontImage = true;

	/**
	 * PSFont出力の際のImage出力用のpropFont
	 */
	protected BasicPropText imageTextProp = null;

	/**
	 * True until the first layer of a page has written the page setup in pageLayerOut;
	 * pageOutStart sets it again for each page.
	 */
	private boolean firstLayer = true;

	/**
	 * PSフォント設定
	 */
	protected java.util.ArrayList fPSFonts = null;

	/**
	 * PSフォント出力管理用オブジェクト
	 */
	protected POSTSCRIPTFontManager psFontManager = null;

	/**
	 * 現在の末尾パターンと対応する情報が含まれているMainFormへの参照。
	 */
	protected MainFormAccess lastMainForm = null;

	/**
	 * ステイプル値の単位 (0:通常  1:度)
	 */
	protected int fStapleUnit = 0;

	/**
	 * 固定ピッチ時の幅計算用フラグ
	 * true:切捨て、false:四捨五入 (デフォルト false＝四捨五入)
	 */
	protected boolean fFixedPitchRoundDown = false;

	/**
	 * プロポーショナルフォント使用時に倍ピッチでの計算をするかどうかのフラグ
	 */
	protected boolean fUseDoublePitchForProportionalFont = false;

	/**
	 * GIDで扱うフォントの一覧
	 */
	private ArrayList<String> fGIDFonts = new ArrayList<String>();

	/**
	 * fixedPitch関連処理の互換性を保つためのプロパティ
	 */
	protected boolean fFixedPitchTextV6Compatible = false;

	/**
	 * styleと、defaultStyleがついたフォントを新たに使用する場合のフラグ
	 */
	protected boolean fUseStyleFonts = false;

	/**
	 * PSフォントキャッシュ使用のon/off
	 */
	protected int fPSFontCash;
	/**
	 * Value of UsePSFontCache that makes getPSFontsFromProperty pass each file's modification time
	 * to the resource cache.
	 */
	private final static int FONT_CASH_DAY_MODE = 1;

	/**
	 * CompatibleCornerCutRectangleプロパティ
	 */
	private boolean fCompatibleCornerCutRectangle = true;

	/**
	 * 画像名の管理用
	 */
	private java.util.HashMap<String, Integer> fImgNameHash;

	/**
	 * CompatibleJudgeImageTypeプロパティ
	 * image()関連コマンドの共通判定フラグ
	 */
	private boolean fCompatibleJudgeImageType = false;

	/**
	 * CompatiblePaperSizeプロパティ
	 */
	private boolean fCompatiblePaperSize;

	int imageIndex = 0;

	@Override
	public String getName()
	{
		// Also the section name for every property lookup in initPrinter.
		return "POSTSCRIPT";
	}

	@Override
	public void initPrinter(VfrSpooler pSpooler, DriverProperties cProps)
	{
		// Everything below reads from the properties under this driver's name, with the defaults
		// of VfrPOSTSCRIPTDriver where the driver class gives them.
		fDriver = new VfrPOSTSCRIPTDriver(pSpooler);
		fProps = cProps;
		fResolution = fProps.getResolution(); // 解像度

		fBitmapEncode = fProps.getProperty(getName(), "BitmapEncode",
				VfrPOSTSCRIPTDriver.DEFAULT_IMAGE_ENCODE);
		fBitmapString = fProps.getProperty(getName(), "BitmapString",
				VfrPOSTSCRIPTDriver.DEFAULT_IMAGE_STRING);
		fJpegBitmapString = fProps.getProperty(getName(), "JpegBitmapString",
				VfrPOSTSCRIPTDriver.DEFAULT_JPEG_STRING);
		fImageInDictDataSize = fProps.getProperty(getName(),
				"ImageInDictDataSize", 65536);
		fImageInDictBitmapString = fProps.getProperty(getName(),
				"ImageInDictBitmapString",
				VfrPOSTSCRIPTDriver.DEFAULT_IMAGE_IN_DICT_STRING);
		fJpegInDictBitmapString = fProps.getProperty(getName(),
				"JpegInDictBitmapString",
				VfrPOSTSCRIPTDriver.DEFAULT_JPEG_IN_DICT_STRING);
		fTilingImageInDictDataSize = fProps.getProperty(getName(),
				"TilingImageInDictDataSize", 65536);
		fTilingImageInDictBitmapString = fProps.getProperty(getName(),
				"TilingImageInDictBitmapString",
				VfrPOSTSCRIPTDriver.DEFAULT_TILING_IMAGE_IN_DICT_STRING);
		fShadingImageInDictAreaSize = fProps.getProperty(getName(),
				"ShadingImageInDictAreaSize", 1000000);
		fShadingImageInDictBitmapString = fProps.getProperty(getName(),
				"ShadingImageInDictBitmapString",
				VfrPOSTSCRIPTDriver.DEFAULT_SHADING_IMAGE_IN_DICT_STRING);

		fFontName = fProps.getProperty(getName(), "FontName",
				VfrPOSTSCRIPTDriver.DEFAULT_FONTNAME); // 英数フォント指定
		fHanFontName = fProps.getProperty(getName(), "HanFontName",
				VfrPOSTSCRIPTDriver.DEFAULT_HANFONTNAME); // 和字フォントの指定
		fAdjust = fProps.getProperty(getName(), "Adjust",
				VfrPOSTSCRIPTDriver.DEFAULT_ADJUST); // 根本調整値
		fnShadowRatio = fProps.getProperty(getName(), "ShadowWidth",
				VfrPOSTSCRIPTDriver.DEFAULT_SHADOWRATIO); // font

		fHWResolution = fProps.getProperty(getName(), "HWResolution",
				VfrPOSTSCRIPTDriver.DEFAULT_RESOL);
		fOutline = fProps.getProperty(getName(), "OutlineWidth",
				VfrPOSTSCRIPTDriver.DEFAULT_OUTLINE);
		fHanCentering = fProps.getProperty(getName(), "HanCentering",
				VfrPOSTSCRIPTDriver.DEFAULT_HANCEN);

		fItalicAdjX = fProps.getProperty(getName(), "ItalicAngle",
				VfrPOSTSCRIPTDriver.DEFAULT_ITALIC);
		fLD[0] = fProps.getProperty(getName(), "LineDash1",
				VfrPOSTSCRIPTDriver.DEFAULT_LD1);
		fLD[1] = fProps.getProperty(getName(), "LineDash2",
				VfrPOSTSCRIPTDriver.DEFAULT_LD2);
		fLD[2] = fProps.getProperty(getName(), "LineDash3",
				VfrPOSTSCRIPTDriver.DEFAULT_LD3);
		fLD[3] = fProps.getProperty(getName(), "LineDash4",
				VfrPOSTSCRIPTDriver.DEFAULT_LD4);
		fLD[4] = fProps.getProperty(getName(), "LineDash5",
				VfrPOSTSCRIPTDriver.DEFAULT_LD5);

		fDuplexBreaker = fProps.getProperty(getName(), "DuplexBreaker",
				fDuplexChack);
		fDuplexBreakMargin = fProps.getProperty(getName(),
				"DuplexBreakMargin", 0);

		fEjectOnDuplexSetup = fProps.getProperty(getName(),
				"EjectOnDuplexSetup", false);
		fRoundGrayScale = fProps.getProperty(getName(), "RoundGrayScale", true);
		fAdjustFixedPitchText = fProps.getProperty(getName(),
				"AdjustFixedPitchText", true);
		fDefaultSort = fProps.getProperty(getName(), "DefaultSort", 0);
		fproPunch = fProps.getProperty(getName(), "PunchDeviceCommand", -1);
		fTrayCompulsion = fProps.getProperty(getName(), "TrayCompulsion", -1);
		fPJL = fProps.getProperty(getName(), "EnableSetPJL", false);

		fOutputDeviceComment = fProps.getProperty(getName(),
				"OutputDeviceComment", false);

		fHanKanaFont_Courier = fProps.getProperty(getName(),
				"HanKanaFont_Courier", "");

		// The -1 values make the first pageOut send a page size whatever the form holds.
		fCurPaperSize = -1;
		fCurDirection = -1;
		fCurRenL = -1;
		fCurRenW = -1;
		fCurMinifyMode = -1;

		this.fStapleUnit = fProps.getProperty(getName(), "StapleUnit", 0);
		this.fFixedPitchRoundDown = fProps.getProperty(getName(),
				"FixedPitchRoundDown", false);

		/**
		 * PageDevice:Collate
		 */
		if (fProps.getProperty(getName(), "PageDeviceCollate", "Collate")
				.equalsIgnoreCase("Collate"))
		{
			this.fDictCollate = DICT_COLLATE_COLLATE;
		}
		else
		{
			this.fDictCollate = DICT_COLLATE_NONE;
		}

		/**
		 * PageDevice:InputAttributes,XJXsettraysel
		 */
		String inputAttributes = fProps.getProperty(getName(),
				"PageDeviceInputAttributes", "True");
		// Only True and XJXsettraysel select an input-slot mode; any other value, compared without
		// case, turns input-slot output off.
		if (inputAttributes.equalsIgnoreCase("True"))
		{
			this.fDictInputSlot = DICT_INPUT_SLOT_INPUTATTRIBUTES;
		}
		else if (inputAttributes.equalsIgnoreCase("XJXsettraysel"))
		{
			this.fDictInputSlot = DICT_INPUT_SLOT_XJXSETTRAYSEL;
		}
		else
		{
			this.fDictInputSlot = DICT_INPUT_SLOT_NONE;
		}

		/**
		 * PageDevce:OutputBin
		 */
		String outputBin = fProps.getProperty(getName(),
				"PageDeviceOutputBin", "OutputAttributes");
		if (outputBin.equalsIgnoreCase("OutputAttributes"))
		{
			this.fDictOutputBin = DICT_OUTPUT_BIN_OUTPUTATTRIBUTES;
		}
		else
		{
			this.fDictOutputBin = DICT_OUTPUT_BIN_NONE;
		}

		/**
		 * PageDeviceMediaColor
		 */
		String mediaColor = fProps.getProperty(getName(),
				"PageDeviceMediaColor", "");
		// Only the value True turns media-colour output on; an empty or absent property turns it
		// off.
		if (mediaColor.equalsIgnoreCase("True"))
		{
			this.fDictMediaColor = DICT_MEDIA_COLOR_MEDIACOLOR;
		}
		else
		{
			this.fDictMediaColor = DICT_MEDIA_COLOR_NONE;
		}

		/**
		 * PageDeviceMediaType
		 */
		String mediaType = fProps.getProperty(getName(), "PageDeviceMediaType",
				"");
		if (mediaType.equalsIgnoreCase("MediaType"))
		{
			this.fDictMediaType = DICT_MEDIA_TYPE_MEDIATYPE;
		}
		else if (mediaType.equalsIgnoreCase("XJXsetmediatype"))
		{
			this.fDictMediaType = DICT_MEDIA_TYPE_XJXSETMEDIATYPE;
		}
		else
		{
			this.fDictMediaType = DICT_MEDIA_TYPE_NONE;
		}

		/**
		 * PageDevicePaperType
		 */
		this.fDictPaperType = fProps.getProperty(getName(),
				"PageDevicePaperType", "None"); // デフォルト Noneが指定される
		// Upper-cased so pageOut and pageLayerOut can compare against NONE, MEDIATYPE, MEDIACLASS
		// and OTHER regardless of how the property was written.
		this.fDictPaperType = this.fDictPaperType.toUpperCase(); // 大文字に変換

		fpropFontName = fProps.getProperty(getName(), "PropFontName",
				VfrPOSTSCRIPTDriver.DEFAULT_FONTNAME); // PropFont用
		fHanFont_Times = fProps.getProperty(getName(), "HanFont_Times",
				"Times-Roman");
		fHanFont_Helvetica = fProps.getProperty(getName(), "HanFont_Helvetica",
				"Helvetica");

		// 英数フォントの指定
		if (fFontName.indexOf(",") > -1)
		{
			this.MinFont = fFontName.substring(0, fFontName.indexOf(","));
			this.GoFont = fFontName.substring(fFontName.indexOf(",") + 1);
		}
		else
		{
			this.MinFont = fFontName;
			this.GoFont = VfrPOSTSCRIPTDriver.DEFAULT_FONTNAME.substring(
					VfrPOSTSCRIPTDriver.DEFAULT_FONTNAME.indexOf(",") + 1);
		}

		// PropFont用
		if (fpropFontName.indexOf(",") > -1)
		{
			this.propMinFont = fpropFontName.substring(0,
					fpropFontName.indexOf(","));
			this.propGoFont = fpropFontName
					.substring(fpropFontName.indexOf(",") + 1);
		}
		else
		{
			this.propMinFont = fpropFontName;
			this.propGoFont = VfrPOSTSCRIPTDriver.DEFAULT_PROPFONTNAME
					.substring(VfrPOSTSCRIPTDriver.DEFAULT_PROPFONTNAME
							.indexOf(",") + 1);
		}

		// 和文フォントの指定
		if (fHanFontName.indexOf(",") > -1)
		{
			this.HanFont_Courier = fHanFontName.substring(0,
					fHanFontName.indexOf(","));
			this.HanFont_OCRB = fHanFontName
					.substring(fHanFontName.indexOf(",") + 1);
		}
		else
		{
			// Courier系フォントがデフォルト
			HanFont_Courier = fHanFontName;
			HanFont_OCRB = VfrPOSTSCRIPTDriver.DEFAULT_HANFONTNAME.substring(
					VfrPOSTSCRIPTDriver.DEFAULT_HANFONTNAME.indexOf(",") + 1);
		}

		// 和文フォントの指定 Default値はCourier系
		HanFont = HanFont_Courier; // 和文Courier系フォント
		HanFont_Times = fHanFont_Times; // 和文フォントTimesRoman
		HanFont_Helvetica = fHanFont_Helvetica; // 和文フォントHelvetica

		linecap = fProps.getProperty(getName(), "LineCap", -1); // ラインキャップ
		linejoin = fProps.getProperty(getName(), "LineJoin", -1); // ラインジョイン

		// Only the exact string "True" enables rasterized PS-font text; unlike the PageDevice
		// settings, case matters here.
		fUsePFontImage = fProps.getProperty(getName(), "UsePFontImage", "True")
				.equals("True");

		fSPDFileName = fProps.getProperty(getName(), "SPDFileName", "");

		// A missing or unreadable SPD file leaves spd null and is not reported at this point.
		try
		{
			if (!fSPDFileName.equals(""))
				spd = new SPDReader(fSPDFileName);
		}
		catch (Exception e)
		{

		}

		String spdResolution = "";

		// ////////////////////////////////////////////////////////
		// SPDから解像度を取得
		// ////////////////////////////////////////////////
		if ((spd != null) && (spd.GetResolution().size() > 0))
		{
			// Only the first listed resolution is used. For an entry containing DPI, the text
			// between ":." and DPI is taken; a value that does not parse keeps the property
			// resolution.
			spdResolution = spd.GetResolution().get(0).toString();
			if (spdResolution.toUpperCase().indexOf("DPI") != -1)
			{
				spdResolution = spdResolution.substring(spdResolution.toUpperCase().indexOf(":.") + 2,
						spdResolution.toUpperCase().indexOf("DPI"));
			}
			try
			{
				fResolution = Integer.parseInt(spdResolution);
			}
			catch (Exception e)
			{

			}

		}

		// Computed after the SPD override so it matches the final resolution; at 600 dpi it is
		// 0.12.
		metricsRatio = 72.0f / (double) getResolution();

		String buf = "";

		// //////////////////////////////////////////////////////
		// 点線parameterの,を " "に変更
		// //////////////////////////////////////////////////////
		for (int i = 0; i < fLD.length; i++)
		{
			for (int j = 0; j < fLD[i].length(); j++)
			{
				char c = fLD[i].charAt(j);
				if (c == ',')
				{
					buf += " ";
				}
				else
				{
					buf += c;
				}
			}
			fLD[i] = buf;
			buf = "";
		}

		// Must be read before getPSFontsFromProperty runs, because that method checks it while
		// preloading the font files.
		fPSFontCash = fProps.getProperty("UsePSFontCache", FONT_CASH_DAY_MODE);

		// An empty PSFonts property yields an empty list rather than null, so lookups simply find
		// nothing.
		this.fPSFonts = getPSFontsFromProperty(
				fProps.getProperty(getName(), "PSFonts", ""));

		fUseDoublePitchForProportionalFont = fProps.getProperty(getName(),
				"UseDoublePitchForProportionalFont", true);

		this.fFixedPitchTextV6Compatible = fProps.getProperty(getName(),
				"FixedPitchTextV6Compatible", false);

		this.setAnk3Kanji2Mode(fProps.getProperty("Ank3Kanji2Emulation", 0));

		this.setAnk3Kanji2Correct(true);

		fCompatibleCornerCutRectangle = fProps.getProperty(getName(),
				"CompatibleCornerCutRectangle", true);

		// Caches the detected file type per image path for drawbitmapImageWrite; a new map per
		// initPrinter makes each job detect types again.
		fImgNameHash = new HashMap<String, Integer>();
		fCompatibleJudgeImageType = fProps.getProperty(getName(),
				"CompatibleJudgeImageType", false);
		fCompatiblePaperSize = this.fProps.getProperty("CompatiblePaperSize", true);

	}
  /**
   * The getters below expose the image settings read in initPrinter.
   */
  public String getBitmapEncode() {
    return fBitmapEncode;
  }
  public String getBitmapString() {
    return fBitmapString;
  }
  public String getJpegBitmapString() {
    return fJpegBitmapString;
  }
  public int getImageInDictDataSize() {
    return fImageInDictDataSize;
  }
  public String getImageInDictBitmapString() {
    return fImageInDictBitmapString;
  }
  public String getJpegInDictBitmapString() {
    return fJpegInDictBitmapString;
  }
  public int getTilingImageInDictDataSize() {
    return fTilingImageInDictDataSize;
  }
  public String getTilingImageInDictBitmapString() {
    return fTilingImageInDictBitmapString;
  }
  public int getShadingImageInDictAreaSize() {
    return fShadingImageInDictAreaSize;
  }
  public String getShadingImageInDictBitmapString() {
    return fShadingImageInDictBitmapString;
  }

  /**
   * Read from the UseDoublePitchForProportionalFont property, default true.
   */
  public boolean useDoublePitchForPropotionalFont() {
    return fUseDoublePitchForProportionalFont;
  }

  /**
   * Turned on by getPSFontsFromProperty when any configured font is bold or italic; it selects the
   * style-aware lookup in getPSFont.
   */
  public boolean useStyleFonts() {
    return fUseStyleFonts;
  }

  // Each font definition in the property is enclosed in "[" and "]".
  protected ArrayList getPSFontsFromProperty(String property) {
    // A null property returns null, while an empty string returns an empty list. Each "[...]"
    // segment becomes one POSTSCRIPTFontInfo numbered from 1, text outside brackets is ignored,
    // and an unclosed "[" ends parsing; "[a][b" yields one entry numbered 1.
    if (property == null) {
      return null;
    }
    ArrayList aList = new ArrayList();
    POSTSCRIPTFontInfo fontInfo = null;
    int startIndex = 0;
    int endIndex = 0;
    while ((startIndex = property.indexOf("[", endIndex)) >= 0) {
      endIndex = property.indexOf("]", startIndex + 1);
      if (endIndex > startIndex) {
        fontInfo = new POSTSCRIPTFontInfo(aList.size() + 1,
                        property.substring(startIndex + 1, endIndex));
        aList.add(fontInfo);
        // Preload the font files into the resource cache.
        String filePath = fontInfo.getEmbedFilePath();
        if ((filePath != null) && (filePath.length() > 0)) {
          try {
            // With cache mode 1 the path is passed together with its modification time; load
            // failures are ignored here and only show when the font is used.
            if (fPSFontCash == 1) {
              FixedFontResourceManager.getResource(filePath,
                  new File(filePath).lastModified());
            }
            else {
              FixedFontResourceManager.getResource(filePath);
            }
          }
          catch (Exception e) {
          }
        }
        filePath = fontInfo.getMetricsFilePath();
        if ((filePath != null) && (filePath.length() > 0)) {
          try {
            if (fPSFontCash == 1) {
              FixedFontResourceManager.getResource(filePath,
                  new File(filePath).lastModified());
            }
            else {
              FixedFontResourceManager.getResource(filePath);
            }
          }
          catch (Exception e) {
          }
        }
        // One bold or italic entry switches the whole driver to the style-aware lookup.
        if(!fUseStyleFonts && (fontInfo.isBold() || fontInfo.isItalic())) {
          fUseStyleFonts = true;
        }
      }
      else {
        break;
      }
    }
    return aList;
  }

  /**
   * Returns the first entry whose key matches name and character set, or null; the rasterization
   * checks use this form, which ignores size and style.
   */
  public POSTSCRIPTFontInfo getPSFont(String fontName, String charSet) {
    if (fPSFonts == null) {
      return null;
    }
    POSTSCRIPTFontInfo retVal = null;
    POSTSCRIPTFontInfo fontInfo = null;
    int iMax = fPSFonts.size();
    for (int i = 0; i < iMax; i++) {
      fontInfo = (POSTSCRIPTFontInfo) fPSFonts.get(i);
      if (fontInfo.equalsKey(fontName, charSet)) {
        retVal = fontInfo;
        break;
      }
    }
    return retVal;
  }

  /**
   * Needs fPSFonts to be non-null; the five-argument overload checks that. Among matching entries
   * it prefers encoding and character range, then encoding only, then range only, then neither,
   * taking the first entry of each kind; so an encoding-only match beats a range-only one listed
   * earlier.
   */
  public POSTSCRIPTFontInfo getPSFont(String fontName, String charSet, int size) {
    POSTSCRIPTFontInfo retVal = null;
    POSTSCRIPTFontInfo fontInfo = null;
    POSTSCRIPTFontInfo fontInfoEncTrue = null;
    POSTSCRIPTFontInfo fontInfoEncFalse = null;
    POSTSCRIPTFontInfo fontInfoChrTrue = null;
    POSTSCRIPTFontInfo fontInfoEncChrFalse = null;
    int iMax = fPSFonts.size();
    for (int i = 0; i < iMax; i++) {
      fontInfo = (POSTSCRIPTFontInfo) fPSFonts.get(i);
      if (fontInfo.equalsKey(fontName, charSet, size)) {
        if (fontInfo.hasEncoding() && fontInfo.hasCharRange()) {
          if (fontInfoEncTrue == null) {
            fontInfoEncTrue = fontInfo;
          }
        }
        else if (fontInfo.hasEncoding() && !fontInfo.hasCharRange()) {
          if (fontInfoEncFalse == null) {
            fontInfoEncFalse = fontInfo;
          }
        }
        else if (!fontInfo.hasEncoding() && fontInfo.hasCharRange()) {
          if (fontInfoChrTrue == null) {
            fontInfoChrTrue = fontInfo;
          }
        }
        else {
          if (fontInfoEncChrFalse == null) {
            fontInfoEncChrFalse = fontInfo;
          }
        }
      }
    }
    if (fontInfoEncTrue != null) {
      retVal = fontInfoEncTrue;
    }
    else if (fontInfoEncFalse != null) {
      retVal = fontInfoEncFalse;
    }
    else if (fontInfoChrTrue != null) {
      retVal = fontInfoChrTrue;
    }
    else if (fontInfoEncChrFalse != null) {
      retVal = fontInfoEncChrFalse;
    }
    return retVal;
  }

  /**
   * Same four-level ranking, but any entry whose bold and italic flags both equal the request
   * beats every entry whose style differs; mismatched entries are tried only afterwards, in the
   * same order.
   */
  public POSTSCRIPTFontInfo getPSFontWithStyle(String fontName,
      String charSet, int size, boolean isBold, boolean isItalic) {
    POSTSCRIPTFontInfo retVal = null;
    POSTSCRIPTFontInfo fontInfo = null;
    POSTSCRIPTFontInfo fontInfoEncTrue = null;
    POSTSCRIPTFontInfo fontInfoEncFalse = null;
    POSTSCRIPTFontInfo fontInfoChrTrue = null;
    POSTSCRIPTFontInfo fontInfoEncChrFalse = null;
    POSTSCRIPTFontInfo fInfoEncTFontStyle = null;
    POSTSCRIPTFontInfo fInfoEncFFontStyle = null;
    POSTSCRIPTFontInfo fInfoChrTFontStyle = null;
    POSTSCRIPTFontInfo fInfoEncChrFFontStyle = null;
    int iMax = fPSFonts.size();
    for (int i = 0; i < iMax; i++) {
      fontInfo = (POSTSCRIPTFontInfo) fPSFonts.get(i);
      if (fontInfo.equalsKey(fontName, charSet, size)) {
        if (fontInfo.hasEncoding() && fontInfo.hasCharRange()) {
          if (isBold == fontInfo.isBold() && isItalic == fontInfo.isItalic()) {
            if (fontInfoEncTrue == null) {
              fontInfoEncTrue = fontInfo;
            }
          }
          else {
            if (fInfoEncTFontStyle == null) {
              fInfoEncTFontStyle = fontInfo;
            }
          }
        }
        else if (fontInfo.hasEncoding() && !fontInfo.hasCharRange()) {
          if (isBold == fontInfo.isBold() && isItalic == fontInfo.isItalic()) {
            if (fontInfoEncFalse == null) {
              fontInfoEncFalse = fontInfo;
            }
          }
          else {
            if (fInfoEncFFontStyle == null) {
              fInfoEncFFontStyle = fontInfo;
            }
          }
        }
        else if (!fontInfo.hasEncoding() && fontInfo.hasCharRange()) {
          if (isBold == fontInfo.isBold() && isItalic == fontInfo.isItalic()) {
            if (fontInfoChrTrue == null) {
              fontInfoChrTrue = fontInfo;
            }
          }
          else {
            if (fInfoChrTFontStyle == null) {
              fInfoChrTFontStyle = fontInfo;
            }
          }
        }
        else {
          if (isBold == fontInfo.isBold() && isItalic == fontInfo.isItalic()) {
            if (fontInfoEncChrFalse == null) {
              fontInfoEncChrFalse = fontInfo;
            }
          }
          else {
            if (fInfoEncChrFFontStyle == null) {
              fInfoEncChrFFontStyle = fontInfo;
            }
          }
        }
      }
    }
    if (fontInfoEncTrue != null) {
      retVal = fontInfoEncTrue;
    }
    else if (fontInfoEncFalse != null) {
      retVal = fontInfoEncFalse;
    }
    else if (fontInfoChrTrue != null) {
      retVal = fontInfoChrTrue;
    }
    else if (fontInfoEncChrFalse != null) {
      retVal = fontInfoEncChrFalse;
    }
    else if (fInfoEncTFontStyle != null) {
      retVal = fInfoEncTFontStyle;
    }
    else if (fInfoEncFFontStyle != null) {
      retVal = fInfoEncFFontStyle;
    }
    else if (fInfoChrTFontStyle != null) {
      retVal = fInfoChrTFontStyle;
    }
    else if (fInfoEncChrFFontStyle != null) {
      retVal = fInfoEncChrFFontStyle;
    }
    return retVal;
  }

  /**
   * The style-aware lookup is used only once some configured font carries a style; otherwise bold
   * and italic are ignored. Callers in this class pass a code point as the int argument.
   */
  public POSTSCRIPTFontInfo getPSFont(String fontName, String charSet, int size,
      boolean isBold, boolean isItalic) {
    if (fPSFonts == null) {
      return null;
    }
    POSTSCRIPTFontInfo retVal = null;
    if (useStyleFonts()) {
      retVal = getPSFontWithStyle(fontName, charSet, size, isBold, isItalic);
    }
    else {
      retVal = getPSFont(fontName, charSet, size);
    }
    return retVal;
  }

  /**
   * Each delegate below returns null, false, 0 or -1 while psFontManager is null, which is the
   * case until startDocument creates it.
   */
  public String getPrinterFontName(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getPrinterFontName(fontInfo, vertical, text);
  }

  public String getPrinterFontRedefine(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getPrinterFontRedefine(fontInfo, vertical, text);
  }

  public byte[] getPrinterFontCharCodeBytes(POSTSCRIPTFontInfo fontInfo, boolean vertical,
      String text, int charCode) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getPrinterFontCharCodeBytes(fontInfo, vertical, text, charCode);
  }

  public boolean existMetricsFile(POSTSCRIPTFontInfo fontInfo) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.existMetricsFile(fontInfo);
  }

  public boolean existEmbedFile(POSTSCRIPTFontInfo fontInfo) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.existEmbedFile(fontInfo);
  }

  public boolean hasMetricsInfo(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.hasMetricsInfo(fontInfo, vertical, text);
  }

  public FontMetricsInfo getFontMetricsInfo(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getFontMetricsInfo(fontInfo, vertical, text);
  }

  public double getCharAdvance(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text, int charCode,
      int usePrinterFontNumber) {
    if (psFontManager == null) {
      return 0;
    }
    return psFontManager.getCharAdvance(fontInfo, vertical, text, charCode, usePrinterFontNumber);
  }

  public String addEmbedFontInfo(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.addEmbedFontInfo(fontInfo, vertical, text);
  }

  public String getEmbedFontDictionary(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text) {
    // GID-mode fonts never get a dictionary from here, even when the manager exists.
    if (psFontManager == null || fontInfo.isModeGID()) {
      return null;
    }
    return psFontManager.getEmbedFontDictionary(fontInfo, vertical, text);
  }

  public byte[] getEmbedCharCodeBytes(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text,
      int charCode, int printerFontNo) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbedCharCodeBytes(fontInfo, vertical, text, charCode, printerFontNo);
  }

  public String getEmbedGlyphInfo(POSTSCRIPTFontInfo fontInfo, boolean vertical, String text, int charCode,
      int usePrinterFontNumber) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbedGlyphInfo(fontInfo, vertical, text, charCode, usePrinterFontNumber);
  }

  public boolean hasMetricsThaiAdjustInfo(POSTSCRIPTFontInfo fontInfo) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.hasMetricsThaiAdjustInfo(fontInfo);
  }

  public int getMetricsGlyphClass(POSTSCRIPTFontInfo fontInfo, String text) {
    if (psFontManager == null) {
      return -1;
    }
    return psFontManager.getMetricsThaiGlyphClass(fontInfo,text);
  }

  public int getMetricsGlyphMarkClass(POSTSCRIPTFontInfo fontInfo, String text) {
    if (psFontManager == null) {
      return -1;
    }
    return psFontManager.getMetricsThaiGlyphMarkClass(fontInfo,text);
  }

  public boolean isMetricsThaiGlyphClassMark(POSTSCRIPTFontInfo fontInfo, int glyphClass) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.isMetricsThaiGlyphClassMark(fontInfo, glyphClass);
  }

  public GlyphAdjust[] getMetricsThaiMarkToBaseAdjustment(POSTSCRIPTFontInfo fontInfo, String baseGlyph, String markGlyph) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getMetricsThaiMarkToBaseAdjustment(fontInfo, baseGlyph, markGlyph);
  }

  public GlyphAdjust[] getMetricsThaiMarkToMarkAdjustment(POSTSCRIPTFontInfo fontInfo, String baseGlyph, String markGlyph) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getMetricsThaiMarkToMarkAdjustment(fontInfo, baseGlyph, markGlyph);
  }

  public double getCharAdvanceByGlyphId(POSTSCRIPTFontInfo fontInfo, boolean vertical, String glyphId) {
    if (psFontManager == null) {
      return 0;
    }
    return psFontManager.getCharAdvanceByGlyphId(fontInfo, vertical, glyphId);
  }

  public boolean hasEmbedThaiSubstitutionInfo(POSTSCRIPTFontInfo fontInfo) {
    if (psFontManager == null) {
      return false;
    }
    return psFontManager.hasEmbedThaiSubstitutionInfo(fontInfo);
  }

  public String[] getEmbmedThaiGlyphIds(POSTSCRIPTFontInfo fontInfo, boolean vertical, int[] thaiGlyphCodes) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbmedThaiGlyphIds(fontInfo, vertical, thaiGlyphCodes);
  }

  public byte[] getEmbedCharCodeBytesByGlyphId(POSTSCRIPTFontInfo fontInfo, boolean vertical,
      String glyphId, String containPrinterFontRedefine) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbedCharCodeBytesByGlyphId(fontInfo, vertical, glyphId, containPrinterFontRedefine);
  }

  public String getEmbedGlyphInfoByGlyphId(POSTSCRIPTFontInfo fontInfo, boolean vertical,
      String glyphId, String containPrinterFontRedefine) {
    if (psFontManager == null) {
      return null;
    }
    return psFontManager.getEmbedGlyphInfoByGlyphId(fontInfo, vertical, glyphId, containPrinterFontRedefine);
  }
  public String getVersion() {
    return "$Revision: 8.28 $";
  }

  public int getResolution() {
    return fResolution;
  }

  protected void setResolution(int fResolution) {
    this.fResolution = fResolution;
  }

  public void startJob() {
  }

  public void endJob() {
    // Text stored by a FINALOUT comout command is written once, at the end of the job.
    if (fFinalOut != null) {
      fDriver.output(fFinalOut);
      fDriver.putEnter();
    }
  }

  public void quitPrinter() {
  }

  public void startDocument() {

    // Reusing the manager after reset drops the embedded-font state of the previous document.
    if (this.psFontManager == null) {
      this.psFontManager = new POSTSCRIPTFontManager();
    } else {
      this.psFontManager.reset();
    }

    fDriver.setMasineType(this.getName());
    fDriver.setCompatiblePaperSize(fCompatiblePaperSize);

    // The job header takes its geometry from the current main form; the free sizes are swapped so
    // the longer one is treated as the height, as formSetup also does.
    int no = fForm.getMainForm().getSize();
    int dir = fForm.getMainForm().getDir();
    int renLength = fForm.getMainForm().getRenLength();
    int renWidth = fForm.getMainForm().getRenWidth();
    double freeHeightD = fForm.getMainForm().getFreeHeightD();
    double freeWidthD = fForm.getMainForm().getFreeWidthD();
    if (freeHeightD < freeWidthD) {
      freeHeightD = fForm.getMainForm().getFreeWidthD();
      freeWidthD = fForm.getMainForm().getFreeHeightD();
    }
    baseKeisan(no, dir, renLength, renWidth, freeHeightD, freeWidthD);

    if (fPJL && this.getPJLCommands() != null) {
      ArrayList aList = new ArrayList();
      String[] info = this.getPJLCommands();
      boolean isHoldJob = false;
      boolean isHOLDKEY = false;
      boolean isHOLDTYPE = false;
      boolean isUniqueOn = false;
      // Each default field is empty when its source is null; otherwise checkPJLString replaces
      // non-half-width characters with '?' and cuts the value to 24 or 32 characters.
      String usernamePJL =
      this.getUserName() == null ? "" : "USERNAME=\""
          + checkPJLString(this.getUserName(), 1, 24) + "\"";

      String jobPJL =
        this.getDocumentName() == null ? "" : "JOBNAME=\""
              + checkPJLString(this.getDocumentName(), 1, 32) + "\"";
      String joauPJL =
        this.getUserName() == null ? "" : "JOBATTR=\"@JOAU="
              + checkPJLString(this.getUserName(), 1, 32) + "\"";
      String cnamPJL =
        this.getComputerName() == null ? "" : "JOBATTR=\"@CNAM="
                + checkPJLString(this.getComputerName(), 1, 32) + "\"";

      // Entries from getPJLCommands replace the four defaults by prefix; every other entry is kept
      // in order. HOLDTYPE and HOLDKEY are tested before HOLD, so each sets only its own flag, and
      // HOLDKEY values are sanitized.
      for (int i = 0; i < info.length; i++) {
        if (info[i].startsWith("USERNAME")) {
          usernamePJL = checkPJLStringEndEquals(info[i], 1, 24);
        } else if (info[i].startsWith("JOBNAME")) {
          jobPJL = checkPJLStringEndEquals(info[i], 1, 32);
        } else if (info[i].startsWith("JOBATTR=\"@JOAU")) {
          joauPJL = checkPJLStringEndEquals(info[i], 1, 32);
        } else if (info[i].startsWith("JOBATTR=\"@CNAM")) {
          cnamPJL = checkPJLStringEndEquals(info[i], 1, 32);
        } else {
          if (info[i].startsWith("HOLDTYPE")) {
            isHOLDTYPE = true;
          } else if (info[i].startsWith("HOLDKEY")) {
            isHOLDKEY = true;
            info[i] = checkPJLString(info[i]);
          } else if (info[i].startsWith("HOLD")) {
            isHoldJob = true;
          }
          aList.add(info[i]);
        }

      }
      aList.trimToSize();
      // The wrapper is written only when there is more to say than the user and job names; those
      // two are written only for held jobs.
      if (isHoldJob || isHOLDTYPE || isHOLDKEY || !joauPJL.equals("") || !cnamPJL.equals("") || aList.size() > 0) {
        isUniqueOn = true;
      }
      if (isUniqueOn) {
        fDriver.putStartUELforPJL();
        fDriver.putJOBMODEforPJL();
        if (isHoldJob || isHOLDTYPE || isHOLDKEY) {
          fDriver.putSETforPJL(usernamePJL);
          fDriver.putSETforPJL(jobPJL);
        }
        fDriver.putSETforPJL(joauPJL);
        fDriver.putSETforPJL(cnamPJL);
        int count = aList.size();
        for (int i = 0; i < count; i++) {
          fDriver.putSETforPJL(aList.get(i).toString());
        }
        fDriver.putENTERLANGUAGEforPJL();
        fCurPJL = true;
      }
    }

    // Header, resources and setup must come first, so defineIPSiOSP9302 output and fInitialOut
    // fall inside the setup section that putEndSetUp closes.
    fDriver.putDocumentHeader(fDirection, this.fnSizeX, this.fnSizeY);
    fDriver.putResourcePS();
    fDriver.putBeginSetUp();
    fDriver.putBeginSetUp2(fHWResolution, fColor);

    this.defineIPSiOSP9302(dir);

    if (fInitialOut != null) {
      fDriver.output(fInitialOut);
      fDriver.putEnter();
    }

    fDriver.putEndSetUp();
  }
	
	
	/**
	 * Writes the orientation and the SPD device features (collate, output bin,
	 * duplex, staple, punch) selected by the current main form.
	 */
	public void defineIPSiOSP9302(int ori) {
		// Does nothing unless an SPD file was read and device comments are on; in that mode
		// pageOut and pageLayerOut skip the raw SPD snippets, so each feature is written only
		// here. A feature index outside its SPD list is skipped.
		if(spd == null || fOutputDeviceComment == false)
			return;
		fDriver.putOrientation(ori,fOutputDeviceComment);
		// PSOP text queued by comout is flushed first and cleared, so the page setup does not
		// write it again.
		if (!fSPDComout.equals("")) {
			fDriver.output(fSPDComout);
			fSPDComout = "";
		}
		
		//Collate
		if (spd.GetCollate() != null && spd.GetCollate().size() > 0) {
			// Collate uses the form's sort value as the index into the SPD sort list.
			int index = fForm.getMainForm().getSort();
			
			if (index >= 0 && index < spd.GetCollate().size()) {
				String comment = (String)spd.GetCollate().get(index);
				
				String strComents = spd.GetCommentCollate(index);
				if (strComents == null) {
					strComents = "";
				}
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();

			}
		}
		if (spd.GetOutputbin() != null
			&& spd.GetOutputbin().size() > 0) {
			int index = fForm.getMainForm().getOutputBin();
			
			if (index >= 0 && index < spd.GetOutputbin().size()) {
				String comment = (String)spd.GetOutputbin().get(index);
				
				String strComents = spd.GetCommentOutputbin(index);
				if (strComents == null) {
					strComents = "";
				}
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();

			}
		}
		if (spd.GetDuplex() != null && spd.GetDuplex().size() > 0) {
			int index = fForm.getMainForm().getDuplexMode();

			if (index >= 0 && index < spd.GetDuplex().size()) {
				String comment = (String)spd.GetDuplex().get(index);
				
				String strComents = spd.GetCommentDuplex(index);
				if (strComents == null) {
					strComents = "";
				}
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();

			}
		}
		if (spd.GetStaple() != null && spd.GetStaple().size() > 0) {
			int index = fForm.getMainForm().getStaple();

			if (index >= 0 && index < spd.GetStaple().size()) {
				String comment = (String)spd.GetStaple().get(index);
				
				String strComents = spd.GetCommentStaple(index);
				if (strComents == null) {
					strComents = "";
				}
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();
			}
		}
		if (spd.GetPunch() != null && spd.GetPunch().size() > 0) {
			int index = fForm.getMainForm().getPunch();

			if (index >= 0 && index < spd.GetPunch().size()) {
				String comment = (String)spd.GetPunch().get(index);
				
				String strComents = spd.GetCommentPunch(index);
				if (strComents == null) {
					strComents = "";
				}
				fDriver.output("%%BeginFeature: " + strComents);
				fDriver.putEnter();
				fDriver.output(comment);
				fDriver.output("%%EndFeature");
				fDriver.putEnter();
			}
		}
	}

	/**
	 * çµ‚äº†å‡¦ç†
	 */
	public void endDocument() {
		// putAllPage receives the final page count; the PJL end is written only when startDocument
		// opened the wrapper.
		fDriver.putAllPage(fpageNo);
		if(fCurPJL)
			fDriver.putEndUELforPJL();
		
	}

	/**
	 * In duplex mode, pads an odd page count with a dummy page.
	 */
	public void resetPrinter() {
		if(fDuplexMode > 0){
			if(fDuplexPageCount % 2 == 1){
				// Example: three sides written leave the count at 3, so one dummy page is produced
				// and ended to fill the back of the last sheet; pageOut itself counts the dummy
				// side.
				fDriver.setOutputDummyPage(true);
				pageOut();
				fDriver.setOutputDummyPage(false);
				fDriver.setPageNo(fpageNo);
				fDriver.putEndPage();
			}
		}
			if(fDriver != null)
		;
	}

	/**
	 * ç¾åœ¨ã®ãƒ•ã‚©ãƒ¼ãƒ æƒ…å ±ã«åŸºã¥ã„ã¦å„ç¨®ãƒ•ãƒ©ã‚°ãƒ»å€¤ã‚’ã‚»ãƒƒãƒˆã—ã¾ã™ã€‚
	 */
	protected void formSetup() {
		MainFormAccess mainForm = fForm.getMainForm();
		// True when a different main form is active than at the previous call; the first call
		// gives false because lastMainForm is still null.
		boolean isDiffMainFormSelected = lastMainForm != null && lastMainForm != mainForm;
		
		fPaperSize = fForm.getMainForm().getSize();
		fMinifyMode = fForm.getMainForm().getMini();
		fDuplexMode = fForm.getMainForm().getDuplexMode();
		// The duplex margin comes in millimetres and is turned into dots through mmToDpi.
		fDuplexMargin = mmToDpi(fForm.getMainForm().getDuplexMargin());
		fDirection = fForm.getMainForm().getDir();
		fColor = fForm.isColor();
		fnRenL = fForm.getMainForm().getRenLength();
		fnRenW = fForm.getMainForm().getRenWidth();
		fnFreeL = fForm.getMainForm().getFreeHeightD();
		fnFreeW = fForm.getMainForm().getFreeWidthD();
		
		/* keep the longer side as the free paper height */
		if(fnFreeL < fnFreeW) {
			fnFreeL = fForm.getMainForm().getFreeWidthD();
			fnFreeW = fForm.getMainForm().getFreeHeightD();
		}
		
		fnCopyCnt = fForm.getMainForm().getCopyCnt();
		fCopyForm = fForm.isCopyForm();
		
		fPunch = fForm.getMainForm().getPunch();
		fnStaple = fForm.getMainForm().getStaple();
		// With StapleUnit above 0, switching main forms cancels stapling for the new form by
		// setting -1, which the setup code treats as nothing to send.
		if (isDiffMainFormSelected && fStapleUnit > 0) {
			fnStaple = -1;
		}
		fnSort = fForm.getMainForm().getSort();
		// Recomputes page height and origin shifts for the new form before any drawing uses
		// fnDotY.
		baseKeisan(fPaperSize,fDirection,fnRenL,fnRenW,fnFreeL,fnFreeW);
		lastMainForm = mainForm;
	}

	/*
	 * @see jp.co.cybelio.vfreport.VfrPrintDriver#canPrintGraphics()
	 */
	boolean canPrintGraphics() {
		return true;
	}

	/**
	 * Boxes and lines come before text; OVER_RAY makes the first text writer reset the line
	 * configuration to width 1 before any form text.
	 */
	protected void formOut() {
		formOutStart();
		drawFormBoxes();
		drawFormLines();
		OVER_RAY = true;
		drawFormTexts();
		// In monochrome, a last form text drawn bright leaves brightness on, so it is turned back
		// off before later content.
		if(!fColor && fCurTextBright ==100){
			fDriver.setBright(false);
		}
		formOutEnd();
	}

	protected void formOutStart() {
		fDriver.myFormDrawStart();
		fDriver.setLineAtt();
	}

	protected void formOutEnd() {
		fDriver.myFormDrawEnd();
	}


	protected boolean canRegister(BoxDataAccess box) {
		return true;
	}

	protected void drawFormBoxesStart() {
		initBoxStatus();
	}

	protected void drawFormBoxesEnd() {
	}

	protected void drawFormBox(BoxDataAccess box) {
		drawPrimitiveBox(box);
	}


	protected boolean canRegister(LineDataAccess line) {
		return true;
	}

	protected void drawFormLinesStart() {
		initLineStatus();
	}

	protected void drawFormLinesEnd() {
	}

	protected void drawFormLine(LineDataAccess line) {
		drawPrimitiveLine(line);
	}


	protected boolean canRegister(TextDataAccess text) {
		// Texts that need a PostScript font are refused here, so they are drawn with each page's
		// content instead.
		if(usePSFont(text)){
			return false;
		}else {
			return true;
		}
	}

	protected void drawFormTextsStart() {
		initTextStatus();
	}

	protected void drawFormTextsEnd() {
	}

	protected void drawFormText(TextDataAccess text) {
		drawPrimitiveText(text);
	}

	public boolean canRegister(Object aObject) {
		// Properties that are not form-compatible are refused first. Lines, boxes and texts are
		// judged through a dummy data object of the same kind; class names are matched as
		// substrings of getClass().toString(). Bitmaps are refused, other properties follow their
		// commonPage flag, and any other object gives false.
		boolean isEnabled = false;
		//frm äºˆç´„å±æ€§ã®åˆ¤å®š
		if(aObject instanceof AbstractBasicProperties){
			AbstractBasicProperties target = ((AbstractBasicProperties)aObject);
			if(!(target).isFrmCompatible()){
				return false;
			}
		}
		
		if (aObject.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropLine") > -1) {
			if (dummyLine == null) {
				dummyLine = new LineData(getXmlFormInfo(), false);
			}
			isEnabled = canRegister((LineDataAccess)dummyLine);
		} else if (aObject.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropBox") > -1) {
			if (dummyBox == null) {
				dummyBox = new BoxData(getXmlFormInfo(), false);
			}
			isEnabled = canRegister((BoxDataAccess)dummyBox);
		} else if (aObject.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropText") > -1) {
			if (dummyText == null) {
				dummyText = new TextData(getXmlFormInfo(), false);
			}
			isEnabled = canRegister((TextDataAccess)dummyText);
		} else if (aObject instanceof AbstractBasicProperties) {
			if (aObject.getClass().toString().indexOf("jp.co.cybelio.component.BasicPropBitmap") > -1) {
				isEnabled = false;
			} else {
				isEnabled = ((AbstractBasicProperties)aObject).commonPage;
			}
		}
		return isEnabled;
	}
	
	
	boolean canPrintFreeSizePaper() {
		return true;
	}


   @Override
   protected void pageOut() {

      // pageOutStart raises the page number before any setup is written.
      pageOutStart();

      MainFormAccess mainForm;
      boolean useV8Draw = true;

      // With useV8Draw set, paint patterns are registered only when the form uses box paint
      // patterns, and only on the first such page.
      if (useV8Draw) {
         if (fCurBoxRegisterPaint == false) {
            if (fForm.existBoxPaintPattern()) {
               if(fCurBoxRegisterPaint == false) {	// 1回だけ、ペイントデータパターン登録
                  fDriver.registerPaintPattern();
                  fCurBoxRegisterPaint = true;
               }
            }
         }
      } else {
         if (!fCurBoxRegisterPaint) {	// 1回だけ、ペイントデータパターン登録
            fDriver.registerPaintPattern();
            fCurBoxRegisterPaint = true;
         }
      }

      fDriver.putBeginPageSetup();

      //-- SPD 関連 --
      if (spd != null && !fSPDComout.equals("")) {
         fDriver.output(fSPDComout);
         fSPDComout = "";
      }

      // With SPD sort entries, copies and collate are re-sent whenever either changes; the SPD
      // snippet is written raw only when device comments are off, since defineIPSiOSP9302 wrote it
      // otherwise. A sort outside the list falls back to fDefaultSort.
      if (spd != null && spd.GetCollate() != null && spd.GetCollate().size() > 0) {
         // generatePageSetup for copyCount/sort.
         int copyCnt = fForm.getMainForm().getCopyCnt();
         int sort = fForm.getMainForm().getSort();
         if (copyCnt != fCurCopyCnt || sort != fCurSort) {
            fDriver.putNumCopies(copyCnt);
            fCurCopyCnt = copyCnt;
            if (sort >= 0 && sort < spd.GetCollate().size()) {
               if (!fOutputDeviceComment) {
                  String str = (String)spd.GetCollate().get(sort);
                  fDriver.output(str);
               }
            } else if (fDefaultSort >= 0 && (fDefaultSort == 0 || fDefaultSort == 1)) {
               fDriver.putCollate(fDefaultSort == 1);
            }
            fCurSort = sort;
         }
      } else if (fpageNo == 1 || (fForm.isBanner() && !fPrevFormIsBanner) || (!fForm.isBanner() && fPrevFormIsBanner)) {
         // generatePageSetup for copyCount/sort.
         int copyCnt = fForm.getMainForm().getCopyCnt();
         int sort = fForm.getMainForm().getSort();
         // Without SPD sort entries, copies and collate are considered only on the first page and
         // on banner/normal switches; the sort is mapped through getSortDevice, and a collate is
         // written only for an unmapped (negative) sort with a default of 0 or 1.
         int sortDevice = fProps.getSortDevice(sort, sort);
         if (copyCnt != fCurCopyCnt || sortDevice != fCurSort) {
            fDriver.putNumCopies(copyCnt);
            fCurCopyCnt = copyCnt;
            if (fDictCollate != 0) {
               if (sortDevice < 0 && fDefaultSort >= 0) {
                  switch (fDictCollate) {
                     case 1:
                        if (fDefaultSort == 0 || fDefaultSort == 1) {
                           fDriver.putCollate(fDefaultSort == 1);
                        }
                        break;
                  }
               }
               fCurSort = sortDevice;
            }
         }
      }

      // Input tray: fCurTray -1 means manual feed was last chosen, so moving to a real tray turns
      // manual feed off first. A tray outside the SPD list goes through the device mapping, where
      // -1 selects manual feed.
      if (spd != null && spd.GetInputSlot() != null && spd.GetInputSlot().size() > 0) {
         // generatePageSetup for Tray
         int tray = fForm.getMainForm().getTray();
         if (tray != fCurTray) {
            if (tray >= 0 && tray < spd.GetInputSlot().size()) {
               if (fCurTray == -1) {
                  fDriver.putManualFeed(false);
               }
               String str = (String)spd.GetInputSlot().get(tray);
               // デバイスコメント付きで出力
               if (fOutputDeviceComment) {
                  String name = spd.GetCommentInputSlot(tray);
                  name = name != null ? name : "";
                  fDriver.output("%%BeginFeature: " + name);
                  fDriver.putEnter();
                  fDriver.output(str);
                  fDriver.output("%%EndFeature");
                  fDriver.putEnter();
               } else {
                  fDriver.output(str);
               }
            } else {
               int trayDevice = fProps.getTrayDevice(tray, tray);
               if (trayDevice == -1) {
                  fDriver.putManualFeed(true);
                  tray = trayDevice;
               } else {
                  if (trayDevice >= 0 && fCurTray == -1) {
                     fDriver.putManualFeed(false);
                  }
                  fDriver.putInputAttributes(trayDevice, fTrayCompulsion);
               }
            }
            fCurTray = tray;
         }
      } else if (fDictInputSlot != 0) {
         // generatePageSetup for Tray
         int tray = fForm.getMainForm().getTray();
         // Without SPD input slots the PageDevice mode decides: mode 1 writes manual feed or input
         // attributes, mode 2 writes XJXsettraysel with the device tray.
         int trayDevice = fProps.getTrayDevice(tray, tray);
         if (trayDevice != fCurTray) {
            switch (fDictInputSlot) {
               case 1:
                  if (trayDevice == -1) {
                     fDriver.putManualFeed(true);
                  } else {
                     if (trayDevice >= 0 && fCurTray == -1) {
                        fDriver.putManualFeed(false);
                     }
                     fDriver.putInputAttributes(trayDevice, fTrayCompulsion);
                  }
                  break;
               case 2:
                  fDriver.putXJXsettraysel(trayDevice);
                  break;
            }
            fCurTray = trayDevice;
         }
      }

      if (fDictMediaColor != 0) {
         int tray = fForm.getMainForm().getTray();
         // Media colour and type come from the MediaColor<tray> and MediaType<tray> properties and
         // are sent only when the string changes; the first comparison against null always sends.
         String color = fProps.getProperty("MediaColor" + tray, "");
         if (!color.equals(fCurMediaColor)) {
            switch (fDictMediaColor) {
               case 1:
                  fDriver.putMediaColor(color);
                  break;
            }
            fCurMediaColor = color;
         }
      }

      if (fDictMediaType != 0) {
         int tray = fForm.getMainForm().getTray();
         String mtype = fProps.getProperty("MediaType" + tray, "");
         if (!mtype.equals(fCurMediaType)) {
            switch (fDictMediaType) {
               case 1:
                  fDriver.putMediaType(mtype);
                  break;
               case 2:
                  fDriver.putXJXsetmediatype(mtype);
                  break;
            }
            fCurMediaType = mtype;
         }
      }

      // Paper type is written only when no media-type mode is set and PageDevicePaperType is not
      // NONE; an SPD media-type entry wins over the mapped device string. For OTHER the mapped
      // string must be exactly one key=value pair, otherwise nothing is sent.
      int paperType = fForm.getMainForm().getPaperType();
      if (paperType >= 0) {
         if (fCurPaperType != paperType) {
            if (fDictMediaType == 0 && fDictPaperType != null
                && !fDictPaperType.equals("NONE")) {
               if (spd != null && spd.GetMeidaType() != null && spd.GetMeidaType().size() > paperType) {
                  if (!fOutputDeviceComment) {
                     // 出力する
                     String str = (String)spd.GetMeidaType().get(paperType);
                     if (str != null && str.length() > 0) {
                        fDriver.output(str);
                     }
                  }
               } else {
                  String fmtver = fProps.getPaperTypeDevice(paperType, "");
                  if (fDictPaperType.equals("MEDIATYPE")) {
                     fDriver.putMediaType(fmtver);
                  } else if (fDictPaperType.equals("MEDIACLASS")) {
                     fDriver.putMediaClass(fmtver);
                  } else if (fDictPaperType.equals("OTHER")) {
                     String[] tmp = fmtver.split("=");
                     if (tmp != null && tmp.length == 2) {
                        fDriver.putPageDevice(tmp[0],tmp[1]);
                     }
                  }
               }
               fCurPaperType = paperType;
            }
         }
      }

      // Re-sent when size, direction or minify mode changes; size 7 also compares the
      // continuous-form lengths and size 8 the free sizes, because those sizes carry their own
      // dimensions.
      if (fPaperSize != fCurPaperSize
          || fDirection != fCurDirection
          || (fPaperSize == 7 && (fnRenL != fCurRenL || fnRenW != fCurRenW))
          || (fPaperSize == 8 && (fnFreeL != fCurFreeL || fnFreeW != fCurFreeW))
          || fMinifyMode != fCurMinifyMode) {

         fDriver.putPageSize(fPaperSize, fDirection, fnRenL, fnRenW, fnFreeL,
                             fnFreeW, fMinifyMode);
         fCurDirection = fDirection;
         fCurPaperSize = fPaperSize;
         fCurRenL = fnRenL;
         fCurRenW = fnRenW;
         fCurFreeL = fnFreeL;
         fCurFreeW = fnFreeW;
         fCurMinifyMode = fMinifyMode;
      }

      // Output bin follows the tray pattern: the SPD snippet for an in-range value, the device
      // mapping through putOutputAttributes otherwise.
      if (spd != null && spd.GetOutputbin() != null && spd.GetOutputbin().size() > 0) {
         int outputBin = fForm.getMainForm().getOutputBin();
         if (outputBin != fCurOutputBin) {
            // generatePageSetup for OutputBin
            if (outputBin >= 0 && outputBin < spd.GetOutputbin().size()) {
               if (!fOutputDeviceComment) {
                  String str = (String)spd.GetOutputbin().get(outputBin);
                  fDriver.output(str);
               }
            } else {
               int outputBinDevice = fProps.getOutputBinDevice(outputBin, outputBin);
               fDriver.putOutputAttributes(outputBinDevice);
            }
            fCurOutputBin = outputBin;
         }
      } else if (fDictOutputBin != 0) {
         // generatePageSetup for OutputBin
         int outputBin = fForm.getMainForm().getOutputBin();
         int outputBinDevice = fProps.getOutputBinDevice(outputBin, outputBin);
         if (outputBinDevice != fCurOutputBin) {
            switch (fDictOutputBin) {
               case 1:
                  fDriver.putOutputAttributes(outputBinDevice);
                  break;
            }
            fCurOutputBin = outputBinDevice;
         }
      }

      // Duplex is set up on the first page; later only when fDuplexBreaker is non-zero and
      // ifBreakDuplex approves the new main form. A setup restarts the side count, so margins and
      // padding count from this point.
      if (fCurrentForm == null || (fDuplexBreaker != 0)) {
         mainForm = fForm.getMainForm();

         boolean result = true;

         if (fCurrentForm != null) {
            result = ifBreakDuplex(fCurrentForm, mainForm, fDuplexBreaker,
                                   fDuplexBreakMargin);
         }

         if (result) {

            if (spd != null && spd.GetDuplex() != null && spd.GetDuplex().size() > 0) {
               if (fDuplexMode >= 0 && fDuplexMode < spd.GetDuplex().size()) {
                  // 出力する
                  if (!fOutputDeviceComment) {
                     String str = (String)spd.GetDuplex().get(fDuplexMode);
                     fDriver.output(str);
                  }
               } else {
                  fDriver.putDuplex(fDuplexMode, fDirection);
               }
            } else {
               fDriver.putDuplex(fDuplexMode, fDirection);
            }

            fPageSetupDuplex = 1;

            if (!isSubclassDuplexReset()) {
               fDuplexPageCount = 0;
               super.resetPrintCount();
            }

            fCurrentForm = mainForm;

            // generatePageSetup for Duplex
            if (fEjectOnDuplexSetup) {
               this.firePaperEjected();
            }

         }
      }

      // STAPLE.
      if (fnStaple != -1) {
         if (spd != null && spd.GetStaple() != null && spd.GetStaple().size() > 0
             && fnStaple >= 0 && fnStaple < spd.GetStaple().size()) {
            if (!fOutputDeviceComment) {
               String str = (String)spd.GetStaple().get(fnStaple);
               fDriver.output(str);
            }
         }
         fnStaple = -1;
      }

      // PUNCH.
      if (fproPunch != -1) {
         fDriver.putPunch(fPunch, fDirection);
         fproPunch = -1;
      } else if (fnPunch != -1) {
         if (spd != null && spd.GetPunch() != null && spd.GetPunch().size() > 0) {
            if (fPunch >= 0 && fPunch < spd.GetPunch().size()) {
               if (!fOutputDeviceComment) {
                  String str = (String)spd.GetPunch().get(fPunch);
                  fDriver.output(str);
               }
            } else {
              fDriver.putPunch(fPunch, fDirection);
            }
         }
         fnPunch = -1;
      }

      //-- BEGIN PAGE上書き対応 --
      if (fPageStartOut != null) {
         fDriver.output(fPageStartOut);
         fDriver.putEnter();
      }
      //-- END PAGE上書き対応 --

      fDriver.putEndPageSetup();
      fDriver.setConfigXY(fPaperSize, fDirection, fnRenL, fnRenW, fnFreeL, fnFreeW, fMinifyMode);

      // The margin call receives the count before this side is added, so the first side after a
      // duplex setup is passed 0.
      if (fDuplexMode != -1) {
         if (fDuplexMargin > 0) {
            fDriver.PageSetupDuplexMargin(fDuplexPageCount, fDuplexMode,
                                          fDuplexMargin, fResolution);
         }

         fDuplexPageCount++;
      }

      // The call order sets the stacking: watermark at the bottom, then boxes, bitmaps, lines and
      // barcode bars, then texts and barcode reading text, and fields on top.
      fDriver.setScale(fPaperSize, fDirection, fnRenL, fnRenW, fnFreeL,fnFreeW, fMinifyMode);
      fDriver.setCmtResol2(fResolution);
      fDriver.setLineConfig();
      drawWatermark();
      drawBoxes();
      drawBitmaps();
      fDriver.setProc(1);
      drawLines();
      drawBarcodesForBarcode();
      // The line configuration is reset with the last box or line width before texts are drawn.
      fDriver.setLineConfig2(fnWidth, fOutline);
      fDriver.setLineWidth(fnWidth);
      drawTexts();
      drawBarcodesForHumanChar();
      drawFields();

      //-- BEGIN PAGE上書き対応 --
      if (fPageEndOut != null) {
         fDriver.output(fPageEndOut);
         fDriver.putEnter();
      }
      //-- END PAGE上書き対応 --

      pageOutEnd();
   }

   @Override
   protected void pageOutEnd() {
      fDriver.putEndPage();
      // Recording the banner state here lets the next page setup notice a banner/normal switch.
      fPrevFormIsBanner = fForm.isBanner();
   }

   // 塗りつぶしのみの枠を先に、枠線ありの枠を後に描画する
   @Override
   protected void drawBoxes(BoxDataAccess[] boxes) {
      drawBoxesStart();

      // Example: a fill-only box listed after an outlined box is still drawn first, so outlines
      // stay visible over fills.
      for (int r = 0; r < 2; ++r) {
         for (int i = 0; i < boxes.length; ++i) {
            BoxDataAccess b = boxes[i];
            if (r == 0 && b.getOutline() == 0) {
               drawBox(b);
            } else if (r == 1 && b.getOutline() != 0) {
               drawBox(b);
            }
         }
      }
      drawBoxesEnd();

   }

   @Override
   protected void drawBoxesStart() {	// per Page
      initBoxStatus();
   }

   @Override
   protected  void drawBoxesEnd() {
   }

   @Override
   protected void drawBox(BoxDataAccess data) {
      drawPrimitiveBox(data);
   }

   @Override
   protected void drawLinesStart() {	// per Page
      initLineStatus();
   }

   @Override
   protected void drawLinesEnd() {
   }

   @Override
   protected void drawLine(LineDataAccess data) {
      drawPrimitiveLine(data);
   }


   @Override
   protected void drawTextsStart() {	// per Page
      initTextStatus();
   }

   @Override
   protected void drawTextsEnd() {
   }

   @Override
   protected void drawVariablePitchText(TextDataAccess data) {
      drawPrimitiveText(data);
   }

   @Override
   protected void drawFixedPitchText(TextDataAccess data) {
      // Bold, outline and PostScript-font texts go through drawPrimitiveText. Otherwise half-width
      // text (hanZen 0) containing half-width kana is drawn at variable pitch, and everything else
      // at fixed pitch; in V6-compatible mode kana falls back only when a han font kind is set.
      int bold = data.getBold();
      int outline = data.getOutline();

      if(usePSFont(data))	{
         drawPrimitiveText(data);
         return;
      }

      if ((bold != 0) || (outline != 0)) {
         drawPrimitiveText(data);
      } else {
         if (data.getHanZen() == 0) {
            // 等幅文字
            if (fFixedPitchTextV6Compatible) {
               if(isHankana(data.getDataString()) && data.getHanKind() != 0) {
                  // 半角カタカナ指定文字サイズが指定されている場合、可変ピッチで描画する
                  drawPrimitiveText(data);
               } else {
                  drawPrimitiveTextFixed(data);
               }
            } else {
               if (isHankana(data.getDataString())) {
                  // 半角カナは可変ピッチで描画する
                  drawPrimitiveText(data);
               } else {
                  drawPrimitiveTextFixed(data);
               }
            }
         } else {
            drawPrimitiveTextFixed(data);
         }
      }
   }

   protected void drawPrimitiveBox(BoxDataAccess data) {
      int resolution = getResolution();
      int startx = data.getStartX(resolution);
      int starty = data.getStartY(resolution);
      int endx   = data.getEndX(resolution);
      int endy   = data.getEndY(resolution);
      data.getLog();
      int kind   = data.getKind();
      int width  = data.getWidth(resolution);
      // Only the low four bits are kept, one per corner; makeOneOfBoxData tests 0x01, 0x02, 0x04
      // and 0x08.
      int corner = data.getCorner() & 15;
      int cornerKind = data.getCornerKind();
      int radius   = data.getRadius(resolution);
      int paint  = data.getPaint();
      int gray   = data.getGrayLevel();
      int outline= data.getOutline();
      int lineColorNo = data.getLineColorNo(fCurrentPage);
      int paintColorNo= data.getPaintColorNo(fCurrentPage);

      boolean once = true;

      int lcr=-1, lcg=-1, lcb=-1, pcr=-1, pcg=-1, pcb=-1;

      lineColorNo = data.getLineColorNo(fCurrentPage);
      paintColorNo= data.getPaintColorNo(fCurrentPage);

      fnWidth = width;

      // カラー対応
      if (fColor) {
         if (lineColorNo != -1) {
            // 指定の実LINE色あり
            PaletteColorRGBAccess paletteColor = fForm.getPaletteColorRGB(lineColorNo);
            lcr = paletteColor.getRed();
            lcg = paletteColor.getGreen();
            lcb = paletteColor.getBlue();
         }

         if (paintColorNo != -1) {
            // 指定の実PAINT色あり
            PaletteColorRGBAccess paletteColor = fForm.getPaletteColorRGB(paintColorNo);
            pcr = paletteColor.getRed();
            pcg = paletteColor.getGreen();
            pcb = paletteColor.getBlue();
         }
      } else {
         lineColorNo = -1;
         paintColorNo= -1;
      }

      // A fill-only box takes one call. A filled box with an outline calls once with its paint
      // and, unless paint is 17, again with paint 0 to draw the outline; for 17 the first call
      // fills and strokes together. makeOneOfBoxData returns true on every path, so only the paint
      // decides the second call.
      if ((paint != 0) &&  (outline == 0)) {
         makeOneOfBoxData(startx, starty, endx,  endy, corner, radius, paint, gray,
                          outline, cornerKind, width, kind,
                          lineColorNo, paintColorNo, lcr, lcg, lcb, pcr, pcg, pcb);
         once = false;
      }
      if (once) {
         if ((paint != 0) &&  (outline == 1)) {
            once = makeOneOfBoxData(startx, starty, endx,  endy, corner, radius, paint, gray,
                                    outline, cornerKind, width, kind,
                                    lineColorNo, paintColorNo, lcr, lcg, lcb, pcr, pcg, pcb);
         }
         if (once && (paint != 17) &&  (outline == 1)) {
            makeOneOfBoxData(startx, starty, endx,  endy, corner, radius, 0, 0,
                             outline, cornerKind, width, kind,
                             lineColorNo, paintColorNo, lcr, lcg, lcb, pcr, pcg, pcb);
         }
      }
   }

   protected void drawPrimitiveLine(LineDataAccess data) {
      int resolution = getResolution();
      int startx = data.getStartX(resolution);
      int starty = data.getStartY(resolution);
      int endx   = data.getEndX(resolution);
      int endy   = data.getEndY(resolution);
      int width  = data.getWidth(resolution);
      int kind   = data.getKind();

      data.getCaps();
      data.getLog();

      int lr = -1;
      int lg = -1;
      int lb = -1;

      fnWidth = width;

      // Width, kind and colour are written only when they differ from the cached state, which
      // initLineStatus resets to -1 at the start of each batch.
      if (fCurLineWidth != width) {
         fDriver.setLineWidth2(width);
         fCurLineWidth = width;
      }

      if (fCurLineKind != kind) {
         fDriver.setLineKind(kind, fLD);
         fCurLineKind =kind;
      }

      int colorNo = data.getColorNo(fCurrentPage);
      if (colorNo != -1) {
         PaletteColorRGBAccess paletteColor = fForm.getPaletteColorRGB(colorNo);
         lr = paletteColor.getRed();
         lg = paletteColor.getGreen();
         lb = paletteColor.getBlue();
      }

      // A line without a colour index writes no colour and is drawn in whatever colour is current.
      if (colorNo != -1 && fCurLineColor != colorNo) {
         // 変更されたとき
         fDriver.output("" + GetRgbScaleString(colorNo, 0, lr, lg, lb) + " r");
         fDriver.putEnter();
         fCurLineColor = colorNo;
      }
      // The page height and both origin shifts are passed along with the end points.
      fDriver.drawLine(startx, endx, starty, endy, fnDotY, fnSizeY, fnAdjustX, fnAdjustY);
   }

   // 文字列中にPSフォントで描画する文字があればtrue
   protected boolean usePSFont(TextDataAccess data) {
      boolean result = false;
      String showstr = data.getStringObject();
      int len = showstr.length();
      String econding = data.getEncoding();
      String fontname = null;
      POSTSCRIPTFontInfo info = null;
      int hanFontIndex = 0;
      int codePoint;

      // Full-width code points look up the main font; half-width ones use it too when hanFontIndex
      // is 0, or 1 with a half-width kana, and the han font otherwise. The first code point with a
      // configured PostScript font returns true; an empty font list gives false.
      for (int i = 0; i < len; i += Character.charCount(codePoint)) {
         codePoint = showstr.codePointAt(i);
         char charAterI = showstr.charAt(i);
         if (!(UnicodeCharacter_2.isHalfWidth(codePoint))) {
            fontname = data.getFontName();
         } else {
            hanFontIndex = data.getHanFontIndex();
            if ((hanFontIndex == 0) || (hanFontIndex == 1 && isHankana(charAterI))) {
               fontname = data.getFontName();
            } else {
               fontname = data.getHanFontName();
            }
         }
         info = getPSFont(fontname, econding, codePoint, false, false);
         if (info != null) {
            result = true;
            break;
         }

      }

      return result;
   }
	
	public boolean usePSFontMetricsAll(UnicodeCharacter fontMetrics,String name,String fontName, String fHanKanaFont_Courier,
	    		int zenHan, String data)
	    {
	    	// True only if every code point resolves to a configured font that uses metrics; one
	    	// miss returns false at once, and null or empty data gives false. The name argument is
	    	// the encoding, and fHanKanaFont_Courier is the font for other half-width characters;
	    	// drawPrimitiveTextNew passes the text's han font there.
	    	boolean ret = false;
	    	if(data != null && data.length() > 0)
	    	{
				int strLen = data.length();
				int pos = 0;
				int cp = -1, ch;
				while(pos < strLen)
				{
					cp = data.codePointAt(pos);
					ch = data.charAt(pos);
					String fontType = null;
					if( fontMetrics.isHalfWidth(cp) )
					{
						if( (zenHan == 0) || ((zenHan == 1) && (isHankana((char)ch))) )
							fontType = fontName;
						else
							fontType = fHanKanaFont_Courier;
					}
					else
					{
						fontType = fontName;
					}
					
					POSTSCRIPTFontInfo metrics = this.getPSFont(fontType,name,cp,false,false);
					if(metrics != null && metrics.useMetrics())
					{
						ret = true;
					}
					else
					{
						ret = false;
						break;
					}
					pos += Character.charCount(cp);
				}
	    	}
	    	return ret;
	    }
	
	public POSTSCRIPTFontInfo isThaiFontSetting(UnicodeCharacter fontMetrics, String name, String fontName, String data ,boolean oulineFlg, boolean italicFlg)
	{
	    	// Returns the one font covering the whole string, or null. Every character must be
	    	// half-width and not kana, except code point 3635, which passes regardless; the first
	    	// character's font must be in embed or GID mode with metrics, and every later
	    	// character must resolve to an equal font info. An empty string gives null.
	    	POSTSCRIPTFontInfo ret = null;
		int strLen = data.length();
		int pos = 0;
		int cp = -1, ch;
		while(pos < strLen)
		{
			cp = data.codePointAt(pos);
			ch = data.charAt(pos);
	
			if(cp != 3635 && (fontMetrics.isHalfWidth(cp) == false || this.isHankana((char)ch)))
			{
				ret = null;
				break;
			}
				
			POSTSCRIPTFontInfo themetrics = this.getPSFont(fontName,name,cp, oulineFlg, italicFlg);
			if(pos == 0)
			{
				if(themetrics == null || 
					( (themetrics.isModeEmbed() == false && themetrics.isModeGID() == false) || themetrics.useMetrics() == false))
							return null;
				ret = themetrics;
			}
			else
			{
				if(ret.equals(themetrics) == false)
					return null;
			}
			pos += Character.charCount(cp);
		}
		return ret;
	}
	
	protected void drawPrimitiveText(TextDataAccess textData)
	{
		// The byte-based writer serves non-Unicode text without PostScript fonts; any PostScript
		// font or Unicode encoding sends the text to drawPrimitiveTextNew.
		if(usePSFont(textData) == false && EncodeUtil.IsUnicodeEncoding(textData.getEncoding()) == false)
			drawPrimitiveTextOld(textData);
		else
			drawPrimitiveTextNew(textData);
	}
	protected void drawPrimitiveTextOld(TextDataAccess textData)
	{
		int moji2XDot = 0;
		int pitchRemainder = 0;
		int r = -1;
		int g = -1;
		int b = -1;
		// offsetX and offsetY carry the whole-dot nudge from the fractional pitch; pitchFlag stays
		// 0, so a full-width step adds twice the fraction.
		int offsetX = 0;
		int offsetY = 0;
		int pitchFlag = 0;

		// Each call drops everything up to and including the first comma, so successive calls read
		// successive comma-separated values into adjust[7]. With no comma left, the whole
		// remaining string is parsed. An empty value leaves adjust[7] as it is; a non-numeric
		// value makes parseInt throw before anything is written.
		fAdjust = fAdjust.substring(fAdjust.indexOf(",")+1);
		if (fAdjust.length() > 0)
			adjust[7] = Integer.parseInt(fAdjust);

		// OVER_RAY is set by the form writers; the first text after form lines resets the line
		// configuration to width 1 and the outline width, then clears the flag.
		if(OVER_RAY)
		{
			fDriver.setLineConfig2(1,fOutline);
			OVER_RAY = false;
		}
		int resolution = getResolution();
		byte[] data = textData.getString();
		int xDot = textData.getPosX(resolution);
		int yDot = textData.getPosY(resolution);
		int kind = textData.getKind();
		int hanKind = textData.getHanKind();
		int point = textData.getPoint();
		int hSizeU = textData.getHSizeU();
		int hSizeD = textData.getHSizeD();
		int wSizeU = textData.getWSizeU();
		int wSizeD = textData.getWSizeD();
		int dir = textData.getDir();
		int roll = textData.getRoll();
		int hanZen = textData.getHanZen();
		int bright = textData.getBright();
		int bold = textData.getBold();
		int italic = textData.getItalic();
		int outline = textData.getOutline();
		int shadow = textData.getShadow();
		String mode = "";
		
		// The pitch supplies the per-character positions, the full-width advance (getMoji2XDot),
		// the cell height and the fractional part of the pitch in units of 1/100000 dot.
		TextPitch pitch =  textData.getPitch(resolution);
		moji2XDot = pitch.getMoji2XDot();
		int moji2YDot = pitch.getMojiYDot();
		Position[] positionAry = pitch.getPositions(xDot, yDot);
		int idx = 0;
		// Nominal glyph size is the point size in dots scaled by hSizeU/hSizeD and wSizeU/wSizeD;
		// 40 dots at 2/1 gives heightPitch 80.
		int heiSize = pointToDpi(point, 1);
		int heightPitch = heiSize * hSizeU / hSizeD;
		int widthPitch = heiSize * wSizeU / wSizeD;
		long pitchSyosu = pitch.getPitchSyosu();

		int colorNo = textData.getColorNo(this.fCurrentPage);
		if(colorNo != -1)
		{
			PaletteColorRGBAccess  rgb = fForm.getPaletteColorRGB(colorNo);
			r = rgb.getRed();
			g = rgb.getGreen();
			b = rgb.getBlue();
		}

		
		// MS is normal, MSB bold and OUT outline; outline text is forced to brightness 0, except a
		// watermark, where only brightness 100 is cleared.
		if(outline == 0)
		{
			if(bold == 0)
				mode = "MS";
			else
				mode = "MSB";
		}
		else
		{
			if( textData instanceof WatermarkData )
			{
				mode = "OUT";
				if(bright == 100)
					bright = 0;
			}
			else
			{
				mode = "OUT";
				bright = 0;	
			}	
		}		
	
		// Watermarks always write an explicit colour with brightness folded in by
		// GetRgbScaleString; other coloured text with brightness turns white through "1 1 1 r",
		// and uncoloured text toggles brightness with setBright. Cached values keep repeats out.
		if( textData instanceof WatermarkData )
		{
			if( fCurTextBright != bright || fCurTextColor != colorNo )	
			{
					fDriver.output(GetRgbScaleString(colorNo, bright, r, g, b) + " r");
					fDriver.putEnter();
					fCurTextColor = colorNo;
					fCurTextBright = bright;
			}			
		}
		else
		{	
			if(colorNo != -1)
			{
				if(bright != 0)
				{
					if(fCurTextBright != bright)
					{
						fDriver.output("1 1 1 r");
						fDriver.putEnter();
						fCurTextBright = bright;
					}					
				}
				else
				{			
					if(fCurTextBright   != bright || 
							fCurTextColor != colorNo)
					{			
						
						fDriver.output(GetRgbScaleString(colorNo, 0, r, g, b) + " r");
						fDriver.putEnter();
						fCurTextColor = colorNo;
						fCurTextBright = bright;
					}			
				}			
			}
			else
			{
				if(bright == 0)
				{
					if(fCurTextBright != bright || fCurTextColor != colorNo)
					{
						fDriver.setBright(false);
						fCurTextColor = colorNo;
						fCurTextBright = bright;
					}					
				}
				else
				{
					if(fCurTextBright != bright)
					{
						fDriver.setBright(true);
						fCurTextBright = bright;
					}
				}
	
			}			
		}

		// fItalicAdjX becomes the shear term of the font matrix in setAtt.
		int italicAdjust = 0;
		if(italic == 1)
			italicAdjust = fItalicAdjX;

		fCurMsg = "";	

		// i moves by 2 for a double-byte character and by 1 otherwise, while idx counts characters
		// for the position array; positions past its end reuse the last one.
		for (int i = 0; i < data.length;)
		{	
			// rotation may be overridden per character
			int charRoll = roll;
			// A non-zero chkctype marks a lead byte; the trail byte is taken from the next
			// position.
			if (DoubleByteCharacter.chkctype(data[i], 0) != 0)
			{
				c1 = data[i];	
				c2 = data[i + 1];

				int c = ((data[i] & 0xff) << 8) |(data[i + 1] & 0xff);
				// Double-byte spaces produce no output but still advance the pitch carry and idx.
				boolean fny = DoubleByteCharacter.isWhitespace(c);
				if (!fny)
				{
					int x,y;
					if (idx < positionAry.length)
						{x = positionAry[idx].getX();y = positionAry[idx].getY();}
					else
						{x = positionAry[positionAry.length - 1].getX();y = positionAry[positionAry.length - 1].getY();}

					setAtt(1, charRoll, widthPitch, heightPitch,kind, hanKind, italicAdjust, bold, dir,  false);
					if(shadow == 1)
					{
						// Shadow width is the larger of the full-width advance and the nominal
						// width times fnShadowRatio percent, in integer arithmetic; 50 dots at
						// ratio 10 gives 5.
						fnShadowWidth = (moji2XDot >= widthPitch ?  moji2XDot : widthPitch) * fnShadowRatio;
						fnShadowWidth = fnShadowWidth/100;
						fDriver.startShadow();
						fnShadow = true;
					}
					// In vertical text, lead byte 0x81 codes pass through dirStringKigou, which
					// swaps second bytes 0xa8 with 0xab and 0xa9 with 0xaa.
					if(dir == 1 && (c1 & 0xff) == 0x81 )
					{
						dirStringKigou();
					}
					// With fdirKind, vertical 0x81 0x43 and 0x81 0x44 move right by two thirds of
					// the advance and up by two thirds of the cell height.
					if(fdirKind && dir == 1 && ((c1 & 0xff) == 0x81 ) && ((c2 & 0xff) == 0x43 ||  (c2 & 0xff) ==  0x44 ))
					{
						x = x + moji2XDot - moji2XDot/3;
						y = y - moji2YDot + moji2YDot/3;
					}

					ConvertStr2PsStrZen(c1, c2);
					// Each rotation places the glyph origin inside its cell; y is flipped through
					// fnDotY, and vertical text centres full-width glyphs with half the advance.
					switch(charRoll)
					{
						case 0:
							if (dir == 1)
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - (y + offsetY) + fnAdjustY, 
					                        textdata,textdata2, mode);
							}
							else
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX, fnDotY - (y + offsetY) - heightPitch + heightPitch/8 + fnAdjustY, 
				                                        textdata,textdata2, mode);
							}

							break;
						case 90:
							if (dir == 1)
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX, fnDotY - (y + offsetY) - heightPitch + heightPitch/2 + fnAdjustY, 
			                                            textdata,textdata2, mode);
							}
							else
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX  + moji2XDot - moji2XDot/8, fnDotY - (y + offsetY) - heightPitch + fnAdjustY, 
			                                            textdata,textdata2, mode);
							}
							break;
						case 180:
							if (dir == 1)
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - (y + offsetY) - heightPitch + fnAdjustY, 
			                                            textdata,textdata2, mode);
							}
							else
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX  + moji2XDot,  fnDotY - (y + offsetY) - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
			                                            textdata,textdata2, mode);
							}
							
							break;
						case 270:
							if (dir == 1)
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX  + moji2XDot,  fnDotY - (y + offsetY) - heightPitch + heightPitch/2 + fnAdjustY,
	    	                                            textdata,textdata2, mode);
							}
							else
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX + moji2XDot/8, fnDotY - (y + offsetY) - heightPitch + fnAdjustY + heightPitch, 
		                                                textdata,textdata2, mode);
							}
							break;
					}
					// With a shadow the line is finished by setShadow after the character, so
					// putEnter is skipped.
					if(shadow != 1)
						fDriver.putEnter();
				}
				// carry the fractional pitch into whole-dot offsets
				if(i < data.length)
				{
					offsetX = 0;
					offsetY = 0;				
	
					// Example: with a fraction of 60000, a full-width step adds 120000, giving one
					// extra dot and leaving 20000; above 199999 two dots are added. The offsets
					// are cleared before each step, so an extra dot applies only to the next
					// character.
					if (dir == 0)
					{
						if(pitchFlag == 0)
							pitchRemainder += (pitchSyosu*2);
						else
							pitchRemainder += pitchSyosu;	
	
						if ( pitchRemainder > 199999)
						{
							offsetX += 2;
							pitchRemainder -= 200000;
						}
						else
						{
							if ( pitchRemainder > 99999)
							{
								offsetX++;
								pitchRemainder -= 100000;
							}
						}
					}
					else
					{
						pitchRemainder += pitchSyosu;
						if (pitchRemainder > 199999)
						{
							offsetY += 2;
							pitchRemainder -= 200000;
						}
						else
						{
							if (pitchRemainder > 99999)
							{
								offsetY++;
								pitchRemainder -= 100000;
							}
						}
					}
				}
				// Skips both bytes of the double-byte character.
				i += 2;
			}
			else
			{	
				c1 = data[i];
				int hatpn = hanKind;
				if (!SingleByteCharacter.isWhitespace(data[i]))
				{
					int x, y;
					if (idx < positionAry.length)
						{ x = positionAry[idx].getX(); y = positionAry[idx].getY();}
					else
						{ x = positionAry[positionAry.length - 1].getX();y = positionAry[positionAry.length - 1].getY();}

					// Vertical half-width text in full-width cells (hanZen 1) moves a quarter
					// advance right to sit in the middle.
					if( dir == 1 && hanZen == 1)
					{
						x = x + moji2XDot/4;
					}						
				
					int han = c1 & 0xff;
					// With fdirhanKind, '=', '(' and ')' in vertical text are turned 270 degrees.
					if(fdirhanKind && dir == 1 && (han == 0x3d || han==0x28 || han==0x29 )){
						charRoll = 270;
					}			
					// When true the byte was written into textdata as an octal escape by
					// ConvertStr2PsStrHan and is drawn from there; other bytes are passed raw.
					boolean convone = false;

					// symbols are emitted as converted PostScript strings
					if( (han >= 0x21 && han <= 0x2f) || han==0x5c || han==0x2c || han==0x3c || han==0x3e || han==0x25 )
					{
						ConvertStr2PsStrHan(c1); 
						convone = true;					
					}

					// The kana test decides whether hanKind 1 uses the Courier kana font through
					// setAtt's last flag.
					boolean flg = SingleByteCharacter.isKana(c1);

					// hanKind 1 applies to non-kana bytes or when a Courier kana font is
					// configured, kinds above 1 always apply, and anything else drops to kind 0.
					// At 90 and 270 degrees half-width glyphs are passed half the width and double
					// the height.
					if (hatpn == 1 && (flg == false || !fHanKanaFont_Courier.equals("")))
					{
						if(charRoll == 90 || charRoll == 270)
							setAtt(0, charRoll, widthPitch/2, heightPitch*2, kind, hatpn, italicAdjust, bold, dir, flg);
						else
						{
							setAtt(0, charRoll, widthPitch, heightPitch, kind, hatpn, italicAdjust, bold, dir, flg);
						}
					}		
					else if(hatpn>1)
					{
						if(charRoll == 90 || charRoll == 270)
							setAtt(0, charRoll, (widthPitch/2), heightPitch*2, kind, hatpn, italicAdjust, bold, dir, false);
						else
    					{							
    						setAtt(0, charRoll, widthPitch, heightPitch, kind, hatpn, italicAdjust, bold, dir, false);							
    					}
					}
					else
					{
						if(charRoll == 90 || charRoll == 270)
							setAtt(0, charRoll, (widthPitch/2), heightPitch*2, kind, 0, italicAdjust, bold, dir, false);
						else
							setAtt(0, charRoll, widthPitch, heightPitch, kind, 0, italicAdjust, bold, dir, false);
						hatpn=0;
					}
					if(shadow == 1)
					{
						fnShadowWidth = (moji2XDot >= widthPitch ?  moji2XDot : widthPitch) * fnShadowRatio;
						fnShadowWidth = fnShadowWidth/100;
						fDriver.startShadow();
						fnShadow = true;
					}	

					if(convone == false)
					{
						// Han-font characters, apart from Courier kana, shift left by 3/60 of the
						// width (3 dots at width 60) and ignore dir.
						if(hatpn != 0 && (hatpn != 1 || flg == false))
						{
							int dx = 3*widthPitch/60;
							dx = dx*-1;
							switch(charRoll)
							{
								case 0:
									fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY, 
		                    													c1, mode);
									break;
								case 90:
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2 , fnDotY - y - heightPitch + fnAdjustY , 
																c1, mode);	
									break;	
								case 180:
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
		                    																	c1, mode);
									break;
								case 270:
									fDriver.write_textHan(x + offsetX + fnAdjustX , fnDotY - y - heightPitch + fnAdjustY + heightPitch, 
																	c1, mode);	
									break;
							}
						}
						else
						{
							// Kind-0 and Courier kana characters use dir-dependent offsets;
							// vertical text centres them with a quarter advance.
							int dx = 0;
							switch(charRoll)
							{
								case 0:
									if (dir == 1)
									{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/4, fnDotY - y + fnAdjustY,
										   c1, mode);
									}
									else
									{	
										fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY,
		                                                c1, mode);
									}

									break;
								case 90:
									if (dir == 1)
									{
										fDriver.write_textHan(x + offsetX +fnAdjustX + dx, fnDotY - y -moji2XDot/2 + fnAdjustY,
									                            c1, mode);
									}
									else
									{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY,
                        											c1, mode);
									}
									
									break;
								case 180:
									if (dir == 1)
									{
										fDriver.write_textHan(x + offsetX +fnAdjustX + moji2XDot/4, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY,
										                                                c1,mode);
									}
									else
									{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
		                                    c1, mode);
									}
									break;
								case 270:
									if (dir == 1)
									{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - moji2XDot/2 + fnAdjustY,
                            										c1, mode);
									}
									else
									{
										fDriver.write_textHan(x + offsetX +fnAdjustX + moji2XDot/8, fnDotY - y - heightPitch + fnAdjustY + heightPitch,
                            											c1, mode);											
									}
									break;
							}
						}
					}
					else if(hatpn == 0)
					{
						// Escaped symbols get the same placements as other kind-0 bytes but are
						// drawn from textdata.
						int dx = 0;
						switch(charRoll)
						{
							case 0:
								if (dir == 1)
								{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/4, fnDotY - y + fnAdjustY,textdata, mode);
								}
								else
								{	
									fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY,textdata, mode);
								}

								break;
							case 90:
								if (dir == 1)
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y -moji2XDot/2 + fnAdjustY,
																textdata, mode);
								}
								else
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY,
   																textdata, mode);
								}
								break;
							case 180:
								if (dir == 1)
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/4, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY,
																    textdata,mode);
								}
								else
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
														textdata, mode);
								}
								break;
							case 270:
								if (dir == 1)
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX  + moji2XDot/2, fnDotY - y - moji2XDot/2 + fnAdjustY,
												textdata, mode);
								}
								else
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/8, fnDotY - y - heightPitch + fnAdjustY + heightPitch,
															textdata, mode);										
								}
								break;
						}
					}
					else
					{
						// Escaped symbols in a han font get the same left shift as other han-font
						// bytes.
						int dx = 3*widthPitch/60;
						dx = dx*-1;
						switch(charRoll)
						{
							case 0:
								fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY, 
        											textdata,mode);
								break;
							case 90:
								fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY, 
    														textdata, mode);
								break;
							case 180:
								fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
        																textdata, mode);	
								break;
							case 270:
								fDriver.write_textHan(x + offsetX + fnAdjustX , fnDotY - y - heightPitch + fnAdjustY + heightPitch, 
    																		textdata, mode);	
								break;
						}
					}

					if(shadow != 1)
						fDriver.putEnter();
				}
				// A half-width step adds the fraction once; in both directions the extra dot goes
				// to x.
				if(i < data.length)
				{
					offsetX = 0;
					offsetY = 0;				
	
					if (dir == 0)
					{
						pitchRemainder += pitchSyosu;
						if (pitchRemainder > 99999)
						{
							offsetX++;
							pitchRemainder -= 100000;
						}
					}
					else
					{
						pitchRemainder += pitchSyosu;
						if (pitchRemainder > 99999)
						{
							offsetX++;
							pitchRemainder -= 100000;
						}
					}
				}
				i ++;
			}
			// A shadowed character is closed by setShadow, which also ends its line.
			if(fnShadow)
			{
				if(shadow == 1)
				{
					fDriver.setShadow(outline,this.fnShadowWidth);
				}
				fnShadow = false;
			}
			idx++;	
		}
	}

// Writes a text item as PostScript, glyph by glyph
//  - Thai text with embedded substitution and metrics data is placed by glyph id
//  - Other text is placed character by character, using font metrics where configured
protected void drawPrimitiveTextNew (TextDataAccess text) {
    int         iResolution = this.getResolution();

	// Text positioning
	int         nNewX = text.getPosX( iResolution );
	int         nNewY = text.getPosY( iResolution );
	
	int         nFontPoint = text.getPoint();
	int         iFixedFixBase = text.getHSizeU();
	int         iFixedFixBaseDot = text.getHSizeD();
	int         iVariableFixBase = text.getWSizeU();
	int         iVariableFixBaseDot = text.getWSizeD();
	int         iForm  = text.getDir();
	int         iRotate= text.getRoll();
	int         iHanZen= text.getHanZen();
	int         iBold  = text.getBold();
	int         iItalic= text.getItalic();
	int         iOutline= text.getOutline();
	int         iShadow= text.getShadow();
	int			iBright= text.getBright();	


	// Same pitch data as the byte writer: nFixedFixSyosu is the full-width advance and
	// nVariableFixSyosu the cell height.
	TextPitch	tpTextPitch = text.getPitch( iResolution );
	int			nFixedFixSyosu	= tpTextPitch.getMoji2XDot();
	int			nVariableFixSyosu = tpTextPitch.getMojiYDot();

	Position[]		position = tpTextPitch.getPositions( nNewX, nNewY );

    int iDpi = pointToDpi( nFontPoint, 1 );

	// Nominal sizes
	int         nBmpHeight = iDpi * iFixedFixBase / iFixedFixBaseDot;
	int         nBmpWidth = iDpi * iVariableFixBase / iVariableFixBaseDot;
	// Fractional pitch per half-width step, in units of 1/100000 dot.
	long        nBmpPitchSyosu = tpTextPitch.getPitchSyosu();

	// Accumulated fractional pitch
	int			nPitchSosu = 0;
	int			nRed = -1; 
	int			nGreen = -1; 
	int			nBlue = -1;
	// Text drawing cmd
	String		strPscCmd = "";

	// fAdjust is consumed destructively: each call drops everything up to and including the first
	// comma, so the same text needs a fresh value per call; with no comma the whole string is
	// parsed, an empty remainder leaves adjust[7] as it is, and a non-numeric remainder throws
	// NumberFormatException before anything is written.
	fAdjust = fAdjust.substring( fAdjust.indexOf(",") + 1 );
	if ( fAdjust.length() > 0 )
		adjust[7] = Integer.parseInt( fAdjust );

	// First text after form lines resets the line configuration once.
	if ( OVER_RAY ) {
		fDriver.setLineConfig2(1,fOutline);
		OVER_RAY = false;
	}

	// Colour escape
	int nObj = text.getColorNo( fCurrentPage );
	if ( nObj != -1 ) {
		PaletteColorRGBAccess tPaletteColorRGB =
			 fForm.getPaletteColorRGB(nObj);
		nRed = tPaletteColorRGB.getRed();
		nGreen = tPaletteColorRGB.getGreen();
		nBlue = tPaletteColorRGB.getBlue();
	}

	// Shape and brightness rules match drawPrimitiveTextOld, so both writers give the same look.
	if ( iOutline == 0 ) {            //MS
		if (iBold == 0) {           //MSR
			strPscCmd = "MS";

		} else {                    //MSB
			strPscCmd = "MSB";

		}
	} else {                    //OUT
		if ( text instanceof WatermarkData ) {
			strPscCmd = "OUT";
			if (iBright == 100) iBright = 0;
		} else {
			strPscCmd = "OUT";
			iBright = 0;
		}
	}
	// Colour logic matches the byte writer and shares its cached state.
	if ( text instanceof WatermarkData ) {

		if ( ((fCurTextBright != iBright) || (fCurTextColor != nObj)) ) {
			fDriver.output( GetRgbScaleString(nObj, iBright, nRed, nGreen, nBlue) + " r");
		    fDriver.putEnter();

		    fCurTextColor = nObj;
			fCurTextBright = iBright;
		}

		
	} else {
		if ( nObj != -1 ) {
			if ( iBright != 0 ) {
				if (fCurTextBright != iBright) {
					fDriver.output("1 1 1 r");
					fDriver.putEnter();
					fCurTextBright = iBright;
				}
			} else {
				if ( ((fCurTextBright != iBright) || (fCurTextColor != nObj)) ) {
			    	fDriver.output( GetRgbScaleString(nObj, 0, nRed, nGreen, nBlue) + " r");
				    fDriver.putEnter();
				    fCurTextColor = nObj;
				    fCurTextBright = iBright;
				}
			}
		} else {
			if (iBright == 0) {
				if (fCurTextBright != iBright || fCurTextColor != nObj) {
					fDriver.setBright(false);
					fCurTextColor = nObj;
					fCurTextBright = iBright;
				}
			} else {
				if (fCurTextBright != iBright) {
					fDriver.setBright(true);
					fCurTextBright = iBright;
				}
			}
		}
	}

	int adjustItalicX = 0;
	if ( iItalic == 1 ) adjustItalicX = fItalicAdjX;

	fCurMsg = "";

	text.getClusteredString();
	String encoding = text.getEncoding();

	// Main and han font indexes are passed to setAtt so it can pick configured fonts when no
	// PostScript font name is given.
	int nFont = text.getFontIndex();

	int nHanFont = text.getHanFontIndex();

	// 1 when the previous character was full-width, which sets how much fraction a step adds.
	int lastWide = 0;
	boolean vertical = false;
	
	int drawX = 0;
	int drawY = 0;
	
	// priAdvance, nPreWidth and nPreSyosu hold the previous character's metric advance and its
	// integer and fractional pitch; offset gathers fractions and cOffset is its whole-dot part.
	int priAdvance = 0;
	int nPreWidth = 0;
	int cOffset = 0;
	long nPreSyosu = 0;
	long offset = 0;
	int prevX = 0;
	int prevY = 0;

	ThaiFormatConverter tMdmThaiFmt = null;
	POSTSCRIPTFontInfo pfiPSFontInfo = null;
	CharSequence aFullString;

	// Thai text keeps the unclustered string and looks for one font covering all of it; other text
	// uses the clustered string, whose extra code points feed glyph lookups as forward1.
	if ( ThaiFormatConverter.isContainThaiCharacter( text.getFullString() ) ) {
		tMdmThaiFmt = new ThaiFormatConverter( text.getFullString() );
		
		String sPrintFontName = text.getHanFontName();
		if ( nHanFont == 0 ) {
			sPrintFontName = text.getFontName();
		}
		// The han font is used unless its index is 0; bold and italic are passed so a styled font
		// can match.
		pfiPSFontInfo = isThaiFontSetting( UnicodeCharacter_2, encoding, sPrintFontName, text.getFullString(), (iBold == 1), (iItalic == 1) );
		aFullString = text.getFullString();
	}
	else {
		aFullString = text.getClusteredString();
	}

	// The glyph-id path needs one embedded font with both Thai substitution and adjustment data;
	// otherwise the text is drawn character by character in the else branch.
	if ( tMdmThaiFmt != null && pfiPSFontInfo != null && hasEmbedThaiSubstitutionInfo( pfiPSFontInfo ) && hasMetricsThaiAdjustInfo( pfiPSFontInfo ) ) {

		// A font that is already italic needs no extra shear.
		if ( iItalic == 1 && pfiPSFontInfo.isItalic() ) adjustItalicX = 0;
		
		// タイ言語対応し、かつ合字の組み合わせが一致する場合

		CharSequence str = ThaiFormatConverter.divideSaraAM( (String)aFullString ); 

		// Code points are taken per char index and turned into glyph ids in drawing order.
		int[] cpdata = new int[ str.length() ];
		for ( int i = 0; i < str.length() ; i ++ ) {
			cpdata[i] = ((String)str).codePointAt(i);				
		}
		
		String[] tThaiADMMkr = getEmbmedThaiGlyphIds( pfiPSFontInfo, vertical, cpdata );

   		// The embed name is required; without it the job stops, reporting a missing embed file or
   		// a failed embedding.
   		String sEmbedFont = addEmbedFontInfo( pfiPSFontInfo, vertical, encoding );

   		if ( sEmbedFont == null || sEmbedFont.length() <= 0 ) {
   			if ( existEmbedFile( pfiPSFontInfo ) == false ) {
				throw new RuntimeException( "PSFont Error:embed file not found or not set \nPSFonts="
						+ pfiPSFontInfo.getKey() + " mode=" + pfiPSFontInfo.getMode() + " embedFile=" + pfiPSFontInfo.getEmbedFileInfo() );
   			}
   			throw new RuntimeException( "PSFont Error: can not embed \nPSFonts=" + pfiPSFontInfo.getKey() + " mode="
   					+ pfiPSFontInfo.getMode() + " embedFile=" + pfiPSFontInfo.getEmbedFileInfo() );
   		}
	 
   		// The font dictionary and every glyph outline are written before any show command, so the
   		// glyphs can be referred to.
   		String bufferStrHex = getEmbedFontDictionary( pfiPSFontInfo, vertical, encoding );
   		if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
			fDriver.output(bufferStrHex);
   		}

		// embed font outlines
		for(int i = 0; i < tThaiADMMkr.length ; i++){
			bufferStrHex = getEmbedGlyphInfoByGlyphId( pfiPSFontInfo, vertical, encoding, tThaiADMMkr[i] );
			if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
				fDriver.output( bufferStrHex );
	   		}
		}
		// Metrics are required to place marks; without them the job stops with the file
		// information.
		FontMetricsInfo metricsInfo = getFontMetricsInfo( pfiPSFontInfo, vertical, encoding );
		if(metricsInfo == null) {
			if ( existMetricsFile( pfiPSFontInfo ) == false ) {
				throw new RuntimeException( "PSFont Error:metrics file not found or not set \nPSFonts="
						+ pfiPSFontInfo.getKey() + " mode=" + pfiPSFontInfo.getMode() + " metricsFile=" + pfiPSFontInfo.getMetricsFileInfo()
						+ " embedFile=" + pfiPSFontInfo.getEmbedFileInfo() );
	   		}
			throw new RuntimeException( "PSFont Error:do not get metrics info \nPSFonts=" + pfiPSFontInfo.getKey() + " mode="
					+ pfiPSFontInfo.getMode() + " metricsFile=" + pfiPSFontInfo.getMetricsFileInfo() + " embedFile="
					+ pfiPSFontInfo.getEmbedFileInfo() );
   		}
		// position, advance and glyph class of the last base glyph
		int prvX = 0;
		int prvY = 0;
		int prvAdvance = 0;
		int prevGlyphClass = -1;
		String lastThaiGlyphId = null;
		
		// tmpThaiString is walked alongside the glyph ids through loopStart to recognise SARA AM.
		String tmpThaiString = text.getFullString();
		int loopStart = 0;

		int nSaraAMCnt = 0;

		for (int i = 0; i < tThaiADMMkr.length ; i ++ ) {
			// SARA AM is split into two glyphs, so its character is visited twice
			if ( nSaraAMCnt != 0 ) loopStart -= 1;
			// Example: a SARA AM at index 2 yields two glyphs that both read index 2; the first
			// sets nSaraAMCnt to 1, the second steps back, reads it again and resets the count.
			boolean bSaraAM = ThaiFormatConverter.isSaraAM( tmpThaiString.charAt(loopStart) );
			if ( nSaraAMCnt == 0 && bSaraAM ) {
				nSaraAMCnt = 1;
			}
			else {
				nSaraAMCnt = 0;
			}
			loopStart += 1;

			// Advance in dots: the metric advance scaled by twice the font size in dots and by the
			// width ratio.
			int tmpSyuuseiX = (int)(metricsInfo.calcHeight(getCharAdvanceByGlyphId(pfiPSFontInfo, vertical, tThaiADMMkr[i]) ) * (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2 * iVariableFixBase/iVariableFixBaseDot));

			int nCurSeisu = tpTextPitch.getPitchSeisu();
			long nCurSyousu = tpTextPitch.getPitchSyosu();

			int nGlyphClass = getMetricsGlyphClass(pfiPSFontInfo, tThaiADMMkr[i]);
			GlyphAdjust[] baseToMarkAdjust = null;
			GlyphAdjust[] markToMarkAdjust = null;
			// Only a mark after the first glyph is adjusted. It attaches to the previous mark when
			// that mark has the same mark class, otherwise to the last base glyph.
			if(i > 0 && isMetricsThaiGlyphClassMark(pfiPSFontInfo, nGlyphClass)){
				int mfss = getMetricsGlyphMarkClass(pfiPSFontInfo, tThaiADMMkr[i]);

				// Mark
				int tMarkSubstBase = -1;
				if(isMetricsThaiGlyphClassMark(pfiPSFontInfo, prevGlyphClass)){
					tMarkSubstBase = getMetricsGlyphMarkClass(pfiPSFontInfo, tThaiADMMkr[i-1]);
				}

				if(isMetricsThaiGlyphClassMark(pfiPSFontInfo, prevGlyphClass) && (!isMetricsThaiGlyphClassMark(pfiPSFontInfo, prevGlyphClass) || tMarkSubstBase == mfss)){
					// mark-to-mark用処理
					if(isMetricsThaiGlyphClassMark(pfiPSFontInfo, prevGlyphClass) && tMarkSubstBase == mfss){
						markToMarkAdjust = getMetricsThaiMarkToMarkAdjustment(pfiPSFontInfo, tThaiADMMkr[i-1], tThaiADMMkr[i]);
					}
				}else{
					// mark-to-base用処理
					baseToMarkAdjust = getMetricsThaiMarkToBaseAdjustment(pfiPSFontInfo, lastThaiGlyphId, tThaiADMMkr[i]);
				}
			}

			int retX;
			int retY;
			// An adjustment is used only with two entries; the offset is the first entry's next
			// position minus the second entry's adjustment, scaled like the advance. Mark-to-base
			// offsets start from the last base glyph (prvX), mark-to-mark offsets from the
			// previous glyph (prevX).
			if(baseToMarkAdjust != null && baseToMarkAdjust.length == 2){

				int wros = (int)(metricsInfo.calcWidth(baseToMarkAdjust[0].getNextPositionX() - baseToMarkAdjust[1].getAdjustX())
						* (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2));

				int hros = (int)(metricsInfo.calcHeight(baseToMarkAdjust[0].getNextPositionY() - baseToMarkAdjust[1].getAdjustY())
						* (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2));
				// Rotation decides which scale goes with each axis and which way the offset
				// points; 90 and 270 halve the horizontal and double the vertical part.
				switch (iRotate) {
				default:
					wros = (int)(wros * ((double)iVariableFixBase/iVariableFixBaseDot));
					hros = (int)(hros * ((double)iFixedFixBase/iFixedFixBaseDot));

					retX = prvX + wros;
					retY = prvY - hros;
					break;
				case 90:
					wros = (int)(wros * ((double)iFixedFixBase/iFixedFixBaseDot));
					hros = (int)(hros * ((double)iVariableFixBase/iVariableFixBaseDot));

					retX = prvX - hros/2;
					retY = prvY - wros*2;
					break;
				case 180:
					wros = (int)(wros * ((double)iVariableFixBase/iVariableFixBaseDot));
					hros = (int)(hros * ((double)iFixedFixBase/iFixedFixBaseDot));

					retX = prvX - wros;
					retY = prvY + hros;
					break;
				case 270:
					wros = (int)(wros * ((double)iFixedFixBase/iFixedFixBaseDot));
					hros = (int)(hros * ((double)iVariableFixBase/iVariableFixBaseDot));

					retX = prvX + hros/2;
					retY = prvY + wros*2;
					break;
				}

			}else {

				if(markToMarkAdjust != null && markToMarkAdjust.length == 2){
					int wros = (int)(metricsInfo.calcWidth(markToMarkAdjust[0].getNextPositionX() - markToMarkAdjust[1].getAdjustX())
							* (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2));

					int hros = (int)(metricsInfo.calcHeight(markToMarkAdjust[0].getNextPositionY() - markToMarkAdjust[1].getAdjustY())
							* (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2));
					switch (iRotate) {
					default:
						wros = (int)(wros * ((double)iVariableFixBase/iVariableFixBaseDot));
						hros = (int)(hros * ((double)iFixedFixBase/iFixedFixBaseDot));

						retX = prevX + wros;
						retY = prevY - hros;
						break;
					case 90:
						wros = (int)(wros * ((double)iFixedFixBase/iFixedFixBaseDot));
						hros = (int)(hros * ((double)iVariableFixBase/iVariableFixBaseDot));

						retX = prevX - hros/2;
						retY = prevY - wros*2;
						break;
					case 180:
						wros = (int)(wros * ((double)iVariableFixBase/iVariableFixBaseDot));
						hros = (int)(hros * ((double)iFixedFixBase/iFixedFixBaseDot));

						retX = prevX - wros;
						retY = prevY + hros;
						break;
					case 270:
						wros = (int)(wros * ((double)iFixedFixBase/iFixedFixBaseDot));
						hros = (int)(hros * ((double)iVariableFixBase/iVariableFixBaseDot));

						retX = prevX + hros/2;
						retY = prevY + wros*2;
						break;
					}						
				}else{
					// Base glyphs: the first takes position[0]; vertical text steps down by cell
					// height, pitch and carry; horizontal text steps right by previous advance,
					// pitch and carry, except that the second part of SARA AM follows with no
					// pitch.
					if(i == 0){
						retX = position[0].getX();
						retY = position[0].getY();
					}else{
						if( iForm == 1 && !vertical ){
							retX = prvX;
							retY = prvY + nVariableFixSyosu + nPreWidth + cOffset;
						}else{
							if(bSaraAM){
								retX = prvX + prvAdvance;
							}else{
								retX = prvX + prvAdvance + nPreWidth + cOffset;
							}
							retY = prvY;
						}
						// Example: fractions of 60000 twice give offset 120000, so cOffset 1 goes
						// into the next step and 20000 remains.
						offset = offset + nPreSyosu;
						cOffset = (int)(offset / 100000L);
						if ( cOffset > 0 ) offset = offset - (cOffset * 100000);
					}
					// Only base glyphs update the base state, so marks do not move the next base
					// glyph.
					lastThaiGlyphId = tThaiADMMkr[i];
					prvX = retX;
					prvY = retY;
					prvAdvance = tmpSyuuseiX;
					nPreWidth = nCurSeisu;
					nPreSyosu = nCurSyousu;
					
				}
			}
			prevX = retX;
			prevY = retY;
			prevGlyphClass = nGlyphClass;

			// Rotated glyphs get half width and double height, as in the other writers.
			if (iRotate  == 90 || iRotate  == 270) {
				setAtt (0, iRotate, nBmpWidth/2, nBmpHeight*2, sEmbedFont, nFont, nHanFont, adjustItalicX, iBold, 0, vertical, false);
			} else {
				setAtt (0, iRotate, nBmpWidth, nBmpHeight, sEmbedFont, nFont, nHanFont, adjustItalicX, iBold, 0, vertical, false);
			}

			int offsetX = 0;
			int offsetY = 0;
			
			// Per-rotation placement inside the cell; at 180 degrees the previous advance is added
			// because the glyph runs leftward.
			if (iRotate == 0){
				drawX = retX + offsetX + fnAdjustX + offsetY;
				drawY = fnDotY - retY - nBmpHeight + nBmpHeight / 8 + fnAdjustY;
			} else if (iRotate == 90) {
				drawX = retX + offsetX + fnAdjustX + (nFixedFixSyosu/2) - (nFixedFixSyosu/2)/8;
				drawY = fnDotY - retY - nBmpHeight + fnAdjustY;
			} else if (iRotate == 180) {
				drawX = retX + offsetX + fnAdjustX + prvAdvance;
				drawY = fnDotY - retY - nBmpHeight + fnAdjustY + nBmpHeight - nBmpHeight/8;
			} else if (iRotate == 270) {
				drawX = retX + offsetX + fnAdjustX + offsetY + (nFixedFixSyosu/2)/8;
				drawY = fnDotY - retY - nBmpHeight + fnAdjustY + nBmpHeight;
			}

			if (iShadow  == 1) {
				int decideFixedFixSyosu = 0;
				if (nFixedFixSyosu >= nBmpWidth) {
					decideFixedFixSyosu = nFixedFixSyosu;
				} else {
					decideFixedFixSyosu = nBmpWidth;
				}

				fnShadowWidth = (int)((decideFixedFixSyosu  * fnShadowRatio) / 100.0);
				fDriver.startShadow();
			}

			String text_content = null;
			// Each glyph's bytes come from the embedded font by glyph id and are written as hex.
			byte[] buffer = getEmbedCharCodeBytesByGlyphId(pfiPSFontInfo, vertical, encoding, tThaiADMMkr[i]);
			text_content = POSTSCRIPTDriver.EncodeHex(buffer);

			if ( text_content != null && text_content.length() > 0 ){
				// A bold font already carries the weight, so MSB becomes MS and stays MS for the
				// rest of this text.
				if(strPscCmd.equals( "MSB" ) && pfiPSFontInfo.isBold() ){
					strPscCmd = "MS";
				}

				fDriver.write_textHex(drawX, drawY, text_content, strPscCmd);

			}

			if (iShadow  == 1) {
				fDriver.setShadow(iOutline,fnShadowWidth);
			} else {
				fDriver.putEnter();
			}
		}
	} else {
		// Thai text without glyph data uses the converter's rewritten string.
		if ( tMdmThaiFmt != null ) {
			aFullString = tMdmThaiFmt.getNewStr();
		}
		
		int iLen = aFullString.length();

		// setup embedded font information
		for (int iCur = 0; iCur < iLen; iCur++) {
			// First pass: writes every font dictionary, glyph definition or printer-font
			// redefinition the text needs before drawing, skipping whitespace. Full-width and
			// main-font half-width characters use the vertical font variant in vertical text.
			int codePoint;
			if(aFullString instanceof String){
				codePoint = ((String)aFullString).codePointAt(iCur);	
			}else{
				codePoint = ((ClusteredString)aFullString).codePointAt(iCur);
			}
			char currentmsg = aFullString.charAt(iCur);
			if(!UnicodeCharacter.isWhitespace(codePoint)){
				boolean verticalFont = false;
				POSTSCRIPTFontInfo fontInfo;
				if (!UnicodeCharacter_2.isHalfWidth( codePoint )) {
					if ( iForm == 1 ) {
						verticalFont = true;
					}
					fontInfo = getPSFont(text.getFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
				} else {
					if( nHanFont == 0 || (nHanFont == 1 && isHankana(currentmsg) == true) ){
						if ( iForm == 1 ) {
							verticalFont = true;
						}
                		fontInfo = getPSFont(text.getFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
					}else{
                		fontInfo = getPSFont(text.getHanFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
					}
				}
				// An entry whose mode is not valid stops the job with a RuntimeException.
				if ( fontInfo != null && fontInfo.isValidMode() == false) {
					throw new RuntimeException( "PSFont Error:invalid mode \nPSFonts=" + fontInfo.getKey() + " mode="
							+ fontInfo.getMode() );
				}
				
				if( fontInfo != null && (fontInfo.isModeEmbed() || fontInfo.isModeGID())){

					String bufferStrHex = getEmbedFontDictionary( fontInfo, verticalFont, encoding );
					if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
						fDriver.output(bufferStrHex);
					}

					int[] forwardBuffer = null;							
    				if(aFullString instanceof ClusteredString){
						forwardBuffer = ((ClusteredString) aFullString).additionalCodePointsAt(iCur);
					}
					int forward1 = 0;
					if(forwardBuffer != null){
						forward1 = forwardBuffer[0];
					}
					bufferStrHex = getEmbedGlyphInfo( fontInfo, verticalFont, encoding, codePoint, forward1);
					if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
						fDriver.output(bufferStrHex);
					}

				} else if( fontInfo != null && fontInfo.isModePrinter()) {
					String bufferStrHex = getPrinterFontRedefine( fontInfo, verticalFont, encoding );
					if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
						fDriver.output(bufferStrHex);
					}
				}
			}
		}
		// True when every character has a metrics font; positions then come from metrics, and
		// whitespace still takes its place.
		boolean fAlterFont = false;
		String sProsessStr;
		if(aFullString instanceof String){
			sProsessStr = (String) aFullString;
		}else{
			sProsessStr = ((ClusteredString) aFullString).getBaseString();
		}
		fAlterFont = usePSFontMetricsAll(UnicodeCharacter_2,encoding,text.getFontName(),text.getHanFontName(),nHanFont,sProsessStr);
		
		POSTSCRIPTFontInfo currentFontInfo = null;
		int iCount = 0;
		// iCount counts characters for the position array alongside iCur.
		for (int iCur = 0; iCur < iLen; iCur++, iCount++) {

			int codePoint;
			if(aFullString instanceof String){
				codePoint = ((String)aFullString).codePointAt(iCur);	
			}else{
				codePoint = ((ClusteredString)aFullString).codePointAt(iCur);
			}

			char currentmsg = aFullString.charAt(iCur);

			int prevWide = lastWide;
		
			boolean hankana = false;
			if ( !UnicodeCharacter_2.isHalfWidth( codePoint ) ) {
				lastWide = 1;
			} else {
				lastWide = 0;
				if (isHankana( currentmsg )) {
					hankana = true;
				}
			}

			int addAtt = 0;
			int andAtt = 0;
			// 半角・全角混合可能
			if (iCur != 0) {
				// After the first character the fraction of one step is added (two after a
				// full-width character in horizontal text); above 99999 adds one dot, above 199999
				// two. Vertical steps after a full-width character go to andAtt, the rest to
				// addAtt.
				if ( iForm == 1 && prevWide == 1 ) {
					nPitchSosu = (int)(nPitchSosu + nBmpPitchSyosu);

					if ( nPitchSosu > 199999 ) {
						andAtt = andAtt + 2;
						nPitchSosu -= 200000;
					} else if ( nPitchSosu > 99999) {
						andAtt = andAtt + 1;
						nPitchSosu -= 100000;
					}
				} else {
					if ( prevWide == 1 ) {
						nPitchSosu = (int)(nPitchSosu + nBmpPitchSyosu * 2L);
					}
					else {
						nPitchSosu = (int)(nPitchSosu + nBmpPitchSyosu);
					}

					if (nPitchSosu > 199999) {
						addAtt = addAtt + 2;
						nPitchSosu -= 200000;
					} else if ( nPitchSosu > 99999) {
						addAtt = addAtt + 1;
						nPitchSosu -= 100000;
					}
				}
			}

			// Without metrics, whitespace is skipped after the carry, so spacing still
			// accumulates.
			if(UnicodeCharacter.isWhitespace(codePoint) && !fAlterFont)
				continue;

			boolean verticalFont = false;
			POSTSCRIPTFontInfo preFontInfo = currentFontInfo;

			// Font choice follows usePSFont; verticalFont marks main-font characters in vertical
			// text.
			if( lastWide == 1) {
				if ( iForm == 1 ) {
					verticalFont = true;
				}
				currentFontInfo = getPSFont(text.getFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
			} else {
				if( nHanFont == 0 || (nHanFont == 1 && hankana) ){
					if ( iForm == 1 ) {
						verticalFont = true;
					}
					currentFontInfo = getPSFont(text.getFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
				}else{
					currentFontInfo = getPSFont(text.getHanFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
				}
			}
			if ( currentFontInfo != null && currentFontInfo.isValidMode() == false) {
				throw new RuntimeException( "PSFont Error:invalid mode \nPSFonts=" + currentFontInfo.getKey() + " mode="
						+ currentFontInfo.getMode() );
			}

			// An italic font needs no extra shear for the rest of this text.
			if ( iItalic == 1 && currentFontInfo != null && currentFontInfo.isItalic() ) {
				adjustItalicX = 0; 
			}
			
			// A null name lets setAtt choose a configured font from the kind.
			String sFontName = null;
			if ( currentFontInfo != null && (currentFontInfo.isModeEmbed() || currentFontInfo.isModeGID())) {

				sFontName = addEmbedFontInfo( currentFontInfo, verticalFont, encoding );
		   		if ( sFontName == null || sFontName.length() <= 0 ) {
		   			if ( existEmbedFile( currentFontInfo ) == false ) {
						throw new RuntimeException( "PSFont Error:embed file not found or not set \nPSFonts="
								+ currentFontInfo.getKey() + " mode=" + currentFontInfo.getMode() + " embedFile="
								+ currentFontInfo.getEmbedFileInfo() );
		   			}
		   			throw new RuntimeException( "PSFont Error: can not embed \nPSFonts=" + currentFontInfo.getKey()
		   					+ " mode=" + currentFontInfo.getMode() + " embedFile=" + currentFontInfo.getEmbedFileInfo() );
		   		}
			} else if ( currentFontInfo != null && currentFontInfo.isModePrinter()) {
				sFontName = getPrinterFontName(currentFontInfo, verticalFont, encoding);
				if ( sFontName == null || sFontName.length() <= 0 ) {
					throw new RuntimeException( "PSFont Error:printer font name none \nPSFonts=" + currentFontInfo.getKey()
							+ " mode=" + currentFontInfo.getMode() );
				}
			}

			int tMetricsWidth;
			int retX;
			int retY;
			// Metrics path: positions follow measured advances rather than the fixed position
			// table.
			if (fAlterFont && currentFontInfo != null && currentFontInfo.useMetrics() == true) {

				FontMetricsInfo metricsInfo = getFontMetricsInfo( currentFontInfo, verticalFont, encoding );
				if(metricsInfo == null) {
					if ( existMetricsFile( currentFontInfo ) == false ) {
		   				throw new RuntimeException( "PSFont Error:metrics file not found or not set \nPSFonts="
		   						+ currentFontInfo.getKey() + " mode=" + currentFontInfo.getMode() + " metricsFile="
		   						+ currentFontInfo.getMetricsFileInfo() + " embedFile=" + currentFontInfo.getEmbedFileInfo() );
		   			}
		   			throw new RuntimeException( "PSFont Error:do not get metrics info \nPSFonts="
		   					+ currentFontInfo.getKey() + " mode=" + currentFontInfo.getMode() + " metricsFile="
		   					+ currentFontInfo.getMetricsFileInfo() + " embedFile=" + currentFontInfo.getEmbedFileInfo() );
				}

				// The width is measured again for proportional fonts, a change between full and
				// half width, or a different font; otherwise the previous advance is reused.
				if(metricsInfo.isProportional() || lastWide != prevWide || !currentFontInfo.equals(preFontInfo)){
					int[] forwardBuffer = null;
					if(aFullString instanceof ClusteredString){
						forwardBuffer = ((ClusteredString) aFullString).additionalCodePointsAt(iCur);
					}
					int forward1 = 0;
					if(forwardBuffer != null){
						forward1 = forwardBuffer[0];
					}
				
					double wordWidth = metricsInfo.calcWidth(getCharAdvance(currentFontInfo, verticalFont, encoding, codePoint, forward1));
					tMetricsWidth = (int)(wordWidth * (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2 * iVariableFixBase/iVariableFixBaseDot));
				} else {
					// same fixed-pitch font and width as the previous character
					tMetricsWidth = priAdvance;
				}
				int nCurSeisu;
				long nCurSyousu;
				// Full-width characters use the full-width pitch.
				if ( lastWide == 1 ) {
					nCurSeisu = tpTextPitch.getZenPitchSeisu();
					nCurSyousu = tpTextPitch.getZenPitchSyosu();
				}
				else {
					nCurSeisu = tpTextPitch.getPitchSeisu();
					nCurSyousu = tpTextPitch.getPitchSyosu();
				}
				// The first character takes its position from the table.
				if ( iCur == 0 ) {
					if (iCount < position.length) {
						retX = position[iCount].getX();
						retY = position[iCount].getY();	
					} else {
						retX = position[position.length - 1].getX();
						retY = position[position.length - 1].getY();	
					}
				} else {
					// Thai combining characters back up over the previous glyph, so they overlay
					// it.
					if ( tMdmThaiFmt != null ) {
						if ( iForm == 1 ) {
							if (tMdmThaiFmt.isCombinedNotSaraAM(codePoint)) {
								retX = prevX + priAdvance - tMetricsWidth;
								retY = prevY;
							}
							else {
								retX = position[0].getX();
								retY = prevY + nVariableFixSyosu + nPreWidth + cOffset;
							}
						}
						else {
							if (tMdmThaiFmt.isCombinedNotSaraAM(codePoint)) {
								retX = prevX + priAdvance - tMetricsWidth;
							}
							else if ( ThaiFormatConverter.isSaraAM( codePoint )
									|| ( codePoint == 0x0E32 && aFullString.charAt(iCur-1) == '\uf711' ) ) {
								retX = prevX + priAdvance;
							}
							else {
								retX = prevX + priAdvance + nPreWidth + cOffset;
							}
							retY = position[0].getY();
						}
					}
					else if ( iForm == 1 ) {
						// Vertical text without Thai takes its position from the table.
						retX = position[iCount].getX();
						retY = position[iCount].getY();	
					}
					else {
						// Example: previous x 100, advance 40, pitch 2 and carry 1 give x 143.
						retX = prevX + priAdvance + nPreWidth + cOffset;
						if (iCount < position.length) {
							retY = position[iCount].getY();
						} else {
							retY = position[position.length - 1].getY();
						}
					}
					offset = offset + nPreSyosu;
					cOffset = (int)(offset / 100000L);
					if ( cOffset > 0 ) offset = offset - (cOffset * 100000);
				}
				prevX = retX;
				prevY = retY;
				priAdvance = tMetricsWidth;
				nPreWidth = nCurSeisu;
				nPreSyosu = nCurSyousu;
			} else {
				// Without metrics the advance is the full or half fixed advance and positions come
				// from the table.
				if (lastWide == 1)
					tMetricsWidth = nFixedFixSyosu;
				else
					tMetricsWidth = nFixedFixSyosu/2;

				if (iCount < position.length) {
					retX = position[iCount].getX();
					retY = position[iCount].getY();	
				} else {
					retX = position[position.length - 1].getX();
					retY = position[position.length - 1].getY();	
				}
			}
			// With metrics, whitespace stops here after its position has moved the next character.
			if(UnicodeCharacter.isWhitespace(codePoint) && fAlterFont)
				continue;
			// Set text orientation
			int iRot = iRotate;

			if (iForm == 1) {
				if ( (currentFontInfo == null) || (!currentFontInfo.isModeEmbed() && !currentFontInfo.isModeGID()) ) {
				  	// For fonts that are not embedded or GID, vertical text turns each arrow one
				  	// step clockwise: up to right, right to down, down to left, left to up.
				  	switch (codePoint) {
					case 0x2191:		currentmsg = 0x2192; codePoint = currentmsg; 		// up    arrow
					                  break;
					case 0x2192:		currentmsg = 0x2193; codePoint = currentmsg; 		// right arrow
					                  break;
					case 0x2193:		currentmsg = 0x2190; codePoint = currentmsg; 		// down  arrow
					                  break;
					case 0x2190:		currentmsg = 0x2191; codePoint = currentmsg; 		// left  arrow
					                  break;
					}
				}
				// With fdirKind, the full-width comma and full stop move toward the upper right by
				// two thirds of a cell.
				if( fdirKind ){
					if ((currentmsg == '\uff0c') || (currentmsg == '\uff0e')) {
						retX = retX + (nFixedFixSyosu - nFixedFixSyosu/3);
						retY = retY - (nVariableFixSyosu - nVariableFixSyosu/3);
					}
				}
				if( fdirhanKind ) {
					if ( ((currentmsg == '=') || (currentmsg == '(') || (currentmsg == ')')) )
						iRot = 270;
				}
			}

			// Full-width characters: vertical fonts are centred with half the advance; others use
			// the per-rotation cell offsets.
			if ( lastWide == 1 ) {
				setAtt (1, iRot, nBmpWidth, nBmpHeight, sFontName, nFont, nHanFont, adjustItalicX, iBold, (verticalFont?1:0), hankana, (currentFontInfo == null)?false:currentFontInfo.isModeGID() );

				if (verticalFont) {
					switch( iRot ){
					case 0:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/2;
						drawY = fnDotY - (retY + andAtt) + fnAdjustY;
						break;
					case 90:
						drawX = retX + addAtt + fnAdjustX;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + nBmpHeight/2 + fnAdjustY;
						break;
					case 180:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/2;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + fnAdjustY;
						break;
					case 270:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + nBmpHeight/2 + fnAdjustY;
						break;
					}
				} else {
					if (iRot == 0){
						drawX = retX + addAtt + fnAdjustX;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + nBmpHeight / 8 + fnAdjustY;
					} else if (iRot == 90) {
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu - nFixedFixSyosu/8;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + fnAdjustY;
					} else if (iRot == 180) {
						drawX = retX + addAtt + fnAdjustX + tMetricsWidth;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + fnAdjustY + nBmpHeight - nBmpHeight/8;
					} else if (iRot == 270) {
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/8;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + fnAdjustY + nBmpHeight;
					}
				}
			} else {
				if (iRot == 90 || iRot == 270) {
					setAtt (0, iRot, nBmpWidth/2, nBmpHeight*2, sFontName, nFont, nHanFont, adjustItalicX, iBold, (verticalFont?1:0), hankana, (currentFontInfo == null)?false:currentFontInfo.isModeGID());
				} else {
					setAtt (0, iRot, nBmpWidth, nBmpHeight, sFontName, nFont, nHanFont, adjustItalicX, iBold, (verticalFont?1:0), hankana, (currentFontInfo == null)?false:currentFontInfo.isModeGID());
				}
				// Vertical half-width text in full-width cells moves a quarter advance right.
				if ( iForm == 1 && iHanZen == 1 ) {
					retX = retX + nFixedFixSyosu/4;
				}

				if (verticalFont) {
					// Embedded or GID vertical fonts get an extra quarter-cell shift whose axis
					// depends on the rotation.
					if ( currentFontInfo != null && (currentFontInfo.isModeEmbed() || currentFontInfo.isModeGID()) ){
						if( iRot == 90 ) {
							retY = retY - nBmpHeight/2;
						} else if( iRot == 180 ) {
							retX = retX - nFixedFixSyosu/4;
						} else if( iRot == 270 ) {
							retY = retY + nBmpHeight/2;
						} else {
							retX = retX + nFixedFixSyosu/4;
						}
					}
					int slaantAngle = 0;
					switch( iRot ){
					case 0:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/4;
						drawY = fnDotY - retY + fnAdjustY;
						break;
					case 90:
						drawX = retX + addAtt + fnAdjustX + slaantAngle;
						drawY = fnDotY - retY - nFixedFixSyosu/2 + fnAdjustY;
						break;
					case 180:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/4;
						drawY = fnDotY - retY - nBmpHeight + nBmpHeight/8 + fnAdjustY;
						break;
					case 270:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/2;
						drawY = fnDotY - retY - nFixedFixSyosu/2 + fnAdjustY;
						break;
					}						
				} else {
					int slaantAngle = 0;
					// Han-font characters at rotation 0 shift left by 3/60 of the width unless the
					// text is horizontal with metrics placement; main-font characters at 270 shift
					// right by an eighth of the advance.
					if ( nHanFont != 0 && (nHanFont != 1 || !hankana) ) {
						if (iRot == 0 && (iForm != 0 || !fAlterFont || currentFontInfo == null || !currentFontInfo.useMetrics()) )
							slaantAngle = ((nBmpWidth * 3) / 60) * -1 ;
					} else if ( iRot == 270 ) {
						slaantAngle = nFixedFixSyosu/8;
					}

					switch( iRot ) {
					case 0:
						drawX = retX + addAtt + fnAdjustX + slaantAngle;
						drawY = fnDotY - retY - nBmpHeight + nBmpHeight/8 + fnAdjustY;
						break;
					case 90:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/2;
						drawY = fnDotY - retY - nBmpHeight + fnAdjustY;
						break;
					case 180:
						drawX = retX + addAtt + fnAdjustX + tMetricsWidth;
						drawY = fnDotY - retY - nBmpHeight + fnAdjustY + nBmpHeight - nBmpHeight/8;
						break;
					case 270:
						drawX = retX + addAtt + fnAdjustX + slaantAngle;
						drawY = fnDotY - retY - nBmpHeight + fnAdjustY + nBmpHeight;
						break;
					}
				}
			}

			if (iShadow  == 1) {
				int decideFixedFixSyosu = 0;

				if (nFixedFixSyosu >= nBmpWidth) {
					decideFixedFixSyosu = nFixedFixSyosu;
				} else {
					decideFixedFixSyosu = nBmpWidth;
				}

				fnShadowWidth = (int)((decideFixedFixSyosu  * fnShadowRatio) / 100.0);
				fDriver.startShadow();
			}

			String text_content = null;
			byte[] buffer = null;
			// Bytes come from the embedded font, the printer font, or, without a PostScript font,
			// from encoding the code point in the text's encoding.
			if( currentFontInfo != null && (currentFontInfo.isModeEmbed() || currentFontInfo.isModeGID()) ) {

				int[] forwardBuffer = null;
				if(aFullString instanceof ClusteredString){
					forwardBuffer = ((ClusteredString) aFullString).additionalCodePointsAt(iCur);
				}
				int forward1 = 0;
				if(forwardBuffer != null){
					forward1 = forwardBuffer[0];
				}
				buffer = getEmbedCharCodeBytes(currentFontInfo,verticalFont, encoding, codePoint, forward1);
			} else if ( currentFontInfo != null && currentFontInfo.isModePrinter()) {
				buffer = getPrinterFontCharCodeBytes(currentFontInfo,verticalFont, encoding, codePoint);
			}
			else {
				buffer = EncodeUtil.GetCodePointEncodedBytes(text.getEncoding(), codePoint, null);
			}
			text_content = POSTSCRIPTDriver.EncodeHex(buffer);
			if ( text_content != null && text_content.length() > 0 ){
				if(strPscCmd.equals( "MSB" ) && currentFontInfo != null && currentFontInfo.isBold() ){
					strPscCmd = "MS";
				}

				fDriver.write_textHex(drawX, drawY, text_content, strPscCmd );
			}

			if (iShadow  == 1) {
				fDriver.setShadow(iOutline,fnShadowWidth);
			} else {
				fDriver.putEnter();
			}
		}
	}
}

	/**
	 * 固定ピッチ文字列の出力
	 */
	protected void drawPrimitiveTextFixed(TextDataAccess object) {
		int resolution = this.getResolution();
		byte[] targetstr = object.getString(); // 出力文字列
		// Empty text returns before any output.
		if (targetstr.length <= 0)
			return;

		int posX = object.getPosX(resolution);
		int posY = object.getPosY(resolution);
		int kind = object.getKind();
		int hanKind = object.getHanKind();
		int point = object.getPoint();
		int hSizeU = object.getHSizeU();
		int hSizeD = object.getHSizeD(); // 拡大縮小率
		int wSizeU = object.getWSizeU();
		int wSizeD = object.getWSizeD(); // 拡大縮小率
		int dir = object.getDir();
		object.getRoll();
		object.getHanZen();
		int bright = object.getBright();
		int bold = object.getBold();
		int italic = object.getItalic(); // 斜体
		int outline = object.getOutline();
		int shadow = object.getShadow(); // 下影
		object.getColorNo(fCurrentPage);
		TextPitch pitchInfo = object.getPitch(resolution); // 文字属性ピッチ情報
		pitchInfo.getMoji1XDot();
		int moji2X = pitchInfo.getMoji2XDot();
		int moji2Y = pitchInfo.getMojiYDot();
		pitchInfo.getPositions(posX, posY);
		int pointDot = pointToDpi(point, 1);
		// Nominal glyph size in dots, scaled by the size ratios.
		int height = pointDot * hSizeU / hSizeD; // 出力文字列サイズ；dot単位
		int width = pointDot * wSizeU / wSizeD; // 出力文字列サイズ；dot単位
		// Pitch per half-width character; the fraction is in units of 1/100000 dot.
		int pitchSeisu = pitchInfo.getPitchSeisu();// 文字間ピッチ（整数部）
		long pitchSyosu = pitchInfo.getPitchSyosu();// 文字間ピッチ（小数部）
		int r = -1, g = -1, b = -1; // 文字列色
		int shapeAdjustX = 0;
		int roll = 0;
		String shape;

		// fAdjust is consumed one comma-separated field per call: each call drops everything up to
		// the first comma and parses the remainder into adjust[7], so a value that still holds a
		// comma makes parseInt throw NumberFormatException; with no comma the whole string is
		// parsed, and an empty remainder leaves adjust[7] as it is.
		fAdjust = fAdjust.substring(fAdjust.indexOf(",") + 1);
		if (fAdjust.length() > 0)
			adjust[7] = Integer.parseInt(fAdjust);

		// First text after form lines resets the line configuration once.
		if (OVER_RAY) {
			fDriver.setLineConfig2(1, fOutline);
			OVER_RAY = false;
		}

		int colorNo = object.getColorNo(fCurrentPage);
		PaletteColorRGBAccess cPN;
		if (colorNo != -1) {
			cPN = fForm.getPaletteColorRGB(colorNo);
			r = cPN.getRed();
			g = cPN.getGreen();
			b = cPN.getBlue();
		}

		// Normal fixed-pitch text uses the MAS shape, unlike the MS of the other writers.
		if (outline == 0) {
			if (bold == 0) {
				shape = "MAS";
			}
			else {
				shape = "MSB";
			}
		} else {
			shape = "OUT";
			if (object instanceof WatermarkData) { // WATERMARK
				if (bright == 100) bright = 0;
			}
			else {
				bright = 0;
			}
		}
		if (object instanceof WatermarkData) { 
		if (fCurTextBright != bright || fCurTextColor != colorNo){
			fDriver.output(GetRgbScaleString(colorNo, bright, r, g, b) + " r");
			fDriver.putEnter();
			fCurTextColor = colorNo;
			fCurTextBright = bright;
		}
		}
		else if (colorNo != -1 ){
			if (bright != 0){
				if (fCurTextBright != bright){
					fDriver.output("1 1 1 r");
					fDriver.putEnter();
					fCurTextBright = bright;
				}
			}
			else {
				if (fCurTextBright != bright || fCurTextColor != colorNo){
					fDriver.output(GetRgbScaleString(colorNo, 0, r, g, b) + " r");
					fDriver.putEnter();
					fCurTextColor = colorNo;
					fCurTextBright = bright;
				}
			}
		}
		else {
			if (bright == 0){
				if (fCurTextBright != bright || fCurTextColor != colorNo){
					fDriver.setBright(false);
					fCurTextColor = colorNo;
					fCurTextBright = bright;
				}
			}
			else {
				if (fCurTextBright != bright){
					fDriver.setBright(true);
					fCurTextBright = bright;
				}
			}
		}
	
		if (italic == 1) {
			shapeAdjustX = fItalicAdjX;
		}

		// all text are whitespace, ignore it
		boolean allBlank = true;
		// Blank text is detected here, after the colour state may already have been written.
		if (EncodeUtil.IsUnicodeEncoding(object.getEncoding())) {
			
			String unicodeStr = object.getStringObject();
			
			int charCount = unicodeStr.length();
			int charCodePoint;
			for (int charIndex = 0; charIndex < charCount; charIndex += Character.charCount(charCodePoint)) {
				charCodePoint = unicodeStr.codePointAt(charIndex);
				
				// 文字単位でWhitespaceか否か判定する
				if (!UnicodeCharacter.isWhitespace(charCodePoint)) {
					// not a whitespace
					allBlank = false;
					break;
				}
			}
		} else {
			for (int j = 0; j < targetstr.length; j++) {
				if (DoubleByteCharacter.chkctype(targetstr[j], 0) != 0) {
					/* This is double byte character */
					int jisCode = ((targetstr[j]& 0xff)<<8) | (targetstr[j+1]& 0xff);
					if (!DoubleByteCharacter.isWhitespace(jisCode)) {
						allBlank = false;
						break;
					}
				} else if (!SingleByteCharacter.isWhitespace(targetstr[j])) { 
					allBlank = false;
					break;
				}
			}
		}
		
		if (allBlank == true) {
			// all charactres are whitespaces
			return;
		}
		
		fCurMsg = "";

		if (EncodeUtil.IsUnicodeEncoding(object.getEncoding())) {
			String unicodeStr = object.getStringObject();
			int fontKoaIdx = object.getFontIndex();
			int fontHanIdx = object.getHanFontIndex();
			
			int bFullWidth;
            double charWidth;
            
            // The first character decides the width class for the whole string. Example:
            // pitchSeisu 25 and pitchSyosu 40000 give 25.4 dots per half-width or 50.8 per
            // full-width character; round-down gives 25 and 50.
            if(!UnicodeCharacter_2.isHalfWidth(unicodeStr.charAt(0))){
                // full-width char. 
                // set fixed pitch 
                bFullWidth = 1;
				if(fFixedPitchRoundDown){
					charWidth = pitchSeisu * 2;
				}else{
					charWidth = (pitchSeisu + pitchSyosu/100000.0) * 2.0;
				}
            } else {
                bFullWidth = 0;
                if(fFixedPitchRoundDown){
                	charWidth = pitchSeisu;
                }else{
                	charWidth = pitchSeisu + pitchSyosu/100000.0;
                }
            }
			// Font indexes, not names, so setAtt picks the configured font by kind.
			setAtt(bFullWidth, roll, width, height, fontKoaIdx, fontHanIdx, shapeAdjustX, bold, dir, false);
			
			// output shadow if needed
			if (shadow == 1) {
				int char_w;
				if (moji2X >= width) {
					char_w = moji2X;
				} else {
					char_w = width;
				}
				fnShadowWidth = (int) ((char_w * fnShadowRatio) / (double) 100);
				fDriver.startShadow();
			}

            StringBuilder codeString = new StringBuilder();
            int charCount = unicodeStr.length();
            String encoding = object.getEncoding();
            int charCodePoint;

		    // Each code point is encoded and hex-written separately, joined by spaces.
		    for (int charIndex = 0; charIndex < charCount; charIndex += Character.charCount(charCodePoint)) {
		        charCodePoint = unicodeStr.codePointAt(charIndex);
		        // 1文字分のunicodeバイトのhex文字列を取得します。
		        String word = POSTSCRIPTDriver.EncodeHex(
		                    EncodeUtil.GetCodePointEncodedBytes(encoding, charCodePoint, null));
		        if (charIndex != 0) {
		        	codeString.append(" ");
		        }
		        codeString.append(word);
            }

		    // The baseline is the bottom of the cell, raised by an eighth of the cell height when
		    // enabled; a cell of 80 adds 10.
		    int offset_h_adj = fAdjustFixedPitchText ? moji2Y / 8 : 0;
	        fDriver.write_fixedTextHex(
	        		(posX + fnAdjustX), (fnDotY - (posY+moji2Y)) + offset_h_adj + fnAdjustY,
					charWidth, 0.0,
					codeString.toString(),
					shape);
			
			if (shadow == 1) {
				fDriver.setShadow(outline, fnShadowWidth);
			}
			else {
				fDriver.putEnter();
			}
		}
		else {
			// The first byte decides full or half width, and the whole string is drawn at that
			// pitch.
			if (DoubleByteCharacter.chkctype(targetstr[0], 0) != 0) {
				/*! 全角出力処理 */
				setAtt(1, roll, width, height, kind, hanKind, shapeAdjustX, bold, dir, false);
				// output shadow if needed
				if (shadow == 1) {
					int char_w;
					if (moji2X >= width) {
						char_w = moji2X;
					} else {
						char_w = width;
					}
					fnShadowWidth = (int) ((char_w * fnShadowRatio) / (double) 100);
					fDriver.startShadow();
					fnShadow = true;
				}
				StringBuilder wAll = new StringBuilder();
				double charWidth; 
				
				// Round-down drops the fraction before doubling; otherwise 25.4 becomes 50.8.
				if(fFixedPitchRoundDown){
					// 切捨
					charWidth = pitchSeisu;
					charWidth *= 2;
				}else{
					charWidth = pitchSeisu + pitchSyosu / 100000.0;
					charWidth *= 2;
				}
				
				// A lead byte takes the next byte with it. Any other byte, such as the '?' that the
				// encoding gives a character it lacks, is a character of its own.
				for (int i = 0; i < targetstr.length; i++) {
					c1 = targetstr[i];
					if (DoubleByteCharacter.chkctype(c1, 0) != 0) {
						c2 = targetstr[++i];
						ConvertStr2PsStrZen(c1, c2);
						wAll.append(textdata);
						wAll.append(textdata2);
					}
					else {
						textdata = String.valueOf((char) c1);
						ConvertStr2PsStrHan(c1);
						wAll.append(textdata);
					}
				}
				int offset_h_adj = fAdjustFixedPitchText ? moji2Y / 8 : 0;
				fDriver.write_fixedText(
						(posX + fnAdjustX), (fnDotY - (posY+moji2Y)) + offset_h_adj + fnAdjustY,
						charWidth, 0.0,
						wAll.toString(),
						shape);
				if (shadow != 1) {
					fDriver.putEnter();
				}
			}
			else {
				/*! 半角出力処理 */
				setAtt(0, roll, width, height, kind, hanKind, shapeAdjustX, bold, dir, false);
				// output shadow if needed
				if (shadow == 1) {
					int char_w;
					if (moji2X >= width) {
						char_w = moji2X;
					} else {
						char_w = width;
					}
					fnShadowWidth = (int) ((char_w * fnShadowRatio) / (double) 100);
					fDriver.startShadow();
					fnShadow = true;
				}
				StringBuilder wAll = new StringBuilder();
				double charWidth;
				
				// Half-width pitch with the same rounding rule.
				if(fFixedPitchRoundDown){
					// 切捨
					charWidth = pitchSeisu;
				}else{
					charWidth = pitchSeisu + pitchSyosu / 100000.0;
				}
				for (int i = 0; i < targetstr.length; i++) {
					c1 = targetstr[i];
					// Bytes are signed, so bytes from 0x80 up are negative, never match, and are
					// appended as single chars.
					if ((c1 >= 0x21 && c1 <= 0x2f)
						|| c1 == 0x5c || c1 == 0x2c || c1 == 0x3c || c1 == 0x3e || c1 == 0x25) {
						// special folding text
						ConvertStr2PsStrHan(c1);
					}
					else {
						textdata = String.valueOf((char) c1);
					}
					wAll.append(textdata);
				}

				int offset_h_adj = fAdjustFixedPitchText ? moji2Y / 8 : 0;
				fDriver.write_fixedText(
						(posX + fnAdjustX), (fnDotY - (posY+moji2Y)) + offset_h_adj + fnAdjustY,
						charWidth, 0.0,
						wAll.toString(),
						shape);
				if (shadow != 1) {
					fDriver.putEnter();
				}
			}

			// output shadow is needed
			if (fnShadow) {
				// fnShadow is set only in the byte branches, so only they close the shadow here.
				if (shadow == 1) {
					fDriver.setShadow(outline, fnShadowWidth);
				}
				fnShadow = false;
			}
		}
	}
	
	/**
	 * 文字出力属性・文字サイズ・スケール・全角半角指定・フォント種類の設定
	 * @param hanZen 全角半角
	 * @param roll 回転角度
	 * @param wDot 文字幅DOT
	 * @param hDot 文字高さDOT
	 * @param kind 文字種類
	 * @param hanKind 半角文字種類
	 * @param italicAdjX 斜体調整
	 * @param bold 太字
	 * @param dir 方向
	 * @param Courier 半角カナフォントを使用するか
	 */
	public void setAtt(int hanZen, int roll, int wDot, int hDot, int kind, int hanKind, int italicAdjX, int bold, int dir, boolean Courier) {
		// No font name and no GID mode, so the font comes from kind and hanKind.
		setAtt(hanZen, roll, wDot, hDot, null, kind, hanKind, italicAdjX, bold, dir, Courier, false);
	}

	/**
	 * 文字出力属性・文字サイズ・スケール・全角半角指定・フォント種類の設定
	 * @param hanZen 全角半角
	 * @param roll 回転角度
	 * @param wDot 文字幅DOT
	 * @param hDot 文字高さDOT
	 * @param uniFontName フォント名
	 * @param kind 文字種類
	 * @param hanKind 半角文字種類
	 * @param italicAdjX 斜体調整
	 * @param bold 太字
	 * @param dir 方向
	 * @param Courier 半角カナフォントを使用するか
	 * @param GID GIDフォントか
	 */
	public void setAtt(int hanZen, int roll, int wDot, int hDot, String uniFontName, int kind, int hanKind, int italicAdjX, int bold, int dir, boolean Courier, boolean GID) {
		StringBuilder dMsg = new StringBuilder();

		// At 90 and 270 width and height swap before the matrix is built.
		if (roll == 90 || roll == 270) {
			int temp = wDot;
			wDot = hDot;
			hDot = temp;
		}
		// Examples: rotation 0 with width 40, height 50 and shear 18 gives "[40 0 18 50 0 0]";
		// rotation 90 with 20 and 100 swaps first and gives "[0 100 -20 0 0 0]".
		switch (roll) {
			case 0 :
				{
					dMsg.append("[");
					dMsg.append(wDot);
					dMsg.append(" 0 ");
					dMsg.append(italicAdjX);
					dMsg.append(" ");
					dMsg.append(hDot);
					dMsg.append(" 0 0]");
				}
				break;
			case 90 :
				{
					dMsg.append("[0 ");
					dMsg.append(wDot);
					dMsg.append(" -");
					dMsg.append(hDot);
					dMsg.append(" 0 0 0]");
				}
				break;
			case 180 :
				{
					dMsg.append("[-");
					dMsg.append(wDot);
					dMsg.append(" 0 0 -");
					dMsg.append(hDot);
					dMsg.append(" 0 0]");
				}
				break;
			case 270 :
				{
					dMsg.append("[0 -");
					dMsg.append(wDot);
					dMsg.append(" ");
					dMsg.append(hDot);
					dMsg.append(" 0 0 0]");
				}
				break;
			// Other rotations produce no matrix text.
			default :
				break;
		}

		// GIDフォントは初回使用時に両方向のフォント名を登録する
		StringBuilder gidMsg = null;
		// The first time a GID font is used both direction names are made and stored without their
		// first character; in vertical text the horizontal name is also selected before the
		// vertical one.
		if (GID && !fGIDFonts.contains(uniFontName)) {
			String georgFont = fDriver.setFontMinR(0, uniFontName);
			String veeFont = fDriver.setFontMinR(1, uniFontName);
			fGIDFonts.add(georgFont.substring(1, georgFont.length()));
			fGIDFonts.add(veeFont.substring(1, veeFont.length()));
			if (dir == 1) {
				gidMsg = new StringBuilder(dMsg);
				gidMsg.append(georgFont);
				gidMsg.append(" MF");
			}
		}

		// Priority: an explicit font name, then full-width by kind, then hanKind 1 (Courier kana
		// font or HanFont), hanKind 2 (OCRB), then kind.
		if (uniFontName != null && uniFontName.length() > 0) {
			dMsg.append(fDriver.setFontMinR(dir, uniFontName));
		} else if (hanZen == 1) {
			if (kind == 0) {
				dMsg.append(fDriver.setFontMinR(dir, MinFont));
			} else {
				dMsg.append(fDriver.setFontMinR(dir, GoFont));
			}
		} else if (hanKind == 1) {
			if (Courier) {
				// Without a configured Courier kana font, kind decides between the Mincho and
				// Gothic names.
				dMsg.append(fDriver.setFontMinR(dir, fHanKanaFont_Courier.equals("") ? ((kind == 0) ? MinFont : GoFont) : fHanKanaFont_Courier));
			} else {
				dMsg.append(fDriver.setHanFontR(HanFont));
			}
		} else if (hanKind == 2) {
			dMsg.append(fDriver.setHanFontR(HanFont_OCRB));
		} else if (kind == 0) {
			dMsg.append(fDriver.setFontMinR(dir, MinFont));
		} else {
			dMsg.append(fDriver.setFontMinR(dir, GoFont));
		}

		dMsg.append(" MF");
		String sDesiredOutput = dMsg.toString();
		// Identical commands are skipped; initTextStatus clears fCurMsg so each batch writes its
		// first font again.
		if (!fCurMsg.equals(sDesiredOutput)) {
			if (gidMsg != null) {
				fDriver.output(gidMsg.toString());
				fDriver.putEnter();
			}
			fDriver.output(sDesiredOutput);
			fDriver.putEnter();
			fCurMsg = sDesiredOutput;
		}
		this.fCurTextWDot = wDot;
		this.fCurTextnItalicAdjX = italicAdjX;
		this.fCurTextHDot = hDot;
		this.fCurTextHanZen = hanZen;
		this.fCurTextKind = kind;
		this.fCurTextHanKind = hanKind;
		this.fCurTextRoll = roll;
		this.fCurTextDir = dir;
	}
	
	/**
	 * バーコードの描画（バーのみ出力）
	 */
	protected void drawBarcodesForBarcode() {
		// drawBarcodesStart is called only when the first drawable barcode is found, and
		// drawBarcodesEnd only then.
		boolean execute = false;
		Vector<TextDataAccess> textQueue;
		BarcodeField barcode;
		BarcodeDataAccess bcObject;
		TextDataAccess[] bcTexts;
		int bcCount = fForm.getBarcodeFieldCount();
		if (bcCount > 0) {
			int resolution = this.getResolution();
			textQueue = new Vector<TextDataAccess>();
			for (int i = 0; i < bcCount; i++) {
				barcode = fForm.getBarcodeField(i);
				if (!barcode.isValid(fCurrentPage))
					continue;

				if (barcode.visible == false) {
					continue;
				}				
				if( barcode.fcvisible == false ) continue;
				
				if(onActiveLayer(barcode) == false)
			    		continue;
				if(getUseDynamicAttribute() && prepareDA) {
					checkAttribute(barcode);
				}
				// Each field is drawn once plus once per repeat; empty repeats are skipped.
				int cnt = barcode.getRpCnt() + 1;
				for (int j = 0; j < cnt; j++) {
					if (barcode.isValid4PS(j, fCurrentPage)) {
						if (barcode.getString(j).length == 0)
						    continue;
						if (!execute) {
							drawBarcodesStart();
							execute = true;
						}
						bcObject = barcode.getBarcodeData(j);
						drawBarcode(bcObject);
						if (bcObject.getHumanChar() != 0) {
							bcTexts = bcObject.getBarcodeText(resolution);
							for (int k = 0; k < bcTexts.length; k++) {
								textQueue.addElement(bcTexts[k]);
							}
						}
					}
				}
			}
			if (execute) {
				drawBarcodesEnd();
			}
		}
		// The two-dimensional code types are always drawn after the linear bars.
		drawQRCodes();
		drawMaxiCodes();
		drawPDF417Codes();
		drawDataMatrixCodes();
	}

	/**
	 * バーコードの描画（読取文字のみ出力）
	 */
	protected void drawBarcodesForHumanChar() {
		Vector<TextDataAccess> textQueue;
		BarcodeField barcode;
		BarcodeDataAccess bcObject;
		TextDataAccess[] bcTexts;
		int bcCount = fForm.getBarcodeFieldCount();
		// Only the reading text is gathered here; the bars were drawn by drawBarcodesForBarcode.
		if (bcCount > 0) {
			int resolution = this.getResolution();
			textQueue = new Vector<TextDataAccess>();
			for (int i = 0; i < bcCount; i++) {
				barcode = fForm.getBarcodeField(i);
				if (!barcode.isValid(fCurrentPage))
					continue;

				if (barcode.visible == false) {
					continue;
				}				

				if( barcode.fcvisible == false ) continue;

				if(onActiveLayer(barcode) == false)
			    		continue;
				if(getUseDynamicAttribute() && prepareDA) {
					checkAttribute(barcode);
				}
				int cnt = barcode.getRpCnt() + 1;
				for (int j = 0; j < cnt; j++) {
					if (barcode.isValid4PS(j, fCurrentPage)) {
						if (barcode.getString(j).length == 0)
						    continue;
						bcObject = barcode.getBarcodeData(j);
						if (bcObject.getHumanChar() != 0) {
							bcTexts = bcObject.getBarcodeText(resolution);
							for (int k = 0; k < bcTexts.length; k++) {
								textQueue.addElement(bcTexts[k]);
							}
						}
					}
				}
			}
			TextDataAccess textObj;
			int textCnt = textQueue.size();
			if (textCnt > 0) {
				drawBarcodeTextsStart();
				for (int i = 0; i < textCnt; i++) {
					textObj = textQueue.elementAt(i);
					// Each text is sized for the current resolution before drawing.
					getSoftFontManager().setTextSize(textObj,getResolution());
					drawBarcodeText(textObj);
				}
				drawBarcodeTextsEnd();
			}
		}
	}

/**
*  矩形（角丸・角切りを含む）の線と塗りつぶしをPSデータとして出力します。
*/
protected boolean makeOneOfBoxData(int px1,int py1,int px2,int py2,
int ncrvFlag ,int crvRad,
int nPatMode,int nPatPer,int nLineFlag,int nClass,int nLineWidth,int nLineKind,int nLColorIndex,int nPColorIndex,int linered,int linegreen,int lineblue,int patred,int patgreen,int patblue){
	int x1,x2,y1,y2;
	int crvFlag,crvRadius,crvRadius2,crvRadius3 ;
	int PatMode,PatPer,LineFlag,Class,LineWidth,LineKind,LColorIndex,PColorIndex;
	String gray="" ;
	// Square root of 2, used to turn a cut size into the length of the diagonal cut.
	double d_secondgrayc=Math.sqrt(2);
	boolean result=true;
	x1=px1;
	y1=py1;
	x2=px2;
	y2=py2;
	PatMode = nPatMode;
	PatPer = nPatPer;
	LineFlag = nLineFlag;
	Class = nClass;
	LineWidth = nLineWidth;
	LineKind = nLineKind;
	LColorIndex = nLColorIndex;
	PColorIndex = nPColorIndex;
	crvRadius2 = crvRad;
	// A zero radius clears the corner flags, so the box gets square corners.
	if(crvRadius2==0){
		ncrvFlag=0;
	}
	crvFlag = ncrvFlag;
	if(AdjustmentCorner){
		if(crvRad!=0){
			if(nClass==0){
				// Round corners on all four sides are limited to half the shorter side minus 2;
				// for a 100 by 60 box a radius of 40 becomes 28.
				if(crvFlag==15){
	  				crvRadius3 = ((Math.abs(x1-x2)<Math.abs(y1-y2))?Math.abs(x1-x2):Math.abs(y1-y2));
	  				if(crvRadius2>(crvRadius3/2-2)){
	  					crvRadius2 = (crvRadius3/2-2);
	  				}
	  			}else{
	  				// Round corners on only some sides are limited to a third of the shorter side;
	  				// for a 100 by 60 box that is 20.
	  				if(Math.abs(x2-x1)-Math.abs(y2-y1) >= 0){
	  					crvRadius3 = Math.abs(y2-y1);
	  				}else{
	  					crvRadius3 = Math.abs(x2-x1);
	  				}
	  				if(crvFlag==15){
	  					if(crvRadius2>(crvRadius3/2)){
	  						crvRadius2 = (crvRadius3/2);
	  					}
	  				}else{
	  					if(crvRadius2>(crvRadius3/3)){
	  						crvRadius2 = (crvRadius3/3);
	  					}
	  				}
	  			}
	  		}else if(nClass==1){
	  			//数値が大きくてもエラーを出さないようにしている。
	  			if(Math.abs(x2-x1)-Math.abs(y2-y1) >= 0){
	  				crvRadius3 = Math.abs(y2-y1);
	  			}else{
	  				crvRadius3 = Math.abs(x2-x1);
	  			}
	  			// Cut corners are limited to half the shorter side, or in compatible mode to a
	  			// third.
	  			if(!fCompatibleCornerCutRectangle){
	  				if(crvRadius2>(crvRadius3/2)){
	  					crvRadius2 = (crvRadius3/2);
		  			}
		  		}else{
		  			if(crvFlag==15){
		  				if(crvRadius2>(crvRadius3/3)){
		  					crvRadius2 = (crvRadius3/3);
		  				}
		  			}else{
		  				if(crvRadius2>(crvRadius3/3)){
		  					crvRadius2 = (crvRadius3/3);
		  				}
		  			}
		  		}
			}
		}
	}
	// Any colour writes the line colour first.
	if(nLColorIndex!=-1||nPColorIndex!=-1){
		fDriver.output("" + GetRgbScaleString(nLColorIndex,0,linered,linegreen,lineblue) + " r");
		fDriver.putEnter();
		if(PatMode==17){
			gray = "" + PatPer;
		}else{
			gray = "0";
		}
	}
	
	// Width and kind are written only when they change, sharing the line writer's cached state.
	if (fCurLineWidth != nLineWidth) {
	
	    fDriver.setLineWidth2(nLineWidth);
	    fCurLineWidth = nLineWidth;
	}
	if (fCurLineKind != nLineKind) {
	
	    fDriver.setLineKind(nLineKind,fLD);
	    fCurLineKind = nLineKind;
	}
	int ipath=0;
	// ipath records the fill type: 3 for the tint of paint 17, 1 for solid black, 2 for a pattern,
	// 0 for none.
	if(PatMode==17){
		if(nPColorIndex!=-1){
			double cparet = ((double) PatPer/100);
			
		}
		ipath = 3;
	}else if(PatMode==1){
		// An uncoloured solid fill sets gray 0.
		if(nLColorIndex==-1&&nPColorIndex==-1){
			fDriver.output("0 g");
			fDriver.putEnter();
		}
		ipath = 1;
	}else if(PatMode>=1&&PatMode<=23){
		// Pattern fills set the colour space after gs; the fill below ends with gr.
		if(nPColorIndex!=-1){
			fDriver.output("gs [/Pattern [/DeviceRGB]] setcolorspace");
			fDriver.putEnter();
		}else{
			fDriver.output("gs [/Pattern /DeviceGray] setcolorspace");
			fDriver.putEnter();
		}
		ipath = 2;
	}else{
		ipath = 0;
	}

	// A box with no corners and no fill is drawn with one RS call when Class is not 0.
	if(crvFlag==0&&PatMode==0&&Class!=0){
        fDriver.output("" + (px1+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " " + (px2-px1) + " "
                  + (py2-py1) + " RS");
        fDriver.putEnter();
	}else if(Class==1){
		// Cut corners: the path starts at the top left and runs down the left side, along the
		// bottom, up the right and back, with each flagged corner cut diagonally.
		int wrint;
		// In compatible mode the cut size is multiplied by √2, so 10 becomes 14.
		crvRadius = (int)( crvRadius2 * d_secondgrayc);
		if(!fCompatibleCornerCutRectangle){
			crvRadius = crvRadius2;
		}
		if((crvFlag&0x01)!=0){
			// With revision on, the start point is pushed outward along the cut by a quarter of
			// the line width, so the closing segment overlaps it.
			if(Rectangular_Revision){
				double dox = px1+crvRadius+fnAdjustX-(px1+fnAdjustX);
					double doy = (fnDotY-py1+fnAdjustY)-(fnDotY-(py1+crvRadius)+fnAdjustY);
					double hypote=Math.sqrt((dox*dox+doy*doy));
					double offx =(dox*(hypote+(fCurLineWidth/4)))/hypote;
					double offy =(doy*(hypote+(fCurLineWidth/4)))/hypote;
					fDriver.output("n " + (px1+fnAdjustX+offx) + " " + ((fnDotY-(py1+crvRadius)+fnAdjustY)+offy) + " M " + (px1+fnAdjustX) + " " + (fnDotY-(py1+crvRadius)+fnAdjustY) + " L");
			}else{
    				fDriver.output("n " + (px1+crvRadius+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " M " + (px1+fnAdjustX) + " " + (fnDotY-(py1+crvRadius)+fnAdjustY) + " L");
			}
			fDriver.putEnter();
		}else{
			if(!Rectangular_Revision){
				fDriver.output("n " + (px1+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " M ");
			}else{
				double ypix;
				// With revision on and a line wider than 1 dot, the start is raised by half the
				// width, so the closing segment covers the corner.
				if(fCurLineWidth > 1) {
					ypix = (fnDotY-py1+fnAdjustY)+(fCurLineWidth/2.0);
				}else{
					ypix = fnDotY-py1+fnAdjustY;
				}
				fDriver.output("n " + (px1+fnAdjustX) + " " + ypix + " M ");
			}
			fDriver.putEnter();
		}
		if((crvFlag&0x04)!=0){
			wrint = py2-crvRadius;
		}else {
			wrint = py2;
		}
		fDriver.output("" + (px1+fnAdjustX) + " " + (fnDotY-wrint+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x04)!=0){
			fDriver.output("" + (px1+crvRadius+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " L");
			fDriver.putEnter();
		}
		if((crvFlag&0x08)!=0){
			wrint = px2-crvRadius;
		}else {
			wrint = px2;
		}
		fDriver.output("" + (wrint+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x08)!=0){
			fDriver.output("" + (px2+fnAdjustX) + " " + (fnDotY-(py2-crvRadius)+fnAdjustY) + " L");
			fDriver.putEnter();
		}
		if((crvFlag&0x02)!=0){
			wrint = py1+crvRadius;
		}else {
			wrint = py1;
		}
		fDriver.output("" + (px2+fnAdjustX) + " " + (fnDotY-wrint+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x02)!=0){
			fDriver.output("" + (px2-crvRadius+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " L");
			fDriver.putEnter();
		}
		if((crvFlag&0x01)!=0){
			wrint = px1+crvRadius;
		}else {
			wrint = px1;
		}
		fDriver.output("" + (wrint+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " L");
		fDriver.putEnter();
	}else if(Class==0){
		// Round corners follow the same path, with arct drawing each flagged corner.
		int wrxi,wryi;

		if(Math.abs(x2-x1)-Math.abs(y2-y1) >= 0){
			crvRadius3 = Math.abs(y2-y1);
		}else{
			crvRadius3 = Math.abs(x2-x1);
		}
		crvRadius = crvRadius2;
		if((crvFlag&0x01)!=0){
			wrxi = px1+crvRadius;
			wryi = py1;
		}else{
			wrxi = px1;
			wryi = py1;
		}
		if(!Rectangular_Revision){
			fDriver.output("n " + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " M");
		}else {
			double ypix;
			if((crvFlag&0x01)!=0){
    					fDriver.output("n " + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " M");
    				}else{
    					if(fCurLineWidth > 1) {
    						ypix = (fnDotY-wryi+fnAdjustY)+(fCurLineWidth/2.0);
    					}else{
							ypix = fnDotY-wryi+fnAdjustY;
						}
						fDriver.output("n " + (wrxi+fnAdjustX) + " " + ypix + " M");
			}
		}
		fDriver.putEnter();
		if((crvFlag&0x01)!=0){
			fDriver.output("" + (px1+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " "+(px1+fnAdjustX)+" "+(fnDotY-(py1+crvRadius)+fnAdjustY)+" "+crvRadius+" arct");
			fDriver.putEnter();
		}
		if((crvFlag&0x04)!=0){
			wrxi = px1;
			wryi = py2-crvRadius;
		}else {
			wrxi = px1;
			wryi = py2;
		}
		fDriver.output("" + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x04)!=0){
			fDriver.output("" + (px1+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " "+(px1+crvRadius+fnAdjustX)+" "+(fnDotY-(py2)+fnAdjustY)+" "+crvRadius+" arct");
			fDriver.putEnter();
		}
		if((crvFlag&0x08)!=0){
			wrxi = px2-crvRadius;
			wryi = py2;
		}else {
			wrxi = px2;
			wryi = py2;
		}
		fDriver.output("" + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x08)!=0){
			fDriver.output("" + (px2+fnAdjustX) + " " + (fnDotY-py2+fnAdjustY) + " "+(px2+fnAdjustX)+" "+(fnDotY-(py2-crvRadius)+fnAdjustY)+" "+crvRadius+" arct");
			fDriver.putEnter();
		}
		if((crvFlag&0x02)!=0){
			wrxi = px2;
			wryi = py1+crvRadius;
		}else {
			wrxi = px2;
			wryi = py1;
		}
		fDriver.output("" + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " L");
		fDriver.putEnter();
		if((crvFlag&0x02)!=0){
			fDriver.output("" + (px2+fnAdjustX) + " " + (fnDotY-py1+fnAdjustY) + " "+(px2-crvRadius+fnAdjustX)+" "+(fnDotY-py1+fnAdjustY)+" "+crvRadius+" arct");
			fDriver.putEnter();
		}
		if((crvFlag&0x01)!=0){
			wrxi = px1+crvRadius;
			wryi = py1;
		}else {
			wrxi = px1;
			wryi = py1;
		}
		fDriver.output("" + (wrxi+fnAdjustX) + " " + (fnDotY-wryi+fnAdjustY) + " L");
		fDriver.putEnter();
	}
	// With an outline the path is filled and stroked; otherwise it is only filled. The colour
	// comes from the paint index or from GetGrayScaleString.
	if(LineFlag==1&&(ipath==1||ipath==3)){
		if(PColorIndex!=-1){
	        fDriver.output("cp gs " + GetRgbScaleString(PColorIndex,PatPer,patred,patgreen,patblue)
	                  + " r f gr s n");
	        fDriver.putEnter();
		}else{
	        fDriver.output("cp gs " + GetGrayScaleString(PatPer) + " g f gr s n");
	        fDriver.putEnter();

		}
	}else if(ipath==1||ipath==3){
		if(PColorIndex!=-1){
			fDriver.output("cp gs " + GetRgbScaleString(PColorIndex, PatPer,patred,patgreen,patblue) + " r f gr n");
		 	fDriver.putEnter();
		}else{
			fDriver.output("cp gs " + GetGrayScaleString(PatPer) + " g f gr n");
		 	fDriver.putEnter();
		}
	}else if(ipath==2){
		// Patterns 8 to 16 use pattern number minus 1 at a 50 percent tint.
		if(nPatMode>=8&&nPatMode<=16){
			if(nPColorIndex!=-1){
			fDriver.output("cp " + GetRgbScaleString(PColorIndex, 50,patred,patgreen,patblue) + " Ptn" +
        		          (nPatMode-1) + " setcolor f n gr");
        		fDriver.putEnter();
			}else{
			fDriver.output("cp 0.5 Ptn" +
        		          (nPatMode-1) + " setcolor f n gr");
        		fDriver.putEnter();
			
			}
		}else if(fDirection==1){
			// Landscape pages swap some patterns: 2 uses Ptn2 instead of Ptn1 and 3 uses Ptn1
			// instead of Ptn2, and likewise for 5/6, 18/19 and 21/22.
			if(nPatMode==2||nPatMode==5||nPatMode==18||nPatMode==21){
				if(nPColorIndex!=-1){
				fDriver.output("cp " + GetRgbScaleString(nPColorIndex, PatPer,patred,patgreen,patblue) + " Ptn" +
	                  (nPatMode) + " setcolor f n gr");
	        		fDriver.putEnter();
				}else{
				fDriver.output("cp 0 Ptn" +
	                  (nPatMode) + " setcolor f n gr");
	        		fDriver.putEnter();
				}
			}else if(nPatMode==3||nPatMode==6||nPatMode==19||nPatMode==22){
				if(nPColorIndex!=-1){
				fDriver.output("cp " + GetRgbScaleString(nPColorIndex, PatPer,patred,patgreen,patblue) + " Ptn" +
	                  (nPatMode-2) + " setcolor f n gr");
	        		fDriver.putEnter();
				}else{
				fDriver.output("cp 0 Ptn" +
	                  (nPatMode-2) + " setcolor f n gr");
	        		fDriver.putEnter();
				}
			}else{
				if(nPColorIndex!=-1){
				fDriver.output("cp " + GetRgbScaleString(nPColorIndex, PatPer,patred,patgreen,patblue) + " Ptn" +
	                  (nPatMode-1) + " setcolor f n gr");
	        		fDriver.putEnter();
				}else{
				fDriver.output("cp 0 Ptn" +
	                  (nPatMode-1) + " setcolor f n gr");
	        		fDriver.putEnter();
				}
			}
		}else{
			if(nPColorIndex!=-1){
			fDriver.output("cp " + GetRgbScaleString(nPColorIndex, PatPer,patred,patgreen,patblue) + " Ptn" +
                  (nPatMode-1) + " setcolor f n gr");
        		fDriver.putEnter();
			}else{
			fDriver.output("cp 0 Ptn" +
                  (nPatMode-1) + " setcolor f n gr");
        		fDriver.putEnter();
			}
		}
		// nPatMode is always above 1 in this branch, so no stroke is written here.
		if(LineFlag==1){
			//パターン塗り時の線表示
			if(nPatMode==0){
				fDriver.output("s");
				fDriver.putEnter();
			}
		}
	}else{
		// An unfilled box is only stroked.
		if(LineFlag==1&&crvRadius2>=0){
			fDriver.output("s");
			fDriver.putEnter();
		}
	}
	return result;
}

protected String GetRgbScaleString (int index,int perTrans,int inred,int ingreen,int inblue)
{
    double BlueValue, RedValue, GreenValue;

    // Each channel becomes 0 to 1; the multiply and divide by 1000 cancel out, so 255 gives 1.0
    // and 0 gives 0.0.
    if (index != -1) {
        RedValue = inred;
        GreenValue = ingreen;
        BlueValue = inblue;
        RedValue = (RedValue/255*1000) / 1000;
        GreenValue = (GreenValue/255*1000) / 1000;
        BlueValue = (BlueValue/255*1000) / 1000;
    }
    else {
        RedValue = 0;
        GreenValue = 0;
        BlueValue = 0;
    }
//透過の時とおさない時の計算をRGBごとにする。
	double doubTR = perTrans / 100.0;
	// Transparency 100 gives white, and 1 to 99 blends toward white: value + (1 − value) × t;
	// black at 50 gives 0.5.
	if(doubTR == 1.0){
		RedValue = 1.0;
		GreenValue = 1.0;
		BlueValue = 1.0;
	}else if(0<perTrans&&perTrans<100){
		RedValue = (1.0-RedValue)/10.0 * (doubTR*10.0) + RedValue;
		GreenValue = (1.0-GreenValue)/10.0 * (doubTR*10.0) + GreenValue;
		BlueValue = (1.0-BlueValue)/10.0 * (doubTR*10.0) + BlueValue;
	}

    // Returns "R G B"; callers add the r command.
    return RedValue + " " + GreenValue + " " + BlueValue;
}
protected String GetGrayScaleString (int index)
{
    // Rounded mode picks by tens, so 55 gives "0.5" and 100 gives "1"; the index must be below
    // 110. Otherwise 55 gives "0.55".
    if (fRoundGrayScale) {
        String[] GrayStr = {
                           "0", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6",
                           "0.750", "0.9", "0.980", "1"
        };
        String str = GrayStr[index/10];

        return str;
    }
    else {
        String RoundGrayStr = String.valueOf(
            index/100.0 );
        return RoundGrayStr;
    }
}
protected void dirStringKigou(){
	// Swaps second bytes 0xa8 with 0xab and 0xa9 with 0xaa.
	if((c2&0xff)==0xa8){
		c1 = (byte)0x81;
		c2 = (byte)0xab;
	}else if((c2&0xff)==0xa9){
		c1 = (byte)0x81;
		c2 = (byte)0xaa;
	}else if((c2&0xff)==0xaa){
		c1 = (byte)0x81;
		c2 = (byte)0xa8;
	}else if((c2&0xff)==0xab){
		c1 = (byte)0x81;
		c2 = (byte)0xa9;
	}
}
protected void ConvertStr2PsStrZen(byte p0c1,byte p1c2){
	int c1in,c2in,cattmp,i0;
	StringBuilder cmp = new StringBuilder();
	StringBuilder cmp2 = new StringBuilder();
	c1in = (p0c1&0xff);
	String cat;
	// Only lead bytes from 128 to 159 or from 224 up are escaped; both bytes become three-digit
	// octal escapes, so 0x81 0x40 gives "\201" and "\100". Other lead bytes leave both strings
	// empty.
	if(c1in>=224|| ((c1in>=128)&&(c1in<160))){
		c2in = (p1c2&0xff);
		cmp.append("\\");
		cat = Integer.toOctalString(c1in);
		for(i0=0;i0< 3-cat.length();i0++){
			cmp.append("0");
		}
		cmp.append(cat);
		cmp2.append("\\");
		cattmp = (c2in);
		cat = Integer.toOctalString(cattmp);
		for(i0=0;i0<3-cat.length();i0++){
			cmp2.append("0");
		}
		cmp2.append(cat);
	}
	textdata = cmp.toString();
	textdata2 = cmp2.toString();
}
protected void ConvertStr2PsStrHan(byte p0c1){
	int atrc1;

	// The symbol set becomes a three-digit octal escape, so '(' gives "\050"; any other byte
	// leaves textdata unchanged, so callers set it beforehand.
	atrc1 = ((int)p0c1)&0xff;

	String att;
	if((atrc1 >=0x21&&atrc1<=0x2f) || atrc1==0x5c || atrc1==0x2c || atrc1==0x3c || atrc1==0x3e) {
		StringBuilder cmp = new StringBuilder();
		int i0;
		cmp.append("\\");
		att = Integer.toOctalString(atrc1);
		for(i0=0;i0< 3-att.length();i0++){
			cmp.append("0");
		}
		cmp.append(att);
		textdata = cmp.toString();
	}

}

/**
*  JPEGイメージを出力します。<br>
*/
    protected void drawJpegImage(int x,int y,int a,int b,int nx,int ny,byte[] jpegdata,int colorkind){
    	// The image origin is flipped through fnDotY and offset like text.
    	int py1 = fnDotY - y + fnAdjustY;
    	int px1 = x + fnAdjustX;
    	//色成分数
    	int components = 3;
    	// Colour kind 1 means one component and 4 means four; any other kind is written with
    	// three.
    	if(colorkind==1){
    		components = 1;
    	}else if(colorkind==4){
    		components = 4;
    	}
    	fDriver.write_image_jpeg(jpegdata, nx, ny, 1, components, 8, px1, py1, a, b, 0.0, fBitmapString);
    }

/**
* 1bit単位のモノクロ画像をマスクとして出力します<br>
*/
    protected void drawMonochromeImage2(int x,int y,int a,int b,int nx,int ny,int in_ColorNo,int keitaimode,byte[] outbitmap){
    	//用紙の原点
    	int py1 = fnDotY - y + fnAdjustY;
    	// The image origin is flipped through fnDotY and offset like text.
    	int px1 = x + fnAdjustX;
    	int red = 0;
    	int green = 0;
    	int blue = 0;
    	String colorstr;
    	int colormode;
    	// A colour is used only in colour mode with a colour index; otherwise the mask is written
    	// in black (0.0) with mode 0.
    	if(fColor&&in_ColorNo!=-1){
    		PaletteColorRGBAccess paletteColorRGB = fForm.getPaletteColorRGB(in_ColorNo);
    		colorstr = GetRgbScaleString(in_ColorNo,0,paletteColorRGB.getRed(),paletteColorRGB.getGreen(),
    				paletteColorRGB.getBlue());
    		colormode = 3;
    	}else{
    		colorstr = "0.0";
    		colormode = 0;
    	}
    	// a and b give the printed size, nx and ny the source pixel size.
    	fDriver.write_image_mask(outbitmap, nx, ny, 1, 0, 1, px1, py1, a, b, 0.0, colormode, colorstr, 0, fBitmapEncode, fBitmapString);
    }

    @Override
    protected void drawMonochromeImage(int x,int y,int nx,int ny,int in_ColorNo,int keitaimode,byte[] outbitmap){
    	// Source size is passed as the printed size too, so the image is drawn one source pixel
    	// per dot.
    	drawMonochromeImage2( x, y, nx, ny, nx, ny, in_ColorNo, keitaimode, outbitmap);
    }
/**
*  1bit単位のモノクロ画像を指定色のマスクとして出力します<br>
*/
protected void drawMonochromeImage3(int x,int y,int nx ,int ny,int nxm,int nym,
    			String in_colorstr,int keitaimode,boolean inverse,byte[] outbitmap){
    	//用紙の原点
    	int py1 = fnDotY - y + fnAdjustY;
    	int px1 = x + fnAdjustX;
    	int red = 0;
    	int green = 0;
    	int blue = 0;
    	// Only colour strings longer than 5 characters are parsed, and only colour mode uses them;
    	// otherwise the mask is black.
    	if(in_colorstr.length()>5){
    		Color color = GraphicUtility.rgbStringToColor(fForm1, in_colorstr);
    		if(fColor){
    			red = color.getRed();
    			green = color.getGreen();
    			blue = color.getBlue();
    		}
    	}
    	String colorstr = GetRgbScaleString(0,0,red,green,blue);
    	int invert = 0;
    	if(inverse){
    		invert = 1;
    	}
    	// inverse sets the invert flag for the mask.
    	fDriver.write_image_mask(outbitmap, nxm, nym, 1, 0, 1, px1, py1, nx, ny, 0.0, 3, colorstr, invert, fBitmapEncode, fBitmapString);
    }

/**
* 24bitカラー画像を出力します。<br>
*/
    protected void drawColorImage(int x,int y,int a,int b,int nx,int ny,int bytesPerPixel,int keitaimode,byte[] outbitmap){
    	int py1 = fnDotY - y + fnAdjustY;
    	int px1 = x + fnAdjustX;
    	// Three 8-bit components; a and b give the printed size, nx and ny the source size.
    	fDriver.write_image(outbitmap, nx, ny, 1, 3, 8, px1, py1, a, b, 0.0, 0, fBitmapEncode, fBitmapString);
    }

    @Override
    protected void drawBitmap(BmpDataAccess bmap){
    	drawbitmapImageWrite(bmap);
    }

	protected void drawbitmapImageWrite(BmpDataAccess bmp)
    {
		int resolution = getResolution(); // 解像度
		int ownX = bmp.getPosX(resolution); // 画像のＸ絶対位置
		int ownY = bmp.getPosY(resolution) ; // 画像のＹ絶対位置
		int ownColorNo = bmp.getColorNo(fCurrentPage);
		String fullPath = getSearchPath(bmp.getName()); // フルパス

		BitmapImage bitmap = null;				//BitmapImage
		int ownImgW = 0;						//画像外寸X(dot)
		int ownImgH = 0;						//画像外寸Y(dot)
		int referredW = 0;						//参照元Xサイズ(dot)
		int referredH = 0;						//参照元Yサイズ(dot)

        int fileType;
        
		//JPEGイメージ対応
        Integer fileTypeObj = fImgNameHash.get(fullPath);
        // File types are cached per path. Compatible mode decides by a ".jpg" or ".JPG" substring
        // in the path; otherwise ImageManager inspects the file.
        if(fileTypeObj == null){
            if(fCompatibleJudgeImageType){
                if ( fullPath.indexOf(".jpg") != -1 || fullPath.indexOf(".JPG") != -1 ){
                    fileTypeObj = Integer.valueOf(2);
                }
                else{
                    fileTypeObj = Integer.valueOf(-1);
                }
            }
            else{
                fileTypeObj = Integer.valueOf(ImageManager.getImageFileType(fullPath));
            }
            fImgNameHash.put(fullPath, fileTypeObj);
        }
        fileType = fileTypeObj.intValue();
		if (fileType == 2) {
			try {
				JpegImage fdb = new JpegImage(fullPath);
				int colorType = fdb.getJpegColorType();
				byte[] colorTable = null;

				// Colour type 4 reads the JPEG with false, other types with true.
				if (colorType == 4) {
					colorTable = fdb.getJpegImage(false);
				} else {
					colorTable = fdb.getJpegImage(true);
				}
				drawJpegImage(ownX, ownY,
							bmp.getWidth(resolution),
							bmp.getHeight(resolution),
							fdb.getWidth(),
							fdb.getHeight(),
							colorTable,
							colorType);
			} catch (Exception e) {
				// A failing image sets return code -31 and logs a warning; the page continues
				// without it.
				setGlobalReturnCode(-31);
				warningPrint(e);
			}
		} else {
			try {
				bitmap = bmp.getOriginalBitmapImage(fullPath);
				int colorKind = bitmap.getBitCount();
				ownImgW = bmp.getWidth(resolution); //BMP外寸幅を取得
				ownImgH = bmp.getHeight(resolution); //BMP外寸高さを取得
				referredW = bitmap.getWidth(); //BMP参照元幅を取得
				referredH = bitmap.getHeight(); //BMP参照元高さを取得

				// 1-bit bitmaps become masks; any other depth is written as 24-bit colour.
				if (colorKind == 1) {
					byte[] bits = bitmap.get1bitImageBits(false, false, false);
					drawMonochromeImage2(ownX, ownY, ownImgW, ownImgH,
							referredW, referredH,
									ownColorNo, resolution, bits);
				} else {
					byte[] bits = bitmap.get24bitImageBits(false, false, false);
					drawColorImage(ownX, ownY, ownImgW, ownImgH,
							referredW, referredH,
							ownColorNo, resolution, bits);
				}
			} catch (Exception e) {
				setGlobalReturnCode(-31);
				warningPrint(e);
			}
		}

	}

	@Override
	protected void drawWatermarkStart(){
		// The watermark is bracketed by gs and gr.
		fDriver.output("gs");
		fDriver.putEnter(); // 改行
	}
	@Override
	protected void drawWatermarkEnd(){
		fDriver.output("gr");
		fDriver.putEnter(); // 改行
	}
	protected void baseKeisan(
		int size,
		int rensuu,
		int tansuu,
		int aspect,
		double doubleRensuu,
		double doubleTansuu)
	{
		// Page width and height in points, then page height in dots and origin shifts.
		double resolution = getResolution();
		fnSizeX = 0;
		fnSizeY = 0;
		// begin　用紙サイズの適用
		if (size < 7){
			// Standard sizes below 7 take their dimensions from the driver's table.
			int szBuf[] = fDriver.getCTM(size);
			fnSizeY = szBuf[0];
			fnSizeX = szBuf[1];

		}else if (size == 7){
			// Size 7 uses the continuous-form values: width = aspect/254 × 72 and height =
			// tansuu/6 × 72, so tansuu 11 gives 132 points.
			fnSizeX =	(int)((double) aspect / 254 * 72);
			fnSizeY =	(int)((double) tansuu / 6 * 72);
			
		}else if (size == 8){
				// Size 8 uses free sizes in millimetres, the shorter one as width; 210 mm gives
				// 595 points.
				if(doubleRensuu < doubleTansuu){
					fnSizeX = (int)(doubleRensuu / 25.4 * 72 );
					fnSizeY = (int)(doubleTansuu / 25.4 * 72 );
				}else{
					fnSizeX = (int)(doubleTansuu / 25.4 * 72 );
					fnSizeY = (int)(doubleRensuu / 25.4 * 72 );
				}
		}

		// Example: 842 points at 400 dpi gives 4677 dots.
		fnDotY = (int) ((double) fnSizeY / 72 * resolution);

		// The adjust table is in 400 dpi dots, so at 600 dpi the size-0 value 689 becomes 1033 and
		// the fixed x shift 66 becomes 99.
		fnAdjustY = (int)(adjust[size] * resolution / 400);
		fnAdjustX = (int)(66 * resolution / 400);

	}

	protected void initLineStatus()
	{
		// -1 differs from any real value, so the next line writes width, kind and colour.
		fCurLineKind = -1;
		fCurLineWidth = -1;
		fCurLineColor = -1;
	}
	
	protected void initBoxStatus()
	{
		// Boxes reset width and kind but keep the line colour.
		fCurLineKind = -1;
		fCurLineWidth = -1;
	}
	
	protected void initTextStatus()
	{
		// Clearing the state and fCurMsg makes the next text write its colour and font again.
		fCurTextBright = -1;
		fCurTextColor = -1;
		fCurTextBold = -1;
		fCurTextHDot = -1;
		fCurTextWDot = -1;
		fCurTextKind = -1;
		fCurTextHanKind = -1;
		fCurTextnItalicAdjX = -1;
		fCurTextHanZen = -1;
		fCurTextRoll = -1;
		fCurTextDir = -1;
		
		fCurMsg = "";
	}

	@Override
	protected void ejectPaperEx()
	{
		// A dummy page is written through pageOut and ended, so its setup and side count follow
		// the normal path.
		fDriver.setOutputDummyPage(true);
		pageOut();
		fDriver.setOutputDummyPage(false);
		
		fDriver.setPageNo(fpageNo);
		fDriver.putEndPage();
	}
	
	@Override
	protected boolean ifEjectOnFormSetup() {
		return false;
	}

	@Override
	protected int duplexControlMethod() {
		return 1;
	}

	protected boolean isSubclassDuplexReset() {
		return false;
	}

	@Override
	protected void formLayerOut(int layer) {
		// A form layer draws boxes, lines, texts with the OVER_RAY reset, then its graphic
		// objects.
		drawFormBoxes(); // 帳票枠ボックス描画
		drawFormLines(); // 帳票枠ライン描画
		OVER_RAY = true;
		drawFormTexts(); // 帳票枠描画
		drawGraphicObjects(layer, true); //帳票枠　グラフィック要素
	}

	@Override
	protected void pageOutStart(){
		// Raises the page number and re-arms the first-layer setup in pageLayerOut.
		fpageNo++;
		fDriver.setPageNo(fpageNo);
		firstLayer = true;
	}

	@Override
	protected void pageLayerOut(int layer) {
		// Paint patterns are registered once, when the form uses box paint patterns.
		if (1 != 0) {
			if (fCurBoxRegisterPaint == false
					&& fForm.existBoxPaintPattern()
					&& fCurBoxRegisterPaint == false) {
				fDriver.registerPaintPattern(); // レイアウトプロシージャ定義
				fCurBoxRegisterPaint = true;
			}
		}
		else {
			if (fCurBoxRegisterPaint == false) {
				fDriver.registerPaintPattern(); // レイアウトプロシージャ定義
				fCurBoxRegisterPaint = true;
			}
		}
	
		// Only the first layer of a page writes the page setup; it follows pageOut's rules.
		if (firstLayer == true) {
			fDriver.putBeginPageSetup(); // BeginPageSetup
	
			// コメントアウト処理
			if(spd != null && fSPDComout.equals("") == false){
				fDriver.output(fSPDComout);
				fSPDComout = "";
			}
			
			// SPD collate: re-sent when copies or sort change, raw only without device comments.
			if (spd != null && spd.GetCollate() != null && spd.GetCollate().size() > 0){
				int boxno    = fForm.getMainForm().getCopyCnt();
				int boxtype = fForm.getMainForm().getSort();
					
				if (boxno != fCurCopyCnt
				||  boxtype != fCurSort)
				{
					fDriver.putNumCopies (boxno);
					fCurCopyCnt = boxno;
					
					if (boxtype >= 0 && boxtype < spd.GetCollate().size()){
						if (fOutputDeviceComment == false) {
							String str = (String) spd.GetCollate().get(boxtype);
							fDriver.output(str);
						}
					} else if (fDefaultSort >= 0){
						if (fDefaultSort == 0 || fDefaultSort == 1){
							fDriver.putCollate( (fDefaultSort == 1));
						}
					}
					fCurSort = boxtype;
				}
			} else if (
				(fpageNo==1)
				|| (fForm.isBanner()==true &&  fPrevFormIsBanner==false)
				|| (fForm.isBanner()==false && fPrevFormIsBanner==true)
			){
				int boxno    = fForm.getMainForm().getCopyCnt();
				int boxtype = fForm.getMainForm().getSort();
					
				boxtype = fProps.getSortDevice(boxtype,boxtype);
				if (boxno != fCurCopyCnt || boxtype != fCurSort) {
					fDriver.putNumCopies(boxno);
					fCurCopyCnt = boxno;
					// With dict collate on, a collate is written only for an unmapped (negative)
					// sort and a default of 0 or 1.
					if(fDictCollate != 0){
						if (boxtype >= 0) {
						}
						else if (fDefaultSort >= 0) {
							switch (fDictCollate) {
								case 1:
									if (fDefaultSort == 0 || fDefaultSort == 1) {
										fDriver.putCollate((fDefaultSort == 1));
									}
									break;
							} //switch fDictCollate
						}
						fCurSort = boxtype;
					}
				}
			}

			// Tray handling follows pageOut: manual feed is turned off when leaving it, and
			// out-of-range trays use the device mapping.
			if(spd != null && spd.GetInputSlot() != null && spd.GetInputSlot().size() > 0){
				int tray = fForm.getMainForm().getTray();
					
				if (tray != fCurTray) {
					if (tray >= 0 && tray < spd.GetInputSlot ().size()){
						if (fCurTray == -1){
							fDriver.putManualFeed(false);
						}
						String comStr = (String) spd.GetInputSlot ().get(tray);
						if(fOutputDeviceComment == true){
							String commentStr = spd.GetCommentInputSlot(tray);
							if (commentStr == null){
								commentStr = "";
							}
							fDriver.output("%%BeginFeature: " + commentStr);
							fDriver.putEnter(); // 改行
						fDriver.output(comStr);
						fDriver.output("%%EndFeature");
						fDriver.putEnter(); // 改行
						}
						else {
							fDriver.output(comStr);
						}
					} else {
						int _tray = fProps.getTrayDevice(tray,tray);
						if(_tray == -1 ){
							fDriver.putManualFeed(true);
							tray = _tray;
						}else{
							if(_tray >= 0){
								if(fCurTray == -1){
									fDriver.putManualFeed(false);
								}
							}
							fDriver.putInputAttributes(_tray, fTrayCompulsion);
						}
					}
					fCurTray = tray;
				}
			} else if(fDictInputSlot != 0) {
				int tray = fForm.getMainForm().getTray();
				int _tray = fProps.getTrayDevice(tray,tray);
				if (_tray != fCurTray) {
					switch (fDictInputSlot) {
						case 1 :
							if (_tray == -1 ) {
								fDriver.putManualFeed(true);
							}
							else {
								if (_tray >= 0 ) {
									if(fCurTray == -1){
										fDriver.putManualFeed(false);
									}
								}
								fDriver.putInputAttributes(_tray, fTrayCompulsion);
							}
							break;
						case 2 :
							fDriver.putXJXsettraysel(_tray);
							break;
					} //switch fDictInputSlot
				}
				// The dict-mode tray is recorded even when unchanged.
				fCurTray = _tray;
			}
			if (fDictMediaColor != 0) { 
				int tray = fForm.getMainForm().getTray();
				String newMediaColor = fProps.getProperty("MediaColor" + tray,"");
				if (newMediaColor.equals(fCurMediaColor) == false) { 
					switch (fDictMediaColor) {
						case 1 :
							fDriver.putMediaColor(newMediaColor);
							break;
					} //switch fDictMediaColor
					fCurMediaColor = newMediaColor; 
				}
			}
			
			if (fDictMediaType != 0) {
				int tray = fForm.getMainForm().getTray();
				String newMediaType = fProps.getProperty("MediaType" + tray,"");
				if (newMediaType.equals(fCurMediaType) == false) {
					switch (fDictMediaType) {
						case 1 :
							fDriver.putMediaType(newMediaType);
							break;
						case 2 :
							fDriver.putXJXsetmediatype(newMediaType);
							break;
					} //switch fDictMediaType
					fCurMediaType = newMediaType;
				}
			}

			// Paper type is written only with no media-type mode and a PageDevicePaperType other
			// than NONE.
			int doc_paper_type = fForm.getMainForm().getPaperType();
			if(doc_paper_type >= 0 && fCurPaperType != doc_paper_type
					&& fDictMediaType == 0 && fDictPaperType != null && fDictPaperType.equals("NONE") == false){
				if(spd != null && spd.GetMeidaType() != null && spd.GetMeidaType().size() > doc_paper_type){
					if (fOutputDeviceComment == false) {
						String str = (String) spd.GetMeidaType().get(doc_paper_type);
						if (str != null && str.length() > 0){
							fDriver.output(str);
						}
					}
				} else {
					String driverPaper = fProps.getPaperTypeDevice(doc_paper_type, "");
					// 用紙ドライバのMediaType設定
					if (fDictPaperType.equals("MEDIATYPE")) { 
						fDriver.putMediaType (driverPaper);
					}
					// 用紙ドライバのMediaClass設定
					else if (fDictPaperType.equals("MEDIACLASS")) { 
						fDriver.putMediaClass (driverPaper);
					}
					// 用紙ドライバのその他属性設定
					else if (fDictPaperType.equals("OTHER")) {
						String pair[] = driverPaper.split("="); 
						if (pair != null && pair.length == 2) {
							fDriver.putPageDevice(pair[0], pair[1]);
						}
					}
				}
				fCurPaperType = doc_paper_type; 
			}
			// PaperSize値
			if (fPaperSize != fCurPaperSize || 
				fDirection != fCurDirection ||
			   (fPaperSize == 7 && (fnRenL != fCurRenL || fnRenW != fCurRenW) ) ||
			   (fPaperSize == 8 && (fnFreeL != fCurFreeL || fnFreeW != fCurFreeW) ) ||
			   fMinifyMode != fCurMinifyMode
			   ) {  										
				// Sent only when the geometry differs from the last size sent.
				fDriver.putPageSize(
						fPaperSize,
						fDirection,
						fnRenL,
						fnRenW,
						fnFreeL,
						fnFreeW,
						fMinifyMode
				);
				fCurDirection = fDirection;				
				fCurPaperSize = fPaperSize;			
	
				fCurRenL = fnRenL;
				fCurRenW = fnRenW;
				
				fCurFreeL = fnFreeL;
				fCurFreeW = fnFreeW;
				fCurMinifyMode = fMinifyMode;		// 縮小モード
			}
	
	
			// 排紙トレイ
			if(spd != null && spd.GetOutputbin() != null && spd.GetOutputbin().size() > 0) {
				// Output bin: SPD snippet in range, device mapping otherwise.
				int boxtype = fForm.getMainForm().getOutputBin();
				if(boxtype != fCurOutputBin){
					if(boxtype >=0 && boxtype < spd.GetOutputbin().size()){
						if (fOutputDeviceComment == false){
							String str = (String) spd.GetOutputbin().get(boxtype);
							fDriver.output(str);
						}
					} else{
						int _boxtype = fProps.getOutputBinDevice(boxtype,boxtype);
						fDriver.putOutputAttributes(_boxtype);
					}
					fCurOutputBin = boxtype;
				}
			} else if(fDictOutputBin != 0) {
				int boxtype = fForm.getMainForm().getOutputBin();
				int _boxtype = fProps.getOutputBinDevice(boxtype,boxtype);
				if (_boxtype != fCurOutputBin) {
					switch (fDictOutputBin) {
						case 1 :
							fDriver.putOutputAttributes(_boxtype);
							break;
					} //switch fDictOutputBin
					fCurOutputBin = _boxtype;
				}
			}
	
				// Duplex
			if (fCurrentForm == null || fDuplexBreaker != 0) {
				// Duplex setup on the first page or when ifBreakDuplex approves; it restarts the
				// side count.
				MainFormAccess newForm =
					fForm.getMainForm();
	
				boolean doSetup = true;
				if (fCurrentForm != null) {
					doSetup =
						ifBreakDuplex(
							fCurrentForm,
							newForm,
							fDuplexBreaker,
							fDuplexBreakMargin );
				}
	
				if(doSetup) {
					if(spd != null && spd.GetDuplex() != null && spd.GetDuplex().size() > 0){
						if (fDuplexMode >= 0 && fDuplexMode < spd.GetDuplex().size()){
							if (fOutputDeviceComment == false) {
								String str = (String)spd.GetDuplex().get(fDuplexMode);
								fDriver.output(str);
							}
						} else {
							fDriver.putDuplex(fDuplexMode, fDirection);
						}
					} else {
						fDriver.putDuplex(fDuplexMode, fDirection);
					}
					fPageSetupDuplex =1;
					if ( ! isSubclassDuplexReset() ) {
						fDuplexPageCount = 0;
						super.resetPrintCount();
					}
					fCurrentForm = newForm;
					if (fEjectOnDuplexSetup) firePaperEjected();
				}
			}
	
			// Staple and punch are one-shot, as in pageOut.
			if (fnStaple != -1) {
				if(spd != null && spd.GetStaple() != null && spd.GetStaple().size() > 0){
					if (fnStaple >= 0 && fnStaple < spd.GetStaple().size()) {
						if (fOutputDeviceComment == false) {
							String str = (String) spd.GetStaple().get(fnStaple);
							fDriver.output(str);
						}
					}
				}
				fnStaple = -1;
			}
					
			if (fproPunch != -1) {
					fDriver.putPunch(fPunch, fDirection);
					fproPunch = -1;
				}
			else if (fnPunch != -1) {
					if(spd != null && spd.GetPunch() != null && spd.GetPunch().size() > 0){
						if (fPunch >= 0 && fPunch < spd.GetPunch().size()) {
							if (fOutputDeviceComment == false) {
								String str = (String) spd.GetPunch().get(fPunch);
								fDriver.output(str);
							}
						} else {
							fDriver.putPunch(fPunch, fDirection);
						}
					}
					fnPunch = -1;
			}

			fDriver.putEndPageSetup(); // EndPageSetup
			fDriver.setConfigXY(fPaperSize,fDirection,fnRenL,fnRenW,fnFreeL,fnFreeW,fMinifyMode);
			// The margin call receives the count before this side is added.
			if(fDuplexMode != -1){
				if(fDuplexMargin > 0){
					fDriver.PageSetupDuplexMargin(fDuplexPageCount, fDuplexMode, fDuplexMargin, fResolution);
				}
				fDuplexPageCount++;
			}
			fDriver.setScale(fPaperSize,fDirection,fnRenL,fnRenW,fnFreeL,fnFreeW,fMinifyMode);
			fDriver.setCmtResol2(fResolution);
			
			firstLayer = false;
			
			fDriver.setProc(1);	
		}

		// Layers repeat the line configuration and watermark before their own content.
		fDriver.setLineConfig();
		drawWatermark();

		drawBoxes();
		drawBitmaps();
		// Here barcode bars come before lines, unlike pageOut.
		drawBarcodesForBarcode();

		drawLines();

		// テキスト描画
		fDriver.setLineConfig2(fnWidth , fOutline );
		drawTexts();
		drawBarcodesForHumanChar();

		drawFields();

		// Graphic objects of this layer are drawn last.
		drawGraphicObjects(layer, false);
	}

	// 先頭要素を除き、"(" を含む要素は空白で分割して並べ直す
	private String[] convComoutData(String[] xstrData) {
		// The first element, the command name, is dropped; elements with "(" are split at spaces,
		// so {"INITIALOUT", "(a b) show"} becomes {"(a", "b)", "show"}.
		String midStr[] = null;
		ArrayList<String> lst = new ArrayList<String>();
		for (int i = 1; i < xstrData.length; i++) {
			if(xstrData[i].indexOf("(") >= 0){
				midStr = xstrData[i].split(" ");
				for(int d = 0; d < midStr.length; d++){
					lst.add(midStr[d]);
				}
			}
			else{
				lst.add(xstrData[i]);
			}
		}

		return lst.toArray(new String[0]);
	}



	/**
     * コメント出力。
     * <ul>
     * <li>PSOPタイプ – 1番目に「PSOP」、2番目にデバイス名、3番目にコメント番号を指定する。</li>
     * <li>INITIALOUT(共通部)、FINALOUT(共通部)、PAGESTARTOUT(帳票部)、PAGEENDOUT(帳票部)。</li>
     * </ul>
	 * @param commandString コマンドキャラクタ（文字列） 
	 * @param parameters コマンドパラメータ キャラクタ文字列の配列
	 * @return 0で正常終了を表す
	 */
	@Override
	 public int comout(String commandString, String[] parameters) {
        int ret = 0;
        try{
            // INITIALOUT, FINALOUT, PAGESTARTOUT and PAGEENDOUT store their text as bytes through
            // ASCII.convertAsciiToHex for writing at the job start, job end, page start or page
            // end.
            if (parameters != null && parameters.length > 1) {
                if(parameters[0].equalsIgnoreCase("INITIALOUT")){
                    //特別コマンド(INITIALOUT)
                    fInitialOut = ASCII.convertAsciiToHex(convComoutData(parameters));
                }else if(parameters[0].equalsIgnoreCase("FINALOUT")){
                    //特別コマンド(FINALOUT)
                    fFinalOut = ASCII.convertAsciiToHex(convComoutData(parameters));
                }else if(parameters[0].equalsIgnoreCase("PAGESTARTOUT")){
                    //特別コマンド(PAGESTARTOUT)
                    fPageStartOut = ASCII.convertAsciiToHex(convComoutData(parameters));
                }else if(parameters[0].equalsIgnoreCase("PAGEENDOUT")){
                    //特別コマンド(PAGEENDOUT)
                    fPageEndOut = ASCII.convertAsciiToHex(convComoutData(parameters));
                }
            }
        }catch(Exception e){
            // A failure returns -40 and logs a warning, but the PSOP part below still runs.
            ret = -40;
            warningPrint(e);
        }
        
        //SPDファイルのPSOPコマンドを出力データに追加する
        try{
	        // PSOP: for each SPD device whose name equals parameters[1], the entry numbered
	        // parameters[2] is added to fSPDComout, to be written at the next setup.
	        if(spd != null && spd.GetComout().size() > 0 && spd.GetComoutDeviceName().size() > 0
	           && parameters != null && parameters.length > 1
	           && parameters[0].equalsIgnoreCase("PSOP"))
	        {
		        int count = spd.GetComoutDeviceName().size();
		    	for(int i = 0 ; i < count; i = i + 1) {
		    		if(((String)spd.GetComoutDeviceName().get(i)).equals(parameters[1])){
		    		    ArrayList comoutSEQ = (ArrayList)spd.GetComout().get(i);
		    		    //コメント番号
		    		    int indexNumber = Integer.parseInt(parameters[2]);
		    		    // An entry number past the list is skipped.
		    		    if(!(comoutSEQ.size() > indexNumber)){
		    		        continue;
		    		    }
		    		    // With device comments on, a non-empty entry is wrapped in
		    		    // BeginFeature/EndFeature comments.
		    		    if(fOutputDeviceComment && !comoutSEQ.get(indexNumber).toString().equals("")){
		    		        fSPDComout += "%%BeginFeature: " 
		    		            + spd.GetCommentComout(i, indexNumber) + "\r\n";
		    		        fSPDComout += comoutSEQ.get(indexNumber).toString();
		    		        fSPDComout += "%%EndFeature\r\n";
		    		    }else{
		    		        fSPDComout += comoutSEQ.get(indexNumber).toString();
		    		    }
		    		}
		    	}
	        }
        }catch(Exception e){
            e.printStackTrace();
        }
		return ret;
	}

    @Override
    protected void drawGraphicObjects(List graphicObjects){
    	StringBuffer graphicsBuffer = new StringBuffer(0);
    	StringBuffer outputBuffer = new StringBuffer(0);
        // Graphics use the page height as y origin; offsets join the driver shifts with the form
        // adjustment scaled by resolution/400.
        writeContents(
        		tilingPatterns,
        		shadingPatterns,
        		imageObjects,
        		graphicObjects,
        		/*gOPropX*/0, /*gOPropY*/fnDotY,
        		fnAdjustX + fForm1.FormInfo.getAdjustX() * getMetricsRatioByDesiner(),
        		fnAdjustY - fForm1.FormInfo.getAdjustY() * getMetricsRatioByDesiner(),
        		graphicsBuffer,
        		outputBuffer);
    }

	private void writeContents(
			Vector tilingPatterns,
			Vector shadingPatterns,
			Vector imageObjects,
			List graphicObjects, double gOPropX,
			double gOPropY,
			double sp50X,
			double sp50Y,
			StringBuffer graphicsBuffer,
			StringBuffer outputBuffer) {

		String className = null;
		AbstractBasicProperties prop;
		AbstractBasicComponent aoc = null;
		Constructor[] ctors = null;
		Object[] o2 = new Object[1];
		byte[] rgb$ = null;

		try {
			CommonGraphics pg;
			// Two renderers: PostScript output collected in outputBuffer, and a Java2D renderer
			// for rasterized objects.
			pg = (CommonGraphics) Class
					.forName("jp.co.cybelio.graphics.PostscriptGraphics")
					.newInstance();
			pg.initStrokePattern(this);
			pg.setGraphics(this, getEncoding(), metricsRatio, gOPropX, gOPropY,
					sp50X, sp50Y, graphicsBuffer, outputBuffer, tilingPatterns,
					shadingPatterns, imageObjects, tilingPatternNum,
					shadingPatternNum, imageObjectNum);
			CommonGraphics jg;
			jg = (CommonGraphics) Class
					.forName("jp.co.cybelio.graphics.JavaGraphics")
					.newInstance();
			jg.initStrokePattern(this);
			jg.setGraphics(this, getEncoding(), metricsRatio, gOPropX, gOPropY,
					sp50X, sp50Y, null, null, tilingPatterns,
					shadingPatterns, imageObjects, tilingPatternNum,
					shadingPatternNum, imageObjectNum);

			// Each property gets a component through its one-argument constructor taking
			// AbstractBasicProperties; aoc keeps the previous component when none matches.
			for (int i = 0, size = graphicObjects.size(); i < size; i++) {
				prop = (AbstractBasicProperties) graphicObjects.get(i);
				String aocName = prop.getName();
				prop.setPrintDriver(this);
				className = AbstractBasicProperties
						.getComponentClassName(aocName);
				ctors = Class.forName(className).getConstructors();
				for (int ict = 0; ict < ctors.length; ict++)
					if (ctors[ict].getParameterTypes().length == 1
							&& ctors[ict].getParameterTypes()[0].equals(Class
									.forName("jp.co.cybelio.component.AbstractBasicProperties"))) {
						o2[0] = prop;
						aoc = (AbstractBasicComponent) ctors[ict]
								.newInstance(o2);
						aoc.setGraphicData();
					}

				// isPaintable returns 1 for colour raster, 0 for 1-bit raster and -1 for
				// PostScript painting.
				int paintable = -1;
				if ((paintable = isPaintable(prop)) > -1) {
			        // Common-page objects are rasterized only when meant for painting; otherwise
			        // imageMode is cleared.
			        if(!prop.commonPage || prop.forPaint){

					Rectangle2D.Double rect = null;
					if (prop instanceof BasicPropBox && ((BasicPropBox)prop).parentType == 3) {
						rect = aoc.getExactBoundsDouble();
					} else
						rect = aoc.getBoundsDouble();
					// Zero-size objects are skipped.
					if (rect.width == 0 || rect.height == 0) {
						imageMode = false;
						continue;
					}

					int colorModel = -1;
					Color c = Color.white;
					String color2d24 = "255,255,255";
					String color = "";
					if(!prop.getName().equals("Text"))
					{
						if(imageTextProp != null)
						{
							// The palette index is one-based: "3" gives palette 2, and 0 or less
							// gives 0.
							int paletteIndex = Integer.parseInt(imageTextProp.textColor);
							if (paletteIndex > 0)
								paletteIndex--;
							else
								paletteIndex = 0;
							PaletteColorRGBAccess rgb = fForm.getPaletteColorRGB(paletteIndex);
							color = rgb.getRed() + "," + rgb.getGreen() + "," + rgb.getBlue();
						}
					}
					else if(imageTextProp.whiteChar)
					{
						color = color2d24;
					}
					else
					{
						color = imageTextProp.color ;
					}

					// カラーは24bit、白黒は1bitで画像化
					if (paintable == 1)
						colorModel = BufferedImage.TYPE_3BYTE_BGR;
					else
					{
						if(imageTextProp != null && imageTextProp.whiteChar)
						{
							c = Color.black;
						}
						else if (aocName.length() > 0 && aocName.indexOf("Chart") > -1)
						{
							try {
							    java.lang.reflect.Method aoMth;
							    aoMth = prop.getClass().getMethod("getUsedColor", null);
							    color = (String)aoMth.invoke(prop, null);
							} catch (Exception e) {}
						}
						// 1-bit output uses white background; white characters use black.
						colorModel = BufferedImage.TYPE_BYTE_BINARY;
					}

					// imageMode changes the ratios the text components read while painting into
					// the image.
					imageMode = true;
					
					int cw = (int)(rect.width  * getMetricsRatioByDesiner());
					int ch = (int)(rect.height * getMetricsRatioByDesiner());
					
					BufferedImage image = new BufferedImage(cw, ch, colorModel);
					Graphics2D imageGraphic = image.createGraphics();
					imageGraphic.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					imageGraphic.setColor(c);
					imageGraphic.fillRect(0, 0, cw, ch);
					((JavaGraphics) jg).printDriver = this;
					jg.setGraphics2D(imageGraphic, getMetricsRatioByDesiner());
					// The object is moved to the image origin for painting and moved back
					// afterwards.
					aoc.getProperties().translate(-rect.x, -rect.y);
					aoc.setGraphicData();
					
					if (colorModel == BufferedImage.TYPE_3BYTE_BGR) {
						aoc.paint(jg);
						
						try {
							rgb$ = GraphicUtility.get24BitsImageData4LIPS(image);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Position and size are scaled from designer units by resolution/400.
						drawColorImage((int) ((rect.x + fForm1.FormInfo.getAdjustX()) * getMetricsRatioByDesiner()),
								       (int) ((rect.y + fForm1.FormInfo.getAdjustY()) * getMetricsRatioByDesiner()),
								       (int) (rect.width * getMetricsRatioByDesiner()),
								       (int) (rect.height * getMetricsRatioByDesiner()), 
								       cw, ch,
								       -1, this.getResolution(), rgb$);
					} else {
						boolean whiteChar = false;
						if(imageTextProp != null && imageTextProp.whiteChar)
						{
							whiteChar = true;
							color = color2d24;
							aoc.paint(jg);
						}
						else
						{
							// Masks are painted through paintMask unless the text is white.
							aoc.paintMask(jg);
						}
						
                        drawMonochromeImage3(
                        		(int)((rect.x + fForm1.FormInfo.getAdjustX()) * getMetricsRatioByDesiner()),
                        		(int)((rect.y + fForm1.FormInfo.getAdjustY()) * getMetricsRatioByDesiner()),
                        		(int)(rect.width*getMetricsRatioByDesiner()),
                        		(int)(rect.height*getMetricsRatioByDesiner()),
                        		cw, 
                        		ch, 
                        		color, 
                        		getResolution(), 
                        		whiteChar, 
                        		GraphicUtility.getImageData(image, 0, true));
					}

					imageMode = false;

					aoc.getProperties().translate(rect.x, rect.y);
			        
			        }else{
			        	// Skipped, but isPaintable may have set imageMode; clear it for the next object.
			        	imageMode = false;
			        }

				} else
				{
					// Non-rasterized objects are painted to PostScript, common-page ones only when
					// meant for painting.
					if (aoc != null) {
						// 共通ページ領域の図形は描画対象の場合のみ出力
					    if(prop.commonPage){
					        if(prop.forPaint){
			                    aoc.setGraphicData();
			                    aoc.paint(pg);
					        }
					    }else{
		                    aoc.setGraphicData();
		                    aoc.paint(pg);
					    }
					}
				}

			}

			// The buffered PostScript is written once after all objects.
			pg.dispose();
			fDriver.output(outputBuffer.toString());

		} catch (java.lang.ClassNotFoundException EX) {
		} catch (java.lang.InstantiationException EX) {
			// Reflection failures print a message and skip the remaining objects.
			System.out.println("  cannot instantiate " + className);
		} catch (java.lang.IllegalAccessException EX) {
			System.out.println("  cannot access " + className);
		} catch (java.lang.reflect.InvocationTargetException EX) {
			System.out.println("  cannot instantiate " + className);
		}
	}


	/**
    * @param str 判断対象文字列
    * @return 半角カナを含むならtrue
    */
   protected boolean isHankana(String str)
   {
     // True when any char is half-width kana.
     boolean isHankana = false;

     for(int i = 0 ; i < str.length() ; i++ ) {
       if(isHankana( str.charAt(i) )) {
         isHankana = true;
         break;
       }
     }
     return isHankana;
   }

	/**
    * @param c 判断対象文字
    * @return 半角カナならtrue
    */
   protected boolean isHankana( char c ) {
     boolean isHankana = false;

   	 // The halfwidth kana block U+FF61 to U+FF9F.
   	 if( c >= 0xFF61 && c <= 0xFF9F )
   		 isHankana = true;

     return isHankana;
   }

	 /**
     * 共通領域に登録された図形の出力
     */
    @Override
    protected void drawCommonImages() {
        byte[] rgb$ = null;
        BufferedImage i = null;
        Rectangle2D.Double r = null;
        // Each stored image is drawn at its rectangle, with the source size scaled by
        // metricsRatio.
        for (int idx = 0, cnt = commonImages.size(); idx < cnt; idx++) {
            i  = ((CommonImage) commonImages.get(idx)).image;
            rgb$ = GraphicUtility.get24BitsImageData(i);
			
            r = ((CommonImage) commonImages.get(idx)).rect;
            drawColorImage((int) (r.x), (int) (r.y), (int) (r.width), (int) (r.height),
                           (int) (r.width * metricsRatio), (int) (r.height * metricsRatio),
                           -1, this.getResolution(), rgb$);
        }
    }

    /**
     * @return ラインキャップ
     */
    @Override
    public int getEndCap() {
        return this.linecap;
    }

    /**
     * @return ラインジョイン
     */
    @Override
    public int getLineJoin() {
        return this.linejoin;
    }

    @Override
    public float getMiterLimit() {
        return (float)-1;
    }

    @Override
    public float[] getDashArray(int strokeLineType) {
        return null;
    }
	/**
	 * @return the fGIDFonts
	 */
	public ArrayList<String> getGIDFonts() {
		return fGIDFonts;
	}

    /**
     * @return テキストコンポーネント用倍率を返す。
     */
    @Override
    public double getMetricsRatioForText() {
        // While rasterizing, text uses designer scale (resolution/400, 1.5 at 600 dpi); otherwise
        // points per dot (0.12 at 600).
        if(imageMode)
        	return getResolution()/400D;
        else
        	return metricsRatio;
    }

    /**
     * desinerの計算用に使用
     * @return 計算用倍率
     */
    public double getMetricsRatioByDesiner() {
    	return getResolution()/400D;
    }

    /**
     * @return テキストコンポーネント用倍率を返す。
     */
    @Override
    public double getPointRatioForText() {
        // While rasterizing, points per dot become resolution/72, 8.33 at 600 dpi.
        if(imageMode)
        	return getResolution()/72D;
        else
        	return super.getPointRatioForText();
    }

    /**
     * PJL付加文字列に含まれる内容のチェック
     * 半角以外の文字は'?'に置き換える
     */
    private String checkPJLString(String s){
        // Non-half-width chars become '?'.
        String ret = "";
        for(int i = 0 ; i < s.length() ; i++){
            char c = s.charAt(i);
            if(UnicodeCharacter_2.isHalfWidth(c)){
            	ret += c;
            }else{
            	ret += '?';
            }
        }
        return ret;
    }

	/**
     * PJL付加文字列の先頭から最大maxbyte取得する
     * minbyteに満たない場合はnullを返す
     */
    private String checkPJLString(String s, int minbyte, int maxbyte){
        String ret = null;
        ret = checkPJLString(s);
        // Cut to maxbyte; shorter than minbyte returns null, so an empty string with minimum 1
        // gives null.
        if(ret.length()>maxbyte){
            ret = ret.substring(0, maxbyte);
        }
        if(ret.length()<minbyte)
            ret = null;
        return ret;
    }

    private String checkPJLStringEndEquals(String s, int minbyte, int maxbyte)
    {
        String ret = "";

        // Keeps the text up to the last '=' and sanitizes the value after it; strings without '='
        // return unchanged.
        if(s.lastIndexOf("=") != -1)
        {
        	String pre = s.substring(0, s.lastIndexOf("=") + 1);
        	String atr = checkPJLString(s.substring(s.lastIndexOf("=") + 1), minbyte, maxbyte);

        	s = pre + atr;
        }

        return s;
    }

    /**
     * ラスター化可能性の判断
     * @param prop
     * @return -1:可能性無し 0:白黒 1:カラー
     */
    private int isPaintable(AbstractBasicProperties prop) {
        String name = prop.getName();
        int ret = -1;

		// Cleared first so a stale text property doesn't colour this object.
		imageTextProp = null;

        //チャートの場合判断を行う。
        if (name.length() > 0 && name.indexOf("Chart") > -1) {
            ret = isPaintableChart(prop);
            return ret;
        }
        try {
            if (name.equals("Text")) {
                return isPaintableText(prop);
            }
            // A Box with parentType 3 and a fill becomes a colour image.
            if (name.equals("Box")
                    && (Integer.parseInt(this.getFieldData(prop, "parentType")))
                            == 3
                    && (Integer.parseInt(this.getFieldData(prop, "fillingType")))> 0) {
                //塗りつぶしありのBoxはカラー画像化
                return 1;
            }
            // Objects with a Text sub-property are judged by that text.
            AbstractBasicProperties sub = prop.getSubProperty("Text");
            if (sub != null) {
                return isPaintableSubProperty(prop, sub);
            }
        } catch (Exception e) {
            //例外が発生した場合は画像化しない
            imageMode = false;
            return ret;
        }
        // Anything else is painted as PostScript.
        imageMode = false;
        return ret;
    }


    private int isPaintableText(AbstractBasicProperties prop)
    {
        BasicPropText tProp = (BasicPropText) prop;
        int ret = -1;

        try {
	        //イメージ変換を使用しない場合は画像化しない
	        if (!fUsePFontImage)
	        {
	            // Rasterizing off returns -1.
	            return ret;
	        }

	        String encode = getEncoding();
	        POSTSCRIPTFontInfo fi = null;
	        boolean imagePrint = false;
	        String fontName = "";

	        fontName = getZenFontName(tProp.fontNum);

	        //フォント名の末尾が/Pの場合フォント判断時は/Pを削除
	        if (fontName != null && fontName.endsWith("/P"))
	        {
	        	// A trailing "/P" is removed before the font lookup.
	        	fontName = fontName.substring(0, fontName.length() - 2);
	        }

	        // A configured font rasterizes only in image mode; without one, font numbers above 1
	        // (main) or 2 (han) rasterize.
	        fi = getPSFont(fontName, encode);
	        if (fi != null)
				imagePrint = fi.isModeImage();
	        else if (tProp.fontNum > 1)
	            imagePrint = true;

	        if (!imagePrint && tProp.hanFontNum > 0)
	        {
				fontName = getHanFontName(tProp.hanFontNum);

				//フォント名の末尾が/Pの場合フォント判断時は/Pを削除
				if (fontName != null && fontName.endsWith("/P"))
				{
					fontName = fontName.substring(0, fontName.length() - 2);
				}

				fi = getPSFont(fontName, encode);
				if (fi != null)
					imagePrint = fi.isModeImage();
				else if (tProp.hanFontNum > 2)
				    imagePrint = true;
	        }

	        // Rasterized text is 1-bit when isMonociromeText allows, else colour; imageTextProp
	        // remembers the text for colouring.
	        if (imagePrint)
	        {
	            ret = 1;
	            //白黒で描ける文字の場合は1bit化して印字
	            if (isMonociromeText(tProp))
	                ret = 0;

	            imageMode = true;
	            imageTextProp = tProp;
	        }

	        return ret;
        } catch (Exception e) {
            //例外が発生した場合は画像化しない
            imageMode = false;
            return ret;
        }
    }

    private int isPaintableChart(AbstractBasicProperties prop)
    {
    	int ret = -1;
    	boolean imagePrint = false;

        if (!(prop instanceof BasicPropChart))
		{
			return ret;
		}

		BasicPropChart chProp = (BasicPropChart) prop;

        String encode = getEncoding();
		POSTSCRIPTFontInfo fi = null;
		String fontName = "";

		//全角
		BitSet bs = chProp.getFontIndexSet(false);
		// Full-width fonts first; the first one needing an image stops the search.
		for (int i = 0; i < bs.length() ; i++)
		{
			if (bs.get(i) == false)
			{
				continue;
			}

	        fontName = getZenFontName(i);

	        //フォント名の末尾が/Pの場合フォント判断時は/Pを削除
	        if (fontName != null && fontName.endsWith("/P"))
	        {
	        	fontName = fontName.substring(0, fontName.length() - 2);
	        }

	        fi = getPSFont(fontName, encode);
	        if (fi != null)
				imagePrint = fi.isModeImage();
	        else if (i > 1)
	            imagePrint = true;

	        if (imagePrint)
	        {
				break;
	        }
		}

		if (!imagePrint)
		{
			//半角
			bs = chProp.getFontIndexSet(true);
			// Half-width index 0 is skipped.
			for (int i = 0; i < bs.length() ; i++)
			{
				if (bs.get(i) == false)
				{
					continue;
				}

				if (i > 0)
				{
					fontName = getHanFontName(i);

					//フォント名の末尾が/Pの場合フォント判断時は/Pを削除
					if (fontName != null && fontName.endsWith("/P"))
					{
						fontName = fontName.substring(0, fontName.length() - 2);
					}

					fi = getPSFont(fontName, encode);
					if (fi != null)
						imagePrint = fi.isModeImage();
					else if (i > 2)
					    imagePrint = true;
				}
			}
		}


		// One used colour gives 1-bit, more give colour.
		if (imagePrint)
		{
			//使用色が1色の場合は1bit化する
			if (chProp.getUsedColorCount() == 1)
			{
			    ret = 0;
			}
			else
			{
			    ret = 1;
			}
		}

		return ret;
    }

    private boolean isMonociromeText(BasicPropText tProp)
    {
        // Monochrome output is always 1-bit.
        if (!fColor)
        {
            return true;
        }

		// Gradient, shadow or outline with an image need colour.
		if (tProp.useGradientPaint || tProp.shadow)
        {
            return false;
        }
        else if (tProp.outline && tProp.strImage.length() > 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private int isPaintableSubProperty(AbstractBasicProperties parent, AbstractBasicProperties sub)
    {
        int ret = isPaintableText(sub);
        if (ret > -1)
        {
            // Monochrome gives 1-bit.
            if (!fColor)
            {
                ret = 0;
                return ret;
            }

            //表示透過ONかつ親とTextの色が異なる場合カラー画像化必要
			if (ret == 0 && getFieldData(parent, "transparency").equals("true"))
			{
				// Transparent parents whose curve colour differs from the text colour need colour.
				if (getFieldData(parent, "curveColor").equals(getFieldData(sub, "textColor")))
				{
					ret = 0;
				}
				else
				{
					ret = 1;
				}
			}
        }

        return ret;
    }

	private String getFieldData(AbstractBasicProperties prop, String fieldName) {
		String ret = "";
        Class cls = prop.getClass();

        Field fi = null;
        Object o = null;

        try {
			// Only public fields are found; any failure gives "".
			fi = cls.getField(fieldName);
			o = fi.get(prop);
            ret = o.toString();
        } catch(Exception e) {
		}
        return ret;
	}

    private class CommonImage {
        int layer;
        Rectangle2D.Double rect;
        BufferedImage image;
        CommonImage(int layer, Rectangle2D.Double rect, BufferedImage image) {
            this.layer = layer;
            this.rect = rect;
            this.image = image;
        }
    }

	/**
	 * SPD読み込みクラス
	 */
	public class SPDReader {

		/**
		 * SPD情報の値を保持
		 */
		private ArrayList[] fSPDDatas = new ArrayList[12];
		/**
		 * COMOUTのデバイス名を保持
		 */
		private ArrayList fComoutDevice = new ArrayList();
		/**
		 * COMOUT情報を保持
		 */
		private ArrayList fComoutDatas = new ArrayList();
		/**
		 * 一時的にCOMOUT情報を保持
		 */
		private ArrayList fTmpComout = new ArrayList();
		/**
		 * SPDの情報の中で、Nullの値を保持
		 */
		private ArrayList[] fNullPointer = new ArrayList[12];
		/**
		 * コメント文字列
		 */
		private ArrayList[] fDeviceComment = new ArrayList[12];
		/**
		 * Comoutのコメント文字列
		 */
		private ArrayList[] fComoutDeviceComment;
		/**
		 * SPDの取得する対象
		 */
		private String[] fTargetKeyNames = {"PaperSize","OutputBin","SetTray","Duplex","Staple","Sort","Resolution","Font","Font","PSOP","Punch","MediaType"};

		/**
		 * コンストラクタ
		 *
		 */
		public SPDReader() throws IOException{
		}


		/**
		 * コンストラクタ
		 * SPDファイルを読み込み、情報を取得する
		 * <p>
		 * [使用例]<br>
		 * SPDReader spdreader = new SPDReader("SPDfileName");<br>
		 * spdreader.GetPageSize();<br>
		 * </p>
		 *
		 * @param fileName............String SPDのファイル名
		 */
		public SPDReader(String fileName) throws IOException{ try{

			// Lists are created before the file opens, so an unreadable file leaves them empty.
			for (int i=0;i<fSPDDatas.length;i++) {
				fSPDDatas[i] = new ArrayList();
				fNullPointer[i] = new ArrayList();
			}

			//各コメント文字列のキー文字列をここにセットする
			String[] keyValues = new String[fTargetKeyNames.length];

			//SPDファイルを読み込むためのFileInputStream
			FileInputStream in = new FileInputStream(fileName);
			BufferedReader	 buffReader = new BufferedReader(new InputStreamReader(in));
			String SPDline 			= "";
			String TargetKeyWord	= "選択してください";
			int		readStep		= -1;
			//COMOUT項目出力された単位を保持
			int i = 1;

			// First section: header lines "**Key ... = name" choose the feature, and "*name..."
			// lines add values up to *CloseSelect.
			while(((SPDline = buffReader.readLine())!=null) || SPDline.startsWith("**CloseSelect")) {

				//「**」はSPDの名前領域、「**!」はコメント行
				//であることを表すため、判断には必要
				if ((SPDline.startsWith("**")) && !(SPDline.startsWith("**!"))) {
					//取得する文字列に、対象となる文字列と同じかチェックする
					for (int count=0;count<fTargetKeyNames.length;count++) {
						//取得する文字列に、対象となる文字列と同じかチェックする
						if (SPDline.startsWith("**" + fTargetKeyNames[count])) {
							//ここで、実際の値文字列部分を付け加えたい
							TargetKeyWord = SPDline.substring(SPDline.indexOf("=")+2);
							// "Font" appears twice, so font headers end at readStep 8, and the
							// branch below sorts .Zen into list 7 and .Han into list 8.
							readStep = count;
							if (count != 9) {
								keyValues[count] = TargetKeyWord;
							} else {
								// For PSOP the device name between the first space and "/" is
								// recorded.
								fComoutDevice.add(SPDline.substring(SPDline.indexOf(" ")+1,SPDline.indexOf("/")));
								fSPDDatas[9].add(TargetKeyWord);
							}
						}
					}
				} else {
					if ((!TargetKeyWord.endsWith("選択してください")) && SPDline.startsWith("*" + TargetKeyWord)) {
						String targetString = CutFSpace(SPDline.substring(SPDline.indexOf("=")+1));

						if ((readStep == 7) || (readStep == 8) || (readStep == 9)) {
							if (readStep == 8) {
								if (SPDline.startsWith("*" + TargetKeyWord + ".Zen = ")) {
									fSPDDatas[7].add(targetString);
									fNullPointer[7].add("");
								} else if (SPDline.startsWith("*" + TargetKeyWord + ".Han = ")) {
									fSPDDatas[8].add(targetString);
									fNullPointer[8].add("");
								}
							} else if (readStep == 9) {
								// PSOP values are grouped per device; i counts finished groups.
								if (i == fComoutDevice.size()) {
									fTmpComout.add(targetString);
								} else {
									i ++;
									fComoutDatas.add(new ArrayList(fTmpComout));
									fTmpComout.clear();
									fTmpComout.trimToSize();
									fTmpComout.add(targetString);
								}
							}
						} else {
							fSPDDatas[readStep].add(targetString);
							fNullPointer[readStep].add("");
						}
					} else if (SPDline.startsWith("*CloseSelect"))	{
						break;
					}
				}
			}

			//付け足した項目はまだ格納されていないので、格納を行う
			fComoutDatas.add(new ArrayList(fTmpComout));

			//コメントとそれの対応するキー文字列を作成する
			fComoutDeviceComment= new ArrayList[fSPDDatas[9].size()];
			// Comments are "*key value" with text after "/" dropped; empty or printer-request
			// values add only the key.
			for (int CountN=0;CountN<fSPDDatas.length;CountN++) {
				fDeviceComment[CountN] = new ArrayList();
				String commentString = "";
				if (keyValues[CountN] == null) {
					commentString = "";
				} else {
					String[] dividedString = keyValues[CountN].split("/");
					commentString = "*" + dividedString[0];
				}
				int CountLimit = fSPDDatas[CountN].size();
				String appendString;
				for (int CountN2=0;CountN2<CountLimit;CountN2++) {
					appendString = "";
					String devserialN = "";
					//プリンタReqを省くかどうかを判断する
					if (fSPDDatas[CountN].get(CountN2) == null) {
						devserialN = "";
					} else {
						devserialN = fSPDDatas[CountN].get(CountN2).toString();
						String[] resultString	= devserialN.split("/");
						devserialN	= resultString[0];
					}
					if (CountN == 9 ) {
						//commentStringをPSOPDevice名にする

						commentString = "";
						if (!(devserialN.equals(""))) {
							//commentStringの更新をする
							commentString = "*" + devserialN;
						}
						ArrayList commentString2 = (ArrayList)fComoutDatas.get(CountN2);
						fComoutDeviceComment[CountN2] = new ArrayList(commentString2.size());

						int limit = commentString2.size();
						for (int CountN3 = 0;CountN3<limit;CountN3++) {
							appendString = "";
							String serialNo = "";
							if (commentString2.get(CountN3) == null) {
								serialNo = "";
							} else {
								serialNo = commentString2.get(CountN3).toString();
								String[] ResultString2 = serialNo.split("/");
								serialNo = ResultString2[0];
							}
							if (!(serialNo.equals("")) && !(serialNo.startsWith("||| PrinterRequest |||"))) {
								appendString = " " + serialNo;
							}
							fComoutDeviceComment[CountN2].add(commentString + appendString);
						}
						continue;
					}
					if (!(devserialN.equals("")) && !(devserialN.startsWith("||| PrinterRequest |||"))) {
						appendString = " " + devserialN;
					}

					fDeviceComment[CountN].add(commentString + appendString);
				}
			}
			//各リストの容量を詰める
			trim();

			//各デバイスのキーに対しての値を取得する
			int TargetStringNum	= -1;
			int ValNum	= -1;
			int status	= 0;
			int count	= 0;
			String stat0VCompString = "";
			String currentline		= "";
			String AfterKeyValue	= "";
			// Definitions after *CloseSelect: a "*key.value" line starts a block, and following
			// lines gather with CRLF until a blank line.
			while ((SPDline = buffReader.readLine()) != null) {
				//ステータスコードが"0"のときの状態
				if (status == 0) {
					if (SPDline.startsWith("*")) {
						for (int keyIndex = 0; keyIndex < keyValues.length; keyIndex++) {
							stat0VCompString = "*" + keyValues[keyIndex] + ".";
							if (SPDline.startsWith(stat0VCompString) && (keyIndex != 9)) {
								//一致する値を探して、その位置をValNumに代入
								int limit = fSPDDatas[keyIndex].size();
								for (int KeyNum = 0; KeyNum < limit; KeyNum++) {
									if (SPDline.startsWith(stat0VCompString +  fSPDDatas[keyIndex].get(KeyNum))) {
										ValNum = KeyNum;
										TargetStringNum = keyIndex;
										status = 1;
										count = 0;
										TargetKeyWord = fSPDDatas[TargetStringNum].get(KeyNum).toString();
										//値が"null"のとき
										if (SPDline.endsWith(" = null")) {
											// "= null" values keep the text after the first ".";
											// text with DPI is cut there, so "Res.600dpi" gives
											// "600", others become empty.
											fSPDDatas[TargetStringNum].set(ValNum,fSPDDatas[TargetStringNum].get(ValNum).toString().substring(fSPDDatas[TargetStringNum].get(ValNum).toString().indexOf(".")+1));
											int DpiCutIndex = fSPDDatas[TargetStringNum].get(ValNum).toString().toUpperCase().indexOf("DPI");
											if (DpiCutIndex != -1) {
												//Dpiの部分を削除する
												fSPDDatas[TargetStringNum].set(ValNum,fSPDDatas[TargetStringNum].get(ValNum).toString().toUpperCase().substring(0,fSPDDatas[TargetStringNum].get(ValNum).toString().toUpperCase().indexOf("DPI")));
											} else {
												fNullPointer[TargetStringNum].set(ValNum,"NULL");
											}
										}
										break;
									}
								}
							}
						}
					}
				} else if (status == 1) {
					//正しい値であるとき（型とか用紙サイズとか正しい値だったとき）
					currentline =  SPDline;
					if (currentline.equals("")) {
						//空行で値の定義が終わる
						int Listsize = fSPDDatas[TargetStringNum].size();
						for (int limitNo = 0;limitNo < Listsize;limitNo++) {
							//Arraylistから値を取得
							if (fSPDDatas[TargetStringNum].get(limitNo).toString().equals(TargetKeyWord)) {
								// An empty block marks entries with this name for clearing;
								// otherwise they all get the gathered text.
								if (count == 0) {
									fNullPointer[TargetStringNum].set(limitNo,"NULL");
								} else {
									fSPDDatas[TargetStringNum].set(limitNo,fSPDDatas[TargetStringNum].get(ValNum));
								}
							}
						}
						TargetStringNum = -1;
						status = 0;
						count  = 0;
						TargetKeyWord = "";
						continue;
					}

					AfterKeyValue = currentline;
					// Font definitions (lists 7 and 8) aren't gathered.
					if (!(AfterKeyValue.equals("")) && (ValNum != -1) && (TargetStringNum != 7) && (TargetStringNum != 8)) {
						if (count == 0) {
							fSPDDatas[TargetStringNum].set(ValNum,"" + AfterKeyValue +"\r\n");
						} else {
							fSPDDatas[TargetStringNum].set(ValNum,fSPDDatas[TargetStringNum].get(ValNum)  + AfterKeyValue+"\r\n");
						}
						count++;
					}
				}
			}

			//NULLの印を付けた値を空文字にする
			for (int i2=0;i2<fNullPointer.length;i2++) {
				int allsize = fNullPointer[i2].size();
				for (int j=0;j<allsize;j++) {
					// Marked entries become "".
					if	(fNullPointer[i2].get(j).equals("NULL")) {
						fSPDDatas[i2].set(j,"");
					}
				}
			}

			//InputStreamを閉じる
			buffReader.close();
			in.close();

			//COMOUT設定部分を取得する
			String comoutString = "";
			int	   ValNumC		= 0;
			int	   KeyNumC		= 0;
			int	   PSOPFlg		= 0;
			// PSOP definitions come from a second read of the file, in the same block form.
			if (fSPDDatas[9].size() > 0) {
				in = new FileInputStream(fileName);
				buffReader = new BufferedReader(new InputStreamReader(in));
				while (((SPDline = buffReader.readLine())!=null)) {
					if (!(PSOPFlg == 0)) {
						PSOPFlg = 0;
					}
					if (status == 0) {
						if (SPDline.startsWith("*")) {
							int LimitNum = fSPDDatas[9].size();
							TargetKeyWord = "";
							for (int CountNum = 0;(CountNum < LimitNum) && (status == 0) && (PSOPFlg == 0);CountNum ++) {
								TargetKeyWord = fSPDDatas[9].get(CountNum).toString();
								if (SPDline.startsWith("*" + TargetKeyWord + ".")) {
									if (CountNum < fComoutDatas.size()) {
										int CountNum2 = CountNum;
										fTmpComout = (ArrayList)fComoutDatas.get(CountNum2);
										int LimitNum3 = fTmpComout.size();
										for (int CountNum3 = 0;CountNum3 < LimitNum3;CountNum3++) {
											String TargetString;
											TargetString = fTmpComout.get(CountNum3).toString();
											if (!(TargetString.equals("")) && (SPDline.startsWith("*" + TargetKeyWord + "." + TargetString))) {

												// "= null" empties the entry.
												if (SPDline.endsWith(" = null")) {
													//該当部分をNULLとする
													fTmpComout.set(CountNum3,"");
													fComoutDatas.set(CountNum2,new ArrayList(fTmpComout));
													PSOPFlg = 1;
												} else {
													status = 1;
													comoutString			= "";
													ValNumC					= CountNum2;
													KeyNumC					= CountNum3;
												}
												break;
											}
										}
									}
								}
							}
						}
					} else if (status == 1) {
						if (!(SPDline.equals(""))) {
							comoutString = comoutString + SPDline + "\r\n";
						} else {
							status = 0;
							fTmpComout.set(KeyNumC,comoutString);
							fComoutDatas.set(ValNumC,new ArrayList(fTmpComout));
							comoutString = "";
						}
					}
				}

				buffReader.close();
				in.close();
			}
			}catch(Exception e) {
				// Failures are logged; the reader keeps what was parsed.
				warningPrint(e);
			}

		}

		/**
		 * 用紙サイズを取得する
		 *
		 * @return ArrayList 用紙サイズ参照値
		 */
		public ArrayList GetPageSize() {
			// Getters return lists by feature index; GetCollate is the Sort list.
			return (fSPDDatas[0]);
		}
		public ArrayList GetOutputbin() {
			return (fSPDDatas[1]);
		}
		public ArrayList GetInputSlot() {
			return (fSPDDatas[2]);
		}
		public ArrayList GetDuplex() {
			return (fSPDDatas[3]);
		}
		public ArrayList GetStaple() {
			return (fSPDDatas[4]);
		}
		public ArrayList GetCollate() {
			return (fSPDDatas[5]);
		}
		public ArrayList GetResolution() {
			return (fSPDDatas[6]);
		}
		public ArrayList GetZenFont() {
			return (fSPDDatas[7]);
		}
		public ArrayList GetHanFont() {
			return (fSPDDatas[8]);
		}
		public ArrayList GetComout() {
			return fComoutDatas;
		}
		public ArrayList GetPunch() {
			return (fSPDDatas[10]);
		}
		public ArrayList GetMeidaType() {
			return (fSPDDatas[11]);
		}
		public ArrayList GetComoutDeviceName() {
			return fComoutDevice;
		}

		/**
		 * COMOUTのコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @param  SubIndexNumber		......int	対象となるPSOPDeviceindex番号
		 * @return String               　  ......コメント文字列を返します
		 */
		public String GetCommentComout(int IndexNumber,int SubIndexNumber) {
			String resultString;
			// Out-of-range indexes give "".
			if ((!(fComoutDeviceComment == null) && (fComoutDeviceComment.length > IndexNumber) &&  (IndexNumber >= 0)) && (!(fComoutDeviceComment[IndexNumber] == null) && (SubIndexNumber >= 0) && (fComoutDeviceComment[IndexNumber].size() > SubIndexNumber))) {
				resultString = fComoutDeviceComment[IndexNumber].get(SubIndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの用紙サイズコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentPageSize(int IndexNumber) {
			String resultString;
			// Comment getters return "" for out-of-range indexes.
			if ((!(fDeviceComment[0] == null)) && (IndexNumber >= 0) && (fDeviceComment[0].size() > IndexNumber)) {
				resultString = fDeviceComment[0].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの排紙トレイコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentOutputbin(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[1] == null)) && (IndexNumber >= 0) && (fDeviceComment[1].size() > IndexNumber)) {
				resultString = fDeviceComment[1].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの給紙トレイコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentInputSlot(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[2] == null)) && (IndexNumber >= 0) && (fDeviceComment[2].size() > IndexNumber)) {
				resultString = fDeviceComment[2].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの両面コメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentDuplex(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[3] == null)) && (IndexNumber >= 0) && (fDeviceComment[3].size() > IndexNumber)) {
				resultString = fDeviceComment[3].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexのステープルコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentStaple(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[4] == null)) && (IndexNumber >= 0) && (fDeviceComment[4].size() > IndexNumber)) {
				resultString = fDeviceComment[4].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexのソートコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentCollate(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[5] == null)) && (IndexNumber >= 0) && (fDeviceComment[5].size() > IndexNumber)) {
				resultString = fDeviceComment[5].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexの解像度コメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentResolution(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[6] == null)) && (IndexNumber >= 0) && (fDeviceComment[6].size() > IndexNumber)) {
				resultString = fDeviceComment[6].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * 指定Indexのパンチコメント文字列を取得する
		 *
		 * @param  IndexNumber			......int	指定Index
		 * @return String				......コメント文字列
		 */
		public String GetCommentPunch(int IndexNumber) {
			String resultString;
			if ((!(fDeviceComment[10] == null)) && (IndexNumber >= 0) && (fDeviceComment[10].size() > IndexNumber)) {
				resultString = fDeviceComment[10].get(IndexNumber).toString();
			} else {
				//空文字を返す
				resultString = "";
			}
			return resultString;
		}
		/**
		 * String"S"の前方スペースを削除します
		 *
		 * @param  S......String 変換元文字列
		 * @return String.........前方スペースを削除した文字列
		 */
		private String CutFSpace(String S) {
			// Removes leading spaces.
			while(S.startsWith(" ")) {
				S = S.substring(1);
			}
			return S;
		}
		/**
		 * String"S"の後方スペースを削除します
		 *
		 * @param  S......String 変換元文字列
		 * @return String.........後方スペースを削除した文字列
		 */
		private String CutLSpace(String S) {
			// Removes trailing spaces.
			while(S.endsWith(" ")) {
				S = S.substring(0,S.length()-1);
			}
			return S;
		}
		/**
		 * 各リストの容量を要素数に合わせて詰める
		 */
		private void trim() {
			// Shrinks capacity after parsing.
			for (int i=0;i<fSPDDatas.length;i++) {
				fSPDDatas[i].trimToSize();
			}
		}
	}

}
