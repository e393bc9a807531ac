// Stands in for com.klg.jclass.util.JCDebug of the JClass chart library: debug output by tag, off
// until enabled.
package com.klg.jclass.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Debug output by tag. Output is off until enabled, and then only the
 * messages whose tag has been switched on with setTag are printed.
 *
 */
public class JCDebug {

    private static boolean enabled = false;
    private static final Set tags = new HashSet();

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    /**
     * Switches on the messages of a tag.
     */
    public static synchronized void setTag(String tag) {
        tags.add(tag);
    }

    /**
     * Prints a message if output is enabled and its tag is switched on.
     */
    public static synchronized void println(String tag, String message) {
        if (enabled && tags.contains(tag)) {
            System.out.println(tag + ": " + message);
        }
    }
}
