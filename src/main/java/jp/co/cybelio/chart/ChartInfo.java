package jp.co.cybelio.chart;

import java.awt.Color;

/**
 * Chart settings of the environment a chart is drawn in.
 */
public interface ChartInfo {

	/**
	 * Returns the colour given to the series (or item) of the index when none is set.
	 */
	public Color getDefaultSeriesColor(int index);
}
