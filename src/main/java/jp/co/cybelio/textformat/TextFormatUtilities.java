package jp.co.cybelio.textformat;

/**
 * 整形設定から整形処理を作ります。
 */
public class TextFormatUtilities {

	/**
	 * 指定した設定で整形する {@link TextFormatter} を返します。
	 */
	public static TextFormatter getTextFormatter(TextFormatOption option) {
		// Returns a new formatter on each call. An option that is not a StandardFormatOption is
		// formatted with defaults.
		return new TextFormatter(option);
	}
}
