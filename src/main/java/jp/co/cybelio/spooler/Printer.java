/*
 * Runs the spooling loop for one printer on its own thread. The constructor reads the printer's
 * property file, and checkProperties turns the port string into an address, a queue and a
 * protocol, then clamps the numeric settings. run repeatedly reloads that file once its timestamp
 * settles, fetches the next job from Daemon and, when a status protocol is set, waits until
 * printerStatus allows printing. It then hands the job to an Lpr or Relay engine and records the
 * outcome on the job. endRequest, suspend, abort and resume act on the loop through the endRequest
 * and suspend flags, the shared job reference and syncObj. threadStart must be called after
 * construction for run to execute.
 */
package jp.co.cybelio.spooler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.Log.DebugLog;
import jp.co.cybelio.vfreport.Def;

/**
 * Implements Runnable so threadStart can pass this instance to a new Thread. The settings fields
 * are protected, and StatusThread, Lpr and Relay are each constructed with this instance.
 */
public class Printer implements Runnable {

	/** CVS ID */
	public static final String cvsid = "$Revision: 8.7 $";
	
	/** ログヘッダ */
	private static final String LOG_HEADER = "Printer:";

	/**
	 * 同期用オブジェクト 印刷待ち状態に入っている場合は、このオブジェクトに対してnotify()を呼ぶことにより印刷待ち状態から抜け出す
	 */
	protected Object syncObj = new Object();

	/**
	 * Set by threadStart and cleared by run when it exits on endRequest. isAlive reports this
	 * field, and threadStart refuses to start a second thread while it is set.
	 */
	private Thread myThread = null; // スレッド
	/**
	 * ステータス監視用のスレッド
	 */
	private StatusThread statusThread = null;
	/** PrintJob */
	private Job job = null; // 処理中のジョブ

	/**
	 * エンドリクエスト . trueの場合は、スレッドループを抜けてスレッドを終了する
	 */
	private boolean endRequest = false;

	/**
	 * サスペンド状態 . trueの場合は、job取得処理を行わない。
	 */
	private boolean suspend = false;

	/**
	 * プロパティファイルロケータ
	 */
	private FileLocator locator = null;
	/**
	 * プロパティファイル : 更新日時の確認にのみ使い、実際の読込みは
	 * FileProperties.getInstance()で行っている
	 */
	private File myPropertyFile = null;
	/**
	 * プロパティファイルの最終更新日時 : スレッドループごとに、プロパティファイルが更新されたかどうかを監視するために使う。 : 一秒内編集中の
	 * プロパティファイルをリロードするのを避けている。
	 */
	private long lastModified = -1;

	/** プリンタ名 */
	protected String printerName = "$TEMPORARY$";
	/**
	 * PDL
	 */
	protected String pdl = "UNKNOWN";
	/** プリンタポート */
	protected String port = null; // Spooler.Port の値
	/** プリンタアドレス */
	protected String address = null; // プリンタ(via PAlite時はPAlite)のアドレス : プリンタポートから取得する。
	/** プリントキュー */
	protected String queue = null; // プリントキュー(via PAlite時はWindowsプリンタ名) : プリンタポートから取得する。

	/** PAliteポート番号(via PAlite時のみ使用。プリンタポートから取得する。) */
	protected int palitePort = 0;

	/** 1回の接続タイムアウト(秒) */
	protected int oneConnectionTimeoutSec = 30;
	/** 接続タイムアウト(秒) */
	protected int connectionTimeoutSec = 300;
	/** リトライ間隔(秒) */
	protected int retryIntervalSec = 3;
	/** TCPコマンドタイムアウト(秒) */
	protected int tcpCommandTimeoutSec = 60;
	/** TCP送信タイムアウト(秒) */
	protected int tcpSendTimeoutSec = 3600;
	/** TCP最終受信タイムアウト(秒) */
	protected int tcpLastReceiveTimeoutSec = 3600;
	/** ソースポートレンジの使用指定 */
	protected boolean useLprPortRange = false;
	/** ソースポートレンジ(最小ポート-最大ポート) */
	protected String lprPortRange = null;
	/** ソースポートレンジの最小ポート */
	protected int lprPortMin = 0;
	/** ソースポートレンジの最大ポート */
	protected int lprPortMax = 0;

	/** LPR最大NACK時リトライ回数 */
	protected int lprMaxNackRetry = 10;
	/** LPR最大NACK時リトライ間隔(秒) */
	protected int lprNackRetryIntervalSec = (60);

	/**
	 * 印刷プロトコル . 1 : LPR . 2 : via PAlite
	 */
	protected int printProtocol = 1;

	/** ステータスプロトコル */
	protected int statusProtocol = 0;

	/** 転送バッファサイズ(KB) */
	protected int printBuffSizeKB = 256;

	/** VfspoolがPAlite動作の場合の転送プロトコル */
	protected int paViaSpoolerProtocol = 3;

	/**
	 * 対象外プリンタ . trueの場合はこのプリンタの印刷を行わない
	 */
	protected boolean invalidPrinter = false;
	/**
	 * SVF_Direct_Printerの場合 : true
	 * 
	 * この場合はコントロールできない
	 */
	protected boolean svfDirectPrinter = false;
	/**
	 * ファイルプリンタの場合 : true Spool.Method=1以外の指定の場合
	 */
	protected boolean filePrinter = false;

	/** プリンタの現時点のステータス : 定期的にこの情報をメインルーチンから参照して動作に反映(エラー状態の場合印刷を待機する) */
	protected int printerStatus = 32766;
	/**
	 * 印刷中フラグ
	 */
	protected boolean printing = false;

	/** プリンタ製品名 */
	protected String sysDescr = null;

	/** ステータス取得インターバル(秒) */
	protected int statusIntervalSec = 60;
	/** ステータス取得タイムアウト(秒) */
	protected int statusTimeoutSec = 5;

	/** デフォルトコンストラクタ */
	protected Printer() {
	}

