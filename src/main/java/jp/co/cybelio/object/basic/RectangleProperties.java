/*
 * Rectangle data kept as center, width and height; the X1..Y2 getters and calcuExactBound derive
 * edges from them. The default constructor creates fresh styles and registers itself as their
 * parent, while the three-argument form either copies the given styles (and sets the parent) or
 * shares them as given. magnify scales about a point and translate moves only the center.
 */
package jp.co.cybelio.object.basic;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * 中心 (cx, cy) と幅・高さで表す矩形のプロパティです。
 */
public class RectangleProperties extends GraphicProperties {

	public float cx;
	public float cy;
	public float width;
	public float height;

	public LineStyle lineStyle;
	public AreaStyle areaStyle;

	transient RectangleObject rectangleObject;

	public RectangleProperties() {
		// Calls the sharing form with fresh styles and then sets the parent, because the sharing
		// branch does not.
		this(new LineStyle(), new AreaStyle(0), false);
		lineStyle.setParentBean(this);
		areaStyle.setParentBean(this);
	}

	/**
	 * @param lineStyle 線種
	 * @param areaStyle 塗り
	 * @param copy true のときは線種と塗りを複製して持ち、false のときは渡されたものを共有します
	 */
	public RectangleProperties(LineStyle lineStyle, AreaStyle areaStyle, boolean copy) {
		if (copy) {
			this.lineStyle = new LineStyle();
			this.lineStyle.copy(lineStyle);
			this.lineStyle.setParentBean(this);
			this.areaStyle = new AreaStyle(0);
			this.areaStyle.copy(areaStyle);
			this.areaStyle.setParentBean(this);
		} else {
			this.lineStyle = lineStyle;
			this.areaStyle = areaStyle;
		}
	}

	public float getX1Value() {
		// Width may be negative. Example: cx = 10 with width -4 gives X1 = 12 and X2 = 8, so X1 is
		// not always the left edge.
		return cx - width / 2;
	}

	public float getY1Value() {
		return cy - height / 2;
	}

	public float getX2Value() {
		return cx + width / 2;
	}

	public float getY2Value() {
		return cy + height / 2;
	}

	/**
	 * 線巾を含まない外形の矩形を返します。
	 */
	public Rectangle2D.Float calcuExactBound() {
		// Absolute values give a rectangle with a non-negative size even for a negative width or
		// height.
		float w = Math.abs(width), h = Math.abs(height);
		return new Rectangle2D.Float(cx - w / 2, cy - h / 2, w, h);
	}

	public boolean copy(GraphicProperties source) {
		if (!(source instanceof RectangleProperties)) {
			return false;
		}
		RectangleProperties src = (RectangleProperties) source;
		cx = src.cx;
		cy = src.cy;
		width = src.width;
		height = src.height;
		// Copies into this object's own styles, keeping their instances and parent links.
		lineStyle.copy(src.lineStyle);
		areaStyle.copy(src.areaStyle);
		return true;
	}

	public boolean equalsTo(Object o) {
		if (!(o instanceof RectangleProperties)) {
			return false;
		}
		RectangleProperties p = (RectangleProperties) o;
		return cx == p.cx && cy == p.cy && width == p.width && height == p.height
				&& lineStyle.equalsTo(p.lineStyle) && areaStyle.equalsTo(p.areaStyle);
	}

	/**
	 * Collects colors from the line style and then the fill, creating the set when null is passed.
	 */
	public Set getColorSet(Set set) {
		if (set == null) {
			set = new HashSet();
		}
		set = lineStyle.getColorSet(set);
		return areaStyle.getColorSet(set);
	}

	public GraphicObject getGraphicObject() {
		return rectangleObject;
	}

	public boolean setGraphicObject(GraphicObject obj) {
		if (!(obj instanceof RectangleObject)) {
			return false;
		}
		rectangleObject = (RectangleObject) obj;
		return true;
	}

	public boolean setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
		return true;
	}

	/**
	 * (x, y) を中心に拡大縮小します。
	 */
	public void magnify(float x, float y, float ratio) {
		// Example: scaling about (0, 0) by ratio 0.5 maps center (20, 10) and size 8 x 4 to center
		// (10, 5) and size 4 x 2.
		cx = x + (cx - x) * ratio;
		cy = y + (cy - y) * ratio;
		width *= ratio;
		height *= ratio;
	}

	/**
	 * (x, y) を中心に拡大縮小します(引数の順が {@link #magnify} と異なります)。
	 */
	public void magnifyEx(float ratio, float x, float y) {
		// Only reorders the arguments and calls magnify.
		magnify(x, y, ratio);
	}

	public void translate(float dx, float dy) {
		cx += dx;
		cy += dy;
	}
}
