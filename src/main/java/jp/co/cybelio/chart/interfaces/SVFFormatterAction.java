package jp.co.cybelio.chart.interfaces;

/**
 * Evaluates an edit format of the form, for chart labels.
 */
public interface SVFFormatterAction {

	/**
	 * @return the formatted text, or "" when the format cannot be evaluated
	 */
	public String format(String formatStr);
}
