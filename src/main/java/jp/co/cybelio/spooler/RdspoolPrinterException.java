/*
 * Checked exception that carries only a reason message and no cause, so callers must declare or
 * catch it.
 */
package jp.co.cybelio.spooler;

/**
 * プリンターとのネットワーク接続で発生した問題を表す例外クラスです。
 *
 */
public class RdspoolPrinterException extends Exception {
	/**
	 * このクラスのCVSのバージョンです。
	 */
	public final static String cvsid = "$Revision: 8.0 $";
	/**
	 * シリアルバージョンID(serialVersionUID(long))です。
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * コンストラクタです。
	 * @param reason  原因となるメッセージ文字列。
	 */
	public RdspoolPrinterException(String reason) {
		super(reason);
	}
}
