/*
 * Prints report forms on a LIPS3 page printer by sending commands through a VfrLIPS3Driver. The
 * fixed form is first registered as overlay page OVERLAY_NO. Each page then prints that overlay,
 * draws boxes and lines in vector mode, and draws texts, fields, bitmaps and barcodes in text
 * mode. initPrinter must run before anything else, because it creates the driver and reads the
 * resolution, default cassette and Extend3960 flag. The job header is sent lazily, once per job,
 * by whichever of formSetup, formOutStart or pageOutStart runs first after startJob. Line, paint
 * and text settings are cached in fields so driver commands are re-sent only when a value changes.
 */
package jp.co.cybelio.vfreport;

public class LIPS3 extends LIPS4Old {
    public LIPS3() {
        super();
    }

    public static final String cvsid="$Revision: 5.3 $";

    /**
     * Overlay number shared by every instance. formOutStart registers under it and
     * pageOutStart/pageOutEnd print under it, so changing it between those calls would print a
     * different overlay.
     */
    public static int OVERLAY_NO=0;
    /** デフォルトの解像度. */
    public static int DEFAULT_RESOLUTION    =   300;
    /** デフォルトのグレースケール ビットマップ転送サイズ. */
    public static int DEFAULT_GRAYSCALE_BITMAPSIZE  = 32;

    /**
     * Null until initPrinter runs; resetPrinter checks for null because of this.
     */
    protected VfrLIPS3Driver fDriver;
    /**
     * Set once the job header has been sent by startJobActually and cleared by startJob, so each
     * job gets exactly one header.
     */
    protected boolean fStarted;
    /**
     * Read from the "Extend3960" property, default false. It enables duplex setup in formSetup and
     * the extra eject in ejectPaperEx.
     */
    protected boolean fExt3960;

public String getName()
{
    return "LIPS3";
}

/**
 * Every coordinate, width and radius conversion in this class passes this value to the data
 * accessors.
 */
public int getResolution() {
    return fResolution;
}

public String getVersion() {
    return("$Revision: 5.3 $");
}

    /**
     * Sends the job header at most once per job. fStarted becomes true only after both driver
     * calls succeed. Any exception, including one from fForm.getMainForm(), prints a stack trace
     * and ends the JVM with status 1, so callers never see a failure here.
     */
    private void startJobActually() {
        if (!fStarted) {
            try {
                fForm.getMainForm();
                fDriver.startTextMode();
                fDriver.startLipsJobLips3();
                fStarted=true;
            } catch (Exception e) {
                e.printStackTrace();
                System.exit(1);
            }
        }
    }

/**
 * Only arms the lazy start; no bytes reach the printer until a form or page method calls
 * startJobActually.
 */
public void startJob() {
        fStarted=false;
}
public	void quitPrinter() {
}
public void startDocument() {
}

public void endDocument() {
}
public void resetPrinter() {
    if (fDriver!=null) {
        fDriver.softwareReset();
    }
}

    /**
     * Begins overlay registration, so the vector drawing that follows is stored in overlay
     * OVERLAY_NO until formOutEnd closes it. The line patterns are registered after vector mode is
     * entered so that box drawing can select them.
     */
    protected void formOutStart() {
        startJobActually();
        fDriver.startRegisteringOverlayPage(OVERLAY_NO,0);
        beginVectorMode();

        fDriver.vfrRegisterLinePattern();
    }
	public void initPrinter(VfrSpooler spooler, DriverProperties props) {
		super.initPrinter(spooler,props);

		// Each initPrinter call replaces the driver, so earlier driver state is not carried over.
		fDriver=  new VfrLIPS3Driver(spooler);
		fProps=props;

		// 解像度指定.
		fResolution = props.getResolution();

		// The default cassette is looked up under this printer's name, "LIPS3", and falls back to
		// the driver's DEFAULT_CASSETTE.
		this.fDefaultCassette=props.getProperty(getName(),"DefaultCassette",VfrLIPS3Driver.DEFAULT_CASSETTE);
        // Unlike DefaultCassette, this key is read without the printer name.
        fExt3960=props.getProperty("Extend3960",false);
	}

