/*
 * Translates the report engine's form and page drawing calls into printer commands on the
 * VfrESCPAGEDriver that initPrinter creates, so initPrinter must run before anything else and
 * quitPrinter ends all use of fDriver. startJob, formSetup and endJob take one of two paths
 * depending on the UseEJL property: a plain one driven by hex pass-through strings and hardware
 * resets, and an EJL one that wraps each sheet setup in EJL commands. Drawing methods keep the
 * last value sent for each setting in the fCur* fields and skip a command when the new value
 * matches. The init*Status methods reset those caches to -1 at the start of each box, line or text
 * group.
 */
package jp.co.cybelio.vfreport;

/**
 * EPSONレーザーページプリンタクラス．
 */
public class ESCPAGE extends VfrPrintDriver {
    public static final String cvsid = "$Revision: 8.3 $";

    /**
     * ドライバ名を返す．
     * @return ドライバ名
     */
    public String getName() {
        // The returned name is also the section key for every fProps.getProperty lookup in this
        // class, so renaming it changes which settings are read.
        return "ESCPAGE";
    }

    /**
     * Receives every printer command; created in initPrinter and set to null by quitPrinter, after
     * which any drawing call dereferences null.
     */
    private VfrESCPAGEDriver fDriver;
    /**
     * Property source kept from initPrinter; startJob, endJob, resetPrinter and formSetup read
     * more settings from it later, so it must stay set for the whole job.
     */
    private DriverProperties fProps;

    // 解像度（プリンタ固有プロパティよりセットされる）
    private int fResolution;
    
    /**
     * 解像度を返す．
     * @return 解像度
     */
    public int getResolution() {
        return fResolution;
    }
    /**
     * Called only from initPrinter, so the resolution stays fixed for the life of the driver.
     */
    private void setResolution(int resolution) {
        fResolution = resolution;
    }
    
    // ドライバ固有オプション
    private boolean fUseIBMExtCode;
    
    /**
     * Passed with fDuplexBreakMargin to ifBreakDuplex in formSetup to decide whether a form change
     * starts a new sheet in EJL mode; read from property DuplexBreaker, default 0x7FE.
     */
    protected int fDuplexBreaker;
    
    protected int fDuplexBreakMargin;
    
    /**
     *   EJLを使用する場合true
     */ 
    private boolean fUseEJL; 
      
    /**
     * Main form of the last form that went through a full setup in EJL mode; formSetup compares it
     * by reference, and startJob clears it so the first form of a job always gets a setup.
     */
    protected MainFormAccess mainForm;
    
    /**
     * True from startJob (EJL mode only) until the first formSetup finishes; it picks
     * hardwareReset for the first form and setEJL_INIT for later ones.
     */
    private boolean fIsFirstForm; 
    
    /**
     * 日本語フォントの太字幅
     */
    private int TextBoldWidth;
    /**
     * フォントタイプ
     */
    private int FontType;
    
    // 現在の線種
    private int fCurLineKind;
    // 現在の実線/点線の線幅
    private int fCurLineWidth;
    // 現在の重ね書きモード
    private int fCurSuperimposeMode;
    // 現在の枠の描画タイプ（枠線のみ/枠線＋ベタ/ベタのみ）
    private int fCurBoxOutline;
    // 現在の枠の描画モード
    private int fCurBoxDrawMode;
    // 現在の枠のベタパターン
    private int fCurBoxGrayLevel;
    // 現在の枠のベタ
    private int fCurBoxPaint;
    // 現在のスクリーンパターン（1度目）
    private int fCurScreenPattern1;
    // 現在のスクリーンパターン（2度目）
    private int fCurScreenPattern2;
    // 現在の文字の濃度
    private int fCurTextBright;
    // 現在の文字の太字
    private int fCurTextBold;
    // 現在の文字のイタリック
    private int fCurTextItalic;
    // 現在の文字のアウトライン
    private int fCurTextOutline;
    // 現在の文字のシャドー
    private int fCurTextShadow;
    // 現在の文字の回転
    private int fCurTextRoll;
    // 現在の文字の回転（フォント指定でセットする場合）
    private int fCurTextFontRoll;
    // 現在の文字の方向
    private int fCurTextDir;
    // 現在の文字タイプ（1byte, 2byte, 半角+全角）
    private int fCurTextCharType;
    // 現在の文字のポイント値（W）
    private int fCurTextPointW;
    // 現在の文字のポイント値（H)
    private int fCurTextPointH;
    // 現在の座標移動モード（絶対/相対）
    private int fCurMovementMode;
    // 現在の文字のX座標
    private int fCurTextPosX;
    // 現在の文字のY座標
    private int fCurTextPosY;
    // 現在の文字のフォントタイプ
    private int fCurTextFontType;
    // 現在の文字間隔
    private int fCurTextCharPitch;
    
    /** 部数の変更で改シートする場合true */
    private boolean fCopyCntBreak;
    
    /**
     * Returns the same revision string as cvsid.
     */
    public String getVersion() {
        return "$Revision: 8.3 $";
    }
    
    /**
     * 排紙方法
     * @return 1
     */
    protected int duplexControlMethod() {
        // With 1, formSetup calls resetPrintCount whenever ifBreakDuplex reports a break; a
        // subclass returning another value skips that reset.
        return 1;
    }

    /**
     * プリンターの初期化を行なう．
     * 
     * @param spooler プリンターデータ出力先となるクラス
     * @param props プロパティ
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties props) {

        // Stored first because every following setting, and the later job methods, read through
        // fProps.
        fProps = props;

        // 解像度
        setResolution(fProps.getResolution());

        // Defaults apply when the ESCPAGE section lacks the keys: 0x7FE for DuplexBreaker and 0
        // for DuplexBreakMargin.
        fDuplexBreaker = fProps.getProperty(getName(), "DuplexBreaker", 0x7FE);
        fDuplexBreakMargin = fProps.getProperty(getName(), "DuplexBreakMargin", 0);

        // Fixed for the life of the driver; it is also passed to the VfrESCPAGEDriver constructor,
        // so switching modes mid-job is not possible without a new initPrinter.
        fUseEJL = fProps.getProperty(getName(), "UseEJL", false);
        
        // Only bit 0 of BugFix matters. With no BugFix key the default -1 has every bit set, so
        // fCopyCntBreak becomes true; BugFix=2 clears bit 0 and gives false.
        int bugFix = fProps.getProperty(getName(), "BugFix", -1);
        if ((bugFix & 0x01) != 0) {
            fCopyCntBreak = true;
        } else {
            fCopyCntBreak = false;
        }
        
        // ESCPAGE制御クラス
        fDriver = new VfrESCPAGEDriver(spooler, fUseEJL, SingleByteCharacter, DoubleByteCharacter);

        // TextBoldWidth (default 3) is the line width setTextAttribute sends for bold text; a
        // FontType of 0 makes formSetup skip setFontType.
        TextBoldWidth = fProps.getProperty(getName(), "TextBoldWidth", 3);
        FontType = fProps.getProperty(getName(), "FontType", 0);
    }

    /**
     * プリンターの終了処理を行う．
     */
    public void quitPrinter() {
        // Closes the driver's output and drops the reference; no drawing may follow.
        fDriver.close();
        fDriver = null;
    }

    /**
     * 初回のIDOCが取り出されたあとに呼び出される．<br>
     * プリンターの初期化を行う．
     */
    public void startJob() {
        // Plain mode sends the comma-separated FrontProcess strings through unchanged and then
        // resets the printer; an absent key gives an empty array, so only the reset is sent.
        if (fUseEJL != true) {
            String[] fe = fProps.getProperty(getName(), "FrontProcess", new String[0], ",");
            fDriver.putThroughHexData(fe, fe.length);    // 通過命令列
            fDriver.hardwareReset();
        } else {
            // EJL mode only opens the job here; paper, tray and reset commands wait for the first
            // formSetup, which the two assignments below force to do a full setup.
            fDriver.setEJL_INIT();
            fDriver.setEJL_STARTJOB();
            fDriver.setEJL_SELECT();
            
            mainForm = null; // 主用紙の参照をクリア
            fIsFirstForm = true; // リセットの発行について
        }
    }

