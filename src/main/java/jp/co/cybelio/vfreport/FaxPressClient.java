/*
 * Sends a generated file to a fax server over plain sockets as two POST requests whose command
 * line names HTTP/1.0: first the URL-encoded send information (a comma-separated record whose
 * first field is the fax number) plus the file size, then the file bytes. sendFile(String) is the
 * entry point: it builds the record from setSendInfo or the property defaults, validates the
 * number, drives kickString and then kickFile, retries while the server answers -3010, and finally
 * deletes the file. Each request opens a new connection through setup(), writes a header and a
 * body, and then receiveAndClose reads an int status. Results travel between methods through the
 * shared fSendStatus and fReceiveStatus fields as well as return values, and a non-zero
 * fReceiveStatus set earlier is not replaced by a later zero.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;

public class FaxPressClient {
	public static final String cvsid="$Revision: 5.0 $";
	
	private String					fHost					;		//ホスト
	private int						fPort					;		//ポート
	private String					fSendInfo				;		//送信情報
	private String					fDefaultSendInfo		;		//デフォルト送信情報
	/**
	 * Used both as the socket read timeout and as the total window in which receive() retries
	 * failed reads.
	 */
	private int						fWaitTime				;		//受信待ち時間(ミリ秒)
	/**
	 * Created by the first successful setup() and reused on every later connection of this
	 * instance; it ends with CRLF, which sendHeader relies on.
	 */
	private String					fCookie					;		//接続時に生成される識別子
	/**
	 * Only ever assigned 0 in this class, so the Content-order header always carries 0.
	 */
	private int						fOrder					;		//Content-order ヘッダの値
	private Socket					fSocket				;		//ソケット
	private DataOutputStream		fOutputStream			;		//出力　ソケットを経由します。ファイル、コマンドなど
	private DataInputStream			fInputStream			;		//返信専用　ソケットを経由します
	/**
	 * 0 means success; negative values are failures, such as -91 for a connect or I/O error.
	 */
	private int						fSendStatus				;		//ファイル送信状況(ファイル送信後のステータス)
	private int						fReceiveStatus			;		//ファイル送信後のステータス(つまり受信と再送のステータス)  
	private long					fSendUnitSize			= 4096;		//送信パケットはどれだけにするか　いわゆるチャンク
	/**
	 * Extra attempts allowed after the first while the server answers -3010; the default 0 means a
	 * single attempt.
	 */
	private int						fMaxRetry				;		//最大リトライ数 FAXが話中の場合に使用
	private int						fRetryInterval			;		//リトライの間隔(秒) さきほどの最大リトライ数と連動するプロパティ
	private String					fDefaultTEL				;		//プロパティ の FAXPRESS.TEL
	private String					fDefaultCompany			;		//プロパティ の FAXPRESS.Company
	private String					fDefaultPost			;		//プロパティ の FAXPRESS.Post
	private String					fDefaultName			;		//プロパティ の FAXPRESS.Name
	private String					fDefaultMyName			;		//プロパティ の FAXPRESS.MyName
	private String					fDefaultTitle			;		//プロパティ の FAXPRESS.Title
	private String					fDefaultInvoiceFlag		;		//プロパティ の FAXPRESS.InvoiceFlag
	private String					fDefaultInvoice			;		//プロパティ の FAXPRESS.Invoice;
	private String					fDefaultMessage			;		//プロパティ の FAXPRESS.Message;
	private String					fDefaultSendTime		;		//プロパティ の FAXPRESS.SendTime;
	private MonoByteCharacter		SingleByteCharacter		;
	private MultiByteCharacter		DoubleByteCharacter		;
	private Debug					debug;

	//
	// Constants
	//
	private static final int RETRY_INTERVAL = 100; //(mili sec)
	private static final int BUFFER_LENGTH = 4096;

	//
	// サーバステータス
	private static final int SERVER_BUSY	=	-3010;
	/**
	 * Returned by sendFile(String,String) when closing the input file fails.
	 */
	private static final int FAXPRESS_ETC_99=	-3099;
	
	private static final boolean DEBUG = false;

	
	public FaxPressClient(jp.co.cybelio.vfreport.DriverProperties props, Debug debug
		, MonoByteCharacter SingleByteChar, MultiByteCharacter DoubleByteChar){
		this.debug = debug;
		this.SingleByteCharacter = SingleByteChar;
		this.DoubleByteCharacter = DoubleByteChar;


		//----------------------------------------------
		//プロパティ
		//----------------------------------------------
		String serv = props.getProperty("FaxPress.Server", "localhost:44080"); //ホスト:ポート の指定
		int sepa = serv.indexOf(':');//セパレータの存在判定

		if ( sepa != -1 )
		{
			fHost = serv.substring(0,sepa);//ホスト指定
			fPort = Integer.parseInt(serv.substring(sepa + 1));//ポート指定
		}
		
		fSendUnitSize = props.getProperty("FaxPress.PackSize", 4096 /* 4k */); //どれだけにするか パケットサイズ

		// The property is in seconds; the default 7200 becomes 7,200,000 ms.
		fWaitTime = props.getProperty("FaxPress.WaitTime", 7200/*2hour*/) * 1000;

		fDefaultSendInfo  = props.getProperty("FaxPress.DefaultInfo","");
		
		fMaxRetry     = props.getProperty("FaxPress.MaxRetry", 0);
		fRetryInterval= props.getProperty("FaxPress.RetryInterval", 20 /* sec */);

		fDefaultTEL        = props.getProperty("FaxPress.TEL", "");
		fDefaultCompany    = props.getProperty("FaxPress.Company", "");
		fDefaultPost       = props.getProperty("FaxPress.Post", "");
		fDefaultName       = props.getProperty("FaxPress.Name", "");
		fDefaultMyName     = props.getProperty("FaxPress.MyName", "");
		fDefaultTitle      = props.getProperty("FaxPress.Title", "");
		fDefaultInvoiceFlag= props.getProperty("FaxPress.InvoiceFlag", "");
		fDefaultInvoice    = props.getProperty("FaxPress.Invoice", "");
		fDefaultMessage    = props.getProperty("FaxPress.Message", "");
		fDefaultSendTime   = props.getProperty("FaxPress.SendTime", "");
		
		fSendInfo = null;
		
		// Built only when FaxPress.DefaultInfo is empty: ten fields with the number in quotes, so
		// TEL 0312345678 and everything else empty gives "0312345678" in quotes followed by nine
		// commas.
		if("".equals(fDefaultSendInfo)){
			fDefaultSendInfo  += "\"" + fDefaultTEL + "\",";
			fDefaultSendInfo  += fDefaultCompany + ",";
			fDefaultSendInfo  += fDefaultPost + ",";
			fDefaultSendInfo  += fDefaultName + ",";
			fDefaultSendInfo  += fDefaultMyName + ",";
			fDefaultSendInfo  += fDefaultTitle + ",";
			fDefaultSendInfo  += fDefaultInvoiceFlag + ",";
			fDefaultSendInfo  += fDefaultInvoice + ",";
			fDefaultSendInfo  += fDefaultMessage + ",";
			fDefaultSendInfo  += fDefaultSendTime;
		}
		debug.debugPrint("FAXPRESS-CLIENT DEFAULT-TEL:" + fDefaultTEL,3);
		debug.debugPrint("FAXPRESS-CLIENT DEFAULT-INFO:" + fDefaultSendInfo,3);
	}

	/**
	 * Returns null unless FaxPress.Use is true, so callers must test the result before use.
	 */
	public static FaxPressClient getFaxPressClient(DriverProperties props, Debug debug, MonoByteCharacter SingleByteChar, MultiByteCharacter DoubleByteChar){
		FaxPressClient fpc;
		if(props.getProperty("FaxPress.Use", false)){
			fpc = new FaxPressClient(props,debug,SingleByteChar,DoubleByteChar);
		}else{
			fpc = null;
		}
		return fpc;
	}

