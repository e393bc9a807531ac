package jp.co.cybelio.vfreport;
import java.util.Vector;

/**
 * Print driver that writes PostScript with pdfmark AcroForm fields,
 * using VfrACROFORMDriver for the output.
 */

public class ACROFORM extends VfrPrintDriver
{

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
        // This name is the section key for every property read in initPrinter. Returning a
        // different string would make a different set of property entries be read.
        return "ACROFORM";
    } // getName

    /**
     * Return The Resolution
     * @return current Resolution
     */
    @Override
    public int getResolution()
    {
        return fResolution;
    } // getResolution

    /**
     * Return The Version of this Driver
     * @return the revision string
     */
    @Override
    public String getVersion()
    {
        // This string matches cvsid. The two are kept in step by hand.
        return "$Revision: 5.0 $";
    } // getVersion

    /**
     * Set The Resolution
     * @param res
     *            -(dpi)
     */
    protected void setResolution(int res)
    {
        // initPrinter overwrites fResolution from the properties, so a value set here before
        // initPrinter is lost.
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

        // -1 is the default when the property is missing.
        fHopperSelect = fProps.getProperty(getName(), "HopperSelect", -1);
        // All of these settings are read from the property section named by getName(), each with
        // the driver's own default.
        fBitmapEncode = fProps.getProperty(getName(), "BitmapEncode",
            fDriver.DEFAULT_ENCODE); // Bitmap
        fDisp = fProps.getProperty(getName(), "FieldDisp", fDriver.DEFAULT_DISP); // Field Disp
        fFontSize = fProps.getProperty(getName(), "FontSizeAutomatically",
            fDriver.DEFAULT_FONTSIZE); // FontSizeAutomatically
        fBookMarkOpen = fProps.getProperty(getName(), "BookMarkOpen",
            fDriver.DEFAULT_BOOKMARK); // BookMarkOpen
        fLetterTypeFont = fProps.getProperty(getName(), "LetterTypeFont",
            fDriver.DEFAULT_LETTERTYPE); /* 文字系タイプフォント */
        fStartBCColor = fProps.getProperty(getName(), "StartBCColor",
            fDriver.DEFAULT_BCCOLOR);// 背景色
        fFieldFrameSize = fProps.getProperty(getName(), "FieldFrameSizeAutomatically",
            fDriver.DEFAULT_FIELDFRAME);// フィールド枠サイズを自動で合わせる

        fInputType = fProps.getProperty(getName(), "InputType", fDriver.DEFAULT_INPUTTYPE);// 入力タイプ
        fSubmitType = fProps.getProperty(getName(), "SubmitType", fDriver.DEFAULT_SUBMITTYPE);

        fUpDateTextColor = fProps.getProperty(getName(), "UpDateTextColor",
            fDriver.DEFAULT_UPDATETEXTCOLOR);
        fUpDateBgColor = fProps.getProperty(getName(), "UpDateBgColor", fDriver.DEFAULT_UPDATEBGCOLOR);
        fUpDateFieldName = fProps.getProperty(getName(), "UpDateFieldName",
            fDriver.DEFAULT_UPDATEFIELDNAME);
        fUpDateSetting = fProps.getProperty(getName(), "UpDateSetting",
            fDriver.DEFAULT_UPDATESETTING);

        // 確定キー値
        fCommitKey = fProps.getProperty(getName(), "CommitKey", fDriver.DEFAULT_COMMITKEY);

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

        fSubmitAdditionFDF = fProps.getProperty(getName(), "SubmitAdditionFDF",
            fDriver.DEFAULT_SUBMIT);

        // form switch field
        fFormTypeField = fProps.getProperty(getName(), "FormTypeField",
            fDriver.DEFAULT_FORMTYPEFIELD);
        fFormTypeFieldName = fProps.getProperty(getName(), "FormTypeFieldName",
            fDriver.DEFAULT_FORMTYPEFIELDNAME);

        // 数字系タイプフォント
        fNumericalValueTypeFont = fProps.getProperty(getName(), "NumericalValueTypeFont",
            fDriver.DEFAULT_NUMERRICALVALUETYPE);

        fAutoRotatePaes = fProps.getProperty(getName(), "AutoRotatePaes",
            fDriver.DEFAULT_AUTOROTATEPAGES);

        // Unlike most settings here, these defaults are literals rather than driver constants.
        // Changing the matching field initializers alone does not change them, because these reads
        // overwrite those initializers.
        fCeConverter = fProps.getProperty(getName(), "CeConverter", "ON");

        fDebugMode = fProps.getProperty(getName(), "DebugMode", false);
        fComboBoxMode = fProps.getProperty(getName(), "ComboBoxMode", 2);
        fFieldFrameSizeMode = fProps.getProperty(getName(), "FieldFrameSizeMode", 1);

        // 補正係数
        fCompensationLevel = fProps.getProperty(getName(), "CompensationLevel", 3);

        fFormFontInputM = fProps.getProperty(getName(), "FormFontInputM", "ON");
        fFormFontInputG = fProps.getProperty(getName(), "FormFontInputG", "ON");
        fFormReadOnly = fProps.getProperty(getName(), "FormReadOnly", "ON");

        fComboBoxNameMode = fProps.getProperty(getName(), "ComboBoxNameType", 0);

        // Debug mode is passed to the driver before the font and dummy-name setters below are
        // called.
        fDriver.setDebugMode(fDebugMode);

        // Font selection is enabled only when the numerical-value font property is exactly "OFF"
        // or empty. Any other value, including "off", disables it.
        if (fNumericalValueTypeFont.equals("OFF") || fNumericalValueTypeFont.equals(""))
        {
            fDriver.setFontSelect(true);
        }
        else
        {
            fDriver.setFontSelect(false);
        }

        // All 50 group name and count slots are cleared on each initPrinter. GroupDefault is not
        // reset here.
        for (int ii = 0; ii < 50; ++ii)
        {
            GroupName[ii] = "";
            GroupCount[ii] = 0;
        }

        // The Mincho and Gothic font names default to "KaMi" and "KaGo" when the properties are
        // absent. Both are passed to the driver together.
        fMinFont = fProps.getProperty(getName(), "MinFontName", "KaMi");
        fGotFont = fProps.getProperty(getName(), "GotFontName", "KaGo");
        fDummyName = fProps.getProperty(getName(), "DummyName", "_Dummy");
        // The dummy name is read from the properties and must be set on the driver before any
        // fields are drawn.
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

        // The comparison is exact and case-sensitive, so only "ON" emits the viewing defaults
        // block. It sits between the document header and the resources.
        if (fAutoRotatePaes.equals("ON"))
        {
            fDriver.output("%%BeginDefaults");
            fDriver.output("%%ViewingOrientation: /AutoRotatePaes /None");
            fDriver.output("%%EndDefaults");
        }

        // Put Device Resource
        fDriver.putResourcePS(fPDFmark);
        fDriver.putBeginSetUp();
        fDriver.pdfmarkinfodictionary();
        // Resolution, color and hopper are taken as currently held. fColor and fhopper are
        // assigned in formSetup, and fResolution in initPrinter.
        fDriver.putBeginSetUp2(fResolution, fColor, fhopper); // 解像度用写像

    } // startDocument

    /**
     * Terminate Document(and Print)
     */
    @Override
    public void endDocument()
    {
        // Hidden fields are emitted before bookmarks and catalog entries, so they exist before the
        // document-level JavaScript that is registered below.
        drawHiddenField();
        fFormName = fDriver.FullPassFieldNameChange(fFormName);
        // The first bookmark is given the whole range 1..fpageNo under the form name. One bookmark
        // per page follows. With fpageNo = 0 the loop writes no page bookmarks.
        fDriver.pdfmarkBookMark(1, fpageNo, fFormName);
        for (int ii = 1; ii <= fpageNo; ii++)
        {
            fDriver.pdfmarkBookMark(ii);
        }

        // Opening the bookmarks happens once. The flag is set back to "OFF", so a second
        // endDocument on the same instance does not emit it again.
        if (fBookMarkOpen.equals("ON"))
        {
            fDriver.pdfmarkBookMarkOpen();
            fBookMarkOpen = "OFF";
        }

        fDriver.pdfmarkCatalogDocEncoding();
        fDriver.pdfmarkCatalogDocEncoding2();
        fDriver.pdfmarkCatalogFont(CalcDATA, fCeConverter);

        // page open/close JavaScript
        if (fLastJavaScript.indexOf("<jpcofit_O_") != -1
            || fLastJavaScript.indexOf("<jpcofit_C_") != -1)
        {
            fDriver.pdfmarkPageOpenCloseJS(fLastJavaScript);
        }

        String jscr = "";
        // RegistFieldDataA and RegistFieldDataB must run first, because they fill
        // fGlobalRegistFieldDataA and fGlobalRegistFieldDataB, which are appended right after.
        RegistFieldDataA();
        RegistFieldDataB();
        jscr = jscr + fGlobalRegistFieldDataA;
        jscr = jscr + fGlobalRegistFieldDataB;
        jscr = jscr + fGlobalRegistJavaScript;
        // getGlobalJavaScript receives the script built so far, and its result is appended to that
        // same string. Reordering these appends changes what it is given.
        jscr = jscr + fDriver.getGlobalJavaScript(fCeConverter, jscr);
        jscr = jscr + fDriver.pdfmark_JavaScript_ATTRIBUTE2();
        fDriver.pdfmarkCatalogRegistration(fDriver.pdfmark_JavaScript_Global(fDriver
            .pdfmark_JavaScript_AllReset(fSavedFieldKind), jscr), fLastJavaScript);

        // putAllPage is the last step, after every catalog and JavaScript pdfmark has been
        // written.
        fDriver.putAllPage(fpageNo);

    } // endDocument

    /**
     * Reset the Printer
     */
    public void resetPrinter()
    {
        // The null check guards against resetPrinter being called before initPrinter. No reset
        // action is performed.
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
        fMinifyMode = fForm.getMainForm().getMini();

        fDuplexMode = fForm.getMainForm().getDuplexMode();
        // Note that the margin is derived from the value returned by getDuplexMode, the same call
        // used for fDuplexMode on the line above, not from a separate margin getter.
        fDuplexMargin = mmToDpi(fForm.getMainForm().getDuplexMode());

        fDirection = fForm.getMainForm().getDir();

        // カラーか単色か
        fColor = fForm.isColor();

        fnRenL = fForm.getMainForm().getRenLength();
        fnRenW = fForm.getMainForm().getRenWidth();

        // The form's tray number is mapped to a device hopper through the properties, with 0 as
        // the fallback. The raw tray ID is kept separately in fTray.
        fhopper = fProps.getTrayDevice(fForm.getMainForm().getTray(), 0);
        final int _trayID = fForm.getMainForm().getTray();
        fTray = _trayID;

        // form name
        fFormName = fForm.getFormFileName();
        // fFormPageCount takes the copy count of the main form.
        fFormPageCount = fForm.getMainForm().getCopyCnt();
        // AcroForm state is reset only when the form file name differs from the previous one.
        // Consecutive pages of the same form therefore share group, repeat and field state.
        // ffFormName starts as "", so the first form always triggers the reset unless its file
        // name is itself "".
        if (!ffFormName.equals(fFormName))
        {
            initAcroFormStatus();
            ffFormName = fFormName;
        }

        // ファイルに適合したペイントパターンを出力
        if (!fCurBoxRegisterPaint)
        {
            // The paint pattern is registered at most once per driver instance.
            // fCurBoxRegisterPaint is set here and nothing shown clears it, so later forms reuse
            // the first registration.
            if (fForm.existBoxPaintPattern())
            {
                if (!fCurBoxRegisterPaint)
                {
                    fDriver.registerPaintPattern();
                    fCurBoxRegisterPaint = true;
                }
            }
        }
        // baseKeisan runs before CalcDATA is cleared, so any calculation entries it left in
        // CalcDATA are wiped. Each form setup then starts with all 100 slots set to "". This keeps
        // stale entries from earlier forms out of the slots.
        baseKeisan(fPaperSize, fDirection, fnRenL, fnRenW);
        for (int i = 0; i < CalcDATA.length; i++)
        {
            CalcDATA[i] = "";
        }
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

        // OVER_RAY is switched on only after boxes and lines are drawn, so only the text pass sees
        // it as true. It is not switched back off, so it stays true for everything drawn after the
        // first formOut.
        OVER_RAY = true;
        drawFormTexts();

        // drawFormBoxes,etc用の後処理
        formOutEnd();

    } // formOut

    /**
     * This must run before any box, line or text is drawn. It opens the form drawing block and
     * writes the line attributes that the primitives rely on.
     */
    @Override
    protected void formOutStart()
    {
        fDriver.myFormDrawStart();
        fDriver.setLineAtt(); // Line属性の書き出し
    } // formOutStart

    /**
     * This closes the block opened in formOutStart. The two must stay paired.
     */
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
     * Box status is reset before each box pass so that state from a previous form does not carry
     * over.
     */
    @Override
    protected void drawFormBoxesStart()
    {
        // PostScript特有なので準備処理
        initBoxStatus();
    } // drawFormBoxesStart

    /**
     * There is nothing to close after boxes. Every box is drawn immediately in drawFormBox.
     */
    @Override
    protected void drawFormBoxesEnd()
    {
    } // drawFormBoxesEnd

    /**
     * Every box reaches this method, because canRegister always returns true.
     */
    @Override
    protected void drawFormBox(BoxDataAccess access)
    { // Box描画

        // Drawing is delegated to the shared primitive, so form boxes and other boxes produce the
        // same output.
        drawPrimitiveBox(access);

    } // drawFormBox

    /**
     * Always true, so no line is skipped at registration.
     */
    @Override
    protected boolean canRegister(LineDataAccess lda)
    {
        // 常に登録を試みる。
        return true;
    } // canRegister

    /**
     * Line status is reset before each line pass, mirroring the box pass.
     */
    @Override
    protected void drawFormLinesStart()
    {
        // PostScript特有なので準備処理
        initLineStatus();
    } // drawFormLinesStart

    /**
     * Nothing is buffered during the line pass, so there is nothing to flush.
     */
    @Override
    protected void drawFormLinesEnd()
    {
    } // drawFormLinesEnd

    /**
     * Each line is drawn directly through the shared primitive.
     */
    @Override
    protected void drawFormLine(LineDataAccess access)
    { // Line描画
        // The line attributes written in formOutStart are already in effect here.
        drawPrimitiveLine(access);
    } // drawFormLine

    /**
     * Always true, so every text item is drawn.
     */
    @Override
    protected boolean canRegister(TextDataAccess tda)
    {
        // 常に登録を試みる。
        return true;
    } // canRegister

    /**
     * Text status is reset before the text pass. This pass runs with OVER_RAY already true.
     */
    @Override
    protected void drawFormTextsStart()
    {
        // PostScript特有なので準備処理
        initTextStatus();
    } // drawFormTextsStart

    /**
     * Nothing is buffered during the text pass, so there is nothing to flush.
     */
    @Override
    protected void drawFormTextsEnd()
    {
    } // drawFormTextsEnd

    /**
     * Each text item is drawn directly through the shared primitive.
     */
    @Override
    protected void drawFormText(TextDataAccess access)
    { // Text描画

        // Drawing goes through the same primitive used for text outside the form.
        drawPrimitiveText(access);

    } // drawFormText

}
