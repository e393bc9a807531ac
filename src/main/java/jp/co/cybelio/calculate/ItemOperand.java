/*
 * Stands for a named item in a formula, with an optional subscript. init checks the name and keeps
 * the resolver, and it makes this operand the parent of each subscript. It then asks the resolver
 * for the item, and a name it cannot find is an error. Because the class extends NullOperand and
 * getType returns itself, an item reports itself as null-typed, and its number, boolean and string
 * views are 0, false and empty. Its live value comes from the resolver by name through getCurrent.
 * toExpression prints the name bare or in brackets and then the first subscript.
 */
package jp.co.cybelio.calculate;

import java.util.Vector;

import jp.co.cybelio.formula.AttrResolver;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.util.CTypes;

/**
 * 定義名とそのアイテム名フィールド、添字KEYを示す式要素 (オペランド) です.
 * <pre>
 * <code>[Test]	=&gt;  ( Test )</code>
 * </pre>
 */

public class ItemOperand extends NullOperand implements IFOperand
{
	public static final String cvsid = "$Revision: 8.0 $";	// $NO-NLS-1$

	/**
	 * getTypeId returns this text, not the "null" of the parent class, so items can be told apart
	 * from plain null operands by type id.
	 */
	public final static String TYPEID = "item";	// $NO-NLS-1$;

	private AttrResolver resolver;		// ItemOperand の値を提供する実体
	private Operand[] args;				// 定義内で使用する添字
	private String name;				// フィールド(変数,定数)名
	private Object source;				// 名前から解決したアイテム

	/**
	 * 型を指定してオブジェクトを作成します.
	 */
	public ItemOperand(OperandFactory factory)
	{
		super(factory);
		// Do nothing
	}

	/**
	 * 名前と添字を指定して、アイテム名フィールド式要素(Operand)を作成します.
	 * @param resolver	式評価で使用するアイテム値の解決に使用する、{@link ExternalDataResolver}実装オブジェクト.
	 * @param name 名前
	 * @param args 式要素 列
	 */
	public ItemOperand valueOf(ExternalDataResolver resolver, String name, Vector<Operand> args) throws IllegalArgumentException
	{
		// The Vector is copied into an array of the same size and passed to the array form, so
		// both forms run the same checks in init.
		Operand[] array = new Operand[args.size()];
		args.copyInto(array);

		return valueOf(resolver, name, array);
	}

	/**
	 * オペランドを配列指定して、アイテム名フィールド式要素(Operand)を作成します.
	 * @param resolver	式評価で使用するアイテム値の解決に使用する、{@link ExternalDataResolver}実装オブジェクト.
	 * @param name 名前
	 * @param args 式要素 配列
	 */
	public ItemOperand valueOf(ExternalDataResolver resolver, String name, Operand[] args) throws IllegalArgumentException
	{
		ItemOperand self = new ItemOperand(factory);
		self.init(resolver, name, args);
		return self;
	}

	/**
	 * オペランドを配列指定して、アイテム名フィールド式要素(Operand)を構築します.
	 * @param resolver	式評価で使用するアイテム値の解決に使用する、{@link ExternalDataResolver}実装オブジェクト.
	 * @param name 名前
	 * @param args 式要素 配列
	 */
	public void init(ExternalDataResolver resolver, String name, Operand[] args) throws IllegalArgumentException
	{
		// An empty name fails here, before any field is set or the resolver is asked.
		if(name.length() == 0) {
			throw new IllegalArgumentException("no item name"); //$NON-NLS-1$
		}

		// 添字が省略された場合は空の配列とする
		if(args != null) {
			// A subscript list that is empty or starts with null becomes an empty array, so later
			// code only needs to check the length.
			if(args.length == 0 || args[0] == null) {
				args = new Operand[0];
			}
		}

		// クラス毎の属性を設定
		this.resolver = (AttrResolver)resolver;
		// The resolver is cast to AttrResolver just above, so a resolver that is not one fails
		// there with ClassCastException.
		this.name = name;
		this.args = args;

		// 各オペランドの親を設定
		for(int i = 0; i < this.args.length; i++)  {
			// A fixed subscript is replaced by its evaluated value once, here, so it is not worked
			// out again each time the item is used.
			if(this.args[i].isStabile()) {
				this.args[i] = this.args[i].getValue();
			}
			this.args[i].setParent(this);
		}
		// The lookup runs last, after the fields are set, and a null result stops construction
		// with error -715.
		this.source = this.resolver.findItem(this.name);
		if(this.source == null) {
			throw new FormulaException(-715, "Can't find [" + this.name + "]");
		}
	}

