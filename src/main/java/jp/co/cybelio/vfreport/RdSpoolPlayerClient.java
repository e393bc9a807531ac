/*
 * Forwards a report-printing API to a remote server over one TCP connection, turning each call
 * into a numbered command on a shared pair of object streams. A constructor opens the connection,
 * does a one-byte handshake, builds the object streams and sends one of the creation commands 10
 * to 13. After that, every public method writes its command number and arguments, flushes and
 * resets the output, then blocks for the server's reply. No method is synchronized, so calls must
 * not overlap between threads. Spool output can come back through extra relay connections whose
 * threads copy bytes into a caller's stream, and disconnect ends the session and closes
 * everything.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import jp.co.cybelio.rd.common.FormInfoObject;
import jp.co.cybelio.rd.common.NayoseInfoObject;
import jp.co.cybelio.util.FileProperties;

/**
 * Implements RdSpoolPlayerIF as a proxy: no printing work happens locally. Each method's result is
 * whatever int, object or boolean the server writes back, or a fixed fallback when the exchange
 * throws.
 */
public class RdSpoolPlayerClient implements RdSpoolPlayerIF {

	/**
	 * Revision keyword string for version-control expansion; nothing in the class reads it.
	 */
	public static final String cvsid =
		"$Revision: 5.0 $"; // for RCS

	// リモート接続時に使用
	private RdSpoolPlayerConnection socket;
	// サーバとのコマンド送受信に使用するストリーム
	private ObjectOutputStream out;
	private ObjectInputStream in;

	/**
	 * Relay thread for the spool-file stream, opened in mode 3 by VrSetSpoolFileStream. disconnect
	 * closes it and sets the field back to null.
	 */
	private RdSpoolPlayerRelayStream stream1;
	/**
	 * Relay thread for the spool stream, opened in mode 2 by VrSetSpoolStream. VrQuit joins this
	 * one and turns its error flag into -105.
	 */
	private RdSpoolPlayerRelayStream stream2;
	
	// クライアント側で出力するためのロガー
	private Logger logger = null;
	// サーバ側のログレベル
	private Level srvLevel = null;
	/**
	 * Becomes true once logInitialized finds a non-empty logFile property, and gates every FINEST
	 * and FINE trace so no MessageFormat work happens when it is off. Exceptions still reach
	 * debugPrint(Throwable) whatever its value.
	 */
	private boolean debug = false;
	
	/**
	 * Plain connection with the connection's field defaults (15 minute read timeout, 3 retries, 3
	 * s wait). logInitialized is not called, so debug stays false and logger stays null.
	 */
	public RdSpoolPlayerClient(String host, int port) throws IOException {
		socket = new RdSpoolPlayerConnection(host, port);
		newInstance(10,null,null,null);			
	}

	/**
	 * Logging is set up before connecting, so the failure message in newInstance can already reach
	 * a client logger. Creation command 11 serializes prop to the server.
	 */
	public RdSpoolPlayerClient(String host, int port, FileProperties prop) throws IOException {
		logInitialized(prop);
		socket = new RdSpoolPlayerConnection(host, port, prop);
		newInstance(11,prop,null,null);					
	}

	/**
	 * Same as the property form, but adds printerName to the creation request sent as command 12.
	 */
	public RdSpoolPlayerClient(String host, int port, FileProperties prop, String printerName) throws IOException {
		logInitialized(prop);
		socket = new RdSpoolPlayerConnection(host, port, prop);
		newInstance(12,prop,printerName,null);
	}

	/**
	 * Adds a second printer name. Creation command 13 writes prop, printerName and subPrinterName
	 * in that order.
	 */
	public RdSpoolPlayerClient(String host, int port, FileProperties prop, String printerName, String subPrinterName) throws IOException {
		logInitialized(prop);
		socket = new RdSpoolPlayerConnection(host, port, prop);
		newInstance(13,prop,printerName,subPrinterName);
	}
	
	/**
	 * Reads the RdSpoolPlayerClient.logFile and RdSpoolPlayerClient.logLevel properties and picks
	 * one of four modes. An empty or missing file turns tracing off. (SERVER), in any letter case,
	 * turns tracing on but leaves logger null, so messages go over the connection. (PROPERTIES)
	 * uses the JVM logging configuration through parent handlers, and any other value is treated
	 * as a log file path.
	 */
	private void logInitialized(FileProperties prop) {
		String logFile = prop.getProperty("RdSpoolPlayerClient.logFile");
		String logLv = prop.getProperty("RdSpoolPlayerClient.logLevel");
		// ロギング使用の有無を判断
		if (logFile == null || logFile.equals("")){
			return;
		}
		// ロギング使う設定
		debug = true;
		// サーバにロガーを任せる
		if (logFile.equalsIgnoreCase("(SERVER)")){
			return;
		}
		// ロガーの設定を行う
		logger = Logger.getLogger(RdSpoolPlayerClient.class.getName());
		// In this branch the level comes from the logging configuration; the logLevel property is
		// read only in the file branch below.
		if (logFile.equalsIgnoreCase("(PROPERTIES)")){
			logger.setUseParentHandlers(true);
		}else{
			logger.setUseParentHandlers(false);
			// ログレベル設定
			if (logLv == null || logLv.equals("")){
				// An empty or missing logLevel falls back to the shared default constant.
				logger.setLevel(RdSpoolPlayerServerConstants.DEFAULT_LOGLEVEL);
			}else{
				try{
					// Level.parse accepts a level name such as FINE or an integer such as 500.
					// Anything else throws IllegalArgumentException, and the default is used
					// instead.
					Level lv = Level.parse(logLv);
					logger.setLevel(lv);
				}catch(IllegalArgumentException iaEx){
					logger.setLevel(RdSpoolPlayerServerConstants.DEFAULT_LOGLEVEL);
				}
			}
			try{
				// Logger.getLogger hands every client in the JVM the same named logger, so handler
				// replacement is serialized on the class. The most recently configured client
				// decides the file for all instances.
				synchronized (RdSpoolPlayerClient.class){
					Handler[] hs = logger.getHandlers();
					for (int i = 0; i < hs.length; i++){
						// Only FileHandlers are removed and closed, so handlers of other kinds
						// attached elsewhere survive repeated construction.
						if (hs[i] instanceof FileHandler){
							logger.removeHandler(hs[i]);
							hs[i].close();
						}
					}
					// The true flag appends to an existing log file instead of truncating it.
					FileHandler fh = new FileHandler(logFile,true);
					fh.setFormatter(new SimpleFormatter());
					logger.addHandler(fh);
				}
			}catch(Throwable tw){
				tw.printStackTrace();
				// If the file cannot be opened, tracing is switched off entirely for this client
				// rather than redirected to the server.
				debug = false;
				logger = null;
			}
		}
	}
	
	/**
	 * Pushes the buffered command onto the wire and clears the ObjectOutputStream handle table. An
	 * object sent again later is therefore serialized in full with its current state rather than
	 * as a back-reference, and the table does not grow over a long session. An IOException here is
	 * swallowed; the caller still goes on to read the reply.
	 */
	private void flushAndReset(){
		try {
			out.flush();
			out.reset();
		} catch (IOException e) {
			// ignore
		}
	}
	
	// サーバへ送るコマンド番号は各メソッド内で数値で指定する
	private void newInstance(int command, FileProperties prop, String printerName, String subPrinterName) throws IOException {
		
		// Holds the raw handshake byte first and then the creation command's reply; both use 0 for
		// success.
		int res;
		
		// The handshake runs on the raw socket streams before any object stream exists: one 0 byte
		// goes out and one byte comes back.
		OutputStream os = socket.getOutputStream();
		// 接続要求を送信
		os.write(0);
		os.flush();
		// OKならストリームを作成
		InputStream is = socket.getInputStream();
		// read returns -1 at end of stream, so a server that just closes the connection fails the
		// res == 0 test the same way a refusal does.
		res = is.read();
		if (res == 0){
			// The output stream is built first. Its constructor writes the serialization header,
			// while the ObjectInputStream constructor blocks until the server's header arrives, so
			// this order gets this side's header out before waiting.
			out = new ObjectOutputStream(os);
			in = new ObjectInputStream(is);
			// The command number picks which creation overload runs, and each overload writes that
			// same number to the server. The values 10 to 13 here must stay in step with the
			// overloads below. An unmatched number sends nothing and leaves res at the handshake
			// value 0.
			switch (command){
			case 10:
				res = RdSpoolPlayer();
				break;
			case 11:
				res = RdSpoolPlayer(prop);
				break;
			case 12:
				res = RdSpoolPlayer(prop,printerName);
				break;
			case 13:
				res = RdSpoolPlayer(prop,printerName,subPrinterName);
				break;
			}
		}
		
		// Reached with a refused or closed handshake or a non-zero creation reply. For example,
		// handshake byte 0 followed by a creation reply of -105 still ends in the IOException.
		if (res != 0){
			// 接続失敗。クライアントソケットを解放
			disconnect();
			debugPrint("can't create RdSpoolPlayer. [" + res + "]", Level.SEVERE);
			throw new IOException("can't create RdSpoolPlayer.");
		}
	}

