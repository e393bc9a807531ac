/*
 * Runs a TCP server that accepts client connections and hands each one to a Session, which reads
 * request blocks into a buffer, passes them to SvfrExecuter.dispatch and writes the response block
 * back. This continues until the client disconnects, dispatch ends the conversation, or a shutdown
 * request closes the server. run() either starts a pool of threads that each loop in accept() and
 * serve sessions in place, or, when maxThreads is 0, accepts on one thread and starts a thread per
 * session in the shared ThreadGroup. close() sets the flags and closes the ServerSocket, which
 * makes blocked accept() calls throw and return. Session counters are shared under jmxLock, and
 * each session can record its traffic into a compressed binary log through SessionLog.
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

/**
 * 
 * SVF Connect Service for JavaのCUIモジュールです。
 * サービス、デーモンではありませんので、客先側で実行、監視する
 * 等の運用処置が必要です。
 *
 */
public class SvfrServer implements Runnable {
	public static final String cvsid="$Revision: 5.6 $";

	/**
	 * Startup options shared by every session; errorLog also locks on this object so that
	 * error-log lines from concurrent sessions are written one at a time.
	 */
	private SvfrService options;
	private ServerSocket server;
	/**
	 * Holds the pool or per-session threads. Its activeCount decides isClosed, and its monitor is
	 * what close() notifies and waitFor() waits on.
	 */
	private ThreadGroup tgroup;
	/**
	 * Set only by close(true) and never cleared. It makes isClosed true at once, even while
	 * session threads remain.
	 */
	private boolean killed=false;
	/**
	 * Set by close() before the ServerSocket is closed, so accept loops treat the resulting
	 * exception as a stop signal rather than an error.
	 */
	private boolean closed=false;
	/**
	 * Bit flags used three ways: as Session status bits passed to decActiveSessions, as masks for
	 * clear(), and as autoClear bits. For example, autoClear=5 (TOTAL|ABORT) resets the total and
	 * abort counters each time they are read.
	 */
	private static final int SESSION_TOTAL=1;
	private static final int SESSION_PEAK=2;
	private static final int SESSION_ABORT=4;
	private static final int SESSION_API_ERROR=8;
	private static final int SESSION_EXCEPTION=16;
	/**
	 * Guarded by jmxLock. The active count rises when a session starts; at its end it falls and
	 * the total and status-dependent counters rise.
	 */
	private int activeSessions=0;
	private int peakSessions=0;
	private int totalSessions=0;
	private int apiErrorSessions=0;
	private int exceptionSessions=0;
	private int abortSessions=0;
	/**
	 * With a value of 0, reading the counters never resets them.
	 */
	private int autoClear=0;
	private Object jmxLock=new Object();

	/**
	 * サーバのコンストラクタ
	 * @param options 制御オプション
	 * @throws IOException
	 */
	public SvfrServer(SvfrService options) throws IOException {
		this.options=options;

		// リクエストを受信するサーバ側のホスト名, IPを取得
		String hostName=InetAddress.getLocalHost().getHostName();
		InetAddress[] addrs=InetAddress.getAllByName(hostName);
		StringBuilder hostAddress=new StringBuilder();
		for (int i=0; i<addrs.length; i++) {
			if (hostAddress.length()>0) {
				hostAddress.append('/');
			}
			hostAddress.append(addrs[i].getHostAddress());
		}

		// バインド先
		InetAddress addr=InetAddress.getByName(options.getBindAddress());

		//	---------------------------------------------------------------------
		// 情報出力
		//	---------------------------------------------------------------------
		StringWriter sw=new StringWriter();
		// The banner is built in memory and emitted with one messageOutput call, so it is written
		// as a single block.
		PrintWriter out=new PrintWriter(sw);
		out.println("SVF Connect Service for Java");
		out.println(SvfrService.PRODUCT_VERSION);
		out.println("host address is ["+hostName+" ("+hostAddress+")]");
		out.println("bind address is ["+addr.getHostAddress()+":"+options.getPort()+"]");
		out.println("free/total memory is "+MessageFormat.format("[{0,number}/{1,number}] bytes",new Long(Runtime.getRuntime().freeMemory()), new Long(Runtime.getRuntime().totalMemory())));
		out.println("max  threads is ["+options.getMaxThreads()+"]");
		out.flush();
		messageOutput(sw.toString());


		//	---------------------------------------------------------------------
		// 接続待ち受け初期化
		//	---------------------------------------------------------------------
		server=new ServerSocket(options.getPort(), options.getBacklog(), addr);
		// The socket is bound in the constructor, so a bad port or bind address surfaces as an
		// IOException here rather than in start(). All worker threads join this group.
		tgroup=new ThreadGroup(getClass().getName());
	}

	/**
	 * サーバの接続受付スレッドを開始する
	 * @throws UnknownHostException
	 */
	public void start() throws UnknownHostException {
		// The coordinator thread is named after the local host name. Its run() starts the workers
		// and then blocks in waitFor until shutdown.
		new Thread(this, java.net.InetAddress.getLocalHost().getHostName()).start();
	}

	/**
	 * サーバをクローズする
	 */
	public void close() {
		close(false);
	}

