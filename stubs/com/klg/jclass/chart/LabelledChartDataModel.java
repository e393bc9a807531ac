// Stands in for com.klg.jclass.chart.LabelledChartDataModel of the JClass chart library: a chart
// data source that names its points, series and itself.
package com.klg.jclass.chart;

/**
 * A data source that also names its points, its series and itself.
 *
 */
public interface LabelledChartDataModel {

	/**
	 * Returns one label per point, or null.
	 */
	public String[] getPointLabels();

	/**
	 * Returns one label per series, or null.
	 */
	public String[] getSeriesLabels();

	/**
	 * Returns the name of the data source, or null.
	 */
	public String getDataSourceName();
}
