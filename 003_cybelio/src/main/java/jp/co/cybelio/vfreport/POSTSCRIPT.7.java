package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Vector;
import jp.co.cybelio.fontfile.postscript.util.EncodeUtil;
import jp.co.cybelio.util.UnicodeCharacter;

public class POSTSCRIPT extends VfrPrintDriver {

	protected VfrPOSTSCRIPTDriver fDriver;

	protected int[] adjust = { 689, 901, 1306, 1868, 1134, 1601, 934, -66, -66 };
	protected boolean OVER_RAY = false;

	/* Integer text */
	protected int fCurTextHDot;
	protected int fCurTextWDot;
	protected int fCurTextKind;
	protected int fCurTextHanKind;
	protected int fCurTextBright;
	protected int fCurTextnItalicAdjX;
	protected int fCurTextHanZen;
	protected int fCurTextRoll;

	protected int fCurTextDir;
	protected int fCurTextColor;

	/* String text */
	protected String fCurMsg = "";
	/* etc */
	protected int fnDotY;
	protected int fnAdjustY;
	protected int fnAdjustX;
	protected int fnShadowWidth;
	protected int fnShadowRatio;
	protected boolean fnShadow = false;

	protected byte c1, c2;
	protected String textdata;
	protected String textdata2;

	public String MinFont = "";
	public String GoFont = "";
	public String HanFont = "";
	public String HanFont_OCRB = "";
	public String fHanKanaFont_Courier = "";
	public int fItalicAdjX = 18;
	protected String fAdjust = "";
	protected String fOutline = "0.1";

	protected boolean fAdjustFixedPitchText;
	protected boolean fFixedPitchRoundDown = false;

	/** Names of the GID fonts already registered */
	private ArrayList<String> fGIDFonts = new ArrayList<String>();

