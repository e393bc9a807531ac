/*
 * Holds one text item of a form: its position, an end coordinate along the text direction, and a
 * TextBaseData whose Attr supplies font, size, direction and colour and whose strImage holds the
 * clustered text. Position getters add the inherited adjust offsets and can rescale to another
 * resolution through UnitConverter. Font getters map stored kind indexes to names or reduced
 * kinds, by different rules for ExtendedFormInfo and other forms. Copies share Base, so save,
 * restore and setCharAt are seen by every copy; restore only acts after save. getPitch and
 * getTextDimension turn the text into dot positions and sizes for layout.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.util.CharConverter;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * 帳票内の文字列データを格納するクラスです．<br>
 */
public class TextData extends ItemData implements TextDataAccess, Cloneable {
	/**
	 * cvsのIDを表します。
	 */
	public static final String cvsid =
		"$Revision: 8.9 $";

	/** フォント・文字情報などの定義 */
	TextBaseData Base;
	/** 座標情報 */
	Point pos;
	/** 終点座標 */
	int nEndPos;
	/** 基本情報の作成フラグ */
	boolean fMakeBaseData;
	/** コピー理由 */
	byte fCopyReason;
	/** データの状態 */
	byte fValid;
	/** 後続オブジェクトへのポインタ */
	Object nextObj;

	
	/** ドットピッチ計算用インスタンス */
	TextPitch pitch;
	

	/** 拡張データインスタンス */
	TextExtendData Extend;
	/** テキストのタイプ */
	byte fType;
	/** 拡張データの作成フラグ */
	boolean fMakeExtendData;
	/** 繰扱号数 */
	public int rpNo;
	/** 文字を非表示にする場合は true */
	public boolean suppressed;


	TextData(boolean fAlloc) {
		this(null, fAlloc);

	}

	TextData(FormInfo in, boolean fAlloc) {
		this(in, fAlloc, false);
	}
	TextData(FormInfo in, boolean fAlloc, boolean fe) {
		super(in);
		// When fAlloc is false, Base stays null and must be assigned before any getter that reads
		// Attr or strImage is called; copyMyself assigns it right after construction.
		fMakeBaseData = fAlloc;
		pos = new Point();
		if (fAlloc) {
			Base = new TextBaseData();
		}
	}

	/**
	 * 自クラスの情報をコピーして返します．<br>
	 *
	 * @return TextDataクラスへの参照
	 */
	protected TextData copyMyself() {
		TextData pf = new TextData(getFormInfo(), false); // ここで基本情報だけはそのまま共有する
		pf.Base = Base;
		// CopyWithoutBase fills every other field, so the copy differs from this object only in
		// identity.
		CopyWithoutBase(pf);
		return pf;

	}

	/* (非 Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		return copyMyself();

	}

	/**
	 * 自クラスの基本情報以外をpfへコピーします．<br>
	 *
	 * @param pf 自クラスのデータをコピーするObjectへの参照
	 */
	protected void CopyWithoutBase(TextData pf) {
		// 座標情報のコピー
		pf.pos.nX = pos.nX;
		pf.pos.nY = pos.nY;
		// nEndPos is copied raw; the adjust offsets are applied by getEndPos, not stored.
		pf.nEndPos = nEndPos;
		// タイプ＆コピー理由＋データの状態
		pf.fType = fType;
		pf.fCopyReason = fCopyReason;
		pf.fValid = fValid;

		// Inherited helpers copy the record numbers and repeat attributes.
		copyRecordNumbers(pf);
		copyRepeatAttrs(pf);

		// TextBaseは呼び出し元で必要なら処理されるとする

		// TextExtenDataのコピー
		if (Extend != null) {
			// Extend is copied in depth, so page flags and colour arrays are not shared; when
			// Extend is null, the copy keeps null.
			pf.Extend = Extend.copyMyself();
		}

		pf.layerNumber = layerNumber;
		pf.original = original;
		pf.visible = visible;
	}

	/**
	 * XPOSを取得します．<br>
	 *
	 */
	public int getPosX() {
		// Stored position plus the inherited adjustment, e.g. nX 100 with an adjustment of 5 gives
		// 105.
		return pos.nX + getAdjustX();
	}

