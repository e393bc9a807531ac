/*
 * Shared BigDecimal constants for chart arithmetic, so callers reuse instances instead of building
 * them repeatedly.
 */
package jp.co.cybelio.math;

import java.math.BigDecimal;

/**
 * チャート計算で繰り返し使う BigDecimal の定数です。
 * 接尾辞 D は小数表記、L は整数表記から作った値です。
 */
public class NumericalConstants {

	/**
	 * The D values carry a fractional scale, so VALUE_0D equals VALUE_0L under compareTo but not
	 * under equals, and the same goes for VALUE_1D against 1.
	 */
	public static final BigDecimal VALUE_0D = new BigDecimal("0.0");

	public static final BigDecimal VALUE_0L = BigDecimal.valueOf(0L);

	public static final BigDecimal VALUE_0_0001D = new BigDecimal("0.0001");

	public static final BigDecimal VALUE_0_5D = new BigDecimal("0.5");

	public static final BigDecimal VALUE_1D = new BigDecimal("1.0");

	public static final BigDecimal VALUE_2L = BigDecimal.valueOf(2L);

	public static final BigDecimal VALUE_100L = BigDecimal.valueOf(100L);
}
