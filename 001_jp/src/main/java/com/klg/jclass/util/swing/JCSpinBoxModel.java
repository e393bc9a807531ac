package com.klg.jclass.util.swing;

import javax.swing.ComboBoxModel;

/**
 * The list of values of a JCSpinBox and the selected one.
 */
public interface JCSpinBoxModel extends ComboBoxModel {
}
