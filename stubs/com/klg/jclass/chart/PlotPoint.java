// Stands in for com.klg.jclass.chart.PlotPoint of the JClass chart library: a data point placed on
// the screen while a plot is drawn.
package com.klg.jclass.chart;

/**
 * A data point placed on the screen while a plot is drawn.
 *
 */
public class PlotPoint {

	/**
	 * Pixel position.
	 */
	public int px;
	public int py;
	/**
	 * True when the point holds a position.
	 */
	public boolean valid;
	/**
	 * True when the point's symbol is to be drawn.
	 */
	public boolean drawPoint;
}