	/**
	 * 固定ピッチ文字列の出力
	 */
	protected void drawPrimitiveTextFixed(TextDataAccess object) {
		int resolution = this.getResolution();
		byte[] targetstr = object.getString(); // 出力文字列
		if (targetstr.length <= 0)
			return;

		int posX = object.getPosX(resolution);
		int posY = object.getPosY(resolution);
		int kind = object.getKind();
		int hanKind = object.getHanKind();
		int point = object.getPoint();
		int hSizeU = object.getHSizeU();
		int hSizeD = object.getHSizeD(); // 拡大縮小率
		int wSizeU = object.getWSizeU();
		int wSizeD = object.getWSizeD(); // 拡大縮小率
		int dir = object.getDir();
		object.getRoll();
		object.getHanZen();
		int bright = object.getBright();
		int bold = object.getBold();
		int italic = object.getItalic(); // 斜体
		int outline = object.getOutline();
		int shadow = object.getShadow(); // 下影
		object.getColorNo(fCurrentPage);
		TextPitch pitchInfo = object.getPitch(resolution); // 文字属性ピッチ情報
		pitchInfo.getMoji1XDot();
		int moji2X = pitchInfo.getMoji2XDot();
		int moji2Y = pitchInfo.getMojiYDot();
		pitchInfo.getPositions(posX, posY);
		int pointDot = pointToDpi(point, 1);
		int height = pointDot * hSizeU / hSizeD; // 出力文字列サイズ；dot単位
		int width = pointDot * wSizeU / wSizeD; // 出力文字列サイズ；dot単位
		int pitchSeisu = pitchInfo.getPitchSeisu();// 文字間ピッチ（整数部）
		long pitchSyosu = pitchInfo.getPitchSyosu();// 文字間ピッチ（小数部）
		int r = -1, g = -1, b = -1; // 文字列色
		int shapeAdjustX = 0;
		int roll = 0;
		String shape;

		// fAdjust is consumed one comma-separated field per call: each call drops everything up to
		// the first comma and parses the remainder into adjust[7], so a value that still holds a
		// comma makes parseInt throw NumberFormatException; with no comma the whole string is
		// parsed.
		fAdjust = fAdjust.substring(fAdjust.indexOf(",") + 1);
		adjust[7] = Integer.parseInt(fAdjust);

		if (OVER_RAY) {
			fDriver.setLineConfig2(1, fOutline);
			OVER_RAY = false;
		}

		int colorNo = object.getColorNo(fCurrentPage);
		PaletteColorRGBAccess cPN;
		if (colorNo != -1) {
			cPN = fForm.getPaletteColorRGB(colorNo);
			r = cPN.getRed();
			g = cPN.getGreen();
			b = cPN.getBlue();
		}

		if (outline == 0) {
			if (bold == 0) {
				shape = "MAS";
			}
			else {
				shape = "MSB";
			}
		} else {
			shape = "OUT";
			if (object instanceof WatermarkData) { // WATERMARK
				// Outline watermark text keeps its brightness unless it is 100, which is treated
				// as 0; other outline text always loses brightness.
				if (bright == 100) bright = 0;
			}
			else {
				bright = 0;
			}
		}
		if (object instanceof WatermarkData) { 
		// Watermarks always emit an explicit colour including the brightness, and only when
		// brightness or colour number differs from what was last emitted.
		if (fCurTextBright != bright || fCurTextColor != colorNo){
			fDriver.output(GetRgbScaleString(colorNo, bright, r, g, b) + " r");
			fDriver.putEnter();
			fCurTextColor = colorNo;
			fCurTextBright = bright;
		}
		}
		else if (colorNo != -1 ){
			// A coloured, bright text is printed in white ("1 1 1 r") instead of its palette
			// colour.
			if (bright != 0){
				if (fCurTextBright != bright){
					fDriver.output("1 1 1 r");
					fDriver.putEnter();
					fCurTextBright = bright;
				}
			}
			else {
				if (fCurTextBright != bright || fCurTextColor != colorNo){
					fDriver.output(GetRgbScaleString(colorNo, 0, r, g, b) + " r");
					fDriver.putEnter();
					fCurTextColor = colorNo;
					fCurTextBright = bright;
				}
			}
		}
		else {
			if (bright == 0){
				if (fCurTextBright != bright){
					fDriver.setBright(false);
					fCurTextBright = bright;
				}
			}
			else {
				if (fCurTextBright != bright){
					fDriver.setBright(true);
					fCurTextBright = bright;
				}
			}
		}
	
		if (italic == 1) {
			shapeAdjustX = fItalicAdjX;
		}

		// all text are whitespace, ignore it
		boolean allBlank = true;
		if (EncodeUtil.IsUnicodeEncoding(object.getEncoding())) {
			
			String unicodeStr = object.getStringObject();
			
			int charCount = unicodeStr.length();
			int charCodePoint;
			// Steps by code point so a surrogate pair counts as one char; any non-whitespace code
			// point ends the scan early.
			for (int charIndex = 0; charIndex < charCount; charIndex += Character.charCount(charCodePoint)) {
				charCodePoint = unicodeStr.codePointAt(charIndex);
				
				// 文字単位でWhitespaceか否か判定する
				if (!UnicodeCharacter.isWhitespace(charCodePoint)) {
					// not a whitespace
					allBlank = false;
					break;
				}
			}
		} else {
			for (int j = 0; j < targetstr.length; j++) {
				if (DoubleByteCharacter.chkctype(targetstr[j], 0) != 0) {
					/* This is double byte character */
					int jisCode = ((targetstr[j]& 0xff)<<8) | (targetstr[j+1]& 0xff);
					if (!DoubleByteCharacter.isWhitespace(jisCode)) {
						allBlank = false;
						break;
					}
				} else if (!SingleByteCharacter.isWhitespace(targetstr[j])) { 
					allBlank = false;
					break;
				}
			}
		}
		
		// A string of only whitespace draws nothing, but colour, brightness and the line setting
		// set above have still been sent to the driver.
		if (allBlank == true) {
			// all charactres are whitespaces
			return;
		}
		
		// Clearing the cached font command forces setAtt to emit the font selection again for this
		// text.
		fCurMsg = "";

		if (EncodeUtil.IsUnicodeEncoding(object.getEncoding())) {
			String unicodeStr = object.getStringObject();
			int fontKoaIdx = object.getFontIndex();
			int fontHanIdx = object.getHanFontIndex();
			
			int bFullWidth;
            double charWidth;
            
            // Full or half width is decided from the first char only, and that pitch applies to
            // the whole string; e.g. pitchSeisu 30 and pitchSyosu 50000 give 30.5 per half-width
            // char and 61.0 per full-width char.
            if(!UnicodeCharacter_2.isHalfWidth(unicodeStr.charAt(0))){
                // full-width char. 
                // set fixed pitch 
                bFullWidth = 1;
				if(fFixedPitchRoundDown){
					charWidth = pitchSeisu * 2;
				}else{
					// pitchSyosu is the fraction scaled by 100000, so 25000 adds 0.25 dot; with
					// fFixedPitchRoundDown the fraction is dropped entirely.
					charWidth = (pitchSeisu + pitchSyosu/100000.0) * 2.0;
				}
            } else {
                bFullWidth = 0;
                if(fFixedPitchRoundDown){
                	charWidth = pitchSeisu;
                }else{
                	charWidth = pitchSeisu + pitchSyosu/100000.0;
                }
            }
			setAtt(bFullWidth, roll, width, height, fontKoaIdx, fontHanIdx, shapeAdjustX, bold, dir, false);
			
			// output shadow if needed
			if (shadow == 1) {
				int char_w;
				if (moji2X >= width) {
					char_w = moji2X;
				} else {
					char_w = width;
				}
				// Shadow width is a percentage of the wider of pitch and glyph width; e.g. char_w
				// 40 with fnShadowRatio 15 gives 600 / 100 = 6 dots, truncated.
				fnShadowWidth = (int) (new Integer(char_w * fnShadowRatio).doubleValue() / (double) 100);
				fDriver.startShadow();
			}

            StringBuilder codeString = new StringBuilder();
            int charCount = unicodeStr.length();
            String encoding = object.getEncoding();
            int charCodePoint;

		    for (int charIndex = 0; charIndex < charCount; charIndex += Character.charCount(charCodePoint)) {
		        charCodePoint = unicodeStr.codePointAt(charIndex);
		        // 1文字分のunicodeバイトのhex文字列を取得します。
		        String word = POSTSCRIPTDriver.EncodeHex(
		                    EncodeUtil.GetCodePointEncodedBytes(encoding, charCodePoint, null));
		        if (charIndex != 0) {
		        	codeString.append(" ");
		        }
		        codeString.append(word);
            }

		    // With fAdjustFixedPitchText the baseline is raised by an eighth of the char height;
		    // e.g. moji2Y 48 adds 6 dots.
		    int offset_h_adj = fAdjustFixedPitchText ? moji2Y / 8 : 0;
	        // Y is flipped from a top-down form position to bottom-up device space by subtracting
	        // the text bottom (posY + moji2Y) from fnDotY.
	        fDriver.write_fixedTextHex(
	        		(posX + fnAdjustX), (fnDotY - (posY+moji2Y)) + offset_h_adj + fnAdjustY,
					charWidth, 0.0,
					codeString.toString(),
					shape);
			
			// The Unicode path closes the shadow block directly; the byte paths below defer that
			// to the fnShadow check after both branches.
			if (shadow == 1) {
				fDriver.setShadow(outline, fnShadowWidth);
			}
			else {
				fDriver.putEnter();
			}
		}
		else {
			if (DoubleByteCharacter.chkctype(targetstr[0], 0) != 0) {
				/*! 全角出力処理 */
				setAtt(1, roll, width, height, kind, hanKind, shapeAdjustX, bold, dir, false);
				// output shadow if needed
				if (shadow == 1) {
					int char_w;
					if (moji2X >= width) {
						char_w = moji2X;
					} else {
						char_w = width;
					}
					fnShadowWidth = (int) (new Integer(char_w * fnShadowRatio).doubleValue() / (double) 100);
					fDriver.startShadow();
					fnShadow = true;
				}
				StringBuilder wAll = new StringBuilder();
				double charWidth; 
				
				if(fFixedPitchRoundDown){
					// 切捨
					charWidth = pitchSeisu;
					charWidth *= 2;
				}else{
					charWidth = pitchSeisu + pitchSyosu / 100000.0;
					charWidth *= 2;
				}
				
				// Steps two bytes at a time, so an odd-length string throws
				// ArrayIndexOutOfBoundsException on targetstr[i + 1].
				for (int i = 0; i < targetstr.length; i += 2) {
					c1 = targetstr[i];
					c2 = targetstr[i + 1];
					ConvertStr2PsStrZen(c1, c2);
					wAll.append(textdata);
					wAll.append(textdata2);
				}
				int offset_h_adj = fAdjustFixedPitchText ? moji2Y / 8 : 0;
				fDriver.write_fixedText(
						(posX + fnAdjustX), (fnDotY - (posY+moji2Y)) + offset_h_adj + fnAdjustY,
						charWidth, 0.0,
						wAll.toString(),
						shape);
				if (shadow != 1) {
					fDriver.putEnter();
				}
			}
			else {
				/*! 半角出力処理 */
				setAtt(0, roll, width, height, kind, hanKind, shapeAdjustX, bold, dir, false);
				// output shadow if needed
				if (shadow == 1) {
					int char_w;
					if (moji2X >= width) {
						char_w = moji2X;
					} else {
						char_w = width;
					}
					fnShadowWidth = (int) (new Integer(char_w * fnShadowRatio).doubleValue() / (double) 100);
					fDriver.startShadow();
					fnShadow = true;
				}
				StringBuilder wAll = new StringBuilder();
				double charWidth;
				
				if(fFixedPitchRoundDown){
					// 切捨
					charWidth = pitchSeisu;
				}else{
					charWidth = pitchSeisu + pitchSyosu / 100000.0;
				}
				for (int i = 0; i < targetstr.length; i++) {
					c1 = targetstr[i];
					// These bytes are converted by ConvertStr2PsStrHan; all others are appended as
					// a single char.
					if ((c1 >= 0x21 && c1 <= 0x2f)
						|| c1 == 0x5c || c1 == 0x2c || c1 == 0x3c || c1 == 0x3e || c1 == 0x25) {
						// special folding text
						ConvertStr2PsStrHan(c1);
					}
					else {
						textdata = String.valueOf((char) c1);
					}
					wAll.append(textdata);
				}

				int offset_h_adj = fAdjustFixedPitchText ? moji2Y / 8 : 0;
				fDriver.write_fixedText(
						(posX + fnAdjustX), (fnDotY - (posY+moji2Y)) + offset_h_adj + fnAdjustY,
						charWidth, 0.0,
						wAll.toString(),
						shape);
				if (shadow != 1) {
					fDriver.putEnter();
				}
			}

			// output shadow is needed
			if (fnShadow) {
				if (shadow == 1) {
					fDriver.setShadow(outline, fnShadowWidth);
				}
				fnShadow = false;
			}
		}
	}
	
