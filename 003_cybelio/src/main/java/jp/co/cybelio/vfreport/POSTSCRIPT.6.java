package jp.co.cybelio.vfreport;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;
import jp.co.cybelio.fontfile.postscript.util.EncodeUtil;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ThaiFormatConverter;
import jp.co.cybelio.util.UnicodeCharacter;

public class POSTSCRIPT extends VfrPrintDriver {
	protected VfrPOSTSCRIPTDriver fDriver;
	protected boolean fdirhanKind = true;
	protected boolean fdirKind = false;
	protected int[] adjust = {689, 901, 1306, 1868, 1134, 1601, 934, -66, -66};
	protected boolean OVER_RAY = false;
	protected int fCurTextBright;
	protected int fCurTextColor;
	protected String fCurMsg = "";
	protected int fnDotY;
	protected int fnAdjustY;
	protected int fnAdjustX;
	protected int fnShadowWidth;
	protected int fnShadowRatio;
	public int fItalicAdjX = 18;
	protected String fAdjust = "";
	protected String fOutline = "0.1";

// Writes a text item as PostScript, glyph by glyph
//  - Thai text with embedded substitution and metrics data is placed by glyph id
//  - Other text is placed character by character, using font metrics where configured
protected void drawPrimitiveTextNew (TextDataAccess text) {
    int         iResolution = this.getResolution();

	// Text positioning
	int         nNewX = text.getPosX( iResolution );
	int         nNewY = text.getPosY( iResolution );
	
	int         nFontPoint = text.getPoint();
	int         iFixedFixBase = text.getHSizeU();
	int         iFixedFixBaseDot = text.getHSizeD();
	int         iVariableFixBase = text.getWSizeU();
	int         iVariableFixBaseDot = text.getWSizeD();
	int         iForm  = text.getDir();
	int         iRotate= text.getRoll();
	int         iHanZen= text.getHanZen();
	int         iBold  = text.getBold();
	int         iItalic= text.getItalic();
	int         iOutline= text.getOutline();
	int         iShadow= text.getShadow();
	int			iBright= text.getBright();	


	TextPitch	tpTextPitch = text.getPitch( iResolution );
	int			nFixedFixSyosu	= tpTextPitch.getMoji2XDot();
	int			nVariableFixSyosu = tpTextPitch.getMojiYDot();

	Position[]		position = tpTextPitch.getPositions( nNewX, nNewY );

    int iDpi = pointToDpi( nFontPoint, 1 );

	// Nominal sizes
	int         nBmpHeight = iDpi * iFixedFixBase / iFixedFixBaseDot;
	int         nBmpWidth = iDpi * iVariableFixBase / iVariableFixBaseDot;
	long        nBmpPitchSyosu = tpTextPitch.getPitchSyosu();

	// Accumulated fractional pitch
	int			nPitchSosu = 0;
	int			nRed = -1; 
	int			nGreen = -1; 
	int			nBlue = -1;
	// Text drawing cmd
	String		strPscCmd = "";

	// fAdjust is consumed destructively: each call drops everything up to and including the first
	// comma, so the same text needs a fresh value per call; with no comma the whole string is
	// parsed, and a non-numeric remainder throws NumberFormatException before anything is written.
	fAdjust = fAdjust.substring( fAdjust.indexOf(",") + 1 );
	adjust[7] = Integer.parseInt( fAdjust );

	if ( OVER_RAY ) {
		fDriver.setLineConfig2(1,fOutline);
		OVER_RAY = false;
	}

	// Colour escape
	int nObj = text.getColorNo( fCurrentPage );
	if ( nObj != -1 ) {
		PaletteColorRGBAccess tPaletteColorRGB =
			 fForm.getPaletteColorRGB(nObj);
		nRed = tPaletteColorRGB.getRed();
		nGreen = tPaletteColorRGB.getGreen();
		nBlue = tPaletteColorRGB.getBlue();
	}

	if ( iOutline == 0 ) {            //MS
		if (iBold == 0) {           //MSR
			strPscCmd = "MS";

		} else {                    //MSB
			strPscCmd = "MSB";

		}
	} else {                    //OUT
		if ( text instanceof WatermarkData ) {
			strPscCmd = "OUT";
			// Outlined watermarks treat brightness 100 as 0; other outlined text always draws at
			// brightness 0.
			if (iBright == 100) iBright = 0;
		} else {
			strPscCmd = "OUT";
			iBright = 0;
		}
	}
	if ( text instanceof WatermarkData ) {

		// Colour and brightness are written only when they differ from the last values sent, so
		// fCurTextColor and fCurTextBright must stay in step with the output stream.
		if ( ((fCurTextBright != iBright) || (fCurTextColor != nObj)) ) {
			fDriver.output( GetRgbScaleString(nObj, iBright, nRed, nGreen, nBlue) + " r");
		    fDriver.putEnter();

		    fCurTextColor = nObj;
			fCurTextBright = iBright;
		}

		
	} else {
		if ( nObj != -1 ) {
			if ( iBright != 0 ) {
				if (fCurTextBright != iBright) {
					// A bright palette-coloured text is written in white, and only brightness is
					// compared, so a change of colour alone while bright writes nothing.
					fDriver.output("1 1 1 r");
					fDriver.putEnter();
					fCurTextBright = iBright;
				}
			} else {
				if ( ((fCurTextBright != iBright) || (fCurTextColor != nObj)) ) {
			    	fDriver.output( GetRgbScaleString(nObj, 0, nRed, nGreen, nBlue) + " r");
				    fDriver.putEnter();
				    fCurTextColor = nObj;
				    fCurTextBright = iBright;
				}
			}
		} else {
			if (iBright == 0) {
				if (fCurTextBright != iBright) {
					fDriver.setBright(false);
					fCurTextBright = iBright;
				}
			} else {
				if (fCurTextBright != iBright) {
					fDriver.setBright(true);
					fCurTextBright = iBright;
				}
			}
		}
	}

	int adjustItalicX = 0;
	if ( iItalic == 1 ) adjustItalicX = fItalicAdjX;

	fCurMsg = "";

	text.getClusteredString();
	String encoding = text.getEncoding();

	int nFont = text.getFontIndex();

	int nHanFont = text.getHanFontIndex();

	int lastWide = 0;
	boolean vertical = false;
	
	int drawX = 0;
	int drawY = 0;
	
	int priAdvance = 0;
	int nPreWidth = 0;
	int cOffset = 0;
	long nPreSyosu = 0;
	long offset = 0;
	int prevX = 0;
	int prevY = 0;

	ThaiFormatConverter tMdmThaiFmt = null;
	POSTSCRIPTFontInfo pfiPSFontInfo = null;
	CharSequence aFullString;

	// For Thai text the full string is used because the Thai converter and glyph lookup work on
	// its chars; other text uses the clustered form so combining code points travel with their
	// base.
	if ( ThaiFormatConverter.isContainThaiCharacter( text.getFullString() ) ) {
		tMdmThaiFmt = new ThaiFormatConverter( text.getFullString() );
		
		String sPrintFontName = text.getHanFontName();
		if ( nHanFont == 0 ) {
			sPrintFontName = text.getFontName();
		}
		pfiPSFontInfo = isThaiFontSetting( UnicodeCharacter_2, encoding, sPrintFontName, text.getFullString(), (iBold == 1), (iItalic == 1) );
		aFullString = text.getFullString();
	}
	else {
		aFullString = text.getClusteredString();
	}

	// Positioning by glyph id is used only when the text contains Thai, a Thai font was resolved,
	// and that font has both embedded substitution data and metrics adjustment data; otherwise the
	// Thai text is reformatted and drawn as ordinary characters.
	if ( tMdmThaiFmt != null && pfiPSFontInfo != null && hasEmbedThaiSubstitutionInfo( pfiPSFontInfo ) && hasMetricsThaiAdjustInfo( pfiPSFontInfo ) ) {

		// The font already provides the slant, so the extra italic shift is dropped to avoid
		// slanting twice.
		if ( iItalic == 1 && pfiPSFontInfo.isItalic() ) adjustItalicX = 0;
		
		// タイ言語対応し、かつ合字の組み合わせが一致する場合

		CharSequence str = ThaiFormatConverter.divideSaraAM( (String)aFullString ); 

		int[] cpdata = new int[ str.length() ];
		for ( int i = 0; i < str.length() ; i ++ ) {
			cpdata[i] = ((String)str).codePointAt(i);				
		}
		
		String[] tThaiADMMkr = getEmbmedThaiGlyphIds( pfiPSFontInfo, vertical, cpdata );

   		String sEmbedFont = addEmbedFontInfo( pfiPSFontInfo, vertical, encoding );

   		// An empty or null embedded font name is fatal; the message says whether the embed file is
   		// missing or could not be embedded.
   		if ( sEmbedFont == null || sEmbedFont.length() <= 0 ) {
   			if ( existEmbedFile( pfiPSFontInfo ) == false ) {
				throw new RuntimeException( "PSFont Error:embed file not found or not set \nPSFonts="
						+ pfiPSFontInfo.getKey() + " mode=" + pfiPSFontInfo.getMode() + " embedFile=" + pfiPSFontInfo.getEmbedFileInfo() );
   			}
   			throw new RuntimeException( "PSFont Error: can not embed \nPSFonts=" + pfiPSFontInfo.getKey() + " mode="
   					+ pfiPSFontInfo.getMode() + " embedFile=" + pfiPSFontInfo.getEmbedFileInfo() );
   		}
	 
   		String bufferStrHex = getEmbedFontDictionary( pfiPSFontInfo, vertical, encoding );
   		if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
			fDriver.output(bufferStrHex);
   		}

		// embed font outlines
		for(int i = 0; i < tThaiADMMkr.length ; i++){
			bufferStrHex = getEmbedGlyphInfoByGlyphId( pfiPSFontInfo, vertical, encoding, tThaiADMMkr[i] );
			if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
				fDriver.output( bufferStrHex );
	   		}
		}
		FontMetricsInfo metricsInfo = getFontMetricsInfo( pfiPSFontInfo, vertical, encoding );
		// Metrics are needed to place every glyph in this branch, so missing metrics stop the
		// drawing instead of falling back to fixed pitch.
		if(metricsInfo == null) {
			if ( existMetricsFile( pfiPSFontInfo ) == false ) {
				throw new RuntimeException( "PSFont Error:metrics file not found or not set \nPSFonts="
						+ pfiPSFontInfo.getKey() + " mode=" + pfiPSFontInfo.getMode() + " metricsFile=" + pfiPSFontInfo.getMetricsFileInfo()
						+ " embedFile=" + pfiPSFontInfo.getEmbedFileInfo() );
	   		}
			throw new RuntimeException( "PSFont Error:do not get metrics info \nPSFonts=" + pfiPSFontInfo.getKey() + " mode="
					+ pfiPSFontInfo.getMode() + " metricsFile=" + pfiPSFontInfo.getMetricsFileInfo() + " embedFile="
					+ pfiPSFontInfo.getEmbedFileInfo() );
   		}
		// position, advance and glyph class of the last base glyph
		int prvX = 0;
		int prvY = 0;
		int prvAdvance = 0;
		int prevGlyphClass = -1;
		String lastThaiGlyphId = null;
		
