/*
 * Wraps one TCP connection to a peer over a non-blocking NIO SocketChannel, polling a cancel check
 * about once per second during every wait. connect opens and stores the channel, retrying under
 * per-attempt, interval and overall time limits and optionally cycling through a local port range.
 * canRead and canWrite each wait on a fresh Selector, and recvFromPeer and sendToPeer call them
 * before every read or write until the requested byte count is moved. connect must succeed before
 * the transfer methods are called, since they use the stored channel, and close releases it. Waits
 * that run out end with SocketTimeoutException, and cancels end with InterruptedException.
 */
package jp.co.cybelio.PrintSpooler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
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

/**
 * TCPソケット関連ライブラリ<br>
 * 若干、NIOを使用している<br>
 * 呼び出し元からのキャンセル指定は同期とする<br>
 */
public class SocketLib implements CheckCancel {
    public static final String cvsid = "$Revision: 5.1 $";

    private DebugLog log;
    /**
     * Polled in every wait loop; when the constructor gets null it points at this object, whose
     * isCancel always returns false, so waits then end only by time, success or error.
     */
    private CheckCancel checkCancel;
    /**
     * Put into every log header so lines from different instances can be told apart.
     */
    private String headerInfo;

    /**
     * Set by connect and used by every transfer method; null after construction and after close.
     */
    private SocketChannel socketChannel;
    private String addressStr;
    private InetSocketAddress address;

    /**
     * Per-attempt, retry-interval and overall limits in seconds; connect replaces these defaults
     * with the values it is given.
     */
    private int oneConnectionTimeoutSec;
    private int connectionRetryIntervalSec;
    private int connectionTimeoutSec;

    /**
     * Read from system properties once in the constructor; it turns on the per-chunk byte counts
     * in recvFromPeer and sendToPeer and the close messages.
     */
    private boolean debugMode;
    private boolean terseLogMode;

    /**
     * コンストラクタ
     *
     * @param  log           ログ出力先
     * @param  headerInfo    ログ用ヘッダ文字列
     * @param  checkCancel   キャンセル指定援用(通信中にキャンセルを受け付けるのであれば「必須」)ヌル可。
     */
    public SocketLib(DebugLog log, String headerInfo, CheckCancel checkCancel) {
        String log_header = "SocketLib : constructor : ";

        this.log = log;
        this.headerInfo = headerInfo;
        this.checkCancel = (checkCancel == null)?this:checkCancel;

        socketChannel = null;
        addressStr = null;
        address = null;

        oneConnectionTimeoutSec = 30;	//default
        connectionRetryIntervalSec = 3;
        connectionTimeoutSec = 300;	//default

        terseLogMode = false;

        /* debugモード確認 */
        debugMode = false;
        // Debug is on when rde.print.tcp.debug is true in any case, or when rde.print.debuglevel
        // has bit 0x2 set: 3 or 6 turn it on, 4 does not. An unparsable level is ignored and keeps
        // whatever the first property set.
        try {
            String p1 = System.getProperty("rde.print.tcp.debug");
            if(p1 != null && p1.equalsIgnoreCase("true")) debugMode = true;
            String p2 = System.getProperty("rde.print.debuglevel");
            if(p2 != null) {
                int bino = Integer.parseInt(p2);
                if((bino&0x2) != 0) debugMode = true;
            }
        } catch (Exception e) { }
        // Logs the checkCancel argument, so null shows here even though the field now holds this
        // object.
        if (debugMode) log.println(log_header + "info=[" + headerInfo + "] checkCancel=[" + checkCancel + "] debugMode=[on]", 7);
    }

    /**
     * terse log mode on
     */
    protected void setTerseLog() {
        // Terse mode hides connect progress lines, but cancel, CancelledKeyException and connected
        // lines are still logged.
        terseLogMode = true;
    }

    /**
     * terse log mode off
     */
    protected void setVerboseLog() {
        terseLogMode = false;
    }

