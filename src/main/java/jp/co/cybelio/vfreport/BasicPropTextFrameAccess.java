package jp.co.cybelio.vfreport;

/**
 * Names the members of a text frame's properties that FormeAccessConnection reads through
 * FormeAccess#getBasicPropTextFrameData*.
 */
public enum BasicPropTextFrameAccess {
	// String
	name, text, textColor, bgTextColor, fields, xmlFileName,
	// boolean
	bold, italic, locked, writeEach, writeOutline, fFormeFontSizeCompatible,
	// int
	fontNum, hanFontNum, adjustWidespread, curveColor1, abortOnError,
	// double
	x1, y1, x2, y2, pitch, point, shrinkPoint, amountPoint,
	/**
	 * The enum carries no type of its own, so the type headings are only comments and the compiler
	 * will not catch a member placed under the wrong one.
	 */
	blank_top, blank_bottom, blank_left, blank_right,
	scalex, scaley, shiftx, shifty,
	// Object
	debug, editInfo
}
