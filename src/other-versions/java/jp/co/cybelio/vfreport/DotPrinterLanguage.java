/*
 * Lists three dot printer languages, each carrying its name string. toString returns that name,
 * and comapreTo and compareToIgnoreCase compare it with a given string.
 */
package jp.co.cybelio.vfreport;

/**DotPrinterLanguage ドットプリンタの言語定義
 *
 */
enum DotPrinterLanguage {
	/** ESC/P */
	ESCP("ESCP"),
	/** IBM5577 */
	IBM5577("IBM5577"),
	/** PR201 */
	PR201("PR201");

	private final String PrinterLanguage;

	private DotPrinterLanguage(String PrinterLanguage) {
		this.PrinterLanguage = PrinterLanguage;
	}

	public String toString() {
		return PrinterLanguage;
	}

	public int comapreTo(String str) {
		return PrinterLanguage.compareTo(str);
	}

	public int compareToIgnoreCase(String str) {
		return String.CASE_INSENSITIVE_ORDER.compare(PrinterLanguage, str);
	}
}
