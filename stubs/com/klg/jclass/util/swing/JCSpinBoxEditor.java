// Stands in for com.klg.jclass.util.swing.JCSpinBoxEditor of the JClass chart library: the editor
// of a spin box.
package com.klg.jclass.util.swing;

import java.awt.Component;

/**
 * The editor of a spin box: a component that shows and edits the value.
 */
public interface JCSpinBoxEditor {

    public Component getEditorComponent();

    /**
     * Sets the value to edit.
     */
    public void setItem(Object value);

    /**
     * Returns the edited value.
     */
    public Object getItem();
}
