/*
 * A formula operand whose value comes from an external resolver, looked up by field name plus an
 * optional numeric index argument. valueOf builds a fresh instance and calls init, which validates
 * the arguments, asks the resolver for a type name to choose a type prototype from the factory,
 * and caches the referenced item when the resolver is an AttrResolver. Every value accessor goes
 * through getValue, which reads data from the resolver again, so results follow the resolver's
 * current data. toExpression renders the reference back to formula text.
 */
package jp.co.cybelio.calculate;

import java.util.Vector;

import jp.co.cybelio.formula.AttrResolver;
import jp.co.cybelio.util.CTypes;

/**
 * 外部リゾルバから値を取得する演算子
 * 
 */
public class FieldOperand extends Operand implements IFOperand {

	/**
	 * cvsid(revision)
	 */
	public static final String cvsid = "$Revision: 8.2 $";

	/**
	 * Queried once for the field type in init and again for data on every value access.
	 */
	private ExternalDataResolver	resolver;

	/**
	 * Type prototype chosen in getFieldType; getType and getTypeId delegate to it.
	 */
	private Operand					result;

	/**
	 * After init this is a non-null array, empty when no index was supplied.
	 */
	private Operand[]				args;

	private String					name;
	
	/**
	 * Item found through AttrResolver during init or given through setSource; isItem reports
	 * whether it is set.
	 */
	private Object					source;

	/**
	 * インスタンスの作成。
	 * 
	 * @param factory ファクトリ
	 */
	public FieldOperand(OperandFactory factory) {
		super(factory);
	}

	/**
	 * フィールド演算子の作成。
	 * 
	 * @param resolver 外部リゾルバ
	 * @param name フィールド名
	 * @param args 引数
	 * @return 式
	 * @throws	IllegalArgumentException	フィールド名または型が不正な場合
	 */
	public FieldOperand valueOf(ExternalDataResolver resolver, String name,
	        Vector args) throws IllegalArgumentException {
		// The Vector is copied into an array so both overloads share the same path.
		Operand[] o = new Operand[args.size()];
		args.copyInto(o);
		return valueOf(resolver, name, o);
	}

	/**
	 * フィールド演算子の作成。
	 * 
	 * @param resolver 外部リゾルバ
	 * @param name フィールド名
	 * @param args 引数
	 * @return 式
	 * @throws	IllegalArgumentException	フィールド名または型が不正な場合
	 */
	public FieldOperand valueOf(ExternalDataResolver resolver, String name,
	        Operand[] args) throws IllegalArgumentException {
		// A new instance is built on each call; the receiver only supplies its factory.
		FieldOperand f = new FieldOperand(factory);
		f.init(resolver, name, args);
		return f;
	}

	public void init(ExternalDataResolver resolver, String name, Operand[] args)
	        throws IllegalArgumentException {
		if (name.length() == 0) {
			throw new IllegalArgumentException("no field name");
		}
		// Only the first argument is type-checked: when present and non-null it must be numeric,
		// so a non-numeric index is rejected.
		if (args != null
		        && ((args.length != 0 && (args[0] != null && !args[0]
		                .isNumber())))) {
			throw new IllegalArgumentException("Illegal field index type");
		}

		// A missing or null first argument means no index, and the whole array is replaced by an
		// empty one so later code can rely on args.length alone.
		if (args == null || args.length == 0 || args[0] == null) {
			args = new Operand[0];
		}

		this.resolver = resolver;
		this.name = name;
		this.args = args;

		// Stable arguments are replaced by their evaluated value so they are not recomputed on
		// each access, and each argument is reparented to this operand.
		for (int i = 0; i < this.args.length; i++) {
			if (this.args[i].isStabile()) {
				this.args[i] = this.args[i].getValue();
			}
			this.args[i].setParent(this);
		}

		// Must run after resolver, name and args are assigned, because getFieldType reads all
		// three.
		this.result = getFieldType();
		
		// リゾルバが項目を解決できる場合、参照先の項目を取得する
		if (this.resolver instanceof AttrResolver) {
			this.source = ((AttrResolver)this.resolver).findItem(this.name);
		}
	}

