/*
 * Turns report pages into PostScript by driving the fDriver command writer, with setup choices
 * taken from SPD lists when one covers the requested index and from fProps device mappings
 * otherwise. pageOutStart bumps the page number and arms a one-time setup block. The first
 * pageLayerOut call of each page then writes copies and collate, input tray, media, page size,
 * output bin, duplex, staple and punch settings before drawing. Many fCur* fields cache the last
 * values written so unchanged settings are skipped on later pages. baseKeisan fills the paper
 * height and offsets that every image helper uses to turn top-down positions into driver
 * coordinates, so it must run before any drawing.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.util.ArrayList;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.JpegImage;

/**
 * このクラスはPostscriptに変換する機能を提供します
 * POSTSCRIPTコマンド文字列を生成するには、{@link VfrPOSTSCRIPTDriver}
 * を使用しています
 */
public class POSTSCRIPT extends VfrPrintDriver {

	/** Postscriptコマンド生成器 */
	protected VfrPOSTSCRIPTDriver fDriver;

	/** ドライバ定義(純正,互換等) */
	protected DriverProperties fProps;
	
	/**
	 * 印刷解像度（dpi）
	 */
	protected int fResolution = DEFAULT_RESOLUTION;
    
	protected int fDirection; // 向き
	protected int fPaperSize; //用紙サイズ

	/** 精密モード */
	protected int fMinifyMode;

	protected int fDuplexMode; // 両面指定
	protected int fDuplexMargin; // 両面とじ代

	/**
	 * Per-size vertical offsets on a 400 dpi basis, indexed by the paper size index in baseKeisan.
	 * It has eight entries, so only indices 0 to 7 are valid, and index 7 is used for custom
	 * sizes.
	 */
	protected int[] adjust = { 689, 901, 1306, 1868, 1134, 1601, 934, -66 };

	/** 前回pageSetup時の値 */
	protected int fCurPaperSize, fCurDirection;
	protected int fCurRenL, fCurRenW;
	protected int fCurMinifyMode;
	
	/**ベースレイアウトのコマンド折り返しフラグ*/
	protected boolean OVER_RAY = false;

	/**最初に読み込まれるイメージデータ*/
	protected String fBitmapEncode;
	protected String fBitmapString;
	/**ベースレイアウトでのパレットパターン登録フラグ*/
	protected boolean fCurBoxRegisterPaint = false;

	/** 前回の線情報 */
	protected int fCurLineColor, fCurLineKind, fCurLineWidth;
	/** 前回文字情報 */
	protected int fCurTextHDot, fCurTextWDot, fCurTextKind;
	protected int fCurTextHanKind, fCurTextBright;
	protected int fCurTextBold, fCurTextnItalicAdjX, fCurTextHanZen;
	protected int fCurTextRoll, fCurTextDir, fCurTextColor;
    protected String fCurMsg = ""; 


	protected int fPageSetupDuplex = 0;

	protected int fnDotY; // 各種Y座標
	protected int fnSizeY; // ｙサイズ
	protected int fnSizeX; // ｘサイズ
	protected int fnWidth; // 全てを含めた線の太さ
	protected int fnAdjustY; // ｙ補正値
	protected int fnAdjustX; // ｘ補正値
	protected int fpageNo = 0;

	/** 自由帳票・定型帳票の長さ、幅 */
	protected int fnRenL = 0, fnRenW = 0;

	protected boolean fColor = false;// カラーかどうか
	protected int fnStaple = 0; // ステープル処理
	protected int fnPunch = 0; // 穴あけ処理
	protected int fDuplexPageCount = 0; // 片面ページカウント
	protected String fOutline="0.1";
	
	protected MainFormAccess fCurrentForm;
	protected int fDuplexBreaker, fDuplexBreakMargin;
	protected boolean fEjectOnDuplexSetup;

	protected int fDefaultSort;
	
	/** ディクショナリ値（コレート） */
	protected int fDictCollate = 1;
	/** ディクショナリ値（用紙給紙） */
	protected int fDictInputSlot = 1;
	/** ディクショナリ値（内容排紙） */
	protected int fDictOutputBin = 1;
	protected int fDictMediaColor = 0;
	protected int fDictMediaType = 0;

