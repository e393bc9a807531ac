/*
 * Holds the settings of one print queue: its port type, the set of printer names, address, queue
 * name, spool directory, the QueueThread serving it, and the network timeouts and retry values
 * that start at the class's default constants. Nearly every member is a plain getter/setter pair
 * that stores values without range checks; only setPrinterName and setLprPortRange apply logic.
 * QueueThread copies the LPR retry interval and count in its constructor, so those two setters
 * must be called before the thread is built for the values to take effect.
 */
package jp.co.cybelio.PrintSpooler;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class QueueProperties
{
	public static final String
		cvsid =
			"$Revision: 5.0 $";

	/********** Constractor **********/

	public QueueProperties(
	)
	{
		// A Vector, so setPrinterName can lock it while it checks for a duplicate and then adds.
		printer = new Vector();

		// Starts as unknown; QueueThread.run takes the LPR path only for PORT_TYPE_LPR, so every
		// other value, unknown included, goes down the direct-output path.
		type = PORT_TYPE_UNKNOWN;

		address = null;

		prn = null;

		name = null;

		spoolDir = null;

		thread = null;

		bandWidthConfig = null;

		blackHole = false;
	}

	/********** Constants (Configurable) **********/

	// デフォルトトライ単体タイムアウト[sec]
	public static final int ONE_CONNECTION_TIMEOUT_SEC = 30;

	// デフォルト全体タイムアウト[sec]
	public static final int CONNECTION_TIMEOUT_SEC = 5 * 60;// 5min

	// デフォルトトライ間隔[sec]
	public static final int RETRY_INTERVAL_SEC = 3;

	// デフォルト最大NACKリトライ回数[retries]
	public static final int MAX_NACK_RETRY = 10;

	// デフォルトNACKリトライ間隔[sec]
	public static final int NACK_RETRY_INTERVAL_SEC = 10;

	// デフォルトTCPのコマンドフェイズタイムアウト
	public static final int TCP_TIMEOUT_SEC_FOR_COMMAND_PHASE = 10;// [sec]

	// デフォルトTCPのデータフェイズ送信タイムアウト
	public static final int SEND_TIMEOUT_SEC_FOR_DATA_PHASE = 10 * 60;// [sec]

	// デフォルトTCPのデータフェイズ送信終了後一文字受信待ちタイムアウト
	public static final int RECEIVE_TIMEOUT_SEC_FOR_DATA_END = 10 * 60;// [sec]

	// デフォルト送信バッファサイズ[kB]
	public static final int PRINT_BUFF_SIZE_KB = 64;// 64kB

	/**
	 * Codes stored in type and compared by QueueThread.run to choose how a job is sent.
	 */
	public static final int PORT_TYPE_UNKNOWN = -1;
	public static final int PORT_TYPE_DIRECT = 0;
	public static final int PORT_TYPE_LPR = 1;

	/********** [printer]properties **********/

	private int type;
	private Vector printer;

	// 基本
	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return	type;
	}

	/**
	 * Adds the name only if no stored entry equals it, keeping insertion order; holding the Vector
	 * lock makes the check and the add one step, so two callers adding the same name store it
	 * once.
	 */
	public void setPrinterName(String printerName)
	{
		synchronized(printer) {
			Enumeration	elements = printer.elements();
			while(elements.hasMoreElements())
			if(((String)elements.nextElement()).equals(printerName))
				return	;
			printer.addElement(printerName);
		}
	}

	/**
	 * Returns a fresh array in insertion order, empty when no name was set; QueueThread's abend
	 * log reads element 0, the first name added.
	 */
	public String[] getPrinterName()
	{
		String[]	ret
						= new String[printer.size()];
		for(int i = 0, count = printer.size();
					i < count; i++)
			ret[i] = (String)printer.elementAt(i);
		return	ret;
	}

	private String address;
	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getAddress()
	{
		return	address;
	}

	private String prn;
	public void setPrn(String prn)
	{
		this.prn = prn;
	}

	public String getPrn()
	{
		return	prn;
	}

	/**
	 * Besides labelling log lines, QueueThread.run opens this value as the output file path for
	 * non-LPR queues.
	 */
	private String name;
	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return	name;
	}

	private QueueThread thread;

	/********** [spooler]properties **********/

	private File spoolDir;
	public void setSpoolDir(File spoolDir)
	{
		this.spoolDir = spoolDir;
	}

	public File getSpoolDir()
	{
		return	spoolDir;
	}

	public void setThread(QueueThread thread)
	{
		this.thread = thread;
	}

	public QueueThread getThread()
	{
		return	thread;
	}

	/********** [spooler]network properties **********/
	// TCP

	private int retryIntervalSec = RETRY_INTERVAL_SEC;
	/**
	 * NACK retry fields start at the defaults of 10 retries and 10 seconds.
	 */
	private int maxNackRetry = MAX_NACK_RETRY;
	private int nackRetryIntervalSec = NACK_RETRY_INTERVAL_SEC;

	/**
	 * All timeouts are in seconds; the setters accept any int, including zero or negative values.
	 */
	private int oneConnectionTimeoutSec = ONE_CONNECTION_TIMEOUT_SEC;
	private int connectionTimeoutSec = CONNECTION_TIMEOUT_SEC;
	private int tcpTimeoutSecForCommandPhase = TCP_TIMEOUT_SEC_FOR_COMMAND_PHASE;
	private int sendTimeoutSecForDataPhase = SEND_TIMEOUT_SEC_FOR_DATA_PHASE;
	private int receiveTimeoutSecForDataEnd = RECEIVE_TIMEOUT_SEC_FOR_DATA_END;
	/**
	 * Send buffer size in kB, default 64.
	 */
	private int printBuffSizeKB = PRINT_BUFF_SIZE_KB;

	private BandWidthConfig bandWidthConfig;

	/**
	 * Stays false, with lprPortMin and lprPortMax at 0, until setLprPortRange accepts a pair.
	 */
	private boolean useLprPortRange = false;
	private int lprPortMin;
	private int lprPortMax;

	private boolean blackHole = false;

	/**
	 * A count of 0 turns LPR retry off: QueueThread retries only when the count is above 0.
	 */
	private int lprRetryIntervalSec = 30;		// LPR Retry Sec.
	private int lprRetryCount = 0;				// LPR Retry Num.

	public void setRetryIntervalSec(int retryIntervalSec)
	{
		this.retryIntervalSec = retryIntervalSec;
	}

	public int getRetryIntervalSec()
	{
		return	retryIntervalSec;
	}

	public void setMaxNackRetry(int maxNackRetry)
	{
		this.maxNackRetry = maxNackRetry;
	}

	public int getMaxNackRetry()
	{
		return	maxNackRetry;
	}

	public void setNackRetryIntervalSec(int nackRetryIntervalSec)
	{
		this.nackRetryIntervalSec = nackRetryIntervalSec;
	}

	public int getNackRetryIntervalSec()
	{
		return	nackRetryIntervalSec;
	}

	public void setOneConnectionTimeoutSec(int oneConnectionTimeoutSec)
	{
		this.oneConnectionTimeoutSec = oneConnectionTimeoutSec;
	}

	public int getOneConnectionTimeoutSec()
	{
		return	oneConnectionTimeoutSec;
	}

	public void setConnectionTimeoutSec(int connectionTimeoutSec)
	{
		this.connectionTimeoutSec = connectionTimeoutSec;
	}

	public int getConnectionTimeoutSec()
	{
		return	connectionTimeoutSec;
	}

	public void setTcpCommandTimeoutSec(int tcpTimeoutSecForCommandPhase)
	{
		this.tcpTimeoutSecForCommandPhase = tcpTimeoutSecForCommandPhase;
	}

	public int getTcpCommandTimeoutSec()
	{
		return	tcpTimeoutSecForCommandPhase;
	}

	public void setTcpSendTimeoutSec(int sendTimeoutSecForDataPhase)
	{
		this.sendTimeoutSecForDataPhase = sendTimeoutSecForDataPhase;
	}

	public int getTcpSendTimeoutSec()
	{
		return	sendTimeoutSecForDataPhase;
	}

	public void setTcpLastReceiveTimeoutSec(int receiveTimeoutSecForDataEnd)
	{
		this.receiveTimeoutSecForDataEnd = receiveTimeoutSecForDataEnd;
	}

	public int getTcpLastReceiveTimeoutSec()
	{
		return	receiveTimeoutSecForDataEnd;
	}

	public void setPrintBuffSizeKB(int printBuffSizeKB)
	{
		this.printBuffSizeKB = printBuffSizeKB;
	}

	public int getPrintBuffSizeKB()
	{
		return	printBuffSizeKB;
	}

	public void setBandWidthConfig(BandWidthConfig config)
	{
		bandWidthConfig = config;
	}

	public BandWidthConfig getBandWidthConfig()
	{
		return	bandWidthConfig;
	}

	/**
	 * Rejects the call without any change if either bound is negative; otherwise orders the pair,
	 * so setLprPortRange(900, 700) stores min 700 and max 900, then turns the range on.
	 */
	public void setLprPortRange(int Min, int Max)
	{
		if(Min < 0 || Max < 0 )
		{
			return;
		}
		else
		{
			if(Min > Max)
			{
				lprPortMin = Max;
				lprPortMax = Min;
			}
			else
			{
				lprPortMin = Min;
				lprPortMax = Max;
			}
		}

		useLprPortRange = true;
	}

	public boolean isUseLprPortRange()
	{
		return (useLprPortRange);
	}

	public int getLprPortMin()
	{
		return lprPortMin;
	}

	public int getLprPortMax()
	{
		return lprPortMax;
	}

	/********** debug **********/

	public boolean isBlackHole()
	{
		return	blackHole;
	}

	/**
	 * One-way switch with no way to clear it; QueueThread.run passes it on to the Lpr it creates.
	 */
	public void setBlackHole()
	{
		blackHole = true;
	}

	public void setLprRetryIntervalSec( int iLprRetryIntervalSec) {
		lprRetryIntervalSec = iLprRetryIntervalSec;
	}

	public int getLprRetryIntervalSec() {
		return lprRetryIntervalSec;
	}

	public void setLprRetryCount(int iLprRetryCount) {
		lprRetryCount= iLprRetryCount;
	}

	public int getLprRetryCount() {
		return lprRetryCount;
	}
}
