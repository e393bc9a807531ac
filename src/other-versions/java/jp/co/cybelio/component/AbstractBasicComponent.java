/*
 * Base for drawable parts: subclasses supply properties, validity checks and painting, while this
 * class derives padded bounds and scaling from them. Bounds come from getExactBoundsDouble plus
 * any head and tail arrow paths, widened by a margin from the properties' line width. Scaling
 * changes the properties first and then rebuilds drawing data through setGraphicData, which paint
 * and paintMask are meant to read.
 */
package jp.co.cybelio.component;

import java.awt.Component;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;

//***********************************************************************
//*                                                                     *
//*    【基底ｸﾗｽ】各部品情報と描画のための基本処理定義                  *
//*                                                                     *
//***********************************************************************
public abstract class AbstractBasicComponent extends Component {
/**
  * RCS-Version
  */
  public static final String cvsid = "$Revision: 5.0 $";


/**
  * サブコンポーネント。<br>
  * コンポーネントを持たない場合はnull。<br>
  */
  public Vector subComponents = null;

  // 部品の外形パス
  public GeneralPath totalPath = null;

/**
  * コンストラクタ
  */
  public AbstractBasicComponent() {}

/**
  * コンストラクタ
  */
  public AbstractBasicComponent(AbstractBasicProperties properties) {}

/**
  * 部品の名称を返す。既定では空文字列。
  */
  public String getName() {
      // Overrides java.awt.Component.getName, so a name set through setName is not returned here.
      return "";
  }

  /**
  * プロパティ情報を取得する。<br>
  */
  public abstract AbstractBasicProperties getProperties();

/**
  * プロパティ情報を設定する。<br>
  * 設定したプロパティ情報が正常ならtrueを返す。<br>
  */
  public abstract boolean setProperties(AbstractBasicProperties newProp);

/**
  * データが正常かどうかを判定する。<br>
  */
  public abstract boolean isValidData();

/**
  * 初期化を行う。<br>
  */
  public void initialize() {}

/**
  * 描画用データを作成する。<br>
  */
  public void setGraphicData() { }

/**
  * 部品を描画する。引数はグラフィックスコンテキスト相当
  * 描画自体は、この中で setGraphicData()で計算したデータを使って
  * 行う。<br>
  */
  public abstract void paint(CommonGraphics g);

/**
  * 部品のマスク領域を描画する。引数はグラフィックスコンテキスト相当
  * 描画自体は、この中で setGraphicData()で計算したデータを使って
  * 行う。<br>
  */
  public void paintMask(CommonGraphics g) { }

  // 矢印部分取得。
  public GeneralPath getHeadArrow(){return null;};
  public GeneralPath getTailArrow(){return null;};

/**
  * 部品の包含する領域を返す。<br>
  * 矢印と線幅による余白を含む。<br>
  */
  public Rectangle2D.Double getBoundsDouble() {
      // getExactBoundsDouble returns null in this class, so a subclass must override it before
      // this method is called; the rectangle it returns is then enlarged in place by the arrow
      // bounds.
      Rectangle2D.Double bounds = getExactBoundsDouble();
      GeneralPath head = getHeadArrow();
      GeneralPath tail = getTailArrow();
      if ( head != null ) bounds.add(head.getBounds2D());
      if ( tail != null ) bounds.add(tail.getBounds2D());

      // 線幅の半分（最小8）を余白として加える
      double distance= java.lang.Math.max(getProperties().getLineWidth() / 2.0, 8);
      // The margin is half the line width, but at least 8: width 4 gives 8, width 20 gives 10;
      // bounds (0, 0, 100, 50) with margin 8 become (-8, -8, 116, 66).
      return new Rectangle2D.Double( bounds.x-distance, bounds.y-distance, bounds.width+distance*2, bounds.height+distance*2 );
  }

/**
  * 部品の包含する領域を返す。<br>
  * 内容的にマージンなし相当のもの。完全一致のもの。<br>
  */
  public java.awt.geom.Rectangle2D.Double getExactBoundsDouble() {
      return null;
  }


  /**
  * 移動する。<br>
  */
  public void translate(double deltaX, double deltaY) {
  }

/**
  * 指定した原点を基準にして指定倍率で縮小/拡大する。<br>
  */
  public void magnify(double baseX, double baseY, double multiX, double multiY) {
      // Properties change first so that setGraphicData rebuilds the drawing data from the scaled
      // values; a properties class whose magnify does nothing leaves the part unchanged.
      getProperties().magnify(baseX, baseY, multiX, multiY);
      setGraphicData();
  }


/**
  * 指定した原点を基準にして回転する。
  */
  public void rotate(double baseX, double baseY, double degree) {}

/***********************************************************************
*                                                                      *
*    サブコンポーネント関係の操作を定義する                            *
*                                                                      *
***********************************************************************/
// コンポーネントを追加
  public void addSubComponent(AbstractBasicComponent subComp) {
      // subComponents starts as null and this class never creates it, so a Vector must be assigned
      // before the first add.
      subComponents.add(subComp);
  }
  public Vector getSubComponents() {
      // Returns the live Vector, or null when none was assigned.
      return subComponents;
  }
}
