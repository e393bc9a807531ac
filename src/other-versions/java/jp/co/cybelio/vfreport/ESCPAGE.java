/*
 * Drives an ESC/PAGE page printer through a VfrESCPAGEDriver command writer: it sets up paper,
 * tray, copies and duplex, registers 24 screen patterns and the line pattern, and then emits
 * boxes, lines, text and mono images for each page. Fixed form content is sent once between
 * formRegistrationStart and formRegistrationEnd, and each page is printed with registration-form
 * mode switched on, then a form feed. Many fCur fields cache the last value sent to the printer,
 * so a command is written only when the value changes. The init*Status methods set those caches to
 * -1 at the start of each drawing group, so the first item always re-sends its settings.
 * initPrinter must run before any other call, and quitPrinter closes the writer and drops it.
 */
package jp.co.cybelio.vfreport;

/**
 * ESC/PAGE対応のプリンタドライバ
 */
public class ESCPAGE extends VfrPrintDriver {
    public static final String cvsid = "$Revision: 5.1 $";

    /**
     * Command writer for the spooler; created in initPrinter and set to null in quitPrinter, so
     * every drawing call depends on initPrinter having run first.
     */
    private VfrESCPAGEDriver fDriver;
    private DriverProperties fProps;
    /**
     * Dots per inch from the driver properties; all coordinates are requested from the data
     * objects at this resolution and it is also sent as the coordinate unit and the dot-pattern
     * resolution.
     */
    private int fResolution;

    private boolean fUseIBMExtCode;

    /**
     * From here on, each fCur field mirrors a setting already sent to the printer, and a command
     * is only written when the new value differs; -1 stands for unknown and differs from any
     * non-negative setting, which forces the next send.
     */
    private int fCurLineKind;
    private int fCurLineWidth;
    private int fCurSuperimposeMode;
    private int fCurBoxOutline;
    private int fCurBoxDrawMode;
    private int fCurBoxGrayLevel;
    private int fCurBoxPaint;
    private int fCurScreenPattern1;
    private int fCurScreenPattern2;
    private int fCurTextBright;
    private int fCurTextBold;
    private int fCurTextItalic;
    private int fCurTextOutline;
    private int fCurTextShadow;
    private int fCurTextRoll;
    private int fCurTextFontRoll;
    private int fCurTextDir;
    private int fCurTextCharType;
    private int fCurTextPointW;
    private int fCurTextPointH;
    private int fCurMovementMode;
    private int fCurTextPosX;
    private int fCurTextPosY;
    private int fCurTextFontType;
    private int fCurTextCharPitch;

    public String getName() {
        return "ESCPAGE";
    }
    
    public int getResolution() {
        return this.fResolution;
    }
    
    private void setResolution(int r) {
        this.fResolution = r;
    }

    public String getVersion() {
        return cvsid;
    }
    
    /**
     * Builds the command writer around the spooler with the shared single- and double-byte
     * character helpers, and keeps the properties so that startJob, endJob and the tray lookups
     * can read them later.
     */
    public void initPrinter(VfrSpooler out, DriverProperties props) {
        fDriver = new VfrESCPAGEDriver(out, SingleByteCharacter, DoubleByteCharacter);
        fProps = props;
        fResolution = fProps.getResolution();
    }

    /**
     * After this call fDriver is null, so no other output method may run until initPrinter is
     * called again.
     */
    public void quitPrinter() {
        fDriver.close();
        fDriver = null;
    }

    /**
     * FrontProcess is read as a comma-separated list from this driver's section and passed through
     * as hex data before the hardware reset; if the property is absent the empty default gives a
     * count of 0.
     */
    public void startJob() {
        String[] frontproc = fProps.getProperty(getName(), "FrontProcess", new String[0], ",");
        fDriver.putThroughHexData(frontproc, frontproc.length);
        fDriver.hardwareReset();
    }

    /**
     * Mirrors startJob with the EndProcess property but adds no reset, so the raw trailer bytes
     * are the last thing sent for the job.
     */
    public void endJob() {
        String[] endproc = fProps.getProperty(getName(), "EndProcess", new String[0], ",");
        fDriver.putThroughHexData(endproc, endproc.length);
    }

    /**
     * The order matters: the hardware reset comes first, because it would discard any unit,
     * orientation, paper, tray or pattern settings sent before it; screen patterns and the line
     * pattern are registered again afterwards for that reason.
     */
    public void resetPrinter() {
        int orientation = fForm.getMainForm().getDir();
        int papert = fForm.getMainForm().getSize();
        // Mainフォームのトレイを取得する。
        int tray =  fProps.getTrayDevice(fForm.getMainForm().getTray(), 0);
        fDriver.hardwareReset();
        fDriver.setCoordinateUnit(getResolution());
        fDriver.selectOrientation(orientation);
        fDriver.selectPaperSize(papert);
        fDriver.selectTray(tray);
        fDriver.selectMemoryMode(1);
        fDriver.setDotPatternResolution(getResolution());
        entryScreenPattern();
        fDriver.selectAutoLF(0);
        fDriver.selectAutoFF(0);
        fDriver.entryLinePattern();
    }

    /**
     * Fills 24 pattern slots (0 to 23) from the form's paint patterns as 32x32 dot cells; an empty
     * pattern array leaves its slot unregistered. drawBox later selects these slots by paint
     * number.
     */
    private void entryScreenPattern() {
        fDriver.setNumberOfEntryScreenPattern(24);
        for (int n = 0; n < 24; ++n) {
            final byte[] pattern = fForm.getPaintPattern(n);
            final int patternLen = pattern.length;
            if (patternLen > 0) {
                fDriver.entryScreenPattern(patternLen, n, 32, 32, pattern);
            }
        }
    }

    ///////////////////////////
    /// プリント設定時の印字
    ///////////////////////////
    
