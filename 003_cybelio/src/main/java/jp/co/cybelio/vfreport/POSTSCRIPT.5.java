package jp.co.cybelio.vfreport;
import jp.co.cybelio.fontfile.postscript.util.EncodeUtil;
import jp.co.cybelio.util.UnicodeCharacter;

public class POSTSCRIPT extends VfrPrintDriver
{
	protected VfrPOSTSCRIPTDriver fDriver;
	protected boolean fdirhanKind = true;
	protected boolean fdirKind = false;
	protected int adjust[] = {689,901,1306,1868,1134,1601,934,-66,-66};
	protected boolean OVER_RAY = false;
	protected int fCurTextBright;
	protected int fCurTextColor;
		
	protected String fCurMsg = "";
	protected int fnDotY;
	protected int fnAdjustY,fnAdjustX;
	protected int fnShadowWidth; 
	protected int fnShadowRatio;
	protected boolean fnShadow = false;
		
	protected byte c1;
	protected byte c2;
	protected String textdata;
	protected String textdata2;
	
	public String fHanKanaFont_Courier = "";
	public int fItalicAdjX = 18;
	protected String fAdjust = "";
	protected String fOutline = "0.1";
	
	/**
	 * Returns true only when every character resolves to a font that uses metrics. Null or empty
	 * data returns false. Half-width characters use fontName when zenHan is 0, or when zenHan is 1
	 * and the character is half-width kana. Otherwise they use the supplied fHanKanaFont_Courier.
	 */
	public boolean usePSFontMetricsAll(UnicodeCharacter fontMetrics,String name,String fontName, String fHanKanaFont_Courier,
	    		int zenHan, String data)
	    {
	    	boolean ret = false;
	    	if(data != null && data.length() > 0)
	    	{
				int strLen = data.length();
				int pos = 0;
				int cp = -1, ch;
				while(pos < strLen)
				{
					// codePointAt handles surrogate pairs. charAt gives only the first unit, which
					// is what isHankana receives.
					cp = data.codePointAt(pos);
					ch = data.charAt(pos);
					String fontType = null;
					if( fontMetrics.isHalfWidth(cp) )
					{
						if( (zenHan == 0) || ((zenHan == 1) && (isHankana((char)ch))) )
							fontType = fontName;
						else
							fontType = fHanKanaFont_Courier;
					}
					else
					{
						fontType = fontName;
					}
					
					POSTSCRIPTFontInfo metrics = this.getPSFont(fontType,name,cp,false,false);
					if(metrics != null && metrics.useMetrics())
					{
						ret = true;
					}
					else
					{
						ret = false;
						break;
					}
					pos += Character.charCount(cp);
				}
	    	}
	    	return ret;
	    }
	
	public POSTSCRIPTFontInfo isThaiFontSetting(UnicodeCharacter fontMetrics, String name, String fontName, String data ,boolean oulineFlg, boolean italicFlg)
	{
	    	POSTSCRIPTFontInfo ret = null;
		int strLen = data.length();
		int pos = 0;
		int cp = -1, ch;
		while(pos < strLen)
		{
			cp = data.codePointAt(pos);
			ch = data.charAt(pos);
	
			// Code point 3635 is exempt from this check. Any other full-width character, or any
			// half-width kana, rejects the whole string.
			if(cp != 3635 && (fontMetrics.isHalfWidth(cp) == false || this.isHankana((char)ch)))
			{
				ret = null;
				break;
			}
				
			POSTSCRIPTFontInfo themetrics = this.getPSFont(fontName,name,cp, oulineFlg, italicFlg);
			// Only the first character's font is checked for embed or GID mode and for metrics
			// use. Every later character must resolve to an equal font info, otherwise the method
			// returns null.
			if(pos == 0)
			{
				if(themetrics == null || 
					( (themetrics.isModeEmbed() == false && themetrics.isModeGID() == false) || themetrics.useMetrics() == false))
							return null;
				ret = themetrics;
			}
			else
			{
				if(ret.equals(themetrics) == false)
					return null;
			}
			pos += Character.charCount(cp);
		}
		return ret;
	}
	
