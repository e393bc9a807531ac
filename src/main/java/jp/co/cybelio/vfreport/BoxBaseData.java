/*
 * Base data of a box or line that copies share: its style attributes and its Cpy string.
 */
package jp.co.cybelio.vfreport;

/**
 * 罫線クラスがもつBaseデータです
 */

public class BoxBaseData {
    public static final String cvsid = "$Revision: 8.0 $";

    BoxAttribute Attr;

    // Cpy文字列
    String strCpy;

    // 0x00はBaseで、それ以外はRepeatIDです
    int nRepeatID;

    /**
     * An Attr is always created here, so copyMyself can write straight into it.
     */
    BoxBaseData() {
        Attr = new BoxAttribute();
    }

    BoxBaseData copyMyself() {
        BoxBaseData Return = new BoxBaseData();

        // Scalar fields are copied by value, but the two color arrays are shared with the source.
        // nRepeatID is not copied, so the copy keeps 0.
        Return.Attr.fCorner = Attr.fCorner;
        Return.Attr.fOutline = Attr.fOutline;
        Return.Attr.nCornerKind = Attr.nCornerKind;
        Return.Attr.nGrayLevel = Attr.nGrayLevel;
        Return.Attr.nKind = Attr.nKind;
        Return.Attr.nLineColor = Attr.nLineColor;
        Return.Attr.nPaint = Attr.nPaint;
        Return.Attr.nPaintColor = Attr.nPaintColor;
        Return.Attr.nRadius = Attr.nRadius;
        Return.Attr.nThickKind = Attr.nThickKind;
        Return.Attr.nWidth = Attr.nWidth;
        Return.Attr.xlsIndex = Attr.xlsIndex;

        Return.strCpy = strCpy;

        return Return;
    }
}
