/*
 * Describes a two-color radial gradient between a start circle (x1, y1, R1) and an end circle (x2,
 * y2, R2), written as a PDF or PostScript radial shading with a linear type 2 color function. For
 * PDF, writeDictionary4PDF refers to a function object whose whole dictionary comes from
 * writeFunctionHead4PDF, while the stream and tail writers return null. For PostScript,
 * writeDictionary4PS inlines the same function. getDataSourceByte separately rasterizes the
 * gradient over rect, coloring each sample by its distance from (cx, cy) relative to R2.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.TextUtility;

/**
 * RADIAL SHADING
 * 円形グラデーションシェーディングパターンクラス
 */

public class RadialShadingPattern extends ShadingPattern {
    /** CVSのRevisionを示す文字列です。  */
    public final static String cvsid = "$Revision: 5.1 $";
    /**
     * Radii of the start and end circles; R2 also scales distances in getDataSourceByte, which
     * does not read R1.
     */
    double R1, R2;
    Color color1, color2;
    /**
     * Read only by getDataSourceByte; the shading Coords use x1, y1.
     */
    double cx, cy; // 中心座標
    /**
     * 円形グラデーションシェーディングパターンクラスのコンストラクタ
     * 色の算出には中心座標(cx,cy)を使用する
     * 
     * @param cx 中心X座標
     * @param cy 中心Y座標
     * @param R1 開始円の半径
     * @param x2 終了円の中心X座標
     * @param y2 終了円の中心Y座標
     * @param R2 終了円の半径
     * @param color1 開始色
     * @param color2 終了色
     * @param index パターン辞書インデックス
     * @param rect シェーディングの矩形
     */
    public RadialShadingPattern(double cx, double cy, double R1, double x2,
            double y2, double R2, Color color1, Color color2, int index,
            Rectangle2D.Double rect) {
        // rect must not be null, since its corner is read here; that corner becomes x1, y1, the
        // start center written to Coords, while cx, cy drive only the sampled colors.
        this.index = index;
        this.cx = cx;
        this.cy = cy;
        this.x1 = rect.x;
        this.y1 = rect.y;
        this.R1 = R1;
        this.x2 = x2;
        this.y2 = y2;
        this.R2 = R2;
        this.color1 = color1;
        this.color2 = color2;
        this.rect = rect; // shading pattern rect 
    }

    /**
     * 開始円と終了円の中心座標と半径を指定するコンストラクタ
     * 
     * @param x1 開始円の中心X座標
     * @param y1 開始円の中心Y座標
     * @param R1 開始円の半径
     * @param x2 終了円の中心X座標
     * @param y2 終了円の中心Y座標
     * @param R2 終了円の半径
     * @param color1 開始色
     * @param color2 終了色
     * @param index パターン辞書に割り付けられたインデクス
     */
    public RadialShadingPattern(double x1, double y1, double R1, double x2,
            double y2, double R2, Color color1, Color color2, int index) {
        // Here the sampling center and the start center in Coords are both the start point; rect
        // is the square of side 2 * R2 around it, so (50,50) with R2 = 20 gives x 30, y 30, width
        // and height 40.
        this.index = index;
        this.cx = x1;
        this.cy = y1;
        this.x1 = x1;
        this.y1 = y1;
        this.R1 = R1;
        this.x2 = x2;
        this.y2 = y2;
        this.R2 = R2;
        this.color1 = color1;
        this.color2 = color2;
        this.rect = new Rectangle2D.Double(
                x1 - R2, y1 - R2, R2 * 2, R2 * 2);
    }

    /**
     * パターンのパラメータを設定する辞書項目を返す。
     * @param fncNumber ファンクションの参照オブジェクト番号
     */
    public String writeDictionary4PDF(int fncNumber) {
        StringBuilder buf = new StringBuilder(64);
        // ShadingType 3 is radial; Coords list the start center and radius, then the end center
        // and radius, and Extend true paints beyond both circles with the end colors.
        buf.append("/ShadingType 3\n");
        buf.append("/ColorSpace /DeviceRGB\n");
        buf.append("/Coords [");
        buf.append(TextUtility.toOrdinaryDecimalString(x1)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(y1)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(R1)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(x2)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(y2)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(R2)).append("]\n");
        buf.append("/Extend [true true]\n");
        // fncNumber is written as an indirect reference with generation 0 to the function object.
        buf.append("/Function ").append(fncNumber).append(" 0 R\n");
        return buf.toString();
    }