	/** 前ページ情報 */
	protected int fCurCopyCnt = -99, fCurSort = -99, fCurTray = -99, fCurOutputBin = -99;
	/**
	 * Start as null so the first String.equals comparison in pageLayerOut always fails and the
	 * media value is written once, even when the property is empty.
	 */
	protected String fCurMediaColor = null;
	protected String fCurMediaType = null;
	
	protected int fPunch = -1;
	protected int fproPunch = -1;
	/** 給紙強制値 */
	protected int fTrayCompulsion = -1;
	
	protected boolean fOutputDeviceComment = false;

	protected boolean fPrevFormIsBanner = false;
	
	/** SPDパーサ */
	private SPDReader spd;
	
	/**
	 * SPD text waiting to be written; pageLayerOut writes it inside the next page setup block and
	 * then clears it, so it appears only once.
	 */
	public String fSPDComout = "";
	
	/**
	 * モノクロイメージデータ描画
	 * @param x 描画領域x座標(1/100mm)
	 * @param y 描画領域y座標(1/100mm)
	 * @param width 描画領域幅(1/100mm)
	 * @param height 描画領域高さ(1/100mm)
	 * @param srcWidth ソースイメージの幅(ドット単位)
	 * @param srcHeight ソースイメージの高さ(ドット単位)
	 * @param rgbString 描画色(BGR形式,6桁の16進数）
	 * @param mode 拡大縮小モード
	 * @param invert 色反転指示
	 * @param imageBits イメージデータ(1bit/pixel,色情報はBGRの順)
	 */
	protected void drawMonochromeImage3(int x, int y, int width, int height,
			int srcWidth, int srcHeight, String rgbString, int mode,
			boolean invert, byte[] imageBits) {
		// Flips the y axis: y is measured down from the top, so the driver position is the paper
		// height fnDotY minus y, plus the size-dependent offset from baseKeisan.
		int dotY = fnDotY - y + fnAdjustY;
		int posX = x +fnAdjustX;
		int b = 0, g = 0, r = 0;
		Color color;
		// A color is read only from strings longer than five characters, and only in color mode;
		// otherwise r, g and b stay 0.
		if (rgbString.length() > 5) {
			color = GraphicUtility.rgbStringToColor(fForm1, rgbString);
			if (fColor) {
				r = color.getRed();
				g = color.getGreen();
				b = color.getBlue();
			}
		}
		String scaleString = GetRgbScaleString(0, 0, r, g, b);
		
		int intInvert = invert ? 1 : 0;
		
		this.fDriver.write_image_mask(
				imageBits, srcWidth, srcHeight, //イメージ
				1, 0, 1, //bpp, startx, starty
				posX, dotY, width, height, //x,y,w,h
				0.0, 
				3, //ClrSp
				scaleString, //GC
				intInvert,
				fBitmapEncode, fBitmapString);

	}
	
	/**
	 * モノクロイメージデータ描画
	 * @param x 描画領域左座標(1/100mm)
	 * @param y 描画領域上座標(1/100mm)
	 * @param width 描画領域幅(1/100mm)
	 * @param height 描画領域高さ(1/100mm)
	 * @param colorNo 描画色
	 * @param resolution 解像度
	 * @param imageBits イメージデータ(1bit/pixel)
	 */
	protected void drawMonochromeImage(int x, int y, int width, int height,
			int colorNo, int resolution, byte[] imageBits) {
		// Passes the target width and height as the source size too, so the bits are treated as
		// already matching the drawing area.
		drawMonochromeImage2(x, y, width, height, width, height, colorNo,
				resolution, imageBits);
	}

	protected void drawColorImage(int posX, int posY, int width, int height,
			int srcWidth, int srcHeight, int colorNo, int resolution,
			byte[] imageBits) {
		// Same y flip and offsets as the monochrome path; the bits are 24-bit data from the bitmap
		// reader.
		int dotY = fnDotY - posY + fnAdjustY;
		int dotX = posX + fnAdjustX;
		
		this.fDriver.write_image(
				imageBits, srcWidth, srcHeight, //イメージ
				1, 3, 8,
				dotX, dotY, width, height,  //x,y,w,h
				0.0, //rotate
				0,
				fBitmapEncode, fBitmapString);

	}	

