/*
 * Turns CODE128 data into symbol values, either by choosing code sets automatically or by
 * following explicit start and switch markers. values() is the single entry that picks between the
 * two encoders, and humanReadable() strips the same markers to give the printed text.
 * createElements then adds the modulo-103 check character and the stop, and expands every value
 * into bar and space element codes. getBarcode checks the sizes, resets the Barcode result,
 * encodes, and picks one of three inherited size adjustments by option before drawing. adjustWidth
 * and getCharWH scale the form's widths using the same module count rule.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

/**
 * CODE128 (EAN128 を含む) バーコード作成クラス。
 * <p>
 * データは次のどちらかで与えます。
 * <ul>
 * <li>通常: データ文字をそのまま書き、コードセットは自動で選びます (桁数が最短になるように)。
 *     ">F" は FNC1 です (EAN128 は先頭に ">F" を置きます)。
 * <li>拡張 (EAN128Ex): ">G" ">H" ">I" (スタートコード A, B, C) で始め、コードセットを明示します。
 *     ">" に続く文字 x はシンボル値 x+32 を表します (">C" コードC, ">D" コードB, ">E" コードA, ">F" FNC1、
 *     ">!" などはコードセットBの小文字)。">J" ">K" ">L" は人読用の記号でバーにはしません。
 * </ul>
 * </p>
 */
public class BarcodeCODE128 extends BarcodeFactory {

	public static final String cvsid = "$Revision: 5.0 $";

	/** シンボル値 0-106 のバー・スペースの幅 (モジュール数、バーから交互) */
	private static final String[] PATTERNS = (
		"212222 222122 222221 121223 121322 131222 122213 122312 132212 221213 221312 231212 112232 122132 "
		+ "122231 113222 123122 123221 223211 221132 221231 213212 223112 312131 311222 321122 321221 312212 "
		+ "322112 322211 212123 212321 232121 111323 131123 131321 112313 132113 132311 211313 231113 231311 "
		+ "112133 112331 132131 113123 113321 133121 313121 211331 231131 213113 213311 213131 311123 311321 "
		+ "331121 312113 312311 332111 314111 221411 431111 111224 111422 121124 121421 141122 141221 112214 "
		+ "112412 122114 122411 142112 142211 241211 221114 413111 241112 134111 111242 121142 121241 114212 "
		+ "124112 124211 411212 421112 421211 212141 214121 412121 111143 111341 131141 114113 114311 411113 "
		+ "411311 113141 114131 311141 411131 211412 211214 211232 2331112").split(" ");

	/**
	 * Values 99-101 switch the code set for the symbols that follow, 102 is FNC1, 103-105 start in
	 * set A, B or C, and 106 is the stop; START_A + set relies on the three start codes being
	 * consecutive.
	 */
	private static final int CODE_C = 99;
	private static final int CODE_B = 100;
	private static final int CODE_A = 101;
	private static final int FNC1 = 102;
	private static final int START_A = 103;
	private static final int START_B = 104;
	private static final int START_C = 105;
	private static final int STOP = 106;

	/** 自動選択のデータで FNC1 を表す値 */
	private static final int TOKEN_FNC1 = -1;

	public static BarcodeFactory createInstance(int option, FileProperties property) {
		return new BarcodeCODE128(option, property);
	}

	public BarcodeCODE128(int option, FileProperties property) {
		super(option, property);
	}

	/**
	 * 拡張 (EAN128Ex) 形式のデータを扱う関数群。
	 */
	public static class EAN128ExFunctions {

		/**
		 * スタートコードを明示した拡張形式 (">G" ">H" ">I" で始まる) かを返します。
		 */
		public static boolean isTarget(CharSequence data) {
			return data != null && data.length() > 1 && data.charAt(0) == '>'
					&& data.charAt(1) > 'F' && data.charAt(1) < 'J';
		}

