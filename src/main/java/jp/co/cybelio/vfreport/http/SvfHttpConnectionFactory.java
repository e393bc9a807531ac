/*
 * Builds the server address and runs a connect handshake in the constructor, retrying until the
 * server returns a non-negative status, then requires the server's connection version to equal the
 * client's. Afterwards getHttpConnection picks, per command number, a normal, batch, batch-execute
 * or error connection, stores it in connection and gives it the command and this factory's
 * encoding. Under HTTP method 1 a single batch object is created lazily, shared by later calls and
 * released by cleanup.
 */
package jp.co.cybelio.vfreport.http;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;

import jp.co.cybelio.util.EncodingNameNormalizer;
import jp.co.cybelio.vfreport.SvfrConnectException;
import jp.co.cybelio.vfreport.client.MemoryBuffer;
import jp.co.cybelio.vfreport.client.RemoteHost;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.http.connection.SvfHttpConnection;
import jp.co.cybelio.vfreport.http.connection.SvfHttpConnectionBatch;
import jp.co.cybelio.vfreport.http.connection.SvfHttpConnectionBatchExecute;
import jp.co.cybelio.vfreport.http.connection.SvfHttpConnectionError;
import jp.co.cybelio.vfreport.http.connection.SvfHttpConnectionNormal;
import jp.co.cybelio.vfreport.http.util.CookieContainer;
import jp.co.cybelio.vfreport.http.util.ForceException;

/**
 * HTTP接続のファクトリークラス
 * 
 */
public class SvfHttpConnectionFactory {
	private RemoteHost remote;
	private HttpDebugLog debugLog;
	private SvfHttpConnection connection;
	/**
	 * Null until a method-1 command reaches the default branch of getHttpConnection, and again
	 * after cleanup.
	 */
	private SvfHttpConnectionBatch saveData;
	private SvfrProperties props;
	
	// HTTPサーバのアドレス(プロトコル + ホスト + ポート番号)
	private String address = "";

	// HTTPセッションID
	private String jsessionid = "";

	/**
	 * Force Exception オブジェクト
	 */
	public ForceException fe;

	/**
	 * クッキーコンテナ
	 */
	public CookieContainer cookieContainer = new CookieContainer(); 

	/*
	 * 文字エンコーディング
	 */
	protected String encoding = EncodingNameNormalizer.getDefaultEncoding();
	
	private int timeout = 0;	
	/**
	 * Stays -1 until setVrManageNum is called.
	 */
	private int manageNum = -1;

	private static final String PROTOCOL_HTTP = "http";
	private static final String PROTOCOL_HTTPS = "https";

	/**
	 * HTTPサーバー コンテキスト
	 */
	private static final String HTTPSERVER_CONTEXT = "SvfHttpServer";
	private static final String HTTPSERVER_NORMAL  = HTTPSERVER_CONTEXT + "/SvfHttpServerNormal";
	private static final String HTTPSERVER_BATCH   = HTTPSERVER_CONTEXT + "/SvfHttpServerBatch";

