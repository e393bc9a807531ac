package jp.co.cybelio.chart.object;

import java.awt.geom.Rectangle2D;

import jp.co.cybelio.chart.property.ChartAreaProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.event.MouseEditing;
import jp.co.cybelio.graphics.event.MouseHandle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.RectangleObject;
import jp.co.cybelio.object.basic.RectangleProperties;

/**
 * The area of a whole chart: the frame rectangle inside which the plot area, the axes and the
 * legend lie. While it is being moved or resized it keeps the rectangle it had before, which is
 * what is painted until the change is committed.
 */
public abstract class ChartAreaObject extends GraphicObject implements MouseEditing {

	public ChartAreaProperties prop;

	/** The frame of the chart. */
	public RectangleObject areaRect;

	protected ChartObject chart;

	/** The frame as it was before the current move or resize, or null. */
	RectangleObject oldAreaRect = null;

	protected ChartAreaObject(ChartAreaProperties prop) {
		this.prop = prop;
		prop.setGraphicObject(this);
		areaRect = new RectangleObject(prop.getChartAreaRectProp());
	}

	public void initialize(ChartObject chart) {
		this.chart = chart;
		areaRect.initialize();
	}

	public void initializeByProperties() {
		areaRect.initialize();
	}

	public GraphicProperties getGraphicProperties() {
		return prop;
	}

	/**
	 * Paints the frame (the one before the move while moving).
	 */
	public void paintFigure(FGraphics g) {
		(oldAreaRect != null ? oldAreaRect : areaRect).paint(g);
	}

	/**
	 * While a move or resize is in progress this is the saved frame's bound, so callers see the
	 * position before the change.
	 */
	public Rectangle2D.Float getBoundBeforeMoving() {
		return (oldAreaRect != null ? oldAreaRect : areaRect).getExactBound();
	}

	/**
	 * The current rectangle of the frame.
	 */
	public Rectangle2D.Float getRectangle() {
		// Read from the properties, so during a move it already shows the new position, not the
		// saved frame.
		RectangleProperties r = prop.getChartAreaRectProp();
		return new Rectangle2D.Float(r.getX1Value(), r.getY1Value(), r.width, r.height);
	}

	public void setLocation(float x1, float y1, float x2, float y2) {
		areaRect.setLocation(x1, y1, x2, y2);
		resetBounds();
	}

	public void setShape() {
		areaRect.setShape();
	}

	public void setGraphicData() {
		areaRect.setGraphicData();
		// Cleared so the next getExactBound takes the bound from the frame again instead of the
		// cached one.
		exactBound = null;
	}

	public Rectangle2D.Float getExactBound() {
		if (exactBound == null) {
			exactBound = areaRect.getExactBound();
		}
		return exactBound;
	}

	public void resetBounds() {
		super.resetBounds();
		areaRect.resetBounds();
	}

	public Rectangle2D.Float getBound() {
		return areaRect.getBound();
	}

	public boolean contains(float x, float y) {
		return areaRect.contains(x, y);
	}

	public MouseHandle[] getMouseHandles() {
		return areaRect.getMouseHandles();
	}

	/**
	 * Only the first drag of a resize takes the snapshot; later drags keep it, because
	 * saveOldAreaRect does nothing while one exists.
	 */
	public boolean handleDragged(int handleIndex, float dx, float dy, int option) {
		saveOldAreaRect();
		boolean changed = areaRect.handleDragged(handleIndex, dx, dy, option);
		resetBounds();
		return changed;
	}

	/**
	 * Dropping the snapshot ends the resize; painting and getBoundBeforeMoving use the current
	 * frame again.
	 */
	public void afterHandleDragged() {
		oldAreaRect = null;
		resetBounds();
	}

	/**
	 * Scales the frame by sz about (px, py).
	 */
	public void magnifyEx(float px, float py, float sz) {
		// The argument order differs: this method takes the point first, areaRect.magnifyEx takes
		// the scale first.
		areaRect.magnifyEx(sz, px, py);
		resetBounds();
	}

	public boolean translate(float dx, float dy) {
		saveOldAreaRect();
		boolean moved = areaRect.translate(dx, dy);
		resetBounds();
		return moved;
	}

	public void afterTranslation() {
		oldAreaRect = null;
		resetBounds();
	}

	/**
	 * The snapshot holds a copy of the frame properties under prop, so later edits to the frame
	 * leave it unchanged.
	 */
	private void saveOldAreaRect() {
		if (oldAreaRect == null) {
			RectangleProperties r = new RectangleProperties();
			r.setParentBean(prop);
			r.copy(prop.getChartAreaRectProp());
			oldAreaRect = new RectangleObject(r);
		}
	}
}