/***********************************************************
 * 送信情報セット
 ***********************************************************/
	public void setSendInfo(String info){
		// Kept until replaced and used by every later sendFile; null or empty makes sendFile fall
		// back to fDefaultSendInfo.
		this.fSendInfo = info;
		debug.debugPrint("FAXPRESS-CLIENT >>  SET SEND-INFO:" + fSendInfo,3);
	}
	
/***********************************************************
 * 送信情報作成
 ***********************************************************/
	private String makeSendInfo(String sndinfo,String dfltTEL,String dfltInfo){
			String tmpInfo = sndinfo;

		if(sndinfo == null){
			tmpInfo = dfltInfo;	
		}else if(sndinfo.length() == 0){
			tmpInfo = dfltInfo;	
		}else{
			// getSendInfoTEL returns "" when the record has no number, which selects the branch
			// that puts the default number in front.
			String tmp = getSendInfoTEL(sndinfo);
			debug.debugPrint("FAXPRESS-CLIENT makeSendInfo():getSendInfoTEL()=" +  tmp,3);
			if(tmp == null){
					// No comma is added, so a record must start with its own comma: default
					// 0312345678 and ",ABC,..." become the quoted number followed by ",ABC,...". A
					// record that already has a number is returned unchanged.
					tmpInfo = "\"" + dfltTEL + "\"" + sndinfo;	
			}else if(tmp.length() == 0){
					tmpInfo = "\"" + dfltTEL + "\"" + sndinfo;	
			}
		}
		
		debug.debugPrint("FAXPRESS-CLIENT makeSendInfo():SEND-INFO:" + tmpInfo,3);
		return tmpInfo;
	}
	
