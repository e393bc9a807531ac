/*
 * Carries ten byte values named by page element kind; clone returns an independent copy, because
 * every field is a primitive.
 */
package jp.co.cybelio.vfreport;

public class PageColorInfo implements Cloneable
{
	public static final String cvsid = "$Revision: 8.1 $" ;

	byte nField;

	byte nLine;

	byte nBox;

	byte nBoxLine;

	byte nText;

	byte nBarcode;

	byte nRecord;

	byte nRecordLine;

	byte nSubLine;

	byte nBitmap;

	public Object clone()
		throws CloneNotSupportedException
	{
		return super.clone();
	}
}
