package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * ホストとソケット通信するモジュール。<br>
 * ホストに対して、ソケットの生成、データの送信、データの受信、ソケットのクローズを行います。<br>
 * 
 *<pre>
 * ＜使用例＞
 * (1)ソケットの生成
 * 	fSScoket = new JavaSocketXlsClient();
 *	fSScoket.setIPaddres(fIPaddres);
 *	fSScoket.setServerPort(4100);
 *	// ソケットオープン
 *	fSScoket.SocketOpen(true);
 * 
 * (2)データの送信
 * 	String fSbuffer = data;
 * 	fSScoket.SendData(fSbuffer);
 * 
 * (3)データの受信
 *  fSScoket.RecvData();
 *  String rData = fSScoket.getRecvData();
 * 
 * (4)ソケットのクローズ
 * 	fSScoket.SocketClose();
 * 
 *</pre>
 */
class JavaSocketXlsClient {

	/** 受信バッファの最大サイズ */
	public final static int fMaxBufferSize = 1024;

	/** IPアドレス */
	private String fIPaddres;

	/** ポート番号 */
	private int	fSPort = 0;

	/** ソケット */
	private Socket fSocket;

	/** 受信データ */
	private String rData;

	/** ソケット出力ストリーム */
	private OutputStream fOt;

	/** ソケット入力ストリーム */
	private InputStream fIn;

	//コンストラクタ
	public JavaSocketXlsClient( ){
		super();
		fIPaddres = null;
		fSocket = null;
		fOt = null;
		fIn = null;
		rData = null;
	}

	/**
	 * 対象のIPアドレスを設定します。
	 * @param ipAddress IPアドレス
	 */
	public void setIPaddres( String ipAddress ){
		fIPaddres = ipAddress;
	}

	/**
	 * 対象ホストのポート番号を設定します。
	 * @param serverPort ポート番号
	 */
	public void setServerPort( int serverPort ){
		fSPort = serverPort;
	}

	/**
	 * IPアドレスとポート番号を用いてソケット接続の生成を行います。
	 * @param  traceable ソケット接続失敗時のスタックトレース出力の可否
	 * @return 0=正常 0以外=失敗
	 */
	public int SocketOpen(boolean traceable){
	    int returnCode = 0;
		try {
			// Connection failures return 1 and are traced only when traceable is set; any other
			// exception always prints a trace and returns -1.
			fSocket = new Socket( fIPaddres, fSPort );
			fOt = fSocket.getOutputStream();
			fIn = fSocket.getInputStream();
		} catch (IOException e) {
			if(traceable){
				e.printStackTrace();
			}
			returnCode =1;
		} catch (Exception e)  {
			e.printStackTrace();
			returnCode =-1;
		}
		return returnCode;
	}
 	/**
 	 * 本メソッドを呼び出したスレッドを、指定されたミリ秒単位の時間待機させます。<br>
 	 * 
 	 * @param milis ミリ秒単位の時間
 	 */
 	public synchronized void sleep(long milis) {
 		try {
 			// wait on this object pauses the thread; an interrupt ends the wait early and is
 			// swallowed.
 			wait(milis);// スレッドを待機させる
 		} catch (InterruptedException e) {
 			//処理なし
 		}
 	}
	/**
	 * ソケット接続の出力ストリームにデータを送信します。
	 * @param sData 送信データ
	 * @return 処理結果 0=正常 0以外=異常
	 */
	public int SendData( String sData ){

		byte[] buf = sData.getBytes();
		int returnCode = 0;
		try {
			fOt.write( buf );
		} catch (IOException e) {
			e.printStackTrace();
			returnCode =-1;
		}
		return returnCode;
	}

	/**
	 * ソケット接続の出力ストリームにデータを送信し、応答を受信します。
	 * @param sData 送信データ
	 * @param size 送信データのサイズ
	 * @return 受信したバイト数 -1=異常
	 */
	public int SendData( byte[] sData , int size){
		int returnCode = 0;
		try {
			fOt.write(sData,0,size);

			// Unlike SendData(String), this overload always blocks for a reply and returns its
			// byte count.
			returnCode = RecvData();//データ受信
		} catch (IOException e) {
			e.printStackTrace();
			returnCode =-1;
		}
		return returnCode;
	}

	/**
	 * ソケット接続の出力ストリームにデータを送信します。
	 * @param sData 送信データ
	 * @param   isRecv 送信後、データを受信する場合はtrue
	 * @return 処理結果 0=正常 -1=異常（受信時は受信したバイト数）
	 */
	public int SendData( String sData ,boolean isRecv ){

		int returnCode = 0;

		//データ送信
		returnCode = SendData(sData);
		// A receive is attempted only when the send succeeded.
		if(returnCode == 0){
			if(isRecv){//データ受信要求があれば、データ受信
				returnCode = RecvData();
			}
		}
		return returnCode;
	}

	/**
	 * 受信データを返します。
	 * @return 受信したデータ
	 */
	public String getRecvData(){
		return this.rData;
	}

	/**
	 * ソケット接続の入力ストリームからデータを受信します。
	 * @return 受信したバイト数 -1=異常
	 */
	public int RecvData(){
		byte[] Buffer = new byte[fMaxBufferSize];
		int returnCode = 0;

		try {
			// A single read of up to 1024 bytes: longer replies are split across calls, and end of
			// stream is reported as -1. The bytes are decoded with the platform default charset.
			returnCode = fIn.read( Buffer , 0 , Buffer.length );
			if (returnCode == -1){
				throw new SocketException("Recv Error");
			}
			this.rData = new String ( Buffer, 0, returnCode );
		} catch (SocketException e) {
			e.printStackTrace();
			returnCode =-1;
		} catch (IOException e) {
			e.printStackTrace();
			returnCode =-1;
		}
		return returnCode;

	}

	/**
	 * ソケット接続の入力ストリームからデータを受信します。
	 * @param recvData 受信データ
	 * @param recvDataSize 受信データのサイズ
	 * @return 受信したバイト数 -1=異常
	 */
	public int RecvData(byte[] recvData,int recvDataSize){
		int returnCode = 0;

		try {
			returnCode = fIn.read( recvData , 0 , recvDataSize);
			if (returnCode == -1){
				throw new SocketException("Recv Error");
			}
		} catch (SocketException e) {
			e.printStackTrace();
			returnCode =-1;
		} catch (IOException e) {
			e.printStackTrace();
			returnCode =-1;
		}
		return returnCode;

	}

	/**
	 * ソケット接続を終了します。
	 * @return 処理結果 0=正常 0以外=異常
	 */
	public int SocketClose(){

		int returnCode = 0;

		try {
			// Streams close before the socket. An exception in one close skips the remaining
			// closes.
			if(fOt != null) fOt.close();
			if(fIn != null) fIn.close();
			if(fSocket != null) fSocket.close();

		} catch (SocketException e) {
			e.printStackTrace();
			returnCode = -1;
		} catch (IOException e) {
			e.printStackTrace();
			returnCode = -1;
		}
		return returnCode;
	}

}
