package jp.co.cybelio.calculate;

import jp.co.cybelio.util.NumberString;

/**
 * 文字型のスクリプトトークン。
 */
public class StringOperand extends Operand {

	/**
	 * Makefile用識別子。
	 */
	public static final String cvsid = "$Revision: 8.2 $";

	/**
	 * 型名称宣言。
	 */
	public static final String TYPEID = "string";

	/**
	 * 計算用文字値。
	 */
	private String value = "";

	/**
     * 文字トークンを定義します。
     * @param factory スクリプトファクトリ。 */
	public StringOperand(OperandFactory factory) {
		super(factory);
	}

	/**
	 * 文字定数を生成します。
	 */
	public StringOperand valueOf(String strValue) {
		// valueOf is an instance method: the new operand shares this operand's factory, and a null
		// strValue is stored as given.
		StringOperand self = new StringOperand(factory);
		self.value = strValue;
		return self;
	}

	/**
	 * 型名称を返します。
	 */
	public String getTypeId() {
		return TYPEID;
	}

	/**
	 * 値を比較します。 */
	public int compareTo(Operand rvalue) {
		return stringValue().compareTo(rvalue.stringValue());
	}

	/**
     * 10進数値を取得します。 */
	public FloatDecimal decimalValue() {
		return FloatDecimal.valueOf(stringValue());
	}

	/**
	 * 浮動小数点値を取得します。 */
	public double doubleValue() {
		return NumberString.toDouble(stringValue());
	}

    /**
     * 整数値を取得します。 */
    public long longValue() {
            return NumberString.toLong(stringValue());
    }

    /**
     * 整数値を取得します。 */
    public int intValue() {
            return NumberString.toInt(stringValue());
    }

	/**
	 * 真偽値を取得します。 */
	public boolean booleanValue() {
		// Only the empty string is false; "0" or "false" still give true.
		return stringValue().length() != 0;
	}

	/**
	 * 文字値を取得します。 */
	public String stringValue() {
		return value;
	}

	/**
	 * この演算項目を再度スクリプトで表現している式を作成します。
	 * @return 文字トークンを式に組み込みます。
	 */
	public String toExpression(boolean parenthesis) {
		// Backslashes and double quotes are escaped with a backslash. The text comes from
		// toString(), not directly from value.
		StringBuilder sb = new StringBuilder();
		sb.append('\"');
		String str = toString();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\' || c == '"') {
				sb.append('\\');
			}
			sb.append(c);
		}
		sb.append('\"');
		return sb.toString();
	}
}
