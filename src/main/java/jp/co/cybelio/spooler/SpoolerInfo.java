package jp.co.cybelio.spooler;

/**
 * Snapshot of spooler state and printer counts. Only classes in this package can set the values;
 * others can only read them.
 */
public class SpoolerInfo 
{
	//バージョン管理用
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * フィールド
	 */
	// プロダクトバージョン
	private String productVersion;
	// プロダクト情報
	private String productInfo;
	// スプール開始日時
	private long spoolerStartupDate;
	private long duration;
	// プリンタ数
	private int numOfTotalPrinters;
	/**
	 * These counts are stored independently. Nothing here makes them add up to numOfTotalPrinters.
	 */
	private int numOfValidPrinters;
	private int numOfControlPrinters;
	private int numOfRdspoolPrinters;
	private int numOfFilePrinters;
	private int numOfInvalidPrinters;
	private int numOfSvfDirectPrinters;
	private boolean suspend ;	// suspend中かどうか
	
	/**
	 * コンストラクタ
	 *
	 */
	public SpoolerInfo() {
		// Default values until set: "Unknown" strings, 0 timestamps and counts, and not suspended.
		productVersion = "Unknown";
		productInfo = "Unknown";
		// 0 stands for a start time that has not been set yet.
		spoolerStartupDate = 0l;
		duration = 0l;
		numOfTotalPrinters = 0;
		numOfValidPrinters = 0;
		numOfControlPrinters = 0;
		numOfRdspoolPrinters = 0;
		numOfFilePrinters = 0;
		numOfInvalidPrinters = 0;
		numOfSvfDirectPrinters = 0;
		suspend = false;
	}

	/**
	 * @return Returns the duration.
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @param duration The duration to set.
	 */
	protected void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * @return Returns the numOfTotalPrinters.
	 */
	public int getNumOfTotalPrinters() {
		return numOfTotalPrinters;
	}

	/**
	 * @param numOfTotalPrinters The numOfTotalPrinters to set.
	 */
	protected void setNumOfTotalPrinters(int numOfTotalPrinters) {
		this.numOfTotalPrinters = numOfTotalPrinters;
	}

	/**
	 * @return Returns the numOfValidPrinters.
	 */
	public int getNumOfValidPrinters() {
		return numOfValidPrinters;
	}
	
	/**
	 * @param numOfControlPrinters The numOfControlPrinters to set.
	 */
	protected void setNumOfControlPrinters(int numOfControlPrinters) {
		this.numOfControlPrinters = numOfControlPrinters;
	}

	/**
	 * @return Returns the numOfControlPrinters.
	 */
	public int getNumOfControlPrinters() {
		return numOfControlPrinters;
	}

	/**
	 * @param numOfValidPrinters The numOfValidPrinters to set.
	 */
	protected void setNumOfValidPrinters(int numOfValidPrinters) {
		this.numOfValidPrinters = numOfValidPrinters;
	}

	public int getNumOfRdspoolPrinters() {
		return this.numOfRdspoolPrinters;
	}
	
	protected void setNumOfRdspoolPrinters( int num ) {
		this.numOfRdspoolPrinters = num;
	}

	public int getNumOfFilePrinters() {
		return this.numOfFilePrinters;
	}
	
	protected void setNumOfFilePrinters( int num ) {
		this.numOfFilePrinters = num;
	}


	/**
	 * @return Returns the numOfInvalidPrinters.
	 */
	public int getNumOfInvalidPrinters() {
		return numOfInvalidPrinters;
	}

	/**
	 * @param numOfInvalidPrinters The numOfInvalidPrinters to set.
	 */
	protected void setNumOfInvalidPrinters(int numOfInvalidPrinters) {
		this.numOfInvalidPrinters = numOfInvalidPrinters;
	}

	/**
	 * @return Returns the numOfSvfDirectPrinters.
	 */
	public int getNumOfSvfDirectPrinters() {
		return numOfSvfDirectPrinters;
	}

	/**
	 * @param numOfSvfDirectPrinters The numOfSvfDirectPrinters to set.
	 */
	protected void setNumOfSvfDirectPrinters(int numOfSvfDirectPrinters) {
		this.numOfSvfDirectPrinters = numOfSvfDirectPrinters;
	}

	/**
	 * @return Returns the productInfo.
	 */
	public String getProductInfo() {
		return productInfo;
	}

	/**
	 * @param productInfo The productInfo to set.
	 */
	protected void setProductInfo(String productInfo) {
		this.productInfo = productInfo;
	}

	/**
	 * @return Returns the productVersion.
	 */
	public String getProductVersion() {
		return productVersion;
	}

	/**
	 * @param productVersion The productVersion to set.
	 */
	protected void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	/**
	 * @return Returns the spoolerStartupDate.
	 */
	public long getSpoolerStartupDate() {
		return spoolerStartupDate;
	}

	/**
	 * @param spoolerStartupDate The spoolerStartupDate to set.
	 */
	protected void setSpoolerStartupDate(long spoolerStartupDate) {
		this.spoolerStartupDate = spoolerStartupDate;
	}

	/**
	 * suspendかどうかを返す
	 */
	public boolean isSuspend() {
		return suspend;
	}
	
	/**
	 * suspend mode変更
	 * @param f	suspend中かどうか
	 */
	protected void setSuspend( boolean f ) {
		suspend = f;
	}
	
}
