/*
 * Attribute layer keyed FontNameAsian: the font name used for characters that are not half-width.
 */
package jp.co.cybelio.forme2.layer.text.customs;

import jp.co.cybelio.forme2.layer.text.TextLayer;

public class FontNameAsian extends TextLayer {

	public FontNameAsian(String value, int begin, int end) {
		super(value, begin, end);
	}
}