    /**
     * 最終IDOCが読み込まれたあとに呼び出される．<br>
     * プリンターの終了処理を行なう．
     */
    public void endJob() {
        // Plain mode mirrors startJob with the EndProcess strings; EJL mode sends no pass-through
        // data.
        if (fUseEJL != true) {
            String[] fe = fProps.getProperty(getName(), "EndProcess", new String[0], ",");
            fDriver.putThroughHexData(fe, fe.length);    // 通過命令列
        } else {
            fDriver.setEJL_INIT();
            
            // The job end is bracketed by an EJL_INIT on each side.
            fDriver.setEJL_ENDJOB();
            fDriver.setEJL_INIT();
        }
    }
    /**
     *  プリンタのリセット処理
     */
    public void resetPrinter() {
        // Replays the non-EJL setup from the current main form: reset, coordinate unit,
        // orientation, paper, tray, then the same tail formSetup ends with. Copy count, duplex and
        // output bin are not resent here, so changes to one sequence usually belong in the other.
        int  dir, size;
        String tray;
        dir = fForm.getMainForm().getDir();
        size = fForm.getMainForm().getSize();
        // A tray with no device mapping falls back to "0".
        tray = fProps.getTrayDevice(fForm.getMainForm().getTray(), "0");
        
        fDriver.hardwareReset();                  // リセット
        fDriver.setCoordinateUnit(getResolution());         // 座標単位の指定
        fDriver.selectOrientation(dir);
        fDriver.selectPaperSize(size);            // 用紙サイズ
        fDriver.selectTray(tray);           // 給紙トレイ
        fDriver.selectMemoryMode(1);  // ビットマップメモリプリントモード設定
        fDriver.setDotPatternResolution(getResolution());   // ドットパターン数の設定
        // スクリーンパターンの登録
        entryScreenPattern();
        fDriver.selectAutoLF(0);                  // 自動改行の解除
        fDriver.selectAutoFF(0);                  // 自動改頁の解除
        
        // 種々のライン・パターンの登録
        fDriver.entryLinePattern();
    }

    /**
     * パターン登録
     */
    private void entryScreenPattern() {
        // Declares 24 screen patterns and registers each non-empty pattern from
        // fForm.getPaintPattern as 32 by 32 under its index 0 to 23; empty ones are skipped, but
        // the declared count stays 24.
        byte[] pattern;        // パターンのハーフトーンイメージ
        int count = 24;
        fDriver.setNumberOfEntryScreenPattern(count);    // スクリーンパターンの登録
        for (int i = 0; i < count; i++) {
            pattern = fForm.getPaintPattern(i);
            int length;
            if ((length = pattern.length) > 0) {
                fDriver.entryScreenPattern(length, i, 32, 32, pattern);
            }
        }
    }

    // [start] PageDraw
    /**
     * フォーム切り替えを解析する．<br>
     * <br>
     * フィールド fForm を更新するので，呼ばれたら，必ずそれ以降，最後まで<br>
     * 同じフォームに対する処理を実行し，最後に formSetup() を呼ぶ．<br>
     * <br>
     * さもないと，ページ調整はそのフォーマットに対してのみ実行されるので<br>
     * 変なところに印刷されるはず．
     */
    protected void formSetup() {

        // In EJL mode, decides whether this form needs a new sheet setup; in plain mode the setup
        // below always runs.
        String tray = "";        
        String outputBin = "";
        boolean useFeedDir = false;
        String trayFD = "LEF";
        int dir, size, mini, copyCnt, duplexMode, duplexMargin;
        
        MainFormAccess crntMainForm = fForm.getMainForm();
        
        // isBreak starts true, so the setup runs on the first form (mainForm null) and also when
        // the same main form object comes back. Only a different main form can skip it: when
        // ifBreakDuplex says no break and either copy-count breaking is off or the copy counts
        // match.
        if (fUseEJL) {
            boolean isBreak = true;
            
            // 最初以外に不一致で改シートする
            if (mainForm != null) {
                if (crntMainForm != mainForm) {
                    // 改シートが必要か判定する
                    if (!ifBreakDuplex(crntMainForm, mainForm, fDuplexBreaker, fDuplexBreakMargin)) {
                        // Reduces to "copy-count breaking off, or copy counts equal"; with
                        // fCopyCntBreak true and counts 1 and 2, isBreak stays true and the sheet
                        // is set up again.
                        if (!fCopyCntBreak || 
                            (fCopyCntBreak && crntMainForm.getCopyCnt() == mainForm.getCopyCnt())) {
                            isBreak = false;
                        }
                    }
                    else {
                        // resetPrintCount runs only on a duplex break, not on a copy-count break.
                        if (duplexControlMethod() == 1) {
                            resetPrintCount();
                        }
                    }
                }
            }
            
            // Returning here leaves mainForm unchanged, so the next comparison is still against
            // the form that last caused a setup.
            if (!isBreak) {
                return;
            }
            mainForm = crntMainForm;    
               
        }
        
        // 2回目以降のフォームではEJLを初期化する
        if (fUseEJL && !fIsFirstForm) {
            fDriver.setEJL_INIT();
        }
        
        // 各種データの取得
        dir = crntMainForm.getDir();
        size = crntMainForm.getSize();
        mini = crntMainForm.getMini();        
        
        // In EJL mode the fallback tray "0" is replaced by "AU" before selectTray; plain mode
        // sends "0".
        tray = fProps.getTrayDevice(crntMainForm.getTray(), "0");
        
        // EJL対応モード
        if (fUseEJL) {
            if (tray.equals("0")) {
                tray = "AU";
            }
        }
        // The per-tray key is built from the main form's tray, e.g. tray 2 reads "Tray2FD" with
        // default "LEF"; the value is sent only in EJL mode with UseFeedDir true.
        useFeedDir = fProps.getProperty(getName(), "UseFeedDir", false);
        trayFD = fProps.getProperty(getName(), "Tray" + crntMainForm.getTray() + "FD", "LEF");

        // Output bin falls back to "FD" and is only sent in EJL mode.
        outputBin = fProps.getOutputBinDevice(crntMainForm.getOutputBin(), "FD");
        
        copyCnt = crntMainForm.getCopyCnt();
        duplexMode = crntMainForm.getDuplexMode();
        duplexMargin = crntMainForm.getDuplexMargin();
        
        // データの解析と設定
        if (! fUseEJL) {
            // Plain mode sets the coordinate unit first; EJL mode sets it after setEJL_ENTER
            // instead.
            fDriver.setCoordinateUnit(getResolution());         // 座標単位の指定
        }
        fDriver.selectOrientation(dir);

        fDriver.selectPaperSize(size);            // 用紙サイズ
        fDriver.selectTray(tray);           // 給紙トレイ

        if (fUseEJL) {
            if (useFeedDir) {
                fDriver.selectTrayDirection(trayFD);
            }
            fDriver.selectOutputBin(outputBin);
        }
        
        // A copy count of 0 or less sends no copy command, leaving whatever the printer last had.
        if (copyCnt > 0) {
            fDriver.setCopy(copyCnt);
        }
        
        // A negative duplex mode skips duplex setup entirely.
        if (duplexMode >= 0) {
            fDriver.setDuplex(dir, duplexMode);
            if (! fUseEJL) {    
                // Plain mode converts the margin as millimetres to dots: 10 at 600 dpi gives 10 /
                // 25.4 * 600 = 236.2, truncated to 236. EJL mode passes the raw value.
                int dd = (int)(duplexMargin / 25.4 * fResolution);
                fDriver.setDuplexMargin(duplexMode, dd);
            }
            else {
                fDriver.setDuplexMargin(duplexMode, duplexMargin);
            }
        }
        
        // Resolution and optional font type go out before setEJL_ENTER; the reset and coordinate
        // unit follow it, and the reset happens only for the first form of the job.
        if (fUseEJL) {
            fDriver.setResolution(getResolution());
            if (FontType != 0)
            	fDriver.setFontType(FontType);  // フォントの種類による自動設定オプション
        	fDriver.setEJL_ENTER();
        	if (fIsFirstForm){
            	fDriver.hardwareReset();
        	}
            fDriver.setCoordinateUnit(getResolution());         // 座標単位の指定
        }
        
        // Same tail as resetPrinter: memory mode, dot pattern resolution, screen patterns, auto
        // LF/FF off and line patterns.
        fDriver.selectMemoryMode(1);  // ビットマップメモリプリントモード設定
        fDriver.setDotPatternResolution(getResolution());   // ドットパターン数の設定
        // スクリーンパターンの登録
        entryScreenPattern();
        fDriver.selectAutoLF(0);                  // 自動改行の解除
        fDriver.selectAutoFF(0);                  // 自動改頁の解除
        // 種々のライン・パターンの登録
        fDriver.entryLinePattern();
        
        if (fUseEJL) {
            // Cleared only after a full setup, so an early return for a skipped form keeps the
            // first-form reset pending.
            fIsFirstForm = false; // 最初のフォーム以外ではリセットしない。
        }
    }
    
