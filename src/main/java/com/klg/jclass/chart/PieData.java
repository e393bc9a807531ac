package com.klg.jclass.chart;

/** 
 * Holds the state used when drawing a pie chart.
 * 
 */

public class PieData {

	/**
	 * Per-slice sort and angle state used while a pie is drawn.
	 */
	public PieSortPoint[] sortPoints = null;
	public PiePercent[] percents = null;
	public boolean[] exploded;
	public int num_slices_pie = 0;
	public int other_slice = 0;
	public int other_flag = 0;
	public boolean zero_pie = false;
	/**
	 * -1 means no slice has been drawn yet.
	 */
	public int lastDrawnSlice = -1;
	public int nX;
	public int nY;

}