	/**
	 * 任意の解像度での値を取得します
	 * @param 解像度
	 * @return 任意のの座標
	 */
	public int getPosX(int nVfrRes) {
		// Converts the adjusted value from this item's resolution to nVfrRes.
		return UnitConverter.convertDpi(getPosX(), getResolution(), nVfrRes);
	}

	/**
	 * YPOSを取得します．<br>
	 *
	 */
	public int getPosY() {
		return pos.nY + getAdjustY();
	}

	/**
	 * 任意の解像度での値を取得します
	 * @param 解像度
	 * @return 任意のの座標
	 */
	public int getPosY(int nVfrRes) {
		return UnitConverter.convertDpi(getPosY(), getResolution(), nVfrRes);
	}

	/**
	 * 文字列の終点を取得します．<br>
	 *
	 */
	public int getEndPos() {
		// The end coordinate runs along the text direction: for direction 0 it is an X value and
		// gets the X adjustment, otherwise the Y adjustment, e.g. nEndPos 300, direction 1, Y
		// adjustment 10 gives 310.
		return nEndPos + ((getDir() == 0) ? getAdjustX() : getAdjustY());
	}

	/**
	 * 任意の解像度での値を取得します
	 * @param 解像度
	 * @return 任意の解像度での終点
	 */
	public int getEndPos(int nVfrRes) {
		return UnitConverter.convertDpi(getEndPos(), getResolution(), nVfrRes);
	}

	/**
	 * フォント種別を取得します．<br>
	 * @return フォント種別。
	 */
	public int getKind() {
		byte kind = Base.Attr.nKind;
		// Kinds above 1 fold to 0, so a non-negative kind yields 0 or 1.
		if (kind > 1)
			kind = 0;
		return kind;
	}

	/**
	 * ２バイトフォント種別を取得します．<br>
	 *
	 */
	public int getHanKind() {
		byte hankind = Base.Attr.nHanKind;
		final FormInfo mf = getFormInfo();
		if (mf instanceof ExtendedFormInfo) {
			// Extended forms look the index up in hanFontNames and let the name decide: "なし" gives
			// 0, "Courier New" 1, "OCRB" 2, any other name keeps the index.
			String fontname = mf.hanFontNames[hankind];
			hankind = fontname.equals("なし") ? 0 : fontname.equals("Courier New") ? 1 : fontname.equals("OCRB") ? 2 : hankind;

		} else {
			// Other forms map indexes 3 to 5 to 1 and 6 to 2, e.g. 4 gives 1.
			hankind = (hankind > 2 && hankind < 6 ? 1 : hankind == 6 ? 2 : hankind);
		}
		// Anything still above 2 falls back to 0.
		if (hankind > 2)
			hankind = 0;
		return hankind;
	}

	/**
	 * フォント種別(puiclic int型)を取得します．<br>
	 */
	public int getFontIndex() {
		return (int) Base.Attr.nKind;
	}

	/**
	 * ２バイトフォント種別(puiclic int型)を取得します．<br>
	 */
	public int getHanFontIndex() {
		int hanidx = Base.Attr.nHanKind;
		final FormInfo mf = getFormInfo();
		if (mf instanceof ExtendedFormInfo) {
			String fontname = mf.hanFontNames[hanidx];
			hanidx = fontname.equals("なし") ? 0 : fontname.equals("Courier New") ? 1 : fontname.equals("OCRB") ? 2 : hanidx;

		} else {
			// Unlike getHanKind, indexes above 6 shift down by 4 instead of falling to 0, e.g. 8
			// gives 4, and there is no final clamp.
			hanidx = (hanidx > 2 && hanidx < 6 ? 1 : hanidx == 6 ? 2 : hanidx > 6 ? hanidx - 4 : hanidx);
		}
		return hanidx;
	}

	/**
	 * フォント名を取得します．<br>
	 *
	 */
	public String getFontName() {
		int idx = Base.Attr.nKind;
		final FormInfo mf = getFormInfo();
		String[] fontNames = null;
		if (mf instanceof ExtendedFormInfo) {
			// Extended forms index zenFontNames directly; other forms read FontNames and return an
			// empty string when it is null or too short.
			return mf.zenFontNames[idx];
		}

		fontNames = getFormInfo().FontNames;
		return fontNames != null && idx < fontNames.length ? fontNames[idx] : "";

	}

