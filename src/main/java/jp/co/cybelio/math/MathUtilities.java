package jp.co.cybelio.math;

import java.math.BigDecimal;

/**
 * BigDecimal の丸めと文字列化です。
 */
public class MathUtilities {

	/**
	 * 負の無限大方向に整数へ丸めます。
	 */
	public static BigDecimal floor(BigDecimal value) {
		// For example, 2.5 becomes 2 and -2.5 becomes -3.
		return value.setScale(0, BigDecimal.ROUND_FLOOR);
	}

	/**
	 * 正の無限大方向に整数へ丸めます。
	 */
	public static BigDecimal ceil(BigDecimal value) {
		// For example, 2.5 becomes 3 and -2.5 becomes -2.
		return value.setScale(0, BigDecimal.ROUND_CEILING);
	}

	/**
	 * 数値を文字列にします。
	 * @param value 数値
	 * @param stripZeros 小数部末尾の 0 (と小数点)を取り除くかどうか。例: 2.500 は 2.5、3.0 は 3
	 * @param exponent 指数表記を許すかどうか。false のときは常に指数なしの表記
	 * @return 文字列
	 */
	public static String convertToString(BigDecimal value, boolean stripZeros, boolean exponent) {
		if (stripZeros) {
			// Any zero, e.g. 0.000, is replaced by BigDecimal.ZERO so it prints as 0.
			value = value.signum() == 0 ? BigDecimal.ZERO : value.stripTrailingZeros();
			// Stripping 1200 gives scale -2 (1.2E+3); setScale(0) restores 1200 when exponent
			// notation is not allowed.
			if (value.scale() < 0 && !exponent) {
				value = value.setScale(0);
			}
		}
		return exponent ? value.toString() : value.toPlainString();
	}
}