	/**
	 * 文字出力属性・文字サイズ・スケール・全角半角指定・フォント種類の設定
	 * @param hanZen 全角半角
	 * @param roll 回転角度
	 * @param wDot 文字幅DOT
	 * @param hDot 文字高さDOT
	 * @param kind 文字種類
	 * @param hanKind 半角文字種類
	 * @param italicAdjX 斜体調整
	 * @param bold 太字
	 * @param dir 方向
	 * @param Courier 半角カナフォントを使用するか
	 */
	public void setAtt(int hanZen, int roll, int wDot, int hDot, int kind, int hanKind, int italicAdjX, int bold, int dir, boolean Courier) {
		setAtt(hanZen, roll, wDot, hDot, null, kind, hanKind, italicAdjX, bold, dir, Courier, false);
	}

	/**
	 * 文字出力属性・文字サイズ・スケール・全角半角指定・フォント種類の設定
	 * @param hanZen 全角半角
	 * @param roll 回転角度
	 * @param wDot 文字幅DOT
	 * @param hDot 文字高さDOT
	 * @param uniFontName フォント名
	 * @param kind 文字種類
	 * @param hanKind 半角文字種類
	 * @param italicAdjX 斜体調整
	 * @param bold 太字
	 * @param dir 方向
	 * @param Courier 半角カナフォントを使用するか
	 * @param GID GIDフォントか
	 */
	public void setAtt(int hanZen, int roll, int wDot, int hDot, String uniFontName, int kind, int hanKind, int italicAdjX, int bold, int dir, boolean Courier, boolean GID) {
		StringBuilder dMsg = new StringBuilder();

		// For 90 and 270 degrees width and height are swapped before the matrix is built, so the
		// glyph keeps its own proportions after rotation.
		if (roll == 90 || roll == 270) {
			int temp = wDot;
			wDot = hDot;
			hDot = temp;
		}
		// Builds a PostScript font matrix; any roll other than 0, 90, 180 or 270 leaves it empty
		// and only the font name is written.
		switch (roll) {
			case 0 :
				{
					dMsg.append("[");
					dMsg.append(wDot);
					dMsg.append(" 0 ");
					dMsg.append(italicAdjX);
					dMsg.append(" ");
					dMsg.append(hDot);
					dMsg.append(" 0 0]");
				}
				break;
			case 90 :
				{
					dMsg.append("[0 ");
					dMsg.append(wDot);
					dMsg.append(" -");
					dMsg.append(hDot);
					dMsg.append(" 0 0 0]");
				}
				break;
			case 180 :
				{
					dMsg.append("[-");
					dMsg.append(wDot);
					dMsg.append(" 0 0 -");
					dMsg.append(hDot);
					dMsg.append(" 0 0]");
				}
				break;
			case 270 :
				{
					dMsg.append("[0 -");
					dMsg.append(wDot);
					dMsg.append(" ");
					dMsg.append(hDot);
					dMsg.append(" 0 0 0]");
				}
				break;
			default :
				break;
		}

		// GIDフォントは初回使用時に両方向のフォント名を登録する
		StringBuilder gidMsg = null;
		// On the first use of a GID font both directions are registered; the names are stored
		// without their first character, so the check against uniFontName matches on later calls.
		if (GID && !fGIDFonts.contains(uniFontName)) {
			String georgFont = fDriver.setFontMinR(0, uniFontName);
			String veeFont = fDriver.setFontMinR(1, uniFontName);
			fGIDFonts.add(georgFont.substring(1, georgFont.length()));
			fGIDFonts.add(veeFont.substring(1, veeFont.length()));
			if (dir == 1) {
				// For direction 1 the direction-0 font is selected first with the same matrix,
				// written just before the requested one.
				gidMsg = new StringBuilder(dMsg);
				gidMsg.append(georgFont);
				gidMsg.append(" MF");
			}
		}

		if (uniFontName != null && uniFontName.length() > 0) {
			dMsg.append(fDriver.setFontMinR(dir, uniFontName));
		} else if (hanZen == 1) {
			if (kind == 0) {
				dMsg.append(fDriver.setFontMinR(dir, MinFont));
			} else {
				dMsg.append(fDriver.setFontMinR(dir, GoFont));
			}
		} else if (hanKind == 1) {
			if (Courier) {
				// An empty fHanKanaFont_Courier falls back to the Mincho or Gothic font chosen by
				// kind.
				dMsg.append(fDriver.setFontMinR(dir, fHanKanaFont_Courier.equals("") ? ((kind == 0) ? MinFont : GoFont) : fHanKanaFont_Courier));
			} else {
				dMsg.append(fDriver.setHanFontR(HanFont));
			}
		} else if (hanKind == 2) {
			dMsg.append(fDriver.setHanFontR(HanFont_OCRB));
		} else if (kind == 0) {
			dMsg.append(fDriver.setFontMinR(dir, MinFont));
		} else {
			dMsg.append(fDriver.setFontMinR(dir, GoFont));
		}

		dMsg.append(" MF");
		String sDesiredOutput = dMsg.toString();
		// The font command is written only when it differs from the last one written, which avoids
		// repeating identical MF lines.
		if (!fCurMsg.equals(sDesiredOutput)) {
			if (gidMsg != null) {
				fDriver.output(gidMsg.toString());
				fDriver.putEnter();
			}
			fDriver.output(sDesiredOutput);
			fDriver.putEnter();
			fCurMsg = sDesiredOutput;
		}
		// The current attributes are recorded even when no output was needed.
		this.fCurTextWDot = wDot;
		this.fCurTextnItalicAdjX = italicAdjX;
		this.fCurTextHDot = hDot;
		this.fCurTextHanZen = hanZen;
		this.fCurTextKind = kind;
		this.fCurTextHanKind = hanKind;
		this.fCurTextRoll = roll;
		this.fCurTextDir = dir;
	}
	
