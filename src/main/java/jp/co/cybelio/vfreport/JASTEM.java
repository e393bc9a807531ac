/*
 * Text-only printer driver that snaps each text item onto a fixed character grid and writes the
 * page to a VfrSpooler as bytes, spaces, tabs and escape codes. initPrinter must run first to set
 * the spooler and resolution. startJob then reads spacing and margin options, and formSetup picks
 * one of eight grid sizes from the form title and builds the PageFormMatrix. drawVariablePitchText
 * places text into grid cells, and pageOut writes the grid row by row through pageWrite. Box, line
 * and image drawing methods are empty.
 */
package jp.co.cybelio.vfreport;

public class JASTEM extends VfrPrintDriver {
    public static final String cvsid = "$Revision: 8.0 $";
    /**ドライバープロパティ */
    private DriverProperties fProps;
    /** スプーラー */
    private VfrSpooler fSpooler;
    /**
     * Dots per inch from the driver properties, used to convert text positions before they are
     * snapped to the grid.
     */
    private int        fResolution;
    /**
     * Table number 14 to 21; the PAGE_MATRIX row is this value minus 14.
     */
    private int        fFormTableNo = 14;
    /**
     * Starts at table 14's 96 columns and 66 rows until formSetup replaces it.
     */
    private int        fPaperColumns = PAGE_MATRIX[fFormTableNo-14][1];
    private int        fPaperRows = PAGE_MATRIX[fFormTableNo-14][0];
    private PageFormMatrix fPageMatrix;
    /**
     * Records which enlargement was switched on, so setScalingCharacterEnd emits the matching off
     * command.
     */
    private int           fScaleMode;
    private int           fConvertSPtoHT;
    private int        fConvertLFtoVT;
    /**
     * 1 prints fixed texts in pageOut; any other value prints fields only.
     */
    private int        fOutputFixedString;
    /**
     * Added to the computed grid row and column, shifting all text placed by
     * drawVariablePitchText.
     */
    private int        fAdjustRows;
    private int        fAdjustCols;

    private static final String MASINE_NAME = "JASTEM";
    private static final int    MASINE_RESOLUTION = 240;

    private         static final String DEVELOP_VERSION
            = "$Revision: 8.0 $";
    /**
     * In fScaleMode, WLONG means double width, HLONG double height and SQUARE both.
     */
    private static final int        SCALEMODE_NORMAL = 0;
    private static final int        SCALEMODE_WLONG  = 1;
    private static final int        SCALEMODE_HLONG  = 2;
    private static final int        SCALEMODE_SQUARE = 3;

    /**
     * A line feed ends each printed row and stands for each blank row; 0xFF terminates the page.
     */
    private static final byte        CMD_LF        = 0x0A;
    private static final byte        CMD_STOPPER   = (byte) 0xFF;
    private static final byte[]      CMD_KANJIIN   = {0x1B, '$', 'B' };
    private static final byte[]      CMD_KANJIOUT  = {0x1B, '(', 'H' };
    private static final byte[]      CMD_TATE2S    = {0x1B, 'w' ,  1  };
    private static final byte[]      CMD_TATE2E    = {0x1B, 'w' ,  0  };
    private static final byte[]      CMD_YOKO2S    = {0x1B, 'W' ,  1  };
    private static final byte[]      CMD_YOKO2E    = {0x1B, 'W' ,  0  };
    private static final byte[]      CMD_SEIH2S    = {0x1C, 'W' ,  1  };
    private static final byte[]      CMD_SEIH2E    = {0x1C, 'W' ,  0  };
    private static final byte[]      CMD_VTAB      = {0x1B, 'y'       };
    private static final byte[]      CMD_HTAB      = {0x1B, 'z'       };

    // 行数, 桁数, 行ピッチ, 桁ピッチ（帳表番号14～21の順）
    private static final int[][]    PAGE_MATRIX =
    {
        {66, 96, 40, 20},
        {66, 80, 40, 24},
        {55, 96, 48, 20},
        {55, 80, 48, 24},
        {31, 96, 40, 20},
        {31, 80, 40, 24},
        {26, 96, 48, 20},
        {26, 80, 48, 24}
    };

