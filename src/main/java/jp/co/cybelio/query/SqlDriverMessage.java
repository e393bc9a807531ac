package jp.co.cybelio.query;

/**
 * <Pre>
 * [処理] 
 * Interfaceファイル
 * ○クエリ：メッセージ画面出力
 */
public interface SqlDriverMessage {

//<Function Start>
	/**
	 * <Pre>
	 * (1)メッセージ表示 - 引数あり
	 * @param ex 指定された例外クラス
	 * @param key リソースバンドルキー
	 * @param arg メッセージフォーマットの引数
	 * </Pre>
	 */
	public void warningOutput(Throwable ex, String key, Object[] arg);
	
	/**
	 * <Pre>
	 * (2)メッセージ表示 - 引数なし
	 * @param ex 指定された例外クラス
	 * @param key リソースバンドルキー
	 * </Pre>
	 */
	public void warningOutput(Throwable ex, String key);
//<Function End>

/**
 * クラスバージョン
 */
public static final String cvsid="$Revision: 8.0 $";
}
