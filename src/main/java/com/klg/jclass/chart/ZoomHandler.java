/*
 * Turns a pointer drag into a zoom on the chart's action axes. start records the anchor corner and
 * animate redraws the rubber band as the pointer moves, drawing the old box again before moving
 * its corner. end must follow start: it draws the band once more, converts both pixel corners to
 * data values on each editable axis and zooms there.
 */
package com.klg.jclass.chart;

import java.awt.Point;
import java.awt.Rectangle;

class ZoomHandler extends ActionHandler {

    /**
     * first is the anchor from start; last stays null until the first animate after start.
     */
    Point        first  = null,
                 last   = null;


    void start(int x, int y) {
	first = new Point(x, y);
	last = null;
    }

    void animate(int x, int y) {
	if (first == null) {
	    return;
	}

        if (last == null) {
	    last = new Point(x, y);
            parent.drawRubberBand(last, first);
            return;
        }

        parent.drawRubberBand(last, first);
	last.x = x;
	last.y = y;
        parent.drawRubberBand(last, first);

    }

    void reanimate(int x, int y) {
        last = new Point(x, y);
        parent.drawRubberBand(last, first);
    }



    void end(int x, int y) {
        Rectangle     r = null;
        JCAxis        xAxis = null;
        JCAxis        yAxis = null;
        boolean       changed = false;

	parent.drawRubberBand(last, first);
        r = parent.getDrawingArea();

	// Whichever action axis is horizontal becomes xAxis; if both share an orientation, no mapping
	// exists and end throws.
	if (parent.getHorizActionAxis().isVertical() &&
                !parent.getVertActionAxis().isVertical()) {
            xAxis = parent.getVertActionAxis();
            yAxis = parent.getHorizActionAxis();
        } else if (!parent.getHorizActionAxis().isVertical() &&
                    parent.getVertActionAxis().isVertical()) {
            xAxis = parent.getHorizActionAxis();
            yAxis = parent.getVertActionAxis();
        } else {
            throw new IllegalStateException("ZoomHandler: Weird axes!");
        }

        int clickThreshold = 7;
        // A near-click becomes a fixed box around the release point, e.g. release (103,102) after
        // press (100,100) gives 3+2=5<7, so corners (93,92) and (113,112), clipped to the drawing
        // area.
        if (Math.abs(x - first.x) + Math.abs(y - first.y) < clickThreshold) {
            int zoomRadius = 10;
            // Make a default box of some fixed size
            first.x = Math.max(x - zoomRadius, r.x);
            x  = Math.min(x + zoomRadius, r.x + r.width);
            first.y = Math.max(y - zoomRadius, r.y);
            y  = Math.min(y + zoomRadius, r.y + r.height);
        }
        
        if (xAxis != null && xAxis.editable) {
            double    start = 0;
            double    curr = 0;
            // toData takes pixel offsets from the drawing area's origin, not absolute coordinates.
            start = xAxis.toData(first.x - r.x);
            curr  = xAxis.toData(x - r.x);
            if ( getChart() != null ) {
              getChart().zoom(start, curr, xAxis, false);
            }
            changed = true;
        }

        if (yAxis != null && yAxis.editable) {
            double    start = 0;
            double    curr = 0;
            start = yAxis.toData(first.y - r.y);
            curr  = yAxis.toData(y - r.y);
            if ( getChart() != null ) {
              getChart().zoom(start, curr, yAxis, false);
            }
            changed = true;
        }
        // Only set when at least one axis was editable.
        if (changed) {
            parent.setChanged(true, 2);
        }
    }


}
