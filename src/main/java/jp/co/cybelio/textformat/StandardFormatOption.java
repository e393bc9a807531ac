/*
 * Number-format settings read by TextFormatter: decimal places, thousands separator, prefix and
 * suffix. The defaults (-1, no separator, empty strings) leave a number as written apart from
 * trimming.
 */
package jp.co.cybelio.textformat;

/**
 * 数値ラベルの標準の整形設定です。
 * 数値として読めない文字列は整形しません。
 */
public class StandardFormatOption extends TextFormatOption {

	/**
	 * 小数部の桁数です。負の値は元の桁数のままにします。
	 */
	public int decimalDigits = -1;

	/**
	 * 整数部を3桁ごとに「,」で区切るかどうかです。
	 */
	public boolean separator = false;

	/**
	 * 数値の前に付ける文字列です。
	 */
	public String prefix = "";

	/**
	 * 数値の後に付ける文字列です。
	 */
	public String suffix = "";

	public boolean copy(TextFormatOption source) {
		if (!(source instanceof StandardFormatOption)) {
			return false;
		}
		StandardFormatOption src = (StandardFormatOption) source;
		decimalDigits = src.decimalDigits;
		separator = src.separator;
		// The strings are immutable, so assigning the references copies the values.
		prefix = src.prefix;
		suffix = src.suffix;
		return true;
	}

	public boolean equalsTo(TextFormatOption option) {
		if (!(option instanceof StandardFormatOption)) {
			return false;
		}
		StandardFormatOption o = (StandardFormatOption) option;
		// String.valueOf lets a null prefix or suffix be compared without a null check, and two
		// nulls compare equal.
		return decimalDigits == o.decimalDigits && separator == o.separator
				&& String.valueOf(prefix).equals(String.valueOf(o.prefix))
				&& String.valueOf(suffix).equals(String.valueOf(o.suffix));
	}
}