    /**
     * Sets up the job from the main form. It stores the direction, size and minify mode in fields
     * that later vector and page calls read. The software reset comes first because it would wipe
     * out any setting sent before it.
     */
    protected void formSetup() {
        startJobActually();

        // ページ向きと用紙サイズを保存.
        fDirection			= fForm.getMainForm().getDir();
        fPaperSize			= fForm.getMainForm().getSize();
        fMinifyMode			= fForm.getMainForm().getMini();

        // ジョブ先頭の固定のセットアップ.
        this.fDriver.softwareReset();
        // 部数を設定.
        fDriver.setPrintingCount(fForm.getMainForm().getCopyCnt());
        // テキスト位置指定モードの設定.
        fDriver.enterTextPositionModeToSizedMode();

        // 給紙方法.(トレイ)
		this.fCassetteOnForm=fProps.getTrayDevice(fForm.getMainForm().getTray(),0);
        // The form's tray number is mapped to a device through the properties before it is sent as
        // the cassette mode.
        fDriver.setCassetteMode(fCassetteOnForm);

        // ページ向きと用紙サイズの設定.
        fDriver.vfrSelectPageFormat(fDirection,fPaperSize);

        // 固定のテキストモード設定
        fDriver.startShiftJIS();
        // Shift-JIS and this resolution code are fixed for every form, whatever the form data
        // says.
        fDriver.setTextModeResolutionLIPS3("7");

        // 自動LF/FFの無効化.
        fDriver.disableAutomaticLineFeed();
        fDriver.disableAutomaticFormFeed();

        // 両面印刷モード.
        if (fExt3960) {
            // Duplex mode and margin are read and sent only when the Extend3960 flag is set. The
            // margin is converted from millimetres to dots by mmToDpi.
            fDuplexMode				= fForm.getMainForm().getDuplexMode();
            fDuplexMargin			= mmToDpi(fForm.getMainForm().getDuplexMargin(),false);
            fDriver.vfrSelectDuplexMode(fDuplexMode,fDirection,fDuplexMargin);
        }
    }

/**
 * Draws in two passes over the same array. Pass 0 draws boxes whose outline value is 0 and pass 1
 * draws the rest, so outlined boxes land on top of unoutlined ones. Each box is visited twice but
 * drawn once.
 */
protected void drawBoxes(BoxDataAccess[] boxes) {
		drawBoxesStart();
		// 外枠指定のない枠を先に, 外枠指定のある枠を後に描画.
		for (int t=0;t<2;t++) {
			for (int i=0;i<boxes.length;i++) {
				BoxDataAccess box=boxes[i];
				if ((t==0) && (box.getOutline()!=0)) {
					// 1周目は外枠指定のある枠を飛ばす.
					continue;
				}
				if ((t==1) && (box.getOutline()==0)) {
					// 2周目は外枠指定のない枠を飛ばす.
					continue;
				}

				// Line patterns are registered just before the first box actually drawn. With an
				// empty array nothing is registered here.
				if ( init != 1 ){
					fDriver.vfrRegisterLinePattern();				// 線種パターンの登録.
					init = 1;
				}
				drawBox(box);
			}
		}
		drawBoxesEnd();
}

/**
 * The order matters. Vector content is flushed by endVectorMode before text mode starts, and
 * bitmaps and barcodes are drawn while text mode is still active, before endTextMode.
 */
protected void pageOut() {
        // ページ出力スタート.ジョブ開始はここで行う.
        pageOutStart();

        // ベクタモードに設定.
        beginVectorMode();
        // 罫線/枠の出力.
        drawBoxes();
        // 直線の出力.
        drawLines();
        // ベクトルモードを終了.ここまでで描画した内容が出力される.
        endVectorMode();


        // テキストモードに設定
        beginTextMode();
        // テキストの出力.
        drawTexts();
        // フィールドの出力.
        drawFields();

	drawBitmaps();
	drawBarcodes();

        // テキストモードを終了.ここまでで描画した内容が出力される.
        endTextMode();
        // テキストモード以外の後処理.
        pageOutEnd();
}

/**
 * ベクタモードに入る.
 */
protected void beginVectorMode() {
        // Orientation is 0 when fDirection is 0 and -1 for any other direction, so formSetup must
        // have set fDirection before this runs.
        fDriver.enterVectorMode();
        fDriver.setPageOrientation((fDirection==0) ? 0 : -1);
        fDriver.startPicture();
        fDriver.setVectorModeResolution(-3);
        fDriver.startDrawing();
}
protected void endVectorMode() {
    fDriver.endPicture();
}

/**
 * Entering text mode also re-registers the character set tables and resets the cached text state
 * through drawTextsStart, so the first text on each page sends its full settings again.
 */
protected void beginTextMode() {
    fDriver.enterTextMode();
    drawTextsStart();
}
    /**
     * オーバーレイページの登録を終了する.
     */
    protected void formOutEnd() {
        fDriver.endRegisteringOverlayPage();
    }

/**
 * ページ出力スタート.
 */
protected void pageOutStart() {
        // Makes sure the job has started, then opens printing of the overlay registered by
        // formOutStart. pageOutEnd closes it.
        startJobActually();

        fDriver.startPrintingOverlayPage(OVERLAY_NO);
}

public void endJob() {
        // Sent whether or not fStarted was ever set during the job.
        fDriver.finishLipsJob();
}

protected void pageOutEnd() {
    // The form feed must come before the overlay printing is ended so that the overlay is applied
    // to the page being ejected.
    fDriver.FF();
    fDriver.endPrintingOverlayPage(OVERLAY_NO);
}

/**
 * 罫線・枠の描画.
 */
protected void drawPrimitiveBox(BoxDataAccess data) {
    // Every geometric value is converted at the printer resolution. Start and end points may be
    // given in either order, because radius limits use absolute differences.
    int nResolution		=	getResolution();
    int nStartX			=	data.getStartX(nResolution);
    int nStartY			=	data.getStartY(nResolution);
    int nEndX			=	data.getEndX(nResolution);
    int nEndY			=	data.getEndY(nResolution);
    int nLog			=	data.getLog();
    int nKind			=	data.getKind();
    int nWidth			=	data.getWidth(nResolution);
    // Only the low four bits are kept, one bit per corner: 0x1 top left, 0x2 top right, 0x8 bottom
    // right, 0x4 bottom left. 0x0F means all four corners.
    int nCorner			=	data.getCorner()&0x0F;
    int nCornerKind		=	data.getCornerKind();		// 角の表現形式(角丸、切角).
    int nRadius			=	data.getRadius(nResolution);
    int nPaint			=	data.getPaint();
    int nGrayLevel		=	data.getGrayLevel();
    int nOutline		=	data.getOutline();
    data.getLineColorNo(fCurrentPage);
    data.getPaint();

    // LOG=0:反転 =1:通常.
    fDriver.vfrSetRasterMode(nLog);

    // ベクタライン種類の選択.
    if (fCurLineKind != nKind){
        fDriver.vfrSelectLineKind(nKind);
        fCurLineKind	= nKind;
    }
    // ベクタライン幅の設定.
    if (fCurLineWidth != nWidth) {
        fDriver.setLineWidth(nWidth);
        fCurLineWidth	= nWidth;
    }
    // ベクタライン接続方式の設定.
    if (fCurLineConnecting != 2) {
        fDriver.setLineConnectingMethod(2);
        fCurLineConnecting	= 2;
    }

    // A corner kind of 0 gives rounded corners and any other value gives cut corners. For rounded
    // corners there are three cases: no corner bits gives a plain rectangle, all four bits gives
    // the driver's rounded rectangle, and any other mix is built by drawNewBox.
    if (nCornerKind == 0) {
        // 角丸.
        if (nCorner == 0) {
            // 角指定なし.
            fDriver.setRectCornerRound(0);
            // A paint of 0 means no fill, with only the outline flag passed to the fill pattern.
            // 0x11 fills with a screen at the box's gray level, with the screen sign and pattern
            // depending on the outline. Any other paint goes to vfrSetPaintFillPattern2 and is
            // remembered in fCurBoxPaint.
            if (nPaint != 0) {
                if (nPaint == 0x11) {
                    // screen.
                    fDriver.setGreyScaleLips3(nGrayLevel);
                    if (nOutline == 1) {
                        fDriver.setScreen(-1);
                        fDriver.setPaintFillPattern(1,1,0,0,0);
                    } else {
                        fDriver.setScreen(1);
                        fDriver.setPaintFillPattern(1,0,0,0,0);
                    }
                } else {
                    fDriver.setGrayScale(0);
                    fDriver.setHalftoneTarget(-1);
                    fDriver.vfrSetPaintFillPattern2(nPaint,nOutline);
                    fCurBoxPaint	= nPaint;
                }
            } else {
                fDriver.setGreyScaleLips3(0);
                fDriver.setPaintFillPattern(0,nOutline,0,0,0);
            }
            fDriver.drawRect(nStartX,nEndX,nStartY,nEndY);
        } else if (nCorner == 0x0f) {
            // 四隅指定.
            int nX=Math.abs(nStartX - nEndX);
            int nY=Math.abs(nStartY - nEndY);
            // The radius is limited to half the shorter side minus 2. For example, a 100 by 40 dot
            // box gives nR 40 and a limit of 18, so a requested radius of 30 is sent as 18.
            int nR=((nX<nY) ? nX : nY);
            if (nRadius > (nR/2)-2) {
                fDriver.setRectCornerRound((nR/2)-2);
            } else {
                fDriver.setRectCornerRound(nRadius);
            }
            if (nPaint != 0) {
                if (nPaint == 0x11) {
                    // screen.
                    fDriver.setGreyScaleLips3(nGrayLevel);
                    if (nOutline == 1) {
                        fDriver.setScreen(-1);
                        fDriver.setPaintFillPattern(1,1,0,0,0);
                    } else {
                        fDriver.setScreen(1);
                        fDriver.setPaintFillPattern(1,0,0,0,0);
                    }
                } else {
                    fDriver.vfrSetPaintFillPattern2(nPaint,nOutline);
                    fCurBoxPaint	= nPaint;
                }
            } else {
                fDriver.setGreyScaleLips3(0);
                fDriver.setPaintFillPattern(0,nOutline,0,0,0);
            }
            fDriver.drawRect(nStartX,nEndX,nStartY,nEndY);
        } else {
            // 一部の角のみ角丸.
            if (nPaint != 0) {
                if (nPaint == 0x11) {
                    // screen.
                    fDriver.setGreyScaleLips3(nGrayLevel);
                    if (nOutline == 1) {
                        fDriver.setScreen(-1);
                    } else {
                        fDriver.setScreen(1);
                    }
                    fDriver.setPaintFillPattern(1,0,0,0,0);
                } else {
                    fDriver.vfrSetPaintFillPattern2(nPaint,0);
                    fCurBoxPaint	= nPaint;
                }
            } else {
                fDriver.setGreyScaleLips3(0);
                fDriver.setPaintFillPattern(0,0,0,0,0);
            }
            drawNewBox(nStartX,nEndX,nStartY,nEndY,nRadius,nCorner,nOutline);
        }
    } else {
        // 切角.
        if (nPaint != 0) {
            if (nPaint == 0x11) {
                // screen.
                fDriver.setGreyScaleLips3(nGrayLevel);
                if (nOutline == 1) {
                    fDriver.setScreen(-1);
                    fDriver.setPaintFillPattern(1,1,0,0,0);
                } else {
                    fDriver.setScreen(1);
                    fDriver.setPaintFillPattern(1,0,0,0,0);
                }
            } else {
                fDriver.vfrSetPaintFillPattern2(nPaint,nOutline);
                fCurBoxPaint	= nPaint;
            }
        } else {
            fDriver.setGreyScaleLips3(0);
            fDriver.setPaintFillPattern(0,nOutline,0,0,0);
        }
        // Cut corners are drawn as a polygon by drawCutBox after the same paint selection as the
        // other branches.
        drawCutBox(nStartX,nEndX,nStartY,nEndY,nCorner,nRadius);
    }
    // Screen and fill pattern are cleared after every box so the next box or line does not inherit
    // this box's fill.
    fDriver.setScreen(0);
    fDriver.setPaintFillPattern(0,0,0,0,0);
}


/**
 * 直線の描画.
 * @param data 罫線・枠情報.
 */
protected void drawPrimitiveLine(LineDataAccess data) {
    int nResolution		=	getResolution();

    int nStartX			=	data.getStartX(nResolution);
    int nStartY			=	data.getStartY(nResolution);
    int nEndX			=	data.getEndX(nResolution);
    int nEndY			=	data.getEndY(nResolution);
    int nWidth			=	data.getWidth(nResolution);
    int nKind			=	data.getKind();
    data.getColorNo(fCurrentPage);
    data.getLog();
    int nCaps			=	data.getCaps();

    // 線種パターンの登録.
    if ( init != 1 ){
        fDriver.vfrRegisterLinePattern();
        init	= 0;
    }
    // LOG=0:反転 =1:通常.
    fDriver.vfrSetRasterMode(1);

    // Set a line kind
    if (fCurLineKind != nKind){
        fDriver.vfrSelectLineKind(nKind);
        fCurLineKind	= nKind;
    }
    // Set a line width
    if (fCurLineWidth != nWidth) {
        fDriver.setLineWidth(nWidth);
        fCurLineWidth	= nWidth;
    }
    // Set a line connecting method
    if (fCurLineConnecting != 0) {
        fDriver.setLineConnectingMethod(0);
        fCurLineConnecting	= 0;
    }
    // Set a line terminating style.
    if (fCurLineCaps != nCaps) {
        fDriver.vfrSetLineTerminatingStyle(nCaps);
        fCurLineCaps	= nCaps;
    }
    // Draw a line.
    fDriver.drawLine(nStartX,nStartY,nEndX,nEndY);
}


// *********************************************************************

protected void drawTextsStart() {
        // 日本語文字セットの登録.
        fDriver.callCharSetTableToGL(0);
        // Table 0 is given set 'J' and then 'I', and table 2 is given 'J'. Auto-bold and the
        // decoration attribute are then set, and initTextStatus resets the cached text state so
        // the next text sends all its settings again.
        fDriver.setGraphicSetToGL(0,'J');

        fDriver.setGraphicSetToGL(0,'I');

        fDriver.callCharSetTableToGL(2);
        fDriver.setGraphicSetToGL(0,'J');

        fDriver.setAutoBold(1);
        fDriver.setTextDecorationAttribute(3,0,3,0,7,4,1);

        initTextStatus();
}

protected void drawTextsEnd() {
        // Turns off the modes that setTextAttribute may have left on (outline, shadow and pattern
        // fill), plus auto-bold.
        fDriver.endOutlinePrintMode();
        fDriver.endShadowPrintMode();
        fDriver.endPatternFillPrintMode();
        fDriver.setAutoBold(0);
}

