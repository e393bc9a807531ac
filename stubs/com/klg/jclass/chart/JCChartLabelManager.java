// Stands in for com.klg.jclass.chart.JCChartLabelManager of the JClass chart library: keeps a
// chart's labels (user, dwell and automatic labels).
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.util.List;

import javax.swing.JComponent;

/**
 * Keeps the chart labels of a chart: the labels added by the user, the
 * labels that show on dwell, and the automatic labels of the data views.
 *
 * @see JCDefaultChartLabelManager
 */
public interface JCChartLabelManager {

    public void setParentChart(JCChart chart);

    public JCChart getParentChart();

    /**
     * Tells the parent chart about a change of a label.
     */
    public void updateParent(int changes);

    public void addChartLabel(JCChartLabel label);

    public List getChartLabels();

    /**
     * Draws the connecting lines of the labels that are shown on dwell.
     */
    public void paintConnectors(Graphics gc);

    public void addToDwellLabels(JCChartLabel label);

    public void removeFromDwellLabels(JCChartLabel label);

    /**
     * Picks the dwell label to show for the mouse position; returns true
     * if there is one.
     */
    public boolean locateCurrentDwellLabel(int x, int y);

    public JCChartLabel getCurrentDwellLabel();

    public Point getCurrentDwellLabelAttachPoint();

    public JComponent getCurrentDwellLabelComponent();

    public void markAllChartLabelsForRecalc();

    public void recalcChangedChartLabels();

    public void generateAutoLabels(ChartDataView cdv);

    public String createAutoLabelText(ChartDataView cdv, int series, int point);

    public void setAutoLabelText(ChartDataView cdv, int series, int point);

    public void addAutoLabels(ChartDataView cdv, int series, int point);

    public void removeAutoLabels(ChartDataView cdv, int series, int point);

    public void removeAutoLabels(ChartDataView cdv);

    public void clearAutoLabels(ChartDataView cdv);
}
