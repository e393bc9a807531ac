package jp.co.cybelio.component;

import java.util.Comparator;

/**
 * Orders AttrChangeInfo entries by their change number, so changes are checked and reported in
 * the order they were made. Entries without a number come last.
 */
class AttrChangeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		Integer id1 = ((AttrChangeInfo)o1).id;
		Integer id2 = ((AttrChangeInfo)o2).id;
		// A numbered entry sorts before an unnumbered one, and two unnumbered entries compare
		// equal.
		if (id1 == null) {
			return id2 == null ? 0 : 1;
		}
		if (id2 == null) {
			return -1;
		}
		return id1.compareTo(id2);
	}
}
