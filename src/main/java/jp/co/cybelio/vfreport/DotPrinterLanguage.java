package jp.co.cybelio.vfreport;

/**
 * ドットプリンターの言語です。
 * 
 */
enum DotPrinterLanguage {
	/** エプソンの ESC/Pです。 */
	ESCP,
	/** IBMの 5577です。 */
	IBM5577,
	/** PR-201です。 */
	PR201;

	/**
	 * 文字列と比較します。
	 *
	 * @param language 比較する文字列
	 * @return 比較結果
	 */
	public int comapreTo(String language) {
		// Compares against the constant name, case-sensitively. "ESC/P", as returned by toString,
		// does not match ESCP.
		return name().compareTo(language);
	}

	/**
	 * 文字列と比較します大文字・小文字は区別しません。
	 *
	 * @param language 比較する文字列
	 * @return 比較結果
	 */
	public int compareToIgnoreCase(String language) {
		// Still uses name(), so ESCP matches "escp" but not "ESC/P".
		return String.CASE_INSENSITIVE_ORDER.compare(name(), language);
	}

	@Override
	public String toString() {
		// For ESCP this differs from name(), so valueOf(toString()) fails for ESCP.
		return this == ESCP ? "ESC/P" : name();
	}
}
