package jp.co.cybelio.calculate;

/**
 *  真偽型オペランド
 *
 *  @version   $Revision: 5.0 $
 *  @see       Operand
 */
public class BooleanOperand extends Operand {
  /** CVS Version Number **/
  public static final String cvsid = "$Revision: 5.0 $";

  /** 型を表す識別子 */
  public static final String TYPEID = "boolean";

  /**
   * Stored as 0 or 1 only; valueOf normalises any non-zero input to 1.
   */
  private int value = 0;

  /**
   *  コンストラクタ
   */
  public BooleanOperand(OperandFactory factory) {
    super(factory);
  }

  /**
   *  値を生成します
   *  @param value 値
   */
  public BooleanOperand valueOf(String value) {
    // Only a case-insensitive "true" gives true; any other text gives false, and a null string
    // throws.
    return valueOf(value.equalsIgnoreCase("true"));
  }
  /**
   *  値を生成します
   *  @param value 値
   */
  public BooleanOperand valueOf(Boolean value) {
    return valueOf(value.booleanValue());
  }
  /**
   *  値を生成します
   *  @param value 値
   */
  public BooleanOperand valueOf(boolean value) {
    return valueOf(value ? 1 : 0);
  }
  /**
   *  値を生成します
   *  @param value 値
   */
  public BooleanOperand valueOf(int value) {
    // Each call builds a new instance that shares this operand's factory; the receiver itself is
    // never changed.
    BooleanOperand fn = new BooleanOperand(factory);
    fn.value = (value == 0) ? 0 : 1;
    return fn;
  }
  /**
   *  型を表す識別子文字列を取得します
   *  @return 型識別子
   */  
  public String getTypeId() { return TYPEID; }
  /**
   *  同値比較を行います
   *  @param o  オペランド
   *  @return   this > o : 正, this == o : 0, this < o : 負
   */  
  public int compareTo(Operand o) {
    // Compares through intValue, so true sorts above false; for another BooleanOperand the result
    // is -1, 0 or 1.
    return this.intValue() - o.intValue();
  }

  /**
   *  高精度小数値で値を取得します
   *  @return 値
   */
  public FloatDecimal decimalValue() { return FloatDecimal.valueOf(this.intValue()); }
  /**
   *  倍精度浮動数値で値を取得します
   *  @return 値
   */
  public double doubleValue() { return (double)this.intValue(); }
  /**
   *  64ビット整数値で値を取得します
   *  @return 値
   */
  public long longValue() { return (long)this.intValue(); }
  /**
   *  32ビット整数値で値を取得します
   *  @return 値
   */
  public int intValue() { return value; }
  /**
   *  論理値で値を取得します
   *  @return 値
   */
  public boolean booleanValue() { return (value == 0) ? false : true; }
  /**
   *  文字列値で値を取得します
   *  @return 値
   */
  public String stringValue() { return String.valueOf(this.intValue()); }
}
