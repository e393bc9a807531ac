/*
 * Defines the integer codes for printer status, print-job status and job errors, and turns them
 * into display text. Printer text comes from a switch, so any int gets a string. Job status and
 * job error text come from arrays indexed by the code, so those constants must equal their array
 * positions.
 */
package jp.co.cybelio.spooler;

public class StatusCode 
{
	//バージョン管理用
	public static final String cvsid = "$Revision: 8.0 $";

	////////////////////////////////////////////////////
	// プリンタ状態・印刷ジョブ状態定数定義
	////////////////////////////////////////////////////

	// プリンタ定数
	public static final int PRINTER_STATUS_INITIAL = 32764;
	/**
	 * The values 32764, 32766 and 32767 sit well above the other printer codes, which fall in the
	 * bands 0-1, 10-13, 20, 101-107 and 201.
	 */
	public static final int PRINTER_STATUS_NOT_USE = 32766;
	public static final int PRINTER_STATUS_UNKNOWN = 32767;
	// プリンタ状態定数
	
	public static final int PRINTER_STATUS_IDLE = 0;
	public static final int PRINTER_STATUS_POWERSAVE = 1;

	public static final int PRINTER_STATUS_OK = 10;
	public static final int PRINTER_STATUS_PAPER_NEAR_EMPTY = 11;
	public static final int PRINTER_STATUS_TONER_NEAR_EMPTY = 12;
	public static final int PRINTER_STATUS_WARMING_UP = 13;

	public static final int PRINTER_STATUS_WARNING = 20;

	public static final int PRINTER_STATUS_OFFLINE = 101;
	public static final int PRINTER_STATUS_PAPER_EMPTY = 102;
	public static final int PRINTER_STATUS_PAPER_JAM = 103;
	public static final int PRINTER_STATUS_TONER_EMPTY = 104;
	public static final int PRINTER_STATUS_NOT_READY = 105;
	public static final int PRINTER_STATUS_COVER_OPEN =106;
	public static final int PRINTER_STATUS_SERVICE_CALL = 107;

	public static final int PRINTER_STATUS_CONFIG_ERROR = 201;

	// ジョブステータス定数
	public static final int JOB_STATUS_UNKNOWN = 0;
	public static final int JOB_STATUS_SPOOL_COMPLETED = 1;
	public static final int JOB_STATUS_WAITING_FOR_PRINTING = 2;
	public static final int JOB_STATUS_WAITING_FOR_PRINTER_READY = 3;
	public static final int JOB_STATUS_PRINTING = 4;
	public static final int JOB_STATUS_PRINT_COMPLETED = 5;
	public static final int JOB_STATUS_PRINTING_CANCELED = 6;
	public static final int JOB_STATUS_PRINTING_FAILED = 7;
	public static final int JOB_STATUS_CANCELING = 8;

	/**
	 * The entries follow the constant order, so status 4 (JOB_STATUS_PRINTING) gives "Printing".
	 */
	static private final String[] jobStatusStr = {
		"Unknown",									// 0(状態未取得)
		"Spool completed",							// 1
		"Waiting for printing",						// 2
		"Waiting for printer ready",				// 3
		"Printing",									// 4
		"Print completed",							// 5
		"Printing canceled",						// 6
		"Printing failed",							// 7
		"Canceling"									// 8
	};

	// ジョブエラーコード定数
	public static final int JOB_ERRCODE_NO_ERROR = 0;
	public static final int JOB_ERRCODE_UNKNOWN = 1;
	public static final int JOB_ERRCODE_PDL_NOT_MATCH = 2;
	public static final int JOB_ERRCODE_FILE_NOT_FOUND = 3;
	public static final int JOB_ERRCODE_UNKNOWN_HOST = 4;
	public static final int JOB_ERRCODE_IOEXCEPTION = 5;
	public static final int JOB_ERRCODE_CONFIG_ERROR = 6;

	static private final String[] jobErrorStr = {
		"No error",									// 0
		"Unknown",									// 1(エラー未定義)
		"PDL not match",							// 2(PrinterオブジェクトのPDLに合致するSpool_PDLファイルがない)
		"File not found",							// 3(Spool_PDLファイルIO失敗)
		"Unknown host",								// 4(Socket接続アドレス取得失敗)
		"IOException",								// 5(Socket接続失敗)
		"Configuration error"						// 6(設定値エラー)
	};

	/**
	 * プリンタステータスの表示用ストリングを返す
	 * @param currentPrinterStatus
	 * @param isTaking
	 * @return
	 */
	public static String getPrinterStatusDisplayString(
		int currentPrinterStatus, boolean isTaking )
	{
		// Every branch of the switch assigns s, so the null start value is never returned.
		String s = null;

		// Any unlisted code displays as "null".
		switch ( currentPrinterStatus ) {
		case StatusCode.PRINTER_STATUS_IDLE:
			s = "idle";
			break;
		case StatusCode.PRINTER_STATUS_POWERSAVE:
			s = "powersave";
			break;
		case StatusCode.PRINTER_STATUS_OK:
			s = "ok";
			break;
		case StatusCode.PRINTER_STATUS_WARNING:
			s = "warning";
			break;
		case StatusCode.PRINTER_STATUS_PAPER_NEAR_EMPTY:
			s = "paper near empty";
			break;
		case StatusCode.PRINTER_STATUS_TONER_NEAR_EMPTY:
			s = "toner near empty";
			break;
		case StatusCode.PRINTER_STATUS_WARMING_UP:
			s = "warming up";
			break;
		case StatusCode.PRINTER_STATUS_OFFLINE:
			s = "offline";
			break;
		case StatusCode.PRINTER_STATUS_PAPER_EMPTY:
			s = "paper empty";
			break;
		case StatusCode.PRINTER_STATUS_PAPER_JAM:
			s = "paper jam";
			break;
		case StatusCode.PRINTER_STATUS_TONER_EMPTY:
			s = "toner empty";
			break;
		case StatusCode.PRINTER_STATUS_NOT_READY:
			s = "not ready";
			break;
		case StatusCode.PRINTER_STATUS_COVER_OPEN:
			s = "cover open";
			break;
		case StatusCode.PRINTER_STATUS_SERVICE_CALL:
			s = "service call";
			break;
		case StatusCode.PRINTER_STATUS_CONFIG_ERROR:
			s = "config error";
			break;
		case StatusCode.PRINTER_STATUS_NOT_USE:
			s = "not use";
			break;
		case StatusCode.PRINTER_STATUS_INITIAL:
			s = "initial";
			break;
		case StatusCode.PRINTER_STATUS_UNKNOWN:
			s = "unknown";
			break;
		default:
			s = "null";
			break;
		}
		// 動作情報付加
		if ( isTaking == true ) {
			s += "[printing]";
		}
		return s;
	}

	/**
	 * 印刷ジョブステータスの表示用ストリングを返す
	 * @param status
	 * @return
	 */
	public static String getJobStatusDisplayString( int status ) {
		// There is no range check. A status outside 0 to 8 throws ArrayIndexOutOfBoundsException,
		// and a status of 3 gives "Waiting for printer ready".
		return jobStatusStr[status];
	}

	/**
	 * 印刷ジョブエラーコードの表示用ストリングを返す
	 * @param status
	 * @return
	 */
	public static String getJobErrorDisplayString( int status ) {
		// Valid codes run from 0 to 6 and any other value throws ArrayIndexOutOfBoundsException.
		// For example, 4 gives "Unknown host".
		return jobErrorStr[status];
	}

}
