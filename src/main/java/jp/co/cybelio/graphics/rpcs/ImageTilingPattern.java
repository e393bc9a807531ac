package jp.co.cybelio.graphics.rpcs;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * 一定の描画を、塗りつぶしパターンとして タイル状に連続して張り合わせることで塗りつぶすことができる。
 * このパターンを利用する場合は、１回描画動作を呼んだら後はタイリングを自動実施するよう実装する必要がある。
 */
public class ImageTilingPattern extends TilingPattern {

	// CVS の Rivision ログ
	public static final String cvsid = "$Revision: 5.0 $";
	
	Rectangle2D.Double targetRect;
	
	/**
	 * イメージ(JPEGや背景画像としてのTIFF等)
	 */
	public ImageObjectIF image;
	
	/**
	 * イメージの幅.
	 */
	int	imageWidth;

	/**
	 * イメージの高さ.
	 */
	int	imageHeight;

	/**
	 * フィッティングモード. true の時、指定矩形内に合わせて拡大縮小する
	 */
	boolean fitting;

	/**
	 * テキスト用のときの上下逆用配慮.
	 */
	boolean forText;

	/**
	 * 移行座標系から計算したX移動量
	 */
	double translatex = 0.0;
	
	/**
	 * 移行座標系から計算したY移動量
	 */
	double translatey = 0.0;

	/**
	 * Hex 開始文字列.
	 */
	String hex_sep_1 = "<";

	/**
	 * Hex 終了文字列.
	 */
	String hex_sep_2 = ">";

	/**
	 * この文字列自体の開始特殊符号.
	 */
	String sep_1 = "<~";

	/**
	 * この文字列自体の終了特殊符号.
	 */
	String sep_2 = "~>";

	/**
	 * イメージタイリングを行う塗りつぶしパターンの生成.
	 * @param targetRect イメージを描画出力する矩形ボックス
	 * @param image アドオンイメージIF
	 * @param fitting イメージを矩形ボックスにフィットさせる場合
	 * falseの場合、density 指定の推奨密度でタイリングする
	 * @param forText テキスト用のパターンの場合、上下逆用に補正する
	 * @param index インデックス
	 * @param density 密度指定
	 * @param ratio Y方向の移動量に加える値
	 * @param po_x X位置
	 * @param po_y Y位置
	 */
	public ImageTilingPattern(Rectangle2D.Double targetRect, ImageObjectIF image, boolean fitting, boolean forText,
								int index, double density, double ratio, double po_x, double po_y) {
		// The image must not be null: its width and height are read at once, and every writer
		// below calls into it again.
		this.targetRect = targetRect;
		this.image = image;
		imageWidth = image.getWidth();
		imageHeight= image.getHeight();
		this.fitting = fitting;
		this.forText = forText;
		
		// 必要な変換セットアップ
		bBox.setRect(0, 0, imageWidth, imageHeight);
		xStep = imageWidth;
		yStep = imageHeight;
		this.index = index;	
		
		// In non-fitting mode the tile is the image scaled by density*4, and the stored width,
		// height, bBox and steps are four times the pixel size; e.g. a 10x20 image at density 0.5
		// gets a 20x40 matrix scale and an 80x40... rather an 40x80 tile step.
		if(	! fitting ){
			double scaledDensity = density * 4.0;

			// BITMAP gets a negative Y scale, so it is flipped relative to the other image types.
			if( image.getType().equals("BITMAP")){
				matrix.setTransform(
					imageWidth*scaledDensity, 0.0,
					0.0, -imageHeight*scaledDensity,
					po_x*density, -po_y*density+ratio);
				imageWidth*=4.0f;
				imageHeight*=4.0f;
				bBox.setRect(0, 0, imageWidth, imageHeight);					
				xStep = imageWidth;
				yStep = imageHeight;
			}
			else {
				matrix.setTransform(
					imageWidth*scaledDensity, 0.0,
					0.0, imageHeight*scaledDensity,
					po_x*density, -po_y*density+ratio);
				imageWidth*=4.0f;
				imageHeight*=4.0f;
				bBox.setRect(0, 0, imageWidth, imageHeight);					
				xStep = imageWidth;
				yStep = imageHeight;
			}
		}
		else {
			// ビットマップなら拡大するのみ
			if( image.getType().equals("BITMAP")){
				matrix.setTransform(
					targetRect.width, 0.0,
					0.0, targetRect.height,
					targetRect.x, targetRect.y);
			}
			// JPEG なら上下
			else {
				matrix.setTransform(
					targetRect.width, 0.0,
					0.0, targetRect.height,
					targetRect.x, targetRect.y+targetRect.height);								
			}
			// The tile equals targetRect, so one copy covers the whole rectangle and no repeat
			// shows.
			bBox.setRect(targetRect.x, targetRect.y, targetRect.width, targetRect.height);
			xStep = targetRect.width;
			yStep = targetRect.height;
			
			translatex = targetRect.x;
			translatey = targetRect.y;
		}

		// テキスト用ならAffine変換を更に作成する
		if( forText ){
			// For text the Y axis is flipped again inside the unit square: y' = 1 - y, keeping the
			// image upright.
			matrix.concatenate(
					new AffineTransform(1.0f, 0.0f,
								0.0f, -1.0f,
								0.0f, 1.0f));
		}
	}

