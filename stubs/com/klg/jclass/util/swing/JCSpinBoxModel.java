// Stands in for com.klg.jclass.util.swing.JCSpinBoxModel of the JClass chart library: the list of
// values of a spin box and the selected one.
package com.klg.jclass.util.swing;

import javax.swing.ComboBoxModel;

/**
 * The list of values of a JCSpinBox and the selected one.
 */
public interface JCSpinBoxModel extends ComboBoxModel {
}
