package jp.co.cybelio.vfreport;
import java.util.ArrayList;
import java.util.HashMap;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.image.JpegImage;

public class POSTSCRIPT extends VfrPrintDriver
{
	protected VfrPOSTSCRIPTDriver fDriver;

	protected DriverProperties fProps;

	protected int fResolution = POSTSCRIPT.DEFAULT_RESOLUTION;

	protected int fDirection;
	
	protected int fPaperSize;
	protected int fMinifyMode;
	protected int fDuplexMode;
	
	protected int fDuplexMargin;

	protected int[] adjust = {
		689,
		901,
		1306,
		1868,
		1134,
		1601,
		934,
		-66,
		-66,
	};

	protected int fCurPaperSize;
	protected int fCurDirection;
	
	protected int fCurRenL;
	protected int fCurRenW;
	
	protected int fCurMinifyMode;		// 縮小モード

	protected double fCurFreeL;
	protected double fCurFreeW;

	protected boolean OVER_RAY = false;

	protected boolean fCurBoxRegisterPaint = false;

	protected int fCurLineColor;
	protected int fCurLineKind;
	protected int fCurLineWidth;

	protected int fCurTextHDot;
	protected int fCurTextWDot;
	protected int fCurTextKind;
	protected int fCurTextHanKind;
	protected int fCurTextBright;
	protected int fCurTextBold;
	protected int fCurTextnItalicAdjX;
	protected int fCurTextHanZen;
	protected int fCurTextRoll;
	protected int fCurTextDir;
	protected int fCurTextColor;
	
	protected String fCurMsg = "";
	
	protected int fPageSetupDuplex = 0; 
	
	protected int fnDotY;
	protected int fnSizeY;
	protected int fnSizeX;
	protected int fnWidth;
	
	protected int fnAdjustY;
	protected int fnAdjustX;
	protected int fpageNo = 0;
	protected int fnRenL = 0;
	protected int fnRenW = 0;
	protected double fnFreeL = 0.0;
	protected double fnFreeW = 0.0;
	protected int fnStaple = 0;
	protected int fnPunch = 0;
	
	protected int fDuplexPageCount = 0;

	protected String fOutline = "0.1";
	protected MainFormAccess fCurrentForm;

	protected int fDuplexBreaker;
	protected int fDuplexBreakMargin;
	protected boolean fEjectOnDuplexSetup;

	protected int fDefaultSort;

	// SPDなしの場合に取得属性設定とSPD属性照会をするかどうか
	protected int fDictCollate = 1;
	protected int fDictInputSlot = 1; 
	protected int fDictOutputBin = 1;
	protected int fDictMediaColor = 0;
	protected int fDictMediaType = 0;
	protected String fDictPaperType = null;

	// 現在設定済みの値（-99は未設定）
	protected int fCurCopyCnt = -99;
	protected int fCurSort = -99;
	protected int fCurTray = -99;
	protected int fCurOutputBin = -99;
	protected String fCurMediaColor = null;
	protected String fCurMediaType = null;
	protected int fCurPaperType = -99;
	protected int fPunch = -1;
	protected int fproPunch = -1;
	protected int fTrayCompulsion = -1;
	protected boolean fOutputDeviceComment = false;

	// PDVのisBannerフラグを記憶するための変数
	protected boolean fPrevFormIsBanner=false;

	private SPDReader spd;

	// ページセットアップ時に出力するSPDのコメントアウト文字列
	public String fSPDComout = "";
	
	// ページ内の最初のレイヤーかどうか
	private boolean firstLayer = true; 

    // イメージファイル種別を記憶させておくハッシュマップ
    private HashMap<String, Integer> fImgNameHash;
    // 拡張子でJPEGかどうかを判定する
    private boolean fCompatibleJudgeImageType                  = false;

