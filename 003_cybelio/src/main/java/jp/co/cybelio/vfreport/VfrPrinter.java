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

public class VfrPrinter {

	public static final String cvsid = "$Revision: 8.113 $";
	
	// 印刷モード
	private static final int NORMAL_PRINT = 0;	// 通常印刷
	private static final int TEST_PRINT = 1;	// テスト印刷
	private static final int STACK_PRINT = 2;	// 集配処理

	private static final int MODE_DEFAULT =0;
	private static final int MODE_LITE = 1;     // 出力データ量・印刷速度削減モード
	private static final int MODE_AUTO = 2;		// 出力先プリンタの性能に応じて自動決定

	private static final int PATTERN_FILE_TEMPORARY = 0;		// 3P印刷専用パターンファイル：テンポラリファイル指定
	private static final int PATTERN_FILE_OPEN_ALWAYS = 1;		// 3P印刷専用パターンファイル：通常のファイル指定
	private static final int PATTERN_FILE_OPEN_EXISTING = 2;	// 3P印刷専用パターンファイル：同時印刷モード

	private static final int BANNER_NONE = 0;
	private static final int BANNER_DEFAULT = 1;
	private static final int BANNER_SPECIFIC_KEY = 2;

	private static final int RD_IGNORE_NOT_PRINTED = 1;

	public static final String FORM_FRAMEWORK_FORM_NAME = "FORM_FRAMEWORK*";
	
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
	private FormInfoWrapper form;
	// Report writer engine
	private ReportWriter rw;
	private boolean driverInitialized;
	private boolean documentStarted;
	private boolean documentAborted;
	private boolean atLeast1Page;
	private boolean jobStarted;
	private boolean formRead;	// 帳票を読み込んだかどうか(最後にrp.closeを発行するかの判断)
	// スプール保存
	private boolean saveSpool;
	
	// ドライバの頁出力モード
	private int printMode = NORMAL_PRINT;
	
	private int nNullOutput; 		// 出力割合（無印刷）
	private int lastNullOutput;		// 直前の無印刷
	// JDF連結印刷
	private FileProperties documentInfo;
	// バナーページ印刷
	private int[] bannerUse = { BANNER_NONE, BANNER_NONE, BANNER_NONE };	// For 開始, 頁, 終了
	private String[] bannerForm = { null, null, null };		// 帳票名(For 開始,頁,終了)
	private String bannerTimestampFormat;
	private int bannerKeyBreakMode;
	private boolean bannerOutPerCopy;
	private boolean formBreak;
	// ページ単位のフォームブレイク情報
	private ArrayList formBreakInfo;
	private HashMap<String, String> formBreakMaskInfo;
	
	private ArrayList prevFormBreakInfo;
	// バナーフラグ
	private boolean startBannerOut;
	private boolean endBannerOut;
	private boolean firstKeyBreakBannerOut;
	private boolean doBannerOut;
	private Hashtable keyFields = null;
	private boolean firstFormRead;
	private boolean fPrinted;//テスト印刷以外の印刷命令を１つでも実行したらtrue
	private boolean fConfirmSetSubForm;
	private String fFormEncoding = null;

	private String fTotalPageCommand = null; // null output command name

	private boolean addFormTakeOver = true;

	private String jobID = null;
	private String userName = null;
	private String computerName = null;
	private ArrayList PJLCommands = null;
	private ArrayList securityPrintParams = null;	// デバイス情報後出力対応
	private boolean localeCheck = true; // 印刷中ロケールチェック（ユーザの設定で一律ON/OFF可能）
	private boolean localeCheck2 = true; // 印刷中ロケールチェック
	private boolean localeInvalid;

	/**
	 * テストページ印刷モード指定
	 */
	private boolean doTestPrint;
	/**
	 * 拡張BIN指定等、デバイス依存コマンドへのRD対応
	 */
	public boolean fromRD;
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

    private XmlAttributeManager attrManager = null;

    private AttrFormulaManager4Chart attrFormulaManager4Chart = null;

	private boolean usingChartAttrFormula, attrApplied, fOpenDocForm ;
	private int jobPage;
	public ODFFormAccess fa2;

	// ODT&ODF(forme tool & main)用
	private VfrPrintOperator originalPrintDriver;

