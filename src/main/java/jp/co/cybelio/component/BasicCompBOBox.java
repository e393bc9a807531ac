/*
 * Draws a frame from (x1,y1)-(x2,y2), together with a text child and an anchor point (x,y) that
 * follows every move. The BasicPropBOBox holds the frame data and, as its first sub-property, the
 * BasicPropText to which the child BasicCompText is bound; that child is the only entry in
 * subComponents. setGraphicData rebuilds the frame path and then calls setText, which writes the
 * text position from the box property and rebuilds the child. Painting draws the frame first and
 * the text last.
 */
package jp.co.cybelio.component;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;

/**
 * 直線でテキストを囲んだ形を表すクラスです。
 *
 * @see jp.co.cybelio.component.BasicPropBOBox
 */
public class BasicCompBOBox extends AbstractBasicComponent {

	public static final String cvsid = "$Revision: 5.0 $";

	BasicPropBOBox prop = null;

	BasicCompText text = null;

	/**
	 * デフォルトコンストラクタです。
	 */
	public BasicCompBOBox() {

		prop = new BasicPropBOBox();
		prop.component = this;

		//テキスト要素を作成
		text = new BasicCompText();
		// The child is bound to the box's first sub-property, which is the same object that
		// setText later writes into.
		text.setProperties(
				(BasicPropText) prop.getSubProperties().get(0));

		//子要素を設定
		subComponents = new Vector<AbstractBasicComponent>();
		subComponents.add(text);

		// This is called last because setText needs text to exist.
		setGraphicData();
	}

	/**
	 * コンストラクタです。
	 * @param prop プロパティ
	 */
	public BasicCompBOBox(AbstractBasicProperties prop) {
		if (prop instanceof BasicPropBOBox) {
			this.prop = (BasicPropBOBox) prop;
			this.prop.component = this;

			//テキスト要素を作成
			text = new BasicCompText();
			text.setProperties(
					(BasicPropText) this.prop.getSubProperties().get(0));

			//子要素を設定
			subComponents = new Vector<AbstractBasicComponent>();
			subComponents.add(text);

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
		// text is rebound to the new sub-properties. totalPath is not updated here.
		if (prop instanceof BasicPropBOBox) {
			this.prop = (BasicPropBOBox) prop;
			this.prop.component = this;
			text.setProperties(
					(BasicPropText) this.prop.getSubProperties().get(0));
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
		// Both axes need strict order: (10,10)-(50,30) is valid, while a frame whose x2 equals x1
		// or lies left of it is not.
		return (prop.x2 > prop.x1 && prop.y2 > prop.y1);
	}

	/**
	 * 強制的にこの図形要素の汎用パスを再設定します。<br>
	 *
	 * この要素では、子要素のtextのデータも設定しなおします。
	 */
	@Override
	public void setGraphicData() {
		totalPath = prop.toGeneralPath();
		//テキストの描画情報を設定
		setText();
	}

	/**
	 * 子要素であるテキスト要素を返します。
	 * @return テキスト要素
	 */
	public AbstractBasicComponent getSubComponent() {
		return text;
	}

	/**
	 * 描画を行います。
	 * @param g グラフィクス
	 */
	@Override
	public void paint(CommonGraphics g) {
		// 色の設定（＊枠内だけ塗りつぶす＊）
		if (!prop.transparency) {
			Color c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.interiorBgColor);
			g.setColor(c, CommonGraphics.FILL);
			g.fill(totalPath);
		}

		// 形の描画
		Color c = GraphicUtility.rgbStringToColor(prop.formInfo, prop.curveColor);
		g.setColor(c, CommonGraphics.STROKE);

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

		//テキストの描画
		text.paint(g);
	}

	/**
	 * マスク状態で描画します。
	 * @param g グラフィクス
	 */
	@Override
	public void paintMask(CommonGraphics g) {
		// 色の設定（＊枠内だけ塗りつぶす＊）
		if (!prop.transparency) {
			Color c = Color.BLACK;
			g.setColor(c, CommonGraphics.FILL);
			g.fill(totalPath);
		}

		// 形の描画
		Color c = Color.BLACK;
		g.setColor(c, CommonGraphics.STROKE);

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

		//テキストの描画
		text.paintMask(g);
	}

	/**
	 * 正確な外接長方形の大きさを返します。<br>
	 * これには、枠、アンカー座標、テキストの外接長方形を含みます。
	 * @return 正確な外接長方形の大きさ
	 */
	@Override
	public Rectangle2D.Double getExactBoundsDouble() {
		// The result starts from the frame rectangle; for frame (10,10)-(50,30) and anchor
		// (60,20), the add below widens it to x 10..60.
		Rectangle2D.Double r = new Rectangle2D.Double(
				prop.x1,
				prop.y1,
				prop.x2 - prop.x1,
				prop.y2 - prop.y1);
		//アンカー点が枠外にある場合は、それを含むように
		r.add(prop.x, prop.y);

		//テキストの外接長方形を加える
		Rectangle2D.Double t = text.getBoundsDouble();
		// The text bounds may be null, in which case only the frame and the anchor count.
		if (t != null) {
			r.add(t);
		}

		return r;
	}

	/**
	 * 移動を行います。
	 *
	 * @param x 水平方向の移動量
	 * @param y 垂直方向の移動量
	 */
	@Override
	public void translate(double x, double y) {
		prop.x1 += x;
		prop.y1 += y;
		prop.x2 += x;
		prop.y2 += y;
		// The anchor moves with the frame, and setGraphicData then repositions the text.
		prop.x += x;
		prop.y += y;
		setGraphicData();
	}

	/**
	 * 子要素であるテキストの座標などの設定を行います。
	 */
	public void setText() {
		// The text property's position comes from getTextX and getTextY on the box, which
		// overwrites any earlier value.
		BasicPropText p = (BasicPropText) prop.subProperties.get(0);
		p.x = prop.getTextX();
		p.y = prop.getTextY();
		// Rotation and direction are reset on every call, so values set directly on the text do
		// not survive a rebuild.
		p.rotation = 0.0d;			//回転なし
		p.direction = 0;
		text.setGraphicData();

	}

}
