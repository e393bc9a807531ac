/*
 * Holds a box item's attributes, strCpy and repeat id.
 */
package jp.co.cybelio.vfreport;

public class BoxBaseData {
	public static final String cvsid =
		"$Revision: 5.0 $";

	BoxAttribute Attr = new BoxAttribute();
	String strCpy;
	/** フィールド繰り返しアイテムであるかどうかを決めるＩＤ */
	int nRepeatID;
	
	BoxBaseData() {
	}
	
	/**
	 * Every BoxAttribute field is copied into a new BoxAttribute, but the two colour arrays are
	 * shared by reference and nRepeatID stays at its default of 0 in the copy.
	 */
	BoxBaseData copyMyself() {
		BoxBaseData b = new BoxBaseData();
		b.Attr.fCorner = Attr.fCorner;
		b.Attr.fOutline = Attr.fOutline;
		b.Attr.nCornerKind = Attr.nCornerKind;
		b.Attr.nGrayLevel = Attr.nGrayLevel;
		b.Attr.nKind = Attr.nKind;
		b.Attr.nLineColor = Attr.nLineColor;
		b.Attr.nPaint = Attr.nPaint;
		b.Attr.nPaintColor = Attr.nPaintColor;
		b.Attr.nRadius = Attr.nRadius;
		b.Attr.nThickKind = Attr.nThickKind;
		b.Attr.nWidth = Attr.nWidth;
		b.Attr.xlsIndex = Attr.xlsIndex;
		b.strCpy = strCpy;
		return b;
	}

}
