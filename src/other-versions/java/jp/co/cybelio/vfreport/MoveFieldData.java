/*
 * Extends ItemData with a position, an end position, field buffers and flags. Each constructor
 * passes the form info to the superclass and always allocates a Point. A MoveFieldBase is created
 * only when fMakeBase is true, so Base otherwise stays null.
 */
package jp.co.cybelio.vfreport;

public class MoveFieldData extends ItemData {
    Point pos;

    int nEndPos;

    MoveFieldBase Base;

    FieldBuffer Buff[];

    boolean fMakeBaseData;

    byte fCopyReason;

    byte fValid;

    MoveFieldData(boolean fMakeBase) {
        this((FormInfo) null, fMakeBase);
    }

    MoveFieldData(FormInfo oFormInfo, boolean fMakeBase) {
        super(oFormInfo);
        fMakeBaseData = fMakeBase;
        pos = new Point();
        if (fMakeBase) {
            Base = new MoveFieldBase();
        }
    }

    /**
     * 製造時の情報
     */
    public static final String cvsid = "$Revision: 5.0 $";
}
