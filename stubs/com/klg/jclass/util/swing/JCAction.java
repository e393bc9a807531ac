// Stands in for com.klg.jclass.util.swing.JCAction of the JClass chart library: an action with a
// name, for buttons and tool bars.
package com.klg.jclass.util.swing;

import javax.swing.AbstractAction;

/**
 * An action with a name, for buttons and tool bars.
 */
public abstract class JCAction extends AbstractAction {

    public JCAction(String name) {
        super(name);
    }
}