	/**
	 * メインコンストラクタ
	 * 
	 * @param printerName
	 *            プリンタ名
	 * @param locator
	 *            プロパティファイルロケータ
	 * @throws IOException
	 *             プロパティの読み込みエラー (インスタンス生成中にプロパティをロードする)
	 * @throws RdspoolPrinterException
	 *             RDSPOOLプリンタの場合
	 */
	protected Printer(String printerName, FileLocator locator)
			throws IOException, RdspoolPrinterException {
		this();
		this.printerName = printerName;
		this.locator = locator;
		// File型にコピー : 更新日時の確認に使用する : 実アクセスはロケータ(this.locator)を使う
		this.myPropertyFile = new File(locator.toString());
		// Recording the timestamp before loading gives run a value to compare against when it
		// checks for edits. File.lastModified returns 0 for a missing file, and run's reload check
		// ignores 0.
		lastModified = myPropertyFile.lastModified();
		// エラーが発生した場合この後例外が発生する。
		// プロパティのロード
		FileProperties property = loadProperties();
		// チェック
		checkProperties(property);
	}

	/**
	 * プロパティオブジェクトを生成(ファイルから読込む)
	 * 
	 * @return FileProperties
	 * @throws IOException
	 */
	private FileProperties loadProperties() throws IOException {
		final String prefix = "Printer[" + printerName + "] : loadProperties : ";
		DebugLog dlog = DebugLog.getInstance();
		FileProperties property = null; // プロパティ
		// プロパティファイルのエンコーディングを取得
		String encode = FileProperties.getInstance(locator, "8859_1").getProperty(
				"encoding", Def.DEFAULT_ENCODING);
		// The file is read once as ISO 8859-1 only to find its encoding key, falling back to
		// Def.DEFAULT_ENCODING. It is then read again with that encoding, so the remaining values
		// decode correctly.
		property = FileProperties.getInstance(locator, encode);
		dlog.println(prefix + "--- load from [" + locator.toString() + "]", 7, 1);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// Logs the lastModified field. In run's reload path that field is updated only after this
		// method returns, so the logged time is the previously accepted one.
		dlog.println(prefix + "    lastModified=[" + fmt.format(Long.valueOf(lastModified)) + "]",
				7, 1);
		return property;
	}

