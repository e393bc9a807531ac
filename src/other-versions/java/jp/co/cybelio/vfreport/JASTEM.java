/*
 * Turns a report page into a character print stream: text fields are placed on a row and column
 * grid, then written row by row through the spooler with printer control codes. initPrinter stores
 * the properties, resolution and spooler. startJob reads the conversion thresholds and margin
 * shifts from those properties. formSetup picks a PAGE_MATRIX row from the form title and creates
 * fPageMatrix. drawVariablePitchText maps each text's dot position to a grid cell, and pageOut
 * ends by writing the filled grid through pageWrite. The calls must come in that order, because
 * each step reads state the earlier ones set; endJob closes the spooler.
 */
package jp.co.cybelio.vfreport;

/**
 * JASTEMドライバ．
 */
public class JASTEM extends VfrPrintDriver {
    /** CVS revision */
    public static final String cvsid =
        "$Revision: 5.0 $";

    /**
     * Set by initPrinter and read by startJob, so initPrinter must run before startJob.
     */
    private DriverProperties fProps; // プリントドライバプロパティ
    private VfrSpooler fSpooler; // スプーラ
    /**
     * Dots per unit taken from the properties; drawVariablePitchText passes it to getPosX and
     * getPosY, so positions come out in this resolution.
     */
    private int fResolution; // 解像度
    /**
     * Every PAGE_MATRIX lookup uses fFormTableNo - 14 as the index, so this value must stay within
     * 14..21; formSetup enforces that range.
     */
    private int fFormTableNo = 14; // 変数フォーマット No.
    /**
     * Starts from row 0 (96 columns, 66 rows) until formSetup replaces both sizes.
     */
    private int fPaperColumns = PAGE_MATRIX[fFormTableNo -14][1]; // 出力桁数
    private int fPaperRows = PAGE_MATRIX[fFormTableNo -14][0]; // 出力行数
    /**
     * Stays null until formSetup runs, so drawing or pageWrite before formSetup has no grid to
     * use.
     */
    private PageFormMatrix fPageMatrix; // フォームテーブル
    /**
     * Set by setScalingCharacterStart and read by setScalingCharacterEnd to pick the matching end
     * code; it is reset to normal after each field.
     */
    private int fScaleMode; // 拡大モード
    /**
     * Horizontal gaps wider than this many columns are sent as an HTAB sequence, and shorter gaps
     * as spaces.
     */
    private int fConvertSPtoHT; // 連続スペースコード変換
    private int fConvertLFtoVT; // 連続改行コード変換
    /**
     * When 1, pageOut also calls drawTexts.
     */
    private int fOutputFixedString; // 固定文字列出力
    /**
     * Added to the computed row in drawVariablePitchText; fAdjustCols is added to the column the
     * same way.
     */
    private int fAdjustRows; // 行ズレ調整
    private int fAdjustCols; // 桁ズレ調整

