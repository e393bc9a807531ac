// Stands in for com.klg.jclass.chart.JCChartListener of the JClass chart library: receives the
// changes and paints of a chart.
package com.klg.jclass.chart;

import java.util.EventListener;

/**
 * Receives the changes and paints of a chart.
 *
 */
public interface JCChartListener extends EventListener {

	/**
	 * Called when the user has changed an axis of the chart.
	 */
	public void changeChart(JCChartEvent e);

	/**
	 * Called after the chart has been painted.
	 */
	public void paintChart(JCChart chart);
}
