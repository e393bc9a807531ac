// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.font.XPSFont;
// written from its callers (XPS driver, Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.font;

import java.util.Set;
import java.util.TreeSet;

import jp.c2software.documentparser.fonts.opentype.OpenType;
import jp.c2software.documentparser.fonts.resource.FixedFontResourceManager;
import jp.c2software.documentparser.util.DocumentParserImplements;

/**
 * A font for XPS text: its name, font file (path or jar:// URL, face index), the size and style
 * simulation of the text drawn next, and the characters used, whose glyphs the package gets.
 */
public class XPSFont {
	private String name, url;
	private int index;
	private double size;
	private boolean bold, italic;
	private final Set<Integer> chars = new TreeSet<Integer>();
	private OpenType font;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setFontIndex(int index) {
		this.index = index;
	}

	/** The em size in points. */
	public void setSize(double size) {
		this.size = size;
	}

	public double getSize() {
		return size;
	}

	public void isBold(boolean bold) {
		this.bold = bold;
	}

	public void isItalic(boolean italic) {
		this.italic = italic;
	}

	/** The XPS style simulation for bold and italic, or null. */
	public String getStyleSimulations() {
		return bold ? (italic ? "BoldItalicSimulation" : "BoldSimulation") : italic ? "ItalicSimulation" : null;
	}

	/** Marks the characters used, so the font part holds them. */
	public void registrationCharacter(String text) {
		for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
			chars.add(text.codePointAt(i));
		}
	}

	public void registrationCharacter(char c) {
		chars.add((int) c);
	}

	/** Reads the font file once; false when it cannot be read. */
	public synchronized boolean load() {
		if (font == null && url != null) {
			try {
				byte[] data = url.indexOf("://") > 0 ? DocumentParserImplements.loadBytes(url) : FixedFontResourceManager.getResource(url);
				font = data == null ? null : new OpenType(data, index);
			} catch (Exception e) {
				font = null;
			}
		}
		return font != null;
	}

	/** The font file for the package: the face with the glyphs of the characters used (and their vertical forms). */
	public byte[] getFontFile() {
		Set<Integer> keep = new TreeSet<Integer>();
		for (int c : chars) {
			keep.add((int) font.getGlyphID(c));
			keep.add((int) font.getGlyphID(true, font.getGlyphID(c)));
		}
		return font.getFontFile(keep);
	}
}
