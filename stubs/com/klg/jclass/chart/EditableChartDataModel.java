// Stands in for com.klg.jclass.chart.EditableChartDataModel of the JClass chart library: a chart
// data source whose values the chart may change.
package com.klg.jclass.chart;

/**
 * A data source whose values the chart may change.
 *
 */
public interface EditableChartDataModel extends ChartDataModel {

	/**
	 * Sets one y value.
	 * @return true if the value was changed
	 */
	public boolean setDataItem(int seriesIndex, int pointIndex, double newValue);
}
