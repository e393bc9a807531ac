/*
 * Abstract base for gradient patterns that holds their shared state: the registry index, a shading
 * type defaulting to 1, the gradient colors, and the start and end points with the rectangle they
 * span. Only getIndex is defined here.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * svf用のPDFのグラデーションパターンを管理するクラスです。<br>
 * 
 * @see jp.co.cybelio.graphics.pdfps.ShadingPatternIF
 * 
 */
public abstract class ShadingPattern implements ShadingPatternIF {
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * このパターンの登録簿上のindex
     */
    public int index;

    /**
     * シェーディングタイプ
     */
    int shadingType = 1;

    /**
     * グラデーションの色
     */
    Color[] colors = null;

    /**
     * 塗りつぶし開始地点のX座標
     */
    public double x1;

    /**
     * 塗りつぶし開始地点のY座標
     */
    public double y1;

    /**
     * 塗りつぶし終了地点のX座標
     */
    public double x2;

    /**
     * 塗りつぶし終了地点のY座標
     */
    public double y2;

    /**
     * 塗りつぶし開始地点から終了地点の矩形
     */
    public Rectangle2D.Double rect;

    /**
     * このパターンの登録番号を返します。
     * 
     * @return このパターンの登録番号
     * @see jp.co.cybelio.graphics.pdfps.ShadingPatternIF#getIndex()
     */
    public int getIndex() {
        // Returns the public index field as is; it stays 0 until something assigns it.
        return this.index;
    }
}
