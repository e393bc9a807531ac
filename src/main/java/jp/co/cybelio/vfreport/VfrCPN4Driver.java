/*
 * Adapts report-level settings to the parent page-printer driver by looking up paper sizes, font
 * numbers and line-pattern strings in static tables. The methods keep no state, and each call
 * forwards to one or more parent methods. Hex text is turned into raw bytes before output. The
 * overflow bits of monochrome image rows are masked in the caller's array before it is drawn.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;

/**
 *  CPN4ドライバ用ラッパークラス
 */
class VfrCPN4Driver extends CPN4Driver {

    //デフォルト値または未サポートを表す定数
    public static final int DEFAULT = -1;

    // CPN4設定値テーブル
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
     * Font numbers for single-byte font indexes 0 to 5; select1byteCharFont sends font 0 for any
     * index outside this range.
     */
    private static final int[] font1Tbl = {
        8, 2, 5,
        8, 8, 8
    };
    /**
     * Only indexes 0 and 1 exist, and select2byteCharFont does not check the range.
     */
    private static final int[] font2Tbl = {
        10, 9
    };
    /**
     * Pattern strings by line type; entryLinePattern registers entries 1 to 5 only, because its
     * loop starts at 1.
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
    public VfrCPN4Driver(VfrSpooler spooler, MonoByteCharacter nac,
                         MultiByteCharacter cnvr) {
        super(spooler, nac, cnvr);
    }

    /**
     * Each of the first count strings yields one byte, built from its third and fourth characters
     * read as two hex digits, high digit first. For example, "XX3c" gives 0x3C = 60. Every string
     * must have at least four characters, and count must not exceed the array length. A count of 0
     * or less sends nothing.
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
                    // Lower case is tested so that 'c' and 'C' both give 12.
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
        // The unit is 72 divided by res, computed in double; for example, 600 gives 0.12.
        setCoordinateUnit(0,  72./res);
    }
    
    /** 用紙選択（用紙サイズ） */
    public void selectPaperSize(int size) {
        // size must be 0 to 8. Rows 7 and 8 send DEFAULT (-1) with an explicit width of 2550 and
        // length of 4200. The other rows send a size code with width and length 0.
        selectPaperSize(paperSizeTbl[size][0],
                        paperSizeTbl[size][1],
                        paperSizeTbl[size][2]);
    }
    
    /** カット紙の給紙口選択 */
    public void selectTray(int tray) {
        // Tray 0 sends 0 as the second argument, and any other tray sends 1.
        selectTray(tray, (tray == 0) ? 0 : 1);
    }

    //線種
    public void setLineType(int type) {
        // Type 0 is sent with first argument 0 and every other type with 1; the type itself is
        // forwarded unchanged.
        if (type == 0) {
            selectLineType(0, type);
        } else {
            selectLineType(1, type);
        }
    }

    //CPN4でのドットパターン用紙解像度設定
    public void setDotPatternResolution(int dpi) {
        // The same dpi is used for both directions.
        setDotPatternResolution(0, dpi, dpi);
    }

    //CPN4の線種パターン定義の設定
    public void entryLinePattern() {
        // The count is set to 6, and then entries 1 to 5 of linePtnTbl are registered under their
        // own index.
        setNumberOfEntryLinePattern(6);
        for (int i = 1; i < 6; i++) {
            entryLinePattern(i, linePtnTbl[i]);
        }
    }

    /** 座標設定（負の値は指定しない扱い） */
    public void setPosition(int nextX, int nextY) {
        // A negative value leaves that axis out, so setPosition(-1, 300) sends only the Y
        // position.
        if (nextX >= 0) {
            setXPosition(nextX);
        }
        if (nextY >= 0) {
            setYPosition(nextY);
        }
    }

    /** 漢字フォント選択（フォント番号指定） */
    public void select2byteCharFont(int symbolSet, int font) {
        // The symbol set is sent unchanged with 2 as the second argument, and font must be 0 or 1.
        selectSymbolSet(symbolSet, 2); //2バイト文字
        selectFont(font2Tbl[font]);
    }

    /** AN文字フォント選択（フォント番号指定） */
    public void select1byteCharFont(int symbolSet, int font) {
        selectSymbolSet(symbolSet, 1); //1バイト文字
        // Out-of-range font numbers, including negative ones, select font 0 instead of throwing.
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
        // The code is converted, the scan is skipped outside 0x2122 to 0x2576 (every table entry
        // lies inside that range), and then containedVerticalFontTbl is searched linearly.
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

    //CPN4での2値イメージ
    public void drawImageMono(int dstX, int dstW, int dstY, int dstH, byte[] data) {
        // mod is the number of valid bits in the last byte of each row. For a width of 20, mod is
        // 4, each row is 20/8 + 1 = 3 bytes, and bytes 2, 5, 8 and so on keep only their top four
        // bits. Widths that are multiples of 8 skip masking.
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
            // The loop ends at data.length, so every row in the data is masked.
            while (countwidth < data.length) {
                data[countwidth] &= mask;
                // This stepping assumes each row takes exactly dstW / 8 + 1 bytes.
                countwidth += loop + 1;
            }
        }
        // data has been changed in place, so the caller's array keeps the masked bits.
        drawImage(dstX, dstW, dstY, dstH, data);
    }
}
