/*
 * Drives a mouse drag that changes the chart depth. start records the press point and the starting
 * depth, animate turns vertical movement since the press into a new depth, and end clears the
 * in-action flag and sends an event.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Point;

class DepthHandler extends ActionHandler {
    boolean doDepthChange = false;
    Point first = null;
    Point last = null;
    int orig_depth;
    boolean pieChart = false;

    void start(int x, int y) {
    	if (parent != null)
    	    parent.setInAction(true);
        first = new Point(x, y);
        last = null;
        if (parent == null || getChart() == null || getChart().getChartArea() == null)
            return;
    	// Depth drags take effect only when the chart area reports bars; otherwise animate returns
    	// at once.
    	if (!getChart().getChartArea().getHasBar()) {
            doDepthChange = false;
        }
        else {
            doDepthChange = true;
        }
        orig_depth = parent.getDepth();
        // chart type 11 is the pie chart
        pieChart = getChart().getDataView(0).getChartType() == 11;
    }

    void animate(int x, int y) {
    	if (!doDepthChange) {
   	    return;
    	}

    	if (first == null) {
    		return;
    	}

    	// The first move after a press only records a point, so the depth does not change.
    	if (last == null) {
            last = new Point(x, y);
    		return;
    	}

        if (y == last.y && x == last.x) {
        	return;
        }

        int dy = y - first.y;

        int new_depth = orig_depth;
        // For pie charts the drag direction is reversed: dragging down lowers the depth.
        if (pieChart) {
            new_depth -= dy;
        }
        else {
            new_depth += dy;
        }
        // For example, a depth of 100 and a 450-pixel drag give 550, which is clamped to 500.
        new_depth = (int) JCNumberUtil.clamp((double) new_depth, 0.0, 500.0);
        last.x = x;
        last.y = y;
        if (new_depth != parent.getDepth())
            parent.setDepth(new_depth);
    }

    void reanimate(int x, int y) {
    }

    void end(int x, int y) {
	parent.setInAction(false);
    	JCChart chart = getChart();
	if (chart != null)
    	    chart.sendEvent(null);
	if (parent.getFastAction())
	    parent.setChanged(true, 2);
    }
}
