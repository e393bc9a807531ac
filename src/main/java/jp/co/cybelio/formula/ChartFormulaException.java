/*
 * Formula error raised while resolving chart attribute functions; it carries the same negative
 * error code as its parent class.
 */
package jp.co.cybelio.formula;

/**
 * チャートの属性式の処理で起きたエラーです。
 */
public class ChartFormulaException extends FormulaException {

	public ChartFormulaException(int errorCode, String message) {
		super(errorCode, message);
	}
}
