/*
 * Copies a print job's source file into a new temporary spool file and keeps the job's details and
 * progress for the spooler. The constructor does the copy: it deflate-compresses the data when the
 * printer's printProtocol is 2, and otherwise copies it raw in chunks through file channels. On a
 * failed copy it deletes the partial spool file and rethrows. After construction, the printing
 * side uses the protected accessors to read and update shared state such as sent size, status,
 * error code, cancel flag and print times. Lpr, for example, polls isCancel and sets the sent size
 * while it streams the spool file.
 */
package jp.co.cybelio.spooler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import jp.co.cybelio.io.DeflaterOutputStream0;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.Log.DebugLog;
import jp.co.cybelio.vfreport.SpoolInfo;

/** 
This class deals with information of jobs. 
*/

public class Job implements Serializable{

	public static final String cvsid = "$Revision: 8.4 $" ;
	private static final long serialVersionUID = 1L;

	/**
	 * Job number used for spooler.
	 */
	private int jobNo;

	/**
	 * The time of completing spooling file. (getTimeInMillis)
	 */
	private long spoolEndTime;

	/**
	 * The time started printing (getTimeInMillis)
	 */
	private long printStartTime;

	/**
	 * The time finished printing (getTimeInMillis)
	 */
	private long printEndTime;

	/**
	 * The printer name used re-direct.
	 */
	private String printerName;

	/**
	 * Printer Description Language used.
	 */
	private String pdl;

	/**
	 * Print title.
	 */
	private String documentName;

	/**
	 * The name of user printing session.
	 */
	private String userName;

	/**
	 * The number of pages printed.
	 */
	private int	numOfPages;

	/**
	 * The file before re-directed by SVF device. (before copying)
	 */
	private File originalFile;

	/**
 	 * The file after re-directed by SVF device. (After copying)
	 */
	private File spoolFile;

	/**
	 * Holding name of canonical path of spool file. 
	 */
	private String spoolFileName;

	/**
	 * Real size of spool file.
	 */
	private long fileSize;

	/**
	 * Real size of spool file sent to printer, from beginning.
	 */
	private long sentSize;					 

	/**
	 * Job status.
	 */
	private int jobStatus;

	/**
	 * Error code.
	 */
	private int errorCode;

	/**
	 * Cancellation flag.
	 */
	private boolean cancel;

	/**
	 * Compressing flag. Default is false(not compressed).
	 */
	private boolean zipped;

	/**
	 * Only element 0 is ever read, by the constructor's log and by getFormName, so those calls
	 * need an array with at least one entry.
	 */
	private File[] formName;

	/**
	 * the maximun byte per one time read and write. default is 100M.
	 */
	private static long COPY_SIZE = 100*0x100000;