	/**
	 * 半角フォント名を取得します．<br>
	 *
	 */
	public String getHanFontName() {
		int idx = Base.Attr.nHanKind;
		final FormInfo mf = getFormInfo();
		if (mf instanceof ExtendedFormInfo) {
			return idx == 0 ? getFontName() : mf.hanFontNames[idx];
		} else {
			// Kind 0 means no separate half-width font, so the full-width name is returned.
			if (idx == 0)
				return getFontName();
			// In non-extended forms, kind 2 is stored at slot 6 of HanFontNames, and a slot
			// holding "reserve" is reported as "Courier New".
			idx = (idx == 2) ? 6 : idx;
			String[] hanFontNames = getFormInfo().HanFontNames;
			String hanFont = hanFontNames != null && idx < hanFontNames.length ? hanFontNames[idx] : "";
			if (idx == 6 && hanFont.equals("reserve"))
				hanFont = "Courier New";
			return hanFont;
		}
	}

	/**
	 * ポイントを取得します．<br>
	 */
	public int getPoint() {
		return Base.Attr.nPoint;
	}

	/**
	 * Ｙ方向拡大率 分子を取得します．<br>
	 *
	 */
	public int getHSizeU() {
		return Base.Attr.nHSizeU;
	}

	/**
	 * Ｙ方向拡大率 分母を取得します．<br>
	 *
	 */
	public int getHSizeD() {
		return Base.Attr.nHSizeD;
	}

	/**
	 * Ｘ方向拡大率 分子を取得します．<br>
	 *
	 */
	public int getWSizeU() {
		return Base.Attr.nWSizeU;
	}

	/**
	 * Ｘ方向拡大率 分母を取得します．<br>
	 *
	 */
	public int getWSizeD() {
		return Base.Attr.nWSizeD;
	}

	/**
	 * 表示方向を取得します．<br>
	 *
	 */
	public int getDir() {
		return (int) Base.Attr.nDir;
	}

	/**
	 * 回転角を取得します．<br>
	 *
	 */
	public int getRoll() {
		return Base.Attr.nRoll;
	}

	/**
	 * ブライト(文字濃度)を取得します．<br>
	 *
	 */
	public int getBright() {
		return (int) Base.Attr.nBright;
	}

	/**
	 * 太文字を取得します．<br>
	 *
	 */
	public int getBold() {
		return (int) Base.Attr.nBold;
	}

	/**
	 * イタリックを取得します．<br>
	 *
	 */
	public int getItalic() {
		return (int) Base.Attr.nItalic;
	}

	/**
	 * アウトライン表示を取得します．<br>
	 *
	 */
	public int getOutline() {
		return (int) Base.Attr.nOutline;
	}

	/**
	 * 影付きを取得します．<br>
	 */
	public int getShadow() {
		return (int) Base.Attr.nShadow;
	}

	/**
	 * ピッチの種類を取得します．<br>
	 */
	public int getPitchType() {
		return (int) Base.Attr.nPitchType;
	}

	/**
	 * 文字列編集属性を取得します．<br>
	 */
	public int getEditStyle() {
		return 0;
	}

	/**
	 * 半角全角区分を取得します．<br>
	 */
	public int getHanZen() {
		int hanzen = 0;
		UnicodeCharacter ui = getUnicodeCharacter();
		int sz = Base.strImage.length();
		int cp = 0;
		// Returns 1 as soon as one code point is not half-width, else 0, so empty text gives 0.
		for (int i = 0; i < sz; i++) {
			cp = Base.strImage.codePointAt(i);
			if (!ui.isHalfWidth(cp)) {
				hanzen = 1;
				break;
			}
		}
		return hanzen;
	}

	public int getPitchDot() {
		return Base.Attr.nPitchDot;
	}

	public int getColorNo(int nColorType) {
		byte[] nColor = null;
		// Outside colour mode, nColor stays null and -1 is returned; getColor maps -1 to
		// PaletteBlack.
		if (isColorMode())
			nColor = Base.Attr.nColor;
		return nColor == null ? -1 : nColor[nColorType];
	}