	/**
	 * サーバをクローズする
	 * @param kill キルシグナル
	 * <li>true　即座にソケットクローズし、接続済みセッションなど残滓の存在に関わらず停止する
	 * <li>false 起動済みセッションが残されている間は、各セッションの終了を待って停止する
	 */
	public void close(boolean kill) {
		// This only ever raises killed, so a later close(false) cannot turn a killed server back
		// into a graceful one.
		if (kill) {
			this.killed=true;
		}

		try {
			closed=true;
			// Closing the ServerSocket makes every thread blocked in server.accept() throw.
			// accept() returns quietly only because closed was set first.
			server.close();
		} catch (Throwable ex) {
			debugOutput(ex);
		}

		// Wakes waitFor callers so they re-check isClosed without waiting out their current slice.
		synchronized (tgroup) {
			tgroup.notifyAll();
		}
	}

	/**
	 * サーバがクローズ済みかどうかを問い合わせる
	 * @return キル済み、もしくはクローズ済みでスレッドが残っていない場合はtrue
	 */
	public boolean isClosed() {
		// && binds tighter than ||, so this means: killed, or closed with no live threads left in
		// the group. Sessions still running keep it false after a graceful close.
		return this.killed || this.closed && tgroup.activeCount()==0;
	}

	/**
	 * クローズするまでブロックして待つ。
	 * 接続済みセッションがある場合、全セッションが終了するまで待つ
	 */
	public void waitFor() throws InterruptedException {
		// A timeout of 0 means wait with no limit.
		this.waitFor(0);
	}

	/**
	 * クローズするまで指定時間ブロックして待つ。
	 * 接続済みセッションがある場合、全セッションが終了するまで待つ
	 */
	public void waitFor(long timeout) throws InterruptedException {
		// wait() releases this monitor while sleeping, which lets close() take it to notify.
		synchronized (tgroup) {
			long start=System.currentTimeMillis();
			for (;;) {
				// 終了していたら終了
				if (this.isClosed()) {
					break;
				}

				long waitTime=0;
				// With no timeout the loop polls isClosed every 10 ms. Only close() notifies, so
				// polling is how the end of the last group thread is noticed.
				if (timeout==0) {
					// 待ち時間未指定の場合無限
					tgroup.wait(10);
					continue;
				}

				// 待ち時間を算出し10msec単位に切り下げる
				waitTime=timeout-(System.currentTimeMillis()-start);
				// The remaining time is rounded down to a multiple of 10 ms. For example, timeout
				// 1000 and 37 ms elapsed give 963, then 960. A remainder under 10 ms, or a
				// negative one, becomes 0 or less and ends the wait.
				waitTime=waitTime-(waitTime%10);

				if (waitTime<=0) {
					// 待ち時間が経過済み
					break;
				}

				// 残り待ち時間ブロックして待つ
				tgroup.wait(waitTime);
			}
		}
	}

	/**
	 * サーバの接続受付スレッドのエントリポイント
	 */
	public void run() {
		debugOutput("server start");

		// A nonzero maxThreads selects pool mode, in which each accept thread also serves the
		// sessions it accepts; Session.run limits concurrent sessions to |maxThreads|.
		if (options.getMaxThreads()!=0) {
			//	---------------------------------------------------------------------
			//	マルチスレッド
			//	---------------------------------------------------------------------
			int threads=Math.abs(options.getMaxThreads());

			// 負数指定の場合「セッションしきい値+1」のスレッドを生成
			if (options.getMaxThreads()<0) {
				// A negative value adds one spare thread. For example, -4 gives 5 accept threads
				// while sessions are still capped at 4, so a fifth client is accepted and closed
				// at once instead of waiting in the backlog.
				threads++;
			}

			// 必要な数のスレッドを起動
			for (int i=0; i<threads; i++) {
				// Each worker stays in accept() until the server closes. Exceptions raised after
				// close are expected and are not logged.
				Thread t=new Thread(tgroup, new Runnable() {
					public void run() {
						try {
							// セッション受付を繰り返す(ここに戻ってくるのは停止するとき)
							accept();
						} catch (Throwable t) {
							if (!SvfrServer.this.closed) {
								SvfrServer.this.debugOutput(t);
							}
						}
					}
				});
				// Daemon threads, so they do not keep the JVM alive.
				t.setDaemon(true);
				t.start();
			}
		} else {
			//	---------------------------------------------------------------------
			//	シングルスレッド
			//	---------------------------------------------------------------------
			try {
				// Single-thread mode: this thread accepts and starts one daemon thread per
				// session. No session limit is applied in this mode.
				accept();
			} catch (Throwable t) {
				if (!this.closed) {
					debugOutput(t);
				}
			}
		}

		try {
			// Blocks until the server is killed, or closed with all group threads finished.
			waitFor();
		} catch (Throwable t) {
			debugOutput(t);
		}
		// Leaves the server in the closed state and notifies other waiters, even if waitFor ended
		// with an exception.
		this.close();
		debugOutput("server stopped");
	}

