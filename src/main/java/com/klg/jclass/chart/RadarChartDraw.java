package com.klg.jclass.chart;

import java.awt.Graphics;

/**
 * This class supports the drawing of a radar chart.
 *
 */
public class RadarChartDraw
	extends ChartDraw
{
	/**
	 * Recalculates and stores all chart drawing information.
	 */
	public void recalc()
	{
		// Nothing is computed yet; the change check has no effect.
		if (!isChanged())
			return;

	}

	/**
	 * Draws the chart.
	 *
	 * @param gc The Graphics context for drawing.
	 */
	public void draw(Graphics gc)
	{

	}
}
