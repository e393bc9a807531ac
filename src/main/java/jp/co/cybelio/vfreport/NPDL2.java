/*
 * Translates a report's forms, boxes, lines and text into command calls on a VfrNPDL2Driver, as a
 * VfrPrintDriver subclass. initPrinter reads the per-driver settings from DriverProperties and
 * creates the driver, and startJob decides whether PJL start commands are sent. formSetup selects
 * paper, duplex and reduction for each form, and formOut registers a form's static elements as
 * form 1. pageOut draws each page's boxes and lines in graphic mode, then its texts, fields,
 * bitmaps and barcodes, then overlays form 1 and feeds the page. The fCur* fields cache the last
 * attribute sent so a command is repeated only when a value changes; the init*Status helpers reset
 * them to -1 at the start of each drawing group.
 */
package jp.co.cybelio.vfreport;

public class NPDL2 extends VfrPrintDriver
{
    /**
     * CVS 関連の文字列。
     */
    public static final String cvsid = "$Revision: 5.11 $";

    /**
     * テキストの印刷で使用する解像度
     */
    private static final int TEXT_RESOLUTION = 240;

    /**
     * Command writer for the printer, created in initPrinter and set to null by quitPrinter; every
     * output method writes through it, so initPrinter must run first.
     */
    private VfrNPDL2Driver  fDriver;
    /**
     * Settings source kept from initPrinter; startJob and formSetup read device mappings and the
     * PeripheraDevice flag from it later.
     */
    private DriverProperties fProps;
    /**
     * Device resolution from the properties. Graphic drawing and positioning ask for coordinates
     * at this value, while registered-form line widths and most text metrics use TEXT_RESOLUTION.
     */
    private int fResolution;

    private boolean fUseIBMExtCode;

    /** ホッパセレクト時のトレイ選択肢 */
    private int fHopperSelect;

    /**
     * Kanji code setting; -1, the default, means formSetup sends no setKanjiCode command.
     */
    private int fKanjiCode;
    
    /**
     * Passed to selectHopper on every formSetup; true when the property is absent.
     */
    private boolean fEnableLPSize;

    /**
     * Copy count handed to the PJL start command. startJob sets it to the form's copy count, or to
     * 0 when a staple device is chosen without both a positive copy count and a positive sort.
     */
    private int fCollate;
    /**
     * Staple device value, looked up only when a peripheral device is configured; -1 when the
     * mapping gives none.
     */
    private int fStaple;
    /**
     * Output bin device; any value above -1 turns PJL on unless fUsefPeripheralAsPJLSwitch is set.
     */
    private int fOutputBin;
    /**
     * True when the PeripheraDevice property reads "True" in any letter case.
     */
    private boolean fPeripheral;

    /* ↓↓↓↓↓↓↓↓↓↓ 状態保持用 ↓↓↓↓↓↓↓↓↓↓ */

    /* 罫線描画 */
    private int fCurLineKind;
    /**
     * Last line width sent. Its units follow the caller: TEXT_RESOLUTION for registered form
     * elements, getResolution() for page elements.
     */
    private int fCurLineWidth;
    private int fCurLineThickKind;
    
    /* 塗りつぶし */
    private int fCurBoxPaint;
    /**
     * Last gray level sent with paint pattern 17; together with fCurBoxPaint it decides when the
     * paint pattern is sent again.
     */
    private int fCurBoxGrayLevel;
    
    /* テキスト描画 */
    private int fCurTextKind;
    /**
     * fCurTextHanKind through fCurTextShadow hold the last single-byte font, point size,
     * magnification ratios (height U/D, width U/D), luminosity and style flags sent; -1 means
     * unknown and forces the next command.
     */
    private int fCurTextHanKind;
    private int fCurTextPoint;
    private int fCurTextHSizeU;
    private int fCurTextHSizeD;
    private int fCurTextWSizeU;
    private int fCurTextWSizeD;
    private int fCurTextBright;
    private int fCurTextBold;
    private int fCurTextItalic;
    private int fCurTextOutline;
    private int fCurTextShadow;
    /**
     * Text mode the printer is in: 0 after setKanjiModeHorizontal, 1 after setPaikaMode, -1 when
     * unknown so the next character sends its mode command again.
     */
    private int fCurTextPaikaMode;

    /* 両面印刷 */
    private int fCurDuplexMode;
    /**
     * With fCurDuplexMode, the duplex mode and margin last applied; -2 marks them as unset.
     */
    private int fCurDuplexMargin;
    /**
     * 1 while duplex output is active (duplex mode 1 to 3), else 0; a value of 0 also makes
     * formSetup send a software reset.
     */
    private int fDuplexOut;
    /**
     * Pages output since duplex was last set. An odd count while fDuplexOut is 1 makes endJob and
     * a duplex change send one extra FF, so the count becomes even.
     */
    private int fDuplexPageCnt;
    private int fDuplexSeal;
    /**
     * Form from the previous formSetup call; it is compared with the current form to decide
     * whether duplex must be broken.
     */
    private MainFormAccess mainForm;

    /**
     * Selects how formSetup decides a duplex break. fDuplexChack, the default, returns early when
     * ifBreakDuplex gives false; 0 also breaks when the effective paper size changes.
     */
    protected int fDuplexBreaker;
    /**
     * Margin passed to ifBreakDuplex; 0 by default.
     */
    protected int fDuplexBreakMargin;
    
    /**
     * Default DuplexBreaker value; formSetup compares fDuplexBreaker with it to choose its early
     * return.
     */
    private static final int fDuplexChack = 1790;  /* 固定罫線 */
    
    /**
     * A value of 1 keeps kind 1 lines and boxes out of form registration; the value is also passed
     * to setLineTypeControl.
     */
    protected int fBrokenLineControl;
    /**
     * Pattern 1 to 4 passed to setLineTypeControl; out-of-range settings fall back to 1.
     */
    protected int fBrokenLinePattern;
    /**
     * Length 0.1 to 0.5 passed to setLineTypeControl, derived from an integer setting of 1 to 5.
     */
    protected double fBrokenLineLength;
    
    /**
     * Set from bit 0x01 of BugFix and passed to setStartCommandForPJL.
     */
    private boolean fAddNewCopyAndSortCommand;
    /**
     * Set from bit 0x02 of BugFix. When true, PJL use follows fPeripheral alone, and pageOut sends
     * a copy count on each page while PJL is off.
     */
    private boolean fUsefPeripheralAsPJLSwitch;

    /* ↑↑↑↑↑↑↑↑↑↑ 状態保持用 ↑↑↑↑↑↑↑↑↑↑ */
    
    private boolean usePJL;

    /**
     * Also the property section name for every setting this class reads.
     */
    public String getName()
    {
        return "NPDL2";
    }

    public int getResolution()
    {
        return fResolution;
    }
    
    public String getVersion()
    {
        return cvsid;
    }

    /**
     * Must run before any other method, because it creates fDriver. Reads each setting under this
     * driver's name with a default, clamps the broken-line values, and turns the BugFix bit mask
     * into two switches.
     */
    public void initPrinter(VfrSpooler driver, DriverProperties props)
    {
        fDriver = new VfrNPDL2Driver(driver, DoubleByteCharacter);
        fProps = props;

        fResolution = props.getResolution();
        fHopperSelect = props.getProperty(getName(), "HopperSelect", -1);
        fKanjiCode = props.getProperty(getName(), "KanjiCode", -1);

        fEnableLPSize =
                props.getProperty(getName(), "EnableLPSize", true);

        fDuplexBreaker =
            props.getProperty(getName(), "DuplexBreaker", fDuplexChack);
        fDuplexBreakMargin =
            props.getProperty(getName(), "DuplexBreakMargin", 0);

        // Control defaults to 0. Pattern and length are validated so setLineTypeControl only sees
        // a pattern of 1 to 4 and a length of 0.1 to 0.5.
        fBrokenLineControl = props.getProperty(getName(), "BrokenLine.Control", 0);
        fBrokenLinePattern = props.getProperty(getName(), "BrokenLine.Pattern", 1);
        if (fBrokenLinePattern < 1 || fBrokenLinePattern > 4) {
            fBrokenLinePattern = 1;
        }
        int brokenLineLength = props.getProperty(getName(), "BrokenLine.Length", 1);
        if (brokenLineLength < 1 || brokenLineLength > 5) {
            brokenLineLength = 1;
        }
        // Example: a Length of 3 gives 0.3; a Length of 7 is reset to 1 and gives 0.1.
        fBrokenLineLength = (double)brokenLineLength / 10;
        
        // A missing BugFix key gives -1, which has every bit set, so both switches below become
        // true. A value of 0 leaves both false, and 2 sets only fUsefPeripheralAsPJLSwitch.
        int bugFix = props.getProperty(getName(), "BugFix", -1);
        if ((bugFix & 0x01) != 0)
            fAddNewCopyAndSortCommand = true;
        if ((bugFix & 0x02) != 0)
            fUsefPeripheralAsPJLSwitch = true;
    }
    
    /**
     * Closes the driver and drops it; initPrinter must run again before any further output.
     */
    public void quitPrinter()
    {
        fDriver.close();
        fDriver = null;
    }

    /**
     * Sends nothing; the software reset is sent from formSetup whenever fDuplexOut is 0.
     */
    public void resetPrinter()
    {
    }
    
