/*
 * Represents one box or line of a form. Its start and end points are stored per instance, and its
 * style lives in a BoxBaseData that copies share. Coordinate getters add the item's adjustment and
 * can rescale to another resolution through UnitConverter. Style getters read Base.Attr, and color
 * getters map stored color numbers onto the form's palette. copyMyself and CopyWithoutBase
 * duplicate the points, flags and extended data but keep Base shared, and translate moves both
 * points together.
 */
package jp.co.cybelio.vfreport;

/**
 * Box / Line のデータ内容です
 */

public class BoxData extends ItemData implements BoxDataAccess {
    public static final String cvsid = "$Revision: 8.1 $";

    /**
     * Shared by reference with every copy made by copyMyself; it is null when the item is built
     * with fMakeBaseData false, until it is assigned.
     */
    BoxBaseData Base;
    boolean fMakeBaseData;
    /**
     * Optional extended data; getTileImageFilePath returns "" while it is null.
     */
    BoxExtendData Extend = null;
    boolean fMakeExtendData;
    byte fCopyReason;
    /**
     * Held per instance and copied by value in CopyWithoutBase; translate does not move it.
     */
    Point SaveEnd;

    int[] nNewCorner;

    /**
     * ソート時の次のオブジェクト
     */
    Object nextObj;

    byte fValid;
    byte fFixDraw;

    Point Start;
    Point End;
    RecordData record = null;

    /**
     * The start and end getters add getAdjustX or getAdjustY to the stored point, and the
     * overloads convert that adjusted value to the given resolution.
     */
    public int getStartX() {
        return Start.nX + getAdjustX();
    }

    public int getStartX(int nUnitResolution) {
        return UnitConverter.convertDpi(this.getStartX(), this.getResolution(), nUnitResolution);
    }

    public int getStartY() {
        return Start.nY + getAdjustY();
    }

    public int getStartY(int nUnitResolution) {
        return UnitConverter.convertDpi(this.getStartY(), this.getResolution(), nUnitResolution);
    }

    public int getEndX() {
        return End.nX + getAdjustX();
    }

    public int getEndX(int nUnitResolution) {
        return UnitConverter.convertDpi(this.getEndX(), this.getResolution(), nUnitResolution);
    }

    public int getEndY() {
        return End.nY + getAdjustY();
    }

    public int getEndY(int nUnitResolution) {
        return UnitConverter.convertDpi(this.getEndY(), this.getResolution(), nUnitResolution);
    }

    public int getKind() {
        return (int) Base.Attr.nKind;
    }

    public int getWidth() {
        // Uses the form's own resolution, so a table width for kind 0 comes back unscaled.
        return this.getWidth(this.getResolution());
    }

    public int getWidth(int nUnitResolution) {
        // With thickness kind 0, the stored width is an index into the form's nLineWidthTbl row
        // for this line kind, and the table value is converted to nUnitResolution. For any other
        // kind, the stored width is returned as is, whatever nUnitResolution is.
        int width = (int) Base.Attr.nWidth;
        // 太さ種別 0 の場合は線幅テーブルから換算する
        if (getThickKind() == 0) {
            width = UnitConverter.convertDpi(getFormInfo().nLineWidthTbl[getKind()][width], this.getResolution(), nUnitResolution);
        }
        return width;
    }

    public int getThickKind() {
        return (int) Base.Attr.nThickKind;
    }

    public int getLog() {
        return 0x00;
    }

    public int getCorner() {
        return (int) Base.Attr.fCorner;
    }

    public int getRadius() {
        return Base.Attr.nRadius;
    }

    public int getRadius(int nUnitResolution) {
        return UnitConverter.convertDpi(this.getRadius(), this.getResolution(), nUnitResolution);
    }

    public int getPaint() {
        return Base.Attr.nPaint;
    }

    public int getOutline() {
        return (int) Base.Attr.fOutline;
    }

    public int getGrayLevel() {
        return (int) Base.Attr.nGrayLevel;
    }

    public int getCornerKind() {
        return (int) Base.Attr.nCornerKind;
    }

    /**
     * Note: getLineColor() を優先して使用する。
     */
    public int getLineColorNo(int nFrameMode) {
        // Line color numbers are used only in color mode; otherwise -1 is returned, which
        // getLineColor maps to PaletteBlack. nFrameMode indexes the array directly.
        byte[] r = null;

        if (this.isColorMode()) {
            r = Base.Attr.nLineColor;
        }

        return (r == null) ? -1 : r[nFrameMode];
    }

    public PaletteColorRGBAccess getLineColor(int nFrameMode) {
        int colorNo = getLineColorNo(nFrameMode);
        PaletteColorRGB r;

        if(colorNo == -1){
            r = getFormInfo().PaletteBlack;
        } else {
            r = this.getFormInfo().PaletteRGBs[colorNo];
        }

        return r;
    }
    /**
     * Note: getPaintColor() を優先して使用する。
     */
    public int getPaintColorNo(int nFrameMode) {
        // Same rule as getLineColorNo, applied to the paint color array.
        byte[] r = null;

        if (this.isColorMode()) {
            r = Base.Attr.nPaintColor;
        }

        return (r == null) ? -1 : r[nFrameMode];
    }

