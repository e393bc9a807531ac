/*
 * Turns a SortComparator result into -1, 0 or 1, breaking ties by position so that only identical
 * indices compare equal.
 */
package jp.co.cybelio.util;

public class Sorter {
	public static final String cvsid = "$Revision: 8.0 $";

	protected Sorter() {
	}

	protected static int compare(SortComparator com, Object obj, int src, int dst) {
		int result = com.compare(obj, src, dst);
		// Equal entries at positions 5 and 2 give 3, which then becomes 1.
		if (result== 0) 
			result = src-dst;

		return result == 0 ? 0 : ((result > 0) ? 1 : -1);
	}

	static public int[] sort(SortComparator com, Object obj, int source) {
		return null;
	}
}