    private static final String MASINE_NAME = "JASTEM";
                                         // 機種名
    private static final int MASINE_RESOLUTION = 240;
                                         // 機種の解像度
    private static final String DEVELOP_VERSION = "$Revision: 5.0 $";
                                         // モジュールリビジョン
    private static final int SCALEMODE_NORMAL = 0;
                                         // 拡大モード 0: NORMAL
    private static final int SCALEMODE_WLONG = 1;
                                         // 拡大モード 1: WIDTH LONG
    private static final int SCALEMODE_HLONG = 2;
                                         // 拡大モード 2: HEIGHT LONG
    private static final int SCALEMODE_SQUARE = 3;
                                         // 拡大モード 3: FOUR TIMES
    private static final byte CMD_LF = (byte)0x0A;
                                         // 制御コード LF
    private static final byte CMD_STOPPER = (byte)0xFF;
                                         // 制御コード ストッパ
    private static final byte CMD_KANJIIN[] = {(byte)0x1B, (byte)0x24, (byte)0x42};
                                         // 制御コード 漢字入り
    private static final byte CMD_KANJIOUT[] = {(byte)0x1B, (byte)0x28, (byte)0x48};
                                         // 制御コード 漢字抜け
    private static final byte CMD_TATE2S[] = {(byte)0x1B, (byte)0x77, (byte)0x01};
                                         // 制御コード 縦２倍文字設定開始
    private static final byte CMD_TATE2E[] = {(byte)0x1B, (byte)0x77, (byte)0x00};
                                         // 制御コード 縦２倍文字設定終了
    private static final byte CMD_YOKO2S[] = {(byte)0x1B, (byte)0x57, (byte)0x01};
                                         // 制御コード ヨコ２倍文字設定開始
    private static final byte CMD_YOKO2E[] = {(byte)0x1B, (byte)0x57, (byte)0x00};
                                         // 制御コード ヨコ２倍文字設定終了
    private static final byte CMD_SEIH2S[] = {(byte)0x1C, (byte)0x57, (byte)0x01};
                                         // 制御コード 正方形４倍文字設定開始
    private static final byte CMD_SEIH2E[] = {(byte)0x1C, (byte)0x57, (byte)0x00};
                                         // 制御コード 正方形４倍文字設定終了
    private static final byte CMD_VTAB[] = {(byte)0x1B, (byte)0x79};
                                         // 制御コード 垂直方向改行
    private static final byte CMD_HTAB[] = {(byte)0x1B, (byte)0x7A};
                                         // 制御コード 水平方向飛越し
    private static final int PAGE_MATRIX[][] = {
         // { 赤帳の用紙行数(縦), 赤帳の用紙桁数(横),  行幅, 桁幅 },
            { 66,                96,                  40,   20 },
                                         // 変数フォーマット No.14
            { 66,                80,                  40,   24 },
                                         // 変数フォーマット No.15
            { 55,                96,                  48,   20 },
                                         // 変数フォーマット No.16
            { 55,                80,                  48,   24 },
                                         // 変数フォーマット No.17
            { 31,                96,                  40,   20 },
                                         // 変数フォーマット No.18
            { 31,                80,                  40,   24 },
                                         // 変数フォーマット No.19
            { 26,                96,                  48,   20 },
                                         // 変数フォーマット No.20
            { 26,                80,                  48,   24 },
                                         // 変数フォーマット No.21
        };


    //////////////////////////
    // ドライバ情報通知
    //////////////////////////

    /**
     * 機種名を返す．
     * @return 機種名("JASTEM")
     */
    public String getName() {
        return MASINE_NAME;
    }

    /**
     * 機種の解像度を返す．「印刷プロパティファイル」へ定義された解像度が返ります．
     * @return 機種の解像度
     */
    public int getResolution() {
        // Zero until initPrinter copies it from the driver properties.
        return this.fResolution;
    }
    
    /**
     * ドライババージョンを返す．
     * @return ドライババージョン
     */
    public String getVersion() {
        return DEVELOP_VERSION;
    }

    /**
     * プリンタ初期化処理．
     * ドライバ及びスプーラを初期化します．
     * @param spooler VfrSpooler
     * @param driverProperties プリントドライバプロパティ
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties driverProperties) {
        this.fProps = driverProperties;
        // driverProperties must be non-null here, since it is read at once.
        this.fResolution = fProps.getResolution();
        this.fSpooler = spooler;
    }

    /**
     * プリンタ終了処理．
     * なにもしません．
     */
    public void quitPrinter() {}
    
    /**
     * Resets the printer
     */
    public void resetPrinter() {}
    
    /**
     * ＪＯＢ開始処理．
     * 印刷プロパティファイルの定義値保持値を取得します．
     */
    public void startJob() {
        // 印刷プロパティファイルより保持値を取得します．
        this.fConvertSPtoHT = this.fProps.getProperty("ConvertSPtoHT", 4);
        this.fConvertLFtoVT = this.fProps.getProperty("ConvertLFtoVT", 4);
        this.fOutputFixedString = this.fProps.getProperty("TextPrint", 1);

        // Both margins default to 0 when the key is absent; a nonzero value shifts every text cell
        // by that many rows or columns.
        this.fAdjustRows =  this.fProps.getProperty("MarginRows", 0);
        this.fAdjustCols =  this.fProps.getProperty("MarginCols", 0);
    }

    /**
     * ＪＯＢ終了処理．
     * スプーラをクローズします．
     */
    public void endJob() {
        // Closes the spooler, so no page can be written after endJob.
        this.fSpooler.close();
    }
    

    //////////////////////////
    // ページ構成
    //////////////////////////

    /**
     * フォームＯＵＴ前処理．
     * なにもしません．
     */
    protected void formOut() {
    }


