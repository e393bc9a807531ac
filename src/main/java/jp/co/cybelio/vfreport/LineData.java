/*
 * Represents a drawn line as start and end points, shared base attributes and optional extended
 * attributes on top of ItemData. Coordinate getters add the item's adjustment to the stored points
 * and can convert the result to another DPI through UnitConverter. When the thick kind is 0, the
 * width comes from the form's line-width table. clone shares Base with the original and copies
 * everything else, while getRepeated builds a separate copy shifted by one repeat pitch. Attribute
 * getters read Base, which exists only if the constructor flag was true or the field was assigned
 * later.
 */
package jp.co.cybelio.vfreport;

public class LineData extends ItemData implements LineDataAccess, Cloneable {
    public static final String cvsid = "$Revision: 8.0 $";

    // (始点 - 終点)
    Point Start;
    Point End;

    LineBaseData Base; // 基本
    /**
     * This records whether the constructor made Base; getRepeated passes it on to each repeat.
     */
    boolean fMakeBaseData;

    LineExtendData Extend; // 拡張
    boolean fMakeExtendData;

    byte fCopyReason; // コピー制御文字列のデータ存在
    byte fValid; // データの有効
    byte fFixDraw; // 罫線の描画位置 LINE_EDGE_XXX
    // 0x00		センタリング
    // 0x01		上方向に縁取り
    // 0x10		下方向に縁取り
    Point SaveEnd; // 終点の位置

    /**
     * getNextObject returns this. Clones and repeats start with it null, and clear resets it.
     */
    Object nextObj;
    byte nEdgePos; // 終点の属性

    LineData(boolean make) {

        // No FormInfo is attached on this path.
        this(null, make);
    }

    LineData(FormInfo f, boolean make) {
        super(f);

        fMakeBaseData = make;

        Start = new Point();
        End = new Point();

        // base のオブジェクトは指定時のみ作成
        if (fMakeBaseData) {
            Base = new LineBaseData();
        }

        // SaveEnd is always created, unlike Base.
        SaveEnd = new Point();
    }

