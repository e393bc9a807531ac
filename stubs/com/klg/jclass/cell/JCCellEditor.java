// Stands in for com.klg.jclass.cell.JCCellEditor of the JClass chart library: the editor that edits
// a cell value through a component.
package com.klg.jclass.cell;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * Edits a cell value through a component.
 */
public interface JCCellEditor {

    /**
     * Prepares the editor for a value; event is what started the edit
     * (may be null).
     */
    public void initialize(AWTEvent event, JCCellInfo cellInfo, Object value);

    public Component getComponent();

    public Object getCellEditorValue();

    /**
     * Ends the edit and keeps the value; returns false if the value is not
     * acceptable.
     */
    public boolean stopCellEditing();

    public void cancelCellEditing();

    public void addCellEditorListener(JCCellEditorListener l);

    public void removeCellEditorListener(JCCellEditorListener l);
}