    /**
     * キャンセル要求判定
     * キャンセル指定援用が渡されなかった場合に使われ、常にキャンセル未を返す。
     *
     * @return   true:キャンセル指定 false:キャンセル未
     */
    public boolean isCancel() {
        return false;
    }

    /**
     * 接続<br>
     *
     * connectionTimeoutSec 秒後か、キャンセルになるまで connectionRetryIntervalSec 秒周期で接続リトライを送る。
     * 一回の接続要求試行では oneConnectionTimeoutSec 秒まで接続試行継続して待つ。
     * 上記すべてわからない(使わない場合)0を、 connectionTimeoutSec は Integer.MAX_VALUEを指定。
     *
     * @param  addressStr             宛先
     * @param  port                   宛先ポート
     * @param  localPortStart         バインドするポート範囲開始(0なら範囲を使わない) 例：1229
     * @param  localPortEnd           バインドするポート範囲終了 例：1236
     * @param  oneConnectionTimeoutSec   一回の接続試行のタイムアウト(sec)
     * @param  connectionRetryIntervalSec 接続試行のインターバル(sec)
     * @param  connectionTimeoutSec     接続のタイムアウト(トータル)(sec)
     * @exception  IOException
     * @exception  InterruptedException   接続中のキャンセル検出して中断
     * @exception  UnknownHostException
     */
    protected void connect(String addressStr, int port,
                           int localPortStart, int localPortEnd,
                           int oneConnectionTimeoutSec, int connectionRetryIntervalSec, int connectionTimeoutSec)
        throws IOException, InterruptedException, UnknownHostException {
        String log_header = "SocketLib[" + headerInfo + "] : connect : ";
        SimpleDateFormat dtfmt = new SimpleDateFormat("HH:mm:ss");

        // The limits are stored in the fields so that the log lines and the retry loops below read
        // this call's values.
        this.addressStr = addressStr;
        this.oneConnectionTimeoutSec = oneConnectionTimeoutSec;
        this.connectionRetryIntervalSec = connectionRetryIntervalSec;
        this.connectionTimeoutSec = connectionTimeoutSec;
        
        if (! terseLogMode) {
            log.println(log_header + "target=[" + addressStr + ":" + port + "] timeout=[" + this.oneConnectionTimeoutSec + "(sec/try)] interval=[" + this.connectionRetryIntervalSec + "(sec)] retry over=[" + this.connectionTimeoutSec + "(sec)]", 7);
            if (localPortStart == 0) {
                log.println(log_header + "port range NOT use.", 7);
            } else {
                log.println(log_header + "port range=[" + localPortStart + "-" + localPortEnd + "]", 7);
            }
        }
        address = new InetSocketAddress(this.addressStr, port);
        // An unresolved address means the name lookup failed; throwing here stops before any
        // selector or channel is opened.
        if (address.isUnresolved() == true) {
            throw new UnknownHostException(log_header + " [" + this.addressStr + "] Unknown!");
        }
        // A channel left from an earlier connect is closed before the field is overwritten by the
        // new one.
        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (Exception e) { }
        }

        // Multiplying by 1000L keeps the arithmetic in long: Integer.MAX_VALUE seconds gives about
        // 2,147,483,647,000 ms, which would overflow an int.
        long timeoutLimit = (new Date()).getTime() + this.connectionTimeoutSec * 1000L;
        if (! terseLogMode) log.println(log_header + "connect start! timeout=[" + dtfmt.format(new Date(timeoutLimit)) + "(" + this.connectionTimeoutSec + "sec)]", 7);

        // Localアドレスのポートの決定

        int currentLocalPort = 0;	// 今リトライするport
        // With a range, currentRetry starts false, so the first pass through the ports tries each
        // one with no wait; it becomes true only after the range wraps. Without a range no bind is
        // attempted, so it is never read.
        boolean currentRetry = true;
        Selector selector = null;

