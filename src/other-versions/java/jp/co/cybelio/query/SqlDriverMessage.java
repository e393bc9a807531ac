package jp.co.cybelio.query;

/** クエリドライバのメッセージ出力インターフェース
 */
public interface SqlDriverMessage{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * 指定したExceptionと文字列、引数を組み合わせてステータスバーに表示する
	 * @param e		SQLException
	 * @param msg	MessageFormatに指定する文字列パターン
	 * @param arg	MessageFormatに指定するパターン
	 */
	public void warningOutput(Throwable e, String msg, Object[] arg);

	/**
	 * 指定したExceptionと文字列を結合してステータスバーに表示する
	 * @param e		SQLException
	 * @param msg	結合する文字列
	 */
	public void warningOutput(Throwable e, String msg);
}