    /**
     * 固定ピッチの出力.
     */
    protected void drawFixedPitchText(TextDataAccess data) {
        drawPrimitiveText(data,true);
    }

    /**
     * 可変ピッチの出力.
     */
    protected void drawVariablePitchText(TextDataAccess data) {
        drawPrimitiveText(data,false);
    }

    /**
     * 文字列出力. fixedPitchが指定された場合は固定ピッチとして文字列を出力する. 指定されていない
     * 場合は可変ピッチとして出力する. .
     */
    protected void drawPrimitiveText(TextDataAccess data,boolean fixedPitch) {

    // After setup, nSavePitchSeisu holds the pitch sent for table 0, nSaveHSizeD holds table 0's
    // character size, and nSaveHSizeU holds table 2's pitch. The vertical single-byte path
    // switches between these values.
    int nSaveHSizeU;
    int nSaveHSizeD;
    int nSavePitchSeisu;
    int	cOff;

    int nResolution		=	getResolution();
    byte[] cText		=	data.getString();
    int nX				=	data.getPosX(nResolution);
    int nY				=	data.getPosY(nResolution);
    int nKind			=	data.getKind();
    int nHanKind		=	data.getHanKind();
    int nPoint			=	data.getPoint();
    int nHSizeU		=	data.getHSizeU();
    int nHSizeD		=	data.getHSizeD();
    int nWSizeU		=	data.getWSizeU();
    int nWSizeD		=	data.getWSizeD();
    int nDir			=	data.getDir();
    int nRoll			=	data.getRoll();
    int nHanZen			=	data.getHanZen();
    int nBright			=	data.getBright();
    int nBold			=	data.getBold();
    int nItalic			=	data.getItalic();
    int nOutline		=	data.getOutline();
    int nShadow			=	data.getShadow();
    data.getColorNo(fCurrentPage);

    TextPitch		tp			=	data.getPitch(nResolution);
    int				moji1XDot	=	tp.getMoji1XDot();
    int				moji2XDot	=	tp.getMoji2XDot();
    int				mojiYDot	=	tp.getMojiYDot();
    // One position per output character, starting at nX,nY. The index is mojiCount, which counts a
    // double-byte pair as one character.
    Position[]		dp			=	tp.getPositions(nX,nY);

    // point指定値をドットのサイズに変更し文字幅を計算.
    int	nWidth	=	pointToDpi(nPoint,1);
    int	nHSize	=	nWidth * nHSizeU / nHSizeD;
    int	nWSize	=	nWidth * nWSizeU / nWSizeD;

    // 文字ピッチ計算(一文字の平均値を計算).
    tp.getPitchSeisu();
    // The fractional pitch is added to nSy for each character. The carry becomes an extra X offset
    // for the next character. For example, with 40000 the sums are 40000 and 80000 (no
    // adjustment), then 120000, which gives nAdjustX 1 and leaves nSy at 20000.
    long nPitchSyosu	=	tp.getPitchSyosu();
    int nSy				=	0;
    int nDbcsSize		=	0;
    int nPitch			, nWUP, nHUP, nWDOWN, nHDOWN, nWPitch;
    int possitionX,possitionY;
	possitionX=possitionY=0;

    // 倍率計算.
    nWUP=nHUP=nWDOWN=nHDOWN=0;
    // Scale ratios as percentages: 1/2 gives 50, 1/1 gives 100 and 2/1 gives 200.
    nHUP	=	nHSizeU * 100 / nHSizeD;
    nWUP	=	nWSizeU * 100 / nWSizeD;

    // Sets the base offsets added to every character position, based on rotation, direction and
    // half/full width. For roll 0 with scale 1/1 the Y offset is 1*41-0 = 41. With 1/2 it is
    // (5*41-2)/10 = 20. Roll values other than 0, 90, 180 and 270 leave both offsets at 0.
    switch(nRoll){
    case 0:
        if(nHSizeD>1) {
            possitionY=(nHSizeU*10/nHSizeD*41-((nHSizeU*10/nHSizeD)/2))/10;
        }else{
            possitionY=nHSizeU/nHSizeD*41-(nHSizeU/nHSizeD)/2;
        }
        // For any point size other than 108, the roll-0 Y offset is taken from the pitch height
        // instead, for example 50 becomes 45.
        if (nPoint!=108){possitionY =chengeY(mojiYDot);}
        break;
    case 90:
        possitionY=mojiYDot;
        if (nDir == 0){
            if (nHanZen == 0) {
                possitionX=moji1XDot-moji1XDot/10;
                if(nWSizeU==8) {
                    possitionX=possitionX-1;
                }
            } else {
                possitionX=moji2XDot-moji2XDot/10;
            }
        } else {
            possitionY=mojiYDot;
            if (nHanZen == 1) {
                possitionX=moji2XDot;
            } else {
                possitionX=moji2XDot/2;
            }
        }
        break;
    case 180:
        possitionY=mojiYDot/10;
        if (nDir == 0){
            if (nHanZen == 0) {
                possitionX=moji1XDot;
                if(nWSizeU==8) {
                    possitionX=possitionX-1;
                }
            } else {
                if (nHanZen == 1) {
                    possitionX=moji1XDot*2;
                }
            }
        } else {
            if (nHanZen == 1) {
                possitionX=moji2XDot;
            } else {
                possitionX=moji2XDot/2;
            }
        }
        break;
    case 270:
        if (nDir == 1){
			if (nHanZen == 1) {
				possitionX = moji2XDot/13;
			}
        } else {
            if (nHanZen == 0) {
                if(nWSizeU==8) {
                    possitionX=possitionX-1;
                }
            } else {
				possitionX = moji2XDot / 13;
			}
        }
        break;
    }

    // Zoom ratios are computed only when the size differs from the cached one; otherwise nHDOWN
    // and nWDOWN stay 0. Examples: 50/50 gives 12/12, and 100/100 gives 100/100. For 200 by 100,
    // the ratios become 2 and 1, giving 50 and 25. For 50 by 100, the height ratio becomes 0,
    // giving a width of 25 and a height of 12.
    if (hasCharcterSizeChanged(nHSizeU,nHSizeD,nWSizeU,nWSizeD,nPoint)) {
        if ((nHUP==50) && (nWUP==50)) {
            nHDOWN =nHUP/4;
            nWDOWN =nWUP/4;
        } else if ((nHUP==100) && (nWUP==100)) {
            nHDOWN =nHUP;
            nWDOWN =nWUP;
        } else {
            nHUP=nHUP/100;
            nWUP=nWUP/100;
            if (nHUP==0) {
                nWDOWN =nWUP*200/8;
                nHDOWN =nWDOWN/2;
            } else if (nWUP==0) {
                nHDOWN =nHUP*200/8;
                nWDOWN =nHDOWN/2;
            } else {
                nHDOWN=nHUP*200/8;
                nWDOWN=nWUP*200/8;
            }

        }
    }


    fDriver.callCharSetTableToGL(0);

    //　定ピッチ設定.
    if((nHSizeU*10/nHSizeD==10) && (nWSizeU*10/nWSizeD==10)){
        // 等倍
        cOff	=	nPoint/2;
    }else{
        // 等倍以外
        cOff	=	(nPoint/2)*4;
    }
    nWPitch	=	72000/cOff;
    if((nRoll == 90) || (nRoll == 270)) nWPitch=nWPitch/2;
    fDriver.selectCharPitch(false,true,nWPitch);
    nSavePitchSeisu = nWPitch;
    // 定ピッチのフォントサイズ.
    if((nHSizeU*10/nHSizeD==10) && (nWSizeU*10/nWSizeD==10)){
        // 等倍
        nWPitch	=	pointToDpi(nPoint,1);
    }else{
        // 等倍以外
        nWPitch	=	pointToDpi(nPoint*4,1);
    }
    if((nRoll == 90) || (nRoll == 270)) nWPitch=nWPitch/2;
    fDriver.setCharSize(nWPitch);
    nSaveHSizeD =nWPitch;
    //　定ピッチ　設定.
    if(nHanKind != 1){
        if((nKind == 1)) {
            cOff	=	81;
        } else {
            cOff	=	80;
        }
    }else{
        cOff =3;
    }

    fDriver.selectFontFace(cOff,10);
    // Table 2 is set up the same way, but from the full point size and without halving for
    // rotation. At 108 points its pitch is 72000/108 = 666.
    fDriver.callCharSetTableToGL(2);
    if((nHSizeU*10/nHSizeD==10) && (nWSizeU*10/nWSizeD==10)){
        cOff = nPoint;
    }else{
        cOff = nPoint*4;
    }
    nPitch	=	72000/cOff;
    fDriver.selectCharPitch(false,true,nPitch);
    nSaveHSizeU	=	nPitch;
    if((nHSizeU*10/nHSizeD==10) && (nWSizeU*10/nWSizeD==10)){
        // 等倍
        cOff	=	pointToDpi(nPoint,1);
    }else{
        // 等倍以外
        cOff	=	pointToDpi(nPoint*4,1);
    }
    // nDbcsSize is still 0 here, so the size is always sent. The stored value is reused later for
    // fixed-pitch double-byte output and the half-size rotated symbols.
    if(nDbcsSize!=cOff){
        fDriver.setCharSize(cOff);
        nDbcsSize=cOff;
    }
    if(nKind == 1) {		//	明朝体.
        cOff =81;
    } else {
        cOff=80;
    }
    fDriver.selectFontFace(cOff,10);

    // Attributes are set for both tables. setTextAttribute keeps a separate cached state for table
    // 2.
    setTextAttribute(0,nKind,nHanKind,nPoint,nBright,nBold,nItalic,nOutline,nShadow);
    setTextAttribute(2,nKind,nHanKind,nPoint,nBright,nBold,nItalic,nOutline,nShadow);

    if((fCurTextHSize != nHDOWN) || (fCurTextWSize != nWDOWN)){
        fCurTextHSize	=	nHDOWN;
        fCurTextWSize	=	nWDOWN;
    }
    // For rolls 90 and 270 the height and width ratios are swapped before being sent, so the zoom
    // follows the rotated glyph.
    if((nRoll == 90) || (nRoll == 270)) {
        cOff	=	nHDOWN;
        nHDOWN	=	nWDOWN;
        nWDOWN	=	cOff;
    }
    // The zoom is sent to the current table (table 2) and then to table 0. Both branches end with
    // table 0 selected, which matches nCharSet starting at 0 below.
    if((fCurTextTHSize != nHDOWN) || (fCurTextTWSize != nWDOWN)){
        fDriver.setTextZoomRatio(nHDOWN,nWDOWN);
        fDriver.callCharSetTableToGL(0);
        fDriver.setTextZoomRatio(nHDOWN,nWDOWN);
        fCurTextTHSize =nHDOWN;
        fCurTextTWSize =nWDOWN;
    } else {
        fDriver.callCharSetTableToGL(0);
    }


    // 文字データの出力.
    int nTateCount = 0;
    int mojiCount = 0;
    int nCharSet = 0;
    int nAdjustX = 0;
    if (!fixedPitch) {
    for(int i=0;i < cText.length;i++){
        int nCharSets = 0;
        int nRoll0 = nRoll;
        int nOffX = possitionX;
        int nOffY = possitionY;

        // DBCSチェック
        if(DoubleByteCharacter.chkctype(cText[i],0)!=0){
            c1 = cText[i];
            c2 = cText[i+1];

            // 空白文字 位置合わせのみ.
            if(!DoubleByteCharacter.isWhitespace(((cText[i] & 0xFF) << 8) | (cText[i+1] & 0xFF))){
                // 縦文字対応
                if(nDir==1){
                    if ((c1 & 0xFF) == 0x81){
                        nCharSets=dirStringK(nCharSets);
                    } else if ((c1 & 0xFF) == 0x82){
                        nCharSets=dirStringK2(nCharSets);
                    } else if ((c1 & 0xFF) == 0x83){
                        nCharSets=dirStringK3(nCharSets);
                    }
                }
                if(nCharSet != nCharSets){
                    fDriver.callCharSetTableToGL(nCharSets);
                    nCharSet=nCharSets;
                }
                if((fCurTextRoll != nRoll0)){
                    fDriver.setTextRotation(nRoll0);
                    fCurTextRoll=nRoll0;
                }

                // For horizontal text with a nonzero roll and a width numerator of 8, every
                // character after the first gets an X adjustment of 2, replacing the carry from
                // the pitch accumulator.
                if(nDir==0){
                    if(nRoll!=0) {
                        if ((nWSizeU==8)&&(mojiCount>=1)){
                            nAdjustX=2;
				        }
                    }
                }
                fDriver.setTextAbsolutePosition(dp[mojiCount].getX()+nOffX+nAdjustX, dp[mojiCount].getY()+nOffY);
                fDriver.output(c1);
                fDriver.output(c2);
            }
            if(i < cText.length){
                // 位置計算.
                nSy=(int)(nSy+nPitchSyosu);
                // Double-byte characters use a larger threshold, so the carry can reach 2 when nSy
                // passes 199999.
                if(nSy > 199999) {
                    nAdjustX=2;
                    nSy=(nSy - 200000);
                }else{
                    if(nSy > 99999) {
                        nAdjustX=1;
                        nSy=(nSy -100000);
                    }else{
                        nAdjustX=0;
                    }
                }
            }
            // Skips the trail byte, so the pair uses a single entry in dp.
            i+=1;
        }else{
        /*-------------------*/
        /* ＳＢＣＳを出力－*/
        /*-------------------*/
		    c1 = cText[i];
            // 空白文字.
            if(!SingleByteCharacter.isWhitespace(cText[i])){
                // 縦文字対応
                if(nDir==1){
                    // In vertical text, bytes 45, 61, 40, 41 and 0xA5 are handled specially. Any
                    // other byte first restores the table 0 pitch and size if a preceding symbol
                    // had shrunk them (fCurTextSize 1).
                    if (((c1 & 0xFF) != 45) && ((c1 & 0xFF) != 61) && ((c1 & 0xFF) != 40) && ((c1 & 0xFF) != 41) && ((c1 & 0xFF) != 0xA5)){
                    // ＳＢＣＳ 縦文字
                        if (fCurTextSize == 1){
                            fDriver.selectCharPitch(false,true,nSavePitchSeisu);
                            fDriver.setCharSize(nSaveHSizeD);
                            fCurTextSize=-1;
                        }
                        nOffY=possitionY;
                    }else if ((c1 & 0xFF) != 0xA5){
                        // 記号は回転させて出力する.
                        nRoll0    =270;
                        if (((c1 & 0xFF) != 45) && ((c1 & 0xFF) != 61)){
                            fDriver.selectCharPitch(false,true,nSavePitchSeisu);
                            fDriver.setCharSize(nSaveHSizeD);
                            fDriver.selectCharPitch(false,true,nSaveHSizeU);
                            fDriver.setCharSize(nDbcsSize/2);
                        }else{
                            fDriver.selectCharPitch(false,true,nSaveHSizeU);
                            fDriver.setCharSize(nDbcsSize/2);
                        }
                        fCurTextSize=1;
                        if((nHUP==50) && (nWUP==50)) {
                            nOffX=1;
                            nOffY=0;
                        }else{
                            nOffX =(nWSizeD*3);
                            if(nTateCount>0) nOffY=1; else nOffY=0;
                        }
                        nTateCount+=1;
                    }else{
                        // Integer division makes the scale factor 0 for ratios below 1. At 108
                        // points and scale 1/1 the offsets are 11 and 41.
                        nOffX =11*nPoint/108*(nWSizeU/nWSizeD);
                        nOffY =41*nPoint/108*(nHSizeU/nHSizeD);
                    }
                }
                /*--------------------------*/
                /* ＳＢＣＳを出力＋*/
                /*--------------------------*/
                if(nCharSet != nCharSets) {
                    fDriver.callCharSetTableToGL(nCharSets);
                    nCharSet=nCharSets;
                }
                if(fCurTextRoll != nRoll0){
                    fDriver.setTextRotation(nRoll0);
                    fCurTextRoll=nRoll0;
                }
                if(nDir==0) {
                    if((nRoll!=0) && (nWSizeU==8)){
                        nAdjustX=1;
                    }
                }
                if(nDir==1){
                    if (nHanZen == 1){	/** ２倍 縦文字.*/
                        // At 108 points and scale 1/1 this adds 11+1 = 12 dots to the base X
                        // offset.
                        nOffX=possitionX+((nPoint*11/108*(nWSizeU/nWSizeD))+(nPoint/108));
                        if ((nRoll == 90) || (nRoll == 180)){nOffX -=(moji2XDot/2);}
                    } else{
                        nOffX=possitionX;
                    }
                } else if ((nHanZen == 1) && ((nRoll == 90) || (nRoll == 180))){
                    nOffX=possitionX/2;
                }
                fDriver.setTextAbsolutePosition(dp[mojiCount].getX()+nOffX+nAdjustX, dp[mojiCount].getY()+nOffY);
                fDriver.output(c1);
            }
            if(i < cText.length){
                // 位置計算.
                nSy=(int)(nSy+nPitchSyosu);
                // Single-byte characters carry at most 1, when nSy passes 99999.
                if(nSy > 99999) {
                    nAdjustX=1;
                        nSy=(nSy - 100000);
                    } else {
                        nAdjustX=0;
                    }
            }
        }
        mojiCount+=1;
    }
    } else {
        // 固定ピッチ: 文字列をまとめて出力.
        if(cText.length > 0){
            // The table, size and pitch are chosen from the first byte only, and the whole string
            // is sent in one call. Rotation is forced to 0 whatever nRoll is. An empty string
            // sends nothing.
            if(DoubleByteCharacter.chkctype(cText[0],0)!=0){
                fDriver.callCharSetTableToGL(2);
                fDriver.setCharSize(nDbcsSize);
                fDriver.setCharPitch(tp.getActivePitch(1));
            }else{
                fDriver.callCharSetTableToGL(0);
                fDriver.setCharSize(nSaveHSizeD);
                fDriver.setCharPitch(tp.getActivePitch(0));
            }
            if(fCurTextRoll != 0){
                fDriver.setTextRotation(0);
                fCurTextRoll=0;
            }
            fDriver.setTextAbsolutePosition(dp[0].getX()+nAdjustX, dp[0].getY()+possitionY);
            fDriver.output(cText);
        }
    }
}

// テキスト属性の設定.
private void setTextAttribute(int font,int sKind,int sHan,int sCp,int sHiT,int iPic,int iCds,int kNbt,int sPat)
{
	// Callers pass bright, bold, italic, outline and shadow as the fifth to ninth arguments, so
	// these arrive as sHiT, iPic, iCds, kNbt and sPat. font is the table number, either 0 or 2.
	int	sBright;
	int	sBold;
	int	sItalic;
	int	sOutline;
	int	sShadow;
	int	nFontype;
	int	nBright;
	int	nBold;
	int	nOutline;
	int	nShadow;
	int	nForm;

	sBright=sBold=sItalic=sOutline=sShadow=0;
	nFontype=font;
	nBright=sHiT;
	nBold=iPic;
	nOutline=kNbt;
	nShadow=sPat;
	nForm=sHan;

	// The table is selected first so that the attribute commands below apply to it.
	fDriver.callCharSetTableToGL(nFontype);
	// 縦横半角フォント.
	if (fCurTextHanKind != nForm) {
		// 現在選択されているフォントあり.
		if(nForm==0){
			// 戻す.
			if(fCurTextOCR_B) drawTextsStart();
		}else if(nForm==2){
			// OCRBにチェンジ.
			fCurTextOCR_B=true;
		}
		// Changing the half-width kind to 0 re-runs drawTextsStart only if an earlier kind 2 set
		// fCurTextOCR_B.
		fCurTextHanKind=nForm;
	}
	// ２バイトの場合は２バイト用の状態に切り替える.
	if(nFontype==2) {
		// For table 2, the table-2 cache is swapped into the fCurText fields and swapped back at
		// the end. This way one body of code serves two separate caches.
		sBright=fCurTextBright;
		sBold=fCurTextBold;
		sItalic=fCurTextItalic;
		sOutline=fCurTextOutline;
		sShadow=fCurTextShadow;
		fCurTextBright=fCurText2Bright;
		fCurTextBold=fCurText2Bold;
		fCurTextItalic=fCurText2Italic;
		fCurTextOutline=fCurText2Outline;
		fCurTextShadow=fCurText2Shadow;
	}
	// Only bold is cached. Weight (1,4) is sent for bold 1 and (22,1) for any other value.
	if(fCurTextBold != nBold) {
		if(nBold == 1){
			fDriver.setStrokeWeight(1,4);
		}else{
			fDriver.setStrokeWeight(22,1);
		}
		fCurTextBold=nBold;
	}
    // Outline and shadow are sent on every call, not only on change.
    if(nOutline == 1) {
        fDriver.startOutlinePrintMode();
    }else{
        fDriver.endOutlinePrintMode();
    }
    fCurTextOutline=nOutline;
    if(nShadow == 1) {
        fDriver.startShadowPrintMode();
    }else{
        fDriver.endShadowPrintMode();
    }
    fCurTextShadow=nShadow;

    // Pattern fill is cleared every time and restarted only for a nonzero bright value, with
    // attribute 100 in place of the 0 that drawTextsStart uses.
    fDriver.endPatternFillPrintMode();

    if(nBright != 0){
        fDriver.startPatternFillPrintMode();
        fDriver.setTextDecorationAttribute (3, 100, 3, 0, 7, 4, 1);
	}
    // ２バイトの場合は状態を保存して元に戻す.
	if(nFontype==2) {
		fCurText2Bright=fCurTextBright;
		fCurText2Bold=fCurTextBold;
		fCurText2Italic=fCurTextItalic;
		fCurText2Outline=fCurTextOutline;
		fCurText2Shadow=fCurTextShadow;
		fCurTextBright=sBright;
		fCurTextBold=sBold;
		fCurTextItalic=sItalic;
		fCurTextOutline=sOutline;
		fCurTextShadow=sShadow;
	}
}

private void drawCutBox(int x1,int x2,int y1,int y2,int nCorner,int nRadius) {
		 int dist		=0;
		 int limit	=0;
		 int temp		=0;
		 int cx		=0;
		 int cy		=0;
	   Point points[];
	   int    count;

		 // The radius is limited to half the shorter side when all four corners are cut, and to a
		 // third otherwise. For example, a 90 by 60 box with one cut corner is limited to 20.
		 dist=Math.abs(x2-x1);
		 temp=Math.abs(y2-y1);
		 if((dist-temp)>=0){
			dist=temp;
		 }
		 if(nCorner==0xF){
		 		limit=dist/2;
		 }else{
		 		limit=dist/3;
		 }
		 if(nRadius>limit){
		 	nRadius=limit;
		 }
			// 切角の多角形. 先頭の点は絶対座標, 以降は直前の点からの相対座標.
				 points	= new Point[16];
				 // The outline is traced top left, top right, bottom right, bottom left. Each cut
				 // corner adds two points joined by its diagonal, so count is between 4 and 8. For
				 // example, with x1=0, y1=0 and radius 10, a cut top-left corner gives (0,10)
				 // absolute, then (10,-10).
				 count=0;
				 // 左上
				if((nCorner & 0x1) != 0) {
					points[count] = new Point();
					points[count].nX = x1;
					points[count++].nY = y1 + nRadius;
					points[count] = new Point();
					points[count].nX = x1 + nRadius - x1;
					points[count++].nY = y1 - (y1 + nRadius);
					// cx,cy track the absolute current point so that each later point can be
					// stored as a delta from it.
					cx = x1 + nRadius;
					cy = y1;
				}else{
					points[count] = new Point();
					points[count].nX = x1;
					points[count++].nY = y1;
					cx = x1;
					cy = y1;
				}
				// 右上.
				if((nCorner & 0x2) != 0) {
					points[count] = new Point();
					points[count].nX = x2 - nRadius - cx;
					points[count++].nY = y1 - cy;
					points[count] = new Point();
					points[count].nX = x2 - (x2 - nRadius);
					points[count++].nY = y1 + nRadius - y1;
					cx = x2;
					cy = y1 + nRadius;
				}else{
					points[count] = new Point();
					points[count].nX = x2 - cx;
					points[count++].nY = y1 - cy;
					cx = x2;
					cy = y1;
				}
				// 右下.
				if((nCorner & 0x8) != 0) {
					points[count] = new Point();
					points[count].nX = x2 - cx;
					points[count++].nY = y2 - nRadius - cy;
					points[count] = new Point();
					points[count].nX = x2 - nRadius - x2;
					points[count++].nY = y2 - (y2 - nRadius);
					cx = x2 - nRadius;
					cy = y2;
				}else{
					points[count] = new Point();
					points[count].nX = x2 - cx;
					points[count++].nY = y2 - cy;
					cx = x2;
					cy = y2;
				}
				// 左下.
				if((nCorner & 0x4) != 0) {
					points[count] = new Point();
					points[count].nX = x1 + nRadius - cx;
					points[count++].nY = y2 - cy;
					points[count] = new Point();
					points[count].nX = x1 - (x1 + nRadius);
					points[count++].nY = y2 - nRadius - y2;
				}else{
					points[count] = new Point();
					points[count].nX = x1 - cx;
					points[count++].nY = y2 - cy;
				}
				fDriver.drawPolygon(2, points, count);
	}

