/*
 * Draws and edits one straight segment whose end points (x1,y1)-(x2,y2) and style are held in a
 * BasicPropBA1 linked back to this component. setGraphicData turns those coordinates into the
 * inherited totalPath, which painting and bounds use, so translate and rotate move the end points
 * first and rebuild the path last. paint fills the path unless transparency is set, with a
 * gradient along the segment or a flat interior colour, and then strokes it. paintMask takes the
 * same steps in black only.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * 直線を表すクラスです。
 *
 * @see jp.co.cybelio.component.BasicPropBA1
 */
public class BasicCompBA1 extends AbstractBasicComponent {

	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * 直線を表すプロパティクラスです。
	 */
	BasicPropBA1 prop = null;

	/**
	 * デフォルトコンストラクタです。
	 */
	public BasicCompBA1() {
		prop = new BasicPropBA1();
		prop.component = this;
		setGraphicData();
	}

	/**
	 * コンストラクタです。
	 * @param prop プロパティクラス
	 */
	public BasicCompBA1(AbstractBasicProperties prop) {
		// A property of any other type is ignored, which leaves prop null and builds no path.
		if (prop instanceof BasicPropBA1) {
			this.prop = (BasicPropBA1) prop;
			this.prop.component = this;
			setGraphicData();
		}
	}

	/**
	 * 初期化処理はありません。
	 */
	public void initialize() {
	}

	/**
	 * プロパティを返します。
	 * @return プロパティ
	 */
	@Override
	public AbstractBasicProperties getProperties() {
		return prop;
	}

	/**
	 * プロパティを設定します。
	 * @param prop プロパティ
	 * @return 設定に成功すればtrue
	 */
	public boolean setProperties(AbstractBasicProperties prop) {
		// Only the reference is swapped here; totalPath keeps the old shape until setGraphicData
		// is called.
		if (prop instanceof BasicPropBA1) {
			this.prop = (BasicPropBA1) prop;
			this.prop.component = this;
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * この要素が持つプロパティの名前を返します。
	 * @return プロパティの名前
	 */
	public String getName() {
		return prop.name;
	}

	/**
	 * この要素のデータが有効であるかどうかを返します。
	 * @return 有効であればtrue
	 */
	public boolean isValidData() {
		// The line is invalid only when both ends coincide, e.g. (3,3)-(3,3); a vertical segment
		// such as (0,0)-(0,5) is still valid.
		return !((prop.x1 == prop.x2 && prop.y1 == prop.y2));
	}

	/**
	 * 強制的にこの図形要素の汎用パス(totalPath)を再設定します。
	 */
	@Override
	public void setGraphicData() {
		totalPath = prop.toGeneralPath();
	}

	/**
	 * 線分（直線）を描画します。
	 * @param g 描画グラフィクス
	 */
	@Override
	public void paint(CommonGraphics g) {

		// 色の設定と塗りつぶし
		if (!prop.transparency) {
			// The gradient runs from the first end point in colour 1 to the second end point in
			// colour 2.
			if (prop.gradientFilling) {
				// グラフィックデータを使って、グラデーションを設定
				Rectangle2D.Double bounds = getBoundsDouble();

				Color c1 = GraphicUtility.rgbStringToColor(
						prop.formInfo,
						prop.gradientColor1);
				Color c2 = GraphicUtility.rgbStringToColor(
						prop.formInfo,
						prop.gradientColor2);

				g.setLinearGradient(
						prop.x1,
						prop.y1,
						c1,
						prop.x2,
						prop.y2,
						c2,
						bounds, false, CommonGraphics.FILL);
			}
			else {
				Color c = GraphicUtility.rgbStringToColor(
						prop.formInfo,
						prop.interiorColor);
				g.setColor(c, CommonGraphics.FILL);
			}
			g.fill(totalPath);
		}

		// 形の描画
		Color c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor);
		g.setColor(c, CommonGraphics.STROKE);

		double d = prop.getLineWidth();
		// The width is rounded to whole pixels. A positive width that rounds to 0 is raised to 1
		// so that it stays visible: 0.3 gives 1, 0.0 gives 0 and 2.5 gives 3.
		int width = Math.round((float) d);
		if (width == 0 && d > 0.0d) {
			width = 1;
		}

		// Only the width is new; cap, join, miter limit and dash phase are reused from g.
		g.setStroke(
				width,
				g.endCap,
				g.lineJoin,
				g.miterLimit,
				g.dashPhase,
				0);
		g.draw(totalPath);
	}

	/**
	 * マスク状態で描画します。
	 * @param g グラフィクス
	 */
	@Override
	public void paintMask(CommonGraphics g) {
		//図形の描画
		if (!prop.transparency) {
			if (prop.gradientFilling) {
				//グラフィックデータを使って、グラデーションを設定
				Rectangle2D.Double bounds = getBoundsDouble();
				Color c1 = Color.BLACK;//マスク表示用
				Color c2 = Color.BLACK;
				g.setLinearGradient(
						prop.x1,
						prop.y1,
						c1,
						prop.x2,
						prop.y2,
						c2,
						bounds, false,
						CommonGraphics.FILL);
			}
			else {
				g.setColor(Color.BLACK, CommonGraphics.FILL);
			}
			g.fill(totalPath);
		}
		// 形の描画
		Color c = Color.BLACK;
		g.setColor(c, CommonGraphics.STROKE);

		//LineWidthの整数値を算出（正の幅は最低1）
		double d = prop.getLineWidth();
		int width = Math.round((float) d);
		if (width == 0 && d > 0.0d) {
			width = 1;
		}

		g.setStroke(
				width,
				g.endCap,
				g.lineJoin,
				g.miterLimit,
				g.dashPhase,
				0);
		g.draw(totalPath);
	}

	/**
	 * 正確な外接長方形の大きさを返します。<br>
	 * このケースでは、totalPathの外接長方形がそのまま返されます。
	 * @return 正確な外接長方形の大きさです。
	 */
	@Override
	public Rectangle2D.Double getExactBoundsDouble() {
		Rectangle2D.Double r = new Rectangle2D.Double();
		// The path bounds are copied into a fresh rectangle, so the caller may change it freely.
		r.setRect(totalPath.getBounds2D());
		return r;
	}

	/**
	 * 移動を行います。
	 * @param x 水平方向の移動量
	 * @param y 垂直方向の移動量
	 */
	@Override
	public void translate(double x, double y) {
		// All four coordinates shift by the same offset, which keeps the length and direction; the
		// path is rebuilt afterwards.
		prop.x1 += x;
		prop.y1 += y;
		prop.x2 += x;
		prop.y2 += y;
		setGraphicData();
	}

	/**
	 * 線分の中点を中心に回転を行います。
	 * @param x 未使用
	 * @param y 未使用
	 * @param theta 回転角度
	 */
	public void rotate(double x, double y, double theta) {
		//中央座標を求める
		double centerX = (prop.x1 + prop.x2) / 2;
		// The centre is the segment's midpoint, and the x and y arguments are ignored; ends (0,0)
		// and (4,2) give the centre (2,1).
		double centerY = (prop.y1 + prop.y2) / 2;

		Point2D.Double p = Geometry.rotate(centerX, centerY, theta, prop.x1, prop.y1);
		prop.x1 = p.x;
		prop.y1 = p.y;

		p = Geometry.rotate(centerX, centerY, theta, prop.x2, prop.y2);
		prop.x2 = p.x;
		prop.y2 = p.y;

		setGraphicData();
	}

}
