/*
 * Captures a text item's character settings in one serializable value whose public fields are all
 * set once by the constructor. Strings are held as given while the color index array is copied,
 * and equals and hashCode let two such values be compared setting by setting.
 */
package jp.co.cybelio.component;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Character settings of a text item, taken as a whole by the _font_style attribute formula and
 * applied to another text item.
 */
public class FontStyle implements Serializable {

	public double point;
	public double pitch;
	public int fontNum;
	public int hanFontNum;
	public boolean bold;
	public boolean italic;
	public boolean outline;
	public double outlineWidth;
	public boolean whiteChar;
	public boolean shadow;
	public double horzRatio;
	public double vertRatio;
	public int direction;
	public double rotation;
	public String textColor;
	public String strImage;
	public boolean useGradientPaint;
	public String colorGradient1;
	public String colorGradient2;
	public int gradientKind;
	public boolean fixPitch;
	public int[] colorIndexes;

	public FontStyle(double point, double pitch, int fontNum, int hanFontNum,
			boolean bold, boolean italic, boolean outline, double outlineWidth,
			boolean whiteChar, boolean shadow, double horzRatio, double vertRatio,
			int direction, double rotation, String textColor, String strImage,
			boolean useGradientPaint, String colorGradient1, String colorGradient2,
			int gradientKind, boolean fixPitch, int[] colorIndexes) {
		this.point = point;
		this.pitch = pitch;
		this.fontNum = fontNum;
		this.hanFontNum = hanFontNum;
		this.bold = bold;
		this.italic = italic;
		this.outline = outline;
		this.outlineWidth = outlineWidth;
		this.whiteChar = whiteChar;
		this.shadow = shadow;
		this.horzRatio = horzRatio;
		this.vertRatio = vertRatio;
		this.direction = direction;
		this.rotation = rotation;
		this.textColor = textColor;
		this.strImage = strImage;
		this.useGradientPaint = useGradientPaint;
		this.colorGradient1 = colorGradient1;
		this.colorGradient2 = colorGradient2;
		this.gradientKind = gradientKind;
		this.fixPitch = fixPitch;
		// Copying the array keeps the style's colors fixed if the caller later changes its own
		// array; null stays null.
		this.colorIndexes = colorIndexes == null ? null : colorIndexes.clone();
	}

	/**
	 * Two styles are equal when applying one over the other changes none of the character
	 * settings (the rotation is not applied, so it is not compared).
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof FontStyle)) {
			return false;
		}
		FontStyle s = (FontStyle)obj;
		// Doubles are compared exactly with ==, so 10.5 and 10.50001 differ, and the strings match
		// through FillStyle.same, where two nulls are equal.
		return point == s.point && pitch == s.pitch
			&& fontNum == s.fontNum && hanFontNum == s.hanFontNum
			&& bold == s.bold && italic == s.italic
			&& outline == s.outline && outlineWidth == s.outlineWidth
			&& whiteChar == s.whiteChar && shadow == s.shadow
			&& horzRatio == s.horzRatio && vertRatio == s.vertRatio
			&& direction == s.direction
			&& FillStyle.same(textColor, s.textColor) && FillStyle.same(strImage, s.strImage)
			&& useGradientPaint == s.useGradientPaint
			&& FillStyle.same(colorGradient1, s.colorGradient1)
			&& FillStyle.same(colorGradient2, s.colorGradient2)
			&& gradientKind == s.gradientKind && fixPitch == s.fixPitch
			&& Arrays.equals(colorIndexes, s.colorIndexes);
	}

	public int hashCode() {
		// Uses only point, fontNum and hanFontNum, all compared by equals; point 10.5, fontNum 3
		// and hanFontNum 4 give 105 * 31 + 21 + 4 = 3280, and points 10.5 and 10.55 both truncate
		// to 105.
		return (int)(point * 10) * 31 + fontNum * 7 + hanFontNum;
	}
}
