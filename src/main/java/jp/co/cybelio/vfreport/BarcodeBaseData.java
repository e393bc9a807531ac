/*
 * Plain public fields describing one barcode item: size, kind and layout integers, text strings,
 * palette color indexes, highlight colors and GS1 DataBar attributes; callers fill and read them
 * directly.
 */
package jp.co.cybelio.vfreport;

public class BarcodeBaseData {
	public static final String cvsid = "$Revision: 8.0 $";

	public int nWidth;
	public int nHeight;

	public int nKind;
	public int nKeta;
	public int nDir;
	public int nHumanChar;
	public int nZenPitch;

	public String strComment;
	public String strData;
	public String strCpy;
	
	public byte[] nColor;
	
	public String strHighlightFgColor;
	
	public String strHighlightBgColor;
	
	public GS1DataBarAttribute GS1DataBarAttr;
}
