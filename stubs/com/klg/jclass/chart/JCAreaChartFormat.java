// Stands in for com.klg.jclass.chart.JCAreaChartFormat of the JClass chart library: the format of
// area and stacking area charts.
package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * Format information for area and stacking area charts.
 *
 */
public class JCAreaChartFormat implements JCChartTypeFormat, Serializable
{
    /**
     * For stacking areas: each point is shown as percentages of its total.
     */
    protected boolean is100Percent = false;

    protected ChartDataView parent = null;

    public JCAreaChartFormat() {
    }

    public void setParent(ChartDataView cdv) {
        parent = cdv;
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
