/*
 * Unchecked exception for formula errors that keeps a negative error code and puts it in front of
 * the message, so code -66 with "bad token" gives "[-66] bad token".
 */
package jp.co.cybelio.formula;

/**
 * 属性式・計算式の処理で起きたエラーです。エラーコード(負の値)を持ちます。
 */
public class FormulaException extends RuntimeException {

	private final int errorCode;

	public FormulaException(int errorCode, String message) {
		super("[" + errorCode + "] " + message);
		this.errorCode = errorCode;
	}

	public FormulaException(int errorCode, Throwable cause) {
		super("[" + errorCode + "] " + cause, cause);
		this.errorCode = errorCode;
	}

	/**
	 * エラーコードを返します。
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
