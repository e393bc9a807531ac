/*
 * Turns report forms and pages into the command stream of VfrCAPPLDriver, as the printer driver
 * hooks that VfrPrintDriver calls. initPrinter must run first: it builds the command writer and
 * reads the settings, and any drawing call before it, or after quitPrinter, dereferences a null
 * writer. A job resets the printer and sets its resolution; formSetup describes the paper, and
 * boxes, lines and texts can be registered once as a form that pageOutStart then overlays on each
 * later page. Each page draws boxes and lines inside a graphics mode block, then texts, fields,
 * bitmaps and barcodes, and ends with a form feed. The fCur* fields remember the last setting sent
 * for line style, fill pattern and each text attribute, so a command goes out only when the
 * requested value changes; the init*Status methods reset them to -1 at the start of each drawing
 * group.
 */
package jp.co.cybelio.vfreport;

/**
 * CAPPL 用のプリンタドライバ
 */
public class CAPPL extends VfrPrintDriver {

    /**
     * ＣＶＳ情報
     */
    public static final String cvsid = "$Revision: 5.0 $";
    /** VfrCAPPLDriver クラスのインスタンス */
    private VfrCAPPLDriver fDriver;
    /** DriverProperties クラスのインスタンス */
    private DriverProperties fProps;

    /** プリンタドライバがサポートする解像度(dpi) */
    private int fResolution;

    /** initPrinter の時に設定された 用紙サイズ優先指定 */
    private boolean fPaperSizeFeed;
    /** initPrinter の時に設定された 漢字コード */
    private int fKanjiCode;
    /** initPrinter の時に設定された 漢字規格 */
    private int fKanjiStandard;
    /** initPrinter の時に設定された 半角フォント指定 */
    private boolean fUseHanFont;
    /** initPrinter の時に設定された 中間調文字を輝度で指定するかどうかの指定 */
    private boolean fTextBright;
    /** initPrinter の時に設定された OCR-Bを利用可能かどうかの指定 */
    private int fOCR_B;
    /** 登録した帳票をページに重ねるかどうかの指定 */
    private boolean fFormOverRay;
    /** initPrinter の時に設定された IBM拡張文字コードの使用可否の指定 */
    private int fUseIBMExtCode;

    /** 線種の状態保持用 */
    private int fCurLineKind;
    /** 線幅の状態保持用 */
    private int fCurLineWidth;

    /** 罫線塗りつぶしパターンの状態保持用 */
    private int fCurBoxPaint;
    /** 罫線の塗りつぶし濃度の状態保持用 */
    private int fCurBoxGrayLevel;

    /** 全角フォント種類の状態保持用 */
    private int fCurTextKind;
    /** 半角文字種類の状態保持用 */
    private int fCurTextHanKind;
    /** フォントの横印字サイズの状態保持用 */
    private int fCurTextWSize;
    /** フォントの縦印字サイズの状態保持用 */
    private int fCurTextHSize;
    /** 網文字時の濃度の状態保持用 */
    private int fCurTextBright;
    /** 文字の太線指定の状態保持用 */
    private int fCurTextBold;
    /** 文字の斜字指定の状態保持用 */
    private int fCurTextItalic;
    /** 文字の縁取り指定の状態保持用 */
    private int fCurTextOutline;
    /** 文字の影付指定の状態保持用 */
    private int fCurTextShadow;
    /** 文字の回転角度の状態保持用 */
    private int fCurTextRoll;

    /** 網文字のアトリビュートの状態保持用 */
    private int fCurTextBrightAttr;
    /** 文字の縁取りのアトリビュートの状態保持用 */
    private int fCurTextOutlineAttr;
    /** 文字の太線のアトリビュートの状態保持用 */
    private int fCurTextBoldAttr;
    /** 文字の斜字のアトリビュートの状態保持用 */
    private int fCurTextItalicAttr;
    /** 文字の影付きのアトリビュートの状態保持用 */
    private int fCurTextShadowAttr;

    /** 漢字コードの状態保持用 */
    private int fCurTextKanjiCode;
    /** 文字方向の状態保持用 */
    private int fCurTextDir;

    /**
     * ドライバ名を取得する
     *
     * @return ドライバ名前
     */
    @Override
    public String getName() {
        // The same name is the section key under which initPrinter looks up every driver property,
        // so changing it changes which settings are read.
        return "CAPPL";
    }

    /**
     * 解像度を取得する
     *
     * @return 印刷解像度[dpi]
     */
    @Override
    public int getResolution() {
        // Set from the driver properties in initPrinter. All box, line, text and image coordinates
        // are converted with this value, so it is 0 until initPrinter has run.
        return fResolution;
    }

    /**
     * 解像度を設定する
     *
     * @param dpi
     *            印刷解像度[dpi]
     */
    private void setResolution(int dpi) {
        fResolution = dpi;
    }

    /**
     * ドライバのバージョンを取得する
     *
     * @return バージョン
     */
    @Override
    public String getVersion() {
        return cvsid;
    }

    /**
     * プリンタの初期化処理を実施します
     *
     * @param spooler
     *            スプーラ
     * @param prop
     *            ドライバ設定
     */
    @Override
    public void initPrinter(VfrSpooler spooler, DriverProperties prop) {
        // A new writer wraps the given spooler on each call. Every later command method writes
        // through it, so this must happen before startJob, formSetup or any drawing.
        fDriver = new VfrCAPPLDriver(spooler, DoubleByteCharacter);
        fProps = prop;

        // 解像度の設定
        fResolution = fProps.getResolution();

        // Boolean settings compare the stored text with "true" ignoring case, so any other text,
        // such as "yes" or "1", reads as false. A missing key yields the default passed here.
        fPaperSizeFeed = fProps.getProperty(getName(), "PaperSizeFeed", "true")
                .equalsIgnoreCase("true");
        // Numeric settings use the int lookup with the defaults shown. fKanjiCode is later sent as
        // the code set for double-byte text, and fOCR_B goes out with every change of half-width
        // style.
        fKanjiCode = fProps.getProperty(getName(), "KanjiCode", 9);
        fKanjiStandard = fProps.getProperty(getName(), "KanjiStandard", 0);
        fUseHanFont = fProps.getProperty(getName(), "UseHanFont", "true").equalsIgnoreCase("true");
        fTextBright = fProps.getProperty(getName(), "TextBright", "true").equalsIgnoreCase("true");
        fOCR_B = fProps.getProperty(getName(), "OcrB", 1);
        fUseIBMExtCode = fProps.getProperty(getName(), "UseIbmExt", 0);
        // With the flag cleared no form overlay is started on pages until one of the form
        // registration groups finishes and sets it again.
        fFormOverRay = false;
    }

    /**
     * プリンタの終了処理を実施します
     */
    @Override
    public void quitPrinter() {
        // プリンタを終了するので
        fDriver = null;
    }

    /**
     * プリンタ状態のリセット（処理なし）
     */
    public void resetPrinter() {
    }

    /**
     * 1JOB 開始時に呼ばれます
     */
    @Override
    public void startJob() {
        // エミュレーションの変更
        fDriver.changeEmulation('0');
        // ソフトウェアリセット
        fDriver.softwareReset();
        // 解像度設定
        fDriver.setResolution("0400");
    }

    /**
     * 1JOB 終了時に呼ばれます
     */
    @Override
    public void endJob() {
        // 強制排出
        fDriver.FF();
        // 解像度
        fDriver.setResolution("0000");
        // ソフトウェアリセット
        fDriver.softwareReset();
        // エミュレーションの変更
        fDriver.changeEmulation('=');
    }

    /**
     * 用紙の設定を行う
     */
    @Override
    protected void formSetup() {

        // 帳票情報より、用紙サイズ、方向などを取得
        int mini = fForm.getMainForm().getMini();
        // All form values are read once from the main form. mini chooses below how the paper size
        // is described, and the tray is mapped to a source device through the properties, with 0
        // as the fallback.
        int size = fForm.getMainForm().getSize();
        int tray = fForm.getMainForm().getTray();
        // 給紙装置の指定
        int sourcedevice = fProps.getTrayDevice(tray, 0);
        // freeW and freeH are only used when mini is non-zero, to build the optional manuscript
        // size.
        int freeW = fForm.getMainForm().getFreeWidth();
        int freeH = fForm.getMainForm().getFreeHeight();
        int dir = fForm.getMainForm().getDir();
        int copyCnt = fForm.getMainForm().getCopyCnt();

        // mini 5 selects synthesis mode 1; every other mini value selects 0.
        if (mini == 5) {
            fDriver.setSynthesisMode((byte) 1);
        } else {
            fDriver.setSynthesisMode((byte) 0);
        }

        // 給紙方向
        fDriver.setPaperDirection(dir + 2);

        // 給紙サイズ
        int pages = fDriver.setMpfPaperSize(mini, size);
        // The page count returned by setMpfPaperSize is handed on here together with the tray
        // device and the fPaperSizeFeed setting, so the paper size has to be sent before the
        // source device.
        fDriver.setSourceDevice(sourcedevice, fPaperSizeFeed, pages);
        // For mini 0 only the paper direction and, when size is below 7, a virtual paper size are
        // sent. Every other mini value sends a manuscript size instead.
        if (mini != 0) {
            // 原稿サイズの指定
            Integer widthMillimeter = new Integer(
                    (int) (freeW / 254. * 25.4 + 0.5));
            // Both results round to the nearest integer by adding 0.5 before truncation. freeW
            // 2100 gives 2100 / 254 * 25.4 = 210.0, so 210; freeH 70 gives 70 / 6 * 25.4 = 296.33,
            // plus 0.5 truncated to 296.
            Integer heightMillimeter = new Integer(
                    (int) (freeH / 6. * 25.4 + 0.5));

            // Only mini 1 and 2 send an optional size. Its first argument is the count of decimal
            // digits in both numbers plus 5, so 210 and 297 give 3 + 3 + 5 = 11.
            if (mini == 1 || mini == 2) {
                int size1 = widthMillimeter.toString().length()
                        + heightMillimeter.toString().length() + 5;
                // A non-zero direction swaps the order to height first, then width, so the size
                // follows the page orientation.
                if (dir != 0) {
                    fDriver.setManuscriptOptionalSize(size1, heightMillimeter,
                            widthMillimeter);
                } else {
                    fDriver.setManuscriptOptionalSize(size1, widthMillimeter,
                            heightMillimeter);
                }
            }
            // The direction is sent again both before and after the manuscript size command. The
            // manuscript size always uses type 3 with the form's size value.
            fDriver.setPaperDirection(dir + 2);
            fDriver.setManuscriptSize((byte) 3, size);
            fDriver.setPaperDirection(dir + 2);
        } else {
            fDriver.setPaperDirection(dir + 2);
            // Size values of 7 and above send no virtual paper size at all.
            if (size < 7) {
                fDriver.setVirtualPaperSize(size);
            }
        }

        // 印刷開始位置の指定
        fDriver.setPrintStartingPoint((byte) 49);

        // 漢字規格の指定
        int standard = 0;
        // Any non-zero configured standard is reduced to 1, so only 0 or 1 reaches the printer.
        if (fKanjiStandard != 0) {
            standard = 1;
        }
        fDriver.setKanjiStandard((byte) standard);

        // 文字フォントの位置基準指定
        fDriver.setFontSelectReference((byte) 4);

        // 自動縁取りの指定
        fDriver.setAutoOutline((byte) 0);

        // ＜罫線仕様の共通定義＞
        fDriver.setGraphicModeIn();

        // 線パターンを登録
        fDriver.setLineEntry((byte) 6, (byte) -4, (byte) -4);
        // Pattern entries 6, 7 and 8 are registered with fixed byte pairs on every form setup,
        // between the graphics mode in and out commands.
        fDriver.setLineEntry((byte) 7, (byte) -8, (byte) -8);
        fDriver.setLineEntry((byte) 8, (byte) -52, (byte) -52);
        fDriver.setGraphicModeOut();

        // A copy count of -1 sends no copy command. Any other value, including 0, is sent as
        // decimal text, for example 3 as "3".
        if (copyCnt != -1) {
            Integer willwrite = new Integer(copyCnt);
            fDriver.setCopyCount(willwrite.toString());
        }
    }

