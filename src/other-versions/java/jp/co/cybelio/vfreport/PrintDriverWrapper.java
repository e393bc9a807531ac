/*
 * Wraps a lower-level print driver (VR32MAIN) for report output. At construction it loads its
 * runtime settings from the driver's property file, and afterwards it tracks the current form,
 * subform, record and field. Most Vr* calls go straight to the driver, but control commands, page
 * ends, SQL queries and calculation hooks are handled here. A typical run is VrInit, then
 * VrSetForm and initialize, then output and page-end calls, and finally VrQuit, VrEndDoc or
 * VrSetPrinter, which copy the spool file to a stream. Page ends go through doEndPage, which calls
 * the abstract pageOutput, sends form-break and mask commands, ends the page, may swap in a banner
 * or link form, and rolls the page counters back on failure. The calc engine looks up system
 * variables and summary methods in the static tables through a setup pass and an evaluation pass,
 * and errors are shared through globalError and the outputFailed flag.
 */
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jp.co.cybelio.calculate.Calculate;
import jp.co.cybelio.calculate.FieldOperand;
import jp.co.cybelio.calculate.NumberOperand;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.calculate.Operation;
import jp.co.cybelio.calculate.StringOperand;
import jp.co.cybelio.calculate.Summary;
import jp.co.cybelio.io.CharacterEncoding;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.query.SqlDriver;
import jp.co.cybelio.query.SqlDriverMessage;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.SearchPath;

import sun.io.CharToByteConverter;

/**
 * VrwのDriverを操作するクラスです。各種のデータを保持します。 Driverの初期化、クリーンナップ、各種定数の確認、デバック時の情報出力など。
 * 
 */
public abstract class PrintDriverWrapper implements SqlDriverMessage {
    public static final String cvsid = "$Revision: 5.5 $";

    /**
     * Bit values for the compatible setting. Each is a distinct power of two, so several can be
     * combined, and isCompatible tests one with a bitwise AND; a Compatible value of 5 turns on
     * RW_FORCE_PAGE_OUTPUT and RW_OLD_VROUTPUTQUERY together.
     */
    protected static final int RW_FORCE_PAGE_OUTPUT = 1;
    protected static final int RW_OLD_GROUP_HEADER = 2;
    protected static final int RW_OLD_VROUTPUTQUERY = 4;
    protected static final int RW_OLD_ALINK_SUPPRESS = 8;
    protected static final int VF_OLD_VRENDPAGE = 16;
    protected static final int RW_OLD_BASIC_FORM = 32;
    protected static final int RW_OLD_REPEAT_FORM = 64;
    protected static final int RW_OLD_LINK_MODE = 128;
    protected static final int RW_OLD_TOTAL_MODE = 256;

    /**
     * Further bit values, also distinct powers of two, so they can be combined in one int such as
     * suppressMode.
     */
    protected static final int SUPPRESS_SPECIAL_RECORD = 1;
    protected static final int SUPPRESS_CONTINUE_RECORD = 2;
    protected static final int SUPPRESS_CONTINUE_PAGE = 4;
    protected static final int SUPPRESS_CONTINUE_TOTAL = 8;
    protected static final int SUPPRESS_CONTINUE_HEADER = 16;

    /**
     * Caller-side object. It supplies the current locale, the sub-page info list and the batch and
     * null-out state, receives exception notices, and is re-entered for writes and for record or
     * page ends during a query run.
     */
    protected Vrw0 main;
    /**
     * Low-level driver that receives every forwarded call; its prop field is the property set
     * returned by getDriverProperties, so it must be set before readRuntimeProperties runs.
     */
    protected VR32MAIN driver;
    /**
     * Current form. The constructor puts an empty one in place so lookups work before any form is
     * set, and each successful VrSetForm replaces it.
     */
    private FormObject form;
    /**
     * Alias table keyed by the upper-cased alias name, with the real field name as the value;
     * cleared on every cleanup.
     */
    private Hashtable alias;
    private SearchPath searchPath;
    private FileProperties sysProps;
    /**
     * Bit set of the RW_ and VF_ flags above, read from ReportWriter.Compatible and replaced by
     * the CFLG command.
     */
    private int compatible = 0;
    private boolean decimalMode = false;
    private boolean debugMode = false;
    /**
     * Markers around inline attribute blocks inside data strings, split from the AttributeMarker
     * property. An empty start marker turns attribute parsing off, and an empty end marker makes a
     * block run to the end of the string.
     */
    String attributeStartMarker = "";
    String attributeEndMarker = "";
    /**
     * Link field delimiters, each stored as a one-letter mode (C, P or N) followed by the decoded
     * delimiter text.
     */
    private String[] linkDelimiters = new String[] {};

    /**
     * Comma-separated list of accepted encoding names, overridable by the Support.Encodings
     * property; its first entry is the fallback when the platform encoding is not in the list.
     */
    private String SUPPORT_ENCODINGS = "SJIS,MS932,Cp942,Cp942C,Cp943,Cp943C";
    private String encoding = "";

    /**
     * formBreakCommand is sent unchanged on each full page break; formBreakCommand2 is a
     * MessageFormat pattern sent once per break field or mask value.
     */
    private String formBreakCommand = "";
    private String formBreakCommand2 = "";
    /**
     * Cleared for the rest of this instance the first time formBreakCommand2 fails to format;
     * after that the pattern is sent unformatted.
     */
    private boolean formBreakCommand2Fmt = true;

    /**
     * Trailing-space handling used by trimRightSpace: 1 always trims, 2 empties an all-blank
     * value, and any other value leaves the data as is.
     */
    private int cutRightSpaceChar = 1;
    /**
     * Text used for null numeric and null string values, read from NullNumberStr and
     * NullStringStr.
     */
    private String nullNumberStr = "0";
    private String nullStringStr = "";
    private int breakHeaderMode = 0;
    private int linkFormMode = 1;
    /**
     * Negative error codes that CheckError turns into 0, ended by a 0 entry.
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
     * Numbering inputs for PAGE(), which returns pageCount * pageUnit + pageBase; set by
     * VrSetPageCount or the STPC command.
     */
    private int pageBase = 1;
    private int pageUnit = 1;
    /**
     * pageCount and pageSerial grow on every successful page end, pageGroup only on full page
     * breaks, and pageTotal changes only through setTotalPageCount.
     */
    private int pageTotal = 0;
    private int pageSerial = 0;
    private int pageCount = 0;
    private int pageGroup = 0;

    /**
     * Sub-page number within the current page. Each sub-page end advances it and a full page break
     * resets it to 0.
     */
    private int subPageNo = 0;
    /**
     * True only while doEndPage runs pageOutput for a full page break, which makes isLastSubPage
     * report true.
     */
    private boolean endOfPage = false;
    protected boolean endOfGroup = false;
    private boolean totalPageMode = false;
    private boolean serialPageMode = false;

    /**
     * Last exception recorded by getExceptionCode. It starts as an empty Throwable so
     * VrGetErrorString always has a stack trace to print.
     */
    private Throwable exception = new Throwable();
    private SubFormObject cSubForm = null;
    private RecordObject cRecord = null;
    /**
     * Command arguments cached by command name: READ holds the last form name given, and FAXF and
     * FAXD hold the fax arguments.
     */
    private FileProperties cprops = new FileProperties();
    /**
     * Processing mode: 0 is sequential, 1 standard and 5 report, as tested by isSequentialMode,
     * isStandardMode and isReportMode.
     */
    private int cMode = 1;
    /**
     * Target element index and field for plain text sent through VrComout. They are set by the
     * RPID and FDID commands and reset by VrSetForm.
     */
    private int cIndex = 0;
    private FieldObject cField = null;

    /**
     * True only while VrSeqOut (or VrSeqAttr for the next flag) is writing. Both are set and
     * cleared in try/finally, so they reset even when an exception escapes.
     */
    private boolean fSeqOut = false;
    private boolean fSeqAttr = false;
    /**
     * Force-output flag from the FOUT property or command; isForceOut overrides it for some
     * formOutputMode values.
     */
    private boolean forceOut = false;
    /**
     * Switch for inline attribute parsing in parseDataAndAttr, changed by the PAAT command.
     */
    private boolean dataAttr = true;
    /**
     * Scratch list reused by InternalVrsOut and cutAttr. Each use empties it first, so its
     * contents are valid only until the next parse.
     */
    protected Vector _attrs = new Vector();
    /**
     * フォームにサブフォームが存在するかどうかを表す値true:存在する fale:存在しない
     */
    protected boolean existsSubform;
    /**
     * ページの開始であるかどうかを表す値true:ページの開始である fale:ページの開始ではない
     */
    protected boolean startOfPage;
    /**
     * True while the link form has replaced the main form in the driver; doEndPage switches back
     * on the next full break or the next non-overflow sub-page end.
     */
    private boolean linkForm;
    /**
     * Variable table shared with the caller, keyed by the upper-cased name; VrInit and VrQuit
     * clear it.
     */
    private Hashtable variables;
    private SqlDriver sqlDriver = null;

    /**
     * Banner form name used by the next full page break. It is cleared at the end of every
     * doEndPage, so it applies at most once.
     */
    private String bannerForm = null;
    /**
     * Shared error state. It starts at -23, which getDriverError treats as no error; VrSetForm
     * sets it to 0, and doEndPage refuses to run while it is negative.
     */
    private int globalError = -23;
    private boolean outputFailed = false;
    /**
     * True only during the pageOutput call of doEndPage when the break came from overflow;
     * doSummary reads it.
     */
    private boolean pageOverflow = false;

    /**
     * MessageFormat pattern for bookmarks, taking {0} as the field name and {1} as the title. When
     * it is empty, initBookmark collects no fields.
     */
    private String bookmarkCommand = "";
    private boolean bookmarkSeqCheck = false;
    /**
     * Parallel arrays sorted by bookmark order, holding one field per level and the last title
     * sent for that level; null means nothing has been sent since the level was cleared.
     */
    private FieldObject[] bookmarkFields = new FieldObject[0];
    private String[] bookmarkTitles = new String[0];

    /**
     * Auto-link mode from the AutoLinkMode property or the ALNK command.
     */
    private int autoLinkMode = 0;

    /**
     * Break fields keyed by name, and for each a String[2] of before and after values that
     * doEndPage formats into formBreakCommand2; callers fill both through the getters below.
     */
    private Hashtable formBreakFields = new Hashtable();
    private Hashtable formBreakValues = new Hashtable();
    /**
     * Mask values, created on the first setFormBreakMaskValues call and emptied and dropped after
     * each page output.
     */
    private Hashtable<String, String> formBreakMaskValues;

    /**
     * Index into main's sub-page info list for the page being built, advanced on each full page
     * break when that list exists.
     */
    private int formSubPageCount = 0;

    /**
     * Pseudo-field returned for an empty field name, rebuilt on each successful VrSetForm.
     */
    protected XmlAttributeManager attrManager = null;

    /**
     * detailCountMode comes from the DetailCountMode property; a nonzero value makes
     * $TOTAL_DETAIL_COUNT$ report detailCount instead of -1.
     */
    private int detailCountMode;
    private int detailCount;

    private static final String FCLIB = "Fclib";
    private static final String USEMPL = "UseMPL";
    /**
     * Message files keyed by locale and shared by all instances. The listed locales are loaded at
     * class load and any others on first request.
     */
    private static HashMap<Locale, FileProperties> errMessageFileTable;
    private static String[] supportedLocales = {
            "cs_CZ", "en", "fr_FR", "ja", "ko", "th_TH", "zh_CN", "zh_TW"};
    /**
     * Message file this instance picked on its first getErrorString call; it is kept even if
     * main's locale changes later.
     */
    private FileProperties errMessageFile = null;
    /**
     * Form and subform fields, collected on the first getFixedFields call and kept afterwards.
     */
    private FieldObject[] fixedFields = null;

    /**
     * Prefixes in the attr argument of VrGetAttribute. The text between a prefix and the closing
     * parenthesis is compiled against the named field, and prefixes match case-insensitively.
     */
    public static final String EXPRESSION_EXECUTE = "$EXECUTE(";
    public static final String EXPRESSION_CANONICAL = "$CANONICAL(";
    public static final String EXPRESSION_ANALYZE = "$ANALYZE(";
    public static final String EXPRESSION_END = ")";

    /**
     * Return-type names for system variables and methods. TYPE_STRNUM contains both other names,
     * so the substring check in externalMethodData accepts either requested type for the MIN and
     * MAX families.
     */
    protected static final String TYPE_STRING = "string";
    protected static final String TYPE_NUMBER = "number";
    protected static final String TYPE_STRNUM = "string,number";

    /**
     * Summary scope bits; getSummaryNames picks the methods whose scope ANDed with the requested
     * bits is nonzero.
     */
    protected static final int MTYPE_NONE = 0;
    protected static final int MTYPE_PAGENO = 1;
    protected static final int MTYPE_GROUP = 2;
    protected static final int MTYPE_CGROUP = 4;
    protected static final int MTYPE_ACCUM = 8;
    protected static final int MTYPE_PAGE = 16;
    protected static final int MTYPE_GRAND = 32;
    protected static final int MTYPE_ARRAY = 64;

    /**
     * System variable ids, each equal to its row in calcSysVars.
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

    /** システム変数の定義 {名称, {ID, 集計区分}, 戻り値の型} */
    protected static final Object[][] calcSysVars;

    /**
     * Method ids, each equal to its row in calcMethods, so the getMethod* helpers can index the
     * table by id. They come in groups of six scopes per kind (group, C, R, P, G, A), so doSummary
     * can move between scopes of one kind by subtracting one group start and adding another.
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

    /** 集計メソッドの定義 {名称, {ID, 集計区分, 集計種別}, 戻り値の型} */
    protected static final Object[][] calcMethods;
    /**
     * Names of the accumulated, page and grand-total methods, computed once in the static block.
     */
    protected static final String[] accumSummaryNames;
    protected static final String[] pageSummaryNames;
    protected static final String[] grandSummaryNames;

    static {
        // Preloads the message files. supportedLocales is initialised above this block, so it is
        // already set here.
        initErrorMessageTable();

        // Each row holds the name, {id, scope bits} and the return type; every system variable
        // here is page-number scoped.
        calcSysVars = new Object[][] {
                {"_PAGE_CNT", new int[] {SYSVAR_PAGE_CNT, MTYPE_PAGENO}, TYPE_NUMBER},
                {"_PREV_P", new int[] {SYSVAR_PREV_P, MTYPE_PAGENO}, TYPE_NUMBER},
                {"_NEXT_P", new int[] {SYSVAR_NEXT_P, MTYPE_PAGENO}, TYPE_NUMBER},
                {"_PAGE_COUNT", new int[] {SYSVAR_PAGE_COUNT, MTYPE_PAGENO}, TYPE_NUMBER},
                {"_PAGE_COUNT2", new int[] {SYSVAR_PAGE_COUNT2, MTYPE_PAGENO}, TYPE_NUMBER},
                {"_PAGE_GROUP_COUNT", new int[] {SYSVAR_PAGE_GROUP_COUNT, MTYPE_PAGENO}, TYPE_NUMBER},
                {"_TOTAL_PAGE_COUNT", new int[] {SYSVAR_TOTAL_PAGE_COUNT, MTYPE_PAGENO}, TYPE_NUMBER},
                {"_SERIAL_PAGE_COUNT", new int[] {SYSVAR_SERIAL_PAGE_COUNT, MTYPE_PAGENO}, TYPE_NUMBER},
                {"_TOTAL_PAGE_CNT", new int[] {SYSVAR_TOTAL_PAGE_CNT, MTYPE_PAGENO}, TYPE_NUMBER}};

        // Each row holds the name, {id, scope bits, summary kind} and the return type. The kind is
        // shared by a name family, 0 for the COUNT names up to 5 for the RANK names and -1 for
        // PAGE, and is passed on as the summary type.
        calcMethods = new Object[][] {
                {"PAGE", new int[] {METHOD_PAGE, MTYPE_PAGENO, -1}, TYPE_STRING},
                {"COUNT", new int[] {METHOD_COUNT, MTYPE_GROUP, 0}, TYPE_NUMBER},
                {"CCOUNT", new int[] {METHOD_CCOUNT, MTYPE_CGROUP, 0}, TYPE_NUMBER},
                {"RCOUNT", new int[] {METHOD_RCOUNT, MTYPE_ACCUM, 0}, TYPE_NUMBER},
                {"PCOUNT", new int[] {METHOD_PCOUNT, MTYPE_PAGE, 0}, TYPE_NUMBER},
                {"GCOUNT", new int[] {METHOD_GCOUNT, MTYPE_GRAND, 0}, TYPE_NUMBER},
                {"ACOUNT", new int[] {METHOD_ACOUNT, MTYPE_ARRAY, 0}, TYPE_NUMBER},
                {"SUM", new int[] {METHOD_SUM, MTYPE_GROUP, 1}, TYPE_NUMBER},
                {"CSUM", new int[] {METHOD_CSUM, MTYPE_CGROUP, 1}, TYPE_NUMBER},
                {"RSUM", new int[] {METHOD_RSUM, MTYPE_ACCUM, 1}, TYPE_NUMBER},
                {"PSUM", new int[] {METHOD_PSUM, MTYPE_PAGE, 1}, TYPE_NUMBER},
                {"GSUM", new int[] {METHOD_GSUM, MTYPE_GRAND, 1}, TYPE_NUMBER},
                {"ASUM", new int[] {METHOD_ASUM, MTYPE_ARRAY, 1}, TYPE_NUMBER},
                {"AVG", new int[] {METHOD_AVG, MTYPE_GROUP, 2}, TYPE_NUMBER},
                {"CAVG", new int[] {METHOD_CAVG, MTYPE_CGROUP, 2}, TYPE_NUMBER},
                {"RAVG", new int[] {METHOD_RAVG, MTYPE_ACCUM, 2}, TYPE_NUMBER},
                {"PAVG", new int[] {METHOD_PAVG, MTYPE_PAGE, 2}, TYPE_NUMBER},
                {"GAVG", new int[] {METHOD_GAVG, MTYPE_GRAND, 2}, TYPE_NUMBER},
                {"AAVG", new int[] {METHOD_AAVG, MTYPE_ARRAY, 2}, TYPE_NUMBER},
                {"MIN", new int[] {METHOD_MIN, MTYPE_GROUP, 3}, TYPE_STRNUM},
                {"CMIN", new int[] {METHOD_CMIN, MTYPE_CGROUP, 3}, TYPE_STRNUM},
                {"RMIN", new int[] {METHOD_RMIN, MTYPE_ACCUM, 3}, TYPE_STRNUM},
                {"PMIN", new int[] {METHOD_PMIN, MTYPE_PAGE, 3}, TYPE_STRNUM},
                {"GMIN", new int[] {METHOD_GMIN, MTYPE_GRAND, 3}, TYPE_STRNUM},
                {"AMIN", new int[] {METHOD_AMIN, MTYPE_ARRAY, 3}, TYPE_STRNUM},
                {"MAX", new int[] {METHOD_MAX, MTYPE_GROUP, 4}, TYPE_STRNUM},
                {"CMAX", new int[] {METHOD_CMAX, MTYPE_CGROUP, 4}, TYPE_STRNUM},
                {"RMAX", new int[] {METHOD_RMAX, MTYPE_ACCUM, 4}, TYPE_STRNUM},
                {"PMAX", new int[] {METHOD_PMAX, MTYPE_PAGE, 4}, TYPE_STRNUM},
                {"GMAX", new int[] {METHOD_GMAX, MTYPE_GRAND, 4}, TYPE_STRNUM},
                {"AMAX", new int[] {METHOD_AMAX, MTYPE_ARRAY, 4}, TYPE_STRNUM},
                {"RANK", new int[] {METHOD_RANK, MTYPE_GROUP, 5}, TYPE_NUMBER},
                {"CRANK", new int[] {METHOD_CRANK, MTYPE_CGROUP, 5}, TYPE_NUMBER},
                {"RRANK", new int[] {METHOD_RRANK, MTYPE_ACCUM, 5}, TYPE_NUMBER},
                {"PRANK", new int[] {METHOD_PRANK, MTYPE_PAGE, 5}, TYPE_NUMBER},
                {"GRANK", new int[] {METHOD_GRANK, MTYPE_GRAND, 5}, TYPE_NUMBER},
                {"ARANK", new int[] {METHOD_ARANK, MTYPE_ARRAY, 5}, TYPE_NUMBER}};

        // Must follow the calcMethods assignment because getSummaryNames reads that table;
        // accumSummaryNames becomes RCOUNT, RSUM, RAVG, RMIN, RMAX and RRANK.
        accumSummaryNames = getSummaryNames(MTYPE_ACCUM, null);
        pageSummaryNames = getSummaryNames(MTYPE_PAGE, null);
        grandSummaryNames = getSummaryNames(MTYPE_GRAND, null);
    }

