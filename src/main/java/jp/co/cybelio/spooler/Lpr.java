package jp.co.cybelio.spooler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

import jp.co.cybelio.util.Log.DebugLog;

/** 
This class deals with LPR related process, to separate upper layer with protocol handling.    
*/

public class Lpr implements CheckCancel{

	public static final String cvsid = "$Revision: 8.7 $" ;
	/**
	 * Shared by all instances and advanced only inside the synchronized getFileNo.
	 */
	private static int fileNo;

	String hostname;
	String serialNo;

	boolean interruptRequest;
	Job job;
	private Printer printer;
	private String docInfo;

	/**
	 * Parameterless constructor.
	 * Hostname is rasied here. (maximun char. 32byte)
	 */
	private Lpr(){
		hostname = null;
		serialNo = null;

		interruptRequest = false;
		job = null;
		printer = null;
		docInfo = "unknown";

		try{
			hostname = InetAddress.getLocalHost().getHostName();
			// Hostname is cut to 32 characters because it also goes into the control and data file
			// names.
			if (hostname.length() > 32) hostname = hostname.substring(0,32);
		}
		catch(IOException e){ hostname = "unknown"; }
	}


	protected Lpr(Printer printerIn){
		this();
		this.printer = printerIn;
	}

	/**
	 * Constructor with destination address and queue name.
	 */
	public Lpr(String destHostname, String portName){
		this();
		this.printer = new Printer();
		printer.address = destHostname;
		printer.queue   = portName;
		printer.port    = destHostname + ":" + portName;
	}


	/**
	 * make string fm integer  
	 * sample)$toFormatedString(12) -> "012"  
	 * @param   paraNum number to format
	 * @return  String
	 */
	private String toFormatedString(int paraNum) {

		// Pads to three digits by keeping the last three characters, e.g. 7 -> "0007" -> "007";
		// values above 999 would lose leading digits.
		String strNum = "000" + paraNum;
		return strNum.substring(strNum.length()-3);
	}


	/**
	 * generate FileNo (cycles from 1 to 999)
	 * @return  int file no.
	 */
	private synchronized int getFileNo() {

		fileNo++;
		// Wraps 999 back to 1, so serial numbers repeat after 999 jobs.
		if(fileNo == 1000)fileNo = 1;
		return fileNo;
	}


	/**
	 * Send data via SocketLib.
	 * @throws IOException
	 */
	private boolean sendToLpd(SocketLib s, ByteBuffer socketOutBuffer, int timeoutSec)
	throws IOException, InterruptedException {
		String logTag = "Lpr[" + docInfo + "] : sendToLpd : ";
		DebugLog debugLog = DebugLog.getInstance();

		debugLog.println(logTag + "sending...", 7, 2);
		s.sendToPeer(socketOutBuffer, timeoutSec);

		return true;
	}


	/**
	 * Send a string (ISO-8859-1) via SocketLib.
	 *  
	 * @throws IOException
	 */
	private boolean sendToLpd(SocketLib s, String str, int timeoutSec)
	throws IOException, InterruptedException {

		// ISO-8859-1 maps each char to one byte, so the string length equals the byte count used
		// in the length fields.
		return sendToLpd(s, ByteBuffer.wrap(str.getBytes("8859_1")), timeoutSec);
	}


