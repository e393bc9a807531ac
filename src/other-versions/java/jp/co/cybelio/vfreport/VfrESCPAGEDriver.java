/*
 * Adapts report-level settings to the parent page-printer driver through static tables for paper
 * size, fonts and line patterns. Its tables, hex pass-through and image masking match
 * VfrCPN4Driver. In addition, it sets duplex mode with a binding direction and front/back margin
 * shifts, and it offsets the double-byte symbol set by one. The methods keep no state and forward
 * directly to parent methods.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;

/**
 *  ESC/PAGEドライバ用ラッパークラス
 */
class VfrESCPAGEDriver extends ESCPAGEDriver {

    //デフォルト値または未サポートを表す定数
    public static final int DEFAULT = -1;

    // ESC/PAGE設定値テーブル
    private static final int[][] paperSizeTbl = {
    //  {用紙サイズ, 用紙幅, 用紙長さ}
        {38, 0, 0},
        {15, 0, 0},
        {14, 0, 0},
        {13, 0, 0},
        {25, 0, 0},
        {24, 0, 0},
        {30, 0, 0},
        {DEFAULT, 2550, 4200},
        {DEFAULT, 2550, 4200},
    };
    /**
     * Single-byte font numbers for indexes 0 to 5; other indexes make select1byteCharFont send
     * font 0.
     */
    private static final int[] font1Tbl = {
        8, 2,
        5, 8,
        8, 8
    };
    /**
     * select2byteCharFont indexes this table without a range check, so only 0 and 1 are usable.
     */
    private static final int[] font2Tbl = {
        10, 9
    };
    /**
     * Entry 0 is never registered, because entryLinePattern starts at index 1.
     */
    private static final String[] linePtnTbl = {
        "1;0;",
        "10;5;",
        "8;8;",
        "10;8;",
        "40;6;6;6;",
        "40;6;6;6;6;6;"
    };

    //縦書き対応文字テーブル
    private static final int[] containedVerticalFontTbl = {
        0x2122, 0x2123, 0x213c, 0x2141, 0x214a, 0x214b, 0x214c,
	    0x214d, 0x214e, 0x214f, 0x2150, 0x2151, 0x2152, 0x2153,
        0x2154, 0x2155, 0x2156, 0x2157, 0x2158, 0x2159, 0x215a,
	    0x215b, 0x2161, 0x2421, 0x2423, 0x2425, 0x2427, 0x2429,
	    0x2443, 0x2463, 0x2465, 0x2467, 0x246e, 0x2521, 0x2523,
	    0x2525, 0x2527, 0x2529, 0x2543, 0x2563, 0x2565, 0x2567,
	    0x256e, 0x2575, 0x2576};

    //コンストラクタ
    public VfrESCPAGEDriver(VfrSpooler spooler, MonoByteCharacter nac,
                         MultiByteCharacter cnvr) {
        super(spooler, nac, cnvr);
    }

    /**
     * Characters at positions 2 and 3 of each string are read as a two-digit hex byte, high digit
     * first; for example, "XXa0" gives 0xA0 = 160. The strings need at least four characters, and
     * count must not exceed the array length. A count of 0 or less sends nothing.
     */
    public void putThroughHexData(String _line[], int count) {
        if (count > 0) {
            byte[] _buff = new byte[count];
            for (int i = 0; i < count; i++) {
                //三文字目と四文字目を読み込む
                int bytedata = 0;
                for (int j = 2; j < 4; j++) {
                    char ch = _line[i].charAt(j);
                    //  1文字を4ビットで表現
                    bytedata = bytedata << 4;
                    // Any character above '9' is treated as a letter digit, and the case test
                    // makes 'f' and 'F' both give 15.
                    if (ch > '9') { // 0-9以外をアルファベットと判定
                        if (SingleByteCharacter.isLowerCase((byte)ch)) {
                            bytedata += ch - 'a' + 10; // a-zがアルファベット
                        } else {
                            bytedata += ch - 'A' + 10; // A-Zがアルファベット
                        }
                    } else {
                        bytedata+= ch - '0';    // 0-9が数字
                    }
                }
                _buff[i] = (byte)(bytedata & 0xff);
            }
            output(_buff);
        }
    }

    /**
     *  座標単位（dpiから）
     */

    public void setCoordinateUnit(int res) {
        // 72 divided by res in double; for example, 300 gives 0.24.
        setCoordinateUnit(0,  72./res);
    }
    
    /** 用紙選択（用紙サイズ） */
    public void selectPaperSize(int size) {
        // Rows 0 to 6 send a size code with zero width and length. Rows 7 and 8 send DEFAULT with
        // an explicit width of 2550 and length of 4200. size must be 0 to 8.
        selectPaperSize(paperSizeTbl[size][0],
                        paperSizeTbl[size][1],
                        paperSizeTbl[size][2]);
    }
    
    /** カット紙の給紙口選択 */
    public void selectTray(int tray) {
        selectTray(tray, (tray == 0) ? 0 : 1);
    }

