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
