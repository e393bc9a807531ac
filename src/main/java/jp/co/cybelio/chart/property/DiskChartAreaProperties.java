/*
 * Keeps a circular chart area's frame rectangle and legend flag in public fields, which the
 * inherited copy, compare and scaling code of ChartAreaProperties reaches through the three
 * overridden accessors.
 */
package jp.co.cybelio.chart.property;

import jp.co.cybelio.object.basic.RectangleProperties;

/**
 * Properties of the area of a circular chart.
 */
public class DiskChartAreaProperties extends ChartAreaProperties {

	public RectangleProperties areaRectProp;

	public boolean showLegend = true;

	public DiskChartAreaProperties() {
		areaRectProp = new RectangleProperties();
		// Registers this object as the rectangle's parent bean, so each instance owns its own
		// rectangle.
		areaRectProp.setParentBean(this);
	}

	public RectangleProperties getChartAreaRectProp() {
		return areaRectProp;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		this.showLegend = showLegend;
	}
}
