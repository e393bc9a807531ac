/*
 * Turns language strings into Locale objects: a string is split on "_" or "-", padded to three
 * parts, and used as language, country and variant. getMainProperties uses the given string, or
 * the default locale when it is null or empty, and hands the Locale to the overload that takes a
 * Locale. getPrinterLocale finds the printer's properties file name in the printers properties and
 * takes its locale from the suffix after the last dot.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.util.FileProperties;

/**
 * 帳票定義の言語切替ユーティリティメソッド定義クラス
 */
public class SvfUcxUtils extends SvfUtils {

	/** Revision */
	public static final String cvsid = "$Revision: 8.0 $";


	/**
	 * 言語別帳票定義で使用されているメインプロパティを取得します。
	 * @param langStr 	言語文字列
	 * @return プロパティ
	 * @throws IOException
	 */
	public static FileProperties getMainProperties(String langStr) throws IOException {
		// 言語文字列からロケールを作る
		Locale locale;
		// Example: "ja_JP" gives language ja, country JP and an empty variant; any tokens after
		// the third are ignored.
		if (langStr != null && langStr.length() > 0) {
			Vector v = new Vector();
			StringTokenizer st = new StringTokenizer(langStr, "_-");
			while (st.hasMoreTokens()) {
				v.addElement(st.nextToken());
			}
			while (v.size() < 3) {
				v.addElement("");
			}
			locale = new Locale(v.elementAt(0).toString(), v.elementAt(1).toString(),
							v.elementAt(2).toString());
		} else {
			locale = Locale.getDefault();
		}
		return getMainProperties(locale);
	}

	/**
	 * プリンタのロケールを取得します。
	 * @param printer プリンタ名
	 * @return ロケール
	 * @throws IOException
	 */
	public static Locale getPrinterLocale(String printer) throws IOException {

		FileProperties printers = getPrintersProperties();

		String printerName;
		// An empty printer name means the defaultprinter entry; a missing default or an unknown
		// printer raises IOException.
		if (printer.length() == 0) {
			printerName = printers.getProperty("defaultprinter", "");
			if (printerName.length() == 0) {
				throw new IOException("default printer not defined");
			}
		} else {
			printerName = printer;
		}

		String printerFile = printers.getProperty(printerName, "");
		if (printerFile.length() == 0) {
			throw new IOException(printerName + " not found");
		}

		// 言語文字列の解析
		Locale localePrinter = null;
		// 拡張子を取得するために"."のインデックスを捜す
		int extPosition = printerFile.lastIndexOf('.');
		// ja_JP等の言語文字列を取得
		String printerLang = (extPosition >= 0) ? printerFile.substring(extPosition + 1) : null;
		// Example: a file name ending in .ja_JP gives locale ja_JP, while one ending in
		// .properties or one with no dot gives null.
		if (printerLang != null && !printerLang.equals("properties")) {
			Vector v = new Vector();
			StringTokenizer st = new StringTokenizer(printerLang, "_-");
			while (st.hasMoreTokens()) {
				v.addElement(st.nextToken());
			}
			while (v.size() < 3) {
				v.addElement("");
			}
			localePrinter = new Locale(v.elementAt(0).toString(), v.elementAt(1).toString(),
							v.elementAt(2).toString());
		}

		return localePrinter;
	}
}
