/*
 * Streams log records and files to a log server over a socket as DataOutputStream frames. The
 * constructor fixes the identity fields of a LogFormat, and LogStart must come next, because it
 * builds the buffered stream and writes the four-string header that every later record follows.
 * While active is true, sendLog and the three sendFile forms append records under the object lock.
 * flush pushes buffered bytes, and LogCloseThread writes an int -1 end marker and closes the
 * stream and the socket. An IOException while writing a log record, or while sending a named file
 * or a URL, takes the same close path.
 */
package jp.co.cybelio.LogManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

class LogMessengerSendProcess
{
	//-----------------------------------
	//     定数定義
	//-----------------------------------
	private static final int SOCKET_BUFFER_SIZE = 8 * 1024;
	/**
	 * In milliseconds; setInterval replaces it.
	 */
	private static final int DEFAULT_INTERVAL = 5000;
	private static final byte[] CRLF = new byte[]
	{ (byte) '\r', (byte) '\n' };

	//-----------------------------------
	//     変数定義
	//-----------------------------------
	private LogMessengerAdd logadd = new LogMessengerAdd();
	/**
	 * Cleared only when sendInitialize fails. Every send checks it, so after a failed start all
	 * sends do nothing.
	 */
	protected boolean active = true;
	private Socket socket;
	/**
	 * Null until sendInitialize succeeds and again after a close; getIfOpen and sendLog treat it
	 * as the open flag.
	 */
	private DataOutputStream dos = null;
	private BufferedOutputStream bos;
	private String host = "127.0.0.1" ;
	private int	port  = 31415 ;
	private LogFormat log;
	private String Logfile = "";
	private int interval = DEFAULT_INTERVAL;

	//-----------------------------------
	//     ファイル削除
	//-----------------------------------
	void fileDelete(String Filename)
	{
		// File.delete returns false rather than throwing when the file cannot be removed, and the
		// result is ignored.
		File f = new File (Filename);
		f.delete();
	}
	void fileDel(String FileList[])
	{
		for(int i=0;i<FileList.length;i++){
			File f = new File (FileList[i]);
			f.delete();
		}
	}


	//=========================================================
	//     コンストラクタ
	//=========================================================
	public LogMessengerSendProcess(String product_id,LogMessengerAdd logadd)
	{
		// Replaces the instance built by the field initializer with the one the caller passes in.
		this.logadd = logadd;

		//*****セットアップ*****
		log = new LogFormat();
		log.id_product = product_id;
		log.id_machine = "";
		// The process id is the creation time in milliseconds as a decimal string, and the thread
		// id is the toString of the thread that builds this object, not of the thread that later
		// sends.
		log.id_process = Long.toString(System.currentTimeMillis());
		log.id_thread = Thread.currentThread().toString();
	}

	//=========================================================
	//     LogStart
	//     ログ転送を開始する
	//=========================================================
	public void LogStart (Socket socket) throws Exception 
	{
		// Holding the lock across the header write keeps sendLog and sendFile from slipping bytes
		// in ahead of the header.
		synchronized (this) 
		{
			this.socket   = socket;
			//*****初期化送信*****
			sendInitialize();
		}

	}

	//=========================================================
	//     初期化
	//=========================================================
	private void sendInitialize() throws Exception 
	{
		try 
		{
			if (active) 
			{
				//*****接続先アドレスを取得する*****
				if (log.id_machine.equals("")) 
				{
					// Filled only once, from the remote address's toString, which has the form
					// host/address; a value that is already non-empty is kept.
					log.id_machine = socket.getInetAddress().toString();
				}
				//*****Socketセットアップ*****
				socket.setSoLinger(true, 300000);
				String version = System.getProperty("java.version");
				// Keep-alive is skipped only when the property is missing or is exactly "1.1" or
				// "1.2"; a value such as "1.2.2" still turns it on.
				if ((version != null) && !(version.equals("1.1")) && !(version.equals("1.2"))) {
					socket.setKeepAlive(true);
				}

				//*****送信バッファのバッファリング*****
				bos = new BufferedOutputStream(socket.getOutputStream(), SOCKET_BUFFER_SIZE);
				dos = new DataOutputStream(bos);
				//*****情報送信*****
				dos.writeUTF(log.id_product);
				dos.writeUTF(log.id_process);
				dos.writeUTF(log.id_thread);
				dos.writeUTF(log.id_machine);
			}
		} 
		catch (Exception e) 
		{
			// Any failure here, including a null socket, marks the sender inactive for good; an
			// exception from close itself propagates to the caller of LogStart.
			active = false;
			if (dos != null) {
				dos.close();
			}
			dos = null;		
		}
	}

