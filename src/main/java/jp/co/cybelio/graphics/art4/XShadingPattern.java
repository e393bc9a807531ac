/*
 * Renders a two-color gradient over the rectangle between (x1, y1) and (x2, y2) as raw RGB bytes.
 * The constructor stores the corners, colors, gradient type and index, and derives rect.
 * getDataSourceByte then samples a width by height grid across that rectangle. It mixes color1
 * toward color2 by a level from 0 to 1, which depends on the type and on the sample's offset from
 * the rectangle's center.
 */
package jp.co.cybelio.graphics.art4;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * Axial Shaping Pattern
 */
public class XShadingPattern extends ShadingPattern {

    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * 塗りつぶす２色。
     */
    Color color1;
    Color color2;
    /**
     * Gradient type 0 to 3, read in getDataSourceByte; with any other value the level stays 0 and
     * every pixel is color1.
     */
    int type;
    
    /**
     * コンストラクタ。
     * @param x1         シェーディング範囲の始点のX座標
     * @param y1         シェーディング範囲の始点のY座標
     * @param x2         シェーディング範囲の終点のX座標
     * @param y2         シェーディング範囲の終点のY座標
     * @param color1     中央の色
     * @param color2     外側の色
     * @param type       ShadingType（0～3)
     *                    0: クロスグラデーション
     *                    1: ラウンドグラデーション
     *                    2: スクエアグラデーション
     *                    3: 逆スクエアグラデーション
     * @param index      パターンのインデックス
	 */
    public XShadingPattern(double x1, double y1, double x2, double y2,
                           Color color1, Color color2, int type, int index) {
        // インスタンス変数に各値をセット
        this.index = index;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color1 = color1;
        this.color2 = color2;
        this.type = type;

        // 範囲の領域のインスタンスを生成してインスタンス変数にセットする
        rect = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
    }

    /*
     * 画像データを作成して返す。
     */
    public byte[] getDataSourceByte(int width, int height) {

        // 色配列
        double rgb1 = color1.getRed();
        double gg1 = color1.getGreen();
        double bb1 = color1.getBlue();
        double rgb2 = color2.getRed();
        double gg2 = color2.getGreen();
        double bb2 = color2.getBlue();

        // 絵として格納するバイトデータを格納する配列
        byte[] patternData = new byte[width * height * 3];

        double tLevel = 0;

        // グラデーション領域の範囲
        double dx = Math.abs(x2 - x1);
        double dy = Math.abs(y2 - y1);
		double gMax = 1;

        // 中心点
        double center_x = (x1 + x2) / 2;
        double center_y = (y1 + y2) / 2;

        // ImageData作成
        int[] tempDataRgb1 = new int[3];

        // patternを構成する個々のセルの座標
        double sx;
        double sy;

		// Only the round type divides by the diagonal. For a 30 by 40 region gMax is 50, so a
		// corner sample (dax 15, day 20) gets level 35/50 = 0.7; the level stays below 1 because
		// dax + day never exceeds half of dx + dy.
		if(type == 1) gMax = Math.sqrt(dx * dx + dy * dy);
        int k = 0;
        // Rows run from j = height - 1 down to 0, so the first row of bytes samples y1 + dy and
        // the last samples y1; columns run from x1 to x1 + dx inclusive.
        for (int j = height - 1; j >= 0; j--) {
            sy = y1 + dy * j / (height - 1);
            for (int i = 0; i < width; i++) {
                sx = x1 + dx * i / (width - 1);


                if (dx > 0 && dy > 0) {
                    double dax = Math.abs(sx - center_x);
                    double day = Math.abs(sy - center_y);

                    switch (type) {

                    case 0: // Cross
                            // Cross level is 0 on the rectangle's diagonals, where dax/dx equals
                            // day/dy, and rises to 1 at the edge midpoints, e.g. dax 0 and day
                            // dy/2.
                            tLevel = (Math.abs(dx * day - dy * dax) * 2) / (dx * dy);
                            break;

                    case 1: // Round
                        tLevel = (dax + day) / gMax;
                        break;

                    case 2: // Square
                        tLevel = Math.min(dax / dx, day / dy) * 2;
                        break;

                    case 3: // SquareInvert
                        tLevel = Math.max(dax / dx, day / dy) * 2;
                        break;

                    }
                } else {
                    // A region with zero width or height is filled with color1 alone.
                    tLevel = 0;
                }
                tempDataRgb1[0] = (int) (rgb1 + (rgb2 - rgb1) * tLevel);
                tempDataRgb1[1] = (int) (gg1 + (gg2 - gg1) * tLevel);
                tempDataRgb1[2] = (int) (bb1 + (bb2 - bb1) * tLevel);

                for (int l = 0; l < 3; l++) {
                    if (tempDataRgb1[l] < 128) {
                        // Values of 128 and above are shifted by -256, so the signed byte keeps
                        // the 0 to 255 bit pattern; each pixel takes three bytes in R, G, B order.
                        patternData[k++] = (byte) tempDataRgb1[l];
                    } else {
                        patternData[k++] = (byte) (tempDataRgb1[l] - 256);
                    }
                }
            }
        }
        // 作成したデータを返す
        return patternData;
    }

}
