/*
 * Runs a TCP daemon that receives command text from clients, runs each command through SVFOA on
 * its own thread and sends the integer result back. main loads the message bundle and starts one
 * thread. run() then picks a role by which fields are set: a socket means a connection handler,
 * command arguments mean a command runner, and neither means the accept loop. The accept loop
 * first merges settings from a properties file and then from command-line options into static
 * fields, applies them to the shared DebugLog and logs the environment. Each connection handler
 * reads one command, starts a command thread with itself as parent, answers keep-alive bytes while
 * it waits, and then writes a five-byte reply holding the result stored through setResult.
 */
package jp.co.cybelio.svfoa;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.GetOpt.GetOpt;
import jp.co.cybelio.util.Log.DebugLog;

/**
 * SVFOAコマンドを受け付けて実行するサーバークラス.
 */
public class SvfOraServer implements Runnable {

	/**
	 * バージョン情報.
	 */
	public static final String cvsid = "$Revision: 5.1 $";

	/**
	 * 接続リトライ間隔(秒).
	 */
	@SuppressWarnings("unused")
	private static final int RETRY_INTERVAL_SEC = 3;

	/**
	 * 最大リトライ回数.
	 */
	@SuppressWarnings("unused")
	private static final int MAX_RETRY_COUNT = 100;

	/**
	 * TCPのタイムアウト時間(秒).
	 */
	private static final int TCP_TIMEOUT_SEC = 300;

	/**
	 * コンソールからのアクセスをすべて表示(ロギング)するフラグ.
	 */
	private static final boolean ALL_DATA_DEBUG_OUT = false;

	/**
	 * 設定ファイルの検索に使うJarファイル名.
	 */
	private static final String JAR_FILE_NAME = "svf.jar";

	/**
	 * ログファイル格納ディレクトリ名 : 絶対パスはシステムプロパティにより取得.
	 */
	private static final String LOG_DIR_NAME = "SvfOraLogs";

	/**
	 * Assigned once in main before any thread starts, and read by mainThread, analyzeArgs,
	 * showVersion and showUsage, so none of these may run before main sets it.
	 */
	private static ResourceBundle messageResource;

	// Daemon
	/**
	 * 待ち受けポート.
	 */
	private static int daemonPort = 3456;

	/**
	 * 標準出力ログ出力スイッチ.
	 */
	private static boolean logToStdout = false;

	/**
	 * 標準エラーログ出力スイッチ.
	 */
	private static boolean logToStderr = false;

	/**
	 * ファイルログ出力スイッチ.
	 */
	private static boolean logToFile = true;

	/**
	 * ファイルログ最大保存日数.
	 */
	private static int expireDays = 7;

	/**
	 * ファイルログ出力ディレクトリ.
	 */
	private static String logDir = "./Logs";

	// SYSLOG
	/**
	 * Syslog出力スイッチ.
	 */
	private static boolean logToSyslog = false;

	/**
	 * Syslogサーバー名.
	 */
	private static String syslogServer = null;

	/**
	 * Syslogポート番号.
	 */
	private static short syslogPort = 514;

	/**
	 * Syslogファシリティ.
	 */
	private static String syslogFacility = "LOCAL1";

	/**
	 * ログレベル.
	 */
	private static String logLevel = "INFO";

	/**
	 * ログヘッダー文字列.
	 */
	private static String logHeader = "SvfOraServer";

	/**
	 * 起動時メッセージ表示スイッチ.
	 */
	private static boolean printStartup = false;

	/**
	 * 起動時の入力引数.
	 */
	private static String[] mainArgs = null;

	/**
	 * Not Option String Array. (extra args)
	 */
	private static String[] notoptargs;

/// For Option ///////////////////////////////////////////////////////////
	// 構造は以下のような二次元配列
	// { 短いオプション名, 長いオプション名, パラメータの必要性（":"）or 不要（""） }
	static final String[][] optList = {
		{ "h", "help", "" },
		{ "v", "version", "" },
		{ "p", "port", ":" },
		{ "o", "logtostdout", "" },
		{ "e", "logtostderr", "" },
		{ "l", "logdir", ":" },
		{ "x", "expiredays", ":" },
		{ "s", "usesyslog", "" },
		{ "S", "syslogserver", ":" },
		{ "P", "syslogport", ":" },
		{ "F", "syslogfacility", ":" },
		{ "L", "loglevel", ":" },
		{ "H", "logheader", ":" },
		{ "n", "nologfile", "" },
		{ "m", "startupmsg", "" },
	};

