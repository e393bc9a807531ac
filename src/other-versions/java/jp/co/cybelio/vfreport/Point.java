/*
 * Holds a pair of integer coordinates and has no behaviour of its own.
 */
package jp.co.cybelio.vfreport;

/**
 * 内部データの点座標構造体のような
 */
class Point {
  /**
   *  CVS情報
   */
  public static final String cvsid = "$Revision: 5.0 $";
  /**
   * 横座標
   */
  int nX;
  /**
   * 縦座標
   */
  int nY;
  public Point() {
  }
}
