/*
 * SvfrClient loads the settings file in its constructor and uses the configured connection method
 * to choose an HTTP or socket delegate. Each instance Vr method hands its arguments to that
 * delegate and returns its answer; VrReport goes through VrExecQuery to reach it. The static
 * helpers need no instance and load their own settings. VrEnumPrintersTS asks a printer service
 * over a plain socket for a length-prefixed printer list. VrLocalPrint loads a spooler class by
 * name, sends a spool file through it and logs through localPrintLog, which serializes writes to
 * one log file on a shared lock. After close clears the delegate, any further Vr call throws
 * NullPointerException.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.cybelio.vfreport.client.FileLocator;
import jp.co.cybelio.vfreport.client.MemoryBuffer;
import jp.co.cybelio.io.OndemandFileAppendStream;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.client.TemporaryFile;
import jp.co.cybelio.vfreport.client.Wtsapi;
import jp.co.cybelio.vfreport.http.SvfHttpClient;
import jp.co.cybelio.vfreport.localprint.LocalPrint;

/**
 * 帳票出力クライアントの外部へ公開するクラスです。
 */
public class SvfrClient implements Svf {
	/**
	 * Delegate that receives every instance Vr call. The constructor sets it once, and close sets
	 * it back to null.
	 */
	private AbstractSvfrClient client = null;

	/**
	 * Settings for this instance, filled by the constructor. Only the connection method is read
	 * from them here.
	 */
	private SvfrProperties props = new SvfrProperties();

	/**
	 * {@link SvfrClient#localPrintLog(int, String, String, int)} メソッド内でのロック用オブジェクト。
	 */
	private static final Object lockObj = new Object();

	/**
	 * Charset name for the writer that encodes local-print log text into bytes.
	 */
	private static final String FILE_ENCODING = "UTF8";

	/**
	 * File name of the local-print log. It goes in the configured log directory, or in the
	 * temporary directory when none is set.
	 */
	private static final String LOCALPRINT_LOG = "svfrclient_localprint.txt";


	/**
	 * コンストラクタ。既定のサーバ、ポートに接続するクライアントを生成します。
	 *
	 * @throws IOException 何からの理由で通信に失敗した時
	 */
	public SvfrClient() throws IOException {
		// Chains with a null host, which reaches the two-argument constructor with port -1; the
		// chosen delegate decides how to treat these values.
		this(null);
	}

	public SvfrClient(String host) throws IOException {
		this(host, -1);
	}

	/**
	 * コンストラクタ。
	 * 設定ファイルを読み込み、接続方式に応じたクライアントを生成します。
	 * 
	 * @param host サーバマシンのIPアドレスまたはホスト名
	 * @param port ポート番号
	 * @throws IOException 何からの理由で通信に失敗した時
	 */
	public SvfrClient(String host, int port) throws IOException {
		// A failure to load the settings is printed and dropped. The connection still goes ahead
		// using whatever connection method the properties object holds at that point.
		try {
			/*
			 * 環境設定ファイルをロードします。
			 * 注)例外を抑止します。
			 */
			loadProperties(Locale.getDefault());
		} catch (Exception e) {
			System.out.println(e);
		}

		// 接続方式によりクライアントを切り替える  
		switch (props.getConnectionMethod()) {
			// Connection method 1 selects the HTTP delegate; any other value selects the socket
			// delegate.
			case 1:
				client = new SvfHttpClient(host, port);
				break;
			default:
				client = new SvfSocketClient(host, port);
		}
	}

	/**
	 * サーバ接続を終了させます。
	 */
	public void close() {
		if (client != null) {
			// The finally block clears the field even when the delegate's close throws, so a
			// second close call does nothing.
			try {
				client.close();
			} finally {
				client = null;
			}
		}
	}

	/**
	 * 設定ファイルの読み込みを行います。
	 *
	 * @param locale ロケール<br>{@link Locale#getDefault()}
	 * @throws IOException 設定ファイルの読み込みに失敗した時
	 */
	private void loadProperties(Locale locale) throws IOException {
		// The locator is built from the property file name, the directory named by the
		// product-home system property, the product file name, this class and the locale. A
		// missing file is ignored here, while any other IOException goes up to the constructor,
		// which prints it.
		try {
			props.load(new FileLocator(
					props.getPropertyFileName(),
					System.getProperty(props.getProductHome()),
					props.getProductFileName(),
					getClass(),
					locale));
		} catch (FileNotFoundException e) {
		}
	}

