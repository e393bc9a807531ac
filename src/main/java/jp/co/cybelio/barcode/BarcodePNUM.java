/*
 * Encodes a string of up to 20 symbol codes as a four-state bar pattern and lays it out as
 * rectangles and optional text on a Barcode object. checkData validates the input and strips the
 * hyphens at positions 3 and 7. getBarcode then runs four steps in order: CreatePNUMPattern maps
 * each character to one or two codes padded to 20, BarCodePNUM expands those through pnumData into
 * 133 element codes with a mod-19 check value, adjustSizePNUM derives the narrow bar width, and
 * CreateImgData sizes the image, draws bars and places text. CreateImgData stores the possibly
 * swapped image size in the nBitmapWidth and nBitmapHeight fields, and DrawPnumBarImage reads
 * nBitmapWidth for the 270-degree layout, so CreateImgData must set them before drawing.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

public class BarcodePNUM extends BarcodeFactory {
    public static final String cvsid = "$Revision: 5.1 $";
    /**
     * Element codes written into the pattern stream and switched on in DrawPnumBarImage: P_B1
     * draws the full bar height, P_B2 the upper two thirds, P_B3 the lower two thirds and P_B4 the
     * middle third, while P_SPC draws nothing but still takes one narrow column.
     */
    private static final byte P_B1 = 0;
    private static final byte P_B2 = 1;
    private static final byte P_B3 = 2;
    private static final byte P_B4 = 3;
    private static final byte P_SPC = 4;
    /**
     * Read in slices: a value v from 0 to 18 uses the five entries starting at v*5, the start
     * sequence is the three entries from index 97 and the stop sequence the three from index 100.
     */
    private static final byte[] pnumData = { 0, 4, 3, 4, 3, 0, 4, 0, 4, 3, 0, 4, 2, 4, 1, 2, 4, 0, 4, 1, 0, 4, 1, 4, 2,
            0, 4, 3, 4, 0, 2, 4, 1, 4, 0, 1, 4, 0, 4, 2, 1, 4, 2, 4, 0, 3, 4, 0, 4, 0, 3, 4, 0, 4, 3, 2, 4, 1, 4, 3, 2,
            4, 3, 4, 1, 1, 4, 2, 4, 3, 3, 4, 2, 4, 1, 1, 4, 3, 4, 2, 3, 4, 1, 4, 2, 3, 4, 3, 4, 0, 0, 4, 0, 4, 0, 4, 4,
            0, 4, 2, 2, 4, 0, 4, 4 };
    /**
     * The index into this table is the value CreatePNUMPattern writes: digits at 0 to 9, '-' at 10
     * and A to Z at 11 to 36; checkData accepts exactly these characters.
     */
    private static final char[] pnumCode = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', 'A', 'B', 'C',
            'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z' };

    /**
     * Image size recorded by CreateImgData, swapped to height-by-width when baseAngle is not 0;
     * DrawPnumBarImage reads nBitmapWidth for the 270-degree layout.
     */
    private int nBitmapWidth;
    private int nBitmapHeight;
    /**
     * Blank strip between bars and text, set in getBarcode to sx/25*2 when fontWide is positive
     * (sx 500 gives 40) and added to the image height in CreateImgData.
     */
    private int nGap;

    public static BarcodeFactory createInstance(int option, FileProperties file) {
        return new BarcodePNUM(option, file);
    }

    public BarcodePNUM(int option, FileProperties file) {
        super(option, file);
    }

    /**
     * Returns 0 when valid, 6 when the length is outside 1..maxLength and 1 on a format error; the
     * length and character checks run only when fCheckBarCode is non-zero, but hyphen stripping
     * always runs and changes strBuf in place.
     */
    public int checkData(StringBuffer strBuf, int maxLength) {
        int len;
        int i;
        char c;

        if (fCheckBarCode != (byte) 0) {
            len = strBuf.length();
            if (len < 1 || len > maxLength)
                return (6); // 桁数エラー
            // Only the first seven characters are scanned and a hyphen there is allowed only at
            // index 3, so a hyphen at index 7 or later passes this loop.
            for (i = 0; i < 7 && i < len; i++) {
                c = strBuf.charAt(i);
                if (c == '-' && i != 3)
                    return 1; // 書式エラー
            }
        }
        // Hyphens are cut at index 3 and then at index 7 of the already shortened text:
        // "123-4567-89" becomes "1234567-89" and then "123456789".
        if (strBuf.length() > 3 && strBuf.charAt(3) == '-') {
            String tmp = strBuf.toString().substring(4);
            strBuf.setLength(3);
            strBuf.append(tmp);
        }
        if (strBuf.length() > 7 && strBuf.charAt(7) == '-') {
            String tmp = strBuf.toString().substring(8);
            strBuf.setLength(7);
            strBuf.append(tmp);
        }
        if (fCheckBarCode == (byte) 0)
            return 0;
        // Every remaining character must appear in pnumCode; the first one that does not returns
        // 1.
        for (i = 0; i < strBuf.length(); i++) {
            c = strBuf.charAt(i);
            int j = 0;
            for (; j < pnumCode.length; j++) {
                if (pnumCode[j] == c)
                    break;
            }
            if (j >= pnumCode.length)
                return 1; // 書式エラー
        }
        return 0;
    }

    public int adjustWidth(String str, int sx, int sy, int wide) { // sy
        // は対応できない
        return sx;
    }

    /**
     * Reports 1 for both the width and the printable flag whenever narrowRatio is non-zero; with
     * narrowRatio 0 both stay 0.
     */
    public int[] getCharWH(int nScale, int barcodeWidth, int narrowRatio, int wideRatio, String buf) {
        int[] ret = { 0, 0 };
        if (narrowRatio == 0)
            return ret;
        ret[1] = 1; // 印字可能
        ret[0] = 1; // 仮の値
        return ret;
    }

    /**
     * Returns 0 on success, 1 for a bad size or text that cannot be encoded, 3 from adjustSizePNUM
     * when the narrow bar would be under one unit, or else the result of CreateImgData; rectangles
     * and text are added only when mode is non-zero or bImg is true.
     */
    public int getBarcode(String str, int sx, int sy, Barcode bar, int mode, int fontWide, int min_sy, String fontName,
            boolean bImg, int baseAngle) {
        int[] aryFontSize;

        // サイズの妥当性チェック
        if (sx <= 0 || sy <= 0 || sy < min_sy)
            return (1);

        // 要素サイズを保持したままクリアする
        if (getOption() == 2) {
            aryFontSize = bar.getElementSize();
            bar.clear();
            bar.setElementSize(aryFontSize);
        } else {
            bar.clear();
        }

        bar.setOrgString(str);
        bar.setOrgWidth(sx);
        bar.setOrgHeight(sy);
        bar.setType(9);
        // Rotation is 0 for baseAngle 0 and otherwise the inherited nRotAngle, which CreateImgData
        // and DrawPnumBarImage test for 90 or 270.
        bar.setRotation(((baseAngle == 0) ? 0 : nRotAngle));

        // Only an initial capacity; ByteArrayOutputStream grows as bytes are written.
        int size = (str.length() + 20) * 2 + 1; // 多めに確保
        ByteArrayOutputStream outKey = new ByteArrayOutputStream(size); // 第１バッファ作成
        ByteArrayOutputStream outCode = null;
        // size becomes the code count, 20 or 21 when a two-code letter starts at code position 19,
        // or 0 when a character has no code.
        size = CreatePNUMPattern(outKey, str); // パターン列を分解し展開
        if (size == 0) {
            try {
                outKey.close();
            } catch (Exception ignore) {
            }
            return (1);
        }
        int data_col = size;
        // Also just a capacity hint; BarCodePNUM writes exactly 133 bytes whatever data_col is.
        size = (size + 22) * 6; // チェック付き5*4に変換後の必要データ格納
        outCode = new ByteArrayOutputStream(size); // 第２バッファ作成
        int[] chk = new int[1];
        // chk receives the check value so it can be stored on bar below.
        int ret = BarCodePNUM(outKey.toByteArray(), outCode, chk, data_col); // 16進-->5*4
        if (ret != 0) {
            try {
                outKey.close();
            } catch (Exception ignore) {
            }
            return (ret);
        }
        int bar_count = 133; // 変換後のバー数（開始4＋20桁×6＋チェック6＋終了3）
        bar.setString(str);
        bar.setCheckCode(chk[0]);

        try {
            outKey.close();
        } catch (Exception ignore) {
        }
        // ここまでで必要なデータがそろった

        // ここからイメージデータ生成部
        // テキスト印字時の余白の高さ
        nGap = 0;
        if (fontWide > 0)
            nGap = (int) (sx / 25.0 * 2.0);
        // Sets the narrow size, width and height on bar before they are read back below; a
        // non-zero result means the size is too small, and bar then already holds the undersized
        // values.
        int scale = adjustSizePNUM(sx, sy, bar);
        int narrow = bar.getNarrowSize();
        int height = bar.getOrgHeight();

        if (scale != 0) { // 座標調整は終了している
            if (outCode != null) {
                try {
                    outCode.close();
                } catch (Exception ignore) {
                }
            }
            return (scale);
        }
        // With a non-zero mode the bar height passed on is 1, and CreateImgData adds no text in
        // that case.
        if (mode != 0) {
            bar.getWidth();
            height = 1;
        }
        int discharge = 0;
        // With mode 0 and bImg false no rectangles are produced and 0 is returned once the sizes
        // are set.
        if (mode != 0 || bImg) {
            discharge = CreateImgData(mode, narrow, bar.getWidth(), height, outCode.toByteArray(), bar_count,
                    bar.getString(), fontWide, min_sy, fontName, baseAngle, bar);
        }
        if (outCode != null) {
            try {
                outCode.close();
            } catch (Exception ignore) {
            }
        }
        return (discharge);
    }

    /*******************************************************************************
     * 16進-->5*4に変換 引数 byte[] inputBuffer 展開バッファ(InputBuffer)
     * OutputStream &out 出力バッファ(OutputBuffer) int &check チェックデジット int len 入力データ数
     * 
     * 機能説明 開始文字、標準チェック付き
     **************************************************************************************************/
    private int BarCodePNUM(byte[] inputBuffer, ByteArrayOutputStream out, int[] check, int len) {
        int i;
        int sum;
        int dat;

        // The first len codes are validated, reset() rewinds to the start, and then only the first
        // 20 are encoded, so a 21st code is checked but not drawn.
        ByteArrayInputStream in = new ByteArrayInputStream(inputBuffer);

        // 入力データチェック
        boolean err = false;
        for (i = 0; i < len; i++) {
            dat = in.read();
            // Values of 19 or more are rejected before anything is written, since they would index
            // past the nineteen five-entry slices.
            if (dat >= 19) {
                err = true;
                break;
            }
        }
        in.reset();
        if (err)
            return 1;
        // Output layout: 3 start entries and a space, 20 slices of 5 each followed by a space, the
        // check slice and a space, then 3 stop entries, 133 bytes in all, matching bar_count in
        // getBarcode.
        out.write(pnumData, 97, 3); // 開始
        out.write(P_SPC);
        sum = 0;
        for (i = 0; i < 20; i++) { // 固定桁
            dat = in.read();
            out.write(pnumData, (dat * 5), 5); // ０～１８変換
            out.write(P_SPC);
            sum += dat;
        }
        // The check value makes the total of the 20 codes plus the check a multiple of 19: for
        // "123", codes 1, 2, 3 plus seventeen padding 14s sum to 244, 244 mod 19 is 16, so the
        // check is 3 and 247 is 19*13.
        dat = sum % 19;
        if (dat > 0)
            dat = 19 - dat;
        out.write(pnumData, (dat * 5), 5);
        out.write(P_SPC);
        check[0] = dat;
        out.write(pnumData, 100, 3); // 終了
        return 0;
    }

    // データ部から展開して新しいバッファに格納する（失敗時は0を返す）
    private int CreatePNUMPattern(ByteArrayOutputStream ostream, String BarCode) {
        int i;
        int k;
        int size;
        char ch;
        char strreg;
        i = 0;
        k = 0;
        size = BarCode.length();
        // Each digit or '-' writes its pnumCode index; each letter writes a shift code (11 for
        // A-J, 12 for K-T, 13 for U-Z) and then its offset within that run, so 'K' writes 12 then
        // 0 and 'Z' writes 13 then 5.
        while (i < size) {
            ch = BarCode.charAt(i);
            if (ch == '0' || ch == '1' || ch == '2' || ch == '3' || ch == '4' || ch == '5' || ch == '6' || ch == '7'
                    || ch == '8' || ch == '9' || ch == '-') { // ゼロ〜マイナス
                strreg = ch;
                int ptn;
                for (ptn = 0; ptn < pnumCode.length; ptn++) {
                    if (pnumCode[ptn] == strreg)
                        break;
                }
                ostream.write(ptn);
                k++;
            } else if (ch == 'A' || ch == 'B' || ch == 'C' || ch == 'D' || ch == 'E' || ch == 'F'
                    || ch == 'G' || ch == 'H' || ch == 'I' || ch == 'J') { // A〜J

                ostream.write(11); // Ａ１切り替えコード
                strreg = ch;
                int ptn;
                for (ptn = 0; ptn < pnumCode.length; ptn++) {
                    if (pnumCode[ptn] == strreg)
                        break;
                }
                ostream.write(ptn - 11);
                k += 2;
            } else if (ch == 'K' || ch == 'L' || ch == 'M' || ch == 'N' || ch == 'O' || ch == 'P'
                    || ch == 'Q' || ch == 'R' || ch == 'S' || ch == 'T') {
                ostream.write(12); // Ｂ１切り替えコード
                strreg = ch;
                int ptn;
                for (ptn = 0; ptn < pnumCode.length; ptn++) {
                    if (pnumCode[ptn] == strreg)
                        break;
                }
                ostream.write(ptn - 21);
                k += 2;
            } else if (ch == 'U' || ch == 'V' || ch == 'W' || ch == 'X' || ch == 'Y' || ch == 'Z') {
                ostream.write(13); // Ｃ１切り替えコード
                strreg = ch;
                int ptn;
                for (ptn = 0; ptn < pnumCode.length; ptn++) {
                    if (pnumCode[ptn] == strreg)
                        break;
                }
                ostream.write(ptn - 31);
                k += 2;
            } else {
                // A character outside these runs aborts with 0, leaving a partly written stream
                // that the caller closes.
                return 0;
            }
            // Stops once 20 codes are written; a letter whose shift code lands at position 19
            // pushes k to 21.
            if (k >= 20) {
                break;
            }
            i++;
        }
        // Short input is padded with code 14 up to 20, so an empty string yields 20 padding codes
        // rather than 0.
        if (k < 20) {
            for (i = k; i < 20; i++) {
                ostream.write(14); // パーティションコード
                k++;
            }
        }
        return k;
    }

    // 文字からインデックスを取得する
    private int findCode(char searchFor) {
        for (int index = 0; index < pnumCode.length; index++) {
            if (pnumCode[index] == searchFor)
                return index;
        }
        return -1;
    }

    /**
     * Clamps sy to 80..115 (locally only), derives the narrow width as sy*sx*3402/1.44e7, then
     * sets width to narrow*133 and height to narrow*6: sx 1000 and sy 100 give 23.625, so narrow
     * 23, width 3059 and height 141.
     */
    private int adjustSizePNUM(int sx, int sy, Barcode bar) {
        // 高さの範囲を制限
        if (sy < 80)
            sy = 80;
        else if (sy > 115)
            sy = 115;

        // 細バー幅の算出
        double narrow = (double) sy * sx * 3402.0 / 1.44E07;
        // Below one unit the unrounded value is still written to bar and 3 is returned: sx 40 and
        // sy 80 give 0.756, width 100 and height 4.
        if ((int) narrow == 0) {
            bar.setOrgWidth((int) (narrow * 133.0));
            bar.setOrgHeight((int) (narrow * 6.0));
            bar.setWidth((int) (narrow * 133.0));
            bar.setHeight((int) (narrow * 6.0));
            return 3; // サイズ不足
        } else {
            // Width uses the truncated narrow so 133 columns of that width fill it exactly, while
            // the height keeps the fraction.
            int nPnumwidth = (int) (narrow) * 133;
            bar.setDefWidth(nPnumwidth);
            bar.setWidth(nPnumwidth);
            bar.setHeight((int) (narrow * 6.0));
            bar.setOrgWidth(nPnumwidth);
            bar.setOrgHeight((int) (narrow * 6.0));

            bar.setNarrowSize((int) (narrow));
            bar.setWideSize(0); // ＰＮＵＭだから太バーは無い
        }
        return (0);
    }

    /**
     * Grows the image for text, records the final size in the fields, draws the bars, then adds
     * one text box per character; it always returns 0.
     */
    private int CreateImgData(int ibarcode_mode, int narrow, int nBitmapWidth, int nBitmapHeight, byte[] out,
            int out_len, String str, int fontWide, int nLimitHeight, String fontName, int baseAngle, Barcode bar) {
        int fontSiz;
        int font_len = str.length();
        int nEn;
        int x;

        String label = str;
        int ret = 0;
        nEn = 0;
        int fRot = 0;

        fontSiz = 0;
        // テキスト印字時の余剰部分追加
        if (fontWide > 0 && nLimitHeight > 0) {
            font_len = label.length();
            fontSiz = nBitmapWidth / 30; // 文字の大きさ
            fontWide = nLimitHeight = nBitmapWidth / 30;
            nEn = (fontSiz - fontWide) / 2; // 文字のマージン
            nBitmapHeight += (nLimitHeight + nGap);
        } else {
            nLimitHeight = 0;
        }

        if (baseAngle == 0) { // ０度回転はそのまま
            this.nBitmapWidth = nBitmapWidth;
            this.nBitmapHeight = nBitmapHeight;
        } else { // それ以外
            this.nBitmapWidth = nBitmapHeight;
            this.nBitmapHeight = nBitmapWidth;
        }
        if (fontWide > 0 && nLimitHeight > 0 && ibarcode_mode == 0) {
            if (baseAngle != 0) { // 回転角を文字に反映
                fRot = nRotAngle * 10;
            }
        }
        x = 0;
        // Bars end nLimitHeight + nGap above the bottom, which with text is the height before the
        // text strip was added.
        DrawPnumBarImage(out, out_len, narrow, x, 0, nBitmapHeight - (nLimitHeight + nGap), baseAngle, bar);
        if (fontWide > 0 && nLimitHeight > 0 && ibarcode_mode == 0) {

            for (int i = 0; i < font_len; i++) { // テキスト印字
                // The characters are centred as a block: width 3059, fontSiz 101 and three
                // characters put them at x 1378, 1479 and 1580.
                x = (nBitmapWidth - (fontSiz * font_len)) / 2 + i * fontSiz + nEn;
                if (baseAngle == 0) { // ０度回転はそのまま
                    bar.addText(label.charAt(i), x, nBitmapHeight - nLimitHeight, fontWide, nLimitHeight, fRot);
                } else if (nRotAngle == 90) {
                    // At 90 degrees the text column sits at the former text row and counts down
                    // from the rotated height; at 270 it sits nLimitHeight from the left edge;
                    // other angles get no text.
                    bar.addText(label.charAt(i), nBitmapHeight - nLimitHeight, this.nBitmapHeight - 1 - x, fontWide,
                        nLimitHeight, fRot);
                } else if (nRotAngle == 270) {
                    bar.addText(label.charAt(i), nLimitHeight, x, fontWide, nLimitHeight, fRot);
                }
            }
        }

        if (baseAngle == 0) { // ０度回転はそのまま
            bar.setWidth(nBitmapWidth);
            bar.setHeight(nBitmapHeight);
        } else { // それ以外
            bar.setWidth(this.nBitmapWidth);
            bar.setHeight(this.nBitmapHeight);
        }

        return ret;
    }

    /**
     * Walks in_tail element codes, advancing one narrow column per code and adding a rectangle for
     * each bar code from four templates; at baseAngle 0 columns run left to right, at nRotAngle 90
     * the codes are read from the end and columns run top to bottom, at 270 they are read from the
     * start against the right edge, and any other angle draws nothing.
     */
    private void DrawPnumBarImage(byte[] in, int in_tail, int narrow, int x, int y, int bar_height, int baseAngle,
            Barcode bar) {
        BarcodeRect rect1 = new BarcodeRect();
        BarcodeRect rect2 = new BarcodeRect();
        BarcodeRect rect3 = new BarcodeRect();
        BarcodeRect rect4 = new BarcodeRect();
        int adr = 0;
        int i;
        int c;
        // 文字開始アドレスよりバーにする
        int sizeMode = narrow;
        // With y 0 and bar_height 141, oneThird is 47 and twoThirds 94, giving spans 0-141, 0-94,
        // 47-141 and 47-94.
        int oneThird = (bar_height - y) / 3;
        int twoThirds = oneThird * 2;
        if (baseAngle == 0) { // ０度回転はそのまま
            rect1.left = 0;
            rect1.top = y;
            rect1.right = 0;
            rect1.bottom = bar_height;

            rect2.left = 0;
            rect2.top = y;
            rect2.right = 0;
            rect2.bottom = y + twoThirds;

            rect3.left = 0;
            rect3.top = y + oneThird;
            rect3.right = 0;
            rect3.bottom = bar_height;

            rect4.left = 0;
            rect4.top = y + oneThird;
            rect4.right = 0;
            rect4.bottom = y + twoThirds;

            adr = 0;
            for (i = 0; i < in_tail; i++) {
                c = in[adr++];
                switch (c) {
                case P_B1:
                    rect1.left = x;
                    rect1.right = x + sizeMode;
                    bar.addRect(rect1.left, rect1.top, rect1.right, rect1.bottom);
                    break;
                case P_B2:
                    rect2.left = x;
                    rect2.right = x + sizeMode;
                    bar.addRect(rect2.left, rect2.top, rect2.right, rect2.bottom);
                    break;
                case P_B3:
                    rect3.left = x;
                    rect3.right = x + sizeMode;
                    bar.addRect(rect3.left, rect3.top, rect3.right, rect3.bottom);
                    break;
                case P_B4:
                    rect4.left = x;
                    rect4.right = x + sizeMode;
                    bar.addRect(rect4.left, rect4.top, rect4.right, rect4.bottom);
                    break;
                // A space only advances x; the rect1 values set here are overwritten before rect1
                // is next drawn.
                case P_SPC:
                    rect1.left = x;
                    rect1.right = x + sizeMode;
                    break;
                }
                x += sizeMode;
            }
            return;
        } else if (nRotAngle == 90) {
            rect1.left = y;
            rect1.top = 0;
            rect1.right = bar_height;
            rect1.bottom = 0;
            rect2.left = y;
            rect2.top = 0;
            rect2.right = y + twoThirds;
            rect2.bottom = 0;
            rect3.left = y + oneThird;
            rect3.top = 0;
            rect3.right = bar_height;
            rect3.bottom = 0;
            rect4.left = y + oneThird;
            rect4.top = 0;
            rect4.right = y + twoThirds;
            rect4.bottom = 0;

            // Reading backwards places the stop sequence at the smallest top coordinate of the
            // rotated image.
            adr = in_tail - 1;
            for (i = 0; i < in_tail; i++) {
                c = in[adr--];
                switch (c) {
                case P_B1:
                    rect1.top = x;
                    rect1.bottom = x + sizeMode;
                    bar.addRect(rect1.left, rect1.top, rect1.right, rect1.bottom);
                    break;
                case P_B2:
                    rect2.top = x;
                    rect2.bottom = x + sizeMode;
                    bar.addRect(rect2.left, rect2.top, rect2.right, rect2.bottom);
                    break;
                case P_B3:
                    rect3.top = x;
                    rect3.bottom = x + sizeMode;
                    bar.addRect(rect3.left, rect3.top, rect3.right, rect3.bottom);
                    break;
                case P_B4:
                    rect4.top = x;
                    rect4.bottom = x + sizeMode;
                    bar.addRect(rect4.left, rect4.top, rect4.right, rect4.bottom);
                case P_SPC:
                    rect1.top = x;
                    rect1.bottom = x + sizeMode;
                    break;
                }
                x += sizeMode;
            }
            return;
        } else if (nRotAngle == 270) { // ２７０度
            // The field nBitmapWidth holds the rotated width from CreateImgData, so the
            // full-height span runs from nBitmapWidth - bar_height up to nBitmapWidth.
            int xPos = nBitmapWidth - bar_height;
            rect1.left = xPos;
            rect1.top = 0;
            rect1.right = xPos + bar_height;
            rect1.bottom = 0;
            // Compared with 0 degrees the partial spans are mirrored: P_B2 covers the right two
            // thirds and P_B3 the left two thirds.
            rect2.left = xPos + oneThird;
            rect2.top = 0;
            rect2.right = xPos + bar_height;
            rect2.bottom = 0;
            rect3.left = xPos;
            rect3.top = 0;
            rect3.right = xPos + twoThirds;
            rect3.bottom = 0;
            rect4.left = xPos + oneThird;
            rect4.top = 0;
            rect4.right = xPos + twoThirds;
            rect4.bottom = 0;

            adr = 0;
            for (i = 0; i < in_tail; i++) {
                c = in[adr++];
                switch (c) {
                case P_B1:
                    rect1.top = x;
                    rect1.bottom = x + sizeMode;
                    bar.addRect(rect1.left, rect1.top, rect1.right, rect1.bottom);
                    break;
                case P_B2:
                    rect2.top = x;
                    rect2.bottom = x + sizeMode;
                    bar.addRect(rect2.left, rect2.top, rect2.right, rect2.bottom);
                    break;
                case P_B3:
                    rect3.top = x;
                    rect3.bottom = x + sizeMode;
                    bar.addRect(rect3.left, rect3.top, rect3.right, rect3.bottom);
                    break;
                case P_B4:
                    rect4.top = x;
                    rect4.bottom = x + sizeMode;
                    bar.addRect(rect4.left, rect4.top, rect4.right, rect4.bottom);
                    break;
                case P_SPC:
                    rect1.top = x;
                    rect1.bottom = x + sizeMode;
                    break;
                }
                x += sizeMode;
            }
            return;
        }
    }

    /**
     * Performs no checks and reports 0 for any bar.
     */
    public int checkBarcode(Barcode bar) {
        return 0;
    }
}
