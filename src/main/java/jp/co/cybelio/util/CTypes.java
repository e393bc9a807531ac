package jp.co.cybelio.util;

/**
 * サロゲートペア対応のCTypesメソッドを提供するクラス
 * 引数をint型で与えた場合はサロゲートペア対応のメソッドが呼ばれる
 *
 * @see java.lang.Character
 */
public class CTypes {

	/** cvsid */
	public static final String cvsid =  "$Revision: 8.0 $";
	
	
	private CTypes() {
	}


	/**
	 * ホワイトスペース文字の判定
	 *
	 * @param ch 判定対象文字
	 * @return ch がホワイトスペース文字のとき true、そうでないとき false
	 */
	public static boolean  isWhitespace(char ch) {
		return Character.isWhitespace(ch);
	}


	/**
	 * ホワイトスペース文字の判定
	 *
	 * @param codepoint 判定対象文字のコードポイント
	 * @return codepoint がホワイトスペース文字のとき true、そうでないとき false
	 */
	public static boolean  isWhitespace(int codepoint) {
		return Character.isWhitespace(codepoint);
	}


	/**
	 * Java の識別子の先頭になる文字の判定
	 *
	 * @param ch 判定対象文字
	 * @return ch が Java の識別子の先頭になる文字のとき true、そうでないとき false
	 */
	public static boolean  isIdentifierStart(char ch) {
		// Every char at or above 0x80 counts as an identifier start, so all non-ASCII text is
		// accepted.
		if ((((int)ch) & 0xffff) >= 0x80) {
			return true;
		}
		return Character.isJavaIdentifierStart(ch);
	}	


	/**
	 * Java の識別子の先頭になる文字の判定
	 *
	 * @param codepoint 判定対象文字のコードポイント
	 * @return codepoint が Java の識別子の先頭になる文字のとき true、そうでないとき false
	 */
	public static boolean  isIdentifierStart(int codepoint) {
		// Same rule for code points: anything at or above 0x80 is accepted without asking
		// Character.
		if (codepoint >= 0x80) {
			return true;
		}
		return Character.isJavaIdentifierStart(codepoint);
	}	


	/**
	 * Java の識別子の構成要素になる文字の判定
	 *
	 * @param ch 判定対象文字
	 * @return ch が Java の識別子の構成要素になる文字のとき true、そうでないとき false
	 */
	public static boolean  isIdentifierPart(char ch) {
		if ((((int)ch) & 0xffff) >= 0x80) {
			return true;
		}
		return Character.isJavaIdentifierPart(ch);
	}	


	/**
	 * Java の識別子の構成要素になる文字の判定
	 *
	 * @param codepoint 判定対象文字のコードポイント
	 * @return codepoint が Java の識別子の構成要素になる文字のとき true、そうでないとき false
	 */
	public static boolean  isIdentifierPart(int codepoint) {
		if (codepoint >= 0x80) {
			return true;
		}
		return Character.isJavaIdentifierPart(codepoint);
	}	


	/**
	 * 10進数文字の判定
	 *
	 * @param ch 判定対象文字
	 * @return ch が 10進数文字のとき true、そうでないとき false
	 */
	public static boolean  isDigit(char ch) {
		// Only ASCII digits 0-9 count; full-width and other Unicode digits are rejected.
		return ((((int)ch) & 0xffff) < 0x80 && Character.isDigit(ch));
	}


	/**
	 * 10進数文字の判定
	 *
	 * @param codepoint 判定対象文字のコードポイント
	 * @return codepoint が 10進数文字のとき true、そうでないとき false
	 */
	public static boolean  isDigit(int codepoint) {
		return (codepoint < 0x80 && Character.isDigit(codepoint));
	}


	/**
	 * 数値に変換する<br>
	 * radix に指定された基数で、ch を数値に変換する
	 *
	 * @param ch 変換対称文字
	 * @param radix 基数
	 * @return 数値に変換した ch の値
	 */
	public static int  digit(char ch, int radix) {
		return Character.digit(ch, radix);
	}


	/**
	 * 数値に変換する<br>
	 * radix に指定された基数で、ch を数値に変換する
	 *
	 * @param codepoint 変換対称文字のコードポイント
	 * @param radix 基数
	 * @return 数値に変換した codepoint の値
	 */
	public static int  digit(int codepoint, int radix) {
		return Character.digit(codepoint, radix);
	}


	/**
	 * 小文字に変換する
	 *
	 * @param ch 変換対象文字
	 * @return 小文字に変換した文字
	 */
	public static char  toLowerCase(char ch) {
		return Character.toLowerCase(ch);
	}


	/**
	 * 小文字に変換する
	 *
	 * @param codepoint 変換対象文字のコードポイント
	 * @return 小文字に変換した文字のコードポイント
	 */
	public static int  toLowerCase(int codepoint) {
		return Character.toLowerCase(codepoint);
	}


	/**
	 * 大文字に変換する
	 *
	 * @param ch 変換対象文字
	 * @return 大文字に変換した文字
	 */
	public static char  toUpperCase(char ch) {
		return Character.toUpperCase(ch);
	}


	/**
	 * 大文字に変換する
	 *
	 * @param codepoint 変換対象文字のコードポイント
	 * @return 大文字に変換した文字のコードポイント
	 */
	public static int  toUpperCase(int codepoint) {
		return Character.toUpperCase(codepoint);
	}

}
