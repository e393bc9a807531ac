/*
 * Result codes that choose whether a character prints as a code, as a gaiji or as an image.
 */
package jp.co.cybelio.vfreport;

/**DotPrinterSoftFontAccessible ソフトフォント（イメージフォント）アクセス種別定数インタフェース
 */
interface DotPrinterSoftFontAccessible {
	static final int CODE_IS_CODE		= 0;
	static final int CODE_IS_GAIJI		= 1;
	static final int CODE_IS_IMAGE		= 2;
} // interface
