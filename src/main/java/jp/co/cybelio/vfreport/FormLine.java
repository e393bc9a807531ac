/*
 * Holds one line of the form: start and end points, a line attribute and optional extended data,
 * and answers LineDataAccess queries from them. Positions come out with the item's adjustment
 * added and, on request, are passed through UnitConverter for another resolution. Colors come from
 * the owning FormInfo's palette. copyMyself shares both Attr and Extend with the copy.
 */
package jp.co.cybelio.vfreport;

/**
 * <p>Description: 帳票線データ</p>
 */
public class FormLine extends ItemData implements LineDataAccess {

    public static final String cvsid = "$Revision: 8.0 $";

    //
    // Object fields
    //
    Point Start = new Point();
    Point End = new Point();
    LineAttribute Attr;
    LineExtendData Extend;

    boolean fMakeExtendData;

    FormLine() {
        this(null);
    }

    FormLine(FormInfo objFormInfo) {
        this(objFormInfo, true);
    }

    /**
     * With create false Attr stays null so that copyMyself can assign the original's attribute;
     * getters that read Attr need it set.
     */
    FormLine(FormInfo objFormInfo, boolean create) {
        super(objFormInfo);

        if (create) {
            Attr = new LineAttribute();
        }
    }

    protected FormLine copyMyself() {
        FormLine ret = new FormLine(getFormInfo(), false);
        ret.Attr = this.Attr;
        CopyWithoutAttr(ret);
        return ret;
    }

    protected void CopyWithoutAttr(FormLine dest) {
        dest.Start.nX = this.Start.nX;
        dest.Start.nY = this.Start.nY;
        dest.End.nX = this.End.nX;
        dest.End.nY = this.End.nY;
        // Unlike FormBox, the extended data is shared by reference, so a change to it shows in
        // both the original and the copy.
        dest.Extend = this.Extend;
        dest.layerNumber = this.layerNumber;
        dest.original = this.original;
    }

    public int getStartX() {
        return Start.nX + getAdjustX();
    }

    public int getStartX(int nResolution) {
        return UnitConverter.convertDpi(getStartX(), getResolution(), nResolution);
    }

    /**
     * Stored Y plus getAdjustY(), e.g. Start.nY 40 with an adjustment of -10 gives 30.
     */
    public int getStartY() {
        return Start.nY + getAdjustY();
    }

    public int getStartY(int nResolution) {
        return UnitConverter.convertDpi(getStartY(), getResolution(), nResolution);
    }

    public int getEndX() {
        return End.nX + getAdjustX();
    }

    public int getEndX(int nResolution) {
        return UnitConverter.convertDpi(getEndX(), getResolution(), nResolution);
    }

    public int getEndY() {
        return End.nY + getAdjustY();
    }

    public int getEndY(int nResolution) {
        return UnitConverter.convertDpi(getEndY(), getResolution(), nResolution);
    }

    public int getKind() {
        return Attr.nKind;
    }

    public int getWidth() {
        return getWidth(getResolution());
    }

    /**
     * For thickness kind 0 the width is read from nLineWidthTbl at row getKind() and column
     * Attr.nWidth and goes through convertDpi; otherwise Attr.nWidth is returned as it stands.
     */
    public int getWidth(int nResolution) {
        int nKind = Attr.nWidth;

        // 太さ種別0のときは線幅テーブルから取得する
        if (getThickKind() == 0) {
            return UnitConverter.convertDpi(getFormInfo().nLineWidthTbl[getKind()][nKind], getResolution(), nResolution);
        } else {
            return nKind;
        }
    }


    public int getThickKind() {
        return Attr.nThickKind;
    }

    public int getCaps() {
        return Attr.nCaps;
    }

    public int getLog() {
        return Attr.nLog;
    }

    /**
     * Returns -1 when color mode is off or Attr.nColor is null; an nColor beyond the array falls
     * back to entry 0.
     */
    public int getColorNo(int nColor) {
        byte[] nColorBuff = null;
        if (isColorMode()) {
            nColorBuff = Attr.nColor;
        }
        return (nColorBuff == null) ? -1 : (nColor < nColorBuff.length) ? nColorBuff[nColor]
                : nColorBuff[0];
    }

    /**
     * Resolves the number for slot 0 and maps -1 to PaletteBlack and any other number to that
     * PaletteRGBs entry.
     */
    public PaletteColorRGBAccess getColor(int nColor) {
        PaletteColorRGB clrRet;
        int nLineColor = getColorNo(0);

        if (nLineColor == -1) {
            clrRet = getFormInfo().PaletteBlack;
        } else {
            clrRet = getFormInfo().PaletteRGBs[nLineColor];
        }
        return clrRet;
    }

    /**
     * These return fixed answers whatever the state or arguments.
     */
    public String getCpy() {
        return "111111111111111111111111111111";
    }

    public int getValid() {
        return 0x1;
    }

    public boolean isValid(int nLayerPage) {
        return true;
    }

    public Object getNextObject() {
        return null;
    }

    @Override
    public void translate(int x, int y) {
        Start.translate(x, y);
        End.translate(x, y);
    }
}