/***********************************************************
 * 送信情報点検
 ***********************************************************/
	private boolean checkSendInfo(String sndinfo){
		boolean chk = true;
					// Only the number field is validated; the other fields pass through unchecked.
					chk = this.checkSendInfoTEL(sndinfo);
		return chk;
	}

/***********************************************************
 * 送信情報点検(FAX-No)
 ***********************************************************/
	private boolean checkSendInfoTEL(String sndinfo){
		boolean chk = true;
		String TEL  = "";
					TEL  = getSendInfoTEL(sndinfo);
		// The number is checked byte by byte in the platform default charset, so any character
		// outside the allowed set fails on one of its bytes.
		byte tmpbyte[] = TEL.getBytes();
		// Allowed characters are digits and ( ) , # - * $.
		String chkStr= "0123456789(),#-*$";
	
			debug.debugPrint("FAXPRESS-CLIENT CHECK Send-Info: TEL-No.: " + TEL,3);
		if(TEL.length() > 0){
			for(int i = 0 ; i < tmpbyte.length && chk ; i++){
				// The scan stops at the first byte for which chkctype returns non-zero.
				if(DoubleByteCharacter.chkctype(tmpbyte[i], 0) != 0){
					chk = false;
					debug.debugPrint("FAXPRESS-CLIENT CHECK Send-Info: Double-Byte-Character in TEL-No.",3);
					break;
				}else if(tmpbyte[i] == 34){
					debug.debugPrint("FAXPRESS-CLIENT CHECK Send-Info: Double-Quatation(\") in TEL-No.",3);
					chk = false;
				}else if(chkStr.indexOf(tmpbyte[i]) < 0){
					chk = false;
					debug.debugPrint("FAXPRESS-CLIENT CHECK Send-Info: Bad-Character in TEL-No. :(" + tmpbyte[i] + ")",3);
					break;
				}	
			}
		}else{
			// An empty number makes sendFile return -3000 without connecting.
			chk = false;
			debug.debugPrint("FAXPRESS-CLIENT CHECK Send-Info: Nothing TEL-No.",3);
		}
		return chk;
	}

/***********************************************************
 * 送信情報取得(電話番号) 
 ***********************************************************/
	private String getSendInfoTEL(String sndinfo){
		String tmp = "";
	
		int idxE   = sndinfo.indexOf(",");
		int idxS   = sndinfo.indexOf("\"");
			debug.debugPrint("FAXPRESS-CLIENT GET TEL-No. comma=" + idxE + ", Quate=" + idxS,3);
		// Unquoted case, when there is no quote or the first quote is at or after the first comma:
		// the number is the text before the first comma, e.g. "0312,ABC" gives "0312"; a leading
		// comma or no comma at all gives "".
		if(	idxS < 0 ||
			idxS >= idxE){
			if(idxE > 0){				// FAX-NO ","区切り
				tmp = sndinfo.substring(0,idxE);
			}else{
				debug.debugPrint("FAXPRESS-CLIENT CHECK Send-Info: Nothing TEL-No.",3);
			}
		}else{
			// Quoted case: the text between the first quote and the next one, e.g. a record
			// starting with 03-1234 in quotes and then ",A" gives "03-1234"; an empty or unclosed
			// pair gives "".
			if(idxS < idxE){				// FAX-NO 「"」で囲まれた番号
				idxE   = sndinfo.indexOf("\"",idxS+1);
				debug.debugPrint("FAXPRESS-CLIENT GET TEL-No.(Quate) idxS=" + idxS + ", idxE=" + idxE,3);
				if((idxE - idxS) > 1){
					tmp = sndinfo.substring(idxS + 1,idxE);
				}
			}
		}
		
		debug.debugPrint("FAXPRESS-CLIENT GET TEL-No.=" + tmp,3);
		return tmp;
	}

