package jp.co.cybelio.graphics.pdfps;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * svf用のPDFのパターンタイプを管理するクラスです。<br>
 * 
 * @see jp.co.cybelio.graphics.pdfps.TilingPatternIF
 * 
 */
public abstract class TilingPattern implements TilingPatternIF {
    /**
     * Subclasses fill the public fields directly; this base class only provides non-null defaults.
     */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * このパターンの登録簿上のindex
     */
    public int index;

    /**
     * ペイントタイプ
     */
    public int paintType = 1;

    /**
     * タイリングタイプ
     */
    public int tilingType = 1;

    /**
     * バウンディングボックス
     */
    public Rectangle2D.Double bBox;

    /**
     * X 増分
     */
    public double xStep = 0;

    /**
     * Y 増分
     */
    public double yStep = 0;

    /**
     * マトリックス
     */
    public AffineTransform matrix;

    /**
     * コンストラクタ
     */
    public TilingPattern() {
        // bBox and matrix are created empty here so the getters never return null unless a caller
        // replaces them.
        bBox = new Rectangle2D.Double();
        matrix = new AffineTransform();
    }

    /**
     * このパターンの登録番号を返します。<br>
     * 
     * @return このパターンの登録番号
     * @see jp.co.cybelio.graphics.pdfps.TilingPatternIF#getIndex()
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * ペイントタイプを返します。<br>
     * 
     * @return ペイントタイプ
     * @see jp.co.cybelio.graphics.pdfps.TilingPatternIF#getPaintType()
     */
    public int getPaintType() {
        return this.paintType;
    }

    /**
     * タイリングタイプを返します。<br>
     * 
     * @return タイリングタイプ
     * @see jp.co.cybelio.graphics.pdfps.TilingPatternIF#getTilingType()
     */
    public int getTilingType() {
        return this.tilingType;
    }

    /**
     * バウンディングボックスを返します。<br>
     * 
     * @return バウンディングボックス
     * @see jp.co.cybelio.graphics.pdfps.TilingPatternIF#getBBox()
     */
    public Rectangle2D.Double getBBox() {
        return this.bBox;
    }

    /**
     * X 増分を返します。<br>
     * 
     * @return X 増分
     * @see jp.co.cybelio.graphics.pdfps.TilingPatternIF#getXStep()
     */
    public double getXStep() {
        return this.xStep;
    }

    /**
     * Y 増分を返します。<br>
     * 
     * @return Y 増分
     * @see jp.co.cybelio.graphics.pdfps.TilingPatternIF#getYStep()
     */
    public double getYStep() {
        return this.yStep;
    }

    /**
     * マトリックスを返します。<br>
     * 
     * @return マトリックス
     * @see jp.co.cybelio.graphics.pdfps.TilingPatternIF#getMatrix()
     */
    public AffineTransform getMatrix() {
        return this.matrix;
    }

    /**
     * ネガポジリソース再利用のためのインデックスを返します。<br>
     * 
     * @param patterns
     * @return ネガポジリソース再利用のためのインデックス
     * @see jp.co.cybelio.graphics.pdfps.TilingPatternIF#getRecycleIdx(Vector)
     */
    public int getRecycleIdx(Vector patterns) {
        // The base class never reuses a resource; -1 means no reusable entry was found. Subclasses
        // may override this to search the patterns list.
        return -1;
    }
}
