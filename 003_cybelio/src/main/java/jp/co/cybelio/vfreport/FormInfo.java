package jp.co.cybelio.vfreport;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.component.Variable4FF;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * This holds a whole parsed form: per-kind item arrays with their counts, master and form-copy
 * copies, chart items, and the flags read from the main properties. All of it is kept in public
 * fields that other code reads directly.
 */
public class FormInfo {
	public static final String			cvsid = "$Revision: 8.13 $";
	
	// ブロックの確保単位
	protected final static int      ALLOC_UNIT = 64;

	// パレットカラーの個数
	protected final static int      PALETTE_COLOR_COUNT = 16;

	// ページ印刷フラグ用の文字列
	private final static String     PAGE_FLAG =
		"111111111111111111111111111111";

	/**
	 * This holds 1/sqrt(2), about 0.7071.
	 */
	private final static double M_SQRT_2 = 0.707106781186547524401;              /* 1/sqrt(2)          */

    public static final String		LABEL_PAGE = "Page";
    public static final String		LABEL_CSUBFORM = "CSubForm";
    public static final String		LABEL_CRECORD = "CRecord";
    public static final String		LABEL_CTEXT = "CText";
    public static final String		LABEL_CFIELD = "CField";
    public static final String		LABEL_CLINE = "CLine";
    public static final String		LABEL_CBITMAP = "CBitmap";
    public static final String		LABEL_CMFIELD = "CmField";
    public static final String		LABEL_CBOX = "CBox";

    public static final String		LABEL_COLOR = "Color";
    public static final String		LABEL_FIELD_COLOR = "FieldColor";
    public static final String		LABEL_LINE_COLOR = "LineColor";
    public static final String		LABEL_BOX_COLOR = "BoxColor";
    public static final String		LABEL_BOX_LINE_COLOR = "BoxLineColor";
    public static final String		LABEL_TEXT_COLOR = "TextColor";
    public static final String		LABEL_BARCODE_COLOR = "BarCodeColor";
    public static final String		LABEL_RECORD_COLOR = "RecordColor";
    public static final String		LABEL_RECORD_LINE_COLOR = "RecordLineColor";
    public static final String		LABEL_SUBFORM_LINE_COLOR = "SubLineColor";
    public static final String		LABEL_BITMAP_COLOR = "BitmapColor";

    public static final String		LABEL_BOX = "Box";
    public static final String		LABEL_LINE = "Line";
    public static final String		LABEL_TEXT = "Text";
    public static final String		LABEL_FIELD = "Field";
    public static final String  	LABEL_FORM_BOX = "fBox";
    public static final String  	LABEL_FORM_LINE = "fLine";
    public static final String  	LABEL_FORM_TEXT = "fText";
    public static final String		LABEL_BITMAP = "Bitmap";
    public static final String		LABEL_MASK = "Mask";
    public static final String		LABEL_MOVE = "Move";
    public static final String		LABEL_ADJUST_FIELD = "AdjtF";
    public static final String		LABEL_MOVE_FIELD = "mField";

    public static final String		LABEL_SUBFORM = "SubForm";
    public static final String		LABEL_RECORD = "Record";
    
    public static final String		LABEL_RENSYA_INFO = "RensyaInf";
    public static final String		LABEL_BARCODE_ELEMENT = "BarcodeElement";
	public static final String  	LABEL_PDF_MARK = "PDFMark";
	public static final String  	LABEL_FONT_NAME = "FontName";
	public static final String  	LABEL_HANFONT_NAME = "HanFontName";
	public static final String		LABEL_QR_CODE = "QRCode";
	public static final String		LABEL_MAXI_CODE = "MaxiCode";
	public static final String		LABEL_EDITOR = "EDITOR";

    public MainForm             FormInfo;

