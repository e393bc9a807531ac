// Stands in for com.klg.jclass.chart.JCLabelGenerator of the JClass chart library: makes the
// annotation of an axis value.
package com.klg.jclass.chart;

/**
 * Makes the annotation of an axis value in place of the formatted number.
 *
 */
public interface JCLabelGenerator {

	/**
	 * Returns the label for the value: a String or an object whose
	 * toString is shown.
	 * @param value the axis value
	 * @param precision the axis precision (digits after the point)
	 */
	public Object makeLabel(double value, int precision);
}