		/**
		 * 拡張形式のデータをシンボル値 (スタートコードから、チェックキャラクタとストップは除く) にします。
		 *
		 * @param os シンボル値の書き出し先 (null 可)
		 * @param data 拡張形式のデータ
		 * @return シンボル数。データが不正な場合 -1
		 */
		public static int createPattern(ByteArrayOutputStream os, String data) {
			return write(os, explicitValues(data));
		}
	}

	/**
	 * データを最短になるコードセットでシンボル値 (スタートコードから、チェックキャラクタとストップは除く) にします。
	 * 拡張形式のデータは指定どおりにします。
	 *
	 * @param os シンボル値の書き出し先 (null 可)
	 * @param data データ
	 * @return シンボル数。データが不正な場合 -1
	 */
	public static int CreateCODE128Pattern_Optimized(ByteArrayOutputStream os, String data) {
		return write(os, values(data));
	}

	/**
	 * Null values become -1; with a null stream the method only counts symbols, so a caller can
	 * get the symbol count without writing anything.
	 */
	private static int write(ByteArrayOutputStream os, int[] values) {
		if (values == null) {
			return -1;
		}
		if (os != null) {
			for (int i = 0; i < values.length; i++) {
				os.write(values[i]);
			}
		}
		return values.length;
	}

	/** データのシンボル値。不正な場合 null */
	static int[] values(String data) {
		return EAN128ExFunctions.isTarget(data) ? explicitValues(data) : optimizedValues(data);
	}

