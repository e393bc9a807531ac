// Stands in for com.klg.jclass.chart.Triangle of the JClass chart library: the upward triangle
// point symbol.
package com.klg.jclass.chart;

/**
 * An upward triangle symbol centred on the origin.
 *
 */
public class Triangle extends JCShape
{
    protected void resize(int count)
    {
        if (count == size && x != null) return;
        size = count;
        int h = count / 2;
        x = new int[] {0, h, -h};
        y = new int[] {-h, h, h};
    }
}
