/*
 * Produces PostScript output whose pdfmark operators define AcroForm fields, bookmarks and
 * document-level JavaScript for a form-printing job. initPrinter reads the ACROFORM property
 * section and configures fDriver, which writes every line of output. startDocument and endDocument
 * frame the job, formSetup and formOut run once per form, and pageOut writes each page in the
 * order boxes, bitmaps, barcodes, lines, texts and fields. Every drawing method flips y against
 * fnDotY and adds fnAdjustX and fnAdjustY, so baseKeisan in formSetup must run before anything is
 * drawn. drawField builds the interactive fields once per form file and, with pdfmarkfieldSave,
 * fills fSavedFieldKind and the fGlobalRegist strings that endDocument turns into global
 * JavaScript. The fCur fields cache the last line, text and font settings written, so a command is
 * emitted only when a value changes; the init*Status methods set them to -1 to force the next
 * write.
 */
package jp.co.cybelio.vfreport;
import java.util.Vector;
import java.util.StringTokenizer;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.CCITTFaxCompressionSpec;
import jp.co.cybelio.image.CCITTFaxCompressor;
import jp.co.cybelio.image.DataFormatException;

/**
 * Print driver that writes PostScript with pdfmark AcroForm fields,
 * using VfrACROFORMDriver for the output.
 */

public class ACROFORM extends VfrPrintDriver
{

    /**
     * Holds the same revision text that getVersion returns as its own literal; the two are
     * separate strings, so changing one does not change the other.
     */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * * comment default density
     */
    public static int DEFAULT_RESOLUTION = 400;

    /**
     * * comment vfr driver
     */
    protected VfrACROFORMDriver fDriver;

    /**
     * * comment property file
     */
    protected DriverProperties fProps;

    // Output Resolution(Default 400dpi)
    /**
     * * comment resolution
     */
    protected int fResolution = DEFAULT_RESOLUTION;

    /**
     * * comment using unicode(= ibmextcode) flag
     */
    protected boolean fUseIBMExtCode;

    /**
     * * comment default cassette
     */
    protected int fDefaultCassette;

    /**
     * * comment spooler
     */
    protected VfrSpooler fSpool;

    /**
     * * comment horizontal daji/sei kind
     */
    protected boolean fdirhanKind = true;

    /**
     * * comment vertical daji/sei kind
     */
    protected boolean fdirKind = false;

    /**
     * * comment cassette kind
     */
    protected int fCassetteOnForm;

    /**
     * * comment direction
     */
    protected int fDirection;

    /**
     * * comment paper size
     */
    protected int fPaperSize;

    /**
     * * comment form mag
     */
    protected int fMinifyMode;

    /**
     * * comment duplex mode
     */
    protected int fDuplexMode;

    /**
     * * comment duplex margin
     */
    protected int fDuplexMargin;

    /**
     * * comment adjust array
     */
    protected int[] adjust =
    { 689, 901, 1306, 1868, 1134, 1601, 934, -66 };

    /**
     * * comment cmt array
     */
    protected int[][] CMT =
    { { 283, 419 }, { 421, 595 }, { 595, 842 }, { 842, 1190 }, // A6,A5,A4,A3サイズ情報設定

    { 516, 732 }, { 732, 1032 }, { 612, 792 }, { 1080, 792 }, };

    /**
     * * comment kanji code
     */
    protected int fKanjiCode;

    /**
     * * comment over draw flag
     */
    protected boolean OVER_RAY = false;

    /**
     * * comment Brush Attribute * Encode method
     */
    protected String fBitmapEncode;

    /**
     * * comment box register paint flag
     */
    protected boolean fCurBoxRegisterPaint = false;

    /**
     * * comment rectangular revision flag
     */
    protected boolean Rectangular_Revision = true;
    /**
     * * comment adjust corner flag
     */
    protected boolean AdjustmentCorner = true;

    // Current Line Attributes
    /**
     * * comment current line color
     */
    protected int fCurLineColor;

    /**
     * * comment current line kind
     */
    protected int fCurLineKind;

    /**
     * * comment current line width
     */
    protected int fCurLineWidth;

    /**
     * * comment current text hdot
     */
    protected int fCurTextHDot;

    /**
     * * comment current text wdot
     */
    protected int fCurTextWDot;

    /**
     * * comment current text kind
     */
    protected int fCurTextKind;

    /**
     * * comment current tx han kind
     */
    protected int fCurTextHanKind;

    /**
     * * comment current text bright
     */
    protected int fCurTextBright;

    /**
     * * comment current text bold
     */
    protected int fCurTextBold;

    /**
     * * comment current text italic
     */
    protected int fCurTextnItalicAdjX;

    /**
     * * comment current text han zen
     */
    protected int fCurTextHanZen;

    /**
     * * comment current text roll
     */
    protected int fCurTextRoll;

    /**
     * * comment current text dir
     */
    protected int fCurTextDir;

    /**
     * * comment current text color
     */
    protected int fCurTextColor;

    /**
     * * comment display message
     */
    protected String fCurMsg = "";

    /**
     * * comment count
     */
    protected int count = 0;

    /**
     * * comment encode
     */
    protected int fencode;

    /**
     * * comment current hopper
     */
    protected int fCurHopper = -1;

    /**
     * * comment page setup duplex
     */
    protected int fPageSetupDuplex = 0;

    /**
     * * comment dotY
     */
    protected int fnDotY;
    /**
     * * comment sizey
     */
    protected int fnSizeY;
    /**
     * * comment sizex
     */
    protected int fnSizeX;

    /**
     * * comment width
     */
    protected int fnWidth;

    /**
     * * comment adjust y
     */
    protected int fnAdjustY;

    /**
     * * comment adjust x
     */
    protected int fnAdjustX;

    /**
     * * comment shadow width
     */
    protected int fnShadowWidth;

    /**
     * * comment shadow ratio
     */
    protected int fnShadowRatio;

    /**
     * * comment hopper
     */
    protected int fhopper = 0;

    /**
     * * comment hopper selector
     */
    protected int fHopperSelect;

    /**
     * * comment tray
     */
    protected int fTray = 0;

    /**
     * * comment page No
     */
    protected int fpageNo = 0;

    /**
     * * comment form length
     */
    protected int fnRenL = 0;

    /**
     * * comment form width
     */
    protected int fnRenW = 0;

    /**
     * * comment color flag
     */
    protected boolean fColor = false;

    /**
     * * comment shadow flag
     */
    protected boolean fnShadow = false;

    /**
     * * comment page size flag
     */
    protected boolean fPageSize = false;

    /**
     * * comment lead byte
     */
    protected byte leadByte;

    /**
     * * comment trail byte
     */
    protected byte trailByte;

    /**
     * * comment text data
     */
    protected String textdata;

    /**
     * * comment text data 2
     */
    protected String textdata2;

    /**
     * * comment PDF mark flag
     */
    protected boolean fPDFmark = true;

    /**
     * * comment draw fields text flag
     */
    protected boolean drawFieldsText = false;

    /**
     * * comment cut flag
     */
    protected boolean CUT = false;

    /**
     * * comment qq flag
     */
    protected boolean qq = false;

    /**
     * * comment getrepert flag
     */
    protected boolean GETREPERT = false;

    /**
     * * comment AcroForm flag
     */
    protected boolean fAcroForm = true;

    /**
     * * comment current PDF mark I
     */
    protected int fCurPDFmarkI[] = new int[10];

    // 計算フラグ

    /**
     * * comment ima calc
     */
    protected int imaCalc = 0;

    /**
     * * comment repeat filed count
     */
    protected int fRepeatFieldcount[] = new int[100];

    /**
     * * comment Rp Field count
     */
    protected int RpFieldCount[] = new int[50];

    /**
     * * comment input type
     */
    protected int fInputType = 1;

    /**
     * * comment front field repeat
     */
    protected int fFrontFieldRepeat = 0;

    /**
     * * comment cut count
     */
    protected int CUTCOUNT = 0;

    /**
     * * comment display
     */
    protected String fDisp = "OFF";

    /**
     * * comment font size
     */
    protected String fFontSize = "";

    /**
     * * comment calc data array
     */
    protected String CalcDATA[] = new String[100];
    /**
     * * comment field front field name
     */
    protected String fFrontField = "";

    /**
     * * comment repeat field name
     */
    protected String[] fRepeatFieldName = new String[100];

    /**
     * * comment book mark open
     */
    protected String fBookMarkOpen = "OFF";
    /**
     * * comment letter type font
     */
    protected String fLetterTypeFont = ""; // 文字系タイプフォント
    /**
     * * comment numerical value font
     */
    protected String fNumericalValueTypeFont = ""; // 数字系タイプフォント
    /**
     * * comment start BC color
     */
    protected String fStartBCColor = ""; // 背景色
    /**
     * * comment field frame size
     */
    protected String fFieldFrameSize = "ON"; // フィールド枠サイズを自動で合わせる
    /**
     * * comment field frame size mode
     */
    protected int fFieldFrameSizeMode = 1;
    /**
     * * comment submit type
     */
    protected String fSubmitType = "XML";
    /**
     * * comment update text color
     */
    protected String fUpDateTextColor = "red";
    /**
     * * comment update bg color
     */
    protected String fUpDateBgColor = "";
    /**
     * * comment update field name
     */
    protected String fUpDateFieldName = "__SCRIPTS__";
    /**
     * * comment update field name 2
     */
    protected String fUpDateFieldName2 = "__SCRIPTS1__";

    /**
     * * comment update field name 3
     */
    protected String fUpDateFieldName3 = "__SCRIPTS2__";
    /**
     * * comment repeat name
     */
    protected String fRepeatName = "_R_";
    /**
     * * comment update setting
     */
    protected String fUpDateSetting = "OFF";
    /**
     * * comment delete list
     */
    protected String fListDelete = "OFF";
    /**
     * * comment delete list name
     */
    protected String fListDeleteName = "ATTRIBUTE1";
    /**
     * * comment list addition
     */
    protected String fListAddition = "OFF";
    /**
     * * comment list addition name
     */
    protected String fListAdditionName = "ATTRIBUTE2";

    /**
     * * comment submit addition FDF
     */
    protected String fSubmitAdditionFDF = "ON";

    /**
     * * comment commit key
     */
    protected String fCommitKey = "TAB"; // 確定キー値

    /**
     * * comment font name
     */
    protected String fFontName = ""; // プロパティフォント

    /**
     * * comment han font name
     */
    protected String fHanFontName = ""; // プロパティーフォント
    /**
     * * comment min font
     */
    protected String MinFont = "";
    /**
     * * comment go font
     */
    protected String GoFont = "";
    /**
     * * comment han font
     */
    protected String HanFont = "";

    /**
     * * comment form name
     */
    protected String fFormName = ""; // object form name
    /**
     * * comment form page count
     */
    protected int fFormPageCount; // Form上の頁の枚数

    /**
     * * comment book mark
     */
    protected boolean fBookMark = true;
    /**
     * * comment group name
     */
    protected String[] GroupName = new String[50];
    /**
     * * comment group count
     */
    protected int[] GroupCount = new int[50];
    /**
     * * comment group default
     */
    protected int[] GroupDefault = new int[50];
    /**
     * * comment form name
     */
    protected String ffFormName = ""; // object form name
    /**
     * * comment form count
     */
    protected int ffFormCount = -1;
    /**
     * * comment field kind list count
     */
    protected int fFieldKindListCount = 0;// Count
    /**
     * * comment field kind list
     */
    protected String[][] fFieldKindList; // 2次元配列
    /**
     * * comment form type field name
     */
    protected String fFormTypeFieldName = "";// Form一覧切替えフィールド名
    /**
     * * comment form type field
     */
    protected String fFormTypeField = "";// Form一覧切替えフィールド内容
    /**
     * * comment form font input M
     */
    protected String fFormFontInputM = "ON";
    /**
     * * comment form font input G
     */
    protected String fFormFontInputG = "ON";
    /**
     * * comment form read only
     */
    protected String fFormReadOnly = "ON";
    /**
     * * comment field read only
     */
    protected String fFieldReadOnly = "ON";

    /**
     * * comment saved field kind
     */
    protected Vector fSavedFieldKind = new Vector();

    /**
     * * comment auto rotate paes
     */
    protected String fAutoRotatePaes = "";

    /**
     * * comment last java script
     */
    protected String fLastJavaScript = "";

    /**
     * * comment com java script
     */
    protected String fComJavaScript = "";// 全ページコモンJS
    /**
     * * comment RP count data
     */
    protected String fRpCountData[][];
    /**
     * * comment text data
     */
    protected String fTextData = "OFF";
    /**
     * * comment color palette
     */
    protected int fColorPaletteData[][] = new int[16][3];
    /**
     * * comment MIN font
     */
    protected String fMinFont = "";
    /**
     * * comment got font
     */
    protected String fGotFont = "";

    /**
     * * comment page count
     */
    protected int fPageCount = 1;

    /**
     * * comment ce converter
     */
    protected String fCeConverter = "ON";

    /**
     * * comment combo box mode
     */
    protected int fComboBoxMode = 2;

    /**
     * * comment distiller adjust
     */
    protected int fDistillerAdjust = 0;

    /**
     * * comment debug mode
     */
    protected boolean fDebugMode = false;

    /**
     * * comment compensation level
     */
    protected int fCompensationLevel = 3; // 補正係数

    /**
     * * comment combo box name mode
     */
    protected int fComboBoxNameMode = 0;

    /**
     * * comment data separate mode
     */
    protected int fDataSeparateMode = 0;

    /**
     * * comment dummy name
     */
    protected String fDummyName = "";

    /**
     * * comment field count
     */
    protected int fFieldCount = 0;

    /**
     * * comment registration java script
     */
    protected boolean fRegistrationJavaScript = false;
    /**
     * * comment global registration java script
     */
    protected String fGlobalRegistJavaScript = "";
    /**
     * * comment global registration field data a
     */
    protected String fGlobalRegistFieldDataA = "";
    /**
     * * comment global registration field data b
     */
    protected String fGlobalRegistFieldDataB = "";

    /**
     * * comment font select mode
     */
    protected boolean fFontSelectMode = true;;

    /**
     * Return the name of this Driver
     * @return "ACROFORM"
     */
    @Override
    public String getName()
    {
        // The returned name is also the section key for every property lookup in initPrinter, so a
        // different name would make the driver read a different set of settings.
        return "ACROFORM";
    } // getName

    /**
     * Return The Resolution
     * @return current Resolution
     */
    @Override
    public int getResolution()
    {
        // Holds the value initPrinter read from the properties, or 400 until then; baseKeisan's
        // fnDotY and the pitch reads in drawField use a fixed 400 instead.
        return fResolution;
    } // getResolution

    /**
     * Return The Version of this Driver
     * @return the revision string
     */
    @Override
    public String getVersion()
    {
        return "$Revision: 5.0 $";
    } // getVersion

    /**
     * Set The Resolution
     * @param res
     *            -(dpi)
     */
    protected void setResolution(int res)
    {
        // Only stores the value; coordinates read afterwards through getResolution follow it,
        // while baseKeisan keeps scaling fnDotY at 400 dots.
        fResolution = res;
    }

    /**
     * Start the Print Job
     */
    @Override
    public void startJob()
    {}

    /**
     * Terminate the Print Job
     */
    @Override
    public void endJob()
    {}

    /**
     * Initialize the Printer
     * @param spool
     *            -VfrSpooler
     * @param prop
     *            -VfrProperty
     */
    @Override
    public void initPrinter(VfrSpooler spool, DriverProperties prop)
    {
        // device Driver
        fDriver = new VfrACROFORMDriver(spool, DoubleByteCharacter);

        // device Driver props
        fProps = prop;

        // spooler
        fSpool = spool;

        // resolution
        fResolution = fProps.getResolution();

        // Default Cassette
        fDefaultCassette = fProps.getProperty(getName(), "DefaultCassette",
            fDriver.DEFAULT_CASSETTE);

        // KanjiCode
        fKanjiCode = fProps.getProperty(getName(), "KanjiCode", -1);

        // Each property is read from the section named by getName() with a fallback default; most
        // defaults are constants of fDriver, which is why fDriver is created before these reads.
        // HopperSelect and KanjiCode fall back to -1.
        fHopperSelect = fProps.getProperty(getName(), "HopperSelect", -1);
        // drawMonochromeImage2 maps this through fDriver.EncodeConversion; encode type 2 writes
        // the raw bits as hex, every other type writes CCITT-fax compressed data.
        fBitmapEncode = fProps.getProperty(getName(), "BitmapEncode",
            fDriver.DEFAULT_ENCODE); // Bitmap
        // With "ON", drawField replaces the background letter of every non-button field comment
        // with K, which the colour table turns into "0 0 0".
        fDisp = fProps.getProperty(getName(), "FieldDisp", fDriver.DEFAULT_DISP); // Field Disp
        // With "ON", drawField sets every text field's converted point size to 0 before any field
        // is written.
        fFontSize = fProps.getProperty(getName(), "FontSizeAutomatically",
            fDriver.DEFAULT_FONTSIZE); // FontSizeAutomatically
        // "ON" makes endDocument write the bookmark-open mark once and then switch the flag to
        // "OFF".
        fBookMarkOpen = fProps.getProperty(getName(), "BookMarkOpen",
            fDriver.DEFAULT_BOOKMARK); // BookMarkOpen
        // LetterTypeFont and NumericalValueTypeFont are both handed to fDriver.FontConversion2
        // when drawField picks each text field's font name.
        fLetterTypeFont = fProps.getProperty(getName(), "LetterTypeFont",
            fDriver.DEFAULT_LETTERTYPE); /* 文字系タイプフォント */
        // "OFF" makes drawField blank the background colour entry at each text-field index before
        // the pdfmarks are written.
        fStartBCColor = fProps.getProperty(getName(), "StartBCColor",
            fDriver.DEFAULT_BCCOLOR);// 背景色
        // With "ON", drawField widens pdfmark frames to fit their text and widens combo boxes
        // again when they are written; drawField first reads an AutoFrame tag with default 1, so
        // in its fFontSelectMode branch this setting only matters when that tag holds another
        // value.
        fFieldFrameSize = fProps.getProperty(getName(), "FieldFrameSizeAutomatically",
            fDriver.DEFAULT_FIELDFRAME);// フィールド枠サイズを自動で合わせる

        fInputType = fProps.getProperty(getName(), "InputType", fDriver.DEFAULT_INPUTTYPE);// 入力タイプ
        // This is only the starting value: any submit button whose definition carries Send=
        // overwrites fSubmitType, and that choice stays for every later button.
        fSubmitType = fProps.getProperty(getName(), "SubmitType", fDriver.DEFAULT_SUBMITTYPE);

        fUpDateTextColor = fProps.getProperty(getName(), "UpDateTextColor",
            fDriver.DEFAULT_UPDATETEXTCOLOR);
        fUpDateBgColor = fProps.getProperty(getName(), "UpDateBgColor", fDriver.DEFAULT_UPDATEBGCOLOR);
        // Names the first of the three hidden script fields drawHiddenField writes; the second and
        // third keep their built-in names.
        fUpDateFieldName = fProps.getProperty(getName(), "UpDateFieldName",
            fDriver.DEFAULT_UPDATEFIELDNAME);
        // "ON" makes drawHiddenField write the three hidden script fields once and then switch the
        // flag off.
        fUpDateSetting = fProps.getProperty(getName(), "UpDateSetting",
            fDriver.DEFAULT_UPDATESETTING);

        // 確定キー値
        fCommitKey = fProps.getProperty(getName(), "CommitKey", fDriver.DEFAULT_COMMITKEY);

        // FontName must contain a comma: drawPrimitiveText splits it on every call into MinFont
        // before the first comma and GoFont after it, and a value without a comma makes substring
        // throw StringIndexOutOfBoundsException. HanFontName becomes HanFont unchanged.
        fFontName = fProps.getProperty(getName(), "FontName", fDriver.DEFAULT_FONTNAME); /*
         * プロパティーフォント
         */
        fHanFontName = fProps.getProperty(getName(), "HanFontName", fDriver.DEFAULT_HANFONTNAME); /*
         * プロパティーフォント
         */

        fListDelete = fProps.getProperty(getName(), "ListDelete", fDriver.DEFAULT_LISTDELETE);
        fListDeleteName = fProps.getProperty(getName(), "ListDeleteName",
            fDriver.DEFAULT_LISTDELETENAME);
        fListAddition = fProps.getProperty(getName(), "ListAddition", fDriver.DEFAULT_LISTADDITION);
        fListAdditionName = fProps.getProperty(getName(), "ListAdditionName",
            fDriver.DEFAULT_LISTADDITIONNAME);

        // Passed unchanged to every submit button drawn by drawField and writtingButtonOnly, next
        // to each button's own AddPDF and AddFDF choices.
        fSubmitAdditionFDF = fProps.getProperty(getName(), "SubmitAdditionFDF",
            fDriver.DEFAULT_SUBMIT);

        // form switch field
        fFormTypeField = fProps.getProperty(getName(), "FormTypeField",
            fDriver.DEFAULT_FORMTYPEFIELD);
        // With FormTypeField "ON", drawHiddenField writes a hidden field of this name whose value
        // is the converted form file name followed by ".pdf".
        fFormTypeFieldName = fProps.getProperty(getName(), "FormTypeFieldName",
            fDriver.DEFAULT_FORMTYPEFIELDNAME);

        // 数字系タイプフォント
        fNumericalValueTypeFont = fProps.getProperty(getName(), "NumericalValueTypeFont",
            fDriver.DEFAULT_NUMERRICALVALUETYPE);

        // Only the exact value "ON" makes startDocument write the viewing-orientation defaults
        // block after the header.
        fAutoRotatePaes = fProps.getProperty(getName(), "AutoRotatePaes",
            fDriver.DEFAULT_AUTOROTATEPAGES);

        // With "ON", drawField keeps calc and edit formulas out of the field pdfmarks and stores
        // each edit formula for fSavedFieldKind instead, and RegistFieldDataA wraps the field data
        // in ALLGLOBALDATA tags with palette and constant arrays.
        fCeConverter = fProps.getProperty(getName(), "CeConverter", "ON");

        fDebugMode = fProps.getProperty(getName(), "DebugMode", false);
        // ComboBoxMode is only passed through to fDriver.pdfmarkComboBox, as is the name mode read
        // a few lines below.
        fComboBoxMode = fProps.getProperty(getName(), "ComboBoxMode", 2);
        // FieldFrameSizeMode 1 widens frames only sideways; any other value also moves the top and
        // bottom edges outwards by the frame line width plus 2.
        fFieldFrameSizeMode = fProps.getProperty(getName(), "FieldFrameSizeMode", 1);

        // 補正係数
        fCompensationLevel = fProps.getProperty(getName(), "CompensationLevel", 3);

        // Each of these three flags makes drawHiddenField write one hidden field once; they
        // default to "ON" when the properties do not set them.
        fFormFontInputM = fProps.getProperty(getName(), "FormFontInputM", "ON");
        fFormFontInputG = fProps.getProperty(getName(), "FormFontInputG", "ON");
        fFormReadOnly = fProps.getProperty(getName(), "FormReadOnly", "ON");

        // The property key is ComboBoxNameType, which differs from the field name
        // fComboBoxNameMode.
        fComboBoxNameMode = fProps.getProperty(getName(), "ComboBoxNameType", 0);

        fDriver.setDebugMode(fDebugMode);

        // An empty or "OFF" numerical font setting turns fDriver's font selection on; any named
        // font turns it off.
        if (fNumericalValueTypeFont.equals("OFF") || fNumericalValueTypeFont.equals(""))
        {
            fDriver.setFontSelect(true);
        }
        else
        {
            fDriver.setFontSelect(false);
        }

        // Group names and counts are cleared only here, so the radio-button groups drawField
        // registers keep accumulating across all forms of the job; the arrays hold 50 groups.
        for (int ii = 0; ii < 50; ++ii)
        {
            GroupName[ii] = "";
            GroupCount[ii] = 0;
        }

        // MinFontName and GotFontName default to "KaMi" and "KaGo" and are handed to
        // fDriver.setFontName together below.
        fMinFont = fProps.getProperty(getName(), "MinFontName", "KaMi");
        fGotFont = fProps.getProperty(getName(), "GotFontName", "KaGo");
        // The dummy name reaches fDriver through setDummyName; this class does not read it
        // otherwise.
        fDummyName = fProps.getProperty(getName(), "DummyName", "_Dummy");
        fDriver.setDummyName(fDummyName);
        fDriver.setFontName(fMinFont, fGotFont);

    } // initPrinter

    /**
     * Quit the Printer
     */
    @Override
    public void quitPrinter()
    {
    } // quitPrinter

    /**
     * Start Document(and Print)
     */
    @Override
    public void startDocument()
    {
        // Put Device Header
        fDriver.putDocumentHeader(fDirection, fPDFmark);

        // The optional defaults block sits between the document header written just above and the
        // resource and setup sections written below.
        if (fAutoRotatePaes.equals("ON"))
        {
            fDriver.output("%%BeginDefaults");
            fDriver.output("%%ViewingOrientation: /AutoRotatePaes /None");
            fDriver.output("%%EndDefaults");
        }

        // Put Device Resource
        fDriver.putResourcePS(fPDFmark);
        // Setup is written in this order: begin setup, the document info dictionary, then the
        // resolution setup, which receives fColor and fhopper as they stand when startDocument
        // runs (false and 0 unless formSetup has already run).
        fDriver.putBeginSetUp();
        fDriver.pdfmarkinfodictionary();
        fDriver.putBeginSetUp2(fResolution, fColor, fhopper); // 解像度用写像

    } // startDocument

    /**
     * Terminate Document(and Print)
     */
    @Override
    public void endDocument()
    {
        // Hidden fields come first; drawHiddenField switches each of its flags to "OFF" after
        // writing, so a second endDocument call would write none of them again.
        drawHiddenField();
        // fFormName holds the file name of the last form set up, so the top bookmark carries that
        // form's converted name over pages 1 to fpageNo.
        fFormName = fDriver.FullPassFieldNameChange(fFormName);
        fDriver.pdfmarkBookMark(1, fpageNo, fFormName);
        // One bookmark per output page, numbered 1 to fpageNo; when no page was output the loop
        // writes none.
        for (int ii = 1; ii <= fpageNo; ii++)
        {
            fDriver.pdfmarkBookMark(ii);
        }

        if (fBookMarkOpen.equals("ON"))
        {
            fDriver.pdfmarkBookMarkOpen();
            fBookMarkOpen = "OFF";
        }

        // CalcDATA, filled by drawField with the names of calculated fields, goes to the font
        // catalog entry together with fCeConverter.
        fDriver.pdfmarkCatalogDocEncoding();
        fDriver.pdfmarkCatalogDocEncoding2();
        fDriver.pdfmarkCatalogFont(CalcDATA, fCeConverter);

        // page open/close JavaScript
        if (fLastJavaScript.indexOf("<jpcofit_O_") != -1
            || fLastJavaScript.indexOf("<jpcofit_C_") != -1)
        {
            // The page open and close script is written only when fLastJavaScript, taken from the
            // jp_co_cybelio pdfmark, contains one of the two jpcofit tag openings.
            fDriver.pdfmarkPageOpenCloseJS(fLastJavaScript);
        }

        // The global script is built in a fixed order: field data A, field data B, the registered
        // page scripts, then fDriver's global script, which receives the text gathered so far, and
        // last the ATTRIBUTE2 script.
        String jscr = "";
        // Both Regist methods must run before their strings are read: A prepends to and wraps
        // fGlobalRegistFieldDataA, and B appends the FIELDDATA blocks built from fSavedFieldKind.
        RegistFieldDataA();
        RegistFieldDataB();
        jscr = jscr + fGlobalRegistFieldDataA;
        jscr = jscr + fGlobalRegistFieldDataB;
        jscr = jscr + fGlobalRegistJavaScript;
        jscr = jscr + fDriver.getGlobalJavaScript(fCeConverter, jscr);
        jscr = jscr + fDriver.pdfmark_JavaScript_ATTRIBUTE2();
        // The all-reset script is built from the saved field records and wrapped together with the
        // global script before it is registered along with fLastJavaScript.
        fDriver.pdfmarkCatalogRegistration(fDriver.pdfmark_JavaScript_Global(fDriver
            .pdfmark_JavaScript_AllReset(fSavedFieldKind), jscr), fLastJavaScript);

        // putAllPage receives the final page count last, after every bookmark, catalog and script
        // entry has been written.
        fDriver.putAllPage(fpageNo);

    } // endDocument

    /**
     * Reset the Printer
     */
    public void resetPrinter()
    {
        if (fDriver != null)
        {
        }
    } // resetPrinter

