package jp.co.cybelio.chart.misc;

import java.io.Serializable;

import jp.co.cybelio.chart.property.DiskAxesProperties;
import jp.co.cybelio.chart.property.DiskChartAreaProperties;

/**
 * The axis and legend display settings of a circular chart, as its configuration dialog edits
 * them.
 */
public class DiskAxesLegendDisplay implements Serializable {

	public int valueAxesPattern;
	public boolean showLegend;

	/** Number of radar series, which are the ones drawn on the value axes. */
	public int radarSeriesNum;

	/**
	 * Copies the three values when it is built, so later changes to the axes or area properties
	 * are not seen here.
	 */
	public DiskAxesLegendDisplay(DiskAxesProperties axes, int radarSeriesNum,
			DiskChartAreaProperties area) {
		valueAxesPattern = axes.valueAxesPattern;
		this.radarSeriesNum = radarSeriesNum;
		showLegend = area.showLegend;
	}
}
