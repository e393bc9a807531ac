/*
 * Event that carries nothing beyond the source that raised it.
 */
package com.klg.jclass.util.progress;

import java.util.EventObject;

public class JCProgressCancelledEvent extends EventObject
{

    public JCProgressCancelledEvent (Object source) {
	super(source);
    }
}
