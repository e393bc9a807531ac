package jp.co.cybelio.calculate;

/**
 * NULL値のためのオペランドクラス。OperandFactoryから常にインスタンスが生成される。 真(true)の値を持たないATOMICなオペランド．
 * 
 */
public class NullOperand extends Operand {
	/** バージョン管理用のCVS ID */
	public static final String cvsid = "$Revision: 5.0 $";

	/** オペランドの型名称 */
	public static final String TYPEID = "null";

	public NullOperand(OperandFactory factory) {
		super(factory);
	}

	public String getTypeId() {
		return TYPEID;
	}

	public int compareTo(Operand operand) {
		// Every operand is compared through doubleValue, which here is 0, so null orders like the
		// number 0 against other operands.
		double other = operand.doubleValue();
		return (doubleValue() < other) ? -1 : ((doubleValue() > other) ? 1 : 0);
	}

	public FloatDecimal decimalValue() {
		return FloatDecimal.valueOf(intValue());
	}

	public double doubleValue() {
		return intValue();
	}

	public long longValue() {
		return intValue();
	}

	public int intValue() {
		return 0;
	}

	public boolean booleanValue() {
		// Null is never true, unlike a numeric zero whose truth depends on its subclass.
		return false;
	}

	public String stringValue() {
		return "";
	}
}
