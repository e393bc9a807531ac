package jp.co.cybelio.vfreport;

/**
 * The settings of a DataMatrix code shared by its copies.
 */
public class DataMatrixBaseData {
    public static final String cvsid = "$Revision: 8.0 $";
    int nWidth;
    int nHeight;
    /** symbol size */
    int nModelNum;
    int nErrLevel;
    int nRotate;
    int nColumnHeader;
    int nKind;
    int nDelimiter;
    String strDelimiter = null;
    int nEncloseChar;
    int nLineDelimLine;
    int nLineDelimEnd;
    String strCopyFlags;
    /**
     * One-based field numbers into the form's Fields; existsReferenceFieldData never reads the
     * last element.
     */
    int[] nFieldIndex;
    int nCellAdjust;
    /** true: only the fields where the code stands are used */
    boolean onlyInRecord = false;
    int limitLevel = 0;
    boolean outputNull = false;
    /**
     * Sent to the encoder as both symbol size X and Y.
     */
    int version;
    /** name of the code this one continues (empty when none) */
    String strLinkQRCode;
    /** the code named by strLinkQRCode exists */
    boolean linked;
}
