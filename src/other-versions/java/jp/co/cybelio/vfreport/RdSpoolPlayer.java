/*
 * Replays report-writer commands onto the inherited driver and turns each supplied form definition
 * and its embedded images into temporary files before they are handed to the form-setting calls.
 * It works in one of two modes. Once VrSetNayose has stored info objects, VrComout buffers each
 * page's commands up to /{EOFD}/, nayosePageOut folds them into NayoseForm, NayoseGroup,
 * NayoseRecord and NayoseField models, and merged records are written into a lazily created
 * SvfrBatch that VrQuit replays onto a second driver. Otherwise commands go straight to the
 * superclass, optionally followed by highlight attributes after search-key data. Temporary files
 * are tracked in three vectors plus a spool-stream file, and all of them are deleted on
 * VrSetPrinter, VrQuit and close, so VrInit and VrSetPrinter must come before forms and data.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jp.co.cybelio.calculate.Calculate;
import jp.co.cybelio.calculate.ExternalDataResolver;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.io.MemoryBuffer;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.rd.common.BitmapInfoObject;
import jp.co.cybelio.rd.common.FormInfoObject;
import jp.co.cybelio.rd.common.NayoseInfoObject;
import jp.co.cybelio.util.FileProperties;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Inherits driver, global, debugPrint and the plain Vr* entry points from VR32MAIN and overrides
 * the ones that need form-file conversion, temporary-file bookkeeping or the Nayose merge path.
 */
public class RdSpoolPlayer extends VR32MAIN implements RdSpoolPlayerIF {
	/** The version ID. */
	public static final String cvsid = "$Revision: 5.3 $";

	/**
	 * Each TemporaryFile.createTempFile call in this class starts its first argument with this
	 * value, so every file it creates shares the same prefix.
	 */
	private final static String TEMP_SUFFIX = "rd_svf";

	/**
	 * Set only by the three-argument VrSetPrinter once a VfrPrinter has been constructed, and
	 * VrSetBanner writes its banner keys into it, so banners set before any printer is configured
	 * are ignored.
	 */
	private FileProperties printerProperties = null;

	/**
	 * Remembered only by VrSetPrinter(String, String) so that the second driver built in
	 * nayosePageOut can be pointed at the same printer.
	 */
	private String printerName = null;

	/**
	 * Passed to the second Nayose driver as its spool file, so the merged output lands in the same
	 * place as the main driver's.
	 */
	private String spoolFileName = null;

	/**
	 * Path of the temporary spool file created by VrSetSpoolFileStream; VrQuit copies it into
	 * spoolOutput, and deleteStreamTempFiles deletes it and resets both fields.
	 */
	private String spoolOutputName = null;

	private OutputStream spoolOutput = null;

	/**
	 * Files deleted on VrSetPrinter, VrQuit and close: the dot-printer parameter file, banner and
	 * Nayose form files, and the modified forms made by nayoseSetForm.
	 */
	private Vector tempFiles = new Vector();

	/**
	 * Files belonging to the current plain form, added forms and bitmap objects; a non-merge
	 * VrSetForm deletes them before loading the next form.
	 */
	private Vector formTempFiles = new Vector();

	/**
	 * Files written for /{XATF ...} objects by VrObjectOut, kept apart so they can be deleted
	 * separately by deleteAttrFiles.
	 */
	private Vector tempAttrFiles = new Vector();

	/**
	 * When true, the delete methods still empty their lists but leave the files on disk,
	 * VrSetPrinter dumps the printer properties, and VrQuit keeps a copy of the spool file.
	 */
	private boolean debugTempFile = false;

	/** エンコーディング→言語マップ */
	static Hashtable encodingLocaleMap = new Hashtable();
	static {
		// toLocale looks up encoding names case-sensitively; a value such as "zh_CN" is later
		// split on '_' into language "zh" and country "CN".
		encodingLocaleMap.put("SJIS", "ja");
		encodingLocaleMap.put("MS932", "ja");
		encodingLocaleMap.put("Cp942", "ja");
		encodingLocaleMap.put("Cp942C", "ja");
		encodingLocaleMap.put("Cp943", "ja");
		encodingLocaleMap.put("Cp943C", "ja");
		encodingLocaleMap.put("Cp1252", "en");
		encodingLocaleMap.put("MS936", "zh_CN");
		encodingLocaleMap.put("MS950", "zh_TW");
		encodingLocaleMap.put("MS949", "ko");
		encodingLocaleMap.put("Cp1250", "cs_CZ");
		encodingLocaleMap.put("MS874", "th_TH");
	}

	/**
	 * Holds only the command ID parsed from ReportWriter.FormBreakCommand; nayosePageOut drops
	 * matching commands from the page buffer.
	 */
	private String formBreakCommand = null;

	/**
	 * Command ID from ReportWriter.FormBreakCommand2; its commands carry key, value and trace
	 * level and are collected per page, re-emitted for key fields and intercepted in the batch's
	 * dispatch.
	 */
	private String formBreakCommand2 = null;

	/**
	 * From Nayose.EnableLinkForm; when false, the link-form name is blanked in forms prepared for
	 * the merge driver.
	 */
	private boolean enableLinkForm = false;

	/**
	 * From Nayose.EnableMultiRecord; when false, createNayoseForm rejects a group with more than
	 * one detail default record.
	 */
	private boolean enableMultiRecord = false;

	/**
	 * From Nayose.EnableFixedRepeat; with subforms present it makes form-level repeat fields plain
	 * multi-row fields instead of "!Repeat" groups.
	 */
	private boolean enableFixedRepeat = false;

	/**
	 * From Nayose.EmptyFormIfNoData; lets VrQuit print an empty first form instead of returning
	 * -35 when no merged record was written.
	 */
	private boolean emptyFormIfNoData = false;

	/**
	 * A non-null value switches VrSetForm and VrComout to the merge path; the shown code only
	 * tests it for null and never reads its contents.
	 */
	private NayoseInfoObject[] nayoseInfos = null;

	/**
	 * Model of the form most recently set through the merge-path VrSetForm; nayosePageOut fills it
	 * from each page and clears it afterwards.
	 */
	private NayoseForm nayoseForm = null;

	/**
	 * Cache of built form models keyed by upper-case form name; entry 0, the first form set, is
	 * the parent form printed on the first page and in the empty-data case.
	 */
	private HashedArray nayoseForms = null;

	/**
	 * Commands of the current page, created on the first buffered command and emptied after each
	 * /{EOFD}/.
	 */
	private Vector pageComoutBuffer = null;

	/**
	 * Last header record copy created by RECS; later detail copies link to it, and it is kept
	 * across pages.
	 */
	private NayoseRecord headerRecord = null;

	/**
	 * Form currently set on the batch; null until the first page, and compared by name when a
	 * keyed page belongs to another form.
	 */
	private NayoseForm outputForm = null;

	/**
	 * Created on the first page of merged output, executed and closed in VrQuit, or closed without
	 * execution in close.
	 */
	private SvfrBatch nayoseBatch = null;

	/**
	 * Second driver the batch is replayed onto; once it exists, VrGetAttribute and therefore
	 * VrGetSpoolFileName query it instead of the superclass.
	 */
	private Vrw0 nayoseDriver = null;

	/**
	 * Counts VrEndRecord calls made on the batch; zero at VrQuit means the no-data branch is
	 * taken.
	 */
	private int nayoseReocrdCount = 0;

	/**
	 * Incremented by each /{EOCP}/; from the first one on nayoseComout stops buffering, and VrQuit
	 * repeats batch execution this many times when it exceeds 1.
	 */
	private int collateCopyCount = 0;

	/**
	 * Values of key-break fields, keyed by field name; filled with the first value seen in
	 * nayosePageOut and rewritten to trace levels while the batch replays.
	 */
	private Hashtable breakKeyValues = null;

	/**
	 * Set only by VrSetPrinterPDL when its mode is "View" in any letter case.
	 */
	private boolean enableHighlight = false;

	/**
	 * Bit value 1 enables highlight on the direct path in VrComout; bit value 2 enables it on the
	 * merge path in nayosePageOut.
	 */
	private int highlightMode = 1;

	/**
	 * Attribute string appended for highlighted values, read from Rd.HighlightAttribute.
	 */
	private String highlightAttr = null;

	/**
	 * Field, repeat index and search-key flag seen since the last data line on the direct path;
	 * each data line consumes and resets all three.
	 */
	private String highlightFieldName = null;

	private int highlightRepeatIdx = 0;

	private boolean highlightSearchKey = false;

	/**
	 * Last value sent for each /{RDSP key ...}/ command; nothing in this class clears it, so a
	 * repeated value stays suppressed for the life of the object until it changes.
	 */
	private HashMap<String,String> pageComout;

	/**
	 * Uses empty properties, so no temporary directory is set and the locale falls back to the
	 * default.
	 */
	public RdSpoolPlayer() {
		this(new FileProperties());
	}

	public RdSpoolPlayer(FileProperties props) {
		this(props, null);
	}

	public RdSpoolPlayer(FileProperties props, String locale) {
		this(props, locale, null);
	}

	/**
	 * ロケール文字列とロケールの国指定エンコーディングを指定してエンコーディングを指定します。<br>
	 * ロケール文字列が指定されている場合は、ロケール文字列が優先されます。
	 *
	 * @param props ファイルのプロパティ
	 * @param locale 言語(国)
	 * @param encode エンコーディング
	 */
	public RdSpoolPlayer(FileProperties props, String locale, String encode) {
		super(toLocale(locale, encode));

		String tmpDir = props.getProperty("Data", "Dir", "");
		// An empty value keeps TemporaryFile's current directory; a failure to set the directory
		// is only logged and construction continues.
		if (tmpDir.length() > 0) {
			try {
				TemporaryFile.setTempDir(new File(tmpDir));
			} catch (IOException e) {
				debugPrint("temporary directory setup error", 1);
				debugPrint(e, 1);
			}
		}
	}

	/**
	 * ロケール文字列とロケールの国指定エンコーディングを指定してロケールを作成します。<br>
	 * ロケール文字列が指定されている場合は、ロケール文字列が優先されます。
	 *
	 * @return ロケール文字列とロケールの国指定エンコーディングから作られたロケール.
	 */
	private static Locale toLocale(String localeName, String encoding) {
		String language = localeName;
		if ((language == null || language.length() == 0) && encoding != null
				&& encoding.length() > 0) {
			String localE = (String) encodingLocaleMap.get(encoding);
			if (localE != null) {
				language = localE;
			}
		}

		if (language == null || language.length() == 0)
			return Locale.getDefault();

		Vector parts = new Vector();

		// Both '_' and '-' separate parts, so "en-US" and "en_US" yield the same locale; tokens
		// after the third are ignored.
		StringTokenizer st = new StringTokenizer(language, "_-");

		while (st.hasMoreTokens()) {
			parts.addElement(st.nextToken());
		}

		// Padding with empty strings guarantees three elements for the three-argument Locale
		// constructor, e.g. "ja" becomes ("ja","","").
		while (parts.size() < 3) {
			parts.addElement("");
		}

		return new Locale(parts.elementAt(0).toString(), parts.elementAt(1).toString(),
				parts.elementAt(2).toString());
	}

	public int VrInit(String encoding) {
		// The base initialization must run first because global.props only exists after it; the
		// settings set and read below depend on it.
		int status = VrInit(encoding, true); // 通常通りの初期化を行なう。

		// Setting these after the base call means they replace any value loaded for the same keys.
		global.props.setProperty("ReportWriter.ConfirmSetSubForm", "True");
		global.props.setProperty("AddForm.TakeOverIfLinkForm", "False");

		debugTempFile = global.props.getProperty("Debug.RdTempFile", false);

		// フォーム切替コマンド
		formBreakCommand = global.props.getProperty(
				"ReportWriter.FormBreakCommand", "");
		// Only the command ID, element 0 of the parsed command, is kept. A pattern with "{0}"
		// first goes through MessageFormat with no arguments, which leaves the placeholder in
		// place but applies MessageFormat's apostrophe quoting before parseComout2 splits it.
		if (formBreakCommand.length() > 0) {
			String[] split = null;
			if (formBreakCommand.indexOf("{0}") < 0) {
				split = VfrPrinter.parseComout(formBreakCommand);
			} else {
				formBreakCommand = MessageFormat.format(formBreakCommand,
						new Object[] {});
				split = VfrPrinter.parseComout2(formBreakCommand);
			}
			formBreakCommand = split[0];
		}

		// フォーム切替コマンド2
		formBreakCommand2 = global.props.getProperty(
				"ReportWriter.FormBreakCommand2", "");
		// Same treatment as the first break command, applied to ReportWriter.FormBreakCommand2.
		if (formBreakCommand2.length() > 0) {
			String[] split = null;
			if (formBreakCommand2.indexOf("{0}") < 0) {
				split = VfrPrinter.parseComout(formBreakCommand2);
			} else {
				formBreakCommand2 = MessageFormat.format(formBreakCommand2,
						new Object[] {});
				split = VfrPrinter.parseComout2(formBreakCommand2);
			}
			formBreakCommand2 = split[0];
		}

		enableLinkForm = global.props.getProperty("Nayose.EnableLinkForm",
				false);
		enableMultiRecord = global.props.getProperty(
				"Nayose.EnableMultiRecord", false);
		enableFixedRepeat = global.props.getProperty(
				"Nayose.EnableFixedRepeat", false);
		emptyFormIfNoData = global.props.getProperty(
				"Nayose.EmptyFormIfNoData", false);

		// ハイライト表示
		highlightMode = global.props.getProperty("Rd.HighlightMode", 1);
		highlightAttr = global.props.getProperty("Rd.HighlightAttribute",
				"HighlightBgColor=(255,255,0)");

		// Environment dump written only at debug level 2 or higher; it has no effect on the
		// returned status.
		if (isDebugMode(2)) {
			String productName = Constants.PRODUCT_NAME;
			String productVersion = Constants.PRODUCT_VERSION;
			// Formats free and total heap in bytes with grouping, e.g. "12,345,678/67,108,864
			// bytes".
			String memoryInfo = MessageFormat.format("{0,number}/{1,number} bytes",
					new Long(Runtime.getRuntime().freeMemory()), new Long(
							Runtime.getRuntime().totalMemory()));
			String lineSeparator = Constants.LINE_SEPARATOR;

			debugPrint(new StringBuilder()
					.append("System Time  is [")
					.append(Calendar.getInstance().getTime())
					.append("]")
					.append(lineSeparator)
					.append("This Product is [")
					.append(productName)
					.append(", Version ")
					.append(productVersion)
					.append("]")
					.append(lineSeparator)
					.append("Product Information's")
					.append(lineSeparator)
					.append("  Temporary Directory              : ")
					.append(TemporaryFile.getTempDir().toString())
					.append(lineSeparator)
					.append("Java Runtime Information's")
					.append(lineSeparator)
					.append("  Operating system name            : ")
					.append(String.valueOf(System.getProperty("os.name")))
					.append(lineSeparator)
					.append("  Operating system version         : ")
					.append(String.valueOf(System.getProperty("os.version")))
					.append(lineSeparator)
					.append("  Operating system architecture    : ")
					.append(String.valueOf(System.getProperty("os.arch")))
					.append(lineSeparator)
					.append("  Java Runtime Environment version : ")
					.append(String.valueOf(System.getProperty("java.version")))
					.append(lineSeparator)
					.append("  Java Runtime Environment vendor  : ")
					.append(String.valueOf(System.getProperty("java.vendor")))
					.append(lineSeparator)
					.append("  Java vendor URL                  : ")
					.append(
							String.valueOf(System.getProperty("java.vendor.url")))
					.append(lineSeparator)
					.append("  Java class path                  : ")
					.append(String.valueOf(System.getProperty("java.class.path")))
					.append(lineSeparator)
					.append("  Java installation directory      : ")
					.append(String.valueOf(System.getProperty("java.home")))
					.append(lineSeparator)
					.append("  User's home directory            : ")
					.append(String.valueOf(System.getProperty("user.home")))
					.append(lineSeparator)
					.append("  User's current working directory : ")
					.append(String.valueOf(System.getProperty("user.dir")))
					.append(lineSeparator)
					.append("  Temporary directory              : -D").append(
							"java.io.tmpdir").append("=").append(
							String.valueOf(System
									.getProperty("java.io.tmpdir")))
					.append(lineSeparator).append(
							"  Package home directory           : -D").append(
							"jp.co.cybelio.vfreport.home").append("=").append(
							String.valueOf(System
									.getProperty("jp.co.cybelio.vfreport.home")))
					.append(lineSeparator).append(
							"  Character encoding name          : ").append(
							Constants.FILE_ENCODING).append(lineSeparator)
					.append("  Free/Total memory size           : ").append(
							memoryInfo).append(lineSeparator).toString(),
					2);
		}

		return status;
	}