    /**
     * Works out per-job output options from the main form and decides usePJL. fCollate starts as
     * the copy count; with a peripheral and a staple device, it becomes 0 unless both the copy
     * count and sort are positive.
     */
    public void startJob()
    {
        /* 周辺機器の有無 */
        fPeripheral = fProps.getProperty(getName(), "PeripheraDevice", "False").equalsIgnoreCase("True");

        // -1 and 0 are the fallbacks when the form's bin or sort has no device mapping.
        fOutputBin = fProps.getOutputBinDevice(
                fForm.getMainForm().getOutputBin(), -1);
        int sort = fProps.getSortDevice(fForm.getMainForm().getSort(), 0);
        int copyCnt = fForm.getMainForm().getCopyCnt();
        int dir = fForm.getMainForm().getDir();
    
    	fCollate = copyCnt;
        
        int punch = -1;
        // Staple, punch and the duplex counters are set up only when a peripheral is configured;
        // otherwise punch stays -1.
        if (fPeripheral){
            fStaple = fProps.getStapleDevice(fForm.getMainForm().getStaple(), -1);
            punch = fProps.getPunchDevice(fForm.getMainForm().getPunch(), -1);
            if (fStaple > -1) {
               fCollate = (copyCnt > 0 && sort > 0) ? copyCnt : 0; 
            }
            else {
                fCollate = copyCnt;
            }

            // -2 marks duplex mode and margin as not yet applied, and the duplex counters restart
            // at zero for the new job.
            fCurDuplexMode = -2;
            fCurDuplexMargin = -2;
            fDuplexOut = 0;
            fDuplexPageCnt = 0;
            fDuplexSeal = 0;
        }

        // Example without the switch: a copy count of 5, no peripheral and bin -1 give fCollate 5,
        // which lies within 2 to 99, so PJL is used. A copy count of 1 or 100 with no peripheral
        // and no bin leaves PJL off.
        if (fUsefPeripheralAsPJLSwitch)
            usePJL = fPeripheral;
        else
            usePJL = (fCollate > 1 && fCollate < 100) || fPeripheral || fOutputBin > -1;
        if (usePJL) {
            fDriver.setStartCommandForPJL(
                    fCollate, sort, fOutputBin, fStaple, dir, punch, fAddNewCopyAndSortCommand);
        }
    }

    /**
     * Finishes the job. One more page is fed when duplex output has an odd page count, then the
     * PJL end command is sent if startJob turned PJL on.
     */
    public void endJob()
    {
        if (fDuplexOut == 1 && fDuplexPageCnt % 2 == 1) {
            fDriver.FF();
        }
        
        if (usePJL) {
            fDriver.setEndCommandForPJL();
            fDriver.setEndCommandForPJL();
        }
    }
    
    /**
     * Called for each form. Decides whether duplex must be broken, resets the printer when duplex
     * output is off, and sends page mode, units, character width and paper selection. It then
     * applies the duplex, reduction and kanji code settings. The early return skips all of this,
     * including storing the new form in this.mainForm.
     */
    protected void formSetup()
    {
        boolean flag = false;
        MainFormAccess mainForm = fForm.getMainForm();

        // The previous form (this.mainForm) and the current one are compared using the configured
        // breaker and margin; true means duplex output must stop here.
        flag = ifBreakDuplex(this.mainForm, mainForm, fDuplexBreaker, fDuplexBreakMargin);
        
        // With the default breaker and no break needed, nothing is sent, so printing continues
        // under the settings already in effect.
        if( !flag && fDuplexBreaker == fDuplexChack ){
            return;
        }
        else if( (!flag) && fDuplexBreaker == 0 ){

            // Breaker 0: a change in effective size also forces a break. The reduced size is used
            // when it is not negative, else the paper size; for example, reduced -1 with size 4 on
            // the old form and reduced 4 on the new form compare equal.
            int oldSize = this.mainForm.getReducedSize();
            if( oldSize < 0 ){
                oldSize = this.mainForm.getSize();
            }

            int newSize = mainForm.getReducedSize();
            if( newSize < 0 ){
                newSize = mainForm.getSize();
            }

            if(oldSize != newSize){
                flag = true;
            }

        }
        
        // A break turns duplex output off, so the software reset below is sent.
        if( flag ){
            fDuplexOut = 0;
        }

        // Stored only past the early return, so the next comparison uses the last form that got
        // this far.
        this.mainForm = mainForm;
      
        /* 用紙方向 */
        int dir = fForm.getMainForm().getDir();

        /* 用紙サイズ */
        int size = fForm.getMainForm().getSize();
        int mini = fForm.getMainForm().getMini();
        
        /* 給紙段 */
        String tray = fProps.getTrayDevice(fForm.getMainForm().getTray(), "C0");
        int hopper = -1;

        /* ホッパセレクト */
        hopper = fHopperSelect;
        
        /* 部数 */
        int copy = fForm.getMainForm().getCopyCnt();

        /* duplex 関連 */
        int duplex = 0;
        int duplexMargin = 0;

        duplex = fForm.getMainForm().getDuplexMode();
        duplexMargin = fForm.getMainForm().getDuplexMargin();

        /* 片面印刷時の場合ソフトリセットをかける */
        if( fDuplexOut == 0 ){
        // The soft reset and the plain setBothSidesPrint run whenever duplex output is off; while
        // fDuplexOut is 1 they are skipped.
        fDriver.softwareReset();
        
        /* 両面印刷指定コマンド送信 */
        fDriver.setBothSidesPrint();
        }

        /* ページプリンタモード設定コマンド */
        fDriver.setPagePrinterMode();

        /* 座標系単位設定 */
        fDriver.setCoordinateUnit(1, getResolution(), 'i');

        /* 全角文字サイズ指定コマンド */
        fDriver.set2byteCharWidth(2, 1, 10);
        
        /* ドットスペース */
        int ds = 0;
        fDriver.dotSpace((byte)ds);
        
        /* 用紙選択 */
        int renWidth = (int)(fForm.getMainForm().getRenWidth() / 254.0 * 60);
        // The custom width is scaled by 60/254 and truncated, and the length is multiplied by 10;
        // a width of 2100 gives 496 and a length of 297 gives 2970. Both go to selectHopper with
        // the mapped tray, or "C0" when the tray has no mapping.
        int renLength = fForm.getMainForm().getRenLength()*10;

        fDriver.selectHopper(dir, tray, size, hopper, fEnableLPSize, renWidth, renLength);
        
        /* 両面印刷モードの切替 */
        if(! flag ){

            // Without a break, the cached mode and margin are set equal to the form's values, so
            // the block below is skipped. After a break they become -2 and the block runs, unless
            // the form's values are also -2.
            fCurDuplexMode = duplex;
            fCurDuplexMargin = duplexMargin;
        }
        else{
            fCurDuplexMode = -2;
            fCurDuplexMargin = -2;
        }

        /* 両面印刷モードが異なる場合に変更する */
        if (fCurDuplexMode != duplex  || fCurDuplexMargin != duplexMargin) {
            
            // Before switching, an odd duplex page count gets a form feed so the new mode starts
            // on an even count.
            if (fDuplexOut == 1 && fDuplexPageCnt % 2 == 1) {
                fDriver.FF();
            }
            fDriver.setBothSidesPrint(duplex, duplexMargin, dir);

            /* 両面印刷を行うかどうかを記録する */
            if (duplex > 0 && duplex < 4 )
                fDuplexOut = 1;
            else {
                fDuplexOut = 0;
            }
            // Modes 1 to 3 turn duplex output on and any other value turns it off; the page count
            // restarts from this form.
            fDuplexPageCnt = 0;
        }
        
        /* 縮小設定コマンド送信 */
        if( mini != 0 ){
            // Reduction is sent only for a nonzero mini value.
            fDriver.setReduceMode(dir, mini);
        }
        
        /* 漢字コード */
        if (fKanjiCode != -1) {
            fDriver.setKanjiCode(fKanjiCode);
        }
    }

    /**
     * Registers the form's static elements as form 1 between formOutStart and formOutEnd: boxes
     * first, then lines, then texts. pageOutEnd references form 1 on each page.
     */
    protected void formOut()
    {
        formOutStart();
        drawFormBoxes();
        drawFormLines();
        drawFormTexts();
        formOutEnd();
    }

    protected void formOutStart()
    {
        fDriver.formRegistrationStart(1);
    }

    protected void formOutEnd()
    {
        fDriver.formRegistrationEnd();
    }

    /**
     * A box is registered only when its width at 240 dpi is 2 to 6, its kind is 0, it is unpainted
     * and its corner kind is 0. For example, width 8 fails, and so does a painted box of width 4.
     */
    protected boolean canRegister(BoxDataAccess box)
    {
        int lineWidth = box.getWidth(TEXT_RESOLUTION);

        boolean canRegister =
                (lineWidth >= 2 && lineWidth <= 6) &&
                box.getKind() == 0 &&
                box.getPaint() == 0 && box.getCornerKind() == 0;
        if (fBrokenLineControl == 1 && box.getKind() == 1) {
            canRegister = false;
        }
        return canRegister;
    }
    
    /**
     * Clears the cached line state so the first registered box sends setTextLineType.
     */
    protected void drawFormBoxesStart()
    {
        initBoxStatus();
    }

    protected void drawFormBoxesEnd()
    {
    }

    /**
     * Draws one registered box with ruled-line commands. The width is taken at TEXT_RESOLUTION
     * while coordinates use getResolution(); the line type is sent again only when kind or width
     * differs from the cache.
     */
    protected void drawFormBox(BoxDataAccess box)
    {
        int resolution = getResolution();
        int sx = box.getStartX(resolution);
        int sy = box.getStartY(resolution);
        int ex = box.getEndX(resolution);
        int ey = box.getEndY(resolution);
        int kind = box.getKind();
        int width = box.getWidth(TEXT_RESOLUTION);
        int corner = box.getCorner();
        int curveR = box.getRadius(resolution);
        int lineColor = box.getLineColorNo(fCurrentPage);
        int paintColor = box.getPaintColorNo(fCurrentPage);

        // Both Y values move down by half the width, so a width of 5 adds 2 (integer division).
        sy += width/2;
        ey += width/2;
        
        if (fCurLineKind != kind || fCurLineWidth != width) {
            fDriver.setTextLineType(kind, width);
            fCurLineKind = kind;
            fCurLineWidth = width;
        }

        drawTextBox(sx, sy, ex, ey, corner, curveR);
    }

