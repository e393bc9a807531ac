// Stands in for the outside library type jp.c2software.documentparser.pdf.util.PDFFont;
// written from its callers (PDFBasicFont, PCL5FontDownload, GIDFontManager) and the PDF
// (ISO 32000-1) composite font format: a Type0 font with Identity-H/V encoding whose codes are
// glyph numbers, a CIDFont, its descriptor, a ToUnicode CMap and, when embedded, the font file
// with the outlines of the glyphs used.
package jp.c2software.documentparser.pdf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

import jp.c2software.documentparser.fonts.opentype.OpenType;
import jp.c2software.documentparser.fonts.opentype.type.Tag;
import jp.c2software.documentparser.fonts.resource.FixedFontResourceManager;
import jp.c2software.documentparser.pdf.parser.crypter.PDFEncrypter;

/**
 * One TrueType/OpenType font of a PDF document: glyph numbers and widths of characters, the
 * glyphs used, and the PDF objects of the font. The font map, name locale, cache, surrogate and
 * FBF arguments are accepted; font files are always cached and both BMP and full Unicode 'cmap'
 * subtables are always read.
 */
public class PDFFont {
	private final String fontName, locale;
	private final boolean vertical;
	private final OpenType font;
	/** Glyphs used, with the character each shows (-1: none known). */
	private final Map<Integer, Integer> used = new TreeMap<Integer, Integer>();
	private String realName;
	private boolean windowsReader, thaiLayout;

	public PDFFont(String name, String path, int index, String map, String locale, int nameLocale) throws IOException {
		this(false, name, path, index, locale);
	}

	public PDFFont(String name, String path, int index, String map, String locale, int nameLocale, boolean surrogate) throws IOException {
		this(false, name, path, index, locale);
	}

	public PDFFont(String name, String path, int index, String map, String locale, int nameLocale, int cache) throws IOException {
		this(false, name, path, index, locale);
	}

	public PDFFont(String name, String path, int index, String map, String locale, int nameLocale, int cache, boolean surrogate) throws IOException {
		this(false, name, path, index, locale);
	}

	public PDFFont(String name, String path, int index, String map, String locale, int nameLocale, boolean surrogate, boolean thai) throws IOException {
		this(false, name, path, index, locale);
		thaiLayout = thai;
	}

	public PDFFont(String name, String path, int index, String map, String locale, int nameLocale, int cache, boolean surrogate, boolean thai) throws IOException {
		this(false, name, path, index, locale);
		thaiLayout = thai;
	}

	public PDFFont(boolean vertical, String name, String path, int index, String map, String locale, int nameLocale, int cache, boolean surrogate) throws IOException {
		this(vertical, name, path, index, locale);
	}

	public PDFFont(boolean fbf, boolean vertical, String name, String path, int index, String map, String locale, int nameLocale, int cache, boolean surrogate) throws IOException {
		this(vertical, name, path, index, locale);
	}

	private PDFFont(boolean vertical, String name, String path, int index, String locale) throws IOException {
		this.vertical = vertical;
		this.fontName = name;
		this.locale = locale;
		this.font = createOpenTypeInstanceDirect(path, index, true);
	}

	/** The face at index of the font file (files are read once and kept). */
	public static OpenType createOpenTypeInstanceDirect(String path, int index, boolean surrogate) throws IOException {
		return new OpenType(FixedFontResourceManager.getResource(path), index);
	}

	private char use(int gid, int cp) {
		if (!used.containsKey(gid) || cp >= 0) {
			used.put(gid, cp);
		}
		return (char) gid;
	}

	/** The glyph of the character with the variation selector (0: none), in vertical form for a vertical font; it is marked used. */
	public char getGlyphId(int codePoint, int varSelector) {
		return use(font.getGlyphID(vertical, font.getGlyphID(codePoint, varSelector)), codePoint);
	}

	public char getGlyphId(int codePoint) {
		return getGlyphId(codePoint, 0);
	}

	public char getGlyphId(char ch) {
		return getGlyphId(ch, 0);
	}

	/** With Thai layout on, a ligature code is already a glyph number (from GSUB); else as getGlyphId(int, int). */
	public char getGlyphId(boolean isLigature, int code, int varSelector) {
		return isLigature && thaiLayout ? use(code, -1) : getGlyphId(code, varSelector);
	}

