package jp.co.cybelio.query;

import java.io.IOException;

/**
 * <Pre>
 * [処理] 
 * classファイル
 * ○クエリ：セットアップ(Exception)
 */
public class InvalidFileFormatException extends IOException {

//<Function Start>
	/**
	 * (1)このクラスのコンストラクタを呼び出します。
	 */
	public InvalidFileFormatException() {
		// No detail message.
		super();
	}
	
	/**
	 * (2)このクラスのコンストラクタを呼び出します。
	 * @param s 詳細メッセージ。
	 */
	public InvalidFileFormatException(String s) {
		super(s);
	}

	/**
	 * (3)このクラスのコンストラクタを呼び出します。
	 * @param s 詳細メッセージ。
	 * @param f 詳細メッセージの後に括弧付きで付加される文字列です。
	 */
	public InvalidFileFormatException(String s, String f) {
		// For s "bad" and f "a.vrq" the message is "bad (a.vrq)"; null parts appear as "null".
		super(s + " (" + f + ")");
	}
//<Function End>

/**
 * バージョン情報
 */
public static final String cvsid="$Revision: 8.0 $";
}
