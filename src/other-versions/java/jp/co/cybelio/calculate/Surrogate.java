/*
 * Static helpers that treat UTF-16 text as a sequence of Unicode code points, so that a high
 * surrogate followed by a low surrogate counts as one character. Every scanning method walks the
 * chars and joins such a pair into one step; a surrogate without its partner counts as a single
 * character of its own. Lookup, conversion between strings and int code point arrays, counting and
 * offset methods all build on the same pair tests and on toCodePoint and toSurrogates, which
 * convert between a pair and a code point. The char-array variants check their bounds and then
 * delegate to package-private Impl methods that skip the checks.
 */
package jp.co.cybelio.calculate;

/**
 * サロゲートペアを扱うためのユーティリティクラス。<br>
 * 「char」型は2バイトコード体系の文字しか扱えないため、
 * 補助文字は「char」2文字(サロゲートペア)で表現される。
 * この場合、文字列長としては「2」が返されるので本クラスでは、
 * これらのサロゲートを扱うためのメソッドを提供する。
 */
public class Surrogate
{
    public static final String cvsid =
        "\u0024Revision: 5.0 \u0024";
    /**
     * Code points from this value up to MAX_CODE_POINT need a surrogate pair; anything below fits
     * in one char.
     */
    public static final int MIN_SUPPLEMENTARY_CODE_POINT = 0x10000;
    public static final int MIN_CODE_POINT = 0x000000;
    public static final int MAX_CODE_POINT = 0x10FFFF;

    public static String substring(String source, int beginIndex, int endIndex)
    {
        int l = source.length();
        // The bounds are checked against the char length, while begin and end count code points.
        // An end past the last code point simply stops the scan at the end of the string.
        if (beginIndex < 0) {
            throw new StringIndexOutOfBoundsException(beginIndex);
        }
        if (endIndex > l) {
            throw new StringIndexOutOfBoundsException(endIndex);
        }
        if (beginIndex > endIndex) {
            throw new StringIndexOutOfBoundsException(endIndex - beginIndex);
        }
        // Asking for the whole string returns the same String instance.
        if (beginIndex == 0 && endIndex == l) {
            return source;
        }

        int j = 0;
        int i = 0;
        // Advances j over beginIndex code points, taking two chars for each pair. Example: for
        // "a", a pair, "b" (4 chars), substring(1, 2) stops the first loop at j = 1 and the second
        // at j = 3, returning the pair.
        while (j < l && i < beginIndex) {
            if (isHighSurrogate(source.charAt(j++)) && j < l && isLowSurrogate(source.charAt(j))) {
                j++;
            }
            i++;
        }

        int storej = j;
        while (j < l && i < endIndex) {
            if (isHighSurrogate(source.charAt(j++)) && j < l && isLowSurrogate(source.charAt(j))) {
                j++;
            }
            i++;
        }

        return source.substring(storej, j);
    }

    /**
     * 指定した文字(サロゲートペア)の位置を検索する
     * @param str 検索対象の文字列
     * @param ch サロゲートペアを1文字として扱う
     * @return サロゲートペアの場合、その先頭位置を返す
     */
    public static int indexOf(String str, int ch)
    {
        return indexOf(str, ch, 0);
    }

