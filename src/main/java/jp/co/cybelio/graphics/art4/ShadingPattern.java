package jp.co.cybelio.graphics.art4;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * PDFのシェーディングパターンを表す抽象クラス
 */
public abstract class ShadingPattern implements ShadingPatternIF {

    /**
     * Revision marker string; not read by any code in this class.
     */
    public static final String cvsid = "$Revision: 5.0 $";

    /** 
     * パターンのインデックス
     */
    public int index;

    /**
     * シェーディングのタイプ。
     */
    int shadingType = 1;

    /*
     * シェーディングする色。
     */
    Color[] colors = null;

    /**
     * Axial Shaping Gradient でラインの開始点のX座標。
     */
    public double x1;

    /**
     * Axial Shaping Gradientでラインの開始点のY座標。
     */
    public double y1;

    /**
     * Axial Shaping Gradientでラインの終点のX座標。
     */
    public double x2;

    /**
     * Axial Shaping Gradientでラインの終点のY座標。
     */
    public double y2;
    
    /**
     * シェーディング範囲の矩形。
     */
    public Rectangle2D.Double rect;


    /**
     * パターンのインデックスを取得する
     * @return パターンのインデックス
     */
    public int getIndex() {
        // Returns the public field as is; nothing ties it to a registry, so callers that set index
        // after construction see the new value.
        return index;
    }

}