    /**
     * フォームセットアップ処理．
     * フォームタイトルから変数フォーマットNo.を取得します．
     */
    protected void formSetup() {
        // The form title carries the format number as text.
        String aFormTitle = this.fForm.getMainForm().getFormTitle();

        // A missing title is treated as format 14.
        if (aFormTitle == null)
            aFormTitle = "14";

        try {
            this.fFormTableNo = Integer.parseInt(aFormTitle);

            // A number outside 14..21, or a title that does not parse, falls back to 14. For
            // example "17" selects row 3 (55 rows, 80 columns), while "30" or "A4" select row 0.
            if ((this.fFormTableNo < 14) || (this.fFormTableNo > 21))
                this.fFormTableNo = 14;

        } catch(NumberFormatException e) {
            this.fFormTableNo = 14;
        }

        // 出力桁数
        this.fPaperColumns = PAGE_MATRIX[fFormTableNo -14][1];
        // 出力行数
        this.fPaperRows = PAGE_MATRIX[fFormTableNo -14][0];
        // フォームテーブル
        this.fPageMatrix = new PageFormMatrix(fPaperRows, fPaperColumns);
    }


    //////////////////////////
    // オブジェクト登録可否
    //////////////////////////

    /**
     * Boxは登録時エラーが発生する．
     * @param fdata ボックスデータ
     * @return 常にfalse
     */
    protected boolean canRegister(BoxDataAccess fdata){
        // Returns false for boxes, and the two overloads below do the same for lines and text
        // data.
        return false;
    }

    /**
     * Ruleは登録時エラーが発生する．
     * @param fdata ライン描画データ
     * @return 常にfalse    
     */
    protected boolean canRegister(LineDataAccess fdata){
        return false;
    }

    /**
     * TEXTは登録時エラーが発生する．
     * @param fdata テキストデータ
     * @return 常にfalse
     */
    protected boolean canRegister(TextDataAccess fdata){
        return false;
    }
    

    //////////////////////////
    // プリントデータ印刷
    //////////////////////////

    /**
     * ページＯＵＴ前処理．
     * ページの出力データを作成します．
     */
    protected void pageOut() {
        // pageOutEnd comes last because it writes out whatever the drawing calls placed in
        // fPageMatrix.
        pageOutStart();
        
        // Runs only when TextPrint is 1, which is the default from startJob.
        if (this.fOutputFixedString == 1)
            drawTexts();

        drawFields();

        pageOutEnd();

    }
    
    /**
     * ページＯＵＴ後処理．
     * ページの出力をします．
     */
    public void pageOutEnd() {
        // The page is emitted only here; pageWrite reads fPageMatrix as it stands at this point.
        this.pageWrite();
    }