    /**
     * Setup Form Information
     */
    @Override
    protected void formSetup()
    {
        // Paper size を伝送して置く
        fPaperSize = fForm.getMainForm().getSize();
        // Reads the main form's paper size, reduction, duplex settings and direction; together
        // with the colour flag and custom lengths below they feed baseKeisan and the page setup in
        // pageOut.
        fMinifyMode = fForm.getMainForm().getMini();

        fDuplexMode = fForm.getMainForm().getDuplexMode();
        // The duplex margin is stored after conversion by mmToDpi.
        fDuplexMargin = mmToDpi(fForm.getMainForm().getDuplexMargin());

        fDirection = fForm.getMainForm().getDir();

        // カラーか単色か
        fColor = fForm.isColor();

        // These lengths matter for geometry only at paper-size indexes of 7 and above, where
        // baseKeisan computes the page size from them; putPageSize also receives them.
        fnRenL = fForm.getMainForm().getRenLength();
        fnRenW = fForm.getMainForm().getRenWidth();

        // The tray is mapped to a device hopper through the properties with 0 as fallback; pageOut
        // writes a tray selection only for a non-zero hopper that differs from the last one
        // selected.
        fhopper = fProps.getTrayDevice(fForm.getMainForm().getTray(), 0);
        final int _trayID = fForm.getMainForm().getTray();
        fTray = _trayID;

        // form name
        fFormName = fForm.getFormFileName();
        fFormPageCount = fForm.getMainForm().getCopyCnt();
        // A new form file starts a new AcroForm pass: initAcroFormStatus re-enables drawField and
        // advances the page offset ffFormCount. The same file set up again keeps the fields
        // already built and the old offset.
        if (!ffFormName.equals(fFormName))
        {
            initAcroFormStatus();
            ffFormName = fFormName;
        }

        // ファイルに適合したペイントパターンを出力
        if (!fCurBoxRegisterPaint)
        {
            // The paint patterns are registered at most once per job, on the first form that has
            // box paint patterns, because fCurBoxRegisterPaint is never cleared.
            if (fForm.existBoxPaintPattern())
            {
                if (!fCurBoxRegisterPaint)
                {
                    fDriver.registerPaintPattern();
                    fCurBoxRegisterPaint = true;
                }
            }
        }
        // fnDotY, fnAdjustX and fnAdjustY are computed here, before any drawing, since every
        // coordinate flip in this class uses them.
        baseKeisan(fPaperSize, fDirection, fnRenL, fnRenW);
        // CalcDATA and its index imaCalc restart for each form, so one form can record up to 100
        // calculated-field names.
        for (int i = 0; i < CalcDATA.length; i++)
        {
            CalcDATA[i] = "";
        }
        imaCalc = 0;
    } // formSetup

    /**
     * Output Form
     */
    @Override
    protected void formOut()
    {
        // drawFormBoxes,etc用の前処理
        formOutStart();

        // drawFormBoxes -> drawFormLines -> drawFormTexts
        drawFormBoxes();
        drawFormLines();

        // Setting OVER_RAY makes the first text drawn by drawFormTexts reset the line
        // configuration to width 1, after boxes and lines have set their own widths.
        OVER_RAY = true;
        drawFormTexts();

        // drawFormBoxes,etc用の後処理
        formOutEnd();

    } // formOut

    /**
     * formOutStart and formOutEnd bracket the form drawing with fDriver's form start and end
     * marks; the line attributes are written once right after the start mark.
     */
    @Override
    protected void formOutStart()
    {
        fDriver.myFormDrawStart();
        fDriver.setLineAtt(); // Line属性の書き出し
    } // formOutStart

    @Override
    protected void formOutEnd()
    {
        fDriver.myFormDrawEnd();
    } // formOutEnd

    // ---------- Line/Text/Box -------------------

    @Override
    protected boolean canRegister(BoxDataAccess bda)
    {
        // 常に登録を試みる。
        return true;
    } // canRegister

    /**
     * The form's box, line and text passes each reset their attribute caches first, so the first
     * item of a pass always writes its width, kind or font.
     */
    @Override
    protected void drawFormBoxesStart()
    {
        // PostScript特有なので準備処理
        initBoxStatus();
    } // drawFormBoxesStart

    @Override
    protected void drawFormBoxesEnd()
    {
    } // drawFormBoxesEnd

    /**
     * Form boxes, lines and texts share the page drawing code: each form hook hands its item to
     * the matching drawPrimitive method.
     */
    @Override
    protected void drawFormBox(BoxDataAccess access)
    { // Box描画

        drawPrimitiveBox(access);

    } // drawFormBox

    /**
     * Every canRegister returns true, so no box, line or text is kept back from registration.
     */
    @Override
    protected boolean canRegister(LineDataAccess lda)
    {
        // 常に登録を試みる。
        return true;
    } // canRegister

    @Override
    protected void drawFormLinesStart()
    {
        // PostScript特有なので準備処理
        initLineStatus();
    } // drawFormLinesStart

    @Override
    protected void drawFormLinesEnd()
    {
    } // drawFormLinesEnd

    @Override
    protected void drawFormLine(LineDataAccess access)
    { // Line描画
        drawPrimitiveLine(access);
    } // drawFormLine

    @Override
    protected boolean canRegister(TextDataAccess tda)
    {
        // 常に登録を試みる。
        return true;
    } // canRegister

    @Override
    protected void drawFormTextsStart()
    {
        // PostScript特有なので準備処理
        initTextStatus();
    } // drawFormTextsStart

    @Override
    protected void drawFormTextsEnd()
    {
    } // drawFormTextsEnd

    @Override
    protected void drawFormText(TextDataAccess access)
    { // Text描画

        drawPrimitiveText(access);

    } // drawFormText

