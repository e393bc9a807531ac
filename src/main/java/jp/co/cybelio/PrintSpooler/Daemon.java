/*
 * Runs a spooler daemon that accepts one-line text commands over TCP and feeds print jobs into
 * per-printer queues. main loads the message bundle, then init reads the default properties,
 * applies command-line options and configures logging. After that, a thread started on an instance
 * with no client socket listens on listenPort. Each accepted connection gets its own instance
 * holding that socket; its run reads one "command;param" line, dispatches to a handler, writes one
 * response and closes. Most handlers reach a queue through searchQueue, which builds a
 * QueueProperties from printer property files and, the first time a queue name is seen, adds it to
 * the shared static queueList and starts its QueueThread. Configuration lives in static fields set
 * before the listener starts; queueList and the document counter are shared by all command
 * threads.
 */
package jp.co.cybelio.PrintSpooler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.GetOpt.GetOpt;
import jp.co.cybelio.util.Log.DebugLog;
import jp.co.cybelio.vfreport.Def;

import sun.io.CharToByteConverter;

/**
 * プリントスプーラデーモンです。
 * @version $Revision: 5.1 $ <BR>
 **/
public class Daemon implements Runnable {
	public static final String cvsid = "$Revision: 5.1 $";

	private static final boolean REBUILD_QUEUE = false;
	/**
	 * Folder name appended to the temporary directory when Spooler.SpoolDir is not set.
	 */
	private static final String SPOOL_DIR_NAME = "SvfSpooler";
	/**
	 * Folder name appended to java.io.tmpdir when local logging is on but Spooler.LocalLogDir is
	 * not set.
	 */
	private static final String LOG_DIR_NAME = "SvfSpoolerLogs";

	/** プリンタの追加コマンド  */
	public static final String CMD_ADD_FILE = "add-file";
	/** プリンタの活性コマンド  */
	public static final String CMD_ACTIVATE = "activate";
	/** プリンタの非活性コマンド  */
	public static final String CMD_INACTIVATE = "inactivate";
	/** プリンタリスト取得コマンド  */
	public static final String CMD_GET_PRINTER_LISTS = "get-printer-lists";
	/** キューリスト取得コマンド  */
	public static final String CMD_GET_QUEUE_LISTS = "get-queue-lists";
	/** 処理中ジョブリスト取得コマンド  */
	public static final String CMD_GET_JOB_LISTS = "get-job-lists";
	/** ジョブ削除コマンド  */
	public static final String CMD_DELETE_JOBS = "delete-jobs";
	/** 全ジョブ削除コマンド  */
	public static final String CMD_DELETE_ALL_JOBS = "delete-all-jobs";

	// デーモンの設定値
	// 待ち受けポート
	private static int listenPort = 44081;

	// 標準出力にログを出力する。-oオプションで指定可能
	private static boolean logToStdout = false;
	// エラー出力にログを出力する。-eオプションで指定可能
	private static boolean logToStderr = false;
	// add-fileコマンド処理時に、LPR接続をチェックする。
	private static boolean checkLprConnection = false;
	// LPR接続失敗時に印刷ファイルを削除する。
	private static boolean deleteIfLprConnectionFailed = false;
	// 全ジョブをハズレるモード
	private static boolean blackHole = false;

	// abendログファイル名
	private static String abendLogFile = null;

	// ローカルログディレクトリ
	private static String logDirName = null;
	// ローカルログ保存期限
	private static int logExpireDays = -1;

	// システムログのサーバ名
	private static String syslogServer = null;
	// システムログのファシリティ
	private static String syslogFacility = "LOCAL1";

	// ロギングレベル
	private static String logLevel = "INFO";

	// ログファイルのヘッダ
	private static String logHeader = "spld";

	// getOpt用のパラメータ配列
	static final String[][] optList = {
		{"h", "help", ""},
		{"v", "version", ""},
		{"o", "logtostdout", ""},
		{"e", "logtostderr", ""},
		{"d", "logdir", ":"},
		{"l", "loglevel", ":"}
	};

	// リソースバンドル
	private static ResourceBundle r_bundle;

	// スプールルートディレクトリ
	private static String spoolDirBase;
	// キューベクトル
	private static Vector queueList;

	// ドキュメントNo.
	// (1～999999の範囲)
	private static long documentNo = 0;

	// バンド幅の構成情報
	private static Vector bandWidthVector = new Vector();

	// 発行された各コマンドを処理するプロセスのクライアントソケット
	private Socket client = null;



	//-----------------------------------------------------
	// 以下、インスタンスメソッド
	//-----------------------------------------------------
	/**
	 * このクラスのインスタンスを生成します。
	 */
	public Daemon( ){
	}



	/**
	 * このクラスのインスタンスを生成します。
	 */
	public Daemon(Socket client) {
		this();
		// A non-null client makes run take the command path instead of opening the listening port.
		this.client = client;
	}



	/**
	 * デーモン機能を初期化します。<BR>
	 * @param args main メソッドに渡された引数
	 * @throws IOException 入出力エラー発生時に送出されます。
	 **/
	private void init(String [] args) throws IOException {
		// Properties are read before options are parsed, so -d and -l override the directory and
		// level taken from the file. Logging is set up only after both steps.
		final String METHOD_NAME = "init";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";

		// デフォルトのプロパティファイルを読み込む。
		readDefaultProperties();
		// 引数を解析する。
		anaryzeArgs(args);
		
		// ログファイルの初期化処理を行う。
		DebugLog log = DebugLog.getInstance();
		// logLevel is "INFO" unless Spooler.LogLevel (read only when local logging is on) or -l
		// changed it.
		log.setLogLevel(logLevel);
		// 標準出力へログを書き込む指定がある場合は、ログに設定する。
		if (logToStdout)
			log.setLog2Stdout();
		// 標準エラーへログを書き込む指定がある場合は、ログに設定する。
		if (logToStderr)
			log.setLog2Stderr();
		// Syslogサーバが指定されている場合は、Syslogにも書き込む。
		if (syslogServer != null) {
			// Syslog output is enabled only when Spooler.SyslogServer is present; the facility
			// stays "LOCAL1" unless Spooler.SyslogFacility overrides it.
			log.setLog2Syslog(syslogFacility);
			log.setSyslogServer(syslogServer);
		}
		// ログディレクトリが指定されている場合は、ログに設定する。
		try {
	    	// logDirName comes either from Spooler.UseLocalLog=true or from -d. logExpireDays
	    	// stays -1 unless Spooler.LogExpireDays is given. An IOException here is only reported
	    	// on stderr, so start-up continues.
	    	if (logDirName != null) {
				log.setLogDirName(logDirName);
				log.setLogExpireDays(logExpireDays);
			}
		} catch (IOException e) {
			// ログ出力できない場合は、標準エラーに出力する。
			System.err.println(TAG + "logfile can't write!");
		}

		// Created here, before main starts the listener thread; searchQueue and the list handlers
		// synchronize on and read this Vector, so it must exist before any command arrives.
		queueList = new Vector();
	}



	/**
	 * ドキュメント連番を取得する。
	 * ドキュメント連番は1～999999で順に変化する。
	 * @return 取得したドキュメント連番
	 */
	private static synchronized long getDocumentNo() {
		// Increment first, then wrap: when the counter reaches 1000000 it is reset to 1. Numbers
		// therefore cycle 1..999999 and 0 is never returned. The static synchronized method gives
		// concurrent command threads distinct numbers.
		documentNo++;
		if (documentNo == 1000000) documentNo = 1;
		return( documentNo );
	}



