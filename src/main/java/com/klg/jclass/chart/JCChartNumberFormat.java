package com.klg.jclass.chart;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This class rewrites the numbers in a string in a localized number format.
 */
public class JCChartNumberFormat {
    /**
     * Created once, with the default locale at class load. Every instance starts with its own copy
     * of it.
     */
    private static final NumberFormat defaultFormatter =
                NumberFormat.getInstance(Locale.getDefault());

    private NumberFormat formatter = null;
    private ChartInteriorRegion parentRegion = null;

    /**
     * Upper bound on fraction digits. It caps the search for a visible small value and is the
     * digit count used for the part before an exponent.
     */
    private static final int MAX_COUNT  = 19;

    /**
     * JCChartNumberFormat constructor
     */
    public JCChartNumberFormat(ChartInteriorRegion parent) {
        parentRegion = parent;
        // A copy of the default, so two charts formatting at the same time do not share one
        // formatter.
        formatter = (NumberFormat) defaultFormatter.clone();
    }

    /**
     * Parse the string into tokens, check each token for numbers.
     */
    private String parse(String oldStr) {

        String  str = "";
        String  mStr = null;
        String  sep = " \t\n\r[]()";

        // Delimiters come back as tokens, so whitespace and brackets are copied through unchanged
        // and only the text between them is reformatted.
        StringTokenizer st = new StringTokenizer(oldStr, sep, true);

        String token = null;

        // Also loops while an exponent split off from the previous token is pending, even after
        // the tokenizer has run out.
        while (st.hasMoreTokens() || token != null) { 
            if (token != null) {
                mStr = token;
                token = null;
            }
            else {
                mStr = st.nextToken();
            }
            // A delimiter token is one separator character. Tokens between delimiters never
            // contain one, so they do not match here.
            if (sep.indexOf(mStr) >= 0) {
                str += mStr;
                continue;
            }
            try {
                Double newDbl;
                int expPos = -1;
                // split off the exponent after an "E" so it is handled as
                // the next token
                if ((expPos = mStr.indexOf('E')) >= 0) {
                    // For "1.5E10" the mantissa "1.5" is formatted now and "10" as the next token.
                    // Only an upper-case E is recognised.
                    token = mStr.substring(expPos + 1);
                    mStr = mStr.substring(0, expPos);
                }

                // Throws for text that is not a number. The formatter has not been changed yet at
                // this point, so the catch needs no restore.
                newDbl = Double.valueOf(mStr);
                    
                // Saved so the digit changes made for this token do not carry into the next token
                // or back to the caller.
                int maxPrecision = formatter.getMaximumFractionDigits();
                    
                // if we have an exponential expression, set maxPrecision
                // to what we have defined MAX_COUNT as.
                if (expPos >= 0) {
                    formatter.setMaximumFractionDigits(MAX_COUNT);
                }

                boolean keepTrying = true;
                int mPrecision;
                    
                String tmpStr = formatter.format(newDbl);

                // a non-zero value formatted as zero: add digits until it
                // shows, giving up at MAX_COUNT
                while (((tmpStr.compareTo("-0") == 0)|| (tmpStr.compareTo("0") == 0)) &&
                   (newDbl.doubleValue() != 0)) {
                    // With a limit of 3 digits, 0.0004 first prints "0". One more digit gives
                    // "0.0004" and the loop stops. A value still shown as zero at MAX_COUNT digits
                    // ends the loop with keepTrying false.
                    if ((mPrecision = formatter.getMaximumFractionDigits()) <= MAX_COUNT ) {
                        ++mPrecision;
                    }
                    else {
                        mPrecision = MAX_COUNT;
                    }
                    formatter.setMaximumFractionDigits(mPrecision);
                    if (mPrecision == MAX_COUNT) {
                        keepTrying = false;
                        break;
                    }
                    tmpStr = formatter.format(newDbl);
                }

                if (keepTrying) {
                    str += String.valueOf(tmpStr);
                }
                else {
                    // The token's original text is kept when no digit count up to MAX_COUNT made
                    // the value visible.
                    str += String.valueOf(mStr);
                }
                if (expPos >= 0) {
                    // Puts back the E removed above. The exponent itself follows as the next
                    // token.
                    str += "E";
                }
                // reset the precision stored in maxPrecision
                formatter.setMaximumFractionDigits(maxPrecision);
            }
            catch (NumberFormatException e) {
                // Text that is not a number is copied unchanged.
                str += String.valueOf(mStr);
                if (token != null) {
                    // Puts back the E split off above. The rest of the text follows as the next
                    // token.
                    str += "E";
                }
            }
        }
        return str;
    }

    /** 
     * Convert the string to a localized one.
     */
    public String localize(String oldStr) {
        String retStr = null;
        // Saved and set back at the end, so axis precision applied here does not stay on the
        // formatter.
        int oldPrec = formatter.getMaximumFractionDigits();
        int oldMinPrec = formatter.getMinimumFractionDigits();
        // check JVM version to see if this is microsoft or not
        boolean isMicrosoftVM = 
        (System.getProperty("java.vendor").indexOf("Microsoft") >= 0);

        // Grouping is not set back afterwards. It keeps this region's setting for later use of the
        // formatter.
        formatter.setGroupingUsed(parentRegion.getGroupingUsed());

        if (parentRegion instanceof JCAxis) {
            int thisPrec = ((JCAxis) parentRegion).getPrecision();

            // A precision of zero or below still allows one fraction digit, so 2.5 is not shown as
            // a whole number.
            if (thisPrec <= 0) {
                formatter.setMaximumFractionDigits(1);
            }
            else {
                formatter.setMaximumFractionDigits(thisPrec);
            }
            if (((JCAxis) parentRegion).isDecimalPadded()) {
                // Padding forces exactly thisPrec digits; with precision 2, 3 prints as "3.00" in
                // an English locale.
                formatter.setMinimumFractionDigits(thisPrec);
            }

        }

        // if we are using the microsoft JVM, don't do anything
        // to the string, just return it as is.
        if (isMicrosoftVM || !(parentRegion.getNumberLocalization())) {
            // The text is returned untouched on a Microsoft VM or when the region turns
            // localization off. The precision set above is still set back below.
            retStr = oldStr;
        }
        else {
            retStr = parse(oldStr);
        }

        formatter.setMaximumFractionDigits(oldPrec);
        formatter.setMinimumFractionDigits(oldMinPrec);

        return retStr;
    }

    /**
     * Set the current NumberFormatter's locale so that we can re-format
     * the string appropriately.
     */
    public void setNumberFormatterLocale(Locale l) {
        // Replaces this instance's formatter. Settings made on the previous formatter are not
        // carried over.
        formatter = NumberFormat.getInstance(l);
    }

}