    /*
     ** フォーム共通のパラメータ設定・初期化
     */
    protected void formSetup() {
        // Same setup sequence as resetPrinter but without the hardware reset, and with copy count
        // and duplex added; the main form supplies orientation, paper size, tray, copies and
        // duplex values.
        int orientation = fForm.getMainForm().getDir();
        int papert = fForm.getMainForm().getSize();
        fForm.getMainForm().getMini();
        // Mainフォームのトレイを取得する。
        int tray =  fProps.getTrayDevice(fForm.getMainForm().getTray(), 0);
        int nc = fForm.getMainForm().getCopyCnt();
        int ds = fForm.getMainForm().getDuplexMode();
        int dm = fForm.getMainForm().getDuplexMargin();
        fDriver.setCoordinateUnit(getResolution());
        fDriver.selectOrientation(orientation);
        fDriver.selectPaperSize(papert);
        fDriver.selectTray(tray);
        // A copy count of 0 or less sends no copy command, so the printer keeps its current count.
        if (nc > 0) {
            fDriver.setCopy(nc);
        }
        if (ds >= 0) {
            // 両面印刷設定・余白設定（mm をドットに換算）
            fDriver.setDuplex(orientation, ds);
            // The margin is converted from millimetres to dots and truncated: 10 mm at 600 dpi
            // gives 10 / 25.4 * 600 = 236.2, sent as 236.
            int dotMargin = (int)((dm / 25.4) * fResolution);
            fDriver.setDuplexMargin(ds, dotMargin);
        }
        fDriver.selectMemoryMode(1);
        fDriver.setDotPatternResolution(getResolution());
        entryScreenPattern();
        fDriver.selectAutoLF(0);
        fDriver.selectAutoFF(0);
        fDriver.entryLinePattern();
    }

    /** 罫線・直接描画項目をレジストレーション文に登録 */
    protected void formOut() {
        // Everything drawn between formOutStart and formOutEnd becomes part of the registered form
        // (boxes, then lines, then texts), so it is stored once instead of being sent with every
        // page.
        formOutStart();
        drawFormBoxes();
        drawFormLines();
        drawFormTexts();
        formOutEnd();
    }

    protected void formOutStart() {
        fDriver.formRegistrationStart(0);
    }

    protected void formOutEnd() {
        fDriver.formRegistrationEnd();
    }

    /**
     * Returns true only when paint is 0 and the gray level is exactly 100; any painted or non-100
     * box gives false.
     */
    protected boolean canRegister(BoxDataAccess b) {
        boolean canRegisterBox = true;

        int paint = b.getPaint();
        int gray = b.getGrayLevel();
        // 塗りつぶし無し・グレーレベル100以外は登録不可
        if (paint != 0 || gray != 100) {
            canRegisterBox = false;
        }
        return canRegisterBox;
    }

    protected void drawFormBoxesStart() {
        drawBoxesStart();
    }
    protected void drawFormBoxesEnd() {
        drawBoxesEnd();
    }
    protected void drawFormBox(BoxDataAccess b) {
        drawBox(b);
    }

    protected boolean canRegister(LineDataAccess b) {
        return true;
    }

    /**
     * Text with a non-zero bright value gives false; all other text may be registered. Lines are
     * always registerable.
     */
    protected boolean canRegister(TextDataAccess t) {
        boolean canRegisterText = true;

        int bright = t.getBright();
        // 白抜き印字なら登録不可
        if (bright != 0) {
            canRegisterText = false;
        }
        return canRegisterText;
    }

    ///////////////////////////
    /// データ出力時の印字
    ///////////////////////////
    /** 罫線・直接描画項目を実データに埋め込み */
    protected void pageOut() {
        // Per-page content is drawn in a fixed order, so later groups overprint earlier ones:
        // boxes, lines, texts, fields, bitmaps, then barcodes.
        pageOutStart();
        drawBoxes();
        drawLines();
        drawTexts();
        drawFields();
        drawBitmaps();
        drawBarcodes();
        pageOutEnd();
    }

    protected void pageOutStart() {
        // Turns on overlay of the registered form for this page and clears screen mode before any
        // group sets its own.
        fDriver.selectRegistrationFormMode(1, 0, 0);
        fDriver.selectScreenMode(0);
    }

    protected void pageOutEnd() {
        // The form feed comes before registration mode is switched off, so the form is still
        // overlaid when the page is ejected.
        fDriver.FF();
        fDriver.selectRegistrationFormMode(0, 0, 0);
    }

    /**
     * Runs every box through two passes: pass 0 draws only boxes with outline 0 and pass 1 only
     * those with an outline, so outlines are drawn after, and on top of, the fill-only boxes.
     */
    protected void drawBoxes(BoxDataAccess[] b) {
        drawBoxesStart();

        // 1st pass: draw boxes without outline.  2nd pass: draw outline boxes.

        for (int pass=0; pass<2; pass++) {
            for (int i=0; i<b.length; i++) {
                BoxDataAccess box = b[i];

                if (pass==0) {
                    int outline = box.getOutline();
                    if (outline != 0) continue;  // skip this box!
                } else {
                    int outline = box.getOutline();
                    if (outline == 0) continue;
                }
                drawBox(box);
            }
        }

        drawBoxesEnd();
    }

    protected void drawBoxesStart() {
        initBoxStatus();

        // Screen mode 1 with pattern 100 in channel 1 is the starting state for box lines;
        // fCurScreenPattern1 is set to match so that drawBoxOfArc does not send it again.
        fDriver.selectScreenMode(1);
        fDriver.selectScreenPattern(1, 0, 100);
        fCurScreenPattern1 = 100;
    }

    protected void drawBoxesEnd() {
        fDriver.selectScreenMode(0);
    }

