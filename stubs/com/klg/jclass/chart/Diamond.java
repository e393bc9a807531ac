// Stands in for com.klg.jclass.chart.Diamond of the JClass chart library: the diamond point symbol.
package com.klg.jclass.chart;

/**
 * A diamond symbol centred on the origin.
 *
 */
public class Diamond extends JCShape
{
    protected void resize(int count)
    {
        if (count == size && x != null) return;
        size = count;
        int h = count / 2;
        x = new int[] {0, h, 0, -h};
        y = new int[] {-h, 0, h, 0};
    }
}
