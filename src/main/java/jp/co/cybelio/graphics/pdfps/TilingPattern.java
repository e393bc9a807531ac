/*
 * Holds the parameters common to tiling patterns, namely index, paint and tiling type, bounding
 * box, x and y step and transformation matrix, with defaults of type 1, an empty box, zero steps
 * and an identity matrix. The getters return the stored objects themselves, so changing the
 * returned rectangle or transform changes the pattern. Output bookkeeping (an object number
 * starting at -1, a written flag and a form name) is kept for the writer that emits the pattern.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * タイルパターンの共通の抽象クラスです。
 * 
 * @version $Revision: 8.1 $
 */
public abstract class TilingPattern implements TilingPatternIF {
    /**
     * バージョン情報
     * @version    $Revision: 8.1 $
     */
    public static final String cvsid = "$Revision: 8.1 $";
    
    // パターンインデックス
    public int index;
    // パターン種別
    public int paintType = 1;
    // Tilingタイプ
    public int tilingType = 1;

    // パターンの矩形
    public Rectangle2D.Double bBox = new Rectangle2D.Double();
    // Xステップ
    public double xStep = 0.0;
    // Yステップ
    public double yStep = 0.0;
    // マトリックス
    public AffineTransform matrix = new AffineTransform();

    // 書き込み済
    private boolean written = false;
    
    // オブジェクトインデックス
    private int objIndex = -1;
    
    private String formName = "";	//FORMXObject対応

    
    /**
     * タイルパターンのインデックスを返します。
     */
    public int getIndex() {
        return index;
    }
    
    /**
     * タイルパターンのpaintTypeを返します。
     */
    public int getPaintType() {
        return paintType;
    }
    
    /**
     * タイルパターンのtilingTypeを返します。
     */
    public int getTilingType() {
        return tilingType;
    }
    
    /**
     * タイルパターンの矩形（BBOX）を返します。
     */
    public Rectangle2D.Double getBBox() {
        return bBox;
    }
    
    /**
     * タイルパターンのXステップを返します。
     */
    public double getXStep() {
        return xStep;
    }
    
    /**
     * タイルパターンのYステップを返します。
     */
    public double getYStep() {
        return yStep;
    }
    
    /**
     * タイルパターンのマトリックスを返します。
     */
    public AffineTransform getMatrix() {
        return matrix;
    }

    /**
     * リサイクル対象となるインデックスを取得します。
     * @param resources リソースの一覧
     * @return 常に-1
     */
    public int getRecycleIdx( Vector resources ) {
      // Ignores resources and answers -1 for every call, so this class offers no existing resource
      // for reuse.
      return -1;
    }
    
    /**
     * オブジェクトインデックスを返します。
     */
    public int getObjIndex() {
        return objIndex;
    }
    
    /**
     * オブジェクトインデックスを設定します。
     */
    public void setObjIndex( int objIndex) {
        // objIndex stays -1 until it is set here.
        this.objIndex= objIndex;
    }
    
    /**
     * 書き込み済みかどうかを返します
     */
    public boolean isWritten() {
        return written;
    }
    
    /**
     * 書き込みの設定を行います
     * 
     */
    public void setWritten(boolean value) {
        written = value;
    }

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFormName() {
		return formName;
	}
    
}