	protected void drawBitmap(BmpDataAccess bmpdata){
		drawbitmapImageWrite(bmpdata);
	}

	
	/**
	 * イメージ描画メイン
	 * @param bmpdata
	 */
	protected void drawbitmapImageWrite(BmpDataAccess bmpdata) {
		// Dispatches one image by file type: paths containing ".jpg" or ".JPG" go to
		// drawJpegImage, and any other path is read as a bitmap and split by bit depth. On any
		// exception it sets return code -31, logs a warning and draws nothing further for this
		// image.
		int resolution = getResolution();

		//1. 各種パラメータ取得
		int posX = bmpdata.getPosX(resolution);
		int posY = bmpdata.getPosY(resolution);
		int colorNo = bmpdata.getColorNo(this.fCurrentPage);
		
		
		//2. イメージデータ出力
		String searchPath = this.getSearchPath(bmpdata.getName());
		
		BitmapImage bi = null;
		
		JpegImage jpegImage = null;
		
		int width = 0, height = 0, srcWidth = 0, srcHeight = 0, jpegcolType = 0;
		
		// The match is case-sensitive on these two spellings only, so ".Jpg" or ".jpeg" paths take
		// the bitmap branch.
		if (searchPath.indexOf(".jpg") != -1 || searchPath.indexOf(".JPG") != -1) {
			
			try {
				jpegImage = new JpegImage(searchPath);
				byte[] imageByte = jpegImage.getJpegImage(true);
				jpegcolType = jpegImage.getJpegColorType();
				
				drawJpegImage(posX, posY, 
						bmpdata.getWidth(resolution), bmpdata.getHeight(resolution),
						jpegImage.getWidth(), jpegImage.getHeight(),
						imageByte, jpegcolType);
				
				return;
			}
			catch(Exception e) {
				// Reaching here leaves the JPEG undrawn, and the method then ends without trying
				// the bitmap reader.
				setGlobalReturnCode(-31);
				warningPrint(e);
			}
			
		}
		else {
			try {
				bi = bmpdata.getOriginalBitmapImage(searchPath);
				int bitcount = bi.getBitCount();
				width = bmpdata.getWidth(resolution);
				height = bmpdata.getHeight(resolution);
				srcWidth = bi.getWidth();
				srcHeight = bi.getHeight();
	
				// Only 1-bit images take the single-color path with colorNo; every other bit count
				// is sent as 24-bit color data.
				if (bitcount == 1) {
					drawMonochromeImage2(
							posX, posY, width, height,
							srcWidth, srcHeight, 
							colorNo, resolution, 
							bi.get1bitImageBits(false, false, false)
							);
					
					return;
					
				}else {
					drawColorImage(posX, posY, width, height, srcWidth,
							srcHeight, colorNo, resolution, bi.get24bitImageBits(false, false, false));
					
					return;
				}
				
				}
			catch(Exception e) {
				setGlobalReturnCode(-31);
				warningPrint(e);
				return;
			}
		}
	}

	protected void drawWatermarkStart() {
	    // Writes the "gs" token and a line break; drawWatermarkEnd writes the matching "gr" so the
	    // two bracket the watermark output.
	    fDriver.output("gs");
	    fDriver.putEnter();
	    
	}
	
	protected void drawWatermarkEnd() {
	    fDriver.output("gr");
	    fDriver.putEnter();
	    
	}


	/**
	 * Sets the paper size in points, the paper height in device dots and the x/y offsets for the
	 * current resolution.
	 */
	protected void baseKeisan(int sizeIndex, int extraIndex, int heightValue, int widthValue) {
		double resolution = (double)getResolution();
		
		// Standard sizes 0 to 6 take their point sizes from the driver's CTM table. Otherwise
		// width is treated as 1/254 inch (2540 gives 720 pt) and height is divided by 6 (66 gives
		// 792 pt).
		if (sizeIndex < 7) {
			int[] ctm = fDriver.getCTM(sizeIndex);
			this.fnSizeY = ctm[0];
			this.fnSizeX = ctm[1];
		} else {
			this.fnSizeX = (int)((new Integer(widthValue)).doubleValue() / 254D * 72D);
			this.fnSizeY = (int)((new Integer(heightValue)).doubleValue() / 6D * 72D); 
		}
		//fnDotYはpts単位の用紙長さ、resolution単位の長さに変換
		this.fnDotY = (int)((new Integer(this.fnSizeY)).doubleValue() / 72D * resolution);
		// 用紙サイズ別に補正値変更 (resolution / 400)倍でresolution単位の補正値
		this.fnAdjustY = (int)((double)adjust[sizeIndex] * resolution / 400D);
		// Example at 600 dpi with size 0: fnAdjustY = 689 * 600 / 400 = 1033 after truncation, and
		// fnAdjustX = 66 * 600 / 400 = 99. With fnSizeY = 792 at 400 dpi, fnDotY = 792 / 72 * 400
		// = 4400.
		this.fnAdjustX = (int)(66D * resolution / 400D);
	}

