package jp.co.cybelio.graphics.rpcs;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * タイリングパターンの基本抽象クラス.
 * 一定の描画を、塗りつぶしパターンとして タイル状に連続して張り合わせることで塗りつぶすことができる。
 * このパターンを利用する場合は、１回描画動作を呼んだら後はタイリングを自動実施するよう実装する必要がある。
 */
public abstract class TilingPattern implements TilingPatternIF {

	// CVS の Rivision ログ
	public static final String cvsid = "$Revision: 5.0 $";
	
	/** インデックス */
	public int index;
	
	/** ペインタイプ. 種別(1=着色パターン) */
	public int paintType;
	
	/** タイリングタイプ (1=固定間隔(歪み補正あり) */
	public int tilingType;
	
	/** BBox パターン描画矩形領域 */
	public Rectangle2D.Double bBox;

	/** XStep X方向にバウンドボックス(パターン描画されるタイルとしての矩形)のコピー間隔を示す */
	public double xStep = 0.0;
	
	/** YStep Y方向にバウンドボックス(パターン描画されるタイルとしての矩形)のコピー間隔を示す */
	public double yStep = 0.0;

	/** マトリクス(PDF用の変換行列オブジェクト) */
	public AffineTransform matrix;
		
	/**
	 * デフォルト コンストラクタ
	 */
	public TilingPattern(){
		// Every pattern starts as colored (1) with constant spacing (1) and an identity matrix;
		// subclasses adjust the rest.
		paintType = 1;
		tilingType = 1;
		bBox = new Rectangle2D.Double();
		matrix = new AffineTransform();
	}
	
	/**
	 * パターンのIndexを返す.
	 * @return index
	 */
	public int getIndex(){
		return index;
	}
	
	/**
	 * ペインタイプを返す.
	 * @return paintType
	 */
	public int getPaintType(){
		return paintType;
	}

	/**
	 * タイリングタイプを返す.
	 * @return tilingType
	 */
	public int getTilingType(){
		return tilingType;
	}

	/**
	 * BBoxを返す.
	 * @return bBox
	 */
	public Rectangle2D.Double getBBox(){
		return bBox;
	}

	/**
	 * XStep X方向にバウンドボックスのコピー間隔を返す.
	 * @return xStep
	 */
	public double getXStep(){
		return xStep;
	}
	
	/**
	 * YStep Y方向にバウンドボックスのコピー間隔を返す.
	 * @return yStep
	 */
	public double getYStep(){
		return yStep;
	}
	
	/**
	 * マトリクス(PDF用の変換行列オブジェクト)を返す.
	 * @return matrix
	 */
	public AffineTransform getMatrix(){
		return matrix;
	}

	/**
	 * 同一パターンのリサイクルが出来る場合そのインデックスを返す.
	 * 負の値の時リサイクル不能を示す.
	 * @return index
	 */
	public int getRecycleIdx( Vector patterns ){
		// The default never recycles, so each pattern is written on its own.
		return -1;
	}

}