	/**
	 * 接続要求を受け付け、専用スレッドを開始させる (or run)
	 * @throws Throwable
	 */
	public void accept() throws Throwable {
		// The loop ends only through the return below, after close. An accept failure while the
		// server is open is swallowed and the loop tries again.
		while (true) {
			// 接続待ち
			Socket socket=null;
			Session session=null;
			try {
				// 接続を受け付ける
				socket=server.accept();

				// 新たなセッションを開始する
				try {
					// A failure in the Session constructor, or in session.run in pool mode, lands
					// in the inner catch, which closes the socket.
					session=new Session(socket);

					String address=socket.getInetAddress().getHostAddress()+":"+socket.getPort();
					// In pool mode the session runs on this thread, renamed to the client address
					// so debugOutput headers show the peer. The old name is restored before the
					// next accept.
					if (options.getMaxThreads()!=0) {
						// 受付スレッド上で処理
						Thread thread=Thread.currentThread();
						String name=thread.getName();
						try {
							thread.setName(address);
							session.run();
						} finally {
							thread.setName(name);
						}
					} else {
						// セッション専用スレッドで処理
						Thread thread=new Thread(tgroup, session, address);
						// Session threads are named after the client address and are daemons, so
						// live sessions do not block JVM exit.
						thread.setDaemon(true);
						thread.start();
					}
				} catch (Throwable ex) {
					// セッションが異常終了した場合ソケットを破棄
					socket.close();
					// If socket.close itself throws, the outer catch swallows it and this log line
					// is skipped.
					debugOutput(ex);
				}
			} catch (Throwable ex) {
				// Any other failure while the server is open is ignored and the next connection is
				// awaited.
				if (this.closed) {
					// サーバ停止通知のための例外
					return;
				}
			}
		}
	}

	/**
	 * セッション処理クラス
	 */
	class Session implements Runnable {
		private Socket socket=null;
		/**
		 * Request and response block buffers. They are created in run0 and dropped in close().
		 */
		private MemoryBuffer ib=null;
		private MemoryBuffer ob=null;
		private SessionInputStream in=null;
		private SessionOutputStream out=null;
		private SvfrExecuter svf=null;
		private SessionLog slog = null;
	/**
	 * Starts as ABORT and loses that bit only when dispatch ends the conversation with -1 or -2.
	 * API_ERROR and EXCEPTION are OR-ed in as they occur, and decActiveSessions reads the result
	 * once at the end.
	 */
	private int status=SESSION_ABORT;

		/**
		 * セッションクラスのコンストラクタ
		 * @param socket TCPソケット
		 * @throws IOException
		 */
		public Session(Socket socket) throws IOException {
			this.socket=socket;
			this.socket.setTcpNoDelay(true);
			// The receive-timeout option is given in minutes and converted to milliseconds, e.g. 5
			// becomes 300000. With 0 the socket reads have no timeout.
			this.socket.setSoTimeout(options.getRecvTimeout()*60*1000);
		}

		/**
		 * セッションＩＯをクローズする
		 */
		public void close() {
			//	---------------------------------------------------------------------
			// 切断
			//	---------------------------------------------------------------------
			ib=null;
			// Releases resources in order: buffers, executor, socket output stream, session log.
			// run0's finally calls this after taking the byte counts.
			ob=null;
			if (svf!=null) {
				svf.close();
				svf=null;
			}
			if (out!=null) {
				try {
					// Closing a socket's output stream also closes the socket.
					out.close();
				} catch (Throwable t) {
					debugOutput(t);
				}
				in=null;
				out=null;
				socket=null;
			}
			if (slog!=null) {
				try {
					// SessionLog.close writes a "session close" comment and deletes the file if
					// its delete flag is still set.
					slog.close();
				} catch (Exception e) {
					debugOutput(e);
				}
				slog=null;
			}
			// 即座にGCを起動する
			if (options.getGCIntervalTime()==0) {
				// A GC interval of 0 forces a garbage collection after every session.
				System.gc();
			}
		}

		/**
		 * セッションスレッドのエントリ
		 */
		public void run() {
			// マルチスレッド数更新
			int sessions=incActiveSessions();
			// The returned count includes this session and is used both for the limit check and
			// for the log line.
			try {
				debugOutput("connect ("+sessions+")");

				// The limit is checked only in pool mode. A rejected session gets no response, and
				// because its status still carries ABORT, it is counted as aborted.
				if (options.getMaxThreads()!=0) {
					//	---------------------------------------------------------------------
					// マルチスレッドの場合ここでセッション制限を行う
					//	---------------------------------------------------------------------
					if (sessions>Math.abs(options.getMaxThreads())) {
						// スレッド制限
						try {
							socket.close();
						} catch (IOException e) {
							debugOutput(e);
						}
						this.close();
						debugOutput("disconnect (limit the number of threads)");
						return;
					}
				}

				// decActiveSessions in finally runs whether run0 returns normally or throws.
				run0(); // メイン処理
			} finally {
				// マルチスレッド数更新
				decActiveSessions(status);
			}
		}

