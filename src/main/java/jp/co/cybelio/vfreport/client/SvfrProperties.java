/*
 * Holds the client settings as a Properties table alongside fixed product constants, and turns
 * string entries into typed values through getProperty overloads that fall back to a default. load
 * reads a UTF-8 key=value file through put, which folds two lower-case port keys into the spelling
 * the getters read. Timeout getters convert seconds or minutes into milliseconds. Connection
 * targets come from getRemoteHost. It either builds one host from its arguments or walks a host
 * list in round-robin order; that list is parsed once into static fields shared by every instance.
 */
package jp.co.cybelio.vfreport.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

import jp.co.cybelio.vfreport.SvfrClient;

/**
 * プロパティ情報を管理します。
 */
@SuppressWarnings("deprecation")
public class SvfrProperties extends Properties {

	/** 製品名 **/
    private static final String PRODUCT_NAME                = "SVF Connect for Java API";
    /** バージョン **/
    private static final String PRODUCT_VERSION             = "9.2.4.0";
    /** JARファイル名 **/
    private static final String PRODUCT_FILE_NAME           = "svfrclient.jar";
    /** ビルド **/
    private static final String PRODUCT_BUILD               = getBuildNumber(PRODUCT_FILE_NAME);
    /** パッケージホームの環境設定用変数名 **/
    private static final String PRODUCT_HOME                = "jp.co.cybelio.vfreport.home";
    /** 著作権 **/
    private static final String PRODUCT_COPYRIGHT           = "(c) 1995 Example Corp. All rights reserved.";
    /** プロパティファイルのデフォルト名 **/
    private static final String PROPERTY_FILE_NAME          = "svfrclient.properties";
    /** サポートするエンコーディング文字列 **/
    private static final String SUPPORT_ENCODINGS           =
          "SJIS,MS932,Cp942,Cp942C,Cp943,Cp943C,MS874,MS936,MS949,MS950,Cp1250,Cp1251,Cp1252,Cp1253,Cp1254,Cp1258,UTF8,UTF16";
    /** 帳票ファイルのデフォルト名 **/
    private static final String DEFAULT_SPOOL_FILE          = "default.pdf";
    /** ファイルバッファサイズ(byte) **/
    private static final int    FILE_BUFFER_SIZE            = 16 * 1024;
    /** GZipバッファサイズ(byte) **/
    private static final int    GZIP_BUFFER_SIZE            = 4 * 1024;
    /** デフォルトの分割サイズ **/
    private static final int    DEFAULT_DIVIDE_SIZE         = 16 * 1024;
    /** デバックログファイル名のprefix(yyyyMMddHHmmss) **/
    private static final String LOG_PREFIX                  = "svfrclient_debug_{0}_";
    /** デバックログファイル名のprefix(yyyyMMddHHmmss) **/
    private static final String LOG_HTTP_PREFIX             = "svfhttpclient_debug_{0}_";
    /** デバックログファイル名のsuffix(.txt) **/
    private static final String LOG_SUFFIX                  = ".txt";
    /** バッチログ出力レベル **/
    private static final int    LOG_BATCH_LEVEL             = 9;
    /** エラーログ出力レベル **/
    private static final int    LOG_ERROR_LEVEL             = 10;
    /** デバッグログ出力レベル **/
    private static final int    LOG_DEBUG_LEVEL             = 11;
    /** 接続タイプ **/
    private static final String CONNECTION_VERSION          = "1.0";
    /** プロパティファイルのエンコーディング(UTF8) **/
    private static final String FILE_ENCODING               = "UTF8";
    /** プロパティファイルのコメントを表す文字列 */
    private static final String COMMENTS                    = "#!";
    /** プロパティファイルの区切り文字 **/
    private static final char   SEPARATOR = '=';


    /**********************************************
     * コンストラクタ
     **********************************************/
    /**
     * インスタンスが構築されます。
     */
    public SvfrProperties() {
        super();
    }

    /**
     * インスタンスが構築されます。
     * 
     * @param props Property
     */
    public SvfrProperties(Properties props) {
        // props becomes the defaults table consulted when a key is missing here. Its entries are
        // not passed through put.
        super(props);
    }


    /**********************************************
     * Properties Util
     **********************************************/
    @Override
    public Object put(Object key, Object value) {
        // Folds Remote.port and Remote.HTTP.port into Remote.Port and Remote.HTTP.Port, so either
        // spelling reaches getDefaultPort and getHttpPort. Every other key is stored exactly as
        // given, and its case still matters.
        if ("Remote.port".equals(key)) {
            key = "Remote.Port";
        }
        if ("Remote.HTTP.port".equals(key)) {
            key = "Remote.HTTP.Port";
        }
        return super.put(key, value);
    }