	/**
	 * The old byte-wise path is taken only when no PostScript font applies and the encoding is not
	 * Unicode.
	 */
	protected void drawPrimitiveText(TextDataAccess textData)
	{
		if(usePSFont(textData) == false && EncodeUtil.IsUnicodeEncoding(textData.getEncoding()) == false)
			drawPrimitiveTextOld(textData);
		else
			drawPrimitiveTextNew(textData);
	}
	protected void drawPrimitiveTextOld(TextDataAccess textData)
	{
		int moji2XDot = 0;
		int pitchRemainder = 0;
		int r = -1;
		int g = -1;
		int b = -1;
		int offsetX = 0;
		int offsetY = 0;
		int pitchFlag = 0;

		// Each call drops everything up to and including the first comma, so successive calls read
		// successive comma-separated values into adjust[7]. With no comma left, the whole
		// remaining string is parsed. An empty or non-numeric value makes parseInt throw before
		// anything is written.
		fAdjust = fAdjust.substring(fAdjust.indexOf(",")+1);
		adjust[7] = Integer.parseInt(fAdjust);

		// This resets the line config once, then clears the flag so later text skips it until
		// OVER_RAY is set again.
		if(OVER_RAY)
		{
			fDriver.setLineConfig2(1,fOutline);
			OVER_RAY = false;
		}
		int resolution = getResolution();
		byte[] data = textData.getString();
		int xDot = textData.getPosX(resolution);
		int yDot = textData.getPosY(resolution);
		int kind = textData.getKind();
		int hanKind = textData.getHanKind();
		int point = textData.getPoint();
		int hSizeU = textData.getHSizeU();
		int hSizeD = textData.getHSizeD();
		int wSizeU = textData.getWSizeU();
		int wSizeD = textData.getWSizeD();
		int dir = textData.getDir();
		int roll = textData.getRoll();
		int hanZen = textData.getHanZen();
		int bright = textData.getBright();
		int bold = textData.getBold();
		int italic = textData.getItalic();
		int outline = textData.getOutline();
		int shadow = textData.getShadow();
		String mode = "";
		
		TextPitch pitch =  textData.getPitch(resolution);
		moji2XDot = pitch.getMoji2XDot();
		int moji2YDot = pitch.getMojiYDot();
		Position[] positionAry = pitch.getPositions(xDot, yDot);
		int idx = 0;
		int heiSize = pointToDpi(point, 1);
		int heightPitch = heiSize * hSizeU / hSizeD;
		int widthPitch = heiSize * wSizeU / wSizeD;
		long pitchSyosu = pitch.getPitchSyosu();

		int colorNo = textData.getColorNo(this.fCurrentPage);
		if(colorNo != -1)
		{
			PaletteColorRGBAccess  test = fForm.getPaletteColorRGB(colorNo);
			r = test.getRed();
			g = test.getGreen();
			b = test.getBlue();
		}

		
		if(outline == 0)
		{
			if(bold == 0)
				mode = "MS";
			else
				mode = "MSB";
		}
		else
		{
			// Outlined text is drawn with brightness 0. Watermarks keep any brightness other than
			// 100.
			if( textData instanceof WatermarkData )
			{
				mode = "OUT";
				if(bright == 100)
					bright = 0;
			}
			else
			{
				mode = "OUT";
				bright = 0;	
			}	
		}		
	
		// Colour and brightness operators are written only when they differ from the cached
		// fCurTextBright and fCurTextColor. Anything else that writes colour must keep these
		// fields in step.
		if( textData instanceof WatermarkData )
		{
			if( fCurTextBright != bright || fCurTextColor != colorNo )	
			{
					fDriver.output(GetRgbScaleString(colorNo, bright, r, g, b) + " r");
					fDriver.putEnter();
					fCurTextColor = colorNo;
					fCurTextBright = bright;
			}			
		}
		else
		{	
			if(colorNo != -1)
			{
				// With a palette colour and non-zero brightness, text is set to RGB 1 1 1. Only a
				// brightness change re-emits it, so a change of colour alone emits nothing here.
				if(bright != 0)
				{
					if(fCurTextBright != bright)
					{
						fDriver.output("1 1 1 r");
						fDriver.putEnter();
						fCurTextBright = bright;
					}					
				}
				else
				{			
					if(fCurTextBright   != bright || 
							fCurTextColor != colorNo)
					{			
						
						fDriver.output(GetRgbScaleString(colorNo, 0, r, g, b) + " r");
						fDriver.putEnter();
						fCurTextColor = colorNo;
						fCurTextBright = bright;
					}			
				}			
			}
			else
			{
				if(bright == 0)
				{
					if(fCurTextBright != bright)
					{
						fDriver.setBright(false);
						fCurTextBright = bright;
					}					
				}
				else
				{
					if(fCurTextBright != bright)
					{
						fDriver.setBright(true);
						fCurTextBright = bright;
					}
				}
	
			}			
		}

		int italicAdjust = 0;
		if(italic == 1)
			italicAdjust = fItalicAdjX;

		fCurMsg = "";	

		// The index advances by 2 for double-byte characters and by 1 otherwise. idx counts
		// characters, not bytes, and indexes positionAry.
		for (int i = 0; i < data.length;)
		{	
			// rotation may be overridden per character
			int charRoll = roll;
			if (DoubleByteCharacter.chkctype(data[i], 0) != 0)
			{
				c1 = data[i];	
				// This reads data[i + 1], so a lead byte in the last position throws
				// ArrayIndexOutOfBoundsException.
				c2 = data[i + 1];

				int c = ((data[i] & 0xff) << 8) |(data[i + 1] & 0xff);
				boolean fny = DoubleByteCharacter.isWhitespace(c);
				// Whitespace draws nothing, but still consumes a position and still advances the
				// pitch.
				if (!fny)
				{
					int x,y;
					// When there are more characters than positions, the last position is reused.
					if (idx < positionAry.length)
						{x = positionAry[idx].getX();y = positionAry[idx].getY();}
					else
						{x = positionAry[positionAry.length - 1].getX();y = positionAry[positionAry.length - 1].getY();}

					setAtt(1, charRoll, widthPitch, heightPitch,kind, hanKind, italicAdjust, bold, dir,  false);
					if(shadow == 1)
					{
						// Shadow width is a percentage of the wider of the pitch and the glyph
						// width. With width 200 and ratio 5, the shadow width is 10.
						fnShadowWidth = new Integer(  (int)(moji2XDot >= widthPitch ?  moji2XDot : widthPitch) * fnShadowRatio ).intValue();
						fnShadowWidth = (int)fnShadowWidth/100;
						fDriver.startShadow();
						fnShadow = true;
					}
					if(dir == 1 && (c1 & 0xff) == 0x81 )
					{
						dirStringKigou();
					}
					// In vertical text, the 0x81 0x43 and 0x81 0x44 punctuation is shifted right
					// by two thirds of the character width and up by two thirds of its height.
					if(fdirKind && dir == 1 && ((c1 & 0xff) == 0x81 ) && ((c2 & 0xff) == 0x43 ||  (c2 & 0xff) ==  0x44 ))
					{
						x = x + moji2XDot - moji2XDot/3;
						y = y - moji2YDot + moji2YDot/3;
					}

					ConvertStr2PsStrZen(c1, c2);
					switch(charRoll)
					{
						case 0:
							if (dir == 1)
							{
								// fnDotY - y flips to PostScript's bottom-up y axis. Each rotation
								// and direction picks its own offsets so the rotated glyph lands
								// in the same cell.
								fDriver.write_textZen(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - (y + offsetY) + fnAdjustY, 
					                        textdata,textdata2, mode);
							}
							else
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX, fnDotY - (y + offsetY) - heightPitch + heightPitch/8 + fnAdjustY, 
				                                        textdata,textdata2, mode);
							}

							break;
						case 90:
							if (dir == 1)
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX, fnDotY - (y + offsetY) - heightPitch + heightPitch/2 + fnAdjustY, 
			                                            textdata,textdata2, mode);
							}
							else
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX  + moji2XDot - moji2XDot/8, fnDotY - (y + offsetY) - heightPitch + fnAdjustY, 
			                                            textdata,textdata2, mode);
							}
							break;
						case 180:
							if (dir == 1)
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - (y + offsetY) - heightPitch + fnAdjustY, 
			                                            textdata,textdata2, mode);
							}
							else
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX  + moji2XDot,  fnDotY - (y + offsetY) - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
			                                            textdata,textdata2, mode);
							}
							
							break;
						case 270:
							if (dir == 1)
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX  + moji2XDot,  fnDotY - (y + offsetY) - heightPitch + heightPitch/2 + fnAdjustY,
	    	                                            textdata,textdata2, mode);
							}
							else
							{
								fDriver.write_textZen(x + offsetX + fnAdjustX + moji2XDot/8, fnDotY - (y + offsetY) - heightPitch + fnAdjustY + heightPitch, 
		                                                textdata,textdata2, mode);
							}
							break;
					}
					// With shadow on, no line break is written here. setShadow, at the end of the
					// loop, closes the shadow first.
					if(shadow != 1)
						fDriver.putEnter();
				}
				// carry the fractional pitch into whole-dot offsets
				if(i < data.length)
				{
					offsetX = 0;
					offsetY = 0;				
	
					if (dir == 0)
					{
						if(pitchFlag == 0)
							pitchRemainder += (pitchSyosu*2);
						else
							pitchRemainder += pitchSyosu;	
	
						// These branches are exclusive, so one character moves at most two dots.
						// The remainder stays positive and carries into the next character.
						if ( pitchRemainder > 199999)
						{
							offsetX += 2;
							pitchRemainder -= 200000;
						}
						else
						{
							if ( pitchRemainder > 99999)
							{
								offsetX++;
								pitchRemainder -= 100000;
							}
						}
					}
					else
					{
						pitchRemainder += pitchSyosu;
						if (pitchRemainder > 199999)
						{
							offsetY += 2;
							pitchRemainder -= 200000;
						}
						else
						{
							if (pitchRemainder > 99999)
							{
								offsetY++;
								pitchRemainder -= 100000;
							}
						}
					}
				}
				i += 2;
			}
			else
			{	
				c1 = data[i];
				int hatpn = hanKind;
				if (!SingleByteCharacter.isWhitespace(data[i]))
				{
					int x, y;
					if (idx < positionAry.length)
						{ x = positionAry[idx].getX(); y = positionAry[idx].getY();}
					else
						{ x = positionAry[positionAry.length - 1].getX();y = positionAry[positionAry.length - 1].getY();}

					// In vertical text, half-width characters sit a quarter of the character width
					// in from the cell edge.
					if( dir == 1 && hanZen == 1)
					{
						x = x + moji2XDot/4;
					}						
				
					int han = c1 & 0xff;
					// In vertical text, '=', '(' and ')' are rotated 270 degrees when fdirhanKind
					// is set.
					if(fdirhanKind && dir == 1 && (han == 0x3d || han==0x28 || han==0x29 )){
						charRoll = 270;
					}			
					boolean convone = false;

					// symbols are emitted as converted PostScript strings
					if( (han >= 0x21 && han <= 0x2f) || han==0x5c || han==0x2c || han==0x3c || han==0x3e || han==0x25 )
					{
						ConvertStr2PsStrHan(c1); 
						convone = true;					
					}

					boolean flg = SingleByteCharacter.isKana(c1);

					// Half-width kana use hanKind 1 only when a Courier kana font is set.
					// Otherwise they fall through to the hatpn 0 branch.
					if (hatpn == 1 && (flg == false || !fHanKanaFont_Courier.equals("")))
					{
						// When rotated 90 or 270 degrees, width and height scale are swapped as
						// half width and double height.
						if(charRoll == 90 || charRoll == 270)
							setAtt(0, charRoll, widthPitch/2, heightPitch*2, kind, hatpn, italicAdjust, bold, dir, flg);
						else
						{
							setAtt(0, charRoll, widthPitch, heightPitch, kind, hatpn, italicAdjust, bold, dir, flg);
						}
					}		
					else if(hatpn>1)
					{
						if(charRoll == 90 || charRoll == 270)
							setAtt(0, charRoll, (int)(widthPitch/2), heightPitch*2, kind, hatpn, italicAdjust, bold, dir, false);
						else
    					{							
    						setAtt(0, charRoll, widthPitch, heightPitch, kind, hatpn, italicAdjust, bold, dir, false);							
    					}
					}
					else
					{
						if(charRoll == 90 || charRoll == 270)
							setAtt(0, charRoll, (int)(widthPitch/2), heightPitch*2, kind, 0, italicAdjust, bold, dir, false);
						else
							setAtt(0, charRoll, widthPitch, heightPitch, kind, 0, italicAdjust, bold, dir, false);
						hatpn=0;
					}
					if(shadow == 1)
					{
						fnShadowWidth = new Integer( (int)(moji2XDot >= widthPitch ?  moji2XDot : widthPitch) * fnShadowRatio ).intValue();
						fnShadowWidth = (int)fnShadowWidth/100;
						fDriver.startShadow();
						fnShadow = true;
					}	

					if(convone == false)
					{
						// A proportional font, except kana under hanKind 1, is pulled left by 3/60
						// of the width pitch. At a width of 120 that is 6 dots.
						if(hatpn != 0 && (hatpn != 1 || flg == false))
						{
							int dx = 3*widthPitch/60;
							dx = dx*-1;
							switch(charRoll)
							{
								case 0:
									fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY, 
		                    													c1, mode);
									break;
								case 90:
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2 , fnDotY - y - heightPitch + fnAdjustY , 
																c1, mode);	
									break;	
								case 180:
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
		                    																	c1, mode);
									break;
								case 270:
									fDriver.write_textHan(x + offsetX + fnAdjustX , fnDotY - y - heightPitch + fnAdjustY + heightPitch, 
																	c1, mode);	
									break;
							}
						}
						else
						{
							int dx = 0;
							switch(charRoll)
							{
								case 0:
									if (dir == 1)
									{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/4, fnDotY - y + fnAdjustY,
										   c1, mode);
									}
									else
									{	
										fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY,
		                                                c1, mode);
									}

									break;
								case 90:
									if (dir == 1)
									{
										fDriver.write_textHan(x + offsetX +fnAdjustX + dx, fnDotY - y -moji2XDot/2 + fnAdjustY,
									                            c1, mode);
									}
									else
									{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY,
                        											c1, mode);
									}
									
									break;
								case 180:
									if (dir == 1)
									{
										fDriver.write_textHan(x + offsetX +fnAdjustX + moji2XDot/4, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY,
										                                                c1,mode);
									}
									else
									{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
		                                    c1, mode);
									}
									break;
								case 270:
									if (dir == 1)
									{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - moji2XDot/2 + fnAdjustY,
                            										c1, mode);
									}
									else
									{
										fDriver.write_textHan(x + offsetX +fnAdjustX + moji2XDot/8, fnDotY - y - heightPitch + fnAdjustY + heightPitch,
                            											c1, mode);											
									}
									break;
							}
						}
					}
					else if(hatpn == 0)
					{
						int dx = 0;
						switch(charRoll)
						{
							case 0:
								if (dir == 1)
								{
										fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/4, fnDotY - y + fnAdjustY,textdata, mode);
								}
								else
								{	
									fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY,textdata, mode);
								}

								break;
							case 90:
								if (dir == 1)
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y -moji2XDot/2 + fnAdjustY,
																textdata, mode);
								}
								else
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY,
   																textdata, mode);
								}
								break;
							case 180:
								if (dir == 1)
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/4, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY,
																    textdata,mode);
								}
								else
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
														textdata, mode);
								}
								break;
							case 270:
								if (dir == 1)
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX  + moji2XDot/2, fnDotY - y - moji2XDot/2 + fnAdjustY,
												textdata, mode);
								}
								else
								{
									fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/8, fnDotY - y - heightPitch + fnAdjustY + heightPitch,
															textdata, mode);										
								}
								break;
						}
					}
					else
					{
						int dx = 3*widthPitch/60;
						dx = dx*-1;
						switch(charRoll)
						{
							case 0:
								fDriver.write_textHan(x + offsetX + fnAdjustX + dx, fnDotY - y - heightPitch + heightPitch/8 + fnAdjustY, 
        											textdata,mode);
								break;
							case 90:
								fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY, 
    														textdata, mode);
								break;
							case 180:
								fDriver.write_textHan(x + offsetX + fnAdjustX + moji2XDot/2, fnDotY - y - heightPitch + fnAdjustY + heightPitch - heightPitch/8, 
        																textdata, mode);	
								break;
							case 270:
								fDriver.write_textHan(x + offsetX + fnAdjustX , fnDotY - y - heightPitch + fnAdjustY + heightPitch, 
    																		textdata, mode);	
								break;
						}
					}

					if(shadow != 1)
						fDriver.putEnter();
				}
				if(i < data.length)
				{
					offsetX = 0;
					offsetY = 0;				
	
					if (dir == 0)
					{
						// A single-byte character adds one pitchSyosu and moves at most one dot.
						// With 60000 per character, the second character reaches 120000, moves one
						// dot and carries 20000.
						pitchRemainder += pitchSyosu;
						if (pitchRemainder > 99999)
						{
							offsetX++;
							pitchRemainder -= 100000;
						}
					}
					else
					{
						pitchRemainder += pitchSyosu;
						if (pitchRemainder > 99999)
						{
							offsetX++;
							pitchRemainder -= 100000;
						}
					}
				}
				i ++;
			}
			// The shadow is applied once per drawn character with the width computed above.
			// fnShadow is then cleared, so whitespace never triggers it.
			if(fnShadow)
			{
				if(shadow == 1)
				{
					fDriver.setShadow(outline,this.fnShadowWidth);
				}
				fnShadow = false;
			}
			idx++;	
		}
	}
}