	/**
	 * バイトの漢字判定を行う
	 * @param data
	 * @return 全漢字の場合：1
	 * 　　　　 全英数の場合：0
	 * 　　　　 その他：-1
	 */
	protected int hanzenjudgment(byte[] data){
		// Classifies a byte string as all double-byte (1), all single-byte (0) or mixed (-1); an
		// empty array also gives -1.
		int kanji = 0;
		int result = 0;
		int eisu = 0;
		for(int i=0; i<data.length;){
			// A nonzero chkctype marks a two-byte character, so the index skips its second byte; a
			// lead byte in the last position ends the loop.
			if (DoubleByteCharacter.chkctype(data[i], 0) != 0) {
				kanji = 1;
				i += 2;
			} else {
				eisu = 1;
				++i;
			}
		}
		
		if (kanji == 1 && eisu == 1)
		{
			result = -1;
		}
		else if (kanji == 1  && eisu == 0)
		{
			result = 1;
		}
		else if (kanji == 0  && eisu == 1)
		{
			result  = 0;
		}
		else {
			result = -1;
		}
		
		return result;
	}

	protected void initLineStatus() {
		// -1 never equals a real setting, so the next line drawn resends kind, width and color.
		fCurLineKind = -1;
		fCurLineWidth = -1;
		fCurLineColor = -1;
	}
	protected void initBoxStatus() {
		// Resets kind and width only, so the cached line color survives a box.
		fCurLineKind = -1;
		fCurLineWidth = -1;

	}


	protected void initTextStatus() {
		fCurTextBright = -1;
		fCurTextColor = -1;
		fCurTextBold = -1;
		fCurTextHDot = -1;
		fCurTextWDot = -1;
		fCurTextKind = -1;
		fCurTextHanKind = -1;
		fCurTextnItalicAdjX = -1;
		fCurTextHanZen = -1;
		fCurTextRoll = -1;
		fCurTextDir = -1;

		// Clearing the cached message with the other fields forces the next text to resend all of
		// its attributes.
		fCurMsg = "";
		return;
	}

	protected void ejectPaperEx() {
		// The dummy-page flag is set only around pageOut, so that page is written as a dummy; the
		// page number is then restored before the page is ended.
		fDriver.setOutputDummyPage(true);
		pageOut();
		fDriver.setOutputDummyPage(false);
		fDriver.setPageNo(this.fpageNo);
		
		fDriver.putEndPage();
	}

	protected boolean ifEjectOnFormSetup() {
		return false;
	}
	
	protected int duplexControlMethod() {
		return 1;
	}

	protected boolean isSubclassDuplexReset() {
		return false;
	}

	protected void formLayerOut(int layer) {
		//フォームのboxを描画
		drawFormBoxes();
		//フォームの線を描画
		drawFormLines();
		// Set before drawing the form texts and not cleared here, so it stays true for later text
		// output.
		OVER_RAY = true;
		drawFormTexts();
		//フレームレイヤの画像集合域描画
		drawGraphicObjects(layer, true);
	}

