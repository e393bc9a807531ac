package jp.co.cybelio.pdfparser.exception;

/**
 * <PRE>
 * 
 *  PDFFormat 暗号化例外
 * 
 * </PRE>
 **/
public class PDFEncryptedFormatException extends PDFException{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * コンストラクタ.
	 */
	public PDFEncryptedFormatException(String str , int type){
		// Message and error code are passed on to PDFException unchanged.
		super(str , type);
	}
}
