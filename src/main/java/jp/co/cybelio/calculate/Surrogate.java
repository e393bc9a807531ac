/*
 * Static helpers that treat a string as a sequence of Unicode code points instead of UTF-16 chars,
 * so a surrogate pair counts as one character. substring takes its indexes in code points;
 * toCodePointArray and toString convert between strings and int arrays of code points, and indexOf
 * searches such an array.
 */
package jp.co.cybelio.calculate;

/**
 * サロゲートペアを扱うメソッドを提供します。
 */
public class Surrogate {

	/**
	 * Makefile用識別子。
	 */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * 文字列からサブ文字列を取得します。
	 * 
	 * @param beginIndex
	 *            開始点
	 * @param endIndex
	 *            終点
	 * @return サブ文字列
	 * @exception StringIndexOutOfBoundsException
	 *                インデクスの示す値が範囲外の場合
	 */
	public static String substring(String Value, int beginIndex, int endIndex) {
		// The range checks use the char length, not the code point count, so an endIndex past the
		// last code point but within the char length just ends at the string end.
		int len = Value.length();

		if (beginIndex < 0) {
			throw new StringIndexOutOfBoundsException(beginIndex);
		}
		if (endIndex > len) {
			throw new StringIndexOutOfBoundsException(endIndex);
		}
		if (beginIndex > endIndex) {
			throw new StringIndexOutOfBoundsException(endIndex - beginIndex);
		}

		// A full-range request returns the same String instance.
		if (beginIndex == 0 && endIndex == len)
			return Value;

		// i is the char position and b the code points passed; a high surrogate followed by a low
		// one advances i by 2. Example: for "a", a surrogate-pair emoji, then "b", begin 1 and end
		// 2 give i from 1 to 3, returning both chars of the emoji.
		int i = 0, b = 0;
		while (i < len && b < beginIndex) {
			if (Character.isHighSurrogate(Value.charAt(i++))
					&& i < len
					&& Character.isLowSurrogate(Value.charAt(i))) {
				i++;
			}
			b++;
		}
		int index = i;
		while (i < len && b < endIndex) {
			if (Character.isHighSurrogate(Value.charAt(i++))
					&& i < len
					&& Character.isLowSurrogate(Value.charAt(i))) {
				i++;
			}
			b++;
		}
		return Value.substring(index, i);
	}
	
	/**
     * 配列内から指定なコードポイントを検索します。
     * @return 該当位置を返します。見つからないときは -1 を返します。
     */
    public static int indexOf(int[] obj, int ch) {
        return indexOf(obj, ch, 0);
    }

    /**
     * 配列内から指定なコードポイントを検索します。
     * @param pos 検索開始位置。通常 0 を指定します。
     * @return 該当位置を返します。見つからないときは -1 を返します。
     */
    public static int indexOf(int[] obj, int ch, int pos) {
    	int len = obj.length;
    	// A negative start is treated as 0; a start at or past the end finds nothing.
    	if (pos < 0) {
    		pos = 0;
    	} else if (pos >= len) {
    		return -1;
    	}
        
        for (int i = pos ; i < len ; i++) {
            if (obj[i] == ch) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * コードポイントの配列に変換します。
     */
    public static int[] toCodePointArray(String str) {
    	// Sized to the exact code point count; each step moves idx by one or two chars.
    	int[] ret = new int[str.codePointCount(0, str.length())];
    	
    	int i = 0;
    	int idx = 0;
    	int len = str.length();
		while (idx < len) {
			int ch = str.codePointAt(idx);
			ret[i++] = ch;
			idx += Character.charCount(ch);
    	}
		return ret;
    }
    
    /**
     * コードポイントの配列を文字列に変換します。
     */
    public static String toString(int[] codePoints) {
    	// Two chars per code point is the worst case; idx marks how much was actually filled.
    	char[] chars = new char[codePoints.length << 1];
    	
    	int idx = 0;
    	for (int codePoint : codePoints) {
    		idx += Character.toChars(codePoint, chars, idx);
    	}
    	return String.valueOf(chars, 0, idx);
    }
}
