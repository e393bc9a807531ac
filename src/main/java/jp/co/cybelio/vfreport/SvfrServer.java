/*
 * Runs a TCP request server. Each accepted connection becomes a Session that reads request blocks
 * into a MemoryBuffer, hands them to SvfrExecuter.dispatch and writes back one response block per
 * request. With a nonzero thread option, a fixed set of threads in one ThreadGroup each loop in
 * accept() and run sessions inline; with zero, every connection gets its own daemon thread. Socket
 * streams are wrapped so traffic can be counted and mirrored into a per-session binary log, while
 * KeepAlive writes filler packets during long dispatches. Session counters are kept under one
 * lock, can auto-clear on read, and main either shows help, sends a stop request to a running
 * server, or starts the service.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;

import jp.co.cybelio.io.MemoryBuffer;
import jp.co.cybelio.io.OndemandFileAppendStream;
import jp.co.cybelio.io.OndemandTimer;
import jp.co.cybelio.io.OndemandTimerTask;

/**
 * SVF Connect Serverのメインクラスです。
 *
 */
public class SvfrServer implements Runnable {
	/** SVN Repository Revision */
	public static final String cvsid = "$Revision: 8.1 $";

	private SvfrService options;        // SVF Connect Service Options
	private ServerSocket server;        // ServerSocket
	private ThreadGroup tgroup;         // ThreadGroup

	/**
	 * Set only by a forced close; it makes isClosed true at once, even while worker threads are
	 * still alive.
	 */
	private boolean killed = false;     // サーバがkillされたか
	/**
	 * Set by every close before the listening socket is closed, so accept loops treat the
	 * resulting accept failure as the signal to exit.
	 */
	private boolean closed = false;     // サーバがcloseされたか

	private PrintWriter logOut = null;  // ログファイルハンドル
	private PrintWriter errOut = null;  // エラーログファイルハンドル

	/**
	 * Bit flags that can be ORed together; they select counters in setAutoClear and clear, and in
	 * Session.status they pick which failure counters decActiveSessions bumps.
	 */
	private static final int SESSION_TOTAL = 0x0001;      // 累計セッション数
	private static final int SESSION_PEAK = 0x0002;       // ピークセッション数
	private static final int SESSION_ABORT = 0x0004;      // 異常セッション数
	private static final int SESSION_API_ERROR = 0x0008;  // APIエラーセッション数
	private static final int SESSION_EXCEPTION = 0x0010;  // 例外セッション数

	/**
	 * Incremented when Session.run starts and decremented when it ends; peakSessions tracks the
	 * highest value reached since the last reset.
	 */
	private int activeSessions = 0;     // 稼動セッション数
	private int peakSessions = 0;       // ピークセッション数(JMX用)
	private int totalSessions = 0;      // 累計セッション数(JMX用)
	private int apiErrorSessions = 0;   // APIエラーセッション数(JMX用)
	private int exceptionSessions = 0;  // 例外セッション数(JMX用)
	private int abortSessions = 0;      // 異常セッション数(JMX用)
	private int autoClear = 0;          // オートクリア対象(JMX用)
	/**
	 * Guards every counter field and autoClear so JMX readers and session threads see consistent
	 * values.
	 */
	private Object jmxLock = new Object();

	/**
	 * SVF Connect Serverのコンストラクタです。<br>
	 *
	 * @param options SVF Connect Serverをスタートするためのオプション
	 * @throws IOException ServerSocketのクリエイション時にException
	 */
	public SvfrServer(SvfrService options) throws IOException {
		this.options = options;

		InetAddress bind = InetAddress.getByName(options.getBindAddress());

		String localHostName = InetAddress.getLocalHost().getHostName();
		InetAddress[] ipAdderss = InetAddress.getAllByName(localHostName);
		StringBuilder localAddr = new StringBuilder();
		for (int i = 0; i < ipAdderss.length; i++) {
			if (localAddr.length() > 0) {
				localAddr.append('/');
			}
			localAddr.append(ipAdderss[i].getHostAddress());
		}

		StringWriter out = new StringWriter();
		PrintWriter pout = new PrintWriter(out);
		pout.println("SVF Connect Service for Java");
		pout.println(SvfrService.PRODUCT_VERSION);
		pout.println("host address is [" + localHostName + " (" + localAddr + ")]");
		pout.println("bind address is [" + bind.getHostAddress() + ":"
				+ options.getPort() + "]");
		pout.println("free/total memory is "
				+ MessageFormat.format("[{0,number}/{1,number}] bytes",
						new Long(Runtime.getRuntime().freeMemory()),
						new Long(Runtime.getRuntime().totalMemory())));
		pout.println("max  threads is [" + options.getMaxThreads() + "]");
		pout.flush();

		// The banner is logged before the socket is bound, so it still appears when binding fails
		// and the constructor throws.
		messageOutput(out.toString());

		server = new ServerSocket(options.getPort(), options.getBacklog(), bind);
		// The group serves two roles: it holds all worker and session threads, whose live count
		// isClosed checks, and it is the monitor that close notifies and waitFor waits on.
		tgroup = new ThreadGroup(this.getClass().getName());
	}

	/**
	 * 新しいスレッドでサーバを起動します。<br>
	 *
	 * @throws UnknownHostException サーバが実行されているホスト名を正しく取得できなかった場合
	 */
	public void start() throws UnknownHostException {
		// 新しいスレッドでサービス起動
		new Thread(this, InetAddress.getLocalHost().getHostName()).start();
	}

