// Stands in for com.klg.jclass.chart.ChartDataManager of the JClass chart library: keeps the
// listeners of a chart data source.
package com.klg.jclass.chart;

/**
 * Keeps the listeners of a data source.
 *
 */
public interface ChartDataManager {

	public void addChartDataListener(ChartDataListener l);

	public void removeChartDataListener(ChartDataListener l);
}