	/***************
 	 * creater
 	 **************/
	protected Job(int jobNoIn, SpoolInfo spoolInfoIn, File tempFolderIn)
	throws IOException {

		String logTag = "Job : constructor : ";
		DebugLog debugLog = DebugLog.getInstance();

		DecimalFormat formater = new DecimalFormat("#,###");

		this.jobNo        = jobNoIn;
		this.cancel       = false;

		// Stores the current time in epoch milliseconds, since Date.getTime returns milliseconds.
		this.spoolEndTime = GregorianCalendar.getInstance().getTime().getTime();
		this.printStartTime = -1;  // means unknown
		this.printEndTime   = -1;  // means unknown

		this.printerName  = spoolInfoIn.getPrinterName();
		this.pdl          = spoolInfoIn.getPrinterLanguage();
		this.documentName = spoolInfoIn.getDocumentName();
		this.userName     = spoolInfoIn.getUserName();
		this.numOfPages   = spoolInfoIn.getPageCount();
		this.originalFile = spoolInfoIn.getSpoolFile();
		this.formName     = spoolInfoIn.getFormName();

		// The copy target is a fresh file in tempFolderIn. The copy code below deletes it again if
		// copying fails.
		this.spoolFile = TemporaryFile.createTempFile("svf",".spl", tempFolderIn);

		debugLog.println(logTag + "create spoolFile=[" + this.spoolFile.getAbsolutePath() + "]",
			7, 8);


		// fill spool file . from original file.
		Printer printer = Daemon.getPrinter(this.printerName);
		// The value of printProtocol decides the path and the zipped flag: 2 gives the compressed
		// stream copy, and any other value gives the uncompressed channel copy.
		if(printer.printProtocol == 2){

			// for Compressing
			this.zipped = true;
			// The input buffer, the output buffer and the read array are all 262144 bytes (256
			// KiB).
			BufferedInputStream is = new BufferedInputStream(new FileInputStream(originalFile),
																		262144);
			FileOutputStream fos = new FileOutputStream(spoolFile);
			BufferedOutputStream os =
				new BufferedOutputStream(new DeflaterOutputStream0(fos), 262144);
			long fileSize     = 0;
			long totalSize    = 0;
			String strFileSize = formater.format(originalFile.length());

			try{
				byte[] buf = new byte[262144];
				// read returns the number of bytes read, or -1 at end of file, and the count can
				// be less than the buffer. The write therefore uses that count, which fits in an
				// int because it is at most 262144.
				while( (fileSize = is.read(buf, 0, 262144)) != -1 ){
					totalSize += fileSize;
					debugLog.println(logTag + "compress&copy spoolFile : [" + formater.format(totalSize)
						+ "/" + strFileSize + "] bytes read.", 7, 8);
					os.write(buf, 0, (int)fileSize);
				}
				// Closing the buffered stream flushes its remaining bytes and passes the close to
				// the wrapped compressing stream. Without this, the tail of the data would never
				// reach the file.
				os.flush();
				os.close();
			}
			catch(IOException e){
				// On a read or write failure the streams are closed, the partial spool file is
				// removed, and the exception is rethrown. The finally block closes them a second
				// time, and it discards any exceptions from those repeat closes.
				try{ is.close();        }catch(Throwable t){ debugLog.println(logTag + "close src : " + t, 7, 256); }
				try{ os.close();        }catch(Throwable t){ debugLog.println(logTag + "close dst : " + t, 7, 256); }
				try{ fos.close();       }catch(Throwable t){ debugLog.println(logTag + "close fos : " + t, 7, 256); }
				if(spoolFile.exists()){
					boolean b = deleteSpoolFile();
					debugLog.println(logTag + "delete spoolFile=[" + spoolFile.getAbsolutePath() + "] result=["
						+ b + "]", 7, 256);
				}
				throw e;
			}
			finally{
				try{ is.close(); }catch(Throwable t){}
				try{ os.close(); }catch(Throwable t){}
				try{ fos.close();}catch(Throwable t){}
			}
		}
		else{

			// for NOT Compressing
			this.zipped = false;
			FileChannel src = new FileInputStream(originalFile).getChannel();
			FileChannel dst = new FileOutputStream(spoolFile).getChannel();
			long jobTotalSize = 0;
			long totalSize    = 0;
			// The number of bytes to copy is fixed here from the source channel's size. An empty
			// source skips the loop and leaves an empty spool file.
			long fileSize     = src.size();
			String strFileSize = formater.format(fileSize);

			try{
				while (totalSize < fileSize) {
					// Each call moves at most COPY_SIZE bytes (100 MiB) and may move fewer, so the
					// loop resumes at the total copied so far. For example, a 250 MiB file takes
					// three calls of 100, 100 and 50 MiB.
					jobTotalSize += dst.transferFrom(src, totalSize, (COPY_SIZE < fileSize-totalSize ? COPY_SIZE : fileSize-totalSize));
					totalSize = jobTotalSize;
					debugLog.println(logTag + "copy spoolFile : [" + formater.format(totalSize)
							+ "/" + strFileSize + "] bytes copied.", 7, 8);
				}
			}
			catch(IOException e){
				try{ src.close(); }catch(Throwable t){ debugLog.println(logTag + "src:" + t, 7, 256); }
				try{ dst.close(); }catch(Throwable t){ debugLog.println(logTag + "dst:" + t, 7, 256); }
				if(spoolFile.exists()){
					boolean b = deleteSpoolFile();
					debugLog.println(logTag + "delete spoolFile=[" + spoolFile.getAbsolutePath()
						+ "] result=[" + b + "]", 7, 256);
				}
				throw e;
			}
			finally{
				try{ src.close(); }catch(Throwable t){}
				try{ dst.close(); }catch(Throwable t){}
			}
		}


		// The size is read from the finished spool file, so for a compressed job fileSize is the
		// compressed length, not the original length.
		this.spoolFileName = spoolFile.getCanonicalPath();
		this.fileSize      = spoolFile.length();
		this.sentSize      = 0;
		// The status is set through the setter rather than the field, so the initial status is
		// also logged.
		this.setJobStatus(1);
		this.errorCode     = 0;

		debugLog.println(logTag + "jobNo       =[" + jobNo + "]",         7, 8);
		DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		debugLog.println(logTag + "spoolEndTime=[" + sdf.format(spoolEndTime) + "]", 7, 8);
		debugLog.println(logTag + "printerName =[" + printerName + "]",   7, 8);
		debugLog.println(logTag + "PDL         =[" + pdl + "]",           7, 8);
		debugLog.println(logTag + "documentName=[" + documentName + "]",  7, 8);
		debugLog.println(logTag + "userName    =[" + userName + "]",      7, 8);
		debugLog.println(logTag + "numOfPages  =[" + numOfPages + "]",    7, 8);
		debugLog.println(logTag + "originalFile=[" + originalFile.getCanonicalPath() + "]", 7, 8);
		debugLog.println(logTag + "spoolFile   =[" + spoolFileName + "]", 7, 8);
		debugLog.println(logTag + "fileSize    =[" + formater.format(fileSize) + "]",      7, 8);
		debugLog.println(logTag + "formName    =[" + formName + "]",      7, 8);
		debugLog.println(logTag + "formName[0] =[" + formName[0].getName() + "]",		7, 8);

	}