	public boolean fUseOpenDocForm;
	private boolean fFormFramework;
	private FormInfo curForm4FF = null;			// 帳票プール処理対応
	private Map<String, FormInfo> ffPrevForms = null;		// 帳票プール処理対応
	private int ffPrevPutCnt = 1;
	private int ffPrevGetCnt = 1;

	private boolean isTotalPageMode4FF =false;
	private List<Boolean> savedForFFs = new ArrayList<Boolean>();
	private Iterator<String> itemOrderForFF;
	private String strFontLocale;
	private HashMap<String, PropertyHandler> changeableProps;

	private boolean useCoExistAttrCheck = true;
	private boolean formChange;

	private boolean fDynamicDebugActivate;
	public InputStream ffWorkInputStream;
	protected HashMap<String, String> fBmpTempFileMap;		// ファイルメモリ対応

	private static volatile boolean fRegisteredBrk = false;
	private static volatile boolean fRegisteredNull = false;

	private boolean fUseWorkDirSoftFont;	// SoftFont.UseWorkDir対応
	private String[] fLayerActivation;	// Attribute.LayerActivation対応
	private boolean fSuppressChartBlankLegend;
	private FormatParameters envFormatParam;
	private int fPhysicalPage;
	private int fPrinterCopyCount;
	private int fEnablePeripheralCancel;	
	private MetaDataManager meta;
	private int toMeta;
	private boolean metaStarted;

	private boolean fAnk3Kanji2Compatible0;							// 互換モードオプション対応
	private HashMap<String, String> map_forms;
	private int fFFCount;
	public byte[] formData_FF;
	private boolean needsComoutData;

	// FF対応の帳票処理カウンタ
	public int baseRecordNumber;
	protected boolean fDisableDuplex;

	private HashMap<String, int[]> barElmByName;
	private HashMap<Integer, BarElmOption> barElmByKind;
	private static final BarElmOption barElmError = new VfrException(-79);

	private boolean fUnderlineByAttribute = false;	//	アンダーライン対応

	boolean fcresult = false;
	boolean complete = true;

	/**
	 * 200 and 201 lie past the last index (103) of the 104-entry comoutCommands array. They cannot
	 * equal a position in it while the array stays under 200 entries.
	 */
	private static final int COMOUT_IDX_TOTAL_PAGE = 200;
	private static final int COMOUT_IDX_FORM_BREAK2 = 201;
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
	 * This map is shared by every instance. The constructor adds entries only under
	 * synchronized(commands).
	 */
	private static final HashMap commands = createComoutCommands();
	
	// プロパティの変換子
	private interface PropertyHandler {
		boolean isAcceptable();
		void applyValue(String value);
	}

	private FieldData curField = null;
	private int curRpIdx = -1;
	// エラーログ出力制御変数
	private boolean existsData = false;
	private boolean existsAttr;
	private boolean existsField = false;
	private FormInfoWrapper prevForm = null;

	private FormInfoWrapper prevFormForRejectPaper = null;
	private FormInfoWrapper prevPrevFormForRejectPaper;
	private boolean forceOutput = false;

	private DeviceInfo device = new DeviceInfo();
	private String prevFormName = "";
	private int prevFormID = 0;
	private int ejectPaperMode;	// 非連続用紙で最終葉をEjectするか
	private boolean reportedEnv;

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

	private AttrFormulaManager attrFormulaMgr;

	public VfrPrinter(String lang, GlobalVariable global,
			boolean allowInvalidLocale, VR32MAIN vr32main) throws Exception {
		// The text of global.locale becomes the printer language, and lang is passed on as the
		// printer name. global and its locale must be non-null.
		this(global.locale.toString(), lang, null, global, allowInvalidLocale, vr32main);
	}

	public VfrPrinter(String language, String printer, GlobalVariable global,
			boolean allowInvalidLocale, VR32MAIN vr32main) throws Exception {
		this(language, printer, null, global, allowInvalidLocale, vr32main);
	}