	/**
	 * Wait ACK.
	 * detect ACK:return true / NACK:return false
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private boolean waitAck(SocketLib s, int timeoutSec, boolean lastPhase) 
	throws IOException, InterruptedException{
		String logTag = "Lpr[" + docInfo + "] : waitAck   : ";
		DebugLog debugLog = DebugLog.getInstance();

		debugLog.println(logTag + "Ack/Nack waiting...", 7, 2);

		// Reads one byte; only 0 counts as ACK, any other value is treated as NACK.
		if(s.recvFromPeer(1, timeoutSec).get(0) == 0){
			debugLog.println(logTag + "ACK received.", 7, 2);
			return true;
		}
		else{
			debugLog.println(logTag + "NACK received.", 7, 2);
			return false;
		}
	}


	/**
	 * When job's documentName or userName is multi-byte, 
	 *   its fomat becomes ASCII-only because of disabling LPR protocol handling multi-byte.
	 * @param  message  strings to format.
	 * @return formatted strings
	 */
	private String asciiOnly(String message){

		StringBuffer ascii = new StringBuffer();
		for(int i=0; i<message.length(); i++){
			char c = message.charAt(i);
			// Drops control characters and everything from 0x7f up, including all non-ASCII
			// characters, rather than replacing them.
			if (c <= 0x1f || c >= 0x7f ) continue;
			ascii.append(c);
		}

		return ascii.toString();
	}


	/***************
	 * command phase.
	 *  
	 * @throws IOException(CHOKE)
	 * @throws InterruptedException(CHOKE)
	 * @return true/false (true:continue data phase, false:move to command phase)
	 **************/
	private boolean cmdPhase(SocketLib s, File printFile)
	throws IOException, InterruptedException {
		String logTag = "Lpr[" + docInfo + "] : cmdPhase  : ";
		DebugLog debugLog = DebugLog.getInstance();

		// get serial number (001-999)
		serialNo = toFormatedString(getFileNo());

		debugLog.println(logTag + "serialNo=[" + serialNo + "]", 7, 2);

		String printerName = printer.queue;

		// Receive Job  (LPR only)
		String outStr = "\2" + printerName + "\n";
		debugLog.println(jp.co.cybelio.util.HexDump.HexDump.hexDump(logTag + "main  : ", outStr), 7, 2);
		sendToLpd(s, outStr, printer.tcpCommandTimeoutSec);
		if( !waitAck(s, printer.tcpCommandTimeoutSec, false)) return false;

		// set job information
		String jobName  = "";
		String userName = "";
		if(job != null){
			// documentName검증
			jobName = asciiOnly(job.getDocumentName());
			// Job name is cut to 99 characters and an empty result gets a default name; user name
			// is handled the same way with a 31-character limit.
			if (jobName.length() > 99){
				jobName = jobName.substring(0,99);
			}
			else if(jobName.equals("")){
				jobName = "SuperVisualFormade";
			}
			//useNameの検証
			userName = asciiOnly(job.getUserName());
			if (userName.length() > 31){
				userName = userName.substring(0,31);
			}
			else if(userName.equals("")){
				userName = "SVF";	
			}
		}

		//構築
		String cfData = "";
		cfData += "H" + hostname + "\n";
		cfData += "J" + jobName  + "\n";
		cfData += "P" + userName + "\n";
		cfData += "N" + printFile.getName() + "\n";
		cfData += "l" + "df"  + "A" + serialNo + hostname + "\n";
		cfData += "U" + "df"  + "A" + serialNo + hostname + "\n";
		// The count sent must equal the control file byte length; cfData.length() matches because
		// every character is ASCII after filtering.
		outStr = "\2" + cfData.length() + " cf" + "A" + serialNo + hostname + "\n";

		debugLog.println(jp.co.cybelio.util.HexDump.HexDump.hexDump(logTag + "CFCmd : ", outStr), 7, 2);
		sendToLpd(s, outStr, printer.tcpCommandTimeoutSec);
		if( !waitAck(s, printer.tcpCommandTimeoutSec, false) ) return false;

		// send control file
		debugLog.println(jp.co.cybelio.util.HexDump.HexDump.hexDump(logTag + "CF    : ", cfData), 7, 2);
		sendToLpd(s, cfData, printer.tcpCommandTimeoutSec);
		// Send "END"
		debugLog.println(logTag + "END Mark", 7, 2);
		// A single zero byte ends the control file transfer before the ACK is awaited.
		sendToLpd(s, "\0", printer.tcpCommandTimeoutSec);
		if( !waitAck(s, printer.tcpCommandTimeoutSec, false)) return false;

		// Send DFile
		outStr = "\3" + printFile.length() + " df" + "A" + serialNo + hostname + "\n";

		debugLog.println(jp.co.cybelio.util.HexDump.HexDump.hexDump(logTag + "DFCmd : ", outStr), 7, 2);
		sendToLpd(s, outStr, printer.tcpCommandTimeoutSec);
		return waitAck(s, printer.tcpCommandTimeoutSec, false);
	}