    public boolean useStreamInFunction() {
        return true;
    }

    /**
     * length and appliedFlateFilter are not read; the result is a complete type 2 function
     * dictionary with no stream, C0 and C1 being the colors scaled to 0..1 and N 1 making the
     * blend linear in t.
     */
    public String writeFunctionHead4PDF(int length, boolean appliedFlateFilter) {
        double red4 = color1.getRed() / 255.0;
        double green4 = color1.getGreen() / 255.0;
        double blue4 = color1.getBlue() / 255.0;
        double red5 = color2.getRed() / 255.0;
        double green5 = color2.getGreen() / 255.0;
        double blue5 = color2.getBlue() / 255.0;

        StringBuilder buf = new StringBuilder(64);
        //=====
        // 補間ファンクション作成(タイプ2線形補間)
        //=====
        buf.append("<< /FunctionType 2\n"); //始点色と終点色を線形補間
        // 入力範囲0-1
        buf.append("/Domain [0.0 1.0]\n");
        // C0=red4,green4,blue4
        buf.append("/C0 [")
                .append(TextUtility.toOrdinaryDecimalString(red4)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(green4)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(blue4)).append("]\n");

        // C1=red5,green5,blue5
        buf.append("/C1 [")
                .append(TextUtility.toOrdinaryDecimalString(red5)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(green5)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(blue5)).append("]\n");
        // 補間の指数 (1で線形)
        buf.append("/N 1\n");
        buf.append(">>\n");
        return buf.toString();
    }

    /**
     * Returns null, as the head already holds the whole function.
     */
    public String writeFunctionStream4PDF() {
        return null;
    }

    /**
     * Returns null; there is no stream to close.
     */
    public String writeFunctionTail4PDF() {
        return null;
    }

    /**
     * Wraps the same radial shading as the PDF output in a type 2 pattern, with the function
     * dictionary inlined after /Function instead of referenced.
     */
    public String writeDictionary4PS(String compFilter) {
        StringBuilder buf = new StringBuilder();
        String funcPat = null;
        funcPat = writeFunction4PS(compFilter);
        buf.append("<< /PatternType 2\n");
        buf.append("/Shading <<\n");

        buf.append("/ShadingType 3\n");
        buf.append("/ColorSpace /DeviceRGB\n");
        buf.append("/Coords [");
        buf.append(TextUtility.toOrdinaryDecimalString(x1));
        buf.append(" ");
        buf.append(TextUtility.toOrdinaryDecimalString(y1));
        buf.append(" ");
        buf.append(TextUtility.toOrdinaryDecimalString(R1));
        buf.append(" ");
        buf.append(TextUtility.toOrdinaryDecimalString(x2));
        buf.append(" ");
        buf.append(TextUtility.toOrdinaryDecimalString(y2));
        buf.append(" ");
        buf.append(TextUtility.toOrdinaryDecimalString(R2));
        buf.append("]\n");
        buf.append("/Extend [true true]\n");

        buf.append("/Function ");
        buf.append(funcPat);
        buf.append(">>\n");
        buf.append(">>\n");
        return buf.toString();
    }

