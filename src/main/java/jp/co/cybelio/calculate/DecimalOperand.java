/*
 * A number operand backed by a FloatDecimal, where each arithmetic, rounding and bitwise method
 * returns a new operand made by valueOf from the same factory. Comparison uses decimalValue on
 * both sides. Division and remainder by zero give zero instead of an error, and the bitwise
 * operations work on the long from longValue.
 */
package jp.co.cybelio.calculate;

/**
 * 10進数型オペランドです。
 */
public class DecimalOperand extends NumberOperand {
  public static final String cvsid = "$Revision: 8.0 $";

  /**
   * Holds new FloatDecimal() until valueOf sets a value on a fresh instance.
   */
  private FloatDecimal value = new FloatDecimal();

  /**
   * コンストラクタ
   */
  public DecimalOperand(OperandFactory factory) {
    super(factory);
  }

  /**
   * 文字列から値を生成
   */
  public NumberOperand valueOf(String val) {
    return valueOf(new FloatDecimal(val));
  }

  /**
   * 浮動小数点数値を生成
   */
  public NumberOperand valueOf(double val) {
    return valueOf(new FloatDecimal(val));
  }

  /**
   * 10進数値から生成
   */
  public NumberOperand valueOf(FloatDecimal val) {
    DecimalOperand tmp = new DecimalOperand(factory);
    tmp.value = val;
    return tmp;
  }

  /**
   * 10進数値の比較
   */
  public int compareTo(Operand val) {
    // Works with any operand through its decimalValue, so a DateOperand compares by its day count.
    return decimalValue().compareTo(val.decimalValue());
  }

  /**
   * 10進数値返します。
   */
  public FloatDecimal decimalValue() {
    return value;
  }

  /**
   * double値で倍精度浮動小数点数として返します。
   */
  public double doubleValue() {
    return value.doubleValue();
  }

  /**
   * 64ビット整数値として返します。
   */
  public long longValue() {
    return value.longValue();
  }

  /**
   * 32ビット整数値として返します。
   */
  public int intValue() {
    return value.intValue();
  }

  /**
   * 0以外の場合に真を返します。
   */
  public boolean booleanValue() {
    return !value.isZero();
  }

  /**
   * 文字列型として10進数値返します。
   */
  public String stringValue() {
    return value.toString();
  }

  /**
   * 符号を反転した値を返します。
   */
  public NumberOperand negate() {
    return valueOf(value.negate());
  }

  /**
   * 絶対値
   */
  public NumberOperand abs() {
    return valueOf(value.abs());
  }

  /**
   * 加算を返します。
   */
  public NumberOperand add(NumberOperand val){
    return valueOf(value.add(val.decimalValue()));
  }

  /**
   * 減算を返します。
   */
  public NumberOperand subtract(NumberOperand val){
    return valueOf(value.subtract(val.decimalValue()));
  }

  /**
   * 乗算を返します。
   */
  public NumberOperand multiply(NumberOperand val){
    return valueOf(value.multiply(val.decimalValue()));
  }

  /**
   * 除算を返します。
   */
  public NumberOperand divide(NumberOperand val){
    FloatDecimal d = val.decimalValue();
    if (d.isZero()) {
      return valueOf(0.0); // zero-divide error (outside provision)
    }
    return valueOf(value.divide(d));
  }

  /**
   * 剰余を返します。
   */
  public NumberOperand mod(NumberOperand val){
    FloatDecimal d = val.decimalValue();
    FloatDecimal ip;

    if (d.isZero()) {
      return valueOf(0.0); // zero-divide error (outside provision)
    }
    // The remainder is the value minus d times the rint of the quotient, so its sign and size
    // follow how FloatDecimal.rint rounds.
    ip = value.divide(d).rint().multiply(d);
    return valueOf(value.subtract(ip));
  }

  /**
   * 指定桁で丸めた値を返します。
   */
  public NumberOperand round(int shift){
    return valueOf(value.round(shift));
  }

  /**
   * 整数部の値を返します。
   */
  public NumberOperand rint() {
    return valueOf(longValue());
  }

  /**
   * 整数部のビットを反転して返します。
   */
  public NumberOperand not() {
    // Bitwise complement of the long value, so a long value of 5 gives -6.
    return valueOf(~longValue());
  }

  /**
   * 整数部の論理積を返します。
   */
  public NumberOperand and(NumberOperand val) {
    // The result uses only the long values of both sides.
    return valueOf(longValue() & val.longValue());
  }

  /**
   * 整数部の論理和を返します。
   */
  public NumberOperand or (NumberOperand val) {
    return valueOf(longValue() | val.longValue());
  }

  /**
   * 整数部の排他的論理和を返します。
   */
  public NumberOperand xor(NumberOperand val) {
    return valueOf(longValue() ^ val.longValue());
  }
}
