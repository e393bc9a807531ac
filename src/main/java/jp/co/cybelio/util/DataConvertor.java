/*
 * Converts strings between the form's escaped text and internal text. One method turns "\n" into a
 * line feed and "\\" into one backslash, and the other reverses this.
 */
package jp.co.cybelio.util;

/**
 * XML様式に書かれた文字列と内部の文字列を相互に変換します。
 * XML の属性値は改行を保てないため、様式では改行を "\n"、"\" を "\\" と書きます。
 */
public class DataConvertor {

	/**
	 * 様式の書式文字列を内部の文字列に変換します ("\n" を改行に、"\\" を "\" に)。
	 */
	public static String convertFormatStringFromXML(String value) {
		// Null, and any string without a backslash, is returned as the same object without
		// copying.
		if (value == null || value.indexOf('\\') < 0) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// A backslash before any other character, or at the end, is copied unchanged, so "\t"
			// stays two characters.
			if (c == '\\' && i + 1 < value.length()) {
				char n = value.charAt(i + 1);
				if (n == 'n') {
					sb.append('\n');
					i++;
					continue;
				} else if (n == '\\') {
					sb.append('\\');
					i++;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * 内部の文字列を様式の書式文字列に戻します (改行を "\n" に、"\" を "\\" に)。
	 */
	public static String convertFormatStringToXML(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c != '\r') {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
