package jp.co.cybelio.vfreport;

import java.util.Vector;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropGridSetting;
import jp.co.cybelio.component.BasicPropMask;
import jp.co.cybelio.component.BasicPropRepeat;
import jp.co.cybelio.component.BasicPropText;

/**
 * 従来フォーマットを拡張する帳票定義です。 XMLのようにより階層的なデータ構造をクラス構造で表します。 従来フォーマットへの読み込み・書き出しもサポートします。
 * 
 */
public class XmlFormInfo extends ExtendedFormInfo {

	public int[] PageColorField = new int[PAGE_NUM];
	public int[] PageColorBarcode = new int[PAGE_NUM];
	public int[] PageColorText = new int[PAGE_NUM];
	public PageColorInfo[] pageColors = null;
	private int currentPage = 0;
	boolean forceNewStyle = true;
	private byte[][] nColorNums;
	private int nColorRefIdx = 0;
	private int lastRpId = 0;
	
	private void setRepeatAttribute(ItemData data, BasicPropRepeat rp) {
		data.nRpID = lastRpId;
		data.nRpCnt = rp.count;
		data.nRpDir = (byte) rp.direction;
		data.nRpPitch = (int) rp.pitch;
		// The pitch is split into a whole part and hundredths. For example, 12.5 is stored as
		// nRpPitch 12 and nRpPitchAmari 50.
		data.nRpPitchAmari = (int) ((rp.pitch - data.nRpPitch) * 100);
		data.visible = rp.visible;		
		if (data.original != null) {
			// The array is only allocated on the first call. Later calls overwrite its entries in
			// place.
			if (data.original.convertedArray == null) {
				data.original.convertedArray = new Object[rp.count];
			}
			// Each repeat slot gets its own clone of data, linked both ways to original.repeat[i].
			// original.repeat needs at least rp.count entries.
			for(int i=0; i<rp.count; i++){
				ItemData newData = (ItemData) data.clone();
				newData.original = data.original.repeat[i]; 
				data.original.repeat[i].converted = newData;
				data.original.convertedArray[i] = newData;
				if(newData!=null)newData.parent = data;
			}
		}

		// For 2D codes limited to a record, bit 0x04 is set. The other bits of limitLevel are
		// kept.
		if(data instanceof QRCodeData){
			QRCodeData qrData = (QRCodeData)(data);
			if(qrData.Base.onlyInRecord){
				qrData.Base.limitLevel |= 0x04; 
			}
		}else if(data instanceof MaxiCodeData){
			MaxiCodeData maxiData = (MaxiCodeData)(data);
			if(maxiData.Base.onlyInRecord){
				maxiData.Base.limitLevel |= 0x04; 
			}
		}else if(data instanceof PDF417Data){
			PDF417Data pdfData = (PDF417Data)(data);
			if(pdfData.Base.onlyInRecord){
				pdfData.Base.limitLevel |= 0x04; 
			}
		}

	}
	
	public ItemData convertMaskToOldStyle(BasicPropMask mask, ItemData parentRp) {
	    MaskDataAlloc4Append(1);
	    MaskDatas[nMaskCnt] = new MaskData(this,true);
	    MaskData data = MaskDatas[nMaskCnt];
	    data.parent = parentRp;
	    setMaskDataAsNewStyle(data, mask, false);
	    // The rectangle is set again unconditionally, so it comes from the mask even on axes that
	    // setMaskDataAsNewStyle skipped for a fixed parent direction.
	    data.rcArea.left = (int)mask.x1;
	    data.rcArea.right = (int)mask.x2;
	    data.rcArea.top = (int)mask.y1;
	    data.rcArea.bottom = (int)mask.y2;
	    data.fCopyReason = 0;
	    data.fValid = (byte) 1;
	    // The count is raised only after the slot is filled, so the new entry is never counted
	    // half-built.
	    this.nMaskCnt++;
		return data;
	}

