/*
 * Acts as a print driver that draws nothing and instead streams a report job to a spool server
 * over one socket, using Java object streams. initPrinter reads the driver properties and may
 * connect at once. startJob sends the spool category and then the document info, and the server
 * replies with a management number. Each comout call either fills a document-info field or goes
 * into a per-page buffer. pageOutEnd sends the page (comout text, form design, bitmaps, field
 * bitmaps), and endJob sends the end notice and closes the socket. Once fGlobalReturnCode is
 * nonzero, the page and end sends are skipped. Lists of names already sent keep forms and bitmaps
 * from being resent within a document unless the spool category is 3.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.formula.AttrComoutParser;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.rd.common.BitmapInfoObject;
import jp.co.cybelio.rd.common.FormInfoObject;
import jp.co.cybelio.rd.common.SpoolConstants;

// RDサーバにスプール情報を送信するプリンタドライバ
public class RDSPOOL extends VfrPrintDriver {
	// RCS用識別文字列
	public static final String cvsid = "$Revision: 8.7 $";

	// RD用リターンコード
	private static final int
		RET_RD_OVER_LIMIT_SPOOL_DOC_PAGE = -5316; //スプール文書ページ数の上限超過

	// サーバとのソケット接続用定数
	private static final String DEFAULT_SERVER_HOST = "localhost";
	/**
	 * Defaults apply when the driver properties lack the matching key. Retry interval and timeout
	 * are given in seconds, and initPrinter converts them to milliseconds.
	 */
	private static final int DEFAULT_SERVER_PORT = 44095;
	private static final int DEFAULT_SOCKET_RETRY_COUNT = 3;
	private static final int DEFAULT_SOCKET_RETRY_INTERVAL = 10;	// sec.
	private static final int DEFAULT_SOCKET_TIMEOUT = 300;		// sec.
	/**
	 * The page counter is taken modulo this value. At 1 the object stream is reset after every
	 * page, and at 2 after pages 2, 4, 6 and so on.
	 */
	private static final int DEFAULT_STREAM_RESET_INTERVAL = 1;
	/**
	 * The ConnectTiming property is compared with these two values. Only CONNECT_ON_INIT_PRINTER
	 * connects inside initPrinter; CONNECT_ON_START_JOB connects in each startJob.
	 */
	private static final int CONNECT_ON_INIT_PRINTER = 0;
	private static final int CONNECT_ON_START_JOB = 1;

	// プロパティ
	private DriverProperties fProps;

	// グローバル・リターンコード
	private int fGlobalReturnCode;

	// サーバとのソケット接続用変数
	private Socket fServer;
	/**
	 * The SSVN comout can overwrite host and port. The new values only matter to a later
	 * openSocketStream call, not to a socket that is already open.
	 */
	private String fServerHost;
	private int fServerPort;
	/**
	 * Number of connect attempts made by openSocketStream.
	 */
	private int fSocketRetryCount;
	/**
	 * After initPrinter these two hold milliseconds, because Thread.sleep and Socket.setSoTimeout
	 * both take milliseconds.
	 */
	private int fSocketRetryInterval;
	private int fSocketTimeout;
	private ObjectInputStream fServerIn;
	private ObjectOutputStream fServerOut;
	private int fStreamResetInterval;
	private int fConnectTiming;

	// コアウト・バッファ
	private Vector fComoutBuffer;

	// 無視するコアウト・コマンドのセット
	private HashSet<String> fIgnoreCommands;

	// BMPファイルエラー無視フラグ
	private boolean fIgnoreBitmapError;

	// ページごとに指定するコアウト・コマンドのセット
	private HashSet<String> fPageSpoolCommands;

	// ページごとに指定されたコアウト・コマンドを記憶するマップ
	private LinkedHashMap<String, String> fPageSpoolComouts;

	// 文書情報
	private DocInfo fDocInfo;

	// 送信済み帳票名セット
	private Vector fSendForms;

	// 送信済みBMPファイル名セット(帳票設計情報のみ)
	private Vector fSendBitmaps;

	// 送信済みBMPファイル名セット(レコード・データのみ)
	private Vector fSendFieldBitmaps;

	// 印刷ページ数カウンタ
	private int fPageCnt;

	// ページ出力フラグ
	private boolean fPageOut;

	// デフォルトの文書名
	private String fDefaultDocName;

	// 文書管理番号
	private int fManageNum = -1;

	// NullOutputコマンド
	private String fNullOutputCommand;

	// NullOutputフラグ
	private boolean fNullOutput;

	// サーバに対する帳票情報送信済みフラグ
	private boolean fSendDocInfo;

	// ABORTコマンド出力済みフラグ
	private boolean fAbort;

	// サーバに対するNotifyAbort送信済みフラグ
	private boolean fNotifyAbort;

	// フォームID
	private int fFormID;

	// リンク帳票ID
	private int fLinkFormID;

	// ページごとに指定する帳票ファイル名を使用するか否か
	private boolean fUsePageSpoolFileName;

	// ページごとに指定する帳票ファイル名を指定するコアウト・コマンド
	private String fPageSpoolFileNameComout;

	// 送信済みの動的属性ファイルセット
	private HashSet fDynamicAttrFileNames;
	
	// 帳票設計情報とともにBMPファイルのフォルダ・パスを送るか否か
	private boolean fSendBitmapFilePath;

	/**
	 * コンストラクタです。
	 */
	public RDSPOOL() {
		// Page numbers start at 1. startJob and endJob set the counter back to 1, and endPage
		// advances it.
		fPageCnt = 1;
	}

	/**
	 * プリンタ・ドライバの名前を返します。<br>
	 * プリンタドライバを指定するためのキーワードです。
	 * 変更する場合は、コードをよく読み、影響範囲に注意してください。
	 * @return プリンタ・ドライバの名前
	 */
	public String getName() { return "RDSPOOL"; }

	/**
	 * プリンタ・ドライバが対応する解像度を返します。<br>
	 * @return 対応解像度（単位：dpi）
	 */
	public int getResolution() { return 400; }

	/**
	 * プリンタドライバのバージョンを返します。
	 * @return プリンタドライバのバージョン
	 */
	public String getVersion() { return cvsid; }

	/**
	 * VFreportで使用可能であるかどうかを返します。<br>
	 * コンソールでの帳票プレビューにのみ使用可能な場合にはfalseを返します。
	 * @return VFreportからこのプリンタドライバを使用可能な場合はtrue<br>
	 *         そうでない場合はfalse
	 */
	public boolean useSpooler() { return false; }

	// N.B. 印刷に使用しないドライバであるので、他のメソッドは空実装としておく

	public void resetPrinter() {}
	public void formSetup() {}
	public void drawLine(LineDataAccess lObj) {}
	public void drawBox(BoxDataAccess bObj) {}
	public void drawVariablePitchText(TextDataAccess tObj) {}
	public void drawMonochromeImage(int srcX,int srcY,int trmgWidth,int trmgHeight,
			int drawWidth,int drawHeight,byte[] buff) {}

	/**
	 * 罫線の登録が可能か否かを返します。
	 * @param bObj 罫線情報が収めてある要素
	 * @return 罫線の登録が可能な場合はtrue、<br>
	 *         そうでない場合はfalseを返します。
	 */
	public boolean canRegister(BoxDataAccess bObj)	{ return true; }

	/**
	 * 画線の登録が可能か否かを返します。
	 * @param lObj 線情報の収めてある要素
	 * @return 画線の登録が可能な場合はtrue、<br>
	 *         そうでない場合はfalseを返します。
	 */
	public boolean canRegister(LineDataAccess lObj) { return true; }

	/**
	 * テキストの登録が可能か否かを返します。
	 * @param tObj テキスト情報の収めてある要素
	 * @return テキストの登録が可能な場合はtrue、<br>
	 *         そうでない場合はfalseを返します。
	 */
	public boolean canRegister(TextDataAccess tObj) { return true; }

	/**
	 * グラフィック描画が可能か否かを返します。
	 * @return グラフィック描画が可能な場合はtrue、<br>
	 *         そうでない場合はfalseを返します。
	 */
	public boolean canPrintGraphics() { return true; }

	/**
	 * 自由な解像度での読み込みが可能か否かを返します。
	 * @return <code>readResolution()</code>メソッドで<br>
	 *         指定した解像度での読み込みが可能な場合はtrue、<br>
	 *         そうでない場合はfalseを返します。
	 */
	public boolean canReadFreeResolution() { return true; }

	/**
	 * 自由な用紙サイズへの印刷が可能か否かを返します。
	 * @return 自由な用紙サイズへの印刷が可能な場合はtrue、<br>
	 *         そうでない場合はfalseを返します。
	 */
	boolean canPrintFreeSizePaper() { return true; }

	/**
	 * プリンタを初期化します。<br>
	 * ドライバ・プロパティを読み込み、接続タイミングが初期化時であれば
	 * サーバとのソケット接続を開始します。
	 * @param spooler VfrSpoolerオブジェクト
	 * @param prop 描画で使用するパラメータ（VfrDriverProperties）
	 * @throws java.lang.Exception 初期化時に例外が発生した場合
	 */
	public void initPrinter(VfrSpooler spooler, DriverProperties prop)
		throws Exception
	{
		// プロパティを取得
		fProps = prop;

		// RDSPOOL固有の設定項目を読み込む
		fIgnoreCommands = getIgnoreCommands();
		// All buffers and sent-name lists are created here, so initPrinter must run before
		// startJob, comout or pageOutEnd use them.
		fPageSpoolCommands = getPageSpoolCommands();
		fComoutBuffer = new Vector();
		fDocInfo = new DocInfo();
		fSendForms = new Vector();
		fSendBitmaps = new Vector();
		fSendFieldBitmaps = new Vector();
		fDynamicAttrFileNames = new HashSet();

		// ソケット接続用変数を初期化する
		fServerHost = fProps.getProperty("ServerHost", DEFAULT_SERVER_HOST);
		// Typed getProperty overloads return the given default when the key is absent, so every
		// field below always gets a value.
		fServerPort = fProps.getProperty("ServerPort", DEFAULT_SERVER_PORT);
		fSocketRetryCount = fProps.getProperty("SocketRetryCount", DEFAULT_SOCKET_RETRY_COUNT);
		// Seconds become milliseconds; with the default of 10 the retry sleep is 10000 ms, and the
		// default timeout of 300 gives 300000 ms.
		fSocketRetryInterval = fProps.getProperty("SocketRetryInterval", DEFAULT_SOCKET_RETRY_INTERVAL) * 1000;
		fSocketTimeout = fProps.getProperty("SocketTimeout", DEFAULT_SOCKET_TIMEOUT) * 1000;
		fStreamResetInterval = fProps.getProperty("StreamResetInterval", DEFAULT_STREAM_RESET_INTERVAL);
		fConnectTiming = fProps.getProperty("ConnectTiming", CONNECT_ON_INIT_PRINTER);

		// BMPファイルエラー無視フラグを取得する
		fIgnoreBitmapError = fProps.getProperty("IgnoreBitmapError", true);

		// ページごとに帳票ファイルを指定するか否か
		fUsePageSpoolFileName = fProps.getProperty("UsePageSpoolFileName", false);
		
		// 帳票設計情報とともにBMPファイルのフォルダ・パスを送るか否か
		fSendBitmapFilePath = fProps.getProperty("SendBitmapFilePath", false);

		// Used by getDocInfo as the document name when no SDN2 comout has set one.
		fDefaultDocName = spooler.getDocName();

		// NullOutputコマンド
		fNullOutputCommand = getMainProperties().getProperty("ReportWriter.NullOutputCommand", "");

		// エスケープを取る
		if (fNullOutputCommand.startsWith("/{")) {
			// Removes the "/{ ... }/" wrapper so the command can be compared with parsed comout
			// names. For example "/{ABCD 1}/" becomes "ABCD 1", and the step below leaves "ABCD".
			if (fNullOutputCommand.endsWith("}/")) {
				fNullOutputCommand = fNullOutputCommand.substring(2, fNullOutputCommand.length()-2);
			} else {
				fNullOutputCommand = fNullOutputCommand.substring(2, fNullOutputCommand.length());
			}
		}
		// Handles the second wrapper form "/'{' ... '}'/", which has four characters on each side
		// instead of two.
		if (fNullOutputCommand.startsWith("/'{'")) {
			if (fNullOutputCommand.endsWith("'}'/")) {
				fNullOutputCommand = fNullOutputCommand.substring(4, fNullOutputCommand .length()-4);
			} else {
				fNullOutputCommand = fNullOutputCommand.substring(4, fNullOutputCommand.length());
			}
		}

		// コマンド部のみを取り出す
		int index = fNullOutputCommand.indexOf(' ');
		// Keeps only the command name before the first space, because bufferComout compares it
		// against the parsed command and not against its argument.
		if (index >= 0) {
			fNullOutputCommand = fNullOutputCommand.substring(0, index);
		}
		
		// When the driver was loaded during initialization, connecting is deferred to startJob
		// whatever the property says.
		if (isLoadedOnInit()) {
			// 初期化時にロードされている場合はジョブ開始時に接続する
			fConnectTiming = CONNECT_ON_START_JOB;
		}

		// On connect failure the return code becomes -153 and the exception is rethrown, so
		// initPrinter fails as a whole.
		if (fConnectTiming == CONNECT_ON_INIT_PRINTER) {
			// ソケット・ストリームをオープン
			fGlobalReturnCode = 0;
			try {
				openSocketStream();
			} catch (IOException e) {
				fGlobalReturnCode = -153;
				throw e;
			}
		}
	}

	/**
	 * サーバとのソケット接続を開始するメソッドです。
	 */
	public void openSocketStream() throws IOException {
		// Tries up to fSocketRetryCount times and sleeps only between attempts. With 3 attempts
		// there are at most two sleeps, and the last IOException is rethrown. A count of 0 or less
		// runs no attempt and throws nothing.
		for (int i=0; i<fSocketRetryCount; i++) {
			try {
				// サーバとソケット接続
				fServer = new Socket(fServerHost, fServerPort);
				// With this timeout, every readInt that waits for a server reply fails with an
				// IOException once the limit passes, and the send methods turn that into -153.
				fServer.setSoTimeout(fSocketTimeout);
				fServer.setTcpNoDelay(true);

				// ストリームをオープン
				fServerOut = new ObjectOutputStream(new BufferedOutputStream(fServer.getOutputStream()));
				// The ObjectInputStream constructor reads the server's stream header, so this line
				// waits until the server has written it, bounded by the socket timeout.
				fServerIn = new ObjectInputStream(new BufferedInputStream(fServer.getInputStream()));

				// オープンした
				break;
			} catch (IOException e) {
				// リトライしたが駄目だった場合
				if (i + 1 == fSocketRetryCount) throw e;
				// An interrupt during the wait is swallowed, and the next attempt goes ahead.
				try { Thread.sleep(fSocketRetryInterval); } catch (InterruptedException ie) {}
			}
		}
	}

	/**
	 * サーバとのソケット接続を解除するメソッドです。
	 */
	public void closeSocketStream() {
		// ソケット・ストリームをクローズ
		if (fServerOut != null) {
			// Each stream and the socket are closed on their own, a failure only produces a
			// warning, and the field is set to null. A second call therefore does nothing.
			try {
				fServerOut.close();
			} catch (IOException e) {
				warningPrint(e);
			}
			fServerOut = null;
		}
		if (fServerIn != null) {
			try {
				fServerIn.close();
			} catch (IOException e) {
				warningPrint(e);
			}
			fServerIn = null;
		}
		if (fServer != null) {
			try {
				fServer.close();
			} catch (IOException e) {
				warningPrint(e);
			}
			fServer = null;
		}
	}

	/**
	 * ソケット・ストリームをリセットします。<br>
	 * ソケット・クローズとは異なり、接続は維持されます。<br>
	 */
	public void resetSocketStream() throws IOException {
		// ObjectOutputStream.reset writes a reset marker and drops the table of objects already
		// written. Later writes then send full copies rather than back-references, and the stream
		// stops holding on to old pages. The connection stays open.
		if (fServerOut != null) {
			try {
				fServerOut.reset();
			} catch (IOException e) {
				throw e;
			}
		}
	}

	/**
	 * ドライバ・プロパティから【IgnoreCommand=】と指定されたコマンドを読み込んで返します。<br>
	 * @return 無視するレポートライター制御コマンドのセット
	 */
	private HashSet<String> getIgnoreCommands()
	{
		// The value is a comma-separated list of command names, stored in upper case. For example
		// "abcd,Xyz" gives {"ABCD","XYZ"}, which bufferComout checks using the upper-cased
		// command.
		String strIgnoreComm = fProps.getProperty("IgnoreCommand", "");

		// IgnoreComm内のコマンドをトークンに切り分けてセットに加える
		StringTokenizer st = new StringTokenizer(strIgnoreComm, ",");
		int count = st.countTokens();
		HashSet<String> set = new HashSet<String>(count);
		for (int i = 0; st.hasMoreTokens(); ++i) {
			//コマンドは大文字で高速な"equals"ができるようにする。
			set.add(st.nextToken().toUpperCase());
		}
		return set;
	}

	/**
	 * ドライバ・プロパティから【PageSpoolCommand=】と指定されたコマンドを読み込んで返します。<br>
	 * @return ページごとに指定するレポートライター制御コマンドのセット
	 */
	private HashSet<String> getPageSpoolCommands()
	{
		// Same format as IgnoreCommand. Commands listed here are kept per page in
		// fPageSpoolComouts instead of the page buffer.
		String data = fProps.getProperty("PageSpoolCommand", "");

		// PageSpoolCommand内のコマンドをトークンに切り分けてセットに加える
		StringTokenizer st = new StringTokenizer(data, ",");
		int count = st.countTokens();
		HashSet<String> set = new HashSet<String>(count);
		for (int i = 0; st.hasMoreTokens(); ++i) {
			//コマンドは大文字で高速な"equals"ができるようにする。
			set.add(st.nextToken().toUpperCase());
		}
		return set;
	}

	/**
	 * プリンタを終了します。<br>
	 * ソケット接続をクローズします。
	 */
	public void quitPrinter()
	{
		// ソケット接続解除
		closeSocketStream();
	}

	/**
	 * プリントを開始します。<br>
	 * 文書ごとの状態を初期化し、サーバにスプール種別と文書情報を送信します。
	 */
	public void startJob()
	{
		// 文書を開始するごとに初期化する
		fManageNum = -1;
		// State for one document. fAbort is not cleared here, so an ABORT received before startJob
		// is still sent right after the document info.
		fPageCnt = 1;
		fFormID = 1;
		fNullOutput = false;
		fSendDocInfo = false;
		fSendForms.removeAllElements();
		fSendBitmaps.removeAllElements();
		fSendFieldBitmaps.removeAllElements();
		fDynamicAttrFileNames.clear();

		// ソケット・ストリームをオープン
		if (fConnectTiming == CONNECT_ON_START_JOB) {
			// In start-job mode a connect failure leaves -153 and returns early. No spool category
			// or document info is sent, and endJob then skips the end notice.
			fGlobalReturnCode = 0;
			try {
				openSocketStream();
			} catch (IOException e) {
				fGlobalReturnCode = -153;
				warningPrint(e);
				return;
			}			
		}

		// スプール種別の送信
		if (fGlobalReturnCode == 0) {
			// Order matters: the spool category is the first value the server reads, and the
			// document info follows. Each step runs only if the one before it left the code at 0.
			// The category is 0 unless an SOTP or SOVP comout set it to 3.
			fGlobalReturnCode = sendSpoolCategory();
		}

		// 帳票情報送信
		if (fGlobalReturnCode == 0) {
			fGlobalReturnCode = sendDocInfo();
		}

		// 送信完了
		if (fGlobalReturnCode == 0) {
			// From here on, an ABORT comout is sent to the server immediately instead of waiting.
			fSendDocInfo = true;

			// ABORTコマンドを保持していれば帳票情報送信直後に送信
			if (fAbort && !fNotifyAbort) {
				// An ABORT buffered before the document info went out is sent now. fNotifyAbort
				// then stops any further page or end sends for this document.
				fGlobalReturnCode = sendNotifyAbort();
				fNotifyAbort = true;
			}
		}

		// ソケット・ストリームをリセット
		if (fGlobalReturnCode == 0) {
			// Resets the object stream once after the document info so the first page starts with
			// an empty handle table.
			try {
				resetSocketStream();
			} catch (IOException e) {
				warningPrint(e);
				return;
			}			
		}
	}

	/**
	 * プリントを終了します。<br>
	 * サーバに終了を通知し、ソケット接続をクローズします。
	 */
	public void endJob()
	{
		// 終了通知
		if (fGlobalReturnCode == 0 && !fNotifyAbort) {
			// エラーがなければサーバに終了を通知する
			fGlobalReturnCode = sendNotifyEnd();
		}

		// ソケット・ストリームをクローズ
		closeSocketStream();

		// ドライバのリターンコードを設定
		setGlobalReturnCode(fGlobalReturnCode);

		// 次の文書印刷のためリセットする
		fPageCnt = 1;
		// Everything collected for the finished document is cleared here, including the document
		// info, the per-page map and the SPF2 command. This keeps SDN2, SUCL and similar values
		// from carrying over to the next document.
		fPageOut = false;
		fNullOutput = false;
		fSendDocInfo = false;
		fAbort = false;
		fNotifyAbort = false;
		fSendForms.removeAllElements();
		fSendBitmaps.removeAllElements();
		fSendFieldBitmaps.removeAllElements();
		fDynamicAttrFileNames.clear();
		fComoutBuffer.removeAllElements();
		fDocInfo.initialize();
		fPageSpoolComouts = null;
		fPageSpoolFileNameComout = null;
	}

	/**
	 * ページを開始します。<br>
	 * ページ出力フラグを立てます。
	 */
	public void startPage()
	{
		// pageOutEnd only sends a page while this flag is set.
		fPageOut = true;
	}

	/**
	 * ページを終了します。<br>
	 * 次のページに備えてコアウト・バッファをクリアします。
	 */
	public void endPage()
	{
		// 次ページのコアウトを溜めるためにクリアする
		fComoutBuffer.removeAllElements();
		// Because the buffer is emptied and fPageOut cleared here, pageOutEnd has to run before
		// endPage for the page to be sent. The XATF names are cleared too, so each page announces
		// its own dynamic attribute files again.
		fDynamicAttrFileNames.clear();

		// ページ情報の送信はpageOutEnd()で行う

		fPageCnt++;
		fPageOut = false;
	}

	/**
	 * ページの終了処理を行います<br>
	 * ページ出力中であれば、サーバにページ情報を送信します。
	 */
	protected void pageOutEnd()
	{
		// The finally block clears fPageOut even when a send throws, so one page is sent at most
		// once.
		try {
			// サーバにページ情報を送信
			if (fPageOut) {
				// 最終のコアウトがEOFDでなければ付加しておく
				String last = null;
				// The page's comout data always ends with an EOFD command. It is appended unless
				// the last buffered entry already equals "/{EOFD}/", ignoring case.
				if (!fComoutBuffer.isEmpty()) {
					last = (String)fComoutBuffer.lastElement();
				}
				String eofd = "/{EOFD}/";
				if (last == null || !last.equalsIgnoreCase(eofd)) {
					fComoutBuffer.addElement(eofd);
				}

				// ページ情報送信
				if (fGlobalReturnCode == 0 && !fNotifyAbort) {
					// After an error or an abort notice the page is not sent. The EOFD append
					// above and the link-ID update below still happen.
					fGlobalReturnCode = sendPageInfo();
				}

				// 現在のフォームIDを保存する
				if (fForm.getFormMode() != 7 ||
					!fForm.getMainForm().getLinkForm().equals(""))
				{
					// In form mode 7, getComoutData writes fLinkFormID into FMID. It is updated on
					// every page except a mode-7 page whose main form has an empty link form.
					fLinkFormID = fFormID;
				}

				// ソケット・ストリームをリセット
				if (fGlobalReturnCode == 0 && fPageCnt % fStreamResetInterval == 0) {
					try {
						resetSocketStream();
					} catch (IOException e) {
						warningPrint(e);
					}
				}

				// ドライバのリターンコードを設定
				setGlobalReturnCode(fGlobalReturnCode);
			}
		} finally {
			fPageOut = false;
		}
	}

	/**
	 * レポート・ライター制御コマンドを出力します。
	 * @param funcID 制御コマンド名
	 * @param data 制御コマンドのデータ
	 * @return 制御コマンドの戻り値
	 */
	public int comout(String funcID, String[] data)
	{
		// Every comout is routed through bufferComout. The return value is 0 except for GMNG,
		// which returns the management number.
		return bufferComout(funcID, data);
	}

	private int bufferComout(String funcID, String[] data)
	{
		int retval = 0;
		// Entries starting with "/{" are commands. Anything else is a data line, such as a bitmap
		// file name after FDID, and is buffered as-is unless NullOutput is on.
		if (funcID.startsWith("/{")) {
			// Splits the command, e.g. "/{SDN2 report a}/" into {"SDN2", "report a"}.
			String[] s = parseComout(funcID);
			String cmd = s[0];
			String strVal = null;

			// コアウトの値(generic)
			strVal = s[1];

			// ABORTコマンドは無視しないが記録しておく
			if (cmd.equalsIgnoreCase("ABORT")) {
				// An ABORT listed in IgnoreCommand is dropped completely. Otherwise it is recorded
				// and then falls through to the checks below, so it also ends up in the page
				// buffer as an ordinary command.
				if (fIgnoreCommands.contains(cmd.toUpperCase())) {
					return retval;
				}

				fAbort = true;

				// ABORTコマンドを保持しているのに帳票情報送信済みなら
				// 直ちに送信
				if (fSendDocInfo && !fNotifyAbort) {
					// Sends the abort notice at once if the document info has already gone out.
					// Otherwise startJob sends it after the document info.
					fGlobalReturnCode = sendNotifyAbort();
					fNotifyAbort = true;
				}
			} else if (cmd.equalsIgnoreCase(fNullOutputCommand)) {
				try {
					// Any nonzero integer switches NullOutput on, and 0 or a non-numeric value
					// switches it off. This check comes before the NullOutput test, so the command
					// can also turn the mode back off. The command itself is never buffered.
					fNullOutput = Integer.parseInt(strVal) != 0;
				} catch (NumberFormatException e) {
					fNullOutput = false;
				}
				return retval;
			}

			// それ以外のコマンドはNullOutput有効ならバッファしない
			if (fNullOutput) {
				return retval;
			}

			// The check uses the upper-cased name because getIgnoreCommands stored the names in
			// upper case.
			if (fIgnoreCommands.contains(cmd.toUpperCase())) {
				return retval; // 無視コマンドはバッファしない
			}

			// ページごとに指定するコマンドは文書情報ではなくマップに格納
			if (fPageSpoolCommands.contains(cmd.toUpperCase())) {
				if (fPageSpoolComouts == null) {
					fPageSpoolComouts = new LinkedHashMap<String, String>();
				}
				// The key is the upper-cased command, so a later command of the same name replaces
				// the stored text but keeps its first position in the LinkedHashMap. The text gets
				// a "/{RDSP " prefix, e.g. "/{XATF a.xml}/" becomes "/{RDSP XATF a.xml}/". The map
				// is cleared only in endJob, so entries stay in force for the following pages.
				fPageSpoolComouts.put(cmd.toUpperCase(), "/{RDSP " + funcID.substring(2));
				return retval;
			}

			// いくつかのコマンドは文書情報に格納する
			if (cmd.equalsIgnoreCase("SSVN")) { // サーバ名/IPアドレス
				// [ホスト][:ポート]／ホスト:ポート／ホスト
				int spaceldx = strVal.indexOf('[');
				// Bracketed hosts allow addresses that contain colons. For "[::1]:44095" the first
				// '[' is at 0 and ']' at 4, so the host is "::1", and the last ':' at 5 lies after
				// ']', so the port is 44095. "host:8080" takes the branch below, and "host" alone
				// only sets the host.
				int rangeldx = strVal.indexOf(']');
				int rportldx = strVal.indexOf(':');
				int portldx = strVal.lastIndexOf(':');
				if (spaceldx == 0 && 0 < rangeldx &&
					((0 < rportldx && rportldx < rangeldx) || (0 < rportldx && rangeldx + 1 == rportldx) || rangeldx == strVal.length() - 1)) {
					fServerHost = strVal.substring(spaceldx + 1, rangeldx);
					if (rangeldx < portldx) {
						// ポート番号
						try {
							// A non-numeric port leaves the previous port in place.
							fServerPort = Integer.parseInt(strVal.substring(portldx + 1));
						} catch (NumberFormatException e) {
							//Do nothing
						}
					}
				} else if (0 < portldx) {
					// 名前：ポート番号
					fServerHost = strVal.substring(0, portldx);
					// The host is everything before the last colon, so "a:b:9000" gives host "a:b"
					// and port 9000.
					try {
						fServerPort = Integer.parseInt(strVal.substring(portldx + 1));
					} catch (NumberFormatException e) {
						//Do nothing
					}
				} else {
					// 名前のみ
					fServerHost = strVal;
				}
			} else if (cmd.equalsIgnoreCase("CMPN")) { // コンピュータ名
				// These document-info fields are read by getDocInfo only when startJob runs.
				// Values that arrive later still reach each page through getComoutData, where
				// SDN2, USRN and CMPN are written into the comout data.
				fDocInfo.computerName = strVal;
			} else if (cmd.equalsIgnoreCase("USRN")) { // ユーザ名
				fDocInfo.userName = strVal;
			} else if (cmd.equalsIgnoreCase("SDN2")) { // 文書名
				fDocInfo.docName = strVal;
			} else if (cmd.equalsIgnoreCase("SOTP")) { // 出力プリンター
				fDocInfo.outputPrinter = strVal;
				// Setting category 3 changes what startJob sends first. It also turns off the
				// "send once" caching of form design data and bitmaps, so every page carries them
				// in full.
				fDocInfo.spoolCategory = 3;
			} else if (cmd.equalsIgnoreCase("SOVP")) { // 出力仮想プリンター
				fDocInfo.outputVPrinter = strVal;
				fDocInfo.spoolCategory = 3;
			} else if (cmd.equalsIgnoreCase("SOV2")) { // 出力仮想プリンター2
				fDocInfo.outputVPrinter2 = strVal;
			} else if (cmd.equalsIgnoreCase("SUCL")) { // ユーザ列
				if (fDocInfo.userColumns == null) {
					fDocInfo.userColumns = new Hashtable();
				}
				// The key is the text before the first comma, and the whole value is stored. For
				// example "col1,abc" is stored under "col1", so a later SUCL for "col1" replaces
				// it.
				int cmdcsepi = strVal.indexOf(',');
				String key = cmdcsepi >= 0 ? strVal.substring(0, cmdcsepi) : strVal;
				fDocInfo.userColumns.put(key, strVal);
			} else if (cmd.equalsIgnoreCase("PPRI")) { // 印刷優先度
				fDocInfo.printPriority = strVal;
			} else if (cmd.equalsIgnoreCase("DATR")) { // 文書属性
				fDocInfo.docAttribute = strVal;
			} else if (cmd.equalsIgnoreCase("GMNG")) { // RDジョブ管理No.取得
				// Returns -1 until sendDocInfo has received a non-negative reply.
				retval = fManageNum;
			} else if (cmd.equalsIgnoreCase("READ")) { // マルチレコードの処理
				// IDの振り直し
				fFormID++;

				// エラーチェック
				if (fGlobalReturnCode == 0 && getStatus() != 0) {
					// A nonzero spooler status while reading the next record records -150, which
					// stops later page sends.
					fGlobalReturnCode = -150;
				}
			} else if (cmd.equalsIgnoreCase("EOFD")) { // マルチレコードの終了
				if (fGlobalReturnCode == 0) {
					// エラーチェック
					int status = getStatus();
					// Status -35 means no data. In a form-copy job the page collected so far is
					// thrown away. Any other nonzero status records -150.
					if (status == -35) {
						// データが無い場合
						if (isOnFormCopyJob()) {
							// フォームコピージョブでは今のバッファを削除する
							fComoutBuffer.removeAllElements();
						}
					} else if (status != 0) {
						fGlobalReturnCode = -150;
					}
				}

				// バッファが空でなければ追加する
				if (fComoutBuffer.size() > 0) {
					// EOFD is kept only when the buffer already holds something, so a page cleared
					// above does not turn into a lone EOFD.
					fComoutBuffer.addElement(funcID);
				}
			} else if (cmd.equalsIgnoreCase("SPJL")) {
				// SPJL values are collected without duplicates, in arrival order, and
				// getComoutData repeats them on every page.
				if (fDocInfo.PJLCommands == null) {
					fDocInfo.PJLCommands = new Vector();
				}
				if (!fDocInfo.PJLCommands.contains(strVal)) {
					fDocInfo.PJLCommands.addElement(strVal);
				}
			} else if (fUsePageSpoolFileName && cmd.equalsIgnoreCase("SPF2")) { // ページごとに指定する帳票ファイル
				// ページごとの帳票指定コマンドを記憶する
				fPageSpoolFileNameComout = funcID;
			} else {
				// データ依存情報の記録(XATFコマンド出力)
				if (cmd.equalsIgnoreCase("XATN")) {
					// XATN wraps its own comout. Field 0 is "name=value" in parentheses, and field
					// 5, when present, gives a nesting level that tells how many parentheses to
					// strip.
					String[] s2 = VfrPrinter.parseComout(strVal);
					if (s2.length > 0) {
						int level = 0;
						if (s2.length > 5) {
							level = Integer.parseInt(s2[5]);
						}

						// 括弧によるレベル解決処理
						if (level == 0) {
							// Stripping by level. At level 0, "(a.b=x)" becomes "a.b=x". At level
							// 2, one character is cut at the front and three at the end, so
							// "(a=b)))" becomes "a=b". At level -1, two are cut at the front and
							// one at the end, so "((a=b)" becomes "a=b".
							if (s2[0].charAt(0) == '(') {
								// レベル0では括弧は一つだけ
								s2[0] = s2[0].substring(1, s2[0].length()-1);
							}
						} else if (level > 0) {
							s2[0] = s2[0].substring(1, s2[0].length()-(1+level));
						} else {
							s2[0] = s2[0].substring(1-level, s2[0].length()-1);
						}

						int assignPos = s2[0].indexOf("=");
						String attrName = s2[0].substring(0, assignPos);
						String attrValue = s2[0].substring(assignPos + 1);

						// 属性値が括弧でくくられていれば外す
						if (attrValue.startsWith("(") &&
							attrValue.endsWith(")"))
							attrValue =	attrValue.substring(1, attrValue.length()-1);

						// If the part after the last dot names a file attribute, an XATF command
						// with that file is buffered before the XATN, once per file per page.
						// getBitmapFieldInfoObjects later picks up these XATF entries to attach
						// the file's bytes.
						int divPos = 0;

						// ファイル属性のときは、すでにファイル名を送信済みか調べる
						if ((divPos = attrName.lastIndexOf('.')) >= 0 &&
							XmlAttributeChecker.isFileAttribute(attrName.substring(divPos + 1)) &&
							!fDynamicAttrFileNames.contains(attrValue)) {
							fComoutBuffer.addElement("/{XATF \"" + attrValue + "\"}/");
							fDynamicAttrFileNames.add(attrValue);
						}
					}
					// The XATN command itself is always buffered after any XATF it produced.
					fComoutBuffer.addElement(funcID);
				} else {
					// 帳票設計情報に関わるコマンドはバッファしない
					// (これらはgetComoutData()で帳票の値から出力される)
					if (cmd.equalsIgnoreCase("MODE") ||
						cmd.equalsIgnoreCase("SIZE") || 
						cmd.equalsIgnoreCase("MINI") ||
						cmd.equalsIgnoreCase("COPY") ||
						cmd.equalsIgnoreCase("SLSP") ||
						cmd.equalsIgnoreCase("ADJT") ||
						cmd.equalsIgnoreCase("ADJM") ||
						cmd.equalsIgnoreCase("ADJ2") ||
						cmd.equalsIgnoreCase("ADM2") ||
						cmd.equalsIgnoreCase("TRAY") ||
						cmd.equalsIgnoreCase("DUPL") ||
						cmd.equalsIgnoreCase("OBIN") ||
						cmd.equalsIgnoreCase("STAP") ||
						cmd.equalsIgnoreCase("SORT") ||
						cmd.equalsIgnoreCase("PNCH") ||
						cmd.equalsIgnoreCase("REDU") ||
						cmd.equalsIgnoreCase("PTYP") ||
						cmd.equalsIgnoreCase("TEST"))
					{
						//Do nothing
					} else {
						// Form-design commands in the list above are dropped because getComoutData
						// writes them on every page from the form's own settings. Everything else
						// is buffered in arrival order.
						fComoutBuffer.addElement(funcID);
					}
				}
			}
		} else {
			// NullOutputが有効ならコアウトを保持しない
			if (fNullOutput) {
				return retval;
			}

			// Data lines keep their position in the buffer, which getBitmapFieldInfoObjects
			// depends on to find the file name that follows an FDID.
			fComoutBuffer.addElement(funcID);
		}

		return retval;
	}

	/**
	 * The first exchange after connecting has no header: the category int is written and flushed,
	 * then one int reply is read. A negative reply gives -155, and a write or read failure gives
	 * -153.
	 */
	private int sendSpoolCategory()
	{
		int errcode = 0;

		// スプール種別の送信
		try {
			fServerOut.writeInt(fDocInfo.spoolCategory);
			fServerOut.flush();
		} catch (IOException e) {
			errcode = -153;
			warningPrint(e);
		}

		if (errcode == 0) {
			try {
				int ret = fServerIn.readInt();
				if (ret < 0) {
					errcode = -155;
					warningPrint("RD server error (code = " + ret + ")" + " (send spool category)");
				}
			} catch (IOException e) {
				errcode = -153;
				warningPrint(e);
			}
		}

		return errcode;
	}

	/**
	 * The end notice is the header -1 with no payload. A reply equal to the page-limit code maps
	 * to -156, and any other negative reply maps to -155.
	 */
	private int sendNotifyEnd()
	{
		int errcode = 0;

		try {
			fServerOut.writeInt(-1);
			fServerOut.flush();
		} catch (IOException e) {
			errcode = -153;
			warningPrint(e);
		}

		if (errcode == 0) {
			try {
				int ret = fServerIn.readInt();
				if (ret < 0) {
					if (ret == RET_RD_OVER_LIMIT_SPOOL_DOC_PAGE) {
						errcode = -156;
					} else {
						errcode = -155;
					}
					warningPrint("RD server error (code = " + ret + ")" + " (send notify last page)");
				}
			} catch (IOException e) {
				errcode = -153;
				warningPrint(e);
			}
		}

		return errcode;
	}

	/**
	 * Header 0 followed by the document info as a String[]. A non-negative reply becomes the
	 * management number returned by GMNG. If building the info throws, nothing is written and -150
	 * is returned.
	 */
	private int sendDocInfo()
	{
		int errcode = 0;

		// 文書情報の送信
		String[] docinf = null;
		try {
			docinf = getDocInfo();
		} catch (Exception e) {
			warningPrint(e);
			return -150;
		}
		try {
			fServerOut.writeInt(0);
			fServerOut.writeObject(docinf);
			fServerOut.flush();
		} catch (IOException e) {
			errcode = -153;
			warningPrint(e);
		}
		if (errcode == 0) {
			try {
				int ret = fServerIn.readInt();
				if (ret < 0) {
					errcode = -155;
					warningPrint("RD server error (code = " + ret + ")" + " (send doc info)");
				} else {
					fManageNum = ret;
				}
			} catch (IOException e) {
				errcode = -153;
				warningPrint(e);
			}
		}

		return errcode;
	}

	/**
	 * The abort notice is the header -2 with no payload, answered by one int reply like the other
	 * sends.
	 */
	private int sendNotifyAbort()
	{
		int errcode = 0;

		try {
			fServerOut.writeInt(-2);
			fServerOut.flush();
		} catch (IOException e) {
			errcode = -153;
			warningPrint(e);
		}

		if (errcode == 0) {
			try {
				int ret = fServerIn.readInt();
				if (ret < 0) {
					errcode = -155;
					warningPrint("RD server error (code = " + ret + ")" + " (send notify abort)");
				}
			} catch (IOException e) {
				errcode = -153;
				warningPrint(e);
			}
		}

		return errcode;
	}

	/**
	 * Builds "Key=value" strings. An empty computer name falls back to the local host name, or to
	 * "" if that lookup fails. An empty user name falls back to the user.name system property, and
	 * an empty document name to the spooler's document name. Optional entries appear only when
	 * their comout was received.
	 */
	private String[] getDocInfo() throws Exception
	{
		String compName = fDocInfo.computerName;
		if (compName == null || compName.length() <= 0) {
			try {
				compName = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				compName = "";
			}
		}

		String uname = fDocInfo.userName;
		if (uname == null || uname.length() <= 0) {
			uname = System.getProperty("user.name");
		}

		String docName = fDocInfo.docName;
		if (docName == null || docName.length() <= 0) {
			docName = fDefaultDocName;
		}

		Vector vec = new Vector();
		vec.addElement("Encoding=" + getEncoding());
		vec.addElement("VrSetComputerName=" + compName);
		vec.addElement("VrSetUserName=" + uname);
		vec.addElement("VrSetDocName2=" + docName);
		if (fDocInfo.outputPrinter != null) {
			vec.addElement("VrSetOutputPrinter=" + fDocInfo.outputPrinter);
		}
		if (fDocInfo.outputVPrinter != null) {
			vec.addElement("VrSetOutputVPrinter=" + fDocInfo.outputVPrinter);
		}
		if (fDocInfo.outputVPrinter2 != null) {
			vec.addElement("VrSetOutputVPrinter2=" + fDocInfo.outputVPrinter2);
		}
		if (fDocInfo.userColumns != null) {
			// Hashtable enumeration order is unspecified, so the order of the user columns in the
			// list is not fixed.
			Enumeration elm = fDocInfo.userColumns.elements();
			while (elm.hasMoreElements()) {
				vec.addElement("VrSetUserColumn=" + (String)elm.nextElement());
			}
		}
		if (fDocInfo.printPriority != null) {
			vec.addElement("VrSetPrintPriority=" + fDocInfo.printPriority);
		}
		StringBuffer buff = new StringBuffer();
		Locale locale = getLocale();
		if (locale != null) {
			// Locale and the DATR value share one entry, comma-joined. For example, locale ja_JP
			// with attribute "x" gives "VrSetDocAttribute=Locale=ja_JP,x".
			buff.append("Locale=" + locale.toString());
		}
		if (fDocInfo.docAttribute != null) {
			if (buff.length() > 0) {
				buff.append(","); //区切り
			}
			buff.append(fDocInfo.docAttribute);
		}
		if (buff.length() > 0) {
			vec.addElement("VrSetDocAttribute=" + buff.toString());
		}

		String[] s = new String[vec.size()];
		vec.copyInto(s);
		return s;
	}

	/**
	 * All four parts are built before anything is written, so a failure while building returns
	 * -150 with nothing written. The page is sent in a fixed order: page number as the header
	 * (always 1 or more, which keeps it apart from the 0, -1 and -2 headers), comout text, form
	 * info, design bitmaps, field bitmaps. One int reply follows.
	 */
	private int sendPageInfo()
	{
		int errcode = 0;

		// コアウト・データの作成
		String comoutData = null;
		try {
			comoutData = getComoutData();
		} catch (Exception e) {
			warningPrint(e);
			return -150;
		}

		// フォーム情報の作成
		FormInfoObject form = null;
		try {
			form = getFormInfoObject();
		} catch (Exception e) {
			warningPrint(e);
			return -150;
		}

		// BMPデータの作成
		BitmapInfoObject[] bmps = null;
		try {
			bmps = getBitmapInfoObjects();
		} catch (Exception e) {
			warningPrint(e);
			return -150;
		}

		// フィールドBMPデータの作成
		BitmapInfoObject[] fieldBmps = null;
		try {
			fieldBmps = getBitmapFieldInfoObjects();
		} catch (Exception e) {
			warningPrint(e);
			return -150;
		}

		// 印刷情報をサーバに送信
		try {
			fServerOut.writeInt(fPageCnt);
			fServerOut.writeObject(comoutData);
			fServerOut.writeObject(form);
			fServerOut.writeObject(bmps);
			fServerOut.writeObject(fieldBmps);
			fServerOut.flush();
		} catch (IOException e) {
			errcode = -153;
			warningPrint(e);
		}
		if (errcode == 0) {
			try {
				int ret = fServerIn.readInt();
				if (ret < 0) {
					errcode = -155;
					warningPrint("RD server error (code = " + ret + ")"
						+ " (send page " + fPageCnt + " info)");
				}
			} catch (IOException e) {
				errcode = -153;
				warningPrint(e);
			}
		}

		return errcode;
	}

	/**
	 * Layout of the page's comout text: FMID, the form-design commands, optional REDU, SDN2, USRN
	 * and CMPN when set, every SPJL, the SPF2 command, the per-page map, and last the page buffer.
	 * A separator follows every entry except the last buffer entry. getBitmapFieldInfoObjects
	 * counts tokens on this exact layout to find the buffer's token positions.
	 */
	private String getComoutData() throws Exception
	{
		StringBuffer buff = new StringBuffer();

		// 「/{FMID}/」コマンド(フォームID)
		buff.append("/{FMID " + fFormID + " " + (fForm.getFormMode() == 7 ? fLinkFormID : 0) + " " + fForm.getFormFileName() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{SIZE}/」コマンド
		buff.append("/{SIZE " + fForm.getMainForm().getSize() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{MINI}/」コマンド
		buff.append("/{MINI " + fForm.getMainForm().getMini() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{COPY}/」コマンド
		buff.append("/{COPY " + fForm.getOriginalCopyCount() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{SLSP}/」コマンド
		buff.append("/{SLSP " + fForm.getMainForm().getCpy() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{ADJ3}/」コマンド
		buff.append("/{ADJ3 " + fForm.getMainForm().getAdjustX() + " " + fForm.getMainForm().getAdjustY() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{TRAY}/」コマンド
		buff.append("/{TRAY " + fForm.getMainForm().getTray() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{DUPL}/」コマンド
		buff.append("/{DUPL " + fForm.getMainForm().getDuplexMode() + " " + fForm.getMainForm().getDuplexMargin() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{OBIN}/」コマンド
		buff.append("/{OBIN " + fForm.getMainForm().getOutputBin() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{STAP}/」コマンド
		buff.append("/{STAP " + fForm.getMainForm().getStaple() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{SORT}/」コマンド
		buff.append("/{SORT " + fForm.getMainForm().getSort() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{PNCH}/」コマンド
		buff.append("/{PNCH " + fForm.getMainForm().getPunch() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);
		
		// 「/{PTYP}/」コマンド
		buff.append("/{PTYP " + fForm.getMainForm().getPaperType() + "}/");
		buff.append(SpoolConstants.COMOUT_SEPARATOR);

		// 「/{REDU}/」コマンド
		int redu_mode = fForm.getReduceSizeForAPI();
		// -1 leaves the REDU command out entirely.
		if (redu_mode != -1) {
			buff.append("/{REDU " + redu_mode + "}/");
			buff.append(SpoolConstants.COMOUT_SEPARATOR);
		}

		// 「/{SDN2}/」コマンド
		if (fDocInfo.docName != null) {
			buff.append("/{SDN2 " + fDocInfo.docName + "}/");
			buff.append(SpoolConstants.COMOUT_SEPARATOR);
		}

		// 「/{USRN}/」コマンド
		if (fDocInfo.userName != null) {
			buff.append("/{USRN " + fDocInfo.userName + "}/");
			buff.append(SpoolConstants.COMOUT_SEPARATOR);
		}

		// 「/{CMPN}/」コマンド
		if (fDocInfo.computerName != null) {
			buff.append("/{CMPN " + fDocInfo.computerName + "}/");
			buff.append(SpoolConstants.COMOUT_SEPARATOR);
		}

		// 「/{SPJL}/」コマンド
		if (fDocInfo.PJLCommands != null) {
			int size = fDocInfo.PJLCommands.size();
			for (int i = 0; i < size; ++i) {
				String pjl = (String)fDocInfo.PJLCommands.elementAt(i);
				buff.append("/{SPJL " + pjl + "}/");
				buff.append(SpoolConstants.COMOUT_SEPARATOR);
			}
		}

		// ページごとの帳票指定コマンド(SPF2)は、
		// コマンドの位置に拘わらずバッファしたコアウトの前に置く
		if (fPageSpoolFileNameComout != null) {
			buff.append(fPageSpoolFileNameComout);
			buff.append(SpoolConstants.COMOUT_SEPARATOR);
		}

		// ページごとに指定されたコアウトを出力
		if (fPageSpoolComouts != null) {
			for (String co : fPageSpoolComouts.values()) {
				buff.append(co);
				buff.append(SpoolConstants.COMOUT_SEPARATOR);
			}
		}

		// バッファしたコアウトを出力
		int size = fComoutBuffer.size();
		for (int i = 0; i < size; ++i) {
			buff.append((String)fComoutBuffer.elementAt(i));
			if (i + 1 < size) {
				// セパレータ
				buff.append(SpoolConstants.COMOUT_SEPARATOR);
			}
		}

		return buff.toString();
	}

	/**
	 * For form-file input the name is resolved through the search path, and the bytes are read
	 * from that file and sent under its base name. Otherwise the form name is used as-is, and the
	 * bytes come from getFormData_FF. The sent list is keyed by the name after resolving, so a
	 * form sent once in the document is later sent with null data and details.
	 */
	private FormInfoObject getFormInfoObject() throws Exception
	{
		// FFに変換されているか否か
		boolean isFFInput = hasFFInputStream();

		FormInfoObject formInfo = new FormInfoObject();

		String formName = fForm.getFormFileName();
		String validFormName = new String();
		if (!isFFInput) {
			formName = getSearchPath(formName);
			validFormName = new File(formName).getName();
		} else {
			validFormName = formName;
		}
		formInfo.setFormName(validFormName);
		formInfo.setFormMode(fForm.getFormMode());

		boolean isSent = false;
		int size = fSendForms.size();
		for (int i = 0; i < size; ++i) {
			if (((String)fSendForms.elementAt(i)).equals(formName)) {
				isSent = true; // 一度送っていたら送らない
				break;
			}
		}

		// Category 3 resends the full design data on every page and never adds to the sent list.
		if (isSent && fDocInfo.spoolCategory != 3) {
			formInfo.setFormData(null);
			formInfo.setFormDetails(null);
		} else {
			byte[] data = null;
			if (!isFFInput) {
				data = readFile(new FileLocator(formName));
			} else {
				data = getFormData_FF();
			}
			formInfo.setFormData(data);

			Vector vec = new Vector();
			vec.addElement("Size=" + fForm.getMainForm().getSize());
			vec.addElement("Dir=" + fForm.getMainForm().getDir());
			vec.addElement("Mini=" + fForm.getMainForm().getMini());
			vec.addElement("PagingMode=" + fForm.getMainForm().getPagingMode());
			vec.addElement("Color=" + (fForm.isColor() ? 1 : 0));
			vec.addElement("Tray=" + fForm.getMainForm().getTray());
			vec.addElement("DuplexMode=" + fForm.getMainForm().getDuplexMode());
			vec.addElement("DuplexMargin=" + fForm.getMainForm().getDuplexMargin());
			vec.addElement("OutputBin=" + fForm.getMainForm().getOutputBin());
			vec.addElement("Staple=" + fForm.getMainForm().getStaple());
			vec.addElement("Sort=" + fForm.getMainForm().getSort());
			vec.addElement("Punch=" + fForm.getMainForm().getPunch());
			vec.addElement("AdjustX=" + fForm.getMainForm().getAdjustX());
			vec.addElement("AdjustY=" + fForm.getMainForm().getAdjustY());
			vec.addElement("CopyCnt=" + fForm.getOriginalCopyCount());
			vec.addElement("PrintCnt=" + fForm.getMainForm().getPrintCnt());
			vec.addElement("FreeHeight=" + fForm.getMainForm().getFreeHeight());
			vec.addElement("FreeWidth=" + fForm.getMainForm().getFreeWidth());
			vec.addElement("RenLength=" + fForm.getMainForm().getRenLength());
			vec.addElement("RenWidth=" + fForm.getMainForm().getRenWidth());
			vec.addElement("Title=" + fForm.getMainForm().getFormTitle());
			vec.addElement("TitleKana=" + fForm.getMainForm().getFormTitleKana());
			vec.addElement("LinkForm=" + fForm.getMainForm().getLinkForm());
			vec.addElement("PaperCode=" + fForm.getMainForm().getPaperCode());
			vec.addElement("Cpy=" + fForm.getMainForm().getCpy());
			vec.addElement("PaperType=" + fForm.getMainForm().getPaperType());
			String[] s = new String[vec.size()];
			vec.copyInto(s);
			formInfo.setFormDetails(s);

			if (fDocInfo.spoolCategory != 3) {
				// 帳票設計情報はフォームごとに１回だけ送信する
				fSendForms.addElement(formName);
			}
		}
		return formInfo;
	}

	/**
	 * Collects candidate file names in a fixed order: embedded forms, non-draft design bitmaps,
	 * bitmap fields whose file exists, box tile images, text mask images, text-field masks for
	 * each repeat, and graphic component images. Each object's index is its position in that
	 * combined list, empty names included. Skipped empty names therefore leave gaps in the index
	 * sequence.
	 */
	private BitmapInfoObject[] getBitmapInfoObjects() throws Exception
	{
		Vector vec = new Vector();

		// 帳票に埋め込まれている帳票を追加
		List forms = fForm.getEmbeddedForms();
		if (forms != null) {
			for (Object form : forms) {
				String filePath = (String)form;
				if (filePath != null && filePath.length() > 0) {
					vec.addElement(filePath);
				}
			}
		}

		// 帳票設計情報のBMPファイル名を追加
		int buff_len = fForm.getBitmapCount();
		for (int i = 0; i < buff_len; ++i) {
			BmpDataAccess bmpData = fForm.getBmpData(i);
			if (bmpData.isDraftImage()) {
				continue; // 下書きモードは無視
			}
			AbstractBasicProperties prop = getSaveBasicProperties((BmpData)bmpData);
			if (prop == null) {
				// When the component has saved original properties, their file name is used
				// instead of the current one.
				vec.addElement(fForm.getBmpData(i).getName());
			} else {
				vec.addElement(((BasicPropBitmap)prop).strFileName);
			}
		}

		// レコード・データのBMPファイル名を追加
		buff_len = fForm.getBitmapFieldCount();
		for (int i = 0; i < buff_len; ++i) {
			AbstractBasicProperties prop = getSaveBasicProperties(fForm.getBitmapField(i));
			String fileName = null;
			if (prop == null) {
				fileName = (fForm.getBitmapField(i)).getDesignedFileName();
			} else {
				fileName = ((BasicPropBitmap)prop).strFileName;
			}
			if (fileName != null && fileName.length() > 0) {
				// Only bitmap fields whose file exists are listed. A missing file produces a
				// warning whatever the IgnoreBitmapError setting.
				if (new File(getSearchPath(fileName.replace('\\', '/'))).exists()) {
					vec.addElement(fileName);
				} else {
					// 画像ファイルが見つからない場合は警告のみ出力する
					warningPrint(new FileNotFoundException(fileName));
				}
			}
		}

		// 罫線部品に指定される画像ファイル名を追加
		buff_len = fForm.getFormBoxCount();
		for (int i = 0; i < buff_len; ++i) {
			AbstractBasicProperties prop = getSaveBasicProperties((FormBox)fForm.getFormBox(i));
			if (prop == null) {
				vec.addElement(fForm.getFormBox(i).getTileImageFilePath());
			} else {
				vec.addElement(((BasicPropBox)prop).tileImageFilePath);
			}
		}
		buff_len = fForm.getBoxCount();
		for (int i = 0; i < buff_len; ++i) {
			AbstractBasicProperties prop = getSaveBasicProperties((BoxData)fForm.getBoxData(i));
			if (prop == null) {
				vec.addElement(fForm.getBoxData(i).getTileImageFilePath());
			} else {
				vec.addElement(((BasicPropBox)prop).tileImageFilePath);
			}
		}

		// 文字列/マスク部品に指定される画像ファイル名を追加
		buff_len = fForm.getFormTextCount();
		for (int i = 0; i < buff_len; ++i) {
			AbstractBasicProperties prop = getSaveBasicProperties((FormText)fForm.getFormText(i));
			if (prop == null) {
				vec.addElement(fForm.getFormText(i).getMaskImage());
			} else {
				vec.addElement(((BasicPropText)prop).strImage);
			}
		}
		buff_len = fForm.getTextCount();
		for (int i = 0; i < buff_len; ++i) {
			AbstractBasicProperties prop = getSaveBasicProperties((TextData)fForm.getTextData(i));
			if (prop == null) {
				vec.addElement(fForm.getTextData(i).getMaskImage());
			} else {
				vec.addElement(((BasicPropText)prop).strImage);
			}
		}

		// 文字列/マスク・フィールドに指定される画像ファイルを追加
		buff_len = fForm.getTextFieldCount();
		for (int i = 0; i < buff_len; ++i) {
			AbstractBasicProperties prop = getSaveBasicProperties(((TextField)fForm.getTextField(i)).field);
			if (prop == null) {
				TextFieldAccess textField = fForm.getTextField(i);
				// A repeat count of 0 is treated as one entry. rpCnt 0 lists only rpid 0, and
				// rpCnt 3 lists rpids 0, 1 and 2.
				for (int rpid = 0, rpCnt = textField.getRpCnt(); rpid < (rpCnt == 0 ? 1 : rpCnt); ++rpid) {
					vec.addElement(textField.getMaskImage(rpid));
				}
			} else {
				AbstractBasicProperties repeat[] = prop.repeat;
				if (repeat != null && repeat.length > 0) {
					for (int rpid = 0; rpid < repeat.length; ++rpid) {
						// Each repeat entry uses its org properties when it has them, and
						// otherwise the entry itself.
						vec.addElement(((BasicPropField)(repeat[rpid].org == null ? repeat[rpid] : repeat[rpid].org)).strImage);
					}
				} else {
					vec.addElement(((BasicPropField)prop).strImage);
				}
			}
		}

		// グラフィック部品に関連する画像ファイル名を追加
		int compCount = fForm.getGraphicComponentCount();
		if (compCount > 0) {
			Vector components = new Vector();
			for (int i = 0; i < compCount; ++i) {
				// frmComvertibleフラグがセットされている部品は除外する
				AbstractBasicProperties comp = ((AbstractBasicProperties)fForm.getGraphicComponent(i)).org;
				if (comp == null) {
					comp = (AbstractBasicProperties)fForm.getGraphicComponent(i);
				}
				if (!comp.frmComvertible) {
					components.addElement(comp);
				}
			}

			// グラフィック画像ファイルを取得
			getGraphicComponentImages(components, vec);
		}

		Vector bfVec = new Vector();
		int size = vec.size();
		for (int i = 0; i < size; ++i) {
			String tmp = (String)vec.elementAt(i);

			// ファイル名が未設定のものは送信しない
			if (tmp == null || tmp.length() <= 0) continue;

			// Backslashes become slashes before the search path is applied. The name sent is
			// either the name as written or just the base name, depending on SendBitmapFilePath,
			// and that same name is the key in the sent list.
			String bmp = getSearchPath(tmp.replace('\\', '/'));
			BitmapInfoObject bmpinf = new BitmapInfoObject();
			if (fSendBitmapFilePath) {
				bmpinf.setBitmapName(tmp);
			} else {
				bmpinf.setBitmapName(new File(bmp).getName());
			}
			bmpinf.setIndex(i);

			boolean isSent = false;
			int size2 = fSendBitmaps.size();
			for (int j = 0; j < size2; ++j) {
				if (((String)fSendBitmaps.elementAt(j)).equals(bmpinf.getBitmapName())) {
					isSent = true; // 一度送っていたら送らない
					break;
				}
			}

			// File bytes are attached only on first use in the document, or always for category 3.
			// A repeat entry is still sent, with its name and index and no data. When a read fails
			// with IgnoreBitmapError on, the object is still sent without data.
			if (!isSent || fDocInfo.spoolCategory == 3) {
				try {
					bmpinf.setBitmapData(readFile(new FileLocator(bmp)));
					if (fDocInfo.spoolCategory != 3) {
						// ビットマップは一度だけ送信する
						fSendBitmaps.addElement(bmpinf.getBitmapName());
					}
				} catch (IOException e) {
					// BMPファイルエラー無視フラグが有効なら警告のみ出力する
					if (!fIgnoreBitmapError) {
						throw e;
					} else {
						warningPrint(e);
					}
				}
			}
			bfVec.addElement(bmpinf);
		}

		BitmapInfoObject[] bmps = new BitmapInfoObject[bfVec.size()];
		bfVec.copyInto(bmps);
		return bmps;
	}

	/**
	 * Returns the org of the component's saved original properties if set, else the original
	 * itself, and null when the component or its original is null. Callers use null to mean "take
	 * the file name from the live component".
	 */
	private AbstractBasicProperties getSaveBasicProperties(ItemData comp)
	{
		AbstractBasicProperties prop = null;
		if (comp != null && comp.original != null) {
			if (comp.original.org == null) {
				prop = comp.original;
			} else {
				prop = comp.original.org;
			}
		}
		return prop;
	}

	/**
	 * Reads public String fields by reflection. Bitmap properties give strFileName and are skipped
	 * in draft mode. Other properties give tileImageFilePath and strImage when the class declares
	 * them. The method then recurses into subProperties, and null values are added as well;
	 * getBitmapInfoObjects drops them later.
	 */
	private static void getGraphicComponentImages(Vector components, Vector vec) throws Exception
	{
		String[] fnms = { "tileImageFilePath", "strImage" };

		int size = components.size();
		for (int i = 0; i < size; ++i) {
			AbstractBasicProperties comp = (AbstractBasicProperties)components.elementAt(i);

			// リフレクションによってBasicPropertiesからクラス, フィールド
			// 名を取得する
			Class cls = comp.getClass();
			if (comp instanceof BasicPropBitmap) {
				if (((BasicPropBitmap)comp).forDraftImage) {
					continue; // 下書きモードは無視
				}
				
				Field fld = null;
				try { fld = cls.getField("strFileName"); /* BitmapImage */ } catch (NoSuchFieldException e) {}
				if (fld != null) {
					vec.addElement((String)fld.get(comp));
				}
			} else {
				for (int j = 0; j < fnms.length; ++j) {
					Field fld = null;
					try { fld = cls.getField(fnms[j]); } catch (NoSuchFieldException e) {}
					if (fld != null) {
						vec.addElement((String)fld.get(comp));
					}
				}
			}

			// 子コンポーネントも再帰的に取得する
			if (comp.subProperties != null) {
				getGraphicComponentImages(comp.subProperties, vec);
			}
		}
	}

	/**
	 * Finds the files that the page's comout data refers to and tags each one with its token
	 * position in that data. getComoutData is rebuilt and split so the positions match the string
	 * that sendPageInfo sends. FDID data lines, XATF and XSFN commands, and attribute comouts with
	 * a file path are covered.
	 */
	private BitmapInfoObject[] getBitmapFieldInfoObjects() throws Exception
	{
		// マップを作成する
		Map map = new HashMap();

		// Vectorを作成する
		Vector vec = new Vector();

		SimpleTokenizer st = new SimpleTokenizer(getComoutData(), SpoolConstants.COMOUT_SEPARATOR);

		// ページごとに指定されたコアウトのうち「XATF」「XSFN」コマンドを処理する
		if (fPageSpoolComouts != null) {
			// The per-page map entries sit just before the buffer entries at the end of the comout
			// text. With 16 tokens, 2 map entries and 5 buffer entries, the map entries are tokens
			// 9 and 10 and the buffer starts at 11.
			int brIdx = st.countTokens() - fPageSpoolComouts.size() - fComoutBuffer.size();
			int index = 0;
			for (String comout : fPageSpoolComouts.values()) {
				// "/{RDSP"に変換されているので読み取る
				String cmd = parseComout(removePageSpoolComout(comout))[0];
				if (isSpoolObjectComout(cmd)) {
					BitmapInfoObject bmpinf = new BitmapInfoObject();
					bmpinf.setBitmapName(comout);
					bmpinf.setIndex(index + brIdx);
					vec.addElement(bmpinf);
				}
				++index;
			}
		}

		// コアウト・バッファの先頭のトークン位置
		int index = st.countTokens() - fComoutBuffer.size();
		// Token position of buffer entry 0. Buffer entry i is token i + index.
		if (index < 0) index = 0;
		int mSz = fComoutBuffer.size();

		int bfIdx;

		for (int i = 0; i < mSz; ++i) {
			String comout = (String)fComoutBuffer.elementAt(i);
			if (comout.startsWith("/{")) {
				// "FDID"処理
				String[] s = parseComout(comout);
				String cmd = s[0];
				if (cmd.equalsIgnoreCase("FDID")) {
					int buff_len = fForm.getBitmapFieldCount();
					for (int j = 0; j < buff_len; ++j) {
						// For an FDID naming a bitmap field, the search skips any RPID commands
						// after it and takes the first data line as the file name. For [FDID img,
						// RPID 1, "a.bmp"] at i = 0, bfIdx is 2. Any other command in between ends
						// the search and adds nothing.
						if (fForm.getBitmapField(j).getFieldName().equalsIgnoreCase(s[1])) {
							// "FDID"の後の"RPID"を飛ばしてデータを探す
							String next = null;
							for (bfIdx = i + 1; bfIdx < mSz; ++bfIdx) {
								String tmp = (String)fComoutBuffer.elementAt(bfIdx);
								if (!tmp.startsWith("/{")) {
									next = tmp;
									break;
								}
								if (!parseComout(tmp)[0].equalsIgnoreCase("RPID")) break;
							}
							// ここでインデックスを積む
							if (next != null) {
								BitmapInfoObject bmpinf = new BitmapInfoObject();
								bmpinf.setBitmapName(next);
								bmpinf.setIndex(bfIdx + index);
								vec.addElement(bmpinf);
								break;
							}
						}
					}
				// "XATF"処理
				} else if (isSpoolObjectComout(cmd)) {
					BitmapInfoObject bmpinf = new BitmapInfoObject();
					bmpinf.setBitmapName(comout);
					bmpinf.setIndex(i + index);
					vec.addElement(bmpinf);
				} else if (AttrComoutParser.isAttrComout(cmd.toUpperCase())) {
					String attrFilePath = AttrComoutParser.getFilePath(comout);
					if (attrFilePath != null) {
						// マップを作成する
						map.put(comout, attrFilePath);

						BitmapInfoObject bmpinf = new BitmapInfoObject();
						bmpinf.setBitmapName(comout);
						bmpinf.setIndex(i + index);
						vec.addElement(bmpinf);
					}
				}
			}
		}

		// VectorからBitmapInfoObjectを取得する
		// (パスの部分は編集しない)
		BitmapInfoObject[] bmpinfs = new BitmapInfoObject[vec.size()];
		vec.copyInto(bmpinfs);

		// BitmapInfoObjectにBMPデータを設定する
		for (int i = 0; i < bmpinfs.length; ++i) {
			 BitmapInfoObject bmpinf = bmpinfs[i];
			 String bitmapName = bmpinf.getBitmapName();
			 if (bitmapName != null && bitmapName.length() > 0) {
				// パスを編集する
				String filePath = null;
				// Command entries keep their comout text as the sent name. XSFN gives its argument
				// as the path, XATF takes the second field from parseComout2, and attribute
				// comouts use the map. Plain data lines are renamed to the resolved path or its
				// base name, depending on SendBitmapFilePath.
				if (bitmapName.startsWith("/{")) {
					// 動的属性のファイル名を取得する
					bitmapName = removePageSpoolComout(bitmapName);
					String[] param = parseComout(bitmapName);
					String cmd = param[0];
					if (isSpoolObjectComout(cmd)) {
						if (cmd.equalsIgnoreCase("XSFN")) {
							filePath = param[1];
						} else {
							filePath = VfrPrinter.parseComout2(bitmapName)[1];
						}
						filePath = getSearchPath(filePath);
					} else {
						// マップからファイル名を取得する
						filePath = getSearchPath((String)map.get(bitmapName));
					}					
				} else {
					filePath = getSearchPath(bitmapName);
					if (fSendBitmapFilePath) {
						bmpinf.setBitmapName(filePath);
					} else {
						bmpinf.setBitmapName(new File(filePath).getName());
					}
				}
				boolean isSent = false;
				int size = fSendFieldBitmaps.size();
				for (int j = 0; j < size; ++j) {
					if (((String)fSendFieldBitmaps.elementAt(j)).equals(bmpinf.getBitmapName())) {
						isSent = true; // 一度送っていたら送らない
						break;
					}
				}
				// Same rule as the design bitmaps: bytes go out once per name per document unless
				// the category is 3. When a read fails under IgnoreBitmapError the object stays in
				// the array without data.
				if (!isSent || fDocInfo.spoolCategory == 3) {
					try {
						bmpinf.setBitmapData(readFile(new FileLocator(filePath)));
						if (fDocInfo.spoolCategory != 3) {
							// レコード・データのBMPファイルは一度だけ送信する
							fSendFieldBitmaps.addElement(bmpinf.getBitmapName());
						}
					} catch (IOException e) {
						// BMPファイルエラー無視フラグが有効なら警告のみ出力する
						if (!fIgnoreBitmapError) {
							throw e;
						} else {
							warningPrint(e);
							continue;
						}
					}
				}
			 }
		}

		return bmpinfs;
	}

	/**
	 * Expects a leading "/{". Splits at the first space and strips a trailing "}/". "/{EOFD}/"
	 * gives {"EOFD",""}, and "/{SDN2 a b}/" gives {"SDN2","a b"}.
	 */
	private static String[] parseComout(String comout)
	{
		String[] s = new String[2];
		int i = comout.indexOf(' ');
		if (i != -1) {
			s[0] = comout.substring(2, i);
			s[1] = comout.substring(i + 1, comout.endsWith("}/") ? comout.length() - 2 : comout.length());
		} else {
			s[0] = comout.substring(2, comout.endsWith("}/") ? comout.length() - 2 : comout.length());
			s[1] = "";
		}
		return s;
	}

	/**
	 * Reads the whole stream in 16384-byte chunks into memory. The input is closed in the finally
	 * block even when a read fails.
	 */
	private static byte[] readFile(FileLocator iFile) throws IOException
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		try {
			InputStream in = iFile.getInputStream();
			try {
				byte[] buff = new byte[16384];
				int len = 0;
				while ((len = in.read(buff)) != -1) {
					byteOut.write(buff, 0, len);
				}
			} finally {
				in.close();
			}
		} finally {
			byteOut.close();
		}
		return byteOut.toByteArray();
	}

	/**
	 * 処理中の帳票の管理番号を返します。<br>
	 * サーバから受け取った文書管理番号です。
	 * @return 文書管理番号
	 */
	public int getManageNum()
	{
		// 管理番号を返す
		return fManageNum;
	}

	/**
	 * <code>VfrSpooler</code>でサポートされる<code>key="data"</code>属性を解釈できるか否かを返します。<br>
	 * @return 「data」属性を解釈できる場合はtrueを、<br>
	 *         そうでない場合はfalseを返します。
	 */
	public boolean acceptSearchValue() { return true; }

	/**
	 * 行追加系のコアウトにおいて、<br>
	 * その後続にデータを送ることが必要ならtrueを、そうでなければfalseを返します。<br>
	 * @return 行追加系のコアウトコマンドに続きデータが必要ならtrueを、<br>
	 *         そうでなければfalseを返します。
	 */
	public boolean needsDataComout() {return true; }


	/**
	 * トークン化のクラス
	 */
	private class SimpleTokenizer implements Enumeration {
		/**
		 * Each character of delim acts as a separator. Consecutive separators give empty tokens,
		 * but a trailing separator adds no final empty token. "a,,b," split on "," gives
		 * {"a","","b"}, and with flg set the separators themselves are kept as tokens too.
		 */
		private String[] token;
		private int cpos;

		public SimpleTokenizer(String str, String delim, boolean flg) {
			Vector vec = new Vector();
			StringBuffer tmp= new StringBuffer();
			int c;

			// The loop steps by code point, so a surrogate pair is never split or compared against
			// the delimiters as two halves.
			for(int i = 0; i < str.length(); i += Character.charCount(c)) {
				c = Character.codePointAt(str, i);
				if(delim.indexOf(c) >= 0) {

					vec.addElement(tmp.toString());
					if(flg)
						vec.addElement(new String(new int[]{c},0,1));

					tmp.setLength(0);
				}
				else {
					tmp.appendCodePoint(c);
				}
			}
			if (tmp.length() > 0) {
				vec.addElement(tmp.toString());
			}

			token = new String[vec.size()];
			vec.copyInto(token);

			cpos = 0;
		}

		public SimpleTokenizer(String str,String delim) {
			this(str,delim,false);
		}

		public SimpleTokenizer(String str) {
			this(str," \t\n\r\f",false);
		}

		public boolean hasMoreElements() {
			return hasMoreTokens();
		}

		public Object nextElement() {
			return nextToken();
		}

		public boolean hasMoreTokens() {
			return (cpos < token.length);
		}

		public String nextToken() {
			if (cpos >= token.length)
				throw new NoSuchElementException();

			return token[cpos++];
		}

		public int countTokens() {
			return token.length;
		}
	}

	/**
	 * Document-level values gathered from comouts and sent by getDocInfo. initialize sets the
	 * category back to 0 and every collected value to null, and endJob calls it between documents.
	 */
	private class DocInfo {
		public String encoding;
		public String computerName;
		public String userName;
		public String docName;
		public int spoolCategory;
		public String outputPrinter;
		public String outputVPrinter;
		public String outputVPrinter2;
		public Hashtable userColumns;
		public String printPriority;
		public String docAttribute;
		public Vector PJLCommands;

		public DocInfo()
		{
			initialize();
		}

		public void initialize()
		{
			computerName = null;
			userName = null;
			docName = null;
			spoolCategory = 0;
			outputPrinter = null;
			outputVPrinter = null;
			outputVPrinter2 = null;
			userColumns = null;
			printPriority = null;
			docAttribute = null;
			PJLCommands = null;
		}
	}

	/**
	 * Case-insensitive check for the two commands whose argument names a file to attach, XATF and
	 * XSFN.
	 */
	private boolean isSpoolObjectComout(String comout)
	{
		String cmd = comout.toUpperCase();
		return cmd.equals("XATF") || cmd.equals("XSFN");
	}

	/**
	 * Undoes the prefix added for per-page commands; 7 is the length of "/{RDSP ". "/{RDSP XATF
	 * a.xml}/" becomes "/{XATF a.xml}/", and other text is returned unchanged.
	 */
	private String removePageSpoolComout(String comout)
	{
		if (comout.startsWith("/{RDSP ")) {
			// "/{RDSP"を削除する
			comout = "/{" + comout.substring(7);
		}
		return comout;
	}

}
