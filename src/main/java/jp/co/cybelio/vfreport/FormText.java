/*
 * Holds one text item of a form (start point, end position, attribute block, optional extension
 * data and the text itself) and answers the TextDataAccess getters from them. Positions are
 * returned with the item's adjustment added and can be converted to another DPI. Font kinds and
 * names are resolved through the FormInfo, whose font-name tables are read differently when it is
 * an ExtendedFormInfo. getPitch gathers most of the getters into one TextPitch. save and restore
 * bracket edits to the text: save stashes the current string and edits continue on a clone,
 * restore puts the stashed string back, and getStringOrg and getTextDimension read the stashed
 * string while one exists.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.util.CharConverter;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * 
 * テキスト定義を格納するためのクラスです。
 *
 */
public class FormText extends ItemData implements TextDataAccess, Cloneable{
	public static final String cvsid = 
		"$Revision: 8.9 $";

	/**
	 * 座標
	 */
	Point pos;
	/**
	 * 終点座標
	 */
	int nEndPos;

	/**
	 * テキスト属性
	 */
	TextAttribute Attr;

	/**
	 * 拡張属性使用有無
	 */
	boolean fMakeExtendData;
	
	/**
	 * 拡張テキスト情報
	 */
	TextExtendData Extend;

	/**
	 * テキストデータ
	 */
	ClusteredString strImage;
	
	/**
	 * テキストデータ退避用
	 */
	ClusteredString strImageSv;

	/**
	 * デフォルトコンストラクタです。
	 */
	FormText() {
		// Passes null form info, so the item starts with no FormInfo but still gets a
		// TextAttribute through the next constructor.
		this(null);
	}

	/**
	 * 基本情報指定コンストラクタです。テキスト属性が付加されます。
	 * @param info 基本項目情報
	 */
	FormText(FormInfo info) {
		this(info, true);
	}

	/**
	 * 基本情報指定コンストラクタです。
	 * @param info 基本項目情報
	 * @param isAttributeUse テキスト属性保持の有無
	 */
	FormText(FormInfo info, boolean isAttributeUse) {
		super(info);
		pos = new Point();
		// When false, Attr stays null until it is assigned, as copyMyself does after construction;
		// the attribute getters read Attr directly.
		if (isAttributeUse) {
			Attr = new TextAttribute();
		}
	}

	/**
	 * 属性以外を引き継いだ新らしいインスタンスを生成します。
	 * @return 新らしい項目データ
	 */
	protected FormText copyMyself() {
		// The copy gets its own fresh TextAttribute, which is then replaced by this item's
		// attribute reference, so both items share one attribute object.
		FormText formText = new FormText(getFormInfo());
		formText.Attr = this.Attr;
		CopyWithoutAttr(formText);
		return formText;
	}

	/**
	 * 属性以外のリソースを渡したインスタンスにコピーします。
	 * @param target 対象項目データ
	 */
	protected void CopyWithoutAttr(FormText target) {
		// Coordinates go into the target's own Point, but strImage, Extend and original are
		// assigned by reference, so both items share those objects; strImageSv is not carried
		// over.
		target.pos.nX = this.pos.nX;
		target.pos.nY = this.pos.nY;
		target.nEndPos = this.nEndPos;
		target.strImage = this.strImage;
		target.Extend = this.Extend;
		target.layerNumber = this.layerNumber;
        target.original = this.original;
	}

	/**
	 * @see TextDataAccess#getPosX()
	 */
	public int getPosX() {
        // Adds the item's X adjustment to the stored coordinate; translate is what changes the
        // stored value itself.
        return pos.nX + getAdjustX();
	}

    public int getPosX(int resolution) {
        // Converts the adjusted X from this item's resolution to the requested DPI.
        return UnitConverter.convertDpi(getPosX(), getResolution(), resolution);
    }

	/**
	 * @see TextDataAccess#getPosY()
	 */
	public int getPosY() {
        return pos.nY + getAdjustY();
	}

    public int getPosY(int resolution) {
	    return UnitConverter.convertDpi(getPosY(), getResolution(), resolution);
	}

	/**
	 * @see TextDataAccess#getEndPos()
	 */
	public int getEndPos() {
        int dir = getDir();
        // The end position runs along X for direction 0 and along Y for any other direction, so
        // the matching adjustment is added; translate follows the same rule.
        return nEndPos + (dir == 0 ? getAdjustX() : getAdjustY());
	}

