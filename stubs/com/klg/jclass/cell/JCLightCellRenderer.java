// Stands in for com.klg.jclass.cell.JCLightCellRenderer of the JClass chart library: a cell
// renderer that draws the value into the cell's graphics.
package com.klg.jclass.cell;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A renderer that draws a cell value directly into the cell's graphics.
 */
public interface JCLightCellRenderer extends JCCellRenderer {

    /**
     * Draws the value inside the cell's drawing area.
     */
    public void draw(Graphics gc, JCCellInfo cellInfo, Object o, boolean selected);

    /**
     * Returns the size the value needs.
     */
    public Dimension getPreferredSize(Graphics gc, JCCellInfo cellInfo, Object o);
}