    public PaletteColorRGBAccess getPaintColor(int nFrameMode) {
        int colorNo = getPaintColorNo(nFrameMode);
        PaletteColorRGB r;

        if (colorNo == -1) {
            r = this.getFormInfo().PaletteBlack;
        } else {
            r = this.getFormInfo().PaletteRGBs[colorNo];
        }

        return r;
    }

    public String getCpy() {
        return Base.strCpy;
    }

    public int getValid() {
        return (int) fValid;
    }

    /**
     * Valid only when fValid is non-zero and the Cpy character at page index iPage is not '0';
     * iPage must be less than the Cpy length.
     */
    public boolean isValid(int iPage) {
        return (getValid() != 0 && (getCpy().charAt(iPage) != '0'));
    }

    public Object getNextObject() {
        return nextObj;
    }

    public String getTileImageFilePath() {
        return (Extend != null) ? Extend.tileImageFilePath : "";
    }

    BoxData(boolean fMakeBaseData) {
        this(null, fMakeBaseData);
    }

    /**
     * Start, End and SaveEnd are always created so CopyWithoutBase and translate can write into
     * them; Base is created only when fMakeBaseData is true.
     */
    BoxData(FormInfo p$FormInfo, boolean fMakeBaseData) {
        super(p$FormInfo);
        this.fMakeBaseData = fMakeBaseData;
        // declare the instance
        Start = new Point();
        End = new Point();
        if (fMakeBaseData) {
            Base = new BoxBaseData();
        }
        SaveEnd = new Point();
    }

    /**
     * <pre>
     * このオブジェクトのコピーを作成します。
     * </pre>
     * @return 複製されたオブジェクト
     */
    protected BoxData copyMyself() {
        // Passing false avoids creating a BoxBaseData that the next line would replace with this
        // item's shared one.
        BoxData Return = new BoxData(getFormInfo(), false);
        Return.Base = Base;

        CopyWithoutBase(Return);

        return Return;
    }

    /**
     * <pre>
     * このオブジェクトのコピーを返します。
     * </pre>
     *
     * @return 複製されたオブジェクト
     */
    public Object clone() {
        return copyMyself();
    }

    protected void CopyWithoutBase(BoxData Return) {

        // The values go into the copy's own Points, so the two items move independently.
        Return.Start.nX = Start.nX;
        Return.Start.nY = Start.nY;
        Return.End.nX = End.nX;
        Return.End.nY = End.nY;
        Return.fCopyReason = fCopyReason;
        Return.fValid = fValid;
        Return.fFixDraw = fFixDraw;
        Return.nSubFormIdx = nSubFormIdx;
        Return.SaveEnd.nX = SaveEnd.nX;
        Return.SaveEnd.nY = SaveEnd.nY;

        copyRecordNumbers(Return);
        copyRepeatAttrs(Return);

        if (Extend != null) {
            // shiftedCopy(0, 0) gives an independent BoxExtendData whose gradient coordinates are
            // unchanged.
            Return.Extend = Extend.shiftedCopy(0, 0);
        }
        Return.layerNumber = layerNumber;
        Return.original = original;
        Return.visible = visible;
    }

    /** 保持しているデータをクリアする。 */
    public void clear() {
        // After clear, Start, End and Base are null, so the coordinate and style getters throw
        // NullPointerException if they are called again.
        Base = null;
        Start = null;
        End = null;
        Extend = null;
        SaveEnd = null;
        nextObj = null;
        record = null;
        nNewCorner = null;
    }

    public int getXlsIndex() {
        return Base.Attr.xlsIndex;
    }

    /**
     * this を基準とする 点 id の X 座標値を返します。
     * @return X座標のオフセット値（単位dot）
     */
    public int getOffsetX(ItemData id) {
        int retval;

        // For another BoxData the offset is the raw difference of the start points, without
        // adjustment. For example, a start X of 150 here and 100 in id gives 50; other item types
        // use the ItemData rule.
        if (id instanceof BoxData) {
            // x 座標のオフセットを返します。
            BoxData boxData = (BoxData) id;
            retval = this.Start.nX - boxData.Start.nX;
        } else {
            retval = super.getOffsetX(id);
        }
        return retval;
    }

    /**
     * this を基準とする 点 id の Y 座標値を返します。
     *
     * @return Y座標のオフセット値（単位dot）
     */
    public int getOffsetY(ItemData id) {
        int retval;

        if (id instanceof BoxData) {
            BoxData boxData = (BoxData) id;

            // y 座標のオフセットを返します。
            retval = this.Start.nY - boxData.Start.nY;
        } else {
            retval = super.getOffsetY(id);
        }

        return retval;
    }

    /**
     * 位置を (ax, ay) だけ移動する。
     */
    public void translate(int ax, int ay) {
        // Both points shift by the same amount, so the shape keeps its size; SaveEnd and the
        // Extend gradient coordinates are not moved.
        Start.translate(ax, ay);
        End.translate(ax, ay);
    }

    public static BoxData getBlackBox(FormInfo p$FormInfo) {
        // Builds a box with its own Base and sets the corner, outline, paint and gray level
        // attributes; the points stay as newly constructed.
        BoxData b = new BoxData(p$FormInfo, true);
        b.Base.Attr.fCorner = 0;
        b.Base.Attr.fOutline = 0;
        b.Base.Attr.nPaint = 0x11;
        b.Base.Attr.nGrayLevel = 0;
        return b;
    }
}
