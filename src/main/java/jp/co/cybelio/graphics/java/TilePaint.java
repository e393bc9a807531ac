package jp.co.cybelio.graphics.java;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import jp.co.cybelio.graphics.GraphicUtility;

public class TilePaint implements TilePaintIF {
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * イメージ用の解像度
     */
    static int RESOLUTION_FOR_IMAGE = 100;


    /** TexturePaint を生成します。
     * スプールデータを作成するのではなく、Java2DでGHSを表現します。
     * @param lineType 線の種類
     * @param lineWidth 線の太さ
     * @param lineDist 線の間隔
     * @param basex X軸原点座標
     * @param basey Y軸原点座標
     * @param bgColor 背景色
     * @param lineColor 線の色
     * @return 生成された TexturePaintが返されます。線の種類が不明な場合は null。
     */
    public TexturePaint getLineTexture(int lineType, int lineWidth, int lineDist,
							double basex, double basey, Color bgColor, Color lineColor) {

		//テクスチャペイント用グラフィクス
		BufferedImage image = null;

		/** BufferedImage
		  * Image class の機能を拡張した Image を表現するクラスです。
		  * メモリ上のバッファー内にイメージ・データを持ちます。
		  * BufferedImageのグラフィクス・コンテキストは Graphics2D です。
		  * @ see java.awt.Image
		  * @ see BufferedImageOp
		  * @ see java.awt.Graphics2D
		  */

		//線の間隔
		int w = lineDist;

		// Half the line spacing, so horizontal and vertical lines run through the middle of the
		// tile; with lineDist 10 they sit at 5.
		int linew = (w / 2);

		// The tile is square: width and height both come from lineDist, which must be at least 1
		// or the BufferedImage constructor throws.
		int h = lineDist;

        //線表示
		BasicStroke wideStroke = new BasicStroke(
    		lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND,
			1.0f, null, 10.0f);

		// w, h の BufferedImage を作成する
		image = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);

		//描画
		Graphics2D g1 = (Graphics2D)image.getGraphics();
		g1.setStroke(wideStroke);

    	// The tile is filled with the background first so that the lines drawn afterwards stay on
    	// top.
    	g1.setColor(bgColor);
		g1.fillRect(0, 0, w, h);
		g1.setColor(lineColor);


		switch (lineType) {
			case 0: //横線
				g1.drawLine(0, linew, w, linew);
				break;
			case 1: //縦線
				g1.drawLine(linew, 0, linew, h);
				break;
			case 2: //斜線(左上から右下)
				g1.drawLine(0, 0, w, h);            //左上から右下へ
				// These short segments past the tile corners fill in the corners that the square
				// line caps leave, so the diagonal joins up across neighbouring tiles.
				g1.drawLine(w-1, -1, w+1, 1);       //右上部分
				g1.drawLine(-1, h-1, 1, h+1);       //左下部分
				break;
			case 3: //斜線(左下から右上)
				g1.drawLine(0, h, w, 0);             //左下から右上へ
				// Corner pieces for the rising diagonal, mirroring case 2 so the line stays
				// continuous from tile to tile.
				g1.drawLine(-1, 1, 1, -1);           //左上部分
				g1.drawLine(w-1, h+1, w+1, h-1);     //右下部分
				break;
			case 4: //格子
				g1.drawLine(0, linew, w, linew);
				g1.drawLine(linew, 0, linew, h);
				break;
			case 5: //網掛
				g1.drawLine(0, 0, w, h);       //左上から右下へ
				g1.drawLine(0, h, w, 0);       //左下から右上へ
				break;
			case 6: //格子網掛
				g1.drawLine(0, linew, w, linew);
				g1.drawLine(linew, 0, linew, h);
				g1.drawLine(0, 0, w, h);       //左上から右下へ
				g1.drawLine(0, h, w, 0);       //左下から右上へ
				break;
			// An unknown line type gives null rather than a texture; callers must check for it.
			default:
				return null;
		}
		// The anchor is shifted by half the spacing, so the pattern lines up with the line tiling
		// pattern's matrix, which also adds lineDist/2.
		return new TexturePaint(image, new Rectangle((int)basex+linew, (int)basey+linew, w, h));

    }


    /** TexturePaint を生成します。
     * スプールデータを作成するのではなく、Java2DでGHSを表現します。
     * @param path 画像ファイル名
     * @param basex X軸原点座標(フィッティング指定ありの場合)
     * @param basey Y軸原点座標(フィッティング指定ありの場合)
     * @param w 幅
     * @param h 高さ
     * @param locx X軸原点座標(フィッティング指定なしの場合)
     * @param locy Y軸原点座標(フィッティング指定なしの場合)
     * @param fit true：フィッティング指定あり
     *        false：フィッティング指定なし
     * @return 生成された TexturePaintが返されます。画像が読めない場合は null。
     */
    public TexturePaint getImageFileTexture(String path, double basex, double basey,
        double w, double h, double locx, double locy, boolean fit) {

        BufferedImage image = null;

        //ファイルから直接 BufferedImage を生成する
        image = GraphicUtility.getBufferedImage(path);
        if(image == null) {
            return null;
        }

        // With fitting, one tile covers the given rectangle; without it, the tile is four times
        // the image's pixel size and starts at locx, locy.
        if (fit) {
            //フィッティング指定あり
          return new TexturePaint(image, new Rectangle2D.Double(basex, basey, w, h) );
        } else {
            //フィッティング指定なし
            //イメージの4倍の大きさをタイルの大きさとする
                float coefficient = 4.0f;
                // A 100 by 50 image becomes a 400 by 200 tile.
                double unitx = image.getWidth()*coefficient;
                double unity = image.getHeight()*coefficient;
            return new TexturePaint(image, new Rectangle2D.Double(
            locx, locy, unitx,  unity) );
        }
    }

    /** 透過マスク付きの TexturePaint を生成します。
     * スプールデータを作成するのではなく、Java2DでGHSを表現します。
     * @param path 画像ファイル名
     * @param basex X軸原点座標(フィッティング指定ありの場合)
     * @param basey Y軸原点座標(フィッティング指定ありの場合)
     * @param w 幅
     * @param h 高さ
     * @param locx X軸原点座標(フィッティング指定なしの場合)
     * @param locy Y軸原点座標(フィッティング指定なしの場合)
     * @param fit true：フィッティング指定あり
     *        false：フィッティング指定なし
     * @return 生成された TexturePaintが返されます。画像が読めない場合は null。
     */
    public TexturePaint getMaskImageFileTexture(String path, double basex, double basey,
        double w, double h, double locx, double locy, boolean fit) {

        BufferedImage image = null;

        //ファイルから透過マスク付きの BufferedImage を生成する
        image = GraphicUtility.getTransparentMaskImage(path);
        if(image == null) {
            return null;
        }

        // Same tile rules as getImageFileTexture; only the image source differs, since it carries
        // a transparency mask.
        if (fit) {
            //フィッティング指定あり
          return new TexturePaint(image, new Rectangle2D.Double(basex, basey, w, h) );
        } else {
            //フィッティング指定なし
            //イメージの4倍の大きさをタイルの大きさとする
                float coefficient = 4.0f;
                double unitx = image.getWidth()*coefficient;
                double unity = image.getHeight()*coefficient;
            return new TexturePaint(image, new Rectangle2D.Double(
            locx, locy, unitx,  unity) );
        }
    }

}
