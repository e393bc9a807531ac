package com.klg.jclass.util.swing;

import java.awt.FontMetrics;
import java.util.StringTokenizer;

/**
 * Class encapsulates wrapping functionality.
 */

public class JCWordWrap
{

    /**
     *  This returns a string wrapped to a certain width.
     *  @param text The string to be wrapped
     *  @param fm Font used by the text, to figure out width.
     *  @param width Desired width to wrap to.
     *  @param delimiter The thing to place at the wrap points. Usually is "\n" or "<br>".  By default if null, "\n" is used.
     *  @param isLeftAligned Flag trying to figure out if the text is left aligned.
     *  @return The wrapped string
     */
    public static String wrapText(
	String text,
	FontMetrics fm,
	int width,
	String delimiter,
	boolean isLeftAligned
    )
    {

        // Widths below 10 are not wrapped at all.
        if (width < 10)
            return text;

        // handle null or ""

        if ( text == null || text.length() == 0 )
            return text;

        if ( delimiter == null)
            delimiter = "\n";

        // if whole string fits in width, return string

        if ( fm.stringWidth(text) < width )
            return text;

        int token_width =0;
        int line_width = 0;
        StringBuffer buffer = new StringBuffer(text.length());

        // use StringTokenizer to break text into pieces


        StringTokenizer tokenizer = new StringTokenizer(text,
                                                        " ",
                                                        true);
        while(tokenizer.hasMoreTokens()) {

            String token = tokenizer.nextToken();

            // figure out width of token token
            token_width = fm.stringWidth(token);

            // in left-aligned text, spaces are kept and never start a new line

            if  (  token.equals(" ") && isLeftAligned ) {
                buffer.append(token);
                line_width += token_width;
            }

            // check if appending token to buffer will overflow the width
            else if (line_width + token_width > width) {
                // A single word wider than width is never split; it takes a line of its own and
                // overflows.
                buffer.append( delimiter + token);
                // incidentally, set line width to new
                line_width = token_width;
            }
            else {
                buffer.append(token);
                line_width += token_width;
            }
        }
        return buffer.toString();
    }

    /**
     *  Replaces every occurrence of oldDelimiter in text with newDelimiter.
     *  @see java.lang.String#replace(char, char)
     */

    public static String replace(String text, String oldDelimiter, String newDelimiter) {
        // An empty oldDelimiter would match at 0 every time and never stop, so the text is kept.
        if (oldDelimiter.length() == 0 || oldDelimiter.equals(newDelimiter))
            return text;

        int pos = text.indexOf(oldDelimiter);
        if (pos != -1) {
            // Only the text after the match is searched again, so a newDelimiter that contains
            // oldDelimiter is not replaced again. Each match costs one recursion level, so text
            // with very many matches can overflow the stack.
            return new StringBuffer().append(text.substring(0,pos)).append(newDelimiter).append(replace(text.substring(pos + oldDelimiter.length()), oldDelimiter, newDelimiter)).toString();
        } else {
            return text;
        }
    }
}