    public int getEndPos(int resolution) {
        return UnitConverter.convertDpi(getEndPos(), getResolution(), resolution);
    }

	/**
	 * @see TextDataAccess#getFontIndex()
	 */
	public int getKind() {
	    byte kind = Attr.nKind;
	    // Kinds above 1 fall back to 0, so 0 and 1 pass through and 2 becomes 0.
	    return kind > 1 ? 0 : kind;
	}

	/**
	 * @see TextDataAccess#getFontIndex()
	 */
	public int getHanKind() {
	    byte kind = Attr.nHanKind;
	    
	    FormInfo formInfo = getFormInfo();
        // With extended form info the kind indexes hanFontNames and the font name decides the
        // result: the three recognised names give 0, 1 and 2, and any other name keeps the raw
        // index until the clamp below.
        if (formInfo instanceof ExtendedFormInfo) {
            String fontName = formInfo.hanFontNames[kind];
            
            if (fontName.equals("なし")) {
                kind = 0;
            } else if (fontName.equals("Courier New")) {
                kind = 1;
            } else if (fontName.equals("OCRB")) {
                kind = 2;
            }
        } else {
            // Older numbering: 3 to 5 collapse to 1 and 6 becomes 2, so kind 4 gives 1.
            if (kind > 2 && kind < 6) {
                kind = 1;
            } else if (kind == 6) {
                kind = 2;
            }
    	}
        // Anything still above 2 becomes 0, so a raw kind 8 in the older numbering ends as 0.
        if (kind > 2) {
            kind = 0;
        }
	    return kind;
	}

	/**
	 * @see TextDataAccess#getFontIndex()
	 */
	public int getFontIndex() {
	    return Attr.nKind;
	}

	/**
	 * @see TextDataAccess#getFontIndex()
	 */
	public int getHanFontIndex() {
	    // Same mapping as getHanKind but without its final clamp, so the result can exceed 2.
	    int kind = Attr.nHanKind;
	    
        FormInfo formInfo = getFormInfo();
        if (formInfo instanceof ExtendedFormInfo) {
            String fontName = formInfo.hanFontNames[kind];
            
            if (fontName.equals("なし")) {
                kind = 0;
            } else if (fontName.equals("Courier New")) {
                kind = 1;
            } else if (fontName.equals("OCRB")) {
                kind = 2;
            }
        } else {
    	    if (kind > 2 && kind < 6) {
    	        kind = 1;
    	    } else if (kind == 6) {
    	        kind = 2;
    	    } else if (kind > 6) {
    	        // Kinds past 6 shift down by four, so 7 gives 3 and 8 gives 4.
    	        kind -= 4;
    	    }
        }
        return kind;
	}

	/**
	 * @see TextDataAccess#getFontName()
	 */
	public String getFontName() {
	    int kind = Attr.nKind;
	    String returnValue = null;
        FormInfo formInfo = getFormInfo();
        // Extended form info indexes zenFontNames directly; only the older FontNames table is
        // bounds-checked, and it yields an empty string when missing or too short.
        if (formInfo instanceof ExtendedFormInfo) {
            returnValue = formInfo.zenFontNames[kind];
        } else {
            String[] fontNames = getFormInfo().FontNames;
            if (fontNames == null || kind >= fontNames.length) {
                return "";
            }
            returnValue = fontNames[kind];
        }
	    

		return returnValue;
	}

	/**
	 * @see TextDataAccess#getHanFontName()
	 */
	public String getHanFontName() {
	    int kind = Attr.nHanKind;
	    String returnValue = null;
        FormInfo formInfo = getFormInfo();
        if (formInfo instanceof ExtendedFormInfo) {
            if (kind == 0) {
                returnValue = getFontName();
            } else {
                returnValue = formInfo.hanFontNames[kind];
            }
        } else {
    	    // Kind 0 has no separate half-width font, so the full-width font name is returned.
    	    if (kind == 0) {
    	        returnValue = getFontName();
    	    } else {
    	        if (kind == 2) {
                    // Kind 2 is read from slot 6, the reverse of the 6-to-2 mapping in getHanKind
                    // and getHanFontIndex.
                    kind = 6;
                } 
                String[] hanfontNames = getFormInfo().HanFontNames;
                if (hanfontNames == null || kind >= hanfontNames.length) {
                    return "";
                }
                returnValue = hanfontNames[kind];

                // 「Reserve」は使用できないので　「Courier New」に変換
                if (kind == 6 && returnValue.equals("reserve"))
                {
                	returnValue = "Courier New";
                }
    	    }
        }

		return returnValue;
	}