	/**
	 * プロパティオブジェクトをチェックし、メンバに設定する
	 * 
	 * @param property
	 *            プロパティオブジェクト
	 * @throws RdspoolPrinterException
	 *             RDSPOOLプリンタの場合
	 */
	private void checkProperties(final FileProperties property) throws RdspoolPrinterException {
		// Also runs on every accepted reload, so the three flags are cleared first; a printer that
		// was disabled becomes usable once its file is fixed. Each return that disables the
		// printer first stops any status thread. Settings parsed after an early return keep their
		// previous values.
		String prefix = "Printer[" + printerName + "] : checkProperties : ";
		DebugLog dlog = DebugLog.getInstance();

		dlog.println(prefix + "property file=[" + locator.toString() + "] check start.",
				7, 1);

		// 内部プロパティを初期化しておく
		invalidPrinter = false;
		svfDirectPrinter = false;
		filePrinter = false;

		// 印刷方法
		String spool_method = property.getProperty("Spool.Method");
		// 1以外はファイルプリンタ扱い
		if (!spool_method.equals("1")) {
			// Any Spool.Method other than the string 1 marks a file printer. Nothing further is
			// parsed, so port, PDL and timeouts keep whatever values they had.
			filePrinter = true;
			// スレッドが残っていれば終了
			statusThreadEndWait();
			dlog.println(prefix + "[" + printerName + "] is File Printer. Spool.Method=["
					+ spool_method + "] skip.", 7, 1);
			return;
		}

		// PDL 印刷データの種類
		pdl = property.getProperty("PDL");
		// RDSPOOLプリンタは対象外
		if (pdl.equalsIgnoreCase("RDSPOOL")) {
			// スレッドが残っていれば終了
			statusThreadEndWait();
			// Throwing makes the constructor fail for this PDL. During a reload, run's generic
			// handler catches this, logs it and pauses three seconds. Because lastModified was
			// already updated, the file is not read again until it changes.
			throw new RdspoolPrinterException(prefix + "is RDSPOOL Printer.");
		}
		// プリンタポート
		String spooler_port = property.getProperty("Spooler.Port");
		// 接続タイムアウト(秒)
		String connection_timeout = property.getProperty("Spooler.ConnectionTimeoutSec", "0");
		// リトライインターバル(秒)
		String retry_interval = property.getProperty("Spooler.RetryIntervalSec", "0");
		// TCPコマンドタイムアウト(秒)
		String tcp_command_timeout = property.getProperty("Spooler.TcpCommandTimeoutSec", "0");
		// TCP送信タイムアウト(秒)
		String tcp_send_timeout = property.getProperty("Spooler.TcpSendTimeoutSec", "0");
		// TCP最終受信タイムアウト(秒)
		String tcp_last_receive_timeout = property.getProperty("Spooler.TcpLastReceiveTimeoutSec",
				"0");
		// ソースポートレンジ(最小ポート-最大ポート)
		String lpr_port_range = property.getProperty("Spooler.LprPortRange");
		// 転送バッファサイズ(KB)
		String print_buff_size_kb = property.getProperty("Spooler.PrintBuffSizeKB");
		// VfspoolがPAlite動作の場合の転送プロトコル
		String pa_via_spooler_protocol = property.getProperty("Spooler.PAViaSpoolerProtocol", "3");
		// statusプロトコル (0=使わない, 1=HostResource)
		String status_protocol = property.getProperty("Status.Protocol", "0");
		// ステータス取得インターバル(秒)
		String status_interval = property.getProperty("Status.IntervalSec", "60");
		// ステータス取得タイムアウト(秒)
		String status_timeout = property.getProperty("Status.TimeoutSec", "5");

		// LPR最大NACK時リトライ回数
		String lpr_max_nack_retry = property.getProperty("Spooler.LprMaxNackRetry", null);
		// LPR最大NACK時リトライ間隔
		String lpr_nack_retry_interval = property.getProperty("Spooler.LprNackRetryIntervalSec",
				null);

		// OneConnectionTimeout(秒)
		String one_connection_timeout = property.getProperty("Spooler.OneConnectionTimeoutSec",
				null);

		// プリンタポート無指定なら
		if (spooler_port == null) {
			// Spooler.Port has no default, so a missing key disables the printer with
			// printerStatus 201 instead of throwing.
			dlog.println(prefix + "Spooler.Port is NULL!", 7, 1);
			invalidPrinter = true;
			printerStatus = 201;
			// スレッドが残っていれば終了
			statusThreadEndWait();
			return;
		}
		port = spooler_port;
		// 例↓
		//
		// アドレス:キュー (LPR)
		// または
		// アドレス:PAliteポート番号:Windowsプリンタ名 (via PAlite)
		//
		// アドレスがIPv6の場合は[]で囲む

		int colon = spooler_port.indexOf(":");
		// 最初の:より前に[がある場合はIPv6アドレス
		int bracket_start = spooler_port.indexOf("[");
		// Brackets count as IPv6 only when the first [ comes before the first colon. For example,
		// [a::b]:lp gives address a::b and queue :lp, keeping the leading colon as the plain
		// branch does. With no colon at all, colon is -1 and this branch is skipped.
		if (bracket_start >= 0 && bracket_start < colon) {
			// ]を探す
			int bracket_end = spooler_port.indexOf("]", bracket_start + 1);
			// An opening bracket with no closing bracket after it disables the printer.
			if (bracket_end < 0) {
				dlog.println(prefix + "Spooler.Port : Invalid IPv6 address!", 7, 1);
				invalidPrinter = true;
				printerStatus = 201;
				// スレッドが残っていれば終了
				statusThreadEndWait();
				return;
			}
			// []内をアドレスとする
			address = spooler_port.substring(bracket_start + 1, bracket_end);
			// ]以降はQueueとする
			queue = spooler_port.substring(bracket_end + 1);
		} else {
			// 最初の:で区切る
			int first_colon = spooler_port.indexOf(":");
			// For example, host:lp1 gives address host and queue :lp1. A value with no colon gives
			// an empty queue, which the check that follows rejects.
			if (first_colon >= 0) {
				address = spooler_port.substring(0, first_colon);
				queue = spooler_port.substring(first_colon); // :を除去しないためにこのようにしている
			} else {
				// :無しの場合
				address = spooler_port;
				queue = "";
			}
		}

		// 必須情報の最低限のチェック: IPｱﾄﾞﾚｽ/名 or ﾌﾟﾘﾝﾄｷｭｰの指定、いずれかの指定がない場合にエラー
		if (address.length() != 0 && queue.length() > 1 && queue.indexOf(":") >= 0) {
			// 先頭の:を除去
			queue = queue.substring(queue.indexOf(":") + 1);
			// Reaching here needs a non-empty address and more than a bare colon in the queue, so
			// host: alone is rejected. After the leading colon is stripped, a second colon selects
			// relay mode. For example, :44201:P1 becomes 44201:P1, then relay port 44201 and queue
			// P1. A single colon means LPR, with the remainder as the queue name.
			if (queue.indexOf(":") >= 0) {
				// via PAliteの場合は Spool.PAViaSpooler=true のときのみ処理する
				String pa_via_spooler = property.getProperty("Spool.PAViaSpooler", "true"); // PAlite経由プリンタフラグ
				// Spool.PAViaSpooler defaults to true, so only an explicit other value marks this
				// as a direct printer, which the loop does not drive.
				if (!pa_via_spooler.equalsIgnoreCase("true")) {
					dlog.println(prefix + "Print to PAlite. but Spool.PAViaSpooler != [true] skip.",
							7, 1);
					svfDirectPrinter = true; // スプールプリンタじゃないことに
					// スレッドが残っていれば終了
					statusThreadEndWait();
					return;
				}
				// ↓のケースは via PAlite で印刷
				String palite_port = queue.substring(0, queue.indexOf(":"));
				queue = queue.substring(queue.indexOf(":") + 1);
				// PAliteポート番号チェック
				if (palite_port.equals("")) {
					// An empty relay port, as in host::P1, falls back to 44201.
					palitePort = 44201;
				} else {
					try {
						palitePort = Integer.parseInt(palite_port);
					} catch (NumberFormatException e) {
						// 数値じゃない
						dlog.println(prefix + "Spooler.Port[" + spooler_port + "] is invalid!(PAlite port)", 7, 1);
						invalidPrinter = true;
						printerStatus = 201;
						statusThreadEndWait();
						return;
					}
				}
				// 範囲外
				if (palitePort < 0 || palitePort > 65535) {
					// Only negative values and values above 65535 are rejected here, so a relay
					// port of 0 passes.
					dlog.println(prefix + "Spooler.Port[" + spooler_port + "] is invalid!(PAlite port)", 7, 1);
					invalidPrinter = true;
					printerStatus = 201;
					// スレッドが残っていれば終了
					statusThreadEndWait();
					return;
				}
				// In run, printProtocol 1 builds an Lpr engine and any other value builds a Relay
				// engine.
				printProtocol = 2;
			} else {
				printProtocol = 1;
			}
		} else {
			dlog.println(prefix + "Spooler.Port[" + spooler_port + "] is invalid!", 7, 1);
			invalidPrinter = true;
			printerStatus = 201;
			statusThreadEndWait();
			return;
		}

		// 接続タイムアウト
		try {
			// Every parse failure in this group is swallowed, leaving the field at its initial
			// default or at the value from an earlier load. Keys defaulted to the string 0 parse
			// cleanly and fall into the <= 0 checks below. A missing Spooler.PrintBuffSizeKB gives
			// null, which Integer.parseInt rejects with NumberFormatException.
			connectionTimeoutSec = Integer.parseInt(connection_timeout);
		} catch (NumberFormatException e) {
		}
		// リトライインターバル
		try {
			retryIntervalSec = Integer.parseInt(retry_interval);
		} catch (NumberFormatException e) {
		}
		// TCPコマンドタイムアウト
		try {
			tcpCommandTimeoutSec = Integer.parseInt(tcp_command_timeout);
		} catch (NumberFormatException e) {
		}
		// TCP送信タイムアウト
		try {
			tcpSendTimeoutSec = Integer.parseInt(tcp_send_timeout);
		} catch (NumberFormatException e) {
		}
		// TCP最終受信タイムアウト
		try {
			tcpLastReceiveTimeoutSec = Integer.parseInt(tcp_last_receive_timeout);
		} catch (NumberFormatException e) {
		}
		// 転送バッファサイズ
		try {
			printBuffSizeKB = Integer.parseInt(print_buff_size_kb);
		} catch (NumberFormatException e) {
		}
		// statusプロトコル
		try {
			statusProtocol = Integer.parseInt(status_protocol);
		} catch (NumberFormatException e) {
		}
		// ステータス取得インターバル
		try {
			statusIntervalSec = Integer.parseInt(status_interval);
		} catch (NumberFormatException e) {
		}
		// ステータス取得タイムアウト
		try {
			statusTimeoutSec = Integer.parseInt(status_timeout);
		} catch (NumberFormatException e) {
		}
		// VIA SPOOLERプロトコル
		try {
			paViaSpoolerProtocol = Integer.parseInt(pa_via_spooler_protocol);
		} catch (NumberFormatException e) {
		}
		// 以上初期化終わり

		// 不正値の場合はデフォルト値にする
		// 接続タイムアウト
		if (connectionTimeoutSec <= 0) {
			// For example, an absent Spooler.ConnectionTimeoutSec reads as 0, so
			// connectionTimeoutSec becomes 300. A configured 45 is kept unchanged.
			dlog.println(prefix + "Spooler.ConnectionTimeoutSec[" + connection_timeout
					+ "] is short!  use default.", 4, 0);
			connectionTimeoutSec = 300;
		}
		// リトライインターバル
		if (retryIntervalSec <= 0) {
			dlog.println(prefix + "Spooler.RetryIntervalSec[" + retry_interval
					+ "] is short!  use default.", 4, 0);
			retryIntervalSec = 3;
		}
		// TCPコマンドタイムアウト
		if (tcpCommandTimeoutSec <= 0) {
			dlog.println(prefix + "Spooler.TcpCommandTimeoutSec[" + tcp_command_timeout
					+ "] is short!  use default.", 4, 0);
			tcpCommandTimeoutSec = 60;
		}
		// TCP送信タイムアウト
		if (tcpSendTimeoutSec <= 0) {
			dlog.println(prefix + "Spooler.TcpSendTimeoutSec[" + tcp_send_timeout
					+ "] is short!  use default.", 4, 0);
			tcpSendTimeoutSec = 3600;
		}
		// TCP最終受信タイムアウト
		if (tcpLastReceiveTimeoutSec <= 0) {
			dlog.println(prefix + "Spooler.TcpLastReceiveTimeoutSec[" + tcp_last_receive_timeout
					+ "] is short!  use default.", 4, 0);
			tcpLastReceiveTimeoutSec = 3600;
		}
		// ソースポートレンジ
		if (lpr_port_range != null) {
			// A value without a dash is ignored with a log line. Otherwise the text is split at
			// the first dash, so 1000-1010 gives min 1000 and max 1010.
			if (lpr_port_range.indexOf("-") < 0) {
				dlog.println(prefix + "Spooler.LprPortRange[" + lpr_port_range
						+ "] is invalid!  not use.", 4, 0);
				useLprPortRange = false;
			} else {
				// 最小ポート
				String min = lpr_port_range.substring(0, lpr_port_range.indexOf("-"));
				// 最大ポート
				String max = lpr_port_range.substring(lpr_port_range.indexOf("-") + 1);
				lprPortRange = lpr_port_range;
				try {
					lprPortMin = Integer.parseInt(min);
				} catch (NumberFormatException e) {
				}
				try {
					lprPortMax = Integer.parseInt(max);
				} catch (NumberFormatException e) {
				}
				// Both ends must lie in 1..65535 with min <= max. A reversed pair such as
				// 2000-1000 leaves the range unused.
				if (lprPortMin <= 0 || lprPortMin > 65535 || lprPortMax <= 0
						|| lprPortMax > 65535 || lprPortMin > lprPortMax) {
					dlog.println(prefix + "Spooler.LprPortRange[" + lpr_port_range
							+ "] is invalid!  not use.", 4, 0);
					useLprPortRange = false;
				} else {
					useLprPortRange = true;
				}
			}
		}

		// VIA PAlite時プロトコル整合チェック
		if (printProtocol == 2 && (paViaSpoolerProtocol <= 0 || paViaSpoolerProtocol > 3)) {
			// Only relay mode validates this value, replacing anything outside 1..3 with 3. In LPR
			// mode it is stored unchecked.
			dlog.println(prefix+"Spool.PAViaSpoolerProtocol ["+pa_via_spooler_protocol+"] is invalid!  use [3]", 4, 0);
			paViaSpoolerProtocol = 3;
		}
		// 転送バッファサイズ
		if (printBuffSizeKB <= 0) {
			// A zero or negative buffer size, including the 0 of a first load with an unparsable
			// value, is replaced by 256 KB.
			dlog.println(prefix + "Spooler.PrintBuffSizeKB[" + printBuffSizeKB
					+ "] is small!  use default.", 4, 0);
			printBuffSizeKB = 256;
		}

		// statusプロトコル
		if (printProtocol == 2) {
			// 必ず未使用
			statusProtocol = 0;
		} else if (statusProtocol < 0 && statusProtocol > 1) {
			dlog.println(prefix + "Status.Protocol[" + status_protocol
					+ "] is invalid!  NOT use.", 4, 0);
			statusProtocol = 0;
		}
		// Relay mode forces statusProtocol to 0, so no status thread is started and run does not
		// wait for readiness. Status 0 also resets printerStatus to 32766 and printing to false.
		if (statusProtocol == 0) {
			// 状況不明にセット
			printerStatus = 32766;
			printing = false;
		} else {
			// ステータス取得インターバル
			if (statusIntervalSec < 5) {
				dlog.println(prefix + "Status.IntervalSec[" + status_interval
						+ "] is short!  use default.", 4, 0);
				statusIntervalSec = 60;
			}
			// ステータス取得タイムアウト
			if (statusTimeoutSec <= 0) {
				dlog.println(prefix + "Status.TimeoutSec[" + status_timeout
						+ "] is short!  use default.", 4, 0);
				statusTimeoutSec = 5;
			}
		}

		// プロパティ情報のログ出力
		dlog.println(prefix + "Spooler.Port                    =[" + spooler_port + "]",
				6, 0);
		if (printProtocol == 1)
			dlog.println(prefix + "  Print protocol=[LPR]          address=[" + address + "] queue=["
					+ queue + "]", 6, 0);
		else
			dlog.println(prefix + "  Print protocol=[via PAlite]   PAlite=[" + address + ":"
					+ palitePort + "] windows printer=[" + queue + "]", 6, 0);
		// Values 0, 1, 2 and 4 each get a log line. Any other value, such as 3, logs nothing here
		// but is still used by run.
		switch (statusProtocol) {
			case 0 :
				// via PAliteの場合はステータスを取得しない
				if (printProtocol == 2)
					dlog.println(prefix + "Status.Protocol                 =[NONE(ignore. via PAlite)]", 6, 0);
				else
					dlog.println(prefix + "Status.Protocol                 =[NONE]", 6, 0);
				break;
			case 1 :
				dlog.println(prefix + "Status.Protocol                 =[HostResource]",	6, 0);
				break;
			case 2 :
				dlog.println(prefix + "Status.Protocol                 =[HostResource(PowerSave)]", 6, 0);
				break;
			case 4 :
				dlog.println(prefix + "Status.Protocol                 =[MultiImpact Series]", 6, 0);
				break;
		}
		// ステータスが使用される場合のみここを表示
		if (statusProtocol != 0) {
			dlog.println(prefix + "Status.IntervalSec              =[" + statusIntervalSec + "]",
					6, 0);
			dlog.println(prefix + "Status.TimeoutSec               =[" + statusTimeoutSec + "]",
					6, 0);
		}
		dlog.println(prefix + "Spooler.ConnectionTimeoutSec    =["
				+ connection_timeout + "] : connectionTimeoutSec=["+connectionTimeoutSec+"]", 6, 0);
		dlog.println(prefix + "Spooler.RetryIntervalSec        =["
				+ retry_interval + "] : retryIntervalSec=["+retryIntervalSec+"]", 6, 0);
		dlog.println(prefix + "Spooler.TcpCommandTimeoutSec    =["
				+ tcp_command_timeout + "] : tcpCommandTimeoutSec=["+tcpCommandTimeoutSec+"]", 6, 0);
		dlog.println(prefix + "Spooler.TcpSendTimeoutSec       =["
				+ tcp_send_timeout + "] : tcpSendTimeoutSec=["+tcpSendTimeoutSec+"]", 6, 0);
		dlog.println(prefix + "Spooler.TcpLastReceiveTimeoutSec=["
				+ tcp_last_receive_timeout + "] : tcpLastReceiveTimeoutSec=["+tcpLastReceiveTimeoutSec+"]", 6, 0);
		dlog.println(prefix + "Spooler.PrintBuffSizeKB         =["
				+ print_buff_size_kb + "] : printBuffSizeKB=["+printBuffSizeKB+"]",
				6, 0);
		// The one-connection timeout is applied only when the key is present. An absent key keeps
		// the current value rather than resetting it to 30.
		if (one_connection_timeout != null) {
			try {
				oneConnectionTimeoutSec = Integer.parseInt(one_connection_timeout);
			} catch (NumberFormatException e) {
			}
			if (oneConnectionTimeoutSec <= 0) {
				dlog.println(prefix + "Spooler.OneConnectionTimeoutSec[" + oneConnectionTimeoutSec
						+ "] is short!  use default.", 4, 0);
				oneConnectionTimeoutSec = 30;
			}
			dlog.println(prefix + "Spooler.OneConnectionTimeoutSec =["
					+ one_connection_timeout + "] : oneConnectionTimeoutSec=["+oneConnectionTimeoutSec+"]",
					6, 0);
		}

		if (useLprPortRange) {
			dlog.println(prefix + "Spooler.LprPortRange            =["
					+ lpr_port_range + "] : lprPortMin=[" + lprPortMin + "] lprPortMax=["
					+ lprPortMax + "]", 6, 0);
		} else {
			dlog.println(prefix + "Spooler.LprPortRange            =["
					+ lpr_port_range + "] : port range NOT use.", 6, 0);
		}
		// NACK retry settings are read only in LPR mode, and only when their keys exist. Otherwise
		// they keep their current values.
		if (printProtocol == 1) {
			if (lpr_max_nack_retry != null) {
				try {
					lprMaxNackRetry = Integer.parseInt(lpr_max_nack_retry);
				} catch (NumberFormatException e) {
				}
				if (lprMaxNackRetry <= 0) {
					dlog.println(prefix + "Spooler.LprMaxNackRetry[" + lprMaxNackRetry
							+ "] is small!  use default.", 4, 0);
					lprMaxNackRetry = 10;
				}
				dlog.println(prefix + "Spooler.LprMaxNackRetry         =["+ lpr_max_nack_retry + "] : lprMaxNackRetry=["+lprMaxNackRetry+"]", 6, 0);
			}
			if (lpr_nack_retry_interval != null) {
				try {
					lprNackRetryIntervalSec = Integer.parseInt(lpr_nack_retry_interval);
				} catch (NumberFormatException e) {
				}
				if (lprNackRetryIntervalSec <= 0) {
					dlog.println(prefix + "Spooler.LprNackRetryIntervalSec[" + lprNackRetryIntervalSec
							+ "] is small!  use default.", 4, 0);
					lprNackRetryIntervalSec = 60;
				}
				dlog.println(prefix + "Spooler.LprNackRetryIntervalSec =["	+ lpr_nack_retry_interval + "] : lprNackRetryIntervalSec=["+lprNackRetryIntervalSec+"]", 6, 0);
			}
		} else if (printProtocol == 2) {
			dlog.println(prefix + "Spooler.PAViaSpoolerProtocol    =["	+ pa_via_spooler_protocol + "]", 6, 0);
		}

		dlog.println(prefix + "property file=[" + locator.toString() + "] check end.",
				7, 1);
		return;
	}