	/**
	 * data phase
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 **/
	private boolean dataPhase(SocketLib s, File printFile) 
	throws IOException, InterruptedException {
		String logTag = "Lpr[" + docInfo + "] : dataPhase : ";
		DebugLog debugLog = DebugLog.getInstance();

		DecimalFormat formater = new DecimalFormat("#,###");
		String strFileSize = formater.format(printFile.length());

		long totalSize = 0;
		ByteBuffer socketOutBuffer = ByteBuffer.allocateDirect(printer.printBuffSizeKB*0x400);
		socketOutBuffer.clear();

		FileInputStream fis = null;
		FileChannel fc = null;

		try{
			fis = new FileInputStream(printFile);
			fc = fis.getChannel();

			int num = 0;
			// The buffer is flipped before sending and cleared afterwards; sentSize is updated
			// before each chunk is sent, so it can be ahead of the bytes the printer has accepted.
			while((num = fc.read(socketOutBuffer)) > 0){
				socketOutBuffer.flip();

				totalSize += num;
				// Set already send size
				if(job != null)job.setSentSize(totalSize);
				sendToLpd(s, socketOutBuffer, printer.tcpSendTimeoutSec);

				debugLog.println(logTag + "[" + formater.format(totalSize)
					+ "/" + strFileSize + "] bytes written.",7,2);
				socketOutBuffer.clear();
			}
		}
		catch(IOException le){
			debugLog.println(logTag + le, 7, 2);
			throw le;
		}
		finally{
			debugLog.println(logTag + "finally!", 7, 2);
			if(fc != null){
				try{ fc.close(); }
				catch(IOException le){ debugLog.println(logTag + "fc.close()" + le, 7, 2); }
				fc = null;
			}
			if(fis != null){
				try{ fis.close(); }
				catch(IOException le){ debugLog.println(logTag + "fis.close()" + le, 7, 2); }
				fis = null;
			}
		}

		debugLog.println(logTag + "data end.", 7, 2);

		// Send "END"
		debugLog.println(logTag + "END Mark", 7, 2);
		sendToLpd(s, "\0", printer.tcpSendTimeoutSec);

		// The final ACK uses its own timeout, separate from the send timeout.
		return waitAck(s, printer.tcpLastReceiveTimeoutSec, true);
	}	

	/************************
	 * End of private mehtods
	 ***********************/


	/**
	 * Cacel in case of cancelling job.
	 */
	public boolean isCancel(){
		// get original cancel condition
		if(job != null) return job.isCancel();
		// get man-made condition
		else			return this.interruptRequest;
	}


	/**
	 * cancel in case of man-made.
	 */
	public void cancel(){
		this.interruptRequest = true;
	}



	/**
	 * set port number used for socket() (local port)
	 */
	public void setPortRange(int portMinIn,int portMaxIn){
		printer.lprPortMin = portMinIn;
		printer.lprPortMax = portMaxIn;
	}


