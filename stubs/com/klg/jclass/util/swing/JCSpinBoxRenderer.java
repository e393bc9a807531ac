// Stands in for com.klg.jclass.util.swing.JCSpinBoxRenderer of the JClass chart library: draws the
// value of a spin box that is not being edited.
package com.klg.jclass.util.swing;

import java.awt.Component;

/**
 * Draws the value of a spin box that is not being edited.
 */
public interface JCSpinBoxRenderer {

    /**
     * Returns the component that shows the value (null for none).
     */
    public Component getComponent(AbstractSpinBox spinBox, Object value);
}
