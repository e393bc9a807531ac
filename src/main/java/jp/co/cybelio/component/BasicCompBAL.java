/*
 * Draws a closed straight-line shape from two coordinate points (x1,y1) and (x2,y2) and colours
 * kept in a linked BasicPropBAL. setGraphicData builds the inherited totalPath from the property,
 * and paint, paintMask and getExactBoundsDouble all work from that path. paint fills the inside
 * unless transparency is set, using a gradient between the two points or a flat interior colour,
 * and then outlines the shape in the curve colour. paintMask repeats the same steps in black.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * 閉じている直線を表すクラスです。
 *
 * @see jp.co.cybelio.component.BasicPropBAL
 */
public class BasicCompBAL extends AbstractBasicComponent {

	public static final String cvsid = "$Revision: 5.0 $";

	BasicPropBAL prop = null;

	/**
	 * デフォルトコンストラクタです。
	 */
	public BasicCompBAL() {
		prop = new BasicPropBAL();
		prop.component = this;
		setGraphicData();
	}

	/**
	 * コンストラクタです。
	 * @param prop プロパティクラス
	 */
	public BasicCompBAL(AbstractBasicProperties prop) {
		// Other property types are ignored, which leaves prop null and builds no path.
		if (prop instanceof BasicPropBAL) {
			this.prop = (BasicPropBAL) prop;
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
		// The new property is linked, but totalPath is not rebuilt; call setGraphicData to show
		// its coordinates.
		if (prop instanceof BasicPropBAL) {
			this.prop = (BasicPropBAL) prop;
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
		// The data is valid only when the points differ on both axes; (0,0)-(4,0) has equal y
		// values and is invalid.
		return !(prop.x1 == prop.x2 || prop.y1 == prop.y2);
	}

	/**
	 * 強制的にこの図形要素の汎用パスを再設定します。
	 */
	@Override
	public void setGraphicData() {
		totalPath = prop.toGeneralPath();
	}

	/**
	 * 閉じた直線を描画します。
	 * @param g 描画グラフィクス
	 */
	@Override
	public void paint(CommonGraphics g) {

		// 色の設定と塗りつぶし
		if (!prop.transparency) {
			if (prop.gradientFilling) {
				// グラフィックデータを使って、グラデーションを設定
				Rectangle2D.Double bounds = getBoundsDouble();

				Color c1 = GraphicUtility.rgbStringToColor(
						prop.formInfo,
						prop.gradientColor1);
				Color c2 = GraphicUtility.rgbStringToColor(
						prop.formInfo,
						prop.gradientColor2);

				// The gradient axis goes from (x1,y1) in colour 1 to (x2,y2) in colour 2, over the
				// area from getBoundsDouble().
				g.setLinearGradient(
						prop.x1,
						prop.y1,
						c1,
						prop.x2,
						prop.y2,
						c2,
						bounds,
						false,
						CommonGraphics.FILL);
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
		// The stroke width is rounded, and any positive value is kept at 1 or more: 0.2 gives 1
		// and 1.6 gives 2.
		int width = Math.round((float) d);
		if (width == 0 && d > 0.0d) {
			width = 1;
		}

		// Cap, join, miter limit and dash phase are taken from g unchanged.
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
	 * @param g 描画グラフィクス
	 */
	@Override
	public void paintMask(CommonGraphics g) {

		// 色の設定と塗りつぶし
		if (!prop.transparency) {
			if (prop.gradientFilling) {
				// グラフィックデータを使って、グラデーションを設定
				Rectangle2D.Double bounds = getBoundsDouble();

				// Mask mode keeps the gradient call but uses two black stops, which gives a solid
				// fill.
				Color c1 = Color.BLACK;
				Color c2 = Color.BLACK;

				g.setLinearGradient(
						prop.x1,
						prop.y1,
						c1,
						prop.x2,
						prop.y2,
						c2,
						bounds,
						false,
						CommonGraphics.FILL);
			}
			else {
				g.setColor(Color.BLACK, CommonGraphics.FILL);
			}
			g.fill(totalPath);
		}

		// 形の描画
		g.setColor(Color.BLACK, CommonGraphics.STROKE);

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
		// The path's bounds are copied into a new rectangle that the caller owns.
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
		// Both points shift by the same offset, and then the path is rebuilt so that drawing
		// follows.
		prop.x1 += x;
		prop.y1 += y;
		prop.x2 += x;
		prop.y2 += y;
		setGraphicData();
	}

}