    /**
     * A box with neither outline nor paint draws nothing. Otherwise the draw mode is 1 for fill
     * only (outline 0), 0 for line only (paint 0) and 2 for both; for example, outline 1 with
     * paint 3 gives mode 2. Line type, width, draw mode and pattern are each re-sent only when
     * they differ from the cache.
     */
    protected void drawBox(BoxDataAccess b) {
        // boxのパラメータを取得
        int res = getResolution();
        int x1 = b.getStartX(res);
        int y1 = b.getStartY(res);
        int x2 = b.getEndX(res);
        int y2 = b.getEndY(res);
        int lstyle  = b.getKind();
        int outline = b.getOutline();
        int lwd     = b.getWidth(res);
        int corner  = b.getCorner();
        int crnkind = b.getCornerKind();
        int radius  = b.getRadius();
        b.getLineColorNo(fCurrentPage);
        b.getPaintColorNo(fCurrentPage);
        int paint   = b.getPaint();
        int gray    = b.getGrayLevel();

        // boxの描画処理
        if (outline != 0 || (paint != 0)) {
            // 0: 線のみ, 1: 塗りつぶしのみ, 2: 線と塗りつぶし
            int drawmode = (outline == 0) ? 1 : ((paint == 0) ? 0 : 2);

            // 重ね合わせモード設定
            if (fCurSuperimposeMode == 0) {
                fDriver.setSuperimposeMode(1);
                fCurSuperimposeMode = 1;
            }
            // 線種
            if (fCurLineKind != lstyle) {
                fDriver.setLineType(lstyle);
                fCurLineKind = lstyle;
            }
            // 線幅
            if (fCurLineWidth != lwd) {
                fDriver.setWidthJointType(lwd, 0, 3);
                fCurLineWidth =lwd;
            }
            // 描画モード設定
            if (fCurBoxDrawMode != drawmode) {
                fDriver.selectDrawMode(drawmode);
                fCurBoxDrawMode = drawmode;
            }
            // 塗りつぶしパターン設定：塗りつぶし番号またはグレーレベルが変わった場合に再設定する
            if (fCurBoxPaint != paint || fCurBoxGrayLevel != gray) {
                // Paint 17 selects a solid pattern whose value is 100 minus the gray level (gray
                // 30 sends 70); other paint numbers select a pattern registered by
                // entryScreenPattern. The outer check lets two consecutive paint-17 boxes with the
                // same gray skip both commands.
                if (paint == 17) {
                    // ダミーの塗りつぶしNO.の場合はグレーレベルで無地パターンを使用
                    // （前回のGrayLevelと一致していれば再設定しない）
                    if (fCurBoxGrayLevel != gray) {
                        fDriver.selectScreenPattern(0, 0, 100 - gray);
                        fCurBoxGrayLevel = gray;
                        fCurScreenPattern2 = gray;
                    }
                } else {
                    // 登録済みパターンを番号で指定
                    fDriver.selectScreenPattern(0, 1, paint);
                    // 次回のグレーレベル比較が必ず不一致になるよう初期化
                    fCurBoxGrayLevel = -1;
                    fCurScreenPattern2 = paint;
                }
                fCurBoxPaint = paint;
            }
            // 矩形描画
            drawBox(x1, y1, x2, y2, corner, crnkind, radius, lwd);
        }
    }

    /**
     * cntun and cutpnt are local only; the corner drawing itself is done by the driver calls and
     * the helpers below.
     */
    private void drawBox(int x1, int y1, int x2, int y2, int corner, int crnkind, int radius, int lwd) {
        int aryidx = 0;
        int cntun = 16;
        int[] cutpnt = new int[cntun];

        // 半径が大きすぎる場合は短辺の半分に制限する
        int abvw = Math.abs(x2 - x1);
        int abvh = Math.abs(y2 - y1);
        // mnru is the shorter side, and the radius is capped at half of it: a 200 x 100 box with
        // radius 80 is drawn with radius 50, so opposite corners cannot overlap.
        int mnru = abvw - abvh < 0 ? abvw : abvh; // boxの各辺の内小さい方の長さ
        if (radius > mnru / 2) {
            radius = mnru / 2;
        }
        // A corner value of 0 draws a plain rectangle; a value of 15 (all four corner bits set)
        // with round corners uses the printer's own rounded-rectangle command. Any other mix of
        // bits is built from separate pieces.
        if(corner == 0) {
            // 角の指定なしの場合
            fDriver.drawRectangleArc(x1, y1, x2, y2, 0);
        } else {
            if(crnkind == 1) {
                // 切り欠き角の場合
                drawBoxOfCut(x1, y1, x2, y2, corner, radius);
            } else {
                // 丸み角の場合
                if((corner) == 15 ) {
                    // 四隅すべてが丸み角の場合
                    fDriver.drawRectangleArc(x1, y1, x2, y2, radius);
                } else {
                    // 一部の角のみ丸み角の場合
                    drawBoxOfArc(x1, y1, x2, y2, corner, radius, lwd);
                }
            }
        }
    }

