// Stands in for com.klg.jclass.util.progress.JCProgressListener of the JClass chart library:
// follows the progress of a process through its units.
package com.klg.jclass.util.progress;

import java.util.EventListener;

/**
 * Follows the progress of a process that works through a number of units.
 */
public interface JCProgressListener extends EventListener {

    /**
     * Called when the process starts.
     */
    public void processingBegin(JCProgressEvent evt);

    /**
     * Called when a unit is done; the listener may ask for an abort
     * through the event.
     */
    public void processingUnit(JCProgressEvent evt);

    /**
     * Called when the process ends.
     */
    public void processingEnd(JCProgressEvent evt);

    /**
     * Called when the process fails.
     */
    public void processingError(JCProgressEvent evt);
}