	private static String toStr(Object v) {
		// Used when building log text, so a null argument shows as "(null)" instead of throwing.
		// The primitive overloads format numbers with String.valueOf.
		return v == null ? "(null)" : v.toString();
	}

	private static String toStr(int v) {
		return String.valueOf(v);
	}

	private static String toStr(long v) {
		return String.valueOf(v);
	}

	private static String toStr(double v) {
		return String.valueOf(v);
	}


	public String VrGetSpoolFileName() {
		return client.VrGetSpoolFileName();
	}

	public int VrGetPID() throws IOException {
		return client.VrGetPID();
	}

	public int VrInit() throws IOException {
		// The no-argument form passes a null encoding to the delegate.
		return client.VrInit(null);
	}

	public int VrInit(String enc) throws IOException {
		return client.VrInit(enc);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrQuit()
	 */
	public int VrQuit() throws IOException {
		return client.VrQuit();
	}

	public int VrSetForm(String formName, int mode) throws IOException {
		return client.VrSetForm(formName, mode);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrEndPage()
	 */
	public int VrEndPage() throws IOException {
		return client.VrEndPage();
	}

	public int VrsOut(String fieldName, String data) throws IOException {
		return client.VrsOut(fieldName, data);
	}

	public int VriOut(String fieldName, int data) throws IOException {
		return client.VriOut(fieldName, data);
	}

	public int VrlOut(String fieldName, long data) throws IOException {
		return client.VrlOut(fieldName, data);
	}

	public int VrrOut(String fieldName, double data) throws IOException {
		return client.VrrOut(fieldName, data);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrsOutn(java.lang.String, int, java.lang.String)
	 */
	public int VrsOutn(String fieldName, int index, String data) throws IOException {
		return client.VrsOutn(fieldName, index, data);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VriOutn(java.lang.String, int, int)
	 */
	public int VriOutn(String fieldName, int index, int data) throws IOException {
		return client.VriOutn(fieldName, index, data);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrlOutn(java.lang.String, int, long)
	 */
	public int VrlOutn(String fieldName, int index, long data) throws IOException {
		return client.VrlOutn(fieldName, index, data);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrrOutn(java.lang.String, int, double)
	 */
	public int VrrOutn(String fieldName, int index, double data) throws IOException {
		return client.VrrOutn(fieldName, index, data);
	}

	public int VrTest() throws IOException {
		return client.VrTest();
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrCopy(int)
	 */
	public int VrCopy(int copies) throws IOException {
		return client.VrCopy(copies);
	}

	public int VrAdjust(int x, int y) throws IOException {
		return client.VrAdjust(x, y);
	}

	public int VrPage(String flags) throws IOException {
		return client.VrPage(flags);
	}

	public int VrSetPrinter(String printerName, String portName) throws IOException {
		return client.VrSetPrinter(printerName, portName);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrComout(java.lang.String)
	 */
	public int VrComout(String data) throws IOException {
		return client.VrComout(data);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrGetStatus()
	 */
	public int VrGetStatus() throws IOException {
		return client.VrGetStatus();
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrAdjustd(java.lang.String, int, int)
	 */
	public int VrAdjustd(String formName, int x, int y) throws IOException {
		return client.VrAdjustd(formName, x, y);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrAdjustm(java.lang.String, int, int)
	 */
	public int VrAdjustm(String formName, int x, int y) throws IOException {
		return client.VrAdjustm(formName, x, y);
	}

	public int VrSeqOut(String data) throws IOException {
		return client.VrSeqOut(data);
	}

	public int VrStack() throws IOException {
		return client.VrStack();
	}

	public int VrStackOut() throws IOException {
		return client.VrStackOut();
	}

	public int VrStartSendFax(String sndInfo, String rcvInfo) throws IOException {
		return client.VrStartSendFax(sndInfo, rcvInfo);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrEndSendFax()
	 */
	public int VrEndSendFax() throws IOException {
		return client.VrEndSendFax();
	}

	public int VrEnablePreview(int enable, int input) throws IOException {
		return client.VrEnablePreview(enable, input);
	}

	public int VrPreviewStartPage() throws IOException {
		return client.VrPreviewStartPage();
	}

	public int VrPreviewEndPage() throws IOException {
		return client.VrPreviewEndPage();
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetSpoolMode(int)
	 */
	public int VrSetSpoolMode(int mode) throws IOException {
		return client.VrSetSpoolMode(mode);
	}

	public int VrSetPageCount(int pageNo, int incValue) throws IOException {
		return client.VrSetPageCount(pageNo, incValue);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrPaperEject()
	 */
	public int VrPaperEject() throws IOException {
		return client.VrPaperEject();
	}

	public int VrAttribute(String fieldName, String data) throws IOException {
		return client.VrAttribute(fieldName, data);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrAttributen(java.lang.String, int, java.lang.String)
	 */
	public int VrAttributen(String fieldName, int index, String data) throws IOException {
		return client.VrAttributen(fieldName, index, data);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrGetAttribute(java.lang.String, java.lang.String, java.lang.StringBuffer)
	 */
	public int VrGetAttribute(String fieldName, String attrName, StringBuffer buffer) throws IOException {
		return client.VrGetAttribute(fieldName, attrName, buffer);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrGetPrintFlag(java.lang.StringBuffer)
	 */
	public int VrGetPrintFlag(StringBuffer buffer) throws IOException {
		return client.VrGetPrintFlag(buffer);
	}

	public int VrAbortDoc() throws IOException {
		return client.VrAbortDoc();
	}

	public int VrEndRecord() throws IOException {
		return client.VrEndRecord();
	}

	public int VrSetQuery(String connectStr, String queryName, int mode) throws IOException {
		return client.VrSetQuery(connectStr, queryName, mode);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrCondition(java.lang.String, int)
	 */
	public int VrCondition(String condition, int mode) throws IOException {
		return client.VrCondition(condition, mode);
	}

	public int VrExecQuery() throws IOException {
		return client.VrExecQuery();
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrReport()
	 */
	public int VrReport() throws IOException {
		// Goes through this class's VrExecQuery, so both names reach the same delegate call and
		// return the same result.
		return VrExecQuery();
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrPrint()
	 */
	public int VrPrint() throws IOException {
		return client.VrPrint();
	}

	public int VrSetDocName2(String docName) throws IOException {
		return client.VrSetDocName2(docName);
	}

	public int VrGetManageNum() throws IOException {
		return client.VrGetManageNum();
	}

	public int VrTestPalette() throws IOException {
		return client.VrTestPalette();
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrEnablePrintBTN(int)
	 */
	public int VrEnablePrintBTN(int enable) throws IOException {
		return client.VrEnablePrintBTN(enable);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetUseReportDirector(int)
	 */
	public int VrSetUseReportDirector(int fUse) throws IOException {
		return client.VrSetUseReportDirector(fUse);
	}

	public int VrSetDocumentSaveMode(int mode, int data, String dirName, int compress) throws IOException {
		return client.VrSetDocumentSaveMode(mode, data, dirName, compress);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetServerName(java.lang.String)
	 */
	public int VrSetServerName(String serverName) throws IOException {
		return client.VrSetServerName(serverName);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetOutputVPrinter(java.lang.String)
	 */
	public int VrSetOutputVPrinter(String groupName) throws IOException {
		return client.VrSetOutputVPrinter(groupName);
	}

	public int VrSetOutputVPrinter2(String groupName) throws IOException {
		return client.VrSetOutputVPrinter2(groupName);
	}

	public int VrSetOutputPrinter(String printerName, int preferedPageCount) throws IOException {
		return client.VrSetOutputPrinter(printerName, preferedPageCount);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetSpoolFileName2(java.lang.String)
	 */
	public int VrSetSpoolFileName2(String fileName) throws IOException {
		return client.VrSetSpoolFileName2(fileName);
	}

	public int VrSetSpoolFileStream(OutputStream out) throws IOException {
		return client.VrSetSpoolFileStream(out);
	}

	public int VrPreLoadForm(String fileName, int cache) throws IOException {
		return client.VrPreLoadForm(fileName, cache);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetPrinterGroup(java.lang.String)
	 */
	public int VrSetPrinterGroup(String groupName) throws IOException {
		return client.VrSetPrinterGroup(groupName);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetPrinterKind(int)
	 */
	public int VrSetPrinterKind(int kind) throws IOException {
		return client.VrSetPrinterKind(kind);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetUserName(java.lang.String)
	 */
	public int VrSetUserName(String userName) throws IOException {
		return client.VrSetUserName(userName);
	}

	public int VrSetComputerName(String computerName) throws IOException {
		return client.VrSetComputerName(computerName);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrEndDoc()
	 */
	public int VrEndDoc() throws IOException {
		return client.VrEndDoc();
	}

	public int VrAdjustd2(int x, int y) throws IOException {
		return client.VrAdjustd2(x, y);
	}

	public int VrAdjustm2(int x, int y) throws IOException {
		return client.VrAdjustm2(x, y);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrFeed(int, int)
	 */
	public int VrFeed(int nUnit, int nLine) throws IOException {
		return client.VrFeed(nUnit, nLine);
	}

	public int VrNotUseServer() throws IOException {
		return client.VrNotUseServer();
	}

	public int VrSetClientInfo2(String hostName, String userName) throws IOException {
		return client.VrSetClientInfo2(hostName, userName);
	}

	public int VrSetUseSaveMode2() throws IOException {
		return client.VrSetUseSaveMode2();
	}

	public int VrSetCalcMode(int mode) throws IOException {
		return client.VrSetCalcMode(mode);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrDebugPrint2(java.lang.String, int)
	 */
	public int VrDebugPrint2(String msg, int level) throws IOException {
		return client.VrDebugPrint2(msg, level);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrOutputQueryStream(java.io.OutputStream)
	 */
	public int VrOutputQueryStream(OutputStream out) throws IOException {
		return client.VrOutputQueryStream(out);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrOutputQuery(java.lang.String)
	 */
	public int VrOutputQuery(String fileName) throws IOException {
		return client.VrOutputQuery(fileName);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetDuplex(int, int)
	 */
	public int VrSetDuplex(int nMode, int nMargin) throws IOException {
		return client.VrSetDuplex(nMode, nMargin);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetTray(int)
	 */
	public int VrSetTray(int nTray) throws IOException {
		return client.VrSetTray(nTray);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetMachineKind(int)
	 */
	public int VrSetMachineKind(int nMachine) throws IOException {
		return client.VrSetMachineKind(nMachine);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetCSVFileName(java.lang.String, int, int)
	 */
	public int VrSetCSVFileName(String fileName, int nLevel, int nMode) throws IOException {
		return client.VrSetCSVFileName(fileName, nLevel, nMode);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetCSVFileStream(java.io.OutputStream, int, int)
	 */
	public int VrSetCSVFileStream(OutputStream out, int nLevel, int nMode) throws IOException {
		return client.VrSetCSVFileStream(out, nLevel, nMode);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetPreviewAndSpool(int)
	 */
	public int VrSetPreviewAndSpool(int fUse) throws IOException {
		return client.VrSetPreviewAndSpool(fUse);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetOutputBin(int)
	 */
	public int VrSetOutputBin(int nBin) throws IOException {
		return client.VrSetOutputBin(nBin);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetStaple(int)
	 */
	public int VrSetStaple(int nLocation) throws IOException {
		return client.VrSetStaple(nLocation);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetSort(int)
	 */
	public int VrSetSort(int nCondition) throws IOException {
		return client.VrSetSort(nCondition);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetPunch(int)
	 */
	public int VrSetPunch(int nLocation) throws IOException {
		return client.VrSetPunch(nLocation);
	}

	/**
	 * <p>FAX 送信します。</p>
	 *
	 * @param sendInfo Fax送信を行うための情報を与えます。
	 * @return 処理結果
	 * @throws IOException 何からの理由で通信に失敗した時
	 */
	public int VrSendFaxPress(String sendInfo) throws IOException {
		return client.VrSendFaxPress(sendInfo);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrSetLocale(java.lang.String)
	 */
	public int VrSetLocale(String locale) throws IOException {
		return client.VrSetLocale(locale);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrGetFieldList()
	 */
	public String VrGetFieldList() throws IOException {
		return client.VrGetFieldList();
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrEnumPrinters(java.lang.StringBuffer, int)
	 */
	public int VrEnumPrinters(StringBuffer buffer, int mode) throws IOException {
		return client.VrEnumPrinters(buffer, mode);
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.Svf#VrServerControl(int, int)
	 */
	public int VrServerControl(int control, int value) throws IOException {
		return client.VrServerControl(control, value);
	}

	/**
	 * Windows Terminal Server 上のクライアントでのプリンタ名を取得します。
	 * @param printers プリンタ一覧を受け取るバッファ
	 * @param mode 0:プリンタ名だけを返す。<br>
	 *                 1:プリンタ名とドライバ名の両方をカンマ(',')で区切って返す。<br>
	 *                 2:printers の内容を SLIM Print サービスの場所(アドレス[:ポート])として扱う。
	 * @return サーバから返されたプリンタ個数
	 * @throws IOException 何からの理由で通信に失敗した時
	 * @see jp.co.cybelio.vfreport.Svf#VrEnumPrinters(java.lang.StringBuffer, int)
	 */
	public static int VrEnumPrintersTS(StringBuffer printers, int mode) throws IOException {
		// Uses its own settings object, independent of any SvfrClient instance. Any failure while
		// loading is printed and ignored, and the values it holds at that point are used.
		SvfrProperties props = new SvfrProperties();
		try {
			/*
			 * 環境設定ファイルをロードします。
			 * 注)例外を抑止します。
			 */
			props.load(new FileLocator(
					props.getPropertyFileName(),
					System.getProperty(props.getProductHome()),
					props.getProductFileName(),
					SvfrClient.class,
					Locale.getDefault()));
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		int rv = 0;
		// Starts with the configured port. A port given in the service location under mode bit 2
		// replaces it.
		int port = props.getSlimPrintPort();
		// An empty address means the server location is worked out later from the session's client
		// address.
		String address = ""; // サーバーのアドレス

		// mode に 2 が含まれる場合、'printers'をサービスの場所として扱います。
		if ((mode & 2) != 0) {
			String serviceInfo = printers.toString();
			String srv = null, newport = "";
			// Bracketed form: "[::1]:9000" gives srv "::1" and port text "9000", and "[::1]" keeps
			// the default port. A missing ']' or any text after ']' that does not start with ':'
			// throws IllegalArgumentException.
			if (serviceInfo.startsWith("[")) { // IPV6
				int pos = serviceInfo.indexOf(']');
				if (pos >= 0) {
					srv = serviceInfo.substring(1, pos);
				} else {
					throw new IllegalArgumentException("VrEnumPrintersTS("
							+ serviceInfo
							+ ", " + mode + ")");
				}
				newport = serviceInfo.substring(pos + 1);
				if (newport.startsWith(":")) {
					newport = newport.substring(1);
				} else if (newport.length() > 0) {
					// ']'の後が':'で始まらない場合はエラーです。
					throw new IllegalArgumentException("VrEnumPrintersTS("
							+ serviceInfo
							+ ", " + mode + ")");
				}
			} else {
				// Unbracketed form splits at the first ':'. "host:9000" gives "host" and "9000",
				// and "host" alone keeps the default port. An IPv6 address without brackets is
				// therefore split at its first colon.
				int pos = serviceInfo.indexOf(':');
				if (pos < 0) {
					srv = serviceInfo;
				} else {
					srv = serviceInfo.substring(0, pos);
					newport = serviceInfo.substring(pos + 1);
				}
			}

			// An empty buffer or text such as ":9000" leaves srv empty. The address then comes
			// from the session lookup below, with port 9000 in the second case.
			address = srv;
			if (newport.length() > 0) {
				// Port text that is not a number throws NumberFormatException before any
				// connection is attempted.
				port = Integer.parseInt(newport);
			}
		}

		// The buffer is cleared only after the location has been parsed, so a parse error leaves
		// the caller's text in place. From here on it holds only the result.
		printers.setLength(0);

		// addressが指定されない場合、クライアントのアドレスを取得します。
		if (address.length() == 0) {
			// Looks up the address of the terminal-session client, using the product-home
			// directory. When none is returned it uses the local host. The lookup object is closed
			// even if the lookup throws.
			Wtsapi si = new Wtsapi(System.getProperty(props.getProductHome()));
			try {
				InetAddress clientAddress = si.getWTSClientAddress();
				if (clientAddress == null) {
					clientAddress = InetAddress.getLocalHost();
				}
				address = clientAddress.getHostAddress();
			} finally {
				si.close();
			}
		}

		Socket client = null;
		// Only ConnectException is retried; other socket errors, such as an unknown host,
		// propagate at once. retryCount starts at 1, so a configured retry count of 2 gives three
		// attempts with two waits before the third failure is rethrown.
		for (int retryCount = 1; true; retryCount++) {
			try {
				// サーバーに接続します。
				client = new Socket(address, port);
				// Turns off Nagle's algorithm so the small request leaves at once instead of
				// waiting to be combined with later data.
				client.setTcpNoDelay(true); // TCP_NODELAYオプションを設定
				// タイムアウト時間
				client.setSoTimeout(props.getRecvTimeout()); // 受信時のみ有効
				// Leaves the loop with a connected socket. Reaching the code below guarantees that
				// client is not null.
				break;
			} catch (ConnectException ex) {
				if (retryCount > props.getConnectionRetryCount()) {
					throw ex;
				} else {
					// 再接続待ち
					try {
						Thread.sleep(props.getConnectionRetryWaitTime());
					} catch (InterruptedException ie) {
						// Restores the interrupt flag before wrapping. SvfrException is an
						// IOException, so it fits the method's throws clause.
						Thread.currentThread().interrupt();
						throw new SvfrException(ie);
					}
				}
			}
		}
		// サーバとの通信を行います。
		try {
			InputStream istream = client.getInputStream();
			OutputStream ostream = client.getOutputStream();
			MemoryBuffer packet = new MemoryBuffer();

			// サーバにデータを送信します。
			// 最初の4バイトは送信バイト数、次の4バイトは要求コード(=1)です
			packet.seek(0);
			// The request is 8 bytes: a total length of 8, which includes the length field itself,
			// followed by request code 1. Both values are byte-swapped before writeInt.
			packet.setLength(0);
			int INT_SIZE = 4;
			// The length counts both ints of the request, INT_SIZE * 2 = 8.
			packet.writeInt(HostToNetworkOrder(INT_SIZE * 2));
			packet.writeInt(HostToNetworkOrder(1));
			packet.writeTo(ostream);
			ostream.flush();

			// サーバの情報を受信します。
			// 最初の4バイトは受信予定のバイト数です。
			packet.seek(0);
			packet.readFrom(istream, 0, 4);
			// The header counts itself, so a header of 20 leaves 16 bytes to read. At least 4 of
			// them are needed for the printer count, or an IOException is thrown.
			int len = NetworkToHostOrder(packet.readInt()) - INT_SIZE;
			if (len < INT_SIZE) {
				throw new IOException("invalid response length: " + len);
			}

			packet.seek(0);
			// The body is read into the buffer from offset 0 after a seek to 0. As with the
			// header, the next readInt takes its value from the start of that data.
			packet.readFrom(istream, 0, len);

			// 最初の4バイトはプリンター数
			rv = NetworkToHostOrder(packet.readInt());

			if (packet.length() > 0) {
				StringWriter swriter = new StringWriter();
				PrintWriter writer = new PrintWriter(swriter);
				try {
					// プリンター数だけプリンタ名、ドライバ名を読み込む
					// 各プリンタの格式は、
					// (プリンタ名レングス(4 BYTE))(ドライバ名レングス(4 BYTE))
					// (プリンタ名)('\0')(ドライバ名)('\0')となる。
					for (int i = 0; i < rv; i++) {
						// Each entry needs 8 bytes for its two length fields. A reply that is too
						// short for the stated count fails with IOException instead of reading
						// past the data.
						if ((long) packet.length() - packet.position() < INT_SIZE * 2) {
							throw new IOException("invalid printer entry");
						}
						int nPrnLen = NetworkToHostOrder(packet.readInt());
						int nDrvLen = NetworkToHostOrder(packet.readInt());
						long remaining = (long) packet.length() - packet.position();
						// An entry takes nPrnLen + 1 + nDrvLen + 1 bytes after its lengths; names
						// of 5 and 3 bytes, for example, need 10. Long arithmetic keeps huge
						// lengths from overflowing past the check.
						if (nPrnLen < 0 || nDrvLen < 0
								|| (long) nPrnLen + nDrvLen + 2 > remaining) {
							throw new IOException("invalid printer entry");
						}
						// Decodes the printer name with the platform default charset from the
						// current position. The position does not move here, so the seek below
						// skips the name.
						writer.print(new String(packet.getBuffer(), packet.position(), nPrnLen));
						// Moves the position forward by the name length plus 1 for its '\0'
						// terminator.
						packet.seek(nPrnLen + 1, 1);	// データを読み込み、ファイルポインタを移動させる。
						if ((mode & 1) != 0) {
							writer.print(',');
							writer.print(new String(packet.getBuffer(), packet.position(), nDrvLen));
						}
						packet.seek(nDrvLen + 1, 1); // データを読み込み、Streamポインタを移動させる。
						// Each entry ends with the platform line separator, so the result holds
						// one printer per line.
						writer.println();
					}
				} finally {
					writer.close();
				}
				// Text is appended only after every entry has been parsed. A malformed entry
				// throws first, which leaves the cleared buffer empty.
				printers.append(swriter);
			}
		} finally {
			// クライントソケットを切断します。
			client.close();
		}

		// When parsing succeeds, rv equals the number of lines appended.
		return rv;
	}

	/**
	 * Reverses the byte order, so 0x01020304 becomes 0x04030201. The masks drop the sign bits that
	 * the arithmetic shift copies in. The swap undoes itself, which is why the two conversion
	 * methods have the same body.
	 */
	private static int HostToNetworkOrder(int v) {
		return (v >> 24) & 0x000000ff | (v >> 8) & 0x0000ff00
		| (v << 8) & 0x00ff0000 | (v << 24) & 0xff000000;
	}

	private static int NetworkToHostOrder(int v) {
		return (v >> 24) & 0x000000ff | (v >> 8) & 0x0000ff00
		| (v << 8) & 0x00ff0000 | (v << 24) & 0xff000000;
	}

	/**
	 * スプールファイルを、設定されたスプーラーを使用してローカルプリンタに出力します。
	 * @param spoolerType スプーラーの種別(LocalPrint.Spooler.&lt;種別&gt; で設定されたもの)
	 * @param spoolFile スプールファイル名
	 * @return 処理結果。例外発生時は {@link SvfrConstants#ERROR_LOCAL_EXCEPTION}
	 * @throws IOException 入出力エラーが発生した時
	 */
	public static int VrLocalPrint(String spoolerType, String spoolFile) throws IOException {
		// Stays 0 unless the spooler returns a value or a failure sets the error code.
		int rv = 0;
		Throwable exception = null;
		SvfrProperties props = new SvfrProperties();
		try {
			/*
			 * 環境設定ファイルをロードします。
			 * 注)例外を抑止します。
			 */
			props.load(new FileLocator(
					props.getPropertyFileName(),
					System.getProperty(props.getProductHome()),
					props.getProductFileName(),
					SvfrClient.class,
					Locale.getDefault()));
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		// These settings are read before the try block so that file deletion and logging can still
		// use them when spooling fails.
		boolean fileDelete = props.isLocalPrintSoolFileDelete(); // スプールファイルを削除するか?
		boolean debug = props.isDebugMode();
		String logDir = props.getLocalPrintLogDir();
		int rotate = props.getLocalPrintLogRotate();
		try {
			// パラメータとspoolFileの存在有無をチェックします。
			if (spoolerType == null || spoolerType.length() == 0 || spoolFile == null
					|| spoolFile.length() == 0) {
				// A null or empty spooler type or file name is rejected. Like every failure in
				// this block, it becomes ERROR_LOCAL_EXCEPTION and is logged.
				throw new IllegalArgumentException("parameter error");
			}
			// Checked before any spooler is loaded, so a missing file fails without creating a
			// spooler.
			if (!new File(spoolFile).exists()) {
				throw new IllegalArgumentException("spoolFile does not exist");
			}


			// The configured value is a class-name suffix. A value of "X" loads
			// jp.co.cybelio.vfreport.localprint.LocalPrintX, which needs a public no-arg constructor.
			String spoolClass = props.getProperty("LocalPrint.Spooler." + spoolerType, "");
			// A spooler type with no LocalPrint.Spooler entry in the settings is rejected here.
			if (spoolClass == "" || spoolClass.length() == 0) {
				throw new IllegalArgumentException("spooler cannot be found");
			}

			Class localPrintClass = null;
			Constructor constructor = null;
			LocalPrint localPrint = null;
			try {
				// Any failure to find, construct or cast the class becomes an
				// IllegalArgumentException. The catch below turns it into ERROR_LOCAL_EXCEPTION.
				localPrintClass = Class.forName("jp.co.cybelio.vfreport.localprint.LocalPrint" + spoolClass);
				constructor = localPrintClass.getConstructor();
				localPrint = (LocalPrint) constructor.newInstance();
			} catch (Throwable ex) {
				throw new IllegalArgumentException("spooler class cannot be loaded : " + ex);
			}

			try {
				// The spooler reads its own settings using the spooler type as its key.
				localPrint.readProperties(props, spoolerType);
			} catch (Throwable ex) {
				throw new IllegalArgumentException("properties read error ( "
						+ spoolerType + " ) : " + ex);
			}

			// The spooler's return value becomes the method's result as it is.
			rv = localPrint.sendData(spoolFile);
		} catch (Throwable ex) {
			// Every Throwable, including Errors, ends here, so failures reach the caller only as
			// this return code and are never thrown.
			rv = SvfrConstants.ERROR_LOCAL_EXCEPTION;
			exception = ex;
		}

		// The file is deleted only for a non-negative result. ERROR_LOCAL_EXCEPTION is negative,
		// so a failed run keeps the spool file. The result of delete is ignored.
		if (rv >= 0 && fileDelete) {
			try {
				new File(spoolFile).delete();
			} catch (Exception ex) {
			}
		}

		// In debug mode the call summary is always logged, for example VrLocalPrint("X", "a.spl")
		// = [0]. A failure is logged as well, followed by its stack trace at error level.
		if (debug || exception != null) {
			localPrintLog(props.getLogDebugLevel(), logDir, MessageFormat.format(
					"VrLocalPrint(\"{0}\", \"{1}\") = [{2}]",
					new Object[] { toStr(spoolerType), toStr(spoolFile), toStr(rv) }),
					rotate);
			if (exception != null) {
				localPrintLog(props.getLogErrorLevel(), logDir, exception, rotate);
			}
		}

		return rv;
	}

	/**
	 * ローカルプリント関連の例外をログに出力します。
	 *
	 * @param level ログレベル
	 * @param dir ログ出力ディレクトリ
	 * @param e 例外
	 * @param rotate ログローテート世代数
	 */
	private static void localPrintLog(int level, String dir, Throwable e, int rotate) {
		// The stack trace is turned into text and passed to the message overload, which writes it
		// line by line with the same prefix on each line.
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		localPrintLog(level, dir, sw.toString(), rotate);
	}

	/**
	 * ローカルプリント関連のメッセージをログに出力します。
	 *
	 * @param level ログレベル
	 * @param dir ログ出力ディレクトリ
	 * @param message ログ・メッセージ
	 * @param rotate ログローテート世代数
	 */
	private static void localPrintLog(int level, String dir, String message, int rotate) {
		// The static lock lets only one thread at a time open, write and close the log file, so
		// lines from concurrent calls do not interleave.
		synchronized (lockObj) {
			PrintWriter writer = null;
			try {
				File file;
				// A null or empty directory falls back to the temporary directory.
				if (dir != null && dir.length() > 0) {
					file = new File(dir, LOCALPRINT_LOG);
				} else {
					file = new File(TemporaryFile.getTempDir().getPath(), LOCALPRINT_LOG);
				}
				// The rotate value is passed to the append stream that writes the file.
				writer = new PrintWriter(new OutputStreamWriter(
						new OndemandFileAppendStream(file, rotate), FILE_ENCODING));
				String time = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss.SSS]").format(new Date());
				// ログ・レベルを2ケタ右寄せにして角括弧で囲み、その後にメッセージ
				String logLevel = " [" + (level < 10 ? " " : "") + level + "] ";
				// A single-line message is written once. A multi-line message is split so that
				// every line gets the same timestamp and level prefix.
				if (message.indexOf('\n') < 0) {
					writer.println(time + logLevel + message);
				} else {
					BufferedReader reader = null;
					reader = new BufferedReader(
							new StringReader(message), message.length());
					try {
						while ((message = reader.readLine()) != null) {
							writer.println(time + logLevel + message);
						}
					} finally {
						reader.close();
					}
				}
				writer.flush();
			} catch (Throwable ex) {
				// Errors while logging are only printed, so they never change VrLocalPrint's
				// result.
				ex.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						// Closing the writer also closes the append stream under it. Any error
						// from close is ignored, so it cannot hide an earlier one.
						writer.close();
					} catch (Throwable ex) {
					}
					writer = null;
				}
			}
		}
	}


	/**
	 * 実行時環境を表示します。({@link SvfrProperties#showRuntimeEnvironment()})
	 *
	 * @param args コマンドライン引数
	 */
	public static void main(String[] args) {
		// Needs no connection or settings file; it only creates a fresh properties object to
		// display the runtime environment.
		SvfrProperties props = new SvfrProperties();
		props.showRuntimeEnvironment();
	}
}