    // 線形補間で作成するパターンファンクションを作成
    private String writeFunction4PS(String compFilter) {
        // Builds the same dictionary text as writeFunctionHead4PDF, for inlining into the
        // PostScript pattern.
        String result = new String();
        double red4 = color1.getRed() / 255.0;
        double green4 = color1.getGreen() / 255.0;
        double blue4 = color1.getBlue() / 255.0;
        double red5 = color2.getRed() / 255.0;
        double green5 = color2.getGreen() / 255.0;
        double blue5 = color2.getBlue() / 255.0;

        //=====
        // 補間ファンクション作成(タイプ2線形補間)
        //=====
        result += "<< /FunctionType 2\n"; //始点色と終点色を線形補間
        // 入力範囲0-1
        result += "/Domain [0.0 1.0]\n"; // C0=red4,green4,blue4
        result += "/C0 [" + TextUtility.toOrdinaryDecimalString(red4)
                + " " + TextUtility.toOrdinaryDecimalString(green4)
                + " " + TextUtility.toOrdinaryDecimalString(blue4) + "]\n"; 
		// C1=red5,green5,blue5
        result += "/C1 [" + TextUtility.toOrdinaryDecimalString(red5)
                + " " + TextUtility.toOrdinaryDecimalString(green5)
                + " " + TextUtility.toOrdinaryDecimalString(blue5) + "]\n";
        result += "/N 1\n"; // 補間の指数 (1で線形)
        result += ">>\n";

        return result;
    }

    @Override
    public byte[] getDataSourceByte(int col, int row) {
        // Rasterizes by distance from (cx, cy) alone: t = distance / R2, capped at 1, so color2
        // fills every sample at or beyond R2.
        double red1 = color1.getRed();
        double green1 = color1.getGreen();
        double blue1 = color1.getBlue();
        double red2 = color2.getRed();
        double green2 = color2.getGreen();
        double blue2 = color2.getBlue();
        //////////////////////
        // (col * row) * 3 のバッファを作成する(全ピクセルを２色間に射影したもの)
        //////////////////////
        byte[] data = new byte[col * row * 3];
        int[] ptVal = new int[3];
        double dist;
        double fRate, x, y;
        double centerRadiusX, centerRadiusY;
        int index = 0;
        centerRadiusX = 0;
        centerRadiusY = 0;
        // 矩形の大きさ
        double sizeX = Math.abs(rect.width);
        // Absolute sizes make the grid step upward from the rect corner even when width or height
        // is negative.
        double sizeY = Math.abs(rect.height);
        for (int iy = 0; iy < row; iy++) {
            // The grid starts at the rect corner.
            y = rect.y + sizeY * iy / (row - 1);
            for (int ix = 0; ix < col; ix++) {
                // Samples include both rect edges, so col and row must be at least 2 for col - 1
                // and row - 1 to be nonzero.
                x = rect.x + sizeX * ix / (col - 1);
                // 中心からの距離で色を算出する。矩形の幅か高さが0のときは開始色とする。
                if (sizeX > 0 && sizeY > 0) { // 座標から中心座標を引算

                    // Example with cx = cy = 50 and R2 = 20: sample (56, 58) is 10 away, giving t
                    // = 0.5, and (62, 66) is 20 away, giving t = 1 and color2.
                    centerRadiusX = Math.abs(x - cx);
                    centerRadiusY = Math.abs(y - cy);
                    dist = Math.sqrt((centerRadiusX) * (centerRadiusX)
                            + (centerRadiusY) * (centerRadiusY));
                    // 半径との比率
                    fRate = dist / R2; // 1以上の値なら１
                    if (fRate > 1.0)
                        fRate = 1.0;
                } else
                    fRate = 0;
                // 2色間の線形補間
                ptVal[0] = (int) (red1 + (red2 - red1) * fRate);
                // Each channel is color1 + (color2 - color1) * t, truncated toward zero by the int
                // cast.
                ptVal[1] = (int) (green1 + (green2 - green1) * fRate);
                ptVal[2] = (int) (blue1 + (blue2 - blue1) * fRate);
                for (int i = 0; i < 3; i++) {
                    // Values of 128 or more are stored as value - 256, keeping the low 8 bits of
                    // the unsigned sample.
                    if (ptVal[i] < 128)
                        data[index++] = (byte) ptVal[i];
                    else
                        data[index++] = (byte) (ptVal[i] - 256);
                }
            } //end for
        } //end for
        return data;
    }
}
