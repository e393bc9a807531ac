/*
 * Holds one box of the form: two corner points, a box attribute and optional extended data, and
 * answers the BoxDataAccess queries from them. Coordinates come out with the item's adjustment
 * added and can be passed through UnitConverter for another resolution. Colors are looked up in
 * the owning FormInfo's palette. copyMyself shares the attribute and copies the rest through
 * CopyWithoutAttr.
 */
package jp.co.cybelio.vfreport;

/**
 * <p>Description: Form box data</p>
 */
public class FormBox extends ItemData implements BoxDataAccess {

    public static final String cvsid = "$Revision: 8.0 $";

    //
    // Object fields
    //
    Point Start = new Point();
    Point End = new Point();
    BoxAttribute Attr;
    BoxExtendData Extend;

    boolean fMakeExtendData;

    public FormBox() {
        this(null);
    }

    public FormBox(FormInfo objFormInfo) {
        this(objFormInfo, true);
    }

    /**
     * With create false Attr stays null so that copyMyself can put the original's attribute in
     * place; every getter that reads Attr needs it set.
     */
    public FormBox(FormInfo objFormInfo, boolean create) {
        super(objFormInfo);

        if (create) {
            Attr = new BoxAttribute();
        }
    }

    /**
     * The copy shares Attr with the original, so changing attributes on one changes both.
     */
    protected FormBox copyMyself() {
        FormBox ret = new FormBox(getFormInfo(), false);
        ret.Attr = this.Attr;
        CopyWithoutAttr(ret);
        return ret;
    }

    protected void CopyWithoutAttr(FormBox dest) {
        dest.Start.nX = this.Start.nX;
        dest.Start.nY = this.Start.nY;
        dest.End.nX = this.End.nX;
        dest.End.nY = this.End.nY;
        // Extend is not shared: the copy gets the result of shiftedCopy with a zero offset, or
        // null when there is none.
        dest.Extend = (this.Extend != null) ? this.Extend.shiftedCopy(0d, 0d) : null;
        dest.layerNumber = this.layerNumber;
        dest.original = this.original;
    }

    /**
     * Stored X plus getAdjustX(), e.g. Start.nX 100 with an adjustment of 5 gives 105.
     */
    public int getStartX() {
        return Start.nX + getAdjustX();
    }

    /**
     * Takes the adjusted value and passes it to convertDpi together with the item's own resolution
     * and the requested one.
     */
    public int getStartX(int nResolution) {
        return UnitConverter.convertDpi(getStartX(), getResolution(), nResolution);
    }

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
     * For thickness kind 0, Attr.nWidth is a column of nLineWidthTbl under the row for the box
     * kind, and the table value goes through convertDpi; any other kind returns Attr.nWidth
     * unconverted.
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

    /**
     * A fixed 0 is returned for every box.
     */
    public int getLog() {
        return 0;
    }

    public int getCorner() {
        return Attr.fCorner;
    }

    public int getRadius() {
        return Attr.nRadius;
    }

    public int getRadius(int nResolution) {
        return UnitConverter.convertDpi(getRadius(), getResolution(), nResolution);
    }

    public int getPaint() {
        return Attr.nPaint;
    }

    public int getOutline() {
        return Attr.fOutline;
    }

    public int getGrayLevel() {
        return Attr.nGrayLevel;
    }

    public int getCornerKind() {
        return Attr.nCornerKind;
    }

    /**
     * Returns -1 when color mode is off or no colors are set; an index past the end falls back to
     * entry 0, e.g. two entries and nColor 3 give entry 0.
     */
    public int getLineColorNo(int nColor) {
        byte[] nColorBuff = null;
        if (isColorMode()) {
            nColorBuff = Attr.nLineColor;
        }
        return (nColorBuff == null) ? -1 : (nColor < nColorBuff.length) ? nColorBuff[nColor]
                : nColorBuff[0];
    }

    /**
     * Looks up the number for slot 0; -1 yields PaletteBlack, and any other number indexes
     * PaletteRGBs.
     */
    public PaletteColorRGBAccess getLineColor(int nColor) {
        PaletteColorRGB clrRet;
        int nLineColor = getLineColorNo(0);

        if (nLineColor == -1) {
            clrRet = getFormInfo().PaletteBlack;
        } else {
            clrRet = getFormInfo().PaletteRGBs[nLineColor];
        }
        return clrRet;
    }

    public int getPaintColorNo(int nColor) {
        byte[] nColorBuff = null;
        if (isColorMode()) {
            nColorBuff = Attr.nPaintColor;
        }
        return (nColorBuff == null) ? -1 : (nColor < nColorBuff.length) ? nColorBuff[nColor]
                : nColorBuff[0];
    }

    public PaletteColorRGBAccess getPaintColor(int nColor) {
        PaletteColorRGB clrRet;
        int nPaintColor = getPaintColorNo(0);

        if (nPaintColor == -1) {
            clrRet = getFormInfo().PaletteBlack;
        } else {
            clrRet = getFormInfo().PaletteRGBs[nPaintColor];
        }
        return clrRet;
    }

    /**
     * These return fixed values whatever the state or arguments.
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

    public int getXlsIndex() {
        return 0;
    }

    public String getTileImageFilePath() {
        return (this.Extend != null) ? this.Extend.tileImageFilePath : "";
    }

    /**
     * Moves both corners by the same offset, so the box keeps its size.
     */
    @Override
    public void translate(int x, int y) {
        Start.translate(x, y);
        End.translate(x, y);
    }
}
