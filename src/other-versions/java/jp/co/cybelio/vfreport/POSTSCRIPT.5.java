/*
 * Writes fixed-pitch text fields and barcodes for a form page as PostScript-style commands through
 * fDriver. drawPrimitiveTextFixed works out a character size and a style code, changes colour or
 * brightness only when it differs from the cached state, and picks full- or half-width handling
 * from the first character. It then calls setAtt to select the font matrix and font, and passes
 * the escaped string to write_fixedText, wrapping it in shadow commands when asked.
 * drawBarcodesForBarcode draws each barcode that is shown, then draws the QR, MaxiCode and PDF417
 * codes. drawBarcodesForHumanChar separately gathers and draws the readable text under those
 * barcodes.
 */
package jp.co.cybelio.vfreport;

import java.util.Vector;

public class POSTSCRIPT extends VfrPrintDriver {
	protected VfrPOSTSCRIPTDriver fDriver;
	protected int[]		adjust = {689, 901, 1306, 1868, 1134, 1601, 934, -66};
	/**
	 * When true, the next fixed-text draw sends the outline line setting from fOutline once and
	 * clears the flag.
	 */
	protected boolean	OVER_RAY = false;

	/**
	 * Attributes last sent to the device. setAtt writes the size, font and rotation fields, and
	 * drawPrimitiveTextFixed writes fCurTextBright and fCurTextColor so it can skip repeating a
	 * colour command.
	 */
	protected int		fCurTextHDot,fCurTextWDot,
						fCurTextKind,fCurTextHanKind,
						fCurTextBright,fCurTextnItalicAdjX,
						fCurTextHanZen,fCurTextRoll,fCurTextDir,fCurTextColor;
	/**
	 * The last font command that setAtt wrote; a new one is output only when its text differs from
	 * this.
	 */
	protected String	fCurMsg="";

	/**
	 * fnShadowWidth is derived for each shadowed text as a percentage (fnShadowRatio) of the
	 * character width.
	 */
	protected int		fnDotY,fnAdjustY,fnAdjustX,fnShadowWidth,fnShadowRatio;
	protected boolean	fnShadow=false;
	/**
	 * Working values shared with the ConvertStr2PsStr helpers; the loops read textdata and
	 * textdata2 after each call.
	 */
	protected byte		firstByte, secondByte;
	protected String	textdata, textdata2;

	public String		MinFont="";		// 明朝
	public String		GoFont="";		// ゴシック
	public String		HanFont="";		// 半角読取専用フォント
	public String		HanFont_OCRB="";		// OCRB
	public String		fHanKanaFont_Courier ="";

	/**
	 * Passed to setAtt as the shear term of the font matrix when a text is italic.
	 */
	public int			fItalicAdjX = 18;	// イタリック時のX補正値(dot)

	protected String		fAdjust		="";
	protected String		fOutline	="0.1";
	/**
	 * When set, every fixed text is moved by an eighth of its character height (mojiydot / 8, so
	 * 40 dots gives 5).
	 */
	protected boolean	fAdjustFixedPitchText;