	/**
	 * ソケット.
	 */
	private Socket client = null;

	/**
	 * 実行引数(SVFOA).
	 */
	private String[] svfoaArgs = null;

	/**
	 * 実行結果.
	 */
	private int cmdResult = -4971;

	/**
	 * 親クラスのインスタンス.
	 */
	private SvfOraServer parent = null;

	//=============================================================
	//
	//=============================================================
	/**
	 * Creates a new instance of SvfOraServer()
	 */
	public SvfOraServer() {
		// With all three fields null, run() falls through to mainThread unless a chained
		// constructor later sets client or svfoaArgs.
		this.client = null;
		this.svfoaArgs = null;
		this.parent = null;
	}

	/**
	 * Creates a new instance of SvfOraServer()
	 * for main thread
	 */
	public SvfOraServer(String[] pArgs) {
		this();
		// The arguments go into a static field, so readDefaultProperties and analyzeArgs see
		// whatever the most recent instance built this way stored.
		mainArgs = pArgs;
	}

	/**
	 * Creates a new instance of SvfOraServer()
	 * for procThread
	 */
	public SvfOraServer(Socket pClient) {
		this();
		// A non-null client makes run() choose procThread.
		this.client = pClient;
	}

	/**
	 * Creates a new instance of SvfOraServer()
	 * for commandThread
	 */
	public SvfOraServer(String[] pArgs, SvfOraServer pParent) {
		this();
		// client stays null, so run() reaches the svfoaArgs check and chooses commandThread;
		// parent is the handler that receives the result.
		this.svfoaArgs = pArgs;
		this.parent = pParent;
	}