    /**
     * ＜帳票の生成＞ 帳票上書き登録を行う
     */
    @Override
    protected void formOut() {
        // ＜帳票上書き登録開始＞
        formOutStart();
        // The order is fixed: start registration, then boxes, lines and texts, then end. The End
        // hooks of the box, line and text groups here each set fFormOverRay, which makes
        // pageOutStart and pageOutEnd wrap every following page in the overlay commands.
        drawFormBoxes();
        drawFormLines();
        drawFormTexts();
        formOutEnd();
    }

    /**
     * ＜帳票上書き登録開始＞
     */
    @Override
    protected void formOutStart() {
        // The byte argument 49 is the same one pageOutStart passes to the overlay development
        // command.
        fDriver.formRegistrationStart((byte) 49);
    }

    /**
     * ＜帳票の生成終了＞ 帳票の登録を終了する
     */
    @Override
    protected void formOutEnd() {
        fDriver.formRegistrationEnd();
    }

    /**
     * 罫線の登録が可能かを判定する
     *
     * @param Box
     *            罫線の登録が可能かを判定する罫線情報
     * @return 罫線情報に対応する罫線が、登録可能ならtrue,不可能ならfalse
     */
    @Override
    protected boolean canRegister(BoxDataAccess Box) {
        // A box qualifies for registration only when its outline is non-zero and both paint and
        // gray level are 0. For example outline 1, paint 0, tone 0 gives true, while outline 1
        // with paint 4 gives false.
        boolean can = true;
        int ptrn = Box.getOutline();
        int paint = Box.getPaint();
        int tone = Box.getGrayLevel();

        // 枠線も塗り潰しもない罫線、塗り潰しまたは濃度指定のある罫線は登録しない
        if (paint == 0 && ptrn == 0) {
            can = false;
        }
        // This second test overrides the first result for any filled or toned box. Together the
        // two checks leave only outlined boxes with no fill.
        if (tone != 0 || paint != 0) {
            can = false;
        }

        return can;
    }

    /**
     * 登録罫線の出力開始
     */
    @Override
    protected void drawFormBoxesStart() {
        // 各罫線属性の退避領域初期化
        initBoxStatus();
        // ＜罫線仕様＞
        fDriver.setGraphicModeIn();
        // Page-level line type, pattern type and line color 0 are reset when the group starts.
        // graphicModeStart sends the same three commands for per-page drawing, and drawBoxPaint
        // treats color 0 as the normal color after drawing with 1.
        fDriver.setLineTypePage((byte) 0);
        fDriver.setPatternTypePage((byte) 0);
        fDriver.setlineColor((byte) 0);
    }

    /**
     * 登録罫線の出力終了
     */
    @Override
    protected void drawFormBoxesEnd() {
        // Closes the graphics mode opened in drawFormBoxesStart. The flag then makes every
        // following page start and end the form overlay.
        fDriver.setGraphicModeOut();
        fFormOverRay = true;
    }

    /**
     * 登録罫線を書く
     *
     * @param Box
     *            罫線情報
     */
    @Override
    protected void drawFormBox(BoxDataAccess Box) {
        // Coordinates and line width are all converted at the driver's resolution, so boxes can
        // only be drawn after initPrinter has set it.
        int dpi = getResolution();

        int startX = Box.getStartX(dpi);
        int startY = Box.getStartY(dpi);
        int endX = Box.getEndX(dpi);
        int endY = Box.getEndY(dpi);

        // ptrn holds the line kind. The box's outline value is kept separately as ptrnEntryNo and
        // only acts as an on or off switch below.
        int ptrn = Box.getKind();
        int width = Box.getWidth(dpi);

        int ptrnEntryNo = Box.getOutline();
        int paint = Box.getPaint();
        int tone = Box.getGrayLevel();

        int corner = Box.getCorner();
        int radius = Box.getRadius();
        int Type = Box.getCornerKind();

        Box.getLineColorNo(fCurrentPage);
        Box.getPaintColorNo(fCurrentPage);

        // Line type and width are sent only for outlined boxes, and only when they differ from the
        // cached values. Two consecutive outlined boxes with the same kind and width therefore
        // produce a single pair of commands.
        if (ptrnEntryNo != 0) {
            // 線種・線幅の変更
            if (fCurLineKind != ptrn) {
                fDriver.setLineType(ptrn);
                fCurLineKind = ptrn;
            }
            if (fCurLineWidth != width) {
                fDriver.setLineWidth((byte) width);
                fCurLineWidth = width;
            }
        }

        // Boxes without paint go straight to drawing the frame. Filled boxes first select a fill
        // pattern and then draw through drawBoxPaint.
        if (paint == 0) {
            // 塗り潰しなしのとき

            // 枠線の描画
            drawBoxPaintOff(startX, startY, endX, endY, corner, radius, Type,
                    width);

        } else {
            // 塗り潰しありのとき

            // パターン番号などの変更
            drawBoxPaintOn(startX, startY, endX, endY, corner, radius, Type,
                    ptrn, width, paint, tone, ptrnEntryNo);

        }

    }

    /**
     * 塗り潰しなしの四角形を描画する
     *
     * @param startX
     *            始点x座標
     * @param startY
     *            始点y座標
     * @param endX
     *            終点x座標
     * @param endY
     *            終点y座標
     * @param corner
     *            角指定（0:四角 1:左上 2:右上 4:左下 8:右下） 各角指定の論理和
     * @param radius
     *            曲率半径(dpi)
     * @param Type
     *            種類(1:欠け角 それ以外:角丸)
     * @param lineWidth
     *            線幅
     */
    private void drawBoxPaintOff(int startX, int startY, int endX, int endY,
                                 int corner, int radius, int Type, int lineWidth) {
        // Width and height are taken as absolute values, so corner points given in reverse order
        // still yield positive sizes. The smaller of the two bounds the radius.
        int width = Math.abs(endX - startX);
        int height = Math.abs(endY - startY);

        int size = 0;

        if (width - height < 0) {
            // width が短い場合
            size = width;
        } else {
            // height のほうが短い場合
            size = height;
        }

        // The radius is clamped here only when all four corner bits are set (1 | 2 | 4 | 8 = 15).
        // A 100 by 40 box with radius 30 gives size 40 and radius 20. Other rounded-corner
        // combinations are clamped inside drawBoxCornerCircle.
        if (corner == 15 && radius > size / 2) {
            // 四角が指定されているときは半径が大きくならないようにします
            radius = size / 2;
        }

        // A zero radius turns any corner request into a plain rectangle, so cut or rounded corners
        // of length 0 are never sent.
        if (radius == 0) {
            // 半径０の場合は四角を描きます
            corner = 0;
        }

        // Type 1 selects cut corners. Any other Type gives rounded corners, which are assembled
        // from separate straight lines and arcs using the given line width instead of a single
        // shape command.
        if (corner == 0) {
            // 四角(塗り潰しなし)
            drawBoxRectangle(startX, startY, endX, endY, 1, 0);
        } else if (Type == 1) {
            // 欠け角四角(塗り潰しなし)
            drawBoxCornerCut(startX, startY, endX, endY, corner, radius, 1, 0);
        } else {
            // 角丸四角
            drawBoxCornerCircle(startX, startY, endX, endY, corner, radius,
                    lineWidth);
        }
    }

    /**
     * 四角形を描く
     *
     * @param posX1
     *            始点 X 座標
     * @param posY1
     *            始点 Y 座標
     * @param posX2
     *            終点 X 座標
     * @param posY2
     *            終点 Y 座標
     * @param outline
     *            枠線指定
     * @param paint
     *            塗りつぶし指定
     */
    private void drawBoxRectangle(int posX1, int posY1, int posX2, int posY2,
                                  int outline, int paint) {

        // The outline and paint flags map to command codes 2 (both), 6 (outline only) and 3 (fill
        // only). With neither flag set the code stays 0.
        int ptrn = 0; // 描画の種類を計算
        if (outline != 0 && paint != 0) {
            // 枠線、塗りつぶしあり
            ptrn = 2;
        } else if (outline != 0 && paint == 0) {
            // 枠線あり塗りつぶしなし
            ptrn = 6;
        } else if (outline == 0 && paint != 0) {
            // 枠線なし塗りつぶしあり
            ptrn = 3;
        }

        // Each coordinate goes out as two bytes, high then low, taken from its lower 16 bits. For
        // example 1000 (0x03E8) becomes 0x03 and 0xE8. Bits above the lower 16 are dropped, so
        // only values from 0 to 65535 arrive unchanged.
        fDriver.drawRectangle((byte) ((posX1 & 0xff00) >> 8),
                (byte) (posX1 & 0xff), (byte) ((posY1 & 0xff00) >> 8),
                (byte) (posY1 & 0xff), (byte) ((posX2 & 0xff00) >> 8),
                (byte) (posX2 & 0xff), (byte) ((posY2 & 0xff00) >> 8),
                (byte) (posY2 & 0xff), (byte) ptrn);
    }