    /**
     * ページ出力．
     * フォームマトリクスに設定されてた内容をプリンタの制御コードを付加して出力します．
     */
    private void pageWrite() {
        String aOutbuf = new String();

        {
            // Each page begins with the format number's digits and an LF; for example format 17
            // writes "17" and then LF.
            byte aBuf[] = String.valueOf(this.fFormTableNo).getBytes();

            this.fSpooler.write(aBuf, 0, aBuf.length);
            this.outputLF();
        }

        int aHeightScale, aWidthScale, aPrintShift;
        int aWorkInteger;
        byte aCharBuf[];

        // Scale mode and the count of pending blank rows restart at zero for each page.
        this.fScaleMode = SCALEMODE_NORMAL;
        aPrintShift = 0;

        // A row with fields is written and then ends with an LF. An empty row only increments
        // aPrintShift, and those LFs are held until the next row that has fields, so trailing
        // empty rows produce no output.
        for (int ptrLine=0;ptrLine<this.fPaperRows;ptrLine++) {
            int aFieldCount = this.fPageMatrix.getFieldCount(ptrLine);

            if (aFieldCount > 0) {
                int aPrintStyle = 0;

                // 行の先頭に印字する場合の２倍角制御
                if (aPrintShift > 0) {
                    // 行に縦２倍角の桁があるかチェック
                    for (int ptrColumn=0;ptrColumn<aFieldCount;ptrColumn++) {
                        if (this.fPageMatrix.getHeightScale(ptrLine, ptrColumn) == 2) {
                            aPrintStyle = 1;
                            break;
                        }
                    }

                    // Both branches write aPrintShift LFs. For example, with fields on rows 0 and
                    // 3, rows 1 and 2 raise aPrintShift to 2, and row 3 first writes two LFs.
                    if (aPrintShift >fConvertLFtoVT) {
                        for (int ptrLF=0;ptrLF<aPrintShift;ptrLF++)
                            this.outputLF();
                    } else
                        for (int ptrLF=0;ptrLF<aPrintShift;ptrLF++)
                            this.outputLF();
                }

                // The pending blank rows have now been written, so the count starts again.
                aPrintShift = 0;

                // 印字すべき文字の桁位置順にソート
                int aPrintColumns[] = new int[aFieldCount];

                // Sorts an index permutation, not the fields themselves, so the grid is left
                // unchanged.
                for (int ptrColumn=0;ptrColumn<aFieldCount;ptrColumn++) {
                    aPrintColumns[ptrColumn] = ptrColumn;
                }

                // Exchange sort by column. For example, columns 30, 5 and 12 at indices 0, 1 and 2
                // end up ordered as indices 1, 2, 0.
                for (int ptrBaseColumn=0;ptrBaseColumn<aFieldCount-1;ptrBaseColumn++) {
                    for (int ptrTargetColumn=ptrBaseColumn+1;ptrTargetColumn<aFieldCount;ptrTargetColumn++) {
                        if (this.fPageMatrix.getColumn(ptrLine, aPrintColumns[ptrTargetColumn]) < this.fPageMatrix.getColumn(ptrLine, aPrintColumns[ptrBaseColumn])) {
                            aWorkInteger = aPrintColumns[ptrTargetColumn];
                            aPrintColumns[ptrTargetColumn] = aPrintColumns[ptrBaseColumn];
                            aPrintColumns[ptrBaseColumn] = aWorkInteger;
                        }
                    }
                }

                // 先頭から出力バッファに格納しながら出力します．
                int aCurCol = 0;
                // aCurCol is the next column on paper, and fields stop being written once it
                // reaches the paper width.
                for (int ptrPrintColumns=0;ptrPrintColumns<aFieldCount && aCurCol< this.fPaperColumns;ptrPrintColumns++) {
                    int aColumn = this.fPageMatrix.getColumn(ptrLine, aPrintColumns[ptrPrintColumns]);
                    // If an earlier field already ran past this column, the gap is negative: no
                    // padding is written, and aCurCol is set back to aColumn.
                    int aSpaceCount = aColumn - aCurCol;

                    if (aSpaceCount > 0) {
                        // With ConvertSPtoHT at 4, a gap of 3 writes three spaces, while a gap of
                        // 12 writes HTAB followed by "12".
                        if (aSpaceCount > this.fConvertSPtoHT)
                            // 制御コードで飛び越す
                            this.outputHorzTAB(aSpaceCount);
                        else {
                            // 無印字スペース数がConvertSPtoHT以下なら半角SPを出力する．
                            byte aSpace[] = {0x20, 0x20, 0x20, 0x20};
                            // aSpace holds only four bytes, so this path relies on aSpaceCount
                            // being at most 4, that is, ConvertSPtoHT at most 4.
                            this.fSpooler.write(aSpace, 0, aSpaceCount);
                        }
                    }
                    aCurCol = aColumn;

                    aHeightScale = this.fPageMatrix.getHeightScale(ptrLine, aPrintColumns[ptrPrintColumns]);
                    aWidthScale = this.fPageMatrix.getWidthScale(ptrLine, aPrintColumns[ptrPrintColumns]);

                    // The start code goes out before the field's bytes, and setScalingCharacterEnd
                    // closes it after them, so each field's scaling applies to that field only.
                    this.setScalingCharacterStart(aHeightScale, aWidthScale);

                    aCharBuf = this.fPageMatrix.getText(ptrLine, aPrintColumns[ptrPrintColumns]);

                    for (int ptrBuffer=0;ptrBuffer<aCharBuf.length && aCurCol< this.fPaperColumns;ptrBuffer++) {
                        // A nonzero result makes this byte and the next one a single two-byte unit
                        // that takes aWidthScale*2 columns.
                        if (DoubleByteCharacter.chkctype(aCharBuf[ptrBuffer], 0) != 0) {
                            // For example, with 96 paper columns and width scale 1, a two-byte
                            // unit at column 94 fits exactly (94+2=96), but at column 95 it is
                            // cut, with a warning, and the rest of the field is dropped.
                            if((aCurCol + aWidthScale*2) > this.fPaperColumns){
                                super.warningPrint("Since the column was exceeded, it cut.");
                                break;
                            }
                            // The post-increment skips the second byte of the pair, and the loop's
                            // own increment then moves past it.
                            this.fSpooler.write(aCharBuf, ptrBuffer++, 2);
                            aCurCol += aWidthScale*2;
                        } else {
                            if((aCurCol + aWidthScale) > this.fPaperColumns){
                                super.warningPrint("Since the column was exceeded, it cut.");
                                break;
                            }
                            this.fSpooler.write(aCharBuf, ptrBuffer, 1);
                            aCurCol+=aWidthScale;
                        }
                    }

                    this.setScalingCharacterEnd();
                }

                // Ends a row that had at least one field.
                this.outputLF();
            } else
                aPrintShift++;
        }

        // One stopper closes each page, after all rows.
        this.outputSTOPPER();
    }
    