    /**
     * Emits a box as ruled-line commands. 'B' is used for a square box and 'R' for a box with all
     * four corners rounded. Otherwise 'R' corner segments are mixed with 'L' straight pieces by
     * corner bit: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right.
     */
    private void drawTextBox(
        int sx, int sy, int ex, int ey, int corner, int curveR)
    {
        if (corner == 0) {
            fDriver.drawRuledLine(sx, sy, ex, ey, 'B', "", 0, 0);
        }
        else {
            int boxWidth = Math.abs(ex-sx);
            int boxHeight = Math.abs(ey-sy);
            
            // The radius is limited by the shorter side: to half of it when all four corners are
            // rounded, to a third otherwise. Example: a 300x120 box with radius 100 gets 60 with
            // corner 15 and 40 with any other mask.
            int minBoxWH = (boxWidth - boxHeight) < 0 ? boxWidth : boxHeight;
            
            if (corner == 15) {
                if (curveR > minBoxWH/2) {
                    curveR = minBoxWH/2;
                }
            }
            else {
                if (curveR > minBoxWH/3) {
                    curveR = minBoxWH/3;
                }
            }
            // A radius clamped to 0, which happens when the shorter side is under 2 (or under 3),
            // falls back to the square box command.
            if (curveR == 0 ) {
                corner = 0;
            }
            
            if (corner == 15) {
                fDriver.drawRuledLine(sx, sy, ex, ey, 'R', "", curveR, curveR);
            }
            else {
                // 左上
                if ((corner & 1) != 0) {
                    fDriver.drawRuledLine(sx, sy, ex, ey-curveR, 'R', "LT", curveR, curveR);
                }
                else {
                    // Unrounded corner: the edge pieces that meet there are drawn as straight 'L'
                    // lines.
                    fDriver.drawRuledLine(sx, ey-curveR, sx, sy, 'L', "", 0, 0);
                    fDriver.drawRuledLine(sx+curveR, sy, sx, sy, 'L', "", 0, 0);
                }

                // 右上
                if ((corner & 2) != 0) {
                    fDriver.drawRuledLine(sx+curveR, sy, ex, ey, 'R', "TR", 
                            curveR, curveR);
                    fDriver.drawRuledLine(sx, sy, ex, ey-curveR, 'R', "RT",
                            curveR, curveR);
                }
                else {
                    fDriver.drawRuledLine(sx+curveR, sy, ex, sy, 'L', "", 0, 0);
                    fDriver.drawRuledLine(ex, sy+curveR, ex, sy, 'L', "", 0, 0);
                    
                }
                
                // 右下
                if ((corner & 8) != 0) {
                    fDriver.drawRuledLine(sx, sy+curveR, ex, ey, 'R', "RB", 
                            curveR, curveR);
                    fDriver.drawRuledLine(sx+curveR, sy, ex, ey, 'R', "BR",
                            curveR, curveR);
                }
                else {
                    fDriver.drawRuledLine(ex, sy+curveR, ex, ey, 'L', "", 0, 0);
                    fDriver.drawRuledLine(ex-curveR, ey, ex, ey, 'L', "", 0, 0);
                    
                }

                // 左下
                if ((corner & 4) != 0) {
                    fDriver.drawRuledLine(sx, sy, ex-curveR, ey, 'R', "BL",
                            curveR, curveR);
                }
                else {
                    fDriver.drawRuledLine(sx, ey, ex-curveR, ey, 'L', "", 0, 0);
                    fDriver.drawRuledLine(sx, ey, sx, ey-curveR, 'L', "", 0, 0);
                    
                }
            }
        }
    }

    /**
     * Lines of width 2 to 6 at 240 dpi are registered, except kind 1 lines when fBrokenLineControl
     * is 1; width 4 with kind 1 therefore fails only in that case.
     */
    protected boolean canRegister(LineDataAccess line)
    {
        int lineWidth = line.getWidth(TEXT_RESOLUTION);
        boolean canRegister =
                (lineWidth >= 2 && lineWidth <= 6);
        if (fBrokenLineControl == 1 && line.getKind() == 1) {
            canRegister = false;
        }
        return canRegister;
    }

    protected void drawFormLinesStart()
    {
        initLineStatus();
    }

    protected void drawFormLinesEnd()
    {
    }

    /**
     * Uses the same unit mix and half-width Y shift as drawFormBox; each line becomes one 'L'
     * ruled-line command.
     */
    protected void drawFormLine(LineDataAccess line)
    {
        int resolution = getResolution();
        int sx = line.getStartX(resolution);
        int sy = line.getStartY(resolution);
        int ex = line.getEndX(resolution);
        int ey = line.getEndY(resolution);
        int width = line.getWidth(TEXT_RESOLUTION);
        int kind = line.getKind();
        int color = line.getColorNo(fCurrentPage);
        
        sy += width/2;
        ey += width/2;

        if (fCurLineKind != kind || fCurLineWidth != width) {
            fDriver.setTextLineType(kind, width);
            fCurLineKind = kind;
            fCurLineWidth = width;
        }
        
        fDriver.drawRuledLine(sx, sy, ex, ey, 'L', "", 0, 0);
    }

    /**
     * Text is registered only when dir, roll and luminosity are all 0 and the string has at least
     * one byte.
     */
    protected boolean canRegister(TextDataAccess text)
    {
        byte[] str = text.getString();
        boolean canRegister =
                (text.getDir() == 0 && text.getRoll() == 0 &&
                text.getBright() == 0 && 
                str.length != 0);
        return canRegister;
    }

    /**
     * The cache reset makes the first registered text send every attribute; line feed mode 0 and
     * horizontal kanji mode are set before any text.
     */
    protected void drawFormTextsStart()
    {
        initTextStatus();
        fDriver.setLineFeedModeN120Inch(0);
        fDriver.setKanjiModeHorizontal();
    }

    /**
     * Leaves all four style settings at 0 after the last registered text.
     */
    protected void drawFormTextsEnd()
    {
        fDriver.setCharStyle(0, 0, 0, 0);
    }

