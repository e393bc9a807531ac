/*
 * Converts a raw cell value string into display text by applying an Excel format code or a
 * built-in format index. formatString4Excel(String, String) first sorts the format into one of the
 * three known date patterns, a custom y/m/d date layout, or a numeric layout with grouping,
 * decimal, percent and bracket flags. An all-digit value with a date format is taken as a day
 * count and turned into year, month and day by getYMDfromExcelDateNum. The value is then split
 * into numeric tokens, and the branch chosen for the format rebuilds the output string. The int
 * overload only looks the format code up in strFormats first.
 */
package com.klg.jclass.chart;

import java.util.Vector;

import jp.co.cybelio.util.sprintf;

public class ExcelFormat {

    /**
     * Matched ignoring case; the position of the match becomes switch case 0, 1 or 2 in
     * formatString4Excel, so the order here decides the output layout.
     */
    public static String strKnownFormats[] = {
        "mm/dd", "mm/dd/yy", "yy/mm/dd"
    };

    /**
     * Indexed by format number in formatString4Excel(String, int); an empty entry makes that
     * overload return the value unchanged, since an empty format string ends early.
     */
    public static String strFormats[] = {
        "", "", "", "#,##0", "#,##0.00", "",                           // 0 - 5
        "", "", "", "%", "0.00%", "",                                  // 6 - 11
        "", "", "", "", "", "",                                        // 12 - 17
        "", "", "", "", "", "",                                        // 18 - 23
        "", "", "", "", "", "",                                        // 24 - 29
        "", "", "", "yyyy\"年\"m\"月\"d\"日\"", "", "",                   // 30 - 35
        "", "#,##0", "(#,##0);[Red](#,##0)", "", "", "",               // 36 - 41
        "", "", "", "", "", "",                                        // 42 - 47
        "", "", "", "", "", "",                                        // 48 - 53
        "", "", "m\"月\"d\"日\""                                         // 54 - 56
    };

    public static String formatString4Excel(String str, int nFormatNum) {

        // An index past the last entry, such as 57, leaves the value as given.
        if (nFormatNum >= strFormats.length) return str;

        // For example, 4 selects "#,##0.00", while 14 selects an empty entry and str comes back
        // unchanged.
        return formatString4Excel(str, strFormats[nFormatNum]);
    }

    /**
    * Excelの1900年起点日数からYYYYMMDDを算出する
    *
    *******************************************************/

    public  static void getYMDfromExcelDateNum(int nDays, int nYMD[]) {

        int nYear, nMonth, nDay, nDate, nDateInt;
        int nWork0, nMonthTbl[][] = {
            {31,28,31,30,31,30,31,31,30,31,30,31},
            {31,29,31,30,31,30,31,31,30,31,30,31}
        };


        // nDate starts as the number of days before the wanted one. For example, 61 leaves nDate
        // at 60, which the month loop turns into 1900/03/01, and 367 leaves 366, so one pass of
        // the year loop gives 1901/01/01.
        nYear = 1900;
        nDate = nDays - 1;
        // Starting at -1 makes the fifth pass, the one leaving 1904, push nDateInt to 4, so the
        // extra day is taken every fourth year from 1904; 1900 is taken as 365 days.
        nDateInt = -1;

        // Takes 365 days per year, and the pass that leaves each leap year from 1904 on takes one
        // more day for the leap day. The remainder left is the day of the year, from 1 to 366.
        while (nDate > (nDateInt == 3 ? 366 : 365)) {
            nDate = nDate - 365;
            nDateInt++;
            if (nDateInt >= 4) {
                nDate--;
                nDateInt = 0;
            }
            nYear++;
        }
        // The Gregorian leap rule picks the row of nMonthTbl for the month walk; 1900 is divisible
        // by 100 but not 400, so it gets the 28-day February.
        nWork0 = ((nYear % 4) == 0)
               && ((nYear % 100) != 0)
               || ((nYear % 400) == 0)
               ? 1 : 0;
        nMonth = 1;

        // Subtracts whole months until what is left fits the current month, so nDate ends as the
        // day within it; nYMD needs at least three slots and receives year, month and day in that
        // order.
        while (nDate > nMonthTbl[nWork0][nMonth - 1]) {
            nDate -= nMonthTbl[nWork0][nMonth - 1];
            nMonth++;
        }
        nDay = nDate;
        nYMD[0] = nYear;
        nYMD[1] = nMonth;
        nYMD[2] = nDay;

    }

