/*
 * Data for a straight segment between two end points with a line style. copy and the copy flag of
 * the constructor decide whether styles are duplicated or shared, and magnify and translate apply
 * to both end points.
 */
package jp.co.cybelio.object.basic;

import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * 線分 (x1, y1)-(x2, y2) のプロパティです。
 */
public class LineProperties extends GraphicProperties {

	public float x1;
	public float y1;
	public float x2;
	public float y2;

	public LineStyle lineStyle;

	/**
	 * Transient back-link, set only through setGraphicObject.
	 */
	transient LineObject lineObject;

	public LineProperties() {
		this(new LineStyle(), false);
	}

	/**
	 * @param lineStyle 線種
	 * @param copy true のときは線種を複製して持ち、false のときは渡された線種を共有します
	 */
	public LineProperties(LineStyle lineStyle, boolean copy) {
		// With copy false the caller's style instance is shared, so later changes to it show up
		// here too.
		if (copy) {
			this.lineStyle = new LineStyle();
			this.lineStyle.copy(lineStyle);
		} else {
			this.lineStyle = lineStyle;
		}
	}

	public boolean copy(GraphicProperties source) {
		if (!(source instanceof LineProperties)) {
			return false;
		}
		LineProperties src = (LineProperties) source;
		x1 = src.x1;
		y1 = src.y1;
		x2 = src.x2;
		y2 = src.y2;
		// Copies into the existing style instance instead of taking the source's.
		lineStyle.copy(src.lineStyle);
		return true;
	}

	public GraphicObject getGraphicObject() {
		return lineObject;
	}

	public boolean setGraphicObject(GraphicObject obj) {
		if (!(obj instanceof LineObject)) {
			return false;
		}
		lineObject = (LineObject) obj;
		return true;
	}

	public boolean setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
		return true;
	}

	/**
	 * Each end point moves away from (x, y) by ratio. Example: x = 5, x1 = 7, ratio 3 gives x1 =
	 * 11.
	 */
	public void magnify(float x, float y, float ratio) {
		x1 = x + (x1 - x) * ratio;
		y1 = y + (y1 - y) * ratio;
		x2 = x + (x2 - x) * ratio;
		y2 = y + (y2 - y) * ratio;
	}

	public void translate(float dx, float dy) {
		x1 += dx;
		y1 += dy;
		x2 += dx;
		y2 += dy;
	}
}
