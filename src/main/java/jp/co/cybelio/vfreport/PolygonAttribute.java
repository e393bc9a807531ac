/*
 * Field-only holder of polygon drawing attributes stored as bytes. The two color arrays hold
 * palette numbers per index, and PolygonData treats a null array as unspecified.
 */
package jp.co.cybelio.vfreport;

/**
 * PolygonData クラスで使用されるポリゴンの属性。
 */
public class PolygonAttribute {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * 種類
     */
    byte nType;

    /**
     * 線の太さ
     */
    byte nWidth;

    /**
     * 塗りつぶし
     */
    byte nPaint;

    /**
     * 枠線の有無
     */
    byte fOutline;

    /**
     * グレーレベル
     */
    byte nGrayLevel;

    /**
     * 線の色番号（インデックスごと）
     */
    byte[] nLineColor;

    /**
     * 塗りつぶしの色番号（インデックスごと）
     */
    byte[] nPaintColor;

}
