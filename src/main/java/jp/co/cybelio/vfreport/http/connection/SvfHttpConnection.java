/*
 * Implements the client side of an HTTP exchange with a report server: it builds a request body,
 * opens an HttpURLConnection, sends the body with a fixed length, reads the reply into a
 * MemoryBuffer and then copies file data that follows the reply into a file or stream, optionally
 * through a GZIP reader. The body is either form-urlencoded pairs or a multipart body whose file
 * part is described by SendFileInfo. Queued headers, the request text and contentLength must be
 * complete before connect, because connect fixes the streaming length; then a subclass's
 * sendRequest, receiveResponse, receiveFile and close follow. The session ID travels in the URL
 * when the session-ID setting is 1, or as cookies when it is 0.
 */
package jp.co.cybelio.vfreport.http.connection;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import jp.co.cybelio.util.EncodingNameNormalizer;
import jp.co.cybelio.vfreport.SvfrConnectException;
import jp.co.cybelio.vfreport.client.MemoryBuffer;
import jp.co.cybelio.vfreport.client.RandomAccessFileInputStream;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.http.HttpDebugLog;
import jp.co.cybelio.vfreport.http.SvfHttpConnectionFactory;
import jp.co.cybelio.vfreport.http.io.BufferControlInputStream;
import jp.co.cybelio.vfreport.http.io.GZIPInputStream0;
import jp.co.cybelio.vfreport.http.util.URLUtility;

/**
 * HttpConnectionの親クラスです。
 */
public abstract class SvfHttpConnection {

    /** コマンド */
    protected int cmd = 0;

    /** HttpConnectionFactory */
    protected SvfHttpConnectionFactory factory = null;

    /** 各種プロパティ */
    protected SvfrProperties props = null;

    /** バウンダリ */
    protected String boundary = "";

    /** HttpURLConnection */
    protected HttpURLConnection conn = null;

    /** HttpURIConnectionに設定するプロパティ用 */
    protected HashMap<String, String> reqProp = new HashMap<String, String>();

    /** エンコーディング */
    protected String encoding = EncodingNameNormalizer.getDefaultEncoding();

    /** 送信するファイルの情報を持つクラス */
    protected SendFileInfo info = null;

    /** コンテントの長さ */
    protected int contentLength = 0;

    /** リクエストデータ */
    protected StringBuffer request = new StringBuffer();

    /** レスポンスデータ */
    protected MemoryBuffer response = new MemoryBuffer();

    /** クッキーに設定されるセッションID */
    protected static final String JSESSIONID_COOKIE = "JSESSIONID=";

    /** URLに設定されるセッションID */
    protected static final String JSESSIONID_URL = "jsessionid=";

    /** CRLF */
    protected static final String CRLF = "\r\n";

    /** バウンダリの長さ */
    private static final int BOUNDARY_LENGTH = 32;

    /**
     * コンストラクタです。
     * 
     * @param factory
     *            HttpConnectionFactory
     * @param props
     *            SvfrProperties プロパティ
     */
    public SvfHttpConnection(SvfHttpConnectionFactory factory, SvfrProperties props) {
        this.factory = factory;
        this.props = props;
        // The boundary is fixed for the life of the object, so the Content-Type header, every
        // multipart part and the closing delimiter all use the same value.
        this.boundary = generateBoundary();
    }

    /**
     * バウンダリを生成します。
     * 
     * @return バウンダリ
     */
    private String generateBoundary() {

        // Draws each of the 32 characters uniformly from these 62 letters and digits, so the
        // boundary needs no quoting in the Content-Type header.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789";
        Random random = new Random();
        String boundary = "";

        for (int i = 0; i < BOUNDARY_LENGTH; i++) {
            int val = random.nextInt(chars.length());
            boundary += chars.charAt(val);
        }

        return boundary;
    }

    /**
     * エンコーディングをセットします。
     * 
     * @param enc
     *            エンコーディング
     */
    public void setCharacterEncoding(String enc) {
        // Keeps the request side (URL-encoding of values and conversion of the body to bytes) and
        // the response buffer's decoding on the same encoding.
        this.encoding = enc;

        response.setCharacterEncoding(enc);
    }

