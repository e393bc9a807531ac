/*
 * Opens the TCP socket to a report server, retrying up to Remote.retryCount times, then exposes
 * the socket's streams, addresses and receive timeout. When the host resolves to this machine and
 * LocalServer.FileName is set, a Wtsapi object built from the package home and the requested port
 * is asked whether it is ready. If it is ready, it supplies the port to dial. If it is not, a
 * local server is started and the loop tries again. connect makes the socket, sets TCP_NODELAY
 * and, if enabled, sends one probe block to detect a busy server. It applies the receive timeout
 * last.
 */
package jp.co.cybelio.vfreport.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

import jp.co.cybelio.vfreport.SvfrConnectException;

/**
 * Svfrのクライント接続制御を行うクラスです。
 */
public class SvfrConnection {


    /**
     * The host to connect to. Its port is overwritten with the port read from Wtsapi once a
     * connection on that port succeeds.
     */
    private RemoteHost remote;
    private Socket client;
    /**
     * Reset before each attempt and set by connect as soon as a socket exists, so the retry loop
     * can tell whether the last attempt got that far.
     */
    private boolean connected = false;

    public SvfrConnection(RemoteHost remote, SvfrProperties props) throws IOException, InterruptedException {
        this.remote = remote;

        // マルチホーム・ネットワークポート監視用
        Wtsapi wts = null;
        // Otherwise every pass dials remote.getPort() directly.
        if (isLocalHost(remote.getHost()) && props.getLocalServerFileName().length() > 0) {
            // ローカルホストで、かつローカルサーバーへ接続する場合のみ有効
            wts = new Wtsapi(System.getProperty(props.getProductHome()), "SvfrServer.Port." + remote.getPort());
        }

        try {
            // c counts attempts from 1. With Remote.retryCount 5, passes c = 1 to 6 each try once
            // and c = 6 throws, giving at most six attempts with five waits between them.
            int c = 1;
            while (true) {
                IOException exception = null;
                connected = false;

                // If Wtsapi is not ready, this pass makes no attempt and exception stays null, so
                // the last pass would throw a bare ConnectException.
                if (wts != null) {
                    // マルチホーム・ネットワークポート監視用
                    if (wts.waitFor(0)) {
                        // 既にサーバー起動しているので、待ちません
                        try {
                            // ローカルサーバーのポートを取得し、接続先ポートに設定します。
                            int port = wts.readInt(0);
                            connect(props, remote.getHost(), port);
                            remote.setPort(port);
                            return;
                        } catch (ConnectException e) {
                            exception = e;
                        }
                    }
                } else {
                    try {
                        // 指定ポートへ接続します。
                        connect(props, remote.getHost(), remote.getPort());
                        return;
                    } catch (ConnectException e) {
                        exception = e;
                    }
                }

                if (c > props.getConnectionRetryCount()) {
                    // Only ConnectException is caught, so any other IOException from connect
                    // leaves the constructor at once without retrying.
                    throw exception != null ? exception : new ConnectException();
                }

                // ローカルサーバーを起動できた場合とbusyチェック時は待機しません
                if ((connected || wts == null
                        || wts.startLocalServer(props.getLocalServerFileName(), props.getLocalServerArguments()
                                + " -P" + remote.getPort(), props.getLocalServerStartTimeout()) <= 0)
                        && (!connected || !props.isCheckConnectionBusy())) {
                    // This sleep is skipped in two cases: startLocalServer returned a positive
                    // value, or the socket was made with the busy check on, because connect has
                    // then already waited out the same interval. startLocalServer runs only when
                    // no socket was made and Wtsapi is in use.
                    Thread.sleep(props.getConnectionRetryWaitTime());
                }

                c++;
            }
        } finally {
            if (wts != null) {
                // Runs on success, exhaustion of retries and interruption alike.
                wts.close();
            }
        }
    }