    // [start] FormDraw
    
    /**
     * フォーム画像の出力処理を行う
     */
    protected void formOut() {
        // フォーム画像の登録
        formOutStart();
        // Boxes, lines and texts are drawn between formRegistrationStart(0) and
        // formRegistrationEnd, so they go into the registered form image rather than straight onto
        // the page.
        drawFormBoxes();
        drawFormLines();
        drawFormTexts();
        formOutEnd();
    }
    
    protected void formOutStart() {
        // Tray argument 0 matches the registration form selected for printing in pageOutStart.
        fDriver.formRegistrationStart(0);    // フォーム登録開始(tray = 0)
    }
    
    protected void formOutEnd() {
        fDriver.formRegistrationEnd();
    }
    
    /**
     * Only boxes with no paint and gray level exactly 100 are registrable; a box with paint 0 and
     * gray 50 is not.
     */
    protected boolean canRegister(BoxDataAccess boxData) {
        final int paint = boxData.getPaint();
        final int gradation = boxData.getGrayLevel();
        
        return (paint == 0) && (gradation == 100);
    }
    
    protected void drawFormBoxesStart() {
        drawBoxesStart();
    }
    
    protected void drawFormBoxesEnd() {
        drawBoxesEnd();
    }
    
    /**
     * Form boxes use the same per-box routine as page boxes, without the two-pass ordering of
     * drawBoxes.
     */
    protected void drawFormBox(BoxDataAccess box) {
        drawBox(box);
    }
    
    protected boolean canRegister(LineDataAccess lineData) {
        // Lines are registrable whatever their kind or width.
        return true; // 線は常に登録可能とする
    }
    
    protected boolean canRegister(TextDataAccess textData) {
        final int bright = textData.getBright();
        
        // Only normal-brightness text (bright 0) is registrable.
        return (bright == 0);
    }
    
    // [end] FormDraw
    
    // [start] ドロー部
    /**
     * 画像の出力処理を行う
     */
    protected void pageOut() {
        // Boxes go first so later lines, texts, fields, bitmaps and barcodes print over their
        // fills.
        pageOutStart();
        drawBoxes(); // 枠の描画処理
        drawLines(); // 線の描画処理
        drawTexts(); // 文字の描画処理(固定長/可変長の両方)
        drawFields(); // フィールドの描画処理
        drawBitmaps(); // ビットマップの描画処理
        drawBarcodes(); // バーコードの描画処理
        pageOutEnd();
    }
    
    protected void pageOutStart() {
        // 印刷用登録画像デバイス(tray = 0)
        fDriver.selectRegistrationFormMode(1, 0, 0);
        fDriver.selectScreenMode(0);        // 通常印字モード
    }
    
    protected void pageOutEnd() {
        // Form feed first, then the registered form is turned off, so the form applies only to the
        // page just ejected.
        fDriver.FF();                // 改頁
        fDriver.selectRegistrationFormMode(0, 0, 0);        // 印刷用登録画像デバイス
    }
    
