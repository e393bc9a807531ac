/*
 * Formats numeric strings with a StandardFormatOption: parse, optionally round, group the integer
 * digits, then add prefix, unit and suffix. Text that does not parse comes back unchanged, and
 * both public format methods share one private path that differs only in the unit.
 */
package jp.co.cybelio.textformat;

import java.math.BigDecimal;

/**
 * {@link StandardFormatOption} に従って数値文字列を整形します。
 * 例: 桁数 1、区切りあり、接尾辞「円」で "12345.67" は "12,345.7円" になります。
 */
public class TextFormatter {

	private StandardFormatOption option;

	public TextFormatter(TextFormatOption option) {
		setOption(option);
	}

	/**
	 * 整形設定を差し替えます。標準設定でないものは既定の設定として扱います。
	 */
	public void setOption(TextFormatOption option) {
		// Any other option type, or null, falls back to default settings, so option is never null.
		this.option = (option instanceof StandardFormatOption)
				? (StandardFormatOption) option : new StandardFormatOption();
	}

	/**
	 * 数値文字列を整形します。数値でない文字列はそのまま返します。
	 */
	public String format(String text) {
		return format(text, "");
	}

	/**
	 * 百分率の数値文字列を整形し、数値の後に「%」を付けます。
	 */
	public String format4Percent(String text) {
		return format(text, "%");
	}

	private String format(String text, String unit) {
		// Null input gives an empty string, not "null".
		if (text == null) {
			return "";
		}
		BigDecimal value;
		try {
			// Leading and trailing spaces are trimmed before parsing, but unparseable text is
			// returned in its original, untrimmed form.
			value = new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return text;
		}
		// HALF_UP rounds halves away from zero. Example: 2.345 with 2 digits gives 2.35, and
		// -2.345 gives -2.35.
		if (option.decimalDigits >= 0) {
			value = value.setScale(option.decimalDigits, BigDecimal.ROUND_HALF_UP);
		}
		// toPlainString avoids exponent notation such as 1E+3 that would break digit grouping.
		String s = value.toPlainString();
		if (option.separator) {
			int start = s.startsWith("-") ? 1 : 0;
			int end = s.indexOf('.');
			if (end < 0) {
				end = s.length();
			}
			StringBuilder sb = new StringBuilder(s);
			// Inserting right to left keeps earlier positions valid. Example: "-1234567.8" has
			// start 1 and end 8; inserting at 5 and then at 2 gives "-1,234,567.8".
			for (int i = end - 3; i > start; i -= 3) {
				sb.insert(i, ',');
			}
			s = sb.toString();
		}
		// The unit sits between the number and the suffix. Example: format4Percent("12") with
		// suffix "pt" gives "12%pt".
		return (option.prefix != null ? option.prefix : "") + s + unit
				+ (option.suffix != null ? option.suffix : "");
	}
}
