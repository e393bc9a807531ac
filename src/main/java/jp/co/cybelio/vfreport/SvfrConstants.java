package jp.co.cybelio.vfreport;

/**
 * Java帳票出力クライアントの例外で使用する定数定義です。
 */
public class SvfrConstants {
	/** サーバ側での例外 */
	public static final int ERROR_SERVER_EXCEPTION = -4971;
	/** クライアント側での例外 */
	public static final int ERROR_LOCAL_EXCEPTION = -4979;

	/** サポートしていない場合 */
	public static final int ERROR_NOT_SUPPORTED = -7474;
}