    protected LineData copyMyself() {
        LineData copy = new LineData(getFormInfo(), false);
        // The copy holds the same Base object, so changing its attributes also changes the
        // original's; Extend is copied separately.
        copy.Base = Base;
        CopyWithoutBase(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copyMyself();
    }

    protected void CopyWithoutBase(LineData copy) {
        // Values are copied into the Points the copy's constructor made, so moving one line's
        // points never moves the other's.
        copy.Start.nX = Start.nX;
        copy.Start.nY = Start.nY;
        copy.End.nX = End.nX;
        copy.End.nY = End.nY;

        copy.fCopyReason = fCopyReason;
        copy.fValid = fValid;
        copy.fFixDraw = fFixDraw;
        copy.nSubFormIdx = nSubFormIdx;

        copy.SaveEnd.nX = SaveEnd.nX;
        copy.SaveEnd.nY = SaveEnd.nY;

        copyRecordNumbers(copy);

        copyRepeatAttrs(copy);

        if (Extend != null) {
            copy.Extend = Extend.copyMyself();
        }

        copy.layerNumber = layerNumber;
        copy.original = original;
        copy.visible = visible;
    }

    @Override
    public int getStartX() {
        // The item's X adjustment is added to the stored start, in the form's resolution.
        return Start.nX + getAdjustX();
    }

    @Override
    public int getStartX(int newDPI) {
        // The adjustment is applied before the value is converted to newDPI.
        return UnitConverter.convertDpi(getStartX(), getResolution(), newDPI);
    }

    @Override
    public int getStartY() {
        return Start.nY + getAdjustY();
    }

    @Override
    public int getStartY(int newDPI) {
        return UnitConverter.convertDpi(getStartY(), getResolution(), newDPI);
    }

    @Override
    public int getEndX() {
        return End.nX + getAdjustX();
    }

    @Override
    public int getEndX(int newDPI) {
        return UnitConverter.convertDpi(getEndX(), getResolution(), newDPI);
    }

    @Override
    public int getEndY() {
        return End.nY + getAdjustY();
    }

    @Override
    public int getEndY(int newDPI) {
        return UnitConverter.convertDpi(getEndY(), getResolution(), newDPI);
    }

    @Override
    public int getKind() {
        return Base.Attr.nKind;
    }

    @Override
    public int getWidth() {
        return getWidth(getResolution());
    }

    @Override
    public int getWidth(int newDPI) {
        int width = Base.Attr.nWidth;
        // When the thick kind is 0, nWidth is an index into the kind's row of nLineWidthTbl, and
        // that table value is converted. Kind 1 with nWidth 3 reads nLineWidthTbl[1][3]. Otherwise
        // nWidth is returned as it stands, whatever newDPI is.
        if (getThickKind() == 0) {
            width = UnitConverter.convertDpi(getFormInfo().nLineWidthTbl[getKind()][width], getResolution(), newDPI);
        }
        return width;
    }

    @Override
    public int getThickKind() {
        return Base.Attr.nThickKind;
    }

    @Override
    public int getCaps() {
        return Base.Attr.nCaps;
    }

    @Override
    public int getLog() {
        return Base.Attr.nLog;
    }

    @Override
    public int getColorNo(int nColorNoField) {
        byte[] colorNos = null;
        // This returns -1 when the form is not in colour mode or the line has no colour array;
        // otherwise it returns the entry at the given field index.
        if (isColorMode()) {
            colorNos = Base.Attr.nColor;
        }
        if (colorNos == null) {
            return -1;
        }
        return colorNos[nColorNoField];
    }

    @Override
    public PaletteColorRGBAccess getColor(int nColorNoField) {
        int colorNo = getColorNo(nColorNoField);
        PaletteColorRGB color;
        // -1 falls back to the form's black palette entry; any other value indexes PaletteRGBs.
        if (colorNo == -1) {
            color = getFormInfo().PaletteBlack;
        } else {
            color = getFormInfo().PaletteRGBs[colorNo];
        }
        return color;
    }

    public String getCpy() {
        return Base.strCpy;
    }

    public int getValid() {
        return fValid;
    }

    public boolean isValid(int nCopy) {
        // ON/OFF の ON なら、
        if (getValid() == 0) {
            return false;
        }
        // コピーのON/OFFでONなら、
        return getCpy().charAt(nCopy) != '0';
    }

    @Override
    public Object getNextObject() {
        return nextObj;
    }


    public LineData getRepeated(int index) {
        LineData repeater = new LineData(null, fMakeBaseData);

        // 基底クラスの、他からはわからない状態設定メソッド
        setRepeated(repeater);

        // Direction 0 shifts Y by one pitch; any other value shifts X. With pitch 100, a vertical
        // repeat of start (10,20) gets (10,120).
        if (nRpDir == 0) { // 0:Vertical 1:Horizontal
            repeater.Start.nX = Start.nX;
            repeater.Start.nY = Start.nY + nRpPitch;

            repeater.End.nX = End.nX;
            repeater.End.nY = End.nY + nRpPitch;

            repeater.SaveEnd.nX = SaveEnd.nX;
            repeater.SaveEnd.nY = SaveEnd.nY + nRpPitch;

        } else {
            repeater.Start.nX = Start.nX + nRpPitch;
            repeater.Start.nY = Start.nY;

            repeater.End.nX = End.nX + nRpPitch;
            repeater.End.nY = End.nY;

            repeater.SaveEnd.nX = SaveEnd.nX + nRpPitch;
            repeater.SaveEnd.nY = SaveEnd.nY;
        }

        repeater.fCopyReason = fCopyReason;
        repeater.fValid = fValid;
        repeater.fFixDraw = fFixDraw;
        copyRecordNumbers(repeater);
        repeater.nSubFormIdx = nSubFormIdx;
        repeater.nextObj = null;

        repeater.fMakeExtendData = fMakeExtendData;

        {
            // Base のコピー
            if (Base != null) {
                // Base is copied field by field, with a new colour array, so a repeat can be
                // changed without touching the source line, unlike a clone.
                repeater.Base = new LineBaseData();
                repeater.Base.Attr.nKind = Base.Attr.nKind;
                repeater.Base.Attr.nWidth = Base.Attr.nWidth;
                repeater.Base.Attr.nCaps = Base.Attr.nCaps;
                repeater.Base.Attr.nLog = Base.Attr.nLog;
                repeater.Base.Attr.nThickKind = Base.Attr.nThickKind;

                if (Base.Attr.nColor != null) {
                    repeater.Base.Attr.nColor = new byte[Base.Attr.nColor.length];
                    for (int i = 0; i < Base.Attr.nColor.length; i++) {
                        repeater.Base.Attr.nColor[i] = Base.Attr.nColor[i];
                    }
                }
                repeater.Base.strCpy = Base.strCpy;
                repeater.Base.nRepeatID = Base.nRepeatID;
            }
        }

        if (Extend != null) {
            // Fields not listed here keep LineExtendData's initial values.
            repeater.Extend = new LineExtendData();
            repeater.Extend.name = Extend.name;
            repeater.Extend.arrowPos = Extend.arrowPos;
            repeater.Extend.arrowSide = Extend.arrowSide;
            repeater.Extend.arrowType = Extend.arrowType;
            repeater.Extend.arrowAngle = Extend.arrowAngle;
            repeater.Extend.arrowSize = Extend.arrowSize;
            repeater.Extend.curvePattern = Extend.curvePattern;
            repeater.Extend.curveTileType = Extend.curveTileType;
            repeater.Extend.curveTileLineWidth = Extend.curveTileLineWidth;
            repeater.Extend.curveTileLineDist = Extend.curveTileLineDist;
            repeater.Extend.curveColor2 = Extend.curveColor2;
        }

        return repeater;
    }

    @Override
    public void clear() {
        // After this, any getter that reads Start, End or Base throws NullPointerException.
        super.clear();
        Base = null;
        Start = null;
        End = null;
        Extend = null;
        SaveEnd = null;
        nextObj = null;
    }


    // 座標の指定
    @Override
    public int getOffsetX(ItemData to) {
        if (to instanceof LineData) {
            LineData target = (LineData) to;
            // 線の始点同士の差
            return Start.nX - target.Start.nX;
        }
        return super.getOffsetX(to);
    }

    @Override
    public int getOffsetY(ItemData to) {
        if (to instanceof LineData) {
            LineData target = (LineData) to;
            // 線の始点同士の差
            return Start.nY - target.Start.nY;
        }
        return super.getOffsetY(to);
    }

    @Override
    public void translate(int x, int y) {
        // Only Start and End move; SaveEnd keeps its position.
        Start.translate(x, y);
        End.translate(x, y);
    }
}
