/*
 * Holds one text item of a page: its bytes, top-left position, end position, scales, point, kind
 * and character count, which falls back to the byte length when keta is zero or negative. It also
 * derives a font size from the point and a flag saying whether the bytes are single-byte,
 * double-byte or mixed. That flag drives getCharByte and getFontType.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

class RVTextBaseData {

	//TEXT情報
	private byte[] fStr;				//文字列
	private int fPosX;					//ｘ座標（文字の左上）
	private int fPosY;					//ｙ座標（文字の左上）
	private int fEnd;					//終了位置
	private int fScaleW;				//横倍角
	private int fScaleH;				//縦倍角
	private int fPoint;					//ポイント
	private int fKind;					//種類
	private int fZen;					//全角判定
	private int fKeta;					//文字数
	private int fSize;					//文字サイズ

	//publicコンストラクタ
	public RVTextBaseData(byte[] str, int xpos, int ypos, int endpos, int point, int w, int h, int kind, int keta, MultiByteCharacter obj) {
		//文字列を保持する
		fStr = str;
		//表示位置
		fPosX = xpos;
		fPosY = ypos;
		fEnd = endpos;
		//横倍角
		fScaleW = w;
		//縦倍角
		fScaleH = h;
		//ポイント
		fPoint = point;
		//種類
		fKind = kind;
		//文字数
		fKeta = keta <= 0 ? str.length : keta;
		//文字サイズ
		fSize = Lips50ValueConvert.convertCharacterPoint(fPoint);
		//文字種
		fZen = checkZenHan(str, obj);
	}

	//全角・半角文字の判別をする
	public int checkZenHan(byte[] str, MultiByteCharacter obj) {
		//すべてのバイト数をチェックするループ
		int check = 0;
		// A byte with a nonzero chkctype result sets 0x02, and the byte after it is skipped as
		// part of the same character; a zero result sets 0x01. So 1 means all single-byte, 2 all
		// double-byte and 3 mixed, and an empty string counts as 1.
		for (int i = 0; i < str.length; i++) {
			int ctype = obj.chkctype(str[i], 0);
			if (ctype != 0) {
				check |= 0x02;
				i++;
			} else {
				check |= 0x01;
			}
		}
		if (check == 0) {
			check = 0x01;
		}
		return check;
	}

	//文字列を取得する
	public byte[] getString() {
		return fStr;
	}
	//ｘ座標を取得する
	public int getPosX() {
		return fPosX;
	}
	//ｙ座標を取得する
	public int getPosY() {
		return fPosY;
	}
	//終了位置を取得する
	public int getEndPos() {
		return fEnd;
	}
	//ポイントを取得する
	public int getPoint() {
		return fPoint;
	}
	//文字サイズを取得する
	public int getFontSize() {
		return fSize;
	}
	//縦倍角を取得する
	public int getScaleH() {
		return fScaleH;
	}
	//横倍角を取得する
	public int getScaleW() {
		return fScaleW;
	}
	//文字種別を取得する
	public int getKind() {
		return fKind;
	}
	//文字数を取得する
	public int getKeta() {
		return fKeta;
	}
	//全角・半角の文字判定を取得する
	public int getZen() {
		return fZen;
	}
	//全角・半角混在しているかを取得する
	public boolean isMixedKind() {
		return (fZen == 0x03);
	}

	//位置が同じか判定する
	public int compare(int xpos, int ypos) {
		// The sign is that of the argument relative to this item, y first and then x, so
		// compare(RVTextBaseData) orders data against this item.
		int comp = ypos - fPosY;
		if (comp == 0) {
			comp = xpos - fPosX;
		}
		return comp;
	}

	//他のオブジェクトと比較する
	public int compare(RVTextBaseData data) {
		int comp = compare(data.getPosX(), data.getPosY());
		if (comp == 0) {
			// At equal positions, items match on converted font size rather than raw point, plus
			// kind, count and both scales.
			if (getFontSize() == data.getFontSize()
					&& fKind == data.getKind()
					&& fKeta == data.getKeta()
					&& fScaleH == data.getScaleH()
					&& fScaleW == data.getScaleW()) {
				comp = 0;
			} else {
				comp = -1;
			}
		}
		return comp;
	}

	//ベースライン出力値を算出する
	public int getBaseline() {
		return fSize * fScaleH;
	}

	//１文字が使用するバイト数を取得する
	public int getCharByte() {
		int kind = fZen;
		// Mixed text counts as one byte per character, so getFontType gives 0 for single-byte or
		// mixed text and 1 for all double-byte text.
		if (isMixedKind() == true) {
			kind = 0x01;
		}
		return kind;
	}

	//フォント種別を取得する
	public int getFontType() {
		return getCharByte() - 1;
	}
}
