/*
 * Loads a report form definition file into in-memory item tables and answers geometry queries over
 * them. The main constructor first reads settings from the GlobalVariable properties: encoding,
 * attribute markers, barcode and image options. buildItemInfo then reads the file in up to three
 * passes: it finds the Page line, then collects per-copy color lines and the palette when color is
 * enabled, then sends each item line to an append method by its leading label. Each append method
 * grows an array and fills one record. Counters such as nLineCnt track how much of each array is
 * filled, and saveInitialCounts copies them to the base counters. buildStructuredFormTree then
 * groups fields by the subform and record rectangles that hold them, and getFieldBoundingRect
 * searches the parsed lines and boxes for the ruled frame around a rectangle.
 */
package jp.co.cybelio.vfreport;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.component.Variable4FF;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;
import jp.co.cybelio.io.FileLocator;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.ArrayList;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.util.ClusteredString;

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
	 * Square root of one half. reviseCornerRadius multiplies the line-width inset by it for corner
	 * kind 3, so that inset shrinks to about 71 percent of the straight-edge inset.
	 */
	private final static double M_SQRT1_2 = 0.707106781186547524401;              /* 1/sqrt(2)          */

    /**
     * Label words that open form file lines. buildItemInfo compares each line's first word with
     * string literals of the same values, ignoring case, so editing a constant here does not
     * change what the parser accepts.
     */
    public static final String		LABEL_PAGE = "Page";
    public static final String		LABEL_CSUBFORM = "CSubForm";
    public static final String		LABEL_CRECORD = "CRecord";
    public static final String		LABEL_CTEXT = "CText";
    public static final String		LABEL_CFIELD = "CField";
    public static final String		LABEL_CLINE = "CLine";
    public static final String		LABEL_CBITMAP = "CBitmap";
    public static final String		LABEL_CMFIELD = "CmField";
    public static final String		LABEL_CBOX = "CBox";

    /**
     * Labels of lines read only in the color pass. Color fills the 16-entry palette, and each of
     * the others sets one PageColor field for every print copy.
     */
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

    /**
     * Item labels handled by the third pass. Line and Text always become per-copy data. fLine,
     * fText and Box may instead become FormLine, FormText or FormBox entries, depending on
     * isFormLine, isFormText and isFormBox.
     */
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

    /**
     * Page header parsed from the Page line, or filled with defaults for ODF. The field has the
     * same name as the class, and a variable takes precedence over a type name. So expressions
     * such as FormInfo.nPrintCnt inside this class read this instance field.
     */
    public MainForm             FormInfo;

    /**
     * Item tables filled by the append methods. Arrays are allocated with spare capacity, so only
     * the entries below the matching counter hold parsed items (nLineCnt for Lines, nBoxCnt for
     * Boxes and so on); the remaining slots are null.
     */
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

    /**
     * Sixteen palette entries from the Color line. Each entry holds either parsed values or -1 in
     * all three components when the line is too short. Stays null unless a Color line is read in
     * the color pass, and in that case fUseColorInfo stays false.
     */
    public PaletteColorRGB[]    PaletteRGBs;
    /**
     * Built with all three components at 0 on every buildItemInfo run, independent of the palette.
     */
    public PaletteColorRGB      PaletteBlack;
    /**
     * Created in the constructor. Each AdjtF line overwrites both coordinates, so the last such
     * line wins.
     */
    public Point                AdjustField;
    /**
     * Replaced by each BarcodeElement line; null when the file has none.
     */
    public BarElement           BarElmInfo;
    /**
     * Hierarchy of fields grouped by subform and record, built by buildStructuredFormTree or
     * buildStructuredFormTree4ODF.
     */
    public FormTree             FormTreeInfo;

    /**
     * Font name lists copied from the FontName and HanFontName lines without their label. A later
     * line with the same label replaces the earlier list.
     */
    public String[]             FontNames;
    public String[]             HanFontNames;

    /**
     * Filled lengths of the matching arrays. Each append method calls its Alloc4Append method,
     * writes at the index given by the counter, then increments it. The BaseCnt fields receive the
     * totals reached after parsing, through saveInitialCounts.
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

    /**
     * Set at the end of the color pass. It is true only when a palette was read and at least one C
     * line was queued; when false, the append methods receive no color arrays and every item color
     * stays null.
     */
    public boolean              fUseColorInfo = false;

    public int                  nFieldStartIdx = 0;

    public String               strFormFileName;
    public String               strFormEncoding;    // フォームファイルのエンコーディング
    public String               strFormFileNameForRD;
    /**
     * Dots per inch used by convertPointTo400dpi, so getFieldRect sizes field rectangles in this
     * resolution.
     */
    public int                  nResolution = 400;
    public int                  nLineWidthTbl[][] = {
    		{ 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 },
            { 2, 2,  4,  5,  6,  8, 10 }
	    };
	/**
	 * Shared objects taken from the GlobalVariable in the constructor. The fields hold the same
	 * references; nothing is copied.
	 */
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
	 * Per-page counts used when getFieldBoundingRect receives an nFrmNo of 0 or more.
	 * allocFrmCpyBox4Append and allocFrmCpyLine4Append read them but never update them.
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
	 * Per-page item arrays, one row per page index. allocFrmCpyBox4Append and
	 * allocFrmCpyLine4Append grow the rows, and getFieldBoundingRect reads them up to the counts
	 * above.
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
    		// Runs before every constructor body, so each instance starts with colorPalette null.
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

	/**
	 * Start and end of the attribute marker pair from ReportWriter/AttributeMarker, split in
	 * applyMainProperties. setFieldAttribute cuts marked text out of field comments and does
	 * nothing when both markers are empty. checkExistOldAttrChange sets isRestrictingAttrFormula
	 * in that case.
	 */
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
	 * Bits of d2barOutputMode. The append methods test the same bit values directly: 0x01 for QR
	 * codes, 0x02 for MaxiCode and 4 for PDF417. Each bit sets that code's outputNull flag.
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

	/**
	 * Set true by parseImageAlignment once a four-digit Image/Alignment value is accepted.
	 * getImageAlignment then reads the digits from fImageAlignment.
	 */
	public boolean fFlexibleBmpFieldPosition;

	// 画像の配置指定（Image/Alignmentプロパティから設定）
	int fImageAlignment;

	/**
	 * Taken from the GlobalVariable before parsing, because Text and fText images go through
	 * getClusteredString while lines are appended.
	 */
	protected ClusteredStringBuilder clusteredStringBuilder;

	// 構造化ユニット文字数保持用フィールド
	public int fStructUnitQRCode;
	/**
	 * Structural unit sizes read in applyMainProperties: Barcode/QRCode.StructUnit defaults to 50
	 * and Barcode/PDF417.StructUnit defaults to 30.
	 */
	public int fStructUnitPDF417;

	// n倍字除去処理の互換性フラグ
	public int fMaskCompatibility;
    
    Vector props4FF;
    PageColor pageColor4FF;
    /**
     * Replaces pageColor4FF with a fresh PageColor whose color bytes are all zero.
     */
    protected void newPageColor4FF(){ pageColor4FF = new PageColor();};
    
    /**
     * Default color bytes for one print copy. buildItemInfo keeps one instance per copy, and each
     * *Color line sets one field in every copy. In the item pass, a color entry of 17 (for
     * bitmaps, 17 or 18) is replaced by the matching field of its copy.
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

		public PageColor()
		{
		}
    }
    
    /**
     * Stores the caller's list itself; getVariables4FF returns that same reference.
     */
    public void setVariables4FF(List<Variable4FF> variables4FF) {
        this.variables4FF = variables4FF;
    }
    
    public List<Variable4FF> getVariables4FF() {
        return this.variables4FF;
    }
    
    private List<Variable4FF> variables4FF;
    
    /**
     * Attribute-formula state. The constructor clears all five values. checkExistOldAttrChange
     * sets isOldAttrChangeExist or isRestrictingAttrFormula while fields are parsed; the others
     * change only through their public setters.
     */
    private boolean isOldAttrChangeExist = false;
    
    private boolean isAttrFormulaExist = false;
    
    private boolean isRestrictingAttrFormula = false;

    private boolean isAttrFormulaExistInRepeat = false;
    
    /**
     * A bit set rather than a boolean. setHasAttrFormulaAndFormCopy stores the first non-zero
     * value and ORs in later ones.
     */
    private int isAttrFormulaAndFormCopyExist = 0;

    /**
     * Lists that resetFormCopyD2Lists creates or empties together and that isFormCopyD2ListsEmpty
     * tests together.
     */
    public List<QRCodeData> formCopyQRCodes;
    public List<MaxiCodeData> formCopyMaxiCodes;
    public List<PDF417Data> formCopyPDF417Datas;
    public List<DataMatrixData> formCopyDataMatrixDatas;
    public List<TextFrameData> formCopyTextFrames;

    /**
     * Read once in the constructor from Formula/RepeatLocateCompatible, default true; only
     * isRepeatLocateCompatible exposes it.
     */
    private boolean repeatLocateCompatible;

    /*
     * コンストラクタ
     */
    public FormInfo() {
    }

    /**
     * Passes false as the fourth argument, so the palette is built only when the Page line itself
     * enables color.
     */
    public FormInfo(String formFileName, String defaultEncoding, GlobalVariable v) throws Exception {
        this(formFileName, defaultEncoding, v, false); 
    }

    /**
     * Order matters here. debug, the string builder and the Mask.Compatible setting are assigned
     * first, then applyMainProperties runs. It needs debug because parseImageAlignment logs
     * through it, and it sets the attribute markers that Field lines read during parsing. The
     * fourth argument goes to buildItemInfo as forcePaletteFlg. Read and parse errors from the
     * form file propagate to the caller.
     */
    public FormInfo(String formFileName, String defaultEncoding, GlobalVariable v, boolean dummy) throws Exception {
        
        repeatLocateCompatible = v.props.getProperty("Formula", "RepeatLocateCompatible", true);
        
        // Clears the formula flags before parsing, because appendFieldInfo may set them through
        // checkExistOldAttrChange.
        isOldAttrChangeExist = false;
        isAttrFormulaExist = false;
        isRestrictingAttrFormula = false;
        isAttrFormulaExistInRepeat = false;
        isAttrFormulaAndFormCopyExist = 0;
        // フォームファイルのエンコーディング取得
        strFormFileName = formFileName;
        // Form/Encoding overrides the caller's default. The result decodes the form file and also
        // encodes each Record's line-flag token into bytes.
        strFormEncoding = v.props.getProperty("Form","Encoding",defaultEncoding);
        MainProps = v.props;
        searchPath = v.path;
        strEncoding = v.encoding;
        unicodeCharacter = v.unicodeCharacter;
        debug = v.debug;
        BarcodeOpt = new BarcodeOption(this, v.props);
        AdjustField = new Point();
        clusteredStringBuilder = v.clusteredStringBuilder;

        // n倍字除去の互換モード取得
        this.fMaskCompatibility = v.props.getProperty("Mask.Compatible",0);
        // 各種系、共通プロパティ解析処理
		applyMainProperties(v.props);
        // ExtendedFormInfo instances skip the form-file parse here. They still go through the
        // font-name hand-off and tree building below, using whatever the fields hold at this
        // point.
        if( !( this instanceof ExtendedFormInfo ) ) {
            // フォーム情報構造体作成・設定
            this.buildItemInfo(dummy);
        }
        // Passes on the list from the FontName line, which is null when the file has no such line.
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
		// Splits at the first space after trimming: ' << >> ' becomes start '<<' and end '>>'.
		// Without a space, the whole value is the start marker and the end marker is empty. An
		// unset property leaves both empty.
		int spacePos = marker.indexOf(' ');
		if (spacePos>0) {
			attributeStartMarker = marker.substring(0, spacePos);
			attributeEndMarker = marker.substring(spacePos+1).trim();
		} else {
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

		// Both structural unit sizes are plain integers with fixed defaults and are not validated
		// here.
		this.fStructUnitQRCode = mainProps.getProperty("Barcode",
				"QRCode.StructUnit",
				50); // default = 50
		this.fStructUnitPDF417 = mainProps.getProperty("Barcode",
				"PDF417.StructUnit",
				30); // default = 30
	}

	/**
	 * フォームアイテム情報を構築します。
	 *
	 * @param forcePaletteFlg
	 *            パレット情報をセットするかどうかを決定します。
	 *            true:必ずセットする false:フォーム内に情報があればセットする
	 * @throws IOException
	 *             IO例外が発生します。
	 */
	private void buildItemInfo(boolean forcePaletteFlg) throws IOException
	{

		// 補助領域
		Vector vctToken          = new Vector();
		// Scratch objects shared by every parseLine call in all three passes. parseLine clears
		// both on entry, so each returned token array is independent of the scratch objects.
		StringBuffer sbTokenWork = new StringBuffer();

		// フォーム定義ファイルの内容をバイト配列に読み込む（エンコーディング変換用）
		String[] token = null;
		// Buffers the whole file as bytes first, so the decoding reader below can be rewound with
		// reset() for the color and item passes. The input stream is closed even when reading
		// fails, and read errors propagate as IOException.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			InputStream in = new FileLocator(strFormFileName).getInputStream();
			try{
				byte[] bbuf = new byte[16*1024];
				int cnt = 0;
				while( (cnt = in.read(bbuf)) != -1){
					baos.write(bbuf, 0, cnt);
				}
			}finally{
				try{
					in.close();
				}catch(IOException e){}
			}
		}finally{
			try{
				baos.close();
			}catch(IOException e){}
		}
		byte[] bContent = baos.toByteArray();
		// Readerの生成（バッファリング）
		BufferedReader br = new BufferedReader(new InputStreamReader(
				new ByteArrayInputStream(bContent), strFormEncoding));

		try
		{
			// The read-ahead limit is larger than the content's byte length. That keeps this mark
			// valid after a full pass, so both later reset() calls return to the first line.
			br.mark(bContent.length + 1); // バイト配列サイズ＋1以上にする

			String line;
			String strFlagWork;

			// First pass: skips blank lines and lines starting with ';', and stops at the first
			// line whose label is Page.
			while (( line = br.readLine() ) != null)
			{
				// 文字列の切り捨て
				line = line.trim();

				// 空行判定
				if(line.length() == 0)
				{
					continue;
				}

				// コメント行判定
				if(line.length() > 0 && line.charAt(0) == ';')
				{
					continue;
				}

				// ラベル取得
				strFlagWork = getLabel(line);

				// ページ情報
				if(strFlagWork.equalsIgnoreCase("Page"))
				{
					// ページ情報用要素数獲得
					token = parseLine(line, vctToken, sbTokenWork);

					// ページ情報
					appendPageInfo(token);
					// Only the first Page line counts. The later passes read FormInfo.nColorInfo
					// and nPrintCnt, so the file must contain a Page line.
					break;
				}
				// End of if
			}
			// End of while

			// 黒色アイテムパレットを生成
			PaletteBlack = new PaletteColorRGB();
			// Pure black entry, set on every run regardless of the palette.
			PaletteBlack.nRed   = 0;
			PaletteBlack.nGreen = 0;
			PaletteBlack.nBlue  = 0;

			LinkedList lstColorInfo = null;
			PageColor[] PPageColor = null;
			// パレット情報を強制的にセットする場合は、nColorInfoをオンにします。
			if(forcePaletteFlg == true)
			{
				// forcePaletteFlg overwrites the page's color flag with 1, so the color pass runs
				// even when the Page line declared no color information.
				FormInfo.nColorInfo = 1;
			}
			// カラーサポート
			if(FormInfo.nColorInfo != 0)
			{
				// Color pass setup. The list receives color arrays in file order, and one
				// PageColor per print copy collects the page-level defaults.
				lstColorInfo = new LinkedList();
				PPageColor = new PageColor[FormInfo.nPrintCnt];
				for(int i = 0; i < FormInfo.nPrintCnt; i++)
				{
					PPageColor[i] = new PageColor();
				}
				// Rewinds to the first line, so the color pass scans the whole file again,
				// including lines before Page.
				br.reset();

				while (( line = br.readLine() ) != null)
				{
					// 文字列の切り捨て
					line = line.trim();

					// 空行判定
					if(line.length() == 0)
					{
						continue;
					}

					// コメント行判定
					if(line.length() > 0 && line.charAt(0) == ';')
					{
						continue;
					}

					// ラベル取得
					strFlagWork = getLabel(line);

					// Each C line yields one or two byte arrays of nPrintCnt entries, queued in
					// file order. The item pass takes them back one by one regardless of label, so
					// C lines must appear in the same order and number as the items they color.
					// CSubForm gives a line array from tokens 1 to nPrintCnt and an all-zero fill
					// array, matching the two arrays a SubForm line takes.
					if(strFlagWork.equalsIgnoreCase("CSubForm"))
					{
						// CSubFormラベルセット
						// 行要素数獲得
						token = parseLine2(line);
						byte[] PLineColor = new byte[FormInfo.nPrintCnt];
						byte[] PFillColor = new byte[FormInfo.nPrintCnt];
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PLineColor[i] = (byte) Integer
									.parseInt(token[i + 1]);
							PFillColor[i] = 0;
						}
						lstColorInfo.add(PLineColor);
						lstColorInfo.add(PFillColor);
					}
					else if(strFlagWork.equalsIgnoreCase("CRecord")
							|| strFlagWork.equalsIgnoreCase("CBox"))
					{
						// CBox、CRecordラベルセット
						token = parseLine2(line);
						// Tokens alternate between line and fill for each copy. With nPrintCnt 2,
						// tokens 1 and 3 become the line colors and tokens 2 and 4 the fill
						// colors.
						byte[] PLineColor = new byte[FormInfo.nPrintCnt];
						byte[] PFillColor = new byte[FormInfo.nPrintCnt];
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PLineColor[i] = (byte) Integer
									.parseInt(token[i * 2 + 1]);
							PFillColor[i] = (byte) Integer
									.parseInt(token[i * 2 + 2]);
						}
						lstColorInfo.add(PLineColor);
						lstColorInfo.add(PFillColor);
					}
					else if(strFlagWork.equalsIgnoreCase("CText")
							|| strFlagWork.equalsIgnoreCase("CLine")
							|| strFlagWork.equalsIgnoreCase("CBitmap")
							|| strFlagWork.equalsIgnoreCase("CmField"))
					{
						// CText、CLine、CBitmap、CmFieldラベルセット
						token = parseLine2(line);
						// Each of these four labels queues a single array from tokens 1 to
						// nPrintCnt.
						byte[] PLineColor = new byte[FormInfo.nPrintCnt];
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PLineColor[i] = (byte) Integer
									.parseInt(token[i + 1]);
						}
						lstColorInfo.add(PLineColor);
					}
					else if(strFlagWork.equalsIgnoreCase("CField"))
					{
						// CFieldラベルセット
						token = parseLine2(line);
						// CField skips token 1 and reads the per-copy colors from token 2 onward.
						byte[] PLineColor = new byte[FormInfo.nPrintCnt];
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PLineColor[i] = (byte) Integer
									.parseInt(token[i + 2]);
						}
						lstColorInfo.add(PLineColor);
					}
					else if(strFlagWork.equalsIgnoreCase("Color"))
					{
						// パレット情報セット
						token = parseLine2(line);
						// Always builds 16 entries. Entry i reads tokens 3i+1 to 3i+3 when token
						// 3i+3 exists. A line with 49 tokens (label plus 48 values) fills all of
						// them; a shorter line leaves the tail entries at -1.
						PaletteRGBs = new PaletteColorRGB[16];
						for(int i = 0; i < 16; i++)
						{
							PaletteRGBs[i] = new PaletteColorRGB();
							if(i * 3 + 3 < token.length)
							{
								PaletteRGBs[i].nRed = (byte) Integer
										.parseInt(token[i * 3 + 1]);
								PaletteRGBs[i].nGreen = (byte) Integer
										.parseInt(token[i * 3 + 2]);
								PaletteRGBs[i].nBlue = (byte) Integer
										.parseInt(token[i * 3 + 3]);
							}
							else
							{
								PaletteRGBs[i].nRed   = -1;
								PaletteRGBs[i].nGreen = -1;
								PaletteRGBs[i].nBlue  = -1;
							}
						}
					}
					else if(strFlagWork.equalsIgnoreCase("FieldColor"))
					{
						// 項目文字色値取得
						token = parseLine2(line);
						// Each *Color line sets one PageColor field for every copy from tokens 1
						// to nPrintCnt. These values replace entries of 17 in the item pass.
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].field = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("LineColor"))
					{
						// 線色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].line = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("BoxColor"))
					{
						// 箱ドット色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].box = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("BoxLineColor"))
					{
						// 箱線色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].boxLine = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("TextColor"))
					{
						// 固定文字文字色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].text = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("BarCodeColor"))
					{
						// バーコード色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].barcode = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("RecordColor"))
					{
						// レコード枠色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].record = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("RecordLineColor"))
					{
						// レコード線色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].recordLine = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("SubLineColor"))
					{
						// 変動部品線色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].subFormLine = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
					else if(strFlagWork.equalsIgnoreCase("BitmapColor"))
					{
						// ビットマップ色値取得
						token = parseLine2(line);
						for(int i = 0; i < FormInfo.nPrintCnt; i++)
						{
							PPageColor[i].bitmap = (byte) Integer
									.parseInt(token[i + 1]);
						}
					}
				}
				// End of while

				// パレットと色情報の両方がある場合のみカラー情報を使用する
				fUseColorInfo = (PaletteRGBs != null && lstColorInfo.size() > 0);
			}
			// End of if

			Iterator iColorInfo = null;
			// Decides once whether items get colors: without fUseColorInfo the iterator stays
			// null, and every append method receives null color arrays.
			if(fUseColorInfo)
			{
				iColorInfo = lstColorInfo.iterator();
			}
			// Third pass from the top. Each item line is split with parseLine, which keeps quoted
			// text containing spaces, and passed to its append method.
			br.reset();

			while (( line = br.readLine() ) != null)
			{
				// 文字列の切り捨て
				line = line.trim();

				// 空行判定
				if(line.length() == 0)
				{
					continue;
				}

				// コメント行判定
				if(line.length() > 0 && line.charAt(0) == ';')
				{
					continue;
				}

				// ラベル取得
				strFlagWork = getLabel(line);

				// 箱情報
				if(strFlagWork.equalsIgnoreCase("Box"))
				{
					// Boxラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					// Box takes two arrays from the list, line first, then fill. PPageColor is
					// non-null whenever the iterator is, because both are set only in the color
					// branch.
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CBox処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							// An entry of 17 is replaced in place by this copy's BoxLineColor
							// value, and other entries pass through unchanged. The fill array
							// below uses BoxColor the same way.
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].boxLine;
							}
						}
					}
					byte[] PFillColor = null;
					if(iColorInfo != null)
					{
						PFillColor = (byte[]) iColorInfo.next();
					}
					// 箱ドット色CBox処理
					if(PFillColor != null)
					{
						for(int i = 0; i < PFillColor.length; i++)
						{
							if((PFillColor[i] & 0xff) == 17)
							{
								PFillColor[i] = PPageColor[i].box;
							}
						}
					}

					// 箱情報
					appendBoxInfo(token, PLineColor, PFillColor);
				}

				// 線情報
				else if(strFlagWork.equalsIgnoreCase("Line"))
				{
					// Lineラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					// Line and fLine each take one array and use LineColor for entries of 17.
					byte[] pLineColor = null;
					if(iColorInfo != null)
					{
						pLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CLine処理
					if(pLineColor != null)
					{
						for(int i = 0; i < pLineColor.length; i++)
						{
							if((pLineColor[i] & 0xff) == 17)
							{
								pLineColor[i] = PPageColor[i].line;
							}
						}
					}

					// 直線情報
					appendLineInfo(token, pLineColor);
				}

				// 固定文字情報
				else if(strFlagWork.equalsIgnoreCase("Text"))
				{
					// Textラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					// Text and fText use TextColor for entries of 17.
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 文字色CText処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].text;
							}
						}
					}

					// 固定文字情報
					appendTextInfo(token, PLineColor);
				}

				// 直線情報
				else if(strFlagWork.equalsIgnoreCase("fLine"))
				{
					// fLineラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CLine処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].line;
							}
						}
					}

					// 直線情報
					appendFormLineInfo(token, PLineColor);
				}

				// 固定文字情報
				else if(strFlagWork.equalsIgnoreCase("fText"))
				{
					// fTextラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 文字色CText処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].text;
							}
						}
					}

					// 固定文字情報
					appendFormTextInfo(token, PLineColor);
				}

				// 変動部品情報
				else if(strFlagWork.equalsIgnoreCase("SubForm"))
				{
					// Subformラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					// SubForm takes two arrays. Line entries of 17 become SubLineColor, while fill
					// entries of 17 become 0 instead of a page default.
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CSubForm処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].subFormLine;
							}
						}
					}
					byte[] PFillColor = null;
					if(iColorInfo != null)
					{
						PFillColor = (byte[]) iColorInfo.next();
					}
					// 箱ドット色CSubForm処理
					if(PFillColor != null)
					{
						for(int i = 0; i < PFillColor.length; i++)
						{
							if((PFillColor[i] & 0xff) == 17)
							{
								PFillColor[i] = 0; // 変動部品コピーの場合
								// 色は無し
							}
						}
					}

					// 変動部品情報
					appendSubFormInfo(token, PLineColor, PFillColor);
				}

				// レコード情報
				else if(strFlagWork.equalsIgnoreCase("Record"))
				{
					// Recordラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					// Record takes two arrays, using RecordLineColor for the line and RecordColor
					// for the fill.
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CRecord処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].recordLine;
							}
						}
					}
					byte[] PFillColor = null;
					if(iColorInfo != null)
					{
						PFillColor = (byte[]) iColorInfo.next();
					}
					// 箱ドット色CRecord処理
					if(PFillColor != null)
					{
						for(int i = 0; i < PFillColor.length; i++)
						{
							if((PFillColor[i] & 0xff) == 17)
							{
								PFillColor[i] = PPageColor[i].record;
							}
						}
					}

					// レコード情報
					appendRecordInfo(token, PLineColor, PFillColor);
				}

				// 連写情報
				else if(strFlagWork.equalsIgnoreCase("RensyaInf"))
				{
					// RensyaInf要素数獲得
					token = parseLine(line, vctToken, sbTokenWork);

					// 連写情報
					appendFormCopyInfo(token);
				}

				// ビットマップ情報
				else if(strFlagWork.equalsIgnoreCase("Bitmap"))
				{
					// Bitmapラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 線色CBitmap処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							// Bitmap treats both 17 and 18 as the page BitmapColor.
							if((PLineColor[i] & 0xff) == 17
									|| (PLineColor[i] & 0xff) == 18)
							{
								PLineColor[i] = PPageColor[i].bitmap;
							}
						}
					}

					// ビットマップ情報
					appendBitmapInfo(token, PLineColor);
				}

				// 項目情報
				else if(strFlagWork.equalsIgnoreCase("Field"))
				{
					// Fieldラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 文字色CField処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								// Token 31 is the column appendFieldInfo stores as Base.nType.
								// When it is 2, the page BarCodeColor is used instead of
								// FieldColor.
								if(Integer.parseInt(token[31]) == 2) // バーコード
								{
									PLineColor[i] = PPageColor[i].barcode;
								}
								else
								{
									PLineColor[i] = PPageColor[i].field;
								}
							}
						}
					}

					// 項目情報
					appendFieldInfo(token, PLineColor);
				}

				// Mask情報
				else if(strFlagWork.equalsIgnoreCase("Mask"))
				{
					// Maskラベルセット
					token = parseLine(line, vctToken, sbTokenWork);

					// Mask情報
					appendMaskInfo(token);
				}

				// move情報
				else if(strFlagWork.equalsIgnoreCase("Move"))
				{
					// moveラベルセット
					token = parseLine(line, vctToken, sbTokenWork);

					// move情報
					appendMoveInfo(token);
				}

				// 可変項目情報
				else if(strFlagWork.equalsIgnoreCase("AdjtF"))
				{
					// 可変項目ラベルセット
					token = parseLine(line, vctToken, sbTokenWork);

					// 可変項目情報
					appendAdjustFieldInfo(token);
				}

				// movefield、同体アイテム情報
				else if(strFlagWork.equalsIgnoreCase("mField"))
				{
					// mFieldラベルセット
					token = parseLine(line, vctToken, sbTokenWork);
					byte[] PLineColor = null;
					if(iColorInfo != null)
					{ // 目的位置のｍ項目の線色情報
						// mField takes one array and uses FieldColor for 17, with no barcode case.
						PLineColor = (byte[]) iColorInfo.next();
					}
					// 文字色CField処理
					if(PLineColor != null)
					{
						for(int i = 0; i < PLineColor.length; i++)
						{
							if((PLineColor[i] & 0xff) == 17)
							{
								PLineColor[i] = PPageColor[i].field;
							}
						}
					}

					// 同体アイテム情報
					appendMoveFieldInfo(token, PLineColor);
				}

				// バーコード要素情報
				else if(strFlagWork.equalsIgnoreCase("BarcodeElement"))
				{
					// From here on, labels take no color array, like RensyaInf, Mask, Move and
					// AdjtF above. Only the colored item kinds move the list forward.
					appendBarcodeElementInfo(parseLine(line, vctToken,
							sbTokenWork));
				}

				// PDFMark情報
				else if(strFlagWork.equalsIgnoreCase("PDFMark"))
				{
					appendPDFMarkInfo(parseLine(line, vctToken, sbTokenWork));
				}

				// フォント名情報
				else if(strFlagWork.equalsIgnoreCase("FontName"))
				{
					appendFontNameInfo(parseLine(line, vctToken, sbTokenWork));
				}

				// HanFontName情報
				else if(strFlagWork.equalsIgnoreCase("HanFontName"))
				{
					appendHanFontNameInfo(parseLine(line, vctToken, sbTokenWork));
				}

				// 二次元アイテム情報
				else if(strFlagWork.equalsIgnoreCase("QRCode"))
				{
					// All two-dimensional codes share the QRCode label;
					// appendBidimensionalCodeInfo picks the kind from token 18.
					appendBidimensionalCodeInfo(parseLine(line, vctToken,
							sbTokenWork));
				}

				// EDITOR情報
				else if(strFlagWork.equalsIgnoreCase("EDITOR"))
				{
					appendEditorInfo(parseLine(line, vctToken, sbTokenWork));
				}
			}
			// End of while
		}
		// End of try
		finally
		{
			try
			{
				// The reader is closed whether parsing ends normally or with a parse exception.
				br.close();
			}
			catch(IOException e)
			{}
		}

		// Runs only after every line has been appended, so the base counts record the parsed
		// totals.
		saveInitialCounts();
	}

	/**
	 * 現在のアイテム個数をベースカウントとして保存します。
	 */
	protected void saveInitialCounts()
	{
		// Snapshot of thirteen counters. Form lines, form boxes, form texts, moves, form copies
		// and PDF marks have no base counter here.
		nLineBaseCnt         = nLineCnt;
		nBoxBaseCnt          = nBoxCnt;
		nTextBaseCnt         = nTextCnt;
		nFieldBaseCnt        = nFieldCnt;
		nBitmapBaseCnt       = nBitmapCnt;
		nRecordBaseCnt       = nRecordCnt;
		nMaskBaseCnt         = nMaskCnt;
		nMFieldBaseCnt       = nMFieldCnt;
		nSubFormBaseCnt      = nSubFormCnt;
		nQRCodeBaseCnt       = nQRCodeCnt;
		nMaxiCodeBaseCnt     = nMaxiCodeCnt;
		nPDF417CodeBaseCnt   = nPDF417CodeCnt;
		nDataMatrixCodeBaseCnt = nDataMatrixCodeCnt;
	}

    /**
     * Builds the page header from a Page line. Tokens 1 to 14 are required, while tokens 15 to 26
     * are optional and default to 0, empty text or -1, so a 15-token line still loads. A
     * non-numeric value in a numeric column throws NumberFormatException out of the constructor.
     */
    private void appendPageInfo(final String[] tokens) {
        FormInfo = new MainForm();
        FormInfo.nSize = (byte) Integer.parseInt(tokens[1]);
        FormInfo.nDir = (byte) Integer.parseInt(tokens[2]);
        FormInfo.nMini = (byte) Integer.parseInt(tokens[3]);
        FormInfo.nHopper = (byte) Integer.parseInt(tokens[4]);
        FormInfo.nAdjustX = Integer.parseInt(tokens[5]);
        FormInfo.nAdjustY = Integer.parseInt(tokens[6]);
        FormInfo.nCopyCnt = Integer.parseInt(tokens[7]);
        FormInfo.nPrintCnt = Integer.parseInt(tokens[8]);
        FormInfo.strFormTitle = tokens[9];
        FormInfo.strFormTitleKana = tokens[10];
        FormInfo.nStackMode = (byte) Integer.parseInt(tokens[11]);
        FormInfo.nZenPitch = (byte) Integer.parseInt(tokens[12]);
        FormInfo.nRenLength = Integer.parseInt(tokens[13]);
        // The linked form path has each backslash turned into the platform file separator.
        FormInfo.strLinkForm = replacePathSeparator(tokens[14]);
        FormInfo.nPagingMode = (byte) (tokens.length > 15 ? Integer.parseInt(tokens[15]) : 0);
        FormInfo.nBarDensity = (byte) (tokens.length > 16 ? Integer.parseInt(tokens[16]) : 0);
        FormInfo.dFreeWidth = tokens.length > 17 ? Double.parseDouble(tokens[17]) : 0.0d;
        FormInfo.dFreeHeight = tokens.length > 18 ? Double.parseDouble(tokens[18]) : 0.0d;
        FormInfo.nRenWidth = tokens.length > 19 ? Integer.parseInt(tokens[19]) : 0;
        FormInfo.nBarAdjust = (byte) (tokens.length > 20 ? Integer.parseInt(tokens[20]) : 0);
        FormInfo.nBarUseElement = (byte) (tokens.length > 21 ? Integer.parseInt(tokens[21]) : 0);
        FormInfo.strPaperCode = (tokens.length > 22 ? tokens[22] : "");
        // Duplex mode defaults to -1 rather than 0 when absent, as does nLiteMode below. Output
        // bin, staple, sort and punch are always -1 here.
        FormInfo.nDuplexMode = (byte) (tokens.length > 23 ? Integer.parseInt(tokens[23]) : -1);
        FormInfo.nDuplexMargin = tokens.length > 24 ? Integer.parseInt(tokens[24]) : 0;
        // Copy sign with all thirty copies enabled.
        FormInfo.strCpy = "111111111111111111111111111111";
        FormInfo.nOutputBin = -1;
        FormInfo.nStaple = -1;
        FormInfo.nSort = -1;
        FormInfo.nPunch = -1;
        // Token 25 decides whether buildItemInfo runs its color pass. Token 8 (nPrintCnt) sizes
        // every per-copy color array and copy-sign prefix.
        FormInfo.nColorInfo = (byte) (tokens.length > 25 ? Integer.parseInt(tokens[25]) : 0);
        FormInfo.nLiteMode = (tokens.length > 26 ? Integer.parseInt(tokens[26]) : -1);
    }

    /**
     * Adds one Box line, either as a FormBox when isFormBox accepts it or as a per-copy BoxData.
     * Both read tokens 1, 2, 4 to 11 and 13, plus optional 16 and 17, at the same positions. Only
     * BoxData keeps the copy sign from token 14.
     */
    private void appendBoxInfo(final String[] tokens, final byte[] lineColor, final byte[] paintColor) {
        if (isFormBox(tokens, lineColor, paintColor)) {
            FormBoxAlloc4Append(1);
            FormBoxes[nFormBoxCnt] = new FormBox(this);
            FormBoxes[nFormBoxCnt].Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            FormBoxes[nFormBoxCnt].Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
            FormBoxes[nFormBoxCnt].Attr.nPaint = (byte) Integer.parseInt(tokens[4]);
            FormBoxes[nFormBoxCnt].Attr.fOutline = (byte) Integer.parseInt(tokens[5]);
            FormBoxes[nFormBoxCnt].Start.nX = Integer.parseInt(tokens[6]);
            FormBoxes[nFormBoxCnt].Start.nY = Integer.parseInt(tokens[7]);
            FormBoxes[nFormBoxCnt].End.nX = Integer.parseInt(tokens[8]);
            FormBoxes[nFormBoxCnt].End.nY = Integer.parseInt(tokens[9]);
            FormBoxes[nFormBoxCnt].Attr.fCorner = (byte) Integer.parseInt(tokens[10]);
            FormBoxes[nFormBoxCnt].Attr.nRadius = Integer.parseInt(tokens[11]);
            FormBoxes[nFormBoxCnt].Attr.nGrayLevel = (byte) Integer.parseInt(tokens[13]);
            FormBoxes[nFormBoxCnt].Attr.nCornerKind = (byte) (tokens.length > 16 ? Integer.parseInt(tokens[16]) : 0);
            FormBoxes[nFormBoxCnt].Attr.nThickKind = (byte) (tokens.length > 17 ? Integer.parseInt(tokens[17]) : 0);
            // A FormBox keeps only copy 0's colors, because isFormBox has already checked that all
            // copies match.
            FormBoxes[nFormBoxCnt].Attr.nLineColor = (lineColor != null ? new byte[]{lineColor[0]} : null);
            FormBoxes[nFormBoxCnt].Attr.nPaintColor = (paintColor != null ? new byte[]{paintColor[0]} : null);
            nFormBoxCnt++; 
        } else {
            BoxDataAlloc4Append(1);
            Boxes[nBoxCnt] = new BoxData(this, true);
            Boxes[nBoxCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            Boxes[nBoxCnt].Base.Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
            Boxes[nBoxCnt].Base.Attr.nPaint = (byte) Integer.parseInt(tokens[4]);
            Boxes[nBoxCnt].Base.Attr.fOutline = (byte) Integer.parseInt(tokens[5]);
            Boxes[nBoxCnt].Start.nX = Integer.parseInt(tokens[6]);
            Boxes[nBoxCnt].Start.nY = Integer.parseInt(tokens[7]);
            Boxes[nBoxCnt].End.nX = Integer.parseInt(tokens[8]);
            Boxes[nBoxCnt].End.nY = Integer.parseInt(tokens[9]);
            Boxes[nBoxCnt].Base.Attr.fCorner = (byte) Integer.parseInt(tokens[10]);
            Boxes[nBoxCnt].Base.Attr.nRadius = Integer.parseInt(tokens[11]);
            Boxes[nBoxCnt].Base.Attr.nGrayLevel = (byte) Integer.parseInt(tokens[13]);
            Boxes[nBoxCnt].Base.strCpy = tokens[14];
            Boxes[nBoxCnt].Base.Attr.nCornerKind = (byte) (tokens.length > 16 ? Integer.parseInt(tokens[16]) : 0);
            Boxes[nBoxCnt].Base.Attr.nThickKind = (byte) (tokens.length > 17 ? Integer.parseInt(tokens[17]) : 0);
            // New per-copy items start valid, with copy reason 0, fFixDraw 0, subform index -1 and
            // SaveEnd at -9999 on both axes.
            Boxes[nBoxCnt].fCopyReason = 0;
            Boxes[nBoxCnt].fValid = 1;
            Boxes[nBoxCnt].fFixDraw = 0;
            (Boxes[nBoxCnt]).nSubFormIdx = -1;
            Boxes[nBoxCnt].SaveEnd.nX = -9999;
            Boxes[nBoxCnt].SaveEnd.nY = -9999;
            // Each BoxData gets its own copy of the colour arrays after the 17 substitutions.
            Boxes[nBoxCnt].Base.Attr.nLineColor = (lineColor != null ? lineColor.clone() : null);
            Boxes[nBoxCnt].Base.Attr.nPaintColor = (paintColor != null ? paintColor.clone() : null);
            nBoxCnt++;
        }
    }

    /**
     * Line columns: 1 kind, 2 width, 3 caps, 4 to 7 start and end, 8 log flag, 9 copy sign, and
     * optional 11 thickness kind. Column 10 is not read.
     */
    private void appendLineInfo(final String[] tokens, final byte[] lineColor) {
        LineDataAlloc4Append(1);
        Lines[nLineCnt] = new LineData(this, true);
        Lines[nLineCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
        Lines[nLineCnt].Base.Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
        Lines[nLineCnt].Base.Attr.nCaps = (byte) Integer.parseInt(tokens[3]);
        Lines[nLineCnt].Start.nX = Integer.parseInt(tokens[4]);
        Lines[nLineCnt].Start.nY = Integer.parseInt(tokens[5]);
        Lines[nLineCnt].End.nX = Integer.parseInt(tokens[6]);
        Lines[nLineCnt].End.nY = Integer.parseInt(tokens[7]);
        Lines[nLineCnt].Base.Attr.nLog = (byte) Integer.parseInt(tokens[8]);
        Lines[nLineCnt].Base.strCpy = tokens[9];
        Lines[nLineCnt].Base.Attr.nThickKind = (byte) (tokens.length > 11 ? Integer.parseInt(tokens[11]) : 0);
        Lines[nLineCnt].fCopyReason = 0;
        Lines[nLineCnt].fValid = 1;
        Lines[nLineCnt].fFixDraw = 0;
        (Lines[nLineCnt]).nSubFormIdx = -1;
        Lines[nLineCnt].SaveEnd.nX = -9999;
        Lines[nLineCnt].SaveEnd.nY = -9999;
        Lines[nLineCnt].Base.Attr.nColor = (lineColor != null ? lineColor.clone() : null);
        nLineCnt++;
    }

    /**
     * Text columns: sizes 2 to 5, end position 6, direction 7, position 8 and 9, point size 10,
     * styles 13 to 18, image text 21 and copy sign 22. These are followed by optional roll 23,
     * half-width kind 25 and pitch 28 and 29.
     */
    private void appendTextInfo(final String[] tokens, final byte[] lineColor) throws UnsupportedEncodingException {
        TextDataAlloc4Append(1);
        Texts[nTextCnt] = new TextData(this, true);
        Texts[nTextCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
        Texts[nTextCnt].Base.Attr.nHSizeU = (byte) Integer.parseInt(tokens[2]);
        Texts[nTextCnt].Base.Attr.nHSizeD = (byte) Integer.parseInt(tokens[3]);
        Texts[nTextCnt].Base.Attr.nWSizeU = (byte) Integer.parseInt(tokens[4]);
        Texts[nTextCnt].Base.Attr.nWSizeD = (byte) Integer.parseInt(tokens[5]);
        Texts[nTextCnt].nEndPos = Integer.parseInt(tokens[6]);
        Texts[nTextCnt].Base.Attr.nDir = (byte) Integer.parseInt(tokens[7]);
        Texts[nTextCnt].pos.nX = Integer.parseInt(tokens[8]);
        Texts[nTextCnt].pos.nY = Integer.parseInt(tokens[9]);
        Texts[nTextCnt].Base.Attr.nPoint = Integer.parseInt(tokens[10]);
        Texts[nTextCnt].Base.Attr.nBright = (byte) Integer.parseInt(tokens[13]);
        Texts[nTextCnt].Base.Attr.nBold = (byte) Integer.parseInt(tokens[14]);
        Texts[nTextCnt].Base.Attr.nItalic = (byte) Integer.parseInt(tokens[15]);
        Texts[nTextCnt].Base.Attr.nOutline = (byte) Integer.parseInt(tokens[16]);
        Texts[nTextCnt].Base.Attr.nShadow = (byte) Integer.parseInt(tokens[17]);
        Texts[nTextCnt].Base.Attr.nThreeD = (byte) Integer.parseInt(tokens[18]);
        // The image text goes through getClusteredString with stripping on.
        Texts[nTextCnt].Base.strImage = getClusteredString(tokens[21]);
        Texts[nTextCnt].Base.strCpy = tokens[22];
        Texts[nTextCnt].Base.Attr.nRoll = (tokens.length > 23 ? Integer.parseInt(tokens[23]) : 0);
        Texts[nTextCnt].Base.Attr.nHanKind = (byte) (tokens.length > 25 ? Integer.parseInt(tokens[25]) : 0);
        Texts[nTextCnt].Base.Attr.nPitchType = (byte) (tokens.length > 28 ? Integer.parseInt(tokens[28]) : 0);
        Texts[nTextCnt].Base.Attr.nPitchDot = (tokens.length > 29 ? Integer.parseInt(tokens[29]) : 0);
        Texts[nTextCnt].fCopyReason = 0;
        Texts[nTextCnt].fValid = 1;
        Texts[nTextCnt].Base.Attr.nColor = (lineColor != null ? lineColor.clone() : null);
        nTextCnt++;
    }

    /**
     * An fLine line has no copy-sign or caps column. When all copies share one color, or there are
     * no colors, it becomes a FormLine. Otherwise it becomes a LineData with caps and log 0 and a
     * copy sign of nPrintCnt '1' characters.
     */
    private void appendFormLineInfo(final String[] tokens, final byte[] lineColor) {
        if (isFormLine(tokens, lineColor)) {
            FormLineAlloc4Append(1);
            FormLines[nFormLineCnt] = new FormLine(this);
            FormLines[nFormLineCnt].Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            FormLines[nFormLineCnt].Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
            FormLines[nFormLineCnt].Start.nX = Integer.parseInt(tokens[3]);
            FormLines[nFormLineCnt].Start.nY = Integer.parseInt(tokens[4]);
            FormLines[nFormLineCnt].End.nX = Integer.parseInt(tokens[5]);
            FormLines[nFormLineCnt].End.nY = Integer.parseInt(tokens[6]);
            FormLines[nFormLineCnt].Attr.nThickKind = (byte) (tokens.length > 8 ? Integer.parseInt(tokens[8]) : 0);
            FormLines[nFormLineCnt].Attr.nColor = (lineColor != null ? new byte[]{lineColor[0]} : null);
            nFormLineCnt++;
        } else {
            LineDataAlloc4Append(1);
            Lines[nLineCnt] = new LineData(this, true);
            Lines[nLineCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            Lines[nLineCnt].Base.Attr.nWidth = (byte) Integer.parseInt(tokens[2]);
            Lines[nLineCnt].Base.Attr.nCaps = 0;
            Lines[nLineCnt].Start.nX = Integer.parseInt(tokens[3]);
            Lines[nLineCnt].Start.nY = Integer.parseInt(tokens[4]);
            Lines[nLineCnt].End.nX = Integer.parseInt(tokens[5]);
            Lines[nLineCnt].End.nY = Integer.parseInt(tokens[6]);
            Lines[nLineCnt].Base.Attr.nLog = 0;
            // substring needs nPrintCnt to be at most 30; for 3 copies, the copy sign is '111'.
            Lines[nLineCnt].Base.strCpy = "111111111111111111111111111111".substring(0, FormInfo.nPrintCnt);
            Lines[nLineCnt].Base.Attr.nThickKind = (byte) (tokens.length > 8 ? Integer.parseInt(tokens[8]) : 0);
            Lines[nLineCnt].fCopyReason = 0;
            Lines[nLineCnt].fValid = 1;
            Lines[nLineCnt].fFixDraw = 0;
            (Lines[nLineCnt]).nSubFormIdx = -1;
            Lines[nLineCnt].SaveEnd.nX = -9999;
            Lines[nLineCnt].SaveEnd.nY = -9999;
            Lines[nLineCnt].Base.Attr.nColor = (lineColor != null ? lineColor.clone() : null);
            nLineCnt++;
        }
    }

    /**
     * fText has no copy-sign column, so its optional columns sit one position earlier than in a
     * Text line: roll 22, half-width kind 24, pitch 27 and 28. The same color-equality test as for
     * fLine chooses between FormText and TextData.
     */
    private void appendFormTextInfo(final String[] tokens, final byte[] lineColor) throws UnsupportedEncodingException {
        if (isFormText(tokens, lineColor)) {
            FormTextAlloc4Append(1);
            FormTexts[nFormTextCnt] = new FormText(this);
            FormTexts[nFormTextCnt].Attr.nKind = (byte) Integer.parseInt(tokens[1]); 
            FormTexts[nFormTextCnt].Attr.nHSizeU = (byte) Integer.parseInt(tokens[2]);
            FormTexts[nFormTextCnt].Attr.nHSizeD = (byte) Integer.parseInt(tokens[3]);
            FormTexts[nFormTextCnt].Attr.nWSizeU = (byte) Integer.parseInt(tokens[4]);
            FormTexts[nFormTextCnt].Attr.nWSizeD = (byte) Integer.parseInt(tokens[5]);
            FormTexts[nFormTextCnt].nEndPos = Integer.parseInt(tokens[6]);
            FormTexts[nFormTextCnt].Attr.nDir = (byte) Integer.parseInt(tokens[7]);
            FormTexts[nFormTextCnt].pos.nX = Integer.parseInt(tokens[8]);
            FormTexts[nFormTextCnt].pos.nY = Integer.parseInt(tokens[9]);
            FormTexts[nFormTextCnt].Attr.nPoint = Integer.parseInt(tokens[10]);
            FormTexts[nFormTextCnt].Attr.nBright = (byte) Integer.parseInt(tokens[13]);
            FormTexts[nFormTextCnt].Attr.nBold = (byte) Integer.parseInt(tokens[14]);
            FormTexts[nFormTextCnt].Attr.nItalic = (byte) Integer.parseInt(tokens[15]);
            FormTexts[nFormTextCnt].Attr.nOutline = (byte) Integer.parseInt(tokens[16]);
            FormTexts[nFormTextCnt].Attr.nShadow = (byte) Integer.parseInt(tokens[17]);
            FormTexts[nFormTextCnt].Attr.nThreeD = (byte) Integer.parseInt(tokens[18]);
            FormTexts[nFormTextCnt].strImage = getClusteredString(tokens[21]);
            FormTexts[nFormTextCnt].Attr.nRoll = (tokens.length > 22 ? Integer.parseInt(tokens[22]) : 0);
            FormTexts[nFormTextCnt].Attr.nHanKind = (byte) (tokens.length > 24 ? Integer.parseInt(tokens[24]) : 0);
            FormTexts[nFormTextCnt].Attr.nPitchType = (byte) (tokens.length > 27 ? Integer.parseInt(tokens[27]) : 0);
            FormTexts[nFormTextCnt].Attr.nPitchDot = (tokens.length > 28 ? Integer.parseInt(tokens[28]) : 0);
            FormTexts[nFormTextCnt].Attr.nColor = (lineColor != null ? new byte[]{lineColor[0]} : null);
            nFormTextCnt++;
        } else {
            TextDataAlloc4Append(1);
            Texts[nTextCnt] = new TextData(this, true);
            Texts[nTextCnt].Base.Attr.nKind = (byte) Integer.parseInt(tokens[1]);
            Texts[nTextCnt].Base.Attr.nHSizeU = (byte) Integer.parseInt(tokens[2]);
            Texts[nTextCnt].Base.Attr.nHSizeD = (byte) Integer.parseInt(tokens[3]);
            Texts[nTextCnt].Base.Attr.nWSizeU = (byte) Integer.parseInt(tokens[4]);
            Texts[nTextCnt].Base.Attr.nWSizeD = (byte) Integer.parseInt(tokens[5]);
            Texts[nTextCnt].nEndPos = Integer.parseInt(tokens[6]);
            Texts[nTextCnt].Base.Attr.nDir = (byte) Integer.parseInt(tokens[7]);
            Texts[nTextCnt].pos.nX = Integer.parseInt(tokens[8]);
            Texts[nTextCnt].pos.nY = Integer.parseInt(tokens[9]);
            Texts[nTextCnt].Base.Attr.nPoint = Integer.parseInt(tokens[10]);
            Texts[nTextCnt].Base.Attr.nBright = (byte) Integer.parseInt(tokens[13]);
            Texts[nTextCnt].Base.Attr.nBold = (byte) Integer.parseInt(tokens[14]);
            Texts[nTextCnt].Base.Attr.nItalic = (byte) Integer.parseInt(tokens[15]);
            Texts[nTextCnt].Base.Attr.nOutline = (byte) Integer.parseInt(tokens[16]);
            Texts[nTextCnt].Base.Attr.nShadow = (byte) Integer.parseInt(tokens[17]);
            Texts[nTextCnt].Base.Attr.nThreeD = (byte) Integer.parseInt(tokens[18]);
            Texts[nTextCnt].Base.strImage = getClusteredString(tokens[21]);
            Texts[nTextCnt].Base.strCpy = "111111111111111111111111111111".substring(0, FormInfo.nPrintCnt);
            Texts[nTextCnt].Base.Attr.nRoll = (tokens.length > 22 ? Integer.parseInt(tokens[22]) : 0);
            Texts[nTextCnt].Base.Attr.nHanKind = (byte) (tokens.length > 24 ? Integer.parseInt(tokens[24]) : 0);
            Texts[nTextCnt].Base.Attr.nPitchType = (byte) (tokens.length > 27 ? Integer.parseInt(tokens[27]) : 0);
            Texts[nTextCnt].Base.Attr.nPitchDot = (tokens.length > 28 ? Integer.parseInt(tokens[28]) : 0);
            Texts[nTextCnt].fCopyReason = 0;
            Texts[nTextCnt].fValid = 1;
            Texts[nTextCnt].Base.Attr.nColor = (lineColor != null ? lineColor.clone() : null);
            nTextCnt++;
        }
    }

	/**
	 * Adds a SubForm: name 1, area 2 to 5, direction 6, offset 7, column 8, link name 9, box
	 * settings 10 to 14, then four kind/width/thickness triples in 15 to 26. Records and form
	 * copies parsed later refer to it by its index.
	 */
	private void appendSubFormInfo(final String[] saData, final byte[] pLColor, final byte[] pPColor) {
		int i;
		int nIdx;

		this.SubFormDataAlloc4Append(1);
		this.SubForms[this.nSubFormCnt] = new SubForm(this, true);
		
		/* グループ名 */
		this.SubForms[this.nSubFormCnt].strName = saData[1];
		
		/* 外枠の座標 */
		this.SubForms[this.nSubFormCnt].rcArea.left = Integer.parseInt(saData[2]);
		this.SubForms[this.nSubFormCnt].rcArea.top = Integer.parseInt(saData[3]);
		this.SubForms[this.nSubFormCnt].rcArea.right = Integer.parseInt(saData[4]);
		this.SubForms[this.nSubFormCnt].rcArea.bottom = Integer.parseInt(saData[5]);
		
		/* グループのフォーム */
		this.SubForms[this.nSubFormCnt].nDir = (byte) Integer.parseInt(saData[6]);
		
		/* 先頭からのオフセット */
		this.SubForms[this.nSubFormCnt].nOffset = Integer.parseInt(saData[7]);
		
		/* 無効ページ数 */
		this.SubForms[this.nSubFormCnt].fFirstIsInvalid = (byte) Integer.parseInt(saData[8]);
		
		/* チェックリンク名 */
		this.SubForms[this.nSubFormCnt].strLinkName = saData[9];
		
		/* 枠線種類 */
		this.SubForms[this.nSubFormCnt].Box.nBoxFlag = (byte) Integer.parseInt(saData[10]);
		
		/* 角丸フラグ */
		this.SubForms[this.nSubFormCnt].Box.fCorner = (byte) Integer.parseInt(saData[11]);
		
		/* 角R */
		this.SubForms[this.nSubFormCnt].Box.nRadius = Integer.parseInt(saData[12]);
		
		/* 角種類 */
		this.SubForms[this.nSubFormCnt].Box.nCornerKind = (byte) Integer.parseInt(saData[13]);
		
		/* 角補正 */
		this.SubForms[this.nSubFormCnt].Box.nFixDraw = (byte) Integer.parseInt(saData[14]);

		/* 描画状態の初期値 */
		this.SubForms[this.nSubFormCnt].nOrgIdx = 0;
		this.SubForms[this.nSubFormCnt].nLastOffset = -1;
		this.SubForms[this.nSubFormCnt].nLastHatch = -1;
		this.SubForms[this.nSubFormCnt].nPrevRecIdx = -1;
		
		/* 枠線種類 */
		for (i = 0, nIdx = 15; i < 4; i++, nIdx += 3) {
			/* 枠線の線種 */
			this.SubForms[this.nSubFormCnt].Box.nKind[i] = (byte) Integer.parseInt(saData[nIdx]);
			
			/* 枠線の太さ */
			this.SubForms[this.nSubFormCnt].Box.nWidth[i] = (byte) Integer.parseInt(saData[nIdx+1]);
			
			/* 枠線の太さ（方向） */
			this.SubForms[this.nSubFormCnt].Box.nThickKind[i] = (byte) Integer.parseInt(saData[nIdx+2]);
		}
		
		/* フラグ１ */
		if (saData.length > nIdx) {
			// The triple loop leaves nIdx at 27, so nFlag1 comes from token 27 when present and is
			// 0 otherwise.
			this.SubForms[this.nSubFormCnt].nFlag1 = Integer.parseInt(saData[nIdx]);
		} else {
			this.SubForms[this.nSubFormCnt].nFlag1 = 0;
		}

		/* 描画の線色 */
		this.SubForms[this.nSubFormCnt].Box.nLineColor = (pLColor != null) ? pLColor.clone() : null;

		/* 描画の色 */
		this.SubForms[this.nSubFormCnt].Box.nPaintColor = (pPColor != null) ? pPColor.clone() : null;
		this.nSubFormCnt += 1;
	}

	/**
	 * Adds a Record: name 1, area 2 to 5, flag 6, paint 7, hatch 8, density 9 (stored as 0 when
	 * negative) and line flags 10 as bytes in the form encoding. Then come box settings 11 to 15,
	 * four triples in 16 to 27, field pitch 28 and optional 29 and 30. nSubFormIdx is nSubFormCnt
	 * - 1, which ties the record to the latest SubForm line, or -1 when none came before.
	 */
	private void appendRecordInfo(final String[] saData, final byte[] pLColor, final byte[] pPColor) throws UnsupportedEncodingException {
		int i;
		int nIdx;

		this.RecordDataAlloc4Append(1);
		this.Records[this.nRecordCnt] = new RecordData(this, true);
		
		/* レコード名 */
		this.Records[this.nRecordCnt].strName = saData[1];
		
		/* 外枠の座標 */
		this.Records[this.nRecordCnt].rcArea.left = Integer.parseInt(saData[2]);
		this.Records[this.nRecordCnt].rcArea.top = Integer.parseInt(saData[3]);
		this.Records[this.nRecordCnt].rcArea.right = Integer.parseInt(saData[4]);
		this.Records[this.nRecordCnt].rcArea.bottom = Integer.parseInt(saData[5]);
		
		/* フラグ１ */
		this.Records[this.nRecordCnt].nFlag1 = Integer.parseInt(saData[6]);
		
		/* 外枠・背景 */
		this.Records[this.nRecordCnt].fPaint = (byte) Integer.parseInt(saData[7]);
		
		/* 網掛け */
		this.Records[this.nRecordCnt].nHatch = (byte) Integer.parseInt(saData[8]);
		
		/* 網掛け濃度（負の値は０） */
		this.Records[this.nRecordCnt].nPercentage = (byte) (Integer.parseInt(saData[9]) < 0 ? 0 : Integer.parseInt(saData[9]));
		
		/* 罫線情報 */
		this.Records[this.nRecordCnt].nLineFlags = saData[10].getBytes(this.strFormEncoding);

		/* 枠線種類 */
		this.Records[this.nRecordCnt].Box.nBoxFlag = (byte) Integer.parseInt(saData[11]);
		
		/* 角丸フラグ */
		this.Records[this.nRecordCnt].Box.fCorner = (byte) Integer.parseInt(saData[12]);
		
		/* 角R */
		this.Records[this.nRecordCnt].Box.nRadius = Integer.parseInt(saData[13]);
		
		/* 角種類 */
		this.Records[this.nRecordCnt].Box.nCornerKind = (byte) Integer.parseInt(saData[14]);
		
		/* 角補正 */
		this.Records[this.nRecordCnt].Box.nFixDraw = (byte) Integer.parseInt(saData[15]);
		
		/* 枠線種類 */
		for (i = 0, nIdx = 16; i < 4; i++, nIdx += 3) {
			/* 枠線の線種 */
			this.Records[this.nRecordCnt].Box.nKind[i] = (byte) Integer.parseInt(saData[nIdx]);
			
			/* 枠線の太さ */
			this.Records[this.nRecordCnt].Box.nWidth[i] = (byte) Integer.parseInt(saData[nIdx+1]);
			
			/* 枠線の太さ（方向） */
			this.Records[this.nRecordCnt].Box.nThickKind[i] = (byte) Integer.parseInt(saData[nIdx+2]);
		}
		
		/* 入力文字間隔 */
		this.Records[this.nRecordCnt].nFieldPitch = Integer.parseInt(saData[28]);
		
		/* 基準インチ */
		if (saData.length > 29) {
			this.Records[this.nRecordCnt].nBaseInch = Integer.parseInt(saData[29]);
		} else {
			this.Records[this.nRecordCnt].nBaseInch = 0;
		}

		/* 倍数インチ */
		if (saData.length > 30) {
			this.Records[this.nRecordCnt].nInchNum = Integer.parseInt(saData[30]);
		} else {
			this.Records[this.nRecordCnt].nInchNum = 0;
		}

		/* サブフォームへの参照インデックス */
		this.Records[this.nRecordCnt].nSubFormIdx = this.nSubFormCnt - 1;

		/* 描画の線色 */
		this.Records[this.nRecordCnt].Box.nLineColor = (pLColor != null) ? pLColor.clone() : null;

		/* 描画の色 */
		this.Records[this.nRecordCnt].Box.nPaintColor = (pPColor != null) ? pPColor.clone() : null;
		// The record area is relative to that subform: buildStructuredFormTree adds the subform's
		// left and top before testing fields against it.
		this.nRecordCnt += 1;
	}

	/**
	 * Adds a RensyaInf form copy: direction 1, pitch 2 and 3, source area 4 to 7, target area 8 to
	 * 11, options 12 and 13.
	 */
	private void appendFormCopyInfo(final String[] saData) {
		int i;
		
		this.FormCopyInfoAlloc4Append(1);
		this.FormCopies[this.nFormCopyCnt] = new FormCopyData(this);
		
		// 方向
		this.FormCopies[this.nFormCopyCnt].nDir = Integer.parseInt(saData[1]);
		
		/* オフセット */
		this.FormCopies[this.nFormCopyCnt].Pitch.nX = Integer.parseInt(saData[2]);
		this.FormCopies[this.nFormCopyCnt].Pitch.nY = Integer.parseInt(saData[3]);
		
		/* 参照先位置 */
		this.FormCopies[this.nFormCopyCnt].rcOrg.left = Integer.parseInt(saData[4]);
		this.FormCopies[this.nFormCopyCnt].rcOrg.top = Integer.parseInt(saData[5]);
		this.FormCopies[this.nFormCopyCnt].rcOrg.right = Integer.parseInt(saData[6]);
		this.FormCopies[this.nFormCopyCnt].rcOrg.bottom = Integer.parseInt(saData[7]);
		
		/* コピー先位置 */
		this.FormCopies[this.nFormCopyCnt].rcArea.left = Integer.parseInt(saData[8]);
		this.FormCopies[this.nFormCopyCnt].rcArea.top = Integer.parseInt(saData[9]);
		this.FormCopies[this.nFormCopyCnt].rcArea.right = Integer.parseInt(saData[10]);
		this.FormCopies[this.nFormCopyCnt].rcArea.bottom = Integer.parseInt(saData[11]);
		
		// 繰り返し回数
		this.FormCopies[this.nFormCopyCnt].nOption1 = Integer.parseInt(saData[12]);
		
		// 往復（ジグザグ）
		this.FormCopies[this.nFormCopyCnt].nOption2 = Integer.parseInt(saData[13]);

		/* サブフォームへの参照インデックス */
		this.FormCopies[this.nFormCopyCnt].nSubFormIdx = -1;
		// Links to the first SubForm parsed so far whose area equals the source area on all four
		// sides. With no exact match, nSubFormIdx stays -1, and subforms on later lines are never
		// considered.
		for (i = 0; i < this.nSubFormCnt; i++) {
			if (this.FormCopies[this.nFormCopyCnt].rcOrg.left == this.SubForms[i].rcArea.left &&
					this.FormCopies[this.nFormCopyCnt].rcOrg.top == this.SubForms[i].rcArea.top &&
					this.FormCopies[this.nFormCopyCnt].rcOrg.right == this.SubForms[i].rcArea.right &&
					this.FormCopies[this.nFormCopyCnt].rcOrg.bottom == this.SubForms[i].rcArea.bottom) {
				this.FormCopies[this.nFormCopyCnt].nSubFormIdx = i;
				break;
			}
		}
		this.nFormCopyCnt += 1;
	}

	/**
	 * Bitmap columns: position 1 and 2, size 3 and 4, file name 5 with backslashes turned into the
	 * file separator, and copy sign 6.
	 */
	private void appendBitmapInfo(final String[] saData, final byte[] pColor) {
		this.BitmapDataAlloc4Append(1);
		this.Bitmaps[this.nBitmapCnt] = new BmpData(this, true);
		
		// 座標
		this.Bitmaps[this.nBitmapCnt].pos.nX		= Integer.parseInt(saData[1]);
		this.Bitmaps[this.nBitmapCnt].pos.nY		= Integer.parseInt(saData[2]);
		
		/* 画像幅 */
		this.Bitmaps[this.nBitmapCnt].Base.nWidth = Integer.parseInt(saData[3]);
		
		/* 画像高さ */
		this.Bitmaps[this.nBitmapCnt].Base.nHeight = Integer.parseInt(saData[4]);
		
		/* ビットマップ名 */
	    this.Bitmaps[this.nBitmapCnt].Base.strName = replacePathSeparator(saData[5]);
		
		/* コピーサイン */
		this.Bitmaps[this.nBitmapCnt].Base.strCpy = saData[6];
		
		/* コピーサインが判断の結果 */
		this.Bitmaps[this.nBitmapCnt].fCopyReason = 0;
		
		/* イメージ取得状態 */
		this.Bitmaps[this.nBitmapCnt].fValid = 1;

		/* 描画の色 */
		this.Bitmaps[this.nBitmapCnt].Base.nColor = (pColor != null) ? pColor.clone() : null;
		this.nBitmapCnt += 1;
	}

	/**
	 * Adds a Field from a line with at least 29 tokens; columns past 28 are optional with
	 * defaults. Both formulas are scanned by checkExistOldAttrChange. setFieldAttribute runs last
	 * because it needs the comment from column 75.
	 */
	private void appendFieldInfo(final String[] saData, final byte[] pColor) throws UnsupportedEncodingException {
		int i;

		this.FieldDataAlloc4Append(1);
		this.Fields[this.nFieldCnt] = new FieldData(this, true);

		/* フィールド番号・名前 */
		this.Fields[this.nFieldCnt].Base.nNo = Integer.parseInt(saData[1]);
		this.Fields[this.nFieldCnt].Base.strFieldName = saData[2];
		this.Fields[this.nFieldCnt].Base.Attr.nKind = (byte) Integer.parseInt(saData[3]);
		this.Fields[this.nFieldCnt].Base.nKeta = Integer.parseInt(saData[4]);
		this.Fields[this.nFieldCnt].Base.Attr.nHSizeU = (byte) Integer.parseInt(saData[5]);
		this.Fields[this.nFieldCnt].Base.Attr.nHSizeD = (byte) Integer.parseInt(saData[6]);
		this.Fields[this.nFieldCnt].Base.Attr.nWSizeU = (byte) Integer.parseInt(saData[7]);
		this.Fields[this.nFieldCnt].Base.Attr.nWSizeD = (byte) Integer.parseInt(saData[8]);
		this.Fields[this.nFieldCnt].nEndPos = Integer.parseInt(saData[9]);
		this.Fields[this.nFieldCnt].Base.Attr.nDir = (byte) Integer.parseInt(saData[10]);

		/* 座標 */
		this.Fields[this.nFieldCnt].pos.nX = Integer.parseInt(saData[11]);
		this.Fields[this.nFieldCnt].pos.nY = Integer.parseInt(saData[12]);
		this.Fields[this.nFieldCnt].Base.Attr.nPoint = Integer.parseInt(saData[13]);

		/* 文字修飾 */
		this.Fields[this.nFieldCnt].Base.Attr.nBright = (byte) Integer.parseInt(saData[16]);
		this.Fields[this.nFieldCnt].Base.Attr.nBold = (byte) Integer.parseInt(saData[17]);
		this.Fields[this.nFieldCnt].Base.Attr.nItalic = (byte) Integer.parseInt(saData[18]);
		this.Fields[this.nFieldCnt].Base.Attr.nOutline = (byte) Integer.parseInt(saData[19]);
		this.Fields[this.nFieldCnt].Base.Attr.nShadow = (byte) Integer.parseInt(saData[20]);
		this.Fields[this.nFieldCnt].Base.Attr.nThreeD = (byte) Integer.parseInt(saData[21]);

		/* 編集式・計算式 */
		this.Fields[this.nFieldCnt].Base.nEditStyle = (byte) Integer.parseInt(saData[24]);
		this.Fields[this.nFieldCnt].Base.strEditFormula = saData[25];
		this.checkExistOldAttrChange(saData[25]);
		this.Fields[this.nFieldCnt].Base.strCalcFormula = saData[26];
		this.checkExistOldAttrChange(saData[26]);
		this.Fields[this.nFieldCnt].Base.strStr = saData[27];

		/* コピーサイン */
		this.Fields[this.nFieldCnt].Base.strCpy = saData[28];

		/* 以降の項目は省略可能 */
		this.Fields[this.nFieldCnt].Base.nZenPitch = saData.length > 29 ? Integer.parseInt(saData[29]) : -1;
		// nZenPitch defaults to -1, not 0, when column 29 is missing.
		this.Fields[this.nFieldCnt].Base.Attr.nRoll = saData.length > 30 ? Integer.parseInt(saData[30]) : 0;
		this.Fields[this.nFieldCnt].Base.nType = (byte) (saData.length > 31 ? Integer.parseInt(saData[31]) : 0);
		this.Fields[this.nFieldCnt].nRpID = saData.length > 32 ? Integer.parseInt(saData[32]) : 0;
		// Repeat settings are kept both on the FieldData and on its Base.
		this.Fields[this.nFieldCnt].Base.nRpID = this.Fields[this.nFieldCnt].nRpID;
		this.Fields[this.nFieldCnt].nRpCnt = saData.length > 33 ? Integer.parseInt(saData[33]) : 0;
		this.Fields[this.nFieldCnt].Base.nRpCnt = this.Fields[this.nFieldCnt].nRpCnt;
		this.Fields[this.nFieldCnt].nRpDir = (byte) (saData.length > 34 ? Integer.parseInt(saData[34]) : 0);
		this.Fields[this.nFieldCnt].Base.nRpDir = this.Fields[this.nFieldCnt].nRpDir;
		this.Fields[this.nFieldCnt].nRpPitch = saData.length > 35 ? Integer.parseInt(saData[35]) : 0;
		this.Fields[this.nFieldCnt].Base.nRpPitch = this.Fields[this.nFieldCnt].nRpPitch;
		this.Fields[this.nFieldCnt].Base.strLnkFldName = saData.length > 36 ? saData[36] : "";
		this.Fields[this.nFieldCnt].Base.nHanZen = (byte) (saData.length > 37 ? Integer.parseInt(saData[37]) : 0);

		/* マスク番号（個数の後に続く） */
		this.Fields[this.nFieldCnt].MskNo = new int[saData.length > 38 ? Integer.parseInt(saData[38]) : 0];
		// Column 38 gives the mask count and the numbers follow from column 39; a count of 2 reads
		// columns 39 and 40.
		for (i = 0; i < this.Fields[this.nFieldCnt].MskNo.length; i++) {
			this.Fields[this.nFieldCnt].MskNo[i] = Integer.parseInt(saData[39 + i]);
		}

		// Later columns sit at fixed positions from 61 whatever the mask count; columns 65 and 71
		// are not read.
		this.Fields[this.nFieldCnt].Base.nRpPitchAmari = saData.length > 61 ? Integer.parseInt(saData[61]) : 0;
		this.Fields[this.nFieldCnt].Base.nLockFlag = (byte) (saData.length > 62 ? Integer.parseInt(saData[62]) : 0);
		this.Fields[this.nFieldCnt].Base.Attr.nHanKind = (byte) (saData.length > 63 ? Integer.parseInt(saData[63]) : 0);
		this.Fields[this.nFieldCnt].Base.strLinkDelim = saData.length > 64 ? saData[64] : "";
		this.Fields[this.nFieldCnt].Base.nFlag1 = saData.length > 66 ? Integer.parseInt(saData[66]) : 0;
		this.Fields[this.nFieldCnt].Base.nFlag2 = saData.length > 67 ? Integer.parseInt(saData[67]) : 0;
		this.Fields[this.nFieldCnt].Base.strRecName = saData.length > 68 ? saData[68] : "";
		this.Fields[this.nFieldCnt].Base.nFlag3 = saData.length > 69 ? Integer.parseInt(saData[69]) : 0;
		this.Fields[this.nFieldCnt].Base.nBuffLen = saData.length > 70 ? Integer.parseInt(saData[70]) : 0;
		this.Fields[this.nFieldCnt].Base.Attr.nPitchType = (byte) (saData.length > 72 ? Integer.parseInt(saData[72]) : 0);
		this.Fields[this.nFieldCnt].Base.Attr.nPitchDot = saData.length > 73 ? Integer.parseInt(saData[73]) : 0;
		this.Fields[this.nFieldCnt].Base.strHdrRecName = saData.length > 74 ? saData[74] : "";
		this.Fields[this.nFieldCnt].Base.strComment = saData.length > 75 ? saData[75] : "";
		this.Fields[this.nFieldCnt].Base.nBookmarkLevel = saData.length > 76 ? Integer.parseInt(saData[76]) : 0;
		this.Fields[this.nFieldCnt].Base.nFFEject = 0;
		this.Fields[this.nFieldCnt].Base.nBanner = 0;

		/* 状態の初期値 */
		this.Fields[this.nFieldCnt].fCopyReason = 0;
		this.Fields[this.nFieldCnt].fValid = 1;
		this.Fields[this.nFieldCnt].fOriginal = 0;
		this.Fields[this.nFieldCnt].nRecordCount = 0;

		/* 描画の色 */
		this.Fields[this.nFieldCnt].Base.Attr.nColor = (pColor != null) ? pColor.clone() : null;

		/* 繰り返し数＋１個のバッファ */
		this.Fields[this.nFieldCnt].Buff = new FieldBuffer[this.Fields[this.nFieldCnt].nRpCnt + 1];
		// One buffer per repeat plus one: nRpCnt 0 gives one buffer, and nRpCnt 5 gives six.
		for (i = 0; i < this.Fields[this.nFieldCnt].nRpCnt + 1; i++) {
			this.Fields[this.nFieldCnt].Buff[i] = new FieldBuffer();
		}

		// Fields whose nFlag1 has bit 0x02 or 0x80 set are counted in nSupressFieldCnt.
		if ((this.Fields[this.nFieldCnt].Base.nFlag1 & 0x82) != 0) {
			this.nSupressFieldCnt += 1;
		}

		// Type 2 with kind 16 and nHSizeD 2 is stored as kind 20.
		if (this.Fields[this.nFieldCnt].Base.nType == 2 && this.Fields[this.nFieldCnt].Base.Attr.nKind == 16
				&& this.Fields[this.nFieldCnt].Base.Attr.nHSizeD == 2) {
			this.Fields[this.nFieldCnt].Base.Attr.nKind = 20;
		}

		this.Fields[this.nFieldCnt].Base.nRpID = this.Fields[this.nFieldCnt].nRpID;
		this.Fields[this.nFieldCnt].Base.nRpCnt = this.Fields[this.nFieldCnt].nRpCnt;
		this.Fields[this.nFieldCnt].Base.nRpDir = this.Fields[this.nFieldCnt].nRpDir;
		this.Fields[this.nFieldCnt].Base.nRpPitch = this.Fields[this.nFieldCnt].nRpPitch;
		// Strips marker-enclosed attributes from the comment and applies them. It must run after
		// the comment has been assigned.
		this.setFieldAttribute(this.Fields[this.nFieldCnt]);
		this.nFieldCnt += 1;
	}

	/**
	 * Mask columns: number 1, area 2 to 5, copy sign 6.
	 */
	private void appendMaskInfo(final String[] saData) {
		this.MaskDataAlloc4Append(1);
		this.MaskDatas[this.nMaskCnt] = new MaskData(this, true);
		this.MaskDatas[this.nMaskCnt].Base.nNo = Integer.parseInt(saData[1]);

		/* マスク位置 */
		this.MaskDatas[this.nMaskCnt].rcArea.left = Integer.parseInt(saData[2]);
		this.MaskDatas[this.nMaskCnt].rcArea.top = Integer.parseInt(saData[3]);
		this.MaskDatas[this.nMaskCnt].rcArea.right = Integer.parseInt(saData[4]);
		this.MaskDatas[this.nMaskCnt].rcArea.bottom = Integer.parseInt(saData[5]);

		/* コピーサイン */
		/* 無条件マスクの場合は、コピーサインは”111111”に設定 */
		if (saData[6].length() == 0) {
			// An empty copy sign, which parseLine yields only from two double quotes with nothing
			// between them, becomes nPrintCnt '1' characters.
			this.MaskDatas[this.nMaskCnt].Base.strCpy = "111111111111111111111111111111".substring(0, FormInfo.nPrintCnt);
		} else {
			this.MaskDatas[this.nMaskCnt].Base.strCpy = saData[6];
		}

		/* コピーサインが判断の結果 */
		this.MaskDatas[this.nMaskCnt].fCopyReason = 0;
		/* マスクデータ有効フラグ */
		this.MaskDatas[this.nMaskCnt].fValid = 1;
		this.nMaskCnt += 1;
	}

	/**
	 * Move columns: name 1, start character position 2, count 3, second name 4 and copy sign 5,
	 * all stored as given.
	 */
	private void appendMoveInfo(final String[] saData) {
		this.MoveDataAlloc4Append(1);
		this.MoveDatas[this.nMoveCnt] = new MoveData();
		/* 名前 */
		this.MoveDatas[this.nMoveCnt].strName1 = saData[1];

		/* 位置 */
		this.MoveDatas[this.nMoveCnt].nStartCharPos = Integer.parseInt(saData[2]);
		/* 方向、回数 */
		this.MoveDatas[this.nMoveCnt].nCnt = Integer.parseInt(saData[3]);

		/* 名前 */
		this.MoveDatas[this.nMoveCnt].strName2 = saData[4];

		/* コピーサイン */
		this.MoveDatas[this.nMoveCnt].strCpy = saData[5];
		this.nMoveCnt += 1;
	}

	/**
	 * Overwrites both coordinates of the shared AdjustField, so the last AdjtF line wins.
	 */
	private void appendAdjustFieldInfo(final String[] saData) {
		this.AdjustField.nX = Integer.parseInt(saData[1]);
		this.AdjustField.nY = Integer.parseInt(saData[2]);
	}
	/**
	 * mField matches Field for columns 1 to 21 and 24, then reads copy sign 25, nZenPitch 26, roll
	 * 27, type 28, repeat 29 to 32, nHanZen 33, half-width kind 36 and optional pitch 38 and 39.
	 * Unlike in appendFieldInfo, columns 26 to 36 are required.
	 */
	private void appendMoveFieldInfo(String[] Params,byte[] color)
	{
		MFieldDataAlloc4Append(1);
		MoveFields[nMFieldCnt]	= new MoveFieldData(this,true);
		MoveFields[nMFieldCnt].Base.nNo					= Integer.parseInt(Params[1]);
		MoveFields[nMFieldCnt].Base.strName				= Params[2];
		MoveFields[nMFieldCnt].Base.Attr.nKind			= (byte)Integer.parseInt(Params[3]);
		MoveFields[nMFieldCnt].Base.nKeta				= Integer.parseInt(Params[4]);
		MoveFields[nMFieldCnt].Base.Attr.nHSizeU		= (byte)Integer.parseInt(Params[5]);
		MoveFields[nMFieldCnt].Base.Attr.nHSizeD		= (byte)Integer.parseInt(Params[6]);
		MoveFields[nMFieldCnt].Base.Attr.nWSizeU		= (byte)Integer.parseInt(Params[7]);
		MoveFields[nMFieldCnt].Base.Attr.nWSizeD		= (byte)Integer.parseInt(Params[8]);
		MoveFields[nMFieldCnt].nEndPos					= Integer.parseInt(Params[9]);
		MoveFields[nMFieldCnt].Base.Attr.nDir			= (byte)Integer.parseInt(Params[10]);
		MoveFields[nMFieldCnt].pos.nX					= Integer.parseInt(Params[11]);
		MoveFields[nMFieldCnt].pos.nY					= Integer.parseInt(Params[12]);
		MoveFields[nMFieldCnt].Base.Attr.nPoint			= Integer.parseInt(Params[13]);
		MoveFields[nMFieldCnt].Base.Attr.nBright		= (byte)Integer.parseInt(Params[16]);
		MoveFields[nMFieldCnt].Base.Attr.nBold			= (byte)Integer.parseInt(Params[17]);
		MoveFields[nMFieldCnt].Base.Attr.nItalic		= (byte)Integer.parseInt(Params[18]);
		MoveFields[nMFieldCnt].Base.Attr.nOutline		= (byte)Integer.parseInt(Params[19]);
		MoveFields[nMFieldCnt].Base.Attr.nShadow		= (byte)Integer.parseInt(Params[20]);
		MoveFields[nMFieldCnt].Base.Attr.nThreeD		= (byte)Integer.parseInt(Params[21]);
		MoveFields[nMFieldCnt].Base.nEditStyle			= (byte)Integer.parseInt(Params[24]);
		MoveFields[nMFieldCnt].Base.strCpy				= Params[25];
		MoveFields[nMFieldCnt].Base.nZenPitch			= (byte)Integer.parseInt(Params[26]);
		MoveFields[nMFieldCnt].Base.Attr.nRoll			= Integer.parseInt(Params[27]);
		MoveFields[nMFieldCnt].Base.nType				= (byte)Integer.parseInt(Params[28]);
		MoveFields[nMFieldCnt].nRpID					= Integer.parseInt(Params[29]);
		MoveFields[nMFieldCnt].nRpCnt					= Integer.parseInt(Params[30]);
		MoveFields[nMFieldCnt].nRpDir					= (byte)Integer.parseInt(Params[31]);
		MoveFields[nMFieldCnt].nRpPitch					= Integer.parseInt(Params[32]);
		MoveFields[nMFieldCnt].Base.nHanZen				= (byte)Integer.parseInt(Params[33]);
		MoveFields[nMFieldCnt].fValid					= 1;
		MoveFields[nMFieldCnt].Base.Attr.nHanKind		= (byte)Integer.parseInt(Params[36]);
		MoveFields[nMFieldCnt].Base.Attr.nPitchType		= (byte)(Params.length > 38 ? Integer.parseInt(Params[38]) : 0);
		MoveFields[nMFieldCnt].Base.Attr.nPitchDot		= Params.length > 39 ? Integer.parseInt(Params[39]) : 0;
		MoveFields[nMFieldCnt].Base.Attr.nColor		= (color != null ) ? color.clone() : null;
		// Buffers are sized nRpCnt + 1, as in appendFieldInfo.
		MoveFields[nMFieldCnt].Buff						= new FieldBuffer[MoveFields[nMFieldCnt].nRpCnt+1];
		for(int cnt=0; cnt<MoveFields[nMFieldCnt].nRpCnt+1; cnt++)
		{
			MoveFields[nMFieldCnt].Buff[cnt] = new FieldBuffer();
		}
		nMFieldCnt++;
	}
	/**
	 * Replaces BarElmInfo with thirty widths in fixed order: five for Code39 (1 to 5), five for
	 * NW7 (6 to 10), four for ITF (11 to 14), and eight each for JAN (15 to 22) and Code128 (23 to
	 * 30).
	 */
	private void appendBarcodeElementInfo(String[] Params)
	{
		BarElmInfo = new BarElement();
		BarElmInfo.Code39.nNarrowBar	= Integer.parseInt(Params[1  ]);
		BarElmInfo.Code39.nWideBar		= Integer.parseInt(Params[2  ]);
		BarElmInfo.Code39.nNarrowSpace	= Integer.parseInt(Params[3  ]);
		BarElmInfo.Code39.nWideSpace	= Integer.parseInt(Params[4  ]);
		BarElmInfo.Code39.nCharGap		= Integer.parseInt(Params[5  ]);
		BarElmInfo.CodeNW7.nNarrowBar	= Integer.parseInt(Params[6  ]);
		BarElmInfo.CodeNW7.nWideBar		= Integer.parseInt(Params[7  ]);
		BarElmInfo.CodeNW7.nNarrowSpace	= Integer.parseInt(Params[8  ]);
		BarElmInfo.CodeNW7.nWideSpace	= Integer.parseInt(Params[9  ]);
		BarElmInfo.CodeNW7.nCharGap		= Integer.parseInt(Params[10 ]);
		BarElmInfo.CodeITF.nNarrowBar	= Integer.parseInt(Params[11 ]);
		BarElmInfo.CodeITF.nWideBar		= Integer.parseInt(Params[12 ]);
		BarElmInfo.CodeITF.nNarrowSpace	= Integer.parseInt(Params[13 ]);
		BarElmInfo.CodeITF.nWideSpace	= Integer.parseInt(Params[14 ]);
		BarElmInfo.CodeJAN.nBar1		= Integer.parseInt(Params[15 ]);
		BarElmInfo.CodeJAN.nBar2		= Integer.parseInt(Params[16 ]);
		BarElmInfo.CodeJAN.nBar3		= Integer.parseInt(Params[17 ]);
		BarElmInfo.CodeJAN.nBar4		= Integer.parseInt(Params[18 ]);
		BarElmInfo.CodeJAN.nSpace1		= Integer.parseInt(Params[19 ]);
		BarElmInfo.CodeJAN.nSpace2		= Integer.parseInt(Params[20 ]);
		BarElmInfo.CodeJAN.nSpace3		= Integer.parseInt(Params[21 ]);
		BarElmInfo.CodeJAN.nSpace4		= Integer.parseInt(Params[22 ]);
		BarElmInfo.Code128.nBar1		= Integer.parseInt(Params[23 ]);
		BarElmInfo.Code128.nBar2		= Integer.parseInt(Params[24 ]);
		BarElmInfo.Code128.nBar3		= Integer.parseInt(Params[25 ]);
		BarElmInfo.Code128.nBar4		= Integer.parseInt(Params[26 ]);
		BarElmInfo.Code128.nSpace1		= Integer.parseInt(Params[27 ]);
		BarElmInfo.Code128.nSpace2		= Integer.parseInt(Params[28 ]);
		BarElmInfo.Code128.nSpace3		= Integer.parseInt(Params[29 ]);
		BarElmInfo.Code128.nSpace4		= Integer.parseInt(Params[30 ]);
	}
	/**
	 * PDF mark columns: type 1, name 2, area 3 to 6, field name 7, comment 8 and column 9. New
	 * marks start valid.
	 */
	private void appendPDFMarkInfo(String[] Params)
	{
		PDFMarkAlloc4Append(1);
		PDFMarks[nPDFMarkCnt]		= new PDFMarkData(this,true);
		PDFMarks[nPDFMarkCnt].Base.strType			= Params[1];
		PDFMarks[nPDFMarkCnt].Base.strName			= Params[2];
		PDFMarks[nPDFMarkCnt].rcArea.left			= Integer.parseInt(Params[3]);
		PDFMarks[nPDFMarkCnt].rcArea.top			= Integer.parseInt(Params[4]);
		PDFMarks[nPDFMarkCnt].rcArea.right			= Integer.parseInt(Params[5]);
		PDFMarks[nPDFMarkCnt].rcArea.bottom			= Integer.parseInt(Params[6]);
		PDFMarks[nPDFMarkCnt].Base.strFieldName		= Params[7];
		PDFMarks[nPDFMarkCnt].Base.strComment		= Params[8];
		PDFMarks[nPDFMarkCnt].Base.strIndividual	= Params[9];
		PDFMarks[nPDFMarkCnt].fCopyReason	= 0;
		PDFMarks[nPDFMarkCnt].fValid		= 1;
		nPDFMarkCnt++;
	}
	/**
	 * Keeps every token after the label; a line with only the label gives an empty array.
	 */
	private void appendFontNameInfo(String[] Params)
	{
		FontNames = new String[Params.length-1];
		System.arraycopy(Params,1,FontNames,0,Params.length-1);
	}
	private void appendHanFontNameInfo(String[] Params)
	{
		HanFontNames = new String[Params.length-1];
		System.arraycopy(Params,1,HanFontNames,0,Params.length-1);
	}
	/**
	 * Token 18 selects the kind. 'MaxiCode' in any case goes to MaxiCode and '1' goes to PDF417;
	 * anything else, including a missing token, gives a QR code.
	 */
	private void appendBidimensionalCodeInfo(String[] line)
	{
		if(line.length > 18 && line[18].equalsIgnoreCase("MaxiCode"))
		{
			appendMaxiCodeInfo(line);
		}
		else if(line.length > 18 && line[18].equalsIgnoreCase("1"))
		{
			appendPDF417CodeInfo(line);
		}
		else
		{
			appendQRCodeInfo(line);
		}
	}
	/**
	 * QR columns: position 1 and 2, size 3 and 4, model 5, error level 6, cell adjust 7, rotation
	 * 8 and column header 9. Then come kind 10, hexadecimal delimiter 11, copy flags 12, repeat ID
	 * 13, enclose 14, line delimiters 15 and 16, and field list 17.
	 */
	private void appendQRCodeInfo(String[] Params)
	{
		QRCodeAlloc4Append(1);
		QRCodes[nQRCodeCnt]	= new QRCodeData(this,true);
		// 位置情報
		QRCodes[nQRCodeCnt].pos.nX	= Integer.parseInt(Params[1]);
		QRCodes[nQRCodeCnt].pos.nY	= Integer.parseInt(Params[2]);
		// 幅・高さ
		QRCodes[nQRCodeCnt].Base.nWidth	 = Integer.parseInt(Params[3]);
		QRCodes[nQRCodeCnt].Base.nHeight = Integer.parseInt(Params[4]);
		QRCodes[nQRCodeCnt].Base.nModelNum = Integer.parseInt(Params[5]);
		QRCodes[nQRCodeCnt].Base.nErrLevel		= Integer.parseInt(Params[6]);
		// セルサイズ補正
		QRCodes[nQRCodeCnt].Base.nCellAdjust	= Integer.parseInt(Params[7]);

		// 回転角度
		QRCodes[nQRCodeCnt].Base.nRotate = Integer.parseInt(Params[8]);
		
		//列見出しの有無
		QRCodes[nQRCodeCnt].Base.nColumnHeader = Integer.parseInt(Params[9]);

		// 固定文字列
		QRCodes[nQRCodeCnt].Base.nKind		= Integer.parseInt(Params[10]);
		// 区切コード
		QRCodes[nQRCodeCnt].Base.nDelimiter = Integer.parseInt(Params[11], 16);

		// 複写設定
		QRCodes[nQRCodeCnt].Base.strCopyFlags = Params[12];
		
		// リピート指定
		QRCodes[nQRCodeCnt].Base.nRepeatID = Integer.parseInt(Params[13]);

		// 囲み文字
		String strEnclose = Params[14];
		// A double quote maps to 1 and a single quote to 2. Any other value is parsed as
		// hexadecimal, so '0' gives 0 and a non-hex value throws.
		if( strEnclose.equals("\"") )
			QRCodes[nQRCodeCnt].Base.nEncloseChar = 1;
		else if( strEnclose.equals("'") )
			QRCodes[nQRCodeCnt].Base.nEncloseChar = 2;
		else
			QRCodes[nQRCodeCnt].Base.nEncloseChar = Integer.parseInt(strEnclose, 16);
		
		// 行間文字列
		String strLineDelimLine = Params[15];
		// null, CR, LF and CRLF, in any case, map to 0 to 3. Any other text leaves the field
		// unassigned here.
		if( strLineDelimLine.equalsIgnoreCase("null") )
			QRCodes[nQRCodeCnt].Base.nLineDelimLine = 0;
		else if( strLineDelimLine.equalsIgnoreCase("CR") )
			QRCodes[nQRCodeCnt].Base.nLineDelimLine = 1;
		else if( strLineDelimLine.equalsIgnoreCase("LF") )
			QRCodes[nQRCodeCnt].Base.nLineDelimLine = 2;
		else if( strLineDelimLine.equalsIgnoreCase("CRLF") )
			QRCodes[nQRCodeCnt].Base.nLineDelimLine = 3;

		// 行末文字列
		String strLineDelimEnd = Params[16];
		if( strLineDelimEnd.equalsIgnoreCase("null") )
			QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 0;
		else if( strLineDelimEnd.equalsIgnoreCase("CR") )
			QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 1;
		else if( strLineDelimEnd.equalsIgnoreCase("LF") )
			QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 2;
		else if( strLineDelimEnd.equalsIgnoreCase("CRLF") )
			QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 3;
		
		// フィールドインデックス
		StringTokenizer st = new StringTokenizer(Params[17],",");
		// Comma list of field numbers with a -1 terminator: '3,5' becomes {3, 5, -1}, and an empty
		// token becomes {-1}.
		QRCodes[nQRCodeCnt].Base.nFieldIndex = new int[st.countTokens() + 1];
		int loop = 0;
		while( st.hasMoreTokens() )
		{
			QRCodes[nQRCodeCnt].Base.nFieldIndex[loop] = Integer.parseInt(st.nextToken());
			loop++;
		}
		QRCodes[nQRCodeCnt].Base.nFieldIndex[loop] = -1;

		QRCodes[nQRCodeCnt].fCopyReason	= 0;
		QRCodes[nQRCodeCnt].fValid		= 1;
		// Bit 0x01 of Barcode.D2.NullOutput turns on outputNull for QR codes.
		QRCodes[nQRCodeCnt].Base.outputNull = (d2barOutputMode & 0x01) != 0;
		nQRCodeCnt++;
	}
	/**
	 * MaxiCode uses the QR column layout, except that column 5 is nAppend. It adds
	 * nCountryCodeField, nPostalCodeField and nServiceClassField from columns 19 to 21, and takes
	 * outputNull from bit 0x02.
	 */
	private void appendMaxiCodeInfo(String[] Params)
	{
		MaxiCodeAlloc4Append(1);
		MaxiCodes[nMaxiCodeCnt]	= new MaxiCodeData(this,true);
		// 位置情報
		MaxiCodes[nMaxiCodeCnt].pos.nX	= Integer.parseInt(Params[1]);
		MaxiCodes[nMaxiCodeCnt].pos.nY	= Integer.parseInt(Params[2]);
		// 幅・高さ
		MaxiCodes[nMaxiCodeCnt].Base.nWidth	= Integer.parseInt(Params[3]);
		MaxiCodes[nMaxiCodeCnt].Base.nHeight= Integer.parseInt(Params[4]);

		MaxiCodes[nMaxiCodeCnt].Base.nAppend = Integer.parseInt(Params[5]);
		MaxiCodes[nMaxiCodeCnt].Base.nErrLevel = Integer.parseInt(Params[6]);
		// セルサイズ補正
		MaxiCodes[nMaxiCodeCnt].Base.nCellAdjust = Integer.parseInt(Params[7]);

		// 回転角度
		MaxiCodes[nMaxiCodeCnt].Base.nRotate = Integer.parseInt(Params[8]);
		
		//列見出しの有無
		MaxiCodes[nMaxiCodeCnt].Base.nColumnHeader = Integer.parseInt(Params[9]);

		// 固定文字列
		MaxiCodes[nMaxiCodeCnt].Base.nKind		= Integer.parseInt(Params[10]);
		// 区切コード
		MaxiCodes[nMaxiCodeCnt].Base.nDelimiter = Integer.parseInt(Params[11], 16);

		// 複写設定
		MaxiCodes[nMaxiCodeCnt].Base.strCopyFlags = Params[12];
		
		// リピート指定
		MaxiCodes[nMaxiCodeCnt].Base.nRepeatID = Integer.parseInt(Params[13]);

		// 囲み文字
		String strEnclose = Params[14];
		if( strEnclose.equals("\"") )
			MaxiCodes[nMaxiCodeCnt].Base.nEncloseChar = 1;
		else if( strEnclose.equals("'") )
			MaxiCodes[nMaxiCodeCnt].Base.nEncloseChar = 2;
		else
			MaxiCodes[nMaxiCodeCnt].Base.nEncloseChar = Integer.parseInt(strEnclose, 16);
		
		// 行間文字列
		String strLineDelimLine = Params[15];
		if( strLineDelimLine.equalsIgnoreCase("null") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 0;
		else if( strLineDelimLine.equalsIgnoreCase("CR") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 1;
		else if( strLineDelimLine.equalsIgnoreCase("LF") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 2;
		else if( strLineDelimLine.equalsIgnoreCase("CRLF") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 3;

		// 行末文字列
		String strLineDelimEnd = Params[16];
		if( strLineDelimEnd.equalsIgnoreCase("null") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 0;
		else if( strLineDelimEnd.equalsIgnoreCase("CR") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 1;
		else if( strLineDelimEnd.equalsIgnoreCase("LF") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 2;
		else if( strLineDelimEnd.equalsIgnoreCase("CRLF") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 3;
		
		// フィールドインデックス
		StringTokenizer st = new StringTokenizer(Params[17],",");
		MaxiCodes[nMaxiCodeCnt].Base.nFieldIndex = new int[st.countTokens() + 1];
		int loop = 0;
		while( st.hasMoreTokens() )
		{
			MaxiCodes[nMaxiCodeCnt].Base.nFieldIndex[loop] = Integer.parseInt(st.nextToken());
			loop++;
		}
		MaxiCodes[nMaxiCodeCnt].Base.nFieldIndex[loop] = -1;

		MaxiCodes[nMaxiCodeCnt].Base.nCountryCodeField = Integer.parseInt(Params[19]);
		MaxiCodes[nMaxiCodeCnt].Base.nPostalCodeField = Integer.parseInt(Params[20]);
		MaxiCodes[nMaxiCodeCnt].Base.nServiceClassField = Integer.parseInt(Params[21]);
		
		MaxiCodes[nMaxiCodeCnt].fCopyReason	= 0;
		MaxiCodes[nMaxiCodeCnt].fValid		= 1;
		
		MaxiCodes[nMaxiCodeCnt].Base.outputNull = (d2barOutputMode & 0x02) != 0;
		nMaxiCodeCnt++;
	}

	/**
	 * PDF417 shares the QR layout for columns 1 to 4 and 7 to 17 and does not read 5 or 6. It
	 * reads the error level from column 19, or uses 0 when the line has 19 tokens or fewer, and
	 * takes outputNull from bit 4.
	 */
	private void appendPDF417CodeInfo(String[] array){
		PDF417CodeAlloc4Append(1);
        PDF417Codes[nPDF417CodeCnt] = new PDF417Data(this,true);
		
        // 座標
        PDF417Codes[nPDF417CodeCnt].pos.nX = Integer.parseInt(array[1]);
        PDF417Codes[nPDF417CodeCnt].pos.nY = Integer.parseInt(array[2]);
        // PDF417実効サイズ
        PDF417Codes[nPDF417CodeCnt].Base.nWidth = Integer.parseInt(array[3]);
        PDF417Codes[nPDF417CodeCnt].Base.nHeight = Integer.parseInt(array[4]);
        // エラー訂正レベル
        if(array.length <= 19){
            PDF417Codes[nPDF417CodeCnt].Base.nErrLevel = 0;
        }else{
            PDF417Codes[nPDF417CodeCnt].Base.nErrLevel = Integer.parseInt(array[19]);
        }
        // 左右コンパクト
        PDF417Codes[nPDF417CodeCnt].Base.nCellAdjust = Integer.parseInt(array[7]);
        // 角度
        PDF417Codes[nPDF417CodeCnt].Base.nRotate = Integer.parseInt(array[8]);
        // 列ヘッダ
        PDF417Codes[nPDF417CodeCnt].Base.nColumnHeader = Integer.parseInt(array[9]);
        // 種別
        PDF417Codes[nPDF417CodeCnt].Base.nKind = Integer.parseInt(array[10]);
        
        // 区切り文字
        PDF417Codes[nPDF417CodeCnt].Base.nDelimiter = Integer.parseInt(array[11], 16);
        // コピーフラグ
        PDF417Codes[nPDF417CodeCnt].Base.strCopyFlags = array[12];
        // 繰り返しID
        PDF417Codes[nPDF417CodeCnt].Base.nRepeatID = Integer.parseInt(array[13]);
        // 囲み文字 (ダブルクォート=1, シングルクォート=2, それ以外は16進数値)
        String strComp = array[14];
        // Same enclose-character rule as the QR and MaxiCode parsers.
        int nFlg = 0;
        if(strComp.equals("\"")){
            nFlg = 1;
        }else if(strComp.equals("'")){
            nFlg = 2;
        }
        else{    
            nFlg = Integer.parseInt(strComp, 16);
        }
        PDF417Codes[nPDF417CodeCnt].Base.nEncloseChar = nFlg;
        // 行区切り
        strComp = array[15];
        if(strComp.equalsIgnoreCase("null")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 0;
        }else if(strComp.equalsIgnoreCase("CR")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 1;
        }else if(strComp.equalsIgnoreCase("LF")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 2;
        }else if(strComp.equalsIgnoreCase("CRLF")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 3;
        }
        // 終端
        strComp = array[16];
        if(strComp.equalsIgnoreCase("null")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 0;
        }else if(strComp.equalsIgnoreCase("CR")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 1;
        }else if(strComp.equalsIgnoreCase("LF")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 2;
        }else if(strComp.equalsIgnoreCase("CRLF")){
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 3;
        }
        // フィールド列
        StringTokenizer st = new StringTokenizer( array[17], "," );	
        // Same -1-terminated field list as for QR codes.
        PDF417Codes[nPDF417CodeCnt].Base.nFieldIndex = new int[st.countTokens() + 1];
        int cnt = 0;
        while ( st.hasMoreTokens() ) {
            String fieldNo = st.nextToken();
            PDF417Codes[nPDF417CodeCnt].Base.nFieldIndex[cnt] = Integer.parseInt(fieldNo);
            cnt++;
        }
        PDF417Codes[nPDF417CodeCnt].Base.nFieldIndex[cnt]=-1;
        
		PDF417Codes[nPDF417CodeCnt].fCopyReason = 0;
		PDF417Codes[nPDF417CodeCnt].fValid = 1;
		
	    PDF417Codes[nPDF417CodeCnt].Base.outputNull =(d2barOutputMode & 4) != 0;
		nPDF417CodeCnt++;
	}
	
	/**
	 * エディタ情報を構築する
	 * @param array	rbfデータ解析結果
	 */
	private void appendEditorInfo(String[] array){
		// Editor columns 1 to 9 are required; version 10 and mode 11 default to an empty string
		// and 0.
		Editor = new EditorInfo();
		Editor.nGridAlignment = Integer.parseInt(array[1]);
		Editor.nGridShow = Integer.parseInt(array[2]);
		Editor.strGridWidth = array[3];
		Editor.strGridHeight = array[4];
		Editor.nGridAlignment2 = Integer.parseInt(array[5]);
		Editor.nGridWidthIndex  = Integer.parseInt(array[6]);
		Editor.nGridHeightIndex = Integer.parseInt(array[7]);
		Editor.strGridWidth2  = array[8];
		Editor.strGridHeight2 = array[9];
		Editor.strVersion = (array.length > 10) ? array[10] : "";
		Editor.nMode      = (array.length > 11) ? Integer.parseInt(array[11]) : 0;
	}
	
	/**
	 * A Box becomes a FormBox only while no SubForm or RensyaInf line has been parsed yet, its
	 * copy sign has no '0', and every copy has the same line and fill color. Copy sign '11'
	 * passes, while '10' gives a BoxData. Null color arrays pass the color checks.
	 */
	private boolean isFormBox(String[] array,byte[] ucColorVal,byte[] ucFillColor){
		if (nSubFormCnt > 0 || nFormCopyCnt > 0) {
			return false;
		}
		String strLineWidth = array[14];
		// 0があったらﾌｫｰﾑと判定しない
		if ( strLineWidth.indexOf( '0' ) >= 0 ){
			return false;
		}
		else{
			// 線の色が同色か判定
			if (ucColorVal != null) {
				for( int i = 1; i< ucColorVal.length ;i++ ){
					if (ucColorVal[i] != ucColorVal[0]) {
						return false;
					}
				}
			}
			// 塗りつぶしが同色か判定
			if(ucFillColor != null  ){
				for( int i = 1; i< ucFillColor.length ;i++ ){
					if (ucFillColor[i] != ucFillColor[0]) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Accepts when there are no colors or every copy matches copy 0; the token array is not
	 * inspected.
	 */
	private boolean isFormLine(String[] array,byte[] ucColorVal){
		// 線の色が同色か判定
		if (ucColorVal != null) {
			for (int i = 1; i< ucColorVal.length ;i++) {
				if (ucColorVal[i] != ucColorVal[0]) {
					return false;
				}
			}
		}		
		return true;
	}
	
	/**
	 * Same rule as isFormLine, applied to fText lines.
	 */
	private boolean isFormText(String[] array,byte[] ucColorVal){
		// 色が同色か判定
		if(ucColorVal != null	 ){
			for( int i = 1; i< ucColorVal.length ;i++ ){
				if (ucColorVal[i] != ucColorVal[0]) {
					return false;
				}
			}
		}		
		return true;
	}
	
	/**
	 * ﾊﾟｽの区切り文字を環境から取得した区切り文字に置換する
	 * @param str　ﾊﾟｽ
	 * @return　　区切り文字置換後のﾊﾟｽ
	 */
	protected static String replacePathSeparator(String str){
		// Each backslash becomes the file.separator value; with '/' as separator, img\a.bmp
		// becomes img/a.bmp.
		StringBuilder sb = new StringBuilder();
        String sep = System.getProperty("file.separator");
        
		int length = str.length();
        
        for ( int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if ( ch == '\\' ) {
                sb.append( sep );
            }
            else {
                sb.append( ch );
            }
        }
        return sb.toString();
	}
	
    /**
     * 行データのラベル文字を取得する
     * @param strLine 行データ
     * @return　ラベル文字
     */
    private static String getLabel(String strLine){
        // The label is the text before the first space, or the whole line when it has none. A tab
        // does not end the label.
        String strLabel = strLine;
        
        int nPos = strLine.indexOf(' ');
        if(nPos >= 0){
            strLabel = strLine.substring(0, nPos);
        }
        return strLabel;
    }

	/**
	 * 指定のデータを空白(スペース、タブ)で区切る。
	 * <p>空白がダブルクォート(")で囲まれている場合
	 * はデータの一部とみなし区切りを行わない。</p>
	 * <p>ダブルクォート(") 自身を使いたい場合はダブルクォートを二つ(""）重
	 * ねて表現する。</p>
	 * @param str 変換対象データ
	 * @param tmpVector 文字列変換用オブジェクト
	 * @param sbBuffer 文字列バッファ
	 * @return 区切られたデータ
	 */
	private static String[] parseLine( String str, Vector tmpVector , StringBuffer sbBuffer){
        
        // Scans character by character. Outside quotes, a space or tab ends a non-empty token. A
        // double quote starts quote mode, which keeps spaces, and inside it a doubled quote adds
        // one quote character. The closing quote always emits the token, even when empty. So: Text
        // 1 "a b" "" gives Text, 1, a b and an empty string.
        tmpVector.clear();
        sbBuffer.setLength(0);
        
        char[] chars = str.toCharArray();
        boolean requestApp = false;
        boolean quoteMode = false;
        
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            switch (c) {            
            // A quote in the middle of an unquoted token joins the following text to it: ab"c d"
            // yields the single token abc d.
            case '\"':
                if (quoteMode) {
                    if (i + 1 < length && chars[i + 1] == '\"') {
                        i++;
                        sbBuffer.append(c);
                        requestApp = true;
                    }
                    else {
                        quoteMode = false;

                        tmpVector.addElement(sbBuffer.toString());
                        sbBuffer.setLength(0);
                        requestApp = false;
                    }
                }
                else {
                    quoteMode = true;
                }
                break;
                
            case '\t':
            case ' ':
                if(quoteMode) {
                    sbBuffer.append(c);
                    requestApp = true;
                }
                else {
                    if (sbBuffer.length() > 0) {
                        tmpVector.addElement(sbBuffer.toString());
                        sbBuffer.setLength(0);
                        requestApp = false;
                    }
                }
                break;
                
            default:
                sbBuffer.append(c);
                requestApp = true;
                break;
            }
        }
        // Flushes a final token that is not followed by whitespace or a closing quote, including
        // text after an unclosed quote.
        if (requestApp) {
            tmpVector.addElement(sbBuffer.toString());
        }
        String[] result = new String[tmpVector.size()];
        tmpVector.copyInto(result);
        return result;
        
	}
	
    /**
     * 指定のデータを空白(スペース、タブ)で区切る。
     * @param str 変換対象データ
     * @return 区切られたデータ
     */
    private static String[] parseLine2(String str){
        // Plain split on spaces and tabs with no quote handling; it is used only for color lines,
        // whose tokens are numbers.
        StringTokenizer st = new StringTokenizer(str," \t");
        String[] array = new String[st.countTokens()];
        
        int cnt = 0;
        
        while(st.hasMoreTokens()){
            array[cnt] = st.nextToken();
            cnt++;
        }
        
        return array;
    }

	/**
	 * Does nothing for an empty comment or when both markers are empty. Otherwise each span from
	 * start marker to end marker is cut from the comment and its content split on commas. With
	 * markers << and >>, 'memo <<A=1,B>> x' leaves 'memo  x' and yields A=1 and B. Keys and values
	 * are trimmed, and a key without '=' gets an empty value. Only item indexes 28 and 29 from
	 * FieldAttribute.getItemIndex are applied.
	 */
	protected void setFieldAttribute(FieldData field) {
		String comment = field.Base.strComment;
		
		if (comment.length() == 0) {
			return;
		}
		else if ("".equals(attributeStartMarker) && "".equals(attributeEndMarker)) {
			return;
		}
		
		ArrayList<String> attrList = new ArrayList<>();

		int sPos = 0;
		int ePos = 0;
		
		// The next search starts at the cut position, because the removed span no longer occupies
		// it. A start marker with no end marker after it stops the scan and stays in the comment.
		while ((sPos = comment.indexOf(this.attributeStartMarker, sPos)) >= 0) {
			ePos = comment.indexOf(this.attributeEndMarker, sPos + this.attributeStartMarker.length());
			
			if (ePos < 0) {
				break;
			}
			
			String strAttr = comment.substring(
					sPos + this.attributeStartMarker.length(), ePos);
			
			// アトリビュートは、半角カンマ(,)区切りで複数指定可能
			StringTokenizer st = new StringTokenizer(strAttr, ",");
			
			while (st.hasMoreTokens()) {
				attrList.add(st.nextToken());
			}
			
			// アトリビュート文字列をコメントから取り除く
			comment = comment.substring(0, sPos) + comment.substring(
					ePos + this.attributeEndMarker.length());
		}
		
		field.Base.strComment = comment;
		
		String[] attrArray = new String[attrList.size()];
		
		attrList.toArray(attrArray);
		
		for (int i = 0; i < attrArray.length; i++) {
			String attr  = attrArray[i];
			String key   = null;
			String value = null;
			
			int pos = attr.indexOf('=');
			
			if (pos >= 0) {
				key   = attr.substring(0, pos);
				value = attr.substring(pos + 1);
			}
			else {
				key   = attr;
				value = "";
			}
			
			key   = key.trim();
			value = value.trim();
			
			int idx = FieldAttribute.getItemIndex(key); 
			
			if (idx == 28) {
				// FFEjectフラグ
				try {
					// Values that do not parse as integers are ignored, keeping the 0 set in
					// appendFieldInfo.
					field.Base.nFFEject = (byte) Integer.parseInt(value);
				}
				catch (NumberFormatException e) {
					// 解析できなければ無視
				}
			}
			else if (idx == 29) {
				// バナー印刷フラグ
				try {
					field.Base.nBanner   = (byte) Integer.parseInt(value);
				}
				catch (NumberFormatException e) {
					// 解析できなければ無視
				}
			}
		}
	}
	
	/**
	 * Makes room for cnt more FormBox entries. When the count is 0, a new 8-slot array replaces
	 * any existing one. When count + cnt exceeds the length, capacity doubles, or becomes exactly
	 * count + cnt if doubling is still short, and the first count entries are copied over. The
	 * caller stores at index nFormBoxCnt and increments it; with 8 entries and cnt 1, the array
	 * grows to 16 slots.
	 */
	public void FormBoxAlloc4Append( int cnt ){
		if( nFormBoxCnt == 0 ){
			FormBoxes = new FormBox[8];
		}
		if( nFormBoxCnt + cnt > FormBoxes.length ){
			FormBox[] Work = FormBoxes;
			int capacity = FormBoxes.length * 2 ;
			if ( capacity < (nFormBoxCnt + cnt ) ){
				capacity = (nFormBoxCnt + cnt );
			}
			FormBoxes = new FormBox[capacity];
			System.arraycopy( Work, 0, FormBoxes, 0, nFormBoxCnt );
		}
	}
	
	/**
	 * Same growth rule with 8 initial slots; a zero nBoxCnt discards the current array.
	 */
	public void BoxDataAlloc4Append( int cnt ){
		if (nBoxCnt == 0 ) {
			Boxes = new BoxData[8];
		}
		if( nBoxCnt + cnt > Boxes.length ){
			BoxData[] Work = Boxes;
			int capacity = Boxes.length * 2 ;
			if ( capacity < (nBoxCnt + cnt ) ){
				capacity = (nBoxCnt + cnt );
			}
			Boxes = new BoxData[capacity];
			System.arraycopy( Work, 0, Boxes, 0, nBoxCnt );
		}
	}
	
	/**
	 * Lines start at 32 slots, and the 33rd append grows the array to 64.
	 */
	public void LineDataAlloc4Append(int cnt) {
		if (nLineCnt == 0 ) {
			Lines = new LineData[32];
		}
		if( nLineCnt + cnt > Lines.length ){
			LineData[] Work = Lines;
			int capacity = Lines.length * 2 ;
			if ( capacity < (nLineCnt + cnt ) ){
				capacity = (nLineCnt + cnt );
			}
			Lines = new LineData[capacity];
			System.arraycopy( Work, 0, Lines, 0, nLineCnt );
		}
	}

	/**
	 * Texts also start at 32 slots and double when full.
	 */
	public void TextDataAlloc4Append(int cnt) {
		if (nTextCnt == 0 ) {
			Texts = new TextData[32];
		}
		if( nTextCnt + cnt > Texts.length ){
			TextData[] Work = Texts;
			int capacity = Texts.length * 2 ;
			if ( capacity < (nTextCnt + cnt ) ){
				capacity = (nTextCnt + cnt );
			}
			Texts = new TextData[capacity];
			System.arraycopy( Work, 0, Texts, 0, nTextCnt );
		}
	}
	
	/**
	 * FormLines start at 32 slots.
	 */
	public void FormLineAlloc4Append( int cnt ){
		if( nFormLineCnt == 0 ){
			FormLines = new FormLine[32];
		}
		if( nFormLineCnt + cnt > FormLines.length ){
			FormLine[] Work = FormLines;
			int capacity = FormLines.length * 2 ;
			if ( capacity < (nFormLineCnt + cnt ) ){
				capacity = (nFormLineCnt + cnt );
			}
			FormLines = new FormLine[capacity];
			System.arraycopy( Work, 0, FormLines, 0, nFormLineCnt );
		}
	}
	
	/**
	 * FormTexts start at 32 slots.
	 */
	public void FormTextAlloc4Append(int cnt) {
		if( nFormTextCnt == 0 ){
			 FormTexts = new FormText[32];
		}
		if( nFormTextCnt + cnt > FormTexts.length ){
			FormText[] Work = FormTexts;
			int capacity = FormTexts.length * 2 ;
			if ( capacity < (nFormTextCnt + cnt ) ){
				capacity = (nFormTextCnt + cnt );
			}
			FormTexts = new FormText[capacity];
			System.arraycopy( Work, 0, FormTexts, 0, nFormTextCnt );
		}
	}
	
	/**
	 * SubForms start at 8 slots. Because a zero count reallocates, any existing entries are
	 * dropped when nSubFormCnt is 0.
	 */
	public void SubFormDataAlloc4Append( int cnt ){
		if( nSubFormCnt == 0 ){
			SubForms = new SubForm[8];
		}
		if( nSubFormCnt + cnt > SubForms.length ){
			SubForm[] Work = SubForms;
			int capacity = SubForms.length * 2 ;
			if ( capacity < (nSubFormCnt + cnt ) ){
				capacity = (nSubFormCnt + cnt );
			}
			SubForms = new SubForm[capacity];
			System.arraycopy( Work, 0, SubForms, 0, nSubFormCnt );
		}
	}
	
	/**
	 * Records start at 8 slots.
	 */
	public void RecordDataAlloc4Append( int cnt ){
		if( nRecordCnt == 0 ){
			Records = new RecordData[8];
		}
		if( nRecordCnt + cnt > Records.length ){
			RecordData[] Work = Records;
			int capacity = Records.length * 2 ;
			if ( capacity < (nRecordCnt + cnt ) ){
				capacity = (nRecordCnt + cnt );
			}
			Records = new RecordData[capacity];
			System.arraycopy( Work, 0, Records, 0, nRecordCnt );
		}
	}
	
	/**
	 * Form copies start at 8 slots.
	 */
	public void FormCopyInfoAlloc4Append( int cnt ){
		if( nFormCopyCnt == 0 ){
			FormCopies = new FormCopyData[8];
		}
		if( nFormCopyCnt + cnt > FormCopies.length ){
			FormCopyData[] Work = FormCopies;
			int capacity = FormCopies.length * 2 ;
			if ( capacity < (nFormCopyCnt + cnt ) ){
				capacity = (nFormCopyCnt + cnt );
			}
			FormCopies = new FormCopyData[capacity];
			System.arraycopy( Work, 0, FormCopies, 0, nFormCopyCnt );
		}
	}
	
	/**
	 * Bitmaps start at 8 slots.
	 */
	public void BitmapDataAlloc4Append(int cnt) {
		if( nBitmapCnt == 0 ){
			Bitmaps = new BmpData[8];
		}
		if( nBitmapCnt + cnt > Bitmaps.length ){
			BmpData[] Work = Bitmaps;
			int capacity = Bitmaps.length * 2 ;
			if ( capacity < (nBitmapCnt + cnt ) ){
				capacity = (nBitmapCnt + cnt );
			}
			Bitmaps = new BmpData[capacity];
			System.arraycopy( Work, 0, Bitmaps, 0, nBitmapCnt );
		}
	}
	
	/**
	 * Fields start at 64 slots, and the 65th field grows the array to 128; appendFieldInfo and
	 * appendFieldInfo4ODF both grow through here.
	 */
	public void FieldDataAlloc4Append(int cnt) {
		if( nFieldCnt == 0 ){
			Fields = new FieldData[64];
		}
		if( nFieldCnt + cnt > Fields.length ){
			FieldData[] Work = Fields;
			int capacity = Fields.length * 2 ;
			if ( capacity < (nFieldCnt + cnt ) ){
				capacity = (nFieldCnt + cnt );
			}
			Fields = new FieldData[capacity];
			System.arraycopy( Work, 0, Fields, 0, nFieldCnt );
		}
	}
	
	/**
	 * Masks start at 8 slots.
	 */
	public void MaskDataAlloc4Append( int cnt ){
		if ( nMaskCnt == 0 ){
			MaskDatas = new MaskData[8];
		}
		if( nMaskCnt + cnt > MaskDatas.length ){
			MaskData[] Work = MaskDatas;
			int capacity = MaskDatas.length * 2 ;
			if ( capacity < (nMaskCnt + cnt ) ){
				capacity = (nMaskCnt + cnt );
			}
			MaskDatas = new MaskData[capacity];
			System.arraycopy( Work, 0, MaskDatas, 0, nMaskCnt );
		}
	}
	
	/**
	 * Moves start at 8 slots.
	 */
	public void MoveDataAlloc4Append( int cnt ){
		if ( nMoveCnt == 0 ){
			MoveDatas = new MoveData[8];
		}
		if( nMoveCnt + cnt > MoveDatas.length ){
			MoveData[] Work = MoveDatas;
			int capacity = MoveDatas.length * 2 ;
			if ( capacity < (nMoveCnt + cnt ) ){
				capacity = (nMoveCnt + cnt );
			}
			MoveDatas = new MoveData[capacity];
			System.arraycopy( Work, 0, MoveDatas, 0, nMoveCnt );
		}
	}
	
	/**
	 * Move fields start at 8 slots.
	 */
	public void MFieldDataAlloc4Append( int cnt ){
		if ( nMFieldCnt == 0 ){
			MoveFields = new MoveFieldData[8];
		}
		if( ( nMFieldCnt + cnt ) > MoveFields.length ){
			MoveFieldData[] work = MoveFields;
			int cap = MoveFields.length * 2;
			if( cap < ( nMFieldCnt + cnt ) ){
				cap = ( nMFieldCnt + cnt );				
			}
			MoveFields = new MoveFieldData[cap];
			System.arraycopy( work, 0, MoveFields, 0, nMFieldCnt );
		}
	}
	
	/**
	 * PDF marks start at 8 slots.
	 */
	public void PDFMarkAlloc4Append( int cnt ){
		if ( nPDFMarkCnt == 0 ){
			PDFMarks = new PDFMarkData[8];
		}
		if( ( nPDFMarkCnt + cnt ) > PDFMarks.length ){
			PDFMarkData[] work = PDFMarks;
			int cap = PDFMarks.length * 2;
			if( cap < ( nPDFMarkCnt + cnt ) ){
				cap = ( nPDFMarkCnt + cnt );				
			}
			PDFMarks = new PDFMarkData[cap];
			System.arraycopy( work, 0, PDFMarks, 0, nPDFMarkCnt );
		}
	}
	
	/**
	 * QR codes start at 8 slots.
	 */
	public void QRCodeAlloc4Append( int cnt ){
		if ( nQRCodeCnt == 0 ){
			QRCodes = new QRCodeData[8];
		}
		if( ( nQRCodeCnt + cnt ) > QRCodes.length ){
			QRCodeData[] work = QRCodes;
			int cap = QRCodes.length * 2;
			if( cap < ( nQRCodeCnt + cnt ) ){
				cap = ( nQRCodeCnt + cnt );				
			}
			QRCodes = new QRCodeData[cap];
			System.arraycopy( work, 0, QRCodes, 0, nQRCodeCnt );
		}
	}

	/**
	 * MaxiCodes follow the same rule, written with nReq = count + nAppend.
	 */
	public void MaxiCodeAlloc4Append(int nAppend) /*! \brief マキシコード情報領域の拡張　\param nAppend 拡張数 */ {
		if (nMaxiCodeCnt == 0) {
			MaxiCodes = new MaxiCodeData[8];
		}
		int nReq = nMaxiCodeCnt + nAppend;
		if (nReq > MaxiCodes.length) {
			MaxiCodeData[] templist = MaxiCodes;
			int nUnit = MaxiCodes.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			MaxiCodes = new MaxiCodeData[nUnit];
			System.arraycopy(templist, 0, MaxiCodes, 0, nMaxiCodeCnt);
		}
	}

	/**
	 * PDF417 codes start at 8 slots.
	 */
	public void PDF417CodeAlloc4Append(int nAppend) /*! \brief PDF417コード情報領域の拡張　\param nAppend 拡張数 */{
		if (nPDF417CodeCnt == 0) {
			PDF417Codes = new PDF417Data[8];
		}
		int nReq = nPDF417CodeCnt + nAppend;
		if (nReq > PDF417Codes.length) {
			PDF417Data[] templist = PDF417Codes;
			int nUnit = PDF417Codes.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			PDF417Codes = new PDF417Data[nUnit];
			System.arraycopy(templist, 0, PDF417Codes, 0, nPDF417CodeCnt);
		}
	}

	/**
	 * DataMatrix codes start at 8 slots; nothing in the parser appends them.
	 */
	public void DataMatrixCodeAlloc4Append(int nAppend) /*! \brief DataMatrixコード情報領域の拡張　\param nAppend 拡張数 */{
		if (nDataMatrixCodeCnt == 0) {
			DataMatrixCodes = new DataMatrixData[8];
		}
		int nReq = nDataMatrixCodeCnt + nAppend;
		if (nReq > DataMatrixCodes.length) {
			DataMatrixData[] templist = DataMatrixCodes;
			int nUnit = DataMatrixCodes.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			DataMatrixCodes = new DataMatrixData[nUnit];
			System
					.arraycopy(templist, 0, DataMatrixCodes, 0,
							nDataMatrixCodeCnt);
		}
	}

	/**
	 * Polygons start at 32 slots; nPolygonCnt is not changed here.
	 */
	public void PolygonDataAlloc4Append(int nAppend) {
		if (nPolygonCnt == 0) {
			Polygons = new PolygonData[32];
		}
		int nReq = nPolygonCnt + nAppend;
		if (nReq > Polygons.length) {
			PolygonData[] templist = Polygons;
			int nUnit = Polygons.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			Polygons = new PolygonData[nUnit];
			System.arraycopy(templist, 0, Polygons, 0, nPolygonCnt);
		}
	}

	/**
	 * Arcs start at 32 slots; nArcCnt is not changed here.
	 */
	public void ArcDataAlloc4Append(int nAppend) /*! \brief 円,扇形,楕円情報領域拡張 \param nAppend 拡張数 */{
		if (nArcCnt == 0) // まだ何もない
		{
			Arcs = new ArcData[32];
		}

		int nReq = nArcCnt + nAppend;

		if (nReq > Arcs.length) { // サイズが足りないので拡張
			ArcData[] templist = Arcs;
			int nUnit = Arcs.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			Arcs = new ArcData[nUnit];
			System.arraycopy(templist, 0, Arcs, 0, nArcCnt);
		}
	}

	/**
	 * ODF用に既定値のフィールド定義を1つ追加する。
	 * @param strFieldName フィールド名
	 */
	public void appendFieldInfo4ODF(String strFieldName) {
		// Appends a field with fixed defaults for ODF, numbered nFieldCnt + 1, so the first such
		// field is number 1. Repeat count 0 gives a single buffer. Because nFlag1, nType and the
		// comment are all defaults, the suppression count, the barcode kind change and
		// setFieldAttribute leave the field as set.
		FieldDataAlloc4Append(1);
		Fields[nFieldCnt] = new FieldData(this, true);
		Fields[nFieldCnt].Base.nNo = nFieldCnt + 1;

		Fields[nFieldCnt].Base.strFieldName = strFieldName;
		Fields[nFieldCnt].Base.Attr.nKind = 1;
		Fields[nFieldCnt].Base.nKeta = 1000;
		Fields[nFieldCnt].Base.Attr.nHSizeU = 1;
		Fields[nFieldCnt].Base.Attr.nHSizeD = 1;
		Fields[nFieldCnt].Base.Attr.nWSizeU = 1;
		Fields[nFieldCnt].Base.Attr.nWSizeD = 1;
		Fields[nFieldCnt].nEndPos = 0;
		Fields[nFieldCnt].Base.Attr.nDir = 0;
		Fields[nFieldCnt].pos.nX = 0;
		Fields[nFieldCnt].pos.nY = 0;
		Fields[nFieldCnt].Base.Attr.nPoint = 108;
		Fields[nFieldCnt].Base.Attr.nBright = 0;
		Fields[nFieldCnt].Base.Attr.nBold = 0;
		Fields[nFieldCnt].Base.Attr.nItalic = 0;
		Fields[nFieldCnt].Base.Attr.nOutline = 0;
		Fields[nFieldCnt].Base.Attr.nShadow = 0;
		Fields[nFieldCnt].Base.Attr.nThreeD = 0;
		Fields[nFieldCnt].Base.nEditStyle = 0;
		Fields[nFieldCnt].Base.strEditFormula = "";
		Fields[nFieldCnt].Base.strCalcFormula = "";
		Fields[nFieldCnt].Base.strStr = "";
		Fields[nFieldCnt].Base.strCpy = "0";
		Fields[nFieldCnt].Base.nZenPitch = -1;
		Fields[nFieldCnt].Base.Attr.nRoll = 0;
		Fields[nFieldCnt].Base.nType = 0;
		Fields[nFieldCnt].nRpID = 0;
		Fields[nFieldCnt].Base.nRpID = Fields[nFieldCnt].nRpID;
		Fields[nFieldCnt].nRpCnt = 0;
		Fields[nFieldCnt].Base.nRpCnt = Fields[nFieldCnt].nRpCnt;
		Fields[nFieldCnt].nRpDir = 0;
		Fields[nFieldCnt].Base.nRpDir = Fields[nFieldCnt].nRpDir;
		Fields[nFieldCnt].nRpPitch = 0;
		Fields[nFieldCnt].Base.nRpPitch = Fields[nFieldCnt].nRpPitch;
		Fields[nFieldCnt].Base.strLnkFldName = "";
		Fields[nFieldCnt].Base.nHanZen = 0;
		Fields[nFieldCnt].MskNo = new int[0];
		Fields[nFieldCnt].Base.nRpPitchAmari = 0;
		Fields[nFieldCnt].Base.nLockFlag = 0;
		Fields[nFieldCnt].Base.Attr.nHanKind = 0;
		Fields[nFieldCnt].Base.strLinkDelim = "";
		Fields[nFieldCnt].Base.nFlag1 = 0;
		Fields[nFieldCnt].Base.nFlag2 = 0;
		Fields[nFieldCnt].Base.strRecName = "";
		Fields[nFieldCnt].Base.nFlag3 = 0;
		Fields[nFieldCnt].Base.nBuffLen = 0;
		Fields[nFieldCnt].Base.Attr.nPitchType = 0;
		Fields[nFieldCnt].Base.Attr.nPitchDot = 0;
		Fields[nFieldCnt].Base.strHdrRecName = "";
		Fields[nFieldCnt].Base.strComment = "";
		Fields[nFieldCnt].Base.nBookmarkLevel = 0;
		Fields[nFieldCnt].Base.nFFEject = 0;
		Fields[nFieldCnt].Base.nBanner = 0;

		Fields[nFieldCnt].fCopyReason = 0;
		Fields[nFieldCnt].fValid = 1;
		Fields[nFieldCnt].fOriginal = 0;
		Fields[nFieldCnt].nRecordCount = 0;
		Fields[nFieldCnt].Base.Attr.nColor = null;
		Fields[nFieldCnt].Buff = new FieldBuffer[Fields[nFieldCnt].nRpCnt + 1];
		for (int k = 0; k < Fields[nFieldCnt].nRpCnt + 1; k++)
			Fields[nFieldCnt].Buff[k] = new FieldBuffer();

		if ((Fields[nFieldCnt].Base.nFlag1 & 0x82) != 0) /* 見せ消しフィールドの計数 */
			nSupressFieldCnt++;
		if (Fields[nFieldCnt].Base.nType == 2
				&& Fields[nFieldCnt].Base.Attr.nKind == 0x10) {
			if (Fields[nFieldCnt].Base.Attr.nHSizeD == 2)
				Fields[nFieldCnt].Base.Attr.nKind = 0x14;
		}
		// 繰返し情報を基本情報へ反映
		Fields[nFieldCnt].Base.nRpID = Fields[nFieldCnt].nRpID;
		Fields[nFieldCnt].Base.nRpCnt = Fields[nFieldCnt].nRpCnt;
		Fields[nFieldCnt].Base.nRpDir = Fields[nFieldCnt].nRpDir;
		Fields[nFieldCnt].Base.nRpPitch = Fields[nFieldCnt].nRpPitch;
		setFieldAttribute(Fields[nFieldCnt]);
		nFieldCnt++;

	}

	/**
	 * ODF用に既定値のメインフォーム情報を生成し、フォーム構造を構造化する。
	 */
	public void buildStructuredFormTree4ODF() {
		// Sets a fixed page header and a tree that shares Fields and nFieldCnt without subforms,
		// in place of the parsed file.
		FormInfo = new MainForm();
		FormInfo.nSize = 2;
		FormInfo.nDir = 0;
		FormInfo.nMini = 0;
		FormInfo.nHopper = 0;
		FormInfo.nAdjustX = 0;
		FormInfo.nAdjustY = 0;
		FormInfo.nCopyCnt = 1;
		FormInfo.nPrintCnt = 1;
		FormInfo.strFormTitle = "";
		FormInfo.strFormTitleKana = "";
		FormInfo.nStackMode = 0;
		FormInfo.nZenPitch = 0;
		FormInfo.nRenLength = 0;
		FormInfo.strLinkForm = "";
		FormInfo.nPagingMode = 0;
		FormInfo.nBarDensity = 0;
		FormInfo.dFreeWidth = 0.0;
		FormInfo.dFreeHeight = 0.0;
		FormInfo.nRenWidth = 0;
		FormInfo.nBarAdjust = 0;
		FormInfo.nBarUseElement = 0;
		FormInfo.strPaperCode = "";
		// 0xFFFFFFFF is the int literal -1, so these match the -1 defaults appendPageInfo uses for
		// a missing duplex or lite mode and its fixed bin, staple, sort and punch values.
		FormInfo.nDuplexMode = 0xFFFFFFFF;
		FormInfo.nDuplexMargin = 0;
		FormInfo.strCpy = "111111111111111111111111111111";
		FormInfo.nOutputBin = 0xFFFFFFFF;
		FormInfo.nStaple = 0xFFFFFFFF;
		FormInfo.nSort = 0xFFFFFFFF;
		FormInfo.nPunch = 0xFFFFFFFF;
		FormInfo.nColorInfo = 0;
		FormInfo.nLiteMode = 0xFFFFFFFF;

		// 構造化
		FormTreeInfo = new FormTree();
		FormTreeInfo.FormInfo = FormInfo;
		FormTreeInfo.Fields = Fields;
		FormTreeInfo.nFieldCnt = nFieldCnt;
	}

	/**
	 * Groups fields by containment, using getFieldRect for each field and inclusive isInRect
	 * tests. Without subforms, the tree shares the Fields array and count. With subforms, the top
	 * level gets the fields outside every subform. Each subform gets its records by nSubFormIdx
	 * and the fields inside it but outside all its records, and each record gets the fields inside
	 * it. Empty groups leave the tree's array and count unset, and overlapping subforms can list
	 * one field twice.
	 */
	private void buildStructuredFormTree() {
		// 構造化
		FormTreeInfo = new FormTree();
		FormTreeInfo.FormInfo = FormInfo;
		if (nSubFormCnt == 0) {
			FormTreeInfo.Fields = Fields;
			FormTreeInfo.nFieldCnt = nFieldCnt;
		} else {
			ArrayList alTmp = new ArrayList();
			FieldData field;

			// どのサブフォームにも含まれないフィールド
			for (int i = 0; i < nFieldCnt; i++) {
				field = Fields[i];
				RectPoint rc = getFieldRect(field);
				boolean bFound = false;
				for (int j = 0; j < nSubFormCnt; j++) {
					SubForm subForm = SubForms[j];

					if (isInRect(rc, subForm.rcArea.left, subForm.rcArea.top,
							subForm.rcArea.right, subForm.rcArea.bottom)) {
						bFound = true;
						break;
					}
				}

				if (!bFound) {
					alTmp.add(field);
				}
			}
			// Filled only when some field lies outside every subform.
			if (alTmp.size() > 0) {
				FormTreeInfo.Fields = new FieldData[alTmp.size()];
				alTmp.toArray(FormTreeInfo.Fields);

				FormTreeInfo.nFieldCnt = FormTreeInfo.Fields.length;
			}

			// サブフォームツリー構造の構築。
			FormTreeInfo.SubForms = new SubFormTree[nSubFormCnt];
			FormTreeInfo.nSubFormCnt = nSubFormCnt;
			for (int i = 0; i < nSubFormCnt; i++) {
				SubForm subForm = SubForms[i];

				FormTreeInfo.SubForms[i] = new SubFormTree();
				FormTreeInfo.SubForms[i].SubFormInfo = subForm;

				// サブフォーム内のレコードの抽出
				ArrayList alRecord = new ArrayList();

				for (int j = 0; j < nRecordCnt; j++) {
					RecordData record = Records[j];
					// A record belongs to subform i exactly when appendRecordInfo tied it there.
					if (record.nSubFormIdx == i) {
						alRecord.add(record);
					}
				}
				int nRecordSize = alRecord.size();

				alTmp.clear();

				// サブフォーム内でどのレコードにも含まれないフィールド
				for (int j = 0; j < nFieldCnt; j++) {
					field = Fields[j];
					RectPoint rc = getFieldRect(field);
					if (isInRect(rc, subForm.rcArea.left, subForm.rcArea.top,
							subForm.rcArea.right, subForm.rcArea.bottom)) {
						RecordData record;
						boolean bFound = false;
						for (int k = 0; k < nRecordSize; k++) {
							record = (RecordData) alRecord.get(k);

							// Record areas are relative to the subform: a subform at left 100, top
							// 200 with a record from left 10 to right 50 tests x from 110 to 150.
							if (isInRect(rc, subForm.rcArea.left
									+ record.rcArea.left, subForm.rcArea.top
									+ record.rcArea.top, subForm.rcArea.left
									+ record.rcArea.right, subForm.rcArea.top
									+ record.rcArea.bottom)) {
								bFound = true;
								break;
							}
						}
						if (!bFound) {
							alTmp.add(field);
						}
					}
				}
				if (alTmp.size() > 0) {
					FormTreeInfo.SubForms[i].Fields = new FieldData[alTmp
							.size()];
					alTmp.toArray(FormTreeInfo.SubForms[i].Fields);
					FormTreeInfo.SubForms[i].nFieldCnt = FormTreeInfo.SubForms[i].Fields.length;
				}

				if (nRecordSize > 0) {
					FormTreeInfo.SubForms[i].Records = new RecordTree[nRecordSize];
					FormTreeInfo.SubForms[i].nRecordCnt = nRecordSize;
					for (int j = 0; j < nRecordSize; j++) {
						RecordData record = (RecordData) alRecord.get(j);
						FormTreeInfo.SubForms[i].Records[j] = new RecordTree();
						FormTreeInfo.SubForms[i].Records[j].RecInfo = record;

						alTmp.clear();
						// レコード内のフィールド
						for (int k = 0; k < nFieldCnt; k++) {
							field = Fields[k];
							RectPoint rc = getFieldRect(field);
							if (isInRect(rc, subForm.rcArea.left
									+ record.rcArea.left, subForm.rcArea.top
									+ record.rcArea.top, subForm.rcArea.left
									+ record.rcArea.right, subForm.rcArea.top
									+ record.rcArea.bottom)) {
								alTmp.add(field);
							}
						}
						if (alTmp.size() > 0) {
							FormTreeInfo.SubForms[i].Records[j].Fields = new FieldData[alTmp
									.size()];
							alTmp
									.toArray(FormTreeInfo.SubForms[i].Records[j].Fields);

							FormTreeInfo.SubForms[i].Records[j].nFieldCnt = FormTreeInfo.SubForms[i].Records[j].Fields.length;
						}
					}
				}
			}
		}
	}

	/**
	 * Inclusive containment: true when rc lies inside the given rectangle or on its edges.
	 */
	protected static boolean isInRect(RectPoint rc, int left, int top,
			int right, int bottom) {
		boolean bFound = false;
		if (rc.left >= left && rc.right <= right && rc.top >= top
				&& rc.bottom <= bottom) {
			bFound = true;
		}

		return bFound;
	}

	/**
	 * Horizontal fields (nDir 0) end at nEndPos on x, with height equal to the point size in
	 * pixels times nHSizeU / nHSizeD. Vertical fields end at nEndPos on y, with width equal to the
	 * point size times nWSizeU / nWSizeD. Point 108 at 400 dpi is 60 pixels, so a 2/1 ratio gives
	 * 120.
	 */
	protected RectPoint getFieldRect(FieldData field) {
		RectPoint rc = new RectPoint();

		rc.left = field.pos.nX;
		rc.top = field.pos.nY;
		if (field.Base.Attr.nDir != 0) {
			// 縦書き
			rc.bottom = field.nEndPos;
			rc.right = (int) (convertPointTo400dpi(field.Base.Attr.nPoint, 1) * ((float) field.Base.Attr.nWSizeU / field.Base.Attr.nWSizeD));
			rc.right += rc.left;
		} else {
			rc.right = field.nEndPos;
			rc.bottom = (int) (convertPointTo400dpi(field.Base.Attr.nPoint, 1) * ((float) field.Base.Attr.nHSizeU / field.Base.Attr.nHSizeD));
			rc.bottom += rc.top;
		}
		return rc;
	}

	/**
	 * ポイントを解像度 nResolution [dpi] のピクセルに変換する。
	 * 
	 * @param nPoint ポイント値
	 * @param OdfFlg 0以外なら1/720単位、0なら1/1440単位として換算する
	 * @return 計算結果
	 */
	protected int convertPointTo400dpi(int nPoint, int OdfFlg) {
		// Truncates toward zero. A non-zero OdfFlg divides by 720, otherwise the divisor is 1440;
		// at 400 dpi, point 100 gives 55 or 27.
		double dpi;
		if (OdfFlg != 0) {
			dpi = (double) nPoint * nResolution / 720; // ODF dpi換算
		} else {
			dpi = (double) nPoint * nResolution / 1440; // VF dpi換算
		}
		return (int) dpi;
	}

	/**
	 * パレットの指定インデックスの赤成分を返す。
	 * インデックスが範囲外の場合は0を返す。
	 * @param nColor パレットインデックス
	 * @return 赤成分
	 */
	public int getPaletteColorRed(int nColor) {
		// Needs PaletteRGBs built from a Color line. Indexes outside 0 to length - 1 give 0.
		if (nColor >= 0 && nColor < PaletteRGBs.length) {
			return PaletteRGBs[nColor].getRed();
		}
		return 0;
	}

	/**
	 * パレットの指定インデックスの緑成分を返す。
	 * インデックスが範囲外の場合は0を返す。
	 * @param nColor パレットインデックス
	 * @return 緑成分
	 */
	public int getPaletteColorGreen(int nColor) {
		if (nColor >= 0 && nColor < PaletteRGBs.length) {
			return PaletteRGBs[nColor].getGreen();
		}
		return 0;
	}

	/**
	 * パレットの指定インデックスの青成分を返す。
	 * インデックスが範囲外の場合は0を返す。
	 * @param nColor パレットインデックス
	 * @return 青成分
	 */
	public int getPaletteColorBlue(int nColor) {
		if (nColor >= 0 && nColor < PaletteRGBs.length) {
			return PaletteRGBs[nColor].getBlue();
		}
		return 0;
	}

	/**
	 * Flag conversions: true becomes 1, and any non-zero byte counts as true.
	 */
	static final byte evalBooleanToByte(boolean nVal) {
		return (byte) (nVal?1:0);
	}

	static final boolean evalByteToBoolean(byte nVal) {
		return nVal != 0;
	}

	/**
	 * Uses nArg1 as the field number and nArg2 as bMigration, with no form-copy page (-1) and no
	 * attribute formula manager.
	 */
	public int[] getFieldBoundingRect(int[] rect, int nArg1, int nArg2) {
		return getFieldBoundingRect(rect, nArg1, nArg2, -1, null);
	}

	/**
	 * フィールド領域矩形を取得します
	 * @param WakuPos 項目位置
	 * @param nFieldNo フィールド番号
	 * @param bMigration 非編集項目からもチェックするかどうか
	 * @param nFrmNo フォーム番号
	 * @param amgrAttrFormula 属性式管理クラス
	 * @return int[12] = { 左辺・上辺・右辺・下辺の内側座標、
	 * 					左枠・上枠・右枠・下枠の座標、
	 * 					角のビット、角の丸め半径、角の種類、レイヤ番号 }
	 */
	public int[] getFieldBoundingRect(int WakuPos[], int nFieldNo, int bMigration, int nFrmNo, AttrFormulaManager amgrAttrFormula)
	{
		// Finds the nearest ruled frame around the rectangle in WakuPos[0..3]. For each side, it
		// keeps the closest qualifying line or box edge on or outside that side, from Lines,
		// FormLines, Boxes and FormBoxes, with every repeat expanded. If all four sides are found,
		// it then collects rounded corners of boxes whose corners sit exactly on those sides.
		int retWakuPos[] = new int[12];	// 結果

		int OutX1, OutY1, OutX2, OutY2;

		OutX1 = WakuPos[0];
		OutY1 = WakuPos[1];
		OutX2 = WakuPos[2];
		OutY2 = WakuPos[3];

		// Sentinels: -1 for left and top, 29999 for right and bottom. They remain when no edge
		// qualifies, and they also gate the corner search.
		int defaultMax = 29999;	// 基本枠の周辺の初期最大幅
		int ObjX1 = -1, ObjY1 = -1, ObjX2 = defaultMax, ObjY2 = defaultMax;	// 指定枠より大きなデフォルト枠の周辺をオブジェクト枠のデフォルトにする
		// Widths of the chosen edges: 1 is top, 2 left, 3 bottom and 4 right; they stay 0 for
		// missing sides.
		int nObjLineWidth1 = 0, nObjLineWidth2 = 0, nObjLineWidth3 = 0, nObjLineWidth4 = 0;
		int nObjLayerNumber = -1;		// 決定したデータのレイヤ番号
		boolean b;
		// 指定フィールドの枠
		if(nFieldNo >= 0){
			// With a field number, the target is shifted back by the page's nAdjustX and nAdjustY
			// before any comparison.
			OutX1 -= FormInfo.nAdjustX;
			OutX2 -= FormInfo.nAdjustX;
			OutY1 -= FormInfo.nAdjustY;
			OutY2 -= FormInfo.nAdjustY;
		}
		
		///////////////////////////////////////////////////////////////
		// 直線
		///////////////////////////////////////////////////////////////
		int nLineCntLoop = (nFrmNo < 0) ? nLineCnt : nFormCountsLine[nFrmNo];
		// An nFrmNo of 0 or more switches from the main tables to that page's FrmCpy arrays and
		// counts.
		LineData lines[] = (nFrmNo < 0) ? Lines : FrmCpyLines[nFrmNo];
		for(int i = 0; i < nLineCntLoop; i++)
		{
			LineData Work = lines[i];
			
			// 代表枠
			LineData repOrgWork = (LineData)ItemData.getRepOrg(Work);
			
			if(Work.fValid == 0){	/* 無効データ */
				continue;
			}
			// 指定された入力項目番号のエリアのみ使用
			if(nFieldNo >= 0)
			{
				// The copy-sign character at index nFieldNo must not be '0', so the sign must be
				// longer than nFieldNo.
				if(Work.Base.strCpy.charAt(nFieldNo) == '0')	continue;
			}
			// 種別0以外は bMigration 指定時のみ使用
			if(nFieldNo >= 0)
			{
				// Items of non-zero kind count only when bMigration is set; with no field number,
				// both filters are off.
				if(Work.Base.Attr.nKind != 0 && bMigration == 0)	continue;
			}
			
			///////////////////////////////
			// 繰り返し展開
			///////////////////////////////
			int nRpCntLoop = (Work.nRpCnt <= 0) ? 1 : Work.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
			// Items with nRpCnt above 0 are tested once per repeat; others are tested once at
			// their own position.
			for(int j = 0; j < nRpCntLoop; j++){
				
				// 繰り返し座標
				int nOffsetX = (Work.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j) : 0;
				int nOffsetY = (Work.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j);
				int SX1 = Work.Start.nX + nOffsetX;
				int SY1 = Work.Start.nY + nOffsetY;
				int EX2 = Work.End.nX + nOffsetX;
				int EY2 = Work.End.nY + nOffsetY;

				// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
				if(Work.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
					// 代表枠をセット
					if(repOrgWork != null){
						Work = repOrgWork;
					}
					// With attribute formulas in repeats, repeat j is read from the converted copy
					// in the representative item's original.convertedArray. That copy's
					// coordinates replace the offset ones.
					Work = (LineData)Work.original.convertedArray[j];
					SX1 = Work.Start.nX;
					SY1 = Work.Start.nY;
					EX2 = Work.End.nX;
					EY2 = Work.End.nY;
				}

				// 属性式によるサイズの変更
				if(this.hasAttrFormula() && amgrAttrFormula != null){
					int z = 0;
					try{
						if(Work.nRpCnt > 0){
							z = j + 1;
						}
						// The manager may return overriding coordinates. On an exception, the
						// message is logged with the page, the 1-based item index and the 1-based
						// repeat (0 without repeats), and the current coordinates are kept.
						int clone[] = amgrAttrFormula.getIdentifyCur4FieldBounds(Work);
						if(clone != null){
							SX1 = clone[0];
							SY1 = clone[1];
							EX2 = clone[2];
							EY2 = clone[3];
						}
					}catch(Exception e){
						amgrAttrFormula.outLog("***** Exception occured. (at getIdentifyCur4FieldBounds(Lines[{1}][{2}][{3}])) describe=[{0}]"
								, 1, new Object[]{ AttrFormulaManager.outException(e), new Integer(nFrmNo), new Integer(i+1), new Integer(z)});
					}
				}
				
				// A vertical line qualifies when it is at least as long as the target is tall,
				// lies on or outside the left or right side, and overlaps the target vertically.
				// On the left the largest x wins; on the right the smallest. With a target from x
				// 100 to 200 and lines at 80 and 95, ObjX1 becomes 95.
				if(SX1 == EX2)		// バーチカルライン
				{
					int nLinLen = (EY2 - SY1);
					// 指定枠より長く指定枠に重なっているライン
					if(Math.abs(nLinLen) >= Math.abs(OutY2 - OutY1)
						&& (SX1 <= OutX1 || SX1 >= OutX2)
						&& SY1 < OutY2 && EY2 > OutY1)
					{
						// 枠の外からチェック
						if(SX1 <= OutX1)
						{
							// The comparison is strict here, as on the right, so when two items
							// share a coordinate, the first one seen keeps the side and its width.
							if(SX1 > ObjX1){
								nObjLayerNumber = Work.layerNumber;
								ObjX1 = SX1;
								nObjLineWidth2 = Work.getWidth();
							}
						} else if(EX2 >= OutX2)
						{
							if(EX2 < ObjX2){
								nObjLayerNumber = Work.layerNumber;
								ObjX2 = EX2;
								nObjLineWidth4 = Work.getWidth();
							}
						}
					}
				} else if(SY1 == EY2)
				{
					// Horizontal lines follow the same rule on the y axis for the top and bottom
					// sides.
					int nLinLen = (EX2 - SX1);
					if(Math.abs(nLinLen) >= Math.abs(OutX2 - OutX1)
							&& (SY1 <= OutY1 || SY1 >= OutY2)
							&& SX1 < OutX2 && EX2 > OutX1)
					{
						if(SY1 <= OutY1)
						{
							if(SY1 > ObjY1){
								nObjLayerNumber = Work.layerNumber;
								ObjY1 = SY1;
								nObjLineWidth1 = Work.getWidth();
							}
						} else if(EY2 >= OutY2)
						{
							if(EY2 < ObjY2){
								nObjLayerNumber = Work.layerNumber;
								ObjY2 = EY2;
								nObjLineWidth3 = Work.getWidth();
							}
						}
					}
				}
			}	// 繰り返しループ
		}	// 線のループ

		// 定型線のループ
		FormLine FormLine = null;
		// Form lines use the same tests without validity, copy-sign or attribute-formula checks,
		// and always come from FormLines whatever nFrmNo is.
		for(int i = 0; i < nFormLineCnt; i++)
		{
			FormLine = FormLines[i];
			
			// 代表枠
			FormLine repOrgFormLine = (FormLine)ItemData.getRepOrg(FormLine);
			
			// 種別0以外は bMigration 指定時のみ使用
			if(nFieldNo >= 0)
			{
				if(FormLine.Attr.nKind != 0 && bMigration == 0)	continue;
			}

			///////////////////////////////
			// 繰り返し展開
			///////////////////////////////
			int nRpCntLoop = (FormLine.nRpCnt <= 0) ? 1 : FormLine.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
			for(int j = 0; j < nRpCntLoop; j++){
				
				// 繰り返し座標
				int nOffsetX = (FormLine.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(FormLine.nRpPitch, FormLine.nRpPitchAmari, j) : 0;
				int nOffsetY = (FormLine.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(FormLine.nRpPitch, FormLine.nRpPitchAmari, j);
				int SX1 = FormLine.Start.nX + nOffsetX;
				int SY1 = FormLine.Start.nY + nOffsetY;
				int EX2 = FormLine.End.nX + nOffsetX;
				int EY2 = FormLine.End.nY + nOffsetY;

				// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
				if(FormLine.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
					// 代表枠をセット
					if(repOrgFormLine != null){
						FormLine = repOrgFormLine;
					}
					FormLine = (FormLine)FormLine.original.convertedArray[j];
					SX1 = FormLine.Start.nX;
					SY1 = FormLine.Start.nY;
					EX2 = FormLine.End.nX;
					EY2 = FormLine.End.nY;
				}

				if(SX1 == EX2)		// バーチカルライン
				{
					int nLinLen = (EY2 - SY1);
					// 指定枠より長く指定枠に重なっているライン
					if(Math.abs(nLinLen) >= Math.abs(OutY2 - OutY1)
						&& (SX1 <= OutX1 || SX1 >= OutX2)
						&& SY1 < OutY2 && EY2 > OutY1)
					{
						// 枠の外からチェック
						if(SX1 <= OutX1)
						{
							if(SX1 > ObjX1){
								nObjLayerNumber = FormLine.layerNumber;
								ObjX1 = SX1;
								nObjLineWidth2 = FormLine.getWidth();
							}
						} else if(EX2 >= OutX2)
						{
							if(EX2 < ObjX2){
								nObjLayerNumber = FormLine.layerNumber;
								ObjX2 = EX2;
								nObjLineWidth4 = FormLine.getWidth();
							}
						}
					}
				} else if(SY1 == EY2)
				{
					int nLinLen = (EX2 - SX1);
					if(Math.abs(nLinLen) >= Math.abs(OutX2 - OutX1)
							&& (SY1 <= OutY1 || SY1 >= OutY2)
							&& SX1 < OutX2 && EX2 > OutX1)
					{
						if(SY1 <= OutY1)
						{
							if(SY1 > ObjY1){
								nObjLayerNumber = FormLine.layerNumber;
								ObjY1 = SY1;
								nObjLineWidth1 = FormLine.getWidth();
							}
						} else if(EY2 >= OutY2)
						{
							if(EY2 < ObjY2){
								nObjLayerNumber = FormLine.layerNumber;
								ObjY2 = EY2;
								nObjLineWidth3 = FormLine.getWidth();
							}
						}
					}
				}
			}	// 繰り返しループ
		}

		// 定型枠のループ
		int nFormLineCount = (nFrmNo < 0) ? nBoxCnt : nFormCountsBox[nFrmNo];	// 種別ごとに有効枠件数
		// Both vertical and both horizontal edges of each box are offered as candidates, so a box
		// around the target can supply all four sides. Box overlap tests are inclusive, unlike the
		// strict ones used for lines.
		BoxData[] boxData = (nFrmNo < 0) ? Boxes : FrmCpyBoxes[nFrmNo];
		for(int i = 0; i < nFormLineCount; i++){
			BoxData Work = boxData[i];

			// 代表枠
			BoxData repOrgWork = (BoxData)ItemData.getRepOrg(Work);
			
			if(Work.fValid == 0){	/* 無効データ */
				continue;
			}
			if(nFieldNo >= 0)
			{
				if(Work.Base.strCpy.charAt(nFieldNo) == '0')	continue;
			}
			if(nFieldNo >= 0)
			{
				if(Work.Base.Attr.nKind != 0 && bMigration == 0)	continue;
			}
			// Boxes without an outline are skipped.
			if(Work.Base.Attr.fOutline == 0){	// 枠線なしは除外
				continue;
			}
			// Non-legacy boxes that are hidden or rotated (Extend.direction not 0) are left out;
			// legacy-compatible boxes are kept either way.
			if(Work.isOldStyleCompatible() == false && (Work.visible == false || Work.Extend.direction != 0)){	// 非表示中、または回転中の枠は無視
				continue;
			}

			///////////////////////////////
			// 繰り返し展開
			///////////////////////////////
			int nRpCntLoop = (Work.nRpCnt <= 0) ? 1 : Work.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
			for(int j = 0; j < nRpCntLoop; j++){
	
				// 繰り返し座標
				int nOffsetX = (Work.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j) : 0;
				int nOffsetY = (Work.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j);
				int SX1 = Work.Start.nX + nOffsetX;
				int SY1 = Work.Start.nY + nOffsetY;
				int EX2 = Work.End.nX + nOffsetX;
				int EY2 = Work.End.nY + nOffsetY;
	
				// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
				if(Work.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
					// 代表枠をセット
					if(repOrgWork != null){
						Work = repOrgWork;
					}
					
					Work = (BoxData)Work.original.convertedArray[j];
					SX1 = Work.Start.nX;
					SY1 = Work.Start.nY;
					EX2 = Work.End.nX;
					EY2 = Work.End.nY;
				}
	
				// 属性式によるサイズの変更
				if(this.hasAttrFormula() && amgrAttrFormula != null){
					int z = 0;
					try{
						if(Work.nRpCnt > 0){
							z = j + 1;
						}
						int clone[] = amgrAttrFormula.getIdentifyCur4FieldBounds(Work);
						if(clone != null){
							SX1 = clone[0];
							SY1 = clone[1];
							EX2 = clone[2];
							EY2 = clone[3];
						}
					}catch(Exception e){
						amgrAttrFormula.outLog("***** Exception occured. (at getIdentifyCur4FieldBounds(Boxes[{1}][{2}][{3}])) describe=[{0}]"
								, 1, new Object[]{ AttrFormulaManager.outException(e), new Integer(nFrmNo), new Integer(i+1), new Integer(z)});
					}
				}
				
				///////////////////////////////////
				// まずバーチカルラインから
				///////////////////////////////////
				int nLinLen = (EY2 - SY1);
				// 枠が指定枠の高さ以上で指定枠に重なっているかどうか
				b = (Math.abs(nLinLen) >= Math.abs(OutY2 - OutY1) && SY1 <= OutY2 && EY2 >= OutY1);
				// 枠の外からチェック
				if(b)
				{
					// 枠左辺
					if(SX1 <= OutX1)
					{
						// SX1 and EX2 are each tested against the left and right sides on their
						// own: a box from x 90 to 210 around a target from 100 to 200 gives left
						// 90 and right 210.
						if(SX1 > ObjX1){
							nObjLayerNumber = Work.layerNumber;
							ObjX1 = SX1;
							nObjLineWidth2 = Work.getWidth();
						}
					// 枠右辺
					} else if(SX1 >= OutX2)
					{
						if(SX1 < ObjX2){
							nObjLayerNumber = Work.layerNumber;
							ObjX2 = SX1;
							nObjLineWidth4 = Work.getWidth();
						}
					}
					// 枠左辺
					if(EX2 <= OutX1)
					{
						if(EX2 > ObjX1){
							nObjLayerNumber = Work.layerNumber;
							ObjX1 = EX2;
							nObjLineWidth2 = Work.getWidth();
						}
					// 枠右辺
					} else if(EX2 >= OutX2)
					{
						if(EX2 < ObjX2){
							nObjLayerNumber = Work.layerNumber;
							ObjX2 = EX2;
							nObjLineWidth4 = Work.getWidth();
						}
					}
				}
	
				///////////////////////////////////
				// 次に水平ラインから
				///////////////////////////////////
				nLinLen = (EX2 - SX1);
				// 枠が指定枠の幅以上で指定枠に重なっているかどうか
				b = (Math.abs(nLinLen) >= Math.abs(OutX2 - OutX1) && SX1 <= OutX2 && EX2 >= OutX1);
				// 枠の外からチェック
				if(b)
				{
					// 枠上辺
					if(SY1 <= OutY1)
					{
						// Horizontal edges are tested the same way, with the box width compared to
						// the target width.
						if(SY1 > ObjY1){
							nObjLayerNumber = Work.layerNumber;
							ObjY1 = SY1;
							nObjLineWidth1 = Work.getWidth();
						}
					// 枠下辺
					} else if(SY1 >= OutY2)
					{
						if(SY1 < ObjY2){
							nObjLayerNumber = Work.layerNumber;
							ObjY2 = SY1;
							nObjLineWidth3 = Work.getWidth();
						}
					}
					// 枠上辺
					if(EY2 <= OutY1)
					{
						if(EY2 > ObjY1){
							nObjLayerNumber = Work.layerNumber;
							ObjY1 = EY2;
							nObjLineWidth1 = Work.getWidth();
						}
					// 枠下辺
					} else if(EY2 >= OutY2)
					{
						if(EY2 < ObjY2){
							nObjLayerNumber = Work.layerNumber;
							ObjY2 = EY2;
							nObjLineWidth3 = Work.getWidth();
						}
					}
				}
			}	// 繰り返しループ
		}

		// 定型枠のループ (レガシー)
		FormBox FormBox = null;
		// Legacy form boxes use the same edge rules without validity, copy-sign or
		// attribute-formula checks, and ignore nFrmNo.
		for(int i = 0; i < nFormBoxCnt; i++)
		{
			FormBox = FormBoxes[i];

			// 代表枠
			FormBox repOrgFormBox = (FormBox)ItemData.getRepOrg(FormBox);
			
			if(nFieldNo >= 0)
			{
				if(FormBox.Attr.nKind != 0 && bMigration == 0)	continue;
			}
			if(FormBox.Attr.fOutline == 0){	// 枠線なしは除外
				continue;
			}
			if(FormBox.isOldStyleCompatible() == false && (FormBox.visible == false || FormBox.Extend.direction != 0)){	// 非表示中、または回転中の枠は無視
				continue;
			}

			///////////////////////////////
			// 繰り返し展開
			///////////////////////////////
			int nRpCntLoop = (FormBox.nRpCnt <= 0) ? 1 : FormBox.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
			for(int j = 0; j < nRpCntLoop; j++){
	
				// 繰り返し座標
				int nOffsetX = (FormBox.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(FormBox.nRpPitch, FormBox.nRpPitchAmari, j) : 0;
				int nOffsetY = (FormBox.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(FormBox.nRpPitch, FormBox.nRpPitchAmari, j);
				int SX1 = FormBox.Start.nX + nOffsetX;
				int SY1 = FormBox.Start.nY + nOffsetY;
				int EX2 = FormBox.End.nX + nOffsetX;
				int EY2 = FormBox.End.nY + nOffsetY;
	
				// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
				if(FormBox.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
					// 代表枠をセット
					if(repOrgFormBox != null){
						FormBox = repOrgFormBox;
					}
					
					FormBox = (FormBox)FormBox.original.convertedArray[j];
					SX1 = FormBox.Start.nX;
					SY1 = FormBox.Start.nY;
					EX2 = FormBox.End.nX;
					EY2 = FormBox.End.nY;
				}
	
				///////////////////////////////////
				// まずバーチカルラインから
				///////////////////////////////////
				int nLinLen = (EY2 - SY1);
				// 枠が指定枠の高さ以上で指定枠に重なっているかどうか
				b = (Math.abs(nLinLen) >= Math.abs(OutY2 - OutY1) && SY1 <= OutY2 && EY2 >= OutY1);
				// 枠の外からチェック
				if(b)
				{
					// 枠左辺
					if(SX1 <= OutX1)
					{
						if(SX1 > ObjX1){
							nObjLayerNumber = FormBox.layerNumber;
							ObjX1 = SX1;
							nObjLineWidth2 = FormBox.getWidth();
						}
					// 枠右辺
					} else if(SX1 >= OutX2)
					{
						if(SX1 < ObjX2){
							nObjLayerNumber = FormBox.layerNumber;
							ObjX2 = SX1;
							nObjLineWidth4 = FormBox.getWidth();
						}
					}
					// 枠左辺
					if(EX2 <= OutX1)
					{
						if(EX2 > ObjX1){
							nObjLayerNumber = FormBox.layerNumber;
							ObjX1 = EX2;
							nObjLineWidth2 = FormBox.getWidth();
						}
					// 枠右辺
					} else if(EX2 >= OutX2)
					{
						if(EX2 < ObjX2){
							nObjLayerNumber = FormBox.layerNumber;
							ObjX2 = EX2;
							nObjLineWidth4 = FormBox.getWidth();
						}
					}
				}
	
				///////////////////////////////////
				// 次に水平ラインから
				///////////////////////////////////
				nLinLen = (EX2 - SX1);
				// 枠が指定枠の幅以上で指定枠に重なっているかどうか
				b = (Math.abs(nLinLen) >= Math.abs(OutX2 - OutX1) && SX1 <= OutX2 && EX2 >= OutX1);
				// 枠の外からチェック
				if(b)
				{
					// 枠上辺
					if(SY1 <= OutY1)
					{
						if(SY1 > ObjY1){
							nObjLayerNumber = FormBox.layerNumber;
							ObjY1 = SY1;
							nObjLineWidth1 = FormBox.getWidth();
						}
					// 枠下辺
					} else if(SY1 >= OutY2)
					{
						if(SY1 < ObjY2){
							nObjLayerNumber = FormBox.layerNumber;
							ObjY2 = SY1;
							nObjLineWidth3 = FormBox.getWidth();
						}
					}
					// 枠上辺
					if(EY2 <= OutY1)
					{
						if(EY2 > ObjY1){
							nObjLayerNumber = FormBox.layerNumber;
							ObjY1 = EY2;
							nObjLineWidth1 = FormBox.getWidth();
						}
					// 枠下辺
					} else if(EY2 >= OutY2)
					{
						if(EY2 < ObjY2){
							nObjLayerNumber = FormBox.layerNumber;
							ObjY2 = EY2;
							nObjLineWidth3 = FormBox.getWidth();
						}
					}
				}
			}	// 繰り返しループ
		}
		
		// 角
		int retobjectCorner = 0;	// 返→ 定形情報の角 (1:左上, 2:右上, 4:左下, 8:右下)
		int retCornerR = 0;			// 返 → 角の丸め半径
		int retCornerT = 0;			// 返 → 角の種類
		// 四辺がすべて見つかった場合のみ角をチェック
		if(ObjX1 != -1 && ObjY1 != -1 && ObjX2 != defaultMax && ObjY2 != defaultMax){
			// A box sets corner bit 1, 2, 4 or 8 when its start or end coordinates equal the
			// chosen sides exactly at that corner and its fCorner has the same bit. Its repeat
			// loop stops at the first repeat that gives any bit.
			int objectCorner = 0;	// １つの指定枠の角のデータ
			nFormLineCount = (nFrmNo < 0) ? nBoxCnt : nFormCountsBox[nFrmNo];	// 種別ごとに有効枠件数
			boxData = (nFrmNo < 0) ? Boxes : FrmCpyBoxes[nFrmNo];
			for(int i = 0; i < nFormLineCount; i++){	// 定型枠のループ
				objectCorner = 0;
				BoxData Work = boxData[i];

				// 代表枠
				BoxData repOrgWork = (BoxData)ItemData.getRepOrg(Work);
				
				if(Work.fValid == 0){	// 無効データ
					continue;
				}
				if(nFieldNo >= 0){
					if(Work.Base.strCpy.charAt(nFieldNo) == '0'){
						continue;
					}
				}
				if(nFieldNo >= 0){
					if(Work.Base.Attr.nKind != 0 && bMigration == 0){
						continue;
					}
				}
				if(Work.Base.Attr.fOutline == 0){	// 枠線なしは除外
					continue;
				}

				///////////////////////////////
				// 繰り返し展開
				///////////////////////////////
				int nRpCntLoop = (Work.nRpCnt <= 0) ? 1 : Work.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
				for(int j = 0; j < nRpCntLoop; j++){
		
					// 繰り返し座標
					int nOffsetX = (Work.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j) : 0;
					int nOffsetY = (Work.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j);
					int SX1 = Work.Start.nX + nOffsetX;
					int SY1 = Work.Start.nY + nOffsetY;
					int EX2 = Work.End.nX + nOffsetX;
					int EY2 = Work.End.nY + nOffsetY;
		
					// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
					if(Work.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
						// 代表枠をセット
						if(repOrgWork != null){
							Work = repOrgWork;
						}
						Work = (BoxData)Work.original.convertedArray[j];
						SX1 = Work.Start.nX;
						SY1 = Work.Start.nY;
						EX2 = Work.End.nX;
						EY2 = Work.End.nY;
					}
		
					// 属性式によるサイズの変更
					if(this.hasAttrFormula() && amgrAttrFormula != null){
						int z = 0;
						try{
							if(Work.nRpCnt > 0){
								z = j + 1;
							}
							int clone[] = amgrAttrFormula.getIdentifyCur4FieldBounds(Work);
							if(clone != null){
								SX1 = clone[0];
								SY1 = clone[1];
								EX2 = clone[2];
								EY2 = clone[3];
							}
						}catch(Exception e){
							amgrAttrFormula.outLog("***** Exception occured. (at getIdentifyCur4FieldBounds(Boxes[{1}][{2}][{3}] for corner)) describe=[{0}]"
									, 1, new Object[]{ AttrFormulaManager.outException(e), new Integer(nFrmNo), new Integer(i+1), new Integer(z)});
						}
					}
	
					if(Math.abs(ObjY1 - SY1) == 0 && Math.abs(ObjX1 - SX1) == 0){	// LU
						if((Work.Base.Attr.fCorner & 1) != 0){	// 丸角指定あり
							objectCorner |= 1;
						}
					}
					if(Math.abs(ObjY1 - SY1) == 0 && Math.abs(ObjX2 - EX2) == 0){	// RU
						if((Work.Base.Attr.fCorner & 2) != 0){	// 丸角指定あり
							objectCorner |= 2;
						}
					}
					if(Math.abs(ObjY2 - EY2) == 0 && Math.abs(ObjX1 - SX1) == 0){	// LL
						if((Work.Base.Attr.fCorner & 4) != 0){	// 丸角指定あり
							objectCorner |= 4;
						}
					}
					if(Math.abs(ObjY2 - EY2) == 0 && Math.abs(ObjX2 - EX2) == 0){	// RD
						if((Work.Base.Attr.fCorner & 8) != 0){	// 丸角指定あり
							objectCorner |= 8;
						}
					}
					// 有効な角があったら繰り返しループを終了
					if(objectCorner != 0){
						break;
					}
				}	// 繰り返しループ
				
				// ループ内で有効な角があったら格納
				if(objectCorner != 0){
					// Bits from every matching box are ORed together. The largest nRadius wins
					// together with its nCornerKind, and an Extend cornerType above 2 overrides
					// the kind.
					retobjectCorner |= objectCorner;	// 角を加える
					if(retCornerR < Work.Base.Attr.nRadius){
						retCornerR = Work.Base.Attr.nRadius;
						retCornerT = Work.Base.Attr.nCornerKind;	// データの代表としてセット
					}
					
					// 角の種類が 2 より大きければ上書き
					if(Work.Extend != null && Work.Extend.cornerType > 2){
						retCornerT = Work.Extend.cornerType;
					}
				}
				
			}	// 定型枠のループ
	
			// Legacy form boxes add corners by the same rule.
			for(int i = 0; i < nFormBoxCnt; i++){	// 定型枠のループ (レガシー)
				objectCorner = 0;
				FormBox = FormBoxes[i];

				// 代表枠
				FormBox repOrgFormBox = (FormBox)ItemData.getRepOrg(FormBox);
				
				if(FormBox.Attr.nKind != 0 && bMigration == 0){
					continue;
				}
				if(FormBox.Attr.fOutline == 0){	// 枠線なしは除外
					continue;
				}
				
				///////////////////////////////
				// 繰り返し展開
				///////////////////////////////
				int nRpCntLoop = (FormBox.nRpCnt <= 0) ? 1 : FormBox.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
				for(int j = 0; j < nRpCntLoop; j++){
		
					// 繰り返し座標
					int nOffsetX = (FormBox.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(FormBox.nRpPitch, FormBox.nRpPitchAmari, j) : 0;
					int nOffsetY = (FormBox.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(FormBox.nRpPitch, FormBox.nRpPitchAmari, j);
					int SX1 = FormBox.Start.nX + nOffsetX;
					int SY1 = FormBox.Start.nY + nOffsetY;
					int EX2 = FormBox.End.nX + nOffsetX;
					int EY2 = FormBox.End.nY + nOffsetY;
		
					// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
					if(FormBox.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
						// 代表枠をセット
						if(repOrgFormBox != null){
							FormBox = repOrgFormBox;
						}
						FormBox = (FormBox)FormBox.original.convertedArray[j];
						SX1 = FormBox.Start.nX;
						SY1 = FormBox.Start.nY;
						EX2 = FormBox.End.nX;
						EY2 = FormBox.End.nY;
					}
	
					if(Math.abs(ObjY1 - SY1) == 0 && Math.abs(ObjX1 - SX1) == 0){	// LU
						if((FormBox.Attr.fCorner & 1) != 0){	// 丸角指定あり
							objectCorner |= 1;
						}
					}
					if(Math.abs(ObjY1 - SY1) == 0 && Math.abs(ObjX2 - EX2) == 0){	// RU
						if((FormBox.Attr.fCorner & 2) != 0){	// 丸角指定あり
							objectCorner |= 2;
						}
					}
					if(Math.abs(ObjY2 - EY2) == 0 && Math.abs(ObjX1 - SX1) == 0){	// LL
						if((FormBox.Attr.fCorner & 4) != 0){	// 丸角指定あり
							objectCorner |= 4;
						}
					}
					if(Math.abs(ObjY2 - EY2) == 0 && Math.abs(ObjX2 - EX2) == 0){	// RD
						if((FormBox.Attr.fCorner & 8) != 0){	// 丸角指定あり
							objectCorner |= 8;
						}
					}
					// 有効な角があったら繰り返しループを終了
					if(objectCorner != 0){
						break;
					}
				}	// 繰り返しループ
				
				// ループ内で有効な角があったら格納
				if(objectCorner != 0){
					retobjectCorner |= objectCorner;	// 角を加える
					if(retCornerR < FormBox.Attr.nRadius){
						retCornerR = FormBox.Attr.nRadius;
						retCornerT = FormBox.Attr.nCornerKind;	// データの代表としてセット
					}
					
					// 角の種類が 2 より大きければ上書き
					if(FormBox.Extend != null && FormBox.Extend.cornerType > 2){
						retCornerT = FormBox.Extend.cornerType;
					}
				}
				
			}	// 定型枠のループ (レガシー)
		}
		
		// 角がある場合、その角の二辺が同じ定型線幅ならば丸め補正
		if((retobjectCorner & 1) != 0
				&& nObjLineWidth1 == nObjLineWidth2)
		{
			// 補正
			retCornerR = reviseCornerRadius(retCornerT, retCornerR, nObjLineWidth1);
		}else if((retobjectCorner & 2) != 0
				&& nObjLineWidth1 == nObjLineWidth4)
		{
			// 補正
			retCornerR = reviseCornerRadius(retCornerT, retCornerR, nObjLineWidth4);
		}else if((retobjectCorner & 4) != 0
				&& nObjLineWidth2 == nObjLineWidth3)
		{
			// 補正
			retCornerR = reviseCornerRadius(retCornerT, retCornerR, nObjLineWidth2);
		}else if((retobjectCorner & 8) != 0
				&& nObjLineWidth3 == nObjLineWidth4)
		{
			// 補正
			retCornerR = reviseCornerRadius(retCornerT, retCornerR, nObjLineWidth4);
		}

		// 定型情報にセット
		retWakuPos[0] = ObjX1 + (nObjLineWidth2 == 1 ? nObjLineWidth2 : nObjLineWidth2 / 2 + 1);
		// Inner coordinates step in from each side by 1 for a width-1 edge and by width / 2 + 1
		// otherwise, so a left edge at 100 with width 4 gives 103. A missing side has width 0 and
		// still moves by 1, giving 0 or 29998.
		retWakuPos[1] = ObjY1 + (nObjLineWidth1 == 1 ? nObjLineWidth1 : nObjLineWidth1 / 2 + 1);
		retWakuPos[2] = ObjX2 - (nObjLineWidth4 == 1 ? nObjLineWidth4 : nObjLineWidth4 / 2 + 1);
		retWakuPos[3] = ObjY2 - (nObjLineWidth3 == 1 ? nObjLineWidth3 : nObjLineWidth3 / 2 + 1);
		retWakuPos[4] = ObjX1;
		retWakuPos[5] = ObjY1;
		retWakuPos[6] = ObjX2;
		retWakuPos[7] = ObjY2;
		retWakuPos[8] = retobjectCorner;
		retWakuPos[9] = retCornerR;
		retWakuPos[10] = retCornerT;
		// Layer of the last item that changed any side, or -1 if none did.
		retWakuPos[11] = nObjLayerNumber;	// 最後に採用したレイヤ番号
		
		return retWakuPos;
	}

  /**
   * Shrinks the corner radius by the edge inset. Kinds 0 and 1 subtract the full inset; kind 3
   * subtracts the inset times 1/sqrt(2), truncated; other kinds keep the radius; results below 0
   * become 0. getFieldBoundingRect applies this to the first of corners 1, 2, 4 and 8 that is set
   * and whose two sides share a width. For kind 3, width 4 and radius 10, inset 3 times 0.707
   * truncates to 2, giving 8.
   */
  private int reviseCornerRadius(int nRoundFlag, int nRoundSize, int lineWidth) {
    switch (nRoundFlag) {
      case 0:
      case 1:
        nRoundSize -= lineWidth == 1 ? lineWidth : lineWidth / 2 + 1;
        break;
      case 3:
        nRoundSize -= (int) ((lineWidth == 1 ? lineWidth : lineWidth / 2 + 1) * M_SQRT1_2);
        break;
    }
    if (nRoundSize < 0) nRoundSize = 0;

    return nRoundSize;
  }

  /**
   * Accessors for the attribute-formula flags, which the constructor clears before parsing.
   */
  public boolean hasOldAttrChange() {
    return isOldAttrChangeExist;
  }

  public void setHasOldAttrChange(boolean isOldAttrChangeExist) {
    this.isOldAttrChangeExist = isOldAttrChangeExist;
  }

  public boolean hasAttrFormula() {
    return isAttrFormulaExist;
  }

  public void setHasAttrFormula(boolean isAttrFormulaExist) {
    this.isAttrFormulaExist = isAttrFormulaExist;
  }

  public boolean isRestrictingAttrFormula() {
    return isRestrictingAttrFormula;
  }

  public void setRestrictingAttrFormula(boolean isRestrictingAttrFormula) {
    this.isRestrictingAttrFormula = isRestrictingAttrFormula;
  }

  /**
   * Scans one field formula for marker-enclosed attributes. Once isOldAttrChangeExist or
   * isRestrictingAttrFormula is set, later calls return at once, and so do calls with a null or
   * empty formula. With both markers empty, it sets isRestrictingAttrFormula instead. Otherwise it
   * sets isOldAttrChangeExist when a start marker is followed by the end marker, or, with an empty
   * end marker, by at least one more character.
   */
  protected void checkExistOldAttrChange(String formula) {
    int pos = 0;
    int length = 0;
    if (isOldAttrChangeExist || isRestrictingAttrFormula || formula == null || formula.length() == 0) {
      return;
    }
    int attrStart = attributeStartMarker.length();
    int attrEnd = attributeEndMarker.length();
    if (attrStart == 0 && attrEnd == 0) {
      isRestrictingAttrFormula = true;
      return;
    }

    pos = formula.indexOf(attributeStartMarker);
    if (pos >= 0) {
      if (attrEnd > 0) {
        length = formula.indexOf(attributeEndMarker, pos + attrStart);
        if (length >= 0) {
          isOldAttrChangeExist = true;
        }
      } else {
        if (pos + attrStart < formula.length()) {
          isOldAttrChangeExist = true;
        }
      }
    }
    return;
  }

  /**
   * True only when fRepeatMaskCompatibility is exactly 1.
   */
  public boolean maskRepeatEach() {
    return fRepeatMaskCompatibility == 1;
  }

  public boolean hasAttrFormulaInRepeat() {
    return isAttrFormulaExistInRepeat;
  }

  public void setHasAttrFormulaInRepeat(boolean isAttrFormulaExistInRepeat) {
    this.isAttrFormulaExistInRepeat = isAttrFormulaExistInRepeat;
  }

  public int hasAttrFormulaAndFormCopy() {
    return isAttrFormulaAndFormCopyExist;
  }

  /**
   * Stores the first non-zero value and ORs in later ones: 1 then 2 gives 3, and passing 0 never
   * clears bits.
   */
  public void setHasAttrFormulaAndFormCopy(int isAttrFormulaAndFormCopyExist) {
    if(this.isAttrFormulaAndFormCopyExist == 0) {
      this.isAttrFormulaAndFormCopyExist = isAttrFormulaAndFormCopyExist;
    } else {
      this.isAttrFormulaAndFormCopyExist |= isAttrFormulaAndFormCopyExist;
    }
  }

  /**
   * Creates each of the five form-copy lists on first use and empties it on later calls, so
   * callers keep the same list objects.
   */
  public void resetFormCopyD2Lists() {
    if (formCopyQRCodes != null) {
      formCopyQRCodes.clear();
    } else {
      formCopyQRCodes = new java.util.ArrayList<QRCodeData>();
    }
    if (formCopyMaxiCodes != null) {
      formCopyMaxiCodes.clear();
    } else {
      formCopyMaxiCodes = new java.util.ArrayList<MaxiCodeData>();
    }
    if (formCopyPDF417Datas != null) {
      formCopyPDF417Datas.clear();
    } else {
      formCopyPDF417Datas = new java.util.ArrayList<PDF417Data>();
    }
    if (formCopyDataMatrixDatas != null) {
      formCopyDataMatrixDatas.clear();
    } else {
      formCopyDataMatrixDatas = new java.util.ArrayList<DataMatrixData>();
    }
    if (formCopyTextFrames != null) {
      formCopyTextFrames.clear();
    } else {
      formCopyTextFrames = new java.util.ArrayList<TextFrameData>();
    }
  }

  /**
   * True when each of the five lists is null or empty.
   */
  public boolean isFormCopyD2ListsEmpty() {
    if (formCopyQRCodes != null && formCopyQRCodes.size() > 0)
      return false;
    if (formCopyMaxiCodes != null && formCopyMaxiCodes.size() > 0)
      return false;
    if (formCopyPDF417Datas != null && formCopyPDF417Datas.size() > 0)
      return false;
    if (formCopyDataMatrixDatas != null && formCopyDataMatrixDatas.size() > 0)
      return false;
    if (formCopyTextFrames != null && formCopyTextFrames.size() > 0)
      return false;
    return true;
  }

  /**
   * Looks only at the first form copy. The result is true when FormCopies exists with at least one
   * slot and that entry's original is set.
   */
  public boolean hasXmlFormCopy() {
    if (FormCopies != null && FormCopies.length > 0) {
      if (FormCopies[0].original == null) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * Value read in the constructor from Formula/RepeatLocateCompatible.
   */
  public boolean isRepeatLocateCompatible() {
    return repeatLocateCompatible;
  }
  /**
   * 帳票枠のboxデータに追加領域を確保。<br>
   * 領域が足りない場合は後ろに領域を切り開く。
   * 
   * @param pageNo ページ番号
   * @param boxNum 追加領域の大きさ
   */
  protected void allocFrmCpyBox4Append(int pageNo, int boxNum) {
    // Grows page pageNo's FrmCpyBoxes row for boxNum more entries by the Alloc4Append rule. A zero
    // count starts a fresh 8-slot row, and a row that is too short doubles or grows to the exact
    // need, keeping the first nFormCountsBox[pageNo] entries. Counts are not changed. The method
    // does nothing when nFormCountsBox is null. An exception such as an out-of-range page is
    // printed through debug at level 1 instead of being thrown.
    if (nFormCountsBox == null) {
      return;
    }

    try {
      BoxData[] tmp;
      int data_size = nFormCountsBox[pageNo];
      // 領域確保
      if (data_size == 0) {
        FrmCpyBoxes[pageNo] = new BoxData[8];
      }
      // 追加領域が足りなければ、以降に割り当てを移動して確保する。
      tmp = FrmCpyBoxes[pageNo];
      data_size += boxNum;
      if (data_size > tmp.length) {
        int newSize = tmp.length * 2;
        int size2 = data_size;
        if (newSize < size2) {
          newSize = size2;
        }

        FrmCpyBoxes[pageNo] = new BoxData[newSize];
        System.arraycopy(tmp, 0, FrmCpyBoxes[pageNo], 0, data_size - boxNum);
      }
    } catch (Exception e) {
      debug.debugPrint(e, 1);
    }
  }

  /**
   * 帳票枠のLineデータに追加領域を確保。<br>
   * 領域が足りない場合は後ろに領域を切り開く。
   * 
   * @param pageNo ページ番号
   * @param lineNum 追加領域の大きさ
   */
  protected void allocFrmCpyLine4Append(int pageNo, int lineNum) {
    // Same procedure for the FrmCpyLines row, driven by nFormCountsLine.
    if (nFormCountsLine == null) {
      return;
    }

    try {
      LineData[] tmp;
      int data_size = nFormCountsLine[pageNo];
      // 領域確保
      if (data_size == 0) {
        FrmCpyLines[pageNo] = new LineData[8];
      }
      data_size += lineNum;
      // 追加領域が足りなければ、以降に割り当てを移動して確保する。
      tmp = FrmCpyLines[pageNo];
      if (data_size > tmp.length ) {
        int newSize = tmp.length * 2;
        int size2 = data_size;
        if (newSize < size2) {
          newSize = size2;
        }

        FrmCpyLines[pageNo] = new LineData[newSize];
        System.arraycopy(tmp, 0, FrmCpyLines[pageNo], 0, data_size - lineNum);
      }
    } catch (Exception e) {
      debug.debugPrint(e, 1);
    }
  }

  /**
   * Accepts only a four-character value that starts with a digit and has all digits 0, 1 or 2; the
   * base-3 parse rejects anything else. The value is then stored in base 4, so each digit takes
   * two bits, and '1201' is stored as 97. Rejected values are logged at level 6 and ignored, and
   * an empty value is skipped silently.
   */
  public void parseImageAlignment(String imgAlignment) {
    if (imgAlignment.length() != 0) {
      try {
        if (imgAlignment.length() == 4 && Character.isDigit(imgAlignment.codePointAt(0))) {
          // 3進数として解釈できるかを確認
          fImageAlignment = Integer.parseInt(imgAlignment, 3);

          fFlexibleBmpFieldPosition = true;
          fImageAlignment = Integer.parseInt(imgAlignment, 4);
        }
        if (fFlexibleBmpFieldPosition == false) {
          throw new NumberFormatException();
        }

      } catch (NumberFormatException e) {
        debug.debugPrint("Ignored: Image.Alignment={0}", 6, new Object[] {imgAlignment});
      }
    }
  }

  /**
   * Reads one digit of the stored value, counting from the right. For 97 ('1201'), pos 0 gives 1,
   * pos 1 gives 0, pos 2 gives 2 and pos 3 gives 1. Without an accepted value, fImageAlignment is
   * 0 and every position gives 0.
   */
  public int getImageAlignment(int pos) {
    return (fImageAlignment >> (pos * 2)) & 3;
  }


  public void setAnk3Kanji2Correct(boolean correct) {
    fAnk3Kanji2Correct = correct;
  }

  /**
   * Strips by default; Text and fText images go through this overload.
   */
  public ClusteredString getClusteredString(String str) {
    return getClusteredString(str, true);
  }

  public ClusteredString getClusteredString(String str, boolean strip) {
    return clusteredStringBuilder.getClusteredString(str, strip);
  }

  /**
   * Does nothing in this class, and prepareDA and hasSearchField below only return false.
   */
  public void notifyDA() {
    // nothing
  }

  public boolean prepareDA() {
    // nothing
    return false;
  }

  public boolean hasSearchField() {
    // nothing
    return false;
  }

}
