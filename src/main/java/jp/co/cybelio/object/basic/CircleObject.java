/*
 * Circle figure whose geometry lives in a shared CircleProperties; every change writes to prop and
 * then calls setGraphicData to refresh the drawn path. Four handles sit on the circle's axis
 * points, and dragging one turns the handle's new distance from the center into the radius. Two
 * adjust methods keep the circle inside a limiting rectangle, one by moving it and one by
 * shrinking the radius.
 */
package jp.co.cybelio.object.basic;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * 円です。上下左右の4点に半径を変えるハンドルを持ちます。
 */
public class CircleObject extends GraphicObject {

	transient CircleProperties prop;

	public CircleObject() {
		this(new CircleProperties());
	}

	public CircleObject(CircleProperties prop) {
		this.prop = prop;
		// Links the properties back to this object, so prop.getGraphicObject returns it.
		prop.setGraphicObject(this);
		// Takes the same style instances as the properties, not copies, so a style change made
		// through either side affects both.
		lineStyle = prop.lineStyle;
		areaStyle = prop.areaStyle;
	}

	public GraphicProperties getGraphicProperties() {
		return prop;
	}

	/**
	 * 中心 (x, y)、半径 radius の円のパスを作ります。
	 */
	public static GeneralPath createShape(float x, float y, float radius) {
		return new GeneralPath(new Ellipse2D.Float(x - radius, y - radius, 2 * radius, 2 * radius));
	}

	public void setLocation(float cx, float cy, float radius) {
		prop.cx = cx;
		prop.cy = cy;
		prop.radius = radius;
		setGraphicData();
	}

	public void setShape() {
		shapePath = createShape(prop.cx, prop.cy, prop.radius);
		// Clears the cached bound so that getExactBound recomputes it from the new center and
		// radius.
		exactBound = null;
	}

	public Rectangle2D.Float getExactBound() {
		if (exactBound == null) {
			// The absolute value keeps the width and height non-negative even when the stored
			// radius is negative.
			float r = Math.abs(prop.radius);
			exactBound = new Rectangle2D.Float(prop.cx - r, prop.cy - r, 2 * r, 2 * r);
		}
		return exactBound;
	}

	public boolean translate(float dx, float dy) {
		prop.translate(dx, dy);
		setGraphicData();
		return true;
	}

	/**
	 * ハンドル 0 から順に右、下、左、上です。
	 */
	public MouseHandle[] getMouseHandles() {
		float r = prop.radius;
		return new MouseHandle[] {
				new MouseHandle(0, 4, prop.cx + r, prop.cy),
				new MouseHandle(1, 5, prop.cx, prop.cy + r),
				new MouseHandle(2, 4, prop.cx - r, prop.cy),
				new MouseHandle(3, 5, prop.cx, prop.cy - r) };
	}

	/**
	 * ハンドルを (dx, dy) 動かした位置と中心との距離を新しい半径にします。
	 */
	public boolean handleDragged(int handle, float dx, float dy, int modifiers) {
		MouseHandle[] handles = getMouseHandles();
		if (handle < 0 || handle >= handles.length) {
			return false;
		}
		float x = 0, y = 0;
		switch (handle) {
		case 0: x = prop.radius; break;
		case 1: y = prop.radius; break;
		case 2: x = -prop.radius; break;
		default: y = -prop.radius; break;
		}
		// The handle's old offset from the center plus the drag gives the new offset. Example:
		// handle 0 with radius 10 dragged by (3, 4) gives offset (13, 4), so the new radius is
		// sqrt(185), about 13.6.
		prop.radius = (float) Point2D.distance(0, 0, x + dx, y + dy);
		setGraphicData();
		return true;
	}

	/**
	 * 外接正方形が制限矩形に収まるように平行移動します。
	 * @param offset 移動量を受け取る点(null 可)
	 * @return 移動して収まった場合 true、収められない場合 false
	 */
	public boolean adjustLocationForContains(RectangleObject limit, Point2D.Float offset) {
		Rectangle2D.Float rect = getExactBound();
		// Passes a fresh rectangle rather than the cached exactBound instance.
		Rectangle2D.Float rect1 = RectangleObject.adjustRectangleForContains(
				new Rectangle2D.Float(rect.x, rect.y, rect.width, rect.height), limit, 0, 0, 0, 0);
		if (rect1 == null) {
			return false;
		}
		float dx = rect1.x - rect.x, dy = rect1.y - rect.y;
		translate(dx, dy);
		if (offset != null) {
			offset.x = dx;
			offset.y = dy;
		}
		// After the move, the result still depends on the limit actually containing the circle.
		return limit.contains(this);
	}

	/**
	 * ハンドル操作後の円が制限矩形に収まるように、中心を保って半径を縮めます。
	 * @param base 操作前の円
	 * @return 収めた場合 true、収められない場合 false
	 */
	public boolean adjustRectangleForHandleDrag(RectangleObject limit, CircleObject base,
			int handle, int option) {
		RectangleProperties lp = (RectangleProperties) limit.getProperties();
		// r is the distance from the center to the nearest limit edge. Example: center (50, 50)
		// with limit x 0..80 and y 20..100 gives min(50, 30, 30, 50) = 30.
		float r = Math.min(Math.min(prop.cx - lp.getX1Value(), lp.getX2Value() - prop.cx),
				Math.min(prop.cy - lp.getY1Value(), lp.getY2Value() - prop.cy));
		// A center on or outside a limit edge leaves no positive radius that fits.
		if (r <= 0) {
			return false;
		}
		if (prop.radius > r) {
			prop.radius = r;
			setGraphicData();
		}
		return true;
	}
}
