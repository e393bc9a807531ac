package com.klg.jclass.cell;

import java.util.EventListener;

/**
 * Told when an edit ends.
 */
public interface JCCellEditorListener extends EventListener {

    public void editingStopped(JCCellEditorEvent e);

    public void editingCanceled(JCCellEditorEvent e);
}
