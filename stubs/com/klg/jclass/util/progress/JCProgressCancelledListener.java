// Stands in for com.klg.jclass.util.progress.JCProgressCancelledListener of the JClass chart
// library: told when the user cancels a process from its progress dialog.
package com.klg.jclass.util.progress;

import java.util.EventListener;

/**
 * Told when the user cancels a process from its progress dialog.
 */
public interface JCProgressCancelledListener extends EventListener {

    public void userCancelledProgress(JCProgressCancelledEvent evt);
}
