package jp.co.cybelio.graphics;

import java.io.Serializable;

/** このクラスは多角形描画用のクラスです。 多角形を表す座標を保持します。
 */
public class PolygonNode implements Serializable {
  /**
   * A single vertex holding double coordinates. The copy constructor duplicates both fields.
   */
  public static final String cvsid = "$Revision: 5.0 $";

  /** X座標 */
  public double x = 0;
  /** Y座標 */
  public double y = 0;
  /**
   * コンストラクタ
   */
  public PolygonNode() {
  }

  /**
   * コンストラクタ　（ひとつの座標を与えて生成）
   * @param x X座標値
   * @param y Y座標値
   */
  public PolygonNode(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /**
   * コンストラクタ （ひとつの座標を与えて生成）
   * @param node コピー元のポリゴンノード
   */
  public PolygonNode(PolygonNode node) {
    this.x = node.x;
    this.y = node.y;
  }
}
