/*
 * Moves characters from one named item to another, from a start position for a count.
 */
package jp.co.cybelio.vfreport;

public class MoveData {
	public static final String cvsid = "$Revision: 8.0 $";
	String strName1;	//参照項目名1
	int nStartCharPos;
	int nCnt;
	String strName2;	//参照項目名2（Move To）
	String strCpy;
}