	/**
	 * コンストラクタ
	 *
	 * @param remote RemoteHost
	 * @param props SvfrProperties
	 * @param debugLog HttpDebugLog
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public SvfHttpConnectionFactory(RemoteHost remote, SvfrProperties props, HttpDebugLog debugLog) throws IOException, InterruptedException {
		this(remote, props, debugLog, 0);
	}
	
	/**
	 * コンストラクタ
	 *
	 * @param remote RemoteHost
	 * @param props SvfrProperties
	 * @param debugLog HttpDebugLog
	 * @param feCount	force exception カウント      
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public SvfHttpConnectionFactory(RemoteHost remote, SvfrProperties props, HttpDebugLog debugLog, int feCount) throws IOException, InterruptedException {
		this.remote = remote;
		this.props = props;
		this.timeout = props.getHttpRecvTimeout();
		this.debugLog = debugLog;
		// The force-exception count comes from the caller; the three-argument constructor passes
		// 0.
		this.fe = new ForceException(props, debugLog);
		this.fe.setCount(feCount);
		boolean connected = false;

		if (props.isHttpSSL()) {
			URL url = new URL(PROTOCOL_HTTPS, remote.getHost(), remote.getPort(), "");
			address = url.toString();
		} else {
			URL url = new URL(PROTOCOL_HTTP, remote.getHost(), remote.getPort(), "");
			address = url.toString();
		}
		

		if (!address.endsWith("/")) {
			address = address + "/";
		}

		// HTTPメソッド 1: バッチ
		if (props.getHttpMethod() == 1) {
			address = address + HTTPSERVER_BATCH;
		} else {
			address = address + HTTPSERVER_NORMAL;
		}

		// rv starts negative, so the loop ends only on a reply status of 0 or more, or by
		// throwing.
		int rv = -4979;
		String connectVersion = "";
		SvfHttpConnection conn = null;
		int i = 1;
		while(true) {
			IOException exception = null;
			// コンテナ接続
			connected = false;
			try {
				// Command 83 yields a normal connection under either HTTP method.
				conn = getHttpConnection( 83 );
				long t = props.getHttpRetryWaitTime();
				
				//接続確認時の受信タイムアウトは接続する間隔で設定する
				setReceiveTimeOut( (int)t );
				if (conn.connect()) {
					connected = true;
					//受信が戻ってこない場合の接続タイムアウトを想定
					t += System.currentTimeMillis();
					
					//接続確認で例外が発生する場合は接続待ちの時間で待たせる
					try {
						// t now holds the deadline: the attempt's start time plus the retry wait.
						conn.sendRequest();
						MemoryBuffer ret = conn.receiveResponse();
						if (ret != null && (rv=ret.readInt()) >= 0) {
							jsessionid = ret.readString();
							connectVersion = ret.readString();
						}
					} catch (Exception e) {
						try {
						conn.close();
						} catch (Exception ex) {};
						//残りの待ち時間を10ミリ秒単位に切り捨てる
						t -= System.currentTimeMillis();
						t -= (t % 10);						
						// Example: 1234 ms left sleeps 1230 ms; a passed deadline gives zero or
						// less and skips the sleep.
						if (t > 0) Thread.sleep(t);
						throw new SvfrConnectException("Server Connection Busy.");
					}
				}
			} catch( ConnectException e ) {
				exception = e;
			}
			finally {
				// The handshake connection is closed after every attempt, whether it succeeded or
				// not.
				if( conn != null ) {
					conn.close();
				}
			}
			
			if (rv >= 0) break;
			
			// Attempts run retry count + 1 times: with a count of 2, attempts 1 to 3 run and the
			// third failure throws the last caught ConnectException, or a new one if none was
			// caught.
			if (i > props.getHttpRetryCount()) {
				throw (exception != null) ? exception : new ConnectException();
			} else if (! connected) {
				Thread.sleep(props.getHttpRetryWaitTime());
			}
			i++;
		}

		// An empty server version also fails, so a reply that never set connectVersion cannot
		// pass.
		if (connectVersion.length() <= 0 || !props.getConnectionVersion().equals(connectVersion)) {
			throw new SvfrConnectException("Different Connection Version. Server : " + connectVersion + ", Client : " + props.getConnectionVersion());
		}

		// Restores the normal receive timeout replaced during the handshake.
		setReceiveTimeOut(props.getHttpRecvTimeout());
	}
	
	/**
	 * クリーンアップ
	 * 
	 * @throws IOException
	 */
	public void cleanup() throws IOException {
		if( saveData != null ) {
			try {
				// Errors from the batch cleanup are swallowed; nulling saveData makes the next
				// default-branch command create a new batch object.
				saveData.cleanup();
			}
			catch( Throwable th ) {
			}
			saveData = null;
		}
	}

	/**
	 * 文字エンコーディングの設定
	 * @param enc String
	 */
	public void setCharacterEncoding(String enc) {
		this.encoding = enc;
	}

