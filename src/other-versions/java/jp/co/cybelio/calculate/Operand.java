/*
 * Base node of the expression tree. Each node holds the factory that made it, a parent link, and
 * the stabile and summary flags that Operation sets from its script method. Type queries such as
 * isNumber go through getType, so an Operation answers by its result type rather than its own
 * class. isSummarized, isVariable and enumrate walk the tree through getArguments, which leaves
 * answer with null. getValue(Object) turns a raw Java value into a leaf of this node's type using
 * the factory's prototype operands.
 */
package jp.co.cybelio.calculate;

import java.util.Vector;

/**
 * EXPRESSIONの要素項目. オペランドは算術、関数、論理、条件などの一連の演算を表現することによって構成される計算式の構成要素を1つ表現する。
 * オペランドはツリー構造を成し、各ノードはOperandである。
 * 
 */
public abstract class Operand {
	/** バージョン管理用のCVS ID */
	public static final String cvsid = "$Revision: 5.0 $";

	/** OperandFactory */
	protected OperandFactory factory;

	/** 親のnodeを指し示す変数 */
	private Operand parent = null;

	/** スタビルのときtrue */
	private boolean stabile = false;

	/** サマリーのときtrue */
	private boolean summary = false;

	public Operand(OperandFactory factory) {
		this.factory = factory;
	}

	/** 親のnodeを返す */
	public Operand getParent() {
		return parent;
	}

	/** 親のnodeを指し示す */
	public void setParent(Operand parent) {
		this.parent = parent;
	}

	/** 定数のときtrue */
	public boolean isStabile() {
		return stabile;
	}

	/** 定数のときtrueに(最適化が無効な場合は常にfalse) */
	public void setStabile(boolean stabile) {
		// The flag can be true only while the factory's optimize setting is on. With Optimize set
		// to false every node stays non-stable, so Operation never replaces arguments by their
		// values.
		this.stabile = stabile && factory.optimize;
	}

	/** サマリーのときtrue */
	public boolean isSummary() {
		return summary;
	}

	/** サマリーのときtrueに */
	public void setSummary(boolean summary) {
		this.summary = summary;
	}

	public String getName() {
		return null;
	}

	/**
	 * オペランドを表すオブジェクトと同じ型のオペランドオブジェクトを表現するインスタンスを提供する.
	 * 
	 * @return 算出されたオペランド・リテラル
	 */
	public Operand getType() {
		return this;
	}

	/**
	 * オペランドの値を表すオペランドオブジェクトを算出する.
	 * 厳密にはサブクラスで具象化してもよい。
	 * 
	 * @return 算出されたオペランド・リテラル
	 */
	public Operand getValue() {
		return this;
	}

	/**
	 * 自分自身の型ID を取得する。 数値・文字列・日付時刻値などオペランドを表す機能として使用する。
	 * 
	 * @return インスタンスのtypeが示す型ID（文字列）
	 */
	public abstract String getTypeId();

	/** 2つのオペランドを比較する */
	public abstract int compareTo(Operand operand);

	/**
	 * オペランドの値を10進小数として返す。
	 */
	public abstract FloatDecimal decimalValue();

	/**
	 * オペランドの値を倍精度浮動小数点数として返す。
	 */
	public abstract double doubleValue();

	/**
	 * オペランドの値を64ビット整数として返す。
	 */
	public abstract long longValue();

	/**
	 * オペランドの値を32ビット整数として返す。
	 */
	public abstract int intValue();

	/**
	 * オペランドの値を真偽値に変換して返す。
	 */
	public abstract boolean booleanValue();

	/**
	 * オペランドが内部表現する値を文字列表現にして返す。
	 */
	public abstract String stringValue();

	public String toString() {
		return stringValue();
	}

	/**
	 * このオブジェクトが演算オペランドであるかを調べる。
	 */
	public boolean isOperation() {
		return this instanceof Operation;
	}

	/**
	 * このオブジェクトが自動項目であるかを調べる。
	 */
	public boolean isField() {
		return this instanceof FieldOperand;
	}

	/**
	 * このオブジェクトがNULL型であるかを調べる。
	 */
	public boolean isNull() {
		// Tests the class of getType(), not of this object, so an Operation whose result is
		// null-typed also answers true.
		return getType() instanceof NullOperand;
	}

	/**
	 * このオブジェクトが論理型であるかを調べる。
	 */
	public boolean isBoolean() {
		return getType() instanceof BooleanOperand;
	}

	/**
	 * このオブジェクトが数値型であるかを調べる。
	 */
	public boolean isNumber() {
		return getType() instanceof NumberOperand;
	}

	/**
	 * このオブジェクトが文字列型であるかを調べる。
	 */
	public boolean isString() {
		return getType() instanceof StringOperand;
	}

	/**
	 * このオブジェクトが日付型であるかを調べる。
	 */
	public boolean isDate() {
		return getType() instanceof DateOperand;
	}

	/**
	 * このオブジェクトが時刻型であるかを調べる。
	 */
	public boolean isTime() {
		return getType() instanceof TimeOperand;
	}

	/**
	 * このオブジェクトが論理型であれば、値で置き換えて論理型オペランドを取得する。
	 */
	public BooleanOperand getBoolean() {
		// Throws ClassCastException when getValue yields another type, so a test such as isBoolean
		// belongs before this and the similar getters below.
		return (BooleanOperand) getValue();
	}