	public PaletteColorRGBAccess getColor(int nColorType) {
		int colorNo = getColorNo(nColorType);
		PaletteColorRGB color;
		if (colorNo == -1) {
			color = getFormInfo().PaletteBlack;
		} else {
			// Any other number indexes PaletteRGBs directly.
			color = getFormInfo().PaletteRGBs[colorNo];
		}
		return color;
	}

	/**
	 * 文字列を取得します．<br>
	 *
	 * 
	 */
	public String getDataString() {
		// Returns null when no string is set.
		return (Base.strImage != null) ? Base.strImage.getCompatibleString() : null;
	}

	public String getFullString() {
		return (Base.strImage != null) ? Base.strImage.getFullString() : null;
	}
	public String getBaseString() {
		return (Base.strImage != null) ? Base.strImage.getBaseString() : null;
	}

	/**
	 * 指定の文字エンコーディングでのバイト配列にして取得します．<br>
	 */
	public byte[] getDataBytes() {
		String encoding = getFormInfo().strEncoding;
		return getDataBytes(encoding);
	}

	public byte[] getDataBytes(String encoding) {
		byte[] ret;

		try {
			// An unknown encoding name yields an empty array instead of an exception.
			ret = getDataString().getBytes(encoding);
		} catch (UnsupportedEncodingException uee) {
			ret = new byte[0];
		}

		// 先頭2バイトがバイトオーダーマークの組み合わせだったら除去する。
		if (encoding.equals("UTF-16") && ret.length > 2) {
			// Java's UTF-16 encoder writes a byte order mark first; it is removed in either byte
			// order, e.g. "A" encodes to FE FF 00 41 and is cut to 00 41.
			if (ret[0] == (byte) 0xFF && ret[1] == (byte) 0xFE || ret[0] == (byte) 0xFE && ret[1] == (byte) 0xFF) {
				byte[] ret2 = new byte[ret.length - 2];
				System.arraycopy(ret, 2, ret2, 0, ret.length - 2);
				ret = ret2;
			}
		}
		return ret;
	}

	/**
	 * 現在の文字エンコーディングを取得します．<br>
	 */
	public String getEncoding() {
		return getFormInfo().strEncoding;
	}

	/**
	 * このオブジェクトがもつ文字データのドット配置情報を返します。
	 * @param nDotsPerMili1000 changeDpiMode変更後の、1インチ当たりのドット数を１０００倍した値
	 */
	public TextPitch getPitch(int nDotsPerMili1000) {
		FormInfo mf = getFormInfo();
		// Without form info, the mode defaults to 0.
		return getPitch(nDotsPerMili1000, mf != null ? mf.fAnk3Kanji2Mode : 0);
	}
	
	public TextPitch getPitch(int nDotsPerMili1000, int fAnk3Kanji2Mode) {
		// A cached pitch is returned when present; otherwise a new TextPitch is built on each call
		// and is not stored in pitch.
		TextPitch p = pitch;
		if (p == null) {
			FormInfo mf = getFormInfo();
			// Built from the adjusted coordinates, the Attr size factors and the compatible
			// string, at this item's resolution.
			p = new TextPitch(getPosX(),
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
							nDotsPerMili1000,
							getHanKind(),
							getUnicodeCharacter(),
							fAnk3Kanji2Mode,
							mf != null ? mf.fAnk3Kanji2Compatible0 : false,
							Base.strImage.getAdditionalCount());
			// The correction flag is only set when form info is present.
			if (mf != null) {
				p.setAnk3Kanji2Correct(mf.fAnk3Kanji2Correct);
			}
		}
		return p;
	}

	/**
	 * データクラス自身の文字列ステータスを退避します．<br>
	 */
	public void save() {
		// The current object becomes the saved original and editing continues on a clone, so later
		// setCharAt calls leave it untouched; a second save replaces the first saved copy.
		Base.strImageSv = Base.strImage;
		Base.strImage = Base.strImage.clone();
	}

	/**
	 * 退避された自身の文字列ステータスに戻します．<br>
	 */
	public void restore() {
		// Clearing strImageSv makes a second restore a no-op.
		if (Base.strImageSv != null) {
			Base.strImage = Base.strImageSv;
			Base.strImageSv = null;
		}
	}

	/**
	 * 文字列の指定されたインデックスに指定された文字を設定します。
	 */
	public void setCharAt(int index, char c) {
		Base.strImage.setCharAt(index, c);
	}

