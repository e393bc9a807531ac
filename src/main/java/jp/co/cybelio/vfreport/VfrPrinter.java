/*
 * Turns a stream of command strings of the form /{NAME args}/ and plain data lines into printed
 * pages. comout looks each command name up in a static name-to-index table and switches on the
 * index, while data lines go through dataBuffering into the selected field of the current form. A
 * READ command loads a form into form0 and its wrapper form, then MODE, FDID or RPID and data
 * lines fill it. EOFD or a form feed runs batchOutput, which prepares report writer state and
 * calls pageOut to drive the print operator and the spooler page by page; the document and printer
 * job start lazily on the first real page and end on ENDDOC or quitPrinter. Status is shared
 * through global.GlobalReturnCode, which comout and setFieldData reset on entry and failing steps
 * set to a negative code.
 */
package jp.co.cybelio.vfreport;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.FormatParameters;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.util.ClusteredStringBuilder;
import java.util.Arrays;
import jp.co.cybelio.formula.AttrComoutParser;
import jp.co.cybelio.formula.BundleManager;
import jp.co.cybelio.util.ClusteredString;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.lang.reflect.Constructor;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.CharConverter;

public class VfrPrinter {

	public static final String cvsid = "$Revision: 8.113 $";
	
	// 印刷モード
	private static final int NORMAL_PRINT = 0;	// 通常印刷
	/**
	 * batchOutput(int) and batchOutput1 compare the mode with the literals 1 and 2, and
	 * setPrintMode is given 0 or 2, so these values must keep matching those numbers.
	 */
	private static final int TEST_PRINT = 1;	// テスト印刷
	private static final int STACK_PRINT = 2;	// 集配処理

	/**
	 * Lite-mode choices as checkLiteSpecMode reads them: it turns any other value into 0 and
	 * resolves 2 into 0 or 1 by asking the form and the driver whether pattern-based output can be
	 * used.
	 */
	private static final int MODE_DEFAULT =0;
	private static final int MODE_LITE = 1;     // 出力データ量・印刷速度削減モード
	private static final int MODE_AUTO = 2;		// 出力先プリンタの性能に応じて自動決定

	/**
	 * getPatternFile builds a new pattern file in mode 0 whenever no cached one exists and writes
	 * it to a temporary file, rebuilds in mode 1 only when the named file does not exist, and in
	 * mode 2 uses the named file as it is; quitPrinter deletes the cached files only in mode 0.
	 */
	private static final int PATTERN_FILE_TEMPORARY = 0;		// 3P印刷専用パターンファイル：テンポラリファイル指定
	private static final int PATTERN_FILE_OPEN_ALWAYS = 1;		// 3P印刷専用パターンファイル：通常のファイル指定
	private static final int PATTERN_FILE_OPEN_EXISTING = 2;	// 3P印刷専用パターンファイル：同時印刷モード

	/**
	 * Values held in bannerUse: setupBanner stores 0 or 1 for the start and end banners, and for
	 * the key-break banner the Banner.KeyBreak.Condition value, where 2 makes isBannerOut consult
	 * per-field banner flags or doRDBanner instead of printing on every break.
	 */
	private static final int BANNER_NONE = 0;
	private static final int BANNER_DEFAULT = 1;
	private static final int BANNER_SPECIFIC_KEY = 2;

	/**
	 * Bit of the Rd.Compatible property tested by isRdCompatible(1): for a job from an
	 * RdSpoolPlayer with this bit set, an EOFD that printed nothing does not set status -35.
	 */
	private static final int RD_IGNORE_NOT_PRINTED = 1;

	/**
	 * READ compares the form file text with the same literal to decide that the form comes from
	 * memory through the form framework rather than from a file.
	 */
	public static final String FORM_FRAMEWORK_FORM_NAME = "FORM_FRAMEWORK*";
	
	/**
	 * Print operator in use; it is swapped at run time: READ of an XML form wraps the underlying
	 * driver in an XmlGraphicDriver, lite mode substitutes liteDriver, and bannerOut and
	 * getPatternFile replace it for a while and put it back afterwards. getPrintDriver asks it for
	 * the underlying driver.
	 */
	private VfrPrintOperator driver;
	private VfrSpooler spooler;
	private VR32MAIN vr32main;
	// Global environment
	private GlobalVariable global;
	// Printer language
	private String printerLanguage;
	// Printer name
	private String printerName;
	// Printer properties file
	private FileProperties printerProperties;
	// 最新のフォーム
	private FormInfo form0;
	/**
	 * form0 is the raw form data and form is the wrapper built over it. READ, bannerOut and the
	 * form framework replace the two together, and code throughout reads counters from form0 while
	 * page setup goes through form, so both are expected to describe the same form.
	 */
	private FormInfoWrapper form;
	/** The chart workbook that EXCL read; SSHT, SDAT, CGRP, SVAL and SRNG work on it. */
	private Chart chart;
	// Report writer engine
	private ReportWriter rw;
	/**
	 * Set at the end of setupPrintDriver and cleared by quitPrinter; comout forwards commands to
	 * the driver, and comoutData forwards data lines, only while it is true.
	 */
	private boolean driverInitialized;
	/**
	 * Set by startDocument on the first page pageOut actually sends and cleared by endDocument;
	 * jobPage restarts at 1 while it is false.
	 */
	private boolean documentStarted;
	/**
	 * Set by ABORT; the next EOFD then reports -104, or -29 when memory and file forms were mixed,
	 * and skips its remaining checks.
	 */
	private boolean documentAborted;
	/**
	 * Set by EOFD and cleared by close and driver setup. While false, the PROP handler for
	 * Image.Alignment can still accept a value and $SPOOLFILENAME$ does not create a spool file on
	 * demand.
	 */
	private boolean atLeast1Page;
	/**
	 * Started lazily by pageOut before the first page after startDocument and ended in endDocument
	 * before the driver ends its document.
	 */
	private boolean jobStarted;
	private boolean formRead;	// 帳票を読み込んだかどうか(最後にrp.closeを発行するかの判断)
	// スプール保存
	private boolean saveSpool;
	
	// ドライバの頁出力モード
	private int printMode = NORMAL_PRINT;
	
	/**
	 * Set by the configured null-output command. While nonzero, pageOut walks the pages but breaks
	 * before sending any to the driver, and most report writer, metadata and attribute-formula
	 * work is skipped. lastNullOutput keeps the value before the last change so READ can tell
	 * whether the previous form was printed.
	 */
	private int nNullOutput; 		// 出力割合（無印刷）
	private int lastNullOutput;		// 直前の無印刷
	// JDF連結印刷
	private FileProperties documentInfo;
	// バナーページ印刷
	private int[] bannerUse = { BANNER_NONE, BANNER_NONE, BANNER_NONE };	// For 開始, 頁, 終了
	/**
	 * Form file names for the start, end and key-break banners, in that index order as setupBanner
	 * fills them; an empty name disables that banner in isBannerOut.
	 */
	private String[] bannerForm = { null, null, null };		// 帳票名(For 開始,頁,終了)
	private String bannerTimestampFormat;
	/**
	 * 0 puts every key field on one banner page with numbered field names; any other value prints
	 * one banner page per key field.
	 */
	private int bannerKeyBreakMode;
	/**
	 * When true, EOCP prints the end banner after each copy and rearms the start banner for the
	 * next one.
	 */
	private boolean bannerOutPerCopy;
	/**
	 * Set by the form-break command and consumed after the next page is output, where it may eject
	 * paper and schedule a key-break banner.
	 */
	private boolean formBreak;
	// ページ単位のフォームブレイク情報
	private ArrayList formBreakInfo;
	/**
	 * Key-to-mask pairs from five-part form-break commands under RD; bannerOut shows the mask
	 * instead of the field data for that key, then drops the map.
	 */
	private HashMap<String, String> formBreakMaskInfo;
	
	/**
	 * formBreakInfo as it stood after the previous page; the pending key-break banner in
	 * batchOutput1 uses it, and its String[] entries hold the key name at index 0 and the key
	 * value at index 2.
	 */
	private ArrayList prevFormBreakInfo;
	// バナーフラグ
	private boolean startBannerOut;
	/**
	 * startBannerOut and firstKeyBreakBannerOut make batchOutput1 print the start banner and the
	 * first key-break banner once per document; endBannerOut stops endDocument from printing the
	 * end banner again after EOCP already did; doBannerOut carries a key-break banner request to
	 * the next page.
	 */
	private boolean endBannerOut;
	private boolean firstKeyBreakBannerOut;
	private boolean doBannerOut;
	/**
	 * Upper-cased field name to FieldData for every field whose nFlag2 is positive, rebuilt by
	 * setupKeyFields; null when the form has none.
	 */
	private Hashtable keyFields = null;
	private boolean firstFormRead;
	private boolean fPrinted;//テスト印刷以外の印刷命令を１つでも実行したらtrue
	/**
	 * From ReportWriter.ConfirmSetSubForm; when true EOFD asks the report writer to confirm the
	 * subform before output.
	 */
	private boolean fConfirmSetSubForm;
	/**
	 * Encoding given by FENC; when null, forms are read with global.encoding.
	 */
	private String fFormEncoding = null;

	private String fTotalPageCommand = null; // null output command name

	/**
	 * When true, MODE 7 copies the forms added to the previous form onto the newly read one.
	 */
	private boolean addFormTakeOver = true;

	private String jobID = null;
	private String userName = null;
	private String computerName = null;
	private ArrayList PJLCommands = null;
	private ArrayList securityPrintParams = null;	// デバイス情報後出力対応
	private boolean localeCheck = true; // 印刷中ロケールチェック（ユーザの設定で一律ON/OFF可能）
	private boolean localeCheck2 = true; // 印刷中ロケールチェック
	/**
	 * True when a locale mismatch was found but tolerated because allowInvalidLocale was passed;
	 * reported by isOnInvalidLocale.
	 */
	private boolean localeInvalid;

	/**
	 * テストページ印刷モード指定
	 */
	private boolean doTestPrint;
	/**
	 * True only while getPatternFile calls quitPrinter to finish a pattern file, so that
	 * quitPrinter keeps the report writer open for the real job.
	 */
	private boolean patternBuilding = false;
	/**
	 * 拡張BIN指定等、デバイス依存コマンドへのRD対応
	 */
	public boolean fromRD;
	/**
	 * Bit mask from the Rd.Compatible property, tested with isRdCompatible.
	 */
	private int rdCompatible;
	private boolean doFFEject;		// メインループから設定
	private boolean doRDBanner;		// メインループから設定
	/**
	 * 読み込んだフォームのIDと名前を比較するか
	 */
	private boolean fFormIDRead;
	/**
	 * lite mode
	 */
	private int liteModeProps = MODE_DEFAULT;
	/**
	 * liteModeAPI is the LITE command value and -1 until one arrives. liteMode is -1 until EOFD
	 * first resolves it, then 0 for normal output or 1 for pattern-based output. liteDriver is the
	 * lite print operator, created on first use by batchOutputForLite.
	 */
	private int liteModeAPI = -1;
	private int liteMode = -1;
	private VfrPrintOperator liteDriver;
	/**
	 * for 3P印刷
	 */
	private int patternFileMode = PATTERN_FILE_TEMPORARY;		// パターンファイル利用モード
	private String patternFileDir = null;			// 作業ディレクトリ（nullの場合システム標準の設定）
	private String patternFileName = null;			// 固定ファイル名（nullの場合システム標準の設定）
	private Hashtable patternFiles = null;			// モード毎のファイル管理
    private Hashtable attrFileNamesForRd = null; // RD times pmodeで有効なAttribute名
	private DetailPageMap detailOfPageMap = null;	// 明細ページ数マップ

    /**
     * Attribute manager for XML forms when dynamic attributes are on; MODE creates or rebinds it,
     * and pageOut processes it around the end of each page.
     */
    private XmlAttributeManager attrManager = null;

    /**
     * Chart attribute-formula manager created by MODE for XML forms; its presence sets
     * usingChartAttrFormula, which counts as an attribute formula in the coexistence checks.
     */
    private AttrFormulaManager4Chart attrFormulaManager4Chart = null;

	/**
	 * attrApplied makes applyGlobalVariables run once per form read; fOpenDocForm marks that the
	 * current form is an ODF archive, which EOFD sends through batchOutputForODF.
	 */
	private boolean usingChartAttrFormula, attrApplied, fOpenDocForm ;
	/**
	 * Page counter passed to setupPrintPage: reset to 1 on the first page of a document and
	 * incremented for each later page.
	 */
	private int jobPage;
	/**
	 * ODF form access built by READ for an ODF form; quitPrinter deletes its image files.
	 */
	public ODFFormAccess fa2;

	// ODT&ODF(forme tool & main)用
	private VfrPrintOperator originalPrintDriver;

	public boolean fUseOpenDocForm;
	private boolean fFormFramework;
	private FormInfo curForm4FF = null;			// 帳票プール処理対応
	private Map<String, FormInfo> ffPrevForms = null;		// 帳票プール処理対応
	/**
	 * Counters for the form pool in controlCurForm4FF: the put counter advances on every
	 * form-framework READ, the get counter only on READs while pages are really printed.
	 */
	private int ffPrevPutCnt = 1;
	private int ffPrevGetCnt = 1;

	/**
	 * Set when the null-output command turns to 1 while a form-framework form is in use; later
	 * printing READs then take pooled forms in get order.
	 */
	private boolean isTotalPageMode4FF =false;
	/**
	 * One entry per READ recording whether the form came from memory, used to detect mixing of
	 * memory and file forms.
	 */
	private List<Boolean> savedForFFs = new ArrayList<Boolean>();
	/**
	 * Iterator over the order given by setItemOrder, handed to the next form-framework
	 * XmlFormInfo.
	 */
	private Iterator<String> itemOrderForFF;
	private String strFontLocale;
	/**
	 * PROP command handlers by property key; only Image.Alignment is registered.
	 */
	private HashMap<String, PropertyHandler> changeableProps;

	/**
	 * When false, checkCoExistAttrFormulaAndOldAttrChange accepts every combination.
	 */
	private boolean useCoExistAttrCheck = true;
	/**
	 * Set by pageOut when a newly read form reaches the driver; batchOutput then clears it and
	 * asks the driver to update its duplex status.
	 */
	private boolean formChange;

	/**
	 * From Debug.DynamicActivate; when false the DBLG command is ignored.
	 */
	private boolean fDynamicDebugActivate;
	/**
	 * Source of the form bytes for an FFWork form on an RDSPOOL driver; READ resets it, reads it
	 * whole and closes it.
	 */
	public InputStream ffWorkInputStream;
	protected HashMap<String, String> fBmpTempFileMap;		// ファイルメモリ対応

	/**
	 * Set once the configured form-break or null-output command name has been put into the shared
	 * commands table; registration happens at most once per loaded class, so a later instance
	 * configured with another name does not add it.
	 */
	private static volatile boolean fRegisteredBrk = false;
	private static volatile boolean fRegisteredNull = false;

	private boolean fUseWorkDirSoftFont;	// SoftFont.UseWorkDir対応
	private String[] fLayerActivation;	// Attribute.LayerActivation対応
	private boolean fSuppressChartBlankLegend;
	/**
	 * Format parameters from the main properties, reactivated by every READ before the new form
	 * may activate its own.
	 */
	private FormatParameters envFormatParam;
	/**
	 * Sum of printer copy counts over the pages sent, reported as $OUTPUT_PAGEVIEW_COUNT$.
	 */
	private int fPhysicalPage;
	private int fPrinterCopyCount;
	/**
	 * From Peripheral.EnableCancel; while 0, negative tray, bin, staple, sort, punch and paper
	 * type values are ignored.
	 */
	private int fEnablePeripheralCancel;	
	/**
	 * Metadata manager, created during driver setup when the driver accepts metadata, or on demand
	 * by setMetaData.
	 */
	private MetaDataManager meta;
	/**
	 * Routing state for data lines: 0 after FDID sends the next line to the field, 2 after SCFD
	 * sends it only to metadata. comoutData then turns 2 into 1 and anything else into 3, so
	 * further lines without a new field command go only to metadata.
	 */
	private int toMeta;
	/**
	 * Set when pageOut first enables metadata in the driver.
	 */
	private boolean metaStarted;

	private boolean fAnk3Kanji2Compatible0;							// 互換モードオプション対応
	/**
	 * Hash of FFWork form bytes to the generated file name, so equal content reuses one name.
	 */
	private HashMap<String, String> map_forms;
	/**
	 * Next number for a generated FFWork name, starting at 1.
	 */
	private int fFFCount;
	public byte[] formData_FF;
	/**
	 * From the driver: whether plain data lines are forwarded to it as comouts.
	 */
	private boolean needsComoutData;

	// FF対応の帳票処理カウンタ
	public int baseRecordNumber;
	/**
	 * From Duplex.Disable: forces duplex mode 0 on every read form and banner, and makes DUPL do
	 * nothing.
	 */
	protected boolean fDisableDuplex;

	/**
	 * Bar element widths registered by BCEL per field name and by BCOP per barcode kind, kept so
	 * that each later READ applies them to the new form.
	 */
	private HashMap<String, int[]> barElmByName;
	private HashMap<Integer, BarElmOption> barElmByKind;
	/**
	 * Shared error option assigned to a field whose BCEL values do not fit its barcode kind.
	 */
	private static final BarElmOption barElmError = new VfrException(-79);

	private boolean fUnderlineByAttribute = false;	//	アンダーライン対応

	/**
	 * fcresult is the last FormCopyExecute result; when true, batchOutput resets form-copy
	 * graphics after the page. complete is false while batchOutput1 runs, so nested batchOutput
	 * calls go straight to output and XATN does not start another preparation.
	 */
	boolean fcresult = false;
	boolean complete = true;

	/**
	 * Codes for the two configurable commands; they lie past the end of comoutCommands so they
	 * cannot collide with the fixed names.
	 */
	private static final int COMOUT_IDX_TOTAL_PAGE = 200;
	private static final int COMOUT_IDX_FORM_BREAK2 = 201;
	/**
	 * The position in this array is the command code used by the switch in comout: READ is 0, EOFD
	 * is 8, ENDDOC is 36 and LCAL is 103. Inserting a name anywhere but the end renumbers every
	 * later case.
	 */
	private static final String[] comoutCommands = { "READ", "MODE", "TEST", "ADJT", "SLSP", "PAPR", "MINI", "FDID",
			"EOFD", "RPID", "COPY", "ADJM", "JUMP", "POVF", "EJCT", "ATTR", "ATTN", "ABORT", "ADJ2", "ADM2", "TRAY",
			"DUPL", "OBIN", "STAP", "SORT", "PNCH", "SEQC", "SUBF", "RECS", "SUBX", "RECX", "CHKS", "SPMD", "SPLM",
			"SPF2", "SDN2", "ENDDOC", "FOUT", "STKM", "STKP", "STKD", "FAXP", "EXCL", "SSHT", "SDAT", "CGRP", "SFN2",
			"ADJ3", "ADM3", "SVAL", "SRNG", "PATH", "FENC", "LITE", "GMNG", "ADFF", "JBID", "SPJL", "CMPN", "USRN",
			"EOCP", "XATN", "XGLV", "CTDT", "XRNO", "TES2", "FBRO", "HYPL", "LWSP", "SECP", "XATF", "FMID", "REDU",
			"PTYP", "EORD", "EOSF", "EOFM", "EOPG", "EOFC", "ATST", "ATSN", "ATSF", "ATSB", "ATFN", "ATBN", "CTRD",
			"DTNO", "EORM", "PROP", "EOFR", "ATFR", "DBLG", "IMRS", "IVTB", "IVCD", "LYEN", "LYDI", "SCFD", "DATA",
			"BCRT", "MGRT", "BCOP", "BCEL", "LCAL" };
	/**
	 * Upper-case name to Integer code, built from comoutCommands; the constructor adds the
	 * configurable names under a lock, while comout reads the map without one.
	 */
	private static final HashMap commands = createComoutCommands();
	
	// プロパティの変換子
	private interface PropertyHandler {
		/**
		 * Gate for the PROP command: when it returns false, or no handler exists for the key, the
		 * value is dropped with a debug message.
		 */
		boolean isAcceptable();
		void applyValue(String value);
	}

	/**
	 * Field selected by FDID, SCFD or setFieldData and the repeat index set by RPID, both cleared
	 * by initFieldVariable. The index is 1-based and -1 means none; dataBuffering writes repeat
	 * buffer curRpIdx - 1.
	 */
	private FieldData curField = null;
	private int curRpIdx = -1;
	// エラーログ出力制御変数
	private boolean existsData = false;
	private boolean existsAttr;
	private boolean existsField = false;
	/**
	 * Form that was current before the last READ; MODE 7 takes its copy count and added forms,
	 * then MODE clears it.
	 */
	private FormInfoWrapper prevForm = null;

	/**
	 * Form whose paper pageOut ejects before the first page of a newly read form, set by READ and
	 * bannerOut when ejectPaperMode is nonzero. The second field keeps the last form that was
	 * really printed, used instead when the previous form ran under null output.
	 */
	private FormInfoWrapper prevFormForRejectPaper = null;
	private FormInfoWrapper prevPrevFormForRejectPaper;
	/**
	 * Set by FOUT and for ODF forms: EOFD and a form feed output a page even without field data.
	 */
	private boolean forceOutput = false;

	/**
	 * Device settings given by command, applied again to each newly read form by
	 * setupPrinterDevice.
	 */
	private DeviceInfo device = new DeviceInfo();
	/**
	 * Form name and id from the last handled FMID, used to detect a re-read of the same form.
	 */
	private String prevFormName = "";
	private int prevFormID = 0;
	private int ejectPaperMode;	// 非連続用紙で最終葉をEjectするか
	/**
	 * Makes comout print the environment to the debug log only on its first call.
	 */
	private boolean reportedEnv;

	/**
	 * Each set flag records that the matching command arrived; the values start at -1, and
	 * setupPrinterDevice copies only the flagged ones to a form.
	 */
	private class DeviceInfo {
		public boolean setTray = false;
		public boolean setDuplex = false;
		public boolean setOutputBin = false;
		public boolean setStaple = false;
		public boolean setSort = false;
		public boolean setPunch = false;
		public boolean setReduceSize = false;
		public boolean setPaperType;
		public int tray = -1;
		public int duplexMode = -1;
		public int duplexMargin = 0;
		public int outputBin = -1;
		public int staple = -1;
		public int sort = -1;
		public int punch = -1;
		public int reduceSize = -1;
		public int paperType = -1;

		public DeviceInfo() {
		}
	}

	/**
	 * Attribute-formula manager, created lazily by getAttrFormulaManager and kept across forms.
	 */
	private AttrFormulaManager attrFormulaMgr;

	/**
	 * Uses the locale string of global as the printer language and passes lang through as the
	 * printer name.
	 */
	public VfrPrinter(String lang, GlobalVariable global,
			boolean allowInvalidLocale, VR32MAIN vr32main) throws Exception {
		this(global.locale.toString(), lang, null, global, allowInvalidLocale, vr32main);
	}

	/**
	 * Delegates with no preloaded printer properties, so setupPrintDriver looks them up from the
	 * printer name.
	 */
	public VfrPrinter(String language, String printer, GlobalVariable global,
			boolean allowInvalidLocale, VR32MAIN vr32main) throws Exception {
		this(language, printer, null, global, allowInvalidLocale, vr32main);
	}

	// common setting
	public VfrPrinter(String language, String printer, FileProperties printference,
			GlobalVariable global, boolean allowInvalidLocale, VR32MAIN vr32main) throws Exception {

		// Settings are read before the driver is set up. A driver setup failure sets status -32,
		// logs it and rethrows, so no instance is returned.
		this.global = global;
		this.vr32main = vr32main;
		saveSpool = global.props.getProperty("Debug", "SaveSpoolData", false);
		fConfirmSetSubForm = global.props.getProperty("ReportWriter.ConfirmSetSubForm", false);

		fFormIDRead = global.props.getProperty("Rd.ReadFormId", false);
		global.grayScaleMultiplyer = global.props.getProperty("NewForm", "GrayScaleMultiplyer", 1);
		// The form-break command name may be a plain name, /{NAME}/, or a pattern containing {0};
		// the last is formatted with no arguments, which leaves {0} in place, and its first token
		// is taken, so /{NAME {0}}/ yields NAME.
		String fFormBreakCommand = global.props.getProperty("ReportWriter.FormBreakCommand2", "");
		fUseOpenDocForm = global.props.getProperty("Forme.UseOpenDocForm", false);
		if (fFormBreakCommand.length() > 0) {
			String cname = 
				fFormBreakCommand.indexOf("{0}") < 0 ? fFormBreakCommand.substring(fFormBreakCommand.startsWith("/{") ? 2 : 0, fFormBreakCommand.endsWith("}/") ? fFormBreakCommand.length() - 2 : fFormBreakCommand.length()) : 
					parseComout2(MessageFormat.format(fFormBreakCommand, new Object[] {}))[0];

			// The second check under the lock keeps two constructors running at once from both
			// registering a name.
			if (cname.length() > 0) {
				if(!fRegisteredBrk) {
					synchronized (commands) {
						if(!fRegisteredBrk) {
							commands.put(cname, new Integer(COMOUT_IDX_FORM_BREAK2));
							fRegisteredBrk = true;
						}
					}
				}
			}
		}
		
		// The null-output command name is parsed from its pattern the same way and kept in
		// fTotalPageCommand, which getNullOutput returns.
		fTotalPageCommand = global.props.getProperty("ReportWriter.NullOutputCommand", "");// null output command name
		if (fTotalPageCommand.length() > 0) {
			fTotalPageCommand = MessageFormat.format(fTotalPageCommand, new Object[] {});
			fTotalPageCommand = parseComout2(fTotalPageCommand)[0];
			
			if (fTotalPageCommand.length() > 0) {
				if(!fRegisteredNull) {
					synchronized (commands) {
						if(!fRegisteredNull) {
							commands.put(fTotalPageCommand, new Integer(COMOUT_IDX_TOTAL_PAGE));
							fRegisteredNull = true;
						}
					}
				}
			}
		}

		addFormTakeOver = global.props.getProperty("AddForm", "TakeOverIfLinkForm", true);

		// Printer.LocaleCheck switches the locale check off both during driver setup and at EOFD.
		localeCheck = global.props.getProperty("Printer", "LocaleCheck", true);

		// A job replayed from an RD spool is recognised by the type of vr32main; many branches
		// below act differently for it.
		fromRD = vr32main instanceof RdSpoolPlayer;
		rdCompatible = global.props.getProperty("Rd", "Compatible", 0);
		// Detail-to-page tracking exists only when ReportWriter.DetailCountMode is nonzero;
		// otherwise DTNO is ignored and the detail keys of getAttribute report -1.
		if (global.props.getProperty("ReportWriter", "DetailCountMode", 0) != 0) {
			detailOfPageMap = new DetailPageMap();
		}
		rw = new ReportWriter2(global, this);
		strFontLocale = global.props.getProperty("Font", "SearchLocale", "en");
		fDynamicDebugActivate = global.props.getProperty("Debug", "DynamicActivate", true);
		fUseWorkDirSoftFont = global.props.getProperty("SoftFont.UseWorkDir", false);
		
		fSuppressChartBlankLegend = global.props.getProperty("Chart.SuppressBlankLegend", false);

		fAnk3Kanji2Compatible0 = global.props.getProperty("Ank3Kanji2", "BasicCompatible", false);

		fEnablePeripheralCancel = global.props.getProperty("Peripheral.EnableCancel", 0);

		fPrinted = false;
		try {
			setupPrintDriver(language, printer, printference,null, allowInvalidLocale);
		} catch (Exception e) {
			setGlobalReturnCode(-32, true);
			warningPrint(e);
            throw e;
		}
		// NonVisibleCompatibleをRDのオプション化
		getPrintDriver().fVisibleCompatible = global.props.getProperty("Attribute.VisibleCompatible", 0) != 0;
		// A consistency failure is recorded as -9 without overwriting an earlier code.
		if(!ProductInfo.checkConsistency(1)) setGlobalReturnCode(-9, false);

		// Skipped inside when setup left a negative status.
		initAttrFormulaMgr0();

		changeableProps = new HashMap<String, PropertyHandler>();
		changeableProps.put("Image.Alignment", new ImageAlignmentHandler());

		this.envFormatParam = FormatParameters.collectFormatParameters(this.global.props);

		this.map_forms = new HashMap<String, String>();
		this.fFFCount = 1;
		this.formData_FF = null;
	}

