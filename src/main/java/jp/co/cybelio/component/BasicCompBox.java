/*
 * Models a rectangular box part that can be rotated by prop.direction about its centre (cx, cy),
 * and paints it onto a CommonGraphics. All geometry lives in the BasicPropBox held in prop.
 * setGraphicData turns it into two cached paths: totalPath for the outline and fillingPath for the
 * interior. translate and rotate edit prop and then rebuild those paths. paint first fills
 * fillingPath with the paint chosen by fillingType, then strokes either totalPath as a whole or,
 * when frameKind is non-zero, each enabled edge with its own width and line type. paintMask keeps
 * the same fill-then-outline order but paints in black for shadows.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicUtility;

public class BasicCompBox extends AbstractBasicComponent {
  public static final String cvsid = "$Revision: 5.0 $";

  /** ボックス設定プロパティ */
  BasicPropBox      prop        = null;
  /** ボックスの塗りつぶし範囲を表すパス */
  GeneralPath       fillingPath = null;

  /**
   * コンストラクタ。
   */
  public BasicCompBox() {
    super();
    // The properties get a back-reference to this component, and both paths are built at once so
    // paint and getExactBoundsDouble have paths to work from.
    prop = new BasicPropBox();
    prop.component = this;
    setGraphicData();
  }

  /**
   * コンストラクタ。
   * <p>
   * 指定のプロパティをインポートします。
   */
  public BasicCompBox(AbstractBasicProperties propX) {
    // Only a BasicPropBox is adopted; with any other type, or null, prop stays null and no paths
    // are built.
    if (propX instanceof BasicPropBox) {
      this.prop = (BasicPropBox) propX;
      prop.component = this;
      setGraphicData();
    }
  }

  public void initialize() {
  }

  public AbstractBasicProperties getProperties() {
    return prop;
  }

  /**
   * Swaps the properties without rebuilding totalPath or fillingPath, so setGraphicData must be
   * called afterwards before the new geometry is drawn. Returns false and keeps the old properties
   * when prop is not a BasicPropBox.
   */
  public boolean setProperties(AbstractBasicProperties prop) {
    if (prop instanceof BasicPropBox) {
      this.prop = (BasicPropBox) prop;
      this.prop.component = this;
      return (true);
    } else {
      return (false);
    }
  }

  public String getName() {
    return prop.name;
  }

  public boolean isValidData() {
    // Both sides must be strictly positive; for example, width 10 with height 0 gives false.
    if (prop.width > 0 && prop.height > 0) {
      return (true);
    } else {
      return (false);
    }
  }

  /**
   * 描画のためのデータを用意する
   */
  public void setGraphicData() {
	  // Both paths are derived only from prop, so this must rerun after any change to position,
	  // size or direction; translate and rotate call it themselves.
	  totalPath = prop.toGeneralPath();
	  fillingPath = prop.toFillingPath();
  }

  /**
   * パーツをグラフィックオブジェクトに描画します。
   *
   * @param g
   */
  public void paint(CommonGraphics g) {
    Shape olds;
    Rectangle2D.Double r;
    Point2D.Double p1, p2, p3, p4;
    Color c;
    Color c1, c2;
    double len;
    double x1, y1, x2, y2;
    // 回転表示の座標変換用
    double girth;

    // The fillingPath bounds serve as the area for image tiling and for every gradient below.
    r = getExactBoundsDouble();
    if (totalPath == null) {
      return;
    }

    // /////////////////////////////////////
    // 1.境界の塗りつぶしをする。
    // /////////////////////////////////////
    if (prop.fillingType > 0) {
    	// hold records that a fill paint was only set on g and still needs g.fill(fillingPath).
    	// Cases that paint by themselves leave it false, and so does any fillingType outside 1 to
    	// 9, in which case nothing is filled.
    	boolean hold = false;
      switch (prop.fillingType) {
        case 1:
          Color c3;
          // The fill colour is paintColor when present, otherwise interiorBgColor; case 1 then
          // converts it through grayScaleType.
          if (prop.paintColor != null) {
            c3 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.paintColor);
          } else {
            c3 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
          }
          g.setColor(GraphicUtility.getGrayScaleColor(c3.getRed(), c3.getGreen(), c3.getBlue(),
              prop.grayScaleType), CommonGraphics.FILL);
          hold = true;
          break;
        case 2:
          if (prop.paintColor != null) {
            c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.paintColor);
          } else {
            c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
          }
          g.setColor(c, CommonGraphics.FILL);
          hold = true;
          break;
        case 3:
          if (prop.paintColor != null) {
            c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.paintColor);
          } else {
            c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
          }
          // lineFillPath paints the tiling itself, so hold stays false and no second fill follows.
          g.lineFillPath(fillingPath, prop.lineTileType, prop.tileLineWidth,
              prop.tileLineDistance, prop.cx, prop.cy, c);
          hold = false;
          break;
        case 4:
          // The resolved search path is written back into prop, so later paints pass in the
          // already resolved path. The fill only happens if setImageTiling returns true.
          prop.tileImageFilePath = prop.printDriver.getSearchPath(prop.tileImageFilePath);
          hold = g.setImageTiling(r, prop.tileImageFilePath, prop.tileImageFitting, false);
          break;
        case 5: // 直線グラデーション
          c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
          c2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
          g.setLinearGradient(prop.gradientX1, prop.gradientY1, c1, prop.gradientX2,
              prop.gradientY2, c2, r, prop.gradientCyclic, CommonGraphics.FILL);
          hold = true;
          break;
        case 6: // 4点グラデーション
          g.setLinearGradient(r, GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1), GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2),
              prop.gradientI, CommonGraphics.FILL);
          hold = true;
          break;
        case 7: // マルチグラデーション
          c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
          c2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
          // On anything but IMAGE graphics, one gradient paint covers the whole bounds. On IMAGE,
          // the gradient is set and fillingPath is filled once for each index 0 to 3. The clip is
          // saved first and restored afterwards, so whatever clip those calls leave does not
          // affect the outline.
          if (g.type != CommonGraphics.IMAGE) {
            g.setXGradient(r, c1, c2, prop.gradientX, false);
            hold = true;
          } else {
          	// 画像用
          	olds = g.getClip();
          	for (int i=0; i<4; i++) {
          		g.setXGradient(r, c1, c2, prop.gradientX, i);
                g.fill(fillingPath);
          	} 
          	g.setClip(olds);
          	hold = false;
          }
          break;
        case 8: // 円形グラデーション(始点)
          c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
          c2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
          g.setRoundGradient(prop.roundGradientX, prop.roundGradientY, prop.roundGradientRadius,
              c1, c2, false, r);
          hold = true;
          break;
        // Same as case 8, but centred on the box centre (cx, cy) instead of roundGradientX/Y.
        case 9: // 円形グラデーション(中心点)
          c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
          c2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
          g.setRoundGradient(prop.cx, prop.cy, prop.roundGradientRadius,
              c1, c2, false, r);
          hold = true;
          break;
      }

      if (hold) {
          g.fill(fillingPath);
      }
    }

    // /////////////////////////////////////
    // 2.境界線の描画をする。
    // /////////////////////////////////////

    if ((prop.fillingType == 0 && (prop.forSubFormOrRecord == false || prop.fillingOutline))
        || (prop.fillingType > 0 && prop.fillingOutline)) {
      // The outline is drawn for an unfilled box unless forSubFormOrRecord is set with
      // fillingOutline off, and for a filled box only when fillingOutline is set. End cap and join
      // start from g's current values.
      int wi, ec = g.endCap, lj = g.lineJoin;
      // frameKind 0 strokes totalPath in one go and returns; any other value falls through to
      // drawing the four edges separately.
      if (prop.frameKind == 0) {
        len = prop.getLineWidth();
        // Rounding keeps hairlines visible: 0.4 rounds to 0 and is raised to 1, 0 stays 0, and 2.5
        // rounds to 3.
        wi = Math.round((float) len);
        if (wi == 0 && len > 0) {
          wi = 1;
        }
        // For any line type above 0, end cap and join are forced to 0 and 2 instead of g's current
        // values.
        if (prop.lineType > 0) {
          ec = 0;
          lj = 2;
        }
        g.setStroke(wi, ec, lj, g.miterLimit, g.dashPhase, prop.lineType);

        // Outline colour is color when present, otherwise curveColor1. curveColor2 is the second
        // colour for tiling and gradient patterns.
        if (prop.color != null) {
          c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.color);
        } else {
          c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor1);
        }
        c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor2);
        // A curvePattern other than 0 to 2 sets no stroke paint, so the draw uses whatever paint g
        // already holds.
        switch (prop.curvePattern) {
          case 0:
            g.setColor(c, CommonGraphics.STROKE_FILL);
            break;
          case 1:
            g.setLineTiling(prop.curveTileType, prop.curveTileLineWidth,
                prop.curveTileLineDist, prop.cx, prop.cy, c, c1, CommonGraphics.STROKE_FILL);
            break;
          case 2:
            g.setLinearGradient(getBoundsDouble(), c, c1, prop.curveGradientI,
                CommonGraphics.STROKE_FILL);
            break;
        }
        g.draw(totalPath);
        return;
      }

      if (prop.color != null) {
        c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.color);
      } else {
        c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor1);
      }
      g.setColor(c, CommonGraphics.STROKE_FILL);

      // Unrotated corners come from centre and size; with cx 50, cy 30, width 20 and height 10
      // they are (40,25) and (60,35).
      x1 = prop.cx - prop.width / 2.0;
      y1 = prop.cy - prop.height / 2.0;
      x2 = prop.cx + prop.width / 2.0;
      y2 = prop.cy + prop.height / 2.0;

      girth = (float) (-Math.toRadians(prop.direction));

      // Each corner is rotated about the centre by the negated direction. With direction 0 the
      // example gives p1 (40,25), p2 (40,35), p3 (60,35) and p4 (60,25), and the edges below run
      // p1-p2, p2-p3, p3-p4 and p4-p1.
      p1 = Geometry.rotate(prop.cx, prop.cy, girth, x1, y1);
      p2 = Geometry.rotate(prop.cx, prop.cy, girth, x1, y2);
      p3 = Geometry.rotate(prop.cx, prop.cy, girth, x2, y2);
      p4 = Geometry.rotate(prop.cx, prop.cy, girth, x2, y1);

      // 左辺
      if (prop.leftEdge) {
        // Each edge takes its own width and line type, and paintEdge sets a fresh stroke every
        // time, so one edge's style never carries into the next.
        len = prop.getLineWidth(prop.lineWidthL, prop.lineWidthDotL, prop.lineTypeL);
        paintEdge(g, len, prop.lineTypeL, p1, p2);
      }
      // 下辺
      if (prop.bottomEdge) {
        len = prop.getLineWidth(prop.lineWidthDN, prop.lineWidthDotDN, prop.lineTypeDN);
        paintEdge(g, len, prop.lineTypeDN, p2, p3);
      }
      // 右辺
      if (prop.rightEdge) {
        len = prop.getLineWidth(prop.lineWidthR, prop.lineWidthDotR, prop.lineTypeR);
        paintEdge(g, len, prop.lineTypeR, p3, p4);
      }
      // 上辺
      if (prop.topEdge) {
        len = prop.getLineWidth(prop.lineWidthUP, prop.lineWidthDotUP, prop.lineTypeUP);
        paintEdge(g, len, prop.lineTypeUP, p4, p1);
      }
    }
  }

  /*
   * 影専用のマスク描画を行なう。
   *
   */
  public void paintMask(CommonGraphics g) {
    Rectangle2D.Double r;
    double len;

    r = getExactBoundsDouble();
    if (totalPath == null) {
      return;
    }

    // For shadows, line tiling is drawn in black and image tiling goes through the mask tiling.
    // Every other fill type, gradients included, becomes solid black.
    if (prop.fillingType > 0) {
      if (prop.fillingType == 3) {
        g.lineFillPath(
            fillingPath,
            prop.lineTileType,
            prop.tileLineWidth,
            prop.tileLineDistance,
            prop.cx,
            prop.cy,
            Color.black);
      } else if (prop.fillingType == 4) {
        prop.tileImageFilePath = prop.printDriver.getSearchPath(prop.tileImageFilePath);
        if (g.setMaskImageTiling(r, prop.tileImageFilePath, prop.tileImageFitting, false)) {
            g.fill(fillingPath);
        }
      } else { // 影の場合グラデーションは黒一色
          g.setColor(Color.black, CommonGraphics.FILL);
          g.fill(fillingPath);
      }
    }

    // Same outline condition as paint, but frameKind is not consulted: the mask always strokes the
    // whole totalPath in black with the overall line width and type.
    if ((prop.fillingType == 0 && (prop.forSubFormOrRecord == false || prop.fillingOutline))
        || (prop.fillingType > 0 && prop.fillingOutline == true)) {
      int wi, ec = g.endCap, lj = g.lineJoin;
      len = prop.getLineWidth();
      wi = Math.round((float) len);
      if (wi == 0 && len > 0) {
        wi = 1;
      }
      if (prop.lineType > 0) {
        ec = 0;
        lj = 2;
      }
      g.setStroke(wi, ec, lj, g.miterLimit, g.dashPhase, prop.lineType);
      g.setColor(Color.black, CommonGraphics.STROKE_FILL);
      g.draw(totalPath);
    }
  }

  /**
   * 実際に輪郭の描画を行う。
   *
   * @param g
   *                グラフィック
   * @param len
   *                線の幅
   * @param st
   *                線の種類
   * @param p1
   *                描画起点
   * @param p2
   *                描画終点
   */
  public void paintEdge(CommonGraphics g, double len, int st, Point2D.Double p1, Point2D.Double p2) {
    // Uses the same width rounding and cap/join override as the whole-outline case, then draws one
    // straight segment; the stroke stays set on g afterwards.
    int wi, ec = g.endCap, lj = g.lineJoin;

    wi = Math.round((float) len);
    if (wi == 0 && len > 0) {
      wi = 1;
    }
    if (st > 0) {
      ec = 0;
      lj = 2;
    }
    g.setStroke(wi, ec, lj, g.miterLimit, g.dashPhase, st);
    g.drawLine(p1.x, p1.y, p2.x, p2.y);
  }

  /**
   * Graphicsに描画するための領域を表すRectangle2D.Doubleを得ます。 AbstractBasicComponentのオーバーライド
   */
  public Rectangle2D.Double getExactBoundsDouble() {
    Rectangle2D.Double r = new Rectangle2D.Double();

    // Bounds come from fillingPath, not totalPath, and are copied into a new rectangle, so
    // changing the result does not touch the path.
    r.setRect(fillingPath.getBounds2D());
    return (r);
  }

  public void translate(double x, double y) {
    // Moves both stored corners and the centre by the same offset, then rebuilds the cached paths
    // that paint reads.
    prop.x1 += x;
    prop.y1 += y;
    prop.x2 += x;
    prop.y2 += y;
    prop.cx += x;
    prop.cy += y;
    setGraphicData();
  }

  public void rotate(double cx, double cy, double girth) {
    Point2D.Double p;
    // The angle is subtracted in degrees, so girth π/2 lowers direction by 90. Corners x1,y1 and
    // x2,y2 are then recomputed by rotating the unrotated corners about the box's own centre
    // (prop.cx, prop.cy).
    prop.direction -= Math.toDegrees(girth);
    p = Geometry.rotate(prop.cx, prop.cy, -Math.toRadians(prop.direction), prop.cx - prop.width
        / 2.0, prop.cy - prop.height / 2.0);
    prop.x1 = p.x;
    prop.y1 = p.y;
    p = Geometry.rotate(prop.cx, prop.cy, -Math.toRadians(prop.direction), prop.cx + prop.width
        / 2.0, prop.cy + prop.height / 2.0);
    prop.x2 = p.x;
    prop.y2 = p.y;
    setGraphicData();
  }

}
