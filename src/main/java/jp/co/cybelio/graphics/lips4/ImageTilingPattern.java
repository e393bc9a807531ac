/*
 * Describes a tiling pattern whose cell is an image and writes it either as a PostScript pattern
 * dictionary or as a PDF Do operator. The constructor sets the inherited bBox, xStep, yStep and
 * matrix from the image's pixel size when not fitted, or from targetRect when fitted. The write
 * methods read those values together with the image's own data. getRecycleIdx lets a caller reuse
 * an earlier pattern from its list that has the same file, fitting flag and BBox.
 */
package jp.co.cybelio.graphics.lips4;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * イメージのタイリングパターンを表すクラス。
 */
public class ImageTilingPattern extends TilingPattern {

	public static final String cvsid = "$Revision: 5.0 $";

	Rectangle2D.Double targetRect;
	public ImageObjectIF image;

	int imageWidth;
	int imageHeight;
	double translatex=0.0;
	double translatey=0.0;
	boolean fitting;
	boolean forText;

	String hex_sep_1 = "<";
	String hex_sep_2 = ">";
	String sep_1 = "<~";
	String sep_2 = "~>";

    /**
     * コンストラクタ。
     * @param targetRect 指定矩形。
     * @param image イメージ。
     * @param fitting フィットフラグ。
     * @param forText 文字列のタイリングパターンの場合は、PatterntのMatrix成分を上下反転させる。
     * @param index パターンに設定する index。
     * @param unit 座標単位。
     * @param dy 相対Y位置。
     * @param locx 現在位置X。
     * @param locy 現在位置Y。
     */
	public ImageTilingPattern(Rectangle2D.Double targetRect, ImageObjectIF image, boolean fitting, boolean forText,
			int index, double unit, double dy, double locx, double locy) {

		this.targetRect = targetRect;
		this.image = image;

		// The cell starts at the image's pixel size, and the non-fitting branch replaces these
		// values.
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		this.fitting = fitting;
		this.forText = forText;
		bBox.setRect(0, 0, imageWidth, imageHeight);
		xStep = imageWidth;
		yStep = imageHeight;
		this.index = index;

		if (!fitting) {

			// Without fitting, the cell is four times the image size in unit scale. For example, a
			// 10x20 image with unit 0.5 gives iunit 2 and matrix scales of 20 and 40, with the y
			// scale negated for BITMAP only. bBox then becomes 40x80. The translation is locx*unit
			// and -locy*unit+dy.
			double iunit = unit*4;

			// bitmap image
			if (image.getType().equals("BITMAP")) {
				matrix.setTransform(imageWidth*iunit, 0.0f, 0.0f, -imageHeight*iunit, locx*unit, -locy*unit + dy);
				imageWidth = (int)(imageWidth * 4.0f);
				imageHeight = (int)(imageHeight * 4.0f);
				bBox.setRect(0, 0, imageWidth, imageHeight);
				xStep = imageWidth;
				yStep = imageHeight;
			// other image
			} else {
				matrix.setTransform(imageWidth*iunit, 0.0f, 0.0f, imageHeight*iunit, locx*unit, -locy*unit + dy);
				imageWidth = (int)(imageWidth * 4.0f);
				imageHeight = (int)(imageHeight * 4.0f);
				bBox.setRect(0, 0, imageWidth, imageHeight);
				xStep = imageWidth;
				yStep = imageHeight;
			}
		} else {
			// フィッティング
			if (image.getType().equals("BITMAP")) {
				// bitmap image
				matrix.setTransform(
					targetRect.width,   0.0f,
					0.0f,               targetRect.height,
                    targetRect.x,       targetRect.y);
			} else {
				// other image
				matrix.setTransform(
					targetRect.width,   0.0f,
					0.0f,               targetRect.height,
                    targetRect.x,
                    targetRect.y+targetRect.height);
			}
			// With fitting, the cell equals targetRect, and the non-BITMAP origin is shifted up by
			// its height. translatex and translatey keep targetRect's origin for the PaintProc.
			bBox.setRect(
                targetRect.x,       targetRect.y,
                targetRect.width,   targetRect.height);
			xStep = targetRect.width;
			yStep = targetRect.height;
			translatex = targetRect.x;
			translatey = targetRect.y;
		}

		// Concatenating [1 0 0 -1 0 1] maps y to 1-y within the unit square before the pattern
		// matrix applies.
		if(forText) {
			matrix.concatenate(new AffineTransform(
				(float)1.0,     (float)0.0,
				(float)0.0,	    (float)-1.0,
                (float)0.0,     (float)1.0));
		}
	}

