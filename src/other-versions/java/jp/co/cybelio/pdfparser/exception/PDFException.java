package jp.co.cybelio.pdfparser.exception;

/**
 * <PRE>
 * 
 *  エラーコードを持つPDF例外の基底クラス.
 *
 * </PRE>
 **/
public class PDFException extends Exception{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	/** エラーコード */
	private int errorcode;

	/** コンストラクタ.
	 * @param str  エラーメッセージ
	 * @param type エラー種別
	 */
	public PDFException(String str , int type){
		super(str);
		// The code is stored as given; no range is checked.
		errorcode = type;
	}

	/** エラーコードの出力.
	 * エラーコードを出力する
	 */
	public int getErrorCode(){
		// Returns the type passed to the constructor.
		return errorcode;
	}
}