	protected String getDocumentName(){
		return documentName;
	}


	protected void setDocumentName(String documentNameIn){
		this.documentName = documentNameIn;
	}


	protected String getUserName(){
		return userName;
	}


	protected void setUserName(String userNameIn){
		this.userName = userNameIn;
	}


	protected long getSentSize(){
		return sentSize;
	}


	/**
	 * Lpr's data phase sets this to the running byte total after each buffer it reads, and
	 * Lpr.print(Job) resets it to 0 before sending.
	 */
	protected void setSentSize(long sentSizeIn){
		this.sentSize = sentSizeIn;
	}


	/**
	 * This is the spool file's length as measured after copying, so it matches the number of bytes
	 * the data phase can send.
	 */
	protected long getFileSize(){
		return this.fileSize;
	}


	protected void setFileSize(long fileSizeIn){
		this.fileSize = fileSizeIn;
	}


	protected int getJobNo(){
		return jobNo;
	}


	protected void setJobNo(int jobNoIn){
		this.jobNo = jobNoIn;
	}


	protected int getJobStatus(){
		return this.jobStatus;
	}


	/**
	 * Every status change writes a log line that shows the status as text from StatusCode.
	 */
	protected void setJobStatus(int jobStatusInt){

		String logTag = "setJobStatus : ";
		DebugLog debugLog = DebugLog.getInstance();
		this.jobStatus = jobStatusInt;

		debugLog.println(logTag + "JobNo.[" + jobNo + "] status=["
			 + StatusCode.getJobStatusDisplayString(jobStatusInt) + "]",
			 7, 1);
	}


	protected int getErrorCode(){
		return errorCode;
	}


	protected void setErrorCode(int errorCodeIn){
		this.errorCode = errorCodeIn;
	}


	protected int getNumOfPages(){
		return this.numOfPages;
	}


	protected void setNumOfPages(int numOfPagesIn){
		this.numOfPages = numOfPagesIn;
	}


	protected File getOriginalFile(){
		return originalFile;
	}


	protected void setOriginalFile(File originalFileIn){
		this.originalFile = originalFileIn;
	}


	protected String getPdl(){
		return pdl;
	}


	protected void setPdl(String pdlIn){
		this.pdl = pdlIn;
	}


	protected String getPrinterName(){
		return printerName;
	}


	protected void setPrinterName(String printerNameIn){
		this.printerName = printerNameIn;
	}


	protected long getSpoolEndTime(){
		return spoolEndTime;
	}


	protected void setSpoolEndTime(long spoolEndTimeIn){
		this.spoolEndTime = spoolEndTimeIn;
	}


	protected File getSpoolFile(){
		return spoolFile;
	}

	/**
	 * Returns false when the file could not be deleted or when a SecurityException occurred. The
	 * spoolFile field still points at the path afterwards.
	 */
	protected boolean deleteSpoolFile(){
		String logTag = "Job : deleteSpoolFile : ";
		DebugLog debugLog = DebugLog.getInstance();

		boolean flg = false;
		try{
			flg = spoolFile.delete();
		}
		catch(SecurityException se){
			debugLog.println(logTag + "SecurityException. cannot delete spoolFile=["
				+ spoolFile.getAbsolutePath() + "]", 7, 1);
		}
		return flg;
	}


	protected String getSpoolFileName(){
		return spoolFileName;
	}



	/**
	 * Only the File reference changes. spoolFileName and fileSize keep the values set in the
	 * constructor.
	 */
	protected void setSpoolFile(File spoolFileIn){
		this.spoolFile = spoolFileIn;
	}


	/**
	 * Lpr's isCancel returns this flag while a job is attached, so setting it stops the NACK retry
	 * wait and the socket waits that check it.
	 */
	protected boolean isCancel(){
		return cancel;
	}


	protected void setCancel(boolean flgIn){
		this.cancel = flgIn;
	}


	protected long getPrintEndTime(){
		return printEndTime;
	}


	protected void setPrintEndTime(long printEndTimeIn){
		this.printEndTime = printEndTimeIn;
	}


	protected long getPrintStartTime(){
		return printStartTime;
	}


	protected void setPrintStartTime(long printStartTimeIn){
		this.printStartTime = printStartTimeIn;
	}


	/**
	 * True only when the constructor took the compressed path for printProtocol 2.
	 */
	protected boolean isZipped(){
		return this.zipped;
	}

	/**
	 * Returns the file name of the first form entry, for example for the JobInfo snapshot.
	 */
	protected String getFormName(){
		return formName[0].getName();
	}
}
