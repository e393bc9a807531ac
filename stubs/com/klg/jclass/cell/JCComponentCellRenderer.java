// Stands in for com.klg.jclass.cell.JCComponentCellRenderer of the JClass chart library: a cell
// renderer that shows the value through a component.
package com.klg.jclass.cell;

import java.awt.Component;

/**
 * A renderer that shows a cell value through a component.
 */
public interface JCComponentCellRenderer extends JCCellRenderer {

    /**
     * Returns the component set up to show the value.
     */
    public Component getRendererComponent(JCCellInfo cellInfo, Object o, boolean selected);
}