    /**
     * Draws a box whose corners are only partly rounded, using corner bits 1 top-left, 2
     * top-right, 4 bottom-left and 8 bottom-right. The fill is drawn as a cut-corner polygon plus
     * a filled fan at each rounded corner, and the outline as four arcs joined by straight edges.
     * It reads the cached draw mode left by drawBox to decide which parts to draw.
     */
    private void drawBoxOfArc(int x1, int y1, int x2, int y2, int crn, int radius, int lwd) {
        int[][][] arcpnt = new int[4][2][2];

        // 線と塗りつぶしの場合は、まず塗りつぶしのみで描画する
        if(fCurBoxDrawMode == 2) {
            // In mode 2 the fill is drawn first in fill-only mode, so the polygon and fans get no
            // outlines of their own; the mode is restored at the end.
            fDriver.selectDrawMode(1);
        }
        // 塗りつぶし処理
        if(fCurBoxDrawMode != 0) {
            // The cut polygon leaves a triangular notch at each rounded corner, and the fan drawn
            // there fills the quarter circle, so the filled shape follows the arcs.
            drawBoxOfCut(x1, y1, x2, y2, crn, radius);
            int outflag=1;
            // 左上が指定有りの場合
            if((crn&1) != 0) {
                fDriver.drawFanOrBow(x1 + radius, y1 + radius, radius, 90, 180, outflag);
            }
            // 右上が指定有りの場合
            if((crn&2) != 0) {
                fDriver.drawFanOrBow(x2 - radius, y1 + radius, radius, 0, 90, outflag);
            }
            // 右下が指定有りの場合
            if((crn&8) != 0) {
                fDriver.drawFanOrBow(x2 - radius, y2 - radius, radius, 270, 360, outflag);
            }
            // 左下が指定有りの場合
            if((crn&4) != 0) {
                fDriver.drawFanOrBow(x1 + radius, y2 - radius, radius, 180, 270, outflag);
            }
        }
        // 線の処理
        if(fCurBoxDrawMode != 1) {
            // Outline strokes need the channel-1 pattern at 100; it may have been changed by
            // bright-text handling in setBrightMode, so it is checked here.
            if(fCurScreenPattern1 != 100) {
                fDriver.selectScreenPattern(1, 0, 100);
                fCurScreenPattern1 = 100;
            }

            // 左上
            if((crn&1) != 0) {
                // 左上のある場合の処理
                arcpnt[0][0][0] = x1 + radius;   // 始点座標 (x1+半径)，
                arcpnt[0][0][1] = y1;            // (y1)
                arcpnt[0][1][0] = x1;            // 終点座標 (x1)，
                arcpnt[0][1][1] = y1 + radius;   // (y1+半径)
                fDriver.drawArc(x1 + radius, y1 + radius, radius, 90, 180);
            } else {
                // 左上無しの処理
                arcpnt[0][0][0] = x1 + lwd / 2;
                arcpnt[0][0][1] = y1;
                arcpnt[0][1][0] = x1;
                arcpnt[0][1][1] = y1 - lwd / 2;
            }

            // 左下
            if((crn&4) != 0) {
                // 左下のある場合の処理
                arcpnt[1][0][0] = x1;              // 始点座標 (x1),
                arcpnt[1][0][1] = y2 - radius;     // (y2-半径)
                arcpnt[1][1][0] = x1 + radius;     // 終点座標 (x1+半径)
                arcpnt[1][1][1] = y2;              // (y2)
                fDriver.drawArc(x1 + radius, y2 - radius, radius, 180, 270);
            } else {
                // 左下無の処理
                arcpnt[1][0][0] = x1;
                arcpnt[1][0][1] = y2 - lwd / 2;
                arcpnt[1][1][0] = x1 - lwd / 2;
                arcpnt[1][1][1] = y2;
            }
            // Left edge, from the end of the top-left corner to the start of the bottom-left
            // corner; the bottom, right and top edges below join the remaining corner end points
            // in the same anticlockwise order.
            fDriver.drawLine(
                    arcpnt[0][1][0], arcpnt[0][1][1],
                    arcpnt[1][0][0], arcpnt[1][0][1]);

            // 右下
            if((crn&8)!=0) {
                // 右下のある場合の処理
                arcpnt[2][0][0] = x2 - radius;   // 始点座標 (x2-半径)，
                arcpnt[2][0][1] = y2;            // (y2)
                arcpnt[2][1][0] = x2;            // 終点座標 (x2)，
                arcpnt[2][1][1] = y2 - radius;   // (y2-半径)
                fDriver.drawArc(x2 - radius, y2 - radius, radius, 270, 360);
            } else {
                // 右下無しの処理
                arcpnt[2][0][0] = x2 - lwd / 2;
                arcpnt[2][0][1] = y2;
                arcpnt[2][1][0] = x2;
                arcpnt[2][1][1] = y2 + lwd / 2;
            }
            fDriver.drawLine(
                    arcpnt[1][1][0], arcpnt[1][1][1],
                    arcpnt[2][0][0], arcpnt[2][0][1]);

            // 右上
            if((crn&2)!=0) {
                // 右上のある場合の処理
                arcpnt[3][0][0] = x2;               // 始点座標 (x2)，
                arcpnt[3][0][1] = y1 + radius;      // (y1+半径)
                arcpnt[3][1][0] = x2 - radius;      // 終点座標 (x2-半径)，
                arcpnt[3][1][1] = y1;               // (y1)
                fDriver.drawArc(x2 - radius, y1 + radius, radius, 0, 90);
            } else {
                // 右上無しの処理
                arcpnt[3][0][0] = x2;
                arcpnt[3][0][1] = y1 + lwd / 2;
                arcpnt[3][1][0] = x2 + lwd / 2;
                arcpnt[3][1][1] = y1;
            }
            fDriver.drawLine(
                    arcpnt[2][1][0], arcpnt[2][1][1],
                    arcpnt[3][0][0], arcpnt[3][0][1]);

            // The top edge closes the outline back to the start point of the top-left corner, so
            // it can only be drawn after all four corners have been computed.
            fDriver.drawLine(
                    arcpnt[3][1][0], arcpnt[3][1][1],
                    arcpnt[0][0][0], arcpnt[0][0][1]);

        }
        // 線と塗りつぶしの場合、描画モードを戻す
        if(fCurBoxDrawMode == 2) {
            // fCurBoxDrawMode is still 2 here, so this switches the printer back to line-and-fill
            // mode to match the cache.
            fDriver.selectDrawMode(fCurBoxDrawMode);
        }
    }

    /**
     * Builds a polygon clockwise from the top-left corner. A cut corner adds two vertices (four
     * ints) and a plain corner adds one, so the array holds at most 16 ints; crn = 1 gives 4 + 2 +
     * 2 + 2 = 10 ints, or five vertices.
     */
    private void drawBoxOfCut(int x1, int y1, int x2, int y2, int crn, int radius) {
        int aryidx = 0;
        int cntun = 16;
        int[] cutpnt = new int[cntun];

        // 左上
        if((crn &1)!=0) {
            cutpnt[aryidx++] = x1;
            cutpnt[aryidx++] = y1 + radius;
            cutpnt[aryidx++] = x1 + radius;
            cutpnt[aryidx++] = y1;
        } else {
            cutpnt[aryidx++] = x1;
            cutpnt[aryidx++] = y1;
        }
        // 右上
        if((crn&2)!=0) {
            cutpnt[aryidx++] = x2 - radius;
            cutpnt[aryidx++] = y1;
            cutpnt[aryidx++] = x2;
            cutpnt[aryidx++] = y1 + radius;
        } else {
            cutpnt[aryidx++] = x2;
            cutpnt[aryidx++] = y1;
        }
        // 右下
        if((crn&8)!=0) {
            cutpnt[aryidx++] = x2;
            cutpnt[aryidx++] = y2 - radius;
            cutpnt[aryidx++] = x2 - radius;
            cutpnt[aryidx++] = y2;
        } else {
            cutpnt[aryidx++] = x2;
            cutpnt[aryidx++]= y2;
        }

        // 左下の指定がある場合
        if((crn&4)!=0) {
            cutpnt[aryidx++] = x1 + radius;
            cutpnt[aryidx++] = y2;
            cutpnt[aryidx++] = x1;
            cutpnt[aryidx++] = y2 - radius;
        } else {
            cutpnt[aryidx++] = x1;
            cutpnt[aryidx++] = y2;
        }
        // aryidx is the number of ints filled, not the number of points, so the driver receives
        // only the used part of the array.
        fDriver.drawRectangleCut(cutpnt, aryidx);
    }

