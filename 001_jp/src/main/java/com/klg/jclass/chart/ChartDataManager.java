package com.klg.jclass.chart;

/**
 * Keeps the listeners of a data source.
 *
 */
public interface ChartDataManager {

	public void addChartDataListener(ChartDataListener l);

	public void removeChartDataListener(ChartDataListener l);
}
