/*
 * Holds the state common to shading patterns: index, shading type, colours, end coordinates and
 * bounding rectangle, which subclasses or callers fill, plus output bookkeeping kept here. A
 * writer records the assigned object number with setObjIndex, marks output with setWritten, and
 * may attach a form name.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * シェーディングの共通パターンを表します。
 *
 * @version $Revision: 8.1 $
 */
public abstract class ShadingPattern implements ShadingPatternIF {
    /**
     * バージョン情報
     * @version    $Revision: 8.1 $
     */
    public static final String cvsid = "$Revision: 8.1 $";
    
    // シェーディングインデックス
    public int index;

    // シェーディングタイプ
    int shadingType = 1;

    // カラー
    Color colors[] = null;

    // 座標
    public double x1, y1, x2, y2;
    
    // 範囲
    public Rectangle2D.Double rect;
    
    // 書き込み済
    private boolean written = false;
    
    // オブジェクトインデックス
    private int objIndex = -1;
    
    private String formName = "";	//FORMXObject対応

    /**
     * シェーディングインデックスを返します。
     */
    public int getIndex() {
        return index;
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
        // objIndex starts at -1 and changes only through this setter.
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
        // written starts false and changes only through this setter.
        written = value;
    }

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFormName() {
		return formName;
	}
    
}
