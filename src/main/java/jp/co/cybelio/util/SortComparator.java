/*
 * Compares the entries at positions i and j of one object; Sorter normalizes the result.
 */
package jp.co.cybelio.util;

public interface SortComparator {

	public static final String cvsid = "$Revision: 8.0 $";

	public int compare(Object o, int i, int j);
}
