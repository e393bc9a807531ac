/*
 * Describes a mask area on a form as a rectangle plus optional base data, and copies itself so
 * that the copy shares the base data but has its own rectangle.
 */
package jp.co.cybelio.vfreport;

public class MaskData extends ItemData {
    public static final String cvsid
            = "$Revision: 5.1 $";

    RectPoint rcArea;
    MaskBaseData Base;
    boolean fMakeBaseData;
    byte fCopyReason;
    byte fValid;

    MaskData(boolean fMakeBaseData) {
        this(null, fMakeBaseData);
    }

    MaskData(FormInfo parent, boolean fMakeBaseData) {
        super(parent);
        this.fMakeBaseData = fMakeBaseData;
        // Without the flag, Base stays null until a caller assigns it.
        if (fMakeBaseData)
            Base = new MaskBaseData();
        rcArea = new RectPoint();
    }

    protected MaskData copyMyself() {
        // Passing false skips creating a Base that the next line replaces.
        MaskData copy = new MaskData(this.getFormInfo(), false);
        copy.Base = Base;
        // A fresh rectangle keeps edits to the copy's area from changing this mask.
        copy.rcArea = new RectPoint();
        copy.rcArea.left = rcArea.left;
        copy.rcArea.top = rcArea.top;
        copy.rcArea.right = rcArea.right;
        copy.rcArea.bottom = rcArea.bottom;
        copy.fCopyReason = fCopyReason;
        copy.fValid = fValid;
        copy.nSubFormIdx = nSubFormIdx;
        copyRecordNumbers(copy);
        copyRepeatAttrs(copy);
        copy.layerNumber = layerNumber;
        copy.original = original;
        copy.visible = visible;
        return copy;
    }
}
