// Stands in for com.klg.jclass.chart.HoleValueChartDataModel of the JClass chart library: a chart
// data source that marks missing values with a hole value.
package com.klg.jclass.chart;

/**
 * A data source that marks missing values with a hole value.
 *
 */
public interface HoleValueChartDataModel {

	/**
	 * Returns the value that stands for "no data".
	 */
	public double getHoleValue();
}
