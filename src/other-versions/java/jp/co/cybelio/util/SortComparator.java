package jp.co.cybelio.util;

/**
 * A comparison function that, given two integers, imposes a total ordering on integers
 */
public interface SortComparator {
    String cvsid = "$Revision: 5.0 $";

    /**
     * Returns a negative integer, zero, or a positive integer as the first argument is less than,
     * equal to, or greater than the second.
     */
    int compare(Object ctx, int idx1, int idx2);
}