    /**
     * 枠の描画を行う．<br>
     * 枠線なしの枠を先に，枠線ありの枠を後に描画する．
     */
    protected void drawBoxes(BoxDataAccess[] boxes) {
        // Two passes over the same array: pass 0 draws only boxes with outline 0 and pass 1 only
        // those with an outline, so each box is drawn exactly once and outlined boxes land over
        // fill-only ones.
        drawBoxesStart();
        
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < boxes.length; i++) {
                BoxDataAccess box = boxes[i];
                if ((pass != 0 || box.getOutline() == 0) && (pass != 1 || box.getOutline() != 0)) {
                    drawBox(box);
                }
            }
        }
        
        drawBoxesEnd();
    }
    
    protected void drawBoxesStart() {
        // 枠線の状態を初期化する．
        initBoxStatus();
        
        // The cache for screen pattern 1 is set to 100 right after sending it, so drawBoxOfArc
        // does not resend it.
        fDriver.selectScreenMode(1);             // 可変ドットプリントモード
        fDriver.selectScreenPattern(1, 0, 100); // 空白パターン
        fCurScreenPattern1 = 100;
    }
    
    protected void drawBoxesEnd() {
        // 通常印字モード
        fDriver.selectScreenMode(0);
    }
    
    /**
     * Coordinates, width and radius arrive already converted to dots at the current resolution.
     */
    protected void drawBox(BoxDataAccess cb) {
        final int resolution = getResolution();
        int sx = cb.getStartX(resolution);
        int sy = cb.getStartY(resolution);
        int ex = cb.getEndX(resolution);
        int ey = cb.getEndY(resolution);
        final int kind = cb.getKind();
        final int outline = cb.getOutline(); // 0: 枠線なし
        final int lineWidth = cb.getWidth(resolution);
        final int corner = cb.getCorner();
        final int ck = cb.getCornerKind(); // 0: 角丸/1: 斜め
        final int rd = cb.getRadius(resolution);
        // 枠線色、ベタ色．使用しない
        cb.getLineColorNo(fCurrentPage);
        cb.getPaintColorNo(fCurrentPage);
        final int paint = cb.getPaint(); // ベタ
        final int grayLevel = cb.getGrayLevel(); // 濃度レベル(0-100%)
        
        // A box with neither outline nor paint sends nothing. Mode is 1 for fill only (outline 0),
        // 0 for outline only (paint 0), otherwise 2.
        if (outline != 0 || paint != 0) { 
            
            // 枠の描画モード(0: 枠線のみ/1: ベタのみ/2: 枠線+ベタ)
            int mode = outline == 0 ? 1 : paint == 0 ? 0 : 2;
            
            // 重ね書きモードにする
            if (fCurSuperimposeMode == 0) {
                fDriver.setSuperimposeMode(1);
                fCurSuperimposeMode = 1;
            }
            
            // 枠の線種切り替え
            if (fCurLineKind != kind) {
                fDriver.setLineType(kind);
                fCurLineKind = kind; 
            }
            
            // 線幅設定
            if (fCurLineWidth != lineWidth) {
                // Width and joint arguments match drawLine, which shares fCurLineWidth, so a box
                // and a line of the same width need no second command.
                fDriver.setWidthJointType(lineWidth, 0, 3);
                fCurLineWidth = lineWidth;
            }
            
            // 枠の描画モード切り替え
            if (fCurBoxDrawMode != mode) {
                fDriver.selectDrawMode(mode);
                fCurBoxDrawMode = mode;
            }
            
            // 濃度の設定
            if (fCurBoxPaint != paint || fCurBoxGrayLevel != grayLevel) {
                // For the gray case the pattern value is inverted: gray level 30 sends 70. Only
                // the gray level is compared in that branch.
                if (paint == 0x11) {
                    // グレーを使ったベタの場合
                    if (fCurBoxGrayLevel != grayLevel) {
                        fDriver.selectScreenPattern(0, 0, 100-grayLevel);
                        fCurBoxGrayLevel = grayLevel;
                        fCurScreenPattern2 = grayLevel;
                    }
                } else {
                    // パターンを使ったベタの場合
                    fDriver.selectScreenPattern(0, 1, paint);
                    fCurBoxGrayLevel = -1;
                    fCurScreenPattern2 = paint;
                }
                fCurBoxPaint = paint;
            }
            // Hands the dot geometry to the private overload, which picks the shape command.
            drawBox(sx, sy, ex, ey, corner, ck, rd, lineWidth);
        }
        
    }
    
    /**
     * 枠の描画処理を行う．
     * @param sx X of start point
     * @param sy Y of start point
     * @param ex X of end point
     * @param ey Y of end point
     * @param corner 角丸箇所
     * @param ck 角丸タイプ
     * @param rd 角丸半径
     * @param lineWidth 線幅
     */
    private void drawBox(int sx, int sy, int ex, int ey, int corner, int ck, int rd, int lineWidth) {
        // Limits the radius to half the shorter side: a 200 by 80 box with radius 60 is drawn with
        // radius 40.
        final int SIZE = 16; // バッファのサイズ

        int idx;
        int[] buffer = new int[SIZE];

        idx = 0;
        
        // 角の丸め半径は短い辺の2分の1までとする
        final int wd = Math.abs(ex - sx);      // 幅
        final int hg = Math.abs(ey - sy);      // 高さ
        final int b81 = (wd - hg < 0) ? wd : hg;      // 短い方のサイズ
        if (rd > (b81 / 2)) {
            rd = b81 / 2;              // 角の丸め値を調整
        }

        // corner is a bit mask (1 start-x/start-y, 2 end-x/start-y, 4 start-x/end-y, 8
        // end-x/end-y). 0 gives a plain rectangle; ck 1 is tested before 15, so cut corners with
        // all four bits still go to drawBoxOfCut; 15 with round corners uses one rounded-rectangle
        // command.
        if (corner == 0) {
            // 指定なしの矩形
            fDriver.drawRectangleArc(sx, sy, ex, ey, 0);
        } else if (ck == 1) {
            // 角丸タイプが斜め
            drawBoxOfCut(sx, sy, ex, ey, corner, rd);
        } else if (corner == 15) {
            // 四隅すべてが角丸の時
            fDriver.drawRectangleArc(sx, sy, ex, ey, rd);
        } else {
            // 一部の角のみ角丸の時
            drawBoxOfArc(sx, sy, ex, ey, corner, rd, lineWidth);
        }
    }

    /**
     * 一部の角が角丸の枠を描画する．<br>
     * 
     * @param sx X of start point
     * @param sy Y of start point
     * @param ex X of end point
     * @param ey Y of end point
     * @param corner 角丸箇所
     * @param rd 角丸半径
     * @param lw 線幅
     */
    private void drawBoxOfArc(int sx, int sy, int ex, int ey, int corner, int rd, int lw) {

        // 枠線+ベタの場合は，ベタを描画モード1で描いてから戻す
        if (fCurBoxDrawMode == 2) {
            // In mode 2 the fill is drawn in fill-only mode first, the outline is drawn by
            // separate arcs and lines, and mode 2 is restored at the end.
            fDriver.selectDrawMode(1);
        }

        // Fill pass: a polygon with the chosen corners cut off, then a quarter fan at each rounded
        // corner filling the gap between the cut and the arc.
        if (fCurBoxDrawMode != 0 ){
            // 枠線のみ以外ならベタ描画
            drawBoxOfCut(sx, sy, ex, ey, corner, rd);
            
            // 角処理
            if ((corner & 1) != 0) {        // 角丸あり
                fDriver.drawFanOrBow(sx + rd, sy + rd, rd, 90, 180, 1);
            }
            if ((corner & 2) != 0) {        // 角丸あり
                fDriver.drawFanOrBow(ex - rd, sy + rd, rd, 0, 90, 1);
            }
            if ((corner & 8) != 0) {        // 角丸あり
                fDriver.drawFanOrBow(ex - rd, ey - rd, rd, 270, 360, 1);
            }
            if ((corner & 4) != 0) {        // 角丸あり
                fDriver.drawFanOrBow(sx + rd, ey - rd, rd, 180, 270, 1);
            }
        }
        
        // Outline pass: each corner gets two end points in buffer[k], plus an arc when rounded;
        // the four straight sides are then drawn between neighbouring corners' points.
        if (fCurBoxDrawMode != 1) {
            // ベタのみ以外なら枠線描画
            int buffer[][][]= new int[4][2][2];
            
            // Resends pattern 1 at 100 unless the cache already holds it.
            if (fCurScreenPattern1 != 100) {
                fDriver.selectScreenPattern(1, 0, 100);
                fCurScreenPattern1 = 100;
            }
            
            if ((corner & 1) != 0) {        // 角丸あり
                buffer[0][0][0] = sx + rd; buffer[0][0][1] = sy;      // 角-1
                buffer[0][1][0] = sx; buffer[0][1][1] = sy + rd;
                fDriver.drawArc(sx + rd, sy + rd, rd, 90, 180);
            }
            else {
                // Square corners extend the sides by half the line width so the sides overlap at
                // the corner: width 6 moves each end 3 dots outward.
                buffer[0][0][0] = sx + lw / 2; buffer[0][0][1] = sy;      // 角-1
                buffer[0][1][0] = sx; buffer[0][1][1] = sy - lw / 2;
            }
            
            if ((corner & 4) != 0) {        // 角丸あり
                buffer[1][0][0] = sx; buffer[1][0][1] = ey - rd;      // 角-4
                buffer[1][1][0] = sx + rd; buffer[1][1][1] = ey; 
                fDriver.drawArc(sx + rd, ey - rd, rd, 180, 270);
            }
            else {
                buffer[1][0][0] = sx; buffer[1][0][1] = ey -  lw / 2;      // 角-4
                buffer[1][1][0] = sx - lw / 2; buffer[1][1][1] = ey;
            }
            // Left side: from corner 1's second point to corner 4's first point; the following
            // calls draw the bottom, right and top sides the same way.
            fDriver.drawLine(buffer[0][1][0], buffer[0][1][1], buffer[1][0][0], buffer[1][0][1]);
            
            if ((corner & 8) != 0) {        // 角丸あり
                buffer[2][0][0] = ex-rd ; buffer[2][0][1] = ey;      // 角-3
                buffer[2][1][0] = ex; buffer[2][1][1] = ey-rd;
                fDriver.drawArc(ex-rd, ey-rd , rd, 270, 360);
            }
            else {
                buffer[2][0][0] = ex -  lw / 2; buffer[2][0][1] = ey;      // 角-3
                buffer[2][1][0] = ex; buffer[2][1][1] = ey + lw / 2;
            }
            fDriver.drawLine(buffer[1][1][0], buffer[1][1][1], buffer[2][0][0], buffer[2][0][1]);

            if ((corner & 2) != 0) {        // 角丸あり
                buffer[3][0][0] = ex; buffer[3][0][1] = sy + rd;      // 角-2
                buffer[3][1][0] = ex - rd; buffer[3][1][1] = sy;
                fDriver.drawArc(ex - rd, sy + rd, rd, 0, 90);
            }
            else {
                buffer[3][0][0] = ex; buffer[3][0][1] = sy +  lw / 2;      // 角-2
                buffer[3][1][0] = ex + lw / 2; buffer[3][1][1] = sy; 
            }
            fDriver.drawLine(buffer[2][1][0], buffer[2][1][1], buffer[3][0][0], buffer[3][0][1]);
            
            fDriver.drawLine(buffer[3][1][0], buffer[3][1][1], buffer[0][0][0], buffer[0][0][1]);
        }
        
        if (fCurBoxDrawMode == 2) {
            fDriver.selectDrawMode(fCurBoxDrawMode);
        }
    }

    /**
     * 角を斜めに落とした四角形を描画する．
     * @param sx X of start point
     * @param sy Y of start point
     * @param ex X of end point
     * @param ey Y of end point
     * @param corner 角の箇所
     * @param rd 角の大きさ
     */
    private void drawBoxOfCut(int sx, int sy, int ex, int ey, int corner, int rd) {
        // Builds the vertex list in order corner 1, 2, 8, 4; a cut corner adds two points rd from
        // the corner, a square one adds the corner itself. Corner 5 gives 2 + 1 + 1 + 2 vertices,
        // so idx is 12; all four cut gives 16, the buffer size.
        final int SIZE = 16; // バッファのサイズ
        int idx; // バッファの添え字
        int[] buffer = new int[SIZE]; // バッファ

        idx = 0;
        if ((corner & 1) != 0) {        // 角あり
            buffer[idx++] = sx; buffer[idx++] = sy + rd;   // 角-1
            buffer[idx++] = sx + rd; buffer[idx++] = sy;
        } else {
            buffer[idx++] = sx; buffer[idx++] = sy;
        }
        if ((corner & 2) != 0) {        // 角あり
            buffer[idx++] = ex - rd; buffer[idx++] = sy;   // 角-2
            buffer[idx++] = ex; buffer[idx++] = sy + rd;
        } else {
            buffer[idx++] = ex; buffer[idx++] = sy;
        }
        if ((corner & 8) != 0) {        // 角あり
            buffer[idx++] = ex; buffer[idx++] = ey - rd;   // 角-3
            buffer[idx++] = ex - rd; buffer[idx++] = ey;  
        } else {
            buffer[idx++] = ex; buffer[idx++] = ey;
        }
        if ((corner & 4) != 0) {        // 角あり
            buffer[idx++] = sx + rd; buffer[idx++] = ey;    // 角-4
            buffer[idx++] = sx; buffer[idx++] = ey - rd;  
        } else {
            buffer[idx++] = sx; buffer[idx++] = ey;
        }

        fDriver.drawRectangleCut(buffer, idx);
    }
    
    // [end] ドロー部

    // [start] 別命令へ
    protected void drawLinesStart() {
        // Only line kind, width and screen pattern 1 are reset; superimpose mode and box caches
        // carry over from earlier drawing.
        initLineStatus();
    }
    
    protected void drawLinesEnd() {
    }
    
    /**
     *  線を描画する．
     */
    protected void drawLine(LineDataAccess lineData) {
        // Only kind and width are cached; each line then sends one drawLine command.
        final int resolution = getResolution();
        final int sx = lineData.getStartX(resolution);
        final int sy = lineData.getStartY(resolution);
        final int ex = lineData.getEndX(resolution);
        final int ey = lineData.getEndY(resolution);
        final int lineWidth = lineData.getWidth(resolution);
        
        final int kind = lineData.getKind();
        lineData.getColorNo(fCurrentPage);
        
        // 線種切り替え
        if (fCurLineKind != kind) {
            fDriver.setLineType(kind);
            fCurLineKind = kind;
        }
        // 線幅設定
        if (fCurLineWidth != lineWidth) {
            fDriver.setWidthJointType(lineWidth, 0, 3);
            fCurLineWidth = lineWidth;
        }
        
        fDriver.drawLine(sx, sy, ex, ey);
    }

    /**
     * Pattern 1 is sent without updating its cache, which initTextStatus left at -1, so
     * setBrightMode sends its own pattern on the first text.
     */
    protected void drawTextsStart() {
        initTextStatus();
        
        fDriver.selectScreenPattern(1, 0, 100); // 空白パターン
        
        // initTextStatus left the superimpose and movement caches at -1, so both commands are
        // always sent here.
        if (fCurSuperimposeMode != 1) {
            fDriver.setSuperimposeMode(1);
            fCurSuperimposeMode = 1;
        }
        
        if (fCurMovementMode != 1) {
            fDriver.selectCPMoveMode(1);
            fCurMovementMode = 1;
        }
        
        fDriver.selectScreenMode(1);    // 可変ドットプリントモード
        fDriver.selectSymbolSet(1, 2); // 記号セット
        // Direction cache set to 0 right after initTextStatus set it to -1.
        fCurTextDir = 0;
    }

    protected void drawTextsEnd() {
        // Every text group ends back in normal print mode, matching drawBoxesEnd.
        fDriver.selectScreenMode(0);    // 通常印字モード
    }

    // 濃度の設定
    private int setBrightMode(TextDataAccess td) {
        // Nonzero brightness selects pattern 1 value 0 with superimpose on; brightness 0 selects
        // 100 with superimpose off. Nothing is sent when the brightness equals the cache.
        // fCurBoxGrayLevel is updated too because boxes and text share the printer's pattern
        // state.
        final int bright = td.getBright(); // 文字の濃度(0/通常)
        
        if (fCurTextBright != bright) {
            if (bright != 0) {
                // 既に設定済みか
                if (fCurScreenPattern1 != 0) {
                    fDriver.selectScreenPattern(1, 0, 0);
                    fCurScreenPattern1 = 0;
                    fCurBoxGrayLevel = 0;
                }
                if (fCurSuperimposeMode == 0) {
                    // 重ね書きモードに変更
                    fDriver.setSuperimposeMode(1);
                    fCurSuperimposeMode = 1;
                }
            } else {
                // 通常の濃度にする設定
                if (fCurScreenPattern1 != 100) {
                    fDriver.selectScreenPattern(1, 0, 100);
                    fCurScreenPattern1 = 100;
                    fCurBoxGrayLevel = 100;
                }
                
                // 重ね書きモード解除
                if (fCurSuperimposeMode != 0) {
                    fDriver.setSuperimposeMode(0);
                    fCurSuperimposeMode = 0;
                }
            }
            fCurTextBright = bright;
        }
        return fCurTextBright;
    }
    
    protected void drawSoftFont(TextDataAccess tda) {
        // Brightness is applied before the base class draws the soft font, so it prints with the
        // same pattern and overlay settings as normal text.
        setBrightMode(tda);
        
        super.drawSoftFont(tda);
    }

    /**
     * 可変ピッチ時のテキスト描画を行う.<br>
     */
    protected void drawVariablePitchText(TextDataAccess tda) {
        byte c[] = tda.getString(); // 文字列
        // 文字数が0文字のときは何もしない
        if (c.length > 0) {
            // Every character is placed at its own position from tp.getPositions, so the printer's
            // own character pitch is set to 0 below.
            final int aResolution = getResolution(); // 解像度
            int aPosX = tda.getPosX(aResolution); // テキスト位置(x)
            int aPosY = tda.getPosY(aResolution); // テキスト位置(y)
            final int aFontKind = tda.getKind(); // フォント種別(ゴチック/明朝)
            final int aCharKind = tda.getHanKind(); // 文字種別(半/全or半+全/半)
            final int aPoint = tda.getPoint();
            final int aTW = tda.getHSizeU(); // 文字サイズ
            final int aTWD = tda.getHSizeD(); // 〃
            final int aTH = tda.getWSizeU(); // 〃
            final int aTHD = tda.getWSizeD(); // 〃
            final int aDir = tda.getDir(); // 縦倍角
            final int aRoll = tda.getRoll(); // 回転
            tda.getHanZen();
            final int aBright = tda.getBright(); // 濃度
            final int aBold = tda.getBold(); // 太字
            final int aItalic = tda.getItalic(); // イタリック
            final int aThicknessB = 0; // シャドー文字(現状無視)
            final int aThicknessS = 0; // アウトライン(現状無視)
            tda.getColorNo(fCurrentPage); // 色(現状無視)      
            TextPitch tp = tda.getPitch(aResolution);

            int a1xd = tp.getMoji1XDot();
            int a2xd = tp.getMoji2XDot();
            int // Y軸方向ピッチ(ドット)
            ahd = tp.getMojiYDot();
            Position[] apos = tp.getPositions(aPosX, aPosY); // 座標
            // tyv is the point size in dots, scaled by each size ratio: tyv 100 with ratio 2/1
            // gives 200.
            int tyv = pointToDpi(aPoint, 1);
            int mjw = tyv * aTW / aTWD;
            int mjh = tyv * aTH / aTHD;
            int i, j, // カウンタ
            cnttyp; // 文字種カウンタ
            int pxos, // 半角文字のX座標オフセット補正
            pyos; // 半角文字のY座標オフセット補正
            int zxos, // 全角文字のX座標オフセット補正
            zyos; // 全角文字のY座標オフセット補正
            pxos = 0;
            pyos = 0;
            zxos = 0;
            zyos = 0;
            int outSize1H = 0; // 全角文字出力サイズ
            int outSize1W = 0; // 〃
            int outSize2H = 0; // 半角文字出力サイズ
            int outSize2W = 0; // 〃
            // ds holds full width, full height, half width and half height as computed by
            // getTextSize.
            int[] ds = getTextSize(aPoint, aTW, aTWD, aTH, aTHD, aDir, aRoll, tyv);
            outSize1W = ds[0] ; 
            outSize1H = ds[1];
            outSize2W = ds[2];
            outSize2H = ds[3];

            // 文字種の判定
            for (i = cnttyp = 0; i < c.length; i++) {
                if (DoubleByteCharacter.chkctype(c[i], 0) != 0) {
                    cnttyp |= 1; // 全角(2byte)文字検出
                    i++;
                } else {
                    cnttyp |= 2; // 半角(1byte)文字検出
                }
                // 半角&全角が混在して，処理終了
                if (cnttyp == 3) {
                    break;
                }
            }
            if (fCurTextCharPitch != 0){
                fDriver.setCharPitch(0, 0);
                fCurTextCharPitch = 0;
            }
            // 文字属性指定命令発行
            setTextAttribute(tda, cnttyp);
            
            // Offsets per rotation: pxos/pyos for single-byte glyphs, zxos/zyos for two-byte ones.
            // When aCharKind is nonzero the single-byte offset grows by an eighth, e.g. outSize2W
            // 40 at roll 90 gives pxos 45. Rolls other than 90, 180 and 270 take the default case.
            switch (aRoll) {
            case 90:
                if (aCharKind == 0)
                    { pxos = outSize2W; pyos = 0; }
                else
                    { pxos = outSize2W + outSize2W / 8; pyos = 0; }
                zxos = mjh; zyos = 0;
                break;
            
            case 180:
                if (aCharKind == 0)
                    { pxos = outSize2H; pyos = - mjw; }
                else
                    { pxos = outSize2H; pyos = - ( mjw - mjw / 8 ); }
                zxos = outSize1H; zyos = - mjw;
                break;
            
            case 270:
                if (aCharKind == 0)
                    { pxos = 0; pyos = - outSize2H; }
                else
                    { pxos = 0; pyos = - ( outSize2H + outSize2H / 8 ); }
                zxos = 0; zyos = - outSize1H;
                break;
            
            default :
                if (aCharKind == 0)
                    { pxos = 0; pyos = 0; }
                else
                    { pxos = 0; pyos = - outSize2W / 8; }
            }
            
            // Vertical direction shifts single-byte glyphs right by a quarter of mjh: mjh 80 adds
            // 20.
            if (aDir == 1) {
                // 文字倍角考慮
                pxos += mjh / 4;
            }
            
            // i walks bytes and j walks positions: a two-byte character consumes two bytes but one
            // position, so apos needs one entry per character. y is shifted by mjw, the same shift
            // drawFixedPitchText applies.
            for (i = 0, j = 0; i < c.length; i++, j++) {
                Position p = apos[j];
                int px = p.getX();
                int py = p.getY() + mjw;
                
                // 全角文字を判定
                if (DoubleByteCharacter.chkctype(c[i], 0) != 0) {
                    // Lead byte forms the high 8 bits, trail byte the low 8. Whitespace is not
                    // printed but still consumes its position.
                    int tempc = (c[i] & 0xFF) << 8 | c[i + 1] & 0xFF;
                    int tempj;
                    if (!DoubleByteCharacter.isWhitespace(tempc)) {
                        // For vertical text whose glyph is absent from the printer's vertical
                        // font, getCharFactors may supply its own rotation and offset (ii[0] 1);
                        // otherwise the usual roll and offsets apply. (ii[1] + 360) % 360 maps -90
                        // to 270.
                        if (aDir == 1 && (!fDriver.containedVerticalFont(tempc))) {
                            // 縦倍角を考慮
                            int degree, opx, opy;
                            
                            int[] ii = TextUtils.getCharFactors(tempc, aDir, aRoll, outSize1H, outSize1W, DoubleByteCharacter);
                            if (ii[0] == 1) {
                                degree = (ii[1] + 360) % 360;
                                opx = ii[2];
                                opy = ii[3];
                            } else {
                                degree = aRoll;
                                opx = zxos;
                                opy = zyos;
                            }
                            
                            setCharFontAndPos(degree, 0, px + opx, py + opy);
                        } else {
                            setCharFontAndPos(aRoll, 0, px + zxos, py + zyos);
                        }
                        // Sent as two JIS bytes, high byte first.
                        tempj = DoubleByteCharacter.toJISCode(tempc);
                        fDriver.output((byte)(tempj >> 8 & 0xFF));
                        fDriver.output((byte)(tempj & 0xFF));
                        
                        fCurTextFontType = 0;
                    }
                    i++;
                } 
                else if (!SingleByteCharacter.isWhitespace(c[i])) { // 半角文字判定
                    // With aCharKind 0 single-byte characters are converted to their full-width
                    // form and printed through font pattern 1.
                    if (aCharKind == 0) {
                        // 全角に変換して出力する
                        int tempc = DoubleByteCharacter.toZenkaku(c[i]);
                        
                        if (aDir == 1 && (!fDriver.containedVerticalFont(tempc))) {    
                            int degree, opx, opy;
                            
                            int[] ii = TextUtils.getCharFactors(tempc, aDir, aRoll, outSize2H, outSize2W, DoubleByteCharacter);
                            if (ii[0] == 1) {
                                // In this case the returned angle is added to aRoll, then offsets
                                // are adjusted per resulting angle the same way as the pxos/pyos
                                // table above.
                                degree = (ii[1] + aRoll + 360) % 360;
                                opx = ii[2] + mjh / 4;
                                opy = ii[3];
                                switch (degree){
                                case 90:
                                    opx += outSize2W;
                                    break;
                                case 180:
                                    opx += outSize2H;
                                    opy -= mjw;
                                    break;
                                case 270:
                                    opy -= outSize2H;
                                    break;
                                default:
                                }
                            } else {
                                degree = aRoll;
                                opx = pxos;
                                opy = pyos;
                            }
                            setCharFontAndPos(degree, 1, px + opx, py + opy);
                        }
                        else {
                            setCharFontAndPos(aRoll, 1, px + pxos, py + pyos);
                        }

                        int tempj = DoubleByteCharacter.toJISCode(tempc);
                        fDriver.output((byte) (tempj >> 8 & 0xFF));
                        fDriver.output((byte) (tempj & 0xFF));
                        
                        fCurTextFontType = 1;
                    } else {
                        // 半角/全角混在モード
                        int cType = SingleByteCharacter.isKana(c[i]) ?
                                3 // 半角カナ
                                : 2; // 半角英数

                        // In mixed mode every vertical character goes through getCharFactors, with
                        // no check against the vertical font.
                        if (aDir == 1) {
                            int degree, opx, opy;
                            int[] ii = TextUtils.getCharFactors(c[i], aDir, aRoll, outSize2H, outSize2W);
                            if (ii[0] == 1) {
                                degree = (ii[1] + aRoll + 360) % 360;
                                opx = ii[2] + mjh / 4;
                                opy = ii[3];
                                switch (degree){
                                case 90:
                                    opx += outSize2W;
                                    break;
                                case 180:
                                    opx += outSize2H;
                                    opy -= mjw;
                                    break;
                                case 270:
                                    opy -= outSize2H;
                                    break;
                                default:
                                }
                            } else {
                                degree = aRoll;
                                opx = pxos;
                                opy = pyos;
                            }
                            setCharFontAndPos(degree, cType, px + opx, py + opy);
                        } else {
                            setCharFontAndPos(aRoll, cType, px + pxos, py + pyos); 
                        }
                        fCurTextFontType = cType;
                        fDriver.output(c[i]);
                    }
                }
            }

        }
    }

    /**
     * 固定ピッチ文字を描画する<br>
     * 先頭の文字で全角/半角を判定し，文字ピッチを設定する<br>
     */
    protected void drawFixedPitchText(TextDataAccess tda) {
        
        // The first byte decides the handling of the whole string, and the printer advances by the
        // pitch set here after one starting position.
        byte[] c = tda.getString();

        if (c.length > 0) {
            int a1xd;                        // 第1文字のX軸方向ピッチ(ドット)
            int a2xd;                        // 第2文字のX軸方向ピッチ(ドット)
            int ahd;                        // Y軸方向ピッチ(ドット)
            int mjw;                        // 文字サイズ(ドット)
            int mjh;                        // 文字サイズ(ドット)
            int pitchsz;                      // 1文字毎の字間サイズ
            final int aResolution = getResolution();                     // 解像度
            int sx = tda.getPosX(aResolution);            // テキスト位置(x)
            int sy = tda.getPosY(aResolution);            // テキスト位置(y)
            final int aCharKind = tda.getHanKind();                // 文字種別(半/全or半+全/半)
            final int atps = tda.getPoint();                   // ポイント値
            final int aTWU = tda.getHSizeU();                  // サイズ
            final int aTWD = tda.getHSizeD();                  // 〃
            final int aTHU = tda.getWSizeU();                  // サイズ
            final int aTHD = tda.getWSizeD();                  // 〃
            tda.getHanZen();              
            TextPitch tp = tda.getPitch(aResolution);
            a1xd  = tp.getMoji1XDot();
            a2xd =  tp.getMoji2XDot();
            ahd     =  tp.getMojiYDot();
            pitchsz = tp.getPitchSeisu();
  
            int tyv = pointToDpi(atps, 1);
            mjw = tyv * aTWU / aTWD;        // 文字サイズ(ドット)を求める
            mjh = tyv * aTHU / aTHD;        // 〃
            
            // 文字属性指定命令発行

            int k = 0;
            // Pitch is a2xd plus twice pitchsz for two-byte text (a2xd 50, pitchsz 5 gives 60) and
            // a1xd plus pitchsz otherwise (a1xd 25 gives 30).
            if (DoubleByteCharacter.chkctype(c[0], 0) != 0) {
                k = 1;
                // 最初の文字で判定して、ピッチを合わせるようにする。
                if (fCurTextCharPitch != a2xd + pitchsz * 2){
                    fDriver.setCharPitch(a2xd + pitchsz * 2, 0);
                    fCurTextCharPitch = a2xd + pitchsz * 2;
                }
            } else {
                k = 2;
                // 半角の場合も指定する
                if (fCurTextCharPitch != a1xd + pitchsz){
                    fDriver.setCharPitch(a1xd + pitchsz, 0);
                    fCurTextCharPitch = a1xd + pitchsz;
                }
            }

            // k 1 registers only the two-byte font in slot 0; k 2 registers slot 1 or slots 2 and
            // 3 depending on aCharKind.
            setTextAttribute(tda, k);
            sy = sy + mjw;

            if (DoubleByteCharacter.chkctype(c[0], 0) != 0 ) {
                // 全角の場合
                setCharFontAndPos(0, 0, sx, sy);
                // Every byte pair is treated as one two-byte character, with no per-character
                // check.
                for (int i = 0 ; i < c.length ; i+=2) {               
                    int jwch = (c[i] & 0xFF) << 8 | c[i + 1] & 0xFF;
                    int jis = DoubleByteCharacter.toJISCode(jwch);
                    fDriver.output((byte) (jis >> 8 & 0xFF));
                    fDriver.output((byte) (jis & 0xFF));
                }
            } 
            else if (aCharKind == 0) {
                // 半角は全角に書き換える
                setCharFontAndPos(0, 1, sx, sy);
                for(int i =0;i<c.length;i++) {
                    int ch= DoubleByteCharacter.toJISCode(DoubleByteCharacter.toZenkaku(c[i]));
                    fDriver.output((byte) (ch >> 8 & 0xFF));
                    fDriver.output((byte) (ch & 0xFF));
                }
            } else {
                // 半角は半角のまま出力する
                setCharFontAndPos(0, 2, sx, sy - mjw/8);
                fDriver.output(c);
            }
        }
    }
    
    /**
     * Sends italic, bold width, rotation and brightness, then registers the font slots that cnttyp
     * calls for, with sizes from getTextSize so a 90 or 270 roll is already reflected.
     */
    private void setTextAttribute(TextDataAccess tda, final int cnttyp) {
        final int aFontKind = tda.getKind(); // フォント種別(ゴチック/明朝)
        final int aCharKind = tda.getHanKind(); // 文字種別(半/全or半+全/半)
        final int atps = tda.getPoint();
        final int aTWU = tda.getHSizeU(); // サイズ
        final int aTWD = tda.getHSizeD(); // 〃
        final int aTHU = tda.getWSizeU(); // サイズ
        final int aTHD = tda.getWSizeD(); // 〃
        final int aDir = tda.getDir(); // 縦倍角
        final int aRoll = tda.getRoll(); // 回転
        final int aBright = tda.getBright(); // 濃度
        final int aBold = tda.getBold(); // 太字
        final int aItalic = tda.getItalic(); // イタリック
        
        int wdu, wdd, hgu, hgd; // 文字サイズ
        int ty = pointToDpi(atps, 1);

        // 縦横組考慮して、ドット単位で取得
        int[] ii = getTextSize(atps,aTWU, aTWD, aTHU, aTHD, aDir, aRoll, ty);
        
        wdu = ii[0];
        hgu = ii[1];
        wdd = ii[2];
        hgd = ii[3];
        // 文字属性指定命令発行

        if (fCurTextItalic != aItalic) {
            // The italic argument is aItalic scaled by 330, sent when it differs from
            // fCurTextItalic.
            fDriver.setCharItalic(aItalic * 330);
        }
        
        int temp = 0;
        // Bold uses TextBoldWidth as the character line width; anything else sends 0.
        if (aBold == 1){
            temp = TextBoldWidth;
        }
        if (fCurTextBold != temp) {
            fDriver.setCharLineWidth(temp);
            fCurTextBold = temp;
        }
        if (fCurTextFontRoll != aRoll) {
            fDriver.setCharRotation(aRoll); 
            fCurTextFontRoll = aRoll;
        }
        
        setBrightMode(tda);
                
        // Two-byte text registers slot 0; single-byte text registers slot 1 when converted to full
        // width, or slots 2 and 3 in mixed mode. fCurTextFontType is set to the value
        // setCharFontAndPos next compares against.
        if ((cnttyp & 1) == 1) {
            // 全角
            entryCharFontAttribute(0, aDir, aFontKind, hgu, wdu);
            fCurTextFontType = 1;
        }
        if ((cnttyp & 2) == 2) {
            if (aCharKind == 0) {
                // 半角(フォントとしては全角)
                entryCharFontAttribute(1, aDir, aFontKind, hgd, wdd);
                fCurTextFontType = 2;
            } else {
                // 半角英数とカタカナ
                entryCharFontAttribute(2, aDir, aCharKind, hgd, wdd);
                entryCharFontAttribute(3, aDir, -1, hgd, wdd);
                fCurTextFontType = 3;
            }
        }
    }

    /**
     * Returns full width, full height, half width, half height in dots. Rolls 90 and 270 swap the
     * two ratios and halve the width instead of the height: ty 100 with width ratio 1 and height
     * ratio 2 gives 100, 200, 100, 100 at roll 0 and 200, 100, 100, 100 at roll 90. Integer
     * division truncates.
     */
    private int[] getTextSize(final int atps, final int aTWU,
            final int aTWD, final int aTHU, final int aTHD, final int aDir, final int aRoll, int ty) {
        int wdd;
        int hgd;
        int wdu;
        int hgu;
        int[] ii = new int[4];
        
        if( aRoll == 90 || aRoll == 270 ){
            wdu = ty * aTHU / aTHD;
            hgu = ty * aTWU / aTWD;
            wdd = wdu/2;
            hgd = hgu;
        } else {
            wdu = ty * aTWU / aTWD;
            hgu = ty * aTHU / aTHD;
            wdd = wdu;
            hgd = hgu/2;
        }
        ii[0] = wdu;
        ii[1] = hgu;
        ii[2] = wdd;
        ii[3] = hgd;
        return ii;
    }
    
    /**
     * Slots 0 and 1 select a two-byte font, slots 2 and 3 a one-byte font with different first
     * arguments; the slot is then stored with mode 0, and setCharFontAndPos recalls it with mode
     * 1.
     */
    private void entryCharFontAttribute(int num, int aDir, int aFontKind, int width, int height) {
        if (num < 2) {
            // 全角
            if (num == 0)
                fDriver.select2byteCharFont(aDir, aFontKind);
            else
                fDriver.select2byteCharFont(aDir, aFontKind);
        } else {
            if (num == 2)
                fDriver.select1byteCharFont(8, aFontKind);
            else
                fDriver.select1byteCharFont(256+8, aFontKind);
        }
        fDriver.setCharWidth(width);
        fDriver.setCharHeight(height);
        fDriver.setMemoryAndCallForFontAttr(0, num);    // フォント属性の登録
    }

    /**
     * フォント属性の呼び出しと回転・位置の設定を行う<br>
     * 現在の設定と同じ値の場合は命令を省略する<br>
     */
    private void setCharFontAndPos(int rollpat, int pattern, int dax, int day) {
        
        // Switching font slots sets the position and rotation caches to -1, so all three following
        // commands are sent after a slot change.
        if (fCurTextFontType != pattern){
            fDriver.setMemoryAndCallForFontAttr(1, pattern); 
            fCurTextFontType = pattern;
            fCurTextPosX = -1; fCurTextPosY = -1; fCurTextFontRoll = -1;
        }
        if (fCurTextFontRoll != rollpat){
            fDriver.setCharRotation(rollpat);
            fCurTextFontRoll = rollpat;
        }
        if (fCurTextPosX != dax) {
            fDriver.setXPosition(dax);
            fCurTextPosX = dax;
        }
        if (fCurTextPosY != day) {
            fDriver.setYPosition(day);
            fCurTextPosY = day;
        }
    }

    /**
     * 1bit/pixelのビットマップならこちらのメソッドで処理する
     * @param xLpDot Start point of x
     * @param yLpDot Start point of y
     * @param widthDot width
     * @param heightDot height
     * @param bmpWidthDot bitmap width
     * @param bmpHeightDot bitmap height
     * @param bitmap bitmap(1bit color)
     */
    protected void drawMonochromeImage(final int xLpDot, final int yLpDot,
            final int widthDot, final int heightDot, final int bmpWidthDot,
            final int bmpHeightDot, byte[] bitmap) {

        // Position caches are updated only for non-negative coordinates, so text that follows at
        // the same point need not resend them.
        fDriver.setPosition(xLpDot, yLpDot);
        
        if (xLpDot >= 0){
            fCurTextPosX = xLpDot;
        }
        if (yLpDot >= 0){
            fCurTextPosY = yLpDot;
        }
        
        // Rows are padded to whole bytes: width 100 gives 13 bytes per row, so height 50 sends 650
        // bytes.
        int exbyte = (widthDot % 8) != 0 ? 1 : 0;
        
        fDriver.drawImageMono((widthDot / 8 + exbyte) * heightDot, widthDot, heightDot, 0, bitmap);
    }

    /**
     * drawLine 前の初期化
     */
    private void initLineStatus() {
        // -1 differs from the values the setters send, so the first line of a group resends kind,
        // width and pattern.
        fCurLineKind = -1;
        fCurLineWidth = -1;
        fCurScreenPattern1 = -1; // パターン不定
    }

    /**
     * drawBox 前の初期化
     */
    private void initBoxStatus() {
        // Runs from drawBoxesStart; superimpose mode and the line caches are shared with text and
        // line drawing, so each box group starts from unknown state.
        fCurSuperimposeMode = -1; // 重ね書き未確定
        fCurLineKind = -1; // 線種不明
        fCurLineWidth = -1; // 線幅不明
        fCurBoxPaint = -1; // 濃度未確定
        fCurBoxGrayLevel = -1; // 網濃度未確定
        fCurBoxOutline = -1; // 枠線未確定
        fCurBoxDrawMode = -1; // 枠線描画モード未確定
        fCurScreenPattern1 = -1; // パターン不定
        fCurScreenPattern2 = -1; // パターン不定
    }

    /**
     * drawText 前の初期化
     */
    private void initTextStatus() {
        // Clears every text cache, plus the shared screen pattern, superimpose and movement
        // caches, so the first text of a group sends its full attribute set.
        fCurTextPointW = -1;
        fCurTextPointH = -1;        
        fCurTextBright = -1; 
        fCurTextBold = -1;
        fCurTextItalic = -1;
        fCurTextOutline = -1;
        fCurTextShadow = -1;
        fCurTextDir = -1;
        fCurTextCharType = -1;
        
        fCurScreenPattern1 = -1;
        fCurScreenPattern2 = -1;
        fCurMovementMode = -1;
        fCurTextRoll = -1;
        fCurTextFontRoll = -1;
        fCurSuperimposeMode = -1;
        
        fCurTextPosX = -1;
        fCurTextPosY = -1;
        
        fCurTextFontType = -1;
        fCurTextCharPitch = -1;
    }
    /**
    * 排紙を行う
    * 1バイトのイメージを出力してから改頁する。
    */
    protected void ejectPaperEx() {
        // A one-byte, all-zero 8 by 1 image is drawn before the form feed so the page carries
        // content when it is ejected.
        byte[] bs = new byte[1];
        fDriver.drawImageMono(bs.length, 8, 1, 0, bs);
        fDriver.FF();
    }
    
    /**
     * フォーム設定時に排出を行うかの設定
     */
    protected boolean ifEjectOnFormSetup() {
        // false here means form setup does not itself eject a page.
        return false;
    }
}
