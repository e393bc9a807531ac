package jp.co.cybelio.forme2.function.struct.interspace.gap2;

import java.awt.Color;
import java.util.List;

import jp.co.cybelio.forme2.item.letter.FormeType;
import jp.co.cybelio.forme2.item.region.TextArea;
import jp.co.cybelio.forme2.unit.item.text.TextSilhouette;
import jp.co.cybelio.forme2.unit.odf.ODFProperty;
import jp.co.cybelio.forme2.unit.util.duration.BoundingAbility;

/**
 * Reading the attributes of a text and the laid out characters of a text area.
 */
public final class TmpUtility {

	private TmpUtility() {
	}

	/**
	 * @return the attribute of the key in force at the character index: the last layer laid over
	 *         it, else the paragraph's attribute
	 */
	public static ODFProperty getLayer(TextSilhouette text, String key, int index) {
		// Searched from the end, so the last layer added wins where layers overlap; bounds count
		// at both ends and are UTF-16 indices.
		List layers = (List) text.textProperty().get(key);
		for (int i = layers.size() - 1; 0 <= i; i--) {
			BoundingAbility layer = (BoundingAbility) layers.get(i);
			if (layer.boundStart() <= index && index <= layer.boundEnd()) {
				return (ODFProperty) layer;
			}
		}
		// No layer covers the index, so the paragraph's default for the key is in force.
		return (ODFProperty) text.paragraph().textProperty().get(key);
	}

	/**
	 * @param isFit the characters are to be drawn with AWT (their positions are the same; the
	 *        caller moves them to the baseline)
	 * @param isCp the characters are code points (else UTF-16 chars)
	 * @return the laid out characters placed on the page (from the area's corner), or null when
	 *         the area holds no text
	 */
	public static FormeType[] creatFormeTypeList(TextArea area, boolean isFit, boolean isCp) {
		// The area's own x and y are the offset, so the characters land in page coordinates.
		return creatFormeTypeList(area, (float) area.getAreaSizeX(), (float) area.getAreaSizeY(), isFit, isCp);
	}

	/**
	 * @return the laid out characters placed from the point (x, y), or null when the area holds
	 *         no text
	 */
	public static FormeType[] creatFormeTypeList(TextArea area, float x, float y, boolean isFit, boolean isCp) {
		if (null == area.getParagraph()) {
			return null;
		}
		// letters() lays the text out first if need be; each character is copied by moved, so the
		// area's own layout stays unchanged.
		FormeType[] letters = area.letters();
		FormeType[] result = new FormeType[letters.length];
		for (int i = 0; i < letters.length; i++) {
			result[i] = letters[i].moved(x, y);
		}
		return result;
	}

	/**
	 * @return every character of the area's text with its attributes, not placed; null when the
	 *         area holds no text
	 */
	public static FormeType[] creatFomeTypeListForSetting(TextArea area, boolean isCp) {
		return area.typesOf();
	}

	/**
	 * @return an ODF length ("10.5pt", "3mm", "0.5in", "1cm", "12px" or a bare number of points)
	 *         in points
	 */
	public static float points(String length) {
		// The trailing letters form the unit; a length without digits makes parseFloat throw
		// NumberFormatException.
		String s = length.trim();
		int end = s.length();
		while (0 < end && Character.isLetter(s.charAt(end - 1))) {
			end--;
		}
		float value = Float.parseFloat(s.substring(0, end));
		String unit = s.substring(end);
		// E.g. "3mm" gives 3 * 72 / 25.4, about 8.5 points, and "12px" gives 9; "pt" and unknown
		// units are taken as points.
		return "mm".equals(unit) ? value * 72f / 25.4f : "cm".equals(unit) ? value * 72f / 2.54f
				: "in".equals(unit) ? value * 72f : "px".equals(unit) ? value * 0.75f : value;
	}

	/**
	 * @return the colour of "#rrggbb", or null for "transparent" or none
	 */
	public static Color color(String odfColor) {
		// Only the "#" form is read; Color.decode reads the rest as hex, and a bad digit gives
		// null instead of an exception.
		if (null == odfColor || !odfColor.startsWith("#")) {
			return null;
		}
		try {
			return Color.decode(odfColor);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