	/**
	 * 現在のスレッドで実行しているサーバをクローズします。
	 */
	public void close() {
		close(false);
	}

	/**
	 * 現在のスレッドで実行しているサーバをクローズします。
	 *
	 * @param kill 強制停止
	 */
	public void close(boolean kill) {
		// A forced close also sets killed, so waitFor returns without waiting for running sessions
		// to finish.
		if (kill) {
			// 強制停止の場合、待ち続けているセッションの対応も一応やっとく
			killed = true;
		}
		try {
			closed = true;
			// closed must be true before the socket closes, because blocked accept() calls then
			// throw and only leave their loop when they see closed.
			server.close();
		} catch (Throwable err) {
			debugOutput(err);
		}
		// Wakes any waitFor call at once instead of leaving it to its next poll.
		synchronized (tgroup) {
			tgroup.notifyAll();
		}
		if (errOut != null) {
			errOut.close();
		}
		if (logOut != null) {
			logOut.close();
		}
	}

	/**
	 * サーバがクローズされているかチェックします。<br>
	 * 
	 * @return サーバが停止済みの場合はtrue
	 */
	public boolean isClosed() {
		// After a plain close the server only counts as stopped once every thread in the group has
		// ended, including pool threads still inside accept or a session.
		return killed || (closed && tgroup.activeCount() == 0);
	}

	/**
	 * クローズ解除されるまで待機。
	 *
	 * @throws InterruptedException 待ち受け解除誤り
	 */
	public void waitFor() throws InterruptedException {
		this.waitFor(0);
	}

	/**
	 * クローズ解除されるまで待機。
	 *
	 * @param timeout 待ち受けタイムアウト（ミリ秒）
	 * @throws InterruptedException 待ち受け解除誤り
	 */
	public void waitFor(long timeout) throws InterruptedException {
		// The wait happens while holding the group monitor so close's notifyAll cannot be missed
		// between the check and the wait.
		synchronized (tgroup) {
			long start = System.currentTimeMillis();
			while (!isClosed()) {
				// With no timeout, the loop re-checks every 10 ms, because threads leaving the
				// group do not notify the monitor.
				if (timeout == 0) {
					tgroup.wait(10);
				} else {
					long time = timeout - (System.currentTimeMillis() - start);

					// The remaining time is rounded down to a multiple of 10 ms; e.g. 257 ms left
					// waits 250, while 7 ms left becomes 0 and ends the wait a little early.
					time = time - (time % 10);
					if (time <= 0) {
						break;
					}
					tgroup.wait(time);
				}
			}
		}
	}

	/**
	 * サービス起動実装部。
	 */
	public void run() {
		debugOutput("server start");

		// A positive value starts exactly that many pool threads. A negative value starts one more
		// than its magnitude, e.g. -4 starts 5 threads, but Session.run refuses any session beyond
		// 4 active ones, so the extra thread accepts and rejects excess clients instead of leaving
		// them queued.
		if (options.getMaxThreads() != 0) {
			int threads = Math.abs(options.getMaxThreads());
			if (options.getMaxThreads() < 0) {
				threads++;
			}

			Runnable r = new Runnable() {
				public void run() {
					try {
						SvfrServer.this.accept();
					} catch (Throwable err) {
						// Once the server is closed, accept failures are expected and are not
						// logged.
						if (!closed)
							debugOutput(err);
					}
				}
			};
			while (--threads >= 0) {
				Thread t = new Thread(tgroup, r);
				t.setDaemon(true);
				t.start();
			}
		} else {
			// In thread-per-connection mode the starting thread itself runs the accept loop and
			// returns from it only after close.
			try {
				this.accept();
			} catch (Throwable err) {
				if (!closed)
					debugOutput(err);
			}
		}
		try {
			// Blocks until isClosed holds, then closes again so log files are released even if the
			// loop ended without an explicit close.
			this.waitFor();
		} catch (Throwable err) {
			debugOutput(err);
		}
		close();
		debugOutput("server stopped");
	}

	/**
	 * クライアントからのリクエストを受理するメインの処理。
	 */
	public void accept() throws Throwable {
		for (;;) {
			Socket socket = null;
			Thread thread = null;
			try {
				// Blocks until a client connects; after close this throws and the outer catch ends
				// the loop.
				socket = this.server.accept();
				try {
					// The constructor applies socket options; if that fails, the socket is closed
					// here so the client is not left connected.
					Session session = new Session(socket);
					String name = socket.getInetAddress().getHostAddress() + ":"
							+ socket.getPort();
					// In pool mode the session runs on the accepting thread, renamed to the
					// client's address and port so every log line from the session names the
					// client; the old name is restored for the next connection.
					if (options.getMaxThreads() != 0) {
						thread = Thread.currentThread();
						String prev = thread.getName();
						try {
							thread.setName(name);
							session.run();
						} finally {
							thread.setName(prev);
						}
					} else {
						thread = new Thread(tgroup, session, name);
						thread.setDaemon(true);
						thread.start();
					}
				} catch (Throwable err) {
					socket.close();
					debugOutput(err);
				}
			} catch (Throwable err) {
				// Accept errors while the server is open are ignored and the loop tries again.
				if (closed) {
					break;
				}
			}
		}
	}

	private void messageOutput(String data) {
		messageOutput(data, ">> INFO");
	}

