// Stands in for com.klg.jclass.chart.JCDrawableColorHandler of the JClass chart library: gives the
// color of each plot point and line from its data values.
package com.klg.jclass.chart;

import java.awt.Color;

/**
 * Gives the color of each point and line of a plot from its data values,
 * in place of the series style's color.
 *
 */
public interface JCDrawableColorHandler {

	/**
	 * Returns the color of the point at (x, y), or null for the style color.
	 */
	public Color getColor(double x, double y);

	/**
	 * Returns the color of the line from (x1, y1) to (x2, y2), or null for
	 * the style color.
	 */
	public Color getColor(double x1, double y1, double x2, double y2);
}
