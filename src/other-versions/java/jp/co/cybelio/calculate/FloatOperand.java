/*
 * Implements number operands on a Java double. Every arithmetic, rounding and bitwise method
 * computes a new double and wraps it through valueOf(double) in a fresh FloatOperand sharing this
 * factory, leaving this instance unchanged. The other operand is read through its doubleValue or
 * longValue.
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.util.NumberString;

/**
 * 浮動小数のオペランドクラス。OperandFactoryから常にインスタンスが生成される。
 * 
 */
public class FloatOperand extends NumberOperand {
	/** バージョン管理用のCVS ID */
	public static final String cvsid = "$Revision: 5.0 $";

	/** 演算時に使用する数値 */
	private double value = 0.0;

	public FloatOperand(OperandFactory factory) {
		super(factory);
	}

	public NumberOperand valueOf(String value) {
		return valueOf(NumberString.toDouble(value));
	}

	public NumberOperand valueOf(double value) {
		FloatOperand operand = new FloatOperand(factory);
		operand.value = value;

		return operand;
	}

	public NumberOperand valueOf(FloatDecimal value) {
		return valueOf(value.doubleValue());
	}

	public int compareTo(Operand operand) {
		// The sign of the difference decides the result, e.g. 2.5 against 3 gives -0.5 and so -1.
		// If the difference is NaN, neither test holds and 0 is returned.
		double val = value - operand.doubleValue();

		return val < 0.0 ? -1 : val > 0.0 ? 1 : 0;
	}

	public FloatDecimal decimalValue() {
		return FloatDecimal.valueOf(value);
	}

	public double doubleValue() {
		return value;
	}

	public long longValue() {
		// The cast truncates toward zero, e.g. -2.7 gives -2, and intValue does the same.
		return (long) value;
	}

	public int intValue() {
		return (int) value;
	}

	public boolean booleanValue() {
		return value != 0.0;
	}

	public String stringValue() {
		return NumberString.toString(value);
	}

	public NumberOperand negate() {
		return valueOf(-value);
	}

	public NumberOperand abs() {
		return valueOf(Math.abs(value));
	}

	public NumberOperand add(NumberOperand operand) {
		return valueOf(value + operand.doubleValue());
	}

	public NumberOperand subtract(NumberOperand operand) {
		return valueOf(value - operand.doubleValue());
	}

	public NumberOperand multiply(NumberOperand operand) {
		return valueOf(value * operand.doubleValue());
	}

	public NumberOperand divide(NumberOperand operand) {
		// When this value is 0.0 the result is 0.0 without dividing, so 0 divided by 0 gives 0
		// rather than NaN. A nonzero value divided by 0 follows double rules.
		if (value == 0.0) {
			return valueOf(0.0);
		}

		return valueOf(value / operand.doubleValue());
	}

	public NumberOperand mod(NumberOperand operand) {
		if (value == 0.0) {
			return valueOf(0.0);
		}

		// Java's % on doubles keeps the sign of the dividend, e.g. -7 mod 3 gives -1.
		return valueOf(value % operand.doubleValue());
	}

	public NumberOperand round(int scale) {
		// Rounding is applied to a FloatDecimal built from the decimal string form, so it works on
		// the printed digits rather than on the binary double.
		return valueOf(new FloatDecimal(stringValue()).round(scale)
				.doubleValue());
	}

	public NumberOperand rint() {
		// Uses the truncated long, so 2.7 gives 2 and -2.7 gives -2.
		return valueOf(longValue());
	}

	public NumberOperand not() {
		// Bit operations work on truncated longs, e.g. NOT of 5.9 is ~5, which is -6.
		return valueOf(~longValue());
	}

	public NumberOperand and(NumberOperand operand) {
		return valueOf(longValue() & operand.longValue());
	}

	public NumberOperand or(NumberOperand operand) {
		return valueOf(longValue() | operand.longValue());
	}

	public NumberOperand xor(NumberOperand operand) {
		return valueOf(longValue() ^ operand.longValue());
	}
}
