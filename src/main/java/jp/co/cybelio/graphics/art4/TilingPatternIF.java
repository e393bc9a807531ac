/*
 * Declares the read-only view of a PDF tiling pattern: its index, paint and tiling types, bounding
 * box, repeat steps and matrix. It adds a recycle-index lookup against a Vector and two flags
 * telling whether the pattern colors lines and fonts or carries image data.
 */
package jp.co.cybelio.graphics.art4;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * PDFのTiling Patternを表すインターフェース
 */

public interface TilingPatternIF {

    public static final String cvsid = "$Revision: 5.0 $";

    /** 
     * パターンのインデックスを取得する
     * @return インデックス
     */
    public int getIndex();

    public int getPaintType();

    public int getTilingType();

    public Rectangle2D.Double getBBox();

    public double getXStep();

    public double getYStep();

    public AffineTransform getMatrix();

    /**
     * パターンの状態に応じて、アートのタイリング形式のパターンインデックスを取得するメソッド。
     * 
     */
    public int getRecycleIdx(Vector canvases);

    /**
     * ライン類に色を塗るようなTiling Patternか否かを判定する。
     * @return ラインやフォントの場合はtrue、それ以外の場合はfalse
     */
    public boolean isLineTiling();

    /**
     * パターンを表す画像データを保有している場合はtrue
     * @return 画像データを保有している場合はtrue 、それ以外はfalse
     */
    public boolean isImageTiling();

}