	/**
	 * このオブジェクトが数値型であれば、値で置き換えて数値型オペランドを取得する。
	 */
	public NumberOperand getNumber() {
		return (NumberOperand) getValue();
	}

	/**
	 * このオブジェクトが文字列型であれば、値で置き換えて文字列型オペランドを取得する。
	 */
	public StringOperand getString() {
		return (StringOperand) getValue();
	}

	/**
	 * このオブジェクトが日付型であれば、値で置き換えて日付型オペランドを取得する。
	 */
	public DateOperand getDate() {
		return (DateOperand) getValue();
	}

	/**
	 * このオブジェクトが時刻型であれば、値で置き換えて時刻型オペランドを取得する。
	 */
	public TimeOperand getTime() {
		return (TimeOperand) getValue();
	}

	/**
	 * 自分自身に含まれる引数オペランドの配列を返す。引数が存在しない場合はnullを返す。
	 */
	public Operand[] getArguments() {
		return null;
	}

	/**
	 * 自分自身が集計オペランドであるか、または自分自身に含まれる引数オペランドが集計オペランドであるかを調べる。
	 */
	public boolean isSummarized() {
		// The search stops at the first summary node, and a leaf without arguments answers by its
		// own flag alone.
		if (isSummary()) {
			return true;
		} else {
			Operand[] operand = this.getArguments();
			if (operand != null) {
				for (int i = 0; i < operand.length; i++) {
					if (operand[i].isSummarized()) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 自分自身が自動項目であるか、または自分自身に含まれる引数オペランドが自動項目の場合などの結果によって変化する値であるかを調べる。
	 */
	public boolean isVariable() {
		// A node is variable when it or any descendant is a FieldOperand, so an Operation built
		// only from literals answers false.
		if (isField()) {
			return true;
		} else {
			Operand[] operand = this.getArguments();
			if (operand != null) {
				for (int i = 0; i < operand.length; i++) {
					if (operand[i].isVariable()) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * オペランドのデータ型と指定されたオブジェクトからオペランドをインスタンス化する
	 * 
	 * @param obj オペランド変換元
	 * @return オペランドインスタンス
	 * @throws IllegalArgumentException
	 *             オペランド変換に失敗したときthrow
	 */
	public Operand getValue(Object obj) throws IllegalArgumentException {
		Operand res = null;

		// A null obj leaves res null and ends in the exception below.
		if (obj != null) {
			if (obj instanceof Operand) {
				// An Operand is kept as it is only when it belongs to the same class as this
				// node's type, so a StringOperand offered to a number-typed node is rejected, not
				// converted.
				if (getType().getClass().isInstance(obj)) {
					res = (Operand) obj;
				}
			} else if (isString()) {
				res = factory.STRING.valueOf(String.valueOf(obj));
			} else if (isNumber()) {
				if (obj instanceof String) {
					res = factory.NUMBER.valueOf(String.valueOf(obj));
				} else if (obj instanceof Integer) {
					// NumberOperand declares valueOf only for String, double and FloatDecimal, so
					// this int and the long below resolve to valueOf(double).
					res = factory.NUMBER.valueOf(((Integer) obj)
							.intValue());
				} else if (obj instanceof Long) {
					res = factory.NUMBER.valueOf(((Long) obj)
							.longValue());
				} else if (obj instanceof Double) {
					res = factory.NUMBER.valueOf(((Double) obj)
							.doubleValue());
				} else if (obj instanceof FloatDecimal) {
					// A number-typed node given any other class, such as Boolean, leaves res null
					// and fails below.
					res = factory.NUMBER.valueOf((FloatDecimal) obj);
				}
			} else if (isDate()) {
				res = factory.DATE.valueOf(String.valueOf(obj));
			} else if (isTime()) {
				res = factory.TIME.valueOf(String.valueOf(obj));
			} else if (isBoolean()) {
				res = factory.BOOLEAN.valueOf(String.valueOf(obj));
			}
		}

		if (res == null) {
			throw new IllegalArgumentException("Illegal Argument");
		}

		return res;
	}

	/**
	 * 計算式の文字列表現を返す。
	 */
	public String toExpression() {
		return toExpression(false);
	}

	/**
	 * Leaves ignore infix and print toString(), i.e. stringValue.
	 */
	public String toExpression(boolean infix) {
		return toString();
	}

	/**
	 * 自分自身およびパラメータから再帰的にたどれるオペランドで、構成されるツリーを列挙する。
	 * 
	 * @param result
	 *            本メソッドが実行されるまでににスキャンしたノードと本メソッドでスキャンしたノードが 列挙されるバッファ(出力用)
	 * @param filter
	 *            指定したクラスのインスタンスだけが列挙されるようにするためのクラス
	 *            (フィルター不要ならnullを指定すること)
	 */
	public void enumrate(Vector result, Class filter) {
		// Nodes are added in preorder, before their arguments: for a+b the order is the operation,
		// then a, then b. A null filter adds every node.
		if (filter == null || filter.isInstance(this)) {
			result.addElement(this);
		}

		Operand[] operand = this.getArguments();

		if (operand != null) {
			for (int i = 0; i < operand.length; i++) {
				operand[i].enumrate(result, filter);
			}
		}
	}
}