	public void setCharAt(int index, int cp) {
		Base.strImage.setCharAt(index, cp);
	}

	public String getCpy() {
		return Base.strCpy;
	}

	public int getValid() {
		return fValid;
	}

	public boolean isValid(int pos) {

		// Valid only when fValid is non-zero and the strCpy character at pos is not '0', e.g.
		// strCpy "101" with pos 1 gives false; pos must lie within strCpy.
		return getValid() != 0 && getCpy().charAt(pos) != '0';
	}

	/**
	 * 次オブジェクトを取得します．エントリの作成時に使用します．<br>
	 *
	 */
	public Object getNextObject() {
		return nextObj;
	}

	/*...................................................................
	.  データクラス専用メソッドの定義
	...................................................................*/

	public byte[] getString() {
		return getDataBytes();
	}

	public String getStringObject() {
		return getDataString();
	}

	/**
	 * 変更前オリジナルデータがある場合に、バイト配列化して返します。
	 * なければDataStringと同じ値がバイト列化して返されます。
	 */
	public byte[] getStringOrg() {
		// Prefers the text kept by save, that is the text before edits, then the current text,
		// then an empty string; it uses the full string where getDataBytes uses the compatible
		// one.
		ClusteredString strOrg = (Base.strImageSv == null) ? Base.strImage : Base.strImageSv;
		String s = (strOrg != null) ? strOrg.getFullString() : "";

		byte[] ret;
		try {
			ret = s.getBytes(getFormInfo().strEncoding);
		} catch (java.io.UnsupportedEncodingException uee) {
			ret = new byte[0];
		}
		return ret;
	}

	/**
	 * @return 背景イメージのパス。拡張データが無い場合は空文字列
	 */
	public String getMaskImage() {
		return Extend != null ? Extend.strImagePath.getFullString() : "";
	}

	/**
	 * このデータがバーコード用のテキストかどうかを取得します。
	 * @return バーコード用のテキストの場合trueが返ります。
	 */
	public boolean isBarcodeText() {
		// Type 2 marks text that feeds a barcode.
		return fType == 2;
	}

	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.ItemData#clear()
	 */
	public void clear() {
		super.clear();
		// After clear, Base, Extend and pos are null, so getters and translate can no longer be
		// used; the pitch's string is blanked before the reference is dropped.
		Base = null;
		Extend = null;
		pos = null;
		if (pitch != null) {
			pitch.setString("");
			pitch = null;
		}
	}

	public String getHighlightFgColor() {
		String color = Base.Attr.strHighlightFgColor;
		if (color != null) {
			int length = color.length();
			// Strips one pair of surrounding parentheses, e.g. "(red)" becomes "red"; a string of
			// length 1 is kept as is.
			if (length > 1 && (color.charAt(0) == '(') && (color.charAt(length - 1) == ')'))
				color = color.substring(1, length - 1);
		}
		return color;
	}

	public String getHighlightBgColor() {
		String color = Base.Attr.strHighlightBgColor;
		if (color != null) {
			int length = color.length();
			if (length > 1 && (color.charAt(0) == '(') && (color.charAt(length - 1) == ')'))
				color = color.substring(1, length - 1);
		}
		return color;
	}
	
	/**
	 * テキストの範囲を返します。<br>
	 * 返されるx, yはpitchのstartX, startYからのオフセット値です。<br>
	 * @return [w, h, dx, dy]の配列
	 */
	public int[] getTextDimension(int nDotsPerMili1000, boolean trimRight) {
		// Measures the saved original text when there is one; the positions still come from
		// getPitch.
		return getTextDimension((Base.strImageSv != null ? Base.strImageSv : Base.strImage), Base.Attr.nDir, getPitch(nDotsPerMili1000), getUnicodeCharacter(), trimRight);
	}
	
