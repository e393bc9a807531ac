/*
 * Adds to Comparator a range comparison that takes a start index in each string and a count of
 * positions to compare.
 */
package jp.co.cybelio.util;

import java.util.Comparator;

abstract class ClusteredStringComparator implements Comparator<ClusteredString> {

    public abstract int compare(ClusteredString one, ClusteredString other);

    public abstract int compare(ClusteredString one, ClusteredString other, int fromIndex,
        int toIndex, int num);
}
