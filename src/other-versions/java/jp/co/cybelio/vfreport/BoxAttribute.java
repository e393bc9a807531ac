/*
 * Holds a box item's attribute values as package-visible fields; BoxBaseData.copyMyself copies all
 * twelve.
 */
package jp.co.cybelio.vfreport;

public class BoxAttribute {
	public static final String cvsid =
		"$Revision: 5.0 $";

	byte nKind;
	byte nWidth;
	byte fCorner;
	int nRadius;
	byte nPaint;
	byte fOutline;
	byte nGrayLevel;
	byte nCornerKind;
	byte nThickKind;
	byte[] nLineColor;
	byte[] nPaintColor;
	
	/** Excelブックのインデックス */
	int xlsIndex;

}
