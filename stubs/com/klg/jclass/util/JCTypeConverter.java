// Stands in for com.klg.jclass.util.JCTypeConverter of the JClass chart library: converts strings
// to values.
package com.klg.jclass.util;

/**
 * Converts strings to values.
 */
public class JCTypeConverter {

    /**
     * Converts a list of integers separated by delim; returns def when s is
     * null or an entry is not a number.
     */
    public static int[] toIntList(String s, char delim, int[] def) {
        if (s == null) {
            return def;
        }
        JCStringTokenizer st = new JCStringTokenizer(s);
        int[] list = new int[st.countTokens(delim)];
        try {
            for (int i = 0; i < list.length; i++) {
                list[i] = Integer.parseInt(st.nextToken(delim).trim());
            }
        } catch (RuntimeException e) {
            return def;
        }
        return list;
    }

    /**
     * Reports a part of a string that could not be converted.
     */
    public static void error(String s, String token) {
        System.err.println("Cannot convert \"" + token + "\" in \"" + s + "\"");
    }
}
