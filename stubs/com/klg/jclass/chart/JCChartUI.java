// Stands in for com.klg.jclass.chart.JCChartUI of the JClass chart library: the chart's look and
// feel delegate, which adds no painting.
package com.klg.jclass.chart;

import javax.swing.plaf.ComponentUI;

/**
 * The look and feel delegate of JCChart. The chart paints its parts
 * itself, so the delegate adds nothing to the component's own painting.
 *
 */
public class JCChartUI extends ComponentUI {

	public static ComponentUI createUI(javax.swing.JComponent c) {
		return new JCChartUI();
	}
}