    public FormLine[]           FormLines;
    public LineData[]           Lines;
    public FormBox[]            FormBoxes;
    public BoxData[]            Boxes;
    public FormText[]           FormTexts;
    public TextData[]           Texts;
    public MaskData[]           MaskDatas;
    public MoveData[]           MoveDatas;
    public SubForm[]            SubForms;
    public RecordData[]         Records;
    public FormCopyData[]       FormCopies;
    public BmpData[]            Bitmaps;
    public FieldData[]          Fields;
    public MoveFieldData[]      MoveFields;
    public PDFMarkData[]		PDFMarks;
    public QRCodeData[]			QRCodes;
    public MaxiCodeData[]		MaxiCodes;
    public PDF417Data[] 	        PDF417Codes;
    public DataMatrixData[] 		DataMatrixCodes;
    public EditorInfo 	        		 Editor;

    public PaletteColorRGB[]    PaletteRGBs;
    public PaletteColorRGB      PaletteBlack;
    public Point                AdjustField;
    public BarElement           BarElmInfo;
    public FormTree             FormTreeInfo;

    public String[]             FontNames;
    public String[]             HanFontNames;

    /**
     * Each Cnt field pairs with the array of the same kind. Cnt is the number of slots in use,
     * which can be below the array length when space is allocated in ALLOC_UNIT blocks.
     */
    public int                  nFormLineCnt = 0;
    public int                  nLineCnt = 0;
    public int                  nLineBaseCnt = 0;
    public int                  nFormBoxCnt = 0;
    public int                  nBoxCnt = 0;
    public int                  nBoxBaseCnt = 0;
    public int                  nFormTextCnt = 0;
    public int                  nTextCnt = 0;
    public int                  nTextBaseCnt = 0;
    public int                  nFieldCnt = 0;
    public int                  nFieldBaseCnt = 0;
    public int                  nBitmapCnt = 0;
    public int                  nBitmapBaseCnt = 0;
    public int                  nMaskCnt = 0;
    public int                  nMaskBaseCnt = 0;
    public int                  nMoveCnt = 0;
    public int                  nSubFormCnt = 0;
    public int                  nSubFormBaseCnt = 0;
    public int                  nRecordCnt = 0;
    public int                  nRecordBaseCnt = 0;
    public int                  nFormCopyCnt = 0;
    public int					nMFieldCnt = 0;
    public int                  nMFieldBaseCnt = 0;
    public int                  nPDFMarkCnt = 0;
    public int                  nQRCodeCnt = 0;
    public int                  nQRCodeBaseCnt = 0;
    public int                  nMaxiCodeCnt = 0;
    public int                  nMaxiCodeBaseCnt = 0;
    public int                  nPDF417CodeCnt = 0;
    public int                  nPDF417CodeBaseCnt = 0;
    public int                  nDataMatrixCodeCnt = 0;
    public int                  nDataMatrixCodeBaseCnt = 0;

    public boolean              fUseColorInfo = false;

    public int                  nFieldStartIdx = 0;

    public String               strFormFileName;
    public String               strFormEncoding;    // フォームファイルのエンコーディング
    public String               strFormFileNameForRD;
    /**
     * The default resolution is 400 when no other value is set.
     */
    public int                  nResolution = 400;
    /**
     * There are six rows of seven line widths each, and every row is currently the same.
     */
    public int                  nLineWidthTbl[][] = {
    		{ 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 }
	    };
	public FileProperties MainProps;
    public SearchPath 			searchPath;
    public String 					strEncoding;
	public BarcodeOption			BarcodeOpt;
    public int                  nSubFormIdx = 0;
    public int                  nRecordIndex = 0;
    public int                  nSubFormOffX = 0;
    public int                  nSubFormOffY = 0;
    public double               dSubFormOffX = 0;
    public double               dSubFormOffY = 0;
	public boolean				fReportWriter = false;
	public int					nRecordPutCount = 0;
	public int					nMeisaiPutCount = 0;
	/**
	 * The value -1 marks that no hatch position is set.
	 */
	public int					nRecordHatchPos = -1;
	public int[]				nRecordIdxByFieldIdx;
	public int					nMaxAddHeight = 0;
	public int					nCheckAddRecordC = 0;
	public String[]				strAddRecordName;
	public RectPoint			RecordRect;

