package com.klg.jclass.chart;

import java.awt.Graphics;

/**
 * This class supports the drawing of a polar chart.
 *
 */
public class PolarChartDraw
    extends ChartDraw
{

    /**
     * Recalculates and stores all chart drawing information.
     */
    public void recalc()
    {
        // Nothing is computed yet, so this exits whether or not something changed.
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
