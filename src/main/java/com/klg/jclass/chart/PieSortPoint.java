package com.klg.jclass.chart;

/** 
 * Used by <CODE>PieChartDraw</CODE> draw method to sort indexes of values
 * in a data point.
 * 
 */

public class PieSortPoint {

	/**
	 * The sort key, with index keeping the original position after sorting.
	 */
	public double y;
	public int index;

	/** 
	 * Initializes the fields to the supplied parameters
	 * 
	 */
	public PieSortPoint(double sy, int si) {
		y = sy;
		index = si;
	}

	/** 
	 * Initializes the fields
	 * to 0.
	 * 
	 */
	public PieSortPoint() {
		y = 0;
		index = 0;
	}
}