	/**
	 * Synchronized so lines from concurrent sessions never interleave and the log file is opened
	 * only once. An empty debug-log option disables output; three reserved names pick a console
	 * stream, and any other value is a file path opened lazily in UTF-8, with rotation, and
	 * flushed after each line.
	 */
	private synchronized void messageOutput(String data, String type) {
		if (options.getDebugLog().length() > 0) {
			if ("(STDOUT)".equalsIgnoreCase(options.getDebugLog())) {
				System.out.println(data);
			} else if ("(STDERR)".equalsIgnoreCase(options.getDebugLog())) {
				System.err.println(data);
			} else if ("(EVENTLOG)".equalsIgnoreCase(options.getDebugLog())) {
				// For the event-log setting the entry type string is printed on the line after the
				// message.
				System.err.println(data);
				System.err.println(type);
			} else {
				try {
					if (logOut == null) {
						logOut = new PrintWriter(new OutputStreamWriter(
							new OndemandFileAppendStream(options.getDebugLog(), options.getLogRotate()), "utf8"));
					}
					logOut.println(data);
					logOut.flush();
				} catch (Throwable err) {
					err.printStackTrace();
				}
			}
		}
	}

	/**
	 * logging and print a message.
	 *
	 * @param message 書式付加前のメッセージ
	 * @param type 種別情報
	 */
	public void debugOutput(String message, String type) {
		// Every line is prefixed with the current thread name, which in sessions is the client
		// address, plus the current time.
		String id = "[" + Thread.currentThread().getName() + "]"
				+ "[" + Calendar.getInstance().getTime().toString() + "]";
		messageOutput(id + " " + message, type);
	}

	/**
	 * logging and print a message.<br>
	 * SVF Connectの処理とは無関係なシステム的な情報を出力します。
	 *
	 * @param message メッセージ
	 */
	public void debugOutput(String message) {
		debugOutput(message, ">> INFO");
	}

	/**
	 * logging and print a message.<br>
	 * SVF Connectの処理とは無関係なシステム的な情報を出力します。<br>
	 * この出力に携わる処理中で、例外が発生した場合は例外を握りつぶして処理を継続します。
	 *
	 * @param message java.text.MessageFormat形式のフォーマットメッセージ
	 * @param args 任意メッセージ内の置き換え用引数
	 * @see java.text.MessageFormat
	 */
	public void debugOutput(String message, Object[] args) {
		// With null args the message is used as is, so braces in it are not treated as format
		// placeholders.
		debugOutput((args!=null) ? MessageFormat.format(message, args) : message);
	}

	/**
	 * logging and print a message.<br>
	 * 例外情報のMessageとStackTrace情報を出力します。
	 *
	 * @param t 例外オブジェクト
	 */
	public void debugOutput(Throwable t) {
		// The trace is logged with an ERROR type. When error shutdown is enabled and the throwable
		// is an Error rather than an Exception, the server is closed normally, not killed.
		String stackTrace = getStackTrace(t, "exception occured").trim();
		debugOutput(stackTrace, ">> ERROR");
		if (this.options.isErrorShutdown()) {
			if (t instanceof Error) {
				this.close();
			}
		}
	}

	/**
	 * A null prefix leaves out the heading line; Session uses that form when copying a trace into
	 * the session log.
	 */
	private String getStackTrace(Throwable t, String prefix) {
		StringWriter buf = new StringWriter();
		PrintWriter out = new PrintWriter(buf);
		if (prefix != null) {
			out.println(prefix);
		}
		t.printStackTrace(out);
		out.close();
		return buf.toString();
	}

	/**
	 * 稼動セッション数の取得
	 *
	 * @return 実行中セッション数
	 */
	public int getActiveSessions() {
		synchronized (this.jmxLock) {
			return this.activeSessions;
		}
	}

	/**
	 * 累計セッション数の取得
	 *
	 * @return セッション数
	 */
	public int getTotalSessions() {
		synchronized (this.jmxLock) {
			int value = this.totalSessions;
			// Each getter reads first and only then resets if its bit is set in autoClear, so a
			// monitor polling at a fixed rate sees per-interval counts.
			if ((this.autoClear & SESSION_TOTAL) != 0) {
				this.totalSessions = 0;
			}
			return value;
		}
	}

	/**
	 * ピークセッション数の取得
	 *
	 * @return セッション数
	 */
	public int getPeakSessions() {
		synchronized (this.jmxLock) {
			int value = this.peakSessions;
			if ((this.autoClear & SESSION_PEAK) != 0) {
				// Peak is reset to the current active count, not to zero; e.g. peak 7 with 2 still
				// running returns 7, and the next interval starts at 2.
				this.peakSessions = this.activeSessions;
			}
			return value;
		}
	}

	/**
	 * 例外切断セッション数の取得
	 *
	 * @return セッション数
	 */
	public int getAbortSessions() {
		synchronized (this.jmxLock) {
			int value = this.abortSessions;
			if ((this.autoClear & SESSION_ABORT) != 0) {
				this.abortSessions = 0;
			}
			return value;
		}
	}

	/**
	 * API例外セッション数の取得
	 *
	 * @return セッション数
	 */
	public int getApiErrorSessions() {
		synchronized (this.jmxLock) {
			int value = this.apiErrorSessions;
			if ((this.autoClear & SESSION_API_ERROR) != 0) {
				this.apiErrorSessions = 0;
			}
			return value;
		}
	}

	/**
	 * 例外発生セッション数の取得
	 *
	 * @return セッション数
	 */
	public int getExceptionSessions() {
		synchronized (this.jmxLock) {
			int value = this.exceptionSessions;
			if ((this.autoClear & SESSION_EXCEPTION) != 0) {
				this.exceptionSessions = 0;
			}
			return value;
		}
	}

