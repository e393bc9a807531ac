// Stands in for com.klg.jclass.util.swing.DefaultSpinBoxModel of the JClass chart library: the
// default spin box model, a changeable list.
package com.klg.jclass.util.swing;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * The default spin box model: a changeable list whose first item starts
 * selected.
 */
public class DefaultSpinBoxModel extends DefaultComboBoxModel implements JCSpinBoxMutableModel {

    public DefaultSpinBoxModel() {
    }

    public DefaultSpinBoxModel(Object[] items) {
        super(items);
    }

    public DefaultSpinBoxModel(Vector items) {
        super(items);
    }
}