	public int VrSetPrinter(String protocol, FileProperties printerProps) {
		// Same as the three-argument form with no dot-printer parameter.
		return VrSetPrinter(protocol, printerProps, null);
	}

	/**
	 * Quits and clears any current printer, writes optional parameter and debug files, then builds
	 * a new VfrPrinter; a nonzero status from any earlier step means no new driver is created.
	 */
	public int VrSetPrinter(String protocol, FileProperties printerProps,
			String parameter) {
		int status = 0;

		if (isDebugMode(9)) {
			String str1 = "("
					+ printerProps.getProperty("PDL", "unknown") + ")";
			debugPrint("VrSetPrinter(\"{0}\", \"{1}\", \"{2}\")",
					9, new Object[] { toStr(str1),
							toStr(printerProps), toStr(parameter) });
		}

		// 既存プリンタがあれば閉じる。
		try {
			// Its status carries forward, so a failing quitPrinter stops the new printer from
			// being set up.
			if (driver != null) {
				status = driver.quitPrinter();
			}
		} finally {
			// Runs even if quitPrinter throws, so the previous job's temporary files never outlive
			// a printer change.
			deleteFormTempFiles();
			deleteTempFiles();
			deleteStreamTempFiles();
			deleteAttrFiles();
		}

		// dotプリンタ用パラメータ設定
		if (printerProps.getProperty("PDL", "").equals("DotPrinter")
				&& parameter != null) {
			BufferedWriter writer = null;
			try {
				String suffix = ".Parameter";
				File temp = TemporaryFile.createTempFile(TEMP_SUFFIX, suffix);
				tempFiles.addElement(temp);
				writer = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(temp), "MS932"));
				writer.write(parameter, 0, parameter.length());
				String path = temp.getPath();
				printerProps.setProperty("Parameter", path.substring(0, path
						.length()
						- suffix.length()));
			} catch (IOException e) {
				// -32 here also blocks driver creation because of the status check further down.
				status = -32;
				debugPrint(e, 1);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// プロパティファイルを一時フォルダーに生成する
		if (debugTempFile) {
			BufferedWriter writer = null;
			try {
				File temp = TemporaryFile.createTempFile(TEMP_SUFFIX, ".properties");
				String encoding = printerProps.getProperty("encoding", Def.CHAR_ENCODING);
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp), encoding));
				Enumeration enumeration = printerProps.keys();
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					String value = printerProps.getProperty(key, "");
					writer.write(key + "=" + value);
					writer.newLine();
				}
			} catch (IOException e) {
				debugPrint("properties file create error", 1);
				debugPrint(e, 1);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) { /* ignore */ }
				}
			}
		}

		// Any exception while building the printer gives -32 and leaves driver null, so later
		// calls that test driver do nothing.
		if (status == 0) {
			try {
				driver = new VfrPrinter("", protocol, printerProps, global, false, this);
				status = driver.getStatus();
				// Kept so VrSetBanner can add banner keys to the same object the new printer was
				// built from.
				printerProperties = printerProps;
			} catch (Exception e) {
				status = -32;
				driver = null;
			}
		}
		dispDebugInf();

		if (isDebugMode(2)) {
			String str1 = "("
					+ printerProps.getProperty("PDL", "unknown") + ")";
			debugPrint("VrSetPrinter(\"{0}\", \"{1}\", \"{2}\") = [{3}]",
					2, new Object[] { toStr(str1),
							toStr(printerProps), toStr(parameter),
							toStr(status) });
		}

		return status;
	}

	/** プリンタ名から作られたプロトコルを設定します。
	 * @see VrSetPrinter
	 */
	public int VrSetPrinter(String protocol, String printerName) {
		// Stored before delegating, because the merge driver is later set up with this same name.
		this.printerName = printerName;
		return super.VrSetPrinter(protocol, printerName);
	}

	public int VrSetPrinterPDL(String pdlName) {
		return VrSetPrinterPDL(pdlName, null);
	}

	/** 出力先PDLを設定します。
	 * @param pdlName PDL名
	 * @param mode 出力モード（"View"の場合はハイライト表示を行なう）
	 * @see VrSetPrinter
	 */
	public int VrSetPrinterPDL(String pdlName, String mode) {
		// The PDL name is wrapped as "%name%" and passed as the printer name; View mode is the
		// only way highlight gets enabled.
		enableHighlight = mode != null && mode.equalsIgnoreCase("View");
		return VrSetPrinter("", "%" + pdlName + "%");
	}

	/**
	 * Dropping any pending stream copy first means a later named spool file replaces an earlier
	 * VrSetSpoolFileStream target.
	 */
	public int VrSetSpoolFileName2(String spoolFileName) {
		deleteStreamTempFiles();

		this.spoolFileName = spoolFileName;
		return super.VrSetSpoolFileName2(spoolFileName);
	}

	/**
	 * A CSV target also cancels any stream copy set up earlier.
	 */
	public int VrSetCSVFileName(String csvFileName, int sizeW, int sizeH) {
		deleteStreamTempFiles();

		return super.VrSetCSVFileName(csvFileName, sizeW, sizeH);
	}

	/**
	 * Spools into a temporary file whose contents VrQuit copies to out after a successful quit;
	 * the stream itself is not written before then.
	 */
	public int VrSetSpoolFileStream(OutputStream out) {
		int status = 0;

		if (isDebugMode(9)) {
			debugPrint("VrSetSpoolFileStream({0})",
					9, new Object[] { toStr(out
							.getClass().getName()) });
		}

		deleteStreamTempFiles();

		File temp = null;
		try {
			temp = TemporaryFile.createTempFile(TEMP_SUFFIX + "_output_",
					".tmp");
		} catch (IOException e) {
			status = -102;
			debugPrint(e, 1);
		}

		if (temp != null) {
			// VrSetSpoolFileName2 clears spoolOutputName and spoolOutput, so both are assigned
			// only after it returns; the other order would lose them.
			status = VrSetSpoolFileName2(temp.getPath());
			spoolOutputName = temp.getPath();
			spoolOutput = out;
		}

		dispDebugInf();

		if (isDebugMode(2)) {
			debugPrint("VrSetSpoolFileStream({0}) = [{1}]",
					2, new Object[] { toStr(out
							.getClass().getName()), toStr(status) });
		}

		return status;
	}

	public int VrSetDocInfo(FileProperties docInfo) {
		int status = 0;
		if (isDebugMode(9)) {
			debugPrint("VrSetDocInfo(\"{0}\")", 9,
					new Object[] { toStr(docInfo) });
		}
		// Without a printer the document info is dropped; the status is 0 either way.
		if (driver != null) {
			driver.setDocumentInfo(docInfo);
		}
		if (isDebugMode(2)) {
			debugPrint("VrSetDocInfo(\"{0}\") = [{1}]",
					2, new Object[] { toStr(docInfo),
							toStr(status) });
		}

		return status;
	}

	/**
	 * formInfo index 0 is the start banner, 1 the end banner and 2 the key-break banner; other
	 * indexes are ignored. bitmapInfos is indexed in parallel, and a null entry sets Use to False
	 * with an empty form path.
	 */
	public int VrSetBanner(FormInfoObject[] formInfo, Vector[] bitmapInfos) {
		int status = 0;

		if (isDebugMode(9)) {
			debugPrint("VrSetBanner(\"{0}\", \"{1}\")",
					9, new Object[] { toStr(formInfo),
							toStr(bitmapInfos) });
		}

		if (printerProperties != null) {
			File temp = null;
			for (int i = 0; i < formInfo.length; i++) {
				FormInfoObject target = formInfo[i];
				temp = null;
				if (target != null) {
					try {
						// Banner forms go to tempFiles (isTemp true), so they survive form changes
						// and are deleted only on VrSetPrinter, VrQuit or close.
						temp = createFormFile(target, bitmapInfos[i], true);
					} catch (Exception e) {
						// A failed conversion records -30 but the loop goes on, so the property
						// gets Use "True" with an empty form path.
						status = -30;
						debugPrint(e, 1);
					}
				}
				String use = target != null ? "True" : "False";
				String form = temp != null ? temp.getPath() : "";

				switch (i) {
				case 0:
					// 開始バナー
					printerProperties.setProperty("Banner.Start.Use",
							use);
					printerProperties.setProperty("Banner.Start.Form",
							form);
					break;
				case 1:
					// 終了バナー
					printerProperties.setProperty("Banner.End.Use", use);
					printerProperties.setProperty("Banner.End.Form",
							form);
					break;
				case 2:
					// キーブレークバナー
					printerProperties.setProperty(
							"Banner.KeyBreak.Use", use);
					printerProperties.setProperty(
							"Banner.KeyBreak.Form", form);
					break;
				}
			}
		}
		// バナー設定をドライバに反映する。
		if (driver != null) {
			// Called even when printerProperties is null, so the driver re-reads whatever banner
			// settings are present.
			driver.setupBanner();
		}
		if (isDebugMode(2)) {
			debugPrint("VrSetBanner(\"{0}\", \"{1}\")) = [{2}]",
					2, new Object[] { toStr(formInfo),
							toStr(bitmapInfos), toStr(status) });
		}

		return status;
	}

	public int VrSetNayose(NayoseInfoObject[] infos) {
		int status = 0;

		if (isDebugMode(9)) {
			debugPrint("VrSetNayose({0})", 9,
					new Object[] { toStr(infos) });
		}
		// Only stores the array; its presence alone routes later form and command calls into the
		// merge path.
		nayoseInfos = infos;

		if (isDebugMode(2)) {
			debugPrint("VrSetNayose({0}) = [{1}]", 2,
					new Object[] { toStr(infos), toStr(status) });
		}

		return status;
	}

	public int VrSetForm(FormInfoObject formInfo, Vector bitmapInfos) {
		int status = 0;

		if (isDebugMode(9)) {
			debugPrint("VrSetForm(\"{0}\", \"{1}\")", 9,
					new Object[] { toStr(formInfo.getFormName()),
							toStr(bitmapInfos) });
		}

		// Merge path: each form name is converted and modelled once. Later calls with the same
		// name, in any case, only make the cached model current again.
		if (nayoseInfos != null) {
			// 名寄せの場合は、帳票ファイルをSvfrBatch出力用に変換する。
			if (nayoseForms == null) {
				nayoseForms = new HashedArray();
			}
			nayoseForm = (NayoseForm) nayoseForms.get(formInfo.getFormName()
					.toUpperCase());
			if (nayoseForm == null) {
				File temp = null;
				try {
					// Stored in tempFiles, since the cached model keeps this path and needs it
					// until VrQuit.
					temp = createFormFile(formInfo, bitmapInfos, true);
				} catch (Exception e) {
					status = -30;
					debugPrint(e, 1);
				}
				if (temp != null) {
					// Loading the file on the main driver must come first, because
					// createNayoseForm reads the structure back through
					// getFormInfo().FormTreeInfo.
					status = VrSetForm(temp.getPath(), formInfo.getFormMode());

					if (status == 0) {
						driver.setFormNameForRD(formInfo.getFormName());

						nayoseForm = createNayoseForm(formInfo.getFormName(),
								temp.getPath(), getFormInfo().FormTreeInfo);
						if (nayoseForm != null) {
							nayoseForms.add(nayoseForm.getName().toUpperCase(),
									nayoseForm);
						} else {
							// A form that fails the model checks in createNayoseForm is not
							// cached, so the next VrSetForm with that name tries again.
							status = -38;
						}
					}
				}
			}
		} else {
			// 通常の場合は、新しくフォームをセットする。
			status = driver.comout("/{GMNG}/");
			deleteFormTempFiles();
			File temp = null;
			try {
				// Stored in formTempFiles, so the next non-merge VrSetForm deletes it.
				temp = createFormFile(formInfo, bitmapInfos, false);
			} catch (Exception e) {
				status = -30;
				debugPrint(e, 1);
			}
			if (temp != null) {
				status = VrSetForm(temp.getPath(), formInfo.getFormMode());
				if (status == 0) {
					driver.setFormNameForRD(formInfo.getFormName());
				}
			}
		}

		if (isDebugMode(2)) {
			debugPrint("VrSetForm(\"{0}\", \"{1}\") = [{2}]",
					2, new Object[] {
							toStr(formInfo.getFormName()), toStr(bitmapInfos),
							toStr(status) });
		}

		return status;
	}

	public int VrAddForm(FormInfoObject formInfo, Vector bitmapInfos,
			int type, int adjust) {
		int status = 0;

		if (isDebugMode(9)) {
			debugPrint("VrAddForm(\"{0}\", \"{1}\", {2}, {3})",
					9, new Object[] {
							toStr(formInfo.getFormName()), toStr(bitmapInfos),
							toStr(type), toStr(adjust) });
		}

		File temp = null;
		try {
			// Added-form files go to formTempFiles and so are deleted by the next non-merge
			// VrSetForm; with no printer the status stays 0 and nothing is added.
			temp = createFormFile(formInfo, bitmapInfos, false);
		} catch (Exception e) {
			status = -30;
			debugPrint(e, 1);
		}
		if (temp != null) {
			if (driver != null) {
				status = driver.addForm(temp.getPath(), type, adjust);
			}
		}

		if (isDebugMode(2)) {
			debugPrint("VrAddForm(\"{0}\", \"{1}\", {2}, {3}) = [{4}]",
					2, new Object[] {
							toStr(formInfo.getFormName()), toStr(bitmapInfos),
							toStr(type), toStr(adjust), toStr(status) });
		}

		return status;
	}

	public int VrCopy(int copyNum) {
		// Example: copyNum 3 sends "/{COPY 3}/", which is handled like any other command,
		// including the merge path.
		return VrComout("/{COPY " + copyNum + "}/");
	}

	public int VrComout(String comout) {
		int status = 0;

		// ページ単位のコマンド（同じ値の再出力は抑止する）
		if (comout.startsWith("/{RDSP ")) {
			if (pageComout == null) {
				pageComout = new HashMap<String,String>();
			}
			String str = comout.substring(7);
			int idx = str.indexOf(' ');
			String key = null;
			String value = null;
			// With no space after the key, the whole rest becomes the key, e.g. "/{RDSP X}/" gives
			// key "X}/" and value "".
			if (idx > 0) {
				key = str.substring(0, idx);
				value = str.substring(idx+1);
			} else {
				key = str;
				value = "";
			}
			String cur = pageComout.get(key);
			if (cur != null && cur.equals(value)) {
				return status;
			}
			pageComout.put(key, value);

			comout = "/{" + str;
		}

		if (nayoseInfos != null) {
			// In merge mode every command, including rewritten RDSP ones, goes to the page buffer
			// instead of the driver.
			status = nayoseComout(comout);
		} else {
			// Tracks FDID, RPID and SKEY before forwarding so the data line that follows can be
			// highlighted; a new FDID resets the repeat index to 0.
			if (enableHighlight) {
				String[] split = VfrPrinter.parseComout(comout);
				String commandId = split[0];
				String[] args = new String[split.length - 1];
				System.arraycopy(split, 1, args, 0, split.length - 1);
				if (commandId.equals("FDID")) {
					highlightFieldName = args[0];
					highlightRepeatIdx = 0;
				} else if (commandId.equals("RPID")) {
					highlightRepeatIdx = Integer.parseInt(args[0]);
				} else if (commandId.equals("SKEY")) {
					highlightSearchKey = true;
				}
			}

			// The command or data is sent first; the highlight attribute is sent after the data it
			// applies to.
			status = super.VrComout(comout);

			if (enableHighlight) {
				if (comout.startsWith("/{")) {
					// コマンドに対しては、ハイライト処理を行なわない。
				} else {
					// データ出力に対して、ハイライト処理を行なう。
					if (highlightFieldName != null && highlightSearchKey
							&& (highlightMode & 1) != 0) {
						// Example: FDID NAME, RPID 3, SKEY, then "ABC" sends "ABC" followed by
						// "/{ATTN NAME,3,<highlightAttr>}/"; with no RPID it sends "/{ATTR
						// NAME,<highlightAttr>}/".
						if (highlightRepeatIdx == 0) {
							status = super
									.VrComout("/{ATTR " + highlightFieldName
											+ "," + highlightAttr + "}/");
						} else {
							status = super.VrComout("/{ATTN "
									+ highlightFieldName + ","
									+ highlightRepeatIdx + "," + highlightAttr
									+ "}/");
						}
					}
					// Every data line resets the state, so a later SKEY has to be given again for
					// each value.
					highlightFieldName = null;
					highlightRepeatIdx = 0;
					highlightSearchKey = false;
				}
			}
		}

		return status;
	}

	public int VrObjectOut(Object objInfo) {
		int status = 0;

		if (isDebugMode(9)) {
			Object obj = null;
			if (objInfo instanceof BitmapInfoObject) {
				obj = ((BitmapInfoObject) objInfo).getBitmapName();
			} else {
				obj = objInfo;
			}
			debugPrint("VrObjectOut(\"{0}\")", 9,
					new Object[] { toStr(obj) });
		}

		// Only BitmapInfoObject instances are handled; any other object is ignored and nothing is
		// sent.
		if (objInfo instanceof BitmapInfoObject) {
			File temp = null;
			BufferedOutputStream writer = null;
			String attr = null;
			BitmapInfoObject bitmapInfo = (BitmapInfoObject) objInfo;
			try {
				attr = bitmapInfo.getBitmapName();
				// 属性ファイル
				if (attr.startsWith("/{XATF ")) {
					String[] args = VfrPrinter.parseComout2(attr);
					if (args.length > 1) {
						attr = args[1];
					}
					int idx = attr.lastIndexOf('.');
					// Example: "logo.bmp" gives suffix ".bmp"; a name with no dot, or with a dot
					// only at position 0, gives no suffix.
					String suffix = (idx > 0) ? attr.substring(idx) : "";
					temp = TemporaryFile.createTempFile(TEMP_SUFFIX, suffix);
					tempAttrFiles.addElement(temp);
					writer = new BufferedOutputStream(new FileOutputStream(temp));
					writer.write(bitmapInfo.getBitmapData());
				} else {
					int idx = attr.lastIndexOf('.');
					temp = TemporaryFile.createTempFile(TEMP_SUFFIX, (idx > 0) ? attr
							.substring(idx)
							: "");
					formTempFiles.addElement(temp);
					writer = new BufferedOutputStream(new FileOutputStream(temp));
					writer.write(bitmapInfo.getBitmapData());
				}
			} catch (IOException e) {
				status = -31;
				debugPrint(e, 1);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}

			// The command is sent only if the file was fully written.
			if (status == 0) {
				// 属性ファイルの場合
				if (bitmapInfo.getBitmapName().startsWith("/{XATF ")) {
					// The attribute name and the absolute temporary path are each wrapped in
					// double quotes inside one XATF command.
					status = VrComout("/{XATF " + '"' + attr + '"' + "," + '"'
							+ temp.getAbsolutePath() + '"' + "}/");
				} else {
					// Plain bitmaps are sent as a data line holding the temporary file path.
					status = VrComout(temp.getPath());
				}
			}
		}

		if (isDebugMode(2)) {
			Object obj = null;
			if (objInfo instanceof BitmapInfoObject) {
				obj = ((BitmapInfoObject) objInfo).getBitmapName();
			} else {
				obj = objInfo;
			}
			debugPrint("VrObjectOut(\"{0}\") = [{1}]", 2,
					new Object[] { toStr(obj), toStr(status) });
		}

		return 0;
	}

	public String VrGetSpoolFileName() {
		StringBuffer buf = new StringBuffer();
		// Goes through this class's VrGetAttribute, so once the merge driver exists its spool name
		// is returned.
		VrGetAttribute("$SPOOLFILENAME$", "", buf);
		return buf.toString();
	}

	public int VrAbortDoc() {
		// The merge batch is aborted first; its errors are only logged and do not change the
		// superclass result.
		if (nayoseBatch != null) {
			try {
				nayoseBatch.VrAbortDoc();
			} catch (Exception e) {
				debugPrint(e, 1);
			}
		}

		return super.VrAbortDoc();
	}

	public int VrGetAttribute(String key, String option, StringBuffer value) {
		int status = 0;

		// Once the merge driver exists every attribute query goes to it, with its own debug
		// logging; before that the superclass answers.
		if (nayoseDriver != null) {
			if (isDebugMode(9)) {
				debugPrint("VrGetAttribute(\"{0}\", \"{1}\", \"{2}\")",
						9, new Object[] { toStr(key), toStr(option), toStr(value.toString()) });
			}

			status = nayoseDriver.VrGetAttribute(key, option, value);

			if (isDebugMode(2)) {
				debugPrint("VrGetAttribute(\"{0}\", \"{1}\", \"{2}\") = [{3}]",
						2, new Object[] { toStr(key), toStr(option), toStr(value.toString()), toStr(status) });
			}
		} else {
			status = super.VrGetAttribute(key, option, value);
		}

		return status;
	}

	public int VrQuit() {
		int status = 0;

		// 名寄せを実行する。
		if (nayoseBatch != null) {
			int nayoseResult = 0;
			try {
				if (nayoseReocrdCount > 0) {
					int loop = 1;
					// Example: three /{EOCP}/ commands give three execute-and-print passes; zero
					// or one gives a single pass.
					if (collateCopyCount > 1) {
						loop = collateCopyCount;
					}
					for (int i = 0; i < loop; i++) {
						nayoseResult = nayoseBatch.execute(nayoseDriver, 0);
						if (nayoseResult == 0) {
							nayoseResult = nayoseDriver.VrPrint();
						} else {
							break;
						}
						if (nayoseResult != 0) {
							break;
						}
					}
				} else {
					// With no merged records, output happens only if EmptyFormIfNoData is on and a
					// form was modelled; otherwise the result is -35.
					if (emptyFormIfNoData) {
						if (nayoseForms != null) {
							// データが無い場合は、空のフォームを出力する。
							nayoseDriver.VrComout("/{FOUT 1}/");

							// Entry 0 is the first form set through VrSetForm; its non-detail
							// default records get Print=0 so that only an empty page is printed.
							NayoseForm form = (NayoseForm) nayoseForms.get(0);

							nayoseSetForm(nayoseDriver, form);

							NayoseGroup[] groups = form.getGroups();
							for (int i = 0; i < groups.length; i++) {
								NayoseGroup group = groups[i];
								if (!group.isRepeat()) {
									NayoseRecord[] records = group
											.getDefaultRecords();
									for (int j = 0; j < records.length; j++) {
										NayoseRecord record = records[j];
										if (!record.isDetail()) {
											nayoseDriver.VrAttribute(record
													.getName(), "Print=0");
										}
									}
								}
							}
							nayoseDriver.VrEndRecord();
							nayoseDriver.VrPrint();
						} else {
							nayoseResult = -35;
						}
					} else {
						nayoseResult = -35;
					}
				}
			} catch (Exception e) {
				// Any exception in the replay becomes -4971 and is logged; the finally block still
				// quits the merge driver.
				nayoseResult = -4971;
				debugPrint(e, 1);
			} finally {
				int driverResult;
				try {
					driverResult = nayoseDriver.VrQuit();
				} catch (Exception e) {
					driverResult = -4971;
					debugPrint(e, 1);
				}
				// The quit result counts only when every earlier step succeeded, so the first
				// error is the one kept.
				if (nayoseResult == 0) {
					nayoseResult = driverResult;
				}
				// Only negative results are treated as errors; every such error is reported to the
				// caller as -38.
				if (nayoseResult < 0) {
					debugPrint("nayose driver output error: " + nayoseResult,
							1);
					status = -38;
				}
				nayoseBatch.close();
				nayoseBatch = null;
			}
		}

		try {
			// Runs after the merge output so the main driver's quit and spool copy see the
			// finished job.
			int quitStatus = super.VrQuit();

			// The spool file is copied to the caller's stream only when the quit succeeded and a
			// stream was set up.
			if (quitStatus == 0 && spoolOutputName != null
					&& spoolOutput != null) {
				try {
					outputSpoolStream(spoolOutputName, spoolOutput);
				} catch (IOException e) {
					quitStatus = -102;
					debugPrint(e, 1);
				}
			}

			// A merge error already stored takes precedence over the main quit status.
			if (status == 0) {
				status = quitStatus;
			}

			// Debug-only copy of the spool file into a new ".spl" temporary file that is added to
			// no deletion list, so it remains after cleanup.
			if (debugTempFile) {
				StringBuffer sb = new StringBuffer();
				VrGetAttribute("$SPOOLFILENAME$", "", sb);
				String src = sb.toString();

				File dst = null;
				if (src.length() > 0) {
					InputStream reader = null;
					OutputStream writer = null;
					try {
						dst = TemporaryFile.createTempFile(TEMP_SUFFIX,
								".spl");
						reader = new BufferedInputStream(
								new FileInputStream(src));
						writer = new BufferedOutputStream(new FileOutputStream(
								dst));
						byte[] data = new byte[65536];
						int len = 0;
						while ((len = reader.read(data)) > 0) {
							writer.write(data, 0, len);
						}
					} catch (IOException e) {
						debugPrint("spool file copy error", 1);
						debugPrint(e, 1);
					} finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e) {
							}
						}
						if (writer != null) {
							try {
								writer.close();
							} catch (IOException e) {
							}
						}
					}

					if (dst != null) {
						// When the driver reports spool method 3, the copy is also run through an
						// Inflater into a second ".spl" file; errors are only logged.
						if (driver.getSpoolMethod() == 3) {
							// inflate spool file
							InflaterInputStream inflateReader = null;
							OutputStream inflateWriter = null;
							try {
								inflateReader = new InflaterInputStream(
										new BufferedInputStream(
												new FileInputStream(dst)),
										new Inflater());
								File temp = TemporaryFile
										.createTempFile(TEMP_SUFFIX,
												".spl");
								inflateWriter = new BufferedOutputStream(
										new FileOutputStream(temp));
								byte[] data = new byte[65536];
								int len = 0;
								while ((len = inflateReader.read(data, 0, data.length)) != -1) {
									inflateWriter.write(data, 0, len);
								}
							} catch (IOException e) {
								debugPrint("spool file inflate error", 1);
								debugPrint(e, 1);
							} finally {
								if (inflateReader != null) {
									try {
										inflateReader.close();
									} catch (IOException e) {
									}
								}
								if (inflateWriter != null) {
									try {
										inflateWriter.close();
									} catch (IOException e) {
									}
								}
							}
						}
					}
				}
			}
		} finally {
			// Runs whether or not the quit threw, so all four kinds of temporary files are
			// released.
			deleteFormTempFiles();
			deleteTempFiles();
			deleteStreamTempFiles();
			deleteAttrFiles();
		}

		if (isDebugMode(2)) {
			debugPrint("VrQuit() = [{0}]", 2,
					new Object[] { toStr(status) });
		}

		return status;
	}

	/**
	 * 指定したファイルからストリームにスプールデータをコピーします。
	 *
	 * @param path ファイル・パス
	 * @param out コピー先ストリーム
	 * @return コピーしたバイト数
	 */
	private static long outputSpoolStream(String path, OutputStream out)
			throws IOException {
		File file = new File(path);
		long n = file.length();
		if (n > 0 && out != null) {
			InputStream in = new FileInputStream(path);

			try {
				long nTotal = 0;
				byte[] data = new byte[(int) (Math.min(n, 16384))];

				int nRead;
				while ((nRead = in.read(data)) > 0) {
					out.write(data, 0, nRead);
					nTotal += nRead;
				}

				// A total that differs from the length read up front, for example because the file
				// changed during the copy, raises an IOException.
				if (nTotal != n) {
					throw new IOException("unmatch file read size: [" + path
							+ "]");
				}
			} finally {
				in.close();
			}
		}

		return n;
	}

	public void close() {
		// Deletes every tracked file and closes any pending batch without executing it before the
		// superclass closes.
		deleteFormTempFiles();

		deleteTempFiles();

		deleteStreamTempFiles();

		deleteAttrFiles();

		if (nayoseBatch != null) {
			nayoseBatch.close();
			nayoseBatch = null;
		}

		super.close();
	}

	public void disconnect() {
	}

	public void finalize() throws Throwable {
		// Cleanup also runs when the object is finalized, before the superclass's finalize.
		close();

		super.finalize();
	}

	/**
	 * Picks XML or line-based conversion by looking at the form data itself. Every file the
	 * converters put into map, the form plus any extracted images, goes to tempFiles when isTemp
	 * is set and to formTempFiles otherwise.
	 */
	private File createFormFile(FormInfoObject formInfo, Vector bitmapInfos,
			boolean isTemp) throws Exception {
		File temp = null;

		// フォームに埋め込まれた部品情報を画像ファイルとして作成する。
		// 作成情報は、部品名→作成ファイルパスのマップとして作成する。
		Hashtable map = new Hashtable();
		try {
			if (SvfRdUtils.isXMLForm(formInfo.getFormData())) {
				temp = createFormFileXML(formInfo, bitmapInfos, map);
			} else {
				temp = createFormFileFRM(formInfo, bitmapInfos, map);
			}
		} finally {
			// 作成したフォームと添付ファイルを後削除するように、ファイルマップの
			// ファイル情報を登録する。
			Enumeration enumeration = map.elements();
			while (enumeration.hasMoreElements()) {
				File file = (File) enumeration.nextElement();
				if (isTemp) {
					// VrSetPrinter/VrQuit/close時に削除する。
					tempFiles.addElement(file);
				} else {
					// 次のフォーム設定時に削除する。
					formTempFiles.addElement(file);
				}
			}
		}
		return temp;
	}

	private File createFormFileXML(FormInfoObject formInfo,
			Vector bitmapInfos, Hashtable map) throws Exception {
		File temp = TemporaryFile.createTempFile(TEMP_SUFFIX, ".xml");
		// The form file is stored in the same map under the form name, next to the image files
		// that are keyed by image name.
		map.put(formInfo.getFormName(), temp);

		Document doc = VfrDocumentBuilderFactory.newInstance(global.props)
				.newDocumentBuilder().parse(
						new InputSource(new ByteArrayInputStream(formInfo
								.getFormData())));
		// Image references are rewritten to extracted temporary files before the document is
		// serialized, so the saved form points at files that exist.
		embbedAdditionalInfo(doc.getDocumentElement(), bitmapInfos, map);

		DOMSource source = new DOMSource(doc);
		FileOutputStream out = new FileOutputStream(temp);
		try {
			StreamResult result = new StreamResult(out);
			// A default identity Transformer writes the modified DOM to the temporary file.
			TransformerFactory.newInstance().newTransformer().transform(source,
					result);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		return temp;
	}

	/**
	 * Recursive walk over all element children. Bitmap elements have their strFileName rewritten,
	 * and any other element with attributes has tileImageFilePath and strImage rewritten.
	 */
	private void embbedAdditionalInfo(Node parent, Vector bitmapInfos,
			Hashtable map) throws Exception {
		Node node = parent.getFirstChild();
		while (node != null) {
			String name = node.getNodeName();
			// Text and comment nodes return null attributes, so they fall through both branches
			// and are skipped.
			NamedNodeMap attr = node.getAttributes();

			if (name.equals("Bitmap")) {
				// 画像部品をファイルとして出力
				Node src = attr.getNamedItem("strFileName");
				if (src != null) {
					embbedBitmapInfo(src, bitmapInfos, map);
				}
			} else if (attr != null) {
				// 背景画像、印鑑画像
				String[] fileAttributes = { "tileImageFilePath", "strImage" };
				for (int i = 0; i < fileAttributes.length; i++) {
					Node src = attr.getNamedItem(fileAttributes[i]);
					if (src != null) {
						embbedBitmapInfo(src, bitmapInfos, map);
					}
				}
			}

			Node child = node.getFirstChild();
			if (child != null) {
				embbedAdditionalInfo(node, bitmapInfos, map);
			}

			// 次のノードへ移動
			node = node.getNextSibling();
		}
	}

	/**
	 * Resolves one image attribute. Only element 0 of bitmapInfos is used, as an array of images;
	 * a null Vector or null element is treated as no images.
	 */
	private static void embbedBitmapInfo(Node src, Vector bitmapInfos,
			Hashtable map) throws IOException {
		// 添付ファイル情報
		BitmapInfoObject[] bitmapArray = null;
		if (bitmapInfos != null) {
			bitmapArray = (BitmapInfoObject[]) bitmapInfos.elementAt(0);
		}

		if (bitmapArray == null) {
			bitmapArray = new BitmapInfoObject[] {};
		}

		String fileName = src.getNodeValue();

		// An empty reference is left as is and no file is created.
		if (fileName.equals("")) {
			return;
		}

		String key = fileName;
		File bitmapFile = (File) map.get(key);

		// Lookup order: map by full name, image list by full name ignoring case, then the base
		// name after backslash conversion in map and then in the list. Example: "C:\img\logo.bmp"
		// falls back to "logo.bmp".
		if (bitmapFile == null) {
			BitmapInfoObject target = null;

			// 画像ファイルのファイル・パスで検索
			for (int i = 0; i < bitmapArray.length; i++) {
				if (bitmapArray[i].getBitmapName().equalsIgnoreCase(key)) {
					target = bitmapArray[i];
					break;
				}
			}

			if (target == null) {
				// ファイル・パス部分を除いたファイル名で再検索
				key = new File(replacePathSeparator(fileName)).getName();
				bitmapFile = (File) map.get(key);
				if (bitmapFile != null) {
					// A base-name hit in map means this image was already extracted for an earlier
					// reference, so its file is reused.
					src.setNodeValue(bitmapFile.getPath());
					return;
				}
				for (int i = 0; i < bitmapArray.length; i++) {
					if (bitmapArray[i].getBitmapName().equalsIgnoreCase(key)) {
						target = bitmapArray[i];
						break;
					}
				}
			}

			if (target != null) {
				int idx = key.lastIndexOf('.');
				File bitmapTempFile = TemporaryFile.createTempFile(
						TEMP_SUFFIX, (idx > 0) ? key.substring(idx) : "");

				// Registered under the name that matched, full or base, so later references with
				// that name reuse the same file.
				map.put(key, bitmapTempFile);
				BufferedOutputStream writer = new BufferedOutputStream(
						new FileOutputStream(bitmapTempFile));
				try {
					writer.write(target.getBitmapData());
				} finally {
					writer.close();
				}

				fileName = bitmapTempFile.getPath();
			} else {
				// An unresolved image becomes an empty path instead of the original one.
				fileName = "";
			}
		} else {
			fileName = bitmapFile.getPath();
		}
		src.setNodeValue(fileName);
	}

	/**
	 * Copies the text form line by line in global.encoding with CRLF endings. Lines are trimmed;
	 * blank and ';' comment lines pass through, and only Bitmap lines are rebuilt with a resolved
	 * image path.
	 */
	private File createFormFileFRM(FormInfoObject formInfo,
			Vector bitmapInfos, Hashtable map) throws Exception {
		File temp = TemporaryFile.createTempFile(TEMP_SUFFIX, ".frm");
		map.put(formInfo.getFormName(), temp);

		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(temp), global.encoding));
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(formInfo.getFormData()),
					global.encoding));
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					String temp_str = line.trim();
					if (temp_str.length() == 0) {
						writer.write(temp_str);
						writer.write("\r\n");
						continue;
					} else if (temp_str.length() > 0 && temp_str.charAt(0) == ';') {
						writer.write(temp_str);
						writer.write("\r\n");
						continue;
					}

					// Quoted tokens keep their quotes, so indexes match the fields of the line
					// with the command name at 0.
					String[] args = parseLineWithQuote(temp_str);
					String cmdName = args[0];

					if (cmdName.equalsIgnoreCase("Bitmap")) {
						StringBuffer strbuf = new StringBuffer();
						// Rebuilt lines start with a space and join the tokens with single spaces,
						// so the original spacing is not kept.
						strbuf.append(" " + cmdName);

						for (int i = 1; i < args.length; i++) {
							String value = args[i];

							// Token 5 of a Bitmap line is the image path; surrounding quotes are
							// stripped before lookup, e.g. "\"logo.bmp\"" becomes logo.bmp.
							if (i == 5) {
								BitmapInfoObject[] bitmapArray = null;
								if (bitmapInfos != null) {
									bitmapArray = (BitmapInfoObject[]) bitmapInfos
											.elementAt(0);
								}

								if (bitmapArray == null) {
									bitmapArray = new BitmapInfoObject[] {};
								}

								int lenf = value.length();
								String fileName = value
										.substring(
												(value.charAt(0) == '"') ? 1
														: 0,
												(value.charAt(lenf - 1) == '"') ? lenf - 1
														: lenf);

								String key = fileName;
								File bitmapFile = (File) map.get(key);

								if (bitmapFile == null) {
									BitmapInfoObject target = null;

									// 画像ファイルのファイル・パスで検索
									for (int j = 0; j < bitmapArray.length; j++) {
										if (bitmapArray[j].getBitmapName()
												.equalsIgnoreCase(key)) {
											target = bitmapArray[j];
											break;
										}
									}

									// Same resolution order as embbedBitmapInfo: full name in map
									// and list, then the base name in map and list; a map hit wins
									// over extracting again.
									if (target == null) {
										// ファイル・パス部分を除いたファイル名で再検索
										key = new File(
												replacePathSeparator(fileName))
												.getName();
										bitmapFile = (File) map.get(key);
										if (bitmapFile == null) {
											for (int j = 0; j < bitmapArray.length; j++) {
												if (bitmapArray[j]
														.getBitmapName()
														.equalsIgnoreCase(key)) {
													target = bitmapArray[j];
													break;
												}
											}
										}
									}

									if (bitmapFile != null) {
										value = "\""
												+ bitmapFile.getPath() + "\"";
									} else if (target != null) {
										int idx = key.lastIndexOf('.');
										File bitmapTempFile = TemporaryFile
												.createTempFile(
														TEMP_SUFFIX,
														(idx > 0) ? key
																.substring(idx)
																: "");

										map.put(key, bitmapTempFile);
										BufferedOutputStream writer2 = new BufferedOutputStream(
												new FileOutputStream(
														bitmapTempFile));
										try {
											writer2.write(target.getBitmapData());
										} finally {
											writer2.close();
										}

										value = "\""
												+ bitmapTempFile.getPath()
												+ "\"";
									} else {
										// An unresolved image is written as an empty quoted
										// string.
										value = "\"\"";
									}
								} else {
									value = "\"" + bitmapFile.getPath() + "\"";
								}

							}

							strbuf.append(" ");
							strbuf.append(value);
						}

						temp_str = strbuf.toString();
					}

					writer.write(temp_str);
					writer.write("\r\n");
				}
			} finally {
				reader.close();
			}
		} finally {
			writer.close();
		}

		return temp;
	}

	/**
	 * Splits on spaces and tabs outside quotes. Example: Bitmap 1 "a b.bmp" gives
	 * ["Bitmap","1","\"a b.bmp\""]. A doubled quote inside a quoted token is kept as both
	 * characters, and a closing quote ends the token even without a following delimiter.
	 */
	private static String[] parseLineWithQuote(String line) {
		String delim = " \t";
		String quote = "\"";
		Vector v = new Vector();
		StringBuffer sb = new StringBuffer();
		boolean instring = false;
		int len = line.length();
		for (int i = 0; i < len; i++) {
			char chr = line.charAt(i);
			if (delim.indexOf(chr) >= 0) {
				if (instring) {
					sb.append(chr);
				} else if (sb.length() > 0) {
					v.addElement(sb.toString());
					sb.setLength(0);
				}
			} else if (quote.indexOf(chr) >= 0) {
				if (instring) {
					if (i + 1 < len && line.charAt(i + 1) == '"') {
						sb.append(chr);
						sb.append(line.charAt(++i));
					} else {
						instring = false;
						sb.append(chr);
						v.addElement(sb.toString());
						sb.setLength(0);
					}
				} else {
					instring = true;
					sb.append(chr);
				}
			} else {
				sb.append(chr);
			}
		}
		if (sb.length() > 0) {
			v.addElement(sb.toString());
		}

		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * Turns each backslash into the platform's file separator, so File.getName can isolate the
	 * base name of a Windows-style path on any platform.
	 */
	private static String replacePathSeparator(String source) {
		StringBuffer sb = new StringBuffer();
		String fileSep = System.getProperty("file.separator");
		for (int i = 0, len = source.length(); i < len; i++) {
			char c = source.charAt(i);
			if (c == '\\') {
				sb.append(fileSep);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void deleteTempFiles() {
		// Works on an array copy and always empties the list; in debug mode files stay on disk but
		// are no longer tracked, and delete failures are ignored.
		File[] files = new File[tempFiles.size()];
		tempFiles.copyInto(files);
		for (int i = 0; i < files.length; i++) {
			if (!debugTempFile) {
				files[i].delete();
			}
		}
		tempFiles.removeAllElements();
	}

	private void deleteFormTempFiles() {
		File[] files = new File[formTempFiles.size()];
		formTempFiles.copyInto(files);
		for (int i = 0; i < files.length; i++) {
			if (!debugTempFile) {
				files[i].delete();
			}
		}
		formTempFiles.removeAllElements();
	}

	private void deleteStreamTempFiles() {
		// Unlike the other delete methods, this one deletes even in debug mode, and it also
		// forgets the target stream.
		if (spoolOutputName != null) {
			new File(spoolOutputName).delete();
			spoolOutputName = null;
		}
		spoolOutput = null;
	}

	protected void deleteAttrFiles() {
		File[] files = new File[tempAttrFiles.size()];
		tempAttrFiles.copyInto(files);
		for (int i = 0; i < files.length; i++) {
			if (!debugTempFile) {
				files[i].delete();
			}
		}
		tempAttrFiles.removeAllElements();
	}

	//
	// 名寄せ処理実装
	//

	private NayoseForm createNayoseForm(String name, String path,
			FormTree formTree) {

		// -----------------------------
		// フォーム定義
		// -----------------------------
		NayoseForm form = new NayoseForm(name, path, formTree.FormInfo);

		// -----------------------------
		// グループ定義
		// -----------------------------
		for (int i = 0; i < formTree.nSubFormCnt; i++) {
			// Each subform becomes a group, its records become default records, and fields get
			// nRpCnt+1 rows, e.g. nRpCnt 0 gives one row.
			SubFormTree groupTree = formTree.SubForms[i];
			SubForm groupInfo = groupTree.SubFormInfo;
			// A subform that another subform names in its strLinkName is left out, so only
			// subforms no other one links to become groups.
			boolean isChild = false;
			for (int j = 0; j < formTree.nSubFormCnt; j++) {
				if (i == j) {
					continue;
				}
				SubFormTree temp = formTree.SubForms[j];
				if (temp.SubFormInfo.strLinkName
						.equalsIgnoreCase(groupInfo.strName)) {
					isChild = true;
					break;
				}
			}
			if (!isChild) {
				NayoseGroup group = new NayoseGroup(groupInfo.strName,
						groupInfo);

				// -----------------------------
				// レコード定義
				// -----------------------------
				for (int j = 0; j < groupTree.nRecordCnt; j++) {
					RecordTree recordTree = groupTree.Records[j];
					RecordData recordInfo = recordTree.RecInfo;
					NayoseRecord record = new NayoseRecord(recordInfo.strName,
							recordInfo);
					// フィールド定義
					for (int k = 0; k < recordTree.nFieldCnt; k++) {
						FieldData fieldData = recordTree.Fields[k];
						FieldBaseData fieldInfo = fieldData.Base;
						NayoseField field = new NayoseField(
								fieldInfo.strFieldName, fieldData.nRpCnt + 1,
								fieldInfo);
						record.addField(field);
					}

					// Default records are templates; RECS commands copy them for each page in
					// nayosePageOut.
					group.addDefaultRecord(record);
				}

				// フィールド定義
				for (int j = 0; j < groupTree.nFieldCnt; j++) {
					FieldData fieldData = groupTree.Fields[j];
					FieldBaseData fieldInfo = fieldData.Base;
					NayoseField field = new NayoseField(fieldInfo.strFieldName,
							fieldData.nRpCnt + 1, fieldInfo);
					group.addField(field);
				}

				form.addGroup(group);
			}
		}

		// フォーム直下のフィールド定義
		if (formTree.nSubFormCnt > 0 && enableFixedRepeat) {
			// With subforms and EnableFixedRepeat on, form-level fields stay plain fields with all
			// their repeat rows.
			for (int i = 0; i < formTree.nFieldCnt; i++) {
				FieldData fieldData = formTree.Fields[i];
				FieldBaseData fieldInfo = fieldData.Base;
				NayoseField field = new NayoseField(fieldInfo.strFieldName,
						fieldData.nRpCnt + 1, fieldInfo);
				form.addField(field);
			}
		} else {
			for (int i = 0; i < formTree.nFieldCnt; i++) {
				FieldData fieldData = formTree.Fields[i];
				FieldBaseData fieldInfo = fieldData.Base;
				// Otherwise a repeating field goes into a repeat group named after its repeat ID,
				// e.g. nRpID 2 with nRpCnt 4 gives "!Repeat2" with 5 rows, and each field in it
				// has a single row.
				if (fieldData.nRpCnt > 0) {
					// ネストしない繰返グループを作成
					String groupName = "!Repeat" + fieldData.nRpID;
					NayoseGroup group = form.getGroup(groupName);
					if (group == null) {
						group = new NayoseGroup(groupName, null,
								fieldData.nRpCnt + 1);
						NayoseRecord defaultRecord = new NayoseRecord(
								groupName, null);
						group.addDefaultRecord(defaultRecord);
						form.addGroup(group);
					}
					NayoseRecord defaultRecord = group.getDefaultRecords()[0];
					NayoseField field = new NayoseField(fieldInfo.strFieldName,
							1, fieldInfo);
					defaultRecord.addField(field);
				} else {
					// フォームに直接フィールドを定義。
					NayoseField field = new NayoseField(fieldInfo.strFieldName,
							fieldData.nRpCnt + 1, fieldInfo);
					form.addField(field);
				}
			}

			// Each repeat group gets one numbered copy of its default record per row, 1 to
			// rowCount; clear keeps these copies, so they last across pages.
			NayoseGroup[] groups = form.getGroups();
			for (int i = 0; i < groups.length; i++) {
				NayoseGroup group = groups[i];
				if (group.isRepeat()) {
					NayoseRecord defaultRecord = group.getDefaultRecords()[0];
					for (int j = 0; j < group.getRowCount(); j++) {
						NayoseRecord record = defaultRecord.copy();
						record.setNo(j + 1);
						group.addRecord(record);
					}
				}
			}
		}

		// フィールドの有効性をチェック
		NayoseField[] allFields = form.getAllFields();

		// Field name to type map used by the formula resolver: type 1 maps to "number" and every
		// other type to "string".
		final Hashtable temp = new Hashtable();
		for (int i = 0; i < allFields.length; i++) {
			NayoseField field = allFields[i];
			temp.put(field.getName().toUpperCase(), (field.getType() == 1) ? "number" : "string");
		}
		for (int i = 0; i < allFields.length; i++) {
			NayoseField field = allFields[i];
			// A field found invalid is never written by the output methods, which skip invalid
			// fields.
			field.setValid(isNayoseFieldValid(field, temp));
		}

		// グループ定義は最大１組
		NayoseGroup[] groups = form.getGroups();
		// The structure checks below return null, which VrSetForm reports as -38: at most one
		// non-repeat group, at most one repeat group, never both, at most one detail record per
		// group unless EnableMultiRecord, and no suppressed field in a repeat group.
		int groupCount = 0;
		for (int i = 0; i < groups.length; i++) {
			if (!groups[i].isRepeat()) {
				groupCount++;
			}
		}
		if (groupCount > 1) {
			debugPrint("nayose form error: subform count = " + groupCount,
					1);
			return null;
		}

		// 繰返グループ定義は最大１組
		int repeatCount = 0;
		for (int i = 0; i < groups.length; i++) {
			if (groups[i].isRepeat()) {
				repeatCount++;
			}
		}
		if (repeatCount > 1) {
			debugPrint("nayose form error: repeat count = " + repeatCount,
					1);
			return null;
		}

		// グループ定義と繰返しの混在は不可.
		if (groupCount > 0 && repeatCount > 0) {
			debugPrint("nayose form error: subform count = " + groupCount
					+ " repeat count = " + repeatCount,
					1);
			return null;
		}

		// 明細レコードは最大１つ
		if (!enableMultiRecord) {
			for (int i = 0; i < groups.length; i++) {
				NayoseGroup group = groups[i];
				if (!group.isRepeat()) {
					NayoseRecord[] records = group.getDefaultRecords();
					int count = 0;
					for (int j = 0; j < records.length; j++) {
						if (records[j].isDetail()) {
							count++;
						}
					}
					if (count > 1) {
						debugPrint("nayose form error: detail record count = "
								+ count, 1);
						return null;
					}
				}
			}
		}

		// 繰返表のフィールドに対してのサプレス設定は不可。
		for (int i = 0; i < groups.length; i++) {
			NayoseGroup group = groups[i];
			if (group.isRepeat()) {
				NayoseRecord defaultRecord = group.getDefaultRecords()[0];
				NayoseField[] fields = defaultRecord.getFields();
				for (int j = 0; j < fields.length; j++) {
					NayoseField field = fields[j];
					if (field.isSuppress()) {
						debugPrint(
								"nayose form error: group suppress in repeat",
								1);
						return null;
					}
				}
			}
		}

		return form;

	}

	/**
	 * A field is invalid if it is a page counter, or if its calculation or edit formula refers to
	 * a page-dependent variable or aggregate function. Such values cannot be carried over when
	 * records are merged.
	 */
	private boolean isNayoseFieldValid(NayoseField field, final Map temp) {

		// ページカウンタ
		String name = field.getName();
		if (name.equalsIgnoreCase("RD_PAGE_NO")
				|| name.equalsIgnoreCase("RD_TOTAL_PAGE_CNT")) {
			return false;
		}

		// ページ依存の関数・変数を使用している計算式は無効とする。
		String[] exprs = new String[] { field.getCalcFormula(),
				field.getEditFormula() };
		for (int i = 0; i < exprs.length; i++) {
			String expr = exprs[i];
			if (expr.length() > 0) {
				// Single-element array so the anonymous resolver can report its finding back;
				// compile exceptions are ignored and only this flag decides the result.
				final boolean[] ret = new boolean[] { true };
				try {
					new Calculate().compile(expr, new ExternalDataResolver() {
						public Object resolveExternalField(String dataName,
								Operand[] operands) {
							if (dataName.equalsIgnoreCase("_PAGE_CNT")
									|| dataName.equalsIgnoreCase("_PREV_P")
									|| dataName.equalsIgnoreCase("_NEXT_P")
									|| dataName.equalsIgnoreCase("_PAGE_COUNT")
									|| dataName
											.equalsIgnoreCase("_PAGE_COUNT2")
									|| dataName
											.equalsIgnoreCase("_PAGE_GROUP_COUNT")
									|| dataName
											.equalsIgnoreCase("_TOTAL_PAGE_COUNT")
									|| dataName
											.equalsIgnoreCase("_SERIAL_PAGE_COUNT")
									|| dataName
											.equalsIgnoreCase("_TOTAL_PAGE_CNT")) {
								ret[0] = false;
							}
							// Gives the compiler the "number" or "string" type of known fields,
							// and null for unknown names.
							return (String) (temp.get(dataName.toUpperCase()));
						}

						public Object getExternalFieldData(String dataName,
								Operand[] operands) {
							return null;
						}

						public boolean resolveExternalMethod(String methodName,
								Operand[] operands, String temp) {
							if (methodName.equalsIgnoreCase("PAGE")
									|| methodName.equalsIgnoreCase("COUNT")
									|| methodName.equalsIgnoreCase("RCOUNT")
									|| methodName.equalsIgnoreCase("PCOUNT")
									|| methodName.equalsIgnoreCase("GCOUNT")
									|| methodName.equalsIgnoreCase("ACOUNT")
									|| methodName.equalsIgnoreCase("RANK")
									|| methodName.equalsIgnoreCase("RRANK")
									|| methodName.equalsIgnoreCase("PRANK")
									|| methodName.equalsIgnoreCase("GRANK")
									|| methodName.equalsIgnoreCase("ARANK")
									|| methodName.equalsIgnoreCase("SUM")
									|| methodName.equalsIgnoreCase("RSUM")
									|| methodName.equalsIgnoreCase("PSUM")
									|| methodName.equalsIgnoreCase("GSUM")
									|| methodName.equalsIgnoreCase("ASUM")
									|| methodName.equalsIgnoreCase("AVG")
									|| methodName.equalsIgnoreCase("RAVG")
									|| methodName.equalsIgnoreCase("PAVG")
									|| methodName.equalsIgnoreCase("GAVG")
									|| methodName.equalsIgnoreCase("AAVG")
									|| methodName.equalsIgnoreCase("MIN")
									|| methodName.equalsIgnoreCase("RMIN")
									|| methodName.equalsIgnoreCase("PMIN")
									|| methodName.equalsIgnoreCase("GMIN")
									|| methodName.equalsIgnoreCase("AMIN")
									|| methodName.equalsIgnoreCase("MAX")
									|| methodName.equalsIgnoreCase("RMAX")
									|| methodName.equalsIgnoreCase("PMAX")
									|| methodName.equalsIgnoreCase("GMAX")
									|| methodName.equalsIgnoreCase("AMAX")) {
								ret[0] = false;
							}
							// Every method name is accepted so compilation continues; only the
							// listed aggregates mark the field invalid.
							return true;
						}

						public Object getExternalMethodData(String methodName,
								Operand[] operands, String temp) {
							return null;
						}
					});
				} catch (Exception e) {
				}
				if (!ret[0]) {
					return false;
				}
			}
		}
		return true;
	}

	private int nayoseComout(String comout) {
		int status = 0;

		if (isDebugMode(9)) {
			debugPrint("VrComout(\"{0}\")", 9,
					new Object[] { toStr(comout) });
		}

		// From the first /{EOCP}/ on, nothing more is buffered or merged, including that command,
		// so only the first copy's pages are modelled.
		if (comout.equals("/{EOCP}/")) {
			collateCopyCount++;
		}

		if (collateCopyCount == 0) {
			// ページ終端までのコマンドを溜めて処理する。
			if (comout.equals("/{EOFD}/")) {
				status = nayosePageOut(pageComoutBuffer);

				pageComoutBuffer.removeAllElements();
			} else {
				if (pageComoutBuffer == null) {
					pageComoutBuffer = new Vector();
				}

				pageComoutBuffer.addElement(comout);
			}
		}

		if (isDebugMode(2)) {
			debugPrint("VrComout(\"{0}\") = [{1}]", 2,
					new Object[] { toStr(comout), toStr(status) });
		}

		return status;
	}

	/**
	 * Applies one page of commands to the current form model, fills suppressed values, marks
	 * records matched by search keys, creates the batch and driver on first use, writes valid
	 * records and key-break commands, then clears the model for the next page.
	 */
	private int nayosePageOut(Vector comouts) {
		int status = 0;

		// The model set by the latest merge-path VrSetForm; the page's commands are applied to it.
		NayoseForm form = nayoseForm;

		// Field name and value pairs that followed an SKEY, used afterwards to mark records with
		// matching suppressed values.
		Vector suppressKeyValues = new Vector();

		try {

			// ページ内で検索キー(SKEY)が指定されたかどうか
			boolean hasSearchKey = false;

			Vector breakKeyHolder = null;

			NayoseGroup currentGroup = null;
			NayoseRecord currentRecord = null;
			String currentFieldKey = null;
			int currentRepeatNo = 0;

			// Set by SKEY and consumed by the next data line; every context command resets it, so
			// SKEY must come right before its value.
			int useKeyFlag = 0;

			int len = comouts.size();
			for (int i = 0; i < len; i++) {

				String comout = (String) comouts.elementAt(i);

				String[] split = VfrPrinter.parseComout(comout);
				String commandId = split[0];
				String[] args = new String[split.length - 1];
				System.arraycopy(split, 1, args, 0, split.length - 1);

				// グループのコンテキストコマンド
				if (commandId.equals("SUBF")) {
					// A name not found in the form gives a null group, and later fields are then
					// looked up at form level.
					currentGroup = form.getGroup(args[0]);
					currentRecord = null;
					currentFieldKey = null;
					currentRepeatNo = 0;
					useKeyFlag = 0;
				} else if (commandId.equals("SUBX")) {
					currentGroup = null;
					currentRecord = null;
					currentFieldKey = null;
					currentRepeatNo = 0;
					useKeyFlag = 0;
				}

				// グループのデフォルトレコードの複写を作成し、グループに追加する。
				else if (commandId.equals("RECS")) {
					String name = args[0];

					currentRecord = null;

					currentFieldKey = null;
					currentRepeatNo = 0;
					useKeyFlag = 0;

					if (currentGroup != null) {
						NayoseRecord recordTemplate = currentGroup
								.getDefaultRecord(name);
						if (recordTemplate != null) {
							currentRecord = recordTemplate.copy();
							currentRecord.setNo(currentGroup
									.getRecords(currentRecord.getName()).length + 1);
							// A header copy becomes the current header for all later detail
							// copies, even across pages until another header appears.
							if (currentRecord.isHeader()) {
								headerRecord = currentRecord;
							}
							if (currentRecord.isDetail()) {
								currentRecord.setHeaderRecord(headerRecord);
							}
							currentGroup.addRecord(currentRecord);
						}
					}
				} else if (commandId.equals("RECX")) {
					currentRecord = null;
					currentFieldKey = null;
					currentRepeatNo = 0;
					useKeyFlag = 0;
				}

				// フィールドのコンテキストコマンド
				else if (commandId.equals("FDID")) {
					currentFieldKey = args[0];
					currentRepeatNo = 0;
					useKeyFlag = 0;
				} else if (commandId.equals("RPID")) {
					currentRepeatNo = Integer.parseInt(args[0]);
					useKeyFlag = 0;
				}

				else if (commandId.equals("SKEY")) {

					useKeyFlag = 1;

					hasSearchKey = true;
				}

				// フィールド値の設定
				else if (!comout.startsWith("/{")) {
					String value = comout;

					if (currentFieldKey != null) {
						NayoseField field = null;
						int rpNo = 0;

						// Outside a group, a field found in a repeat group's default record is
						// written to row 0 of record RPID-1, since RPID counts from 1; otherwise
						// the form-level field is used with the RPID as row number.
						if (currentGroup == null) {
							// 繰返グループもしくはフォームのフィールド
							NayoseGroup[] groups = form.getGroups();
							for (int j = 0; j < groups.length; j++) {
								NayoseGroup temp = groups[j];
								if (temp.isRepeat()) {
									NayoseRecord temp2 = temp
											.getDefaultRecords()[0];
									NayoseField temp3 = temp2
											.getField(currentFieldKey);
									if (temp3 != null) {
										NayoseRecord[] records = temp.getRecords();
										NayoseRecord record = records[currentRepeatNo - 1];
										field = record.getField(currentFieldKey);
										rpNo = 0;

										// A keyed value validates the record that holds it, so
										// only searched rows or records are written later.
										if (useKeyFlag != 0) {
											record.setValid(true);
										}

										break;
									}
								}
							}
							if (field == null) {
								field = form.getField(currentFieldKey);
								rpNo = currentRepeatNo;
							}
						} else {
							if (currentRecord != null) {
								// レコードのフィールド
								field = currentRecord.getField(currentFieldKey);
								rpNo = currentRepeatNo;

								if (useKeyFlag != 0) {
									currentRecord.setValid(true);
								}
							} else {
								// グループのフィールド
								field = currentGroup.getField(currentFieldKey);
								rpNo = currentRepeatNo;
							}
						}

						if (field != null) {
							// Row number 0 writes row 0; otherwise row rpNo-1 is written only if
							// it exists, e.g. RPID 6 on a 5-row field is dropped.
							if (rpNo == 0) {
								field.setValue(value);
								if (useKeyFlag != 0 && enableHighlight
										&& (highlightMode & 2) != 0) {
									field.addAttr(highlightAttr);
								}
							} else {
								if (rpNo - 1 < field.getRowCount()) {
									field.setValueAt(value, rpNo - 1);
									if (useKeyFlag != 0 && enableHighlight
											&& (highlightMode & 2) != 0) {
										field.addAttrAt(highlightAttr,
												rpNo - 1);
									}
								}
							}
						}

						// Recorded even when no field matched, so suppressed fields elsewhere can
						// still match the value.
						if (useKeyFlag != 0) {
							suppressKeyValues.addElement(new String[] {
									currentFieldKey, value });
						}
					}

					useKeyFlag = 0;
				}

				else {
					// 現在のコンテキストに対する属性
					if (commandId.equals("ATTR")) {
						// Targets the field in the current record, group or form; args after the
						// first are rejoined with commas into one attribute, e.g.
						// ["F","A=1","B=2"] gives "A=1,B=2".
						String key = args[0];

						NayoseField field = null;

						if (currentGroup != null) {
							if (currentRecord != null) {
								field = currentRecord.getField(key);
							} else {
								field = currentGroup.getField(key);
							}
						} else {
							field = form.getField(key);
						}

						if (field != null) {
							StringBuffer buf = new StringBuffer();
							for (int j = 1; j < args.length; j++) {
								if (j > 1) {
									buf.append(",");
								}
								buf.append(args[j]);
							}
							field.addAttr(buf.toString());
						}
					}

					// 繰返属性
					else if (commandId.equals("ATTN")) {
						String key = args[0];

						NayoseField field = null;
						// Outside a group, a repeat-group field takes the attribute in row 0 of
						// record rpNo-1; a form field takes it in row rpNo-1. Inside a group the
						// given row number applies to the record or group field.
						int rpNo = Integer.parseInt(args[1]);

						if (currentGroup == null) {
							NayoseGroup[] groups = form.getGroups();
							for (int j = 0; j < groups.length; j++) {
								NayoseGroup temp = groups[j];
								if (temp.isRepeat()) {
									NayoseRecord temp2 = temp
											.getDefaultRecords()[0];
									NayoseField temp3 = temp2
											.getField(key);
									if (temp3 != null) {
										NayoseRecord[] records = temp.getRecords();
										NayoseRecord record = records[rpNo - 1];
										field = record.getField(key);
										rpNo = 0;
										break;
									}
								}
							}
							if (field == null) {
								field = form.getField(key);
								rpNo = Integer.parseInt(args[1]);
							}
						} else {
							if (currentRecord != null) {
								field = currentRecord.getField(key);
							} else {
								field = currentGroup.getField(key);
							}
						}

						if (field != null) {
							StringBuffer buf = new StringBuffer();
							for (int j = 2; j < args.length; j++) {
								if (j > 2) {
									buf.append(",");
								}
								buf.append(args[j]);
							}
							if (rpNo == 0) {
								field.addAttr(buf.toString());
							} else {
								if (rpNo - 1 < field.getRowCount()) {
									field.addAttrAt(buf.toString(), rpNo - 1);
								}
							}
						}
					}

					// 拡張属性
					else if (commandId.equals("XATN")) {
						// With a record name and a record number other than -1, the attribute goes
						// to the first same-named non-repeat record with that number. Otherwise it
						// goes to the repeat record numbered index+1 whose template has the named
						// field. With no match, it goes to the form.
						NayoseXAttr xattr = new NayoseXAttr(args);

						String name = xattr.getRecordName();
						int recordNo = xattr.getRecordNo();
						if (name != null && recordNo != -1) {
							// 1. レコード指定

							// 対象レコードを検索。無ければフォームに設定
							boolean found = false;
							NayoseGroup[] groups = form.getGroups();
							for (int j = 0; j < groups.length; j++) {
								NayoseGroup group = groups[j];
								if (!group.isRepeat()) {
									NayoseRecord[] records = group
											.getRecords(name);
									for (int k = 0; k < records.length; k++) {
										NayoseRecord record = records[k];
										if (record.getNo() == recordNo) {
											record.addXAttr(xattr);
											found = true;
											break;
										}
									}
									if (found) {
										break;
									}
								}
							}
							if (!found) {
								form.addXAttr(xattr);
							}
						} else {
							// 2. フィールド指定

							// 対象レコードを検索。無ければフォームに設定
							boolean found = false;

							String field = xattr.getItemName();
							int index = xattr.getIndex();
							NayoseGroup[] groups = form.getGroups();
							for (int j = 0; j < groups.length; j++) {
								NayoseGroup group = groups[j];
								if (group.isRepeat()) {
									boolean nameExist = false;
									NayoseField[] fields = group
											.getDefaultRecords()[0].getFields();
									for (int k = 0; k < fields.length; k++) {
										if (fields[k].getName()
												.equalsIgnoreCase(field)) {
											nameExist = true;
											break;
										}
									}
									if (nameExist) {
										// 指定インデックスのレコードに属性を設定する。
										NayoseRecord[] records = group.getRecords();
										for (int k = 0; k < records.length; k++) {
											NayoseRecord record = records[k];
											if (record.getNo() == index + 1) {
												record.addXAttr(xattr);
												found = true;
												break;
											}
										}
										if (found) {
											break;
										}
									}
								}
							}
							if (!found) {
								form.addXAttr(xattr);
							}
						}
					}

					// フォーム・ブレークコマンド
					else if (commandId.equals(formBreakCommand)) {
						// First break-command occurrences are dropped from the page, so they reach
						// neither the form commands nor the batch.
						continue;
					}

					// フォーム・ブレークコマンド2
					else if (commandId.equals(formBreakCommand2)) {
						if (breakKeyHolder == null) {
							breakKeyHolder = new Vector();
						}

						// Missing parts default to "", e.g. a command with only a key gives value
						// "" and trace level "".
						String[] split2 = VfrPrinter.parseComout2(comout);
						String key = split2.length > 1 ? split2[1] : "";
						String value = split2.length > 2 ? split2[2] : "";
						String traceLevel = split2.length > 3 ? split2[3] : "";

						breakKeyHolder.addElement(new String[] { key, value, traceLevel });

					} else {
						// グループ指定中のコマンドは無視する。
						if (currentGroup == null) {
							// Other commands are kept only at form level; they reach the batch
							// only when a form is set on it.
							form.addComout(comout);
						}
					}
				}
			}

			// サプレスフィールドの空値を、同名の直前の明細レコードの値で補完する。
			NayoseGroup[] groups = form.getGroups();
			for (int i = 0; i < groups.length; i++) {
				NayoseGroup group = groups[i];
				if (!group.isRepeat()) {
					Hashtable previousRecords = new Hashtable();
					NayoseRecord[] records = group.getRecords();
					for (int j = 0; j < records.length; j++) {
						NayoseRecord record = records[j];
						if (record.isDetail()) {
							NayoseRecord previousRecord = (NayoseRecord) previousRecords
									.get(record.getName().toUpperCase());
							if (previousRecord != null) {
								NayoseField[] fields = record.getFields();
								for (int k = 0; k < fields.length; k++) {
									NayoseField field = fields[k];
									NayoseField previousField = previousRecord
											.getField(field.getName());
									if (field.isSuppress()
											&& previousField != null) {
										for (int m = 0; m < field.getRowCount(); m++) {
											String value = field.getValueAt(m);
											if (value == null
													|| (value != null && value
															.length() == 0)) {
												field
														.setValueAt(
																previousField
																		.getValueAt(m),
																m);
											}
										}
									}
								}
							}
						}
						previousRecords.put(record.getName().toUpperCase(),
								record);
					}
				}
			}
			// 検索キー値と一致するサプレスフィールドを持つレコードを有効にする。
			NayoseGroup[] allGroups = form.getGroups();
			for (int i = 0; i < allGroups.length; i++) {
				NayoseRecord[] records = allGroups[i].getRecords();
				for (int j = 0; j < records.length; j++) {
					boolean hasSuppressVlue = false;
					NayoseRecord record = records[j];
					NayoseField[] fields = record.getFields();
					for (int k = 0; k < fields.length; k++) {
						NayoseField field = fields[k];
						if (field.isSuppress()) {

							boolean suppressValue = false;
							for (int m = 0; m < field.getRowCount(); m++) {
								String name = field.getName();
								String value = field.getValueAt(m);
								int n = suppressKeyValues.size();
								for (int p = 0; p < n; p++) {
									String[] temp = (String[]) suppressKeyValues
											.elementAt(p);
									if (temp[0].equalsIgnoreCase(name)
											&& temp[1].equals(value)) {
										suppressValue = true;
										break;
									}
								}
								if (suppressValue) {
									break;
								}
							}
							if (suppressValue) {
								hasSuppressVlue = true;
								break;
							}
						}
					}
					if (hasSuppressVlue) {
						record.setValid(true);
					}
				}
			}

			// 名寄せ出力クラスの生成。
			if (nayoseBatch == null) {
				// Batch entries are replayed through this dispatch. Type 36 writes the current
				// break-key values as fields. A type 16 entry holding the second break command
				// stores its trace level under an existing key and is swallowed.
				nayoseBatch = new SvfrBatch() {
					protected int dispatch(Svf svf, MemoryBuffer reader)
							throws IOException {
						int pos = reader.position();

						int type = reader.readInt();

						switch (type) {

						// キーブレーク値の出力
						case 36: {
							if (breakKeyValues != null) {
								Enumeration enumeration = breakKeyValues.keys();
								while (enumeration.hasMoreElements()) {
									String key = (String) enumeration.nextElement();
									svf.VrsOut(key, (String) breakKeyValues.get(key));
								}
							}
							break;
						}

						// コマンド出力
						case 16: {
							if (breakKeyValues != null) {
								String temp = reader.readString();
								String[] split2 = VfrPrinter.parseComout(temp);
								String commandId = split2[0];
								if (commandId.equalsIgnoreCase(formBreakCommand2)) {
									split2 = VfrPrinter.parseComout2(temp);
									String key = split2[1];
									String value = split2[2];
									String traceLevel = split2[3];
									if (breakKeyValues.containsKey(key)) {
										breakKeyValues.put(key, traceLevel);
									}
									return 0;
								}
							}
							break;
						}
						}

						// Rewinds to the start of the entry so the default dispatch reads it from
						// the start.
						reader.seek(pos);

						return super.dispatch(svf, reader);
					}
				};

				// 名寄せ出力用のドライバを作成
				nayoseDriver = new Vrw32();

				// 言語の設定
				if (status == 0) {
					status = nayoseDriver.VrSetLocale(global.locale
							.toString());
				}
				// 初期処理
				if (status == 0) {
					status = nayoseDriver.VrInit(global.encoding);

					nayoseDriver.VrDebugPrint2("Nayose log from ["
							+ global.debug.getLogFileName() + "]",
							2);
				}

				// プリンタ設定
				if (status == 0) {
					status = nayoseDriver.VrSetPrinter("", printerName);
				}

				// スプール設定
				if (status == 0 && spoolFileName != null) {
					status = nayoseDriver
							.VrSetSpoolFileName2(spoolFileName);
				}

				if (status == 0) {
					status = nayoseDriver.VrComout("/{CFDL 0}/");
				}

				if (status != 0) {
					throw new Exception("nayose driver initialize error: " + status);
				}
			}

			// 最初のページでは親帳票を出力する。
			if (outputForm == null) {
				NayoseForm nayoseTempForm = (NayoseForm) nayoseForms
						.get(0);
				nayoseSetForm(nayoseBatch, nayoseTempForm);

				outputForm = nayoseTempForm;

				form.outputComouts(nayoseBatch);

				// 明細以外のデフォルトレコードを印字しない。
				NayoseGroup[] nGroups = nayoseTempForm.getGroups();
				for (int i = 0; i < nGroups.length; i++) {
					NayoseGroup group = nGroups[i];
					if (!group.isRepeat()) {
						NayoseRecord[] records = group.getDefaultRecords();
						for (int j = 0; j < records.length; j++) {
							NayoseRecord record = records[j];
							if (!record.isDetail()) {
								nayoseBatch.VrAttribute(record.getName(),
										"Print=0");
							}
						}
					}
				}
			}

			// 投入したレコード、フィールドを出力する。
			NayoseGroup[] nGroups = form.getGroups();
			// A form without groups writes one record per page, and only when an SKEY appeared; if
			// the page's form differs from the one on the batch, the page is printed and the new
			// form is set first.
			if (nGroups.length == 0) {
				if (hasSearchKey) {
					if (!form.getName().equalsIgnoreCase(
							outputForm.getName())) {

						nayoseBatch.VrPrint();

						nayoseSetForm(nayoseBatch, form);

						outputForm = form;

						form.outputComouts(nayoseBatch);

						// 明細以外のデフォルトレコードを印字しない。
						for (int i = 0; i < nGroups.length; i++) {
							NayoseGroup group = nGroups[i];
							if (!group.isRepeat()) {
								NayoseRecord[] records = group
										.getDefaultRecords();
								for (int j = 0; j < records.length; j++) {
									NayoseRecord record = records[j];
									if (!record.isDetail()) {
										nayoseBatch.VrAttribute(record
												.getName(), "Print=0");
									}
								}
							}
						}
					}
					form.outputFields(nayoseBatch);
					form.outputXAttrs(nayoseBatch);
					nayoseBatch.VrEndRecord();
					nayoseReocrdCount++;
				}
			} else {
				// Each valid detail record is written with its own fields and extended attributes,
				// its group's fields and the form's fields and attributes, ending with one
				// VrEndRecord each.
				for (int i = 0; i < nGroups.length; i++) {
					NayoseGroup group = nGroups[i];
					NayoseRecord[] records = group.getRecords();
					for (int j = 0; j < records.length; j++) {
						NayoseRecord record = records[j];
						if (record.isValid() && record.isDetail()) {
							record.outputFields(nayoseBatch);
							record.outputXAttrs(nayoseBatch);
							group.outputFields(nayoseBatch);
							form.outputFields(nayoseBatch);
							form.outputXAttrs(nayoseBatch);
							nayoseBatch.VrEndRecord();
							nayoseReocrdCount++;
						}
					}
				}
			}

			// キーブレークフィールドのフォーム切替コマンドを出力する。
			if (breakKeyHolder != null) {
				int n = breakKeyHolder.size();
				for (int i = 0; i < n; i++) {
					String[] temp = (String[]) breakKeyHolder.elementAt(i);
					String key = temp[0];
					String value = temp[1];
					String traceLevel = temp[2];
					NayoseField field = form.getFieldFromAllFields(key);
					if (field != null) {
						// A key field counts if it has the mask flag or appears in a non-detail
						// default record of a non-repeat group.
						boolean valid = field.isMask();
						if (!valid) {
							NayoseGroup[] nGroups2 = form
									.getGroups();
							for (int j = 0; j < nGroups2.length; j++) {
								NayoseGroup group = nGroups2[j];
								if (!group.isRepeat()) {
									NayoseRecord[] fixedRecords = group
											.getDefaultRecords();
									for (int k = 0; k < fixedRecords.length; k++) {
										NayoseRecord fixedRecord = fixedRecords[k];
										NayoseField[] fixedFields = fixedRecord
												.getFields();
										for (int l = 0; l < fixedFields.length; l++) {
											if (fixedFields[l].getName()
													.equalsIgnoreCase(
															field
																	.getName())) {
												if (!fixedRecord.isDetail()) {
													valid = true;
													break;
												}
											}
										}
										if (valid) {
											break;
										}
									}
									if (valid) {
										break;
									}
								}
							}
						}
						if (valid) {

							if (breakKeyValues == null) {
								breakKeyValues = new Hashtable();
							}

							// Only the first value for each key is kept in the map; the command
							// itself is re-sent every page with key, value and trace level quoted,
							// e.g. "/{<cmd> "DEPT","10","1"}/".
							if (!breakKeyValues.containsKey(key)) {
								breakKeyValues.put(key, value);
							}

							nayoseBatch.VrComout("/{" + formBreakCommand2
									+ " \"" + key + "\"" + ",\"" + value
									+ "\"" + ",\"" + traceLevel + "\""
									+ "}/");
						}
					}
				}
			}
		} catch (Exception e) {
			status = -38;
			debugPrint(e, 1);
		} finally {
			// 次ページの用意
			if (form != null) {
				// Runs even after an error, so the next page starts with empty values;
				// repeat-group rows stay, other records are dropped.
				form.clear();
			}
		}

		return status;
	}

	/**
	 * Each call writes a fresh modified copy of the form, tracked in tempFiles, and sets it with
	 * mode 4; any failure gives -30.
	 */
	private int nayoseSetForm(Svf drv, NayoseForm temp) {
		int status = 0;
		try {
			File temp2 = null;
			if (SvfRdUtils.isXMLForm(temp.getPath())) {
				temp2 = modifyFormFileForNayoseXML(new File(temp.getPath()));
			} else {
				temp2 = modifyFormFileForNayoseFRM(new File(temp.getPath()));
			}
			status = drv.VrSetForm(temp2.getPath(), 4);
		} catch (Exception e) {
			status = -30;
			debugPrint(e, 1);
		}
		return status;
	}

	private File modifyFormFileForNayoseXML(File src) throws Exception {
		File temp = TemporaryFile.createTempFile(TEMP_SUFFIX,
				".xml");
		tempFiles.addElement(temp);

		Document doc = VfrDocumentBuilderFactory.newInstance(global.props)
				.newDocumentBuilder().parse(
						new InputSource(new FileInputStream(src)));
		// Formulas and references are removed before the form is written, so the merge driver only
		// prints the values it is sent.
		modifyNodeForNayose(doc.getDocumentElement());

		DOMSource source = new DOMSource(doc);
		FileOutputStream out = new FileOutputStream(temp);
		try {
			StreamResult result = new StreamResult(out);
			TransformerFactory.newInstance().newTransformer().transform(source,
					result);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		return temp;
	}

	/**
	 * Field elements lose formulas, header and total record names, and links to other fields; type
	 * 1 becomes type 0 with editStyle 0 raised to 1. Barcode elements lose formulas and record
	 * names. Paper loses its link form unless EnableLinkForm is set.
	 */
	private void modifyNodeForNayose(Node parent) throws Exception {
		Node node = parent.getFirstChild();
		while (node != null) {
			String name = node.getNodeName();
			NamedNodeMap attr = node.getAttributes();

			if (name.equals("Field")) {
				// 計算式・編集式を除去する。
				Node temp = null;

				temp = attr.getNamedItem("strCalcFormula");
				if (temp != null) {
					temp.setNodeValue("");
				}

				temp = attr.getNamedItem("strEditFormula");
				if (temp != null) {
					temp.setNodeValue("");
				}

				temp = attr.getNamedItem("type");

				// 種別1のフィールドは種別0に変更する。
				if (temp != null) {
					// A non-numeric type or editStyle throws NumberFormatException, which
					// nayoseSetForm turns into -30.
					if (Integer.parseInt(temp.getNodeValue()) == 1) {
						temp.setNodeValue(String.valueOf(0));

						temp = attr.getNamedItem("editStyle");
						if (temp != null) {
							if (Integer.parseInt(temp.getNodeValue()) == 0) {
								temp.setNodeValue(String.valueOf(1));
							}
						}
					}
				}

				// リンクフィールド名が自フィールド以外を指している場合、その指定はなくす。
				temp = attr.getNamedItem("strLinkFieldName");

				if (temp != null) {
					String fieldName = temp.getNodeValue();
					if (fieldName.length() > 0) {
						Node nameNode = attr.getNamedItem("name");

						if (nameNode != null) {
							// Only a link to another field is cleared; a link naming the field
							// itself, in any case, stays.
							if (!fieldName.equalsIgnoreCase(nameNode
									.getNodeValue())) {
								temp.setNodeValue("");
							}
						}
					}
				}

				// ヘッダー/合計レコード指定を除去する。
				temp = attr.getNamedItem("strHeaderRecName");
				if (temp != null) {
					temp.setNodeValue("");
				}

				temp = attr.getNamedItem("strTotalRecName");
				if (temp != null) {
					temp.setNodeValue("");
				}

			} else if (name.equals("Barcode")) {
				// 計算式・編集式を除去する。
				Node temp = null;

				temp = attr.getNamedItem("strCalcFormula");
				if (temp != null) {
					temp.setNodeValue("");
				}

				temp = attr.getNamedItem("strEditFormula");
				if (temp != null) {
					temp.setNodeValue("");
				}

				// ヘッダー/合計レコード指定を除去する。
				temp = attr.getNamedItem("strHeaderRecName");
				if (temp != null) {
					temp.setNodeValue("");
				}

				temp = attr.getNamedItem("strTotalRecName");
				if (temp != null) {
					temp.setNodeValue("");
				}

			} else if (name.equals("Paper")) {
				Node temp = null;
				if (!enableLinkForm) {
					temp = attr.getNamedItem("strLinkFormName");
					if (temp != null) {
						temp.setNodeValue("");
					}
				}
			}

			Node child = node.getFirstChild();
			if (child != null) {
				modifyNodeForNayose(node);
			}

			// 次のノードへ移動
			node = node.getNextSibling();
		}
	}

	/**
	 * Text-form counterpart of modifyNodeForNayose. Token positions count from the command name at
	 * 0, and a Field line's calcType at index 31 selects the changes; a calcType other than 0, 1
	 * or 2 leaves the line as trimmed.
	 */
	private File modifyFormFileForNayoseFRM(File src) throws Exception {
		File temp = TemporaryFile.createTempFile(TEMP_SUFFIX, ".frm");
		tempFiles.addElement(temp);

		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(temp), global.encoding));
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(src), global.encoding));
			try {
				String line = null;
				while ((line = reader.readLine()) != null) {
					String temp_str = line.trim();
					if (temp_str.length() == 0) {
						writer.write(temp_str);
						writer.write("\r\n");
						continue;
					} else if (temp_str.length() > 0 && temp_str.charAt(0) == ';') {
						writer.write(temp_str);
						writer.write("\r\n");
						continue;
					}

					String[] args = parseLineWithQuote(temp_str);
					String cmdName = args[0];

					if (cmdName.equalsIgnoreCase("Field")) {
						int calcType = Integer.parseInt(args[31]);
						// For calcType 0 or 1, formulas (25, 26) and image paths (68, 74) are
						// blanked; calcType 1 also becomes 0, with editStyle (24) 0 raised to 1.
						if (calcType == 0
								|| calcType == 1) {
							StringBuffer strbuf = new StringBuffer();
							strbuf.append(" " + cmdName);
							for (int i = 1; i < args.length; i++) {
								String value = args[i];

								// [24] editStyle
								if (i == 24) {
									int ed = Integer.parseInt(args[24]);
									if (calcType == 1
											&& ed == 0) {
										value = String.valueOf(1);
									}
								}

								// [25] calcFormula
								else if (i == 25) {
									value = "\"\"";
								}
								// [26] editFormula
								else if (i == 26) {
									value = "\"\"";
								}
								// [31] calcType
								else if (i == 31) {
									if (calcType == 1) {
										value = String.valueOf(0);
									}
								}
								// [36] linkDataFieldName
								else if (i == 36) {
									// Strips the first and last character, the quotes, and
									// compares with the field's own name at index 2, also
									// unquoted; a link to another field is blanked.
									String temp2 = value.substring(1, value
											.length() - 1);
									if (temp2.length() > 0
											&& !temp2.equalsIgnoreCase(args[2]
													.substring(
															1,
															args[2].length() - 1))) {
										value = "\"\"";
									}
								}
								// [68] bgndImagePath
								else if (i == 68) {
									value = "\"\"";
								}
								// [74] sealImagePath
								else if (i == 74) {
									value = "\"\"";
								}
								strbuf.append(" ");
								strbuf.append(value);
							}
							temp_str = strbuf.toString();
						} else if (calcType == 2) {
							// [25] calcFormula
							// [26] editFormula
							// [68] bgndImagePath
							// [74] sealImagePath
							StringBuffer strbuf = new StringBuffer();
							strbuf.append(" " + cmdName);
							for (int i = 1; i < args.length; i++) {
								String value = args[i];
								if (i == 25) {
									value = "\"\"";
								} else if (i == 26) {
									value = "\"\"";
								} else if (i == 68) {
									value = "\"\"";
								} else if (i == 74) {
									value = "\"\"";
								}
								strbuf.append(" ");
								strbuf.append(value);
							}
							temp_str = strbuf.toString();
						}

					} else if (cmdName.equalsIgnoreCase("Page")) {
						// リンクフォームが無効の場合は、リンクフォーム指定を除去する。
						if (!enableLinkForm) {
							// [14] リンクフォーム名
							StringBuffer strbuf = new StringBuffer();
							strbuf.append(" " + cmdName);
							for (int i = 1; i < args.length; i++) {
								String value = args[i];
								// Index 14 of a Page line is the link-form name, blanked unless
								// EnableLinkForm is set.
								if (i == 14) {
									value = "\"\"";
								}
								strbuf.append(" ");
								strbuf.append(value);
							}
							temp_str = strbuf.toString();
						}
					}

					writer.write(temp_str);
					writer.write("\r\n");
				}
			} finally {
				reader.close();
			}
		} finally {
			writer.close();
		}
		return temp;
	}

	/**
	 * Adds its own key list next to the base class, adding each key once, so getKey(i) returns
	 * distinct keys in first-insertion order; clear empties both.
	 */
	private class HashedArray extends jp.co.cybelio.util.HashedArray {
		private Vector keys = new Vector();

		public synchronized void clear() {
			keys.removeAllElements();

			super.clear();
		}

		public boolean add(Object key, Object obj) {
			if (!keys.contains(key)) {
				keys.addElement(key);
			}

			return super.add(key, obj);
		}

		public Object getKey(int pos) {
			return keys.elementAt(pos);
		}
	}

	/**
	 * Structure of one form (groups and form-level fields, keyed by upper-case name for
	 * case-insensitive lookup) plus per-page state (buffered commands, extended attributes and
	 * field values) that clear resets.
	 */
	private class NayoseForm {

		private String name;

		private String path;

		private MainForm info;

		private Vector comouts = new Vector();

		private HashedArray groups = new HashedArray();

		private HashedArray fields = new HashedArray();

		private Vector xattrs = new Vector();

		public NayoseForm(String name, String path, MainForm info) {
			this.name = name;
			this.path = path;
			this.info = info;
		}

		public String getName() {
			return name;
		}

		public String getPath() {
			return path;
		}

		public void addComout(String value) {
			comouts.addElement(value);
		}

		public String[] getComouts() {
			String[] result = new String[comouts.size()];
			comouts.copyInto(result);
			return result;
		}

		public void addGroup(NayoseGroup group) {
			groups.add(group.getName().toUpperCase(), group);
		}

		/**
		 * Returns a new array in the base collection's positional order, so callers can iterate
		 * while the model changes.
		 */
		public NayoseGroup[] getGroups() {
			NayoseGroup[] result = new NayoseGroup[groups.size()];
			int n = groups.size();
			for (int i = 0; i < n; i++) {
				result[i] = (NayoseGroup) groups.get(i);
			}
			return result;
		}

		public NayoseGroup getGroup(String name) {
			return (NayoseGroup) groups.get(name.toUpperCase());
		}

		public void addField(NayoseField field) {
			fields.add(field.getName().toUpperCase(), field);
		}

		public NayoseField[] getFields() {
			NayoseField[] result = new NayoseField[fields.size()];
			int n = fields.size();
			for (int i = 0; i < n; i++) {
				result[i] = (NayoseField) fields.get(i);
			}
			return result;
		}

		public NayoseField getField(String name) {
			return (NayoseField) fields.get(name.toUpperCase());
		}

		public void addXAttr(NayoseXAttr xattr) {
			xattrs.addElement(xattr);
		}

		public NayoseXAttr[] getXAttrs() {
			NayoseXAttr[] result = new NayoseXAttr[xattrs.size()];
			xattrs.copyInto(result);
			return result;
		}

		/**
		 * Collects the fields of every group's default records and the group's own fields, then
		 * the form-level fields; per-page record copies are not included.
		 */
		public NayoseField[] getAllFields() {
			Vector v = new Vector();

			// 1. グループのデフォルト・レコードおよびグループのフィールドを集計
			NayoseGroup[] groups = getGroups();
			for (int i = 0; i < groups.length; i++) {
				NayoseGroup group = groups[i];

				NayoseRecord[] records = group.getDefaultRecords();
				for (int j = 0; j < records.length; j++) {
					NayoseField[] fields = records[j].getFields();
					for (int k = 0; k < fields.length; k++) {
						v.addElement(fields[k]);
					}
				}

				NayoseField[] fields = group.getFields();
				for (int j = 0; j < fields.length; j++) {
					v.addElement(fields[j]);
				}
			}

			// 2. フォームに直接定義されたフィールドを集計
			NayoseField[] fields = getFields();
			for (int i = 0; i < fields.length; i++) {
				v.addElement(fields[i]);
			}

			NayoseField[] result = new NayoseField[v.size()];
			v.copyInto(result);
			return result;
		}

		/**
		 * Case-insensitive linear search over getAllFields, returning the first match.
		 */
		public NayoseField getFieldFromAllFields(String name) {
			NayoseField field = null;
			NayoseField[] fields = getAllFields();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getName().equalsIgnoreCase(name)) {
					field = fields[i];
					break;
				}
			}
			return field;
		}

		/**
		 * Resets values and attributes but keeps the structure, so the same model is reused for
		 * every page.
		 */
		public void clear() {
			comouts.removeAllElements();
			int n = groups.size();
			for (int i = 0; i < n; i++) {
				NayoseGroup group = (NayoseGroup) groups.get(i);
				group.clear();
			}
			n = fields.size();
			for (int i = 0; i < n; i++) {
				NayoseField field = (NayoseField) fields.get(i);
				field.clear();
			}
			xattrs.removeAllElements();
		}

		/**
		 * Sends the buffered commands in order; driver results are not checked and 0 is always
		 * returned.
		 */
		public int outputComouts(Svf drv) throws IOException {
			int ret = 0;

			String[] comouts = getComouts();
			for (int i = 0; i < comouts.length; i++) {
				drv.VrComout(comouts[i]);
			}

			return ret;
		}

		public int outputGroups(Svf drv) throws IOException {
			int ret = 0;

			NayoseGroup[] groups = getGroups();
			for (int i = 0; i < groups.length; i++) {
				NayoseGroup group = groups[i];
				group.outputRecords(drv);
				group.outputFields(drv);
			}

			return ret;
		}

		/**
		 * Invalid fields, those failing isNayoseFieldValid, are skipped.
		 */
		public int outputFields(Svf drv) throws IOException {
			int ret = 0;

			NayoseField[] fields = getFields();
			for (int i = 0; i < fields.length; i++) {
				NayoseField field = fields[i];
				if (field.isValid()) {
					field.output(drv);
				}
			}

			return ret;
		}

		public int outputXAttrs(Svf drv) throws IOException {
			int ret = 0;

			NayoseXAttr[] xattrs = getXAttrs();
			for (int i = 0; i < xattrs.length; i++) {
				xattrs[i].output(drv);
			}

			return ret;
		}

		public String toString() {
			return getName();
		}

	}

	/**
	 * A group with rowCount above 0 is a repeat group whose record list is fixed at build time;
	 * otherwise records are per-page copies added by RECS.
	 */
	private class NayoseGroup {

		private String name;

		private SubForm info;

		private int rowCount;

		private HashedArray defaultRecords = new HashedArray();

		private Vector records = new Vector();

		private HashedArray fields = new HashedArray();

		public NayoseGroup(String name, SubForm info) {
			this(name, info, 0);
		}

		public NayoseGroup(String name, SubForm info, int rowCount) {
			this.name = name;
			this.info = info;
			this.rowCount = rowCount;
		}

		public String getName() {
			return name;
		}

		public boolean isRepeat() {
			return getRowCount() > 0;
		}

		public int getRowCount() {
			return rowCount;
		}

		public String getLinkName() {
			return info != null ? info.strLinkName : null;
		}

		public void addDefaultRecord(NayoseRecord record) {
			defaultRecords.add(record.getName().toUpperCase(), record);
		}

		public NayoseRecord[] getDefaultRecords() {
			NayoseRecord[] result = new NayoseRecord[defaultRecords.size()];
			int n = defaultRecords.size();
			for (int i = 0; i < n; i++) {
				result[i] = (NayoseRecord) defaultRecords.get(i);
			}
			return result;
		}

		public NayoseRecord getDefaultRecord(String name) {
			return (NayoseRecord) defaultRecords.get(name.toUpperCase());
		}

		public void addRecord(NayoseRecord record) {
			records.addElement(record);
		}

		public NayoseRecord[] getRecords() {
			return getRecords(null);
		}

		/**
		 * The name filter applies only to non-repeat groups; a repeat group returns all its
		 * records whatever the key.
		 */
		public NayoseRecord[] getRecords(String key) {
			NayoseRecord[] result = null;
			if (!isRepeat()) {
				if (key != null) {
					Vector v = new Vector();
					int n = records.size();
					for (int i = 0; i < n; i++) {
						NayoseRecord tempRecord = (NayoseRecord) records
								.elementAt(i);
						if (tempRecord.getName().equalsIgnoreCase(key)) {
							v.addElement(tempRecord);
						}
					}
					result = new NayoseRecord[v.size()];
					v.copyInto(result);
				} else {
					result = new NayoseRecord[records.size()];
					records.copyInto(result);
				}
			} else {
				result = new NayoseRecord[records.size()];
				records.copyInto(result);
			}
			return result;
		}

		public void addField(NayoseField field) {
			fields.add(field.getName().toUpperCase(), field);
		}

		public NayoseField[] getFields() {
			NayoseField[] result = new NayoseField[fields.size()];
			int n = fields.size();
			for (int i = 0; i < n; i++) {
				result[i] = (NayoseField) fields.get(i);
			}
			return result;
		}

		public NayoseField getField(String name) {
			return (NayoseField) fields.get(name.toUpperCase());
		}

		public void clear() {
			int n1 = records.size();
			for (int i = 0; i < n1; i++) {
				NayoseRecord record = (NayoseRecord) records.get(i);
				record.clear();
			}
			// Repeat groups keep their fixed rows and only lose values; other groups drop the
			// page's record copies.
			if (!isRepeat()) {
				records.removeAllElements();
			}
			int n2 = fields.size();
			for (int i = 0; i < n2; i++) {
				NayoseField field = (NayoseField) fields.get(i);
				field.clear();
			}
		}

		public int outputRecords(Svf drv) throws IOException {
			int ret = 0;

			NayoseRecord[] records = getRecords();
			for (int i = 0; i < records.length; i++) {
				records[i].outputFields(drv);
			}

			return ret;
		}

		public int outputFields(Svf drv) throws IOException {
			int ret = 0;

			NayoseField[] fields = getFields();
			for (int i = 0; i < fields.length; i++) {
				NayoseField field = fields[i];
				if (field.isValid()) {
					field.output(drv);
				}
			}

			return ret;
		}

		public String toString() {
			return getName();
		}

	}

	/**
	 * One record template or per-page copy; nFlag1 bits decide its role, e.g. 0x06 makes it both
	 * detail and header.
	 */
	private class NayoseRecord {

		private String name;

		private RecordData info;

		private boolean valid;

		private int no;

		private NayoseRecord header;

		private HashedArray fields = new HashedArray();

		private Vector xattrs = new Vector();

		public NayoseRecord(String name, RecordData info) {
			this.name = name;
			this.info = info;

			this.valid = false;
		}

		public String getName() {
			return name;
		}

		public boolean isDetail() {
			// レコード情報が無い場合は明細として扱う。
			return info == null
					|| (info != null && (info.nFlag1 & 0x02) != 0);
		}

		public boolean isHeader() {
			return info != null && (info.nFlag1 & 0x04) != 0;
		}

		public boolean isSum() {
			return info != null && (info.nFlag1 & 0x20) != 0;
		}

		public boolean isTotal() {
			return info != null && (info.nFlag1 & 0x10) != 0;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}

		public boolean isValid() {
			return valid;
		}

		public void setNo(int no) {
			this.no = no;
		}

		public int getNo() {
			return no;
		}

		public void setHeaderRecord(NayoseRecord record) {
			header = record;
		}

		public NayoseRecord getHeaderRecord() {
			return header;
		}

		public void addField(NayoseField field) {
			fields.add(field.getName().toUpperCase(), field);
		}

		public NayoseField[] getFields() {
			NayoseField[] result = new NayoseField[fields.size()];
			int n = fields.size();
			for (int i = 0; i < n; i++) {
				result[i] = (NayoseField) fields.get(i);
			}
			return result;
		}

		public NayoseField getField(String key) {
			return (NayoseField) fields.get(key.toUpperCase());
		}

		public void addXAttr(NayoseXAttr xattr) {
			xattrs.addElement(xattr);
		}

		public NayoseXAttr[] getXAttrs() {
			NayoseXAttr[] result = new NayoseXAttr[xattrs.size()];
			xattrs.copyInto(result);
			return result;
		}

		public void clear() {
			valid = false;
			header = null;
			int n = fields.size();
			for (int i = 0; i < n; i++) {
				NayoseField field = (NayoseField) fields.get(i);
				field.clear();
			}
			xattrs.removeAllElements();
		}

		/**
		 * The copy gets fields without values and starts invalid with no number or header, so
		 * callers set these after copying.
		 */
		public NayoseRecord copy() {
			NayoseRecord record = new NayoseRecord(getName(), info);

			NayoseField[] fields = getFields();
			for (int i = 0; i < fields.length; i++) {
				record.addField(fields[i].copy(false));
			}

			return record;
		}

		public int outputFields(Svf drv) throws IOException {
			int ret = 0;
			NayoseField[] fields = getFields();
			for (int i = 0; i < fields.length; i++) {
				NayoseField field = fields[i];
				if (field.isValid()) {
					field.output(drv);
				}
			}
			return ret;
		}

		public int outputXAttrs(Svf drv) throws IOException {
			int ret = 0;

			NayoseXAttr[] xattrs = getXAttrs();
			for (int i = 0; i < xattrs.length; i++) {
				xattrs[i].output(drv);
			}

			return ret;
		}

		public String toString() {
			return getName();
		}

	}

	/**
	 * Each row keeps its own value and attribute list; a new field is valid and has rowCount rows,
	 * so rowCount must be at least 1 for row 0 access.
	 */
	private class NayoseField {

		private String name;

		private FieldBaseData info;

		private boolean valid;

		private Data[] datas;

		public NayoseField(String name, FieldBaseData info) {
			this(name, 1, info);
		}

		public NayoseField(String name, int rowCount, FieldBaseData info) {
			this.name = name;
			this.info = info;

			valid = true;

			datas = new Data[rowCount];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = new Data();
			}
		}

		public String getName() {
			return name;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}

		public boolean isValid() {
			return valid;
		}

		public int getRowCount() {
			return datas.length;
		}

		public int getType() {
			return info.nType;
		}

		public String getCalcFormula() {
			return info.strCalcFormula;
		}

		public String getEditFormula() {
			return info.strEditFormula;
		}

		/**
		 * Bit value 1 of nFlag1 marks a key field for break commands in nayosePageOut.
		 */
		public boolean isMask() {
			return (info.nFlag1 & 1) != 0;
		}

		/**
		 * Bit value 0x80 of nFlag1 marks fields whose empty values are filled from the previous
		 * record and matched against search keys.
		 */
		public boolean isSuppress() {
			return (info.nFlag1 & 0x80) != 0;
		}

		public void setValue(String value) {
			setValueAt(value, 0);
		}

		/**
		 * rowNo must be from 0 to getRowCount()-1; callers in nayosePageOut check the upper bound
		 * first.
		 */
		public void setValueAt(String value, int rowNo) {
			datas[rowNo].value = value;
		}

		public String getValue() {
			return getValueAt(0);
		}

		public String getValueAt(int rowNo) {
			return datas[rowNo].value;
		}

		public void addAttr(String value) {
			addAttrAt(value, 0);
		}

		public void addAttrAt(String value, int rowNo) {
			datas[rowNo].attrs.addElement(value);
		}

		public String[] getAttrs() {
			return getAttrsAt(0);
		}

		public String[] getAttrsAt(int rowNo) {
			Vector result = datas[rowNo].attrs;
			String[] r = new String[result.size()];
			result.copyInto(r);
			return r;
		}

		public void clear() {
			for (int i = 0; i < datas.length; i++) {
				Data data = datas[i];
				data.value = null;
				data.attrs.removeAllElements();
			}
		}

		public NayoseField copy(boolean withValue) {
			NayoseField field = new NayoseField(getName(), getRowCount(), info);
			field.setValid(isValid());

			if (withValue) {
				for (int i = 0; i < getRowCount(); i++) {
					field.setValueAt(getValueAt(i), i);
					String[] attrs = getAttrsAt(i);
					for (int j = 0; j < attrs.length; j++) {
						field.addAttrAt(attrs[j], i);
					}
				}
			}

			return field;
		}

		/**
		 * A single-row field uses VrAttribute and VrsOut; a multi-row one uses the n variants with
		 * a 1-based index, e.g. row 0 is sent as index 1. Attributes go first, and a null value is
		 * skipped while its attributes are still sent.
		 */
		public int output(Svf drv) throws IOException {
			int ret = 0;

			String name = getName();
			int rowCount = getRowCount();
			if (rowCount == 1) {
				String[] attrs = getAttrsAt(0);
				for (int i = 0; i < attrs.length; i++) {
					drv.VrAttribute(name, attrs[i]);
				}
				String value = getValueAt(0);
				if (value != null) {
					drv.VrsOut(name, value);
				}
			} else {
				for (int i = 0; i < rowCount; i++) {
					String[] attrs = getAttrsAt(i);
					for (int j = 0; j < attrs.length; j++) {
						drv.VrAttributen(name, i + 1, attrs[j]);
					}
					String value = getValueAt(i);
					if (value != null) {
						drv.VrsOutn(name, i + 1, value);
					}
				}
			}

			return ret;
		}

		public String toString() {
			return getName();
		}

		private class Data {
			public String value;

			public Vector attrs = new Vector();

			public Data() {
			}
		}

	}

	/**
	 * Wraps the parsed XATN arguments: 0 is the attribute, possibly in parentheses, 1 the index, 2
	 * the record number and 3 the record name.
	 */
	private class NayoseXAttr {

		private String[] params;

		public NayoseXAttr(String[] params) {
			this.params = params;
		}

		/**
		 * Returns the text before the first '.' of the attribute, e.g. "(F1.Color=Red)" gives
		 * "F1"; without a dot it returns null.
		 */
		public String getItemName() {
			String key = null;
			String input = getAttr();
			for (int i = 0; i < input.length(); i++) {
				int idx = input.indexOf('.');
				if (idx != -1) {
					key = input.substring(i, idx);
					break;
				}
			}
			return key;
		}

		public String getAttr() {
			String input = params[0];

			// 括弧で囲まれている場合は外す
			int len = input.length();
			// Strips one surrounding pair of parentheses, e.g. "(A.B)" becomes "A.B"; a lone "("
			// is returned unchanged.
			if (len > 1 && input.charAt(0) == '('
					&& input.charAt(len - 1) == ')') {
				input = input.substring(1, len - 1);
			}

			return input;
		}

		public int getIndex() {
			return Integer.parseInt(params[1]);
		}

		public int getRecordNo() {
			return Integer.parseInt(params[2]);
		}

		public String getRecordName() {
			return params[3];
		}

		public int output(Svf drv) throws IOException {
			int status = 0;

			String attr = getAttr();

			// レコード番号指定時は、インデックス指定があれば繰返属性として出力する。
			if (getRecordNo() != -1) {
				int index = getIndex();
				if (index > 0) {
					drv.VrAttributen("", index, attr);
				} else {
					drv.VrAttribute("", attr);
				}
			} else {
				drv.VrAttribute("", attr);
			}

			return status;
		}

	}

}