		String tmpThaiString = text.getFullString();
		int loopStart = 0;

		int nSaraAMCnt = 0;

		for (int i = 0; i < tThaiADMMkr.length ; i ++ ) {
			// SARA AM is split into two glyphs, so its character is visited twice
			if ( nSaraAMCnt != 0 ) loopStart -= 1;
			boolean bSaraAM = ThaiFormatConverter.isSaraAM( tmpThaiString.charAt(loopStart) );
			if ( nSaraAMCnt == 0 && bSaraAM ) {
				nSaraAMCnt = 1;
			}
			else {
				nSaraAMCnt = 0;
			}
			loopStart += 1;

			// The glyph advance comes from the metrics in font units and is converted to dots at
			// twice the point-to-dpi value, scaled by the width ratio
			// iVariableFixBase/iVariableFixBaseDot.
			int tmpSyuuseiX = (int)(metricsInfo.calcHeight(getCharAdvanceByGlyphId(pfiPSFontInfo, vertical, tThaiADMMkr[i]) ) * (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2 * iVariableFixBase/iVariableFixBaseDot));

			int nCurSeisu = tpTextPitch.getPitchSeisu();
			long nCurSyousu = tpTextPitch.getPitchSyosu();

			int nGlyphClass = getMetricsGlyphClass(pfiPSFontInfo, tThaiADMMkr[i]);
			GlyphAdjust[] baseToMarkAdjust = null;
			GlyphAdjust[] markToMarkAdjust = null;
			if(i > 0 && isMetricsThaiGlyphClassMark(pfiPSFontInfo, nGlyphClass)){
				int mfss = getMetricsGlyphMarkClass(pfiPSFontInfo, tThaiADMMkr[i]);

				// Mark
				int tMarkSubstBase = -1;
				if(isMetricsThaiGlyphClassMark(pfiPSFontInfo, prevGlyphClass)){
					tMarkSubstBase = getMetricsGlyphMarkClass(pfiPSFontInfo, tThaiADMMkr[i-1]);
				}

				// The mark-to-mark adjustment is used only when the previous glyph is also a mark
				// of the same mark class; otherwise the mark is placed relative to the last base
				// glyph recorded in lastThaiGlyphId.
				if(isMetricsThaiGlyphClassMark(pfiPSFontInfo, prevGlyphClass) && (!isMetricsThaiGlyphClassMark(pfiPSFontInfo, prevGlyphClass) || tMarkSubstBase == mfss)){
					// mark-to-mark用処理
					if(isMetricsThaiGlyphClassMark(pfiPSFontInfo, prevGlyphClass) && tMarkSubstBase == mfss){
						markToMarkAdjust = getMetricsThaiMarkToMarkAdjustment(pfiPSFontInfo, tThaiADMMkr[i-1], tThaiADMMkr[i]);
					}
				}else{
					// mark-to-base用処理
					baseToMarkAdjust = getMetricsThaiMarkToBaseAdjustment(pfiPSFontInfo, lastThaiGlyphId, tThaiADMMkr[i]);
				}
			}

			int retX;
			int retY;
			// Both adjustment branches need exactly two entries: the first gives the anchor on the
			// glyph it attaches to, the second the mark's own anchor; their difference, scaled
			// from font units to dots, is the offset from that glyph.
			if(baseToMarkAdjust != null && baseToMarkAdjust.length == 2){

				int wros = (int)(metricsInfo.calcWidth(baseToMarkAdjust[0].getNextPositionX() - baseToMarkAdjust[1].getAdjustX())
						* (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2));

				int hros = (int)(metricsInfo.calcHeight(baseToMarkAdjust[0].getNextPositionY() - baseToMarkAdjust[1].getAdjustY())
						* (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2));
				switch (iRotate) {
				default:
					wros = (int)(wros * ((double)iVariableFixBase/iVariableFixBaseDot));
					hros = (int)(hros * ((double)iFixedFixBase/iFixedFixBaseDot));

					retX = prvX + wros;
					retY = prvY - hros;
					break;
				case 90:
					wros = (int)(wros * ((double)iFixedFixBase/iFixedFixBaseDot));
					hros = (int)(hros * ((double)iVariableFixBase/iVariableFixBaseDot));

					// For 90 and 270 degrees the scaled offsets swap axes, and the width and
					// height scale factors swap with them; the halving and doubling match the
					// halved width and doubled height passed to setAtt for rotated half-width
					// glyphs.
					retX = prvX - hros/2;
					retY = prvY - wros*2;
					break;
				case 180:
					wros = (int)(wros * ((double)iVariableFixBase/iVariableFixBaseDot));
					hros = (int)(hros * ((double)iFixedFixBase/iFixedFixBaseDot));

					retX = prvX - wros;
					retY = prvY + hros;
					break;
				case 270:
					wros = (int)(wros * ((double)iFixedFixBase/iFixedFixBaseDot));
					hros = (int)(hros * ((double)iVariableFixBase/iVariableFixBaseDot));

					retX = prvX + hros/2;
					retY = prvY + wros*2;
					break;
				}

			}else {

				if(markToMarkAdjust != null && markToMarkAdjust.length == 2){
					int wros = (int)(metricsInfo.calcWidth(markToMarkAdjust[0].getNextPositionX() - markToMarkAdjust[1].getAdjustX())
							* (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2));

					int hros = (int)(metricsInfo.calcHeight(markToMarkAdjust[0].getNextPositionY() - markToMarkAdjust[1].getAdjustY())
							* (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2));
					switch (iRotate) {
					default:
						wros = (int)(wros * ((double)iVariableFixBase/iVariableFixBaseDot));
						hros = (int)(hros * ((double)iFixedFixBase/iFixedFixBaseDot));

						// Mark-to-mark positions are relative to the last glyph drawn of any kind
						// (prevX/prevY), while mark-to-base uses the last base glyph (prvX/prvY).
						retX = prevX + wros;
						retY = prevY - hros;
						break;
					case 90:
						wros = (int)(wros * ((double)iFixedFixBase/iFixedFixBaseDot));
						hros = (int)(hros * ((double)iVariableFixBase/iVariableFixBaseDot));

						retX = prevX - hros/2;
						retY = prevY - wros*2;
						break;
					case 180:
						wros = (int)(wros * ((double)iVariableFixBase/iVariableFixBaseDot));
						hros = (int)(hros * ((double)iFixedFixBase/iFixedFixBaseDot));

						retX = prevX - wros;
						retY = prevY + hros;
						break;
					case 270:
						wros = (int)(wros * ((double)iFixedFixBase/iFixedFixBaseDot));
						hros = (int)(hros * ((double)iVariableFixBase/iVariableFixBaseDot));

						retX = prevX + hros/2;
						retY = prevY + wros*2;
						break;
					}						
				}else{
					if(i == 0){
						retX = position[0].getX();
						retY = position[0].getY();
					}else{
						if( iForm == 1 && !vertical ){
							retX = prvX;
							retY = prvY + nVariableFixSyosu + nPreWidth + cOffset;
						}else{
							if(bSaraAM){
								// The second half of SARA AM is placed right after the previous
								// glyph's advance without the pitch spacing, so it stays joined to
								// the preceding glyph.
								retX = prvX + prvAdvance;
							}else{
								retX = prvX + prvAdvance + nPreWidth + cOffset;
							}
							retY = prvY;
						}
						offset = offset + nPreSyosu;
						// Fractional pitch is kept in units of 1/100000 dot; whole dots are
						// carried into cOffset and only the remainder stays in offset. Example:
						// remainders of 60000 and 70000 give offset 130000, so cOffset becomes 1
						// and offset keeps 30000.
						cOffset = (int)(offset / 100000L);
						if ( cOffset > 0 ) offset = offset - (cOffset * 100000);
					}
					// Only base glyphs update prvX, prvY and the advance, so later marks still
					// anchor to this base rather than to each other.
					lastThaiGlyphId = tThaiADMMkr[i];
					prvX = retX;
					prvY = retY;
					prvAdvance = tmpSyuuseiX;
					nPreWidth = nCurSeisu;
					nPreSyosu = nCurSyousu;
					
				}
			}
			prevX = retX;
			prevY = retY;
			prevGlyphClass = nGlyphClass;

			if (iRotate  == 90 || iRotate  == 270) {
				setAtt (0, iRotate, nBmpWidth/2, nBmpHeight*2, sEmbedFont, nFont, nHanFont, adjustItalicX, iBold, 0, vertical, false);
			} else {
				setAtt (0, iRotate, nBmpWidth, nBmpHeight, sEmbedFont, nFont, nHanFont, adjustItalicX, iBold, 0, vertical, false);
			}

			int offsetX = 0;
			int offsetY = 0;
			
			if (iRotate == 0){
				drawX = retX + offsetX + fnAdjustX + offsetY;
				drawY = fnDotY - retY - nBmpHeight + nBmpHeight / 8 + fnAdjustY;
			} else if (iRotate == 90) {
				drawX = retX + offsetX + fnAdjustX + (nFixedFixSyosu/2) - (nFixedFixSyosu/2)/8;
				drawY = fnDotY - retY - nBmpHeight + fnAdjustY;
			} else if (iRotate == 180) {
				drawX = retX + offsetX + fnAdjustX + prvAdvance;
				drawY = fnDotY - retY - nBmpHeight + fnAdjustY + nBmpHeight - nBmpHeight/8;
			} else if (iRotate == 270) {
				drawX = retX + offsetX + fnAdjustX + offsetY + (nFixedFixSyosu/2)/8;
				drawY = fnDotY - retY - nBmpHeight + fnAdjustY + nBmpHeight;
			}

			if (iShadow  == 1) {
				int decideFixedFixSyosu = 0;
				if (nFixedFixSyosu >= nBmpWidth) {
					decideFixedFixSyosu = nFixedFixSyosu;
				} else {
					decideFixedFixSyosu = nBmpWidth;
				}

				// Shadow width is a percentage of the wider of the pitch and the nominal width.
				// Example: width 200 at ratio 5 gives 10 dots.
				fnShadowWidth = (int)((new Integer (decideFixedFixSyosu  * fnShadowRatio)).doubleValue () / 100.0);
				fDriver.startShadow();
			}

			String text_content = null;
			byte[] buffer = getEmbedCharCodeBytesByGlyphId(pfiPSFontInfo, vertical, encoding, tThaiADMMkr[i]);
			text_content = POSTSCRIPTDriver.EncodeHex(buffer);

			if ( text_content != null && text_content.length() > 0 ){
				// Once the font is already bold, the bold command changes to the plain one for
				// this and all later glyphs of this text, so bold is not applied twice.
				if(strPscCmd.equals( "MSB" ) && pfiPSFontInfo.isBold() ){
					strPscCmd = "MS";
				}

				fDriver.write_textHex(drawX, drawY, text_content, strPscCmd);

			}

			if (iShadow  == 1) {
				fDriver.setShadow(iOutline,fnShadowWidth);
			} else {
				fDriver.putEnter();
			}
		}
	} else {
		if ( tMdmThaiFmt != null ) {
			aFullString = tMdmThaiFmt.getNewStr();
		}
		
		int iLen = aFullString.length();

		// setup embedded font information
		for (int iCur = 0; iCur < iLen; iCur++) {
			int codePoint;
			if(aFullString instanceof String){
				codePoint = ((String)aFullString).codePointAt(iCur);	
			}else{
				codePoint = ((ClusteredString)aFullString).codePointAt(iCur);
			}
			char currentmsg = aFullString.charAt(iCur);
			if(!UnicodeCharacter.isWhitespace(codePoint)){
				boolean verticalFont = false;
				POSTSCRIPTFontInfo fontInfo;
				if (!UnicodeCharacter_2.isHalfWidth( codePoint )) {
					if ( iForm == 1 ) {
						verticalFont = true;
					}
					fontInfo = getPSFont(text.getFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
				} else {
					if( nHanFont == 0 || (nHanFont == 1 && isHankana(currentmsg) == true) ){
						if ( iForm == 1 ) {
							verticalFont = true;
						}
                		fontInfo = getPSFont(text.getFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
					}else{
                		fontInfo = getPSFont(text.getHanFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
					}
				}
				if ( fontInfo != null && fontInfo.isValidMode() == false) {
					throw new RuntimeException( "PSFont Error:invalid mode \nPSFonts=" + fontInfo.getKey() + " mode="
							+ fontInfo.getMode() );
				}
				
				if( fontInfo != null && (fontInfo.isModeEmbed() || fontInfo.isModeGID())){

					String bufferStrHex = getEmbedFontDictionary( fontInfo, verticalFont, encoding );
					if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
						fDriver.output(bufferStrHex);
					}

					int[] forwardBuffer = null;							
    				if(aFullString instanceof ClusteredString){
						forwardBuffer = ((ClusteredString) aFullString).additionalCodePointsAt(iCur);
					}
					int forward1 = 0;
					if(forwardBuffer != null){
						// Only the first additional code point of a cluster is passed on to pick
						// the glyph; any further ones are ignored.
						forward1 = forwardBuffer[0];
					}
					bufferStrHex = getEmbedGlyphInfo( fontInfo, verticalFont, encoding, codePoint, forward1);
					if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
						fDriver.output(bufferStrHex);
					}

				} else if( fontInfo != null && fontInfo.isModePrinter()) {
					String bufferStrHex = getPrinterFontRedefine( fontInfo, verticalFont, encoding );
					if ( bufferStrHex != null && bufferStrHex.length() > 0 ) {
						fDriver.output(bufferStrHex);
					}
				}
			}
		}
		boolean fAlterFont = false;
		String sProsessStr;
		if(aFullString instanceof String){
			sProsessStr = (String) aFullString;
		}else{
			sProsessStr = ((ClusteredString) aFullString).getBaseString();
		}
		// When true, positions follow font metrics and whitespace is kept through the position
		// step so it still advances the pen; otherwise whitespace is skipped right away.
		fAlterFont = usePSFontMetricsAll(UnicodeCharacter_2,encoding,text.getFontName(),text.getHanFontName(),nHanFont,sProsessStr);
		
		POSTSCRIPTFontInfo currentFontInfo = null;
		int iCount = 0;
		for (int iCur = 0; iCur < iLen; iCur++, iCount++) {

			int codePoint;
			if(aFullString instanceof String){
				codePoint = ((String)aFullString).codePointAt(iCur);	
			}else{
				codePoint = ((ClusteredString)aFullString).codePointAt(iCur);
			}

			char currentmsg = aFullString.charAt(iCur);

			int prevWide = lastWide;
		
			boolean hankana = false;
			if ( !UnicodeCharacter_2.isHalfWidth( codePoint ) ) {
				lastWide = 1;
			} else {
				lastWide = 0;
				if (isHankana( currentmsg )) {
					hankana = true;
				}
			}

			int addAtt = 0;
			int andAtt = 0;
			// 半角・全角混合可能
			if (iCur != 0) {
				if ( iForm == 1 && prevWide == 1 ) {
					// In vertical layout the carry goes to the Y direction (andAtt), and a wide
					// character adds only one fractional pitch.
					nPitchSosu = (int)(nPitchSosu + nBmpPitchSyosu);

					// The fraction is carried in 1/100000 units and at most two whole dots are
					// moved per step; a total above 299999 would leave a remainder of 100000 or
					// more for the next character.
					if ( nPitchSosu > 199999 ) {
						andAtt = andAtt + 2;
						nPitchSosu -= 200000;
					} else if ( nPitchSosu > 99999) {
						andAtt = andAtt + 1;
						nPitchSosu -= 100000;
					}
				} else {
					if ( prevWide == 1 ) {
						// A full-width previous character advances by two half pitches, so twice
						// the fractional part is added. Example: 45000 per half pitch adds 90000,
						// which crosses 99999 with any leftover above 9999 and adds one dot to
						// addAtt.
						nPitchSosu = (int)(nPitchSosu + nBmpPitchSyosu * 2L);
					}
					else {
						nPitchSosu = (int)(nPitchSosu + nBmpPitchSyosu);
					}

					if (nPitchSosu > 199999) {
						addAtt = addAtt + 2;
						nPitchSosu -= 200000;
					} else if ( nPitchSosu > 99999) {
						addAtt = addAtt + 1;
						nPitchSosu -= 100000;
					}
				}
			}

			// Whitespace still adds pitch before this point, so skipping it leaves a gap while the
			// fractional carry stays correct.
			if(UnicodeCharacter.isWhitespace(codePoint) && !fAlterFont)
				continue;

			boolean verticalFont = false;
			POSTSCRIPTFontInfo preFontInfo = currentFontInfo;

			if( lastWide == 1) {
				if ( iForm == 1 ) {
					verticalFont = true;
				}
				currentFontInfo = getPSFont(text.getFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
			} else {
				if( nHanFont == 0 || (nHanFont == 1 && hankana) ){
					if ( iForm == 1 ) {
						verticalFont = true;
					}
					currentFontInfo = getPSFont(text.getFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
				}else{
					currentFontInfo = getPSFont(text.getHanFontName(), encoding, codePoint,(iBold == 1), (iItalic == 1));
				}
			}
			if ( currentFontInfo != null && currentFontInfo.isValidMode() == false) {
				throw new RuntimeException( "PSFont Error:invalid mode \nPSFonts=" + currentFontInfo.getKey() + " mode="
						+ currentFontInfo.getMode() );
			}

			if ( iItalic == 1 && currentFontInfo != null && currentFontInfo.isItalic() ) {
				adjustItalicX = 0; 
			}
			
			String sFontName = null;
			if ( currentFontInfo != null && (currentFontInfo.isModeEmbed() || currentFontInfo.isModeGID())) {

				sFontName = addEmbedFontInfo( currentFontInfo, verticalFont, encoding );
		   		if ( sFontName == null || sFontName.length() <= 0 ) {
		   			if ( existEmbedFile( currentFontInfo ) == false ) {
						throw new RuntimeException( "PSFont Error:embed file not found or not set \nPSFonts="
								+ currentFontInfo.getKey() + " mode=" + currentFontInfo.getMode() + " embedFile="
								+ currentFontInfo.getEmbedFileInfo() );
		   			}
		   			throw new RuntimeException( "PSFont Error: can not embed \nPSFonts=" + currentFontInfo.getKey()
		   					+ " mode=" + currentFontInfo.getMode() + " embedFile=" + currentFontInfo.getEmbedFileInfo() );
		   		}
			} else if ( currentFontInfo != null && currentFontInfo.isModePrinter()) {
				sFontName = getPrinterFontName(currentFontInfo, verticalFont, encoding);
				if ( sFontName == null || sFontName.length() <= 0 ) {
					throw new RuntimeException( "PSFont Error:printer font name none \nPSFonts=" + currentFontInfo.getKey()
							+ " mode=" + currentFontInfo.getMode() );
				}
			}

			int tMetricsWidth;
			int retX;
			int retY;
			if (fAlterFont && currentFontInfo != null && currentFontInfo.useMetrics() == true) {

				FontMetricsInfo metricsInfo = getFontMetricsInfo( currentFontInfo, verticalFont, encoding );
				if(metricsInfo == null) {
					if ( existMetricsFile( currentFontInfo ) == false ) {
		   				throw new RuntimeException( "PSFont Error:metrics file not found or not set \nPSFonts="
		   						+ currentFontInfo.getKey() + " mode=" + currentFontInfo.getMode() + " metricsFile="
		   						+ currentFontInfo.getMetricsFileInfo() + " embedFile=" + currentFontInfo.getEmbedFileInfo() );
		   			}
		   			throw new RuntimeException( "PSFont Error:do not get metrics info \nPSFonts="
		   					+ currentFontInfo.getKey() + " mode=" + currentFontInfo.getMode() + " metricsFile="
		   					+ currentFontInfo.getMetricsFileInfo() + " embedFile=" + currentFontInfo.getEmbedFileInfo() );
				}

				// Width is measured again only when it can change: proportional font, change of
				// half/full width, or a different font; otherwise the previous width is reused.
				if(metricsInfo.isProportional() || lastWide != prevWide || !currentFontInfo.equals(preFontInfo)){
					int[] forwardBuffer = null;
					if(aFullString instanceof ClusteredString){
						forwardBuffer = ((ClusteredString) aFullString).additionalCodePointsAt(iCur);
					}
					int forward1 = 0;
					if(forwardBuffer != null){
						forward1 = forwardBuffer[0];
					}
				
					double wordWidth = metricsInfo.calcWidth(getCharAdvance(currentFontInfo, verticalFont, encoding, codePoint, forward1));
					tMetricsWidth = (int)(wordWidth * (UnitConverter.pointToDpi(nFontPoint, iResolution, 0) * 2 * iVariableFixBase/iVariableFixBaseDot));
				} else {
					// same fixed-pitch font and width as the previous character
					tMetricsWidth = priAdvance;
				}
				int nCurSeisu;
				long nCurSyousu;
				if ( lastWide == 1 ) {
					nCurSeisu = tpTextPitch.getZenPitchSeisu();
					nCurSyousu = tpTextPitch.getZenPitchSyosu();
				}
				else {
					nCurSeisu = tpTextPitch.getPitchSeisu();
					nCurSyousu = tpTextPitch.getPitchSyosu();
				}
				if ( iCur == 0 ) {
					// Positions past the end of the precomputed array use the last entry, so a
					// string longer than the array does not index out of bounds.
					if (iCount < position.length) {
						retX = position[iCount].getX();
						retY = position[iCount].getY();	
					} else {
						retX = position[position.length - 1].getX();
						retY = position[position.length - 1].getY();	
					}
				} else {
					if ( tMdmThaiFmt != null ) {
						if ( iForm == 1 ) {
							if (tMdmThaiFmt.isCombinedNotSaraAM(codePoint)) {
								// Thai combining marks (other than SARA AM) are pulled back by
								// their own width so they sit over the previous character.
								retX = prevX + priAdvance - tMetricsWidth;
								retY = prevY;
							}
							else {
								retX = position[0].getX();
								retY = prevY + nVariableFixSyosu + nPreWidth + cOffset;
							}
						}
						else {
							if (tMdmThaiFmt.isCombinedNotSaraAM(codePoint)) {
								retX = prevX + priAdvance - tMetricsWidth;
							}
							else if ( ThaiFormatConverter.isSaraAM( codePoint )
									|| ( codePoint == 0x0E32 && aFullString.charAt(iCur-1) == '\uf711' ) ) {
								retX = prevX + priAdvance;
							}
							else {
								retX = prevX + priAdvance + nPreWidth + cOffset;
							}
							retY = position[0].getY();
						}
					}
					else if ( iForm == 1 ) {
						retX = position[iCount].getX();
						retY = position[iCount].getY();	
					}
					else {
						retX = prevX + priAdvance + nPreWidth + cOffset;
						if (iCount < position.length) {
							retY = position[iCount].getY();
						} else {
							retY = position[position.length - 1].getY();
						}
					}
					offset = offset + nPreSyosu;
					// Same carry as the Thai branch: the previous character's fractional pitch is
					// added first, whole dots move into cOffset for the next position and the
					// remainder below 100000 is kept.
					cOffset = (int)(offset / 100000L);
					if ( cOffset > 0 ) offset = offset - (cOffset * 100000);
				}
				prevX = retX;
				prevY = retY;
				priAdvance = tMetricsWidth;
				nPreWidth = nCurSeisu;
				nPreSyosu = nCurSyousu;
			} else {
				if (lastWide == 1)
					tMetricsWidth = nFixedFixSyosu;
				else
					tMetricsWidth = nFixedFixSyosu/2;

				if (iCount < position.length) {
					retX = position[iCount].getX();
					retY = position[iCount].getY();	
				} else {
					retX = position[position.length - 1].getX();
					retY = position[position.length - 1].getY();	
				}
			}
			// Whitespace with metrics has now set the pen position for the next character, so it
			// can be skipped without drawing.
			if(UnicodeCharacter.isWhitespace(codePoint) && fAlterFont)
				continue;
			// Set text orientation
			int iRot = iRotate;

			if (iForm == 1) {
				// With non-embedded fonts in vertical text, arrows are turned one step clockwise
				// by code point so they point along the rotated line; embedded fonts handle their
				// own vertical forms.
				if ( (currentFontInfo == null) || (!currentFontInfo.isModeEmbed() && !currentFontInfo.isModeGID()) ) {
				  	switch (codePoint) {
					case 0x2191:		currentmsg = 0x2192; codePoint = currentmsg; 		// up    arrow
					                  break;
					case 0x2192:		currentmsg = 0x2193; codePoint = currentmsg; 		// right arrow
					                  break;
					case 0x2193:		currentmsg = 0x2190; codePoint = currentmsg; 		// down  arrow
					                  break;
					case 0x2190:		currentmsg = 0x2191; codePoint = currentmsg; 		// left  arrow
					                  break;
					}
				}
				if( fdirKind ){
					// Full-width comma and full stop move toward the top right of their cell, two
					// thirds of the pitch, in vertical text.
					if ((currentmsg == '\uff0c') || (currentmsg == '\uff0e')) {
						retX = retX + (nFixedFixSyosu - nFixedFixSyosu/3);
						retY = retY - (nVariableFixSyosu - nVariableFixSyosu/3);
					}
				}
				if( fdirhanKind ) {
					// These half-width characters are rotated to 270 degrees so they lie along
					// vertical text.
					if ( ((currentmsg == '=') || (currentmsg == '(') || (currentmsg == ')')) )
						iRot = 270;
				}
			}

			if ( lastWide == 1 ) {
				setAtt (1, iRot, nBmpWidth, nBmpHeight, sFontName, nFont, nHanFont, adjustItalicX, iBold, (verticalFont?1:0), hankana, (currentFontInfo == null)?false:currentFontInfo.isModeGID() );

				if (verticalFont) {
					switch( iRot ){
					case 0:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/2;
						drawY = fnDotY - (retY + andAtt) + fnAdjustY;
						break;
					case 90:
						drawX = retX + addAtt + fnAdjustX;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + nBmpHeight/2 + fnAdjustY;
						break;
					case 180:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/2;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + fnAdjustY;
						break;
					case 270:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + nBmpHeight/2 + fnAdjustY;
						break;
					}
				} else {
					if (iRot == 0){
						drawX = retX + addAtt + fnAdjustX;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + nBmpHeight / 8 + fnAdjustY;
					} else if (iRot == 90) {
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu - nFixedFixSyosu/8;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + fnAdjustY;
					} else if (iRot == 180) {
						drawX = retX + addAtt + fnAdjustX + tMetricsWidth;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + fnAdjustY + nBmpHeight - nBmpHeight/8;
					} else if (iRot == 270) {
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/8;
						drawY = fnDotY - (retY + andAtt) - nBmpHeight + fnAdjustY + nBmpHeight;
					}
				}
			} else {
				if (iRot == 90 || iRot == 270) {
					setAtt (0, iRot, nBmpWidth/2, nBmpHeight*2, sFontName, nFont, nHanFont, adjustItalicX, iBold, (verticalFont?1:0), hankana, (currentFontInfo == null)?false:currentFontInfo.isModeGID());
				} else {
					setAtt (0, iRot, nBmpWidth, nBmpHeight, sFontName, nFont, nHanFont, adjustItalicX, iBold, (verticalFont?1:0), hankana, (currentFontInfo == null)?false:currentFontInfo.isModeGID());
				}
				if ( iForm == 1 && iHanZen == 1 ) {
					retX = retX + nFixedFixSyosu/4;
				}

				if (verticalFont) {
					if ( currentFontInfo != null && (currentFontInfo.isModeEmbed() || currentFontInfo.isModeGID()) ){
						if( iRot == 90 ) {
							retY = retY - nBmpHeight/2;
						} else if( iRot == 180 ) {
							retX = retX - nFixedFixSyosu/4;
						} else if( iRot == 270 ) {
							retY = retY + nBmpHeight/2;
						} else {
							retX = retX + nFixedFixSyosu/4;
						}
					}
					int slaantAngle = 0;
					switch( iRot ){
					case 0:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/4;
						drawY = fnDotY - retY + fnAdjustY;
						break;
					case 90:
						drawX = retX + addAtt + fnAdjustX + slaantAngle;
						drawY = fnDotY - retY - nFixedFixSyosu/2 + fnAdjustY;
						break;
					case 180:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/4;
						drawY = fnDotY - retY - nBmpHeight + nBmpHeight/8 + fnAdjustY;
						break;
					case 270:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/2;
						drawY = fnDotY - retY - nFixedFixSyosu/2 + fnAdjustY;
						break;
					}						
				} else {
					int slaantAngle = 0;
					if ( nHanFont != 0 && (nHanFont != 1 || !hankana) ) {
						// Half-width characters from the separate half-width font get a small
						// leftward shift, 3/60 of the nominal width, unless they are placed by
						// metrics in horizontal text.
						if (iRot == 0 && (iForm != 0 || !fAlterFont || currentFontInfo == null || !currentFontInfo.useMetrics()) )
							slaantAngle = ((nBmpWidth * 3) / 60) * -1 ;
					} else if ( iRot == 270 ) {
						slaantAngle = nFixedFixSyosu/8;
					}

					switch( iRot ) {
					case 0:
						drawX = retX + addAtt + fnAdjustX + slaantAngle;
						drawY = fnDotY - retY - nBmpHeight + nBmpHeight/8 + fnAdjustY;
						break;
					case 90:
						drawX = retX + addAtt + fnAdjustX + nFixedFixSyosu/2;
						drawY = fnDotY - retY - nBmpHeight + fnAdjustY;
						break;
					case 180:
						drawX = retX + addAtt + fnAdjustX + tMetricsWidth;
						drawY = fnDotY - retY - nBmpHeight + fnAdjustY + nBmpHeight - nBmpHeight/8;
						break;
					case 270:
						drawX = retX + addAtt + fnAdjustX + slaantAngle;
						drawY = fnDotY - retY - nBmpHeight + fnAdjustY + nBmpHeight;
						break;
					}
				}
			}

			if (iShadow  == 1) {
				int decideFixedFixSyosu = 0;

				if (nFixedFixSyosu >= nBmpWidth) {
					decideFixedFixSyosu = nFixedFixSyosu;
				} else {
					decideFixedFixSyosu = nBmpWidth;
				}

				fnShadowWidth = (int)((new Integer (decideFixedFixSyosu  * fnShadowRatio)).doubleValue () / 100.0);
				fDriver.startShadow();
			}

			String text_content = null;
			byte[] buffer = null;
			if( currentFontInfo != null && (currentFontInfo.isModeEmbed() || currentFontInfo.isModeGID()) ) {

				int[] forwardBuffer = null;
				if(aFullString instanceof ClusteredString){
					forwardBuffer = ((ClusteredString) aFullString).additionalCodePointsAt(iCur);
				}
				int forward1 = 0;
				if(forwardBuffer != null){
					forward1 = forwardBuffer[0];
				}
				buffer = getEmbedCharCodeBytes(currentFontInfo,verticalFont, encoding, codePoint, forward1);
			} else if ( currentFontInfo != null && currentFontInfo.isModePrinter()) {
				buffer = getPrinterFontCharCodeBytes(currentFontInfo,verticalFont, encoding, codePoint);
			}
			else {
				// With no PostScript font found, the code point is encoded straight in the text's
				// encoding.
				buffer = EncodeUtil.GetCodePointEncodedBytes(text.getEncoding(), codePoint, null);
			}
			text_content = POSTSCRIPTDriver.EncodeHex(buffer);
			if ( text_content != null && text_content.length() > 0 ){
				if(strPscCmd.equals( "MSB" ) && currentFontInfo != null && currentFontInfo.isBold() ){
					strPscCmd = "MS";
				}

				fDriver.write_textHex(drawX, drawY, text_content, strPscCmd );
			}

			if (iShadow  == 1) {
				fDriver.setShadow(iOutline,fnShadowWidth);
			} else {
				fDriver.putEnter();
			}
		}
	}
}
}
