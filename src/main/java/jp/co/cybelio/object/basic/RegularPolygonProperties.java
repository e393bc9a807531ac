/*
 * Data for a regular polygon: center, circumradius, first-vertex angle in degrees, vertex count as
 * complexity, and line and fill styles. magnify scales center and radius about a point, translate
 * moves only the center, and the angle and count are untouched by both.
 */
package jp.co.cybelio.object.basic;

import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * 正多角形のプロパティです。頂点は中心 (cx, cy) から半径 radius の円周上にあり、
 * 最初の頂点は startAngle 度(水平右から反時計回り)の位置です。
 */
public class RegularPolygonProperties extends GraphicProperties {

	public float cx;
	public float cy;
	public float radius;
	public float startAngle;

	/**
	 * 頂点の数です。
	 */
	public int complexity;

	public LineStyle lineStyle;
	public AreaStyle areaStyle;

	/**
	 * Transient back-link, set only through setGraphicObject.
	 */
	transient RegularPolygonObject regularPolygonObject;

	/**
	 * The default styles are created without registering a parent bean.
	 */
	public RegularPolygonProperties() {
		lineStyle = new LineStyle();
		areaStyle = new AreaStyle(0);
	}

	public boolean copy(GraphicProperties source) {
		if (!(source instanceof RegularPolygonProperties)) {
			return false;
		}
		RegularPolygonProperties src = (RegularPolygonProperties) source;
		cx = src.cx;
		cy = src.cy;
		radius = src.radius;
		startAngle = src.startAngle;
		complexity = src.complexity;
		// Unlike the other property classes, copy takes the source's style instances themselves,
		// so both objects then share them.
		lineStyle = src.lineStyle;
		areaStyle = src.areaStyle;
		return true;
	}

	public GraphicObject getGraphicObject() {
		return regularPolygonObject;
	}

	public boolean setGraphicObject(GraphicObject obj) {
		if (!(obj instanceof RegularPolygonObject)) {
			return false;
		}
		regularPolygonObject = (RegularPolygonObject) obj;
		return true;
	}

	/**
	 * The vertex count and start angle are unchanged, so scaling keeps the polygon's orientation.
	 */
	public void magnify(float x, float y, float ratio) {
		cx = x + (cx - x) * ratio;
		cy = y + (cy - y) * ratio;
		radius *= ratio;
	}

	public void translate(float dx, float dy) {
		cx += dx;
		cy += dy;
	}
}