	/**
	 * 文字エンコーディングの取得
	 * @return String
	 */
	public String getCharacterEncoding(){
		return encoding;
	}
	
	/**
	 * 受信タイムアウトの設定
	 * @param timeout int
	 */
	public void setReceiveTimeOut(int timeout) {
		// Negative values are ignored, keeping the previous timeout.
		if( timeout >= 0 ) {
			this.timeout = timeout;
		}
	}

	/**
	 * 受信タイムアウトの取得
	 * @return int
	 */
	public int getReceiveTimeOut() {
		
		return timeout;
	}
	
	/**
	 * リクエストアドレスの取得
	 * @return String
	 */
	public String getRequestAddress() {
		return this.address;
	}

	/**
	 * HTTPセッションIDの取得
	 * @return String
	 */
	public String getJsessionid() {
		return this.jsessionid;
	}

	/**
	 * 管理番号を保持
	 * @param num 管理番号
	 */
	public void setVrManageNum(int num) {
		manageNum = num;
	}
	
	/**
	 * 管理番号の取得
	 * @return int
	 */
	public int getVrManageNum() {
		return manageNum;
	}
	
	/**
	 * HttpDebugLog の取得
	 * @return HttpDebugLog
	 */
	public HttpDebugLog getDebugObject() {
		return this.debugLog;
	}

	/**
	 * RemoteHost の取得
	 * @return remote
	 */
	public RemoteHost getRemoteHost() {
		return this.remote;
	}

	/**
	 * HttpConnection の取得
	 * @return HttpConnection
	 */
	public SvfHttpConnection getHttpConnection(int cmd) {
		if (props.getHttpMethod() == 1) {
			switch (cmd) {
			case -1:
			case 0:
			case 82:
			case 83:
				connection = new SvfHttpConnectionNormal(this, props);
				break;

			case 17:
				// A batch object that is not set for batch execution lets the command run as a
				// normal request; with no batch object yet, or with batch execution on, an error
				// connection is returned.
				if( saveData != null && !saveData.isBatchExecute() ) {
					// バッチ実行の設定がない場合は、ノーマルモードとして動作
					this.connection = new SvfHttpConnectionNormal(this, props);
				} else {
					connection = new SvfHttpConnectionError(this, props);
				}
				break;

			case 33:
			case 42:
				if( saveData != null && !saveData.isBatchExecute() ) {
					// バッチ実行の設定がない場合は、ノーマルモードとして動作
					this.connection = new SvfHttpConnectionNormal(this, props);
				} else {
					connection = new SvfHttpConnectionError(this, props);
				}
				break;

			case 34:
			case 76:
			case 77:
			case 80:
			case 81:
				connection = new SvfHttpConnectionError(this, props);
				break;

			// Without a batch object, an error connection is used.
			case 84:
				if( this.saveData != null ) {
					this.connection = new SvfHttpConnectionBatchExecute(this, props);
				} else {
					this.connection = new SvfHttpConnectionError(this, props);
				}
				break;

			default:
				// The batch object is created on first use and reused by later calls; if it is not
				// set for batch execution, an error connection is returned instead of it.
				if( saveData == null ) {
					saveData = new SvfHttpConnectionBatch(this, props);
				}
				if (saveData.isBatchExecute()) {
					this.connection = this.saveData;
				} else {
					this.connection = new SvfHttpConnectionError(this, props);
				}
				break;
			}
		} else {
			// Any HTTP method other than 1 always gets a new normal connection, whatever the
			// command.
			this.connection = new SvfHttpConnectionNormal(this, props);
		}

		// Setup errors are swallowed.
		try {
			// The command and current encoding are pushed to whichever connection was chosen,
			// including the shared batch object.
			this.connection.setCmd(cmd);
			this.connection.setCharacterEncoding(encoding);
		} catch( Throwable th ) {
		}

		return this.connection;
	}
}
// Local Variables:
// mode: java
// tab-width: 4
// End:
