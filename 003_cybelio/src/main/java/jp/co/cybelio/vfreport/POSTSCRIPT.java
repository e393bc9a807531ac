package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import jp.co.cybelio.component.BasicPropText;

/**
 * PostScript形式出力用アプリケーションドライバクラスです。
 */
public class POSTSCRIPT extends VfrPrintDriver
{
	public final static String cvsid = "$Revision: 8.28 $";
	public static int DEFAULT_RESOLUTION = 400;

	protected VfrPOSTSCRIPTDriver fDriver;
	protected DriverProperties fProps;

	protected int fResolution = DEFAULT_RESOLUTION; // 解像度

	protected boolean fdirhanKind = true; // 文字方向(横))

	protected boolean fdirKind = false; // 文字方向 (縦) バナーページ用
	protected int fCassetteOnForm;
	protected int fDirection;
	protected int fPaperSize;
	protected int fMinifyMode;
	protected int fDuplexMode;
	protected int fDuplexMargin;

	protected int adjust[] = { 689, 901, 1306, 1868, 1134, 1601, 934, -66, -66 };
	// AdjustProperty用 {0:全調整値,1:A3調整,2:A4調整,3:A5調整,4:B4調整,5:B5調整,6:Legal調整,7:P/T調整,8:罫下調整 }

	protected int fCurPaperSize;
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
	protected int fImageInDictDataSize; // 段区切りなしのImage出力用property
	protected String fImageInDictBitmapString; // 段区切りなしのImage出力用property
	protected String fJpegInDictBitmapString; // 段区切りなしのImage出力用property
	protected int fTilingImageInDictDataSize; // タイリングパターンのイメージ出力用property
	protected String fTilingImageInDictBitmapString; // タイリングパターンのイメージ出力用property
	protected int fShadingImageInDictAreaSize; // シェーディングパターンのイメージ出力用property
	protected String fShadingImageInDictBitmapString; // シェーディングパターンのイメージ出力用property

	protected boolean fCurBoxRegisterPaint = false;
	/**
	 * 四角形の補正
	 */
	protected boolean Rectangular_Revision = true;

	/**
	 * 四角形補正実装ON/OFF defaulttrue
	 */
	protected boolean AdjustmentCorner = true;

	protected int fCurLineColor;
	protected int fCurLineKind;
	protected int fCurLineWidth;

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

	protected String fCurMsg = "";

	protected int count = 0; // Xpngconv用のカウンタ

	protected int fencode; // 暗号化フラグ

	protected int fPageSetupDuplex = 0; // 用紙のフロントまたはバック

	protected int fnDotY; // font
	protected int fnSizeY; // font
	protected int fnSizeX; // font
	protected int fnWidth; // font

	protected int fnAdjustY; // font

	protected int fnAdjustX; // font

	protected int fnShadowWidth; // font
	protected int fnShadowRatio; // font

	protected int fnCopyCnt; // 印刷枚数

	protected int fpageNo = 0; // パーシャルフォームページナンバー

	protected int fnRenL = 0; // 0@Text用
	protected int fnRenW = 0; // 0@Text用

	protected double fnFreeL = 0.0; // 0@Formtonly用
	protected double fnFreeW = 0.0; // 0@Formtonly用

	protected boolean fColor = false;
	protected boolean fnShadow = false;

	protected byte c1;
	protected byte c2;

	protected String textdata;
	protected String textdata2;

	protected int fOutPut = 0; // 出力先指定
	protected int fnStaple = 0; // ステイプル
	protected int fnSort = 0; // ソート
	protected int fnPunch = 0; // パンチ

	protected int fDuplexPageCount = 0; // デュプレックスのページカウント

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

	public int fItalicAdjX = 18;

	private int linecap = -1; // ラインキャップ
	private int linejoin = -1; // ラインジョイン

	protected String fAdjust = ""; // 根本調整値
	protected boolean fHanCentering = true; // 和文フォントのセンタリング
	protected boolean fCopyForm; // 入れ子のユーザフォーム用
	protected int fHWResolution = 400; // HW解像度(Inch)

	protected String fOutline = "0.1"; // 中抜き文字の線幅
	protected String[] fLD = { "7,6", "14,10", "22,15", "22,5,5,5", "22,5,5,5,5,5" }; // 点線setdash()パラメータ