    /**
     * モジュール名を渡す(abstractの実装)
     *
     */
    public String getName() {
        return MASINE_NAME;
    }

    /** マシン定義１インチあたりの点数を渡す */
    public int getResolution(){
        return fResolution ;
    }

    /**
     * ドライバーのバージョンを返す。
     */
    public String getVersion() {
        return DEVELOP_VERSION;
    }

    /**
     * プリンタ用の初期化を行う。
     * シーケンスの  一番最初に実行される。
     */
    public void initPrinter(VfrSpooler vs, DriverProperties dp) {
        fProps        = dp;
        fResolution   = fProps.getResolution();
        fSpooler      = vs;
    }
    /**
     * プリンター部の終了処理を行う。
     */
    public void quitPrinter() {
    }

    public void resetPrinter(){
    }

    /**
     *ジョブ開始処理を行う。
     */
    public void startJob() {
        // Defaults when a property is absent: gap threshold 4, blank-row threshold 4, fixed texts
        // printed, margins 0.
        fConvertSPtoHT       = fProps.getProperty("ConvertSPtoHT", 4);
        fConvertLFtoVT       = fProps.getProperty("ConvertLFtoVT", 4);
        fOutputFixedString   = fProps.getProperty("TextPrint"    , 1);
        fAdjustRows          = fProps.getProperty("MarginRows"   , 0);
        fAdjustCols          = fProps.getProperty("MarginCols"   , 0);
    }

    /**
     *ジョブの終了処理を行う。
     */
    public void endJob() {
            fSpooler.close();
    }

    /**
     * ページフォーマットを出力する。
     */
    protected void formOut() {
    }

    /**
     * フォーマットセットアップを行う。
     */
    protected void formSetup() {
        // 添付用紙タイトルは帳票ＩＤを渡す
        String formno = fForm.getMainForm().getFormTitle();
        // A missing, non-numeric or out-of-range title falls back to table 14. For example, title
        // "17" selects PAGE_MATRIX row 3, which is 55 rows of 80 columns.
        if( formno == null ) formno="14";
        try{
            fFormTableNo = Integer.parseInt(formno);
            if( fFormTableNo < 14 || fFormTableNo > 21 ){
                fFormTableNo = 14;
            }
        } catch( NumberFormatException e ){
            fFormTableNo = 14;
        }
        fPaperColumns  = PAGE_MATRIX[fFormTableNo-14][1];
        fPaperRows     = PAGE_MATRIX[fFormTableNo-14][0];

        // The grid is rebuilt at the chosen size for drawVariablePitchText to fill.
        fPageMatrix    = new PageFormMatrix(fPaperRows, fPaperColumns);
    }

    /**
     * ボックスデータを登録することが出来るかどうか調べる。
     */
    protected boolean canRegister(BoxDataAccess ba) {
        return false;
    }

    /**
     * 罫線データを登録することが出来るかどうか調べる。
     */
    protected boolean canRegister(LineDataAccess ba) {
        return false;
    }

    /**
     * テキストデータを登録することが出来るかどうか調べる。
     */
    protected boolean canRegister(TextDataAccess ba) {
        return false;
    }

    /**
     * ページ出力を行う。    
     */
    protected void pageOut() {
        pageOutStart();

        // Fixed texts print only when TextPrint is 1, fields always, and pageOutEnd then writes
        // the grid.
        if( fOutputFixedString == 1 )
        {
            drawTexts();
        }
        drawFields();
        pageOutEnd();
    }

    /**
     * ページ終了
     * pageOutで呼ばれる
     */
    public void pageOutEnd(){
        pageWrite();
    }

