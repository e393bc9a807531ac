// Stands in for com.klg.jclass.util.value.JCValueListener of the JClass chart library: listens to a
// JCValueModel.
package com.klg.jclass.util.value;

import java.util.EventListener;

/**
 * <p>Listens to a <code>JCValueModel</code>.</p>
 */
public interface JCValueListener extends EventListener
{
    /**
     * Called before the value changes. The listener may replace the new
     * value or disallow the change through the event.
     */
    public void valueChanging(JCValueEvent e);

    /**
     * Called after the value has changed.
     */
    public void valueChanged(JCValueEvent e);
}