    //////////////////////////
    // オブジェクト描画
    //////////////////////////

    /**
     * Boxは登録時エラーが発生するので，登録してないので描画しない．
     * @param l 描画データ
     */
    protected void drawBox(BoxDataAccess l) {
        //処理なし
    }

    /**
     * Ruleは登録時エラーが発生するので，登録してないので描画しない．
     * @param r 描画データ
     */
    protected void drawLine(LineDataAccess r) {
        //処理なし
    }

    /**
     * イメージ描画処理．
     * 対応してないため何もしない
     * @param bx 左の絶対座標
     * @param by 上の絶対座標
     * @param w 右の絶対座標
     * @param h 下の絶対座標
     * @param px 描画データの横ドット数
     * @param py 描画データの縦ドット数
     * @param bitmap ビットマップデータ
     */
    protected void drawMonochromeImage(int bx, int by, int w, int h, int px, int py, byte[] bitmap) {
        //処理なし
    }

    /**
     * TEXT描画処理．
     * フォームマトリクスに設定します．
     * 書体，字体，ピッチ，フォントネームは反映しません．
     * @param ft TEXTデータ
     */
    protected void drawVariablePitchText(TextDataAccess ft) {
        byte out_line[];
        int dx, dy;
        int h_times, w_times;
        int dir;
        int row, col;

        // 編集したい文字列取得します．
        out_line = ft.getString();
        // Worked example for format 14 (row pitch 40, column pitch 20): dy=400, h_times=1 and
        // dx=205 give row=(400+40+20)/40=11 and col=(205+10)/20=10. Row is counted from 1, which
        // is why setField receives row-1.
        dx = ft.getPosX(this.fResolution);
        dy = ft.getPosY(this.fResolution);
        h_times = ft.getHSizeU();
        w_times = ft.getWSizeU();
        dir = ft.getDir();
        // カーソル位置を出力行に変換します．
        row =
            ((dy + h_times * PAGE_MATRIX[fFormTableNo -14][2]
             + PAGE_MATRIX[fFormTableNo -14][2] / 2)
             / PAGE_MATRIX[fFormTableNo -14][2]) + this.fAdjustRows;
        // カーソル位置を出力桁数に変換します．
        col =
            ((dx + PAGE_MATRIX[fFormTableNo -14][3] / 2) / PAGE_MATRIX[fFormTableNo -14][3]) + this.fAdjustCols;

        // 0度以外の出力文字列回転は対応していない．
        if((dir != 0) || (col >= PAGE_MATRIX[fFormTableNo -14][1]) || (row > PAGE_MATRIX[fFormTableNo -14][0])){
            // Text that is rotated, starts at or beyond the last paper column, or lies below the
            // last row is dropped without a warning. Rows below 1 are not filtered here and are
            // left to setField's result.
            ; // 対応してない場合，登録しない．
        } else {
            ColumnField temp = new ColumnField(col, h_times, w_times, out_line);

            int aResult =
                this.fPageMatrix.setField(row -1, temp);

            // A negative result from setField is reported as an out-of-range warning.
            if (aResult < 0) {
                warningPrint("出力文字列が範囲外です。");
            }
        }
    }

    
    //////////////////////////
    // プライベートメソッド
    //////////////////////////

    /**
     * 行区切りを出力する
     */
    private void outputLF() {
        this.fSpooler.write(CMD_LF);
    }

    /**
     * 出力終了シーケンスを出力する
     */
    private void outputSTOPPER() {
        // pageWrite sends this once, at the end of each page.
        this.fSpooler.write(CMD_STOPPER);
    }

    /**
     * 変数フォーマットNo.を出力する
     */
    private void outputFormTableNo(int aFormTableNo) {
        byte aBuf[] = String.valueOf(aFormTableNo).getBytes();

        this.fSpooler.write(aBuf,0, aBuf.length);
    }
    
    /**
     * 漢字入り
     */
    private void outputKanjiIn() {
        this.fSpooler.write(CMD_KANJIIN, 0, CMD_KANJIIN.length);
    }

