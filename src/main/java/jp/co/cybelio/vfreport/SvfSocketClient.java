/*
 * Drives a report server over one socket connection. Most public Vr methods follow one path: they
 * write a method number and their arguments into the shared request buffer, send it, read an int
 * result from the shared response buffer and pass it through checkError. Output for fields the
 * loaded form lists as defined is not sent at once; it is appended to a method 76 batch that goes
 * out before the next directly sent command. Per-form field statuses built by changeForm decide
 * whether a call is batched, sent or skipped. When recovery is configured, commands sent through
 * rpcInvoke(command) or rpcFlushAndInvoke are also appended to a temporary file. A communication
 * failure or a configured error code then makes recovery reconnect and replay that file through
 * dispatch.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.vfreport.client.CharConverter;
import jp.co.cybelio.vfreport.client.FileLocator;
import jp.co.cybelio.vfreport.client.MemoryBuffer;
import jp.co.cybelio.io.OndemandFileAppendStream;
import jp.co.cybelio.vfreport.client.RandomAccessFileInputStream;
import jp.co.cybelio.vfreport.client.RandomAccessFileOutputStream;
import jp.co.cybelio.vfreport.client.RemoteHost;
import jp.co.cybelio.vfreport.client.SvfrConnection;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.client.TemporaryFile;

/**
 * SVFサーバーとソケットで通信するクライアントです。
 */
public class SvfSocketClient extends AbstractSvfrClient {

	/**
	 * {@link #VrServerControl(int, int)} の制御コード: セッションスリープ
	 */
	public static final int CONTROL_SESSION_SLEEP = 0;

	/**
	 * {@link #VrServerControl(int, int)} の制御コード: キープアライブ間隔
	 * <p>
	 * 戻り値により受信タイムアウトを切り替えます。
	 */
	public static final int CONTROL_KEEPALIVE_INTERVAL = 1;

	/**
	 * デバッグログファイルの文字エンコーディング
	 */
	private static final String FILE_ENCODING = "UTF8";

	/**
	 * クライアント設定
	 */
	private SvfrProperties props = new SvfrProperties();

	/**
	 * デバッグモード
	 */
	private boolean debug = false;

	/**
	 * アクセスを許可するスレッド (スレッドチェック無効時は null)
	 */
	private Thread ownerThread = null;

	/**
	 * フォーム名毎のフィールドステータスのキャッシュ
	 */
	private Hashtable formFields = new Hashtable();

	/**
	 * 現在のフォームのフィールドステータス
	 * <p>
	 * Hashtable = {KEY=フィールドID(大文字), VALUE=フィールドステータス(Integer)}
	 */
	private Hashtable fieldStatus = null;

	/**
	 * リピートフィールドの繰返し数
	 * <p>
	 * Hashtable = {KEY=フィールド名(大文字), VALUE=繰返し数(Integer)}
	 */
	private Hashtable fieldRepeat = new Hashtable();

	/**
	 * フォームのフィールド総数 (未取得時は -1)
	 */
	private int fieldCount = -1;

	/**
	 * VrSeqOut の現在のシーケンス番号
	 */
	private int fieldSeqNo = 0;

	/**
	 * リピートフィールドインデックスのオフセット値
	 */
	private int indexOffset = 0;

	/**
	 * 次のページ処理でフィールド情報を再取得するかどうか
	 */
	private boolean fieldReload = false;

	/**
	 * フォーム連結の有無
	 */
	private boolean formLink = false;

	/**
	 * スプール出力先 (ファイル名の String または OutputStream)
	 */
	private Object spool = null;

	/**
	 * デバッグログの出力先
	 */
	private PrintWriter logWriter = null;

	/**
	 * VrInit が成功しているかどうか
	 */
	private boolean initialized = false;

	/**
	 * 送信待ちのバッファデータがあるかどうか
	 */
	private boolean isBuffered = false;

	/**
	 * 送信データバッファ
	 */
	private MemoryBuffer request = new MemoryBuffer();

	/**
	 * 受信データバッファ
	 */
	private MemoryBuffer response = new MemoryBuffer();

	/**
	 * まとめて送信するコマンドのバッファ
	 */
	private MemoryBuffer buffer = new MemoryBuffer();

	/**
	 * サーバーとの接続
	 */
	private SvfrConnection rpcClient = null;

	/**
	 * 接続の入力ストリーム
	 */
	private InputStream rpcInput = null;

	/**
	 * 接続の出力ストリーム
	 */
	private OutputStream rpcOutput = null;

	/**
	 * スプールファイルをクライアントへ転送するかどうか
	 */
	private boolean transfer = true;

	/**
	 * エラーリカバリの再実行で使う出力先 (ファイル名または OutputStream) の一覧
	 */
	private Vector streamObjectList = new Vector();

	/**
	 * 再実行時の streamObjectList の読出し位置
	 */
	private int streamObjectIndex = 0;

	/**
	 * リカバリ対象エラーの判定モード 0=無効 1=一覧のエラーが対象 2=一覧以外のエラーが対象
	 */
	private int targetErrorMode = 0;

	/**
	 * リカバリ判定に使うエラーコードの一覧
	 */
	private int[] targetErrorList = null;

	/**
	 * リカバリの最大リトライ回数
	 * <p>
	 * 0=無効
	 */
	private int errorRecvRetry = 0;

	/**
	 * リカバリの実行済みリトライ回数
	 */
	private int errorRecvCount = 0;

	/**
	 * リカバリ用にコマンドを記録する一時ファイル
	 */
	private File errorRecvFile = null;

	/**
	 * リカバリ用一時ファイルのI/O
	 */
	private RandomAccessFile errorRecvIO = null;

	/**
	 * リカバリ用一時ファイルへの出力ストリーム
	 */
	private OutputStream errorRecvOutput = null;

	/**
	 * エラーリカバリ実行中フラグ
	 */
	private boolean errorRecvCall = false;

	/**
	 * 内部呼出し中フラグ (デバッグ出力を抑止する)
	 */
	private boolean internalCall = false;

	/**
	 * 内部呼出しで発生した例外
	 */
	private Throwable internalException = null;

	/**
	 * 現在のフォームモード
	 */
	private int currentFormMode = -1;

	/**
	 * VrComout で指定されたフォームモード
	 */
	private int comoutFormMode = -1;

	/**
	 * VrComout で指定されたフォーム名
	 */
	private String comoutFormName = null;

	/**
	 * VrComout で指定されたフィールド名
	 */
	private String comoutFieldName = null;

	/**
	 * VrComout で指定されたフィールドインデックス
	 */
	private int comoutFieldIndex = 0;

	/**
	 * VrComout 制御コマンドのプレフィクス
	 */
	private static final String COMMAND_PREFIX = "/{";

	/**
	 * VrComout 制御コマンドのサフィックス
	 */
	private static final String COMMAND_SUFFIX = "}/";

	/**
	 * エラーリカバリで回復を試みる通信エラーを示す例外
	 */
	private static class RecoveryException extends SvfrException {
		private static final long serialVersionUID = -4197534849497317467L;

		/**
		 * Wraps the IOException raised by rpcInvoke while recovery is enabled. debugFormat can
		 * then tell a recoverable communication error from other failures, and unwrap it with
		 * getTargetException if recovery does not succeed.
		 */
		public RecoveryException(Throwable e) {
			super(e);
		}
	}