	/**
	 * このオブジェクトに設定されたステータススレッドがあればstopさせる
	 * 
	 * @return 停止を確認できた場合 true
	 */
	private boolean statusThreadEndWait() {
		// Asks the thread to end, then polls isStopped every 100 ms up to 50 times, about five
		// seconds. If i reaches 0, the thread did not report stopping in time. The reference is
		// dropped in either case, so a slow thread is not waited on again. All callers in this
		// class ignore the return value.
		final String prefix = "statusThreadEndWait : ";
		DebugLog dlog = DebugLog.getInstance();
		boolean ret = true;
		// スレッドが残っていれば終了
		if (statusThread != null) {
			dlog.println(prefix + "StatusThread is running. stop thread.", 7, 1);

			statusThread.endRequest();
			int i = 50;
			for (; i > 0; i--) {
				if (statusThread.isStopped())
					break;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			if (i == 0) {
				dlog.println(prefix + "StatusThread timeout!", 7, 1);
				ret = false;
			}
			statusThread = null;
		}
		return ret;
	}

	/**
	 * 印刷エラー時にアベンドログを書き込む
	 */
	private void writeAbendLog(Exception e) {
		final String prefix = "Printer[" + printerName + "] : writeAbendLog : ";
		DebugLog dlog = DebugLog.getInstance(); // デバッグ・ログ出力ストリーム
		// Appends one timestamped line per failure. A null file from Daemon turns this log off.
		File logFile = Daemon.getAbendLogFile();
		// アベンドログファイルが指定されていない場合
		if (logFile == null) {
			return;
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			// The append-mode stream keeps earlier entries. Any exception, including failing to
			// open the file, goes only to the debug log and does not propagate into the print
			// loop.
			PrintWriter writer = new PrintWriter(new FileOutputStream(logFile, true));
			writer.println(fmt.format(new Date()) + " Printer=[" + printerName + "] Error=[" + e
					+ "]");
			writer.close();
		} catch (Exception inner) {
			// 書き込みに失敗した場合はデバッグログへ出力
			dlog.println(prefix + "abend log=[" + logFile.toString() + "] can't write!",
					6, 0);
		}
	}

	/**
	 * 指定秒待機
	 * 
	 * @param sec
	 *            待機秒数(秒)
	 */
	private void waiting(int sec) {
		// Blocks on syncObj for up to sec seconds. A notify on the same monitor, as resume sends,
		// ends the wait early, so a resumed printer does not sit out the full 30 seconds.
		final String prefix = "Printer[" + printerName + "] : waiting : ";
		DebugLog dlog = DebugLog.getInstance();
		synchronized (syncObj) {
			try {
				// wait requires holding the monitor, hence the synchronized block; sec 30 becomes
				// a 30000 ms timeout.
				syncObj.wait(sec * 1000);
				// interruptされずに抜けてきた
				dlog.println(prefix + "awoke.", 7, 256);
			} catch (InterruptedException e) {
				dlog.println(prefix + "catch InterruptedException! awoke.", 7, 1);
			} catch (NullPointerException e) {
				dlog.println(prefix + "catch NullPointerException! awoke.", 7, 1);
				dlog.println(e, 7, 1);
			}
		}
	}

	/**
	 * 終了要求 . 処理中のジョブがあればキャンセルする
	 */
	protected void endRequest() {
		// jobがこの時点でnullかも
		final String prefix = "Printer[" + printerName + "] : endRequest : ";
		// job is read once into a local because the run thread may set it to null at any moment.
		// The current job gets status 8 and its cancel flag set. No notify is sent, so a loop
		// blocked in waiting sees the flag only after that wait times out.
		DebugLog dlog = DebugLog.getInstance();
		dlog.println(prefix + "entry", 7, 1);

		// ループ終了fg
		endRequest = true;
		Job tmpJob = job;
		if (tmpJob != null) {
			tmpJob.setJobStatus(8);
			tmpJob.setCancel(true);
			dlog.println(prefix + "Job canceled.", 7, 1);
		}
		dlog.println(prefix + "exit.", 7, 1);
	}

	/**
	 * サスペンド要求
	 */
	protected void suspend() {
		final String prefix = "Printer[" + printerName + "] : suspend : ";
		DebugLog dlog = DebugLog.getInstance();
		dlog.println(prefix + "entry", 7, 1);

		// Invalid, direct and file printers ignore the request. Otherwise the flag only stops run
		// from fetching new jobs; a job already being printed continues.
		if (invalidPrinter || svfDirectPrinter || filePrinter) {
			dlog.println(prefix + "not controllable. skip.", 7, 1);
		} else {
			suspend = true;
		}
		dlog.println(prefix + "exit", 7, 1);
	}

	/**
	 * suspend状態か
	 * 
	 * @return suspend状態
	 */
	protected boolean isSuspend() {
		final String prefix = "Printer[" + printerName + "] : isSuspend : ";
		DebugLog dlog = DebugLog.getInstance();
		dlog.println(prefix + "ret=[" + suspend + "]", 7, 1);
		return suspend;
	}

	/**
	 * カレントジョブを中断し、suspend状態にする
	 */
	protected void abort() {
		// jobがこの時点でnullかも
		final String prefix = "Printer[" + printerName + "] : abort : ";
		DebugLog dlog = DebugLog.getInstance();
		dlog.println(prefix + "entry", 7, 1);
		// Unlike suspend, this also cancels the job in progress with status 8 before setting the
		// flag.
		if (invalidPrinter || svfDirectPrinter || filePrinter) {
			dlog.println(prefix + "not controllable. skip.", 7, 1);
		} else {
			Job tmpJob = job;
			if (tmpJob != null) {
				tmpJob.setJobStatus(8);
				tmpJob.setCancel(true);
				dlog.println(prefix + "Job canceled.", 7, 1);
			}

			// 停止中に変える
			suspend = true;
		}
		dlog.println(prefix + "exit.", 7, 1);
	}

	/**
	 * suspend状態を解除し、待機中のスレッドを起こす
	 */
	protected void resume() {
		final String prefix = "Printer[" + printerName + "] : resume : ";
		DebugLog dlog = DebugLog.getInstance();
		dlog.println(prefix + "entry", 7, 1);

		// suspend is cleared before notifying, so the loop woken from waiting sees the new value
		// on its next pass.
		if (invalidPrinter || svfDirectPrinter || filePrinter) {
			dlog.println(prefix + "not controllable. skip.", 7, 1);
		} else {
			suspend = false;
			synchronized (syncObj) {
				syncObj.notify();
			}
		}
		dlog.println(prefix + "exit", 7, 1);
		return;
	}

	/**
	 * スレッド生成・開始要求
	 */
	protected void threadStart() {
		String prefix = "Printer[" + printerName + "] : threadStart : ";
		DebugLog dlog = DebugLog.getInstance();
		// Calls made while myThread is set are ignored, so this method starts at most one run loop
		// at a time per instance.
		if (myThread == null) {
			dlog.println(prefix + "start!", 7, 1);
			myThread = new Thread(this);
			myThread.start();
		} else {
			dlog.println(prefix + "thread exist. not start.", 7, 1);
			// 既にスレッドが存在している場合は何もしない
		}
		return;
	}

	/**
	 * スレッドが存在するかを返す
	 * 
	 * @return result スレッドが存在する/しない
	 */
	protected boolean isAlive() {
		// Reports the myThread field rather than Thread.isAlive, so the result stays true from
		// threadStart until run clears the field on endRequest.
		if (myThread != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * カレント Job. カレントオブジェクトが処理中の Job を返す．
	 * 
	 * @return カレント Job;
	 */
	protected Job getJob() {
		// May return null between jobs, because run clears job at the top of every pass.
		return job;
	}

	/**
	 * スレッドメイン . Daemon.getFirstJob()でジョブを取得し、プリンタへ送信する
	 */
	public void run() {
		final String prefix = "main loop : ";
		DebugLog dlog = DebugLog.getInstance();
		// スレッド名の設定
		Thread.currentThread().setName(LOG_HEADER + printerName);
		dlog.println(prefix + "thread start!", 7, 1);

		// SVF_Direct_Printer/対象外プリンタ/ファイルプリンタの場合はステータススレッドを動作させない
		if (!svfDirectPrinter && !invalidPrinter && !filePrinter && statusProtocol != 0) {
			statusThreadEndWait();
			// スレッドを作成
			dlog.println("start status thread.", 7, 1);
			statusThread = new StatusThread(this);
			new Thread(statusThread).start();
		}
		// 停止がかかったら抜ける
		while (true) {
			// Clearing job each pass keeps endRequest, abort and getJob from acting on a job that
			// has already finished.
			job = null;

			// 終了命令が来たら検出して終了
			if (endRequest) {
				dlog.println(prefix + "end request found.(main loop)", 7, 16);
				// スレッドが残っていれば終了
				statusThreadEndWait();
				myThread = null;
				dlog.println(prefix + "exit.", 7, 16);
				return;
			}
			// プロパティファイルが最後にロードしたものと異なるかチェック
			long modified = myPropertyFile.lastModified();
			// A reload needs a timestamp different from the last accepted one and an existing
			// file, since 0 means missing. A read error retries after one second.
			if (lastModified != modified && modified != 0) {
				// リロードしてみる
				FileProperties tmp_property = null;
				try {
					tmp_property = loadProperties();
				} catch (IOException e) {
					dlog.println(locator.toString() + " changed!  but property file read error!",
							7, 1);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException inner) {
					}
					continue;
				}
				// 一秒待って変更時間が変わらなかったらチェックして有効とする
				try {
					Thread.sleep(1000);
				} catch (InterruptedException inner) {
				}
				// The timestamp is compared again after a one-second pause. If it moved, the file
				// is treated as still being edited: what was read is discarded and the next pass
				// tries again. For example, modified T that is still T a second later is accepted,
				// and lastModified becomes T.
				if (modified == myPropertyFile.lastModified()) {
					// 有効判断
					dlog.println(locator.toString() + " changed!  reload.", 7, 1);

					try {
						// lastModified is updated before checkProperties, so a file that fails the
						// check is not re-read until it changes again.
						lastModified = myPropertyFile.lastModified();
						// プロパティのチェック
						checkProperties(tmp_property);

						// スレッドが残っていれば終了
						statusThreadEndWait();

						// SVF_Direct_Printer/対象外プリンタ/ファイルプリンタの場合はステータススレッドを動作させない
						if (!svfDirectPrinter && !invalidPrinter && !filePrinter
								&& statusProtocol != 0) {
							// スレッドを作成
							dlog.println("start status thread.", 7, 1);
							// After every accepted reload the old status thread is stopped and a
							// new one is started, matching the flags and statusProtocol just
							// loaded.
							statusThread = new StatusThread(this);
							new Thread(statusThread).start();
						}
					} catch (Exception e) {
						dlog.println(locator.toString() + " reload error!", 7, 1);
						dlog.println(e, 3, 0);
						// エラーが続く場合に備えて3秒待つ
						try {
							Thread.sleep(3000);
						} catch (InterruptedException inner) {
						}
						continue;
					}
				} else {
					// 編集中。次のスレッドループで再確認する
					dlog.println(locator.toString() + " editing?  retry!", 7, 1);
					continue;
				}
			}

			// 対象外プリンタの場合は待機のみ
			if (invalidPrinter || svfDirectPrinter || filePrinter) {
				// Uncontrollable printers sleep only 3 seconds per pass, so a later property
				// change that makes them valid is picked up soon.
				dlog.println(prefix + "invalid printer. waiting.", 7, 256);
				waiting(3);
				continue;
			}
			// suspend状態の場合
			if (suspend) {
				// Suspended printers wait up to 30 seconds, cut short by resume's notify.
				dlog.println(prefix + "suspend state. waiting.", 7, 256);
				waiting(30);
				continue;
			}

			// ジョブ取得
			job = Daemon.getFirstJob(printerName);
			// ジョブがない場合
			if (job == null) {
				// Daemon.getFirstJob returned nothing. The wait ends after 30 seconds or on a
				// notify of syncObj.
				dlog.println(prefix + "Job was not found. waiting.", 7, 256);
				waiting(30);
				continue;// 改めてループ処理
			}
			dlog.println(prefix + "JobNo.[" + job.getJobNo() + "] DocumentName=["
					+ job.getDocumentName() + "] was found.", 7, 1);
			// PDLの合致確認
			if (!pdl.equals(job.getPdl())) {
				// 指定されたPDLと、Jobに設定されたPDLが違う場合エラーにして次へ
				dlog.println(prefix + "JobNo.[" + job.getJobNo() + "] PDL=[" + job.getPdl()
						+ "] NOT MATCH!", 3, 0);
				// A PDL mismatch fails the job with status 7 and error code 2 without sending it.
				// The loop moves on without waiting.
				job.setJobStatus(7);
				job.setErrorCode(2);
				continue;
			}

			// ステータスを取得する場合はプリンタが印刷可能になるまで待つ
			if(statusProtocol!=0){
				// While waiting the job has status 3. printerStatus 20 or below ends the wait with
				// status 2, while a cancel ends it with status 6 and the job is not printed. The
				// loop has no timeout and polls every 100 ms until one of these happens.
				job.setJobStatus(3);
				// オンラインチェックループ
				while (true) {
					if (printerStatus <= 20) {
						// 印刷可能な状態になったらループを抜ける
						dlog.println(prefix + "printer status=["+StatusCode.getPrinterStatusDisplayString(printerStatus, printing)+"]",
								7, 1);
						job.setJobStatus(2);
						break;
					}
					// 印刷開始前のキャンセル
					if (job.isCancel()) {
						dlog.println(prefix + "detect cancel!(printer status check)",
								7, 1);
						job.setJobStatus(6);
						break;
					}
					try {
						// 0.1秒待って状態を再確認
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// 単なるインターバル待機なので無視
					}
				}
			}else{
				job.setJobStatus(2);
			}

			// Only a job with status 2 is sent. A job cancelled during the readiness wait is left
			// as it is, and the loop continues.
			if(job.getJobStatus() == 2) {
			dlog.println(prefix + "JobNo.[" + job.getJobNo() + "] print started.", 6, 0);
			// 状況更新
			job.setJobStatus(4);
			// 印刷開始時刻
			job.setPrintStartTime(GregorianCalendar.getInstance().getTime().getTime());
			// 印刷終了時刻取り消し
			job.setPrintEndTime(-1);
			// The start time is stamped and the end time reset to -1, so a job sent again does not
			// show the end time of an earlier attempt.
			job.setErrorCode(0);

			// Handler order matters: FileNotFoundException and UnknownHostException are subclasses
			// of IOException, so their handlers must precede the IOException one.
			try {
			    // In black-hole mode nothing is sent, yet the job still takes the completion path,
			    // gets status 5 and is deleted.
			    if (Daemon.isBlackHoleMode()) {
                    // データを捨てる
                    dlog.println(prefix + "JobNo.[" + job.getJobNo() + "] data fell to the blackhole.", 6, 0);

               } else if (printProtocol == 1) {
					// A new engine is built for every job from this printer's current settings.
					Lpr engine = new Lpr(this);
					engine.print(job);
				} else {
					Relay engine = new Relay(this);
					engine.print(job);
				}
				dlog.println(prefix + "JobNo.[" + job.getJobNo() + "] print completed.", 6, 0);
				// 印刷終了時刻
				job.setPrintEndTime(GregorianCalendar.getInstance().getTime().getTime());
				// 状況更新
				job.setJobStatus(5);
				// Only a completed job is deleted here; none of the failure handlers below delete
				// the job.
				Daemon.deleteJob(job.getJobNo());
			} catch (FileNotFoundException si) {
				// Error code 3, with the cancel flag reset. There is no retry wait: unless
				// StopPrinterAtAbend suspends the printer, the loop goes straight to the next
				// getFirstJob.
				dlog.println(si, 7, 1);
				// 印刷終了時刻
				job.setPrintEndTime(GregorianCalendar.getInstance().getTime().getTime());
				// 状況更新
				job.setJobStatus(7);
				job.setErrorCode(3);
				job.setCancel(false);
				writeAbendLog(si);
				// オプションファイル（Javaプロパティ）のStopPrinterAtAbendを参照
				if (Daemon.isStopPrinterAtAbend()) {
					dlog.println("StopPrinterAtAbend=[true] stop printer.", 7, 1);
					suspend(); // 当該プリンタを停止させる
				}
			} catch (UnknownHostException si) {
				// Error code 4. With StopPrinterAtAbend off, the job is set to status 1 and the
				// loop pauses for up to retryIntervalSec one-second steps, checking for cancel at
				// each step. For example, retryIntervalSec 3 waits at most three seconds.
				dlog.println(si, 7, 1);
				// 印刷終了時刻
				job.setPrintEndTime(GregorianCalendar.getInstance().getTime().getTime());
				// 状況更新
				job.setJobStatus(7);
				job.setErrorCode(4);
				job.setCancel(false);
				writeAbendLog(si);
				// オプションファイル（Javaプロパティ）のStopPrinterAtAbendを参照
				if (Daemon.isStopPrinterAtAbend()) {
					dlog.println("StopPrinterAtAbend=[true] stop printer.", 7, 1);
					suspend(); // 当該プリンタを停止させる
				} else {
					// retryIntervalSec 秒待機してリトライ
					dlog.println("StopPrinterAtAbend=[false] skip. wait[" + retryIntervalSec + "](sec)", 7, 1);
					job.setJobStatus(1);
					for (int i = 0; i < retryIntervalSec; i++) {
						if (job.isCancel()) {
							dlog.println(prefix + "detect cancel!(abend retry wait)",7, 1);
							job.setJobStatus(6);
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			} catch (InterruptedException si) {
				// An interrupted send is handled as a cancellation: status 6, no end time, and no
				// StopPrinterAtAbend handling.
				dlog.println(si, 7, 1);
				// 状況更新
				job.setJobStatus(6);
				job.setCancel(false);
				writeAbendLog(si);
			} catch (IOException si) {
				// Error code 5. StopPrinterAtAbend takes priority over the data-phase handling
				// below.
				dlog.println(si, 7, 1);
				// 印刷終了時刻
				job.setPrintEndTime(GregorianCalendar.getInstance().getTime().getTime());
				// 状況更新
				job.setJobStatus(7);
				job.setErrorCode(5);
				job.setCancel(false);
				writeAbendLog(si);
				// オプションファイル（Javaプロパティ）のStopPrinterAtAbendを参照
				if (Daemon.isStopPrinterAtAbend()) {
					dlog.println("StopPrinterAtAbend=[true] stop printer.", 7, 1);
					suspend(); // 当該プリンタを停止させる
				}else{
					//送信済みデータがあるならAbendInDataPhaseを見る
					if ( job.getSentSize() > 0 ) {
						if(Daemon.getAbendInDataPhase() == 2){
							//AbendInDataPhase=skip : ジョブはエラーのまま次へ
							dlog.println("AbendInDataPhase=[skip] skip job.", 7, 1);
						}else {
							//AbendInDataPhase=stop
							dlog.println("AbendInDataPhase=[stop] stop printer.", 7, 1);
							suspend();
						}
						continue; //ループの先頭へ
					}
					// retryIntervalSec 秒待機してリトライ
					dlog.println("StopPrinterAtAbend=[false] skip. wait["+retryIntervalSec+"](sec)", 7, 1);
					job.setJobStatus(1);
					for (int i = 0; i < retryIntervalSec; i++) {
						if (job.isCancel()) {
							dlog.println(prefix + "detect cancel!(abend retry wait)",7, 1);
							job.setJobStatus(6);
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
		    } catch (Throwable si) {
				// Any other Throwable is only logged. The job's status is not updated here, the
				// job is not deleted, and the loop continues.
				dlog.println(prefix + si, 7, 1);
			}
			}

		}// end while
	}
}
