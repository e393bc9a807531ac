/*
 * Renders form pages as an HTML document with VML shapes. initPrinter reads sizing properties and
 * builds the VfrHTMLDriver that writes all markup; startDocument and endDocument wrap the output,
 * and each form or page call draws boxes, lines, texts, fields, images and bitmaps through that
 * driver. Every drawing path converts form coordinates to pixels with the driver's calcX and calcY
 * against row 2 of fPaperSize, then adds a vertical offset from calcPageAjust that grows with the
 * page number. Font and box styles are registered with the driver and numbered by fNowCount and
 * fNowBoxCount, and formSetup resets those registrations when the form file changes.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.JpegImage;

public class HTML extends VfrPrintDriver
{
	public static final String cvsid = "$Revision: 5.0 $"; 

	// resolution
	public static     int DEFAULT_RESOLUTION = 400;	//解像度(DPI)
	public static int DEFAULT_GRAYSCALE_BITMAPSIZE = 32;

	protected VfrHTMLDriver	fDriver;		// ドライバ
	protected DriverProperties fProps;
	protected VfrSpooler fSpool;

	/**
	 * Starts at the class default, but initPrinter replaces it with the resolution from the driver
	 * properties.
	 */
	protected int fResolution = DEFAULT_RESOLUTION;

	protected byte   spareByteOne,
					 spareByteTwo;

	/**
	 * Incremented once for each box drawn by drawPrimitiveBox; nothing else in this class reads
	 * it.
	 */
	protected int	fObjectID = 0;
	protected int   TmpInt = 0;

	// 1 ページの印刷サイズ
	protected int [][] fPaperSize = {
						{  1410,  2160},		//  1
						{  2160,  3140},		//  2
						{  3140,  4500},		//  3
						{  4500,  6440},		//  4
												{  2700, 3880},		//  5
												{  3880, 5560},		//  6
												{  3240, 4240},
						};
	/**
	 * Vertical page offset in pixels, recomputed by each box, line, text and colour-image call;
	 * drawBitmapImage reads whatever value the last such call left here.
	 */
	protected int   fPageAjust;
	/**
	 * Incremented by pageOutStart, so the first page is 1, which gives it a zero offset in
	 * calcPageAjust.
	 */
	protected int     fPageNo        = 0;
	protected int     fPageAjustP;                      // 印刷面の印刷用紙に対する座標補正値
	protected int     fPageDir;                         // 出力方向
	protected int     fPageSize;						// 用紙サイズ

	protected int     fBarcodeCount = 1;			//バーコード画像ファイル数

	/**
	 * Kept between calls: when a horizontal string has only one position, drawPrimitiveText leaves
	 * the previous value in place.
	 */
	protected int     fTextPitch = 0;         // 0:文字列をまとめて描画, 1:一文字ずつ描画

	protected int fWidthPixel,fHeightPixel;		//描画の基準サイズ

	/**
	 * Next unused font registration number; it advances only when fontRegistration returns this
	 * same number.
	 */
	protected int fNowCount = 0;		//レジストレーション変数   
	
	/**
	 * Next unused box style number; it advances only when boxRegistration returns this same
	 * number.
	 */
	protected int fNowBoxCount = 0;		//レジストレーション変数   
	
	/**
	 * Counts lines drawn, starting at 1, so the extra line break is written after the 2nd, 4th,
	 * 6th line and so on.
	 */
	protected int fDrawLineCount = 1;		

	protected int fDrawTextCount = 1;

	protected String fFormName = "";
	/**
	 * Name of the form last seen by formSetup; starting empty means the first named form always
	 * resets the registrations.
	 */
	protected String ffFormName = "";

	protected int     fMojiPitchMode = 0;          // 文字ピッチモード
	/**
	 * -2 marks static text; drawField stores the field's edit style here so drawPrimitiveText can
	 * force one-by-one drawing.
	 */
	protected int     fFieldStyle = -2;
	/**
	 * Prefix placed before copied image file names in the HTML image references.
	 */
	protected String   fImagePath = "";		//イメージファイルのパス
	  
/**
 * ドライバー名を返す。
 * @return  ドライバ名
 */
@Override
public String getName()
{
    // Also used as the section name for every property read in initPrinter.
    return "HTML";
}

/**
 * このクラスのバージョンを返す。
 * @return このドライバのバージョンを表す文字列
 */	
@Override
public String getVersion()
{
    return cvsid;
}

/**
 * 解像度を返す。
 * @return 解像度(DPI)
 */
@Override
public int getResolution()
{
	return fResolution;
}
protected void setResolution(int resol)
{
	fResolution = resol;
}

/** 
 * 印刷開始
 */
@Override
public void startJob()
{

}

/** 
 * 印刷終了
 */
@Override
public void endJob()
{

}

@Override
public void initPrinter( VfrSpooler spl, DriverProperties props )
{
	// DoubleByteCharacter is handed to the driver along with the spooler, so the markup writer
	// uses the same byte classification as the text code below.
	fDriver    = new VfrHTMLDriver( spl,DoubleByteCharacter);

	fProps = props;
	fSpool = spl;

	fResolution = props.getResolution();
	// Gap added to each paper height when stacking pages; defaults to 100 if the property is
	// absent.
	fPageAjustP    = fProps.getProperty(getName(), "PageAjust"  , 100);

	// Width and height of the pixel grid that calcX and calcY scale form coordinates into.
	fWidthPixel    = fProps.getProperty(getName(),"WidthPixel"  , VfrHTMLDriver.DEFAULT_WPIXEL);
	fHeightPixel   = fProps.getProperty(getName(),"HeightPixel" , VfrHTMLDriver.DEFAULT_HPIXEL);
	// Mode 1 anchors whole strings at their first position; mode 2 forces every string to be drawn
	// one character at a time.
	fMojiPitchMode = fProps.getProperty(getName(),"MojiPitchMode"  , VfrHTMLDriver.DEFAULT_PITCH);

	fImagePath = fProps.getProperty(getName(), "ImagePath", "");
}


@Override
public void quitPrinter()
{

}