    /**
     * Builds every interactive field of the current form in one call and then clears fAcroForm, so
     * later calls for the same form do nothing until formSetup sees a new form file. It collects
     * index-0 attributes of every text field, reads every pdfmark, turns their rectangles into
     * output coordinates, widens frames and applies the compensation levels, then writes the
     * pdfmarks in No order through fDriver. With no pdfmark at all it writes plain text fields
     * instead.
     */
    @Override
    protected void drawField(TextFieldAccess field, int aCurrentPage) {
        if (fAcroForm) {
            // Cleared so that pageOut does not follow this page's fields with writtingButtonOnly.
            fTextData = "OFF";   //テキストフィールド用の初期化
            int tKbCount = fForm.getTextFieldCount();    //テキストフィールド数
            fRpCountData = new String[tKbCount][3];    //0:Page名, 1:name, 2:繰り返し回数
            String[] tFieldName = new String[tKbCount];   //テキストフィールドの名前
            String[] tCalcFormula = new String[tKbCount];   //テキストフィールドの計算式
            String[] tEditFormula = new String[tKbCount];   //テキストフィールドの編集式
            String[] tFieldText = new String[tKbCount];
            int[] tEndLestkubun = new int[tKbCount];    //テキストフィールドの区分
            int[] tEndLestkinpu = new int[tKbCount];    //テキストフィールドの入力属性
            int[] tEndLestMuki = new int[tKbCount]; //テキストフィールドの向き
            int[] tEndLestshiki = new int[tKbCount];    //テキストフィールドの回転
            int[] tEndLestZahyoumoto = new int[tKbCount];   //テキストフィールドの左上X
            int[] tEndLestZahyouYmoto = new int[tKbCount];  //テキストフィールドの左上Y
            int[] tEndLestZahyouX = new int[tKbCount];  //テキストフィールドの右下X
            int[] tEndLestZahyouY = new int[tKbCount];  //テキストフィールドの右下Y
            int[] tEndLestfBold = new int[tKbCount];    //テキストフィールドのBoldフラグ
            int[] tEndLestkind = new int[tKbCount]; //テキストフィールドのフォント種別
            int[] tEndLesthanK = new int[tKbCount]; //テキストフィールドの半角文字種別
            int[] tEndLesthanKdai = new int[tKbCount];  //テキストフィールドの半角全角
            int[] tEndLestKeta = new int[tKbCount]; //テキストフィールドの桁数
            int[] tEndLestPoint = new int[tKbCount];    //テキストフィールドのポイント数
            int[] tEndLestPreKubun = new int[tKbCount]; //テキストフィールドの編集方法
            int[] tEndLestYoukai = new int[tKbCount];   //テキストフィールドの明るさ
            int[] tEndLestHoukaku_U = new int[tKbCount];    //高さ倍率の分子
            int[] tEndLestHoukaku_D = new int[tKbCount];    //高さ倍率の分母
            int[] tEndLestZenhan_U = new int[tKbCount]; //幅倍率の分子
            int[] tEndLestZenhan_D = new int[tKbCount]; //幅倍率の分母
            int[] tEndLestDPI = new int[tKbCount];  //ポイントのドット換算
            int[] tEndLestheight = new int[tKbCount];   //テキストフィールドのheight
            int[] tEndLestwidth = new int[tKbCount];    //テキストフィールドのwidth
            int[] tEndLestYoji = new int[tKbCount]; //テキストフィールドの元の左上Y
            int[] tEndLestColorNo = new int[tKbCount];   //テキストフィールドのパレットカラーNo
            int[] tEndLestSpare25 = new int[tKbCount];
            int[] tEndLestSpare26 = new int[tKbCount];
            int[] tEndLestSpare27 = new int[tKbCount];
            int[] tEndLestSpare28 = new int[tKbCount];
            int[] tEndLestSpare29 = new int[tKbCount];
            int[] tEndLestSpare30 = new int[tKbCount];
            int[] tEndLestMK1 = new int[tKbCount];    //文字ピッチの1バイト文字の横ドット
            int[] tEndLestMK2 = new int[tKbCount];  //文字ピッチの2バイト文字の横ドット
            int[] tEndLestsei = new int[tKbCount];  //文字ピッチの整数部
            // PDFcount is the number of pdfmark definitions; with 0 the text-only branch at the
            // end writes the fields instead.
            int PDFcount = fForm.getPDFMarkCount();
            // The arrays below are indexed by pdfmark number, except tEndLestData, which is filled
            // and read by text field index. The font, colour and RGB arrays are also indexed by
            // text field, so they are sized to cover both counts.
            String[] tEndLestData = new String[tKbCount];    //CEconverter時の編集式
            String[] PDFkind = new String[PDFcount];    //pdfmarkの種別
            String[] PDFName = new String[PDFcount];   //pdfmarkのフィールド名
            String[] PDFkomento = new String[PDFcount]; //pdfmarkのコメント
            String[] PDFkobetu = new String[PDFcount];  //pdfmarkの個別の情報
            int[] PDFLeft = new int[PDFcount];  //pdfmarkの左
            int[] PDFTop = new int[PDFcount];   //pdfmarkの上
            int[] PDFTopOrg = new int[PDFcount];  //pdfmarkの調整前の上
            int[] PDFRight = new int[PDFcount];  //pdfmarkの右
            int[] PDFBottom = new int[PDFcount];    //pdfmarkの下
            int[] PDFhenkyaku = new int[PDFcount];    //コメントのV
            int[] PDFpitch = new int[PDFcount];    //コメントのP
            int[] PDFsen = new int[PDFcount];    //コメントのW(線の太さ)
            int[] PDFheight = new int[PDFcount];
            int tFieldColorCount = Math.max(PDFcount, tKbCount);
            String[] tFontName = new String[tFieldColorCount];  //フォント名
            String[] tTextColor = new String[tFieldColorCount];  //文字色
            String[] PDFColorF = new String[tFieldColorCount];  //背景色
            String[] PDFColorB = new String[PDFcount];  //枠線色
            int[] tRed = new int[tFieldColorCount];
            int[] tBlue = new int[tFieldColorCount];
            int[] tGreen = new int[tFieldColorCount];
            int[] PDFKaitenhokaku = new int[PDFcount];  //コメントのS(線種)
            int[] PDFNo = new int[PDFcount];  //pdfmarkの番号
            int tEndLestFreq = 0; //繰り返しのあるフィールド数
            String tSplit = "";
            // Colour letters in a pdfmark comment are looked up in this table; a letter not in it,
            // or N, leaves the colour entry as it was.
            String[][] PDFColor = { //pdfマーク描画用カラーリスト{色種類,対応するrgb}
                    {"K", "0 0 0"}, {"W", "1 1 1"}, {"R", "1 0 0"}, {"G", "0 1 0"}, {"B", "0 0 1"}, {"Y", "1 1 0"},
                    {"V", "0.5 0 0.5"}, {"M", "0 1 1"}, {"A", "0.8 0.8 0.8"}};
            String tCalcResult = "";  //テキストの計算結果
            String tEditResult = "";  //テキストの編集結果
            String tEditKeisiki = "";  //テキストの整形式　FORMATのみ
            String tEditDate_Month = "";  //MONTH2の書式
            String[] tenbou = {"", "", ""};
            int PDFsubGenkei = 0;  //対応するテキストフィールドの番号
            int tPaint = -1; //FORMATのゼロ表示
            char tBaseB = '\0';
            int tFontNo = 0;
            String tFontSize = "0";
            int tSquare = 0;
            // Every stored edit formula starts empty, so fields outside the CE converter mode hand
            // "" to pdfmarkfieldSave.
            for (int i = 0; i < tEndLestData.length; i++) {
                tEndLestData[i] = "";
            }
            // Collects attributes of each text field in fForm's order; tFieldName later maps a
            // pdfmark's field name back to this index.
            for (int i = 0; i < tKbCount; i++) {   //テキストフィールド数分のループ
                TextFieldAccess field1 = fForm.getTextField(i);
                // every field's text is read here, so each gets the edit parameters drawFields gives
                setEditStyleParameter((TextField) field1, getSoftFontManager());
                tFieldName[i] = field1.getFieldName();
                // Outside the CE converter mode the calc and edit formulas drive the JavaScript
                // built below; in that mode both stay empty and the edit formula is only kept for
                // fSavedFieldKind.
                if (!fCeConverter.equals("ON")) {   //CEconverterでない
                    tCalcFormula[i] = field1.getCalcFormula(0);
                    tEditFormula[i] = field1.getEditFormula(0);
                } else {
                    tCalcFormula[i] = "";
                    tEditFormula[i] = "";
                    tEndLestData[i] = field1.getEditFormula(0);
                }
                // Only repeat index 0 of each field is read; every repeat of a field reuses these
                // attributes.
                tEndLestkubun[i] = field1.getType(0);
                tEndLestkinpu[i] = field1.getLockFlag(0);
                tEndLestMuki[i] = field1.getDir(0);
                tEndLestshiki[i] = field1.getRoll(0);
                tEndLestZahyoumoto[i] = field1.getPosX(0);
                tEndLestZahyouYmoto[i] = field1.getPosY(0);
                tEndLestZahyouX[i] = field1.getEndPos(0);
                // The bottom Y starts at 0 and is computed later from the saved top and the
                // height, and only when there are no pdfmarks.
                tEndLestZahyouY[i] = 0;
                tEndLestfBold[i] = field1.getBold(0);
                tEndLestkind[i] = field1.getKind(0);
                tEndLesthanK[i] = field1.getHanKind(0);
                tEndLesthanKdai[i] = field1.getHanZen(0);
                tEndLestKeta[i] = field1.getKeta(0);
                tEndLestPoint[i] = field1.getPoint(0);
                tEndLestPreKubun[i] = field1.getEditStyle(0);
                tEndLestYoukai[i] = field1.getBright(0);
                tEndLestHoukaku_U[i] = field1.getHSizeU(0);
                tEndLestHoukaku_D[i] = field1.getHSizeD(0);
                tEndLestZenhan_U[i] = field1.getWSizeU(0);
                tEndLestZenhan_D[i] = field1.getWSizeD(0);
                // Height and width are the point size in dots times the height and width ratios,
                // e.g. 100 dots with a 2/1 height ratio gives a height of 200; a zero denominator
                // makes the division throw ArithmeticException.
                tEndLestDPI[i] = pointToDpi(tEndLestPoint[i], 1);
                tEndLestheight[i] = (tEndLestDPI[i] * tEndLestHoukaku_U[i]) / tEndLestHoukaku_D[i];
                tEndLestwidth[i] = (tEndLestDPI[i] * tEndLestZenhan_U[i]) / tEndLestZenhan_D[i];
                tEndLestYoji[i] = tEndLestZahyouYmoto[i];   //後の座標調整のために退避しておく
                tEndLestColorNo[i] = field1.getColorNo(0, fCurrentPage);
                // Pitch values are taken at a fixed 400 dots per inch, the same scale baseKeisan
                // uses for fnDotY, whatever the driver resolution.
                TextPitch mp = field1.getTextData(0, fCurrentPage, 400).getPitch(400);
                tEndLestMK1[i] = mp.getMoji1XDot();
                tEndLestMK2[i] = mp.getMoji2XDot();
                tEndLestsei[i] = mp.getPitchSeisu();
                // Each text field adds one line of global.fielddata, e.g. global.fielddata[0] =
                // new Array("A", "0", "3"); followed by a literal backslash and r. fFieldCount is
                // never reset in this class, so the index keeps rising across forms.
                fGlobalRegistFieldDataA += "global.fielddata[" + fFieldCount + "] = new Array(\"" + field1.getFieldName() + "\", \"" + field1.getRpCnt() + "\", \"" + field1.getColorNo(0, fCurrentPage) + "\");\\r";
                fFieldCount++;
                // Colour arrays are indexed here by text field i; they are sized to hold every
                // text field as well as every pdfmark.
                if (PDFcount > 0) {
                    //パレットNo→RGBへ変換する
                    if (tEndLestColorNo[i] != -1) {
                        PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tEndLestColorNo[i]);
                        tRed[i] = pcRGB.getRed();
                        tBlue[i] = pcRGB.getBlue();
                        tGreen[i] = pcRGB.getGreen();
                    } else if (i < PDFcount) {
                        tRed[i] = 0;
                        tBlue[i] = 0;
                        tGreen[i] = 0;
                    }
                }
                // Counts the fields that repeat, which sizes the repeat tables built next.
                if (field1.getRpCnt() > 0) tEndLestFreq++;    //繰り返しあり
            }
            //繰り返しフィールドの名前と繰り返し数
            String[] FieldFreqName = new String[tEndLestFreq];
            int[] FieldFreqMaxCount = new int[tEndLestFreq];
            int[] FieldFreqCurrentCount = new int[tEndLestFreq];
            int Fkazu = 0;
            for (int i = 0; i < tKbCount; i++) {
                TextFieldAccess field2 = fForm.getTextField(i);
                if (field2.getRpCnt() > 0) {
                    FieldFreqName[Fkazu] = field2.getFieldName();
                    // The instance count is the repeat count plus one, e.g. a repeat count of 4
                    // gives 5 instances; the current count starts at 0 and rises each time a
                    // pdfmark of that name is written.
                    FieldFreqMaxCount[Fkazu] = field2.getRpCnt() + 1;
                    FieldFreqCurrentCount[Fkazu] = 0;
                    Fkazu++;
                }
            }
            // Defaults are reset on every call, while GroupName and GroupCount keep their entries
            // from earlier forms; -1 means no checked member was found.
            for (int i = 0; i < GroupDefault.length; i++) {   //ラジオボタンのグループの選択肢初期化
                GroupDefault[i] = -1;
            }
            // tButtonCount, counted while the pdfmarks are read, sizes fFieldKindList.
            int tButtonCount = 0;   //ボタンの数
            //個別情報がタグ形式かどうかを先頭のpdfmarkで判断する
            PDFMarkDataAccess PDFcheck = fForm.getPDFMarkData(0);
            if (PDFcheck != null) {
                if (PDFcheck.getIndividual().startsWith("<") && PDFcheck.getIndividual().lastIndexOf(">") != -1) {
                    fDataSeparateMode = 1;
                } else {
                    fDataSeparateMode = 0;
                }
            }
            // Reads every pdfmark definition, numbers it and counts radio-button groups before any
            // rectangle is adjusted.
            if (PDFcount != 0) {	//PDFがある場合
                for (int i = 0; i < PDFcount; i++) {
                    PDFMarkDataAccess pdf1 = fForm.getPDFMarkData(i);
                    PDFkind[i] = pdf1.getType();   //種別
                    PDFName[i] = pdf1.getFieldName();   //フィールド名
                    // Rectangles are read in dots at the driver resolution.
                    PDFLeft[i] = pdf1.getLeft(getResolution());
                    PDFTop[i] = pdf1.getTop(getResolution());
                    // The unadjusted top is kept because PDFTop is overwritten before the height,
                    // bottom minus original top, is needed again.
                    PDFTopOrg[i] = PDFTop[i];
                    PDFRight[i] = pdf1.getRight(getResolution());
                    PDFBottom[i] = pdf1.getBottom(getResolution());
                    PDFkomento[i] = pdf1.getComment(); //コメント
                    PDFkobetu[i] = pdf1.getIndividual();//個別の情報
                    // The pdfmark named "jp_co_cybelio" carries the final JavaScript and its comment
                    // instead of a field; if several share the name, the last one wins.
                    if (PDFName[i].equals("jp_co_cybelio")) {
                        fLastJavaScript = PDFkobetu[i];
                        fComJavaScript = PDFkomento[i];
                    }
                    if (PDFkind[i].equals("Button")) tButtonCount++;
                    //個別情報にNoが無い場合は並び順の番号を付ける
                    if (fDataSeparateMode == 0) {
                        if (PDFkobetu[i].indexOf("No=") == -1) {    //No=が無い
                            if (!PDFkobetu[i].equals("")) {
                                PDFkobetu[i] = "No=" + (i + 1) + "," + PDFkobetu[i];
                            } else {
                                PDFkobetu[i] = "No=" + (i + 1);
                            }            //iはゼロからなので
                        }
                    } else {
                        if (PDFkobetu[i].indexOf("<No>") == -1) {    //<No>が無い
                            if (!PDFkobetu[i].equals("")) {
                                PDFkobetu[i] = "<No>" + (i + 1) + "</No>" + PDFkobetu[i];
                            } else {
                                PDFkobetu[i] = "<No>" + (i + 1) + "</No>";
                            }            //iはゼロからなので
                        }
                    }
                    if (fDataSeparateMode == 0) {
                        if (PDFkobetu[i].indexOf("No=") != -1) {    //No=がある場合
                            tSplit = "";
                            // The tokenizer starts with default delimiters, but each
                            // nextToken(",") switches it to commas; the number is read from the
                            // first token containing No= after its first three characters, e.g.
                            // "No=3" gives 3, and non-digits make parseInt throw
                            // NumberFormatException.
                            StringTokenizer st = new StringTokenizer(PDFkobetu[i]);
                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                tSplit = st.nextToken(",");
                                if (tSplit.indexOf("No=") != -1) { //tSplitに"No="がある場合
                                    PDFNo[i] = Integer.parseInt(tSplit.substring(3));
                                    break;
                                }
                            }
                        } else {
                            PDFNo[i] = -1;
                        }
                    } else {
                        if (PDFkobetu[i].indexOf("<No>") != -1) {
                            // In tag mode the No tag is read with getTagData, -1 as default.
                            PDFNo[i] = Integer.parseInt(fDriver.getTagData("No", PDFkobetu[i], "-1"));
                        } else {
                            PDFNo[i] = -1;
                        }
                    }
                    // A radio button without a group is put in a group named after its own field;
                    // in tag mode the Group tag is appended to the end of the string without
                    // checking for an existing one.
                    if (PDFkind[i].equals("RadioButton")) {   //ラジオボタンにはGroupつける
                        if (fDataSeparateMode == 0) {
                            if (PDFkobetu[i].indexOf("Group=") == -1) {    //Group=がない場合
                                PDFkobetu[i] = PDFkobetu[i] + ",Group=" + PDFName[i];
                            }
                        } else {
                            PDFkobetu[i] = PDFkobetu[i] + "<Group>" + PDFName[i] + "</Group>";
                        }
                    }
                    if (fDataSeparateMode != 0) {
                        if (PDFkobetu[i].indexOf("<Group>") != -1) {
                            // Tag mode counts groups from the Group tag value read with
                            // getTagData.
                            tSplit = fDriver.getTagData("Group", PDFkobetu[i], "");
                        }
                        // Finds the group's slot, or claims the first empty one for a new name;
                        // with all 50 slots taken by other names CountClast stays -1 and the array
                        // index below throws ArrayIndexOutOfBoundsException.
                        int CountC = -1, CountClast = -1;
                        for (int j = 0; j < GroupName.length; j++) {   //ラジオボタングループを数える
                            if (GroupName[j].equals(tSplit)) { //もう存在する場合はその位置
                                CountC = j;
                                break;
                            } else if (GroupName[j].equals("")) {    //空きの場合は新しいグループ
                                GroupName[j] = tSplit;
                                CountClast = j;
                                break;
                            }
                        }
                        // A checked member becomes the group default as its zero-based position,
                        // e.g. a checked second button of group G sets GroupDefault to 1 because
                        // GroupCount is still 1 before the increment.
                        if (PDFkobetu[i].indexOf("<Checked>1</Checked>") != -1) {   //Checkedの場合その選択肢をデフォルトにする
                            if (CountC == -1) {
                                GroupDefault[CountClast] = 0;
                            } else {
                                GroupDefault[CountC] = GroupCount[CountC];
                            }
                        }
                        if (CountC == -1) { //存在しない場合
                            GroupCount[CountClast]++;
                        } else {            //存在する場合
                            GroupCount[CountC]++;
                        }
                    } else {
                        // The group name runs from after Group= to the end, cut one character
                        // before a following Page or Checked item, e.g. "No=2,Group=G1,Checked=1"
                        // gives "G1".
                        if (PDFkobetu[i].indexOf("Group=") != -1) {
                            tSplit = PDFkobetu[i].substring(PDFkobetu[i].indexOf("Group=") + 6);
                            if (tSplit.indexOf("Page=") != -1) {
                                tSplit = tSplit.substring(0, tSplit.indexOf("Page") - 1);
                            }
                            if (tSplit.indexOf("Checked") != -1) {
                                tSplit = tSplit.substring(0, tSplit.indexOf("Checked") - 1);
                            }
                            int CountC = -1, CountClast = -1;
                            for (int j = 0; j < GroupName.length; j++) {    //ラジオボタングループを数える
                                if (GroupName[j].equals(tSplit)) { //もう存在する場合はその位置
                                    CountC = j;
                                    break;
                                } else if (GroupName[j].equals("")) {    //空きの場合は新しいグループ
                                    GroupName[j] = tSplit;
                                    CountClast = j;
                                    break;
                                }
                            }
                            if (PDFkobetu[i].indexOf("Checked=1") != -1) {  //Checked=1の場合その選択肢をデフォルトにする
                                if (CountC == -1) {  //存在しない場合
                                    GroupDefault[CountClast] = 0;
                                } else {
                                    GroupDefault[CountC] = GroupCount[CountC];
                                }
                            }
                            if (CountC == -1) { //存在しない場合
                                GroupCount[CountClast]++;
                            } else {            //存在する場合
                                GroupCount[CountC]++;
                            }
                        }
                    }
                    // Colour and line entries start blank for each pdfmark; the comment parsing at
                    // output time fills them.
                    PDFColorF[i] = "";
                    PDFColorB[i] = "";
                    PDFsen[i] = 0;
                    PDFpitch[i] = 0;
                    PDFKaitenhokaku[i] = 0;
                }
            }
            fFieldKindList = new String[PDFcount - tButtonCount][10];
            //座標調整
            if (PDFcount != 0) {
                for (int i = 0; i < PDFcount; i++) {
                    if (!PDFkind[i].equals("Button")) {
                        for (int j = 0; j < tFieldName.length; j++) {
                            if (PDFName[i].equals(tFieldName[j])) {
                                PDFsubGenkei = j;
                                break;
                            }
                        }
                        // Both branches flip the rectangle the same way: with h = bottom minus
                        // original top, the new top is fnDotY - top - h + h/8 + fnAdjustY - 5 and
                        // the new bottom the same plus h instead of -5. Example: fnDotY 3000,
                        // fnAdjustY 0, top 100, bottom 160 give 2842 and 2907, so the box grows by
                        // 5 dots.
                        PDFLeft[i] += fnAdjustX;
                        PDFTop[i] = fnDotY - PDFTop[i] - (PDFBottom[i] - PDFTopOrg[i]) + (PDFBottom[i] - PDFTopOrg[i]) / 8 + fnAdjustY - 5;
                        PDFRight[i] += fnAdjustX;
                        PDFBottom[i] = fnDotY - PDFTopOrg[i] - (PDFBottom[i] - PDFTopOrg[i]) + (PDFBottom[i] - PDFTopOrg[i]) / 8 + fnAdjustY + (PDFBottom[i] - PDFTopOrg[i]);
                    } else {
                        PDFLeft[i] += fnAdjustX;
                        PDFTop[i] = fnDotY - PDFTop[i] - (PDFBottom[i] - PDFTopOrg[i]) + (PDFBottom[i] - PDFTopOrg[i]) / 8 + fnAdjustY - 5;
                        PDFRight[i] += fnAdjustX;
                        PDFBottom[i] = fnDotY - PDFTopOrg[i] - (PDFBottom[i] - PDFTopOrg[i]) + (PDFBottom[i] - PDFTopOrg[i]) / 8 + fnAdjustY + (PDFBottom[i] - PDFTopOrg[i]);
                    }
                    // Boxes taller than 65 dots are lowered by an eighth of the excess, e.g. a
                    // height of 105 subtracts 5 from both edges.
                    if ((PDFBottom[i] - PDFTop[i]) > 65) {
                        //高さが大きい場合のずれを補正する
                        int tPegen1 = ((PDFBottom[i] - PDFTop[i] - 65) / 8);
                        PDFTop[i] -= tPegen1;
                        PDFBottom[i] -= tPegen1;
                    }
                }
            } else {
                // Without pdfmarks the text fields themselves are flipped the same way, using the
                // height from the point size, and the saved original top for the bottom.
                for (int i = 0; i < tKbCount; i++) {
                    tEndLestZahyoumoto[i] += fnAdjustX;
                    tEndLestZahyouYmoto[i] = fnDotY - tEndLestZahyouYmoto[i] - tEndLestheight[i] + tEndLestheight[i] / 8 + fnAdjustY - 5;
                    tEndLestZahyouX[i] += fnAdjustX;
                    tEndLestZahyouY[i] = fnDotY - tEndLestYoji[i] - tEndLestheight[i] + tEndLestheight[i] / 8 + fnAdjustY + tEndLestheight[i];
                }
            }
            //フィールドの幅を文字に合わせる(ニョキ防止)
            for (int p = 0; p < PDFcount; p++) {
                // Frame widening covers every kind except radio buttons and check boxes, and
                // inside also skips buttons; the matching text field is found by name, index 0
                // when none matches.
                if (!PDFkind[p].equals("RadioButton") && !PDFkind[p].equals("CheckBox")) {
                    if (PDFName[p].equals("jp_co_cybelio") || PDFkind[p].equals("Button")) {
                        PDFsubGenkei = 0;
                    } else {
                        for (int i = 0; i < tFieldName.length; i++) {
                            if (PDFName[p].equals(tFieldName[i])) {
                                PDFsubGenkei = i;
                                break;
                            }
                            PDFsubGenkei = 0;
                        }
                    }
                    if (!PDFkind[p].equals("Button") && !PDFkind[p].equals("jp_co_cybelio")) {
                        int treintaJungusaba = p;
                        if (tEndLesthanK.length <= p) treintaJungusaba = tEndLesthanK.length - 1;
                        int t1byteSai = 0;
                        //数値型で半角フォントがCourierの場合
                        if (tEndLesthanK[PDFsubGenkei] == 1 && fNumericalValueTypeFont.equals("Courier")) {
                            t1byteSai = 1;
                        }
                        int tHalfPoint = (tEndLestPoint[PDFsubGenkei] / 10);
                        // Width per digit is point/10 times 34.9/10, truncated, e.g. point 100
                        // gives 10 and then 34 dots.
                        int fsuuryou = (int) (tHalfPoint * 34.9 / (10.0));  //1文字あたりの幅
                        int tKonbouNakSe;
                        // AutoFrame is read through getTagData with default 1, so widening applies
                        // unless the tag holds another value and FieldFrameSizeAutomatically is
                        // not "ON".
                        if (Integer.parseInt(fDriver.getTagData("AutoFrame", PDFkobetu[p], "1")) == 1) {
                            tKonbouNakSe = 1;
                        } else if (fFieldFrameSize.equals("ON")) {
                            tKonbouNakSe = 1;
                        } else {
                            tKonbouNakSe = 0;
                        }
                        if (fFontSelectMode) {
                            if (tKonbouNakSe != 0) {
                                if (fFieldFrameSizeMode == 1) {
                                    // Edit styles 0 and 2 keep the left edge and grow right, 1 and
                                    // 5 keep the right edge and grow left, any other value
                                    // centres; without the digit rule the growth is one half-width
                                    // character MK1, or half of it on each side when centred.
                                    if (tEndLestPreKubun[PDFsubGenkei] == 0 || tEndLestPreKubun[PDFsubGenkei] == 2) {    //左詰め
                                        if (t1byteSai != 0) {
                                            // Digit rule: right = left + digits times per-digit
                                            // width + MK1/2, e.g. left 100, 8 digits of 34 and MK1
                                            // 20 give 382.
                                            PDFRight[p] = PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2;
                                        } else {
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else if (tEndLestPreKubun[PDFsubGenkei] == 1 || tEndLestPreKubun[PDFsubGenkei] == 5) {  //右詰め
                                        if (t1byteSai != 0) {
                                            PDFLeft[p] = PDFRight[p] - (fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2);
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else {    //中央
                                        if (t1byteSai != 0) {
                                            // Centring with the digit rule splits the difference
                                            // evenly, e.g. left 100, right 300, 8 digits of 34 and
                                            // MK1 20 give (100+272+10-300)/2 = 41, so the frame
                                            // becomes 59 to 341.
                                            int jikan999 = (PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2 - PDFRight[p]) / 2;
                                            PDFRight[p] += jikan999;
                                            PDFLeft[p] -= jikan999;
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei] / 2;
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei] / 2;
                                        }
                                    }
                                } else {
                                    // In this mode the frame also grows vertically; PDFsen is
                                    // still 0 here because the comment has not been parsed yet, so
                                    // top and bottom each move out by 2.
                                    PDFTop[p] -= (PDFsen[p] + 2);
                                    PDFBottom[p] += (PDFsen[p] + 2);
                                    if (tEndLestPreKubun[PDFsubGenkei] == 0 || tEndLestPreKubun[PDFsubGenkei] == 2) {    //左詰め
                                        if (t1byteSai != 0) {
                                            PDFRight[p] = PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2;
                                        } else {
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else if (tEndLestPreKubun[PDFsubGenkei] == 1 || tEndLestPreKubun[PDFsubGenkei] == 5) {  //右詰め
                                        if (t1byteSai != 0) {
                                            PDFLeft[p] = PDFRight[p] - (fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2);
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else {    //中央
                                        if (t1byteSai != 0) {
                                            int jikan999 = (PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2 - PDFRight[p]) / 2;
                                            PDFRight[p] += jikan999;
                                            PDFLeft[p] -= jikan999;
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei] / 2;
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei] / 2;
                                        }
                                    }
                                }
                            }
                        } else {
                            // When fFontSelectMode is false only FieldFrameSizeAutomatically
                            // decides, with the same alignment rules as above.
                            if (fFieldFrameSize.equals("ON")) { //ニョキ防止
                                if (fFieldFrameSizeMode == 1) {
                                    if (tEndLestPreKubun[PDFsubGenkei] == 0 || tEndLestPreKubun[PDFsubGenkei] == 2) {    //左詰め
                                        if (t1byteSai != 0) {
                                            PDFRight[p] = PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2;
                                        } else {
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else if (tEndLestPreKubun[PDFsubGenkei] == 1 || tEndLestPreKubun[PDFsubGenkei] == 5) {  //右詰め
                                        if (t1byteSai != 0) {
                                            PDFLeft[p] = PDFRight[p] - (fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2);
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else {    //中央
                                        if (t1byteSai != 0) {
                                            int jikan999 = (PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2 - PDFRight[p]) / 2;
                                            PDFRight[p] += jikan999;
                                            PDFLeft[p] -= jikan999;
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei] / 2;
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei] / 2;
                                        }
                                    }
                                } else {
                                    PDFTop[p] -= (PDFsen[p] + 2);
                                    PDFBottom[p] += (PDFsen[p] + 2);
                                    if (tEndLestPreKubun[PDFsubGenkei] == 0 || tEndLestPreKubun[PDFsubGenkei] == 2) {    //左詰め
                                        if (t1byteSai != 0) {
                                            PDFRight[p] = PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2;
                                        } else {
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else if (tEndLestPreKubun[PDFsubGenkei] == 1 || tEndLestPreKubun[PDFsubGenkei] == 5) {  //右詰め
                                        if (t1byteSai != 0) {
                                            PDFLeft[p] = PDFRight[p] - (fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2);
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei];
                                        }
                                    } else {    //中央
                                        if (t1byteSai != 0) {
                                            int jikan999 = (PDFLeft[p] + fsuuryou * tEndLestKeta[PDFsubGenkei] + tEndLestMK1[PDFsubGenkei] / 2 - PDFRight[p]) / 2;
                                            PDFRight[p] += jikan999;
                                            PDFLeft[p] -= jikan999;
                                        } else {
                                            PDFLeft[p] -= tEndLestMK1[PDFsubGenkei] / 2;
                                            PDFRight[p] += tEndLestMK1[PDFsubGenkei] / 2;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Compensation level 0 skips all three passes; level 1 runs the first, 2 the first and
            // second, 3 all three. Each pass re-measures the current rectangles, so later passes
            // see the earlier shifts.
            if (fCompensationLevel != 0) {  //補償レベルが0の場合は補正をしない
                int[] tabacesi = new int[PDFcount], tabacesi2 = new int[PDFcount];
                int[] tabacesi3 = new int[PDFcount], tabacesi4 = new int[PDFcount], tabacesi5 = new int[PDFcount];
                for (int i = 0; i < PDFcount; i++) {
                    // For each rectangle the size in dots and the size after rounding both edges
                    // of coordinate/5.5555 are collected, e.g. left 100 and right 300 give 200
                    // dots and 54 - 18 = 36.
                    tabacesi[i] = PDFRight[i] - PDFLeft[i];
                    tabacesi2[i] = PDFBottom[i] - PDFTop[i];
                    double d = PDFLeft[i] / 5.5555 + 0.5;
                    double d1 = PDFRight[i] / 5.5555 + 0.5;
                    double d2 = PDFTop[i] / 5.5555 + 0.5;
                    double d3 = PDFBottom[i] / 5.5555 + 0.5;
                    tabacesi3[i] = (int) d1 - (int) d;
                    tabacesi4[i] = (int) d3 - (int) d2;
                }
                //横幅補償
                int[] tSource = fDriver.pdfmarkDistillerXYCompensation(tabacesi, tabacesi3);
                //縦幅補償
                int[] tSource2 = fDriver.pdfmarkDistillerXYCompensation(tabacesi2, tabacesi4);
                // Pass one moves each selected rectangle by -1 in x or y without changing its
                // size.
                for (int t = 0; t < tSource.length && tSource[t] != -1; t++) {
                    PDFRight[tSource[t]] -= 1;
                    PDFLeft[tSource[t]] -= 1;
                }
                for (int t = 0; t < tSource2.length && tSource2[t] != -1; t++) {
                    PDFTop[tSource2[t]] -= 1;
                    PDFBottom[tSource2[t]] -= 1;
                }
            }
            if (fCompensationLevel == 2 || fCompensationLevel == 3) {  //補償レベルが2か3の場合
                int[] tabacesi = new int[PDFcount], tabacesi2 = new int[PDFcount];
                int[] tabacesi3 = new int[PDFcount], tabacesi4 = new int[PDFcount], tabacesi5 = new int[PDFcount];
                for (int i = 0; i < PDFcount; i++) {
                    tabacesi[i] = PDFRight[i] - PDFLeft[i];
                    tabacesi2[i] = PDFBottom[i] - PDFTop[i];
                    double d = PDFLeft[i] / 5.5555 + 0.5;
                    double d1 = PDFRight[i] / 5.5555 + 0.5;
                    double d2 = PDFTop[i] / 5.5555 + 0.5;
                    double d3 = PDFBottom[i] / 5.5555 + 0.5;
                    tabacesi3[i] = (int) d1 - (int) d;
                    tabacesi4[i] = (int) d3 - (int) d2;
                }
                //横幅補償
                int[] tSource = fDriver.pdfmarkDistillerXYCompensation(tabacesi, tabacesi3);
                //縦幅補償
                int[] tSource2 = fDriver.pdfmarkDistillerXYCompensation(tabacesi2, tabacesi4);
                // Pass two moves the rectangles selected after pass one by +2.
                for (int t = 0; t < tSource.length && tSource[t] != -1; t++) {
                    PDFRight[tSource[t]] += 2;
                    PDFLeft[tSource[t]] += 2;
                }
                for (int t = 0; t < tSource2.length && tSource2[t] != -1; t++) {
                    PDFTop[tSource2[t]] += 2;
                    PDFBottom[tSource2[t]] += 2;
                }
            }
            if (fCompensationLevel == 3) {  //補償レベルが3の場合
                int[] tabacesi = new int[PDFcount], tabacesi2 = new int[PDFcount];
                int[] tabacesi3 = new int[PDFcount], tabacesi4 = new int[PDFcount], tabacesi5 = new int[PDFcount];
                for (int i = 0; i < PDFcount; i++) {
                    tabacesi[i] = PDFRight[i] - PDFLeft[i];
                    tabacesi2[i] = PDFBottom[i] - PDFTop[i];
                    double d = PDFLeft[i] / 5.5555 + 0.5;
                    double d1 = PDFRight[i] / 5.5555 + 0.5;
                    double d2 = PDFTop[i] / 5.5555 + 0.5;
                    double d3 = PDFBottom[i] / 5.5555 + 0.5;
                    tabacesi3[i] = (int) d1 - (int) d;
                    tabacesi4[i] = (int) d3 - (int) d2;
                }
                //横幅補償
                int[] tSource = fDriver.pdfmarkDistillerXYCompensation(tabacesi, tabacesi3);
                //縦幅補償
                int[] tSource2 = fDriver.pdfmarkDistillerXYCompensation(tabacesi2, tabacesi4);
                // Pass three shrinks the selected rectangles instead: right -2 and left +1 narrow
                // them by 3, top +1 and bottom -2 shorten them by 3.
                for (int t = 0; t < tSource.length && tSource[t] != -1; t++) {
                    PDFRight[tSource[t]] -= 2;
                    PDFLeft[tSource[t]] += 1;
                }
                for (int t = 0; t < tSource2.length && tSource2[t] != -1; t++) {
                    PDFTop[tSource2[t]] += 1;
                    PDFBottom[tSource2[t]] -= 2;
                }
            }
            for (int i = 0; i < tKbCount; i++) {
                // These conversions index the font and colour arrays by text field i; those
                // arrays are sized to cover every text field.
                tEndLestPreKubun[i] = fDriver.EditStyleConversion(tEndLestPreKubun[i]);    //編集方法変換
                // Fonts and text colours are needed only when pdfmarks exist; bright fields get
                // white text, others the palette colour through GetRgbScaleString with no tint.
                if (PDFcount != 0) {
                    tFontName[i] = fDriver.FontConversion2(tEndLestkind[i], tEndLesthanK[i], tEndLesthanKdai[i], tEndLestkubun[i], fLetterTypeFont, fNumericalValueTypeFont);
                    if (tEndLestYoukai[i] == 0) {
                        tTextColor[i] = GetRgbScaleString(tEndLestColorNo[i], 0, tRed[i], tGreen[i], tBlue[i]);
                    } else {    //白
                        tTextColor[i] = "1 1 1";
                    }
                    if (PDFcount != 0 && fStartBCColor.equals("OFF")) {    //背景色なし
                        PDFColorF[i] = "";
                    }
                }
                // Point sizes are converted for every text field, including the text-only branch;
                // FontSizeAutomatically "ON" then sets them to 0.
                tEndLestPoint[i] = fDriver.PointConversion(tEndLestPoint[i]);   //フォントサイズ変換
                if (fFontSize.equals("ON")) tEndLestPoint[i] = 0;
            }
            if (PDFcount != 0) {
                //PDFmarkのNo順に出力する
                int tTextNo = 0;
                // Pdfmarks are written by number from 1 to PDFcount: for each number the first
                // pdfmark carrying it is taken and the one numbered next is looked up ahead for
                // ENTER navigation. A -1 number met first makes position z-1 the choice, and a
                // number no pdfmark carries leaves index 0.
                for (int z = 1; z < PDFcount + 1; z++) {
                    int PDFcur = 0;
                    int PDFcur2 = -1;
                    for (int u = 0; u < PDFcount; u++) {
                        if (z == PDFNo[u]) {
                            PDFcur = u;
                            if (z + 1 != PDFcount + 1) {
                                for (int j = 0; j < PDFcount; j++) {    //次のフィールドを先読みする
                                    if (z + 1 == PDFNo[j]) {
                                        PDFcur2 = j;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                        if (PDFNo[u] == -1) {
                            PDFcur = z - 1;
                            break;
                        }
                    }
                    boolean yojomi = false;
                    // jp_co_cybelio carries scripts, not a field, so yojomi keeps it out of the
                    // field branch; other names look up their text field, index 0 when none
                    // matches.
                    if (!PDFName[PDFcur].equals("jp_co_cybelio")) {
                        for (int i = 0; i < tFieldName.length; i++) {
                            if (PDFName[PDFcur].equals(tFieldName[i])) {
                                tTextNo = i;
                                break;
                            }
                            tTextNo = 0;
                        }
                    } else {
                        yojomi = true;
                    }
                    //繰り返しフィールドの場合は現在の繰り返し回数を求める
                    int FieldCount = 1;
                    String FirstWrite = "OFF";
                    int KariceckField = -1;
                    // For a repeated name the current repeat index goes to fFrontFieldRepeat and
                    // the count rises, e.g. the third pdfmark named ITEM gives repeat 2 and
                    // KariceckField 3; FirstWrite "ON" makes pdfmarkfieldSave add the repeat
                    // suffix.
                    for (int f = 0; f < FieldFreqName.length; f++) {
                        if (PDFName[PDFcur].equals(FieldFreqName[f])) {
                            fFrontFieldRepeat = FieldFreqCurrentCount[f];//現在の繰り返し回数を与える
                            FieldFreqCurrentCount[f]++;
                            KariceckField = FieldFreqCurrentCount[f];
                            FieldCount = 0;
                            FirstWrite = "ON";
                            break;
                        }
                    }
                    // Pdfmarks whose name does not repeat always use repeat 0.
                    if (FieldCount != 0) fFrontFieldRepeat = 0;
                    if (tTextNo == 0 && PDFkind[PDFcur].equals("Button")) { //ボタン
                        String tgzsn = PDFkobetu[PDFcur];
                        String tgzsn0;
                        if (fDataSeparateMode == 0) {
                            //指定ページの取得
                            if (tgzsn.indexOf("Page=") != -1) { //Page=があるとき
                                tgzsn0 = tgzsn.substring(tgzsn.indexOf("Page=") + 5);
                                if (tgzsn0.indexOf(",") != -1) {
                                    tgzsn0 = tgzsn0.substring(0, tgzsn0.indexOf(","));
                                }
                            } else {
                                tgzsn0 = "1";
                            }
                        } else {
                            tgzsn0 = fDriver.getTagData("Page", PDFkobetu[PDFcur], "1");
                        }
                        // Each character of the Page value stands for one page of the form and a 1
                        // writes the button there, e.g. "101" writes it on the first and third
                        // page, numbered pageF + 1 + ffFormCount in the output.
                        for (int pageF = 0; pageF < tgzsn0.length(); pageF++) {
                            if (tgzsn0.charAt(pageF) == '1') {  //このページに出力する
                                //色と線の指定
                                String[] PDFcoment = {"B", "N", "A", "A", "0", "1", "W", "2", "0"};
                                // Buttons without a comment get "BA,RA,V0,P1,W0,S2".
                                if (PDFkomento[PDFcur].equals("")) PDFkomento[PDFcur] = "BA,RA,V0,P1,W0,S2";
                                if (!PDFkomento[PDFcur].equals("") && PDFkomento[PDFcur].length() > 1) {
                                    String[] GetPdfMarkComent = new String[9];
                                    for (int s = 0; s < 9; s++) GetPdfMarkComent[s] = "";   //コメントを2文字ごとに区切る
                                    int ff = 0;
                                    int pos = 0;
                                    // The comment is read as two-character items each followed by
                                    // one separator, e.g. "BA,RA,V0" gives BA, RA and V0; items
                                    // must be exactly two characters, and more than nine overflow
                                    // the item array.
                                    while (pos < PDFkomento[PDFcur].length()) {
                                        for (int j = 0; j < 2; j++) {
                                            char GamenshisyutuError2 = PDFkomento[PDFcur].charAt(pos);
                                            GetPdfMarkComent[ff] += GamenshisyutuError2;
                                            pos++;
                                        }
                                        pos++;
                                        ff++;
                                    }
                                    // The first letter picks the slot and the rest is the value;
                                    // V, P, W and S values are parsed as numbers and stored per
                                    // pdfmark, and the D value's first character goes to tBaseB,
                                    // which is not reset between pdfmarks.
                                    for (int k = 0; k < 9; k++) {
                                        if (GetPdfMarkComent[k].startsWith("T"))
                                            PDFcoment[0] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("A"))
                                            PDFcoment[1] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("B"))    //Border色
                                            PDFcoment[2] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("R"))    //背景色
                                            PDFcoment[3] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("V")) {
                                            PDFcoment[4] = GetPdfMarkComent[k].substring(1);
                                            PDFhenkyaku[PDFcur] = Integer.parseInt(PDFcoment[4]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("P")) {
                                            PDFcoment[5] = GetPdfMarkComent[k].substring(1);
                                            PDFpitch[PDFcur] = Integer.parseInt(PDFcoment[5]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("W")) {    //Width太さ
                                            PDFcoment[6] = GetPdfMarkComent[k].substring(1);
                                            PDFsen[PDFcur] = Integer.parseInt(PDFcoment[6]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("S")) {    //Style線種
                                            PDFcoment[7] = GetPdfMarkComent[k].substring(1);
                                            PDFKaitenhokaku[PDFcur] = Integer.parseInt(PDFcoment[7]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("D")) {
                                            PDFcoment[8] = GetPdfMarkComent[k].substring(1);
                                            tBaseB = PDFcoment[8].charAt(0);
                                        }
                                    }
                                    // Slots 2 and 3 become the RGB strings PDFColorB and
                                    // PDFColorF, e.g. B with A gives "0.8 0.8 0.8"; T and A items
                                    // only fill slots 0 and 1 and set no colour.
                                    for (int k = 0; k < 4; k++) {
                                        if (!PDFcoment[k].equals("N")) {
                                            for (int s = 0; s < PDFColor.length; s++) {
                                                if (PDFcoment[k].equals(PDFColor[s][0])) {
                                                    if (k == 2) {
                                                        PDFColorB[PDFcur] = PDFColor[s][1];
                                                    } else if (k == 3) {
                                                        PDFColorF[PDFcur] = PDFColor[s][1];
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                String Field = "";
                                int ShokiData3 = 0;
                                int AllClear;
                                int AllSend;
                                if (fDataSeparateMode == 0) {
                                    if (PDFkobetu[PDFcur].indexOf("Text=") != -1) {
                                        // The caption runs from Text= to the next comma or double
                                        // quote, whichever comes first.
                                        Field = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Text=")).substring(5);
                                        if (Field.indexOf(",") != -1) {
                                            Field = Field.substring(0, Field.indexOf(","));
                                        }
                                        if (Field.indexOf("\"") != -1) {
                                            Field = Field.substring(0, Field.indexOf("\""));
                                        }
                                    }
                                    if (PDFkobetu[PDFcur].indexOf("FontSize=") != -1) {
                                        String FieldAr = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("FontSize=")).substring(9);
                                        if (FieldAr.indexOf(".") != -1) {
                                            if (FieldAr.indexOf(".") < FieldAr.indexOf(",")) {
                                                // The font size is the integer part before a dot
                                                // when the dot comes before the next comma, e.g.
                                                // "FontSize=10.5,..." gives 10; otherwise it is read
                                                // up to the comma or a double quote.
                                                ShokiData3 = Integer.parseInt(FieldAr.substring(0, FieldAr.indexOf(".")));
                                            } else {
                                                ShokiData3 = Integer.parseInt(FieldAr.substring(0, FieldAr.indexOf(",")));
                                            }
                                        } else if (FieldAr.indexOf(",") != -1) {
                                            ShokiData3 = Integer.parseInt(FieldAr.substring(0, FieldAr.indexOf(",")));
                                        } else if (FieldAr.indexOf("\"") != -1) {
                                            ShokiData3 = Integer.parseInt(FieldAr.substring(0, FieldAr.indexOf("\"")));
                                        }
                                    }
                                    // In comma mode any occurrence of Clear makes a clear button
                                    // and is checked before Send; in tag mode Clear 0 and Clear 1
                                    // both give a clear button and a complete Send element a
                                    // submit button.
                                    if (PDFkobetu[PDFcur].indexOf("Clear") != -1) {
                                        AllClear = 1;
                                        AllSend = 0;
                                    } else if (PDFkobetu[PDFcur].indexOf("Send") != -1) {
                                        AllClear = 0;
                                        AllSend = 1;
                                    } else {
                                        AllClear = 0;
                                        AllSend = 0;
                                    }
                                } else {
                                    Field = fDriver.getTagData("Text", PDFkobetu[PDFcur], "");
                                    ShokiData3 = Integer.parseInt(fDriver.getTagData("FontSize", PDFkobetu[PDFcur], "0"));
                                    tFontNo = Integer.parseInt(fDriver.getTagData("Font", PDFkobetu[PDFcur], "0"));
                                    if (PDFkobetu[PDFcur].indexOf("<Clear>0</Clear>") != -1) {
                                        AllClear = 1;
                                        AllSend = 0;
                                    } else if (PDFkobetu[PDFcur].indexOf("<Clear>1</Clear>") != -1) {
                                        AllClear = 1;
                                        AllSend = 0;
                                    } else if (PDFkobetu[PDFcur].indexOf("<Send>") != -1 && PDFkobetu[PDFcur].indexOf("</Send>") != -1) {
                                        AllClear = 0;
                                        AllSend = 1;
                                    } else {
                                        AllClear = 0;
                                        AllSend = 0;
                                    }
                                }
                                if (AllClear != 0) {    //クリアボタン
                                    String PDFKikanHa = "";
                                    String[] responseItems = null;
                                    StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                    if (fDataSeparateMode == 0) {
                                        while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                            String tReturn = st.nextToken(",");
                                            if (tReturn.indexOf("Field=") != -1) { //"Field="がある場合
                                                // The clear list is the value of the first token
                                                // containing Field=, read after its first six
                                                // characters; tag mode instead reads Item1, Item2
                                                // and so on from the Field element.
                                                PDFKikanHa = tReturn.substring(6);
                                                break;
                                            }
                                        }
                                    } else {
                                        PDFKikanHa = fDriver.getTagData("Field", PDFkobetu[PDFcur], "");
                                        int stringTagCount = fDriver.getStringTagCount(PDFKikanHa);
                                        if (stringTagCount != -1) {
                                            responseItems = new String[stringTagCount];
                                            for (int i = 0; i < stringTagCount; i++) {
                                                responseItems[i] = fDriver.getTagData("Item" + (i + 1), PDFKikanHa, "");
                                            }
                                        }
                                    }
                                    fDriver.pdfmarkAllFieldClearButton(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur],
                                            PDFRight[PDFcur], PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, fRepeatName, PDFKikanHa, FieldFreqName,
                                            FieldFreqMaxCount, fRepeatName, PDFhenkyaku[PDFcur], PDFpitch[PDFcur], PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFColorB[PDFcur],
                                            PDFColorF[PDFcur], Field, ShokiData3, fDataSeparateMode, responseItems, tFontNo, PDFkobetu[PDFcur]);
                                } else if (AllSend != 0) {  //送信ボタン
                                    String PDFKikanHa = "";    //送信先
                                    String PDFKikanH2 = "OFF", PDFKikanH3 = "OFF";
                                    // Submit options are parsed only when the definition is longer
                                    // than 15 characters; otherwise the button keeps an empty
                                    // address and the current fSubmitType.
                                    if (PDFkobetu[PDFcur].length() > 15) {
                                        if (fDataSeparateMode == 0) {
                                            if (PDFkobetu[PDFcur].indexOf("Address=") != -1) {
                                                StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                                while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                    String tReturn = st.nextToken(",");
                                                    if (tReturn.indexOf("Address=") != -1) { //"Address="がある場合
                                                        PDFKikanHa = tReturn.substring(8);
                                                        break;
                                                    }
                                                }
                                            }
                                            if (PDFkobetu[PDFcur].indexOf("AddPDF=1") != -1) PDFKikanH2 = "ON";
                                            if (PDFkobetu[PDFcur].indexOf("AddFDF=1") != -1) PDFKikanH3 = "ON";
                                            if (PDFkobetu[PDFcur].indexOf("Send=") != -1) {
                                                // The single character after Send= picks 0 XML, 1
                                                // HTML, 2 FDF, 3 PDF or 4 LINK; LINK also clears
                                                // PDFColorB, sets PDFColorF to "0.0 0.0 1.0" and
                                                // style 4. A non-digit makes parseInt throw, and the
                                                // choice carries over to later buttons.
                                                String tReturn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Send=") + 5, PDFkobetu[PDFcur].indexOf("Send=") + 6);
                                                if (Integer.parseInt(tReturn) == 0) fSubmitType = "XML";
                                                else if (Integer.parseInt(tReturn) == 1)
                                                    fSubmitType = "HTML";    //送信の形式設定
                                                else if (Integer.parseInt(tReturn) == 2)
                                                    fSubmitType = "FDF";    //送信の形式設定
                                                else if (Integer.parseInt(tReturn) == 3)
                                                    fSubmitType = "PDF";    //送信の形式設定
                                                else if (Integer.parseInt(tReturn) == 4) {
                                                    fSubmitType = "LINK";    //送信の形式設定
                                                    PDFColorB[PDFcur] = "";
                                                    PDFColorF[PDFcur] = "0.0 0.0 1.0";
                                                    PDFKaitenhokaku[PDFcur] = 4;
                                                }
                                            }
                                        } else {
                                            PDFKikanHa = fDriver.getTagData("Address", PDFkobetu[PDFcur], "");
                                            if (fDriver.getTagData("AddPDF", PDFkobetu[PDFcur], "0").equals("1")) PDFKikanH2 = "ON";
                                            if (fDriver.getTagData("AddFDF", PDFkobetu[PDFcur], "0").equals("1")) PDFKikanH3 = "ON";
                                            String tReturn = fDriver.getTagData("Send", PDFkobetu[PDFcur], "0");
                                            // Tag mode defaults Send to "0", XML, and treats any
                                            // value other than 0 to 3 as LINK.
                                            if (tReturn.equals("0")) fSubmitType = "XML";
                                            else if (tReturn.equals("1")) fSubmitType = "HTML";    //送信の形式設定
                                            else if (tReturn.equals("2")) fSubmitType = "FDF";    //送信の形式設定
                                            else if (tReturn.equals("3")) fSubmitType = "PDF";    //送信の形式設定
                                            else {
                                                fSubmitType = "LINK";    //送信の形式設定
                                                PDFColorB[PDFcur] = "";
                                                PDFColorF[PDFcur] = "0.0 0.0 1.0";
                                                PDFKaitenhokaku[PDFcur] = 4;
                                            }
                                        }
                                    }
                                    fDriver.pdfmarkSubmitButton(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                            PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFKikanHa, fSubmitType, fRepeatName, PDFhenkyaku[PDFcur],
                                            PDFpitch[PDFcur], PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFColorB[PDFcur], PDFColorF[PDFcur], Field,
                                            fSubmitAdditionFDF, PDFKikanH2, PDFKikanH3, ShokiData3, tFontNo, PDFkobetu[PDFcur]);
                                } else {    //JavaScriptボタン
                                    String tReturn = "";
                                    if (fDataSeparateMode == 0) {
                                        // A Reference= value names the script passed to
                                        // pdfmark_JavaScript_Reference; without one the button
                                        // gets an empty script.
                                        if (PDFkobetu[PDFcur].indexOf("Reference=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tToken = st.nextToken(",");
                                                if (tToken.indexOf("Reference=") != -1) { //"Reference="がある場合
                                                    String PDFKikanH2 = tToken.substring(10);
                                                    tReturn = fDriver.pdfmark_JavaScript_Reference(PDFKikanH2);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        if (fDriver.getTagData("Reference", PDFkobetu[PDFcur], "").equals("")) {
                                            tReturn = "";
                                        } else {
                                            tReturn = fDriver.pdfmark_JavaScript_Reference(fDriver.getTagData("Reference", PDFkobetu[PDFcur], ""));
                                        }
                                    }
                                    fDriver.pdfmarkButton(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur],
                                            PDFRight[PDFcur], PDFBottom[PDFcur],
                                            PDFName[PDFcur], fFrontFieldRepeat, 4, fRepeatName, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                            PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFColorB[PDFcur], PDFColorF[PDFcur], Field,
                                            tReturn, PDFkobetu[PDFcur], ShokiData3, tFontNo);
                                }
                            }
                        }
                    } else if (tEndLestMuki[tTextNo] == 0 && tEndLestshiki[tTextNo] == 0 && !yojomi) {
                        // Non-button pdfmarks are written only when their text field is horizontal
                        // and unrotated; vertical or rotated fields get no pdfmark in this loop.
                        String tgzsn0 = PDFkobetu[PDFcur];
                        String tgzsn;
                        if (fDataSeparateMode == 0) {
                            if (tgzsn0.indexOf("Page=") != -1) { //Page=があるとき
                                tgzsn = tgzsn0.substring(tgzsn0.indexOf("Page=") + 5);
                                if (tgzsn.indexOf(",") != -1) {
                                    tgzsn = tgzsn.substring(0, tgzsn.indexOf(","));
                                }
                            } else {
                                tgzsn = "1";
                            }
                        } else {
                            tgzsn = fDriver.getTagData("Page", PDFkobetu[PDFcur], "1");
                        }
                        String tKohomAt211 = tgzsn;
                        for (int pageF = 0; pageF < tKohomAt211.length(); pageF++) {
                            if (tKohomAt211.charAt(pageF) == '1') {  //このページに出力する
                                //色と線の指定
                                //B...枠線色
                                //R...背景色
                                //W...線の太さ
                                //S...線種
                                String[] PDFcoment = {"T", "N", "N", "N", "0", "0", "W", "0", "0"};
                                // Default comments by kind: check boxes and radio buttons
                                // "V0,P1,W0,S3", list, combo and signature fields
                                // "RK,V0,P0,W0,S0", anything else "V0,P0,W0,S0".
                                if (PDFkomento[PDFcur].equals("")) {
                                    if (PDFkind[PDFcur].equals("CheckBox")) {
                                        PDFkomento[PDFcur] = "V0,P1,W0,S3";
                                    } else if (PDFkind[PDFcur].equals("RadioButton")) {
                                        PDFkomento[PDFcur] = "V0,P1,W0,S3";
                                    } else if (PDFkind[PDFcur].equals("ListBox")) {
                                        PDFkomento[PDFcur] = "RK,V0,P0,W0,S0";
                                    } else if (PDFkind[PDFcur].equals("ComboBox")) {
                                        PDFkomento[PDFcur] = "RK,V0,P0,W0,S0";
                                    } else if (PDFkind[PDFcur].equals("Signature")) {
                                        PDFkomento[PDFcur] = "RK,V0,P0,W0,S0";
                                    } else {
                                        PDFkomento[PDFcur] = "V0,P0,W0,S0"; // Text
                                    }
                                }
                                if (!PDFkomento[PDFcur].equals("") && PDFkomento[PDFcur].length() > 1) {
                                    String[] GetPdfMarkComent = new String[9];
                                    for (int s = 0; s < 9; s++) GetPdfMarkComent[s] = "";   //コメントを2文字ごとに区切る
                                    int ff = 0;
                                    int pos = 0;
                                    while (pos < PDFkomento[PDFcur].length()) {
                                        for (int j = 0; j < 2; j++) {
                                            char GamenshisyutuError2 = PDFkomento[PDFcur].charAt(pos);
                                            GetPdfMarkComent[ff] += GamenshisyutuError2;
                                            pos++;
                                        }
                                        pos++;
                                        ff++;
                                    }
                                    for (int k = 0; k < 9; k++) {
                                        if (GetPdfMarkComent[k].startsWith("T"))
                                            PDFcoment[0] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("A"))
                                            PDFcoment[1] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("B"))    //Border色
                                            PDFcoment[2] = GetPdfMarkComent[k].substring(1);
                                        if (GetPdfMarkComent[k].startsWith("R")) {    //背景色
                                            PDFcoment[3] = GetPdfMarkComent[k].substring(1);
                                            // With FieldDisp "ON" the background letter becomes K
                                            // whatever the comment says.
                                            if (fDisp.equals("ON")) PDFcoment[3] = "K";    //仕上がりモード
                                        }
                                        if (GetPdfMarkComent[k].startsWith("V")) {
                                            PDFcoment[4] = GetPdfMarkComent[k].substring(1);
                                            PDFhenkyaku[PDFcur] = Integer.parseInt(PDFcoment[4]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("P")) {
                                            PDFcoment[5] = GetPdfMarkComent[k].substring(1);
                                            PDFpitch[PDFcur] = Integer.parseInt(PDFcoment[5]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("W")) {    //Width太さ
                                            PDFcoment[6] = GetPdfMarkComent[k].substring(1);
                                            PDFsen[PDFcur] = Integer.parseInt(PDFcoment[6]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("S")) {    //Style線種
                                            PDFcoment[7] = GetPdfMarkComent[k].substring(1);
                                            PDFKaitenhokaku[PDFcur] = Integer.parseInt(PDFcoment[7]);
                                        }
                                        if (GetPdfMarkComent[k].startsWith("D")) {
                                            PDFcoment[8] = GetPdfMarkComent[k].substring(1);
                                            tBaseB = PDFcoment[8].charAt(0);
                                        }
                                    }
                                    for (int k = 0; k < 4; k++) {
                                        if (!PDFcoment[k].equals("N")) {
                                            for (int s = 0; s < PDFColor.length; s++) {
                                                if (PDFcoment[k].equals(PDFColor[s][0])) {
                                                    if (k == 2) PDFColorB[PDFcur] = PDFColor[s][1];
                                                    else if (k == 3) PDFColorF[PDFcur] = PDFColor[s][1];
                                                }
                                            }
                                        }
                                    }
                                }
                                String EndLestBwrite = "";//ENTERで次に移るフィールド名
                                // ENTER navigation picks the name of the next field to focus. With
                                // repeats, the next repeat of the same name comes first, then the
                                // next-numbered pdfmark. When no pdfmark follows in the array, the
                                // next name is taken as empty.
                                if (fCommitKey.equals("ENTER") && z + 1 < PDFcount + 1) {    //次のフィールドに行く場合
                                    // Only pdfmarks before the last number get a target. Example
                                    // with repeat name "_R_": a field QTY with 3 instances at
                                    // repeat 0 targets "QTY_R_2", while at repeat 2 no instance is
                                    // left and the next field's name is used.
                                    if (PDFcur2 == -1) {    //先読みで次のフィールドが無い場合
                                        String tNextName = (PDFcur + 1 < PDFcount) ? PDFName[PDFcur + 1] : "";
                                        if (fFrontFieldRepeat == 0) {
                                            int tFF = 0;
                                            for (int ff = 0; ff < FieldFreqName.length; ff++) {
                                                if (FieldFreqName[ff].equals(PDFName[PDFcur])) {
                                                    tFF = FieldFreqMaxCount[ff];
                                                    break;
                                                }
                                            }
                                            if (tFF > 0) {
                                                EndLestBwrite = PDFName[PDFcur] + fRepeatName + "" + (fFrontFieldRepeat + 2);
                                            } else {
                                                int tbunred = 0;
                                                for (int kuk = 0; kuk < FieldFreqName.length; kuk++) {
                                                    if (PDFcur2 != -1) {
                                                        if (FieldFreqName[kuk].equals(PDFName[PDFcur2])) {
                                                            tbunred = FieldFreqMaxCount[kuk];
                                                            break;
                                                        }
                                                    } else {
                                                        if (FieldFreqName[kuk].equals(tNextName)) {
                                                            tbunred = FieldFreqMaxCount[kuk];
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (tbunred > 0) {    //次のフィールドが繰り返しの場合
                                                    if (PDFcur2 != -1) {
                                                        EndLestBwrite = PDFName[PDFcur2] + fRepeatName + "1";
                                                    } else {
                                                        EndLestBwrite = tNextName + fRepeatName + "1";
                                                    }
                                                } else {
                                                    if (PDFcur2 != -1) {
                                                        EndLestBwrite = PDFName[PDFcur2];
                                                    } else {
                                                        EndLestBwrite = tNextName;
                                                    }
                                                }
                                            }
                                        } else {
                                            //現在の繰り返し名の最大繰り返し回数を求める
                                            int tKeka = 0;
                                            for (int ff1 = 0; ff1 < FieldFreqName.length; ff1++) {
                                                if (FieldFreqName[ff1].equals(PDFName[PDFcur])) {
                                                    tKeka = FieldFreqMaxCount[ff1];
                                                    break;
                                                }
                                            }
                                            if (tKeka != 0) {    //繰り返しあり
                                                if (fFrontFieldRepeat < tKeka - 1) {
                                                    EndLestBwrite = PDFName[PDFcur] + fRepeatName + "" + (fFrontFieldRepeat + 2);
                                                } else {    //繰り返しがもうない場合
                                                    if (PDFcur2 != -1) {
                                                        EndLestBwrite = PDFName[PDFcur2];
                                                    } else {
                                                        EndLestBwrite = tNextName;
                                                    }
                                                }
                                            } else {    //繰り返しフィールドではない
                                                if (PDFcur2 != -1) {
                                                    EndLestBwrite = PDFName[PDFcur2];
                                                } else {
                                                    EndLestBwrite = tNextName;
                                                }
                                            }
                                        }
                                    } else {
                                        //先読みしたフィールドがある場合
                                        if (PDFName[PDFcur].equals(PDFName[PDFcur2])) { //名前が先読みと同じ場合
                                            for (int ff = 0; ff < FieldFreqName.length; ff++) {
                                                if (PDFName[PDFcur2].equals(FieldFreqName[ff])) {
                                                    EndLestBwrite = PDFName[PDFcur2] + fRepeatName + (FieldFreqCurrentCount[ff] + 1);
                                                    break;
                                                }
                                            }
                                        } else {
                                            // For a different look-ahead name the target gets a
                                            // repeat suffix when that name is a repeated field and
                                            // is the plain name otherwise.
                                            if (FieldFreqName.length != 0) {
                                                for (int ff = 0; ff < FieldFreqName.length; ff++) {
                                                    if (PDFName[PDFcur2].equals(FieldFreqName[ff])) {
                                                        EndLestBwrite = PDFName[PDFcur2] + fRepeatName + (FieldFreqCurrentCount[ff] + 1);
                                                        break;
                                                    } else {
                                                        EndLestBwrite = PDFName[PDFcur2];
                                                    }
                                                }
                                            } else {
                                                EndLestBwrite = PDFName[PDFcur2];
                                            }
                                        }
                                    }
                                }
                                // The script pdfmark is never a navigation target.
                                if (EndLestBwrite.equals("jp_co_cybelio")) EndLestBwrite = "";
                                int tMaxOk2 = 0;    //繰り返しの最大回数
                                if (PDFkind[PDFcur].equals("Text")) { //テキストフィールド
                                    if (!tCalcFormula[tTextNo].equals("")) {   //計算式がある場合
                                        // MAX, MIN and SUM take the name between the parentheses,
                                        // e.g. "SUM(PRICE)" gives PRICE, and its instance count, 0
                                        // when PRICE does not repeat.
                                        if (tCalcFormula[tTextNo].startsWith("MAX(") || tCalcFormula[tTextNo].startsWith("max(")) { //最大値
                                            tgzsn = tCalcFormula[tTextNo].substring(4, tCalcFormula[tTextNo].length() - 1);    //繰り返しの名前を取得
                                            for (int k = 0; k < FieldFreqName.length; k++) {
                                                if (FieldFreqName[k].equals(tgzsn)) {
                                                    tMaxOk2 = FieldFreqMaxCount[k];
                                                    break;
                                                }
                                            }
                                            tCalcResult = fDriver.pdfmark_CALCULATION_MAX(tCalcFormula[tTextNo], tMaxOk2, fRepeatName);
                                            if (fFrontFieldRepeat == 0) {
                                                // Calculated fields are recorded in CalcDATA as name
                                                // plus page, or name, repeat name, page and repeat
                                                // index, e.g. PRICE_R_12 for page 1 and repeat 2
                                                // with "_R_"; the array holds 100 names per form.
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        } else if (tCalcFormula[tTextNo].startsWith("MIN(") || tCalcFormula[tTextNo].startsWith("min(")) { //最小値
                                            tgzsn = tCalcFormula[tTextNo].substring(4, tCalcFormula[tTextNo].length() - 1);    //繰り返しの名前を取得
                                            for (int k = 0; k < FieldFreqName.length; k++) {
                                                if (FieldFreqName[k].equals(tgzsn)) {
                                                    tMaxOk2 = FieldFreqMaxCount[k];
                                                    break;
                                                }
                                            }
                                            tCalcResult = fDriver.pdfmark_CALCULATION_MIN(tCalcFormula[tTextNo], tMaxOk2, fRepeatName);
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        } else if (tCalcFormula[tTextNo].startsWith("SUM(") || tCalcFormula[tTextNo].startsWith("sum(")) { //合計値
                                            tgzsn = tCalcFormula[tTextNo].substring(4, tCalcFormula[tTextNo].length() - 1);    //繰り返しの名前を取得
                                            for (int k = 0; k < FieldFreqName.length; k++) {
                                                if (FieldFreqName[k].equals(tgzsn)) {
                                                    tMaxOk2 = FieldFreqMaxCount[k];
                                                    break;
                                                }
                                            }
                                            tCalcResult = fDriver.pdfmark_CALCULATION_SUM(tCalcFormula[tTextNo], tMaxOk2, fRepeatName);
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        } else if (tCalcFormula[tTextNo].indexOf("DATE()") != -1 || tCalcFormula[tTextNo].indexOf("date()") != -1) {    //DATE
                                            // DATE() in a calc formula is handled as the edit
                                            // formula DATE(), which the edit branch below turns
                                            // into a date script.
                                            tEditFormula[tTextNo] = "DATE()";
                                        } else {
                                            // Other formulas get the list of repeated names they
                                            // mention, each with a trailing comma; a FORMAT edit
                                            // formula with no 9 after its first quote passes mode
                                            // 0, every other case mode 1.
                                            Vector ollFiroudoName = new Vector();
                                            for (int k = 0; k < FieldFreqName.length; k++) {
                                                if ((tCalcFormula[tTextNo].indexOf(FieldFreqName[k]) != -1)) ollFiroudoName.addElement(new String(FieldFreqName[k]) + ",");
                                            }
                                            if (tEditFormula[tTextNo].indexOf("FORMAT") != -1) {    //編集式にFORMATがある
                                                if (tEditFormula[tTextNo].substring(tEditFormula[tTextNo].indexOf("\"")).indexOf("9") != -1) {
                                                    tCalcResult = fDriver.pdfmark_CALCULATION(tCalcFormula[tTextNo], ollFiroudoName, KariceckField, 1);
                                                } else {
                                                    tCalcResult = fDriver.pdfmark_CALCULATION(tCalcFormula[tTextNo], ollFiroudoName, KariceckField, 0);
                                                }
                                            } else {
                                                tCalcResult = fDriver.pdfmark_CALCULATION(tCalcFormula[tTextNo], ollFiroudoName, KariceckField, 1);
                                            }
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        }
                                    }
                                    if (!tEditFormula[tTextNo].equals("")) {   //編集式がある場合
                                        if (tEditFormula[tTextNo].indexOf("DATE()") == -1 && tEditFormula[tTextNo].indexOf("date()") == -1) {
                                            if (tEditFormula[tTextNo].startsWith("FORMAT(MAX(") || tEditFormula[tTextNo].startsWith("format(MAX(") || tEditFormula[tTextNo].startsWith("FORMAT(max(") || tEditFormula[tTextNo].startsWith("format(max(")) { //編集式で最大値を求める
                                                // The name starts at character 11 of the edit
                                                // formula, right after its FORMAT(MAX( prefix.
                                                tgzsn = tEditFormula[tTextNo].substring(11, tEditFormula[tTextNo].indexOf(")"));
                                                for (int k = 0; k < FieldFreqName.length; k++) {
                                                    if (FieldFreqName[k].equals(tgzsn)) {
                                                        tMaxOk2 = FieldFreqMaxCount[k];
                                                        break;
                                                    }
                                                }
                                                // The result is built as if the calc formula were
                                                // MAX of that name, e.g. "FORMAT(MAX(PRICE),...)"
                                                // gives MAX(PRICE); MIN below works the same way.
                                                tCalcResult = fDriver.pdfmark_CALCULATION_MAX("MAX(" + tgzsn + ")", tMaxOk2, fRepeatName);
                                                if (fFrontFieldRepeat == 0) {
                                                    CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                                } else {    //繰り返しありの場合
                                                    CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                                }
                                                imaCalc++;
                                            } else if (tEditFormula[tTextNo].startsWith("FORMAT(MIN(") || tEditFormula[tTextNo].startsWith("format(MIN(") || tEditFormula[tTextNo].startsWith("FORMAT(min(") || tEditFormula[tTextNo].startsWith("format(min(")) { //編集式で最小値を求める
                                                tgzsn = tEditFormula[tTextNo].substring(11, tEditFormula[tTextNo].indexOf(")"));
                                                for (int k = 0; k < FieldFreqName.length; k++) {
                                                    if (FieldFreqName[k].equals(tgzsn)) {
                                                        tMaxOk2 = FieldFreqMaxCount[k];
                                                        break;
                                                    }
                                                }
                                                tCalcResult = fDriver.pdfmark_CALCULATION_MIN("MIN(" + tgzsn + ")", tMaxOk2, fRepeatName);
                                                if (fFrontFieldRepeat == 0) {
                                                    CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                                } else {    //繰り返しありの場合
                                                    CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                                }
                                                imaCalc++;
                                            } else if (tEditFormula[tTextNo].startsWith("FORMAT(") || tEditFormula[tTextNo].startsWith("FORMAT2(") || tEditFormula[tTextNo].startsWith("format(") || tEditFormula[tTextNo].startsWith("format2(")) {
                                                // Plain FORMAT and FORMAT2 only yield the format
                                                // text and the zero-display flag and add no CalcDATA
                                                // entry.
                                                tEditKeisiki = fDriver.pdfmark_EDITING_FORMAT(tEditFormula[tTextNo]);
                                                tPaint = fDriver.pdfmark_EDITING_FORMAT_ZERO(tEditFormula[tTextNo]);
                                            }
                                        } else {   //DATE関数
                                            // Date edit formulas always add a CalcDATA entry;
                                            // MONTH2 formulas also get their month format.
                                            tCalcResult = fDriver.pdfmark_EDITING_DATE2(tEditFormula[tTextNo]);
                                            if (tEditFormula[tTextNo].startsWith("MONTH2") || tEditFormula[tTextNo].startsWith("month2"))
                                                tEditDate_Month = fDriver.pdfmark_EDITING_DATE_MONTH2(tEditFormula[tTextNo]);
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        }
                                        String tIf1 = "", tIf2 = "", tIfkao = "", tIfkao2 = "";
                                        // An edit formula with a /{ ... }/ block gets an IF
                                        // script: the Palette and Paint values of its first and
                                        // second branch become colour strings, and tCalcResult is
                                        // replaced by the IF result.
                                        if (tEditFormula[tTextNo].indexOf("/{") != -1 && tEditFormula[tTextNo].indexOf("}/") != -1) { //編集式にif文がある場合
                                            if (fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Palette") != -1) {
                                                // The palette number runs from Palette= to }/; when
                                                // that span holds a comma or }, only the one
                                                // character after Palette= in the branch text is
                                                // taken.
                                                tgzsn = (tEditFormula[tTextNo].substring(tEditFormula[tTextNo].indexOf("Palette=") + 8, tEditFormula[tTextNo].indexOf("}/")));
                                                if (tgzsn.indexOf(",") != -1 || tgzsn.indexOf("}") != -1)
                                                    tgzsn = fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).substring(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Palette") + 8, fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Palette") + 9);
                                                int tIk = Integer.parseInt(tgzsn);
                                                //パレットNo→RGBへ変換する
                                                if (tEndLestColorNo[tTextNo] != -1) {
                                                    PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tIk);
                                                    tRed[PDFcur] = pcRGB.getRed();
                                                    tGreen[PDFcur] = pcRGB.getGreen();
                                                    tBlue[PDFcur] = pcRGB.getBlue();
                                                }
                                                tIf1 = GetRgbScaleString(tIk, 0, tRed[PDFcur], tGreen[PDFcur], tBlue[PDFcur]);
                                            }
                                            if (fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Palette") != -1) {
                                                tgzsn = (tEditFormula[tTextNo].substring(tEditFormula[tTextNo].lastIndexOf("Palette=") + 8, tEditFormula[tTextNo].lastIndexOf("}/")));
                                                if (tgzsn.indexOf(",") != -1 || tgzsn.indexOf("}") != -1)
                                                    tgzsn = fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).substring(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Palette") + 8, fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Palette") + 9);
                                                int tIk = Integer.parseInt(tgzsn);
                                                //パレットNo→RGBへ変換する
                                                if (tEndLestColorNo[tTextNo] != -1) {
                                                    PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tIk);
                                                    tRed[PDFcur] = pcRGB.getRed();
                                                    tGreen[PDFcur] = pcRGB.getGreen();
                                                    tBlue[PDFcur] = pcRGB.getBlue();
                                                }
                                                tIf2 = GetRgbScaleString(tIk, 0, tRed[PDFcur], tGreen[PDFcur], tBlue[PDFcur]);
                                            }
                                            if (fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Paint") != -1) {
                                                // The Paint number runs from six characters after
                                                // Paint to two characters before the end of the
                                                // branch text.
                                                int tIk = Integer.parseInt(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).substring(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).indexOf("Paint") + 6, fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 0).length() - 2));
                                                //パレットNo→RGBへ変換する
                                                if (tEndLestColorNo[tTextNo] != -1) {
                                                    PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tIk);
                                                    tRed[PDFcur] = pcRGB.getRed();
                                                    tGreen[PDFcur] = pcRGB.getGreen();
                                                    tBlue[PDFcur] = pcRGB.getBlue();
                                                }
                                                tIfkao = GetRgbScaleString(tIk, 0, tRed[PDFcur], tGreen[PDFcur], tBlue[PDFcur]);
                                            }
                                            if (fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Paint") != -1) {
                                                int tIk = Integer.parseInt(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).substring(fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).indexOf("Paint") + 6, fDriver.pdfmark_EDITING_IF_SINGI(tEditFormula[tTextNo], 1).length() - 2));
                                                //パレットNo→RGBへ変換する
                                                if (tEndLestColorNo[tTextNo] != -1) {
                                                    PaletteColorRGBAccess pcRGB = fForm.getPaletteColorRGB(tIk);
                                                    tRed[PDFcur] = pcRGB.getRed();
                                                    tGreen[PDFcur] = pcRGB.getGreen();
                                                    tBlue[PDFcur] = pcRGB.getBlue();
                                                }
                                                tIfkao2 = GetRgbScaleString(tIk, 0, tRed[PDFcur], tGreen[PDFcur], tBlue[PDFcur]);
                                            }
                                            tCalcResult = fDriver.pdfmark_EDITING_IF(tEditFormula[tTextNo], tIf1, tIf2, tIfkao, tIfkao2, tCalcResult, tTextColor[tTextNo], tEndLestPreKubun[tTextNo], tFontName[tTextNo], tFieldName[tTextNo]);
                                            if (fFrontFieldRepeat == 0) {
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + "" + (pageF + 1);
                                            } else {    //繰り返しありの場合
                                                CalcDATA[imaCalc] = PDFName[PDFcur] + fRepeatName + (pageF + 1) + "" + fFrontFieldRepeat;
                                            }
                                            imaCalc++;
                                        }
                                    }
                                    int tFiledFlags = -1, tFiledFlags2 = -1, tFiledFlags4 = -1, tFiledFlags5 = -1, tFiledFlags6 = -1, tFiledFlags7 = -1, tFiledFlags9 = -1;
                                    String tOptionD1 = "", tOptionD2 = "", tKarioptionDate = "";
                                    int tFieldFlagOption;
                                    if (fDataSeparateMode == 0) {
                                        // In comma mode values are the token after their key,
                                        // while flags are the single character after the key, e.g.
                                        // "Required=1" gives 1; missing flags stay -1 and a
                                        // non-digit makes parseInt throw.
                                        if (PDFkobetu[PDFcur].indexOf("Default=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("Default=") != -1) { //"Default="がある場合
                                                    tOptionD1 = tReturn.substring(8);
                                                    break;
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("MaxLength=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("MaxLength=") != -1) { //"MaxLength="がある場合
                                                    tOptionD2 = tReturn.substring(10);
                                                    break;
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                            tFiledFlags = Integer.parseInt(PDFcoment[1]);
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("MultiLine=") != -1)
                                            tFiledFlags2 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiLine=") + 10, PDFkobetu[PDFcur].indexOf("MultiLine=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("NotScroll=") != -1)
                                            tFiledFlags4 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("NotScroll=") + 10, PDFkobetu[PDFcur].indexOf("NotScroll=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("Password=") != -1)
                                            tFiledFlags5 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Password=") + 9, PDFkobetu[PDFcur].indexOf("Password=") + 10));
                                        if (PDFkobetu[PDFcur].indexOf("FileSelect=") != -1)
                                            tFiledFlags6 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("FileSelect=") + 11, PDFkobetu[PDFcur].indexOf("FileSelect=") + 12));
                                        if (PDFkobetu[PDFcur].indexOf("Edit=") != -1)
                                            tFiledFlags7 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Edit=") + 5, PDFkobetu[PDFcur].indexOf("Edit=") + 6));
                                        if (PDFkobetu[PDFcur].indexOf("MultiSelect=") != -1)
                                            tFiledFlags9 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiSelect=") + 12, PDFkobetu[PDFcur].indexOf("MultiSelect=") + 13));
                                        tFieldFlagOption = fDriver.pdfmarkFieldFlagOption("Text", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9); //テキストフィールド
                                        // Both Min= and Max= must be present; they give an
                                        // AFRange_Validate call whose backslashes escape the
                                        // parentheses inside the PostScript string, e.g. Min=0 and
                                        // Max=100 give AFRange_Validate\(true, 0, true, 100\);\r.
                                        if (PDFkobetu[PDFcur].indexOf("Max=") != -1 && PDFkobetu[PDFcur].indexOf("Min=") != -1) {
                                            String theMinLsist = "0", theMaxLsist = "0";
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                tgzsn = st.nextToken(",");
                                                if (tgzsn.indexOf("Min=") != -1) { //"Min="がある場合
                                                    theMinLsist = tgzsn.substring(4);
                                                } else if (tgzsn.indexOf("Max=") != -1) { //"Max="がある場合
                                                    theMaxLsist = tgzsn.substring(4);
                                                }
                                            }
                                            tKarioptionDate = "AFRange_Validate\\(true, " + theMinLsist + ", true, " + theMaxLsist + "\\);\\r";
                                        }
                                    } else {
                                        // Tag mode reads the same values as tags with defaults:
                                        // Required 2, the other flags -1, Font 0, FontSize the
                                        // field's converted point size and Square 0.
                                        tOptionD1 = fDriver.getTagData("Default", PDFkobetu[PDFcur], "");
                                        tOptionD2 = fDriver.getTagData("MaxLength", PDFkobetu[PDFcur], "");
                                        tFiledFlags = Integer.parseInt(fDriver.getTagData("Required", PDFkobetu[PDFcur], "2"));
                                        tFiledFlags2 = Integer.parseInt(fDriver.getTagData("MultiLine", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags4 = Integer.parseInt(fDriver.getTagData("NotScroll", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags5 = Integer.parseInt(fDriver.getTagData("Password", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags6 = Integer.parseInt(fDriver.getTagData("FileSelect", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags7 = Integer.parseInt(fDriver.getTagData("Edit", PDFkobetu[PDFcur], "-1"));
                                        tFiledFlags9 = Integer.parseInt(fDriver.getTagData("MultiSelect", PDFkobetu[PDFcur], "-1"));
                                        tFieldFlagOption = fDriver.pdfmarkFieldFlagOption("Text", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9); //テキストフィールド
                                        tFontNo = Integer.parseInt(fDriver.getTagData("Font", PDFkobetu[PDFcur], "0"));
                                        tFontSize = fDriver.getTagData("FontSize", PDFkobetu[PDFcur], "" + tEndLestPoint[tTextNo]);
                                        tSquare = Integer.parseInt(fDriver.getTagData("Square", PDFkobetu[PDFcur], "0")); //四角枠
                                        if (PDFkobetu[PDFcur].indexOf("<Max>") != -1 && PDFkobetu[PDFcur].indexOf("<Min>") != -1) {
                                            String theMinLsist2 = fDriver.getTagData("Min", PDFkobetu[PDFcur], "");
                                            String theMaxLsist2 = fDriver.getTagData("Max", PDFkobetu[PDFcur], "");
                                            if (theMinLsist2.equals("")) theMinLsist2 = "0";
                                            if (theMaxLsist2.equals("")) theMaxLsist2 = "0";
                                            tKarioptionDate = "AFRange_Validate\\(true, " + theMinLsist2 + ", true, " + theMaxLsist2 + "\\);\\r";
                                        }
                                    }
                                    fDriver.pdfmarkDrawTextFieldNew(tEndLestPreKubun[tTextNo], tFontName[tTextNo], PDFName[PDFcur], pageF + 1 + ffFormCount,
                                            PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur], PDFBottom[PDFcur],
                                            tEndLestPoint[tTextNo], tEndLestKeta[tTextNo], tTextColor[tTextNo], PDFColorF[PDFcur], PDFColorB[PDFcur],
                                            PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                            "", fDisp, "", fFrontFieldRepeat, tEditKeisiki, tCalcResult, tEndLesthanKdai[tTextNo],
                                            tEditResult, tEndLestkubun[tTextNo], tPaint, tEditDate_Month, "", fRepeatName, EndLestBwrite,
                                            PDFcoment[1], tKarioptionDate, FirstWrite, tFieldFlagOption, tOptionD1, tOptionD2, PDFkobetu[PDFcur],
                                            tFontNo, tFontSize, tSquare);
                                    // pdfmarkfieldSave gets the text colour, then PDFColorB, then
                                    // PDFColorF, each as a space-separated RGB string, plus the
                                    // stored edit formula.
                                    pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                            tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                } else if (PDFkind[PDFcur].equals("CheckBox")) {    //チェックボックス
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                        }
                                    } else {
                                        PDFcoment[1] = fDriver.getTagData("Required", PDFkobetu[PDFcur], "2");
                                    }
                                    String tOptionD1 = "";
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("DataValue=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("DataValue=") != -1) { //"DataValue="がある場合
                                                    tOptionD1 = tReturn.substring(10);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        tOptionD1 = fDriver.getTagData("DataValue", PDFkobetu[PDFcur], "");
                                    }
                                    String PDFKikanH3 = "";
                                    String PDFKikanH2;
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Style=") != -1) {
                                            // Style 0 passes "4" and any other style "l"; a
                                            // definition without Style passes "4".
                                            if ((PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Style=") + 6, PDFkobetu[PDFcur].indexOf("Style=") + 7)).equals("0"))
                                                PDFKikanH2 = "4";  //CheckMark
                                            else
                                                PDFKikanH2 = "l";
                                        } else
                                            PDFKikanH2 = "4";
                                    } else if (PDFkobetu[PDFcur].indexOf("Style") != -1) {
                                        if ((fDriver.getTagData("Style", PDFkobetu[PDFcur], "")).equals("0"))
                                            PDFKikanH2 = "4";  //CheckMark
                                        else
                                            PDFKikanH2 = "l";
                                    } else
                                        PDFKikanH2 = "4";  //CheckMark
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Group=") != -1) {
                                            // Group and Checked are cut the same way as when the
                                            // groups were counted, e.g. "Group=G1,Checked=1" gives
                                            // group G1 and checked value 1.
                                            tgzsn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Group=") + 6);  //グループ名
                                            if (tgzsn.indexOf("Page=") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf("Page") - 1);
                                            if (tgzsn.indexOf("Checked") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf("Checked") - 1);
                                        } else {
                                            tgzsn = "";
                                        }
                                    } else {
                                        tgzsn = fDriver.getTagData("Group", PDFkobetu[PDFcur], "");
                                    }
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Checked=") != -1) {
                                            PDFKikanH3 = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Checked=") + 8, PDFkobetu[PDFcur].indexOf("Checked=") + 9);
                                        }
                                    } else PDFKikanH3 = fDriver.getTagData("Checked", PDFkobetu[PDFcur], "");
                                    fDriver.pdfmarkCheckBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                            PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tBaseB,
                                            2, fRepeatName, PDFKikanH2, tgzsn, PDFKikanH3, PDFhenkyaku[PDFcur], PDFpitch[PDFcur], PDFsen[PDFcur],
                                            PDFKaitenhokaku[PDFcur], PDFcoment[1], FirstWrite, tOptionD1, PDFkobetu[PDFcur]);
                                } else if (PDFkind[PDFcur].equals("RadioButton")) { //ラジオボタン
                                    String tEditSei = "";
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                        }
                                    } else {
                                        PDFcoment[1] = fDriver.getTagData("Required", PDFkobetu[PDFcur], "2");
                                    }
                                    String tOptionD1 = "";
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("DataValue=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("DataValue=") != -1) { //"DataValue="がある場合
                                                    tOptionD1 = tReturn.substring(10);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        tOptionD1 = fDriver.getTagData("DataValue", PDFkobetu[PDFcur], "");
                                    }
                                    String PDFKikanH2;
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Style=") != -1) {
                                            if ((PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Style=") + 6, PDFkobetu[PDFcur].indexOf("Style=") + 7)).equals("0"))
                                                PDFKikanH2 = "4";  //CheckMark
                                            else
                                                PDFKikanH2 = "l";
                                        } else
                                            PDFKikanH2 = "4";
                                    } else if ((fDriver.getTagData("Style", PDFkobetu[PDFcur], "1")).equals("0")) {
                                        PDFKikanH2 = "4";  //CheckMark
                                    } else
                                        PDFKikanH2 = "l";
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Group=") != -1) {
                                            tgzsn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Group=") + 6);  //グループ名
                                            if (tgzsn.indexOf("Page=") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf("Page") - 1);
                                            if (tgzsn.indexOf("Checked") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf("Checked") - 1);
                                        } else {
                                            tgzsn = "";
                                        }
                                    } else {
                                        tgzsn = fDriver.getTagData("Group", PDFkobetu[PDFcur], "");
                                    }
                                    String tOptionD3 = "";   //同じグループで選択されているもののデータ値
                                    if (fDataSeparateMode == 0) {
                                        // tOptionD3 is the DataValue of a checked member of the
                                        // same group, found by scanning every pdfmark; when
                                        // several match, the last one wins.
                                        for (int ff = 0; ff < PDFkobetu.length; ff++) {
                                            if (PDFkobetu[ff].indexOf("Group=" + tgzsn) != -1 && PDFkobetu[ff].indexOf("Checked=1") != -1
                                                    && PDFkobetu[ff].indexOf("DataValue=") != -1) {
                                                StringTokenizer st = new StringTokenizer(PDFkobetu[ff]);
                                                while (st.hasMoreTokens()) { //tokenの残りがある限り繰り返す
                                                    String tReturn = st.nextToken(",");
                                                    if (tReturn.indexOf("DataValue=") != -1) {
                                                        tOptionD3 = tReturn.substring(10);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("Checked=") != -1) {
                                            tEditSei = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Checked=") + 8, PDFkobetu[PDFcur].indexOf("Checked=") + 9);
                                        }
                                    } else {
                                        for (int ff = 0; ff < PDFkobetu.length; ff++) {
                                            if (PDFkobetu[ff].indexOf("<Group>" + tgzsn + "</Group>") != -1 && PDFkobetu[ff].indexOf("<Checked>1</Checked>") != -1
                                                    && PDFkobetu[ff].indexOf("<DataValue>") != -1) {
                                                tOptionD3 = fDriver.getTagData("DataValue", PDFkobetu[ff], "");
                                            }
                                        }
                                        tEditSei = fDriver.getTagData("Checked", PDFkobetu[PDFcur], "");
                                    }
                                    fDriver.pdfmarkRadioButton(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                            PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tenbou,
                                            2, PDFKikanH2, fRepeatName, tgzsn, tEditSei, PDFhenkyaku[PDFcur], PDFpitch[PDFcur], PDFsen[PDFcur],
                                            PDFKaitenhokaku[PDFcur], PDFcoment[1], GroupName, GroupDefault, tOptionD1, tOptionD3, PDFkobetu[PDFcur]);
                                    if (GroupName.equals("")) {
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                                "", PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    } else {
                                        pdfmarkfieldSave(PDFkind[PDFcur], tgzsn, fFrontFieldRepeat, FirstWrite,
                                                "", PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    }
                                } else if (PDFkind[PDFcur].equals("ListBox")) { //リストボックス
                                    int tFiledFlags = -1, tFiledFlags2 = -1, tFiledFlags4 = -1, tFiledFlags5 = -1, tFiledFlags6 = -1, tFiledFlags7 = -1, tFiledFlags9 = -1;
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                            tFiledFlags = Integer.parseInt(PDFcoment[1]);
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("MultiLine=") != -1)
                                            tFiledFlags2 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiLine=") + 10, PDFkobetu[PDFcur].indexOf("MultiLine=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("NotScroll=") != -1)
                                            tFiledFlags4 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("NotScroll=") + 10, PDFkobetu[PDFcur].indexOf("NotScroll=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("Password=") != -1)
                                            tFiledFlags5 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Password=") + 9, PDFkobetu[PDFcur].indexOf("Password=") + 10));
                                        if (PDFkobetu[PDFcur].indexOf("FileSelect=") != -1)
                                            tFiledFlags6 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("FileSelect=") + 11, PDFkobetu[PDFcur].indexOf("FileSelect=") + 12));
                                        if (PDFkobetu[PDFcur].indexOf("Edit=") != -1)
                                            tFiledFlags7 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Edit=") + 5, PDFkobetu[PDFcur].indexOf("Edit=") + 6));
                                        if (PDFkobetu[PDFcur].indexOf("MultiSelect=") != -1)
                                            tFiledFlags9 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiSelect=") + 12, PDFkobetu[PDFcur].indexOf("MultiSelect=") + 13));
                                        int tFiledFlags10 = fDriver.pdfmarkFieldFlagOption("ListBox", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9);
                                        String tkobetuOptionI2 = "", tkobetuOptionD1 = "", tkobetuOptionD2 = "";
                                        // Initial= and DataValueIni= run to the next comma; for
                                        // Default= and DataValueDef= every token is scanned and
                                        // the last match wins.
                                        if (PDFkobetu[PDFcur].indexOf("Initial=") != -1) {
                                            tgzsn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Initial=") + 8);
                                            if (tgzsn.indexOf(",") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf(","));
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("DataValueIni=") != -1) {
                                            String tIni = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("DataValueIni=") + 13);
                                            if (tIni.indexOf(",") != -1)
                                                tIni = tIni.substring(0, tIni.indexOf(","));
                                            tkobetuOptionI2 = tIni;
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("Default=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("Default=") != -1) { //"Default="がある場合
                                                    tkobetuOptionD1 = tReturn.substring(8);
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("DataValueDef=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("DataValueDef=") != -1) { //"DataValueDef="がある場合
                                                    tkobetuOptionD2 = tReturn.substring(13);
                                                }
                                            }
                                        }
                                        fDriver.pdfmarkListBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                                PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                                tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName, tgzsn, tkobetuOptionD1, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                                PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFcoment[1], EndLestBwrite, tFiledFlags10, tkobetuOptionD2, tkobetuOptionI2,
                                                PDFkobetu[PDFcur], FirstWrite, fDataSeparateMode, tFontNo, tFontSize);
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                                tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    } else {
                                        int tFiledFlags3211 = Integer.parseInt(fDriver.getTagData("Required", PDFkobetu[PDFcur], "2"));
                                        int tFiledFlags2211 = Integer.parseInt(fDriver.getTagData("MultiLine", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags4211 = Integer.parseInt(fDriver.getTagData("NotScroll", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags5211 = Integer.parseInt(fDriver.getTagData("Password", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags6211 = Integer.parseInt(fDriver.getTagData("FileSelect", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags7211 = Integer.parseInt(fDriver.getTagData("Edit", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags9211 = Integer.parseInt(fDriver.getTagData("MultiSelect", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags10 = fDriver.pdfmarkFieldFlagOption("ListBox", tFiledFlags3211, tFiledFlags2211, tFiledFlags4211, tFiledFlags5211, tFiledFlags6211, tFiledFlags7211, tFiledFlags9211);
                                        tFontNo = Integer.parseInt(fDriver.getTagData("Font", PDFkobetu[PDFcur], "0"));
                                        tFontSize = fDriver.getTagData("FontSize", PDFkobetu[PDFcur], "" + tEndLestPoint[tTextNo]);
                                        tgzsn = fDriver.getTagData("Initial", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionI2 = fDriver.getTagData("DataValueIni", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionD1 = fDriver.getTagData("Default", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionD2 = fDriver.getTagData("DataValueDef", PDFkobetu[PDFcur], "");
                                        fDriver.pdfmarkListBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                                PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                                tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName, tgzsn, tkobetuOptionD1, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                                PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFcoment[1], EndLestBwrite, tFiledFlags10, tkobetuOptionD2, tkobetuOptionI2,
                                                PDFkobetu[PDFcur], FirstWrite, fDataSeparateMode, tFontNo, tFontSize);
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                                tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    }
                                } else if (PDFkind[PDFcur].equals("ComboBox")) { //コンボボックス
                                    // Combo boxes are widened a second time here by the converted
                                    // edit style: 0 grows right by MK1, 2 grows left, others by
                                    // half on each side; modes other than 1 also move top and
                                    // bottom out by the line width, now parsed, plus 2.
                                    if (fFieldFrameSize.equals("ON")) { //ニョキ防止モード
                                        if (fFieldFrameSizeMode == 1) {
                                            if (tEndLestPreKubun[tTextNo] == 0) {
                                                PDFRight[PDFcur] += tEndLestMK1[tTextNo];
                                            } else if (tEndLestPreKubun[tTextNo] == 2) {
                                                PDFLeft[PDFcur] -= tEndLestMK1[tTextNo];
                                            } else {
                                                PDFLeft[PDFcur] -= tEndLestMK1[tTextNo] / 2;
                                                PDFRight[PDFcur] += tEndLestMK1[tTextNo] / 2;
                                            }
                                        } else {
                                            PDFTop[PDFcur] -= (PDFsen[PDFcur] + 2);
                                            PDFBottom[PDFcur] += (PDFsen[PDFcur] + 2);
                                            if (tEndLestPreKubun[tTextNo] == 0) {
                                                PDFRight[PDFcur] += tEndLestMK1[tTextNo];
                                            } else if (tEndLestPreKubun[tTextNo] == 2) {
                                                PDFLeft[PDFcur] -= tEndLestMK1[tTextNo];
                                            } else {
                                                PDFLeft[PDFcur] -= tEndLestMK1[tTextNo] / 2;
                                                PDFRight[PDFcur] += tEndLestMK1[tTextNo] / 2;
                                            }
                                        }
                                    }
                                    int tFiledFlags = -1, tFiledFlags2 = -1, tFiledFlags4 = -1, tFiledFlags5 = -1, tFiledFlags6 = -1, tFiledFlags7 = -1, tFiledFlags9 = -1;
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                            tFiledFlags = Integer.parseInt(PDFcoment[1]);
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("MultiLine=") != -1)
                                            tFiledFlags2 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiLine=") + 10, PDFkobetu[PDFcur].indexOf("MultiLine=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("NotScroll=") != -1)
                                            tFiledFlags4 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("NotScroll=") + 10, PDFkobetu[PDFcur].indexOf("NotScroll=") + 11));
                                        if (PDFkobetu[PDFcur].indexOf("Password=") != -1)
                                            tFiledFlags5 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Password=") + 9, PDFkobetu[PDFcur].indexOf("Password=") + 10));
                                        if (PDFkobetu[PDFcur].indexOf("FileSelect=") != -1)
                                            tFiledFlags6 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("FileSelect=") + 11, PDFkobetu[PDFcur].indexOf("FileSelect=") + 12));
                                        if (PDFkobetu[PDFcur].indexOf("Edit=") != -1)
                                            tFiledFlags7 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Edit=") + 5, PDFkobetu[PDFcur].indexOf("Edit=") + 6));
                                        if (PDFkobetu[PDFcur].indexOf("MultiSelect=") != -1)
                                            tFiledFlags9 = Integer.parseInt(PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("MultiSelect=") + 12, PDFkobetu[PDFcur].indexOf("MultiSelect=") + 13));
                                        // Two flag values are built from the same settings, one
                                        // with the Text rules and one with the ComboBox rules, and
                                        // both go to pdfmarkComboBox.
                                        int tFiledFlags10 = fDriver.pdfmarkFieldFlagOption("Text", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9);
                                        int tFiledFlags11 = fDriver.pdfmarkFieldFlagOption("ComboBox", tFiledFlags, tFiledFlags2, tFiledFlags4, tFiledFlags5, tFiledFlags6, tFiledFlags7, tFiledFlags9);
                                        String tkobetuOptionI2 = "", tkobetuOptionD1 = "", tkobetuOptionD2 = "";
                                        if (PDFkobetu[PDFcur].indexOf("Initial=") != -1) {
                                            tgzsn = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Initial=") + 8);
                                            if (tgzsn.indexOf(",") != -1)
                                                tgzsn = tgzsn.substring(0, tgzsn.indexOf(","));
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("DataValueIni=") != -1) {
                                            String tIni = PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("DataValueIni=") + 13);
                                            if (tIni.indexOf(",") != -1)
                                                tIni = tIni.substring(0, tIni.indexOf(","));
                                            tkobetuOptionI2 = tIni;
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("Default=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("Default=") != -1) { //"Default="がある場合
                                                    tkobetuOptionD1 = tReturn.substring(8);
                                                }
                                            }
                                        }
                                        if (PDFkobetu[PDFcur].indexOf("DataValueDef=") != -1) {
                                            StringTokenizer st = new StringTokenizer(PDFkobetu[PDFcur]);
                                            while (st.hasMoreTokens()) {   //tokenの残りがある限り繰り返す
                                                String tReturn = st.nextToken(",");
                                                if (tReturn.indexOf("DataValueDef=") != -1) { //"DataValueDef="がある場合
                                                    tkobetuOptionD2 = tReturn.substring(13);
                                                }
                                            }
                                        }
                                        fDriver.pdfmarkComboBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                                PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                                tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName, tgzsn, tkobetuOptionD1, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                                PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFcoment[1], EndLestBwrite, tFiledFlags11, tkobetuOptionD2, tkobetuOptionI2,
                                                PDFkobetu[PDFcur], FirstWrite, tFiledFlags10, fComboBoxMode, fComboBoxNameMode, fDataSeparateMode, tFontNo, tFontSize);
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite,
                                                tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    } else {
                                        int tFiledFlags3211 = Integer.parseInt(fDriver.getTagData("Required", PDFkobetu[PDFcur], "2"));
                                        int tFiledFlags2211 = Integer.parseInt(fDriver.getTagData("MultiLine", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags4211 = Integer.parseInt(fDriver.getTagData("NotScroll", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags5211 = Integer.parseInt(fDriver.getTagData("Password", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags6211 = Integer.parseInt(fDriver.getTagData("FileSelect", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags7211 = Integer.parseInt(fDriver.getTagData("Edit", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags9211 = Integer.parseInt(fDriver.getTagData("MultiSelect", PDFkobetu[PDFcur], "-1"));
                                        int tFiledFlags10 = fDriver.pdfmarkFieldFlagOption("Text", tFiledFlags3211, tFiledFlags2211, tFiledFlags4211, tFiledFlags5211, tFiledFlags6211, tFiledFlags7211, tFiledFlags9211);
                                        int tFiledFlags211 = fDriver.pdfmarkFieldFlagOption("ComboBox", tFiledFlags3211, tFiledFlags2211, tFiledFlags4211, tFiledFlags5211, tFiledFlags6211, tFiledFlags7211, tFiledFlags9211);
                                        tFontNo = Integer.parseInt(fDriver.getTagData("Font", PDFkobetu[PDFcur], "0"));
                                        tFontSize = fDriver.getTagData("FontSize", PDFkobetu[PDFcur], "" + tEndLestPoint[tTextNo]);
                                        tgzsn = fDriver.getTagData("Initial", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionI2 = fDriver.getTagData("DataValueIni", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionD1 = fDriver.getTagData("Default", PDFkobetu[PDFcur], "");
                                        String tkobetuOptionD2 = fDriver.getTagData("DataValueDef", PDFkobetu[PDFcur], "");
                                        fDriver.pdfmarkComboBox(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                                PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                                tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName, tgzsn, tkobetuOptionD1, PDFhenkyaku[PDFcur], PDFpitch[PDFcur],
                                                PDFsen[PDFcur], PDFKaitenhokaku[PDFcur], PDFcoment[1], EndLestBwrite, tFiledFlags211, tkobetuOptionD2, tkobetuOptionI2,
                                                PDFkobetu[PDFcur], FirstWrite, tFiledFlags10, fComboBoxMode, fComboBoxNameMode, fDataSeparateMode, tFontNo, tFontSize);
                                        pdfmarkfieldSave(PDFkind[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, FirstWrite, tTextColor[tTextNo], PDFColorB[PDFcur], PDFColorF[PDFcur], tEndLestData[tTextNo]);
                                    }
                                } else if (PDFkind[PDFcur].equals("Signature")) { //署名
                                    if (fDataSeparateMode == 0) {
                                        if (PDFkobetu[PDFcur].indexOf("Required=") != -1) {
                                            PDFcoment[1] = (PDFkobetu[PDFcur].substring(PDFkobetu[PDFcur].indexOf("Required=") + 9, PDFkobetu[PDFcur].indexOf("Required=") + 10));
                                        }
                                    } else {
                                        // Signature fields in tag mode default Required to an
                                        // empty string, unlike the other kinds.
                                        PDFcoment[1] = fDriver.getTagData("Required", PDFkobetu[PDFcur], "");
                                    }
                                    fDriver.pdfmarkSignField(pageF + 1 + ffFormCount, PDFLeft[PDFcur], PDFTop[PDFcur], PDFRight[PDFcur],
                                            PDFBottom[PDFcur], PDFName[PDFcur], fFrontFieldRepeat, PDFColorB[PDFcur], PDFColorF[PDFcur], tFontName[tTextNo],
                                            tEndLestPoint[tTextNo], tTextColor[tTextNo], fRepeatName,
                                            PDFKaitenhokaku[PDFcur], PDFsen[PDFcur], PDFcoment[1], PDFhenkyaku[PDFcur], PDFpitch[PDFcur], PDFkobetu[PDFcur]);
                                }
                            }
                        }
                        //次のフィールドのために初期化する
                        tCalcResult = "";
                        // Per-pdfmark results are cleared for the next number; tFontNo, tFontSize,
                        // tSquare and tBaseB are not cleared and carry over until set again.
                        tEditResult = "";
                        tEditKeisiki = "";
                        tEditDate_Month = "";
                        tPaint = -1;
                    }
                }
            } else {    //テキストのみ
                // Text-only mode writes one text field for each unlocked, horizontal, unrotated
                // text field, with fixed black text on white, the font "/KaMi" and page fpageNo.
                for (int i = 0; i < tKbCount; i++) {
                    if (tEndLestkinpu[i] == 0 && tEndLestMuki[i] == 0 && tEndLestshiki[i] == 0) {    //入力属性、向き、回転がない場合
                        fDriver.pdfmarkDrawTextFieldNew(tEndLestPreKubun[i], "/KaMi", tFieldName[i], fpageNo, tEndLestZahyoumoto[i], tEndLestZahyouYmoto[i],
                                tEndLestZahyouX[i], tEndLestZahyouY[i], tEndLestPoint[i], tEndLestKeta[i], "0 0 0", "1 1 1", "1 1 1", 1, 1, 0, 0,
                                "", "OFF", "", 0, "", "", tEndLesthanKdai[i], "", tEndLestkubun[i], -1, "", "", "", "", "", "", "OFF", 5242882, "", "", "", 0, "0", 0);
                    }
                }
            }
            // Clearing the flag makes the rest of this form's drawField calls return at once.
            fAcroForm = false;
        }
    }


    /**
     * Writes one page: page setup, then boxes, bitmaps and barcodes, lines, texts and fields, then
     * the end of the page; pageOutStart raises the page number before anything else.
     */
    @Override
    protected void pageOut(){ //ページ出力

        // P．イメージ出力開始（１ページ用）
        pageOutStart();

        fDriver.putBeginPageSetup();

        // 1) ページサイズは最初のページで一度だけセット
        if ( !fPageSize ){
            // The page size is written only on the first page of the job, since fPageSize is never
            // cleared.
            fDriver.putPageSize( fPaperSize, fDirection, fnRenL,fnRenW, fPDFmark );
            fPageSize       = true;
        }
        // 2) 給紙トレイが変わった場合に選択。
        if ( fhopper != 0 ) {
            // fCurHopper starts at -1, so the first non-zero hopper is always selected; hopper 0
            // never writes a tray selection.
            if	( fCurHopper != fhopper ) {
                fDriver.selectTray( fhopper );
                fCurHopper = fhopper;
            }
        }
        // 3) PageSetHolderマーク
        if ( fPageSetupDuplex != 1 ) {
            // The duplex setup is written once per job, with the duplex mode and direction current
            // at the first page.
            fDriver.PageSetupDuplex(fDuplexMode, fDirection );
            fPageSetupDuplex = 1;
        }

        fDriver.putEndPageSetup();

        // Page geometry and resolution are passed to fDriver on every page.
        fDriver.setConfigXY( fDirection, fPaperSize, fnRenL ,fnRenW, fPDFmark );
        fDriver.setCmtResol( fResolution );

        //  初期化
        fDriver.setLineConfig();
        drawBoxes();
        drawBitmaps();
        drawBarcodes();

        // 2) 罫線
        fDriver.setProc( 1);  // 罫線プロシージャーアサイン
        // Lines are drawn with procedure 1; afterwards the width of the last line or box drawn is
        // written through both width calls.
        drawLines();
        fDriver.setLineConfig2( fnWidth );
        fDriver.setLineWidth( fnWidth );

        // 3) 文字
        fCurMsg = "";
        // fCurMsg was just cleared, so the first text of the page always writes its font command.
        drawTexts();

        // 4) フィールド
        drawFields();

        // drawPrimitiveText sets fTextData on page 1 and drawField clears it when it builds
        // fields, so buttons are written here only when texts were drawn on page 1 and drawField
        // did not run with fAcroForm set afterwards.
        if ( fTextData.equals( "ON" ) ){
        	writtingButtonOnly();
        	fTextData = "OFF";
        }

        // A．イメージ出力終了（１ページ用）
        pageOutEnd();
    }

    @Override
    protected void pageOutStart(){  //ページ出力開始
        //ページ移動
        fpageNo++;
        // fpageNo counts pages of the job; fPageCount counts pages since the last
        // initAcroFormStatus and feeds the next form's page offset.
        fPageCount++;

        //ページ番号をドライバーに設定
        fDriver.setPageNo(fpageNo);
    }

    @Override
    protected void pageOutEnd(){    //ページ出力終了
        fDriver.putEndPage();

        // ControlData runs after the page end and registers the common script once per form.
        ControlData();
    }

    protected void beginVectorMode()
    {
    }

    protected void endVectorMode()
    {
    }

    protected void beginTextMode()
    {
        //テキスト　印刷開始
        drawTextsStart();
    }

    protected void endTextMode()
    {
    }

    @Override
    protected void drawBoxes(BoxDataAccess[] boxes )
    {

        drawBoxesStart(); //罫線　印刷開始

        // fillが出るかないかで２重ループ
        for ( int loop=0; loop<2; loop++ ){
            // Two passes over the boxes: boxes with outline 0 are written first and all others in
            // the second pass, e.g. [A outline 1, B outline 0] writes B then A.
            for ( int i=0; i<boxes.length; i++ ){
                BoxDataAccess box = boxes[ i ];

                // 塗りがある場合は最初に出力
                if ( (loop == 0) && (box.getOutline() == 0) ){
                    drawBox( box );

                    // 塗りがない場合は次に出力
                }else if( (loop == 1) && (box.getOutline() != 0) ){
                    drawBox( box );
                }
            }
        }
        drawBoxesEnd();     //罫線　印刷終了
    }

    /**
     * Page box passes reset width and kind only, not the line colour cache.
     */
    @Override
    protected void drawBoxesStart()
    {
        initBoxStatus();;
    }

    @Override
    protected void drawBoxesEnd(){}

    @Override
    protected void drawBox( BoxDataAccess box ) {	//罫線出力

        drawPrimitiveBox( box );

    }

    /**
     * Reads the box in dots at the driver resolution and chooses up to two makeOneOfBoxData calls:
     * fill with outline 0 is one call drawing the fill; fill with outline 1 fills first and then,
     * unless the fill is 17, draws the outline with fill 0; outline 1 without fill draws the
     * outline only.
     */
    protected void drawPrimitiveBox( BoxDataAccess box )    {	//罫線出力

        int resol = getResolution();

        int startX    = box.getStartX( resol );   //矩形の座標
        int startY    = box.getStartY( resol );   //
        int endX      = box.getEndX( resol );     //
        int endY      = box.getEndY( resol );     //
        int distance  = box.getLog();             //遠景
        int lineKind  = box.getKind();            //罫線種
        int width     = box.getWidth( resol );    //罫線の太さ
        // Only the low four bits of the corner value are kept; each bit selects one corner to be
        // rounded or cut in makeOneOfBoxData.
        int angle     = box.getCorner() & 0x0f;   //角の角度
        int cornerKind = box.getCornerKind( );    //角の種類
        int cornerR   = box.getRadius( resol );   //角の曲率半径
        int fill      = box.getPaint();           //塗りパターン No
        int grayLelel = box.getGrayLevel();       //塗りの網点
        int outLine   = box.getOutline();         //罫線と塗りの順

        int rgbColor  = box.getLineColorNo( fCurrentPage );  //罫線パターン（色）
        int paintNo   = box.getPaintColorNo( fCurrentPage ); //塗りパターン（色）
        int aColor = 0;
        int bKind = 0;
        int scale = 0;

        int rgbLeptonRed  = -1;
        int rgbLeptonGreen  = -1;
        int rgbLeptonBlue  = -1;
        int rgbPaintRed  = -1;
        int rgbPaintGreen  = -1;
        int rgbPaintBlue  = -1;

        boolean rc = true;

        int lineColorNo  = box.getLineColorNo( fCurrentPage ); //罫線パターン（色）
        int paintColorNo  = box.getPaintColorNo( fCurrentPage ); //塗りパターン（色）

        // fnWidth keeps the last box width so pageOut can set the line width after the line pass.
        fnWidth = width;

        // In monochrome output both colour numbers are forced to -1, so makeOneOfBoxData writes
        // grey levels instead of RGB colours.
        if ( fColor ){
            if ( lineColorNo != -1 ) {
                PaletteColorRGBAccess    col = fForm.getPaletteColorRGB( lineColorNo );
                rgbLeptonRed          = col.getRed();
                rgbLeptonGreen        = col.getGreen();
                rgbLeptonBlue         = col.getBlue();
            }
            if ( paintColorNo != -1 ) {
                PaletteColorRGBAccess    col = fForm.getPaletteColorRGB( paintColorNo );
                rgbPaintRed           = col.getRed();
                rgbPaintGreen         = col.getGreen();
                rgbPaintBlue          = col.getBlue();
            }
        }else{
            lineColorNo = -1;
            paintColorNo = -1;
        }

        if( (fill != 0 )&&(outLine == 0) ){

            makeOneOfBoxData( startX, startY, endX, endY, angle, cornerR, fill, grayLelel, outLine, cornerKind, width, lineKind, lineColorNo, paintColorNo, rgbLeptonRed, rgbLeptonGreen, rgbLeptonBlue, rgbPaintRed, rgbPaintGreen, rgbPaintBlue );
            rc = false;
        }

        if( rc ){

            //塗り印刷
            if( (fill != 0 )&&(outLine == 1) ){
                rc = makeOneOfBoxData( startX, startY, endX, endY, angle, cornerR, fill, grayLelel, outLine, cornerKind, width, lineKind, lineColorNo, paintColorNo, rgbLeptonRed, rgbLeptonGreen, rgbLeptonBlue, rgbPaintRed, rgbPaintGreen, rgbPaintBlue );
            }

            //罫線印刷
            if( rc && (fill != 17) && (outLine == 1) ){
                makeOneOfBoxData( startX, startY, endX, endY, angle, cornerR,  0, 0, outLine, cornerKind, width, lineKind, lineColorNo, paintColorNo,rgbLeptonRed, rgbLeptonGreen, rgbLeptonBlue, rgbPaintRed, rgbPaintGreen, rgbPaintBlue );
            }
        }

    }


    /**
     * Page line passes reset all three line caches, so the first line always writes its width,
     * kind and colour.
     */
    @Override
    protected void drawLinesStart(){
        initLineStatus();
    }

    @Override
    protected void drawLinesEnd(){}

    @Override
    protected void drawLine(LineDataAccess line) //罫線出力
    {
        drawPrimitiveLine( line );
    }

    /**
     * Writes width, kind and colour only when they differ from the cached values, then the line
     * itself; a line with colour number -1 writes no colour, so the colour last set stays in
     * effect.
     */
    protected void drawPrimitiveLine(LineDataAccess line){
        int resol = getResolution();

        int startX    = line.getStartX( resol ); //線座標
        int startY    = line.getStartY( resol ); //
        int endX      = line.getEndX( resol );   //
        int endY      = line.getEndY( resol );   //
        int width     = line.getWidth( resol );  //線幅
        int kind      = line.getKind();         //線種
        int cap       = line.getCaps();         //線端
        int distance  = line.getLog();          //遠近

        int rgbLeptonRed  	= -1;
        int rgbLeptonGreen  	= -1;
        int rgbLeptonBlue  	= -1;

        fnWidth = width;

        //罫線の太さを出力
        if ( fCurLineWidth != width ){
            fDriver.setLineWidth2( width );
            fCurLineWidth = width;
        }

        //線種　出力
        if( fCurLineKind != kind ){
            fDriver.setLineKind( kind );
            fCurLineKind = kind;
        }

        //カラーNo取得
        int colorNo = line.getColorNo( fCurrentPage );

        //RGB 値を取得
        if ( colorNo != -1 ) {
            PaletteColorRGBAccess    col = fForm.getPaletteColorRGB( colorNo );
            rgbLeptonRed    = col.getRed();
            rgbLeptonGreen  = col.getGreen();
            rgbLeptonBlue   = col.getBlue();
        }
        // RGB値をセット
        if ((colorNo != -1)&&(fCurLineColor != colorNo)) {
            // The colour is the palette RGB scaled to 0..1 and followed by r, e.g. palette (255,
            // 0, 0) gives "1.0 0.0 0.0 r".
            fDriver.output("" + GetRgbScaleString(colorNo, 0 , rgbLeptonRed, rgbLeptonGreen, rgbLeptonBlue ) + " r");
            fDriver.putEnter();
            fCurLineColor = colorNo;
        }

        // 罫線を出力
        fDriver.drawLine( startX,endX,startY,endY, fnDotY, fnSizeY, fnAdjustY  );


    }

    @Override
    protected void drawTextsStart(){

    }

    @Override
    protected void drawTextsEnd() {}//テキスト　印刷終了

    /**
     * Variable-pitch texts use the same character writer as form texts.
     */
    @Override
    protected void drawVariablePitchText(TextDataAccess text) //テキスト可変長出力
    {
        drawPrimitiveText( text );
    }

    /**
     * Writes a text object character by character at the positions its pitch gives. Each character
     * sets its font matrix through setAtt, which writes a font command only on change; double-byte
     * characters take two bytes and are written as octal escapes, single-byte ones take one byte.
     * fTextData is set on page 1 for pageOut.
     */
    protected void drawPrimitiveText(TextDataAccess textObject)
    {
        if(fpageNo == 1){
            fTextData = "ON";
        }

        int resolution = getResolution();         //文字イメージDPI
        byte[] fStr    = textObject.getString();  //文字列データ
        int abx    = textObject.getPosX(resolution); //表示位置(X座標)
        int aby    = textObject.getPosY(resolution); //表示位置(Y座標)
        int kind       = textObject.getKind();    //書体(0:明朝体,1:ｺﾞｼｯｸ体)
        int hankind    = textObject.getHanKind(); //書体半角(0:明朝体,1:ｺﾞｼｯｸ体)
        int point = textObject.getPoint();        //ポイント
        int hSizeU     = textObject.getHSizeU();  //文字高さ比率(UP)
        int hSizeD     = textObject.getHSizeD();  //文字高さ比率(DOWN)
        int wSizeU     = textObject.getWSizeU();  //文字幅比率(UP)
        int wSizeD     = textObject.getWSizeD();  //文字幅比率(DOWN)
        int dir        = textObject.getDir();     //方向(0:横書,1:縦書)
        int roll       = textObject.getRoll();    //回転(0,90,180,270度)
        int hanzen     = textObject.getHanZen();  //半角文字全角フラグ(0:半角文字,1:全角文字)
        int bright     = textObject.getBright();  //明朝網(0:OFF,1:ON)
        int bold       = textObject.getBold();    //太字(0:OFF,1:ON)
        int nItalic    = textObject.getItalic();  //イタリック(0:OFF,1:ON)
        int nOutline   = textObject.getOutline(); //縁(0:OFF,1:ON)
        int nShadow    = textObject.getShadow();  //影(0:OFF,1:ON)
        textObject.getColorNo(fCurrentPage);
        TextPitch pitch =  textObject.getPitch(resolution); //ピッチ間隔
        pitch.getMoji1XDot();
        int nMoji2XDot = pitch.getMoji2XDot();    //全角文字幅(DOT単位)
        int nMojiYDot  = pitch.getMojiYDot();     //文字高さ（DOT単位）
        // fPs holds one position per character, indexed by curStrPos, which advances once per
        // character whether it takes one byte or two.
        Position[] fPs = pitch.getPositions(abx, aby);
        int nPointDot  = pointToDpi(point, 1);    //ポイントのDOT換算値
        // Text height and width in dots are the point size in dots times the ratios, e.g. 80 dots
        // at 1/1 gives 80 by 80.
        int nTextHDot  = nPointDot * hSizeU / hSizeD; //文字高さ(DOT単位)
        int nTextWDot  = nPointDot * wSizeU / wSizeD; //文字幅(DOT単位)
        pitch.getPitchSeisu();
        long nSyosu    = pitch.getPitchSyosu();   //ピッチ計算値小数項
        int Gap          = 0;                     //ピッチ誤差保存
        int lColorR      = -1;                    //文字列 R
        int lColorG      = -1;                    //文字列 G
        int lColorB      = -1;                    //文字列 B
        int nItalicAdjX  = 0;                     //イタリック補正値
        int curStrPos    = 0;                     //現在の文字列ポインタ
        int chr          = 0;                     //全角ピッチ誤差の加算切替(0:２倍)
        int GapXLinenum  = 0;                     //X方向Gap保存
        int GapYLinenum  = 0;                     //Y方向Gap保存
        String fontTitle = "MS";                  //明朝体ファイル名
        int joinnum      = 1;                     //先頭文字フラグ(1:未出力)

        /** フォントパラ保存用 **/
        MinFont = fFontName.substring(0,fFontName.indexOf(","));
        // MinFont takes the part before the first comma and GoFont the rest, e.g. "A,B" gives A
        // and B.
        GoFont = fFontName.substring(fFontName.indexOf(",")+1);
        HanFont = fHanFontName;

        ///重なり線指定がある場合の線設定
        if(OVER_RAY == true){
            fDriver.setLineConfig2(1);
            OVER_RAY = false;
        }

        int gColor = textObject.getColorNo(fCurrentPage);
        if(gColor != -1){
            PaletteColorRGBAccess pr = fForm.getPaletteColorRGB(gColor);
            lColorR = pr.getRed();    //Ｒ取得
            lColorG = pr.getGreen();  //Ｇ取得
            lColorB = pr.getBlue();   //Ｂ取得
        }
        //書式情報で文字の太字指定がある場合、使用する書体題名を変更する
        if(nOutline == 0){
            if(bold == 0){
                fontTitle = "MS";
            }else{
                fontTitle = "MSB";
            }
        }else{
            fontTitle = "OUT";
            bright = 0;
        }

        if(gColor != -1){
            //カラー文字列
            if(bright != 0){
                //明朝網
                if((fCurTextBright != bright)){
                    fDriver.output("1 1 1 r");
                    fDriver.putEnter();
                    fCurTextBright = bright; //網点
                }
            }else{
                //カラー出力
                if((fCurTextBright != bright) || (fCurTextColor != gColor)){
                    fDriver.output("" + GetRgbScaleString(gColor, 0, lColorR, lColorG, lColorB) + " r");
                    fDriver.putEnter();
                    fCurTextColor = gColor; //色
                    fCurTextBright = bright; //網点
                }
            }
        }else{
            // Text without a palette colour goes through setBright instead of an RGB command.
            if (bright == 0){
                //カラー文字以外の文字　明朝網でない場合
                if(fCurTextBright != bright || fCurTextColor != gColor){
                    fDriver.setBright(false);
                    fCurTextColor = gColor; //色
                    fCurTextBright = bright; //網点
                }
            }else{
                if(fCurTextBright != bright){
                    fDriver.setBright(true);
                    fCurTextBright = bright; //網点
                }
            }
        }
        if(nItalic == 1){
            // The shear is the width times 0.30543261909027775, truncated, e.g. width 100 gives
            // 30; setAtt puts it into the matrix for roll 0 only.
            nItalicAdjX = (int)(nTextWDot*0.30543261909027775);
        }

        for(int ptr=0;ptr<fStr.length;){
            int tmpRoll = roll;

            // chkctype marks the first byte of a double-byte character, and the byte at ptr + 1 is
            // taken with it, so the array must not end on such a byte.
            if(DoubleByteCharacter.chkctype(fStr[ptr] , 0) != 0){
                leadByte = fStr[ptr];
                trailByte = fStr[ptr + 1];
                int szMoji = ((fStr[ptr] & 0xff )<<8)|(fStr[ptr+1] & 0xff);

                // Whitespace is not written but still advances the byte pointer and the position
                // index.
                if(DoubleByteCharacter.isWhitespace(szMoji) == false){
                    int xpoint = fPs[curStrPos].getX();
                    int ypoint = fPs[curStrPos].getY();

                    setAtt(1, tmpRoll, nTextWDot, nTextHDot, kind, hankind, nItalicAdjX, bold, dir); // 全角
                    joinnum = 0;
                    if(nShadow == 1){
                        int nShadowBase = (nMoji2XDot>=nTextWDot?nMoji2XDot:nTextWDot);
                        fnShadowRatio = 9;
                        fnShadowWidth = (int)((nShadowBase*fnShadowRatio)/100.0);
                        fDriver.startShadow();
                        fnShadow = true;
                    }
                    // Vertical text remaps some second bytes after 0x81 through dirStringKigou
                    // before the octal conversion.
                    if((dir == 1) && ((leadByte & 0xFF) == 0x81)){
                        dirStringKigou();
                    }
                    // Only with fdirKind set, vertical 0x81 characters whose second byte is 67 or
                    // 68 move right by two thirds of the full width and up by two thirds of the
                    // height, e.g. 60 and 60 give +40 and -40.
                    if((fdirKind == true) && (dir == 1) &&((leadByte & 0xFF) == 0x81) && (((trailByte & 0xFF) == 67) || ((trailByte & 0xFF) == 68))){

                        xpoint = (xpoint + ((nMoji2XDot-(nMoji2XDot/3))));
                        ypoint = (ypoint - ((nMojiYDot-(nMojiYDot/3))));
                    }

                    ConvertStr2PsStrZen(leadByte, trailByte);
                    // Each roll places the character differently; for roll 0 horizontal the y is
                    // fnDotY - (y + gap) - height + height/8 + fnAdjustY, e.g. fnDotY 3000, y 500,
                    // height 80 and adjustment 0 give 2430.
                    switch(tmpRoll){
                    case 0:
                        if(dir == 1){  //縦向きの場合
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot / 2, fnDotY - (ypoint + GapYLinenum) + fnAdjustY, textdata, textdata2, fontTitle);
                        }else{
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX, fnDotY - (ypoint + GapYLinenum) - nTextHDot + nTextHDot / 8 + fnAdjustY, textdata, textdata2, fontTitle);
                        }
                        break;
                    case 90:
                        if(dir == 1){  //縦向きの場合
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX, fnDotY - (ypoint + GapYLinenum) - nTextHDot + nTextHDot / 2 + fnAdjustY, textdata, textdata2, fontTitle);
                        }else{
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot - nMoji2XDot / 8, fnDotY - (ypoint + GapYLinenum) - nTextHDot + fnAdjustY, textdata, textdata2, fontTitle);
                        }
                        break;
                    case 180:
                        if(dir == 1) { //縦向きの場合
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot / 2, fnDotY - (ypoint + GapYLinenum) - nTextHDot + fnAdjustY, textdata, textdata2, fontTitle);
                        }else{
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot, fnDotY - (ypoint + GapYLinenum) - nTextHDot + fnAdjustY + nTextHDot - nTextHDot / 8, textdata, textdata2, fontTitle);
                        }
                        break;
                    case 270:
                        if(dir == 1){  //縦向きの場合
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot, fnDotY - (ypoint + GapYLinenum) - nTextHDot + nTextHDot / 2 + fnAdjustY, textdata, textdata2, fontTitle);
                        }else{
                            fDriver.write_textZen(xpoint + GapXLinenum + fnAdjustX + nMoji2XDot / 8, fnDotY - (ypoint + GapYLinenum) - nTextHDot + fnAdjustY + nTextHDot, textdata, textdata2, fontTitle);
                        }
                        break;
                    }

                    // With shadow on, no line end is written here; setShadow is written after the
                    // character instead.
                    if(nShadow != 1){
                        fDriver.putEnter();
                    }
                }

                // The pitch remainder nSyosu is kept in Gap, where 100000 is one dot; a horizontal
                // full-width character adds it twice, and each overflow adds one or two dots to
                // the next character only, since the Gap line values restart at 0. Example: nSyosu
                // 60000 gives 120000, one extra dot, and 20000 carried on.
                if(ptr<fStr.length){
                    GapXLinenum = 0;
                    GapYLinenum = 0;
                    if(dir == 0){  //横
                        if(chr == 0){
                            Gap = (int)(Gap + (nSyosu * 2));
                        }else{
                            Gap = (int)(Gap + nSyosu);
                        }
                        if(Gap>199999){
                            GapXLinenum += 2;
                            Gap -= 200000;
                        }else if(Gap>99999){
                            GapXLinenum++;
                            Gap -= 100000;
                        }
                    }else{
                        Gap = (int)(Gap + nSyosu); //100000で1DOT
                        if(Gap>199999){
                            GapYLinenum += 2;
                            Gap -= 200000;
                        }else if(Gap>99999){
                            GapYLinenum++; //溢れが発生すれば1DOT越えたということ
                            Gap -= 100000;
                        }
                    }
                }

                ptr = ptr + 2;
            }else{
                leadByte = fStr[ptr];
                int tmpHanKind = hankind;

                // Half-width characters take one byte and the single-byte whitespace test.
                if(SingleByteCharacter.isWhitespace(fStr[ptr]) == false){
                    int nMoji1XDot2;

                    if(dir == 1){
                        // In vertical text a half-width character shown as full-width is moved
                        // right by a quarter of the full width.
                        if(hanzen == 1){
                            nMoji1XDot2 = fPs[curStrPos].getX()+nMoji2XDot/4;
                        }else{
                            nMoji1XDot2 = fPs[curStrPos].getX();
                        }
                    }else {
                        nMoji1XDot2 = fPs[curStrPos].getX();
                    }

                    int ypoint2 =  fPs[curStrPos].getY();
                    int chrtmp = (leadByte & 0xFF);

                    boolean kigou2 = false;
                    // With fdirhanKind set, bytes 61, 40 and 41 in vertical text are turned to
                    // roll 270.
                    if(fdirhanKind == true){
                        if((dir == 1) &&
                                ((chrtmp == 61) || (chrtmp == 40) || (chrtmp == 41))){
                                    tmpRoll = 270;
                                }
                    }

                    //記号文字
                    if(((chrtmp >= 33)&&(chrtmp <= 47)) ||
                            (chrtmp == 92) ||
                            (chrtmp == 44) ||
                            (chrtmp == 60) ||
                            (chrtmp == 62) ||
                            (chrtmp == 37)){
                        // Bytes 33 to 47, 60, 62 and 92 are written from textdata as octal escapes
                        // instead of as the raw byte; 37 and 44 already lie in the 33 to 47 range.
                        ConvertStr2PsStrHan(leadByte);//変換処理
                        kigou2 = true;
                    }

                    // The half-width font is used only when hankind is 1 and the byte lies outside
                    // 166 to 221; otherwise setAtt picks MinFont or GoFont by kind. joinnum only
                    // marks whether a character has been written yet.
                    if(((tmpHanKind != 1)&&(joinnum != 1)) ||
                            (((leadByte & 0xFF) >= 166) && ((leadByte & 0xFF) <= 221))){  //166～221＝半角カナ コード
                        // At roll 90 or 270 half-width characters halve the width and double the
                        // height before setAtt swaps them, e.g. 80 by 80 becomes 40 by 160.
                        if((tmpRoll == 90)||(tmpRoll == 270)){
                            setAtt(0, tmpRoll, nTextWDot/2, nTextHDot*2, kind, 0, nItalicAdjX, bold, dir);
                        }else{
                            setAtt(0, tmpRoll, nTextWDot, nTextHDot, kind, 0, nItalicAdjX, bold, dir);
                        }
                        joinnum = 0;
                        tmpHanKind = 0;
                    }else{
                        if((tmpRoll == 90)||(tmpRoll == 270)){
                            setAtt(0, tmpRoll, nTextWDot/2, nTextHDot*2, kind, tmpHanKind, nItalicAdjX, bold, dir);
                        }else{
                            setAtt(0, tmpRoll, nTextWDot, nTextHDot, kind, tmpHanKind, nItalicAdjX, bold, dir);
                        }
                        joinnum = 0;
                    }

                    if(nShadow == 1){
                        int nShadowBase = (nMoji2XDot>=nTextWDot?nMoji2XDot:nTextWDot);
                        fnShadowRatio = 9;
                        fnShadowWidth = (int)((nShadowBase*fnShadowRatio)/100.0);
                        fDriver.startShadow();
                        fnShadow = true;
                    }

                    if(kigou2 == false){
                        if(tmpHanKind == 0){
                            int dx = 0;
                            switch(tmpRoll){
                            case 0:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/4,fnDotY-ypoint2+fnAdjustY, leadByte, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY,leadByte, fontTitle);
                                }
                                break;
                            case 90:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nMoji2XDot/2+fnAdjustY,leadByte, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY,leadByte, fontTitle);
                                }
                                break;
                            case 180:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/4,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY,leadByte, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot-nTextHDot/8,leadByte, fontTitle);
                                }
                                break;
                            case 270:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nMoji2XDot/2+fnAdjustY,leadByte, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/8,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot,leadByte, fontTitle);
                                }
                                break;
                            }
                        }else{
                            // Half-width font characters move left by 3/60 of the width, e.g.
                            // width 80 gives -4.
                            int dx = 3*nTextWDot/60*-1;
                            switch(tmpRoll){
                            case 0:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY,leadByte, fontTitle);
                                break;
                            case 90:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY,leadByte, fontTitle);
                                break;
                            case 180:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot-nTextHDot/8,leadByte, fontTitle);
                                break;
                            case 270:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot,leadByte, fontTitle);
                                break;
                            }
                        }
                    }else{
                        if(tmpHanKind == 0){
                            int dx = 0;
                            switch(tmpRoll){
                            case 0:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/4,fnDotY-ypoint2+fnAdjustY, textdata, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY, textdata, fontTitle);
                                }
                                break;
                            case 90:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nMoji2XDot/2+fnAdjustY, textdata, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY, textdata, fontTitle);
                                }
                                break;
                            case 180:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/4,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY, textdata, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot-nTextHDot/8, textdata, fontTitle);
                                }
                                break;
                            case 270:
                                if(dir == 1){  //縦向きの場合
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nMoji2XDot/2+fnAdjustY, textdata, fontTitle);
                                }else{
                                    fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/8,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot, textdata, fontTitle);
                                }
                                break;
                            }
                        }else{
                            int dx = 3*nTextWDot/60*-1;
                            switch(tmpRoll){
                            case 0:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+dx,fnDotY-ypoint2-nTextHDot+nTextHDot/8+fnAdjustY, textdata, fontTitle);
                                break;
                            case 90:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY, textdata, fontTitle);
                                break;
                            case 180:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX+nMoji2XDot/2,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot-nTextHDot/8, textdata, fontTitle);
                                break;
                            case 270:
                                fDriver.write_textHan(nMoji1XDot2+GapXLinenum+fnAdjustX,fnDotY-ypoint2-nTextHDot+fnAdjustY+nTextHDot, textdata, fontTitle);
                                break;
                            }
                        }
                    }

                    if(nShadow != 1){
                        fDriver.putEnter();
                    }
                }

                // Single-byte characters add the remainder once and can gain at most one dot,
                // which goes to GapXLinenum in both directions.
                if(ptr<fStr.length){
                    GapXLinenum = 0;
                    GapYLinenum = 0;
                    if(dir == 0){  //横
                        Gap = (int)(Gap + nSyosu); //100000で1DOT
                        if(Gap>99999){
                            GapXLinenum++; //溢れが発生すれば1DOT越えたということ
                            Gap -= 100000;
                        }
                    }else{
                        Gap = (int)(Gap + nSyosu); //100000で1DOT
                        if(Gap>99999){
                            GapXLinenum++; //溢れが発生すれば1DOT越えたということ
                            Gap -= 100000;
                        }
                    }
                }

                ptr++;
            }
            // The shadow started for this character is closed with setShadow before the next one.
            if(fnShadow == true){
                if(nShadow == 1){
                    fDriver.setShadow(nOutline, fnShadowWidth);
                }
                fnShadow = false;
            }
            curStrPos = curStrPos + 1;
        }
    }

    /**
     * かき込み文字情報の登録
     */
    public void setAtt(int kanji, int roll, int xscale, int yscale, int kind,
            int feature, int nshear, int bold, int dirString)
    {
        // Builds the font matrix and font command for one character and writes them only when they
        // differ from fCurMsg; the fCur fields then record the last settings.
        String fMsgLineWidthStr= "";
        String fMsgMat = "";

        // 太字処理
        if(fCurTextBold != bold){
            // Bold writes a line width of the larger scale divided by 60, at least 1, e.g. 80 by
            // 160 gives 2; it is written only when the cached bold state differs.
            if(bold == 1){
                int lineWidth = (xscale>=yscale?xscale:yscale)/60;
                if(lineWidth == 0){
                    lineWidth = 1;
                }
                fMsgLineWidthStr = "blw " + lineWidth + " def";
                fDriver.output(fMsgLineWidthStr);
                fDriver.putEnter();
                fCurTextBold = bold;
            }
        }
        // 回転処理
        if((roll == 90)||(roll == 270)){
            // At roll 90 and 270 the scales are swapped before the matrix is built.
            int tmp = xscale;
            xscale = yscale;
            yscale = tmp;
        }

        switch(roll){
        case 0:
            // Roll 0 is the only matrix that carries the shear, e.g. 80, 80 and shear 24 give [80
            // 0 24 80 0 0]; a roll outside 0, 90, 180 and 270 leaves the matrix empty.
            fMsgMat = "[" + xscale + " 0 " + nshear + " " + yscale + " 0 0]";
            break;
        case 90:
            fMsgMat = "[0 " + xscale + " -" + yscale + " 0 0 0]";
            break;
        case 180:
            fMsgMat = "[-" + xscale  + " 0 0 -" + yscale + " 0 0]";
            break;
        case 270:
            fMsgMat = "[0 -" + xscale  + " " + yscale + " 0 0 0]";
            break;
        }

        // Full-width characters take MinFont for kind 0 and GoFont otherwise; half-width ones take
        // HanFont only for feature 1.
        String fUKmoji;
        if(kanji == 1){
            if(kind == 0){
                fUKmoji = fMsgMat + fDriver.setFontMinR(dirString, MinFont);
            }else{
                fUKmoji = fMsgMat + fDriver.setFontMinR(dirString, GoFont);
            }
        }else{
            if(feature == 1){
                fUKmoji = fMsgMat + fDriver.setHanFontR(HanFont);
            }else{
                if(kind == 0){
                    fUKmoji = fMsgMat + fDriver.setFontMinR(dirString,MinFont);
                }else{
                    fUKmoji = fMsgMat + fDriver.setFontMinR(dirString,GoFont);
                }
            }
        }

        // フォントセット
        fUKmoji = fUKmoji + " MF";

        // The whole command, matrix and font, is compared with the last one written, so
        // consecutive characters of the same style write nothing.
        if(!fCurMsg.equals(fUKmoji)){
            fDriver.output(fUKmoji);
            fDriver.putEnter();
            fCurMsg = fUKmoji;
        }

        fCurTextWDot = xscale;
        fCurTextnItalicAdjX = nshear;
        fCurTextHDot = yscale;
        fCurTextHanZen = kanji;
        fCurTextKind = kind;
        fCurTextHanKind = feature;
        fCurTextRoll = roll;
        fCurTextDir = dirString;
    }
  
  /**
   * Writes one box path and its paint. As drawPrimitiveBox passes them, pOuterLine receives the
   * corner bits, pR the corner radius, pFillRequest the fill number, pCopylnk the grey level,
   * pCurPgNo the outline flag and pEdge the corner kind. A square box without fill becomes one RS
   * command; other boxes are built as paths corner by corner and then filled or stroked.
   */
  protected boolean makeOneOfBoxData(int pX1, int tempY1, int pX2, int pY2, int pOuterLine, int pR, int pFillRequest, int pCopylnk, int pCurPgNo, int pEdge, int pLineWidth, int pLineKind, int pLineRGBno, int pFillRGBno, int red1, int green1, int blue1, int red2, int green2, int blue2)
  {
    int pY1 = tempY1;
    
    boolean flgOK = true;
    int pib = 0;
    int pFo = 0;
    String pRGB = "";
    double pi = 1.4142135623730951D;
    String[] ptnString = { "0", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.750", "0.9", "0.980", "1" };
    

    // A zero radius clears the corner bits, so no corner is shaped.
    if (pR == 0) {
      pOuterLine = 0;
    }
    // limit the corner size to what fits into the box
    if ((this.AdjustmentCorner) && (pR != 0)) {
      // Rounded corners on all four sides are capped at half the shorter side minus 2, e.g. 100 by
      // 60 caps the radius at 28; other masks and cut corners are capped at a third of the shorter
      // side, e.g. 90 by 60 gives 20.
      if (pEdge == 0)
      {
        if (pOuterLine == 15)
        {
          int wAdjustV = Math.abs(pX1 - pX2);
          int wh = Math.abs(pY1 - pY2);
          if (wh < wAdjustV) {
            wAdjustV = wh;
          }
          if (pR > wAdjustV / 2 - 2)
          {
            pR = wAdjustV / 2 - 2;
          }
        }
        else
        {
          int wAdjustV = Math.abs(pX2 - pX1);
          int wRl = Math.abs(pY2 - pY1);
          int wAdjust = Math.abs(pX2 - pX1) - Math.abs(pY2 - pY1) < 0 ? wAdjustV : wRl;
          if (pOuterLine == 15)
          {
            if (pR > wAdjust / 2)
            {
              pR = wAdjust / 2;
            }
          }
          else if (pR > wAdjust / 3)
          {
            pR = wAdjust / 3;
          }
        }
      }
      else if (pEdge == 1)
      {
        int wAdjustV = Math.abs(pX2 - pX1);
        int wRl = Math.abs(pY2 - pY1);
        int wAdjust = Math.abs(pX2 - pX1) - Math.abs(pY2 - pY1) < 0 ? wAdjustV : wRl;
        if (pOuterLine == 15)
        {
          if (pR > wAdjust / 3)
          {
            pR = wAdjust / 3;
          }
        }
        else if (pR > wAdjust / 3)
        {
          pR = wAdjust / 3;
        }
      }
    }
    

    // When either colour number is set, the line colour is written first; with line colour -1 that
    // is "0.0 0.0 0.0 r".
    if ((pLineRGBno != -1) || (pFillRGBno != -1))
    {
      this.fDriver.output("" + GetRgbScaleString(pLineRGBno, 0, red1, green1, blue1) + " r");
      this.fDriver.putEnter();
      if (pFillRequest != 17) {
        int pCurTint = 0;
      }
      else {
        int pCurTint = pCopylnk;
      }
    }
    
    if (this.fCurLineWidth != pLineWidth)
    {
      this.fDriver.setLineWidth2(pLineWidth);
      this.fCurLineWidth = pLineWidth;
    }
    if (this.fCurLineKind != pLineKind)
    {
      this.fDriver.setLineKind(pLineKind);
      this.fCurLineKind = pLineKind;
    }
    

    // 1 = solid black, 2 = pattern, 3 = tint, 0 = no fill
    int pPaintKind;
    // Fill 17 paints a grey level, fill 1 solid black, fills 2 to 23 a pattern, anything else
    // nothing; for fill 17 the level picks ptnString[level/10], e.g. 45 gives "0.4".
    if (pFillRequest == 17)
    {
      if (pFillRGBno != -1) {
        double pPaintAlpha = pCopylnk / 100.0D;
      }
      pPaintKind = 3;
      if (pCopylnk == 0) { pFo = 0;
      } else
        pFo = pCopylnk / 10;
    }
    else if (pFillRequest == 1)
    {
      // Solid black in monochrome sets grey 0 before the path.
      if ((pLineRGBno == -1) && (pFillRGBno == -1)) {
        this.fDriver.output("0 g");
        this.fDriver.putEnter();
      }
      pPaintKind = 1;
      pFo = 0;
    }
    else if ((pFillRequest >= 1) && (pFillRequest <= 23))
    {
      // Patterns switch to a Pattern colour space over DeviceRGB when a fill colour is set and
      // over DeviceGray otherwise.
      if (pFillRGBno != -1)
      {
        this.fDriver.output("gs [/Pattern [/DeviceRGB]] setcolorspace");
        this.fDriver.putEnter();
      }
      else
      {
        this.fDriver.output("gs [/Pattern /DeviceGray] setcolorspace");
        this.fDriver.putEnter();
      }
      pPaintKind = 2;
    }
    else {
      pPaintKind = 0;
    }
    
    if ((pR == 0) && (pFillRequest == 0))
    {
      // RS takes x, the flipped bottom edge, width and height, e.g. x 100 to 300, y 200 to 260,
      // fnDotY 3000 and adjustments 66 and 0 give "166 2740 200 60 RS".
      this.fDriver.output("" + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " " + (pX2 - pX1) + " " + (pY2 - pY1) + " RS");
      this.fDriver.putEnter();
    }
    else if (pEdge == 1)
    {
      // chamfered corners
      int rr = (int)(pR * pi);
      int r = rr;
      if ((pOuterLine & 0x1) != 0)
      {
        // With Rectangular_Revision the path starts beyond the upper end of the cut, extended
        // along it by a quarter of the line width, e.g. rr 14 and width 8 put it about 15.4 dots
        // right of and above the cut's lower end.
        if (this.Rectangular_Revision)
        {
          // extend the start point along the chamfer by a quarter of the line width
          double a1 = pX1 + rr + this.fnAdjustX - (pX1 + this.fnAdjustX);
          double b1 = this.fnDotY - pY1 + this.fnAdjustY - (this.fnDotY - (pY1 + r) + this.fnAdjustY);
          double hyp = Math.sqrt(a1 * a1 + b1 * b1);
          double dx = (hyp + this.fCurLineWidth / 4) * a1 / hyp;
          double dy = (hyp + this.fCurLineWidth / 4) * b1 / hyp;
          
          this.fDriver.output("n " + (pX1 + this.fnAdjustX + dx) + " " + (this.fnDotY - (pY1 + r) + this.fnAdjustY + dy) + " M " + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - (pY1 + r) + this.fnAdjustY) + " L");
        }
        else
        {
          this.fDriver.output("n " + (pX1 + rr + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " M " + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - (pY1 + r) + this.fnAdjustY) + " L");
        }
        this.fDriver.putEnter();
      }
      else
      {
        if (!this.Rectangular_Revision)
        {
          this.fDriver.output("n " + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " M ");
        }
        else {
          // Without a first corner the start moves up by half the line width when the width
          // exceeds 1, e.g. width 6 adds 3.0.
          double pY1w; if (this.fCurLineWidth > 1) {
            pY1w = (this.fnDotY - pY1 + this.fnAdjustY) + this.fCurLineWidth / 2.0D;
          } else {
            pY1w = this.fnDotY - pY1 + this.fnAdjustY;
          }
          this.fDriver.output("n " + (pX1 + this.fnAdjustX) + " " + pY1w + " M ");
        }
        this.fDriver.putEnter();
      }
      
      // The path then runs down the left side to the corner (pX1, pY2), across to (pX2, pY2), to
      // (pX2, pY1) and back to (pX1, pY1); bits 0x4, 0x8, 0x2 and 0x1 cut those corners.
      int tmpY1; int tmpX1; if ((pOuterLine & 0x4) != 0)
      {
        tmpX1 = pX1;
        tmpY1 = pY2 - r;
      }
      else {
        tmpX1 = pX1;
        tmpY1 = pY2;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x4) != 0)
      {
        this.fDriver.output("" + (pX1 + rr + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " L");
        this.fDriver.putEnter();
      }
      
      if ((pOuterLine & 0x8) != 0)
      {
        tmpX1 = pX2 - rr;
        tmpY1 = pY2;
      }
      else {
        tmpX1 = pX2;
        tmpY1 = pY2;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x8) != 0)
      {
        this.fDriver.output("" + (pX2 + this.fnAdjustX) + " " + (this.fnDotY - (pY2 - r) + this.fnAdjustY) + " L");
        this.fDriver.putEnter();
      }
      
      if ((pOuterLine & 0x2) != 0)
      {
        tmpX1 = pX2;
        tmpY1 = pY1 + r;
      }
      else {
        tmpX1 = pX2;
        tmpY1 = pY1;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x2) != 0)
      {
        this.fDriver.output("" + (pX2 - rr + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " L");
        this.fDriver.putEnter();
      }
      
      if ((pOuterLine & 0x1) != 0)
      {
        tmpX1 = pX1 + rr;
        tmpY1 = pY1;
      }
      else {
        tmpX1 = pX1;
        tmpY1 = pY1;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
    }
    else if (pEdge == 0)
    {
      // rounded corners
      int wAdjustV = Math.abs(pX2 - pX1);
      int wRl = Math.abs(pY2 - pY1);
      int wAdjust = Math.abs(pX2 - pX1) - Math.abs(pY2 - pY1) < 0 ? wAdjustV : wRl;
      
      int r = pR;
      int tmpY1; int tmpX1; if ((pOuterLine & 0x1) != 0)
      {
        tmpX1 = pX1 + r;
        tmpY1 = pY1;
      }
      else
      {
        tmpX1 = pX1;
        tmpY1 = pY1;
      }
      // The start moves up by half the line width only with Rectangular_Revision, no first corner
      // and a width above 1.
      if (!this.Rectangular_Revision) {
        this.fDriver.output("n " + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " M");
      }
      else if ((pOuterLine & 0x1) != 0) {
        this.fDriver.output("n " + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " M");
      }
      else if (this.fCurLineWidth > 1)
      {
        double w1 = (this.fnDotY - tmpY1 + this.fnAdjustY) + this.fCurLineWidth / 2.0D;
        this.fDriver.output("n " + (tmpX1 + this.fnAdjustX) + " " + w1 + " M");
      }
      else
      {
        this.fDriver.output("n " + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " M");
      }
      this.fDriver.putEnter();
      if ((pOuterLine & 0x1) != 0)
      {
        this.fDriver.output("" + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " " + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - (pY1 + r) + this.fnAdjustY) + " " + r + " arct");
        this.fDriver.putEnter();
      }
      

      if ((pOuterLine & 0x4) != 0)
      {
        tmpX1 = pX1;
        tmpY1 = pY2 - r;
      }
      else {
        tmpX1 = pX1;
        tmpY1 = pY2;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x4) != 0)
      {
        this.fDriver.output("" + (pX1 + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " " + (pX1 + r + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " " + r + " arct");
        this.fDriver.putEnter();
      }
      

      if ((pOuterLine & 0x8) != 0)
      {
        tmpX1 = pX2 - r;
        tmpY1 = pY2;
      }
      else {
        tmpX1 = pX2;
        tmpY1 = pY2;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x8) != 0)
      {
        this.fDriver.output("" + (pX2 + this.fnAdjustX) + " " + (this.fnDotY - pY2 + this.fnAdjustY) + " " + (pX2 + this.fnAdjustX) + " " + (this.fnDotY - (pY2 - r) + this.fnAdjustY) + " " + r + " arct");
        this.fDriver.putEnter();
      }
      

      if ((pOuterLine & 0x2) != 0)
      {
        tmpX1 = pX2;
        tmpY1 = pY1 + r;
      }
      else {
        tmpX1 = pX2;
        tmpY1 = pY1;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
      if ((pOuterLine & 0x2) != 0)
      {
        this.fDriver.output("" + (pX2 + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " " + (pX2 - r + this.fnAdjustX) + " " + (this.fnDotY - pY1 + this.fnAdjustY) + " " + r + " arct");
        this.fDriver.putEnter();
      }
      

      if ((pOuterLine & 0x1) != 0)
      {
        tmpX1 = pX1 + r;
        tmpY1 = pY1;
      }
      else {
        tmpX1 = pX1;
        tmpY1 = pY1;
      }
      this.fDriver.output("" + (tmpX1 + this.fnAdjustX) + " " + (this.fnDotY - tmpY1 + this.fnAdjustY) + " L");
      this.fDriver.putEnter();
    }
    

    // pCurPgNo holds the outline flag: with 1 a solid or grey fill is followed by s, with 0 the
    // shape is only filled; a fill colour gives an RGB command tinted by the grey level, otherwise
    // a grey from ptnString.
    if ((pCurPgNo == 1) && ((pPaintKind == 1) || (pPaintKind == 3)))
    {
      if (pFillRGBno != -1)
      {
        this.fDriver.output("cp gs " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " r f gr s n");
        this.fDriver.putEnter();
      }
      else
      {
        this.fDriver.output("cp gs " + ptnString[pFo] + " g f gr s n");
        this.fDriver.putEnter();
      }
    }
    else if ((pPaintKind == 1) || (pPaintKind == 3))
    {
      if (pFillRGBno != -1)
      {
        this.fDriver.output("cp gs " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " r f gr n");
        this.fDriver.putEnter();
      }
      else
      {
        this.fDriver.output("cp gs " + ptnString[pFo] + " g f gr n");
        this.fDriver.putEnter();
      }
    }
    else if (pPaintKind == 2)
    {
      // Patterns 8 to 16 are painted at tint 50 in colour or 0.5 grey; the others use the grey
      // level as tint, or 0 in monochrome. The pattern name is Ptn followed by the fill number
      // minus 1, e.g. fill 5 uses Ptn4.
      if ((pFillRequest >= 8) && (pFillRequest <= 16))
      {
        if (pFillRGBno != -1)
        {
          this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, 50, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
          this.fDriver.putEnter();
        }
        else
        {
          this.fDriver.output("cp 0.5 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
          this.fDriver.putEnter();
        }
      }
      else if (this.fDirection == 1)
      {
        if ((pFillRequest == 2) || (pFillRequest == 5) || (pFillRequest == 18) || (pFillRequest == 21))
        {
          if (pFillRGBno != -1)
          {
            this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
            this.fDriver.putEnter();
          }
          else
          {
            this.fDriver.output("cp 0 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
            this.fDriver.putEnter();
          }
        }
        else if ((pFillRequest == 3) || (pFillRequest == 6) || (pFillRequest == 19) || (pFillRequest == 22))
        {
          if (pFillRGBno != -1)
          {
            this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
            this.fDriver.putEnter();
          }
          else
          {
            this.fDriver.output("cp 0 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
            this.fDriver.putEnter();
          }
        }
        else if (pFillRGBno != -1)
        {
          this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
          this.fDriver.putEnter();
        }
        else
        {
          this.fDriver.output("cp 0 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
          this.fDriver.putEnter();
        }
      }
      else if (pFillRGBno != -1)
      {
        this.fDriver.output("cp " + GetRgbScaleString(pFillRGBno, pCopylnk, red2, green2, blue2) + " Ptn" + (pFillRequest - 1) + " setcolor f n gr");
        this.fDriver.putEnter();
      }
      else
      {
        this.fDriver.output("cp 0 Ptn" + (pFillRequest - 1) + " setcolor f n gr");
        this.fDriver.putEnter();
      }
      
      if ((pCurPgNo == 1) && (pFillRequest == 0))
      {
        this.fDriver.output("s");
        this.fDriver.putEnter();
      }
    }
    else if ((pCurPgNo == 1) && (pR > 0))
    {
      this.fDriver.output("s");
      this.fDriver.putEnter();
    }
    
    // The result is always true, so it never stops drawPrimitiveBox from going on to the outline
    // pass.
    return flgOK;
  }
  
  // Returns "r g b" scaled to 0..1, lightened towards white by the tint percentage
  protected String GetRgbScaleString(int pIndex, int pTint, int wR, int wG, int wB)
  {
    // Colour number -1 starts from black, any other from the RGB values divided by 255, e.g. 102
    // gives 0.4; a tint between 0 and 100 exclusive moves each part towards 1 by that percentage,
    // e.g. 0.4 with tint 50 gives about 0.7, and tint 0 changes nothing.
    double red = 0.0D; double green = 0.0D; double putB = 0.0D;
    if (pIndex != -1)
    {
      red = wR;
      green = wG;
      putB = wB;
      red /= 255.0D;red *= 1000.0D;red /= 1000.0D;
      green /= 255.0D;green *= 1000.0D;green /= 1000.0D;
      putB /= 255.0D;putB *= 1000.0D;putB /= 1000.0D;
    }
    double tint = pTint;
    tint = tint / 100.0D;
    if (tint == 100.0D)
    {
      red = 1.0D;
      green = 1.0D;
      putB = 1.0D;
    }
    else if ((0 < pTint) && (pTint < 100))
    {
      red = red + (1.0D - red) / 10.0D * (tint * 10.0D);
      green = green + (1.0D - green) / 10.0D * (tint * 10.0D);
      putB = putB + (1.0D - putB) / 10.0D * (tint * 10.0D);
    }
    
    return red + " " + green + " " + putB;
  }
  
  // Remaps the arrow symbols 0x81A8-0x81AB to their rotated counterparts
  protected void dirStringKigou() { if ((this.trailByte & 0xFF) == 168)
    {
      // Second bytes 168 and 171 swap, as do 169 and 170; -127 is 0x81 and -85 is 171 as signed
      // bytes, e.g. 168 becomes 171. Other second bytes stay unchanged, and the caller only calls
      // this after a 0x81 first byte.
      this.leadByte = -127;
      this.trailByte = -85;
    }
    else if ((this.trailByte & 0xFF) == 169)
    {
      this.leadByte = -127;
      this.trailByte = -86;
    }
    else if ((this.trailByte & 0xFF) == 170)
    {
      this.leadByte = -127;
      this.trailByte = -88;
    }
    else if ((this.trailByte & 0xFF) == 171)
    {
      this.leadByte = -127;
      this.trailByte = -87;
    } }
  
  // Writes both bytes of a double-byte character as octal escapes into textdata and textdata2
  protected void ConvertStr2PsStrZen(byte Str_zen1, byte Str_zen2)
  {
    // Only first bytes 128 to 159 or 224 and above are converted; each byte becomes a backslash
    // and three octal digits, e.g. 129 and 64 give \201 and \100. Any other first byte leaves both
    // strings empty.
    int j = Str_zen1 & 0xFF;
    String textdata1 = "";
    String textdata2 = "";
    
    if ((j >= 224) || ((j >= 128) && (j < 160)))
    {
      j = Str_zen2 & 0xFF;
      int i = Str_zen1 & 0xFF;
      
      textdata1 = textdata1 + "\\";
      String T_zen1 = Integer.toOctalString(i);
      for (int r = 0; r < 3 - T_zen1.length(); r++) {
        textdata1 = textdata1 + "0";
      }
      textdata1 = textdata1 + T_zen1;
      
      textdata2 = textdata2 + "\\";
      String T_zen2 = Integer.toOctalString(j);
      for (int r = 0; r < 3 - T_zen2.length(); r++) {
        textdata2 = textdata2 + "0";
      }
      textdata2 = textdata2 + T_zen2;
    }
    
    this.textdata = textdata1;
    this.textdata2 = textdata2;
  }
  
  // Writes a special single-byte character as an octal escape into textdata
  protected void ConvertStr2PsStrHan(byte Str_han1) {
    // Bytes 33 to 47, 44, 60, 62 and 92 become a three-digit octal escape, e.g. 40 gives \050;
    // other bytes leave textdata as it was.
    int i = Str_han1 & 0xFF;
    String textdata1 = "";
    
    if (((i >= 33) && (i <= 47)) || (i == 92) || (i == 44) || (i == 60) || (i == 62))
    {
      textdata1 = textdata1 + "\\";
      String T_zen = Integer.toOctalString(i);
      for (int r = 0; r < 3 - T_zen.length(); r++) {
        textdata1 = textdata1 + "0";
      }
      this.textdata = textdata1 + T_zen;
    }
  }

	/**
	 * Writes a 1-bit image at the flipped position. Encode type 2 writes the bits as hex with a
	 * colour table; every other type compresses them with the CCITT fax compressor first, group 0,
	 * 1 or -1 by type, with end-of-line codes except for group -1. A compression error prints -2
	 * and writes no image.
	 */
	protected void drawMonochromeImage2(int x,int y,int width,int height,int datawidth,int dataheight,int ncolor,int dpi,byte[] bitmap){
		int rComponent, gComponent, bComponent;
		// In colour the palette RGB is used; in monochrome all three parts are 1, which
		// GetRgbScaleString scales to about 0.004, or to black when the colour number is -1.
		if(fColor){
			PaletteColorRGBAccess pallet = fForm.getPaletteColorRGB(ncolor);
			rComponent=pallet.getRed();
			gComponent=pallet.getGreen();
			bComponent=pallet.getBlue();
		}
		else{
			rComponent = 1;
			gComponent = 1;
			bComponent = 1;
		}

		String colortable = GetRgbScaleString(ncolor,0,rComponent,gComponent,bComponent);
		int newY = fnDotY - y + fnAdjustY;
		int newX = x + fnAdjustX;

		// fencode is a field, so drawColorImage reuses the last value set here, 0 before the first
		// monochrome image.
		fencode = fDriver.EncodeConversion(fBitmapEncode);
		// every encode type except 2 is written CCITT-fax compressed
		if( fencode != 2 ){
			CCITTFaxCompressionSpec spec = new CCITTFaxCompressionSpec();
			int nGroup;
			if(fencode == 0){
				nGroup = 0;
			}else if(fencode == 1){
				nGroup = 1;
			}else if(fencode == -1){
				nGroup = -1;
			}else{
				nGroup = -1;
			}

			spec.setGroup(nGroup);
			spec.setInsertRTC(true);
			if(nGroup==-1) spec.setInsertEOL(false);
			else           spec.setInsertEOL(true);

			CCITTFaxCompressor compressor = new CCITTFaxCompressor(spec);
			byte[] cmpBits = null;
			try{
				cmpBits = compressor.compress(bitmap, datawidth, dataheight);
			}
			catch(DataFormatException e){
				System.out.println("-2");
				return;
			}
			fDriver.write_image_Encode(newX,newY,width,height,datawidth,dataheight,ncolor,fencode);

			StringBuffer byteBuffer =new StringBuffer(256);
			// Each compressed byte becomes two upper-case hex digits, e.g. 10 gives 0A, all on one
			// output line.
			for (int i=0; i<cmpBits.length; i++){
				String tmp = Integer.toHexString(cmpBits[i] & 0xff).toUpperCase();
				for (int k=0; k<2-tmp.length(); k++){
					byteBuffer.append("0");
				}
				byteBuffer.append(tmp);
			}
			fDriver.output(byteBuffer.toString());
			fDriver.putEnter();
			fDriver.write_imageEnd_Encode(newX,newY,fencode,width,height);
		}else{
			fDriver.write_image2(newX,newY,width,height,datawidth,dataheight,ncolor,fencode,colortable);

			int i;
			StringBuffer byteBuffer =new StringBuffer(256);
			for (i=0; i<bitmap.length; i++){
				String tmp = Integer.toHexString(bitmap[i] & 0xff).toUpperCase();
				for (int k=0; k<2-tmp.length(); k++){
					byteBuffer.append("0");
				}
				byteBuffer.append(tmp);
			}

			fDriver.output(byteBuffer.toString());
			fDriver.putEnter();
			fDriver.write_imageEnd(width,height);
		}
	}

	protected void drawMonochromeImage(int x,int y,int width,int height,int ncolor,int dpi,byte[] bitmap){
		drawMonochromeImage2(x,y,width,height,width,height,ncolor,dpi,bitmap);
	}

	/**
	 * Writes 24-bit image data as lower-case hex split into dataheight rows of equal length and
	 * outputs the last row first, e.g. 2 rows of 6 bytes give two 12-character rows.
	 */
	protected void drawColorImage(int x,int y,int width,int height,int datawidth,int dataheight,int ncolor,int dpi,byte[] bitmap){
		int newY;
		int newX;

		newY = fnDotY - y + fnAdjustY;
		newX = x + fnAdjustX;

		fDriver.write_image_Color(newX,newY,width,height,datawidth,dataheight,1,fencode);

		int i;
		StringBuffer byteBuffer =new StringBuffer(256);
		for (i=0; i<bitmap.length; i++){
			String tmp = Integer.toHexString(bitmap[i] & 0xff);
			for (int k=0; k<2-tmp.length(); k++)
				byteBuffer.append("0");

			byteBuffer.append(tmp);
		}

		String strBuf = byteBuffer.toString();
		String bitsBuf = "";
		int pointer = 0;

		int len = byteBuffer.length();
		// Integer division gives each row len/dataheight characters; any remainder is left out.
		int divlen = len / dataheight;

		String[] bitBuf = new String[dataheight];

		for(int g=0; g < dataheight; g++){
			bitBuf[g] = strBuf.substring(pointer,divlen);
			strBuf = strBuf.substring(divlen);
		}

		// rows are written in reverse order
		for(int c=dataheight - 1; c != -1; c--){
			fDriver.output(bitBuf[c]);
			fDriver.putEnter();
		}
		fDriver.write_imageEnd(width,height);
	}

	protected void drawBitmap(BmpDataAccess bitmap){
		drawbitmapImageWrite(bitmap);
	}

	/**
	 * Loads the image file found on the search path; 1-bit images go to drawMonochromeImage2 and
	 * any other bit count is read as 24-bit and goes to drawColorImage. The drawn size comes from
	 * the bitmap object and the data size from the file; any exception is printed and the bitmap
	 * skipped.
	 */
	protected void drawbitmapImageWrite(BmpDataAccess bitmap){
		int dpi = getResolution();
		int x = bitmap.getPosX(dpi);
		int y = bitmap.getPosY(dpi);
		int ncolor = bitmap.getColorNo(fCurrentPage);

		String name=getSearchPath(bitmap.getName());
		byte[] bm = null;
		int bitcount = 0;
		byte[] bitmapS = null;
		int datawidth = 0;
		try{
			BitmapImage readbmp= new BitmapImage(name);
			bitcount = readbmp.getBitCount();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			datawidth = readbmp.getWidth();
			int dataheight = readbmp.getHeight();

			if(bitcount == 1 ){
				bitmapS = readbmp.get1bitImageBits(false,false, false );
				drawMonochromeImage2(x,y,width,height,datawidth,dataheight,ncolor,dpi,bitmapS);
			}else{
				bitmapS = readbmp.get24bitImageBits(false,false, false );
				drawColorImage(x,y,width,height,datawidth,dataheight,ncolor,dpi,bitmapS);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sets the page height fnDotY in 400-dpi dots and the offsets. Indexes below 7 take fnSizeY
	 * and fnSizeX from CMT, e.g. index 2 gives 595 and 842 and fnDotY 3305; larger indexes compute
	 * them as width/254*72 and height/6*72, e.g. width 2100 gives 595.
	 */
	protected void baseKeisan(int index,int mode,int height,int width){
		if(index < 7){
			fnSizeY = CMT[index][0];
			fnSizeX = CMT[index][1];
		}else{
			Double yyy1 = new Double(width) ;
			Double yyy2 = new Double(yyy1.doubleValue() / 254 * 72);
			fnSizeX = yyy2.intValue();

			Double yyy3 = new Double(height);
			Double yyy4 = new Double(yyy3.doubleValue() / 6 * 72);
			fnSizeY = yyy4.intValue();
		}

		Double x = new Double(fnSizeY);
		Double yy1 = new Double(x.doubleValue() / 72.0 * 400.0);
		fnDotY = yy1.intValue();

		// fnAdjustY is adjust[index] except with pdfmarks and mode 1, where it is 0; adjust has
		// eight entries, so the other cases need an index from 0 to 7. fnAdjustX is always 66.
		if(!fPDFmark){
			fnAdjustY = adjust[index];
		}else{
			if(mode == 1){
				fnAdjustY = 0;
			}else{
				fnAdjustY = adjust[index];
			}
		}
		fnAdjustX = 66;
	}

	/**
	 * Returns 1 when every character is double-byte, 0 when every one is single-byte, and -1 for a
	 * mix or an empty array; e.g. two single bytes give 0.
	 */
	protected int hanzenjudgment(byte[] bt) {
		boolean hankaku_flag = false;
		boolean zenkaku_flag = false;
		int ret = 0;

		for (int i = 0; i < bt.length; ) {
			if (DoubleByteCharacter.chkctype(bt[i], 0) != 0) {
				hankaku_flag = true;
				i += 2;
			} else {
				zenkaku_flag = true;
				i += 1;
			}
		}
		if ( hankaku_flag == true && zenkaku_flag == true ) {
			ret = -1;
		} else if ( hankaku_flag == true && zenkaku_flag == false ) {
			ret = 1;
		} else if ( hankaku_flag == false && zenkaku_flag == true ) {
			ret = 0;
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * Splits a comma-separated comment into eight items, or puts a comment without commas whole
	 * into item 0. With a comma at least eight non-empty items are needed, since StringTokenizer
	 * skips empty ones and throws NoSuchElementException when they run out; items after the eighth
	 * are ignored.
	 */
	public String[] CommentResolution(String comment){
		String[] dataAry= new String[8];
		for(int i=0;i<8;i++){
			dataAry[i]="";
		}
		StringTokenizer st =new StringTokenizer(comment);

		if(comment.indexOf(",") != -1){
			for(int i=0;i<8;i++){
				dataAry[i]=st.nextToken(",");
			}
		}else{
			dataAry[0]=comment;
		}
		return dataAry;
	}

	/**
	 * Appends one record to fSavedFieldKind: the name, with fRepeatName and repeat + 1 when
	 * mouseselect is not "OFF", then the space-separated parts of the three colour strings, and
	 * last pageaction. RegistFieldDataB reads records 11 elements at a time, so each non-empty
	 * colour string needs exactly three parts; empty ones give 0 0 0, 255 255 255 and 255 255 255.
	 */
	public void pdfmarkfieldSave(String formname,String name,int duplicationnamber,String mouseselect, String framecolorselect, String backcolorselect, String borderwith, String pageaction){
		String str = "";
		if (mouseselect.equals("OFF")){
			str = name;
		} else {
			str = name + fRepeatName + (duplicationnamber+1);
		}

		fSavedFieldKind.addElement(str);

		String str2 = "";
		int num=0;
		if ( !framecolorselect.equals("") ) {
			num=1;
			for ( int i=0; i < framecolorselect.length(); i++ ) {
			  char c = framecolorselect.charAt(i);
			  if ( c == ' ' ) {
			    num++;
			    fSavedFieldKind.addElement(str2);
			    str2 = "";
			  }
			  else {
			    str2 += c;
			  }
			}
			fSavedFieldKind.addElement(str2);
		} else {
			fSavedFieldKind.addElement("0");
			fSavedFieldKind.addElement("0");
			fSavedFieldKind.addElement("0");
		}

		String str3 = "";
		if ( !backcolorselect.equals("") ) {
			num=4;
			for ( int i=0; i < backcolorselect.length(); i++ ) {
			  char c = backcolorselect.charAt(i);
			  if ( c == ' ' ) {
			    num++;
			    fSavedFieldKind.addElement(str3);
			    str3 = "";
			  }
			  else {
			    str3 += c;
			  }
			}
			fSavedFieldKind.addElement(str3);
		} else {
			fSavedFieldKind.addElement("255");
			fSavedFieldKind.addElement("255");
			fSavedFieldKind.addElement("255");
		}

		String str4 = "";
		if ( !borderwith.equals("") ) {
			num=7;
			for ( int i=0; i < borderwith.length(); i++ ) {
			  char c = borderwith.charAt(i);
			  if ( c == ' ' ) {
			    num++;
			    fSavedFieldKind.addElement(str4);
			    str4 = "";
			  }
			  else {
			    str4 += c;
			  }
			}
			fSavedFieldKind.addElement(str4);
		} else {
			fSavedFieldKind.addElement("255");
			fSavedFieldKind.addElement("255");
			fSavedFieldKind.addElement("255");
		}

		fSavedFieldKind.addElement(pageaction);
		fFieldKindListCount++;
	}







	/**
	 * Writes the form's buttons without the rest of the field pass and collects the jp_co_cybelio
	 * script. Coordinates use the same flip as drawField, Page, Text, FontSize, Send and Reference
	 * are parsed in comma form, and only the clear list honours tag mode. Page numbers are
	 * per_page + 1 without the form offset.
	 */
	protected void writtingButtonOnly() {
		String[][] colorRGB = { { "K", "0 0 0" }, { "W", "1 1 1" }, { "R", "1 0 0" }, { "G", "0 1 0" }, { "B", "0 0 1" }, { "Y", "1 1 0" }, { "V", "0.5 0 0.5" },
						{ "M", "0 1 1" }, { "A", "0.8 0.8 0.8" } };

		PDFMarkDataAccess pdfMarkData;
		int left, top, right, bottom;
		String m_type, m_fieldname, m_individual, m_comment;
		for (int i = 0; i < fForm.getPDFMarkCount(); i++) {
			pdfMarkData = fForm.getPDFMarkData(i);
			m_type = pdfMarkData.getType();

				// A Document pdfmark named jp_co_cybelio appends its script and comment to what
				// drawField may already have stored.
				if ((m_type).equals("Document") == true){
					if ((pdfMarkData.getFieldName()).equals("jp_co_cybelio") ==true){
						fLastJavaScript = fLastJavaScript + pdfMarkData.getIndividual();
						fComJavaScript = fComJavaScript + pdfMarkData.getComment();

					}
				}

			if ((m_type).equals("Button") == true) {
				m_fieldname = pdfMarkData.getFieldName();
				left = pdfMarkData.getLeft(getResolution());
				top = pdfMarkData.getTop(getResolution());
				right = pdfMarkData.getRight(getResolution());
				bottom = pdfMarkData.getBottom(getResolution());
				m_comment = pdfMarkData.getComment();
				m_individual = pdfMarkData.getIndividual();
				String htxtColor = "";
				String hbackColor = "";
				int border = 0;
				int[] val = { 0, 0, 0, 0, 0, 0, 0, 0 };

				int hpdf_type = 4;

				// ************
				// *POINT DATA*
				// ************

				int point_x1 = left + fnAdjustX;
				// Same flip as in drawField, e.g. top 100 and bottom 160 with fnDotY 3000 and
				// fnAdjustY 0 give 2842 and 2907.
				int point_y1 = fnDotY - top - (bottom - top) + ((bottom - top) / 8)
						+ fnAdjustY - 5;
				int point_x2 = right + fnAdjustX;
				int point_y2 = fnDotY - top - (bottom - top) + ((bottom - top) / 8)
						+ fnAdjustY + (bottom - top);


				// offset tall buttons by an eighth of the excess height
				if((point_y2-point_y1) > 65){
					int shift = (point_y2-point_y1-65)/8;
					point_y1 = point_y1 - shift;
					point_y2 = point_y2 - shift;
				}

				// each '1' in Page= marks a page that gets the button
				String BufPageBuf = "1";
				boolean bClear = false;
				// Without Page= the button goes on the first page only.
				if (m_individual.indexOf("Page=") != -1) {
					String cPagePrev = m_individual.substring(m_individual
							.indexOf("Page=") + "Page=".length());
					if (cPagePrev.indexOf(",") != -1) {
						BufPageBuf = cPagePrev.substring(0, cPagePrev.indexOf(","));
					} else {
						BufPageBuf = cPagePrev;
					}
				}

				for(int per_page = 0; per_page<BufPageBuf.length(); per_page++){


					if (BufPageBuf.charAt(per_page) == '1') {


				// *****************
				// *COMMENT DATA*
				// *****************

				String[] txstyle = { "B", "N", "A", "A", "0", "1", "W", "2", "0" };

				// An empty comment gets the default "BA,RA,V0,P1,W0,S2", whose A letters give "0.8
				// 0.8 0.8" for both colours.
				if (m_comment.equals("") == true) {
					m_comment = "BA,RA,V0,P1,W0,S2";
				}

				if (m_comment.equals("") == false && m_comment.length() > 1) {

					String read_data = m_comment;

					String[] color = new String[9];
					for (int k = 0; k < 9; k++) {
						color[k] = "";
					}

					// two-character items, each followed by one separator
					int color_count = 0;
					int i2 = 0;
					while (i2 < read_data.length()) {
						for (int j = 0; j < 2; j++) {
							color[color_count] = color[color_count]
									+ read_data.charAt(i2);
							i2++;
						}
						i2++;
						color_count++;
					}


					for (int k = 0; k < 9; k++) {
						if (color[k].startsWith("T") == true) {
							txstyle[0] = color[k].substring(1);
						}

						if (color[k].startsWith("A") == true) {
							txstyle[1] = color[k].substring(1);
						}

						if (color[k].startsWith("B") == true) {
							txstyle[2] = color[k].substring(1);
						}

						if (color[k].startsWith("R") == true) {
							txstyle[3] = color[k].substring(1);
						}

						if (color[k].startsWith("V") == true) {
							txstyle[4] = color[k].substring(1);

							// V, P and W values go to val[0], val[1] and val[5], and the S value
							// becomes border.
							val[0] = Integer.parseInt(txstyle[4]);
						}

						if (color[k].startsWith("P") == true) {
							txstyle[5] = color[k].substring(1);
							val[1] = Integer.parseInt(txstyle[5]);
						}

						if (color[k].startsWith("W") == true) {
							txstyle[6] = color[k].substring(1);

							val[5] = Integer.parseInt(txstyle[6]);
						}

						if (color[k].startsWith("S") == true) {
							txstyle[7] = color[k].substring(1);
							border = Integer.parseInt(txstyle[7]);
						}

						if (color[k].startsWith("D") == true) {
							txstyle[8] = color[k].substring(1);
							txstyle[8].charAt(0);
						}

					}

					// *****************
					// *BACKGROUND (B) / TEXT (R) COLOR*
					// *****************

					for (int l = 0; l < 4; l++) {
						// Only slots 2 and 3 assign a colour: slot 2 gives hbackColor and slot 3
						// htxtColor.
						if (txstyle[l].equals("N") != true) {
							for (int t = 0; t < colorRGB.length; t++) {
								if (txstyle[l].equals(colorRGB[t][0]) == true) {
									if (l == 2) {
										hbackColor = colorRGB[t][1];
									} else if (l == 3) {
										htxtColor = colorRGB[t][1];
									}
								}
							}

						}

					}




				}

				String strText = "";
				if (m_individual.indexOf("Text=") != -1) {
					String tempind = m_individual.substring(m_individual.indexOf("Text="));
					strText = tempind.substring("Text=".length());
					int pos = strText.indexOf(",");
					if (pos != -1) {
						strText = strText.substring(0, strText.indexOf(","));
					}
					pos = strText.indexOf("\"");
					if (pos != -1) {
						strText = strText.substring(0, strText.indexOf("\""));
					}
				}

				int fontSize = 0;
				if (m_individual.indexOf("FontSize=") != -1) {
					String tempind = m_individual.substring(m_individual
							.indexOf("FontSize="));
					String cFontSizePrev = tempind.substring("FontSize=".length());

					// A dot anywhere after the key cuts first, e.g. "FontSize=10.5" gives 10;
					// otherwise a comma or double quote ends the number.
					int test = cFontSizePrev.indexOf(".");
					if (test != -1) {
						fontSize = Integer.parseInt(cFontSizePrev.substring(0,
								cFontSizePrev.indexOf(".")));
					} else {

						test = cFontSizePrev.indexOf(",");
						if (test != -1) {
							fontSize = Integer.parseInt(cFontSizePrev.substring(0,
									cFontSizePrev.indexOf(",")));
						} else {

							test = cFontSizePrev.indexOf("\"");
							if (test != -1) {
								fontSize = Integer.parseInt(cFontSizePrev.substring(0,
										cFontSizePrev.indexOf("\"")));
							}
						}
					}
				}

			  	bClear = false;


				// Any occurrence of Clear makes a clear button; in tag mode the selected item
				// names are also converted with pdfmarkStringConv.
				if (m_individual.indexOf("Clear") != -1) {
					String cFieldKey = "";
					String[] selectedItemNames = null;
					StringTokenizer tokenizer = new StringTokenizer(m_individual);
					 if (fDataSeparateMode == 0) {
					 	while (tokenizer.hasMoreTokens()) {
							String VF_Data = tokenizer.nextToken(",");
							if (VF_Data.indexOf("Field=") != -1) {
								cFieldKey = VF_Data.substring("Field=".length());
								break;
							}
						}

					} else {
						cFieldKey = fDriver.getTagData("Field", m_individual, "");
						int multiselectCount = fDriver.getStringTagCount(cFieldKey);
						if (multiselectCount != -1) {
							selectedItemNames = new String[multiselectCount];
							for (int count = 0; count < multiselectCount; count++) {
								selectedItemNames[count] = fDriver.getTagData("Item"
										+ (count + 1), cFieldKey, "");
								selectedItemNames[count] = fDriver
										.pdfmarkStringConv(selectedItemNames[count]);
							}
						}
					}

					String[] tempString = { "" };

					fDriver.pdfmarkAllFieldClearButton(per_page+1, point_x1, point_y1, point_x2, point_y2, m_fieldname,
							fFrontFieldRepeat, fRepeatName, cFieldKey, tempString, RpFieldCount, fRepeatName,
							val[0], val[1], val[5], border, hbackColor, htxtColor,
							strText, fontSize, fDataSeparateMode, selectedItemNames, 0 ,m_individual);
					  bClear = true;
				  }
				 if(!bClear ) {
				if (m_individual.indexOf("Send") != -1) {
					String cSendAddress = "";
					String cAddPDFPrev = "OFF";
					String cAddFDFPrev = "OFF";

					// Send options are read only from definitions longer than 15 characters;
					// Send=4 makes a link with htxtColor "0.0 0.0 1.0", no hbackColor and border
					// 4.
					if (m_individual.length() > 15) {
						if (m_individual.indexOf("Address=") != -1) {
							StringTokenizer tokenizerOut = new StringTokenizer(
									m_individual);
							while (tokenizerOut.hasMoreTokens()) {
								String VF_DataOut = tokenizerOut.nextToken(",");
								if (VF_DataOut.indexOf("Address=") != -1) {
									cSendAddress = VF_DataOut
											.substring("Address=".length());
									break;
								}
							}
						}

						if (m_individual.indexOf("AddPDF=1") != -1) {
							cAddPDFPrev = "ON";
						}
						if (m_individual.indexOf("AddFDF=1") != -1) {
							cAddFDFPrev = "ON";
						}

						if (m_individual.indexOf("Send=") != -1) {
							String cMethod = m_individual.substring(m_individual
									.indexOf("Send=") + "Send=".length(),
									m_individual.indexOf("Send=") + "Send=0".length());
							if (Integer.parseInt(cMethod) == 0) {
								fSubmitType = "XML";
							} else if (Integer.parseInt(cMethod) == 1) {
								fSubmitType = "HTML";
							} else if (Integer.parseInt(cMethod) == 2) {
								fSubmitType = "FDF";
							} else if (Integer.parseInt(cMethod) == 3) {
								fSubmitType = "PDF";
							}
							// PDFリンクタイプ
							else if (Integer.parseInt(cMethod) == 4) {
								fSubmitType = "LINK";
								hbackColor = "";
								htxtColor = "0.0 0.0 1.0";
								border = 4;
							}
						}
					}

					fDriver.pdfmarkSubmitButton(per_page+1, point_x1, point_y1, point_x2, point_y2, m_fieldname,
							fFrontFieldRepeat, cSendAddress, fSubmitType,
							fRepeatName, val[0], val[1], val[5], border, hbackColor,
							htxtColor, strText, fSubmitAdditionFDF, cAddPDFPrev,
							cAddFDFPrev, fontSize, 0 , m_individual );


				} else {
					String cFieldKey = "";
					if (m_individual.indexOf("Reference=") != -1) {
						StringTokenizer tokenizer = new StringTokenizer(m_individual);
						while (tokenizer.hasMoreTokens()) {

							String VF_Data_Field = tokenizer.nextToken(",");
							if (VF_Data_Field.indexOf("Reference=") != -1) {
								String cField = VF_Data_Field
										.substring("Reference=".length());
								cFieldKey = fDriver.pdfmark_JavaScript_Reference(cField);
								break;
							}
						}
					}
					fDriver.pdfmarkButton(per_page+1, point_x1, point_y1, point_x2, point_y2, m_fieldname, fFrontFieldRepeat,
							hpdf_type, fRepeatName, val[0], val[1], val[5], border,
							hbackColor, htxtColor, strText, cFieldKey , m_individual, fontSize , 0);

				}
				 }
				}
			 }
			}
		}
	}





	/**
	 * Copies the 16 palette entries only for colour forms; for monochrome forms the table keeps
	 * its earlier values, zeros if it was never filled.
	 */
	private void saveColorPaletteData() {
		if (fForm.isColor()) {
			PaletteColorRGBAccess pData;
			for (int i = 0; i < 16; i++) {
				pData = fForm.getPaletteColorRGB(i);
				fColorPaletteData[i][0] = pData.getRed();
				fColorPaletteData[i][1] = pData.getGreen();
				fColorPaletteData[i][2] = pData.getBlue();
			}
		}
	}







	/* Protected Method ****************************************************** */
	/* -------------------------------- */
	/* 線属性状態クリア */
	/* -------------------------------- */
	protected void initLineStatus() {
		// -1 never matches a real value, so the next line writes kind, width and colour.
		fCurLineKind = -1;
		fCurLineWidth = -1;
		fCurLineColor = -1;
	}

	/**
	 * Like initLineStatus but keeps fCurLineColor.
	 */
	protected void initBoxStatus() {
		fCurLineKind = -1;
		fCurLineWidth = -1;
	}

	/* -------------------------------- */
	/* テキスト属性状態クリア */
	/* -------------------------------- */
	protected void initTextStatus() {
		// All text caches go to -1 so the next text writes its bright, colour and bold state;
		// fCurMsg is cleared separately in pageOut.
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
	}

	/* -------------------------------- */
	/* AcroForm関連状態初期化 */
	/* -------------------------------- */
	protected void initAcroFormStatus() {
		// Re-enables drawField and sets ffFormCount to the number of pages written before this
		// form by adding fPageCount - 1 and then 1: the first form gives -1 + 0 + 1 = 0, and after
		// three pages the next gives 3, so its fields land on page pageF + 1 + 3. fPageCount
		// restarts at 0 for pageOutStart to count.
		fAcroForm = true;
		ffFormCount = ffFormCount + (fPageCount - 1);
		ffFormCount++;
		fPageCount = 0;

		// Lets ControlData register the common script again for the new form.
		fRegistrationJavaScript = false ;

	}



	/**
	 * Writes the hidden helper fields chosen by the properties, each once: every flag is switched
	 * to "OFF" after its field is written.
	 */
	private void drawHiddenField() {

		if (fUpDateSetting.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(fUpDateFieldName,
					"     /F << /S /JavaScript /JS (jAttribute(0);)>>", "", 0 , 0);

			fDriver
					.pdfmarkDrawTextFieldATTRIBUTE(fUpDateFieldName2,
							"     /F << /S /JavaScript /JS (jAttribute(1);)>>", "", 0 , 0);

			fDriver
					.pdfmarkDrawTextFieldATTRIBUTE(fUpDateFieldName3,
			"     /F << /S /JavaScript /JS (jAttribute(1);)>>", "", 0 , 0);

			fUpDateSetting = "OFF";
		}

		if (fFieldReadOnly.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(
					"jpcofit_FieldReadOnly",
					fDriver.pdfmark_JavaScript_FIELDREADONLY(),
					"", 0 , 0);
			fFieldReadOnly = "OFF";

		}

		// 帳票名フィールド
		if (fFormTypeField.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(
					fFormTypeFieldName,
					"",
					fDriver.FullPassFieldNameChange(fFormName) + ".pdf", 0 , 0);
			fFormTypeField = "OFF";
		}
		// InPut Font
		if (fFormFontInputM.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE("jpcofit_Min",
					"", "M", 0 , 0);
			fFormFontInputM = "OFF";
		}

		if (fFormFontInputG.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE("jpcofit_Go", "",
					"G", 0 , 0);
			fFormFontInputG = "OFF";
		}

		if (fFormReadOnly.equals("ON") == true) {
			fDriver.pdfmarkDrawTextFieldATTRIBUTE(
					"jpcofit_ReadOnly", "", "0", 0 , 0);
			fFormReadOnly = "OFF";
		}




	}

	/**
	 * Wraps fGlobalRegistFieldDataA only in CE converter mode: palette arrays and an empty
	 * global.fielddata go before the per-field lines drawField collected, and fixed arrays plus
	 * the closing tag after them; outside that mode the field lines stay unwrapped. The palette
	 * copy is refreshed first.
	 */
	private void RegistFieldDataA() {

		saveColorPaletteData();

		String JavaScriptstr = "";
		if (fCeConverter.equals("ON") == true) {
			JavaScriptstr = "<jpcofit_ALLGLOBALDATA>" + "gCbHidden = false;\\r";
			if (fColorPaletteData != null) {
				for (int l = 0; l < fColorPaletteData.length; l++) {
					if (l == 0) {
						JavaScriptstr += "colordata = new Array();\\r";
					}
					JavaScriptstr += "colordata["
							+ l
							+ "] = new Array("
							+ fColorPaletteData[l][0]
							+ ", "
							+ fColorPaletteData[l][1]
							+ ", "
							+ fColorPaletteData[l][2]
							+ ");\\r";
				}
			}
			JavaScriptstr = JavaScriptstr + "global.fielddata = new Array();\\r";

			fGlobalRegistFieldDataA = JavaScriptstr + fGlobalRegistFieldDataA;

			// Fixed name, letter and year arrays are written as global JavaScript arrays, and
			// ZeroYear is written as 0.
			String[] gengou = { "明治", "大正", "昭和", "平成" };
			String[] gengouc = { "M", "T", "S", "H" };
			int[] kaigen = { 1868, 1912, 1926, 1989 };

			int cYear = 0;

			fGlobalRegistFieldDataA += "mode     = \"PDF\";\\r"
								+ "formname = \"" + "" + "\";\\r"
								+ "ZeroYear = " + cYear + ";\\r"
								+ "gengou   = new Array(\"" + gengou[0] + "\", \""
								+ gengou[1] + "\", \"" + gengou[2] + "\", \""
								+ gengou[3] + "\");\\r"
								+ "gengouc  = new Array(\"" + gengouc[0] + "\", \""
								+ gengouc[1] + "\", \"" + gengouc[2] + "\", \""
								+ gengouc[3] + "\");\\r"
								+ "kaigen   = new Array(" + kaigen[0] + ", "
								+ kaigen[1] + ", " + kaigen[2] + ", " + kaigen[3]
								+ ");\\r"
							    + "</jpcofit_ALLGLOBALDATA>";
		}

    }




	/**
	 * Turns fSavedFieldKind, 11 elements per record, into FIELDDATA blocks of at most 50
	 * global.field entries numbered from 1; the last element of each record passes through
	 * addYenMark2. Example: 120 records give block 1 with entries 0 to 49, block 2 with 50 to 99
	 * and block 3 with 100 to 119; no records give block 1 holding only the global.field array.
	 */
	private void RegistFieldDataB(){
		int OneTime = 1;
		int X = 0, Y = 1, Z = 1;
		while (OneTime != 0) {
			fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + "<jpcofit_FIELDDATA_" + Y  + ">";

			if (Y == 1) {
				fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + ("global.field = new Array();\\r");

			}

            Z = 1;
			int lenb2 = fSavedFieldKind.size();
			// A trailing incomplete record, when the size is not a multiple of 11, is dropped by
			// the integer division.
			for (int fj = X; fj < (lenb2 / 11); fj++) {
				Z = 0;

				fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + ("global.field["+ X + "]"
								+ " = new Array(\""   + fSavedFieldKind.elementAt(fj * 11)
								+ "\"," + fSavedFieldKind.elementAt(fj * 11  + 1)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 2)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 3)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 4)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 5)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 6)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 7)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 8)
								+ "," + fSavedFieldKind.elementAt(fj * 11  + 9)
								+ ",\"" + fDriver.addYenMark2((fSavedFieldKind
										.elementAt(fj * 11  + 10)).toString())
								+ "\");\\r");
				X++;
				Z = 1;


				// at most 50 entries per FIELDDATA block
				if (X % 50 == 0) {
					fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + "</jpcofit_FIELDDATA_" + Y + ">";

                    Y++;

					Z = 0;
					break;
				}
			}
			// A block is closed when the records run out, and after a full block the loop ends if
			// none remain, so exactly 50 records give only block 1 and no empty block follows.
			if (Z != 0 && X == (lenb2 / 11)) {
				fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + "</jpcofit_FIELDDATA_" + Y + ">";

				Z = 0;
			}
			if (X == lenb2 / 11) {
			 	Z = 0;
				break;
			}

			if (Z != 0) {
				Z = 0;

				if (fGlobalRegistFieldDataB.lastIndexOf(">") != -1) {

								fGlobalRegistFieldDataB = fGlobalRegistFieldDataB + "</jpcofit_FIELDDATA_" + Y  + ">";

    			}
				break;
				}
		}


	}


	/**
	 * Appends the common script from the jp_co_cybelio comment; ControlData calls it at most once
	 * per form.
	 */
	private void RegistGlobalJavaScript(){
		fGlobalRegistJavaScript = fGlobalRegistJavaScript + fComJavaScript;
	}




	/**
	 * Runs at the end of each page; the flag, cleared in initAcroFormStatus, makes the
	 * registration happen on the first page of each form only.
	 */
	private void ControlData(){

//Registration JavaScript
    	if ( fRegistrationJavaScript == false){
			RegistGlobalJavaScript();
			fRegistrationJavaScript = true ;
		}

	}

}
//==============================================================================
//<<ACROFORM>>END
//==============================================================================
