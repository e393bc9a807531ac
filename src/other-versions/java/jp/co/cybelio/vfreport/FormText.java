/*
 * Holds one text item of a form: its TextAttribute, stored position, end position, text string and
 * extended data, and serves them through the TextDataAccess getters. Position getters add the base
 * class's adjustment offsets, and their overloads convert that adjusted value with the form
 * resolution. Font getters turn attribute indices into font kinds, indexes or names, using
 * different tables depending on whether the owning form is an ExtendedFormInfo. save() and
 * restore() bracket a paste: while a saved string exists, getStringOrg and getTextDimension work
 * on it instead of the current text.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.util.UnicodeCharacter;

/**
 * 編集帳票フォーム情報の文字データを保持します。<br>
 */
public class FormText extends ItemData implements TextDataAccess,
        java.lang.Cloneable {

    public static final String cvsid = "$Revision: 5.1 $";

    /** 文字属性 */ 
    TextAttribute Attr;
    
    /** 座標 */
    Point pos = new Point();

    /** 終端位置 */
    int nEndPos;

    /** データ文字 */
    String strImage;
    
    /** 拡張データ情報 */
    TextExtendData Extend;
    
    /** 拡張データ情報作成の有無 */
    boolean fMakeExtendData;
    
    /**
     * デフォルトコンストラクタ
     */
    FormText() {
        this(null);
    }

    /**
     * ターゲットフォーム情報でインスタンスを生成する
     * @param target ターゲットフォーム情報
     */
    FormText(FormInfo target) {
        this(target, true);
    }

    /**
     * ターゲットフォーム情報でインスタンスを生成する
     * @param target ターゲットフォーム情報
     * @param createAttr 属性情報を作成する場合=true(通常)
     */
    FormText(FormInfo target, boolean createAttr) {
        super(target);
        // When createAttr is false Attr stays null, and every attribute getter dereferences it, so
        // the caller must assign Attr before any of them runs.
        if (createAttr) {
            Attr = new TextAttribute();
        }
    }

    /**
     * オブジェクトのコピーで利用するメソッド。
     * @return このインスタンスのコピーインスタンス
     */
    protected FormText copyMyself() {
        // The constructor gives the copy its own TextAttribute, which is then replaced by this
        // instance's reference, so both objects share one attribute object.
        FormText NewFormText = new FormText(getFormInfo());
        NewFormText.Attr = this.Attr;
        this.CopyWithoutAttr(NewFormText);
        return NewFormText;
    }

    /**
     * オブジェクトのコピーで利用するヘルパーメソッド。
     * 属性情報以外の情報をコピーする。
     * @param NewFormText コピーデータ
     */
    protected void CopyWithoutAttr(FormText NewFormText) {
        // Coordinates are copied by value into the copy's own Point, so moving the copy does not
        // move this one; Extend and original stay shared references, and strImageSv is not copied.
        NewFormText.pos.nX = this.pos.nX;
        NewFormText.pos.nY = this.pos.nY;
        NewFormText.nEndPos = this.nEndPos;
        NewFormText.strImage = this.strImage;
        NewFormText.Extend = this.Extend;
        NewFormText.layerNumber = this.layerNumber;
        NewFormText.original = this.original;
    }

    /**
     * テキストデータX座標を返します。
     * @return 論理単位のX座標を返します。
     */
    public int getPosX() {
        // Returns the stored X plus the adjustment from the base class; getPosX(toBasis) converts
        // this adjusted value, not the raw one.
        return pos.nX + getAdjustX();
    }

    /**
     * テキストデータX座標を指定した単位へ変換して返します。
     * @param toBasis 変換先の単位
     * @return 指定した単位のX座標を返します。
     */
    public int getPosX(int toBasis) {
        return UnitConverter.convertDpi(getPosX(), getResolution(), toBasis);
    }

    /**
     * テキストデータY座標を返します。
     * @return 論理単位のY座標を返します。
     */
    public int getPosY() {
        return pos.nY + getAdjustY();
    }

    /**
     * テキストデータY座標を指定した単位へ変換して返します。
     * @param toBasis 変換先の単位
     * @return 指定した単位のY座標を返します。
     */
    public int getPosY(int toBasis) {
        return UnitConverter.convertDpi(getPosY(), getResolution(), toBasis);
    }

    /**
     * 終端位置を返します。
     * @return 論理単位の終端位置を返します。
     */
    public int getEndPos() {
        // The end position runs along the text direction: direction 0 adds the X adjustment and
        // any other direction adds the Y adjustment, e.g. direction 0, nEndPos 500, adjustX 10
        // gives 510.
        return nEndPos + ((getDir() == 0) ? getAdjustX() : getAdjustY());
    }

    /**
     * 終端位置を指定した単位へ変換して返します。
     * @param toBasis 変換先の単位
     * @return 指定した単位の終端位置を返します。
     */
    public int getEndPos(int toBasis) {
        return UnitConverter.convertDpi(getEndPos(), getResolution(), toBasis);
    }

    /**
     * フォントの種別を返します。
     * @return フォントの種別を返します。
     */
    public int getKind() {
        // Kinds above 1 collapse to 0, so a stored 3 is reported as 0.
        byte n = Attr.nKind;
        if (n > 1) n = 0;
        return n;
    }

    /**
     * 半角文字用フォントの種別を返します。
     * @return フォントの種別を返します。
     */
    public int getHanKind() {
        // For an ExtendedFormInfo the index picks a name in hanFontNames and the name decides the
        // kind: "なし" is 0, Courier New 1, OCRB 2, any other name keeps the raw index. Otherwise
        // raw 3 to 5 become 1 and 6 becomes 2. A final clamp turns anything above 2 into 0, e.g.
        // raw 4 on a plain form gives 1, raw 7 gives 0.
        byte n = Attr.nHanKind;
        FormInfo form = getFormInfo();
        if (form instanceof ExtendedFormInfo) {
            String name = form.hanFontNames[n];
            if (name.equals("なし")) {
                n = 0;
            } else if (name.equals("Courier New")) {
                n = 1;
            } else if (name.equals("OCRB")) {
                n = 2;
            }
        } else {
            if ((n > 2) && (n < 6)) {
                n = 1;
            } else if (n == 6) {
                n = 2;
            }
        }
        if (n > 2) n = 0; 
        return n;
    }

    /**
     * 選択したフォント（Fontインスタンス）のインデックスを取得します。
     * @return フォントのインデックスを返却します。
     */
    public int getFontIndex() {
        return Attr.nKind;
    }

    /**
     * 選択した半角文字用フォント（Fontインスタンス）のインデックスを取得します。
     * @return フォントのインデックスを返却します。
     */
    public int getHanFontIndex() {
        // Same mapping as getHanKind but with no final clamp; on plain forms indices above 6 shift
        // down by 4, so 7 gives 3 and 9 gives 5.
        int n = Attr.nHanKind;
        FormInfo form = getFormInfo();
        if (form instanceof ExtendedFormInfo) {
            String name = form.hanFontNames[n];
            if (name.equals("なし")) {
                n = 0;
            } else if (name.equals("Courier New")) {
                n = 1;
            } else if (name.equals("OCRB")) {
                n = 2;
            }
        } else {
            if ((n > 2) && (n < 6)) {
                n = 1;
            } else if (n == 6) {
                n = 2;
            } else if (n > 6) {
                n -= 4;
            }
        }
        return n;
    }

    /**
     * 選択したフォント（Fontインスタンス）のフォント名を取得します。
     * Fontsが定義されている場合は、対応するフォント名を、定義されていない場合は、空の文字列を返却します。
     * なお、インデックス値が定義範囲外の場合は、空の文字列を返却します。
     * @return フォント名
     */
    public String getFontName() {
        // Extended forms read zenFontNames directly with no bounds check; plain forms return an
        // empty string when FontNames is null or the index is past its end.
        byte n = Attr.nKind;
    	String strName = null;
    	FormInfo form = getFormInfo();
        if (form instanceof ExtendedFormInfo) {
            strName = form.zenFontNames[n];
        } else {
        	String[] names = getFormInfo().FontNames;
        	
        	if (names == null || n >= names.length) {
        		return "";
        	}
        	strName = names[n];
        }
        return strName;
    }

    /**
     * 選択したフォント（Fontインスタンス）の半角文字用のフォント名を取得します。
     * Fontsが定義されている場合は、対応するフォント名を、定義されていない場合は、空の文字列を返却します。
     * なお、インデックス値が定義範囲外の場合は、空の文字列を返却します。
     * @return フォント名
     */
    public String getHanFontName() {
        // Index 0 means the half-width text uses the full-width font, so getFontName() answers.
        byte n = Attr.nHanKind;
        String strName = null;
    	FormInfo form = getFormInfo();
        if (form instanceof ExtendedFormInfo) {
            if (n == 0) {
                strName = getFontName();
            } else {
                strName = form.hanFontNames[n];
            }
        } else {
            if (n == 0) {
                strName = getFontName();
            } else {
                // On plain forms kind 2 is read from slot 6 of HanFontNames, and a "reserve" entry
                // there is reported as Courier New; e.g. n 2 with names[6] "reserve" returns
                // "Courier New".
                if (n == 2) {
                    n = 6;
                }
            	String[] names = getFormInfo().HanFontNames;
            
            	if (names == null || n >= names.length) {
            		return "";
            	}
            	strName = names[n];
            	
            	if (n == 6 && strName.equals("reserve")) {
            		strName = "Courier New";
            	}
            }
        }
        return strName;
    }

    /**
     * フォントの縦倍サイズ（U）を返します。
     * @return フォント縦倍サイズ（U）を返します。
     */
    public int getHSizeU() {
        return Attr.nHSizeU;
    }

    /**
     * フォントの縦倍サイズ（D）を返します。
     * @return フォント縦倍サイズ（D）を返します。
     */
    public int getHSizeD() {
        return Attr.nHSizeD;
    }

    /**
     * フォントの横倍サイズ（U）を返します。
     * @return フォント横倍サイズ（U）を返します。
     */
    public int getWSizeU() {
        return Attr.nWSizeU;
    }

    /**
     * フォントの横倍サイズ（D）を返します。
     * @return フォント横倍サイズ（D）を返します。
     */
    public int getWSizeD() {
        return Attr.nWSizeD;
    }

    /**
     * フォントの向きを返します。
     * @return フォントの向きを返します。
     */
    public int getDir() {
        return Attr.nDir;
    }

    /**
     * フォントの輝度を返します。
     * @return フォントの輝度を返します。
     */
    public int getBright() {
        return Attr.nBright;
    }

    /**
     * フォントの太さを返します。
     * @return フォントの太さを返します。
     */
    public int getBold() {
        return Attr.nBold;
    }

    /**
     * フォント種別（イタリックかどうか）を返します。<br>
     * 0以外の場合、イタリック。
     * @return フォント種別（イタリックかどうか）を返します。
     */
    public int getItalic() {
        return Attr.nItalic;
    }

    /**
     * フォント種別（縁取かどうか）を返します。<br>
     * 0以外の場合、縁取。
     * @return フォント種別（縁取かどうか）を返します。
     */
    public int getOutline() {
        return Attr.nOutline;
    }

    /**
     * フォント種別（影付かどうか）を返します。<br>
     * 0以外の場合、影付。
     * @return フォント種別（影付かどうか）を返します。
     */
    public int getShadow() {
        return Attr.nShadow;
    }

    /**
     * 文字ピッチの種類を返します。<br>
     * @return 文字ピッチの種類を返します。
     */
    public int getPitchType() {
        return Attr.nPitchType;
    }

    /**
     * 拡大・縮小ロジックを表します。<br>
     * @return 拡大・縮小ロジック
     */
    public int getRoll() {
        return Attr.nRoll;
    }

    /**
     * ポイントを返します。<br>
     * @return ポイントを返します。
     */
    public int getPoint() {
        return Attr.nPoint;
    }

    // 編集スタイル。常に0を返します。
    public int getEditStyle() {
        return 0;
    }

    /**
     * 半角文字か全角文字かを判断し半角文字のみの場合は 0 を返す。
     * @return 半角文字のみであれば 0
     */
    public int getHanZen() {
        // Returns 1 at the first character UnicodeCharacter does not treat as half-width, else 0;
        // an empty string gives 0.
        int n = 0;
        //文字データを１文字づつチェックし半角以外なら終わり
        UnicodeCharacter uc = getUnicodeCharacter();
        int cnt = strImage.length();
        for (int i = 0; i < cnt; i++) {
            if (!uc.isHalfWidth(strImage.charAt(i))) {
                n = 1;
                break;
            }
        }
        return n;
    }

    /**
     * 文字ピッチ(dot)を返します。
     * @return 文字ピッチ(dot)を返します。
     */
    public int getPitchDot() {
        return Attr.nPitchDot;
    }

    /**
     * 色番号を返します。
     * @param nMode 色情報のインデックス
     * @return 色番号を返します。
     */
    public int getColorNo(int nMode) {
        // Returns -1 outside colour mode or when Attr has no colour array; an nMode beyond the
        // array falls back to entry 0, e.g. a two-entry array with nMode 5 returns color[0].
        byte[] color = null;
        if ( isColorMode() ) {
            color = Attr.nColor;
        } else {
            color = null;
        }
        if (color == null) {
            return -1; // カラーモードじゃない場合
        }
        if (nMode < color.length) {
            return color[nMode];
        } else {
            return color[0];
        }
    }

    /**
     * 色を返します。
     * @param nMode 色情報のインデックス
     * @return 色を返します。
     */
    public PaletteColorRGBAccess getColor(int nMode) {
        // Colour entry 0 is used whatever nMode is; -1 selects the palette's black, any other
        // number indexes PaletteRGBs.
        int colorno = getColorNo(0);
        if (colorno == -1) {
            return getFormInfo().PaletteBlack;
        } else {
            return getFormInfo().PaletteRGBs[colorno];
        }
    }

    /**
     * テキストデータの内容を返します。
     * @return テキストデータの内容を返します。
     */
    public String getDataString() {
        return strImage;
    }
    
    /**
     * テキストデータの内容をバイト配列として返します。
     * BOMが付加された場合は取り除いて返します。
     * @return テキストデータの内容
     */
    public byte[] getDataBytes() {
    	return getDataBytes(getFormInfo().strEncoding);
    }
    
    /**
     * テキストデータの内容をバイト配列として返します。
     * エンコーディングを指定します。
     * @param encord エンコーディング
     * @return テキストデータの内容
     */
    public byte[] getDataBytes(String encord) {
    	byte[] dataBytes;
    	try {
    		// Any exception from encoding, such as an unsupported encoding name, yields an empty
    		// array instead of propagating.
    		dataBytes = getDataString().getBytes(encord);
    	} catch (Exception e) {
    		dataBytes = new byte[0];
    	}
        
        // UTF-16の場合は先頭にBOMが付加されるため、除去する
        if (encord.equals("UTF-16") && dataBytes.length > 2) {
            if (dataBytes[0] == (byte)0xFF && dataBytes[1] == (byte)0xFE ||
            	dataBytes[0] == (byte)0xFE && dataBytes[1] == (byte)0xFF) {
                byte[] bytes2 = new byte[dataBytes.length - 2];
                System.arraycopy(dataBytes, 2, bytes2, 0, dataBytes.length - 2);
                dataBytes = bytes2;
            }
        }
        return dataBytes;
    }

    /**
     * エンコーディングを返します。
     * @return エンコーディング
     */
    public String getEncoding() {
        return getFormInfo().strEncoding;
    }

    /**
     * テキストデータのTextPitch情報を取得します。
     * 
     * @param toBasis ピッチの単位
     * @return TextPitchオブジェクト
     */
    public TextPitch getPitch(int toBasis) {
    	FormInfo form = getFormInfo();
    	// With no owning form the mode defaults to 0.
    	int ank3KanjiMode = (form != null) ? form.fAnk3Kanji2Mode : 0;
    	return getPitch(toBasis, ank3KanjiMode);
    }
    
    /**
     * テキストデータのTextPitch情報を取得します。
     * 
     * @param toBasis ピッチの単位
     * @param ank3KanjiMode ANK3漢字2モード
     * @return TextPitchオブジェクト
     */
    public TextPitch getPitch(int toBasis, int ank3KanjiMode) {
        // Positions passed are already adjusted and in logical units, with the resolution and
        // toBasis handed over so TextPitch can convert them.
        TextPitch Pitch = new TextPitch (getPosX(), getPosY(),
                                        getEndPos(),
                                        getPoint(),
                                        getWSizeU(), getWSizeD(),
                                        getHSizeU(), getHSizeD(),
                                        getDir(), getRoll(),
                                        getEditStyle(),
                                        getDataString(),
                                        getResolution(), toBasis,
                                        getHanKind(),
                                        getUnicodeCharacter(),
                                        ank3KanjiMode);
        Pitch.setAnk3Kanji2Correct(getFormInfo().fAnk3Kanji2Correct);
    	return Pitch;
    }

    /** save()で保持したデータ文字 */
    String strImageSv;
    
    /**
     * 貼付け扱いの時、現在の状態を保持する
     */
    public void save() {
        // A second save() overwrites the first saved string.
        strImageSv = strImage;
    }

    /**
     * 貼付け扱いの時、現在の状態を復元する
     */
    public void restore() {
        // The saved string is cleared after restoring, so a second restore() does nothing and
        // later getStringOrg and getTextDimension calls use the current text.
        if (strImageSv != null) {
            strImage = strImageSv;
            strImageSv = null;
        }
    }
    /**
     * データ文字を１文字、置き換えます。
     * 
     * @param nIndex インデックス
     * @param cChar 置き換える文字
     */
    public void setCharAt(int nIndex, char cChar) {
        // nIndex must lie within the current text, otherwise StringBuilder throws; the result is a
        // new string assigned back.
        StringBuilder sbImage = new StringBuilder(strImage);
        sbImage.setCharAt(nIndex, cChar);
        strImage = sbImage.toString();
    }

    // 以下、TextDataAccessとして必要なメソッド。

    public String getCpy() {
        // Fixed string of '1' characters.
        return "111111111111111111111111111111";
    }

    /**
     * These TextDataAccess answers are constant: one valid entry, every index valid, and no
     * following object.
     */
    public int getValid() {
        return 1;
    }

    public boolean isValid(int n) {
        return true;
    }

    public Object getNextObject() {
        return null;
    }

    public byte[] getString() {
        return getDataBytes();
    }

    public String getStringObject() {
        return getDataString();
    }

    public byte[] getStringOrg() {
        // Prefers the text held by save(), i.e. the text before a paste, and falls back to an
        // empty array for an unsupported encoding.
        String s = (strImageSv == null) ? strImage : strImageSv;
        byte[] buf;
        try {
            buf = s.getBytes(getFormInfo().strEncoding);
        } catch(UnsupportedEncodingException e) {
            buf = new byte[0];
        }
        return buf;
    }

    public String getMaskImage() {
        // Without extended data the mask image path is an empty string.
        return (Extend != null) ? Extend.strImagePath : "";
    }

    public boolean isBarcodeText() {
        return false;
    }
    
    public String getHighlightFgColor() {
    	// Strips one enclosing pair of parentheses, e.g. "(255,0,0)" becomes "255,0,0"; a null
    	// colour is returned as null.
    	String strHighlightFgColor = Attr.strHighlightFgColor;
    	if (strHighlightFgColor != null) {
    		int length = strHighlightFgColor.length();
    		if (strHighlightFgColor.charAt(0) == '(' &&
    			strHighlightFgColor.charAt(length - 1) == ')') {
	    		strHighlightFgColor = strHighlightFgColor.substring(1, length - 1);
    		}
    	}
    	return strHighlightFgColor;
    }

    public String getHighlightBgColor() {
    	// Same parenthesis stripping as getHighlightFgColor, applied to the background colour.
    	String strHighlightBgColor = Attr.strHighlightBgColor;
    	if (strHighlightBgColor != null) {
    		int length = strHighlightBgColor.length();
    		if (strHighlightBgColor.charAt(0) == '(' &&
    			strHighlightBgColor.charAt(length - 1) == ')') {
	    		strHighlightBgColor = strHighlightBgColor.substring(1, length - 1);
    		}
    	}
    	return strHighlightBgColor;
    }

    public int[] getTextDimension(int dpi, boolean isUnicodeMode)
    {
        // Measures the saved pre-paste text when present, using the text direction and a pitch
        // built for the requested dpi.
        String strDataString = (strImageSv == null) ? strImage : strImageSv;
        return TextData.getTextDimension(strDataString, Attr.nDir, getPitch(dpi), getUnicodeCharacter(), isUnicodeMode);
    }
}