    /**
     * エンコーディングを取得します。
     * 
     * @return エンコーディング
     */
    public String getCharacterEncoding() {
        return encoding;
    }

    /**
     * 接続を開始します。
     * 
     * @return true:接続成功<br>
     *         false:接続失敗
     * @throws IOException
     */
    public boolean connect() throws IOException {

        // This is the default entry point, a POST to the factory's request address; parameters and
        // file info must already be set, since connect fixes the body length from contentLength.
        return connect("POST", factory.getRequestAddress());
    }

    /**
     * 接続を開始します。
     * 
     * @param method
     *            HTTPメソッド
     * @param addr
     *            リクエストアドレス
     * @return true:接続成功<br>
     *         false:接続失敗
     * @throws IOException
     */
    @SuppressWarnings("deprecation")
	public boolean connect(String method, String addr) throws IOException {

        URL url;

        String jsessionid = factory.getJsessionid();
        if (jsessionid != null && jsessionid.length() > 0 && props.getHttpSessionID() == 1) {
            url = new URL(addr + ";" + JSESSIONID_URL + jsessionid);
        } else {
            url = new URL(addr);
        }

        if (props.isHttpSSL()) {
            // The cast requires openConnection to return an HttpsURLConnection, so the SSL
            // property must match an https address.
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            conn = httpsConn;

            // 常に信用する
            if (props.isHttpSSLIgnoreUnknownCA()) {
                try {
                    // Create a trust manager that does not validate certificate
                    // chains
                    TrustManager[] trustAllCerts = new TrustManager[] { new AllTrustingTrustManager() };

                    // Install the all-trusting trust manager
                    SSLContext sc = SSLContext.getInstance("SSL");
                    sc.init(null, trustAllCerts, new SecureRandom());

                    // Create an ssl socket factory with our all-trusting manager
                    SSLSocketFactory sslSocketFactory = sc.getSocketFactory();

                    // Tell the URLConnection to use a SocketFactory from our
                    // SSLContext
                    httpsConn.setSSLSocketFactory(sslSocketFactory);

                } catch (GeneralSecurityException e) {
                    // Wraps the security failure in an IOException with the original as its cause,
                    // so callers only handle the declared exception type.
                    IOException ex = new IOException();
                    ex.initCause(e);
                    throw ex;
                }
            }

            // ホスト名の検証を行わない
            if (props.isHttpSSLIgnoreHostVerify()) {
                httpsConn.setHostnameVerifier(new HostnameVerifier() {

                    public boolean verify(String str, SSLSession ses) {

                        return true;
                    }
                });
            }
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        // コネクションがタイムアウトになるまでの時間の設定
        int timeout = props.getHttpConnectionTimeout();
        // A negative configured timeout leaves the connection's default in place; zero is passed
        // through, which HttpURLConnection treats as no timeout.
        if (timeout >= 0) {
            conn.setConnectTimeout(timeout);
        }

        // 受信タイムアウトのセット
        this.setReceiveTimeOut(factory.getReceiveTimeOut());

        // User-Agentのセット
        this.setRequestProperty("User-Agent", "SVF Connect Client");

        // リクエストメソッドのセット
        conn.setRequestMethod(method);

        // URLへのコネクションを使用して出力(送信)する場合は true
        conn.setDoOutput(true);

        // ユーザーごとのキャッシュは無効
        conn.setUseCaches(false);
        // リダイレクト設定を無効にする。
        conn.setInstanceFollowRedirects(false);
        // 固定長サイズをセットする
        conn.setFixedLengthStreamingMode(contentLength);

        // HttpURLConnectionに設定する
        if (!reqProp.isEmpty()) {
            // Headers queued through setRequestProperty, including the User-Agent added above, are
            // copied onto the connection and the queue is then cleared, so each queued header
            // applies to one connection only.
            Iterator iterator = reqProp.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = reqProp.get(key);
                conn.addRequestProperty(key, value);
            }
            reqProp.clear();
        }

        // In cookie mode, cookies stored in the factory's container for this URI become Cookie
        // headers. A URISyntaxException leaves uri null, and null is passed to the container.
        if (props.getHttpSessionID() == 0 && factory.cookieContainer.getCount() > 0) {
            URI uri = null;
            try {
                uri = url.toURI();
            } catch (URISyntaxException ignorable) {
            }
            List<String> cookielist = factory.cookieContainer.get(uri);
            if (cookielist != null) {
                for (String cookie : cookielist) {
                    conn.addRequestProperty("Cookie", cookie);
                }
            }
        }

        // After connect, request headers and the fixed streaming length can no longer be changed,
        // so every setting above must stay before this call.
        conn.connect();

        // Failures surface as exceptions, so the method returns true whenever it returns normally.
        return true;
    }

