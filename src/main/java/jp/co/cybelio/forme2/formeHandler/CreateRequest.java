/*
 * Joins the form name parts with dots into one request string, e.g. {"page","body"} gives
 * "page.body"; the capacity is the summed part lengths plus one per dot, so the builder never has
 * to grow.
 */
package jp.co.cybelio.forme2.formeHandler;

/**
 * フォームを生成するためのリクエスト文字列を生成するクラスです
 */
public class CreateRequest {

	/**
	 * 引数のフォーム名に対応するリクエスト文字列を返します。<br>
	 *
	 * @param formName フォーム名
	 * @return リクエスト文字列
	 * @exception NullPointerException フォーム名がnullの場合
	 */
	public static String getRequest(String[] formName) {

		final int count = formName.length;

		int l = formName.length - 1;
		for (int i = 0; count > i; ++i) {
			l += formName[i].length();
		}

		StringBuilder builder = new StringBuilder(l);
		for (int i = 0; count > i; ++i) {

			if (0 < i) {
				builder.append('.');
			}
			builder.append(formName[i]);
		}

		return builder.toString();
	}
}