	protected void drawPrimitiveTextFixed(TextDataAccess t) {
		// TextFieldデータを引数に固定ピッチ文字列の描画を行う。

		int resolution=getResolution();
		byte[] text = t.getString();
		if(text.length > 0){
			int posX=t.getPosX(resolution);
			int posY=t.getPosY(resolution);
			int kind=t.getKind();		// 0=明朝, 1=ゴシック
			int hankind=t.getHanKind();
			int point=t.getPoint();
			int hsizeu=t.getHSizeU();
			int hsized=t.getHSizeD();
			int wsizeu=t.getWSizeU();
			int wsized=t.getWSizeD();
			int soutai=t.getDir();
			t.getRoll();
			t.getHanZen();
			int bright=t.getBright();
			int futoji=t.getBold();
			int italic=t.getItalic();
			int keisen=t.getOutline();
			int syadow=t.getShadow();

			int colorNo = t.getColorNo(fCurrentPage);

			TextPitch p=t.getPitch(resolution);
			p.getMoji1XDot();
			int moji2xdot=p.getMoji2XDot();
			int mojiydot=p.getMojiYDot();

			p.getPositions(posX,posY);

			// 次に実際の印刷処理。ポイントから割り出されたドット数に（倍率設定されていれば）倍率をかける。
			int xdot = pointToDpi(point, 1);
			// Scales the point size in dots by the width and height ratios with integer division,
			// e.g. xdot 40 with wsizeu/wsized 3/2 gives 60. A zero denominator throws
			// ArithmeticException.
			int xsize = xdot * wsizeu / wsized;
			int ysize = xdot * hsizeu / hsized;

			int pitchseisuu=p.getPitchSeisu();

			int cr=-1,cg=-1,cb=-1,bai=0,

			edhuncb=0,kaiten=0,sadowcoffsetx=0,sadowcoffsety=0,sadowcommand=0,sadowr=0;

			String moji="";

			// Keeps only the text after the first comma; with no comma, indexOf gives -1 and the
			// whole string is kept. An empty remainder leaves the last adjust entry as it is;
			// any other remainder must parse as an int or parseInt throws
			// NumberFormatException before anything is drawn.
			String adjustValue = fAdjust.substring(fAdjust.indexOf(",")+1);
			if(adjustValue.length() > 0){
				adjust[7]=Integer.parseInt(adjustValue);
			}

			if(OVER_RAY==true)
			{
				fDriver.setLineConfig2(1,fOutline);
				OVER_RAY=false;
			}

			colorNo = t.getColorNo(fCurrentPage);
			if (colorNo != -1)
			{
				PaletteColorRGBAccess paletteColorRGBAccess = fForm.getPaletteColorRGB(colorNo);
				cr=paletteColorRGBAccess.getRed();
				cg=paletteColorRGBAccess.getGreen();
				cb=paletteColorRGBAccess.getBlue();
			}
			String bs="";
			// The style code sent to write_fixedText is MAS for plain text, MSB for bold and OUT
			// for outlined text, so bold is ignored when outline is set.
			if (keisen==0)
			{	//keisen==0 のときは、外枠文字の設定はされてない
				if (futoji==0)	//futoji==0 のときは、太字の設定はされてない
				{
					bs="MAS";
				}
				else
				{
					bs="MSB";
				}
			}
			else
			{
				//keisen!=0,つまり外枠文字のとき
				bs="OUT";
				// Outlined text is drawn at brightness 0, except that a watermark keeps any
				// brightness other than 100.
				if (t instanceof WatermarkData)
				{
					if(bright==100){bright=0;}
				}
				else
				{
					bright=0;
				}
			}

			if (t instanceof WatermarkData)
			{
				// Compared with the cached values so a run of texts with the same colour and
				// brightness sends the colour command only once.
				if (fCurTextBright != bright || fCurTextColor != colorNo)
				{
					fDriver.output(GetRgbScaleString(colorNo,bright,cr,cg,cb)+" r"); 
					fDriver.putEnter();
					fCurTextColor = colorNo;
					fCurTextBright=bright;
				}
			}
			else
			{
				if ( colorNo != -1)
				{
					// A palette colour with nonzero brightness is drawn as white ("1 1 1 r"), and
					// the palette RGB is not used.
					if (bright!=0)
					{
						if (fCurTextBright != bright)
						{
							fDriver.output("1 1 1 r"); 
							fDriver.putEnter();
							fCurTextBright=bright;
						}
					}
					else
					{
						if (fCurTextBright != bright || fCurTextColor != colorNo)
						{
							fDriver.output(GetRgbScaleString(colorNo,0,cr,cg,cb)+" r"); 
							fDriver.putEnter();
							fCurTextColor =  colorNo;
							fCurTextBright=bright;
						}
					}
				}
				else
				{
					if(bright==0)
					{
						if(fCurTextBright != bright || fCurTextColor != colorNo)
						{
							fDriver.setBright(false);
							fCurTextColor = colorNo;
							fCurTextBright=bright;
						}
					}
					else
					{
						if(fCurTextBright != bright)
						{
							fDriver.setBright(true);
							fCurTextBright=bright;
						}
					}
				}
			}

			// kaiten is never changed from 0 in this method, so setAtt always builds the upright
			// matrix; bai adds the italic shear.
			if(italic==1){
				bai=fItalicAdjX;
			}
			// Clearing the cache means setAtt's comparison can't match, so every fixed text writes
			// its font command again.
			fCurMsg = "";

			StringBuilder stringBuilder;
			Object result = null;
			if (t.getEncoding().equals("UTF8")) 
			{
				String str = t.getStringObject();

				// Only the first character decides the mode; the whole string is then laid out as
				// full width (double pitch) or half width.
				if (!UnicodeCharacter_2.isHalfWidth(str.charAt(0)))
				{
					setAtt(1,kaiten,xsize,ysize,kind,hankind,bai,futoji,soutai,false);

					if(syadow==1)
					{
						// Shadow width uses the larger of pitch width and character width, e.g. 80
						// dots at a ratio of 5 gives 400 / 100 = 4.
						if(moji2xdot>=xsize)
						{
							sadowr=moji2xdot;
						}
						else
						{
							sadowr=xsize;
						}
						fnShadowWidth = (int)((new Integer(sadowr * fnShadowRatio)).doubleValue() / (double)100);
						fDriver.startShadow();
						fnShadow = true;
					}

					stringBuilder = new StringBuilder();
					for( int i = 0;i < str.length();i++){
						stringBuilder.append(ConvertStr2PsStr(str.charAt(i),t.getEncoding()));
					}
					result = stringBuilder.toString();

					int ydot_y = 0;
					if (fAdjustFixedPitchText) {
						ydot_y = mojiydot / 8;
					}

					// Y is measured down from fnDotY, so a larger posY gives a smaller value. For
					// example, fnDotY 3300, posY 100 and mojiydot 40 give 3160, before ydot_y and
					// fnAdjustY are added.
					fDriver.write_fixedText(posX+fnAdjustX,
							fnDotY-(posY+mojiydot)+ydot_y+fnAdjustY, pitchseisuu*2, 0,
							result.toString(),bs);
					if(syadow!=1){fDriver.putEnter();}
				}
				else {
					setAtt(0,kaiten,xsize,ysize,kind,hankind,bai,futoji,soutai,false);

					if(syadow==1)
					{
						if(moji2xdot>=xsize)
						{
							sadowr=moji2xdot;
						}
						else
						{
							sadowr=xsize;
						}
						fnShadowWidth = (int)((new Integer(sadowr * fnShadowRatio)).doubleValue() / (double)100);
						fDriver.startShadow();
						fnShadow = true;
					}

					stringBuilder = new StringBuilder();
					for( int i = 0;i < str.length();i++){
						stringBuilder.append(ConvertStr2PsStr(str.charAt(i),t.getEncoding()));
					}
					result = stringBuilder.toString();

					int ydot_y = 0;
					if (fAdjustFixedPitchText) {
						ydot_y = mojiydot / 8;
					}

					fDriver.write_fixedText(posX+fnAdjustX,
							fnDotY-(posY+mojiydot)+ydot_y+fnAdjustY, pitchseisuu, 0,
							result.toString(),bs);
					if(syadow!=1){fDriver.putEnter();}
				}
				// Closes the shadow opened above; fnShadow is reset so the next text starts
				// without one.
				if(fnShadow){
					if(syadow == 1){
						fDriver.setShadow(keisen,fnShadowWidth);
					}
					fnShadow = false;	// シャドウ処理終了
				}
			}
			else {

				// In byte-encoded text, a nonzero chkctype for the first byte marks a lead byte,
				// so the string is treated as full width.
				if(DoubleByteCharacter.chkctype(text[0],0)!=0)	//全角の時
				{
					setAtt(1,kaiten,xsize,ysize,kind,hankind,bai,futoji,soutai,false);
						if(syadow==1)
						{
							if(moji2xdot>=xsize)
							{
								sadowr=moji2xdot;
							}
							else
							{
								sadowr=xsize;
							}
							fnShadowWidth = (int)((new Integer(sadowr * fnShadowRatio)).doubleValue() / (double)100);
							fDriver.startShadow();
							fnShadow = true;
						}

						stringBuilder = new StringBuilder();
						// A lead byte takes the next byte with it. Any other byte, such as the '?'
						// that the encoding gives a character it lacks, is a character of its own.
						for( int i = 0;i < text.length;i++){
							firstByte=text[i];
							if(DoubleByteCharacter.chkctype(firstByte,0)!=0){
								secondByte=text[++i];
								ConvertStr2PsStrZen(firstByte,secondByte);
								stringBuilder.append(textdata).append(textdata2);
							}
							else {
								textdata  = String.valueOf((char)firstByte);
								ConvertStr2PsStrHan(firstByte);
								stringBuilder.append(textdata);
							}
						}
						result = stringBuilder.toString();

						int ydot_y = 0;
						if (fAdjustFixedPitchText) {
							ydot_y = mojiydot / 8;
						}

						fDriver.write_fixedText(posX+fnAdjustX, 
								fnDotY-(posY+mojiydot)+ydot_y+fnAdjustY,pitchseisuu*2,0,result.toString(),bs);
						if(syadow!=1){fDriver.putEnter();}
				}
				else
				{// utf8 ではないとき のCodePage
					setAtt(0,kaiten,xsize,ysize,kind,hankind,bai,futoji,soutai,false);
					if(syadow==1)
					{
						if(moji2xdot>=xsize)
						{
							sadowr=moji2xdot;
						}
						else
						{
							sadowr=xsize;
						}
						fnShadowWidth = (int)((new Integer(sadowr * fnShadowRatio)).doubleValue() / (double)100);
						fDriver.startShadow();
						fnShadow = true;
					}

					stringBuilder = new StringBuilder();
					for( int i = 0;i < text.length;i++){
						firstByte=text[i];
						// Only these punctuation bytes go through ConvertStr2PsStrHan; every other
						// byte is copied as a char. Bytes at or above 0x80 are negative in Java
						// and never match.
						if(firstByte >= 0x21 && firstByte <= 0x2f|| firstByte == 0x5c || firstByte == 0x2c ||
								firstByte == 0x3c || firstByte == 0x3e || firstByte == 0x25){
							ConvertStr2PsStrHan(firstByte);
						}
						else {
							textdata  = String.valueOf((char)firstByte);
						}
						stringBuilder.append(textdata);
					}
					result = stringBuilder.toString();

					int ydot_y = 0;
					if (fAdjustFixedPitchText) {
						ydot_y = mojiydot / 8;
					}

					fDriver.write_fixedText(posX+fnAdjustX,
							fnDotY-(posY+mojiydot)+ydot_y+fnAdjustY, pitchseisuu, 0,
							result.toString(),bs);
					if(syadow!=1){fDriver.putEnter();}
				}
				if(fnShadow){
					if(syadow == 1){
						fDriver.setShadow(keisen,fnShadowWidth);
					}
					fnShadow = false;	// シャドウ処理終了
				}

			}

		}
	}

