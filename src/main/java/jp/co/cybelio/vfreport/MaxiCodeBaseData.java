/*
 * Settings shared by items that have the same two-dimensional symbol base: size, error level,
 * delimiters, repeat, rotation and field indexes. The QR-Code block holds values read only for
 * QR-Code symbols.
 */
package jp.co.cybelio.vfreport;

public class MaxiCodeBaseData {
	public static final String cvsid = "$Revision: 8.2 $";
	int nWidth;
	int nHeight;
	int nErrLevel;
	int nColumnHeader;
	int nKind;
	int nDelimiter;
	String strDelimiter = null;
	int nEncloseChar;
	int nLineDelimLine;
	int nLineDelimEnd;
	String strCopyFlags;
	int nRepeatID;			//0-9
	/**
	 * Indexes of the data fields that feed the symbol.
	 */
	int[] nFieldIndex;
	int nAppend;
	int nRotate;
	int nCellAdjust;
	int nCountryCodeField;	//国コードフィールド番号
	int nPostalCodeField;	//郵便番号フィールド番号
	int nServiceClassField;	//サービスクラスフィールド番号

	//QR-Code固有 begins
	boolean onlyInRecord = false;
	int limitLevel = 0;
	boolean outputNull = false;
	String strLinkQRCode;
	boolean linked; //連携モード時はtrue
	//QR-Code固有 ends
}
