/*
 * Stores the rectangle of a record frame changed by an attribute formula, plus an optional hatch
 * row position and detail number. Both extras are boxed so that null can mean "not set", and their
 * int setters always store a value.
 */
package jp.co.cybelio.formula;

import jp.co.cybelio.vfreport.RectPoint;

/**
 * 属性式で変えたレコード枠の情報(枠の矩形、網掛け位置、明細番号)です。
 */
public class RecordFrameInfo extends RectPoint {

	private Integer hatchPos;

	private Integer meisaiNo;

	/**
	 * 枠の矩形を指定した矩形と同じにします。
	 */
	public void setRect(RectPoint rect) {
		// Copies the four edges through the inherited four-value setRect.
		setRect(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
	}

	/**
	 * 網掛け判定に使う行位置です。未設定の場合は null です。
	 */
	public Integer getHatchPos() {
		return hatchPos;
	}

	public void setHatchPos(int hatchPos) {
		this.hatchPos = Integer.valueOf(hatchPos);
	}

	/**
	 * 明細番号です。未設定の場合は null です。
	 */
	public Integer getMeisaiNo() {
		return meisaiNo;
	}

	public void setMeisaiNo(int meisaiNo) {
		this.meisaiNo = Integer.valueOf(meisaiNo);
	}
}
