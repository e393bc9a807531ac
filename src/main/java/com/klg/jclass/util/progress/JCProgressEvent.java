package com.klg.jclass.util.progress;

import java.awt.AWTEvent;

/**
 * The id passed to AWTEvent tells the kinds of progress event apart. No id constants are defined
 * here.
 */
public class JCProgressEvent extends AWTEvent {

    protected String unit_name;
    protected String process_name;
    protected int unit_count;
    protected int current_unit;
    /**
     * Starts false. The constructor never sets it; only setAbort changes it.
     */
    protected boolean abort;    // flag that, if set, should terminate processing

    /**
     * No values are checked here. current_unit is not bounded by unit_count, and either may be
     * zero or negative.
     */
    public JCProgressEvent(Object source, int id, 
			   String unit_name, String process_name, int unit_count, int current_unit) {
	// A null source makes this constructor throw IllegalArgumentException.
	super(source, id);

	this.unit_name = unit_name;
	this.process_name = process_name;
	this.unit_count = unit_count;
	this.current_unit = current_unit;
    }

    /**
     * Get String name of the processing unit, if applicable.
     */
    public String getUnitName() {
	return unit_name;
    }
    /**
     * Get String name of the process being run, if applicable.
     */
    public String getProcessName() {
	return process_name;
    }
    /**
     * Get number of units to be completed
     */
    public int getUnitCount() {
	return unit_count;
    }
    /**
     * Get number of units complete
     */
    public int getCurrentUnit() {
	return current_unit;
    }

    /**
     * If abort flag set, return true
     */
    public boolean isAborted() {
	return abort;
    }

    /**
     * Set processing to abort
     */
    public void setAbort(boolean abort) {
	this.abort = abort;
    }
}
