package jp.co.cybelio.pdfparser.exception;

/**
 * <Pre>
 * [処理] 
 * exceptionクラス
 * ○PDFパーサー：非サポート画像エラー
 */

public class PDFUnsupportedImageFormatException extends PDFException {

//<Function Start>
	/**
	 * <Pre>
	* (1)PDFException(親クラス)を呼び出します。
	 * @param a エラーメッセージ
	 * @param b エラーコード
	 * </Pre>
	 */
	public PDFUnsupportedImageFormatException(String a, int b) {
		// Passes message and error code to PDFException unchanged.
		super(a, b);
	}
//<Function End>
	
/**
 * クラスバージョン
 */
public static final String cvsid="$Revision: 8.0 $";
}