    /**
     * Resets only the line kind, width and channel-1 pattern caches; the superimpose and draw mode
     * caches keep whatever the box group left.
     */
    protected void drawLinesStart() {
        initLineStatus();
    }

    protected void drawLinesEnd() {
    }

    /**
     * Sends line type and width only when they differ from the previous line or box, then draws
     * one straight segment in resolution dots.
     */
    protected void drawLine(LineDataAccess l) {
        // lineのパラメータを取得
        int res = getResolution();
        int x1 = l.getStartX(res);
        int y1 = l.getStartY(res);
        int x2 = l.getEndX(res);
        int y2 = l.getEndY(res);
        int lwd =l.getWidth(res);
        int lstyle = l.getKind();
        l.getColorNo(fCurrentPage);

        // 線種
        if (fCurLineKind != lstyle) {
            fDriver.setLineType(lstyle);
            fCurLineKind = lstyle;
        }
        // 線幅
        if (fCurLineWidth != lwd) {
            fDriver.setWidthJointType(lwd, 0, 3);
            fCurLineWidth = lwd;
        }
        // 線描画
        fDriver.drawLine(x1, y1, x2, y2);
    }
    
    /**
     * After initTextStatus, the pattern-100 command here is sent while fCurScreenPattern1 stays
     * -1, so the first call to setBrightMode sends the pattern again; superimpose and CP move mode
     * are set to 1 before any text.
     */
    protected void drawTextsStart() {
        initTextStatus();

        fDriver.selectScreenPattern(1, 0, 100);
        if (fCurSuperimposeMode != 1) {
            fDriver.setSuperimposeMode(1);
            fCurSuperimposeMode = 1;
        }

        if (fCurMovementMode != 1) {
            fDriver.selectCPMoveMode(1);
            fCurMovementMode = 1;
        }
        // スクリーンモードを1に
        fDriver.selectScreenMode(1);
        // シンボルセット指定
        fDriver.selectSymbolSet(1, 2);
        // Set to 0 right after initTextStatus set it to -1; no text method shown reads it.
        fCurTextDir = 0;
    }

    protected void drawTextsEnd() {
        fDriver.selectScreenMode(0);
    }
    
    /**
     * Switches between normal and bright (white-out) text: bright text uses channel-1 pattern 0
     * with superimpose on, and normal text uses pattern 100 with superimpose off. It also
     * overwrites fCurBoxGrayLevel, a cache shared with the box code. It returns the bright value
     * now in effect.
     */
    private int setBrightMode(TextDataAccess t) {
        int bright = t.getBright();
        if (fCurTextBright != bright) {
            if (bright != 0) {
                if (fCurScreenPattern1 != 0) {
                    fDriver.selectScreenPattern(1, 0, 0);
                    fCurScreenPattern1 = 0;
                    fCurBoxGrayLevel = 0;
                }
                if (fCurSuperimposeMode == 0) {
                    fDriver.setSuperimposeMode(1);
                    fCurSuperimposeMode = 1;
                }
            } else {
                if (fCurScreenPattern1 != 100) {
                    fDriver.selectScreenPattern(1, 0, 100);
                    fCurScreenPattern1 = 100;
                    fCurBoxGrayLevel = 100;
                }
                if (fCurSuperimposeMode != 0) {
                    fDriver.setSuperimposeMode(0);
                    fCurSuperimposeMode = 0;
                }
            }
            fCurTextBright = bright;
        }
        return fCurTextBright;
    }

    /**
     * Only the bright mode is prepared here; the drawing itself is left to the base class.
     */
    protected void drawSoftFont(TextDataAccess t) {
        setBrightMode(t);
        super.drawSoftFont(t);
    }

