// Stands in for com.klg.jclass.cell.Utilities of the JClass chart library: the cell renderers'
// drawing helpers (clip arrows).
package com.klg.jclass.cell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Drawing helpers of the cell renderers.
 */
public class Utilities {

    /**
     * Draws small arrows on the right and bottom edges of the cell where a
     * value of the given size does not fit, in the foreground color and
     * optionally outlined in the background color.
     */
    public static void drawClipArrows(Graphics gc, JCCellInfo cellInfo, Dimension size,
                                      int arrowSize, boolean outline) {
        Rectangle area = cellInfo.getDrawingArea();
        if (gc == null || area == null || size == null) {
            return;
        }
        Color fg = cellInfo.getForeground();
        Color bg = cellInfo.getBackground();
        if (size.width > area.width) {
            int x = area.width - 1, y = area.height / 2;
            drawArrow(gc, new int[] {x, x - arrowSize, x - arrowSize},
                      new int[] {y, y - arrowSize, y + arrowSize}, fg, outline ? bg : null);
        }
        if (size.height > area.height) {
            int x = area.width / 2, y = area.height - 1;
            drawArrow(gc, new int[] {x, x - arrowSize, x + arrowSize},
                      new int[] {y, y - arrowSize, y - arrowSize}, fg, outline ? bg : null);
        }
    }

    private static void drawArrow(Graphics gc, int[] xs, int[] ys, Color fill, Color line) {
        if (fill != null) {
            gc.setColor(fill);
        }
        gc.fillPolygon(xs, ys, 3);
        if (line != null) {
            gc.setColor(line);
            gc.drawPolygon(xs, ys, 3);
        }
    }
}
