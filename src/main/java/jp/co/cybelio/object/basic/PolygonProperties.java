/*
 * Data for a polyline or polygon: an ordered Vector of Point2D.Float vertices, a closed flag, a
 * null-cut list of vertices to skip, a line style and an optional fill. copy, magnify and
 * translate all walk the vertex list, and magnify and translate change the point objects in place.
 */
package jp.co.cybelio.object.basic;

import java.awt.geom.Point2D;
import java.util.Vector;

import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * 頂点列 (Point2D.Float) で表す折れ線・多角形のプロパティです。
 */
public class PolygonProperties extends GraphicProperties {

	/**
	 * 頂点 (Point2D.Float) の列です。
	 */
	public Vector vertices = new Vector();

	/**
	 * 閉じた多角形かどうかです。
	 */
	public boolean closed;

	/**
	 * 描かない頂点の一覧です。各要素は {系列番号, 頂点番号} の int[] です。
	 */
	public Vector nullCutList = new Vector();

	/**
	 * nullCutList の頂点を飛ばすかどうかです。
	 */
	public boolean nullCutFlg;

	public LineStyle lineStyle;

	/**
	 * 塗りです。塗らない折れ線では null です。
	 */
	public AreaStyle areaStyle;

	/**
	 * Transient back-link, set only through setGraphicObject.
	 */
	transient PolygonObject polygonObject;

	public PolygonProperties() {
		this(new LineStyle(), new AreaStyle(0), false);
	}

	/**
	 * @param lineStyle 線種
	 * @param areaStyle 塗り(null 可)
	 * @param copy true のときは線種と塗りを複製して持ち、false のときは渡されたものを共有します
	 */
	public PolygonProperties(LineStyle lineStyle, AreaStyle areaStyle, boolean copy) {
		if (copy) {
			this.lineStyle = new LineStyle();
			this.lineStyle.copy(lineStyle);
			// With copy true, a null fill stays null, so a line without fill keeps having none.
			if (areaStyle != null) {
				this.areaStyle = new AreaStyle(0);
				this.areaStyle.copy(areaStyle);
			}
		} else {
			this.lineStyle = lineStyle;
			this.areaStyle = areaStyle;
		}
	}

	public boolean copy(GraphicProperties source) {
		if (!(source instanceof PolygonProperties)) {
			return false;
		}
		PolygonProperties src = (PolygonProperties) source;
		// Vertices are rebuilt as new points, so moving this figure does not move the source's
		// points.
		vertices.clear();
		for (int i = 0; i < src.vertices.size(); i++) {
			Point2D.Float p = (Point2D.Float) src.vertices.get(i);
			vertices.add(new Point2D.Float(p.x, p.y));
		}
		closed = src.closed;
		// The null-cut list object itself is taken from the source, not duplicated, so later edits
		// to that list show in both.
		nullCutList = src.nullCutList;
		nullCutFlg = src.nullCutFlg;
		lineStyle.copy(src.lineStyle);
		// The fill is copied only when both sides have one; a null fill here stays null even if
		// the source has one.
		if (areaStyle != null && src.areaStyle != null) {
			areaStyle.copy(src.areaStyle);
		}
		return true;
	}

	public GraphicObject getGraphicObject() {
		return polygonObject;
	}

	public boolean setGraphicObject(GraphicObject obj) {
		if (!(obj instanceof PolygonObject)) {
			return false;
		}
		polygonObject = (PolygonObject) obj;
		return true;
	}

	public boolean setLineStyle(LineStyle lineStyle) {
		this.lineStyle = lineStyle;
		return true;
	}

	public void magnify(float x, float y, float ratio) {
		for (int i = 0; i < vertices.size(); i++) {
			Point2D.Float p = (Point2D.Float) vertices.get(i);
			// setLocation mutates the stored point, so any other holder of the same Point2D
			// instance sees the change.
			p.setLocation(x + (p.x - x) * ratio, y + (p.y - y) * ratio);
		}
	}

	public void translate(float dx, float dy) {
		for (int i = 0; i < vertices.size(); i++) {
			Point2D.Float p = (Point2D.Float) vertices.get(i);
			p.setLocation(p.x + dx, p.y + dy);
		}
	}
}
