package jp.co.cybelio.vfreport;

/**
 * BmpDataの共通データ
 * 
 * @version $Revision: 8.0 $
 */
public class BmpBaseData {
	public static final String cvsid = "$Revision: 8.0 $";

	/** イメージ幅 */
	int nWidth;

	/** イメージ高さ */
	int nHeight;

	/** イメージ名 */
	String strName;

	/** クリップ文字列 */
	String strCpy;

	/** 色情報 */
	byte[] nColor;

	/** ハイライト時の文字色 */
	String strHighlightFgColor;

	/** ハイライト時の背景色 */
	String strHighlightBgColor;
}
