package jp.co.cybelio.calculate;

/**
 * NULL型演算子.
 */
public class NullOperand extends Operand
{
	/**
	 * Null type; every conversion yields zero, false or an empty string.
	 */
	public static final String cvsid = "$Revision: 8.0 $";	// $NO-NLS-1$

	public final static String TYPEID = "null";	// $NO-NLS-1$

	/**
	 * 型を指定してオブジェクトを作成します.
	 */
	public NullOperand(OperandFactory factory)
	{
		super(factory);
		// Do nothing
	}

	/**
	 * オペランド型を識別する文字列を取得します.
	 */
	public String getTypeId()
	{
		return TYPEID;
	}

	/**
	 * NULLオペランドを比較します.
	 */
	public int compareTo(Operand anotherValue)
	{
		// Compared through doubleValue, which here is 0, so null orders like the number 0 and
		// fractions keep their order.
		double other = anotherValue.doubleValue();
		return (doubleValue() < other) ? -1 : ((doubleValue() > other) ? 1 : 0);
	}

	/**
	 * 自分自身の保持する数値型と同じクラスを使用して、このオペランドを評価して返します.
	 */
	public FloatDecimal decimalValue()
	{
		// All numeric views route through intValue, so overriding it changes every one of them.
		return FloatDecimal.valueOf(intValue());
	}

	/**
	 * 浮動小数点型(double)数値を評価して返します.(得られる結果は常に0.0)
	 */
	public double doubleValue()
	{
		return intValue();
	}

	/**
	 * 整数型(long)数値を評価して返します.(得られる結果は常に0)
	 */
	public long longValue()
	{
		return intValue();
	}

	/**
	 * 数値型(int)を、整数型(int)に変換します.(得られる結果は常に0)
	 */
	public int intValue()
	{
		return 0;
	}

	/**
	 * 論理型(boolean)を評価して返します.(得られる結果は常にFALSE)
	 */
	public boolean booleanValue()
	{
		return false;
	}

	/**
	 * 文字列型(String)を評価して返します.(得られる結果は常に空文字)
	 */
	public String stringValue()
	{
		return ""; //$NON-NLS-1$
	}
}