	/**
	 * コマンドライン引数を解析します。
	 */
	private static void anaryzeArgs(String [] argv)
	{
		// Options come from optList; entries marked ":" (-d, -l) take an argument. r_bundle must
		// already be loaded, which main does before calling init.
		try {
			GetOpt go = new GetOpt(argv, optList);
			while (go.isValidOpt()) {
				switch (go.getOptChar()) {
					// '?' marks an unknown option and ':' marks a missing argument. Both print the
					// usage text and exit with status 0, as do -h and -v.
					case '?':
						System.out.println(r_bundle.getString("Option")
									+ go.getOpt() + r_bundle.getString("Invalid"));
						showUsage();
						System.exit(0);
						break;

					case ':':
						System.out.println(r_bundle.getString("Option")
									+ go.getOpt() + r_bundle.getString("NeedParam"));
						showUsage();
						System.exit(0);
						break;

					case 'h':
						showUsage();
						System.exit(0);
						break;

					case 'v':
						showVersion();
						System.exit(0);
						break;

					case 'o':
						logToStdout = true;
						break;

					case 'e':
						logToStderr = true;
						break;

					// Replaces any directory taken from the properties; this path is not checked
					// or created here, unlike the properties path.
					case 'd':
						logDirName = go.getOptArg();
						break;

					case 'l':
						logLevel = go.getOptArg();
						break;

					default :
						break;
				}
			}
		} catch (Exception e) {
			// Any exception from option parsing is printed and ends the loop, so the remaining
			// options are not applied.
			System.err.println(e);
		}
	}




	/**
	 * バージョンを表示します。
	 */
	private static void showVersion() {
		System.out.println(r_bundle.getString("VersionAndCopyright"));
	}



	/**
	 * 使用方法を表示します。
	 */
	private static void showUsage() {
		showVersion();
		System.out.println(r_bundle.getString("Usage"));
	}




	/**
	 * 指定のプリンタ名でキューを接続します。存在しない場合は、新規にキューを作成します。
	 * キューの作成／接続が完了すると、キューオブジェクトを返します。
	 * @param printerName キューを作成(接続)するプリンタ名
	 * @return キューオブジェクトを返します。
	 */
	private QueueProperties searchQueue(String printerName) throws Exception {
		// Finds the queue for a printer name or creates one, and returns the shared object held in
		// queueList. The conversion runs on every call, even for a known queue, so the property
		// files are reread and the spool directory is checked each time. Any exception it throws
		// propagates, and callers turn it into a "can't found" response.
		final String METHOD_NAME = "searchQueue";
		final String TAG = "Daemon : " + METHOD_NAME + "[" + printerName + "] : ";
		DebugLog log = DebugLog.getInstance();
		boolean exist = false;
		
		// メールアドレスなど、プリンタ名をキュー名に変換する。
		QueueProperties new_queue = convertPrinterNameToPortName(printerName);
			
		// 既に同じキューがあるか検索する。
		// キューリストは複数のスレッドが同時アクセスする可能性があるので、
		// 同期をとってアクセスする。
		QueueProperties queue = null;

		// The whole find-or-create sequence runs under the queueList lock, so two threads asking
		// for the same new printer cannot both add a queue.
		synchronized (queueList) {
			Enumeration enumeration = queueList.elements();
			while (enumeration.hasMoreElements()) {
				queue = (QueueProperties)enumeration.nextElement();
				// Matching is by converted queue name, ignoring case. Two printer names whose
				// properties resolve to the same address and queue therefore share one queue.
				if (queue.getName().equalsIgnoreCase(new_queue.getName()) == true) {
					exist = true;
					// Records this printer name on the existing queue; getPrinterLists and
					// getJobLists read the recorded names back as an array.
					queue.setPrinterName(printerName);
					log.println(TAG + "queue [" + queue.getName() + "] already exist.", 7);
					break;
				}
				// Cleared on each miss, so queue is non-null after the loop only when a match was
				// found.
				queue = null;
			}
			// キューが無ければ新規に作る。
			if (exist == false) {
				queue = new_queue;
				queueList.addElement(queue);
				log.println(TAG + "create new queue [" + queue.getName() + "]", 7);
	
				// キューのためのスレッドを起動する。
				queue.setThread(new QueueThread(queue, abendLogFile));
				// The QueueThread is started while the lock is still held, right after the queue
				// becomes visible in queueList; it receives the abend log file name from the
				// properties.
				queue.getThread().start();
				// このスレッドの実行権を譲る。
				Thread.yield();
			}
		}
		return( queue );
	}



