package jp.co.cybelio.query;

/**
 * <Pre>
 * [処理] 
 * classファイル
 * ○クエリ：SQL生成処理(Exception)
 */
public class SqlGeneratorException extends Exception {

//<Function Start>
	/**
	 * <Pre>
	 * (1)このクラスのコンストラクタを呼び出します。
	 * </Pre>
	 */
	public SqlGeneratorException() {
		super();
	}
	
	/**
	 * <Pre>
	 * (2)このクラスのコンストラクタを呼び出します。（エラーメッセージ詳細付）
	 * @param str エラーメッセージ詳細
	 * </Pre>
	 */
	public SqlGeneratorException(String str) {
		super(str);
	}
	
	/**
	 * <Pre>
	 * (3)このクラスのコンストラクタを呼び出します。（エラーメッセージ詳細付）
	 * @param str エラーメッセージ詳細
	 * @param reg エラーメッセージ詳細
	 * </Pre>
	 */
	public SqlGeneratorException(String str, String reg) {
		// For str "bad" and reg "x" the message is "bad (x)".
		super(str + " (" + reg + ")");
	}
//<Function End>

/**
 * バージョン情報
 */
public static final String cvsid="$Revision: 8.0 $";
}