	public char getGlyphId(boolean isLigature, int code) {
		return getGlyphId(isLigature, code, 0);
	}

	public char getGlyphId_New(boolean isLigature, int code, int varSelector) {
		return getGlyphId(isLigature, code, varSelector);
	}

	public char getGlyphId_New(boolean isLigature, char code, int varSelector) {
		return getGlyphId(isLigature, code, varSelector);
	}

	/** Marks the glyph used. */
	public void setGlyphId(char gid) {
		use(gid, -1);
	}

	/** Marks the glyph used, showing the character. */
	public void setGlyphID(char ch, int gid) {
		use(gid, ch);
	}

	/** The advance of the glyph in 1/1000 em. */
	public double getWidthByGlyphID(char gid) {
		return font.getHorizontalAdvance(gid) * 1000.0 / font.getUnit();
	}

	/** The advance of the character in 1/1000 em. */
	public double getWidth(int codePoint) {
		return getWidthByGlyphID(font.getGlyphID(codePoint));
	}

	public double getWidth(char ch) {
		return getWidth((int) ch);
	}

	/** The width (1/1000 em) of glyphs not listed in /W. */
	public int getDefaultWidth() {
		return 1000;
	}

	/** The advance of the glyph in font units. */
	public double getCharAdvanceByGlyphId(boolean systemFont, char gid) {
		return font.getHorizontalAdvance(gid);
	}

	public int getUnit() {
		return font.getUnit();
	}

	public boolean isFixPitch() {
		return font.isFixPitch();
	}

	public String getPostscriptName() {
		return font.getPostscriptName();
	}

	/** The font name written to the PDF instead of the PostScript name. */
	public void setRealFontName(String name) {
		realName = name;
	}

	/** With Windows readers, every used glyph gets its width in /W, also those of the default width. */
	public void setWindowsReaderFlag(boolean flag) {
		windowsReader = flag;
	}

	public void setThaiOpenTypeLayoutStatus(boolean on) {
		thaiLayout = on;
	}

	/** Whether a font that is not embedded must be embedded to show the character: a private use or supplementary character the font has. */
	public boolean needEmbed(int codePoint) {
		boolean pua = (codePoint >= 0xe000 && codePoint <= 0xf8ff) || codePoint > 0xffff;
		return pua && font.getGlyphID(codePoint) != 0;
	}

	public boolean needEmbed(char ch) {
		return needEmbed((int) ch);
	}

	/** The face as a font file of its own (see VirtualFont). */
	public byte[] createVirtualFontFile() {
		return font.getFontFile(null);
	}

	/** The number of PDF objects getFontResource gives: 5 for an embedded ("Embed" locale) font, else 4. */
	public int getNumOfFontResource() {
		return "Embed".equals(locale) ? 5 : 4;
	}

