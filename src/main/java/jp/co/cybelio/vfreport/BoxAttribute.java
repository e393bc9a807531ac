/*
 * Mutable group of style fields for a ruled box or line, copied field by field by BoxBaseData.
 */
package jp.co.cybelio.vfreport;

/**
 * 罫線属性を表すデータ構造
 */

public class BoxAttribute {
    public static final String cvsid = "$Revision: 8.0 $";
    byte nKind;
    byte nWidth;
    byte fCorner;
    int nRadius;
    byte nPaint;
    byte fOutline;
    byte nGrayLevel;
    byte nCornerKind;
    byte nThickKind;
    byte[] nLineColor;
    byte[] nPaintColor;
    int xlsIndex;

}
