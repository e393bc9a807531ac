/*
 * Holds the parameters of a PDF tiling pattern in public fields: index, paint type, tiling type,
 * bounding box, horizontal and vertical repeat steps, and pattern matrix. It returns them through
 * the TilingPatternIF getters. Paint and tiling types start at 1 and both steps at 0. Concrete
 * subclasses must still supply isLineTiling and isImageTiling.
 */
package jp.co.cybelio.graphics.art4;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * PDFのTiling Patternを表す抽象クラス
 */

public abstract class TilingPattern implements TilingPatternIF {

    public static final String cvsid = "$Revision: 5.0 $";

    /** 
     * パターンのインデックス
     */
    public int index;
    
    /**
     * ペイントタイプ
     * 
     * ペイントタイプ1に対応するValue
     */
    public int paintType = 1;

    /**
     * タイリングタイプ
     * 
     * アートクラスではタイプ1固定。
     */
    public int tilingType = 1;
    
    /**
     * パターンを書き込むエリア
     */
    public Rectangle2D.Double bBox;

    /**
     * 水平方向にパターンを繰り返す間隔
     */
    public double xStep = 0;

    /**
     * 垂直方向にパターンを繰り返す間隔
     */
    public double yStep = 0;

    /**
     * パターンの変換行列
     */
    public AffineTransform matrix;

    /**
     * コンストラクタ
     */
    public TilingPattern() {
        // ボックスをインスタンス化しておく
        bBox = new Rectangle2D.Double();
        // The box and matrix are created here as an empty rectangle and an identity transform, so
        // getBBox and getMatrix return these field objects rather than null, and changes a caller
        // makes to them change the pattern itself.
        matrix = new AffineTransform();
    }

    /**
     * パターンのインデックスを取得する
     * @return パターンのインデックス
     */
    public int getIndex() {
        return index;
    }

    public int getPaintType() {
        return paintType;
    }

    public int getTilingType() {
        return tilingType;
    }

    public java.awt.geom.Rectangle2D.Double getBBox() {
        return bBox;
    }

    public double getXStep() {
        return xStep;
    }

    public double getYStep() {
        return yStep;
    }

    public java.awt.geom.AffineTransform getMatrix() {
        return matrix;
    }

    /**
     * パターンの状態に応じて、アートのタイリング形式のパターンインデックスを取得するメソッド。
     * 
     */
    public int getRecycleIdx(Vector graphicsContextStack) {
        // In this class the result is -1 whatever the stack holds.
        return -1;
    }

}