    private void pageWrite()
    {
        String outstring = new String();
        // The page begins with the table number as ASCII digits on its own line.
        byte []outBuff = String.valueOf(fFormTableNo).getBytes();
        fSpooler.write(outBuff, 0, outBuff.length);
        outputLF();

        // スペーシング制御のカウントアップ用(前に溜まった空白行数）
        int       blankRows = 0;
        // Each page starts unscaled.
        fScaleMode = SCALEMODE_NORMAL;

        for(int i = 0; i < fPaperRows; i++)
        {

            int colCount   = fPageMatrix.getFieldCount(i);

            int prevColumn = 0;

            if( colCount > 0 )
            {
                // Blank rows are written only once a later row has content, so rows after the last
                // filled one produce no line feeds before the stopper.
                if( blankRows > 0 )
                {
                    // 空白行はVTABを使わずLFで出力する

                    boolean needVTAB = false;
                    for( int itag=0; itag < colCount; itag++ )
                    {
                        if( fPageMatrix.getHeightScale(i, itag) == 2)
                        {
                            
                            needVTAB = true;
                            break;
                        }
                    }
                    if( needVTAB )
                    {
                        if( blankRows > fConvertLFtoVT)
                        {
                            for(int icnt=0; icnt < blankRows; icnt++)
                            {
                                outputLF();
                            }
                        }
                        else
                        {
                            for(int icnt=0; icnt < blankRows; icnt++)
                            {
                                outputLF();
                            }
                        }
                    }
                    else
                    {
                        for(int icnt=0; icnt < blankRows; icnt++)
                        {
                            outputLF();
                        }
                    }
                }
                blankRows=0;
                // An index array is exchange-sorted by starting column so fields go out left to
                // right; the matrix itself is not reordered.
                int columns[] = new int[colCount];
                // インデックス初期化
                for(int itag=0; itag < colCount; itag++)
                {
                    columns[itag] = itag;
                }
                // ソート
                for(int itag=0; itag < colCount - 1; itag++)
                {
                    for(int jtag = itag+1; jtag < colCount; jtag++)
                    {
                        if( fPageMatrix.getColumn(i, columns[jtag]) <
                            fPageMatrix.getColumn(i, columns[itag])
                           )
                        {
                            int t = columns[jtag];
                            columns[jtag] = columns[itag];
                            columns[itag] = t;
                        }
                    }
                }
                // Stops once output has reached the paper width, so later fields on the row are
                // dropped.
                for(int itag=0; itag < colCount && prevColumn < fPaperColumns; itag++)
                {
                    int colno = fPageMatrix.getColumn(i, columns[itag]);

                    // 前回出力からの桁のずれを出力でカバー
                    int keta = colno - prevColumn;
                    // The gap is measured from where the previous field ended. Overlapping fields,
                    // with a gap of zero or less, get no padding and print at the current
                    // position.
                    if( keta > 0 )
                    {
                        // Gaps wider than ConvertSPtoHT (default 4) use a horizontal tab; narrower
                        // gaps write that many spaces.
                        if( keta > fConvertSPtoHT )
                        {
                            // スペースの変わりに水平タブ出力
                            outputHorzTAB(keta);
                        }
                        else
                        {
                            byte[] space = new byte[keta];
                            java.util.Arrays.fill(space, (byte) ' ');
                            fSpooler.write(space, 0, keta);
                        }
                    }

                    int vscale = fPageMatrix.getHeightScale(i, columns[itag]);
                    int hscale = fPageMatrix.getWidthScale(i, columns[itag]);
                    // ２倍拡張指定状態切換え
                    setScalingCharacterStart(vscale, hscale);

                    byte [] text   = fPageMatrix.getText(i, columns[itag]);
                    int     bytess = 0;
                    // A single-byte character uses hscale columns and a double-byte one 2*hscale.
                    // On a 96-column page at colno 94 with hscale 2, a single-byte character fits
                    // (94+2=96), but a double-byte one (94+4) is cut with a warning.
                    for(; bytess < text.length; bytess++ )
                    {
                        if( colno >= fPaperColumns ) break;
                        // ２バイト文字の出力
                        if( DoubleByteCharacter.chkctype(text[bytess], 0 ) != 0)
                        {
                            if( colno + ((2*hscale) )> fPaperColumns )
                            {
                                super.warningPrint("Since the column was exceeded, it cut.");
                                break;
                            }
                            // The pair flagged by chkctype on its first byte is written together,
                            // and the extra increment skips its second byte.
                            fSpooler.write(text, bytess, 2);
                            bytess ++;
                            colno += (2*hscale);
                        }
                        else
                        {
                            if( colno + (1*hscale) > fPaperColumns )
                            {
                                super.warningPrint("Since the column was exceeded, it cut.");
                                break;
                            }

                            fSpooler.write(text, bytess, 1);
                            colno += hscale;
                        }
                    }
                    // ２倍拡張指定状態復帰
                    setScalingCharacterEnd();
                    // The next gap is measured from where this text actually ended, including any
                    // cut.
                    prevColumn = colno;
                }
            // 行データ出力がされたのでの改行出力
            outputLF();

            }
            else
            {
            // 空白行存在カウントアップ
                blankRows++;
            }
        }
        // 終端を設定
        outputSTOPPER();
    }

