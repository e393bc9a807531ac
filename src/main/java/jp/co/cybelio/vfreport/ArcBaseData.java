/*
 * Pairs an ArcAttribute, created by the constructor, with a string whose characters
 * ArcData.isValid tests against '0'.
 */
package jp.co.cybelio.vfreport;

public class ArcBaseData {
	public static final String cvsid = "$Revision: 8.0 $";

	ArcAttribute Attr;
	String strCpy;
	ArcBaseData() {
		Attr = new ArcAttribute();
	}

}
