package jp.co.cybelio.util;

/**
 * char型の種別を判定します。
 *
 *
 */
public class CTypes {

	/**
	 * バージョン情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * コンストラクタの隠蔽
	 */
	private CTypes() {}

	/**
	 * char が空白か調べる
	 *
	 * @param ch 空白文字か調べたい文字を指定
	 * @return 空白文字か
	 * @see Character#isWhitespace(char)
	 */
	public static boolean isWhitespace(char ch) {
		return Character.isWhitespace(ch);
	}

	/**
	 * char が識別子の開始文字か調べる
	 *
	 * @param ch 調べたい文字を指定
	 * @return 識別子の開始文字か
	 */
	public static boolean isIdentifierStart(char ch) {
		// ASCII letters, underscore and any char at 0x80 or above count as a start without the
		// Character call; only the other ASCII chars reach isJavaIdentifierStart.
		return (('a' <= ch && ch <= 'z')
				|| ('A' <= ch && ch <= 'Z')
				|| ('_' == ch)
				|| (ch & 0xffff) >= 0x80 /*128*/) ? true :
			Character.isJavaIdentifierStart(ch);
	}

	/**
	 * char が識別子の構成文字か調べる
	 *
	 * @param ch 調べたい文字を指定
	 * @return 識別子の構成文字か
	 */
	public static boolean isIdentifierPart(char ch) {
		// Same as isIdentifierStart but ASCII digits are also accepted as a part.
		return (('a' <= ch && ch <= 'z')
				|| ('0' <= ch && ch <= '9')
				|| ('A' <= ch && ch <= 'Z')
				|| ('_' == ch)
				|| ((ch & 0xffff) >= 0x80 /*128*/)) ? true :
			Character.isJavaIdentifierPart(ch);
	}

	/**
	 * char が0-9に該当するか調べる
	 * @param ch 調べたい文字を指定
	 * @return 0-9に該当するか
	 * @see Character#isDigit(char)
	 */
	public static boolean isDigit(char ch) {
		// Only ASCII 0 to 9 count; digits from other scripts fail the 0x80 test even though
		// Character.isDigit accepts them.
		return (((ch & 0xffff) < 0x80 /*128*/)) &&
			Character.isDigit(ch);
	}

	/**
	 * char のradixの整数値を返す
	 * @param ch 対象の文字を指定
	 * @return radixの整数値
	 * @see Character#digit(char,int)
	 */
	public static int digit(char ch, int radix) {
		return Character.digit(ch, radix);
	}

	/**
	 * char の大文字を小文字にする
	 * @param ch 対象の文字を指定
	 * @return 小文字にした値
	 * @see Character#toLowerCase(char)
	 */
	public static char toLowerCase(char ch) {
		return Character.toLowerCase(ch);
	}

	/**
	 * char の小文字を大文字にする
	 * @param ch 対象の文字を指定
	 * @return 大文字にした値
	 * @see Character#toUpperCase(char)
	 */
	public static char toUpperCase(char ch) {
		return Character.toUpperCase(ch);
	}
}
