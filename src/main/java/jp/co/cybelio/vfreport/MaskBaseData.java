/*
 * Settings shared by mask items that have the same base.
 */
package jp.co.cybelio.vfreport;

public class MaskBaseData {
	public static final String cvsid				= "$Revision: 8.0 $";
	int nNo;		//枠線のマスク BOX等の右下に付いているマスク
	String strCpy;
	String name;
}