	protected MainFormAccess fCurrentForm;

	protected int fDuplexBreaker; // デュプレックスブレイカーの位置 bit ON:ブレイク OFF:ブレイクさせない
	protected int fDuplexBreakMargin; // デュプレックスブレイク時のマージン
	private static final int fDuplexChack = 2046; // 11111111110

	/**
	 * 用紙切り替え時に改ページを出すかどうかの設定 defaultFalse
	 */
	protected boolean fEjectOnDuplexSetup;

	protected boolean fRoundGrayScale;
	protected boolean fAdjustFixedPitchText;

	protected int fDefaultSort;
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

	protected int fCurTray = -99;

	protected int fCurOutputBin = -99;

	protected String fCurMediaColor = null;

	protected String fCurMediaType = null;

	protected int fCurPaperType = -99;

	protected int fPunch = -1; // None Registered

	protected int fproPunch = -1; // None Registered

	protected int fTrayCompulsion = -1; // None Registered

	protected boolean fPJL = false;

	protected boolean fCurPJL = false;

	// /////////////////////////////////
	// コメント出力/ノンコメント出力
	// /////////////////////////////////
	protected boolean fOutputDeviceComment = false;
	protected boolean fPrevFormIsBanner = false;

	double metricsRatio = 0.18;

	private Vector commonImages = new Vector();
	private Vector tilingPatterns = new Vector();
	private Vector shadingPatterns = new Vector();
	private Vector imageObjects = new Vector();
	private int tilingPatternNum = 0;
	private int shadingPatternNum = 0;
	private int imageObjectNum = 0;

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
	protected boolean fUsePFontImage = true;

