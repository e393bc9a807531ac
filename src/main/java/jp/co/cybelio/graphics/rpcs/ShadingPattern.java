package jp.co.cybelio.graphics.rpcs;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * シェーディングパターン(リニア、ラジアルグラデーーションなど)の素情報.
 * scnコマンドのOperandとしてのシェーディングディクショナリ(PDF)を得るために利用する
 */

public abstract class ShadingPattern implements ShadingPatternIF { 

	// CVS の Rivision ログ
	public static final String cvsid = "$Revision: 5.0 $";
	
	/** シェーディングタイプ(1=Function_based_shadings) */
	int shadingType = 1;

	/** 色テーブル. カラーダイアグラム0～1間の指定色配列 */
	Color[] colors = null;
	
	/** インデックス */
	public int index;
	
	/** シェーディング利用矩形 */
	public Rectangle2D.Double rect;
	
	/**
	 * Both endpoints of the shading line are in the same space as rect.
	 */
	public double x1;
	
	public double y1;
	
	public double x2;
	
	public double y2;
	
    /**
	 * Indexを返す.
	 * @return index
	 */
	public int getIndex() {
		return index;
	}

}
