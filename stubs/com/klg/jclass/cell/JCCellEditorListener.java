// Stands in for com.klg.jclass.cell.JCCellEditorListener of the JClass chart library: the listener
// told when a cell edit ends.
package com.klg.jclass.cell;

import java.util.EventListener;

/**
 * Told when an edit ends.
 */
public interface JCCellEditorListener extends EventListener {

    public void editingStopped(JCCellEditorEvent e);

    public void editingCanceled(JCCellEditorEvent e);
}