    /**
     * 漢字出し
     */
    private void outputKanjiOut() {
        this.fSpooler.write(CMD_KANJIOUT, 0, CMD_KANJIOUT.length);
    }

    /**
     * 縦倍率設定開始制御コードを出力する
     */
    private void outputVertScaleStart() {
        this.fSpooler.write(CMD_TATE2S, 0, CMD_TATE2S.length);
    }

    /**
     * 縦倍率設定終了制御コードを出力する
     */
    private void outputVertScaleEnd() {
        this.fSpooler.write(CMD_TATE2E, 0, CMD_TATE2E.length);
    }

    /**
     * 横倍率設定開始制御コードを出力する
     */
    private void outputHorizScaleStart() {
        this.fSpooler.write(CMD_YOKO2S, 0, CMD_YOKO2S.length);
    }

    /**
     * 横倍率設定終了制御コードを出力する
     */
    private void outputHorizScaleEnd() {
        this.fSpooler.write(CMD_YOKO2E, 0, CMD_YOKO2E.length);
    }

    /**
     * 正方形倍率設定開始制御コードを出力する
     */
    private void outputScaleStart() {
        this.fSpooler.write(CMD_SEIH2S, 0, CMD_SEIH2S.length);
    }

    /**
     * 正方形倍率設定終了制御コードを出力する
     */
    private void outputScaleEnd() {
        this.fSpooler.write(CMD_SEIH2E, 0, CMD_SEIH2E.length);
    }

    /**
     * HTAB制御コードに続けて飛越し桁数を２桁で出力する
     */
    private void outputHorzTAB(int aColumn) {
        this.fSpooler.write(CMD_HTAB, 0, CMD_HTAB.length);

        // Pads the count to two digits: 5 becomes "05" and 12 stays "12". A value of 100 or more
        // has three digits, but only the first two are written.
        byte aBuf[] = (aColumn < 10 ? "0" + String.valueOf(aColumn) : String.valueOf(aColumn)).getBytes();

        this.fSpooler.write(aBuf, 0, 2);
    }
    
    /**
     * VTAB制御コードに続けて改行数を２桁で出力する
     */
    private void outputVertTAB(int aDistance) {
        this.fSpooler.write(CMD_VTAB, 0, CMD_VTAB.length);

        // Same two-digit encoding as outputHorzTAB, applied to the count of line feeds.
        byte aBuf[] = (aDistance < 10 ? "0" + String.valueOf(aDistance) : String.valueOf(aDistance)).getBytes();

        this.fSpooler.write(aBuf, 0, 2);
    }
    
    /**
     * 倍率に応じて文字拡大の制御コードを出力する
     */
    private void setScalingCharacterStart(int aHeightScale, int aWidthScale){
        // Both-2 is tested first, so it uses the square code rather than falling into the
        // height-only case. Any scale other than 2, such as 1 or 3, is treated as normal and
        // writes no code.
        if (aHeightScale == 2 && aWidthScale == 2) {
            // 縦横２倍文字設定開始
            this.outputScaleStart();
            this.fScaleMode = SCALEMODE_SQUARE;
        } else if (aHeightScale == 2) {
            // 縦２倍文字設定開始
            this.outputVertScaleStart();
            this.fScaleMode = SCALEMODE_HLONG;
        } else if (aWidthScale == 2) {
            // 横２倍文字設定開始
            this.outputHorizScaleStart();
            this.fScaleMode = SCALEMODE_WLONG;
        } else
            // 拡大モード N O R M A L
            this.fScaleMode = SCALEMODE_NORMAL;
    }
    
    /**
     * 文字倍率を直す
     */
    private void setScalingCharacterEnd(){

        // 拡大モードが拡大時なら拡大解除制御コードを出力
        switch(this.fScaleMode) {
             // Normal mode matches no case, so nothing is written for unscaled fields.
             case SCALEMODE_WLONG :
                 // 横２倍文字設定終了
                 this.outputHorizScaleEnd();
                 break;
             case SCALEMODE_HLONG :
                 // 縦２倍文字設定終了
                 this.outputVertScaleEnd();
                 break;
             case SCALEMODE_SQUARE :
                 // 正方形４倍文字設定終了
                 this.outputScaleEnd();
         }

         // Reset so that a following field without scaling does not trigger an end code.
         this.fScaleMode = SCALEMODE_NORMAL;
    }
}