	/**
	 * Creation command 10 has no payload. It returns the server's int, or -105 when writing or
	 * reading throws. The other creation overloads follow the same pattern and only add serialized
	 * arguments after the command number.
	 */
	private int RdSpoolPlayer() {
		if (debug) debugPrint("call RdSpoolPlayer()", Level.FINEST);
	
		int result = -105;
		try{
			out.writeInt(10);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("RdSpoolPlayer() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * The whole FileProperties object is serialized, so the server works on a copy; later changes
	 * to prop on this side do not reach it.
	 */
	private int RdSpoolPlayer(FileProperties prop) {
		if (debug) debugPrint(MessageFormat.format("call RdSpoolPlayer(\"{0}\")", new Object[]{VR32MAIN.toStr(prop)}), Level.FINEST);
	
		int result = -105;
		try{
			out.writeInt(11);
			out.writeObject(prop);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("RdSpoolPlayer(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(prop),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Arguments follow the command number in a fixed order, prop then printerName, and the server
	 * must read them back in that same order.
	 */
	private int RdSpoolPlayer(FileProperties prop, String printerName) {
		if (debug) debugPrint(MessageFormat.format("call RdSpoolPlayer(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(prop),VR32MAIN.toStr(printerName)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(12);
			out.writeObject(prop);
			out.writeObject(printerName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("RdSpoolPlayer(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(prop),VR32MAIN.toStr(printerName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * A null printer name is written as a serialized null rather than skipped, so the payload
	 * always carries three objects.
	 */
	private int RdSpoolPlayer(FileProperties prop, String printerName, String subPrinterName) {
		if (debug) debugPrint(MessageFormat.format("call RdSpoolPlayer(\"{0}\",\"{1}\",\"{2}\")", new Object[]{VR32MAIN.toStr(prop),VR32MAIN.toStr(printerName),VR32MAIN.toStr(subPrinterName)}), Level.FINEST);

		int result = -105;
		try{
			out.writeInt(13);
			out.writeObject(prop);
			out.writeObject(printerName);
			out.writeObject(subPrinterName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("RdSpoolPlayer(\"{0}\",\"{1}\",\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(prop),VR32MAIN.toStr(printerName),VR32MAIN.toStr(subPrinterName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Makes two exchanges in one call. Command 115 asks the server for a relay endpoint, then a
	 * relay thread is connected in mode 3 and started. Only after that does command 21 switch the
	 * server to sending spool-file data through the relay. If the relay connection fails, its
	 * IOException skips command 21 and the result stays -105.
	 */
	public int VrSetSpoolFileStream(OutputStream os) {

		if (debug) debugPrint(MessageFormat.format("call VrSetSpoolFileStream(\"{0}\")", new Object[]{VR32MAIN.toStr(os)}), Level.FINEST);
		
		int result = -105;
		try{
			// スプールファイルのデータを受け取るストリームを別スレッド&別コネクションで用意する。
			out.writeInt(115);
			flushAndReset();
			// The endpoint reply is read as String host, int port, int key, matching the order the
			// server writes them.
			String host = (String)in.readObject();
			int port = in.readInt();
			int key = in.readInt();
			// The caller's os becomes the relay's sink. The relay flushes and closes it when the
			// data ends or the relay is closed.
			stream1 = new RdSpoolPlayerRelayStream(host, port, key, 3, os);
			stream1.start();
			out.writeInt(21);
			flushAndReset();
			result = in.readInt();

			if (debug) debugPrint(MessageFormat.format("VrSetSpoolFileStream(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(os),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}


	/**
	 * Same two-step setup as VrSetSpoolFileStream, but with relay mode 2 and command 86. The
	 * thread is kept in stream2 so that VrQuit can wait for all copied data.
	 */
	public int VrSetSpoolStream(OutputStream os){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetSpoolStream(\"{0}\")", new Object[]{VR32MAIN.toStr(os)}), Level.FINEST);
	
		int result = -105;
		try{
			// スプールのデータを受け取るストリームを別スレッド&別コネクションで用意する。
			out.writeInt(115);
			flushAndReset();
			String host = (String)in.readObject();
			int port = in.readInt();
			int key = in.readInt();
			stream2 = new RdSpoolPlayerRelayStream(host, port, key, 2, os);
			stream2.start();
			out.writeInt(86);
			flushAndReset();
			result = in.readInt();

			if (debug) debugPrint(MessageFormat.format("VrSetSpoolStream(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(os),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Command 14 carries the printer name as a serialized String. As in every int-returning call
	 * below, the result stays -105 when the exchange throws, so callers cannot tell a transport
	 * failure from a server reply of -105.
	 */
	public int VrInit(String printerName){
		
		if (debug) debugPrint(MessageFormat.format("call VrInit(\"{0}\")", new Object[]{VR32MAIN.toStr(printerName)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(14);
			out.writeObject(printerName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrInit(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(printerName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * The three VrSetPrinter overloads use commands 15, 16 and 17. Their payloads differ in shape,
	 * and the command number alone tells the server which shape to read.
	 */
	public int VrSetPrinter(String dpiChkName, FileProperties prop){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetPrinter(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(dpiChkName),VR32MAIN.toStr(prop)}), Level.FINEST);
	
		int result = -105;
		try{
			out.writeInt(15);
			out.writeObject(dpiChkName);
			out.writeObject(prop);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetPrinter(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(dpiChkName),VR32MAIN.toStr(prop),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	public int VrSetPrinter(String dpiChkName, FileProperties prop, String subPrinter){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetPrinter(\"{0}\",\"{1}\",\"{2}\")", new Object[]{VR32MAIN.toStr(dpiChkName),VR32MAIN.toStr(prop),VR32MAIN.toStr(subPrinter)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(16);
			out.writeObject(dpiChkName);
			out.writeObject(prop);
			out.writeObject(subPrinter);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetPrinter(\"{0}\",\"{1}\",\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(dpiChkName),VR32MAIN.toStr(prop),VR32MAIN.toStr(subPrinter),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Unlike commands 15 and 16, this form sends a printer name string in place of the properties
	 * object.
	 */
	public int VrSetPrinter(String dpiChkName, String printerName){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetPrinter(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(dpiChkName),VR32MAIN.toStr(printerName)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(17);
			out.writeObject(dpiChkName);
			out.writeObject(printerName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetPrinter(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(dpiChkName),VR32MAIN.toStr(printerName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Command 18 carries the PDL name as a single serialized String, and the server's int comes
	 * back unchanged.
	 */
	public int VrSetPrinterPDL(String PDLName){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetPrinterPDL(\"{0}\")", new Object[]{VR32MAIN.toStr(PDLName)}), Level.FINEST);
	
		int result = -105;
		try{
			out.writeInt(18);
			out.writeObject(PDLName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetPrinterPDL(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(PDLName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Command 19 is separate from VrSetSpoolFileName, which sends the name under command 85.
	 */
	public int VrSetSpoolFileName2(String fileName){

		if (debug) debugPrint(MessageFormat.format("call VrSetSpoolFileName2(\"{0}\")", new Object[]{VR32MAIN.toStr(fileName)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(19);
			out.writeObject(fileName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetSpoolFileName2(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(fileName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
		
	/**
	 * The two ints travel as 4-byte primitives after the name object. The server must call readInt
	 * twice after readObject, or every later value shifts.
	 */
	public int VrSetCSVFileName(String file_name, int csv_kind, int prt_page){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetCSVFileName(\"{0}\",{1},{2})", new Object[]{VR32MAIN.toStr(file_name),VR32MAIN.toStr(csv_kind),VR32MAIN.toStr(prt_page)}), Level.FINEST);
	
		int result = -105;
		try{
			out.writeInt(20);
			out.writeObject(file_name);
			out.writeInt(csv_kind);
			out.writeInt(prt_page);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetCSVFileName(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(file_name),VR32MAIN.toStr(csv_kind),VR32MAIN.toStr(prt_page),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	/**
	 * Command 22 serializes the document properties whole, as the creation commands do.
	 */
	public int VrSetDocInfo(FileProperties docProp){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetDocInfo(\"{0}\")", new Object[]{VR32MAIN.toStr(docProp)}), Level.FINEST);
	
		int result = -105;
		try{
			out.writeInt(22);
			out.writeObject(docProp);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetDocInfo(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(docProp),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Both arrays are serialized as single objects. Every element, and every object inside the
	 * Vectors, must be Serializable, or writeObject throws NotSerializableException, an
	 * IOException, and the call returns -105.
	 */
	public int VrSetBanner(FormInfoObject[] formInfo,Vector[] fields){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetBanner(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(formInfo),VR32MAIN.toStr(fields)}), Level.FINEST);
	
		int result = -105;
		try{
			out.writeInt(23);
			out.writeObject(formInfo);
			out.writeObject(fields);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetBanner(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(formInfo),VR32MAIN.toStr(fields),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Command 24 sends the whole NayoseInfoObject array as one serialized object, with the same
	 * Serializable requirement on each element.
	 */
	public int VrSetNayose(NayoseInfoObject[] nayoseInfo){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetNayose(\"{0}\")", new Object[]{VR32MAIN.toStr(nayoseInfo)}), Level.FINEST);
	
		int result = -105;
		try{
			out.writeInt(24);
			out.writeObject(nayoseInfo);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetNayose(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(nayoseInfo),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Command 25 pairs with VrAddForm, command 26, which sends the same form and field vector plus
	 * a print range.
	 */
	public int VrSetForm(FormInfoObject nayoseForam, Vector vNayoseField){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetForm(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(nayoseForam),VR32MAIN.toStr(vNayoseField)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(25);
			out.writeObject(nayoseForam);
			out.writeObject(vNayoseField);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetForm(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(nayoseForam),VR32MAIN.toStr(vNayoseField),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * printStart and printEnd follow the two objects as 4-byte ints, start first.
	 */
	public int VrAddForm(FormInfoObject nayoseForam, Vector vNayoseField, int printStart, int printEnd){
	
		if (debug) debugPrint(MessageFormat.format("call VrAddForm(\"{0}\",\"{1}\",{2},{3})", new Object[]{VR32MAIN.toStr(nayoseForam),VR32MAIN.toStr(vNayoseField),VR32MAIN.toStr(printStart),VR32MAIN.toStr(printEnd)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(26);
			out.writeObject(nayoseForam);
			out.writeObject(vNayoseField);
			out.writeInt(printStart);
			out.writeInt(printEnd);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrAddForm(\"{0}\",\"{1}\",{2},{3}) = [{4}]", new Object[]{VR32MAIN.toStr(nayoseForam),VR32MAIN.toStr(vNayoseField),VR32MAIN.toStr(printStart),VR32MAIN.toStr(printEnd),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Command 27 writes strData as an object, so a null string travels as a serialized null.
	 */
	public int VrComout(String strData){
		
		if (debug) debugPrint(MessageFormat.format("call VrComout(\"{0}\")", new Object[]{VR32MAIN.toStr(strData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(27);
			out.writeObject(strData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrComout(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(strData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * Command 28 accepts any Object. Anything that is not Serializable fails inside writeObject,
	 * and the call returns -105.
	 */
	public int VrObjectOut(Object obj){
		
		if (debug) debugPrint(MessageFormat.format("call VrObjectOut(\"{0}\")", new Object[]{VR32MAIN.toStr(obj)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(28);
			out.writeObject(obj);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrObjectOut(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(obj),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * Command 29 has no payload, and its reply is an object rather than an int. null comes back
	 * both when the server sends null and when the exchange throws, including
	 * ClassNotFoundException.
	 */
	public String VrGetSpoolFileName(){
		
		if (debug) debugPrint("call VrGetSpoolFileName()", Level.FINEST);
		
		String result = null;
		try{
			out.writeInt(29);
			flushAndReset();
			result = (String)in.readObject();
			if (debug) debugPrint(MessageFormat.format("VrGetSpoolFileName() = [\"{0}\"])", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * Command 30 has no payload, and the server's int is returned as is.
	 */
	public int VrAbortDoc(){
		
		if (debug) debugPrint("call VrAbortDoc()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(30);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrAbortDoc() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	// 終了を通知し、中継ストリームがあればその完了を待つ
	public int VrQuit(){
		
		if (debug) debugPrint("call VrQuit()", Level.FINEST);
		
		// Starts at -105 and is overwritten by the server's reply to command 31. It drops back to
		// -105 only when the spool relay reports an error.
		int result = -105;
		try{
			out.writeInt(31);
			flushAndReset();
			int outStreamClosedResult = in.readInt();
			result = outStreamClosedResult;
			// Only stream2, the VrSetSpoolStream relay, is waited for. join returns once its
			// thread has copied everything into the caller's stream and closed it, so the caller's
			// output is complete when VrQuit returns. An interrupt during the wait is ignored and
			// the reply value stands.
			if (stream2 != null){
				// 中継ストリームの完了も待つ
				try {
					stream2.join();
					// isError is set by the relay's run when copying fails. For example, a server
					// reply of 0 followed by a failed relay gives -105.
					if (stream2.isError()){
						result = -105;
					}
				} catch (InterruptedException e) {
					// ignore
				}
			}
			// When the relay changed the result, the trace shows both values, e.g. 0→-105;
			// otherwise it shows just the one.
			if (debug) debugPrint(MessageFormat.format("VrQuit() = [{0}]", new Object[]{(outStreamClosedResult != result ? (outStreamClosedResult + "→" + result) : VR32MAIN.toStr(result))}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * Command 32 only notifies the server. The socket, object streams and relays stay open until
	 * disconnect is called.
	 */
	public void close(){
		
		if (debug) debugPrint("call close()", Level.FINEST);
		
		try{
			out.writeInt(32);
			flushAndReset();
			int result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("close() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
	}

	/**
	 * Adds nothing to Object.finalize; connections are released only through disconnect.
	 */
	public void finalize() throws Throwable {
		super.finalize();
	}
	
	/**
	 * Command 34 casts the reply to FormInfo. If the class of the received object cannot be
	 * loaded, ClassNotFoundException is logged and null is returned.
	 */
	public FormInfo getFormInfo(){
		
		if (debug) debugPrint("call getFormInfo()", Level.FINEST);
		
		FormInfo result = null;
		try{
			out.writeInt(34);
			flushAndReset();
			result = (FormInfo)in.readObject();
			if (debug) debugPrint(MessageFormat.format("getFormInfo() = [\"{0}\"])", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * Command 35 returns the deserialized reply without a cast, so any type the server sends
	 * reaches the caller.
	 */
	public Object VrGetDriverPort(){
		
		if (debug) debugPrint("call VrGetDriverPort()", Level.FINEST);
		
		Object result = null;
		try{
			out.writeInt(35);
			flushAndReset();
			result = in.readObject();
			if (debug) debugPrint(MessageFormat.format("VrGetDriverPort() = [\"{0}\"])", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * The int reply to command 36 is only traced, so the caller never learns whether the server
	 * accepted the preview mode.
	 */
	public void VrSetPreviewMode(int port, Object obj){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetPreviewMode({0},\"{1}\")", new Object[]{VR32MAIN.toStr(port),VR32MAIN.toStr(obj)}), Level.FINEST);
		
		try{
			out.writeInt(36);
			out.writeInt(port);
			out.writeObject(obj);
			flushAndReset();
			int result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetPreviewMode({0},\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(port),VR32MAIN.toStr(obj),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
	}

	/**
	 * Command 37 is answered with a primitive boolean read by readBoolean; false doubles as the
	 * failure value.
	 */
	public boolean useXmlForm(){
		
		if (debug) debugPrint("call useXmlForm()", Level.FINEST);
		
		boolean result = false;
		try{
			out.writeInt(37);
			flushAndReset();
			result = in.readBoolean();
			if (debug) debugPrint(MessageFormat.format("useXmlForm() = [{0}]", new Object[]{result}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	/**
	 * Command 38 follows the same pattern as getFormInfo, with a cast to FormTree.
	 */
	public FormTree GetFormTree(){
		
		if (debug) debugPrint("call GetFormTree()", Level.FINEST);
		
		FormTree result = null;
		try{
			out.writeInt(38);
			flushAndReset();
			result = (FormTree)in.readObject();
			if (debug) debugPrint(MessageFormat.format("GetFormTree() = [\"{0}\"])", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	/**
	 * Command 39 sends a return code and gets its text back. The no-argument form, command 40,
	 * sends nothing after the command number.
	 */
	public String VrGetErrorString(int ret){
		
		if (debug) debugPrint(MessageFormat.format("call VrGetErrorString({0})", new Object[]{VR32MAIN.toStr(ret)}), Level.FINEST);
		
		String result = null;
		try{
			out.writeInt(39);
			out.writeInt(ret);
			flushAndReset();
			result = (String)in.readObject();
			if (debug) debugPrint(MessageFormat.format("VrGetErrorString({0}) = [\"{1}\"])", new Object[]{VR32MAIN.toStr(ret),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	public String VrGetErrorString(){
		
		if (debug) debugPrint("call VrGetErrorString()", Level.FINEST);
		
		String result = null;
		try{
			out.writeInt(40);
			flushAndReset();
			result = (String)in.readObject();
			if (debug) debugPrint(MessageFormat.format("VrGetErrorString() = [\"{0}\"])", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * Commands 41 and 42 both return a path String. Command 42 writes a printer name ahead of the
	 * path, and both give null on failure.
	 */
	public String VrGetSearchPath(String path){
		
		if (debug) debugPrint(MessageFormat.format("call VrGetSearchPath(\"{0}\")", new Object[]{VR32MAIN.toStr(path)}), Level.FINEST);
		
		String result = null;
		try{
			out.writeInt(41);
			out.writeObject(path);
			flushAndReset();
			result = (String)in.readObject();
			if (debug) debugPrint(MessageFormat.format("VrGetSearchPath(\"{0}\") = [\"{1}\"])", new Object[]{VR32MAIN.toStr(path),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	public String VrGetSearchPath(String printerName, String udPath){
		
		if (debug) debugPrint(MessageFormat.format("call VrGetSearchPath(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(printerName),VR32MAIN.toStr(udPath)}), Level.FINEST);
		
		String result = null;
		try{
			out.writeInt(42);
			out.writeObject(printerName);
			out.writeObject(udPath);
			flushAndReset();
			result = (String)in.readObject();
			if (debug) debugPrint(MessageFormat.format("VrGetSearchPath(\"{0}\",\"{1}\") = [\"{2}\"])", new Object[]{VR32MAIN.toStr(printerName),VR32MAIN.toStr(udPath),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	/**
	 * Command 43 is separate from the one-argument VrInit, which uses command 14.
	 */
	public int VrInit(){
		
		if (debug) debugPrint("call VrInit()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(43);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrInit() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	
	
	/**
	 * The port number follows the path as an int. Command 44 is separate from the object-based
	 * VrSetForm, command 25.
	 */
	public int VrSetForm(String strUDPath, int lPortNumber){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetForm(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(strUDPath),VR32MAIN.toStr(lPortNumber)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(44);
			out.writeObject(strUDPath);
			out.writeInt(lPortNumber);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetForm(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(strUDPath),VR32MAIN.toStr(lPortNumber),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	/**
	 * Command 45 has no payload; the server's int is returned unchanged.
	 */
	public int VrEndPage(){
		
		if (debug) debugPrint("call VrEndPage()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(45);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrEndPage() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Field output family: commands 46 to 49 set one value of a named field, and 50 to 53 do the
	 * same with an index. The value's type fixes the read the server must do: object, int, long or
	 * double.
	 */
	public int VrsOut(String field_name, String strData){
		
		if (debug) debugPrint(MessageFormat.format("call VrsOut(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(strData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(46);
			out.writeObject(field_name);
			out.writeObject(strData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrsOut(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(strData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * The int value follows the field name as a 4-byte primitive.
	 */
	public int VriOut(String field_name, int nData){
		
		if (debug) debugPrint(MessageFormat.format("call VriOut(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(nData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(47);
			out.writeObject(field_name);
			out.writeInt(nData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VriOut(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(nData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * The long goes out as 8 bytes through writeLong. A readInt on the other end would leave 4
	 * bytes behind and misread every later value.
	 */
	public int VrlOut(String field_name, long lData){
		
		if (debug) debugPrint(MessageFormat.format("call VrlOut(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(lData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(48);
			out.writeObject(field_name);
			out.writeLong(lData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrlOut(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(lData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * The double is written with writeDouble, also 8 bytes, right after the name object.
	 */
	public int VrrOut(String field_name, double fData){
		
		if (debug) debugPrint(MessageFormat.format("call VrrOut(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(fData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(49);
			out.writeObject(field_name);
			out.writeDouble(fData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrrOut(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(fData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * The index comes before the value: field name, then index, then the string.
	 */
	public int VrsOutn(String field_name, int field_index, String strData){
		
		if (debug) debugPrint(MessageFormat.format("call VrsOutn(\"{0}\",{1},\"{2}\")", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(field_index),VR32MAIN.toStr(strData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(50);
			out.writeObject(field_name);
			out.writeInt(field_index);
			out.writeObject(strData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrsOutn(\"{0}\",{1},\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(field_index),VR32MAIN.toStr(strData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Indexed int form: name, then index, then value, both ints 4 bytes.
	 */
	public int VriOutn(String field_name, int field_index, int nData){
		
		if (debug) debugPrint(MessageFormat.format("call VriOutn(\"{0}\",{1},{2})", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(field_index),VR32MAIN.toStr(nData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(51);
			out.writeObject(field_name);
			out.writeInt(field_index);
			out.writeInt(nData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VriOutn(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(field_index),VR32MAIN.toStr(nData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Indexed long form: the index is a 4-byte int and the value an 8-byte long.
	 */
	public int VrlOutn(String field_name, int field_index, long lData){
		
		if (debug) debugPrint(MessageFormat.format("call VrlOutn(\"{0}\",{1},{2})", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(field_index),VR32MAIN.toStr(lData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(52);
			out.writeObject(field_name);
			out.writeInt(field_index);
			out.writeLong(lData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrlOutn(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(field_index),VR32MAIN.toStr(lData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Last of the indexed family: name, then index, then an 8-byte double.
	 */
	public int VrrOutn(String field_name, int field_index, double dData){
		
		if (debug) debugPrint(MessageFormat.format("call VrrOutn(\"{0}\",{1},{2})", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(field_index),VR32MAIN.toStr(dData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(53);
			out.writeObject(field_name);
			out.writeInt(field_index);
			out.writeDouble(dData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrrOutn(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(field_index),VR32MAIN.toStr(dData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Command 54 has no payload and returns the server's int.
	 */
	public int VrTest(){
		
		if (debug) debugPrint("call VrTest()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(54);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrTest() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * The offsets go as two ints, x then y.
	 */
	public int VrAdjust(int adjust_x, int adjust_y){
		
		if (debug) debugPrint(MessageFormat.format("call VrAdjust({0},{1})", new Object[]{VR32MAIN.toStr(adjust_x),VR32MAIN.toStr(adjust_y)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(55);
			out.writeInt(adjust_x);
			out.writeInt(adjust_y);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrAdjust({0},{1}) = [{2}]", new Object[]{VR32MAIN.toStr(adjust_x),VR32MAIN.toStr(adjust_y),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Commands 56 and 57 put a form name or a file name before the same x/y pair that VrAdjust,
	 * command 55, sends.
	 */
	public int VrAdjustd(String form, int adjust_x, int adjust_y){
		
		if (debug) debugPrint(MessageFormat.format("call VrAdjustd(\"{0}\",{1},{2})", new Object[]{VR32MAIN.toStr(form),VR32MAIN.toStr(adjust_x),VR32MAIN.toStr(adjust_y)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(56);
			out.writeObject(form);
			out.writeInt(adjust_x);
			out.writeInt(adjust_y);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrAdjustd(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(form),VR32MAIN.toStr(adjust_x),VR32MAIN.toStr(adjust_y),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	public int VrAdjustm(String file, int adjust_x, int adjust_y){
		
		if (debug) debugPrint(MessageFormat.format("call VrAdjustm(\"{0}\",{1},{2})", new Object[]{VR32MAIN.toStr(file),VR32MAIN.toStr(adjust_x),VR32MAIN.toStr(adjust_y)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(57);
			out.writeObject(file);
			out.writeInt(adjust_x);
			out.writeInt(adjust_y);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrAdjustm(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(file),VR32MAIN.toStr(adjust_x),VR32MAIN.toStr(adjust_y),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Command 58 carries one int; its meaning is left to the server.
	 */
	public int VrCopy(int copy_pn){
		
		if (debug) debugPrint(MessageFormat.format("call VrCopy({0})", new Object[]{VR32MAIN.toStr(copy_pn)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(58);
			out.writeInt(copy_pn);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrCopy({0}) = [{1}]", new Object[]{VR32MAIN.toStr(copy_pn),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Command 59 sends the field name as a serialized String.
	 */
	public int VrPage(String field_name){
		
		if (debug) debugPrint(MessageFormat.format("call VrPage(\"{0}\")", new Object[]{VR32MAIN.toStr(field_name)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(59);
			out.writeObject(field_name);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrPage(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Command 60 returns the server's status int, or -105 on failure.
	 */
	public int VrGetStatus(){
		
		if (debug) debugPrint("call VrGetStatus()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(60);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrGetStatus() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Command 61 sends one string object and returns the server's int.
	 */
	public int VrSeqOut(String strData){
		
		if (debug) debugPrint(MessageFormat.format("call VrSeqOut(\"{0}\")", new Object[]{VR32MAIN.toStr(strData)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(61);
			out.writeObject(strData);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSeqOut(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(strData),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Commands 62 and 63, VrStack and VrStackOut, both carry no payload.
	 */
	public int VrStack(){
		
		if (debug) debugPrint("call VrStack()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(62);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrStack() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	public int VrStackOut(){
		
		if (debug) debugPrint("call VrStackOut()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(63);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrStackOut() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * The fax calls use command 64 with two names, 65 with no payload, and 66 with one name.
	 */
	public int VrStartSendFax(String file_name, String send_name){
		
		if (debug) debugPrint(MessageFormat.format("call VrStartSendFax(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(file_name),VR32MAIN.toStr(send_name)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(64);
			out.writeObject(file_name);
			out.writeObject(send_name);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrStartSendFax(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(file_name),VR32MAIN.toStr(send_name),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	public int VrEndSendFax(){
		
		if (debug) debugPrint("call VrEndSendFax()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(65);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrEndSendFax() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	public int VrSendFaxPress(String send_name){
		
		if (debug) debugPrint(MessageFormat.format("call VrSendFaxPress(\"{0}\")", new Object[]{VR32MAIN.toStr(send_name)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(66);
			out.writeObject(send_name);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSendFaxPress(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(send_name),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	/**
	 * Command 67 sends bound as a single int.
	 */
	public int VrSetSpoolMode(int bound){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetSpoolMode({0})", new Object[]{VR32MAIN.toStr(bound)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(67);
			out.writeInt(bound);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetSpoolMode({0}) = [{1}]", new Object[]{VR32MAIN.toStr(bound),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * Start and end go out as two ints, in that order.
	 */
	public int VrSetPageCount(int inStart, int inEnd){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetPageCount({0},{1})", new Object[]{VR32MAIN.toStr(inStart),VR32MAIN.toStr(inEnd)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(68);
			out.writeInt(inStart);
			out.writeInt(inEnd);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetPageCount({0},{1}) = [{2}]", new Object[]{VR32MAIN.toStr(inStart),VR32MAIN.toStr(inEnd),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	/**
	 * The three VrDebugPrint overloads, commands 69 to 71, forward messages to the server. Their
	 * int reply is read so that each request still pairs with its reply, and is then only traced.
	 */
	public void VrDebugPrint(String msg, int level){
		
		if (debug) debugPrint(MessageFormat.format("call VrDebugPrint(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(msg),VR32MAIN.toStr(level)}), Level.FINEST);
		
		try{
			out.writeInt(69);
			out.writeObject(msg);
			out.writeInt(level);
			flushAndReset();
			int result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrDebugPrint(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(msg),VR32MAIN.toStr(level),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
	}		

	/**
	 * arg is sent as one serialized array, so each element must be Serializable for the message to
	 * go out.
	 */
	public void VrDebugPrint(String fmt,int level, Object arg[]){
		
		if (debug) debugPrint(MessageFormat.format("call VrDebugPrint(\"{0}\",{1},\"{2}\")", new Object[]{VR32MAIN.toStr(fmt),VR32MAIN.toStr(level),VR32MAIN.toStr(arg)}), Level.FINEST);
		
		try{
			out.writeInt(70);
			out.writeObject(fmt);
			out.writeInt(level);
			out.writeObject(arg);
			flushAndReset();
			int result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrDebugPrint(\"{0}\",{1},\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(fmt),VR32MAIN.toStr(level),VR32MAIN.toStr(arg),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
	}

	/**
	 * The Throwable itself is serialized, stack trace included, so its class must be loadable on
	 * the server.
	 */
	public void VrDebugPrint(Throwable msg, int level){
		
		if (debug) debugPrint(MessageFormat.format("call VrDebugPrint(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(msg),VR32MAIN.toStr(level)}), Level.FINEST);
		
		try{
			out.writeInt(71);
			out.writeObject(msg);
			out.writeInt(level);
			flushAndReset();
			int result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrDebugPrint(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(msg),VR32MAIN.toStr(level),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
	}		
	
	/**
	 * Command 72 has no payload.
	 */
	public int VrPaperEject(){
		
		if (debug) debugPrint("call VrPaperEject()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(72);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrPaperEject() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * Attribute setters: command 73 sends a name and a value, 74 adds an index between them, and
	 * 75 adds two more ints after the value.
	 */
	public int VrAttribute(String attribute, String data){
		
		if (debug) debugPrint(MessageFormat.format("call VrAttribute(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(data)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(73);
			out.writeObject(attribute);
			out.writeObject(data);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrAttribute(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(data),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	
	
	public int VrAttributen(String attribute, int no, String data){
		
		if (debug) debugPrint(MessageFormat.format("call VrAttributen(\"{0}\",{1},\"{2}\")", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(no),VR32MAIN.toStr(data)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(74);
			out.writeObject(attribute);
			out.writeInt(no);
			out.writeObject(data);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrAttributen(\"{0}\",{1},\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(no),VR32MAIN.toStr(data),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * The order is attribute, no, data, no2, stt, so three ints are interleaved with two objects.
	 */
	public int VrXAttributen(String attribute, int no, String data, int no2, int stt){
		
		if (debug) debugPrint(MessageFormat.format("call VrXAttributen(\"{0}\",{1},\"{2}\",{3},{4})", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(no),VR32MAIN.toStr(data),VR32MAIN.toStr(no2),VR32MAIN.toStr(stt)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(75);
			out.writeObject(attribute);
			out.writeInt(no);
			out.writeObject(data);
			out.writeInt(no2);
			out.writeInt(stt);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrXAttributen(\"{0}\",{1},\"{2}\",{3},{4}) = [{5}]", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(no),VR32MAIN.toStr(data),VR32MAIN.toStr(no2),VR32MAIN.toStr(stt),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Command 76 sends an attribute name and one int.
	 */
	public int VrXRecordNumber(String attribute, int no){
		
		if (debug) debugPrint(MessageFormat.format("call VrXRecordNumber(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(no)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(76);
			out.writeObject(attribute);
			out.writeInt(no);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrXRecordNumber(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(no),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Command 77 sends a name and a value, both as serialized Strings.
	 */
	public int VrXSetGlobalVariable(String attribute, String data){
		
		if (debug) debugPrint(MessageFormat.format("call VrXSetGlobalVariable(\"{0}\",\"{1}\")", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(data)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(77);
			out.writeObject(attribute);
			out.writeObject(data);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrXSetGlobalVariable(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(data),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * The only call with an in/out argument. buf is sent to the server, which replies with a
	 * StringBuffer and then the int. The reply is appended to the caller's buffer rather than
	 * replacing it: buf "ab" and reply "cd" leave "abcd". If the reply class cannot be loaded, the
	 * result stays -105.
	 */
	public int VrGetAttribute(String attribute, String mode, StringBuffer buf){
		
		if (debug) debugPrint(MessageFormat.format("call VrGetAttribute(\"{0}\",\"{1}\",\"{2}\")", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(mode),VR32MAIN.toStr(buf)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(78);
			out.writeObject(attribute);
			out.writeObject(mode);
			out.writeObject(buf);
			flushAndReset();
			buf.append((StringBuffer)in.readObject());
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrGetAttribute(\"{0}\",\"{1}\",\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(attribute),VR32MAIN.toStr(mode),VR32MAIN.toStr(buf),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * Command 79 sends the field name for the subform.
	 */
	public int VrSetSubForm(String field_name){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetSubForm(\"{0}\")", new Object[]{VR32MAIN.toStr(field_name)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(79);
			out.writeObject(field_name);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetSubForm(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(field_name),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		

	/**
	 * The two VrSetRecord forms differ in payload: command 80 sends a form name and a key, and
	 * command 81 adds parallel name and key arrays.
	 */
	public int VrSetRecord(String form_name, int nayose_key){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetRecord(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(form_name),VR32MAIN.toStr(nayose_key)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(80);
			out.writeObject(form_name);
			out.writeInt(nayose_key);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetRecord(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(form_name),VR32MAIN.toStr(nayose_key),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	public int VrSetRecord(String form_name, int nayose_key, String[] rel_name, int[] rel_keys){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetRecord(\"{0}\",{1},\"{2}\",\"{3}\")", new Object[]{VR32MAIN.toStr(form_name),VR32MAIN.toStr(nayose_key),VR32MAIN.toStr(rel_name),VR32MAIN.toStr(rel_keys)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(81);
			out.writeObject(form_name);
			out.writeInt(nayose_key);
			out.writeObject(rel_name);
			out.writeObject(rel_keys);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetRecord(\"{0}\",{1},\"{2}\",\"{3}\") = [{4}]", new Object[]{VR32MAIN.toStr(form_name),VR32MAIN.toStr(nayose_key),VR32MAIN.toStr(rel_name),VR32MAIN.toStr(rel_keys),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * VrCheckSpace mirrors VrSetRecord without the key: command 82 sends the form name, and
	 * command 83 adds the two arrays.
	 */
	public int VrCheckSpace(String form_name){
		
		if (debug) debugPrint(MessageFormat.format("call VrCheckSpace(\"{0}\")", new Object[]{VR32MAIN.toStr(form_name)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(82);
			out.writeObject(form_name);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrCheckSpace(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(form_name),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	public int VrCheckSpace(String form_name, String[] rel_name, int[] rel_keys){
		
		if (debug) debugPrint(MessageFormat.format("call VrCheckSpace(\"{0}\",\"{1}\",\"{2}\")", new Object[]{VR32MAIN.toStr(form_name),VR32MAIN.toStr(rel_name),VR32MAIN.toStr(rel_keys)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(83);
			out.writeObject(form_name);
			out.writeObject(rel_name);
			out.writeObject(rel_keys);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrCheckSpace(\"{0}\",\"{1}\",\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(form_name),VR32MAIN.toStr(rel_name),VR32MAIN.toStr(rel_keys),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}

	/**
	 * Command 84 has no payload.
	 */
	public int VrTestPalette(){
		
		if (debug) debugPrint("call VrTestPalette()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(84);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrTestPalette() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	
	
	/**
	 * Command 85 sends the spool file name as a serialized String.
	 */
	public int VrSetSpoolFileName(String file_name){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetSpoolFileName(\"{0}\")", new Object[]{VR32MAIN.toStr(file_name)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(85);
			out.writeObject(file_name);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetSpoolFileName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(file_name),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	

	/**
	 * Commands 87 and 88 each send a document name. The number 86 between them is the one
	 * VrSetSpoolStream sends after setting up its relay.
	 */
	public int VrSetDocName(String doc_name){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetDocName(\"{0}\")", new Object[]{VR32MAIN.toStr(doc_name)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(87);
			out.writeObject(doc_name);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetDocName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(doc_name),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	public int VrSetDocName2(String doc_name){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetDocName2(\"{0}\")", new Object[]{VR32MAIN.toStr(doc_name)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(88);
			out.writeObject(doc_name);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetDocName2(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(doc_name),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	/**
	 * Command 89 returns an int from the server, with -105 as the local failure value.
	 */
	public int VrGetManageNum(){
		
		if (debug) debugPrint("call VrGetManageNum()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(89);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrGetManageNum() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	/**
	 * isShow goes out as an int after the printer name object.
	 */
	public int VrSetOutputPrinter(String printerName, int isShow){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetOutputPrinter(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(printerName),VR32MAIN.toStr(isShow)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(90);
			out.writeObject(printerName);
			out.writeInt(isShow);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetOutputPrinter(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(printerName),VR32MAIN.toStr(isShow),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	/**
	 * Commands 91 and 92 each send one file name string.
	 */
	public int VrSetOutputVPrinter(String fileName){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetOutputVPrinter(\"{0}\")", new Object[]{VR32MAIN.toStr(fileName)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(91);
			out.writeObject(fileName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetOutputVPrinter(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(fileName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetOutputVPrinter2(String fileName){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetOutputVPrinter2(\"{0}\")", new Object[]{VR32MAIN.toStr(fileName)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(92);
			out.writeObject(fileName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetOutputVPrinter2(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(fileName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	/**
	 * Command 93 sends the server name as a serialized String.
	 */
	public int VrSetServerName(String strServerName){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetServerName(\"{0}\")", new Object[]{VR32MAIN.toStr(strServerName)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(93);
			out.writeObject(strServerName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetServerName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(strServerName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	
	
	/**
	 * The payload mixes types: two ints, a String object, then another int, and the server must
	 * read them in exactly this sequence.
	 */
	public int VrSetDocumentSaveMode(int lSvMode, int lSvPage, String strDocName, int lPrtPno){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetDocumentSaveMode({0},{1},\"{2}\",{3})", new Object[]{VR32MAIN.toStr(lSvMode),VR32MAIN.toStr(lSvPage),VR32MAIN.toStr(strDocName),VR32MAIN.toStr(lPrtPno)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(94);
			out.writeInt(lSvMode);
			out.writeInt(lSvPage);
			out.writeObject(strDocName);
			out.writeInt(lPrtPno);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetDocumentSaveMode({0},{1},\"{2}\",{3}) = [{4}]", new Object[]{VR32MAIN.toStr(lSvMode),VR32MAIN.toStr(lSvPage),VR32MAIN.toStr(strDocName),VR32MAIN.toStr(lPrtPno),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	
	
	/**
	 * Command 95 sends the switch as a single int.
	 */
	public int VrSetUseReportDirector(int directorSW){
		
		if (debug) debugPrint(MessageFormat.format("call VrSetUseReportDirector({0})", new Object[]{VR32MAIN.toStr(directorSW)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(95);
			out.writeInt(directorSW);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetUseReportDirector({0}) = [{1}]", new Object[]{VR32MAIN.toStr(directorSW),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}	
	
	/**
	 * Commands 96 and 97 each send one name string.
	 */
	public int VrSetUserName(String userName){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetUserName(\"{0}\")", new Object[]{VR32MAIN.toStr(userName)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(96);
			out.writeObject(userName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetUserName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(userName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetComputerName(String computerName){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetComputerName(\"{0}\")", new Object[]{VR32MAIN.toStr(computerName)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(97);
			out.writeObject(computerName);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetComputerName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(computerName),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	/**
	 * Command 98 has no payload; it does not touch the relay threads, which only VrQuit and
	 * disconnect handle.
	 */
	public int VrEndDoc(){
		
		if (debug) debugPrint("call VrEndDoc()", Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(98);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrEndDoc() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	/**
	 * The finishing options 99 to 106 send one or two ints each (99 sends two). Command 107 sends
	 * a group name string instead.
	 */
	public int VrSetDuplex(int duplex, int duplexBinding){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetDuplex({0},{1})", new Object[]{VR32MAIN.toStr(duplex),VR32MAIN.toStr(duplexBinding)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(99);
			out.writeInt(duplex);
			out.writeInt(duplexBinding);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetDuplex({0},{1}) = [{2}]", new Object[]{VR32MAIN.toStr(duplex),VR32MAIN.toStr(duplexBinding),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetTray(int tray){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetTray({0})", new Object[]{VR32MAIN.toStr(tray)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(100);
			out.writeInt(tray);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetTray({0}) = [{1}]", new Object[]{VR32MAIN.toStr(tray),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetOutputBin(int bin){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetOutputBin({0})", new Object[]{VR32MAIN.toStr(bin)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(101);
			out.writeInt(bin);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetOutputBin({0}) = [{1}]", new Object[]{VR32MAIN.toStr(bin),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetStaple(int staple){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetStaple({0})", new Object[]{VR32MAIN.toStr(staple)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(102);
			out.writeInt(staple);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetStaple({0}) = [{1}]", new Object[]{VR32MAIN.toStr(staple),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetSort(int sort){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetSort({0})", new Object[]{VR32MAIN.toStr(sort)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(103);
			out.writeInt(sort);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetSort({0}) = [{1}]", new Object[]{VR32MAIN.toStr(sort),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetPunch(int punch){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetPunch({0})", new Object[]{VR32MAIN.toStr(punch)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(104);
			out.writeInt(punch);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetPunch({0}) = [{1}]", new Object[]{VR32MAIN.toStr(punch),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetMachineKind(int MachineKind){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetMachineKind({0})", new Object[]{VR32MAIN.toStr(MachineKind)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(105);
			out.writeInt(MachineKind);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetMachineKind({0}) = [{1}]", new Object[]{VR32MAIN.toStr(MachineKind),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetPrinterKind(int PrinterKind){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetPrinterKind({0})", new Object[]{VR32MAIN.toStr(PrinterKind)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(106);
			out.writeInt(PrinterKind);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetPrinterKind({0}) = [{1}]", new Object[]{VR32MAIN.toStr(PrinterKind),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public int VrSetPrinterGroup(String PrinterGroup){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetPrinterGroup(\"{0}\")", new Object[]{VR32MAIN.toStr(PrinterGroup)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(107);
			out.writeObject(PrinterGroup);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetPrinterGroup(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(PrinterGroup),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	/**
	 * Command 108 sends the form name, then an int mode.
	 */
	public int VrPreLoadForm(String formName, int mode){
			
		if (debug) debugPrint(MessageFormat.format("call VrPreLoadForm(\"{0}\",{1})", new Object[]{VR32MAIN.toStr(formName),VR32MAIN.toStr(mode)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(108);
			out.writeObject(formName);
			out.writeInt(mode);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrPreLoadForm(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(formName),VR32MAIN.toStr(mode),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	/**
	 * The Hashtable is serialized with all its entries, so every key and value must be
	 * Serializable.
	 */
	public int VrSetChartData(int formIndex, Hashtable data){
			
		if (debug) debugPrint(MessageFormat.format("call VrSetChartData({0},\"{1}\")", new Object[]{VR32MAIN.toStr(formIndex),VR32MAIN.toStr(data)}), Level.FINEST);
		
		int result = -105;
		try{
			out.writeInt(109);
			out.writeInt(formIndex);
			out.writeObject(data);
			flushAndReset();
			result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("VrSetChartData({0},\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(formIndex),VR32MAIN.toStr(data),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	/**
	 * Commands 110 and 111 move a FieldObject in each direction; 110 only traces its int reply.
	 */
	public void setAttributeManager(FieldObject field){
		
		if (debug) debugPrint(MessageFormat.format("call setAttributeManager(\"{0}\")", new Object[]{VR32MAIN.toStr(field)}), Level.FINEST);
		
		try{
			out.writeInt(110);
			out.writeObject(field);
			flushAndReset();
			int result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("setAttributeManager(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(field),VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
	}

	/**
	 * The reply to command 111 is cast to FieldObject; null is returned on failure.
	 */
	public FieldObject getAttributeManager(){
		
		if (debug) debugPrint("call getAttributeManager()", Level.FINEST);

		FieldObject result = null;
		try{
			out.writeInt(111);
			flushAndReset();
			result = (FieldObject)in.readObject();
			if (debug) debugPrint(MessageFormat.format("getAttributeManager() = [\"{0}\"])", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(ClassNotFoundException cnfEx){
			debugPrint(cnfEx);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}		
	
	/**
	 * Command 112 has no payload, and its reply is only traced.
	 */
	public void applyGlobalVariables(){
		
		if (debug) debugPrint("call applyGlobalVariables()", Level.FINEST);
		
		try{
			out.writeInt(112);
			flushAndReset();
			int result = in.readInt();
			if (debug) debugPrint(MessageFormat.format("applyGlobalVariables() = [{0}]", new Object[]{VR32MAIN.toStr(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
	}
	
	/**
	 * Commands 113 and 114 both answer with a primitive boolean, and false is also the failure
	 * value.
	 */
	public boolean isNullOutput(){
		
		if (debug) debugPrint("call isNullOutput()", Level.FINEST);

		boolean result = false;
		try{
			out.writeInt(113);
			flushAndReset();
			result = in.readBoolean();
			if (debug) debugPrint(MessageFormat.format("isNullOutput() = [{0}]", new Object[]{new Boolean(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	public boolean useDynamicAttribute(){
		
		if (debug) debugPrint("call useDynamicAttribute()", Level.FINEST);

		boolean result = false;
		try{
			out.writeInt(114);
			flushAndReset();
			result = in.readBoolean();
			if (debug) debugPrint(MessageFormat.format("useDynamicAttribute() = [{0}]", new Object[]{new Boolean(result)}), Level.FINE);
		}catch(IOException ioex){
			debugPrint(ioex);
		}
		
		return result;
	}
	
	/**
	 * サーバ側でのロギング
	 */
	protected void serverDebugPrint(Level level, Object logEx){
		
		try{
			// The server's level is fetched once with command 117 and cached. If the fetch gives
			// null, nothing is sent and the next call asks again. For example, a server at INFO
			// (800) drops FINE (500) and FINEST (300) traces but accepts SEVERE (1000).
			if (srvLevel == null){
				srvLevel = getServerLogLevel();
			}
			// 設定レベルより下位のレベルで要求されてるなら無視
			if (srvLevel == null || level.intValue() < srvLevel.intValue()) return;
			
			// Command 116 carries the Level object and then the message or Throwable. The int
			// reply is read only so that requests and replies stay paired.
			out.writeInt(116);
			out.writeObject(level);
			out.writeObject(logEx);
			flushAndReset();
			in.readInt();
		}catch(IOException ioEx){
			// 継続不可なのでここでスタックトレースを出してしまう
			ioEx.printStackTrace();
		}
	}

	/**
	 * クライアントのロガーがあればそこへ、なければサーバ側へ出力する
	 * @param msg
	 * @param level
	 */
	protected void debugPrint(String msg, Level level){
		// This form does not check debug itself. Callers guard their trace calls, while
		// newInstance calls it unguarded. With neither a logger nor an open connection, the
		// message is dropped.
		if (logger != null){
			// クライアントのロガーで出力
			logger.log(level, msg);
		}else if (out != null){
			serverDebugPrint(level,msg);
		}
	}
	
	/**
	 * @param logEx
	 */
	protected void debugPrint(Throwable logEx){
	
		// Unlike the String form, this one checks debug. With tracing off, or with neither a
		// logger nor a connection, the stack trace goes to standard error.
		if (debug && logger != null){
			// クライアントのロガーで出力
			logger.log(Level.SEVERE,"",logEx);
		}else if(debug && out != null){
			serverDebugPrint(Level.SEVERE,logEx);
		}else{
			logEx.printStackTrace();
		}
	}	// debugPrint
	
	/**
	 * Command 117 has no payload, and the reply must be a serialized Level. Failures go straight
	 * to standard error, because calling debugPrint here could re-enter serverDebugPrint and this
	 * method.
	 */
	protected Level getServerLogLevel(){
		Level lv = null;
		try{
			out.writeInt(117);
			flushAndReset();
			lv = (Level)in.readObject();
		}catch(ClassNotFoundException cnfEx){
			cnfEx.printStackTrace();
		}catch(IOException ioEx){
			ioEx.printStackTrace();
		}
		return lv;
	}
	
	/**
	 * Tears down in a fixed order: relay threads first, then a -1 command the server answers with
	 * one int, then the object streams and the socket. Each step catches its own failure and nulls
	 * its field, so a second call skips the steps already done.
	 */
	public void disconnect(){

		// Closing a relay closes its socket and the caller's output stream it was writing to.
		if (stream1 != null) stream1.close();
		if (stream2 != null) stream2.close();
		stream1 = null;
		stream2 = null;
		
		// 切断
		try{
			if (debug){
				debugPrint("call disconnect()",Level.FINEST);
			}
			// out is still null when the handshake byte was refused, so no end command is
			// attempted in that case.
			if (out != null){
				// -1 ends the session; its reply is read but ignored.
				out.writeInt(-1);
				flushAndReset();
				in.readInt();
			}
		}catch(IOException io){
			// ignore
		}
		
		// 全部まとめて閉じる
		if (in != null){
			try {
				in.close();
			} catch (IOException e) {
				// ignore
			}
			in = null;
		}
		if (out != null){
			try {
				out.close();
			} catch (IOException e) {
				// ignore
			}
			out = null;
		}
		// Closing the connection closes the TCP socket underneath both object streams.
		if (socket != null){
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
			socket = null;
		}
	}

	/**
	 * RdSpoolPlayerClient内で使用するリモート接続用のクライアントソケット
	 *
	 */
	class RdSpoolPlayerConnection {
		/**
		 * Used only by getRemoteHost and getRemotePort; connect records them before the first
		 * attempt.
		 */
		private String host;
		private int port;
		private Socket client;
		
		/**
		 * Read timeout in milliseconds, passed to setSoTimeout; 900000 ms is 15 minutes.
		 */
		private int recvTimeout = 900000; // 15分デフォルト
		/**
		 * Number of retries after the first attempt: with 3, up to 4 connects are tried.
		 */
		private int connectionRetryCount = 3; // 接続時のリトライ回数
		/**
		 * Pause between attempts, in milliseconds.
		 */
		private int connectionRetryWaitTime = 3000; // 接続時のリトライ時の待ち時間3秒
		
		/**
		 * Uses the field defaults. Relay connections are always opened through this constructor,
		 * so the timeout and retry properties never apply to them.
		 */
		public RdSpoolPlayerConnection(String host, int port)
						throws IOException {
			
			connect(host,port);
		}

		/**
		 * The property values are in minutes and seconds and are scaled to milliseconds. A
		 * recvTimeout of 15 gives 15 × 60 × 1000 = 900000 ms, and a connectionRetryWaitTime of 3
		 * gives 3000 ms.
		 */
		public RdSpoolPlayerConnection(String host, int port, FileProperties prop)
											throws IOException {
			// タイムアウトに関する情報を取得
			recvTimeout = prop.getProperty("RdSpoolPlayerClient.recvTimeout",15) * 60 * 1000;
			connectionRetryCount = prop.getProperty("RdSpoolPlayerClient.connectionRetryCount",3);
			connectionRetryWaitTime = prop.getProperty("RdSpoolPlayerClient.connectionRetryWaitTime",3) * 1000;

			connect(host,port);
		}

		private void connect(String host, int port)
				throws IOException {

			this.host = host;
			this.port = port;
			// 接続に失敗した場合、設定を見てリトライ
			for (int i=1;;i++){
				// Loop trace with connectionRetryCount 3: attempts 1 to 3 fail and each is
				// followed by a wait. When attempt 4 fails, i = 4 > 3 and the ConnectException is
				// thrown, after about 3 × connectionRetryWaitTime of waiting. Only
				// ConnectException is retried; other IOExceptions, such as an unknown host, leave
				// at once.
				try{
					client = new Socket(host, port);
					// Disables Nagle's algorithm, so each small command goes out at once instead
					// of waiting to combine with later bytes.
					client.setTcpNoDelay(true);
					// Any read on this socket waits at most recvTimeout ms and then throws
					// SocketTimeoutException, which the command methods turn into their failure
					// value.
					client.setSoTimeout(recvTimeout);
					// close blocks for up to 10 seconds while unsent data is delivered.
					client.setSoLinger(true,10);
					return;
				}catch(ConnectException ce){
					if (i > connectionRetryCount) throw ce;
				}
				try {
					// An interrupted or failed sleep is ignored, and the loop tries again at once.
					Thread.sleep(connectionRetryWaitTime);
				} catch (Exception e) {
				}
			}
		}
		
		public void close()
						throws IOException {
			client.close();
			client = null;
		}

		public InputStream getInputStream()
								throws IOException {
			return client.getInputStream();
		}
		
		public OutputStream getOutputStream()
								throws IOException {
			return client.getOutputStream();
		}
		public String getRemoteHost() {
			return host;
		}
		public int getRemotePort() {
			return port;
		}
		
	}
	
	/**
	 * サーバ側で作成したストリームのリレーを行う
	 *
	 */

	class RdSpoolPlayerRelayStream extends Thread {
		
		/**
		 * A separate TCP connection to the endpoint the server gave in its reply to command 115.
		 */
		RdSpoolPlayerConnection streamSocket;
		BufferedInputStream bin;
		BufferedOutputStream bout;
		/**
		 * When set, run treats an IOException as expected and neither logs nor records it.
		 */
		boolean closed = false;
		/**
		 * Set by run when copying fails; VrQuit reads it through isError after join.
		 */
		boolean error = false;
		
		/**
		 * Connects with the two-argument constructor, then sends a six-byte request: 1, the mode
		 * byte, and the key as four big-endian bytes. For example, key 258 is sent as 00 00 01 02.
		 * Only the low eight bits of mode are written, which is enough for the 2 and 3 used here.
		 */
		public RdSpoolPlayerRelayStream(String host, int port, int key, int mode, OutputStream out) throws IOException{
			
			streamSocket = new RdSpoolPlayerConnection(host, port);
			OutputStream os = streamSocket.getOutputStream();
			InputStream is = streamSocket.getInputStream();
			
			// 接続依頼送信
			os.write(1);
			// モード
			os.write(mode);
			// キー
			os.write(ByteBuffer.allocate(4).putInt(key).array());
			os.flush();

			// サーバから受け取ったステータスチェック
			int status = is.read();
			// Any status other than 0, including -1 at end of stream, closes the relay socket and
			// fails the constructor. The calling Vr method then returns -105 without sending its
			// second command.
			if (status==0){
				bin = new BufferedInputStream(is);
				// Wrapping the caller's stream in a buffer means bytes reach it in chunks, and the
				// last ones arrive only when close flushes.
				bout = new BufferedOutputStream(out);
			}else{
				close();
				throw new IOException("can't create relay stream.");
			}
		}

		/**
		 * Copies from the relay socket into the caller's stream until the server closes its side;
		 * it never writes back to the server.
		 */
		public void run() {
			
			try{
				// 受け取ったデータをストリームに書き込んでいく。
				byte[] buf = new byte[16384];
				int len = 0;
				while (true){
					
					if ((len = bin.read(buf)) == -1){
						break;
					}
					bout.write(buf, 0, len);
				}
			}catch(IOException e){
				// A failure is logged through the enclosing client's debugPrint and recorded in
				// error for VrQuit.
				if (!closed){
					debugPrint(e);
					error = true;
				}
			}finally{
				// Closing in finally flushes the buffered tail to the caller's stream, closes it
				// and releases the socket. This is the point at which VrQuit's join returns with
				// complete output.
				if (!closed) close();
			}
		}
		

		/**
		 * Synchronized so that a close from disconnect on the caller's thread and the one at the
		 * end of run do not interleave. Each resource is closed only if present and then nulled,
		 * so a second call does nothing.
		 */
		public synchronized void close(){
		
			if (bout != null){
				try {
					bout.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (bin != null){
				try {
					bin.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (streamSocket != null){
				try {
					streamSocket.close();
				} catch (IOException e) {
					// ignore
				}
			}
			bin = null;
			bout = null;
			streamSocket = null;
		}
		/**
		 * Meaningful only after the thread has finished, which is why VrQuit checks it after join.
		 */
		public boolean isError() {
			return error;
		}
		public void setError(boolean error) {
			this.error = error;
		}
	}	
}
