/*
 * Declares the operations every number operand must supply: creating a constant from text, a
 * double or a FloatDecimal, sign and absolute value, the four arithmetic operations and mod,
 * rounding, cutting to an integer, and bitwise not, and, or and xor. Each operation returns a new
 * NumberOperand and does not change the one it is called on. The factory keeps one instance of a
 * subclass and creates further numbers through its valueOf methods.
 */
package jp.co.cybelio.calculate;

/**
 * 数値オペランド抽象クラス.
 */
public abstract class NumberOperand extends Operand
{
	public static final String cvsid = "$Revision: 8.0 $";	// $NO-NLS-1$

	/**
	 * All subclasses share this type id, so whether a value is held as double or as decimal does
	 * not show in its type id.
	 */
	public final static String TYPEID = "number";	// $NO-NLS-1$

	/**
	 * 型を指定してオブジェクトを作成します.
	 */
	public NumberOperand(OperandFactory factory)
	{
		super(factory);
		// Do nothing
	}

	/**
	 * 数値を表す文字列型を指定して数値オペランド定数(Operand)として作成します.
	 */
	public abstract NumberOperand valueOf(String aValue) throws IllegalArgumentException;


	/**
	 * 数値型を指定して数値オペランド定数(Operand)として作成します.
	 */
	public abstract NumberOperand valueOf(double aValue);


	/**
	 * 数値型を指定して数値オペランド定数(Operand)として作成します.
	 */
	public abstract NumberOperand valueOf(FloatDecimal aValue);

	/**
	 * 符号反転した数値オペランド定数を作成します.
	 */
	public abstract NumberOperand negate();

	/**
	 * 絶対値を作成します.
	 */
	public abstract NumberOperand abs();

	/**
	 * 数値オペランドを加算します.
	 */
	public abstract NumberOperand add(NumberOperand another);

	/**
	 * 数値オペランドを減算します.
	 */
	public abstract NumberOperand subtract(NumberOperand another);

	/**
	 * 数値オペランドを乗算します.
	 */
	public abstract NumberOperand multiply(NumberOperand another);

	/**
	 * 数値オペランドを除算します.
	 */
	public abstract NumberOperand divide(NumberOperand another);

	/**
	 * 数値オペランドをMODします.
	 */
	public abstract NumberOperand mod(NumberOperand another);

	/**
	 * 指定のけた位置で数値オペランドを四捨五入します.
	 * @param scale	けた位置
	 */
	public abstract NumberOperand round(int scale);

	/**
	 * 整数値に丸めたNumberOperand値を返します.
	 */
	public abstract NumberOperand rint();

	/**
	 * 数値オペランドを反転します.
	 */
	public abstract NumberOperand not();
	/**
	 * 数値オペランドをANDビット演算します.
	 */
	public abstract NumberOperand and(NumberOperand another);

	/**
	 * 数値オペランドをORビット演算します.
	 */
	public abstract NumberOperand or(NumberOperand another);

	/**
	 *  数値オペランドをxorビット演算します.
	 */
	public abstract NumberOperand xor(NumberOperand another);

	/**
	 * オペランド型を識別する文字列を取得します.
	 */
	public String getTypeId()
	{
		// Number subclasses return the same shared id unless they override this method.
		return TYPEID;
	}
}
