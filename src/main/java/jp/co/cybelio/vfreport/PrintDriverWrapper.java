package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jp.co.cybelio.calculate.Calculate;
import jp.co.cybelio.calculate.FieldOperand;
import jp.co.cybelio.calculate.NumberOperand;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.calculate.Operation;
import jp.co.cybelio.calculate.StringOperand;
import jp.co.cybelio.calculate.Summary;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.formula.FormulaDef;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.io.CharacterEncoding;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.query.SqlDriver;
import jp.co.cybelio.query.SqlDriverMessage;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.util.UnicodeConverter;

/**
 * Implements SqlDriverMessage so that a SqlDriver can send its debug messages back through this
 * object; setSqlDriver registers it as the driver's message output.
 */
public abstract class PrintDriverWrapper implements SqlDriverMessage {

    /**
     * バージョン情報表示用
     */
    public static final String cvsid = "$Revision: 8.22 $";

    /*-------------------------------------------------------------------*/

    /**
     * 互換動作フラグ(BIT単位指定)
     */
    protected static final int RW_FORCE_PAGE_OUTPUT = (0x01 << 0);
    /**
     * Each flag is one bit of the compatible mask, which comes from ReportWriter.Compatible or
     * from the CFLG command. isCompatible tests a bit with AND, so flags combine: a mask of 0x06
     * turns on both this flag and RW_OLD_VROUTPUTQUERY. Bit 10 has no constant here.
     */
    protected static final int RW_OLD_GROUP_HEADER = (0x01 << 1);
    protected static final int RW_OLD_VROUTPUTQUERY = (0x01 << 2);
    protected static final int RW_OLD_ALINK_SUPPRESS = (0x01 << 3);
    protected static final int VF_OLD_VRENDPAGE = (0x01 << 4);
    protected static final int RW_OLD_BASIC_FORM = (0x01 << 5);
    protected static final int RW_OLD_REPEAT_FORM = (0x01 << 6);
    protected static final int RW_OLD_LINK_MODE = (0x01 << 7);
    protected static final int RW_OLD_TOTAL_MODE = (0x01 << 8);
    protected static final int RW_OLD_NOPRNT_FIRSTP = (0x01 << 9);
    protected static final int RW_OLD_HEADER_RESET = (0x01 << 11);
    protected static final int RW_OLD_HEADER_FORCEOUT = (0x01 << 12);

    /*-------------------------------------------------------------------*/

    /**
     * 抑制条件動作フラグ(BIT単位指定)
     */
    protected static final int SUPPRESS_SPECIAL_RECORD = (0x01 << 0);
    /**
     * Bit values for suppressMode, which is loaded from ReportWriter.SuppressMode and replaced by
     * the SPRES command.
     */
    protected static final int SUPPRESS_CONTINUE_RECORD = (0x01 << 1);
    protected static final int SUPPRESS_CONTINUE_PAGE = (0x01 << 2);
    protected static final int SUPPRESS_CONTINUE_TOTAL = (0x01 << 3);
    protected static final int SUPPRESS_CONTINUE_HEADER = (0x01 << 4);

    /*-------------------------------------------------------------------*/

    protected Vrw0 main;
    /**
     * Every Vr* call not handled locally goes to this object, and its prop field is the property
     * set that getDriverProperties returns and that readRuntimeProperties reads from.
     */
    protected VR32MAIN driver;

    /**
     * The constructor puts in a placeholder with an empty name and no form tree; VrSetForm
     * replaces it with one built from the driver's loaded form tree, and only then do field
     * lookups find anything.
     */
    private FormObject form;
    /**
     * Keys are upper-cased file names and values are alias names; setAliasName edits the table,
     * getAliasName reads it, and cleanup clears it.
     */
    private Hashtable alias;
    private SearchPath searchPath;
    private FileProperties sysProps;
    /**
     * Bit mask of the RW_* and VF_* flags above, checked through isCompatible.
     */
    private int compatible = 0;
    /**
     * True when the calculation mode is on; set from the Fclib.UseMPL property or by VrSetCalcMode
     * and the CALC command.
     */
    private boolean decimalMode = false;
    private boolean debugMode = false;

    // パラメータ化された属性・・・開始ﾏｰｶ
    String attributeStartMarker = "";
    // パラメータ化された属性・・・終了ﾏｰｶ
    String attributeEndMarker = "";

    /**
     * Each entry is a one-letter flag, C, N or P, followed by the decoded delimiter text;
     * readRuntimeProperties builds the array from LinkField.Delimiter.
     */
    private String[] linkDelimiters = new String[0];
    /**
     * Comma-separated list of encodings that getDefaultEncodingName accepts; Support.Encodings can
     * replace it. Its first entry is the fallback when the platform file encoding is not in the
     * list.
     */
    private String SUPPORT_ENCODINGS = "SJIS,MS932,Cp942,Cp942C,Cp943,Cp943C,UTF-16";

    private String encoding = "";
    private String formBreakCommand = "";
    private String formBreakCommand2 = "";
    private boolean formBreakCommand2Fmt = true;
    private int cutRightSpaceChar = 1;
    /**
     * Text shown for a null numeric value, from ReportWriter.NullNumberStr.
     */
    private String nullNumberStr = "0";
    /**
     * Text shown for a null string value, from ReportWriter.NullStringStr.
     */
    private String nullStringStr = "";
    private int breakHeaderMode = 0;
    private int linkFormMode = 1;
    /**
     * List of negative error codes that CheckError turns into 0, ended by a 0 entry; it stays null
     * until readRuntimeProperties runs.
     */
    private int[] nIgnoreErrors = null;
    private int suppressMode = 0;
    private int linkFieldRefMode = 1;
    private int linkFieldMode = 0;
    private int formOutputMode = 0;
    private int pageHeaderMode = 1;
    private int stringSortMode = 1;
    private int grandTotalMode = 0;
    private int cutBarcodeSpaceChar = 1;
    private int cutBarcodeDataLength = 1;
    private int cutFieldDataLength = 1;

    /**
     * pageBase and pageUnit give the PAGE() value as pageCount * pageUnit + pageBase; after
     * VrSetPageCount(10, 2) with pageCount 3 the result is 3 * 2 + 10 = 16.
     */
    private int pageBase = 1;
    private int pageUnit = 1;
    /**
     * Set only through setTotalPageCount and read by the _TOTAL_PAGE_COUNT system variable.
     */
    private int pageTotal = 0;
    /**
     * Goes up on every page and subpage output, goes back only when a page end fails, and is reset
     * to 0 by VrInit.
     */
    private int pageSerial = 0;
    /**
     * Goes up on full pages and on subpages, is rolled back when a page end fails, and is reset by
     * VrInit.
     */
    private int pageCount = 0;
    /**
     * Goes up only on full pages, so it counts pages without their subpages.
     */
    private int pageGroup = 0;
    /**
     * Subpage index within the current page: doEndPage raises it on each subpage end and sets it
     * to 0 on a full page end.
     */
    private int subPageNo = 0;
    /**
     * Set from doEndPage's newpage argument for the length of one page end, which makes
     * isLastSubPage return true while a full page is being output.
     */
    private boolean endOfPage = false;
    protected boolean endOfGroup = false;
    private boolean totalPageMode = false;
    private boolean serialPageMode = false;

    // Exception格納用
    private Throwable exception = new Throwable();

    // カレントSubformを格納（逐次モード用）
    private SubFormObject cSubForm = null;

    // カレントRecordを格納（逐次モード用）
    private RecordObject cRecord = null;

    // 印刷属性の格納
    private FileProperties cprops = new FileProperties();

    // モード
    private int cMode = 1;

    // カレント行ｲﾝﾃﾞｯｸｽ
    private int cIndex = 0;

    // カレントフィールドを格納
    private FieldObject cField = null;

    /**
     * True only while VrSeqOut's own VrsOut or VrsOutn call runs; the try/finally there clears it
     * even when the call throws.
     */
    private boolean fSeqOut = false;
    /**
     * True only during VrSeqAttr's attribute call, cleared in a finally block.
     */
    private boolean fSeqAttr = false;

    /**
     * Forced page output flag, changed by the FOUT command and read again from ReportWriter.FOUT
     * in sysProps by VrSetForm; isForceOut may override it according to formOutputMode.
     */
    private boolean forceOut = false;

    // データ中の属性マーカーを解析するか否か
    private boolean dataAttr = true;

    /**
     * Scratch list shared by InternalVrsOut and cutAttr; each clears it before use, so its
     * contents are valid only until the next call of either.
     */
    protected ArrayList _attrs = new ArrayList();

    // SubFormが存在するか否か
    protected boolean existsSubform;

    // 帳票出力開始
    protected boolean startOfPage;

    // フォームリンクしているか否かを判断
    private boolean linkForm;

    /**
     * Table of $NAME$ variables keyed by upper-cased name; VrInit and VrQuit clear it, and the
     * same table is handed to the XML attribute manager.
     */
    private Hashtable variables;
    private SqlDriver sqlDriver = null;

    /**
     * Form module printed once after the next full page; setBannerInfo sets it and doEndPage
     * clears it.
     */
    private String bannerForm = null;
    /**
     * The value -23 means no error state has been set: getDriverError maps it to 0, VrInit, VrQuit
     * and VrSetPrinter reset to it, and VrSetForm sets 0. A negative value stops VrSeqOut,
     * plain-text VrComout and doEndPage before they output anything.
     */
    private int globalError = -23;
    private boolean outputFailed = false;
    /**
     * True only while pageOutput runs for a subpage end, because VrEndSubPage passes overflow as
     * true; doSummary reads it when fetching shared summaries.
     */
    private boolean pageOverflow = false;

    // Bookmark
    private String bookmarkCommand = "";
    /**
     * When true, setBookmarkInfo refuses a bookmark whose higher-order fields at the same level
     * have no title yet.
     */
    private boolean bookmarkSeqCheck = false;
    /**
     * Fields with a bookmark order, sorted by that order in initBookmark. bookmarkTitles[i] holds
     * the title last sent for bookmarkFields[i], and null means it must be sent again.
     */
    private FieldObject[] bookmarkFields = new FieldObject[0];
    private String[] bookmarkTitles = new String[0];

    /**
     * Changed by the ALNK command; doEndPage uses it to choose how headers are reset.
     */
    private int autoLinkMode = 0;

    /**
     * Field names for the FormBreakCommand2 output; the table is filled outside this class through
     * getFormBreakFields.
     */
    private Hashtable formBreakFields = new Hashtable();
    /**
     * Per field, a String[2] of the new value at [0] and the old value at [1], which doEndPage
     * reads when it formats FormBreakCommand2.
     */
    private Hashtable formBreakValues = new Hashtable();
    /**
     * Created on the first setFormBreakMaskValues call and discarded after outputBreakMaskValues
     * has sent it.
     */
    private Hashtable formBreakMaskValues;

    /**
     * Index into main.getFormSubPageInfo() for the current page; doEndPage raises it on each full
     * page when that vector exists.
     */
    private int formSubPageCount = 0;
    /**
     * Rebuilt by every successful VrSetForm; an empty field name given to findFieldObject or
     * VrGetAttribute resolves to it.
     */
    protected XmlAttributeManager attrManager = null;

    /**
     * Nonzero enables the total detail count reported through $TOTAL_DETAIL_COUNT$; set from
     * ReportWriter.DetailCountMode or setDetailCountMode.
     */
    private int detailCountMode;
    private int detailCount;

    /**
     * Length of the last spool file handled by outputSpoolStream, reported through the SpoolSize
     * attribute; reset by VrInit, VrSetSpoolFileName2 and VrGetSpoolFileName.
     */
    private long spoolSize;

    protected boolean metaMode;

    /**
     * Nonzero makes InternalVrsOut use the global attribute markers for all fields instead of each
     * field's own markers.
     */
    protected int fAttrWithData;

    protected boolean keepHeaderProcess;

    private static final String FCLIB = "Fclib";
    private static final String USEMPL = "UseMPL";

    /**
     * Built once by getFixedFields and reused on later calls.
     */
    private FieldObject[] fixedFields = null;

    /**
     * Prefixes recognised in VrGetAttribute's attr argument; "$EXECUTE(A+1)" gives the expression
     * text "A+1", because the prefix and the closing EXPRESSION_END are cut off.
     */
    public static final String EXPRESSION_EXECUTE = "$EXECUTE(";
    public static final String EXPRESSION_CANONICAL = "$CANONICAL(";
    public static final String EXPRESSION_ANALYZE = "$ANALYZE(";
    public static final String EXPRESSION_END = ")";

    protected static final String TYPE_STRING = "string";
    protected static final String TYPE_NUMBER = "number";
    /**
     * Because externalMethodData checks the expected type with indexOf on this list, MIN and MAX
     * resolve for both "string" and "number".
     */
    protected static final String TYPE_STRNUM = TYPE_STRING + "," + TYPE_NUMBER;

    /*-----------------------------------------------------------*/
    /* get Summary Methods.... Calculator Methods... */
    /*-----------------------------------------------------------*/

    protected static final int MTYPE_NONE = 0x00;
    /**
     * Bit flags for summary ranges; getSummaryNames selects calcMethods rows whose range ANDed
     * with the requested flag is nonzero.
     */
    protected static final int MTYPE_PAGENO = 0x01;
    protected static final int MTYPE_GROUP = 0x01 << 1;
    protected static final int MTYPE_CGROUP = 0x01 << 2;
    protected static final int MTYPE_ACCUM = 0x01 << 3;
    protected static final int MTYPE_PAGE = 0x01 << 4;
    protected static final int MTYPE_GRAND = 0x01 << 5;
    protected static final int MTYPE_ARRAY = 0x01 << 6;

    /**
     * Each id equals its row index in calcSysVars, and getCorrectExternalFieldData relies on this
     * when it passes SYSVAR_SERIAL_PAGE_COUNT to getSysVarName.
     */
    protected static final int SYSVAR_PAGE_CNT = 0;
    protected static final int SYSVAR_PREV_P = 1;
    protected static final int SYSVAR_NEXT_P = 2;
    protected static final int SYSVAR_PAGE_COUNT = 3;
    protected static final int SYSVAR_PAGE_COUNT2 = 4;
    protected static final int SYSVAR_PAGE_GROUP_COUNT = 5;
    protected static final int SYSVAR_TOTAL_PAGE_COUNT = 6;
    protected static final int SYSVAR_SERIAL_PAGE_COUNT = 7;
    protected static final int SYSVAR_TOTAL_PAGE_CNT = 8;

    /**
     * Each row is {name, {id, range}, return type}; every system variable has the MTYPE_PAGENO
     * range and a numeric type.
     */
    protected static final Object[][] calcSysVars = { { "_PAGE_CNT", new int[] { SYSVAR_PAGE_CNT, MTYPE_PAGENO },
            TYPE_NUMBER }, { "_PREV_P", new int[] { SYSVAR_PREV_P, MTYPE_PAGENO }, TYPE_NUMBER }, { "_NEXT_P",
            new int[] { SYSVAR_NEXT_P, MTYPE_PAGENO }, TYPE_NUMBER },
            { "_PAGE_COUNT", new int[] { SYSVAR_PAGE_COUNT, MTYPE_PAGENO }, TYPE_NUMBER },
            { "_PAGE_COUNT2", new int[] { SYSVAR_PAGE_COUNT2, MTYPE_PAGENO }, TYPE_NUMBER },
            { "_PAGE_GROUP_COUNT", new int[] { SYSVAR_PAGE_GROUP_COUNT, MTYPE_PAGENO }, TYPE_NUMBER },
            { "_TOTAL_PAGE_COUNT", new int[] { SYSVAR_TOTAL_PAGE_COUNT, MTYPE_PAGENO }, TYPE_NUMBER },
            { "_SERIAL_PAGE_COUNT", new int[] { SYSVAR_SERIAL_PAGE_COUNT, MTYPE_PAGENO }, TYPE_NUMBER },
            { "_TOTAL_PAGE_CNT", new int[] { SYSVAR_TOTAL_PAGE_CNT, MTYPE_PAGENO }, TYPE_NUMBER } };

    /**
     * Each id equals its row index in calcMethods. doSummary moves between ranges by adding to or
     * subtracting from the index (+1, -3, +2), so the table's row order must not change.
     */
    protected static final int METHOD_PAGE = 0;
    protected static final int METHOD_COUNT = 1;
    protected static final int METHOD_CCOUNT = 2;
    protected static final int METHOD_RCOUNT = 3;
    protected static final int METHOD_PCOUNT = 4;
    protected static final int METHOD_GCOUNT = 5;
    protected static final int METHOD_ACOUNT = 6;
    protected static final int METHOD_SUM = 7;
    protected static final int METHOD_CSUM = 8;
    protected static final int METHOD_RSUM = 9;
    protected static final int METHOD_PSUM = 10;
    protected static final int METHOD_GSUM = 11;
    protected static final int METHOD_ASUM = 12;
    protected static final int METHOD_AVG = 13;
    protected static final int METHOD_CAVG = 14;
    protected static final int METHOD_RAVG = 15;
    protected static final int METHOD_PAVG = 16;
    protected static final int METHOD_GAVG = 17;
    protected static final int METHOD_AAVG = 18;
    protected static final int METHOD_MIN = 19;
    protected static final int METHOD_CMIN = 20;
    protected static final int METHOD_RMIN = 21;
    protected static final int METHOD_PMIN = 22;
    protected static final int METHOD_GMIN = 23;
    protected static final int METHOD_AMIN = 24;
    protected static final int METHOD_MAX = 25;
    protected static final int METHOD_CMAX = 26;
    protected static final int METHOD_RMAX = 27;
    protected static final int METHOD_PMAX = 28;
    protected static final int METHOD_GMAX = 29;
    protected static final int METHOD_AMAX = 30;
    protected static final int METHOD_RANK = 31;
    protected static final int METHOD_CRANK = 32;
    protected static final int METHOD_RRANK = 33;
    protected static final int METHOD_PRANK = 34;
    protected static final int METHOD_GRANK = 35;
    protected static final int METHOD_ARANK = 36;

