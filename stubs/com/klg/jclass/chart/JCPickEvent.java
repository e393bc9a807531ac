// Stands in for com.klg.jclass.chart.JCPickEvent of the JClass chart library: the event that tells
// which data point was picked.
package com.klg.jclass.chart;

import java.util.EventObject;

/**
 * Tells a pick listener which data point was picked.
 *
 */
public class JCPickEvent extends EventObject {

	protected JCDataIndex pickResult;

	public JCPickEvent(JCChart source, JCDataIndex pickResult) {
		super(source);
		this.pickResult = pickResult;
	}
}
