/*
 * Translates report-level settings such as paper size, hopper, reduction, line patterns, fonts,
 * character styles, duplex printing, stapling and punching into calls on the NPDL2Driver base
 * class. Small integer codes from callers are turned into the base class's character or numeric
 * arguments, mostly through the static lookup tables declared at the top. Job setup uses the PJL
 * methods in a fixed order: setStartCommandForPJL before the page data and setEndCommandForPJL
 * after it.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

class VfrNPDL2Driver extends NPDL2Driver
{
	/**
	 * DEFAULT, HOPPER1, HOPPER2 and PAPERSIZE are the feedKind values for selectHopper; any value
	 * other than HOPPER1 or HOPPER2 takes its last branch.
	 */
	public static final int DEFAULT = -1;

    public static final int HOPPER1 = 1;

    public static final int HOPPER2 = 2;

    public static final int PAPERSIZE = 3;
    
    public static final int JIS_1978 = 0;
    
    public static final int JIS_1983 = 1;
    
    public static final int JIS_1970 = 2;
    
    /**
     * Two-character paper size codes indexed by sizeType 0 to 7; entry 2 ('A','4') is the fallback
     * for out-of-range sizes.
     */
    private static final char[][] paperSizeTbl =
    {
        {
            'P', 'C'
        }, {
            'A', '5'
        }, {
            'A', '4'
        }, {
            'A', '3'
        }, {
            'B', '5'
        }, {
            'B', '4'
        }, {
            'L', 'T'
        }, {
            'L', 'P'
        }
    };
    
    /**
     * Each row gives a from-size and a to-size code for setReduceMode; for example, no=3 sends
     * 'A','3','A','4'.
     */
    private static final char[][] reduceModeTbl =
    {
        {
            'A', '3', 'B', '4'
        }, {
            'L', 'P', 'B', '4'
        }, {
            'L', 'P', 'A', '4'
        }, {
            'A', '3', 'A', '4'
        }, {
            'B', '4', 'A', '4'
        }, {
            'U', 'P', 'A', '4'
        }
    };
    
    /**
     * Indexed by the caller's one-byte font number; numbers above 2 fall back to entry 0.
     */
    private static final int[] font1Tbl =
    {
        0, 2, 4
    };
    
    private static final int[] font2Tbl =
    {
        0, 200
    };
    
    /**
     * linePtnTbl and linePtnLenTbl are read at the same index, so the two tables must stay the
     * same length and in the same order.
     */
    private static final int[] linePtnTbl =
    {
        0, 3, 2, 2, 5, 6
    };
    
    private static final double[] linePtnLenTbl =
    {
        0, 0.5, 0.4, 0.5, 1.8, 1.8
    };
    
    /**
     * Sorted list of JIS codes scanned by containedVerticalFont; its first and last values are
     * also hard-coded there as the range check.
     */
    private static final int[] containedVerticalFontTbl =
    {
        8482, 8483, 8508, 8513, 8516, 8517, 8522, 8523, 8524,
        8525, 8526, 8527, 8528, 8529, 8530, 8531, 8532, 8533,
        8534, 8535, 8536, 8537, 8538, 8539, 9249, 9251, 9253,
        9255, 9257, 9283, 9315, 9317, 9319, 9326, 9505, 9507,
        9509, 9511, 9513, 9539, 9571, 9573, 9575, 9582, 9589, 9590
    };
    
    private static final char bothSidesTbl[][] = {{'S'}, {'B'}};
    private static final char bothSidesFaceTbl[][] = {{'F'}, {'B'}};
    private static final char bothSidesPositionTbl[][] = {{'1'}, {'2'}, {'3'}, {'4'}};

    /**
     * Row is stapleType (0 or 1) and column is stapleKind; the result is a row number into
     * STAPLE_MODE.
     */
    private static final int[][] STAPLE_SETMODE =
    {
        {
            0, 1, 2, 3, 7, 4
        }, {
            0, 11, 12, 13, 10, 14
        }
    };

    /**
     * Each row holds feed direction, orientation and staple mode, read through the STAPLE_MODE_*
     * column indices below.
     */
    private static final int[][] STAPLE_MODE =
    {
        {
            -1, -1, -1
        }, {
            0, 0, 0
        }, {
            0, 1, 1
        }, {
            0, 0, 3
        }, {
            0, 1, 2
        }, {
            1, -1, 1
        }, {
            1, -1, 0
        }, {
            1, 1, 4
        }, {
            0, -1, 1
        }, {
            0, -1, 1
        }, {
            0, -1, 4
        }, {
            1, 0, 0
        }, {
            1, 2, 1
        }, {
            1, 0, 3
        }, {
            1, 2, 2
        }
    };

    private static final int STAPLE_MODE_FEEDDIR = 0;
    private static final int STAPLE_MODE_ORIENTATION = 1;
    private static final int STAPLE_MODE_STAPLEMODE = 2;

    /**
     * NPDL2ドライバオブジェクトを作成します。
     * @param spooler スプーラオブジェクト
     * @param mbChar マルチバイト文字オブジェクト
     */
    public VfrNPDL2Driver(VfrSpooler spooler, MultiByteCharacter mbChar)
    {
        super(spooler, mbChar);
    }

    public void close()
    {
            super.close();
    }

    /* 用紙選択コマンド */
    public void selectHopper(int direction, String hopperNo, int sizeType, int feedKind, boolean swapSize, int x, int y)
    {
        // Unknown size codes are replaced by 2, the A4 entry, so the table lookups below stay in
        // range.
        if (sizeType < 0 || sizeType > 7)
        {
            sizeType = 2;
        }

        if (feedKind == HOPPER1)
        {
            // Size 7 with swapSize sends the caller's own x and y instead of a table code;
            // hopperNo must still have two characters in the other branches.
            if (swapSize == true && sizeType == 7)
            {
                setPaperSize(x, y);
            }
            else
            {
                // For HOPPER1 the paper size is sent before the direction and hopper, which is the
                // reverse of the default branch.
                setPaperSize(direction == 0 ? 'P' : 'L', paperSizeTbl[sizeType][0], paperSizeTbl[sizeType][1]);
                setDirectionAndHopper(direction == 0 ? 'P' : 'L', hopperNo.charAt(0), hopperNo.charAt(1));
            }
        }
        else if (feedKind == HOPPER2)
        {
            if (swapSize == true && sizeType == 7)
            {
                setPaperSize(x, y);
            }
            else
            {
                // HOPPER2 sends direction, hopper and size together in a single call.
                setDirectionAndHopper(direction == 0 ? 'P' : 'L', hopperNo.charAt(0), hopperNo.charAt(1), 
                paperSizeTbl[sizeType][0], paperSizeTbl[sizeType][1]);
            }
        }
        else
        {
            if (swapSize == true && sizeType == 7)
            {
                setPaperSize(x, y);
            }
            else
            {
                setDirectionAndHopper(direction == 0 ? 'P' : 'L', hopperNo.charAt(0), hopperNo.charAt(1));
                setPaperSize(direction == 0 ? 'P' : 'L', paperSizeTbl[sizeType][0], paperSizeTbl[sizeType][1]);
            }
        }
    }

    /* リデュース縮小モード */
    public void setReduceMode(int direction, int no)
    {
        // direction 0 means portrait ('P') and any other value means landscape ('L'); no must be
        // in the range 0 to 5.
        setReduceMode(direction == 0 ? 'P' : 'L', reduceModeTbl[no][0], reduceModeTbl[no][1], reduceModeTbl[no][2],
        reduceModeTbl[no][3]);
    }

    /**
     * 文字修飾線、見出し修飾線、文書修飾線の設定をおこないます。
     * 
     */
    public void setTextLineType(int linekind, int lineptn)
    {
        // Any linekind outside 0 to 5 sends nothing.
        switch (linekind)
        {
            case 0: // 文字修飾線
                setAddedLineKind('S', 1, lineptn);
                break;
            case 1: // 見出し修飾線
                setAddedLineKind('T', 1, lineptn);
                break;
            case 2: // 文書修飾線－左辺
                setAddedLineKind('H', 1, lineptn);
                break;
            case 3: // 文書修飾線－上辺
                setAddedLineKind('Q', 1, lineptn);
                break;
            case 4: // 文書修飾線－右辺
                setAddedLineKind('C', 1, lineptn);
                break;
            case 5: // 文書修飾線－下辺
                setAddedLineKind('D', 1, lineptn);
                break;
        }
    }

    /**
     * 線種番号に対応する線種の設定を行います。
     * 
     */
    public void setLineType(int lineptn)
    {
        // lineptn 0 to 5 selects both the pattern and its length; for example, 4 sends pattern 5
        // with length 1.8.
        setLineType(linePtnTbl[lineptn], linePtnLenTbl[lineptn]);
    }

    /**
     * defined と kind が共に1の場合は指定の線種と長さを、それ以外は defined を線種番号として設定します。
     * 
     */
    public void setLineTypeControl(int defined, int kind, int lineptn, double len)
    {
        if (defined == 1 && kind == 1)
        {
            setLineType(lineptn, len);
        }
        else
        {
            // This int argument resolves to the table-based overload above, so defined is used as
            // a linePtnTbl index.
            setLineType(defined);
        }
    }

    public void drawLine(int px, int py, int ln, int qn)
    {
        // The pen is moved to the start point before the coordinate array is passed to the base
        // drawLine.
        movePen(px, py);
        drawLine(new int[]{px, py, ln, qn});
    }

    /**
     * 2バイト文字フォントの設定を行います。
     * 
     */
    public void set2byteCharFont(int font)
    {
        // Font 0 maps to 0 and font 1 maps to 200.
        super.set2byteCharFont(font2Tbl[font]);
    }

    /*
     * 1バイト文字フォントの設定を行います。
     * 
     */
    public void set1byteCharFont(int font)
    {
    	super.set1byteCharFont(font > 2 ? font1Tbl[0] : font1Tbl[font]);
    }

    public void setCharStyle(int bold, int small, int outline, int mincho)
    {
        boolean styles[] = null;

        // When no style is set, a single true flag is sent; otherwise five flags are sent, and the
        // first is still true. For example, bold=1 alone gives {true, true, false, false, false}.
        if (bold == 0 && small == 0 && outline == 0 && mincho == 0)
        {
            styles = new boolean[1];
            styles[0] = true;

        }
        else
        {
            styles = new boolean[5];
            styles[0] = true;
            styles[1] = bold != 0;
            styles[2] = small != 0;
            styles[3] = outline != 0;
            styles[4] = mincho != 0;
        }

        setCharStyle(styles);
    }

    /**
     * 指定コードの文字が縦用フォントを含むかどうか判定します。
     * 
     * @param code 文字コード
     * @return 縦用フォントを含む場合true
     */
    public boolean containedVerticalFont(int code)
    {
        // The code is converted to JIS before the range test and the scan.
        int jisCode = DoubleByteCharacter.toJISCode(code);
        // These bounds are the table's first and last entries, so codes outside them are rejected
        // without scanning.
        if (jisCode < 8482 || jisCode > 9590)
        {
            return false;
        }
        for (int i = 0; i < containedVerticalFontTbl.length; i++)
        {
            if (containedVerticalFontTbl[i] == jisCode)
            {
                return true;
            }
        }
        return false;
    }

    public void setBothSidesPrint(int bothSides, int splitLineWidth, int splitLinePosition)
    {
        char mode;
        char position = '1';

        // 0 selects single-sided mode 'S'; any other value selects 'B'.
        if (bothSides == 0)
        {
            mode = bothSidesTbl[0][0];
        }
        else
        {
            mode = bothSidesTbl[1][0];
        }
        
        // The split line width is clamped to the range 0 to 20.
        if (splitLineWidth < 0)
        {
            splitLineWidth = 0;
        }
        else if (splitLineWidth > 20)
        {
            splitLineWidth = 20;
        }
        
        // The position depends on both the bothSides value and splitLinePosition. For 1, 0 gives
        // '2' and other values give '1'; for 2, 0 gives '1' and other values give '4'; for 3, 0
        // gives '3' and other values give '2'. In every other case it stays '1'.
        if (bothSides == 1)
        {
            if (splitLinePosition == 0)
            {
                position = bothSidesPositionTbl[1][0];
            }
            else
            {
                position = bothSidesPositionTbl[0][0];
            }
        }
        else if (bothSides == 2)
        {
            if (splitLinePosition == 0)
            {
                position = bothSidesPositionTbl[0][0];
            }
            else
            {
                position = bothSidesPositionTbl[3][0];
            }
        }
        else if (bothSides == 3)
        {
            if (splitLinePosition == 0)
            {
                position = bothSidesPositionTbl[2][0];
            }
            else
            {
                position = bothSidesPositionTbl[1][0];
            }
        }
        // The face argument is always 'F'.
        super.setBothSidesPrint(mode, bothSidesFaceTbl[0][0], position, splitLineWidth);
	}
    
    public void setStartCommandForPJL(int conf, int sort, int staple, int stapleKind, int stapleType, int punchKind) {
      // Uses copy=false, so paper sorting is turned off.
      setStartCommandForPJL(conf, sort, staple, stapleKind, stapleType, punchKind, false);
    }
    
    public void setStartCommandForPJL(int conf, int sort, int staple, int stapleKind, int stapleType, int punchKind, boolean copy) {
        setStartOfJobForPJL("");
        if (sort <= 0) {
            setCollateForPJL(false);
        } else {
            setCollateForPJL(true);
        }

        // The copy count is sent only for values from 0 to 99.
        if (!(conf < 0 || conf >= 100)) {
            setCollateCopiesPJL(conf);
            setEntryLanguageForPJL(0);
        }

        // STAPLE_MODE の行番号
        int setMode;
        // For example, stapleType=1 and stapleKind=2 give row 12, which is {1,2,1}; kinds outside
        // 1 to 5 use row 0.
        if (stapleKind <= 0 || stapleKind >= 6) {
            setMode = 0;
        } else {
            setMode = STAPLE_SETMODE[stapleType][stapleKind];
        }

        setStartOfJobForPJL("");

        // With copy, the quantity and paper sort are set from conf and sort. Without copy, paper
        // sort is forced off further down, after the mode and inter-sheet settings.
        if (copy == true) {
          if (!(conf < 0 || conf >= 100)) {
              setQTYForPJL(conf);
          }
          setPaperSortForPJL(sort > 0 ? true : false);
        }

        setNpdlModeForPJL(false, true);
        setInterSheetForPJL(false);

        if (copy == false) {
          setPaperSortForPJL(false);
        }

        setPaperTypeForPJL(0);
        setEconoModeForPJL(false);
        setRetForPJL(0);

        // When no output bin is given, asking for stapling or punching selects bin 2.
        if (staple == -1) {
            if ((stapleKind > 0 && stapleKind < STAPLE_MODE.length) || (punchKind > 0 && punchKind < 4)) {
                staple = 2;
            }
        }

        if (staple == 2 && (stapleKind > 0 && stapleKind < STAPLE_MODE.length)) {

            // The feed direction, orientation, staple flag and staple mode all come from the
            // STAPLE_MODE row chosen above.
            setExtPaperForPJL(2);
            setFeedDirForPJL(STAPLE_MODE[setMode][STAPLE_MODE_FEEDDIR]);
            setRsvOrientationForPJL(STAPLE_MODE[setMode][STAPLE_MODE_ORIENTATION]);
            setStapleForPJL(true);
            setStapleModeForPJL(STAPLE_MODE[setMode][STAPLE_MODE_STAPLEMODE]);

        } else {
            setStapleForPJL(false);
        }

        // Punching resets the orientation to 0 after the stapling block has set it, so punching
        // takes priority. punchKind 1 to 3 is sent as 0 to 2.
        if (punchKind > 0 && punchKind < 4) {
            setRsvOrientationForPJL(0);
            setPunchForPJL(true);
            outputSetPunchForPJL(punchKind - 1);
        } else {
            setPunchForPJL(false);
        }

        // 出力排紙ビン：0-2:イジェクトビン、3-5:アッパービン
        if (staple > -1) {
            // Values above 5 also go to setOutTrayForPJL; negative values send neither call.
            if (staple >= 3 && staple <= 5) {
                setOutBinForPJL(staple);
            } else {
                setOutTrayForPJL(staple);
            }
        }

        //PS言語切替
        setEntryLanguageForPJL(1);
    }

    public void setEndCommandForPJL() {
        // Ends the job in this order: the PJL change, the end of job, then entry language 0.
        setChangePjlForPJL();
        setEndOfJobForPJL();
        setEntryLanguageForPJL(0);
    } 
    
}
