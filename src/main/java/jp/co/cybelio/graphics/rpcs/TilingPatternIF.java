package jp.co.cybelio.graphics.rpcs;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * タイリングパターンのIF.
 * 一定の描画を、塗りつぶしパターンとして タイル状に連続して張り合わせることで塗りつぶすことができる。
 * このパターンを利用する場合は、１回描画動作を呼んだら後はタイリングを自動実施するよう実装する必要がある。
 */
public interface TilingPatternIF {

	// CVS の Rivision ログ
	public static final String cvsid = "$Revision: 5.0 $";
	
	/**
	 * パターンのIndexを返す.
	 * @return index
	 */
	public int getIndex();
	
	/**
	 * ペインタイプを返す.
	 * @return paintType
	 */
	public int getPaintType();

	/**
	 * タイリングタイプを返す.
	 * @return tilingType
	 */
	public int getTilingType();

	/**
	 * BBoxを返す.
	 * @return bBox
	 */
	public Rectangle2D.Double getBBox();

	/**
	 * XStep X方向にバウンドボックスのコピー間隔を返す.
	 * @return xStep
	 */
	public double getXStep();
	
	/**
	 * YStep Y方向にバウンドボックスのコピー間隔を返す.
	 * @return yStep
	 */
	public double getYStep();
	
	/**
	 * マトリクス(PDF用のAffine変換行列オブジェクト)を返す.
	 * @return matrix
	 */
	public AffineTransform getMatrix();

	/**
	 * 同一パターンのリサイクルが出来る場合そのインデックスを返す.
	 * 負の値の時リサイクル不能を示す.
	 * @return index
	 */
	public int getRecycleIdx( Vector patterns );

	/**
	 * パターン種別を返す。
	 * ラインタイリングパターンの場合 true を返す。
	 */
	public boolean isLineTiling();

	/**
	 * パターン種別を返す。
	 * イメージタイリングパターンの場合 true を返す。
	 */
	public boolean isImageTiling();

	/**
	 * ストリームを書き出す(PDF Stream)
	 */
	public String writeStream4PDF();
	
}