	/**
	 * 設定に従いサーバーへ接続します。
	 * 
	 * @param host
	 *            接続先のホスト名
	 * @param port
	 *            接続先のポート番号
	 * @throws IOException
	 */
	public SvfSocketClient(String host, int port) throws IOException {
		super(host, port);

		try {
			// Errors while loading properties are only printed to standard output, so construction
			// goes on with the settings SvfrProperties already holds; loadProperties also sets the
			// debug flag.
			loadProperties(Locale.getDefault());
		} catch (Exception e) {
			System.out.println(e);
		}

		Throwable ex = null;
		try {
			// With thread checking on, only the constructing thread passes checkAccess; cleanup
			// clears ownerThread again, after which every thread passes.
			if (props.isCheckThread()) {
				ownerThread = Thread.currentThread();
			}
			// The properties may map the requested host and port to another RemoteHost; host and
			// port are overwritten so the debug line below logs the address actually used.
			RemoteHost remote = props.getRemoteHost(host, port);
			host = remote.getHost();
			port = remote.getPort();
			rpcClient = new SvfrConnection(remote, props);
			host = remote.getHost();
			port = remote.getPort();
			rpcInput = rpcClient.getInputStream();
			rpcOutput = rpcClient.getOutputStream();
			// Recovery settings are read once here; the retry count is a budget for the whole
			// session because recovery stores back the attempts it used.
			targetErrorList = props.getErrorRecoveryTargetErrorList();
			targetErrorMode = props.getErrorRecoveryTargetErrorMode();
			errorRecvRetry = props.getErrorRecoveryRetryCount();
			// Recovery needs both a positive target mode and a positive retry count. Otherwise
			// both are zeroed, so isErrorRecoveryEnabled and isSuccess treat recovery as off and
			// no temporary file is created.
			if (targetErrorMode > 0 && errorRecvRetry > 0) {
				// The file is opened read-write because recovery seeks back to its start to replay
				// the records and then to its end to keep appending; its name carries a timestamp.
				errorRecvFile = TemporaryFile.createTempFile(MessageFormat.format("svfrclient_erd_{0}_",
						new Object[] { new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) }), ".tmp");
				errorRecvIO = new RandomAccessFile(errorRecvFile, "rw");
				errorRecvOutput = new BufferedOutputStream(new RandomAccessFileOutputStream(errorRecvIO));
			} else {
				targetErrorMode = 0;
				errorRecvRetry = 0;
			}
			// internalCall makes isDebug inside VrServerControl keep any exception in
			// internalException instead of logging or throwing it, so a failing keepalive setup
			// does not abort construction. Recovery is already set up, so this control command
			// becomes the first record in the recovery file.
			internalCall = true;
			VrServerControl(1, props.getKeepAliveInterval());
			internalCall = false;
		} catch (Throwable e) {
			// On any failure the partly opened connection and temporary file are released; errors
			// from that cleanup are dropped so the original cause is the one reported.
			ex = e;
			try {
				cleanup();
			} catch (Throwable e1) {
			}
		}
		// With an error, debugFormat logs it and throws it wrapped in an SvfrException, so the
		// constructor ends there; the address lines are written after a successful connection in
		// debug mode.
		if (isDebug(ex)) {
			debugFormat(ex, null, "new SvfSocketClient(\"{0}\", {1})", new Object[] { toStr(host), toStr(port) });
			debugOutput(props.getLogErrorLevel(),
					MessageFormat.format("local  address [{0}:{1}]",
							new Object[] { rpcClient.getLocalSocketAddress().getAddress().getHostAddress(),
									toStr(rpcClient.getLocalSocketAddress().getPort()) }));
			debugOutput(props.getLogErrorLevel(),
					MessageFormat.format("remote address [{0}:{1}]",
							new Object[] { rpcClient.getRemoteSocketAddress().getAddress().getHostAddress(),
									toStr(rpcClient.getRemoteSocketAddress().getPort()) }));
		}
	}

	/**
	 * Releases the connection, the recovery file and the log when the object is collected without
	 * close; any error is printed and the superclass finalizer still runs.
	 */
	protected void finalize() throws Throwable {
		try {
			cleanup();
			logClose();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.finalize();
	}

	/**
	 * サーバーへ切断を通知して接続を閉じます。
	 * 
	 * @throws IOException
	 */
	private void disconnect() throws IOException {
		// Zeroing the retry settings first turns recovery off, so the disconnect command is never
		// wrapped in a RecoveryException and nothing later is recorded. recovery keeps local
		// copies of both values because it calls this before each reconnect.
		errorRecvRetry = 0;
		errorRecvCount = 0;
		if (rpcClient != null) {
			try {
				// Method -1 announces the disconnect; the null response buffer makes rpcInvoke
				// send it without reading a reply.
				rpcInvoke(rpcCommand(-1), null);
				// With a close timeout set, the loop reads and discards bytes until read returns
				// -1 at end of stream, so the connection is closed only after the server side has
				// closed; if reading throws, the finally block still closes.
				if (props.getCloseTimeout() > 0) {
					rpcClient.setReceiveTimeOut(props.getCloseTimeout());
					// サーバー側が閉じるまで読み捨てる
					for (int c = 0; (c >= 0); c = rpcInput.read())
						;
				}
			} finally {
				// The nested finally clears the stream and connection references even when close
				// throws.
				try {
					rpcClient.close();
				} finally {
					rpcInput = null;
					rpcOutput = null;
					rpcClient = null;
				}
			}
		}
	}

	/**
	 * 接続とリカバリ用一時ファイルを破棄します。
	 * 
	 * @throws IOException
	 */
	private void cleanup() throws IOException {
		// The session is marked uninitialized, and the owner thread and the stream objects kept
		// for replay are dropped before disconnecting.
		initialized = false;
		ownerThread = null;
		streamObjectList.setSize(0);
		try {
			disconnect();
		} finally {
			// Each recovery resource is closed in its own try so that one failure does not keep
			// the others open; the buffered stream is closed before the RandomAccessFile it writes
			// to, and the file is deleted last.
			if (errorRecvOutput != null) {
				try {
					errorRecvOutput.close();
				} catch (Throwable e) {
				}
				errorRecvOutput = null;
			}
			if (errorRecvIO != null) {
				try {
					errorRecvIO.close();
				} catch (Throwable e) {
				}
				errorRecvIO = null;
			}
			if (errorRecvFile != null) {
				try {
					errorRecvFile.delete();
				} catch (Throwable e) {
				}
				errorRecvFile = null;
			}
		}
	}

	/**
	 * デバッグログを閉じます。
	 */
	private void logClose() {
		// Close errors are ignored; because logWriter is null again, a later debugOutput call
		// opens a new temporary log file.
		if (logWriter != null) {
			try {
				logWriter.close();
			} catch (Throwable e) {
			}
			logWriter = null;
		}
	}

	/**
	 * Public shutdown: cleanup runs only when checkAccess passes, any error is logged but the
	 * exception thrown by debugFormat is caught here so close never throws, and the log is closed
	 * in every case.
	 */
	public void close() {
		Throwable ex = null;
		try {
			checkAccess();
			cleanup();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			try {
				debugFormat(ex, null, "close()", null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		logClose();
	}

	/**
	 * 指定ロケールでプロパティを読み込みます。ファイルが無い場合は何もしません。
	 * 
	 * @param locale
	 *            {@link Locale}
	 * @throws IOException
	 */
	private void loadProperties(Locale locale) throws IOException {
		// FileLocator receives the property file name, the value of the system property named by
		// getProductHome, the product file name, this class and the locale; a missing file is
		// ignored, and the finally block refreshes the debug flag either way.
		try {
			props.load(new FileLocator(props.getPropertyFileName(), System.getProperty(props.getProductHome()), props
					.getProductFileName(), getClass(), locale));
		} catch (FileNotFoundException e) {
		} finally {
			setDebug(props.isDebugMode());
		}
	}

	/**
	 * 生成したスレッド以外からのアクセスを拒否します。
	 * 
	 * @throws IllegalAccessException
	 *             所有スレッド以外から呼ばれた場合
	 */
	private void checkAccess() throws IllegalAccessException {
		// A null ownerThread, as after cleanup or with thread checking off, lets every thread
		// through.
		if (ownerThread != null && Thread.currentThread() != ownerThread) {
			throw new IllegalAccessException("Illegal thread access");
		}
	}

	private void setDebug(boolean value) {
		debug = value;
	}

	/**
	 * デバッグ出力を行うかどうかを判定します。
	 * <p>
	 * 内部呼出し中は例外を保持して false を返します。
	 * 
	 * @param error
	 *            例外
	 * @return boolean 出力する場合は true
	 */
	private boolean isDebug(Throwable error) {
		// During an internal call the exception is handed to the outer caller through
		// internalException, and returning false suppresses both logging and the throw in
		// debugFormat. Otherwise output happens in debug mode or whenever there is an error, which
		// is also the path that turns errors into exceptions.
		if (internalCall) {
			internalException = error;
			return false;
		} else {
			return (debug || error != null);
		}
	}

	/**
	 * Writes null as the text (null), so format arguments never hold a null.
	 */
	private static String toStr(Object value) {
		return (value == null ? "(null)" : value.toString());
	}

	private static String toStr(int value) {
		return String.valueOf(value);
	}

	private static String toStr(long value) {
		return String.valueOf(value);
	}

	private static String toStr(double value) {
		return String.valueOf(value);
	}

	/**
	 * デバッグログへ出力します。複数行の文字列は行毎に日時とレベルを付加します。
	 * 
	 * @param level
	 *            ログレベル
	 * @param message
	 *            出力する文字列
	 */
	private void debugOutput(int level, String message) {
		// Nothing is logged while recovery replays commands, so replayed calls do not repeat their
		// log lines; recovery clears errorRecvCall briefly to write its own progress lines.
		if (errorRecvCall) {
			return;
		}
		// Every output line starts with the time to the millisecond and the level, each in square
		// brackets.
		String strLevel = "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS").format(new Date()) + "] ["
				+ toStr(level) + "] ";
		try {
			// The log file is created on the first message, in the configured debug directory or,
			// when that setting is empty, wherever TemporaryFile places a file with a null parent.
			if (logWriter == null) {
				File f = (props.getDebugLogDir().length() > 0 ? new File(props.getDebugLogDir()) : null);
				f = TemporaryFile.createTempFile(props.getLogPrefix(), props.getLogSuffix(), f);
				logWriter = new PrintWriter(new OutputStreamWriter(new OndemandFileAppendStream(f.getPath()),
						FILE_ENCODING));
			}
			// A multi-line message such as a stack trace is split with a BufferedReader so that
			// every line gets its own prefix.
			if (message.indexOf('\n') < 0) {
				logWriter.println(strLevel + message);
			} else {
				BufferedReader in = new BufferedReader(new StringReader(message), message.length());
				try {
					while ((message = in.readLine()) != null) {
						logWriter.println(strLevel + message);
					}
				} finally {
					in.close();
				}
			}
			// Flushing after each message keeps the log current; any logging error is printed and
			// swallowed so it cannot change the result of the logged call.
			logWriter.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 例外のスタックトレースを文字列で返します。
	 * 
	 * @param error
	 *            例外
	 */
	private String getExceptionString(Throwable error) {
		// Captures the whole stack trace as text so debugOutput can write it line by line.
		StringWriter sw = new StringWriter();
		error.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/**
	 * Turns a long result, as returned by the spool transfer methods, into text before logging.
	 */
	private void debugFormat(Throwable error, long rv, String format, Object[] params) throws IOException {
		debugFormat(error, toStr(rv), format, params);
	}

	/**
	 * 呼出し内容をデバッグログへ出力します。
	 * <p>
	 * 例外がある場合は、リカバリに成功しなければ SvfrException としてスローします。
	 * 
	 * @param error
	 *            {@link Throwable}
	 * @param rv
	 *            返却値
	 * @param format
	 *            format文字列
	 * @param params
	 *            format引数値
	 * @throws IOException
	 */
	private void debugFormat(Throwable error, String rv, String format, Object[] params) throws IOException {
		// MessageFormat fills {0}, {1} and so on from params; with null params the format text is
		// logged as it is.
		String msg = MessageFormat.format(format, params);
		// A failed call is logged with the marker [ Exception ] and its stack trace at the error
		// level; a successful one is logged with its result in brackets when rv is not null.
		if (error != null) {
			debugOutput(props.getLogDebugLevel(), msg + " = [ Exception ]");
			debugOutput(props.getLogErrorLevel(), getExceptionString(error));
		} else {
			debugOutput(props.getLogDebugLevel(), msg + (rv != null ? " = [" + rv + "]" : ""));
		}
		// An error does not return normally. A RecoveryException first triggers recovery with
		// -4971; if isSuccess accepts the replay result, the method returns and the caller goes on
		// to checkError with its own rv.
		if (error != null) {
			if (error instanceof RecoveryException) {
				if (isSuccess(recovery(-4971))) {
					return;
				}
				// After a failed recovery the wrapped IOException is reported instead of the
				// wrapper.
				error = ((RecoveryException) error).getTargetException();
			}
			// Catching InterruptedException cleared the thread's interrupt flag, so it is set
			// again before rethrowing.
			if (error instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			throw new SvfrException(error);
		}
	}

	/**
	 * リカバリが有効な場合、コマンドをリカバリ用一時ファイルへ記録します。
	 * <p>
	 * 記録に失敗した場合はリカバリを無効にします。
	 * 
	 * @param command
	 *            記録するコマンド
	 * @throws IOException
	 */
	private void saveErrorRecoveryData(MemoryBuffer command) throws IOException {
		// Writes the command block to the buffered recovery stream while recovery is enabled.
		// During replay errorRecvCall makes isErrorRecoveryEnabled false, so replayed commands are
		// not recorded a second time.
		if (isErrorRecoveryEnabled()) {
			try {
				command.writeBlockTo(errorRecvOutput);
			} catch (Throwable e) {
				// A failed write switches recovery off for the rest of the session, because the
				// file would no longer match what was sent; the call itself still goes ahead.
				errorRecvRetry = 0;
				errorRecvCount = 0;
				debugOutput(props.getLogErrorLevel(), "error recovery data save error");
				debugOutput(props.getLogErrorLevel(), getExceptionString(e));
			}
		}
	}

	/**
	 * Uses the shared request buffer, so a command has to be sent or copied before the next
	 * rpcCommand call reuses it.
	 */
	private MemoryBuffer rpcCommand(int method) throws IOException {
		return rpcCommand(method, request);
	}

	/**
	 * バッファを初期化してメソッド番号を書き込みます。
	 * 
	 * @param method
	 *            メソッド番号 (-1=切断)
	 * @return MemoryBuffer コマンド
	 * @throws IOException
	 */
	private MemoryBuffer rpcCommand(int method, MemoryBuffer buffer) throws IOException {
		// initBlock resets the buffer before the method number is written. The arguments each Vr
		// method writes afterwards follow in a fixed order, and dispatch reads them back in that
		// same order.
		buffer.initBlock();
		buffer.writeInt(method);
		return buffer;
	}

	/**
	 * コマンドを記録してから送信し、応答を受信します。
	 * 
	 * @param command
	 *            送信するコマンド
	 * @return MemoryBuffer 応答
	 * @throws IOException
	 */
	private MemoryBuffer rpcInvoke(MemoryBuffer command) throws IOException {
		// The command is recorded before it is sent, so the file already holds it if the send
		// fails. This variant does not flush pending batched data, so that data is sent, and
		// recorded, after this command.
		saveErrorRecoveryData(command);
		return rpcInvoke(command, response);
	}

	/**
	 * コマンドを送信し、response が null でなければ応答を受信します。
	 * <p>
	 * リカバリが有効な場合、通信エラーは RecoveryException になります。
	 * 
	 * @param command
	 *            送信するコマンド
	 * @return MemoryBuffer 応答
	 * @throws IOException
	 */
	private MemoryBuffer rpcInvoke(MemoryBuffer command, MemoryBuffer response) throws IOException {
		try {
			// With recovery enabled, an IOException becomes a RecoveryException, which the caller
			// keeps as its error and debugFormat turns into a recovery attempt; with recovery off
			// it propagates unchanged.
			command.writeBlockTo(rpcOutput, true);
			// A null response buffer means no reply is read, as in disconnect, and null is
			// returned.
			if (response != null) {
				response.readBlockFrom(rpcInput);
			}
			return response;
		} catch (IOException e) {
			throw isErrorRecoveryEnabled() ? new RecoveryException(e) : e;
		}
	}

	/**
	 * バッファ済みのコマンドを送信してから、指定のコマンドを送信します。
	 * 
	 * @param command
	 *            送信するコマンド
	 * @return MemoryBuffer 応答
	 * @throws IOException
	 */
	private MemoryBuffer rpcFlushAndInvoke(MemoryBuffer command) throws IOException {
		// The pending batch is recorded before the command so the recovery file keeps the order in
		// which the two are sent; rpcFlush then sends the batch and reads its reply before the
		// command goes out.
		if (isBuffered) {
			saveErrorRecoveryData(buffer);
		}
		saveErrorRecoveryData(command);
		rpcFlush();
		// Both replies land in the shared response buffer, so the batch result read in rpcFlush is
		// discarded and only the command's reply is returned.
		return rpcInvoke(command, response);
	}

	private void bufferingInitialize() throws IOException {
		// A new buffer replaces the old one. recovery calls this after reconnecting, so batched
		// data from the failed connection is dropped and only the replayed records rebuild the
		// batch.
		isBuffered = false;
		buffer = new MemoryBuffer();
	}

	/**
	 * バッファ済みのコマンドを送信します。
	 * 
	 * @return int 応答のエラー値
	 * @throws IOException
	 */
	private int rpcFlush() throws IOException {
		// Returns 0 when nothing is pending, otherwise the first int of the batch reply. The batch
		// is cleared only after a full round trip, so a failed send leaves it pending.
		int rv = 0;
		if (isBuffered) {
			rv = rpcInvoke(buffer, response).readInt();
			bufferingInitialize();
		}
		return rv;
	}

	/**
	 * コマンドを送信せずにバッファへ追加します。
	 * <p>
	 * バッファはメソッド番号 76 のコマンドとしてまとめて送信されます。
	 * 
	 * @param command
	 *            追加するコマンド
	 * @throws IOException
	 */
	private void rpcBuffering(MemoryBuffer command) throws IOException {
		// The first batched command starts the batch with method number 76 in the batch buffer;
		// later commands are appended behind it until rpcFlush sends everything in one block.
		if (!isBuffered) {
			isBuffered = true;
			rpcCommand(76, buffer);
		}
		// Reading from position 0 skips the command's leading int, so only the bytes after it are
		// copied into the batch; dispatch case 76 puts a leading int in its temporary buffer for
		// the same reason.
		command.seek(0);
		command.readInt();
		buffer.write(command.getBuffer(), command.position(), command.available());
	}

	/**
	 * フィールド処理の状態を初期化します。
	 * 
	 * @return boolean 初期化前の fieldReload
	 */
	private boolean initFieldState() {
		// Clears the per-page state: the VrComout field target, the VrSeqOut counter and the
		// repeat offset. It returns the old fieldReload so that VrEndPage and VrTest can decide
		// whether to fetch the field list again after their command.
		boolean rv = fieldReload;
		comoutFieldName = null;
		comoutFieldIndex = 0;
		fieldSeqNo = 0;
		indexOffset = 0;
		fieldReload = false;
		return rv;
	}

	/**
	 * フィールドステータスとして記録する値かどうかを判定します。
	 * 
	 * @param rv
	 *            戻り値
	 * @return 記録する値なら true
	 */
	private boolean isFieldStatus(int rv) {
		// Only these results are remembered per field. Any other result, such as a different
		// negative code, is not stored, so the next call for that field is sent to the server
		// again.
		switch (rv) {
		case 0:
		case -505:
		case -501:
		case -22:
		case -21:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Dropping the status map makes isFormLoaded false, so every field other than a $...$ name
	 * reads as status 74 until a form is loaded again.
	 */
	private void resetForm() {
		fieldStatus = null;
		initFieldState();
	}

	private boolean isFormLoaded() {
		return (fieldStatus != null);
	}

	/**
	 * フィールド名を大文字にしたIDを返します。
	 * 
	 * @param fieldName
	 *            フィールド名
	 * @return String フィールドID
	 */
	private static String getFieldId(String fieldName) {
		// Upper-casing makes status lookups ignore case and matches the keys changeForm stores.
		return (fieldName != null ? fieldName.toUpperCase() : null);
	}

	/**
	 * フィールド名を大文字にしてインデックスを "[index]" の形で付加したIDを返します。
	 * 
	 * @param fieldName
	 *            フィールド名
	 * @param index
	 *            リピートインデックス
	 * @return String フィールドID
	 */
	private static String getFieldId(String fieldName, int index) {
		// Each repeat element gets its own status key; for example field amt at index 3 becomes
		// AMT[3].
		return (fieldName != null ? fieldName.toUpperCase() + "[" + index + "]" : null);
	}

	/**
	 * フィールドステータスを取得します。
	 * 
	 * @param fieldId
	 *            フィールドID
	 * @return int フィールドステータス (未登録の場合は 74)
	 */
	private int getFieldStatus(String fieldId) {
		// The result steers the output methods. 0 means the field is known and its data is
		// batched, a negative value is a stored error and the call is skipped, and the default 74
		// means unknown, so the data is sent at once.
		Integer status = null;
		// A name of more than two characters wrapped in $ counts as defined even when no form is
		// loaded; the bare name $$ does not.
		if (fieldId != null) {
			// $...$ の特殊フィールドは常に定義済みとして扱う
			if (fieldId.length() > 2 && fieldId.startsWith("$") && fieldId.endsWith("$")) {
				return 0;
			}
			// Without a loaded form no lookup happens and 74 is returned.
			if (isFormLoaded()) {
				status = (Integer) (fieldStatus.get(fieldId));
			}
		}
		// A field missing from the map, such as one never listed and never sent, also gets 74.
		return (status != null ? status.intValue() : 74);
	}

	/**
	 * フィールドステータスを記録します。
	 * 
	 * @param fieldId
	 *            フィールドID
	 * @param rv
	 *            フィールドステータス
	 */
	private void addFieldStatus(String fieldId, int rv) {
		// Statuses are stored only while a form is loaded and only for the values isFieldStatus
		// accepts. fieldStatus may be the map cached in formFields, so with caching on the entries
		// persist for the next VrSetForm with the same form name.
		if (fieldId != null && isFormLoaded() && isFieldStatus(rv)) {
			fieldStatus.put(fieldId, new Integer(rv));
		}
	}

	/**
	 * フォームのフィールド一覧をサーバーから取得し、フィールド情報を再構築します。
	 * <p>
	 * formName が null の場合は連結フォームのときのみ再取得します。
	 * 
	 * @param formName
	 *            フォーム名
	 */
	private void changeForm(String formName) {
		// A named form always reloads. The null name, used after a page or a repeat overflow,
		// reloads only when the last field list marked the form as linked.
		if (formName != null || formLink) {
			// The repeat counts, per-page counters and fieldCount are reset before the fetch; if
			// the list cannot be read, fieldCount stays -1 and VrSeqOut batches without a limit.
			fieldRepeat.clear();
			initFieldState();
			fieldCount = -1;
			formLink = false;
			if (formName != null) {
				// The status map is taken from the per-name cache when one exists. A new map is
				// stored in the cache only when the form cache setting is on; otherwise it lives
				// until the next form.
				fieldStatus = (Hashtable) formFields.get(formName);
				if (fieldStatus == null) {
					fieldStatus = new Hashtable();
					if (props.getFormCache()) {
						formFields.put(formName, fieldStatus);
					}
				}
			}
			try {
				// VrGetFieldList sends method 80, which is recorded like any command; dispatch
				// skips it during replay because the replayed form calls run changeForm and fetch
				// the list again.
				String fieldList = VrGetFieldList();
				if (fieldList != null) {
					int rpcnt;
					int type;
					int len;
					String id;
					// A list fetched for a linked form (null name) sets fieldReload, so the next
					// VrEndPage or VrTest fetches it again.
					if (formName == null) {
						fieldReload = true;
					}
					fieldCount = 0;
					// accessed starts as a copy of every known status; each field still present in
					// the list is removed from it, which leaves the ones the server no longer
					// lists.
					Hashtable accessed = (Hashtable) fieldStatus.clone();
					Vector columns = new Vector();
					BufferedReader br = new BufferedReader(new StringReader(fieldList));
					while (true) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						columns.setSize(0);
						// Columns are field name, repeat count, type and length, separated by
						// tabs. StringTokenizer merges consecutive tabs, and a line with too few
						// columns or a non-numeric value is skipped by the catch below.
						StringTokenizer st = new StringTokenizer(line, "\t");
						while (st.hasMoreTokens()) {
							columns.addElement(st.nextToken());
						}
						try {
							id = (String) columns.elementAt(0);
							rpcnt = Integer.parseInt((String) columns.elementAt(1));
							type = Integer.parseInt((String) columns.elementAt(2));
							len = Integer.parseInt((String) columns.elementAt(3));
						} catch (Throwable e) {
							continue;
						}
						// The form counts as linked when both the type and the length column of
						// that line are positive.
						if (rpcnt < 0) { // フォーム連結情報
							formLink = (type > 0 && len > 0);
						} else {
							if (rpcnt == 0) { // 単一フィールド
								// A plain field is stored as defined with status 0, which replaces
								// any error stored earlier under that name.
								id = getFieldId(id);
								accessed.remove(id);
								addFieldStatus(id, 0);
							} else {
								// A repeat field is stored with rpcnt + 1 elements, so a count of
								// 4 lets checkRepeatIndex accept indexes 1 to 5. Its elements get
								// no status entries, so their data is batched through that range
								// check instead.
								fieldRepeat.put((id.toUpperCase()), new Integer(rpcnt + 1));
							}
							// fieldCount totals all elements: lines for A with count 0 and B with
							// count 4 give 1 + 5 = 6. VrSeqOut batches that many values before it
							// sends one directly.
							fieldCount += rpcnt + 1;
						}
					}
					// 一覧に無くなった定義済みフィールドを削除する
					Enumeration e = accessed.keys();
					while (e.hasMoreElements()) {
						id = (String) e.nextElement();
						// Only entries still at 0 are removed; errors stored for fields missing
						// from the list are kept.
						if (getFieldStatus(id) == 0) {
							fieldStatus.remove(id);
						}
					}
				}
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * リピートフィールドのインデックスをチェックします。
	 * <ul>
	 * <li>-1: リピートフィールドではない、またはインデックスがオフセット以下</li>
	 * <li>0: 繰返し数の範囲内</li>
	 * <li>正数: 範囲を超えた場合の新しいオフセット値</li>
	 * </ul>
	 * 
	 * @param fieldName
	 *            フィールド名
	 * @param index
	 *            リピートインデックス値
	 * @return チェック結果
	 */
	private int checkRepeatIndex(String fieldName, int index) {
		// Example with a repeat count of 5. At offset 0, index 3 gives 3 <= 5, so 0, and index 7
		// gives the new offset 0 + 5 = 5. Once the offset is 5, index 7 gives 2 <= 5, so 0 again,
		// and index 5 or less gives -1.
		int rv = -1;
		if (fieldName != null && index > indexOffset) {
			// Unknown names and plain fields have no Integer entry, so the result stays -1.
			Object obj = fieldRepeat.get(fieldName.toUpperCase());
			if (obj instanceof Integer) {
				int count = ((Integer) obj).intValue();
				if ((index - indexOffset) <= count) {
					rv = 0;
				} else {
					rv = indexOffset + count;
				}
			}
		}
		return rv;
	}

	/**
	 * 戻り値がリカバリ対象のエラーでないかを判定します。
	 * 
	 * @param rv
	 *            判定する戻り値
	 * @return true:リカバリ対象外
	 */
	private boolean isSuccess(int rv) {
		// Non-negative results, and any result while the mode is 0, count as success. -4971, the
		// value recovery and debugFormat use for a failed connection or replay, is a recovery
		// target whenever a mode is set.
		if (rv < 0 && targetErrorMode > 0) {
			if (rv == -4971) {
				return false;
			}
			boolean target = false;
			// Example with the list {-5, -6}: in mode 1, -5 is a target and -7 is not; in mode 2
			// it is the other way round.
			for (int i = 0; i < targetErrorList.length; i++) {
				if (targetErrorList[i] == rv) {
					target = true;
					break;
				}
			}
			switch (targetErrorMode) {
			case 1:
				return (!target);
			case 2:
				return target;
			// Mode values other than 1 and 2 never trigger recovery.
			default:
				return true;
			}
		}
		return true;
	}

	/**
	 * 戻り値がリカバリ対象のエラーならリカバリを行います。
	 * 
	 * @param rv
	 *            戻り値
	 * @return リカバリ後の戻り値
	 * @throws IOException
	 */
	private int checkError(int rv) throws IOException {
		// Most public Vr methods end here, so a target error returned by the server starts
		// recovery and the caller receives the replay's result instead.
		if (!isSuccess(rv)) {
			rv = recovery(rv);
		}
		return rv;
	}

	/**
	 * リカバリ実行中でなく、リトライ回数が上限に達していない場合に true を返します。
	 */
	private boolean isErrorRecoveryEnabled() {
		// False during replay, once the retry budget is used up, and whenever errorRecvRetry was
		// zeroed by the configuration, by a recording failure or by disconnect.
		return (!errorRecvCall && errorRecvCount < errorRecvRetry);
	}

	/**
	 * エラーリカバリを行います。
	 * <p>
	 * 再接続し、リカバリ用一時ファイルに記録したコマンドを先頭から再実行します。
	 * エラーになった場合はリトライ回数まで繰り返します。
	 * 
	 * @param rv
	 *            元のエラー値
	 * @return 再実行後の戻り値
	 * @throws IOException
	 */
	private int recovery(int rv) throws IOException {
		if (isErrorRecoveryEnabled()) {
			try {
				// Buffered records are flushed so the replay sees every command recorded so far;
				// if this fails, recovery is switched off and the original error is returned.
				errorRecvOutput.flush();
			} catch (IOException e) {
				errorRecvRetry = 0;
				errorRecvCount = 0;
				debugOutput(props.getLogErrorLevel(), "error recovery data save error");
				debugOutput(props.getLogErrorLevel(), getExceptionString(e));
				return rv;
			}
			// The remote host is taken before disconnect clears rpcClient, so each attempt
			// reconnects to the same address.
			RemoteHost host = rpcClient.getRemoteHost();
			// Local copies are needed because disconnect zeroes errorRecvRetry and errorRecvCount.
			// They are written back when recovery ends, so the count keeps growing across calls:
			// with 3 retries, a recovery that succeeds on its first attempt leaves two for the
			// rest of the session.
			int _errorRecvRetry = errorRecvRetry;
			int _errorRecvCount = errorRecvCount;
			// errorRecvCall stops recording, nested recovery and logging while commands are
			// replayed.
			errorRecvCall = true;
			Throwable exception = null; // 最後の例外を保持
			try {
				// The post-increment counts attempts: with two retries, the checks 0 < 2 and 1 < 2
				// pass and 2 < 2 ends the loop.
				while (_errorRecvCount++ < _errorRecvRetry) {
					exception = null;
					// Logging is enabled again just for the progress line, because debugOutput
					// returns early while errorRecvCall is set.
					errorRecvCall = false;
					debugOutput(props.getLogErrorLevel(), "error recovery start (" + _errorRecvCount + "/"
							+ _errorRecvRetry + ")");
					errorRecvCall = true;
					try {
						disconnect();
					} catch (Throwable e) {
					}
					try { // 再接続
						// A failed reconnect records -4971 and moves on to the next attempt
						// without replaying anything.
						rpcClient = new SvfrConnection(host, props);
						rpcInput = rpcClient.getInputStream();
						rpcOutput = rpcClient.getOutputStream();
						// Any batch left from the failed connection is dropped; the replay
						// rebuilds it from the recorded commands, where batches appear as method
						// 76 records.
						bufferingInitialize();
					} catch (Throwable e) {
						exception = e;
						rv = -4971;
						continue;
					}
					// Each attempt replays from the start of the file, and streamObjectIndex
					// restarts so that dispatch hands out the recorded output targets in their
					// original order again.
					errorRecvIO.seek(0);
					InputStream input = new BufferedInputStream(new RandomAccessFileInputStream(errorRecvIO));
					streamObjectIndex = 0;
					try {
						MemoryBuffer command = new MemoryBuffer();
						// 記録の終端に達すると EOFException で抜ける
						while (true) {
							// The EOFException thrown past the last record escapes both loops to
							// the catch below, which returns the result of the last replayed
							// command.
							command.readBlockFrom(input);
							try {
								// Any exception from a replayed call, or from reading its
								// arguments, counts as -4971, which isSuccess rejects, so the next
								// attempt starts.
								rv = dispatch(command);
							} catch (Throwable e) {
								exception = e;
								rv = -4971;
							}
							if (!isSuccess(rv)) { // エラーなら次のリトライへ
								break;
							}
						}
					} finally {
						input.close();
					}
				}
			} catch (EOFException e) {
				// The replay reached the end of the file. The settings are restored and the file
				// pointer moves to the end, so new commands are appended after the old records;
				// the records are kept, so a later recovery replays the whole session again.
				errorRecvRetry = _errorRecvRetry;
				errorRecvCount = _errorRecvCount;
				errorRecvCall = false;
				errorRecvIO.seek(errorRecvIO.length());
				if (exception != null && !isSuccess(rv)) {
					debugOutput(props.getLogErrorLevel(), "error recovery failed [ Exception ]");
					debugOutput(props.getLogErrorLevel(), getExceptionString(exception));
				} else if (!isSuccess(rv)) {
					debugOutput(props.getLogErrorLevel(), "error recovery failed [" + rv + "]");
				} else {
					debugOutput(props.getLogErrorLevel(), "error recovery successed");
				}
				return rv;
			} catch (Throwable e) {
				// Any other failure, such as a read error on the file, ends recovery with -4971
				// after the same restoration.
				exception = e;
				rv = -4971;
				errorRecvRetry = _errorRecvRetry;
				errorRecvCount = _errorRecvCount;
				errorRecvCall = false;
				errorRecvIO.seek(errorRecvIO.length());
				if (exception != null && !isSuccess(rv)) {
					debugOutput(props.getLogErrorLevel(), "error recovery failed [ Exception ]");
					debugOutput(props.getLogErrorLevel(), getExceptionString(exception));
				} else if (!isSuccess(rv)) {
					debugOutput(props.getLogErrorLevel(), "error recovery failed [" + rv + "]");
				} else {
					debugOutput(props.getLogErrorLevel(), "error recovery successed");
				}
				return rv;
			}
			// Reached when every attempt ended in an error; rv and exception hold the outcome of
			// the last attempt.
			errorRecvRetry = _errorRecvRetry;
			errorRecvCount = _errorRecvCount;
			errorRecvCall = false;
			errorRecvIO.seek(errorRecvIO.length());
			// A failure is logged with the stack trace when the last attempt threw, otherwise with
			// its error code.
			if (exception != null && !isSuccess(rv)) {
				debugOutput(props.getLogErrorLevel(), "error recovery failed [ Exception ]");
				debugOutput(props.getLogErrorLevel(), getExceptionString(exception));
			} else if (!isSuccess(rv)) {
				debugOutput(props.getLogErrorLevel(), "error recovery failed [" + rv + "]");
			} else {
				debugOutput(props.getLogErrorLevel(), "error recovery successed");
			}
		}
		return rv;
	}

	/**
	 * 記録されたコマンドを読み出して対応するメソッドを再実行します。
	 * <p>
	 * 未知のメソッド番号 n (n >= 0) の場合は -7000 - n を返します。
	 * 
	 * @param command
	 *            記録されたコマンド
	 * @return 戻り値
	 * @throws IOException
	 */
	private int dispatch(MemoryBuffer command) throws IOException {
		// Reads the method number written by rpcCommand and calls the matching public method with
		// the arguments read in the order that method writes them, so a change to a command's
		// arguments has to be made in both places.
		int rv = 0;
		int no = command.readInt();
		switch (no) {
		case 0:
			rv = VrGetPID();
			break;
		case 1:
			rv = VrInit(command.readString());
			break;
		case 2:
			rv = VrQuit();
			break;
		case 3:
			rv = VrSetForm(command.readString(), command.readInt());
			break;
		case 4:
			rv = VrEndPage();
			break;
		case 5:
			rv = VrsOut(command.readString(), command.readString());
			break;
		case 6:
			rv = VriOut(command.readString(), command.readInt());
			break;
		case 7:
			rv = VrrOut(command.readString(), command.readDouble());
			break;
		case 8:
			rv = VrsOutn(command.readString(), command.readInt(), command.readString());
			break;
		case 9:
			rv = VriOutn(command.readString(), command.readInt(), command.readInt());
			break;
		case 10:
			rv = VrrOutn(command.readString(), command.readInt(), command.readDouble());
			break;
		case 11:
			rv = VrTest();
			break;
		case 12:
			rv = VrCopy(command.readInt());
			break;
		case 13:
			rv = VrAdjust(command.readInt(), command.readInt());
			break;
		case 14:
			rv = VrPage(command.readString());
			break;
		case 15:
			rv = VrSetPrinter(command.readString(), command.readString());
			break;
		case 16:
			rv = VrComout(command.readString());
			break;
		case 17:
			rv = VrGetStatus();
			break;
		case 18:
			rv = VrAdjustd(command.readString(), command.readInt(), command.readInt());
			break;
		case 19:
			rv = VrAdjustm(command.readString(), command.readInt(), command.readInt());
			break;
		case 20:
			rv = VrSeqOut(command.readString());
			break;
		case 21:
			rv = VrStack();
			break;
		case 22:
			rv = VrStackOut();
			break;
		case 23:
			rv = VrStartSendFax(command.readString(), command.readString());
			break;
		case 24:
			rv = VrEndSendFax();
			break;
		case 25:
			rv = VrEnablePreview(command.readInt(), command.readInt());
			break;
		case 26:
			rv = VrPreviewStartPage();
			break;
		case 27:
			rv = VrPreviewEndPage();
			break;
		case 28:
			rv = VrSetSpoolMode(command.readInt());
			break;
		case 29:
			rv = VrSetPageCount(command.readInt(), command.readInt());
			break;
		case 30:
			rv = VrPaperEject();
			break;
		case 31:
			rv = VrAttribute(command.readString(), command.readString());
			break;
		case 32:
			rv = VrAttributen(command.readString(), command.readInt(), command.readString());
			break;
		case 33:
			// Attribute and print-flag values are collected into local buffers and dropped; only
			// rv matters to the replay.
			StringBuffer attr = new StringBuffer();
			rv = VrGetAttribute(command.readString(), command.readString(), attr);
			break;
		case 34:
			StringBuffer flag = new StringBuffer();
			rv = VrGetPrintFlag(flag);
			break;
		case 35:
			rv = VrAbortDoc();
			break;
		case 36:
			rv = VrEndRecord();
			break;
		case 37:
			rv = VrSetQuery(command.readString(), command.readString(), command.readInt());
			break;
		case 38:
			rv = VrCondition(command.readString(), command.readInt());
			break;
		case 39:
			rv = VrExecQuery();
			break;
		case 40:
			rv = VrPrint();
			break;
		case 41:
			rv = VrSetDocName2(command.readString());
			break;
		case 42:
			rv = VrGetManageNum();
			break;
		case 43:
			rv = VrTestPalette();
			break;
		case 44:
			rv = VrEnablePrintBTN(command.readInt());
			break;
		case 45:
			rv = VrSetUseReportDirector(command.readInt());
			break;
		case 46:
			rv = VrSetDocumentSaveMode(command.readInt(), command.readInt(), command.readString(), command.readInt());
			break;
		case 47:
			rv = VrSetServerName(command.readString());
			break;
		case 48:
			rv = VrSetOutputVPrinter(command.readString());
			break;
		case 49:
			rv = VrSetOutputVPrinter2(command.readString());
			break;
		case 50:
			rv = VrSetOutputPrinter(command.readString(), command.readInt());
			break;
		case 51:
			// The recorded name is read and discarded. The target comes from streamObjectList,
			// which the spool, query and CSV methods fill in call order while recovery is enabled,
			// so a stream is handed back as the same object reference.
			Object obj = streamObjectList.elementAt(streamObjectIndex++);
			command.readString();
			if (obj instanceof OutputStream) {
				rv = VrSetSpoolFileStream((OutputStream) obj);
			} else {
				rv = VrSetSpoolFileName2((String) obj);
			}
			break;
		case 52:
			rv = VrPreLoadForm(command.readString(), command.readInt());
			break;
		case 53:
			rv = VrSetPrinterGroup(command.readString());
			break;
		case 54:
			rv = VrSetPrinterKind(command.readInt());
			break;
		case 55:
			rv = VrSetUserName(command.readString());
			break;
		case 56:
			rv = VrSetComputerName(command.readString());
			break;
		case 57:
			rv = VrEndDoc();
			break;
		case 58:
			rv = VrAdjustd2(command.readInt(), command.readInt());
			break;
		case 59:
			rv = VrAdjustm2(command.readInt(), command.readInt());
			break;
		case 60:
			rv = VrFeed(command.readInt(), command.readInt());
			break;
		case 61:
			rv = VrNotUseServer();
			break;
		case 62:
			rv = VrSetClientInfo2(command.readString(), command.readString());
			break;
		case 63:
			rv = VrSetUseSaveMode2();
			break;
		case 64:
			rv = VrSetCalcMode(command.readInt());
			break;
		case 65:
			rv = VrDebugPrint2(command.readString(), command.readInt());
			break;
		case 66:
			obj = streamObjectList.elementAt(streamObjectIndex++);
			command.readString();
			if (obj instanceof OutputStream) {
				rv = VrOutputQueryStream((OutputStream) obj);
			} else {
				rv = VrOutputQuery((String) obj);
			}
			break;
		case 67:
			rv = VrSetDuplex(command.readInt(), command.readInt());
			break;
		case 68:
			rv = VrSetTray(command.readInt());
			break;
		case 69:
			rv = VrSetMachineKind(command.readInt());
			break;
		case 70:
			obj = streamObjectList.elementAt(streamObjectIndex++);
			command.readString();
			if (obj instanceof OutputStream) {
				// nLevel and nMode follow the name; the trailing file or stream flag is not read,
				// because the called method writes it again.
				rv = VrSetCSVFileStream((OutputStream) obj, command.readInt(), command.readInt());
			} else {
				rv = VrSetCSVFileName((String) obj, command.readInt(), command.readInt());
			}
			break;
		case 71:
			rv = VrSetPreviewAndSpool(command.readInt());
			break;
		case 72:
			rv = VrSetOutputBin(command.readInt());
			break;
		case 73:
			rv = VrSetStaple(command.readInt());
			break;
		case 74:
			rv = VrSetSort(command.readInt());
			break;
		case 75:
			rv = VrSetPunch(command.readInt());
			break;
		case 76:
			// A recorded batch is queued again rather than sent. Its remaining bytes are copied
			// behind a leading int that rpcBuffering skips, so they join the new batch and go out
			// with the next flushed command.
			MemoryBuffer temp = new MemoryBuffer();
			temp.writeInt(command.available());
			temp.setLength(temp.position() + command.available());
			temp.write(command.getBuffer(), command.position(), command.available());
			rpcBuffering(temp);
			break;
		case 77:
			// VrSetLang returns a string, so rv stays 0 for this record.
			VrSetLang(command.readString(), command.readString());
			break;
		case 78:
			rv = VrSendFaxPress(command.readString());
			break;
		case 79:
			rv = VrSetLocale(command.readString());
			break;
		// Method 80 is the field list request issued inside changeForm, which the replayed form
		// calls issue again; 81 is the VrEnumPrinters request.
		case 80:
		case 81:
			// 再実行しない
			break;
		case 82:
			rv = VrServerControl(command.readInt(), command.readInt());
			break;
		default:
			// An unknown non-negative number n maps to -7000 - n, so 90 gives -7090; negative
			// numbers return 0.
			if (no >= 0) {
				rv = -7000 - no;
			}
		}
		return rv;
	}

	/**
	 * 応答に続くスプールデータを受信してファイルへ書き込みます。
	 * 
	 * @param command
	 *            応答
	 * @param fileName
	 *            出力するファイル名
	 * @return long 受信したサイズ
	 * @throws IOException
	 */
	private long receiveSpoolFile(MemoryBuffer command, String fileName) throws IOException {
		// The size is an int, or -1 followed by a long for larger sizes; a size that cannot be
		// read counts as 0.
		long size = 0;
		try {
			if ((size = command.readInt()) == -1) {
				size = command.readLong();
			}
		} catch (Throwable e) {
			size = 0;
		}
		// The output file is opened only when data follows, so an empty result leaves any existing
		// file untouched.
		if (size > 0) {
			OutputStream out = new FileOutputStream(fileName);
			try {
				// If the reply holds nothing after the size, the data follows on the socket and is
				// copied in chunks of at most getFileBufferSize bytes; 10000 bytes with a
				// 4096-byte buffer arrive as 4096, 4096 and 1808.
				int len = command.available();
				if (len == 0) {
					len = (int) Math.min(size, props.getFileBufferSize());
					byte[] buf = new byte[len];
					for (long count = 0; (len = (int) Math.min((size - count), buf.length)) > 0; count += len) {
						MemoryBuffer.readFully(rpcInput, buf, 0, len);
						out.write(buf, 0, len);
					}
				} else {
					// Otherwise the data is already in the reply and must be exactly size bytes
					// long; any other length ends the transfer with an EOFException.
					if (size > 0x7fffffff || size != len) {
						throw new EOFException("Illegal Receive Packet Size");
					}
					out.write(command.getBuffer(), command.position(), len);
				}
			} finally {
				// The file is closed even when the transfer fails part way.
				out.close();
			}
		}
		return size;
	}

	/**
	 * 応答に続くスプールデータを受信してストリームへ書き込みます。
	 * 
	 * @param command
	 *            応答
	 * @param out
	 *            出力先のOutputStream
	 * @return long 受信したサイズ
	 * @throws IOException
	 */
	private long receiveSpoolFile(MemoryBuffer command, OutputStream out) throws IOException {
		// Follows the same size and transfer rules as the file variant, but the stream belongs to
		// the caller and is not closed here.
		long size = 0;
		try {
			if ((size = command.readInt()) == -1) {
				size = command.readLong();
			}
		} catch (Throwable e) {
			size = 0;
		}
		if (size > 0) {
			int len = command.available();
			if (len == 0) {
				len = (int) Math.min(size, props.getFileBufferSize());
				byte[] buf = new byte[len];
				for (long count = 0; (len = (int) Math.min((size - count), buf.length)) > 0; count += len) {
					MemoryBuffer.readFully(rpcInput, buf, 0, len);
					out.write(buf, 0, len);
				}
			} else {
				if (size > 0x7fffffff || size != len) {
					throw new EOFException("Illegal Receive Packet Size");
				}
				out.write(command.getBuffer(), command.position(), (int) size);
			}
		}
		return size;
	}

	/**
	 * 設定されたスプールファイル名を返します。
	 * <p>
	 * 出力先がストリームの場合は null、未設定の場合は既定のファイル名です。
	 * 
	 * @return スプールファイル名
	 */
	private String GetSpoolFileName() {
		// A stream target has no name; a null or empty stored name falls back to the default spool
		// file name from the properties.
		if (spool instanceof OutputStream) {
			return null;
		}
		String fileName = (String) spool;
		return (fileName != null && fileName.length() > 0 ? fileName : props.getDefaultSpoolFileName());
	}

	/**
	 * Returns the local name when transfer is on or the target is a stream; otherwise it asks the
	 * server for the $SPOOLFILENAME$ attribute and returns an empty string on failure. transfer is
	 * reset by VrInit and set from the VrComout reply.
	 */
	public String VrGetSpoolFileName() {
		String rv = "";
		if (transfer || spool instanceof OutputStream) {
			rv = GetSpoolFileName();
		} else {
			Throwable ex = null;
			try {
				checkAccess();
				MemoryBuffer command = rpcCommand(33);
				command.writeString("$SPOOLFILENAME$");
				command.writeString("");
				MemoryBuffer ret = rpcFlushAndInvoke(command);
				// On a zero result the reply carries the name string.
				if (ret.readInt() == 0) {
					rv = (ret.readString());
				}
			} catch (Throwable e) {
				ex = e;
			}
			// Errors are logged, but the exception thrown by debugFormat is swallowed here, and
			// checkError is not involved.
			if (isDebug(ex)) {
				try {
					debugFormat(ex, rv, "VrGetSpoolFileName()", null);
				} catch (Throwable e) {
				}
			}
		}
		return rv;
	}

	/**
	 * Shows the pattern most public methods follow. The command is built, pending batched data is
	 * flushed and the int result is read. Any Throwable is kept in ex so logging happens before
	 * debugFormat rethrows it, and checkError runs only when nothing was thrown.
	 */
	public int VrGetPID() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(0);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrGetPID()", null);
		}
		return rv;
	}

	/**
	 * Null selects the default encoding from the properties.
	 */
	public int VrInit() throws IOException {
		return VrInit(null);
	}

	public int VrInit(String encoding) throws IOException {
		Throwable ex = null;
		int rv = 0;
		// _enc keeps the caller's value for the log line, since encoding is replaced below.
		String _enc = encoding;
		try {
			checkAccess();
			if (encoding == null) {
				encoding = props.getDefaultEncoding();
			}
			// The name is checked against the supported list, and the matching client encoding is
			// set on all three buffers, so strings in requests, replies and batches are converted
			// the same way.
			encoding = CharConverter.checkSupportEncodingName(encoding, props.getSupportedEncodings());
			String encode = CharConverter.getClientEncoding(encoding);
			request.setCharacterEncoding(encode);
			response.setCharacterEncoding(encode);
			buffer.setCharacterEncoding(encode);
			// A new session starts with no spool target, transfer on and no form; initialized
			// becomes true only when the server result is non-negative.
			spool = null;
			initialized = false;
			transfer = true;
			resetForm();
			MemoryBuffer command = rpcCommand(1);
			command.writeString(encoding);
			if ((rv = rpcFlushAndInvoke(command).readInt()) >= 0) {
				initialized = true;
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			if (_enc == null) {
				debugOutput(props.getLogErrorLevel(), "VrInit() ... Use Default Encoding Property ["
						+ props.getDefaultEncoding() + "]");
			} else {
				debugOutput(props.getLogErrorLevel(), "VrInit(\"" + _enc + "\") ... Use Application Encoding");
			}
			debugFormat(ex, rv, "VrInit(\"{0}\")", new Object[] { toStr(encoding) });
		}
		// After a successful init these calls adjust the language settings and send the client's
		// debug info. During replay they are skipped because their own records, methods 77 and 65,
		// follow in the file.
		if (rv >= 0 && !errorRecvCall) {
			// The inner call sends sjis, and the outer call sends back the string the server
			// returned for it.
			VrSetLang("os", VrSetLang("os", "sjis"));
			VrSetLang("db", VrSetLang("db", "sjis"));
			VrSetLang("ap", "sjis");
			VrDebugPrint2(props.debugInfo(), props.getLogErrorLevel());
		}
		return checkError(rv);
	}

	/**
	 * Ends the session: initialized is cleared and the form state is dropped before sending, and
	 * the spool data following a non-negative reply is written to the stream or the spool file
	 * name.
	 */
	public int VrQuit() throws IOException {
		Throwable ex = null;
		long rv = 0;
		try {
			checkAccess();
			initialized = false;
			resetForm();
			MemoryBuffer command = rpcCommand(2);
			command.writeInt(1);
			MemoryBuffer ret = rpcFlushAndInvoke(command);
			if ((rv = ret.readInt()) >= 0) {
				long size;
				if (spool instanceof OutputStream) {
					size = receiveSpoolFile(ret, (OutputStream) spool);
				} else {
					size = receiveSpoolFile(ret, GetSpoolFileName());
				}
				// A positive byte count replaces the server result, and the long is capped at
				// Integer.MAX_VALUE, so 3000000000 bytes are returned as 2147483647.
				if (size > 0) {
					rv = size;
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrQuit()", null);
		}
		return checkError((int) Math.min(Integer.MAX_VALUE, rv));
	}

	public int VrSetForm(String formName, int mode) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// Pending VrComout form name and mode are cleared, so after this a READ alone does not
			// call VrSetForm until a new MODE arrives.
			comoutFormName = null;
			comoutFormMode = -1;
			initFieldState();
			MemoryBuffer command = rpcCommand(3);
			command.writeString(formName);
			command.writeInt(mode);
			rv = rpcFlushAndInvoke(command).readInt();
			// Field information is loaded only after the server has accepted the form;
			// currentFormMode then decides how VrComout data and repeat overflows are handled.
			if (rv >= 0) {
				currentFormMode = mode;
				changeForm(formName);
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetForm(\"{0}\", {1})", new Object[] { toStr(formName), toStr(mode) });
		}
		return checkError(rv);
	}

	public int VrEndPage() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// The reload flag has to be read before initFieldState clears it; the field list is
			// fetched again only after the page command has been sent.
			boolean reload = initFieldState();
			MemoryBuffer command = rpcCommand(4);
			rv = rpcFlushAndInvoke(command).readInt();
			if (reload) {
				changeForm(null);
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrEndPage()", null);
		}
		return checkError(rv);
	}

	public int VrsOut(String fieldName, String data) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// Example: with NAME listed by the form, the status is 0, so the data is batched and 0
			// returned without a round trip. An unlisted name has status 74, so it is sent at
			// once, and a result such as -501 is stored; later calls for that name then return
			// -501 without sending.
			String id = getFieldId(fieldName);
			rv = getFieldStatus(id);
			if (rv >= 0) { // エラーが記録されたフィールドは送信しない
				MemoryBuffer command = rpcCommand(5);
				command.writeString(fieldName);
				command.writeString(data);
				if (rv == 0) { // 定義済みフィールドはバッファリング
					rpcBuffering(command);
				} else {
					// rpcInvoke does not flush the batch first, so this command reaches the server
					// before values batched earlier.
					addFieldStatus(id, (rv = rpcInvoke(command).readInt()));
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrsOut(\"{0}\", \"{1}\")", new Object[] { toStr(fieldName), toStr(data) });
		}
		return checkError(rv);
	}

	/**
	 * Same status rules as VrsOut, carrying an int value.
	 */
	public int VriOut(String fieldName, int data) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			String id = getFieldId(fieldName);
			rv = getFieldStatus(id);
			if (rv >= 0) { // エラーが記録されたフィールドは送信しない
				MemoryBuffer command = rpcCommand(6);
				command.writeString(fieldName);
				command.writeInt(data);
				if (rv == 0) { // 定義済みフィールドはバッファリング
					rpcBuffering(command);
				} else {
					addFieldStatus(id, (rv = rpcInvoke(command).readInt()));
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VriOut(\"{0}\", {1})", new Object[] { toStr(fieldName), toStr(data) });
		}
		return checkError(rv);
	}

	/**
	 * A long is sent as its decimal text through VrsOut, so 12345678901 becomes the string
	 * 12345678901.
	 */
	public int VrlOut(String fieldName, long data) throws IOException {
		return VrsOut(fieldName, toStr(data));
	}

	public int VrrOut(String fieldName, double data) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			String id = getFieldId(fieldName);
			rv = getFieldStatus(id);
			if (rv >= 0) { // エラーが記録されたフィールドは送信しない
				MemoryBuffer command = rpcCommand(7);
				command.writeString(fieldName);
				command.writeDouble(data);
				if (rv == 0) { // 定義済みフィールドはバッファリング
					rpcBuffering(command);
				} else {
					addFieldStatus(id, (rv = rpcInvoke(command).readInt()));
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrrOut(\"{0}\", {1})", new Object[] { toStr(fieldName), toStr(data) });
		}
		return checkError(rv);
	}

	public int VrsOutn(String fieldName, int index, String data) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// The status key includes the index, so errors are remembered per element.
			String id = getFieldId(fieldName, index);
			rv = getFieldStatus(id);
			if (rv >= 0) { // エラーが記録されたフィールドは送信しない
				MemoryBuffer command = rpcCommand(8);
				command.writeString(fieldName);
				command.writeInt(index);
				command.writeString(data);
				// 0 means inside the repeat range, a positive value is the new offset after the
				// index passed the range, and -1 means no range applies.
				int flag = checkRepeatIndex(fieldName, index);
				if (rv == 0 || flag == 0) { // 定義済みまたは範囲内ならバッファリング
					rpcBuffering(command);
					// A batched element reports 0, even when its own status was 74 as an in-range
					// repeat element.
					rv = 0;
				} else {
					// Elements outside the range and unknown ones flush the batch first, so values
					// given earlier stay ahead of this one.
					rv = (rpcFlushAndInvoke(command)).readInt();
					// The result is stored for the element when it is an error or when no field
					// list is known.
					if (rv < 0 || fieldCount < 0) {
						addFieldStatus(id, rv);
					} else if (currentFormMode == 1 && flag > 0) { // 繰返し数を超えたのでフォーム情報を再取得
						// changeForm may reset indexOffset through initFieldState, so the new
						// offset is set afterwards. With 5 elements and index 7, the offset
						// becomes 5 and index 7 then counts as element 2.
						changeForm(null);
						indexOffset = flag;
					}
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrsOutn(\"{0}\", {1}, \"{2}\")", new Object[] { toStr(fieldName), toStr(index),
					toStr(data) });
		}
		return checkError(rv);
	}

	/**
	 * Same batching and overflow rules as VrsOutn, carrying an int value.
	 */
	public int VriOutn(String fieldName, int index, int data) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			String id = getFieldId(fieldName, index);
			rv = getFieldStatus(id);
			if (rv >= 0) { // エラーが記録されたフィールドは送信しない
				MemoryBuffer command = rpcCommand(9);
				command.writeString(fieldName);
				command.writeInt(index);
				command.writeInt(data);
				int flag = checkRepeatIndex(fieldName, index);
				if (rv == 0 || flag == 0) { // 定義済みまたは範囲内ならバッファリング
					rpcBuffering(command);
					rv = 0;
				} else {
					rv = (rpcFlushAndInvoke(command)).readInt();
					if (rv < 0 || fieldCount < 0) {
						addFieldStatus(id, rv);
					} else if (currentFormMode == 1 && flag > 0) { // 繰返し数を超えたのでフォーム情報を再取得
						changeForm(null);
						indexOffset = flag;
					}
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VriOutn(\"{0}\", {1}, {2})", new Object[] { toStr(fieldName), toStr(index),
					toStr(data) });
		}
		return checkError(rv);
	}

	/**
	 * Sent as text through VrsOutn, so it shares that method's per-element statuses.
	 */
	public int VrlOutn(String fieldName, int index, long data) throws IOException {
		return VrsOutn(fieldName, index, toStr(data));
	}

	/**
	 * Same batching and overflow rules as VrsOutn, carrying a double value.
	 */
	public int VrrOutn(String fieldName, int index, double data) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			String id = getFieldId(fieldName, index);
			rv = getFieldStatus(id);
			if (rv >= 0) { // エラーが記録されたフィールドは送信しない
				MemoryBuffer command = rpcCommand(10);
				command.writeString(fieldName);
				command.writeInt(index);
				command.writeDouble(data);
				int flag = checkRepeatIndex(fieldName, index);
				if (rv == 0 || flag == 0) { // 定義済みまたは範囲内ならバッファリング
					rpcBuffering(command);
					rv = 0;
				} else {
					rv = (rpcFlushAndInvoke(command)).readInt();
					if (rv < 0 || fieldCount < 0) {
						addFieldStatus(id, rv);
					} else if (currentFormMode == 1 && flag > 0) { // 繰返し数を超えたのでフォーム情報を再取得
						changeForm(null);
						indexOffset = flag;
					}
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrrOutn(\"{0}\", {1}, {2})", new Object[] { toStr(fieldName), toStr(index),
					toStr(data) });
		}
		return checkError(rv);
	}

	public int VrTest() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// As in VrEndPage, a linked form's field list is fetched again after the command when
			// fieldReload was set.
			boolean reload = initFieldState();
			MemoryBuffer command = rpcCommand(11);
			rv = rpcFlushAndInvoke(command).readInt();
			if (reload) {
				changeForm(null);
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrTest()", null);
		}
		return checkError(rv);
	}

	/**
	 * Like most setters, this flushes pending batched field data before its own command, so values
	 * given earlier reach the server first.
	 */
	public int VrCopy(int copies) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(12);
			command.writeInt(copies);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrCopy({0})", new Object[] { toStr(copies) });
		}
		return checkError(rv);
	}

	public int VrAdjust(int x, int y) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(13);
			command.writeInt(x);
			command.writeInt(y);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrAdjust({0}, {1})", new Object[] { toStr(x), toStr(y) });
		}
		return checkError(rv);
	}

	public int VrPage(String flags) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(14);
			command.writeString(flags);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrPage(\"{0}\")", new Object[] { toStr(flags) });
		}
		return checkError(rv);
	}

	/**
	 * The page state is reset but the form is kept; spool data may follow the reply as in VrQuit,
	 * and a positive byte count replaces the result, capped at Integer.MAX_VALUE.
	 */
	public int VrSetPrinter(String printerName, String portName) throws IOException {
		Throwable ex = null;
		long rv = 0;
		try {
			checkAccess();
			initFieldState();
			MemoryBuffer command = rpcCommand(15);
			command.writeString(printerName);
			command.writeString(portName);
			command.writeInt(1);
			MemoryBuffer ret = rpcFlushAndInvoke(command);
			if ((rv = ret.readInt()) >= 0) {
				long size;
				if (spool instanceof OutputStream) {
					size = receiveSpoolFile(ret, (OutputStream) spool);
				} else {
					size = receiveSpoolFile(ret, GetSpoolFileName());
				}
				if (size > 0) {
					rv = size;
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetPrinter(\"{0}\", \"{1}\")", new Object[] { toStr(printerName), toStr(portName) });
		}
		return checkError((int) Math.min(Integer.MAX_VALUE, rv));
	}

	/**
	 * Handles VrComout text on the client where it can. /{...}/ control commands set the field
	 * target, form name and mode, or call other Vr methods. Plain data goes to VrSeqOut or
	 * VrsOut/VrsOutn depending on the form mode, and anything left unhandled is sent to the server
	 * as method 16.
	 */
	public int VrComout(String data) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			try {
				String command;
				String value;
				if (data != null) {
					String data0 = data.trim();
					if (data0.startsWith(COMMAND_PREFIX) && data0.endsWith(COMMAND_SUFFIX)) { // 制御コマンド
						int cmdPos = COMMAND_PREFIX.length();
						int endPos = (data0.length() - COMMAND_SUFFIX.length());
						// The first space separates command and value, and without one the value
						// is empty. For /{FDID NAME}/, of length 13, the command is characters 2
						// to 6, FDID, and the value is characters 7 to 11, NAME.
						int valPos = (data0.indexOf(' '));
						if (valPos < 0) {
							valPos = endPos;
						}
						command = data0.substring(cmdPos, valPos);
						if (valPos < endPos) {
							valPos++;
						}
						// Spaces around the value are trimmed, so /{RPID   3}/ gives the value 3.
						value = (data0.substring(valPos, endPos)).trim();
						// Command names match regardless of case; an unrecognized name leaves
						// internalCall false, so the whole text is sent to the server.
						if (command.equalsIgnoreCase("FDID")) { // フィールド名
							// internalCall marks the text as handled on the client so it is not
							// sent to the server, and makes nested calls hand their exceptions
							// back through internalException.
							internalCall = true;
							comoutFieldName = value;
						} else if (command.equalsIgnoreCase("RPID")) { // フィールドインデックス
							internalCall = true;
							try {
								// A non-numeric index falls back to 0, which sends later data
								// through VrsOut without an index.
								comoutFieldIndex = Integer.parseInt(value);
							} catch (Exception e) {
								comoutFieldIndex = 0;
							}
						} else if (command.equalsIgnoreCase("EOFD")) { // 改ページ
							internalCall = true;
							rv = VrEndPage();
						} else if (command.equalsIgnoreCase("ENDDOC")) { // 文書終了
							internalCall = true;
							rv = VrEndDoc();
						} else if (command.equalsIgnoreCase("SPFN") || command.equalsIgnoreCase("SPF2")) {
							internalCall = true;
							rv = VrSetSpoolFileName2(value);
						} else if (command.equalsIgnoreCase("TEST")) {
							internalCall = true;
							rv = VrTest();
						} else if (command.equalsIgnoreCase("MODE")) {
							// MODE accepts S for 0, R for 1 or a number, and an invalid value
							// gives -1; VrSetForm runs once both a form name from READ and a valid
							// mode are known.
							initFieldState();
							internalCall = true;
							if (value.equalsIgnoreCase("S")) {
								comoutFormMode = 0;
							} else if (value.equalsIgnoreCase("R")) {
								comoutFormMode = 1;
							} else {
								try {
									comoutFormMode = Integer.parseInt(value);
								} catch (Exception e) {
									comoutFormMode = -1;
								}
							}
							if (comoutFormName != null && comoutFormMode >= 0) {
								rv = VrSetForm(comoutFormName, comoutFormMode);
							}
						} else if (command.equalsIgnoreCase("READ")) {
							// READ may come before or after MODE; whichever arrives second
							// triggers VrSetForm.
							initFieldState();
							internalCall = true;
							comoutFormName = value;
							if (comoutFormName != null && comoutFormMode >= 0) {
								rv = VrSetForm(comoutFormName, comoutFormMode);
							}
						}
					} else if (currentFormMode >= 0) { // 通常のデータ
						// In mode 0 each data line becomes the next VrSeqOut value. In other modes
						// it goes to the field set by FDID, with the RPID index when that is
						// positive; without a field name it is sent to the server.
						if (currentFormMode == 0) {
							internalCall = true;
							rv = VrSeqOut(data);
						} else if (comoutFieldName != null) {
							internalCall = true;
							if (comoutFieldIndex > 0) {
								rv = VrsOutn(comoutFieldName, comoutFieldIndex, data);
							} else {
								rv = VrsOut(comoutFieldName, data);
							}
						}
					}
				}
				// A nested call's exception becomes this call's error, so it is logged and thrown
				// once, at this level.
				if (internalCall) {
					ex = internalException;
					internalException = null;
				} else { // クライアント側で処理しないデータはサーバーへ送信
					MemoryBuffer cmd = rpcCommand(16);
					cmd.writeString(data);
					cmd.writeInt(1);
					MemoryBuffer ret = rpcFlushAndInvoke(cmd);
					rv = ret.readInt();
					// An optional second int in the reply sets transfer: 0 keeps it on, and any
					// other value makes VrGetSpoolFileName ask the server for the name.
					if (ret.available() > 0) {
						transfer = (ret.readInt() == 0);
					}
				}
			} finally {
				// Cleared in finally so an exception cannot leave later calls silenced.
				internalCall = false;
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrComout(\"{0}\")", new Object[] { toStr(data) });
		}
		return checkError(rv);
	}

	public int VrGetStatus() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(17);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrGetStatus()", null);
		}
		return checkError(rv);
	}

	public int VrAdjustd(String formName, int x, int y) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(18);
			command.writeString(formName);
			command.writeInt(x);
			command.writeInt(y);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrAdjustd(\"{0}\", {1}, {2})", new Object[] { toStr(formName), toStr(x), toStr(y) });
		}
		return checkError(rv);
	}

	public int VrAdjustm(String formName, int x, int y) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(19);
			command.writeString(formName);
			command.writeInt(x);
			command.writeInt(y);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrAdjustm(\"{0}\", {1}, {2})", new Object[] { toStr(formName), toStr(x), toStr(y) });
		}
		return checkError(rv);
	}

	public int VrSeqOut(String data) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(20);
			command.writeString(data);
			// Example with fieldCount 3: the first three values are batched as fieldSeqNo goes
			// from 0 to 3, and the fourth flushes them, is sent directly and restarts the count at
			// 1 as the first value of the next group. With fieldCount -1 every value is batched.
			if (fieldCount < 0 || fieldSeqNo < fieldCount) { // フィールド数に達するまではバッファリング
				rpcBuffering(command);
				fieldSeqNo++;
			} else {
				rv = (rpcFlushAndInvoke(command)).readInt();
				if (rv >= 0) {
					// In mode 0, a direct send after exactly fieldCount values fetches a linked
					// form's field list again; changeForm may reset fieldSeqNo, so it is set
					// afterwards.
					if (currentFormMode == 0 && fieldSeqNo == fieldCount) {
						changeForm(null);
					}
					fieldSeqNo = 1;
				} else {
					// A failed direct send restarts the count at 0.
					fieldSeqNo = 0;
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSeqOut(\"{0}\")", new Object[] { toStr(data) });
		}
		return checkError(rv);
	}

	public int VrStack() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(21);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrStack()", null);
		}
		return checkError(rv);
	}

	public int VrStackOut() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(22);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrStackOut()", null);
		}
		return checkError(rv);
	}

	public int VrStartSendFax(String sndInfo, String rcvInfo) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(23);
			command.writeString(sndInfo);
			command.writeString(rcvInfo);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrStartSendFax(\"{0}\", \"{1}\")", new Object[] { toStr(sndInfo), toStr(rcvInfo) });
		}
		return checkError(rv);
	}

	public int VrEndSendFax() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(24);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrEndSendFax()", null);
		}
		return checkError(rv);
	}

	public int VrEnablePreview(int enable, int input) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(25);
			command.writeInt(enable);
			command.writeInt(input);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrEnablePreview({0}, {1})", new Object[] { toStr(enable), toStr(input) });
		}
		return checkError(rv);
	}

	public int VrPreviewStartPage() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(26);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrPreviewStartPage()", null);
		}
		return checkError(rv);
	}

	public int VrPreviewEndPage() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(27);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrPreviewEndPage()", null);
		}
		return checkError(rv);
	}

	public int VrSetSpoolMode(int mode) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(28);
			command.writeInt(mode);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetSpoolMode({0})", new Object[] { toStr(mode) });
		}
		return checkError(rv);
	}

	public int VrSetPageCount(int pageNo, int incValue) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(29);
			command.writeInt(pageNo);
			command.writeInt(incValue);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetPageCount({0}, {1})", new Object[] { toStr(pageNo), toStr(incValue) });
		}
		return checkError(rv);
	}

	public int VrPaperEject() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(30);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrPaperEject()", null);
		}
		return checkError(rv);
	}

	public int VrAttribute(String fldName, String attrData) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(31);
			command.writeString(fldName);
			command.writeString(attrData);
			// Sent with rpcInvoke, so pending batched field data is not flushed before it.
			rv = (rpcInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrAttribute(\"{0}\", \"{1}\")", new Object[] { toStr(fldName), toStr(attrData) });
		}
		return checkError(rv);
	}

	public int VrAttributen(String fldName, int nIndex, String attrData) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(32);
			command.writeString(fldName);
			command.writeInt(nIndex);
			command.writeString(attrData);
			// As in VrAttribute, no flush happens first.
			rv = (rpcInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrAttributen(\"{0}\", {1}, \"{2}\")", new Object[] { toStr(fldName), toStr(nIndex),
					toStr(attrData) });
		}
		return checkError(rv);
	}

	public int VrGetAttribute(String fldName, String attrKey, StringBuffer attrValue) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// The caller's buffer is cleared first, so it stays empty when the call fails.
			attrValue.setLength(0);
			// $SPOOLFILENAME$ is answered locally by VrGetSpoolFileName, with internalCall
			// suppressing that method's own logging; rv stays 0.
			if (fldName.equalsIgnoreCase("$SPOOLFILENAME$")) {
				internalCall = true;
				attrValue.append(toStr(VrGetSpoolFileName()));
				internalCall = false;
			} else {
				MemoryBuffer command = rpcCommand(33);
				command.writeString(fldName);
				command.writeString(attrKey);
				MemoryBuffer ret = rpcFlushAndInvoke(command);
				rv = ret.readInt();
				// The value string is read only on a zero result.
				if (rv == 0) {
					attrValue.append(ret.readString());
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrGetAttribute(\"{0}\", \"{1}\", \"{2}\")", new Object[] { toStr(fldName),
					toStr(attrKey), toStr(attrValue) });
		}
		return checkError(rv);
	}

	public int VrGetPrintFlag(StringBuffer buffer) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(34);
			MemoryBuffer ret = rpcFlushAndInvoke(command);
			rv = ret.readInt();
			// The buffer is cleared after the reply is read, so a communication error leaves its
			// old content.
			buffer.setLength(0);
			if (rv == 0) {
				buffer.append(ret.readString());
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrGetPrintFlag(\"{0}\")", new Object[] { toStr(buffer) });
		}
		return checkError(rv);
	}

	public int VrAbortDoc() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(35);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrAbortDoc()", null);
		}
		return checkError(rv);
	}

	public int VrEndRecord() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(36);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrEndRecord()", null);
		}
		return checkError(rv);
	}

	public int VrSetQuery(String connectStr, String sqlData, int queryType) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(37);
			command.writeString(connectStr);
			command.writeString(sqlData);
			command.writeInt(queryType);
			rv = (rpcFlushAndInvoke(command)).readInt();
			// When no form is loaded and queryType is 0, sqlData is passed to changeForm as the
			// form name, which loads field statuses for it.
			if (rv >= 0 && !isFormLoaded() && queryType == 0) {
				changeForm(sqlData);
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetQuery(\"{0}\", \"{1}\", {2})", new Object[] { toStr(connectStr), toStr(sqlData),
					toStr(queryType) });
		}
		return checkError(rv);
	}

	public int VrCondition(String data, int no) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(38);
			command.writeString(data);
			command.writeInt(no);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrCondition(\"{0}\", {1})", new Object[] { toStr(data), toStr(no) });
		}
		return checkError(rv);
	}

	public int VrExecQuery() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(39);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrExecQuery()", null);
		}
		return checkError(rv);
	}

	/**
	 * Sends method 39 through VrExecQuery.
	 */
	public int VrReport() throws IOException {
		return VrExecQuery();
	}

	public int VrPrint() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// The form state is dropped before printing, so fields output afterwards read as
			// unknown (74) until a form is loaded again.
			resetForm();
			MemoryBuffer command = rpcCommand(40);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrPrint()", null);
		}
		return checkError(rv);
	}

	public int VrSetDocName2(String documentName) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(41);
			command.writeString(documentName);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetDocName2(\"{0}\")", new Object[] { toStr(documentName) });
		}
		return checkError(rv);
	}

	public int VrGetManageNum() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(42);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrGetManageNum()", null);
		}
		return checkError(rv);
	}

	public int VrTestPalette() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(43);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrTestPalette()", null);
		}
		return checkError(rv);
	}

	public int VrEnablePrintBTN(int fEnabled) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(44);
			command.writeInt(fEnabled);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrEnablePrintBTN({0})", new Object[] { toStr(fEnabled) });
		}
		return checkError(rv);
	}

	public int VrSetUseReportDirector(int fUse) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(45);
			command.writeInt(fUse);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetUseReportDirector({0})", new Object[] { toStr(fUse) });
		}
		return checkError(rv);
	}

	public int VrSetDocumentSaveMode(int nSave, int fUseServerName, String lpszDirectory, int nMode)
			throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(46);
			command.writeInt(nSave);
			command.writeInt(fUseServerName);
			command.writeString(lpszDirectory);
			command.writeInt(nMode);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetDocumentSaveMode({0}, {1}, \"{2}\", {3})", new Object[] { toStr(nSave),
					toStr(fUseServerName), toStr(lpszDirectory), toStr(nMode) });
		}
		return checkError(rv);
	}

	public int VrSetServerName(String serverName) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(47);
			command.writeString(serverName);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetServerName(\"{0}\")", new Object[] { toStr(serverName) });
		}
		return checkError(rv);
	}

	public int VrSetOutputVPrinter(String lpszPrinterName) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(48);
			command.writeString(lpszPrinterName);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetOutputVPrinter(\"{0}\")", new Object[] { toStr(lpszPrinterName) });
		}
		return checkError(rv);
	}

	public int VrSetOutputVPrinter2(String groupName) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(49);
			command.writeString(groupName);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetOutputVPrinter2(\"{0}\")", new Object[] { toStr(groupName) });
		}
		return checkError(rv);
	}

	public int VrSetOutputPrinter(String printerName, int multiPage) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(50);
			command.writeString(printerName);
			command.writeInt(multiPage);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetOutputPrinter(\"{0}\", {1})", new Object[] { toStr(printerName), toStr(multiPage) });
		}
		return checkError(rv);
	}

	public int VrSetSpoolFileName2(String fileName) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// The name is kept for replay only while recovery is enabled, just as the command
			// itself is only recorded then, so dispatch finds each target at the matching
			// position.
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(fileName);
			}
			// spool is set before sending, so the spool-receiving methods use this name even if
			// the server rejects it.
			spool = fileName;
			MemoryBuffer command = rpcCommand(51);
			command.writeString(fileName);
			// The trailing 0 marks a file name; the stream variant sends 1 together with the
			// stream's class name.
			command.writeInt(0);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetSpoolFileName2(\"{0}\")", new Object[] { toStr(fileName) });
		}
		return checkError(rv);
	}

	public int VrSetSpoolFileStream(OutputStream outputStream) throws IOException {
		Throwable ex = null;
		int rv = 0;
		String fileName = null;
		try {
			checkAccess();
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(outputStream);
			}
			spool = outputStream;
			// Only the stream's class name is sent; the data arrives later through
			// receiveSpoolFile into this stream.
			fileName = outputStream.getClass().getName();
			MemoryBuffer command = rpcCommand(51);
			command.writeString(fileName);
			command.writeInt(1);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetSpoolFileStream({0})", new Object[] { toStr(fileName) });
		}
		return checkError(rv);
	}

	public int VrPreLoadForm(String formName, int popupFlag) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(52);
			command.writeString(formName);
			command.writeInt(popupFlag);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrPreLoadForm(\"{0}\", {1})", new Object[] { toStr(formName), toStr(popupFlag) });
		}
		return checkError(rv);
	}

	public int VrSetPrinterGroup(String printerGroupName) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(53);
			command.writeString(printerGroupName);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetPrinterGroup(\"{0}\")", new Object[] { toStr(printerGroupName) });
		}
		return checkError(rv);
	}

	public int VrSetPrinterKind(int kind) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(54);
			command.writeInt(kind);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetPrinterKind({0})", new Object[] { toStr(kind) });
		}
		return checkError(rv);
	}

	public int VrSetUserName(String userName) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(55);
			command.writeString(userName);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetUserName(\"{0}\")", new Object[] { toStr(userName) });
		}
		return checkError(rv);
	}

	public int VrSetComputerName(String computerName) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(56);
			command.writeString(computerName);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetComputerName(\"{0}\")", new Object[] { toStr(computerName) });
		}
		return checkError(rv);
	}

	public int VrEndDoc() throws IOException {
		Throwable ex = null;
		long rv = 0;
		try {
			checkAccess();
			// The page state is reset but the form is kept; spool data that may follow the reply
			// is stored as in VrQuit.
			initFieldState();
			MemoryBuffer command = rpcCommand(57);
			command.writeInt(1);
			MemoryBuffer ret = rpcFlushAndInvoke(command);
			if ((rv = ret.readInt()) >= 0) {
				long size;
				if (spool instanceof OutputStream) {
					size = receiveSpoolFile(ret, (OutputStream) spool);
				} else {
					size = receiveSpoolFile(ret, GetSpoolFileName());
				}
				if (size > 0) {
					rv = size;
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrEndDoc()", null);
		}
		return checkError((int) Math.min(Integer.MAX_VALUE, rv));
	}

	public int VrAdjustd2(int x, int y) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(58);
			command.writeInt(x);
			command.writeInt(y);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrAdjustd2({0}, {1})", new Object[] { toStr(x), toStr(y) });
		}
		return checkError(rv);
	}

	public int VrAdjustm2(int x, int y) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(59);
			command.writeInt(x);
			command.writeInt(y);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrAdjustm2({0}, {1})", new Object[] { toStr(x), toStr(y) });
		}
		return checkError(rv);
	}

	public int VrFeed(int nUnit, int nLine) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(60);
			command.writeInt(nUnit);
			command.writeInt(nLine);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrFeed({0}, {1})", new Object[] { toStr(nUnit), toStr(nLine) });
		}
		return checkError(rv);
	}

	public int VrNotUseServer() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(61);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrNotUseServer()", null);
		}
		return checkError(rv);
	}

	public int VrSetClientInfo2(String clientComputerName, String clientUserName) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(62);
			command.writeString(clientComputerName);
			command.writeString(clientUserName);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetClientInfo2(\"{0}\", \"{1}\")", new Object[] { toStr(clientComputerName),
					toStr(clientUserName) });
		}
		return checkError(rv);
	}

	public int VrSetUseSaveMode2() throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(63);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetUseSaveMode2()", null);
		}
		return checkError(rv);
	}

	public int VrSetCalcMode(int nMode) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(64);
			command.writeInt(nMode);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetCalcMode({0})", new Object[] { toStr(nMode) });
		}
		return checkError(rv);
	}

	public int VrDebugPrint2(String msg, int level) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// Before a successful VrInit nothing is sent and 0 is returned.
			if (initialized) {
				MemoryBuffer command = rpcCommand(65);
				command.writeString(msg);
				command.writeInt(level);
				rv = (rpcFlushAndInvoke(command)).readInt();
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrDebugPrint2(\"{0}\", {1})", new Object[] { toStr(msg), toStr(level) });
		}
		return checkError(rv);
	}

	public int VrOutputQueryStream(OutputStream outputStream) throws IOException {
		Throwable ex = null;
		long rv = 0;
		String fileName = null;
		try {
			checkAccess();
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(outputStream);
			}
			// spool is left unchanged here: after a non-negative reply, the query output is
			// received straight into this stream.
			fileName = outputStream.getClass().getName();
			MemoryBuffer command = rpcCommand(66);
			command.writeString(fileName);
			command.writeInt(1);
			// The last int is 1 for a stream and 0 for a file name, as in VrOutputQuery.
			command.writeInt(1);
			MemoryBuffer ret = rpcFlushAndInvoke(command);
			if ((rv = ret.readInt()) >= 0) {
				long size = receiveSpoolFile(ret, outputStream);
				if (size > 0) {
					rv = size;
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrOutputQueryStream({0})", new Object[] { toStr(fileName) });
		}
		return checkError((int) Math.min(Integer.MAX_VALUE, rv));
	}

	public int VrOutputQuery(String fileName) throws IOException {
		Throwable ex = null;
		long rv = 0;
		try {
			checkAccess();
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(fileName);
			}
			MemoryBuffer command = rpcCommand(66);
			command.writeString(fileName);
			command.writeInt(1);
			command.writeInt(0);
			MemoryBuffer ret = rpcFlushAndInvoke(command);
			if ((rv = ret.readInt()) >= 0) {
				// The data is written to fileName itself, and a positive size replaces the result,
				// capped at Integer.MAX_VALUE.
				long size = receiveSpoolFile(ret, fileName);
				if (size > 0) {
					rv = size;
				}
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrOutputQuery(\"{0}\")", new Object[] { toStr(fileName) });
		}
		return checkError((int) Math.min(Integer.MAX_VALUE, rv));
	}

	public int VrSetDuplex(int nMode, int nMargin) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(67);
			command.writeInt(nMode);
			command.writeInt(nMargin);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetDuplex({0}, {1})", new Object[] { toStr(nMode), toStr(nMargin) });
		}
		return checkError(rv);
	}

	public int VrSetTray(int nTray) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(68);
			command.writeInt(nTray);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetTray({0})", new Object[] { toStr(nTray) });
		}
		return checkError(rv);
	}

	public int VrSetMachineKind(int nMachine) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(69);
			command.writeInt(nMachine);
			rv = rpcFlushAndInvoke(command).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetMachineKind({0})", new Object[] { toStr(nMachine) });
		}
		return checkError(rv);
	}

	public int VrSetCSVFileName(String fileName, int nLevel, int nMode) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(fileName);
			}
			// The CSV name also becomes the spool target, so a later VrQuit or VrEndDoc writes its
			// received data to this name.
			spool = fileName;
			MemoryBuffer command = rpcCommand(70);
			command.writeString(fileName);
			command.writeInt(nLevel);
			command.writeInt(nMode);
			// The trailing 0 marks a file name; dispatch case 70 reads only the name, nLevel and
			// nMode.
			command.writeInt(0);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetCSVFileName(\"{0}\", {1}, {2})", new Object[] { toStr(fileName), toStr(nLevel),
					toStr(nMode) });
		}
		return checkError(rv);
	}

	public int VrSetCSVFileStream(OutputStream outputStream, int nLevel, int nMode) throws IOException {
		Throwable ex = null;
		int rv = 0;
		String fileName = null;
		try {
			checkAccess();
			if (isErrorRecoveryEnabled()) {
				streamObjectList.addElement(outputStream);
			}
			// The stream also becomes the spool target, so later spool data is written into it.
			spool = outputStream;
			fileName = outputStream.getClass().getName();
			MemoryBuffer command = rpcCommand(70);
			command.writeString(fileName);
			command.writeInt(nLevel);
			command.writeInt(nMode);
			command.writeInt(1);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetCSVFileStream({0}, {1}, {2})", new Object[] { toStr(fileName), toStr(nLevel),
					toStr(nMode) });
		}
		return checkError(rv);
	}

	public int VrSetPreviewAndSpool(int fUse) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(71);
			command.writeInt(fUse);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetPreviewAndSpool({0})", new Object[] { toStr(fUse) });
		}
		return checkError(rv);
	}

	public int VrSetOutputBin(int nBin) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(72);
			command.writeInt(nBin);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetOutputBin({0})", new Object[] { toStr(nBin) });
		}
		return checkError(rv);
	}

	public int VrSetStaple(int nLocation) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(73);
			command.writeInt(nLocation);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetStaple({0})", new Object[] { toStr(nLocation) });
		}
		return checkError(rv);
	}

	public int VrSetSort(int nCondition) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(74);
			command.writeInt(nCondition);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetSort({0})", new Object[] { toStr(nCondition) });
		}
		return checkError(rv);
	}

	public int VrSetPunch(int nLocation) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(75);
			command.writeInt(nLocation);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetPunch({0})", new Object[] { toStr(nLocation) });
		}
		return checkError(rv);
	}

	/**
	 * 文字セットを設定し、サーバーから返された文字列を返します。
	 */
	private String VrSetLang(String category, String charSet) throws IOException {
		Throwable ex = null;
		String rv = "";
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(77);
			command.writeString(category);
			command.writeString(charSet);
			// The reply carries a string instead of an int result; VrInit passes it into a second
			// call, and the result does not go through checkError.
			rv = (rpcFlushAndInvoke(command)).readString();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, ("\"" + rv + "\""), "VrSetLang(\"{0}\", \"{1}\")",
					new Object[] { toStr(category), toStr(charSet) });
		}
		return rv;
	}

	public int VrSendFaxPress(String sendInfo) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(78);
			command.writeString(sendInfo);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSendFaxPress(\"{0}\")", new Object[] { toStr(sendInfo) });
		}
		return checkError(rv);
	}

	public int VrSetLocale(String locale) throws IOException {
		Throwable ex = null;
		int rv = 0;
		try {
			checkAccess();
			// Properties are reloaded for the requested locale before the server is told, which
			// also refreshes the debug flag.
			loadProperties(toLocaleInfo(locale));
			MemoryBuffer command = rpcCommand(79);
			command.writeString(locale);
			rv = (rpcFlushAndInvoke(command)).readInt();
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrSetLocale(\"{0}\")", new Object[] { toStr(locale) });
		}
		return checkError(rv);
	}

	/**
	 * "_" または "-" 区切りのロケール文字列から Locale を生成します。
	 * <p>
	 * 足りない要素は空文字列になります。
	 * 
	 * @param s
	 *            ロケール文字列
	 * @return 生成したロケール
	 */
	private Locale toLocaleInfo(String s) {
		// Splits on both _ and -, so ja_JP and ja-JP both give language ja and country JP. Missing
		// parts become empty, so ja alone gives an empty country and variant, and parts after the
		// third are ignored.
		Vector ids = new Vector();
		StringTokenizer st = new StringTokenizer(s, "_-");
		while (st.hasMoreTokens()) {
			ids.addElement(st.nextToken());
		}
		while (ids.size() < 3) {
			ids.addElement("");
		}
		return new Locale(ids.elementAt(0).toString(), ids.elementAt(1).toString(), ids.elementAt(2).toString());
	}

	public String VrGetFieldList() throws IOException {
		Throwable ex = null;
		int rv = 0;
		String fieldList = null;
		try {
			checkAccess();
			// Each line of the returned text describes one field as changeForm parses it; a
			// negative result or an error gives null, and the result does not go through
			// checkError.
			MemoryBuffer command = rpcCommand(80);
			MemoryBuffer ret = rpcFlushAndInvoke(command);
			rv = ret.readInt();
			if (rv >= 0) {
				fieldList = ret.readString();
			}
		} catch (Throwable e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrGetFieldList()", null);
		}
		return fieldList;
	}

	public int VrEnumPrinters(StringBuffer buffer, int modeFlags) throws IOException {
		Exception ex = null;
		int rv = 0;
		try {
			// The buffer is cleared before the thread check, so even a rejected call leaves it
			// empty; only Exception is caught here, and the result does not go through checkError.
			buffer.setLength(0);
			checkAccess();
			MemoryBuffer command = rpcCommand(81);
			// The first argument written is always -1, followed by modeFlags.
			command.writeInt(-1);
			command.writeInt(modeFlags);
			MemoryBuffer ret = rpcFlushAndInvoke(command);
			rv = ret.readInt();
			if (rv >= 0) {
				buffer.append(ret.readString());
			}
		} catch (Exception e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrEnumPrinters(\"{0}\", {1})", new Object[] { toStr(buffer), toStr(modeFlags) });
		}
		return rv;
	}

	/**
	 * サーバー接続の制御を行います。
	 * <p>
	 * {@link #CONTROL_KEEPALIVE_INTERVAL} の場合、戻り値が正ならキープアライブ用の受信タイムアウト、
	 * それ以外なら通常の受信タイムアウトを設定します。
	 * 
	 * @param control
	 *            制御コード
	 * @param value
	 *            設定値
	 * @return int サーバーの戻り値
	 * @throws IOException
	 */
	public int VrServerControl(int control, int value) throws IOException {
		Exception ex = null;
		int rv = 0;
		try {
			checkAccess();
			MemoryBuffer command = rpcCommand(82);
			command.writeInt(control);
			command.writeInt(value);
			// The constructor calls this with the keepalive interval; the command is recorded like
			// any other and replayed after a reconnect.
			rv = rpcFlushAndInvoke(command).readInt();
			// For the keepalive code, a positive reply switches the connection to the keepalive
			// receive timeout and any other reply to the normal one; other codes only send their
			// values, and the result does not go through checkError.
			switch (control) {
			case CONTROL_KEEPALIVE_INTERVAL:
				if (rv > 0) {
					rpcClient.setReceiveTimeOut(props.getKeepAliveTimeout());
				} else {
					rpcClient.setReceiveTimeOut(props.getRecvTimeout());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ex = e;
		}
		if (isDebug(ex)) {
			debugFormat(ex, rv, "VrServerControl({0}, {1})", new Object[] { toStr(control), toStr(value) });
		}
		return rv;
	}
}
