// Stands in for com.klg.jclass.chart.JCChartEvent of the JClass chart library: the event that tells
// which axis was changed.
package com.klg.jclass.chart;

import java.util.EventObject;

/**
 * Tells a chart listener which axis the user has changed.
 *
 */
public class JCChartEvent extends EventObject {

	protected JCAxis axis;

	public JCChartEvent(JCChart source, JCAxis axis) {
		super(source);
		this.axis = axis;
	}
}
