package com.klg.jclass.util.progress;

/**
 * This is a checked exception, so callers must catch or declare it.
 */
public class JCProgressAbortedException extends Exception {
    protected String processName = null;
 
    /**
     * Constructs a JCProgressAbortedException with no detailed message.
     */
    public JCProgressAbortedException() {
	// Delegates to the two-argument constructor, leaving both the message and the process name
	// null.
	this(null, null);
    }

    /**
     * Constructs a JCProgressAbortedException with the specified detailed message.
     * A detail message is a String that describes this particular exception.
     *
     * @param s the detailed message
     */
    public JCProgressAbortedException(String s) {
	this(s, null);
    }

    /**
     * Constructs a JCProgressAbortedException with the specified detailed message
     * and process name.
     * A detail message is a String that describes this particular exception.
     * @param s the detailed message
     * @param process_name the name of the process that threw this exception
     */
    public JCProgressAbortedException(String s, String process_name) {
	// The message goes to Exception and is read back through getMessage(). The process name is
	// kept only in this class.
	super(s);
	processName = process_name;
    }

    /**
     * @return 	the String representing the name of the process that threw this 
     *		exception.  If no process was specified, null is returned.
     */
    public String getProcessName() {
	return processName;
    }
}
