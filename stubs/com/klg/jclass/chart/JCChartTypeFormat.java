// Stands in for com.klg.jclass.chart.JCChartTypeFormat of the JClass chart library: the format of
// one chart type of a data view.
package com.klg.jclass.chart;

/**
 * Format information that belongs to one chart type of a data view. A view
 * creates its format by class name and hands itself over with setParent.
 *
 */
public interface JCChartTypeFormat {

	/**
	 * Sets the view that the format belongs to.
	 */
	public void setParent(ChartDataView cdv);
}