	//=========================================================
	//     ログ送信(テキスト)
	//     何もしない
	//=========================================================
	private void sendMessage(int level,String message,Object[]option) 
	{
	}

	//=========================================================
	//     ログ送信(メッセージ)
	//=========================================================
	public void sendLog(int level,String message,Object[]option) 
	{
		synchronized (this) {
			// Before LogStart or after a close, dos is null, so the record is silently dropped.
			if (active && dos != null) {
				String logging_date = Long.toString(System.currentTimeMillis());
				try {
					// The record is an int level, the current time in milliseconds as a string, an
					// int count of the strings that follow, the message, then one string per
					// option; two options give a count of 3.
					dos.writeInt(level);
					dos.writeUTF(logging_date);
					dos.writeInt(option.length + 1);
					dos.writeUTF(message);
					// Every branch writes toString(), so each option travels as its text. A null
					// element or a null array throws NullPointerException, which the IOException
					// handler does not catch.
					for (int i = 0; i < option.length; i++) {
						if(option[i] instanceof java.lang.Character) {
							dos.writeUTF(option[i].toString());
						}else if(option[i] instanceof java.lang.Integer) {
							dos.writeUTF(option[i].toString());
						}else if(option[i] instanceof java.lang.Short) {
							dos.writeUTF(option[i].toString());
						}else if(option[i] instanceof java.lang.Byte) {
							dos.writeUTF(option[i].toString());
						}else if(option[i] instanceof java.lang.Long) {
							dos.writeUTF(option[i].toString());
						}else if(option[i] instanceof java.lang.Double) {
							dos.writeUTF(option[i].toString());
						}else if(option[i] instanceof java.lang.Float) {
							dos.writeUTF(option[i].toString());
						}else if(option[i] instanceof java.lang.Boolean) {
							dos.writeUTF(option[i].toString());
						}else{
							String message1 = option[i].toString();
							dos.writeUTF(message1);
						}
					}
				} catch (IOException e) {
					// writeUTF also throws UTFDataFormatException, a kind of IOException, for a
					// string over 65535 encoded bytes, so an oversized message closes the
					// connection too.
					LogCloseThreadActually();
				}
			}
		}
	}

	//=========================================================
	//     ファイル送信(削除処理無し)
	//=========================================================
	public void sendFile(String filepath) 
	{
		synchronized (this) 
		{
			if (active) 
			{
				FileInputStream in = null;
				try 
				{
					in = new FileInputStream(filepath);
					int fileSize = in.available();
					byte fileData[] = new byte[fileSize];
					in.read(fileData);
					String logging_date = Long.toString(System.currentTimeMillis());
					// The file record is an int 0, the timestamp string, the path, the mode as
					// text (always "0" in this form), the size as text, then the raw bytes with no
					// terminator.
					dos.writeInt(0);
					dos.writeUTF(logging_date);
					dos.writeUTF(filepath);
					dos.writeUTF(Integer.toString(0));
					dos.writeUTF(Integer.toString(fileSize));
					dos.write(fileData);
				} 
				catch (IOException e) 
				{
					// Any error other than an IOException, such as a null dos before LogStart, is
					// swallowed and nothing is closed.
					LogCloseThreadActually();
				}
				catch (Exception ex) 
				{
				}
				finally 
				{
					try 
					{
						in.close();
					}
					catch(Exception exx)
					{
					}
				}
			}
		}
	}