	/**
	 * 線タイリングパターンかどうか。
	 * @return 常にfalse。
	 */
	public boolean isLineTiling() {
		return false;
	}

	/**
	 * イメージタイリングパターンかどうか。
	 * @return 常にtrue。
	 */
	public boolean isImageTiling() {
		return true;
	}

    /**
     * PDFのストリーム情報にイメージを描画する部分を出力する。
     * @return イメージを描画する部分。
     */
	public String writeStream4PDF() {
		String s = new String();
		// Refers to the image XObject by the image's index, not the pattern's.
		s += "/Image"+image.getIndex()+" Do\n";
		return s;
	}

    /**
     * PostScriptのdict情報を出力する。
     * @return PostScriptのdict情報。
     */
	public String writeDictionary4PS() {

		String s = new String();

		s += "<< /PatternType 1\n";
		s += "/PaintType " + paintType + "\n";
		s += "/TilingType " + tilingType + "\n";
		s += "/BBox [" + bBox.x + " " + bBox.y + " " + (bBox.x + bBox.width)
               + " " + (bBox.y + bBox.height) +  "]\n";
		s += "/XStep " + xStep + "\n";
		s += "/YStep " + yStep + "\n";
		s += "/PaintProc\n";

		s += "{ begin\n";
		// ここで色を出す
		s += "/DeviceRGB setcolorspace\n";


		s += "gsave\n";

		// The PaintProc moves to translatex and translatey, which stay 0 unless fitted, and scales
		// the unit square to the bBox size. ImageMatrix maps the image's pixels onto that unit
		// square.
		s += translatex + " " + translatey + " translate\n";
		s += bBox.width + " " + bBox.height + " scale\n";
		s += "<< \n";
		s += "/ImageType 1\n";
		s += "/Width " + image.getWidth() + "\n";
		s += "/Height " + image.getHeight() + "\n";
		// 8 bits per component and a three-channel Decode are written no matter what the image's
		// own bitsPerComponent is.
		s += "/BitsPerComponent 8 \n";
		s += "/Decode [0 1 0 1 0 1] \n";
		s += "/ImageMatrix [" + image.getWidth() + " 0 0 " + image.getHeight() + " 0 0] \n";

		// ビットマップは16進、それ以外はASCII85の区切り文字を使う
		if (image.getType().equals("BITMAP")) {
			sep_1 = hex_sep_1;
			sep_2 = hex_sep_2;
		}

		s += "/DataSource \n ";
		s += sep_1;
		s += image.writeImageData();
		s += sep_2 + "\n";

		if (image.getType().equals("JPEG")) {
    		s += "/DCTDecode filter \n ";
		}

		s += ">>\n";
		s += "image\n";

		s += "grestore\n";

		s += "end\n";
		s += "}bind\n";
		s += ">>\n";

		return s;
	}

    /**
     * 次の処理のためにPatternオブジェクトの再利用を試みます。<br>
     * ここではイメージファイル、フィッティング指定及びBBoxが同一かを判定します。
     * @param vec Patternオブジェクトを格納したリスト。
     * @return 再利用するPatternオブジェクトのインデックス番号を返す。-1の場合には新規のPatternオブジェクトを生成。
     */
	@Override
	public int getRecycleIdx(Vector vec) {

        /** 再利用するPatternオブジェクトのインデックス番号 */
		int ret = -1;
		// The scan skips entries that are not image patterns. The result is the matched pattern's
		// own index field, not its position in vec.
		int num = vec.size();
		for(int i=0; i<num; i++) {
			if(!(vec.elementAt(i) instanceof ImageTilingPattern)) {
				continue;
			}
			ImageTilingPattern ip = (ImageTilingPattern)vec.elementAt(i);
			// A match needs the same file, fitting flag and BBox. The index of the first match is
			// returned; a pattern from a BitmapImage has no file and is never matched.
			if(ip.image.getFile() != null && ip.image.getFile().equals(image.getFile()) && 
				ip.fitting == fitting && ip.bBox.equals(bBox)) {
				ret = ip.index;
				break;
			}
		}
		return ret;
	}
}