	/**
	 * Builds a font matrix and font selection, ending in " MF", and outputs it only if it differs
	 * from fCurMsg. For a 90 or 270 degree roll, width and height are swapped first: W 80 and H 60
	 * at 90 give "[0 60 -80 0 0 0]", while roll 0 with W 80, H 80 and italic 18 gives "[80 0 18 80
	 * 0 0]". A roll outside the four cases adds no matrix. Full-width text takes MinFont or GoFont
	 * by kind. Half-width kind 1 takes HanFont, or with flag set the Courier kana font, falling
	 * back to MinFont or GoFont when that is empty. Kind 2 takes the OCRB font. The parameters
	 * shadow the fields, so this. is needed when storing them.
	 */
	public void setAtt(int fCurTextHanZen, int fCurTextRoll, int fCurTextWDot, int fCurTextHDot, int fCurTextKind, int fCurTextHanKind, int fCurTextnItalicAdjX, int fCurTextBold, int fCurTextDir, boolean flag) {
		String fnOutput = "";
		int fnTmpDot = 0;
		StringBuilder fnattcommand = new StringBuilder();
		if ((fCurTextRoll == 90) || (fCurTextRoll == 270)) {    // 角度が90度、270度の場合
			fnTmpDot = fCurTextWDot;            // 文字幅と文字高を入れ替える。
			fCurTextWDot = fCurTextHDot;
			fCurTextHDot = fnTmpDot;
		}
		switch (fCurTextRoll){
		case 0:
			fnattcommand.append("[");
			fnattcommand.append(fCurTextWDot).append(" 0 ");
			fnattcommand.append(fCurTextnItalicAdjX).append(" ");
			fnattcommand.append(fCurTextHDot).append(" 0 0]");
			break;
		case 90:
			fnattcommand.append("[0 ").append(fCurTextWDot).append(" -").append(fCurTextHDot).append(" 0 0 0]");
			break;
		case 180:
			fnattcommand.append("[-").append(fCurTextWDot).append(" 0 0 -").append(fCurTextHDot).append(" 0 0]");
			break;
		case 270:
			fnattcommand.append("[0 -").append(fCurTextWDot).append(" ").append(fCurTextHDot).append(" 0 0 0]");
			break;
		}

		if( fCurTextHanZen == 1){
			if( fCurTextKind == 0){
				fnattcommand.append(fDriver.setFontMinR(fCurTextDir,MinFont));
			}
			else{
				fnattcommand.append(fDriver.setFontMinR(fCurTextDir,GoFont));
			}
		} else {
			if( fCurTextHanKind == 1){
				if(!flag){
					fnattcommand.append(fDriver.setHanFontR(HanFont));
				}
				else{
					fnattcommand.append(fDriver.setFontMinR(fCurTextDir,fHanKanaFont_Courier.equals("") ?
							(fCurTextKind == 0 ? MinFont : GoFont) : fHanKanaFont_Courier));
					}
			}else if( fCurTextHanKind == 2){
				fnattcommand.append(fDriver.setHanFontR(HanFont_OCRB));
			}
			else{
				if( fCurTextKind == 0){
					fnattcommand.append(fDriver.setFontMinR(fCurTextDir,MinFont));
				}
				else{
					fnattcommand.append(fDriver.setFontMinR(fCurTextDir,GoFont));
				}
			}
		}

		fnattcommand.append(" MF");
		String str = fnattcommand.toString();
		if(!fCurMsg.equals(str)){
 				fDriver.output(str);
				fDriver.putEnter();
				fCurMsg = str;
		}
		// 現在セットされている属性値をフィールドにセットする。
		// （これ以降変更されるまでは以前と同じ属性値なの出）
		this.fCurTextWDot = fCurTextWDot;
		this.fCurTextnItalicAdjX = fCurTextnItalicAdjX;
		this.fCurTextHDot = fCurTextHDot;
		this.fCurTextHanZen = fCurTextHanZen;
		this.fCurTextKind = fCurTextKind;
		this.fCurTextHanKind = fCurTextHanKind;
		this.fCurTextRoll = fCurTextRoll;
		this.fCurTextDir = fCurTextDir;
	}