    // 縦とじ/横とじ
    public void setDuplex(int bind, int two) {
        // two 0 turns duplex off and skips the direction. Any other two turns it on. With bind 1,
        // two 1 gives direction 0 and any other two gives 1. With any other bind the mapping is
        // reversed, so bind 2 with two 1 gives 1.
        selectDuplexMode((two == 0) ? 0 : 1);
        if (two != 0) {
            setBindDirection((bind == 1) ?
                             ((two == 1) ? 0 : 1) :
                             ((two == 1) ? 1 : 0));
        }
    }

    // 両面印刷時の調整
    public void setDuplexMargin(int bind, int margin) {
        // bind 0 sends no adjustment. bind 1 shifts x by margin, bind 2 shifts y by margin, and
        // any other nonzero bind shifts y by -margin. The reverse side always gets the front's
        // offsets negated; for example, bind 2 with margin 30 gives front (y 30, x 0) and back (y
        // -30, x 0). Note that y is passed before x.
        if (bind != 0) {
            int x = (bind == 1) ? margin : 0;
            int y = (bind == 1) ? 0 : ((bind == 2) ? margin : -margin);
            setFrontAdjust(1, y, x);
            setReverseAdjust(1, -y, -x);
        }
    }

    //線種
    public void setLineType(int type) {
        // Type 0 is sent with first argument 0 and any other type with 1, and the type is
        // forwarded as is.
        if (type == 0) {
            selectLineType(0, type);
        } else {
            selectLineType(1, type);
        }
    }

    //ESCPAGEでのドットパターン用紙解像度設定
    public void setDotPatternResolution(int dpi) {
        // Horizontal and vertical resolution both take dpi.
        setDotPatternResolution(0, dpi, dpi);
    }

    //ESCPAGEの線種パターン定義の設定
    public void entryLinePattern() {
        // The count is set to 6, and linePtnTbl entries 1 to 5 are registered under matching
        // indexes.
        setNumberOfEntryLinePattern(6);
        for (int i = 1; i < 6; i++) {
            entryLinePattern(i, linePtnTbl[i]);
        }
    }

    /** 座標設定（負の値は指定しない扱い） */
    public void setPosition(int nextX, int nextY) {
        // A negative coordinate leaves that axis out of the output.
        if (nextX >= 0) {
            setXPosition(nextX);
        }
        if (nextY >= 0) {
            setYPosition(nextY);
        }
    }

    /** 漢字フォント選択（フォント番号指定） */
    public void select2byteCharFont(int symbolSet, int font) {
        // Unlike select1byteCharFont, the symbol set is sent one higher, so 0 becomes 1. font must
        // be 0 or 1.
        selectSymbolSet(symbolSet + 1, 2); //2バイト文字
        selectFont(font2Tbl[font]);
    }

    /** AN文字フォント選択（フォント番号指定） */
    public void select1byteCharFont(int symbolSet, int font) {
        selectSymbolSet(symbolSet, 1); //1バイト文字
        // Any font number outside 0 to 5 falls back to font 0.
        if (font >= 0 && font < font1Tbl.length) {
            selectFont(font1Tbl[font]);
        } else {
            selectFont(0);
        }
    }

    /** 文字の大きさ指定 */
    public void setCharSize(int charWidth, int charHeight) {
        setCharWidth(charWidth);
        setCharHeight(charHeight);
    }

    /** 縦書き対応文字の有無を判定 */
    public boolean containedVerticalFont(int code) {
        boolean result = false;
        // The scan of containedVerticalFontTbl runs only when the converted code lies between
        // 0x2122 and 0x2576, a range that covers every entry.
        int _code = DoubleByteCharacter.toJISCode(code);
        if (_code >= 0x2122 && _code <= 0x2576) {
            for(int j = 0; j < containedVerticalFontTbl.length; j++) {
                if (containedVerticalFontTbl[j] == _code) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    //ESCPAGEでの2値イメージ
    public void drawImageMono(int dstX, int dstW, int dstY, int dstH, byte[] data) {
        // A width of 13 gives mod 5 and rows of 13/8 + 1 = 2 bytes, so bytes 1, 3, 5 and so on
        // keep only their top five bits. Widths divisible by 8 are left as they are.
        int mod = dstW % 8;

        //画像の幅が8の倍数か判定する
        //8の倍数以外ならばモデュロ演算の結果から
        //あふれ部分をマスクする
        if (mod != 0) {
            byte[] masktbl = {
                (byte)0x00, (byte)0x80, (byte)0xc0, (byte)0xe0,
                (byte)0xf0, (byte)0xf8, (byte)0xfc, (byte)0xfe
            };
            byte mask = masktbl[mod];
            int loop = dstW / 8;
            int countwidth = loop;
            // The loop is bounded by data.length, so the last byte of every row is
            // masked.
            while (countwidth < data.length) {
                data[countwidth] &= mask;
                countwidth += loop + 1;
            }
        }
        // The caller's data array has already been modified in place by the masking.
        drawImage(dstX, dstW, dstY, dstH, data);
    }
}
