package jp.co.cybelio.forme.util.text;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Character metrics for the text layout.
 * <p>
 * Mode 0 ("file-mode"): a font registered from a font file is measured by its own advances;
 * any other font is measured on the fixed-pitch model of the forms, a full-width character one
 * em wide and a half-width character half an em. Mode 1 ("awt-mode"): every font is measured
 * by its AWT advances.
 */
public final class CharMetrix {

	/**
	 * Identity transform, no antialiasing, fractional metrics on, so advances are not rounded to
	 * whole pixels.
	 */
	private static final FontRenderContext FRC = new FontRenderContext(null, false, true);

	/** font name (and "name#subType") to the font loaded from its file */
	private static final Map<String, Font> FILE_FONTS = new ConcurrentHashMap<String, Font>();

	private static volatile int mode;

	private CharMetrix() {
	}

	public static int getMode() {
		return mode;
	}

	public static void setMode(int mode) {
		CharMetrix.mode = mode;
	}

	/**
	 * Registers a font file under a font name.
	 * @param name font name used by the forms
	 * @param subType 0 regular, 1 bold, 2 italic, 3 bold italic
	 * @param path font file
	 */
	public static void setFontPath(String name, int subType, String path) {
		Font font = createFont(new File(path));
		if (null != font) {
			// Regular goes under the bare name and other styles under "name#subType". The font's
			// own name is added only if free, so the first registration keeps it.
			FILE_FONTS.put(0 == subType ? name : name + '#' + subType, font);
			if (!FILE_FONTS.containsKey(font.getName())) {
				FILE_FONTS.put(font.getName(), font);
			}
		}
	}

	/**
	 * Loads every TrueType/OpenType font file of a directory (or the one file named), each under
	 * its font name and its family name.
	 */
	public static void loadFont(String path) {
		File file = new File(path);
		// listFiles gives null for a directory that cannot be read.
		File[] files = file.isDirectory() ? file.listFiles() : new File[] { file };
		if (null == files) {
			return;
		}
		for (File f : files) {
			String n = f.getName().toLowerCase();
			// The name is lowercased first, so ".TTF" matches too.
			if (n.endsWith(".ttf") || n.endsWith(".otf") || n.endsWith(".ttc")) {
				Font font = createFont(f);
				if (null != font) {
					FILE_FONTS.put(font.getName(), font);
					if (!FILE_FONTS.containsKey(font.getFamily())) {
						FILE_FONTS.put(font.getFamily(), font);
					}
				}
			}
		}
	}

	private static Font createFont(File file) {
		try {
			return Font.createFont(Font.TRUETYPE_FONT, file);
		} catch (Exception e) {
			// A file that cannot be read is skipped, with no error raised.
			return null;
		}
	}

	/**
	 * @param kind 0 fonts that hold Japanese characters, 1 the others
	 * @return the names of the fonts loaded from files and of the fonts of the system
	 */
	public static String[] getFontList(int kind) {
		List<String> list = new ArrayList<String>();
		List<Font> fonts = new ArrayList<Font>(FILE_FONTS.values());
		for (String family : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
			// Size 1 is enough, since only canDisplay is asked of these.
			fonts.add(new Font(family, Font.PLAIN, 1));
		}
		for (Font font : fonts) {
			// A font counts as Japanese only if it shows both a kana and a kanji.
			boolean japanese = font.canDisplay('\u3042') && font.canDisplay('\u6f22');
			// Each family is listed once. File fonts come first, so they keep their place ahead of
			// system fonts.
			if ((0 == kind) == japanese && !list.contains(font.getFamily())) {
				list.add(font.getFamily());
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * @return the font of the name, from its registered file if there is one
	 */
	public static Font getFont(String name, int style, float size) {
		// Lookup order: the style's own key, then the plain name, then a system font of that name.
		Font font = FILE_FONTS.get(0 == style ? name : name + '#' + style);
		if (null == font) {
			font = FILE_FONTS.get(name);
			if (null == font) {
				return new Font(name, style, 1).deriveFont(size);
			}
		}
		// The requested style is applied to the file font even when it came from the plain-name
		// fallback.
		return font.deriveFont(style, size);
	}

	public static boolean isFileFont(String name) {
		return FILE_FONTS.containsKey(name);
	}

	/**
	 * @return the advance of the character in points
	 */
	public static double charWidth(String name, int style, float size, int codePoint) {
		if ('\n' == codePoint || '\r' == codePoint) {
			return 0.0;
		}
		// Only the plain name is checked, so a font registered only under "name#subType" is
		// measured by the fixed-pitch model in mode 0.
		if (1 == mode || isFileFont(name)) {
			Font font = getFont(name, style, size);
			if (font.canDisplay(codePoint)) {
				// The position after the single glyph is its advance at this size.
				return font.createGlyphVector(FRC, new String(Character.toChars(codePoint))).getGlyphPosition(1).getX();
			}
		}
		// Also used when the file font cannot show the character. e.g. size 10 gives 5.0 for half
		// width and 10.0 for full width.
		return isHalfWidth(codePoint) ? size / 2.0 : size;
	}

	/**
	 * Default half-width test: Latin, Greek, Cyrillic and other alphabetic scripts, and the
	 * halfwidth forms block.
	 */
	public static boolean isHalfWidth(int codePoint) {
		// Everything below U+1100, U+2000 to U+200F, and the halfwidth ranges U+FF61 to U+FFDC and
		// U+FFE8 to U+FFEE.
		return codePoint < 0x1100 || (0x2000 <= codePoint && codePoint < 0x2010)
				|| (0xFF61 <= codePoint && codePoint <= 0xFFDC) || (0xFFE8 <= codePoint && codePoint <= 0xFFEE);
	}
}
