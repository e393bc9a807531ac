/*
 * Opens, watches and closes one non-blocking TCP channel to a remote host. connect sets up the
 * channel with bind and connect retries. canRead and canWrite wait until the channel is ready.
 * recvFromPeer and sendToPeer move a fixed byte count, and close or reset release the channel. All
 * of these methods share the socketChannel field, so connect must succeed before any read or write
 * call. Every wait is cut into one-second steps so the CheckCancel object can end it by causing an
 * InterruptedException.
 */
package jp.co.cybelio.spooler;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import jp.co.cybelio.util.Log.DebugLog;

public class SocketLib 
implements CheckCancel
{
	
	public static final String cvsid = "$Revision: 8.2 $";

	/**
	 * This is where the cancel checks come from. When the constructor gets null it is set to this
	 * object, whose isCancel never returns true, so the work can then only end by success, timeout
	 * or error.
	 */
	private CheckCancel checkCancel;
	private DebugLog log;
	private String headerInfo;


	/**
	 * This is the only channel. connect replaces it, and close and reset set it to null. canRead,
	 * canWrite, recvFromPeer and sendToPeer use it with no null check.
	 */
	private SocketChannel socketChannel;
	private String addressStr;
	private InetSocketAddress address;
	/**
	 * The constructor defaults of 30, 3 and 300 seconds are replaced by connect's arguments before
	 * any retry loop reads them.
	 */
	private int oneConnectionTimeoutSec;
	private int connectionRetryIntervalSec;
	private int connectionTimeoutSec;

	/**
	 * コンストラクタ
	 * @param log		ログファイル出力オブジェクト
	 * @param info		出力ログに付加する情報(class-name, method-namne, funcName)
	 * @param checkCancel		CheckCancelオブジェクト
	 */
	public SocketLib(
		DebugLog log, String info, CheckCancel checkCancel ) {
		String apiName = "SocketLib : constructor : ";
		this.log = log;
		this.headerInfo = info;
		if ( checkCancel == null ) {
			this.checkCancel = this;
		} else {
			this.checkCancel = checkCancel;
		}
		socketChannel = null;
		addressStr = null;
		address = null;
		oneConnectionTimeoutSec = 30;
		connectionRetryIntervalSec = 3;
		connectionTimeoutSec = 300;
		log.println(apiName + "info=[" + info + "] checkCancel=[" + checkCancel + "]", 7, 32);
	}

	/**
	 * キャンセルチェックが不要な場合はこのメソッドがコールされる
	 */
	public boolean isCancel() {
		// This is the fallback used when no CheckCancel was supplied, so cancellation never fires.
		return false;
	}

	/**
	 * 接続処理
	 * @param addressStr		接続先IPアドレス
	 * @param port				接続先のポート番号
	 * @param portRangeStart	接続元のポート番号の範囲(START値)
	 * @param portRangeEnd		接続元のポート番号の範囲(END値)
				＊portRangeに０以外を指定した時に、その範囲内のいずれかのポート番号を使って接続を行う
					－１）portRangeStartのポートからSocketオブジェクトのbindを開始する
					－２）bindに成功した場合は、connectを行う
					－３）bindに失敗した場合は、次のポート番号を使って1)を実行する
				＊範囲内の最後のポートでも失敗すれば、範囲内の最初に戻って1)を実行する。
				　以降はinterval時間のsleepを挟む
	 * @param oneConnectionTimeoutSec		１回あたりの接続タイムアウト値
	 * @param connectionRetryIntervalSec	接続リトライ間隔
	 * @param connectionTimeoutSec			全接続リトライタイムアウト値
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws UnknownHostException
	 */
	protected void connect(
		String addressStr, int port, 
		int portRangeStart, int portRangeEnd,
		int oneConnectionTimeoutSec,
		int connectionRetryIntervalSec,
		int connectionTimeoutSec
	)
	throws IOException, InterruptedException, UnknownHostException
	{
		String apiName = "SocketLib[" + headerInfo + "] : connect : ";

		SimpleDateFormat logTimeFormat = new SimpleDateFormat("HH:mm:ss");
		
		// The arguments are kept in fields so the log lines and retry loops below read one set of
		// values.
		this.addressStr = addressStr;
		this.oneConnectionTimeoutSec = oneConnectionTimeoutSec;
		this.connectionRetryIntervalSec = connectionRetryIntervalSec;
		this.connectionTimeoutSec = connectionTimeoutSec;

		log.println(apiName + "target=[" + this.addressStr + ":" + port + "]"
			+ " timeout=[" + this.oneConnectionTimeoutSec + "(sec/try)]"
			+ " interval=[" + this.connectionRetryIntervalSec + "(sec)]"
			+ " retry over=[" + this.connectionTimeoutSec + "(sec)]"
			, 7, 1);

		// A portRangeStart of 0 lets the system choose the local port. Any other value makes
		// connect bind ports from portRangeStart up to portRangeEnd in turn.
		if ( portRangeStart == 0 ) {
			log.println(apiName + "port range NOT use.", 7, 32);
		} else {
			log.println(apiName + "port range=[" + portRangeStart + "-" + portRangeEnd + "]", 7, 32);
		}
		
		// Building the address resolves the host once. An unresolved name stops here with
		// UnknownHostException, before any socket is opened.
		address = new InetSocketAddress(this.addressStr, port);

		if(address.isUnresolved()) {
			throw new UnknownHostException(apiName + " [" + this.addressStr + "] Unknown!");
		}

		// A channel left over from an earlier connect is closed, with errors ignored, so it does
		// not stay open once replaced.
		if(socketChannel != null) {
			try {
				socketChannel.close();
			} catch(Exception e) {
			}
		}
		
		int i;

		// ここまで来たということは接続は切断されている
		long start = new Date().getTime();
		// The overall deadline covers every bind and connect retry. For example, 300 sec gives
		// start + 300000 ms. It is checked inside the connect loop and after each bind failure.
		long end = start +this.connectionTimeoutSec*1000;
		log.println(apiName + "connect start! timeout=["
			+ logTimeFormat.format(new Date(end)) + "(" + this.connectionTimeoutSec + "sec)]"
			, 7, 32);

		// A localPort of 0 skips the bind. A false portRangeSleep means the first pass over the
		// range has no waits. For example, range 5000-5002 tries 5000, 5001 and 5002 back to back,
		// and only after that waits between tries.
		int localPort = 0;
		boolean portRangeSleep = true;	// sleepするかどうか

		if ( portRangeStart != 0 ) {
			localPort = portRangeStart;
			portRangeSleep = false;
		}

		Selector selector = null;

		bindLoop:
		while ( true ) {	// bind loop
			// Each pass opens a new selector and channel, because every failure path closes both
			// before it retries.
			selector = Selector.open();
			// TCP接続
			socketChannel = SocketChannel.open();
			if ( localPort != 0 ) {
				InetSocketAddress bindAddress = new InetSocketAddress(localPort);
				log.println(apiName + "local port=[" + localPort + "]", 
					7, 32);
				// bind実行
				try {
					// A failed bind, for example a port in use, closes both objects, checks the
					// overall deadline and moves on to the next port.
					socketChannel.socket().bind( bindAddress );
				} catch ( Exception e ) {
					log.println(apiName + "local port [" + localPort + "] bind error!"
						+ " (" + e + ") try next.", 7, 32);
					try { socketChannel.close(); } catch(Exception e2) {}	// 閉じる
					try { selector.close(); } catch(Exception e2) {}
					if ( (new Date()).getTime() > end ) {
						throw new SocketTimeoutException(apiName + "Connection timed out!");
					}
					// Wrap-around example: a failure on 5002 in range 5000-5002 makes localPort
					// 5003, which is past the end, so it goes back to 5000 and every later retry
					// waits first.
					if ( ++localPort > portRangeEnd ) {
						// 範囲を一巡したら以降はsleepを入れる
						portRangeSleep = true;
						localPort = portRangeStart;
					}
					if ( portRangeSleep == true ) {
						// 一休みする
						log.println(apiName + "go retry. wait[" + this.connectionRetryIntervalSec + "(sec)]",
							7, 32);
						// The wait sleeps one second per step, so a cancel is seen within about a
						// second. An interrupt of the sleep is swallowed, so only checkCancel can
						// end the wait early.
						for(i=0; i<this.connectionRetryIntervalSec ; i++) {
							if(checkCancel.isCancel() == true) {
								log.println(
									apiName + "detect cancel!(retry wait)", 7, 1);
								throw new InterruptedException();
							}
							// 1秒毎にcancelをチェックするために１秒毎にループする
							try {
								Thread.sleep(1 * 1000);
							} catch(InterruptedException e2) 
							{}
						}
					}
					continue;
				}
			}
			
			// In non-blocking mode connect returns at once. The selector below then watches the
			// attempt so it can be bounded in seconds.
			socketChannel.configureBlocking(false);
			
			try {
				// A SocketException thrown by the connect call itself is not retried. The channel
				// and selector are closed and the exception goes to the caller.
				socketChannel.connect(this.address);
			} catch(SocketException e) {
				log.println(apiName + "catch Exception! [" + e + "]", 3, 0);
				
				try {
					socketChannel.finishConnect();
				} catch ( Exception e2 ) {};

				try {
					socketChannel.close();
				} catch(Exception e2) 
				{}

				try {
					selector.close();
				} catch (Exception e2) {}

				throw e;
			}
	
			socketChannel.register(selector, SelectionKey.OP_CONNECT);
			
			connectLoop:
			for(i=0;;i++) {
				// Each pass waits at most one second in select, so oneConnectionTimeoutSec is also
				// a pass count. A value of 30 gives about 30 one-second waits before the code
				// falls through to finishConnect.
				if(i >= this.oneConnectionTimeoutSec) {
					break;
				}
	
				if(checkCancel.isCancel() == true) {
					log.println(apiName + "detect cancel!(connecting)", 7, 1);

					try {
						socketChannel.finishConnect();
						socketChannel.close();
						selector.close();
					} catch(Exception e) 
					{}

					throw new InterruptedException();
				}

				// 全体の接続タイムアウト判定をする
				if ( (new Date()).getTime() > end ) {
					try {
						socketChannel.finishConnect();
						socketChannel.close();
						selector.close();
					} catch(Exception e) 
					{}
					throw new SocketTimeoutException(apiName + "Connection timed out!");
				}
				
				try {
					// A result of zero means the second ended with no connect event. The loop goes
					// round again so cancel and the deadline are checked.
					if(selector.select(1 * 1000) == 0) 
					{
						continue;
					}
		
					Iterator it = selector.selectedKeys().iterator();
					
					while(it.hasNext()) {
						SelectionKey key = (SelectionKey)it.next();
						it.remove();
						// OP_CONNECT readiness only means the attempt has ended, in success or
						// failure. finishConnect below decides which.
						if(key.isConnectable()) {
		
							// リモートサイトと接続済み
				            socketChannel = (SocketChannel)key.channel();
							break connectLoop;
						}
					}
				} catch(IOException e) {
					
					// A selector I/O error drops this attempt. After a fixed three-second pause
					// with no cancel check, both objects are closed and bindLoop starts again with
					// the same local port.
					log.println(apiName + "[" + e + "] sleep 3sec. continue.", 7, 32);
					try {
						Thread.sleep(3 * 1000);
					} catch(InterruptedException e1) {}
					
					try {
						socketChannel.close();
					} catch(Exception e1) 
					{}
					
					try {
						selector.close();
					} catch(Exception e1) 
					{}
					
					continue bindLoop;
				} catch(CancelledKeyException e) {
					// A cancelled key is handled exactly like the I/O error above.
					log.println(apiName + "[" + e + "] sleep 3sec. continue.", 7, 1);
					try {
						Thread.sleep(3 * 1000);
					} catch(InterruptedException e2) {}
					
					try {
						socketChannel.close();
					} catch(Exception e2) 
					{}
					
					try {
						selector.close();
					} catch(Exception e2) 
					{}
					
					continue bindLoop;
				}
			}

			// 接続完了を確認する
			boolean f = false;
			try {
				// f becomes true once the connection is made. It stays false when the per-attempt
				// loop ran out of passes, and a refused connection shows up here as an exception.
				f = socketChannel.finishConnect();
			} catch( BindException e3 ) {
				// A BindException here is treated like a failed bind: take the next port, wrap
				// around, wait if needed and start a fresh pass. With no range, localPort goes
				// from 0 to 1, which is past portRangeEnd 0, so it returns to 0 and the wait
				// always applies.
				log.println(apiName + "local port [" + localPort + "] bind error(2)!"
					+ " (" + e3 + ") try next.", 7, 32);
				try { socketChannel.close(); } catch(Exception e2) {}	// 閉じる
				try { selector.close(); } catch(Exception e2) {}
				if ( ++localPort > portRangeEnd ) {
					// 範囲を一巡したら以降はsleepを入れる
					portRangeSleep = true;
					localPort = portRangeStart;
				}
				if ( portRangeSleep == true ) {
					// 一休みする
					log.println(apiName + "go retry. wait[" + this.connectionRetryIntervalSec + "(sec)]",
						7, 32);
					for(i=0; i<this.connectionRetryIntervalSec ; i++) {
						if(checkCancel.isCancel() == true) {
							log.println(
								apiName + "detect cancel!(retry wait)", 7, 1);
							throw new InterruptedException();
						}
						// 1秒毎にcancelをチェックするために１秒毎にループする
						try {
							Thread.sleep(1 * 1000);
						} catch(InterruptedException e2) 
						{}
					}
				}
				continue;
			} catch ( Exception e )  {
				// Any other exception is only logged. f stays false, so the retry below runs, and
				// the next connect loop checks the overall deadline.
				log.println(apiName + e, 7, 32);
			} catch ( Throwable e ) {
				log.println(apiName + "catch Throwable!!!", 2, 0);
				log.println(e, 2, 0);
			}
			
			// A failed attempt closes both objects and waits the retry interval, checking cancel
			// every second, before bindLoop opens a new channel.
			if(f == false) {
				try {
					socketChannel.close();
				} catch(Exception e) 
				{}
				
				try {
					selector.close();
				} catch(Exception e3) 
				{}

				// sleep
				log.println(apiName + "[" + this.oneConnectionTimeoutSec + "](sec) passed."
					+ " go retry. wait[" + this.connectionRetryIntervalSec + "(sec)]",
					7, 32);
				for(i=0; i<this.connectionRetryIntervalSec ; i++) {
					if(checkCancel.isCancel() == true) {
						log.println(
							apiName + "detect cancel!(retry wait)", 7, 1);
						throw new InterruptedException();
					}
					// 1秒毎にcancelをチェックするために１秒毎にループする
					try {
						Thread.sleep(1 * 1000);
					} catch(InterruptedException e) 
					{}
				}

			} else {
				// On success the loop ends with socketChannel connected and still in non-blocking
				// mode.
				break;	// bind loop
			}
		}	// bind loop

		try {
			// This selector served only the connect. canRead and canWrite each open their own.
			selector.close();
		} catch(Exception e) 
		{}

		Socket s = socketChannel.socket();
		
		log.println(apiName + "Connected. "
			+ "local=[" + s.getLocalAddress().getHostAddress() + ":" + s.getLocalPort() + "]"
			+ " remote=[" + s.getInetAddress().getHostAddress() + ":" + s.getPort() + "]"
			, 7, 32);

		s.setReuseAddress(true);
		
		log.println(apiName + "socket.setReuseAddress(true)", 7, 32);
		
		s = null;

		return;
	}

	/**
	 * 接続
	 */
	protected void connect(
		String addressStr, int port,
		int oneConnectionTimeoutSec,
		int connectionRetryIntervalSec,
		int connectionTimeoutSec
	)
	throws IOException, InterruptedException, UnknownHostException
	{
		connect(addressStr, port, 0, 0,
			oneConnectionTimeoutSec,
			connectionRetryIntervalSec,
			connectionTimeoutSec
			);
		return;
	}
	
	
	/**
	 * 切断
	 * @throws IOException
	 */
	protected void close()
	throws IOException
	{
		// A second call only logs, because the first call sets socketChannel to null.
		String apiName = "SocketLib[" + headerInfo + "] : close : ";

		if ( socketChannel != null ) {
			socketChannel.close();
			log.println(apiName + "Socket closed. "
				+ "socketChannel=[" + socketChannel + "]"
				, 7, 32);
			this.socketChannel = null;
		} else {
			log.println(apiName + "Socket already closed."
				, 7, 32);
		}

		return;
	}

	/**
	 * SO_LINGER指定付きで切断
	 * @param linger
	 * @throws IOException
	 */
	protected void reset(int linger)
	throws IOException
	{
		String apiName = "SocketLib[" + headerInfo + "] : reset : ";

		if ( socketChannel != null ) {
			// SO_LINGER is set to on with the given seconds just before close. With a linger of 0,
			// the standard socket behaviour is that close discards unsent data and resets the
			// connection.
			socketChannel.socket().setSoLinger( true, linger );
			log.println(apiName + "set SO_LINGER( True, " + linger + " )"
				, 7, 32);
			
			socketChannel.close();
			log.println(apiName + "Socket closed. "
				+ "socketChannel=[" + socketChannel + "]"
				, 7, 32);
			this.socketChannel = null;
		} else {
			log.println(apiName + "Socket already closed."
				, 7, 32);
		}

		return;
	}
	
	/**
	 * データを読み込むことができるかチェック
	 * @param timeoutSec	タイムアウト秒
	 * @return			true	読み取り可能 / false	読み取り不可
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected boolean canRead(int timeoutSec)
	throws IOException, InterruptedException
	{
		String apiName = "SocketLib[" + headerInfo + "] : canRead : ";

		try {
			// A new selector is opened on each call. The channel must be in non-blocking mode, as
			// connect leaves it, or register fails.
			Selector selector = Selector.open();
	
			socketChannel.register(selector, SelectionKey.OP_READ);
	
			// timeoutSec counts one-second select waits, so 10 means up to about 10 seconds. A
			// value of 0 or less skips the loop and throws SocketTimeoutException at once. The
			// method never returns false; it either returns true or throws.
			for(int i=0; i<timeoutSec; i++) {
				if(checkCancel.isCancel() == true) {
					log.println(apiName + "detect cancel!", 7, 1);
					try {
						selector.close();
					} catch(IOException e) 
					{}
					throw new InterruptedException();
				}
				
				if(selector.select(1*1000) == 0) 
				{
					continue;
				}
				
				Iterator it = selector.selectedKeys().iterator();
				
				while(it.hasNext()) {
					SelectionKey key = (SelectionKey)it.next();
					it.remove();
					if(key.isReadable()) {
						selector.close();
						return true;
					}
				}
			}
			
			selector.close();
			
			throw new SocketTimeoutException(apiName + "select timed out!");
		} catch (CancelledKeyException e) {
			log.println(apiName + e, 7, 1);
			// The unchecked CancelledKeyException is turned into an IOException, so callers catch
			// one checked type.
			throw new IOException(apiName + "CancelledKeyException");
		}
	}

	/**
	 * データを書き込むことができるかチェック
	 * @param timeoutSec	タイムアウト秒
	 * @return			true	書き込み可能 / false	書き込み不可
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected boolean canWrite(int timeoutSec)
	throws IOException, InterruptedException 
	{
		String apiName = "SocketLib[" + headerInfo + "] : canWrite : ";
		
		try {
			// This mirrors canRead, but for OP_WRITE, with the same one-second steps, timeout
			// exception and cancel handling.
			Selector selector = Selector.open();
	
			socketChannel.register(selector, SelectionKey.OP_WRITE);
	
			for(int i=0; i<timeoutSec; i++) {
				if(checkCancel.isCancel() == true) {
					log.println(apiName + "detect cancel!", 7, 1);
					try {
						selector.close();
					} catch(IOException e) 
					{}
					throw new InterruptedException();
				}
				
				if(selector.select(1*1000) == 0) {
					continue;
					
				}
				
				Iterator it = selector.selectedKeys().iterator();
				
				while(it.hasNext()) {
					SelectionKey key = (SelectionKey)it.next();
					it.remove();
					if(key.isWritable()) {
						selector.close();
						return true;
					}
				}
			}
			
			selector.close();
			
			throw new SocketTimeoutException(apiName + "select timed out!");
		} catch (CancelledKeyException e) {
			log.println(apiName + e, 7, 1);
			throw new IOException(apiName + "CancelledKeyException");
		}
	}

	/**
	 * 接続先からデータを受信
	 * @param size		受信サイズ(bytes)
	 * @param timeoutSec	受信タイムアウト秒
	 * @return			受信データ
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected ByteBuffer recvFromPeer(int size, int timeoutSec)
	throws IOException, InterruptedException 
	{
		String apiName = "SocketLib[" + headerInfo + "] : recvFromPeer : ";
		
		// The buffer holds exactly size bytes, so reads can never go past the requested amount.
		ByteBuffer bb = ByteBuffer.allocate(size);
		int count = 0;
		
		log.println(apiName + "read size=[" + size + "](bytes)", 7, 32);
		
		bb.clear();
		while(true) {
			// canRead throws on timeout or cancel. The timeout therefore applies to each wait for
			// new data, not to the whole transfer.
			canRead(timeoutSec);
			
			int recvSize;
			
			// A result of -1 means the peer closed the stream before size bytes arrived.
			if((recvSize = socketChannel.read(bb)) < 0) {
				throw new IOException(apiName + "read error!");
			}
	
			count += recvSize;
			log.println(apiName + "  [" + recvSize + "](bytes) read. total=["
				+ count + "/" + size + "](bytes)",
				7, 32);

			if(count >= size) {
				break;
			}
		}
	
		// The buffer is returned as filled: position equals the bytes read and limit equals
		// capacity, so a reader flips or rewinds it first.
		return bb;
	}

	/**
	 * 接続先にデータを送信
	 * @param bb		送信データ
	 * @param timeoutSec	送信タイムアウト秒
	 * @throws IOException
	 * @throws InterruptedException
	 */
	protected void sendToPeer(ByteBuffer bb, int timeoutSec)
	throws IOException, InterruptedException 
	{
		String apiName = "SocketLib[" + headerInfo + "] : sendToPeer : ";

		int count = 0;
		log.println(apiName + "data size=[" + bb.limit() + "](bytes)", 7, 32);

		// Sending always starts at position 0 and runs to the limit, whatever position the caller
		// left. For example, limit 100 sends bytes 0 to 99.
		bb.position(0);
		int size = bb.limit();
		while(true) {
			canWrite(timeoutSec);
			
			// write may send only part of the data. The loop waits for writability again and
			// continues until count reaches size.
			int writeSize = socketChannel.write(bb);
			count += writeSize;
			log.println(apiName + "  [" + writeSize + "](bytes) written. total=["
				+ count + "/" + size + "](bytes)",
				7, 32);
			
			if(count >= size) {
				break;
			}
		}
	}
}
