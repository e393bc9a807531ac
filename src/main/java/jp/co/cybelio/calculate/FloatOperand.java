/*
 * Holds a number as a double and does the number operations on it. Each arithmetic, rounding and
 * bitwise method reads this value and the other operand's doubleValue or longValue. It then passes
 * the result to valueOf(double), which builds a new FloatOperand on the same factory. The private
 * value is set only there, so a built operand keeps its value, and the instance made with the
 * constructor alone holds 0.0. Bitwise methods work on both values cut to long, and their result
 * goes back through valueOf(double).
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.util.NumberString;

/**
 * 浮動小数点型(double)演算子.
 * 浮動小数点型のデータは double型を内部で保持します.
 */
public class FloatOperand extends NumberOperand
{
	public static final String cvsid = "$Revision: 8.0 $";	// $NO-NLS-1$

	private double value = 0.0;

	/**
	 * 型を指定してオブジェクトを作成します.
	 */
	public FloatOperand(OperandFactory factory)
	{
		super(factory);
		// Do nothing
	}

	/**
	 * 文字列を指定して数値オペランドを定数(Operand)として作成します.
	 */
	public NumberOperand valueOf(String aValue)
	{
		// The text is turned into a double by NumberString first, so every string constant ends up
		// in the same single creation path.
		return valueOf(NumberString.toDouble(aValue));
	}

	/**
	 * 浮動小数点数(double)を指定して数値オペランド定数(Operand)として作成します.
	 */
	public NumberOperand valueOf(double aValue)
	{
		FloatOperand self = new FloatOperand(factory);
		self.value = aValue;
		return self;
	}

	/**
	 * 実数を指定して数値オペランド定数(Operand)として作成します.
	 */
	public NumberOperand valueOf(FloatDecimal aValue)
	{
		return valueOf(aValue.doubleValue());
	}

	/**
	 * 数値オペランドを比較します.
	 */
	public int compareTo(Operand anotherValue)
	{
		// Only the sign of the difference counts, so any two equal values give 0; a NaN difference
		// is neither below nor above zero and also gives 0.
		double value = this.value - anotherValue.doubleValue();
		return (value < 0.0) ? -1 : (value > 0.0) ? 1 : 0;
	}

	/**
	 * 自分自身の保持する数値型と同じクラスを使用して、このオペランドを評価して返します.
	 */
	public FloatDecimal decimalValue()
	{
		return FloatDecimal.valueOf(value);
	}

	/**
	 * 浮動小数点型(double)数値を評価して返します.
	 */
	public double doubleValue()
	{
		return value;
	}

	/**
	 * 数値型(double)を、整数型(long)に変換します.
	 */
	public long longValue()
	{
		// The Java cast cuts toward zero, so -2.7 gives -2; NaN gives 0, and values outside the
		// long range stop at Long.MIN_VALUE or Long.MAX_VALUE.
		return (long) value;
	}

	/**
	 * 数値型(double)を、整数型(int)に変換します.
	 */
	public int intValue()
	{
		return (int) value;
	}

	/**
	 * 数値型(double)を、論理型(boolean)に変換します.
	 * ゼロ以外の場合、TRUEを返します.
	 */
	public boolean booleanValue()
	{
		return (value != 0.0);
	}

	/**
	 * 数値型(double)を、文字列型(String)に変換します.
	 */
	public String stringValue()
	{
		return NumberString.toString(value);
	}

	/**
	 * 符号反転した数値オペランド定数を作成します.
	 */
	public NumberOperand negate()
	{
		return valueOf(-value);
	}

	/**
	 * value の絶対値を取得します.
	 */
	public NumberOperand abs()
	{
		return valueOf(Math.abs(value));
	}

	/**
	 * 数値オペランドを加算します.
	 */
	public NumberOperand add(NumberOperand another)
	{
		return valueOf(value + another.doubleValue());
	}

	/**
	 * 数値オペランドを減算します.
	 */
	public NumberOperand subtract(NumberOperand another)
	{
		return valueOf(value - another.doubleValue());
	}

	/**
	 * 数値オペランドを乗算します.
	 */
	public NumberOperand multiply(NumberOperand another)
	{
		return valueOf(value * another.doubleValue());
	}

	/**
	 * 数値オペランドを除算します.
	 */
	public NumberOperand divide(NumberOperand another)
	{
		// A zero dividend returns 0.0 before dividing, so 0/0 gives 0.0 instead of NaN; a non-zero
		// value divided by zero still follows double rules and gives an infinity.
		if (value == 0.0) {
			return valueOf(0.0);
		} else {
			return valueOf(value / another.doubleValue());
		}
	}

	/**
	 * 数値オペランドをMODします.
	 */
	public NumberOperand mod(NumberOperand another)
	{
		// As in divide, a zero left side gives 0.0 at once; a non-zero value modulo zero gives NaN
		// under double rules.
		if (value == 0.0) {
			return valueOf(0.0);
		} else {
			return valueOf(value % another.doubleValue());
		}
	}

	/**
	 * 指定のけた位置で数値オペランドを四捨五入します.
	 * @param scale	けた位置
	 */
	public NumberOperand round(int scale)
	{
		// The rounding goes through the printed text of the value and FloatDecimal, then back to
		// double, so the result keeps only what double can hold.
		return valueOf(new FloatDecimal(stringValue()).round(scale).doubleValue());
	}

	/**
	 * 整数部に切り捨てた NumberOperand値を返します.
	 */
	public NumberOperand rint()
	{
		// This truncates instead of rounding to nearest, because it reuses longValue: 2.7 gives
		// 2.0 and -2.7 gives -2.0.
		return valueOf(longValue());
	}

	/**
	 * 数値オペランドを反転します.
	 */
	public NumberOperand not()
	{
		// The value is cut to long before the bits are flipped, so 5.9 becomes ~5, which is -6,
		// returned as -6.0.
		return valueOf(~longValue());
	}

	/**
	 * 数値オペランドをANDビット演算します.
	 */
	public NumberOperand and(NumberOperand another)
	{
		return valueOf(longValue() & another.longValue());
	}

	/**
	 * 数値オペランドをORビット演算します.
	 */
	public NumberOperand or(NumberOperand another)
	{
		return valueOf(longValue() | another.longValue());
	}

	/**
	 * 数値オペランドをxorビット演算します.
	 */
	public NumberOperand xor(NumberOperand another)
	{
		return valueOf(longValue() ^ another.longValue());
	}
}