    /**
     * Writes one registered text. The start point is positioned at device resolution, then the
     * string is walked byte by byte. Double-byte characters are sent as JIS codes; single-byte
     * ones go either as a 0x00-prefixed pair (hanKind 0) or in paika mode. Index i counts bytes
     * and n counts characters, so pos[n] stays aligned when a character takes two bytes.
     */
    protected void drawFormText(TextDataAccess text)
    {
        int resolution = getResolution();
        int x = text.getPosX(resolution);
        int y = text.getPosY(resolution);
        byte[] str = text.getString();
        int hanKind = text.getHanKind();

        /* 半角1byteフォントを使用するかどうか */
        boolean use1ByteFont = false;
        // With hanKind 2, the fixed 120-point single-byte setup is used when the string has any
        // single-byte character.
        if (hanKind == 2) {
            use1ByteFont = get1ByteFont(str);
        }
        
        /* 半角1byteフォントを使う場合 */
        if (use1ByteFont == true) {
            // The start Y is offset by the 120-point height when that setup is used, else by the
            // pitch's character height at device resolution.
            fDriver.setPosition(x, y + pointToDpi(120, resolution,1));
        }
        else {
            fDriver.setPosition(x, y+text.getPitch(resolution).getMojiYDot());
        }
        fDriver.copyCoordinate(0, 0, 'B', 'A');
        
        final int TEXT_RES = 240;
        x = text.getPosX(TEXT_RES);
        // X is read again at 240 dpi and Y at 120 dpi; these values seed the per-character
        // positions from the pitch.
        y = text.getPosY(120);

        int kind = text.getKind();
        int point = text.getPoint();
        int hSizeU = text.getHSizeU();
        int hSizeD = text.getHSizeD();
        int wSizeU = text.getWSizeU();
        int wSizeD = text.getWSizeD();

        /* 実際の文字サイズ (ローマ字) */
        int realSize = pointToDpi(point, TEXT_RES, 1);
        // The magnified height and width are the base size times the U/D ratios; for example,
        // realSize 30 with height 2/1 and width 1/2 gives 60 and 15.
        int mojiYDot = (realSize * hSizeU)/hSizeD;
        int mojiXDot = (realSize * wSizeU)/wSizeD;

        /* 半角1byteフォントを使う場合 値置き換え*/
        if (use1ByteFont == true) {
            // The 1-byte font case ignores the text's own size and ratios.
            point = 120;

            hSizeU = 1;
            hSizeD = 1;
            wSizeU = 1;
            wSizeD = 1;

            realSize = pointToDpi(point, TEXT_RES, 1);
            mojiYDot = realSize;
            mojiXDot = realSize;
        }

        int bright = text.getBright();
        int bold = text.getBold();
        int italic = text.getItalic();
        int outline = text.getOutline();
        int shadow = text.getShadow();
        int color = text.getColorNo(fCurrentPage);

        TextPitch pitch = text.getPitch(TEXT_RES);
        int pitch1 = pitch.getMoji1XDot();
        int pitch2 = pitch.getMoji2XDot();
        int pitchY = pitch.getMojiYDot();
        Position[] pos = pitch.getPositions(x, y);
        
        /* 文字サイズが24ドット未満の場合、位置をずらす */
        int shiftDot = 0;
        int shiftDotHan = 0;
        // Characters under 24 dots (half-width under 12) are shifted left. Example: realSize 20
        // and mojiXDot 40 give shiftDot ((24-20)/2)*(40/20)*-1 = -4 and shiftDotHan
        // ((12-10)/2)*2*-1 = -2.
        if (realSize < 24 || (realSize/2) < 12) {
            shiftDot = ((24 - realSize)/2) * (mojiXDot/realSize) * -1;
            shiftDotHan = ((12 - (realSize/2))/2) * (mojiXDot/realSize) * -1;
        }

        // Each attribute command is sent only when it differs from the cached value, which
        // initTextStatus set to -1.
        if (fCurTextKind != kind) {
            fDriver.set2byteCharFont(kind);
            fCurTextKind = kind;
        }
        if (fCurTextHanKind != hanKind) {
            fDriver.set1byteCharFont(hanKind);
            fCurTextHanKind = hanKind;
        }
        if (fCurTextPoint != point) {
            fDriver.set2byteCharSize(point);
            fCurTextPoint = point;
        }
        if (fCurTextBright != bright) {
            fDriver.setCharLuminosity(bright);
            fCurTextBright = bright;
        }
        if (fCurTextHSizeU != hSizeU || fCurTextHSizeD != hSizeD || fCurTextWSizeU != wSizeU || fCurTextWSizeD != wSizeD) {
            fDriver.setCharMagnifyingPower(hSizeU, hSizeD, wSizeU, wSizeD, 'L');
            fCurTextHSizeU = hSizeU;
            fCurTextHSizeD = hSizeD;
            fCurTextWSizeU = wSizeU;
            fCurTextWSizeD = wSizeD;
        }
        if (fCurTextBold != bold || fCurTextItalic != italic ||
                fCurTextOutline != outline || fCurTextShadow != shadow) {
            fDriver.setCharStyle(bold, italic, outline, shadow);
            fCurTextBold = bold;
            fCurTextItalic = italic;
            fCurTextOutline = outline;
            fCurTextShadow = shadow;
        }

        for (int i = 0, n = 0; i < str.length; i++, n++) {
            int px = pos[n].getX();
            
            if (DoubleByteCharacter.chkctype(str[i],0) != 0) {
                // The lead byte and the next byte form one 16-bit code, which is converted to JIS
                // before output.
                int moji = ((str[i] & 0xFF) << 8) |
                    ((str[i+1] & 0xFF) << 0);
                
                /* パイカ文字→漢字文字 */
                if (fCurTextPaikaMode == -1 || fCurTextPaikaMode == 1) {
                    fDriver.setKanjiModeHorizontal();
                    fDriver.setVerticalOffset(0);
                    fCurTextPaikaMode = 0;
                }
                
                /* 空白文字コードは出力しない */
                if (!DoubleByteCharacter.isWhitespace(moji)) {
                    
                    /* 文字サイズが24ドット未満の場合 */
                    if (realSize < 24) {
                        // For small characters a CR comes before the absolute dot address, which
                        // includes the leftward shift.
                        fDriver.CR();
                        fDriver.dotAddressing(px + shiftDot);
                    }
                    else {
                        fDriver.dotAddressing(px);
                    }
                    
                    moji = DoubleByteCharacter.toJISCode(moji);
                    fDriver.output((byte)((moji >> 8) & 0xFF));
                    fDriver.output((byte)((moji >> 0) & 0xFF));
                }
                // Steps over the second byte; this also happens for a double-byte whitespace
                // character, which is not printed.
                i++;
            }
            else {
                /* 空白文字コードは出力しない */
                if (!SingleByteCharacter.isWhitespace(str[i])) {
                    
                    // With hanKind 0, single-byte characters are printed in kanji mode as a
                    // two-byte code whose high byte is 0x00.
                    if (hanKind == 0) {
                        if (fCurTextPaikaMode == -1 || fCurTextPaikaMode == 1) {
                            fDriver.setKanjiModeHorizontal();
                            fCurTextPaikaMode = 0;
                        }
                        
                        /* 文字サイズの半分が12ドット未満の場合 */
                        if (((realSize/2) < 12)) {
                            fDriver.CR();
                            fDriver.dotAddressing(px + shiftDotHan);
                        }
                        else {
                            fDriver.dotAddressing(px);
                        }
                        
                        fDriver.output((byte)(0x00));
                        fDriver.output(str[i]);
                    }
                    else {
                        // Other hanKinds print in paika mode. Entering it sends the point size and
                        // font once, and they are not sent again until the mode changes.
                        if (fCurTextPaikaMode == -1 || fCurTextPaikaMode == 0) {
                            fDriver.setPaikaMode();
                            fDriver.set1byteCharSize(point);
                            fDriver.set1byteCharFont(hanKind);
                            fCurTextPaikaMode = 1;
                        }

                        /* 半角1byteフォントを使う場合 */
                        if (use1ByteFont == true) {
                            // In the 1-byte font setup a vertical offset of mojiYDot/15 is
                            // applied; 120 dots give 8.
                            fDriver.setVerticalOffset(mojiYDot/15);
                        }
                        
                        // X is pulled left by a seventh of the half-width pitch, converted between
                        // getResolution() and TEXT_RESOLUTION; for example, pitch1 28 gives 4
                        // before conversion. A CR follows each paika character.
                        px = px - convertDpi(pitch1/7, getResolution(), TEXT_RESOLUTION);
                        
                        fDriver.dotAddressing(px);
                        fDriver.output(str[i]);
                        fDriver.CR();
                    }

                    /* ピッチが12ドット未満の場合 */
                    if (pitch1 < 12) {
                        // An extra CR is sent when the half-width pitch is under 12 dots.
                        fDriver.CR();
                    }
                }            
                // Leaving a single-byte run, either before a double-byte character or at the end
                // of the string, marks the mode unknown so the next character sends its mode
                // command again.
                if (((i + 1) < str.length)) {
                    if (DoubleByteCharacter.chkctype(str[i + 1],0) != 0) {
                        fCurTextPaikaMode = -1;
                    }
                }
                else {
                    fCurTextPaikaMode = -1;
                }
            }
        }
    }
    