    /**
     * Places each character at its own position from the pitch table and converts double-byte
     * codes to JIS before output. Several getter calls discard their results. A string of length 0
     * sends nothing.
     */
    protected void drawVariablePitchText(TextDataAccess t) {
        final byte[] s = t.getString();
        if (s.length > 0) {
            final int resolution = getResolution();
            final int x = t.getPosX(resolution);
            final int y = t.getPosY(resolution);
            t.getKind();
            final int ct = t.getHanKind();
            final int size = t.getPoint();
            final int hu = t.getHSizeU();
            final int hd = t.getHSizeD();
            final int wu = t.getWSizeU();
            final int wd = t.getWSizeD();
            final int dir = t.getDir();
            final int roll = t.getRoll();
            t.getHanZen();
            t.getBright();
            t.getBold();
            t.getItalic();
            t.getColorNo(fCurrentPage);
            final TextPitch pitch = t.getPitch(resolution);
            pitch.getMoji1XDot();
            pitch.getMoji2XDot();
            pitch.getMojiYDot();
            Position pos[] = pitch.getPositions(x, y);
            // ポイントをドットに変換
            int fsize = pointToDpi(size, 1);

            final byte barray[] = s;

            int hsapnt, wspnt;

            // hsapnt and wspnt are the scaled character height and width in dots: fsize 40 with
            // hu/hd 3/2 gives a height of 60.
            hsapnt = fsize * hu / hd;
            wspnt = fsize * wu / wd;

            // 半角文字の表示位置補正
            int sx, sy;
            // 全角文字の表示位置補正
            int ltox = 0;
            int ltoy = 0;

            // 登録フォントの文字サイズ
            int[] sizes = getTextSize(size, hu, hd, wu, wd, dir, roll, fsize);
            // getTextSize order: full-width height, full-width width, half-width height,
            // half-width width.
            int zenHeight = sizes[0];
            int zenWidth = sizes[1];
            int hanHeight = sizes[2];
            int hanWidth = sizes[3];

            // The scan sets zxflag for a lead byte of a double-byte character (and skips its trail
            // byte) and hxflag for a single byte, stopping once both are seen, so only the font
            // kinds actually present are registered.
            boolean zxflag = false;
            boolean hxflag = false;

            // 半角文字と全角文字が混在しているかのチェック処理
            for (int k = 0; k < barray.length;) {
                if (DoubleByteCharacter.chkctype(barray[k], 0) != 0) {
                    zxflag = true; // 2バイト文字有の場合
                    k++;
                } else {
                    hxflag = true; // 1バイト文字有の場合
                }
                if (zxflag && hxflag) {
                    break; // 両方見つかれば以降の判定は不要
                }
                k++;
            }

            // 文字間隔を0に設定（位置は文字毎に指定する）
            if (fCurTextCharPitch != 0) {
                // A pitch of 0 stops the printer from advancing on its own, because every
                // character gets an explicit position below.
                fDriver.setCharPitch(0, 0);
                fCurTextCharPitch = 0;
            }
            // Registers the fonts found by the scan into their memory slots and applies italic,
            // bold, rotation and bright mode before any character is sent.
            setTextAttribute(t, zxflag, hxflag);
            // 回転角度に応じた文字原点の補正
            switch (roll) {
            // sx/sy move the origin for half-width characters and ltox/ltoy for full-width ones,
            // per rotation. When ct is not 0, the half-width offsets grow by one eighth of the
            // character size; at 0 degrees with hanHeight 40, sy becomes -5.
            case 90:// 90度回転
                if (ct == 0) {
                    sx = hanHeight;
                    sy = 0;
                } else {
                    sx = hanHeight + hanHeight / 8;
                    sy = 0;
                }
                ltox = wspnt;
                ltoy = 0;
                break;
            case 270:// 270度回転
                if (ct == 0) {
                    sx = 0;
                    sy =-hanWidth;
                } else {
                    sx = 0;
                    sy =-(hanWidth+hanWidth/8);
                }
                ltox = 0;
                ltoy = -zenWidth;
                break;
            case 180:// 180度回転
                if (ct == 0) {
                    sx=hanWidth;
                    sy =-hsapnt;
                } else {
                    sx=hanWidth;
                    sy =-(hsapnt-hsapnt/8);
                }
                ltox = zenWidth;
                ltoy = -hsapnt;
                break;
            case 0:// 0度回転
            default:
                if (ct == 0) {
                    sx = 0;
                    sy = 0;
                } else {
                    sx = 0;
                    sy = -hanHeight / 8;
                }
                break;
            }
            // 縦書き時は文字幅の1/4だけずらす
            if (dir == 1) {
                // In vertical writing, half-width characters are shifted right by a quarter of the
                // scaled width: wspnt 40 adds 10 dots.
                sx += wspnt / 4;
            }
            // posIdx counts characters, not bytes, because i1 jumps over the trail byte of a
            // double-byte character; pos therefore has one entry per character, and whitespace
            // still uses up its entry.
            int posIdx = 0;
            for (int i1 = 0; i1 < barray.length; i1++, posIdx++) {
                final Position chrpos = pos[posIdx];
                int ltx = chrpos.getX();
                int lty = chrpos.getY() + hsapnt;

                if (DoubleByteCharacter.chkctype(barray[i1], 0) != 0) {
                    // Lead and trail bytes are combined into one 16-bit code for the whitespace
                    // check, the vertical-font check and the JIS conversion; this reads barray[i1
                    // + 1], so a lead byte must not end the string.
                    int data = ((barray[i1] & 0xFF) << 8) | (barray[i1 + 1] & 0xFF);
                    if (!DoubleByteCharacter.isWhitespace(data)) {
                        if (dir == 1 && !fDriver.containedVerticalFont(data)) {
                            // 縦書き用フォントに無い文字の回転・位置調整
                            int[] rxtuple = TextUtils.getCharFactors(data, dir, roll, zenWidth, zenHeight, DoubleByteCharacter);
                            int crroll;
                            int ox;
                            int oy;
                            // When the factor tuple flags 1, its angle is added to the text roll
                            // and reduced into 0 to 359: an angle of -90 with roll 0 gives (-90 +
                            // 0 + 360) % 360 = 270.
                            if (rxtuple[0] == 1) {
                                // For double-byte characters roll and its origin offsets are added
                                // to the returned angle and offsets, as in the single-byte branches.
                                crroll = (rxtuple[1] + roll + 360) % 360;
                                ox = rxtuple[2] + ltox;
                                oy = rxtuple[3] + ltoy;
                            } else {
                                crroll = roll;
                                ox = ltox;
                                oy = ltoy;
                            }
                            setCharFontAndPos(crroll, 0, ltx + ox, lty + oy);
                        } else {
                            setCharFontAndPos(roll, 0, ltx + ltox, lty + ltoy);
                        }
                        // The JIS code is sent high byte first, then low byte, in font slot 0.
                        int jiscode = DoubleByteCharacter.toJISCode(data);
                        fDriver.output((byte)((jiscode >> 8) & 0xff));
                        fDriver.output((byte)(jiscode & 0xff));
                        fCurTextFontType = 0;
                    }
                    i1++;
                } else if (!SingleByteCharacter.isWhitespace(barray[i1])) {
                    //半角文字処理
                    if (ct == 0) {
                        // 全角に変換して出力
                        int zen = DoubleByteCharacter.toZenkaku(barray[i1]);
                        // With ct 0, a single-byte character is converted to its full-width code
                        // and printed with font slot 1, and it gets the same vertical-font check
                        // as true double-byte characters, using half-width dimensions.
                        if (dir == 1 && !fDriver.containedVerticalFont(zen)) {
                            int[] rxtuple = TextUtils.getCharFactors(zen, dir, roll, hanWidth, hanHeight,
                                    DoubleByteCharacter);
                            int crroll;
                            int ox;
                            int oy;
                            if (rxtuple[0] == 1) {
                                crroll = (rxtuple[1] + roll + 360) % 360;
                                // The extra offsets per resulting angle repeat the half-width
                                // origin corrections from the roll switch above, but keyed on the
                                // adjusted angle instead of the text roll.
                                ox = rxtuple[2] + wspnt / 4;
                                oy = rxtuple[3];
                                switch (crroll) {
                                case 90:
                                    ox += hanHeight;
                                    break;
                                case 180:
                                    ox += hanWidth;
                                    oy -= hsapnt;
                                    break;
                                case 270:
                                    oy -= hanWidth;
                                    break;
                                default:
                                    break;
                                }
                            } else {
                                crroll = roll;
                                ox = sx;
                                oy = sy;
                            }
                            setCharFontAndPos(crroll, 1, ltx + ox, lty + oy);
                        } else {
                            setCharFontAndPos(roll, 1, ltx + sx, lty + sy);
                        }
                        int jiscode = DoubleByteCharacter.toJISCode(zen);
                        fDriver.output((byte)((jiscode >> 8) & 0xff));
                        fDriver.output((byte)(jiscode & 0xff));
                        fCurTextFontType = 1;
                    } else {
                        // 半角フォントで出力（カナは別フォント）
                        int type = 2;
                        // Kana bytes use font slot 3 and other single bytes slot 2, matching the
                        // two half-width fonts registered by setTextAttribute when ct is not 0.
                        if (SingleByteCharacter.isKana(barray[i1])) {
                            type = 3;
                        }
                        if (dir == 1) {
                            int[] rxtuple = TextUtils.getCharFactors(barray[i1], dir, roll, hanWidth, hanHeight);
                            int crroll;
                            int ox;
                            int oy;
                            if (rxtuple[0] == 1) {
                                crroll = (rxtuple[1] + roll + 360) % 360;
                                ox = rxtuple[2] + wspnt / 4;
                                oy = rxtuple[3];
                                switch (crroll) {
                                case 90:
                                    ox += hanHeight;
                                    break;
                                case 180:
                                    ox += hanWidth;
                                    oy -= hsapnt;
                                    break;
                                case 270:
                                    oy -= hanWidth;
                                    break;
                                default:
                                    break;
                                }
                            } else {
                                crroll = roll;
                                ox = sx;
                                oy = sy;
                            }
                            setCharFontAndPos(crroll, type, ltx + ox, lty + oy);
                        } else {
                            setCharFontAndPos(roll, type, ltx + sx, lty + sy);
                        }
                        fCurTextFontType = type;
                        fDriver.output(barray[i1]);
                    }
                }
            }
        }
    }