/***********************************************************
 * ファイル送信
 ***********************************************************/
	public int sendFile(String path){
		File file = new File(path);//ファイル存在確認
		
		debug.debugPrint("FAXPRESS-CLIENT sendFile(" + path + ")",3);
		debug.debugPrint("FAXPRESS-CLIENT req SEND-INFO:" + fSendInfo,3);
		
		String sndInf = this.makeSendInfo(this.fSendInfo,fDefaultTEL,fDefaultSendInfo);//送信時の情報作成  fDefaultSendInfoは常にから文字列ではない
		
		debug.debugPrint("FAXPRESS-CLIENT reset SEND-INFO:" + sndInf,3); 
		// On -3000 the method returns before the loop, so the file is not deleted.
		if(!this.checkSendInfo(sndInf)){
			debug.debugPrint("FAXPRESS-CLIENT BAD SEND-INFO !!",3); 
			return -3000;
		}
		
			int tmpCnt = 0;
		fReceiveStatus = 0;

		debug.debugPrint("FAXPRESS-CLIENT :\"POST FaxPressHandler.serverobject HTTP/1.0\",\""+ sndInf + "," + file.length() +",\"",3);
		do{
				fReceiveStatus = 0;
				// For record "03" in quotes plus ",A" and a 120-byte file the body before encoding
				// is that record followed by ",120,", which is sent as "%2203%22,A,120,".
				this.kickString("POST FaxPressHandler.serverobject HTTP/1.0",sndInf + "," + file.length() + ",");
			// The file is uploaded only when the information request did not leave a negative
			// status.
			if(fReceiveStatus >= 0){
					fReceiveStatus = 0;
				// A non-zero result means the upload itself failed, so the loop ends without
				// retrying.
				if(this.kickFile("POST FaxPressHandler.serverobject HTTP/1.0",path) != 0){
					debug.debugPrint("FAXPRESS kickFile() error!!",3); 
					break;
				}
			}
			tmpCnt++;		
			// While the server keeps answering -3010 the loop makes up to fMaxRetry + 1 attempts,
			// sleeping fRetryInterval seconds (default 20) only while tmpCnt is below fMaxRetry.
			if(fReceiveStatus == -3010 && tmpCnt < fMaxRetry){ //ＦＡＸ話中,繁在時
				try{
					Thread.sleep(fRetryInterval * 1000);
				}catch(InterruptedException e){}
			}
		}while(fReceiveStatus == -3010 && tmpCnt <= fMaxRetry);

		// The file is removed after the loop whatever the final status.
		if ( file.exists() )
		{
			file.delete();//ファイル削除
		}
		// 0 on success, -91 for connection or I/O failure, -3099 for a close failure, otherwise
		// the status code read from the server.
		return fReceiveStatus;
	}

/***********************************************************
 * セットアップ
 ***********************************************************/	
	private synchronized int setup()
	{
		int result = 0;
		// The static counter counts setup calls across all instances and becomes part of the
		// cookie.
		++fSequenceNo;
		try{
			fSocket = new Socket(fHost,fPort);					//SOCKET作成 接続開始
			// Each blocking readInt in receive() waits at most fWaitTime before throwing.
			fSocket.setSoTimeout(fWaitTime);
			fOutputStream = new DataOutputStream(fSocket.getOutputStream());
			fInputStream = new DataInputStream(fSocket.getInputStream());
			if ( fCookie == null )
			{//接続識別子(Cookie)を生成
				// Joins the server address, the counter, this object's hash code and the current
				// time, ending with CRLF.
				fCookie = fSocket.getInetAddress().toString() + "-" +
				fSequenceNo + "_" + this.hashCode() + System.currentTimeMillis() + "\r\n";
				debug.debugPrint("FAXPRESS-CLIENT :COOKIE="+fCookie,3);
			}
		}catch(Exception e){
			this.error("connect",e);
			// The failure is stored both in the return value and in fReceiveStatus, so callers
			// return before writing anything.
			result =
			fReceiveStatus = -91;
		}
		return result;
	}