    // { 名前, { メソッドID, 集計範囲, 集計種別(0:COUNT,1:SUM,2:AVG,3:MIN,4:MAX,5:RANK) }, 戻り値型 }
    protected static final Object[][] calcMethods = {
            { "PAGE", new int[] { METHOD_PAGE, MTYPE_PAGENO, -1 }, TYPE_STRING },
            { "COUNT", new int[] { METHOD_COUNT, MTYPE_GROUP, 0 }, TYPE_NUMBER },
            { "CCOUNT", new int[] { METHOD_CCOUNT, MTYPE_CGROUP, 0 }, TYPE_NUMBER },
            { "RCOUNT", new int[] { METHOD_RCOUNT, MTYPE_ACCUM, 0 }, TYPE_NUMBER },
            { "PCOUNT", new int[] { METHOD_PCOUNT, MTYPE_PAGE, 0 }, TYPE_NUMBER },
            { "GCOUNT", new int[] { METHOD_GCOUNT, MTYPE_GRAND, 0 }, TYPE_NUMBER },
            { "ACOUNT", new int[] { METHOD_ACOUNT, MTYPE_ARRAY, 0 }, TYPE_NUMBER },
            { "SUM", new int[] { METHOD_SUM, MTYPE_GROUP, 1 }, TYPE_NUMBER },
            { "CSUM", new int[] { METHOD_CSUM, MTYPE_CGROUP, 1 }, TYPE_NUMBER },
            { "RSUM", new int[] { METHOD_RSUM, MTYPE_ACCUM, 1 }, TYPE_NUMBER },
            { "PSUM", new int[] { METHOD_PSUM, MTYPE_PAGE, 1 }, TYPE_NUMBER },
            { "GSUM", new int[] { METHOD_GSUM, MTYPE_GRAND, 1 }, TYPE_NUMBER },
            { "ASUM", new int[] { METHOD_ASUM, MTYPE_ARRAY, 1 }, TYPE_NUMBER },
            { "AVG", new int[] { METHOD_AVG, MTYPE_GROUP, 2 }, TYPE_NUMBER },
            { "CAVG", new int[] { METHOD_CAVG, MTYPE_CGROUP, 2 }, TYPE_NUMBER },
            { "RAVG", new int[] { METHOD_RAVG, MTYPE_ACCUM, 2 }, TYPE_NUMBER },
            { "PAVG", new int[] { METHOD_PAVG, MTYPE_PAGE, 2 }, TYPE_NUMBER },
            { "GAVG", new int[] { METHOD_GAVG, MTYPE_GRAND, 2 }, TYPE_NUMBER },
            { "AAVG", new int[] { METHOD_AAVG, MTYPE_ARRAY, 2 }, TYPE_NUMBER },
            { "MIN", new int[] { METHOD_MIN, MTYPE_GROUP, 3 }, TYPE_STRNUM },
            { "CMIN", new int[] { METHOD_CMIN, MTYPE_CGROUP, 3 }, TYPE_STRNUM },
            { "RMIN", new int[] { METHOD_RMIN, MTYPE_ACCUM, 3 }, TYPE_STRNUM },
            { "PMIN", new int[] { METHOD_PMIN, MTYPE_PAGE, 3 }, TYPE_STRNUM },
            { "GMIN", new int[] { METHOD_GMIN, MTYPE_GRAND, 3 }, TYPE_STRNUM },
            { "AMIN", new int[] { METHOD_AMIN, MTYPE_ARRAY, 3 }, TYPE_STRNUM },
            { "MAX", new int[] { METHOD_MAX, MTYPE_GROUP, 4 }, TYPE_STRNUM },
            { "CMAX", new int[] { METHOD_CMAX, MTYPE_CGROUP, 4 }, TYPE_STRNUM },
            { "RMAX", new int[] { METHOD_RMAX, MTYPE_ACCUM, 4 }, TYPE_STRNUM },
            { "PMAX", new int[] { METHOD_PMAX, MTYPE_PAGE, 4 }, TYPE_STRNUM },
            { "GMAX", new int[] { METHOD_GMAX, MTYPE_GRAND, 4 }, TYPE_STRNUM },
            { "AMAX", new int[] { METHOD_AMAX, MTYPE_ARRAY, 4 }, TYPE_STRNUM },
            { "RANK", new int[] { METHOD_RANK, MTYPE_GROUP, 5 }, TYPE_NUMBER },
            { "CRANK", new int[] { METHOD_CRANK, MTYPE_CGROUP, 5 }, TYPE_NUMBER },
            { "RRANK", new int[] { METHOD_RRANK, MTYPE_ACCUM, 5 }, TYPE_NUMBER },
            { "PRANK", new int[] { METHOD_PRANK, MTYPE_PAGE, 5 }, TYPE_NUMBER },
            { "GRANK", new int[] { METHOD_GRANK, MTYPE_GRAND, 5 }, TYPE_NUMBER },
            { "ARANK", new int[] { METHOD_ARANK, MTYPE_ARRAY, 5 }, TYPE_NUMBER } };

    /**
     * Built when the class loads; calcMethods is declared above, so it is already set up when
     * these run. With no suffix the accumulation list is RCOUNT, RSUM, RAVG, RMIN, RMAX and RRANK.
     */
    protected static final String[] accumSummaryNames = getSummaryNames(MTYPE_ACCUM, null);
    protected static final String[] pageSummaryNames = getSummaryNames(MTYPE_PAGE, null);
    protected static final String[] grandSummaryNames = getSummaryNames(MTYPE_GRAND, null);

    /**
     * The *4formula fields are a copy of the page counters that setCorrectExternalFieldData takes
     * at the start of doEndPage, before any counter changes, so getCorrectExternalFieldData sees
     * the values of the page being output.
     */
    private int subPageNo4formula;
    private int pageCount4formula;
    private int pageGroup4formula;
    private int pageSerial4formula;
    private boolean endOfPage4formula;
    private int formSubPageCount4formula = 0;

    /**
     * Text of the last detail number sent to the driver by output.
     */
    private String detailCountStr;

    /**
     * driver and sysProps must be set before readRuntimeProperties, because it reads the driver's
     * property set and sysProps; form gets a placeholder so calls made before VrSetForm have an
     * object to use.
     */
    public PrintDriverWrapper(Vrw0 main, VR32MAIN driver, FileProperties sysProps, Hashtable variables) {
        this.main = main;
        this.driver = driver;
        this.sysProps = sysProps;
        this.variables = variables;
        readRuntimeProperties();
        form = new FormObject(this, "", null);
        alias = new Hashtable();

        metaMode = driver.isMetaMode();
    }

    /**
     * Registers this object with the driver as its data controller only when a front end is
     * present; VrSetForm registers it again after each successful load.
     */
    public void setDataController() {
        if (main != null) {
            driver.setDataController(this);
        }
    }