	/**
	 * @see TextDataAccess#getHSizeU()
	 */
	public int getHSizeU() {
		return Attr.nHSizeU;
	}

	/**
	 * @see TextDataAccess#getHSizeD()
	 */
	public int getHSizeD() {
		return Attr.nHSizeD;
	}

	/**
	 * @see TextDataAccess#getWSizeU()
	 */
	public int getWSizeU() {
		return Attr.nWSizeU;
	}

	/**
	 * @see TextDataAccess#getWSizeD()
	 */
	public int getWSizeD() {
		return Attr.nWSizeD;
	}

	/**
	 * @see TextDataAccess#getDir()
	 */
	public int getDir() {
		return Attr.nDir;
	}

	/**
	 * @see TextDataAccess#getBright()
	 */
	public int getBright() {
		return Attr.nBright;
	}

	/**
	 * @see TextDataAccess#getBold()
	 */
	public int getBold() {
		return Attr.nBold;
	}

	/**
	 * @see TextDataAccess#getItalic()
	 */
	public int getItalic() {
		return Attr.nItalic;
	}

	/**
	 * @see TextDataAccess#getOutline()
	 */
	public int getOutline() {
		return Attr.nOutline;
	}

	/**
	 * @see TextDataAccess#getShadow()
	 */
	public int getShadow() {
		return Attr.nShadow;
	}

	/**
	 * @see TextDataAccess#getPitchType()
	 */
	public int getPitchType() {
		return Attr.nPitchType;
	}

	/**
	 * 回転属性を返します。
	 */
	public int getRoll() {
	    return Attr.nRoll;
	}

	/**
	 * @see TextDataAccess#getPoint()
	 */
	public int getPoint() {
		return Attr.nPoint;
	}

	/**
	 * @see TextDataAccess#getEditStyle()
	 */
	public int getEditStyle() {
		return 0;
	}

	/**
	 * @see TextDataAccess#getHanZen()
	 */
	public int getHanZen() {
		int nZenFlag = 0;
		final UnicodeCharacter uc = getUnicodeCharacter();
		// Stops at the first character that is not half-width; an empty string, or one made only
		// of half-width characters, gives 0.
		for(int i=0, len=strImage.length(); i<len ;i++) {
            if (uc.isHalfWidth(strImage.codePointAt(i))) {
    			continue;
    		} else {
    			nZenFlag = 1;
    			break;
    		}
		}
		return nZenFlag;
	}

	/**
	 * ピッチのドット値を返します。
	 */
	public int getPitchDot() {
	    return Attr.nPitchDot;
	}
	
    /**
     * @see TextDataAccess#getColor(int)
     */
    public int getColorNo(int graphicType) {
        byte[] colorNo = null;
        
        // Outside colour mode no colour numbers are consulted and the result is -1.
        if (isColorMode()) {
            colorNo = Attr.nColor;
        }
        if (colorNo == null) {
            return -1;
        } else {
            // A graphic type past the end of the colour array falls back to the first entry; with
            // two entries, type 3 returns nColor[0].
            if (graphicType < colorNo.length) {
                return colorNo[graphicType];
            } else {
                return colorNo[0];
            }
        }
    }

    /**
     * @see TextDataAccess#getColor(int)
     */
    public PaletteColorRGBAccess getColor(int graphicType) {
        // Uses the colour number for graphic type 0 whatever type is passed; -1 selects
        // PaletteBlack and any other value indexes PaletteRGBs.
        int colorNo = getColorNo(0);
        
        PaletteColorRGB color = null;
        
		if (colorNo == -1) {
            color = getFormInfo().PaletteBlack;
		} else {
            color = getFormInfo().PaletteRGBs[colorNo];
		}
        return color;
    }

