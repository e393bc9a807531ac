/*
 * Byte-sized drawing attributes of an arc, plus palette index arrays for line and paint colors,
 * read through ArcData's getters.
 */
package jp.co.cybelio.vfreport;

public class ArcAttribute {
	
	public static final String cvsid = "$Revision: 8.0 $";

	byte nWidth;
	byte nLineType;
	byte nPaint;
	byte fOutline;
	byte nGrayLevel;
	byte[] nLineColor;
	byte[] nPaintColor;
	byte nKind;
	
	byte nCrestColor;
	
}