	// common setting
	public VfrPrinter(String language, String printer, FileProperties printference,
			GlobalVariable global, boolean allowInvalidLocale, VR32MAIN vr32main) throws Exception {

		this.global = global;
		this.vr32main = vr32main;
		saveSpool = global.props.getProperty("Debug", "SaveSpoolData", false);
		fConfirmSetSubForm = global.props.getProperty("ReportWriter.ConfirmSetSubForm", false);

		fFormIDRead = global.props.getProperty("Rd.ReadFormId", false);
		global.grayScaleMultiplyer = global.props.getProperty("NewForm", "GrayScaleMultiplyer", 1);
		String fFormBreakCommand = global.props.getProperty("ReportWriter.FormBreakCommand2", "");
		fUseOpenDocForm = global.props.getProperty("Forme.UseOpenDocForm", false);
		if (fFormBreakCommand.length() > 0) {
			// Without "{0}" the name is the text itself, minus a leading "/{" and a trailing "}/":
			// "/{BRK2}/" gives "BRK2", and "BRK2" stays "BRK2". With "{0}" the text is formatted
			// with no arguments and the first element returned by parseComout2 is used.
			String cname = 
				fFormBreakCommand.indexOf("{0}") < 0 ? fFormBreakCommand.substring(fFormBreakCommand.startsWith("/{") ? 2 : 0, fFormBreakCommand.endsWith("}/") ? fFormBreakCommand.length() - 2 : fFormBreakCommand.length()) : 
					parseComout2(MessageFormat.format(fFormBreakCommand, new Object[] {}))[0];

			if (cname.length() > 0) {
				// The flag is static, so only the first instance in this class loader to reach
				// here registers its name in the shared map. Later instances configured with a
				// different name add nothing.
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
		
		fTotalPageCommand = global.props.getProperty("ReportWriter.NullOutputCommand", "");// null output command name
		if (fTotalPageCommand.length() > 0) {
			// MessageFormat with an empty argument array still consumes apostrophe quoting. Any
			// "{n}" placeholder is written back literally as "{n}".
			fTotalPageCommand = MessageFormat.format(fTotalPageCommand, new Object[] {});
			fTotalPageCommand = parseComout2(fTotalPageCommand)[0];
			
			if (fTotalPageCommand.length() > 0) {
				// The same once-only rule applies here: only the first null-output name seen is
				// mapped to COMOUT_IDX_TOTAL_PAGE.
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

		localeCheck = global.props.getProperty("Printer", "LocaleCheck", true);

		fromRD = vr32main instanceof RdSpoolPlayer;
		rdCompatible = global.props.getProperty("Rd", "Compatible", 0);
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
			// A driver setup failure leaves return code -32 and is rethrown, so no instance is
			// built.
			setGlobalReturnCode(-32, true);
			warningPrint(e);
            throw e;
		}
		// NonVisibleCompatibleをRDのオプション化
		getPrintDriver().fVisibleCompatible = global.props.getProperty("Attribute.VisibleCompatible", 0) != 0;
		// A failed consistency check only records -9; construction continues.
		if(!ProductInfo.checkConsistency(1)) setGlobalReturnCode(-9, false);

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

		setGlobalReturnCode(0, true);
		this.localeInvalid = false;

		/*
		 * プリンタ名からプロパティファイル名を取得する
		 */
		if (printProps == null) {
			// An empty name falls back to the "defaultprinter" entry. Construction fails if that
			// entry is empty too.
			if (printerName.length() == 0) {
				String pn = global.printers.getProperty("defaultprinter", "");
				if (pn.length() == 0) {
					throw new Exception("default printer not defined");
				}
				printerName = pn;
			}
			// "%name%" selects a properties file directly instead of going through the printers
			// list: "%PDF%" loads "vfreport.PDF.properties". The length check keeps a lone "%" out
			// of this branch.
			if (printerName.length() > 1 && printerName.charAt(0) == '%' && printerName.charAt(printerName.length() - 1) == '%') {
				String baseName = printerName.substring(1, printerName.length() - 1);
				String fileName = "vfreport." + baseName + ".properties";
				printProps = getFileProperties(new FileLocator(fileName, global.home.getPath(), null, null, global.locale), Def.CHAR_ENCODING);
				if (isDebugMode(2)) {
					debugPrint(0, 2, new Object[] { printProps.toString() });
				}
				if (localeCheck) {
					if (!checkLocale(global.props, printProps)) {
						// With allowInvalidLocale the mismatch is only recorded in localeInvalid
						// instead of aborting.
						if(!allowInvalidLocale) {
							throw new Exception("invalid locale: main=[" + global.props + "] printer=[" + printProps + "]");
						} else {
							localeInvalid = true;
						}
					}
					localeCheck2 = false;	// ロケールチェックは片方で実行されていれば十分
				}
			} else {
				String printerInfo = global.printers.getProperty(printerName, "");
				if (printerInfo.length() == 0) {
					throw new Exception("printer not found: " + printerName);
				}

				File propFile = new File(global.home, printerInfo);
				String path = propFile.getAbsolutePath();
				// The file is first read as ISO-8859-1, which maps every byte to a char, just to
				// fetch the "encoding" key. It is then reread with that encoding, or with the
				// global encoding when the key is absent or empty.
				String encoding = FileProperties.getInstance(path, "8859_1").getProperty("encoding", "");
				if (encoding.length() == 0) {
					encoding = global.props.getProperty("encoding", Def.CHAR_ENCODING);
				}
				printProps = FileProperties.getInstance(path, encoding);
				if (isDebugMode(2)) {
					debugPrint(0, 2, new Object[] { printProps.toString() });
				}

				// "Source" names the common defaults file, relative to global.home. When
				// getPropertiesLocale yields null for it, the file is searched through FileLocator
				// with the locale taken from the printer file. Otherwise it must exist as a plain
				// file. Either way a miss throws.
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
				// At debug level 3 only, the defaults are loaded just to be dumped. An IOException
				// there is logged and replaced by empty properties, so debugging cannot stop
				// setup.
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
			if (isDebugMode(11)) {
				global.debug.sendFile(printProps.toString(), false, 0);
			}
		}

		// When printProps is supplied, all lookup above is skipped and printerName is kept as
		// given, even if empty.
		this.printerLanguage = language;
		this.printerName = printerName;
		this.printerProperties = printProps;
		
		global.clusteredStringBuilder.setProperty(global.home, printProps);
		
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
		// A spooler passed in is reused; otherwise one is created for this printer.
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
			if (pdlCount >= 2) {
				vfSpooler.setPAPrinter(printerLanguage);
				vfSpooler.fixOutput(4);
			}
		}

		vfSpooler.setOverwriteFile(printerProperties.getProperty("Spool.OverwriteFile", true));

		int cm = global.props.getProperty("Spool.CompressMode", 1);
		vfSpooler.setCompressMode(cm);

		this.spooler = vfSpooler;
		
		ejectPaperMode = printerProperties.getProperty("EjectPaperMode", 0);
		driver.setBarcodeRect(global.props.getProperty("Barcode", "ByRect", false));

		fDisableDuplex = printerProperties.getProperty("Duplex.Disable", false);

		try {
			driver.initialize(this, spooler, printerProperties, allowInvalidLocale, global.debug);
			driver.setUseDynamicAttribute(useDynamicAttribute());
			driver.setFontLocale(strFontLocale);
			if (driver.acceptMetaData()) this.meta = new MetaDataManager(global.props, global.clusteredStringBuilder);
		} catch (Exception ex) {
			// A driver initialization failure records -3, but setup continues and
			// driverInitialized is still set.
			setGlobalReturnCode(-3, true);
			warningPrint(ex);
		}
		reserveLayerActivation(printerProperties);
		this.driverInitialized = true;

		setupBanner();
		setupLiteMode();
		// These are reset here so every driver setup starts page and null-output counting afresh.
		atLeast1Page = false;
		nNullOutput = 0;
		lastNullOutput = 0;

		this.fUnderlineByAttribute = printerProperties.getProperty("UnderlineByAttribute", false);
	}


	private class ImageAlignmentHandler implements VfrPrinter.PropertyHandler {
		public boolean isAcceptable() {
			// A value is accepted only before the first page and only while no alignment is set,
			// so the first accepted value sticks.
			return !VfrPrinter.this.atLeast1Page && VfrPrinter.this.global.fImageAlignment == null;
		}

		public void applyValue(String value) {
			VfrPrinter.this.global.fImageAlignment = value;
		}
	}

}
