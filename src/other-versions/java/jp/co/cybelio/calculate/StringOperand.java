/*
 * Holds a string literal. Comparisons use the string, numeric conversions parse it through
 * NumberString, truth means non-empty, and toExpression prints it back as a double-quoted literal.
 * valueOf builds a new operand on the same factory, leaving the one it is called on unchanged.
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.util.NumberString;

/* ---------------------------------------------------------------- */
/**
 * 文字型定数のためのオペランドクラス。OperandFactoryから常にインスタンスが生成される。
 * 空でない文字列は真(true)として扱われる。
 * 
 */
public class StringOperand extends Operand {
	/** バージョン管理用のCVS ID */
	public static final String cvsid = "$Revision: 5.0 $";

	/** オペランドの型ID */
	public static final String TYPEID = "string";

	/** 文字列値 */
	private String value = "";

	/* ---------------------------------------------------------------- */
	/**
	 * コンストラクタ。
	 */
	public StringOperand(OperandFactory factory) {
		super(factory);
	}

	/* ---------------------------------------------------------------- */
	/**
	 * 引数の文字列からStringオペランドを作成する。
	 * 
	 * @param s オペランドの値となる文字列
	 */
	public StringOperand valueOf(String s) {
		StringOperand newoperand = new StringOperand(factory);
		newoperand.value = s;
		return newoperand;
	}

	public String getTypeId() {
		return TYPEID;
	}

	public int compareTo(Operand operand) {
		// String.compareTo orders by UTF-16 code units, so "10" sorts before "9" and uppercase
		// before lowercase. The other operand is compared by its stringValue, whatever its type.
		return stringValue().compareTo(operand.stringValue());
	}

	public FloatDecimal decimalValue() {
		return FloatDecimal.valueOf(stringValue());
	}

	public double doubleValue() {
		return NumberString.toDouble(stringValue());
	}

	public long longValue() {
		return NumberString.toLong(stringValue());
	}

	public int intValue() {
		return NumberString.toInt(stringValue());
	}

	public boolean booleanValue() {
		// Any non-empty value is true, including "0" and "false".
		return stringValue().length() != 0;
	}

	public String stringValue() {
		return value;
	}

	/* ---------------------------------------------------------------- */
	/**
	 * 二重引用符で囲んだ文字列リテラル表現に変換する。
	 */
	public String toExpression(boolean infix) {
		// Backslashes and double quotes inside the value are escaped with a backslash.
		StringBuilder script = new StringBuilder();
		script.append('"');
		
		String val = toString();
		
		// escape
		for (int i = 0; i < val.length(); i++) {
			char c = val.charAt(i);
			
			// For example, the value a"b prints as "a\"b".
			if (c == '\\' || c == '"') {
				script.append('\\');
			}
			
			script.append(c);
		}
		
		script.append('"');
		
		return script.toString();
	}
}
