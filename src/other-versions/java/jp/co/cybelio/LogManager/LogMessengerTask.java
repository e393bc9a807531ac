/*
 * One reusable slot in the client's ring. A set method records a job kind and its arguments. send,
 * run by the sender thread, performs the job on the client's shared stream and resets kind to 0 so
 * the slot can be filled again. Initialize writes four UTF identity strings. A log record writes
 * an int level, a UTF time, an int count and that many UTF strings. A file record writes int 0,
 * then time, name, option and size as UTF, then the raw bytes. Close writes int -1. A write
 * failure closes the connection and sets fatal, which send returns to stop the thread.
 */
package jp.co.cybelio.LogManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

/**
 * Loggerの送信作業用クラス
 * このクラスがソケット通信を行う。
 */
public class LogMessengerTask{


	public static final String cvsid = "$Revision: 5.0 $";

	private static final int SOCKET_BUFFER_SIZE = 8192;
	private static final int FILE_BUFFER_SIZE = 1024*1024;

	/**
	 * A kind of 0 marks the slot free; isActive tests exactly this.
	 */
	private static final int TASK_UNDEFINED    = 0;
	private static final int TASK_INITIALIZE   = 1;
	private static final int TASK_SENDLOG      = 2;
	private static final int TASK_SENDFILE1     = 3;
	private static final int TASK_SENDFILE2     = 4;
	private static final int TASK_SENDFILE3     = 5;
	private static final int TASK_CLOSE        = 6;


	private int logLevel;
	private String logMessage;
	private Object[] param;
	private String filename;
	private boolean delete;
	private int option;
	private URL url;


	private int kind;
	private LogMessengerClient context;
	/**
	 * Once set, this is never cleared, so every later send of this task returns true.
	 */
	private boolean fatal = false;


	/**
	 * コンストラクタ
	 */
	public LogMessengerTask(LogFormat log,LogMessengerClient context){

		this.context = context;
		// Every task in the ring is built with the same LogFormat, so each one assigns the same
		// value here.
		this.context.log = log;
		kind         = 0;
	}



	public synchronized boolean isActive(){

		return kind!=0;
	}

	public synchronized void setInitialize(Socket socket){

		// The socket goes on the shared client, not on this task, because every later job writes
		// through the client's streams.
		kind = TASK_INITIALIZE;
		context.socket = socket;
	}

	public synchronized void setLog(int level,String message,Object[] param){

		kind = TASK_SENDLOG;
		logLevel   = level;
		logMessage = message;
		this.param = param;
	}

	public synchronized void setFile(String filename,boolean delete,int option){

		kind = TASK_SENDFILE1;
		this.filename = filename;
		this.delete   = delete;
		this.option   = option;
	}

	public synchronized void setFile(String filename){

		kind = TASK_SENDFILE2;
		this.filename = filename;
	}

	public synchronized void setFile(URL url){

		kind = TASK_SENDFILE3;
		this.url = url;
	}


	public synchronized void close(){

		kind = TASK_CLOSE;
	}




	public synchronized boolean send(){

		// Any other kind does nothing. References are dropped after use so that a finished slot
		// does not keep messages, files or URLs alive.
		switch (kind){
		case TASK_INITIALIZE:
			sendInitialize();
			break;
		case TASK_SENDLOG:
			sendLog(logLevel,logMessage,param);
			logMessage = null;
			param = null;
			break;
		case TASK_SENDFILE1:
			sendFile(filename,delete,option);
			filename = null;
			break;
		case TASK_SENDFILE2:
			sendFile(filename);
			filename = null;
			break;
		case TASK_SENDFILE3:
			sendFile(url);
			url = null;
			break;
		case TASK_CLOSE:
			LogCloseThreadActually();
			break;
		}

		// Clearing kind last, while the lock is held, lets a producer refill this slot only after
		// the job has finished.
		kind = TASK_UNDEFINED;
		return fatal;

	}



	private void sendInitialize(){

		try{
			if (context.log.id_machine.equals("")){
				context.log.id_machine = context.socket.getInetAddress().toString();
			}

			// Linger is on with a 300000-second timeout, so closing the socket can block while
			// unsent data remains.
			context.socket.setSoLinger(true,300000);

						// java.version が 1.1, 1.2 以外なら Keep-Alive にする
			String version = System.getProperty("java.version");
			if (version!=null &&
				!version.equals("1.1") && !version.equals("1.2")){
				context.socket.setKeepAlive(true);
			}

			// Writes are buffered in 8192 bytes and reach the socket only when the buffer fills or
			// the close path flushes.
			context.bos = new BufferedOutputStream(context.socket.getOutputStream(),SOCKET_BUFFER_SIZE);
			context.dos = new DataOutputStream(context.bos);

			context.dos.writeUTF(context.log.id_product);
			context.dos.writeUTF(context.log.id_process);
			context.dos.writeUTF(context.log.id_thread);
			context.dos.writeUTF(context.log.id_machine);
		}
		catch (Exception e){

			// A failed handshake makes send return true, which ends the sender thread.
			fatal = true;
			try{
				if (context.dos!=null)
					context.dos.close();
			}
			catch (Exception ex){
			}

			context.dos = null;
		}

	}




