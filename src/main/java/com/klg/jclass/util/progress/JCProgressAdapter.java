package com.klg.jclass.util.progress;

import java.io.Serializable;

/**
 * Every callback has an empty body, so a subclass overrides only the ones it needs. Being
 * abstract, it cannot be instantiated directly.
 */
public abstract class JCProgressAdapter implements JCProgressListener, Serializable {
    /**
     * Method to call to indicate the start of a process.
     */
    public void processingBegin(JCProgressEvent evt) {}

    /**
     * Method to call to indicate a unit of processing has been 
     * completed.
     */
    public void processingUnit(JCProgressEvent evt) {}

    /**
     * Method to call to indicate the end of processing.
     */
    public void processingEnd(JCProgressEvent evt) {}

    /**
     * Method to call if an error occurs during processing.
     */
    public void processingError(JCProgressEvent evt) {}
}