/***********************************************************
 * ソケット受信と終了
 ***********************************************************/
	private void receiveAndClose()
	{
		// The status is read before closing; closing a socket's stream also closes the socket.
		int next = receive();
		try{
			fOutputStream.close();
			fInputStream.close();
		}catch(Exception e){
			this.error("kick-close",e);
		}
		// Only fills in the status when no earlier step recorded an error, and a send failure
		// takes precedence over the server's answer.
		if ( fReceiveStatus == 0 )
		{
			if ( fSendStatus == 0 )
			{
				fReceiveStatus = next;
			}
			else
			{
				fReceiveStatus = fSendStatus;
			}
		}
	}

/***********************************************************
 * ファイルキック
 ***********************************************************/
	private int kickFile(String command,String filename){
					// The server status is read only after a successful upload; the method returns
					// the send status, while the server's answer ends up in fReceiveStatus.
					fSendStatus = sendFile(command,filename);
		if(fSendStatus == 0){
			receiveAndClose();
		}
		return fSendStatus;
	}

/***********************************************************
 * JAVAの文字列をURLエンコード形式の文字列に変換
 ***********************************************************/
	private static final String encode(String toEncode)
	{
		// Uses MS932 bytes, or the default charset if MS932 is unavailable; digits, ASCII letters
		// and commas stay as they are and every other byte becomes %xx in lower-case hex, e.g.
		// "0-3 A" becomes "0%2d3%20A".
		byte[] bytes;
		try{							//バイト列へ
			bytes = toEncode.getBytes("MS932");
		}catch(UnsupportedEncodingException e){
			bytes = toEncode.getBytes();
		}
		StringBuffer buffer = new StringBuffer(0);
		for (int i = 0; i < bytes.length; i++){ // escape all bytes
			boolean encode = true;
			if ( bytes[i] >= '0' && bytes[i] <= '9' ){
				encode = false;						//数字はｴﾝｺｰﾄﾞしない
			}else if(bytes[i] >= 'A' && bytes[i] <= 'Z'){
				encode = false;						//大文字はｴﾝｺｰﾄﾞしない
			}else if(bytes[i] >= 'a' && bytes[i] <= 'z'){
				encode = false;						//小文字はｴﾝｺｰﾄﾞしない
			}else if(bytes[i] == ','){
				encode = false;						//カンマはｴﾝｺｰﾄﾞしない
			}
			if(encode){
				buffer.append('%');
				// Pads to two hex digits, so byte 0x0A gives "%0a" rather than "%a".
				if((0xFF & (int)bytes[i]) < 0x10)					 //2桁になるようゼロを補う
					buffer.append('0').append(Integer.toHexString(0xFF & (int)bytes[i]));
				else
					buffer.append(Integer.toHexString(0xFF & (int)bytes[i]));
			}else{
				buffer.append((char)bytes[i]);						//そのまま出力
			}
		}
		return buffer.toString();
	}

	

/***********************************************************
 * 文字列をエンコードして送信
 ***********************************************************/
	private void kickString(String command,String string)
	{
		// sendString returns non-zero only when setup() fails; write errors inside it appear only
		// in fReceiveStatus, which receiveAndClose keeps.
		fSendStatus = sendString(command,encode(string));
		if(fSendStatus == 0){
			receiveAndClose();
		}else{
			fReceiveStatus = fSendStatus;
		}
	}

/***********************************************************
 * ヘッダー送信
 ***********************************************************/
	private int sendHeader(String command,long size){
		StringBuffer buf = new StringBuffer(0);
		int sta = 0;
		buf.setLength(0);
		buf.append(command + "\r\n");
		buf.append("Content-order: " + fOrder + "\r\n");
		buf.append("Content-length: " + size + "\r\n");
		// Because setup() succeeded before any call here, fCookie is set, and its own CRLF plus
		// this one leaves an empty line that ends the header block.
		if (fCookie != null ){
			buf.append("Cookie: " + fCookie + "\r\n");
		}
		try {
					fOutputStream.write(buf.toString().getBytes());
					fOutputStream.flush();
		}catch(Exception e){
			debug.debugPrint("FAXPRESS-CLIENT :Error !! sendHeader(" + command + ")",3);
			this.error("send-header write",e);
			sta = fReceiveStatus = -91;	//socket error?
		}
		return sta;
	}

/***********************************************************
 * ファイル送信
 ***********************************************************/
	private int sendFile(String command,String filename){
		BufferedInputStream file = null;
		long mSize = 0;
		int sta = 0;
		File tmpFile = null;

		if (filename != null && !filename.equals("") )
		{
			tmpFile = new File(filename);
			mSize = tmpFile.length();
		}

		try{
			file = new BufferedInputStream(new FileInputStream(tmpFile));
			// Resets the Content-order value before each upload.
			fOrder = 0;
			sta = this.sendFile(command,file,mSize);
		}catch(Exception e){
			this.error("send-send file write",e);
			sta = fReceiveStatus = -91;
		}
		try{
			file.close();
		}catch(Exception e){
			this.error("send-close",e);
			// A close failure replaces any earlier status with -3099.
			sta = FAXPRESS_ETC_99;
		}
		return fSendStatus = sta;
	}

