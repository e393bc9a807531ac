/*
 * Attribute layer keyed FontNameLatin: the font name used for half-width characters.
 */
package jp.co.cybelio.forme2.layer.text.customs;

import jp.co.cybelio.forme2.layer.text.TextLayer;

public class FontNameLatin extends TextLayer {

	public FontNameLatin(String value, int begin, int end) {
		super(value, begin, end);
	}
}
