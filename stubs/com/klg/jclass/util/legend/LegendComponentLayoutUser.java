// Stands in for com.klg.jclass.util.legend.LegendComponentLayoutUser of the JClass chart library: a
// component with an area, legend, header and footer laid out by LegendComponentLayout.
package com.klg.jclass.util.legend;

import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A component laid out by LegendComponentLayout: it has a component area,
 * a legend, a header and a footer, and layout hints for each of them.
 *
 */
public interface LegendComponentLayoutUser {

    public JComponent getHeader();

    public JComponent getFooter();

    public JCLegend getLegend();

    /**
     * Returns the main area of the component.
     */
    public JComponent getComponentArea();

    public int getDrawingAreaWidth();

    public int getDrawingAreaHeight();

    /**
     * Returns the position and size wanted for a child; a field of
     * Integer.MAX_VALUE leaves it to the layout.
     */
    public Rectangle getLayoutHints(JComponent child);
}
