/*
 * Loads a form description text file into arrays of typed parts, such as page settings, lines,
 * boxes, texts, subforms, records, fields, masks and two-dimensional codes, which the rest of the
 * report code reads through public fields. The constructor copies settings from the
 * GlobalVariable, then buildItemInfo reads the whole file into memory and scans it up to three
 * times: once for the Page line, once for the per-page color lines when color is on, and once to
 * build every part. In the last scan each append method receives the color bytes queued by the
 * color scan, in the same file order as the part lines. Each part kind keeps an array plus a live
 * count that the Alloc4Append methods grow, and saveInitialCounts copies the counts into the
 * matching Base counters after loading. buildStructuredFormTree then groups the fields into form,
 * subform and record levels by testing which rectangle contains each field.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Holds one parsed form plus the per-run state that output code changes; because most arrays grow
 * by doubling, the n...Cnt fields, not the array lengths, tell how many entries are live.
 */
public class FormInfo {

    public static final String cvsid = "$Revision: 5.5 $";

    /**
     * Base capacity for the growable arrays; the Alloc4Append methods shift it right to pick a
     * first size: 64 >> 3 = 8 for boxes, subforms, records, masks, bitmaps and codes, 64 >> 1 = 32
     * for lines, texts, form lines, form texts, polygons and arcs, and 64 >> 0 = 64 for fields.
     */
    protected static final int ALLOC_UNIT = 64;
    /**
     * Number of palette entries built from a Color line; each entry takes three numbers after the
     * label, so a full line holds 1 + 16 * 3 = 49 tokens.
     */
    protected static final int PALETTE_COLOR_COUNT = 16;

    /**
     * Thirty '1' characters; substring(0, nPrintCnt) yields a copy-flag string that selects every
     * printed copy, e.g. nPrintCnt 3 gives "111", and the whole string is stored in
     * MainForm.strCpy.
     */
    private static final String PAGE_FLAG = "111111111111111111111111111111";

    /**
     * Labels are the first token of a form line and are compared with equalsIgnoreCase; Page is
     * taken in the first scan, the C-prefixed labels, Color and the ...Color labels only in the
     * color scan, and the rest in the build scan.
     */
    public static final String LABEL_PAGE = "Page";
    public static final String LABEL_CSUBFORM = "CSubForm";
    public static final String LABEL_CRECORD = "CRecord";
    public static final String LABEL_CTEXT = "CText";
    public static final String LABEL_CFIELD = "CField";
    public static final String LABEL_CLINE = "CLine";
    public static final String LABEL_CBITMAP = "CBitmap";
    public static final String LABEL_CMFIELD = "CmField";
    public static final String LABEL_CBOX = "CBox";
    public static final String LABEL_COLOR = "Color";
    public static final String LABEL_FIELD_COLOR = "FieldColor";
    public static final String LABEL_LINE_COLOR = "LineColor";
    public static final String LABEL_BOX_COLOR = "BoxColor";
    public static final String LABEL_BOX_LINE_COLOR = "BoxLineColor";
    public static final String LABEL_TEXT_COLOR = "TextColor";
    public static final String LABEL_BARCODE_COLOR = "BarCodeColor";
    public static final String LABEL_RECORD_COLOR = "RecordColor";
    public static final String LABEL_RECORD_LINE_COLOR = "RecordLineColor";
    public static final String LABEL_SUBFORM_LINE_COLOR = "SubLineColor";
    public static final String LABEL_BITMAP_COLOR = "BitmapColor";
    public static final String LABEL_BOX = "Box";
    public static final String LABEL_LINE = "Line";
    public static final String LABEL_TEXT = "Text";
    public static final String LABEL_FIELD = "Field";
    public static final String LABEL_FORM_BOX = "fBox";
    public static final String LABEL_FORM_LINE = "fLine";
    public static final String LABEL_FORM_TEXT = "fText";
    public static final String LABEL_BITMAP = "Bitmap";
    public static final String LABEL_MASK = "Mask";
    public static final String LABEL_MOVE = "Move";
    public static final String LABEL_ADJUST_FIELD = "AdjtF";
    public static final String LABEL_MOVE_FIELD = "mField";
    public static final String LABEL_SUBFORM = "SubForm";
    public static final String LABEL_RECORD = "Record";
    public static final String LABEL_RENSYA_INFO = "RensyaInf";
    public static final String LABEL_BARCODE_ELEMENT = "BarcodeElement";
    public static final String LABEL_PDF_MARK = "PDFMark";
    public static final String LABEL_FONT_NAME = "FontName";
    public static final String LABEL_HANFONT_NAME = "HanFontName";
    public static final String LABEL_QR_CODE = "QRCode";
    public static final String LABEL_MAXI_CODE = "MaxiCode";
    public static final String LABEL_EDITOR = "EDITOR";
    
    /** 帳票環境情報 */
    public MainForm FormInfo;
    /**
     * Lines that isFormLine accepts from fLine entries, holding at most one color byte;
     * nFormLineCnt counts them.
     */
    public FormLine[] FormLines;
    /**
     * Per-copy lines from both Line and fLine entries, each keeping its full per-page color array
     * and copy flags; entries at index nLineCnt and beyond are unused slots.
     */
    public LineData[] Lines;
    /**
     * Boxes that isFormBox accepts, with only the first page's line and paint colors kept.
     */
    public FormBox[] FormBoxes;
    public BoxData[] Boxes;
    public FormText[] FormTexts;
    public TextData[] Texts;
    public MaskData[] MaskDatas;
    public MoveData[] MoveDatas;
    public SubForm[] SubForms;
    public RecordData[] Records;
    public FormCopyData[] FormCopies;
    public BmpData[] Bitmaps;
    public FieldData[] Fields;
    public MoveFieldData[] MoveFields;
    public PDFMarkData[] PDFMarks;
    public QRCodeData[] QRCodes;
    public MaxiCodeData[] MaxiCodes;
    public PDF417Data[] PDF417Codes;
    public EditorInfo Editor;

    // カラーパレットRGBデータ
    public PaletteColorRGB[] PaletteRGBs;
    /**
     * Set to 0, 0, 0 by buildItemInfo before any color handling, whether or not color is used.
     */
    public PaletteColorRGB PaletteBlack;

    /**
     * Created by the constructor and filled only when an AdjtF line is present; a later AdjtF line
     * overwrites an earlier one.
     */
    public Point AdjustField;
    /**
     * Remains null unless a BarcodeElement line exists; each such line replaces the object.
     */
    public BarElement BarElmInfo;
    /**
     * Built last in the constructor from the arrays that buildItemInfo has filled.
     */
    public FormTree FormTreeInfo;

    /** 全角フォント名・半角フォント名 */
    public String[] FontNames;
    /**
     * FontNames and HanFontNames take every token after the FontName or HanFontName label; a later
     * line of the same label replaces the whole array.
     */
    public String[] HanFontNames;

    /** 帳票のライン数(1ページ分) */
    public int nFormLineCnt = 0;
    /** ラインをコピーした時でもインクリメントされる帳票のライン数 */
    public int nLineCnt = 0;
    /** 初期のライン数 */
    public int nLineBaseCnt = 0;

    /** 帳票のボックス数(1ページ分) */
    public int nFormBoxCnt = 0;
    /** ボックスをコピーした時でもインクリメントされる帳票のボックス数 */
    public int nBoxCnt = 0;
    /** 初期のボックス数 */
    public int nBoxBaseCnt = 0;

    /** 帳票のテキスト数(1ページ分) */
    public int nFormTextCnt = 0;
    /** テキストをコピーした時でもインクリメントされる帳票のテキスト数 */
    public int nTextCnt = 0;
    /** 初期のテキスト数 */
    public int nTextBaseCnt = 0;

    /** フィールドをコピーした時でもインクリメントされるフィールドの総数 */
    public int nFieldCnt = 0;
    /** 初期のフィールドの総数 */
    public int nFieldBaseCnt = 0;

    /** ビットマップをコピーした時でもインクリメントされるビットマップの数 */
    public int nBitmapCnt = 0;
    /** 初期のビットマップ数 */
    public int nBitmapBaseCnt = 0;

    /** 帳票のマスク数 */
    public int nMaskCnt = 0;
    public int nMaskBaseCnt = 0;

    /**
     * Move entries have no Base counterpart, and saveInitialCounts leaves this count out.
     */
    public int nMoveCnt = 0;

    /**
     * The ...BaseCnt fields receive values only in saveInitialCounts, which runs after the build
     * scan, so they hold the counts as read from the form file.
     */
    public int nSubFormCnt = 0;
    public int nSubFormBaseCnt = 0;

    public int nRecordCnt = 0;
    public int nRecordBaseCnt = 0;

    /** 帳票コピーデータの部品の総数 */
    public int nFormCopyCnt = 0;

    public int nMFieldCnt = 0;
    public int nMFieldBaseCnt = 0;

    public int nPDFMarkCnt = 0;

    public int nQRCodeCnt = 0;
    public int nQRCodeBaseCnt = 0;

    public int nMaxiCodeCnt = 0;
    public int nMaxiCodeBaseCnt = 0;

    public int nPDF417CodeCnt = 0;
    public int nPDF417CodeBaseCnt = 0;

    /**
     * True only when the color scan found a Color line and queued at least one color array; when
     * false every part gets null color arrays.
     */
    public boolean fUseColorInfo = false;
    public int nFieldStartIdx = 0;
    public String strFormFileName;
    public String strFormEncoding;
    public String strFormFileNameForRD;
    /**
     * Dots per inch used by convertPointTo400dpi; at the default 400 a value of 720 with flag 1
     * becomes 400 dots.
     */
    public int nResolution = 400;					// 分解能

    /**
     * Six rows of seven widths; all six rows hold the same values here.
     */
    public int nLineWidthTbl[][] = {
        {2,2,4,5,6,8,10},
        {2,2,4,5,6,8,10},
        {2,2,4,5,6,8,10},
        {2,2,4,5,6,8,10},
        {2,2,4,5,6,8,10},
        {2,2,4,5,6,8,10}
    };

    /**
     * MainProps, searchPath and strEncoding are taken from the GlobalVariable in the main
     * constructor.
     */
    public FileProperties MainProps;
    public SearchPath searchPath;
    public String strEncoding;
    public BarcodeOption BarcodeOpt;

    public int nSubFormIdx = 0;
    public int nRecordIndex = 0;
    public int nSubFormOffX = 0;
    public int nSubFormOffY = 0;

    public double dSubFormOffX = 0.0;
    public double dSubFormOffY = 0.0;
    public boolean fReportWriter = false;

    public int nRecordPutCount = 0;
    public int nMeisaiPutCount = 0;
    public int nRecordHatchPos = -1;
    
    public int[] nRecordIdxByFieldIdx;
    public int nMaxAddHeight = 0;
    public int nCheckAddRecordC = 0;
    public String[] strAddRecordName;
    public RectPoint RecordRect;
    public String[] strDelimiters;
    public int[] nDelimFlags;
    public PointRW[] supressPoints;
    public int nSupressPointsCnt = 0;
    public int nSupressFieldCnt = 0;
    public int fNoFieldCopy = 0;
    public int fFormCopyForceOut = 0;
    public int nRecordStartY = 0;
    public int nRecordHeight = 0;
    public int nFormCopyIdx = 0;
    public int[] nFormCountsLine;		/* ※1：ライン数加算用		*/
    public int[] nFormCountsBox;		/* ※2：ボックス数加算用		*/
    public int[] nFormCountsText;	/* ※3：テキスト数加算用	*/
    public int[] nFormCountsField;	/* ※4：フィールド数加算用	*/
    public int[] nFormCountsBitmap;	/* ※5：ビットマップ数加算用	*/
    public LineData[] MasterLines;
    public BoxData[] MasterBoxes;
    public TextData[] MasterTexts;
    public FieldData[] MasterFields;
    public BmpData[] MasterBitmaps;
    public SubForm[] MasterSubForms;
    public LineData[][] FrmCpyLines;
    public BoxData[][] FrmCpyBoxes;
    public TextData[][] FrmCpyTexts;
    public FieldData[][] FrmCpyFields;
    public BmpData[][] FrmCpyBitmaps;
    public int nLastObjIdx4Chart = 0;
    public Object chartStartObj = null;
    public int nPolygonCnt = 0;
    public int nArcCnt = 0;
    public PolygonData[] Polygons;
    public ArcData[] Arcs;
    public LineData[] ChartLines;
    public BoxData[] ChartBoxes;
    public TextData[] ChartTexts;
    public int nChartLineCnt = 0;
    public int nChartBoxCnt = 0;
    public int nChartTextCnt = 0;
    public UnicodeCharacter unicodeCharacter;
    
    public String[] colorPalette = null;
    int zenFontNum; 
    int hanFontNum;

    /** 全角フォント一覧 */
    public String[] zenFontNames;
    /** 半角フォント一覧 */
    public String[] hanFontNames;
    
    double firstOffset = 0.0;
    Vector masterGraphicProps;
    Vector formCopyGraphicProps;
    Vector copiedPropIndices;

    /** アクティブレイヤーマスクの情報 */
    protected boolean[] fActiveLayers = null;
    /** 属性開始文字列 */
    private String attributeStartMarker;
    /** 属性終了文字列 */
    private String attributeEndMarker;
    /** VF形式互換性フラグ */
    public boolean frmCompatible = true;
    /** Field.hasForme の情報 */
    public boolean hasForme = false;
    public int fAnk3Kanji2Mode = 0;
    public boolean fAnk3Kanji2Correct;
    
    /**
     * Bit mask read from Barcode.D2.NullOutput; the QR, MaxiCode and PDF417 loaders test bits 1, 2
     * and 4 to set outputNull, e.g. 5 turns it on for QR and PDF417 but not for MaxiCode.
     */
    protected int d2barOutputMode;
    protected static final int D2BAR_NULLOUT_NONE = 0;
    protected static final int D2BAR_NULLOUT_QRCODE = 1;
    protected static final int D2BAR_NULLOUT_MAXICODE = 2;
    protected static final int D2BAR_NULLOUT_PDF417CODE = 4;

    /**
     * Not assigned in this class; maskRepeatEach reports true only when it equals 1.
     */
    protected int fRepeatMaskCompatibility;

    // Bitmap.AspectFixPosition の設定値
    public int fAspectFixPosition = 0;


    /**
     * Leaves every part array null and every count zero; no file is read and no tree is built.
     */
    public FormInfo() {
    }

    // カラー情報の読み込みを強制しない場合
    public FormInfo(String formFileName, String formEncoding, GlobalVariable gv)
                        throws Exception {
        // Passes preferColor false, so the nColorInfo value on the Page line alone decides whether
        // colors are read.
        this(formFileName, formEncoding, gv, false);
    }
    
    /**
     * Settings must be applied before parsing, because setFieldAttribute needs the attribute
     * markers and the code loaders need d2barOutputMode; BarcodeOption is created with this object
     * before any part exists.
     */
    public FormInfo(String formFileName, String formEncoding, GlobalVariable gv, boolean preferColor)
                        throws Exception {
        strFormFileName = formFileName;
        strFormEncoding = formEncoding;
        MainProps = gv.props;
        searchPath = gv.path;
        strEncoding = gv.encoding;
        unicodeCharacter = gv.unicodeCharacter;
        BarcodeOpt = new BarcodeOption(this, gv.props);
        AdjustField = new Point();
        applyMainProperties(gv.props);
        // For an ExtendedFormInfo the file is not parsed here, so buildStructuredFormTree sees
        // zero subforms and sets the top-level fields to the still-null Fields array with count 0.
        if (this instanceof ExtendedFormInfo == false) {
            buildItemInfo(preferColor);
        }
        buildStructuredFormTree();
    }

