// Stands in for com.klg.jclass.util.JCStringTokenizer of the JClass chart library: splits a string
// at delimiters that may change from token to token.
package com.klg.jclass.util;

/**
 * Splits a string at a delimiter that may change from token to token.
 * Empty tokens between two delimiters are kept.
 */
public class JCStringTokenizer {

    private String s;
    private int pos = 0;

    public JCStringTokenizer(String s) {
        this.s = (s == null) ? "" : s;
    }

    /**
     * Returns true while some of the string is left.
     */
    public boolean hasMoreTokens() {
        return pos < s.length();
    }

    /**
     * Returns the text up to the next delimiter (or the end) and moves past
     * the delimiter; null when nothing is left.
     */
    public String nextToken(char delim) {
        if (pos >= s.length()) {
            return null;
        }
        int end = s.indexOf(delim, pos);
        if (end < 0) {
            end = s.length();
        }
        String token = s.substring(pos, end);
        pos = end + 1;
        return token;
    }

    /**
     * Returns how many tokens the rest of the string holds for the
     * delimiter.
     */
    public int countTokens(char delim) {
        if (pos >= s.length()) {
            return 0;
        }
        int n = 1;
        for (int i = pos; i < s.length(); i++) {
            if (s.charAt(i) == delim) {
                n++;
            }
        }
        return n;
    }
}
