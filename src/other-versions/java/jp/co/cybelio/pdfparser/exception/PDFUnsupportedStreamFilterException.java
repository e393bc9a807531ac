package jp.co.cybelio.pdfparser.exception;

/**
 * <PRE>
 * 
 *  PDFFormat 未サポートストリームフィルタ
 * 
 * </PRE>
 **/
public class PDFUnsupportedStreamFilterException extends PDFException{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * コンストラクタ.
	 * @param str  エラーメッセージ
	 * @param type エラー種別
	 */
	public PDFUnsupportedStreamFilterException(String str , int type){
		// Message and error code are passed on to PDFException unchanged.
		super(str , type);
	}
}
