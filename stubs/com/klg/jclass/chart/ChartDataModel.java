// Stands in for com.klg.jclass.chart.ChartDataModel of the JClass chart library: the series of x
// and y values a chart view draws.
package com.klg.jclass.chart;

/**
 * The data a chart view draws: a number of series, each with its x and y
 * values.
 *
 */
public interface ChartDataModel {

	/**
	 * Returns the x values of the series at the given index.
	 */
	public double[] getXSeries(int index);

	/**
	 * Returns the y values of the series at the given index.
	 */
	public double[] getYSeries(int index);

	/**
	 * Returns the number of series.
	 */
	public int getNumSeries();
}
