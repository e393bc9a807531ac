package jp.co.cybelio.chart.misc;

import java.io.Serializable;

import jp.co.cybelio.chart.property.RectAxesProperties;
import jp.co.cybelio.chart.property.RectChartAreaProperties;

/**
 * The axis and legend display settings of a rectangular chart, as its configuration dialog edits
 * them.
 */
public class RectAxesLegendDisplay implements Serializable {

	public int orientation;
	public boolean showItemAxes;
	public boolean showValueAxes;
	public boolean useSecondItemAxis;
	public boolean showLegend;

	/**
	 * Copies the five values when it is built, so later changes to the axes or area properties are
	 * not seen here.
	 */
	public RectAxesLegendDisplay(RectAxesProperties axes, RectChartAreaProperties area) {
		orientation = axes.orientation;
		showItemAxes = axes.showItemAxes;
		showValueAxes = axes.showValueAxes;
		useSecondItemAxis = axes.useSecondItemAxis;
		showLegend = area.showLegend;
	}
}