	/**
	 * @see TextData#getDataString()
	 */
	public String getDataString() {
		return strImage.getCompatibleString();
	}

    /**
     * @see TextData#getFullString()
     */
    public String getFullString() {
        return strImage.getFullString();
    }
	
    /**
     * @see TextData#getBaseString()
     */
    public String getBaseString() {
        return strImage.getBaseString();
    }
    
	/**
	 * @see TextData#getDataBytes()
	 */
	public byte[] getDataBytes() {
		return getDataBytes(getFormInfo().strEncoding);
	}

	/**
	 * @see TextData#getDataBytes(String)
	 */
	public byte[] getDataBytes(String strEncoding) {
		byte[] bytes;
        // Any encoding failure, including an unknown charset name, yields an empty array rather
        // than an exception.
        try {
        	bytes = getDataString().getBytes(strEncoding);
        } catch (Exception e) {
            bytes = new byte[0];
        }
        // The two byte pairs checked are the big- and little-endian order marks; "A" encoded as FE
        // FF 00 41 comes back as 00 41.
        if (strEncoding.equals("UTF-16") && bytes.length > 2 
            && ((bytes[0] == -1 && bytes[1] == -2)
                || (bytes[0] == -2 && bytes[1] == -1))) {
            // JAVA標準UTF-16エンコードではBOMが付加される為、削除
            byte[] newBytes = new byte[bytes.length - 2];
            System.arraycopy(bytes, 2, newBytes, 0, bytes.length - 2);
            bytes = newBytes;
        }
		return bytes;
	}

	/**
	 * @see TextData#getEncoding()
	 */
	public String getEncoding() {
		return getFormInfo().strEncoding;
	}

	/**
	 * @see TextData#getPitch()
	 */
	public TextPitch getPitch(int nLen) {
	    FormInfo formInfo = getFormInfo();
	    // Without form info the fAnk3Kanji2Mode value defaults to 0.
	    return getPitch(nLen, 
	            formInfo != null ? formInfo.fAnk3Kanji2Mode: 0);
	}

	/**
	 * @see TextData#getPitch()
	 */
	public TextPitch getPitch(int nLen, int ank3Kanji2Mode) {
        FormInfo formInfo = getFormInfo();
		// Built from the adjusted position and end position, the attribute sizes and the
		// compatible data string, with the clamped half-width kind from getHanKind and the
		// additional-character count of strImage.
		TextPitch pitch = new TextPitch(getPosX(),
    			getPosY(),
    			getEndPos(),
    			getPoint(),
    			getWSizeU(),
    			getWSizeD(),
    			getHSizeU(),
    			getHSizeD(),
    			getDir(),
        		getRoll(),
    			getEditStyle(),
    			getDataString(),
    			getResolution(),
                nLen,
                getHanKind(),
    			getUnicodeCharacter(),
    			ank3Kanji2Mode,
                formInfo != null ? formInfo.fAnk3Kanji2Compatible0: 
                    false,
                strImage.getAdditionalCount());
        // The correction flag is only set when form info is present.
        if (formInfo != null) {
            pitch.setAnk3Kanji2Correct(formInfo.fAnk3Kanji2Correct);
        }
        return pitch;
	}

	/////////////////////////////////////////////
	//
	//  未実装アクセサメソッド
	//
	/////////////////////////////////////////////

	/**
	 *  保存用
	 *
	 */
	public void save() {
		// The saved reference keeps the original while edits such as setCharAt go to a clone; a
		// second save before restore replaces the saved string with the current working copy.
		strImageSv = strImage;
		strImage = strImage.clone();
	}

	/**
	 * 保存値を復元します。
	 */
	public void restore() {
		// Without a prior save this does nothing; after one, the saved string becomes current and
		// the slot is cleared, so getStringOrg and getTextDimension read the current text again.
		if (strImageSv != null) {
			strImage = strImageSv;
			strImageSv = null;
		}
	}

	/**
	 * 第N番目のテキスト文字／キャラクタを変更します。
	 * @param idx　項目位置(0～)
	 * @param ch　キャラクタ
	 */
	public void setCharAt(int idx, char ch) {
		strImage.setCharAt(idx,ch);
	}
    
	public void setCharAt(int idx, int codePoint) {
		strImage.setCharAt(idx,codePoint);
    }