	/**
	 * Checks each barcode field that is valid on the current page, visible and on an active layer,
	 * over repeat indexes 0 through getRpCnt() inclusive. drawBarcodesStart runs lazily before the
	 * first non-empty barcode, and drawBarcodesEnd only if a barcode was drawn. The QR, MaxiCode
	 * and PDF417 codes are drawn even when there are no barcode fields.
	 */
	protected void drawBarcodesForBarcode()
	{
		int cnt=fForm.getBarcodeFieldCount();
		if(cnt>0)
		{
			int i, r, s;
			boolean ok=false;
			int resolution=getResolution();
			BarcodeField barcodeField;
			BarcodeDataAccess barcodeDataAccess;
			TextDataAccess[] texts;
			Vector vt=new Vector<>();

			for(i=0;i<cnt;i++)
			{
				barcodeField=fForm.getBarcodeField(i);
				if(barcodeField.isValid(fCurrentPage))
				{
					if(barcodeField.visible && barcodeField.fcvisible && onActiveLayer(barcodeField))
					{
						if(getUseDynamicAttribute())
						{
							// Dynamic attributes are applied before the field's strings and
							// barcode data are read.
							checkAttribute(barcodeField);
						}
						for(r=0,s=barcodeField.getRpCnt()+1;r<s;r++)
						{
							if(barcodeField.getString(r).length!=0)
							{
								if(!ok)
								{
									drawBarcodesStart();
									ok=true;
								}
								barcodeDataAccess=barcodeField.getBarcodeData(r);	
								drawBarcode(barcodeDataAccess);
								if(barcodeDataAccess.getHumanChar()!=0)
								{
									texts=barcodeDataAccess.getBarcodeText(resolution);
									for(int tc=0;tc<texts.length;tc++)
									{
										vt.addElement(texts[tc]);
									}
								}
							}
						}
					}
				}
			}
			if(ok)
			{
				drawBarcodesEnd();
			}
		}
		drawQRCodes();
		drawMaxiCodes();
		drawPDF417Codes();
	}
	