	protected void drawbitmapImageWrite(BmpDataAccess bmp)
    {
		int resolution = getResolution(); // 解像度
		int ownX = bmp.getPosX(resolution); // 画像のＸ絶対位置
		int ownY = bmp.getPosY(resolution) ; // 画像のＹ絶対位置
		int ownColorNo = bmp.getColorNo(fCurrentPage);
		String fullPath = getSearchPath(bmp.getName()); // フルパス

		BitmapImage bitmap = null;				//BitmapImage
		int ownImgW = 0;						//画像外寸X(dot)
		int ownImgH = 0;						//画像外寸Y(dot)
		int referredW = 0;						//参照元Xサイズ(dot)
		int referredH = 0;						//参照元Yサイズ(dot)

        int fileType;
        
		//JPEGイメージ対応
        Integer fileTypeObj = fImgNameHash.get(fullPath);
        if(fileTypeObj == null){
            // In compatible mode only the path text is checked: ".jpg" or ".JPG" anywhere in the
            // path counts as JPEG (2), and everything else is cached as -1 and goes to the bitmap
            // branch.
            if(fCompatibleJudgeImageType){
                if ( fullPath.indexOf(".jpg") != -1 || fullPath.indexOf(".JPG") != -1 ){
                    fileTypeObj = Integer.valueOf(2);
                }
                else{
                    fileTypeObj = Integer.valueOf(-1);
                }
            }
            else{
                fileTypeObj = Integer.valueOf(ImageManager.getImageFileType(fullPath));
            }
            fImgNameHash.put(fullPath, fileTypeObj);
        }
        fileType = fileTypeObj.intValue();
		// Type 2 is the JPEG path; every other cached type, including -1, is read as a bitmap.
		if (fileType == 2) {
			try {
				JpegImage fdb = new JpegImage(fullPath);
				int colorType = fdb.getJpegColorType();
				byte[] colorTable = null;

				// Color type 4 is the only case that requests the image data with false.
				if (colorType == 4) {
					colorTable = fdb.getJpegImage(false);
				} else {
					colorTable = fdb.getJpegImage(true);
				}
				drawJpegImage(ownX, ownY,
							bmp.getWidth(resolution),
							bmp.getHeight(resolution),
							fdb.getWidth(),
							fdb.getHeight(),
							colorTable,
							colorType);
			} catch (Exception e) {
				// A broken image does not stop the page: the return code is set to -31, a warning
				// is printed and drawing continues with the next element.
				setGlobalReturnCode(-31);
				warningPrint(e);
			}
		} else {
			try {
				bitmap = bmp.getOriginalBitmapImage(fullPath);
				int colorKind = bitmap.getBitCount();
				ownImgW = bmp.getWidth(resolution); //BMP外寸幅を取得
				ownImgH = bmp.getHeight(resolution); //BMP外寸高さを取得
				referredW = bitmap.getWidth(); //BMP参照元幅を取得
				referredH = bitmap.getHeight(); //BMP参照元高さを取得

				// One-bit images go to the monochrome routine with the element's color number;
				// every other bit count is expanded to 24-bit data.
				if (colorKind == 1) {
					byte[] bits = bitmap.get1bitImageBits(false, false, false);
					drawMonochromeImage2(ownX, ownY, ownImgW, ownImgH,
							referredW, referredH,
									ownColorNo, resolution, bits);
				} else {
					byte[] bits = bitmap.get24bitImageBits(false, false, false);
					drawColorImage(ownX, ownY, ownImgW, ownImgH,
							referredW, referredH,
							ownColorNo, resolution, bits);
				}
			} catch (Exception e) {
				setGlobalReturnCode(-31);
				warningPrint(e);
			}
		}

	}

	@Override
	protected void drawWatermarkStart(){
		fDriver.output("gs");
		fDriver.putEnter(); // 改行
	}
	@Override
	protected void drawWatermarkEnd(){
		fDriver.output("gr");
		fDriver.putEnter(); // 改行
	}
	/**
	 * Computes the page size in points and the print offsets. Size must be 0..8 because it indexes
	 * adjust; sizes above 8 leave fnSizeX and fnSizeY at 0.
	 */
	protected void baseKeisan(
		int size,
		int rensuu,
		int tansuu,
		int aspect,
		double doubleRensuu,
		double doubleTansuu)
	{
		double resolution = getResolution();
		fnSizeX = 0;
		fnSizeY = 0;
		// begin　用紙サイズの適用
		if (size < 7){
			int szBuf[] = fDriver.getCTM(size);
			fnSizeY = szBuf[0];
			fnSizeX = szBuf[1];

		}else if (size == 7){
			// For size 7, aspect / 254 * 72 and tansuu / 6 * 72 give points, e.g. aspect 2540
			// gives 720 and tansuu 66 gives 792.
			fnSizeX =	(int)((new Integer(aspect)).doubleValue() / 254 * 72);
			fnSizeY =	(int)((new Integer(tansuu)).doubleValue() / 6 * 72);
			
		}else if (size == 8){
				// The shorter free side always becomes X, so 297 x 210 mm and 210 x 297 mm both
				// give X 595 and Y 841.
				if(doubleRensuu < doubleTansuu){
					fnSizeX = (int)(doubleRensuu / 25.4 * 72 );
					fnSizeY = (int)(doubleTansuu / 25.4 * 72 );
				}else{
					fnSizeX = (int)(doubleTansuu / 25.4 * 72 );
					fnSizeY = (int)(doubleRensuu / 25.4 * 72 );
				}
		}

		// Converts the height from points to dots, e.g. 841 points at 400 dpi gives 4672 dots.
		fnDotY = (int) ((new Integer(fnSizeY)).doubleValue() / 72 * resolution);

		// The adjust values are at 400 dpi and are scaled to the current resolution, e.g. 689
		// becomes 1033 at 600 dpi, and the X offset 66 becomes 99.
		fnAdjustY = (int)(adjust[size] * resolution / 400);
		fnAdjustX = (int)(66 * resolution / 400);

	}