	/**
	 * バーコードの描画（バーのみ出力）
	 */
	protected void drawBarcodesForBarcode() {
		boolean execute = false;
		Vector<TextDataAccess> textQueue;
		BarcodeField barcode;
		BarcodeDataAccess bcObject;
		TextDataAccess[] bcTexts;
		int bcCount = fForm.getBarcodeFieldCount();
		if (bcCount > 0) {
			int resolution = this.getResolution();
			textQueue = new Vector<TextDataAccess>();
			for (int i = 0; i < bcCount; i++) {
				barcode = fForm.getBarcodeField(i);
				if (!barcode.isValid(fCurrentPage))
					continue;

				if (barcode.visible == false) {
					continue;
				}				
				if( barcode.fcvisible == false ) continue;
				
				if(onActiveLayer(barcode) == false)
			    		continue;
				if(getUseDynamicAttribute() && prepareDA) {
					checkAttribute(barcode);
				}
				// getRpCnt returns the repeat count beyond the first, so cnt covers every
				// repetition including the first.
				int cnt = barcode.getRpCnt() + 1;
				for (int j = 0; j < cnt; j++) {
					if (barcode.isValid4PS(j, fCurrentPage)) {
						if (barcode.getString(j).length == 0)
						    continue;
						// The barcode block is opened lazily on the first barcode actually drawn,
						// so an empty page emits no start or end pair.
						if (!execute) {
							drawBarcodesStart();
							execute = true;
						}
						bcObject = barcode.getBarcodeData(j);
						drawBarcode(bcObject);
						// The queued readable text is never drawn here; drawBarcodesForHumanChar
						// collects it again and prints it separately.
						if (bcObject.getHumanChar() != 0) {
							bcTexts = bcObject.getBarcodeText(resolution);
							for (int k = 0; k < bcTexts.length; k++) {
								textQueue.addElement(bcTexts[k]);
							}
						}
					}
				}
			}
			if (execute) {
				drawBarcodesEnd();
			}
		}
		// Two-dimensional codes are drawn even when the form has no linear barcode fields.
		drawQRCodes();
		drawMaxiCodes();
		drawPDF417Codes();
		drawDataMatrixCodes();
	}