    /**
     * 接続を終了します。
     * 
     * @throws IOException
     */
    public void close() throws IOException {

        // Errors from closing the response stream are swallowed so that disconnect still runs.
        // Afterwards conn is null, so the getters return null, -1 or "".
        try {
            getInputStream().close();
        } catch (Throwable e) {
        }

        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Throwable e) {
            }
            conn = null;
        }
    }

    /**
     * サーバーからの受信待ちタイムアウトを変更します
     * 
     * @param timeout
     */
    public void setReceiveTimeOut(int timeout) throws IOException {

        // Does nothing while no connection is held. connect calls this itself once the connection
        // object exists, which applies the factory's receive timeout.
        if (conn != null) {
            conn.setReadTimeout(timeout);
        }
    }

    /**
     * サーバーからのレスポンスを取得します。
     * 
     * @return サーバーから受信したデータです。
     * @throws IOException
     */
    public InputStream getInputStream() throws IOException {

        // Returns null when no connection is held, for example before connect or after close.
        return conn != null ? conn.getInputStream() : null;
    }

    /**
     * サーバーへのリクエストを取得します。
     * 
     * @return サーバーへ送信するデータです。
     * @throws IOException
     */
    public OutputStream getOutputStream() throws IOException {

        return conn != null ? conn.getOutputStream() : null;
    }

    /**
     * レスポンスコードを取得します。コネクションが接続できていない場合は-1を返します。
     * 
     * @return レスポンスコードです。
     * @throws IOException
     */
    public int getResponseCode() throws IOException {

        // Returns -1 when no connection is held. Otherwise HttpURLConnection.getResponseCode may
        // wait for the server's reply.
        return conn != null ? conn.getResponseCode() : -1;
    }

    /**
     * レスポンスメッセージを取得します。コネクションが接続できていない場合は空文字を返します。
     * 
     * @return レスポンスメッセージを取得します。
     * @throws IOException
     */
    public String getResponseMessage() throws IOException {

        // Returns an empty string instead of null when no connection is held.
        return conn != null ? conn.getResponseMessage() : "";
    }

    /**
     * リクエストプロパティを設定します。
     * 
     * @param key
     *            プロパティのキーです。
     * @param value
     *            プロパティの値です。
     * @throws IOException
     */
    public void setRequestProperty(String key, String value) throws IOException {

        // Headers are only queued here and reach the server when connect copies them, so calls
        // made after connect apply to the next connect. A repeated key replaces the earlier value.
        reqProp.put(key, value);
    }

    /**
     * リクエストプロパティを設定します。
     * 
     * @param key
     *            プロパティのキーです。
     * @param value
     *            プロパティの値です。
     * @throws IOException
     */
    public void setRequestProperty(String key, int value) throws IOException {

        // The numeric overloads convert with String.valueOf; for example, 3 becomes "3" and 1.5
        // becomes "1.5".
        setRequestProperty(key, String.valueOf(value));
    }

    /**
     * リクエストプロパティを設定します。
     * 
     * @param key
     *            プロパティのキーです。
     * @param value
     *            プロパティの値です。
     * @throws IOException
     */
    public void setRequestProperty(String key, long value) throws IOException {

        setRequestProperty(key, String.valueOf(value));
    }

    /**
     * リクエストプロパティを設定します。
     * 
     * @param key
     *            プロパティのキーです。
     * @param value
     *            プロパティの値です。
     * @throws IOException
     */
    public void setRequestProperty(String key, double value) throws IOException {

        setRequestProperty(key, String.valueOf(value));
    }

    /**
     * リクエストプロパティを取得します。
     * 
     * @return リクエストプロパティです。
     * @throws IOException
     */
    public HashMap getRequestProperty() throws IOException {

        // Returns the live queue rather than a copy, so a caller's changes alter what connect
        // sends. The queue is empty right after connect.
        return reqProp;
    }

    /**
     * リクエストパラメタを設定します。
     * 
     * @param key
     *            パラメタのキーです。
     * @param value
     *            パラメタの値です。
     * @throws IOException
     */
    public abstract void setRequestParam(String key, String value) throws IOException;

    /**
     * リクエストパラメタを設定します。
     * 
     * @param key
     *            パラメタのキーです。
     * @param value
     *            パラメタの値です。
     * @throws IOException
     */
    public abstract void setRequestParam(String key, int value) throws IOException;

    /**
     * リクエストパラメタを設定します。
     * 
     * @param key
     *            パラメタのキーです。
     * @param value
     *            パラメタの値です。
     * @throws IOException
     */
    public abstract void setRequestParam(String key, long value) throws IOException;

    /**
     * リクエストパラメタを設定します。
     * 
     * @param key
     *            パラメタのキーです。
     * @param value
     *            パラメタの値です。
     * @throws IOException
     */
    public abstract void setRequestParam(String key, double value) throws IOException;

    /**
     * コマンド値のセット
     * 
     * @param cmd
     *            SvfrCommandクラス参照
     * @throws IOException
     */
    public void setCmd(int cmd) throws IOException {

        this.cmd = cmd;
        // The command is both kept in cmd and added to the request body through the subclass's int
        // overload of setRequestParam.
        setRequestParam("cmd", cmd); // リクエストにセットする
    }

    /**
     * リクエストデータをセットします。
     * 
     * @param key
     *            パラメタのキーです。
     * @param value
     *            パラメタの値です。
     * @throws IOException
     */
    protected void setRequestParamNormal(String key, String value) throws IOException {

        // Pairs with a null or empty key, or a null value, are skipped. Accepted pairs are joined
        // with '&' and only the value is URL-encoded; for example, a=1 then b=2 gives "a=1&b=2".
        // contentLength is reset to the body's character count after each pair.
        if (key != null && key.length() > 0 && value != null) {
            if (request.length() > 0) {
                request.append('&');
            }
            request
                    .append(key + "=" + URLUtility.URLEncode(value, getCharacterEncoding()));
            contentLength = request.length();
        }
    }

    /**
     * リクエストデータをセットします。
     * 
     * @param key
     *            パラメタのキーです。
     * @param value
     *            パラメタの値です。
     * @throws IOException
     */
    protected void setRequestParamMultipart(String key, String value) throws IOException {

        // Appends one form-data part: a boundary line, a Content-Disposition naming the key, a
        // text/plain header and a blank line, then the URL-encoded value and CRLF. Parts added
        // before setSendFileInfo are counted in the length that method computes.
        if (key != null && key.length() > 0 && value != null) {
            request.append("--" + boundary + CRLF);
            request.append("Content-Disposition: form-data; name=\"" + key + "\""
                    + CRLF);
            request.append("Content-Type: text/plain;" + CRLF + CRLF);
            request.append(URLUtility.URLEncode(value, getCharacterEncoding()));
            request.append(CRLF);
        }
    }

    /**
     * リクエストデータを取得します。(デバッグログ用)
     * 
     * @throws IOException
     */
    public String getRequestParam() throws IOException {

        // Returns the pending body text. It is emptied after each successful send, so it holds
        // only what was added since then.
        return request.toString();
    }

    /**
     * 送信するファイルの情報をクラスに設定します。
     * 
     * @param info
     *            送信するファイルのクラス
     * @throws IOException
     */
    public void setSendFileInfo(SendFileInfo info) throws IOException {

        // Queues the multipart Content-Type with this object's boundary and appends only the file
        // part's headers. The file bytes are streamed later by sendRequestMultipart from info.
        this.info = info;
        File file = info.getSendFile();
        long sendSize = info.getSendSize();

        setRequestProperty("Content-Type", "multipart/form-data; boundary="
                + boundary);

        // ファイル名の送信
        request.append("--" + boundary + CRLF);
        request.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
        request.append(URLUtility.URLEncode(file.getName(),
                getCharacterEncoding()));
        request.append("\"" + CRLF);
        request.append("Content-Type: application/octet-stream" + CRLF + CRLF);

        String endData = getRequestMultipartEndData();
        // The total is the header text already in request, plus the bytes of the file slice, plus
        // the 38-character closing delimiter (2 + 2 + 32 + 2). For example, 200 characters of
        // headers and a 1,000,000-byte slice give 1,000,238.
        long length = request.length() + sendSize + endData.length();

        // ファイルを1度に送信するという方式のため、max2G
        if (length > Integer.MAX_VALUE) {
            throw new SvfrConnectException("File Size Over.");
        }

        contentLength = (int) length;
    }

    /**
     * リクエストを送信します。
     * 
     * @see #sendRequestNormal
     * @see #sendRequestMultipart
     * @throws IOException
     */
    public abstract void sendRequest() throws IOException;

    /**
     * 通常のリクエストを送信します。
     * 
     * @throws IOException
     */
    protected void sendRequestNormal() throws IOException {

        DataOutputStream dos = null;
        byte b[] = null;
        try {
            // Writes the whole body converted to bytes in the current encoding. The byte count
            // must equal the contentLength fixed at connect, or the fixed-length output stream
            // fails.
            dos = new DataOutputStream(getOutputStream());

            factory.fe.checkForceException(1);
            b = request.toString().getBytes(getCharacterEncoding());
            dos.write(b, 0, b.length);
            dos.flush();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Throwable e) {
                }
            }
        }
        // Reached only when the write succeeded; after an exception the request text is kept.
        request.delete(0, request.length());
    }

    /**
     * multipartを使用してリクエストを送信します。
     * 
     * @throws IOException
     */
    protected void sendRequestMultipart() throws IOException {

        // Does nothing when no file info has been set. Otherwise it writes the part headers, then
        // sendSize bytes of the file starting at position, then the closing delimiter, which is
        // the layout counted by setSendFileInfo.
        if (info != null) {
            File file = info.getSendFile();
            long seek = info.getPosition();
            long sendSize = info.getSendSize();

            RandomAccessFile raFile = null;
            InputStream input = null;
            DataOutputStream dos = null;
            byte b[] = null;

            try {
                raFile = new RandomAccessFile(file, "r");
                // Seeking to position lets a file be sent in slices set through setDivideInfo.
                // Without a division, position is 0 and the whole send size is sent.
                raFile.seek(seek);
                
                input = new BufferedInputStream(new RandomAccessFileInputStream(raFile));

                dos = new DataOutputStream(getOutputStream());

                factory.fe.checkForceException(2);
                b = request.toString().getBytes(getCharacterEncoding());
                dos.write(b, 0, b.length);

                // ファイルデータを送信する
                int len = 0;
                // The buffer holds the smaller of the slice size and the configured buffer size,
                // and each pass copies min(remaining, buf.length) bytes. For example, sendSize
                // 10,000 with a 4,096-byte buffer copies 4,096, 4,096 and 1,808. A sendSize of 0
                // runs no pass.
                byte[] buf = new byte[(int) Math.min(sendSize, props.getFileBufferSize())];
                for (long count = 0; (len = (int) Math.min(sendSize - count, buf.length)) > 0; count += len) {
                    MemoryBuffer.readFully(input, buf, 0, len);
                    dos.write(buf, 0, len);
                }

                b = getRequestMultipartEndData().getBytes(getCharacterEncoding());
                dos.write(b, 0, b.length);
                dos.flush();
            } finally {
                // Each resource is closed on its own with errors ignored, so one failing close
                // does not keep the others open.
                if (raFile != null) {
                    try {
                        raFile.close();
                    } catch (Throwable e) {
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (Throwable e) {
                    }
                }
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (Throwable e) {
                    }
                }
            }

            // As with the normal send, the request text is cleared only after the whole body was
            // written without an exception.
            request.delete(0, request.length());
        }
    }

    /**
     * multipartのエンドデータを取得します。
     * 
     * @return エンドデータ
     */
    private String getRequestMultipartEndData() {

        // The CRLF ends the file data, then "--" + boundary + "--" marks the end of the multipart
        // body. Its length is counted into contentLength by setSendFileInfo.
        StringBuffer endData = new StringBuffer();
        endData.append(CRLF);
        endData.append("--" + boundary + "--");

        return endData.toString();
    }

    /**
     * リクエストに対するレスポンスを受信します。
     * 
     * @return メモリバッファ
     * @throws IOException
     */
    public MemoryBuffer receiveResponse() throws IOException {
        factory.fe.checkForceException(4);

        // Resets the shared response buffer, then reads one block from the connection. The same
        // MemoryBuffer object is returned on every call, so a reference kept from an earlier call
        // sees the new content.
        response.initBlock();
        response.readBlockFrom(getInputStream());

        // In cookie mode, the response headers are stored in the factory's container under this
        // URL, so the next connect can send the cookies back.
        if (props.getHttpSessionID() == 0) {
            URI uri = null;
            try {
                uri = conn.getURL().toURI();
            } catch (URISyntaxException ignorable) {
            }
            factory.cookieContainer.set(uri, conn.getHeaderFields());
        }

        return response;
    }

    /**
     * ファイルを受信します。
     * 
     * @param position
     *            ファイルの位置
     * @param ret
     *            戻り値が返ってくるMemoryBuffer
     * @param fileName
     *            ファイル名
     * @return ファイルサイズ
     * @throws IOException
     */
    public abstract long receiveFile(long position, MemoryBuffer ret, String fileName)
            throws IOException;

    /**
     * ファイルを受信します。
     * 
     * @param position
     *            ファイルの位置
     * @param ret
     *            戻り値が返ってくるMemoryBuffer
     * @param output
     *            出力先ストリーム
     * @return ファイルサイズ
     * @throws IOException
     */
    public abstract long receiveFile(long position, MemoryBuffer ret, OutputStream output)
            throws IOException;

    /**
     * ファイルを受信します。
     * 
     * @param ret
     *            戻り値が返ってくるMemoryBuffer
     * @param fileName
     *            ファイル名
     * @return ファイルサイズ
     * @throws IOException
     */
    protected long internalReceiveFile(MemoryBuffer ret, String fileName)
            throws IOException {
        factory.fe.checkForceException(8);

        long compressFileSize = 0L;
        long originalFileSize = 0L;
        try {
            // Each size arrives as an int, where -1 means a long follows. For example, int 5000
            // gives 5000, and int -1 followed by long 3,000,000,000 gives that long. Any error
            // while reading a size makes it 0.
            if ((compressFileSize = ((long) ret.readInt())) == -1L) {
                compressFileSize = ret.readLong();
            }
        } catch (Throwable t) {
            compressFileSize = 0L;
        }
        try {
            if ((originalFileSize = ((long) ret.readInt())) == -1L) {
                originalFileSize = ret.readLong();
            }
        } catch (Throwable t) {
            originalFileSize = 0L;
        }
        // When both sizes are 0, no file is created and 0 is returned. Otherwise FileOutputStream
        // creates the file, or truncates an existing one.
        if (compressFileSize > 0L || originalFileSize > 0L) {
            OutputStream out = new FileOutputStream(fileName);
            try {
                InputStream in = null;
                // The buffer and loop are sized by the original size because the bytes copied out
                // are the decompressed ones. With compression, the connection stream is wrapped
                // with compressFileSize before the GZIP reader; without it, with originalFileSize.
                byte buf[] = new byte[(int) Math.min(originalFileSize,
                        props.getFileBufferSize())];
                int len = 0;

                // isCompress returns false in this class, so the GZIP path is taken only when a
                // subclass overrides it.
                if (isCompress()) {
                    in = new BufferedInputStream(
                            new GZIPInputStream0(new BufferControlInputStream(
                                    getInputStream(), compressFileSize,
                                    false), props.getGZipBufferSize()));
                } else {
                    in = new BufferedInputStream(new BufferControlInputStream(
                            getInputStream(), originalFileSize,
                            false));
                }

                // Same chunking as the send loop; for example, an original size of 9,000 with a
                // 4,096-byte buffer writes 4,096, 4,096 and 808 bytes.
                try {
                    for (long count = 0; (len = (int) Math.min(originalFileSize -
                            count, buf.length)) > 0; count += len) {
                        MemoryBuffer.readFully(in, buf, 0, len);
                        out.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                }
            } finally {
                // The outer finally closes the file even when building the reader or copying
                // fails.
                out.close();
            }
        }

        return originalFileSize;
    }

    /**
     * ファイルを受信します。
     * 
     * @param ret
     *            戻り値が返ってくるMemoryBuffer
     * @param output
     *            出力先ストリーム
     * @return ファイルサイズ
     * @throws IOException
     */
    protected long internalReceiveFile(MemoryBuffer ret, OutputStream output)
            throws IOException {
    	// Works like the file-name overload but writes into the caller's stream, which it does not
    	// close. Nothing is written when both sizes read as 0.
    	factory.fe.checkForceException(8);
    	
        long compressFileSize = 0L;
        long originalFileSize = 0L;
        try {
            if ((compressFileSize = ((long) ret.readInt())) == -1L) {
                compressFileSize = ret.readLong();
            }
        } catch (Throwable t) {
            compressFileSize = 0L;
        }
        try {
            if ((originalFileSize = ((long) ret.readInt())) == -1L) {
                originalFileSize = ret.readLong();
            }
        } catch (Throwable t) {
            originalFileSize = 0L;
        }
        if (compressFileSize > 0L || originalFileSize > 0L) {
            InputStream in = null;
            byte buf[] = new byte[(int) Math.min(originalFileSize,
                    props.getFileBufferSize())];
            int len = 0;

            if (isCompress()) {
                in = new BufferedInputStream(
                        new GZIPInputStream0(new BufferControlInputStream(
                                getInputStream(), compressFileSize,
                                false), props.getGZipBufferSize()));
            } else {
                in = new BufferedInputStream(new BufferControlInputStream(
                        getInputStream(), originalFileSize,
                        false));
            }

            try {
                for (long count = 0; (len = (int) Math.min(originalFileSize - count, buf.length)) > 0; count += len) {
                    MemoryBuffer.readFully(in, buf, 0, len);
                    output.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
        }

        return originalFileSize;
    }

    /**
     * デバッグ用のログを出力します。
     * 
     * @param rv
     *            戻り値
     * @param format
     *            フォーマット
     * @param args
     *            引数
     * @param debugLog
     *            デバッグ用のログ出力クラス
     * @throws IOException
     */
    public void logOut(HttpDebugLog debugLog, Throwable e, long rv, String format,
            Object[] args) throws IOException {

        // Converts the numeric return value with String.valueOf and hands it to the String
        // overload.
        logOut(debugLog, e, String.valueOf(rv), format, args);
    }

    /**
     * デバッグ用のログを出力します。
     * 
     * @param rv
     *            戻り値
     * @param format
     *            フォーマット
     * @param args
     *            引数
     * @param debugLog
     *            デバッグ用のログ出力クラス
     * @throws IOException
     */
    public void logOut(HttpDebugLog debugLog, Throwable e, String rv, String format,
            Object[] args) throws IOException {

        // Passes the exception, return value, format and arguments to the debug log unchanged.
        debugLog.debugFormat(e, rv, format, args);
    }

    /** 圧縮のフラグ */
    public boolean isCompress() {
        // Both receive methods use this to decide whether the file data after the reply is
        // gzip-compressed. The base class always returns false.
        return false;
    }

    /** バッファリングのフラグ */
    public boolean isBuffering() {
        // The base class returns false, and nothing in this class reads this flag.
        return false;
    }

    /**
     * 送信するファイルの情報を持つクラスです。
     */
    public class SendFileInfo {

        /** 送信ファイル */
        private File sendFile = null;

        /** 送信ファイルの元サイズ */
        private long originalFileSize = 0;

        /** 送信ファイルの圧縮後のサイズ */
        private long compressFileSize = 0;

        /** 送信開始位置 */
        private long position = 0;

        /** ファイルを送信するサイズ、圧縮をする場合は圧縮後のサイズ */
        private long totalSendSize = 0;

        /** ファイルを送信するサイズ、圧縮をする場合は圧縮後のサイズ */
        private long sendSize = 0;

        /** 圧縮するかどうかのフラグ */
        private boolean compress = false;

        /**
         * コンストラクタです。
         * 
         * @param file
         *            送信ファイル
         * @param originalFileSize
         *            元ファイルのサイズ
         * @param compressFileSize
         *            元ファイルの圧縮後のファイルサイズ
         * @param compress
         *            圧縮フラグ(true:圧縮する/false:圧縮しない)
         */
        public SendFileInfo(final File file, final long originalFileSize, final long compressFileSize,
                final boolean compress) {

            // Only an existing regular file is recorded; otherwise every field keeps its default
            // and sendFile stays null. totalSendSize and sendSize both start as the compressed
            // size when compress is true; for example, original 8,000 and compressed 3,000 with
            // compress true gives 3,000.
            if (file.exists() && file.isFile()) {
                this.sendFile = file;
                this.originalFileSize = originalFileSize;
                this.compressFileSize = compressFileSize;
                this.totalSendSize = (compress ? compressFileSize : originalFileSize);
                this.sendSize = (compress ? compressFileSize : originalFileSize);
                this.compress = compress;
            }
        }

        /**
         * ファイルの分割送信IndexとSendSizeを設定します。
         * 
         * @param position
         *            開始位置 ※送信ファイルの開始位置
         * @param sendSize
         *            送信するサイズ ※圧縮をした時のファイルサイズ
         */
        public void setDivideInfo(final long position, final long sendSize) {
            
            if (sendFile.exists() && sendFile.isFile()) {
                /* 送信サイズが送信ファイルの最大サイズを上回る場合は無視 */
                if (sendSize < this.totalSendSize) {
                    this.position = position;
                    this.sendSize = sendSize;
                }
            }
        }

        /**
         * 送信ファイルを取得します。
         * 
         * @return 送信ファイル
         */
        public File getSendFile() {
            return this.sendFile;
        }

        /**
         * 送信ファイルの元ファイルサイズを取得します。
         * 
         * @return 元ファイルサイズ
         */
        public long getOriginalFileSize() {
            return this.originalFileSize;
        }

        /**
         * 送信ファイルの元ファイルの圧縮後のファイルサイズを取得します。
         * 
         * @return 元ファイルの圧縮後のファイルサイズ
         */
        public long getCompressFileSize() {
            return this.compressFileSize;
        }

        /**
         * 圧縮送信の場合、圧縮時の送信ファイルの開始位置を取得します。
         * 
         * @return 送信ファイル開始位置
         */
        public long getPosition() {
            // This is the byte offset in sendFile where sendRequestMultipart seeks before copying.
            return this.position;
        }

        /**
         * 圧縮をどうかに応じて送信ファイルの最大サイズを取得します。
         * 
         * @return 送信ファイルの最大サイズ
         */
        public long getTotalSendSize() {
            // This is the size fixed in the constructor; setDivideInfo accepts only slices smaller
            // than it.
            return this.totalSendSize;
        }

        /**
         * 圧縮送信の場合、圧縮時の送信ファイルの送信サイズを取得します。
         * 
         * @return 送信ファイル送信サイズ
         */
        public long getSendSize() {
            // This is the byte count that setSendFileInfo adds to contentLength and that
            // sendRequestMultipart copies from the file.
            return this.sendSize;
        }

        /**
         * 圧縮送信かどうかのフラグを取得します。
         * 
         * @return 圧縮送信フラグ
         */
        public boolean isCompress() {
            // Records the flag given to the constructor; the connection's own isCompress is
            // separate and is what the receive methods check.
            return this.compress;
        }
    }
    
    
	/**
	 * 証明書がなくても接続できるようにする証明書マネージャー
	 *
	 */
	private static class AllTrustingTrustManager implements X509TrustManager{

		@Override
		public void checkClientTrusted(final X509Certificate[] cert, final String authType) {
		}

		@Override
		public void checkServerTrusted(final X509Certificate[] cert, final String authType) {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[]{};
		}
	}
    
}