	private void setupPrintDriver(String language, String printerName, FileProperties printProps,
			VfrSpooler vspooler, boolean allowInvalidLocale) throws Exception {

		// Clears the status first, so an earlier error code is lost; the ENDDOC command saves the
		// status before calling resetDriver and sets it again afterwards.
		setGlobalReturnCode(0, true);
		this.localeInvalid = false;

		/*
		 * プリンタ名からプロパティファイル名を取得する
		 */
		if (printProps == null) {
			// An empty printer name falls back to the defaultprinter entry of the printer list;
			// having neither is an error.
			if (printerName.length() == 0) {
				String pn = global.printers.getProperty("defaultprinter", "");
				if (pn.length() == 0) {
					throw new Exception("default printer not defined");
				}
				printerName = pn;
			}
			// A name enclosed in percent signs names a properties file directly: %NAME% loads
			// vfreport.NAME.properties, found under the home directory for the current locale.
			if (printerName.length() > 1 && printerName.charAt(0) == '%' && printerName.charAt(printerName.length() - 1) == '%') {
				String baseName = printerName.substring(1, printerName.length() - 1);
				String fileName = "vfreport." + baseName + ".properties";
				printProps = getFileProperties(new FileLocator(fileName, global.home.getPath(), null, null, global.locale), Def.CHAR_ENCODING);
				if (isDebugMode(2)) {
					debugPrint(0, 2, new Object[] { printProps.toString() });
				}
				if (localeCheck) {
					if (!checkLocale(global.props, printProps)) {
						if(!allowInvalidLocale) {
							throw new Exception("invalid locale: main=[" + global.props + "] printer=[" + printProps + "]");
						} else {
							localeInvalid = true;
						}
					}
					// With the check done here, EOFD does not repeat it.
					localeCheck2 = false;	// ロケールチェックは片方で実行されていれば十分
				}
			} else {
				// Otherwise the printer list maps the name to a file path relative to the home
				// directory. The file is loaded once as ISO-8859-1 just to read its encoding key,
				// then loaded again in that encoding, falling back to the main encoding property.
				String printerInfo = global.printers.getProperty(printerName, "");
				if (printerInfo.length() == 0) {
					throw new Exception("printer not found: " + printerName);
				}

				File propFile = new File(global.home, printerInfo);
				String path = propFile.getAbsolutePath();
				String encoding = FileProperties.getInstance(path, "8859_1").getProperty("encoding", "");
				if (encoding.length() == 0) {
					encoding = global.props.getProperty("encoding", Def.CHAR_ENCODING);
				}
				printProps = FileProperties.getInstance(path, encoding);
				if (isDebugMode(2)) {
					debugPrint(0, 2, new Object[] { printProps.toString() });
				}

				// Source names the common printer settings file. When its name ends in a locale
				// suffix it must exist exactly as given; otherwise it is searched for with the
				// locale of the printer file's own suffix, and not finding it is fatal.
				String defaultProps = printProps.getProperty("Source", "");
				File defaultFile = new File(global.home, defaultProps);
				String defPath =  defaultFile.getAbsolutePath();
				Locale defLocale = getPropertiesLocale(defPath);
				if (defLocale == null) {
					Locale commonLocale = getPropertiesLocale(path); // プリンタ共通設定=[*]
					try {
						FileLocator.findResource(defaultProps, global.home.getPath(), null, null, commonLocale);
					} catch (FileNotFoundException e) {
						throw new Exception("default properties not found");
					}
				} else {
					if (!defaultFile.exists() || !defaultFile.isFile()) {
						throw new Exception("default properties not found");
					}
				}
				if (localeCheck) {
					if (!checkLocale(global.props, printProps)) {
						if(!allowInvalidLocale) {
							throw new Exception("invalid locale: main=[" + global.props + "] printer=[" + printProps + "]");
						} else {
							localeInvalid = true;
						}
					}
					localeCheck2 = false;	// ロケールチェックは片方で実行されていれば十分
				}
				// Debug level 3 dumps the printer properties beside the common settings; a read
				// error there only logs and dumps empty settings.
				if (isDebugMode(3)) {
					FileProperties defProps;
					try {
						/*
						 *  プリンタ共通設定ファイル情報の取り出し
						 */
						FileLocator fl;
						if (defLocale == null) {
							Locale ll = getPropertiesLocale(path); // プリンタ共通設定=[*]
							fl = new FileLocator(defaultProps, global.home.getPath(), null, null, ll);
						} else {
							fl = new FileLocator(defPath);
						}
						defProps = getFileProperties(fl, global.props.getProperty("encoding", Def.CHAR_ENCODING));
					} catch (IOException ex) {
						defProps = new FileProperties();
						debugPrint(3, 3, new Object[] { defaultProps });
						debugPrint(ex, 3);
					}
					debugPrint(3, 3, null);
					debugPrint(printProps, defProps, 3);
				}
			}
			// Debug level 11 sends the printer properties file itself to the debug output.
			if (isDebugMode(11)) {
				global.debug.sendFile(printProps.toString(), false, 0);
			}
		}

		this.printerLanguage = language;
		this.printerName = printerName;
		this.printerProperties = printProps;
		
		global.clusteredStringBuilder.setProperty(global.home, printProps);
		
		// Metadata is created again below only if the new driver accepts it.
		this.meta = null;

		/*
		 *  印刷コマンドを生成するクラスを設定する
		 */
		String pdlName = printerProperties.getProperty("PDLalias", "");
		// PDLalias overrides PDL. The driver class is looked up by simple name in this package
		// through its public no-argument constructor: PDL=PDF loads jp.co.cybelio.vfreport.PDF.
		if (pdlName.length() == 0) {
			pdlName = printerProperties.getProperty("PDL", "");
		}
		// The class is loaded by simple name from this package; loading errors are printed to
		// standard output and this step sets no status code.
		String driverClassName = "jp.co.cybelio.vfreport." + pdlName;
		try {
			VfrPrintDriver vdriver = (VfrPrintDriver)Class.forName(driverClassName).newInstance();
			this.driver = vdriver;
			this.needsComoutData = vdriver.needsDataComout();
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		/*
		 * 出力デバイスからデータの受信を担うクラスを設定する。
		 */
		VfrSpooler vfSpooler = vspooler;
		// resetDriver passes the existing spooler and getPatternFile passes null; only null
		// creates a new spooler for this printer.
		if (vfSpooler == null) {
			vfSpooler = new VfrSpooler(printerName, printerProperties);
		}

		vfSpooler.setDocName(global.props.getProperty("Default", "DocumentName", "Super Visual Formade Print"), false);

		if (printerLanguage != null) {
			// 言語指定にコロンが2つ以上あればPAプリンタとして扱う
			int pdlCount = 0, idx = 0;
			while ((idx = printerLanguage.indexOf(':', idx)) >= 0) {
				idx++;
				pdlCount++;
			}
			// Two or more colons in the language mark a PA printer: a:b:c has two, so the spooler
			// is given the language and its output is fixed to method 4.
			if (pdlCount >= 2) {
				vfSpooler.setPAPrinter(printerLanguage);
				vfSpooler.fixOutput(4);
			}
		}

		vfSpooler.setOverwriteFile(printerProperties.getProperty("Spool.OverwriteFile", true));

		// Spool.CompressMode defaults to 1.
		int cm = global.props.getProperty("Spool.CompressMode", 1);
		vfSpooler.setCompressMode(cm);

		this.spooler = vfSpooler;
		
		// 0 keeps the paper of the previous form; any other value makes READ and bannerOut
		// remember the form whose paper pageOut ejects before the next form, and 2 also enables
		// FMID handling.
		ejectPaperMode = printerProperties.getProperty("EjectPaperMode", 0);
		driver.setBarcodeRect(global.props.getProperty("Barcode", "ByRect", false));

		fDisableDuplex = printerProperties.getProperty("Duplex.Disable", false);

		// Driver initialization errors set -3 and are logged, but setup continues so the printer
		// object still exists.
		try {
			driver.initialize(this, spooler, printerProperties, allowInvalidLocale, global.debug);
			driver.setUseDynamicAttribute(useDynamicAttribute());
			driver.setFontLocale(strFontLocale);
			if (driver.acceptMetaData()) this.meta = new MetaDataManager(global.props, global.clusteredStringBuilder);
		} catch (Exception ex) {
			setGlobalReturnCode(-3, true);
			warningPrint(ex);
		}
		// The four layer lists are only stored here; setupLayerActivation applies them to each
		// newly read form.
		reserveLayerActivation(printerProperties);
		this.driverInitialized = true;

		setupBanner();
		setupLiteMode();
		// A fresh driver starts with no pages counted and null output off.
		atLeast1Page = false;
		nNullOutput = 0;
		lastNullOutput = 0;

		this.fUnderlineByAttribute = printerProperties.getProperty("UnderlineByAttribute", false);
	}


	/**
	 * Handler for the Image.Alignment PROP key: it accepts a value only before the first EOFD and
	 * only while no alignment is set, so the first accepted value stays, and writes it into the
	 * global settings.
	 */
	private class ImageAlignmentHandler implements VfrPrinter.PropertyHandler {
		public boolean isAcceptable() {
			return !VfrPrinter.this.atLeast1Page && VfrPrinter.this.global.fImageAlignment == null;
		}

		public void applyValue(String value) {
			VfrPrinter.this.global.fImageAlignment = value;
		}
	}

    public boolean isOnInvalidLocale() {
        return localeInvalid;
    }
    /**
     * Keeps the four Layer lists from the printer properties: default and user enable lists, then
     * default and user disable lists.
     */
    private void reserveLayerActivation(FileProperties props) {
        fLayerActivation = new String[4];
        fLayerActivation[0] = props.getProperty("Layer.Enable.Default", "");
        fLayerActivation[1] = props.getProperty("Layer.Enable.User", "");
        fLayerActivation[2] = props.getProperty("Layer.Disable.Default", "");
        fLayerActivation[3] = props.getProperty("Layer.Disable.User", "");
    }
    /**
     * Enable lists are applied before disable lists, each layer number passed to the driver with
     * on or off.
     */
    private void setupLayerActivation() {
        setupLayerActivation(fLayerActivation[0], "on");
        setupLayerActivation(fLayerActivation[1], "on");
        setupLayerActivation(fLayerActivation[2], "off");
        setupLayerActivation(fLayerActivation[3], "off");
    }
    /**
     * Entries are comma separated; anything that is not an integer is skipped, including the
     * single empty entry that splitting an empty list gives.
     */
    private void setupLayerActivation(String list, String action) {
        String[] nums = list.split(",");
        for(int i=0; i<nums.length; i++) {
            try {
                driver.prohibitLayer(Integer.parseInt(nums[i]), action);
            } catch(NumberFormatException e) {
                // NOP
            }
        }
    }

    /**
     * For example an Rd.Compatible value of 3 has bit 1 set, so isRdCompatible(1) is true.
     */
    private boolean isRdCompatible(int flag) {
        return (rdCompatible & flag) != 0;
    }

    public boolean useDynamicAttribute() {
        return vr32main.useDynamicAttribute();
    }

    /**
     * True when the current form was read as an XML form; attribute formulas run only then.
     */
    public boolean useXmlForm() {
        return form0 instanceof ExtendedFormInfo;
    }

    /**
     * Builds a locale from the suffix after the last '.' of a properties file name.
     *
     * @param fileName <BR>
     * @return null when there is no such suffix or it is "properties"
     */
    private static Locale getPropertiesLocale(String fileName) {
        Locale propsLocale = null;
        int index = fileName.lastIndexOf('.');
        String ext;
        if (index >= 0)
            ext = fileName.substring(index + 1);
        else
            ext = null;
        // A name ending in .properties has no locale. Otherwise the suffix is split on underscores
        // and hyphens into language, country and variant, padded with empty strings: a name ending
        // in .ja_JP gives language ja and country JP.
        if (ext != null && !ext.equals("properties")) {
            ArrayList<String> lang = new ArrayList<String>();
            for (StringTokenizer st = new StringTokenizer(ext, "_-"); st.hasMoreTokens(); )
                lang.add(st.nextToken());
            while (lang.size() < 3)
                lang.add("");
            propsLocale = new Locale(lang.get(0).toString(), lang.get(1).toString(), lang.get(2).toString());
        }
        return propsLocale;
    }

    /**
     * Locales come from the suffixes of the two file names. If both have a country the full locale
     * strings must match; otherwise languages are compared only when both exist, so a file without
     * locale matches anything. ja_JP against ja passes on language, while ja_JP against en_US
     * fails.
     */
    private boolean checkLocale(FileProperties propsA, FileProperties propsB) {
        boolean result = true;
        Locale localeA = getPropertiesLocale(propsA.toString());
        Locale localeB = getPropertiesLocale(propsB.toString());
        String countryA = localeA != null ? localeA.getCountry() : "";
        String countryB = localeB != null ? localeB.getCountry() : "";
        if (countryA.length() > 0 && countryB.length() > 0) {
            if (!localeA.toString().equals(localeB.toString()))
                result = false;
        } else {
            String langA = localeA != null ? localeA.getLanguage() : "";
            String langB = localeB != null ? localeB.getLanguage() : "";
            if (langA.length() > 0 && langB.length() > 0 &&
                !langA.equals(langB))
                result = false;
        }
        return result;
    }

    /**
     * Two passes: the file is first read as ISO-8859-1 only to get its encoding key, then read
     * again in that encoding, with defaultEncoding used when the key is absent.
     */
    private static FileProperties getFileProperties(FileLocator fLocate, String defaultEncoding) throws IOException {
        FileProperties defaultProps = FileProperties.getInstance(fLocate, "8859_1");
        defaultEncoding = defaultProps.getProperty("encoding", defaultEncoding);
        return FileProperties.getInstance(fLocate, defaultEncoding);
    }

    /**
     * Index 0 holds the start banner, 1 the end banner and 2 the key-break banner. A key-break
     * banner in use takes the condition value, default 1, so 2 selects per-field control in
     * isBannerOut.
     */
    public void setupBanner() {
        boolean result = printerProperties.getProperty("Banner.Start.Use", false);
        bannerUse[0] = result ? 1 : 0;

        bannerForm[0] = printerProperties.getProperty("Banner.Start.Form", "");

        result = printerProperties.getProperty("Banner.End.Use", false);
        bannerUse[1] = result ? 1 : 0;

        bannerForm[1] = printerProperties.getProperty("Banner.End.Form", "");

        result = printerProperties.getProperty("Banner.KeyBreak.Use", false);
        bannerUse[2] = result ? 1 : 0;
        if (result)
            bannerUse[2] = printerProperties.getProperty("Banner.KeyBreak.Condition", 1);

        bannerForm[2] = printerProperties.getProperty("Banner.KeyBreak.Form", "");

        bannerTimestampFormat = printerProperties.getProperty("Banner.TimestampFormat", "yyyy/MM/dd HH:mm:ss");
        bannerKeyBreakMode = printerProperties.getProperty("Banner.KeyBreak.Mode", 0);
        bannerOutPerCopy = printerProperties.getProperty("Banner.OutputPerCopy", false);
    }

    /**
     * An empty pattern directory makes getPatternFile put pattern files beside the form file.
     */
    private void setupLiteMode() {
        liteModeProps = printerProperties.getProperty("FastMode.Mode", 0);
        patternFileMode = printerProperties.getProperty("FastMode.PatternFileMode", 0);
        patternFileDir = printerProperties.getProperty("FastMode.PatternFileDir", "");
    }

    public boolean isDriverInitialized() {
        return driverInitialized;
    }

    /**
     * Closes the report writer, driver and spooler without ending the document; quitPrinter is the
     * path that ends it first. The driver and spooler fields are null afterwards.
     */
    public void close() {
        if (rw != null) {
            rw.close();
            rw = null;
        }
        driver.close();
        driver = null;
        spooler.close();
        spooler = null;
        atLeast1Page = false;
    }

    public void setDocumentInfo(FileProperties props) {
        documentInfo = props;
    }

    public FormInfo getFormInfo() {
        return form0;
    }

    public FormInfoWrapper getFormInfoWrapper() {
        return form;
    }

    public VfrPrintDriver getPrintDriver() {
        return driver.getPrintDriver();
    }

    public File getHomeDirectory() {
        return global.home;
    }

    public Debug getDebug() {
        return global.debug;
    }

    public FileProperties getMainProperties() {
        return global.props;
    }

    public Locale getLocale() {
        return global.locale;
    }

    public String getEncoding() {
        return global.encoding;
    }

    public MonoByteCharacter getSingleByteCharacter() {
        return global.singleByteCharacter;
    }

    public MultiByteCharacter getDoubleByteCharacter() {
        return global.doubleByteCharacter;
    }

    public UnicodeCharacter getUnicodeCharacter() {
        return global.unicodeCharacter;
    }

    /**
     * SearchPath.getSearchPath
     */
    public String getSearchPath(String key) {
        return global.path.getSearchPath(key);
    }

    private void setJobID(String id) {
        jobID = id;
    }

    public String getJobID() {
        return jobID;
    }

    private void setUserName(String name) {
        userName = name;
    }

    /**
     * An empty or unset name falls back to the user.name system property.
     */
    public String getUserName() {
        String name = userName;
        if (name == null || name.length() <= 0)
            name = System.getProperty("user.name");
        return name;
    }

    private void setComputerName(String name) {
        computerName = name;
    }

    /**
     * Falls back to the local host name, or to an empty string when it cannot be resolved.
     */
    public String getComputerName() {
        String name = computerName;
        if (name == null || name.length() <= 0) {
            try {
                name = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                name = "";
            }
        }
        return name;
    }

    /**
     * Duplicates are dropped and the order of first arrival kept.
     */
    public void setPJLCommand(String str) {
        if (PJLCommands == null)
            PJLCommands = new ArrayList<String>();

        if (!PJLCommands.contains(str))
            PJLCommands.add(str);
    }

    /**
     * Returns an empty array, not null, when no PJL command was given.
     */
    public String[] getPJLCommands() {
        String[] pjl = null;
        if (PJLCommands != null) {
            pjl = new String[PJLCommands.size()];
            PJLCommands.toArray(pjl);
        }
        if (pjl == null)
            pjl = new String[0];
        return pjl;
    }

    /**
     * Only "JobOwner" and "JobName" keys are accepted.
     *
     * @param params key=value entries <BR>
     * @return 0, or -40 on an unknown key
     */
    public int setSecurityPrintParameter(String[] params) {
        int status = 0;
        // Each call replaces the whole list. Keys are compared without case, and an unknown key
        // stops parsing with -40 and clears the list, so earlier valid entries of the same call
        // are lost: JobOwner=a followed by Foo=b gives -40 and no parameters.
        securityPrintParams = new ArrayList<String>();
        for (int i = 0; i < params.length; i++) {
            String s = params[i];
            int eq = s.indexOf('=');
            String key, value;
            if (eq >= 0) {
                key = s.substring(0, eq);
                value = s.substring(eq + 1);
            } else {
                key = s;
                value = "";
            }
            if (key.equalsIgnoreCase("JobOwner"))
                securityPrintParams.add(s);
            else if (key.equalsIgnoreCase("JobName"))
                securityPrintParams.add(s);
            else {
                status = -40;
                securityPrintParams = null;
                break;
            }
        }

        return status;
    }

    /**
     * Null until a SECP call has succeeded. Each stored entry is split at its first equals sign,
     * and JobOwner and JobName default to the user name and the spooler's document name when they
     * were not given.
     */
    public Hashtable getSecurityPrintParameter() {
        Hashtable params = null;
        if (securityPrintParams != null) {
            params = new Hashtable<String, String>();
            for (int i = 0, size = securityPrintParams.size(); i < size; i++) {
                String s = (String)securityPrintParams.get(i);
                int eq = s.indexOf('=');
                String key, value;
                if (eq >= 0) {
                    key = s.substring(0, eq);
                    value = s.substring(eq + 1);
                } else {
                    key = s;
                    value = "";
                }
                params.put(key, value);
            }

            if (params.get("JobOwner") == null)
                params.put("JobOwner", getUserName());
            if (params.get("JobName") == null)
                params.put("JobName", spooler.getDocName());
        }

        return params;
    }

    public boolean isNullOutput() {
        return nNullOutput != 0;
    }

    /**
     * Metadata is written only while a manager exists and is active for the current form.
     */
    private final boolean isToWriteMeta() {
        return meta != null && meta.isActive();
    }

    /**
     * No work happens here; setup is done by the constructor.
     */
    public int initPrinter() {
        return 0;
    }

    /**
     * Ends the job in order: a pending form copy is forced out and an open document ended, the
     * spool file goes to the driver's fax step, then the driver is quit and closed and metadata
     * closed. The report writer is kept while a pattern file is built. In lite mode without driver
     * or pattern file the status becomes -36, and temporary pattern files are deleted. Returns the
     * global status.
     */
    public int quitPrinter() {
        try
        {
            ejectFormCopy();

            if (documentStarted)
            {
                endDocument();
            }
        }
        catch (VfrFontException e)
        {
            reportFontException(e);
        }

        // The fax step's return code does not overwrite an earlier error.
        if (driver != null) {
            if (spooler != null) {
                File spoolFile = spooler.getSpoolFile();
                if(spoolFile != null) {
                    String spoolFilePath = spoolFile.getAbsolutePath();
                    setGlobalReturnCode(driver.sendFaxPress(spoolFilePath), false);
                }
            }
            driver.quitPrinter();
            driver.close();
            driverInitialized = false;
            if(meta!=null){
                meta.close();
            }
            if(rw != null && !patternBuilding){
                rw.close();
                rw = null;
            }
        }
        if(isLiteMode()) {
            if (liteDriver == null || patternFileName == null)
                setGlobalReturnCode(-36, true);
            if (patternFiles != null) {
                if (patternFileMode == 0) { /* temp */
                    Enumeration e = patternFiles.elements();
                    while (e.hasMoreElements()) {
                        String name = (String)e.nextElement();
                        new File(name).delete();
                    }
                }
                patternFiles.clear();
                patternFiles = null;
            }
        }

        if (attrManager != null)
            attrManager.cancelAttribute();
        usingChartAttrFormula = false;

        // ODFForm
        if (fa2 != null && fOpenDocForm) {
           fa2.deleteImageFile4ODF();
        }

        return getStatus();
    }

    /**
     * Font failures become -302; the exception goes to debug mode 32 when that is on, else to mode
     * 1.
     */
    private void reportFontException(VfrFontException e) {
        setGlobalReturnCode(-302, true);
        if (isDebugMode(32)) {
            debugPrint(e, 32);
        } else if (isDebugMode(1)) {
            debugPrint(e, 1);
        }
    }

    /**
     * Rebuilds the driver with the same printer settings and the existing spooler, then marks the
     * form as read so the next page announces it to the new driver. A setup exception becomes -32.
     */
    private void resetDriver()
    {
        driver.close();

        try
        {
            setupPrintDriver(printerLanguage, printerName, printerProperties, spooler, false);
        }
        catch (Exception e)
        {
            setGlobalReturnCode(-32, true);
            warningPrint(e);
        }

        formRead = true;
    }

    /**
     * The spooler starts its document before the driver, and the driver is told whether lite mode
     * is on.
     */
    private void startDocument()
    {
        /* Spooler */
        spooler.startDoc();

        /* Driver */
        driver.startDocument(form, isLiteMode());

        documentStarted = true;
    }

    /**
     * Ends the open document: flushes a pending form copy, prints the end banner unless EOCP
     * already did, resets banner and form-break state, writes the last and the complete metadata,
     * then ends the printer job and the driver document. The spooler ends its document in finally,
     * so it is closed even when a driver step throws, and the document flags are reset there.
     */
    private void endDocument()
    {
        /* set once the spooler has ended the document */
        boolean spoolEnableFlag = false;

        try
        {
            ejectFormCopy();

            if (!endBannerOut && isBannerOut(1))
            {
                ejectPaper();
                bannerOut(1);
            }

            startBannerOut = false;
            endBannerOut = false;
            firstKeyBreakBannerOut = false;
            formBreakInfo = null;
            formBreakMaskInfo = null;
            prevFormBreakInfo = null;
            doFFEject = false;
            doRDBanner = false;

            // Metadata
            if(meta!=null && meta.wasActive()){
                // Metadata failures set -34 without overwriting an earlier code and do not stop
                // the document from ending.
                try{
                    String last = meta.writeLastPage(true);
                    if(last!=null){
                        driver.completeMetaData(last);
                    }

                    String allMetaDoc = meta.complete();
                    driver.completeMetaData(allMetaDoc);
                }catch(Exception e){
                    setGlobalReturnCode(-34, false);
                    warningPrint(e);
                }
            }

            if (jobStarted)
            {
                /* Driver */
                driver.endJob();
                jobStarted = false;
            }
            /* Driver */
            driver.endDocument();
        }
        finally
        {
            // An interrupted spooler gives -104 and any other failure -102; the spool file goes to
            // debug output only when ending succeeded, debug level 11 is on and
            // Debug.SaveSpoolData is set.
            try
            {
                spooler.endDoc();
                spoolEnableFlag = true;
            }
            catch (InterruptedException e)
            {
                setGlobalReturnCode(-104, true);
                warningPrint(e);
            }
            catch (Exception e)
            {
                setGlobalReturnCode(-102, true);
                warningPrint(e);
            }

            if (spoolEnableFlag)
            {
                if (isDebugMode(11))
                {
                    File spoolFile = spooler.getSpoolFile();
                    if (spoolFile != null && spoolFile.exists() && saveSpool)
                        debugSendFile(spooler.getSpoolFile().getPath(), false, 1);
                }
            }

            documentStarted = false;
            documentAborted = false;
            documentInfo = null;
            firstFormRead = false;
        }
    }

    /**
     * Only the spooler is aborted here; documentAborted makes the next EOFD report an error.
     */
    private void abortDocument()
    {
        /*  Spooler */
        spooler.abortDoc();

        documentAborted =  true;
    }

    private void setSpoolMode(int n) {
        /* no-op */
    }

    /**
     * Output method values used in this class: 2 when a pattern file is built, 4 fixed for a PA
     * printer, 5 for a caller stream; 6 makes $SPOOLFILENAME$ empty.
     */
    private void setSpoolMethod(int n) {
        spooler.setOutput(n);
    }

    protected int getSpoolMethod() {
        return spooler.getOutput();
    }

    private void setSpoolFileName(String fileName) {
        spooler.setSpoolFile(new File(fileName));
    }

    /**
     * Returns 0 in every case; pageOut checks the spooler for a stored exception after each page
     * while the output is 5.
     */
    public int setSpoolStream(OutputStream os) {
        spooler.setSpoolStream(os);
        spooler.setOutput(5); /* stream */
        return 0;
    }

    /**
     * A job from an RD spool uses the one-argument form; others pass false as second argument.
     */
    private void setDocumentName(String name) {
        if (fromRD)
            spooler.setDocName(name);
        else
            spooler.setDocName(name, false);
    }

    /**
     * %DEFAULT% in the path is replaced by the "Path" entry of the "SearchPath" section.
     */
    private void setSearchPath(boolean bat, String path) {
        // With SearchPath.Path set to base, %DEFAULT%;extra becomes base;extra. Only the first
        // occurrence is replaced, and the result replaces global.path.
        final String key = "%DEFAULT%";
        int i = path.indexOf(key);
        if (i >= 0) {
            String name = "Path";
            String def = global.props.getProperty("SearchPath", name, "");
            StringBuilder builder = new StringBuilder(path);
            builder.replace(i, i + key.length(), def);
            path = builder.toString();
        }
        global.path = new SearchPath(bat,
            path,
            global.props.getProperty("SearchPath", "ParseMS", true));
    }

    private void setPrintMode(int n) {
        printMode = n;
    }

    private int getPrintMode() {
        return printMode;
    }

    /**
     * Only records the LITE value; EOFD resolves the mode with checkLiteSpecMode.
     */
    private void setLiteMode(int mode) {
        liteModeAPI = mode;
    }
    public boolean isLiteMode() {
        return liteMode == 1;
    }

    /**
     * @param juncture 0: start, 1: end, 2 and 3: key break<BR>
     * @return true/false <BR>
     */
    private boolean isBannerOut(int juncture) {
        return isBannerOut(juncture, null);
    }

    /**
     * @param juncture 0: start, 1: end, 2 and 3: key break<BR>
     * @return true/false <BR>
     */
    private boolean isBannerOut(int juncture, ArrayList list) {
        // Juncture 0 checks the start banner, 1 the end banner, 2 and 3 the key-break banner in
        // slot 2. With condition 2, juncture 3, used before the first page, needs a key field with
        // bit value 8 in nFlag1 and a nonzero nBanner, while juncture 2, a later break, follows
        // doRDBanner. Every case also needs a non-empty form name.
        boolean result = false;
        if (juncture == 0) {
            boolean use = bannerUse[0] != 0;
            String name = bannerForm[0];
            result = use && name != null && name.length() > 0;
        } else if (juncture == 1) {
            boolean use = bannerUse[1] != 0;
            String name = bannerForm[1];
            result = use && name != null && name.length() > 0;
        } else if (juncture == 3) {
            boolean use = bannerUse[2] != 0;
            if (bannerUse[2] == 2) {
                use = false;
                if (keyFields != null) {
                    for (Enumeration e = keyFields.keys(); e.hasMoreElements(); ) {
                        String tagName = (String)e.nextElement();
                        FieldData data = form.getFieldData(tagName);
                        if (data == null)
                            continue;
                        boolean print = (data.Base.nFlag1 & 8) != 0;
                        boolean banner = data.Base.nBanner != 0;
                        if (print && banner) {
                            use = true;
                            break;
                        }
                    }
                }
            }
            String name = bannerForm[2];
            result = use && name != null && name.length() > 0;
        } else if (juncture == 2) {
            boolean use = bannerUse[2] != 0;
            if (bannerUse[2] == 2)
                use = doRDBanner;
            String name = bannerForm[2];
            result = use && name != null && name.length() > 0;
        }
        return result;
    }

    public void batchOutput() {
        batchOutput(getPrintMode());
    }

    // mode: 2 = スタック, 1 = テスト印刷, その他 = 通常出力
    public void batchOutput(int mode) {
        // complete is cleared by batchOutput1, so a nested call made while it runs, as stackPage
        // makes, skips preparation and goes straight to pageOut. When batchOutput1 returns false
        // no page is due: subform state and formula references are reset, and with form copies and
        // printed pages the metadata moves to the next copy.
        if (complete && !batchOutput1(mode)) {
            if (form0.fReportWriter) {
                rw.ResetSubFormInfoAndLineCoord(false);
            }
            complete = true;
            if (nNullOutput == 0) {
                Map refDatas4fc = getAttrFormulaManager().getRefDatas4fc(true);
                if (refDatas4fc != null) {
                    refDatas4fc.clear();
                }
                if (form0.nFormCopyCnt > 0 && isToWriteMeta()) {
                    meta.nextFormCopy();
                }
            }
            return;
        }
        // Test and stack modes did their output inside batchOutput1, so only normal mode outputs
        // here. Cleanup runs in finally, so report writer data, the form-copy index and subform
        // state are reset even if output throws.
        if (mode != 2 && mode != 1) {
            try {
                pageOut();
            } finally {
                if (nNullOutput == 0) {
                    if (fcresult) {
                        rw.resetGraphicFormCopy();
                    }
                    rw.PageOutAfterProcess();
                    if (fcresult || form0.nFormCopyCnt == 0) {
                        rw.clearRecordProps();
                    }
                    driver.resetGraphicObjects();
                }
                rw.DeAlloc4ReportWriter();
                form0.nFormCopyIdx = 0;
                rw.RestoreParts4FormCopy();
                if (form0.fReportWriter) {
                    rw.ResetSubFormInfoAndLineCoord(true);
                }
                // A form break seen during this page ejects paper if FFEject was requested and
                // schedules a key-break banner for the next page, keeping the break information
                // for it.
                if (formBreak) {
                    formBreak = false;
                    if (doFFEject) {
                        ejectPaper();
                        doFFEject = false;
                    }
                    if (isBannerOut(2, formBreakInfo)) {
                        doBannerOut = true;
                    }
                    prevFormBreakInfo = formBreakInfo;
                    formBreakInfo = null;
                }
                if (formChange) {
                    formChange = false;
                    driver.updateDuplexStatus();
                }
            }
        }
        complete = true;
    }

    // 出力前処理．ページ出力を続ける場合はtrueを返す
    private boolean batchOutput1(int mode) {
        // Prepares a page and returns true when pageOut should follow. Stack mode stores the page;
        // test mode outputs it with test data swapped in; normal mode runs the report writer,
        // executes form copies and prints pending banners first.
        complete = false;
        if (mode == 2) {
            if (nNullOutput == 0) {
                stackPage();
            }
            fPrinted = true;
        } else if (mode == 1) {
            if (nNullOutput == 0) {
                rw.TestPrintSetup4Report();
            }
            pageOut();
            if (nNullOutput == 0) {
                rw.RestoreTestPrintData();
            }
        } else {
            if (nNullOutput == 0) {
                // When attribute formulas sit inside a subform line, the before-output step runs
                // at EOSF instead of here. AddSubFormFrame returning false means no page is ready
                // yet.
                if (!rw.fAttrFormulaInSubFormLine) {
                    rw.ReportOutputBeforeProcess(null);
                }
                if (!rw.AddSubFormFrame()) {
                    return false;
                }
            }
            // The end-of-frame callback runs for RD jobs or when EOFR commands were stored.
            if (fromRD || attrFormulaMgr.getRstComouts4eofr(true) != null) {
                vr32main.endOfFrame();
            }
            form0.nRecordIndex = 0;
            // A false result means the data went into a form copy and the page waits for more; the
            // form-break handling then happens here instead of after output.
            fcresult = rw.FormCopyExecute();
            // For XML forms with data, or when formulas force it, vr32main is told that a form
            // copy ended, and items changed by formulas are restored.
            if ((attrFormulaMgr.getProps().forceExec || existsData) && form0.FormCopies != null
                    && useXmlForm()) {
                vr32main.endOfFormCopy(form0.FormCopies[0].original.getXmlName());
                if (attrFormulaMgr.isNeedRestore()) {
                    restoreItems4FormCopy();
                }
                attrFormulaMgr.setLinkSubfInitilialized(false);
            }
            attrFormulaMgr.getBundleMgr().reset();
            attrFormulaMgr.getLastRecInfo().clear();
            if (!fcresult) {
                fPrinted = true;
                if (isToWriteMeta()) {
                    meta.setPageValid();
                }
                if (formBreak) {
                    formBreak = false;
                    if (doFFEject) {
                        ejectFormCopy();
                        ejectPaper();
                        doFFEject = false;
                    }
                    if (isBannerOut(2, formBreakInfo)) {
                        ejectFormCopy();
                        doBannerOut = true;
                    }
                    prevFormBreakInfo = formBreakInfo;
                    formBreakInfo = null;
                }
                return false;
            }
            // Direct attributes are processed once before and once after the end-of-page mark.
            if (attrManager != null && attrManager.isDirectProcessible() && nNullOutput == 0) {
                attrManager.processAttribute();
                attrManager.setEndOfPage();
                attrManager.processAttribute();
            }
            // The start banner and the first key-break banner are printed before the first data
            // page of the document, each once until endDocument or EOCP resets the flags.
            if (!startBannerOut) {
                if (isBannerOut(0)) {
                    bannerOut(0);
                }
                startBannerOut = true;
            }
            if (!firstKeyBreakBannerOut) {
                if (isBannerOut(3)) {
                    bannerOut(3);
                }
                firstKeyBreakBannerOut = true;
            }
            // A key-break banner scheduled after the previous page is printed now with that page's
            // break information, on fresh paper.
            if (doBannerOut) {
                doBannerOut = false;
                if (isBannerOut(2, prevFormBreakInfo)) {
                    ejectPaper();
                    bannerOut(2, prevFormBreakInfo);
                }
                doRDBanner = false;
            }
            if (nNullOutput == 0) {
                rw.PageOutBeforeProcess();
            }
        }
        return true;
    }

    private void pageOut() {
        // Outputs the current form. Device and page settings are applied to the form first and
        // restored in finally. For each copy loop and each valid print page the page is set up,
        // document and job start on first use, the driver learns of a newly read form, and
        // driver.pageOut and spooler.endPage run. copyLoopCount 2 and printCount 3 give up to six
        // driver pages.
        int copyLoopCount;
        try {
            form.setupDevice();
            if (nNullOutput == 0) {
                if (attrManager != null) {
                    processAttribute();
                    attrManager.setEndOfPage(); // XMLではページ終了時に一度無条件に更新する必要あり
                    processAttribute();
                }
                if (!metaStarted && isToWriteMeta()) {
                    driver.enableMetaData();
                    metaStarted = true;
                }
                driver.onPageStart(form);
            }
            form.setPrintDriver(getPrintDriver());
            form.setupPage();
            if (fBmpTempFileMap != null) {
                driver.applyBmpFileMap(fBmpTempFileMap);
            }
            fPrinterCopyCount = form.getPrinterCopyCount();
            formChange = false;
            copyLoopCount = form.getCopyLoopCount();
            int printCount = form.getPrintCount();
            for (int ncopy = 0; ncopy < copyLoopCount; ncopy++) {
                for (int i = 0; i < printCount; i++) {
                    try {
                        if (!form.isValid(i)) {
                            continue;
                        }
                        // Under null output the page counts as printed but nothing reaches the
                        // driver, and the remaining pages of this copy are skipped.
                        if (nNullOutput != 0) {
                            fPrinted = true;
                            break;
                        }

                        // jobPage restarts at 1 while no document is open.
                        if (!documentStarted)
                            jobPage = 1;
                        else
                            jobPage++;

                        // setNoWait is on only while setupPrintPage runs and end-of-page
                        // attributes are processed; setRest brackets the driver's page output.
                        if (attrManager != null){
                            attrManager.setNoWait(true);
                        }
                        form.setupPrintPage(i, getPrintDriver(), jobPage, meta);

                        if (attrManager != null) {
                            attrManager.setEndOfPage(); // XMLではページ終了時に一度無条件に更新する必要あり
                            processAttribute();
                        }
                        if (attrManager != null){
                            attrManager.setNoWait(false);
                            attrManager.setRest(true);
                        }

                        // The document and the job start lazily here, so a job that never outputs
                        // a valid page opens no document.
                        if (!documentStarted)
                            startDocument();

                        if (!jobStarted) {
                            driver.startJob();
                            jobStarted = true;
                        }

                        // Once per form read: the previous form's paper is ejected with that
                        // form's settings, unless the new form is in mode 7 with EjectPaperMode 2
                        // and the same duplex mode; then the driver is told about the new form and
                        // its active layers, and the form file goes to the spooler.
                        if (formRead) {
                            if (prevFormForRejectPaper != null) {
                                if (form.getFormMode() != 7
                                        || ejectPaperMode != 2
                                        || form.getMainForm().getDuplexMode() != prevFormForRejectPaper
                                                .getMainForm().getDuplexMode()) {
                                    FormInfoAccess bak = driver.getFormInfo();
                                    driver.setFormInfo(prevFormForRejectPaper);
                                    driver.ejectPaper();
                                    driver.setFormInfo(bak);
                                }
                                prevFormForRejectPaper = null;
                            }
                            // METAデバッグモードの場合はレイヤ36を有効にする
                            if (meta != null && meta.isActive() && meta.isDebugMode()) {
                                form0.fActiveLayers[36] = true;
                            }
                            driver.onReadFormFile(form, form.getFormMode(), form0.fActiveLayers);
                            formRead = false;
                            formChange = true;
                            spooler.setFormFile(new File(form.getFormFileName()));
                        }

                        // isPrinting is true only around the driver's page output.
                        driver.getPrintDriver().isPrinting = true;
                        driver.pageOut(i);
                        driver.getPrintDriver().isPrinting = false;

                        if (attrManager != null){
                            attrManager.setRest(false);
                        }

                        spooler.endPage();

                        // Stream output keeps its error in the spooler; it is reported as -102.
                        if (spooler.getOutput() == 5) {
                            Exception ex = spooler.getException();
                            if (ex != null) {
                                setGlobalReturnCode(-102, true);
                                warningPrint(ex);
                            }
                        }
                        if (nNullOutput == 0) {
                            setMetaNextPage(true, printCount - i == 0);
                        }
                        // A page printed with a printer copy count of 2 adds 2.
                        fPhysicalPage += fPrinterCopyCount;
                        fPrinted = true;
                    } finally {
                        // After the last print page the formula manager is told to split
                        // references again and reinitialise linked subforms; the print page is
                        // restored for every page, valid or not.
                        if (i == printCount - 1) {
                            attrFormulaMgr.setNeedReSplit(true);
                            attrFormulaMgr.setLinkSubfInitilialized(false);
                        }

                        form.restorePrintPage();
                        if (rw != null) {
                            rw.resetAllDim2Barcodes();
                        }
                    }
                }
            }
        } finally {
            // These end-of-page steps run only when pages are really printed; RD jobs also delete
            // the attribute files written for the page and clear the XATF name table.
            if (nNullOutput == 0) {
                if (attrManager != null) {
                    attrManager.updateIndex();
                }
                if(attrFormulaManager4Chart != null){
                    attrFormulaManager4Chart.dataClear();
                }
                form.restorePage();
                driver.onPageEnd();
                form.restoreDevice();
                if (fromRD) {
                    if (vr32main instanceof RdSpoolPlayer) {
                        ((RdSpoolPlayer)vr32main).deleteAttrFiles();
                    }
                    if(attrFileNamesForRd!=null){
                        attrFileNamesForRd.clear();
                    }
                }
            }
        }
    }

    public void processAttribute() {
        if (attrManager != null)
            attrManager.processAttribute();
    }

    /**
     * When the first page prints at once, the print count is cut to one past the first '1' in the
     * print flag (character code 49), so for flag 0110 it becomes 2. The nested batchOutput(0)
     * goes straight to pageOut because batchOutput1 is running. The page is then stored; a storage
     * failure sets -81.
     */
    private void stackPage() {
        if (form.stackPrintFirstPage()) {
            int orgPrintCount = form.getPrintCount();
            int firstOn = form.getPrintFlag().indexOf(49);
            form.setPrintCount(++firstOn);
            batchOutput(0);
            form.setPrintCount(orgPrintCount);
        }
        try {
            form.stackPage();
        } catch (IOException e) {
            setGlobalReturnCode(-81, true);
            warningPrint(e);
        }
    }

    /**
     * Prints stacked data page by page: for each page index a flag with only that position set is
     * built, so old flag 101 and index 2 give 001, and every stacked record is output for that
     * page before the next. A page stackPage already printed is skipped. The old flag is restored
     * at the end and on a -81 load failure.
     */
    private void batchOutputForStack() {
        boolean stackPrintFirstPage = form.stackPrintFirstPage();
        int pageCount = form.getPrintCount();
        String oldPrintFlag = form.getPrintFlag();
        int orgFirstOn = oldPrintFlag.indexOf(49);
        for (int idx = 0; idx < pageCount; idx++) {
            if (stackPrintFirstPage && idx == orgFirstOn) {
                continue;
            }

            // Create new print flag for each page
            StringBuilder newFlagBuf = new StringBuilder(oldPrintFlag);
            for (int i = 0; i < newFlagBuf.length(); i++)
                newFlagBuf.setCharAt(i, '0');
            newFlagBuf.setCharAt(idx, '1');
            form.setPrintFlag(newFlagBuf.toString());

            // Set up each stacked page and batch output
            int stackPageCount = form.getStackPageCount();
            for (int cnt = 0; cnt < stackPageCount; cnt++) {
                try {
                    form.setupStackPrint(cnt);
                } catch (IOException e) {
                    setGlobalReturnCode(-81, true);
                    warningPrint(e);
                    form.setPrintFlag(oldPrintFlag);
                    return;
                }
                batchOutput(0);
                initFieldVariable();
            }
        }
        form.setPrintFlag(oldPrintFlag);
    }

    /**
     * Answers special $...$ keys here and passes other keys to the form. A nonzero result also
     * becomes the global status, and -23 means no form is read.
     */
    public int getAttribute(String key, String index, StringBuffer buf) {
        int ret = 0;
        if (key.equalsIgnoreCase("$SPOOLFILENAME$")) {
            if (spooler.getOutput() == 6) {
                buf.append("");
            } else {
                File spfile = spooler.getSpoolFile();
                // When the spooler has no file yet but the driver uses one and an EOFD has run,
                // the file is created on demand so its name can be returned; a creation error
                // leaves the name empty.
                if (driver.useSpooler() && spfile == null && atLeast1Page) {
                    try {
                        spfile = spooler.createSpoolFile();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                buf.append(spfile != null ? spfile.getAbsolutePath() : "");
            }
        } else if (key.equalsIgnoreCase("$SPOOLFILESIZE$")) {
            buf.append(spooler.getSpoolFileSize());
        } else if (key.equalsIgnoreCase("$SPOOLFILESIZE2$")) {
            buf.append(spooler.getNumberOfBytesWritten());
        } else if (key.equalsIgnoreCase("$DEBUGLOGFILE$")) {
            buf.append(global.debug.getLogFileName());
        } else if (key.equalsIgnoreCase("$DRIVERINNERVARIABLE$")) {
            ret = driver.getAttribute(key, index, buf);
        } else if (key.equalsIgnoreCase("$PAGE_OF_DETAIL$")) {
            Integer page = null;
            // The index is the detail number; detail counting off, a parse error or an unknown
            // detail all give -1.
            if (detailOfPageMap != null) {
                try {
                    int detailNo = Integer.parseInt(index);
                    page = detailOfPageMap.getPageNo(detailNo);
                }
                catch (Exception e) {
                }
            }
            buf.append(page != null ? page : -1);
        } else if (key.equalsIgnoreCase("$OUTPUT_PAGE_COUNT$")) {
            // Reported as the driver's processing page minus one; $RDSPOOL_PAGE_COUNT$ does the
            // same only for an RDSPOOL port and gives -1 otherwise.
            buf.append(driver.getProcessingPage() - 1);
        } else if (key.equalsIgnoreCase("$OUTPUT_PAGEVIEW_COUNT$")) {
            buf.append(fPhysicalPage);
        } else if (key.equalsIgnoreCase("$RDSPOOL_PAGE_COUNT$")) {
            if (driver.getDriverPort() instanceof RDSPOOL) {
                buf.append(driver.getProcessingPage() - 1);
            } else {
                buf.append(-1);
            }
        } else if (key.equalsIgnoreCase("$DETAIL_FOR_PAGE$")) {
            // These two detail keys give -1 as text when detail counting is off and an empty
            // string when the lookup fails.
            if (detailOfPageMap != null) {
                String detailNo = null;
                try {
                    int pageNo = Integer.parseInt(index);
                    detailNo = detailOfPageMap.getDetailNo(pageNo);
                }
                catch (Exception e) {
                }
                buf.append(detailNo != null ? detailNo : "");
            }
            else {
                buf.append("-1");
            }
        } else if (key.equalsIgnoreCase("$PAGE_OF_ALL_DETAILS$")) {
            if (detailOfPageMap != null) {
                String allPages = null;
                try {
                    allPages = detailOfPageMap.getAllPages();
                }
                catch (Exception e) {
                }
                buf.append(allPages != null ? allPages : "");
            }
            else {
                buf.append("-1");
            }
        } else {
            if (form == null) {
                ret = -23;
            } else {
                ret = form.getAttribute(key, index, buf);
            }
        }
        if (ret != 0) {
            setGlobalReturnCode(ret, true);
        }
        return ret;
    }

    public void prohibitLayer(int layer, String fileName) {
        driver.prohibitLayer(layer, fileName);
    }

    public boolean isProhibitedLayer(int layer) {
        return driver.isProhibitedLayer(layer);
    }

    public ClusteredStringBuilder getClusteredStringBuilder() {
        return global.clusteredStringBuilder;
    }

    public void clearProhibitLayer() {
        driver.clearProhibitLayer();
    }

    public int getStatus() {
        return global.GlobalReturnCode;
    }

    /**
     * overwrite false keeps the first error: after -35, a call with -34 and false leaves -35,
     * while true would store -34. A zero code with overwrite true clears the status.
     */
    public void setGlobalReturnCode(int rc, boolean overwrite) {
        if (global.GlobalReturnCode == 0 || overwrite)
            global.GlobalReturnCode = rc;
    }

    public void warningPrint(final String msg) {
        debugPrint(msg, 1);
    }

    public void warningPrint(final int code, final String msg) {
        debugPrint(code, msg, 1);
    }

    public void warningPrint(final Throwable e) {
        debugPrint(e, 1);
    }

    public void debugPrint(final String msg, final int mode) {
        debugPrint(msg, mode, null);
    }

    /**
     * Formats as Code=[code] followed by the message text for the code and the detail in
     * parentheses.
     */
    public void debugPrint(int code, String msg, int mode) {
        debugPrint("Code=[" + code + "] " + getErrorString(code) + "(" + msg + ")", mode, null);
    }

    /**
     * Looks the code up in the message properties, giving Unknown Error when it is absent and an
     * empty string when no messages are loaded.
     */
    public String getErrorString(int code) {
        if (global.message != null)
            return global.message.getProperty(String.valueOf(code), "Unknown Error");
        return "";
    }

    public void debugPrint(final Throwable e, final int mode) {
        global.debug.debugPrint(e, mode);
    }

    public void debugPrint(String msg, int mode, Object[] args) {
        global.debug.debugPrint(msg, mode, args);
    }

    public void debugPrint(int msgCode, int mode, Object[] args) {
        global.debug.debugPrint(msgCode, mode, global.locale, args);
    }

    public void debugPrint(FileProperties fp, FileProperties config, int mode) {
        global.debug.debugPrint(fp, config, mode);
    }

    public void debugSendFile(final String fileName, final boolean printHint, final int mode) {
        global.debug.sendFile(fileName, printHint, mode);
    }

    public boolean isDebugMode(final int mode) {
        return global.debug.mode(mode);
    }

    /**
     * Maps each name to its array index boxed as an Integer.
     */
    private static HashMap createComoutCommands() {
        HashMap h = new HashMap();
        for (int i = 0; i < comoutCommands.length; i++)
            h.put(comoutCommands[i], new Integer(i));
        return h;
    }

    public boolean isExistsData() {
        return this.existsData;
    }

    /**
     * Handles one data line: dataBuffering stores it in the selected field or metadata, the line
     * is forwarded to a driver that wants data when it went to the field or the driver accepts
     * search values, then toMeta advances. Returns the global status.
     */
    private final int comoutData(String command, boolean printDebug) {
        try {
            dataBuffering(command);
        }
        catch (VfrFontException e) {
            reportFontException(e);
        }
        if (needsComoutData && driverInitialized) {
            if (toMeta == 0 || driver.acceptSearchValue()) {
                driver.comout(command, new String[] { command });
            }
        }
        if (printDebug) {
            final boolean comoutDebug = this.isDebugMode(4);
            if (comoutDebug) {
                this.debugPrint(0, 4, new Object[] { command });
            }
        }
        if (toMeta == 2) {
            toMeta = 1;
        } else {
            toMeta = 3;
        }

        return this.getStatus();
    }

    // ---------------------------------------------------------
    // "/{NAME args}/" 形式のコマンドを処理する。それ以外はデータとして扱う
    public int comout(String command) {
        // Status is reset for every command, so getStatus after a call reflects only that call.
        // Lines not starting with /{ are data. The lookup ignores case, and an unknown name falls
        // to the default case, which does nothing here but the command is still forwarded to the
        // driver.
        setGlobalReturnCode(0, true);
        if (!reportedEnv) {
            global.debug.printEnvironment(null, 2);
            reportedEnv = true;
        }
        if (!command.startsWith("/{")) {
            return comoutData(command, true);
        }
        String[] params = parseComout(command);
        String name = params[0];
        String[] args = new String[params.length - 1];
        System.arraycopy(params, 1, args, 0, params.length - 1);
        Integer code = (Integer) commands.get(name.toUpperCase());
        int cmd = code == null ? -1 : code.intValue();
        switch (cmd) {
            case 0:
                {
                    // READ clears current character state, reactivates main format parameters, the
                    // chart flag and prohibited layers, flushes the old form's pending form copy,
                    // remembers the old form for reject paper and MODE 7, then loads the new one.
                    // A load error sets -30 and leaves no form, so commands needing one report
                    // -23.
                    global.unicodeCharacter.clearCurrent();
                    envFormatParam.activateFormatParameters(global.props, true);
                    driver.setChartLoaded(false);
                    clearProhibitLayer();
                    try {
                        if (this.form != null && !this.form.fDeviceIsSet) {
                            this.form.setupDevice();
                        }
                        ejectFormCopy();
                    } catch (VfrFontException e) {
                        reportFontException(e);
                    }
                    existsAttr = false;
                    // A previous form left in stack mode loses its stacked data and the print mode
                    // returns to normal.
                    if (prevForm != null && prevForm.isStackMode()) {
                        prevForm.clearStackData();
                        setPrintMode(0);
                    }
                    // When the previous form ran under null output nothing of it reached the
                    // printer, so the form remembered before it keeps the reject-paper role.
                    if (ejectPaperMode != 0) {
                        if (lastNullOutput == 0) {
                            prevFormForRejectPaper = this.form;
                            prevPrevFormForRejectPaper = this.form;
                        } else {
                            prevFormForRejectPaper = prevPrevFormForRejectPaper;
                        }
                    }
                    prevForm = this.form;
                    FormInfo oldForm0 = this.form0;
                    formRead = false;
                    // The file name is everything after /{READ and its space, so it may contain
                    // spaces: /{READ a b.xml}/ reads a b.xml.
                    String formFile = command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length());
                    boolean isFormFramework = formFile.equals("FORM_FRAMEWORK*");
                    if (new FileLocator(formFile).isLocalFile()) {
                        formFile = getSearchPath(formFile);
                    }
                    try {
                        // Memory forms and file forms may not be mixed in one job; the first
                        // mismatch sets -29 and marks the document aborted.
                        if (!checkCoExistMemFormAndFileForm(isFormFramework)) {
                            setGlobalReturnCode(-29, true);
                            documentAborted = true;
                            break;
                        }
                        // Four sources: the form framework builds from pooled memory forms, a file
                        // starting with the ZIP signature is read as ODF when enabled, a non-XML
                        // text file as an old form, and anything else as an XML form. FFWork names
                        // skip the ODF and old-form tests.
                        if (isFormFramework) {
                            controlCurForm4FF();
                            String ffFormName = vr32main.form.strFormFileName != null ? vr32main.form.strFormFileName : "";
                            debugPrint(77, 2, new Object[]{ffFormName});
                            this.form0 = new XmlFormInfo(ffFormName, fFormEncoding != null ? fFormEncoding : global.encoding,
                                    global, rw, false, curForm4FF, itemOrderForFF);
                            rw.setFormInfo(this.form0);
                            this.form = new XmlFormInfoWrapper((XmlFormInfo) this.form0, driver.getDriverProperties(),
                                    global);
                            fFormFramework = true;
                            setupXmlContext(formFile);
                        } else if (formFile.indexOf("FFWork") == -1 && fUseOpenDocForm && isOpenDocForm(formFile)) {
                            this.form0 = new XmlFormInfo(formFile, fFormEncoding != null ? fFormEncoding : global.encoding,
                                    global, rw, true, null);
                            rw.setFormInfo(this.form0);
                            fOpenDocForm = true;
                            forceOutput = true;
                            this.form = new XmlFormInfoWrapper((XmlFormInfo) this.form0, driver.getDriverProperties(),
                                    global);
                            fa2 = new ODFFormAccess(this.form0, getPrintDriver(), global.debug);
                            fa2.setForm(formFile);
                            this.form0.buildStructuredFormTree4ODF();
                            setupXmlContext(formFile);
                        } else if (formFile.indexOf("FFWork") == -1 && isOldForm(formFile)) {
                            // Old forms print on the underlying driver, so a layered wrapper is
                            // dropped first.
                            if (driver.isLayerConcious()) {
                                driver.clearFormInfo();
                                driver = driver.getPrintDriver();
                            }
                            this.form0 = new FormInfo(formFile, fFormEncoding != null ? fFormEncoding : global.encoding,
                                    global);
                            this.form = new FormInfoWrapper(this.form0, driver.getDriverProperties(), global);
                            rw.setFormInfo(this.form0);
                        } else {
                            setupXmlContext(formFile);
                            // An embedded resource error is reported as -41 but the form stays
                            // loaded.
                            if (((ExtendedFormInfo) this.form0).hasEmbedError()) {
                                setGlobalReturnCode(-41, true);
                            }
                        }
                        if (fDisableDuplex) {
                            this.form0.FormInfo.nDuplexMode = 0;
                        }
                        // For an FFWork form on an RDSPOOL driver the form bytes are read from
                        // ffWorkInputStream and named by their content hash: the first distinct
                        // content becomes FFWork1.xml, the next FFWork2.xml, and repeated content
                        // reuses its name. The command is rewritten so the driver receives the
                        // generated name.
                        if (formFile.equals("FFWork") && driver.getPrintDriver().getName().equals("RDSPOOL")) {
                            InputStream stream = null;
                            Object unusedObject = null;
                            try {
                                stream = ffWorkInputStream;
                                stream.reset();
                                formData_FF = new byte[stream.available()];
                                stream.read(formData_FF);
                            } catch (Exception e) {
                                debugPrint(e, 1);
                            } finally {
                                if (stream != null) {
                                    stream.close();
                                }
                            }
                            // 同一内容のフォームには同じ名前を割り当てる
                            String hashKey = Integer.toString(Arrays.hashCode(formData_FF));
                            String ffName = map_forms.get(hashKey);
                            if (ffName == null) {
                                ffName = "FFWork" + fFFCount++ + ".xml";
                                map_forms.put(hashKey, ffName);
                            }
                            this.form0.strFormFileName = ffName;
                            args[0] = ffName;
                            command = "/{" + name + " " + args[0] + "}/";
                        }
                        if (this.form0 instanceof ExtendedFormInfo) {
                            ((ExtendedFormInfo) this.form0).activateFormFormatParams(global.props);
                        }
                        // Field state, link-subform search flags and stored barcode element
                        // settings are set up for the new form.
                        initFieldVariable();
                        resolveLinkSubFormSearchField(null);
                        applyBarElementByKind();
                        applyBarElementByName();
                    } catch (Exception e) {
                        setGlobalReturnCode(-30, true);
                        warningPrint(e);
                        this.form0 = null;
                        this.form = null;
                        break;
                    }
                    // A -9 from the consistency check in setupXmlContext drops the form as well.
                    if (global.GlobalReturnCode == -9) {
                        this.form0 = null;
                        this.form = null;
                        break;
                    }
                    rw.setFormInfoWrapper(this.form);
                    // More than one form copy is reported as -30 but the form is kept.
                    if (this.form0.nFormCopyCnt > 1) {
                        setGlobalReturnCode(-30, true);
                        warningPrint(-30, "more than one FormCopies");
                    }
                    // Record and detail put counts, flexible bitmap positioning, image alignment
                    // and a DA notification carry over from the old form.
                    if (oldForm0 != null && this.form0 != null) {
                        this.form0.nRecordPutCount = oldForm0.nRecordPutCount;
                        this.form0.nMeisaiPutCount = oldForm0.nMeisaiPutCount;
                        if (oldForm0.fFlexibleBmpFieldPosition) {
                            this.form0.fFlexibleBmpFieldPosition = true;
                        }
                        this.form0.fImageAlignment = oldForm0.fImageAlignment;
                        if (oldForm0.prepareDA()) {
                            this.form0.notifyDA();
                        }
                    }
                    vr32main.form = this.form0;
                    formRead = true;
                    // Once lite mode is on, the existing lite driver is used for the new form.
                    if (isLiteMode() && liteDriver != null) {
                        driver = liteDriver;
                    }
                    if (this.form0 != null) {
                        this.form0.fAnk3Kanji2Compatible0 = driver.isAnk3Kanji2Compatible0();
                    }
                    // Device settings from earlier commands and the layer lists are applied to the
                    // new form.
                    setupPrinterDevice();
                    setupLayerActivation();
                    // Metadata is prepared for the form and its first page when the driver wants
                    // metadata or search values and output is not null.
                    if (nNullOutput == 0 && (driver.acceptMetaData() || driver.acceptSearchValue())) {
                        setMetaData(this.form0.hasSearchField(), formFile);
                        resetMetaFormCopy();
                        setMetaNextPage(false, true);
                    }
                    rw.ReportWriterFormInitialize();
                    // Unsupported graphics, a resolution other than 400 on a driver that cannot
                    // read others, and an unsupported paper size each set -37 but leave the form
                    // loaded; a form-framework form with an RDSPOOL original driver gives -39.
                    if (this.form0 instanceof ExtendedFormInfo
                            && !((ExtendedFormInfo) this.form0).setGraphicAcceptable(driver.canPrintGraphics())
                            && !this.form0.frmCompatible) {
                        setGlobalReturnCode(-37, true);
                        warningPrint(-37, "Invalid graphic " + formFile);
                    }
                    if (this.form0.nResolution != 400 && !driver.canReadFreeResolution()) {
                        setGlobalReturnCode(-37, true);
                        warningPrint(-37, "Invalid resolution " + formFile);
                    }
                    if (!fOpenDocForm && !driver.canPrintThisSize(this.form)) {
                        setGlobalReturnCode(-37, true);
                        warningPrint(-37, "Invalid paper size " + formFile);
                    }
                    if (isFormFramework && originalPrintDriver != null && originalPrintDriver instanceof RDSPOOL) {
                        setGlobalReturnCode(-39, true);
                        warningPrint(-39, "Unexpected spool form :" + formFile);
                    }
                    attrApplied = false;
                    if (isDebugMode(11)) {
                        debugSendFile(formFile, false, 0);
                        String[] imageFiles = this.form.getImageFiles();
                        for (int j = 0; j < imageFiles.length; j++) {
                            debugSendFile(getSearchPath(imageFiles[j]), false, 0);
                        }
                    }
                    debugPrint(72, 2,
                            new Object[]{new Boolean(this.form0 instanceof ExtendedFormInfo),
                            new Boolean(this.form0.frmCompatible)});
                    break;
                }
            case 1:
                {
                    // MODE: a leading digit sets the form mode. Mode 7 continues the previous
                    // form, taking its copy count and, with AddForm.TakeOverIfLinkForm, its added
                    // forms; other modes rebuild the key-field table, once per job for RD and
                    // every time otherwise. Modes 0 to 3 restart record and detail put counts.
                    // prevForm is cleared at the end, so it serves only the first MODE after a
                    // READ.
                    if (this.form == null || args.length == 0) {
                        break;
                    }
                    char modeChar = args[0].charAt(0);
                    int unusedIndex = 0;
                    if (Character.isDigit(modeChar)) {
                        int formMode = modeChar - '0';
                        boolean newForm = formMode != 7;
                        this.form.setFormMode(formMode);
                        if (!newForm) {
                            // 前のフォームの部数と追加フォームを引き継ぐ
                            this.form.setCopyCount(prevForm.getCopyCount());
                            if (addFormTakeOver) {
                                FormInfoWrapper[] addedForms = prevForm.getAddedForms();
                                for (int j = 0; j < addedForms.length; j++) {
                                    FormInfoWrapper wrapper = addedForms[j];
                                    this.form.addForm(wrapper, wrapper.getAddFormMode(), wrapper.getAddFormLocation());
                                }
                            }
                            getAttrFormulaManager().setAvoidChangeOffsetOfRecOutNo(true);
                        }
                        if (newForm) {
                            if (fromRD) {
                                if (!firstFormRead) {
                                    setupKeyFields();
                                    firstFormRead = true;
                                }
                            } else {
                                setupKeyFields();
                            }
                        }
                        if (formMode < 4) {
                            this.form0.nMeisaiPutCount = 0;
                            this.form0.nRecordPutCount = 0;
                        }
                    }
                    // XML forms with dynamic attributes get an attribute manager: one that is not
                    // directly processible is reused with a new context, otherwise a new one is
                    // created for this mode character.
                    if (this.form0 instanceof ExtendedFormInfo && vr32main.useDynamicAttribute()) {
                        if (attrManager != null && !attrManager.isDirectProcessible()) {
                            attrManager.setContext(null, vr32main, modeChar, null, null, null);
                        } else {
                            attrManager = XmlAttributeManager.getNewXmlAttributeManager(modeChar, vr32main);
                        }
                        attrManager.setSkip(global.props.getProperty("Attribute", "SkipCheck", false));
                        ((ExtendedFormInfo) this.form0).setAttrManager(attrManager);
                        ((ExtendedFormInfo) this.form0).applyGlobalVariableInitValues();
                    }
                    initAttrFormulaMgr1();
                    if (this.form0 instanceof ExtendedFormInfo) {
                        // The base record number is the attribute manager's record number,
                        // negatives taken as 0, minus the detail put count: record 10 with 3
                        // details put gives 7. A previous form with a base record count keeps the
                        // old value.
                        if (prevForm == null || prevForm.getFormInfo().nRecordBaseCnt == 0) {
                            int recordNumber = ((XmlAttributeManager) getAttributeManager()).getRecordNumber();
                            if (recordNumber < 0) {
                                recordNumber = 0;
                            }
                            baseRecordNumber = recordNumber - this.form0.nMeisaiPutCount;
                        }
                        initAttrFormulaMgr4Chart();
                    }
                    getAttrFormulaManager().setAvoidChangeOffsetOfRecOutNo(false);
                    prevForm = null;
                    break;
                }
            case 2:
                {
                    // TEST enables subforms whose first-invalid flag is 0, replays the current
                    // field data through comout as FDID, RPID and data commands, then TES2 makes
                    // the nested EOFD print in test mode.
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    this.form.setupTestPrint();
                    for (int j = 0; j < this.form0.nSubFormCnt; j++) {
                        if (this.form0.SubForms[j].fFirstIsInvalid == 0) {
                            rw.EnableDisableSubFormParts(j, 1);
                        }
                    }
                    String[] testComouts = createComoutsFromFieldData();
                    for (int j = 0; j < testComouts.length; j++) {
                        comout(testComouts[j]);
                    }
                    comout("/{TES2}/");
                    comout("/{EOFD}/");
                    this.form.restoreTestPrint();
                    initFieldVariable();
                    break;
                }
            case 3:
                {
                    // ADJT gives offsets in dots and writes them with the form; a false result is
                    // -33 and an I/O error -34, neither overwriting an earlier code. ADJM does the
                    // same in millimetres converted with the form resolution.
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    int adjustX = Integer.parseInt(args[0]);
                    int adjustY = Integer.parseInt(args[1]);
                    try {
                        if (!this.form.writeAdjust(adjustX, adjustY)) {
                            setGlobalReturnCode(-33, false);
                            warningPrint(-33, "");
                        }
                    } catch (IOException e) {
                        setGlobalReturnCode(-34, false);
                        warningPrint(e);
                    }
                    break;
                }
            case 4:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setPrintFlag(args[0]);
                break;
            case 5:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setSize(Integer.parseInt(args[0]));
                break;
            case 6:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setMini(Integer.parseInt(args[0]));
                break;
            case 7:
                {
                    // FDID applies global variable initial values once per form, then selects the
                    // field. An unknown name clears existsField, so following data is dropped.
                    // toMeta 0 routes the next line into the field.
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    applyGlobalVariables();
                    if (args.length == 0) {
                        break;
                    }
                    FieldData fieldData = this.form.getFieldData(args[0]);
                    if (fieldData != null) {
                        curField = fieldData;
                        existsField = true;
                        if (isToWriteMeta() && curField.isSearchField && nNullOutput == 0) {
                            meta.setField(curField);
                        }
                    } else {
                        existsField = false;
                    }
                    toMeta = 0;
                    break;
                }
            case 8:
                // EOFD rechecks the locale only when driver setup did not check it. A pending TES2
                // prints in test mode and stops here. With direct attributes, form copies, a
                // pending XATN and no data or forced output, only the pending form copy is
                // flushed.
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (localeCheck && localeCheck2 && !checkLocale(global.props, printerProperties)) {
                    setGlobalReturnCode(-3, true);
                    warningPrint("invalid locale: main=[" + global.props + "] printer=[" + printerProperties + "]");
                    break;
                }
                turnMeta();
                if (doTestPrint) {
                    try {
                        batchOutput(1);
                    } catch (VfrFontException e) {
                        reportFontException(e);
                    }
                    doTestPrint = false;
                    break;
                }
                if (this.form0.nFormCopyCnt > 0 && attrManager != null && attrManager.isDirectProcessible()
                        && !existsData && !forceOutput && existsAttr) {
                    existsAttr = false;
                    try {
                        ejectFormCopy();
                    } catch (VfrFontException e) {
                        reportFontException(e);
                    }
                    break;
                }
                existsAttr = false;
                if (fConfirmSetSubForm) {
                    rw.confirmSetSubForm();
                }
                // Without data or forced output, a report-writer form resets its records, bundles,
                // graphics and subform state, runs ReadLinkForm4Report, and is then treated as an
                // ordinary form.
                if (!existsData && !forceOutput) {
                    if (this.form0.fReportWriter && nNullOutput == 0) {
                        this.form0.nRecordIndex = 0;
                        if (attrFormulaMgr != null) {
                            BundleManager bundleMgr = attrFormulaMgr.getBundleMgr();
                            if (bundleMgr != null) {
                                bundleMgr.reset();
                            }
                        }
                        rw.DeAlloc4ReportWriter();
                        driver.resetGraphicObjects();
                        if (fPrinted) {
                            this.form0.nFormCopyIdx = 0;
                            rw.RestoreParts4FormCopy();
                        }
                        rw.ResetSubFormInfoAndLineCoord(true);
                        rw.ReadLinkForm4Report();
                        this.form0.fReportWriter = false;
                    }
                } else {
                    boolean doOutput = true;
                    // Lite mode is decided at EOFD after a form read and must hold for later
                    // forms: if lite was on and the form no longer qualifies, or no lite driver
                    // exists, the status is -36, the lite state is dropped and nothing is output.
                    // ODF forms never take this path.
                    if (driver.supportLiteMode() && (liteMode == -1 || liteMode == 1) && formRead && !fOpenDocForm) {
                        int specMode = checkLiteSpecMode(liteModeAPI, this.form.getLiteMode(), liteModeProps);
                        if (liteMode == 1 && specMode != 1 || liteMode == 1 && liteDriver == null) {
                            setGlobalReturnCode(-36, true);
                            liteDriver = null;
                            patternFileName = null;
                            formRead = false;
                            doOutput = false;
                        } else {
                            liteMode = specMode;
                        }
                        if (liteMode == 1 && isDebugMode(2)) {
                            debugPrint(73, 2, null);
                        }
                    }
                    if (doOutput) {
                        try {
                            if (fOpenDocForm) {
                                batchOutputForODF();
                            } else if (liteMode == 1) {
                                batchOutputForLite();
                            } else {
                                batchOutput();
                            }
                        } catch (VfrFontException e) {
                            reportFontException(e);
                        }
                    }
                }
                // Record properties are cleared when pages are not printed, or when lite mode is
                // off and there are no form copies; null output also resets record numbers.
                if (nNullOutput != 0 || liteMode != 1 && this.form0.nFormCopyCnt == 0) {
                    if (nNullOutput != 0) {
                        rw.resetRecNumber();
                    }
                    rw.clearRecordProps();
                }
                getAttrFormulaManager().clearFrameMaps();
                initFieldVariable();
                atLeast1Page = true;
                // An aborted document reports -29 when memory and file forms were mixed, else
                // -104, and skips the checks below.
                if (documentAborted) {
                    if (isCoExistMemFormAndFileForm()) {
                        setGlobalReturnCode(-29, true);
                        break;
                    }
                    setGlobalReturnCode(-104, true);
                    break;
                }
                // A page end that printed nothing gives -35 without overwriting, except for RD
                // jobs with Rd.Compatible bit 1.
                if (!fPrinted && (!fromRD || fromRD && !isRdCompatible(1))) {
                    setGlobalReturnCode(-35, false);
                }
                resetUnderlineInfo();
                fPrinted = false;
                break;
            case 9:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                // Without an argument the repeat index is cleared. Otherwise, when a field is
                // selected, it must lie in 0..nRpCnt+1, and anything else gives -22 with the field
                // name.
                if (args.length == 0) {
                    curRpIdx = -1;
                    break;
                }
                // The value is 1-based; RPID 1 fills repeat buffer 0 in dataBuffering.
                curRpIdx = Integer.parseInt(args[0]);
                if (curField != null && (curRpIdx < 0 || curRpIdx > curField.Base.nRpCnt + 1)) {
                    curRpIdx = -1;
                    setGlobalReturnCode(-22, true);
                    warningPrint(-22, curField.Base.strFieldName);
                }
                break;
            case 10:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setCopyCount(Integer.parseInt(args[0]));
                break;
            case 11:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    int adjustX = UnitConverter._mmToDpi(Integer.parseInt(args[0]), this.form.getResolution());
                    int adjustY = UnitConverter._mmToDpi(Integer.parseInt(args[1]), this.form.getResolution());
                    try {
                        if (!this.form.writeAdjust(adjustX, adjustY)) {
                            setGlobalReturnCode(-33, false);
                            warningPrint(-33, "");
                        }
                    } catch (IOException e) {
                        setGlobalReturnCode(-34, false);
                        warningPrint(e);
                    }
                    break;
                }
            case 13:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                // POVF turns paging mode on for any nonzero value.
                this.form.setPagingMode(Integer.parseInt(args[0]) != 0);
                break;
            case 14:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                // EJCT flushes the pending form copy so it is output before the paper is ejected.
                try {
                    ejectFormCopy();
                    ejectPaper();
                } catch (VfrFontException e) {
                    reportFontException(e);
                }
                break;
            case 15:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    // ATTR and ATTN are old-style attribute changes and are refused with -62 once
                    // attribute formulas are in use. ATTR applies the attributes after the field
                    // name to repeat index 0.
                    if (!checkCoExistAttrFormulaAndOldAttrChange(0)) {
                        setGlobalReturnCode(-62, true);
                        break;
                    }
                    if (args.length == 0) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    String[] attrs = new String[args.length - 1];
                    System.arraycopy(args, 1, attrs, 0, args.length - 1);
                    int result = this.form.setAttribute(args[0], 0, attrs);
                    if (result != 0) {
                        setGlobalReturnCode(result, true);
                    }
                    break;
                }
            case 16:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (!checkCoExistAttrFormulaAndOldAttrChange(0)) {
                        setGlobalReturnCode(-62, true);
                        break;
                    }
                    if (args.length < 2) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    int unusedIndex = 0;
                    int rpIndex;
                    // ATTN takes a 1-based repeat index, so ATTN F 3 changes index 2; a
                    // non-numeric index is -40.
                    try {
                        rpIndex = Integer.parseInt(args[1]) - 1;
                    } catch (NumberFormatException e) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    String[] attrs = new String[args.length - 2];
                    System.arraycopy(args, 2, attrs, 0, args.length - 2);
                    int result = this.form.setAttribute(args[0], rpIndex, attrs);
                    if (result != 0) {
                        setGlobalReturnCode(result, true);
                    }
                    break;
                }
            case 17:
                abortDocument();
                break;
            case 18:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    // ADJ2 and ADM2 set the adjustment on the form without writing it, in dots and
                    // in millimetres.
                    int adjustX = Integer.parseInt(args[0]);
                    int adjustY = Integer.parseInt(args[1]);
                    this.form.setAdjust(adjustX, adjustY);
                    break;
                }
            case 19:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    int adjustX = UnitConverter._mmToDpi(Integer.parseInt(args[0]), this.form.getResolution());
                    int adjustY = UnitConverter._mmToDpi(Integer.parseInt(args[1]), this.form.getResolution());
                    this.form.setAdjust(adjustX, adjustY);
                    break;
                }
            case 20:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    // TRAY, OBIN, STAP, SORT, PNCH and PTYP share this rule: a negative value
                    // cancels the setting only when Peripheral.EnableCancel is nonzero and is
                    // otherwise ignored. The value is kept in device so the next READ applies it
                    // again.
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setTray = true;
                    device.tray = value;
                    this.form.setTray(device.tray);
                    break;
                }
            case 21:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                // DUPL needs mode and margin and is ignored when duplex is disabled.
                if (args.length < 2 || fDisableDuplex) {
                    break;
                }
                device.setDuplex = true;
                device.duplexMode = Integer.parseInt(args[0]);
                device.duplexMargin = Integer.parseInt(args[1]);
                this.form.setDuplexMode(device.duplexMode);
                this.form.setDuplexMargin(device.duplexMargin);
                break;
            case 22:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setOutputBin = true;
                    device.outputBin = value;
                    this.form.setOutputBin(device.outputBin);
                    break;
                }
            case 23:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setStaple = true;
                    device.staple = value;
                    this.form.setStaple(device.staple);
                    break;
                }
            case 24:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setSort = true;
                    device.sort = value;
                    this.form.setSort(device.sort);
                    break;
                }
            case 25:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setPunch = true;
                    device.punch = value;
                    this.form.setPunch(device.punch);
                    break;
                }
            case 27:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                // SUBF switches the report writer subform; with metadata the subform name and area
                // are recorded. The attribute field table is cleared and the formula manager's
                // subform state is set up again.
                rw.SubFormChange4AutoLinkField();
                rw.SetSubForm(args.length == 0 ? "" : args[0]);
                if (isToWriteMeta() && args.length > 0 && args[0].length() > 0 && nNullOutput == 0) {
                    meta.setSubForm(args[0]);
                    meta.setSubFormArea(this.form0.SubForms[this.form0.nSubFormIdx - 1].rcArea);
                }
                if (attrManager != null) {
                    attrManager.clearFieldTable();
                }
                initAttrFormulaMgr2();
                break;
            case 28:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length < 2) {
                    break;
                }
                // RECS: a non-empty record name turns metadata routing on. Two arguments pass 0 as
                // third value, three pass it as a number, and four or more pass the third and
                // fourth as strings.
                if (args[0].length() > 0) {
                    turnMeta();
                }
                if (args.length == 2) {
                    rw.SetRecord(args[0], Integer.parseInt(args[1]), 0);
                    break;
                }
                if (args.length == 3) {
                    rw.SetRecord(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]));
                    break;
                }
                rw.SetRecord(args[0], Integer.parseInt(args[1]), args[2], args[3], 0);
                break;
            case 29:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    // SUBX returns to the first subform with zero offsets; RECX only restarts the
                    // record index.
                    rw.SubFormChange4AutoLinkField();
                    this.form0.nRecordIndex = 0;
                    this.form0.nSubFormIdx = 0;
                    this.form0.nSubFormOffY = 0;
                    this.form0.nSubFormOffX = 0;
                    this.form0.dSubFormOffY = 0.0;
                    this.form0.dSubFormOffX = 0.0;
                    break;
                }
            case 30:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                this.form0.nRecordIndex = 0;
                break;
            case 31:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                // CHKS takes either a record name alone or three values.
                if (args.length == 1) {
                    rw.AddCheckRecordName(args[0]);
                    break;
                }
                rw.AddCheckRecordName(args[0], args[1], args[2]);
                break;
            case 32:
                if (args.length == 0) {
                    break;
                }
                setSpoolMode(Integer.parseInt(args[0]));
                break;
            case 33:
                if (args.length == 0) {
                    break;
                }
                setSpoolMethod(Integer.parseInt(args[0]));
                break;
            case 34:
                if (args.length == 0) {
                    break;
                }
                // The file name is the raw text after the command name, so spaces inside it are
                // kept; SDN2 takes the document name the same way.
                setSpoolFileName(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 35:
                if (args.length == 0) {
                    break;
                }
                setDocumentName(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 36:
                {
                    // ENDDOC flushes a pending form copy, ends an open document and rebuilds the
                    // driver for the next one. Driver setup clears the status, so the status saved
                    // after ending is set again. In lite mode without driver or pattern file the
                    // status is -36.
                    try {
                        ejectFormCopy();
                    } catch (VfrFontException e) {
                        reportFontException(e);
                    }
                    int status = 0;
                    if (isLiteMode() && (liteDriver == null || patternFileName == null)) {
                        status = -36;
                    }
                    if (documentStarted) {
                        try {
                            endDocument();
                        } catch (VfrFontException e) {
                            reportFontException(e);
                        }
                        status = getStatus();
                        resetDriver();
                        if (status != 0) {
                            setGlobalReturnCode(status, true);
                        }
                    }
                    if (status == -36) {
                        setGlobalReturnCode(status, true);
                    }
                    break;
                }
            case 37:
                if (args.length == 0) {
                    break;
                }
                forceOutput = Integer.parseInt(args[0]) != 0;
                break;
            case 38:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    // STKM nonzero turns stacking on and makes EOFD store pages instead of
                    // printing them.
                    boolean stackMode = Integer.parseInt(args[0]) != 0;
                    this.form.setStackMode(stackMode);
                    setPrintMode(stackMode ? 2 : 0);
                    break;
                }
            case 39:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                // STKP prints everything stacked, then clears the data and returns to normal
                // printing.
                try {
                    batchOutputForStack();
                } catch (VfrFontException e) {
                    reportFontException(e);
                }
                this.form.clearStackData();
                this.form.setStackMode(false);
                setPrintMode(0);
                break;
            case 40:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                this.form.clearStackData();
                break;
            case 41:
                // FAXP passes the raw text after the name, leading spaces skipped, to the driver;
                // no arguments clear it.
                if (args.length > 0) {
                    int start;
                    for (start = 7; command.charAt(start) == ' '; start++) {}
                    driver.setFaxPressInfo(command.substring(start, command.length() - 2));
                    break;
                }
                driver.setFaxPressInfo(null);
                break;
            case 42:
            case 43:
            case 44:
            case 45:
            case 49:
            case 50:
                {
                    // Old-form charts: EXCL file, SSHT sheet, SDAT row,col,value, CGRP field,sheet,
                    // SVAL kind,value, SRNG type,sheet,index,kind,row1,col1,row2,col2.
                    if (this.form0 == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (cmd != 42 && chart == null) {
                        break;
                    }
                    // EXCL creates the chart from the file found on the search path; every other
                    // chart command is ignored until one exists. SDAT needs three arguments, CGRP
                    // and SVAL two, SRNG eight; fewer do nothing. A nonzero result becomes the
                    // status.
                    int rc = 0;
                    if (cmd == 42 && args.length > 0) {
                        chart = new Chart();
                        rc = chart.initialize(global, this.form0, getSearchPath(args[0]));
                    } else if (cmd == 43 && args.length > 0) {
                        rc = chart.selectSheet(args[0]);
                    } else if (cmd == 44 && args.length > 2) {
                        rc = chart.setCellData(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2]);
                    } else if (cmd == 45 && args.length > 1) {
                        rc = chart.createGraph(args[0], args[1], getPrintDriver());
                    } else if (cmd == 49 && args.length > 1) {
                        chart.setValueInfo(Integer.parseInt(args[0]), Double.parseDouble(args[1]));
                    } else if (cmd == 50 && args.length > 7) {
                        chart.setRangeInfo(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]),
                                Integer.parseInt(args[4]), Integer.parseInt(args[5]), Integer.parseInt(args[6]), Integer.parseInt(args[7]));
                    }
                    if (rc != 0) {
                        setGlobalReturnCode(rc, true);
                    }
                    break;
                }
            case 46:
                {
                    if (args.length < 2) {
                        break;
                    }
                    // SFN2 maps one character code to every font name that follows it.
                    int charCode = Integer.parseInt(args[0]);
                    for (int j = 1; j < args.length; j++) {
                        driver.addCharCodeMapping(charCode, args[j]);
                    }
                    break;
                }
            case 47:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    // ADJ3 and ADM3 set the adjustment like ADJ2 and ADM2, with the extra flag
                    // passed as true.
                    int adjustX = Integer.parseInt(args[0]);
                    int adjustY = Integer.parseInt(args[1]);
                    this.form.setAdjust(adjustX, adjustY, true);
                    break;
                }
            case 48:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    int adjustX = UnitConverter._mmToDpi(Integer.parseInt(args[0]), this.form.getResolution());
                    int adjustY = UnitConverter._mmToDpi(Integer.parseInt(args[1]), this.form.getResolution());
                    this.form.setAdjust(adjustX, adjustY, true);
                    break;
                }
            case 51:
                if (args.length == 0) {
                    break;
                }
                // PATH: the first argument is a flag and the path is the text after /{PATH, the
                // flag and a space, which assumes a one-character flag: /{PATH 1 a;b}/ gives a;b.
                // With no second argument the path is empty.
                setSearchPath(Integer.parseInt(args[0]) != 0,
                        args.length >= 2 ? command.substring(9, command.endsWith("}/") ? command.length() - 2 : command.length()) : "");
                break;
            case 52:
                if (args.length == 0) {
                    break;
                }
                fFormEncoding = args[0];
                break;
            case 53:
                if (args.length == 0) {
                    break;
                }
                setLiteMode(Integer.parseInt(args[0]));
                break;
            case 54:
                try {
                    // GMNG reports the driver's management number as status, unless an error is
                    // already recorded.
                    ejectFormCopy();
                    setGlobalReturnCode(driver.getManageNum(), false);
                } catch (VfrFontException e) {
                    reportFontException(e);
                }
                break;
            case 55:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setAddFormEnabled(Integer.parseInt(args[0]) != 0);
                break;
            case 56:
                if (args.length == 0) {
                    break;
                }
                // JBID, SPJL, CMPN and USRN also take the raw rest of the command, spaces
                // included; USRN also passes the name to the spooler.
                setJobID(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 57:
                if (args.length == 0) {
                    break;
                }
                setPJLCommand(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 58:
                if (args.length == 0) {
                    break;
                }
                setComputerName(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 59:
                {
                    if (args.length == 0) {
                        break;
                    }
                    String userName = command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length());
                    setUserName(userName);
                    spooler.setUserName(userName);
                    break;
                }
            case 60:
                // EOCP ends a copy with a flush and an eject; with per-copy banners it prints the
                // end banner, rearms the start banner and keeps endDocument from repeating the end
                // banner. Key-break and form-break state starts over.
                try {
                    ejectFormCopy();
                    ejectPaper();
                } catch (VfrFontException e) {
                    reportFontException(e);
                }
                if (bannerOutPerCopy) {
                    if (isBannerOut(1)) {
                        bannerOut(1);
                    }
                    startBannerOut = false;
                    endBannerOut = true;
                }
                firstKeyBreakBannerOut = false;
                formBreakInfo = null;
                prevFormBreakInfo = null;
                doFFEject = false;
                doRDBanner = false;
                break;
            case 61:
                {
                    // XATN arguments: attribute text, two integers around a string, an optional
                    // form copy index and an optional trim offset; bad numbers give -40. Nothing
                    // happens unless the attribute manager is directly processible.
                    if (attrManager == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (!checkCoExistAttrFormulaAndOldAttrChange(0)) {
                        setGlobalReturnCode(-62, true);
                        break;
                    }
                    if (args.length < 4) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    int unusedFirst = 0;
                    int unusedSecond = 0;
                    int formCopyIndex = 0;
                    int trimOffset = 0;
                    int firstValue;
                    int secondValue;
                    try {
                        firstValue = Integer.parseInt(args[1]);
                        secondValue = Integer.parseInt(args[2]);
                        if (args.length >= 5) {
                            formCopyIndex = Integer.parseInt(args[4]);
                            if (args.length >= 6) {
                                trimOffset = Integer.parseInt(args[5]);
                            }
                        }
                    } catch (NumberFormatException e) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    if (attrManager != null && attrManager.isDirectProcessible()) {
                        // 属性指定を囲む括弧を外す
                        String attribute;
                        // Offset 0 strips enclosing parentheses when the text starts with one. A
                        // positive offset removes the first character and the last 1 + offset
                        // characters, a negative one the first 1 - offset characters and the last
                        // one: 2 on (abc)xy gives abc, and -2 on xy(abc) gives abc.
                        if (trimOffset == 0) {
                            if (args[0].charAt(0) == '(') {
                                attribute = args[0].substring(1, args[0].length() - 1);
                            } else {
                                attribute = args[0];
                            }
                        } else if (trimOffset > 0) {
                            attribute = args[0].substring(1, args[0].length() - (1 + trimOffset));
                        } else {
                            attribute = args[0].substring(1 - trimOffset, args[0].length() - 1);
                        }
                        // For RD jobs, a file attribute whose value was registered by XATF is
                        // rewritten to the stored file name; the value may itself be in
                        // parentheses.
                        if (fromRD) {
                            int indexOf = attribute.indexOf("=");
                            if (indexOf > 0 && attrFileNamesForRd != null) {
                                String attrName = attribute.substring(0, indexOf);
                                String attrValue = attribute.substring(indexOf + 1);
                                if (attrValue.startsWith("(") && attrValue.endsWith(")")) {
                                    attrValue = attrValue.substring(1, attrValue.length() - 1);
                                }
                                int lastDot;
                                if ((lastDot = attrName.lastIndexOf('.')) >= 0
                                        && XmlAttributeChecker.isFileAttribute(attrName.substring(lastDot + 1))) {
                                    Object fileName = attrFileNamesForRd.get(attrValue);
                                    if (fileName != null) {
                                        attribute = attrName + "=" + fileName;
                                    }
                                }
                            }
                        }
                        // When the attribute targets a form copy at or past the current one that
                        // already holds data, the pending page is prepared first. Each subform
                        // without a last offset gets the smallest top of its records, 80 from tops
                        // 120 and 80, before being selected.
                        if (complete && this.form0.nFormCopyCnt > 0 && formCopyIndex >= this.form0.nFormCopyIdx
                                && isExistOutputData(formCopyIndex)) {
                            for (int j = 0; j < this.form0.nSubFormCnt; j++) {
                                SubForm subForm = this.form0.SubForms[j];
                                if (subForm.nLastOffset < 0 && subForm.fFirstIsInvalid == 0) {
                                    for (int k = 0; k < this.form0.nRecordCnt; k++) {
                                        RecordData data = this.form0.Records[k];
                                        if (data.parent == subForm
                                                && (subForm.nLastOffset < 0 || subForm.nLastOffset > data.rcArea.top)) {
                                            subForm.nLastOffset = data.rcArea.top;
                                        }
                                    }
                                }
                                rw.SetSubForm(j);
                            }
                            try {
                                batchOutput1(getPrintMode());
                            } catch (VfrFontException e) {
                                reportFontException(e);
                            }
                        }
                        int result = attrManager.checkAttributeAt(attribute, firstValue, args[3], secondValue, formCopyIndex, true);
                        notifyDA();
                        if (result != 0) {
                            setGlobalReturnCode(result, true);
                        }
                        existsAttr = true;
                    }
                    break;
                }
            case 62:
                if (attrManager == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length < 1) {
                    setGlobalReturnCode(-40, true);
                    break;
                }
                // XGLV sets a global attribute on a directly processible manager and reapplies
                // initial values; the value defaults to an empty string.
                if (attrManager != null && attrManager.isDirectProcessible() && this.form0 instanceof ExtendedFormInfo) {
                    ((ExtendedFormInfo) this.form0).setAttrManager(attrManager);
                    ((ExtendedFormInfo) this.form0).setGlobalAttribute(args[0], args.length > 1 ? args[1] : "", true);
                    ((ExtendedFormInfo) this.form0).applyGlobalVariableInitValues();
                }
                break;
            case 63:
                {
                    if (args.length == 0) {
                        break;
                    }
                    // CTDT is reparsed with quote handling; the first value is the row and the
                    // rest alternate key and value.
                    params = parseComout2(command);
                    int chartIndex = Integer.parseInt(params[1]);
                    String[] chartData = new String[params.length - 2];
                    System.arraycopy(params, 2, chartData, 0, params.length - 2);
                    setChartData(chartIndex, chartData);
                    break;
                }
            case 64:
                if (attrManager == null || attrManager == null || !attrManager.isDirectProcessible()) {
                    break;
                }
                attrManager.setRnoValue(args[0], Integer.parseInt(args[1]));
                break;
            case 65:
                // TES2 arms test printing for the next EOFD and drops the chart formula manager.
                doTestPrint = true;
                if (attrFormulaManager4Chart != null) {
                    attrFormulaManager4Chart.destroyed();
                    attrFormulaManager4Chart = null;
                }
                break;
            case 66:
                // FBRO takes key=value pairs; FFEject and RDBanner take any nonzero number as on,
                // and other keys are ignored.
                for (int j = 0; j < args.length; j++) {
                    String pair = args[j];
                    int indexOf = pair.indexOf('=');
                    String key = pair.substring(0, indexOf);
                    String value = pair.substring(indexOf + 1);
                    if (key.equalsIgnoreCase("FFEject")) {
                        doFFEject = Integer.parseInt(value) != 0;
                    } else if (key.equalsIgnoreCase("RDBanner")) {
                        doRDBanner = Integer.parseInt(value) != 0;
                    }
                }
                break;
            case 67:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    // HYPL sets the hyperlink as one attribute on repeat index 0 and is the one
                    // command not forwarded to the driver afterwards.
                    String[] attrs = {"Hypl=" + args[1]};
                    int result = this.form.setAttribute(args[0], 0, attrs);
                    if (result != 0) {
                        setGlobalReturnCode(result, true);
                    }
                    break;
                }
            case 68:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    setGlobalReturnCode(-40, true);
                    break;
                }
                // LWSP sets bit 0x8000 in nFlag1 of every field with that name, compared without
                // case.
                for (int j = 0; j < this.form0.nFieldCnt; j++) {
                    if (this.form0.Fields[j].Base.strFieldName.equalsIgnoreCase(args[0])) {
                        this.form0.Fields[j].Base.nFlag1 |= 0x8000;
                    }
                }
                break;
            case 69:
                {
                    // SECP is reparsed with quote handling and each argument must be a JobOwner or
                    // JobName pair.
                    params = parseComout2(command);
                    String[] securityParams = new String[params.length - 1];
                    System.arraycopy(params, 1, securityParams, 0, params.length - 1);
                    int result = setSecurityPrintParameter(securityParams);
                    if (result != 0) {
                        setGlobalReturnCode(result, true);
                    }
                    break;
                }
            case 70:
                {
                    // XATF records value-to-file-name pairs that XATN uses under RD.
                    params = parseComout2(command);
                    if (params.length < 3) {
                        break;
                    }
                    if (attrFileNamesForRd == null) {
                        attrFileNamesForRd = new Hashtable<>();
                    }
                    attrFileNamesForRd.put(params[1], params[2]);
                    break;
                }
            case 71:
                {
                    // FMID runs only with Rd.ReadFormId or EjectPaperMode 2, and only when the id
                    // changes; the form name is the text after id and flag. When it names the
                    // current form again and form ids are read, the form is re-read through
                    // VrSetForm and its copy count, print flag, add-form setting, added forms and
                    // page fields restored. A nonzero flag sets mode 7.
                    if (!fFormIDRead && ejectPaperMode != 2) {
                        break;
                    }
                    int unusedIndex = 0;
                    if (args.length < 3) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    int formID = Integer.parseInt(args[0]);
                    if (prevFormID != formID) {
                        int modeFlag = Integer.parseInt(args[1]);
                        String prefix = "/{" + name + " " + args[0] + " " + args[1] + " ";
                        String formName = prefix.length() > command.length() - 2 ? command : command.substring(prefix.length(), command.length() - 2);
                        if (this.form != null && prevFormName.equals(formName) && fFormIDRead) {
                            // 同じフォームを読み直し、設定とページ番号を引き継ぐ
                            int copyCount = this.form.getCopyCount();
                            String printFlag = this.form.getPrintFlag();
                            boolean addFormEnabled = this.form.isAddFormEnabled();
                            FormInfoWrapper[] addedForms = this.form.getAddedForms();
                            String pageNo = null;
                            String totalPageCnt = null;
                            FieldData pageNoField = this.form.getFieldData("RD_PAGE_NO");
                            FieldData totalPageCntField = this.form.getFieldData("RD_TOTAL_PAGE_CNT");
                            if (pageNoField != null) {
                                ClusteredString strImage = pageNoField.Buff[0].strImage;
                                pageNo = strImage != null ? strImage.getFullString() : null;
                            }
                            if (totalPageCntField != null) {
                                ClusteredString strImage = totalPageCntField.Buff[0].strImage;
                                totalPageCnt = strImage != null ? strImage.getFullString() : null;
                            }
                            vr32main.VrSetForm(this.form.getFormFileName(), this.form.getFormMode());
                            if (addedForms.length > 0 && this.form.getAddedForms().length == 0) {
                                for (int j = 0; j < addedForms.length; j++) {
                                    FormInfoWrapper wrapper = addedForms[j];
                                    this.form.addForm(wrapper, wrapper.getAddFormMode(), wrapper.getAddFormLocation());
                                }
                            }
                            this.form.setCopyCount(copyCount);
                            this.form.setPrintFlag(printFlag);
                            this.form.setAddFormEnabled(addFormEnabled);
                            if (pageNo != null) {
                                this.form.setFieldDataString("RD_PAGE_NO", 0, pageNo);
                            }
                            if (totalPageCnt != null) {
                                this.form.setFieldDataString("RD_TOTAL_PAGE_CNT", 0, totalPageCnt);
                            }
                        }
                        prevFormID = formID;
                        prevFormName = formName;
                        if (this.form != null && modeFlag != 0) {
                            this.form.setFormMode(7);
                        }
                    }
                    break;
                }
            case 72:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                // REDU stores the API reduce size; setupPrinterDevice applies it to later forms
                // except for RD jobs.
                device.setReduceSize = true;
                device.reduceSize = Integer.parseInt(args[0]);
                this.form.setReduceSizeForAPI(device.reduceSize);
                break;
            case 73:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 1) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setPaperType = true;
                    device.paperType = value;
                    this.form.setPaperType(device.paperType);
                    break;
                }
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 87:
            case 89:
                {
                    // Boundary commands are reparsed with quote handling: the name, a mode, and an
                    // id when there are exactly three parts.
                    params = parseComout2(command);
                    String boundary = params[0];
                    int mode = Integer.parseInt(params[1]);
                    String uuid = "";
                    if (params.length == 3) {
                        uuid = params[2];
                    }
                    // EOFR under RD is stored for replay, and mode 1 releases stored commands
                    // unless they are still being collected; nothing else runs for it. EORM only
                    // records its mode.
                    if (boundary != null && boundary.equals("EOFR")) {
                        if (fromRD && !attrFormulaMgr.isRunningEOFR()) {
                            attrFormulaMgr.storeComout4eofr(command, new Integer(mode));
                        }
                        if (mode == 1 && !attrFormulaMgr.isAcceptingStoredComouts4eofr()) {
                            attrFormulaMgr.releaseComouts4eofr();
                        }
                        break;
                    }
                    if (boundary != null && boundary.equals("EORM")) {
                        attrFormulaMgr.setRunningEORM(mode);
                        break;
                    }
                    // EOFC under RD is stored unless stored commands are being replayed. EOSF mode
                    // 0 runs the report writer's before-output step when formulas sit in subform
                    // lines. After execution, mode 1 resets references and bundles unless a
                    // report-writer repeat is in progress.
                    if (fromRD && boundary != null && boundary.equals("EOFC") && !attrFormulaMgr.isRunningStoredComouts()) {
                        attrFormulaMgr.storeComout(command, new Integer(mode));
                        break;
                    }
                    if (boundary != null && mode == 0 && boundary.equals("EOSF") && rw.fAttrFormulaInSubFormLine) {
                        rw.ReportOutputBeforeProcess(uuid);
                    }
                    attrFormulaExecute(mode, boundary, uuid);
                    if (mode == 1 && !attrFormulaMgr.isRwRepeatProcessing(boundary, uuid)) {
                        attrFormulaMgr.getIniter().resetRefDatas();
                        attrFormulaMgr.getBundleMgr().reset(false);
                    }
                    break;
                }
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
                // Attribute apply commands are stored while EOFR or other stored commands are
                // being collected; otherwise they are parsed and applied with the command code as
                // first argument.
                if (attrFormulaMgr.isAcceptingStoredComouts4eofr()) {
                    attrFormulaMgr.storeComout4eofr(command, null);
                    break;
                }
                if (attrFormulaMgr.isAcceptingStoredComouts()) {
                    attrFormulaMgr.storeComout(command, null);
                    break;
                }
                attrFormulaApply(cmd,
                        AttrComoutParser.parse(command, ' ', AttrComoutParser.SEPS_CHANGE_START_MARK,
                        AttrComoutParser.SEPS_CHANGE_END_MARK, false));
                break;
            case 85:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    // CTRD passes a chart index and reference field data to XML form wrappers
                    // only.
                    params = parseComout2(command);
                    int chartIndex = Integer.parseInt(params[1]);
                    String[] refData = new String[params.length - 2];
                    System.arraycopy(params, 2, refData, 0, params.length - 2);
                    if (this.form instanceof ExtendedFormInfoWrapper) {
                        ((ExtendedFormInfoWrapper) this.form).setChartRefFieldData(chartIndex, refData);
                    }
                    break;
                }
            case 86:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0 || detailOfPageMap == null) {
                        break;
                    }
                    // DTNO records the driver's processing page for a detail number.
                    int detailNo = Integer.parseInt(args[0]);
                    detailOfPageMap.put(detailNo, driver.getProcessingPage());
                    break;
                }
            case 88:
                {
                    if (args.length < 2) {
                        break;
                    }
                    String key = args[0];
                    String value = args[1];
                    // PROP applies a value only through a registered handler that accepts it now;
                    // otherwise the value is logged at debug level 6 and dropped.
                    PropertyHandler handler = changeableProps.get(key);
                    if (handler != null && handler.isAcceptable()) {
                        handler.applyValue(value);
                        break;
                    }
                    debugPrint("Ignored: Image.Alignment={0}", 6, new Object[]{value});
                    break;
                }
            case 90:
                if (fromRD) {
                    // ATFR is acted on only for RD jobs.
                    params = parseComout2(command);
                    attrFormulaMgr.putAtFrToRecFrames(params);
                }
                break;
            case 91:
                {
                    // DBLG changes the debug level only when dynamic activation is enabled.
                    if (!fDynamicDebugActivate || args.length < 1) {
                        break;
                    }
                    int level = Integer.parseInt(args[0]);
                    global.debug.setLevel(level);
                    break;
                }
            case 92:
                {
                    if (args.length < 2) {
                        break;
                    }
                    // IMRS: resolution, then bitmap name. A single name loses enclosing
                    // parentheses; more arguments are joined with single spaces, so IMRS 300 a b
                    // names a b.
                    int resolution = Integer.parseInt(args[0]);
                    Object unusedObject = null;
                    String bitmapName = args[1];
                    if (args.length == 2) {
                        if (bitmapName.startsWith("(") && bitmapName.endsWith(")")) {
                            bitmapName = bitmapName.substring(1, bitmapName.length() - 1);
                        }
                    } else {
                        for (int j = 2; j < args.length; j++) {
                            bitmapName = bitmapName + " " + args[j];
                        }
                    }
                    driver.setBitMapResolution(bitmapName, resolution);
                    break;
                }
            case 93:
                try {
                    // IVTB and IVCD hand each argument to the clustered string builder, and LYEN
                    // and LYDI turn each layer on or off; in all four the first failure ends the
                    // loop and is logged.
                    for (int j = 0; j < args.length; j++) {
                        global.clusteredStringBuilder.setTable(args[j]);
                    }
                } catch (Exception e) {
                    debugPrint(e, 1);
                }
                break;
            case 94:
                try {
                    for (int j = 0; j < args.length; j++) {
                        global.clusteredStringBuilder.setCondition(args[j]);
                    }
                } catch (Exception e) {
                    debugPrint(e, 1);
                }
                break;
            case 95:
                try {
                    for (int j = 0; j < args.length; j++) {
                        driver.prohibitLayer(Integer.parseInt(args[j]), "on");
                    }
                } catch (Exception e) {
                    debugPrint(e, 1);
                }
                break;
            case 96:
                try {
                    for (int j = 0; j < args.length; j++) {
                        driver.prohibitLayer(Integer.parseInt(args[j]), "off");
                    }
                } catch (Exception e) {
                    debugPrint(e, 1);
                }
                break;
            case 97:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    // SCFD selects a field like FDID but sets toMeta to 2, so the next line goes
                    // to metadata and not into the field.
                    applyGlobalVariables();
                    if (args.length == 0) {
                        break;
                    }
                    FieldData fieldData = this.form.getFieldData(args[0]);
                    if (fieldData != null) {
                        curField = fieldData;
                        existsField = true;
                        toMeta = 2;
                        if (isToWriteMeta() && curField.isSearchField && nNullOutput == 0) {
                            meta.setField(curField);
                        }
                        break;
                    }
                    existsField = false;
                    break;
                }
            case 98:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    // DATA passes the text between /{DATA and }/ as a data line with driver
                    // forwarding off for it; the DATA command itself still reaches the driver
                    // after the switch.
                    String data = command.substring(7, command.length() - 2);
                    boolean savedNeedsComoutData = this.needsComoutData;
                    this.needsComoutData = false;
                    comoutData(data, false);
                    this.needsComoutData = savedNeedsComoutData;
                    break;
                }
            case 99:
                if (args.length == 0) {
                    break;
                }
                driver.setBarcodeRect(Integer.parseInt(args[0]) != 0);
                break;
            case 100:
                {
                    if (args.length == 0) {
                        break;
                    }
                    // MGRT takes one ratio for both axes or separate x and y ratios; the reduce
                    // size is set to the main form size and the print driver gets the same fixed
                    // ratio.
                    double ratioY;
                    double ratioX = ratioY = Double.parseDouble(args[0]);
                    if (args.length > 1) {
                        ratioY = Double.parseDouble(args[1]);
                    }
                    this.form.setReduceRatio(ratioX, ratioY);
                    this.form.setReduceSize(this.form.getMainForm().getSize());
                    getPrintDriver().setFixedImageRatio(ratioX, ratioY);
                    break;
                }
            case 101:
                registerBarElementByKind(args);
                break;
            case 102:
                registerBarElementByName(args);
                break;
            case 103:
                if (args.length == 0) {
                    break;
                }
                global.clusteredStringBuilder.fAltLocal = Integer.parseInt(args[0]);
                break;
            case COMOUT_IDX_TOTAL_PAGE:
                {
                    if (args.length == 0) {
                        break;
                    }
                    // The null-output command sets nNullOutput and remembers the old value. A 0
                    // arriving while already 0 clears the report writer's bFFData; a 1 with a
                    // form-framework form turns on total-page mode for the form pool.
                    lastNullOutput = nNullOutput;
                    int nullOutput = Integer.parseInt(args[0]);
                    if (nullOutput == 0 && nNullOutput == 0) {
                        rw.bFFData = null;
                    }
                    nNullOutput = nullOutput;
                    if (fFormFramework && nNullOutput == 1) {
                        isTotalPageMode4FF = true;
                    }
                    if (attrManager != null) {
                        attrManager.clearFieldTable();
                    }
                    break;
                }
            case COMOUT_IDX_FORM_BREAK2:
                // The form-break command counts only while printing. Five parts under RD carry a
                // key and mask for bannerOut and start no break; otherwise the key name and the
                // next two values become one entry and formBreak is set.
                if (nNullOutput == 0) {
                    if (formBreakInfo == null) {
                        formBreakInfo = new ArrayList<>();
                    }
                    params = parseComout2(command);
                    if (params.length == 5) {
                        if (fromRD) {
                            if (formBreakMaskInfo == null) {
                                formBreakMaskInfo = new HashMap<>();
                            }
                            params = parseComout2(command);
                            String key = params.length > 1 ? params[1] : "";
                            String mask = params.length > 2 ? params[3] : "";
                            formBreakMaskInfo.put(key, mask);
                        }
                        break;
                    }
                    String[] breakInfo = new String[3];
                    breakInfo[0] = params.length > 1 ? params[1] : "";
                    breakInfo[1] = params.length > 2 ? params[2] : "";
                    breakInfo[2] = params.length > 3 ? params[3] : "";
                    formBreakInfo.add(breakInfo);
                    formBreak = true;
                }
                break;
            default:
                break;
        }
        if (isDebugMode(4)) {
            debugPrint(0, 4, new Object[]{command});
        }
        // Every command but HYPL is forwarded to the driver with the parsed parameters; a driver
        // error does not overwrite an earlier one.
        if (driverInitialized) {
            int ret = 0;
            if (cmd != 67) {
                ret = driver.comout(command, params);
            }
            if (ret != 0) {
                setGlobalReturnCode(ret, false);
            }
            if (cmd == COMOUT_IDX_FORM_BREAK2 && nNullOutput == 0 && formBreakInfo != null) {
                // キーブレイク項目の設定から FFEject / RDBanner を決め、ドライバへ通知する
                int size = formBreakInfo.size();
                // Key fields are looked up by upper-case name; any with nFFEject or nBanner set
                // turns on the flag, and an FBRO with the set flags goes to the driver, such as
                // /{FBRO FFEject=1,RDBanner=1}/.
                for (int j = 0; j < size; j++) {
                    String keyName = ((String[]) formBreakInfo.get(j))[0];
                    FieldData data = null;
                    if (keyFields != null) {
                        data = (FieldData) keyFields.get(keyName.toUpperCase());
                    }
                    if (data != null) {
                        if (data.Base.nFFEject != 0) {
                            doFFEject = true;
                        }
                        if (data.Base.nBanner != 0) {
                            doRDBanner = true;
                        }
                    }
                }
                if (doFFEject || doRDBanner) {
                    StringBuilder builder = new StringBuilder();
                    if (doFFEject) {
                        builder.append("FFEject=1");
                    }
                    if (doRDBanner) {
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append("RDBanner=1");
                    }
                    String fbroCommand = "/{FBRO " + builder.toString() + "}/";
                    String[] fbroParams = parseComout(fbroCommand);
                    driver.comout(fbroCommand, fbroParams);
                }
            }
        }
        return getStatus();
    }

  /**
   * True when any field buffer of the given form copy holds a string; a copy with no field array
   * gives false.
   */
  public boolean isExistOutputData(int copyIndex) {
    if (form0.FrmCpyFields[copyIndex] == null) {
      return false;
    }
    int fieldCount = form0.FrmCpyFields[copyIndex].length;
    for (int i = 0; i < fieldCount; i++) {
      if (form0.FrmCpyFields[copyIndex][i] != null) {
        FieldData data = form0.FrmCpyFields[copyIndex][i];
        int buffCount = data.Buff.length;
        for (int j = 0; j < buffCount; j++) {
          if (data.Buff[j] != null && data.Buff[j].strImage != null) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private void setupXmlContext(String formPath) throws ClassNotFoundException,
      NoSuchMethodException, InstantiationException, IllegalAccessException,
      InvocationTargetException, Exception {

    // ODF and form-framework forms already built form0, so only the current driver is saved; other
    // forms are read here, with frmCompatible forced false when the driver forces graphics. The
    // driver is then replaced by a new XmlGraphicDriver over the underlying print driver. A failed
    // consistency check sets -9.
    if (fOpenDocForm || fFormFramework) {
      originalPrintDriver = driver;
    } else {
      String encoding = fFormEncoding != null ? fFormEncoding : global.encoding;
      form0 = new XmlFormInfo(formPath, encoding, global, rw);
      if (driver.forceGraphic()) {
        ((ExtendedFormInfo) form0).forceFrmCompatible(false);
      }
    }

    form = new XmlFormInfoWrapper((XmlFormInfo) form0, driver
        .getDriverProperties(), global);

    driver = new XmlGraphicDriver(this, driver.getPrintDriver(),
        form0);
    if (!ProductInfo.checkConsistency(2)) {
      warningPrint("svfgrph.jar mismatch");
      setGlobalReturnCode(-9, false);
    } else if (global.GlobalReturnCode == -9) {
      warningPrint("forme.jar mismatch");
    }
  }

  /**
   * Gives the report writer the metadata manager while metadata is active and pages are printed,
   * else null.
   */
  private void turnMeta() {
    if (isToWriteMeta() && (nNullOutput == 0)) {
      rw.setMetaDataManager(meta);
    } else {
      rw.setMetaDataManager(null);
    }
  }

  /**
   * Metadata positions are based on the origin of the first form copy.
   */
  public void resetMetaFormCopy() {
    if (isToWriteMeta() && form0.nFormCopyCnt > 0) {
      RectPoint point = form0.FormCopies[0].rcOrg;
      meta.setFormCopyPos(point.left, point.top);
    }
  }

  /**
   * With a null target, every base subform marked as a search field passes the mark down its link
   * chain; with a target, only that subform is marked and followed. A subform already marked ends
   * the recursion, so a link cycle stops.
   */
  private void resolveLinkSubFormSearchField(String target) {
    for (int i = 0; i < form0.nSubFormBaseCnt; i++) {
      SubForm sub = form0.SubForms[i];
      if (target != null) {
        if (!sub.strName.equals(target)) {
          continue;
        }
        if (sub.isSearchField)
          return;
        sub.isSearchField = true;
        sub.original.isSearchField = true;
        sub.original.org.isSearchField = true;
      }

      if (sub.isSearchField) {
        if (sub.strLinkName != null) {
          this.resolveLinkSubFormSearchField(sub.strLinkName);
        }
      }
    }

  }

  /**
   * ODF forms are ZIP archives, recognised by their first two bytes P and K; a file shorter than
   * two bytes throws.
   */
  private static boolean isOpenDocForm(String fFormName) throws IOException {
    boolean result = false;
    DataInputStream ds = new DataInputStream((new FileLocator(fFormName)).getInputStream());
    try {
      byte[] buf = new byte[2];
      buf[0] = ds.readByte();
      buf[1] = ds.readByte();
      // ZIP archive signature
      if (buf[0] == 'P' && buf[1] == 'K') {
        result = true;
      }
    } finally {
      ds.close();
    }
    return result;
  }

  /**
   * Reads the first non-blank line as ISO-8859-1, where each byte is one character, removes a
   * UTF-16 or UTF-8 byte order mark, and treats the form as XML only if the rest starts with
   * <?xml. An empty file counts as an old form.
   */
  private static boolean isOldForm(String fFormPath) throws IOException {
    boolean result = true;

    final String preambleUTF16LE = "\u00FF\u00FE";
    final String preambleUTF16BE = "\u00FE\u00FF";
    final String preambleUTF8 = "\u00EF\u00BB\u00BF";
    BufferedReader br = (new FileLocator(fFormPath))
        .getBufferedReader("8859_1");
    try {
      String str;
      do {
        if (null == (str = br.readLine())) {
          return result;
        }
        str = str.trim();
      } while (str.length() <= 0);

      if (str.startsWith(preambleUTF16LE)) {
        str = str.substring(preambleUTF16LE.length());
      } else if (str.startsWith(preambleUTF16BE)) {
        str = str.substring(preambleUTF16BE.length());
      } else if (str.startsWith(preambleUTF8)) {
        str = str.substring(preambleUTF8.length());
      }
      return !str.startsWith("<?xml");
    } finally {
      br.close();
    }
  }

  /**
   * Splits the body into tokens at spaces and commas, ignoring them inside one level of
   * parentheses and stopping at a line break: /{ATTR F1 (a, b),c}/ gives ATTR, F1, (a, b) and c.
   */
  public static String[] parseComout(String arg) {
    ArrayList list = new ArrayList();
    int ipos = 0;
    if (arg.startsWith("/{"))
      ipos = 2;
    int iend = arg.length();
    if (arg.endsWith("}/"))
      iend -= 2;
    int depth = 0;

    char[] m_array = arg.toCharArray();
    char cNow;
    int i;
    for (i = ipos; i < iend; i++) {
      cNow = m_array[i];
      if (cNow == ' ' || cNow == ',') {
        if (depth > 0) {
          continue;
        } else {
          if (i - ipos > 0) {
            list.add(arg.substring(ipos, i));
            ipos = i + 1;
          }
        }
      } else if (cNow == '\r' || cNow == '\n') {
        break;
      } else {
        if (cNow == '(') {
          depth = 1;
        } else if (cNow == ')') {
          depth = 0;
        }
      }
    }
    if (i - ipos > 0) {
      list.add(arg.substring(ipos, i));
    }
    String[] result = new String[list.size()];
    list.toArray(result);
    return result;
  }

  /**
   * Quote-aware split: double quotes group text and are removed, two quotes inside a quoted part
   * give one, and a space or comma outside quotes ends a token, which may be empty. /{CTDT 1,"a
   * b","x""y"}/ gives CTDT, 1, a b and x"y; an empty quoted value at the end still gives a token.
   */
  public static String[] parseComout2(String arg) {
    ArrayList list = new ArrayList();
    int ipos = 0;
    if (arg.startsWith("/{"))
      ipos = 2;
    int iend = arg.length();
    if (arg.endsWith("}/"))
      iend -= 2;

    int iskip = 0;
    StringBuilder stringbuffer = new StringBuilder();
    char[] m_array = arg.toCharArray();
    char c;
    for (int i = ipos; i < iend; i++) {
      c = m_array[i];

      if (c == '\"') {
        if (iskip != 0) {
          if (i + 1 < iend && arg.charAt(i + 1) == '\"') {
            stringbuffer.append(c);
            i++;
          } else {
            iskip = 0;
            if (i + 1 >= iend) {
              list.add(stringbuffer.toString());
              stringbuffer.setLength(0);
            }
          }
        } else {
          iskip = 1;
        }
      } else if (c == ',' && iskip == 0 || c == ' ' && iskip == 0) {
        list.add(stringbuffer.toString());
        stringbuffer.setLength(0);
        continue;
      } else {
        stringbuffer.append(c);
        continue;
      }
    }

    if (stringbuffer.length() > 0) {
      list.add(stringbuffer.toString());
    }
    String[] result = new String[list.size()];
    list.toArray(result);
    return result;
  }

  private void dataBuffering(String field) {
    // Without a form, outside ODF, the status is -23; without a selected field the line is
    // dropped. ODF fields take the text as is. An empty line only updates metadata when routed
    // there. Trailing LF, CR and LF are removed and a CR or LF before a final form feed is
    // dropped, so abc\r\n becomes abc and abc\r\f becomes abc\f.
    int sz;
    if (form == null && fOpenDocForm == false) {
      setGlobalReturnCode(-23, true);
      return;
    }
    if (!existsField)
      return;

    if (fOpenDocForm) {
      curField.Buff[0].strImage = global.clusteredStringBuilder
          .getClusteredString(field);
      return;
    }
    sz = field.length();
    if (sz == 0) {
      if (toMeta != 0) {
        if (curField.isSearchField && nNullOutput == 0 && isToWriteMeta()) {
          int nRepeat;
          if (curField.Base.nRpCnt > 0) {
            nRepeat = curRpIdx - 1;
          } else {
            nRepeat = 0;
          }
          meta.setFieldValue(field, nRepeat, toMeta);
        }
        return;
      }
    }
    if (sz > 0 && field.charAt(sz - 1) == '\n')
      sz--;
    if (sz > 0 && field.charAt(sz - 1) == '\r')
      sz--;
    if (sz > 0 && field.charAt(sz - 1) == '\n')
      sz--;
    if (sz != field.length())
      field = field.substring(0, sz);

    if (sz >= 2) {
      if (field.charAt(sz - 2) == '\r' && field.charAt(sz - 1) == '\f') {
        field = field.substring(0, sz - 2) + field.substring(sz - 1);
        sz = field.length();
      }
      if (sz >= 2 && field.charAt(sz - 2) == '\n' && field.charAt(sz - 1) == '\f') {
        field = field.substring(0, sz - 2) + field.substring(sz - 1);
        sz = field.length();
      }
    }

    if (sz == 0)
      return;

    // A line starting with a form feed carries no field data. Repeated fields use buffer curRpIdx
    // - 1. The line goes into the field when toMeta is 0, otherwise only to the metadata of a
    // search field.
    if (field.charAt(0) != '\f') {
      FieldData ff = curField;
      int nRepIndex = 0;
      int rc = 0;
      if (ff.Base.nRpCnt > 0) {
        nRepIndex = curRpIdx - 1;
      }

      if (toMeta == 0) {
        rc = form.setFieldDataString(ff, nRepIndex, field);
      } else {
        if (curField.isSearchField && nNullOutput == 0 && isToWriteMeta()) {
          meta.setFieldValue(field, nRepIndex, toMeta);
        }
      }
      // A store error is reported with the field name without overwriting an earlier code; on
      // success, debug level 11 sends image files of type 3 fields, the report writer links the
      // field, and the formula manager records the subform as having output.
      if (rc != 0) {
        setGlobalReturnCode(rc, false);
        warningPrint(rc, ff.Base.strFieldName);
      } else {

        if (isDebugMode(11) && ff.Base.nType == 3) {
          debugSendFile(getSearchPath(field), false, 0);
        }
        if (form0.fReportWriter) {
          rw.LinkField2MySelf4ReportW(form
              .getFieldIndex(ff.Base.strFieldName, false));
        }
        AttrFormulaManager afm = getAttrFormulaManager();
        if (afm != null) {
          afm.updateDataOutputedSubForms(ff);
        }
      }
      existsData = true;
    }
    // a form feed at either end closes the current page
    if (field.charAt(0) == '\f' || field.charAt(sz - 1) == '\f') {
      // A lone form feed ends the page too, but a page is output only when data was stored or FOUT
      // forces it; field state is cleared either way.
      rw.preserveSubFormIndex();

      if (existsData || forceOutput) {
        batchOutput();
      }
      initFieldVariable();
    }
  }

  /**
   * Key fields are those with a positive nFlag2, keyed by upper-case name so the upper-casing
   * lookup after a form-break command finds them.
   */
  private void setupKeyFields() {
    keyFields = null;
    if (form0 != null) {
      FieldData vfield;
      for (int i = 0; i < form0.nFieldCnt; i++) {
        vfield = form0.Fields[i];
        if (vfield.Base.nFlag2 > 0) {
          if (keyFields == null) {
            keyFields = new Hashtable();
          }
          keyFields.put(vfield.Base.strFieldName.toUpperCase(), vfield);
        }
      }
    }
  }

  /**
   * Copies only the settings whose command arrived; the API reduce size is skipped for RD jobs.
   */
  private void setupPrinterDevice() {
    if (form != null) {
      if (device.setTray) {
        form.setTray(device.tray);
      }
      if (device.setDuplex) {
        form.setDuplexMode(device.duplexMode);
        form.setDuplexMargin(device.duplexMargin);
      }
      if (device.setOutputBin) {
        form.setOutputBin(device.outputBin);
      }
      if (device.setStaple) {
        form.setStaple(device.staple);
      }
      if (device.setSort) {
        form.setSort(device.sort);
      }
      if (device.setPunch) {
        form.setPunch(device.punch);
      }
      if (device.setReduceSize && fromRD == false) {
        form.setReduceSizeForAPI(device.reduceSize);
      }
      if (device.setPaperType) {
        form.setPaperType(device.paperType);
      }
    }
  }

  /**
   * Resets the selected field, repeat index and data flags and clears field buffers.
   */
  private void initFieldVariable() {
    curField = null;
    curRpIdx = -1;
    existsData = false;
    existsField = false;
    clearFieldBuffer();
  }

  /**
   * On the first form copy the form's own buffers are cleared; on later copies the report writer
   * clears the copy's buffers.
   */
  private void clearFieldBuffer() {
    if (form != null) {
      if (form0.nFormCopyIdx == 0) {
        form.clearFieldBuffer();
      } else {
        rw.FieldBuffClear4FormCopy();
      }
    }
  }

  /**
   * A nonzero form-copy index means a copy page is partly filled; the report writer forces it out.
   */
  private void ejectFormCopy() {
    if (form != null && form0 != null && form0.nFormCopyIdx != 0) {
      rw.FormCopyForceOutput();
    }
  }

  private void ejectPaper() {
    driver.ejectPaper();
  }

  private void bannerOut(int linktype) {
    bannerOut(linktype, null);
  }

	/**
	 * Prints banner pages by swapping in a banner form and driver. A layer-aware driver is
	 * bypassed and its graphics saved, as are prohibited layers. The banner form is read, checked
	 * like a job form, set to mode 1 without duplex, filled with document information and key
	 * data, and printed through pageOut. Errors are only logged. In finally the job form, driver
	 * and layer state return and formRead is set so the next job page announces its form.
	 */
	private void bannerOut(int bannerType, ArrayList keyFields) {
		FormInfoWrapper formBU = form;
		FormInfo form0BU = form0;
		global.unicodeCharacter.preserveHfMap();
		VfrPrintOperator driverBU = driver;

		Vector gbu = null;

		if (driver.isLayerConcious()) {
			// print the banner on the underlying print driver and keep its
			// graphics so that they can be restored afterwards
			driver.clearFormInfo();
			driver = ((VfrPrintOperator)driver.getPrintDriver());
			gbu = ((VfrPrintDriver) driver).fGraphics;
		}
		ArrayList bl = driver.preserveProhibitLayer();

		try {
			// the key banner uses the same form as banner type 2
			String actualBannerForm = bannerForm[(bannerType == 3) ? 2
					: bannerType];
			// Relative names are resolved through the search path; type 3 uses the key-break
			// banner form in slot 2.
			if ((new FileLocator(actualBannerForm)).isLocalFile()) {
				actualBannerForm = getSearchPath(actualBannerForm);
			}
			if (VfrPrinter.isOldForm(actualBannerForm)) {
				form0 = new FormInfo(actualBannerForm, fFormEncoding == null ? global.encoding
						: fFormEncoding, global);
				form = new FormInfoWrapper(form0, driver.getDriverProperties(), global);
				rw.setFormInfo(form0);
			} else {
				setupXmlContext(actualBannerForm);
			}

			// graphics in the form must be printable by the driver
			if (form0 instanceof ExtendedFormInfo
					&& !((ExtendedFormInfo) form0)
							.setGraphicAcceptable(driver.canPrintGraphics())) {
				// Unsupported graphics fail the banner only when the form is not in compatible
				// mode; the resolution and paper size checks fail it outright, all with the -37
				// message.
				if (!form0.frmCompatible) {
					throw new Exception(getErrorString(-37));
				}
			}

			if (form0.nResolution != 400){
				if(!driver.canReadFreeResolution()){// driver cannot handle resolutions other than 400 dpi
					throw new Exception(getErrorString(-37));
				}
			}
			// paper size check
			if(!driver.canPrintThisSize(form)){
				throw new Exception(getErrorString(-37));				
			}
			if (fDisableDuplex) {
				form0.FormInfo.nDuplexMode = 0;
			}
			// formRead makes pageOut announce the banner form to the driver.
			formRead = true;
			form.setFormMode(1);
			if(form.isFrmCompatible())
			{
				form.setFormOverlay(false);
			}
			
			// Duplex is turned off; the banner uses the output bin given by command and the reduce
			// size of the job form.
			form.setDuplexMode(0);
			form.setDuplexMargin(0);
			form.setOutputBin(device.outputBin);
			form.setBanner(true);
			form.setReduceSizeForAPI(formBU.getReduceSizeForAPI());

			// With document information, each banner field name maps to a document property key,
			// and absent properties give empty text; both name sets are filled.
			if (documentInfo != null) {
				Hashtable tbl = new Hashtable();
				tbl.put("RD_DOCUMENT_NAME", "DocName");
				tbl.put("RD_COMPUTER_NAME", "ComputerName");
				tbl.put("RD_USER_NAME", "UserName");
				tbl.put("RD_PRINTER_NAME", "PrinterName");
				tbl.put("RD_PRINTER_GROUP_NAME", "GroupName");
				tbl.put("RD_FORM_FILE_NAME", "FormFileName");
				tbl.put("RD_PAGE_CNT", "PageCount");
				tbl.put("RD_PAPER_CODE", "PaperCode");
				tbl.put("RD_COPY_CNT", "CopyCount");
				tbl.put("RD_DOCUMENT_MANAGEMENT_NO", "ManageNum");
				tbl.put("RD_SOURCE_DOC_MANAGE_NO", "SourceManageNum");
				tbl.put("RD_PAPER_SIZE", "Size");
				tbl.put("RD_PAPER_DIRECTION", "Direction");
				tbl.put("RD_SHEET_CNT", "TuzuriCount");

				// for Japanese
				tbl.put("RD\u6587\u66f8\u540d", "DocName");
				tbl.put("RD\uff7a\uff9d\uff8b\uff9f\uff6d\uff70\uff80\u540d",
						"ComputerName");
				tbl.put("RD\uff95\uff70\uff7b\uff9e\u540d", "UserName");
				tbl.put("RD\uff8c\uff9f\uff98\uff9d\uff80\uff70\u540d",
						"PrinterName");
				tbl.put("RD\u69d8\u5f0f\uff8c\uff67\uff72\uff99\u540d",
						"FormFileName");
				tbl.put("RD\uff8d\uff9f\uff70\uff7c\uff9e\u6570", "PageCount");
				tbl.put("RD\u7528\u7d19\uff7a\uff70\uff84\uff9e", "PaperCode");
				tbl.put("RD\u8907\u5199\u90e8\u6570", "CopyCount");
				tbl.put("RD\u6587\u66f8\u7ba1\u7406\u756a\u53f7", "ManageNum");
				tbl.put("RD\u7528\u7d19\uff7b\uff72\uff7d\uff9e", "Size");
				tbl.put("RD\u7528\u7d19\u65b9\u5411", "Direction");
				tbl.put("RD\u7db4\u308a\u679a\u6570", "TuzuriCount");

				Enumeration enu = tbl.keys();

				while (enu.hasMoreElements()) {
					String itemName = (String) enu.nextElement();
					String key = (String) tbl.get(itemName);
					String value = documentInfo.getProperty(key, "");
					form.setFieldDataString(itemName, 0, value);
				}

				// Both timestamp fields get the current time in Banner.TimestampFormat.
				String[] timestampNames = { "RD_TIMESTAMP",
						"RD\uff80\uff72\uff91\uff7d\uff80\uff9d\uff8c\uff9f" };
				for (int nameIdx = 0; nameIdx < timestampNames.length; ++nameIdx) {
					String itemName = timestampNames[nameIdx];
					String value = (new SimpleDateFormat(bannerTimestampFormat))
							.format(new Date());
					form.setFieldDataString(itemName, 0, value);
				}
			}

			if (bannerType == 3 || bannerType == 2) {
				ArrayList orderedKeyFields;
				// Type 3 collects job-form fields with a positive nFlag2, bit value 8 in nFlag1
				// and non-empty data, one entry per name, with a mask from formBreakMaskInfo
				// replacing the data; the mask map is then dropped. Type 2 copies the given break
				// list.
				if (bannerType == 3) {
					orderedKeyFields = new ArrayList();
					for (int fIndex = 0; fIndex < form0BU.nFieldCnt; ++fIndex) {
						FieldData fr = form0BU.Fields[fIndex];
						int breakIndex = fr.Base.nFlag2;
						boolean isBanner = ((fr.Base.nFlag1 & 0x08) != 0);
						if (breakIndex > 0 && isBanner) {
							String fieldName = fr.Base.strFieldName;
							String fieldData = formBU.getFieldDataString(fr, 0);

							if (fieldData == null || "".equals(fieldData)) {
								continue; // skip fields without data
							}
							
							int updateIdx=0;
							for(int count=orderedKeyFields.size();updateIdx<count;++updateIdx) {
								String[] fieldInfo=(String[])orderedKeyFields.get(updateIdx);
								if(fieldInfo[0].equalsIgnoreCase(fieldName))
									break;
							}
							if(formBreakMaskInfo != null) {
								Object maskedValue = formBreakMaskInfo.get(fieldName);
								if(maskedValue != null)
									fieldData = (String)maskedValue;
							}
							if(updateIdx < orderedKeyFields.size())
								orderedKeyFields.set(updateIdx, 
										new String[] {fieldName, "", fieldData != null ? fieldData : ""});
							else 
								orderedKeyFields.add(new String[] {fieldName, "", fieldData != null ? fieldData : ""});
						}
					}
					formBreakMaskInfo = null;
				} else {
					orderedKeyFields = (ArrayList) keyFields.clone();
				}
				// With condition 2, only fields whose nBanner is nonzero stay.
				if (this.bannerUse[2] == 2) {
					for (int fcIdx = orderedKeyFields.size() - 1; fcIdx >= 0; --fcIdx) {
						String[] fieldContent = (String[]) orderedKeyFields
								.get(fcIdx);
						FieldData fd = formBU.getFieldData(fieldContent[0]);
						if (fd.Base.nBanner == 0) {
							// skip the field if the field data is not written
							// on banner for key
							orderedKeyFields.remove(fcIdx);
						}
					}
				}

				// order the key fields by their break index
				ArrayList tmp = new ArrayList();
				// Insertion sort by break index: each entry goes before the first placed entry
				// with a larger nFlag2, so indexes 3, 1, 2 come out as 1, 2, 3. Entries whose
				// field is not found go to the end.
				for (int fcIdx = 0, m = orderedKeyFields.size(); fcIdx < m; ++fcIdx) {
					String[] fc1 = (String[]) orderedKeyFields.get(fcIdx);
					FieldData fd1 = formBU.getFieldData(fc1[0]);
					if (fd1 != null) {
						int ia = Math.abs(fd1.Base.nFlag2);
						for (int n = 0, count = tmp.size(); n < count; ++n) {
							String[] fc2 = (String[]) tmp.get(n);
							FieldData fd2 = formBU.getFieldData(fc2[0]);
							int ib = fd2.Base.nFlag2;
							if (ia < ib) {
								tmp.add(n, fc1);
								fc1 = null;
								break;
							}
						}
					}
					if (fc1 != null)
						tmp.add(fc1);
				}
				
				// Mode 0 fills numbered name and data fields for every key, plus the unnumbered
				// ones for the first, and prints one page; other modes print one page per key
				// using the unnumbered and 1 fields.
				if (this.bannerKeyBreakMode == 0)
				{
					// all key fields on one banner page
					for (int fcIdx = 0, m = tmp.size(); fcIdx < m; ++fcIdx) {
						String[] fieldContent = (String[]) tmp.get(fcIdx);
						String[] keyNameFields = (fcIdx == 0) ? new String[] {
								"RD_KEY_FIELD_NAME",
								"RD_KEY_FIELD_NAME" + (fcIdx + 1),
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d",
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d"
										+ (fcIdx + 1) } : new String[] {
								"RD_KEY_FIELD_NAME" + (fcIdx + 1),
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d"
										+ (fcIdx + 1) };
	
						for (int kFieldIdx = 0; kFieldIdx < keyNameFields.length; ++kFieldIdx) {
							form.setFieldDataString(keyNameFields[kFieldIdx], 0,
									fieldContent[0]);
						}
						String[] keyDataFields = (fcIdx == 0) ? new String[] {
								"RD_KEY_DATA", "RD_KEY_DATA" + (fcIdx + 1),
								"RD\uff77\uff70\uff83\uff9e\uff70\uff80",
								"RD\uff77\uff70\uff83\uff9e\uff70\uff80"
										+ (fcIdx + 1) } : new String[] {
								"RD_KEY_DATA" + (fcIdx + 1),
								"RD\uff77\uff70\uff83\uff9e\uff70\uff80"
										+ (fcIdx+1) };
						for (int kFieldIdx = 0; kFieldIdx < keyDataFields.length; ++kFieldIdx) {
							form.setFieldDataString(keyDataFields[kFieldIdx], 0,
									fieldContent[2]);
						}
					}
					pageOut();
				} else {
					// one banner page per key field
					for (int fcIdx = 0, m = tmp.size(); fcIdx < m; ++fcIdx) {
						String[] fieldContent = (String[]) tmp
								.get(fcIdx);
						String[] keyNameFields = { "RD_KEY_FIELD_NAME",
								"RD_KEY_FIELD_NAME1",
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d",
								"RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d1" };
						for (int kFieldIdx = 0; kFieldIdx < keyNameFields.length; ++kFieldIdx) {
							form.setFieldDataString(keyNameFields[kFieldIdx], 0,
									fieldContent[0]);
						}
						String[] keyDataFields = { "RD_KEY_DATA",
								"RD_KEY_DATA1", "RD\uff77\uff70\uff83\uff9e\uff70\uff80",
								"RD\uff77\uff70\uff83\uff9e\uff70\uff801" };
						for (int kFieldIdx = 0; kFieldIdx < keyDataFields.length; ++kFieldIdx) {
							form.setFieldDataString(keyDataFields[kFieldIdx], 0,
									fieldContent[2]);
						}
						pageOut();
					}
				}
			} else {
				// for start banner page
				pageOut();
			}
		} catch (Throwable e) {
			// A banner failure is logged and the job goes on.
			warningPrint("banner page output error");
			warningPrint(e);
		} finally {
			// The reject-paper form becomes the banner form, or under null output the last printed
			// form.
			if (this.ejectPaperMode != 0) {
				if (this.nNullOutput == 0) {
					prevFormForRejectPaper = form;
					prevPrevFormForRejectPaper = form;
				} else {
					prevFormForRejectPaper = prevPrevFormForRejectPaper;
				}
			}
			form0 = form0BU;
			form = formBU;
			driver = driverBU;
			global.unicodeCharacter.recoverHfmap();
			if (driver.isLayerConcious()) {
				// restore the layered driver state
				driver.restore(form0);
				// restore the saved graphics
				(driver.getPrintDriver()).fGraphics = gbu;
			}
			// restore the form in the report writer
			rw.setFormInfo(form0);
			formRead = true;
		}
		// Prohibited layers saved at the start are put back after the job form returns.
		driver.resumeProhibitLayer(bl);
	}

	public String getNullOutput() {
		return fTotalPageCommand;
	}

	/**
	 * Priority is the LITE command, then the form, then the printer default, -1 meaning unset;
	 * values outside 0 to 2 become 0. Mode 2 gives 1 only when the form allows lite mode, duplex
	 * is off, no banner is configured and the driver accepts a trial setup of page 0; unset, unset
	 * and 2 runs that test.
	 */
	private int checkLiteSpecMode(int specMode, int devSetting,
			int deviceDefault) {
		specMode = (specMode != -1 ? specMode
				: (devSetting != -1 ? devSetting : deviceDefault));
		if (specMode != 0
				&& specMode != 1
				&& specMode != 2)
			specMode = 0;
		if (specMode == 2) {
			specMode = 0;
			if (!form.canExecuteLiteMode(getPrintDriver()) // frmn等の対象外
					|| device.duplexMode > 0   // 　両面はlite-mode非対応
					|| (bannerUse[0] != 0
							|| bannerUse[1] != 0 || bannerUse[2] != 0)) { // バナ－ページは非対応
				return specMode;
			}

			// The trial setup is undone in finally whatever the driver answers.
			form.setupDevice();
			form.setupPage();
			form.setupPrintPage(0, getPrintDriver(), jobPage, null);
			try {
				if (!driver.canExecuteLiteMode(form)) // Driver対応か判断
					return specMode;
				specMode = 1;
			} finally {
				form.restorePrintPage();
				form.restorePage();
				form.restoreDevice();
			}
		}
		return specMode;
	}

	/**
	 * ODF output pushes field data into the archive form, starts the document and prints each
	 * rendered page with one copy and one print page, restoring the counts afterwards. A
	 * multi-page form renders page i until run returns false, clearing the previous page's
	 * graphics first; a single page renders with -1.
	 */
	public void batchOutputForODF() {
		debugPrint("<batchOutputForODF()> ...>", 3); //$NON-NLS-1$
		fa2.outputFieldData();
		fa2.run2();
		// save settings
		int nCopyCnt = form0.FormInfo.nCopyCnt;
		int nPrintCnt = form0.FormInfo.nPrintCnt;
		// force single copy and single print
		MainForm form = form0.FormInfo;
		form0.FormInfo.nPrintCnt = 1;
		form.nCopyCnt = 1;
		startDocument();

		if (fa2.getPageCount() != 1) {
			int i = 0;
			while (true) {
				if (i > 0) {
					// drop the graphics of the previous page
					((XmlFormInfo) form0).props.removeAllElements();
					driver.resetGraphicObjects();
				}
				if (!fa2.run(i)) {
					break;
				}
				originalPrintDriver.setGraphicObjects( // 書式記述の図形設定（例えば、背景色、線）
						((XmlFormInfo) form0).props);
				pageOut(); // output data onto printer
				i++;
			}
		} else {
			fa2.run(-1);
			originalPrintDriver.setGraphicObjects(((XmlFormInfo) form0).props);
			pageOut();
		}
		// restore settings
		form0.FormInfo.nCopyCnt = nCopyCnt;
		form0.FormInfo.nPrintCnt = nPrintCnt;
	}

	public void batchOutputForLite() {
		// The lite driver class has the current driver's name in the lite package and is created
		// once, replacing the driver; a failure sets -36 and clears formRead.
		if (liteDriver == null) {
			try {
				// prepare lite driver 
				liteDriver = (jp.co.cybelio.vfreportlite.VfrPrintDriver) Class.forName(
						"jp.co.cybelio.vfreportlite." + driver.getName())
						.newInstance();
				((jp.co.cybelio.vfreportlite.VfrPrintDriver) liteDriver)
						.initialize(driver.getPrintDriver(), this, spooler,
								printerProperties, global.debug);
				driver = liteDriver;
			} catch (Exception e) {
				setGlobalReturnCode(-36, true);
				warningPrint("lite driver setup error");
				warningPrint(e);
				formRead = false;
				return;
			}
		}

		// After each form read the pattern file is fetched or built and checked; an invalid one is
		// dropped. Without a pattern file the status is -36 and nothing is printed. Output runs
		// with one copy and one print page, restored afterwards.
		if (formRead) {
			// register the pattern file with the lite driver
			File patternFile = getPatternFile();
			patternFileName = patternFile != null ? patternFile
					.getAbsolutePath() : null;
			if (patternFileName != null) {
				if (((jp.co.cybelio.vfreportlite.VfrPrintDriver) driver)
						.isPatternFileValid(form, patternFileName)) {
					((jp.co.cybelio.vfreportlite.VfrPrintDriver) driver)
							.setFormInfo(form, patternFileName);
				} else {
					warningPrint("invalid pattern file");
					patternFileName = null;
				}
			}
		}

		if (patternFileName == null) {
			setGlobalReturnCode(-36, true);
			return;
		}

		int copyCount = form.getCopyCount();
		int printCount = form.getPrintCount();
		form.setCopyCount(1); // output a single copy,
		form.setPrintCount(1); // the counts are restored afterwards
		pageOut();
		form.setCopyCount(copyCount);
		form.setPrintCount(printCount);
	}

	/**
	 * パターンファイルを取得する。<br>
	 * 必要であれば、フォームを出力してパターンファイルを作成する。
	 */
	private File getPatternFile() {
		// Returns the pattern file for the current form, caching its path per form file. It sits
		// in FastMode.PatternFileDir or the form's directory and is named after form and driver:
		// inv.xml on a driver named PDF gives inv.PDF.ptn.
		String formFileName = form.getFormFileName();
		if (patternFiles != null) {
			String fname = (String) patternFiles.get(formFileName);
			if (fname != null) {
				File file = new File(fname);
				if (file.exists()) {
					return file;
				}
			}
		}

		final File dir;
		if (patternFileDir != null && patternFileDir.length() > 0) {
			dir = new File(patternFileDir);
		} else {
			dir = new File(formFileName).getParentFile();
		}
		final String ptnfn;
		String fn = new File(formFileName).getName();
		int idx = fn.lastIndexOf('.');
		if (idx >= 0) {
			ptnfn = fn.substring(0, idx) + '.' + driver.getName() + ".ptn";
		} else {
			ptnfn = fn + '.' + driver.getName() + ".ptn";
		}

		File ptnFile = new File(dir, ptnfn);
		// To build it, driver, spooler and document state are saved, a fresh driver spools one
		// pattern page into the file, and quitPrinter finishes it with lite mode off so lite
		// cleanup is skipped and with patternBuilding set so the report writer stays open. State
		// returns in finally; a negative result, -4971 on an exception, deletes the file and
		// yields null.
		if ((patternFileMode == 1 && !ptnFile.exists()) || patternFileMode == 0) {
			int result;
			VfrPrintOperator driverBackup = driver;
			VfrSpooler spoolerBackup = spooler;
			boolean documentStartedBackup = documentStarted;
			boolean jobStartedBackup = jobStarted;
			boolean formReadBackup = formRead;
			driver = null;
			spooler = null;
			documentStarted = jobStarted = false;
			formRead = true;
			try {
				try {
					setupPrintDriver(printerLanguage, printerName, printerProperties, null, false);
					if (form0 instanceof ExtendedFormInfo) {
						Class driverClass = Class.forName("jp.co.cybelio.vfreport.XmlGraphicDriver");
						if (! driverClass.isInstance(driver)) {
							Constructor constructor = driverClass.getConstructor(
									new Class[] { Class.forName("jp.co.cybelio.vfreport.VfrPrinter"),
                                              Class.forName("jp.co.cybelio.vfreport.VfrPrintDriver"),
                                              Class.forName("jp.co.cybelio.vfreport.FormInfo") });
							driver = (VfrPrintOperator) constructor.newInstance(
									new Object[] { this, driver, form0 });
						}
					}
					setSpoolMethod(2);
					if (patternFileMode == 0) {
						ptnFile = TemporaryFile.createTempFile("svf", ".ptn");
					}
					setSpoolFileName(ptnFile.getPath());
					form.setupPatternPrint();
					try {
						pageOut();
					} finally {
						form.restorePatternPrint();
					}
					liteMode = 0;
					patternBuilding = true;
					result = quitPrinter();
				} catch (Exception e) {
					warningPrint(e);
					result = -4971;
				} finally {
					liteMode = 1;
					patternBuilding = false;
					// パターンファイル作成用のドライバとスプーラーを閉じる
					if (driver != null) {
						driver.close();
					}
					if (spooler != null) {
						spooler.close();
					}
				}
			} finally {
				driver = driverBackup;
				spooler = spoolerBackup;
				documentStarted = documentStartedBackup;
				jobStarted = jobStartedBackup;
				formRead = formReadBackup;
			}
			if (result < 0) {
				warningPrint("pattern file create error (" + result + ")");
				ptnFile.delete();
				ptnFile = null;
			}
		}
		if (ptnFile != null) {
			if (patternFiles == null) {
				patternFiles = new Hashtable();
			}
			patternFiles.put(formFileName, ptnFile.getAbsolutePath());
		}
		return ptnFile;
	}

	/**
	 * フィールドにデータを設定する
	 * @param fieldName フィールド名
	 * @param rpIdx 繰返し項番
	 * @param data データ
	 * @return ステータス
	 */
	public int setFieldData(String fieldName, int rpIdx, String data) {
		// API form of FDID, RPID and a data line: the status is reset, the field selected, and the
		// repeat index range-checked before the data is stored.
		setGlobalReturnCode(0, true);
		if (form == null) {
			setGlobalReturnCode(-23, true);
		} else {
			FieldData fieldData = form.getFieldData(fieldName);
			if (fieldData != null) {
				curField = fieldData;
				existsField = true;
			} else {
				existsField = false;
			}
			this.curRpIdx = rpIdx;
			// When a field is selected, accepted indexes run from 0 to nRpCnt + 1 inclusive. For
			// example, nRpCnt 3 accepts 0 to 4. Any other value resets curRpIdx to -1 and sets -22.
			if (curField == null || this.curRpIdx >= 0 && this.curRpIdx <= curField.Base.nRpCnt + 1) {
				try {
					dataBuffering(data);
				} catch (VfrFontException e) {
					reportFontException(e);
				}
			} else {
				this.curRpIdx = -1;
				setGlobalReturnCode(-22, true);
				warningPrint(-22, curField.Base.strFieldName);
			}
		}
		return getStatus();
	}

	/**
	 * フォームを追加する
	 * @param fileName フォームファイル名
	 * @param x 追加位置の指定値
	 * @param y 追加位置の指定値
	 * @return ステータス
	 */
	public int addForm(String fileName, int x, int y) {
		// Loads an added form from the search path: old forms directly, XML forms through
		// reflection, with fonts fixed during loading. After an XML load the report writer is
		// pointed back at the current form and its font names reloaded. Any failure is -30.
		if (form == null) {
			setGlobalReturnCode(-23, true);
		} else {
			try {
				ArrayList list = driver.preserveProhibitLayer();
				if (new FileLocator(fileName).isLocalFile()) {
					fileName = getSearchPath(fileName);
				}
				FormInfoWrapper wrapper;
				if (isOldForm(fileName)) {
					global.unicodeCharacter.fixFonts(true);
					FormInfo info = new FormInfo(fileName, form.getFormEncoding(), global, true);
					wrapper = new FormInfoWrapper(info, driver.getDriverProperties(), global);
					global.unicodeCharacter.fixFonts(false);
				} else {
					rw.unicodeCharacter.fixFonts(true);
					Class infoClass = Class.forName("jp.co.cybelio.vfreport.XmlFormInfo");
					Constructor constructor = infoClass.getConstructor(
							new Class[] { Class.forName("java.lang.String"),
									Class.forName("java.lang.String"),
									Class.forName("jp.co.cybelio.vfreport.GlobalVariable"),
									Class.forName("jp.co.cybelio.vfreport.ReportWriter") });
					FormInfo info = (FormInfo) constructor.newInstance(
							new Object[] { fileName, form.getFormEncoding(), global, rw });
					rw.setFormInfo(form0);
					rw.getPrintDriver().setFontInfo(form0.zenFontNames, form0.hanFontNames);
					Class wrapperClass = Class.forName("jp.co.cybelio.vfreport.XmlFormInfoWrapper");
					Constructor wrapperConstructor = wrapperClass.getConstructor(
							new Class[] { Class.forName("jp.co.cybelio.vfreport.XmlFormInfo"),
									Class.forName("jp.co.cybelio.vfreport.DriverProperties"),
									Class.forName("jp.co.cybelio.vfreport.GlobalVariable") });
					wrapper = (FormInfoWrapper) wrapperConstructor.newInstance(
							new Object[] { info, driver.getDriverProperties(), global });
					rw.unicodeCharacter.fixFonts(false);
				}
				form.addForm(wrapper, x, y);
				driver.resumeProhibitLayer(list);
			} catch (Exception e) {
				setGlobalReturnCode(-30, true);
				warningPrint(e);
			}
		}
		return getStatus();
	}

	/**
	 * チャートの行データを設定する
	 * @param row 行
	 * @param keyValues キーと値を交互に並べた配列
	 */
	private void setChartData(int row, String[] keyValues) {
		// Pairs keyValues as key then value: a, 1, b, 2 gives a=1 and b=2. Only XML form wrappers
		// take chart data; a nonzero result does not overwrite an earlier code.
		if (form == null) {
			setGlobalReturnCode(-23, true);
		} else if (form instanceof ExtendedFormInfoWrapper) {
			Hashtable table = new Hashtable();
			for (int i = 0; i < keyValues.length; i += 2) {
				table.put(keyValues[i], keyValues[i + 1]);
			}
			int result = ((ExtendedFormInfoWrapper) form).setChartRowData(row, table);
			if (result != 0) {
				setGlobalReturnCode(result, false);
			}
		}
	}

	public void setAttributeManager(FieldObject manager) {
		attrManager = (XmlAttributeManager) manager;
	}

	public FieldObject getAttributeManager() {
		return attrManager;
	}

	/**
	 * グローバル変数の初期値を適用する
	 */
	public void applyGlobalVariables() {
		// Runs once per form read, since READ resets attrApplied.
		if (attrManager != null && !attrApplied && form0 instanceof ExtendedFormInfo) {
			((ExtendedFormInfo) form0).setAttrManager(attrManager);
			((ExtendedFormInfo) form0).applyGlobalVariableInitValues();
			attrApplied = true;
		}
	}

	/** フィールドデータからFDID/RPID付きのデータ列を作成する */
	private String[] createComoutsFromFieldData() {
		// Rebuilds commands from stored data: a plain field gives FDID and its text; a field with
		// nRpCnt 1 has two buffers and gives FDID, RPID 1 and text, then FDID, RPID 2 and text,
		// for each filled one. Move fields follow.
		ArrayList list = new ArrayList();
		for (int i = 0; i < form0.nFieldCnt; i++) {
			FieldData field = form0.Fields[i];
			if (field.Base.nRpCnt == 0) {
				if (field.Buff[0].strImage != null) {
					list.add("/{FDID " + field.Base.strFieldName + "}/");
					list.add(field.Buff[0].strImage.toString());
				}
			} else if (field.Base.nRpCnt > 0) {
				for (int j = 0; j < field.Base.nRpCnt + 1; j++) {
					if (field.Buff[j].strImage != null) {
						list.add("/{FDID " + field.Base.strFieldName + "}/");
						list.add("/{RPID " + (j + 1) + "}/");
						list.add(field.Buff[j].strImage.toString()); 
					}
				}
			} 
		}
		for (int i = 0; i < form0.nMFieldCnt; i++) {
			MoveFieldData field = form0.MoveFields[i];
			if (field.Base.nRpCnt == 0) {
				if (field.Buff[0].strImage != null) {
					list.add("/{FDID " + field.Base.strName + "}/");
					list.add(field.Buff[0].strImage.toString());
				}
			} else if (field.Base.nRpCnt > 0) {
				for (int j = 0; j < field.Base.nRpCnt + 1; j++) {
					if (field.Buff[j].strImage != null) {
						list.add("/{FDID " + field.Base.strName + "}/");
						list.add("/{RPID " + (j + 1) + "}/");
						list.add(field.Buff[j].strImage.toString()); 
					}
				}
			} 
		}
		String[] comouts = new String[list.size()];
		list.toArray(comouts);
		return comouts;
	}

	/**
	 * RD用のフォーム定義ファイル名を設定する
	 * @param fileName ファイル名
	 */
	public void setFormNameForRD(String fileName) {
		form0.strFormFileNameForRD = fileName;
	}
	

	/**
	 * 現在のAttrFormulaManagerを取得する.
	 * 取得に失敗した場合はnullが返る。
	 * @return AttrFormulaManager 
	 */
	public AttrFormulaManager getAttrFormulaManager() {
		// Uses the manager's current init status, 0 when none exists yet.
		int initStatus = 0;
		if (this.attrFormulaMgr != null) {
			initStatus = this.attrFormulaMgr.getIniter().getInitStatus();
		}
		return getAttrFormulaManager(initStatus);
	}

	/**
	 * 指定されたステータスとして、AttrFormulaManagerを取得する.
	 * @return AttrFormulaManager
	 */
	private AttrFormulaManager getAttrFormulaManager(int status) {
		// Creates the manager on first use and confirms the status; a FormulaException is logged
		// and gives null.
		try {
			if (this.attrFormulaMgr == null) {
				this.attrFormulaMgr = new AttrFormulaManager(this.vr32main); 
			}
			this.attrFormulaMgr.confirmStatus(status);
			return this.attrFormulaMgr;
		} catch (FormulaException ex) {
			// ログに書いてnullを返す
			debugPrint(ex, 1);
			return null;
		}
	}
	
	private void initAttrFormulaMgr0() {
		// Called by the constructor: gives the manager this printer as its center, unless setup
		// already failed.
		if (this.global.GlobalReturnCode < 0) {
			return;
		}

		AttrFormulaManager mgr = null;
		try {
			mgr = getAttrFormulaManager();
			if (mgr != null) {
				mgr.setCenter(this);
			}
		} catch (FormulaException ex) {
			debugPrint(ex, 1);
		}
	}
	
	/**
	 * 属性制御のマネージャを初期化し、コンパイルを行う.
	 *
	 */
	private void initAttrFormulaMgr1() {

		// Called for each MODE: refuses mixing with -62, moves the manager to status 1 and
		// compiles formulas except for RD jobs.
		if (global.GlobalReturnCode < 0) {
			return;
		}

		if (!checkCoExistAttrFormulaAndOldAttrChange(1)) {
			//属性制御と属性変更の混在エラー
			setGlobalReturnCode(-62, true);
			return;
		}

		try {
			AttrFormulaManager mgr = getAttrFormulaManager();
			mgr.confirmStatus(1, true);

			if (!this.fromRD) {
				mgr.setFromRD( false );
				attrFormulaCompile();
			}
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
		}
	}
	
	/**
	 * 属性制御のマネージャでサブフォームの初期化を行う.<br>
	 */
	protected void initAttrFormulaMgr2() {
		// Called for each SUBF: reinitialises the subform under a linked subform when references
		// must be split again or items restored, and on the first form copy resets the subforms
		// with output. An exception sets -65.
		try {
			AttrFormulaManager mgr = getAttrFormulaManager();
			if (mgr != null) {
				if (mgr.isLinkSubfInitilialized(form0.nFormCopyIdx)) {
					if ((mgr.isNeedSplitReference() && mgr.isNeedReSplit())
							|| mgr.isNeedRestore()) {

						// 分割参照もしくは属性復元の場合、直下のサブフォームを初期化する
						mgr.getOperator().initialize3UnderTheDirectSubForm();
						mgr.setNeedReSplit(false);
					}
				}
				// １枚目の出力時のみ初期化
				if (form0.nFormCopyIdx <=0) {
					mgr.getIniter().initDataOutputedSubForms(false);
				}
			}
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
			setGlobalReturnCode(-65, true);
		}
	}

	private void initAttrFormulaMgr4Chart() {
		// Creates the chart formula manager for the form; none means charts use no formulas. Its
		// presence counts as a formula in the mixing check, and a compiled manager's reference
		// fields and variables go into the form tree.
		if (this.global.GlobalReturnCode < 0) {
			return;
		}

		if (getAttrFormulaManager().getProps().avoidAll) {
			return;
		}

		this.attrFormulaManager4Chart = AttrFormulaManager4Chart.createAttrFormulaManager(this.form0, this);
		if(this.attrFormulaManager4Chart == null) {
			return; // Chartでの属性制御不使用
		}

		this.usingChartAttrFormula = true;

		if (!checkCoExistAttrFormulaAndOldAttrChange(1)) {
			//属性制御と属性変更の混在エラー
			setGlobalReturnCode(-62, true);
			return;
		}
		int result = this.attrFormulaManager4Chart.compile();
		if (result == 0) {
			FormTree formTree = this.form0.FormTreeInfo;

			formTree.ChartAttrRefFields = attrFormulaManager4Chart.getRefFields();
			formTree.ChartAttrRefVariables = attrFormulaManager4Chart.getRefVariables();
		}
	}

	/**
	 * 属性制御と旧属性変更が混在していないかを判定する
	 */
	protected boolean checkCoExistAttrFormulaAndOldAttrChange(int status) {
		// Status 0 is an old-style attribute command: it is recorded, then refused if formulas
		// exist. Other statuses refuse when formulas coexist with recorded old changes or are
		// restricted. A FormulaException refuses too.
		try {
			if (!this.useCoExistAttrCheck) {
				return true;
			}
			AttrFormulaManager mgr = getAttrFormulaManager();
			if (status == 0) {
				mgr.setHasOldAttrChange(true);
				if (mgr.hasAttrFormula()) {
					return false;
				} else if (this.usingChartAttrFormula) {
					return false;
				}
			} else {
				if ((mgr.hasAttrFormula() || this.usingChartAttrFormula)
					&& mgr.hasOldAttrChange()) {
					return false;
				} else if ((mgr.hasAttrFormula() || this.usingChartAttrFormula )
					&& mgr.isRestrictingAttrFormula()) {
					return false;
				}
			}
		} catch (FormulaException ex) {
			debugPrint(ex, 1);
			return false;
		}

		return true;
	}

	private void attrFormulaCompile() {
		// Compiles all formulas for XML forms while printing when there are candidates; underline
		// lists are reset to null first.
		if (this.isNullOutput()) {
			return;
		}

		AttrFormulaManager manager = getAttrFormulaManager();
		if (manager == null || !manager.hasAttrFormula() || !useXmlForm()) {
			return;
		}

		if( manager.getCandsOfComp().size() == 0 ) {
			return;
		}

		if (isDebugMode(7)) {
			debugPrint("attrFormulaCompile()", 7);
		}

		try {
			this.initUnderlineInfo();	// 下線も再設定対象
			manager.confirmStatus(2);
			manager.compileAll();	// すべてコンパイル実行
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
		}

		if (isDebugMode(7)) {
			debugPrint("attrFormulaCompile() = [{0}]", 7, new Object[] { new Integer(global.GlobalReturnCode)});
		}
	}

	/**
	 * 属性制御の実行処理を行う
	 */
	private void attrFormulaExecute(int opId, String activeSh, String jobIds) {
		// Mode 0 signals the boundary and, outside RD, executes the formulas it hits; mode 1
		// signals with no boundary. Nothing runs under null output, for non-XML forms or without
		// hits.
		if (this.isNullOutput()) {
			return;
		}

		setupUnderlineInfo();

		AttrFormulaManager manager = getAttrFormulaManager();
		if (manager == null || !manager.hasAttrFormula() || !useXmlForm()) {
			return;
		}

		List list = manager.hasHits(activeSh, jobIds);
		if (list == null || list.size() == 0) {
			return;
		}

		if (this.isDebugMode(7) && !fromRD && opId == 0) {
			debugPrint("attrFormulaExecute()", 7);
		}

		try {
			manager.confirmStatus(8);
			switch (opId) {
				case 0:
					manager.signal(activeSh, jobIds);
					if (!this.fromRD) {	// ヒットしたものに対して実行
						manager.executeToHits(list, activeSh, jobIds);
					}
					break;
				case 1:
					manager.signal( null );
					break;
			}
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
		}

		if (this.isDebugMode(7) && !fromRD && opId == 0) {
			debugPrint("attrFormulaExecute() = [{0}]", 7, new Object[] { new Integer(global.GlobalReturnCode)});
		}
	}


	private void attrFormulaApply(int rpCnt, String[] pgrIds) {
		// Applies formulas to the current item; the last argument tells whether the form has no
		// base record count.
		if (this.isNullOutput()) {
			return;
		}

		setupUnderlineInfo();

		AttrFormulaManager manager = getAttrFormulaManager();
		if (manager == null || !manager.hasAttrFormula() || !useXmlForm()) {
			return;
		}

		if (isDebugMode(7)) {
			debugPrint("attrFormulaApply()", 7);
		}

		try {
			manager.confirmStatus(8);
			manager.applyToCurrent(rpCnt, pgrIds, form0.nRecordBaseCnt == 0 );
		} catch (Exception ex) {
			vr32main.VrDebugPrint(ex, 1);
		}
		
		if (isDebugMode(7)) {
			debugPrint("attrFormulaApply() = [{0}]", 7, new Object[] { new Integer(global.GlobalReturnCode)});
		}
	}

	
	/**
	 * Underline lists exist only for a driver of class EXCEL with UnderlineByAttribute: compiling
	 * sets them to null, execution and apply create empty ones where null, and EOFD empties them.
	 */
	private void initUnderlineInfo() {
		// 下線情報を初期化
		if (driver.getPrintDriver() instanceof EXCEL) {
			if (fUnderlineByAttribute) {
				for (int i = 0; i < form0.nFieldCnt; i++) {
					BasicPropField field = (BasicPropField) form0.Fields[i].original;
					if (field != null) {
						field.underlines = null;
					}
				}
			}
		}
	}

	private void setupUnderlineInfo() {
		// 下線情報を有効化
		if (driver.getPrintDriver() instanceof EXCEL) {
			if (fUnderlineByAttribute) {
				for (int i = 0; i < form0.nFieldCnt; i++) {
					BasicPropField field = (BasicPropField) form0.Fields[i].original;
					if (field != null && field.underlines == null) {
						field.underlines = new ArrayList();
					}
				}
			}
		}
	}
	private void resetUnderlineInfo() {
		// 下線情報をクリア
		if (driver.getPrintDriver() instanceof EXCEL) {
			if (fUnderlineByAttribute) {
				for (int i = 0; i < form0.nFieldCnt; i++) {
					BasicPropField field = (BasicPropField) form0.Fields[i].original;
					if (field != null && field.underlines != null) {
						field.underlines.clear();
					}
				}
			}
		}
	}

	private void restoreItems4FormCopy() {
		// Skipped under null output; a failure sets -65.
		if (isNullOutput()) return;
		try {
			getAttrFormulaManager().restoreItems4FormCopy();
		} catch (Exception e) {
			setGlobalReturnCode(-65, true);
		}
	}

	public ReportWriter getRw() {
		return rw;
	}
	
	private void controlCurForm4FF() {
		// Form pool keyed by counter text. The first call stores vr32main.form under 1. Later
		// READs under null output store new forms by put counter or reuse stored ones; printing
		// READs read by get counter, so after a null-output pass stored 1 to 3, printing READs
		// take 1, 2 and 3 in turn.
		int putCount = this.ffPrevPutCnt;
		boolean CntUp = false;
		
		if (this.ffPrevForms == null) {
			this.ffPrevForms = new HashMap<String, FormInfo>();
			this.curForm4FF = this.vr32main.form;
			this.ffPrevForms.put(Integer.toString(this.ffPrevPutCnt), this.vr32main.form);
		}else {
			String key = Integer.toString(putCount);
			if (isNullOutput()) {
				if (ffPrevForms.containsKey(key))
					this.curForm4FF = ffPrevForms.get(key);
				else {
					this.curForm4FF = this.vr32main.form;
					this.ffPrevForms.put(Integer.toString(this.ffPrevPutCnt), this.vr32main.form);
				}
			}else {
				if (isTotalPageMode4FF) {
					curForm4FF = ffPrevForms.get(Integer.toString(this.ffPrevGetCnt));
				}
				else if (ffPrevForms.containsKey(key))
					curForm4FF = ffPrevForms.get(Integer.toString(this.ffPrevGetCnt));
				else {
					this.curForm4FF = this.vr32main.form;
					this.ffPrevForms.put(Integer.toString(this.ffPrevPutCnt), this.vr32main.form);
				}	
				CntUp = true;
			}
		}
		if (CntUp) this.ffPrevGetCnt = this.ffPrevGetCnt + 1;
		this.ffPrevPutCnt = this.ffPrevPutCnt + 1;		
	}

	private boolean checkCoExistMemFormAndFileForm(boolean isMem) {
		// Records whether this READ uses a memory form and returns false as soon as it differs
		// from any earlier READ: true, true, false fails on the third. Boolean.valueOf returns
		// shared instances, so comparing references works.
		boolean ret = true;
		Boolean f = Boolean.valueOf(isMem);
		List<Boolean> l = savedForFFs;
		if (l == null){
			savedForFFs = l = new ArrayList<Boolean>();
		}
		int size = l.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (f != l.get(i)) {
					l.add(f);
					return false;
				}
			}
		}
		l.add(f);
		return ret;
	}
	
	private boolean isCoExistMemFormAndFileForm() {
		// True once at least two recorded READs differ.
		boolean ret = false;
		List<Boolean> l = savedForFFs;
		if (l != null && l.size() > 1){
			int size = l.size();
			if (size > 1) {
				Boolean f = (l.get(0));
				for (int i = 1; i < size; i++) {
					if (f != l.get(i)) {
						return true;
					}
				}
			}
		}
		return ret;
	}
	
	public void useCoExistAttrFormulaAndOldAttrChangeCheck(boolean use) {
		useCoExistAttrCheck = use;
	}	
	
	public void setItemOrder(List<String> order) {
		itemOrderForFF = order.iterator();
	}

	public int getBOCloudDimensionType() {
		return global.props.getProperty("BOCloud", "DimensionType", 0);
	}

	public boolean isSamePrinter(String lang, String printer)
	{
		// Names must match; a language with two or more colons, which names a PA printer, must
		// also equal the stored language.
		boolean ret = printerName.equals(printer);
		if (ret && lang != null)
		{
			int offset = 0;
			int count = 0;	
			while ((offset=lang.indexOf(':', offset)) >= 0)
			{
				count++;
				offset++;
			};
			if (count >= 2)
				ret = lang.equals(printerLanguage);
		}
		return ret;
	}

	public void notifyDA() {
		driver.notifyDA();
	}
	
	public void setBmpFileMap(HashMap<String, String> map) {
		fBmpTempFileMap = map;
	}

	public String getSubFormName(String recordName) {
		// Returns the name of the first subform whose record tree contains the record, or null.
		String ret = null;
		SubFormTree[] subs = form0.FormTreeInfo.SubForms;
		for (int j = 0; j < subs.length && ret == null; j++) {
			if (subs[j] == null) continue;
			RecordTree[] recs = subs[j].Records;
			if (recs == null) continue;
			for (int i = 0; i < recs.length && ret == null; i++) {
				if (recs[i] == null) continue;
				if (recs[i].RecInfo.strName.equals(recordName)) {
					ret = subs[j].SubFormInfo.strName;
				}
			}
		}
		return ret;
	}

	public int endOfFillRecord(String recordName) {
		// RD jobs return 0 without calling back.
		return fromRD ? 0 : vr32main.endOfRecord(recordName);
	}

	public boolean useWorkDirSoftFont() {
		return fUseWorkDirSoftFont;
	}

	public CharConverter getCharConverter() {
		return global.clusteredStringBuilder.getCharConverter();
	}

	public boolean ifSuppressChartBlankLegend() {
		return fSuppressChartBlankLegend;
	}

	public boolean ifRequestsMetaData() {
		return driver.acceptMetaData() || driver.acceptSearchValue();
	}

	public String getPageID() {
		return isToWriteMeta() ? meta.getPageID() : null;
	}

	private void setMetaData(boolean metaStatus, String fileName) {
		// An existing manager is switched on or off; a new one is created only when needed. The
		// form is registered only when active.
		try {
			if (meta != null)
			{
				meta.setActive(metaStatus);
			}
			else if (metaStatus)
			{
				meta = new MetaDataManager(global.props, global.clusteredStringBuilder);
			}
			if (metaStatus)
				meta.setForm((XmlFormInfo)form0,fileName, form, getPrintDriver().canPrintGraphics());
		} catch (IOException e) {
			setGlobalReturnCode(-34, false);
			warningPrint(e);
		}
	}
	
	private void setMetaNextPage(boolean useFixedSheet, boolean isCalledByNO_SWING) {
		// Advances the metadata page and hands any finished page id to the driver; I/O errors give
		// -34 without overwriting.
		try {
			if (isToWriteMeta()){
				if (useFixedSheet) meta.setPageValid();
				String pageId = meta.nextPage(isCalledByNO_SWING);
				if (pageId != null) driver.completeMetaData(pageId);
			}
		} catch (IOException e) {
			setGlobalReturnCode(-34, false);
			warningPrint(e);
		}
	}
	
	public MetaDataManager getMetaDataManager() {
		return meta;
	}

	public boolean isAnk3Kanji2Compatible0() {
		return fAnk3Kanji2Compatible0;
	}
	
	public boolean isBroken() {
		return rw.isBroken();
	}

	private int applyBarElementByName(String name, int[] opts, boolean apply) {
		// Applies BCEL values to barcode fields (type 2) with the name, compared without case.
		// Kinds 10 to 12 need five values, 15 four, and 13, 14, 21, 16, 20 and 22 eight. A wrong
		// count or other kind sets the shared error option, marks the field invalid and returns
		// -79, warning only when apply is true.
		boolean error = false;
		//NW7/CODE39: 細バー,太バー,細スペース,太スペース,文字間隔
		//ITF: 細バー,太バー,細スペース,太スペース
		//JAN/CODE128: バー4つ,スペース4つ
		for (int i = 0; i < form0.nFieldCnt; i++) {
			FieldData fld = form0.Fields[i];
			if (fld.Base.nType == 2 && fld.Base.strFieldName.equalsIgnoreCase(name)) {
				boolean exception = false;//オプションの指定がおかしい場合
				BarElmOption optObj = barElmError;
				int k = 0;
				try {
					switch(fld.Base.Attr.nKind) {
					case 10:
					case 11:
					case 12:
						if (opts.length == 5) {
							BarElm39NW7 opt = new BarElm39NW7();
							opt.nNarrowBar		= opts[k++];
							opt.nWideBar		= opts[k++];
							opt.nNarrowSpace	= opts[k++];
							opt.nWideSpace		= opts[k++];
							opt.nCharGap		= opts[k++];
							optObj = opt;
						}else {
							exception = true;
						}
						break;
					case 15:
						if (opts.length == 4) {
							BarElmITF opt = new BarElmITF();
							opt.nNarrowBar		= opts[k++];
							opt.nWideBar		= opts[k++];
							opt.nNarrowSpace	= opts[k++];
							opt.nWideSpace		= opts[k++];
							optObj = opt;
						}else {
							exception = true;
						}
						break;
					case 13:
					case 14:
					case 21:
						if (opts.length == 8) {
							BarElmJAN opt = new BarElmJAN();
							opt.nBar1			= opts[k++];
							opt.nBar2			= opts[k++];
							opt.nBar3			= opts[k++];
							opt.nBar4			= opts[k++];
							opt.nSpace1			= opts[k++];
							opt.nSpace2			= opts[k++];
							opt.nSpace3			= opts[k++];
							opt.nSpace4			= opts[k++];
							optObj = opt;
						}else {
							exception = true;
						}
						break;
					case 16:
					case 20:
					case 22:
						if (opts.length == 8) {
							BarElm128 opt = new BarElm128();
							opt.nBar1			= opts[k++];
							opt.nBar2			= opts[k++];
							opt.nBar3			= opts[k++];
							opt.nBar4			= opts[k++];
							opt.nSpace1			= opts[k++];
							opt.nSpace2			= opts[k++];
							opt.nSpace3			= opts[k++];
							opt.nSpace4			= opts[k++];
							optObj = opt;
						}else {
							exception = true;
						}
						break;
					default:
						exception = true;
						break;
					}					
				} catch (Exception e) {
					exception = true;
					warningPrint(e);
				}
				fld.barElment = optObj;
				if (exception) {
					if (apply) warningPrint(-79, fld.Base.strFieldName);
					error = true;
					fld.fValid = 0;
				}
			}
		}
		return error ? -79: 0;
	}

	private void applyBarElementByName() {
		// Applies every stored BCEL setting to a newly read form.
		if (barElmByName != null) {
			for (Map.Entry<String, int[]> e: barElmByName.entrySet()) {
				applyBarElementByName(e.getKey(), e.getValue(), true);
			}
		}
	}

	private void registerBarElementByName(String[] array) {
		// The first element is the field name, the rest integers. The setting is stored for later
		// forms and applied to the current one without warnings; an error sets -79 without
		// overwriting.
		String name = array[0];
		int[] opts = new int[array.length - 1];
		for(int i = 0; i< opts.length; i++) {
			opts[i] = Integer.parseInt(array[i+1]);
		}
		if (barElmByName == null) barElmByName = new HashMap<>();
		barElmByName.put(name, opts);
		
		int code = 0; 
		if (form0 != null) {
			code = applyBarElementByName(name, opts, false);
		}
		if (code != 0) {
			setGlobalReturnCode(code, false);
		}
	}

	private void applyBarElementByKind(int kind, BarElmOption opt) {
		// Kind codes 10, 11, 14, 15 and 16 fill the NW7, CODE39, JAN, ITF and CODE128 slots; every
		// kind switches the form's barcode option to kind-specific mode.
		switch (kind) {
		case 11:
			form0.BarElmInfo.Code39 = (BarElm39NW7)opt;
			break;
		case 15:
			form0.BarElmInfo.CodeITF = (BarElmITF)opt;
			break;
		case 14:
			form0.BarElmInfo.CodeJAN = (BarElmJAN)opt;
			break;
		case 10:
			form0.BarElmInfo.CodeNW7 = (BarElm39NW7)opt;
			break;
		case 16:
			form0.BarElmInfo.Code128 = (BarElm128)opt;
			break;
		default:
			break;
		}
		form0.BarcodeOpt.setKindSpecificMode(kind);
	}

	private void applyBarElementByKind() {
		if (barElmByKind != null) {
			for (Map.Entry<Integer, BarElmOption> e : barElmByKind.entrySet()) {
				applyBarElementByKind(e.getKey(), e.getValue());
			}
		}
	}

	private void registerBarElementByKind(int kind, BarElmOption opt) {
		// Stored for later forms and applied now when a form exists.
		if (barElmByKind == null) barElmByKind = new HashMap<>();
		barElmByKind.put(kind, opt);
		if (form0 != null) applyBarElementByKind(kind, opt);
	}

	private void registerBarElementByKind(String[] array) {
		//NW7/CODE39: 細バー,太バー,細スペース,太スペース,文字間隔
		//ITF: 細バー,太バー,細スペース,太スペース
		//JAN/CODE128: バー4つ,スペース4つ
		boolean error = false;
		// The array length counts the kind name: NW7 and CODE39 need 6 elements, ITF 5, JAN and
		// CODE128 9. A wrong length still registers an option flagged as an exception and sets
		// -79; an unknown kind registers nothing.
		String barcodeKind = array[0];
		try {
			int i = 0;
			BarElmOption opt;
			if ("NW7".equalsIgnoreCase(barcodeKind)) {
				BarElm39NW7 bopt = new BarElm39NW7();
				if (array.length == 6) {
					i++;
					bopt.nNarrowBar		= Integer.parseInt(array[i++]);
					bopt.nWideBar		= Integer.parseInt(array[i++]);
					bopt.nNarrowSpace	= Integer.parseInt(array[i++]);
					bopt.nWideSpace		= Integer.parseInt(array[i++]);
					bopt.nCharGap		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(10, opt);	
			}else
			
			if ("CODE39".equalsIgnoreCase(barcodeKind)) {
				BarElm39NW7 bopt = new BarElm39NW7();
				if (array.length == 6) {
					i++;
					bopt.nNarrowBar		= Integer.parseInt(array[i++]);
					bopt.nWideBar		= Integer.parseInt(array[i++]);
					bopt.nNarrowSpace	= Integer.parseInt(array[i++]);
					bopt.nWideSpace		= Integer.parseInt(array[i++]);
					bopt.nCharGap		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(11, opt);	
			}else
			
			if ("ITF".equalsIgnoreCase(barcodeKind)) {
				BarElmITF bopt = new BarElmITF();
				if (array.length == 5) {
					i++;
					bopt.nNarrowBar		= Integer.parseInt(array[i++]);
					bopt.nWideBar		= Integer.parseInt(array[i++]);
					bopt.nNarrowSpace	= Integer.parseInt(array[i++]);
					bopt.nWideSpace		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(15, opt);	
			}else
			
			if ("JAN".equalsIgnoreCase(barcodeKind)) {
				BarElmJAN bopt = new BarElmJAN();
				if (array.length == 9) {
					i++;
					bopt.nBar1			= Integer.parseInt(array[i++]);
					bopt.nBar2			= Integer.parseInt(array[i++]);
					bopt.nBar3			= Integer.parseInt(array[i++]);
					bopt.nBar4			= Integer.parseInt(array[i++]);
					bopt.nSpace1		= Integer.parseInt(array[i++]);
					bopt.nSpace2		= Integer.parseInt(array[i++]);
					bopt.nSpace3		= Integer.parseInt(array[i++]);
					bopt.nSpace4		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(14, opt);	
			}else
			
			if ("CODE128".equalsIgnoreCase(barcodeKind)) {
				BarElm128 bopt = new BarElm128();
				if (array.length == 9) {
					i++;
					bopt.nBar1			= Integer.parseInt(array[i++]);
					bopt.nBar2			= Integer.parseInt(array[i++]);
					bopt.nBar3			= Integer.parseInt(array[i++]);
					bopt.nBar4			= Integer.parseInt(array[i++]);
					bopt.nSpace1		= Integer.parseInt(array[i++]);
					bopt.nSpace2		= Integer.parseInt(array[i++]);
					bopt.nSpace3		= Integer.parseInt(array[i++]);
					bopt.nSpace4		= Integer.parseInt(array[i++]);
				}else {
					error = true;
					bopt.exception = true;
				}
				opt = bopt;
				this.registerBarElementByKind(16, opt);	
			}
		}catch (Exception e) {
			this.warningPrint(e);
			error = true;
		}
		if (error) {
			this.setGlobalReturnCode(-79, false);
		}
	}
	
	public ArrayList<RectPoint> getSuppressArea(){
		return rw.getSuppressArea();
	}
	public boolean needSuppressArea(){
		return getPrintDriver() instanceof EXCEL;
	}

}
