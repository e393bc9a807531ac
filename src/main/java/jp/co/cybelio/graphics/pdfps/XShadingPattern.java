/*
 * Builds two-colour gradient shadings over the rectangle (x1,y1)-(x2,y2), using the coordinates
 * and index inherited from ShadingPattern. For PDF it emits a function-based (type 1) shading
 * dictionary that refers to a separate type 4 calculator function, which is written as a head, a
 * stream body and a tail. For PostScript it emits a type 2 pattern whose shading carries an inline
 * type 0 sampled function, with the samples filled by getDataSourceByte. Both paths compute the
 * same blend value t from the offsets to the rectangle centre, chosen by type, and mix from color1
 * at t=0 toward color2 at t=1.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.TextUtility;

/** 
 * タイプ解析
 * type=0... 四角 右上を基準として色が変化
 * type=1... 円 中心から半径で色が変化
 * type=2... 四角 座標の最小値を基準として色が変化 縦横でてくる···
 * type=3... 四角 座標の最大値を基準として色が変化 縦長の長方形が···
 *
 */
public class XShadingPattern extends ShadingPattern {
    public final static String cvsid = "$Revision: 5.1 $";
    /**
     * color1 is the colour where the blend value is 0 and color2 the colour where it is 1; only
     * their 0-255 RGB components are read.
     */
    Color color1;
    Color color2;
    int type;	// タイプ(0: 四角 1: 円 2:minX,minY 3:maxX,maxY)


    /**
     * コンストラクタ
     */
    public XShadingPattern(double x1, double y1, double x2, double y2,
			   Color c1, Color c2, int t, int index) {
        super();
        this.index = index;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color1 = c1;
        this.color2 = c2;
        this.type = t;

        // The rectangle has its corner at (x1,y1) and size (x2-x1, y2-y1), taken as given with no
        // reordering of the corners.
        this.rect = new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
    }


    /**
     * 辞書ストリーム書き出し(PDFファイル用)
     */
    public String writeDictionary4PDF(int funIndex) {
        StringBuilder tmp = new StringBuilder(64);

        // Emits only the entries of a function-based shading dictionary, without the surrounding
        // << >>; the Domain lists the x range and then the y range, the same as the function's
        // Domain below.
        tmp.append("/ShadingType 1\n");
        tmp.append("/ColorSpace /DeviceRGB\n");
        tmp.append("/Domain [").append(TextUtility.toOrdinaryDecimalString(x1)).append(' ');
        tmp.append(TextUtility.toOrdinaryDecimalString(x2)).append(' ');
        tmp.append(TextUtility.toOrdinaryDecimalString(y1)).append(' ');
        tmp.append(TextUtility.toOrdinaryDecimalString(y2)).append("]\n");
        // The function is referenced as indirect object funIndex, generation 0.
        tmp.append("/Function ").append(funIndex).append(" 0 R\n");

        return tmp.toString();
    }

    /**
     * PostScriptファンクションでストリームを使う
     */
    public boolean useStreamInFunction() {

        // PostScriptファンクションを使う
        return true;
    }

    /**
     * ファンクションストリーム本体前のヘッダーを出力
     */
    public String writeFunctionHead4PDF(int olength, boolean flate) {
        StringBuilder tmp = new StringBuilder(64);

        // ファンクションヘッダー					
        tmp.append("<< /FunctionType 4\n");
        tmp.append("/Domain [").append(TextUtility.toOrdinaryDecimalString(x1)).append(' ');
        tmp.append(TextUtility.toOrdinaryDecimalString(x2)).append(' ');
        tmp.append(TextUtility.toOrdinaryDecimalString(y1)).append(' ');
        tmp.append(TextUtility.toOrdinaryDecimalString(y2)).append("]\n");
        tmp.append("/Range [0.0 1.0 0.0 1.0 0.0 1.0]\n");
        // olength must be the byte count of the stream body as stored, so when flate is true it is
        // the compressed length.
        tmp.append("/Length ").append(olength);
        if (flate) {
            tmp.append(" /Filter /FlateDecode");
        }
        tmp.append("\n>>\nstream\n");

        return tmp.toString();
    }

