// Stands in for com.klg.jclass.chart.BarPoint of the JClass chart library: a bar of a bar chart:
// its values and faces.
package com.klg.jclass.chart;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A bar of a bar chart: its data values and the faces it is drawn with.
 *
 */
public class BarPoint {

	/**
	 * The bar's x and y values; the hole value when the bar is not shown.
	 */
	public double x;
	public double y;
	/**
	 * The front face in pixels.
	 */
	public Rectangle front;
	/**
	 * The top and side faces of a 3D bar; the first point is a pixel
	 * position and the others are offsets from the point before.
	 */
	public Point[] top;
	public Point[] side;
}