	/**
	 * Setting the cached states to -1 makes the next line, box or text always output its
	 * attributes again, because no real setting is -1.
	 */
	protected void initLineStatus()
	{
		fCurLineKind = -1;
		fCurLineWidth = -1;
		fCurLineColor = -1;
	}
	
	protected void initBoxStatus()
	{
		fCurLineKind = -1;
		fCurLineWidth = -1;
	}
	
	protected void initTextStatus()
	{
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
		
		fCurMsg = "";
	}

	@Override
	protected void ejectPaperEx()
	{
		// The dummy-page flag is on only while pageOut runs, so only this eject page is marked as
		// a dummy.
		fDriver.setOutputDummyPage(true);
		pageOut();
		fDriver.setOutputDummyPage(false);
		
		fDriver.setPageNo(fpageNo);
		fDriver.putEndPage();
	}
	
	@Override
	protected boolean ifEjectOnFormSetup() {
		return false;
	}

	@Override
	protected int duplexControlMethod() {
		return 1;
	}

	protected boolean isSubclassDuplexReset() {
		return false;
	}

	@Override
	protected void formLayerOut(int layer) {
		drawFormBoxes(); // 帳票枠ボックス描画
		drawFormLines(); // 帳票枠ライン描画
		OVER_RAY = true;
		drawFormTexts(); // 帳票枠描画
		drawGraphicObjects(layer, true); //帳票枠　グラフィック要素
	}

	@Override
	protected void pageOutStart(){
		// The page number goes up before any layer is drawn, and firstLayer makes the page setup
		// run once per page.
		fpageNo++;
		fDriver.setPageNo(fpageNo);
		firstLayer = true;
	}

