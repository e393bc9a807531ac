// Stands in for com.klg.jclass.chart.SBarVal of the JClass chart library: a segment of a stacked
// bar, kept while the 3D faces are worked out.
package com.klg.jclass.chart;

import java.awt.Point;

/**
 * One segment of a stacked bar, kept while the 3D faces of the stack are
 * worked out.
 *
 */
public class SBarVal {

	/**
	 * Index of the series this segment belongs to.
	 */
	public int nset_index;
	public Point side_point0 = new Point();
	public Point side_point2 = new Point();
	public Point top_point = new Point();
}
