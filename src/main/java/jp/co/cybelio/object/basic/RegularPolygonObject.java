/*
 * Regular polygon figure drawing a shared RegularPolygonProperties. setShape turns center, radius,
 * start angle and vertex count into a closed path, and getExactBound takes the bound from that
 * path, building it on first use.
 */
package jp.co.cybelio.object.basic;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * 正多角形です。
 */
public class RegularPolygonObject extends GraphicObject {

	transient RegularPolygonProperties prop;

	public RegularPolygonObject(RegularPolygonProperties prop) {
		this.prop = prop;
		prop.setGraphicObject(this);
		lineStyle = prop.lineStyle;
		areaStyle = prop.areaStyle;
	}

	public GraphicProperties getGraphicProperties() {
		return prop;
	}

	/**
	 * 中心 (x, y)、外接円の半径 radius、頂点数 count の正多角形のパスを作ります。
	 * 最初の頂点は angle 度(水平右から画面上で反時計回り)の位置です。例: angle 90 は真上。
	 */
	public static GeneralPath createShape(float x, float y, float radius, float angle, int count) {
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < count; i++) {
			// The angle is negated because screen y grows downward, so larger angles run
			// counter-clockwise on screen. Example: center (0, 0), radius 10, angle 90, count 4
			// puts the first vertex at (0, -10), above the center.
			double arc = -Math.toRadians(angle + 360.0 * i / count);
			float px = x + radius * (float) Math.cos(arc);
			float py = y + radius * (float) Math.sin(arc);
			if (i == 0) {
				path.moveTo(px, py);
			} else {
				path.lineTo(px, py);
			}
		}
		// A count of 0 or less gives an empty path with nothing to close.
		if (count > 0) {
			path.closePath();
		}
		return path;
	}

	public void setLocation(float cx, float cy, float radius, float startAngle, int count) {
		prop.cx = cx;
		prop.cy = cy;
		prop.radius = radius;
		prop.startAngle = startAngle;
		// Only stores the values; the path and cached bound change only after setShape runs.
		prop.complexity = count;
	}

	public void setShape() {
		shapePath = createShape(prop.cx, prop.cy, prop.radius, prop.startAngle, prop.complexity);
		exactBound = null;
	}

	public Rectangle2D.Float getExactBound() {
		if (exactBound == null) {
			// When no path exists yet it is built on demand, so the bound always comes from a
			// path.
			if (shapePath == null) {
				setShape();
			}
			Rectangle2D r = shapePath.getBounds2D();
			exactBound = new Rectangle2D.Float((float) r.getX(), (float) r.getY(),
					(float) r.getWidth(), (float) r.getHeight());
		}
		return exactBound;
	}

	public boolean translate(float dx, float dy) {
		prop.translate(dx, dy);
		setGraphicData();
		return true;
	}
}
