package jp.co.cybelio.forme.util.text.awt;

import java.awt.font.FontRenderContext;

import jp.co.cybelio.forme.util.text.CharMetrix;

/**
 * Font metrics for drawing with AWT (Graphics#drawString places text on its baseline).
 */
public final class AWTModeUtility {

	private static final FontRenderContext FRC = new FontRenderContext(null, false, true);

	private AWTModeUtility() {
	}

	/**
	 * @return the ascent of the font in points: the distance from the top of a character cell
	 *         down to its baseline
	 */
	public static double getAscent(String name, int style, float size) {
		// The sample holds a Japanese character, a capital and a descender, so the metrics reflect
		// both scripts.
		return CharMetrix.getFont(name, style, size).getLineMetrics("\u3042Ag", FRC).getAscent();
	}
}