	public String[]             strDelimiters;
	public int[]     			nDelimFlags;

	
	public PointRW[]            supressPoints;
	public int                  nSupressPointsCnt = 0;
	public int					nSupressFieldCnt = 0;
	public int					fNoFieldCopy = 0;
	public int					fFormCopyForceOut = 0;
	public int					nRecordStartY = 0;
	public int					nRecordHeight = 0;
	public int					nFormCopyIdx = 0;

	/**
	 * There is one count array per item kind that form copies duplicate, and these pair with the
	 * FrmCpy arrays below.
	 */
	public int[]				nFormCountsLine;
	public int[]				nFormCountsBox;
	public int[]				nFormCountsText;
	public int[]				nFormCountsField;
	public int[]				nFormCountsBitmap;

	public LineData[]			MasterLines;
	public BoxData[]			MasterBoxes;
	public TextData[]			MasterTexts;
	public FieldData[]			MasterFields;
	public BmpData[]			MasterBitmaps;
	public SubForm[]			MasterSubForms;

	/**
	 * The first index selects a form copy and the second selects an item within that copy.
	 */
	public LineData[][]			FrmCpyLines;
	public BoxData[][]			FrmCpyBoxes;
	public TextData[][]			FrmCpyTexts;
	public FieldData[][]		FrmCpyFields;
	public BmpData[][]			FrmCpyBitmaps;

	public int                  nLastObjIdx4Chart = 0;
	public Object 				chartStartObj = null;
	public int 					nPolygonCnt = 0;
	public int 					nArcCnt = 0;
	public PolygonData[]		Polygons;
	public ArcData[]			Arcs;
	public LineData[]			ChartLines;
	public BoxData[]			ChartBoxes;
	public TextData[]			ChartTexts;
	public int					nChartLineCnt = 0;
	public int					nChartBoxCnt = 0;
	public int					nChartTextCnt = 0;
	
    public UnicodeCharacter		unicodeCharacter;
    public Debug         		debug;
    
    public String[] colorPalette;
    
    {
    		// The palette starts as null, before any constructor body runs.
    		colorPalette = null;
    }

	int zenFontNum; // フォームに定義されたフォント数
	int hanFontNum; // フォームに定義された半角専用フォント数
	public String[] zenFontNames; // ZenFontOnlyのみ、及びフォームのフル定義を利用した場合のフォント名リスト
	public String[] hanFontNames; // フォームのフル定義を利用した場合のみ、半角専用フォント名リスト(Han-Zenの順に並んでいる)

	double firstOffset;
	Vector masterGraphicProps;
	Vector formCopyGraphicProps;
	Vector copiedPropIndices;

	// 各アクティブレイヤー情報
	protected boolean[] fActiveLayers = null;

	private String attributeStartMarker;
	private String attributeEndMarker;

	// FormCopyData.nRangeを使用するか否かのフラグ
	public boolean frmCompatible = true;
	
	// Form::hasYamazumiMark相当のフラグ
	public boolean hasForme = false;

	// AnkをKanjiの半分の幅で印字するかどうかのフラグ
	// デフォルトは0
	public int fAnk3Kanji2Mode = 0;

	// AnkをKanjiの半分の幅で印字する場合に、プロパティ「AnkHalfWidth」の設定値を優先するフラグ
	public boolean fAnk3Kanji2Correct;

	// :ANK3:KANJI2を旧バージョンとの互換性を保って処理する場合のフラグ
	// デフォルトはfalse
	public boolean fAnk3Kanji2Compatible0;

	// 2次元バーコードのNull出力モード
	protected int d2barOutputMode;
	
	/**
	 * These are bit flags, so modes combine by OR. For example, QRCode plus PDF417 is 1 | 4 = 5,
	 * and all four types together give 15.
	 */
	protected static final int D2BAR_NULLOUT_NONE = 0;
	protected static final int D2BAR_NULLOUT_QRCODE = 1;
	protected static final int D2BAR_NULLOUT_MAXICODE = 1 << 1;
	protected static final int D2BAR_NULLOUT_PDF417CODE = 1 << 2;
	protected static final int D2BAR_NULLOUT_DATAMATRIX = 1 << 3;
	