	/**
	 * 模倣された定義の型を取得します.
	 */
	public Operand getType()
	{
		// 模倣定義の型
		return this;
	}

	/**
	 * 模倣された定義の型を識別する文字列を取得します.
	 */
	public String getTypeId()
	{
		// 模倣定義の型
		return TYPEID;
	}

	/**
	 * 要素の値を取得します.
	 * 親が計算要素の場合のみ自身を返します.
	 * @return 要素の値
	 */
	public Operand getValue()
	{
		Operand parent = getParent();
		// An item yields a value only as an argument of an operation; anywhere else it throws
		// error -700.
		if(parent.isOperation()) {
			return this;
		}
		throw new FormulaException(-700, "item operand can not getValue");
	}

	/**
	 * アイテム要素か否かを戻します.(必ず true)
	 */
	public boolean isItem()
	{
		return true;
	}

	/**
	 * フィールド(データ)アイテム要素か否かを戻します.
	 */
	public boolean isField()
	{
		return super.isField();
	}

	public void setSource(Object data)
	{
		// This replaces whatever init found, and Operand uses it to make an item that refers to
		// data handed in from outside.
		this.source = data;
	}

	public Object getSource()
	{
		return this.source;
	}

	/**
	 * アイテムの動的な値を取得します.
	 */
	public Object getCurrent()
	{
		// Asks the resolver each time by name, so the result follows the resolver's current state
		// and is never cached here.
		return resolver.findCurrent(this.name);
	}

	/**
	 * アイテムの名前を取得します.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * アイテム名が正規化された識別子か否かを戻します.
	 */
	public boolean isNormalizedName()
	{
		String iname = getName();
		int len = iname.length();
		// An empty name fails this test, so it would print in brackets.
		if(len > 0) {
			//Normalized Identifyer
			int point = 0;
			// Whole code points are read and the index moves by Character.charCount, so a
			// character made of two chars is checked as one.
			int cp = Character.codePointAt(iname, point);
			// The first code point must be allowed to start an identifier by CTypes, and each one
			// after it must be allowed as part of one; any failure gives false.
			if(CTypes.isIdentifierStart(cp)) {
				point += Character.charCount(cp);
				while(point < len) {
					cp = Character.codePointAt(iname, point);
					if(!CTypes.isIdentifierPart(cp)) {
						return false;
					}
					point += Character.charCount(cp);
				}
				return true;	//	完全なNormalized Identifyer
			}
		}
		return false;
	}

	/**
	 * アイテム名と添字を式に戻します.
	 * @see jp.co.cybelio.calculate.Operand#toExpression(boolean)
	 */
	public String toExpression(boolean regular)
	{
		StringBuilder sb =  new StringBuilder();
		String iname = getName();
		if(!regular) {
			// Without regular form the name is printed in upper case, so "abc" prints as ABC.
			iname = iname.toUpperCase();
		}
		// A name such as "Test" prints bare, while one with a space, such as "my item", prints as
		// [my item].
		if(isNormalizedName()) {
			sb.append(iname);
		} else {
			sb.append('[');
			sb.append(iname);
			sb.append(']');
		}
		// Only the first subscript is printed, in brackets after the name.
		if(args.length > 0) {
			sb.append('[');
			sb.append(args[0].toExpression(regular));
			sb.append(']');
		}
		return	sb.toString();
	}
}