	/**
	 * The bodies of the font objects numbered from root: Type0 font, CIDFont, font descriptor,
	 * ToUnicode CMap and (embedded) font file. Streams are Flate-compressed; with an encrypter,
	 * strings and stream data are encrypted for their object.
	 */
	public List getFontResource(int root, boolean isFontEmbed, PDFEncrypter encrypter) {
		boolean embed = isFontEmbed && getNumOfFontResource() == 5;
		boolean cff = font.getTable(Tag.glyf) == null && font.getTable(Tag.CFF) != null;
		String base = pdfName(realName != null ? realName : font.getPostscriptName() != null ? font.getPostscriptName() : fontName);
		if (embed && !cff) {
			base = subsetTag() + "+" + base;
		}
		double unit = font.getUnit();
		List<Object> r = new ArrayList<Object>();
		r.add("<< /Type /Font /Subtype /Type0 /BaseFont /" + base + " /Encoding /Identity-" + (vertical ? "V" : "H")
				+ " /DescendantFonts [" + (root + 1) + " 0 R] /ToUnicode " + (root + 3) + " 0 R >>\n");
		StringBuilder w = new StringBuilder();
		for (int gid : used.keySet()) {
			long width = Math.round(font.getHorizontalAdvance(gid) * 1000 / unit);
			if (width != 1000 || windowsReader) {
				w.append(gid).append(" [").append(width).append("] ");
			}
		}
		r.add("<< /Type /Font /Subtype /CIDFontType" + (cff ? "0" : "2") + " /BaseFont /" + base + " /CIDSystemInfo << /Registry "
				+ string("Adobe", root + 1, encrypter) + " /Ordering " + string("Identity", root + 1, encrypter)
				+ " /Supplement 0 >> /FontDescriptor " + (root + 2) + " 0 R /DW 1000 /W [" + w + "]"
				+ (cff ? "" : " /CIDToGIDMap /Identity") + " >>\n");
		r.add("<< /Type /FontDescriptor /FontName /" + base + " /Flags " + (isFixPitch() ? 5 : 4) + " /FontBBox ["
				+ Math.round(font.getXMin() * 1000 / unit) + " " + Math.round(font.getYMin() * 1000 / unit) + " "
				+ Math.round(font.getXMax() * 1000 / unit) + " " + Math.round(font.getYMax() * 1000 / unit)
				+ "] /ItalicAngle 0 /Ascent " + Math.round(font.getAscent() * 1000 / unit) + " /Descent "
				+ Math.round(font.getDescent() * 1000 / unit) + " /CapHeight " + Math.round(font.getCapHeight() * 1000 / unit)
				+ " /StemV 80" + (embed ? (cff ? " /FontFile3 " : " /FontFile2 ") + (root + 4) + " 0 R" : "") + " >>\n");
		r.add(stream(toUnicode(), root + 3, encrypter, ""));
		if (embed) {
			byte[] file = font.getFontFile(used.keySet());
			r.add(stream(file, root + 4, encrypter, cff ? " /Subtype /OpenType" : " /Length1 " + file.length));
		}
		return r;
	}

	/** The ToUnicode CMap of the used glyphs whose character is known. */
	private byte[] toUnicode() {
		StringBuilder map = new StringBuilder();
		int n = 0;
		StringBuilder block = new StringBuilder();
		for (Map.Entry<Integer, Integer> e : used.entrySet()) {
			if (e.getValue() < 0) {
				continue;
			}
			block.append(String.format("<%04X> <", e.getKey()));
			for (char c : Character.toChars(e.getValue())) {
				block.append(String.format("%04X", (int) c));
			}
			block.append(">\n");
			if (++n % 100 == 0) {
				map.append("100 beginbfchar\n").append(block).append("endbfchar\n");
				block.setLength(0);
			}
		}
		if (n % 100 != 0) {
			map.append(n % 100).append(" beginbfchar\n").append(block).append("endbfchar\n");
		}
		return ("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n"
				+ "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
				+ "/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n"
				+ map + "endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n").getBytes();
	}

	private static byte[] crypt(byte[] data, int num, PDFEncrypter encrypter) {
		try {
			return encrypter == null ? data : encrypter.encrypt(data, num);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A PDF string: literal, or hexadecimal when encrypted. */
	private static String string(String s, int num, PDFEncrypter encrypter) {
		if (encrypter == null) {
			return "(" + s + ")";
		}
		StringBuilder hex = new StringBuilder("<");
		for (byte b : crypt(s.getBytes(), num, encrypter)) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.append('>').toString();
	}

	private static byte[] stream(byte[] data, int num, PDFEncrypter encrypter, String entries) {
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			DeflaterOutputStream d = new DeflaterOutputStream(z);
			d.write(data);
			d.close();
			byte[] body = crypt(z.toByteArray(), num, encrypter);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(("<< /Length " + body.length + " /Filter /FlateDecode" + entries + " >>\nstream\n").getBytes());
			out.write(body);
			out.write("\nendstream\n".getBytes());
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The name without the characters a PDF name cannot hold as they are. */
	private static String pdfName(String s) {
		String n = s == null ? "" : s.replaceAll("[^A-Za-z0-9+\\-_.,]", "");
		return n.length() > 0 ? n : "Font";
	}

	/** Six capital letters that name this subset of the font. */
	private String subsetTag() {
		long h = used.keySet().hashCode() * 31L + String.valueOf(fontName).hashCode();
		char[] tag = new char[6];
		for (int i = 0; i < 6; i++) {
			h = h * 6364136223846793005L + 1442695040888963407L;
			tag[i] = (char) ('A' + (int) ((h >>> 33) % 26));
		}
		return new String(tag);
	}
}
