package com.klg.jclass.chart;

/** 
 * Used by <CODE>PieChartDraw</CODE> draw method to sort indexes of values
 * in a data point.
 *
 */

public class PiePercent {

	/**
	 * The slice's share, with its angles filled in later.
	 */
	public double pct;
	public int index;
	public int nStartAngle;
	public int nAngle;

	/** 
	 * Initializes the fields to the supplied parameters
	 * 
	 */
	public PiePercent(double p, int i) {
		// Angles are left at 0 until they are computed.
		pct = p;
		index = i;
	}

	/** 
	 * Initializes the fields
	 * to 0.
	 * 
	 */
	public PiePercent() {
		pct = 0;
		index = 0;
	}
}