	// リピート領域への2次元バーコード、マスク指定の描画順序の互換性フラグ
	protected int fRepeatMaskCompatibility;

	// 出力時に縦横比を保持するか、縮小拡大するか判定するフラグ
	// デフォルト0は保持する
	// 0以外の場合保持しない
	public int fAspectFixPosition = 0;

	public boolean fFlexibleBmpFieldPosition;

	// 画像の配置指定（Image/Alignmentプロパティから設定）
	int fImageAlignment;

	protected ClusteredStringBuilder clusteredStringBuilder;

	// 構造化ユニット文字数保持用フィールド
	public int fStructUnitQRCode;
	public int fStructUnitPDF417;

	// n倍字除去処理の互換性フラグ
	public int fMaskCompatibility;
    
    Vector props4FF;
    PageColor pageColor4FF;
    /**
     * This replaces any earlier PageColor, so every color byte goes back to 0.
     */
    protected void newPageColor4FF(){ pageColor4FF = new PageColor();};
    
    /**
     * Each field is one color byte. The trailing numbers in the comments give even offsets from 0
     * to 18 for the ten colors.
     */
    protected class PageColor 
    {
    	public byte line;	//  0 ＰＲＮ＿ＬＩＮＥ＿ＣＯＬＯＲ
    	public byte box;	//  2 ＰＲＮ＿ＢＯＸ＿ＣＯＬＯＲ
    	public byte boxLine;	//  4 ＰＲＮ＿ＢＯＬ＿ＬＩＮＥ＿ＣＯＬＯＲ
    	public byte text;	//  6 ＰＲＮ＿ＴＥＸＴ＿ＣＯＬＯＲ
    	public byte field;	//  8 ＰＲＮ＿ＦＬＤ＿ＣＯＬＯＲ
    	public byte barcode;	// 10 ＰＲＮ＿ＢＡＲ＿ＣＯＬＯＲ
    	public byte bitmap;	// 12 ＰＲＮ＿ＢＭＰ＿ＣＯＬＯＲ
    	public byte subFormLine;	// 14 ＰＲＮ＿ＳＢＦ＿ＬＩＮＥ＿ＣＯＬＯＲ
    	public byte record;	// 16 ＰＲＮ＿ＲＥＣＯＲＤ＿ＣＯＬＯＲ
    	public byte recordLine;	// 18 ＰＲＮ＿ＲＣＤ＿ＬＩＮＥ＿ＣＯＬＯＲ
    }
    
    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show
     * through here.
     */
    public void setVariables4FF(List<Variable4FF> variables4FF) {
        this.variables4FF = variables4FF;
    }
    
    public List<Variable4FF> getVariables4FF() {
        return this.variables4FF;
    }
    
    private List<Variable4FF> variables4FF;
    
    private boolean isOldAttrChangeExist = false;
    
    private boolean isAttrFormulaExist = false;
    
    private boolean isRestrictingAttrFormula = false;

    private boolean isAttrFormulaExistInRepeat = false;
    
    private int isAttrFormulaAndFormCopyExist = 0;

    public List<QRCodeData> formCopyQRCodes;
    public List<MaxiCodeData> formCopyMaxiCodes;
    public List<PDF417Data> formCopyPDF417Datas;
    public List<DataMatrixData> formCopyDataMatrixDatas;
    public List<TextFrameData> formCopyTextFrames;

    private boolean repeatLocateCompatible;

    /*
     * コンストラクタ
     */
    public FormInfo() {
    }

    /**
     * This delegates with dummy set to false.
     */
    public FormInfo(String formFileName, String defaultEncoding, GlobalVariable v) throws Exception {
        this(formFileName, defaultEncoding, v, false); 
    }