	private void drawNewBox(int x1,int x2,int y1,int y2,int nRadius,int nCorner,int nOutline) {

	int	i		= 0;
	int	dist	= 0;
	int temp	= 0;
	int	limit	= 0;
	int	bx		= 0;
	int by		= 0;
	int	ex		= 0;
	int ey		= 0;
	int count	= 0;
	Point	points[];

	// Same radius limit as drawCutBox. A radius clamped to 0 clears every corner bit, so only
	// rectangles are drawn.
	dist=Math.abs(x2-x1);
	temp=Math.abs(y2-y1);
	if((dist-temp)>=0){
		dist=temp;
	}

	if(nCorner==0xF){
			limit=dist/2;
	}else{
			limit=dist/3;
	}

	if(nRadius>limit){
		 nRadius=limit;
	}

	if(nRadius==0)	nCorner=0;
	// The fill is built from a full-height middle strip and two side strips between the corners.
	// Each corner is then filled with a quarter circle (mode 1) where its bit is set, and a square
	// otherwise.
	fDriver.setRectCornerRound(0);
	fDriver.drawRect(x1+nRadius,x2-nRadius,y1,y2);
	fDriver.setRectCornerRound(0);
	fDriver.drawRect(x1,x1+nRadius,y1+nRadius,y2-nRadius);
	fDriver.setRectCornerRound(0);
	fDriver.drawRect(x2-nRadius,x2,y1+nRadius,y2-nRadius);
	if((nCorner & 0x1) != 0) {
		fDriver.drawCircle(1,x1+nRadius, y1+nRadius,nRadius,-90,-90,0);
	}else{
		fDriver.drawRect(x1,x1+nRadius,y1,y1+nRadius);
	}

	if((nCorner & 0x2) != 0) {
		fDriver.drawCircle(1,x2-nRadius, y1+nRadius,nRadius, 0,-90,0);
	}else{
		fDriver.drawRect(x2-nRadius,x2,y1,y1+nRadius);
	}

	if((nCorner & 0x8) != 0) {
		fDriver.drawCircle(1,x2-nRadius, y2-nRadius,nRadius, 0, 90,0);
	}else{
		fDriver.drawRect(x2-nRadius,x2,y2-nRadius,y2);
	}

	if((nCorner & 0x4) != 0) {
		fDriver.drawCircle(1,x1+nRadius, y2-nRadius,nRadius, 90, 90,0);
	}else{
		fDriver.drawRect(x1,x1+nRadius,y2-nRadius,y2);
	}

	// For an outline, the arcs are drawn in mode 0. The straight edges are drawn as polylines that
	// break at each rounded corner, because the arcs already cover those parts.
	if(nOutline==1){
		fDriver.setLineConnectingMethod(2);
		if((nCorner & 0x1) != 0) {fDriver.drawCircle(0,x1+nRadius, y1+nRadius,nRadius,-90,-90,0);}
		if((nCorner & 0x2) != 0) {fDriver.drawCircle(0,x2-nRadius, y1+nRadius,nRadius, 0,-90,0);}
		if((nCorner & 0x8) != 0) {fDriver.drawCircle(0,x2-nRadius, y2-nRadius,nRadius, 0, 90,0);}
		if((nCorner & 0x4) != 0) {fDriver.drawCircle(0,x1+nRadius, y2-nRadius,nRadius,180,-90,0);}
		// 外枠の直線部分を多角形で描画.
		points	= new Point[16];
		i=0;
		count=0;
		// The walk starts at the end of the first rounded corner, in the order 1, 2, 8, 4. ex,ey
		// is where that corner's arc begins, which is where the final polyline must stop. With no
		// corners, start and end are both x1,y1.
		if((nCorner & 0x1) != 0) {
			points[count] = new Point();
			points[count].nX = x1+nRadius;
			points[count++].nY = y1;
			bx=x1+nRadius;
			by=y1;
			ex=x1;
			ey=y1+nRadius;
			fCurBoxStart=1;
			fCurBoxNext=2;
		}else if((nCorner & 0x2) != 0) {
			points[count] = new Point();
			points[count].nX = x2;
			points[count++].nY = y1+nRadius;
			bx=x2;
			by=y1+nRadius;
			ex=x2-nRadius;
			ey=y1;
			fCurBoxStart=2;
			fCurBoxNext=8;
		}else if((nCorner & 0x8) != 0) {
			points[count] = new Point();
			points[count].nX = x2-nRadius;
			points[count++].nY = y2;
			bx=x2-nRadius;
			by=y2;
			ex=x2;
			ey=y2-nRadius;
			fCurBoxStart=8;
			fCurBoxNext=4;
		}else if((nCorner & 0x4) != 0) {
			points[count] = new Point();
			points[count].nX = x1;
			points[count++].nY = y2-nRadius;
			bx=x1;
			by=y2-nRadius;
			ex=x1+nRadius;
			ey=y2;
			fCurBoxStart=4;
			fCurBoxNext=1;
		}else{
			points[count] = new Point();
			points[count].nX = x1;
			points[count++].nY = y1;
			bx=x1;
			by=y1;
			ex=x1;
			ey=y1;
			fCurBoxStart=1;
			fCurBoxNext=2;
		}

	// The walk visits corners clockwise and stops when the next corner is the start corner. For
	// example, with only corner 0x2 rounded it starts at (x2, y1+r), passes the bottom-right,
	// bottom-left and top-left square corners, and then the final segment ends at (x2-r, y1).
	while(true){
		if (i==1){
			if(fCurBoxNext==fCurBoxStart){
				break;
			}
		}
		i=1;
		switch(fCurBoxNext){
			case 1:	if((nCorner & 0x1) != 0) {
							 points[count] = new Point();
							 points[count].nX = x1-bx;
							 points[count++].nY = y2-nRadius-by;
							 // A rounded corner ends the current polyline at its arc start and
							 // sends it. A new polyline then starts with an absolute point at the
							 // arc end.
							 fDriver.drawPolygon(1, points, count);
							 count=0;
								points[count] = new Point();
								points[count].nX = x1+nRadius;
								points[count++].nY = y1;
								bx=x1+nRadius;
								by=y1;
						}else{
								points[count] = new Point();
								points[count].nX = x1-bx;
								points[count++].nY = y1-by;
								bx=x1;
								by=y1;
						}
				 		fCurBoxNext=2;
						break;
			case 2:	if((nCorner & 0x2) != 0) {
							 points[count] = new Point();
							 points[count].nX = x2-nRadius-bx;
							 points[count++].nY = y1-by;
							 fDriver.drawPolygon(1, points, count);
							 count=0;
								points[count] = new Point();
								points[count].nX = x2;
								points[count++].nY = y1+nRadius;
								bx=x2;
								by=y1+nRadius;
						}else{
								points[count] = new Point();
								points[count].nX = x2-bx;
								points[count++].nY = y1-by;
								bx=x2;
								by=y1;
						}
				 		fCurBoxNext=8;
						break;
			case 4:	if((nCorner & 0x4) != 0) {
							 points[count] = new Point();
							 points[count].nX = x1+nRadius-bx;
							 points[count++].nY = y2-by;
							 fDriver.drawPolygon(1, points, count);
							 count=0;
								points[count] = new Point();
								points[count].nX = x1;
								points[count++].nY = y2-nRadius;
								bx=x1;
								by=y2-nRadius;
						}else{
								points[count] = new Point();
								points[count].nX = x1-bx;
								points[count++].nY = y2-by;
								bx=x1;
								by=y2;
						}
				 		fCurBoxNext=1;		
						break;
			case 8:	if((nCorner & 0x8) != 0) {
							 points[count] = new Point();
							 points[count].nX = x2-bx;
							 points[count++].nY = y2-nRadius-by;
							 fDriver.drawPolygon(1, points, count);
							 count=0;
								points[count] = new Point();
								points[count].nX = x2-nRadius;
								points[count++].nY = y2;
								bx=x2-nRadius;
								by=y2;
						}else{
								points[count] = new Point();
								points[count].nX = x2-bx;
								points[count++].nY = y2-by;
								bx=x2;
								by=y2;
						}
				 		fCurBoxNext=4;
						break;
		}
	}	

	// Closes the last polyline at the start corner's arc start (or at x1,y1 when there are no
	// corners).
	points[count] = new Point();
	points[count].nX = ex-bx;
	points[count++].nY = ey-by;

	fDriver.drawPolygon(1, points, count);
	}
}

protected boolean hasCharcterSizeChanged(int nHSizeU,int nHSizeD,int nWSizeU,int nWSizeD,int nPoint) {
    // Returns true unless all five values match the cached size fields.
    boolean	nChanged	=	true;
    if ((fCurTextHSizeU==nHSizeU) && (fCurTextHSizeD==nHSizeD) && (fCurTextWSizeU==nWSizeU) &&
            (fCurTextWSizeD==nWSizeD) && (fCurTextPoint==nPoint))
        nChanged	=	false;
    return	(nChanged);
}
private int chengeY(int y){
    // Keeps about 90 percent using integer division, for example 50 becomes 45.
    return y-y/10;
}

protected void drawMonochromeImage(int nBmpX, int nBmpY, int nBmpWidth,
        int nBmpHeight, int nSizeX, int nSizeY, byte[] data){
    // The bitmap's origin is set as the text position before the raster data is sent.
    fDriver.setTextAbsolutePosition (nBmpX, nBmpY);
    // Rows are rounded up to whole bytes. For example, a width of 100 gives 12 bytes with a
    // remainder of 4, so 13 bytes per row are sent.
    int	nXresold	=	nBmpWidth / 8;
    int	nYresold	=	nBmpWidth % 8;
    int	nBmpXbyte	=	( nYresold!= 0) ? nXresold+1 : nXresold ;
    fDriver.drawRasterImage (nBmpXbyte, 300, 0, nBmpHeight, data);

}


	/*
	*	LIPS3向けは下記実装.
	*/	
	
	protected void ejectPaperEx() {
		// Only with the Extend3960 flag does this send a space followed by a form feed; otherwise
		// it sends nothing.
		if (fExt3960) {
			fDriver.output(' ');
			fDriver.FF();
		}
	}
	protected boolean ifEjectOnFormSetup() {
		// Always true for this printer.
		return true;
	}

}
