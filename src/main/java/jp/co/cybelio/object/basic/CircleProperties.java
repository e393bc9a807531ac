/*
 * Plain data for a circle: center, radius, line style and fill, plus a transient link to the
 * CircleObject that draws it. The X1..Y2 getters derive the bounding square from center and
 * radius, and magnify and translate change these values only, leaving the object to refresh its
 * shape.
 */
package jp.co.cybelio.object.basic;

import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * 中心 (cx, cy) と半径で表す円のプロパティです。
 */
public class CircleProperties extends GraphicProperties {

	public float cx;
	public float cy;
	public float radius;

	public LineStyle lineStyle;
	public AreaStyle areaStyle;

	/**
	 * Transient, so it is not serialized; it is restored only by setGraphicObject.
	 */
	transient CircleObject circleObject;

	public CircleProperties() {
		lineStyle = new LineStyle();
		areaStyle = new AreaStyle(0);
		// The default styles are registered with this bean as their parent.
		lineStyle.setParentBean(this);
		areaStyle.setParentBean(this);
	}

	/**
	 * With a negative radius these bounds come out swapped, X1 larger than X2.
	 */
	public float getX1Value() {
		return cx - radius;
	}

	public float getY1Value() {
		return cy - radius;
	}

	public float getX2Value() {
		return cx + radius;
	}

	public float getY2Value() {
		return cy + radius;
	}

	public boolean copy(GraphicProperties source) {
		if (!(source instanceof CircleProperties)) {
			return false;
		}
		CircleProperties src = (CircleProperties) source;
		cx = src.cx;
		cy = src.cy;
		radius = src.radius;
		// Copies into this object's own style instances, so the source's styles are never shared.
		lineStyle.copy(src.lineStyle);
		areaStyle.copy(src.areaStyle);
		return true;
	}

	public boolean equalsTo(Object o) {
		if (!(o instanceof CircleProperties)) {
			return false;
		}
		CircleProperties p = (CircleProperties) o;
		return cx == p.cx && cy == p.cy && radius == p.radius
				&& lineStyle.equalsTo(p.lineStyle) && areaStyle.equalsTo(p.areaStyle);
	}

	/**
	 * Accumulates colors from the line style and then the fill into one set, creating the set when
	 * null is passed.
	 */
	public Set getColorSet(Set set) {
		if (set == null) {
			set = new HashSet();
		}
		set = lineStyle.getColorSet(set);
		return areaStyle.getColorSet(set);
	}

	public GraphicObject getGraphicObject() {
		return circleObject;
	}

	public boolean setGraphicObject(GraphicObject obj) {
		if (!(obj instanceof CircleObject)) {
			return false;
		}
		circleObject = (CircleObject) obj;
		return true;
	}

	public boolean setLineStyle(LineStyle lineStyle) {
		// The new style is stored as given, without calling setParentBean.
		this.lineStyle = lineStyle;
		return true;
	}

	public void magnify(float x, float y, float ratio) {
		// Scales about (x, y). Example: x = 0, cx = 10, ratio 2 gives cx 20, and the radius
		// doubles.
		cx = x + (cx - x) * ratio;
		cy = y + (cy - y) * ratio;
		radius *= ratio;
	}

	public void translate(float dx, float dy) {
		cx += dx;
		cy += dy;
	}
}
