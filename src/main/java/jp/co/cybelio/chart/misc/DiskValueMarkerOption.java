/*
 * Holds the donut and radar options of a circular chart and the line style of its leader lines.
 * initializeByProperties links the style to this bean, and copy and equalsTo go field by field
 * over the nested options and the style.
 */
package jp.co.cybelio.chart.misc;

import jp.co.cybelio.chart.object.DiskRadarChart;
import jp.co.cybelio.graphics.style.LineStyle;

/**
 * Value marker options of a circular chart: donut and radar options, and the style of the donut
 * leader lines.
 */
public class DiskValueMarkerOption extends ChartOptionBean {

	public DonutMarkerOption donutMarkerOption = new DonutMarkerOption();

	public RadarMarkerOption radarMarkerOption = new RadarMarkerOption();

	public LineStyle lineStyle = new LineStyle();

	/**
	 * Transient and left out of both copy and equalsTo.
	 */
	public transient DiskRadarChart chart;

	public void initializeByProperties() {
		lineStyle.setParentBean(this);
		lineStyle.initialize();
	}

	/**
	 * Writes into the existing nested option objects field by field, so this bean keeps its own
	 * option instances rather than taking those of src.
	 */
	public void copy(DiskValueMarkerOption src) {
		donutMarkerOption.seriesOrientation = src.donutMarkerOption.seriesOrientation;
		donutMarkerOption.centerRadius = src.donutMarkerOption.centerRadius;
		donutMarkerOption.bringOutUse = src.donutMarkerOption.bringOutUse;
		radarMarkerOption.interiorFilling = src.radarMarkerOption.interiorFilling;
		lineStyle.copy(src.lineStyle);
	}

	public boolean equalsTo(DiskValueMarkerOption o) {
		return o != null
			&& donutMarkerOption.seriesOrientation == o.donutMarkerOption.seriesOrientation
			&& donutMarkerOption.centerRadius == o.donutMarkerOption.centerRadius
			&& donutMarkerOption.bringOutUse == o.donutMarkerOption.bringOutUse
			&& radarMarkerOption.interiorFilling == o.radarMarkerOption.interiorFilling
			&& lineStyle.equalsTo(o.lineStyle);
	}
}
