// Stands in for com.klg.jclass.chart.ChartDataManageable of the JClass chart library: a chart data
// source that sends change events.
package com.klg.jclass.chart;

/**
 * A data source that sends change events to its views.
 *
 */
public interface ChartDataManageable {

	/**
	 * Returns the object that keeps the source's listeners.
	 */
	public ChartDataManager getChartDataManager();
}
