/*
 * Plain holder of QR code drawing settings with package-private fields and no methods, so code in
 * the same package reads and writes the fields directly.
 */
package jp.co.cybelio.vfreport;

//QRコード描画に必要な情報を管理するクラス
public class QRCodeBaseData
{
    public static final String cvsid = "$Revision: 8.2 $";

    int nWidth;
    int nHeight;
    int nErrLevel;
    int nColumnHeader;
    int nKind;
    int nDelimiter;
    String strDelimiter=null;
    int nEncloseChar;
    int nLineDelimLine;
    int nLineDelimEnd;
    String strCopyFlags;
    int nRepeatID;
    int[] nFieldIndex;

    int nModelNum;
    int nRotate;
    int nCellAdjust;
	/**
	 * Starts at 1 rather than Java's default 0.
	 */
	int nCreationMethod=1;
    boolean onlyInRecord = false; //Trueなら出現箇所でのフィールドだけを対象とする

    int limitLevel=0;
    boolean outputNull=false;
    int version;         //0:AUTO
    String strLinkQRCode;//格納されるQRコードが存在するか（空文字列以外）
	boolean linked;      //strLinkQRCodeの参照先は存在する
}
