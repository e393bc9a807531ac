package jp.co.cybelio.util;

/**
 * Sorting helpers based on jp.co.cybelio.util.SortComparator.
 */
public class Sorter {
    public static final String cvsid = "$Revision: 5.0 $";

    protected Sorter() {
    }

    /**
     * Ties are broken by index, so distinct indices never compare equal and the order is total and
     * stable.
     */
    protected static int compare(SortComparator cmp, Object ctx, int i1, int i2) {
        int result = cmp.compare(ctx, i1, i2);
        if (result == 0) result = i1 - i2;

        // Do it in this way because result may be something other than -1, 0, 1
        return result == 0 ? 0 : (result > 0 ? 1 : -1);
    }

    /**
     * Not implemented; always returns null.
     */
    public static int[] sort(SortComparator cmp, Object ctx, int length) {
        return null;
    }
}