    /**
     * ファンクションストリーム本体を出力(PostScriptFunctionを出力)
     */
    public String writeFunctionStream4PDF() {
        String ostr;
        // Each component is divided by 255 into the 0-1 range, so 128 becomes about 0.502, and is
        // written into the function text as a constant.
        double cr1, cg1, cb1;
        double cr2, cg2, cb2;

        // 色（0から1で指定）
        cr1 = (double) color1.getRed() / 255f;
        cg1 = (double) color1.getGreen() / 255f;
        cb1 = (double) color1.getBlue() / 255f;
        cr2 = (double) color2.getRed() / 255f;
        cg2 = (double) color2.getGreen() / 255f;
        cb2 = (double) color2.getBlue() / 255f;

        // 図形の中心等
        double cx, cy;
        // Every branch measures offsets from the centre (cx, cy) and scales them by the absolute
        // width w and height h.
        cx = (x1 + x2) * 0.5;
        cy = (y1 + y2) * 0.5;

        double w, h;
        w = Math.abs(x2 - x1);
        h = Math.abs(y2 - y1);

        StringBuilder tmp = new StringBuilder(256);

        // The calculator function receives x and y on its stack and must leave three values: red,
        // green and blue.
        tmp.append("{\n");

        double a, d;
        switch (type) {
        case 0:		// 四角 右上を基準として色が変化
            {
                // Type 0 computes t = 2|h*|dx| - w*|dy||/(w*h), which is 0 on the rectangle's
                // diagonals and 1 at edge midpoints; for w=4 and h=2, the point dx=2, dy=0 gives
                // 2*4/8 = 1.
                a = w * h / 2.0;
                // After these two lines the stack holds dy dx, where dy = y-cy and dx = x-cx.
                tmp.append(TextUtility.toOrdinaryDecimalString(cy)).append(" sub exch ");
                tmp.append(TextUtility.toOrdinaryDecimalString(cx)).append(" sub\n");
                // These two lines push a boolean that is true when dx and dy share a sign (both <=
                // 0 or both >= 0), and they keep dy dx below it.
                tmp.append("2 copy 0.0 le exch 0.0 le and\n");
                tmp.append("3 copy pop 0.0 ge exch 0.0 ge and or\n");
                // Choosing subtraction when the signs match and addition otherwise makes the
                // result equal |h*|dx| - w*|dy|| in every quadrant, which is the same value the
                // sampled path computes.
                tmp.append("{ ").append(TextUtility.toOrdinaryDecimalString(h)).append(" mul exch ")
                                                                .append(TextUtility.toOrdinaryDecimalString(w)).append(" mul sub abs }\n");
                tmp.append("{ ").append(TextUtility.toOrdinaryDecimalString(h)).append(" mul exch ")
                                                                .append(TextUtility.toOrdinaryDecimalString(w)).append(" mul add abs }\n");
                tmp.append("ifelse\n");
                tmp.append(TextUtility.toOrdinaryDecimalString(a)).append(" div\n");
            }
            break;

        case 1:		// 円 中心から半径で色が変化
            {
                // Type 1 divides |dx|+|dy| by the rectangle diagonal d; for w=3 and h=4, d=5, so a
                // corner gives (1.5+2)/5 = 0.7.
                d = Math.sqrt(h * h + w * w);
                tmp.append(TextUtility.toOrdinaryDecimalString(cy)).append(" sub exch ");
                tmp.append(TextUtility.toOrdinaryDecimalString(cx)).append(" sub\n");
                tmp.append("2 copy 0.0 le exch 0.0 le and\n");
                tmp.append("3 copy pop 0.0 ge exch 0.0 ge and or\n");
                // With matching signs |dy+dx| equals |dx|+|dy|, and with opposite signs |dy-dx|
                // does.
                tmp.append("{ add abs }{ sub abs }\n");
                tmp.append("ifelse\n");
                tmp.append(TextUtility.toOrdinaryDecimalString(d)).append(" div\n");
            }
            break;

        case 2:		// 四角 座標の最小値を基準として色が変化 縦横でてくる···
            tmp.append(TextUtility.toOrdinaryDecimalString(cy)).append(" sub exch ");
            tmp.append(TextUtility.toOrdinaryDecimalString(cx)).append(" sub\n");
            // These two lines leave u = |2dx/w| and v = |2dy/h| on the stack, and each is 1 on the
            // matching edge of the rectangle.
            tmp.append(TextUtility.toOrdinaryDecimalString(w)).append(" 0.5 mul div abs exch ");
            tmp.append(TextUtility.toOrdinaryDecimalString(h)).append(" 0.5 mul div abs\n");
            // When u >= v the pair is swapped so the larger value sits on top, and pop drops it,
            // which leaves min(u, v).
            tmp.append("2 copy ge { exch } if\n");
            tmp.append("pop\n");
            break;

        case 3:		// 四角 座標の最大値を基準として色が変化 縦長の長方形が···
            tmp.append(TextUtility.toOrdinaryDecimalString(cy)).append(" sub exch ");
            tmp.append(TextUtility.toOrdinaryDecimalString(cx)).append(" sub\n");
            tmp.append(TextUtility.toOrdinaryDecimalString(w)).append(" 0.5 mul div abs exch ");
            tmp.append(TextUtility.toOrdinaryDecimalString(h)).append(" 0.5 mul div abs\n");
            // The test is reversed here, so pop drops the smaller value and max(u, v) remains.
            tmp.append("2 copy le { exch } if\n");
            tmp.append("pop\n");
            break;

        default:
            break;
        }
        // Each colour line keeps t with dup and exch and computes c1 + t*(c2-c1); for t=0.5 with
        // red values 0 and 1 this gives 0.5. The blue line consumes t, which leaves red, green and
        // blue in that order.
        tmp.append("dup ").append(TextUtility.toOrdinaryDecimalString(cr2)).append(' ');
        tmp.append(TextUtility.toOrdinaryDecimalString(cr1)).append(" sub mul ");
        tmp.append(TextUtility.toOrdinaryDecimalString(cr1)).append(" add exch\n");

        tmp.append("dup ").append(TextUtility.toOrdinaryDecimalString(cg2)).append(' ');
        tmp.append(TextUtility.toOrdinaryDecimalString(cg1)).append(" sub mul ");
        tmp.append(TextUtility.toOrdinaryDecimalString(cg1)).append(" add exch\n");

        tmp.append(TextUtility.toOrdinaryDecimalString(cb2)).append(' ');
        tmp.append(TextUtility.toOrdinaryDecimalString(cb1)).append(" sub mul ");
        tmp.append(TextUtility.toOrdinaryDecimalString(cb1)).append(" add\n");

        tmp.append("}\n");

        ostr = tmp.toString();
        return ostr;
    }