/***********************************************************
 * ファイル送信
 ***********************************************************/
	private int sendFile(String command,BufferedInputStream file,long mSize) throws Exception{
		int sta = 0;
		if ( (sta = setup()) != 0 ) return sta;
		// The file length becomes Content-length.
		if ( (sta = sendHeader(command,mSize)) != 0 ) return sta;
		int x = 0;
		long xx = 0;
		// The whole file is read into one array and written at once; if fewer than mSize bytes can
		// be read, the rest of the array stays zero and is still sent.
		byte buf[] = new byte[(int)mSize];
		while ( xx < mSize ){
			if ( (x = file.read()) == -1){break;}
			buf[(int)xx++] = (byte)x;
		}
		try {
					fOutputStream.write(buf);
					fOutputStream.flush();
		}catch(Exception e){
			debug.debugPrint("FAXPRESS-CLIENT :Error !! sendFile():" + e.toString(),3);
			this.error("send-file write",e);
			sta = fReceiveStatus = -91;	//socket error?
		}
		return sta;
	}

/***********************************************************
 * 文字列送信
 ***********************************************************/
	private int sendString(String command,String string)
	{
		int sta = 0;
		if ( (sta = setup()) != 0 ) return sta;
		// The encoded text is pure ASCII, so length() equals the number of bytes written after the
		// header.
		if (string != null && !string.equals("") )
		{
			debug.debugPrint("FAXPRESS-CLIENT :sendString(" + string + ")",3);
			try {
					// A header write failure is not returned; it shows only as -91 in
					// fReceiveStatus.
					sendHeader(command,string.length());
					fOutputStream.write(string.getBytes());
					fOutputStream.flush();
			}catch(Exception e){
				debug.debugPrint("FAXPRESS-CLIENT :Error !! sendString():" + e.toString(),3);
				this.error("send-send file write",e);
				sta = fReceiveStatus = -91;
			}
			fSendStatus = sta;
		}else {
			debug.debugPrint("FAXPRESS-CLIENT :sendString(null)",3);
			// An empty string sends a header with Content-length 0 and no body.
			fOrder = 0;
			sendHeader(command,0);
		}
		// Once setup() succeeds the return value is 0 whatever happened while writing.
		return 0;
	}

/***********************************************************
 * ソケット受信
 ***********************************************************/	
	private  int receive()
	{
		int sta = 0;
		long timer= System.currentTimeMillis();
		for(;;){
			try{
				for (;;){
					// readInt reads four big-endian bytes; 99 means the server is still working,
					// so reading continues, and the first other value is the status.
					sta =fInputStream.readInt();
						debug.debugPrint("FAXPRESS-CLIENT Recieved status:" + sta,3);
					if ( sta == 99 ){
						debug.debugPrint("FAXPRESS-CLIENT retry Recieve",3);
						continue;
					}
					break;
				}
				break;
			}catch(Exception e){
				// Read failures other than end of stream are retried every RETRY_INTERVAL ms until
				// fWaitTime has passed since the first attempt, which defaults to 7200 s.
				if ( !(e instanceof EOFException) && System.currentTimeMillis() <= timer + fWaitTime )	// 待ち時間内なら再試行
				{
					try{
						Thread.sleep(RETRY_INTERVAL);
					}catch(Exception e1){
						this.error("receive-retry",e1);
						fReceiveStatus = -91;				// socket error?
						continue;
					}
					continue;
				}
				// End of stream or an expired wait sets -91, which receiveAndClose keeps over
				// whatever value is returned here.
				this.error("receive-read",e);
				fReceiveStatus = -91;				// socket error?
			}
			break;
		}
		return sta;
	}

/***********************************************************
 * erroｒ
 ***********************************************************/
	private void error(String msg,Exception e)
	{
		// Only the message is logged, at level 3, and nothing at all when debug is null.
		if(debug != null){
			debug.debugPrint("FaxPress error:" + msg,3);
		}
	}

	/*
	 * FaxPressClient用連番
	 */
	private static int	fSequenceNo = 0;
}