    /**
     * Splits ReportWriter.AttributeMarker at its first space, e.g. "[[ ]]" gives start "[[" and
     * end "]]", while "<<" with no space gives start "<<" and an empty end; an empty property
     * leaves the start marker empty, which keeps setFieldAttribute from searching.
     */
    private void applyMainProperties(FileProperties props) {
        String strValue = props.getProperty("ReportWriter", "AttributeMarker", "").trim();
        int spiter = strValue.indexOf(' ');
        if(spiter > 0) {
            this.attributeStartMarker = strValue.substring(0, spiter);
            this.attributeEndMarker = strValue.substring(spiter + 1).trim();
        }
        else {
            this.attributeStartMarker = strValue.substring(0);
            this.attributeEndMarker = "";
        }

        // Barcode field "Null" output flag
        this.d2barOutputMode = props.getProperty("Barcode.D2.NullOutput", D2BAR_NULLOUT_NONE);
        
        fAspectFixPosition = props.getProperty("Bitmap", "AspectFixPosition", 0);
    }

    // preferColor が true の場合は、ページのカラー情報指定に関わらずカラー情報を読み込む
    private void buildItemInfo(boolean preferColor) throws IOException {

        // Scratch buffers reused by every parseLine call in the loops below, which clear them on
        // entry.
        Vector v = new Vector();
        StringBuffer sb = new StringBuffer();
        // The whole file is buffered so the decoded text can be rescanned from the start by
        // reset() in the color and build scans.
        ByteArrayOutputStream formContent = new ByteArrayOutputStream();
        try {
            // The inner finally closes the source stream even when reading fails; close errors are
            // ignored.
            InputStream is = new FileLocator(strFormFileName).getInputStream();
            try {
                byte[] buf = new byte[16384];
                int len;
                while ((len = is.read(buf)) != -1) {
                    formContent.write(buf, 0, len);
                }
            }
            finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        finally {
            try {
                formContent.close();
            } catch (IOException e) {
            }
        }
        byte[] rawContent = formContent.toByteArray();
        String line;
        // Bytes are decoded with strFormEncoding, so an unknown encoding name makes this
        // constructor throw.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(rawContent),
                strFormEncoding));
        try {
            // A mark limit of rawContent.length + 1 is enough for byte-based encodings, which
            // never decode to more characters than bytes, so the later reset calls can return to
            // the start after reading the whole text.
            reader.mark(rawContent.length + 1);
            // First scan: blank lines and lines starting with ';' are skipped, and the loop stops
            // at the first Page line, so only one Page line is ever applied.
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0
                        || (line.length() > 0 && line.charAt(0) == ';')) {
                    continue;
                }
                String label = getLabel(line);
                if (label.equalsIgnoreCase(FormInfo.LABEL_PAGE)) {
                    String[] dt = parseLine(line, v, sb);
                    appendPageInfo(dt);
                    break;
                }
            }

            PaletteBlack = new PaletteColorRGB();
            PaletteBlack.nRed = 0;
            PaletteBlack.nGreen = 0;
            PaletteBlack.nBlue = 0;

            LinkedList list = null;
            PageColor[] pagecolor = null;
            boolean useColor = false;

            // 帳簿のカラー対応チェック
            if (preferColor) FormInfo.nColorInfo = 1;
            // Color scan: builds a queue of per-page byte arrays in file order, one or two per
            // colored part line, and fills the page defaults; the build scan pops this queue in
            // the same order, so the C-lines must match the part lines in order and number.
            if (FormInfo.nColorInfo != 0) {
                list = new LinkedList();
                // One PageColor per printed copy; defaults not given by a ...Color line stay 0.
                pagecolor = new PageColor[FormInfo.nPrintCnt];
                for (int pagec = 0; pagec < FormInfo.nPrintCnt; ++pagec) {
                    pagecolor[pagec] = new PageColor();
                }
                reader.reset();
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() == 0
                            || (line.length() > 0 && line.charAt(0) == ';')) {
                        continue;
                    }
                    String label = getLabel(line);
                    // A CSubForm line gives one line color per page, and a paint array of zeros is
                    // queued after it, so a SubForm consumes two entries, e.g. with nPrintCnt 2
                    // "CSubForm 3 5" queues {3,5} then {0,0}.
                    if (label.equalsIgnoreCase(FormInfo.LABEL_CSUBFORM)) {
                        String[] dt = parseLine2(line);
                        byte[] datas = new byte[FormInfo.nPrintCnt];
                        byte[] lineColoring = new byte[FormInfo.nPrintCnt];
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {	// ページによる色付け
                            datas[j] = (byte)Integer.parseInt(dt[j + 1]);
                            lineColoring[j] = 0;
                        }
                        list.add(datas);
                        list.add(lineColoring);
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_CRECORD)
                               ||label.equalsIgnoreCase(FormInfo.LABEL_CBOX)) {
                        String[] dt = parseLine2(line);
                        byte[] datas = new byte[FormInfo.nPrintCnt];
                        byte[] lineColoring = new byte[FormInfo.nPrintCnt];
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {	// ページによる色付け
                            datas[j] = (byte)Integer.parseInt(dt[j * 2 + 1]);
                            lineColoring[j] = (byte)Integer.parseInt(dt[j * 2 + 2]);
                        }
                        list.add(datas);
                        list.add(lineColoring);
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_CTEXT)
                                || label.equalsIgnoreCase(FormInfo.LABEL_CLINE)
                                || label.equalsIgnoreCase(FormInfo.LABEL_CBITMAP)
                                || label.equalsIgnoreCase(FormInfo.LABEL_CMFIELD)){
                        String[] dt = parseLine2(line);
                        byte[] datas = new byte[FormInfo.nPrintCnt];
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {	// ページによる色付け
                            datas[j] = (byte)Integer.parseInt(dt[j + 1]);
                        }
                        list.add(datas);
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_CFIELD)) {
                        String[] dt = parseLine2(line);
                        byte[] datas = new byte[FormInfo.nPrintCnt];
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {	// ページによる色付け
                            datas[j] = (byte)Integer.parseInt(dt[j + 2]);
                        }
                        list.add(datas);
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_COLOR)) {
                        String[] dt = parseLine2(line);
                        PaletteRGBs = new PaletteColorRGB[PALETTE_COLOR_COUNT];
                        for (int j = 0; j < PALETTE_COLOR_COUNT; j++) {
                            PaletteRGBs[j] = new PaletteColorRGB();
                            // Entry j needs token j * 3 + 3, so the test keeps every read inside
                            // the token array.
                            if ((j * 3 + 3) < dt.length) {
                                // Components are cast to byte, so values above 127 are stored as
                                // negative bytes.
                                PaletteRGBs[j].nRed   = (byte)Integer.parseInt(dt[j * 3 + 1]);
                                PaletteRGBs[j].nGreen = (byte)Integer.parseInt(dt[j * 3 + 2]);
                                PaletteRGBs[j].nBlue  = (byte)Integer.parseInt(dt[j * 3 + 3]);
                            }
                            else {
                                PaletteRGBs[j].nRed   = -1;
                                PaletteRGBs[j].nGreen = -1;
                                PaletteRGBs[j].nBlue  = -1;
                            }
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_FIELD_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].field = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_LINE_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].line = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_BOX_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].box = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_BOX_LINE_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].boxLine = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_TEXT_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].text = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_BARCODE_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].barcode = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_RECORD_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].record = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_RECORD_LINE_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].recordLine = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_SUBFORM_LINE_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].subFormLine = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } else if (label.equalsIgnoreCase(FormInfo.LABEL_BITMAP_COLOR)) {
                        String[] dt = parseLine2(line);
                        for (int j = 0; j < FormInfo.nPrintCnt; ++j) {
                            pagecolor[j].bitmap = (byte)Integer.parseInt(dt[j + 1]);
                        }
                    } 
                }
                // Colors are used only when both a palette and queued arrays exist; otherwise iter
                // stays null below and every part is built with null colors even if C-lines were
                // present.
                useColor = PaletteRGBs != null && (list.size() > 0);
                fUseColorInfo = useColor;
            }
            Iterator iter = useColor ? list.iterator() : null;
            // Build scan: each recognised line is split with parseLine, gets its queued colors
            // where its kind has them, and is handed to the matching append method.
            reader.reset();
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0
                        || (line.length() > 0 && line.charAt(0) == ';')) {
                    continue;
                }
                String label = getLabel(line);
                if (label.equalsIgnoreCase(FormInfo.LABEL_BOX)) {
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    byte[] nPaintColor = null;
                    if (iter != null) {
                        // The first queued array is the outline color; it is changed in place, so
                        // the 17 substitution is already applied when appendBoxInfo clones or
                        // copies it.
                        useColors = (byte[])iter.next();
                    }
                    // 17 はページ既定色を使う指定
                    if ((useColors != null)){
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17){
                                useColors[i] = pagecolor[i].boxLine;
                            }
                        }
                    }
                    if (iter != null) {
                        // The second queued array is the paint color and takes the page box
                        // default where it holds 17.
                        nPaintColor = (byte[])iter.next();
                    }
                    if ((nPaintColor != null)){
                        for (int i=0; i < nPaintColor.length; ++i){
                            if(nPaintColor[i] == 17){
                                nPaintColor[i] = pagecolor[i].box;
                            }
                        }
                    }
                    appendBoxInfo(dt, useColors, nPaintColor);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_LINE)) {
                    // Line colors fall back to the page line default.
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    if (iter != null) {
                        useColors = (byte[])iter.next();
                     }
                    if ((useColors != null)){
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17){
                                useColors[i] = pagecolor[i].line;
                            }
                        }
                    }
                    appendLineInfo(dt, useColors);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_TEXT)) {
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    if (iter != null) {
                        useColors = (byte[])iter.next();
                    }
                    if ((useColors != null)) {
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17){
                                useColors[i] = pagecolor[i].text;
                            }
                        }
                    }
                    appendTextInfo(dt, useColors);
                }  else if (label.equalsIgnoreCase(FormInfo.LABEL_FORM_LINE)) {
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    if (iter != null) {
                        useColors = (byte[])iter.next();
                    }
                    if ((useColors != null)){
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17){
                                useColors[i] = pagecolor[i].line;
                            }
                        }
                    }
                    appendFormLineInfo(dt, useColors);
                }  else if (label.equalsIgnoreCase(FormInfo.LABEL_FORM_TEXT)) {
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    if (iter != null) {
                        useColors = (byte[])iter.next();
                    }
                    if ((useColors != null)){
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17){
                                useColors[i] = pagecolor[i].text;
                            }
                        }
                    }
                    appendFormTextInfo(dt, useColors);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_SUBFORM)) {
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    if (iter != null) {
                        useColors = (byte[])iter.next();
                    }
                    if ((useColors != null)){
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17){
                                useColors[i] = pagecolor[i].subFormLine;
                            }
                        }
                    }
                    byte[] paintColors = null;
                    if (iter != null) {
                        paintColors = (byte[])iter.next();
                    }
                    if ((paintColors != null)){
                        for (int i=0; i < paintColors.length; ++i){
                            if(paintColors[i] == 17){
                                paintColors[i] = 0x00;
                            }
                        }
                    }
                    appendSubFormInfo(dt, useColors, paintColors);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_RECORD)) {
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    if (iter != null) {
                        useColors = (byte[])iter.next();
                    }
                    if ((useColors != null)){
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17){
                                useColors[i] = pagecolor[i].recordLine;
                            }
                        }
                    }
                    byte[] paintColors = null;
                    if (iter != null) {
                        paintColors = (byte[])iter.next();
                    }
                    if ((paintColors != null)){
                        for (int i=0; i < paintColors.length; ++i){
                            if(paintColors[i] == 17){
                                paintColors[i] = pagecolor[i].record;
                            }
                        }
                    }
                    appendRecordInfo(dt, useColors, paintColors);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_RENSYA_INFO)) {
                    String[] dt = parseLine(line, v, sb);
                    appendFormCopyInfo(dt);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_BITMAP)) {
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    if (iter != null) {
                        useColors = (byte[])iter.next();
                    }
                    if ((useColors != null)){
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17) {
                                useColors[i] = pagecolor[i].bitmap;
                            }else if(useColors[i] == 18) {
                                useColors[i] = pagecolor[i].bitmap;
                            }
                        }
                    }
                    appendBitmapInfo(dt, useColors);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_FIELD)) {
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    if (iter != null) {
                        useColors = (byte[])iter.next();
                    }
                    if ((useColors != null)){
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17) {
                                //フィールド種別がバーコードの場合
                                if (Integer.parseInt(dt[31]) == 2) {
                                    useColors[i] = pagecolor[i].barcode;
                                } else {
                                    useColors[i] = pagecolor[i].field;
                                }
                            }
                        }
                    }
                    appendFieldInfo(dt, useColors);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_MASK)) {
                    String[] dt = parseLine(line, v, sb);
                    appendMaskInfo(dt);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_MOVE)) {
                    String[] dt = parseLine(line, v, sb);
                    appendMoveInfo(dt);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_ADJUST_FIELD)) {
                    String[] dt = parseLine(line, v, sb);
                    appendAdjustFieldInfo(dt);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_MOVE_FIELD)) {
                    String[] dt = parseLine(line, v, sb);
                    byte[] useColors = null;
                    if (iter != null) {
                        useColors = (byte[])iter.next();
                    }
                    if ((useColors != null)){
                        for (int i=0; i < useColors.length; ++i){
                            if(useColors[i] == 17){
                                useColors[i] = pagecolor[i].field;
                            }
                        }
                    }
                    appendMoveFieldInfo(dt, useColors);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_BARCODE_ELEMENT)) {
                    String[] dt = parseLine(line, v, sb);
                    appendBarcodeElementInfo(dt);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_PDF_MARK)) {
                    String[] dt = parseLine(line, v, sb);
                    appendPDFMarkInfo(dt);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_FONT_NAME)) {
                    String[] dt = parseLine(line, v, sb);
                    appendFontNameInfo(dt);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_HANFONT_NAME)) {
                    String[] dt = parseLine(line, v, sb);
                    appendHanFontNameInfo(dt);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_QR_CODE)) {
                    // One QRCode label covers QR, MaxiCode and PDF417 entries;
                    // appendBidimensionalCodeInfo chooses the kind.
                    String[] dt = parseLine(line, v, sb);
                    appendBidimensionalCodeInfo(dt);
                } else if (label.equalsIgnoreCase(FormInfo.LABEL_EDITOR)) {  
                    String[] dt = parseLine(line, v, sb);
                    appendEditorInfo(dt);
                }
            }
        }
        finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        // 帳票読み込み後の件数を保存
        saveInitialCounts();
    }

    /**
     * 帳票プロパティ読み込み後のコンポーネント数を保存する。（override用に公開）
     */
    protected void saveInitialCounts() {

        nLineBaseCnt = nLineCnt;
        nBoxBaseCnt = nBoxCnt;
        nTextBaseCnt = nTextCnt;
        nFieldBaseCnt = nFieldCnt;
        nBitmapBaseCnt = nBitmapCnt;
        nRecordBaseCnt = nRecordCnt;
        nMaskBaseCnt = nMaskCnt;
        nMFieldBaseCnt = nMFieldCnt;
        nSubFormBaseCnt = nSubFormCnt;
        nQRCodeBaseCnt = nQRCodeCnt;
        nMaxiCodeBaseCnt = nMaxiCodeCnt;
        nPDF417CodeBaseCnt = nPDF417CodeCnt;
    }

    /**
     * 1-1.大分類 ページ情報<BR>
     * @param dt 一行分の帳票ディスクリプションデータ
     */
    private void appendPageInfo(String[] dt) {
        FormInfo = new MainForm();
        FormInfo.nSize = (byte)(Integer.parseInt(dt[1]));
        FormInfo.nDir = (byte)(Integer.parseInt(dt[2]));
        FormInfo.nMini = (byte)(Integer.parseInt(dt[3]));
        FormInfo.nHopper = (byte)(Integer.parseInt(dt[4]));
        FormInfo.nAdjustX = Integer.parseInt(dt[5]);
        FormInfo.nAdjustY = Integer.parseInt(dt[6]);
        FormInfo.nCopyCnt = Integer.parseInt(dt[7]);
        FormInfo.nPrintCnt = Integer.parseInt(dt[8]);
        FormInfo.strFormTitle = dt[9];
        FormInfo.strFormTitleKana = dt[10];
        FormInfo.nStackMode = (byte)(Integer.parseInt(dt[11]));
        FormInfo.nZenPitch = (byte)(Integer.parseInt(dt[12]));
        FormInfo.nRenLength = Integer.parseInt(dt[13]);
        // The linked form name goes through replacePathSeparator, so backslashes become the local
        // file separator.
        FormInfo.strLinkForm = replacePathSeparator(dt[14]);
        FormInfo.nPagingMode = (dt.length > 15)?(byte)Integer.parseInt(dt[15]):0;
        FormInfo.nBarDensity = (dt.length > 16)?(byte)Integer.parseInt(dt[16]):0;
        FormInfo.dFreeWidth = (dt.length > 17)?Double.parseDouble(dt[17]):0.0;
        FormInfo.dFreeHeight = (dt.length > 18)?Double.parseDouble(dt[18]):0.0;
        FormInfo.nRenWidth = (dt.length > 19)?Integer.parseInt(dt[19]):0;
        FormInfo.nBarAdjust = (dt.length > 20)?(byte)Integer.parseInt(dt[20]):0;
        FormInfo.nBarUseElement = (dt.length > 21)?(byte)Integer.parseInt(dt[21]):0;
        FormInfo.strPaperCode = (dt.length > 22)?dt[22]:"";
        FormInfo.nDuplexMode = (dt.length > 23)?(byte)Integer.parseInt(dt[23]):-1;
        FormInfo.nDuplexMargin = (dt.length > 24)?Integer.parseInt(dt[24]):0;
        // These settings are not read from the file; copy flags cover all 30 positions and the
        // output options start at -1.
        FormInfo.strCpy = PAGE_FLAG;
        FormInfo.nOutputBin = -1;
        FormInfo.nStaple = -1;
        FormInfo.nSort = -1;
        FormInfo.nPunch = -1;
        // Token 25 decides whether the color scan runs; when absent it is 0 and colors are read
        // only if preferColor is true.
        FormInfo.nColorInfo = (dt.length > 25)?(byte)Integer.parseInt(dt[25]):0;
        FormInfo.nLiteMode = (dt.length > 26)?Integer.parseInt(dt[26]):-1;
    }

    /**
     * 1-2-1.ボックス情報<BR>
     * @param dt 一行分の帳票ディスクリプションデータ
     * @param nLineColor ボックスの枠線に割り当てられたパレットデータ
     * @param nPaintColor ボックスの塗りつぶしに割り当てられたパレットデータ
     */
    private void appendBoxInfo(String[] dt, byte[] nLineColor, byte[] nPaintColor) {
        if (isFormBox(dt, nLineColor, nPaintColor)) {
            // フォームボックス
            FormBoxAlloc4Append(1);
            FormBoxes[nFormBoxCnt] = new FormBox(this);
            FormBoxes[nFormBoxCnt].Attr.nKind = (byte)(Integer.parseInt(dt[1]));
            FormBoxes[nFormBoxCnt].Attr.nWidth = (byte)(Integer.parseInt(dt[2]));
            FormBoxes[nFormBoxCnt].Attr.nPaint = (byte)(Integer.parseInt(dt[4]));
            FormBoxes[nFormBoxCnt].Attr.fOutline = (byte)(Integer.parseInt(dt[5]));
            FormBoxes[nFormBoxCnt].Start.nX = Integer.parseInt(dt[6]);
            FormBoxes[nFormBoxCnt].Start.nY = Integer.parseInt(dt[7]);
            FormBoxes[nFormBoxCnt].End.nX = Integer.parseInt(dt[8]);
            FormBoxes[nFormBoxCnt].End.nY = Integer.parseInt(dt[9]);
            FormBoxes[nFormBoxCnt].Attr.fCorner = (byte)(Integer.parseInt(dt[10]));
            FormBoxes[nFormBoxCnt].Attr.nRadius = Integer.parseInt(dt[11]);
            FormBoxes[nFormBoxCnt].Attr.nGrayLevel = (byte)(Integer.parseInt(dt[13]));
            FormBoxes[nFormBoxCnt].Attr.nCornerKind = (byte)((dt.length > 16)?Integer.parseInt(dt[16]):0);
            FormBoxes[nFormBoxCnt].Attr.nThickKind = (byte)((dt.length > 17)?Integer.parseInt(dt[17]):0);
            // A form box keeps only the first page's color in a new one-element array; isFormBox
            // has already checked that all pages match.
            FormBoxes[nFormBoxCnt].Attr.nLineColor = (nLineColor != null)?(new byte[] {nLineColor[0]}):null;
            FormBoxes[nFormBoxCnt].Attr.nPaintColor = (nPaintColor != null)?(new byte[] {nPaintColor[0]}):null;
            nFormBoxCnt++;
        } else {
            // ボックス
            BoxDataAlloc4Append(1);
            Boxes[nBoxCnt] = new BoxData(this, true);
            Boxes[nBoxCnt].Base.Attr.nKind = (byte)(Integer.parseInt(dt[1]));
            Boxes[nBoxCnt].Base.Attr.nWidth = (byte)(Integer.parseInt(dt[2]));
            Boxes[nBoxCnt].Base.Attr.nPaint = (byte)(Integer.parseInt(dt[4]));
            Boxes[nBoxCnt].Base.Attr.fOutline = (byte)(Integer.parseInt(dt[5]));
            Boxes[nBoxCnt].Start.nX = Integer.parseInt(dt[6]);
            Boxes[nBoxCnt].Start.nY = Integer.parseInt(dt[7]);
            Boxes[nBoxCnt].End.nX = Integer.parseInt(dt[8]);
            Boxes[nBoxCnt].End.nY = Integer.parseInt(dt[9]);
            Boxes[nBoxCnt].Base.Attr.fCorner = (byte)(Integer.parseInt(dt[10]));
            Boxes[nBoxCnt].Base.Attr.nRadius = Integer.parseInt(dt[11]);
            Boxes[nBoxCnt].Base.Attr.nGrayLevel = (byte)(Integer.parseInt(dt[13]));
            Boxes[nBoxCnt].Base.strCpy = dt[14];
            //ボックスコーナー種別
            Boxes[nBoxCnt].Base.Attr.nCornerKind = (byte)((dt.length > 16)?Integer.parseInt(dt[16]):0);
            Boxes[nBoxCnt].Base.Attr.nThickKind = (byte)((dt.length > 17)?Integer.parseInt(dt[17]):0);
            // Every per-copy part starts valid and uncopied; the line and box kinds also start
            // with no subform (-1) and with SaveEnd at -9999 on both axes.
            Boxes[nBoxCnt].fCopyReason = 0;
            Boxes[nBoxCnt].fValid = 1;
            Boxes[nBoxCnt].fFixDraw = 0;
            ((BoxData)Boxes[nBoxCnt]).nSubFormIdx = -1;
            Boxes[nBoxCnt].SaveEnd.nX = -9999;
            Boxes[nBoxCnt].SaveEnd.nY = -9999;

            // Cloning gives each box its own array, so later changes to one part's colors do not
            // reach the queued array or other parts.
            Boxes[nBoxCnt].Base.Attr.nLineColor =
                (nLineColor != null)?(byte[])nLineColor.clone():null;

            Boxes[nBoxCnt].Base.Attr.nPaintColor =
                (nPaintColor != null)?(byte[])nPaintColor.clone():null;
            nBoxCnt++;
        }
    }

    /**
     * 1-3-1.罫線情報<BR>
     * @param dt 一行分の帳票ディスクリプションデータ
     * @param fcol 罫線に割り当てられたパレットデータ
     */
    private void appendLineInfo(String[] dt, byte[] fcol) {
        LineDataAlloc4Append(1);
        Lines[nLineCnt] = new LineData(this, true);
        Lines[nLineCnt].Base.Attr.nKind = (byte)(Integer.parseInt(dt[1]));
        Lines[nLineCnt].Base.Attr.nWidth = (byte)(Integer.parseInt(dt[2]));
        Lines[nLineCnt].Base.Attr.nCaps = (byte)(Integer.parseInt(dt[3]));
        Lines[nLineCnt].Start.nX = Integer.parseInt(dt[4]);
        Lines[nLineCnt].Start.nY = Integer.parseInt(dt[5]);
        Lines[nLineCnt].End.nX = Integer.parseInt(dt[6]);
        Lines[nLineCnt].End.nY = Integer.parseInt(dt[7]);
        Lines[nLineCnt].Base.Attr.nLog = (byte)(Integer.parseInt(dt[8]));
        Lines[nLineCnt].Base.strCpy = dt[9];
        Lines[nLineCnt].Base.Attr.nThickKind = (byte)((dt.length > 11)?Integer.parseInt(dt[11]):0);
        Lines[nLineCnt].fCopyReason = 0;
        Lines[nLineCnt].fValid = 1;
        Lines[nLineCnt].fFixDraw = 0;
        ((LineData)Lines[nLineCnt]).nSubFormIdx = -1;
        Lines[nLineCnt].SaveEnd.nX = -9999;
        Lines[nLineCnt].SaveEnd.nY = -9999;

        Lines[nLineCnt].Base.Attr.nColor =
            (fcol != null)?(byte[])fcol.clone():null;

        nLineCnt++;
    }

    /**
     * 1-4-1.文字列情報<BR>
     * @param dt 一行分の帳票ディスクリプションデータ
     * @param fcol 文字列に割り当てられたパレットデータ
     * @throws UnsupportedEncodingException
     */
    private void appendTextInfo(String[] dt, byte[] fcol) throws UnsupportedEncodingException {
        TextDataAlloc4Append(1);
        Texts[nTextCnt] = new TextData(this, true);
        Texts[nTextCnt].Base.Attr.nKind = (byte)(Integer.parseInt(dt[1]));
        Texts[nTextCnt].Base.Attr.nHSizeU = (byte)(Integer.parseInt(dt[2]));
        Texts[nTextCnt].Base.Attr.nHSizeD = (byte)(Integer.parseInt(dt[3]));
        Texts[nTextCnt].Base.Attr.nWSizeU = (byte)(Integer.parseInt(dt[4]));
        Texts[nTextCnt].Base.Attr.nWSizeD = (byte)(Integer.parseInt(dt[5]));
        Texts[nTextCnt].nEndPos = Integer.parseInt(dt[6]);
        Texts[nTextCnt].Base.Attr.nDir = (byte)(Integer.parseInt(dt[7]));
        Texts[nTextCnt].pos.nX = Integer.parseInt(dt[8]);
        Texts[nTextCnt].pos.nY = Integer.parseInt(dt[9]);
        Texts[nTextCnt].Base.Attr.nPoint = Integer.parseInt(dt[10]);
        Texts[nTextCnt].Base.Attr.nBright = (byte)(Integer.parseInt(dt[13]));
        Texts[nTextCnt].Base.Attr.nBold = (byte)(Integer.parseInt(dt[14]));
        Texts[nTextCnt].Base.Attr.nItalic = (byte)(Integer.parseInt(dt[15]));
        Texts[nTextCnt].Base.Attr.nOutline = (byte)(Integer.parseInt(dt[16]));
        Texts[nTextCnt].Base.Attr.nShadow = (byte)(Integer.parseInt(dt[17]));
        Texts[nTextCnt].Base.Attr.nThreeD = (byte)(Integer.parseInt(dt[18]));
        Texts[nTextCnt].Base.strImage = dt[21];
        Texts[nTextCnt].Base.strCpy = dt[22];
        Texts[nTextCnt].Base.Attr.nRoll = (dt.length > 23)?Integer.parseInt(dt[23]):0;
        Texts[nTextCnt].Base.Attr.nHanKind = (byte)((dt.length > 25)?Integer.parseInt(dt[25]):0);
        Texts[nTextCnt].Base.Attr.nPitchType = (byte)((dt.length > 28)?Integer.parseInt(dt[28]):0);
        Texts[nTextCnt].Base.Attr.nPitchDot = (dt.length > 29)?Integer.parseInt(dt[29]):0;
        Texts[nTextCnt].fCopyReason = 0;
        Texts[nTextCnt].fValid = 1;

        Texts[nTextCnt].Base.Attr.nColor =
            (fcol != null)?(byte[])fcol.clone():null;

        nTextCnt++;
    }

    /**
     * 1-3-2.罫線情報(行区切りエリア)<BR>
     * @param dt 一行分の帳票ディスクリプションデータ
     * @param fcolor 罫線(行区切りエリア)に割り当てられたパレットデータ
     */
    private void appendFormLineInfo(String[] dt, byte[] fcolor) {
        if (isFormLine(dt, fcolor)) { // フォームライン
            FormLineAlloc4Append(1);
            FormLines[nFormLineCnt] = new FormLine(this);
            FormLines[nFormLineCnt].Attr.nKind = (byte)(Integer.parseInt(dt[1]));
            FormLines[nFormLineCnt].Attr.nWidth = (byte)(Integer.parseInt(dt[2]));
            FormLines[nFormLineCnt].Start.nX = Integer.parseInt(dt[3]);
            FormLines[nFormLineCnt].Start.nY = Integer.parseInt(dt[4]);
            FormLines[nFormLineCnt].End.nX = Integer.parseInt(dt[5]);
            FormLines[nFormLineCnt].End.nY = Integer.parseInt(dt[6]);

            FormLines[nFormLineCnt].Attr.nThickKind = (byte)((dt.length > 8)?Integer.parseInt(dt[8]):0);

            FormLines[nFormLineCnt].Attr.nColor =
                (fcolor != null)?(new byte[] {fcolor[0]}):null;

            nFormLineCnt++;
        } else {
            // ライン
            LineDataAlloc4Append(1);
            Lines[nLineCnt] = new LineData(this, true);
            Lines[nLineCnt].Base.Attr.nKind = (byte)(Integer.parseInt(dt[1]));
            Lines[nLineCnt].Base.Attr.nWidth = (byte)(Integer.parseInt(dt[2]));
            // fLine entries carry no caps, logic or copy-flag tokens, so the per-copy line gets
            // caps 0, logic 0 and all-copy flags.
            Lines[nLineCnt].Base.Attr.nCaps = 0;
            Lines[nLineCnt].Start.nX = Integer.parseInt(dt[3]);
            Lines[nLineCnt].Start.nY = Integer.parseInt(dt[4]);
            Lines[nLineCnt].End.nX = Integer.parseInt(dt[5]);
            Lines[nLineCnt].End.nY = Integer.parseInt(dt[6]);

            //罫線(行区切りエリア)の論理
            Lines[nLineCnt].Base.Attr.nLog = 0;
            Lines[nLineCnt].Base.strCpy = PAGE_FLAG.substring(0, FormInfo.nPrintCnt);

            Lines[nLineCnt].Base.Attr.nThickKind = (byte)((dt.length > 8)?Integer.parseInt(dt[8]):0);
            Lines[nLineCnt].fCopyReason = 0;
            Lines[nLineCnt].fValid = 1;
            Lines[nLineCnt].fFixDraw = 0;
            ((LineData)Lines[nLineCnt]).nSubFormIdx = -1;
            Lines[nLineCnt].SaveEnd.nX = -9999;
            Lines[nLineCnt].SaveEnd.nY = -9999;

            Lines[nLineCnt].Base.Attr.nColor =
                (fcolor != null)?(byte[])fcolor.clone():null;

            nLineCnt++;
        }
    }

    /**
     * 1-4-2.文字列情報(行区切りエリア)<BR>
     * @param dt 一行分の帳票ディスクリプションデータ
     * @param fcolor 文字列(行区切りエリア)に割り当てられたパレットデータ
     * @throws UnsupportedEncodingException
     */
    private void appendFormTextInfo(String[] dt, byte[] fcolor) throws UnsupportedEncodingException {

        if (isFormText(dt, fcolor)) {
            // フォームテキスト
            FormTextAlloc4Append(1);
            FormTexts[nFormTextCnt] = new FormText(this);

            FormTexts[nFormTextCnt].Attr.nKind = (byte)(Integer.parseInt(dt[1]));
            FormTexts[nFormTextCnt].Attr.nHSizeU = (byte)(Integer.parseInt(dt[2]));
            FormTexts[nFormTextCnt].Attr.nHSizeD = (byte)(Integer.parseInt(dt[3]));
            FormTexts[nFormTextCnt].Attr.nWSizeU = (byte)(Integer.parseInt(dt[4]));
            FormTexts[nFormTextCnt].Attr.nWSizeD = (byte)(Integer.parseInt(dt[5]));
            FormTexts[nFormTextCnt].nEndPos = Integer.parseInt(dt[6]);
            FormTexts[nFormTextCnt].Attr.nDir = (byte)(Integer.parseInt(dt[7]));
            FormTexts[nFormTextCnt].pos.nX = Integer.parseInt(dt[8]);
            FormTexts[nFormTextCnt].pos.nY = Integer.parseInt(dt[9]);
            FormTexts[nFormTextCnt].Attr.nPoint = Integer.parseInt(dt[10]);
            FormTexts[nFormTextCnt].Attr.nBright = (byte)(Integer.parseInt(dt[13]));
            FormTexts[nFormTextCnt].Attr.nBold = (byte)(Integer.parseInt(dt[14]));
            FormTexts[nFormTextCnt].Attr.nItalic = (byte)(Integer.parseInt(dt[15]));
            FormTexts[nFormTextCnt].Attr.nOutline = (byte)(Integer.parseInt(dt[16]));
            FormTexts[nFormTextCnt].Attr.nShadow = (byte)(Integer.parseInt(dt[17]));
            FormTexts[nFormTextCnt].Attr.nThreeD = (byte)(Integer.parseInt(dt[18]));
            FormTexts[nFormTextCnt].strImage = dt[21];
            FormTexts[nFormTextCnt].Attr.nRoll = (dt.length > 22)?Integer.parseInt(dt[22]):0;
            FormTexts[nFormTextCnt].Attr.nHanKind = (byte)((dt.length > 24)?Integer.parseInt(dt[24]):0);
            FormTexts[nFormTextCnt].Attr.nPitchType = (byte)((dt.length > 27)?Integer.parseInt(dt[27]):0);
            FormTexts[nFormTextCnt].Attr.nPitchDot = (dt.length > 28)?Integer.parseInt(dt[28]):0;

            FormTexts[nFormTextCnt].Attr.nColor =
                (fcolor != null)?(new byte[] {fcolor[0]}):null;

            nFormTextCnt++;
        } else {
            // テキスト
            TextDataAlloc4Append(1);
            Texts[nTextCnt] = new TextData(this, true);
            Texts[nTextCnt].Base.Attr.nKind = (byte)(Integer.parseInt(dt[1]));
            Texts[nTextCnt].Base.Attr.nHSizeU = (byte)(Integer.parseInt(dt[2]));
            Texts[nTextCnt].Base.Attr.nHSizeD = (byte)(Integer.parseInt(dt[3]));
            Texts[nTextCnt].Base.Attr.nWSizeU = (byte)(Integer.parseInt(dt[4]));
            Texts[nTextCnt].Base.Attr.nWSizeD = (byte)(Integer.parseInt(dt[5]));
            Texts[nTextCnt].nEndPos = Integer.parseInt(dt[6]);
            Texts[nTextCnt].Base.Attr.nDir = (byte)(Integer.parseInt(dt[7]));
            Texts[nTextCnt].pos.nX = Integer.parseInt(dt[8]);
            Texts[nTextCnt].pos.nY = Integer.parseInt(dt[9]);
            Texts[nTextCnt].Base.Attr.nPoint = Integer.parseInt(dt[10]);
            Texts[nTextCnt].Base.Attr.nBright = (byte)(Integer.parseInt(dt[13]));
            Texts[nTextCnt].Base.Attr.nBold = (byte)(Integer.parseInt(dt[14]));
            Texts[nTextCnt].Base.Attr.nItalic = (byte)(Integer.parseInt(dt[15]));
            Texts[nTextCnt].Base.Attr.nOutline = (byte)(Integer.parseInt(dt[16]));
            Texts[nTextCnt].Base.Attr.nShadow = (byte)(Integer.parseInt(dt[17]));
            Texts[nTextCnt].Base.Attr.nThreeD = (byte)(Integer.parseInt(dt[18]));
            Texts[nTextCnt].Base.strImage = dt[21];

            //全ページをコピー対象に固定します。
            Texts[nTextCnt].Base.strCpy = PAGE_FLAG.substring(0, FormInfo.nPrintCnt);

            //印字方向の回転
            Texts[nTextCnt].Base.Attr.nRoll = (dt.length > 22)?Integer.parseInt(dt[22]):0;
            Texts[nTextCnt].Base.Attr.nHanKind = (byte)((dt.length > 24)?Integer.parseInt(dt[24]):0);
            Texts[nTextCnt].Base.Attr.nPitchType = (byte)((dt.length > 27)?Integer.parseInt(dt[27]):0);
            Texts[nTextCnt].Base.Attr.nPitchDot = (dt.length > 28)?Integer.parseInt(dt[28]):0;
            Texts[nTextCnt].fCopyReason = 0;
            Texts[nTextCnt].fValid = 1;

            Texts[nTextCnt].Base.Attr.nColor =
                (fcolor != null)?(byte[])fcolor.clone():null;

            nTextCnt++;
        }
    }

    /**
     * 1-5.サブフォーム情報<BR>
     * @param dt 一行分の帳票ディスクリプションデータ
     * @param lineColor サブフォームの罫線に割り当てられたパレットデータ
     * @param paintColor サブフォームの塗りつぶしに割り当てられたパレットデータ
     */
    private void appendSubFormInfo(String[] dt, byte[] lineColor, byte[] paintColor) {
        SubFormDataAlloc4Append(1);
        SubForms[nSubFormCnt] = new SubForm(this, true);
        SubForms[nSubFormCnt].strName = dt[1];
        SubForms[nSubFormCnt].rcArea.left = Integer.parseInt(dt[2]);
        SubForms[nSubFormCnt].rcArea.top = Integer.parseInt(dt[3]);
        SubForms[nSubFormCnt].rcArea.right = Integer.parseInt(dt[4]);
        SubForms[nSubFormCnt].rcArea.bottom = Integer.parseInt(dt[5]);
        SubForms[nSubFormCnt].nDir = (byte)(Integer.parseInt(dt[6]));
        SubForms[nSubFormCnt].nOffset = Integer.parseInt(dt[7]);
        SubForms[nSubFormCnt].fFirstIsInvalid = (byte)(Integer.parseInt(dt[8]));

        //リンク先のサブフォーム名
        SubForms[nSubFormCnt].strLinkName = dt[9];

        SubForms[nSubFormCnt].Box.nBoxFlag = (byte)(Integer.parseInt(dt[10]));
        SubForms[nSubFormCnt].Box.fCorner = (byte)(Integer.parseInt(dt[11]));
        SubForms[nSubFormCnt].Box.nRadius = Integer.parseInt(dt[12]);
        SubForms[nSubFormCnt].Box.nCornerKind = (byte)(Integer.parseInt(dt[13]));
        SubForms[nSubFormCnt].Box.nFixDraw = (byte)(Integer.parseInt(dt[14]));
        // Run-time tracking values start at 0 or -1 for each new subform.
        SubForms[nSubFormCnt].nOrgIdx = 0;
        SubForms[nSubFormCnt].nLastOffset = -1;
        SubForms[nSubFormCnt].nLastHatch = -1;
        SubForms[nSubFormCnt].nPrevRecIdx = -1;

        int pos = 15;
        for (int i = 0;i < 4;i++) {
            SubForms[nSubFormCnt].Box.nKind[i] = (byte)(Integer.parseInt(dt[pos++]));
            SubForms[nSubFormCnt].Box.nWidth[i] = (byte)(Integer.parseInt(dt[pos++]));
            SubForms[nSubFormCnt].Box.nThickKind[i] = (byte)(Integer.parseInt(dt[pos++]));
        }
        SubForms[nSubFormCnt].nFlag1 = (dt.length > 27)?Integer.parseInt(dt[27]):0;

        SubForms[nSubFormCnt].Box.nLineColor =
            (lineColor != null)?(byte[])lineColor.clone():null;
        SubForms[nSubFormCnt].Box.nPaintColor =
            (paintColor != null)?(byte[])paintColor.clone():null;

        nSubFormCnt++;
    }

    /**
     * 1-6.レコード情報<BR>
     * @param dt 一行分の帳票ディスクリプションデータ
     * @param lineColor レコードの罫線に割り当てられたパレットデータ
     * @param paintColor レコードの塗りつぶしに割り当てられたパレットデータ
     * @throws UnsupportedEncodingException
     */
    private void appendRecordInfo(String[] dt, byte[] lineColor, byte[] paintColor) throws UnsupportedEncodingException {
        RecordDataAlloc4Append(1);
        Records[nRecordCnt] = new RecordData(this, true);
        Records[nRecordCnt].strName = dt[1];
        Records[nRecordCnt].rcArea.left = Integer.parseInt(dt[2]);
        Records[nRecordCnt].rcArea.top = Integer.parseInt(dt[3]);
        Records[nRecordCnt].rcArea.right = Integer.parseInt(dt[4]);
        Records[nRecordCnt].rcArea.bottom = Integer.parseInt(dt[5]);
        Records[nRecordCnt].nFlag1 = Integer.parseInt(dt[6]);
        Records[nRecordCnt].fPaint = (byte)(Integer.parseInt(dt[7]));
        Records[nRecordCnt].nHatch = (byte)(Integer.parseInt(dt[8]));
        // Negative percentages are stored as 0.
        Records[nRecordCnt].nPercentage = (byte)((Integer.parseInt(dt[9]) < 0) ? 0 : Integer.parseInt(dt[9]));
        // The line-flag token is kept as raw bytes in the form file's encoding.
        Records[nRecordCnt].nLineFlags = dt[10].getBytes(strFormEncoding);
        Records[nRecordCnt].Box.nBoxFlag = (byte)(Integer.parseInt(dt[11]));
        Records[nRecordCnt].Box.fCorner = (byte)(Integer.parseInt(dt[12]));
        Records[nRecordCnt].Box.nRadius = Integer.parseInt(dt[13]);
        Records[nRecordCnt].Box.nCornerKind = (byte)(Integer.parseInt(dt[14]));
        Records[nRecordCnt].Box.nFixDraw = (byte)(Integer.parseInt(dt[15]));
        // Sides read tokens 16 to 27 in kind, width, thickness order, and token 28 (field pitch)
        // is required.
        int pos = 16;
        for (int i = 0;i < 4;i++) {
            Records[nRecordCnt].Box.nKind[i] = (byte)(Integer.parseInt(dt[pos++]));
            Records[nRecordCnt].Box.nWidth[i] = (byte)(Integer.parseInt(dt[pos++]));
            Records[nRecordCnt].Box.nThickKind[i] = (byte)(Integer.parseInt(dt[pos++]));
        }
        Records[nRecordCnt].nFieldPitch = Integer.parseInt(dt[28]);
        Records[nRecordCnt].nBaseInch = (dt.length > 29)?Integer.parseInt(dt[29]):0;
        Records[nRecordCnt].nInchNum = (dt.length > 30)?Integer.parseInt(dt[30]):0;
        Records[nRecordCnt].nSubFormIdx = nSubFormCnt - 1;

        Records[nRecordCnt].Box.nLineColor =
            (lineColor != null)?(byte[])lineColor.clone():null;

        Records[nRecordCnt].Box.nPaintColor =
            (paintColor != null)?(byte[])paintColor.clone():null;

        nRecordCnt++;
    }

    /**
     * 1-7.部品コピー用データ<BR>
     * @param dt 一行分の帳票ディスクリプションデータ
     */
    private void appendFormCopyInfo(String[] dt) {
        FormCopyInfoAlloc4Append(1);
        FormCopies[nFormCopyCnt] = new FormCopyData(this);
        FormCopies[nFormCopyCnt].nDir = Integer.parseInt(dt[1]);

        FormCopies[nFormCopyCnt].Pitch.nX = Integer.parseInt(dt[2]);
        FormCopies[nFormCopyCnt].Pitch.nY = Integer.parseInt(dt[3]);
        FormCopies[nFormCopyCnt].rcOrg.left = Integer.parseInt(dt[4]);
        FormCopies[nFormCopyCnt].rcOrg.top = Integer.parseInt(dt[5]);
        FormCopies[nFormCopyCnt].rcOrg.right = Integer.parseInt(dt[6]);
        FormCopies[nFormCopyCnt].rcOrg.bottom = Integer.parseInt(dt[7]);
        FormCopies[nFormCopyCnt].rcArea.left = Integer.parseInt(dt[8]);
        FormCopies[nFormCopyCnt].rcArea.top = Integer.parseInt(dt[9]);
        FormCopies[nFormCopyCnt].rcArea.right = Integer.parseInt(dt[10]);
        FormCopies[nFormCopyCnt].rcArea.bottom = Integer.parseInt(dt[11]);
        FormCopies[nFormCopyCnt].nOption1 = Integer.parseInt(dt[12]);
        FormCopies[nFormCopyCnt].nOption2 = Integer.parseInt(dt[13]);

        FormCopies[nFormCopyCnt].nSubFormIdx = -1;
        for (int i = 0;i < nSubFormCnt;i++) {
            /* サブフォームと同じ領域の場合、関連付ける */
            if ((FormCopies[nFormCopyCnt].rcOrg.left == SubForms[i].rcArea.left)
                  &&(FormCopies[nFormCopyCnt].rcOrg.top == SubForms[i].rcArea.top)
                  &&(FormCopies[nFormCopyCnt].rcOrg.right == SubForms[i].rcArea.right)
                  &&(FormCopies[nFormCopyCnt].rcOrg.bottom == SubForms[i].rcArea.bottom)) {
                FormCopies[nFormCopyCnt].nSubFormIdx = i;
                break;
            }
        }
        nFormCopyCnt++;
    }

    /**
     * 1-9.ビットマップ情報
     * @param dt 一行分の帳票ディスクリプションデータ
     * @param fcolor ビットマップに割り当てられたパレットデータ
     */
    private void appendBitmapInfo(String[] dt, byte[] fcolor) {
        BitmapDataAlloc4Append(1);
        Bitmaps[nBitmapCnt] = new BmpData(this, true);
        Bitmaps[nBitmapCnt].pos.nX = Integer.parseInt(dt[1]);
        Bitmaps[nBitmapCnt].pos.nY = Integer.parseInt(dt[2]);
        Bitmaps[nBitmapCnt].Base.nWidth = Integer.parseInt(dt[3]);
        Bitmaps[nBitmapCnt].Base.nHeight = Integer.parseInt(dt[4]);
        Bitmaps[nBitmapCnt].Base.strName = replacePathSeparator(dt[5]);
        Bitmaps[nBitmapCnt].Base.strCpy = dt[6];
        Bitmaps[nBitmapCnt].fCopyReason = 0;
        Bitmaps[nBitmapCnt].fValid = 1;

        Bitmaps[nBitmapCnt].Base.nColor =
            (fcolor != null)?(byte[])fcolor.clone():null;

        nBitmapCnt++;
    }

    /**
     * 2.フィールド情報
     * @param dt 一行分のフィールドデータ
     * @param fcolor フィールドに割り当てられたパレットデータ
     * @throws UnsupportedEncodingException
     */
    private void appendFieldInfo(String[] dt, byte[] fcolor) throws UnsupportedEncodingException {
        FieldDataAlloc4Append(1);
        Fields[nFieldCnt] = new FieldData(this, true);
        Fields[nFieldCnt].Base.nNo = Integer.parseInt(dt[1]);
        Fields[nFieldCnt].Base.strFieldName = dt[2];

        //フィールド種類
        Fields[nFieldCnt].Base.Attr.nKind = (byte)(Integer.parseInt(dt[3]));

        Fields[nFieldCnt].Base.nKeta = Integer.parseInt(dt[4]);
        Fields[nFieldCnt].Base.Attr.nHSizeU = (byte)(Integer.parseInt(dt[5]));
        Fields[nFieldCnt].Base.Attr.nHSizeD = (byte)(Integer.parseInt(dt[6]));
        Fields[nFieldCnt].Base.Attr.nWSizeU = (byte)(Integer.parseInt(dt[7]));
        Fields[nFieldCnt].Base.Attr.nWSizeD = (byte)(Integer.parseInt(dt[8]));
        Fields[nFieldCnt].nEndPos = Integer.parseInt(dt[9]);
        Fields[nFieldCnt].Base.Attr.nDir = (byte)(Integer.parseInt(dt[10]));
        Fields[nFieldCnt].pos.nX = Integer.parseInt(dt[11]);
        Fields[nFieldCnt].pos.nY = Integer.parseInt(dt[12]);
        Fields[nFieldCnt].Base.Attr.nPoint = Integer.parseInt(dt[13]);
        Fields[nFieldCnt].Base.Attr.nBright = (byte)(Integer.parseInt(dt[16]));
        Fields[nFieldCnt].Base.Attr.nBold = (byte)(Integer.parseInt(dt[17]));
        Fields[nFieldCnt].Base.Attr.nItalic = (byte)(Integer.parseInt(dt[18]));
        Fields[nFieldCnt].Base.Attr.nOutline = (byte)(Integer.parseInt(dt[19]));
        Fields[nFieldCnt].Base.Attr.nShadow = (byte)(Integer.parseInt(dt[20]));
        Fields[nFieldCnt].Base.Attr.nThreeD = (byte)(Integer.parseInt(dt[21]));
        Fields[nFieldCnt].Base.nEditStyle = (byte)(Integer.parseInt(dt[24]));
        Fields[nFieldCnt].Base.strEditFormula = dt[25];
        Fields[nFieldCnt].Base.strCalcFormula = dt[26];
        Fields[nFieldCnt].Base.strStr = dt[27];
        Fields[nFieldCnt].Base.strCpy = dt[28];
        Fields[nFieldCnt].Base.nZenPitch = (dt.length > 29)?Integer.parseInt(dt[29]):-1;
        Fields[nFieldCnt].Base.Attr.nRoll = (dt.length > 30)?Integer.parseInt(dt[30]):0;
        Fields[nFieldCnt].Base.nType = (byte)((dt.length > 31)?Integer.parseInt(dt[31]):0);
        Fields[nFieldCnt].nRpID = (dt.length > 32)?Integer.parseInt(dt[32]):0;
        Fields[nFieldCnt].Base.nRpID= Fields[nFieldCnt].nRpID;
        Fields[nFieldCnt].nRpCnt = (dt.length > 33)?Integer.parseInt(dt[33]):0;
        Fields[nFieldCnt].Base.nRpCnt= Fields[nFieldCnt].nRpCnt;
        Fields[nFieldCnt].nRpDir = (byte)((dt.length > 34)?Integer.parseInt(dt[34]):0);
        Fields[nFieldCnt].Base.nRpDir= Fields[nFieldCnt].nRpDir;
        Fields[nFieldCnt].nRpPitch = (dt.length > 35)?Integer.parseInt(dt[35]):0;
        Fields[nFieldCnt].Base.nRpPitch= Fields[nFieldCnt].nRpPitch;
        Fields[nFieldCnt].Base.strLnkFldName = (dt.length > 36)?(dt[36]):"";
        Fields[nFieldCnt].Base.nHanZen = (byte)((dt.length > 37)?Integer.parseInt(dt[37]):0);
        // Token 38 is the mask count n and tokens 39 to 38 + n are the mask numbers, e.g. count 2
        // reads tokens 39 and 40; without token 38 the array is empty.
        Fields[nFieldCnt].MskNo = new int[(dt.length > 38)?Integer.parseInt(dt[38]):0];
        for (int i = 0;i < Fields[nFieldCnt].MskNo.length;i++) {
            Fields[nFieldCnt].MskNo[i] = Integer.parseInt(dt[39 + i]);
        }
        Fields[nFieldCnt].Base.nRpPitchAmari = (dt.length > 61)?Integer.parseInt(dt[61]):0;
        Fields[nFieldCnt].Base.nLockFlag = (byte)((dt.length > 62)?Integer.parseInt(dt[62]):0);
        Fields[nFieldCnt].Base.Attr.nHanKind = (byte)((dt.length > 63)?Integer.parseInt(dt[63]):0);
        Fields[nFieldCnt].Base.strLinkDelim = (dt.length > 64)?(dt[64]):"";

        Fields[nFieldCnt].Base.nFlag1 = (dt.length > 66)?Integer.parseInt(dt[66]):0;
        Fields[nFieldCnt].Base.nFlag2 = (dt.length > 67)?Integer.parseInt(dt[67]):0;
        //リンク先のレコード名
        Fields[nFieldCnt].Base.strRecName = (dt.length > 68)?(dt[68]):"";
        //フラグ3
        Fields[nFieldCnt].Base.nFlag3 = (dt.length > 69)?Integer.parseInt(dt[69]):0;
        //バッファの長さ
        Fields[nFieldCnt].Base.nBuffLen = (dt.length > 70)?Integer.parseInt(dt[70]):0;

        Fields[nFieldCnt].Base.Attr.nPitchType = (byte)((dt.length > 72)?Integer.parseInt(dt[72]):0);

        Fields[nFieldCnt].Base.Attr.nPitchDot = (dt.length > 73)?Integer.parseInt(dt[73]):0;

        //ヘッダレコード名
        Fields[nFieldCnt].Base.strHdrRecName = (dt.length > 74)?(dt[74]):"";
        //コメント
        Fields[nFieldCnt].Base.strComment = (dt.length > 75)?(dt[75]):"";
        //しおりレベル
        Fields[nFieldCnt].Base.nBookmarkLevel = (dt.length > 76)?Integer.parseInt(dt[76]):0;

        // FF改頁イジェクト・バナー出力の初期値
        Fields[nFieldCnt].Base.nFFEject = 0;
        Fields[nFieldCnt].Base.nBanner = 0;

        Fields[nFieldCnt].fCopyReason = 0;
        Fields[nFieldCnt].fValid = 1;
        Fields[nFieldCnt].fOriginal = 0;
        Fields[nFieldCnt].nRecordCount = 0;
        
        Fields[nFieldCnt].Base.Attr.nColor =
            (fcolor != null)?(byte[])fcolor.clone() : null;

        // One buffer per repetition plus the field itself, e.g. nRpCnt 3 gives 4 buffers.
        Fields[nFieldCnt].Buff = new FieldBuffer[Fields[nFieldCnt].nRpCnt + 1];

        for (int i = 0; i < (Fields[nFieldCnt].nRpCnt + 1); i++) {
            Fields[nFieldCnt].Buff[i] = new FieldBuffer();
        }

        // Fields with bit 0x80 or 0x02 set in nFlag1 are counted in nSupressFieldCnt.
        if ((Fields[nFieldCnt].Base.nFlag1 & 0x82) != 0) {
            nSupressFieldCnt++;
        }

        // バーコードフィールドで種類16かつ高さ分母2の場合は種類20として扱う
        if ((Fields[nFieldCnt].Base.nType == 2)
            && (Fields[nFieldCnt].Base.Attr.nKind == 16)
            && (Fields[nFieldCnt].Base.Attr.nHSizeD == 2))
        {
            Fields[nFieldCnt].Base.Attr.nKind = 20;
        }

        Fields[nFieldCnt].Base.nRpID = Fields[nFieldCnt].nRpID;
        Fields[nFieldCnt].Base.nRpCnt = Fields[nFieldCnt].nRpCnt;
        Fields[nFieldCnt].Base.nRpDir = Fields[nFieldCnt].nRpDir;
        Fields[nFieldCnt].Base.nRpPitch = Fields[nFieldCnt].nRpPitch;
        // フィールド属性の取得
        setFieldAttribute(Fields[nFieldCnt]);
        nFieldCnt++;
    }

    /**
     * 3.マスク情報
     * @param dt 一行分の帳票ディスクリプションデータ
     */
    private void appendMaskInfo(String[] dt) {
        // An empty copy-flag token, written as a quoted "" in the file, means all printed copies.
        MaskDataAlloc4Append(1);
        MaskDatas[nMaskCnt] = new MaskData(this, true);
        MaskDatas[nMaskCnt].Base.nNo = Integer.parseInt(dt[1]);
        MaskDatas[nMaskCnt].rcArea.left = Integer.parseInt(dt[2]);
        MaskDatas[nMaskCnt].rcArea.top = Integer.parseInt(dt[3]);
        MaskDatas[nMaskCnt].rcArea.right = Integer.parseInt(dt[4]);
        MaskDatas[nMaskCnt].rcArea.bottom = Integer.parseInt(dt[5]);
        MaskDatas[nMaskCnt].Base.strCpy = (dt[6].length() == 0)?PAGE_FLAG.substring(0, FormInfo.nPrintCnt):dt[6];
        MaskDatas[nMaskCnt].fCopyReason = 0;
        MaskDatas[nMaskCnt].fValid = 1;
        nMaskCnt++;
    }

    /**
     * 4.移し替え情報
     * @param dt 一行分のフィールドデータ
     */
    private void appendMoveInfo(String[] dt) {
        // Move entries copy the tokens as they stand, with no color and no defaults.
        MoveDataAlloc4Append(1);
        MoveDatas[nMoveCnt] = new MoveData();
        MoveDatas[nMoveCnt].strName1 = dt[1];
        MoveDatas[nMoveCnt].nStartCharPos = Integer.parseInt(dt[2]);
        MoveDatas[nMoveCnt].nCnt = Integer.parseInt(dt[3]);
        MoveDatas[nMoveCnt].strName2 = dt[4];
        MoveDatas[nMoveCnt].strCpy = dt[5];
        nMoveCnt++;
    }

    /**
     * 5.スタート座標
     * @param dt 一行分のフィールドデータ
     */
    private void appendAdjustFieldInfo(String[] dt) {
        AdjustField.nX = Integer.parseInt(dt[1]);
        AdjustField.nY = Integer.parseInt(dt[2]);
    }

    /**
     * 6-1.移し替えフィールド情報
     * @param dt 一行分の帳票ディスクリプションデータ
     * @param fcolor 移し替えフィールドに割り当てられたパレットデータ
     */
    private void appendMoveFieldInfo(String[] dt, byte[] fcolor) {
        MFieldDataAlloc4Append(1);
        MoveFields[nMFieldCnt] = new MoveFieldData(this, true);
        MoveFields[nMFieldCnt].Base.nNo = Integer.parseInt(dt[1]);
        MoveFields[nMFieldCnt].Base.strName = dt[2];
        MoveFields[nMFieldCnt].Base.Attr.nKind = (byte)(Integer.parseInt(dt[3]));
        MoveFields[nMFieldCnt].Base.nKeta = Integer.parseInt(dt[4]);
        MoveFields[nMFieldCnt].Base.Attr.nHSizeU = (byte)(Integer.parseInt(dt[5]));
        MoveFields[nMFieldCnt].Base.Attr.nHSizeD = (byte)(Integer.parseInt(dt[6]));
        MoveFields[nMFieldCnt].Base.Attr.nWSizeU = (byte)(Integer.parseInt(dt[7]));
        MoveFields[nMFieldCnt].Base.Attr.nWSizeD = (byte)(Integer.parseInt(dt[8]));
        MoveFields[nMFieldCnt].nEndPos = Integer.parseInt(dt[9]);
        MoveFields[nMFieldCnt].Base.Attr.nDir = (byte)(Integer.parseInt(dt[10]));
        MoveFields[nMFieldCnt].pos.nX = Integer.parseInt(dt[11]);
        MoveFields[nMFieldCnt].pos.nY = Integer.parseInt(dt[12]);
        MoveFields[nMFieldCnt].Base.Attr.nPoint = Integer.parseInt(dt[13]);
        MoveFields[nMFieldCnt].Base.Attr.nBright = (byte)(Integer.parseInt(dt[16]));
        MoveFields[nMFieldCnt].Base.Attr.nBold = (byte)(Integer.parseInt(dt[17]));
        MoveFields[nMFieldCnt].Base.Attr.nItalic = (byte)(Integer.parseInt(dt[18]));
        MoveFields[nMFieldCnt].Base.Attr.nOutline = (byte)(Integer.parseInt(dt[19]));
        MoveFields[nMFieldCnt].Base.Attr.nShadow = (byte)(Integer.parseInt(dt[20]));
        MoveFields[nMFieldCnt].Base.Attr.nThreeD = (byte)(Integer.parseInt(dt[21]));
        MoveFields[nMFieldCnt].Base.nEditStyle = (byte)(Integer.parseInt(dt[24]));
        MoveFields[nMFieldCnt].Base.strCpy = dt[25];
        MoveFields[nMFieldCnt].Base.nZenPitch = (byte)(Integer.parseInt(dt[26]));
        MoveFields[nMFieldCnt].Base.Attr.nRoll = Integer.parseInt(dt[27]);
        MoveFields[nMFieldCnt].Base.nType = (byte)(Integer.parseInt(dt[28]));
        MoveFields[nMFieldCnt].nRpID = Integer.parseInt(dt[29]);
        MoveFields[nMFieldCnt].nRpCnt = Integer.parseInt(dt[30]);
        MoveFields[nMFieldCnt].nRpDir = (byte)(Integer.parseInt(dt[31]));
        MoveFields[nMFieldCnt].nRpPitch = Integer.parseInt(dt[32]);
        MoveFields[nMFieldCnt].Base.nHanZen = (byte)(Integer.parseInt(dt[33]));
        MoveFields[nMFieldCnt].fValid = 1;

        MoveFields[nMFieldCnt].Base.Attr.nHanKind = (byte)(Integer.parseInt(dt[36]));
        MoveFields[nMFieldCnt].Base.Attr.nPitchType = (byte)((dt.length > 38)?Integer.parseInt(dt[38]):0);
        MoveFields[nMFieldCnt].Base.Attr.nPitchDot = (dt.length > 39)?Integer.parseInt(dt[39]):0;

        MoveFields[nMFieldCnt].Base.Attr.nColor =
            (fcolor != null)?(byte[])fcolor.clone():null;

        // Buffers are sized nRpCnt + 1, the same rule as for fields.
        MoveFields[nMFieldCnt].Buff = new FieldBuffer[MoveFields[nMFieldCnt].nRpCnt + 1];
        for (int i = 0;i < (MoveFields[nMFieldCnt].nRpCnt + 1);i++) {
            MoveFields[nMFieldCnt].Buff[i] = new FieldBuffer();
        }
        nMFieldCnt++;
    }
    
    /**
     * 7.バーコード項目
     * @param dt 一行分のフィールドデータ
     */
    private void appendBarcodeElementInfo(String[] dt) {
        BarElmInfo = new BarElement();
        BarElmInfo.Code39.nNarrowBar = Integer.parseInt(dt[1]);
        BarElmInfo.Code39.nWideBar = Integer.parseInt(dt[2]);
        BarElmInfo.Code39.nNarrowSpace = Integer.parseInt(dt[3]);
        BarElmInfo.Code39.nWideSpace = Integer.parseInt(dt[4]);
        BarElmInfo.Code39.nCharGap = Integer.parseInt(dt[5]);
        BarElmInfo.CodeNW7.nNarrowBar = Integer.parseInt(dt[6]);
        BarElmInfo.CodeNW7.nWideBar = Integer.parseInt(dt[7]);
        BarElmInfo.CodeNW7.nNarrowSpace = Integer.parseInt(dt[8]);
        BarElmInfo.CodeNW7.nWideSpace = Integer.parseInt(dt[9]);
        BarElmInfo.CodeNW7.nCharGap = Integer.parseInt(dt[10]);
        BarElmInfo.CodeITF.nNarrowBar = Integer.parseInt(dt[11]);
        BarElmInfo.CodeITF.nWideBar = Integer.parseInt(dt[12]);
        BarElmInfo.CodeITF.nNarrowSpace = Integer.parseInt(dt[13]);
        BarElmInfo.CodeITF.nWideSpace = Integer.parseInt(dt[14]);
        BarElmInfo.CodeJAN.nBar1 = Integer.parseInt(dt[15]);
        BarElmInfo.CodeJAN.nBar2 = Integer.parseInt(dt[16]);
        BarElmInfo.CodeJAN.nBar3 = Integer.parseInt(dt[17]);
        BarElmInfo.CodeJAN.nBar4 = Integer.parseInt(dt[18]);
        BarElmInfo.CodeJAN.nSpace1 = Integer.parseInt(dt[19]);
        BarElmInfo.CodeJAN.nSpace2 = Integer.parseInt(dt[20]);
        BarElmInfo.CodeJAN.nSpace3 = Integer.parseInt(dt[21]);
        BarElmInfo.CodeJAN.nSpace4 = Integer.parseInt(dt[22]);
        BarElmInfo.Code128.nBar1 = Integer.parseInt(dt[23]);
        BarElmInfo.Code128.nBar2 = Integer.parseInt(dt[24]);
        BarElmInfo.Code128.nBar3 = Integer.parseInt(dt[25]);
        BarElmInfo.Code128.nBar4 = Integer.parseInt(dt[26]);
        BarElmInfo.Code128.nSpace1 = Integer.parseInt(dt[27]);
        BarElmInfo.Code128.nSpace2 = Integer.parseInt(dt[28]);
        BarElmInfo.Code128.nSpace3 = Integer.parseInt(dt[29]);
        BarElmInfo.Code128.nSpace4 = Integer.parseInt(dt[30]);
    }

    /**
     * 8.PDF出力
     * @param dt 一行分のフィールドデータ
     */
    private void appendPDFMarkInfo(String[] dt) {
        PDFMarkAlloc4Append(1);
        PDFMarks[nPDFMarkCnt] = new PDFMarkData(this, true);
        PDFMarks[nPDFMarkCnt].Base.strType = dt[1];
        PDFMarks[nPDFMarkCnt].Base.strName = dt[2];
        PDFMarks[nPDFMarkCnt].rcArea.left = Integer.parseInt(dt[3]);
        PDFMarks[nPDFMarkCnt].rcArea.top = Integer.parseInt(dt[4]);
        PDFMarks[nPDFMarkCnt].rcArea.right = Integer.parseInt(dt[5]);
        PDFMarks[nPDFMarkCnt].rcArea.bottom = Integer.parseInt(dt[6]);
        PDFMarks[nPDFMarkCnt].Base.strFieldName = dt[7];
        PDFMarks[nPDFMarkCnt].Base.strComment = dt[8];
        PDFMarks[nPDFMarkCnt].Base.strIndividual = dt[9];
        PDFMarks[nPDFMarkCnt].fCopyReason = 0;
        PDFMarks[nPDFMarkCnt].fValid = 1;
        nPDFMarkCnt++;
    }

    /**
     * 9.全角フォント名
     * @param dt 一行分のフィールドデータ
     */
    private void appendFontNameInfo(String[] dt) {
        // Quoted font names may contain spaces, because parseLine keeps a quoted run as one token.
        FontNames = new String[dt.length - 1];
        System.arraycopy(dt, 1, FontNames, 0, dt.length - 1);
    }

    /**
     * 10.半角フォント名
     * @param dt 一行分のフィールドデータ
     */
    private void appendHanFontNameInfo(String[] dt) {
        HanFontNames = new String[dt.length - 1];
        System.arraycopy(dt, 1, HanFontNames, 0, dt.length - 1);
    }

    /**
     * 11.二次元コード情報
     * @param dt 一行分のフィールドデータ
     */
    private void appendBidimensionalCodeInfo(String[] dt) {
        if (dt.length > 18 && dt[18].equalsIgnoreCase("MaxiCode")) {
            appendMaxiCodeInfo(dt);
        } else if (dt.length > 18 && dt[18].equalsIgnoreCase("1")) {
            appendPDF417CodeInfo(dt);
        } else {
            appendQRCodeInfo(dt);
        }
    }

    /**
     * 11-1-1.QRCode情報
     * @param dt 一行分のフィールドデータ
     */
    private void appendQRCodeInfo(String[] dt) {
        QRCodeAlloc4Append(1);
        QRCodes[nQRCodeCnt] = new QRCodeData(this, true);
        QRCodes[nQRCodeCnt].pos.nX = Integer.parseInt(dt[1]);
        QRCodes[nQRCodeCnt].pos.nY = Integer.parseInt(dt[2]);
        QRCodes[nQRCodeCnt].Base.nWidth = Integer.parseInt(dt[3]);
        QRCodes[nQRCodeCnt].Base.nHeight = Integer.parseInt(dt[4]);
        QRCodes[nQRCodeCnt].Base.nModelNum = Integer.parseInt(dt[5]);
        QRCodes[nQRCodeCnt].Base.nErrLevel = Integer.parseInt(dt[6]);
        QRCodes[nQRCodeCnt].Base.nCellAdjust = Integer.parseInt(dt[7]);
        QRCodes[nQRCodeCnt].Base.nRotate = Integer.parseInt(dt[8]);
        QRCodes[nQRCodeCnt].Base.nColumnHeader = Integer.parseInt(dt[9]);
        QRCodes[nQRCodeCnt].Base.nKind = Integer.parseInt(dt[10]);
        // Parsed as hex, e.g. "2C" gives 44.
        QRCodes[nQRCodeCnt].Base.nDelimiter = Integer.parseInt(dt[11], 16);
        QRCodes[nQRCodeCnt].Base.strCopyFlags = dt[12];
        QRCodes[nQRCodeCnt].Base.nRepeatID = Integer.parseInt(dt[13]);
        String strBuff;
        strBuff = dt[14];
        // A single double quote becomes 1 and an apostrophe 2; any other token is hex, e.g. "22"
        // gives 34. In the file a lone double quote must be written as """" so that parseLine
        // yields it.
        if (strBuff.equals("\"")) {
            QRCodes[nQRCodeCnt].Base.nEncloseChar = 1;
        } else if (strBuff.equals("'")) {
            QRCodes[nQRCodeCnt].Base.nEncloseChar = 2;
        } else {
            QRCodes[nQRCodeCnt].Base.nEncloseChar = Integer.parseInt(strBuff, 16);
        }

        strBuff = dt[15];
        // null, CR, LF and CRLF map to 0 to 3 in any letter case; any other word leaves the value
        // set by the QRCodeData constructor.
        if (strBuff.equalsIgnoreCase("null")) {
            QRCodes[nQRCodeCnt].Base.nLineDelimLine = 0;
        } else if (strBuff.equalsIgnoreCase("CR")) {
            QRCodes[nQRCodeCnt].Base.nLineDelimLine = 1;
        } else if (strBuff.equalsIgnoreCase("LF")) {
            QRCodes[nQRCodeCnt].Base.nLineDelimLine = 2;
        } else if (strBuff.equalsIgnoreCase("CRLF")) {
            QRCodes[nQRCodeCnt].Base.nLineDelimLine = 3;
        }

        strBuff = dt[16];
        if (strBuff.equalsIgnoreCase("null")) {
            QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 0;
        } else if (strBuff.equalsIgnoreCase("CR")) {
            QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 1;
        } else if (strBuff.equalsIgnoreCase("LF")) {
            QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 2;
        } else if (strBuff.equalsIgnoreCase("CRLF")) {
            QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 3;
        }
        // Comma-separated field indexes are stored with a -1 terminator, e.g. "3,5" gives {3, 5,
        // -1} and an empty token gives {-1}.
        StringTokenizer st = new StringTokenizer(dt[17], ",");
        QRCodes[nQRCodeCnt].Base.nFieldIndex = new int[st.countTokens() + 1];
        int	i = 0;
        while (st.hasMoreTokens()) {
            QRCodes[nQRCodeCnt].Base.nFieldIndex[i] = Integer.parseInt(st.nextToken());
            i++;
        }
        QRCodes[nQRCodeCnt].Base.nFieldIndex[i] = -1;	/* 終端 */
        QRCodes[nQRCodeCnt].fCopyReason = 0;
        QRCodes[nQRCodeCnt].fValid = 1;
        // Bit 1 of d2barOutputMode turns null output on for QR entries.
        QRCodes[nQRCodeCnt].Base.outputNull = (((d2barOutputMode & D2BAR_NULLOUT_QRCODE) != 0));
        nQRCodeCnt++;
    }

    /**
     * 11-2.MaxiCode情報
     * @param dt 一行分のフィールドデータ
     */
    private void appendMaxiCodeInfo(String[] dt) {
        MaxiCodeAlloc4Append(1);
        MaxiCodes[nMaxiCodeCnt] = new MaxiCodeData(this, true);
        MaxiCodes[nMaxiCodeCnt].pos.nX = Integer.parseInt(dt[1]);
        MaxiCodes[nMaxiCodeCnt].pos.nY = Integer.parseInt(dt[2]);
        MaxiCodes[nMaxiCodeCnt].Base.nWidth = Integer.parseInt(dt[3]);
        MaxiCodes[nMaxiCodeCnt].Base.nHeight = Integer.parseInt(dt[4]);
        MaxiCodes[nMaxiCodeCnt].Base.nAppend = Integer.parseInt(dt[5]);
        MaxiCodes[nMaxiCodeCnt].Base.nErrLevel = Integer.parseInt(dt[6]);
        MaxiCodes[nMaxiCodeCnt].Base.nCellAdjust = Integer.parseInt(dt[7]);
        MaxiCodes[nMaxiCodeCnt].Base.nRotate = Integer.parseInt(dt[8]);
        MaxiCodes[nMaxiCodeCnt].Base.nColumnHeader = Integer.parseInt(dt[9]);
        MaxiCodes[nMaxiCodeCnt].Base.nKind = Integer.parseInt(dt[10]);
        MaxiCodes[nMaxiCodeCnt].Base.nDelimiter = Integer.parseInt(dt[11], 16);
        MaxiCodes[nMaxiCodeCnt].Base.strCopyFlags = dt[12];
        MaxiCodes[nMaxiCodeCnt].Base.nRepeatID = Integer.parseInt(dt[13]);
        String strBuff;
        strBuff = dt[14];
        if (strBuff.equals("\"")) {
            MaxiCodes[nMaxiCodeCnt].Base.nEncloseChar = 1;
        } else if (strBuff.equals("'")) {
            MaxiCodes[nMaxiCodeCnt].Base.nEncloseChar = 2;
        } else {
            MaxiCodes[nMaxiCodeCnt].Base.nEncloseChar = Integer.parseInt(strBuff, 16);
        }

        strBuff = dt[15];
        if (strBuff.equalsIgnoreCase("null")) {
            MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 0;
        } else if (strBuff.equalsIgnoreCase("CR")) {
            MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 1;
        } else if (strBuff.equalsIgnoreCase("LF")) {
            MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 2;
        } else if (strBuff.equalsIgnoreCase("CRLF")) {
            MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 3;
        }

        strBuff = dt[16];
        if (strBuff.equalsIgnoreCase("null")) {
            MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 0;
        } else if (strBuff.equalsIgnoreCase("CR")) {
            MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 1;
        } else if (strBuff.equalsIgnoreCase("LF")) {
            MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 2;
        } else if (strBuff.equalsIgnoreCase("CRLF")) {
            MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 3;
        }
        StringTokenizer st = new StringTokenizer(dt[17], ",");
        MaxiCodes[nMaxiCodeCnt].Base.nFieldIndex = new int[st.countTokens() + 1];
        int	i = 0;
        while (st.hasMoreTokens()) {
            MaxiCodes[nMaxiCodeCnt].Base.nFieldIndex[i] = Integer.parseInt(st.nextToken());
            i++;
        }
        MaxiCodes[nMaxiCodeCnt].Base.nFieldIndex[i] = -1;	/* 終端 */

        MaxiCodes[nMaxiCodeCnt].Base.nCountryCodeField = Integer.parseInt(dt[19]);
        MaxiCodes[nMaxiCodeCnt].Base.nPostalCodeField = Integer.parseInt(dt[20]);
        MaxiCodes[nMaxiCodeCnt].Base.nServiceClassField = Integer.parseInt(dt[21]);
        MaxiCodes[nMaxiCodeCnt].fCopyReason = 0;
        MaxiCodes[nMaxiCodeCnt].fValid = 1;
        MaxiCodes[nMaxiCodeCnt].Base.outputNull = (((d2barOutputMode & D2BAR_NULLOUT_MAXICODE) != 0));
        nMaxiCodeCnt++;
    }

    /**
     * 11-3.PDF417Code情報
     * @param dt 一行分のフィールドデータ
     */
    private void appendPDF417CodeInfo(String[] dt) {
        PDF417CodeAlloc4Append(1);
        PDF417Codes[nPDF417CodeCnt] = new PDF417Data(this, true);
        PDF417Codes[nPDF417CodeCnt].pos.nX = Integer.parseInt(dt[1]);
        PDF417Codes[nPDF417CodeCnt].pos.nY = Integer.parseInt(dt[2]);

        PDF417Codes[nPDF417CodeCnt].Base.nWidth = Integer.parseInt(dt[3]);
        PDF417Codes[nPDF417CodeCnt].Base.nHeight = Integer.parseInt(dt[4]);

        if (dt.length < 20) {
            PDF417Codes[nPDF417CodeCnt].Base.nErrLevel = 0;
        } else {
            PDF417Codes[nPDF417CodeCnt].Base.nErrLevel = Integer.parseInt(dt[19]);
        }
        PDF417Codes[nPDF417CodeCnt].Base.nCellAdjust = Integer.parseInt(dt[7]);
        PDF417Codes[nPDF417CodeCnt].Base.nRotate = Integer.parseInt(dt[8]);
        PDF417Codes[nPDF417CodeCnt].Base.nColumnHeader = Integer.parseInt(dt[9]);
        PDF417Codes[nPDF417CodeCnt].Base.nKind = Integer.parseInt(dt[10]);
        PDF417Codes[nPDF417CodeCnt].Base.nDelimiter = Integer.parseInt(dt[11], 16);
        PDF417Codes[nPDF417CodeCnt].Base.strCopyFlags = dt[12];
        PDF417Codes[nPDF417CodeCnt].Base.nRepeatID = Integer.parseInt(dt[13]);
        String strBuff;
        strBuff = dt[14];
        if (strBuff.equals("\"")) {
            PDF417Codes[nPDF417CodeCnt].Base.nEncloseChar = 1;
        } else if (strBuff.equals("'")) {
            PDF417Codes[nPDF417CodeCnt].Base.nEncloseChar = 2;
        } else {
            PDF417Codes[nPDF417CodeCnt].Base.nEncloseChar = Integer.parseInt(strBuff, 16);
        }

        strBuff = dt[15];
        if (strBuff.equalsIgnoreCase("null")) {
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 0;
        } else if (strBuff.equalsIgnoreCase("CR")) {
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 1;
        } else if (strBuff.equalsIgnoreCase("LF")) {
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 2;
        } else if (strBuff.equalsIgnoreCase("CRLF")) {
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimLine = 3;
        }

        strBuff = dt[16];
        if (strBuff.equalsIgnoreCase("null")) {
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 0;
        } else if (strBuff.equalsIgnoreCase("CR")) {
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 1;
        } else if (strBuff.equalsIgnoreCase("LF")) {
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 2;
        } else if (strBuff.equalsIgnoreCase("CRLF")) {
            PDF417Codes[nPDF417CodeCnt].Base.nLineDelimEnd = 3;
        }
        StringTokenizer st = new StringTokenizer(dt[17], ",");
        PDF417Codes[nPDF417CodeCnt].Base.nFieldIndex = new int[st.countTokens() + 1];
        int	i = 0;
        while (st.hasMoreTokens()) {
            PDF417Codes[nPDF417CodeCnt].Base.nFieldIndex[i] = Integer.parseInt(st.nextToken());
            i++;
        }
        PDF417Codes[nPDF417CodeCnt].Base.nFieldIndex[i] = -1;	/* 終端 */
        PDF417Codes[nPDF417CodeCnt].fCopyReason = 0;
        PDF417Codes[nPDF417CodeCnt].fValid = 1;
        PDF417Codes[nPDF417CodeCnt].Base.outputNull = (((d2barOutputMode & D2BAR_NULLOUT_PDF417CODE) != 0));
        nPDF417CodeCnt++;
    }

    /**
     * 13 EDITORタグ読み込み.
     * @param dt 一行分のフィールドデータ
     */
    private void appendEditorInfo(String[] dt) {
        Editor = new EditorInfo();
        Editor.nGridAlignment = Integer.parseInt(dt[1]);
        Editor.nGridShow = Integer.parseInt(dt[2]);
        Editor.strGridWidth = dt[3];
        Editor.strGridHeight = dt[4];
        Editor.nGridAlignment2 = Integer.parseInt(dt[5]);
        Editor.nGridWidthIndex = Integer.parseInt(dt[6]);
        Editor.nGridHeightIndex = Integer.parseInt(dt[7]);
        Editor.strGridWidth2 = dt[8];
        Editor.strGridHeight2 = dt[9];
        Editor.strVersion = (dt.length > 10)?dt[10]:"";
        Editor.nMode = (dt.length > 11)?Integer.parseInt(dt[11]):0;
    }

    /**
     * フォームボックス情報かどうかの判断
     * @param dt 一行分の帳票ディスクリプションデータ
     * @return フォームボックスの場合 true
     */
    private boolean isFormBox(final String[] dt, final byte[] lineColoring, final byte[] paint) {
        if ((nSubFormCnt > 0) || (nFormCopyCnt > 0)) {
            return false;
        }
        if (dt[14].indexOf('0') >= 0) {
            return false;
        }
        // ボックスの色がページ毎に異なる場合はフォームボックスではない
        if (lineColoring != null) {
            for (int i = 1; i < lineColoring.length; i++) {
                if (lineColoring[i] != lineColoring[0]) {
                    return false;
                }
            }
        }
        if (paint != null) {
            for (int i = 1; i < paint.length; i++) {
                if (paint[i] != paint[0]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * フォームライン情報かどうかの判断
     * @param dt 一行分の帳票ディスクリプションデータ
     * @return フォームラインの場合 true
     */
    private boolean isFormLine(final String[] dt, final byte[] lineColoring) {
        // ラインの色がページ毎に異なる場合はフォームラインではない
        if (lineColoring != null) {
            for (int i = 1; i < lineColoring.length; i++) {
                if (lineColoring[i] != lineColoring[0]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * フォームテキスト情報かどうかの判断
     * @param dt 一行分の帳票ディスクリプションデータ
     * @return フォームテキストの場合 true
     */
    private boolean isFormText(final String[] dt, final byte[] lineColoring) {
        // テキストの色がページ毎に異なる場合はフォームテキストではない
        if (lineColoring != null) {
            for (int i = 1; i < lineColoring.length; i++) {
                if (lineColoring[i] != lineColoring[0]) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Windows/Unix 環境に応じてパス区切り文字を変換する
     *
     * @param strPathName String
     * @return String
     */
    protected static String replacePathSeparator(final String strPathName) {

        StringBuilder sb = new StringBuilder();
        String sp = System.getProperty("file.separator");
        int fnl = strPathName.length();

        for (int i = 0; i < fnl; i++) {
            char fc = strPathName.charAt(i);
            if (fc == '\\') {
                sb.append(sp);
            }
            else {
                sb.append(fc);
            }
        }

        return sb.toString();
    }

    /**
     * Only a space ends the label; a line without a space returns as a whole.
     */
    private static String getLabel(String line) {
        String label;
        int sep;
        sep = line.indexOf(' ');
        if (sep >= 0) {
            label = line.substring(0, sep);
        } else {
            label = line;
        }
        return label;
    }

    /**
     * 一行を空白区切りで分割する（ダブルクォートで囲まれた部分は一要素）
     * @param line 対象の行
     * @param v 作業用
     * @param sb 作業用
     * @return 分割結果
     */
    private static String[] parseLine(String line, Vector v, StringBuffer sb) {
        v.clear();
        sb.setLength(0);

        // ダブルクォートで囲まれたデータが含まれることがある。
        // 起点となる状態
        final short STATE_NORMAL = 0;
        // ダブルクォートで囲まれた文字列を読んでいる状態
        final short STATE_DQUOTE = 1;
        
        char[] chars = line.toCharArray();
        short state = STATE_NORMAL;
        boolean nonBlank = false;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            switch (ch) {
            // A quote in the normal state does not end the current token, so ab"c d" becomes the
            // single token abc d.
            case '"':
                switch (state) {
                case STATE_NORMAL:
                    state = STATE_DQUOTE;
                    break;
                case STATE_DQUOTE:
                    // Inside quotes a doubled quote appends one quote and skips the second, e.g.
                    // "a""b" gives a"b.
                    if (i + 1 < len && chars[i + 1] == '"') {
                        // ダブルクォートを出力する
                        sb.append(ch);
                        nonBlank = true;
                        // 次をスキップ
                        i++;
                    } else {
                        // ダブルクォート内の文字列を読み終わった
                        state = STATE_NORMAL;
                        v.addElement(sb.toString());
                        sb.setLength(0);
                        nonBlank = false;
                    }
                    break;
                }
                break;
            case ' ':
            case '\t':
                switch (state) {
                case STATE_NORMAL:
                    // Runs of spaces or tabs create no empty tokens, because only a non-empty
                    // buffer is flushed.
                    if (sb.length() > 0) {
                        v.addElement(sb.toString());
                        sb.setLength(0);
                        nonBlank = false;
                    }
                    break;
                case STATE_DQUOTE:
                    sb.append(ch);
                    nonBlank = true;
                    break;
                }
                break;
            default:
                sb.append(ch);
                nonBlank = true;
            }
        }
        // Emits the last token; an unclosed quote keeps the rest of the line as that token.
        if (nonBlank) {
            v.addElement(sb.toString());
        }
        String[] dt = new String[v.size()];
        v.copyInto(dt);
        return dt;
    }

    /**
     * 一行を空白・タブで分割する
     * @param line 対象の行
     * @return 分割結果
     */
    private static String[] parseLine2(String line) {
        StringTokenizer st = new StringTokenizer(line, " \t");
        String[] dt = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            dt[i++] = st.nextToken();
        }
        return dt;
    }

    /**
     * フィールドコメントから属性抽出<br>
     * COMMENTに指定した書式を解釈して内部情報に保持する。<br>
     * @param fd フィールドデータ<br>
     *
     */
    protected void setFieldAttribute(FieldData fd) {
        String strComment = fd.Base.strComment;
        if (strComment.length() == 0) {
            // コメントが無いため抜ける
            return;
        }
        ArrayList attributeList = new ArrayList();

        // 開始文字列を検索し無くなるまでループ
        int startIdx = 0;
        // The search restarts at startIdx in the shortened comment, so several blocks in a row are
        // all removed; with an empty start marker the loop never runs.
        while(attributeStartMarker.length() > 0
                && (startIdx = strComment.indexOf(attributeStartMarker, startIdx)) >= 0) {
            // 終了文字列を検索、無ければ異常なため処理中断
            int endIdx = strComment.indexOf(attributeEndMarker, startIdx + attributeStartMarker.length());
            if(endIdx < 0) {
                break;
            }

            // 一時的にコメントから属性文字列を取得
            String attr = strComment.substring(startIdx + attributeStartMarker.length(), endIdx);
            // 属性毎に分割
            StringTokenizer st = new StringTokenizer(attr, ",");
            while(st.hasMoreTokens()) {
                attributeList.add(st.nextToken());
            }
            // コメントから属性文字列を除去
            String tmpComment = strComment.substring(0, startIdx);
            // The comment is rebuilt without the block, so the text around the markers is kept and
            // joined.
            tmpComment += strComment.substring(endIdx + attributeEndMarker.length());
            strComment = tmpComment;
        }

        // 属性除去したコメントをセット
        fd.Base.strComment = strComment;

        // 属性一覧から属性情報の解析
        String[] attrList = new String[attributeList.size()];
        attributeList.toArray(attrList);
        for (int k = 0; k < attrList.length; k++) {
            String itemValue = "";
            String item = attrList[k];
            // 属性項目と属性値を分離
            int delimiterIdx = item.indexOf('=');
            // An item without '=' gets an empty value, which fails parseInt and is ignored.
            if (delimiterIdx >= 0) {
                itemValue = item.substring(delimiterIdx + 1);
                item = item.substring(0, delimiterIdx);
            }
            item = item.trim();
            itemValue = itemValue.trim();
            // 項目ごとの属性値を登録
            int index = FieldAttribute.getItemIndex(item);
            if (index == 28) {
            	// FF改頁イジェクト
            	try {
					// The value is cast to byte, so 300 is stored as 44; values that are not
					// numbers leave the default 0 set in appendFieldInfo.
					fd.Base.nFFEject = (byte) Integer.parseInt(itemValue);
				} catch (NumberFormatException e) {
				}
            }
            else if (index == 29) {
            	// バナー出力
            	try {
					fd.Base.nBanner = (byte) Integer.parseInt(itemValue);
				} catch (NumberFormatException e) {
				}
            }
        } 
    }

    /**
     * A count of 0 always allocates a fresh array of ALLOC_UNIT >> 3 slots; otherwise the capacity
     * doubles, or grows to exactly count + appendLen when doubling is not enough, e.g. 8 slots
     * full plus 1 gives 16, plus 20 gives 28.
     */
    public void FormBoxAlloc4Append(int appendLen) {
        if (nFormBoxCnt == 0) FormBoxes = new FormBox[ALLOC_UNIT >> 3];
        if (nFormBoxCnt + appendLen > FormBoxes.length) {
            FormBox[] coms = FormBoxes;
            int len = FormBoxes.length * 2;
            if (len < (nFormBoxCnt + appendLen)) len = (nFormBoxCnt + appendLen);
            FormBoxes = new FormBox[len];
            System.arraycopy(coms, 0, FormBoxes, 0, nFormBoxCnt);
        }
    }

    /**
     * Callers fill index nBoxCnt after this call and then increment the count; the other
     * Alloc4Append methods follow the same rule with their own counts and first sizes.
     */
    public void BoxDataAlloc4Append(int appendLen) {
        if (nBoxCnt == 0) Boxes = new BoxData[ALLOC_UNIT >> 3];
        if (nBoxCnt + appendLen > Boxes.length) {
            BoxData[] coms = Boxes;
            int len = Boxes.length * 2;
            if (len < (nBoxCnt + appendLen)) len = (nBoxCnt + appendLen);
            Boxes = new BoxData[len];
            System.arraycopy(coms, 0, Boxes, 0, nBoxCnt);
        }
    }

    public void LineDataAlloc4Append(int appendLen) {
        // Lines start with 32 slots.
        if (nLineCnt == 0) Lines = new LineData[ALLOC_UNIT >> 1];
        if (nLineCnt + appendLen > Lines.length) {
            LineData[] coms = Lines;
            int len = Lines.length * 2;
            if (len < (nLineCnt + appendLen)) len = (nLineCnt + appendLen);
            Lines = new LineData[len];
            System.arraycopy(coms, 0, Lines, 0, nLineCnt);
        }
    }

    public void TextDataAlloc4Append(int appendLen) {
        if (nTextCnt == 0) Texts = new TextData[ALLOC_UNIT >> 1];
        if (nTextCnt + appendLen > Texts.length) {
            TextData[] coms = Texts;
            int len = Texts.length * 2;
            if (len < (nTextCnt + appendLen)) len = (nTextCnt + appendLen);
            Texts = new TextData[len];
            System.arraycopy(coms, 0, Texts, 0, nTextCnt);
        }
    }

    public void FormLineAlloc4Append(int appendLen) {
        if (nFormLineCnt == 0) FormLines = new FormLine[ALLOC_UNIT >> 1];
        if (nFormLineCnt + appendLen > FormLines.length) {
            FormLine[] coms = FormLines;
            int len = FormLines.length * 2;
            if (len < (nFormLineCnt + appendLen)) {
                len = (nFormLineCnt + appendLen);
            }
            FormLines = new FormLine[len];
            System.arraycopy(coms, 0, FormLines, 0, nFormLineCnt);
        }
    }

    public void FormTextAlloc4Append(int appendLen) {
        if (nFormTextCnt == 0) FormTexts = new FormText[ALLOC_UNIT >> 1];
        if (nFormTextCnt + appendLen > FormTexts.length) {
            FormText[] coms = FormTexts;
            int len = FormTexts.length * 2;
            if (len < (nFormTextCnt + appendLen)) {
                len = (nFormTextCnt + appendLen);
            }
            FormTexts = new FormText[len];
            System.arraycopy(coms, 0, FormTexts, 0, nFormTextCnt);
        }
    }

    public void SubFormDataAlloc4Append(int appendLen) {
        if (nSubFormCnt == 0) SubForms = new SubForm[ALLOC_UNIT >> 3];
        if (nSubFormCnt + appendLen > SubForms.length) {
            SubForm[] coms = SubForms;
            int len = SubForms.length * 2;
            if (len < (nSubFormCnt + appendLen)) {
                len = (nSubFormCnt + appendLen);
            }
            SubForms = new SubForm[len];
            System.arraycopy(coms, 0, SubForms, 0, nSubFormCnt);
        }
    }

    public void RecordDataAlloc4Append(int appendLen) {
        if (nRecordCnt == 0) {
            Records = new RecordData[ALLOC_UNIT >> 3];
        }
        if (nRecordCnt + appendLen > Records.length) {
            RecordData[] coms = Records;
            int len = Records.length * 2;
            if (len < (nRecordCnt + appendLen)) {
                len = (nRecordCnt + appendLen);
            }
            Records = new RecordData[len];
            System.arraycopy(coms, 0, Records, 0, nRecordCnt);
        }
    }

    /**
     * 帳票コピーデータの領域を確保
     */
    public void FormCopyInfoAlloc4Append(int appendLen) {
        if (nFormCopyCnt == 0) {
            FormCopies = new FormCopyData[ALLOC_UNIT >> 3];
        }
        if (nFormCopyCnt + appendLen > FormCopies.length) {
            FormCopyData[] coms = FormCopies;
            int len = FormCopies.length * 2;
            if (len < (nFormCopyCnt + appendLen)) {
                len = (nFormCopyCnt + appendLen);
            }
            FormCopies = new FormCopyData[len];
            System.arraycopy(coms, 0, FormCopies, 0, nFormCopyCnt);
        }
    }

    /**
     * ビットマップデータの領域を確保
     */
    public void BitmapDataAlloc4Append(int appendLen) {
        if (nBitmapCnt == 0) Bitmaps = new BmpData[ALLOC_UNIT >> 3];
        if (nBitmapCnt + appendLen > Bitmaps.length) {
            BmpData[] coms = Bitmaps;
            int len = Bitmaps.length * 2;
            if (len < (nBitmapCnt + appendLen)) {
                len = (nBitmapCnt + appendLen);
            }
            Bitmaps = new BmpData[len];
            System.arraycopy(coms, 0, Bitmaps, 0, nBitmapCnt);
        }
    }


    public void FieldDataAlloc4Append(int appendLen) {
        // Fields start with 64 slots.
        if (nFieldCnt == 0) Fields = new FieldData[ALLOC_UNIT >> 0];
        if (nFieldCnt + appendLen > Fields.length) {
            FieldData[] coms = Fields;
            int len = Fields.length * 2;
            if (len < (nFieldCnt + appendLen)) len = (nFieldCnt + appendLen);
            Fields = new FieldData[len];
            System.arraycopy(coms, 0, Fields, 0, nFieldCnt);
        }
    }

    public void MaskDataAlloc4Append(int appendLen) {
        if (nMaskCnt == 0) MaskDatas = new MaskData[ALLOC_UNIT >> 3];
        if (nMaskCnt + appendLen > MaskDatas.length) {
            MaskData[] coms = MaskDatas;
            int len = MaskDatas.length * 2;
            if (len < (nMaskCnt + appendLen)) len = (nMaskCnt + appendLen);
            MaskDatas = new MaskData[len];
            System.arraycopy(coms, 0, MaskDatas, 0, nMaskCnt);
        }
    }

    public void MoveDataAlloc4Append(int appendLen) {
        if (nMoveCnt == 0) MoveDatas = new MoveData[ALLOC_UNIT >> 3];
        if (nMoveCnt + appendLen > MoveDatas.length) {
            MoveData[] coms = MoveDatas;
            int len = MoveDatas.length * 2;
            if (len < (nMoveCnt + appendLen)) len = (nMoveCnt + appendLen);
            MoveDatas = new MoveData[len];
            System.arraycopy(coms, 0, MoveDatas, 0, nMoveCnt);
        }
    }

    /**
     * 移し替えフィールドデータの領域を確保
     */
    public void MFieldDataAlloc4Append(int appendLen) {
        if (nMFieldCnt == 0) {
            MoveFields = new MoveFieldData[ALLOC_UNIT >> 3];
        }
        if (nMFieldCnt + appendLen > MoveFields.length) {
            MoveFieldData[] coms = MoveFields;
            int len = MoveFields.length * 2;
            if (len < (nMFieldCnt + appendLen)) {
                len = (nMFieldCnt + appendLen);
            }
            MoveFields = new MoveFieldData[len];
            System.arraycopy(coms, 0, MoveFields, 0, nMFieldCnt);
        }
    }

    public void PDFMarkAlloc4Append(int appendLen) {
        if (nPDFMarkCnt == 0) PDFMarks = new PDFMarkData[ALLOC_UNIT >> 3];
        if (nPDFMarkCnt + appendLen > PDFMarks.length) {
            PDFMarkData[] coms = PDFMarks;
            int len = PDFMarks.length * 2;
            if (len < (nPDFMarkCnt + appendLen)) len = (nPDFMarkCnt + appendLen);
            PDFMarks = new PDFMarkData[len];
            System.arraycopy(coms, 0, PDFMarks, 0, nPDFMarkCnt);
        }
    }

    public void QRCodeAlloc4Append(int appendLen) {
        if (nQRCodeCnt == 0) QRCodes = new QRCodeData[ALLOC_UNIT >> 3];
        if (nQRCodeCnt + appendLen > QRCodes.length) {
            QRCodeData[] coms = QRCodes;
            int len = QRCodes.length * 2;
            if (len < (nQRCodeCnt + appendLen)) len = (nQRCodeCnt + appendLen);
            QRCodes = new QRCodeData[len];
            System.arraycopy(coms, 0, QRCodes, 0, nQRCodeCnt);
        }
    }

    public void MaxiCodeAlloc4Append(int appendLen) {
        if (nMaxiCodeCnt == 0) MaxiCodes = new MaxiCodeData[ALLOC_UNIT >> 3];
        if (nMaxiCodeCnt + appendLen > MaxiCodes.length) {
            MaxiCodeData[] coms = MaxiCodes;
            int len = MaxiCodes.length * 2;
            if (len < (nMaxiCodeCnt + appendLen)) len = (nMaxiCodeCnt + appendLen);
            MaxiCodes = new MaxiCodeData[len];
            System.arraycopy(coms, 0, MaxiCodes, 0, nMaxiCodeCnt);
        }
    }

    public void PDF417CodeAlloc4Append(int appendLen) {
        if (nPDF417CodeCnt == 0) PDF417Codes = new PDF417Data[ALLOC_UNIT >> 3];
        if (nPDF417CodeCnt + appendLen > PDF417Codes.length) {
            PDF417Data[] coms = PDF417Codes;
            int len = PDF417Codes.length * 2;
            if (len < (nPDF417CodeCnt + appendLen)) len = (nPDF417CodeCnt + appendLen);
            PDF417Codes = new PDF417Data[len];
            System.arraycopy(coms, 0, PDF417Codes, 0, nPDF417CodeCnt);
        }
    }

    public void PolygonDataAlloc4Append(int appendLen) {
        if (nPolygonCnt == 0) Polygons = new PolygonData[ALLOC_UNIT >> 1];
        if (nPolygonCnt + appendLen > Polygons.length) {
            PolygonData[] coms = Polygons;
            int len = Polygons.length * 2;
            if (len < (nPolygonCnt + appendLen)) len = (nPolygonCnt + appendLen);
            Polygons = new PolygonData[len];
            System.arraycopy(coms, 0, Polygons, 0, nPolygonCnt);
        }
    }

    public void ArcDataAlloc4Append(int appendLen) {
        if (nArcCnt == 0) Arcs = new ArcData[ALLOC_UNIT >> 1];
        if (nArcCnt + appendLen > Arcs.length) {
            ArcData[] coms = Arcs;
            int len = Arcs.length * 2;
            if (len < (nArcCnt + appendLen)) len = (nArcCnt + appendLen);
            Arcs = new ArcData[len];
            System.arraycopy(coms, 0, Arcs, 0, nArcCnt);
        }
    }
    
    /**
     * Without subforms the top level receives the Fields array itself, trailing unused slots
     * included, with nFieldCnt; otherwise the top level gets fields outside every subform, each
     * subform gets its fields that lie in none of its records, and each record gets the fields
     * inside it.
     */
    private void buildStructuredFormTree() {

        FormTreeInfo = new FormTree();
        FormTreeInfo.FormInfo = FormInfo;

        if (nSubFormCnt == 0) {
            FormTreeInfo.Fields = Fields;
            FormTreeInfo.nFieldCnt = nFieldCnt;
        }
        else {
            ArrayList list = new ArrayList();
            for (int i = 0; i < nFieldCnt; i++) {
                FieldData field = Fields[i];
                RectPoint fieldRect = getFieldRect(field);
                boolean fSubExist = false;
                for (int j = 0; j < nSubFormCnt; j++) {
                    SubForm sub = SubForms[j];
                    // A field is outside the top level when any subform fully contains it.
                    if (isInRect(fieldRect, sub.rcArea.left, sub.rcArea.top,
                                 sub.rcArea.right, sub.rcArea.bottom)) {
                        fSubExist = true;
                        break;
                    }
                }
                if (!fSubExist) {
                    list.add(field);
                }
            }
            // When the list is empty the top-level Fields and count are not set here.
            if (list.size() > 0) {
                FormTreeInfo.Fields = new FieldData[list.size()];
                list.toArray(FormTreeInfo.Fields);
                FormTreeInfo.nFieldCnt = FormTreeInfo.Fields.length;
            }

            FormTreeInfo.SubForms = new SubFormTree[nSubFormCnt]; 
            FormTreeInfo.nSubFormCnt = nSubFormCnt;

            for (int i = 0; i < nSubFormCnt; i++) {
                SubForm sub = SubForms[i];
                
                FormTreeInfo.SubForms[i] = new SubFormTree();
                FormTreeInfo.SubForms[i].SubFormInfo = sub;
                
                ArrayList recordList = new ArrayList();
                for (int j = 0; j < nRecordCnt; j++) {
                    RecordData record = Records[j];
                    // Records are matched to this subform by the index set in appendRecordInfo.
                    if (record.nSubFormIdx == i) {
                        recordList.add(record);
                    }
                }
                
                int nRecordCount = recordList.size();
                
                list.clear();
                for (int j = 0; j < nFieldCnt; j++) {
                    FieldData field = Fields[j];
                    RectPoint fieldRect = getFieldRect(field);
                    if (isInRect(fieldRect, sub.rcArea.left, sub.rcArea.top,
                                 sub.rcArea.right, sub.rcArea.bottom)) {
                        boolean fRecExist = false;
                        for (int k = 0; k < nRecordCount; k++) {
                            RecordData record = (RecordData)recordList.get(k);
                            // Record areas are relative to the subform's left and top, e.g.
                            // subform at 100,200 and record 0,10,500,60 give the absolute area
                            // 100,210,600,260.
                            if (isInRect(fieldRect, sub.rcArea.left +
                                         record.rcArea.left,
                                         sub.rcArea.top +
                                         record.rcArea.top,
                                         sub.rcArea.left +
                                         record.rcArea.right,
                                         sub.rcArea.top +
                                         record.rcArea.bottom)) {
                                fRecExist = true;
                                break;
                            }
                        }
                        if (!fRecExist) {
                            list.add(field);
                        }
                    }
                }
                if (list.size() > 0) {
                    FormTreeInfo.SubForms[i].Fields =
                        new FieldData[list.size()];
                    list.toArray(FormTreeInfo.SubForms[i].Fields);
                    FormTreeInfo.SubForms[i].nFieldCnt =
                        FormTreeInfo.SubForms[i].Fields.length;
                }
                
                if (nRecordCount > 0) {
                    FormTreeInfo.SubForms[i].Records =
                        new RecordTree[nRecordCount];
                    FormTreeInfo.SubForms[i].nRecordCnt = nRecordCount;
                    for (int j = 0; j < nRecordCount; j++) {
                        RecordData record = (RecordData)recordList.get(j);
                        FormTreeInfo.SubForms[i].Records[j] = new RecordTree();
                        FormTreeInfo.SubForms[i].Records[j].RecInfo = record;
                        list.clear();
                        // All fields are tested against the record area, so a field in overlapping
                        // areas appears under each of them.
                        for (int k = 0; k < nFieldCnt; k++) {
                            FieldData field = Fields[k];
                            if (isInRect(getFieldRect(field), sub.rcArea.left +
                                         record.rcArea.left,
                                         sub.rcArea.top +
                                         record.rcArea.top,
                                         sub.rcArea.left +
                                         record.rcArea.right,
                                         sub.rcArea.top +
                                         record.rcArea.bottom)) {
                                list.add(field);
                            }
                        }
                        if (list.size() > 0) {
                            FormTreeInfo.SubForms[i].Records[j].Fields =
                                new FieldData[list.size()];
                            list.toArray(FormTreeInfo.SubForms[i].Records[j].
                                         Fields);
                            FormTreeInfo.SubForms[i].Records[j].nFieldCnt =
                                FormTreeInfo.SubForms[i].Records[j].Fields.
                                length;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Edges are inclusive, so a field whose rectangle equals the area counts as inside.
     */
    protected static boolean isInRect(RectPoint rect, int left, int top,
                                      int right, int bottom) {
        if (rect.left >= left && rect.right <= right &&
            rect.top >= top && rect.bottom <= bottom) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * The left and top come from pos; the end position gives the far edge along the writing
     * direction, and the other size is the point size in dots scaled by the size ratio.
     */
    protected RectPoint getFieldRect(FieldData field) {
        
        RectPoint rect = new RectPoint();
        
        rect.left = field.pos.nX;
        rect.top = field.pos.nY;
        // A nonzero direction uses nEndPos as the bottom and the width ratio for the right edge;
        // direction 0 uses nEndPos as the right and the height ratio for the bottom.
        if (field.Base.Attr.nDir != 0) {
            rect.bottom = (int) field.nEndPos;
            rect.right = (int)(
                (float) convertPointTo400dpi(field.Base.Attr.nPoint, 1) *
                ((float) field.Base.Attr.nWSizeU / field.Base.Attr.nWSizeD));
            rect.right += rect.left;
        }
        else {
            rect.right = (int) field.nEndPos;
            // E.g. nPoint 10 at resolution 400 gives 10 * 400 / 720 = 5 dots, and HSizeU 2 over
            // HSizeD 1 gives a height of 10, so bottom = top + 10.
            rect.bottom = (int)(
                (float) convertPointTo400dpi(field.Base.Attr.nPoint, 1) *
                ((float) field.Base.Attr.nHSizeU / field.Base.Attr.nHSizeD));
            rect.bottom += rect.top;
        }
        
        return rect;
    }

    /**
     * Flag 0 divides by 1440 and any other flag by 720, and the result is truncated toward zero,
     * e.g. nPoint 100 at 400 gives 27 for flag 0 and 55 for flag 1.
     */
    protected int convertPointTo400dpi(int nPoint, int nFlag) {

        double d = 0.0;
        if (nFlag == 0) {
            d = (double) nPoint * (double) nResolution / 1440.0;
        } else {
            d = (double) nPoint * (double) nResolution / 720.0;
        }
        return (int)d;
    }

    /**
     * パレットのR成分を得る
     * 
     * @param idx int
     * @return int
     */
    public int getPaletteColorRed(int idx) {
        // An index outside 0 to 15 gives 0 rather than an exception.
        if (idx >= 0 && idx < PaletteRGBs.length) {
            return PaletteRGBs[idx].getRed();
        } else {
            return 0;
        }
    }

    /**
     * パレットのG成分を得る
     * 
     * @param idx int
     * @return int
     */
    public int getPaletteColorGreen(int idx) {
        if (idx >= 0 && idx < PaletteRGBs.length) {
            return PaletteRGBs[idx].getGreen();
        } else {
            return 0;
        }
    }

    /**
     * パレットのB成分を得る
     * 
     * @param idx int
     * @return int
     */
    public int getPaletteColorBlue(int idx) {
        if (idx >= 0 && idx < PaletteRGBs.length) {
            return PaletteRGBs[idx].getBlue();
        } else {
            return 0;
        }
    }
    
    /**
     * booleanの値をbyte値に変換する
     * @param flag boolean
     * @return byte 0=false, 1=true
     */
    final static byte evalBooleanToByte(boolean flag) {
        return (byte)((flag)? 1 : 0);
    }

    /**
     * byte値をboolean値に変換する
     * @param flag byte 0=false, others=true
     * @return boolean
     */
    final static boolean evalByteToBoolean(byte flag) {
        return (flag != 0);
    }

    /**
     * 繰り返しフィールドの再使用を判断するフラグの値を取得する
     * <BR>
     * @return 繰り返しフィールドを再使用する場合: true、しない場合: false
     */
    public boolean maskRepeatEach() {
        // Returns true only for the value 1; any other value, including the default 0, gives
        // false.
        return fRepeatMaskCompatibility == 1;
    }

    public void setAnk3Kanji2Correct(boolean ank3Kanji2Correct){
        fAnk3Kanji2Correct = ank3Kanji2Correct;
    }
    
    // 帳票の元パレットデータを受け取るクラス
    protected class PageColor{
        public byte line;
        public byte box;
        public byte boxLine;
        public byte text;
        public byte field;
        public byte barcode;
        public byte bitmap;
        public byte subFormLine;
        public byte record;
        public byte recordLine;

        public PageColor() {
        }
    }

}
