/*
 * Maps each XML attribute name of a text to a fixed Integer case number from 1 to 25. Because the
 * Hashtable is raw, a lookup by name returns an Object that the caller casts to Integer.
 */
package jp.co.cybelio.component;

import java.util.Hashtable;

/**
 * XML attribute names of a text (BasicPropText.setSpecificItem), mapped to the case numbers used
 * there.
 */
class TextAttributes extends Hashtable {
	/**
	 * The numbers run in insertion order and every name is distinct, so no put overwrites another.
	 * A name not listed here looks up as null.
	 */
	TextAttributes() {
		put("name", new Integer(1));
		put("bold", new Integer(2));
		put("colorGradient1", new Integer(3));
		put("colorGradient2", new Integer(4));
		put("direction", new Integer(5));
		put("fixPitch", new Integer(6));
		put("fontNum", new Integer(7));
		put("gradientKind", new Integer(8));
		put("hanFontNum", new Integer(9));
		put("horzRatio", new Integer(10));
		put("italic", new Integer(11));
		put("outline", new Integer(12));
		put("outlineWidth", new Integer(13));
		put("pitch", new Integer(14));
		put("point", new Integer(15));
		put("rotation", new Integer(16));
		put("shadow", new Integer(17));
		put("strImage", new Integer(18));
		put("strText", new Integer(19));
		put("textColor", new Integer(20));
		put("useGradientPaint", new Integer(21));
		put("vertRatio", new Integer(22));
		put("whiteChar", new Integer(23));
		put("x", new Integer(24));
		put("y", new Integer(25));
	}
}