	/**
	 * Example: ">Hab>C1234" starts in B (104), gives 'a' 65 and 'b' 66, switches with ">C" (99)
	 * and then reads digit pairs 12 and 34, giving 104, 65, 66, 99, 12, 34.
	 */
	private static int[] explicitValues(String data) {
		if (!EAN128ExFunctions.isTarget(data)) {
			return null;
		}
		int set = data.charAt(1) - 'G';		// 0:A 1:B 2:C
		// Each data character yields at most one symbol and the start code uses up two characters,
		// so length + 1 is enough; the array is trimmed to n at the end.
		int[] out = new int[data.length() + 1];
		int n = 0;
		out[n++] = START_A + set;
		for (int i = 2; i < data.length();) {
			char c = data.charAt(i);
			// A trailing '>' has no partner and falls to the ordinary branches, where set C
			// rejects it and sets A and B encode it as '>'.
			if (c == '>' && i + 1 < data.length()) {
				char x = data.charAt(i + 1);
				i += 2;
				if (x >= 'J' && x <= 'L') {
					continue;		// 人読用の記号
				}
				// The character after '>' maps to x + 32: ">C" gives 99 (CODE_C), ">F" gives 102
				// (FNC1), and ">!" gives 65, which is 'a' in set B. Values below 64 or above
				// START_C are rejected.
				int v = x + 32;
				if (v < 64 || v > START_C) {
					return null;
				}
				out[n++] = v;
				// Only the three code-set switches change how later characters are read; FNC1 and
				// the other values leave the set alone.
				if (v == CODE_A || v == CODE_B || v == CODE_C) {
					set = (v == CODE_A) ? 0 : (v == CODE_B) ? 1 : 2;
				}
			} else if (set == 2) {
				// Set C needs a full digit pair, so an odd trailing digit or any non-digit makes
				// the whole data invalid.
				if (i + 1 >= data.length() || !isDigit(c) || !isDigit(data.charAt(i + 1))) {
					return null;
				}
				out[n++] = (c - '0') * 10 + (data.charAt(i + 1) - '0');
				i += 2;
			} else {
				int v = charValue(c, set);
				if (v < 0) {
					return null;
				}
				out[n++] = v;
				i++;
			}
		}
		int[] r = new int[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	/** コードセット A(0) / B(1) での文字の値。表せない場合 -1 */
	private static int charValue(int c, int set) {
		// Printable ASCII 32-95 has the same values 0-63 in both A and B. Control characters 0-31
		// take 64-95 only in A, and 96-127 take 64-95 only in B. For example, 'a' (97) gives 65 in
		// B and -1 in A.
		if (c >= 32 && c < 96) {
			return c - 32;
		}
		if (set == 0 && c >= 0 && c < 32) {
			return c + 64;
		}
		if (set == 1 && c >= 96 && c < 128) {
			return c - 32;
		}
		return -1;
	}

	private static boolean isDigit(int c) {
		return c >= '0' && c <= '9';
	}

	/** 位置 i から続く数字の数 */
	private static int digitRun(int[] t, int i) {
		int n = 0;
		while (i + n < t.length && isDigit(t[i + n])) {
			n++;
		}
		return n;
	}

	/** 位置 i からの文字に合うコードセット A(0) / B(1): 小文字より前に制御文字があれば A */
	private static int setFor(int[] t, int i) {
		// FNC1 tokens (-1) and characters 32-95 fit both sets and are skipped; if neither kind is
		// found, B is chosen.
		for (; i < t.length; i++) {
			if (t[i] >= 0 && t[i] < 32) {
				return 0;
			}
			if (t[i] >= 96) {
				return 1;
			}
		}
		return 1;
	}

	/**
	 * Example: "ABC123456" starts in B (104), gives 33, 34, 35 for the letters, then switches with
	 * CODE_C (99) for the six-digit run and writes 12, 34, 56.
	 */
	private static int[] optimizedValues(String data) {
		if (data == null || data.length() == 0) {
			return null;
		}
		// ">F" を FNC1 とした文字の列
		int[] t = new int[data.length()];
		int len = 0;
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			// Only ">F" is special here, and any other '>' is an ordinary character. A character
			// of 128 or above cannot be represented, so the whole data is rejected.
			if (c == '>' && i + 1 < data.length() && data.charAt(i + 1) == 'F') {
				t[len++] = TOKEN_FNC1;
				i++;
			} else if (c < 128) {
				t[len++] = c;
			} else {
				return null;
			}
		}
		int[] tokens = new int[len];
		System.arraycopy(t, 0, tokens, 0, len);

		// Room for the start code plus at most two symbols per token.
		int[] out = new int[len * 2 + 2];
		int n = 0;
		int first = 0;
		// Leading FNC1 tokens do not affect which start code is chosen, so the digit run is
		// measured after them.
		while (first < len && tokens[first] == TOKEN_FNC1) {
			first++;
		}
		int run = digitRun(tokens, first);
		int set;
		// Start in C when there are four or more leading digits, or when the data after any
		// leading FNC1 is exactly two digits; ">F01..." thus begins 105, 102.
		if (run >= 4 || (run == 2 && first + 2 == len)) {
			set = 2;
		} else {
			set = setFor(tokens, first);
		}
		out[n++] = START_A + set;
		for (int i = 0; i < len;) {
			int c = tokens[i];
			if (c == TOKEN_FNC1) {
				out[n++] = FNC1;
				i++;
				continue;
			}
			run = digitRun(tokens, i);
			if (set == 2) {
				// In set C, consume a digit pair, so "56" becomes 56. A run shorter than 2 leaves
				// C through the A or B switch that setFor chooses.
				if (run >= 2) {
					out[n++] = (c - '0') * 10 + (tokens[i + 1] - '0');
					i += 2;
					continue;
				}
				set = setFor(tokens, i);
				out[n++] = (set == 0) ? CODE_A : CODE_B;
			} else if (run >= 4) {
				// An odd run of four or more first spends one digit in the current set so the rest
				// pair up: "A12345" gives 104, 33, 17, 99, 23, 45.
				if ((run & 1) != 0) {
					out[n++] = c - 32;		// 奇数桁なら1桁目は今のコードセットで
					i++;
				}
				out[n++] = CODE_C;
				set = 2;
				continue;
			}
			// Tokens here are 0-127, so when the current A or B set cannot hold the character, the
			// other one always can; the switch symbol is written just before it.
			int v = charValue(c, set);
			if (v < 0) {
				set = 1 - set;
				out[n++] = (set == 0) ? CODE_A : CODE_B;
				v = charValue(c, set);
			}
			out[n++] = v;
			i++;
		}
		int[] r = new int[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}

	/**
	 * シンボル値にチェックキャラクタとストップを加え、要素のパターンを書き出します。
	 * パターンはバー 1-4 モジュールを 0-3、スペース 1-4 モジュールを 4-7 で表します。
	 *
	 * @return 要素数
	 */
	static int createElements(int[] values, ByteArrayOutputStream os) {
		// The check sum weights the start value by 1 and each later value by its position: for
		// 104, 33, 34, 35 it is 104 + 33 + 68 + 105 = 310, and 310 % 103 = 1 is the check
		// character.
		int sum = values[0];
		for (int i = 1; i < values.length; i++) {
			sum += values[i] * i;
		}
		int n = 0;
		// The two extra passes emit the check character and the stop after the data values.
		for (int i = 0; i <= values.length + 1; i++) {
			int v = (i < values.length) ? values[i] : (i == values.length) ? sum % 103 : STOP;
			String p = PATTERNS[v];
			for (int j = 0; j < p.length(); j++) {
				// Digits 1-4 become 0-3. Even positions are bars and odd positions are spaces,
				// which get 4 added, so a '2' in a space position is written as 5.
				int w = p.charAt(j) - '1';
				os.write((j & 1) == 0 ? w : 4 + w);
				n++;
			}
		}
		return n;
	}

	/**
	 * 人読文字列: 制御の記述を除いたデータ文字。
	 */
	static String humanReadable(String data) {
		StringBuilder sb = new StringBuilder(data.length());
		boolean explicit = EAN128ExFunctions.isTarget(data);
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			// In explicit data every '>' with a following character is a marker and is dropped,
			// including the leading ">G"-">I"; otherwise only ">F" is dropped.
			if (c == '>' && i + 1 < data.length() && (explicit || data.charAt(i + 1) == 'F')) {
				char x = data.charAt(i + 1);
				i++;
				// Marker characters ' ' to '?' stand for symbol values 64-95 and are printed as
				// the character 64 higher, so ">!" prints 'a'.
				if (explicit && x >= ' ' && x < '@') {
					sb.append((char) (x + 64));		// コードセットBの小文字など
				}
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * データチェック。チェックする設定の場合、表せない文字は 1、桁数超過は 6 を返します。
	 */
	public int checkData(StringBuffer sb, int maxLen) {
		// With checking off, any data is accepted. Validity is tested by actually encoding, and
		// the length limit counts printed characters, not markers.
		if (fCheckBarCode == 0) {
			return 0;
		}
		if (values(sb.toString()) == null) {
			return 1;
		}
		if (maxLen > 0 && humanReadable(sb.toString()).length() > maxLen) {
			return 6;
		}
		return 0;
	}

	/**
	 * 様式の桁数 strLen で設計された幅を、実データのモジュール数に合わせた幅にして返します。
	 */
	public int adjustWidth(String orgStr, int width, int type, int strLen) {
		if (getOption() == 2) {
			return width;
		}
		if ((type == -1 && fBarAdj == 0) || type == 0) {
			return width;
		}
		int[] v = values(orgStr);
		// The designed width is kept if the data is invalid, no designed length is given, or the
		// printed length already matches it.
		if (v == null || strLen <= 0 || strLen == humanReadable(orgStr).length()) {
			return width;
		}
		// A placeholder of strLen capital letters encodes in set B as one symbol per letter plus
		// the start code, and serves as the designed layout.
		StringBuilder dummy = new StringBuilder(strLen);
		for (int i = 0; i < strLen; i++) {
			dummy.append((char) ('A' + i % 26));
		}
		// Example: strLen 10 and width 400 give 12 * 11 + 13 = 145 modules and a ratio of 2;
		// "ABC123456" has 8 values, so 9 * 11 + 13 = 112 modules and a width of 224. A ratio of 0
		// keeps the width unchanged.
		int ratio = width / modules(values(dummy.toString()));
		if (ratio == 0) {
			return width;
		}
		return modules(v) * ratio;
	}

	/** シンボル値 (チェックキャラクタとストップを除く) のバーコード全体のモジュール数 */
	private static int modules(int[] values) {
		// Eleven modules per value, one extra value for the check character, and 13 modules for
		// the stop.
		return (values.length + 1) * 11 + 13;
	}

	/**
	 * 1文字あたりの幅・高さを返します。
	 */
	public int[] getCharWH(int barWidth, int textW, int k, int nFontSize, String inView) {
		int[] ret = new int[2];
		if (k == 0) {
			return ret;
		}
		if (getOption() == 2) {
			ret[0] = ret[1] = 1;
			return ret;
		}
		// Characters are sized from the printed text, then replaced by barWidth / nFontSize when
		// both nCharWidth and nFontSize are positive.
		int len = humanReadable(inView).length();
		if (len != 0) {
			ret[0] = ret[1] = barWidth / len;
		}
		if (nCharWidth > 0 && nFontSize > 0) {
			ret[0] = ret[1] = barWidth / nFontSize;
		}
		return ret;
	}

	public int getBarcode(String message, int width, int height, Barcode result,
			int mode, int charWidth, int charHeight, String fontName,
			boolean createImg, int rotation) {
		// Passes -1 so that the type is derived from the data.
		return getBarcode(message, width, height, result, mode, charWidth, charHeight,
				fontName, createImg, rotation, -1);
	}

	/**
	 * バーコードを作成します。
	 * @param type 結果に設定する種別。-1 の場合、FNC1 で始まれば EAN128、それ以外は CODE128
	 */
	int getBarcode(String message, int width, int height, Barcode result,
			int mode, int charWidth, int charHeight, String fontName,
			boolean createImg, int rotation, int type) {
		// Returns 1 before touching result for non-positive sizes or for text taller than the bar.
		if (width <= 0 || height <= 0 || height < charHeight) {
			return 1;
		}
		// Under option 2 the element size stored in result is kept across the clear.
		if (getOption() == 2) {
			int[] elementSize = result.getElementSize();
			result.clear();
			result.setElementSize(elementSize);
		} else {
			result.clear();
		}
		result.setOrgString(message);
		result.setOrgWidth(width);
		result.setOrgHeight(height);

		int[] values = values(message);
		if (values == null) {
			return 1;
		}
		if (type < 0) {
			// values[1] is the first symbol after the start code, so data beginning with FNC1 is
			// typed as EAN128.
			type = (values.length > 1 && values[1] == FNC1) ? Barcode.kXchEAN128 : Barcode.kXchCODE128;
		}
		result.setType(type);
		result.setRotation((rotation == 0) ? 0 : nRotAngle);
		String text = humanReadable(message);
		result.setString(text);

		ByteArrayOutputStream data = new ByteArrayOutputStream(values.length * 6 + 13);
		int nLen = createElements(values, data);
		int error;
		// The option selects one of three inherited size adjustments, and any non-zero result is
		// returned as the error.
		switch (getOption()) {
		case 2:
			error = adjustSizeEx2(data, nLen, width, result);
			break;
		case 1:
			error = adjustSizeJANEx(data, nLen, width, result, mode);
			break;
		default:
			error = adjustSizeJAN(data, nLen, width, result, mode);
			break;
		}
		if (error != 0) {
			return error;
		}
		// A non-zero mode draws with height 1, while mode 0 without createImg returns after
		// sizing, before createImgData runs.
		if (mode != 0) {
			height = 1;
		}
		if (mode == 0 && !createImg) {
			return 0;
		}
		createImgData(mode, result.getWidth(), height, data.toByteArray(), nLen, text,
				charWidth, charHeight, rotation, result);
		return 0;
	}

	/**
	 * 作成したバーコードのモジュール幅が 2 画素未満の場合 8 を返します。
	 */
	public int checkBarcode(Barcode barstruct) {
		if (getOption() != 2 && barstruct.getNarrowSize() < 2) {
			return 8;
		}
		return 0;
	}
}
