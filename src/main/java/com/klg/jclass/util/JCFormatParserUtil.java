package com.klg.jclass.util;

import java.io.IOException;
import java.io.StreamTokenizer;

public class JCFormatParserUtil {
public static final char QUOTE = '\'';

public static Object getNextToken(StreamTokenizer tokenizer) throws IOException {
    Object value = null;
    tokenizer.nextToken();

    switch(tokenizer.ttype) {
    case StreamTokenizer.TT_WORD:
        value = tokenizer.sval;
        break;

    case StreamTokenizer.TT_NUMBER:
        double rval = tokenizer.nval;
        // Reads one token ahead to catch an exponent that the tokenizer splits off as a word.
        tokenizer.nextToken();
        // If we find a workd and it starts with 'e' or 'E',
        // we'll assume this is a number in scientific notation
        if(tokenizer.ttype == StreamTokenizer.TT_WORD && tokenizer.sval != null &&
            (tokenizer.sval.charAt(0) == 'e' || tokenizer.sval.charAt(0) =='E')) {
            if(tokenizer.sval.length() == 1) {
                // Exponent is something like "e +25"
                // OR: it could be the next number with no sign - "e 25"
                tokenizer.nextToken();
                if(tokenizer.ttype == '+') {
                    tokenizer.nextToken();
                }
                if(tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
                    // A bare "e" followed by a number, e.g. 1.5 e 3, gives 1.5 * 10^3 = 1500.0.
                    rval = rval * Math.pow(10, tokenizer.nval);
                } else {
                    tokenizer.pushBack();
                }
            } else {
                // Exponent is form like "e+25" or "e-25"
                try {
                    int mult = Integer.valueOf(tokenizer.sval.substring(1)).intValue();
                    rval = rval * Math.pow(10, mult);
                } catch(NumberFormatException e) {
                    tokenizer.pushBack();
                }
            }
        } else {
            // Get back original token.  NOTE: this may be a number (without scientific
            // notation), an EOL char, or a string (original usage).
            tokenizer.pushBack();
        }
        value = new Double(rval);
        break;

    case StreamTokenizer.TT_EOF:
        value = null;
        break;

    case StreamTokenizer.TT_EOL:
        // End of line is reported as the string "10" (the newline character code); callers tell
        // it from a quoted "10" by the tokenizer's type.
        value = "10";
        break;

    case QUOTE:
        value = new String(tokenizer.sval);
        break;

    default:
        // Any other character type is a format error: it is logged to stderr and then thrown.
        displayErrorMessage(tokenizer, null);
        throw new IOException("Error in data file format - " + tokenizer);
    }

    return value;
}


public static void displayErrorMessage(StreamTokenizer tokenizer, String strError) {
    if(strError == null) {
        strError = "Expected data value and not ";
    }

    // Messages carry the tokenizer's current line number, e.g. "Error reading data: line 3:
    // Expected data value and not ...".
    strError = "Error reading data: line " + tokenizer.lineno() + ": " + strError;

    if(tokenizer.ttype == QUOTE) {
        strError += ( "'" + tokenizer.sval + "'");
    } else if(tokenizer.ttype == StreamTokenizer.TT_WORD) {
        strError += tokenizer.sval;
    } else if(tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
        strError += tokenizer.nval;
    } else {
        strError += tokenizer.toString();
    }

    System.err.println(strError);
}
}