/** 
 * HTML文書の出力開始
 */
@Override
public void startDocument()
{
	// Opens an absolutely positioned DIV and a NOBR block; endDocument must close them in reverse
	// order before the body and document.
	fDriver.startHTML();
	fDriver.drawHEAD();
	fDriver.startBODY();
	fDriver.output("<DIV style=\"left:0px;top:0px;position:absolute\">\r\n");
	fDriver.output("<NOBR>\r\n");
}

/** 
 * HTML文書の出力終了
 */
@Override
public void endDocument()
{
	fDriver.output("</NOBR>\r\n");
	fDriver.output("</DIV>\r\n");
	fDriver.endBODY();
	fDriver.endHTML();
}

public void resetPrinter()
{

}

/* ---------------------------------------------------- FORM OUT ---- */

/**
 * フォームのセットアップ
 * フォームが変わった場合に登録状態を初期化する。 
 */
@Override
protected void formSetup()
{
	          fFormName = fForm.getFormFileName();

				// Registrations survive while consecutive pages use the same form file; a new file
				// resets the driver with the total count of texts, boxes and lines.
				if(!ffFormName.equals(fFormName))
				{
					ffFormName = fFormName;

					int tCount = fForm.getTextFieldCount();
					int bCount = fForm.getBoxCount();
					int lCount = fForm.getLineCount();

					fDriver.setInitStatus(tCount + bCount + lCount);
				}
}

/* ---------------------------------------------------- FORM OUT ---- */

/**
 * フォームの出力
 */
@Override
protected void formOut()
{
	// Size and direction are kept for calcPageAjust, which selects a row of fPaperSize by this
	// size code.
	fPageSize = fForm.getMainForm().getSize();                  // 用紙サイズ
	fPageDir = fForm.getMainForm().getDir();

	// An empty form title falls back to the fixed driver title string.
	if(fForm.getMainForm().getFormTitle().equals(""))
		{
			fDriver.drawTitle("Super Visual Formade for Java -HTML Driver-");
		}
		else
		{
			fDriver.drawTitle(fForm.getMainForm().getFormTitle());
		}

	formOutStart();

	// Boxes are written before lines, and texts last, so texts appear after the shapes in the
	// output.
	drawFormBoxes();
	drawFormLines();

	endVectorMode();

	beginTextMode();
	drawFormTexts();
	endTextMode();

	formOutEnd();

}
	/**
	 * フォーム出力開始処理
	 */
	@Override
	protected void formOutStart()
	{

	}
    
	/**
	 * フォーム出力終了処理
	 */
	@Override
	protected void formOutEnd()
	{
    
	}
    
	/**
	 * 描画位置が登録可能かを調べる
	 * @param reg 罫線データ
	 * @return boolean true = 描画が可能
	 */
	@Override
	protected boolean canRegister(BoxDataAccess reg)
	{
		// Returns false for every box, and the line and text overloads below do the same.
		return false;
	}
	
	/**
	 * フォーム中の罫線の登録開始処理 
	 */
	@Override
	protected void drawFormBoxesStart()
	{
		initBoxStatus();
	}
	
	/**
	 * フォーム中の罫線の登録終了処理 
	 */
	@Override
	protected void drawFormBoxesEnd()
	{
	}
    
	/**
	 * フォーム中の罫線の描画 
	 */
	@Override
	protected void drawFormBox(BoxDataAccess reg)
	{
		drawPrimitiveBox(reg);
	}
    
	/**
	 * フォーム中の線の登録可能かの判断
	 * @param reg 線データ
	 * @return boolean true = 登録可能
	 */
	@Override
	protected boolean canRegister(LineDataAccess reg)
	{
		return false;
	}
	
	/**
	 * フォーム中の線の登録開始処理 
	 */
	@Override
	protected void drawFormLinesStart()
	{
    
		initLineStatus();
	}
	
	/**
	 * フォーム中の線の登録終了処理 
	 */
	@Override
	protected void drawFormLinesEnd()
	{
	}
    
	/**
	 * フォーム中の線の描画
	 * @param reg 線データ
	 */
	@Override
	protected void drawFormLine(LineDataAccess reg)
	{
		drawPrimitiveLine(reg);
	}
    
	/**
	 * フォーム中の文字列の登録可能かを調べる
	 * @param reg 文字列データ
	 * @return boolean true = 登録可能
	 */
	@Override
	protected boolean canRegister(TextDataAccess reg)
	{
		return false;
	}
	
	/**
	 * フォーム中の文字列の登録開始処理 
	 */
	@Override
	protected void drawFormTextsStart()
	{

		initTextStatus();
	}
	
	/**
	 * フォーム中の文字列の登録終了処理 
	 */
	@Override
	protected void drawFormTextsEnd()
	{
	}
    
		
	/**
	 * フォーム中の文字列の描画
	 * @param reg 文字列データ
	 */
	@Override
	protected void drawFormText(TextDataAccess reg)
	{
		// Resets the field style so static form texts never fall under the edit-style rule in
		// drawPrimitiveText.
		fFieldStyle = -2;
	
		drawPrimitiveText(reg);
	}

	protected void initBoxStatus()
	{
	}

	protected void initLineStatus()
	{
	}

	protected void initTextStatus()
	{
	}

	/**
	 * 帳票出力
	 */
	@Override
	protected void pageOut()
	{
		// Page elements are written in this order: boxes, lines, texts, fields, bitmaps, then
		// barcodes.
		pageOutStart();
		drawBoxes();
		drawLines();
		drawTexts();
		drawFields();
		drawBitmaps();
		drawBarcodes();
		endTextMode();
		pageOutEnd();
	}
            
	/**
	 * 帳票出力開始
	 */
	@Override
	protected void pageOutStart()
	{
// The page count drives calcPageAjust, which shifts later pages further down the HTML page.
fPageNo++;
	}
	
	/**
	 * 帳票出力終了
	 */
	@Override
	protected void pageOutEnd()
	{
    
	}
	
/**
 * ベクタモードを設定する
 */
	protected void beginVectorMode()
	{
	}
    