    /**
     * ボックスデータのドロー
     */
    protected void drawBox(BoxDataAccess ba) {

    }
    /**
     * 罫線データのドロー
     */
    protected void drawLine(LineDataAccess ba) {
    }

    /**
     * 白黒２値イメージのドロー
     */
    protected void drawMonochromeImage(int left, int top, int width, int height, int pixelFormat, int orgImageSize, byte[] imageData)
    {
    }

    /**
     * 可変ピッチデータのドロー
     */
    protected void drawVariablePitchText(TextDataAccess ta) {
        byte []string   = ta.getString();
        int begx        = ta.getPosX(fResolution);
        int begy        = ta.getPosY(fResolution);
        int font_hsize  = ta.getHSizeU();
        int font_wsize  = ta.getWSizeU();
        int dir         = ta.getDir();

        // The row adds font_hsize row pitches to begy and rounds to the nearest row. Table 14
        // (pitch 40), begy 100 and height 1 give (100+40+20)/40 = 4. The column rounds begx to the
        // column pitch: begx 210 with pitch 20 gives (210+10)/20 = 11.
        int vgrid       = PAGE_MATRIX[fFormTableNo-14][2];
        int gridrow     = ((begy + vgrid*font_hsize + (vgrid/2)) / vgrid)
                           + fAdjustRows;
        int gridcol     = ((begx + (PAGE_MATRIX[fFormTableNo-14][3]/2)) / PAGE_MATRIX[fFormTableNo-14][3])
                           + fAdjustCols;
        // Text with dir not 0, or positions past the last column or row, is skipped without a
        // warning.
        if( dir != 0 || gridcol >= PAGE_MATRIX[fFormTableNo-14][1] ||
            gridrow > PAGE_MATRIX[fFormTableNo-14][0])
        {
            return;
        }
        ColumnField fld = new ColumnField(gridcol, font_hsize, font_wsize, string);

        // gridrow is 1-based, hence the -1; a negative result from setField only produces a
        // warning.
        if( fPageMatrix.setField((gridrow-1), fld) < 0)
        {
            warningPrint("出力文字列が範囲外です。");
        }
    }
    /**
     * LF出力
     */
    private void outputLF()
    {
        fSpooler.write(CMD_LF);
    }
    /**
     * 終端コード出力
     */
    private void outputSTOPPER()
    {
        fSpooler.write(CMD_STOPPER);
    }
    /**
     * 添付用紙ＮＯ出力
     */
    private void outputFormTableNo(int tableno)
    {
        byte[] outBuff = String.valueOf(tableno).getBytes();
        fSpooler.write(outBuff, 0, outBuff.length);
    }
    /**
     * 漢字IN(SO)コマンド 0x1B '$' 'B'
     */
    private void outputKanjiIn()
    {
        fSpooler.write(CMD_KANJIIN, 0, CMD_KANJIIN.length);
    }
    /**
     * 漢字OUT(SI)コマンド 0x1B '(' 'H'
     */
    private void outputKanjiOut()
    {
        fSpooler.write(CMD_KANJIOUT, 0, CMD_KANJIOUT.length);
    }
    /**
     * 縦２倍拡張START(SO)コマンド 0x1B 'w' 1
     */
    private void outputVertScaleStart()
    {
        fSpooler.write(CMD_TATE2S, 0, CMD_TATE2S.length);
    }
    /**
     * 縦２倍拡張END(SI)コマンド 0x1B 'w' 0
     */
    private void outputVertScaleEnd()
    {
        fSpooler.write(CMD_TATE2E, 0, CMD_TATE2E.length);
    }
    /**
     * 横２倍拡張START(SO)コマンド 0x1B 'W' 1
     */
    private void outputHorizScaleStart()
    {
        fSpooler.write(CMD_YOKO2S, 0, CMD_YOKO2S.length);
    }
    /**
     * 横２倍拡張END(SI)コマンド 0x1B 'W' 0
     */
    private void outputHorizScaleEnd()
    {
        fSpooler.write(CMD_YOKO2E, 0, CMD_YOKO2E.length);
    }

