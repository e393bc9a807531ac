package jp.co.cybelio.calculate;

/**
 * Supplies type and value for names the expression compiler cannot resolve itself; Calculate is
 * its own default implementation.
 */
public interface ExternalDataResolver {
  public final static String cvsid = "$Revision: 8.0 $";

  /**
   * 外部フィールドの返却型 String/Number 種別を通知します。
   *
   * @param name 外部変数
   * @param arg  引数配列
   * @return 外部フィールドの型を表すString
   */
  public Object resolveExternalField(String name, Operand[] arg);

  /**
   * 外部フィールドの値を返します。
   *
   * @param name 外部変数
   * @param arg  引数配列
   * @return 外部フィールドの値
   */
  public Object getExternalFieldData(String name, Operand[] arg);

  /**
   * 外部メソッドが解決できるかを通知します。
   *
   * @param id   メソッド名称
   * @param arg  引数配列
   * @param fld  外部変数
   * @return 解決できる場合 true
   */
  public boolean resolveExternalMethod(String id, Operand[] arg, String fld);

  /**
   * 外部メソッドを呼び出します。
   *
   * @param id   メソッド名称
   * @param arg  引数配列
   * @param fld  外部変数
   * @return 外部メソッドの値
   */
  public Object getExternalMethodData(String id, Operand[] arg, String fld);

}
