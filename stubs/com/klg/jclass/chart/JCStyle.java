// Stands in for com.klg.jclass.chart.JCStyle of the JClass chart library: the base of the line,
// fill and symbol styles.
package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;

/**
 * Base of the line, fill and symbol styles. A style reports its changes to
 * the chart style it belongs to.
 *
 */
public abstract class JCStyle implements Serializable {

	/**
	 * The colors that new series styles take in turn.
	 */
	public static final Color[] defaultColors = {
		Color.red, Color.orange, Color.blue, Color.green.darker(),
		Color.magenta, Color.cyan.darker(), Color.pink, Color.yellow.darker(),
		Color.gray, new Color(128, 0, 128), new Color(0, 128, 128),
		new Color(128, 64, 0), Color.black
	};

	/**
	 * The chart style that holds this style.
	 */
	protected JCChartStyle parent = null;

	/**
	 * Passes a change on to the parents of the chart style.
	 */
	public void setChanged(boolean changed, int changeFlags) {
		if (parent != null) {
			parent.callParentSetChanged(changed, changeFlags);
		}
	}
}