	/**
	 * パターン種別を返す。
	 * ラインタイリングパターンの場合 true を返す。
	 */
	public boolean isLineTiling(){
		return false;
	}

	/**
	 * パターン種別を返す。
	 * イメージタイリングパターンの場合 true を返す。
	 */
	public boolean isImageTiling(){
		return true;
	}

	/**
	 * ストリームを書き出す(PDF Stream)
	 */
	public String writeStream4PDF(){
		String sb = new String();

		sb = sb +
			"/Image" + image.getIndex() + " Do\n";

		return sb;
	}

	/**
	 * ディクショナリ を書き出す(PS Dictionary)
	 */
	public String writeDictionary4PS(){
		// Builds a PostScript pattern dictionary; PaintProc draws the image into the unit square
		// scaled to bBox.
		String sb = new String();

		sb = sb + "<< /PatternType 1\n";
		sb = sb + "/PaintType " + paintType + "\n";
		sb = sb + "/TilingType " + tilingType + "\n";
		sb = sb + "/BBox [" + bBox.x + " " + bBox.y + " " + (bBox.x+bBox.width) + " " + (bBox.y+bBox.height) + "]\n";
		sb = sb + "/XStep " + xStep + "\n";
		sb = sb + "/YStep " + yStep + "\n";
		sb = sb + "/PaintProc\n";
		sb = sb + "{ begin\n";
		sb = sb + "/DeviceRGB setcolorspace\n";
		sb = sb + "gsave\n";
		sb = sb + translatex + " " + translatey + " translate\n";
		sb = sb + bBox.width + " " + bBox.height + " scale\n";
		sb = sb + "<< \n";
		sb = sb + "/ImageType 1\n";
		sb = sb + "/Width " +  image.getWidth() + "\n";
		sb = sb + "/Height " + image.getHeight() + "\n";
		sb = sb + "/BitsPerComponent 8 \n";
		sb = sb + "/Decode [0 1 0 1 0 1] \n";
		sb = sb + "/ImageMatrix [" +  image.getWidth() + " 0 0" + " " + image.getHeight() + " 0 0] \n";

		// ビットマップは Hex 形式のデータ区切りを使う
		if( image.getType().equals("BITMAP") ){
			sep_1 = hex_sep_1;
			sep_2 = hex_sep_2;
		}

		sb = sb + "/DataSource \n";
		sb = sb + " " + sep_1;
		sb = sb + image.writeImageData();
		sb = sb + sep_2 + "\n";

		// Only JPEG data is passed through a DCT filter; PNG data is plain pixel bytes.
		if( image.getType().equals("JPEG") ){
			sb = sb + "/DCTDecode filter \n ";
		}

		sb = sb + ">>\n";
		sb = sb + "image\n";
		sb = sb + "grestore\n";
		sb = sb + "end\n";
		sb = sb + "}bind\n";
		sb = sb + ">>\n"; // 終端の終わり

		return sb;
	}
	
	/**
	 * 同一パターンのリサイクルが出来る場合そのインデックスを返す.
	 * @param patterns 他の塗り潰しパターンリスト
	 * @return リサイクルIndex, 負の値の時リサイクル不能であることを示す.
	 */
	public int getRecycleIdx( Vector patterns ){
		// Returns the index of the first ImageTilingPattern with the same file, fitting mode,
		// bBox and matrix, or -1 when none matches; a null list element is skipped by instanceof.
		int recIdx = -1;

		int patternsSize = patterns.size();
		for( int px=0; px < patternsSize; px++ ){
			if( patterns.elementAt(px) instanceof ImageTilingPattern ){
				ImageTilingPattern chkPattern = (ImageTilingPattern)patterns.elementAt(px);
				// A pattern from a BitmapImage has no file and is never matched.
				if( chkPattern.image.getFile() != null && chkPattern.image.getFile().equals( image.getFile() ) && 
					chkPattern.fitting == fitting  && chkPattern.bBox.equals(bBox) &&
					chkPattern.matrix.equals(matrix) ){
					return chkPattern.index;
				}
			}
		}

		return recIdx;
	}
	
}