	/**
	 * バーコードの描画（読取文字のみ出力）
	 */
	protected void drawBarcodesForHumanChar() {
		Vector<TextDataAccess> textQueue;
		BarcodeField barcode;
		BarcodeDataAccess bcObject;
		TextDataAccess[] bcTexts;
		int bcCount = fForm.getBarcodeFieldCount();
		if (bcCount > 0) {
			int resolution = this.getResolution();
			textQueue = new Vector<TextDataAccess>();
			for (int i = 0; i < bcCount; i++) {
				barcode = fForm.getBarcodeField(i);
				if (!barcode.isValid(fCurrentPage))
					continue;

				if (barcode.visible == false) {
					continue;
				}				

				if( barcode.fcvisible == false ) continue;

				if(onActiveLayer(barcode) == false)
			    		continue;
				if(getUseDynamicAttribute() && prepareDA) {
					checkAttribute(barcode);
				}
				int cnt = barcode.getRpCnt() + 1;
				for (int j = 0; j < cnt; j++) {
					if (barcode.isValid4PS(j, fCurrentPage)) {
						if (barcode.getString(j).length == 0)
						    continue;
						bcObject = barcode.getBarcodeData(j);
						if (bcObject.getHumanChar() != 0) {
							bcTexts = bcObject.getBarcodeText(resolution);
							for (int k = 0; k < bcTexts.length; k++) {
								textQueue.addElement(bcTexts[k]);
							}
						}
					}
				}
			}
			TextDataAccess textObj;
			int textCnt = textQueue.size();
			if (textCnt > 0) {
				drawBarcodeTextsStart();
				for (int i = 0; i < textCnt; i++) {
					textObj = textQueue.elementAt(i);
					// Text size is set for each queued text just before drawing it.
					getSoftFontManager().setTextSize(textObj,getResolution());
					drawBarcodeText(textObj);
				}
				drawBarcodeTextsEnd();
			}
		}
	}

}