	@Override
	protected void pageLayerOut(int layer) {
		if (1 != 0) {
			if (fCurBoxRegisterPaint == false
					&& fForm.existBoxPaintPattern()
					&& fCurBoxRegisterPaint == false) {
				// The paint pattern procedure is registered at most once per driver instance, and
				// only when the form uses a box paint pattern.
				fDriver.registerPaintPattern(); // レイアウトプロシージャ定義
				fCurBoxRegisterPaint = true;
			}
		}
		else {
			if (fCurBoxRegisterPaint == false) {
				fDriver.registerPaintPattern(); // レイアウトプロシージャ定義
				fCurBoxRegisterPaint = true;
			}
		}
	
		// Page setup is output only for the first layer of a page; later layers only draw.
		if (firstLayer == true) {
			fDriver.putBeginPageSetup(); // BeginPageSetup
	
			// コメントアウト処理
			if(spd != null && fSPDComout.equals("") == false){
				fDriver.output(fSPDComout);
				// The comment text is cleared after it is output, so each stored text goes into
				// one page setup only.
				fSPDComout = "";
			}
			
			if (spd != null && spd.GetCollate() != null && spd.GetCollate().size() > 0){
				int boxno    = fForm.getMainForm().getCopyCnt();
				int boxtype = fForm.getMainForm().getSort();
					
				// fCurCopyCnt and fCurSort start at -99, so the first page always outputs copies;
				// after that, copies and collate are output only when they change.
				if (boxno != fCurCopyCnt
				||  boxtype != fCurSort)
				{
					fDriver.putNumCopies (boxno);
					fCurCopyCnt = boxno;
					
					if (boxtype >= 0 && boxtype < spd.GetCollate().size()){
						if (fOutputDeviceComment == false) {
							String str = (String) spd.GetCollate().get(boxtype);
							fDriver.output(str);
						}
					} else if (fDefaultSort >= 0){
						if (fDefaultSort == 0 || fDefaultSort == 1){
							fDriver.putCollate( (fDefaultSort == 1));
						}
					}
					fCurSort = boxtype;
				}
			} else if (
				(fpageNo==1)
				|| (fForm.isBanner()==true &&  fPrevFormIsBanner==false)
				|| (fForm.isBanner()==false && fPrevFormIsBanner==true)
			){
				int boxno    = fForm.getMainForm().getCopyCnt();
				int boxtype = fForm.getMainForm().getSort();
					
				boxtype = fProps.getSortDevice(boxtype,boxtype);
				if (boxno != fCurCopyCnt || boxtype != fCurSort) {
					fDriver.putNumCopies(boxno);
					fCurCopyCnt = boxno;
					if(fDictCollate != 0){
						if (boxtype >= 0) {
						}
						else if (fDefaultSort >= 0) {
							switch (fDictCollate) {
								case 1:
									if (fDefaultSort == 0 || fDefaultSort == 1) {
										fDriver.putCollate((fDefaultSort == 1));
									}
									break;
							} //switch fDictCollate
						}
						fCurSort = boxtype;
					}
				}
			}

			if(spd != null && spd.GetInputSlot() != null && spd.GetInputSlot().size() > 0){
				int tray = fForm.getMainForm().getTray();
					
				if (tray != fCurTray) {
					if (tray >= 0 && tray < spd.GetInputSlot ().size()){
						// A current tray of -1 means manual feed was turned on earlier, so it is
						// turned off before another tray is chosen.
						if (fCurTray == -1){
							fDriver.putManualFeed(false);
						}
						String comStr = (String) spd.GetInputSlot ().get(tray);
						if(fOutputDeviceComment == true){
							String commentStr = spd.GetCommentInputSlot(tray);
							if (commentStr == null){
								commentStr = "";
							}
							fDriver.output("%%BeginFeature: " + commentStr);
							fDriver.putEnter(); // 改行
						fDriver.output(comStr);
						fDriver.output("%%EndFeature");
						fDriver.putEnter(); // 改行
						}
						else {
							fDriver.output(comStr);
						}
					} else {
						int _tray = fProps.getTrayDevice(tray,tray);
						if(_tray == -1 ){
							fDriver.putManualFeed(true);
							// The tray is stored as -1 so that the next automatic tray turns
							// manual feed off again.
							tray = _tray;
						}else{
							if(_tray >= 0){
								if(fCurTray == -1){
									fDriver.putManualFeed(false);
								}
							}
							fDriver.putInputAttributes(_tray, fTrayCompulsion);
						}
					}
					fCurTray = tray;
				}
			} else if(fDictInputSlot != 0) {
				int tray = fForm.getMainForm().getTray();
				int _tray = fProps.getTrayDevice(tray,tray);
				if (_tray != fCurTray) {
					switch (fDictInputSlot) {
						case 1 :
							if (_tray == -1 ) {
								fDriver.putManualFeed(true);
							}
							else {
								if (_tray >= 0 ) {
									if(fCurTray == -1){
										fDriver.putManualFeed(false);
									}
								}
								fDriver.putInputAttributes(_tray, fTrayCompulsion);
							}
							break;
						case 2 :
							fDriver.putXJXsettraysel(_tray);
							break;
					} //switch fDictInputSlot
				}
				fCurTray = _tray;
			}
			if (fDictMediaColor != 0) { 
				int tray = fForm.getMainForm().getTray();
				// The media color is read per tray from the property "MediaColor" plus the tray
				// number. fCurMediaColor starts as null, so the first page always outputs it.
				String newMediaColor = fProps.getProperty("MediaColor" + tray,"");
				if (newMediaColor.equals(fCurMediaColor) == false) { 
					switch (fDictMediaColor) {
						case 1 :
							fDriver.putMediaColor(newMediaColor);
							break;
					} //switch fDictMediaColor
					fCurMediaColor = newMediaColor; 
				}
			}
			
			if (fDictMediaType != 0) {
				int tray = fForm.getMainForm().getTray();
				String newMediaType = fProps.getProperty("MediaType" + tray,"");
				if (newMediaType.equals(fCurMediaType) == false) {
					switch (fDictMediaType) {
						case 1 :
							fDriver.putMediaType(newMediaType);
							break;
						case 2 :
							fDriver.putXJXsetmediatype(newMediaType);
							break;
					} //switch fDictMediaType
					fCurMediaType = newMediaType;
				}
			}

			int doc_paper_type = fForm.getMainForm().getPaperType();
			// The paper type is used only when no media type handling is set and the paper type
			// mode is not "NONE". It is output only when it changes.
			if(doc_paper_type >= 0 && fCurPaperType != doc_paper_type
					&& fDictMediaType == 0 && fDictPaperType != null && fDictPaperType.equals("NONE") == false){
				if(spd != null && spd.GetMeidaType() != null && spd.GetMeidaType().size() > doc_paper_type){
					if (fOutputDeviceComment == false) {
						String str = (String) spd.GetMeidaType().get(doc_paper_type);
						if (str != null && str.length() > 0){
							fDriver.output(str);
						}
					}
				} else {
					String driverPaper = fProps.getPaperTypeDevice(doc_paper_type, "");
					// 用紙ドライバのMediaType設定
					if (fDictPaperType.equals("MEDIATYPE")) { 
						fDriver.putMediaType (driverPaper);
					}
					// 用紙ドライバのMediaClass設定
					else if (fDictPaperType.equals("MEDIACLASS")) { 
						fDriver.putMediaClass (driverPaper);
					}
					// 用紙ドライバのその他属性設定
					else if (fDictPaperType.equals("OTHER")) {
						// The OTHER setting must be one "key=value" pair; a value with no "=" or
						// more than one "=" outputs nothing.
						String pair[] = driverPaper.split("="); 
						if (pair != null && pair.length == 2) {
							fDriver.putPageDevice(pair[0], pair[1]);
						}
					}
				}
				fCurPaperType = doc_paper_type; 
			}
			// PaperSize値
			if (fPaperSize != fCurPaperSize || 
				fDirection != fCurDirection ||
			   (fPaperSize == 7 && (fnRenL != fCurRenL || fnRenW != fCurRenW) ) ||
			   (fPaperSize == 8 && (fnFreeL != fCurFreeL || fnFreeW != fCurFreeW) ) ||
			   fMinifyMode != fCurMinifyMode
			   ) {  										
				fDriver.putPageSize(
						fPaperSize,
						fDirection,
						fnRenL,
						fnRenW,
						fnFreeL,
						fnFreeW,
						fMinifyMode
				);
				fCurDirection = fDirection;				
				fCurPaperSize = fPaperSize;			
	
				fCurRenL = fnRenL;
				fCurRenW = fnRenW;
				
				fCurFreeL = fnFreeL;
				fCurFreeW = fnFreeW;
				fCurMinifyMode = fMinifyMode;		// 縮小モード
			}
	
	
			// 排紙トレイ
			if(spd != null && spd.GetOutputbin() != null && spd.GetOutputbin().size() > 0) {
				int boxtype = fForm.getMainForm().getOutputBin();
				if(boxtype != fCurOutputBin){
					if(boxtype >=0 && boxtype < spd.GetOutputbin().size()){
						if (fOutputDeviceComment == false){
							String str = (String) spd.GetOutputbin().get(boxtype);
							fDriver.output(str);
						}
					} else{
						int _boxtype = fProps.getOutputBinDevice(boxtype,boxtype);
						fDriver.putOutputAttributes(_boxtype);
					}
					fCurOutputBin = boxtype;
				}
			} else if(fDictOutputBin != 0) {
				int boxtype = fForm.getMainForm().getOutputBin();
				int _boxtype = fProps.getOutputBinDevice(boxtype,boxtype);
				if (_boxtype != fCurOutputBin) {
					switch (fDictOutputBin) {
						case 1 :
							fDriver.putOutputAttributes(_boxtype);
							break;
					} //switch fDictOutputBin
					fCurOutputBin = _boxtype;
				}
			}
	
				// Duplex
			if (fCurrentForm == null || fDuplexBreaker != 0) {
				MainFormAccess newForm =
					fForm.getMainForm();
	
				boolean doSetup = true;
				if (fCurrentForm != null) {
					doSetup =
						ifBreakDuplex(
							fCurrentForm,
							newForm,
							fDuplexBreaker,
							fDuplexBreakMargin );
				}
	
				if(doSetup) {
					if(spd != null && spd.GetDuplex() != null && spd.GetDuplex().size() > 0){
						if (fDuplexMode >= 0 && fDuplexMode < spd.GetDuplex().size()){
							if (fOutputDeviceComment == false) {
								String str = (String)spd.GetDuplex().get(fDuplexMode);
								fDriver.output(str);
							}
						} else {
							fDriver.putDuplex(fDuplexMode, fDirection);
						}
					} else {
						fDriver.putDuplex(fDuplexMode, fDirection);
					}
					fPageSetupDuplex =1;
					if ( ! isSubclassDuplexReset() ) {
						// Resetting the duplex page count makes the margin handling below start
						// again from the front side.
						fDuplexPageCount = 0;
						super.resetPrintCount();
					}
					fCurrentForm = newForm;
					if (fEjectOnDuplexSetup) firePaperEjected();
				}
			}
	
			if (fnStaple != -1) {
				if(spd != null && spd.GetStaple() != null && spd.GetStaple().size() > 0){
					if (fnStaple >= 0 && fnStaple < spd.GetStaple().size()) {
						if (fOutputDeviceComment == false) {
							String str = (String) spd.GetStaple().get(fnStaple);
							fDriver.output(str);
						}
					}
				}
				// The staple and punch requests are reset to -1 after the setup, so each request
				// applies to one page only.
				fnStaple = -1;
			}
					
			// A pending fproPunch always wins, and it uses putPunch with fPunch even when collate
			// entries exist.
			if (fproPunch != -1) {
					fDriver.putPunch(fPunch, fDirection);
					fproPunch = -1;
				}
			else if (fnPunch != -1) {
					if(spd != null && spd.GetPunch() != null && spd.GetPunch().size() > 0){
						if (fPunch >= 0 && fPunch < spd.GetPunch().size()) {
							if (fOutputDeviceComment == false) {
								String str = (String) spd.GetPunch().get(fPunch);
								fDriver.output(str);
							}
						} else {
							fDriver.putPunch(fPunch, fDirection);
						}
					}
					fnPunch = -1;
			}

			fDriver.putEndPageSetup(); // EndPageSetup
			// The coordinate and scale settings come after EndPageSetup, so page setup changes are
			// in force before they are applied.
			fDriver.setConfigXY(fPaperSize,fDirection,fnRenL,fnRenW,fnFreeL,fnFreeW,fMinifyMode);
			if(fDuplexMode != -1){
				if(fDuplexMargin > 0){
					fDriver.PageSetupDuplexMargin(fDuplexPageCount, fDuplexMode, fDuplexMargin, fResolution);
				}
				// The count goes up on every duplex page, so the margin routine can tell front
				// pages from back pages.
				fDuplexPageCount++;
			}
			fDriver.setScale(fPaperSize,fDirection,fnRenL,fnRenW,fnFreeL,fnFreeW,fMinifyMode);
			fDriver.setCmtResol2(fResolution);
			
			firstLayer = false;
			
			fDriver.setProc(1);	
		}

		// Drawing order sets the stacking: later elements cover earlier ones, so text and fields
		// are drawn over boxes, bitmaps and lines.
		fDriver.setLineConfig();
		drawWatermark();

		drawBoxes();
		drawBitmaps();
		drawBarcodesForBarcode();

		drawLines();

		// テキスト描画
		fDriver.setLineConfig2(fnWidth , fOutline );
		drawTexts();
		drawBarcodesForHumanChar();

		drawFields();

		drawGraphicObjects(layer, false);
	}

	// 先頭要素を除き、"(" を含む要素は空白で分割して並べ直す
	private String[] convComoutData(String[] xstrData) {
		String midStr[] = null;
		ArrayList<String> lst = new ArrayList<String>();
		for (int i = 1; i < xstrData.length; i++) {
			if(xstrData[i].indexOf("(") >= 0){
				midStr = xstrData[i].split(" ");
				for(int d = 0; d < midStr.length; d++){
					lst.add(midStr[d]);
				}
			}
			else{
				lst.add(xstrData[i]);
			}
		}

		return lst.toArray(new String[0]);
	}

}
