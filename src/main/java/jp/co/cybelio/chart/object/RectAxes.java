package jp.co.cybelio.chart.object;

import java.awt.geom.Rectangle2D;

import jp.co.cybelio.chart.property.RectAxesProperties;
import jp.co.cybelio.chart.property.RectangleChartProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;

/**
 * The axes of a rectangular chart: two item axes and two value axes. Index 1 of each is the
 * second axis, drawn only when series use the second value axis (and, for the item axis, when
 * a second item axis is asked for).
 */
public class RectAxes extends GraphicObject {

	public RectAxesProperties prop;

	public RectItemAxis[] itemAxes = new RectItemAxis[2];

	public RectValueAxis[] valueAxes = new RectValueAxis[2];

	RectangleChart chart;

	/**
	 * The property arrays need at least two entries each, one for each axis index.
	 */
	public RectAxes(RectAxesProperties prop) {
		this.prop = prop;
		prop.setGraphicObject(this);
		for (int i = 0; i < 2; i++) {
			itemAxes[i] = new RectItemAxis(prop.itemAxisProps[i]);
			valueAxes[i] = new RectValueAxis(prop.valueAxisProps[i]);
		}
	}

	public void initialize(RectangleChart chart) {
		this.chart = chart;
		for (int i = 0; i < 2; i++) {
			itemAxes[i].initialize(chart);
			valueAxes[i].initialize(chart);
		}
	}

	public void initializeByProperties() {
		for (int i = 0; i < 2; i++) {
			itemAxes[i].initializeByProperties();
			valueAxes[i].initializeByProperties();
		}
	}

	public GraphicProperties getGraphicProperties() {
		return prop;
	}

	/**
	 * Sets the item counts, scales and labels of the item axes from the chart data.
	 */
	public void initializeItemAxes() {
		for (int i = 0; i < 2; i++) {
			itemAxes[i].initAxis();
		}
	}

	public void initializeItemAxesLocation() {
		for (int i = 0; i < 2; i++) {
			itemAxes[i].setLocation();
			itemAxes[i].setLabelLocation();
		}
	}

	/**
	 * Prepares the value axes before the series values are put on them.
	 */
	public void initializeValueAxes() {
		for (int i = 0; i < 2; i++) {
			valueAxes[i].setOrientation();
		}
	}

	public void initializeValueAxesLabels() {
		for (int i = 0; i < 2; i++) {
			valueAxes[i].setLabelTexts();
		}
	}

	public void initializeValueAxesLocation() {
		for (int i = 0; i < 2; i++) {
			valueAxes[i].setLocation();
			valueAxes[i].setLabelLocation();
		}
	}

	/**
	 * Places the second value axis, when it gets its first series, at the other end of the item
	 * axis from the first one.
	 */
	public void initializeSecondValueAxesLocation() {
		// The second value axis always goes to the end opposite the first. A first axis at MAXIMUM
		// puts it at MINIMUM, and any other first location puts it at MAXIMUM.
		int first = prop.valueAxisProps[0].location;
		prop.valueAxisProps[1].location = (first == RectAxesProperties.MAXIMUM)
			? RectAxesProperties.MINIMUM : RectAxesProperties.MAXIMUM;
		prop.valueAxisProps[1].direction = prop.valueAxisProps[0].direction;
		// Orientation comes first, then label texts, then locations. Each step reads what the one
		// before it set, and the bounds are reset last.
		valueAxes[1].setOrientation();
		valueAxes[1].setLabelTexts();
		valueAxes[1].setLocation();
		valueAxes[1].setLabelLocation();
		valueAxes[1].resetBounds();
	}

	public void resetLabels() {
		for (int i = 0; i < 2; i++) {
			valueAxes[i].setLabelTexts();
			valueAxes[i].setLabelLocation();
			valueAxes[i].resetBounds();
		}
	}

	public void resetPolyMinMax() {
		for (int i = 0; i < 2; i++) {
			valueAxes[i].resetPolyMinMax();
		}
	}

	public boolean showFirstValueAxis() {
		return prop.showValueAxes && valueAxes[0].getDataSeriesNum() > 0;
	}