	//=========================================================
	/**
	 * メインスレッド処理　: メインスレッドはconnection受付用.
	 * メインスレッドは実行前にnewするからコンストラクタにて初期化済み.
	 */
	private void mainThread() {
		// DebugLog is a single shared instance, so the settings applied below affect logging in
		// every connection and command thread.
		DebugLog log = DebugLog.getInstance();

		//------------------------------------------------------------
		// 設定ファイルからの読み込み
		//------------------------------------------------------------
		try {
			// 共通処理
			String tmpStr;
			// getString throws if the key is absent; the catch below then ends the process.
			tmpStr = messageResource.getString("VersionAndCopyright");
			printStartupMsg();
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);
			printStartupMsg();

			/* 共通プロパティから読み込み */
			readDefaultProperties();

			/* 入力引数の解析 */
			analyzeArgs(mainArgs);

			/*
			 * 設定値保持.
			 */
			if (logToStdout) {
				// Properties were read first and arguments parsed second, so a command-line value
				// wins: DaemonPort=4000 in the file with -p 5000 leaves the port at 5000.
				log.setLog2Stdout();
			}

			if (logToStderr) {
				log.setLog2Stderr();
			}

			// Directory and expiry reach the logger only while file logging is still on; -n
			// switches it off even if UseLocalLog set a directory.
			if (logToFile) {
				log.setLogExpireDays(expireDays);
				log.setLogDirName(logDir);
			}

			if (logToSyslog) {
				log.setLog2Syslog(syslogFacility);
			}
			// The server name is passed whenever one was set, independent of logToSyslog.
			if (syslogServer != null) {
				log.setSyslogServer(syslogServer);
			}
			log.setLogHeader(logHeader);
			log.setLogLevel(logLevel);

			/* Start メッセージ出力 */
			tmpStr = "--- Daemon START ---";
			log.println(tmpStr, 6);

			/* OS information */
			tmpStr =
				"  OS            = ["
					+ System.getProperty("os.name");
			tmpStr = tmpStr + " " + System.getProperty("os.version");
			tmpStr = tmpStr + "(" + System.getProperty("os.arch") + ")]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			/* Java Version */
			tmpStr =
				"  Java Version  = ["
					+ System.getProperty("java.version")
					+ "]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			/* CLASSPATH Message */
			tmpStr =
				"  CLASSPATH     = ["
					+ System.getProperty("java.class.path")
					+ "]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			/* JAVA HOME Message */
			tmpStr =
				"  JAVAHOME      = ["
					+ System.getProperty("java.home")
					+ "]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			// The default-locale formatter groups digits, so 1234567 free bytes prints as
			// "1,234,567" in an English locale.
			NumberFormat nf = NumberFormat.getInstance();
			tmpStr =
				"  Memory        = ["
					+ nf.format(Runtime.getRuntime().freeMemory())
					+ " Bytes free";
			tmpStr =
				tmpStr
					+ " / "
					+ nf.format(Runtime.getRuntime().totalMemory())
					+ " Bytes]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			printStartupMsg();

			/* 待受Portの値の取得 */
			tmpStr = "  Daemon Port   = [" + daemonPort + "]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			/* ログ出力指定の値の取得 */
			tmpStr = "  Log to Stdout = [";
			if (logToStdout) {
				tmpStr += "On";
			} else {
				tmpStr += "Off";
			}
			tmpStr += "]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			tmpStr = "  Log to Stderr = [";
			if (logToStderr) {
				tmpStr += "On";
			} else {
				tmpStr += "Off";
			}
			tmpStr += "]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			tmpStr = "  Log to File   = [";
			if (logToFile) {
				// With the defaults this reads "On (./Logs : 7days)".
				tmpStr += "On" + " (" + logDir + " : " + expireDays + "days)";
			} else {
				tmpStr += "Off";
			}
			tmpStr += "]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			tmpStr = "  Log to Syslog = [";
			if (logToSyslog) {
				tmpStr += "On";
			} else {
				tmpStr += "Off";
			}
			tmpStr += "]";
			printStartupMsg(tmpStr);
			log.println(tmpStr, 6);

			printStartupMsg();
		} catch (Exception e) {
			// Any failure while configuring, such as a missing resource key or a non-numeric
			// DaemonPort in the properties file, ends the process with status 1.
			System.err.println(e);
			e.printStackTrace();
			System.exit(1);
		}

		//------------------------------------------------------------
		// connection待ち受け部分
		//------------------------------------------------------------
		ServerSocket server = null;
		String tmpStr;

		log.println("MainThread : Thread start", 7);

		try {
			// If the port cannot be bound, the method logs the error and returns, so no connection
			// is ever accepted.
			server = new ServerSocket(daemonPort);
		} catch (IOException e) {
			tmpStr = "MainThread : Port[" + daemonPort + "] can't listen!";
			System.err.println(tmpStr);
			tmpStr = "MainThread : Error :" + e;
			System.err.println(tmpStr);
			log.println(tmpStr, 2);
			return;
		}

		// The loop never ends on its own; a failed accept is logged and the next accept follows.
		while (true) {
			try {
				Socket client = null;
				client = server.accept();

				tmpStr = "MainThread : Connect from " + client.toString();
				log.println(tmpStr, 6);

				// Each connection gets its own handler thread, so a long command does not block
				// further accepts.
				Thread t = new Thread(new SvfOraServer(client));
				t.start();
			} catch (IOException e) {
				tmpStr = "MainThread : Error :" + e;
				System.err.println(tmpStr);
				log.println(tmpStr, 2);
			}
		}
	}

	/**
	 * コマンド処理スレッド.
	 */
	private void commandThread() {
		int result = 0;

		try {
			// SVFOAのコマンド実行
			SVFOA svfoa = new SVFOA(svfoaArgs);
			// The return value of execute is handed to the parent handler, which sends it to the
			// client once this thread ends.
			result = svfoa.execute();
			DebugLog.getInstance().println("CommandThread : result = ["
					+ result + "]", 7);
			// setResult writes the parent's cmdResult, which procThread reads only after isAlive
			// turns false.
			this.parent.setResult(result);

		} catch (Throwable e) {
			// Any Throwable, Errors included, is reported as code 5, so the parent always has a
			// value to send.
			result = 5;
			this.parent.setResult(result);
			DebugLog.getInstance().println("CommandThread : Error " + e,
				2);
			DebugLog.getInstance().println(printStackTrace(e),
				2);
		}
	}

	/**
	 * クライアントのコネクションを受け付けてコマンドを受け取り、
	 * コマンド実行スレッドを立ち上げて結果をクライアントに返す.
	 */
	private void procThread() {
		BufferedReader from = null;
		BufferedInputStream fromBin = null;
		BufferedOutputStream toBin = null;

		DebugLog log = DebugLog.getInstance();
		log.println("ProcThread : Thread start", 7);
		String tmpStr;
		// 10 * 1024 + 1024 = 11264 characters; command text longer than this is cut at that
		// length.
		final int BUFSIZE = 10 * 1024 + 1024;

		try {
			from =
				new BufferedReader(
					new InputStreamReader(client.getInputStream(), "MS932"));
			int readCnt = -1;

			// 先頭の1文字を読み飛ばし
			from.skip(1);

			char[] cmdBuf = new char[BUFSIZE];
			int i = 0, j = 0;
			String[] args = null;
			String cause = null; //解放理由

			// Reading stops at EOF, when a read ends with NUL, or when the buffer is full; for
			// "ab" then "c\0" in two reads, i goes 2 then 4 and cmdBuf[3] is NUL.
			while (i < cmdBuf.length) {
				// clientからの読込みループ
				// asciiz or EOF

				// クライアントからCmdText読み込み
				if ((readCnt = from.read(cmdBuf, i, cmdBuf.length - i))
					== -1) {
					cause = "EOF";
					break;
				} else {
					i += readCnt;
					// Only the last character of each read is tested, so a NUL in the middle of a
					// chunk does not end reading here; tokenizer stops at it instead.
					if (cmdBuf[i - 1] == '\0') {
						cause = "Asciiz";
						break;
					}
				}
			} // clientからの読込みループ/終り

			// Nothing was read, meaning the peer closed before sending a command; the finally
			// block still closes the socket.
			if (i == 0) {
				log.println("ProcThread : Connection closed by peer.", 2);
				return;
			} else {

				// Connectionを接続したままコマンドの終了を待つコマンドのための対応

				// split command text
				tmpStr = new String(cmdBuf, 0, i);
				args = tokenizer(tmpStr);

				// UID/PWDは伏せ字にしてログ出力
				for (j = 0; j < args.length; j++) {
					tmpStr = args[j];
					if (tmpStr.startsWith("UID=")) {
						tmpStr = "UID=xxx";
					} else if (tmpStr.startsWith("PWD=")) {
						tmpStr = "PWD=xxx";
					}
					log.println(
						"ProcThread : args["
							+ j
							+ "] = ["
							+ tmpStr
							+ "]",
						7);
				}

				// 実行スレッドの生成、スタート
				Thread t = new Thread(new SvfOraServer(args, this));
				t.start();

				fromBin = new BufferedInputStream(client.getInputStream());
				toBin = new BufferedOutputStream(client.getOutputStream());
				// Five 0xFF bytes are sent back for each 0xFF byte received.
				byte[] checkBuf = { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
					(byte) 0xFF, (byte) 0xFF };

				// 実行スレッドの待ちループ
				// 処理中はkeepalive(0xFF)を待って返す
				while (t.isAlive()) {
					if (fromBin.available() > 0) {
						int keepalive = fromBin.read();

						if (keepalive == 0xFF) {
							log.println(
								"CommandThread : Get keep alive packet!",
								7);
							toBin.write(checkBuf, 0, checkBuf.length);
							toBin.flush();
						}
					} else {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							log.println("ProcThread : Error " + e,
								2);
							log.println(printStackTrace(e), 2);
						}
					}
				}
				//実行スレッドの待ちループ終り

				checkBuf = new byte[5];
				// The final reply is a 0 byte followed by the result big-endian; result 300 is
				// sent as 00 00 00 01 2C, and its leading 0 differs from the 0xFF keep-alive
				// replies.
				checkBuf[0] = 0;
				//コマンド実行結果を返す
				checkBuf[1] = (byte)(cmdResult >> 24);
				checkBuf[2] = (byte)(cmdResult >> 16);
				checkBuf[3] = (byte)(cmdResult >> 8);
				checkBuf[4] = (byte)cmdResult;
				toBin.write(checkBuf, 0, checkBuf.length);
				toBin.flush();

				from.close();
				fromBin.close();
				toBin.close();

				client.close();
			}

		} catch (IOException e) {
			log.println("ProcThread : Error " + e, 2);
			log.println(printStackTrace(e), 2);

		} finally {
			try {
				if (from != null) {
					from.close();
				}

				if (fromBin != null) {
					fromBin.close();
				}
				if (toBin != null) {
					toBin.close();
				}

				// The finally block closes the socket on every path, including the early return
				// when nothing was read.
				client.close();
				client = null;
			} catch (IOException e2) {
				log.println("ProcThread : finally " + e2, 2);
				log.println(printStackTrace(e2), 2);
			}
		}

		log.println("ProcThread : Thread stop", 7);
	}

	/**
	 * 各種スレッドの処理を分岐する.
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// 各種スレッドの処理を分岐
		if (this.client != null) {
			// client is tested first, then svfoaArgs, so the constructor used decides the role.
			procThread();

		} else if (this.svfoaArgs != null) {
			commandThread();

		} else {
			mainThread();
		}
	}

	/**
	 * スタックトレースの内容を文字列として取得する.
	 * @param e Throwable
	 * @return スタックトレースの情報
	 * @see java.io.PrintStream
	 * @see java.io.ByteArrayOutputStream
	 */
	public static String printStackTrace(Throwable e) {
		// The trace is printed into an in-memory buffer and returned as a String in the platform
		// default charset.
		ByteArrayOutputStream st = new ByteArrayOutputStream();
		try {
			PrintStream ps = new PrintStream(st);
			e.printStackTrace(ps);
			return st.toString();
		} finally {
			try {
				st.close();
			} catch (IOException e2) {
			}
		}
	}

	/**
	 * コマンド実行結果を設定する.
	 * @param pResult exec result
	 */
	private void setResult(int pResult) {
		// Called from the command thread; the handler reads the value after isAlive() returns
		// false, and thread termination makes the write visible to it.
		this.cmdResult = pResult;
	}

	/**
	 * コマンドテキストを空白区切りでString型の配列に変換する.
	 * @param args Command Text
	 * @return String get arrays
	 */
	private String[] tokenizer(String args) {
		String str = null;
		int i = 0, len = 0;
		int argc = 0;
		boolean inString = false;
		Vector v = new Vector();

		// Splits on spaces outside double quotes: a "b c" d gives a, b c and d; consecutive spaces
		// give no empty tokens because str is still null.
		for (i = 0; i < args.length(); i++) {
			char cur = args.charAt(i);

			// stop for asciiz
			if (cur == (char) 0) {
				break;
			}

			// escape check \\ or \" => 1byte and continue;
			if (cur == '\\') {
				// \\ yields \ and \" yields "; a backslash before any other character is kept as
				// is, so \n stays as the two characters \ and n.
				if (i + 1 < args.length()) {
					char nxt = args.charAt(i + 1);
					if ((nxt == '\\') || (nxt == '"')) {
						if (str == null) {
							str = String.valueOf(nxt);
						} else {
							str += nxt;
						}
						i++;
						continue;
					}
				}
				if (str == null) {
					str = String.valueOf(cur);
				} else {
					str += cur;
				}
				continue;
			}

			// double quart check
			if (cur == '"') {
				if (i + 1 < args.length()) {
					char nxt = args.charAt(i + 1);
					// A doubled quote adds one literal quote and does not toggle quoting, so
					// ""hi"" yields "hi".
					if (nxt == '"') {
						if (str == null) {
							str = String.valueOf(nxt);
						} else {
							str += nxt;
						}
						i++;
						continue;
					} else {
						inString = !inString;
						continue;
					}
				} else {
					// A quote as the final character only toggles the state.
					inString = !inString;
				}
				continue;
			}

			// space 境界として新規項目セット
			if (!inString && (cur == ' ')) {
				// Argument set
				if (str != null) {
					v.addElement(str);
				}
				argc++;
				str = null;
				continue;
			}

			if (str == null) {
				str = String.valueOf(cur);
			} else {
				str += cur;
			}
		}
		// rest context
		if (str != null) {
			v.addElement(str);
		}
		argc++;

		// The Vector is copied into a String array in token order.
		String[] result = new String[v.size()];
		for (i = 0, len = v.size(); i < len; i++) {
			result[i] = (String) v.elementAt(i);
		}

		return result;
	}

	/**
	 * 起動時メッセージ表示が有効なら空行を出力する.
	 */
	private void printStartupMsg() {
		// printStartup may be set by the pre-scan in readDefaultProperties before analyzeArgs
		// runs.
		if (printStartup) {
			System.out.println();
		}
	}

	/**
	 * 起動時メッセージ表示が有効ならメッセージを出力する.
	 * @param pMsg out message
	 */
	private void printStartupMsg(String pMsg) {
		if (printStartup) {
			System.out.println(pMsg);
		}
	}

	/**
	 * 共通デフォルト設定ファイル読み込み処理(prop).
	 */
	private void readDefaultProperties() {
		String msg = null;
		String filename = "svforaserver.properties";
		// This system property gives the home directory used to locate the properties file next to
		// the jar.
		String jarHome = System.getProperty("jp.co.cybelio.vfreport.home");
		String jarName = JAR_FILE_NAME;
		int i;
		String ref = " (from svforaserver.properties)";

		// デバッグ情報出力フラグの状態を参照
		for (i = 0; i < mainArgs.length; i++) {
			if (mainArgs[i].equals("-m") || mainArgs[i].startsWith("--st")) {
				printStartup = true;
				break;
			}
		}

		FileProperties fp = null;

		printStartupMsg();
		FileLocator loc;
		try {
			// If the jar-aware locator cannot be built, the file is looked up by name only.
			loc = new FileLocator(filename, jarHome, jarName, getClass());
		} catch (Exception e) {
			loc = new FileLocator(filename);
		}

		try {
			// 共通Propertiesから読み込み
			fp = FileProperties.getInstance(loc);
			msg =
				"  Properties read from ["
					+ loc.toString()
					+ "]";

			printStartupMsg(msg);
			printStartupMsg();

		} catch (IOException e2) {
			// If the file cannot be read, every setting keeps its default and command-line options
			// still apply.
			msg =
				"  Properties ["
					+ loc.toString()
					+ "] can't read!";
			printStartupMsg(msg);
			printStartupMsg();

			return;
		}

		// DaemonPort
		msg = fp.getProperty("DaemonPort");
		if (msg != null) {
			// A non-numeric value throws NumberFormatException, which ends startup in mainThread's
			// catch.
			daemonPort = Integer.parseInt(msg);
		}
		printStartupMsg("  DaemonPort     = [" + msg + "]" + ref);

		// UseSyslog 値の取得が先にくる
		msg = fp.getProperty("UseSyslog");
		printStartupMsg("  UseSyslog      = [" + msg + "]" + ref);
		if (msg != null) {
			if (msg.equalsIgnoreCase("true")) {
				syslogServer = fp.getProperty("SyslogServer");
				printStartupMsg("  SyslogServer   = [" + syslogServer + "]" + ref);

				if (syslogServer != null) {
					logToSyslog = true;
					syslogFacility = fp.getProperty("SyslogFacility");
					printStartupMsg(
						"  SyslogFacility = [" + syslogFacility + "]" + ref);
				}
			}
		}

		// UseLocalLog
		msg = fp.getProperty("UseLocalLog");
		printStartupMsg("  UseLocalLog    = [" + msg + "]" + ref);
		// When UseLocalLog is absent or not "true", logDir, expireDays and logLevel keep their
		// current values and logToFile is not changed.
		if (msg != null) {
			if (msg.equalsIgnoreCase("true")) {
				// LocalLogDir
				logDir = fp.getProperty("LocalLogDir");
				if (logDir == null) {
					// Without LocalLogDir the directory goes under the temp dir, e.g. /tmp gives
					// /tmp/SvfOraLogs.
					logDir = System.getProperty("java.io.tmpdir");
					if (!(logDir.endsWith(File.separator))) {
						logDir = logDir + File.separator;
					}
					logDir = logDir + LOG_DIR_NAME;
				}
				// One trailing separator is removed, so /var/log/svf/ becomes /var/log/svf.
				if (logDir.endsWith(File.separator)) {
					logDir = logDir.substring(0, logDir.length() - 1);
				}

				File fLogDir = new File(logDir);
				if (!fLogDir.isDirectory()) {
					// A log directory that is missing and cannot be created ends the process with
					// status 1.
					if (!fLogDir.mkdirs()) {
						System.err.println("[" + logDir + "] can't create!");
						System.exit(1);
					}
				}

				printStartupMsg("  LocalLogDir    = [" + logDir + "]" + ref);

				// LocalLogExpire
				msg = fp.getProperty("LogExpireDays");
				if (msg != null) {
					expireDays = Integer.parseInt(msg);
					printStartupMsg(
						"  LogExpireDays  = [" + expireDays + "]" + ref);
				}

				// LocalLog Level
				msg = fp.getProperty("LogLevel");
				if (msg != null) {
					printStartupMsg("  LogLevel       = [" + msg + "]" + ref);
					logLevel = msg;
				}
			}
		}

		// LogHeader
		msg = fp.getProperty("LogHeader");
		printStartupMsg("  LogHeader      = [" + msg + "]" + ref);
		if (msg != null) {
			logHeader = msg;
		}

		printStartupMsg();
	}

	//***********************************************************************
	//
	// Argument check
	//
	//***********************************************************************

	/**
	 * 引数解析処理 : 起動時に一度だけ呼び出される.
	 * @param argv	Server起動時の入力引数配列
	 */
	private static void analyzeArgs(String[] argv) {
		try {
			// GetOpt reports each option from optList by its short letter, a missing parameter as
			// ':' and an unknown option as '?'.
			GetOpt g = new GetOpt(argv, optList);

			while (g.isValidOpt()) {
				switch (g.getOptChar()) {
				case 'h' :
					/*
					 * help
					 */
					showUsage();
					System.exit(0);
				case 'v' :
					/*
					 * version
					 */
					showVersion();
					System.exit(0);
				case 'p' :
					/*
					 * port No.
					 */
					daemonPort = Integer.parseInt(g.getOptArg());
					break;
				case 'o' :
					/*
					 * Log to Stdout
					 */
					logToStdout = true;
					break;
				case 'e' :
					/*
					 * Log to Stderr
					 */
					logToStderr = true;
					break;
				case 'l' :
					/*
					 * Log Dir to File
					 */
					logToFile = true;
					logDir = g.getOptArg();
					break;
				case 'x' :
					/*
					 * Log expire days
					 */
					expireDays = Integer.parseInt(g.getOptArg());
					break;
				case 's' :
					/*
					 * Log to Use SysLog
					 */
					logToSyslog = true;
					break;
				case 'S' :
					/*
					 * SysLog serverName
					 */
					logToSyslog = true;
					syslogServer = g.getOptArg();
					break;
				case 'P' :
					/*
					 * SysLog port No.
					 */
					logToSyslog = true;
					// The cast to short wraps values above 32767, e.g. 40000 becomes -25536.
					syslogPort = (short) Integer.parseInt(g.getOptArg());
					break;
				case 'F' :
					/*
					 * syslog Facility
					 */
					syslogFacility = g.getOptArg();
					break;
				case 'L' :
					/*
					 * Loglevel(DebugLevel)
					 */
					logLevel = g.getOptArg();
					break;
				case 'H' :
					/*
					 * logHeader string
					 */
					logHeader = g.getOptArg();
					break;
				case 'n' :
					/*
					 * Not Use logFile
					 */
					logToFile = false;
					break;
				case 'm' :
					/*
					 * print startup msg
					 */
					printStartup = true;
					break;
				default :
					break;

				// A missing parameter or an unknown option prints the message and usage and exits
				// with status 0.
				case ':' :
					System.out.println(
						messageResource.getString("Option")
							+ g.getOpt()
							+ messageResource.getString("NeedParam"));
					showUsage();
					System.exit(0);
				case '?' :
					System.out.println(
						messageResource.getString("Option")
							+ g.getOpt()
							+ messageResource.getString("Invalid"));
					showUsage();
					System.exit(0);
				}
			}
		} catch (Exception e) {
			// A parse error such as a non-numeric -p is printed, the remaining options are
			// skipped, and startup continues with the values set so far.
			System.err.println(e);
		}
	}

	/**
	 * 起動時のバージョン情報の表示処理.
	 */
	private static void showVersion() {
		// The version text comes from the bundle loaded in main.
		System.out.println(
			"\n\n" + messageResource.getString("VersionAndCopyright") + "\n");
	}

	/**
	 * 起動時のUsage情報の表示処理.
	 */
	private static void showUsage() {
		showVersion();

		System.out.println(messageResource.getString("Usage"));
	}

	//***********************************************************************
	//
	// main()
	//
	//***********************************************************************
	/**
	 * Server スレッド呼び出し.
	 * @param argv	Server起動時の入力引数配列
	 */
	public static void main(String[] argv) {
		// The bundle is loaded first because startup messages and option errors read from it.
		messageResource =
			ResourceBundle.getBundle(
				"jp.co.cybelio.svfoa.SvfOraServerResource",
				Locale.getDefault());

		Thread serverThread;
		// main returns at once; the non-daemon server thread keeps the JVM running.
		serverThread = new Thread(new SvfOraServer(argv));
		serverThread.start();
	}
}
