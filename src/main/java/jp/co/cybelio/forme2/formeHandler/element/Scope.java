/*
 * String constants naming the range a form setting covers, from the whole form down to text lines,
 * paragraphs and regions.
 */
package jp.co.cybelio.forme2.formeHandler.element;

/**
 * TEXT shares the value "text" with Category.TEXT, so the value alone does not tell the two apart.
 */
public class Scope {


	/**
	 * フォームに指定されるスコープ範囲:全体
	 */
	public final static String GENERAL = "general";

	/**
	 * フォームの指定範囲:テキスト(行)
	 */
	public final static String TEXT = "text";

	/**
	 * フォームの指定範囲:段落
	 */
	public final static String PARAGRAPH = "paragraph";

	/**
	 * フォームに指定されるスコープ範囲:現在設定されている範囲指定
	 */
	public final static String TAR = "tar";

	/**
	 * 主にSvF文書処理用のスコープ範囲を示す値群
	 */
	public final static String SVF_GENERAL = "general-svf";

	/**
	 * フォームに指定されるスコープ範囲:領域単位の指定
	 */
	public final static String REGION = "region";

	/**
	 * プルーン機能用の要素の種類を表す定数
	 */
	public final static String FORME_DATA = "forme-data";
}
