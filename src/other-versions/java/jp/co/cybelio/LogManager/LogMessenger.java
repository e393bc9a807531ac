/*
 * Front end that an application calls to log. It owns one LogMessengerClient, passes each send
 * request to it and then calls the client's flush. startLog registers a shutdown hook and queues
 * the connection step. LogClose queues a close task and drops the client; after that, each
 * forwarding method that checks LMSP for null does nothing.
 */
package jp.co.cybelio.LogManager;

import java.net.Socket;
import java.net.URL;

/**
 * ログを受信側へ送信するクラス。
 * 終了時の送信停止はShutdownHookで行う。
 */
public class LogMessenger {

	public static final String cvsid = "$Revision: 5.0 $";


	LogMessengerClient LMSP;

				// 受信側のIPアドレスとポート
	private String host = "127.0.0.1";
	private String port = "21337";



	/**
	 * 受信ホストやポートを設定
	 */
	public void setHost(String host, String port){

		this.host = host;
		this.port = port;
	}


	/**
	 * コンストラクタ
	 * @param id_product ログ識別子の一番目として送信されるID。null だと送信不能。
	 */
	public LogMessenger(String id_product){

		// A new instance's LMSP is null here, so every messenger creates its own client and, with
		// it, its own sending thread.
		if (LMSP==null)
			LMSP = new LogMessengerClient(id_product);
	}


	/**
	 * コンストラクタ
	 */
	public LogMessenger(String id_product,String host,String port){

		this(id_product);

		// Runs after the one-argument constructor, so the client thread is already running when
		// host and port are set; they are read only in startLog.
		setHost(host,port);
	}


	public void setFlushInterval(int interval){

		if (LMSP!=null){
			LMSP.setInterval(interval);
		}
	}




	/**
	 * LogMessengerとの通信の停止指示を出す。
	 */
	public void LogClose(){

		if (LMSP!=null){
			LMSP.LogCloseThread();
			// From here on, the send methods and LogFlush do nothing.
			LMSP = null;
		}
	}


	/**
	 * LMSPにflushを指示する
	 */
	public void LogFlush(){

		if (LMSP!=null){
			LMSP.flush();
		}
	}

	/**
	 * LMSPのsend処理を終了させる
	 * ShutdownHookから呼ばれる
	 */
	public void LogKill(){

		if (LMSP!=null){
			LMSP.LogKill();
		}
	}


	/**
	 * ログの送信を行う
	 */
	public void sendLog(int level,String message,Object[] params) {

		if (LMSP!=null){
			LMSP.sendLog(level,message,params);
			LMSP.flush();
		}
	}


	/**
	 * ファイルを送信する
	 */
	public void sendFile(String filename){

		if (LMSP!=null){
			LMSP.sendFile(filename);
			LMSP.flush();
		}
	}

	/**
	 * URLの内容をファイルとして送信する
	 */
	public void sendFile(URL url){

		if (LMSP!=null){
			LMSP.sendFile(url);
			LMSP.flush();
		}
	}


	/**
	 * ファイルを送信する
	 * @param delete trueの場合は送信後にファイルを消す。
	 */
	public void sendFile(String filename,boolean delete,int option){

		if (LMSP!=null){
			LMSP.sendFile(filename,delete,option);
			LMSP.flush();
		}
	}



	/**
	 * ShutdownHookを登録し、受信側に接続して送信を開始する。
	 */
	public void startLog() throws Exception{

		// The hook is registered before connecting, so it exists even if the Socket constructor
		// below throws. A non-numeric port makes Integer.parseInt throw as well, and each call
		// adds another hook.
		try{
			Runtime.getRuntime().addShutdownHook(new LogCloser(this));
		}
		catch (SecurityException e) {/*登録が許可されない環境では無視*/}

								// 接続失敗時は例外
		LMSP.LogStart(new Socket(host,Integer.parseInt(port)));
	}


	/**
	 * activeであるかどうかをみる。
	 */
	public boolean checkActive(){

		return LMSP.getIfOpen();
	}
}
