// Stands in for com.klg.jclass.chart.JCBarChartFormat of the JClass chart library: the format of
// bar and stacking bar charts.
package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Format information for bar and stacking bar charts.
 *
 */
public class JCBarChartFormat implements JCChartTypeFormat, Serializable
{
    /**
     * Width of a cluster of bars, as a percentage of the space between two
     * points. 0 hides the bars.
     */
    protected int clusterWidth = 80;
    /**
     * Overlap of neighbouring bars in a cluster, as a percentage of a bar;
     * negative values leave a gap.
     */
    protected int clusterOverlap = 0;
    /**
     * For stacking bars: each stack is shown as percentages of its total.
     */
    protected boolean is100Percent = false;

    protected ChartDataView parent = null;

    public JCBarChartFormat() {
    }

    public void setParent(ChartDataView cdv) {
        parent = cdv;
    }

    /**
     * Sets the cluster width.
     */
    public void setClusterWidth(int width) {
        if (clusterWidth == width) return;
        clusterWidth = width;
        if (parent != null) {
            parent.setChanged(true, 2);
        }
    }

    /**
     * Sets the cluster overlap.
     */
    public void setClusterOverlap(int overlap) {
        if (clusterOverlap == overlap) return;
        clusterOverlap = overlap;
        if (parent != null) {
            parent.setChanged(true, 2);
        }
    }

    public boolean is100Percent() {
        return is100Percent;
    }

    public void set100Percent(boolean b) {
        if (is100Percent == b) return;
        is100Percent = b;
        // the y limits change with it
        if (parent != null) {
            parent.setChanged(true, 130);
        }
    }
}
