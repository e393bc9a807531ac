/*
 * Settings shared by movable field items that have the same base, including text attributes, width
 * and repeat layout.
 */
package jp.co.cybelio.vfreport;

public class MoveFieldBase {
	public static final String cvsid = "$Revision: 8.0 $";
	int nNo;
	String strName;
	String strCpy;
	int nKeta;
	TextAttribute Attr;
	byte nEditStyle;
	byte nZenPitch;
	byte nType;
	int nRpID;			//0-9
	int nRpCnt;	
	byte nRpDir;		//0 : 右並べ,1 : 左並べ, 2 : 上並べ
	int nRpPitch;
	/**
	 * Forces half-width or full-width characters.
	 */
	byte nHanZen;		//必ず半／全角にする
	
	MoveFieldBase() {
		Attr = new TextAttribute();
	}
	
}