	private void sendLog(int logLevel,String logMessage,Object[] param) {


		String id_gentime = Long.toString(System.currentTimeMillis());
		int i;

		try {
				// head (int level + string time)
			context.dos.writeInt(logLevel);
			context.dos.writeUTF(id_gentime);

				// count + message (string message)
			context.dos.writeInt(1+param.length);
			// param must not be null, since its length sets the count written just before; two
			// params give a count of 3 strings.
			context.dos.writeUTF(logMessage);

				for (i=0; i<param.length; i++){
					if (param[i] instanceof Character){
						context.dos.writeUTF(param[i].toString());
					}
					else if (param[i] instanceof Integer){
						context.dos.writeUTF(param[i].toString());
					}
					else if (param[i] instanceof Short){
						context.dos.writeUTF(param[i].toString());
					}
					else if (param[i] instanceof Byte){
						context.dos.writeUTF(param[i].toString());
					}
					else if (param[i] instanceof Long){
						context.dos.writeUTF(param[i].toString());
					}
					else if (param[i] instanceof Double){
						context.dos.writeUTF(param[i].toString());
					}
					else if (param[i] instanceof Float){
						context.dos.writeUTF(param[i].toString());
					}
					else if (param[i] instanceof Boolean){
						context.dos.writeUTF(param[i].toString());
					}
					else {
						// Every branch writes toString(); a null parameter is written
						// as the text "null".
						String str = String.valueOf(param[i]);
						context.dos.writeUTF(str);
					}
				}
		}
		catch (IOException e){

			// On an I/O failure this writes the end marker if it can and closes the connection, so
			// send reports fatal.
			LogCloseThreadActually();
		}
	}



	// int 0 + 時刻 + ファイル名 + option + サイズ の後にデータ本体を送る
	private void sendData(String filename,InputStream stream,int option) throws IOException{

		int size;
		int sender_area;
		byte[] byte_area3;


		if (stream!=null){

			// The stream is read to its end first, so available() gives the exact size that is
			// declared.
			ByteArrayOutputStream whole = new ByteArrayOutputStream();
			byte[] chunk = new byte[SOCKET_BUFFER_SIZE];
			int n;
			while ((n = stream.read(chunk)) != -1){
				whole.write(chunk, 0, n);
			}
			stream = new ByteArrayInputStream(whole.toByteArray());
			size = stream.available();
			// Example: a 2621440-byte file sends 1048576 bytes here, then the loop sends 1048576
			// and finally 524288.
			sender_area=FILE_BUFFER_SIZE;
			if(size<sender_area)
				sender_area=size;
			byte_area3 = new byte[sender_area];
			stream.read(byte_area3);
		}
		else {

			// Without a stream, such as a URL connection with no input, one zero byte is sent with
			// a declared size of 1.
			size = 1;
			sender_area=1;
			byte_area3 = new byte[]{0};
		}


		String id_gentime = Long.toString(System.currentTimeMillis());
		// Only the last path component is sent as the name.
		String byteTime = new File(filename).getName();

		context.dos.writeInt(0);
		context.dos.writeUTF(id_gentime);
		context.dos.writeUTF(byteTime);
		context.dos.writeUTF(Integer.toString(option));
		context.dos.writeUTF(Integer.toString(size));


		// The do-while writes an empty stream's zero-length array once; size is then 0 and the
		// loop ends.
		do{

			context.dos.write(byte_area3);

			size = size - sender_area;

				// 残りがあれば次を読む
			if(size>0){
				sender_area=FILE_BUFFER_SIZE;
				if(size<sender_area)
					sender_area=size;
				byte_area3 = new byte[sender_area];
				stream.read(byte_area3);
			}

		}while(size>0);
	}


	private void sendFile(String filename) {
		sendFile(filename, false, 0);
	}


	private void sendFile(String filename, boolean delete, int option) {

		FileInputStream stream;

		try{
			stream = null;
			// A failure here, including a missing file, is swallowed: the connection stays open
			// and no record is sent. The file is deleted only after sendData returns normally.
			try{
				stream = new FileInputStream(filename);
				sendData(filename, stream, option);
				if (delete){
					fileDelete(filename);
				}
			}
			catch (Exception e){
			}
			finally{
				try{stream.close();}catch(Exception ex){}
			}
		}
		catch (Exception ex) {

			try{

				stream = null;
				try{
					stream = new FileInputStream(filename);
					sendData(filename, stream, option);
					if (delete){
						fileDelete(filename);
					}
				}
				catch (IOException e){
					LogCloseThreadActually();
				}
				finally{
					try{stream.close();}catch(Exception ex1){}
				}

			}
			catch (Exception ex1){}
		}
	}

	private void sendFile(URL url) {

		try{

			InputStream stream = null;
			try{
				URLConnection con;
				con = url.openConnection();
				if (con.getDoInput()){
					stream = con.getInputStream();
				}
				// The name is the host plus the path, e.g. host h with file /a/b.txt gives
				// h/a/b.txt, which sendData reduces to b.txt.
				sendData(url.getHost()+url.getFile(), stream, 0);
			}
			catch (java.io.IOException e){
				LogCloseThreadActually();
			}
			finally{
				try{stream.close();}catch(Exception ex){}
			}
		}
		catch (Exception ex) {
		}
	}


	private void LogCloseThreadActually(){

		try{
			// Each step has its own catch, so the socket is still closed and fatal still set when
			// dos is already null or the write fails.
			context.dos.writeInt(-1);
			context.dos.flush();
			context.dos.close();
		}
		catch (Exception e) {
		}
		try{
			context.dos    = null;
			context.socket.close();
		}
		catch (Exception e) {
		}
		context.socket = null;
		fatal = true;
	}


	private void fileDelete(String filename){

		File fileClass = new File(filename);
		fileClass.delete();
	}
}