	private int seqMaskNo = 0;
	private void setMaskDataAsNewStyle(MaskData data, BasicPropMask mask,
            boolean allocNew) {
		
		// Masks are numbered 1, 2, 3... in the order this method is called.
		seqMaskNo++;
		if (allocNew) {
			data.Base = new MaskBaseData();
		}
		// A coordinate on an axis fixed by the parent's repeat direction keeps its current value.
		int direction = checkParentDirection(data.parent);
		if (!fixedX(direction)) {
		    data.rcArea.left = (int)mask.x1;
            data.rcArea.right = (int)mask.x2;
		}
		if (!fixedY(direction)) {
			data.rcArea.top = (int)mask.y1;
			data.rcArea.bottom = (int)mask.y2;
		}
		data.Base.nNo = seqMaskNo;
		data.Base.strCpy = getStrCpy(mask);
		// An empty copy string becomes one "1" per print copy. For example, nPrintCnt 3 gives
		// "111".
		if (data.Base.strCpy.length() == 0) {
			StringBuilder b = new StringBuilder(0);
			for (int i = 0; i < FormInfo.nPrintCnt; i++) {
				b.append("1");
			}
			data.Base.strCpy = b.toString();
		}
		data.Base.name = mask.name;
	
    }

	private void setMoveFieldDataAsNewStyle(MoveFieldData data,
            BasicPropField field, boolean allocNew) {
        if (allocNew) {
            data.Base = new MoveFieldBase();
        }
        int direction = checkParentDirection(data.parent);
        if (!fixedX(direction)) {
            data.pos.nX = (int) field.x;
        }
        if (!fixedY(direction)) {
            data.pos.nY = (int) field.y;
        }
        data.Base.strName = field.name;
        data.Base.nNo = 0;
        data.Base.Attr.nKind = (byte) field.fontNum;
        data.Base.nKeta = field.charCount;
        // A ratio of 0.5 is stored as the fraction 1/2. Any other ratio is cut to a whole number
        // over 1, so 1.5 becomes 1/1.
        if (field.vertRatio == 0.5) {
            data.Base.Attr.nHSizeU = 1;
            data.Base.Attr.nHSizeD = 2;
        } else {
            data.Base.Attr.nHSizeU = (byte) (int) field.vertRatio;
            data.Base.Attr.nHSizeD = 1;
        }
        if (field.horzRatio == 0.5) {
            data.Base.Attr.nWSizeU = 1;
            data.Base.Attr.nWSizeD = 2;
        } else {
            data.Base.Attr.nWSizeU = (byte) (int) field.horzRatio;
            data.Base.Attr.nWSizeD = 1;
        }
        // The horizontal ratio is used for direction 0, and the vertical ratio for any other
        // direction.
        data.nEndPos = (int)getFieldEndPos(data.pos.nX, data.pos.nY, field.direction, field.charCount, 0, field.pitch, field.point, (field.direction == 0 ? field.horzRatio : field.vertRatio), field.charType);
        data.Base.Attr.nDir = (byte) field.direction;
        // The point size is stored in tenths, with 0.05 added before truncation. For example,
        // 10.46 gives 105.
        data.Base.Attr.nPoint = (int) ((field.point + 0.05) * 10);
        data.Base.Attr.nBright = evalBooleanToByte(field.whiteChar);
        data.Base.Attr.nBold = evalBooleanToByte(field.bold);
        data.Base.Attr.nItalic = evalBooleanToByte(field.italic);
        data.Base.Attr.nOutline = evalBooleanToByte(field.outline);
        data.Base.Attr.nShadow = evalBooleanToByte(field.shadow);
        data.Base.Attr.nThreeD = 0;
        data.Base.nEditStyle = (byte) field.editStyle;
        data.Base.strCpy = getStrCpy(field);
        data.Base.nZenPitch = (byte)(field.pitch);
        data.Base.Attr.nRoll = (int) field.rotation;
        data.Base.nType = (byte) field.type;
        // Move fields are never repeated, so the repeat attributes are cleared.
        data.nRpID = 0;
        data.nRpCnt = 0;
        data.nRpDir = 0;
        data.nRpPitch = 0;
        data.Base.nHanZen = 0;
        data.Base.Attr.nHanKind = (byte) field.hanFontNum;
        data.Base.Attr.nPitchType = 0;
        // The pitch is rounded to the nearest dot, so 2.5 gives 3.
        data.Base.Attr.nPitchDot = (int) (field.pitch + 0.5);

        if (fUseColorInfo) {
            data.Base.Attr.nColor = new byte[FormInfo.nPrintCnt];
            for (int i = 0; i < FormInfo.nPrintCnt; i++) {
                // A color number of 17 is replaced by this page's field color from pageColors.
                // nColorRefIdx moves on by one row per converted field, so fields must be
                // converted in the same order that the rows of nColorNums were built.
                if (nColorNums[nColorRefIdx][i] == 17) {
                    data.Base.Attr.nColor[i] = this.pageColors[i].nField;
                } else {
                    data.Base.Attr.nColor[i] = nColorNums[nColorRefIdx][i];
                }
            }
            nColorRefIdx++;
        }
        data.layerNumber = field.layerNumber;
    }

