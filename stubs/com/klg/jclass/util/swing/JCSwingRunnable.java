// Stands in for com.klg.jclass.util.swing.JCSwingRunnable of the JClass chart library: work run on
// the event thread, queued when created.
package com.klg.jclass.util.swing;

import javax.swing.SwingUtilities;

/**
 * Work on an object that is run on the event thread: creating one queues
 * its run method there.
 */
public abstract class JCSwingRunnable implements Runnable {

    /**
     * The object that run works on.
     */
    protected Object o;

    public JCSwingRunnable(Object o) {
        this.o = o;
        SwingUtilities.invokeLater(this);
    }
}
