/*
 * Base of every formula node. It holds the parent link, a fixed-value flag and a summary flag, and
 * it leaves the type id, comparison and the conversions to concrete types. Type tests such as
 * isNumber ask the class of getType(), so a node whose type is another node is judged by that
 * node. Tree walks such as isSummarized, isVariable and enumrate go down through getArguments,
 * which is null for leaf nodes. getValue(Object) turns outside data into a node that matches this
 * node's type, using the factory's prototype operands.
 */
package jp.co.cybelio.calculate;

import java.util.Vector;

/**
 * 全ての式要素クラスのベースとなる抽象クラスです.
 */
public abstract class Operand
{
	public static final String cvsid = "$Revision: 8.2 $";	// $NO-NLS-1$

	/**
	 * Set by the node that takes this one as an argument; a node that is no one's argument keeps
	 * null.
	 */
	private Operand parent = null;	// 自分がどの式に属しているか示す
	/**
	 * Can be true only when the factory allows optimizing, because setStabile combines the flag
	 * with factory.optimize.
	 */
	private boolean stabile = false;	// 固定値か否か
	private boolean summary = false;	// 集計結果か否か
	protected OperandFactory factory;
	/**
	 * Set for operations whose result type can differ from call to call, as for if or select with
	 * arguments of mixed types.
	 */
	private boolean isMultiRetType = false;
	private Operand[] multiRetTypes;

