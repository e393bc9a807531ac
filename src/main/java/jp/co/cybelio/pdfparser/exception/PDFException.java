package jp.co.cybelio.pdfparser.exception;

/**
 * <Pre>
 * [処理] 
 * exceptionクラス
 * ○PDFパーサー：それ以外(抽象型:親クラス)
 */

public class PDFException extends Exception {

//<Public Field Start>
	/**
	 * エラーコード取り扱い変数です。
	 */
	private int errorcode;
//<Public Field End>

//<Function Start>
	/**
	 * <Pre>
	* (1)PDFExceptionのコンストラクタです。
	 * @param a エラーメッセージ
	 * @param b エラーコード
	 * </Pre>
	 */
	public PDFException(String a, int b) {
		// The message goes to Exception; the code is kept separately for getErrorCode.
		super(a);
		errorcode = b;
	}

	/**
	 * <Pre>
	* (2)エラーコードを返します。
	 * @return エラーコードを返します。
	 * </Pre>
	 */
	public int getErrorCode() {
		// Returns the code given at construction unchanged.
		return this.errorcode;
	}
//<Function End>
	
/**
 * クラスバージョン
 */
public static final String cvsid="$Revision: 8.0 $";
}