/**
 * ベクタモードを解除する
 */
	protected void endVectorMode()
	{
	}
    
/**
 * テキストモードを開始する
 */
	protected void beginTextMode()
	{
		// Only starts the text drawing hook; the end methods for vector and text mode do nothing.
		drawTextsStart();
	}
    
/**
 * テキストモードを解除する
 */
	protected void endTextMode()
	{
	}

	/**
	 * 罫線を描画する。アウトラインなしの罫線を先に、アウトラインありの罫線を後に描画する。
	 * @param boxes 罫線データ
	 */
	@Override
	protected void drawBoxes( BoxDataAccess[] boxes )
	{
		drawBoxesStart();
        // Pass 0 draws the boxes whose outline is 0 and pass 1 draws the rest, so outlined boxes
        // are written later and appear over plain ones; each box is drawn exactly once.
        for(int pass = 0;pass<2 ;pass++){
            for ( int i = 0; i < boxes.length; i++ ){
                BoxDataAccess reg = boxes[i];
                
                if((pass != 0 || reg.getOutline() == 0) && (pass != 1 || reg.getOutline() != 0)){
                    drawBox( reg );
                }
            }
        }
		drawBoxesEnd();
	}

	/**
	 * 罫線の描画を開始する。
	 */
	@Override
	protected void drawBoxesStart()
	{
		initBoxStatus();
	}

	/**
	 * 罫線の描画を終了する。
	 */
	@Override
	protected void drawBoxesEnd()
	{
	}

	/**
	 * フィールドの文字列を描画する。
	 * @param field フィールドデータ
	 * @param index フィールド内の番号
	 */
	@Override
	protected void drawField( TextFieldAccess field, int index )
	{
		// The edit style is set before drawing so drawPrimitiveText can pick per-character output
		// for styles 1, 3, 4 and 5.
		fFieldStyle = field.getEditStyle(index);
		drawPrimitiveText(field.getTextData(index, fCurrentPage, getResolution()));
	}

    /**
     * 罫線描画
     * @param reg BoxDataAccess
     */
	@Override
    protected void drawBox( BoxDataAccess reg )
    {
        drawPrimitiveBox( reg );
    }

    protected void drawPrimitiveBox( BoxDataAccess reg )
    {

		int fResolution = getResolution();

		int   fStartX = reg.getStartX(fResolution);
		int   fStartY = reg.getStartY(fResolution);
		int   fEndX = reg.getEndX(fResolution);
		int   fEndY = reg.getEndY(fResolution);
		int   fLog = reg.getLog();
        int fKind = reg.getKind();
		int   fWidth = reg.getWidth(fResolution);
        // Only the low four bits of the corner value are kept.
        int fCorner = reg.getCorner() & 0X0F;
        int  fCornerKind = reg.getCornerKind();
		int radius = reg.getRadius(fResolution);
		int   fPaint = reg.getPaint();
		int   fBright = reg.getGrayLevel();
		int   fOutline = reg.getOutline();
		int fLineColorNo = reg.getLineColorNo(fCurrentPage);
		int fPaintColorNo = reg.getPaint();

		int fModX = 0;
		int fModY = 0;

		int lineCode = 0x00;
		int BoxBright = -1;
		int BoxColorR = -1;
		int BoxColorG = -1;
		int BoxColorB = -1;
		int fontAttribute = -1;

        fObjectID = fObjectID + 1;

		// calcPageAjust works in form units, and the scaling converts that offset to pixels; for
		// example 9200 * 768 / 3140 gives 2250.
		fPageAjust = calcPageAjust( fPageNo, fPageDir, fPageSize );
		if(fPageAjust !=0)
			fPageAjust = fPageAjust * 768 / 3140;	// ページ位置の補正値をピクセル単位に換算

	// Caps the corner radius at a third of the shorter side: a box 300 wide and 900 tall with
	// radius 200 gets radius 100; square boxes are left as they are.
	if(fEndY - fStartY > fEndX - fStartX)	//縦長
	{
			if(radius > (fEndX - fStartX)/3)	//ラディウス補正
			{
				radius = (fEndX - fStartX)/3;
			}
	}
	else if(fEndY - fStartY < fEndX - fStartX)	//横長
	{
			if(radius > (fEndY - fStartY)/3)	//ラディウス補正
			{
				radius = (fEndY - fStartY)/3;
			}
	}

		// X uses row 2, column 1 of fPaperSize and Y uses row 2, column 0 for every page, whatever
		// the form's size code.
		int jx1 = fDriver.calcX(fStartX,  fWidthPixel ,fPaperSize[2][1]);	//２点座標変換
		int jx2 = fDriver.calcX(fEndX,  fWidthPixel ,fPaperSize[2][1]);

		int jy1 = fDriver.calcY(fStartY,  fHeightPixel ,fPaperSize[2][0]) + fPageAjust;
		int jy2 = fDriver.calcY(fEndY,  fHeightPixel ,fPaperSize[2][0]) + fPageAjust;
		
		// Default fill is white and default line colour black, replaced below when palette colours
		// are set.
		String fYellow = "255,255,255";
		String fRed = "0,0,0";

		// Paint mode 8 is turned into solid paint (0x11) at brightness 50 before the colour rules
		// below run.
		if(fPaint == 8)		//合成色は濃淡50%として扱う
		{
			fPaint = 0x11;
			fBright =  50;
		}
		
		int fcolorNo	= reg.getLineColorNo(fCurrentPage);
		if(fcolorNo	!=	-1)
		{
			PaletteColorRGBAccess col	= fForm.getPaletteColorRGB(fcolorNo);
			BoxColorR	= col.getRed();
			BoxColorG	= col.getGreen();
			BoxColorB	= col.getBlue();
			
			fRed = BoxColorR + "," + BoxColorG + "," + BoxColorB;
		}

		// With a paint colour, mode 0 keeps white, solid paint at brightness 0 uses the palette
		// colour as is, and other modes scale each channel by brightness, e.g. (200,100,0) at 50
		// gives "100,50,0"; pure black is first replaced by white.
		int fcolorNo_P	= reg.getPaintColorNo(fCurrentPage);
		if(fcolorNo_P	!=	-1)
		{
			PaletteColorRGBAccess col_P	= fForm.getPaletteColorRGB(fcolorNo_P);
			BoxColorR	= col_P.getRed();
			BoxColorG	= col_P.getGreen();
			BoxColorB	= col_P.getBlue();
			
			if(fPaint == 0)		//透明モード
			{
				fYellow = "255,255,255";
			}
			else	//マスキングモード
			{
				if(fPaint == 0x11 && fBright == 0)		//ベタモード
				{
					fYellow = BoxColorR + "," + BoxColorG + "," + BoxColorB;
				}
				else	//パターンモード＆濃淡モード
				{
					if(BoxColorR == 0 && BoxColorG == 0 && BoxColorB == 0)
					{
						BoxColorR = 255;
						BoxColorG = 255;
						BoxColorB = 255;
					}
					
					TmpInt = (int)(BoxColorR * (fBright / 100.0));
					fYellow = TmpInt + ",";

					TmpInt = (int)(BoxColorG * (fBright / 100.0));
					fYellow += TmpInt + ",";
				
					TmpInt = (int)(BoxColorB * (fBright / 100.0));
					fYellow += TmpInt;
				}
			}
		}
		else
		{
			// Without a paint colour only solid paint sets a fill: a grey of 255 * brightness /
			// 100, e.g. brightness 40 gives "102,102,102".
			if(fPaint == 0x11)		//ベタモード
			{
				TmpInt = (int)(255 * (fBright / 100.0));
				fYellow = TmpInt + "," + TmpInt + "," + TmpInt;
			}
		}


		String lineSorde;
		lineSorde = fDriver.LineConvert(fKind);
		
			// Square corners with paint use a registered style and a filled shape; square corners
			// without paint are drawn as four separate lines with no style registered.
			if(fCornerKind == 0)			//コーナーが普通の時
			{
				if(fCorner == 0)		//角が四角
				{
					if(fPaint != 0)	//透明以外のとき
							{
							// The returned style number equals fNowBoxCount only when a new style
							// was registered, so only then does the counter move on.
							int styleNo = fDriver.boxRegistration(fNowBoxCount,fWidth,fYellow,fRed,lineSorde);
								if(styleNo == fNowBoxCount)	//レジストレーション
								{
									fNowBoxCount++;
								}
								
							fDriver.VmlDrawCutBoxResi(jx1,jy1,jx2,jy2,fCorner,fWidth,radius/4,fOutline,fPaint,styleNo);

							fDriver.VmlDrawBoxPattern(fPaint,jx1,jy1,jx2,jy2,fCorner,radius / 4,1,fCornerKind,radius);
							}
							else
							{
								fDriver.VmlDrawLine(jx1,jy1,jx2,jy1,fKind,fWidth,fRed);
								fDriver.VmlDrawLine(jx2,jy1,jx2,jy2,fKind,fWidth,fRed);
								fDriver.VmlDrawLine(jx2,jy2,jx1,jy2,fKind,fWidth,fRed);
								fDriver.VmlDrawLine(jx1,jy2,jx1,jy1,fKind,fWidth,fRed);

							}
				}
				else	//角が丸くなっている時
				{
							int styleNo = fDriver.boxRegistration(fNowBoxCount,fWidth,fYellow,fRed,lineSorde);
							if(styleNo == fNowBoxCount)
							{
								fNowBoxCount = fNowBoxCount + 1;
							}
					// Rounded and cut corners always register a style, even in transparent mode,
					// and pass a quarter of the clamped radius as the corner size.
					fDriver.VmlDrawCircleBoxResi(jx1,jy1,jx2,jy2,fCorner,fWidth,radius/4,fOutline,fPaint,styleNo);

						fDriver.VmlDrawBoxPattern(fPaint,jx1,jy1,jx2,jy2,fCorner,radius / 4,1,fCornerKind,radius);
				}
			}
			else			//カットコーナーのとき
			{

						int styleNo = fDriver.boxRegistration(fNowBoxCount,fWidth,fYellow,fRed,lineSorde);
						if(styleNo == fNowBoxCount)
						{
							fNowBoxCount = fNowBoxCount + 1;
						}

				fDriver.VmlDrawCutBoxResi(jx1,jy1,jx2,jy2,fCorner,fWidth,radius/4,fOutline,fPaint,styleNo);

				fDriver.VmlDrawBoxPattern(fPaint,jx1,jy1,jx2,jy2,fCorner,radius / 4,1,fCornerKind,radius);
			}

    }

    /**
     * 線の描画を開始する。
     */
    @Override
    protected void drawLinesStart()
    {
        initLineStatus();
    }

    /**
     * 線の描画を終了する。
     */
    @Override
    protected void drawLinesEnd()
    {
    }
    
    /**
     * 線の描画 
     */
    @Override
    protected void drawLine(LineDataAccess reg)
    {
        drawPrimitiveLine(reg);
    }
    
    protected void drawPrimitiveLine(LineDataAccess reg)
    {
		int fResolution = getResolution();

		int   fStartX = reg.getStartX(fResolution);
		int   fStartY = reg.getStartY(fResolution);
		int   fEndX = reg.getEndX(fResolution);
		int   fEndY = reg.getEndY(fResolution);
        int fWidth = reg.getWidth(fResolution);
        int fKind = reg.getKind();
		int   fCaps = reg.getCaps();
		int   fLog = reg.getLog();

		int   fRed = -1;
		int   fGreen = -1;
		int   fBlue = -1;
		
		String LineColor = "";

		// With no palette colour the line colour stays an empty string.
		int fcolorNo	= reg.getColorNo(fCurrentPage);
		if(fcolorNo	!=	-1)
		{
			PaletteColorRGBAccess col	= fForm.getPaletteColorRGB(fcolorNo);
			fRed	= col.getRed();
			fGreen	= col.getGreen();
			fBlue	= col.getBlue();
			
			LineColor = fRed + "," + fGreen + "," + fBlue;
		}

	// Same page offset and pixel scaling as for boxes.
	fPageAjust = calcPageAjust( fPageNo, fPageDir, fPageSize );

		if(fPageAjust !=0)
			fPageAjust = fPageAjust * 768 / 3140;	// ページ位置の補正値をピクセル単位に換算

		int jx1 = fDriver.calcX(fStartX,  fWidthPixel ,fPaperSize[2][1]);	//２点座標変換
		int jx2 = fDriver.calcX(fEndX,  fWidthPixel ,fPaperSize[2][1]);
		int jy1 = fDriver.calcY(fStartY,  fHeightPixel ,fPaperSize[2][0]) + fPageAjust;
		int jy2 = fDriver.calcY(fEndY,  fHeightPixel ,fPaperSize[2][0]) + fPageAjust;

			// Vertical lines have their start moved down by one pixel.
			if(jx1 == jx2)
			{
				jy1++;	//ズレ補正
			}

		fDriver.VmlDrawLine(jx1,jy1,jx2,jy2,fKind,fWidth,LineColor);
		
		// Inserts a line break into the output after every second line drawn; it adds nothing to
		// the drawing.
		if(fDrawLineCount % 2 == 0)
		{
			fDriver.output("\r\n");
		}
		fDrawLineCount++;
    }

    /**
     * 文字列の描画を開始する。
     */
    @Override
    protected void drawTextsStart()
    {
    }

    /**
     * 文字列の描画を終了する。
     */
    @Override
    protected void drawTextsEnd()
    {
    }

    /**
     * 可変ピッチ文字列描画
     * @param reg 文字列データ
     */
    @Override
    protected void drawVariablePitchText(TextDataAccess reg)
    {
        // Variable-pitch text is drawn as static text, so the field style is reset first.
        fFieldStyle = -2;
        drawPrimitiveText(reg);
    }

    protected void drawPrimitiveText(TextDataAccess reg)
    {
		int fResolution = getResolution();
		byte[] fString = reg.getString();


		int	 fStartX = reg.getPosX(fResolution);
		int	 fStartY = reg.getPosY(fResolution);
		
		int	 fPitchLen = reg.getEndPos(fResolution);

		int	 fStartW = 0;

		int	 fKind = reg.getKind();
		int  fHankaku = reg.getHanKind();		//半角種別
		int  fPoint = reg.getPoint();

		int	 fHosiS = reg.getHSizeU();
		int  fHosiK = reg.getHSizeD();

		int  fTateS = reg.getWSizeU();
		int  fTateK = reg.getWSizeD();

		int	 fDir = reg.getDir();
		int  Rk = reg.getRoll();		//回転
		int  fHanZen     = reg.getHanZen();		//半角指定
		int fBright = reg.getBright();
		int  fBold   = reg.getBold();
		int  fLean   = reg.getItalic();

		int  fLined		= reg.getOutline();		//アウトライン
		int  fShaded  =	reg.getShadow();		//シャドウ


		int fRed = 0;
		int fGreen = 0;
		int fBlue = 0;
		String fColor = "";		//色


		String  fFontName = reg.getFontName();		//フォント名

		int fcolorNo	= reg.getColorNo(fCurrentPage);

		if(fcolorNo	!=	-1)
		{
			PaletteColorRGBAccess col	= fForm.getPaletteColorRGB(fcolorNo);
			fRed	= col.getRed();
			fGreen	= col.getGreen();
			fBlue	= col.getBlue();
		}

		fColor = fRed + "," + fGreen + "," + fBlue;

		TextPitch tp = reg.getPitch(fResolution);

		int fPitch = tp.getMoji1XDot();
		// fPitchLen now holds the double-byte character pitch, replacing the end position read
		// above, while fPitch holds the single-byte pitch.
		fPitchLen = tp.getMoji2XDot();	//ひとまず２バイトのみ
		int fMojiY = tp.getMojiYDot();

		Position fPos[] = null;
		// One position per character, not per byte; the loops below index it with a character
		// counter.
		fPos = tp.getPositions(fStartX,fStartY);

		int fSize = pointToDpi( fPoint, 1 );
		int fSizeH = fSize * fHosiS / fHosiK;
		int fSizeW = fSize * fTateS / fTateK;

		int fSeisu = tp.getPitchSeisu();
		int fSyosu = (int)tp.getPitchSyosu();
		
		if(fString.length != 0)	//文字列ありのとき
		{
		
		String  fFontKind = "";
		int fAjust = 0;

		int fAjustX = 0;
		int fAjustY = 0;
		int fPitchCount = 0;

			// With at least two characters, the gap between the first two positions is compared
			// with the expected pitch for the bytes involved; an exact match lets the string be
			// drawn in one piece (0), anything else is drawn one character at a time (1).
			if(fDir == 0)	//横むき
			{
				if(fPos.length > 1)
				{
					// When the first character is double-byte, the second character starts at byte
					// 2; when it is single-byte, the second starts at byte 1.
					if(DoubleByteCharacter.chkctype(fString[0],0) != 0)	//最初の一文字のバイト情報取得
					{
						if(DoubleByteCharacter.chkctype(fString[2],0) != 0)		//二文字目のバイト情報取得
						{
							if((fPos[0].getX() + fPitchLen) == fPos[1].getX())
								{
									fTextPitch = 0;
								}
								else
								{
									fTextPitch = 1;
								}
						}
						else
						{
							if((fPos[0].getX() + fPitch) == fPos[1].getX())
								{
									fTextPitch = 0;
								}
								else
								{
									fTextPitch = 1;
								}
						}
					}
					else if(DoubleByteCharacter.chkctype(fString[1],0) != 0)		//一文字目が1バイト、次の文字が2バイトのとき
					{
								if((fPos[0].getX() + fPitchLen) == fPos[1].getX())
								{
									fTextPitch = 0;
								}
								else
								{
									fTextPitch = 1;
								}
					}
					else	//どちらも1バイト文字のとき
					{
								if((fPos[0].getX() + fPitch) == fPos[1].getX())
								{
									fTextPitch = 0;
								}
								else
								{
									fTextPitch = 1;
								}
					}
				}
			}
		else	//縦むき
			{
				// Vertical text is always drawn character by character.
				fTextPitch = 1;
			}

			if(fFieldStyle != -2)
				{
					if(fFieldStyle == 1 || fFieldStyle == 3 || fFieldStyle == 4 || fFieldStyle == 5)	//編集スタイル1,3,4,5のときは一文字ずつ描画する
					{
						fTextPitch = 1;
					}
				}

			int fpx = fStartX;
			int fpy = fStartY;
			int fPy = fpy / fMojiY;

			String fPches = "";
			String  fFaceName = "";


			if(fHanZen == 0)	//全角
			{
				fPitchCount = (fpx / fPitch) * 2;
					
				if(fKind == 0)
				{
					fFaceName = "\"ＭＳ 明朝\"";
				}
				else
				{
					fFaceName = "\"ＭＳ ゴシック\"";
				}
			}
			else	//半角
			{
				fPitchCount = (fpx / fPitchLen) * 4;

				if(fHankaku == 1)
				{
					fFaceName = "monospase";
				}
				else
				{
					if(fKind == 0)
					{
						fFaceName = "\"ＭＳ 明朝\"";
					}
					else
					{
				 		fFaceName = "\"ＭＳ ゴシック\"";
					}
				}
			}



			// This replaces the size computed above: the point value is divided by 9 and scaled by
			// the average magnification; e.g. point 90 at 1/1 and 1/1 gives 10.
			fSize = changeOfPointByMagnification(fPoint / 9,fTateS,fTateK,fHosiS,fHosiK);

			fPageAjust = calcPageAjust( fPageNo, fPageDir, fPageSize );

			if(fPageAjust !=0)
				fPageAjust = fPageAjust * 768 / 3140;	// ページ位置の補正値をピクセル単位に換算

			int fFontReg = 0;

			// Mode 2 overrides every earlier choice and forces one-by-one drawing.
			if(fMojiPitchMode == 2)
				fTextPitch = 1;


				if(fTextPitch == 0)
				{
		
					// fcharCount3 counts leading blank characters, fc counts their bytes, and
					// fcharCount walks the bytes.
					int fcharCount3 =0,fcharCount = 0;
					int fc = 0;

					// 先頭の空白を数える
					while(fcharCount < fString.length)
					{
						// A double-byte character is read as a two-byte code, high byte first,
						// before the whitespace test.
						if(DoubleByteCharacter.chkctype(fString[fcharCount],0) !=0)//二バイト文字のとき
						{
							if(DoubleByteCharacter.isWhitespace(((fString[fcharCount] & 0xFF)<< 8) | (fString[fcharCount + 1] & 0xFF)))		//シフトJISの全角スペースのとき
							{
								fcharCount3++;
								fc += 2;	//定義空間用
								fcharCount = fcharCount + 2;
							}
							else
							{
								break;
							}
						}
						else	//一バイト文字のとき
						{
							if(SingleByteCharacter.isWhitespace(fString[fcharCount]))		//シフトJISの半角スペースのとき
							{
								fcharCount3++;
								fc++;
								fcharCount++;
							}
							else
							{
								break;
							}
						}
					}


					// Drops one from the blank count so the string is anchored at the last leading
					// blank; e.g. two half-width spaces give fcharCount3 = 1, fc = 2, and the text
					// starts at position 1.
					if(fcharCount3 > 0)
					{
						fcharCount3--;
					}

					// When leading blanks exist the anchor is nudged by an eleventh of the font
					// size, along x for horizontal text and along y for vertical text.
					TmpInt = fSize / 11;

					if(fDir == 0)	//横向き
					{
						fAjustY = 0;
						
						if(fcharCount3 != 0)
							fAjustX +=  TmpInt;
					}
					else	//縦向き
					{
						fAjustX = 0;
						
						if(fcharCount3 != 0)
							fAjustY +=  TmpInt;
					}
			
					fFontReg = fDriver.fontRegistration(fNowCount,fSize,fFaceName, fBold, fLean, fBright,fColor);

						if(fFontReg == fNowCount)
							{
								fNowCount++;
							}

						// Mode 1 ignores the leading blanks and anchors at the first position,
						// though fc still carries their byte count.
						if(fMojiPitchMode == 1)
						{
							fcharCount3 = 0;
						}

				
						fDriver.VmlDrawTextResi(fDriver.calcX(fPos[fcharCount3].getX(),fWidthPixel ,fPaperSize[2][1]) + fAjustX,fDriver.calcY(fPos[fcharCount3].getY(),fHeightPixel ,fPaperSize[2][0]) + fPageAjust + 3 + fAjustY,fFontReg,fc,fString);
					
				}
				else
				{

					// fcharCount3 steps once per character and fcharCount by one or two bytes, so
					// fPos stays in step with the characters.
					int fcharCount3 = 0, fcharCount = 0;
	
					while(fcharCount < fString.length)
					{
						TmpInt = fSize / 11;

							if(fDir == 0)	//横向き
							{
							fAjustY = 0;
							}
							else
							{
							fAjustX = 0;
							}
						
						if(DoubleByteCharacter.chkctype(fString[fcharCount],0) != 0)	//A Double Byte Char?
						{
							// Blank characters are skipped but still use up a position, so the
							// following characters keep their place.
							if(DoubleByteCharacter.isWhitespace(((fString[fcharCount] & 0xFF)<< 8) | (fString[fcharCount + 1] & 0xFF)) == false)		//シフトJISの全角スペース以外のとき
							{
							// A registration is requested for every non-blank character; the
							// counter only advances when the returned number equals it.
							fFontReg = fDriver.fontRegistration(fNowCount,fSize,fFaceName, fBold, fLean, fBright,fColor);

						if(fFontReg == fNowCount)
							{
								fNowCount++;
							}
								fDriver.VmlDrawTextResiZen(fDriver.calcX(fPos[fcharCount3].getX(),fWidthPixel ,fPaperSize[2][1]) + fAjustX,fDriver.calcY(fPos[fcharCount3].getY(),fHeightPixel ,fPaperSize[2][0]) + fAjustY + fPageAjust + 3,fFontReg,fString[fcharCount],fString[fcharCount + 1]);
							
								// Each character's span is closed right after it is written.
								fDriver.endSPAN();
							}

							fcharCount = fcharCount + 2;
						}
						else
						{
							if(SingleByteCharacter.isWhitespace(fString[fcharCount]) == false)		//シフトJISの半角スペース以外のとき
							{
							fFontReg = fDriver.fontRegistration(fNowCount,fSize,fFaceName, fBold, fLean, fBright,fColor);

							if(fFontReg == fNowCount)
							{
								fNowCount++;
							}
								fDriver.VmlDrawTextResiHan(fDriver.calcX(fPos[fcharCount3].getX(),fWidthPixel ,fPaperSize[2][1]) + fAjustX,fDriver.calcY(fPos[fcharCount3].getY(),fHeightPixel ,fPaperSize[2][0]) + fAjustY + fPageAjust + 3,fFontReg,fString[fcharCount]);
								fDriver.endSPAN();
							}

						fcharCount++;
						}

						fcharCount3++;
					}
					
				}
			}
    }
    
    @Override
    protected void drawBitmap(BmpDataAccess reg)
    {
		drawColorImage(reg);
    }
    
