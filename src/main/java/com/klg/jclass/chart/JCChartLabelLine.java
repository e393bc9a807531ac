/*
 * Draws one straight line between two points in its own coordinates; the label sizes it to the
 * line's bounding box and sets both ends relative to that box.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

import javax.swing.JComponent;

/**
 * Internal class used by JCChartLabel class to display lines.
 */
public class JCChartLabelLine extends JComponent implements Serializable {

    Point p1 = null;
    Point p2 = null;

    public JCChartLabelLine() {
        super();
        // Left non-opaque so only the stroke paints and the chart beneath the box stays visible.
        setOpaque(false);
    }


    public void setStartPoint(Point p)
    {
        this.p1 = p;
    }

    public void setEndPoint(Point p)
    {
        this.p2 = p;
    }

    public void paintComponent(Graphics gc) {

        super.paintComponent(gc);

        // Nothing is drawn until both ends have been set.
        if (p1 != null && p2 != null)
            gc.drawLine(p1.x, p1.y, p2.x, p2.y);
    }

}
