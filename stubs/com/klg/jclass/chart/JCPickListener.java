// Stands in for com.klg.jclass.chart.JCPickListener of the JClass chart library: receives the data
// points picked on a chart.
package com.klg.jclass.chart;

import java.util.EventListener;

/**
 * Receives the data points that the user picks on a chart.
 *
 */
public interface JCPickListener extends EventListener {

	public void pick(JCPickEvent e);
}