    /**
     * The work is done in a fixed order: properties are read, items are built, font names are
     * passed on, and then the structured tree is built. The tree step depends on the items
     * existing. The dummy flag is passed straight to buildItemInfo.
     */
    public FormInfo(String formFileName, String defaultEncoding, GlobalVariable v, boolean dummy) throws Exception {
        
        // This defaults to true when the Formula section has no RepeatLocateCompatible key.
        repeatLocateCompatible = v.props.getProperty("Formula", "RepeatLocateCompatible", true);
        
        // These flags are reset for each form loaded, so values from an earlier load never carry
        // into this one.
        isOldAttrChangeExist = false;
        isAttrFormulaExist = false;
        isRestrictingAttrFormula = false;
        isAttrFormulaExistInRepeat = false;
        isAttrFormulaAndFormCopyExist = 0;
        // フォームファイルのエンコーディング取得
        strFormFileName = formFileName;
        // The Form section's Encoding takes precedence; defaultEncoding is used only when that key
        // is absent.
        strFormEncoding = v.props.getProperty("Form","Encoding",defaultEncoding);
        MainProps = v.props;
        searchPath = v.path;
        strEncoding = v.encoding;
        unicodeCharacter = v.unicodeCharacter;
        debug = v.debug;
        // BarcodeOption gets this object while it is still being built, so it sees only the fields
        // assigned above it.
        BarcodeOpt = new BarcodeOption(this, v.props);
        AdjustField = new Point();
        clusteredStringBuilder = v.clusteredStringBuilder;

        // n倍字除去の互換モード取得
        this.fMaskCompatibility = v.props.getProperty("Mask.Compatible",0);
        // 各種系、共通プロパティ解析処理
		applyMainProperties(v.props);
        // The base constructor builds the item arrays only for a plain FormInfo; an
        // ExtendedFormInfo skips buildItemInfo here, so its arrays must be filled by that type.
        if( !( this instanceof ExtendedFormInfo ) ) {
            // フォーム情報構造体作成・設定
            this.buildItemInfo(dummy);
        }
        // This runs after buildItemInfo, so FontNames comes from the form for a plain FormInfo.
        // For an ExtendedFormInfo it holds whatever was set before this point, which may still be
        // null.
        this.unicodeCharacter.setFontNames(this.FontNames);
        
        // 構造体展開
        buildStructuredFormTree();
    }

	/**
	 * 帳票共通のメイン系プロパティから各種必要プロパティを解析し
	 * 必要に応じて各種フラグ設定を実施する。
	 * @param mainProps
	 */
	private void applyMainProperties( FileProperties mainProps ) {
		// AttributeMarker()の取得処理 
		String marker = mainProps.getProperty(
				"ReportWriter", 
				"AttributeMarker", 
				"").trim(); // default=""
		// Only a space after the first character splits the marker: "<< >>" gives start "<<" and
		// end ">>". A marker with no space, or an empty one, becomes the start marker alone with
		// an empty end marker. Only the first space splits; the rest of the text, trimmed, is the
		// end marker.
		int spacePos = marker.indexOf(' ');
		if (spacePos>0) {
			attributeStartMarker = marker.substring(0, spacePos);
			attributeEndMarker = marker.substring(spacePos+1).trim();
		} else {
			// The whole trimmed marker is kept as the start marker, so an empty property value
			// leaves both markers empty.
			attributeStartMarker = marker.substring(0);
			attributeEndMarker = "";
		}
		
		// 2次元バーコードのNull出力モード指定の取得処理
		d2barOutputMode = mainProps.getProperty(
				"Barcode.D2.NullOutput",
				0); // default == 0
		
		// 出力時に縦横比を保持するか、縮小拡大するか判定するフラグ
		fAspectFixPosition = mainProps.getProperty("Bitmap",
				"AspectFixPosition",
				0); // default = 縦横比保持要

		// Alignmentの利用処理
		parseImageAlignment( mainProps.getProperty("Image",
				"Alignment",					
				"") ); // default = ""

		// This is the structured-unit character count for QRCode, 50 when unset.
		this.fStructUnitQRCode = mainProps.getProperty("Barcode",
				"QRCode.StructUnit",
				50); // default = 50
		// This is the structured-unit character count for PDF417, 30 when unset.
		this.fStructUnitPDF417 = mainProps.getProperty("Barcode",
				"PDF417.StructUnit",
				30); // default = 30
	}

}