    /**
     * 欠け角の四角形を描く
     *
     * @param posX1
     *            始点 X 座標
     * @param posY1
     *            始点 Y 座標
     * @param posX2
     *            終点 X 座標
     * @param posY2
     *            終点 Y 座標
     * @param corner
     *            欠け角指定（1:左上 2:右上 4:左下 8:右下） 各角指定の論理和
     * @param distance
     *            角から欠ける長さ
     * @param outline
     *            枠線指定
     * @param paint
     *            塗りつぶし指定
     */
    private void drawBoxCornerCut(int posX1, int posY1, int posX2, int posY2,
                                  int corner, int distance, int outline, int paint) {

        byte[] posData = null; // ポリゴン座標データ
        int posSize = 0; // ポリゴン座標データサイズ
        int pointSize = 0; // ポリゴン座標数
        int ptrn = 0; // ポリゴン描画の種類を計算

        // Each corner adds either one vertex or, when cut, two vertices, and each vertex takes 4
        // bytes. That gives at most 8 vertices and 32 bytes, which fills this buffer exactly.
        posData = new byte[32];

        // Same flag-to-code mapping as drawBoxRectangle: 2 for outline and fill, 6 for outline
        // only, 3 for fill only.
        if (outline != 0 && paint != 0) {
            // 枠線、塗りつぶしあり
            ptrn = 2;
        } else if (outline != 0 && paint == 0) {
            // 枠線あり塗りつぶしなし
            ptrn = 6;
        } else if (outline == 0 && paint != 0) {
            // 枠線なし塗りつぶしあり
            ptrn = 3;
        }

        // 指定された欠け角指定から位置座標を算出
        if ((corner & 1) != 0) {
            // Corners are visited top-left, top-right, bottom-right, bottom-left, going round the
            // box. A cut corner replaces its vertex with two points set distance in along the two
            // adjoining edges. For box (0,0)-(100,50) with corner 1 and distance 10 the polygon is
            // (0,10), (10,0), (100,0), (100,50), (0,50), giving pointSize 5 and posSize 20.
            pointSize = pointSize + 2;
            posData[posSize++] = (byte) ((posX1 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posX1 & 0xff);
            posData[posSize++] = (byte) (((posY1 + distance) & 0xff00) >> 8);
            posData[posSize++] = (byte) ((posY1 + distance) & 0xff);

            posData[posSize++] = (byte) (((posX1 + distance) & 0xff00) >> 8);
            posData[posSize++] = (byte) ((posX1 + distance) & 0xff);
            posData[posSize++] = (byte) ((posY1 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posY1 & 0xff);
        } else {
            // An uncut corner contributes only its own vertex.
            pointSize = pointSize + 1;
            posData[posSize++] = (byte) ((posX1 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posX1 & 0xff);
            posData[posSize++] = (byte) ((posY1 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posY1 & 0xff);
        }

        // Bit 2 is the top-right corner. Its cut runs from distance left of the corner on the top
        // edge to distance down the right edge.
        if ((corner & 2) != 0) {
            pointSize = pointSize + 2;
            posData[posSize++] = (byte) (((posX2 - distance) & 0xff00) >> 8);
            posData[posSize++] = (byte) ((posX2 - distance) & 0xff);
            posData[posSize++] = (byte) ((posY1 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posY1 & 0xff);

            posData[posSize++] = (byte) ((posX2 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posX2 & 0xff);
            posData[posSize++] = (byte) (((posY1 + distance) & 0xff00) >> 8);
            posData[posSize++] = (byte) ((posY1 + distance) & 0xff);
        } else {
            pointSize = pointSize + 1;
            posData[posSize++] = (byte) ((posX2 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posX2 & 0xff);
            posData[posSize++] = (byte) ((posY1 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posY1 & 0xff);
        }

        // Bit 8, the bottom-right corner, is handled before bit 4 so the vertices keep following
        // the outline round the box.
        if ((corner & 8) != 0) {
            pointSize = pointSize + 2;
            posData[posSize++] = (byte) ((posX2 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posX2 & 0xff);
            posData[posSize++] = (byte) (((posY2 - distance) & 0xff00) >> 8);
            posData[posSize++] = (byte) ((posY2 - distance) & 0xff);

            posData[posSize++] = (byte) (((posX2 - distance) & 0xff00) >> 8);
            posData[posSize++] = (byte) ((posX2 - distance) & 0xff);
            posData[posSize++] = (byte) ((posY2 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posY2 & 0xff);
        } else {
            pointSize = pointSize + 1;
            posData[posSize++] = (byte) ((posX2 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posX2 & 0xff);
            posData[posSize++] = (byte) ((posY2 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posY2 & 0xff);
        }

        // Bit 4, the bottom-left corner, comes last; the polygon closes from here back to the
        // first vertex.
        if ((corner & 4) != 0) {
            pointSize = pointSize + 2;
            posData[posSize++] = (byte) (((posX1 + distance) & 0xff00) >> 8);
            posData[posSize++] = (byte) ((posX1 + distance) & 0xff);
            posData[posSize++] = (byte) ((posY2 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posY2 & 0xff);

            posData[posSize++] = (byte) ((posX1 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posX1 & 0xff);
            posData[posSize++] = (byte) (((posY2 - distance) & 0xff00) >> 8);
            posData[posSize++] = (byte) ((posY2 - distance) & 0xff);
        } else {
            pointSize = pointSize + 1;
            posData[posSize++] = (byte) ((posX1 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posX1 & 0xff);
            posData[posSize++] = (byte) ((posY2 & 0xff00) >> 8);
            posData[posSize++] = (byte) (posY2 & 0xff);
        }

        // The vertex count is sent as a 16-bit value in two bytes, and posSize tells the writer
        // how many bytes of posData to send. The leading arguments 0 and 1 are fixed.
        fDriver.drawPolygonArcAbsolute((byte) 0, (byte) 1,
                (byte) ((pointSize & 0xff00) >> 8), (byte) (pointSize & 0xff),
                posSize, posData, (byte) ptrn);
    }

    /**
     * 角丸の四角形を描く
     *
     * @param posX1
     *            始点 X 座標
     * @param posY1
     *            始点 Y 座標
     * @param posX2
     *            終点 X 座標
     * @param posY2
     *            終点 Y 座標
     * @param corner
     *            角丸指定(0:四角 1:左上 2:右上 4:左下 8:右下) 各角指定の組み合わせ
     * @param radius
     *            曲率半径(dpi)
     * @param lineWidth
     *            線幅(dpi)
     */
    private void drawBoxCornerCircle(int posX1, int posY1, int posX2, int posY2,
                                     int corner, int radius, int lineWidth) {

        int r = radius; // 角丸曲率
        int width = Math.abs(posX2 - posX1);
        // For a partial set of rounded corners the radius limit depends on which sides carry two
        // of them. A pair on one side caps r at half that side, three corners cap it at half the
        // shorter side, and a single corner or a diagonal pair leaves r unchanged. For corner 3 (1
        // | 2) in a 60 by 200 box, r 50 becomes 30.
        int height = Math.abs(posY2 - posY1);

        int size = 0;

        if (width - height < 0) {
            // width が短い場合
            size = width;
        } else {
            // height のほうが短い場合
            size = height;
        }

        // 半径の調整
        if (corner != 15) {
            // 四角指定のときは半径を変更なし
            // それ以外のとき
            if ((corner & 1) != 0 && (corner & 2) != 0) {
                // 左上、右上が指定された
                if ((corner & 8) != 0 || (corner & 4) != 0) {
                    // 左上、右上、左下（または、右下）が指定された
                    if (r > size / 2) {
                        // 上下左右が size の半分以下
                        r = size / 2;
                    }
                } else {
                    // 左上、右上のみ指定された
                    if (r > width / 2) {
                        // 左右が width の半分以下
                        r = width / 2;
                    }
                }
            } else if ((corner & 2) != 0 && (corner & 8) != 0) {
                // 右上、右下が指定された
                if ((corner & 4) != 0) {
                    // 右上、右下、左下が指定された
                    if (r > size / 2) {
                        // 上下左右が size の半分以下
                        r = size / 2;
                    }
                } else {
                    // 右上、右下のみ指定された
                    if (r > height / 2) {
                        // 上下が height の半分以下
                        r = height / 2;
                    }
                }
            } else if ((corner & 4) != 0 && (corner & 8) != 0) {
                // 左下、右下が指定された
                if ((corner & 1) != 0) {
                    // 左下、右下、左上が指定された
                    if (r > size / 2) {
                        // 上下左右が size の半分以下
                        r = size / 2;
                    }
                } else {
                    // 左下、右下のみ指定された
                    if (r > width / 2) {
                        // 左右が width の半分以下
                        r = width / 2;
                    }
                }
            } else if ((corner & 1) != 0 && (corner & 4) != 0) {
                // 左上、左下が指定された
                if (r > height / 2) {
                    // 上下が height の半分以下
                    r = height / 2;
                }
            }
        }

        // 線幅の調整（半分の太さでずれる）
        int gasa = (int) (lineWidth / 2.5);
        // gasa is lineWidth / 2.5 truncated and lengthens straight edges past square corners.
        // ksama is 1 for odd widths and shifts the top and right edges by one dot. lineWidth 5
        // gives gasa 2 and ksama 1; lineWidth 4 gives gasa 1 and ksama 0.
        int ksama = lineWidth % 2;

        // 両端の丸角が重なる量を計算して、直線の描画位置を調整する

        // 横方向の重なり
        int restWidth = Math.abs(posX2 - posX1) - r;
        int textureDrawWidth;
        // When a side is shorter than 2r, the two arcs along it overlap, and textureDrawWidth
        // holds that overlap. Width 30 with r 20 gives restWidth 10 and an overlap of 10, while
        // width 50 gives restWidth 30 and no overlap.
        if (restWidth >= r) {
            textureDrawWidth = 0;
        } else {
            textureDrawWidth = r - restWidth;
        }

        // 縦方向の重なり
        int restHeight = Math.abs(posY2 - posY1) - r;
        int textureDrawHeight;
        // Same overlap measure for the vertical sides, using the height.
        if (restHeight >= r) {
            textureDrawHeight = 0;
        } else {
            textureDrawHeight = r - restHeight;
        }

        // どの辺に線を引くか判定
        if (textureDrawWidth == 0
                || ((corner & 1) == 0 && (corner & 2) == 0)) {
            // 上辺を引く
            if ((corner & 1) != 0 || (corner & 2) != 0) {
                // 上辺のどちらかの角が丸角の時、丸角と重ならないように線の始点終点を変える
                if ((posX1 + r) < (posX2 - r)) {
                    // The top edge is drawn only when its arcs do not overlap or when neither top
                    // corner is rounded. Between rounded corners it spans posX1 + r to posX2 - r
                    // and is skipped when that span is empty. All top edge pieces are moved by
                    // -ksama in Y.
                    drawStraightLine(posX1 + r, posY1 - ksama, posX2 - r,
                            posY1 - ksama);
                }
            } else {
                // With both top corners square, the edge runs gasa beyond each corner so it
                // reaches past the side edges.
                drawStraightLine(posX1 - gasa, posY1 - ksama, posX2 + gasa,
                        posY1 - ksama);
            }
        }

        // Right edge, following the same rule with the vertical overlap and corners 2 and 8,
        // shifted by +ksama in X.
        if (textureDrawHeight == 0
                || ((corner & 2) == 0 && (corner & 8) == 0)) {
            // 右辺を引く
            if ((corner & 2) != 0 || (corner & 8) != 0) {
                // 右辺のどちらかの角が丸角の時、丸角と重ならないように線の始点終点を変える
                if ((posY1 + r) < (posY2 - r)) {
                    drawStraightLine(posX2 + ksama, posY1 + r, posX2 + ksama,
                            posY2 - r);
                }
            } else {
                drawStraightLine(posX2 + ksama, posY1 - gasa, posX2 + ksama,
                        posY2 + gasa);
            }
        }

        // Bottom edge, drawn from right to left with corners 4 and 8. Unlike the top edge it gets
        // no ksama shift.
        if (textureDrawWidth == 0
                || ((corner & 4) == 0 && (corner & 8) == 0)) {
            // 下辺を引く
            if ((corner & 4) != 0 || (corner & 8) != 0) {
                // 下辺のどちらかの角が丸角の時、丸角と重ならないように線の始点終点を変える
                if ((posX2 - r) > (posX1 + r)) {
                    drawStraightLine(posX2 - r, posY2, posX1 + r, posY2);
                }
            } else {
                drawStraightLine(posX2 + gasa, posY2, posX1 - gasa, posY2);
            }
        }

        // Left edge, drawn from bottom to top with corners 1 and 4, also without a ksama shift.
        if (textureDrawHeight == 0
                || ((corner & 1) == 0 && (corner & 4) == 0)) {
            // 左辺を引く
            if ((corner & 1) != 0 || (corner & 4) != 0) {
                // 左辺のどちらかの角が丸角の時、丸角と重ならないように線の始点終点を変える
                if ((posY2 - r) > (posY1 + r)) {
                    drawStraightLine(posX1, posY2 - r, posX1, posY1 + r);
                }
            } else {
                drawStraightLine(posX1, posY2 + gasa, posX1, posY1 - gasa);
            }
        }

        // どの角を丸角にするか判定

        // 1:左上
        if ((corner & 1) != 0) {
            // 左上が指定された
            drawCircleArc(posX1 + r, posY1 + r, r, 90, 180);
        } else {
            // A rounded corner draws a quarter arc of radius r centred r inside it: top-left spans
            // 90 to 180 degrees, top-right 0 to 90, bottom-right 270 to 360 and bottom-left 180 to
            // 270. At a square corner whose side partner is rounded, the main edge above was
            // shortened or skipped, so the missing piece is drawn here from gasa beyond the corner
            // to r inside it, pulled back by the overlap.
            if ((corner & 4) != 0) {
                // 左辺上の端を引く
                drawStraightLine(posX1, posY1 + r - textureDrawHeight, posX1,
                        posY1 - gasa);
            }

            // The top edge's left piece, for a square top-left corner next to a rounded top-right
            // one, shifted by -ksama in Y like the rest of the top edge.
            if ((corner & 2) != 0) {
                // 上辺左の端を引く
                drawStraightLine(posX1 - gasa, posY1 - ksama, posX1 + r
                        - textureDrawWidth, posY1 - ksama);
            }
        }

        // 2:右上
        if ((corner & 2) != 0) {
            // 右上が指定された
            drawCircleArc(posX2 - r, posY1 + r, r, 0, 90);
        } else {
            // Pieces next to a square top-right corner: the right end of the top edge and the
            // upper end of the right edge, each reaching gasa beyond the corner.
            if ((corner & 1) != 0 || (corner & 2) != 0) {
                // 上辺右の端を引く
                drawStraightLine(posX2 - r + textureDrawWidth, posY1 - ksama,
                        posX2 + gasa, posY1 - ksama);
            }

            if ((corner & 2) != 0 || (corner & 8) != 0) {
                // 右辺上の端を引く
                drawStraightLine(posX2 + ksama, posY1 - gasa, posX2 + ksama,
                        posY1 + r - textureDrawHeight);
            }
        }

        // 8:右下
        if ((corner & 8) != 0) {
            // 右下が指定された
            drawCircleArc(posX2 - r, posY2 - r, r, 270, 360);
        } else {
            // Pieces next to a square bottom-right corner: the lower end of the right edge,
            // shifted by ksama, and the right end of the bottom edge.
            if ((corner & 2) != 0 || (corner & 8) != 0) {
                // 右辺下の端を引く
                drawStraightLine(posX2 + ksama, posY2 - r + textureDrawHeight,
                        posX2 + ksama, posY2 + gasa);
            }

            if ((corner & 4) != 0 || (corner & 8) != 0) {
                // 下辺右の端を引く
                drawStraightLine(posX2 + gasa, posY2, posX2 - r
                        + textureDrawWidth, posY2);
            }
        }

        // 4:左下
        if ((corner & 4) != 0) {
            // 左下が指定された
            drawCircleArc(posX1 + r, posY2 - r, r, 180, 270);
        } else {
            // Pieces next to a square bottom-left corner: the left end of the bottom edge and the
            // lower end of the left edge.
            if ((corner & 4) != 0 || (corner & 8) != 0) {
                // 下辺左の端を引く
                drawStraightLine(posX1 + r - textureDrawWidth, posY2,
                        posX1 - gasa, posY2);
            }

            if ((corner & 1) != 0 || (corner & 4) != 0) {
                // 左辺下の端を引く
                drawStraightLine(posX1, posY2 + gasa, posX1, posY2 - r
                        + textureDrawHeight);
            }
        }

    }

    /**
     * 直線を書く
     *
     * @param posX1
     *            始点 X 座標
     * @param posY1
     *            始点 Y 座標
     * @param posX2
     *            終点 X 座標
     * @param posY2
     *            終点 Y 座標
     */
    private void drawStraightLine(int posX1, int posY1, int posX2, int posY2) {
        // Straight lines use a fixed leading argument 2 and trailing 0, with both endpoints split
        // into high and low bytes like every other coordinate here.
        fDriver.drawStraightLine((byte) 2,
                (byte) ((posX1 & 0xff00) >> 8), (byte) (posX1 & 0xff),
                (byte) ((posY1 & 0xff00) >> 8), (byte) (posY1 & 0xff),
                (byte) ((posX2 & 0xff00) >> 8), (byte) (posX2 & 0xff),
                (byte) ((posY2 & 0xff00) >> 8), (byte) (posY2 & 0xff),
                (byte) 0);
    }

    /**
     * 円弧を描画する
     *
     * @param centerX
     *            中心座標 X
     * @param centerY
     *            中心座標 Y
     * @param dis
     *            中心からの距離
     * @param angle1
     *            開始角
     * @param angle2
     *            終了角
     */
    private void drawCircleArc(int centerX, int centerY, int dis, int angle1,
                               int angle2) {

        // The centre, radius and both angles each go out as two bytes. Angles up to 360 fit easily
        // within the lower 16 bits that are kept.
        fDriver.drawCircleArc((byte) ((centerX & 0xff00) >> 8),
                (byte) (centerX & 0xff), (byte) ((centerY & 0xff00) >> 8),
                (byte) (centerY & 0xff), (byte) ((dis & 0xff00) >> 8),
                (byte) (dis & 0xff), (byte) ((angle1 & 0xff00) >> 8),
                (byte) (angle1 & 0xff), (byte) ((angle2 & 0xff00) >> 8),
                (byte) (angle2 & 0xff),
                (byte) 0);
    }

    /**
     * 塗り潰しつきの四角形を描く
     *
     * @param posX1
     *            始点 X 座標
     * @param posY1
     *            始点 Y 座標
     * @param posX2
     *            終点 X 座標
     * @param posY2
     *            終点 Y 座標
     * @param corner
     *            角指定（0:四角 1:左上 2:右上 4:左下 8:右下） 各角指定の論理和
     * @param dis
     *            曲率半径、または欠け角の長さ
     * @param Type
     *            種類(0:角丸 それ以外:欠け角)
     * @param ptrn
     *            線種
     * @param lineWidth
     *            線幅
     * @param paint
     *            塗りつぶし指定
     * @param tone
     *            濃度
     * @param entryNo
     *            枠線指定
     */
    private void drawBoxPaintOn(int posX1, int posY1, int posX2, int posY2,
                                int corner, int dis, int Type, int ptrn, int lineWidth, int paint,
                                int tone, int entryNo) {

        // Paint values map to printer pattern types. All the values listed here share registered
        // slot 20, so switching between any two of them re-registers the pattern before selecting
        // it. For example, paint 3 followed by paint 7 stores 3's pattern in slot 20 and then
        // overwrites slot 20 with 7's.
        switch (paint) {
            case 2:
            case 3:
            case 7:
            case 8:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                if (paint != fCurBoxPaint) {
                    // ここで パターンを登録
                    drawBoxScreenPatternEntry(paint, 20);
                    fDriver.setPatternType((byte) 20);
                    fCurBoxPaint = paint;
                }
                break;

            // Paint 4, 5 and 6 select pattern types 6, 5 and 10 directly, without registering
            // anything.
            case 4:
                if (paint != fCurBoxPaint) {
                    fDriver.setPatternType((byte) 6);
                    fCurBoxPaint = paint;
                }
                break;

            case 5:
                if (paint != fCurBoxPaint) {
                    fDriver.setPatternType((byte) 5);
                    fCurBoxPaint = paint;
                }
                break;

            case 6:
                if (paint != fCurBoxPaint) {
                    fDriver.setPatternType((byte) 10);
                    fCurBoxPaint = paint;
                }
                break;

            // Paint 17 is a gray fill and is cached by tone as well, so boxes at 30 and then 50
            // send two selections. Tone 0 and tone 100 pick fixed types 1 and 0; any other tone
            // registers a gray pattern in slot 21 and selects it.
            case 17:
                // 濃度
                if (paint != fCurBoxPaint || tone != fCurBoxGrayLevel) {
                    if (tone == 0) {
                        // 濃度0%
                        fDriver.setPatternType((byte) 1);
                    } else if (tone == 100) {
                        // 濃度100%
                        fDriver.setPatternType((byte) 0);
                    } else {
                        // それ以外の濃度
                        drawBoxGrayScaleEntry(tone, 21);
                        fDriver.setPatternType((byte) 21);
                    }
                    fCurBoxPaint = paint;
                    fCurBoxGrayLevel = tone;
                }
                break;

            // Any other paint value is sent unchanged as the pattern type number; for example
            // paint 9 selects type 9.
            default:
                if (paint != fCurBoxPaint) {
                    fDriver.setPatternType((byte) paint);
                    fCurBoxPaint = paint;
                }
                break;
        }

        // 罫線出力
        drawBoxPaint(posX1, posY1, posX2, posY2, corner, dis, entryNo, Type,
                ptrn, lineWidth);
    }

    /**
     * 濃度を登録する
     *
     * @param tone
     *            濃度
     * @param entryNo
     *            パターン登録番号
     */
    private void drawBoxGrayScaleEntry(int tone, int entryNo) {

        // The gray pattern bytes come from the form for the given tone and are stored under
        // entryNo, which callers pass as 21.
        byte[] data = fForm.getGrayPattern(tone);

        fDriver.setGrayScaleEntry((byte) entryNo, data);
    }

    /**
     * パターンを登録する
     *
     * @param number
     *            塗りつぶしパターン番号
     * @param entryNo
     *            パターン登録番号
     */
    private void drawBoxScreenPatternEntry(int number, int entryNo) {

        // Fill patterns are stored with the same entry command used for gray levels, under the
        // number callers pass, which is 20.
        byte[] data = fForm.getPaintPattern(number);

        fDriver.setGrayScaleEntry((byte) entryNo, data);
    }

    /**
     * 塗り潰しを描く
     *
     * @param posX1
     *            始点 X 座標
     * @param posY1
     *            始点 Y 座標
     * @param posX2
     *            終点 X 座標
     * @param posY2
     *            終点 Y 座標
     * @param corner
     *            角指定
     * @param dis
     *            曲率半径、または欠け角の長さ
     * @param outline
     *            枠線指定
     * @param Type
     *            種類(0:角丸 それ以外:欠け角)
     * @param ptrn
     *            線種
     * @param lineWidth
     *            線幅
     */
    private void drawBoxPaint(int posX1, int posY1, int posX2, int posY2,
                              int corner, int dis, int outline, int Type, int ptrn, int lineWidth) {

        // A zero distance ignores the corner bits, so the shape is filled as a plain rectangle.
        if (dis == 0) {
            // 曲率半径が０
            corner = 0;
        }

        // Rectangles and cut-corner shapes are filled by one command, which also draws the outline
        // when the outline value is non-zero. Only rounded corners need the multi-step sequence
        // below.
        if (corner == 0) {
            // 四角(塗り潰しあり)
            drawBoxRectangle(posX1, posY1, posX2, posY2, outline, 1);
        } else if (Type != 0) {
            // 欠け角四角(塗り潰しあり)
            drawBoxCornerCut(posX1, posY1, posX2, posY2, corner, dis, outline, 1);
        } else {
            // 角丸四角
            if (outline != 0 && ptrn == 0) {
                // 枠線があり、線種0のとき
                // シンプルに1回の描画で
                drawBoxPaintOff(posX1, posY1, posX2, posY2, corner, dis, Type,
                        lineWidth);
                // With an outline in line type 0, the rounded frame itself encloses the area, so
                // the fill starts from the box centre. For (100,200)-(300,400) the seed point is
                // (200,300).
                drawBoxPattrenPaint(posX1 + (posX2 - posX1) / 2, posY1
                        + (posY2 - posY1) / 2);

            } else {
                // 細い実線で形を描いて塗り潰した後、その線を白で消し、指定の枠線を引き直す

                fDriver.setLineType(0);
                // Otherwise a 1-dot solid frame closes the area and the area is filled. That frame
                // is then redrawn in line color 1 to remove it, color 0 and the requested line
                // type and width are restored, and the real outline is drawn only when one is
                // wanted. The fill needs a closed frame around its seed, which is why the frame
                // comes first.
                fDriver.setLineWidth((byte) 1);

                // 角丸四角を描いて塗りつぶし
                drawBoxPaintOff(posX1, posY1, posX2, posY2, corner, dis, Type,
                        1);
                drawBoxPattrenPaint(posX1 + (posX2 - posX1) / 2, posY1
                        + (posY2 - posY1) / 2);

                // 白で線だし
                fDriver.setlineColor((byte) 1);
                drawBoxPaintOff(posX1, posY1, posX2, posY2, corner, dis, Type,
                        1);

                // 黒に設定し直し
                fDriver.setlineColor((byte) 0);

                // 線種と線幅を戻す
                fDriver.setLineType(ptrn);
                fDriver.setLineWidth((byte) lineWidth);
                if (outline != 0) {
                    // 指定の枠線をひく
                    drawBoxPaintOff(posX1, posY1, posX2, posY2, corner, dis, Type,
                            lineWidth);
                }
            }
        }
    }

    /**
     * 現在のパターンで囲まれた領域を塗り潰す
     *
     * @param gravityX
     *            重心の座標 X(デバイス座標)
     * @param gravityY
     *            重心の座標 Y(デバイス座標)
     */
    private void drawBoxPattrenPaint(int gravityX, int gravityY) {

        // The seed point goes out as two 16-bit values. The centre passed by drawBoxPaint has to
        // lie inside the closed shape for the fill to cover it.
        fDriver.setPattrenPaint((byte) ((gravityX & 0xff00) >> 8),
                (byte) (gravityX & 0xff), (byte) ((gravityY & 0xff00) >> 8),
                (byte) (gravityY & 0xff));
    }

    /**
     * 線の登録が可能かを判定するメソッド。 全ての線が登録可能
     *
     * @param Line
     *            線の登録が可能かを判定する線情報
     * @return 常に true
     */
    @Override
    protected boolean canRegister(LineDataAccess Line) {
        // Every line passes, whatever its kind or width.
        return true;
    }

    /**
     * 登録線の出力開始
     */
    @Override
    protected void drawFormLinesStart() {
        initLineStatus();
        // ＜罫線仕様＞
        fDriver.setGraphicModeIn();
        // Only the page line type is reset, because lines select no fill pattern or color.
        fDriver.setLineTypePage((byte) 0);
    }

    /**
     * 登録線の出力終了
     */
    @Override
    protected void drawFormLinesEnd() {
        fDriver.setGraphicModeOut();
        // Closes the graphics block and turns on the per-page overlay, just as the box group does.
        fFormOverRay = true;
    }

    /**
     * 登録の線を書きます。
     *
     * @param Line
     *            線の情報
     */
    @Override
    protected void drawFormLine(LineDataAccess Line) {
        // Lines share fCurLineKind and fCurLineWidth with boxes. initLineStatus resets both at the
        // start of each line group, so the first line of a group always sends its type and width.
        int dpi = getResolution();
        int startX = Line.getStartX(dpi);
        int startY = Line.getStartY(dpi);
        int endX = Line.getEndX(dpi);
        int endY = Line.getEndY(dpi);

        int lineWidth = Line.getWidth(dpi);
        int ptrn = Line.getKind();

        if (fCurLineKind != ptrn) {
            fDriver.setLineType(ptrn);
            fCurLineKind = ptrn;
        }

        if (fCurLineWidth != lineWidth) {
            fDriver.setLineWidth((byte) lineWidth);
            fCurLineWidth = lineWidth;
        }

        // Once type and width are current, the line itself is a single straight-line command.
        drawStraightLine(startX, startY, endX, endY);

    }

    /**
     * 文字の登録が可能かを判定する
     *
     * @param text
     *            文字
     * @return 空文字列でなければtrue
     */
    @Override
    protected boolean canRegister(TextDataAccess text) {
        // Only an empty byte string is rejected. A string made only of spaces still qualifies,
        // although drawFormText prints nothing for whitespace.
        byte[] str = text.getString();

        boolean result = true;

        if (str.length < 1) {
            // 0byte の文字を登録しようとしたときには、登録しないものにする。
            result = false;
        }

        return result;
    }

    /**
     * 登録文字の出力開始
     */
    @Override
    protected void drawFormTextsStart() {
        // The text caches are reset, so the first registered text re-sends every attribute and
        // every enabling command.
        initTextStatus();

    }

    /**
     * 登録文字の出力終了
     */
    @Override
    protected void drawFormTextsEnd() {
        // The flag turns on the per-page form overlay, just as the box and line groups do.
        fFormOverRay = true;
    }

    /**
     * 登録文字を書く
     *
     * @param text
     *            文字の情報
     */
    @Override
    protected void drawFormText(TextDataAccess text) {

        // Prints one string character by character. Each character gets its own position from the
        // pitch, and size, roll, direction and code set are sent only when they differ from the
        // caches. Any size command resets the roll and direction caches to -1, so both are sent
        // again after it.
        int dpi = getResolution();
        byte[] str = text.getString();

        int spCode = text.getKind();

        int szPoint = text.getPoint();

        int hanKind = text.getHanKind();
        int hSizePt_u = text.getHSizeU();
        int hSizePt_d = text.getHSizeD();
        int wSizePt_u = text.getWSizeU();
        int wSizePt_d = text.getWSizeD();

        int wSizeDot_u = (int) (pointToDpi(szPoint, dpi, 0) *
                ((double) wSizePt_u / (double) wSizePt_d));
        int hSizeDot_u_dpi = pointToDpi(szPoint, dpi, 1);
        int szDot_u1 = (int) (hSizeDot_u_dpi *
                ((double) wSizePt_u / (double) wSizePt_d));
        int szDot_u2 = (int) (hSizeDot_u_dpi * ((double) hSizePt_u / (double) hSizePt_d));

        int roll = text.getRoll();

        int textBold = text.getBold();
        int textItalic = text.getItalic();
        int textOutline = text.getOutline();
        int textShadow = text.getShadow();

        text.getColorNo(fCurrentPage);

        // 網文字の濃度指定
        int textIntensity = text.getBright();

        int dir = text.getDir();

        int posX1 = text.getPosX(dpi);
        int posY1 = text.getPosY(dpi);
        // The pitch supplies the full-width step, the half-width step and the character height in
        // dots. getPositions receives a Y value moved down by one character height.
        TextPitch Pitch = text.getPitch(dpi);

        int zKanjiPitchX = Pitch.getMoji2XDot();
        int KanjiPitchY = Pitch.getMojiYDot();

        int hanKanjiPitchX = Pitch.getMoji1XDot();

        // 一文字ずつの座標を取得する。
        Position positions[] = Pitch.getPositions(posX1, posY1 + KanjiPitchY);

        // 半角文字を全角フォントで出力するときの横幅の係数
        double HankakuHiraTaiCoef = 1.3;

        // When half-width characters are printed through the full-width font, the configured code
        // set is sent at the start of every string, bypassing the cache.
        if (fUseHanFont == false) {
            // 漢字コードの設定
            fDriver.setKanjiCode(fKanjiCode);
        }

        // 回転角度に応じた全角フォントの横・縦サイズ
        int zenWSize = zKanjiPitchX;
        int zenHSize = KanjiPitchY;
        // At 90 and 270 degrees width and height are swapped, so a 40 by 50 cell is sent as 50
        // wide and 40 high.
        if (roll == 90 || roll == 270) {
            zenHSize = zKanjiPitchX;
            zenWSize = KanjiPitchY;
        }

        // 回転角度と印字方向ごとの出力位置の補正量、半角文字のフォントサイズ
        int hanOffsetX;
        int zenOffsetX;
        int hanOffsetY;
        int zenOffsetY;
        int hanHSize;
        int hanWSize;
        int hanShiftX;
        int hanShiftY;
        // Offsets adjust the print position for each rotation and direction. The half-width size
        // is half the full-width size along the run of text. Without a half-width font the glyph
        // is widened by 1.3 and moved by half of the extra width: at 0 degrees with zenWSize 40,
        // hanWSize is 26 and hanShiftX is -3; at 90 degrees with zenWSize 40, hanWSize is 52 and
        // hanShiftY is 6.
        switch (roll) {
            case 90:
                if (dir == 1) {
                    hanOffsetX = zKanjiPitchX / 2;
                    zenOffsetX = 0;
                    hanOffsetY = 0;
                    zenOffsetY = 0;
                } else {
                    hanOffsetX = hanKanjiPitchX;
                    zenOffsetX = zKanjiPitchX;
                    hanOffsetY = 0;
                    zenOffsetY = 0;
                }
                hanHSize = zenHSize / 2;
                if (fUseHanFont) {
                    hanWSize = zenWSize;
                    hanShiftX = 0;
                    hanShiftY = 0;
                } else {
                    hanWSize = (int) (zenWSize * HankakuHiraTaiCoef);
                    hanShiftX = 0;
                    hanShiftY = (int) ((hanWSize - zenWSize) / 2.0);
                }
                break;
            // At 180 degrees in vertical direction, half-width characters move half a full-width
            // pitch in X and minus one height in Y, while full-width ones move a whole pitch in X
            // only. In horizontal direction both move minus one height in Y, with X moved by the
            // half-width and the full-width pitch respectively.
            case 180:
                if (dir == 1) {
                    hanOffsetX = zKanjiPitchX / 2;
                    zenOffsetX = zKanjiPitchX;
                    hanOffsetY = KanjiPitchY * -1;
                    zenOffsetY = 0;
                } else {
                    hanOffsetX = hanKanjiPitchX;
                    zenOffsetX = zKanjiPitchX;
                    hanOffsetY = KanjiPitchY * -1;
                    zenOffsetY = KanjiPitchY * -1;
                }
                hanHSize = zenHSize;
                if (fUseHanFont) {
                    hanWSize = zenWSize / 2;
                    hanShiftX = 0;
                    hanShiftY = 0;
                } else {
                    hanWSize = (int) (zenWSize / 2.0 * HankakuHiraTaiCoef);
                    hanShiftX = (int) ((hanWSize - zenWSize / 2.0) / 2.0);
                    hanShiftY = 0;
                }
                break;
            // At 270 degrees every Y offset is minus one character height. Full-width X moves a
            // whole pitch only in vertical direction, and the half-width widening shift is applied
            // in the negative Y direction.
            case 270:
                if (dir == 1) {
                    hanOffsetX = 0;
                    zenOffsetX = zKanjiPitchX;
                    hanOffsetY = KanjiPitchY * -1;
                    zenOffsetY = KanjiPitchY * -1;
                } else {
                    hanOffsetX = 0;
                    zenOffsetX = 0;
                    hanOffsetY = KanjiPitchY * -1;
                    zenOffsetY = KanjiPitchY * -1;
                }
                hanHSize = zenHSize / 2;
                if (fUseHanFont) {
                    hanWSize = zenWSize;
                    hanShiftX = 0;
                    hanShiftY = 0;
                } else {
                    hanWSize = (int) (zenWSize * HankakuHiraTaiCoef);
                    hanShiftX = 0;
                    hanShiftY = (int) ((hanWSize - zenWSize) / 2.0) * -1;
                }
                break;
            // Roll 0, and any value other than 90, 180 or 270, uses no offsets except one:
            // full-width characters in vertical direction move up by one character height.
            default:
                if (dir == 1) {
                    hanOffsetX = 0;
                    zenOffsetX = 0;
                    hanOffsetY = 0;
                    zenOffsetY = KanjiPitchY * -1;
                } else {
                    hanOffsetX = 0;
                    zenOffsetX = 0;
                    hanOffsetY = 0;
                    zenOffsetY = 0;
                }
                hanHSize = zenHSize;
                if (fUseHanFont) {
                    hanWSize = zenWSize / 2;
                    hanShiftX = 0;
                    hanShiftY = 0;
                } else {
                    hanWSize = (int) (zenWSize / 2.0 * HankakuHiraTaiCoef);
                    hanShiftX = (int) ((hanWSize - zenWSize / 2.0) / 2.0) * -1;
                    hanShiftY = 0;
                }
                break;
        }

        // 印字の文字修飾設定

        if (fCurTextHanKind != hanKind) {
            // 半角文字設定
            fDriver.setAnkStyle(hanKind, fOCR_B);
            // setAnkStyle also carries the configured OCR-B setting, but it is only sent when
            // hanKind changes.
            fCurTextHanKind = hanKind;
        }

        // Every decoration follows the same pattern. The enabling attribute command is sent once,
        // the first time a non-zero value appears after the caches were reset, and afterwards only
        // the value command is sent when the value changes. A return to 0 sends the value 0 but
        // never withdraws the attribute.
        if (fCurTextBright != textIntensity) {
            // 網文字
            if (fCurTextBrightAttr == 0 && textIntensity != 0) {
                fDriver.setBrightAttribute();
                fDriver.setCharPatternAttribute((byte) 0xb8);
                fCurTextBrightAttr = 1;
            }
            // 以降は濃度設定だけ
            fDriver.setCharPattern(textIntensity);
            fCurTextBright = textIntensity;
        }

        if (fCurTextOutline != textOutline) {
            // 縁取り文字
            if (fCurTextOutlineAttr == 0 && textOutline != 0) {
                fDriver.setOutlineAttribute();
                fCurTextOutlineAttr = 1;
            }
            fDriver.setOutline(textOutline);
            fCurTextOutline = textOutline;
        }

        if (fCurTextBold != textBold) {
            // 太線
            if (fCurTextBoldAttr == 0 && textBold != 0) {
                fDriver.setBoldAttribute();
                fCurTextBoldAttr = 1;
            }
            fDriver.setBold(textBold);
            fCurTextBold = textBold;
        }

        if (fCurTextItalic != textItalic) {
            // 斜字
            if (fCurTextItalicAttr == 0 && textItalic != 0) {
                fDriver.setItalicAttribute();
                fCurTextItalicAttr = 1;
            }
            fDriver.setItalic(textItalic);
            fCurTextItalic = textItalic;
        }

        if (fCurTextShadow != textShadow) {
            // 影付き文字
            if (fCurTextShadowAttr == 0 && textShadow != 0) {
                fDriver.setShadowAttribute();
                fCurTextShadowAttr = 1;
            }
            fDriver.setShadow(textShadow);
            fCurTextShadow = textShadow;
        }

        // The full-width font kind is cached like the decorations and sent only on change.
        if (fCurTextKind != spCode) {
            fDriver.setZenFontChar(spCode);
            fCurTextKind = spCode;
        }

        // 縦書きで全角文字を含むときは、半角文字の出力位置を全角幅の1/4ずらす
        int from = 0, vertShift = 0;
        // For any non-zero direction, text containing at least one double-byte lead byte shifts
        // its half-width characters by a quarter of the full-width pitch; a pitch of 40 gives 10.
        // The search stops at the first such byte, and from equals str.length when there is none.
        if (dir != 0) {
            for (from = 0; from < str.length; from++) {
                if (DoubleByteCharacter.chkctype(str[from], 0) != 0) {
                    // 初めて発見した全角文字の位置
                    break;
                }
            }

            if (from != str.length) {
                vertShift = zKanjiPitchX / 4;
            }
        }

        int i = 0; // バイト位置
        int charIndex = 0; // 文字位置
        // i counts bytes and charIndex counts characters, so positions holds one entry per
        // character. A double-byte character advances i by two, once inside its branch and once at
        // the end of the loop, but charIndex by one. Whitespace of either width still uses up its
        // position while printing nothing.
        while (i < str.length) {
            Position pos = positions[charIndex];
            int posX2 = pos.getX();
            int posY2 = pos.getY();

            // A non-zero chkctype marks a double-byte lead byte, and its second byte is read from
            // str[i + 1].
            if (DoubleByteCharacter.chkctype(str[i], 0) != 0) {
                // ****************************************************
                // 2バイト文字のとき
                // ****************************************************

                int kCode = ((str[i] & 0xff) << 8) | (str[i + 1] & 0xff);

                if (DoubleByteCharacter.isWhitespace(kCode) == false) {

                    boolean isReg = false;

                    // Glyph lookups happen only when dir is 1. In that case characters with no
                    // vertical glyph are drawn as horizontal glyphs turned a quarter, with width
                    // and height swapped.
                    if (dir == 1) {
                        isReg = fDriver.containedNotVerticalFont(kCode);
                    }

                    if (isReg == true) {
                        // 縦書き用のない文字は横書きの文字を回転して出力

                        if ((this.fCurTextWSize != zenHSize) || (this.fCurTextHSize != zenWSize)) {

                            // 文字フォントの拡縮率を変数として保持
                            fCurTextWSize = zenHSize;
                            fCurTextHSize = zenWSize;

                            // 文字フォント拡縮率の設定
                            drawTextOutlineFontSize(zenHSize, zenWSize);

                            // 拡縮率が変更されたのでリセット
                            fCurTextRoll = -1;
                            fCurTextDir = -1;

                        }

                        // The rotation is the text roll minus 90 degrees, wrapping round: 0 gives
                        // 270, 90 gives 0, 180 gives 90, and 270 gives 180.
                        int rotRoll = 0;
                        if (roll == 270) {
                            rotRoll = 180;
                        } else if (roll == 180) {
                            rotRoll = 90;
                        } else if (roll == 90) {
                            rotRoll = 0;
                        } else {
                            rotRoll = 270;
                        }

                        if (fCurTextRoll != rotRoll) {
                            // 角度設定
                            drawTextRoll(rotRoll);
                            fCurTextRoll = rotRoll;
                        }

                        // These turned glyphs print in horizontal kanji direction even inside
                        // vertical text. The cache then holds 0, so the next regular vertical
                        // character sends the vertical direction again.
                        if (fCurTextDir != 0) {
                            fDriver.setKanjiHorizontalDir();
                            fCurTextDir = 0;
                        }

                        // 文字出力位置
                        drawTextPrintPosition(posX2 + zenOffsetX, posY2
                                + zenOffsetY);

                    } else {

                        // 通常の文字出力処理

                        isReg = false;

                        if (dir == 1) {
                            // Characters that do have a vertical glyph also use the swapped width
                            // and height.
                            isReg = fDriver.containedVerticalFont(kCode);
                        }

                        if (isReg == true) {
                            // 縦書き用の文字

                            if ((this.fCurTextWSize != zenHSize) || (this.fCurTextHSize != zenWSize)) {

                                // 文字フォントの拡縮率を変数として保持
                                fCurTextWSize = zenHSize;
                                fCurTextHSize = zenWSize;

                                // 文字フォント拡縮率の設定
                                drawTextOutlineFontSize(fCurTextWSize,
                                        fCurTextHSize);

                                // 拡縮率が変更されたのでリセット
                                fCurTextRoll = -1;
                                fCurTextDir = -1;

                            }
                        } else if ((this.fCurTextWSize != zenWSize) || (this.fCurTextHSize != zenHSize)) {

                            // 文字フォントの拡縮率を変数として保持
                            fCurTextWSize = zenWSize;
                            // All other characters, including every character of horizontal text,
                            // use the unswapped width and height.
                            fCurTextHSize = zenHSize;

                            // 文字フォント拡縮率の設定
                            drawTextOutlineFontSize(fCurTextWSize,
                                    fCurTextHSize);

                            // 拡縮率が変更されたのでリセット
                            fCurTextRoll = -1;
                            fCurTextDir = -1;

                        }

                        // 角度変更
                        int rollUsgCode = 0;

                        // Vertical text uses the same roll minus 90 mapping as above, while
                        // horizontal text uses the roll as given.
                        if (dir == 1) {
                            // 印字方向が縦の場合
                            int rotRoll;
                            if (roll == 270) {
                                rotRoll = 180;

                                if (rollUsgCode != 0) {
                                    // かぶらないための対策
                                    zenOffsetY -= KanjiPitchY / 8;
                                }

                            } else if (roll == 180) {
                                rotRoll = 90;

                                if (rollUsgCode != 0) {
                                    // かぶらないための対策
                                    zenOffsetX += zKanjiPitchX / 8;
                                }

                            } else if (roll == 90) {
                                rotRoll = 0;

                                if (rollUsgCode != 0) {
                                    // かぶらないための対策
                                    zenOffsetY += KanjiPitchY / 8;
                                }

                            } else {
                                rotRoll = 270;

                                if (rollUsgCode != 0) {
                                    // かぶらないための対策
                                    zenOffsetX -= zKanjiPitchX / 8;
                                }

                            }

                            if (fCurTextRoll != rotRoll) {
                                drawTextRoll(rotRoll);
                                fCurTextRoll = rotRoll;
                            }

                        } else if (fCurTextRoll != roll) {
                            // 印字方向が横の場合
                            drawTextRoll(roll);
                            fCurTextRoll = roll;
                        }

                        // Direction 0 sends horizontal kanji direction, and any other value sends
                        // vertical; nothing is sent while the cached direction matches.
                        if (fCurTextDir != dir) {

                            if (dir == 0) {
                                // 漢字方向 横
                                fDriver.setKanjiHorizontalDir();

                            } else {
                                // 漢字方向 縦
                                fDriver.setKanjiVerticalDir();
                            }

                            // 印字方向変更
                            fCurTextDir = dir;

                        }

                        // 文字出力位置
                        drawTextPrintPosition(posX2 + zenOffsetX, posY2 + zenOffsetY);

                    }

                    // With a half-width font, half-width output switches the code set to 1, so
                    // full-width output has to switch back to the configured set first. The cache
                    // avoids repeating the switch within a run of full-width characters.
                    if (fUseHanFont == true && fCurTextKanjiCode != fKanjiCode) {
                        fDriver.setKanjiCode(fKanjiCode);
                        fCurTextKanjiCode = fKanjiCode;
                    }

                    // JISコードに変換
                    int jis = DoubleByteCharacter.toJISCode(kCode);
                    // The code is converted to JIS and sent as high byte, then low byte.
                    fDriver.output((byte) ((jis >> 8) & 0xff));
                    fDriver.output((byte) (jis & 0xff));

                }
                // This extra step skips the second byte of the pair. Together with the increment
                // at the end of the loop, i moves past the whole character.
                i++;

            } else if (SingleByteCharacter.isWhitespace(str[i]) == false) {
                // ****************************************************
                // 1バイトのとき
                // ****************************************************

                // 変形文字のチェック
                int arr[] = TextUtils.getCharFactors(str[i], dir, roll,
                        hanKanjiPitchX, KanjiPitchY);

                // getCharFactors decides whether the half-width character is transformed. arr
                // holds that flag, the roll to use, X and Y offsets from the character position,
                // and whether it is printed turned. For transformed characters these offsets
                // replace hanOffsetX and hanOffsetY.
                boolean isTransformed = (arr[0] == 0) ? false : true;
                int charRoll = arr[1];

                int chPosX = arr[2];
                int chPosY = arr[3];

                int rotated = arr[4];

                if (isTransformed == true) {
                    // 変形文字の場合

                    if (rotated != 0) {
                        // 回転して出力する文字

                        if (fUseHanFont) {
                            // With a half-width font, the width axis is sent at twice the
                            // half-width size. Turned characters swap the roles of height and
                            // width, so hanHSize is doubled instead of hanWSize. At roll 0 with
                            // zenWSize 40 and zenHSize 50, a turned character sends 100 by 20 and
                            // an unturned one 40 by 50.
                            if (fCurTextWSize != hanHSize * 2 || fCurTextHSize != hanWSize) {
                                fCurTextWSize = hanHSize * 2;
                                fCurTextHSize = hanWSize;
                                drawTextOutlineFontSize(fCurTextWSize, fCurTextHSize);
                                fCurTextRoll = -1;
                                fCurTextDir = -1;
                            }
                        } else if (fCurTextWSize != hanHSize || fCurTextHSize != hanWSize) {
                            fCurTextWSize = hanHSize;
                            fCurTextHSize = hanWSize;
                            drawTextOutlineFontSize(fCurTextWSize, fCurTextHSize);
                            fCurTextRoll = -1;
                            fCurTextDir = -1;
                        }

                        // 文字角度
                        if (fCurTextRoll != charRoll) {
                            drawTextRoll(charRoll);
                            fCurTextRoll = charRoll;
                        }

                        // Only horizontal text forces horizontal direction here; in vertical text
                        // the current direction is left as it is.
                        if (fCurTextDir != 0 && dir == 0) {
                            fDriver.setKanjiHorizontalDir();
                            fCurTextDir = 0;
                        }

                    } else {

                        if (fUseHanFont) {
                            if (fCurTextWSize != hanWSize * 2 || fCurTextHSize != hanHSize) {
                                fCurTextWSize = hanWSize * 2;
                                fCurTextHSize = hanHSize;
                                drawTextOutlineFontSize(fCurTextWSize, fCurTextHSize);
                                fCurTextRoll = -1;
                                fCurTextDir = -1;
                            }
                        } else if (fCurTextWSize != hanWSize || fCurTextHSize != hanHSize) {
                            fCurTextWSize = hanWSize;
                            fCurTextHSize = hanHSize;
                            drawTextOutlineFontSize(fCurTextWSize, fCurTextHSize);
                            fCurTextRoll = -1;
                            fCurTextDir = -1;
                        }

                        // 文字角度
                        if (fCurTextRoll != roll) {
                            drawTextRoll(roll);
                            fCurTextRoll = roll;
                        }

                        if (fCurTextDir != 0 && dir == 0) {
                            fDriver.setKanjiHorizontalDir();
                            fCurTextDir = 0;
                        }
                    }

                    // 文字出力位置
                    drawTextPrintPosition(posX2 + chPosX + vertShift + hanShiftX,
                            posY2 + chPosY + hanShiftY);

                } else {
                    // 通常の半角文字

                    if (fUseHanFont) {
                        // Ordinary half-width characters use the same sizing as unturned
                        // transformed ones but take the offsets computed from the roll and
                        // direction.
                        if (fCurTextWSize != hanWSize * 2 || fCurTextHSize != hanHSize) {
                            fCurTextWSize = hanWSize * 2;
                            fCurTextHSize = hanHSize;
                            drawTextOutlineFontSize(fCurTextWSize, fCurTextHSize);
                            fCurTextRoll = -1;
                            fCurTextDir = -1;
                        }
                    } else if (fCurTextWSize != hanWSize || fCurTextHSize != hanHSize) {
                        fCurTextWSize = hanWSize;
                        fCurTextHSize = hanHSize;
                        drawTextOutlineFontSize(fCurTextWSize, fCurTextHSize);
                        fCurTextRoll = -1;
                        fCurTextDir = -1;
                    }

                    // 文字角度
                    if (fCurTextRoll != roll) {
                        drawTextRoll(roll);
                        fCurTextRoll = roll;
                    }

                    if (fCurTextDir != 0 && dir == 0) {
                        fDriver.setKanjiHorizontalDir();
                        fCurTextDir = 0;
                    }

                    // 文字出力位置
                    drawTextPrintPosition(posX2 + hanOffsetX + vertShift + hanShiftX,
                            posY2 + hanOffsetY + hanShiftY);
                }

                // With a half-width font the byte is sent after a 0x00 high byte under code set 1.
                // Otherwise it is converted to its full-width form and sent as JIS in the
                // configured code set.
                if (fUseHanFont == true) {
                    // 半角用の漢字コード
                    if (fCurTextKanjiCode != 1) {
                        fDriver.setKanjiCode(1);
                        fCurTextKanjiCode = 1;
                    }

                    // 印刷
                    fDriver.output((byte) 0x00);
                    fDriver.output(str[i]);

                } else {

                    // 全角文字への変換
                    int zenkaku = DoubleByteCharacter.toZenkaku(str[i]);
                    // JISコードへの変換
                    int jis = DoubleByteCharacter.toJISCode(zenkaku);
                    // 印刷
                    fDriver.output((byte) ((jis >> 8) & 0xff));
                    fDriver.output((byte) (jis & 0xff));
                }
            }

            // Whitespace reaches this point too, so it still uses up a position.
            i++;
            charIndex++;
        }
        // A carriage return ends each string. Vertical direction is then set back to horizontal,
        // so the next string starts horizontal.
        fDriver.CR();

        if (fCurTextDir == 1) {
            // 縦の場合は、横に戻す
            fDriver.setKanjiHorizontalDir();
            fCurTextDir = 0;
        }

    }

    /**
     * 印字のフォントサイズ設定
     *
     * @param widthDot
     *            横方向サイズ
     * @param heightDot
     *            縦方向サイズ
     */
    private void drawTextOutlineFontSize(int widthDot, int heightDot) {

        // Width goes first and height second, each as a 16-bit value.
        fDriver.setOutlineFontSize((byte) ((widthDot & 0xff00) >> 8),
                (byte) (widthDot & 0xff), (byte) ((heightDot & 0xff00) >> 8),
                (byte) (heightDot & 0xff));
    }

    /**
     * 印刷文字列の角度設定
     *
     * @param ang
     *            角度
     */
    private void drawTextRoll(int ang) {

        // The angle in degrees is sent as 16 bits; for example 270 (0x010E) becomes 0x01 and 0x0E.
        fDriver.setRoll((byte) ((ang & 0xff00) >> 8), (byte) (ang & 0xff));
    }

    /**
     * 印刷位置の設定
     *
     * @param posx
     *            横方向座標
     * @param posy
     *            縦方向座標
     */
    private void drawTextPrintPosition(int posx, int posy) {

        // The X value always has its top bit set by OR with 0x8000 before it is split, while Y is
        // sent as it is. For example X 300 (0x012C) goes out as 0x81 and 0x2C.
        fDriver.setPrintPosition((byte) ((posx & 0xffff | 0x8000) >> 8),
                (byte) ((posx & 0xffff | 0x8000) & 0xff),
                (byte) ((posy & 0xff00) >> 8), (byte) (posy & 0xff));
    }

    /**
     * 1ページ出力
     */
    @Override
    protected void pageOut() {

        // Page order: start the overlay if a form was registered, draw boxes and lines inside one
        // graphics block, then texts, fields, bitmaps and barcodes, and finish with pageOutEnd.
        pageOutStart();
        // 罫線などの出力
        graphicModeStart();
        drawBoxes();
        drawLines();
        graphicModeEnd();

        // 文字の出力
        drawTexts();

        drawFields();
        drawBitmaps();
        drawBarcodes();

        pageOutEnd();

    }

    @Override
    protected void pageOutStart() {
        // ＜登録されたフォームの重ね合わせ開始＞
        if (fFormOverRay) {
            // Overlay development starts only once some form group has been registered, and uses
            // the same byte argument as formOutStart.
            fDriver.formOverRayDevelopment((byte) 49);
        }

    }

    @Override
    protected void pageOutEnd() {
        // ＜登録されたフォームの重ね合わせ終了＞
        if (fFormOverRay) {
            // The overlay is closed before the form feed below, matching the start in
            // pageOutStart.
            fDriver.formOverRayEnd();
        }

        // Every page ends with a form feed, whether or not an overlay was used.
        fDriver.FF();
    }

    /**
     * 罫線などの出力開始
     */
    protected void graphicModeStart() {
        // Sends the same page line type, pattern type and line color 0 as drawFormBoxesStart, so
        // per-page boxes start from the same state as registered ones.
        fDriver.setGraphicModeIn();

        fDriver.setLineTypePage((byte) 0);
        fDriver.setPatternTypePage((byte) 0);
        fDriver.setlineColor((byte) 0);
    }

    protected void graphicModeEnd() {
        fDriver.setGraphicModeOut();
    }

    /**
     * 罫線の描画を開始する。
     */
    @Override
    protected void drawBoxesStart() {
        // 罫線属性の退避領域を初期化
        initBoxStatus();
    }

    /**
     * 罫線の描画を終了する。
     */
    @Override
    protected void drawBoxesEnd() {
    }

    /**
     * 罫線を描く。 枠線なしの罫線を先に、枠線ありの罫線を後に描く。
     */
    @Override
    protected void drawBoxes(BoxDataAccess[] boxArray) {
        // Two passes over the same array: boxes without an outline are drawn first and outlined
        // boxes second, so outlines are drawn after the fills. For an array [A outlined, B not
        // outlined], B is drawn before A.
        drawBoxesStart();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < boxArray.length; i++) {
                BoxDataAccess box = boxArray[i];
                if (pass == 0 && box.getOutline() != 0)
                    continue;
                else if (pass == 1 && box.getOutline() == 0)
                    continue;
                else
                    drawBox(box);
            }
        }
    }

    /**
     * 罫線を描く。 1本の罫線を描く。
     */
    @Override
    protected void drawBox(BoxDataAccess box) {
        // Per-page boxes use the same routine as registered ones and share the box caches that
        // drawBoxesStart resets.
        drawFormBox(box);
    }

    /**
     * 線の描画を開始する。
     */
    @Override
    protected void drawLinesStart() {
        // 線属性の退避領域を初期化
        initLineStatus();
    }

    /**
     * 線の描画を終了する。
     */
    @Override
    protected void drawLinesEnd() {
    }

    /**
     * 線を描く。 1本の線を描く。
     */
    @Override
    protected void drawLine(LineDataAccess line) {
        // Per-page lines use the same routine as registered ones, with caches reset by
        // drawLinesStart.
        drawFormLine(line);
    }

    /**
     * 文字の描画を開始する。
     */
    @Override
    protected void drawTextsStart() {
        // 文字属性の退避領域を初期化
        initTextStatus();
    }

    /**
     * 文字の描画を終了する。
     */
    @Override
    protected void drawTextsEnd() {
    }

    /**
     * 可変ピッチ文字列を描く。 変形文字など、字ピッチが一定でない文字列を描く。
     */
    @Override
    protected void drawVariablePitchText(TextDataAccess text) {
        // Empty strings are skipped; all others go through the per-character routine.
        byte[] str = text.getString();
        if (str.length >= 1)
            drawFormText(text);
    }

    /**
     * 固定ピッチ文字列を描く。 字ピッチが一定な文字列を描く。
     */
    @Override
    protected void drawFixedPitchText(TextDataAccess text) {

        // Prints the whole string from a single position, using a printer-side character pitch
        // instead of a position for each character. The first byte decides the path for the whole
        // string: a double-byte lead byte sends every byte pair as full-width JIS, and otherwise
        // every byte is treated as half-width.
        int dpi = getResolution();
        TextPitch pitch = text.getPitch(dpi);
        byte[] str = text.getString();
        if (str.length < 1)
            return; // 文字列がない時は何もしない。

        int spCode = text.getKind();
        int szPoint = text.getPoint();

        int hanKind = text.getHanKind();
        int hSizePt_u = text.getHSizeU();
        int hSizePt_d = text.getHSizeD();
        int wSizePt_u = text.getWSizeU();
        int wSizePt_d = text.getWSizeD();

        int wSizeDot_u = (int) (pointToDpi(szPoint, dpi, 0) *
                ((double) wSizePt_u / (double) wSizePt_d));
        int hSizeDot_u_dpi = pointToDpi(szPoint, dpi, 1);
        int szDot_u1 = (int) (hSizeDot_u_dpi *
                ((double) wSizePt_u / (double) wSizePt_d));
        int szDot_u2 = (int) (hSizeDot_u_dpi * ((double) hSizePt_u / (double) hSizePt_d));

        int roll = text.getRoll();
        int bold = text.getBold();
        int italic = text.getItalic();
        int outline = text.getOutline();
        int shadow = text.getShadow();
        text.getColorNo(fCurrentPage);

        // 網文字の濃度指定
        int textIntensity = text.getBright();

        int dir = text.getDir();

        int posX1 = text.getPosX(dpi);
        int posY1 = text.getPosY(dpi);
        int extent_zen = pitch.getMoji2XDot(); // 字ピッチ（全角）
        int extent_han = pitch.getMoji1XDot(); // 字ピッチ（半角）
        int extentLeft = pitch.getMojiYDot(); // 文字の高さ
        // nKakucho is extra space between characters and is added to the pitch sent below.
        int nKakucho = pitch.getPitchSeisu(); // 字間の追加ピッチ

        // Only the first position is used, because later characters are placed by the printer's
        // pitch.
        Position[] position = pitch.getPositions(posX1, posY1 + extentLeft);

        // 半角文字を全角フォントで出力するときの横幅の係数
        double HankakuHiraTaiCoef = 1.3;

        // 印字の文字修飾設定

        if (fUseHanFont == false) {
            // 漢字コードの設定
            fDriver.setKanjiCode(fKanjiCode);
        }

        if (fCurTextHanKind != hanKind) {
            // 半角文字設定
            fDriver.setAnkStyle(hanKind, fOCR_B);
            fCurTextHanKind = hanKind;
        }

        if (fCurTextBright != textIntensity) {
            // 網文字
            if (fCurTextBrightAttr == 0 && textIntensity != 0) {
                // 初めて使うよ
                fDriver.setBrightAttribute();
                fDriver.setCharPatternAttribute((byte) 0xb8);
                fCurTextBrightAttr = 1;
            }
            // 以降は濃度設定だけ
            fDriver.setCharPattern(textIntensity);
            fCurTextBright = textIntensity;
        }

        if (fCurTextOutline != outline) {
            // 縁取り文字
            if (fCurTextOutlineAttr == 0 && outline != 0) {
                // 初めて使うよ
                fDriver.setOutlineAttribute();
                fCurTextOutlineAttr = 1;
            }

            fDriver.setOutline(outline);
            fCurTextOutline = outline;
        }

        if (fCurTextBold != bold) {
            // 太線
            if (fCurTextBoldAttr == 0 && bold != 0) {
                fDriver.setBoldAttribute();
                fCurTextBoldAttr = 1;
            }
            fDriver.setBold(bold);
            fCurTextBold = bold;
        }

        if (fCurTextItalic != italic) {
            // 斜字
            if (fCurTextItalicAttr == 0 && italic != 0) {
                fDriver.setItalicAttribute();
                fCurTextItalicAttr = 1;
            }
            fDriver.setItalic(italic);
            fCurTextItalic = italic;
        }

        if (fCurTextShadow != shadow) {
            // 影付き文字
            if (fCurTextShadowAttr == 0 && shadow != 0) {
                fDriver.setShadowAttribute();
                fCurTextShadowAttr = 1;
            }
            fDriver.setShadow(shadow);
            fCurTextShadow = shadow;
        }

        if (fCurTextKind != spCode) {
            fDriver.setZenFontChar(spCode);
            fCurTextKind = spCode;
        }

        // Fixed-pitch text is always sent horizontally. The cache records the horizontal direction.
        if (fCurTextDir != 0) {
            // 固定ピッチ文字列は常に横方向で出力する
            fDriver.setKanjiHorizontalDir();
            fCurTextDir = 0;
        }

        Position pos = position[0];
        int posX2 = pos.getX();
        int posY2 = pos.getY();

        // 出力後に設定し直す字ピッチ
        int nPitch_fix;

        // A double-byte first byte sends the whole string through the full-width path, with cell
        // size extent_zen by extentLeft.
        if (DoubleByteCharacter.chkctype(str[0], 0) != 0) {
            // 全角処理

            if ((this.fCurTextWSize != extent_zen) || (this.fCurTextHSize != extentLeft)) {

                // フォントの拡縮率を変数として保持
                fCurTextWSize = extent_zen;
                fCurTextHSize = extentLeft;

                // フォントの拡縮率設定
                drawTextOutlineFontSize(fCurTextWSize, fCurTextHSize);

                // 拡縮率が変更されたのでリセット
                fCurTextRoll = -1;
            }

            // Unlike drawFormText, a size change here resets only the roll cache, because
            // direction has already been forced to horizontal above.
            if (fCurTextRoll != roll) {
                drawTextRoll(roll);
                fCurTextRoll = roll;
            }

            // The full-width pitch adds the extra space twice: extent_zen 40 with nKakucho 3 gives
            // 46. nPitch_fix keeps the plain pitch that is restored after printing.
            int zPitch = extent_zen + (nKakucho * 2);
            nPitch_fix = extent_zen;

            // 全角字ピッチの設定
            drawTextPitch(zPitch);

            // Code set and pitch are in place before the string starts at its first position.
            drawTextPrintPosition(posX2, posY2);

            if (fUseHanFont == true && fCurTextKanjiCode != fKanjiCode) {
                fDriver.setKanjiCode(fKanjiCode);
                fCurTextKanjiCode = fKanjiCode;
            }

            // The loop moves two bytes per character, one increment inside the body and one in the
            // header, and sends each pair as JIS.
            for (int i = 0; i < str.length; i++) {
                int code = ((str[i] & 0xff) << 8) | (str[i + 1] & 0xff);
                // JISコードに変換
                int jis = DoubleByteCharacter.toJISCode(code);
                // 印刷
                fDriver.output((byte) ((jis >> 8) & 0xff));
                fDriver.output((byte) (jis & 0xff));

                i++;
            }
        } else {

            // With a half-width font, half-width text uses the full-width cell and the same pitch
            // as full-width text, including the doubled extra space.
            if (fUseHanFont == true) {
                // 半角フォントの利用

                // 文字フォントの拡縮率
                int szxDot = extent_zen;
                int szyDot = extentLeft;

                int zPitch = szxDot + (nKakucho * 2);
                nPitch_fix = extent_zen;

                if ((this.fCurTextWSize != szxDot) || (this.fCurTextHSize != szyDot)) {
                    fCurTextWSize = szxDot;
                    fCurTextHSize = szyDot;

                    // フォントの拡縮率設定
                    drawTextOutlineFontSize(fCurTextWSize, fCurTextHSize);

                    fCurTextRoll = -1;
                }

                if (fCurTextRoll != roll) {
                    drawTextRoll(roll);
                    fCurTextRoll = roll;
                }

                // 字ピッチの設定
                drawTextPitch(zPitch);

                drawTextPrintPosition(posX2, posY2);

                // Half-width bytes go out under code set 1, which is cached so the following
                // full-width text switches back.
                if (fCurTextKanjiCode != 1) {
                    fDriver.setKanjiCode(1); // 半角用
                    fCurTextKanjiCode = 1;
                }
            } else {
                // 全角フォントで半角文字を出力する

                int widthLen = (int) (extent_han * HankakuHiraTaiCoef);

                // Without a half-width font the glyph is the full-width form widened by 1.3, while
                // the pitch adds the extra space only once. extent_han 20 with nKakucho 3 gives
                // widthLen 26, pitch 23 and lPitch_fix 3, so the start X moves 3 to the left.
                int zPitch = extent_han + nKakucho;

                // 横幅を広げた分だけ左にずらす
                int lPitch_fix = (int) (((double) widthLen - extent_han) / 2);
                nPitch_fix = extent_han;

                // 文字フォントの拡縮率
                int szxDot = widthLen;
                int szyDot = extentLeft;

                if ((this.fCurTextWSize != szxDot) || (this.fCurTextHSize != szyDot)) {
                    fCurTextWSize = szxDot;
                    fCurTextHSize = szyDot;

                    // フォント拡縮率の設定
                    drawTextOutlineFontSize(fCurTextWSize, fCurTextHSize);

                    fCurTextRoll = -1;
                }

                if (fCurTextRoll != roll) {
                    drawTextRoll(roll);
                    fCurTextRoll = roll;
                }

                // 字ピッチの設定
                drawTextPitch(zPitch);

                drawTextPrintPosition(posX2 - lPitch_fix, posY2);
            }

            // Each byte is sent either as 0x00 plus the byte, or converted to its full-width JIS
            // code, matching the size chosen above.
            for (int i = 0; i < str.length; i++) {
                if (fUseHanFont == true) {
                    // 半角用最上位バイト０
                    fDriver.output((byte) 0);
                    fDriver.output(str[i]);
                } else {
                    // 全角文字への変換
                    int zenkaku = DoubleByteCharacter.toZenkaku(str[i]);
                    // JISコードへの変換
                    int jis = DoubleByteCharacter.toJISCode(zenkaku);
                    // 印刷
                    fDriver.output((byte) ((jis >> 8) & 0xff));
                    fDriver.output((byte) (jis & 0xff));
                }
            }
        }
        // After the carriage return the pitch is set back to the plain extent and then to 0, so
        // every fixed-pitch string leaves the pitch at 0.
        fDriver.CR();
        // 字ピッチを戻してから、0を設定
        drawTextPitch(nPitch_fix);

        drawTextPitch(0);
    }

    /**
     * 文字ピッチをセット
     */
    private void drawTextPitch(int pitch) {
        // The pitch is sent as a 16-bit value in high and low bytes.
        fDriver.setKanjiPitch((byte) ((pitch & 0xff00) >> 8), (byte) (pitch & 0xff));
    }

    /** 画像の出力 */
    @Override
    protected void drawMonochromeImage(int x, int y, int width, int height,
                                       int bits, int bytesPerRow, byte[] data) {

        // 出力位置
        drawTextPrintPosition(x, y);

        // Width is sent in bytes, rounded up, so 100 pixels gives 13. It goes with the height as
        // 16-bit values, and the position reuses the text position command, so X gets the same top
        // bit.
        byte widthByte = (byte) (((width + 7) / 8 & 0xff00) >> 8);
        byte widthbit = (byte) ((width + 7) / 8 & 0xff);
        fDriver.drawImage(widthByte, widthbit, (byte)
                ((height & 0xff00) >> 8), (byte) (height & 0xff), data);

    }

    /**
     * 線属性の状態変数の初期化を行う。
     */
    private void initLineStatus() {
        // 線属性の退避領域を初期化
        fCurLineKind = -1;
        // The -1 sentinel differs from any non-negative kind or width, so the first line or box
        // after a reset always sends both commands.
        fCurLineWidth = -1;

    }

    /**
     * 罫線属性の状態変数の初期化を行う。
     */
    private void initBoxStatus() {
        // 罫線属性の退避領域を初期化
        fCurLineKind = -1;
        fCurLineWidth = -1;

        // Boxes also reset the fill pattern and gray level caches, so the first filled box
        // re-selects or re-registers its pattern.
        fCurBoxPaint = -1;
        fCurBoxGrayLevel = -1;
    }

    /**
     * 文字属性の状態変数の初期化を行う。
     */
    private void initTextStatus() {
        // 文字属性の退避領域を初期化
        fCurTextKind = -1;
        fCurTextHanKind = -1;

        fCurTextRoll = -1;
        fCurTextBright = -1;
        fCurTextBold = -1;
        fCurTextItalic = -1;
        fCurTextOutline = -1;
        fCurTextShadow = -1;

        // The attribute flags go back to 0 rather than -1, so each enabling command is sent again,
        // once, after every reset.
        fCurTextBrightAttr = 0;
        fCurTextOutlineAttr = 0;
        fCurTextBoldAttr = 0;
        fCurTextItalicAttr = 0;
        fCurTextShadowAttr = 0;

        fCurTextKanjiCode = -1;
        fCurTextDir = -1;

        fCurTextWSize = -1;
        // Clearing the size caches forces a size command on the next character, which in turn
        // resets roll and direction.
        fCurTextHSize = -1;
    }

}
