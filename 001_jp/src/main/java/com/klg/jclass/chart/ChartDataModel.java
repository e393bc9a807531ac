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
