/*
 * Models a circle part whose geometry lives in the BasicPropCircle held in prop, and paints it
 * onto a CommonGraphics. setGraphicData turns prop into one cached totalPath, used for both the
 * fill and the outline. translate moves the centre and rebuilds that path. paint fills totalPath
 * with the paint chosen by fillingType and then strokes it; paintMask keeps that order but paints
 * in black for shadows.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

public class BasicCompCircle extends AbstractBasicComponent {
  public static final String cvsid = "$Revision: 5.0 $";
  /** 円設定プロパティ */
  BasicPropCircle prop = null;

	/*
	 * コンストラクタ。
	 *
	 */
	public BasicCompCircle() {
		super();
		// The properties get a back-reference to this component, and the path is built at once so
		// painting has something to draw.
		prop = new BasicPropCircle();
		prop.component = this;
		setGraphicData();
	}

	/*
	 * コンストラクタ。<br>
	 * 指定のプロパティをインポートします。
	 *
	 */
	public BasicCompCircle(AbstractBasicProperties propX) {
		// Only a BasicPropCircle is adopted; any other type, or null, leaves prop null and builds
		// no path.
		if (propX instanceof BasicPropCircle) {
			prop = (BasicPropCircle) propX;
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
	 * Does not rebuild totalPath, so setGraphicData must follow before the new properties are
	 * drawn. Returns false and keeps the old properties on a wrong type.
	 */
	public boolean setProperties(AbstractBasicProperties p) {
		if (p instanceof BasicPropCircle) {
			prop = (BasicPropCircle) p;
			prop.component = this;
			return (true);
		} else {
			return (false);
		}
	}

	public String getName() {
		return prop.name;
	}

	public boolean isValidData() {
		// Only a strictly positive radius is valid; radius 0 gives false.
		if (prop.radius > 0) {
			return (true);
		} else {
			return (false);
		}
	}

	/*
	 * 描画のためのデータを用意する
	 *
	 */
	public void setGraphicData() {
		// Must rerun after any change to centre or radius, since both paint and
		// getExactBoundsDouble work from this cached path.
		totalPath = prop.toGeneralPath();
	}

	/*
	 * パーツをグラフィックオブジェクトに描画します。
	 *
	 * @param g グラフィック
	 */
	public void paint(CommonGraphics g) {
		Shape olds;
		Rectangle2D.Double r;
		Color c;
		Color c1, c2;

		double len;

		r = getExactBoundsDouble();
		if (totalPath == null) {
			return;
		}

		// 1.境界の塗りつぶしをする。
		if (prop.fillingType > 0) {
			// hold marks that a paint was set and totalPath still needs filling. Line tiling and
			// the per-index IMAGE gradient paint by themselves, and a fillingType outside 1 to 9
			// fills nothing.
			boolean hold = false;
			switch (prop.fillingType) {
				case 1:
					// Unlike the box, the fill colour here always comes from interiorBgColor; case
					// 1 converts it through grayScaleType.
					c2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
					g.setColor(GraphicUtility.getGrayScaleColor(c2.getRed(), c2.getGreen(), c2
							.getBlue(), prop.grayScaleType), CommonGraphics.FILL);
					hold = true;
					break;
				case 2:
					g.setColor(GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor), CommonGraphics.FILL);
					hold = true;
					break;
				case 3:
					Color c3 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
					g.lineFillPath(totalPath, prop.lineTileType, prop.tileLineWidth,
							prop.tileLineDistance, prop.cx, prop.cy, c3);
					hold = false;
					break;
				case 4:
					// The resolved search path is stored back into prop, and the fill happens only
					// if setImageTiling returns true.
					prop.tileImageFilePath = prop.printDriver
							.getSearchPath(prop.tileImageFilePath);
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
					g.setLinearGradient(r, GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1),
					    GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2), prop.gradientI,
							CommonGraphics.FILL);
					hold = true;
					break;
				case 7: // マルチグラデーション
					c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
					c2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
					// On IMAGE graphics the gradient is set and the circle filled once for each
					// index 0 to 3. The clip is saved and restored around this, so whatever clip
					// those calls leave does not reach the outline.
					if (g.type != CommonGraphics.IMAGE) {
						g.setXGradient(r, c1, c2, prop.gradientX, false);
						hold = true;
					} else {
						// 画像用
						olds = g.getClip();
						for (int i=0; i<4; i++) {
							g.setXGradient(r, c1, c2, prop.gradientX, i);
							g.fill(totalPath);
						} 
						g.setClip(olds);
						hold = false;
					}
					break;
				case 8: // 円形グラデーション(始点)
					c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
					c2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
					g.setRoundGradient(prop.roundGradientX, prop.roundGradientY,
							prop.roundGradientRadius, c1, c2, false, r);
					hold = true;
					break;
				// Centred on the circle centre (cx, cy) rather than roundGradientX/Y as in case 8.
				case 9: // 円形グラデーション(中心点)
					c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor1);
					c2 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.gradientColor2);
					g.setRoundGradient(prop.cx, prop.cy, prop.roundGradientRadius,
							c1, c2, false, r);
					hold = true;
					break;
			}
			if (hold) {
				g.fill(totalPath);
			}
		}

		// 2.境界線の描画をする。
		if (prop.fillingType == 0 || (prop.fillingType > 0 && prop.fillingOutline)) {
			// An unfilled circle always gets an outline; a filled one only when fillingOutline is
			// set.
			int wi, ec = g.endCap, lj = g.lineJoin;
			len = prop.getLineWidth();
			// Rounding with a floor of 1 for positive widths: 0.3 becomes 1, 1.6 becomes 2, and 0
			// stays 0.
			wi = Math.round((float) len);
			if (wi == 0 && len > 0) {
				wi = 1;
			}
			// A line type above 0 forces end cap 0 and join 2 instead of g's current values.
			if (prop.lineType > 0) {
				ec = 0;
				lj = 2;
			}
			g.setStroke(wi, ec, lj, g.miterLimit, g.dashPhase, prop.lineType);

			// Outline colour always comes from curveColor1, and curveColor2 feeds tiling and
			// gradient. A curvePattern other than 0 to 2 sets no paint, so g's current paint is
			// used.
			c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor1);
			c1 = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor2);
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

		// 1.境界の塗りつぶしをする。
		if (prop.fillingType > 0) {
			// For shadows, line tiling is drawn in black and image tiling goes through the mask
			// tiling; every other fill, gradients included, becomes solid black.
			if (prop.fillingType == 3) {
				g.lineFillPath(totalPath, prop.lineTileType, prop.tileLineWidth,
						prop.tileLineDistance, prop.cx, prop.cy, Color.black);
			} else if (prop.fillingType == 4) {
				prop.tileImageFilePath = prop.printDriver
						.getSearchPath(prop.tileImageFilePath);
				if (g.setMaskImageTiling(r, prop.tileImageFilePath, prop.tileImageFitting,
						false))
						g.fill(totalPath);
			} else { // 影の場合グラデーションは黒一色
				    g.setColor(Color.black, CommonGraphics.FILL);
				    g.fill(totalPath);
			}
		}

		// Same outline condition as paint, stroked in black with the overall line width and type.
		if (prop.fillingType == 0 || (prop.fillingType > 0 && prop.fillingOutline == true)) {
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

	/*
	 * Graphicsに描画するための領域を表すRectangle2D.Doubleを得ます。 AbstractBasicComponentのオーバーライド
	 *
	 */
	public Rectangle2D.Double getExactBoundsDouble() {
		Rectangle2D.Double r = new Rectangle2D.Double();
		// Copies the bounds of totalPath into a new rectangle, so changing the result does not
		// touch the path.
		r.setRect(totalPath.getBounds2D());
		return (r);
	}

	public void translate(double x, double y) {
		// Only the centre moves; the path is then rebuilt so painting reflects the new position.
		prop.cx += x;
		prop.cy += y;
		setGraphicData();
	}

	public void rotate(double cx, double cy, double girth) {}
}