	/**
	 * 取得値のオートクリアの設定をします
	 *
	 * @param value
	 *            オートクリア対象（合成値：SESSION_TOTAL | SESSION_PEAK |
	 *            SESSION_ABORT | SESSION_API_ERROR | SESSION_EXCEPTION）
	 */
	public void setAutoClear(int value) {
		synchronized (this.jmxLock) {
			this.autoClear = value;
		}
	}

	/**
	 * 取得値のオートクリアの取得
	 *
	 * @return オートクリア対象（合成値：SESSION_TOTAL | SESSION_PEAK |
	 *         SESSION_ABORT | SESSION_API_ERROR | SESSION_EXCEPTION）
	 */
	public int getAutoClear() {
		synchronized (this.jmxLock) {
			return this.autoClear;
		}
	}

	/**
	 * 取得値のクリア
	 *
	 * @param value
	 *            クリア対象（合成値：SESSION_TOTAL | SESSION_PEAK | SESSION_ABORT |
	 *            SESSION_API_ERROR | SESSION_EXCEPTION）
	 */
	public void clear(int value) {
		// Unlike the auto-clear on read, an explicit clear sets the peak to zero, even while
		// sessions are running.
		synchronized (this.jmxLock) {
			if ((value & SESSION_TOTAL) != 0) {
				this.totalSessions = 0;
			}
			if ((value & SESSION_PEAK) != 0) {
				this.peakSessions = 0;
			}
			if ((value & SESSION_ABORT) != 0) {
				this.abortSessions = 0;
			}
			if ((value & SESSION_API_ERROR) != 0) {
				this.apiErrorSessions = 0;
			}
			if ((value & SESSION_EXCEPTION) != 0) {
				this.exceptionSessions = 0;
			}
		}
	}

	/**
	 * Returns the new count so Session.run can compare it against the thread limit, with the
	 * session already counting itself.
	 */
	private int incActiveSessions() {
		synchronized (this.jmxLock) {
			int value = ++this.activeSessions;
			if (this.peakSessions < value) {
				this.peakSessions = value;
			}
			return value;
		}
	}

	/**
	 * Every finished session, including refused ones, is added to the total; e.g. a status of
	 * SESSION_API_ERROR|SESSION_EXCEPTION (0x0018) increments both of those counters, and the
	 * abort counter rises only if the abort bit was never cleared.
	 */
	private synchronized void decActiveSessions(int mode) {
		synchronized (this.jmxLock) {
			this.activeSessions--;
			this.totalSessions++;
			if ((mode & SESSION_ABORT) != 0) {
				this.abortSessions++;
			}
			if ((mode & SESSION_API_ERROR) != 0) {
				this.apiErrorSessions++;
			}
			if ((mode & SESSION_EXCEPTION) != 0) {
				this.exceptionSessions++;
			}
		}
	}

