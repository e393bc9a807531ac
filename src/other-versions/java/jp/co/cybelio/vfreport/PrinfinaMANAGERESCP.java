/*
 * Keeps the DotPrinter output unchanged and changes only the reported driver name and version.
 */
package jp.co.cybelio.vfreport;

/**
 * プリンフィナマネージャ用ESCPドライバです。 DotPrinterと同等の処理を行います。
 */
public class PrinfinaMANAGERESCP
	extends DotPrinter {
	/**
	* ソースコードのバージョン
	*/
	public static final String cvsid = "$Revision: 5.0 $";
	/**
	 * This is the same revision text as cvsid and is returned by getVersion.
	 */
	private static final String MACHINE_NAME = "PrinfinaMANAGERESCP";
	private static final String DEVELOP_VERSION = "$Revision: 5.0 $";

	//ドライバの名称
	public String getName() {
		return PrinfinaMANAGERESCP.MACHINE_NAME;
	}

	public String getVersion() {
		return DEVELOP_VERSION;
	}
}