	protected void pageOutStart() {
		this.fpageNo++;
		this.fDriver.setPageNo(fpageNo);
		// Re-arms the setup block so the first pageLayerOut of this page writes it exactly once.
		firstLayer = true;
	}
	
	
	private boolean firstLayer = true;
	protected void pageLayerOut(int layer) {
		if (1 == 1){
			// The paint pattern is registered at most once per instance, and only when the form
			// has a box paint pattern; the flag is not reset in this class.
			if (!fCurBoxRegisterPaint && fForm.existBoxPaintPattern() && !fCurBoxRegisterPaint) {
				fDriver.registerPaintPattern();
				fCurBoxRegisterPaint = true;
			}

		} else {
			if (!fCurBoxRegisterPaint) {
				fDriver.registerPaintPattern();
				fCurBoxRegisterPaint = true;
			}
		}
		
		if(firstLayer) {
			fDriver.putBeginPageSetup();
		
			if (spd!=null && !fSPDComout.equals("")) {
				fDriver.output(fSPDComout);
				fSPDComout = "";
			}
	
			
			//SPDファイルに嫌意して内容があるコメントを出力する場合
			if (spd !=null && spd.GetCollate() != null && spd.GetCollate().size() > 0) {
				int c = fForm.getMainForm().getCopyCnt();
				int s = fForm.getMainForm().getSort();
				if (c != fCurCopyCnt || s != fCurSort) {
					fDriver.putNumCopies(c);
					fCurCopyCnt = c;
					
					if (s >= 0 && s < spd.GetCollate().size()) {
						if (!fOutputDeviceComment) {
							String sc = (String)spd.GetCollate().get(s);
							fDriver.output(sc);
						}
					}
					else {
						if (fDefaultSort >= 0 && (fDefaultSort == 0 || fDefaultSort == 1)) {
							fDriver.putCollate(fDefaultSort == 1);
						}
					}
					
					fCurSort = s;
				}
	
			}
			//SPDファイルに嫌意して内容があるコメントを出力しない場合
			else{
				// Without SPD collate data, copies are considered only on page 1 or when the
				// banner state differs from fPrevFormIsBanner.
				if(fpageNo == 1 || (fForm.isBanner() && !fPrevFormIsBanner)
						|| (!fForm.isBanner() && fPrevFormIsBanner)) {
					int c = fForm.getMainForm().getCopyCnt();
					int s = fForm.getMainForm().getSort();
					int sdev = fProps.getSortDevice(s, s);
					
					if (c != fCurCopyCnt || sdev != fCurSort) {
						fDriver.putNumCopies(c);
						fCurCopyCnt = c;
	
						if (fDictCollate != 0) {
							// Collate is written only when the device sort mapping is negative, a
							// default sort of 0 or 1 exists and the collate mode is 1. fCurSort is
							// updated only while fDictCollate is nonzero.
							if (sdev < 0 && fDefaultSort >= 0) {
								switch (fDictCollate) {
								case 1:
									if (fDefaultSort == 0 || fDefaultSort == 1) {
										fDriver.putCollate(fDefaultSort == 1);
									}
									break;
								default:
									break;
								}
							}
							fCurSort = sdev;
						}
					}
				}
			}
	
	
			// 給紙
			if (spd !=null && spd.GetInputSlot() != null && spd.GetInputSlot().size() > 0) {
				int tray =  fForm.getMainForm().getTray();
				if (tray != fCurTray) {
					
					// An in-range tray writes the SPD string, wrapped in
					// %%BeginFeature/%%EndFeature when device comments are on. Manual feed is
					// switched off first if the previous tray was manual (-1).
					if (tray >= 0 && tray < spd.GetInputSlot().size()) {
						if (fCurTray == -1) {
							fDriver.putManualFeed(false);
						}
						
						String feature = (String)spd.GetInputSlot().get(tray);
						
						if (fOutputDeviceComment) {
							String comment = spd.GetCommentInputSlot(tray);
							fDriver.output("%%BeginFeature: " + (comment != null ? comment : ""));
							fDriver.putEnter();
							fDriver.output(feature);
							fDriver.output("%%EndFeature");
							fDriver.putEnter();
						}
						else {
							
							fDriver.output(feature);
						}
					}
					else {
						int trayDevice = fProps.getTrayDevice(tray, tray);
						if (trayDevice == -1) {
							fDriver.putManualFeed(true);
							// A device mapping of -1 means manual feed; storing -1 as the tray
							// makes a later real tray turn manual feed off again. Example: tray 5
							// with a three-entry list and mapping -1 gives manual feed, and a
							// following tray 0 first writes putManualFeed(false).
							tray = trayDevice;
						}
						else {
							if (trayDevice >= 0 && fCurTray == -1) {
								fDriver.putManualFeed(false);
							}
							
							fDriver.putInputAttributes(trayDevice, fTrayCompulsion);
						}
					}
					fCurTray = tray;
				}
			}
			//SPDでは親ファイルにトレイの情報が無い場合
			else if (fDictInputSlot != 0) {
				int tray = fForm.getMainForm().getTray();
				int trayDevice = fProps.getTrayDevice(tray, tray);
	
				if (trayDevice == fCurTray) {
					;
				} else {
					switch (fDictInputSlot) {
					case 1:
						if (trayDevice == -1) {
							fDriver.putManualFeed(true);
						} else {
							if (trayDevice >= 0 && fCurTray == -1) {
								fDriver.putManualFeed(false);
							}
							fDriver.putInputAttributes(trayDevice, fTrayCompulsion);
						}
						break;
					case 2:
						fDriver.putXJXsettraysel(trayDevice);
						break;
					}
				}
				// In this branch fCurTray holds the mapped device value, not the form's tray index
				// as in the SPD branch. Mode 1 writes standard input attributes and mode 2 writes
				// putXJXsettraysel.
				fCurTray = trayDevice;
			}
			
			if (fDictMediaColor != 0) {
				int tray = fForm.getMainForm().getTray();
				// The property key combines a prefix with the tray number, so tray 2 reads
				// "MediaColor2", falling back to an empty string.
				String mc = fProps
						.getProperty("MediaColor" + tray, "");
				if (!mc.equals(fCurMediaColor)) {
					switch (fDictMediaColor) {
					case 1:
						fDriver.putMediaColor(mc);
						break;
					}
					fCurMediaColor = mc;
				}
			}

			if (fDictMediaType != 0) {
				int tray = fForm.getMainForm().getTray();
				String mt = fProps.getProperty("MediaType" + tray,
						"");
				if (!mt.equals(fCurMediaType)) {
					switch (fDictMediaType) {
					case 1:
							fDriver.putMediaType(mt);
						break;
					case 2:
						fDriver.putXJXsetmediatype(mt);
						break;
					}
					fCurMediaType = mt;
				}
			}
	
			// Page size is rewritten when size, direction or minify mode changed. For size 7 a
			// change in custom length or width also counts.
			if (fPaperSize != fCurPaperSize
					|| fDirection != fCurDirection
					|| (fPaperSize == 7 && (fnRenL != fCurRenL || fnRenW != fCurRenW))
					|| (fMinifyMode != fCurMinifyMode)) {
				fDriver.putPageSize(fPaperSize, fDirection, fnRenL, fnRenW,
						fMinifyMode);
				fCurDirection = fDirection;
				fCurPaperSize = fPaperSize;
				fCurRenL = fnRenL;
				fCurRenW = fnRenW;
				fCurMinifyMode = fMinifyMode;
			}
	
			// 排紙
			if (spd !=null && spd.GetOutputbin()!= null && spd.GetOutputbin().size() > 0) {
				int outputbin = fForm.getMainForm().getOutputBin();
	
				if (outputbin != fCurOutputBin) {
					// Out-of-range bins fall back to the fProps device mapping. Unlike trays, SPD
					// output-bin strings are never wrapped in feature comments.
					if (outputbin >= 0 && outputbin < spd.GetOutputbin().size()) {
						if (!fOutputDeviceComment) {
							String feature = (String)spd.GetOutputbin().get(outputbin);
							fDriver.output(feature);
						}
					}
					else {
						int trayDevice = fProps.getOutputBinDevice(outputbin,
								outputbin);
						fDriver.putOutputAttributes(trayDevice);
					}
					fCurOutputBin = outputbin;
				}
			} else if (fDictOutputBin != 0) { //SPDはあるけど排出トレイのコメントが無い場合
				int outputbin = fForm.getMainForm().getOutputBin();
				int trayDevice = fProps.getOutputBinDevice(outputbin, outputbin);
				if (trayDevice == fCurOutputBin) {
					;
				} else {
					switch (fDictOutputBin) {
					case 1:
						fDriver.putOutputAttributes(trayDevice);
						break;
					default:
						break;
					}
				}
				fCurOutputBin = trayDevice;
			}
			
			// Duplex is set up for the first form and, when a breaker is configured, whenever
			// ifBreakDuplex allows a break between the previous and current main form.
			if (fCurrentForm == null || fDuplexBreaker != 0) {
				MainFormAccess f = fForm.getMainForm();
				boolean breakable = true;
				if (fCurrentForm != null) {
					breakable = ifBreakDuplex(fCurrentForm, f, fDuplexBreaker,
							fDuplexBreakMargin);
				}
				if (breakable) {
					if (spd !=null && spd.GetDuplex() != null && spd.GetDuplex().size() > 0) {
						
						if (fDuplexMode >= 0 && fDuplexMode < spd.GetDuplex().size()) {
							
							if (!fOutputDeviceComment) {
								String feature = (String)spd.GetDuplex().get(fDuplexMode);
								fDriver.output(feature);
							}
						}
						else {
							fDriver.putDuplex(fDuplexMode, fDirection);
						}
					}
					else {
						fDriver.putDuplex(fDuplexMode, fDirection);
						
					}
					fPageSetupDuplex = 1;
					
					// A break restarts the duplex page count and the inherited print count unless
					// a subclass overrides isSubclassDuplexReset to return true.
					if (!isSubclassDuplexReset()) {
						fDuplexPageCount = 0;
						super.resetPrintCount();
					}
					fCurrentForm = f;
					if (fEjectOnDuplexSetup) {
						firePaperEjected();
					}
				}
			}
			
			// Staple is a one-shot request: only an in-range SPD string is written, and fnStaple
			// is then set to -1 so later pages skip it until it is set again.
			if (this.fnStaple != -1) {
				if (spd !=null && spd.GetStaple() != null && spd.GetStaple().size() > 0 
						&& this.fnStaple >= 0 && this.fnStaple < spd.GetStaple().size()) {
					if (!fOutputDeviceComment) {
						String feature = (String)spd.GetStaple().get(this.fnStaple);
						
						fDriver.output(feature);
					}
				}
	
				this.fnStaple = -1;
			}
			
			// A pending fproPunch takes precedence and writes directly through the driver.
			// Otherwise fnPunch acts only as a trigger, while the SPD list is indexed by fPunch.
			// Without an SPD punch list nothing is written, but the request is still cleared.
			if (fproPunch != -1) {
				fDriver.putPunch(fPunch, fDirection);
				fproPunch = -1;
			} else if (this.fnPunch != -1) {
				if (spd !=null && spd.GetPunch() != null && spd.GetPunch().size() > 0) {
					if (fPunch >= 0 && fPunch < spd.GetPunch().size()) {
						if (!fOutputDeviceComment) {
							String feature = (String)spd.GetPunch().get(fPunch);
							fDriver.output(feature);
						}
					}
					else {
						fDriver.putPunch(fPunch, fDirection);
					}
				}
	
				this.fnPunch = -1;
			}
	
			fDriver.putEndPageSetup();
	
			// 矩形、メッセージを出力するため、出力サイズ等初期化
			fDriver.setConfigXY(fPaperSize, fDirection, fnRenL, fnRenW,
					fMinifyMode);
			
	
			// The count is passed before it is incremented, so the first duplex page gets 0, the
			// second 1, and so on.
			if (fDuplexMode != -1) {
				if (fDuplexMargin > 0) {
			
					fDriver
							.PageSetupDuplexMargin(fDuplexPageCount, fDuplexMode,
									fDuplexMargin, fResolution);
				}
				fDuplexPageCount++;
			}
	
			
			fDriver.setScale(fPaperSize, fDirection, fnRenL, fnRenW,
					fMinifyMode);
			// 黒線幅0.01mm当りの解像度セット
			fDriver.setCmtResol2(fResolution);
			
			// Ends the one-time block; later layers of the same page skip straight to drawing.
			firstLayer = false;
			fDriver.setProc(1);
		}
	
			// Drawing order sets stacking, since later output paints over earlier: watermark,
			// boxes, images, barcodes and lines come first, then the line config with fnWidth and
			// fOutline before texts and fields.
			fDriver.setLineConfig();
	
			// ウォータマーク
			drawWatermark();
			drawBoxes();
			drawBitmaps();
			drawBarcodesForBarcode();
			drawLines();
	
			fDriver.setLineConfig2(fnWidth, fOutline);
			drawTexts();
			drawBarcodesForHumanChar();
			drawFields();
			drawGraphicObjects(layer, false);
	}
	
	private String [] convComoutData(String[] out){
		// Drops the first entry, splits each later entry containing "(" on spaces and keeps the
		// others whole. Example: {"x","a (b) c","d"} gives {"a","(b)","c","d"}, and an empty or
		// one-element input gives an empty array.
		ArrayList<String>temp=new ArrayList<String>();
		for(int i=1;i<out.length;i++){
			if(out[i].indexOf("(")>=0){
				String[] kkk=out[i].split(" ");
				for(int j=0;j<kkk.length;j++){
					temp.add(kkk[j]);
				}
			}
			else{
				temp.add(out[i]);
			}
		}
		return (String[])temp.toArray(new String[0]);
	}
}