    /**
     * Uses the printer's own character pitch instead of per-character positions, and picks
     * full-width or half-width handling from the first byte only, so the rest of the string is
     * handled the same way. An empty string sends nothing.
     */
    protected void drawFixedPitchText(TextDataAccess t) {
        final byte[] s = t.getString();
        if (s.length > 0) {
            final int resolution = getResolution();
            final int x = t.getPosX(resolution);
            final int y = t.getPosY(resolution);
            final int ct = t.getHanKind();
            final int size = t.getPoint();
            final int hu = t.getHSizeU();
            final int hd = t.getHSizeD();
            final int wu = t.getWSizeU();
            final int wd = t.getWSizeD();
            t.getHanZen();
            final TextPitch pitch = t.getPitch(resolution);
            int moji1x = pitch.getMoji1XDot();
            int moji2x = pitch.getMoji2XDot();
            pitch.getMojiYDot();
            int syokuhabs = pitch.getPitchSeisu();
            // ポイントをドットに変換
            int fsize = pointToDpi(size, 1);
            int hsapnt, wspnt;
            hsapnt = fsize * hu / hd;
            wspnt = fsize * wu / wd;
            // 先頭文字で全角・半角を判定
            boolean zxflag = false;
            boolean hxflag = false;
            if (DoubleByteCharacter.chkctype(s[0], 0) != 0) {
                zxflag = true; // 2バイト文字有の場合
                //間隔と属性の設定
                if (fCurTextCharPitch != moji2x + 2 * syokuhabs) {
                    // Full-width pitch is the character width plus twice the spacing, and
                    // half-width pitch is width plus one spacing: moji2x 40 with spacing 2 gives
                    // 44, and moji1x 20 gives 22.
                    fDriver.setCharPitch(moji2x + 2 * syokuhabs, 0);
                    fCurTextCharPitch = moji2x + 2 * syokuhabs;
                }
            } else {
                hxflag = true; // 1バイト文字有の場合
                //間隔と属性の設定
                if (fCurTextCharPitch != moji1x + syokuhabs) {
                    fDriver.setCharPitch(moji1x + syokuhabs, 0);
                    fCurTextCharPitch = moji1x + syokuhabs;
                }
            }
            setTextAttribute(t, zxflag, hxflag);
            // 開始位置Yに文字高さを加えてベースライン位置とする
            int orgy = y+hsapnt;
            // Double-byte strings are sent in slot 0 as JIS pairs, stepping two bytes at a time,
            // so the string must have an even length.
            if (DoubleByteCharacter.chkctype(s[0], 0) != 0) {
                setCharFontAndPos(0, 0, x, orgy);
                for (int k = 0; k < s.length; k +=2) {
                    int data = ((s[k] & 0xFF) << 8) | (s[k + 1] & 0xFF);
                    int jiscode = DoubleByteCharacter.toJISCode(data);
                    fDriver.output((byte)((jiscode >> 8) & 0xff));
                    fDriver.output((byte)(jiscode & 0xff));
                }
            } else {
                if (ct == 0) {
                    // 全角に変換して出力
                    setCharFontAndPos(0, 1, x, orgy);
                    for (int i = 0; i < s.length; i++) {
                        int zen = DoubleByteCharacter.toZenkaku(s[i]);
                        int jiscode = DoubleByteCharacter.toJISCode(zen);
                        fDriver.output((byte)((jiscode >> 8) & 0xff));
                        fDriver.output((byte)(jiscode & 0xff));
                    }
                } else {
                    //半角出力の場合
                    // 半角フォントのベースライン補正（文字高の1/8）
                    setCharFontAndPos(0, 2, x, orgy-hsapnt/8);
                    // The raw bytes are sent in one call at slot 2, positioned an eighth of the
                    // height above the baseline (hsapnt 48 raises it 6 dots).
                    fDriver.output(s);
                }
            }
        }
    }