    /**
     * Returns str when the value is empty, when an unknown format is empty, or when the format has
     * no 0, #, y, m or d. Otherwise the branch for nFormatNum builds the result: 0 to 2 for the
     * known dates, -2 for a custom date, -1 for numbers.
     */
    static public String formatString4Excel(String str, String strFormat) {

        Vector             vecNums = new Vector();
        StringBuffer       strWork = new StringBuffer();

        int                nFormatNum = 0;
        int                nDecimalCnt = 0;
        int                nRealDecimalCnt = 0;
        int                nSkipDecimal = 0;
        int                nYMD = 0;
        int                nBracketCnt = 0;

        // nYMDIndex holds, for each output field, which token to use (0 year, 1 month, 2 day), and
        // nYMDEditLen holds how many letters that field had; nBeforeYMDPos/Len mark the literal
        // text before each field, with a fourth slot for text after the last one.
        int                nYMDIndex[] = { -1, -1, -1 };
        int                nYMDEditLen[] = { 0, 0, 0 };
        int                nBeforeYMDPos[] = { -1, -1, -1, -1 };
        int                nBeforeYMDLen[] = { -1, -1, -1, -1 };

        boolean            fZeroSuppress = false;
        boolean            fDispZero = true;
        // Set by the format scans: ',' turns on three-digit grouping, '_' inside the first bracket
        // pair adds a trailing space, '%' appends a percent sign and a backslash adds a leading
        // backslash.
        boolean            fKanmaEdit = false;
        boolean            fMinusIsRed = false;
        boolean            fAppendSpace = false;
        boolean            fPercentage = false;
        // Stays true until the right-to-left scan meets '.', so only zeros right of the dot are
        // counted as wanted decimals.
        boolean            fNoFraction = true;
        boolean            fFindDot = false;
        boolean         hasDot = false;

        boolean            fInnerBracket = false;

        boolean            fAppendYen = false;

        if (str.length() == 0) return str;

        int n = 0;
        boolean allDigit = true;
    // A value made only of digits is taken as an Excel day number when the format is a date
    // format; "2004/03/05" is not, and is split into its numbers as it stands.
    for (n = 0 ; n < str.length() ; n++) {
        if (Character.isDigit(str.charAt(n)) == false) {
            allDigit = false;
        break;
        }
    }

        // With no match, n ends equal to strKnownFormats.length, which the next test uses to tell
        // a custom format from a known one.
        for (n = 0; n < strKnownFormats.length; n++) {
            if (strKnownFormats[n].equalsIgnoreCase(strFormat)) break;
        }

        if (n >= strKnownFormats.length) {

            if (strFormat.length() == 0) return str;


            // A 0 or # marks the format as numeric (-1); a y, m or d seen before any 0 or # marks
            // it as a date (-2) and stops the scan. So "yyyy/mm/dd" gives -2 and "#,##0.00" gives
            // -1.
            for (n = 0; n < strFormat.length(); n++) {

                if    ((strFormat.charAt(n) == '#')
                    || (strFormat.charAt(n) == '0')) {
                    nFormatNum = -1;
                    continue;
                }
                if    ((nFormatNum != -1)
                    && ((strFormat.charAt(n) == 'm')
                    ||  (strFormat.charAt(n) == 'd')
                    ||  (strFormat.charAt(n) == 'y'))) {
                    nFormatNum = -2;
                    break;
                }
                // An underscore sets fAppendSpace only inside the first bracket pair; a later pair
                // raises nBracketCnt past 1 and is ignored.
                if (strFormat.charAt(n) == '(') {
                    fInnerBracket = true;
                    nBracketCnt++;
                }
                else if (strFormat.charAt(n) == ')') {
                    fInnerBracket = false;
                }
                else if ((nBracketCnt == 1)
                      && (fInnerBracket)
                      && (strFormat.charAt(n) == '_')) {
                    fAppendSpace = true;
                }
                else if (strFormat.charAt(n) == '\\') {
                    fAppendYen = true;
                }
            }
            // Reaching the end with nFormatNum still 0 means there was neither a digit placeholder
            // nor a date letter, so the value is shown as given.
            if ((n >= strFormat.length())
              && (nFormatNum == 0)) return str;

            if (nFormatNum == -2) {

                int nPos = 0;
                int nLen = 0;
                int nYMDPos = 0;

                // Quote characters are skipped, so entry 33 of strFormats gives a 4-letter year
                // field, then 1-letter month and day fields, with 年 before the month, 月 before the
                // day and 日 as the trailing text.
                for (n = 0; n < strFormat.length(); n++) {

                    if (    (strFormat.charAt(n) == 'm')
                        ||  (strFormat.charAt(n) == 'd')
                        ||  (strFormat.charAt(n) == 'y')) {

                        // fill nYMD
                        if (strFormat.charAt(n) == 'y') nYMD = 0;
                        if (strFormat.charAt(n) == 'm') nYMD = 1;
                        if (strFormat.charAt(n) == 'd') nYMD = 2;

                        // A run of the same letter widens one field, and a different letter opens
                        // the next slot, so "yy/mm" gives slot 0 as a year of length 2 and slot 1
                        // as a month of length 2.
                        if (nYMDIndex[nYMDPos] == -1) {
                            nYMDIndex[nYMDPos] = nYMD;
                        }
                        else if (nYMDIndex[nYMDPos] != nYMD) {
                            nYMDPos++;
                            nYMDIndex[nYMDPos] = nYMD;
                        }
                        nYMDEditLen[nYMDPos]++;
                        if (nLen > 0) {
                            nBeforeYMDPos[nYMDPos] = nPos;
                            nBeforeYMDLen[nYMDPos] = nLen;
                            nLen = 0;
                        }
                    }
                    else if (strFormat.charAt(n) != '"') {
                        if (nLen == 0) nPos = n;
                        nLen++;
                    }
                }
                // Text after the last field goes into the slot after it, which can be the fourth
                // entry of nBeforeYMDPos.
                if (nLen > 0 ) {
                    nYMDPos++;
                    nBeforeYMDPos[nYMDPos] = nPos;
                    nBeforeYMDLen[nYMDPos] = nLen;
                }
                nFormatNum = -2;
            }
            else {
                int nZeroCount = 0;
                // For "#,##0.00" the two trailing zeros make nDecimalCnt 2 and the comma turns on
                // grouping, while "#,##0" leaves nDecimalCnt at 0.
                for (n = strFormat.length() - 1; n >= 0; n--) {
                    if (strFormat.charAt(n) == '#') fZeroSuppress = true;
                    else if (strFormat.charAt(n) == '0') {
                        fDispZero = true;
                        if (fNoFraction) nZeroCount++;
                    }
                    else if (strFormat.charAt(n) == ',') fKanmaEdit = true;
                    else if ((strFormat.charAt(n) == '[')
                          && (n + 1 > strFormat.length())
                          && (strFormat.charAt(n + 1) == 'R')) fMinusIsRed = true;
                    else if (strFormat.charAt(n) == '%') fPercentage = true;
                    else if (strFormat.charAt(n) == '.') {
                        fNoFraction = false;
                        nDecimalCnt = nZeroCount;
                    }
                }
                nFormatNum = -1;
            }
        }
        else {
            // index of the matched known format
            nFormatNum = n;
        }

    if (allDigit) {
            if (nFormatNum == 0 || nFormatNum == 1 || nFormatNum == 2 || nFormatNum == -2) {

                // A digit string beyond the int range makes Integer.parseInt throw
                // NumberFormatException; otherwise the date is rewritten with the pattern
                // %04d/%02d/%02d so the split below sees three numbers.
                int nDays = Integer.parseInt(str);

                int[] nYMDval = new int[3];

                getYMDfromExcelDateNum(nDays, nYMDval);

                sprintf.f(strWork, "%04d/%02d/%02d", nYMDval[0],nYMDval[1],nYMDval[2]);

                str = strWork.toString();
            }
        }
        n = 0;
        strWork.setLength(0);
        nRealDecimalCnt = -1;

        // Splits the value into runs of digits, keeping a dot inside a run, and counts the digits
        // after the first dot in nRealDecimalCnt (-1 means none); "2004/03/05" gives the tokens
        // 2004, 03 and 05.
        for (n = 0; n < str.length(); n++) {
            char cWork;

            if (Character.isDigit(cWork = str.charAt(n))) {
                strWork.append(cWork);
                if (nRealDecimalCnt != -1) nRealDecimalCnt++;
            }
            else if ((cWork == '.')
                        && (strWork.length() > 0)) {
                strWork.append(cWork);
                nRealDecimalCnt = 0;
                hasDot = true;
            }
            else if ((cWork == '-')
                        && (n + 1) < str.length()
                        && Character.isDigit(str.charAt(n))) {
                strWork.append(cWork);
            }
            else if (strWork.length() > 0) {

                vecNums.add(strWork.toString());
                strWork.setLength(0);
            }
        }

        if (strWork.length() > 0) {
            vecNums.add(strWork.toString());
            strWork.setLength(0);
        }

        strWork.setLength(0);
        int i;


        switch (nFormatNum) {

            case 0 :

                // The known formats need at least three tokens, or elementAt throws; from 2004, 03
                // and 05 this case gives "03/05".
                return (String)vecNums.elementAt(1)
                     + "/" + (String)vecNums.elementAt(2);
            case 1 :

                // Gives "03/05/2004", keeping the year at whatever length it was given.
                return (String)vecNums.elementAt(1)
                     + "/" + (String)vecNums.elementAt(2) + "/"
                     + (String)vecNums.elementAt(0);

            case 2 :

                // A two-digit year is kept as it is; a longer one keeps its third and fourth
                // digits, so 2004 gives "04/03/05".
                if (((String)vecNums.elementAt(0)).length() == 2) {
                    return (String)vecNums.elementAt(0)
                         + "/" + (String)vecNums.elementAt(1) + "/"
                         + (String)vecNums.elementAt(2);
                }
                else {
                    return ((String)vecNums.elementAt(0)).substring(2,
                                Math.min(4, ((String)vecNums.elementAt(0)).length()))
                         + "/" + (String)vecNums.elementAt(1) + "/"
                         + (String)vecNums.elementAt(2);
                }
            case -2 :
                // Emits each field after the literal text before it, and stops at the first unused
                // slot or after the fourth literal, which is the trailing text.
                for (i = 0; i < 4; i++) {
                    if (nBeforeYMDPos[i] != -1) {
                        strWork.append(strFormat.substring(nBeforeYMDPos[i],
                                       nBeforeYMDPos[i] + nBeforeYMDLen[i]));
                    }
                    if ((i >= 3)
                      || (nYMDIndex[i] == -1)) break;

                    String strNum = (String)vecNums.elementAt(nYMDIndex[i]);

                    // A field narrower than its token is shortened in only two cases: a 2-letter
                    // year keeps digits three and four (2004 to 04), and a 1-letter field drops a
                    // leading zero (03 to 3).
                    if (nYMDEditLen[i] < strNum.length()) {
                        if ((nYMDIndex[i] == 0)
                          && (nYMDEditLen[i] == 2)) {
                            strNum = strNum.substring(2, 4);
                        }
                        else if ((nYMDEditLen[i] == 1)
                          && (strNum.length() == 2)
                          && (strNum.charAt(0) == '0')) {
                            strNum = strNum.substring(1, 2);
                        }
                    }
                    strWork.append(strNum);
                }
                return strWork.toString();

            case -1 :

                // Characters are inserted at the front below, so anything appended here ends up
                // after the number; a negative value gets no padding space.
                if ((fAppendSpace)
                  && (str.charAt(0) != '-')) {
                    strWork.append(" ");
                }

                if (fPercentage) strWork.append("%");

                // With more decimals than wanted, nSkipDecimal is positive and that many trailing
                // characters are skipped, without rounding. With fewer, zeros placed first end up
                // after the digits: with "#,##0.00", 1.5 becomes 1.50 and 1.2345 becomes 1.23.
                if ((fPercentage && str.indexOf(".") != -1)
                  || ((nDecimalCnt > 0)
                    && (nRealDecimalCnt > 0))) {

                    nSkipDecimal = nRealDecimalCnt - nDecimalCnt;
                    if (nSkipDecimal < 0) {
                        for (i = 0; i < (nSkipDecimal * -1); i++) {
                            strWork.insert(0, '0');
                        }
                    }
                }

                n = str.length() - 1;
                int nWork = 0;

                int nKanmaCounter = 0;
                fFindDot = false;

                // With a dot in the value and no fraction in the format, characters are kept only
                // once the dot has been passed, and the dot itself is dropped, so 1234.56 with
                // "#,##0" gives 1,234.
                while (n > 0) {
                    if (nWork >= nSkipDecimal) {
                        if (   (hasDot && (fNoFraction == false || fFindDot))
                            || (hasDot == false)) {
                            strWork.insert(0, str.charAt(n));
                        }
                        if (fFindDot == false && str.charAt(n) == '.') {
                            fFindDot = true;
                            nKanmaCounter = -1;
                        }
                        // Counting from the dot, or from the end when there is no dot, a comma
                        // goes before every third integer digit, but never right after a leading
                        // minus: 1234567 becomes 1,234,567 and -123 stays -123.
                        if (    ((hasDot == false) || (fFindDot == true))
                            &&  fKanmaEdit
                            &&  (++nKanmaCounter == 3)
                            &&  (str.charAt(n - 1) != '-')) {
                            strWork.insert(0, ',');
                            nKanmaCounter = 0;
                        }
                    }
                    n--;
                    nWork++;
                }
                // The loop stops before index 0, so the first character, a digit or a minus sign,
                // is added here in front of everything built so far.
                strWork.insert(0, str.charAt(0));
                // A backslash found in the format goes in front of the whole result.
                if (fAppendYen) strWork.insert(0, '\\');

                return strWork.toString();

            default:
                return str;
        }
    }
}