	/**
	 * Uses the same field filtering as drawBarcodesForBarcode, but only collects the readable text
	 * of barcodes whose getHumanChar() is nonzero. It then draws them in field and repeat order
	 * between drawBarcodeTextsStart and drawBarcodeTextsEnd. Nothing is opened when no text was
	 * collected.
	 */
	protected void drawBarcodesForHumanChar()
	{
		int cnt=fForm.getBarcodeFieldCount();
		if(cnt>0)
		{
			int i, r, s;
			int resolution=getResolution();
			BarcodeField barcodeField;
			BarcodeDataAccess barcodeDataAccess;
			TextDataAccess[] texts;
			Vector vt=new Vector<>();

			for(i=0;i<cnt;i++)
			{
				barcodeField=fForm.getBarcodeField(i);
				if(barcodeField.isValid(fCurrentPage))
				{
					if(barcodeField.visible && barcodeField.fcvisible && onActiveLayer(barcodeField))
					{
						if(getUseDynamicAttribute())
						{
							checkAttribute(barcodeField);
						}
						for(r=0,s=barcodeField.getRpCnt()+1;r<s;r++)
						{
							if(barcodeField.getString(r).length!=0)
							{
								barcodeDataAccess=barcodeField.getBarcodeData(r);
								if(barcodeDataAccess.getHumanChar()!=0)
								{
									texts=barcodeDataAccess.getBarcodeText(resolution);
									for(int tc=0;tc<texts.length;tc++)
									{
										vt.addElement(texts[tc]);
									}
								}
							}
						}
					}
				}
			}
			s=vt.size();
			if(s>0)
			{
				drawBarcodeTextsStart();

				TextDataAccess td, otd=null;
				for(i=0;i<s;i++)
				{
					td=(TextDataAccess)(vt.elementAt(i));
					// Each text is sized by the soft font manager at the current resolution before
					// it is drawn.
					getSoftFontManager().setTextSize(td,getResolution());
					drawBarcodeText(td);
				}
				drawBarcodeTextsEnd();
			}
		}
	}
}
