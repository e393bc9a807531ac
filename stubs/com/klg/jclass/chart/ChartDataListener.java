// Stands in for com.klg.jclass.chart.ChartDataListener of the JClass chart library: receives the
// changes of a chart data source.
package com.klg.jclass.chart;

import java.util.EventListener;

/**
 * Receives the changes of a data source.
 *
 */
public interface ChartDataListener extends EventListener {

	public void chartDataChange(ChartDataEvent evt);
}