	public static int[] getTextDimension(ClusteredString str, int nDir, TextPitch pitch, UnicodeCharacter ui, boolean trimRight) {
		// Positions are taken from origin 0,0 and the first one is the reference start.
		Position[] positions = pitch.getPositions(0, 0);
		int startX = positions.length > 0 ? positions[0].getX() : 0;
		int startY = positions.length > 0 ? positions[0].getY() : 0;
		int textStartX, textStartY;
		int textEndX = startX;
		int textEndY = startY;
	
		int len = str.length();
		boolean isAllSpace = false;
	
		// With trimRight, all-whitespace text is measured in full; otherwise trailing whitespace
		// is dropped from len.
		if (trimRight && len > 0) {
			isAllSpace = true;
			for (int i = 0; i < len; ++i) {
				if (!UnicodeCharacter.isWhitespace(str.codePointAt(i))) {
					isAllSpace = false;
					break;
				}
			}// for
		}
		if (trimRight && !isAllSpace) {
			while (len > 0 && UnicodeCharacter.isWhitespace(str.codePointBefore(len)))
				--len;
		}
		// Unless trimming non-blank text, the start stays at the first position.
		boolean isTextStartPosSet = !trimRight || isAllSpace;
		textStartX = startX;
		textStartY = startY;
		boolean anyZen = false;
		int ix = 0;
		for (int ci = 0; ci < len; ++ci) {
			int cp = str.codePointAt(ci);
			// When trimming, the start moves to the first non-whitespace character.
			if (trimRight && !isAllSpace && !UnicodeCharacter.isWhitespace(cp) && !isTextStartPosSet) {
				textStartX = positions[ix].getX();
				textStartY = positions[ix].getY();
				isTextStartPosSet = true;
			}
					
			// 文字幅 最後のテキストによって確定する文字幅
			boolean newIsZen = !ui.isHalfWidth(cp);
			// Full-width characters before the start do not count toward anyZen.
			if (newIsZen && isTextStartPosSet) {
				anyZen = true;
			}
			// Only the last counted character's edge is kept. Horizontal text adds the full
			// Moji2XDot for a full-width character and half for a half-width one, e.g. "AB" at x 0
			// and 12 with Moji2XDot 24 and MojiYDot 24 ends at x 24, y 24, giving [24, 24, 0, 0].
			if (nDir == 0) {
				textEndX = positions[ix].getX() + (newIsZen ? pitch.getMoji2XDot() : pitch.getMoji2XDot() / 2);
				textEndY = positions[ix].getY() + pitch.getMojiYDot();
			} else {
				// Vertical text uses the full width once any counted full-width character has
				// appeared.
				textEndX = positions[ix].getX() + (anyZen ? pitch.getMoji2XDot() : pitch.getMoji2XDot() / 2);
				textEndY = positions[ix].getY() + pitch.getMojiYDot();
			}
			++ix;
		}// for cp
		// Empty text gives width and height 0 because the ends equal the start.
		return new int[] {textEndX - textStartX, textEndY - textStartY, textStartX - startX, textStartY - startY};
	}
	
	public int getOffsetX(ItemData item) {
		int ofs = 0;
		
		if (item instanceof TextData) {
			TextData te = (TextData)item;
			// Two text items compare stored positions directly, without the adjust offsets.
			ofs = this.pos.nX - te.pos.nX;
		} else {
			ofs = super.getOffsetX(item);
		}
		
		return ofs;
	}
	public int getOffsetY(ItemData item) {
		int ofs = 0;
		
		if (item instanceof TextData) {
			TextData te = (TextData)item;
			ofs = this.pos.nY - te.pos.nY;
		} else {
			ofs = super.getOffsetY(item);
		}
		
		return ofs;
	}	
	// クラスター化されていない文字列をクラスター化して設定する。
	public void setString(String s) {
		// The inherited getClusteredString builds the clustered form of the plain string.
		Base.strImage = getClusteredString(s);
	}
	public void setString(ClusteredString s) {
		Base.strImage = s;
	}
	
	public ClusteredString getClusteredString() {
		return Base.strImage;
	}
	
	public void translate(int offsetX, int offsetY) {
		pos.translate(offsetX, offsetY);
		// The end coordinate moves only along the text direction: by offsetX for direction 0,
		// otherwise by offsetY.
		nEndPos += Base.Attr.nDir == 0 ? offsetX : offsetY;
	}
	
	public void decode(CharConverter converter) {
		// Without an available converter, the text stays as it is.
		if (converter != null && converter.isAvailable()) {
			Base.strImage.decode(converter);
		}
	}
	/* (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.TextDataAccess#isSuppressed()
	 */
	public boolean isSuppressed() {
		return suppressed;
	}

}
