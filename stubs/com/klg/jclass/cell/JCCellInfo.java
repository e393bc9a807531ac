// Stands in for com.klg.jclass.cell.JCCellInfo of the JClass chart library: what a cell renderer or
// editor knows of its cell (colors, font, area, alignments).
package com.klg.jclass.cell;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * What a renderer or editor needs to know about the cell it works on.
 * Alignments are SwingConstants values.
 */
public interface JCCellInfo {

    public Color getBackground();

    public Color getForeground();

    public Color getSelectedBackground();

    public Color getSelectedForeground();

    public Font getFont();

    /**
     * Returns the area to draw in; its width and height bound the value.
     */
    public Rectangle getDrawingArea();

    public int getHorizontalAlignment();

    public int getVerticalAlignment();

    /**
     * Returns nonzero when clipped values should be marked with arrows.
     */
    public int getClipHints();
}
