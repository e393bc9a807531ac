// Stands in for com.klg.jclass.chart.PieChartInfo of the JClass chart library: the pie layout that
// PieChartDraw calculates.
package com.klg.jclass.chart;

/**
 * The pie layout that <CODE>PieChartDraw</CODE> calculates and keeps as
 * the view's transient data.
 *
 */
public class PieChartInfo implements ChartTransientData {

	public int num_pies;
	/**
	 * Nonzero when any pie shows an "other" slice.
	 */
	public int other_flag;
	/**
	 * Size of each pie.
	 */
	public int width;
	public int height;
	public PiePosition[] pos;
	public PieData[] data;
}
