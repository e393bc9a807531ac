/*
 * Turns report-level print settings into calls on the inherited NPDL2Driver. Small integer indices
 * select entries from static tables (paper codes, reduce modes, fonts, line patterns, duplex
 * letters, vertical-glyph JIS codes), and the results are passed to the parent as characters or
 * numbers. setStartCommandForPJL writes the job header in a fixed order: job start, collate and
 * copies, a staple mode looked up from two tables, fixed defaults, then staple, punch and output
 * bin. It finishes by switching the entry language to 1. setEndCommandForPJL closes the job and
 * switches the language back to 0, so it must follow a start command.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

class VfrNPDL2Driver extends NPDL2Driver {

    /***********************************************************************/
    /*定義                                                                 */
    /***********************************************************************/
    public static final int DEFAULT     = -1;
    /**
     * HOPPER1 and HOPPER2 are compared with selectHopper's stCap argument to choose the order of
     * its commands.
     */
    public static final int HOPPER1     = 1;
    public static final int HOPPER2     = 2;
    public static final int PAPERSIZE   = 3;

    public static final int JIS_1978    = 0;
    public static final int JIS_1983    = 1;
    public static final int JIS_1970    = 2;

    /***********************************************************************/
    /*変数                                                                 */
    /***********************************************************************/


    /*-----------------------------*/
    /* 用紙サイズ用変換テーブル    */
    /*-----------------------------*/
    private static final char[][] paperSizeTbl = {
         { 'P','C' }, { 'A','5' }, { 'A','4' }, { 'A','3' }, { 'B','5' }, { 'B','4' }, { 'L','T' }, { 'L','P' }
    };

    /*------------------------------------------*/
    /* 二段給紙（縮小）用変換テーブル           */
    /*------------------------------------------*/
    private static final char[][] reduceModeTbl = {
        { 'A','3','B','4' }, { 'L','P','B','4' }, { 'L','P','A','4' }, { 'A','3','A','4' }, { 'B','4','A','4' }, { 'U','P','A','4' }
    };

    /*--------------------------*/
    /* 塊ゴシックフォント用     */
    /*--------------------------*/
    private static final int[] font1Tbl = {
        0, 2, 4
    };

    /*--------------------------*/
    /* 塊フォント用変換テーブル */
    /*--------------------------*/
    private static final int[] font2Tbl = {
        0, 200 };

    /*------------------------------------*/
    /* 線パターン用変換テーブル           */
    /*------------------------------------*/
    private static final int[] linePtnTbl = {
        0, 3, 2, 2, 5, 6 };

    /*------------------------------------*/
    /* 線パターン長変換テーブル           */
    /*------------------------------------*/
    private static final double[] linePtnLenTbl = {
        0, 0.5, 0.4, 0.5, 1.8, 1.8 };

    /*------------------------------------*/
    /* 縦用塊フォントがあるか否かを調べる */
    /* ためのテーブル(JIS)                */
    /*------------------------------------*/
    private static final int[] containedVerticalFontTbl = {
        8482,8483,8508,8513,8516,8517,8522,8523,8524,8525,
        8526,8527,8528,8529,8530,8531,8532,8533,8534,8535,
        8536,8537,8538,8539,9249,9251,9253,9255,9257,9283,
        9315,9317,9319,9326,9505,9507,9509,9511,9513,9539,
        9571,9573,9575,9582,9589,9590
    };

    /*------------------------------*/
    /* 両面印刷テーブル             */
    /*------------------------------*/
    private static final char[][] bothSidesTbl = {
        { 'S' }, { 'B' }
    };
    /*------------------------------*/
    /* 面指定 "表" "裏"             */
    /*------------------------------*/
    private static final char[][] bothSidesFaceTbl = {
        { 'F' }, { 'B' }
    };
    /*------------------------------*/
    /* 綴じ位置                     */
    /*------------------------------*/
    private static final char[][] bothSidesPositionTbl = {
        { '1' }, { '2' }, { '3' }, { '4' }
    };

    /***********************************************************************/
    /* コンストラクタ                                                      */
    /***********************************************************************/
    public VfrNPDL2Driver(VfrSpooler spooler, MultiByteCharacter kanaConv) {
        super(spooler, kanaConv);
    }

    /***********************************************************************/
    /* クローズ（オーバーライド）                                          */
    /***********************************************************************/
    @Override
    public void close() { 
        super.close();
    }

    //----------------------
    // ステープル用定数
    //----------------------
    private static final int[][] STAPLE_SETMODE = { 
	{   0 ,  1 ,   2,  3 ,  7 ,  4 },
	{   0 , 11 ,  12, 13 , 10 , 14 },
    };

    /* { 給紙方向, 向き, ステープルモード } */
    private static final int[][] STAPLE_MODE = {
        {  -1 ,  -1 ,  -1 }, /* Invalid mode */
        {   0 ,   0,    0 },
        {   0 ,   1,    1 },
        {   0 ,   0,    3 },
        {   0 ,   1,    2 },
        {   1 ,  -1,    1 },
        {   1 ,  -1,    0 },
        {   1 ,   1,    4 },
        {   0 ,  -1,    1 },
        {   0 ,  -1,    1 },
        {   0 ,  -1,    4 },
        {   1 ,   0,    0 },
        {   1 ,   2,    1 },
        {   1 ,   0,    3 },
        {   1 ,   2,    2 }
    };
    /**
     * These three constants are column indexes into a STAPLE_MODE row.
     */
    private static final int STAPLE_MODE_FEEDDIR      = 0;
    private static final int STAPLE_MODE_ORIENTATION  = 1;
    private static final int STAPLE_MODE_STAPLEMODE   = 2;
    
    /***********************************************************************/
    /* ホッパ指定                                                          */
    /***********************************************************************/
    public void selectHopper(int orient, String hopper, int paper, int stCap, boolean userSize, int width, int height) {

        // An out-of-range paper index falls back to row 2, the 'A','4' entry.
        if(paper < 0 || paper > 7) paper = 2;        // Paper Size (A4)

        // Index 7 with userSize sends only the custom width and height, with no direction or
        // hopper, in all three branches. Otherwise HOPPER1 sends the paper size first, HOPPER2
        // sends one combined command that includes the paper code, and any other stCap sends the
        // hopper first. hopper needs at least two characters.
        if(stCap == HOPPER1) {
            if(userSize && paper == 7) {
                setPaperSize(width, height);
            } else {
                // Orientation 0 maps to 'P', and any other value maps to 'L'.
                setPaperSize(orient ==0 ? 'P' : 'L', paperSizeTbl[paper][0], paperSizeTbl[paper][1]);
                setDirectionAndHopper(orient == 0 ? 'P' : 'L', hopper.charAt(0), hopper.charAt(1));
            }
        } else if(stCap == HOPPER2) {
            if(userSize && paper == 7) {
                setPaperSize(width, height);
            } else {
                setDirectionAndHopper(orient == 0 ? 'P' : 'L', hopper.charAt(0), hopper.charAt(1), paperSizeTbl[paper][0], paperSizeTbl[paper][1]);
            }
        } else {
            if(userSize && paper == 7) {
                setPaperSize(width, height);
            } else {
                setDirectionAndHopper(orient == 0 ? 'P' : 'L', hopper.charAt(0), hopper.charAt(1));    /* hopper */
                setPaperSize(orient == 0 ? 'P' : 'L',paperSizeTbl[paper][0], paperSizeTbl[paper][1]); /* papersize */
            }
        }
    }

    /***********************************************************************/
    /* 二段給紙（縮小）                                                    */
    /***********************************************************************/
    public void setReduceMode(int orient, int mode) {

        // Each mode 0 to 5 supplies two 2-letter paper codes: mode 0 gives 'A','3' and then
        // 'B','4'.
        setReduceMode( orient == 0 ? 'P' : 'L', reduceModeTbl[mode][0],
                   reduceModeTbl[mode][1], reduceModeTbl[mode][2],
                   reduceModeTbl[mode][3] );

    }

    /***********************************************************************/
    /* 特殊線種類選択                                                      */
    /***********************************************************************/
    public void setTextLineType(int val, int color) {

        // Values outside 0 to 5 send nothing. Every kind is sent with the same second argument, 1,
        // together with the caller's color.
        switch(val) {
            case 0 :
                setAddedLineKind('S', 1, color);
                break;
            case 1 :
                setAddedLineKind('T', 1, color);
                break;
            case 2 :
                setAddedLineKind('H', 1, color);
                break;
            case 3 :
                setAddedLineKind('Q', 1, color);
                break;
            case 4 :
                setAddedLineKind('C', 1, color);
                break;
            case 5 :
                setAddedLineKind('D', 1, color);
                break;
        }
    }

    /***********************************************************************/
    /* 線種類指定                                                          */
    /***********************************************************************/
    public void setLineType(int val) {
        /*------------------*/
        /* line pattern     */
        /*------------------*/
        setLineType( linePtnTbl[val], linePtnLenTbl[val] );
    }

    /***********************************************************************/
    /* 通常線／特殊線制御                                                  */
    /***********************************************************************/
    public void setLineTypeControl(int lineType,int ptnFlag,int val, double val1) {

        // Only the pair lineType 1 with ptnFlag 1 sends val and val1 directly as the pattern and
        // length. In every other case lineType is used as an index into linePtnTbl and
        // linePtnLenTbl.
        if(lineType == 1 && ptnFlag == 1) {
            setLineType(val, val1);  /* pattern line */
        } else {
            setLineType(lineType);   /* normal line */
        }
    }

    /***********************************************************************/
    /* 線引き                                                              */
    /***********************************************************************/
    public void drawLine(int x1, int y1, int x2, int y2) {

        // The pen is moved to the start point first, and then both endpoints are passed to the
        // parent as one array.
        movePen(x1, y1);
        drawLine( new int[] { x1, y1, x2, y2 } );

    }

    /***********************************************************************/
    /* 塊フォント指定     */
    /***********************************************************************/
    @Override
    public void set2byteCharFont(int font) {
        // Font index 0 or 1 maps to 0 or 200.
        super.set2byteCharFont(font2Tbl[font]);
    }

    /***********************************************************************/
    /* 塊ゴシックフォント指定     */
    /***********************************************************************/
    @Override
    public void set1byteCharFont(int font) {
        // Any index above 2 falls back to the first entry, 0.
        super.set1byteCharFont( font > 2 ? font1Tbl[0] : font1Tbl[font] );
    }

    /***********************************************************************/
    /* 文字印刷モード指定                                                  */
    /***********************************************************************/
    public void setCharStyle(int reverse, int obliqueLine, int bold, int hollow) {
        // When all four options are 0, a single true flag is sent. Otherwise five flags are sent
        // with the first always true, so bold alone gives {true,false,false,true,false}.
        boolean[] flag = null;

        if(reverse==0 && obliqueLine==0 && bold==0 && hollow==0) {
            flag = new boolean[1];
            flag[0] = true;
        } else {
            flag = new boolean[5];
            flag[0] = true;
            flag[1] = (reverse != 0);
            flag[2] = (obliqueLine != 0);
            flag[3] = (bold != 0);
            flag[4] = (hollow != 0);
        }

        setCharStyle(flag);

    }

    /***********************************************************************/
    /* 指定した文字コード(JIS)の縦フォントがあるかどうか                   */
    /***********************************************************************/
    public boolean containedVerticalFont(int jis) {

        // Same approach as the ESCPAGE version: convert to JIS, test against the table's range,
        // then do a linear scan.
        int jis1978Val = DoubleByteCharacter.toJISCode(jis);

        if(jis1978Val >= 8482 && jis1978Val <= 9590) {
            for(int i=0; i < containedVerticalFontTbl.length; i++) {
                if(containedVerticalFontTbl[i] == jis1978Val) {
                    return true;
                }
            }
        }
        return false;
    }

    /***********************************************************************/
    /* 両面印字                                                            */
    /***********************************************************************/
    public void setBothSidesPrint(int mode,int seq,int imposit) {
        // The margin is clamped to 0..20 (35 becomes 20, -3 becomes 0). Mode 0 sends 'S' and any
        // other mode sends 'B'.
        int  margin = seq;
        char pos    = '1';
        char side   = (mode == 0) ? bothSidesTbl[mode][0] : bothSidesTbl[1][0];

        /* 0～20 の範囲に丸める */
        if (seq < 0) {
            margin = 0;
        } else if (seq > 20) {
            margin = 20;
        }

        /* 綴じ位置 */
        if (mode == 1) {
            // The binding position depends on mode and imposit. Mode 1 gives '2' for imposit 0 and
            // '1' otherwise, mode 2 gives '1' or '4', and mode 3 gives '3' or '2'. Other modes
            // keep '1'.
            if (imposit == 0) {
                pos = bothSidesPositionTbl[1][0];
            } else {
                pos = bothSidesPositionTbl[0][0];
            }
        } else if (mode == 2) {
            if (imposit == 0) {
                pos = bothSidesPositionTbl[0][0];
            } else {
                pos = bothSidesPositionTbl[3][0];
            }
        } else if (mode == 3) {
            if (imposit == 0) {
                pos = bothSidesPositionTbl[2][0];
            } else {
                pos = bothSidesPositionTbl[1][0];
            }
        }

        // The face letter is always 'F'.
        super.setBothSidesPrint(side, bothSidesFaceTbl[0][0], pos, margin);
    }

    /***********************************************************************/
    /* PJL 開始コマンド(start command)                                     */
    /*          int copys, int colsel,                                     */
    /*          int outbin, int stapl, int stacker,                        */
    /*          int punch, int npdlmode                                    */
    /***********************************************************************/
    public void setStartCommandForPJL(int copys, int colsel, int outbin, int stapl,
                               int stacker, int punch, int npdlmode) {

        // The shorter form sends no QTY command and always turns paper sort off.
        setStartCommandForPJL(copys, colsel, outbin, stapl, stacker, punch, false, npdlmode);

    }
    
    /**
     * The command order matters. Collate and copies come first, defaults next, then staple and
     * punch, with the output bin last, and the language switches to 1 at the end so that the job
     * data follows.
     */
    public void setStartCommandForPJL(int copys, int colsel, int outbin, int stapl,
                               int stacker, int punch, boolean pages, int npdlmode)
    {
      // ジョブ開始
      setStartOfJobForPJL("");
        
      // ソートの指定
      if ( colsel <= 0 ) 
            setCollateForPJL(false);
      else 
          setCollateForPJL(true);
        
      // 部数の指定
      if ((copys>=0) && (copys<100)) {
          // Copies are sent only for 0 to 99, and on that path the entry language is also set to
          // 0.
          setCollateCopiesPJL(copys);
          setEntryLanguageForPJL(0);             // RESET = PCL
      }

      // ステープルの指定
      int npdlSmode = 0;
        
      // stapl 1 to 5 reads column stapl of STAPLE_SETMODE row stacker, giving a row index into
      // STAPLE_MODE. For example, stacker 1 with stapl 2 gives 12, which is the row {1,2,1}.
      if((stapl > 0) && (stapl < 6)) {  //ステープル有のとき
        npdlSmode = STAPLE_SETMODE[stacker][stapl];
        
      }

      // ジョブ開始
      setStartOfJobForPJL("");
        
      if(pages) {
          // 部数
          if ((copys>=0) && (copys<100)) {
                setQTYForPJL( copys );
          }
        // ソート
        if (colsel > 0) {  //ソート有のとき
            setPaperSortForPJL(true);
        } else {          //ソート無のとき
            setPaperSortForPJL(false);
        }
      }

      // The second flag is true for any nonzero npdlmode.
      setNpdlModeForPJL(false,(npdlmode != 0));
      setInterSheetForPJL(false);
     
      if(!pages) {
         setPaperSortForPJL(false);
      }
      
      setPaperTypeForPJL(0);
      setEconoModeForPJL(false);
      setRetForPJL(0);
      
      //
      // 排紙先未指定でステープル・パンチ有りのときは排紙先 2 とする
      //
      if ((outbin == -1)&&((stapl>0)&&(stapl<STAPLE_MODE.length)||(punch>0)&&(punch<4))){
          // When no bin is given (-1) but stapling or punching is requested, bin 2 is used.
          outbin = 2;
      }
      
      // 排紙先 2 の指定でステープル有りとなる
      boolean stapleOn = outbin == 2 && stapl > 0 && stapl < STAPLE_MODE.length;
      // Stapling takes effect only on bin 2. The feed direction and orientation come from the
      // looked-up STAPLE_MODE row.
      if( stapleOn ) {
          setExtPaperForPJL(2);
          setFeedDirForPJL(STAPLE_MODE[npdlSmode][STAPLE_MODE_FEEDDIR]);
          setRsvOrientationForPJL(STAPLE_MODE[npdlSmode][STAPLE_MODE_ORIENTATION]);
      }
     
      //
      // ステープルの指定
      //
      setStapleForPJL(stapleOn);
   
      if( stapleOn ) {
          setStapleModeForPJL(STAPLE_MODE[npdlSmode][STAPLE_MODE_STAPLEMODE]);
      }
     
      //
      // パンチの指定
      //
      if ((punch>0)&&(punch<4)) {
            // Punching forces orientation 0, which overrides any orientation the staple row set,
            // and sends the punch value shifted to the range 0 to 2.
            setRsvOrientationForPJL(0);
          setPunchForPJL(true);
          outputSetPunchForPJL(punch-1);
      } else 
        setPunchForPJL(false);
      
      /* 出力先段の指定 */
      if (outbin > -1){
          // Bins 3 to 5 are sent with the out-bin command, and other non-negative values with the
          // out-tray command.
          if (outbin >= 3 && outbin <= 5) {
              setOutBinForPJL(outbin);
          } else {
              setOutTrayForPJL(outbin);
          }
      }
      
      // 0: PCL | 1: NPDL
      setEntryLanguageForPJL( 1 );
        
      return;

    }

    /**
     * Closes the PJL job and then resets the entry language to 0, undoing the switch to 1 made at
     * the end of setStartCommandForPJL.
     */
    public void setEndCommandForPJL() {

        setChangePjlForPJL();
        setEndOfJobForPJL();
        setEntryLanguageForPJL(0);

    }
}