	/**
	 * 型を指定してオブジェクトを作成します.
	 */
	public Operand(OperandFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * 親式(Operand)を取得します.
	 */
	public Operand getParent()
	{
		return parent;
	}

	/**
	 * 親式(Operand)を設定します.
	 */
	public void setParent(Operand parent)
	{
		this.parent = parent;
	}

	/**
	 * 固定値(ConstantMethod等)か否かを戻します.
	 */
	public boolean isStabile()
	{
		return stabile;
	}

	/**
	 * 固定値(ConstantMethod等)か否かを設定します.
	 * 最適化が無効の場合は常に固定値ではありません.
	 */
	public void setStabile(boolean stabile)
	{
		// When the factory has optimizing turned off, every node stays not fixed, whatever is
		// passed in.
		this.stabile = (stabile && factory.optimize);
	}

	/**
	 * 集計結果か否かを戻します.
	 */
	public boolean isSummary()
	{
		return summary;
	}

	/**
	 * 集計結果か否かを設定します.
	 */
	public void setSummary(boolean summary)
	{
		this.summary = summary;
	}

	/**
	 * 型の名前を取得します.
	 */
	public String getName()
	{
		return null;
	}

	/**
	 * 式要素(Operand)の型を取得します.
	 * <br>継承クラスは各要素に応じたメソッドオーバーロードを行い、それらの型を返します.
	 */
	public Operand getType()
	{
		return this;
	}

	/**
	 * 式要素(Operand)の値を取得します.
	 */
	public Operand getValue()
	{
		return this;
	}

	/**
	 * オペランド型の名前(模倣された型を含む)を取得します.
	 */
	public abstract String getTypeId();

	/**
	 * 数値オペランドを比較します.
	 */
	public abstract int compareTo(Operand anotherValue);

	/**
	 * 自分自身の保持する数値型と同じクラスを使用して、このオペランドを評価して返します.
	 */
	public abstract FloatDecimal decimalValue();

	/**
	 * 浮動小数点型(double)数値を評価して返します.
	 */
	public abstract double doubleValue();
	/**
	 * 整数型(long)数値を評価して返します.
	 */
	public abstract long longValue();

	/**
	 * 整数型(int)数値を評価して返します.
	 */
	public abstract int intValue();

	/**
	 * 論理型(boolean)を評価して返します.
	 */
	public abstract boolean booleanValue();

	/**
	 * 文字列型(stringValue)を評価して返します.
	 */
	public abstract String stringValue();

	public String toString()
	{
		return stringValue();
	}

	/**
	 * 式要素が計算要素か否かを戻します.
	 */
	public boolean isOperation()
	{
		return (this instanceof Operation);
	}

	/**
	 * 式要素がフィールド名要素か否かを戻します.
	 */
	public boolean isField()
	{
		return (this instanceof FieldOperand);
	}

	/**
	 * 式要素がNULLか否かを戻します.
	 */
	public boolean isNull()
	{
		// These tests check the type node and not this node, so an operation counts as a number
		// when its result type is a number operand.
		return (getType() instanceof NullOperand);
	}

	/**
	 * 式要素が論理型か否かを戻します.
	 */
	public boolean isBoolean()
	{
		return (getType() instanceof BooleanOperand);
	}

	/**
	 * 式要素が数値型か否かを戻します.
	 */
	public boolean isNumber()
	{
		return (getType() instanceof NumberOperand);
	}

	/**
	 * 式要素が文字列型か否かを戻します.
	 */
	public boolean isString()
	{
		return (getType() instanceof StringOperand);
	}

	/**
	 * 式要素が日付型か否かを戻します.
	 */
	public boolean isDate()
	{
		return (getType() instanceof DateOperand);
	}

	/**
	 * 式要素が時間型か否かを戻します.
	 */
	public boolean isTime()
	{
		return (getType() instanceof TimeOperand);
	}

	/**
	 * 式要素を、論理型式要素として取得します.
	 */
	public BooleanOperand getBoolean()
	{
		// The cast throws ClassCastException unless the value really is of this type, so call the
		// matching is-method first.
		return (BooleanOperand) getValue();
	}

	/**
	 * 式要素を、数値型式要素として取得します.
	 */
	public NumberOperand getNumber()
	{
		return (NumberOperand) getValue();
	}

	/**
	 * 式要素を、文字列型式要素として取得します.
	 */
	public StringOperand getString()
	{
		return (StringOperand) getValue();
	}

	/**
	 * 式要素を、日付型式要素として取得します.
	 */
	public DateOperand getDate()
	{
		return (DateOperand) getValue();
	}

	/**
	 * 式要素を、時間型式要素として取得します.
	 */
	public TimeOperand getTime()
	{
		return (TimeOperand) getValue();
	}

	/**
	 * オペランドに属する引数を取得します.
	 */
	public Operand[] getArguments()
	{
		return null;
	}

	/**
	 * 集計されたオペランドか否かを戻します.
	 * @return 集計オペランドの場合 true
	 */
	public boolean isSummarized()
	{
		// A node counts as summarized if it is a summary itself or if any node below it is; the
		// first one found ends the search.
		if(isSummary()) {
			return true;
		}
		Operand[] args = getArguments();
		if(args != null) {
			for(int i = 0; i < args.length; i++) {
				if(args[i].isSummarized()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * アイテムがフィールド(変数)を含むか否かを戻します.
	 */
	public boolean isVariable()
	{
		// True as soon as this node or any node below it is a field.
		if(isField()) {
			return true;
		}
		Operand[] args = getArguments();
		if(args != null) {
			for(int i = 0; i < args.length; i++) {
				if(args[i].isVariable()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 外部から渡されたObject型をオペランドに変換します.
	 * @param data
	 * @return オペランド
	 * @throws IllegalArgumentException 自身のタイプと渡されたデータのタイプが異なっている場合
	 */
	public Operand getValue(Object data) throws IllegalArgumentException
	{
		// The first matching branch builds op; null data, an Operand of another type and data no
		// branch handles all leave op null and end in IllegalArgumentException.
		Operand op = null;
		if(data != null) {
			if(data instanceof Operand) {
				// An Operand is taken as it is only when it is an instance of this node's type
				// class, and it is never converted.
				if(getType().getClass().isInstance(data)) {
					op = (Operand) data;
				}
			} else if(isString()) {
				// The order of these tests matters: the type is checked as string, number, date,
				// time, boolean and then null, and only the first match is used.
				op = factory.STRING.valueOf(String.valueOf(data));
			} else if(isNumber()) {
				if(data instanceof String) {
					op = factory.NUMBER.valueOf(String.valueOf(data));
				} else if(data instanceof Integer) {
					// Integer and Long values are passed as double, because the number prototype
					// declares valueOf only for String, double and FloatDecimal.
					op = factory.NUMBER.valueOf(((Integer)data).intValue());
				} else if(data instanceof Long) {
					op = factory.NUMBER.valueOf(((Long)data).longValue());
				} else if(data instanceof Double) {
					op = factory.NUMBER.valueOf(((Double)data).doubleValue());
				} else if(data instanceof FloatDecimal) {
					op = factory.NUMBER.valueOf((FloatDecimal)data);
				}
			} else if(isDate()) {
				op = factory.DATE.valueOf(String.valueOf(data));
			} else if(isTime()) {
				op = factory.TIME.valueOf(String.valueOf(data));
			} else if(isBoolean()) {
				op = factory.BOOLEAN.valueOf(String.valueOf(data));
			} else if(isNull()) {
				if(data != null) {
					op = createRefCurrentItem(data);
				} else {
					op = factory.NULL;
				}
			}
		}
		// This one check covers every case where no branch produced an operand.
		if(op == null) {
			throw new IllegalArgumentException("Illegal Argument");
		}
		return op;
	}

	/**
	 * 式要素の(末端)値を式に戻します.
	 */
	public String toExpression()
	{
		// The short form prints in upper case for names and functions, because false means not
		// regular.
		return toExpression(false);
	}

	/**
	 * 式要素の(末端)値を式に戻します.
	 * @param regular 正規化する場合<br><b>true</b>,<br>正規化しない場合<b>false</b>.
	 */
	public String toExpression(boolean regular)
	{
		// Leaf nodes print their string value, so the printed form comes from the evaluated value.
		return toString();
	}

	/**
	 * 式要素中に引数として存在する特定の式要素のクラス型をすべて列挙します.
	 * @param enums	列挙オブジェクト
	 * @param clazz 列挙クラス型
	 */
	public void enumrate(Vector enums, Class clazz)
	{
		// The walk visits this node before its arguments, and a null class collects every node.
		if(clazz == null || clazz.isInstance(this)) {
			enums.addElement(this);
		}
		Operand[] args = getArguments();
		if(args != null) {
			for(int i = 0; i < args.length; i++) {
				args[i].enumrate(enums, clazz);
			}
		}
		// 親へは再帰しない
	}

	/**
	 * アイテム要素(模倣を含む)か否かを戻します.
	 */
	public boolean isItem()
	{
		// ItemOperand returns itself from getType and implements IFOperand, so it counts here;
		// this also covers any other type node that implements the interface.
		return  (getType() instanceof IFOperand);
	}

	/**
	 * 現在のアイテムオペランドを作成します.
	 */
	private Operand createRefCurrentItem(Object data)
	{
		// Makes a new item for each call, so the factory's shared ITEM prototype and earlier
		// references keep their own source and parent.
		Operand op = new ItemOperand(factory);
		((IFOperand)op).setSource(data);
		// The new item is made a child of this node, so its getValue works when this node is an
		// Operation.
		op.setParent(this);
		return op;
	}

	public boolean isMultiRetType()
	{
		return isMultiRetType;
	}

	public void setMultiRetType(boolean multiRetType)
	{
		this.isMultiRetType = multiRetType;
	}

	public void setMultiRetTypes(Operand[] pageTypes)
	{
		this.multiRetTypes = pageTypes;
	}

	public Operand[] getMultiRetTypes()
	{
		return multiRetTypes;
	}

	/**
	 * 式要素が属性設定式要素か否かを戻します.
	 */
	public boolean isAttrSetOperation()
	{
		if(this instanceof Operation) {
			Operation op = (Operation) this;
			// Only operations can be one; every other node gives false.
			return (op.isAttrSet() || op.isBracket());
		}
		return false;
	}
}