    /**
     * VR32DriverWrapperを構築します。
     */
    public PrintDriverWrapper(Vrw0 main, VR32MAIN driver,
            FileProperties sysProps, Hashtable variables) {
        // The fields are set before readRuntimeProperties because it reads driver.prop through
        // getDriverProperties and writes to sysProps.
        this.main = main;
        this.driver = driver;
        this.sysProps = sysProps;
        this.variables = variables;

        readRuntimeProperties();

        // An empty form is created so that field lookups and isForceOut have an object to work on
        // before the first VrSetForm.
        form = new FormObject(this, "", null);
        alias = new Hashtable();
    }

    /**
     * Loads every runtime setting from the driver property file, passing each field's current
     * value as the default so a missing key keeps the built-in value.
     */
    private void readRuntimeProperties() {
        FileProperties prop = getDriverProperties();

        // Read first because getDefaultEncodingName, called next, checks names against this list.
        SUPPORT_ENCODINGS = prop.getProperty("Support", "Encodings",
                SUPPORT_ENCODINGS);

        // Replaces the property file's own encoding with its canonical name; any failure leaves
        // the previous encoding in place.
        try {
            prop.setCharacterEncoding(getDefaultEncodingName(prop
                    .getCharacterEncoding()));
        } catch (Throwable e) {
        }

        // Current.Encoding in sysProps wins over the default, and setCurrentEncoding writes the
        // chosen name back into both property sets.
        String defaultName = getDefaultEncodingName();
        setCurrentEncoding(sysProps.getProperty(
                "Current.Encoding", defaultName));

        // Only the text ON, in any case, turns debug output on; the default string mirrors the
        // current field value.
        debugMode = prop.getProperty("Debug", "Debug",
                debugMode ? "ON" : "OFF").equalsIgnoreCase("ON");
        setDecimalMode();

        linkFieldMode = prop.getProperty("ReportWriter",
                "LinkFieldMode", linkFieldMode);
        linkFieldRefMode = prop.getProperty("ReportWriter",
                "LinkFieldRefMode", linkFieldRefMode);
        linkFormMode = prop.getProperty("ReportWriter",
                "LinkFormMode", linkFormMode);

        breakHeaderMode = prop.getProperty(
                "ReportWriter",
                "BreakHeaderOutputMode",
                breakHeaderMode);

        nullNumberStr = prop.getProperty("ReportWriter",
                "NullNumberStr", nullNumberStr);
        nullStringStr = prop.getProperty("ReportWriter",
                "NullStringStr", nullStringStr);
        cutRightSpaceChar = prop.getProperty("ReportWriter",
                "CutRightSpaceChar", cutRightSpaceChar);

        formBreakCommand = prop.getProperty("ReportWriter",
                "FormBreakCommand", formBreakCommand);
        formBreakCommand2 = prop.getProperty("ReportWriter",
                "FormBreakCommand2", formBreakCommand2);
        suppressMode = prop.getProperty("ReportWriter",
                "SuppressMode", suppressMode);

        bookmarkCommand = prop.getProperty("ReportWriter",
                "BookmarkCommand", bookmarkCommand);
        bookmarkSeqCheck = prop.getProperty("ReportWriter",
                "BookmarkSeqCheck", bookmarkSeqCheck);

        autoLinkMode = prop.getProperty("ReportWriter",
                "AutoLinkMode", autoLinkMode);
        formOutputMode = prop.getProperty("ReportWriter",
                "FormOutputMode", formOutputMode);
        stringSortMode = prop.getProperty(
                "ReportWriter",
                "StringSortMode", stringSortMode);

        pageHeaderMode = prop.getProperty(
                "ReportWriter",
                "PageHeaderOutputMode",
                pageHeaderMode);
        grandTotalMode = prop.getProperty(
                "ReportWriter",
                "GrandTotalOutputMode",
                grandTotalMode);

        cutBarcodeSpaceChar = prop.getProperty("ReportWriter",
                "CutBarcodeSpaceChar", cutBarcodeSpaceChar);
        cutBarcodeDataLength = prop.getProperty("ReportWriter",
                "CutBarcodeDataLength", cutBarcodeDataLength);
        cutFieldDataLength = prop.getProperty("ReportWriter",
                "CutFieldDataLength", cutFieldDataLength);

        compatible = prop.getProperty("ReportWriter",
                "Compatible", compatible);

        // AttributeMarker is split at its first space: '<< >>' gives a start marker of '<<' and an
        // end marker of '>>', while a single token gives only a start marker.
        String marker = prop.getProperty("ReportWriter",
                "AttributeMarker", "").trim();
        int space;
        if ((space = marker.indexOf(' ')) > 0) {
            attributeStartMarker = marker.substring(0, space);
            attributeEndMarker = marker.substring(space + 1).trim();
        } else {
            attributeStartMarker = marker.substring(0);
            attributeEndMarker = "";
        }
        // Only negative codes are kept, and the array has one spare slot so the 0 terminator
        // always fits; '-21,5,-35' yields [-21, -35, 0, 0].
        String[] strErrors = prop.getProperty("ReportWriter",
                "IgnoreErrors", new String[0], ",");
        nIgnoreErrors = new int[strErrors.length + 1];
        int j = 0;
        for (int i = 0; i < strErrors.length; i++) {
            try {
                int n = NumberString.toInt(strErrors[i]);
                if (n < 0) {
                    nIgnoreErrors[j++] = n;
                }
            } catch (Exception e) {
                System.out.println("Invalid Property Value, \"ReportWriter.IgnoreErrors\" = \"" +
                        strErrors[i] + "\"");
            }
        }
        nIgnoreErrors[j] = 0;

        // LinkField's Delimiter in C, P, N Mode
        String[] strings = new String[0];
        // Delimiter.Use set to OFF skips every delimiter and leaves the list empty.
        if (!prop.getProperty("LinkField",
                "Delimiter.Use", "").equalsIgnoreCase("OFF")) {
            strings = prop.getProperty("LinkField",
                    "Delimiter", new String[0], ",");
        }
        // Each delimiter is hex text, two digits per byte, and a lone last digit is read as one
        // byte. A leading '/' marks mode N, a trailing '/' mode P and anything else mode C, so
        // '/2C' gives mode N with the byte 0x2C.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < strings.length; i++) {
            b.reset();
            String str = strings[i].trim();
            String mode = "C";
            if (str.startsWith("/")) {
                mode = "N";
                str = str.length() > 1 ? str.substring(1) : "";
            } else if (str.endsWith("/")) {
                mode = "P";
                str = str.length() > 1 ? str.substring(0, str.length() - 1) : "";
            }
            for (int j2 = 0; j2 < str.length(); j2 += 2) {
                b.write(NumberString.toInt(str.substring(j2, j2 +
                        Math.min(str.length() - j2, 2)), 16));
            }
            // Empty byte sequences, such as a lone '/', are dropped.
            if (b.size() > 0) {
                try {
                    // The bytes are decoded with the property file encoding, unless neither it nor
                    // the current encoding is a Unicode encoding, in which case the current
                    // encoding is used. A decoding error skips that entry.
                    String enc = prop.getCharacterEncoding();
                    if (!CharacterEncoding.isUnicodeEncoding(enc) &&
                            !CharacterEncoding.isUnicodeEncoding(encoding)) {
                        enc = encoding;
                    }
                    list.add(mode + b.toString(enc));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        linkDelimiters = new String[list.size()];
        list.toArray(linkDelimiters);
        // Search path settings; the Used key must read 'true' in any case to enable the path.
        searchPath = new SearchPath(prop.getProperty("SearchPath",
                "Used", "")
                .equalsIgnoreCase(Boolean.TRUE.toString()), prop.getProperty(
                "SearchPath", "Path", ""),
                prop.getProperty("SearchPath",
                        "ParseMS", true));

        detailCountMode = prop.getProperty("ReportWriter",
                "DetailCountMode",
                0);
    }

    /**
     * エラーコードを判定し、エラーを抑制するか、チェック結果のエラーコードを返します。
     * 
     * @param code エラーコード
     * @return エラーコード
     */
    public int CheckError(int code) {
        // Scans nIgnoreErrors up to its 0 terminator; a match returns 0 and anything else returns
        // unchanged. With the list [-21, 0], code -21 gives 0 and -22 stays -22, and non-negative
        // codes skip the scan.
        int i;
        if (code < 0) {
            for (i = 0; i < nIgnoreErrors.length; i++) {
                int n = nIgnoreErrors[i];
                if (n == 0) {
                    break;
                }
                if (n == code) {
                    code = 0;
                    break;
                }
            }
        }
        return code;
    }

    /**
     * 文字列の比較方法のモードを表す値を返します。
     * 
     * @return 文字列の比較モード値
     */
    public int getStringSortMode() {
        return stringSortMode;
    }

    /**
     * Writes the name to both property sets and re-encodes the driver properties. The field is
     * assigned last, so a failure keeps the old encoding name even though earlier puts may already
     * have taken effect.
     */
    private void setCurrentEncoding(String encoding) {
        try {
            FileProperties prop = getDriverProperties();
            sysProps.put("Current.Encoding", encoding);
            prop.put("Current.Encoding", encoding);
            prop.changeCharacterEncoding(encoding);
            this.encoding = encoding;
        } catch (Throwable e) {
        }
    }

    /**
     * 現在のエンコーディング名を取得します。
     * 
     * @return エンコーディング名
     */
    public String getCurrentEncodingName() {
        return encoding;
    }

    /**
     * デフォルトのエンコーディング名を取得します。
     * 
     * @return エンコーディング名
     */
    public String getDefaultEncodingName() {
        return getDefaultEncodingName(null);
    }

    /**
     * デフォルトのエンコーディング名を取得します。
     * 
     * @param encoding エンコーディング名
     * @return エンコーディング名
     */
    public String getDefaultEncodingName(String encoding) {
        // A given name is accepted when it appears, case-insensitively, anywhere in the supported
        // list, and is returned in the converter's canonical spelling. A name with no converter
        // falls through to the default path.
        if (encoding != null && encoding.length() > 0 &&
                SUPPORT_ENCODINGS.toUpperCase().indexOf(encoding.toUpperCase()) >= 0) {
            try {
                return CharToByteConverter.getConverter(encoding)
                        .getCharacterEncoding();
            } catch (UnsupportedEncodingException e) {
            }
        }
        // Default path: the platform file encoding if it is a whole entry of the list, otherwise
        // the list's first entry. With the list 'SJIS,MS932' and a platform encoding that is not
        // in it, 'SJIS' is looked up.
        String str = Constants.FILE_ENCODING;
        if (("," + SUPPORT_ENCODINGS + ",").toUpperCase().indexOf(
                ("," + str + ",").toUpperCase()) < 0) {
            int i = SUPPORT_ENCODINGS.indexOf(',');
            str = i >= 0 ? SUPPORT_ENCODINGS.substring(0, i) : SUPPORT_ENCODINGS;
        }
        try {
            return CharToByteConverter.getConverter(str).getCharacterEncoding();
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only when no converter exists for the chosen name.
        return Constants.FILE_ENCODING;
    }

    private void setDecimalMode() {
        // sysProps takes priority; an empty value there falls back to the driver properties, and
        // only 'True' in any case turns decimal mode on.
        String value = sysProps.getProperty(FCLIB, USEMPL, "");
        if (value.length() == 0) {
            value = getDriverProperties().getProperty(FCLIB, USEMPL, "");
        }
        setDecimalMode(value.equalsIgnoreCase("True"), false);
    }

    private void setDecimalMode(boolean mode, boolean setSysProps) {
        // The driver properties always get the new value. sysProps is written only on request,
        // which VrSetCalcMode makes and the constructor path does not.
        decimalMode = mode;
        String value = decimalMode ? "True" : "False";
        if (setSysProps) {
            sysProps.setProperty(FCLIB, USEMPL, value);
        }
        getDriverProperties().setProperty(FCLIB, USEMPL, value);
    }

    /**
     * 指定された名称にサーチパスの設定を行った名称を返します。
     * 
     * @param name フォーム名などの名称
     * @return サーチパス設定後の名称
     */
    public String getSearchPath(String name) {
        return getSearchPath(name, null);
    }

    /**
     * 指定された名称にdirにサーチパスの設定を行った名称を返します。
     * 
     * @param name フォーム名などの名称
     * @param dir フォームなどの位置
     * @return サーチパス設定後の名称
     */
    public String getSearchPath(String name, String dir) {
        return driver.VrGetSearchPath(name, dir);
    }

    /**
     * 定義エイリアス名を設定します。
     * 
     * @param realName フィールド名
     * @param alias エイリアス名
     */
    public void setAliasName(String realName, String alias) {
        // An empty real name clears every alias. An empty alias removes every alias pointing at
        // realName (compared case-insensitively) by building a new table. Otherwise the alias is
        // stored upper-cased, replacing any earlier mapping for it.
        if (realName == null || realName.length() == 0) {
            this.alias.clear();
        } else if (alias == null || alias.length() == 0) {
            Hashtable hash = new Hashtable();
            for (Enumeration e = this.alias.keys(); e.hasMoreElements();) {
                String n = (String) e.nextElement();
                String a = (String) this.alias.get(n);
                if (!realName.equalsIgnoreCase(a)) {
                    hash.put(n, a);
                }
            }
            this.alias = hash;
        } else {
            this.alias.put(alias.toUpperCase(), realName);
        }
    }

    /**
     * 設定されたエイリアス名を取得します。
     * 
     * @param alias エイリアス名
     * @return 定義されていない場合は引数で渡されたエイリアス名
     */
    public String getAliasName(String alias) {
        // Lookups ignore case because keys are stored upper-cased; an unknown alias comes back
        // unchanged.
        String realName = (String) this.alias.get(alias.toUpperCase());
        return realName != null ? realName : alias;
    }

    /**
     * バナータイトルを設定します。
     * 
     * @param form フォーム
     */
    public void setBannerInfo(String form) {
        // An empty string clears the banner; null is stored as is, which also means no banner.
        if ("".equals(form)) {
            bannerForm = null;
        } else {
            bannerForm = form;
        }
    }

    /**
     * 十進演算モードかどうかを取得します。
     * 
     * @return 十進演算モードのときtrue
     */
    public boolean isDecimalMode() {
        return decimalMode;
    }

    /**
     * 自動リンクのモードを取得します。
     * 
     * @return mode モード
     */
    public int getAutoLinkMode() {
        return autoLinkMode;
    }

    /**
     * リンクフィールドの参照処理に関するモードを取得します。
     * 
     * @return mode モード
     */
    public int getLinkFieldRefMode() {
        return linkFieldRefMode;
    }

    /**
     * リンクフィールドのモードを取得します。
     * 
     * @return mode モード
     */
    public int getLinkFieldMode() {
        return linkFieldMode;
    }

    /**
     * フォームオブジェクトを返します。
     * 
     * @return フォームオブジェクト
     */
    public FormObject getFormObject() {
        return form;
    }

    /**
     * VrDriverオブジェクトを返します。
     * 
     * @return VrDriverオブジェクト
     */
    public VR32MAIN getDriver() {
        return driver;
    }

    /**
     * 定義されたSqlDriverを返します。
     * 
     * @return SqlDriver
     */
    public SqlDriver getSqlDriver() {
        return sqlDriver;
    }

    /**
     * When clearing, the old driver's message output is detached; a new driver gets this object as
     * its message sink. The old driver is not closed here; closeQuery does that.
     */
    public void setSqlDriver(SqlDriver sqlDriver) {
        if (this.sqlDriver != null && sqlDriver == null) {
            this.sqlDriver.setMessageOutput(null);
        }
        this.sqlDriver = sqlDriver;
        if (this.sqlDriver != null) {
            this.sqlDriver.setMessageOutput(this);
        }
    }

    /**
     * VrDriverのプロパティを返します。
     * 
     * @return プロパティ
     */
    public FileProperties getDriverProperties() {
        // Every property read and write through this class goes to the driver's own prop set.
        return getDriver().prop;
    }

    /**
     * ブレイクヘッダ出力のモードを取得します。
     * 
     * @return mode モード
     */
    public int getBreakHeaderMode() {
        return breakHeaderMode;
    }

    /**
     * ページヘッダ出力のモードを取得します。
     * 
     * @return mode モード
     */
    public int getPageHeaderMode() {
        return pageHeaderMode;
    }

    /**
     * 総合計出力のモードを取得します。
     * 
     * @return mode モード
     */
    public int getGrandTotalMode() {
        return grandTotalMode;
    }

    /**
     * null数値の出力文字列を取得します。
     * 
     * @return 出文字列
     */
    public String getNullNumberStr() {
        return nullNumberStr;
    }

    /**
     * null文字列の出力文字列を取得します。
     * 
     * @return 出力文字列
     */
    public String getNullStringStr() {
        return nullStringStr;
    }

    /**
     * 指定されたモードが可能になっているかをチェックします。
     * 
     * @param mode チェックするモードコード
     * @return true:有効 false：無効
     */
    public boolean isCompatible(int mode) {
        // True when any bit of mode is set in compatible.
        return (compatible & mode) != 0;
    }

    public boolean isSuppressMode(int mode) {
        return false;
    }

    /**
     * R/Wモードで強制出力が設定されているかを判定します。
     * 
     * @return true:設定されているfalse：されていない
     */
    public boolean isForceOut() {
        // formOutputMode 1 forces output when the form has no fields, 2 always forces output, and
        // any other value defers to the forceOut flag.
        switch (formOutputMode) {
            case 1:
                if (form.getAllFieldObjects().length == 0) {
                    return true;
                }
                break;
            case 2:
                return true;
        }
        return forceOut;
    }

    /**
     * 発生した例外オブジェクトからエラーコードを取得します。
     * 
     * @param e 例外オブジェクト
     */
    public int getExceptionCode(Throwable e) {
        // Records the exception for VrGetErrorString and always returns -4971, the code that
        // VrGetErrorString answers by printing the recorded stack trace.
        exception = e;
        return -4971;
    }

    /**
     * エラーメッセージの文字列を取得します。
     * 
     * @param e 例外
     */
    public String getExceptionMessage(Throwable e) {
        // A null exception yields '(unknown)'; otherwise the class name and the message are
        // joined.
        return e == null ? "(unknown)" : e.getClass().getName() + ": " +
                e.getMessage();
    }

    /**
     * スタックトレースの文字列を取得します。
     * 
     * @param e 例外
     */
    public String getExceptionString(Throwable e) {
        // Renders e's full stack trace as text; e must not be null.
        StringWriter s = new StringWriter();
        e.printStackTrace(new PrintWriter(s));
        return s.toString();
    }

    private static void initErrorMessageTable() {
        // Creates the shared table; each getErrMessageFile call stores its own result in it.
        errMessageFileTable = new HashMap<Locale, FileProperties>();
        for (int i = 0; i < supportedLocales.length; i++) {
            getErrMessageFile(new Locale(supportedLocales[i]));
        }
    }

    private static FileProperties getErrMessageFile(Locale locale) {
        FileLocator locator;
        try {
            // Locates the message resource for the locale; if that fails, the plain resource
            // without a locale is used.
            locator = new FileLocator("vrw32.messages",
                    System.getProperty("jp.co.cybelio.vfreport.home"),
                    "svf.jar",
                    PrintDriverWrapper.class,
                    locale);
        } catch (Throwable e) {
            /*
             * ロケール指定で異常発生時には、通常メッセージを読み込む。
             */
            locator = new FileLocator("vrw32.messages");
        }

        FileProperties file;
        try {
            // The file is read twice, first as ISO-8859-1 to get its 'encoding' key and then again
            // in that encoding, which defaults to 8859_1. Any failure leaves an empty set, so
            // every lookup returns its default.
            file = FileProperties.getInstance(locator, FileProperties
                    .getInstance(locator, "8859_1")
                    .getProperty("encoding", "8859_1"));
        } catch (Throwable e) {
            file = new FileProperties();
        }
        // Synchronized because the table is shared by all instances.
        synchronized (errMessageFileTable) {
            errMessageFileTable.put(locale, file);
        }
        return file;
    }

    /**
     * エラーコードに対応するエラーメッセージ文字列を取得します。
     * 
     * @param code エラーコード
     */
    public String getErrorString(int code) {
        String s = "";
        // The file is chosen once per instance from main's locale; if the preload missed that
        // locale, it is loaded on demand.
        if (this.errMessageFile == null) {
            Locale locale = main.getCurrentLocale();
            this.errMessageFile = errMessageFileTable.get(locale);
            if (this.errMessageFile == null) {
                this.errMessageFile = getErrMessageFile(locale);
            }
        }
        try {
            // A missing key yields the non-empty default text, so callers get a message even for
            // unknown codes; an exception leaves the empty string.
            s = this.errMessageFile.getProperty(String.valueOf(code),
                    "(message file read error)");
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * エラーコードに対応するエラーメッセージ文字列を取得します。
     * 
     * @param code エラーコード
     */
    public String VrGetErrorString(int code) {
        // Codes -4971 and -550 return the stack trace of the last recorded exception instead of a
        // message.
        if (code == -4971) {
            return getExceptionString(exception);
        } else if (code == -550) {
            return getExceptionString(exception);
        }

        // Because missing keys already give default text, the driver's own text is used only when
        // the lookup threw or the stored text is empty.
        String s = getErrorString(code);
        if (s.length() > 0) {
            return "Code=[" + code + "], " + s;
        }
        return driver.VrGetErrorString(code).trim();
    }

    /**
     * VrwLogにメッセージを出力します。
     * 
     * @param message 出力するメッセージ
     * @param level 出力レベル
     */
    public void VrDebugPrint(String message, int level) {
        // The message is passed as the argument of a '{0}' pattern, so braces or quotes in it are
        // not read as format syntax.
        driver.VrDebugPrint("{0}", level, new Object[] {message});
    }

    /**
     * VrwLogにメッセージを出力します。 MessageFormatの文字列フォーマットが利用可能です。
     * 
     * @param message 出力するメッセージ
     * @param level 出力レベル
     * @param args メッセージ変数配列
     */
    public void VrDebugPrint(String message, int level, Object[] args) {
        driver.VrDebugPrint(message, level, args);
    }

    private void debugFormat(int indent, int debugVersion,
            String messageFormat, Object[] args) {
        try {
            // Prefixes up to 13 plus signs for the indent, so indent 2 gives '++'. A larger indent
            // throws, and that is caught and printed like any other failure.
            VrDebugPrint("+++++++++++++".substring(0, indent) + messageFormat,
                    debugVersion, args);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * デバックモード(-debug or debug=true)時にフォーマットに従った出力を行います。
     * 値が負の場合はエラーメッセージも出力します。
     * 
     * @param num インデント
     * @param debugVersion 出力する値
     * @param name 出力する名称
     * @param values メッセージ変数配列
     */
    public void debugOutput(int num, long debugVersion, String name,
            Object[] values) {
        // A negative value also logs the error text for that code at level 10 before the normal
        // level-11 line; nothing is output outside debug mode.
        if (isDebug()) {
            if (debugVersion < 0) {
                debugFormat(
                        num,
                        10,
                        VrGetErrorString((int) Math.min(Integer.MAX_VALUE,
                                debugVersion)), null);
            }
            // The line reads name = [value], with values applied as format arguments.
            debugFormat(num, 11, name + " = [" +
                    String.valueOf(debugVersion) + "]", values);
        }
    }

    /**
     * デバックモード(-debug or debug=true)時にフォーマットに従った出力を行います。
     * 
     * @param num インデント
     * @param str 出力する文字列
     * @param name 出力する名称
     * @param values メッセージ変数配列
     */
    public void debugOutput(int num, String str, String name, Object[] values) {
        if (isDebug()) {
            // The string value is shown quoted, as name = ["text"].
            debugFormat(num, 11, name + " = [\"" + str +
                    "\"]", values);
        }
    }

    /**
     * デバックモード(-debug or debug=true)時にフォーマットに従った出力を行います。
     * 
     * @param num インデント
     * @param debugVersion 出力する値
     * @param name 出力する名称
     */
    public void debugOutput(int num, long debugVersion, String name) {
        debugOutput(num, debugVersion, name, null);
    }

    /**
     * デバックモード(-debug or debug=true)時にフォーマットに従った出力を行います。
     * 
     * @param num インデント
     * @param str 出力する文字列
     * @param name 出力する名称
     */
    public void debugOutput(int num, String str, String name) {
        debugOutput(num, str, name, null);
    }

    /**
     * 標準入力からのキー入力を待ち、残りの入力を読み捨てます。
     */
    public static void hitAnyKey() {
        // Blocks until one byte arrives; I/O errors are ignored.
        try {
            System.in.read();
            // 待機中(溜っている)のキーを無視
            while (System.in.available() > 0) {
                System.in.read();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 例外発生ワーニング出力
     * 
     * @param message 出力するメッセージ
     */
    public void warningOutput(Throwable e, String message, Object[] args) {
        // main is told of the exception even outside debug mode; the message and error text are
        // logged only in debug mode.
        if (e != null) {
            main.exceptionOccurred(e);
        }
        if (isDebug()) {
            debugFormat(0, 10, message, args);
            if (e != null) {
                // getExceptionCode records e, so the -4971 lookup prints its stack trace.
                debugFormat(0, 10, VrGetErrorString(
                        getExceptionCode(e)), null);
            }
        }
    }

    /**
     * 例外発生ワーニング出力
     * 
     * @param message 出力するメッセージ
     */
    public void warningOutput(Throwable e, String message) {
        warningOutput(e, message, null);
    }

    /**
     * デバックモードを含むフラグを返します。
     * 
     * @return true={@literal:}デバッグモード false={@literal:}通常モード
     */
    public boolean isDebug() {
        return debugMode;
    }

    /**
     * フィールド名からフィールドオブジェクトを取得します。
     * 
     * @param name フィールド名
     * @return フィールドオブジェクト
     */
    public FieldObject findFieldObject(String name) {
        FieldObject result;
        // The name is right-trimmed, control characters included, and mapped through the alias
        // table before any search.
        name = getAliasName(trimRight(name));
        // An empty name means the attribute pseudo-field when one exists.
        if (attrManager != null &&
                "".equals(name)) {
            result = attrManager;
        } else if (this.existsSubform && isStandardMode()) {
            if (this.cSubForm == null) {
                result = this.form.findFieldObject(name);
            } else if (this.cRecord == null) {
                result = this.cSubForm.findFieldObject(name);
            } else {
                result = this.cRecord.findFieldObject(name);
            }
        } else {
            result = this.form.findFieldObjectAll(name);
        }

        return result;

    }

    /**
     * 順次処理モードかを判定します。
     * 
     * @return true = 順次モード false = 順次モードでない。
     */
    public boolean isSequentialMode() {
        return cMode == 0;
    }

    /**
     * 標準処理モードかを判定します。
     * 
     * @return true = 標準モード false = 標準モードでない。
     */
    public boolean isStandardMode() {
        return cMode == 1;
    }

    /**
     * R/Wモードかを判定します。
     * 
     * @return true = R/Wモード false = R/Wモードでない。
     */
    public boolean isReportMode() {
        return cMode == 5;
    }

    /**
     * 順次処理中かを判定します。
     * 
     * @return 順次処理中の場合はtrue、順次処理中ではない場合はfalse
     */
    public boolean isSeqOut() {
        return fSeqOut;
    }

    /**
     * 順次処理中の属性関連の有無を判定します。
     */
    public boolean isSeqAttr() {
        return fSeqAttr;
    }

    /**
     * 総ページ数が必要か判定します。
     * 
     * @return 必要なときはtrue、不要なときはfalse
     */
    public boolean isTotalPageMode() {
        return totalPageMode;
    }

    /**
     * 総ページ数を返します。
     * 
     * @return 総ページ数
     */
    public int getTotalPageCount() {
        return pageTotal;
    }

    /**
     * 総ページ数を設定します。
     * 
     * @param total 総ページ数
     */
    public void setTotalPageCount(int total) {
        pageTotal = total;
    }

    /**
     * 連続ページ数が必要か判定します。
     * 
     * @return 必要なときはtrue、不要なときはfalse
     */
    public boolean isSerialPageMode() {
        return serialPageMode;
    }

    /**
     * 連続ページ数を返します。
     * 
     * @return 連続ページ数
     */
    public int getSerialPageCount() {
        return pageSerial;
    }

    /**
     * 連続ページ数を設定します。
     * 
     * @param count 連続ページ数
     */
    public void setSerialPageCount(int count) {
        pageSerial = count;
    }

    /**
     * ページ数を返します。
     * 
     * @return ページ数
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * ページ数を設定します。
     * 
     * @param count ページ数
     */
    public void setPageCount(int count) {
        pageCount = count;
    }

    /**
     * フォーム出力時我サブページ番号を返します。
     * 
     * @return サブページ番号
     */
    public int getSubPage() {
        return subPageNo;
    }

    /**
     * フォーム出力時が最初のサブページかどうか判定します。
     * 
     * @return 最初のサブページのときはtrue、そうでないときはfalse
     */
    public boolean isFirstSubPage() {
        return getSubPage() == 0;
    }

    /**
     * フォーム出力時が最後のサブページかどうか判定します。
     * 
     * @return 最後のサブページのときはtrue、そうでないときはfalse
     */
    public boolean isLastSubPage() {
        // During a full page break endOfPage decides. Otherwise the recorded sub-page total is
        // compared, and its default of subPage + 2 keeps the current sub-page from counting as
        // last when no total is known. With a recorded total of 3, sub-page 2 is last because 2 +
        // 1 >= 3.
        return endOfPage ||
                getSubPage() + 1 >= getTotalSubPage(getSubPage() + 2).intValue();
    }

    /**
     * フォーム出力時のサブページ総数を返します。
     * 
     * @return サブページ総数
     */
    public Integer getTotalSubPage(int defaultCount) {
        Integer subPage = null;
        // Totals recorded by doEndPage on an earlier run, one entry per full page.
        // formSubPageCount selects the page being built, and defaultCount applies when no entry
        // exists yet.
        Vector totalSubPage = main.getFormSubPageInfo();
        if (totalSubPage == null ||
                formSubPageCount >= totalSubPage.size()) {
            subPage = new Integer(defaultCount);
        } else {
            subPage = (Integer) totalSubPage.elementAt(formSubPageCount);
        }
        return subPage;
    }

    /**
     * フォーム出力時がグループの最後かどうか判定します。
     * 
     * @return グループの最後のときはtrue、そうでないときはfalse
     */
    public boolean isLastGroup() {
        return endOfGroup;
    }

    /**
     * ページ出力済みかを設定します。
     * 
     * @param bool 出力状況
     */
    public void setPageOutputed(boolean bool) {
        // Kept in the driver properties as '1' or '0' rather than in a field; getSpoolFileName
        // asks for the spool name only once the value is set.
        getDriverProperties().setProperty(
                "$EXECVRENDPAGE$",
                bool ? "1" : "0");
    }

    /**
     * ページ出力済みかを判定します。
     * 
     * @return ページ出力有無
     */
    public boolean isPageOutputed() {
        return getDriverProperties().getProperty(
                "$EXECVRENDPAGE$", 0) != 0;
    }

    /**
     * 明細カウントを取得します。
     * 
     * @return 明細カウント
     */
    public int getDetailCount() {
        return detailCount;
    }

    /**
     * 明細カウントを加算します。
     */
    public void incrementDetailCount() {
        // Skipped while main reports null-out mode.
        if (!main.isNullOutMode()) {
            detailCount++;
        }
    }

    /**
     * フィールドオブジェクトリストに対し、明細カウント加算を適用します。
     * 
     * @param fieldObjects フィールドオブジェクトリスト
     */
    public void applyDetailCountField(BaseObject... fieldObjects) {
        // Each object's detail count field, when it has one, receives the current count as text.
        String count = String.valueOf(getDetailCount());
        for (int i = 0; i < fieldObjects.length; i++) {
            FieldObject fieldObject = fieldObjects[i].getDetailCountField();
            if (fieldObject != null) {
                fieldObject.setValue(count);
            }
        }
    }

    /**
     * 明細カウントが有効かどうかを判定します。
     * 
     * @return true:有効 false:無効
     */
    protected boolean isDetailCountMode() {
        return this.detailCountMode != 0;
    }

    /**
     * 明細カウントを設定します。
     * 
     * @param count 明細カウント
     */
    public void setDetailCount(int count) {
        detailCount = count;
    }

    /**
     * フィールドの配置桁よりも長い場合にデータを切り捨てます。
     * 
     * @param data データ
     * @param field フィールドオブジェクト
     * @param index インデックス
     * @return 切り捨てたデータ
     */
    public String adjustDataLength(String data, FieldObject field, int index) {
        // cutFieldDataLength 0 disables truncation for every field; barcode elements are truncated
        // only when cutBarcodeDataLength is also nonzero.
        boolean fAdjust = true;
        if (cutFieldDataLength == 0) {
            fAdjust = false;
        } else {
            if (field.isBarCode(index)) {
                if (cutBarcodeDataLength == 0) {
                    fAdjust = false;
                }
            }
        }
        if (fAdjust) {
            data = field.adjustDataLength(index, data);
        }
        return data;
    }

    /**
     * フィールドデータ右端のスペースを切り捨てます。
     * 
     * @param data データ
     * @param field フィールドオブジェクト
     * @param index インデックス
     * @return スペースを切り捨てたデータ
     */
    public String trimRightSpace(String data, FieldObject field, int index) {
        // Barcode elements use their own setting. Mode 1 turns 'AB  ' into 'AB'. Mode 2 leaves 'AB
        // ' unchanged but turns an all-blank value into ''. Whitespace control characters such as
        // tab are never removed here.
        int cutWhat = cutRightSpaceChar;

        if (field.isBarCode(index)) {
            cutWhat = cutBarcodeSpaceChar;
        }
        switch (cutWhat) {
            case 1:// always
                data = trimRight(data, false);
                break;
            case 2:// sp only
                if (trimRight(data, false).length() == 0) {
                    data = "";
                }
                break;
        }
        return data;
    }

    /**
     * 引数の文字列について右端の空白文字と制御文字を取り除いた文字列を返します。
     * 
     * @param str 文字列
     * @return 右端の空白文字を取り除いた文字列
     */
    public static String trimRight(String str) {
        return trimRight(str, true);
    }

    /**
     * 引数の文字列について右端の空白文字を取り除いた文字列を返します。 制御文字も取り除くか否かについては、第2引数で指定します。
     * 
     * @param str 文字列
     * @param controls 制御文字を対象とするか否か
     * @return 右端の空白文字を取り除いた文字列
     */
    public static String trimRight(String str, boolean controls) {
        // Walks back from the end over whitespace. With controls false, a whitespace control
        // character such as tab or newline stops the walk, so 'A' followed by a space and a tab
        // stays whole; with controls true it becomes 'A'. When nothing is removed, the input
        // string itself is returned.
        int len = str.length() - 1;
        while (len >= 0) {
            char c = str.charAt(len);
            if (Character.isWhitespace(c)) {
                if (controls || !Character.isISOControl(c)) {
                    len--;
                    continue;
                }
            }
            break;
        }
        if (len == str.length() - 1) {
            return str;
        } else if (len < 0) {
            return "";
        } else {
            return str.substring(0, len + 1);
        }
    }

    /**
     * リンクフィールドで使用する区切り文字の配列を取得します。
     * 
     * @return 区切り文字の配列
     */
    public String[] getLinkDelimiters() {
        return linkDelimiters;
    }

    /**
     * 属性を持つデータから属性を取得します。
     * 
     * @param str 属性を持つデータの文字列
     * @param fieldAttrs 属性を保持する配列
     * @return 属性を除いたデータ
     */
    public String parseDataAndAttr(String str, Vector fieldAttrs) {
        // Each start...end block is cut out of the data and its contents parsed into fieldAttrs;
        // with markers '<<' and '>>', 'AB<<FONT=1>>CD' becomes 'ABCD' and adds 'FONT=1'.
        if (dataAttr) {
            String start = attributeStartMarker;
            String end = attributeEndMarker;
            if (start.length() > 0) {
                int startLen = start.length();
                int endLen = end.length();
                int pos = 0;
                // The search restarts at the same position because the removal shifted the rest of
                // the string left. A start marker with no end marker after it ends the loop and
                // stays in the data.
                while (pos < str.length() && (pos = str.indexOf(start, pos)) >= 0) {
                    int next;
                    // Without an end marker, the block runs to the end of the string.
                    if (endLen == 0) {
                        next = str.length();
                    } else if ((next = str.indexOf(end, pos + startLen)) < 0) {
                        break;
                    }
                    parseAttributes(str.substring(pos + startLen, next), fieldAttrs);
                    if (next + endLen < str.length()) {
                        str = str.substring(0, pos) + str.substring(next + endLen);
                    } else {
                        str = str.substring(0, pos);
                    }
                }
            }
        }
        return str;
    }

    /**
     * 属性配列から属性を取得します。
     * 
     * @param strAttrs 属性を持つデータの文字列
     * @param fieldAttrs 属性を保持する配列
     * @return 属性を保持する配列
     */
    public static Vector parseAttributes(String strAttrs, Vector fieldAttrs) {
        // Splits on commas at the top level only; commas inside quotes, square brackets or
        // parentheses are kept. Only items with '=' after their first character are added, so
        // 'A=1,B=(2,3),X' adds 'A=1' and 'B=(2,3)'.
        char key = 0;
        int strIdx = 0;
        int depth = 0;
        // The appended comma flushes the last item.
        char[] srcStr = (strAttrs + ',').toCharArray();

        for (int i = 0; i < srcStr.length; i++) {
            char c = srcStr[i];
            // Inside a quoted or bracketed run only the closing character is looked for, so
            // parentheses and commas there have no effect.
            if (key != 0) {
                if (c == key) {
                    key = 0;
                }
            } else if (c == '"' || c == '\'') {
                key = c;
            } else if (c == '[') {
                key = ']';
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                // An unmatched ')' is ignored rather than making the depth negative.
                if (depth != 0) {
                    depth--;
                }
            } else if (depth == 0 && c == ',') {
                String attr = String.valueOf(srcStr, strIdx, i - strIdx);
                if (attr.indexOf('=') > 0) {
                    fieldAttrs.addElement(attr);
                }
                strIdx = i + 1;
            }
        }
        return fieldAttrs;
    }

    /**
     * Sends each attribute and returns the last negative result, or 0 if there is none; a null
     * list does nothing.
     */
    private int InternalVrAttribute(String fieldName, int i, Vector attrs) {
        int rc = 0;
        if (attrs == null) {
            return rc;
        }
        for (int ii = 0, size = attrs.size(); ii < size; ii++) {
            String attr = String.valueOf(attrs.elementAt(ii));
            int rc2 = 0;
            int pos = attr.indexOf(".");
            int eqpos = attr.indexOf("=");
            // A '.' before the '=' routes the attribute to the attribute manager, and it is
            // dropped when there is none; text without '=' always goes to the driver.
            if (pos >= 0 && pos <= eqpos) {
                if (attrManager != null) {
                    rc2 = attrManager.setAttrAt(attr, i, true);
                }
            } else {
                // Index 0 means an unindexed field, so the plain driver call is used.
                if (i > 0) {
                    rc2 = driver.VrAttributen(fieldName, i, attr);
                } else {
                    rc2 = driver.VrAttribute(fieldName, attr);
                }
            }
            if (rc2 < 0) {
                rc = rc2;
            }
        }
        return rc;
    }

    /**
     * Writes one element after applying its inline attributes. editFlag '0' means the value is
     * suppressed, and only the driver's write result is returned, not the attribute results.
     */
    private int InternalVrsOut(String fieldName, int i, String str, char editFlag, boolean onLineOrCntrl, boolean preview) {
        int rc = 0;
        if (str != null) {
            _attrs.setSize(0);
            str = parseDataAndAttr(str, _attrs);
            InternalVrAttribute(fieldName, i, _attrs);
        }
        // Suppressed line or centre elements print blank outside preview. Other suppressed
        // elements print the field's suppress string, with its own inline attributes, when that
        // string is not empty after parsing.
        if (editFlag == '0') {
            if (onLineOrCntrl) {
                if (!preview) {
                    str = "";
                    editFlag = '1';
                }
            } else {
                FieldObject field = findFieldObject(fieldName);
                if (!isInvalidField(field)) {
                    str = field.getSuppressString();
                    if (str != null && str.length() > 0) {
                        _attrs.setSize(0);
                        str = parseDataAndAttr(str, _attrs);
                        InternalVrAttribute(fieldName, i, _attrs);
                        if (str.length() > 0) {
                            editFlag = '1';
                        }
                    }
                }
            }
        }
        if (editFlag != '0' && str != null) {
            // An empty value on a line or centre element becomes one space so the driver still
            // receives data for it.
            if (onLineOrCntrl && str.length() == 0) {
                str = " ";
            }
            // Empty values are not sent at all.
            if (str.length() > 0) {
                if (i > 0) {
                    rc = driver.VrsOutn(fieldName, i, str);
                } else {
                    rc = driver.VrsOut(fieldName, str);
                }
            }
        }
        return rc;
    }

    /**
     * 印字データを加工し出力します。
     * 
     * @param record レコードオブジェクト
     * @param fields フィールドオブジェクト
     */
    public int output(RecordObject record, FieldObject[] fields) {
        return output(record, fields, 0, false, false, false);
    }

    /**
     * 印字データを加工し出力します。
     * 
     * @param record レコードオブジェクト
     * @param fields フィールドオブジェクト
     * @param fetchSize 非配列フィールドの出力位置
     * @param preview プレビュー実行時かどうか
     * @param pageOut ページ印字時かどうか
     * @param flush フラッシュの処理かどうか
     * @return 処理結果
     */
    public int output(RecordObject record, FieldObject[] fields, int fetchSize,
            boolean preview, boolean pageOut, boolean flush) {
        // Each field's edit formula yields one string and one align character per element. Preview
        // and flush apply only in report mode, and the old auto-link flag turns flush off.
        int rc = 0;

        StringBuffer aligns = new StringBuffer();
        for (int j = 0; j < fields.length; j++) {
            FieldObject field = fields[j];
            String name = field.getName();

            if (!isReportMode()) {
                preview = false;
                flush = false;
            } else if (isCompatible(RW_OLD_ALINK_SUPPRESS)) {
                flush = false;
            }
            String[] strData = field.execEditFormula(preview, pageOut, flush,
                    aligns);

            // Bookmarks follow the first element and are updated for record output only, not page
            // output.
            if (!pageOut) {
                setBookmarkInfo(field, strData[0]);
            }

            if (field.isArray()) {
                for (int i = 0; i < strData.length; i++) {
                    boolean fOut = true;
                    if (record == null) {
                        // For form-level fields, flag bit 16 limits an element to the first
                        // sub-page and bit 32 to the last; with flag 0x20 on sub-page 0 of three,
                        // b is 16 and the AND is 0, so the element is skipped.
                        int n = field.getFlag(i) & 0x30;
                        if (n != 0) {
                            int b = 0;
                            if (isFirstSubPage()) {
                                b |= 16;
                            }
                            if (isLastSubPage()) {
                                b |= 32;
                            }
                            if ((n & b) == 0) {
                                fOut = false;
                            }
                        }
                    } else {
                        // Group-last-line elements of data records print only after the group has
                        // ended.
                        if (record.isData() && field.isGroupLastLine(i)) {
                            if (!isLastGroup()) {
                                fOut = false;
                            }
                        }
                    }
                    if (fOut) {
                        InternalVrAttribute(name, (i + 1), field.getAttrAt(i));

                        int rc2 = InternalVrsOut(name, (i + 1), strData[i],
                                aligns.charAt(i),
                                field.isSuppressLineOrCenter(i), preview);
                        // Only -133 from a write is kept as the result; other write errors are not
                        // reported.
                        if (rc2 == -133) {
                            rc = rc2;
                        }
                    }
                }
            } else {
                boolean fOut = true;
                if (record == null) {
                    int n = field.getFlag(0) & 0x30;
                    if (n != 0) {
                        int b = 0;
                        if (isFirstSubPage()) {
                            b |= 16;
                        }
                        if (isLastSubPage()) {
                            b |= 32;
                        }
                        if ((n & b) == 0) {
                            fOut = false;
                        }
                    }
                } else {
                    if (record.isData() && field.isGroupLastLine(0)) {
                        if (!isLastGroup()) {
                            fOut = false;
                        }
                    }
                }
                if (fOut) {
                    // For a non-array field, fetchSize is the element index, 0 meaning unindexed.
                    InternalVrAttribute(name, fetchSize, field.getAttrAt(0));

                    int rc2 = InternalVrsOut(name, fetchSize, strData[0],
                            aligns.charAt(0), field.isSuppressLineOrCenter(0),
                            preview);
                    if (rc2 == -133) {
                        rc = rc2;
                    }
                }
            }
            // Per-record attributes are reset after record output but kept through page output.
            if (!pageOut) {
                field.resetAttribute();
            }
            if (attrManager != null) {
                attrManager.processAttribute();
            }
        }

        // After all fields, the detail count field of the record, or of the form when record is
        // null, is sent through VrSetDetailNo, and its result replaces rc.
        if (!main.isNullOutMode()) {
            FieldObject field = record == null ?
                    getFormObject().getDetailCountField() :
                    record.getDetailCountField();
            if (field != null) {
                String[] strData = field.execEditFormula(preview, pageOut,
                        flush, aligns);
                rc = driver.VrSetDetailNo(strData[0]);
            }
        }

        return rc;
    }

    private void initBookmark() {
        // Collects fields with a positive bookmark order and sorts them with an exchange sort that
        // moves each field along with its order; orders 3, 1, 2 give the fields in order 1, 2, 3.
        // Titles start out all null.
        if (bookmarkCommand.length() > 0) {
            FieldObject[] f = form.getAllFieldObjects();

            ArrayList list1 = new ArrayList();
            ArrayList list2 = new ArrayList();
            for (int i = 0; i < f.length; i++) {
                int n = f[i].getBookmarkOrder();
                if (n > 0) {
                    list1.add(new Integer(n));
                    list2.add(f[i]);
                }
            }
            Comparable[] order = new Comparable[list1.size()];
            list1.toArray(order);

            bookmarkTitles = new String[list2.size()];
            bookmarkFields = new FieldObject[list2.size()];
            list2.toArray(bookmarkFields);

            for (int i = 0; i < order.length - 1; i++) {
                for (int j = i + 1; j < order.length; j++) {
                    if (order[i].compareTo(order[j]) > 0) {
                        Comparable c = order[i];
                        order[i] = order[j];
                        order[j] = c;
                        FieldObject tmpField = bookmarkFields[i];
                        bookmarkFields[i] = bookmarkFields[j];
                        bookmarkFields[j] = tmpField;
                    }
                }
            }
        }
    }

    private void setBookmarkInfo(FieldObject field, String title) {
        // Attributes are stripped first; a blank title counts as none and sends nothing.
        title = cutAttr(title);
        for (int i = 0; i < bookmarkFields.length; i++) {
            if (bookmarkFields[i] != field) {
                continue;
            }

            if (title != null && trimRight(title).length() == 0) {
                title = null;
            }
            if (title != null) {
                // With sequence checking, a level may be set only once every earlier level of the
                // same kind (record-bound or form-level) already has a title; otherwise a warning
                // is logged and nothing is sent.
                if (bookmarkSeqCheck) {
                    if (field.getRecordObject() != null) {
                        for (int j = i - 1; j >= 0; j--) {
                            if (bookmarkFields[j].getRecordObject() != null) {
                                if (bookmarkTitles[j] == null) {
                                    warningOutput(null, "[" + field.getName() +
                                            "] Bookmark Seq Error");
                                    return;
                                }
                            }
                        }
                    } else {
                        for (int j = i - 1; j >= 0; j--) {
                            if (bookmarkFields[j].getRecordObject() == null) {
                                if (bookmarkTitles[j] == null) {
                                    warningOutput(null, "[" + field.getName() +
                                            "] Bookmark Seq Error");
                                    return;
                                }
                            }
                        }
                    }
                }

                // Sent only when the title changes, and then every deeper level is cleared. With
                // chapter and section levels, a new chapter makes the next section title go out
                // again even if it is unchanged.
                if (bookmarkTitles[i] == null ||
                        !bookmarkTitles[i].equals(title)) {
                    String command = MessageFormat.format(
                            bookmarkCommand,
                            new Object[] {bookmarkFields[i].getName(), title});
                    driver.VrComout(command);
                    bookmarkTitles[i] = title;
                    for (int j = i + 1; j < bookmarkFields.length; j++) {
                        bookmarkTitles[j] = null;
                    }
                }
            }
            break;
        }
    }

    /**
     * 定動フィールドオブジェクト配列を取得します。
     */
    protected FieldObject[] getFixedFields() {
        // Form fields followed by each subform's own fields; record fields are not included.
        if (fixedFields == null) {

            ArrayList list = new ArrayList();
            FieldObject[] f = form.getFieldObjects();
            for (int i = 0; i < f.length; i++) {
                list.add(f[i]);
            }
            SubFormObject[] sf = form.getSubFormObjects();
            for (int i = 0; i < sf.length; i++) {
                FieldObject[] f2 = sf[i].getFieldObjects();
                for (int j = 0; j < f2.length; j++) {
                    list.add(f2[j]);
                }
            }

            fixedFields = new FieldObject[list.size()];
            list.toArray(fixedFields);
        }
        return fixedFields;
    }

    /**
     * このフィールドがグラフィック要素から参照されるかを判定します。
     * 
     * @param field フィールドオブジェクト
     * @return 参照されるときtrue
     */
    protected boolean isReferencedByChart(FieldObject field) {
        return field.isReferencedByChart();
    }

    /**
     * グラフィック要素から参照する配列アイテム数を取得します。
     * 
     * @return 参照する配列数
     */
    protected int getChartDataCount() {
        // Finds the highest non-null element index across chart-referenced array fields and
        // returns it plus one. Element 0 is never checked, so the result is at least 1, and a
        // size-5 array with values at elements 0 to 2 gives 3.
        FieldObject[] fieldObjects = form.getFieldObjects();
        int count = 0;
        for (int i = 0; i < fieldObjects.length; i++) {
            FieldObject field = fieldObjects[i];
            if (isReferencedByChart(field)) {
                if (field.isArray()) {
                    for (int ii = field.getArraySize(); --ii > 0;) {
                        if (field.getValueAt(ii) != null) {
                            if (count < ii) {
                                count = ii;
                            }
                            break;
                        }
                    }
                }
            }
        }
        return count + 1;
    }

    /**
     * グラフィック要素のデータをセットします。
     * 
     * @param itemNo 出力中のアイテム番号
     */
    protected void setChartData(int itemNo, RecordObject record) {
        boolean fixed = record == null;
        Hashtable data = new Hashtable();

        // Record values are added after the fixed ones, so a record field with the same name
        // overwrites a fixed entry.
        setChartData(fixed, itemNo, getFixedFields(), data);
        if (record != null) {
            setChartData(fixed, itemNo, record.getFieldObjects(), data);
        }

        // The driver is called only when at least one value was found.
        if (data.size() > 0) {
            driver.VrSetChartData(itemNo, data);
        }
    }

    protected void setChartData(boolean fixed, int itemNo, FieldObject[] fieldObjects, Hashtable data) {
        for (int i = 0; i < fieldObjects.length; i++) {
            FieldObject field = fieldObjects[i];
            if (isReferencedByChart(field)) {
                Object value = null;
                // Without a record, an array field gives its itemNo element, or nothing past its
                // end; in all other cases the field's getValue result is used.
                if (fixed && field.isArray()) {
                    if (itemNo < field.getArraySize()) {
                        value = field.getValueAt(itemNo);
                    }
                } else {
                    value = field.getValue();
                }
                if (value != null) {
                    data.put(field.getName(), value.toString());
                }
            }
        }
    }

    /**
     * 変数エイリアス、変数、システム変数の形式をチェックします。
     * 
     * @param name エイリアス、変数、システム変数
     * @return true={@literal:}変数 false={@literal:}変数ではない
     */
    protected boolean isVariable(String name) {
        // The name needs more than the two markers: '$A$' is a variable, '$$' is not.
        String start = "$";
        String end = "$";
        int len = start.length() + end.length();
        return name.length() > len &&
                name.startsWith(start) && name.endsWith(end);
    }

    /**
     * 変数に値を設定します。
     * 
     * @param name 変数名
     * @param value 値
     */
    protected void setVariable(String name, String value) {
        // Keys are upper-cased so names match in any case.
        variables.put(name.toUpperCase(), value);
    }

    /**
     * 変数値を取得します。
     * 
     * @param name 変数名
     * @return 値
     */
    protected String getVariable(String name) {
        // A missing name maps to the empty string passed as the default.
        return NumberString.toString(variables.get(name.toUpperCase()), "");
    }

    /**
     * Does nothing here and reports 0.
     */
    public int flush() {
        return 0;
    }

    public int cleanup(boolean fFlush) {
        // Optionally flushes, then closes any query and clears the aliases; the flush result is
        // returned.
        int r = 0;

        if (fFlush) {
            r = flush();
        }
        closeQuery();

        alias.clear();
        return r;
    }

    private void closeQuery() {
        if (sqlDriver != null) {
            sqlDriver.close();
            sqlDriver = null;
        }
    }

    private void deleteTempImageFiles() {
        // Files that the driver lists under $TEMP_IMAGE_FILES$ are removed from the list as they
        // are deleted, so the list ends empty.
        Vector files = (Vector) getDriverProperties().get("$TEMP_IMAGE_FILES$");
        if (files != null) {
            while (files.size() > 0) {
                ((File) files.remove(0)).delete();
            }
        }
    }

    public void close() {
        // The query and aliases are released without a flush before the driver is closed.
        cleanup(false);
        driver.close();
    }

    /**
     * cleanup flushes pending output before the state is reset, and the error state is set to -23
     * before the driver's own init.
     */
    public int VrInit(String encoding) {
        cleanup(true);

        variables.clear();
        setCurrentEncoding(encoding);
        pageCount = 0;
        pageSerial = 0;
        forceOut = false;

        setPageOutputed(false);
        setOutputFailed(false);
        setGlobalError(-23);

        int result = driver.VrInit(encoding);

        // In debug mode the start time and the product name and version are written to the log.
        if (isDebug()) {
            String productName = Constants.PRODUCT_NAME;
            String productVersion = Constants.PRODUCT_VERSION;
            String lineSeparator = Constants.LINE_SEPARATOR;

            String message = "System Time  is [" + Calendar.getInstance().getTime() + "]" + lineSeparator + "This Product is [" + productName + ", Version " + productVersion + "]" + lineSeparator;
            driver.printEnvironment(message, 10);
        }
        return result;
    }

    /**
     * Returns 0 for an empty name, for a path that is not a regular file, and on any error.
     */
    private long getSpoolFileLength(String name) {
        long fileLength = 0;
        try {
            if (name != null && name.length() > 0) {
                File f = new File(name);
                if (f.isFile()) {
                    fileLength = f.length();
                }
            }
        } catch (Throwable t) {
        }
        return fileLength;
    }

    private void deleteSpoolFile(String name) {
        if (name != null && name.length() > 0) {
            File f = new File(name);
            f.delete();
        }
    }

    /**
     * After a failure the spool file is deleted and 0 returned. Otherwise the file is copied in
     * chunks of at most 16384 bytes and its length returned; a null stream copies nothing but
     * still returns the length, and a short read raises IOException.
     */
    private long outputSpoolStream(String name, OutputStream out) throws IOException {
        if (isOutputFailed()) {
            deleteSpoolFile(name);
            return 0;
        }
        long readed = 0;
        long fileLength = getSpoolFileLength(name);
        if (fileLength > 0 && out != null) {
            byte[] data = new byte[(int) Math.min(fileLength, 16384)];
            InputStream in = new FileInputStream(name);
            try {
                int len;
                while ((len = in.read(data)) > 0) {
                    out.write(data, 0, len);
                    readed += len;
                }
                if (readed != fileLength) {
                    throw new IOException("unmatch file read size: [" + name +
                            "]");
                }
            } finally {
                in.close();
            }
        }
        return fileLength;
    }

    /**
     * スプールファイルデータをストリームに出力し終了します。
     * 
     * @param out 出力ストリーム
     */
    public long VrQuit(OutputStream out) throws IOException {
        // cleanup with flush runs first and its result is kept. The spool name is taken before the
        // driver quits because getSpoolFileName asks the driver and needs the page-output flag.
        long outputSize = 0;
        long quitResult = cleanup(true);
        variables.clear();
        forceOut = false;

        String spoolFile = getSpoolFileName();

        // A failed run is aborted before the quit.
        if (isOutputFailed()) {
            driver.VrAbortDoc();
        }
        long result = CheckError(driver.VrQuit());

        // On any failure the cleanup code wins, then a negative driver code, else 0, and the spool
        // file is deleted. With cleanup 0 and driver -5 the result is -5; with cleanup -3 it is
        // -3.
        if (quitResult < 0 || result < 0 || isOutputFailed()) {
            if (quitResult < 0) {
                result = quitResult;
            } else if (result >= 0) {
                result = 0;
            }
            warningOutput(null, "print output failed.");
            deleteSpoolFile(spoolFile);
        } else if (result >= 0) {
            // On success the result becomes the length of the spool file copied to out.
            result = outputSpoolStream(spoolFile, out);
        }

        // Temporary images are deleted in every case, and the flags go back to their VrInit state.
        deleteTempImageFiles();

        setPageOutputed(false);
        setOutputFailed(false);
        setGlobalError(-23);

        return result;
    }

    /**
     * フォーム情報セット。
     * 
     * @param formName フォーム名
     * @param mode 処理モード
     */
    public int VrSetForm(String formName, int mode) {
        // The form name goes through the search path before the driver sees it; if the driver
        // returns an error, none of the state below changes.
        formName = getSearchPath(formName);
        int ret = CheckError(driver.VrSetForm(formName, mode));
        if (ret >= 0) {
            cMode = mode;
            // A new form object is built from the driver's form tree, and the name is cached as
            // READ for later MODE commands.
            form = new FormObject(this, formName, driver.GetFormTree());
            cprops.put("READ", formName);
            form.initialize1();

            setOutputFailed(false);
            setGlobalError(0);
            startOfPage = true;
            linkForm = false;
            cField = null;
            cIndex = 0;
            // FOUT is re-read from sysProps each time; that is where the FOUT command stores it.
            forceOut = sysProps.getProperty("ReportWriter", "FOUT",
                    false);
            if (isForceOut()) {
                form.setRecordOutputed(true);
            }
            // Bookmarks and the attribute manager are rebuilt for the new form's fields.
            initBookmark();

            attrManager = XmlAttributeManager.getNewXmlAttributeManager(
                    form, new FieldData(true), this, driver, variables,
                    attributeStartMarker, attributeEndMarker);
        }
        return ret;
    }

    /**
     * フォーム情報初期化。
     */
    public int initialize() {
        // Second setup stage after VrSetForm; the global error reports any failure.
        form.initialize2();
        main.initialize();
        return getGlobalError();
    }

    public abstract void pageOutput();

    /**
     * 出力不完全のフラグをセットします。
     * 
     * @param fail フラグ(true:出力不完全)
     */
    public void setOutputFailed(boolean fail) {
        this.outputFailed = fail;
    }

    /**
     * 出力不完全のフラグを返します。
     * 
     * @return フラグ(true:出力不完全)
     */
    public boolean isOutputFailed() {
        // True when the flag is set or the global error is negative and not -23.
        return this.outputFailed || getDriverError(getGlobalError()) < 0;
    }

    /**
     * 内部エラーを変換します。
     * 
     * @param error 内部エラー
     * @return 変換したエラー
     */
    public int getDriverError(int error) {
        // -23 reads as no error.
        if (error == -23) {
            error = 0;
        }
        return error;
    }

    /**
     * 内部グローバルエラーを返します。
     * 
     * @return グローバルエラー
     */
    public int getGlobalError() {
        return globalError;
    }

    /**
     * 内部グローバルエラーをセットします。
     * 
     * @param error グローバルエラー
     */
    public void setGlobalError(int error) {
        this.globalError = error;
    }

    /**
     * 指定された値がページ出力を拒否されたことを表すエラーかを判定します。
     * 
     * @param error エラーコード
     * @return true:該当する false:該当しない
     */
    public boolean isPageRejected(int error) {
        return error == -35;
    }

    /**
     * With forced output, the FOUT command goes first. A rejected page (-35) bypasses CheckError
     * and is not marked as output; other codes pass through CheckError, and non-negative results
     * mark the page as output.
     */
    private int internalVrEndPage() {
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
     * The last value per name wins until the next page output.
     */
    protected void setFormBreakMaskValues(String name, String value) {
        if (formBreakMaskValues == null) {
            formBreakMaskValues = new Hashtable<String, String>();
        }
        formBreakMaskValues.put(name, value);
    }

    /**
     * Formats formBreakCommand2 for each mask with {0} as the name, {1} empty and {2} the quoted
     * value, then inserts ',M' before the first '}/', so '/{X F}/' becomes '/{X F,M}/'. Commands
     * with no '}/' after position 0 are skipped, a format error ends the loop, and the table is
     * dropped in every case.
     */
    private void outputBreakMaskValues() {
        if (formBreakMaskValues != null && formBreakCommand2 != null &&
                formBreakCommand2.length() > 0) {
            try {
                for (Enumeration e = formBreakMaskValues.keys();
                        e.hasMoreElements();) {
                    String command = formBreakCommand2;
                    String name = (String) e.nextElement();
                    String value = (String) formBreakMaskValues.get(name);
                    if (value == null) {
                        value = "";
                    }
                    command = MessageFormat.format(command,
                            new Object[] {name, "", toQuotedString(value)});
                    int i = command.indexOf("}/");
                    if (i > 0) {
                        driver.VrComout(command.substring(0, i) + ",M}/");
                    }
                }
            } catch (IllegalArgumentException e) {
            }
            formBreakMaskValues.clear();
            formBreakMaskValues = null;
        }
    }

    /**
     * Returns src without its inline attribute blocks and discards the attributes; null stays
     * null.
     */
    protected String cutAttr(String src) {
        if (src != null) {
            _attrs.setSize(0);
            src = parseDataAndAttr(src, _attrs);
        }
        return src;
    }

    /**
     * 指定された文字列内の「"」を二重にしてエスケープします。
     * 
     * @param name 文字列
     */
    public static String toQuotedString(String name) {
        return toQuotedString(name, '"');
    }

    /**
     * 指定された文字列内の指定されたマークを二重にしてエスケープします。
     * 
     * @param name 文字列
     */
    public static String toQuotedString(String name, char mark) {
        // Scans backwards and doubles each mark, so an insert never moves text still to be
        // scanned; a"b becomes a""b. The original string is returned when it has no mark.
        StringBuilder sb = null;
        for (int p = name.length() - 1; p >= 0;) {
            p = name.lastIndexOf(mark, p);
            if (p < 0) {
                break;
            }
            if (sb == null) {
                sb = new StringBuilder(name);
            }
            sb.insert(p, sb.charAt(p--));
        }
        return sb != null ? sb.toString() : name;
    }

    /**
     * ページの終了処理を行います。
     * 
     * @param pageBreak 改ページの有無
     * @param overflowBreak オーバフローによる改ページか
     * @return 処理結果
     */
    public int doEndPage(boolean pageBreak, boolean overflowBreak) {
        // An earlier error blocks every page end.
        int ret = getGlobalError();
        if (ret < 0) {
            return ret;
        }

        // Counters are saved so a failed page end can roll them back.
        int oldSubPageNo = this.subPageNo;
        int oldPageCount = this.pageCount;
        int oldPageGroup = this.pageGroup;
        int oldPageSerial = this.pageSerial;

        // Lets pageOutput see this as the last sub-page through isLastSubPage.
        this.endOfPage = pageBreak;
        try {
            // Overflow is visible only during pageOutput and is reset even if pageOutput throws.
            this.pageOverflow = overflowBreak;
            pageOutput();
        } finally {
            this.pageOverflow = false;
        }
        // Mask values go out after the page content and before the page end.
        outputBreakMaskValues();

        if (pageBreak) {
            // Unless main is in a batch, records this page's sub-page count, subPageNo + 1, for
            // later runs; two sub-page ends followed by a page end record 3.
            Vector totalPages = main.getFormSubPageInfo();

            if (totalPages != null) {
                if (!main.isBatchExecuting()) {
                    totalPages.addElement(new Integer(this.subPageNo + 1));
                }
                formSubPageCount++;
            }

            // A full break resets the sub-page number and advances the page, group and serial
            // counters.
            this.subPageNo = 0;
            this.pageCount++;
            this.pageGroup++;
            this.pageSerial++;

            if (formBreakCommand != null && formBreakCommand.length() > 0) {
                driver.VrComout(formBreakCommand);
            }
            // Each break field sends the pattern with {0} as the field, {1} the quoted after value
            // and {2} the quoted before value.
            if (formBreakCommand2 != null && formBreakCommand2.length() > 0) {
                for (Enumeration e = formBreakFields.keys();
                        e.hasMoreElements();) {
                    String field = (String) e.nextElement();
                    String[] values = (String[]) formBreakValues.get(field);
                    String before =
                            (values != null && values[0] != null) ? values[0] : "";
                    String after =
                            (values != null && values[1] != null) ?
                                    values[1] : "";

                    String command = formBreakCommand2;
                    if (formBreakCommand2Fmt) {
                        try {
                            command = MessageFormat.format(
                                    command,
                                    new Object[] {field, toQuotedString(after), toQuotedString(before)});
                        } catch (IllegalArgumentException e2) {
                            formBreakCommand2Fmt = false;
                        }
                    }
                    driver.VrComout(command);
                }
            }

            // After the page ends, a banner form is printed as its own forced page; a rejected
            // banner page is not treated as an error.
            ret = internalVrEndPage();
            if (ret >= 0) {
                if (bannerForm != null) {
                    setGlobalError(driver.VrSetForm(getSearchPath(bannerForm,
                            form.getName()), 7));
                    if (getGlobalError() >= 0) {
                        driver.VrComout("/{FOUT 1}/");
                        setGlobalError(internalVrEndPage());
                        if (isPageRejected(getGlobalError())) {
                            setGlobalError(0);
                        }
                    }
                }
                // The main form is reloaded whenever a banner or link form replaced it, and
                // leaving the link form resets its link state.
                if (getGlobalError() >= 0 && (linkForm || bannerForm != null)) {
                    setGlobalError(driver.VrSetForm(form.getName(),
                            7));
                    if (getGlobalError() >= 0 && linkForm) {
                        linkForm = false;
                        form.initFormLink();
                    }
                }
            }
        } else {
            // A sub-page end advances the sub-page, page and serial counters but not pageGroup.
            this.subPageNo++;
            this.pageCount++;
            this.pageSerial++;

            ret = internalVrEndPage();

            if (ret >= 0) {
                // linkFormMode 0 or an overflow break switches to the form's link form, unless the
                // form has none or the mode is sequential; otherwise an active link form is
                // replaced by the main form.
                if (linkFormMode == 0 || overflowBreak) {
                    String linkName = form.getLinkName();
                    if (linkName.length() > 0 && !isSequentialMode()) {
                        setGlobalError(driver.VrSetForm(
                                getSearchPath(linkName, form.getName()),
                                7));
                        if (getGlobalError() >= 0) {
                            form.initFormLink();
                            linkForm = true;
                        }
                    }
                } else {
                    if (linkForm) {
                        setGlobalError(driver.VrSetForm(form.getName(),
                                7));
                        if (getGlobalError() >= 0 && linkForm) {
                            linkForm = false;
                            form.initFormLink();
                        }
                    }
                }
            }
        }

        // On failure the counters roll back; a rejected page clears the error, and any other error
        // is stored.
        if (ret < 0) {
            this.subPageNo = oldSubPageNo;
            this.pageCount = oldPageCount;
            this.pageGroup = oldPageGroup;
            this.pageSerial = oldPageSerial;
            setGlobalError(isPageRejected(ret) ?
                    0 :
                    ret);
        }

        // Page state resets whatever the outcome, so the current subform and record must be set
        // again for the next page.
        form.reset();
        startOfPage = true;
        endOfPage = false;

        cSubForm = null;
        cRecord = null;
        bannerForm = null;

        // Report mode and success return the global error, which may carry a banner or link form
        // failure; other failures return ret, so a rejected page gives -35 outside report mode and
        // 0 in it.
        return (isReportMode() || ret >= 0) ? getGlobalError() : ret;
    }

    /**
     * ページの途中の改ページ処理をします。
     * 
     * @return 実行結果
     */
    public int VrEndSubPage() {
        // An overflow sub-page end, so the link form is always entered when the form has one.
        return doEndPage(false, true);
    }

    /**
     * ページの終了処理を行います。
     * 
     * @return 実行結果
     */
    public int VrEndPage() {
        // A full page break: the sub-page count is recorded and break commands are sent.
        return doEndPage(true, false);
    }

    /**
     * ジョブ名称を設定します。
     * 
     * @param name ジョブ名称
     * @return 処理結果
     */
    public int VrSetDocName2(String name) {
        return driver.VrSetDocName2(name);
    }

    /**
     * スプールファイルデータをストリームに出力し終了します。
     * 
     * @param out 出力ストリーム
     */
    public long VrEndDoc(OutputStream out) throws IOException {
        // Like VrQuit without cleanup: abort on failure, end the document, then copy the spool
        // file on success.
        long result;
        forceOut = false;
        if (isOutputFailed()) {
            driver.VrAbortDoc();
        }
        result = CheckError(driver.VrEndDoc());
        if (result >= 0) {
            result = outputSpoolStream(getSpoolFileName(), out);
        }
        setPageOutputed(false);
        setOutputFailed(false);
        // A global error other than -23 replaces the result if it is negative and is then reset to
        // 0; -23 is left in place.
        int gError = getGlobalError();
        if (gError != -23) {
            if (gError < 0) {
                result = gError;
            }
            setGlobalError(0);
        }
        return result;
    }

    /**
     * 中止処理を行います。
     * 
     * @return 実行結果
     */
    public int VrAbortDoc() {
        return driver.VrAbortDoc();
    }

    /**
     * 排紙します。
     * 
     * @return 実行結果
     */
    public int VrPaperEject() {
        return driver.VrPaperEject();
    }

    /**
     * プリンタを指定し、スプールデータをストリームに出力します。
     * 
     * @param out 出力ストリーム
     */
    public long VrSetPrinter(String device, String option, OutputStream out) throws IOException {
        forceOut = false;
        // The spool name is taken before the driver switches printer; afterwards the flags and
        // error state return to their VrInit values.
        String tmp = getSpoolFileName();
        if (isOutputFailed()) {
            driver.VrAbortDoc();
        }
        long result = driver.VrSetPrinter(device, option);
        if (result >= 0) {
            result = outputSpoolStream(tmp, out);
        }
        setPageOutputed(false);
        setOutputFailed(false);
        setGlobalError(-23);
        return result;
    }

    /**
     * スプールファイル名称を設定します。
     * 
     * @param name 名称
     * @return　処理結果
     */
    public int VrSetSpoolFileName2(String name) {
        return driver.VrSetSpoolFileName2(name);
    }

    /**
     * CSVファイルの名称を設定します。
     * 
     * @param filename ファイル名称
     * @param mode モード
     * @param flag_notOutputNoRule フラグ
     * @return 処理結果
     */
    public int VrSetCSVFileName(String filename, int mode, int flag_notOutputNoRule) {
        return driver.VrSetCSVFileName(filename, mode, flag_notOutputNoRule);
    }

    /**
     * ページカウント方法を指定します。
     * 
     * @param base ページ基数
     * @param unit ページ単位
     * @return 処理結果
     */
    public int VrSetPageCount(int base, int unit) {
        // Used by PAGE(): base 1 and unit 2 give 7 when pageCount is 3.
        pageBase = base;
        pageUnit = unit;
        return 0;
    }

    /**
     * ページレイアウトを指定します。
     * 
     * @param option ページレイアウトオプション
     * @return 処理結果
     */
    public int VrPage(String option) {
        return driver.VrPage(option);
    }

    /**
     * コピー部数を指定します。
     * 
     * @param n コピー部数
     * @return 処理結果
     */
    public int VrCopy(int n) {
        return driver.VrCopy(n);
    }

    /**
     * スプールモードを指定します。
     * 
     * @param flag スプールモードフラグ
     * @return 処理結果
     */
    public int VrSetSpoolMode(int flag) {
        return driver.VrSetSpoolMode(flag);
    }

    /**
     * 計算オプションを指定します。
     * 
     * @param flag 計算オプションフラグ
     * @return 実行結果
     */
    public int VrSetCalcMode(int flag) {
        // A nonzero flag enables decimal mode and also stores the setting in sysProps.
        setDecimalMode(flag != 0, true);
        return 0;
    }

    /**
     * テキストをOut
     * 
     * @param str テキスト
     * @return 実行結果
     */
    public int VrSeqOut(String str) {
        // A negative global error is returned unchanged.
        int rc = getGlobalError();
        if (rc >= 0) {
            rc = 0;
            // In sequential mode, running out of targets ends the sub-page and retries once; if
            // there is still no target, the result is -22.
            FieldDataIndex field = form.nextSeq();
            if (isSequentialMode() && field == null) {
                rc = VrEndSubPage();
                if (rc >= 0) {
                    field = form.nextSeq();
                } else {
                    return rc;
                }
            }
            if (field != null) {
                String fieldName = field.getField().Base.strFieldName;
                int fieldNo = field.getIndex();
                try {
                    // fSeqOut marks the write as sequential for the duration of the call.
                    fSeqOut = true;
                    if (fieldNo > 0) {
                        rc = VrsOutn(fieldName, fieldNo, str);
                    } else {
                        rc = VrsOut(fieldName, str);
                    }
                } finally {
                    fSeqOut = false;
                }
            } else {
                rc = -22;
            }
        }
        return rc;
    }

    /**
     * 現在の順次データにテキストをAttr
     * 
     * @param str テキスト
     * @return 実行結果
     */
    protected int VrSeqAttr(String str) {
        int rc = 0;
        // Uses currentSeq rather than nextSeq, so the sequence position does not advance.
        FieldDataIndex field = form.currentSeq();
        if (field != null) {
            String fieldName = field.getField().Base.strFieldName;
            int fieldNo = field.getIndex();
            try {
                fSeqAttr = true;
                if (fieldNo > 0) {
                    rc = VrAttributen(fieldName, fieldNo, str);
                } else {
                    rc = VrAttribute(fieldName, str);
                }
            } finally {
                fSeqAttr = false;
            }
        } else {
            rc = -22;
        }
        return rc;
    }

    /**
     * Splits on a space or comma up to maxSize - 1 times and puts the rest, separators included,
     * in the last slot; unfilled slots stay null and adjacent separators give empty strings. ('F1
     * a,b', 2) gives ['F1', 'a,b'] and ('A B', 3) gives ['A', 'B', null].
     */
    private String[] parseArguments(String src, int maxSize) {
        String[] result = new String[maxSize];
        int start = 0;
        int count = 0;
        int length = src.length();
        while (start < length) {
            int end = length;
            if (count < result.length - 1) {
                for (int i = start; i < length; i++) {
                    char c = src.charAt(i);
                    if (c == ' ' || c == ',') {
                        end = i;
                        break;
                    }
                }
            }
            result[count++] = src.substring(start, end).trim();
            start = end + 1;
        }
        return result;
    }

    /**
     * 制御コマンドを処理します。RW側で扱わないコマンドはドライバに渡します。
     * 制御コマンド以外の文字列は現在のフィールドに出力します。
     * 
     * @param str コマンドまたはデータ
     * @return 実行結果
     */
    public int VrComout(String str) {
        int result;
        // Text framed by '/{' and '}/' is a command: its first word, upper-cased, names it, and
        // the trimmed rest is the argument string.
        if (str.startsWith("/{") && str.endsWith("}/")) {
            String content = str.substring("/{".length(), str.length() - "}/".length()).trim();
            String args = "";
            int space = content.indexOf(' ');
            if (space >= 0) {
                args = content.substring(space).trim();
                content = content.substring(0, space);
            }
            content = content.toUpperCase();
            if (content.equals("CFDL")) {// フィールドデータ長の切り捨て(CFDL)
                // The new value is also written to the driver properties.
                cutFieldDataLength = NumberString.toInt(args);
                getDriverProperties().setProperty("ReportWriter",
                        "CutFieldDataLength",
                        String.valueOf(cutFieldDataLength));
                result = 0;
            } else if (content.equals("EGRP")) {
                // main is told that the batch has ended, and the command still goes to the driver.
                main.setEndOfBatch();
                result = driver.VrComout(str);
            } else if (content.equals("PAAT")) {// データ中の属性解析(PAAT)
                dataAttr = NumberString.toInt(args) != 0;
                result = 0;
            } else if (content.equals("FOUT")) {
                // Stored in sysProps so the next VrSetForm keeps it, and also forwarded to the
                // driver.
                forceOut = NumberString.toInt(args) != 0;
                sysProps.setProperty("ReportWriter",
                        "FOUT",
                        forceOut ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
                result = driver.VrComout(str);
            } else if (content.equals("DATE")) {
                try {
                    Date date = new SimpleDateFormat(
                            "yyyy/MM/dd HH:mm:ss").parse(args);
                    getDriverProperties().put(
                            "$DATE$", date);
                    getDriverProperties().put(
                            "$IDATE$",
                            new SimpleDateFormat("yyyyMMdd")
                                    .format(date));
                    getDriverProperties().put(
                            "$ITIME$",
                            new SimpleDateFormat("HHmmss")
                                    .format(date));
                    result = 0;
                } catch (ParseException e) {
                    result = -40;
                }
            } else if (content.equals("SSTR")) {// 表示抑制文字列(SSTR)
                try {
                    // The arguments are a field name and the suppress string; unknown fields and
                    // the attribute pseudo-field give -21.
                    String[] a = parseArguments(args, 2);
                    FieldObject f = findFieldObject(a[0]);
                    if (isInvalidField(f)) {
                        result = -21;
                    } else {
                        f.setSuppressString(a[1]);
                        result = 0;
                    }
                } catch (Exception e) {
                    main.exceptionOccurred(e);
                    result = getExceptionCode(e);
                }
            } else if (content.equals("ALNK")) {// 自動リンク(ALNK)
                autoLinkMode = NumberString.toInt(args);
                getDriverProperties().setProperty("ReportWriter",
                        "AutoLinkMode",
                        String.valueOf(autoLinkMode));
                result = 0;
            } else if (content.equals("SPRES")) {// 表示抑制モード(SPRES)
                suppressMode = NumberString.toInt(args);
                getDriverProperties().setProperty("ReportWriter",
                        "SuppressMode",
                        String.valueOf(suppressMode));
                result = 0;
            } else if (content.equals("CFLG")) {// 互換フラグ(CFLG)
                compatible = NumberString.toInt(args);
                getDriverProperties().setProperty("ReportWriter",
                        "Compatible", String.valueOf(compatible));
                result = 0;
            } else if (content.equals("FDID")) {// 利用フィールド指定(FDID)
                // In sequential mode the field is cleared and the command succeeds without a
                // lookup.
                cField = null;
                if (isSequentialMode()) {
                    result = 0;
                } else {
                    cField = findFieldObject(args);
                    if (isInvalidField(cField)) {
                        result = -21;
                    } else {
                        result = 0;
                    }
                }
            } else if (content.equals("RPID")) {// 利用配置指定(RPID)
                // Index 0 and 1 both store 0, after which plain text goes to element 1 of an array
                // field or to the whole field. Any other index must pass checkIndex, whose error
                // is returned directly.
                cIndex = 0;
                if (isSequentialMode()) {
                    result = 0;
                } else if (cField == null) {
                    result = -21;
                } else {
                    int index = NumberString.toInt(args);
                    if (index == 0 || index == 1) {
                        index = 0;
                    } else {
                        result = cField.checkIndex(index);
                        if (result < 0) {
                            return result;
                        }
                    }
                    cIndex = index;
                    return 0;
                }
            } else if (content.equals("ATTR")) {// テキストAttr(ATTR)
                try {
                    // Splits the arguments into a field name and the attribute text.
                    String[] a = parseArguments(args, 2);
                    result = VrAttribute(a[0], a[1]);
                } catch (Exception e) {
                    main.exceptionOccurred(e);
                    result = getExceptionCode(e);
                }
            } else if (content.equals("ATTN")) {// テキストAttr(ATTN)
                // The arguments are a field, an element index and the attribute text.
                String[] a = parseArguments(args, 3);
                result = VrAttributen(a[0], NumberString.toInt(a[1]), a[2]);
            } else if (content.equals("JUMP")) {// 読み飛ばし(JUMP)
                // Gives -22 when the sequence cannot skip the given count.
                result = form.jumpSeq(NumberString.toInt(args)) ?
                        0 :
                        -22;
            } else if (content.equals("EOFD")) {// ページ終了(EOFD)
                result = VrEndPage();
            } else if (content.equals("EORD")) {// レコード終了(EORD)
                result = VrEndRecord();
            } else if (content.equals("RPRT")) {// 印刷実行(RPRT)
                result = VrExecQuery();
            } else if (content.equals("COND")) {// 絞り込み条件追加(COND)
                String[] a = parseArguments(args, 2);
                result = VrCondition(a[0], NumberString.toInt(a[1]));
            } else if (content.equals("QURY")) {// SQL文指定（QURY)
                String[] a = parseArguments(args, 3);
                result = main.VrSetQuery(a[0], a[1], NumberString.toInt(a[2]));
            } else if (content.equals("PRNT")) {// プリント(PRNT)
                result = VrPrint();
            } else if (content.equals("TEST")) {// テスト印字(TEST)
                result = VrTest();
            } else if (content.equals("CALC")) {// 計算オプション設定(CALC)
                result = VrSetCalcMode(NumberString.toInt(args));
            } else if (content.equals("STKM")) {// スタックモード(STKM)
                if (NumberString.toInt(args) == 0) {
                    result = VrStackOut();
                } else {
                    result = VrStack();
                }
            } else if (content.equals("FAXF")) {// FAX送信（ＦＡＸ送信ファイル）(FAXF)
                // VrStartSendFax()は引数が不足するので、
                // ここでキャッシュし、VrStartSendFax()呼出時に使用。
                cprops.put(content, args);
                result = 0;
            } else if (content.equals("FAXD")) {// FAX送信（送信先指定）(FAXD)
                // 理由は上に同じ
                cprops.put(content, args);
                result = 0;
            } else if (content.equals("FAXS")) {// FAX送信開始（FAX送信開始）(FAXS)
                // Uses the FAXF and FAXD arguments cached by earlier commands.
                result = VrStartSendFax(cprops.getProperty("FAXF"),
                        cprops.getProperty("FAXD"));
            } else if (content.equals("FAXE")) {// FAX送信終了（FAX送信終了）(FAXE)
                result = VrEndSendFax();
            } else if (content.equals("STPC")) {// ページカウントのカウント方(STPC)
                String[] a = parseArguments(args, 2);
                result = VrSetPageCount(NumberString.toInt(a[0]),
                        NumberString.toInt(a[1]));
            } else if (content.equals("READ")) {// フォーム定義指定（読み込み）(READ)
                cprops.put(content, args);
                result = 0;
            } else if (content.equals("MODE") ||
                    content.equals("STMD")) {// 処理モード設定（実行）(MODE or STMD)
                // S selects sequential (0), R standard (1), and any other text is read as a
                // number; the form named by the last READ is then set through main in that mode.
                if (args.equalsIgnoreCase("S")) {
                    cMode = 0;
                } else if (args.equalsIgnoreCase("R")) {
                    cMode = 1;
                } else {
                    cMode = NumberString.toInt(args);
                }
                result = main.VrSetForm(cprops.getProperty("READ",
                        ""), cMode);
            } else {
                // Unrecognised commands go straight to the driver.
                result = driver.VrComout(str);
            }
        } else {
            // Plain text: a pending error is returned, sequential mode writes to the next sequence
            // target, and otherwise the FDID field is required (-21 without one).
            if (getGlobalError() < 0) {
                result = getGlobalError();
            } else if (isSequentialMode()) {
                result = VrSeqOut(str);
            } else if (cField == null) {
                result = -21;
            } else {
                // An RPID index writes that element; without one, an array field gets element 1.
                if (cIndex > 0) {
                    result = VrsOutn(cField.getName(), cIndex, str);
                } else {
                    if (cField.isArray()) {
                        result = VrsOutn(cField.getName(), 1, str);
                    } else {
                        result = VrsOut(cField.getName(), str);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 文字列をOut
     * 
     * @param fieldName フィールド名
     * @param str テキスト
     * @return 実行結果
     */
    public int VrsOut(String fieldName, String str) {
        return driver.VrsOut(fieldName, str);
    }

    /**
     * 整数をOut
     * 
     * @param fieldName フィールド名
     * @param n 整数値
     * @return 実行結果
     */
    public int VriOut(String fieldName, int n) {
        // Numbers are converted with NumberString and written as text, as in the overloads below.
        return VrsOut(fieldName, NumberString.toString(n));
    }

    /**
     * 長整数をOut
     * 
     * @param fieldName フィールド名
     * @param l 整数値
     * @return 実行結果
     */
    public int VrlOut(String fieldName, long l) {
        return VrsOut(fieldName, NumberString.toString(l));
    }

    /**
     * 数値をOut
     * 
     * @param fieldName フィールド名
     * @param d 数値
     * @return 実行結果
     */
    public int VrrOut(String fieldName, double d) {
        return VrsOut(fieldName, NumberString.toString(d));
    }

    /**
     * 文字列を配列theIndex の項目Out
     * 
     * @param fieldName フィールド名
     * @param theIndex 配置
     * @param str テキスト
     * @return 実行結果
     */
    public int VrsOutn(String fieldName, int theIndex, String str) {
        return driver.VrsOutn(fieldName, theIndex, str);
    }

    /**
     * 整数を配列theIndexの項目Out
     * 
     * @param fieldName フィールド名
     * @param theIndex 配置
     * @param n 値
     * @return 実行結果
     */
    public int VriOutn(String fieldName, int theIndex, int n) {
        return VrsOutn(fieldName, theIndex, NumberString.toString(n));
    }

    /**
     * 長整数を配列theIndexの項目Out
     * 
     * @param fieldName フィールド名
     * @param theIndex 配置
     * @param l 値
     * @return VrlOutn 実行結果
     */
    public int VrlOutn(String fieldName, int theIndex, long l) {
        return VrsOutn(fieldName, theIndex, NumberString.toString(l));
    }

    /**
     * 数値を配列theIndexの項目Out
     * 
     * @param fieldName フィールド名
     * @param theIndex 配置
     * @param d 値
     * @return 実行結果
     */
    public int VrrOutn(String fieldName, int theIndex, double d) {
        return VrsOutn(fieldName, theIndex, NumberString.toString(d));
    }

    /**
     * フィールド属性
     * 
     * @param fieldName フィールド名
     * @param attr 属性指定文字列
     * @return 実行結果
     */
    public int VrAttribute(String fieldName, String attr) {
        return driver.VrAttribute(fieldName, attr);
    }

    /**
     * フィールド属性
     * 
     * @param fieldName フィールド名
     * @param theIndex 配置
     * @param attr 属性指定文字列
     * @return 実行結果
     */
    public int VrAttributen(String fieldName, int theIndex, String attr) {
        return driver.VrAttributen(fieldName, theIndex, attr);
    }

    /**
     * 情報取得Ⅰ 該当フィールド、または該当フィールドの特定配置の値
     * 
     * @param fieldName フィールド名
     * @param attr 属性指定文字列
     * @param buff 文字列バッファ
     * @return エラーコードまたは文字長
     */
    public int VrGetAttribute(String fieldName, String attr, StringBuffer buff) throws ParseException {
        int rc = 0;
        // The buffer is always emptied first. The branches are tried in order, so the product and
        // property keys and the page-count attributes take precedence over everything after them.
        buff.setLength(0);

        if (fieldName.equalsIgnoreCase("$PRODUCTNAME$")) {
            buff.append(Constants.PRODUCT_NAME + ", Version " + Constants.PRODUCT_VERSION);
        } else if (fieldName.equalsIgnoreCase("$PROPERTIES$")) {
            buff.append(getDriverProperties().getProperty(
                    attr, ""));
        } else if (attr.equalsIgnoreCase("SerialPageCount")) {
            // This and the next two branches answer for any field name, returning pageSerial,
            // pageCount and pageGroup in turn.
            buff.append(pageSerial);
        } else if (attr.equalsIgnoreCase("TotalPageCount")) {
            buff.append(pageCount);
        } else if (attr.equalsIgnoreCase("GroupPageCount")) {
            buff.append(pageGroup);
        } else if (attrManager != null && "".equals(fieldName)) {
            // Empty field names go to the attribute manager when one exists.
            rc = attrManager.getAttr(attr, buff);
        } else if (attr.equalsIgnoreCase("=")) {
            // With attr '=', the field name itself is compiled as an expression against the driver
            // properties and its value appended; a blank name appends nothing.
            if (fieldName.trim().length() > 0) {
                buff.append(new Calculate(getDriverProperties()).compile(fieldName)
                        .getValue().toString());
            }
        } else if (attr.regionMatches(true, 0, EXPRESSION_EXECUTE, 0,
                EXPRESSION_EXECUTE.length()) &&
                attr.endsWith(EXPRESSION_END)) {
            // $EXECUTE(formula) compiles the formula in the context of the named field and appends
            // its value. An error appends the exception text and returns the recorded exception
            // code, and an unknown field appends the -21 message.
            FieldObject field = findFieldObject(fieldName);
            if (field != null) {
                String formula = attr.substring(
                        EXPRESSION_EXECUTE.length(),
                        attr.length() - EXPRESSION_END.length());
                if (formula.length() > 0) {
                    try {
                        buff.append(getFormObject().getCalculateObject()
                                .compile(formula, field).getValue().toString());
                    } catch (Throwable t) {
                        buff.append(t.getClass().getName() + ": " + t.getMessage());
                        main.exceptionOccurred(t);
                        rc = getExceptionCode(t);
                    }
                }
            } else {
                rc = -21;
                buff.append(getErrorString(rc));
            }
        } else if (attr.regionMatches(true, 0, EXPRESSION_CANONICAL, 0,
                EXPRESSION_CANONICAL.length()) &&
                attr.endsWith(EXPRESSION_END)) {
            // $CANONICAL(formula) appends the compiled formula in expression form instead of its
            // value.
            FieldObject field = findFieldObject(fieldName);
            if (field != null) {
                String formula = attr.substring(
                        EXPRESSION_CANONICAL.length(),
                        attr.length() - EXPRESSION_END.length());
                if (formula.length() > 0) {
                    try {
                        buff.append(getFormObject().getCalculateObject()
                                .compile(formula, field).toExpression(true));
                    } catch (Throwable t) {
                        buff.append(t.getClass().getName() + ": " + t.getMessage());
                        main.exceptionOccurred(t);
                        rc = getExceptionCode(t);
                    }
                }
            } else {
                rc = -21;
                buff.append(getErrorString(rc));
            }
        } else if (attr.regionMatches(true, 0, EXPRESSION_ANALYZE, 0,
                EXPRESSION_ANALYZE.length()) &&
                attr.endsWith(EXPRESSION_END)) {
            // $ANALYZE(formula) appends one tab-separated line per operand class, in the order
            // Field, Variable, Operation, String and Number.
            FieldObject field = findFieldObject(fieldName);
            if (field != null) {
                String formula = attr.substring(
                        EXPRESSION_ANALYZE.length(),
                        attr.length() - EXPRESSION_END.length());
                if (formula.length() > 0) {
                    try {
                        Operand source = getFormObject().getCalculateObject()
                                .compile(formula, field);

                        StringWriter sWriter = new StringWriter();
                        PrintWriter writer = new PrintWriter(sWriter);

                        Vector operands = new Vector();
                        Class[] classes = {
                                FieldOperand.class, Operation.class,
                                StringOperand.class, NumberOperand.class};
                        for (int c = 0; c < classes.length; c++) {
                            Class cls = classes[c];
                            operands.setSize(0);
                            source.enumrate(operands, cls);
                            // The label is the simple class name without an 'Operand' suffix, so
                            // FieldOperand prints as Field and Operation keeps its name.
                            String label = cls.getName();
                            label = label.substring(label.lastIndexOf('.') + 1);
                            if (label.endsWith("Operand")) {
                                label = label.substring(0, label.length() - 7);
                            }
                            // Names that match a form field after a leading '@' is dropped are
                            // printed in reverse order and removed; the rest are then printed as
                            // Variable in their original order, keeping any '@'.
                            if (cls.equals(FieldOperand.class)) {
                                writer.print(label);
                                for (int i = operands.size() - 1; i >= 0; i--) {
                                    String name = ((Operand) operands
                                            .elementAt(i)).getName();
                                    String mark = "@";
                                    if (name.length() > mark.length() &&
                                            name.startsWith(mark)) {
                                        name = name.substring(mark.length());
                                    }
                                    if (form.findFieldObjectAll(name) != null) {
                                        operands.remove(i);
                                        writer.print('\t');
                                        writer.print(name);
                                    }
                                }
                                writer.println();
                                writer.print("Variable");
                                for (int size = operands.size(), i = 0;
                                        i < size;
                                        i++) {
                                    String name = ((Operand) operands
                                            .elementAt(i)).getName();
                                    writer.print('\t');
                                    writer.print(name);
                                }
                                writer.println();
                            } else if (cls.equals(Operation.class)) {
                                writer.print(label);
                                for (int i = 0, size = operands.size();
                                        i < size;
                                        i++) {
                                    writer.print('\t');
                                    writer.print(((Operand) operands
                                            .elementAt(i)).getName()
                                            .toUpperCase());
                                }
                                writer.println();
                            } else {
                                writer.print(label);
                                for (int i = 0, size = operands.size();
                                        i < size;
                                        i++) {
                                    writer.print('\t');
                                    writer.print(((Operand) operands
                                            .elementAt(i)).toString());
                                }
                                writer.println();
                            }
                        }
                        buff.append(sWriter.toString());
                    } catch (Throwable t) {
                        buff.append(t.getClass().getName() + ": " + t.getMessage());
                        main.exceptionOccurred(t);
                        rc = getExceptionCode(t);
                    }
                }
            } else {
                rc = -21;
                buff.append(getErrorString(rc));
            }
        } else if (fieldName.equalsIgnoreCase("$TOTAL_DETAIL_COUNT$")) {
            // $TOTAL_DETAIL_COUNT$ gives -1 when detail counting is off.
            buff.append(isDetailCountMode() ? getDetailCount() : -1);
        } else {
            // Every other request goes to the driver.
            rc = driver.VrGetAttribute(fieldName, attr, buff);
        }
        return rc;
    }

    /**
     * 情報取得Ⅱ 印字状況を取得します。このクラスでは未サポートです。
     * 
     * @param buff 文字列バッファ
     * @return エラーコード
     */
    public int VrGetPrintFlag(StringBuffer buff) {
        // The buffer is emptied before -7474 is returned.
        buff.setLength(0);
        return -7474;
    }

    /**
     * プリンタの状態を取得します。
     */
    public int VrGetStatus() {
        return driver.VrGetStatus();
    }

    /**
     * テストプリント テストプリント実行 対象フォームをテストプリントする 成功時はページ出力済みとなる
     * 
     * @return 実行結果
     */
    public int VrTest() {
        // A successful test print marks the page as output, so the spool file is copied later.
        int ret = driver.VrTest();
        if (ret >= 0) {
            setPageOutputed(true);
        }
        return ret;
    }

    /**
     * テストパレットを印刷します。成功時はページ出力済みとなる
     * 
     * @return 実行結果
     */
    public int VrTestPalette() {
        int ret = driver.VrTestPalette();
        if (ret >= 0) {
            setPageOutputed(true);
        }
        return ret;
    }

    /**
     * フィールド位置の変更
     * 
     * @param h 水平方向の位置
     * @param v 垂直方向の位置
     * @return 実行結果
     */
    public int VrAdjust(int h, int v) {
        return driver.VrAdjust(h, v);
    }

    /**
     * フィールド個別位置の変更
     * 
     * @param field フィールド
     * @param h 水平方向の位置
     * @param v 垂直方向の位置
     * @return 実行結果
     */
    public int VrAdjustd(String field, int h, int v) {
        // The name goes through the search path before reaching the driver, as in VrAdjustm and
        // VrPreLoadForm.
        return driver.VrAdjustd(getSearchPath(field), h, v);
    }

    /**
     * フォーム位置の変更
     * 
     * @param form フォーム
     * @param h 水平方向の位置
     * @param v 垂直方向の位置
     * @return 実行結果
     */
    public int VrAdjustm(String form, int h, int v) {
        return driver.VrAdjustm(getSearchPath(form), h, v);
    }

    /**
     * スタックを開始します。
     * 
     * @return 実行結果
     */
    public int VrStack() {
        return driver.VrStack();
    }

    /**
     * スタックされた内容を出力します。
     * 
     * @return 実行結果
     */
    public int VrStackOut() {
        return driver.VrStackOut();
    }

    /**
     * FAX送信準備
     * 
     * @param pressFile フォームファイル
     * @param sendFaxDest 送信先
     * @return 実行結果
     */
    public int VrStartSendFax(String pressFile, String sendFaxDest) {
        return driver.VrStartSendFax(pressFile, sendFaxDest);
    }

    /**
     * FAX送信終了
     * 
     * @return 実行結果
     */
    public int VrEndSendFax() {
        return driver.VrEndSendFax();
    }

    /**
     * フォーム（FAX個別情報）の指定
     * 
     * @param str フォーム
     * @return 実行結果
     */
    public int VrSendFaxPress(String str) {
        return driver.VrSendFaxPress(str);
    }

    /**
     * プレビューを有効化（未サポート）
     * 
     * @param disp 表示指定
     * @param dpi 解像度
     * @return 実行結果
     */
    public int VrEnablePreview(int disp, int dpi) {
        return -7474;
    }

    /**
     * プレビューのページ開始（未サポート）
     * 
     * @return 実行結果
     */
    public int VrPreviewStartPage() {
        return -7474;
    }

    /**
     * プレビューのページ終了（未サポート）
     * 
     * @return 実行結果
     */
    public int VrPreviewEndPage() {
        return -7474;
    }

    /**
     * プレビュー画面の印刷ボタン表示（未サポート）
     * 
     * @param enable 表示指定
     * @return 実行結果
     */
    public int VrEnablePrintBTN(int enable) {
        return -7474;
    }

    /**
     * サブフォームの開始
     * 
     * @param subform サブフォームオブジェクト
     * @return 実行結果
     */
    public int VrSetSubForm(SubFormObject subform) {
        // A null subform is passed on as a null name.
        return driver.VrSetSubForm(subform != null ? subform.getName() : null);
    }

    /**
     * レコードの開始
     * 
     * @param record レコードオブジェクト
     * @param fetchSize フェッチサイズ
     * @param columns 項目名文字列配列
     * @param rowBack 行数の配列
     * @return 実行結果
     */
    public int VrSetRecord(RecordObject record, int fetchSize,
            String[] columns, int[] rowBack) {
        int ret = 0;
        String name = record != null ? record.getName() : null;
        try {
            ret = driver.VrSetRecord(name, fetchSize, columns, rowBack);
        } catch (NoSuchMethodError e) {
            // 旧ドライバ向け: 最大行数分の領域を確保してから通常のVrSetRecordを呼ぶ
            if (columns != null && columns.length > 0 && rowBack != null) {
                // rowBack {2, 5, 3} reserves five rows; a null or empty column list reserves none.
                int max = 0;
                for (int x = 0; x < rowBack.length; x++) {
                    if (max < rowBack[x]) {
                        max = rowBack[x];
                    }
                }
                for (int x = 0; x < max; x++) {
                    driver.VrCheckSpace(name);
                }
            }
            ret = driver.VrSetRecord(name, fetchSize);
        }
        return ret;
    }

    /**
     * レコードの領域をチェックします。
     * 
     * @param record レコードオブジェクト
     * @param columns 項目名文字列配列
     * @param rowBack 行数の配列
     * @return 実行結果
     */
    public int VrCheckSpace(RecordObject record, String[] columns, int[] rowBack) {
        int ret = 0;
        // Uses the same fallback as VrSetRecord, followed by one more check whose result is
        // returned, so rowBack {2, 5, 3} makes six calls in all.
        String name = record.getName();
        try {
            ret = driver.VrCheckSpace(name, columns, rowBack);
        } catch (NoSuchMethodError e) {
            if (columns != null && columns.length > 0 && rowBack != null) {
                int max = 0;
                for (int x = 0; x < rowBack.length; x++) {
                    if (max < rowBack[x]) {
                        max = rowBack[x];
                    }
                }
                for (int x = 0; x < max; x++) {
                    driver.VrCheckSpace(name);
                }
            }
            ret = driver.VrCheckSpace(name);
        }
        return ret;
    }

    /**
     * サブフォームの開始
     * 
     * @param name サブフォーム名
     * @return 実行結果
     */
    public int VrSetSubForm(String name) {
        // A null name leaves the subform, and an unknown name returns -130 without calling the
        // driver. On success the current record is cleared and later field lookups are limited to
        // this subform.
        int result = -130;
        SubFormObject subform = null;
        if (name == null) {
            result = VrSetSubForm(subform);
        } else if ((subform = form.findSubFormObject(name)) != null) {
            result = VrSetSubForm(subform);
        }
        if (result >= 0) {
            cSubForm = subform;
            cRecord = null;
            existsSubform = true;
        }
        return result;
    }

    /**
     * レコードの開始
     * 
     * @param name レコード名
     * @param recno フェッチサイズ
     * @return 実行結果
     */
    public int VrSetRecord(String name, int recno) {
        // Gives -131 when no subform is active and -132 for an unknown record; on success this
        // becomes the record findFieldObject searches.
        int result = -132;
        RecordObject record = null;
        if (name == null) {
            result = VrSetRecord(record, recno, null, null);
        } else if (cSubForm == null) {
            result = -131;
        } else if ((record = cSubForm.findRecordObject(name)) != null) {
            result = VrSetRecord(record, recno, null, null);
        }
        if (result >= 0) {
            cRecord = record;
            existsSubform = true;
        }
        return result;
    }

    /**
     * カラムの設定（未サポート）
     * 
     * @param columns カラム文字列
     * @param fetchSize フェッチサイズ
     * @return 実行結果
     */
    public int VrSetColumn(String columns, int fetchSize) {
        return -7474;
    }

    /**
     * スペースのチェック
     * 
     * @param buff チェック対象文字列
     * @return 実行結果
     */
    public int VrCheckSpace(String buff) {
        return driver.VrCheckSpace(buff);
    }

    /**
     * カラムのチェック（未サポート）
     * 
     * @param columns マーカ文字列
     * @return 実行結果
     */
    public int VrCheckColumn(String columns) {
        return -7474;
    }

    /**
     * デュープレックスを指定します。
     * 
     * @param duplex デュープレックス
     * @param fix 指定値
     * @return 実行結果
     */
    public int VrSetDuplex(int duplex, int fix) {
        return driver.VrSetDuplex(duplex, fix);
    }

    /**
     * 給紙口を指定します。
     * 
     * @param index 給紙口番号
     * @return 実行結果
     */
    public int VrSetTray(int index) {
        return driver.VrSetTray(index);
    }

    /**
     * 排紙口を指定します。
     * 
     * @param index 排紙口番号
     * @return 実行結果
     */
    public int VrSetOutputBin(int index) {
        return driver.VrSetOutputBin(index);
    }

    /**
     * ステープルを指定します。
     * 
     * @param index ステープル指定
     * @return 実行結果
     */
    public int VrSetStaple(int index) {
        return driver.VrSetStaple(index);
    }

    /**
     * ソートを指定します。
     * 
     * @param index ソート指定
     * @return 実行結果
     */
    public int VrSetSort(int index) {
        return driver.VrSetSort(index);
    }

    /**
     * パンチを指定します。
     * 
     * @param punch パンチ指定
     * @return 実行結果
     */
    public int VrSetPunch(int punch) {
        return driver.VrSetPunch(punch);
    }

    /**
     * サーバを使用しない設定をします。
     * 
     * @return 実行結果
     */
    public int VrNotUseServer() {
        return -7474;
    }

    /**
     * 帳票ディレクターを利用します。
     * 
     * @param flag 帳票ディレクター利用フラグ
     * @return 実行結果
     */
    public int VrSetUseReportDirector(int flag) {
        return driver.VrSetUseReportDirector(flag);
    }

    /**
     * サーバ名を指定します。
     * 
     * @param name サーバ名
     * @return 実行結果
     */
    public int VrSetServerName(String name) {
        return driver.VrSetServerName(name);
    }

    /**
     * ユーザ名を指定します。
     * 
     * @param name ユーザ名
     * @return 実行結果
     */
    public int VrSetUserName(String name) {
        return driver.VrSetUserName(name);
    }

    /**
     * コンピューター名を指定します。
     * 
     * @param name コンピューター名
     * @return 実行結果
     */
    public int VrSetComputerName(String name) {
        return driver.VrSetComputerName(name);
    }

    /**
     * 拡張クライアント情報を指定します（未サポート）。
     * 
     * @param name クライアント情報名称
     * @param value 情報
     * @return 実行結果
     */
    public int VrSetClientInfo2(String name, String value) {
        return -7474;
    }

    /**
     * 指定したフォームを事前に読み込みます。
     * 
     * @param form フォーム
     * @param size 指定値
     * @return 実行結果
     */
    public int VrPreLoadForm(String form, int size) {
        return driver.VrPreLoadForm(getSearchPath(form), size);
    }

    /**
     * ドキュメント管理番号を取得します。
     * 
     * @return 実行結果
     */
    public int VrGetManageNum() {
        return driver.VrGetManageNum();
    }

    /**
     * 文書の保存方法を指定します。
     * 
     * @param SaveMode 保存方式
     * @param DocType ドキュメントの種別
     * @param CmdService 指定文字列
     * @param CmdMain 指定値
     * @return 実行結果
     */
    public int VrSetDocumentSaveMode(int SaveMode, int DocType, String CmdService, int CmdMain) {
        return driver.VrSetDocumentSaveMode(SaveMode, DocType, CmdService,
                CmdMain);
    }

    /**
     * 未サポートです。
     * 
     * @return 実行結果
     */
    public int VrSetUseSaveMode2() {
        return -7474;
    }

    /**
     * マシンの種類を設定します。
     * 
     * @param type マシンの種類
     * @return 実行結果
     */
    public int VrSetMachineKind(int type) {
        return driver.VrSetMachineKind(type);
    }

    /**
     * プリンタの種類を設定します。
     * 
     * @param type プリンタの種類
     * @return 実行結果
     */
    public int VrSetPrinterKind(int type) {
        return driver.VrSetPrinterKind(type);
    }

    /**
     * 仮想プリンタの出力先を設定します。
     * 
     * @param value 出力先
     * @return 実行結果
     */
    public int VrSetOutputVPrinter(String value) {
        return driver.VrSetOutputVPrinter(value);
    }

    /**
     * 仮想プリンタの出力先を設定します。
     * 
     * @param value 出力先
     * @return 実行結果
     */
    public int VrSetOutputVPrinter2(String value) {
        return driver.VrSetOutputVPrinter2(value);
    }

    /**
     * 出力プリンタを設定します。
     * 
     * @param name プリンタ名
     * @param index 指定値
     * @return 実行結果
     */
    public int VrSetOutputPrinter(String name, int index) {
        return driver.VrSetOutputPrinter(name, index);
    }

    /**
     * プリンターグループを指定します。
     * 
     * @param name プリンターグループ名
     * @return 実行結果
     */
    public int VrSetPrinterGroup(String name) {
        return driver.VrSetPrinterGroup(name);
    }

    /**
     * プレビューとスプールの選択を設定します（未サポート）。
     * 
     * @param flag 指定値
     * @return 実行結果
     */
    public int VrSetPreviewAndSpool(int flag) {
        return -7474;
    }

    /**
     * クエリーをセットします。
     * 
     * @param conn コネクション
     * @param driver ドライバ指定
     * @param url クエリー
     * @param queryType クエリータイプ
     * @return 実行結果コード
     */
    public int VrSetQuery(Connection conn, String driver, String url, int queryType) {
        // Any open query is closed first; for queryType 0 the url goes through the search path.
        // Construction errors are recorded and give -550.
        int result = 0;
        closeQuery();
        try {
            if (queryType == 0) {
                url = getSearchPath(url);
            }
            sqlDriver = new SqlDriver(this, getDriverProperties(), conn,
                    driver, url, queryType);
        } catch (Throwable e) {
            main.exceptionOccurred(e);
            getExceptionCode(e);
            result = -550;
        }
        return result;
    }

    /**
     * クエリに条件を追加します。
     * 
     * @param val 値
     * @param conditonType 条件タイプ
     * @return 実行結果コード
     */
    public int VrCondition(String val, int conditonType) {
        // Gives -552 when no query is set; condition errors are recorded and give -550.
        if (sqlDriver == null) {
            return -552;
        }
        int result = 0;
        if (sqlDriver != null) {
            try {
                sqlDriver.condition(val, conditonType);
            } catch (Throwable e) {
                main.exceptionOccurred(e);
                getExceptionCode(e);
                result = -550;
            }
        }
        return result;
    }

    /**
     * クエリを実行します。
     * 
     * @return 実行結果コード
     */
    public int VrExecQuery() {
        if (sqlDriver == null) {
            return -552;
        }
        // Drivers that cannot run on several threads are serialised on their lock object.
        if (!sqlDriver.supportMultiThread()) {
            synchronized (sqlDriver.getLockObject()) {
                return internalVrExecQuery();
            }
        }
        return internalVrExecQuery();
    }

    /**
     * Each fetched row is written column by column to the mapped form field and then ended as a
     * record in report mode or as a page otherwise. These calls go through main, so main's own
     * handling applies to them.
     */
    private int internalVrExecQuery() {
        int result = 0;
        try {
            sqlDriver.execute();

            int count = sqlDriver.getColumnCount();

            boolean[] complete = new boolean[count];
            FieldIndex[] fields = new FieldIndex[count];

            warningOutput(null, "query column count = " + count);

            int nRecord = 0;
            while (sqlDriver.fetch()) {
                boolean valid = false;
                for (int i = 0; i < count; i++) {
                    if (!complete[i]) {
                        String name = sqlDriver.getColumnName(i);
                        String data = sqlDriver.getColumnData(i);
                        // The column-to-field mapping is cached once found; until then the lookup
                        // repeats on each row and the raw column name is used.
                        if (fields[i] == null) {
                            fields[i] = form.findQueryField(name);
                        }
                        int index = 0;
                        if (fields[i] != null) {
                            name = fields[i].getField().getName();
                            index = fields[i].getIndex();
                        }
                        int rc;
                        if (index > 0) {
                            rc = main.VrsOutn(name, index, data);
                        } else {
                            rc = main.VrsOut(name, data);
                        }
                        // A column whose write fails is marked complete and skipped for all later
                        // rows; a row with no successful write ends the run with -555.
                        if (rc >= 0) {
                            valid = true;
                        } else {
                            complete[i] = true;
                        }
                    }
                }
                if (!valid) {
                    return -555;
                }
                int rc;
                if (isReportMode()) {
                    rc = main.VrEndRecord();
                } else {
                    rc = main.VrEndPage();
                }
                // A failing record or page end is returned at once.
                if (rc < 0) {
                    return rc;
                }
                nRecord++;
            }

            warningOutput(null, "query record count = " + nRecord);

            // No rows gives -554; exceptions are recorded and give -550.
            if (nRecord == 0) {
                result = -554;
            }
        } catch (Throwable e) {
            main.exceptionOccurred(e);
            getExceptionCode(e);
            result = -550;
        }
        return result;
    }

    private static void appendCsvString(StringBuilder sb, String data) {
        // Wraps data in double quotes and doubles each inner quote, so a"b becomes "a""b".
        sb.append('\"');
        for (int q, p = 0; p < data.length(); p = q) {
            if ((q = data.indexOf('\"', p)) < 0) {
                sb.append(data.substring(p));
                break;
            } else {
                sb.append(new StringBuilder().append(data.substring(p, ++q)).append('\"').toString());
            }
        }
        sb.append('\"');
    }

    /**
     * クエリを実行しCSVファイルを作成します。
     * 
     * @param name CSVファイル名
     * @return 実行結果
     */
    public long VrOutputQuery(String name) {
        long result;
        // Writes the CSV to the named file. Any negative result deletes the file, and an exception
        // gives -556.
        if (sqlDriver == null) {
            result = -552;
        } else {
            long readed = 0;
            FileLocator file = new FileLocator(name);
            try {
                OutputStream out = file.getOutputStream();
                try {
                    result = VrOutputQueryStream(out);
                } finally {
                    out.close();
                }
            } catch (Throwable e) {
                main.exceptionOccurred(e);
                getExceptionCode(e);
                result = -556;
            }
            if (result < 0) {
                new File(name).delete();
            }
        }
        return result;
    }

    /**
     * クエリを実行しCSVデータをストリームに出力します。
     * 
     * @param out 出力ストリーム
     * @return 実行結果
     */
    public long VrOutputQueryStream(OutputStream out) {
        // Serialised on the driver's lock in the same way as VrExecQuery.
        long result;
        if (sqlDriver == null) {
            result = -552;
        } else if (!sqlDriver.supportMultiThread()) {
            synchronized (sqlDriver.getLockObject()) {
                result = internalVrOutputQueryStream(out);
            }
        } else {
            result = internalVrOutputQueryStream(out);
        }
        return result;
    }

    /**
     * Each line is encoded in the current encoding into a buffer and then copied to out, so the
     * result counts bytes written; an unsupported encoding gives -556 before the query runs.
     */
    private long internalVrOutputQueryStream(OutputStream out) {
        PrintWriter writer;
        long readed = 0;

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            writer = new PrintWriter(new OutputStreamWriter(buffer, encoding));
        } catch (UnsupportedEncodingException e) {
            main.exceptionOccurred(e);
            getExceptionCode(e);
            return -556;
        }

        try {
            StringBuilder sb = new StringBuilder();

            sqlDriver.execute();
            int columnCount = sqlDriver.getColumnCount();

            warningOutput(null, "query column count = " + columnCount);

            boolean collable = false;
            // With RW_OLD_VROUTPUTQUERY the header row is written before fetching, even for an
            // empty result. Otherwise it is written when the first row arrives, so an empty result
            // writes nothing and gives -554.
            if (isCompatible(RW_OLD_VROUTPUTQUERY)) {
                sb.setLength(0);
                for (int i = 0; i < columnCount; i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    appendCsvString(sb, sqlDriver.getColumnName(i));
                }
                buffer.reset();
                writer.println(sb);
                writer.flush();
                buffer.writeTo(out);
                readed += buffer.size();
                collable = true;
            }

            int nRecord = 0;
            while (sqlDriver.fetch()) {
                if (nRecord == 0 && !collable) {
                    sb.setLength(0);
                    for (int i = 0; i < columnCount; i++) {
                        if (i > 0) {
                            sb.append(',');
                        }
                        appendCsvString(sb, sqlDriver.getColumnName(i));
                    }
                    buffer.reset();
                    writer.println(sb);
                    writer.flush();
                    buffer.writeTo(out);
                    readed += buffer.size();
                    collable = true;
                }
                sb.setLength(0);
                for (int i = 0; i < columnCount; i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    appendCsvString(sb, sqlDriver.getColumnData(i));
                }
                // A line is written whenever there is at least one column, since each value adds
                // at least its two quotes.
                if (sb.length() > 0) {
                    buffer.reset();
                    writer.println(sb);
                    writer.flush();
                    buffer.writeTo(out);
                    readed += buffer.size();
                }
                nRecord++;
            }

            warningOutput(null, "query record count = " + nRecord);

            // Zero bytes written gives -554; exceptions give -550.
            if (readed == 0) {
                readed = -554;
            }
        } catch (Throwable e) {
            main.exceptionOccurred(e);
            getExceptionCode(e);
            readed = -550;
        }
        return readed;
    }

    /**
     * 1レコードの印字を行います。
     * 
     * @return 実行結果コード
     */
    public int VrEndRecord() {
        // Does nothing and reports 0 here.
        return 0;
    }

    /**
     * プリント(PRNT)を実行します。
     * 
     * @return 実行結果コード
     */
    public int VrPrint() {
        return 0;
    }

    /**
     * フィールドを移動します。
     * 
     * @param v 移動量
     * @param h 移動量
     * @return 実行結果
     */
    public int VrAdjustd2(int v, int h) {
        // The quoted braces make MessageFormat emit literal ones, so v 3 and h 4 give '/{ADJ2 3
        // 4}/'. The numbers are passed as strings so no grouping separator is added and 1000 stays
        // '1000'.
        return driver.VrComout(MessageFormat.format(
                "/'{'ADJ2 {0} {1}'}'/",
                new Object[] {String.valueOf(v), String.valueOf(h)}));
    }

    /**
     * フォーム定義の配置を移動します。
     * 
     * @param v 移動量
     * @param h 移動量
     * @return 実行結果
     */
    public int VrAdjustm2(int v, int h) {
        return driver.VrComout(MessageFormat.format(
                "/'{'ADM2 {0} {1}'}'/",
                new Object[] {String.valueOf(v), String.valueOf(h)}));
    }

    /**
     * 印字位置を送ります。
     * 
     * @param v 指定値
     * @param h 指定値
     * @return 実行結果
     */
    public int VrFeed(int v, int h) {
        return driver.VrComout(MessageFormat.format(
                "/'{'FEED {0} {1}'}'/",
                new Object[] {String.valueOf(v), String.valueOf(h)}));
    }

    /**
     * カラムレイアウトの設定（未サポート）
     * 
     * @param layout カラムレイアウト
     * @return 実行結果
     */
    public int VrSetColumnLayout(String layout) {
        return -7474;
    }

    /**
     * カラムIDの設定（未サポート）
     * 
     * @param columnid カラムID
     * @return 実行結果
     */
    public int VrSetColumnId(int columnid) {
        return -7474;
    }

    private String getSpoolFileName() {
        // Empty until a page has been output, in which case outputSpoolStream copies nothing.
        String s = "";
        if (isPageOutputed()) {
            s = VrGetSpoolFileName();
        }
        return s;
    }

    /**
     * スプールファイル名を取得します。
     * 
     * @return スプールファイル名
     */
    public String VrGetSpoolFileName() {
        StringBuffer buff = new StringBuffer();
        // Asks the driver with the $SPOOLFILENAME$ key.
        driver.VrGetAttribute("$SPOOLFILENAME$", "", buff);
        return buff.toString();
    }

    /**
     * Accessors for calcSysVars rows: name, id, scope bits and return type.
     */
    protected static String getSysVarName(int nIndex) {
        return (String) calcSysVars[nIndex][0];
    }

    protected static int getSysVarId(int nIndex) {
        return ((int[]) calcSysVars[nIndex][1])[0];
    }

    protected static int getSysVarType(int nIndex) {
        return ((int[]) calcSysVars[nIndex][1])[1];
    }

    protected static String getSysVarReturnType(int nIndex) {
        return (String) calcSysVars[nIndex][2];
    }

    /**
     * Compile-time hook. A known system variable turns on total-page mode (for _TOTAL_PAGE_COUNT,
     * _TOTAL_PAGE_CNT, or _NEXT_P used in a record) or serial-page mode (for _SERIAL_PAGE_COUNT),
     * registers its scope on the field, and returns its type. '$name$' variables resolve as
     * strings, and anything else returns null.
     */
    public Object resolveExternalField(FieldObject field, String key, Operand[] operands) {
        key = key.toUpperCase();
        for (int i = 0; i < calcSysVars.length; i++) {
            if (getSysVarName(i).equals(key)) {
                switch (getSysVarId(i)) {
                    case SYSVAR_NEXT_P:
                        if (field.getRecordObject() != null) {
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
                field.setCalcSummaryTypes(getSysVarType(i));
                return getSysVarReturnType(i);
            }
        }
        return isVariable(key) ? TYPE_STRING : null;
    }

    /**
     * Evaluation-time values: on sub-page 1, _PAGE_CNT is 2 and _PREV_P is 1, and _PAGE_COUNT is
     * always pageCount + 1. _PAGE_COUNT2 is 0 for a page that is both its first and last sub-page.
     * _TOTAL_PAGE_CNT comes from the recorded sub-page total, or 0 when none is recorded.
     */
    public Object getExternalFieldData(FieldObject field, String key, Operand[] operands) {
        key = key.toUpperCase();
        for (int i = 0; i < calcSysVars.length; i++) {
            if (getSysVarName(i).equals(key)) {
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
                        return new Integer((isLastSubPage() && getSubPage() == 0) ?
                                0 :
                                getSubPage() + 1);
                    case SYSVAR_PAGE_GROUP_COUNT:
                        return new Integer(pageGroup + 1);
                    case SYSVAR_SERIAL_PAGE_COUNT:
                        return new Integer(getSerialPageCount() + 1);
                    case SYSVAR_TOTAL_PAGE_COUNT:
                        return new Integer(getTotalPageCount());
                    case SYSVAR_TOTAL_PAGE_CNT:
                        return getTotalSubPage(0);
                    default:
                        break;
                }
                break;
            }
        }
        // '$name$' keys return the stored variable text; other names give null.
        return isVariable(key) ? (Object) getVariable(key) : null;
    }

    /**
     * Accessors for calcMethods rows; the index is the method id.
     */
    protected static String getMethodName(int nIndex) {
        return (String) calcMethods[nIndex][0];
    }

    protected static int getMethodId(int nIndex) {
        return ((int[]) calcMethods[nIndex][1])[0];
    }

    protected static int getMethodType(int nIndex) {
        return ((int[]) calcMethods[nIndex][1])[1];
    }

    protected static int getMethodSummaryType(int nIndex) {
        return ((int[]) calcMethods[nIndex][1])[2];
    }

    protected static String getMethodReturnType(int nIndex) {
        return (String) calcMethods[nIndex][2];
    }

    /**
     * Collects the names whose scope bits meet type and appends the given text after each one, so
     * getGroupSummaryNames("X") starts with 'COUNTX'.
     */
    private static String[] getSummaryNames(int type, String prefix) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < calcMethods.length; i++) {
            if ((getMethodType(i) & type) != 0) {
                String name = getMethodName(i);
                list.add(prefix != null ? name + prefix : name);
            }
        }
        String[] result = new String[list.size()];
        list.toArray(result);
        return result;
    }

    /**
     * グループ集計区分の集計名を配列で取得します。
     * 
     * @param prefix 集計名に付加する文字列
     * @return 集計名の配列
     */
    public static String[] getGroupSummaryNames(String prefix) {
        return getSummaryNames(MTYPE_GROUP, prefix);
    }

    /**
     * 詳細集計区分の集計名を配列で取得します。
     * 
     * @param prefix 集計名に付加する文字列
     * @return 集計名の配列
     */
    public static String[] getCGroupSummaryNames(String prefix) {
        return getSummaryNames(MTYPE_CGROUP, prefix);
    }

    /**
     * 累計集計区分の集計名を配列で取得します。
     * 
     * @param prefix 集計名に付加する文字列
     * @return 集計名の配列
     */
    public static String[] getAccumulateSummaryNames(String prefix) {
        // A null or empty text returns the cached array, the same instance on every call.
        return prefix != null && prefix.length() > 0 ?
                getSummaryNames(MTYPE_ACCUM, prefix) :
                getAccumulateSummaryNames();
    }

    /**
     * 累計集計区分の集計名を配列で取得します。
     * 
     * @return 集計名の配列
     */
    public static String[] getAccumulateSummaryNames() {
        return accumSummaryNames;
    }

    /**
     * ページ集計区分の集計名を配列で取得します。
     * 
     * @return 集計名の配列
     */
    public static String[] getPageSummaryNames() {
        return pageSummaryNames;
    }

    /**
     * 総合計集計区分の集計名を配列で取得します。
     * 
     * @return 集計名の配列
     */
    public static String[] getGrandSummaryNames() {
        return grandSummaryNames;
    }

    public boolean resolveExternalMethod(FieldObject field, String key, Operand[] operands, String typeString) {
        // Setup pass: a non-null result means both the method name and the requested type are
        // accepted.
        return externalMethodData(true, field, key, operands, typeString) != null;
    }

    public Object getExternalMethodData(FieldObject field, String key, Operand[] operands, String typeString) {
        // Evaluation pass: returns the computed value, or null for an unknown name.
        return externalMethodData(false, field, key, operands, typeString);
    }

    private Object externalMethodData(boolean resolve, FieldObject field, String key, Operand[] operands, String typeString) {
        // During resolution the requested type must be a substring of the method's return type:
        // MIN accepts 'number' because 'string,number' contains it, while SUM rejects 'string'.
        key = key.toUpperCase();
        for (int i = 0; i < calcMethods.length; i++) {
            if (getMethodName(i).equals(key)) {
                if (resolve && getMethodReturnType(i).indexOf(typeString) < 0) {
                    return null;
                }
                // Dispatches on the id; an unknown name returns null.
                switch (getMethodId(i)) {
                    case METHOD_PAGE:
                        return page(resolve, field, operands, typeString);
                    case METHOD_COUNT:
                        return count(resolve, field, operands, typeString);
                    case METHOD_CCOUNT:
                        return ccount(resolve, field, operands, typeString);
                    case METHOD_RCOUNT:
                        return rcount(resolve, field, operands, typeString);
                    case METHOD_PCOUNT:
                        return pcount(resolve, field, operands, typeString);
                    case METHOD_GCOUNT:
                        return gcount(resolve, field, operands, typeString);
                    case METHOD_ACOUNT:
                        return acount(resolve, field, operands, typeString);
                    case METHOD_SUM:
                        return sum(resolve, field, operands, typeString);
                    case METHOD_CSUM:
                        return csum(resolve, field, operands, typeString);
                    case METHOD_RSUM:
                        return rsum(resolve, field, operands, typeString);
                    case METHOD_PSUM:
                        return psum(resolve, field, operands, typeString);
                    case METHOD_GSUM:
                        return gsum(resolve, field, operands, typeString);
                    case METHOD_ASUM:
                        return asum(resolve, field, operands, typeString);
                    case METHOD_AVG:
                        return avg(resolve, field, operands, typeString);
                    case METHOD_CAVG:
                        return cavg(resolve, field, operands, typeString);
                    case METHOD_RAVG:
                        return ravg(resolve, field, operands, typeString);
                    case METHOD_PAVG:
                        return pavg(resolve, field, operands, typeString);
                    case METHOD_GAVG:
                        return gavg(resolve, field, operands, typeString);
                    case METHOD_AAVG:
                        return aavg(resolve, field, operands, typeString);
                    case METHOD_MIN:
                        return min(resolve, field, operands, typeString);
                    case METHOD_CMIN:
                        return cmin(resolve, field, operands, typeString);
                    case METHOD_RMIN:
                        return rmin(resolve, field, operands, typeString);
                    case METHOD_PMIN:
                        return pmin(resolve, field, operands, typeString);
                    case METHOD_GMIN:
                        return gmin(resolve, field, operands, typeString);
                    case METHOD_AMIN:
                        return amin(resolve, field, operands, typeString);
                    case METHOD_MAX:
                        return max(resolve, field, operands, typeString);
                    case METHOD_CMAX:
                        return cmax(resolve, field, operands, typeString);
                    case METHOD_RMAX:
                        return rmax(resolve, field, operands, typeString);
                    case METHOD_PMAX:
                        return pmax(resolve, field, operands, typeString);
                    case METHOD_GMAX:
                        return gmax(resolve, field, operands, typeString);
                    case METHOD_AMAX:
                        return amax(resolve, field, operands, typeString);
                    case METHOD_RANK:
                        return rank(resolve, field, operands, typeString);
                    case METHOD_CRANK:
                        return crank(resolve, field, operands, typeString);
                    case METHOD_RRANK:
                        return rrank(resolve, field, operands, typeString);
                    case METHOD_PRANK:
                        return prank(resolve, field, operands, typeString);
                    case METHOD_GRANK:
                        return grank(resolve, field, operands, typeString);
                    case METHOD_ARANK:
                        return arank(resolve, field, operands, typeString);
                    default:
                        break;
                }
                break;
            }
        }
        return null;
    }

    public FieldIndex findSummaryField(Operand[] operands, int fixedIndex) {
        // Operand 0 names the source field. An argument on it selects an element, checked by
        // checkIndex, and a negative check result means no field. Without an argument fixedIndex
        // is used, -1 meaning the whole field.
        String key = operands[0].getName();
        FieldObject field = form.findCalcField(key);
        if (field == null) {
            return null;
        }
        int index = fixedIndex;
        Operand[] indexOp = operands[0].getArguments();
        if (indexOp != null && indexOp.length > 0) {
            index = field.checkIndex(indexOp[0].intValue());
            if (index < 0) {
                return null;
            }
        }
        return new FieldIndex(field, index);
    }

    public String getDistinctMarker(boolean isDistinct) {
        // '@' marks distinct summaries in keys, and a space marks the others.
        return isDistinct ? "@" : " ";
    }

    private String getSummaryKeyName(Operand[] operands, int nIndex, FieldObject field) {
        // Builds the key as marker, method name, group key and an optional ' <condition>'. The
        // group key comes from createKeyName, or else is a space for accumulations and the field's
        // summary key otherwise; a distinct SUM with group key K and a condition gives '@SUMK
        // <...>' with the condition's expression inside.
        String summaryName = getMethodName(nIndex);
        String key = createKeyName(getSummaryKeyName(operands));
        if (key == null) {
            if (getMethodType(nIndex) == MTYPE_ACCUM) {
                key = " ";
            } else {
                key = field.getSummaryKey();
            }
        }
        String ret = getDistinctMarker(isDistinctSummary(operands)) +
                summaryName + key;
        Operand ope = getSummaryCondition(operands);
        if (ope != null) {
            ret = ret + " <" + ope.toExpression() + ">";
        }
        return ret;
    }

    protected String createKeyName(String key) {
        // Returns null here, so the default group key applies.
        return null;
    }

    private boolean isDistinctSummary(Operand[] operands) {
        // A leading '@' on the source name, followed by at least one more character, marks a
        // distinct summary.
        String key = operands[0].getName();
        String mark = "@";
        return key.length() > mark.length() &&
                key.startsWith(mark);
    }

    private Operand getSummaryCondition(Operand[] operands) {
        // The optional second operand is the summary condition.
        return operands.length > 1 ? operands[1] : null;
    }

    private String getSummaryKeyName(Operand[] operands) {
        // The optional third operand names the group key, which is passed through createKeyName.
        return operands.length > 2 ? operands[2].getName() : null;
    }

    private Object doSummary(boolean setup, FieldObject field, int nIndex, Operand[] operands, String typeString) {
        // -1 asks for the whole source field unless the operand selects an element.
        FieldIndex f = findSummaryField(operands, -1);
        if (f == null) {
            return null;
        }
        FieldObject source = f.getField();
        int index = f.getIndex();

        // A whole-field reference from an array field of the same size becomes one summary per
        // element; otherwise report mode falls back to element 0.
        boolean fArray = false;
        if (index < 0) {
            if (field.isArray() &&
                    field.getArraySize() == source.getArraySize()) {
                fArray = true;
            } else {
                if (isReportMode()) {
                    index = 0;
                }
            }
        }

        RecordObject record = source.getRecordObject();
        // GSUM (11) becomes 11 - 5 + 2 = 8, which is CSUM, and SUM (7) becomes 7 - 1 + 2 = 8 as
        // well.
        if (record != null && !record.isData() && !record.isGrand()) {
            // 集計レコード上ではグループ/総合計の集計を詳細集計に読み替える
            switch (getMethodType(nIndex)) {
                case MTYPE_GROUP:
                    nIndex -= METHOD_COUNT;
                    nIndex += METHOD_CCOUNT;
                    break;
                case MTYPE_GRAND:
                    nIndex -= METHOD_GCOUNT;
                    nIndex += METHOD_CCOUNT;
                    break;
            }
        } else {
            // Otherwise, RANK used inside a non-grand record becomes RRANK, 31 - 31 + 33 = 33.
            switch (nIndex) {
                case METHOD_RANK:
                    record = field.getRecordObject();
                    if (record != null && !record.isGrand()) {
                        nIndex -= METHOD_RANK;
                        nIndex += METHOD_RRANK;
                    }
                    break;
            }
        }

        String key = getSummaryKeyName(operands, nIndex, field);
        boolean isSelf = source == field;

        // The setup pass registers the summary. Flag bits are 1 for report mode, 4 for distinct, 8
        // for a source on a non-data record and 2 for numeric. The MIN and MAX kinds count as
        // numeric when the requested type is number; the other kinds count as numeric when the
        // source element is numeric.
        if (setup) {
            int summaryType = getMethodSummaryType(nIndex);
            int flag = 0;
            if (isReportMode()) {
                flag |= 1;
            }
            if (isDistinctSummary(operands)) {
                flag |= 4;
            }
            record = source.getRecordObject();
            if (record != null && !record.isData()) {
                flag |= 8;
            }
            switch (summaryType) {
                case 3:
                case 4:
                    if (typeString.equals(TYPE_NUMBER)) {
                        flag |= 2;
                    }
                    break;
                default:
                    if (source.isNumber(index < 0 ? 0 : index)) {
                        flag |= 2;
                    }
                    break;
            }
            if (fArray) {
                for (int i = 0, c = source.getArraySize(); i < c; i++) {
                    source.setupSummary(
                        i, isSelf, key, getMethodType(nIndex), summaryType,
                        flag, getSummaryCondition(operands));
                }
            } else {
                source.setupSummary(
                    index, isSelf, key, getMethodType(nIndex), summaryType,
                    flag, getSummaryCondition(operands));
            }
            // The field records its scope and keeps this call's operands.
            field.setCalcSummaryTypes(getMethodType(nIndex));
            field.addSummaryInfo(operands, nIndex);

            return Boolean.TRUE;
        } else {
            // The evaluation pass reads the registered summary for the element being calculated,
            // or for the single index.
            Summary summary = source.getSummary(
                fArray ? field.getCalcIndex() : index, isSelf, key);
            record = source.getRecordObject();
            // get receives true only during an overflow break, and only for a shared summary of a
            // calculated non-data record.
            Object value = summary.get(pageOverflow && summary.isShared() &&
                record != null && !record.isData() &&
                record.isCalculated());
            // Outside report mode, every sub-page before the last shows 0 or an empty string.
            if (!isReportMode() && !isLastSubPage()) {
                if (value instanceof Number) {
                    value = new Integer(0);
                } else {
                    value = "";
                }
            }
            return value;
        }
    }

    private Object doArraySummary(boolean setup, FieldObject field, int nIndex, Operand[] operands, String typeString) {
        // Array summaries register nothing at setup. Each evaluation builds a fresh Summary and
        // runs it over the source directly, with the same flag bits as doSummary except bit 8.
        FieldIndex f = findSummaryField(operands, -1);
        if (f == null) {
            return null;
        }
        FieldObject source = f.getField();
        int index = f.getIndex();

        boolean isSelf = source == field;
        if (setup) {
            field.setCalcSummaryTypes(getMethodType(nIndex));
            return Boolean.TRUE;
        } else {
            int summaryType = getMethodSummaryType(nIndex);
            int flag = 0;
            if (isReportMode()) {
                flag |= 1;
            }
            if (isDistinctSummary(operands)) {
                flag |= 4;
            }
            switch (summaryType) {
                case 3:
                case 4:
                    if (typeString.equals(TYPE_NUMBER)) {
                        flag |= 2;
                    }
                    break;
                default:
                    if (source.isNumber(index < 0 ? 0 : index)) {
                        flag |= 2;
                    }
                    break;
            }
            return source.summary(index, isSelf, Summary.create(
                summaryType, flag, getSummaryCondition(operands)));
        }
    }

    private Object _count(boolean setup, FieldObject field, int nIndex, Operand[] operands, String typeString) {
        // The six kind helpers all call doSummary with the id they are given.
        return doSummary(setup, field, nIndex, operands, typeString);
    }

    private Object _sum(boolean setup, FieldObject field, int nIndex, Operand[] operands, String typeString) {
        return doSummary(setup, field, nIndex, operands, typeString);
    }

    private Object _avg(boolean setup, FieldObject field, int nIndex, Operand[] operands, String typeString) {
        return doSummary(setup, field, nIndex, operands, typeString);
    }

    private Object _min(boolean setup, FieldObject field, int nIndex, Operand[] operands, String typeString) {
        return doSummary(setup, field, nIndex, operands, typeString);
    }

    private Object _max(boolean setup, FieldObject field, int nIndex, Operand[] operands, String typeString) {
        return doSummary(setup, field, nIndex, operands, typeString);
    }

    private Object _rank(boolean setup, FieldObject field, int nIndex, Operand[] operands, String typeString) {
        return doSummary(setup, field, nIndex, operands, typeString);
    }

    public Object page(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        // Setup marks the field as page-scoped; evaluation returns pageCount * pageUnit +
        // pageBase, which is 1 on the first page with the defaults.
        if (setup) {
            field.setCalcSummaryTypes(getMethodType(METHOD_PAGE));
            return Boolean.TRUE;
        } else {
            return new Integer(pageCount * pageUnit + pageBase);
        }
    }

    public Object count(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        // Each public method from here on fixes one METHOD_ id; the A-prefixed ones use
        // doArraySummary and the rest doSummary.
        return _count(setup, field, METHOD_COUNT, operands, typeString);
    }

    public Object ccount(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _count(setup, field, METHOD_CCOUNT, operands, typeString);
    }

    public Object rcount(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _count(setup, field, METHOD_RCOUNT, operands, typeString);
    }

    public Object gcount(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _count(setup, field, METHOD_GCOUNT, operands, typeString);
    }

    public Object pcount(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _count(setup, field, METHOD_PCOUNT, operands, typeString);
    }

    public Object acount(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return doArraySummary(setup, field, METHOD_ACOUNT, operands, typeString);
    }

    public Object sum(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _sum(setup, field, METHOD_SUM, operands, typeString);
    }

    public Object csum(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _sum(setup, field, METHOD_CSUM, operands, typeString);
    }

    public Object rsum(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _sum(setup, field, METHOD_RSUM, operands, typeString);
    }

    public Object gsum(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _sum(setup, field, METHOD_GSUM, operands, typeString);
    }

    public Object psum(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _sum(setup, field, METHOD_PSUM, operands, typeString);
    }

    public Object asum(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return doArraySummary(setup, field, METHOD_ASUM, operands, typeString);
    }

    public Object avg(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _avg(setup, field, METHOD_AVG, operands, typeString);
    }

    public Object cavg(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _avg(setup, field, METHOD_CAVG, operands, typeString);
    }

    public Object ravg(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _avg(setup, field, METHOD_RAVG, operands, typeString);
    }

    public Object gavg(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _avg(setup, field, METHOD_GAVG, operands, typeString);
    }

    public Object pavg(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _avg(setup, field, METHOD_PAVG, operands, typeString);
    }

    public Object aavg(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return doArraySummary(setup, field, METHOD_AAVG, operands, typeString);
    }

    public Object min(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _min(setup, field, METHOD_MIN, operands, typeString);
    }

    public Object cmin(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _min(setup, field, METHOD_CMIN, operands, typeString);
    }

    public Object rmin(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _min(setup, field, METHOD_RMIN, operands, typeString);
    }

    public Object gmin(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _min(setup, field, METHOD_GMIN, operands, typeString);
    }

    public Object pmin(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _min(setup, field, METHOD_PMIN, operands, typeString);
    }

    public Object amin(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return doArraySummary(setup, field, METHOD_AMIN, operands, typeString);
    }

    public Object max(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _max(setup, field, METHOD_MAX, operands, typeString);
    }

    public Object cmax(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _max(setup, field, METHOD_CMAX, operands, typeString);
    }

    public Object rmax(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _max(setup, field, METHOD_RMAX, operands, typeString);
    }

    public Object gmax(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _max(setup, field, METHOD_GMAX, operands, typeString);
    }

    public Object pmax(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _max(setup, field, METHOD_PMAX, operands, typeString);
    }

    public Object amax(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return doArraySummary(setup, field, METHOD_AMAX, operands, typeString);
    }

    public Object rank(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _rank(setup, field, METHOD_RANK, operands, typeString);
    }

    public Object crank(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _rank(setup, field, METHOD_CRANK, operands, typeString);
    }

    public Object rrank(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _rank(setup, field, METHOD_RRANK, operands, typeString);
    }

    public Object grank(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _rank(setup, field, METHOD_GRANK, operands, typeString);
    }

    public Object prank(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return _rank(setup, field, METHOD_PRANK, operands, typeString);
    }

    public Object arank(boolean setup, FieldObject field, Operand[] operands, String typeString) {
        return doArraySummary(setup, field, METHOD_ARANK, operands, typeString);
    }

    /**
     * インスタンスが持つフィールドが、ユーザー属性型(XmlAttributeManager)かどうかを判別します。
     * 
     * @param field フィールドオブジェクト
     * @return ユーザー属性型フィールドか否か
     */
    public static boolean isInvalidField(FieldObject field) {
        // The attribute pseudo-field counts as invalid along with null, so commands that need a
        // real field reject the empty name that findFieldObject maps to it.
        return field == null || field instanceof XmlAttributeManager;
    }
}
