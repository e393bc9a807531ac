/*
 * Draws an arrow from two paths, a head and a tail, held in the public fields headPath and
 * tailPath, with its end points and colours in a linked BasicPropBAC. setGraphicData calls the
 * property's toGeneralPath and keeps no return value. Painting reads only headPath and tailPath,
 * and paint and paintMask do nothing while either path is null. Each paint sets one stroke, then
 * fills and outlines the tail before the head, so the head lies on top.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * 矢印を表すクラスです。
 *
 * @see jp.co.cybelio.component.BasicPropBAC
 */
public class BasicCompBAC extends AbstractBasicComponent {

	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * 矢印を表すプロパティクラスです。
	 */
	BasicPropBAC prop = null;

	/**
	 * 矢尻を表す汎用パスです。
	 */
	public GeneralPath headPath = null;

	/**
	 * 矢羽を表す汎用パスです。
	 */
	public GeneralPath tailPath = null;

	/**
	 * コンストラクタです。
	 */
	public BasicCompBAC() {
		prop = new BasicPropBAC();
		prop.component = this;
		setGraphicData();
	}

	/**
	 * コンストラクタです。
	 * @param prop プロパティクラス
	 */
	public BasicCompBAC(AbstractBasicProperties prop) {
		if (prop instanceof BasicPropBAC) {
			this.prop = (BasicPropBAC) prop;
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
		if (prop instanceof BasicPropBAC) {
			this.prop = (BasicPropBAC) prop;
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
		// Both axes must differ: a horizontal arrow (0,0)-(5,0) or a vertical arrow (0,0)-(0,5)
		// counts as invalid.
		return !(prop.x1 == prop.x2 || prop.y1 == prop.y2);
	}

	/**
	 * 強制的にこの図形要素の汎用パスを再設定します。<br>
	 * 矢印の場合は、headPathとtailPathの両方を設定し直します。
	 */
	@Override
	public void setGraphicData() {
		// If the property has no component yet, it is re-linked so that it points at this arrow
		// before toGeneralPath runs.
		if (prop.component == null) {
			prop.component = this;
		}
		prop.toGeneralPath();
	}

	/**
	 * 矢印を描画します。
	 * @param g 出力先
	 */
	@Override
	public void paint(CommonGraphics g) {

		if (headPath == null || tailPath == null) {
			return;
		}

		// 色の設定
		Color insideColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.insideColor);
		Color outsideColor = GraphicUtility.rgbStringToColor(prop.formInfo, prop.outsideColor);
		Color c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor);

		double d = prop.getLineWidth();
		int width = Math.round((float) d);
		if (width == 0 && d > 0.0d) {
			width = 1;
		}

		// One stroke serves all four outlines below; its width is rounded, and any positive width
		// is raised to at least 1.
		g.setStroke(
				width,
				g.endCap,
				g.lineJoin,
				g.miterLimit,
				g.dashPhase,
				0);

		// 形の描画
		if (!prop.transparency) {
			// The tail is filled with the inside colour and the head, further down, with the
			// outside colour; both outlines use the curve colour.
			g.setColor(insideColor, CommonGraphics.FILL);
			g.fill(tailPath);
		}
		g.setColor(c, CommonGraphics.STROKE);
		g.draw(tailPath);

		if (!prop.transparency) {
			g.setColor(outsideColor, CommonGraphics.FILL);
			g.fill(headPath);
		}
		g.setColor(c, CommonGraphics.STROKE);
		g.draw(headPath);
	}

	/**
	 * マスク状態で描画します。
	 * @param g 出力先
	 */
	@Override
	public void paintMask(CommonGraphics g) {

		if (headPath == null || tailPath == null) {
			return;
		}

		// 色の設定
		Color c1 = Color.BLACK;
		// All three colours are black here, so the fills and outlines form one solid mask.
		Color c2 = Color.BLACK;
		Color c = Color.BLACK;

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

		// 形の描画
		if (!prop.transparency) {
			g.setColor(c1, CommonGraphics.FILL);
			g.fill(tailPath);
		}
		g.setColor(c, CommonGraphics.STROKE);
		g.draw(tailPath);

		if (!prop.transparency) {
			g.setColor(c2, CommonGraphics.FILL);
			g.fill(headPath);
		}
		g.setColor(c, CommonGraphics.STROKE);
		g.draw(headPath);

	}

	/**
	 * 正確な外接長方形の大きさを返します。<br>
	 * このクラスの場合は、矢尻と矢羽の両方を囲う外接長方形を算出しています。
	 * @return 正確な外接長方形の大きさ
	 */
	@Override
	public Rectangle2D.Double getExactBoundsDouble() {
		Rectangle2D.Double r = new Rectangle2D.Double();
		// The bounds are the union of the tail and the head, so both paths must exist before this
		// is called.
		r.setRect(tailPath.getBounds2D());
		r.add(headPath.getBounds2D());
		return r;
	}

	/**
	 * 移動を行います。
	 * @param x 水平方向の移動量
	 * @param y 垂直方向の移動量
	 */
	@Override
	public void translate(double x, double y) {
		// Only the end points move; the paths are rebuilt through setGraphicData.
		prop.x1 += x;
		prop.y1 += y;
		prop.x2 += x;
		prop.y2 += y;
		setGraphicData();
	}

}