	/**
	 * 設定情報を返します。
	 * @return 設定情報
	 */
	public String getCpy() {
		return "111111111111111111111111111111";
	}

	/**
	 * テキスト項目位置の有効／無効を設定します。
	 * @return 常に1
	 */
	public int getValid() {
		return 1;
	}

    public boolean isValid(int readerType) {
        return true;
    }
    
	/**
	 * 次のオブジェクトを返します。
	 * @return null
	 */
	public Object getNextObject() {
		return null;
	}

	/**
     * @see TextDataAccess#getString()
     */
	public byte[] getString() {
		return getDataBytes();
	}

	public String getStringObject() {
		return getDataString();
	}

	/**
     * @see TextDataAccess#getStringOrg()
     */
	public byte[] getStringOrg() {
		// Prefers the string stashed by save, so edits since then are not reflected; the full
		// string is encoded with the form's encoding, and an unsupported encoding yields an empty
		// array.
		String org = ((strImageSv == null) ? strImage : strImageSv).getFullString();
		try {
			return org.getBytes(getFormInfo().strEncoding);
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

    /**
     * @see TextDataAccess#getMaskImage()
     */
	public String getMaskImage() {
		// Items without extension data report an empty mask path.
		return (Extend != null) ? Extend.strImagePath.getFullString() : "";
	}
    
    /**
     * @see TextDataAccess#isBarcodeText()
     */
    public boolean isBarcodeText() {
        return false;
    }

	/**
     * @see TextData#getHighlightFgColor()
     */
	public String getHighlightFgColor() {
		String fgColor = Attr.strHighlightFgColor;
		if (fgColor != null) {
			int length = fgColor.length();
			// A value wrapped in parentheses is unwrapped, so "(red)" becomes "red"; other values
			// and null are returned as they are.
			if (fgColor.charAt(0) == '(' && fgColor.charAt(length - 1) == ')') {
				fgColor = 
					fgColor.substring(1, length - 1);
			}
		}
		return fgColor;
	}

	/**
     * @see TextData#getHighlightBgColor()
     */
	public String getHighlightBgColor() {
		String bgColor = Attr.strHighlightBgColor;
		if (bgColor != null) {
			int length = bgColor.length();
			// Same unwrapping as the foreground colour.
			if (bgColor.charAt(0) == '(' && bgColor.charAt(length - 1) == ')') {
				bgColor = 
					bgColor.substring(1, length - 1);
			}
		}
		return bgColor;
	}

    /**
     * @see TextDataAccess#getTextDimension(int, boolean)
     */
	public int[] getTextDimension(int nLen, boolean isUp) {
		// Measures the saved string when one exists, using a pitch built from the current
		// attributes.
		return TextData.getTextDimension(
				(strImageSv != null) ? strImageSv : strImage, 
						Attr.nDir, getPitch(nLen), 
						getUnicodeCharacter(),
						isUp);
	}

    /**
     * テキスト文字列を設定します。
     * @param strData
     */
    public void setString(String strData) {
        // Wraps the plain string through getClusteredString; the ClusteredString overload below
        // stores the given object as it is.
        strImage = getClusteredString(strData);
    }
    
    /**
     * テキスト文字列を設定します。
     * @param strData
     */
    public void setString(ClusteredString strData) {
        strImage = strData;
    }

	/**
	 * @return 返すオブジェクトはそのまま設定可能な文字列です。
	 */
    public ClusteredString getClusteredString() {
        return strImage;
    }

    /**
     * 座標値分項目を移動します。
     * @param dX X方向移動分
     * @param dY Y方向移動分
     */
    @Override
    public void translate(int dX, int dY) {
        pos.translate(dX, dY);
        // The end moves with the start along the text direction, so a direction-0 item moved by
        // (5, 3) shifts its end by 5, and any other direction shifts it by 3.
        nEndPos += (Attr.nDir == 0) ? dX: dY;
    }

    /**
     * 文字の変換を行う。
     * @param charConverter 
     */
    public void decode(CharConverter charConverter) {
        // A null or unavailable converter leaves the text untouched.
        if (charConverter != null && charConverter.isAvailable()) {
            strImage.decode(charConverter);
        }
    }

    public boolean isSuppressed() {
        return false;
    }
}
