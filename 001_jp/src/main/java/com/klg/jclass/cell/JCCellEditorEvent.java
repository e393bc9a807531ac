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
