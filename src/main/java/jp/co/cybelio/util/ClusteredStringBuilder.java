/*
 * Picks, from the locale's language and the "String.SortMode" and "String.BreakMode" properties,
 * which ClusteredStringComparator orders strings for sorting and which one decides break
 * comparisons. It then builds ClusteredString objects that carry both comparators and the current
 * UnicodeCharacter. getStringSortComparator and getStringBreakComparator wrap those comparators as
 * Comparator<String>, so each compare call turns both strings into ClusteredString first.
 * Character-conversion settings are handed to a CharConverter created by setProperty, so
 * setProperty has to run before setTable or setCondition. A failure while creating the converter
 * is held back and thrown by whichever of those two methods is called next.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class ClusteredStringBuilder {
    /**
     * Comparator used for sort order; each constructor branch assigns it.
     */
    private ClusteredStringComparator sorter;

    /**
     * Comparator used for break comparisons; each constructor branch assigns it, and
     * getBreakComparator returns it directly.
     */
    private ClusteredStringComparator breaker;

    /**
     * Stays null until setUnicodeCharacter is called; every later getClusteredString call passes
     * the value held at that moment.
     */
    private UnicodeCharacter unicodeCharacter;

    /**
     * Built on first request by getStringSortComparator, then reused.
     */
    private Comparator<String> stringSorter;

    /**
     * Built on first request by getStringBreakComparator, then reused.
     */
    private Comparator<String> stringBreaker;

    private String language;

    public CharConverter charconverter;

    /**
     * Holds the exception thrown while setProperty created the converter; setTable or setCondition
     * throws it once and clears it.
     */
    private Exception exception;

    /**
     * Read from "Localization.Alternative" with a default of 0.
     */
    public int fAltLocal;

    public boolean fAltLocalActive;

    /**
     * Comparator choice for "ja": sort mode 0 gives Full, otherwise SupplementConscious; break
     * mode 0 gives Full, otherwise Base. For "th", any non-zero mode gives SupplementRegulated for
     * that role. Every other language uses Full for both roles and ignores the modes. Example: ja
     * with SortMode=1 and BreakMode=0 gives a SupplementConscious sorter and a Full breaker.
     */
    public ClusteredStringBuilder(Locale locale, FileProperties prop) {
        super();
        this.language = locale.getLanguage();
        int sortMode = prop.getProperty("String.SortMode", 0);
        int breakMode = prop.getProperty("String.BreakMode", 0);
        if ("ja".equals(this.language)) {
            if (sortMode == 0) {
                this.sorter = new FullComparator();
            } else {
                this.sorter = new SupplementConsciousComparator();
            }
            if (breakMode == 0) {
                this.breaker = new FullComparator();
            } else {
                this.breaker = new BaseComparator();
            }
        } else if ("th".equals(this.language)) {
            if (sortMode == 0) {
                this.sorter = new FullComparator();
            } else {
                this.sorter = new SupplementRegulatedComparator();
            }
            if (breakMode == 0) {
                this.breaker = new FullComparator();
            } else {
                this.breaker = new SupplementRegulatedComparator();
            }
        } else {
            this.sorter = new FullComparator();
            this.breaker = new FullComparator();
        }
        this.fAltLocal = prop.getProperty("Localization.Alternative", 0);
    }

    /**
     * When getCharConverter throws, the assignment is skipped and charconverter keeps its earlier
     * value, which is null on a first call; the error is stored and not propagated here.
     */
    public void setProperty(File propertyFile, FileProperties prop) {
        try {
            this.charconverter = CharConverter.getCharConverter(propertyFile, prop);
        } catch (Exception e) {
            this.exception = e;
        }
    }

    public ClusteredString getClusteredString(String fullString) {
        return getClusteredString(fullString, false);
    }

    /**
     * The compatibility flag is false only for Thai. The builder passes itself, so the
     * ClusteredString can reach its settings.
     */
    public ClusteredString getClusteredString(String fullString, boolean doCopy) {
        return new ClusteredString(fullString, this.sorter, this.breaker, this.unicodeCharacter,
            isCompatibleString(), false, this);
    }

    /**
     * Each comparison through the returned comparator builds two new ClusteredString objects from
     * the current builder state.
     */
    public Comparator<String> getStringSortComparator() {
        if (this.stringSorter == null) {
            this.stringSorter = new StringComparator(this.sorter);
        }
        return this.stringSorter;
    }

    public Comparator<String> getStringBreakComparator() {
        if (this.stringBreaker == null) {
            this.stringBreaker = new StringComparator(this.breaker);
        }
        return this.stringBreaker;
    }

    public ClusteredStringComparator getSorter() {
        if (this.sorter == null) {
        }
        return this.sorter;
    }

    public ClusteredStringComparator getBreaker() {
        if (this.breaker == null) {
        }
        return this.breaker;
    }

    /**
     * The breaker itself, typed as Comparator<ClusteredString>, so callers compare ClusteredString
     * values without the String wrapping.
     */
    public Comparator<ClusteredString> getBreakComparator() {
        return this.breaker;
    }

    public void setUnicodeCharacter(UnicodeCharacter unicodeCharacter) {
        this.unicodeCharacter = unicodeCharacter;
    }

    public UnicodeCharacter getUnicodeCharacter() {
        return this.unicodeCharacter;
    }

    /**
     * Returns false only for language "th" and true for all others, including an empty language.
     */
    public boolean isCompatibleString() {
        if ("th".equals(this.language)) {
            return false;
        }
        return true;
    }

    /**
     * There are three outcomes: with a converter, the call is forwarded; with none but a stored
     * error, that error is thrown once; otherwise nothing happens.
     */
    public void setTable(String tablePath) throws Exception {
        if (this.charconverter != null) {
            this.charconverter.setTable(tablePath);
        } else if (exception != null) {
            Exception e = exception;
            this.exception = null;
            throw e;
        }
    }

    /**
     * Follows the same three outcomes as setTable, forwarding the font name to the converter.
     */
    public void setCondition(String fontname) throws Exception {
        if (this.charconverter != null) {
            this.charconverter.setCondition(fontname);
        } else if (this.exception != null) {
            Exception e = this.exception;
            this.exception = null;
            throw e;
        }
    }

    public CharConverter getCharConverter() {
        return this.charconverter;
    }

    /**
     * 言語毎に異なるコレーター差し替え機能のOn/Offを指定します。
     *
     * @param flag -
     *            フラグを指定します
     */
    public void enableLocalAlternative(boolean flag) {
        this.fAltLocalActive = flag;
    }

    /**
     * Compares base code points position by position. When two bases tie, it compares the cluster
     * code points at that position as sorted lists, so their stored order does not matter.
     * Example: clusters {5,3} and {3,5} both sort to {3,5} and compare equal.
     */
    private class SupplementRegulatedComparator extends ClusteredStringComparator {

        SupplementRegulatedComparator() {
        }

        public int compare(ClusteredString one, ClusteredString other) {
            // Starts both at index 0 and runs over the longer length, so a string that is a prefix
            // of the other sorts first. Example: "ab" against "abc" reaches i=2 beyond one's bases
            // and returns -1.
            return compare(one, other, 0, 0, Math.max(one.length(), other.length()));
        }

        /**
         * fromIndex is the start in one and toIndex the start in other; num positions are
         * compared. The result is ±1 from a length check, or otherwise a raw code-point difference
         * whose sign alone matters.
         */
        public int compare(ClusteredString one, ClusteredString other, int fromIndex,
            int toIndex, int num) {
            int[] one_base = one.getBaseCodePoints();
            int[] other_base = other.getBaseCodePoints();
            int[][] one_group = one.getClusteringCodePoints();
            int[][] other_group = other.getClusteringCodePoints();
            int rtn = 0;
            int i = fromIndex;
            int j = toIndex;
            int endpos = i + num;
            while ((rtn == 0) && (i < endpos)) {
                if (i >= one_base.length) {
                    rtn = -1;
                } else if (j >= other_base.length) {
                    rtn = 1;
                } else {
                    rtn = (one_base[i] - other_base[j]);
                    if (rtn == 0) { //文字種別
                        int k = 0;
                        // Copies are sorted, because Arrays.sort works in place and would reorder
                        // the arrays held by the ClusteredString. A null cluster is treated as an
                        // empty one.
                        int[] one_group_assort = new int[(one_group[i] == null) ? 0:one_group[i].length];
                        if (one_group_assort.length > 0) {
                            System.arraycopy(one_group[i], 0, one_group_assort, 0, one_group_assort.length);
                        }
                        int[] other_group_assort = new int[(other_group[j] == null) ? 0:other_group[j].length];
                        if (other_group_assort.length > 0) {
                            System.arraycopy(other_group[j], 0, other_group_assort, 0, other_group_assort.length);
                        }
                        Arrays.sort(one_group_assort);
                        Arrays.sort(other_group_assort);
                        // Compares the sorted lists lexicographically; when one list is a prefix
                        // of the other, the longer list sorts after.
                        for (; (rtn == 0) && (k < one_group_assort.length); k++) {
                            if (k >= other_group_assort.length) {
                                rtn = 1;
                            } else {
                                rtn = (one_group_assort[k] - other_group_assort[k]);
                            }
                        }
                        if ((rtn == 0) && (k < other_group_assort.length)) {
                            rtn = -1;
                        }
                    }
                }
                i++;
                j++;
            }
            if ((rtn == 0) && (i < endpos)) {
                rtn = -1;
            }
            return rtn;
        }
    }

    /**
     * Compares like SupplementRegulatedComparator, but the cluster code points are compared in
     * their stored order. A null cluster sorts before any non-null one, even an empty array.
     * Example: null against {} gives -1 here but 0 in the regulated variant.
     */
    private class SupplementConsciousComparator extends ClusteredStringComparator {

        SupplementConsciousComparator() {
        }

        public int compare(ClusteredString one, ClusteredString other) {
            return compare(one, other, 0, 0, Math.max(one.length(), other.length()));
        }

        public int compare(ClusteredString one, ClusteredString other, int fromIndex,
            int toIndex, int num) {
            int[] one_base = one.getBaseCodePoints();
            int[] other_base = other.getBaseCodePoints();
            int[][] one_group = one.getClusteringCodePoints();
            int[][] other_group = other.getClusteringCodePoints();
            int rtn = 0;
            int i = fromIndex;
            int j = toIndex;
            int endpos = i + num;
            while ((rtn == 0) && (i < endpos)) {
                if (i >= one_base.length) {
                    rtn = -1;
                } else if (j >= other_base.length) {
                    rtn = 1;
                } else {
                    rtn = (one_base[i] - other_base[j]);
                    if (rtn == 0) { //文字種別
                        int k = 0;
                        if (one_group[i] == null) {
                            if ((other_group[j] != null)) {
                                rtn = -1;
                            }
                        } else if (other_group[j] == null) {
                            rtn = 1;
                        } else {
                            // Compares the cluster arrays element by element; when one array is a
                            // prefix of the other, the longer one sorts after.
                            for (; (rtn == 0) && (k < one_group[i].length); k++) {
                                if (k >= other_group[j].length) {
                                    rtn = 1;
                                } else {
                                    rtn = (one_group[i][k] - other_group[j][k]);
                                }
                            }
                            if ((rtn == 0) && (k < other_group[j].length)) {
                                rtn = -1;
                            }
                        }
                    }
                }
                i++;
                j++;
            }
            if ((rtn == 0) && (i < endpos)) {
                rtn = -1;
            }
            return rtn;
        }
    }

    /**
     * Compares only the base strings with String.compareTo. In the range form, fromIndex+num and
     * toIndex+num must not exceed each base string's length, or substring throws.
     */
    private class BaseComparator extends ClusteredStringComparator {

        BaseComparator() {
        }

        public int compare(ClusteredString one, ClusteredString other) {
            return one.getBaseString().compareTo(other.getBaseString());
        }

        public int compare(ClusteredString one, ClusteredString other, int fromIndex,
            int toIndex, int num) {
            return one.getBaseString().substring(fromIndex, fromIndex + num).compareTo(
                other.getBaseString().substring(toIndex, toIndex + num));
        }
    }

    /**
     * Compares the full strings; the range form compares the full strings of the two subsequences.
     */
    private class FullComparator extends ClusteredStringComparator {

        FullComparator() {
        }

        public int compare(ClusteredString one, ClusteredString other) {
            return one.getFullString().compareTo(other.getFullString());
        }

        public int compare(ClusteredString one, ClusteredString other, int fromIndex,
            int toIndex, int num) {
            return one.subSequence(fromIndex, fromIndex + num).getFullString().compareTo(
                other.subSequence(toIndex, toIndex + num).getFullString());
        }
    }

    /**
     * Adapts a ClusteredString comparator to plain strings through the outer builder. Any
     * exception becomes an IllegalArgumentException, which is unchecked and so fits Comparator's
     * signature.
     */
    private class StringComparator implements Comparator<String> {

        private Comparator<ClusteredString> comparator;

        StringComparator(Comparator<ClusteredString> com) {
            this.comparator = com;
        }

        public int compare(String o1, String o2) {
            try {
                ClusteredString cs1 = getClusteredString(o1);
                ClusteredString cs2 = getClusteredString(o2);
                return this.comparator.compare(cs1, cs2);
            } catch (Exception e) {
            	throw new IllegalArgumentException("exception occured : " + e);
            }
        }
    }
}