	/**
	 * PSFont出力の際のImage出力用のpropFont
	 */
	protected BasicPropText imageTextProp = null;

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
		return "POSTSCRIPT";
	}

	@Override
	public void initPrinter(VfrSpooler pSpooler, DriverProperties cProps)
	{
		// The driver wraps the spooler given here. It is created before any property is read.
		fDriver = new VfrPOSTSCRIPTDriver(pSpooler);
		fProps = cProps;
		// This is the starting resolution. An SPD file can replace it further down.
		fResolution = fProps.getResolution(); // 解像度

		fBitmapEncode = fProps.getProperty(getName(), "BitmapEncode",
				VfrPOSTSCRIPTDriver.DEFAULT_IMAGE_ENCODE);
		fBitmapString = fProps.getProperty(getName(), "BitmapString",
				VfrPOSTSCRIPTDriver.DEFAULT_IMAGE_STRING);
		fJpegBitmapString = fProps.getProperty(getName(), "JpegBitmapString",
				VfrPOSTSCRIPTDriver.DEFAULT_JPEG_STRING);
		// This and the following size properties fall back to fixed defaults when unset: 65536 for
		// both image data sizes and 1000000 for the shading area.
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
		// The ShadowWidth property fills fnShadowRatio, not fnShadowWidth.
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

		// With no DuplexBreaker property, the fDuplexChack bit mask is used as the default.
		fDuplexBreaker = fProps.getProperty(getName(), "DuplexBreaker",
				fDuplexChack);
		fDuplexBreakMargin = fProps.getProperty(getName(),
				"DuplexBreakMargin", 0);

		fEjectOnDuplexSetup = fProps.getProperty(getName(),
				"EjectOnDuplexSetup", false);
		// RoundGrayScale and AdjustFixedPitchText default to true. EjectOnDuplexSetup defaults to
		// false.
		fRoundGrayScale = fProps.getProperty(getName(), "RoundGrayScale", true);
		fAdjustFixedPitchText = fProps.getProperty(getName(),
				"AdjustFixedPitchText", true);
		fDefaultSort = fProps.getProperty(getName(), "DefaultSort", 0);
		// A value of -1 means the property was not registered.
		fproPunch = fProps.getProperty(getName(), "PunchDeviceCommand", -1);
		fTrayCompulsion = fProps.getProperty(getName(), "TrayCompulsion", -1);
		fPJL = fProps.getProperty(getName(), "EnableSetPJL", false);

		fOutputDeviceComment = fProps.getProperty(getName(),
				"OutputDeviceComment", false);

		fHanKanaFont_Courier = fProps.getProperty(getName(),
				"HanKanaFont_Courier", "");

		// The current-state fields start at -1, a value no real setting has. This way the first
		// page always differs from the current state and emits its paper, direction and layout
		// settings.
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
		// "True" selects InputAttributes and "XJXsettraysel" selects the tray-selection command,
		// both in any case. Anything else means no input-slot entry.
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
		// Only "OutputAttributes" enables the OutputBin entry. Any other value disables it.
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
		// MediaColor defaults to the empty string, so the entry stays off unless "True" is given.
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
		// MediaType defaults to off. Only "MediaType" or "XJXsetmediatype", in any case, turns it
		// on.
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
		// The paper type is stored in upper case, so later comparisons do not depend on how the
		// property was written. An unset property becomes "NONE".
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
			// The text after the first comma of the default name is used. If the default has no
			// comma, indexOf returns -1 and the whole default name is taken.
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

		// A value of -1 means LineCap or LineJoin is not set.
		linecap = fProps.getProperty(getName(), "LineCap", -1); // ラインキャップ
		linejoin = fProps.getProperty(getName(), "LineJoin", -1); // ラインジョイン

		// Only the exact string "True" enables this. The comparison is case-sensitive, unlike the
		// PageDevice settings, so "true" disables it.
		fUsePFontImage = fProps.getProperty(getName(), "UsePFontImage", "True")
				.equals("True");

		fSPDFileName = fProps.getProperty(getName(), "SPDFileName", "");

		// Any failure while reading the SPD file is swallowed. spd then stays null and the SPD
		// resolution step is skipped.
		try
		{
			// An empty SPDFileName, which is the default, means no SPD file is read.
			if (!fSPDFileName.equals(""))
				spd = new SPDReader(fSPDFileName);
		}
		catch (Exception e)
		{

		}

		String test = "";

		// ////////////////////////////////////////////////////////
		// SPDから解像度を取得
		// ////////////////////////////////////////////////
		if ((spd != null) && (spd.GetResolution().size() > 0))
		{
			test = spd.GetResolution().get(0).toString();
			// When the entry contains "DPI" in any case, the number is taken from the text between
			// ":." and "DPI". Otherwise the whole entry is parsed as an integer.
			if (test.toUpperCase().indexOf("DPI") != -1)
			{
				test = test.substring(test.toUpperCase().indexOf(":.") + 2,
						test.toUpperCase().indexOf("DPI"));
			}
			// If parsing fails, fResolution keeps the value from fProps.getResolution().
			try
			{
				fResolution = Integer.parseInt(test);
			}
			catch (Exception e)
			{

			}

		}

		// Converts device dots to PostScript points, which are 1/72 inch. At 400 dpi this gives 72
		// / 400 = 0.18, the same as the field's initial value. It must run after the SPD step
		// below, so that a resolution read from the SPD file is used.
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
			// buf must be cleared for each entry, or every later pattern would start with the text
			// of the ones before it.
			buf = "";
		}

		// This key is read without the driver name, unlike most of the other properties in this
		// method.
		fPSFontCash = fProps.getProperty("UsePSFontCache", FONT_CASH_DAY_MODE);

		this.fPSFonts = getPSFontsFromProperty(
				fProps.getProperty(getName(), "PSFonts", ""));

		fUseDoublePitchForProportionalFont = fProps.getProperty(getName(),
				"UseDoublePitchForProportionalFont", true);

		this.fFixedPitchTextV6Compatible = fProps.getProperty(getName(),
				"FixedPitchTextV6Compatible", false);

		// This key is also read without the driver name. Emulation is off by default (0), while
		// correction is always switched on.
		this.setAnk3Kanji2Mode(fProps.getProperty("Ank3Kanji2Emulation", 0));

		this.setAnk3Kanji2Correct(true);

		fCompatibleCornerCutRectangle = fProps.getProperty(getName(),
				"CompatibleCornerCutRectangle", true);

		// A fresh image-name map is created on every initPrinter call, so image names from an
		// earlier job are not carried over.
		fImgNameHash = new HashMap<String, Integer>();
		fCompatibleJudgeImageType = fProps.getProperty(getName(),
				"CompatibleJudgeImageType", false);
		// This key is read without the driver name and defaults to true.
		fCompatiblePaperSize = this.fProps.getProperty("CompatiblePaperSize", true);

	}

}