    /**
     * A timeout of 0 uses the blocking Socket constructor. A positive timeout bounds the connect
     * in milliseconds.
     */
    private void connect(SvfrProperties props, String host, int port) throws IOException, InterruptedException {
        // ソケットを作成します。
        int timeout = props.getConnectionTimeout();
        Socket s;
        if (timeout > 0) {
            s = new Socket();
            s.connect(new InetSocketAddress(host, port), timeout);
        } else {
            s = new Socket(host, port);
        }
        client = s;

        client.setTcpNoDelay(true);
        // Set before the busy probe, so the caller sees true even when the probe then rejects the
        // server.
        connected = true;

        // サーバーのbusy状態チェック(Synchronized_getConnection)
        if (props.isCheckConnectionBusy()) {
            // Example: with a retry wait of 3000 and a probe that fails after 1234 ms, t becomes
            // 1766, is rounded down to 1760, and that is slept. A busy rejection therefore takes
            // about one full retry wait.
            long t = props.getConnectionRetryWaitTime();
            client.setSoTimeout((int) t);
            t += System.currentTimeMillis();

            // １回だけコネクションリクエストを送信し、応答がなければコネクションをclose
            try {
                MemoryBuffer mb = new MemoryBuffer();
                mb.initBlock();
                // コネクションリクエスト
                mb.writeInt(0);
                mb.writeBlockTo(getOutputStream(), true);
                mb.readBlockFrom(getInputStream());
            } catch (Exception e) {
                // Any probe failure, including a read timeout, closes the socket. Errors from
                // close are dropped.
                try {
                    close();
                } catch (Exception e2) {
                }

                t -= System.currentTimeMillis();
                t -= t % 10;
                if (t > 0) {
                    Thread.sleep(t);
                }
                throw new SvfrConnectException("Server Connection Busy.");
            }
        }

        // 受信タイムアウトを設定します。
        client.setSoTimeout(props.getRecvTimeout());
    }

    /***
     * ソケットをクローズします。 <br>
     * 
     * @throws IOException
     */
    public void close() throws IOException {
        client.close();
    }

    /***
     * ローカルソケットアドレスを返します。 <br>
     */
    public InetSocketAddress getLocalSocketAddress() {
        return (InetSocketAddress) client.getLocalSocketAddress();
    }


    /***
     * リモートソケットアドレスを返します。 <br>
     */
    public InetSocketAddress getRemoteSocketAddress() {
        return (InetSocketAddress) client.getRemoteSocketAddress();
    }

    /***
     * 受信タイムアウトを設定します。 <br>
     * 
     * @param timeout
     *            ミリ秒単位の受信タイムアウト (0 は無限タイムアウト)
     * @exception SocketException
     *                ソケットが閉じている場合
     */
    public void setReceiveTimeOut(int timeout) throws SocketException {
        client.setSoTimeout(timeout);
    }

    /***
     * InputStream を返します。 <br>
     * 
     * @return InputStream
     * @exception IOException
     */
    public InputStream getInputStream() throws IOException {
        return client.getInputStream();
    }

    /***
     * OutputStream を返します。 <br>
     * 
     * @return OutputStream
     * @exception IOException
     */
    public OutputStream getOutputStream() throws IOException {
        return client.getOutputStream();
    }


    public RemoteHost getRemoteHost() {
        return remote;
    }

    /**
     * ローカルホストのアドレスも含めて判定する
     * 
     * @return true: ローカルアドレスと一致 false: 上記以外
     */
    private static boolean isLocalHost(String host) {
        // Accepts any loopback address, then compares against every address of this machine's host
        // name. Any resolution failure counts as not local.
        try {
            InetAddress addr0 = InetAddress.getByName(host);
            if (addr0.isLoopbackAddress()) {
                return true;
            }
            // ローカルのすべてのIPアドレスと INetAddress#equals にて比較する
            InetAddress[] address = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
            for (int i = 0; i < address.length; i++) {
                if (addr0.equals(address[i])) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // UnknownHostException
            return false;
        }
    }

}