    /**
     * ファンクションストリーム末のタイラーを出力
     */
    public String writeFunctionTail4PDF() {
        // Closes the stream opened by writeFunctionHead4PDF.
        return "\nendstream\n";
    }

    /**
     * 辞書出力(PS用)
     */
    public String writeDictionary4PS(String filter) {
        StringBuilder tmp = new StringBuilder();
        Object ostr = null;

        // ShadingPatternDictionary

        // ファンクション作成(PostScript用)
        ostr = writeFunction4PS(filter);

        // PatternType 2 is a shading pattern; the first >> below closes the Shading dictionary and
        // the second closes the pattern.
        tmp.append("<< /PatternType 2\n");
        tmp.append("/Shading <<\n");

        tmp.append("/ShadingType 1\n");
        tmp.append("/ColorSpace /DeviceRGB\n");
        tmp.append("/Domain [");
        tmp.append(TextUtility.toOrdinaryDecimalString(x1));
        tmp.append(" ");
        tmp.append(TextUtility.toOrdinaryDecimalString(x2));
        tmp.append(" ");
        tmp.append(TextUtility.toOrdinaryDecimalString(y1));
        tmp.append(" ");
        tmp.append(TextUtility.toOrdinaryDecimalString(y2));
        tmp.append("]\n");
        tmp.append("/Function ");
        tmp.append(ostr);
        tmp.append(">>\n");

        // shading終了
        tmp.append(">>\n");

        return tmp.toString();
    }

    /**
     * Functionを出力
     */
    private String writeFunction4PS(String filter) {
        String ostr;
        StringBuffer tmp = new StringBuffer();
        StringBuffer ostream;
        int w, h;
        int p, q;

        p = 0;
        q = 0;

        int gratio = Graphics4PS.gratio;

        tmp.append("<< /FunctionType 0\n");
        tmp.append("/Domain [" + TextUtility.toOrdinaryDecimalString(x1) + " "
                        + TextUtility.toOrdinaryDecimalString(x2) + " "
                        + TextUtility.toOrdinaryDecimalString(y1) + " "
                        + TextUtility.toOrdinaryDecimalString(y2) + "]\n");

        // The grid has one sample per gratio units plus two, so each axis has at least 2 samples;
        // a width of 105 with gratio 10 gives 10 (after truncation) + 2 = 12 columns.
        w = (int) (Math.abs(x2 - x1) / gratio) + 2;
        h = (int) (Math.abs(y2 - y1) / gratio) + 2;

        tmp.append("/Range [0.0 1.0 0.0 1.0 0.0 1.0]\n");
        // Size and BitsPerSample 8 describe the w*h samples of three bytes each that
        // getDataSourceByte produces.
        tmp.append("/Size [" + w + " " + h + "]\n");
        tmp.append("/BitsPerSample 8\n");
        tmp.append("/DataSource ");
        ostream = getDataSource4PS(w, h, filter);
        tmp.append(ostream);
        tmp.append("\n>>\n");

        ostr = tmp.toString();
        return ostr;
    }