	/**
	 * Print. (LPR/LPD protocol)
	 * @throws FileNotFoundException
	 * @throws InterruptedException
	 * @throws UnknownHostException
	 * @throws IOException
	 **/
	public void print(File printFile)
	throws FileNotFoundException, InterruptedException, UnknownHostException, IOException {
		if(job == null)  docInfo = "No.N/A " + printer.address + ":" + printer.queue;
		else			 docInfo = "No." + job.getJobNo() + " " + printer.address + ":" + printer.queue;

		String logTag = "Lpr[" + docInfo + "] : print     : ";
		DebugLog debugLog = DebugLog.getInstance();

		this.interruptRequest = false;

		debugLog.println(logTag + "file=[" + printFile.getName() + "]",7,2);

		int nackRetryNo = 0;
		SocketLib s = null; 

		try{
			//continue process during valid destination and cancellation 
			for(nackRetryNo=0; nackRetryNo < printer.lprMaxNackRetry; nackRetryNo++){
				if(nackRetryNo > 0){
					// wait some time for NACK retry
					debugLog.println(logTag + "go retry. sleep [" + printer.lprNackRetryIntervalSec + "](sec)", 7, 2);
					// Sleeps one second at a time so a cancel is noticed within a second; a thread
					// interrupt during the sleep is ignored.
					for(int flg = 0; flg < printer.lprNackRetryIntervalSec; flg++){
						if(isCancel()){
							debugLog.println(logTag + "detect cancel!(NACK retry wait)", 6, 0);
							throw new InterruptedException();
						}
						try{ Thread.sleep(1000); }
						catch(InterruptedException ie){}
					}
				}

				// First, intialize Socket
				s = new SocketLib(debugLog, docInfo, (CheckCancel)this);
				if(printer.useLprPortRange)
					s.connect(printer.address, 515, printer.lprPortMin, printer.lprPortMax,
					printer.oneConnectionTimeoutSec, printer.retryIntervalSec, printer.connectionTimeoutSec);
				else
					s.connect(printer.address, 515,
					printer.oneConnectionTimeoutSec, printer.retryIntervalSec, printer.connectionTimeoutSec);

				// Command phase
				// Second, handle command phase. return true ends loop-process. 
				try{
					if(cmdPhase(s, printFile)) break;
					else{
						try{ s.reset(10); }
						catch(IOException ie){ debugLog.println(logTag + ie, 7, 2); }
						s = null;
					}
				}
				catch(InterruptedException ie){
					debugLog.println(logTag + "Interrupt in command phase.",6,0);
					// reset socket.
					if(s != null){
						try{ s.reset(0); }
						catch(IOException ioe){ debugLog.println(logTag + ioe, 7, 2); }
						s = null;
					}
				}
			}

			// Reaching the limit means no attempt finished the command phase; s is null here.
			if( nackRetryNo >= printer.lprMaxNackRetry){
				debugLog.println(logTag + "NACK retryout!",6,0);
				throw new IOException("Lpr[" + docInfo + "] NACK retryout");
			}
			
			// Data phase
			// Third, handle data phase. If detect "ack", end process.
			try{
				if(dataPhase(s, printFile)){
					debugLog.println(logTag + "Normal exit",6,0);
					return;
				}
				else{
					debugLog.println(logTag + "Abnormal exit",6, 0);
					throw new IOException("Lpr[" + docInfo + "] NACK received.");
				}
			}
			catch(InterruptedException ie){
				// in case of in the data phase, close only.
				if(s != null){
					try{ s.close(); }
					catch(Exception e){ debugLog.println(logTag + e,7,32); }
					s = null;
				}
				throw ie;
			}
			catch(IOException e){
				// in case of in the data phase, reset the connection.
				if(s != null){
					try{ s.reset(0); }
					catch(Exception e2){ debugLog.println(logTag + e2,7,32); }
					s = null;
				}
				throw e;
			}
		}
		finally{
			debugLog.println(logTag + "finally! socketLib=[" + s + "]", 7, 32);

			// close process
			if(s != null){
				try{ s.close(); }
				catch(Exception e){ debugLog.println(logTag + e,7,32); }
				s = null;
			}
		}
	}
	
	protected void print(Job job)
	throws FileNotFoundException, InterruptedException, UnknownHostException, IOException {
		this.job = job;
		File printFile = job.getSpoolFile();
		// Sent size is set to zero before printing so progress starts over on a reprint.
		job.setSentSize(0);
		print(printFile);
	}


}
