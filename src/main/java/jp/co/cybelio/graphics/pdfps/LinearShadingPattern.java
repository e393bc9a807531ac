/*
 * Describes a two-color linear gradient running from (x1, y1) to (x2, y2) and writes it as PDF
 * objects or as a PostScript pattern dictionary. For PDF, writeDictionary4PDF gives shading
 * entries that refer to a function object, whose text is writeFunctionHead4PDF,
 * writeFunctionStream4PDF and writeFunctionTail4PDF in that order; the function is a calculator
 * program evaluated over rect. For PostScript, writeDictionary4PS emits an axial shading when not
 * cyclic and, when cyclic, a function-based shading whose samples come from getDataSourceByte. The
 * calculator program and the sampler compute the same parameter t by projecting a point onto the
 * start-to-end vector. They then clamp t or mirror-repeat it and blend the two colors by t.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.TextUtility;

/**
 * LINEAR SHADING
 * 線形グラデーションシェーディングパターンクラス
 * 
 * 繰り返しパターンの場合は、境界の外へグラデーションを反復する。
 */

public class LinearShadingPattern extends ShadingPattern {
    /** CVSのRevisionを示す文字列です。 */
    public final static String cvsid = "$Revision: 5.2 $";
    /**
     * Start and end colors; only their RGB components are read, scaled to 0..1 for function text
     * and used as 0..255 for sampled bytes.
     */
    Color color1, color2;
    /**
     * When true, t outside 0..1 is mirrored so the gradient runs back and forth (0 to 1 to 0 ...)
     * instead of being clamped to the end colors.
     */
    boolean fCyclic; // 繰り返しパターンかどうか

    /**
     * 線形グラデーションシェーディングパターンクラスのコンストラクタ
     * 
     * PostScriptの/AxialShadingに似ている。
     * 
     * @param x1 開始点のX座標
     * @param y1 開始点のY座標
     * @param color1 開始色
     * @param x2 終了点のX座標
     * @param y2 終了点のY座標
     * @param color2 終了色
     * @param rect シェーディングの矩形
     * @param fCyclic 繰り返しパターンかどうか
     * @param index パターンインデックス
     */
    public LinearShadingPattern(double x1, double y1, Color color1, double x2,
            double y2, Color color2, Rectangle2D.Double rect, boolean fCyclic,
            int index) {
        // rect is stored as given; the PDF writers read rect directly and so need it non-null,
        // while the cyclic PostScript path replaces a null rect in writeFunction4PS.
        this.index = index;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color1 = color1;
        this.color2 = color2;
        this.fCyclic = fCyclic; // 繰り返しパターンかどうか
        this.rect = rect;
    }

