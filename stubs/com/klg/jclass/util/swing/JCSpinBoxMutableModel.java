// Stands in for com.klg.jclass.util.swing.JCSpinBoxMutableModel of the JClass chart library: a spin
// box model whose list can be changed.
package com.klg.jclass.util.swing;

import javax.swing.MutableComboBoxModel;

/**
 * A spin box model whose list can be changed.
 */
public interface JCSpinBoxMutableModel extends JCSpinBoxModel, MutableComboBoxModel {
}