        // With a range such as 1229-1236, attempts start at 1229; after a connect failure the same
        // port is reused, and only a bind failure moves on to the next port.
        if (localPortStart != 0) {
            // port指定
            currentLocalPort = localPortStart;
            currentRetry = false;
        }
        connectRetry:
        for (;;) {
            // Each pass gets a fresh selector and channel, because every failure path closes both
            // before looping.
            selector = Selector.open();
            socketChannel = SocketChannel.open();

            // Port 0 means no explicit bind, so the system picks the local port.
            if (currentLocalPort != 0) {
                InetSocketAddress local = new InetSocketAddress(currentLocalPort);
                if (! terseLogMode) log.println(log_header + "local port=[" + currentLocalPort + "]", 7);
                try {
                    // bind
                    socketChannel.socket().bind(local);
                } catch (Exception e) {
                    if (! terseLogMode) log.println(log_header + "local port [" + currentLocalPort + "] bind error! (" + e + ") try next.", 7);
                    // failした
                    try {
                        socketChannel.close();
                    } catch (Exception e2) { }
                    try {
                        selector.close();
                    } catch (Exception e2) {}

                    if ((new Date()).getTime() > timeoutLimit) {
                        throw new SocketTimeoutException(log_header + "Connection timed out!");	// 全体のタイムアウト
                    }
                    // Example with 1229-1236: a bind failure on 1236 wraps back to 1229 and sets
                    // currentRetry, so every later bind failure waits the retry interval before
                    // the next port is tried.
                    currentLocalPort++;
                    if (currentLocalPort > localPortEnd) {
                        currentLocalPort = localPortStart;
                        currentRetry = true;
                    }
                    if (currentRetry) {
                        if (! terseLogMode) log.println(log_header + "go retry. wait[" + this.connectionRetryIntervalSec + "(sec)]", 7);
                        // retryするなら、インターバルカウント
                        for (int retryWait = 0; retryWait < this.connectionRetryIntervalSec; retryWait++) {
                            // 中断要求チェック
                            if (checkCancel.isCancel() == true) {
                                log.println(log_header + "Detect cancel!(retry wait)", 7);
                                throw new InterruptedException();
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e2) { }
                        }
                    }
                    // Restarts the outer loop, which opens a new selector and channel for the next
                    // port.
                    continue;
                }
            }

            // In non-blocking mode connect returns at once and reports completion as OP_CONNECT,
            // which lets the loop poll cancel and the overall limit between selects. Only
            // non-blocking channels can register with a selector, which canRead and canWrite later
            // depend on.
            socketChannel.configureBlocking(false);
            socketChannel.connect(address);
            socketChannel.register(selector, SelectionKey.OP_CONNECT);

            // 接続試行 外を監視しながらここでも監視
            boolean forConnect = false;	// <true:接続 false:失敗>
            int i = 0;
            // Each select waits up to one second, so this loop bounds one attempt to roughly
            // oneConnectionTimeoutSec seconds; 0 sets no per-attempt limit, so the attempt runs
            // until connection, cancel or the overall timeout.
            for (i = 0; this.oneConnectionTimeoutSec == 0 || i < this.oneConnectionTimeoutSec; i++) {
                // 中断要求チェック
                if (checkCancel.isCancel() == true) {
                    log.println(log_header + "Detect cancel!(connecting)", 7);
                    try {
                        socketChannel.finishConnect();
                        socketChannel.close();
                        selector.close();
                    } catch (Exception e) {}
                    throw new InterruptedException();
                }
                // The overall limit is checked inside an attempt and after a bind failure, so the total time can run
                // past connectionTimeoutSec by up to one attempt plus one retry wait.
                if ((new Date()).getTime() > timeoutLimit) {
                    try {
                        socketChannel.finishConnect();
                        socketChannel.close();
                        selector.close();
                    } catch (Exception e) {}
                    throw new SocketTimeoutException(log_header + "Connection timed out!");	// 全体のタイムアウト
                }
                try {
                    // １秒何か非同期要求があるかなかったか待つ
                    if (selector.select(1000) != 0) {
                        /* 選択されたキーのセット */
                        Iterator keys = selector.selectedKeys().iterator();
                        while (keys.hasNext()) {
                            SelectionKey key = (SelectionKey)keys.next();
                            keys.remove();
                            // A connectable key only means the handshake has ended, whether it
                            // succeeded or failed; finishConnect below decides which.
                            if (key.isConnectable()) {
                                // 通信イベント
                                socketChannel = (SocketChannel)key.channel();
                                forConnect = true;
                                break;
                            }
                        }
                        if (forConnect) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    // A select failure drops this attempt. After a 3 second pause the channel and
                    // selector are closed and the outer loop starts over on the same local port;
                    // cancel and the overall limit are next checked inside the new attempt.
                    if (! terseLogMode) log.println(log_header + "[" + e + "] sleep 3sec. continue.", 7);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e2) {}
                    try {
                        socketChannel.close();
                    } catch (Exception e2) { }
                    try {
                        selector.close();
                    } catch (Exception e2) {}
                    continue connectRetry;
                } catch (CancelledKeyException e) {
                    // A cancelled key is handled like a select failure, but it is logged even in
                    // terse mode.
                    log.println(log_header + "[" + e + "] sleep 3sec. continue.", 7);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e2) {}
                    try {
                        socketChannel.close();
                    } catch (Exception e2) { }
                    try {
                        selector.close();
                    } catch (Exception e2) {}
                    continue connectRetry;
                }
            }
            // Reached after a connectable event or after the per-attempt seconds run out. Either
            // way finishConnect gives the result, and any exception it throws, such as a refused
            // connection, counts as a failure.
            forConnect = false;
            try {
                forConnect = socketChannel.finishConnect();
            } catch (Exception e) {
                if (! terseLogMode) log.println(log_header + e, 7);
            }
            // On failure the local port is kept; after the interval wait the outer loop opens a
            // new channel, and the overall limit is checked inside the next attempt.
            if (forConnect == false) {
                try {
                    socketChannel.close();
                } catch (Exception e) {}
                try {
                    selector.close();
                } catch (Exception e) {}
                if (! terseLogMode) log.println(log_header + "[" + this.oneConnectionTimeoutSec + "](sec) passed. go retry. wait[" + this.connectionRetryIntervalSec + "(sec)]", 7);

                // The wait runs in one-second steps so a cancel is seen within a second, and an
                // interval of 0 retries at once. Thread interrupts during sleep are swallowed, so
                // only checkCancel can end a wait early.
                for (int retryWait = 0; retryWait < this.connectionRetryIntervalSec; retryWait++) {
                    // 中断要求チェック
                    if (checkCancel.isCancel() == true) {
                        log.println(log_header + "Detect cancel!(retry wait)", 7);
                        throw new InterruptedException();
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) { }
                }
            } else {
                // 接続された
                break;
            }
        }	// 接続リトライのfor
        try {
            // Closing the selector drops the OP_CONNECT registration; the channel stays open and
            // non-blocking in socketChannel for the transfer methods.
            selector.close();
        } catch (Exception e) {}

        Socket socket = socketChannel.socket();
        // connect確認
        log.println(log_header + "Connected. local=[" + socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort() + "] remote=[" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + "]", 7);
    }

    /**
     * 接続<br>
     *
     * connectionTimeoutSec 秒後か、キャンセルになるまで connectionRetryIntervalSec 秒周期で接続リトライを送る。
     * 一回の接続要求試行では oneConnectionTimeoutSec 秒まで接続試行継続して待つ。
     * 上記すべてわからない(使わない場合)0を、 connectionTimeoutSec は Integer.MAX_VALUEを指定。
     * ローカルポートの範囲指定は使わない。
     *
     * @param  addressStr             宛先
     * @param  port                   宛先ポート
     * @param  oneConnectionTimeoutSec   一回の接続試行のタイムアウト(sec)
     * @param  connectionRetryIntervalSec 接続試行のインターバル(sec)
     * @param  connectionTimeoutSec     接続のタイムアウト(トータル)(sec)
     * @exception  IOException
     * @exception  InterruptedException   中断要求を検出した
     */
    protected void connect(String addressStr, int port,
                           int oneConnectionTimeoutSec, int connectionRetryIntervalSec, int connectionTimeoutSec)
        throws IOException, InterruptedException, UnknownHostException {
        // A localPortStart of 0 skips binding, so the system chooses the local port and
        // localPortEnd is unused.
        connect(addressStr, port, 0, 0,
                oneConnectionTimeoutSec, connectionRetryIntervalSec, connectionTimeoutSec);
    }

    /**
     * 切断<br>
     *
     * @exception  IOException
     */
    protected void close() throws IOException {
        String log_header = "SocketLib[" + headerInfo + "] : close : ";

        // A second close, or a close before connect, only logs, because the field is cleared after
        // the first close.
        if (socketChannel != null) {
            socketChannel.close();
            if (debugMode) log.println(log_header + "Socket closed. socketChannel=[" + socketChannel + "]", 7);
            socketChannel = null;
        } else {
            if (debugMode) log.println(log_header + "Socket already closed." , 7);
        }
    }

    /**
     * 読み込みチェック<br>
     *
     * @param  waitSec               待ち時間(sec)
     *
     * @return                       true:読み込みＯＫ
     * @exception  IOException
     * @exception  InterruptedException   キャンセルされた
     */
    protected boolean canRead(int waitSec) throws IOException, InterruptedException {
        String log_header = "SocketLib[" + headerInfo + "] : canRead : ";
        Selector selector = Selector.open();

        SelectionKey key = socketChannel.register(selector, SelectionKey.OP_READ);

        // Each select waits up to one second, so waitSec is both the timeout and the number of
        // cancel checks. A waitSec of 0 or less skips the loop and throws the timeout at once, so
        // this method never returns false.
        for (int i = 0; i < waitSec; i++) {
            // 中断要求チェック
            if (checkCancel.isCancel() == true) {
                log.println(log_header + "Detect cancel!", 7);
                try {
                    selector.close();
                } catch (IOException e) {}
                throw new InterruptedException();
            }

            if (selector.select(1000) != 0) {
                Iterator keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    key = (SelectionKey)keys.next();
                    keys.remove();
                    // Readable also covers end of stream, which recvFromPeer then sees as read
                    // returning -1.
                    if (key.isReadable()) {
                        // The selector is closed on success as well as on timeout and cancel,
                        // releasing the registration made at the start of the call.
                        selector.close();
                        return true;
                    }
                }
            }
        }
        selector.close();
        throw new SocketTimeoutException(log_header + "select timed out!");
    }

    /**
     * 書き込みチェック<br>
     *
     * @param  waitSec               待ち時間(sec)
     *
     * @return                       true:書き込めます
     * @exception  IOException
     * @exception  InterruptedException   キャンセルされた
     */
    protected boolean canWrite(int waitSec) throws IOException, InterruptedException {
        String log_header = "SocketLib[" + headerInfo + "] : canWrite : ";
        Selector selector = Selector.open();

        SelectionKey key = socketChannel.register(selector, SelectionKey.OP_WRITE);

        // Polls the same way as canRead: waitSec counts both seconds and cancel checks, and a
        // value of 0 times out at once.
        for (int i = 0; i < waitSec; i++) {
            // 中断要求チェック
            if (checkCancel.isCancel() == true) {
                log.println(log_header + "Detect cancel!", 7);
                try {
                    selector.close();
                } catch (IOException e) {}
                throw new InterruptedException();
            }
            if (selector.select(1000) != 0) {
                Iterator keys = selector.selectedKeys().iterator();
                while (keys.hasNext()) {
                    key = (SelectionKey)keys.next();
                    keys.remove();
                    if (key.isWritable()) {
                        selector.close();
                        return true;
                    }
                }
            }
        }
        selector.close();
        throw new SocketTimeoutException(log_header + "select timed out!");
    }

    /**
     * 読み込み<br>
     *
     * sizeを指定し、指定バイト読めるけれどか、一秒に繰り返し中断要求刺激を受け付ける。
     * byte[]ではなく Java NIOのByteBuffer型を使う。返値もそれ。
     *
     * @param  readSize           読み込みサイズ
     * @param  waitTimeoutSec        待ち時間(sec)
     *
     * @return                       読み込んだデータの入ったバッファ
     * @exception  IOException
     * @exception  InterruptedException   中断要求を検出した
     */
    protected ByteBuffer recvFromPeer(int readSize, int waitTimeoutSec) throws IOException, InterruptedException {
        String log_header = "SocketLib[" + headerInfo + "] : recvFromPeer : ";
        // The buffer holds exactly readSize bytes, so read never goes past it, and the loop ends
        // once it is full.
        ByteBuffer buf  = ByteBuffer.allocate(readSize);
        int totalRead = 0;

        if (debugMode) log.println(log_header + "read size=[" + readSize + "](bytes)", 7);

        buf.clear();
        // Each round first waits up to waitTimeoutSec for data, so the limit applies to each chunk
        // rather than to the whole read. For example, 10 bytes that arrive as 4 and then 6 take
        // two rounds.
        for (;;) {
            canRead(waitTimeoutSec);

            // read
            int lb = 0;
            // -1 means the peer closed the stream before readSize bytes arrived.
            if ((lb = socketChannel.read(buf)) < 0) {
                throw new IOException(log_header + "read error!");
            }
            totalRead += lb;
            if (debugMode) log.println(log_header + "  [" + lb + "](bytes) read. total=[" + totalRead + "/" + readSize + "](bytes)", 7);
            if (totalRead >= readSize) break;
        }
        // The buffer is returned without a flip, with its position at readSize, so the caller must
        // flip or rewind it before reading the data.
        return buf;
    }

    /**
     * 書き込み<br>
     *
     * バッファの内容を全て書き込むまで、一秒毎に中断要求を受け付ける。
     * byte[]ではなく Java NIOのByteBuffer型を使う
     *
     * @param  writeBuf          書き込むデータ
     * @param  waitTimeoutSec        待ち時間(sec)
     *
     * @exception  IOException
     * @exception  InterruptedException   中断要求を検出した
     */
    protected void sendToPeer(ByteBuffer writeBuf, int waitTimeoutSec) throws IOException, InterruptedException {
        String log_header = "SocketLib[" + headerInfo + "] : sendToPeer : ";
        int totalWrite = 0;

        if (debugMode) log.println(log_header + "data size=[" + writeBuf.limit() + "](bytes)", 7);

        // Sending always starts from position 0 and runs to the limit, so any position the caller
        // left is ignored and the whole buffer up to the limit is sent.
        writeBuf.position(0);
        int dataSize = writeBuf.limit();
        
        for (;;) {
            // A non-blocking write may take only part of the data, so each round waits up to
            // waitTimeoutSec for writability and then continues from the buffer's advanced
            // position.
            canWrite(waitTimeoutSec);
            
            // write
            int lb = socketChannel.write(writeBuf);
            totalWrite += lb;
            if (debugMode) log.println(log_header + "  [" + lb + "](bytes) written. total=[" + totalWrite + "/" + dataSize + "](bytes)", 7);
            if (totalWrite >= dataSize) break;
        }
    }
}
