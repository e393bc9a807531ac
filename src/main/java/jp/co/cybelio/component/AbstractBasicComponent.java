/*
 * Serves as the abstract base for drawable components: subclasses supply properties, validity
 * checks and exact bounds, and the base derives padded bounding boxes from those bounds plus
 * optional head and tail arrow paths. Scaling goes through the properties and then setGraphicData,
 * so subclasses rebuild their drawing data there. Drawing is routed between normal and mask
 * painting, and a component may hold child components in a Vector.
 */
package jp.co.cybelio.component;

import java.awt.Component;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;

/**
 * クラス Component の抽象基底クラスです。
 */
abstract public class AbstractBasicComponent extends Component {
  static public final String cvsid = "$Revision: 8.0 $";

  /**
   * Child components; getSubComponents returns this field as is, including null.
   */
  public Vector subComponents = null;
  public GeneralPath totalPath = null;


  public AbstractBasicComponent() {

    super();
  }


  public AbstractBasicComponent(AbstractBasicProperties props) {

    this();
  }


  /**
   * このコンポーネントの固有の初期化処理です。
   */
  public void initialize() {
  }
  

  /**
   * このコンポーネントの描画データを設定します。<br>
   * Propertiesが正しく設定されたことを前提とします。
   */
  public void setGraphicData() {
  }

  
  /**
   * このコンポーネントの名前を返します
   */
  public String getName() {

    return "";
  }


  /**
   * このコンポーネントのPropertiesを返します。
   */
  public abstract AbstractBasicProperties getProperties();


  /**
   * このコンポーネントのPropertiesを設定します。
   * 成功したらreturn true
   */
  public abstract boolean setProperties(AbstractBasicProperties props);


  /**
   * このコンポーネントのデータが正しいか否かを判定します。
   */
  public abstract boolean isValidData();


  /**
   * 描画を行います。
   */
  public void paint(CommonGraphics graphics, boolean forMask) {

    // The one-argument paint and paintMask call back here with a fixed flag, so a subclass
    // overrides at least one side of this pair to do the actual drawing.
    if (forMask) {
      paintMask(graphics);
    }
    else {
      paint(graphics);
    }
  }


  /**
   * 描画を行います。
   */
  public void paint(CommonGraphics graphics) {

    boolean forMask = false;
    paint(graphics, forMask);
  }


  /**
   * マスク描画を行います。
   */
  public void paintMask(CommonGraphics graphics) {

    boolean forMask = true;
    paint(graphics, forMask);
  }


  /**
   * 矢印部のGeneralPathを返します。<br>
   * 存在しなければnullを返します。
   * 必要ならオーバーライドして使用してください。
   */
  public GeneralPath getHeadArrow() {

    return null;
  }


  /**
   * 矢印部のGeneralPathを返します。<br>
   * 存在しなければnullを返します。
   * 必要ならオーバーライドして使用してください。
   */
  public GeneralPath getTailArrow() {

    return null;
  }


  /**
   * バウンディングボックスを返します。<br>
   * 必ずoverrideして個別に指定して下さい。<br>
   * デフォルトの処理としては、いい加減です。
   */
  public Rectangle2D.Double getBoundsDouble() {

    // Unites the exact shape bounds with each arrow's bounds, so arrowheads beyond the shape stay
    // inside the box.
    Rectangle2D.Double rect = getExactBoundsDouble();

    GeneralPath arrow = getHeadArrow();
    GeneralPath tailArrow = getTailArrow();

    if (arrow != null) {
      rect.add(arrow.getBounds2D());
    }

    if (tailArrow != null) {
      rect.add(tailArrow.getBounds2D());
    }
	
    // Pads each side by half the line width, but by at least 8: width 4 gives 2, which is raised
    // to 8; width 30 gives 15, so the box grows by 30 in each dimension.
    double th = getProperties().getLineWidth() / 2.0;
    double thBase = 8.0;
    double th2 = Math.max(th,thBase);
    
    return new Rectangle2D.Double(rect.x - th2, rect.y - th2,
                                  rect.width + th2 * 2.0,
                                  rect.height + th2 * 2.0);
  }

  /**
   * 座標を補正したバウンディングボックスを返します。
   * 必ずoverrideして個別に指定して下さい。<br>
   * デフォルトの処理としては、いい加減です。
   */
  public Rectangle2D.Double getBoundsDoubleEx(CommonGraphics g) {
    return getBoundsDoubleExCore(g,true);
  }
  
  /**
   * Builds the same union as getBoundsDouble, but takes getLineWidthEx and, when arrow is true,
   * can widen the padding for miter joins; getBoundsDoubleEx always passes true.
   */
  protected Rectangle2D.Double getBoundsDoubleExCore(CommonGraphics g,boolean arrow) {
    Rectangle2D.Double rect = getExactBoundsDouble();

    GeneralPath arrow2 = getHeadArrow();
    GeneralPath tailArrow = getTailArrow();

    if (arrow2 != null) {
      rect.add(arrow2.getBounds2D());
    }

    if (tailArrow != null) {
      rect.add(tailArrow.getBounds2D());
    }

    double lineWidth = getProperties().getLineWidthEx();
    double addSize   = 1.0;

    // マイター結合(lineJoin == 0)ならマイター長の分だけ余白を広げる
    if (arrow && g.lineJoin == 0) {
      // A miterLimit below 1 leaves the factor at 1.
      if (g.miterLimit >= 1.0f) {
        addSize = (double)g.miterLimit;
      }
    }
    // Line width 10 with miterLimit 4 gives a padding of 20 per side, while without miter joins 10
    // gives 5, which is raised to 8.
    double th = (lineWidth * addSize) / 2.0;
    double thBase = 8.0;
    double th2 = Math.max(th,thBase);

    Rectangle2D.Double ret = new Rectangle2D.Double(rect.x - th2, rect.y - th2,
                                                    rect.width + th2 * 2.0,
                                                    rect.height + th2 * 2.0);
    return ret;
  }

  /**
   * バウンディングボックスを返します。
   * 必ずoverrideして個別に指定して下さい。<br>
   * デフォルトの処理としては、いい加減です。
   */
  public Rectangle2D.Double getExactBoundsDouble() {

    return null;
  }

 
  /**
   * 座標を平行移動します。
   */
  public void translate(double deltX, double deltY) {
    // 今何もしません。
  }


  /**
   * 対象座標を中心に図形を倍率倍に拡大縮小します。<br>
   * つまり、引数で指定した原点を中心に拡大縮小を行います。
   */
  public void magnify(double xOrg, double yOrg,
                      double xRate, double yRate) {

    // The properties are scaled first, and setGraphicData then rebuilds the drawing data from
    // them, so the drawing reflects the new size.
    getProperties().magnify(xOrg, yOrg, xRate, yRate);
    setGraphicData();
  }


  /**
   * 座標を回転移動します。
   */
  public void rotate(double radian, double xOrg, double yOrg) {
    // 今何もしません。
  }


  /**
   * このComponentが含んでいるComponentを返します。<br>
   * 設定されていなければ、nullを返します。<br>
   */
  public Vector getSubComponents() {

    return subComponents;
  }

  /**
   * このcomponentが指定したsubComponentを追加します。<br>
   */
  public void addSubComponent(AbstractBasicComponent com) {

    // subComponents starts as null, so a Vector must be assigned before the first add.
    subComponents.add(com);
  }

}