		/**
		 * セッションスレッドのメイン処理
		 */
		private void run0() {
			// st is the start time, ss accumulates the time spent inside dispatch, and sr/sw are
			// the bytes read and written.
			long st=System.currentTimeMillis();
			long ss=0,sr=0,sw=0;

			try {
				String portNo=String.valueOf(SvfrServer.this.server.getLocalPort());
				// 0指定の場合カッコで囲う
				if (options.getPort()==0) {
					// Port 0 means the system picked a free port; the actual port is shown in
					// parentheses, e.g. "(50123)".
					portNo="("+portNo+")";
				}
				// （サーバポート＋時刻＋リモートアドレス＋リモートポート番号）でファイルが生成される
				String name="SvfrServer.Port."+
						portNo+
						"-"+
						(new SimpleDateFormat("yyyyMMddHHmmss-")).format(new Date())+
						this.socket.getInetAddress().getHostAddress().replace(':','.')+
						"-"+
						this.socket.getPort()+
						".log"
					;
				// The file name combines the server port, a yyyyMMddHHmmss timestamp, the client
				// address with ':' replaced by '.', and the client port, so IPv6 addresses still
				// give a usable file name.
				try {
					// セッションログをオン
					this.slog=new SessionLog(socket, new File(options.getLogDir(), name), true);
					// The log file is created even when logMode is 0. Without bit 1 it is deleted
					// on close, unless errorLog clears the delete flag first.
					this.slog.setDelete((options.getLogMode()&1)==0);
				} catch (Throwable t) {
					// A log that cannot be opened is counted as a session exception, but the
					// session continues without logging.
					slog=null;
					this.exceptionOccurred(t);
				}
				// Traffic is recorded only when logMode is nonzero and the log opened. Otherwise
				// the log holds only comments such as open/close and stack traces.
				if (options.getLogMode()==0||slog==null) {
					// ログなし
					this.in=new SessionInputStream(socket.getInputStream(),null);
					this.out=new SessionOutputStream(socket.getOutputStream(),null);
				} else {
					// ログあり
					this.in=new SessionInputStream(socket.getInputStream(),slog);
					this.out=new SessionOutputStream(socket.getOutputStream(),slog);
				}

				svf=new SvfrExecuter(this);

				// データ緩衝バッファ
				ib=new MemoryBuffer();
				ob=new MemoryBuffer();
				ib.setCharacterEncoding(Constants.CHAR_ENCODING);
				ob.setCharacterEncoding(Constants.CHAR_ENCODING);

				// A one-element array lets dispatch hand back an error code alongside its boolean
				// result.
				int[] errorCodeHolder={0};
				// Each pass handles one request block and one response block. The loop ends after
				// a response carrying -4971, when dispatch returns false, or on an exception.
				while (errorCodeHolder[0]!=-4971) {
					// Blocks until a whole request block arrives. An EOFException here means the
					// client disconnected.
					ib.readBlockFrom(in);
					ob.initBlock();

				    // SvfrExecuterのメインルーチンを呼び出す
					long start=System.currentTimeMillis();
					// A false return means dispatch did not handle the request: -2 is a shutdown
					// request, -1 ends the session normally, and any other code becomes an
					// IllegalArgumentException counted as a session exception.
					if (!svf.dispatch(ib, ob, out, errorCodeHolder,options.isStabilized())) {
						switch (errorCodeHolder[0]) {
						case -2:
							{
								// シャットダウン要求
								int kill=ib.readInt();
								ob.writeInt(0);
								debugOutput("shutdown request ["+kill+"]");
								SvfrServer.this.close(kill!=0);
								ss+=System.currentTimeMillis()-start;
								ob.writeBlockTo(out, true);
								break;
							}
						case -1:
							break;
						default:
							throw new IllegalArgumentException("illegal request ["+errorCodeHolder[0]+"]");
						}
						// 正常終了
						status&=~SESSION_ABORT;
						break;
					}
					// Only time spent in dispatch counts as server time; the time spent sending
					// the response counts as communication time.
					ss+=System.currentTimeMillis()-start;

					// レスポンス送信
					ob.writeBlockTo(out, true);

                    // ---------------------------------------------------------
                    // エラーハンドリング
                    // ---------------------------------------------------------
                    if (errorCodeHolder[0] < 0) {
						// APIエラー
						status|=SESSION_API_ERROR;
                        // -4971 is always written to the error log; other negative codes are
                        // written only when logMode bit 2 is set.
                        if (errorCodeHolder[0] == -4971
                         || (options.getLogMode() & 2) != 0) {
                            errorLog("API Error Code ["+errorCodeHolder[0]+"]");
						}
					}
				}
			} catch (EOFException e) {
                // クライアント側での切断
				if (options.isConnectionLog()) {
					exceptionOccurred(e);
				}
			} catch (SocketException e) {
                // ソケットエラー
				if (options.isConnectionLog()) {
					exceptionOccurred(e);
				}
			} catch (Throwable t) {
				exceptionOccurred(t);
			} finally {
				// セッション転送量保持
				sr=in.getReadBytes();
				sw=out.getWriteBytes();
				// in and out are set to null by close(), so the byte counts are taken before it is
				// called.
				close();
			}

			// et is the total elapsed time, eps = et - ss is communication time, and st is reused
			// as the communication percentage. For example, et 2000 and ss 500 give eps 1500 and
			// st 75, printed as "2000/500[25]/1500[75]/sr/sw".
			long et=System.currentTimeMillis()-st;
			long eps;
			// 経過時間（通信時間）
			eps=et-ss;
			// パーセンテージ
			st=et>0?(int)(eps*100/et):0;
			debugOutput("disconnect ("+et+"/"+ss+"["+(100-st)+"]/"+eps+"["+st+"]/"+
				sr+"/"+sw+")");
		}
		/**
		 * Marks the session with EXCEPTION, writes the stack trace into the session log as one
		 * comment record, then reports it to the error log and the debug output.
		 */
		public void exceptionOccurred(Throwable t) {
			status|=SESSION_EXCEPTION;
			try {
				if(slog!=null){
					// スタックトレース一発で出力
					slog.write(getStackTrace(t,null).trim());
				}
			} catch (Throwable s) {
				debugOutput(s);
			}
			errorLog(t);
			debugOutput(t);
		}
		/**
		 * A null message becomes empty, e.g. "java.io.IOException: ".
		 */
		public void errorLog(Throwable t) {
			String mes=t.getMessage();
			if (mes==null) {mes="";}
			errorLog(t.getClass().getName()+": "+mes);
		}
		/**
		 * Writes only when a session log exists, and clears that log's delete flag so the file
		 * named in the entry is kept.
		 */
		public void errorLog(String mes) {
			synchronized (options) {
				if (slog!=null) {
					slog.setDelete(false);

					// The error-log option is a MessageFormat pattern with {0} as the port string.
					// For example, "err{0}.log" on port 8080 becomes "err8080.log"; the port is
					// passed as a String, so no digit grouping is applied.
					if (options.getErrLog()!=null&&options.getErrLog().length()>0) {
						try {
							// ポートに0指定したときはカッコで囲う
							String portNo=String.valueOf(SvfrServer.this.server.getLocalPort());
							if (options.getPort()==0) {
								portNo="("+portNo+")";
							}
							// The file is opened in append mode, written in UTF-8, and closed for
							// each message.
							PrintWriter out=new PrintWriter(new OutputStreamWriter(new FileOutputStream(MessageFormat.format(options.getErrLog(), portNo),true),"utf8"));
							try {
								SimpleDateFormat sdf=new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss.SSS]");
								out.print(sdf.format(new Date()));
								// Each line reads "[timestamp][log file] message".
								if (slog.getFile()!=null) {
									out.print('[');
									out.print(slog.getFile());
									out.print(']');
								}
								out.print(' ');
								out.print(mes);
								out.println();
							} finally {
								out.close();
							}
						} catch (Throwable t) {debugOutput(t);}
					}
				}
			}
		}
	}

	/**
	 * Forwards writes to the socket. It copies each chunk into the session log as a RESPONSE
	 * record and counts the bytes.
	 */
	private static class SessionOutputStream extends OutputStream {
		private OutputStream out;
		private SessionLog slog;
		private long write=0;

		public SessionOutputStream(OutputStream out, SessionLog slog) {
			this.slog=slog;
			this.out=out;
		}

		public void close() throws IOException {out.close();}
		public void flush() throws IOException {out.flush();}
		/**
		 * Single bytes go through the array path, so logging and counting happen in one place.
		 */
		public void write(int b) throws IOException {
			write(new byte[]{(byte)b},0,1);
		}
		public void write(byte[] b, int start, int len) throws IOException {
			// The socket write comes first, so data is logged only after it was actually sent.
			out.write(b, start, len);
			if (len>0) {
				if (slog!=null) {
					slog.write(SessionLog.RESPONSE, b, start, len);
				}
				this.write+=len;
			}
		}

		public long getWriteBytes() {
			return write;
		}
	}

	/**
	 * Mirror of SessionOutputStream for incoming data, recording REQUEST records and counting the
	 * bytes read.
	 */
	private static class SessionInputStream extends InputStream {
		private InputStream in;
		private SessionLog slog;
		private long read=0;
		public SessionInputStream(InputStream in, SessionLog slog) {
			this.in=in;
			this.slog=slog;
		}

		public int available() throws IOException {return in.available();}
		public void close() throws IOException {in.close();}
		public int read() throws IOException {
			int b=in.read();
			// -1 marks end of stream and is neither logged nor counted.
			if (b!=-1) {
				if (slog!=null) {
					slog.write(SessionLog.REQUEST, new byte[]{(byte)b});
				}
				read++;
			}
			return b;
		}
		public int read(byte[] b, int start, int len) throws IOException {
			int l=in.read(b, start, len);
			// Only the bytes actually read, l, are logged and counted, not the requested len.
			if (l>0) {
				if (slog!=null) {
					slog.write(SessionLog.REQUEST, b, start, l);
				}
				read+=l;
			}
			return l;
		}
		public long getReadBytes() {
			return read;
		}
	}

	/**
	 * DFXスプールログの第一版として入出力ストリームをラッピングする
	 * 受信データ、送信データ、コメントを順次ログするだけの
	 * 単純ログ
	 */
	private static class SessionLog {
		/**
		 * Kind values stored in each log record.
		 */
		public static final int REQUEST=0, RESPONSE=1, COMMENT=2;
		/**
		 * コメントのエンコーディング
		 */
		public static final String COMMENT_ENCODING="UTF-8";

		/**
		 * DFXスプールファイル識別値
		 */
		public static final int FILE_MARK=1397509959;
		/**
		 * セッション情報プロパティ群
		 */
		private Properties props=new Properties();
		/**
		 * セッション開始時刻
		 */
		private long time=System.currentTimeMillis();
		/**
		 * 出力ストリーム
		 */
		private DataOutputStream out=null;
		/**
		 * ファイルヘッダチェックフラグ
		 */
		private boolean header=true;
		/**
		 * セッションログクローズ済みフラグ
		 */
		private boolean closed=false;
		/**
		 * ファイルオブジェクト
		 */
		private File file=null;
		/**
		 * 削除フラグ
		 */
		private boolean delete=false;
		/**
		 * ローカルホストのアドレスを取得
		 * 取得できない場合localhost、127.0.0.1の順で試す
		 */
		public static InetAddress LOCALHOST=getLocalHost();
		private static InetAddress getLocalHost() {
			InetAddress local=null;
			try {local=java.net.InetAddress.getLocalHost();return local;} catch (Throwable e) {}
			try {return java.net.InetAddress.getByName("localhost");} catch (Throwable e) {}
			try {return java.net.InetAddress.getByName("127.0.0.1");} catch (Throwable e) {}
			return local;
		}

		/**
		 * セッションログコンストラクタ
		 * ファイル書き出し用
		 * @param socket
		 * @throws IOException
		 */
		public SessionLog(Socket socket, File file, boolean compress) throws IOException {
			// Opening the FileOutputStream creates or truncates the file before the other
			// constructor writes to it.
			this(socket,new FileOutputStream(file),compress);

			// Kept so that close() and errorLog can refer to the file. Stream-only logs have no
			// file and are never deleted.
			this.file=file;
		}

		/**
		 * セッションログコンストラクタ
		 * ストリーム書き出し用
		 * @param socket
		 * @param o 出力ストリーム
		 * @throws IOException
		 */
		public SessionLog(Socket socket, OutputStream o, boolean compress) throws IOException {
			// With compress set, the whole record stream, header included, goes through a deflater
			// under the buffer. out.close() in close() finishes the compressed data.
			if (compress) {
				o=new DeflaterOutputStream(o);
			}
			this.out=new DataOutputStream(new BufferedOutputStream(o));
			// 接続先情報をプロパティに記録
			props.setProperty("RemoteAddress", socket.getInetAddress().getHostAddress()+":"+socket.getPort());
			props.setProperty("LocalAddress", socket.getLocalAddress().getHostAddress()+":"+socket.getLocalPort());
			// These properties are frozen into the header when the first record, the "session
			// open" comment below, is written.
			props.setProperty("LocalHost", LOCALHOST.toString());
			// セッション開始を記録
			write("session open");
		}

		/**
		 * ファイルストリームをクローズする
		 * deleteフラグがONであればファイルを削除する
		 * @throws IOException
		 */
		public void close() throws IOException {
			// A second close does nothing. closed is set in finally, so a failure while writing
			// the close comment still closes the stream; the file is removed only after the stream
			// is closed.
			if (!closed) {
				try {
					// セッション終了を記録
					write("session close");
				} finally {
					closed=true;
					try {
						out.close();
					} finally {
						if (file!=null&&isDelete()) {
							file.delete();
						}
					}
				}
			}
		}

		/**
		 * 出力ストリームをフラッシュする
		 * @throws IOException
		 */
		public void flush() throws IOException {
			out.flush();
		}

		/**
		 * 削除フラグを設定する
		 * @param delete 削除フラグ
		 */
		public void setDelete(boolean delete) {
			this.delete=delete;
		}

		/**
		 * 削除フラグを取得する
		 * @return 削除フラグ
		 */
		public boolean isDelete() {
			return delete;
		}

		/**
		 * ログファイルを取得する
		 * @return ファイルオブジェクト
		 */
		public File getFile() {
			return this.file;
		}

		/**
		 * ファイルヘッダを出力ストリームに書き込む
		 * @throws IOException
		 */
		private void writeFileHeader() throws IOException {
			// The header is written lazily, just before the first record.
			if (header) {
				// ヘッダは一度しか書き出さない
				header=false;

				// プロパティを書き出す
				ByteArrayOutputStream temp=new ByteArrayOutputStream();
				// The properties are stored into a byte array first so their length can be written
				// ahead of them.
				props.store(temp, null);
				byte[] data=temp.toByteArray();

				// ヘッダを記録
				out.writeInt(FILE_MARK);
				// バージョン
				out.writeInt(0);
				// セッション開始時刻
				out.writeLong(time);
				// プロパティセット
				out.writeInt(data.length);
				// Header layout: int FILE_MARK, int 0, long session start time, int properties
				// length, then the properties bytes.
				out.write(data);
			}
		}

		/**
		 * 文字列をコメントとしてログストリームに書き込む
		 * @param s 文字列
		 * @throws IOException
		 */
		public void write(String s) throws IOException {
			// Comment records hold the string's UTF-8 bytes.
			this.write(COMMENT, s.getBytes(COMMENT_ENCODING));
		}

		/**
		 * バイナリデータをログストリームに書き込む
		 * @param kind データの種類
		 * @param buff データ
		 * @throws IOException
		 */
		public void write(int kind, byte[] buff) throws IOException {
			write(kind, buff, 0, buff.length);
		}

		/**
		 * バイナリデータをログストリームに書き込む
		 * @param kind データの種類
		 * @param buff データ
		 * @param off データオフセット
		 * @param len データ長さ
		 * @throws IOException
		 */
		public void write(int kind, byte[] buff, int off, int len) throws IOException {
			// Writes after close are dropped without error.
			if (!closed) {
				// Record layout: long timestamp, int kind, int length, then the data. A 5-byte
				// request takes 8+4+4+5=21 bytes before compression.
				boolean done=false;
				try {
					writeFileHeader();

					// 時刻
					out.writeLong(System.currentTimeMillis());
					// 種類
					out.writeInt(kind);
					// データ長
					out.writeInt(len);
					// データ
					out.write(buff, off, len);
					done=true;
				} finally {
					// If any part of a record fails, the log is marked closed and for deletion and
					// its file is removed. Later writes are ignored, and the original exception
					// still propagates.
					if (!done) {
						try {
							// 失敗はログを消す。
							this.delete=true;
							closed=true;
							try {
								out.close();
							} finally {
								if (file!=null) {
									file.delete();
								}
							}
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * サーバにシャットダウンを要求する
	 */
	private static void shutdownServer(SvfrService options,int kill) throws Throwable {
		// Builds a request block of -2 followed by the kill flag, matching the -2 case in
		// Session.run0, which reads the flag and replies 0.
		MemoryBuffer ob=new MemoryBuffer();
		ob.initBlock();
		ob.writeInt(-2);
		ob.writeInt(kill);

		// サーバコネクションオープン
		java.net.InetAddress addr=InetAddress.getByName(options.getBindAddress());
		// A wildcard bind address cannot be a connect target, so the local host is used instead.
		if (addr.isAnyLocalAddress()) {
			// anyLocalAddress の場合 localhost で
			addr=InetAddress.getLocalHost();
		}
		Socket s=new Socket(addr, options.getPort());
		s.setTcpNoDelay(true);
		// A 30-second read timeout bounds the wait for the reply.
		s.setSoTimeout(30000);

		InputStream ins=s.getInputStream();
		OutputStream outs=s.getOutputStream();

		// Any send or receive failure is swallowed and leaves apply false, so every failure
		// surfaces as the exception below.
		boolean apply=false;
		try {
			ob.writeBlockTo(outs,true);
			ob.readBlockFrom(ins);
			apply=ob.readInt()==0;
		} catch (Throwable t) {
		} finally {
			s.close();
		}

		if (!apply) {
			// 接続要求が適用されなかった
			throw new UnsupportedOperationException("shutdown");
		}
	}

	/**
	 * スタックトレースを取得する。
	 * @param t エクセプション
	 * @param header ヘッダ（null可）
	 * @return スタックトレース
	 */
	private String getStackTrace(Throwable t, String header) {
		// Returns the optional header line followed by the full stack trace as text.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		if(header!=null){
			pw.println(header);
		}

		t.printStackTrace(pw);

		pw.close();
		return sw.toString();
	}

	/**
	 * 標準デバッグ出力
	 * @param mes
	 */
	private void messageOutput(String mes) {
		// ">> INFO" is the severity string passed along.
		messageOutput(mes,">> INFO");
	}

	/**
	 * デバッグ出力
	 * @param mes メッセージ
	 */
	private synchronized void messageOutput(String mes, String emergency) {
		// An empty debug-log option disables output. "(STDOUT)", "(STDERR)" and "(EVENTLOG)" are
		// matched ignoring case; any other value is a file path appended in UTF-8. The method is
		// synchronized, so messages from different sessions do not interleave.
		if (options.getDebugLog().length()>0) {
			if ("(STDOUT)".equalsIgnoreCase(options.getDebugLog())) {
				// 標準出力
				System.out.println(mes);
			} else if ("(STDERR)".equalsIgnoreCase(options.getDebugLog())) {
				// 標準エラー出力
				System.err.println(mes);
			} else if ("(EVENTLOG)".equalsIgnoreCase(options.getDebugLog())) {
				// イベントログ指定時はメッセージと重要度を標準エラー出力
				System.err.println(mes);
				// In (EVENTLOG) mode the severity string follows the message on its own line.
				System.err.println(emergency);
			} else {
				try {
					// ファイルに出力
					PrintWriter out=new PrintWriter(new OutputStreamWriter(new java.io.FileOutputStream(options.getDebugLog(),true),"utf8"));
					try {
						out.println(mes);
					} finally {
						out.close();
					}
				} catch (Throwable t) {
					// Failures writing the debug file go to standard error and are not rethrown.
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * デバッグ出力
	 * サーバ側のデバッグ出力フォーマットを整える。
	 * スレッド名（セッションがついている場合相手アドレスとポート）と
	 * サーバ時刻を付与する。
	 * @param message
	 */
	public void debugOutput(String message, String emergency) {
		// Header "[thread name][time]". In session threads the name is the client address:port.
		String header="["+Thread.currentThread().getName()+"]["+Calendar.getInstance().getTime().toString()+"]";
		messageOutput(header+" "+message, emergency);
	}

	public void debugOutput(String message) {
		debugOutput(message,">> INFO");
	}

	public void debugOutput(String format, Object[] params) {
		// With null params the format string is used verbatim.
		debugOutput(params!=null?MessageFormat.format(format, params):format);
	}

	public void debugOutput(Throwable t) {
		debugOutput(getStackTrace(t, "exception occured").trim(),">> ERROR");
		// With the error-shutdown option, an Error triggers a graceful server close. Exceptions
		// are only logged.
		if (options.isErrorShutdown()) {
			if (t instanceof Error) {
				// クローズ
				this.close();
			}
		}
	}

	/**
	 * アクティブなセッション数を取得する
	 * @return セッション数
	 */
	public int getActiveSessions() {
		synchronized (jmxLock) {
			return this.activeSessions;
		}
	}

	/**
	 * 全セッション数を取得する
	 * @return セッション数
	 */
	public int getTotalSessions() {
		synchronized (jmxLock) {
			int value=this.totalSessions;
			// With the TOTAL auto-clear bit, each read returns the count and resets it to 0.
			if ((autoClear&SESSION_TOTAL)!=0) {
				this.totalSessions=0;
			}
			return value;
		}
	}

	/**
	 * ピークセッション数を取得する
	 * @return セッション数
	 */
	public int getPeakSessions() {
		synchronized (jmxLock) {
			int value=this.peakSessions;
			if ((autoClear&SESSION_PEAK)!=0) {
				// Peak resets to the current active count rather than 0, so the next read reports
				// the peak since this one. For example, peak 10 with 3 active returns 10 and
				// leaves peak at 3.
				this.peakSessions=this.activeSessions;
			}
			return value;
		}
	}

	/**
	 * 中断セッション数を取得する
	 * @return セッション数
	 */
	public int getAbortSessions() {
		synchronized (jmxLock) {
			int value=this.abortSessions;
			if ((autoClear&SESSION_ABORT)!=0) {
				this.abortSessions=0;
			}
			return value;
		}
	}

	/**
	 * APIエラーセッション数を取得する
	 * @return セッション数
	 */
	public int getApiErrorSessions() {
		synchronized (jmxLock) {
			int value=this.apiErrorSessions;
			if ((autoClear&SESSION_API_ERROR)!=0) {
				this.apiErrorSessions=0;
			}
			return value;
		}
	}

	/**
	 * 例外セッション数を取得する
	 * @return セッション数
	 */
	public int getExceptionSessions() {
		synchronized (jmxLock) {
			int value=this.exceptionSessions;
			if ((autoClear&SESSION_EXCEPTION)!=0) {
				this.exceptionSessions=0;
			}
			return value;
		}
	}

	/**
	 * セッションカウンタクリアのオン／オフ(ビット単位）を設定する
	 * （具体的にどのカウンタが対象となるかはSESSION_XXXXXを参照）
	 * @param mode
	 */
	public void setAutoClear(int mode) {
		synchronized (jmxLock) {
			autoClear=mode;
		}
	}

	/**
	 * セッションカウンタクリアのオン／オフ(ビット単位）を取得する
	 * （具体的にどのカウンタが対象となるかはSESSION_XXXXXを参照）
	 * @return
	 */
	public int getAutoClear() {
		synchronized (jmxLock) {
			return autoClear;
		}
	}

	/**
	 * セッションカウンタのクリアを行う
	 * （具体的にどのカウンタが対象となるかはSESSION_XXXXXを参照）
	 */
	public void clear(int mode) {
		// Each set bit in mode zeroes its counter, the peak included; the active count is never
		// touched.
		synchronized (jmxLock) {
			// マスク
			if ((mode&SESSION_TOTAL)!=0) {
				totalSessions=0;
			}
			if ((mode&SESSION_PEAK)!=0) {
				peakSessions=0;
			}
			if ((mode&SESSION_ABORT)!=0) {
				abortSessions=0;
			}
			if ((mode&SESSION_API_ERROR)!=0) {
				apiErrorSessions=0;
			}
			if ((mode&SESSION_EXCEPTION)!=0) {
				exceptionSessions=0;
			}
		}
	}

	/**
	 * アクティブセッション数更新
	 */
	private int incActiveSessions() {
		synchronized (jmxLock) {
			// Increment and peak update happen under one lock, so peak can never fall below the
			// active count reported here.
			int value=++activeSessions;
			if (peakSessions<value) {
				peakSessions=value;
			}
			return value;
		}
	}

	/**
	 * アクティブセッション数更新
	 */
	private synchronized void decActiveSessions(int status) {
		// Called once per Session.run from its finally. Each status bit adds to its counter, e.g.
		// ABORT|EXCEPTION increments total, abort and exception.
		synchronized (jmxLock) {
			activeSessions--;
			totalSessions++;
			// 中断回数計一
			if ((status&SESSION_ABORT)!=0) {
				abortSessions++;
			}
			// ＡＰＩエラー回数計一
			if ((status&SESSION_API_ERROR)!=0) {
				apiErrorSessions++;
			}
			// 例外回数計一
			if ((status&SESSION_EXCEPTION)!=0) {
				exceptionSessions++;
			}
		}
	}

	public static void main(String[] args) {
		final SvfrService options=new SvfrService();

		// 起動オプションのパース
		try {
			// A parse error is printed, but execution continues with whatever options were set.
			options.parse(args);
		} catch (Exception ex) {
			System.out.println("invalid option: "+ex.getMessage());
			System.out.println();
		}

		// ヘルプの出力
		if (options.isHelp()) {
			options.showHelp();
			// Help exits with status 1.
			System.exit(1);
		} else if (options.getTerminateServer()>=0) {
			try {
				// A terminate value of 0 or more is sent as the kill flag: 0 asks for a graceful
				// stop, nonzero for an immediate one. A negative value means no shutdown was
				// requested.
				shutdownServer(options,options.getTerminateServer());
			} catch (Throwable t) {
				t.printStackTrace();
				System.exit(1);
			}
		} else {
			try {
				// Normal startup is left to options.start(). Errors are printed, and the process
				// sets no exit code here.
				options.start();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
