// Stands in for the outside library type jp.c2software.documentparser.fonts.virtualfont.VirtualFont;
// written from its callers (MultiLangFont, MultiLangFontManager). The font data is a TrueType/OpenType
// font file (as PDFFont.createVirtualFontFile writes it).
package jp.c2software.documentparser.fonts.virtualfont;

import java.io.IOException;

import jp.c2software.documentparser.fonts.opentype.OpenType;

/** A font held as font file bytes: which characters it has and their widths. */
public class VirtualFont {
	private final OpenType font;

	/** The font of the font file bytes; an unreadable file has no characters. */
	public VirtualFont(byte[] data) {
		OpenType f = null;
		try {
			f = data == null ? null : new OpenType(data, 0);
		} catch (IOException e) {
		} catch (RuntimeException e) {
		}
		font = f;
	}

	public boolean hasGlyph(char ch) {
		return hasGlyph((int) ch);
	}

	public boolean hasGlyph(int codePoint) {
		return font != null && font.getGlyphID(codePoint) != 0;
	}

	/** The advance width of the character, in font units (see getUnit). */
	public int getWidth(char ch) {
		return font.getHorizontalAdvance(font.getGlyphID(ch));
	}

	/** Units per em. */
	public int getUnit() {
		return font.getUnit();
	}

	/** The family name in the given Windows language ID, else in any language. */
	public String getFamilyName(int languageID) {
		return font != null ? font.getFamilyName(languageID) : null;
	}

	public String getPostscriptName() {
		return font != null ? font.getPostscriptName() : null;
	}
}
