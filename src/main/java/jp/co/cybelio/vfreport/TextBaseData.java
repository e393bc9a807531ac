/*
 * Groups a text item's TextAttribute with its string and two ClusteredString images.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.ClusteredString;

public class TextBaseData {
	public final static String cvsid = "$Revision: 5.0 $";
	// 属性
	TextAttribute Attr = new TextAttribute();
	// 文字列
	String strCpy;
	ClusteredString strImage;
	ClusteredString strImageSv;

	TextBaseData() {
	}
}
