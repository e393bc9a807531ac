/*
 * Holds four bar widths and four space widths for Code 128. Object's copy is enough for clone
 * because every field is an int.
 */
package jp.co.cybelio.vfreport;

public class BarElm128 implements Cloneable{
  static public final String cvsid = "$Revision: 5.1 $";

  public int nBar1;  // バー幅１
  public int nBar2;  // バー幅２
  public int nBar3;
  public int nBar4;
  public int nSpace1; // 間隔幅
  public int nSpace2;
  public int nSpace3;
  public int nSpace4;

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