    /**
     * ２倍拡張START(SO)コマンド 0x1C 'W' 1
     */
    private void outputScaleStart()
    {
        fSpooler.write(CMD_SEIH2S, 0, CMD_SEIH2S.length);
    }
    /**
     * ２倍拡張END(SI)コマンド 0x1C 'W' 0
     */
    private void outputScaleEnd()
    {
        fSpooler.write(CMD_SEIH2E, 0, CMD_SEIH2E.length);
    }

    /**
     * 垂直TABコマンド(ESC) 0x1B 'y'
     */
    private void outputVertTAB(int addr)
    {
        fSpooler.write(CMD_VTAB, 0, CMD_VTAB.length);

        // Sends ESC y and then the address as exactly two ASCII digits, zero-padded below 10, so 7
        // becomes "07".
        String addrStr = String.valueOf(addr);
        if( addr < 10 )
        {
            addrStr = "0" + addrStr;
        }

        byte[] outBuff = addrStr.getBytes();
        fSpooler.write(outBuff, 0, 2);
    }

    /**
     * 水平TABコマンド 0x1B 'z'
     */
    private void outputHorzTAB(int addr)
    {
        fSpooler.write(CMD_HTAB, 0, CMD_HTAB.length);

        // Same two-digit encoding as the vertical tab; pageWrite passes the column gap, so a gap
        // of 12 sends ESC z "12".
        String addrStr = String.valueOf(addr);
        if( addr < 10 )
        {
            addrStr = "0" + addrStr;
        }

        byte[] outBuff = addrStr.getBytes();
        fSpooler.write(outBuff, 0, 2);
    }
    /**
     * 文字倍率制御START
     */
    private void setScalingCharacterStart(int vscale, int hscale)
    {
        // When both scales are 2, the single 0x1C command is used instead of two ESC commands, and
        // the mode is stored so the end call closes exactly what was opened.
        if( vscale == 2 && hscale == 2)
        {
            outputScaleStart();
            fScaleMode = SCALEMODE_SQUARE;
        }
        else if( vscale == 2 )
        {
            outputVertScaleStart();
            fScaleMode = SCALEMODE_HLONG;
        }
        else if( hscale == 2 )
        {
            outputHorizScaleStart();
            fScaleMode = SCALEMODE_WLONG;
        }
        else
        {
            fScaleMode = SCALEMODE_NORMAL;
        }
    }

    /**
     * 文字倍率制御END
     */
    private void setScalingCharacterEnd()
    {
        // NORMAL emits nothing; the mode is reset in every case so the next field starts unscaled.
        switch(fScaleMode)
        {
            case SCALEMODE_WLONG  : outputHorizScaleEnd(); break;
            case SCALEMODE_HLONG  : outputVertScaleEnd();  break;
            case SCALEMODE_SQUARE : outputScaleEnd();      break;
        }
        fScaleMode = SCALEMODE_NORMAL;
    }
}
