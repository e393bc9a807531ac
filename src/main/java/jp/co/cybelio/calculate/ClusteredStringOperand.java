/*
 * Wraps a ClusteredString as a string operand. Plain strings are converted through the factory's
 * ClusteredStringBuilder, and values are ordered with that builder's break comparator. Each
 * valueOf call makes a new operand tied to the same factory, and toExpression writes text that
 * Calculate's quoted-string reader reads back as the same characters.
 */
package jp.co.cybelio.calculate;

import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ClusteredStringBuilder;

/**
 * ClusteredStringBuilderによるクラスタ化文字列のオペランドです。<br>
 */
public class ClusteredStringOperand extends StringOperand {
  public static final String cvsid = "$Revision: 8.0 $";

  public static final String TYPEID = "clusteredstring";

  private ClusteredStringBuilder builder;

  private ClusteredString value;

  /**
   * コンストラクタ
   */
  public ClusteredStringOperand(OperandFactory factory) {
    super(factory);
    builder = factory.getClusteredStringBuilder();
  }

  /**
   * クラスタ化された文字列を生成します。<br>
   *
   * @param value クラスタ化された文字列
   * @return 当クラスのオペランド
   */
  public ClusteredStringOperand valueOf(ClusteredString value) {
    ClusteredStringOperand val = new ClusteredStringOperand(this.factory);

    val.value = value;
    return val;
  }

  /**
   * 通常の文字列からクラスタ化された文字列を生成します。<br>
   * @param value 通常の文字列
   * @return 当クラスのオペランド
   */
  public ClusteredStringOperand valueOf(String value) {
    ClusteredStringOperand val = new ClusteredStringOperand(this.factory);

    // Plain text is clustered by the builder taken from the factory at construction.
    val.value = builder.getClusteredString(value);
    return val;
  }

  public StringOperand valueOf(CharSequence value) {
    // Any CharSequence that is not a String must be a ClusteredString, or the cast throws
    // ClassCastException.
    return (value instanceof String
        ? valueOf((String)value) : valueOf((ClusteredString)value));
  }

  /**
   * この型を識別する文字列を返します。
   */
  public String getTypeId() {
    return TYPEID;
  }

  /**
   * ブレークコンパレータにより文字列の比較を行います。<br>
   * @param val 比較オペランド
   * @return 正 超過 / 0 一致 / 負 未満
   */
  public int compareTo(Operand val) {
    // The other operand must also be a ClusteredStringOperand; the order comes from the break
    // comparator, not from String.compareTo.
    return factory.getClusteredStringBuilder().getBreakComparator()
                       .compare(this.value, ((ClusteredStringOperand) val).value);
  }

  /**
   * 文字列を返します。
   */
  public String stringValue() {
    return value.getFullString();
  }

  /**
   * 値の複製を文字シーケンスとして得ます。
   */
  public ClusteredString charSequenceValue() {
    return value.clone();
  }


  /**
   * 文字列を式に埋め込める形式で変換して返します。
   * @return "文字列"
   */
  public String toExpression(boolean echo) {
    StringBuilder sb = new StringBuilder();

    // The text a"b becomes "a\"b", and Calculate.getQuotedString turns that back into a"b.
    sb.append('"');
    String background = toString();
    for (int i = 0; i < background.length(); i++) {
      char ch = background.charAt(i);

      // Backslashes and double quotes are escaped with a backslash.
      if (ch == '\\' || ch == '"') {
        sb.append('\\');
      }
      sb.append(ch);
    }
    sb.append('"');
    return sb.toString();
  }

  /**
   * 文字列が指定パターンで始まる場合にのみtrueを返します。
   * @param pattern 比較パターン文字列
   * @return true 一致 / false 不一致
   */
  public boolean startsWith(CharSequence val, String pattern) {
    // Arguments are cast to ClusteredString, so other CharSequence types throw ClassCastException.
    return ((ClusteredString) val).startsWith(pattern);
  }

  /**
   * 大文字小文字を区別せずに比較します。
   * 一致の場合にのみ true を返します。
   */
  public boolean equalsIgnoreCase(CharSequence v1, CharSequence v2) {
    return ((ClusteredString) v1).equalsIgnoreCase((ClusteredString) v2);
  }
}