    /**
     * パターンのパラメータを設定する追加の辞書項目を返す。
     * 
     * @param funcNumber ファンクションのオブジェクト番号
     * @return 辞書項目
     */
    public String writeDictionary4PDF(int funcNumber) {
        // ShadingType 1 is a function-based shading over rect, so the x and y domains are [rect.x,
        // rect.x + width] and [rect.y, rect.y + height]; all gradient math lives in the referenced
        // function.
        StringBuilder buf = new StringBuilder(64);
        buf.append("/ShadingType 1\n/ColorSpace /DeviceRGB\n/Domain [");
        buf.append(TextUtility.toOrdinaryDecimalString(rect.x)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(rect.x + rect.width))
                .append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(rect.y)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(rect.y + rect.height))
                .append("]\n");
        // funcNumber is written as an indirect reference with generation 0, so it must be the
        // object number given to the function stream.
        buf.append("/Function ").append(funcNumber).append(" 0 R\n");
        return buf.toString();
    }

    /**
     * This is true always because of using ShadingType 1.
     */
    public boolean useStreamInFunction() {
        return true;
    }

    /**
     * This must return HEAD of a postscript calculator function.
     * 
     * @param length ストリームの長さ
     * @param appliedFlateFilter FlateDecodeフィルタを適用するかどうか
     * @return ファンクションのヘッダ
     */
    public String writeFunctionHead4PDF(int length, boolean appliedFlateFilter) {
        // The Domain repeats the shading's domain so the function accepts every x, y the shading
        // passes in; Range declares three outputs in 0..1 for DeviceRGB.
        StringBuilder buf = new StringBuilder(64);
        buf.append("<< /FunctionType 4\n/Domain [");
        buf.append(TextUtility.toOrdinaryDecimalString(rect.x)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(rect.x + rect.width))
                .append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(rect.y)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(rect.y + rect.height))
                .append("]\n");
        // length is written as /Length, so it has to equal the byte size of the stream body as
        // finally written, that is after Flate compression when appliedFlateFilter is true.
        buf.append("/Range [0.0 1.0 0.0 1.0 0.0 1.0]\n/Length ").append(length);
        if (appliedFlateFilter)
            buf.append(" /Filter /FlateDecode");

        // Ends with the stream keyword, so the body from writeFunctionStream4PDF and then
        // writeFunctionTail4PDF must follow.
        buf.append("\n>>\nstream\n");
        return buf.toString();
    }

    /** ストリーム中のファンクションを作ります。  */
    public String writeFunctionStream4PDF() {
        // Work for calculator function
        DecimalFormat df = (DecimalFormat) NumberFormat
                .getInstance(Locale.US);
        df.setMaximumIntegerDigits(40);
        df.setMaximumFractionDigits(4);
        df.setGroupingUsed(false);
        // Channels are scaled from 0..255 to the 0..1 values the DeviceRGB function outputs.
        double red4 = color1.getRed() / 255.0;
        double green4 = color1.getGreen() / 255.0;
        double blue4 = color1.getBlue() / 255.0;
        double red5 = color2.getRed() / 255.0;
        double green5 = color2.getGreen() / 255.0;
        double blue5 = color2.getBlue() / 255.0;

        // Squared length of the start-to-end vector; the dot product divided by it gives t, which
        // is 0 at the start point and 1 at the end point.
        double vmax = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        //=====
        // 計算コードの作成
        //=====
        StringBuilder buf = new StringBuilder(256);
        //stack <input>
        buf.append("{\n");

        //set y part
        buf.append(TextUtility.toOrdinaryDecimalString(y1)).append(" sub ");
        // With x y on the stack, the y part leaves (y - y1) * (y2 - y1) and exch brings x back to
        // the top; the x part then adds (x - x1) * (x2 - x1), giving the dot product with the
        // gradient vector.
        buf.append(TextUtility.toOrdinaryDecimalString(y2 - y1)).append(
                " mul exch\n");
        //set x part
        buf.append(TextUtility.toOrdinaryDecimalString(x1)).append(" sub ");
        // Example: start (0,0), end (100,0) and point (150,40) give 150*100 + 40*0 = 15000, and
        // dividing by vmax 10000 yields t = 1.5. When vmax is 0 the points coincide, and '0 exch
        // pop' replaces the dot product with 0, so every point gets the start color.
        buf.append(TextUtility.toOrdinaryDecimalString(x2 - x1)).append(
                " mul add\n");
        //divide by vmax
        if (vmax > 0)
            buf.append(TextUtility.toOrdinaryDecimalString(vmax)).append(
                    " div\n");
        else
            buf.append("0 exch pop\n");
        // 範囲調整
        // 繰り返しの場合は整数部を除き、整数部が奇数なら反転する。
        // 繰り返しなしの場合は0から1の範囲に切り詰める。

        if (fCyclic) { // 繰り返しパターン
            // Cyclic: with f = floor(t), an even f leaves t - f and an odd f gives 1 - (t - f); t
            // = 1.5 has f = 1 and becomes 0.5. PostScript mod keeps the sign of f, so a negative
            // odd f yields -1, is not 0, and is mirrored too, matching getDataSourceByte.
            buf.append("dup floor\n");
            buf.append("dup cvi 2 mod 0 eq\n");
            buf.append("{sub} {sub 1.0 sub neg} ifelse\n");
        } else { // 非繰り返しパターン
            // clip
            buf.append("dup 0 lt {0 exch pop} if\n");
            // Together with the line before, this replaces t with 0 or 1 when it lies outside that
            // range, so t = 1.5 becomes 1 and points past either end get the end colors.
            buf.append("dup 1 gt {1 exch pop} if\n");
        }
        // 各色成分を線形補間: c1 + (c2 - c1) * t
        buf.append("dup ").append(TextUtility.toOrdinaryDecimalString(red5))
                .append(' ');
        // Per channel the stack goes t t c2 c1, then sub and mul give t and (c2 - c1) * t, add c1
        // gives the blended value, and exch puts t back on top for the next channel.
        buf
                .append(TextUtility.toOrdinaryDecimalString(red4))
                .append(" sub mul ")
                .append(TextUtility.toOrdinaryDecimalString(red4))
                .append(" add exch\n");
        buf.append("dup ").append(TextUtility.toOrdinaryDecimalString(green5))
                .append(' ');
        buf
                .append(TextUtility.toOrdinaryDecimalString(green4))
                .append(" sub mul ")
                .append(TextUtility.toOrdinaryDecimalString(green4))
                .append(" add exch\n");
        // Blue omits dup and exch because t is no longer needed, so exactly r g b remain on the
        // stack, the three outputs Range declares.
        buf.append(TextUtility.toOrdinaryDecimalString(blue5)).append(' ');
        buf.append(TextUtility.toOrdinaryDecimalString(blue4));
        buf.append(" sub mul ").append(
                TextUtility.toOrdinaryDecimalString(blue4)).append(" add\n");
        //return <output>
        buf.append("}\n");
        return buf.toString();
    }

    /** This must return TAIL of a postscript calculator function. */
    public String writeFunctionTail4PDF() {
        // Closes the stream that writeFunctionHead4PDF opened.
        return "\nendstream\n";
    }

    /**
     * 基本的なパターンディクショナリーを作成
     * 
     * @param compFilter カラーコンピュータで使用するフィルタ
     */
    public String writeDictionary4PS(String compFilter) {
        StringBuilder buf = new StringBuilder();
        String funcPat = null;
        // This call must come before the Domain below is written, because in the cyclic case it
        // replaces a null rect with the points' bounding box.
        funcPat = writeFunction4PS(compFilter);
        buf.append("<< /PatternType 2\n");
        buf.append("/Shading <<\n");
        if (!fCyclic) { // 非繰り返しの線形グラデーション
            // Axial shading along the two points; Extend true paints beyond either end with the
            // end colors, which matches clamping t.
            shadingType = 2;
            buf.append("/ShadingType 2\n");
            buf.append("/ColorSpace /DeviceRGB\n");
            buf.append("/Coords [");
            buf.append(TextUtility.toOrdinaryDecimalString(x1));
            buf.append(" ");
            buf.append(TextUtility.toOrdinaryDecimalString(y1));
            buf.append(" ");
            buf.append(TextUtility.toOrdinaryDecimalString(x2));
            buf.append(" ");
            buf.append(TextUtility.toOrdinaryDecimalString(y2));
            buf.append("]\n");
            buf.append("/Extend [true true]\n");
        } else { // 繰り返しの線形グラデーション
            // An axial shading only extends the end colors, so the repeating case uses a
            // function-based shading over rect whose function holds precomputed samples.
            buf.append("/ShadingType 1\n");
            buf.append("/ColorSpace /DeviceRGB\n");
            buf.append("/Domain [");
            buf.append(TextUtility.toOrdinaryDecimalString(rect.x));
            buf.append(" ");
            buf.append(TextUtility.toOrdinaryDecimalString(rect.x + rect.width));
            buf.append(" ");
            buf.append(TextUtility.toOrdinaryDecimalString(rect.y));
            buf.append(" ");
            buf.append(TextUtility.toOrdinaryDecimalString(rect.y + rect.height));
            buf.append("]\n");
        }
        // The function dictionary is inlined rather than referenced; the two >> close the shading
        // dictionary and then the pattern dictionary.
        buf.append("/Function ");
        buf.append(funcPat);
        buf.append(">>\n");
        buf.append(">>\n");
        return buf.toString();
    }

    /**
     * PSシェーディングファンクションを作成する。
     *
     * @param compFilter カラーコンピュータで使用するフィルタ
     */

    private String writeFunction4PS(String compFilter) {
        // Sample spacing in user units: rect width and height are divided by it, so larger values
        // give fewer samples.
        int ratio = Graphics4PS.gratio;
        StringBuffer buf = new StringBuffer();
        double red1 = color1.getRed() / 255.0;
        double green1 = color1.getGreen() / 255.0;
        double blue1 = color1.getBlue() / 255.0;
        double red2 = color2.getRed() / 255.0;
        double green2 = color2.getGreen() / 255.0;
        double blue2 = color2.getBlue() / 255.0;

        if (!fCyclic) { // 繰り返しなし
            // Non-cyclic: a type 2 function with N 1 blends C0 into C1 linearly over the t in 0..1
            // that the axial shading supplies.
            buf.append("<< /FunctionType 2\n"); // 線形補間ファンクション
            buf.append("/Domain [0.0 1.0]\n");
            buf.append("/C0 ["
                    + TextUtility.toOrdinaryDecimalString(red1) + " "
                    + TextUtility.toOrdinaryDecimalString(green1) + " "
                    + TextUtility.toOrdinaryDecimalString(blue1) + "]\n");
            buf.append("/C1 ["
                    + TextUtility.toOrdinaryDecimalString(red2) + " "
                    + TextUtility.toOrdinaryDecimalString(green2) + " "
                    + TextUtility.toOrdinaryDecimalString(blue2) + "]\n");

            buf.append("/N 1\n");
            buf.append(">>\n");
        } else { // 繰り返しあり
            //ファンクションタイプ０（サンプルファンクション）となる。
            int row = 0;
            int col = 0;
            // Cyclic: a sampled function maps each x, y in rect to RGB by interpolating a grid of
            // stored samples.
            buf.append("<< /FunctionType 0\n"); // サンプルファンクション
            // シェーディングパターンの描かれる矩形
            if (rect == null) {
                // The replacement is kept in the field, so later calls see it too; (10,40) to
                // (60,20) gives x 10, y 20, width 50, height 20.
                rect = new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1,
                        y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
            } //end if rect==null
            buf.append("/Domain ["
                    + TextUtility.toOrdinaryDecimalString(rect.x) + " "
                    + TextUtility.toOrdinaryDecimalString(rect.x + rect.width)
                    + " "
                    + TextUtility.toOrdinaryDecimalString(rect.y) + " "
                    + TextUtility.toOrdinaryDecimalString(rect.y + rect.height)
                    + "]\n");
            // /Sizeで指定する標本数。比率で正規化し、両端の分を加える。
            col = (int) (rect.width / ratio) + 2;
            // With col above, the samples per axis are the size divided by ratio, truncated, plus
            // 2, so there are always at least two; width 100 with ratio 8 gives 12 + 2 = 14
            // columns.
            row = (int) (rect.height / ratio) + 2;
            buf.append("/Range [0.0 1.0 0.0 1.0 0.0 1.0]\n"); //RGB
            buf.append("/Size [" + col + " " + row + "]\n");
            // 8 bits per channel matches the one byte per component that getDataSourceByte writes,
            // 3 bytes per sample.
            buf.append("/BitsPerSample 8\n"); // 8ビットに固定する

            // サンプル関数の定義
            buf.append("/DataSource ");
            buf.append(getDataSource4PS(col, row, compFilter));
            buf.append("\n");
            buf.append(">>\n");
        }

        return buf.toString();
    }

    private StringBuffer getDataSource4PS(int col, int row, String compFilter) {
        StringBuffer buf = new StringBuffer();
        byte[] data = new byte[col * row * 3];

        // Row-major RGB bytes, col * row * 3 long. Only "ASCII85" in any letter case selects
        // base-85 with <~ ~> delimiters; null or any other value falls back to hexadecimal inside
        // < >.
        data = getDataSourceByte(col, row);

        //フィルタ処理を行う
        if (compFilter != null && compFilter.equalsIgnoreCase("ASCII85")) { //ASCII85
            buf.append("<~");
            buf.append(GraphicUtility.ASCII85Encode(data));
            buf.append("~>");
        } else { //ASCIIHexにフィルタ
            buf.append("<");
            buf.append(GraphicUtility.ASCIIHEXEncode(data, col, row));
            buf.append(">");
        }
        
        return buf;
    }

	/**
	 * 指定サイズのバッファを作り2色のグラデーションを適用する。
	 * 
	 * @param col 幅
	 * @param row 高さ
	 * @return バッファ
	 */
    @Override
    public byte[] getDataSourceByte(int col, int row) {
        // Channels stay as 0..255 values here, since each blended result becomes one byte.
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
        // Same projection as the calculator program: t = ((x - x1)(x2 - x1) + (y - y1)(y2 - y1)) /
        // vmax.
        double vmax = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        int index = 0;
        double y, x, fRate, i, tt;
        for (int iy = 0; iy < row; iy++) {
            // Samples include both edges: row 0 lies at rect.y and the last row at rect.y +
            // height, which needs row and col of at least 2, as writeFunction4PS supplies; height
            // 50 with row 6 puts rows 10 units apart.
            y = rect.y + rect.height * iy / (row - 1);
            for (int ix = 0; ix < col; ix++) {
                x = rect.x + rect.width * ix / (col - 1);
                if (vmax > 0) // 開始点と終了点が一致する場合は開始色
                {
                    // 開始点から終了点への方向ベクトルへの射影
                    dist = (x2 - x1) * (x - x1) + (y2 - y1) * (y - y1);
                    // 割合
                    fRate = dist / vmax;
                    if (!fCyclic) { // 繰り返しなし
                        // 範囲クリッピング
                        if (fRate < 0.0)
                            fRate = 0.0;
                        if (fRate > 1.0)
                            fRate = 1.0;
                    } else { // 繰り返しあり
                        // 繰り返し数を除去
                        i = Math.floor(fRate);
                        // Mirroring of negative t: -0.25 has floor -1 and fraction 0.75, and -1 %
                        // 2 is -1.0, not zero, so t becomes 0.25, mirroring negative periods like
                        // positive ones.
                        fRate = fRate - i;
                        // 整数部が奇数であれば、1.0-小数部とする（すなわち反転する)
                        tt = (i % 2); // 偶数=0,奇数=±1
                        if (tt != 0)
                            fRate = 1.0 - fRate;
                    } //end if
                    // The int cast truncates toward zero: red 0 to 255 at t = 0.5 gives 127.
                    ptVal[0] = (int) (red1 + (red2 - red1) * fRate);
                    ptVal[1] = (int) (green1 + (green2 - green1) * fRate);
                    ptVal[2] = (int) (blue1 + (blue2 - blue1) * fRate);
                } else {
                    ptVal[0] = (int) red1;
                    ptVal[1] = (int) green1;
                    ptVal[2] = (int) blue1;
                } // RGB値からバイト値へ
                // Values 128..255 are stored as value - 256, which keeps the same low 8 bits as
                // the unsigned sample; 200 becomes -56, byte 0xC8.
                for (int i1 = 0; i1 < 3; i1++) {
                    if (ptVal[i1] < 128) {
                        data[index++] = (byte) ptVal[i1];
                    } else {
                        data[index++] = (byte) (ptVal[i1] - 256);
                    }
                } //end for
            } //end for
        } //end for
        return data;
    }
}