	private void setMoveDataAsNewStyle(MoveData data, BasicPropField field, boolean allocNew) {
		data.strName1 = field.strMoveField;
		data.nStartCharPos = field.moveStartPos;
		data.nCnt = field.moveCharCount;
		data.strName2 = field.name;
		data.strCpy = getStrCpy(field);
		if (data.strCpy.length() == 0) {
			StringBuilder b = new StringBuilder(0);
			for (int i = 0; i < FormInfo.nPrintCnt; i++) {
				b.append("1");
			}
			data.strCpy = b.toString();
		}
	}

	public void convertGridSettingToOldStyle(BasicPropGridSetting gridSetting,ItemData data){
		// Editor is replaced on every call. A unit outside 1 to 4 leaves the grid strings at their
		// new-object values.
		Editor = new EditorInfo();
		Editor.nGridAlignment = 1;
		Editor.nGridShow = evalBooleanToByte(gridSetting.gridIsDisplayed);
		// One spacing serves both axes unless the vertical and horizontal settings are kept
		// separate.
		if(!(gridSetting.gridSettingSeparateVH)){
			switch(gridSetting.gridUnit){
			// This is the number of grid steps per inch. A 5 mm spacing gives "5.08", and the
			// label "5.00mm".
			case 1 : Editor.strGridWidth = getGridDataString(25.4/gridSetting.dGridSpacing);
			                      Editor.strGridHeight = getGridDataString(25.4/gridSetting.dGridSpacing);
			                      Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacing) + "mm";
			                      Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacing) + "mm";
								  break;
			// A spacing of molecular/denominator inch gives denominator/molecular steps per inch,
			// so 1/8 inch gives "8.00".
			case 2 : Editor.strGridWidth = getGridDataString(gridSetting.gridSpacingDenominator/gridSetting.gridSpacingMolecular);
                                    Editor.strGridHeight = getGridDataString(gridSetting.gridSpacingDenominator/gridSetting.gridSpacingMolecular);
                                    Editor.strGridWidth2 = getGridDataString((double)gridSetting.gridSpacingMolecular)  + "/" + getGridDataString((double)gridSetting.gridSpacingDenominator) + "ｲﾝﾁ";
                                    Editor.strGridHeight2 = getGridDataString((double)gridSetting.gridSpacingMolecular)  + "/" + getGridDataString((double)gridSetting.gridSpacingDenominator) + "ｲﾝﾁ";
                									  break;
			case 3 : Editor.strGridWidth = getGridDataString(72.0/gridSetting.dGridSpacing);
					                 Editor.strGridHeight = getGridDataString(72.0/gridSetting.dGridSpacing);
					                 Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacing) + "ﾎﾟｲﾝﾄ";
					                 Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacing) + "ﾎﾟｲﾝﾄ";
					                 					  break;
			case 4 : Editor.strGridWidth = getGridDataString(nResolution/gridSetting.dGridSpacing);
		                           Editor.strGridHeight = getGridDataString(nResolution/gridSetting.dGridSpacing);
		                           Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacing) + "ﾄﾞｯﾄ";
		                           Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacing) + "ﾄﾞｯﾄ";
		                                              break;
			}
		}else{
			switch(gridSetting.gridUnitX){
			case 1 : Editor.strGridWidth = getGridDataString(25.4/gridSetting.dGridSpacingX);
                                  Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacingX) + "mm";
				                  break;
			case 2 : Editor.strGridWidth = getGridDataString(gridSetting.gridSpacingDenominatorX/gridSetting.gridSpacingMolecularX);
				                    Editor.strGridWidth2 = getGridDataString((double)gridSetting.gridSpacingMolecularX) + "/" + getGridDataString((double)gridSetting.gridSpacingDenominatorX) + "ｲﾝﾁ";
		                            break;
			case 3 : Editor.strGridWidth = getGridDataString(72.0/gridSetting.dGridSpacingX);
					                 Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacingX) + "ﾎﾟｲﾝﾄ";
					                 break;
			case 4 : Editor.strGridWidth = getGridDataString(nResolution/gridSetting.dGridSpacingX);
	                               Editor.strGridWidth2 = getGridDataString(gridSetting.dGridSpacingX) + "ﾄﾞｯﾄ";
                                   break;
			default: break;
			}
			switch(gridSetting.gridUnitY){
			case 1 : Editor.strGridHeight = getGridDataString(25.4/gridSetting.dGridSpacingY);
                                  Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacingY) + "mm";
				                  break;
			case 2 : Editor.strGridHeight = getGridDataString(gridSetting.gridSpacingDenominatorY/gridSetting.gridSpacingMolecularY);
				                    Editor.strGridHeight2 = getGridDataString((double)gridSetting.gridSpacingMolecularY) + "/" + getGridDataString((double)gridSetting.gridSpacingDenominatorY) + "ｲﾝﾁ";
		                            break;
			case 3 : Editor.strGridHeight = getGridDataString(72.0/gridSetting.dGridSpacingY);
					                 Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacingY) + "ﾎﾟｲﾝﾄ";
					                 break;
			case 4 : Editor.strGridHeight = getGridDataString(nResolution/gridSetting.dGridSpacingY);
	                               Editor.strGridHeight2 = getGridDataString(gridSetting.dGridSpacingY) + "ﾄﾞｯﾄ";
                                   break;
			default: break;
			}
		}
		Editor.nGridAlignment2 = gridSetting.nGridLocationMode;
		Editor.nGridWidthIndex = 0;
		Editor.nGridHeightIndex = 0;
		Editor.strVersion = "";
		Editor.nMode = 1;
	}

	private String getGridDataString(double d) {
		return getNumString(d, 2);
	}

	/**
	 * Formats data with exactly nFra decimals and cuts off extra digits without rounding. For
	 * example, 3.14159 with 2 gives "3.14", and 2.5 with 2 gives "2.50".
	 */
	private String getNumString(double data, int nFra) {
		double dV = data;
		int nNum = 0;

		for (int i = 0; i < nFra; i++) {
			// Multiplying stops before it would pass Double.MAX_VALUE. Fewer shifted digits are
			// then recorded in nNum.
			if ((dV * 10) > Double.MAX_VALUE) {
				break;
			}
			dV *= 10;
			nNum++;
		}

		String strV;
		// This branch is reached only when nothing was shifted, and then the value is rounded to a
		// whole number.
		if (nNum == 0) {
			strV = Double.toString(Math.round(dV));
		} else {
			strV = Double.toString(dV);
		}

		int nDotPos = strV.indexOf(".");
		if (nDotPos >= 0) {
			// Digits after the dot add to the count of fractional digits before the dot is
			// removed.
			nNum += strV.length() - nDotPos - 1;
			strV = strV.substring(0, nDotPos) + strV.substring(nDotPos + 1);
		}

		String strRet = strV;
		if (nNum > 0) {
			strRet = strV.substring(0, strV.length() - nNum);
			if (nFra > 0) {
				strRet += ".";
				if (nNum >= nFra) {
					strRet += strV.substring(strV.length() - nNum,
							strV.length() - nNum + nFra);
				} else {
					strRet += strV.substring(strV.length() - nNum);
					for (int i = 0; i < nFra - nNum; i++) {
						strRet += "0";
					}
				}
			}

		} else {
			if (nFra > 0) {
				strRet += ".";
				for (int i = 0; i < nFra - nNum; i++) {
					strRet += "0";
				}
			}
		}

		return strRet;
	}

	// 色番号が0以下ならページの既定色、それ以外はパレットの(番号-1)番目を使う
	public void setPageColor(AbstractBasicProperties props, int[] pageColorNums, int page) {
		// A per-page index array is used only when it covers this page. Otherwise the single
		// colorIndex applies. Index 3 picks colorPalette[2].
		if (props.colorIndexes != null && props.colorIndexes.length > page) {
			if (props.colorIndexes[page] <= 0) {
				props.color = colorPalette[pageColorNums[page]];
			} else {
				props.color = colorPalette[props.colorIndexes[page] - 1];
			}
		} else if (props.colorIndex <= 0) {
			props.color = colorPalette[pageColorNums[page]];
		} else {
			props.color = colorPalette[props.colorIndex - 1];
		}
	}

	// 塗りつぶし色も同じ規則で決める
	public void setPagePaintColor(AbstractBasicProperties props, int[] pageColorNums, int page) {
		if (props.paintColorIndexes != null && props.paintColorIndexes.length > page) {
			if (props.paintColorIndexes[page] <= 0) {
				props.paintColor = colorPalette[pageColorNums[page]];
			} else {
				props.paintColor = colorPalette[props.paintColorIndexes[page] - 1];
			}
		} else if (props.paintColorIndex <= 0) {
			props.paintColor = colorPalette[pageColorNums[page]];
		} else {
			props.paintColor = colorPalette[props.paintColorIndex - 1];
		}
	}

	/**
	 * 従来フォーマットで選択されているテキスト関数を変換します。
	 * 
	 * @param vector
	 *            変換後のテキストを追加するリスト
	 */
    public void convertFormTextToNewText(Vector vector) {
        for (int i = 0; i < nFormTextCnt; i++) {
            // forceNewStyle starts true, so every text is converted unless it is cleared. When it
            // is false, only texts the old format cannot hold are converted.
            if (forceNewStyle || !FormTexts[i].isOldStyleCompatible()) {
    			convertFormTextToNewText(FormTexts[i], vector);
            }
		}
	}

	public void convertFormTextToNewText(FormText formText, Vector vector) {
		BasicPropText props = new BasicPropText();
		setTextAsOldStyle(props, formText);
		vector.add(props);
	}

	private void setTextAsOldStyle(BasicPropText props, FormText formText) {
	    props.formInfo = this;
	    props.commonPage = true;
	    
        // The stored fraction becomes a ratio, so 1/2 gives 0.5.
        props.vertRatio = ((float) formText.Attr.nHSizeU / formText.Attr.nHSizeD);
        props.horzRatio = ((float) formText.Attr.nWSizeU / formText.Attr.nWSizeD);
		props.direction = formText.Attr.nDir;
		props.x = formText.pos.nX;
		props.y = formText.pos.nY;
        props.point = formText.Attr.nPoint / 10.0;
		props.fontNum = formText.Attr.nKind;
		props.hanFontNum = formText.Attr.nHanKind;
		// Only the hundreds part of nBright is passed on. 100 gives 1, and 50 gives 0.
		props.whiteChar = evalByteToBoolean((byte) (formText.Attr.nBright / 100));
		props.bold = evalByteToBoolean(formText.Attr.nBold);
		props.italic = evalByteToBoolean(formText.Attr.nItalic);
		props.outline = evalByteToBoolean(formText.Attr.nOutline);
		props.shadow = evalByteToBoolean(formText.Attr.nShadow);
		props.strText = formText.strImage;
		props.rotation = formText.Attr.nRoll;
		props.pitch = formText.Attr.nPitchDot;
		props.fixPitch = evalByteToBoolean(formText.Attr.nPitchType);
		props.strHighlightFgColor = formText.Attr.strHighlightFgColor;
		props.strHighlightBgColor = formText.Attr.strHighlightBgColor;
		
		// Extendにあれば拡張版の属性を取得したものを最優先
		if (formText.Extend != null) {
		    props.name = formText.Extend.name;

	        props.point = formText.Extend.point;
	        props.pitch = formText.Extend.pitch;
	        props.horzRatio = formText.Extend.horzRatio;
	        props.vertRatio = formText.Extend.vertRatio;
	        
	        props.outlineWidth = formText.Extend.outlineWidth;
	        props.rotation = formText.Extend.rotation;

	        props.strImage = formText.Extend.strImagePath;
	        
			props.useGradientPaint = formText.Extend.useGradientPaint;
			props.gradientKind = formText.Extend.gradientKind;
			props.colorGradient1 = formText.Extend.colorGradient1;
			props.colorGradient2 = formText.Extend.colorGradient2;

	        props.textColor = formText.Extend.textColor;
	        
	        props.colorIndex = formText.Extend.colorIndex;
	        props.colorIndexes = formText.Extend.colorIndexes;
	        this.setPageColor(props, this.PageColorText, this.currentPage);
	        
			// When Extend is set, formText.original must not be null.
			props.layerOrder = formText.original.layerOrder;
		}

		props.layerNumber = formText.layerNumber;
		props.visible = formText.visible;
		
		props.formInfo = this;
		// A text without an original counts as frm compatible.
		props.frmCompatible = formText.original!=null? ((AbstractBasicProperties) formText.original).frmCompatible : true;
		props.forPaint = true;
    }

	/**
	 * 従来フォーマットで選択されているテキスト関数を変換します。
	 * 
	 * @param vector
	 *            変換後のテキストを追加するリスト
	 */
	public void convertTextToNewText(Vector vector) {
		for (int i = 0; i < nTextCnt; i++) {
            if (forceNewStyle || !Texts[i].isOldStyleCompatible()) {
			    convertTextToNewText(Texts[i], vector);
            }
		}
	}

	public void convertTextToNewText(TextData textData, Vector vector) {
		BasicPropText props = new BasicPropText();
	    setTextAsOldStyle(props, textData);
		vector.add(props);
	}

	public void setTextAsOldStyle(BasicPropText props, TextData textData) {
	    props.formInfo = this;
        props.vertRatio = ((double) textData.Base.Attr.nHSizeU / textData.Base.Attr.nHSizeD);
        props.horzRatio = ((double) textData.Base.Attr.nWSizeU / textData.Base.Attr.nWSizeD);
		props.direction = textData.Base.Attr.nDir;
		props.x = textData.pos.nX;
		props.y = textData.pos.nY;
		props.point = textData.Base.Attr.nPoint / 10.0;
		props.fontNum = textData.Base.Attr.nKind;
		props.hanFontNum = textData.Base.Attr.nHanKind;
		props.whiteChar = evalByteToBoolean((byte) (textData.Base.Attr.nBright / 100));
		props.bold = evalByteToBoolean(textData.Base.Attr.nBold);
		props.italic = evalByteToBoolean(textData.Base.Attr.nItalic);
		props.outline = evalByteToBoolean(textData.Base.Attr.nOutline);
		props.shadow = evalByteToBoolean(textData.Base.Attr.nShadow);
		props.strText = textData.Base.strImage;
		props.rotation = textData.Base.Attr.nRoll;
		props.pitch = textData.Base.Attr.nPitchDot;
		props.fixPitch = evalByteToBoolean(textData.Base.Attr.nPitchType);
        props.strHighlightFgColor = textData.Base.Attr.strHighlightFgColor;
        props.strHighlightBgColor = textData.Base.Attr.strHighlightBgColor;

		// Extendにあれば拡張版の属性を取得したものを最優先
		if (textData.Extend != null) {
		    props.name = textData.Extend.name;
	        
	        props.point = textData.Extend.point;
	        props.pitch = textData.Extend.pitch;
	        props.horzRatio = textData.Extend.horzRatio;
	        props.vertRatio = textData.Extend.vertRatio;
	        
	        props.outlineWidth = textData.Extend.outlineWidth;
	        props.rotation = textData.Extend.rotation;

	        props.strImage = textData.Extend.strImagePath;

			props.useGradientPaint = textData.Extend.useGradientPaint;
			props.gradientKind = textData.Extend.gradientKind;
			props.colorGradient1 = textData.Extend.colorGradient1;
			props.colorGradient2 = textData.Extend.colorGradient2;

	        props.textColor = textData.Extend.textColor;

	        props.commonPage = textData.Extend.commonPage;
	        props.pageFlags = textData.Extend.pageFlags;

	        props.colorIndex = textData.Extend.colorIndex;
	        props.colorIndexes = textData.Extend.colorIndexes;
	        // fType chooses which page default color applies. Any other fType leaves the color as
	        // it is.
	        switch(textData.fType){
	        case 0 :
	            this.setPageColor(props, this.PageColorText, this.currentPage);
	            break;
	        case 1:
	            this.setPageColor(props, this.PageColorField, this.currentPage);
	            break;
	        case 2:
                this.setPageColor(props, this.PageColorBarcode, this.currentPage);
	            break;
	        }

	        props.preferredWidth= textData.Extend.preferredWidth;
	        props.preferredHeight= textData.Extend.preferredHeight;
	        // The Extend offsets are subtracted, so x and y refer to the item's own origin.
	        props.x = props.x - textData.Extend.offsetX;
	        props.y = props.y - textData.Extend.offsetY;
	        
	        props.alignment = textData.Extend.alignment;
			if(textData.original != null){
				props.layerOrder = textData.original.layerOrder;
			}

		}
		// This replaces any pageFlags taken from Extend with the flags from the copy string.
		props.pageFlags = getCopyFlagArray(textData.Base.strCpy);
		props.layerNumber = textData.layerNumber;
		props.visible = textData.visible;
		// 共通ページ指定は全ページを有効にしたフラグに置き換える
        if(props.commonPage){
        	props.commonPage = false; 	
        	boolean[] pageFlags = new boolean[FormInfo.nPrintCnt];
        	for(int i = 0; i < FormInfo.nPrintCnt ; i++){
        		pageFlags[i] = true;
        	}
        	props.pageFlags = pageFlags;
        }
		props.formInfo = this;
		props.frmCompatible = textData.original!=null? ((AbstractBasicProperties) textData.original).frmCompatible : true;
		props.forPaint = true;
		props.isField = textData.isField;
		if(textData.original!=null){
			// This runs last so that it sees every attribute set above.
			props.moveAttrChanges(textData.original);
		}
	}

}