protected void drawColorImage(BmpDataAccess reg)
{
    	int fResolution = getResolution();
    	
int fStartX = reg.getPosX(fResolution);
int fStartY = reg.getPosY(fResolution);

int fScaleX = 0;
int fScaleY = 0;		

String fColorKompo = "";

// Image type is taken from the extension appearing anywhere in the path; BMP and JPEG files are
// opened as image objects, and any exception in this method ends in the catch below with return
// code -31.
String searchPath = getSearchPath(reg.getName());

try
{
			if(searchPath.indexOf(".BMP") != -1 || searchPath.indexOf(".bmp") != -1)
			{
				BitmapImage tmpImg = new BitmapImage(searchPath);

				fScaleX = reg.getWidth(fResolution);
				fScaleY = reg.getHeight(fResolution);

				fColorKompo = "frame";
			}
			else
			if(searchPath.indexOf(".JPG") != -1 || searchPath.indexOf(".jpg") != -1 || searchPath.indexOf(".JPEG") != -1 || searchPath.indexOf(".jpeg") != -1)
			{
									JpegImage tmpJpg = new JpegImage(searchPath);

				fScaleX = reg.getWidth(fResolution);
				fScaleY = reg.getHeight(fResolution);

				fColorKompo = "frame";

			}
			else
			if(searchPath.indexOf(".PNG") != -1 || searchPath.indexOf(".png") != -1)
			{
				fScaleX = reg.getWidth(fResolution);
				fScaleY = reg.getHeight(fResolution);

				fColorKompo = "frame";
			}
		

	fPageAjust = calcPageAjust( fPageNo, fPageDir, fPageSize );

	if(fPageAjust !=0)
		fPageAjust = fPageAjust * 768 / 3140;	// ページ位置の補正値をピクセル単位に換算


	File spoolFilePath;
    String myPrinterDriverH = "";
    String spoolDir = "";
    String imgFileName = "";
    String imgExType = "";

            // The spool directory is rebuilt from the spool file path by keeping every segment
            // that does not contain the spool file's name, e.g. "/var/spool/out.html" gives
            // "/var/spool/".
            spoolFilePath = fSpool.getSpoolFile();
			try
			{
				myPrinterDriverH = spoolFilePath.getPath();
			}
			catch(Exception me)
			{
				myPrinterDriverH = "";
			}
	
				if(!myPrinterDriverH.equals(""))
				{
				
				// A leading separator is restored so absolute spool paths stay absolute.
				if(myPrinterDriverH.startsWith(File.separator))
					spoolDir = File.separator;
				StringTokenizer st = new StringTokenizer(myPrinterDriverH);		//パス区切りごとにトークン取得

					while(st.hasMoreTokens())
					{
							// The first nextToken call switches the delimiters from whitespace to
							// the path separator, so the loop walks path segments.
							String tmp2 = st.nextToken(File.separator);

							if(tmp2.indexOf(spoolFilePath.getName()) == -1)
							{
								spoolDir += tmp2 + File.separator;
							}
					}
				}
					// Upper-case suffixes are checked before lower-case ones; the suffix found is
					// then used to pick the file name segment.
					if(searchPath.indexOf(".BMP") != -1)
					{
						imgExType = "BMP";
					}
					else
					if(searchPath.indexOf(".bmp") != -1)
					{
						imgExType = "bmp";
					}
					else
					if(searchPath.indexOf(".JPG") != -1)
					{
						imgExType = "JPG";
					}
					else
					if(searchPath.indexOf(".jpg") != -1)
					{
						imgExType = "jpg";
					}
					else
					if(searchPath.indexOf(".PNG") != -1)
					{
						imgExType = "PNG";
					}
					else
					if(searchPath.indexOf(".png") != -1)
					{
						imgExType = "png";
					}
					else
					if(searchPath.indexOf(".JPEG") != -1)
					{
						imgExType = "JPEG";
					}
					else
					if(searchPath.indexOf(".jpeg") != -1)
					{
						imgExType = "jpeg";
					}

					
				StringTokenizer st = new StringTokenizer(searchPath);		//パス区切りごとにトークン取得

				while(st.hasMoreTokens())
				{
					String curr = st.nextToken(File.separator);

					if(curr.indexOf("." + imgExType) != -1)
					{
						imgFileName = curr;
						break;
					}
				}

						// Copies the image byte by byte into the spool directory under its own
						// file name, so the HTML can refer to it by name.
						FileInputStream     f_in = new FileInputStream(searchPath);

						BufferedInputStream b_in = new BufferedInputStream(f_in);

		 				FileOutputStream f_out = new FileOutputStream(spoolDir + imgFileName);

						int data ;
							while((data = b_in.read())!=-1){
								f_out.write(data);
							}

							b_in.close();
							f_out.close();


	int jx1 = fDriver.calcX(fStartX,  fWidthPixel ,fPaperSize[2][1]);	//２点座標変換
	// The far corner is the start position plus the scaled width and height; for an unrecognised
	// extension both stay 0.
	int jx2 = fDriver.calcX(fStartX + fScaleX,  fWidthPixel ,fPaperSize[2][1]);
	int jy1 = fDriver.calcY(fStartY,  fHeightPixel ,fPaperSize[2][0]) + fPageAjust;
	int jy2 = fDriver.calcY(fStartY + fScaleY,  fHeightPixel ,fPaperSize[2][0]) + fPageAjust;


	// The reference written is fImagePath followed by the copied file name.
	fDriver.VmlDrawBitmap(jx1,jy1,jx2,jy2,fColorKompo,fImagePath + imgFileName);

}
catch(Exception ee)
{
	setGlobalReturnCode(-31);
	warningPrint(ee.toString());
}
}
    
    @Override
    protected void drawBitmapImage(int posX,int posY,int width,int height,BitmapImage content)
    {
		// Only 1-bit images that are not already held in a file are handled; other images produce
		// no output.
		if(content.getBitCount() == 1)
		{
	
			// The drawn size comes from the image's own width and height, not from the width and
			// height arguments.
			int rWidth = content.getWidth();
			int rHeight = content.getHeight();

			if(content.existsFile() == false)		//ﾌｧｲﾙに保存されていない場合
			{
				int jx1 = fDriver.calcX(posX,  fWidthPixel ,fPaperSize[2][1]);
				int jx2 = fDriver.calcX(posX + rWidth,  fWidthPixel ,fPaperSize[2][1]);
				// Uses the page offset left by the previous drawing call; it is not recomputed
				// here.
				int jy1 = fDriver.calcY(posY,  fHeightPixel ,fPaperSize[2][0]) + fPageAjust;
				int jy2 = fDriver.calcY(posY + rHeight,  fHeightPixel ,fPaperSize[2][0]) + fPageAjust;

				File flPath;
				String spoolFileTmp = "";
				String spoolDir = "";
				String fRealName = "";

                flPath = fSpool.getSpoolFile();

					String FormName = fForm.getFormFileName();

					// The form name becomes the last path segment containing ".frm" with that
					// suffix removed, e.g. "forms/inv.frm" gives "inv"; if no segment has it, the
					// full name is kept.
					StringTokenizer st = new StringTokenizer(FormName);		//パス区切りごとにトークン取得

					while(st.hasMoreTokens())
					{
							String tmp3 = st.nextToken(File.separator);

							if(tmp3.indexOf(".frm") != -1)
							{
								FormName = tmp3.substring(0,tmp3.indexOf(".frm"));
							}
					}

				// The HTML reference is written before the file exists, using the bare name such
				// as "inv_BAR1.bmp" without the image path prefix.
				fDriver.VmlDrawBitmap(jx1,jy1,jx2,jy2,"frame",FormName + "_BAR" + fBarcodeCount + ".bmp");

				try
				{
					spoolFileTmp = flPath.getPath();
				}
				catch(Exception me)
				{
					spoolFileTmp = "";
				}

				if(!spoolFileTmp.equals(""))
				{
				
				if(spoolFileTmp.startsWith(File.separator))
					spoolDir = File.separator;
				StringTokenizer tt1 = new StringTokenizer(spoolFileTmp);		//パス区切りごとにトークン取得

					while(tt1.hasMoreTokens())
					{
							String tmp5 = tt1.nextToken(File.separator);

							if(tmp5.indexOf(flPath.getName()) == -1)
							{
									// File.separator is used here, so the path matches the
									// running platform.
									spoolDir += tmp5 + File.separator;
							}
					}
				}
							try
							{
								// The file is created in the spool directory under the same name
								// as the reference written above.
								fRealName = spoolDir + FormName + "_BAR" + fBarcodeCount +".bmp";

								content.createFile(new File(fRealName));		//バーコードファイルの生成
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						
							
				// The counter advances even when file creation fails, so each barcode keeps its
				// own number.
				fBarcodeCount++;


			}
		}
    }
    
    @Override
    protected void drawMonochromeImage(int posX,int posY,int width,int height,int widthBytes,int bitmapSize,byte [] content)
    {
    }
    
    protected void drawBarcodeImage(int posX,int posY,int width,int height,Barcode content)
    {
    }
    
    protected int calcPageAjust( int no, int dir, int size )
    {
        int adjust = 0;
		// Page 1 and lower get no offset; later pages are shifted by one paper height plus the gap
		// for each earlier page, e.g. page 3, direction 0, size 2, gap 100 gives (4500 + 100) * 2
		// = 9200.
		if ( no > 1 )	{
			// Direction 0 uses column 1 of the size row and any other direction uses column 0.
			if ( dir == 0 )	{
				adjust = ( fPaperSize[size][1] + fPageAjustP ) * ( no - 1 );
			}
			else	{
				adjust = ( fPaperSize[size][0] + fPageAjustP ) * ( no - 1 );
			}
		}
		return (adjust);
	}
	
	/**
	 * 拡大率を考慮したポイントを返す
	 * @param point ポイント数
	 * @param magX 横拡大率(分子)
	 * @param magXX 横拡大率(分母)
	 * @param magY 縦拡大率(分子)
	 * @param magYY 縦拡大率(分母)
	 * @return int 拡大率を考慮したポイント数
	 */
	protected int changeOfPointByMagnification(int point,int magX,int magXX,int magY,int magYY)
	{
		// The horizontal ratio uses integer division while the vertical one keeps its fraction;
		// the two are averaged and multiplied by the point, e.g. 2/1 and 3/2 with point 10 give (2
		// + 1.5) / 2 * 10 = 17.5, truncated to 17.
		int magnificationX = magX/magXX;
		int changePoint = (int)((magnificationX + (double) magY / magYY) / 2 * point);
		return changePoint;
	}
}
