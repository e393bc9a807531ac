/*
 * Signals a wrong argument by passing the message and error type code on to PDFException.
 */
package jp.co.cybelio.pdfparser.exception;

/**
 * <PRE>
 * 
 *  引数の不正例外
 * 
 * </PRE>
 **/
public class PDFArgumentWrongException extends PDFException{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * コンストラクタ.
	 */
	public PDFArgumentWrongException(String str , int type){
		super(str , type);
	}
}
