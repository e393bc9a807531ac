// Stands in for com.klg.jclass.util.swing.MessageWrapper of the JClass chart library: the parts of
// a message shown in a dialog.
package com.klg.jclass.util.swing;

import java.awt.Component;

/**
 * The parts of a message to show in a dialog.
 */
public class MessageWrapper {

    public Component parentComponent;
    public String title;
    public String message;
    public boolean beep;

    public MessageWrapper(Component parentComponent, String title,
                          String message, boolean beep) {
        this.parentComponent = parentComponent;
        this.title = title;
        this.message = message;
        this.beep = beep;
    }
}