    /**
     * Returns true when the string holds at least one single-byte character, stepping over both
     * bytes of each double-byte one; an empty or all double-byte string gives false.
     */
    private boolean get1ByteFont(byte[] str)
    {
        int count1 = 0;
        int count2 = 0;
        
        for (int i = 0; i < str.length; i++) {
            if (DoubleByteCharacter.chkctype(str[i],0) != 0) {
                count2++;
                i++;
            }
            else {
                count1++;
            }
        }

        if (count1 != 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Per-page order: optional copy count, then boxes and lines in graphic mode, then texts,
     * fields, bitmaps and barcodes, then the form overlay and form feed. The page counter feeds
     * the duplex parity checks.
     */
    protected void pageOut()
    {
        // pageOutStart, which sends the copy count, runs only when PJL is off and the 0x02 BugFix
        // switch is on.
        if (!usePJL && fUsefPeripheralAsPJLSwitch)
            pageOutStart();

        graphicModeStart();
        drawBoxes();
        drawLines();
        graphicModeEnd();
        drawTexts();
        drawFields();
        drawBitmaps();
        drawBarcodes();
        pageOutEnd();

        fDuplexPageCnt++;
    }


    /**
     * Sends the form's copy count when it is 0 or more.
     */
    protected void pageOutStart()
    {
        /* 部数 */
        int copy = fForm.getMainForm().getCopyCnt();

        /* 部数指定コマンド送信 */
        if (copy >= 0) {
            fDriver.setCopyCount(copy);
        }
    }

    /**
     * Overlays registered form 1 on the page before ejecting it, so the form appears on every page
     * output here.
     */
    protected void pageOutEnd()
    {
        fDriver.formRegistrationReference(1, '\0');
        fDriver.FF();
    }
    
    /* ↓以下プライベートメソッド↓ */

    private void graphicModeStart()
    {
        // Enters graphic mode, initializes it, sets the unit to getResolution() and puts the pen
        // down for the box and line commands that follow.
        fDriver.setGraphicMode();
        fDriver.initialize();
        fDriver.setPrinterUnit(1, getResolution(), 0x00);
        fDriver.downPen();
    }

    private void graphicModeEnd()
    {
        // Leaves paint mode and lifts the pen before leaving graphic mode, so text drawing starts
        // outside the graphic state.
        fDriver.resetPaintMode();
        fDriver.upPen();
        fDriver.resetGraphicMode();
    }
    
    /**
     * Forced page break, counted like a page so the duplex parity stays correct.
     */
    protected void ejectPaperEx()
    {
        /* 強制的に改ページ */
        fDriver.FF();
        fDuplexPageCnt++;
    }

    protected boolean ifEjectOnFormSetup() {
        return false;
    }

    /**
     * Draws in two passes: boxes with outline 0 first, then outlined boxes, so every outline comes
     * after all fill-only boxes. Example: box A (outline 1) followed by box B (outline 0) comes
     * out as B, then A.
     */
    protected void drawBoxes(BoxDataAccess[] boxes)
    {
        drawBoxesStart();
        for (int t = 0; t < 2; t++) {
            for (int i = 0; i < boxes.length; i++) {
                BoxDataAccess box = boxes[i];
                if ((t == 0 && box.getOutline() == 0) ||
                    (t == 1 && box.getOutline() != 0)) {
                    drawBox(box);
                }
            }
        }
        drawBoxesEnd();
    }
    
    protected void drawBoxesStart()
    {
        initBoxStatus();
    }

    protected void drawBoxesEnd()
    {
    }

    /**
     * Page version of box drawing in graphic mode, with the width taken at device resolution. A
     * painted box is filled first and an outlined box then gets its border; a box with both gets
     * both.
     */
    protected void drawBox(BoxDataAccess box)
    {
        int resolution = getResolution();
        int sx = box.getStartX(resolution);
        int sy = box.getStartY(resolution);
        int ex = box.getEndX(resolution);
        int ey = box.getEndY(resolution);
        int kind = box.getKind();
        int width = box.getWidth(resolution);
        int corner = box.getCorner();
        int cornerKind = box.getCornerKind();
        int curveR = box.getRadius(resolution);
        int paint = box.getPaint();
        int grayLevel = box.getGrayLevel();
        int outline = box.getOutline();
        int lineColor = box.getLineColorNo(fCurrentPage);
        int paintColor = box.getPaintColorNo(fCurrentPage);
        
        // Filling uses solid lines. fCurLineKind is set to 0 to match setLineType(0), so a later
        // solid outline skips the line type command.
        if (paint != 0) {
            fDriver.setPaintMode();
            fDriver.setLineType(0);
            fCurLineKind = 0;   /* 罫線種類「実線」 */
            
            if (fCurBoxPaint != paint || fCurBoxGrayLevel != grayLevel) {
                // Pattern 17 is sent as pattern 1 followed by setGrayLevelPattern with the box's
                // level; other values are sent as the pattern number.
                if (paint != 17) {
                    fDriver.setPaintPattern(paint, 1, 1);
                }
                else {
                    fDriver.setPaintPattern(1, 1, 1);
                    fDriver.setGrayLevelPattern(grayLevel, 0);
                }

                fCurBoxPaint = paint;
                fCurBoxGrayLevel = grayLevel;
            }

            // Square boxes are filled as a rectangle from (sx, sy) to (ex, ey).
            if (corner == 0) {
                fDriver.movePen(sx, sy);
                fDriver.fillRectangle(ex, ey);
            }
            else {

                // Rounded boxes: the outline is traced and the enclosed area filled from the box
                // center. The outline is then traced again after draw logic and gray level are
                // switched to (0, 1) and (0, 100).
                drawBox(sx, sy, ex, ey, corner, cornerKind, curveR, width/2);

                /* 閉領域の始点座標を設定 */
                fDriver.movePen(sx + Math.abs(ex-sx)/2, sy + Math.abs(ey-sy)/2);
                fDriver.fillClosedArea();

                fDriver.setGraphicDrawLogic(0, 1);
                fDriver.setGrayLevelPattern(0, 100);

                if (paint != 17) {
                    fDriver.setPaintPattern(paint, 1, 1);
                }
                
                drawBox(sx, sy, ex, ey, 
                        corner, cornerKind, curveR, width/2);
            
                // The box's gray level is restored and fCurBoxPaint is set to -1, because the
                // pattern state was changed; the next painted box therefore sends its pattern
                // again.
                fDriver.setGrayLevelPattern(grayLevel, 0);
                fCurBoxPaint = -1;
            }
        }

        // An outline leaves paint mode and sends the line type (with the broken-line settings) and
        // width only when they differ from the cache.
        if (outline != 0) {
            fDriver.resetPaintMode();
            
            if (fCurLineKind != kind) {
                fDriver.setLineTypeControl(kind,fBrokenLineControl,fBrokenLinePattern, fBrokenLineLength);
                fCurLineKind = kind;
            }
            if (fCurLineWidth != width) {
                fDriver.setLineWidth(width);
                fCurLineWidth = width;
            }
            // half is width/2, used to extend straight edges past square corners.
            drawBox(sx, sy, ex, ey, corner, cornerKind, curveR, width/2);
        }
    }
    
    /**
     * Traces a box from (sx, ey-curveR) on the left edge, handling corners in the order top-left,
     * top-right, bottom-right, bottom-left. A corner whose bit is set is an arc when cornerKind is
     * 0 and a straight cut otherwise; a corner whose bit is clear is a square join.
     */
    private void drawBox(
            int sx, int sy, int ex, int ey, int corner, int cornerKind, 
            int curveR, int half)
    {
        int dx = Math.abs(ex-sx);
        int dy = Math.abs(ey-sy);
             
        int minBoxWH = (dx - dy) < 0 ? dx : dy;

        // The radius is capped at half the shorter side, so 200x80 with radius 60 becomes 40; a
        // radius of 0 makes every corner square.
        if (curveR > minBoxWH/2) {
            curveR = minBoxWH/2;
        }
        
        if (curveR == 0 ) {
            corner = 0;
        }
        
        fDriver.movePen(sx, ey-curveR);
        
        /* 左上 */
        if ((corner & 1) != 0) {
            if (cornerKind != 0) {
                // Cut corner: the polyline runs along the left edge to sy+curveR, then diagonally
                // to (sx+curveR, sy).
                int[] vertex = new int[] { 
                    sx, ey-curveR, sx, sy+curveR, sx+curveR, sy };
                fDriver.drawLine(vertex);
            }
            else {
                fDriver.drawCircularArc(sx, sy, sx+curveR, sy, curveR);
            }
        }
        else {
            if (cornerKind != 0) {
                int[] vertex = new int[] { 
                    sx, ey-curveR, sx, sy, sx+curveR, sy };
                fDriver.drawLine(vertex);
            }
            else {
                // With cornerKind 0, a square corner extends one edge by half the line width past
                // the corner point; width 6 gives 3 units.
                fDriver.drawLine(sx, ey-curveR, sx, sy-half);
                fDriver.drawLine(sx, sy, sx+curveR, sy);
            }
        }

        /* 右上 */
        if ((corner & 2) != 0) {
            if (cornerKind != 0) {
                int[] vertex = new int[] { 
                    sx+curveR, sy, ex-curveR, sy, ex, sy+curveR };
                fDriver.drawLine(vertex);
            }
            else {
                fDriver.drawCircularArc(ex, sy, ex, sy+curveR, curveR);
            }
        }
        else {
            if (cornerKind != 0) {
                int[] vertex = new int[] { 
                    sx+curveR, sy, ex, sy, ex, sy+curveR };
                fDriver.drawLine(vertex);
            }
            else {
                fDriver.drawLine(sx+curveR, sy, ex+half, sy);
                fDriver.drawLine(ex, sy, ex, sy+curveR);
            }
        }
        
        /* 右下 */
        if ((corner & 8) != 0) {
            if (cornerKind != 0) {
                int[] vertex = new int[] { 
                    ex, sy+curveR, ex, ey-curveR, ex-curveR, ey };
                fDriver.drawLine(vertex);
            }
            else {
                fDriver.drawCircularArc(ex, ey, ex-curveR, ey, curveR);
            }
        }
        else {
            if (cornerKind != 0) {
                int[] vertex = new int[] { 
                    ex, sy+curveR, ex, ey, ex-curveR, ey };
                fDriver.drawLine(vertex);
            }
            else {
                fDriver.drawLine(ex, sy+curveR, ex, ey+half);
                fDriver.drawLine(ex, ey, ex-curveR, ey);
            }
        }

        /* 左下 */
        if ((corner & 4) != 0) {
            if (cornerKind != 0) {
                int[] vertex = new int[] { 
                    ex-curveR, ey, sx+curveR, ey, sx, ey-curveR };
                fDriver.drawLine(vertex);
            }
            else {
                fDriver.drawCircularArc(sx, ey, sx, ey-curveR, curveR);
            }
        }
        else {
            if (cornerKind != 0) {
                int[] vertex = new int[] { 
                    ex-curveR, ey, sx, ey, sx, ey-curveR };
                fDriver.drawLine(vertex);
            }
            else {
                fDriver.drawLine(ex-curveR, ey, sx-half, ey);
                fDriver.drawLine(sx, ey, sx, ey-curveR);
            }
        }
    }
    
    /**
     * Resets the line cache and leaves paint mode, which painted boxes may have left on.
     */
    protected void drawLinesStart()
    {
        initLineStatus();
        fDriver.resetPaintMode();
    }

    protected void drawLinesEnd()
    {
    }
    
    /**
     * Draws one page line in graphic mode with the width at device resolution, sending type and
     * width again only when they change.
     */
    protected void drawLine(LineDataAccess line)
    {
        int resolution = getResolution();
        int sx = line.getStartX(resolution);
        int sy = line.getStartY(resolution);
        int ex = line.getEndX(resolution);
        int ey = line.getEndY(resolution);
        int width = line.getWidth(resolution);
        int kind = line.getKind();
        int color = line.getColorNo(fCurrentPage);
        
        if (fCurLineKind != kind) {
            fDriver.setLineTypeControl(kind,fBrokenLineControl,fBrokenLinePattern, fBrokenLineLength);
            fCurLineKind = kind;
        }
        if (fCurLineWidth != width) {
            fDriver.setLineWidth(width);
            fCurLineWidth = width;
        }
        
        fDriver.drawLine(sx, sy, ex, ey);
    }
    
    /**
     * Resets the text cache so the first page text sends all its attributes.
     */
    protected void drawTextsStart()
    {
        initTextStatus();
        fDriver.setKanjiModeHorizontal();
    }

    /**
     * Puts the text settings back after page texts: draw logic 'R', font 0, no styles, address
     * print mode off and paika mode.
     */
    protected void drawTextsEnd()
    {
        fDriver.setTextDrawLogic('R');
        fDriver.set2byteCharFont(0);
        fDriver.setCharStyle(0, 0, 0, 0);
        fDriver.resetAddressPrintMode();
        fDriver.setPaikaMode();
    }

    /**
     * Positions and prints each character separately using address print mode, so it handles roll,
     * dir and per-character offsets. Double-byte characters use a vertical glyph or
     * TextUtils.getCharFactors. Single-byte ones use the byte overload of getCharFactors and are
     * sent in paika mode or, at roll 90 or 270 with hanKind 0, as full-width codes.
     */
    protected void drawVariablePitchText(TextDataAccess text)
    {
        int resolution = getResolution();
        byte[] str = text.getString();
        int x = text.getPosX(resolution);
        int y = text.getPosY(resolution);
        int kind = text.getKind();
        int hanKind = text.getHanKind();
        int point = text.getPoint();
        int hSizeU = text.getHSizeU();
        int hSizeD = text.getHSizeD();
        int wSizeU = text.getWSizeU();
        int wSizeD = text.getWSizeD();
        int dir = text.getDir();
        int roll = text.getRoll();
        int hanZen = text.getHanZen();
        int bright = text.getBright();
        int bold = text.getBold();
        int italic = text.getItalic();
        int outline = text.getOutline();
        int shadow = text.getShadow();
        int color = text.getColorNo(fCurrentPage);

        TextPitch pitch = text.getPitch(resolution);
        int pitch1 = pitch.getMoji1XDot();
        int pitch2 = pitch.getMoji2XDot();
        int pitchY = pitch.getMojiYDot();
        Position[] pos = pitch.getPositions(x, y);

        /* 実際の文字サイズ (2バイト) */
        int realSize = pointToDpi(point, 1);
        int mojiYDot = (realSize * hSizeU)/hSizeD;
        int mojiXDot = (realSize * wSizeU)/wSizeD;

        /* 文字サイズ設定 */
        if (fCurTextKind != kind) {
            fDriver.set2byteCharFont(kind);
            fCurTextKind = kind;
        }
        if (fCurTextHanKind != hanKind) {
            fDriver.set1byteCharFont(hanKind);
            fCurTextHanKind = hanKind;
        }
        if (fCurTextPoint != point) {
            fDriver.set2byteCharSize(point);
            fCurTextPoint = point;
        }
        if (fCurTextBright != bright) {
            // Luminosity 100 uses draw logic 'R' and any other value 'O'; the logic is set before
            // the luminosity.
            fDriver.setTextDrawLogic(bright == 100 ? 'R' : 'O');
            fDriver.setCharLuminosity(bright);
            fCurTextBright = bright;
        }
        if (fCurTextBold != bold || fCurTextItalic != italic ||
                fCurTextOutline != outline || fCurTextShadow != shadow) {
            fDriver.setCharStyle(bold, italic, outline, shadow);
            fCurTextBold = bold;
            fCurTextItalic = italic;
            fCurTextOutline = outline;
            fCurTextShadow = shadow;
        }
        int charRoll = 0;  /* 文字自体の角度 */
        int moveHan = 0;
        int moveKan = 0;
        int moveHanY = 0;
        int moveKanY = 0;
        // Per-roll offsets for glyphs placed without rotation. For example, roll 180 with pitch1
        // 12, pitch2 24 and pitchY 24 moves single-byte characters 12 and double-byte ones 24 in
        // X, with both moved -24 in Y; roll 0 leaves every offset at 0.
        switch (roll) {
            case 90:
                moveHan = pitch2/2;
                moveKan = pitch2;
                moveHanY =0  ;
                moveKanY = 0;
                break;
            case 180:
                moveHan = pitch1;
                moveKan = pitch2;
                moveHanY = pitchY * -1;
                moveKanY = pitchY * -1;
                break;
            case 270:
                moveHan = 0;
                moveKan = 0;
                moveHanY = pitchY * -1;
                moveKanY = pitchY * -1;
                break;
        }

        /* 半角1byteフォントを使うかどうか */
        boolean use1ByteFont = false;
        if (hanKind == 2) {
            use1ByteFont = get1ByteFont(str);
        }
        
        /* 半角1byteフォントを使う場合 値置き換え */
        if (use1ByteFont == true) {
            point = 120;
            hSizeU = 1;
            hSizeD = 1;
            wSizeU = 1;
            wSizeD = 1;
            // Height and width both come from 120 points at device resolution with 1:1 ratios.
            int tmpMojiYDot = pointToDpi(point, resolution, 1);
            mojiYDot = (tmpMojiYDot * hSizeU)/hSizeD;
            mojiXDot = (tmpMojiYDot * wSizeU)/wSizeD;
        }

        int hanKaku;
        int hanSize = 0;
        int hanKakuRoll = 0;  /* 半角文字自体の角度 */
        int moveHanKakuX = 0; 
        int moveHanKakuY = 0;
        int magHanKakuFlag = 0; 
        int moveRX = 0;
        int moveRY = 0;
        /* 縦書き用フォントで出力したかどうか */
        boolean verticalFont = false;
        
        for (int i = 0, n = 0; i < str.length; i++, n++) {
            Position ps = pos[n];
            int px = ps.getX();
            int py = ps.getY();
            // Each position moves down by pitchY; with the 1-byte font the net move is mojiYDot
            // instead, so pitchY 40 and mojiYDot 30 give +30.
            py += pitchY;
            
            /* 半角1byteフォントを使う場合 */
            if (use1ByteFont == true) {
                py -= pitchY - mojiYDot;
            }
            
            if (DoubleByteCharacter.chkctype(str[i],0) != 0) {
                int moji = ((str[i] & 0xFF) << 8) |
                    ((str[i+1] & 0xFF) << 0);
                
                /*
                 * パイカ文字 → 漢字文字
                 */
                if (fCurTextPaikaMode == -1 || fCurTextPaikaMode == 1) {
                    fDriver.setKanjiModeHorizontal();
                    fCurTextPaikaMode = 0;
                }
                
                /* 空白文字コードは出力しない */
                if (!DoubleByteCharacter.isWhitespace(moji)) {
                    boolean atRot90;
                   
                    // A vertical glyph is used when dir is nonzero and the driver has one for this
                    // code. The angle and offsets then come from roll; for example, roll 0 prints
                    // at 270 with Y moved by -pitchY.
                    if (dir != 0 && (verticalFont = fDriver.containedVerticalFont(moji))) {
                        fDriver.setKanjiModeVertical();
                        atRot90 = true;
                        switch (roll) {
                            case 0:
                                charRoll = 270;
                                moveRX = 0;
                                moveRY = pitchY * -1;
                                magHanKakuFlag = 0;
                                break;
                            case 90:
                                charRoll = 0;
                                moveRX = 0;
                                moveRY = 0;
                                magHanKakuFlag = 0;
                                break;
                            case 180:
                                charRoll = 90;
                                moveRX = pitch2;
                                moveRY = 0;
                                magHanKakuFlag = 0;
                                break;
                            case 270:
                                charRoll = 180;
                                moveRX = pitch2;
                                moveRY = pitchY * -1;
                                magHanKakuFlag = 0;
                                break;
                        }
                    }
                    else {
                        // The five returned values are read as atRot90, charRoll, moveRX, moveRY
                        // and magHanKakuFlag.
                        int[] values = TextUtils.getCharFactors(
                                moji, dir, roll, pitch2, pitchY, DoubleByteCharacter);
                        atRot90 = values[0] != 0;
                        charRoll = values[1];  
                        moveRX = values[2]; 
                        moveRY = values[3]; 
                        magHanKakuFlag = values[4];
                    }
                    
                    /* 角度が 90, 270 の場合には見た目の倍率を変更 */
                    if (!(magHanKakuFlag == 0 && roll != 90 && roll != 270)) {
                        fDriver.setCharMagnifyingPower(
                            wSizeU, wSizeD, hSizeU, hSizeD, 'L');
                        fCurTextHSizeU = wSizeU;
                        fCurTextHSizeD = wSizeD;
                        fCurTextWSizeU = hSizeU;
                        fCurTextWSizeD = hSizeD;
                    }
                    else {
                        if (fCurTextHSizeU != hSizeU || fCurTextHSizeD != hSizeD || fCurTextWSizeU != wSizeU || fCurTextWSizeD != wSizeD) {
                            fDriver.setCharMagnifyingPower(
                                hSizeU, hSizeD, wSizeU, wSizeD, 'L');
                            fCurTextHSizeU = hSizeU;
                            fCurTextHSizeD = hSizeD;
                            fCurTextWSizeU = wSizeU;
                            fCurTextWSizeD = wSizeD;
                        }
                    }
                    
                    // Rotated glyphs are placed with moveRX/moveRY and charRoll, others with the
                    // roll offsets and the text's roll; the 2-byte size is sent again after each
                    // address print mode.
                    if (atRot90) {
                        // 倍率参照点
                        fDriver.setPosition(px + moveRX, py + moveRY);
                        fDriver.setAddressPrintMode(0, 0, charRoll, 'Z');
                    }
                    else {
                        // 倍率参照点
                        fDriver.setPosition(px + moveKan, py+moveKanY);
                        fDriver.setAddressPrintMode(0, 0, roll, 'Z');
                    }
                    fDriver.set2byteCharSize(point);
                
                    moji = DoubleByteCharacter.toJISCode(moji);
                    fDriver.output((byte)((moji >> 8) & 0xFF));
                    fDriver.output((byte)((moji >> 0) & 0xFF));
                }
                i++;
                
                // After a vertical glyph the printer is switched back to horizontal kanji mode, so
                // the next character starts horizontal.
                if (verticalFont) {
                    fDriver.setKanjiModeHorizontal();
                    verticalFont = false;
                }
            }
            else {
                /* 空白文字コードは出力しない */
                if (!SingleByteCharacter.isWhitespace(str[i])) {
                
                    /* (半)角の横向きセットは座標と倍率で実現する */
                    int[] values = TextUtils.getCharFactors(
                            str[i], dir, roll, pitch2, pitchY);
                    // For single-byte characters, the five values are read as hanKaku,
                    // hanKakuRoll, moveHanKakuX, moveHanKakuY and magHanKakuFlag.
                    hanKaku = values[0];  
                    hanKakuRoll = values[1];  
                    moveHanKakuX = values[2];
                    moveHanKakuY = values[3];
                    magHanKakuFlag = values[4]; 

                    int orgHanZen = hanZen;
                    
                    /* 角度が 90, 270 の場合には見た目の倍率を変更 */
                    if (!(magHanKakuFlag == 0 && roll != 90 && roll != 270)) {
                        // With magHanKakuFlag set, hanZen is -1 for this character, which flips
                        // the dir*hanZen*pitch/4 shift; it is restored below. Example: dir 1 and
                        // pitch2 40 give +10 normally and -10 here.
                        if (magHanKakuFlag != 0) {
                            hanZen = -1;
                        }
                        fDriver.setCharMagnifyingPower(
                            wSizeU, wSizeD, hSizeU, hSizeD, 'L');
                        fCurTextHSizeU = wSizeU;
                        fCurTextHSizeD = wSizeD;
                        fCurTextWSizeU = hSizeU;
                        fCurTextWSizeD = hSizeD;
                    }
                    else {
                        if (fCurTextHSizeU != hSizeU || fCurTextHSizeD != hSizeD || fCurTextWSizeU != wSizeU || fCurTextWSizeD != wSizeD) {
                            fDriver.setCharMagnifyingPower(
                                hSizeU, hSizeD, wSizeU, wSizeD, 'L');
                            fCurTextHSizeU = hSizeU;
                            fCurTextHSizeD = hSizeD;
                            fCurTextWSizeU = wSizeU;
                            fCurTextWSizeD = wSizeD;
                        }
                    }

                    /* 半角文字の向きを書き込む */
                    if (hanKaku != 0) {
                       
                        // When hanKaku is set, hanKind 0 takes the quarter-pitch shift from
                        // pitch2. Other kinds take it from pitch1 and divide the Y move by 1.5, so
                        // py 100 with moveHanKakuY -30 gives 80.
                        if (hanKind == 0) {
                            // 倍率参照点
                            fDriver.setPosition(
                                    px+moveHanKakuX + dir*hanZen*pitch2/4, py+moveHanKakuY);
                            fDriver.setAddressPrintMode(0, 0, hanKakuRoll, 'Z');
                        }
                        else {
                            // 倍率参照点 (見た目の位置をずらす)
                            fDriver.setPosition(px + moveHanKakuX + dir*hanZen*pitch1/4,
                                    (int)(py+moveHanKakuY/1.5));
                            fDriver.setAddressPrintMode(0, 0, hanKakuRoll, 'Z');
                        }
                    }
                    else {
                        /* パイカ文字サイズの設定 */
                        hanSize = setHanKakuMagnifyingPower(
                                hSizeU, hSizeD, wSizeU, wSizeD, roll, point);
                        
                        // When hanKaku is 0, the paika size comes from setHanKakuMagnifyingPower,
                        // and both hanKind branches then place the character the same way using
                        // the roll offsets.
                        if (hanKind == 0) {
                            // 倍率参照点
                            fDriver.setPosition(
                                    px+moveHan+dir*hanZen*pitch2/4, py+moveKanY);
                            fDriver.setAddressPrintMode(0, 0, roll, 'Z');
                        }
                        else {
                            // 倍率参照点
                            fDriver.setPosition(
                                px+moveHan+dir*hanZen*pitch2/4, py+moveKanY);
                            fDriver.setAddressPrintMode(0, 0, roll, 'Z');
                        }
                    }

                    /* 半角位置補正を戻す */
                    if (magHanKakuFlag != 0) {
                        hanZen = orgHanZen;
                    }
                    
                    /* 半角 1byte フォントを使う場合 */
                    if (hanKind != 0) {
                        // Paika mode uses hanSize from the most recent setHanKakuMagnifyingPower
                        // call; it is sent only when entering the mode.
                        if (fCurTextPaikaMode == -1 || fCurTextPaikaMode == 0) {
                            fDriver.setPaikaMode();
                            fDriver.set1byteCharSize(hanSize);
                            fDriver.set1byteCharFont(hanKind);
                            fCurTextPaikaMode = 1;
                        }

                        // As in drawFormText, X is pulled left by pitch1/7, here without
                        // conversion, and in the 1-byte font case pitchY/15 is subtracted from Y;
                        // both are reversed below when a double-byte character follows.
                        px = px - pitch1/7;

                        /* 半角1byteフォントを使う場合 */
                        if (use1ByteFont == true) {
                            py -= pitchY/15;
                        }
                        
                        // 倍率参照点
                        fDriver.setPosition(
                                px+moveHan + dir*hanZen*pitch2/4, py+moveKanY);
                        fDriver.output(str[i]);
                    }
                    else {
                        /* パイカ文字 → 漢字文字 */
                        if (fCurTextPaikaMode == -1 || fCurTextPaikaMode == 1) {
                            fDriver.setKanjiModeHorizontal();
                            fCurTextPaikaMode = 0;
                        }

                        // At roll 90 or 270, a single-byte character is sent as its full-width JIS
                        // code; otherwise it is sent as 0x00 followed by the byte.
                        if (roll == 90 || roll == 270) {
                            int moji = DoubleByteCharacter.toZenkaku(str[i]);
                            moji = DoubleByteCharacter.toJISCode(moji);
                            fDriver.output((byte)((moji >> 8) & 0xFF));
                            fDriver.output((byte)((moji >> 0) & 0xFF));
                        }
                        else {
                            fDriver.output((byte)(0x00));
                            fDriver.output(str[i]);
                        }
                    }
                }
            
                // Before a double-byte character the printer returns to horizontal kanji mode. For
                // hanKind other than 0, the pitch1/7 and pitchY/15 adjustments are also reversed
                // and the position sent again. At the end of the string only the mode is reset.
                if (((i + 1) < str.length)) {
                    if (DoubleByteCharacter.chkctype(str[i + 1],0) != 0) {
                        fDriver.setKanjiModeHorizontal();
                        fCurTextPaikaMode = -1;

                        if (hanKind != 0) {
                            px = px + pitch1/7;

                            /* 半角1byteフォントを使う場合 */
                            if (use1ByteFont == true) {
                                py += pitchY/15;
                            }
                            // 倍率参照点
                            fDriver.setPosition(px, py);
                            fDriver.setAddressPrintMode(0, 0, roll, 'Z');
                        }
                    }
                }
                else {
                    fDriver.setKanjiModeHorizontal();
                    fCurTextPaikaMode = -1;
                }
            }
        }
    }

    /* 独自横倍拡大 */
    protected void drawFixedPitchText(TextDataAccess text)
    {
        // Prints the whole string after a single positioning step, with no per-character
        // addressing; text that does not qualify goes to drawVariablePitchText. An empty string
        // prints nothing.
        byte[] str = text.getString();
        if(str.length < 1){
            return;
        }

        TextPitch pitch = text.getPitch(TEXT_RESOLUTION);
        int pitch1 = pitch.getPitchSeisu();
        int point  = text.getPoint();
        int realSize = pointToDpi(point, TEXT_RESOLUTION, 1);
        int hanKind = text.getHanKind();
        int hSizeU = text.getHSizeU();
        int hSizeD = text.getHSizeD();
        
        
        // Only text at 24 dots or more at 240 dpi, with pitch1 0, hanKind 0 and a height ratio
        // whose two parts are equal (1/1, 2/2) takes this path.
        if( (realSize < 24) || (realSize/2) < 12 || pitch1 != 0 ||
                hanKind != 0 || hSizeU != hSizeD ){
            drawVariablePitchText(text);
            return;
        }
        
        int resolution = getResolution();
        int x = text.getPosX(resolution);
        int y = text.getPosY(resolution);

        // Address print mode is reset before positioning, unlike the per-character path.
        fDriver.resetAddressPrintMode();
        // 倍率参照点
        fDriver.setPosition(x, y+text.getPitch(resolution).getMojiYDot());
        fDriver.copyCoordinate(0, 0, 'B', 'A');

        final int TEXT_RES = 240;
        x = text.getPosX(TEXT_RES);
        y = text.getPosY(120);

        int wSizeU = text.getWSizeU();
        int wSizeD = text.getWSizeD();
        int mojiYDot = (realSize * hSizeU)/hSizeD;
        int mojiXDot = (realSize * wSizeU)/wSizeD;

        int kind = text.getKind();
        int hanKaku = text.getPitch(TEXT_RES).getMojiYDot();
        int bright = text.getBright();
        int bold = text.getBold();
        int italic = text.getItalic();
        int outline = text.getOutline();
        int shadow = text.getShadow();
        int color = text.getColorNo(fCurrentPage);

        /* 文字サイズ設定 */
        if (fCurTextKind != kind) {
            fDriver.set2byteCharFont(kind);
            fCurTextKind = kind;
        }
        if (fCurTextHanKind != hanKind) {
            fDriver.set1byteCharFont(hanKind);
            fCurTextHanKind = hanKind;
        }
        if (fCurTextPoint != point) {
            fDriver.set2byteCharSize(point);
            fCurTextPoint = point;
        }
        if (fCurTextBright != bright) {
            fDriver.setTextDrawLogic(bright == 100 ? 'R' : 'O');
            fDriver.setCharLuminosity(bright);
            fCurTextBright = bright;
        }
        if (fCurTextHSizeU != hSizeU || fCurTextHSizeD != hSizeD || fCurTextWSizeU != wSizeU || fCurTextWSizeD != wSizeD) {
            fDriver.setCharMagnifyingPower(hSizeU, hSizeD, wSizeU, wSizeD, 'L');
            fCurTextHSizeU = hSizeU;
            fCurTextHSizeD = hSizeD;
            fCurTextWSizeU = wSizeU;
            fCurTextWSizeD = wSizeD;
        }
        if (fCurTextBold != bold || fCurTextItalic != italic ||
                fCurTextOutline != outline || fCurTextShadow != shadow) {
            fDriver.setCharStyle(bold, italic, outline, shadow);
            fCurTextBold = bold;
            fCurTextItalic = italic;
            fCurTextOutline = outline;
            fCurTextShadow = shadow;
        }

        /* パイカ文字 → 漢字文字 */
        if (fCurTextPaikaMode == -1 || fCurTextPaikaMode == 1) {
            fDriver.setKanjiModeHorizontal();
            fCurTextPaikaMode = 0;
        }

        // 2byte文字を含むのかどうか判定する(詳細判定は不要)
        boolean zenFlg = false;
        // Any lead byte in the string selects the mixed loop; otherwise every byte is sent as a
        // 0x00-prefixed pair.
        for (int i = 0; i < str.length; i++) {
            if (DoubleByteCharacter.chkctype(str[i],0) != 0) {
                zenFlg = true;
            }
        }
        
        if( zenFlg ){
            int m = 0;
            int x2byteCount = 0;
            int moji = 0;
            
            // Each character is judged by its own first byte; a lead byte without a following
            // byte is sent as a single-byte character.
            while(m < str.length ){
                if (DoubleByteCharacter.chkctype(str[m],0) != 0 && m + 1 < str.length) {
                    moji = ((str[m] & 0xFF) << 8) |
                        ((str[m+1] & 0xFF) << 0);
                    moji = DoubleByteCharacter.toJISCode(moji);
                    
                    fDriver.output((byte)((moji >> 8) & 0xFF));
                    fDriver.output((byte)((moji >> 0) & 0xFF));
                    m+=2;
                    x2byteCount++;
                }
                else {
                    // Single bytes are sent as 0x00 followed by the byte. Whitespace is printed
                    // here too, unlike in drawVariablePitchText.
                    fDriver.output((byte)(0x00));
                    fDriver.output(str[m]);
                    m++;
                }
            }
        }
        else {
            for (int i = 0; i < str.length; i++) {
                fDriver.output((byte)(0x00));
                fDriver.output(str[i]);
            }
        }
        // A CR ends the line once all characters are sent.
        fDriver.CR();
   }

    /**
     * Chooses the 2-byte size and magnification for a single-byte character in
     * drawVariablePitchText, sends them, updates the cache and returns the size used.
     * drawVariablePitchText passes the return value to set1byteCharSize when it enters paika mode.
     */
    private int setHanKakuMagnifyingPower(
            int hSizeU, int hSizeD, int wSizeU, int wSizeD, int roll, int point)
    {
        int ret = 0;
        int pattern = -1;
        
        // At roll 90 or 270, height and width are swapped by picking the size and magnification
        // from fixed tables; every branch below overrides the first set2byteCharSize(point/2).
        if (roll == 90 || roll == 270) {
            fDriver.set2byteCharSize(point/2);
            float hSize = (((float)hSizeU / hSizeD));
            float wSize = (((float)wSizeU / wSizeD));
            float realSize = wSize / hSize;
            
            // A width exactly twice the height needs no extra magnification: height 2/1 and width
            // 4/1 give size point*2 at 1:1.
            if (realSize == 2.0) {
                ret = point * (int)hSize;
                fDriver.set2byteCharSize(ret);
                fDriver.setCharMagnifyingPower(1,1,1,1,'L');
                fCurTextHSizeU = 1;
                fCurTextHSizeD = 1;
                fCurTextWSizeU = 1;
                fCurTextWSizeD = 1;
            }
            else {
                // The height ratio selects the table: 1/2 gives pattern 0, 1/1 gives 1, and n/1
                // gives n for 2, 3, 4, 6 and 8. Any other ratio leaves the pattern at -1.
                if (hSizeU == 1 && hSizeD == 2) {
                    pattern = 0;
                }
                else if (hSizeU == 1 && hSizeD == 1) {
                    pattern = 1;
                }
                else if (hSizeU == 2 && hSizeD == 1) {
                    pattern = 2;
                }
                else if (hSizeU == 3 && hSizeD == 1) {
                    pattern = 3;
                }
                else if (hSizeU == 4 && hSizeD == 1) {
                    pattern = 4;
                }
                else if (hSizeU == 6 && hSizeD == 1) {
                    pattern = 6;
                }
                else if (hSizeU == 8 && hSizeD == 1) {
                    pattern = 8;
                }

                // Each case matches the width ratio and breaks out of the switch; an unmatched
                // width sets the pattern to -1. Example: height 2/1 and width 1/1 give size
                // point/2 with magnification 1,1,4,1.
                switch (pattern) {
                    case 0:
                        if (wSizeU == 1 && wSizeD == 2) {
                            ret = point/4;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,2,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 2;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 1 && wSizeD == 1) {
                            ret = point/4;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(hSizeU, hSizeD, wSizeU, wSizeD, 'L');
                            fCurTextHSizeU = hSizeU;
                            fCurTextHSizeD = hSizeD;
                            fCurTextWSizeU = wSizeU;
                            fCurTextWSizeD = wSizeD;
                            break;
                        }
                        else {
                            pattern = -1;
                            break;
                        }
                        
                    case 1:
                        if (wSizeU == 1 && wSizeD == 2) {
                            ret = point/4;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,4,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 1 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,2,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 2;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 2 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,2,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 2;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 3 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(3,1,2,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 2;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 4 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(2,1,1,1,'L');
                            fCurTextHSizeU = 2;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 1;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 6 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(3,1,1,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 1;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 8 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(4,1,1,1,'L');
                            fCurTextHSizeU = 4;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 1;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else {
                            pattern = -1;
                            break;
                        }
                        
                    case 2:
                        if (wSizeU == 1 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,4,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 2 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,2,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 2;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 3 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(3,1,4,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 4 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(2,1,2,1,'L');
                            fCurTextHSizeU = 2;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 2;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 6 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(3,1,2,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 2;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 8 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(4,1,2,1,'L');
                            fCurTextHSizeU = 4;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 2;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else {
                            pattern = -1;
                            break;
                        }
                
                    case 3:
                        if (wSizeU == 1 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,6,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 6;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 2 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,3,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 3;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 3 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(3,1,6,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 6;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 4 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(2,1,3,1,'L');
                            fCurTextHSizeU = 2;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 3;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 6 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(3,1,6,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 6;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 8 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(4,1,3,1,'L');
                            fCurTextHSizeU = 4;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 3;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else {
                            pattern = -1;
                            break;
                        }
                        
                    case 4:
                        if (wSizeU == 1 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,8,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 8;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 2 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,4,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 3 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(3,1,8,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 8;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 4 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(2,1,4,1,'L');
                            fCurTextHSizeU = 2;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 6 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(3,1,4,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 8 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(4,1,4,1,'L');
                            fCurTextHSizeU = 4;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else {
                            pattern = -1;
                            break;
                        }
                    
                    case 6:
                        if (wSizeU == 1 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,8,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 8;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 2 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,6,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 6;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 3 && wSizeD == 1) {
                            ret = (int) (point * 1.5);
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,4,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 4 && wSizeD == 1) {
                            ret = point * 2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,3,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 3;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 6 && wSizeD == 1) {
                            fDriver.set2byteCharSize(point);
                            fDriver.setCharMagnifyingPower(3,1,6,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 6;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 8 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(4,1,6,1,'L');
                            fCurTextHSizeU = 4;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 6;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else {
                            pattern = -1;
                            break;
                        }
                    
                    case 8:
                        if (wSizeU == 1 && wSizeD == 1) {
                            ret = point/2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,8,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 8;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 2 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,8,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 8;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 3 && wSizeD == 1) {
                            ret = (int) (point * 1.5);
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,4,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 4 && wSizeD == 1) {
                            ret = point * 2;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,4,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 4;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 6 && wSizeD == 1) {
                            ret = point;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(3,1,6,1,'L');
                            fCurTextHSizeU = 3;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 6;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else if (wSizeU == 8 && wSizeD == 1) {
                            ret = point*4;
                            fDriver.set2byteCharSize(ret);
                            fDriver.setCharMagnifyingPower(1,1,2,1,'L');
                            fCurTextHSizeU = 1;
                            fCurTextHSizeD = 1;
                            fCurTextWSizeU = 2;
                            fCurTextWSizeD = 1;
                            break;
                        }
                        else {
                            pattern = -1;
                            break;
                        }
                        
                }

                // Unmatched ratios print at the given point size with 1:1 magnification.
                if (pattern == -1) {
                    fDriver.set2byteCharSize(point);
                    fDriver.setCharMagnifyingPower(1,1,1,1,'L');
                    fCurTextHSizeU = 1;
                    fCurTextHSizeD = 1;
                    fCurTextWSizeU = 1;
                    fCurTextWSizeD = 1;
                }
            }
        }
        else {
            // Without 90 or 270 rotation, the size is the point and the ratios become integer
            // quotients; height 3/2 and width 4/1 send 1,1,4,1.
            ret = point;
            fDriver.set2byteCharSize(ret);
            fDriver.setCharMagnifyingPower(hSizeU / hSizeD, 1, wSizeU / wSizeD, 1, 'L');
            fCurTextHSizeU = hSizeU / hSizeD;
            fCurTextHSizeD = 1;
            fCurTextWSizeU = wSizeU / wSizeD;
            fCurTextWSizeD = 1;
        }

        // The cached point follows the size just sent.
        if (fCurTextPoint != ret) {
            fCurTextPoint = ret;
        }

        return ret;
    }

    /**
     * Clears address print mode before soft fonts are drawn.
     */
    protected void drawSoftFontStart()
    {
        fDriver.resetAddressPrintMode();
    }
    
    protected void drawSoftFontEnd()
    {
    }

    /**
     * Each row is padded to whole bytes: width 13 becomes 16 bits, or 2 bytes a row, so height 10
     * gives a bitmapSize of 20. The image is drawn with text draw logic 'O' at (sx, sy).
     */
    protected void drawMonochromeImage(
            int sx, int sy, int width, int height,
            int colorCnt, int bit, byte[] image)
    {
        fDriver.setTextDrawLogic('O');
        fDriver.setPosition(sx, sy);
        int pw = ((width + 7) & 0xFFF8);
        int bytesPerLine = pw / 8;
        int bitmapSize = bytesPerLine * height;
        fDriver.drawImage(width, height, 0, 1, 1, 1, 1, bitmapSize, getResolution(), image);
    }

    /* ↓状態初期化用プライベートメソッド↓ */
    private void initLineStatus()
    {
        // -1 makes the next comparison differ for any kind or width other than -1, so the next
        // drawing call sends both again.
        fCurLineKind = -1;
        fCurLineWidth = -1;
        fCurLineThickKind = -1;
    }
    
    private void initBoxStatus()
    {
        // Resets the same line fields as initLineStatus, plus the paint pattern and gray level
        // used by box filling.
        fCurLineKind = -1;
        fCurLineWidth = -1;
        fCurLineThickKind = -1;
        fCurBoxPaint = -1;
        fCurBoxGrayLevel = -1;
    }
    
    private void initTextStatus()
    {
        // Resets every cached text attribute and the text mode to -1, so the first character after
        // a start call sends all of them again.
        fCurTextKind = -1;
        fCurTextHanKind = -1;
        fCurTextPoint = -1;
        fCurTextHSizeU = -1;
        fCurTextHSizeD = -1;
        fCurTextWSizeU = -1;
        fCurTextWSizeD = -1;
        fCurTextBright = -1;
        fCurTextBold = -1;
        fCurTextItalic = -1;
        fCurTextOutline = -1;
        fCurTextShadow = -1;
        fCurTextPaikaMode = -1;
    }
}
