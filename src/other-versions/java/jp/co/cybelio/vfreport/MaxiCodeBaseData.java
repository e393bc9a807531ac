/*
 * Package-private settings for a MaxiCode item: size, error level, delimiters, field indexes,
 * rotation and output flags. strDelimiter starts as null and nFieldIndex is unallocated.
 */
package jp.co.cybelio.vfreport;

public class MaxiCodeBaseData {
    public static final String cvsid
        = "$Revision: 5.0 $";

    int nWidth, nHeight, nErrLevel, nColumnHeader, nKind;
    int nDelimiter, nEncloseChar, nLineDelimLine,
        nLineDelimEnd;
    String strDelimiter = null;
    String strCopyFlags;
    int nRepeatID;
    int[] nFieldIndex;
    int nAppend, nRotate, nCellAdjust, nCountryCodeField;
    int nPostalCodeField, nServiceClassField;

    boolean onlyInRecord = false;
    int limitLevel = 0;
    boolean outputNull= false;

}