	//=========================================================
	//     ファイル送信(削除処理有り)
	//=========================================================
	public void sendFile(String filepath, boolean isDel, int mode) 
	{
		synchronized (this) 
		{
			if (active) 
			{
				FileInputStream in = null;
				try 
				{
					in = new FileInputStream(filepath);
					int fileSize = in.available();
					byte fileData[] = new byte[fileSize];
					in.read(fileData);
					String logging_date = Long.toString(System.currentTimeMillis());
					// Unlike the one-argument form, this form swallows every failure, IOException
					// included, and the connection stays open; mode is sent as decimal text.
					dos.writeInt(0);
					dos.writeUTF(logging_date);
					dos.writeUTF(filepath);
					dos.writeUTF(Integer.toString(mode));
					dos.writeUTF(Integer.toString(fileSize));
					dos.write(fileData);
					// The file is deleted once its bytes are written to the buffered stream, which
					// does not mean the server has received them.
					if(isDel) fileDelete(filepath);
				} 
				catch (Exception ex) 
				{
				}
				finally 
				{
					try 
					{
						in.close();
					}
					catch(Exception exx)
					{
					}
				}
			}
		}
	}

	//=========================================================
	//     ファイル送信(WebFile)
	//=========================================================
	public void sendFile(URL MyUrl) 
	{
		synchronized (this) 
		{
			if (active) 
			{
				InputStream in = null;
				try
				{
					URLConnection MyConn = MyUrl.openConnection();
					int fileSize;
					byte fileData[];
					// If the connection is not set for input, a single zero byte is sent with size
					// 1 in place of content.
					if(MyConn.getDoInput())
					{
						in = MyConn.getInputStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte buf[] = new byte[SOCKET_BUFFER_SIZE];
						int n;
						// The body is read in 8 KB chunks until end of stream, so all of it is
						// held in memory before sending.
						while ((n = in.read(buf)) != -1) {
							baos.write(buf, 0, n);
						}
						fileData = baos.toByteArray();
						fileSize = fileData.length;
  	  				}
 	 				else
 	 				{
						fileSize = 1;
						fileData = new byte[]{0};
 	 	 			}
					String logging_date = Long.toString(System.currentTimeMillis());
					dos.writeInt(0);
					dos.writeUTF(logging_date);
					// The name sent is the host joined to getFile(), meaning the path and query,
					// with no scheme or port.
					dos.writeUTF(MyUrl.getHost()+MyUrl.getFile());
					dos.writeUTF(Integer.toString(0));
					dos.writeUTF(Integer.toString(fileSize));
					dos.write(fileData);
				} 
				catch (IOException e) 
				{
					LogCloseThreadActually();
				}
				catch (Exception ex) 
				{
				}
				finally 
				{
					try 
					{
						in.close();
					}
					catch(Exception exx)
					{
					}
				}
			}
		}
	}

	//=========================================================
	//     ログ終了
	//     終了通知を送り、接続を閉じます。
	//=========================================================
	public void LogCloseThread() {
		synchronized (this) {
			LogCloseThreadActually();
		}
	}

	//=========================================================
	//     ログ終了
	//     終了通知を送り、接続を閉じます。
	//=========================================================
	private void LogCloseThreadActually() {
		// Writes the -1 end marker before closing. If any step throws, the later steps are skipped
		// and the exception is dropped; active stays true, so a later call tries again.
		if (active) {
			try {
				dos.writeInt(-1);
				dos.flush();
				dos.close();
				dos = null;
				socket.close();
				socket = null;
			} catch (Exception ex) {
			}
		}
	}

	//=========================================================
	//     接続確認
	//     出力ストリームの有無で判断
	//=========================================================
	public boolean getIfOpen() {
		synchronized (this) {
			// Reports only whether a stream exists, not whether the peer can still be reached.
			return (dos != null);
		}
	}

	//=========================================================
	//     Interval設定
	//     間隔をミリ秒で設定します
	//=========================================================
	public void setInterval(int interval) {
		synchronized (this) {
			this.interval = interval;
		}
	}

	//=========================================================
	//     Flush
	//=========================================================
	public void flush() {
		// The catch sits outside the synchronized block, so LogCloseThread takes the lock again
		// after it has been released.
		try {
			synchronized (this) {
				if (dos != null) {
					dos.flush();
				}
			}
		} catch (IOException e) {
			LogCloseThread();
		}
	}
	//=========================================================
	//     ログサーバのIPアドレスを設定します
	//=========================================================
	void setServerIP(String IpAdress){
		synchronized (this) {
			host = IpAdress;
		}
	}
	//=========================================================
	//     ログサーバのPORTNOを設定します
	//=========================================================
	void setServerPORT(int PortNo){
		synchronized (this) {
			port = PortNo;
		}
	}
}
