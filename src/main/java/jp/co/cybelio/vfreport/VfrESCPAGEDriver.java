/*
 * Turns report-level print requests into calls on the inherited ESCPAGEDriver. Small integer
 * indices pick entries from static tables (paper size, 1- and 2-byte fonts, line patterns,
 * vertical-glyph JIS codes), and the results go to the parent's command methods. Paper size and
 * tray check the inherited fUseEJL flag: when it is set, they send an EJL setting through
 * setEJL_SET instead of a direct command. Resolution and font type always go through setEJL_SET.
 * The class also turns hex text records into raw bytes, shifts duplex margins in opposite
 * directions on the two faces, and masks the padding bits of monochrome bitmaps before drawing.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;

class VfrESCPAGEDriver extends ESCPAGEDriver {
    /***********************************************************************/
    /*定義                                                                 */
    /***********************************************************************/
    public static final int DEFAULT = -1;

    /***********************************************************************/
    /*変数                                                                 */
    /***********************************************************************/

    /* 用紙サイズ用変換テーブル */
    private static final int[][]   paperSizeTbl = {
        /* 'PC' */ { 38, 0, 0}, 
        /* 'A5' */ { 15, 0, 0},      
        /* 'A4' */ { 14, 0, 0},
        /* 'A3' */ { 13, 0, 0},
        /* 'B5' */ { 25, 0, 0},
        /* 'B4' */ { 24, 0, 0},
        /* 'LT' */ { 30, 0, 0}, 
        /* 'LP' */ { -1, 2550, 4200},
        /* 定型 */ { -1, 2550, 4200}
    };
    /* 1バイト文字フォント用変換テーブル */
    private static final int[]     font1Tbl = { 8, 2, 5, 8, 8, 8 };
    /* 2バイト文字フォント用変換テーブル */
    private static final int[]     font2Tbl = { 10, 9 };
    /* 線パターン用変換テーブル */
    private static final String[]  linePtnTbl = {
        "1;0;", "10;5;", "8;8;", "10;8;", "40;6;6;6;", "40;6;6;6;6;6;" };
    /* 縦用塊フォントがあるか否かを調べるためのテーブル(JIS) */
    private static final int[] containedVerticalFontTbl = {
            8482,8483,8508,8513,8522,8523,8524,8525,8526,8527,
            8528,8529,8530,8531,8532,8533,8534,8535,8536,8537,
            8538,8539,8545,9249,9251,9253,9255,9257,9283,9315,
            9317,9319,9326,9505,9507,9509,9511,9513,9539,9571,
            9573,9575,9582,9589,9590
    };

    /***********************************************************************/
    /* コンストラクタ                                                      */
    /***********************************************************************/
    public VfrESCPAGEDriver(VfrSpooler spooler, boolean inhibitIEC, 
                            MonoByteCharacter characterConv, 
                            MultiByteCharacter kanaConv) {

        super(spooler, inhibitIEC, characterConv, kanaConv);

    }

    /***********************************************************************/
    /* 16進数データをそのまま出力                                          */
    /***********************************************************************/
    public void putThroughHexData(String[] data, int lines) {

        /*---------------------*/
        /* 16進数１レコード出力*/
        /*---------------------*/
        if(lines > 0) {
            // Builds one output byte per record, so lines must not exceed data.length, and each
            // record must be at least 4 characters long.
            byte buff[] = new byte[lines];
            int  val;
            for(int i=0; i<lines; i++) { 
                /*--16進(ASCII)-->バイナリ変換 １文字（Byte)毎 --*/
                val = 0;
                // Only the characters at index 2 and 3 are read, high nibble first: for example
                // '1' then 'F' gives (1 << 4) + 15 = 31. Characters up to '9' count as digits, and
                // letters count as hex values with the case check choosing between 'a' and 'A' as
                // the base.
                for(int j=2; j<4; j++) {
                    char c = data[i].charAt(j);
                    val <<= 4;
                    if(c <= '9') {
                        val += (c - '0');
                    } else {
                        if(SingleByteCharacter.isLowerCase((byte)c)) {
                            val += (c - 'a' + 10);
                        } else { 
                            val += (c - 'A' + 10);
                        }
                    }
                }
                // Two nibbles already stay within 0 to 255, and the mask keeps the byte cast
                // within that range.
                buff[i] = (byte)(val & 0xFF);
            }
            // The whole record goes out in a single output call, and nothing is sent when lines is
            // 0 or negative.
            output(buff);
        }

    }

    /***********************************************************************/
    /* 座標単位の設定                                                      */
    /***********************************************************************/
    public void setCoordinateUnit(int val) {

        // The parent receives 72 divided by the unit as a double, so a unit of 720 gives a scale
        // of 0.1. A unit of 0 yields Infinity instead of throwing, because the division is done in
        // floating point.
        setCoordinateUnit(0, 72.0/val);
        
    }

    /***********************************************************************/
    /* 用紙サイズ指定                                                      */
    /***********************************************************************/
    public void selectPaperSize(int val) {

        /* 内蔵ＵＩＦを使用しないときのみ処理 */
        if(fUseEJL == false) {
            // Each table row holds a size code and then a width and height. The last two rows send
            // -1 with explicit dimensions, and the other rows send zeros. val must be between 0
            // and 8.
            selectPaperSize(paperSizeTbl[val][0], paperSizeTbl[val][1],
			    paperSizeTbl[val][2]);
        } else {
            // This array lines up with paperSizeTbl row by row. The last two rows both go out as
            // A4 in EJL mode.
            String[] posdata = {"POSTCARD", "A5","A4","A3","B5","B4","LT",
				"A4","A4"};
            setEJL_SET("PS", posdata[val]);
        }
        
    }

    /***********************************************************************/
    /* 給紙段指定                                                          */
    /***********************************************************************/
    public void selectTray(String val) {

        /* 内蔵ＵＩＦを使用しないときのみ処理 */
        if(fUseEJL == false) {
            // The second argument is 0 only for tray "0", otherwise 1.
            selectTray(Integer.parseInt(val), val.equals("0") ? 0 : 1);
        } else {
            // In EJL mode the tray string is passed through as text, so it is not parsed as a
            // number.
            setEJL_SET("PU", val);
        }

    }

    /***********************************************************************/
    /* 両面印字                                                            */
    /*      s:とじ辺, m:印刷モード, */
    /***********************************************************************/
    public void setDuplex(int s, int m)
    {
        // Any nonzero m turns duplex on. The binding direction is sent only when duplex is on.
        selectDuplexMode((m == 0) ? 0 : 1);
	if (m != 0) {
	    // The result is 0 when (s == 1) and (m == 1) are both true or both false, and 1 otherwise.
	    // For example, s=1 with m=2 gives 1, and s=2 with m=1 gives 1.
	    setBindDirection((s == 1) ? ((m == 1) ? 0 : 1) :
			     ((m == 1) ? 1 : 0));
	}
    }

    /*----------------------------*/
    /* 両面印字用関数              */
    /*      void setDuplexMargin  */
    /*----------------------------*/
    public void setDuplexMargin(int s, int delta)
    {
	// When s is 0 no adjustment is sent. s of 1 shifts horizontally by delta, s of 2 shifts
	// vertically by +delta, and any other nonzero s shifts vertically by -delta.
	int dx = 0, dy = 0;
	if (s != 0) {
	    if (s == 1) {
		dx = delta;
		dy = 0;
	    } else if (s == 2) {
		dx = 0;
		dy = delta;
	    } else {
		dx = 0;
		dy = -delta;
	    }
	    // The y offset is passed before the x offset. The reverse face gets the negated offsets,
	    // so delta=30 with s=2 sends (1,30,0) for the front and (1,-30,0) for the back.
	    setFrontAdjust(1, dy, dx);
	    setReverseAdjust(1, -dy, -dx);
	}
    }

    /***********************************************************************/
    /* 特殊線種類選択                                                      */
    /***********************************************************************/
    public void setLineType(int val) {

        // 0 selects the plain mode. Any other value is passed on as the pattern number, the same
        // numbering entryLinePattern uses to register linePtnTbl entries 1 to 5.
        if(val == 0) {
            selectLineType(0, val);
        } else {
            selectLineType(1, val);
        }

    }

    /***********************************************************************/
    /* パターン線定義解像度指定                                            */
    /***********************************************************************/
    public void setDotPatternResolution(int val) {

        // The same resolution is used for both axes.
        setDotPatternResolution(0, val, val);

    }

    /***********************************************************************/
    /* 解像度指定                                                          */
    /***********************************************************************/
    public void setResolution(int val) {
	/* 解像度は内蔵ＵＩＦのみ */
	setEJL_SET("RS", String.valueOf(val));
    }


    /***********************************************************************/
    /* 各罫線種類指定                                                      */
    /***********************************************************************/
    public void entryLinePattern() {

        // The loop starts at 1, so table entry 0 is never sent. Entries 1 to 5 are registered
        // under their own index.
        setNumberOfEntryLinePattern(6);

	for (int i = 1; i < linePtnTbl.length; i++) {
            entryLinePattern(i, linePtnTbl[i]);
        }
    }

    /***********************************************************************/
    /* 印字位置設定                                                        */
    /***********************************************************************/
    public void setPosition(int xPos, int yPos) {

	// A negative coordinate leaves that axis unchanged, so setPosition(-1, 100) moves only
	// vertically.
	if (xPos >= 0) {
	    setXPosition(xPos);
	}
	if (yPos >= 0) {
	    setYPosition(yPos);
	}

    }

    /***********************************************************************/
    /* 2バイト文字のフォントを指定                                         */
    /***********************************************************************/
    public void select2byteCharFont(int type, int size) {

        // The symbol set number for 2-byte text is type + 1, and the second argument 2 marks the
        // double-byte set, where select1byteCharFont uses 1.
        selectSymbolSet(type + 1, 2);

	// size indexes the two-entry font2Tbl, so it must be 0 or 1.
	selectFont(font2Tbl[size]);

    }

    /***********************************************************************/
    /* 1バイト文字のフォントを指定                                         */
    /***********************************************************************/
    public void select1byteCharFont(int type, int size) {

        selectSymbolSet(type, 1);
	
	// A size outside font1Tbl falls back to font 0 instead of failing.
	if(size >= 0 && size < font1Tbl.length) {
	    selectFont(font1Tbl[size]);
	} else {
	    selectFont(0);
        }

    }

    /***********************************************************************/
    /* 文字サイズ設定                                                      */
    /***********************************************************************/
    public void setCharSize(int width, int height) {

        /*------------------*/
        /* 文字幅指定       */
        /*------------------*/
        setCharWidth(width);
        
        /*------------------*/
        /* 文字高さ指定     */
        /*------------------*/
        setCharHeight(height);
        
    }
    /***********************************************************************/
    /* 指定した文字コード(JIS)の縦フォントがあるかどうか                   */
    /***********************************************************************/
    public boolean containedVerticalFont(int jis) {
        // The input is converted to a JIS code first. The range test uses the table's smallest and
        // largest values to reject most codes before the linear scan.
        int val = DoubleByteCharacter.toJISCode(jis);
        if(val < 8482 || val > 9590) {
            return false;
        }
        for(int i=0; i < containedVerticalFontTbl.length; i++) {
            if(containedVerticalFontTbl[i] == val) {
                return true;
            }
        }
        return false;
    }

    /*----------------------------*/
    /* 画像印刷 モノクロ           */
    /*      void drawImageMono    */
    /*----------------------------*/
    public void drawImageMono(int imgX, int imgW, int imgY, int imgH, byte[] zip)
    {
        // Bitmap rows are padded to whole bytes. When the width is not a multiple of 8, the unused
        // low bits of each row's last byte are cleared in place in the caller's array.
        int w = imgW % 8;
        if (w != 0) {
            // bb[w] keeps the top w bits of a byte: for w=5 the mask is 0xF8.
            byte bb[] = { 0, (byte)0x80, (byte)0xC0, (byte)0xE0,
                          (byte)0xF0, (byte)0xF8, (byte)0xFC, (byte)0xFE };
            byte b = bb[w];
            // w is reused as imgW/8, which is the index of the last byte in the first row, and
            // each step moves by one row of w+1 bytes. For imgW=13 that is a mask of 0xF8 applied
            // to bytes 1, 3, 5 and so on.
            for (int x = w = imgW/8; x < zip.length; x += (w + 1)) {
                zip[x] &= b;
            }
        }
        // Draws the image after masking, whether or not the width needed it.
        drawImage(imgX, imgW, imgY, imgH, zip);
    }
      
    /*----------------------------*/
    /* 書体指定                    */
    /*      void setFontType      */
    /*----------------------------*/
    public void setFontType(int iFontType)
    {
        // The font type goes out as its decimal string.
        setEJL_SET("FT", String.valueOf(iFontType));
    }

}
