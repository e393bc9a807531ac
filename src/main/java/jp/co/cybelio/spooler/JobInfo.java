package jp.co.cybelio.spooler;

import java.io.Serializable;

/** 
Snapshot of a job's information.
Data members have intentionally only public get method.
*/

public class JobInfo implements Serializable{

	/**
	 * Keep serialVersionUID unchanged while the serialized fields stay compatible.
	 */
	public static final String cvsid = "$Revision: 8.1 $" ;
	private static final long serialVersionUID = 1L;

	/**
	 * Job number used for spooler.
	 */
	private int jobNo;

	/**
	 * The printer name which comes from SVF device.
	 */
	private String printerName;

	/**
	 * The time the spooler saved the job.  
	 * (getTimeInMillis)  
	 */
	private long spoolEndTime;

	/**
	 * The time spooler started printing.  
	 * (getTimeInMillis)  
	 * -1 : not printing started yet.  
	 */
	private long printStartTime;

	/**
	 * The time spooler finished printing.  
	 * (getTimeInMillis)  
	 * -1 : not printing finished yet.  
	 */
	private long printEndTime;

	/**
	 * Printer Description Language used.
	 */
	private String pdl;

	/**
	 * The print title used at a print.
	 */
	private String documentName;

	/**
	 * The name of user printing session.
	 */
	private String userName;

	/**
	 * spool file name (canonical path).
	 */
	private String spoolFileName;

	/**
	 * The number of pages printed.
	 */
	private int	numOfPages;

	/**
	 * The size of spool file.
	 */
	private long fileSize;

	/**
	 * The size of spool file. (sent to printer)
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
	 * Form Name.
	 */
	private String formName;


	/**
	 * JobInfo Contructor.
	 */
	protected JobInfo(Job job){
		this.jobNo            = job.getJobNo();
		this.printerName      = job.getPrinterName();
		this.spoolEndTime     = job.getSpoolEndTime();
		this.printStartTime   = job.getPrintStartTime();
		this.printEndTime     = job.getPrintEndTime();
		this.pdl              = job.getPdl();
		this.documentName     = job.getDocumentName();
		this.userName         = job.getUserName();
		this.spoolFileName    = job.getSpoolFileName();
		this.numOfPages       = job.getNumOfPages();
		this.fileSize         = job.getFileSize();
		this.sentSize         = job.getSentSize();
		this.jobStatus        = job.getJobStatus();
		this.errorCode        = job.getErrorCode();
		this.formName         = job.getFormName();
	}


	/***************
	 *  get method
	 **************/
	public String getDocumentName(){
		return documentName;
	}

	public String getUserName(){
		return userName;
	}

	public long getSentSize(){
		return sentSize;
	}

	public long getFileSize(){
		return this.fileSize;
	}

	public int getJobNo(){
		return jobNo;
	}

	public int getJobStatus(){
		return jobStatus;
	}

	public int getErrorCode(){
		return errorCode;
	}

	public int getNumOfPages(){
		return this.numOfPages;
	}

	public String getSpoolFileName(){
		return spoolFileName;
	}

	public String getPdl(){
		return pdl;
	}

	public String getPrinterName(){
		return printerName;
	}

	public long getSpoolEndTime(){
		return spoolEndTime;
	}

	public long getPrintStartTime(){
		return printStartTime;
	}

	public long getPrintEndTime(){
		return printEndTime;
	}

	public String getFormName(){
		return formName;
	}
}
