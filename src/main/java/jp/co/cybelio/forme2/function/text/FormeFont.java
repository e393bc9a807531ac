package jp.co.cybelio.forme2.function.text;

import java.awt.Font;

import jp.co.cybelio.forme.util.text.CharMetrix;

/**
 * Hands out the fonts the text is drawn in: the font of a registered font file where there is
 * one, else the AWT font of the name.
 */
public final class FormeFont {

	public static final FormeFont FONT_MANAGER = new FormeFont();

	private FormeFont() {
	}

	public Font getDeriveFont(Font font) {
		// A registered font file takes precedence and keeps the name, style and size; otherwise
		// the given font is returned as it is.
		return CharMetrix.isFileFont(font.getName()) ? CharMetrix.getFont(font.getName(), font.getStyle(), font.getSize2D())
				: font;
	}
}
