// Stands in for com.klg.jclass.cell.JCCellEditorEvent of the JClass chart library: the event that
// ends a cell edit.
package com.klg.jclass.cell;

import java.util.EventObject;

/**
 * The end of an edit; the source is the editor.
 */
public class JCCellEditorEvent extends EventObject {

    public JCCellEditorEvent(Object source) {
        super(source);
    }
}