    /**
     * 指定した文字(サロゲートペア)の位置を検索する
     * @param str 検索対象の文字列
     * @param ch サロゲートペアを1文字として扱う
     * @param fromIndex 検索開始位置(0 - )
     * @return サロゲートペアの場合、その先頭位置を返す
     */
    public static int indexOf(String str, int ch, int fromIndex)
    {
        // fromIndex is a char index, not a code point index; a negative value starts at 0.
        char[] value = str.toCharArray();
        int max = value.length;
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        else if (fromIndex >= max) {
            return -1;
        }
        int i = fromIndex;
        // Code points below the supplementary range, surrogate values included, are matched
        // against single chars; a negative ch never matches and returns -1.
        if (ch < MIN_SUPPLEMENTARY_CODE_POINT) {
            for (; i < max; i++) {
                if (value[i] == ch) {
                    return i;
                }
            }
        }
        else if (ch <= MAX_CODE_POINT) {
            // A supplementary code point is matched as its high and low chars next to each other,
            // and the index of the high char is returned. A matching high char in the last
            // position ends the search with -1.
            char[] ss = toChars(ch);
            for (; i < max; i++) {
                if (value[i] == ss[0]) {
                    if (i + 1 == max) {
                        return -1;
                    }
                    if (value[i + 1] == ss[1]) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 指定した文字コード配列をchの検索も含めて検索する(配列版)。
     * @param value 検索対象の文字コード配列
     * @param ch サロゲートペアを1文字として扱う
     * @return 見つかった位置
     */
    public static int indexOf(int[] value, int ch)
    {
        return indexOf(value, ch, 0);
    }

    /**
     * 指定した文字コード配列をchの検索も含めて検索する(配列版)。
     * @param value 検索対象の文字コード配列
     * @param ch サロゲートペアを1文字として扱う
     * @param fromIndex 検索開始位置(0 - )
     * @return 見つかった位置
     */
    public static int indexOf(int[] value, int ch, int fromIndex)
    {
        int max = value.length;
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        else if (fromIndex >= max) {
            return -1;
        }
        // The int[] variant is a plain linear search, and fromIndex is an index into the code
        // point array.
        for (int i = fromIndex; i < max; i++) {
            if (value[i] == ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 文字列(サロゲートペアを含む可能性あり)を文字コード配列に変換する。
     */
    public static int[] toCodePointArray(String str)
    {
        // The array is sized by codePointCount and the loop steps by the char width of each
        // decoded code point, so a pair fills one slot and a lone surrogate fills one slot of its
        // own.
        int[] dst = new int[codePointCount(str)];
        int j = 0;
        for (int i = 0, imax = str.length(); i < imax; i += charCount(codePointAt(str, i))) {
            dst[j++] = codePointAt(str, i);
        }
        return dst;
    }

    /**
     * 文字コード配列を文字列(サロゲートペアを含む可能性あり)に変換する。
     */
    public static String toString(int[] value)
    {
        // Each code point needs at most two chars, so twice the length is enough; only the first j
        // chars are kept. An invalid code point throws IllegalArgumentException from toChars.
        char[] dst = new char[value.length << 1];
        int j = 0;
        for (int i = 0; i < value.length; i++) {
            j += toChars(value[i], dst, j);
        }
        return String.valueOf(dst, 0, j);
    }

    public static boolean isValidCodePoint(int codePoint)
    {
        return MIN_CODE_POINT <= codePoint && codePoint <= MAX_CODE_POINT;
    }

    public static boolean isSupplementaryCodePoint(int codePoint)
    {
        // Same upper bound as isValidCodePoint, but starting at the first code point that needs a
        // surrogate pair.
        return MIN_SUPPLEMENTARY_CODE_POINT <= codePoint
            && codePoint <= MAX_CODE_POINT;
    }

    public static boolean isHighSurrogate(char ch)
    {
        return ch >= '\uD800' && ch <= '\uDBFF';
    }

    public static boolean isLowSurrogate(char ch)
    {
        return ch >= '\uDC00' && ch <= '\uDFFF';
    }

    public static boolean isSurrogatePair(char high, char low)
    {
        return isHighSurrogate(high) && isLowSurrogate(low);
    }

    public static int charCount(int codePoint)
    {
        // The range is not checked: negative values give 1 and anything from 0x10000 upward gives
        // 2.
        return codePoint < MIN_SUPPLEMENTARY_CODE_POINT ? 1 : 2;
    }

    public static int toCodePoint(char high, char low)
    {
        return ((high - '\uD800') << 10) + (low - '\uDC00') + 0x10000;
    }

    /**
     * 文字列中のサロゲートペア(4バイトデータ)に対応した
     * 文字コードを取得する。
     */
    public static int codePointAt(String seq, int index)
    {
        // After the post-increment, index points at the possible low half. A lone high surrogate,
        // a high surrogate in the last position, or a low surrogate is returned as its own char
        // value.
        char ch = seq.charAt(index++);
        if (isHighSurrogate(ch) && index < seq.length()) {
            char ch2 = seq.charAt(index);
            if (isLowSurrogate(ch2)) {
                return toCodePoint(ch, ch2);
            }
        }
        return ch;
    }

    /**
     * 文字配列中のサロゲートペア(4バイトデータ)に対応した
     * 文字コードを取得する。
     */
    public static int codePointAt(char[] seq, int index)
    {
        return codePointAtImpl(seq, index, seq.length);
    }

    public static int codePointAt(char[] seq, int index, int limit)
    {
        // The limit must lie within the array and be above index; a negative index still fails
        // inside codePointAtImpl with an array bounds exception.
        if (index < limit && limit >= 0 && limit <= seq.length) {
            return codePointAtImpl(seq, index, limit);
        }
        throw new IndexOutOfBoundsException();
    }

    static int codePointAtImpl(char[] seq, int index, int limit)
    {
        char ch = seq[index++];
        if (isHighSurrogate(ch) && index < limit) {
            char ch2 = seq[index];
            if (isLowSurrogate(ch2)) {
                return toCodePoint(ch, ch2);
            }
        }
        return ch;
    }

    public static int codePointBefore(String seq, int index)
    {
        // index is the position just after the wanted character; a low surrogate is joined only
        // with a high surrogate directly before it, and otherwise returned as is.
        char ch = seq.charAt(--index);
        if (isLowSurrogate(ch) && index > 0) {
            char ch2 = seq.charAt(--index);
            if (isHighSurrogate(ch2)) {
                return toCodePoint(ch2, ch);
            }
        }
        return ch;
    }

    public static int codePointBefore(char[] seq, int index)
    {
        return codePointBeforeImpl(seq, index, 0);
    }

    public static int codePointBefore(char[] seq, int index, int start)
    {
        // start must be a valid array index below index; the backward scan never reads at or
        // before start for the high half.
        if (index > start && start >= 0 && start < seq.length) {
            return codePointBeforeImpl(seq, index, start);
        }
        throw new IndexOutOfBoundsException();
    }

    static int codePointBeforeImpl(char[] seq, int index, int start)
    {
        char ch = seq[--index];
        if (isLowSurrogate(ch) && index > start) {
            char ch2 = seq[--index];
            if (isHighSurrogate(ch2)) {
                return toCodePoint(ch2, ch);
            }
        }
        return ch;
    }

    public static int toChars(int codePoint, char[] dst, int dstIndex)
    {
        // Writes one or two chars starting at dstIndex and returns how many it wrote; values
        // outside 0 to 0x10FFFF throw IllegalArgumentException.
        if (isValidCodePoint(codePoint)) {
            if (codePoint < MIN_SUPPLEMENTARY_CODE_POINT) {
                dst[dstIndex] = (char)codePoint;
                return 1;
            }
            toSurrogates(codePoint, dst, dstIndex);
            return 2;
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    public static char[] toChars(int codePoint)
    {
        if (isValidCodePoint(codePoint)) {
            if (codePoint < MIN_SUPPLEMENTARY_CODE_POINT) {
                return new char[]{ (char)codePoint };
            }
            char[] result = new char[2];
            toSurrogates(codePoint, result, 0);
            return result;
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    static void toSurrogates(int codePoint, char[] dst, int index)
    {
        dst[index + 1] = (char)((codePoint - MIN_SUPPLEMENTARY_CODE_POINT & 0x3FF) + '\uDC00');
        dst[index] = (char)((codePoint - MIN_SUPPLEMENTARY_CODE_POINT >>> 10) + '\uD800');
    }

    public static int codePointCount(String source)
    {
        return codePointCount(source, 0, source.length());
    }

    public static int codePointCount(String source, int beginIndex, int endIndex)
    {
        int l = source.length();
        if (beginIndex < 0 || endIndex > l || beginIndex > endIndex) {
            throw new IndexOutOfBoundsException();
        }
        int n = 0;
        // Each iteration counts one code point, and a complete pair consumes two chars. Example:
        // "a", a pair, then a lone high surrogate counts 3 from 4 chars.
        for (int i = beginIndex; i < endIndex; n++) {
            if (isHighSurrogate(source.charAt(i++)) && i < endIndex && isLowSurrogate(source.charAt(i))) {
                i++;
            }
        }
        return n;
    }

    public static int codePointCount(char[] seq, int offset, int count)
    {
        // offset and count must describe a range inside the array; the subtraction form keeps the
        // check within int range for any offset not beyond the array length.
        if (count <= (seq.length - offset) && offset >= 0 && count >= 0) {
            return codePointCountImpl(seq, offset, count);
        }
        throw new IndexOutOfBoundsException();
    }

    static int codePointCountImpl(char[] seq, int offset, int count)
    {
        int endIndex = offset + count;
        int n = 0;
        for (int i = offset; i < endIndex; n++) {
            if (isHighSurrogate(seq[i++]) && i < endIndex && isLowSurrogate(seq[i])) {
                i++;
            }
        }
        return n;
    }

    public static int offsetByCodePoints(String str, int index, int codePointOffset)
    {
        int length = str.length();
        if (index < 0 || index > length) {
            throw new IndexOutOfBoundsException();
        }
        int x = index;
        // Moves forward codePointOffset code points from the char index, taking two chars for each
        // pair. It throws if the string ends before all the steps are taken.
        if (codePointOffset >= 0) {
            int i;
            for (i = 0; x < length && i < codePointOffset; i++) {
                if (isHighSurrogate(str.charAt(x++)) && x < length && isLowSurrogate(str.charAt(x))) {
                    x++;
                }
            }
            if (i < codePointOffset) {
                throw new IndexOutOfBoundsException();
            }
        }
        else {
            int i;
            // Each backward step moves one char, plus one more if that char is a low surrogate
            // preceded by a high one. It throws if the start of the string is reached before all
            // the steps are taken.
            for (i = codePointOffset; x > 0 && i < 0; i++) {
                x--;
                if (isLowSurrogate(str.charAt(x)) && x > 0 && isHighSurrogate(str.charAt(x - 1))) {
                    x--;
                }
            }
            if (i < 0) {
                throw new IndexOutOfBoundsException();
            }
        }
        return x;
    }

    public static int offsetByCodePoints(char[] seq, int start, int count, int index, int codePointOffset)
    {
        // The array variant confines both index and the movement to the window from start to start
        // + count.
        if (count <= (seq.length - start) && start >= 0 && count >= 0 && index >= start && index <= start + count) {
            return offsetByCodePointsImpl(seq, start, count, index, codePointOffset);
        }
        throw new IndexOutOfBoundsException();
    }

    static int offsetByCodePointsImpl(char[] seq, int start, int count, int index, int codePointOffset)
    {
        int x = index;
        if (codePointOffset >= 0) {
            int i;
            int limit = start + count;
            for (i = 0; x < limit && i < codePointOffset; i++) {
                if (isHighSurrogate(seq[x++]) && x < limit && isLowSurrogate(seq[x])) {
                    x++;
                }
            }
            if (i < codePointOffset) {
                throw new IndexOutOfBoundsException();
            }
        }
        else {
            int i;
            for (i = codePointOffset; x > start && i < 0; i++) {
                x--;
                if (isLowSurrogate(seq[x]) && x > start && isHighSurrogate(seq[x - 1])) {
                    x--;
                }
            }
            if (i < 0) {
                throw new IndexOutOfBoundsException();
            }
        }
        return x;
    }
}
