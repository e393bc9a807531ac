/*
 * Checked exception with an optional message; Snmp's response parser throws it when the agent's
 * reply carries a nonzero error status.
 */
package jp.co.cybelio.spooler;

/**
 * SNMPデータの有無に関する問題を表す例外クラスです。
 *
 */
public class SnmpObjectNotFoundException extends Exception {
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
	 */
	public SnmpObjectNotFoundException() {
	}
	/**
	 * コンストラクタです。
	 * @param pri  例外メッセージ
	 */
	public SnmpObjectNotFoundException(String pri) {
		super(pri);
	}
}
