package jp.co.cybelio.vfreport;

import java.util.Vector;

import jp.co.cybelio.util.SortComparator;

/**
 * ソート条件の判定演算子
 */
class VectorComparator implements SortComparator {

	public VectorComparator() {
	}

	/**
	 * 値比較(各要素の文字列表現で比較)
	 *
	 * @param Object list
	 * @param int a 1番目の要素位置
	 * @param int b 2番目の要素位置
	 * @return int a > b : 正の値
	 *             a = b : 0
	 *             a < b : 負の値
	 *             list が Vector でなければ 0
	 */
	public int compare( Object list, int a, int b ) {
		int c = 0;
		// Anything that is not a Vector compares as equal (0).
		if (list instanceof Vector) {
			Vector v = (Vector)list;

			String a1 = v.elementAt(a).toString();
			String b1 = v.elementAt(b).toString();
			// The comparison uses the text form, so numbers sort as text: "10" comes before "9".
			c = a1.compareTo(b1);
		}
		return c;
	}
}