	private Operand getFieldType() throws IllegalArgumentException {
		Operand op = null;

		try {
			// The type name is matched case-insensitively, for example "Number" selects NUMBER; a
			// null answer becomes "null", matches nothing and ends in the exception below.
			String type = String.valueOf(
			        this.resolver.resolveExternalField(getName(), args))
			        .toLowerCase();

			if (type.equals("string")) {
				op = factory.STRING;
			} else if (type.equals("number")) {
				op = factory.NUMBER;
			} else if (type.equals("date")) {
				op = factory.DATE;
			} else if (type.equals("time")) {
				op = factory.TIME;
			} else if (type.equals("boolean")) {
				op = factory.BOOLEAN;
			}
		} catch (Exception e) {
			// Checked exceptions from the resolver are swallowed, leaving op null, so they surface
			// as "Illegal Argument type"; runtime exceptions propagate unchanged.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
		}

		if (op == null) {
			throw new IllegalArgumentException("Illegal Argument type");
		}

		return op;
	}

	/**
	 * 名前。
	 * 
	 * @return 名前
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#compareTo(Operand)
	 */
	public int compareTo(Operand target) {
		return getValue().compareTo(target);
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#decimalValue()
	 */
	public FloatDecimal decimalValue() {
		return getValue().decimalValue();
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#doubleValue()
	 */
	public double doubleValue() {
		return getValue().doubleValue();
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#longValue()
	 */
	public long longValue() {
		return getValue().longValue();
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#intValue()
	 */
	public int intValue() {
		return getValue().intValue();
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#booleanValue()
	 */
	public boolean booleanValue() {
		return getValue().booleanValue();
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#stringValue()
	 */
	public String stringValue() {
		return getValue().stringValue();
	}

	/*
	 * @see jp.co.cybelio.calculate.Operand#getTypeId()
	 */
	public String getTypeId() {
		return getType().getTypeId();
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#getType()
	 */
	public Operand getType() {
		return result.getType();
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#isNull()
	 */
	public boolean isNull() throws IllegalArgumentException {
		if (super.isNull()) {
			return true;
		}

		// Null data is treated as an invalid reference, while data whose string form is empty
		// counts as a null value.
		Object field = this.resolver.getExternalFieldData(getName(), args);
		if (field == null) {
			throw new IllegalArgumentException("Illegal Argument");
		}

		return String.valueOf(field).length() == 0;
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#getValue()
	 */
	public Operand getValue() throws IllegalArgumentException {
		// Raw data is fetched again on each call and handed to the getValue(Object) overload for
		// conversion.
		return getValue(this.resolver.getExternalFieldData(getName(), args));
	}

	/**
	 * @see jp.co.cybelio.calculate.Operand#getArguments()
	 */
	public Operand[] getArguments() {
		return this.args;
	}

	public boolean isNormalizedName() {
		String name = getName();
		int length = name.length();
		if (length <= 0) {
			return false;
		}
		// Walks by code point so a surrogate pair counts as one character.
		int c = Character.codePointAt(name, 0);
		if (!CTypes.isIdentifierStart(c)) {
			return false;
		}
		for (int i = Character.charCount(c); i < length; i += Character
		        .charCount(c)) {
			c = Character.codePointAt(name, i);
			if (!CTypes.isIdentifierPart(c)) {
				return false;
			}
		}
		return true;
	}

	/*
	 * @see
	 * jp.co.cybelio.calculate.Operand#toExpression(boolean)
	 */
	public String toExpression(boolean caseSense) {
		StringBuilder builder = new StringBuilder();
		String name = getName();
		if (!caseSense) {
			name = name.toUpperCase();
		}
		// A name such as "my field" is not an identifier, so it renders as "[my field]", followed
		// by the index expression in brackets when one exists.
		if (isNormalizedName()) {
			builder.append(name);
		} else {
			builder.append('[');
			builder.append(name);
			builder.append(']');
		}
		if (args.length > 0) {
			builder.append('[');
			builder.append(args[0].toExpression(caseSense));
			builder.append(']');
		}
		return builder.toString();
	}

	/**
	 * アイテムフィールドへの参照か？
	 */
	public boolean isItem() {
		if (this.source == null) return false;
		
		return true;
	}

	/**
	 * フィールドへの参照か？
	 */
	public boolean isField() {
		return true;
	}

	/**
	 * アイテムフィールドを参照している場合、参照先のオブジェクト。
	 */
	public Object getSource() {
		return this.source;
	}
	
	/**
	 * ソースの設定。
	 */
	public void setSource(Object source) {
		this.source = source;
	}

	/**
	 * 現在値の取得。
	 */
	public Object getCurrent() {
	    Object target = null;

        // Returns null unless the resolver is an AttrResolver.
        if (this.resolver instanceof AttrResolver) {
        	target = ((AttrResolver)this.resolver).findCurrent(this.name);
        }

        return target;
    }
}