    /**
     * Loads every ReportWriter, LinkField, SearchPath and Debug setting from the driver properties
     * into fields, with each field's current value as the default, so an unset key keeps the
     * initial value above.
     */
    private void readRuntimeProperties() {
        FileProperties driverProps = getDriverProperties();

        // Read first, because getDefaultEncodingName below depends on the supported list.
        SUPPORT_ENCODINGS = driverProps.getProperty("Support", "Encodings", SUPPORT_ENCODINGS);

        try {
            // Normalises the property file's own encoding name; any failure leaves it unchanged.
            driverProps.setCharacterEncoding(getDefaultEncodingName(driverProps.getCharacterEncoding()));
        } catch (Throwable e) {

        }

        String defaultEnc = getDefaultEncodingName();
        // Uses Current.Encoding from sysProps if present, otherwise the default;
        // setCurrentEncoding writes the value back to both property sets.
        setCurrentEncoding(sysProps.getProperty("Current.Encoding", defaultEnc));
        debugMode = driverProps.getProperty("Debug", "Debug", this.debugMode ? "ON" : "OFF").equalsIgnoreCase("ON");
        setDecimalMode();
        linkFieldMode = driverProps.getProperty("ReportWriter", "LinkFieldMode", this.linkFieldMode);
        linkFieldRefMode = driverProps.getProperty("ReportWriter", "LinkFieldRefMode", this.linkFieldRefMode);
        linkFormMode = driverProps.getProperty("ReportWriter", "LinkFormMode", this.linkFormMode);
        breakHeaderMode = driverProps.getProperty("ReportWriter", "BreakHeaderOutputMode", this.breakHeaderMode);
        nullNumberStr = driverProps.getProperty("ReportWriter", "NullNumberStr", this.nullNumberStr);
        nullStringStr = driverProps.getProperty("ReportWriter", "NullStringStr", this.nullStringStr);
        cutRightSpaceChar = driverProps.getProperty("ReportWriter", "CutRightSpaceChar", this.cutRightSpaceChar);
        formBreakCommand = driverProps.getProperty("ReportWriter", "FormBreakCommand", this.formBreakCommand);
        formBreakCommand2 = driverProps.getProperty("ReportWriter", "FormBreakCommand2", this.formBreakCommand2);
        this.suppressMode = driverProps.getProperty("ReportWriter", "SuppressMode", this.suppressMode);
        bookmarkCommand = driverProps.getProperty("ReportWriter", "BookmarkCommand", this.bookmarkCommand);
        bookmarkSeqCheck = driverProps.getProperty("ReportWriter", "BookmarkSeqCheck", this.bookmarkSeqCheck);
        this.autoLinkMode = driverProps.getProperty("ReportWriter", "AutoLinkMode", this.autoLinkMode);
        this.formOutputMode = driverProps.getProperty("ReportWriter", "FormOutputMode", this.formOutputMode);
        this.stringSortMode = driverProps.getProperty("ReportWriter", "StringSortMode", this.stringSortMode);
        this.pageHeaderMode = driverProps.getProperty("ReportWriter", "PageHeaderOutputMode", this.pageHeaderMode);
        this.grandTotalMode = driverProps.getProperty("ReportWriter", "GrandTotalOutputMode", this.grandTotalMode);
        this.cutBarcodeSpaceChar = driverProps.getProperty("ReportWriter", "CutBarcodeSpaceChar",
                this.cutBarcodeSpaceChar);
        this.cutBarcodeDataLength = driverProps.getProperty("ReportWriter", "CutBarcodeDataLength",
                this.cutBarcodeDataLength);
        this.cutFieldDataLength = driverProps.getProperty("ReportWriter", "CutFieldDataLength",
                this.cutFieldDataLength);
        this.compatible = driverProps.getProperty("ReportWriter", "Compatible", this.compatible);

        // パラメータ化された属性のマーカー
        String val = driverProps.getProperty("ReportWriter", "AttributeMarker", "").trim();
        // AttributeMarker holds the start and end markers split at the first space, so "<< >>"
        // gives "<<" and ">>". A value without an inner space gives only a start marker, and
        // parseDataAndAttr then treats everything after it as attribute text.
        int idx = val.indexOf(' ');
        if (idx > 0) {
            attributeStartMarker = val.substring(0, idx);
            attributeEndMarker = val.substring(idx + 1).trim();
        } else {
            attributeStartMarker = val.substring(0);
            attributeEndMarker = "";
        }

        // 無視するエラーコード(0で終端)
        String[] errors = driverProps.getProperty("ReportWriter", "IgnoreErrors", new String[0], ",");
        // One slot longer than the list, so the array always ends in a 0. For "-10, 5, x" only -10
        // is kept, 5 is dropped as not negative, and x is logged if parsing throws, giving {-10,
        // 0, 0, 0}.
        nIgnoreErrors = new int[errors.length + 1];
        int cnt = 0;

        for (int i = 0; i < errors.length; i++) {
            try {
                int err = NumberString.toInt(errors[i]);
                if (err < 0) {
                    nIgnoreErrors[cnt++] = err;
                }
            } catch (Exception ex) {
                System.out.println("Invalid Property Value, \"ReportWriter.IgnoreErrors\" = \"" + errors[i] + "\"");
            }
        }
        nIgnoreErrors[cnt] = 0;

        fAttrWithData = driverProps.getProperty("ReportWriter", "AttributeWithData", fAttrWithData);

        // リンクフィールドのデリミタ文字列を生成
        String[] delims = new String[0];
        // Setting LinkField.Delimiter.Use to OFF leaves the delimiter list empty.
        if (!driverProps.getProperty("LinkField", "Delimiter.Use", "").equalsIgnoreCase("OFF")) {
            delims = driverProps.getProperty("LinkField", "Delimiter", new String[0], ",");
        }

        ByteArrayOutputStream binbuf = new ByteArrayOutputStream();
        ArrayList delimlist = new ArrayList();
        String flag, delim;

        // Each delimiter is hexadecimal byte text. A leading '/' gives flag N and a trailing '/'
        // gives flag P, otherwise C. "/0D0A" becomes flag N with the bytes 0x0D 0x0A, and a last
        // odd digit is read alone, so "ABC" gives 0xAB and 0x0C.
        for (int i = 0; i < delims.length; i++) {
            binbuf.reset();
            delim = delims[i].trim();
            flag = "C";
            if (delim.startsWith("/")) {
                flag = "N";
                delim = delim.length() > 1 ? delim.substring(1) : "";
            } else if (delim.endsWith("/")) {
                flag = "P";
                delim = delim.length() > 1 ? delim.substring(0, delim.length() - 1) : "";
            }

            for (int ptr = 0; ptr < delim.length(); ptr += 2) {
                binbuf.write(NumberString.toInt(delim.substring(ptr, ptr + Math.min(delim.length() - ptr, 2)), 16));
            }

            // The decoding encoding is LinkField.Delimiter.Encoding if set, otherwise the property
            // file's encoding, which is replaced by the current encoding when neither of the two
            // is a Unicode encoding.
            if (binbuf.size() > 0) {
                try {
                    String define = driverProps.getProperty("LinkField", "Delimiter.Encoding", null);
                    if (define == null) {
                        // delimiters not encoded.
                        define = driverProps.getCharacterEncoding();
                        if (!CharacterEncoding.isUnicodeEncoding(define)
                                && !CharacterEncoding.isUnicodeEncoding(encoding)) {
                            define = encoding;
                        }
                    }

                    // When the delimiter bytes are Unicode but the current encoding is not, the
                    // text is encoded with Delimiter.Charset and its bytes read back in the
                    // current encoding. The default charset is MS932 when the locale's country
                    // code equals "ja", otherwise the current encoding, in which case the text is
                    // used as decoded.
                    if (define != encoding && CharacterEncoding.isUnicodeEncoding(define)
                            && !CharacterEncoding.isUnicodeEncoding(encoding)) {
                        String def = "ja".equals(main.getCurrentLocale().getCountry()) ? "MS932" : encoding;
                        String toenc = driverProps.getProperty("LinkField", "Delimiter.Charset", def);
                        if (encoding.equals(toenc)) {
                            delimlist.add(flag + binbuf.toString(define));
                        } else {
                            delimlist
                                    .add(flag + new String(binbuf.toString(define).getBytes(toenc), encoding));
                        }
                    } else {
                        delimlist.add(flag + binbuf.toString(define));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        linkDelimiters = new String[delimlist.size()];
        delimlist.toArray(linkDelimiters);

        // SearchPathオブジェクトの生成
        searchPath = new SearchPath(driverProps.getProperty("SearchPath", "Used", "").equalsIgnoreCase(
                Boolean.TRUE.toString()), driverProps.getProperty("SearchPath", "Path", ""), driverProps.getProperty(
                "SearchPath", "ParseMS", true));

        // The mode is read here; the count itself is kept in detailCount.
        detailCountMode = driverProps.getProperty("ReportWriter", "DetailCountMode", 0);
    }

    /**
     * Non-negative codes pass through. A negative code becomes 0 if it appears in nIgnoreErrors
     * before the ending 0. With IgnoreErrors "-10", CheckError(-10) is 0 and CheckError(-11) stays
     * -11.
     */
    public int CheckError(int errcode) {
        if (errcode < 0) {
            for (int i = 0; i < nIgnoreErrors.length; i++) {
                if (nIgnoreErrors[i] == 0) {
                    break;
                }
                if (nIgnoreErrors[i] == errcode) {
                    return 0;
                }
            }
            return errcode;
        }
        return errcode;
    }

    public int getStringSortMode() {
        return stringSortMode;
    }

    /*
     * プロパティを現在のエンコーディングに合わせて変換する
     */
    private void correctCurrentEncoding(Properties prop) {
        // Rewrites prop with the Unicode.Convert.<encoding> table of the driver's present
        // encoding. VrInit calls it before setCurrentEncoding so the conversion uses the old
        // encoding; any failure is ignored.
        try {
            FileProperties driverProps = getDriverProperties(); // 現状の設定( Old Encoding )
            new UnicodeConverter(driverProps.getProperty("Unicode.Convert." + driverProps.getCharacterEncoding(), ""), driverProps.getCharacterEncoding()).convertProperties(prop);
        } catch (Throwable e) {
        }
    }

    /*
     * エンコーディング設定
     */
    private void setCurrentEncoding(String enc) {
        // The encoding field changes only if every step before it completes; if one throws, the
        // error is swallowed and the field keeps its old value.
        try {
            FileProperties driverProps = getDriverProperties();
            sysProps.put("Current.Encoding", enc);
            driverProps.put("Current.Encoding", enc);
            driverProps.changeCharacterEncoding(enc);
            encoding = enc;
        } catch (Throwable e) {
        }
    }

    /**
     * カレントエンコーディング名を返す
     * @return 実行初期化時に指定されたエンコーディング
     */
    public String getCurrentEncodingName() {
        return encoding;
    }

    /**
     * デフォルトエンコーディング名を返す
     * @return デフォルトエンコーディング
     */
    public String getDefaultEncodingName() {
        return getDefaultEncodingName(null);
    }

    /**
     * A given name is accepted when it appears anywhere in the supported list, ignoring case, and
     * is canonicalised. Otherwise the platform file encoding is used if it is listed as a whole
     * entry, or else the list's first entry. With the default list and a platform encoding not in
     * it, the result is the canonical form of "SJIS".
     */
    public String getDefaultEncodingName(String enc) {
        if (enc != null && enc.length() > 0 && SUPPORT_ENCODINGS.toUpperCase().indexOf(enc.toUpperCase()) >= 0) {
            try {
                return CharacterEncoding.getCanonicalEncodingName(enc);
            } catch (UnsupportedEncodingException e) {
            }// ignore
        }
        String def = Constants.FILE_ENCODING;
        if (("," + SUPPORT_ENCODINGS + ",").toUpperCase().indexOf(("," + def + ",").toUpperCase()) < 0) {
            int idx = SUPPORT_ENCODINGS.indexOf(',');
            def = idx >= 0 ? SUPPORT_ENCODINGS.substring(0, idx) : SUPPORT_ENCODINGS;
        }
        String result = null;
        try {
            result = CharacterEncoding.getCanonicalEncodingName(def);
        } catch (UnsupportedEncodingException e) {
            result = Constants.FILE_ENCODING;
        }
        return result;
    }

    /**
     * 演算モードを設定する
     */
    private void setDecimalMode() {
        // Fclib.UseMPL in sysProps takes priority; only when it is empty is the driver property
        // consulted, and "True" in any case turns the mode on.
        String set = sysProps.getProperty(FCLIB, USEMPL, "");
        if (set.length() == 0) {
            set = getDriverProperties().getProperty(FCLIB, USEMPL, "");
        }
        setDecimalMode(set.equalsIgnoreCase("True"), false);
    }

    /**
     * 演算モードを設定する
     */
    private void setDecimalMode(boolean useMPL, boolean save) {
        // Only VrSetCalcMode passes save as true, which also writes the setting to sysProps; the
        // driver property is always updated.
        decimalMode = useMPL;
        String set = decimalMode ? "True" : "False";
        if (save) {
            sysProps.setProperty(FCLIB, USEMPL, set);
        }
        getDriverProperties().setProperty(FCLIB, USEMPL, set);
    }

    /**
     * SearchPathよりキーに対するパスを取得する
     * @see #getSearchPath(String, String)
     */
    public String getSearchPath(String key) {
        return getSearchPath(key, null);
    }

    /**
     * SearchPathよりキーに対するパスを取得する
     * @param key  キー
     * @param modulename 基準モジュール名
     * @return	キーに対するフルパス
     */
    public String getSearchPath(String key, String modulename) {
        // Resolution is left to the driver, with modulename as the reference module, or null for
        // none.
        return driver.VrGetSearchPath(key, modulename);
    }

    /**
     * フィールド・ファイル名にAliasをセットする
     */
    public void setAliasName(String alias_name, String file_name) {
        // An empty alias clears the table. A file name maps its upper-cased form to the alias, so
        // setAliasName("A", "file") stores FILE -> A. An alias with no file name removes every
        // entry with that alias, ignoring case, by copying the remaining entries into a new table.
        if (alias_name == null || alias_name.length() == 0) {
            alias.clear();
        } else if (file_name != null && file_name.length() != 0) {
            alias.put(file_name.toUpperCase(), alias_name);
        } else {
            // 指定Aliasを持つエントリを削除
            Hashtable temp = new Hashtable();
            Enumeration enum1 = alias.keys();
            while (enum1.hasMoreElements()) {
                String n = (String) enum1.nextElement();
                String a = (String) alias.get(n);
                if (!alias_name.equalsIgnoreCase(a)) {
                    temp.put(n, a);
                }
            }
            alias = temp;
        }
    }

    /**
     * Aliasをフィールド名に変換する
     */
    public String getAliasName(String file_name) {
        // Lookup is by upper-cased name, so it ignores case; file_name must not be null. An
        // unknown name is returned unchanged.
        String target = (String) alias.get(file_name.toUpperCase());

        if (target != null) {
            return target;
        } else {
            return file_name;
        }
    }

    /**
     * バナー帳票を指定する
     */
    public void setBannerInfo(String modulename) {
        // An empty name cancels the banner; any other value, null included, is stored as is.
        if ("".equals(modulename)) {
            bannerForm = null;
        } else {
            bannerForm = modulename;
        }
    }

    /**
     * 演算モードを取得する
     * @return 演算モード(true:Math-Plus)
     */
    public boolean isDecimalMode() {
        return decimalMode;
    }

    public int getAutoLinkMode() {
        return autoLinkMode;
    }

    public int getLinkFieldRefMode() {
        return linkFieldRefMode;
    }

    public int getLinkFieldMode() {
        return linkFieldMode;
    }

    public FormObject getFormObject() {
        return form;
    }

    public VR32MAIN getDriver() {
        return driver;
    }

    public SqlDriver getSqlDriver() {
        return sqlDriver;
    }

    public void setSqlDriver(SqlDriver sqlDriver) {
        // Clearing the driver detaches the old driver's message output first; any new driver has
        // this object set as its message output.
        if (this.sqlDriver != null && sqlDriver == null) {
            this.sqlDriver.setMessageOutput(null);
        }

        this.sqlDriver = sqlDriver;

        if (this.sqlDriver != null) {
            this.sqlDriver.setMessageOutput(this);
        }
    }

    /**
     * Driver設定(VR32MAIN)のプロパティを取得する
     * @return Driver設定のプロパティ
     */
    public FileProperties getDriverProperties() {
        // The same set is shared by every setting read and written by this class, as well as by
        // the page-output flag and temporary image list stored under $...$ keys.
        return getDriver().prop;
    }

    /**
     * ブレーク時の見出し出力モードを取得する
     */
    public int getBreakHeaderMode() {
        return breakHeaderMode;
    }

    public int getPageHeaderMode() {
        return pageHeaderMode;
    }

    public int getGrandTotalMode() {
        return grandTotalMode;
    }

    /**
     * NULLの場合の表示するデータ値(数値)を取得する
     * @return NULLの場合の表示するデータ値(数値)
     */
    public String getNullNumberStr() {
        return nullNumberStr;
    }

    /**
     * NULLの場合の表示するデータ値(文字列)を取得する
     * @return NULLの場合の表示するデータ値(文字列)
     */
    public String getNullStringStr() {
        return nullStringStr;
    }

    /**
     * 互換フラグを取得する
     */
    public boolean isCompatible(int value) {
        // With compatible 0x0C, isCompatible(RW_OLD_ALINK_SUPPRESS) is true and
        // isCompatible(RW_OLD_VROUTPUTQUERY) is true, while isCompatible(RW_OLD_GROUP_HEADER) is
        // false.
        return (compatible & value) != 0;
    }

    /**
     * 抑制時の動作モードを取得する
     */
    public boolean isSuppressMode(int mode) {
        return false;
    }

    /**
     * FormOutputMode 1 forces output when the form has no fields, 2 always forces it, and any
     * other value falls back to the forceOut flag; case 1 also uses the flag when fields exist.
     */
    public boolean isForceOut() {
        switch (formOutputMode) {
        case 1:
            if (form.getAllFieldObjects().length == 0) {
                return true;
            }
            break;
        case 2:
            return true;
        default:
            break;
        }
        return forceOut;
    }

    /**
     * Driver例外型を判断する
     */
    public int getExceptionCode(Throwable e) {
        // Stores e so that VrGetErrorString can print it later. A FormulaException brings its own
        // code; anything else, null included, gives -4971.
        exception = e;

        if (e != null && e instanceof FormulaException) {
            FormulaException ex = (FormulaException) e;
            return ex.getErrorCode();
        }

        return -4971;
    }

    /**
     * Throwableの例外型、msg文字列を取得する
     */
    public String getExceptionMessage(Throwable e) {
        // Formats as "class name: message", with "(unknown)" for null.
        if (e == null) {
            return "(unknown)";
        }
        return e.getClass().getName() + ": " + e.getMessage();
    }

    /**
     * Errorを取得する
     */
    public String VrGetErrorString(int value) {
        // For -4971 and -550 the stored exception is printed. Other codes use the driver's defined
        // text prefixed with the code, such as "Code=[-21], ...", and if nothing is defined, the
        // driver's own text trimmed.
        if (value == -4971) {
            return Debug.getExceptionString(exception);
        } else if (value == -550) {
            return Debug.getExceptionString(exception);
        } else {
            String defined = driver.getErrorString(value);
            if (defined.length() > 0) {
                return "Code=[" + value + "], " + defined;
            }

            return driver.VrGetErrorString(value).trim();
        }
    }

    /**
     * オプションによりDebug文字列を表示する
     */
    public void VrDebugPrint(String s, int opt) {
        // s is passed as the only argument of the pattern "{0}", not as the pattern itself.
        driver.VrDebugPrint("{0}", opt, new Object[] { s });
    }

    /**
     * for SqlDriverMessage
     * オプションによりDebug文字列を表示する
     */
    public void VrDebugPrint(int val, int opt, int cause, Object[] values) {
        driver.VrDebugPrint(val, opt, cause, values);
    }

    public void VrDebugPrint(String messageFormat, int option, Object[] args) {
        driver.VrDebugPrint(messageFormat, option, args);
    }

    /**
     * Prefixes the mask with level '+' signs; level must be 0 to 13, the length of the plus
     * string, or substring throws, which is caught and printed.
     */
    private void debugFormat(int level, int opt, String mask, Object[] obj) {
        try {
            VrDebugPrint("+++++++++++++".substring(0, level) + mask, opt, obj);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Negative values are printed once more at option 10 with the stored exception, before the
     * normal line; nothing is printed unless debug mode is on.
     */
    public void debugOutput(int code, long value, int option, Object[] args) {
        if (isDebug()) {
            if (value < 0) {
                driver.debugPrint(code, 10, value, args, exception);
            }
            driver.debugPrint(code, option, 11, value, args);
        }
    }

    public void debugOutput(int code, String value, int option, Object[] args) {
        if (isDebug()) {
            driver.debugPrint(code, option, 11, value, args);
        }
    }

    public void debugOutput(int code, long value, int option) {
        debugOutput(code, value, option, null);
    }

    public void debugOutput(int code, String value, int option) {
        debugOutput(code, value, option, null);
    }

    /**
     * Blocks until one byte can be read from standard input, then discards whatever else is
     * already buffered; I/O errors are ignored.
     */
    public static void hitAnyKey() {
        try {
            System.in.read();

            while (System.in.available() > 0) {
                System.in.read();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * A non-null throwable is always reported to main, even when debug is off; the code and stack
     * are printed only in debug mode.
     */
    public void warningOutput(Throwable e, int code, Object[] args) {
        if (e != null) {
            main.exceptionOccurred(e);
        }
        if (isDebug()) {
            driver.VrDebugPrint(code, 10, 0, args);
            if (e != null) {
                driver.VrDebugPrint(e, 10);
            }
        }
    }

    public void warningOutput(Throwable e, int code) {
        warningOutput(e, code, null);
    }

    public void warningOutput(Throwable e, String message, Object[] args) {
        if (e != null) {
            main.exceptionOccurred(e);
        }

        if (isDebug()) {
            debugFormat(0, 10, message, args);
            if (e != null) {
                // Turns e into a code through getExceptionCode, which also stores it, and then
                // into text through VrGetErrorString.
                debugFormat(0, 10, VrGetErrorString(getExceptionCode(e)), null);
            }
        }
    }

    public void warningOutput(Throwable e, String message) {
        warningOutput(e, message, null);
    }

    public boolean isDebug() {
        return debugMode;
    }

    /**
     * The name is trimmed on the right and mapped through the alias table first; an empty result
     * returns the XML attribute manager. When subforms are used in standard mode the search is
     * limited to the current record, or else the current subform, or else the form; in all other
     * cases every field of the form is searched.
     */
    public FieldObject findFieldObject(String name) {
        FieldObject result;

        name = getAliasName(trimRight(name));

        if (attrManager != null && "".equals(name)) {
            return attrManager;
        }

        if (existsSubform && isStandardMode()) {
            if (cSubForm == null) {
                result = form.findFieldObject(name);
            } else if (cRecord == null) {
                result = cSubForm.findFieldObject(name);
            } else {
                result = cRecord.findFieldObject(name);
            }
        } else {
            // Base/Record境界を無視したフィールド参照
            result = form.findFieldObjectAll(name);
        }

        return result;
    }

    public boolean isSequentialMode() {
        return cMode == 0;
    }

    public boolean isStandardMode() {
        return cMode == 1;
    }

    public boolean isReportMode() {
        return cMode == 5;
    }

    public boolean isSeqOut() {
        return fSeqOut;
    }

    public boolean isSeqAttr() {
        return fSeqAttr;
    }

    public boolean isTotalPageMode() {
        return totalPageMode;
    }

    public int getTotalPageCount() {
        return pageTotal;
    }

    public void setTotalPageCount(int count) {
        pageTotal = count;
    }

    public boolean isSerialPageMode() {
        return serialPageMode;
    }

    public int getSerialPageCount() {
        return pageSerial;
    }

    public void setSerialPageCount(int count) {
        pageSerial = count;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int value) {
        this.pageCount = value;
    }

    public int getSubPage() {
        return subPageNo;
    }

    public boolean isFirstSubPage() {
        return getSubPage() == 0;
    }

    public boolean isLastSubPage() {
        // True during a full page end. Otherwise the next subpage index is compared with the
        // recorded subpage total for this page; with no record the default subPageNo + 2 makes it
        // false. With subPageNo 1 and a recorded total of 2, 1 + 1 >= 2 gives true.
        return endOfPage || (getSubPage() + 1) >= getTotalSubPage(getSubPage() + 2).intValue();
    }

    public Integer getTotalSubPage(int defValue) {
        // Reads the entry at formSubPageCount of main's subpage vector, which doEndPage appends to
        // only when main is not batch executing; if there is no vector or no entry yet, defValue
        // is boxed and returned.
        Vector formSubPageInfo = main.getFormSubPageInfo();
        return formSubPageInfo != null && formSubPageCount < formSubPageInfo.size() ? (Integer) formSubPageInfo
                .elementAt(formSubPageCount) : new Integer(defValue);
    }

    public boolean isLastGroup() {
        return endOfGroup;
    }

    public void setPageOutputed(boolean value) {
        // Kept as the driver property $EXECVRENDPAGE$; getSpoolFileName asks the driver for a
        // spool file only while it reads as nonzero.
        getDriverProperties().setProperty("$EXECVRENDPAGE$", value ? "1" : "0");
    }

    public boolean isPageOutputed() {
        return getDriverProperties().getProperty("$EXECVRENDPAGE$", 0) != 0;
    }

    public int getDetailCount() {
        return detailCount;
    }

    public void incrementDetailCount() {
        // Counts are not raised in null-out mode.
        if (!main.isNullOutMode()) {
            detailCount++;
        }
    }

    /**
     * Writes the current count as text into the detail-count field of each object that has one;
     * objects without one are skipped.
     */
    public void applyDetailCountField(BaseObject... objs) {
        String textValue = String.valueOf(getDetailCount());

        for (int i = 0; i < objs.length; i++) {
            FieldObject dtCountField = objs[i].getDetailCountField();
            if (dtCountField != null) {
                dtCountField.setValue(textValue);
            }
        }
    }
    
    /**
     * Any nonzero mode counts as on.
     */
    protected boolean isDetailCountMode() {
        return detailCountMode != 0;
    }

    public void setDetailCount(int value) {
        detailCount = value;
    }

    /**
     * CutFieldDataLength 0 turns off cutting for every field; otherwise barcode positions follow
     * CutBarcodeDataLength, and plain positions are always cut by the field.
     */
    public String adjustDataLength(String data, FieldObject field, int idx) {
        boolean cut = true;

        if (cutFieldDataLength == 0) {
            cut = false;
        } else {
            if (field.isBarCode(idx)) {
                cut = cutBarcodeDataLength != 0;
            }
        }

        if (cut) {
            data = field.adjustDataLength(idx, data);
        }
        return data;
    }

    /**
     * Mode 1 removes trailing whitespace but stops at control characters such as tab, and mode 2
     * only empties text made entirely of such whitespace, so "AB  " stays as it is while "   "
     * becomes "". Other modes leave the text unchanged, and barcode positions use
     * CutBarcodeSpaceChar.
     */
    public String trimRightSpace(String text, FieldObject field, int reid) {
        boolean b;
        int flag = cutRightSpaceChar;
        if (field.isBarCode(reid)) {
            flag = cutBarcodeSpaceChar;
        }
        switch (flag) {
        case 1:
            text = trimRight(text, false);
            break;
        case 2:
            b = (trimRight(text, false)).length() == 0;
            if (b) {
                text = "";
            }
            break;
        default:
            break;
        }
        return text;
    }

    /**
     * 右側の空白を削除する (空白のコントロールコードも削除)
     */
    public static String trimRight(String src) {
        return trimRight(src, true);
    }

    /**
     * 右側の空白を削除する
     */
    public static String trimRight(String src, boolean bControl) {
        // Walks back by code points so surrogate pairs are removed whole. With bControl false it
        // stops at whitespace that is also an ISO control, so trimRight("ab \t", false) returns
        // the text unchanged while trimRight("ab \t", true) returns "ab".
        int len = src.length();
        int cps;
        //for multi-byte support

        while (len > 0) {
            cps = src.codePointBefore(len);
            if (!Character.isWhitespace(cps) || (!bControl && Character.isISOControl(cps))) {
                break;
            }
            len -= Character.charCount(cps);
        }

        // Returns the same instance when nothing was removed.
        if (len == src.length()) {
            return src;
        }

        if (len < 0) {
            return "";
        }

        return src.substring(0, len);
    }

    public String[] getLinkDelimiters() {
        return linkDelimiters;
    }

    // フィールドデータとPCL属性の分離 (属性を格納したArrayListを返却)
    public String parseDataAndAttr(String source, ArrayList attrlist) {
        return parseDataAndAttr(source, attrlist, null);
    }

    /**
     * Cuts every marker-enclosed segment out of source and passes its inside to parseAttributes.
     * With markers "<<" and ">>", "AB<<COLOR=1>>CD" becomes "ABCD" and adds "COLOR=1". args, when
     * given, replace the global markers; an empty start marker or PAAT 0 leaves the text
     * untouched, and a start marker with no end marker after it stops the scan.
     */
    public String parseDataAndAttr(String source, ArrayList attrlist, String[] args) {
        if (dataAttr) {
            // パラメータ化された属性のマーカー
            String am_s = args == null ? attributeStartMarker : args[0];
            String am_e = args == null ? attributeEndMarker : args[1];
            if (am_s.length() > 0) {
                final int len0 = am_s.length(), len1 = am_e.length();
                int offset = 0;
                for (;;) {
                    if (offset >= source.length()) {
                        break;
                    }
                    int startoffset = source.indexOf(am_s, offset);
                    if (startoffset >= 0) {
                        offset = startoffset;
                        // An empty end marker makes the segment run to the end of the text.
                        int endoffset = len1 == 0 ? source.length() : source.indexOf(am_e, startoffset + len0);
                        if (endoffset < 0) {
                            break;
                        }
                        parseAttributes(source.substring(startoffset + len0, endoffset), attrlist);
                        if ((endoffset + len1) < source.length()) {
                            source = source.substring(0, startoffset) + source.substring(endoffset + len1);
                        } else {
                            source = source.substring(0, startoffset);
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        return source;

    }

    /**
     * Splits on commas that sit outside quotes, square brackets and parentheses, and keeps only
     * pieces with '=' after their first character. "A=1,B='x,y',F=f(a,b),C" gives "A=1", "B='x,y'"
     * and "F=f(a,b)", and C is dropped. Quote and bracket states do not nest, so a quote inside
     * brackets is plain text.
     */
    static public ArrayList parseAttributes(String s, ArrayList attrs) {
        char c, attrmarker = 0;
        int offset, braccount = 0, start = 0;
        char[] cans = (s + ',').toCharArray(); // Last Dummy Character
        for (offset = 0; offset < cans.length; offset++) {
            c = cans[offset];
            if (attrmarker != 0) {
                if (c == attrmarker) {
                    attrmarker = 0;
                }
            } else if (c == '"' || c == '\'') {
                attrmarker = c;
            } else if (c == '[') {
                attrmarker = ']';
            } else if (c == '(') {
                braccount++;
            } else if (c == ')') {
                if (braccount != 0) {
                    braccount--;
                }
            } else if (braccount == 0 && c == ',') {
                String s2 = String.valueOf(cans, start, offset - start);
                if (s2.indexOf('=') > 0) {
                    attrs.add(s2);
                }
                start = offset + 1;
            }
        }
        return attrs;
    }

    //属性設定(PCL等をOutputする前に実行)
    private int InternalVrAttribute(String name, int idx, ArrayList attributes) {
        // A piece with a '.' at or before its first '=', such as "X.COLOR=red", goes to the XML
        // attribute manager. Other pieces go to the driver, indexed when idx is positive. Every
        // piece is tried, and the last negative code is returned, or 0.
        int ret = 0, result = 0;
        if (attributes != null) {
            for (int i = 0, size = attributes.size(); i < size; i++) {
                String attr = String.valueOf(attributes.get(i));
                ret = 0; // initialize
                int pe = attr.indexOf(".");
                int eqpos = attr.indexOf("=");
                // "名前.属性=値"形式はXML属性として処理
                if (pe >= 0 && pe <= eqpos) {
                    if (attrManager != null) {
                        ret = attrManager.setAttrAt(attr, idx, true);
                    }
                } else if (idx > 0) {
                    ret = driver.VrAttributen(name, idx, attr);
                } else {
                    ret = driver.VrAttribute(name, attr);
                }
                if (ret < 0) {
                    result = ret;
                }
            }
        }

        return result;
    }

    /**
     * Separates attributes from the text, applies them, records attribute-formula reference data,
     * decides what to print for suppressed positions (flag '0'), and sends the text to the driver.
     * idx is 1-based for array elements and 0 for single fields.
     */
    private int InternalVrsOut(final String name, final int idx, String s, char flag, final boolean bs,
            boolean editFormula) {
        int result = 0;
        if (s != null) {
            // 属性とデータを分離
            _attrs.clear();
            // With AttributeWithData set, the global markers are used; otherwise the field's own
            // markers, where the 1-based array index is turned into a 0-based one.
            if (fAttrWithData != 0) {
                s = parseDataAndAttr(s, _attrs, null);
            } else {
                FieldObject f = findFieldObject(name);
                if (f.isArray()) {
                    s = parseDataAndAttr(s, _attrs, f.getAttrMarkersAt(idx - 1));
                } else {
                    s = parseDataAndAttr(s, _attrs, f.getAttrMarkersAt(0));
                }
            }
            // PCL等の属性文字列の設定    
            InternalVrAttribute(name, idx, _attrs);
        }

        // 属性式の参照データを設定
        if (s != null) {
            // Runs before the suppression step, so attribute formulas see the data even when the
            // position prints suppressed text or nothing at all.
            setRefDatasForAttrFormula(name, idx);
        }

        // 抑制時の出力データを決定
        if (flag == '0') {
            if (bs) { // 指定文字列
                if (!editFormula) {
                    s = "";
                    flag = '1';
                }
            } else {
                FieldObject f = findFieldObject(name);
                if (!isInvalidField(f)) {
                    s = f.getSuppressString();
                    if (s != null && s.length() > 0) {
                        _attrs.clear();
                        s = parseDataAndAttr(s, _attrs, f.getAttrMarkers());
                        InternalVrAttribute(name, idx, _attrs);
                        if (s.length() > 0) {
                            flag = '1';
                        }
                    }
                }
            }
        }

        if (flag != '0' && s != null) {
            // Blank text under the line/centre option becomes a single space, because empty text
            // is never sent below.
            if (bs && s.length() == 0) {
                s = " ";
            }
            if (s.length() > 0) {
                if (idx > 0) {
                    result = driver.VrsOutn(name, idx, s);
                } else {
                    result = driver.VrsOut(name, s);
                }
            }
        }

        return result;
    }

    //データ出力
    public int output(RecordObject record, FieldObject[] fields) {
        return output(record, fields, 0, false, false, false);
    }

    /**
     * For each field, execEditFormula gives one output string per element and fills resultFlags
     * with one flag character per element, which InternalVrsOut uses to decide suppression. Edit
     * formulas and that romuruSentence argument are used only in report mode, and
     * RW_OLD_ALINK_SUPPRESS switches romuruSentence off there too.
     */
    public int output(RecordObject record, FieldObject[] fields, int viewidx, boolean editFormula, boolean inSeq,
            boolean romuruSentence) {
        int ret, result = 0;
        final StringBuffer resultFlags = new StringBuffer();
        boolean bll;

        for (int i = 0; i < fields.length; i++) {
            FieldObject f = fields[i];
            String name = f.getName();
            if (!isReportMode()) {
                editFormula = false;
                romuruSentence = false;
            } else if (isCompatible(RW_OLD_ALINK_SUPPRESS)) {
                romuruSentence = false;
            }
            String[] out = f.execEditFormula(editFormula, inSeq, romuruSentence, resultFlags);
            // Bookmarks follow the first element only, and are not updated during sequential
            // output.
            if (!inSeq) {
                setBookmarkInfo(f, out[0]);
            }
            if (f.isArray()) {
                for (int j = 0; j < out.length; j++) {
                    bll = true; // DetailWithFooterFlg
                    // For form-level fields, flag bit 0x10 limits printing to the first subpage
                    // and 0x20 to the last, and with both set either will do. A field with 0x20 on
                    // a middle subpage gets 0x20 & 0 = 0 and is skipped, and a flag without either
                    // bit always prints.
                    if (record == null) { // 先頭・最終ページの出力指定を判定
                        int flagF = 0x30;
                        flagF &= f.getFlag(j);
                        bll = flagF == 0 ? true : (flagF & ((this.isFirstSubPage() ? 0x10 : 0)
                                | (this.isLastSubPage() ? 0x20 : 0))) != 0;

                    } else {
                        // Data-record fields marked as group-last-line print only while the last
                        // group is being output.
                        if (record.isData() && f.isGroupLastLine(j) && !this.isLastGroup()) {
                            bll = false;
                        }
                    }

                    // In meta mode, search fields report their original and translated values for
                    // every element, even when the element itself is not printed.
                    if (metaMode && f.isSearchField()) {
                        Object org_value = f.getOriginalValue(j);
                        Object tr_value = f.getValueAt(j);
                        Object slink = f.getAutoLinkSrc();
                        result = driver.VrSearchFieldn(
                                name,
                                j + 1,
                                org_value != null ? org_value.toString() : "",
                                tr_value != null ? tr_value.toString() : "",
                                slink != null ? slink.toString() : null);
                    }

                    if (bll)
                    {
                        ret = InternalVrAttribute(name, j + 1, f.getAttrAt(j));
                        ret = InternalVrsOut(
                                name,
                                j + 1,
                                out[j],
                                resultFlags.charAt(j),
                                f.isSuppressLineOrCenter(j),
                                editFormula);
                        // Only -133 is passed back to the caller; other output errors do not
                        // change the result.
                        if (ret == -133) {
                            result = ret;
                        }
                    }
                }
            } else {

                bll = true; // DetailWithFooterFlg
                if (record == null) { // 先頭・最終ページの出力指定を判定
                    int flagF = 0x30;
                    flagF &= f.getFlag(0);
                    bll = flagF == 0 ? true : (flagF & ((this.isFirstSubPage() ? 0x10 : 0)
                            | (this.isLastSubPage() ? 0x20 : 0))) != 0;

                } else {
                    // The same group-last-line rule as for arrays, applied at index 0.
                    if (record.isData() && f.isGroupLastLine(0) && !this.isLastGroup()) {
                        bll = false;
                    }
                }

                if (metaMode && f.isSearchField()) {
                    Object org_value = f.getOriginalValue(0);
                    Object tr_value = f.getValue();
                    Object slink = f.getAutoLinkSrc();

                    // A positive viewidx sends the single field's value as that element.
                    if (viewidx > 0) {
                        ret = driver.VrSearchFieldn(
                                name,
                                viewidx,
                                org_value != null ? org_value.toString() : "",
                                tr_value != null ? tr_value.toString() : "",
                                slink != null ? slink.toString() : null);
                    } else {
                        ret = driver.VrSearchField(
                                name,
                                org_value != null ? org_value.toString() : "",
                                tr_value != null ? tr_value.toString() : "",
                                slink != null ? slink.toString() : null);
                    }
                }

                if (bll)
                {
                    ret = InternalVrAttribute(name, viewidx, f.getAttrAt(0));
                    ret = InternalVrsOut(name, viewidx, out[0], resultFlags.charAt(0), f.isSuppressLineOrCenter(0),
                            editFormula);
                    if (ret == -133) {
                        result = ret;
                    }
                }
            }

            // Attributes are reset after each normal output but kept during sequential calls, and
            // the XML attribute manager processes its attributes once per field.
            if (!inSeq) {
                f.resetAttribute();
            }
            if (attrManager != null) {
                attrManager.processAttribute();
            }
        }

        // Outside null-out mode, the detail-count field of the record, or of the form when record
        // is null, is evaluated and sent as the detail number; its return code replaces the
        // result.
        if (!main.isNullOutMode()) {
            FieldObject f = (record == null ? getFormObject().getDetailCountField()
                    : record.getDetailCountField());
            if (f != null) {
                String[] out = f.execEditFormula(editFormula, inSeq, romuruSentence, resultFlags);
                result = driver.VrSetDetailNo(out[0]);
                setDetailCountStr(out[0]);
            }
        }

        return result;
    }

    /**
     * Keeps fields with a positive bookmark order, swap-sorts them by that order while moving
     * bookmarkFields with it, and starts every title as null. Orders 3, 1, 2 end as the fields
     * with orders 1, 2, 3. With no BookmarkCommand the arrays stay as they were.
     */
    private void initBookmark() {
        if (bookmarkCommand.length() > 0) {
            FieldObject[] fields = form.getAllFieldObjects();
            ArrayList list = new ArrayList();
            ArrayList flist = new ArrayList();
            for (int i = 0; i < fields.length; i++) {
                int x = fields[i].getBookmarkOrder();
                if (x > 0) {
                    list.add(new Integer(x));
                    flist.add(fields[i]);
                }
            }
            Comparable[] order = new Comparable[list.size()];
            list.toArray(order);
            bookmarkTitles = new String[flist.size()];
            bookmarkFields = new FieldObject[flist.size()];
            flist.toArray(bookmarkFields);
            for (int i = 0; i < order.length - 1; i++)
                for (int j = i + 1; j < order.length; j++)
                    if (order[i].compareTo(order[j]) > 0) {
                        Comparable _int = order[i];
                        order[i] = order[j];
                        order[j] = _int;

                        FieldObject _fld = bookmarkFields[i];
                        bookmarkFields[i] = bookmarkFields[j];
                        bookmarkFields[j] = _fld;
                    }
        }
    }

    /**
     * The value is stripped of attributes, and blank text means no bookmark. When the title
     * differs from the last one sent, the command is formatted with {0} as the field name and {1}
     * as the title and sent, and every later title is cleared. So when field 1 changes from "A" to
     * "B", field 2's title is sent again even if its value stays the same.
     */
    private void setBookmarkInfo(FieldObject f, String field) {
        String cmd = null;
        field = cutAttr(field);
        for (int i = 0; i < bookmarkFields.length; i++) {
            if (bookmarkFields[i] == f) {
                if (field != null && trimRight(field).length() == 0) {
                    field = null;
                }
                if (field != null) {
                    // A field may be bookmarked only after every earlier-ordered field at the same
                    // level (record fields against record fields, form fields against form fields)
                    // has a title; otherwise a warning is written and nothing is sent.
                    if (bookmarkSeqCheck) {
                        // 入れ子グループレベル（Record）オーダーチェック
                        if (f.getRecordObject() != null) {
                            for (int j = i - 1; j >= 0; j--) {
                                if (bookmarkFields[j].getRecordObject() != null && bookmarkTitles[j] == null) {
                                    warningOutput(null, "[" + f.getName() + "] Bookmark Seq Error");
                                    return;
                                }
                            }
                        } else {
                            for (int j = i - 1; j >= 0; j--) {
                                if (bookmarkFields[j].getRecordObject() == null && bookmarkTitles[j] == null) {
                                    warningOutput(null, "[" + f.getName() + "] Bookmark Seq Error");
                                    return;
                                }
                            }
                        }
                    }
                    if (bookmarkTitles[i] == null || !bookmarkTitles[i].equals(field)) {
                        cmd = MessageFormat.format(bookmarkCommand, new Object[] { bookmarkFields[i].getName(), field });
                        driver.VrComout(cmd);
                        bookmarkTitles[i] = field;
                        for (int j = i + 1; j < bookmarkFields.length; j++) {
                            bookmarkTitles[j] = null;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Built from the form's own fields followed by each subform's fields, as their getFieldObjects
     * calls return them.
     */
    protected FieldObject[] getFixedFields() {
        if (fixedFields == null) {
            ArrayList list = new ArrayList();
            FieldObject[] bfields = form.getFieldObjects();
            for (int i = 0; i < bfields.length; i++) {
                list.add(bfields[i]);
            }
            SubFormObject[] subforms = form.getSubFormObjects();
            for (int i = 0; i < subforms.length; i++) {
                FieldObject[] fields = subforms[i].getFieldObjects();
                for (int j = 0; j < fields.length; j++) {
                    list.add(fields[j]);
                }
            }
            fixedFields = new FieldObject[list.size()];
            list.toArray(fixedFields);
        }
        return fixedFields;
    }

    protected boolean isReferencedByChart(FieldObject field) {
        return field.isReferencedByChart();
    }

    /**
     * For each chart-referenced array field, finds the highest index above 0 that holds a value
     * and returns that index plus one. An array of 5 with values at 0 to 2 gives 3, and a value
     * only at index 0, or no chart arrays at all, gives 1.
     */
    protected int getChartDataCount() {
        FieldObject fields[] = form.getFieldObjects();
        int max = 0;
        for (int i1 = 0; i1 < fields.length; i1++) {
            FieldObject field = fields[i1];
            if (isReferencedByChart(field) && field.isArray()) {
                int size = field.getArraySize();
                for (int i = size; --i > 0;) {
                    if (field.getValueAt(i) != null) {
                        if (max < i) {
                            max = i;
                        }
                        break;
                    }
                }
            }
        }
        return max + 1;
    }

    /**
     * Without a record, only fixed fields are sent; with one, the record's fields are added after
     * them, so a record field with the same name replaces the fixed value. Nothing is sent when no
     * value was collected.
     */
    protected void setChartData(final int offset, RecordObject record) {
        boolean fixedOnly = (record == null);
        Hashtable table = new Hashtable();
        setChartData(fixedOnly, offset, getFixedFields(), table);
        if (record != null) {
            setChartData(fixedOnly, offset, record.getFieldObjects(), table);
        }
        if (table.size() > 0) {
            driver.VrSetChartData(offset, table);
        }
    }

    protected void setChartData(boolean fixedOnly, final int offset, FieldObject[] fields, Hashtable table) {
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            if (isReferencedByChart(field)) {
                Object value = null;
                // Only fixed-only calls read array fields by element; an offset past the array's
                // end contributes nothing.
                if (fixedOnly && field.isArray()) {
                    if (offset < field.getArraySize()) {
                        value = field.getValueAt(offset);
                    }
                } else {
                    value = field.getValue();
                }
                if (value != null) {
                    table.put(field.getName(), value.toString());
                }
            }
        }
    }

    /**
     * Collects the fields whose attributes charts refer to, then the variables the form tree
     * names; an unset variable is stored as "".
     */
    protected void setChartRefData(final int offset, RecordObject record) {
        FormTree tree = driver.GetFormTree();
        if (tree != null) {
            boolean fixedOnly = (record == null);
            Hashtable table = new Hashtable();
            if (tree.ChartAttrRefFields != null) {
                setChartRefData(fixedOnly, offset, getFixedFields(), table);
                if (record != null) {
                    setChartRefData(fixedOnly, offset, record.getFieldObjects(), table);
                }
            }
            if (tree.ChartAttrRefVariables != null) {
                for (String field : tree.ChartAttrRefVariables) {
                    table.put(field, getVariable(field));
                }
            }
            if (table.size() > 0) {
                driver.VrSetChartRefData(offset, table);
            }
        }
    }

    /**
     * The same collection rule as setChartData, but for fields whose attributes are referenced.
     */
    protected void setChartRefData(boolean fixedOnly, final int offset, FieldObject[] fields, Hashtable table) {
        for (int i = 0; i < fields.length; i++) {
            FieldObject field = fields[i];
            if (field.isAttrReferencedByChart()) {
                Object value = null;
                if (fixedOnly && field.isArray()) {
                    if (offset < field.getArraySize()) {
                        value = field.getValueAt(offset);
                    }
                } else {
                    value = field.getValue();
                }
                if (value != null) {
                    table.put(field.getName(), value.toString());
                }
            }
        }
    }

    /**
     * The name must start and end with "$" and be longer than two characters, so "$A$" passes and
     * "$$" fails.
     */
    protected boolean isVariable(String name) {
        final String VAR_MARKER = "$";
        int markerlen = VAR_MARKER.length() + VAR_MARKER.length();
        return name.length() > markerlen && name.startsWith(VAR_MARKER) && name.endsWith(VAR_MARKER);
    }

    protected void setVariable(String name, String value) {
        // Stored under the upper-cased name, so getVariable ignores case.
        variables.put(name.toUpperCase(), value);
    }

    protected String getVariable(String name) {
        return NumberString.toString(variables.get(name.toUpperCase()), "");
    }

    /**
     * Always 0 here, and cleanup(true) returns its result.
     */
    public int flush() {
        return 0;
    }

    /**
     * Flushes only when asked, then always closes the query and clears the aliases.
     */
    public int cleanup(boolean flush) {
        int result = 0;
        if (flush) {
            result = flush();
        }
        closeQuery();
        alias.clear();
        return result;
    }

    private void closeQuery() {
        if (sqlDriver != null) {
            sqlDriver.close();
            sqlDriver = null;
        }
    }

    /**
     * Removes each file from the driver's $TEMP_IMAGE_FILES$ list and deletes it, leaving the list
     * empty.
     */
    private void deleteTempImageFiles() {
        Vector tempFiles = (Vector) getDriverProperties().get("$TEMP_IMAGE_FILES$");
        if (tempFiles != null) {
            while (tempFiles.size() > 0) {
                ((File) tempFiles.remove(0)).delete();
            }
        }
    }

    public void close() {
        cleanup(false);
        driver.close();
    }

    /**
     * 帳票制御初期化
     */
    public int VrInit(String encoding) {
        // The order matters: properties are converted with the old encoding before
        // setCurrentEncoding switches to the new one. Counters, the force flag, the page-output
        // and failure flags are reset, and globalError is set back to the not-set value -23 before
        // the driver starts. Meta mode is read again once the driver has been initialised.
        cleanup(true);
        variables.clear();
        correctCurrentEncoding(getDriverProperties());
        setCurrentEncoding(encoding);
        pageCount = 0;
        pageSerial = 0;
        spoolSize = 0L;
        forceOut = false;
        setPageOutputed(false);
        setOutputFailed(false);
        setGlobalError(-23);
        int ret = driver.VrInit(encoding);
        metaMode = driver.isMetaMode();
        if (isDebug()) {
            String productName = Constants.PRODUCT_NAME;
            String productVersion = Constants.PRODUCT_VERSION;
            String lineSeparator = Constants.LINE_SEPARATOR;
            String debugMessage = "System Time  is [" + Calendar.getInstance().getTime() + "]" + lineSeparator
                    + "This Product is [" + productName + ", Version " + productVersion + "]" + lineSeparator;
            driver.printEnvironment(debugMessage, 10);
        }
        return ret;
    }

    /**
     * Returns 0 for an empty name, a path that is not a regular file, or any error.
     */
    private long getSpoolFileLength(String fileName) {
        long fileSize = 0;

        if (fileName != null && fileName.length() > 0) {
            try {
                File file = new File(fileName);
                if (file.isFile()) {
                    fileSize = file.length();
                }
            } catch (Throwable e) {
            }
        }

        return fileSize;
    }

    private void deleteSpoolFile(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            new File(fileName).delete();
        }
    }

    /**
     * When output has failed, the spool file is deleted and 0 returned. Otherwise it is copied in
     * chunks of at most 16384 bytes, so a 40000-byte file takes three reads, and a shortfall
     * against the file length throws IOException. The file length is recorded in spoolSize even
     * when os is null.
     */
    private long outputSpoolStream(String fileName, OutputStream os) throws IOException {
        // 出力エラー時は処理なし
        if (isOutputFailed()) {
            deleteSpoolFile(fileName);
            return 0;
        }
        long fileSize = getSpoolFileLength(fileName);
        // for spool
        if (fileSize > 0 && os != null) {
            InputStream is = new FileInputStream(fileName);
            try {
                final byte[] buffer = new byte[(int) Math.min(fileSize, 16384L)];
                int length;

                long totalLength = 0;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                    totalLength += length;
                }

                if (totalLength != fileSize) {
                    throw new IOException("unmatch file read size: [" + fileName + "]");
                }
            } finally {
                is.close();
            }
        }
        if (fileSize >= 0) {
            spoolSize = fileSize;
        }
        return fileSize;
    }

    /**
     * The spool name is taken before the driver quits, while the page-output flag still holds. A
     * cleanup error wins over the driver's code. If only the failure flag is set, the result
     * becomes 0. On any failure a warning is written and the spool file deleted; otherwise its
     * content is copied to os and its length returned.
     */
    public long VrQuit(OutputStream os) throws IOException {
        long result = 0;
        long ret = cleanup(true);
        variables.clear();
        forceOut = false;
        String fileName = getSpoolFileName();
        // 出力エラー時には、タスクの中止
        if (isOutputFailed()) {
            driver.VrAbortDoc();
        }
        result = CheckError(driver.VrQuit());
        if (ret < 0 || result < 0 || isOutputFailed()) {
            if (ret < 0) {
                result = ret;
            } else if (result >= 0) {
                result = 0;
            }
            warningOutput(null, "print output failed.");
            deleteSpoolFile(fileName);
        } else {
            // 正常時にのみスプールファイルをアウトプットストリームに出力
            if (result >= 0) {
                result = outputSpoolStream(fileName, os);
            }
        }
        deleteTempImageFiles();
        setPageOutputed(false);
        setOutputFailed(false);
        setGlobalError(-23);
        return result;
    }

    /**
     *  帳票名を変更
     */
    public int VrSetForm(String name, int mode) {
        // The name goes through the search path first. On success the mode, a new FormObject, the
        // READ path for later MODE commands, the error state (0, so output is allowed), the force
        // flag, bookmarks and a new XML attribute manager are all set up; on failure nothing here
        // changes.
        String path = getSearchPath(name);
        int ret = CheckError(driver.VrSetForm(path, mode));
        if (ret >= 0) {
            cMode = mode;
            form = new FormObject(this, path, driver.GetFormTree());
            cprops.put("READ", path);
            form.initialize1();
            setOutputFailed(false);
            driver.setDataController(this);
            setGlobalError(0);
            startOfPage = true;
            linkForm = false;
            cField = null;
            cIndex = 0;
            forceOut = sysProps.getProperty("ReportWriter", "FOUT", false);
            if (isForceOut()) {
                form.setRecordOutputed(true);
            }
            initBookmark();

            attrManager = XmlAttributeManager.getNewXmlAttributeManager(form, new FieldData(true), this,
                    driver, variables, attributeStartMarker, attributeEndMarker);
        }
        return ret;
    }

    // クライアント固有の初期化
    public int initialize() {
        // Must follow a successful VrSetForm. The result is the current globalError, so a setup
        // error stored earlier is reported here.
        form.initialize2();

        main.initialize();

        return getGlobalError();

    }

    // ページ出力チェックトリガー
    public abstract void pageOutput();

    // 出力エラーフラグセット
    public void setOutputFailed(boolean _b) {
        outputFailed = _b;
    }

    // 出力エラーチェック
    public boolean isOutputFailed() {
        // Failed when the flag is set or globalError holds a real negative code; -23 counts as no
        // error.
        return outputFailed || getDriverError(getGlobalError()) < 0;
    }

    // 未設定状態のエラー値を正常値として返す
    public int getDriverError(int errcode) {
        // Maps the not-set value -23 to 0 and returns every other code unchanged.
        if (errcode == -23) {
            errcode = 0;
        }
        return errcode;
    }

    public int getGlobalError() {
        return globalError;
    }

    // エラーチェック用にセット
    public void setGlobalError(int n) {
        globalError = n;
    }

    // from VrEndPage/VrEndSubPage
    public boolean isPageRejected(int ret) {
        // A page end answered with -35 is kept out of CheckError and does not mark the page as
        // output; doEndPage then treats it as no error.
        return ret == -35;
    }

    // ページ出力処理
    private int internalVrEndPage() {
        // 強制ページアウトの場合には何も出力されていなくても明示的に指定
        if (isForceOut()) {
            driver.VrComout("/{FOUT 1}/");
        }
        int ret = driver.VrEndPage();
        if (!isPageRejected(ret)) {
            ret = CheckError(ret);
            if (ret >= 0) {
                setPageOutputed(true);
            }
        }
        return ret;
    }

    protected Hashtable getFormBreakFields() {
        return formBreakFields;
    }

    protected Hashtable getFormBreakValues() {
        return formBreakValues;
    }

    /**
     * Creates the table on first use; outputBreakMaskValues sends and then discards it.
     */
    protected void setFormBreakMaskValues(String key, String value) {
        if (formBreakMaskValues == null) {
            formBreakMaskValues = new Hashtable();
        }
        formBreakMaskValues.put(key, value);
    }

    /**
     * For each field, FormBreakCommand2 is formatted with {0} as the field, {1} empty and {2} the
     * quoted value, and ",M" is put before the first "}/". The pattern "/'{'BRK {0} {2}'}'/" with
     * field F and value x sends "/{BRK F x,M}/". A bad pattern stops the loop quietly.
     */
    private void outputBreakMaskValues() {
        if (formBreakMaskValues != null && formBreakCommand2 != null && formBreakCommand2.length() > 0) {
            try {
                Enumeration names = formBreakMaskValues.keys();
                while (names.hasMoreElements()) {
                    String cmd = formBreakCommand2;
                    String field = (String) names.nextElement();
                    String value = (String) formBreakMaskValues.get(field);
                    if (value == null) {
                        value = "";
                    }
                    cmd = MessageFormat.format(cmd, new String[] { field, "", toQuotedString(value) });
                    int idx = cmd.indexOf("}" + "/");
                    if (idx > 0) {
                        driver.VrComout(cmd.substring(0, idx) + ",M" + "}" + "/");
                    }
                }
            } catch (IllegalArgumentException e) {
            }
            formBreakMaskValues.clear();
            formBreakMaskValues = null;
        }
    }

    /**
     * Uses the global markers and the shared scratch list.
     */
    protected String cutAttr(String text) {
        if (text != null) {
            _attrs.clear();
            text = parseDataAndAttr(text, _attrs);
        }
        return text;
    }

    public static String toQuotedString(String input) {
        return toQuotedString(input, '"');
    }

    /**
     * Doubles every quote character, so a"b" becomes a""b"". The scan runs backward, so each
     * insertion lies after the part still to be scanned and no index needs adjusting.
     */
    public static String toQuotedString(String input, char quotechar) {
        StringBuilder sb = null;
        int idx = input.length() - 1;
        for (;;) {
            idx = input.lastIndexOf(quotechar, idx);
            if (idx >= 0) {
                if (sb == null) {
                    sb = new StringBuilder(input);
                }
                sb.insert(idx, sb.charAt(idx--));
            } else {
                break;
            }
        }

        return sb != null ? sb.toString() : input;
    }

    //  ページ出力処理
    public int doEndPage(boolean newpage, boolean overflow) {
        // Ends a full page when newpage is true, otherwise a subpage. Both paths run pageOutput,
        // advance the counters, call the driver and switch to and from link or banner forms. A
        // failure rolls the counters back, and every path that reaches the end resets the page
        // state. A negative globalError left by an earlier page is returned at once.
        int ret, result;
        result = getGlobalError(); // 前ページのエラーチェック
        if (result < 0) {
            return result;
        }

        // Takes the counter snapshot for formulas before anything below changes the counters.
        setCorrectExternalFieldData(newpage);

        // Saved so a failed page end can restore them.
        int prevSubPageNo = subPageNo;
        int prevPageCount = pageCount;
        int prevPageGroup = pageGroup;
        int prevPageSerial = pageSerial;

        endOfPage = newpage;
        try {
            pageOverflow = overflow;
            pageOutput();
            try {
                // A formula error stop returns its code right away, before the counters, form and
                // page flags are touched.
                driver.checkAttrFormulaErrorStop();
            } catch (FormulaException fe) {
                return fe.getErrorCode();
            }

        } finally {
            pageOverflow = false;
        }
        // Mask values are sent after pageOutput has run.
        outputBreakMaskValues();
        // The subpage total is recorded as subPageNo + 1, so after two subpage ends it is 3; the
        // index moves on whenever the vector exists, even when nothing was appended in batch
        // execution.
        if (newpage) {
            Vector formSubPageInfo = main.getFormSubPageInfo();
            if (formSubPageInfo != null) {
                if (!main.isBatchExecuting()) {
                    formSubPageInfo.addElement(new Integer(subPageNo + 1));
                }
                formSubPageCount++;
            }
            subPageNo = 0;
            pageCount++;
            pageGroup++;
            pageSerial++;
            if (formBreakCommand != null && formBreakCommand.length() > 0) {
                driver.VrComout(formBreakCommand);
            }
            // For each break field, {0} is the name, {1} the quoted old value and {2} the quoted
            // new value. The first pattern error switches formatting off, and the raw command is
            // sent from then on, including on later pages.
            if (formBreakCommand2 != null && formBreakCommand2.length() > 0) {
                Enumeration names = formBreakFields.keys();
                while (names.hasMoreElements()) {
                    String name = (String) names.nextElement();
                    String vals[] = (String[]) formBreakValues.get(name);
                    String oVal = vals != null && vals[1] != null ? vals[1] : "";
                    String nVal = vals != null && vals[0] != null ? vals[0] : "";
                    String cmd = formBreakCommand2;
                    if (formBreakCommand2Fmt) {
                        try {
                            cmd = MessageFormat.format(cmd,
                                    new String[] { name, toQuotedString(oVal), toQuotedString(nVal) });
                        } catch (IllegalArgumentException ex) {
                            formBreakCommand2Fmt = false;
                        }
                    }
                    driver.VrComout(cmd);

                }
            }
            // The page end runs after the break commands, so they go out before the page is
            // closed.
            ret = internalVrEndPage();

            if (ret >= 0) {
                // バナー帳票処理
                if (bannerForm != null) {
                    // The banner is loaded relative to the current form with mode 7 and forced
                    // out; a rejected banner page is not treated as an error.
                    setGlobalError(driver.VrSetForm(getSearchPath(bannerForm, form.getName()), 7));
                    if (getGlobalError() >= 0) {
                        // ページ出力確定用に強制ページアウトを ON にする
                        driver.VrComout("/{FOUT 1}/");
                        setGlobalError(internalVrEndPage());
                        if (isPageRejected(getGlobalError())) {
                            setGlobalError(0);
                        }
                    }
                }

                // フォームリンク・バナー帳票から元の帳票へ戻す
                if (getGlobalError() >= 0 && (linkForm || bannerForm != null))
                {
                    // パスチェックは行わない
                    setGlobalError(driver.VrSetForm(form.getName(), 7));
                    // The original form is reloaded by its stored name, without the search path,
                    // after a link or banner form, and a link form's state is reset.
                    if (getGlobalError() >= 0 && linkForm) {
                        // フォームリンクのモジュールをもとに戻す
                        linkForm = false;
                        form.initFormLink();
                    }
                }
            }
        }
        else {
            // Subpage ends raise pageCount and pageSerial but not pageGroup.
            subPageNo++;
            pageCount++;

            pageSerial++;
            ret = internalVrEndPage();
            if (ret >= 0) {
                // フォームリンク処理[FormLink]
                if (linkFormMode != 0 && !overflow) {
                    if (linkForm) {
                        // パスチェックは行わない
                        setGlobalError(driver.VrSetForm(form.getName(), 7));
                        if (getGlobalError() >= 0 && linkForm) {
                            // フォームリンクのモジュールをもとに戻す
                            linkForm = false;
                            form.initFormLink();
                        }
                    }
                } else {
                    String linkName = form.getLinkName();
                    // The link form is resolved relative to the current form and is not used in
                    // sequential mode; chart references are reloaded from the new tree, and
                    // linkForm makes the next full page restore the original.
                    if (linkName.length() > 0 && !isSequentialMode()) {
                        // リンク帳票を設定する
                        setGlobalError(driver.VrSetForm(getSearchPath(linkName, form.getName()), 7));
                        // チャート情報を再設定
                        form.resetReferencedByChart(driver.GetFormTree());

                        if (getGlobalError() >= 0) {
                            form.initFormLink();
                            linkForm = true;
                        }
                    }
                }
            }
        }
        // Counters are put back. A failed full page has already set subPageNo to 0, so only
        // pageCount and pageSerial are restored in that case. A rejected page stores 0 in
        // globalError; any other code is stored and blocks the next page.
        if (ret < 0) {
            isCompatible(RW_OLD_NOPRNT_FIRSTP);
            if (subPageNo > 0) {
                subPageNo = prevSubPageNo;
                pageGroup = prevPageGroup;
            }
            pageCount = prevPageCount;
            pageSerial = prevPageSerial;
            setGlobalError(isPageRejected(ret) ? 0 : ret);
        }

        // 見出しの初期化
        if (keepHeaderProcess) {
            form.reset(isCompatible(RW_OLD_HEADER_RESET) || getAutoLinkMode() == 0);
        } else {
            form.reset(true);
        }

        // ページフラグを初期化
        startOfPage = true;
        this.endOfPage = false;

        // ﾏﾙﾁ帳票・逐次帳票の初期化
        cSubForm = null;
        cRecord = null;
        bannerForm = null;

        // Report mode returns globalError, so a rejected page gives 0; other modes return a
        // negative page code directly, giving -35 even though globalError was set to 0.
        return isReportMode() || ret >= 0 ? getGlobalError() : ret;
    }

    /**
     *  	セミページ出力
     */
    public int VrEndSubPage() {
        return doEndPage(false, true);
    }

    /**
     * 	ページ出力
     */
    public int VrEndPage() {
        return doEndPage(true, false);
    }

    public int VrSetDocName2(String docName) {
        return driver.VrSetDocName2(docName);
    }

    /**
     *  帳票制御終了処理
     */
    public long VrEndDoc(OutputStream os) throws IOException {
        // Aborts the document first when output has failed, copies the spool file only after a
        // successful end, and lets a stored negative globalError replace the result. globalError
        // is then set to 0 unless it was still -23.
        forceOut = false;
        if (isOutputFailed()) {
            driver.VrAbortDoc();
        }
        long ret = CheckError(driver.VrEndDoc());
        if (ret >= 0) {
            ret = outputSpoolStream(getSpoolFileName(), os);
        }
        setPageOutputed(false);
        setOutputFailed(false);
        int err = getGlobalError();
        if (err != -23) {
            if (err < 0) {
                ret = err;
            }
            setGlobalError(0);
        }
        return ret;
    }

    /**
     * 	帳票制御キャンセル処理
     */
    public int VrAbortDoc() {
        return driver.VrAbortDoc();
    }

    /**
     *  改ページ
     */
    public int VrPaperEject() {
        return driver.VrPaperEject();
    }

    /**
     * 	出力プリンタを設定
     */
    public long VrSetPrinter(String printerName, String devMode, OutputStream os) throws IOException {
        // Handles the current job like VrEndDoc, aborting on failure and copying the spool file on
        // success, then returns every error flag to the not-set state and reads meta mode again
        // for the new printer.
        forceOut = false;
        String fileName = getSpoolFileName();
        // 出力エラー時には、タスクの中止
        if (isOutputFailed()) {
            driver.VrAbortDoc();
        }
        long ret = driver.VrSetPrinter(printerName, devMode);
        if (ret >= 0) {
            ret = outputSpoolStream(fileName, os);
        }
        setPageOutputed(false);
        setOutputFailed(false);
        setGlobalError(-23);
        metaMode = driver.isMetaMode();
        return ret;
    }

    /**
     * 	スプールファイル名の設定
     */
    public int VrSetSpoolFileName2(String fileName) {
        // The recorded spool size is cleared because it belonged to the previous file.
        spoolSize = 0L;
        return driver.VrSetSpoolFileName2(fileName);
    }

    /*
     * 	帳票ログ出力設定
     */
    public int VrSetCSVFileName(String fileName, int useFlg, int headerFlg) {
        return (driver.VrSetCSVFileName(fileName, useFlg, headerFlg));
    }

    /**
     * Only stores the values used by page(); the driver is not called, and the result is always 0.
     */
    public int VrSetPageCount(int pageCount, int nextCount) {
        pageBase = pageCount;
        pageUnit = nextCount;
        return 0;
    }

    public int VrPage(String key) {
        return driver.VrPage(key);
    }

    public int VrCopy(int copyCount) {
        return driver.VrCopy(copyCount);
    }

    public int VrSetSpoolMode(int iMethod) {
        return driver.VrSetSpoolMode(iMethod);
    }

    /**
     * 	演算モード変更
     */
    public int VrSetCalcMode(int mode) {
        // Saves the setting to sysProps as well, so it stays after the next setDecimalMode call.
        setDecimalMode(mode != 0, true);
        return 0;
    }

    /**
     * 	決まったフィールドへのフィールド出力
     */
    public int VrSeqOut(String s) {
        // Writes s to the next position in the form's sequence. In sequential mode an exhausted
        // sequence ends the subpage and starts again from the first position; when no position is
        // left, -22 is returned. A negative globalError stops it before anything moves.
        int result = getGlobalError();

        if (result < 0) {
            return result; // 未処理ページのチェック
        }

        FieldDataIndex fv;

        result = 0;
        fv = form.nextSeq();
        // 逐次帳票の場合に印字可能なフィールドがなくなったら自動的にページアウト
        if (isSequentialMode() && fv == null) {
            result = VrEndSubPage();
            if (result < 0) {
                return result;
            }
            fv = form.nextSeq();
        }
        if (fv != null) {
            String name = fv.getField().Base.strFieldName;
            int idx = fv.getIndex();
            try {
                fSeqOut = true;
                if (idx > 0) {
                    result = VrsOutn(name, idx, s);
                } else {
                    result = VrsOut(name, s);
                }
            } finally {
                fSeqOut = false;
            }
        } else {
            result = -22;
        }

        return result;
    }

    /**
     * 	決まったフィールドに対する属性設定
     */
    protected int VrSeqAttr(String attrs) {
        // Uses the current position without moving on, so it applies to the position last filled
        // by VrSeqOut.
        FieldDataIndex fv;
        int result = 0;

        fv = form.currentSeq();

        if (fv != null) {
            String name = fv.getField().Base.strFieldName;
            int idx = fv.getIndex();

            try {
                fSeqAttr = true;
                if (idx > 0) {
                    result = VrAttributen(name, idx, attrs);
                } else {
                    result = VrAttribute(name, attrs);
                }
            } finally {
                fSeqAttr = false;
            }
        } else {
            result = -22;
        }
        return result;
    }

    /**
     * Splits into at most cnt pieces at the first space or comma each time, and the last piece
     * takes the rest. ("F1 a b", 2) gives {"F1", "a b"}, ("A,,B", 3) gives {"A", "", "B"}, and
     * ("F1", 2) leaves the second entry null.
     */
    private String[] parseArguments(String srcargs, int cnt) {
        String[] args = new String[cnt];
        int n = 0, ln = srcargs.length();
        for (int idx = 0; idx < ln;) {
            int sch = ln;
            if (n < args.length - 1) {
                for (int i = idx; i < ln; i++) {
                    char cc = srcargs.charAt(i);
                    if (cc == ' ' || cc == ',') {
                        sch = i;
                        break;
                    }
                }
            }
            args[n++] = srcargs.substring(idx, sch).trim();
            idx = sch + 1;
        }
        return args;
    }

    /**
     * 	任意のタイミングで印刷固有コマンドを処理
     */
    public int VrComout(String attr) {
        // Text of the form "/{CMD args}/" is a macro: the known commands are handled here and any
        // others go to the driver unchanged. Any other text is field data written to the sequence
        // or to the field chosen by FDID and RPID.
        final String STARTMACRO = "/{";
        final String ENDMACRO = "}/";

        if (attr.startsWith(STARTMACRO) && attr.endsWith(ENDMACRO)) {
            // "/{ ATTN F1 2 COLOR=1 }/" gives the key ATTN and the marker "F1 2 COLOR=1"; the
            // command name ignores case.
            String key = attr.substring(STARTMACRO.length(), attr.length() - ENDMACRO.length()).trim(), marker = "";
            int idx = key.indexOf(' ');
            if (idx >= 0) {
                marker = key.substring(idx).trim();
                key = key.substring(0, idx);
            }
            String command = key.toUpperCase();
            if (command.equals("CFDL")) {
                cutFieldDataLength = NumberString.toInt(marker);
                getDriverProperties().setProperty("ReportWriter", "CutFieldDataLength",
                        String.valueOf(cutFieldDataLength));
                return 0;
            } else if (command.equals("EGRP")) {
                // EGRP and FOUT do not return, so after the local handling the same macro is
                // passed to the driver too.
                main.setEndOfBatch();
            } else if (command.equals("PAAT")) {
                dataAttr = NumberString.toInt(marker) != 0;
                return 0;
            } else if (command.equals("FOUT")) {
                forceOut = NumberString.toInt(marker) != 0;
                sysProps.setProperty("ReportWriter", "FOUT",
                        forceOut ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
            } else if (command.equals("DATE")) {
                try {
                    // The date must match yyyy/MM/dd HH:mm:ss; a parsing failure returns -40,
                    // otherwise the date, the yyyyMMdd text and the HHmmss text are stored as
                    // driver properties.
                    Date date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(marker);
                    getDriverProperties().put("$DATE$", date);
                    getDriverProperties().put("$IDATE$", new SimpleDateFormat("yyyyMMdd").format(date));
                    getDriverProperties().put("$ITIME$", new SimpleDateFormat("HHmmss").format(date));
                    return 0;
                } catch (ParseException ex) {
                    return -40;
                }
            } else if (command.equals("SSTR")) {
                try {
                    // The first argument names the field and the rest of the text becomes its
                    // suppress string.
                    String[] arg = parseArguments(marker, 2);
                    FieldObject fobj = findFieldObject(arg[0]);
                    if (isInvalidField(fobj)) {
                        return -21;
                    }
                    fobj.setSuppressString(arg[1]);
                    return 0;
                } catch (Exception ex) {
                    main.exceptionOccurred(ex);
                    return getExceptionCode(ex);
                }
            } else if (command.equals("ALNK")) {
                autoLinkMode = NumberString.toInt(marker);
                getDriverProperties().setProperty("ReportWriter", "AutoLinkMode",
                        String.valueOf(this.autoLinkMode));
                return 0;
            } else if (command.equals("SPRES")) {
                suppressMode = NumberString.toInt(marker);
                getDriverProperties().setProperty("ReportWriter", "SuppressMode", String.valueOf(this.suppressMode));
                return 0;
            } else if (command.equals("CFLG")) {
                compatible = NumberString.toInt(marker);
                getDriverProperties().setProperty("ReportWriter", "Compatible", String.valueOf(this.compatible));
                return 0;
            } else if (command.equals("FDID")) {
                // The current field is cleared first and is not set at all in sequential mode; an
                // unknown name or the attribute manager gives -21.
                cField = null;
                if (isSequentialMode()) {
                    return 0;
                }
                if (isInvalidField(cField = findFieldObject(marker))) {
                    return -21;
                }
                return 0;
            } else if (command.equals("RPID")) {
                // reset index
                cIndex = 0;
                if (isSequentialMode()) {
                    return 0;
                }
                if (cField == null) {
                    return -21;
                }

                // 0 and 1 both give index 0, which text output treats as element 1 for arrays;
                // other values are checked by the field and a negative result is returned as is.
                int ri = NumberString.toInt(marker);
                if (ri == 0 || ri == 1) {
                    ri = 0;
                } else {
                    ri = cField.checkIndex(ri);
                    if (ri < 0) {
                        return ri;
                    }
                }
                cIndex = ri;
                return 0;
            } else if (command.equals("ATTR")) {
                try {
                    String[] arg = parseArguments(marker, 2);
                    return VrAttribute(arg[0], arg[1]);
                } catch (Exception ex) {
                    main.exceptionOccurred(ex);
                    return getExceptionCode(ex);
                }
            } else if (command.equals("ATTN")) {
                // Arguments are field, index and attribute text, and the third takes the rest of
                // the line.
                String[] arg = parseArguments(marker, 3);
                return VrAttributen(arg[0], NumberString.toInt(arg[1]), arg[2]);
            } else if (command.equals("JUMP")) {
                return form.jumpSeq(NumberString.toInt(marker)) ? 0 : -22;
            } else if (command.equals("EOFD")) {
                return VrEndPage();
            } else if (command.equals("EORD")) {
                return VrEndRecord();
            } else if (command.equals("RPRT")) {
                return VrExecQuery();
            } else if (command.equals("COND")) {
                String[] arg = parseArguments(marker, 2);
                return VrCondition(arg[0], NumberString.toInt(arg[1]));
            } else if (command.equals("QURY")) {
                String[] arg = parseArguments(marker, 3);
                return main.VrSetQuery(arg[0], arg[1], NumberString.toInt(arg[2]));
            } else if (command.equals("PRNT")) {
                return VrPrint();
            } else if (command.equals("TEST")) {
                return VrTest();
            } else if (command.equals("CALC")) {
                return VrSetCalcMode(NumberString.toInt(marker));
            } else if (command.equals("STKM")) {
                if (NumberString.toInt(marker) == 0) {
                    return VrStackOut();
                }
                return VrStack();
            } else if (command.equals("FAXF")) {
                // FAXF and FAXD only store their values for the later FAXS command.
                cprops.put(command, marker);
                return 0;
            } else if (command.equals("FAXD")) {
                cprops.put(command, marker);
                return 0;
            } else if (command.equals("FAXS")) {
                return VrStartSendFax(cprops.getProperty("FAXF"), cprops.getProperty("FAXD"));
            } else if (command.equals("FAXE")) {
                return VrEndSendFax();
            } else if (command.equals("STPC")) {
                String[] arg = parseArguments(marker, 2);
                return VrSetPageCount(NumberString.toInt(arg[0]), NumberString.toInt(arg[1]));
            } else if (command.equals("READ")) {
                cprops.put(command, marker);
                return 0;
            } else if (command.equals("MODE") || command.equals("STMD")) {
                // S selects sequential mode 0, R standard mode 1, and anything else is read as a
                // number; the form last named by READ or VrSetForm is then reloaded through main
                // with that mode.
                if (marker.equalsIgnoreCase("S")) {
                    cMode = 0;
                } else if (marker.equalsIgnoreCase("R")) {
                    cMode = 1;
                } else {
                    cMode = NumberString.toInt(marker);
                }
                return main.VrSetForm(cprops.getProperty("READ", ""), cMode);
            }
            // 未処理のコマンドはそのままドライバへ渡す
            return driver.VrComout(attr);
        }

        int ret;

        // Plain text goes to the sequence in sequential mode, otherwise to the FDID field: to
        // element cIndex when set, element 1 for an array, or the single field. Without a chosen
        // field the result is -21.
        if (getGlobalError() < 0) {
            ret = getGlobalError();
        } else if (isSequentialMode()) {
            ret = VrSeqOut(attr);
        } else if (cField == null) {
            ret = -21;
        } else if (cIndex > 0) {
            ret = VrsOutn(cField.getName(), cIndex, attr);
        } else if (cField.isArray()) {
            ret = VrsOutn(cField.getName(), 1, attr);
        } else {
            ret = VrsOut(cField.getName(), attr);
        }

        return ret;
    }

    public int VrsOut(String name, String text) {
        return driver.VrsOut(name, text);
    }

    /**
     * The number is converted to text and sent through VrsOut, so subclass overrides of VrsOut
     * also apply here.
     */
    public int VriOut(String name, int n) {
        return VrsOut(name, NumberString.toString(n));
    }

    public int VrlOut(String name, long n) {
        return VrsOut(name, NumberString.toString(n));
    }

    public int VrrOut(String name, double n) {
        return VrsOut(name, NumberString.toString(n));
    }

    public int VrsOutn(String name, int idx, String text) {
        return driver.VrsOutn(name, idx, text);
    }

    public int VriOutn(String name, int idx, int n) {
        return VrsOutn(name, idx, NumberString.toString(n));
    }

    public int VrlOutn(String name, int idx, long n) {
        return VrsOutn(name, idx, NumberString.toString(n));
    }

    public int VrrOutn(String name, int idx, double n) {
        return VrsOutn(name, idx, NumberString.toString(n));
    }

    public int VrAttribute(String name, String attr) {
        return driver.VrAttribute(name, attr);
    }

    public int VrAttributen(String name, int idx, String attr) {
        return driver.VrAttributen(name, idx, attr);
    }

    /**
     * 	フィールド名、属性取得
     */
    public int VrGetAttribute(String name, final String attr, StringBuffer outStr) throws ParseException {
        // The checks run in order: special names, page counters by attr whatever the name, the
        // spool size, the attribute manager for an empty name, expression forms, the total detail
        // count, and finally the driver. outStr is emptied first. Note that TotalPageCount returns
        // pageCount, not the value set by setTotalPageCount.
        int result = 0;
        outStr.setLength(0);

        if (name.equalsIgnoreCase("$PRODUCTNAME$")) {
            outStr.append(Constants.PRODUCT_NAME + ", Version " + Constants.PRODUCT_VERSION);
        } else if (name.equalsIgnoreCase("$PROPERTIES$")) {
            outStr.append(getDriverProperties().getProperty(attr, ""));
        } else if (attr.equalsIgnoreCase("SerialPageCount")) {
            outStr.append(pageSerial);
        } else if (attr.equalsIgnoreCase("TotalPageCount")) {
            outStr.append(pageCount);
        } else if (attr.equalsIgnoreCase("GroupPageCount")) {
            outStr.append(pageGroup);
        } else if (attr.equalsIgnoreCase("SpoolSize")) {
            outStr.append(spoolSize);
        } else if (attrManager != null && "".equals(name)) {
            result = attrManager.getAttr(attr, outStr);
        } else if (attr.equalsIgnoreCase("=")) {
            // With "=" the name itself is evaluated as an expression; a blank name gives empty
            // output with result 0.
            if (name.trim().length() > 0) {
                outStr.append(new Calculate(getDriverProperties(), getDriver().getClusteredStringBuilder())
                        .compile(name).getValue().toString());
            }
        } else if (attr.regionMatches(true, 0, EXPRESSION_EXECUTE, 0, EXPRESSION_EXECUTE.length())
                && attr.endsWith(EXPRESSION_END)) {
            // The expression is compiled in the context of field f, so unqualified references
            // resolve as they would in that field's formula; an unknown field gives -21 and its
            // driver message.
            FieldObject f = findFieldObject(name);
            if (f != null) {
                String expr = attr.substring(EXPRESSION_EXECUTE.length(),
                        attr.length() - EXPRESSION_END.length());
                if (expr.length() > 0) {
                    try {
                        outStr.append(form.getCalculateObject().compile(expr, f).getValue().toString());
                    } catch (Throwable ex) {
                        outStr.append(new StringBuffer(ex.getClass().getName()).append(": ")
                                .append(ex.getMessage()).toString());
                        main.exceptionOccurred(ex); // for callback
                        result = getExceptionCode(ex);
                    }
                }
            } else {
                result = -21;
                outStr.append(driver.getErrorString(result));
            }
        } else if (attr.regionMatches(true, 0, EXPRESSION_CANONICAL, 0, EXPRESSION_CANONICAL.length())
                && attr.endsWith(EXPRESSION_END)) {
            FieldObject f = findFieldObject(name);
            if (f != null) {
                String expr = attr.substring(EXPRESSION_CANONICAL.length(),
                        attr.length() - EXPRESSION_END.length());
                if (expr.length() > 0) {
                    try {
                        // Returns the compiled expression's normalised text instead of its value.
                        outStr.append(form.getCalculateObject().compile(expr, f).toExpression(true));
                    } catch (Throwable ex) {
                        outStr.append(new StringBuffer(ex.getClass().getName()).append(": ")
                                .append(ex.getMessage()).toString());
                        main.exceptionOccurred(ex); // for callback
                        result = getExceptionCode(ex);
                    }
                }
            } else {
                result = -21;
                outStr.append(driver.getErrorString(result));
            }
        } else if (attr.regionMatches(true, 0, EXPRESSION_ANALYZE, 0, EXPRESSION_ANALYZE.length())
                && attr.endsWith(EXPRESSION_END)) {
            FieldObject f = findFieldObject(name);
            if (f != null) {
                String expr = attr.substring(EXPRESSION_ANALYZE.length(),
                        attr.length() - EXPRESSION_END.length());
                if (expr.length() > 0) {
                    try {
                        // Lists the operands by kind, one tab-separated line each: Field (names
                        // that resolve to form fields, with a leading "@" removed), Variable (the
                        // remaining field operands), Operation (upper-cased names), then String
                        // and Number (their text). Each caption is the class's simple name without
                        // "Operand".
                        Operand root = form.getCalculateObject().compile(expr, f);
                        StringWriter stringWriter = new StringWriter();
                        PrintWriter writer = new PrintWriter(stringWriter);
                        Vector ops = new Vector();
                        Class[] classes = new Class[] { FieldOperand.class, Operation.class, StringOperand.class,
                                NumberOperand.class };
                        for (int i = 0; i < classes.length; i++) {
                            Class cls = classes[i];
                            ops.setSize(0); // clear
                            root.enumrate(ops, cls);
                            String caption = cls.getName();
                            caption = caption.substring(caption.lastIndexOf('.') + 1);
                            if (caption.endsWith("Operand")) {
                                caption = caption.substring(0, caption.length() - "Operand".length());
                            }
                            if (cls.equals(FieldOperand.class)) {
                                writer.print(caption);
                                // フィールドと変数を分けて出力
                                for (int z = ops.size() - 1; z >= 0; z--) {
                                    String vname = ((Operand) ops.elementAt(z)).getName();
                                    String at = "@";
                                    if (vname.length() > at.length() && vname.startsWith(at)) {
                                        vname = vname.substring(at.length());
                                    }
                                    if (form.findFieldObjectAll(vname) != null) {
                                        ops.remove(z);
                                        writer.print('\t');
                                        writer.print(vname);
                                    }
                                }
                                writer.println();
                                writer.print("Variable");
                                for (int j = 0, size = ops.size(); j < size; j++) {
                                    String vname = ((Operand) ops.elementAt(j)).getName();
                                    writer.print('\t');
                                    writer.print(vname);
                                }
                                writer.println();
                            } else {
                                if (cls.equals(Operation.class)) {
                                    writer.print(caption);
                                    for (int j = 0, size = ops.size(); j < size; j++) {
                                        writer.print('\t');
                                        writer.print(((Operand) ops.elementAt(j)).getName().toUpperCase());
                                    }
                                    writer.println();
                                } else {
                                    writer.print(caption);
                                    for (int j = 0, size = ops.size(); j < size; j++) {
                                        writer.print('\t');
                                        writer.print(((Operand) ops.elementAt(j)).toString());
                                    }
                                    writer.println();
                                }
                            }

                        }
                        outStr.append(stringWriter.toString());
                    } catch (Throwable ex) {
                        outStr.append(new StringBuffer(ex.getClass().getName()).append(": ")
                                .append(ex.getMessage()).toString());
                        main.exceptionOccurred(ex); // for callback
                        result = getExceptionCode(ex);
                    }
                }
            } else {
                result = -21;
                outStr.append(driver.getErrorString(result));
            }
        }
        // for total detail count
        else if (name.equalsIgnoreCase("$TOTAL_DETAIL_COUNT$")) {
            // -1 means detail counting is off.
            outStr.append(isDetailCountMode() ? getDetailCount() : -1);
        } else {
            result = driver.VrGetAttribute(name, attr, outStr);
        }
        return result;
    }

    /**
     * 	印刷コマンド取得
     */
    public int VrGetPrintFlag(StringBuffer s) {
        // Always empties the buffer and returns -7474, the same code the entry points marked "no
        // implement" return.
        s.setLength(0);
        return -7474;
    }

    /**
     * 	ドライバステータス取得
     */
    public int VrGetStatus() {
        return driver.VrGetStatus();
    }

    public int VrTest() {
        // A successful test page counts as output, so a spool file will be looked for at the end.
        int ret = driver.VrTest();
        if (ret >= 0) {
            setPageOutputed(true);
        }
        return ret;
    }

    public int VrTestPalette() {
        int ret = driver.VrTestPalette();

        if (ret >= 0) {
            setPageOutputed(true);
        }
        return ret;

    }

    /**
     * 0 here; VrComout's EORD command and the query loop call it.
     */
    public int VrEndRecord() {
        return 0;
    }

    public int VrPrint() {
        return 0;
    }

    public int VrAdjust(int dx, int dy) {
        return driver.VrAdjust(dx, dy);
    }

    public int VrAdjustd(String key, int dx, int dy) {
        return driver.VrAdjustd(getSearchPath(key), dx, dy);
    }

    public int VrAdjustm(String key, int dx, int dy) {
        return driver.VrAdjustm(getSearchPath(key), dx, dy);
    }

    public int VrStack() {
        return driver.VrStack();
    }

    public int VrStackOut() {
        return driver.VrStackOut();
    }

    public int VrStartSendFax(String key1, String key2) {
        return driver.VrStartSendFax(key1, key2);
    }

    public int VrEndSendFax() {
        return driver.VrEndSendFax();
    }

    public int VrSendFaxPress(String key) {
        return driver.VrSendFaxPress(key);
    }

    public int VrEnablePreview(final int a, final int b) {
        // no implement
        return -7474;
    }

    public int VrPreviewStartPage() {
        // no implement
        return -7474;
    }

    public int VrPreviewEndPage() {
        // no implement
        return -7474;
    }

    public int VrEnablePrintBTN(final int a) {
        // no implement
        return -7474;
    }

    public int VrSetSubForm(SubFormObject subform) {
        // A null subform sends a null name to the driver.
        String s = subform != null ? subform.getName() : null;
        return driver.VrSetSubForm(s);
    }

    public int VrSetRecord(RecordObject record, int idx, String[] detailArgs, int[] detailIncreases) {
        int result = 0;
        String s = record != null ? record.getName() : null;

        // The extended driver method is tried first. If the driver lacks it (NoSuchMethodError),
        // the old form's space check is called as many times as the largest increase, so {1, 3, 2}
        // gives 3 calls, and then the two-argument VrSetRecord.
        try {
            result = driver.VrSetRecord(s, idx, detailArgs, detailIncreases);
        } catch (java.lang.NoSuchMethodError e) {
            // 旧ドライバ向け: 増分の最大数だけ領域を確認する
            if (detailArgs != null && detailArgs.length > 0 && detailIncreases != null) {
                int count = 0;
                for (int i = 0; i < detailIncreases.length; i++) {
                    if (count < detailIncreases[i]) {
                        count = detailIncreases[i];
                    }
                }
                for (int i = 0; i < count; i++) {
                    driver.VrCheckSpace(s);
                }
            }
            result = driver.VrSetRecord(s, idx);
        }

        return result;
    }

    public int VrCheckSpace(RecordObject record, String[] detailDatas, int[] increases) {
        String s = record.getName();
        int result = 0;

        // Same fallback as VrSetRecord; the result is that of the final single space check.
        try {
            result = driver.VrCheckSpace(s, detailDatas, increases);
        } catch (java.lang.NoSuchMethodError e) {
            // 旧ドライバ向け: 増分の最大数だけ領域を確認する
            if (detailDatas != null && detailDatas.length > 0 && increases != null) {
                int count = 0;
                for (int i = 0; i < increases.length; i++) {
                    if (count < increases[i]) {
                        count = increases[i];
                    }
                }
                for (int i = 0; i < count; i++) {
                    driver.VrCheckSpace(s);
                }
            }
            result = driver.VrCheckSpace(s);
        }

        return result;
    }

    /**
     * Unknown names return -130 and leave the state unchanged. On success the current subform is
     * set, the record cleared, and existsSubform makes findFieldObject search within that subform.
     */
    public int VrSetSubForm(String name) {
        int ret = -130;
        SubFormObject f = null;

        if (name == null) {
            ret = VrSetSubForm(f);
        } else if ((f = form.findSubFormObject(name)) != null) {
            ret = VrSetSubForm(f);
        }

        if (ret >= 0) {
            cSubForm = f; // 有効なフィールドに対してのみ設定
            cRecord = null;
            existsSubform = true;
        }

        return ret;
    }

    /**
     * A record is looked up only within the current subform: -131 when there is none, -132 for an
     * unknown name. null steps out of the record.
     */
    public int VrSetRecord(String name, int idx) {
        int ret = -132;
        RecordObject r = null;

        if (name == null) {
            ret = VrSetRecord(r, idx, null, null);
        } else if (cSubForm == null) {
            ret = -131;
        } else if ((r = cSubForm.findRecordObject(name)) != null) {
            ret = VrSetRecord(r, idx, null, null);
        }

        if (ret >= 0) {
            cRecord = r; // 有効なフィールドに対してのみ設定
            existsSubform = true;
        }

        return ret;
    }

    public int VrSetColumn(String name, int idx) {
        // no implement
        return -7474;
    }

    /**
     * 	レコードの出力領域を確認
     */
    public int VrCheckSpace(String code) {
        return driver.VrCheckSpace(code);
    }

    /**
     *    列の出力領域を確認
     */
    public int VrCheckColumn(String code) {
        // no implement
        return -7474;
    }

    public int VrSetDuplex(int value, int mode) {
        return driver.VrSetDuplex(value, mode);
    }

    public int VrSetTray(int value) {
        return driver.VrSetTray(value);
    }

    public int VrSetOutputBin(int value) {
        return driver.VrSetOutputBin(value);
    }

    /**
     * 	バインダー系
     */
    public int VrSetStaple(int value) {
        return driver.VrSetStaple(value);
    }

    /**
     * 	バインダー系
     */
    public int VrSetSort(int value) {
        return driver.VrSetSort(value);
    }

    /**
     * 	バインダー系
     */
    public int VrSetPunch(int value) {
        return driver.VrSetPunch(value);
    }

    public int VrNotUseServer() {
        // no implement
        return -7474;
    }

    public int VrSetUseReportDirector(int value) {
        return driver.VrSetUseReportDirector(value);
    }

    /**
     * for use remote machine report. <br>
     */
    public int VrSetServerName(String key) {
        return driver.VrSetServerName(key);
    }

    /**
     * for use remote machine report. <br>
     */
    public int VrSetUserName(String key) {
        return driver.VrSetUserName(key);
    }

    /**
     *     for use remote machine report. <br>
     */
    public int VrSetComputerName(String key) {
        return driver.VrSetComputerName(key);
    }

    public int VrSetClientInfo2(String key1, String key2) {
        // no implement
        return -7474;
    }

    /**
     *  明示的に帳票をプレロードも可能 <br>
     */
    public int VrPreLoadForm(String key, int mode) {
        return driver.VrPreLoadForm(getSearchPath(key), mode);
    }

    /**
     *  管理No採番機能
     */
    public int VrGetManageNum() {
        return driver.VrGetManageNum();
    }

    /**
     *  ドキュメント保存モード、保存ユーザ指定
     */
    public int VrSetDocumentSaveMode(int key1, int key2, String key3, int key4) {
        return driver.VrSetDocumentSaveMode(key1, key2, key3, key4);
    }

    /**
     *  ドキュメント保存モード、保存ユーザ指定2
     */
    public int VrSetUseSaveMode2() {
        // no implement
        return -7474;
    }

    public int VrSetMachineKind(int key) {
        return driver.VrSetMachineKind(key);
    }

    public int VrSetPrinterKind(int key) {
        return driver.VrSetPrinterKind(key);
    }

    /**
     * 仮想プリンタ名を指定（ダイレクトPS/PDF出力時）
     */
    public int VrSetOutputVPrinter(String printerName) {
        return driver.VrSetOutputVPrinter(printerName);
    }

    /**
     * 仮想プリンタ名を指定（ダイレクトPS/PDF出力時/セパレータページ指定）
     */
    public int VrSetOutputVPrinter2(String printerName) {
        return driver.VrSetOutputVPrinter2(printerName);
    }

    public int VrSetOutputPrinter(String printerName, int nOutputPlaceType) {
        return driver.VrSetOutputPrinter(printerName, nOutputPlaceType);
    }

    public int VrSetPrinterGroup(String groupName) {
        return driver.VrSetPrinterGroup(groupName);
    }

    public int VrSetPreviewAndSpool(final int a) {
        // no implement
        return -7474;
    }

    /**
     * Any earlier query is closed first. Type 0 resolves param through the search path, and any
     * other type uses it as given. A failure stores the exception and returns -550.
     */
    public int VrSetQuery(Connection con, String command, String param, int type) {
        int result = 0;
        closeQuery();
        try {
            String file_name = type == 0 ? getSearchPath(param) : param;
            sqlDriver = new SqlDriver(this, getDriverProperties(), con, command, file_name, type);
        } catch (Throwable t) {
            main.exceptionOccurred(t);
            getExceptionCode(t);
            result = -550;
        }

        return result;
    }

    /**
     * -552 means no query has been set.
     */
    public int VrCondition(String a, int i) {
        if (sqlDriver == null) {
            return -552;
        }

        int result = 0;
        if (sqlDriver != null) {
            try {
                sqlDriver.condition(a, i);
            } catch (Throwable t) {
                main.exceptionOccurred(t);
                getExceptionCode(t);
                result = -550;
            }
        }

        return result;
    }

    /**
     * Drivers that do not support multiple threads are run while holding their lock object.
     */
    public int VrExecQuery() {
        if (sqlDriver == null) {
            return -552;
        }

        if (sqlDriver.supportMultiThread()) {
            return internalVrExecQuery();
        } else {
            synchronized (sqlDriver.getLockObject()) {
                return internalVrExecQuery();
            }
        }
    }

    /**
     * Each fetched row is written column by column through main, into the query field mapped to
     * the column or else a field named like the column. A column that fails once is skipped for
     * the rest of the run. Each row then ends a record in report mode or a page otherwise. A row
     * with no successful column gives -555, no rows -554, and any throwable -550.
     */
    private int internalVrExecQuery() {
        int totalCount = 0;

        try {
            sqlDriver.execute();
            int count = sqlDriver.getColumnCount();
            boolean[] errored = new boolean[count];
            FieldIndex[] fields = new FieldIndex[count];
            warningOutput(null, "query column count = " + count);
            while (sqlDriver.fetch()) {
                boolean success = false;
                for (int i = 0; i < count; i++) {
                    if (!errored[i]) {
                        String name = sqlDriver.getColumnName(i);
                        String data = sqlDriver.getColumnData(i);

                        // A mapping found once is kept; an unmapped column is looked up again on
                        // every row.
                        if (fields[i] == null) {
                            fields[i] = form.findQueryField(name);
                        }
                        int idx = 0;
                        if (fields[i] != null) {
                            name = fields[i].getField().getName();
                            idx = fields[i].getIndex();
                        }
                        int ret;
                        if (idx > 0) {
                            ret = main.VrsOutn(name, idx, data);
                        } else {
                            ret = main.VrsOut(name, data);
                        }
                        if (ret >= 0) {
                            success = true;
                        } else {
                            errored[i] = true;
                        }
                    }
                }

                if (!success) {
                    return -555;
                }
                int ret2;
                if (isReportMode()) {
                    ret2 = main.VrEndRecord();
                } else {
                    ret2 = main.VrEndPage();
                }
                if (ret2 < 0) {
                    return ret2;
                }

                totalCount++;
            }

            warningOutput(null, "query record count = " + totalCount);
            if (totalCount == 0) {
                return -554;
            }
            return 0;
        } catch (Throwable t) {
            main.exceptionOccurred(t);
            getExceptionCode(t);
            return -550;
        }
    }

    /**
     * Wraps src in quotes and doubles each quote inside it: a"b becomes "a""b". The first pass
     * copies a" and adds one more ", and the rest b is then added before the closing quote.
     */
    private static void appendCsvString(StringBuilder sb, String src) {
        sb.append('"');
        int start, quote;
        for (start = 0; start < src.length(); start = quote) {
            if ((quote = src.indexOf('"', start)) < 0) {
                sb.append(src.substring(start));
                break;
            }
            // 引用符を二重化
            sb.append(src.substring(start, ++quote)).append('"');
        }
        sb.append('"');
    }

    /**
     * A negative result, including -556 for an exception while opening or writing, deletes the
     * file so no partial output remains.
     */
    public long VrOutputQuery(String fileName) {
        if (sqlDriver == null) {
            return -552L;
        }

        long result = 0;

        FileLocator file = new FileLocator(fileName);
        try {
            OutputStream os = file.getOutputStream();
            try {
                result = VrOutputQueryStream(os);
            } finally {
                os.close();
            }
        } catch (Throwable t) {
            main.exceptionOccurred(t);
            getExceptionCode(t);
            result = -556L;
        }

        if (result < 0) {
            // error occured, remove file.
            new File(fileName).delete();
        }

        return result;
    }

    public long VrOutputQueryStream(OutputStream os) {
        if (sqlDriver == null) {
            return -552L;
        }

        // Uses the same locking rule as VrExecQuery.
        if (sqlDriver.supportMultiThread()) {
            return internalVrOutputQueryStream(os);
        } else {
            synchronized (sqlDriver.getLockObject()) {
                return internalVrOutputQueryStream(os);
            }
        }
    }

    /**
     * Each line is encoded into a buffer and then copied to os, so size counts the bytes actually
     * written. The encoding is Query.OutputQuery.Encoding, or the current encoding if that is not
     * set, and an unknown encoding returns -556 before the query runs.
     */
    private long internalVrOutputQueryStream(OutputStream os) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintWriter writer;
        long size;
        try {
            String defaultEnc = getDriverProperties().getProperty("Query", "OutputQuery.Encoding", encoding);
            writer = new PrintWriter(new OutputStreamWriter(buffer, defaultEnc));
            size = 0;
        } catch (UnsupportedEncodingException e) {
            main.exceptionOccurred(e);
            getExceptionCode(e);
            return -556L;
        }

        try {
            StringBuilder text = new StringBuilder();
            sqlDriver.execute();
            int count = sqlDriver.getColumnCount();
            warningOutput(null, "query column count = " + count);
            boolean success = false;
            // 旧互換: データの有無に関わらず見出し行を出力
            boolean titleOut = isCompatible(RW_OLD_VROUTPUTQUERY);
            // Under RW_OLD_VROUTPUTQUERY the header line is written even when no rows come back,
            // so the result is then never -554.
            if (titleOut)
            {
                text.setLength(0);
                for (int i = 0; i < count; i++) {
                    if (i > 0) {
                        text.append(',');
                    }
                    appendCsvString(text, sqlDriver.getColumnName(i));
                }
                buffer.reset();
                writer.println(text);
                writer.flush();
                buffer.writeTo(os);
                size += buffer.size();
                success = true;
            }
            int rcount = 0;
            while (sqlDriver.fetch()) {
                // Without that flag the header is written just before the first row.
                if (rcount == 0 && !success) {
                    text.setLength(0);
                    for (int i = 0; i < count; i++) {
                        if (i > 0) {
                            text.append(',');
                        }
                        appendCsvString(text, sqlDriver.getColumnName(i));
                    }
                    buffer.reset();
                    writer.println(text);
                    writer.flush();
                    buffer.writeTo(os);
                    size += buffer.size();
                    success = true;
                }

                text.setLength(0);
                for (int i = 0; i < count; i++) {
                    if (i > 0) {
                        text.append(',');
                    }
                    appendCsvString(text, sqlDriver.getColumnData(i));
                }
                // Text stays empty only for a query with no columns, and then no data line is
                // written.
                if (text.length() > 0) {
                    buffer.reset();
                    writer.println(text);
                    writer.flush();
                    buffer.writeTo(os);
                    size += buffer.size();
                }

                rcount++;
            }

            warningOutput(null, "query record count = " + rcount);
            // Zero bytes written means no output at all and is reported as -554; any throwable
            // gives -550.
            size = size == 0 ? -554L : size;
        } catch (Throwable t) {
            main.exceptionOccurred(t);
            getExceptionCode(t);
            size = -550L;
        }

        return size;
    }

    public int VrAdjustd2(int dx, int dy) {
        // The quoted braces make MessageFormat produce "/{ADJ2 3 -2}/" for (3, -2); the numbers
        // are passed as strings so they are not formatted with the locale's digit grouping.
        final String CMD = "/'{'ADJ2 {0} {1}'}'/";
        return driver.VrComout(MessageFormat.format(CMD, new String[] { String.valueOf(dx), String.valueOf(dy) }));
    }

    public int VrAdjustm2(int dx, int dy) {
        final String CMD = "/'{'ADM2 {0} {1}'}'/";
        return driver.VrComout(MessageFormat.format(CMD, new String[] { String.valueOf(dx), String.valueOf(dy) }));
    }

    public int VrFeed(int dx, int dy) {
        final String CMD = "/'{'FEED {0} {1}'}'/";
        return driver.VrComout(MessageFormat.format(CMD, new String[] { String.valueOf(dx), String.valueOf(dy) }));
    }

    public int VrSetColumnLayout(String name) {
        // no implement
        return -7474;
    }

    public int VrSetColumnId(int idx) {
        // no implement
        return -7474;
    }

    /**
     * Without a page output there is no spool file to ask for, and the empty name makes the spool
     * routines skip copying.
     */
    private String getSpoolFileName() {
        String result = "";
        if (isPageOutputed()) {
            result = VrGetSpoolFileName();
        }
        return result;
    }

    /**
     * Asks the driver for the name through the $SPOOLFILENAME$ attribute and clears the recorded
     * size, which belonged to the previous file.
     */
    public String VrGetSpoolFileName() {
        spoolSize = 0L;

        StringBuffer buffer = new StringBuffer();
        driver.VrGetAttribute("$SPOOLFILENAME$", "", buffer);
        return buffer.toString();
    }

    //calc

    /**
     * システム変数名を取得する
     */
    final static protected String getSysVarName(int index) {
        return (String) calcSysVars[index][0];
    }

    /**
     * システム変数IDを取得する
     */
    final static protected int getSysVarId(int index) {
        return ((int[]) calcSysVars[index][1])[0];
    }

    /**
     * システム変数の集計範囲を取得する
     */
    final static protected int getSysVarType(int index) {
        return ((int[]) calcSysVars[index][1])[1];
    }

    /**
     * システム変数の戻り値型を取得する
     */
    final static protected String getSysVarReturnType(int index) {
        return (String) calcSysVars[index][2];
    }

    /**
     * Resolve pass for system variables: the name ignores case, and the return type is reported.
     * _NEXT_P used in a record field, and either total-page variable, turns on total-page mode,
     * and _SERIAL_PAGE_COUNT turns on serial mode. Any other $NAME$ is a string and anything else
     * is unknown (null).
     */
    public Object resolveExternalField(FieldObject target, String name, Operand[] args) {
        final String STATIC_KEY = name.toUpperCase(); // Case-Insensitive
        for (int i = 0; i < calcSysVars.length; i++) {
            if (getSysVarName(i).equals(STATIC_KEY)) {
                switch (getSysVarId(i)) {
                case SYSVAR_NEXT_P:
                    if (target.getRecordObject() != null) {
                        totalPageMode = true;
                    }
                    break;
                case SYSVAR_TOTAL_PAGE_COUNT:
                case SYSVAR_TOTAL_PAGE_CNT:
                    totalPageMode = true;
                    break;
                case SYSVAR_SERIAL_PAGE_COUNT:
                    serialPageMode = true;
                    break;
                }
                target.setCalcSummaryTypes(getSysVarType(i));
                return getSysVarReturnType(i);
            }
        }

        return isVariable(STATIC_KEY) ? TYPE_STRING : null;
    }

    /**
     * Evaluation pass over the live counters. With subPageNo 0, _PAGE_CNT is 1, and _PAGE_COUNT2
     * is 0 for a page with a single subpage but 1 for the first of several. Unset variables give
     * "", and unknown names give null.
     */
    public Object getExternalFieldData(FieldObject target, String name, Operand[] args) {
        final String STATIC_KEY = name.toUpperCase(); // Case-Insensitive
        for (int i = 0; i < calcSysVars.length; i++) {
            if (getSysVarName(i).equals(STATIC_KEY)) {
                switch (getSysVarId(i)) {
                case SYSVAR_PAGE_CNT:
                    return new Integer(getSubPage() + 1);
                case SYSVAR_PREV_P:
                    return new Integer(isFirstSubPage() ? 0 : 1);
                case SYSVAR_NEXT_P:
                    return new Integer(isLastSubPage() ? 0 : 1);
                case SYSVAR_PAGE_COUNT:
                    return new Integer(pageCount + 1);
                case SYSVAR_PAGE_COUNT2:
                    return new Integer(isLastSubPage() && getSubPage() == 0 ? 0 : getSubPage() + 1);
                case SYSVAR_PAGE_GROUP_COUNT:
                    return new Integer(pageGroup + 1);
                case SYSVAR_TOTAL_PAGE_COUNT:
                    return new Integer(getTotalPageCount());
                case SYSVAR_SERIAL_PAGE_COUNT:
                    return new Integer(getSerialPageCount() + 1);
                case SYSVAR_TOTAL_PAGE_CNT:
                    return getTotalSubPage(0);
                }
                break;
            }
        }

        return isVariable(STATIC_KEY) ? getVariable(STATIC_KEY) : null;
    }

    final protected static String getMethodName(int index) {
        return (String) calcMethods[index][0];
    }

    final protected static int getMethodId(int index) {
        return ((int[]) calcMethods[index][1])[0];
    }

    final protected static int getMethodType(int index) {
        return ((int[]) calcMethods[index][1])[1];
    }

    final protected static int getMethodSummaryType(int index) {
        return ((int[]) calcMethods[index][1])[2];
    }

    final protected static String getMethodReturnType(int index) {
        return (String) calcMethods[index][2];
    }

    /**
     * Collects the names of methods whose range matches, adding suffix when one is given:
     * getGroupSummaryNames("_X") gives COUNT_X, SUM_X, AVG_X, MIN_X, MAX_X and RANK_X.
     */
    private static String[] getSummaryNames(int summaryType, String suffix) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < calcMethods.length; i++) {
            if ((getMethodType(i) & summaryType) != 0) {
                String methodName = getMethodName(i);
                list.add(suffix != null ? methodName + suffix : methodName);
            }
        }
        String[] result = new String[list.size()];
        list.toArray(result);
        return result;
    }

    /**
     * 集計可能なID名の一覧を取得する(グループ集計)
     */
    public static String[] getGroupSummaryNames(String suffix) {
        return getSummaryNames(MTYPE_GROUP, suffix);
    }

    /**
     * 集計可能なID名の一覧を取得する(上位グループ集計)
     */
    public static String[] getCGroupSummaryNames(String suffix) {
        return getSummaryNames(MTYPE_CGROUP, suffix);
    }

    /**
     * 集計可能なID名の一覧を取得する(累計)
     */
    public static String[] getAccumulateSummaryNames(String suffix) {
        // A null or empty suffix returns the cached array built when the class loaded, which every
        // caller shares.
        return suffix == null || suffix.length() <= 0 ? getAccumulateSummaryNames() : getSummaryNames(MTYPE_ACCUM,
                suffix);
    }

    /**
     * 集計可能なID名の一覧を取得する(累計)
     */
    public static String[] getAccumulateSummaryNames() {
        return accumSummaryNames;
    }

    /**
     * 集計可能なID名の一覧を取得する(ページ合計)
     */
    public static String[] getPageSummaryNames() {
        return pageSummaryNames;
    }

    /**
     * 集計可能なID名の一覧を取得する(総合計)
     */
    public static String[] getGrandSummaryNames() {
        return grandSummaryNames;
    }

    public boolean resolveExternalMethod(FieldObject target, String name, Operand[] args, String expectType) {
        // A non-null result means the method name is known and was registered for the target.
        return externalMethodData(true, target, name, args, expectType) != null;
    }

    public Object getExternalMethodData(FieldObject target, String name, Operand[] args, String expectType) {
        return externalMethodData(false, target, name, args, expectType);
    }

    /**
     * Names ignore case. In the resolve pass the expected type must appear in the method's return
     * types, so SUM resolves for "number" but not for "string", while MIN resolves for both. An
     * unknown name returns null.
     */
    private Object externalMethodData(boolean resolve, FieldObject target, String name, Operand[] args,
            String expectType) {
        final String METHOD_KEY = name.toUpperCase(); // Case-Insensitive
        for (int i = 0; i < calcMethods.length; i++) {
            if (getMethodName(i).equals(METHOD_KEY))
            {
                if (resolve) {
                    if (getMethodReturnType(i).indexOf(expectType) < 0) {
                        return null;
                    }
                }
                switch (getMethodId(i)) {
                case METHOD_PAGE:
                    return page(resolve, target, args, expectType);
                case METHOD_COUNT:
                    return count(resolve, target, args, expectType);
                case METHOD_CCOUNT:
                    return ccount(resolve, target, args, expectType);
                case METHOD_RCOUNT:
                    return rcount(resolve, target, args, expectType);
                case METHOD_PCOUNT:
                    return pcount(resolve, target, args, expectType);
                case METHOD_GCOUNT:
                    return gcount(resolve, target, args, expectType);
                case METHOD_ACOUNT:
                    return acount(resolve, target, args, expectType); // Array用メソッド
                case METHOD_SUM:
                    return sum(resolve, target, args, expectType);
                case METHOD_CSUM:
                    return csum(resolve, target, args, expectType);
                case METHOD_RSUM:
                    return rsum(resolve, target, args, expectType);
                case METHOD_PSUM:
                    return psum(resolve, target, args, expectType);
                case METHOD_GSUM:
                    return gsum(resolve, target, args, expectType);
                case METHOD_ASUM:
                    return asum(resolve, target, args, expectType); // Array用メソッド
                case METHOD_AVG:
                    return avg(resolve, target, args, expectType);
                case METHOD_CAVG:
                    return cavg(resolve, target, args, expectType);
                case METHOD_RAVG:
                    return ravg(resolve, target, args, expectType);
                case METHOD_PAVG:
                    return pavg(resolve, target, args, expectType);
                case METHOD_GAVG:
                    return gavg(resolve, target, args, expectType);
                case METHOD_AAVG:
                    return aavg(resolve, target, args, expectType); // Array用メソッド
                case METHOD_MIN:
                    return min(resolve, target, args, expectType);
                case METHOD_CMIN:
                    return cmin(resolve, target, args, expectType);
                case METHOD_RMIN:
                    return rmin(resolve, target, args, expectType);
                case METHOD_PMIN:
                    return pmin(resolve, target, args, expectType);
                case METHOD_GMIN:
                    return gmin(resolve, target, args, expectType);
                case METHOD_AMIN:
                    return amin(resolve, target, args, expectType); // Array用メソッド
                case METHOD_MAX:
                    return max(resolve, target, args, expectType);
                case METHOD_CMAX:
                    return cmax(resolve, target, args, expectType);
                case METHOD_RMAX:
                    return rmax(resolve, target, args, expectType);
                case METHOD_GMAX:
                    return gmax(resolve, target, args, expectType);
                case METHOD_PMAX:
                    return pmax(resolve, target, args, expectType);
                case METHOD_AMAX:
                    return amax(resolve, target, args, expectType); // Array用メソッド
                case METHOD_RANK:
                    return rank(resolve, target, args, expectType);
                case METHOD_CRANK:
                    return crank(resolve, target, args, expectType);
                case METHOD_RRANK:
                    return rrank(resolve, target, args, expectType);
                case METHOD_PRANK:
                    return prank(resolve, target, args, expectType);
                case METHOD_GRANK:
                    return grank(resolve, target, args, expectType);
                case METHOD_ARANK:
                    return arank(resolve, target, args, expectType); // Array用メソッド
                }
                break;
            }
        }

        return null;
    }

    /**
     * The first argument names the source field, and an optional index inside it is checked by the
     * field; an invalid index or an unknown field gives null. Callers pass -1 as the default,
     * meaning the whole field.
     */
    public FieldIndex findSummaryField(Operand[] args, int defaultIndex) {
        FieldObject f = form.findCalcField(args[0].getName());
        if (f == null) {
            return null;
        }

        int idx = defaultIndex;
        Operand[] subargs = args[0].getArguments();
        if (subargs != null && subargs.length > 0) {
            idx = f.checkIndex(subargs[0].intValue());
            if (idx < 0) {
                return null;
            }
        }

        return new FieldIndex(f, idx);
    }

    public String getDistinctMarker(boolean isDistinct) {
        return isDistinct ? "@" : " "; // Distinct Marker...@
    }

    /**
     * The key is the distinct marker, the method name, the range key and any condition.
     * createKeyName returns null here, so the third argument is unused: accumulations share " "
     * and other ranges use the source field's summary key. RSUM(A) without a condition gives "
     * RSUM ".
     */
    private String getSummaryKeyName(Operand[] args, int methodIndex, FieldObject source_f) {
        String methodName = getMethodName(methodIndex);
        String skey = getSummaryKeyName(args);
        String keyName = createKeyName(skey);
        if (keyName == null) {
            if (getMethodType(methodIndex) == MTYPE_ACCUM) { // 累計は全レコード共通のキー
                keyName = " "; // 全レコード
            } else {
                // 該当フィールドの集計グループを採用
                keyName = source_f.getSummaryKey();
            }
        }
        String result = getDistinctMarker(isDistinctSummary(args)) + methodName + keyName;
        // 条件式を識別キーに含める
        Operand condop = getSummaryCondition(args);
        return condop != null ? result + " <" + condop.toExpression() + ">" : result;
    }

    protected String createKeyName(String keyName) {
        return null;
    }

    private boolean isDistinctSummary(Operand[] args) {
        String s = args[0].getName();
        String at = "@";
        return s.length() > at.length() && s.startsWith(at);
    }

    private Operand getSummaryCondition(Operand[] args) {
        return args.length > 1 ? args[1] : null;
    }

    private String getSummaryKeyName(Operand[] args) {
        return args.length > 2 ? args[2].getName() : null;
    }

    /**
     * Finds the source field, adjusts the range for non-data records, builds the summary key, and
     * then either registers the summary (resolve) or reads its value.
     */
    private Object doSummary(boolean resolve, FieldObject target, int methodIndex, Operand[] args, String expectType) {
        FieldIndex logf = findSummaryField(args, -1);
        if (logf == null) {
            return null;
        }

        FieldObject logical_field = logf.getField();
        int tgtidx = logf.getIndex();
        boolean assign_calc = false;

        // With no index given, a target array the same size as the source gets one summary per
        // element; otherwise report mode uses element 0, and other modes keep -1.
        if (tgtidx < 0) {
            if (target.isArray() && target.getArraySize() == logical_field.getArraySize()) {
                // 配列カウンター⇒フィールド値
                assign_calc = true;
            } else if (isReportMode()) {
                tgtidx = 0;
            }
        }

        RecordObject rec = logical_field.getRecordObject();

        // 非データ・非総合計レコードの場合は集計範囲を変更
        if (rec != null && !rec.isData() && !rec.isGrand()) {
            switch (getMethodType(methodIndex)) {
            case MTYPE_GROUP:
                methodIndex += 1; // グループ集計⇒上位グループ集計
                break;
            case MTYPE_GRAND:
                methodIndex -= 3; // 総合計⇒上位グループ集計
                break;
            }
        }
        else {
            // RANK used from any record other than a grand one becomes RRANK, index 31 + 2 = 33.
            switch (methodIndex) {
            case METHOD_RANK:
                RecordObject calc_rec = target.getRecordObject();
                // 総合計以外のレコードでは累計順位にする
                if (calc_rec != null && !calc_rec.isGrand()) {
                    methodIndex += 2;
                }
                break;
            }
        }

        String keyName = getSummaryKeyName(args, methodIndex, target);
        boolean isSelf = logical_field == target;

        // Option bits: 1 for report mode, 4 for distinct, 8 for any non-data record (grand
        // included), and 2 as set below.
        if (resolve) { // External Summary Setting
            int summaryType = getMethodSummaryType(methodIndex);
            int option = isReportMode() ? 1 : 0;
            if (isDistinctSummary(args)) {
                option |= 0x04;
            } // 1:Context,2:Number,4:IDENTITY,8:ForceCondition

            if (rec != null && !rec.isData()) {
                option |= 0x08; // Group Function... "FORCE_CONDITION"
            }

            // MIN and MAX compare as numbers only when a number is expected; the other kinds do so
            // when the source position is numeric.
            switch (summaryType) {
            case 3: // MIN
            case 4: // MAX
                if (expectType.equals(TYPE_NUMBER))
                    option |= 0x02; // condition flag...
                break;
            default:
                if (logical_field.isNumber(tgtidx < 0 ? 0 : tgtidx))
                    option |= 0x02; // condition flag...
                break;
            }

            if (assign_calc) {
                for (int i = 0; i < logical_field.getArraySize(); i++) {
                    logical_field.setupSummary(i, isSelf, keyName, getMethodType(methodIndex), summaryType, option,
                            getSummaryCondition(args));
                }
            } else {
                logical_field.setupSummary(tgtidx, isSelf, keyName, getMethodType(methodIndex), summaryType, option,
                        getSummaryCondition(args));
            }

            target.setCalcSummaryTypes(getMethodType(methodIndex));
            target.addSummaryInfo(args, methodIndex);
            return Boolean.TRUE;
        } else {
            // A per-element summary is read at the target's current calculation index. The
            // argument of get is true only during a subpage end, for a shared summary of a
            // calculated non-data record.
            Summary sm = logical_field.getSummary(assign_calc ? target.getCalcIndex() : tgtidx, isSelf, keyName);
            RecordObject frec = logical_field.getRecordObject();
            Object result = sm.get(pageOverflow && sm.isShared() && frec != null && !frec.isData()
                    && frec.isCalculated());

            // Outside report mode, every subpage except the last shows 0 for numbers and "" for
            // other values.
            if (!this.isReportMode() && !isLastSubPage()) {
                // 最終ページ以外の場合は数値は0、それ以外は空文字列を返却
                result = result instanceof Number ? (Object) new Integer(0) : "";
            }

            return result;
        }
    }

    /**
     * Array summaries are not registered in advance: the resolve pass only records the range, and
     * each evaluation builds a fresh Summary and runs it over the field's elements.
     */
    private Object doArraySummary(boolean resolve, FieldObject target, int methodIndex, Operand[] args,
            String expectType) {
        FieldIndex logf = findSummaryField(args, -1);
        if (logf == null) {
            return null;
        }

        FieldObject logical_field = logf.getField();
        int tgtidx = logf.getIndex();

        boolean isSelf = logical_field == target;

        if (resolve) { // External Summary Setting
            target.setCalcSummaryTypes(getMethodType(methodIndex));
            return Boolean.TRUE;
        }

        int summaryType = getMethodSummaryType(methodIndex);
        int option = isReportMode() ? 1 : 0;
        if (isDistinctSummary(args)) {
            option |= 0x04;
        } // 1:Context,2:Number,4:IDENTITY
        switch (summaryType) {
        case 3: // MIN
        case 4: // MAX
            if (expectType.equals(TYPE_NUMBER))
                option |= 0x02; // condition flag...                                         
            break;
        default:
            if (logical_field.isNumber(tgtidx < 0 ? 0 : tgtidx))
                option |= 0x02; // condition flag.
            break;
        }

        return logical_field.summary(tgtidx, isSelf, Summary.create(summaryType, option, getSummaryCondition(args)));
    }

    // COUNT,CCOUNT,RCOUNT,PCOUNT,GCOUNT
    private Object _count(boolean resolve, FieldObject target, int methodIndex, Operand[] args, String expectType) {
        // The range-specific methods below pass their own index to doSummary, which does the work
        // for every kind.
        return doSummary(resolve, target, methodIndex, args, expectType);
    }

    // SUM,CSUM,RSUM,PSUM,GSUM
    private Object _sum(boolean resolve, FieldObject target, int methodIndex, Operand[] args, String expectType) {
        return doSummary(resolve, target, methodIndex, args, expectType);
    }

    // AVG,CAVG,RAVG,PAVG,GAVG
    private Object _avg(boolean resolve, FieldObject target, int methodIndex, Operand[] args, String expectType) {
        return doSummary(resolve, target, methodIndex, args, expectType);
    }

    // MIN,CMIN,RMIN,PMIN,GMIN
    private Object _min(boolean resolve, FieldObject target, int methodIndex, Operand[] args, String expectType) {
        return doSummary(resolve, target, methodIndex, args, expectType);
    }

    // MAX,CMAX,RMAX,PMAX,GMAX
    private Object _max(boolean resolve, FieldObject target, int methodIndex, Operand[] args, String expectType) {
        return doSummary(resolve, target, methodIndex, args, expectType);
    }

    // RANK,CRANK,RRANK,PRANK,GRANK
    private Object _rank(boolean resolve, FieldObject target, int methodIndex, Operand[] args, String expectType) {
        return doSummary(resolve, target, methodIndex, args, expectType);
    }

    /**
     * With pageCount 2, pageUnit 1 and pageBase 1 this gives 3, the number of the page being
     * built.
     */
    public Object page(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        if (resolve) {
            target.setCalcSummaryTypes(getMethodType(METHOD_PAGE));
            return Boolean.TRUE;
        }
        return new Integer(pageCount * pageUnit + pageBase);
    }

    // Countシリーズ
    public Object count(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _count(resolve, target, METHOD_COUNT, args, expectType);
    }

    public Object ccount(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _count(resolve, target, METHOD_CCOUNT, args, expectType);
    }

    public Object rcount(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _count(resolve, target, METHOD_RCOUNT, args, expectType);
    }

    public Object gcount(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _count(resolve, target, METHOD_GCOUNT, args, expectType);
    }

    public Object pcount(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _count(resolve, target, METHOD_PCOUNT, args, expectType);
    }

    public Object acount(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return doArraySummary(resolve, target, METHOD_ACOUNT, args, expectType);
    }

    // Sumシリーズ
    public Object sum(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _sum(resolve, target, METHOD_SUM, args, expectType);
    }

    public Object csum(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _sum(resolve, target, METHOD_CSUM, args, expectType);
    }

    public Object rsum(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _sum(resolve, target, METHOD_RSUM, args, expectType);
    }

    public Object gsum(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _sum(resolve, target, METHOD_GSUM, args, expectType);
    }

    public Object psum(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _sum(resolve, target, METHOD_PSUM, args, expectType);
    }

    public Object asum(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return doArraySummary(resolve, target, METHOD_ASUM, args, expectType);
    }

    // Avgシリーズ
    public Object avg(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _avg(resolve, target, METHOD_AVG, args, expectType);
    }

    public Object cavg(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _avg(resolve, target, METHOD_CAVG, args, expectType);
    }

    public Object ravg(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _avg(resolve, target, METHOD_RAVG, args, expectType);
    }

    public Object gavg(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _avg(resolve, target, METHOD_GAVG, args, expectType);
    }

    public Object pavg(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _avg(resolve, target, METHOD_PAVG, args, expectType);
    }

    public Object aavg(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return doArraySummary(resolve, target, METHOD_AAVG, args, expectType);
    }

    // Minシリーズ
    public Object min(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _min(resolve, target, METHOD_MIN, args, expectType);
    }

    public Object cmin(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _min(resolve, target, METHOD_CMIN, args, expectType);
    }

    public Object rmin(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _min(resolve, target, METHOD_RMIN, args, expectType);
    }

    public Object gmin(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _min(resolve, target, METHOD_GMIN, args, expectType);
    }

    public Object pmin(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _min(resolve, target, METHOD_PMIN, args, expectType);
    }

    public Object amin(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return doArraySummary(resolve, target, METHOD_AMIN, args, expectType);
    }

    // Maxシリーズ
    public Object max(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _max(resolve, target, METHOD_MAX, args, expectType);
    }

    public Object cmax(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _max(resolve, target, METHOD_CMAX, args, expectType);
    }

    public Object rmax(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _max(resolve, target, METHOD_RMAX, args, expectType);
    }

    public Object gmax(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _max(resolve, target, METHOD_GMAX, args, expectType);
    }

    public Object pmax(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _max(resolve, target, METHOD_PMAX, args, expectType);
    }

    public Object amax(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return doArraySummary(resolve, target, METHOD_AMAX, args, expectType);
    }

    // Rankシリーズ
    public Object rank(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _rank(resolve, target, METHOD_RANK, args, expectType);
    }

    public Object crank(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _rank(resolve, target, METHOD_CRANK, args, expectType);
    }

    public Object rrank(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _rank(resolve, target, METHOD_RRANK, args, expectType);
    }

    public Object grank(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _rank(resolve, target, METHOD_GRANK, args, expectType);
    }

    public Object prank(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return _rank(resolve, target, METHOD_PRANK, args, expectType);
    }

    public Object arank(boolean resolve, FieldObject target, Operand[] args, String expectType) {
        return doArraySummary(resolve, target, METHOD_ARANK, args, expectType);
    }

    /**
     * The XML attribute manager counts as invalid for commands that need a real field, as does
     * null.
     */
    public static boolean isInvalidField(FieldObject f) {
        return f instanceof XmlAttributeManager || f == null;
    }

    public boolean isSuperMode() {
        return cMode >= 3 && cMode <= 7;
    }

    public boolean isSortMode() {
        return false;
    }

    public Object resolveExternalVariable(String variable) {
        return resolveExternalVariable(variable, null);
    }

    /*
    変数の型を解決する
    システム変数以外の$･･$は文字列扱い
    @param variable String 変数
    @param attrfm AttrFormulaManager
    @return Object 戻り値型(未定義の場合はnull)
    */
    public Object resolveExternalVariable(String variable, AttrFormulaManager attrfm) {
        // Like resolveExternalField, but the page modes are turned on only while attribute
        // formulas are compiling, and _NEXT_P only for an item inside a record.
        final String STATIC_KEY = variable.toUpperCase();
        for (int i = 0; i < calcSysVars.length; i++) {
            if (getSysVarName(i).equals(STATIC_KEY)) {
                switch (getSysVarId(i)) {
                case SYSVAR_NEXT_P:
                    if (isAttrFormulasCompiling(attrfm) && attrfm.isCurItemInRecord()) {
                        totalPageMode = true;
                    }
                    break;
                case SYSVAR_TOTAL_PAGE_COUNT:
                case SYSVAR_TOTAL_PAGE_CNT:
                    if (isAttrFormulasCompiling(attrfm)) {
                        totalPageMode = true;
                    }
                    break;
                case SYSVAR_SERIAL_PAGE_COUNT:
                    if (isAttrFormulasCompiling(attrfm)) {
                        serialPageMode = true;
                    }
                    break;
                }
                return getSysVarReturnType(i);
            }
        }

        return (isVariable(STATIC_KEY)) ? TYPE_STRING : null;
    }

    /*
     * 属性式コンパイル中フラグ判定
     * @return boolean true:属性式コンパイル中の場合
     */
    private boolean isAttrFormulasCompiling(AttrFormulaManager attrfm) {
        if (attrfm != null && attrfm.isAttrFormulasCompiling()) {
            return true;
        }
        return false;
    }

    /*
     * 属性式から参照されるフィールドの値を登録する
     * @param variable String 変数
     * @param index int ArrayIndex
     */
    private void setRefDatasForAttrFormula(final String variable, final int index) {
        // Does nothing unless a printer exists, is not marked fromRD, and has attribute formulas
        // that refer to this upper-cased name. The key is the name, a separator and index; for
        // array fields a 1-based index is turned into a 0-based one, so index 3 reads element 2
        // and index 0 reads element 0.
        VR32MAIN driver = getDriver();
        if (driver == null)
            return;
        final VfrPrinter printer = driver.driver;
        if (printer == null || printer.fromRD) return;
        final AttrFormulaManager attrFormulaManager = printer.getAttrFormulaManager();

        if (attrFormulaManager == null || !attrFormulaManager.hasAttrFormula()) return;

        final Set refVars = attrFormulaManager.getRefVars();
        final String tVariable_toupper = UnicodeCharacter.toUpperCase(variable);

        if (refVars == null || !refVars.contains(tVariable_toupper)) return;

        final FieldObject value_ = form.findFieldObjectAll(variable);
        Object value = null;

        final String tkey = tVariable_toupper + FormulaDef.SEPS_REFDATAS_KEY + index;
        if (!value_.isArray()) {
            value = value_.getValue();
        } else {
            int i1 = index;
            if (index > 0) {
                i1 = index - 1;
            }
            value = value_.getValueAt(i1);
        }

        try {
            final Map refDatas = attrFormulaManager.getRefDatas();

            // Null values are not stored.
            if (tkey.length() > 0 && value != null) {
                refDatas.put(tkey, value);
            }

            if (attrFormulaManager.getOperator().hasFormCopy) {
                attrFormulaManager.putRefDatas4fc(variable, tkey, value);
            }
        } catch (Exception e) {
            // Any failure while storing is reported as FormulaException -735.
            throw new FormulaException(-735, e);
        }
    }

    /**
     * Called at the start of doEndPage with newpage, before the counters change.
     */
    private void setCorrectExternalFieldData(boolean _endOfPage) {
        subPageNo4formula = subPageNo;
        pageCount4formula = pageCount;
        pageGroup4formula = pageGroup;
        pageSerial4formula = pageSerial;
        endOfPage4formula = _endOfPage;
        formSubPageCount4formula = formSubPageCount;
    }

    private int getSubPage4formula() {
        return subPageNo4formula;
    }

    private boolean isFirstSubPage4formula() {
        return getSubPage4formula() == 0;
    }

    private boolean isLastSubPage4formula() {
        // The same rule as isLastSubPage, applied to the snapshot.
        return endOfPage4formula || getSubPage4formula() + 1 >= getTotalSubPage4formula(getSubPage4formula() + 2).intValue();
    }

    private int getSerialPageCount4formula() {
        return pageSerial4formula;
    }

    private Integer getTotalSubPage4formula(int defValue) {
        Vector formSubPageInfo = main.getFormSubPageInfo();
        return formSubPageInfo != null && formSubPageCount4formula < formSubPageInfo.size() ? (Integer) formSubPageInfo.elementAt(formSubPageCount4formula)
                : new Integer(defValue);
    }

    /*
     * ページ出力時点のシステム変数の値を取得する
     */
    public Object getCorrectExternalFieldData(Object result, String name) {
        // Returns system variable values as they were when the page began to output. Outside super
        // mode only _SERIAL_PAGE_COUNT may be used, and the others throw FormulaException -727.
        // _TOTAL_PAGE_COUNT still reads the live total, and a name that is not a system variable
        // returns result unchanged.
        Object value = result;
        final String VARIABLE_KEY = name.toUpperCase(); // Case-Insensitive

        for (int i = 0; i < calcSysVars.length; i++) {
            if (getSysVarName(i).equals(VARIABLE_KEY)) {
                // Superモード以外では_SERIAL_PAGE_COUNTのみ使用可能
                if (!isSuperMode() && !VARIABLE_KEY.equals(getSysVarName(SYSVAR_SERIAL_PAGE_COUNT)))
                	throw new FormulaException(-727, 
                							   "Can't use SysVar[" + VARIABLE_KEY + "] on Basic Mode."); 
                switch (getSysVarId(i)) {
                case SYSVAR_PAGE_CNT:
                    return new Integer(getSubPage4formula() + 1);
                case SYSVAR_PREV_P:
                    return new Integer(isFirstSubPage4formula() ? 0 : 1);
                case SYSVAR_NEXT_P:
                    return new Integer(isLastSubPage4formula() ? 0 : 1);
                case SYSVAR_PAGE_COUNT:
                    return new Integer(pageCount4formula + 1);
                case SYSVAR_PAGE_COUNT2:
                    return new Integer(isLastSubPage4formula() && getSubPage4formula() == 0 ? 0 : getSubPage4formula() + 1);
                case SYSVAR_PAGE_GROUP_COUNT:
                    return new Integer(pageGroup4formula + 1);
                case SYSVAR_TOTAL_PAGE_COUNT:
                    return new Integer(getTotalPageCount());
                case SYSVAR_SERIAL_PAGE_COUNT:
                    return new Integer(getSerialPageCount4formula() + 1);
                case SYSVAR_TOTAL_PAGE_CNT:
                    return getTotalSubPage4formula(0);
                }
                break;
            }
        }
        return value;
    }

    public void setDetailCountMode(int mode) {
        detailCountMode = mode;
    }

    public String getDetailCountStr() {
        return detailCountStr;
    }

    public void setDetailCountStr(String detailCountStr) {
        this.detailCountStr = detailCountStr;
    }

}