    /**
     * Sends italic, stroke weight and rotation, applies bright mode, then registers the needed
     * font slots: slot 0 for full-width text, slot 1 for half-width text printed as full-width (ct
     * 0), or slots 2 and 3 for half-width alphanumerics and kana. Sizes come from getTextSize,
     * with width and height passed in that order.
     */
    private void setTextAttribute(TextDataAccess t, boolean zxflag, boolean hxflag) {
        final int cs = t.getKind();
        final int ct = t.getHanKind();
        final int size = t.getPoint();
        final int hu = t.getHSizeU();
        final int hd = t.getHSizeD();
        final int wu = t.getWSizeU();
        final int wd = t.getWSizeD();
        final int dir = t.getDir();
        final int roll = t.getRoll();
        t.getBright();
        final int bold = t.getBold();
        final int item = t.getItalic();

        int fsize = pointToDpi(size, 1);

        if (fCurTextItalic != item) {
            fDriver.setCharItalic(item * 330);
        }
        // The stroke weight is three times the bold value: bold 2 sends 6.
        int boldparam = (int)(bold * 3);
        if (fCurTextBold != boldparam) {
            fDriver.setCharLineWidth(boldparam);
            fCurTextBold = boldparam;
        }

        if (fCurTextFontRoll != roll) {
            fDriver.setCharRotation(roll);
            fCurTextFontRoll = roll;
        }

        setBrightMode(t);

        int[] sizes = getTextSize(size, hu, hd, wu, wd, dir, roll, fsize);
        if ((zxflag & true) == true) {
            entryCharFontAttribute(0, dir, cs, sizes[1], sizes[0]);
            fCurTextFontType = 1;
        }
        if ((hxflag & true) == true) {
            if (ct == 0) {
                entryCharFontAttribute(1, dir, cs, sizes[3], sizes[2]);
                fCurTextFontType = 2;
            } else {// 半角フォント（英数・カナ）を登録
                entryCharFontAttribute(2, dir, ct, sizes[3], sizes[2]);
                entryCharFontAttribute(3, dir, -1, sizes[3], sizes[2]);
                fCurTextFontType = 3;
            }
        }
    }

    /**
     * Returns full-width height and width, then half-width height and width, in dots. Upright text
     * halves the half-width width: fsize 40 with 1/1 ratios gives {40, 40, 40, 20}. Text at 90 or
     * 270 degrees swaps the scaled height and width and halves the half-width height instead,
     * giving {40, 40, 20, 40}.
     */
    private int[] getTextSize(int size, int hu, int hd, int wu, int wd,
                              int dir, int roll, int fsize)
    {
        int[] sizes = new int[] { 0, 0, 0, 0 };

        if (roll == 90 || roll == 270) {
            // 縦に回転する時
            sizes[0] = fsize * wu / wd;
            sizes[1] = fsize * hu / hd;

            sizes[2] = sizes[0] / 2;
            sizes[3] = sizes[1];
        } else {
            sizes[0] = fsize * hu / hd;
            sizes[1] = fsize * wu / wd;

            sizes[2] = sizes[0];
            sizes[3] = sizes[1] / 2;
        }
        return sizes;
    }

    /**
     * Slots below 2 select a two-byte font by direction and kind; slot 2 and slot 3 select
     * one-byte fonts with the parameters 8 and 264. The width and height are then set, and the
     * current font settings are stored under the slot number so that setCharFontAndPos can recall
     * them.
     */
    private void entryCharFontAttribute(
            int type, int dir, int cs, int cx, int cy
    ) {
        if (type < 2) {
            //全角の時
            fDriver.select2byteCharFont(dir, cs);
        } else if (type == 2) {
            //半角の時
            fDriver.select1byteCharFont(8, cs);
        } else {
            //半角カナの時
            fDriver.select1byteCharFont(264, cs); //0x0108
        }
        //各文字の横サイズ、縦サイズ設定
        fDriver.setCharWidth(cx);
        // The store must follow the size commands, because it saves the current font state, sizes
        // included.
        fDriver.setCharHeight(cy);
        //カレントフォントパラメーターをメモリに格納
        fDriver.setMemoryAndCallForFontAttr(0, type);
    }

    /**
     * Recalls the stored font for a slot only when the slot changes, then sends rotation and the
     * absolute X and Y position only when they differ from the cache. Because these are cached,
     * characters on the same line skip the repeated Y command.
     */
    private void setCharFontAndPos(int roll, int type, int x, int y) {
        if (fCurTextFontType != type) {
            fDriver.setMemoryAndCallForFontAttr(1, type);
            fCurTextFontType = type;
            // フォントタイプが変わったときは回転・位置を強制的に再設定する
            fCurTextPosX = -1;
            fCurTextPosY = -1;
            fCurTextFontRoll = -1;
        }
        if (fCurTextFontRoll != roll) {
            fDriver.setCharRotation(roll);
            fCurTextFontRoll = roll;
        }
        if (fCurTextPosX != x) {
            fDriver.setXPosition(x);
            fCurTextPosX = x;
        }
        if (fCurTextPosY != y) {
            fDriver.setYPosition(y);
            fCurTextPosY = y;
        }
    }

    /**
     * Positions the image and sends it as a 1-bit bitmap whose rows are padded to whole bytes:
     * width 100 needs 100 / 8 + 1 = 13 bytes per row, so 20 rows send 260 bytes.
     */
    protected void drawMonochromeImage(int x, int y, int width, int height, int threshold, int flip, byte[] data) {
        fDriver.setPosition(x, y);
        int len = width / 8 + ((width % 8 == 0) ? 0 : 1);
        byte[] image = data;
        fDriver.drawImageMono(len*height, width, height, 0, image);
    }

    /**
     * Setting the caches to -1 makes the first line after this re-send its type and width.
     */
    private void initLineStatus() {
        fCurLineKind = -1;
        fCurLineWidth = -1;
        fCurScreenPattern1 = -1;
    }

    /**
     * Resets every cache that drawBox compares, so the first box of a group sends superimpose
     * mode, line type, width, draw mode and pattern again.
     */
    private void initBoxStatus() {
        fCurSuperimposeMode = -1;
        fCurLineKind = -1;
        fCurLineWidth = -1;
        fCurBoxPaint = -1;
        fCurBoxGrayLevel = -1;
        fCurBoxOutline = -1;
        fCurBoxDrawMode = -1;
        fCurScreenPattern1 = -1;
        fCurScreenPattern2 = -1;
    }

    /**
     * Resets all text caches, including the shared superimpose and channel-1 pattern caches, so
     * the first character re-sends font slot, rotation and both coordinates.
     */
    private void initTextStatus() {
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
     * Sends a one-byte, 8-dot by 1-row mono image and then a form feed.
     */
    protected void ejectPaperEx() {
        byte[] dummyImage = new byte[] { 0 };
        fDriver.drawImageMono(dummyImage.length, 8, 1, 0, dummyImage);
        fDriver.FF();
    }
    
    /**
     * Always returns false.
     */
    protected boolean ifEjectOnFormSetup() {
        return false;
    }
}