	/**
	 * SVF Connect Serverのメインメソッドです。<br>
	 *
	 * @param args SVF Connect Server起動時に使用するオプション
	 */
	public static void main(String[] args) {
		SvfrService e = new SvfrService();
		try {
			// A parse failure is reported, but startup goes on with whatever options were set
			// before the failure.
			e.parse(args);
		} catch (Exception err) {
			System.out.println("invalid option: " + err.getMessage());
			System.out.println();
		}
		if (e.isHelp()) {
			e.showHelp();
			System.exit(1);
		} else if (e.getTerminateServer() >= 0) {
			try {
				MemoryBuffer buff = new MemoryBuffer();
				buff.initBlock();
				buff.writeInt(-2);
				buff.writeInt(e.getTerminateServer());

				InetAddress bind = InetAddress.getByName(e.getBindAddress());
				// A wildcard bind address cannot be dialed, so the client connects to the local
				// host instead.
				if (bind.isAnyLocalAddress())
					bind = InetAddress.getLocalHost();

				Socket socket = new Socket(bind, e.getPort());
				socket.setTcpNoDelay(true);
				// Waits up to 30 seconds for the reply.
				socket.setSoTimeout(1000 * 30);
				InputStream in = socket.getInputStream();
				OutputStream out = socket.getOutputStream();

				boolean success = false;
				try {
					buff.writeBlockTo(out, true);
					buff.readBlockFrom(in);
					// Only a reply int of 0 counts as success; read failures are ignored because
					// the server may drop the link before replying, and that then counts as
					// failure.
					success = (buff.readInt() == 0);
				} catch (Throwable err) {
					// サーバ終了時にこのexception
					// は戻ってこない場合があるので、結果を無視
				} finally {
					socket.close();
				}

				if (!success) {
					// Thrown so the catch below prints a trace and exits with status 1.
					throw new UnsupportedOperationException("shutdown");
				}
			} catch (Throwable err) {
				err.printStackTrace();
				System.exit(1);
			}
		} else {
			try {
				e.start();
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return;
	}

	/**
	 * Counts bytes written to the socket and copies them into the session log when one is given;
	 * writeBytes is what KeepAlive compares to detect activity and what the disconnect line
	 * reports.
	 */
	private static class SessionOutputStream extends OutputStream {
		private OutputStream output;
		private SessionLog slog;
		private long writeBytes;

		public SessionOutputStream(OutputStream output, SessionLog slog) {
			this.writeBytes = 0;
			this.slog = slog;
			this.output = output;
		}

		public void close() throws IOException {
			this.output.close();
		}

		public void flush() throws IOException {
			this.output.flush();
		}

		public void write(int b) throws IOException {
			// A single byte is routed through the array path so it is counted and logged the same
			// way.
			this.write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte b[], int off, int len) throws IOException {
			this.write(SessionLog.RESPONSE, b, off, len);
		}

		/**
		 * Callers can pick the record type; KeepAlive uses this to tag its packets differently
		 * from normal responses. Data goes to the socket first, and only non-empty writes are
		 * logged and counted.
		 */
		public void write(int type, byte b[], int off, int len)
				throws IOException {
			this.output.write(b, off, len);
			if (len > 0) {
				if (this.slog != null) {
					this.slog.write(type, b, off, len);
				}
				this.writeBytes += len;
			}
		}

		public long getWriteBytes() {
			return this.writeBytes;
		}

	}

	/**
	 * Mirror of SessionOutputStream for the request side: bytes read are counted and copied to the
	 * log as REQUEST records, while end of stream (-1) and zero-length reads are neither logged
	 * nor counted.
	 */
	private static class SessionInputStream extends InputStream {
		private InputStream input;
		private SessionLog slog;
		private long readBytes;

		public SessionInputStream(InputStream input, SessionLog slog) {
			this.readBytes = 0;
			this.input = input;
			this.slog = slog;
		}

		public int available() throws IOException {
			return this.input.available();
		}

		public void close() throws IOException {
			this.input.close();
		}

		public int read() throws IOException {
			int v = this.input.read();
			if (v != -1) {
				if (this.slog != null) {
					this.slog.write(SessionLog.REQUEST, new byte[] { (byte) v });
				}
				this.readBytes++;
			}
			return v;
		}

		public int read(byte b[], int off, int len) throws IOException {
			int c = this.input.read(b, off, len);
			if (c > 0) {
				if (this.slog != null) {
					this.slog.write(SessionLog.REQUEST, b, off, c);
				}
				this.readBytes += c;
			}
			return c;
		}

		public long getReadBytes() {
			return this.readBytes;
		}
	}

	/**
	 * Writes a binary session log: one header, then one timestamped record per request chunk,
	 * response chunk, keep-alive packet or text comment. The file can be deleted on close unless
	 * an error marked it for keeping.
	 */
	private static class SessionLog {
		public static final int REQUEST = 0;
		public static final int RESPONSE = 1;
		public static final int COMMENT = 2;
		public static final int KEEPALIVE = 3;

		public static final String COMMENT_ENCODING = "UTF-8";

		public static final int FILE_MARK = 0x534C4F47; // "SLOG"

		public static InetAddress LOCALHOST = getLocalHost();

		/**
		 * Resolved once per class load, trying the local host, then the name "localhost", then the
		 * loopback literal; each failure is swallowed and the next one is tried.
		 */
		private static InetAddress getLocalHost() {
			InetAddress host = null;
			try {
				host = InetAddress.getLocalHost();
			} catch (Throwable err) {
				// error ignored
			}
			if (host == null) {
				try {
					host = InetAddress.getByName("localhost");
				} catch (Throwable err) {
					// error ignored
				}
			}
			if (host == null) {
				try {
					host = InetAddress.getByName("127.0.0.1");
				} catch (Throwable err) {
					// error ignored
				}
			}
			return host;
		}

		private Properties props = new Properties();
		private long time;

		private DataOutputStream output;
		/**
		 * True until the first record is written; the header is emitted lazily in front of that
		 * record.
		 */
		private boolean header;
		private boolean closed;

		private File file = null;
		private boolean delete = false;

		public SessionLog(Socket socket, File file, boolean compress)
				throws IOException {
			// Only this form remembers the file, so only file-backed logs can be deleted on close
			// or on error.
			this(socket, new FileOutputStream(file), compress);
			this.file = file;
		}

		public SessionLog(Socket socket, OutputStream stream, boolean compress)
				throws IOException {
			this.time = System.currentTimeMillis();
			this.header = true;
			this.closed = false;

			// Compression wraps the raw stream beneath the buffer, so the whole file, header
			// included, is deflate data.
			if (compress) {
				stream = new DeflaterOutputStream(stream);
			}
			this.output = new DataOutputStream(new BufferedOutputStream(stream));

			props.setProperty("RemoteAddress", socket.getInetAddress().getHostAddress()
					+ ":" + socket.getPort());
			props.setProperty("LocalAddress", socket.getLocalAddress().getHostAddress()
					+ ":" + socket.getLocalPort());
			props.setProperty("LocalHost", LOCALHOST.toString());

			// This first comment record also triggers the header write.
			write("session open");
		}

		/**
		 * closed is set in finally, so a failing final comment still leads to the stream being
		 * closed and, if requested, the file deleted.
		 */
		public void close() throws IOException {
			if (!this.closed) {
				try {
					write("session close");
				} finally {
					this.closed = true;
					try {
						this.output.close();
					} finally {
						if (file != null && isDelete()) {
							file.delete();
						}
					}
				}
			}
		}

		public void flush() throws IOException {
			this.output.flush();
		}

		/**
		 * Session sets this from bit 0 of the log mode, and errorLog clears it so logs of failing
		 * sessions are kept.
		 */
		public void setDelete(boolean delete) {
			this.delete = delete;
		}

		public boolean isDelete() {
			return delete;
		}

		public File getFile() {
			return file;
		}

		/**
		 * Header layout: int mark, int 0, long start time in ms, int length of the properties
		 * text, then that text as produced by Properties.store with the remote, local and host
		 * addresses.
		 */
		private void writeFileHeader() throws IOException {
			if (this.header) {
				this.header = false;

				ByteArrayOutputStream baout = new ByteArrayOutputStream();
				this.props.store(baout, null);
				byte[] data = baout.toByteArray();

				this.output.writeInt(FILE_MARK);
				this.output.writeInt(0);
				this.output.writeLong(this.time);
				this.output.writeInt(data.length);
				this.output.write(data);
			}
		}

		public void write(String comment) throws IOException {
			this.write(COMMENT, comment.getBytes(COMMENT_ENCODING));
		}

		public void write(int type, byte[] data) throws IOException {
			this.write(type, data, 0, data.length);
		}

		/**
		 * Record layout: long time in ms, int type, int length, then the bytes; e.g. a 4-byte
		 * keep-alive record takes 20 bytes before compression. If any write throws, the log is
		 * closed, flagged for deletion and its file removed, and the exception still reaches the
		 * caller; later writes are silently skipped.
		 */
		public void write(int type, byte[] data, int off, int len)
				throws IOException {
			if (!this.closed) {
				boolean logging = false;
				try {
					writeFileHeader();

					this.output.writeLong(System.currentTimeMillis());
					this.output.writeInt(type);
					this.output.writeInt(len);
					this.output.write(data, off, len);
					logging = true;
				} finally {
					if (logging == false) {
						try {
							this.delete = true;
							this.closed = true; // logging error!!
							try {
								this.output.close();
							} finally {
								if (file != null) {
									file.delete();
								}
							}
						} catch (Throwable err) {
							err.printStackTrace();
						}
					}
				}
			}
		}

	}

	/**
	 * Sends a 4-byte zero packet when a dispatch writes nothing to the client for a whole
	 * interval. It snapshots the byte count when armed, and on each timer tick writes a packet and
	 * re-arms only if the count is unchanged; once real output has been written, the timer just
	 * lapses.
	 */
	private static class KeepAlive {

		private static final byte[] KEEPALIVE_PACKET = new byte[] { 0, 0, 0, 0 };

		private SessionOutputStream output;
		private long interval;
		private OndemandTimerTask timer;
		private long writeBytes;
		private long scheduledTime;
		private Thread thread;
		private boolean enabled;
		private boolean running;

		public KeepAlive(SessionOutputStream output) {
			this.output = output;
			this.interval = 0;
			// The session thread is captured so that a failed keep-alive write can interrupt it.
			this.thread = Thread.currentThread();
			this.enabled = false;
			this.running = false;
		}

		public void close() {
			this.cancel(true);
		}

		private void timeup() {
			// Shares the output-stream monitor with start and cancel, so a tick cannot race a
			// re-arm or a cancel.
			synchronized (this.output) {
				this.running = false;
				if (this.enabled && this.output.getWriteBytes() == this.writeBytes) {
					try {
						// もし計測と実行タイミングがずれているとしたら、差分時間待つ
						long time = this.scheduledTime - System.currentTimeMillis();

						// If the timer fired early, it waits out the rest, rounded down to 10 ms;
						// e.g. 37 ms early reschedules 30 ms, while 8 ms early rounds to 0 and
						// sends at once.
						time = time - (time % 10);
						if (time > 0) { // 10ミリ秒以上の差が出てるなら、
							start0(time);
						} else {
							this.output.write(SessionLog.KEEPALIVE, KEEPALIVE_PACKET, 0,
									KEEPALIVE_PACKET.length);
							this.writeBytes = this.output.getWriteBytes();
							start0(this.interval);
						}
					} catch (Exception err) {
						this.thread.interrupt();
						err.printStackTrace();
					}
				}
			}
		}

		/**
		 * When a task is already pending, only the deadline moves; that task's timeup then sees
		 * the later scheduledTime and reschedules itself instead of sending.
		 */
		private void start0(long time) {
			this.scheduledTime = System.currentTimeMillis() + time;
			if (!this.running) {
				this.running = true;
				this.timer = new OndemandTimerTask() {
					public void run() {
						KeepAlive.this.timeup();
					}
				};
				OndemandTimer.getInstance().schedule(this.timer, time);
			}
		}

		private void cancel0() {
			this.running = false;
			if (this.timer != null) {
				this.timer.cancel();
				this.timer = null;
			}
		}

		/**
		 * A shorter interval than the current one cancels the pending task so the new period
		 * applies at once rather than after the longer timer. A value of 0 or less leaves
		 * keep-alive disabled, since run0 cancels after every dispatch.
		 */
		public void start(long interval) {
			synchronized (this.output) {
				if (this.interval > interval) {
					cancel0();
				}
				this.interval = interval;
				if (this.interval > 0) {
					this.enabled = true;
					this.writeBytes = this.output.getWriteBytes();
					start0(this.interval);
				}
			}
		}

		public void cancel() {
			this.cancel(false);
		}

		/**
		 * A plain cancel only disables the handler and leaves the task to fire and do nothing;
		 * close also removes the task from the timer.
		 */
		private void cancel(boolean done) {
			synchronized (this.output) {
				this.enabled = false;
				if (done) {
					cancel0();
				}
			}
		}
	}

	/** SVF Connect Serverにクライアントが接続するセッションを表すクラスです。 */
	class Session implements Runnable {
		private Socket socket = null; // ソケット

		private MemoryBuffer ib = null; // Printing request buffer

		private MemoryBuffer ob = null; // Printing response buffer

		private SessionInputStream in = null; // InputStream

		private SessionOutputStream out = null; // OutputStream

		private SvfrExecuter svf = null; // SvfrExecuter

		private SessionLog slog = null;

		/**
		 * Starts as aborted and is cleared only on an orderly end (-1 or -2 request), so
		 * disconnects and exceptions count as aborts.
		 */
		private int status = SESSION_ABORT; // Session cancellation status

		/**
		 * Session のコンストラクタです。
		 *
		 * @param socket クライアントセッションのソケット
		 * @throws IOException セッションオブジェクトを生成できなかった場合
		 */
		public Session(Socket socket) throws IOException {
			this.socket = socket;

			this.socket.setTcpNoDelay(true);
			// The receive timeout option is in minutes; e.g. 5 gives 300000 ms, and 0 means reads
			// never time out.
			this.socket.setSoTimeout(SvfrServer.this.options.getRecvTimeout()
					* 60 * 1000);
		}

		/** SVF Connect Serverクライアントセッションをクローズします。
		 */
		public void close() {
			// The executer is released first, then the socket output, then the session log, so the
			// log's final comment follows all traffic; with a GC interval of 0, a collection is
			// requested after every session.
			this.ib = null;
			this.ob = null;
			if (this.svf != null) {
				this.svf.close();
				this.svf = null;
			}
			if (this.out != null) {
				try {
					this.out.close();
				} catch (Throwable err) {
					debugOutput(err);
				}
				this.in = null;
				this.out = null;
				this.socket = null;
			}
			if (this.slog != null) {
				try {
					this.slog.close();
				} catch (Exception err) {
					debugOutput(err);
				}
				this.slog = null;
			}
			if (SvfrServer.this.options.getGCIntervalTime() == 0) {
				System.gc();
			}
		}

		/** client receiving proccesing
		 */
		public void run() {
			// Counting happens before the limit check, so with a limit of 4 the fifth concurrent
			// session sees 5 and is refused; the finally block records it as aborted.
			int activeSessions = SvfrServer.this.incActiveSessions();
			try {
				debugOutput("connect ("
						+ activeSessions
						+ ")");

			    if (options.getMaxThreads() != 0) {
					if (activeSessions > Math.abs(options.getMaxThreads())) {
						try {
							this.socket.close();
						} catch (IOException err) {
							debugOutput(err);
						}
						this.close();
						debugOutput("disconnect (limit the number of threads)");
						return;
					}
			    }
				run0();
			} finally {
				SvfrServer.this.decActiveSessions(this.status);
			}
		}

		private void run0() {
			long sessionBeginTime = System.currentTimeMillis();
			long sessionSvfTime = 0;

			try {
				// The real bound port is used in file names; when the configured port is 0, it
				// appears in parentheses to mark it as assigned by the system.
				final String port = String.valueOf(SvfrServer.this.server.getLocalPort());

				try {
					// The file name combines the port, the connect time and the client address and
					// port, with ':' replaced by '.' so IPv6 addresses are valid in names. If
					// creation fails, the session continues without a log.
					this.slog = new SessionLog(this.socket,
							new File(SvfrServer.this.options.getLogDir(),
									"SvfrServer.Port."+((options.getPort()==0) ? "("+port+")" : port)+"-"
											+ new SimpleDateFormat("yyyyMMddHHmmss-").format(new Date())
											+ this.socket.getInetAddress().getHostAddress().replace(':', '.')
											+ "-" + this.socket.getPort() + ".log"), true);
					// Bit 0 of the log mode keeps logs; when it is clear, the file is removed at
					// close unless errorLog intervened.
					this.slog.setDelete((SvfrServer.this.options.getLogMode() & 1) == 0);
				} catch (Throwable err) {
					this.slog = null;
					exceptionOccurred(err);
				}

				// Traffic is mirrored only when the log mode is nonzero; otherwise the log still
				// receives open, close and error comments.
				if ((SvfrServer.this.options.getLogMode() != 0)
								&& (this.slog != null)) {
					this.in = new SessionInputStream(
							this.socket.getInputStream(), this.slog);
					this.out = new SessionOutputStream(
							this.socket.getOutputStream(), this.slog);
				} else {
					this.in = new SessionInputStream(
							this.socket.getInputStream(), null);
					this.out = new SessionOutputStream(
							this.socket.getOutputStream(), null);
				}

				this.svf = new SvfrExecuter(Session.this);

				this.ib = new MemoryBuffer();
				this.ob = new MemoryBuffer();
				ib.setCharacterEncoding(Constants.CHAR_ENCODING);
				ob.setCharacterEncoding(Constants.CHAR_ENCODING);

				final KeepAlive alive = new KeepAlive(this.out);
				try {
					// An array, so dispatch can hand back its result code through the parameter;
					// -4971 ends the session after its response is sent.
					final int[] success = { 0 };
					// -4971 のAPIエラーでセッションを終了する
					while (success[0] != -4971) {
						ib.readBlockFrom(in);

						ob.initBlock();

						// Keep-alive covers only the dispatch, using the interval the executer
						// currently reports, and is cancelled in finally whether dispatch returns
						// or throws.
						alive.start(this.svf.getKeepAliveInterval());
						try {
							long startTime = System.currentTimeMillis();
							// A false return marks a control request instead of a normal API call;
							// its code is in success[0].
							if (!this.svf.dispatch(this.ib, this.ob,
									this.out, success,
									SvfrServer.this.options
											.isStabilized())) {
								switch (success[0]) {
								// A stop request: the reply 0 is prepared, the listening socket
								// closed (a kill if the flag is nonzero) and the reply sent, then
								// the case falls through to the orderly return. Closing the
								// listening socket leaves this connection open for the reply.
								case -2: // shutdown request
									final int maintenance = this.ib
											.readInt();
									this.ob.writeInt(0);
									debugOutput("shutdown request [" + maintenance
											+ "]");
									SvfrServer.this.close(maintenance != 0);
									// sessionSvfTime
									sessionSvfTime += System
											.currentTimeMillis()
											- startTime;
									this.ob.writeBlockTo(out, true);
								// Client's orderly end: the abort bit is cleared so the session is
								// not counted as aborted.
								case -1:
									this.status &= ~SESSION_ABORT;
									return;
								default:
									// An unknown code ends the session, and exceptionOccurred logs
									// this exception type only when a mode is defined.
									throw new IllegalArgumentException("illegal request [" + success[0] + "]");
								}
							} else {
								sessionSvfTime += System.currentTimeMillis()
										- startTime;
							}
						} finally {
							alive.cancel();
						}
						// One response block is sent for every request block received.
						this.ob.writeBlockTo(out, true);

						// Negative codes are API errors: the session is flagged, but a line is
						// written to the error log only for -4971 or when bit 1 of the log mode is
						// set.
						if (success[0] < 0) {
							this.status |= SESSION_API_ERROR;
							if (success[0] != -4971
									&& (SvfrServer.this.options
											.getLogMode() & 2) == 0) {
								continue;
							}
							this.errorLog("API Error Code [" + success[0] + "]");
						}
					}
				} finally {
					alive.close();
				}
			} catch (SocketException e) {
				if (SvfrServer.this.options.isConnectionLog()) {
					exceptionOccurred(e);
				}
			} catch (EOFException e) {
				if (SvfrServer.this.options.isConnectionLog()) {
					exceptionOccurred(e);
				}
			} catch (Throwable err) {
				exceptionOccurred(err);
			} finally {
				// Stream byte counts are read before close, which clears the stream fields.
				long sessionReadCount = this.in.getReadBytes();
				long sessionWriteCount = this.out.getWriteBytes();
				this.close();

				long sesstionEndTime = System.currentTimeMillis();
				long sessionTime = sesstionEndTime - sessionBeginTime;
				long sessionClientTime = sessionTime - sessionSvfTime;
				// Share of the session spent outside dispatch; e.g. a 2000 ms session with 500 ms
				// in dispatch gives 1500 ms client time, 75 percent, logged as
				// 2000/500[25]/1500[75]/....
				int percentProcessing = sessionTime > 0 ? (int) (sessionClientTime * 100 / sessionTime)
						: 0;

				debugOutput("disconnect ("
					+ sessionTime + "/" + sessionSvfTime + "["
					+ (100 - percentProcessing) + "]/"
					+ sessionClientTime + "["
					+ percentProcessing + "]/"
					+ sessionReadCount + "/"
					+ sessionWriteCount + ")");
			}
		}

		/**
		 * 接続/通信中の処理中のセッションにおける不明な例外発生時の処理です。<br>
		 * 
		 * @param err 想定外の例外情報
		 */
		public void exceptionOccurred(Throwable err) {
			// An IllegalArgumentException is reported only when a mode is defined. Any other error
			// flags the session, copies the trace into the session log, writes the error log and
			// logs a debug entry.
			if (SvfrServer.this.options.isModeDefined()
					|| !(err instanceof IllegalArgumentException)) {
				this.status |= SESSION_EXCEPTION;
				try {
					if (this.slog != null) {
						this.slog.write(SvfrServer.this
								.getStackTrace(err, null).trim());
					}
				} catch (Throwable ex) {
					debugOutput(ex);
				}
				this.errorLog(err);
				debugOutput(err);
			}
		}

		public void errorLog(Throwable err) {
			String message = err.getMessage();
			// A null message becomes empty, so the line reads as the class name followed by ": ".
			if (message == null) {
				message = "";
			}
			this.errorLog(err.getClass().getName() + ": " + message);
		}

		/**
		 * Error lines are written only while a session log exists; writing one also keeps that log
		 * file. The shared writer is opened lazily, with the option used as a MessageFormat
		 * pattern whose {0} is the port, and access is synchronized on the options object because
		 * all sessions share that writer.
		 */
		public void errorLog(String message) {
			synchronized (SvfrServer.this.options) {
				if (this.slog != null) {
					this.slog.setDelete(false);

					if (SvfrServer.this.options.getErrLog() != null
							&& SvfrServer.this.options.getErrLog().length() > 0) {
						try {
							final String port = String.valueOf(SvfrServer.this.server.getLocalPort());
							if (SvfrServer.this.errOut == null) {
								SvfrServer.this.errOut = new PrintWriter(
										new OutputStreamWriter(
												new OndemandFileAppendStream(
														MessageFormat.format(SvfrServer.this.options
														.getErrLog(), (options.getPort()==0) ? "("+port+")" : port),
														SvfrServer.this.options.getLogRotate()),
												"utf8"));
							}
							SvfrServer.this.errOut
									.print(new SimpleDateFormat(
											"[yyyy/MM/dd HH:mm:ss.SSS]")
											.format(new Date()));
							if (this.slog.getFile() != null) {
								SvfrServer.this.errOut.print('[');
								SvfrServer.this.errOut.print(this.slog.getFile());
								SvfrServer.this.errOut.print(']');
							}
							SvfrServer.this.errOut.print(' ');
							SvfrServer.this.errOut.println(message);
							SvfrServer.this.errOut.flush();
						} catch (Throwable err) {
							debugOutput(err);
						}
					}
				}
			}
		}
	}
}