	public boolean showSecondValueAxis() {
		return prop.showValueAxes && valueAxes[1].getDataSeriesNum() > 0;
	}

	/**
	 * The second item axis is shown when asked for and some series use the second value axis;
	 * this is known from the properties before the series are counted on the axes.
	 */
	public boolean showSecondItemAxis() {
		// The second item axis depends on the chart properties, so it can be tested before any
		// series are counted on the value axes.
		return prop.showItemAxes
			&& ((RectangleChartProperties)prop.getParentBean()).isSecondItemAxisUsed();
	}

	private boolean isShown(GraphicObject axis) {
		if (axis == itemAxes[0]) {
			return prop.showItemAxes;
		}
		if (axis == itemAxes[1]) {
			return showSecondItemAxis();
		}
		// Anything that is neither item axis nor the first value axis is treated as the second
		// value axis.
		return axis == valueAxes[0] ? showFirstValueAxis() : showSecondValueAxis();
	}

	private GraphicObject[] getAxes() {
		// This fixed order sets the selection priority in selectSubobject and the order the bounds
		// are joined in.
		return new GraphicObject[] {itemAxes[0], itemAxes[1], valueAxes[0], valueAxes[1]};
	}

	public void paintFigure(FGraphics g) {
		// Painting goes item axis 0, value axis 0, item axis 1, value axis 1. Hints use the
		// getAxes order instead.
		for (int i = 0; i < 2; i++) {
			if (isShown(itemAxes[i])) {
				itemAxes[i].paintFigure(g);
			}
			if (isShown(valueAxes[i])) {
				valueAxes[i].paintFigure(g);
			}
		}
	}

	public void paintText(FGraphics g) {
		for (int i = 0; i < 2; i++) {
			if (isShown(itemAxes[i])) {
				itemAxes[i].paintText(g);
			}
			if (isShown(valueAxes[i])) {
				valueAxes[i].paintText(g);
			}
		}
	}

	public void paintHint(FGraphics g) {
		GraphicObject[] axes = getAxes();
		for (int i = 0; i < axes.length; i++) {
			if (isShown(axes[i])) {
				axes[i].paintHint(g);
			}
		}
	}

	/**
	 * Lays out the axes on the plot area, then the room they take around it.
	 */
	public void setGraphicData() {
		// Item axis 0 is always laid out, even when item axes are hidden. Both value axes are
		// always laid out as well.
		itemAxes[0].setGraphicData();
		if (showSecondItemAxis()) {
			itemAxes[1].setGraphicData();
		}
		for (int i = 0; i < 2; i++) {
			valueAxes[i].setGraphicData();
		}
		// The plot area's extra spaces are set after the axes have been laid out. The null check
		// skips this before initialize has given this object a chart.
		if (chart != null && chart.plotArea != null) {
			((RectPlotArea)chart.plotArea).setExtraSpaces();
		}
		// Clearing the cached union makes the next getExactBound rebuild it from the new layouts.
		exactBound = null;
	}

	public GraphicObject selectSubobject(float x, float y) {
		subobject = null;
		GraphicObject[] axes = getAxes();
		for (int i = 0; i < axes.length && subobject == null; i++) {
			if (isShown(axes[i])) {
				subobject = axes[i].selectSubobject(x, y);
			}
		}
		return subobject;
	}

	public Rectangle2D.Float getExactBound() {
		// The bound is cached, and it joins only the axes that are shown. It stays null when no
		// axis is shown or none returns a bound.
		if (exactBound == null) {
			GraphicObject[] axes = getAxes();
			for (int i = 0; i < axes.length; i++) {
				Rectangle2D.Float r = isShown(axes[i]) ? axes[i].getExactBound() : null;
				if (r != null) {
					if (exactBound == null) {
						// The first bound is copied, so the later add calls do not change the
						// rectangle that axis returned.
						exactBound = new Rectangle2D.Float(r.x, r.y, r.width, r.height);
					}
					else {
						exactBound.add(r);
					}
				}
			}
		}
		return exactBound;
	}

	public void setShape() {
	}

	/**
	 * Axes cannot be moved by dragging, and their place comes from the layout.
	 */
	public boolean translate(float dx, float dy) {
		return false;
	}
}
