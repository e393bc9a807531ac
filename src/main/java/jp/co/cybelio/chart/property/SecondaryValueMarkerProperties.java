package jp.co.cybelio.chart.property;

import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.object.SecondaryValueMarker;
import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.IndexColor;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * Properties of the point marker drawn at each value of a line or radar marker. Types 1 to 5 are
 * drawn with lines (-, |, +, x, *), 6 a regular polygon of complexity corners, 7 a circle and 8 a
 * star; 0 draws nothing.
 */
public class SecondaryValueMarkerProperties extends GraphicProperties {

	/**
	 * The default type, 7, draws a circle.
	 */
	public int type = 7;

	/** Width of the marker. */
	public float size = 40.0f;

	/** Corners of a polygon or points of a star. */
	public int complexity = 4;

	/** Turn of a polygon or star (see SecondaryValueMarker). */
	public int direction = 0;

	public LineStyle lineStyle;

	public AreaStyle areaStyle;

	public transient SecondaryValueMarker marker;

	public SecondaryValueMarkerProperties() {
		lineStyle = new LineStyle();
		areaStyle = new AreaStyle(2);
		lineStyle.setParentBean(this);
		areaStyle.setParentBean(this);
	}

	/**
	 * Only the type is set; size, complexity and the styles keep their values.
	 */
	public void initializeType(int type) {
		this.type = type;
	}

	public void setInteriorColor(IndexColor color) {
		areaStyle.setInteriorColor(color);
	}

	public GraphicObject getGraphicObject() {
		return marker;
	}

	public boolean setGraphicObject(GraphicObject obj) {
		if (!(obj instanceof SecondaryValueMarker)) {
			return false;
		}
		marker = (SecondaryValueMarker)obj;
		return true;
	}

	public boolean copy(GraphicProperties obj) {
		if (!(obj instanceof SecondaryValueMarkerProperties)) {
			return false;
		}
		SecondaryValueMarkerProperties src = (SecondaryValueMarkerProperties)obj;
		type = src.type;
		size = src.size;
		complexity = src.complexity;
		direction = src.direction;
		// Styles are copied into the existing instances, so their parent links stay. The bound
		// marker is not copied.
		lineStyle.copy(src.lineStyle);
		areaStyle.copy(src.areaStyle);
		return true;
	}

	public boolean equalsTo(SecondaryValueMarkerProperties p) {
		// Null is never equal, and size is compared exactly as a float.
		return p != null && type == p.type && size == p.size
			&& complexity == p.complexity && direction == p.direction
			&& lineStyle.equalsTo(p.lineStyle) && areaStyle.equalsTo(p.areaStyle);
	}

	public Set getColorSet(Set set) {
		if (set == null) {
			set = new HashSet();
		}
		// Type 0 draws nothing, so it adds no colors. Area colors count only for the filled shapes
		// 6 to 8, and only when areaStyle.style is not 0.
		if (type != 0) {
			set = lineStyle.getColorSet(set);
			if (type >= 6 && areaStyle.style != 0) {
				set = areaStyle.getColorSet(set);
			}
		}
		return set;
	}

	public void magnify(float x, float y, float scale) {
		// For example, size 40 at scale 1.5 becomes 60. lineStyle is not scaled.
		size *= scale;
		areaStyle.magnify(x, y, scale);
	}

	public void translate(float dx, float dy) {
		// Only the area style moves; the marker holds no position of its own.
		areaStyle.translate(dx, dy);
	}
}