    /**
     * PSファンクションデータソース用ストリーム出力
     */
    private StringBuffer getDataSource4PS(int w, int h, String filter) {
        StringBuffer ostream = new StringBuffer();
        byte[] tmp;
        byte[] obuf = new byte[w * h * 3];

        tmp = getDataSourceByte(w, h);

        // ASCII85 output is wrapped in <~ ~>; any other filter, including null, falls back to hex
        // in < >.
        if ((filter != null) && (filter.equalsIgnoreCase("ASCII85"))) {
            ostream.append("<~");
            ostream.append(GraphicUtility.ASCII85Encode(tmp));
            ostream.append("~>");
        } else {
            ostream.append("<");
            ostream.append(GraphicUtility.ASCIIHEXEncode(tmp, w, h));
            ostream.append(">");
        }

        return ostream;
    }

    /**
     * PSファンクションデータソース用バイト列出力
     */
    @Override
    public byte[] getDataSourceByte(int w, int h) {
        double cr1, cg1, cb1;
        double cr2, cg2, cb2;

        cr1 = color1.getRed();
        cg1 = color1.getGreen();
        cb1 = color1.getBlue();
        cr2 = color2.getRed();
        cg2 = color2.getGreen();
        cb2 = color2.getBlue();

        byte[] tmp;
        tmp = new byte[w * h * 3];
        int[] ibuf = new int[3];

        int p;
        p = 0;

        double d;
        double r;

        double cx, cy;
        double cx1, cy1;
        double cx2, cy2;

        // USERSPACEで指定は無い
        cx = (x1 + x2) / 2.0;
        cy = (y1 + y2) / 2.0;

        // cx2 and cy2 are the absolute width and height; they serve as the sample spans and as the
        // divisors in each formula.
        cx2 = Math.abs(x2 - x1);
        cy2 = Math.abs(y2 - y1);

        // Only type 1 uses d; the other types leave it at 1.
        d = 1;
        if (type == 1) {
            d = Math.sqrt(cy2 * cy2 + cx2 * cx2);
        }

        // Rows run in the outer loop and columns in the inner one, with three bytes per sample, so
        // the first input varies fastest, as a type 0 function stores its samples.
        for (int y = 0; y < h; y++) {
            // Samples span the edges inclusively, from y1 at row 0 to y1 plus the height at row
            // h-1, which needs h of at least 2.
            cy1 = y1 + (cy2 * y / (h - 1));
            for (int x = 0; x < w; x++) {
                cx1 = x1 + (cx2 * x / (w - 1));
                r = 0;
                // A zero width or height leaves t at 0, so every sample is color1.
                if (cx2 > 0 && cy2 > 0) {
                    double offsetX = Math.abs(cx1 - cx);
                    double offsetY = Math.abs(cy1 - cy);
                    switch (type) {
                    case 0:		// 四角 右上を基準として色が変化

                        // These formulas give the same t as the PDF calculator branches above;
                        // type 0 at offsets (w/2, 0) gives 2*(h*w/2)/(w*h) = 1.
                        r = 2.0 * Math.abs((cx2 * offsetY) - (cy2 * offsetX)) / (cx2 * cy2);
                        break;

                    case 1:		// 円 中心から半径で色が変化

                        r = (offsetX + offsetY) / d;
                        break;

                    case 2:		// 四角 座標の最小値を基準として色が変化 縦横でてくる···

                        r = Math.min(offsetX / cx2, offsetY / cy2) * 2.0;
                        break;

                    case 3:		// 四角 座標の最大値を基準として色が変化 縦長の長方形が···

                        r = Math.max(offsetX / cx2, offsetY / cy2) * 2.0;
                        break;

                    default:
                        break;
                    }
                }
                // The int cast truncates the mixed value, so 127.9 becomes 127.
                ibuf [0] = (int) (cr1 + (cr2 - cr1) * r);
                ibuf [1] = (int) (cg1 + (cg2 - cg1) * r);
                ibuf [2] = (int) (cb1 + (cb2 - cb1) * r);

                // PostScriptではデータ範囲が16進で0FFH→127〜-128
                for (int k = 0; k < 3; k++) {
                    // Values from 128 to 255 are shifted down by 256 so the byte keeps the same
                    // bit pattern; 200 is stored as -56, which is 0xC8.
                    if (ibuf[k] < 128) {
                        tmp[p++] = (byte) ibuf[k];
                    } else {
                        tmp[p++] = (byte) (ibuf[k] - 256);
                    }
                }
            }
        }
        return (tmp);
    }
}
