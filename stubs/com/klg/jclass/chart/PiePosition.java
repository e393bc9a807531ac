// Stands in for com.klg.jclass.chart.PiePosition of the JClass chart library: where a pie and its
// slices are drawn.
package com.klg.jclass.chart;

/**
 * Where a pie and its slices are drawn.
 *
 */
public class PiePosition {

	/**
	 * Centre of the pie.
	 */
	public int cx;
	public int cy;
	/**
	 * Per-slice corner points and explode offsets.
	 */
	public java.awt.Point[] coord;
	public java.awt.Point[] offset;
	/**
	 * Series index for each display position.
	 */
	public short[] order;
}