	/**
	 * メールアドレスやプリンタ名などから、IPアドレスとプリンタキュー名に変換します。<br>
	 * 変換ルールは、vfreport.printers.propertiesに定義されています。
	 * @param printerName 変換するメールアドレスまたはプリンタ名
	 * @return プリンタキューオブジェクトを返します。
	 * @throws Exception 何らかの問題がある場合に送出されます。
	 */
	private QueueProperties convertPrinterNameToPortName(String printerName) throws Exception
	{
		// Resolution takes two steps. First, the printer list file maps printerName to a
		// per-printer property file. Second, that file's Spooler.Port gives either a bare name or
		// "host:queue". Example: Spooler.Port "hostA:q1", where hostA resolves to address A, gives
		// type 1, prn "q1" and name "A:q1".
		final String METHOD_NAME = "convertPrinterNameToPortName";
		final String TAG = "Daemon : " + METHOD_NAME + "[" + printerName + "] : ";
		DebugLog log = DebugLog.getInstance();

		FileLocator fl;
		FileProperties printerProperties = null;
		String printer_property_file = "vfreport.printers.properties";
		String home = System.getProperty("jp.co.cybelio.vfreport.home");
		String jar_name = "svf.jar";
		String port_name = null;
		String host = null;
		String queue_name = null;
		String address = null;
		QueueProperties queue = new QueueProperties();

		queue.setPrinterName(printerName);

		// If locating the file relative to the home system property fails with any exception, the
		// plain file name is used instead.
		try {
			// 設定ファイルをJARファイルに対する相対パスで読み込む。
			fl = new FileLocator(printer_property_file, home, jar_name, this.getClass());
		} catch (Exception e) {
			fl = new FileLocator(printer_property_file);
		}

		log.println(TAG + "printers from [" + fl.toString() + "]", 7);

		try {
			// 8859_1で一旦プロパティを読み込んで、エンコードを確定する。
			printerProperties = FileProperties.getInstance(fl, "8859_1");
			printerProperties = FileProperties.getInstance(fl, CharToByteConverter.getConverter(printerProperties.getProperty("encoding", Def.DEFAULT_ENCODING)).getCharacterEncoding());

			String property_file = printerProperties.getProperty(printerName);
			// A printer absent from the list file raises an exception, which searchQueue passes
			// on.
			if (property_file == null) {
				throw new Exception(TAG + "[" + printerName + "] properties can't found!");
			}

			// プロパティ設定ファイルをJARからの相対パスで読み込む。
			try {
				fl = new FileLocator(property_file, home, jar_name, this.getClass());
			} catch (Exception e) {
				fl = new FileLocator(property_file);
			}

			log.println(TAG + "property file=[" + fl.toString() + "]", 7);

			printerProperties = FileProperties.getInstance(fl, "8859_1");
			printerProperties = FileProperties.getInstance(fl, CharToByteConverter.getConverter(printerProperties.getProperty("encoding", Def.DEFAULT_ENCODING)).getCharacterEncoding());

			port_name = printerProperties.getProperty("Spooler.Port");
			log.println(TAG + "port =[" + port_name + "]", 7);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// No colon: type 0, and the whole Spooler.Port value becomes the queue name; address and
		// queue_name stay null.
		if (port_name.indexOf(':') == -1) {
			// ホスト名のみで、プリンタ名が無いとき。
			log.println(TAG + "direct1???=[" + port_name + "]", 7);

			queue.setType(0);
			queue.setName(port_name);
		}	else {
			// Split at the first colon. "hostA:" gives a type 0 queue named hostA, ":q1" is
			// rejected with an exception, and "hostA:q1" goes on to address resolution.
			host = port_name.substring(0, port_name.indexOf(':'));
			queue_name = port_name.substring(port_name.indexOf(':') + 1);
			log.println(TAG + "host =[" + host + "]", 7);
			log.println(TAG + "queue=[" + queue_name + "]", 7);

			if (host.equals(""))
				throw new Exception(TAG + "ignore port name! [" + port_name + "]");
			else
			if (queue_name.equals("")) {
				log.println(TAG + "direct2???=[" + host + "]", 7);

				queue.setType(0);
				queue.setName(host);
			} else {
				// Resolution happens outside the IOException handler above, so an unknown host
				// propagates out as an exception.
				address = InetAddress.getByName(host).getHostAddress();
				log.println(TAG + "address=[" + address + "]", 7);

				queue.setType(1);
				queue.setAddress(address);
				queue.setPrn(queue_name);
				queue.setName(address + ":" + queue_name);
			}

			// タイムアウト値などを設定する。
			String confTOStr = printerProperties.getProperty("Spooler.ConnectionTimeoutSec");
			if (confTOStr == null) {
				log.println(TAG + "\"Spooler.ConnectionTimeoutSec\" not define! use default.", 6);
			} else {
				int confIntTO;
				try {
					// Each timeout follows one pattern: a missing key keeps the default, and a
					// value that is not a number becomes -1. Only values above 0 are applied, so
					// "0" and "abc" both leave the default in place.
					confIntTO = Integer.parseInt(confTOStr);
				} catch(NumberFormatException e) {
					confIntTO = -1;
				}
				if (confIntTO > 0)
					queue.setConnectionTimeoutSec(confIntTO);
				else {
					log.println(TAG + "Ignore \"Spooler.ConnectionTimeoutSec\"! [" + confTOStr + "] use default.", 6);
				}
			}

			confTOStr = printerProperties.getProperty("Spooler.RetryIntervalSec");
			if (confTOStr == null) {
				log.println(TAG + "\"Spooler.RetryIntervalSec\" not define! use default.", 6);
			} else {
				int confIntTO;
				try {
					confIntTO = Integer.parseInt(confTOStr);
				} catch(NumberFormatException e) {
					confIntTO = -1;
				}
				if (confIntTO > 0)
					queue.setRetryIntervalSec(confIntTO);
				else {
					log.println(TAG + "Ignore \"Spooler.RetryIntervalSec!\" [" + confTOStr + "] use default.", 6);
				}
			}

			// Falls back to the older key Spooler.CmdTimeoutSec when the new key is absent; the
			// new key wins when both exist.
			confTOStr = printerProperties.getProperty("Spooler.TcpCommandTimeoutSec");
			if (confTOStr == null) {
				log.println(TAG + "\"Spooler.TcpCommandTimeoutSec\" not define! Try \"Spooler.CmdTimeoutSec\"", 6);
				confTOStr = printerProperties.getProperty("Spooler.CmdTimeoutSec");
				if (confTOStr == null) {
					log.println(TAG + "\"Spooler.CmdTimeoutSec\" not define! use default.", 6);
				} else {		// 後方互換のため、一応対応しとく。
					log.println(TAG + "\"Spooler.CmdTimeoutSec\" found. It is Non-recommendation. Please use \"Spooler.TcpCommandTimeoutSec\"", 6);
					int confIntTO;
					try {
						confIntTO = Integer.parseInt(confTOStr);
					} catch(NumberFormatException e) {
						confIntTO = -1;
					}
					if (confIntTO > 0)
						queue.setTcpCommandTimeoutSec(confIntTO);
					else {
						log.println(TAG + "Ignore \"Spooler.CmdTimeoutSec\"! [" + confTOStr + "] use default.", 6);
					}
				}
			} else {
				int confIntTO;
				try {
					confIntTO = Integer.parseInt(confTOStr);
				} catch(NumberFormatException e) {
					confIntTO = -1;
				}
				if (confIntTO > 0)
					queue.setTcpCommandTimeoutSec(confIntTO);
				else {
					log.println(TAG + "Ignore \"Spooler.TcpCommandTimeoutSec\"! [" + confTOStr + "] use default.", 6);
				}
			}

			// Both the send timeout and the last-receive timeout below fall back to
			// Spooler.TcpTimeoutSec. One legacy value can therefore set both.
			confTOStr = printerProperties.getProperty("Spooler.TcpSendTimeoutSec");
			if (confTOStr == null) {
				log.println(TAG + "\"Spooler.TcpSendTimeoutSec\" not define! Try \"Spooler.TcpTimeoutSec\"", 6);
				confTOStr = printerProperties.getProperty("Spooler.TcpTimeoutSec");
				if (confTOStr == null) {
					log.println(TAG + "\"Spooler.TcpTimeoutSec\" not define! use default.", 6);
				} else {		// 後方互換のため、一応対応しとく。
					log.println(TAG + "\"Spooler.TcpTimeoutSec\" found. It is Non-recommendation. Please use \"Spooler.TcpSendTimeoutSec\"", 6);
					int confIntTO;
					try {
						confIntTO = Integer.parseInt(confTOStr);
					} catch(NumberFormatException e) {
						confIntTO = -1;
					}
					if (confIntTO > 0)
						queue.setTcpSendTimeoutSec(confIntTO);
					else {
						log.println(TAG + "Ignore \"Spooler.TcpTimeoutSec\"! [" + confTOStr + "] use default.", 6);
					}
				}
			} else {
				int confIntTO;
				try {
					confIntTO = Integer.parseInt(confTOStr);
				} catch(NumberFormatException e) {
					confIntTO = -1;
				}
				if (confIntTO > 0)
					queue.setTcpSendTimeoutSec(confIntTO);
				else {
					log.println(TAG + "Ignore \"Spooler.TcpSendTimeoutSec\"! [" + confTOStr + "] use default.", 6);
				}
			}

			confTOStr = printerProperties.getProperty("Spooler.TcpLastReceiveTimeoutSec");
			if (confTOStr == null) {
				log.println(TAG + "\"Spooler.TcpLastReceiveTimeoutSec\" not define! Try \"Spooler.TcpTimeoutSec\"", 6);
				confTOStr = printerProperties.getProperty("Spooler.TcpTimeoutSec");
				if (confTOStr == null) {
					log.println(TAG + "\"Spooler.TcpTimeoutSec\" not define! use default.", 6);
				} else {
					log.println(TAG + "\"Spooler.TcpTimeoutSec\" found. It is Non-recommendation. Please use \"Spooler.TcpLastReceiveTimeoutSec\"", 6);
					int confIntTO;
					try {
						confIntTO = Integer.parseInt(confTOStr);
					} catch(NumberFormatException e) {
						confIntTO = -1;
					}
					if (confIntTO > 0)
						queue.setTcpLastReceiveTimeoutSec(confIntTO);
					else {
						log.println(TAG + "Ignore \"Spooler.TcpLastLeceiveTimeoutSec\"! [" + confTOStr + "] use default.", 6);
					}
				}
			} else {
				int confIntTO;
				try {
					confIntTO = Integer.parseInt(confTOStr);
				} catch(NumberFormatException e) {
					confIntTO = -1;
				}
				if (confIntTO > 0)
					queue.setTcpLastReceiveTimeoutSec(confIntTO);
				else {
					log.println(TAG + "Ignore \"Spooler.TcpLastReceiveTimeoutSec\"! [" + confTOStr + "] use default.", 6);
				}
			}

			String prBuffStr = printerProperties.getProperty("Spooler.PrintBuffSizeKB");
			if (prBuffStr == null) {
				log.println(TAG + "\"Spooler.PrintBuffSizeKB\" not define! use default.", 6);
			} else {
				int confIntTO;
				try {
					confIntTO = Integer.parseInt(prBuffStr);
				} catch(NumberFormatException e) {
					confIntTO = -1;
				}
				// The print buffer has a floor of 4 KB: "2" is ignored and the default kept, while
				// "4" is accepted.
				if (confIntTO >= 4)
					queue.setPrintBuffSizeKB(confIntTO);
				else {
					log.println(TAG + "Ignore \"Spooler.PrintBuffSizeKB\"! [" + prBuffStr + "] use default.", 6);
				}
			}

			// ポート範囲を設定する。
			String lprRange = printerProperties.getProperty("Spooler.LprPortRange");
			// The range is split at the first hyphen, e.g. "721-731" gives min 721 and max 731. A
			// non-numeric part skips the whole setting silently; no min/max ordering check is made
			// here.
			if (lprRange != null && (lprRange.indexOf('-') != -1)) {
				String strMin = lprRange.substring(0, lprRange.indexOf('-'));
				String strMax = lprRange.substring(lprRange.indexOf('-') + 1);

				try {
					queue.setLprPortRange(Integer.parseInt(strMin), Integer.parseInt(strMax));
				} catch (NumberFormatException e) {
				}
			}

			String tmpStr1 = printerProperties.getProperty("Spooler.LprRetryIntervalSec");
			try {
				// Integer.parseInt throws NumberFormatException for null as well as for bad text,
				// so a missing or malformed key silently keeps the default. The same holds for the
				// retry count below.
				queue.setLprRetryIntervalSec(Integer.parseInt(tmpStr1));
			} catch (NumberFormatException e) {
			}

			String tmpStr2 = printerProperties.getProperty("Spooler.LprRetryCount");
			try {
				queue.setLprRetryCount(Integer.parseInt(tmpStr2));
			} catch (NumberFormatException e) {
			}

			// Logs the effective values, defaults included; OneConnectionTimeoutSec is only
			// reported, never set in this method.
			log.println(TAG + "Spooler.OneConnectionTimeoutSec  =[" + queue.getOneConnectionTimeoutSec() + "]", 7);
			log.println(TAG + "Spooler.ConnectionTimeoutSec     =[" + queue.getConnectionTimeoutSec() + "]", 7);
			log.println(TAG + "Spooler.RetryIntervalSec         =[" + queue.getRetryIntervalSec() + "]", 7);
			log.println(TAG + "Spooler.TcpCommandTimeoutSec     =[" + queue.getTcpCommandTimeoutSec() + "]", 7);
			log.println(TAG + "Spooler.TcpSendTimeoutSec        =[" + queue.getTcpSendTimeoutSec() + "]", 7);
			log.println(TAG + "Spooler.TcpLastReceiveTimeoutSec =[" + queue.getTcpLastReceiveTimeoutSec() + "]", 7);
			log.println(TAG + "Spooler.LprRetryIntervalSec      =[" + queue.getLprRetryIntervalSec() + "]", 7);
			log.println(TAG + "Spooler.LprRetryCount            =[" + queue.getLprRetryCount() + "]", 7);
			log.println(TAG + "Spooler.PrintBuffSizeKB          =[" + queue.getPrintBuffSizeKB() + "]", 7);
			if (queue.isUseLprPortRange()) {
				log.println(TAG + "Use Lpr port range [" + queue.getLprPortMin() + "]-[" + queue.getLprPortMax() + "]", 7);
			} else {
				log.println(TAG + "NOT Use Lpr port range", 7);
			}
			
			// blackHoleの場合は、ブラックホールLPRに変更
			if (blackHole) {
				// Set last, after all the other settings, when Spooler.BlackHole was true in the
				// default properties.
				queue.setBlackHole();
			}
		}

		// キューの中にプリンタ固有のスプールディレクトリを作る。
		// ここで、ちゃんとあることを保証する。
		File spoolDir = new File(spoolDirBase + File.separator + address + "_" + queue_name);
		// The directory is spoolDirBase/<address>_<queue_name>, e.g. "A_q1". It is created only
		// when missing, and a failed mkdirs aborts the conversion with an exception.
		if((spoolDir.isDirectory() == false) && (spoolDir.mkdirs() == false)) {
			log.println(TAG + "[" + spoolDir.getAbsolutePath() + "] can't create!", 2);
			throw new Exception(TAG + spoolDir.getAbsolutePath() + " can't create!");
		}
		queue.setSpoolDir(spoolDir);
		log.println(TAG + "spoolDir=[" + spoolDir.getAbsolutePath() + "]", 7);

		// バンド幅の取得
		// 最初に一致したものを使う。
		BandWidthConfig bwc;
		// Entries are checked in configuration order (BandWidth1, BandWidth2, ...) and the first
		// match wins. With no match, no bandwidth config is set on the queue.
		Enumeration elements = Daemon.bandWidthVector.elements();
		while (elements.hasMoreElements()) {
			bwc = (BandWidthConfig)elements.nextElement();
			if (bwc.isMatch(address)) {
				queue.setBandWidthConfig(bwc);
				break;
			}
		}

		return( queue );
	}



	/**
	 * 指定のプリンタのジョブキューに印刷ジョブを追加します。<br>
	 * もし、コマンド送信時にLPR接続をチェックする設定のとき、キューに追加したジョブが印刷を開始するかチェックし、キューが非活性になった場合は、エラーを返します。
	 * 印刷ジョブが印刷を開始した場合や新しいジョブに切り替わった場合は、正常終了とみなします(実際にジョブが印刷されたか否かは別問題)。
	 * @param command コマンド種別の文字列
	 * @param param コマンドのパラメータ文字列
	 * @return 正常に終了した場合は、「OK」、エラーが発生した場合は、その原因を返します。
	 */
	private String addFile(String command, String param) {
		// param is "epock;printer;lang;path;doc;pages" followed by any number of form names. For
		// example, "e1;prtA;ja;/tmp/a.dat;Doc;3;F1;F2" gives forms F1 and F2. The semicolon check
		// below only rejects a param that has no separator at all.
		final String METHOD_NAME = "addFile";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();
		QueueProperties queue = null;
		String response = "OK";
		long [] fileNo = null;

		// コマンドを分解
		if (param.indexOf(';') == -1)
			return( "PrintSpoolerDaemon : command parse error! [" + param + "]" );

		Vector forms = new Vector();
		StringTokenizer st = new StringTokenizer(param, ";");
		String epock = st.nextToken();
		String printer = st.nextToken();
		String lang = st.nextToken();
		String path = st.nextToken();
		String doc = st.nextToken();
		String pages = st.nextToken();
		while (st.hasMoreElements())
			forms.addElement(st.nextToken());

		log.println(TAG + "epock  =[" + epock + "]", 7);
		log.println(TAG + "printer=[" + printer + "]", 7);
		log.println(TAG + "lang   =[" + lang + "]", 7);
		log.println(TAG + "path   =[" + path + "]", 7);
		log.println(TAG + "doc    =[" + doc + "]", 7);
		log.println(TAG + "pages  =[" + pages + "]", 7);

		int forms_n = forms.size();
		for (int i = 0; i < forms_n; i++)
			log.println(TAG + "form[" + i + "]=[" + (String)forms.elementAt(i) + "]", 7);

		// コマンドの内容に従って処理。
		// キューのある無しは、キューリストの中から検索しサーチする。
		try {
			// The lookup also creates and starts the queue if this printer has not been seen
			// before.
			queue = this.searchQueue(printer);
		} catch (Exception e) {
			return( "PrintSpoolerDaemon : printer [" + printer + "] can't found!" );
		}

		// ファイルが読み取りできるか確認。
		// できなければエラーとする。
		File sourceFile = new File(path);
		// Readability is checked after the lookup, so a queue can be created even when the file is
		// then rejected.
		if (sourceFile.canRead() == false)
			return( "PrintSpoolerDaemon : file [" + path + "] can't read!" );

		// 接続チェックを行う場合は、キューが活性化されていなければエラーとする。
		if (checkLprConnection) {
			// With connection checking on, an inactive queue is refused before anything is
			// spooled.
			if (queue.getThread().isActive() == false) {
				log.println(TAG + "LprConnCheck : act/inact printer [" + printer + "] not active!", 7);
				return( "PrintSpoolerDaemon : LprConnCheck : act/inact printer [" + printer + "] not active!" );
			} else {
				log.println(TAG + "LprConnCheck : act/inact printer [" + printer + "] active.", 7);
			}
		}

		// ファイルをキューに追加する。
		// できなければエラーとする。
		try {
			// Kept as a one-element array so that, if the connection check fails, the same number
			// can be passed to delete.
			fileNo = new long[1];
			// Each job takes the next document number from the shared counter. An IOException
			// while building or enqueuing the job becomes an error response.
			PrintJob job = new PrintJob(getDocumentNo(), new File(path), queue.getSpoolDir());

			fileNo[0] = job.getFileNo();

			job.setEpockString(epock);
			job.setPrinterName(printer);
			job.setLanguage(lang);
			job.setDocumentName(doc);
			job.setPageCount(pages);
			String formName[] = new String[forms.size()];
			int forms_n_conv = forms.size();
			for (int i = 0; i < forms_n_conv; i++)
				formName[i] = (String)forms.elementAt(i);
			job.setFormNames(formName);

			queue.getThread().addFile(job);
		} catch(IOException e) {
			return( "PrintSpoolerDaemon : file [" + path + "] can't add to spool!" );
		}

		// 印刷を開始するまで待つ。(コネクションテスト)
		if (checkLprConnection) {
			long currentJobNo;

			// A snapshot of the job the queue thread is handling. -1 is treated as a job change,
			// so the check passes at once.
			currentJobNo = queue.getThread().getCurrentJobNo();
			log.println(TAG + "Connection check start.", 7);
			if (currentJobNo == -1L) {
				log.println(TAG + "Lpr was connected.(change job)", 7);
				return( response );
			}

			// Polls once a second. The loop leaves with "OK" when LPR is connected, when the
			// current job number changes, or when the sleep is interrupted. It returns an error
			// when the queue goes inactive, first deleting the new job if
			// Spooler.DeleteIfLprConnectionFailed is true. The loop ends only through one of these
			// cases.
			while(true) {
				// LPR接続中か否かを調べる。
				if (queue.getThread().isLprConnected()) {
					log.println(TAG + "Lpr was connected.", 7);
					break;
				}
				
				if (queue.getThread().isActive() == false) {
					String errMsg = 
						"PrintSpoolerDaemon : printer [" + printer + "] can't connect!";
					if(deleteIfLprConnectionFailed) {
						queue.getThread().delete(fileNo);
					}
					return( errMsg );
				}

				if (currentJobNo != queue.getThread().getCurrentJobNo()) {
					log.println(TAG + "Lpr was connected.(change job)", 7);
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					log.println(TAG + "check interrupted!", 7);
					break;
				}
			}
		}
	    return( response );
	}



	/**
	 * 指定のプリンタキューを活性化（use）します。
	 * @param command コマンド種別の文字列
	 * @param param コマンドのパラメータ文字列
	 * @return 活性化の結果が返ります。
	 */
	private String activate(String command, String param) {
		// The whole param is the printer name. Looking it up creates the queue if needed, so
		// activating an unseen printer also starts its thread.
		final String METHOD_NAME = "activate";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();
		QueueProperties queue = null;
		String printer;
		String response = null;

		response = "OK";
		printer = param;

		log.println(TAG + "printer=[" + printer + "]", 7);

		try {
			queue = this.searchQueue(printer);
		} catch(Exception e) {
			response = "PrintSpoolerDaemon : printer [" + printer + "] can't found!";
			log.println(TAG + response, 2);
			return(response);
		}
		queue.getThread().activate();

		return( response );
	}



	/**
	 * 指定のプリンタキューを非活性化（unuse）します。
	 * @param command コマンド種別の文字列
	 * @param param コマンドのパラメータ文字列
	 * @return 非活性化の結果が返ります。
	 */
	private String inactivate(String command, String param) {
		// Same lookup as activate, including creating the queue on first use, then switches its
		// thread to inactive.
		final String METHOD_NAME = "inactivate";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();
		QueueProperties queue = null;
		String response = null;
		String printer;

		response = "OK";
		printer = param;

		log.println(TAG + "printer=[" + printer + "]", 7);

		try {
			queue = this.searchQueue(printer);
		} catch(Exception e) {
			response = "PrintSpoolerDaemon : printer [" + printer + "] can't found!";
			log.println(TAG + response, 2);
			return(response);
		}
		queue.getThread().inactivate();

		return(response);
	}



	/**
	 * 管理対象のプリンタキューのリストを取得します。
	 * 但し、このメソッドを呼ぶ前に、一度以上コマンドで指定されたものだけが対象です。
	 * @param command コマンド種別の文字列
	 * @param param コマンドのパラメータ文字列
	 * @return キュー名のリストです。
	 */
	private String getQueueLists(String command, String param) {
		// The reply is "OK\r\n" followed by one queue name per CRLF line; with no queues it is
		// just "OK\r\n". commandProc's println then adds one more line end.
		String response = "OK\r\n";
		String queueLists = "";
		QueueProperties queue = null;

		// スレッド間同期をとる。
		synchronized (queueList) {
			Enumeration enumeration = queueList.elements();
			while (enumeration.hasMoreElements()) {
				queue = (QueueProperties)enumeration.nextElement();
				queueLists = queueLists + queue.getName() + "\r\n";
			}
		}
		return( response + queueLists );
	}



	/**
	 * 管理対象のプリンタキューに対するプリンタ名のリストを取得します。
	 * 但し、このメソッドを呼ぶ前に、一度以上コマンドで指定されたものだけが対象です。
	 * @param command コマンド種別の文字列
	 * @param param コマンドのパラメータ文字列
	 * @return プリンタ名のリストです。
	 */
	private String getPrinterLists(String command, String param) {
		// Lists every printer name recorded on each queue, so a queue reached under several names
		// contributes several lines.
		String response = "OK\r\n";
		String printerLists = "";
		QueueProperties queue = null;

		// スレッド間同期をとる。
		synchronized (queueList) {
			Enumeration enumeration = queueList.elements();
			while (enumeration.hasMoreElements()) {
				queue = (QueueProperties)enumeration.nextElement();
				String [] printerName = queue.getPrinterName();
				for (int i = 0; i < printerName.length; i++)
		 			printerLists = printerLists + printerName[i] + "\r\n";
			}
		}
		return( response + printerLists );
	}



	/**
	 * 現在、各プリンタキューに登録されている（可能性を含み）ジョブ情報を取得します。
	 * @param command コマンド種別の文字列
	 * @param param コマンドのパラメータ文字列
	 * @return キューの状態と、登録されたジョブ情報のリストです。プリンタが見つからなければ、その旨を返します。
	 */
	private String getJobLists(String command, String param) {
		// param is "printer;count". Unlike the other handlers this one does not call searchQueue,
		// so it never creates a queue and answers "Printer not found." for unseen names.
		final String METHOD_NAME = "getJobLists";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();
		String response = "OK\r\n";
		QueueThread queueThread = null;
		QueueProperties queue;

		StringTokenizer st = new StringTokenizer(param, ";");
		String printerName = st.nextToken();
		String maxLineStr = st.nextToken();
		log.println(TAG + "printer=[" + printerName + "]", 7);
		log.println(TAG + "count  =[" + maxLineStr + "]", 7);

		Enumeration enumeration = queueList.elements();
		// A count that does not parse keeps 10. Because the count is decremented before the zero
		// test, "0" or a negative count never reaches zero and every job is listed; "prtA;2" lists
		// at most two.
		long maxLine = 10;
		try {
			maxLine = Long.parseLong(maxLineStr);
		} catch (NumberFormatException e) {
		}

		while (enumeration.hasMoreElements()) {
			queue = (QueueProperties)enumeration.nextElement();
			String [] printer = queue.getPrinterName();
			for (int i = 0; i < printer.length; i++) {
				// Printer names are compared exactly, including case. The break leaves only the
				// inner loop, so if several queues record the name, the last one wins.
				if (printer[i].equals(printerName)) {
					queueThread = queue.getThread();
					break;
				}
			}
		}

		if (queueThread == null) {
			response = "Printer not found.\r\n";
		} else {
			String jobsStr = "";
			if (queueThread.isActive())
				response = response + "active\r\n";
			else
				response = response + "inactive\r\n";

			Enumeration elements = queueThread.elements();
			while (elements.hasMoreElements()) {
				String jobStr;	
				PrintJob job = (PrintJob)elements.nextElement();
				// Each job line is
				// fileNo;epock;printer;lang;separator;originalPath;spoolPath;doc;pages;spooledSize;forms....
				// Null form entries are skipped.
				jobStr = job.getFileNo() + ";";
				jobStr += job.getEpockString() + ";";
				jobStr += job.getPrinterName() + ";";
				jobStr += job.getLanguage() + ";";

				// パス区切り文字
				jobStr += File.separator + ";";

				jobStr += job.getOriginalFile().getAbsolutePath() + ";";
				jobStr += job.getSpoolFile().getAbsolutePath() + ";";
				jobStr += job.getDocumentName() + ";";
				jobStr += String.valueOf(job.getPageCount()) + ";";
				jobStr += String.valueOf(job.getSpooledSize()) + ";";

				String [] formNames = job.getFormNames();
				if (formNames != null) {
					for (int i = 0; i < formNames.length; i++) {
						String fName = formNames[i];
						if (fName != null)
							jobStr += fName + ";";
					}
				}
				// The trailing ';' is removed; the size field always ends with one, so at least
				// one character is there to strip.
				jobStr = jobStr.substring(0, jobStr.length() - 1);
				jobStr += "\r\n";
				jobsStr = jobsStr + jobStr;

				log.println(TAG + "[" + printerName + "]'s job=[" + jobStr + "]", 7);
				maxLine--;
				if (maxLine == 0) break;
			}
			response += jobsStr;
		}

		return(response);
	}



	/**
	 * 管理対象のプリンタキューに登録されたジョブを削除します。
	 * @param command コマンド種別の文字列
	 * @param param コマンドのパラメータ文字列
	 * @return 正常に終了した場合は、「OK」、プリンタが見つからない場合は、その旨を返します。
	 **/
	private String deleteJobs(String command, String param) {
		final String METHOD_NAME = "deleteJobs";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();
		String response;
		QueueProperties queue = null;
		String printer;

		response = "OK";

		// param is "printer;no1;no2;...". Tokens that are not numbers are logged and skipped, so
		// "prtA;5;x;7" deletes jobs 5 and 7.
		StringTokenizer st = new StringTokenizer(param, ";");
		printer = st.nextToken();
		log.println(TAG + "printer=[" + printer + "]", 7);

		Vector vtr = new Vector();
		while (st.hasMoreTokens()) {
			try {
				vtr.addElement(new Long(Long.parseLong(st.nextToken())));
			} catch (NumberFormatException e) {
				log.println(TAG + e, 7);
			}
		}

		// Sized to the numbers that parsed, so an input with no valid numbers passes an empty
		// array to delete.
		long [] fileNo = new long[vtr.size()];
		for (int i = 0; i < fileNo.length; i++) {
			try {
				fileNo[i] = ((Long)vtr.elementAt(i)).longValue();
			} catch (Exception e) {
			}
		}

		try {
			// Like the other handlers, this lookup creates the queue if the printer is new.
			queue = this.searchQueue(printer);
		} catch (Exception e) {
			response = "PrintSpoolerDaemon : printer [" + printer + "] can't found!";
			log.println(TAG + response, 2);
			return(response);
		}
		queue.getThread().delete(fileNo);

		return(response);
	}



	/**
	 * 管理対象のプリンタキューに登録された全ジョブを削除します。<BR>
	 * @param command コマンド種別の文字列
	 * @param param コマンドのパラメータ文字列
	 * @return 正常に終了した場合は、「OK」、プリンタが見つからない場合は、その旨を返します。
	 **/
	private String deleteAllJobs(String command, String param) {
		final String METHOD_NAME = "deleteAllJobs";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();
		QueueProperties queue = null;
		String response;
		String printer;

		response = "OK";
		printer = param;

		log.println(TAG + "printer=[" + printer + "]", 7);

		try {
			// The whole param is the printer name; the lookup can create the queue before
			// deleteAll runs on it.
			queue = this.searchQueue(printer);
	    } catch (Exception e) {
			response = "PrintSpoolerDaemon : printer [" + printer + "] can't found!";
			log.println(TAG + response, 2);
			return(response);
	    }
		queue.getThread().deleteAll();		

		return(response);
	}



	/**
	 * コマンドに従った処理を実行します。
	 */
	private void commandProc() {
		// Handles exactly one command per connection. The line is split at its first ';', so
		// "delete-jobs;prtA;5" gives cmd "delete-jobs" and param "prtA;5". A line without ';' or
		// an empty stream ends without any reply.
		final String METHOD_NAME = "commandProc";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();
		String line;
		String cmd;
		String param;
		String response = null;

		try {
	    	BufferedReader in
				= new BufferedReader(new InputStreamReader(client.getInputStream()));
	    	line = in.readLine();
			if (line == null) {
				log.println(TAG + "command read error!", 2);
				return;
			}
			log.println(TAG + "line=[" + line + "]", 7);

			// コマンドを分解
			if (line.indexOf(';') == -1) {
				log.println(TAG + "command parse error! [" + line + "]", 2);
				return;
			}
			cmd = line.substring(0, line.indexOf(';'));
			param = line.substring(line.indexOf(';') + 1);
			
			log.println(TAG + "cmd  =[" + cmd + "]", 6);
			log.println(TAG + "param=[" + param + "]", 6);

			// コマンドの内容に従って処理。
			if (cmd.equals(CMD_ADD_FILE))
				response = this.addFile(cmd, param);
			else
			if( cmd.equals(CMD_ACTIVATE) )
				response = this.activate(cmd, param);
			else
			if( cmd.equals(CMD_INACTIVATE) )
				response = this.inactivate(cmd, param);
			else
			if (cmd.equals(CMD_GET_PRINTER_LISTS))
				response = this.getPrinterLists(cmd, param);
			else
			if (cmd.equals(CMD_GET_QUEUE_LISTS))
				response = this.getQueueLists(cmd, param);
			else
			if (cmd.equals(CMD_GET_JOB_LISTS))
				response = this.getJobLists(cmd, param);
			else
			if (cmd.equals(CMD_DELETE_ALL_JOBS))
				response = this.deleteAllJobs(cmd, param);
			else
			if (cmd.equals(CMD_DELETE_JOBS))
				response = this.deleteJobs(cmd, param);
			log.println(TAG + response, 6);
	    	PrintWriter out = new PrintWriter(client.getOutputStream());
		    out.println(response);
			// Closing the writer flushes the single reply line before the socket is closed.
			out.close();
			client.close();
		} catch (IOException e) {
			System.err.println(TAG + "commandProc : socket error!" + e);
		}
	}



	/**
	 * コマンドを処理する。
	 * クライアントスレッドからコマンド実行部を呼び出します。
	 */
	private void commandThread() {
		// Runs on the per-connection thread. The client is closed again after commandProc,
		// covering the early returns that skip commandProc's own close. Closing an already closed
		// Socket has no effect.
		final String METHOD_NAME = "commandThread";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();
		log.println(TAG + "START!", 7);

		this.commandProc();
		try {
			client.close();
		} catch (IOException e) {
			System.err.println(TAG + "commandThread : socket error!" + e);
		}
		client = null;

		log.println(TAG + "STOP!", 7);
	}



	/** コントロールファイル(.ctl)を選択するフィルタ */
	public class CtrlFileFilter implements FilenameFilter {
		/**
		 * Accepts names ending in ".ctl", compared case-sensitively.
		 */
		public boolean accept( File parentPath, String fileName ){
			return( fileName.endsWith(".ctl") );
		}
	}



	//
	// キューを再構築する。
	// スプールディレクトリを見に行き、コントロールファイルがあればそれを読み込む。
	private void rebuildQueue() throws IOException {
		// Walks each subdirectory of spoolDirBase and reads every control file into a fresh
		// PrintJob. Plain files at the top level are skipped.
		final String METHOD_NAME = "rebuildQueue";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();
		log.println(TAG + "rebuild queue start.", 7);
		File spoolDirectory = new File(spoolDirBase);
		String [] queueName = spoolDirectory.list();
		for (int i = 0; i < queueName.length; i++) {
			File queueDir = new File(spoolDirectory, queueName[i]);
			if (queueDir.isDirectory() == false)
				continue;
			String [] ctrlFiles = queueDir.list(new CtrlFileFilter());
			// コントロールファイルの数だけ...
			for (int j = 0; j < ctrlFiles.length; j++) {
				File ctrlFile = new File(queueDir, ctrlFiles[j]);
				log.println(TAG + "find [" + ctrlFile.getName() + "]", 7);
				new PrintJob().readCtrlFile(ctrlFile);
			}
		}
		log.println(TAG + "rebuild queue end.", 7);
	}



	/**
	 * デーモンメインルーチン<BR>
	 **/
	private void mainThread() {
		// Listener loop. Failure to bind listenPort is reported and ends this thread. Once bound,
		// every accepted socket is handed to a new Daemon on its own thread, and accept errors are
		// logged while the loop keeps going.
		final String METHOD_NAME = "mainThread";
		final String TAG = "Daemon : " + METHOD_NAME + " : ";
		DebugLog log = DebugLog.getInstance();

		log.println(TAG + "!!! main thread start !!!", 7);

		// ポートを開く
		ServerSocket server;
		try {
			server = new ServerSocket(listenPort);	// 待ち受けポート割り当て
		} catch(IOException e) {
			System.err.println(TAG + "port[" + listenPort + "] can't open!");
			return;
		}

		while (true) {
			try {
				Socket client = server.accept();
				log.println(TAG + "accept : " + client.toString(), 7);
				// クライアント接続後、クライアントのためのスレッドを起動する。
				new Thread(new Daemon(client)).start();
			} catch (IOException e) {
				System.err.println(TAG + "error :" + e);
			}
		}
	}



	/**
	 * デーモンのメイン処理です。
	 */
	public void run() {
		// One class serves both roles: a null client means the listener started by main, otherwise
		// a per-connection command thread.
		if (client == null) this.mainThread();
		else this.commandThread();
	}



	/**
	 * デーモンのデフォルトプロパティを読み込みます。
	 */
	private void readDefaultProperties() throws IOException {
		// Lookup order: the spooler properties file relative to the home property; then the
		// general properties file relative to the same; then the general file by plain name.
		FileLocator fl;
		FileProperties conf;
		String conf_file = "vfreport.spooler.properties";
		final String home = System.getProperty("jp.co.cybelio.vfreport.home");
		String jar_name = "svf.jar";
		String conf_file2 = null;

		try {
			// 設定ファイルをJARファイルに対する相対パスで読み込む。
			fl = new FileLocator(conf_file, home, jar_name, this.getClass());
		} catch (Exception e) {
			try {
				// 新しい版のプロパティファイル名で読み込めなければ、
				// 稼働中のバージョンのファイル名で読み込む。
				conf_file2 = "vfreport.properties";
				fl = new FileLocator(conf_file2, home, jar_name, this.getClass());
			} catch (Exception e2) {
				fl = new FileLocator(conf_file2);
			}
		}

		conf = FileProperties.getInstance(fl, "8859_1");
		// Same two-pass load as for printer files: read as ISO-8859-1 to find "encoding", then
		// reread with that charset.
		conf = FileProperties.getInstance(fl, CharToByteConverter.getConverter(conf.getProperty("encoding", Def.DEFAULT_ENCODING)).getCharacterEncoding());	
			
		System.out.println("\nProperties read from [" + fl.toString() + "]");
		// デーモンの待受けポート
		String tmpStr = conf.getProperty("Spooler.DaemonPort");
		System.out.println("  DaemonPort                  = [" + tmpStr + "]");
		// Without Spooler.DaemonPort the default port field keeps its initial value.
		if (tmpStr != null)
			listenPort = Integer.parseInt(tmpStr);

		// スプールディレクトリ
		tmpStr = conf.getProperty("Spooler.SpoolDir");
		// Default spool root is the temporary directory plus SPOOL_DIR_NAME. A directory that
		// cannot be created ends the process with status 1.
		if (tmpStr == null) {
			tmpStr = TemporaryFile.getTempDir().getAbsolutePath();
			if (!tmpStr.endsWith(File.separator))
				tmpStr = tmpStr + File.separator;
			tmpStr = tmpStr + SPOOL_DIR_NAME;
		}
		File spoolDir = new File(tmpStr);
		if (spoolDir.isDirectory() == false) {
			if (spoolDir.mkdirs() == false) {
				System.err.println("[" + tmpStr + "] can't create!");
				System.exit(1);
			}
		}
		// One trailing separator is removed, e.g. "/var/spool/" becomes "/var/spool", because
		// queue directories are later joined as spoolDirBase + File.separator + name.
		spoolDirBase = tmpStr;
		tmpStr = File.separator;
		if (spoolDirBase.endsWith(tmpStr)) {
			spoolDirBase = spoolDirBase.substring(0, spoolDirBase.length() - 1);
		}
		System.out.println("  SpoolDirBase                = [" + spoolDirBase + "]");


		// SyslogServer
		tmpStr = conf.getProperty("Spooler.SyslogServer");
		System.out.println("  SyslogServer                = [" + tmpStr + "]");
		// A missing key leaves syslogServer null, which keeps syslog output off in init.
		syslogServer = tmpStr;
		tmpStr = conf.getProperty("Spooler.SyslogFacility");
		System.out.println("  SyslogFacility              = [" + tmpStr + "]");
		if (tmpStr != null)
			syslogFacility = tmpStr;

		// Abendログファイル名
		tmpStr = conf.getProperty("Spooler.AbendLogFile");
		System.out.println("  AbendLogFile                = [" + tmpStr + "]");
		// May be null; it is passed to every QueueThread created by searchQueue.
		abendLogFile = tmpStr;


		// UseLocalLog
		tmpStr = conf.getProperty("Spooler.UseLocalLog");
		// Only "true", ignoring case, enables local logging. Spooler.LocalLogDir, LogExpireDays
		// and LogLevel are read only inside this block, so without it Spooler.LogLevel has no
		// effect.
		System.out.println("  UseLocalLog                 = [" + tmpStr + "]");
		// ログ保存フラグ
		if ((tmpStr != null) && (tmpStr.equalsIgnoreCase("true"))) {

			// ログディレクトリの取得
			tmpStr = conf.getProperty("Spooler.LocalLogDir");
			if (tmpStr == null) {
				tmpStr = System.getProperty("java.io.tmpdir");
				if (!tmpStr.endsWith(File.separator))
					tmpStr = tmpStr + File.separator;
				// 既定のログディレクトリ名を付ける
				tmpStr = tmpStr + LOG_DIR_NAME;
			}
			// One trailing separator is removed from the log directory, as for the spool root.
			if (tmpStr.endsWith(File.separator)) {
				tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
			}

			// 確認
			File logDir = new File(tmpStr);
			if (logDir.isDirectory() == false) {
				if (logDir.mkdirs() == false) {
					System.err.println("[" + tmpStr+ "] can't create!");
					System.exit(1);
				}
			}

			logDirName = tmpStr;
			System.out.println("  LocalLogDir                 = [" + logDirName + "]");

			tmpStr = conf.getProperty("Spooler.LogExpireDays");
			if (tmpStr != null)	{
				// Only applied when local logging is on; otherwise logExpireDays stays -1.
				logExpireDays = Integer.parseInt(tmpStr);
				System.out.println("  LogExpireDays               = [" + logExpireDays + "]");
			}

		    tmpStr = conf.getProperty("Spooler.LogLevel");
		    if (tmpStr != null) {
		    	System.out.println("  LogLevel                    = [" + tmpStr + "]");
		    	logLevel = tmpStr;
		    }
		}


		// 全ジョブはずれモード
		tmpStr = conf.getProperty("Spooler.BlackHole");
		// Like the two switches below, this flag starts false and becomes true only for the value
		// "true", ignoring case.
		if ((tmpStr != null) && (tmpStr.equalsIgnoreCase("true"))) {
			blackHole = true;
		}
		if (blackHole) System.out.println("  BlackHole                   = [True]");
		else System.out.println("  BlackHole                   = [False]");


		// add-fileコマンド処理時に、LPR接続をチェックする。
		tmpStr = conf.getProperty("Spooler.CheckLprConnection");
		if ((tmpStr != null) && (tmpStr.equalsIgnoreCase("true"))) {
			checkLprConnection = true;
		}
		if (checkLprConnection) System.out.println("  CheckLprConnection          = [True]");
		else System.out.println("  CheckLprConnection          = [False]");


		// LPR接続失敗時に印刷ファイルを削除する。
		tmpStr = conf.getProperty("Spooler.DeleteIfLprConnectionFailed");
		if ((tmpStr != null) && (tmpStr.equalsIgnoreCase("true"))) {
			deleteIfLprConnectionFailed = true;
		}
		if (deleteIfLprConnectionFailed) System.out.println("  DeleteIfLprConnectionFailed = [True]");
		else System.out.println("  DeleteIfLprConnectionFailed = [False]");
		
		// バンド幅の取得
		int bandW_i = 1;	// バンド幅の設定値名の連番
		// Reads Spooler.BandWidth1, Spooler.BandWidth2, ... and stops at the first missing index.
		// If BandWidth1 and BandWidth3 are defined but not BandWidth2, only BandWidth1 is used.
		while(true) {
			String propName = "Spooler.BandWidth" + bandW_i;
			tmpStr = conf.getProperty(propName);
			if (tmpStr == null) {
				break;
			}
			System.out.println("  BandWidth" + bandW_i + " = [" + tmpStr + "]");
			tmpStr = tmpStr.trim();
			StringTokenizer bwSt = new StringTokenizer(tmpStr, "/");
			// The label lets mask errors skip adding the entry by breaking out of this block,
			// while bandW_i still advances.
			bwConf: {
			if (bwSt.countTokens() != 3) 
				System.out.println("BandWidth" + bandW_i + " config error!");
			else {
				String addressStr = bwSt.nextToken();
				String maskStr = bwSt.nextToken();
				String kmKStr = bwSt.nextToken();
				long address = 0;
				long mask = 0;
				int kmKInt = 0;
				
				StringTokenizer addStr = new StringTokenizer(addressStr, ".");
				if (addStr.countTokens() != 4)
					System.out.println("BandWidth" + bandW_i + " config error!");
				else {
					for (int i = 0; i < 4; i++) {
						int intStr = Integer.parseInt(addStr.nextToken());
						if ((intStr < 0) || (intStr > 255))
							System.out.println("BandWidth" + bandW_i + " config error!");
						else {
							address = address | (long)(intStr << (8 * (3 - i)));
						}
					}
					// マスク
					if (maskStr.indexOf('.') == -1) {		// 192.168.1.0/24のように
						// 引き続いた1の個数を取得する。
						int intStr = Integer.parseInt(maskStr);
						// Prefix lengths outside 0..32 print an error and skip the entry. A prefix
						// of 0 leaves the mask 0.
						if ((intStr < 0) || (intStr > 32)) {
							System.out.println("BandWidth" + bandW_i + " config error!");
							break bwConf;
						}
						if (intStr > 1) {
							// 最上位ビットを1にして、右シフト演算（符号付きで）
							mask = (long)0x80000000 >> (intStr - 1);
						}
					} else {		// 192.168.1.0/255.255.255.0のように
						StringTokenizer mStr = new StringTokenizer(maskStr, ".");
						if (mStr.countTokens() != 4) {
							System.out.println("BandWidth" + bandW_i + " config error!");
							break bwConf;
						}
						for (int i = 0; i < 4; i++) {
							int tmpInt = Integer.parseInt(mStr.nextToken());
							if ((tmpInt < 0) || (tmpInt > 255)) {
								System.out.println("BandWidth" + bandW_i + " config error!");
							} else {
								// Dotted masks are packed octet by octet like the address; an
								// out-of-range octet prints an error and contributes nothing.
								mask = mask | (tmpInt << (8 * (3 - i)));
							}
						}

						// 有効なマスクになっているか否かチェック
						long tmpMask = 0x80000000L;
						int i;
						for (i = 0; i < 32; i++) {
							if ((mask & tmpMask) != 0) {
							} else {
								break;
							}
							tmpMask = tmpMask >>> 1;
						}
						i++;
						tmpMask = tmpMask >>> 1;
						for (; i < 32; i++) {
							if ((mask & tmpMask) != 0) {
								System.out.println("BandWidth" + bandW_i + " config error!");
							}
							tmpMask = tmpMask >>> 1;
						}
					}
					// kbpsの取得
					kmKStr = kmKStr.toUpperCase();
					if (kmKStr.endsWith("K")) {
						String kStr = kmKStr.substring(0, kmKStr.length() - 1);
						kmKInt = Integer.parseInt(kStr);
						kmKInt = kmKInt * 1000;
					} else if (kmKStr.endsWith("M")) {
						String kStr = kmKStr.substring(0, kmKStr.length() - 1);
						kmKInt = Integer.parseInt(kStr);
						kmKInt = kmKInt * 1000000;
					} else
						kmKInt = Integer.parseInt(kmKStr);
					// バンド幅オブジェクトを作成し、リストに登録
					Daemon.bandWidthVector.addElement(new BandWidthConfig(address, mask, kmKInt));
				}
			}
			}

			bandW_i++;
		}
	}



	/**
	 * アプリケーションのメインメソッド<BR>
	 **/
	public static void main(String [] args)
	{
		// The bundle is loaded first because option errors, usage and version output read their
		// texts from it.
		r_bundle = ResourceBundle.getBundle("jp.co.cybelio.PrintSpooler.DaemonResource", Locale.getDefault());

		// デーモン本体の生成
		Daemon daemon = new Daemon();	
		try {
			// Any IOException from reading the properties ends the process with status 1 before
			// the listener starts.
			daemon.init(args);
		} catch (IOException e) {
			System.err.println(e);
			System.exit(1);
		}

		// This instance has no client, so its run opens the listening port; main then returns
		// while that thread keeps serving.
		new Thread(daemon).start();
	}


}
