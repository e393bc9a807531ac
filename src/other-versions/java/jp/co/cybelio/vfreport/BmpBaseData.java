/*
 * Holds a bitmap's size, name, strCpy, colour bytes and highlight colours, filled by
 * BitmapField.getBmpData.
 */
package jp.co.cybelio.vfreport;

/**
 * ビットマップアイテムの構造を定義するクラスです。
 */
public class BmpBaseData {
	public static final String cvsid =
		"$Revision: 5.0 $";

	int nWidth;
	int nHeight;
	String strName;
	String strCpy;
	byte[] nColor;

	String strHighlightFgColor;
	String strHighlightBgColor;
}
