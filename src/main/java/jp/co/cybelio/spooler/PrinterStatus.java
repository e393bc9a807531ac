package jp.co.cybelio.spooler;

import java.io.Serializable;

/**
Class for giving printer status to AP_Spooler

*/

public class PrinterStatus implements Serializable {

	public static final String cvsid = "$Revision: 8.0 $" ;
	private static final long serialVersionUID = 1L;

	/**
	 * Printer name.
	 */
	private String printerName;


	/**
	 * Printer status code.(final int)
	 * @see StatusCode
	 */
	private int status;


	/**
	 * Printing flag.
	 */
	private boolean printing;


	/**
	 * Error flag.
	 */
	private boolean error;


	/**
	 * Warning flag.
	 */
	private boolean warning;


	/**
	 * Suspend flag.
	 */
	private boolean suspend;


	protected PrinterStatus(String printerNameIn, int statusIn,
											boolean printingIn, boolean suspendIn){

		this.printerName = printerNameIn;
		this.status      = statusIn;
		this.printing    = printingIn;
		this.suspend     = suspendIn;

		// 32766: not found, 10-19: warning, 20 and above: error
		if((statusIn == 32766) || (statusIn < 10)){
			error   = false;
			warning = false;
		}
		else if((statusIn >= 10) && (statusIn < 20)){
			error   = false;
			warning = true;
		}
		else{
			error   = true;
			warning = false;
		}
	}


	public String getPrinterName(){
		return printerName;
	}


	public int getStatus(){
		return status;
	}


	public boolean isPrinting(){
		return printing;
	}


	public boolean isError(){
		return error;
	}


	public boolean isWarning(){
		return warning;
	}


	public boolean isSuspend(){
		return suspend;
	}
}