    /**
     * 指定したkeyからのint値を取得します
     * 
     * @param key キー
     * @param defaultValue デフォルト値
     * @return Int値
     */
    public int getProperty(String key, int defaultValue) {
        // The default goes in as a string so a missing key parses back to it. A stored value that
        // is not a decimal int, such as "3s", makes parseInt throw and the default is kept.
        int rv = defaultValue;
        try {
            rv = Integer.parseInt(getProperty(key, String.valueOf(rv)));
        } catch (Exception ignore) {
        }
        return rv;
    }

    /**
     * 指定したkeyからのboolean値を取得します
     * 
     * @param key キー
     * @param defaultValue デフォルト値
     * @return boolean値
     */
    public boolean getProperty(String key, boolean defaultValue) {
        boolean rv = defaultValue;
        try {
            // parseBoolean never throws and gives true only for "true" in any letter case. A
            // present value such as "yes" or "1" therefore yields false, not the default; the
            // default applies only when no string value is found.
            rv = Boolean.parseBoolean(getProperty(key, String.valueOf(rv)));
        } catch (Exception ignore) {
        }
        return rv;
    }

    /**
     * Unlike Properties.load, this reads each line literally: no backslash escapes, no
     * continuation lines and no ':' separator.
     */
    public synchronized void load(FileLocator file) throws IOException {
    	BufferedReader in =
                new BufferedReader(new InputStreamReader(file.getInputStream(), FILE_ENCODING));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Skips blank lines and lines whose first non-space character is # or !.
                if (line.length() > 0 && COMMENTS.indexOf(line.charAt(0)) < 0) {
                    // Splits at the first '=', so "a=b=c" gives key "a" and value "b=c". Lines
                    // with no '=' are ignored.
                    int pos = line.indexOf(SEPARATOR);
                    if (pos >= 0) {
                        try {
                            String key = line.substring(0, pos).trim();
                            String val = line.substring(pos + 1).trim();
                            // An entry with an empty key or empty value is skipped, so
                            // "Remote.Hosts=" leaves any value already set in place.
                            if (key.length() > 0 && val.length() > 0) {
                                // Going through put applies the port-key folding. A later line
                                // overwrites an earlier one with the same key.
                                put(key, val); // put処理を利用する
                            }
                        } catch (Exception e) {
                            // プロパティファイルの不正
                            e.printStackTrace();
                            // 読み飛ばします。
                        }
                    }
                }
            }
        } finally {
            // Closing the reader also closes the stream obtained from the FileLocator.
            in.close();
        }
    }


    /**********************************************
     * 情報取得
     **********************************************/
    /**
     * プロダクトファイル名を返します。
     * 
     * @return String ファイル名
     */
    public String getProductFileName() {
        return PRODUCT_FILE_NAME;
    }

    /**
     * プロダクト名を返します。
     * 
     * @return String プロダクト名
     */
    public String getProductName() {
        return PRODUCT_NAME;
    }

    /**
     * プロダクトのバージョンを返します。
     * 
     * @return String プロダクトのバージョン
     */
    public String getProductVersion() {
        return PRODUCT_VERSION;
    }

    /**
     * ビルド情報を返します。
     * 
     * @return String ビルド情報
     */
    public String getBuildNumber() {
        return PRODUCT_BUILD;
    }

    /**
     * パッケージホーム変数を返します。
     * 
     * @return String パッケージホーム変数
     */
    public String getProductHome() {
        return PRODUCT_HOME;
    }

    /**
     * 著作権情報を返します。
     * 
     * @return String 著作権情報
     */
    public String getCopyright() {
        return PRODUCT_COPYRIGHT;
    }

    /**
     * プロパティファイル名を返します。
     * 
     * @return String プロパティファイル名
     */
    public String getPropertyFileName() {
        return PROPERTY_FILE_NAME;
    }

    /**
     * ログ出力のプレフィックス名を返します
     * 
     * @return String ログ出力のプレフィックス名
     */
    public String getLogPrefix() {
        // Fills {0} with the call time as a 14-digit yyyyMMddHHmmss stamp. Calls in different
        // seconds therefore give different prefixes.
        return MessageFormat.format(LOG_PREFIX, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    /**
     * HTTP接続のログ出力のプレフィックス名を返します
     * 
     * @return String ログ出力のプレフィックス名
     */
    public String getLogHttpPrefix() {
        // Same as getLogPrefix but with the HTTP client's prefix.
        return MessageFormat.format(LOG_HTTP_PREFIX, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    /**
     * ログ出力のサフィックス名を返します
     * 
     * @return String ログ出力のサフィックス名
     */
    public String getLogSuffix() {
        return LOG_SUFFIX;
    }

    /**
     * ログ出力のバッチレベルを返します
     * 
     * @return Int ログ出力のバッチレベル
     */
    public int getLogBatchLevel() {
        return LOG_BATCH_LEVEL;
    }

    /**
     * ログ出力のエラーレベルを返します
     * 
     * @return Int ログ出力のエラーレベル
     */
    public int getLogErrorLevel() {
        return LOG_ERROR_LEVEL;
    }

    /**
     * ログ出力のデバックレベルを返します
     * 
     * @return Int ログ出力のデバックレベル
     */
    public int getLogDebugLevel() {
        return LOG_DEBUG_LEVEL;
    }

    /**
     * ファイルバッファサイズを返します
     * 
     * @return Int ファイルバッファサイズ(byte)
     */
    public int getFileBufferSize() {
        return FILE_BUFFER_SIZE;
    }

    /**
     * GZipバッファサイズを返します
     * 
     * @return Int GZipバッファサイズ
     */
    public int getGZipBufferSize() {
        return GZIP_BUFFER_SIZE;
    }

    /**
     * 接続タイプを返します
     * 
     * @return String タイプ
     */
    public String getConnectionVersion() {
        return CONNECTION_VERSION;
    }


    /**********************************************
     * 設定取得
     **********************************************/
    /**
     * 接続種別を返します
     * 
     * @return Int 接続種別
     */
    public int getConnectionMethod() {
        // 0 selects the Remote.* keys and 1 the Remote.HTTP.* keys in getHosts and getDefaultPort.
        // Any other value gives an empty host list and port 0.
        return getProperty("Connection.Method", 0);
    }

    /**
     * サポートできるエンコーディングを返します
     * 
     * @return String サポートできるエンコーディング
     */
    public String getSupportedEncodings() {
        return getProperty("Support.Encodings", SUPPORT_ENCODINGS);
    }

    /**
     * デフォルトのエンコーディング文字列を返します。(""の場合はデフォルトを示す)
     * 
     * @return String デフォルトのエンコーディング文字列
     */
    public String getDefaultEncoding() {
        // An empty string means the platform default is to be used.
        return getProperty("Default.Encoding", "");
    }

    /**
     * デバッグモード有無を返します。
     * 
     * @return boolean trueはデバッグモード
     */
    public boolean isDebugMode() {
        return getProperty("Debug.Mode", false);
    }

    /**
     * デバックログの出力ディレクトリを返します。
     * 
     * @return String デバックログの出力ディレクトリ
     */
    public String getDebugLogDir() {
        return getProperty("Debug.LogDir", "");
    }

    /**
     * スレッドのチェック有無を返します。
     * 
     * @return boolean trueはチェック
     */
    public boolean isCheckThread() {
        return getProperty("Debug.CheckThread", true);
    }

    /**
     * デフォルトの帳票ファイル名を返します。
     * 
     * @return String デフォルトの帳票ファイル名
     */
    public String getDefaultSpoolFileName() {
        return getProperty("DefaultSpoolFileName", DEFAULT_SPOOL_FILE);
    }


    /**********************************************
     * ネットワーク関連
     **********************************************/
    /**
     * サーバーへの接続の再試行回数を返します
     * 
     * @return Int サーバーへの接続の再試行回数
     */
    public int getConnectionRetryCount() {
        // SvfrConnection makes at most this many retries after the first attempt, so 5 means up to
        // six attempts.
        return getProperty("Remote.retryCount", 5);
    }

    /**
     * サーバーへの接続の再試行する間隔(ミリ秒)を返します
     * 
     * @return Int 接続を再試行するまでの待機時間
     */
    public int getConnectionRetryWaitTime() {
        // SvfrConnection also uses this as the socket timeout and the total wait of its busy
        // probe.
        return getProperty("Remote.retryWait", 3000);
    }

    /**
     * サーバのBUSYをチェックする有無を返します。
     * 
     * @return boolean true : チェックする
     */
    public boolean isCheckConnectionBusy() {
        // When true, each new socket sends one probe block and treats a missing reply as a busy
        // server.
        return getProperty("Remote.CheckConnectionBusy", false);
    }

    /**
     * ミリ秒単位の接続タイムアウトを返します。 タイムアウトが0の場合、これは無限のタイムアウトであることを意味します。
     * 
     * @return Int ミリ秒単位の接続タイムアウト
     */
    public int getConnectionTimeout() {
        // Seconds to milliseconds: 30 gives 30,000. 0 means connect blocks with no limit.
        return getProperty("Remote.ConnectionTimeout", 0) * 1000;
    }
    
    /**
     * ミリ秒単位の接続 close タイムアウトを返します。
     * 
     * @return Int ミリ秒単位の接続 close タイムアウト
     */
    public int getCloseTimeout() {
        // Seconds to milliseconds, as in getConnectionTimeout.
        return getProperty("Remote.CloseTimeout", 0) * 1000;
    }

    /**
     * KeepAliveの送信間隔を返します
     * 
     * @return Int KeepAliveの送信間隔(秒)
     */
    public int getKeepAliveInterval() {
        // Returned in seconds, unconverted.
        return getProperty("Remote.KeepAliveInterval", 0);
    }
    
    /**
     * ミリ秒単位のKeepAliveタイムアウトを返します。
     * 
     * @return Int ミリ秒単位のKeepAliveタイムアウト
     */
    public int getKeepAliveTimeout() {
        // Seconds to milliseconds: the default 120 gives 120,000.
        return getProperty("Remote.KeepAliveTimeout", 120) * 1000;
    }

    /**
     * ミリ秒単位の受信タイムアウトを返します
     * 
     * @return Int ミリ秒単位の受信タイムアウト
     */
    public int getRecvTimeout() {
        // Minutes to milliseconds: the default 120 gives 7,200,000. The product is an int, so a
        // setting above 35,791 minutes wraps.
        return getProperty("Remote.RecvTimeout", 120) * 60 * 1000;
    }

    /**
     * ミリ秒単位のデータ送信タイムアウトを返します
     * 
     * @return Int ミリ秒単位のデータ送信タイムアウト
     */
    public int getSendTimeout() {
        // Minutes to milliseconds: the default 15 gives 900,000.
        return getProperty("Remote.SendTimeout", 15) * 60 * 1000;
    }


    /**********************************************
     * エラー回復
     **********************************************/
    /**
     * エラー回復のリトライ回数 デフォルト:3
     * 
     * @return int エラー回復のリトライ回数
     */
    public int getErrorRecoveryRetryCount() {
        return getProperty("ErrorRecovery.RetryCount", 3);
    }

    /**
     * リトライ対象エラーのモード デフォルト:0
     * 
     * @return int リトライ対象エラーのモード
     */
    public int getErrorRecoveryTargetErrorMode() {
        return getProperty("ErrorRecovery.TargetErrorMode", 0);
    }

    /**
     * エラー回復対象のエラー番号リスト プロパティで指定された値から取得 (負の値のみ)
     * 
     * @return int[] エラー回復対象のエラー番号リスト
     */
    public int[] getErrorRecoveryTargetErrorList() {
        Vector<Integer> list = new Vector<Integer>();

        // StringTokenizer skips empty tokens, so ",,-3" yields one token.
        String str = getProperty("ErrorRecovery.TargetErrorList", "").trim();
        StringTokenizer st = new StringTokenizer(str, ",");
        while (st.hasMoreTokens()) {
            try {
                // Example: "-1, 5,x,-20" gives {-1, -20}. Zero and positive numbers are dropped
                // and non-numbers are ignored; order and duplicates are kept.
                int err = Integer.parseInt(st.nextToken().trim());
                if (err < 0) {
                    // 0未満のエラー番号を取得します。(負の値のみ)
                    list.addElement(new Integer(err));
                }
            } catch (NumberFormatException ignore) {
            }
        }
        // An empty or fully filtered setting yields a zero-length array, never null.
        int[] errors = new int[list.size()];
        for (int i = 0; i < errors.length; i++) {
            errors[i] = list.elementAt(i).intValue();
        }

        return errors;
    }


    /**********************************************
     * SlimPrint/ローカルサーバ関連
     **********************************************/
    /**
     * Slimprintが着信するポートを返します。 デフォルトは2525
     *
     * @return Int Slimprintが着信するポート
     */
    public int getSlimPrintPort() {
        return getProperty("SlimPrint.Port", 2525);
    }

    /**
     * ミリ秒によるデータ受信待機時間を返します(※SlimPrint向け)
     *
     * @return Int ミリ秒によるデータ受信待機時間
     */
    public int getSlimPrintRecvTimeout() {
        // Minutes to milliseconds: the default 5 gives 300,000.
        return getProperty("SlimPrint.RecvTimeout", 5) * 60 * 1000;
    }

    /**
     * ミリ秒によるデータ送信待機時間を返します(※SlimPrint向け)
     *
     * @return Int ミリ秒によるデータ送信待機時間
     */
    public int getSlimPrintSendTimeout() {
        // Minutes to milliseconds, as in getSlimPrintRecvTimeout.
        return getProperty("SlimPrint.SendTimeout", 5) * 60 * 1000;
    }

    /**
     * ローカルサーバのファイル名を返します
     * 
     * @return String ローカルサーバのファイル名
     */
    public String getLocalServerFileName() {
        // A non-empty value enables the Wtsapi and local-server path in SvfrConnection when the
        // host is local.
        return getProperty("LocalServer.FileName", "");
    }

    /**
     * ローカルサーバの引数を返します
     * 
     * @return String ローカルサーバの引数
     */
    public String getLocalServerArguments() {
        // SvfrConnection appends " -P" and the requested port to this string.
        return getProperty("LocalServer.Arguments", "");
    }

    /**
     * ローカルサーバ起動待ち時間(秒)を返します
     * 
     * @return Int ローカルサーバ起動待ち時間(秒)
     */
    public int getLocalServerStartTimeout() {
        // Given in seconds and passed unconverted to startLocalServer.
        return getProperty("LocalServer.StartTimeout", 30);
    }

    /**
     * 印刷ファイルを削除するかどうかを返します
     * 
     * @return boolean 印刷ファイルを削除するかどうかを返します
     */
    public boolean isLocalPrintSoolFileDelete() {
        return getProperty("LocalPrint.Delete", true);
    }

    /**
     * ローカル印刷のログディレクトリを返します
     * 
     * @return String ローカル印刷のログディレクトリ
     */
    public String getLocalPrintLogDir() {
        return getProperty("LocalPrint.LogDir", "");
    }

    /**
     * ローカル印刷のログローテーション回数を返します
     * 
     * @return Int ローカル印刷のログローテーション回数
     */
    public int getLocalPrintLogRotate() {
        return getProperty("LocalPrint.LogRotate", 1);
    }

    /**
     * 接続先のホスト名を返します
     * 
     * @return String 接続先のホスト名
     */
    public String getHosts() {
        String host = "";
        // Each getConnectionMethod call reads the table again.
        if (getConnectionMethod() == 0) {
            host = getProperty("Remote.Hosts", "");
        } else if (getConnectionMethod() == 1) {
            host = getProperty("Remote.HTTP.Hosts", "");
        }
        return host;
    }

    /**
     * 接続先のホストポートを返します
     * 
     * @return int 接続先のポート番号
     */
    public int getDefaultPort() {
        // Any connection method other than 0 or 1 leaves port 0.
        int port = 0;
        if (getConnectionMethod() == 0) {
            port = getProperty("Remote.Port", 4141);
        } else if (getConnectionMethod() == 1) {
            port = getProperty("Remote.HTTP.Port", 44090);
        }
        return port;
    }

    /**
     * 接続先のデフォルトホスト名を返します
     * 
     * @return String 接続先のホスト名
     */
    public String getDefaultHost() {
        // Used by getRemoteHosts when no host list is configured.
        return "127.0.0.1";
    }



    /**********************************************
     * SVF/HTTP用プロパティ
     **********************************************/
    /**
     * ＳＶＦに接続する方法を返す
     * 
     * @return int 接続方法
     */
    public int getHttpMethod() {
        return getProperty("Connection.HTTP.Method", 0);
    }

    /**
     * ＳＶＦのHTTPサービスのポートの番号を返す
     * 
     * @return int 接続に使用するポートの番号
     */
    public int getHttpPort() {
        // Reads the same key as getDefaultPort uses for method 1, but without checking the
        // connection method.
        return getProperty("Remote.HTTP.Port", 44090);
    }

    /**
     * ＳＶＦに接続を再試行する回数を返す
     * 
     * @return int 接続を再試行する回数
     */
    public int getHttpRetryCount() {
        return getProperty("Remote.HTTP.retryCount", 5);
    }

    /**
     * ＳＶＦに接続を再試行する間隔(ミリ秒)を返す
     * 
     * @return int 接続を再試行するまでの待機時間
     */
    public int getHttpRetryWaitTime() {
        return getProperty("Remote.HTTP.retryWait", 3000);
    }

    /**
     * HTTP KeepAlive送信間隔を返します
     * 
     * @return int KeepAlive送信間隔(秒)
     */
    public int getHttpKeepAliveInterval() {
        return getProperty("Remote.HTTP.KeepAliveInterval", 0);
    }

    /**
     * HTTP KeepAliveタイムアウトを返します
     *
     * @return int HTTP KeepAliveタイムアウト(ミリ秒)
     */
    public int getHttpKeepAliveTimeout() {
        // Seconds to milliseconds: the default 120 gives 120,000.
        return getProperty("Remote.HTTP.KeepAliveTimeout", 120) * 1000;
    }

    /**
     * HTTP受信タイムアウトを返します
     * 
     * @return Int HTTP受信タイムアウト(ミリ秒)
     */
    public int getHttpRecvTimeout() {
        // Minutes to milliseconds: the default 120 gives 7,200,000, with the same int wrap above
        // 35,791.
        return getProperty("Remote.HTTP.RecvTimeout", 120) * 60 * 1000;
    }

    /**
     * HTTPデータ送信タイムアウトを返します
     * 
     * @return Int HTTPデータ送信タイムアウト(ミリ秒)
     */
    public int getHttpSendTimeout() {
        return getProperty("Remote.HTTP.SendTimeout", 15) * 60 * 1000;
    }

    /**
     * HTTP接続タイムアウトを返します
     * 
     * @return Int HTTP接続タイムアウト(ミリ秒)
     */
    public int getHttpConnectionTimeout() {
        return getProperty("Remote.HTTP.ConnectionTimeout", 0) * 1000;
    }

    /**
     * ＳＳＬ接続を使用する（trueを指定で有効）
     * 
     * @return boolean true:SSL接続を使用する,false:使用しない
     */
    public boolean isHttpSSL() {
        return getProperty("Remote.HTTP.SSL", false);
    }

    /**
     * ホスト検証を除外する
     * 
     * @return boolean true:ホスト検証を除外する,false:除外しない
     */
    public boolean isHttpSSLIgnoreHostVerify() {
        return getProperty("Remote.HTTP.SSL.IgnoreHostVerify", false);
    }

    /**
     * 認証局の登録がなくても通信を行う
     * 
     * @return boolean true:認証局不明でも通信,false:通信しない
     */
    public boolean isHttpSSLIgnoreUnknownCA() {
        return getProperty("Remote.HTTP.SSL.IgnoreUnknownCA", false);
    }

    /**
     * SessionID の固定化モードを返します。 デフォルト:0
     * 
     * @return Int Session ID
     */
    public int getHttpSessionID() {
        return getProperty("Remote.HTTP.SessionID", 0);
    }

    /**
     * 圧縮するかどうかを返す
     * 
     * @return boolean true:圧縮する,false:圧縮しない
     */
    public boolean isHttpBatchCompress() {
        return getProperty("Remote.HTTP.Batch.Compress", true);
    }

    /**
     * ＨＴＴＰで帳票データを送る場合の、一度のデータの量を返す
     * 
     * @return long 一度のデータの量
     */
    public long getHttpBatchDivideSize() {
        // The int value is widened to long. The default is 16 * 1024 = 16,384 bytes.
        return getProperty("Remote.HTTP.Batch.DivideSize", DEFAULT_DIVIDE_SIZE);
    }


    /**********************************************
     * HTTPリトライ制御プロパティ
     **********************************************/

    /**
     * エラー回復のリトライ回数 デフォルト:3
     * 
     * @return Int エラー回復のリトライ回数
     */
    public int getHttpErrorRecoveryRetryCount() {
        return getProperty("ErrorRecovery.HTTP.RetryCount", 3);
    }

    /**
     * リトライ対象エラーのモード デフォルト:0
     * 
     * @return Int リトライ対象エラーのモード
     */
    public int getHttpErrorRecoveryTargetErrorMode() {
        return getProperty("ErrorRecovery.HTTP.TargetErrorMode", 0);
    }

    /**
     * エラー回復対象のエラー番号リスト プロパティで指定された値から取得 (負の値のみ)
     * 
     * @return int[] チェック対象のエラー番号リスト
     */
    public int[] getHttpErrorRecoveryTargetErrorList() {
        Vector<Integer> list = new Vector<Integer>();

        // Parsed exactly like getErrorRecoveryTargetErrorList, only negative numbers kept.
        String str = getProperty("ErrorRecovery.HTTP.TargetErrorList", "").trim();
        StringTokenizer st = new StringTokenizer(str, ",");
        while (st.hasMoreTokens()) {
            try {
                int err = Integer.parseInt(st.nextToken().trim());
                if (err < 0) {
                    // 0未満のエラー番号を取得します。(負の値のみ)
                    list.addElement(new Integer(err));
                }
            } catch (NumberFormatException ignore) {
            }
        }
        int[] errors = new int[list.size()];
        for (int i = 0; i < errors.length; i++) {
            errors[i] = list.elementAt(i).intValue();
        }

        return errors;
    }

    /***************************************************************************
     * 強制例外
     **************************************************************************/

    /**
     * 強制例外(エラー)を発生させる場所
     * 
     * デフォルト:0
     * 
     * @return int 強制例外(エラー)を発生させる場所
     */
    public int getForceExceptionSpot() {
        return getProperty("ForceException.Spot", 0);
    }

    /**
     * 強制例外(エラー)を発生させる回数
     * 
     * デフォルト:0
     * 
     * @return int 強制例外(エラー)を発生させる回数
     */
    public int getForceExceptionCount() {
        return getProperty("ForceException.Count", 0);
    }

    /**
     * 強制例外のClear制御
     * 
     * デフォルト:0
     * 
     * @return int 強制例外のClear制御
     */
    public int getForceExceptionClear() {
        return getProperty("ForceException.Clear", 0);
    }
    
    
    /**********************************************
     * 接続先ホスト
     **********************************************/

    /**
     * 指定されたホスト、または指定がなければ順番に使用ホストを返します
     * 
     * @return RemoteHost 関連付けられたRemoteHost
     */
    public RemoteHost getRemoteHost(String host, int port) {
        // A null or empty host ignores port and takes the next entry in the round-robin list.
        if (host == null || host.length() == 0) {
            return getRemoteHost();
        }
        // Only a negative port is replaced. A port of 0 is passed through as given.
        if (port < 0) {
            port = getDefaultPort();
        }
        return new RemoteHost(host, port);
    }


    /** ラウンドロビン制御 */
    private static Object lockObj = new Object();
    /**
     * Built once, from whichever instance first needs it, and never rebuilt. Later property
     * changes, or instances with other host settings, do not alter the rotation.
     */
    private static RemoteHost[] hostObjs = null;
    /**
     * Position of the next host in hostObjs, shared by all instances and wrapped to 0 at the end.
     */
    private static int hostIndex = 0;

    /**
     * 指定された順番に使用ホストを(繰り返し)返します
     * 
     * @return RemoteHost ホスト情報
     */
    private synchronized RemoteHost getRemoteHost() {
        // synchronized on this only orders calls on one instance. The static lockObj is what
        // guards the shared fields across instances.
        RemoteHost rv = null;
        synchronized (lockObj) {
            if (hostObjs == null) {
                hostObjs = getRemoteHosts();
            }
            // Example: Remote.Hosts "a,b:5000" with the default port gives a:4141, b:5000, a:4141,
            // and so on.
            rv = hostObjs[hostIndex];
            if (++hostIndex >= hostObjs.length) {
                hostIndex = 0;
            }
        }
        return rv;
    }

    /**
     * 接続先のホスト一覧を返します
     * 
     * @return RemoteHost[] ホスト情報
     */
    private RemoteHost[] getRemoteHosts() {

        Vector<RemoteHost> list = new Vector<RemoteHost>();

        String host = getHosts();
        if (host.length() == 0) {
            host = getDefaultHost();
        }
        // Tokens are not trimmed, so "a, b" produces the host " b" with a leading space.
        StringTokenizer st = new StringTokenizer(host, ",");
        while (st.hasMoreTokens()) {
            list.addElement(getHostAndPort(st.nextToken(), getDefaultPort()));
        }
        RemoteHost[] rv = new RemoteHost[list.size()];
        list.copyInto(rv);

        return rv;
    }


    /**
     * "ホスト名:ポート番号"の形式からRemoteHostを取得します(ポート番号省略可、IPv6は[]で囲む) 例：localhost:80,[fe80::123%eth0]:24
     * 
     * @param address エントリの文字列(URL記法には対応していない)
     * @param defaultPort ポート番号省略時のポート番号
     * @return RemoteHost ホスト情報
     */
    public RemoteHost getHostAndPort(String address, int defaultPort) {
        // A port that is present but not numeric, such as "host:x", makes Integer.parseInt throw
        // NumberFormatException. Its range is not checked here.
        String host = "";
        String port = "";

        // Brackets are required for IPv6 because the other branch splits at the first colon.
        if (address.startsWith("[")) {
            // IPv6形式(例：[::1]:24 ,[fe80::123%eth0]:24 )
            int pos = address.indexOf(']');
            if (pos < 0) {
                throw new IllegalArgumentException("illegal host name = " + address);
            }
            // "[fe80::123%eth0]:24" gives host "fe80::123%eth0" and port "24".
            host = address.substring(1, pos);
            port = address.substring(pos + 1);
            // "[::1]" leaves an empty port, so the default port is used. "[::1]x" throws.
            if (port.startsWith(":")) {
                port = port.substring(1);
            } else if (port.length() > 0) {
                throw new IllegalArgumentException("illegal host name = " + address);
            }
        } else {
            // IPv4形式(例：localhost, localhost:42 )
            int pos = address.indexOf(':');
            // "localhost:42" gives "localhost" and 42. An unbracketed "::1" gives an empty host
            // and the port ":1", which parseInt rejects.
            if (pos < 0) {
                // ポート番号なし
                host = address;
                port = "";
            } else {
                // ポート番号あり
                host = address.substring(0, pos);
                port = address.substring(pos + 1);
            }
        }

        // ホスト情報取得(ポート番号が指定されていない場合はデフォルトを使用)
        return new RemoteHost(host, port.length() > 0 ? Integer.parseInt(port) : defaultPort);
    }


    /**********************************************
     * プライベート変数/メソッド
     **********************************************/

    /**
     * クラスファイルのタイムスタンプからビルド番号を取得します。
     * @param fileName String
     * @return String
     */
    private static String getBuildNumber(String fileName) {
        // Runs during class initialisation through PRODUCT_BUILD. Catching Throwable keeps any
        // failure, such as a missing jar or entry, from stopping the class from loading: it prints
        // the stack trace and returns "".
        String rv = "";
        try {
            Class<?> c = SvfrClient.class;
            // クラスファイルのタイムスタンプからビルド番号を取得します。
            String jar = FileLocator.getJavaLibraryPath(fileName, c);
            ZipFile zf = new ZipFile(jar);
            try {
                // SvfrClientクラスのエントリ名
                String name = c.getName().replace('.', '/') + ".class";
                Calendar date = Calendar.getInstance();
                date.setTime(new Date(zf.getEntry(name).getTime()));
                // Formats the entry's modification time as a four-digit year and two-digit month
                // and day. Calendar.MONTH counts from 0, hence the +1. The leading space lets
                // callers append the result straight after the version.
                rv = MessageFormat.format(" (build {0,number,0000}{1,number,00}{2,number,00})",
                        new Integer(date.get(Calendar.YEAR)),
                        new Integer(date.get(Calendar.MONTH) + 1),
                        new Integer(date.get(Calendar.DAY_OF_MONTH)));
            } finally {
                zf.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rv;
    }

    /**
     * 印刷するときのフォームをキャッシュするかどうかを返します。
     * デフォルト=true
     */
    public boolean getFormCache() {
        return getProperty("Support.FormCache", true);
    }



    /**
     * Builds one line with product, version plus build, OS name, version and architecture,
     * encoding and JRE details. Any missing system property shows as "(unknown)".
     */
    public String debugInfo() {
        final String UNKNOWN = "(unknown)";
        StringBuffer rv = new StringBuffer();
        rv.append(getProductName());
        rv.append(", Version ");
        rv.append(getProductVersion() + getBuildNumber());
        rv.append(", os=[");
        rv.append(System.getProperty("os.name", UNKNOWN));
        rv.append("][");
        rv.append(System.getProperty("os.version", UNKNOWN));
        rv.append("][");
        rv.append(System.getProperty("os.arch", UNKNOWN));
        rv.append("], encoding=[");
        rv.append(CharConverter.FILE_ENCODING);
        rv.append("], jre=[");
        rv.append(System.getProperty("java.version", UNKNOWN));
        rv.append("][");
        rv.append(System.getProperty("java.vendor", UNKNOWN));
        rv.append("][");
        rv.append(System.getProperty("java.vendor.url", UNKNOWN));
        rv.append("]");
        return rv.toString();
    }

    /**
     * Prints to System.out. The memory figures are read once, before any output is written.
     */
    public void showRuntimeEnvironment() {
        final String UNKNOWN = "(unknown)";
        final String memory =
                MessageFormat
                        .format("{0,number}/{1,number} bytes", new Long(Runtime.getRuntime().freeMemory()), new Long(
                                Runtime.getRuntime().totalMemory()));
        // プロダクト情報
        System.out.println(getProductName() + ", Version " + getProductVersion() + getBuildNumber());
        System.out.println(getCopyright());
        System.out.println("Java Runtime Information's");
        // OS
        System.out.println("  Operating system name            : " + System.getProperty("os.name", UNKNOWN));
        System.out.println("  Operating system version         : " + System.getProperty("os.version", UNKNOWN));
        System.out.println("  Operating system architecture    : " + System.getProperty("os.arch", UNKNOWN));
        // JRE
        System.out.println("  Java Runtime Environment version : " + System.getProperty("java.version", UNKNOWN));
        System.out.println("  Java Runtime Environment vendor  : " + System.getProperty("java.vendor", UNKNOWN));
        System.out.println("  Java vendor URL                  : " + System.getProperty("java.vendor.url", UNKNOWN));
        System.out.println("  Java class path                  : " + System.getProperty("java.class.path", UNKNOWN));
        System.out.println("  Java installation directory      : " + System.getProperty("java.home", UNKNOWN));
        // USER
        System.out.println("  User's home directory            : " + System.getProperty("user.home", UNKNOWN));
        System.out.println("  User's current working directory : " + System.getProperty("user.dir", UNKNOWN));
        System.out.println("  Temporary directory              : -Djava.io.tmpdir="
                + System.getProperty("java.io.tmpdir", UNKNOWN));
        // HOME
        System.out.println("  Package home directory           : -D" + getProductHome() + "="
                + System.getProperty(getProductHome(), UNKNOWN));
        // Encoding
        System.out.println("  Character encoding name          : " + CharConverter.FILE_ENCODING);
        // Memory
        System.out.println("  Free/Total memory size           : " + memory);
    }
}
