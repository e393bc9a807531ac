/*
 * Package-visible settings for a text frame: size, rotation, delimiter and enclosing options, copy
 * flags, repeat id and field indexes.
 */
package jp.co.cybelio.vfreport;

public class TextFrameBaseData {

	public static final String cvsid = "$Revision: 5.0 $";
	
	int nWidth;
	int nHeight;
	int nRotate;

	int nColumnHeader;
	int nKind;
	int nDelimiter;
	String strDelimiter = null;
	int nEncloseChar;

	int nLineDelimLine;
	int nLineDelimEnd;

	String strCopyFlags;
	int nRepeatID;

	int[] nFieldIndex;

	boolean onlyInRecord = false;
	
	int limitLevel = 0;
	
}
