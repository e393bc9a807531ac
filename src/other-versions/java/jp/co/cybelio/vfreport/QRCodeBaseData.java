/*
 * Holds the settings for one two-dimensional code as package-private fields with no methods, so
 * only classes in this package read or set them.
 */
package jp.co.cybelio.vfreport;

/**
 2次元コード用のデータホルダ<br>
 */
public class QRCodeBaseData {

	public static final String cvsid = "$Revision: 5.0 $";
	int    nWidth ;          // バーコード長さ
	int    nHeight ;         // バーコード幅
	int    nErrLevel ; // 誤り訂正レベル
	int    nColumnHeader ;   // カラムヘッダ行付加
	int    nKind;             //データ種別
	int    nDelimiter;       //　区切り文字
	String strDelimiter = null; //その他の文字
	int    nEncloseChar;      //　囲い文字
	int    nLineDelimLine;    //　改行コード
	int    nLineDelimEnd;     //　行末文字
	String strCopyFlags;
	int    nRepeatID;//リピート回数
	int    []nFieldIndex;//フィールド群
	int    nModelNum;
	int    nRotate ;
	int    nCellAdjust;
	int    nCreationMethod;
	/**
	 * These explicit values equal Java's defaults, so every unset field reads 0, false or null.
	 */
	boolean onlyInRecord = false;
	int limitLevel = 0;
	boolean outputNull = false;
}
