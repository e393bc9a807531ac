package jp.co.cybelio.graphics.pdfps;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * TILING PATTERN 
 * タイリングパターンクラスのインターフェース
 */
public interface TilingPatternIF {
	/** CVSのRevisionを示す文字列です。 */
	public final static String cvsid = "$Revision: 5.0 $";
	
	
	/**
	 * タイリングパターン作成時のパターンインデックス
	 * 
	 * @return パターンインデックス
	 */
	public int getIndex();

	/**
	 * タイリングパターンのペイントタイプ
	 * 
	 * @return ペイントタイプ
	 */
	public int getPaintType();

	/**
	 * タイリングパターンのタイリングタイプ
	 * 
	 * @return タイリングタイプ
	 */
	public int getTilingType();

	/** タイリングパターンタイルの長方形範囲	*/
	public Rectangle2D.Double getBBox();

	/** 水平方向のタイリング間隔	*/
	public double getXStep();

	/** 垂直方向のタイリング間隔	*/
	public double getYStep();

	/**
	 * タイリングパターンタイルの変換マトリックス
	 * 
	 * @return マトリックス
	 */
	public AffineTransform getMatrix();

	/**
	 * 再使用できるパターンのインデックスを返す。
	 * 
	 * @param range パターンのリスト
	 * @return リサイクルインデックス
	 */
	public int getRecycleIdx(Vector range);

	/**
	 * 線のタイリングかどうかを返す。
	 */
	public boolean isLineTiling();

	/**
	 * イメージのタイリングかどうかを返す。
	 * 
	 * @return イメージのタイリングの場合true
	 */
	public boolean isImageTiling();
	
	/**
	 * PDF用のストリームを返す。
	 * 
	 * @return String ストリーム
	 */
	public String writeStream4PDF();

	/** PDFでのオブジェクトインデックス */
	public int getObjIndex();

	public void setObjIndex(int objIndex);

	/** 書き込み済みか */
	public boolean isWritten();

	public void setWritten(boolean value);

	/** 書き出したFORM XObjectの名前 */
	public String getFormName();

	public void setFormName(String formName);
}
