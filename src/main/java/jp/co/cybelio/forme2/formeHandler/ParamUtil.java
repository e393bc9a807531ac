package jp.co.cybelio.forme2.formeHandler;

/**
 * 各種パラメータ等に関する様々な操作を行うクラスです。
 */
public class ParamUtil {

	/**
	 * キーとその値からパラメータ文字列を生成します。
	 *
	 * @param key キーの配列（要素数はnullを許容しない）
	 * @param value 値の配列（キーと同様）
	 * @return パラメータ文字列
	 * @exception NullPointerException 引数(のいずれかがnull)がnullの場合
	 */
	public static String getParam(String[] key, String[] value) {

		final int buffKeyLength = key.length;
		final int buffValLength = value.length;
		// Capacity allows one '=' per pair and one ';' between pairs, assuming both arrays have
		// the same length; with both empty it is -2, so it is clamped at zero before use.
		int l = buffKeyLength + buffValLength - 2;
		for (int i = 0; buffKeyLength > i; ++i) {
			l += key[i].length();
		}

		for (int i = 0; buffValLength > i; ++i) {
			l += value[i].length();
		}

		StringBuilder builder = new StringBuilder(Math.max(l, 0));
		// Only as many pairs as the shorter array holds are written; extra keys or values are
		// ignored.
		for (int i = 0, j = 0; buffKeyLength > i && buffValLength > j; ++i, ++j) {

			if (0 < i) {
				builder.append(';');
			}

			builder.append(key[i]).append('=').append(value[j]);
		}

		return builder.toString();
	}
}
