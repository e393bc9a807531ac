// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.OpenType;
// written from its callers (PCL5FontDownload, GIDFontManager, ThaiFormatConverter) and the OpenType
// (ISO/IEC 14496-22) font file format. Table contents are read by the tree's own readers
// (jp.co.cybelio.fontfile.com.file.opentype.table).
package jp.c2software.documentparser.fonts.opentype;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.c2software.documentparser.fonts.opentype.type.Tag;
import jp.c2software.documentparser.fonts.opentype.type.table.BaseTable;
import jp.c2software.documentparser.fonts.opentype.type.table.CFF;
import jp.c2software.documentparser.fonts.opentype.type.table.GDEF;
import jp.c2software.documentparser.fonts.opentype.type.table.GPOS;
import jp.c2software.documentparser.fonts.opentype.type.table.GSUB;
import jp.c2software.documentparser.fonts.opentype.type.table.OS_2;
import jp.c2software.documentparser.fonts.opentype.type.table.cmap;
import jp.c2software.documentparser.fonts.opentype.type.table.cvt;
import jp.c2software.documentparser.fonts.opentype.type.table.fpgm;
import jp.c2software.documentparser.fonts.opentype.type.table.glyf;
import jp.c2software.documentparser.fonts.opentype.type.table.head;
import jp.c2software.documentparser.fonts.opentype.type.table.hhea;
import jp.c2software.documentparser.fonts.opentype.type.table.hmtx;
import jp.c2software.documentparser.fonts.opentype.type.table.maxp;
import jp.c2software.documentparser.fonts.opentype.type.table.post;
import jp.c2software.documentparser.fonts.opentype.type.table.prep;
import jp.co.cybelio.fontfile.com.file.opentype.table.Cmap;
import jp.co.cybelio.fontfile.com.file.opentype.table.Name;
import jp.co.cybelio.fontfile.com.file.opentype.table.Post;

/** One font face of a TrueType/OpenType file or collection, read from its bytes. */
public class OpenType {

	/** cmap subtables tried for a character: Windows full Unicode, Unicode full, Windows BMP, Unicode BMP. */
	private static final int[][] CMAPS = {{3, 10}, {0, 4}, {3, 1}, {0, 3}};

	private final byte[] data;
	private final int base;
	private final Map<Integer, int[]> dir = new TreeMap<Integer, int[]>();
	private final Map<Integer, BaseTable> tables = new HashMap<Integer, BaseTable>();
	private final Cmap cmap = new Cmap();
	private final Name name = new Name();

	/** The face at index (0 for a single font) of the font file bytes. */
	public OpenType(byte[] data, int index) throws IOException {
		this.data = data;
		int b = 0;
		if (BaseTable.u32(data, 0) == Tag.tag("ttcf")) {
			if (index < 0 || index >= BaseTable.u32(data, 8)) {
				throw new IOException("no font " + index + " in the collection");
			}
			b = BaseTable.u32(data, 12 + 4 * index);
		}
		base = b;
		for (int i = 0, n = BaseTable.u16(data, b + 4); i < n; i++) {
			int r = b + 12 + 16 * i;
			dir.put(BaseTable.u32(data, r), new int[] {BaseTable.u32(data, r + 8), BaseTable.u32(data, r + 12)});
		}
		if (!dir.containsKey(Tag.head) || !dir.containsKey(Tag.cmap)) {
			throw new IOException("not an OpenType font");
		}
		cmap.setTableData(bytes(Tag.cmap));
		name.setTableData(bytes(Tag.name));
	}

	private byte[] bytes(int tag) {
		int[] e = dir.get(tag);
		return e == null ? null : Arrays.copyOfRange(data, e[0], e[0] + e[1]);
	}

	/** The table with the tag (see Tag), or null when the font has none. */
	public BaseTable getTable(int tag) {
		BaseTable t = tables.get(tag);
		byte[] b = t == null ? bytes(tag) : null;
		if (b != null) {
			if (tag == Tag.head) t = new head(b);
			else if (tag == Tag.hhea) t = new hhea(b);
			else if (tag == Tag.maxp) t = new maxp(b);
			else if (tag == Tag.hmtx) t = new hmtx(b, hhea()._numberOfHMetrics.get());
			else if (tag == Tag.glyf) t = dir.containsKey(Tag.loca) ? new glyf(b, bytes(Tag.loca), head()._indexToLocFormat.get()) : null;
			else if (tag == Tag.OS_2) t = new OS_2(b);
			else if (tag == Tag.post) t = new post(b);
			else if (tag == Tag.cmap) t = new cmap(b);
			else if (tag == Tag.cvt) t = new cvt(b);
			else if (tag == Tag.fpgm) t = new fpgm(b);
			else if (tag == Tag.prep) t = new prep(b);
			else if (tag == Tag.CFF) t = new CFF(b);
			else if (tag == Tag.GSUB) t = new GSUB(b);
			else if (tag == Tag.GPOS) t = new GPOS(b);
			else if (tag == Tag.GDEF) t = new GDEF(b);
			else t = new BaseTable(b);
			tables.put(tag, t);
		}
		return t;
	}

	private head head() {
		return (head) getTable(Tag.head);
	}

	private hhea hhea() {
		return (hhea) getTable(Tag.hhea);
	}

	/** The glyph of the character with the variation selector (0: none); 0 when the font has none. */
	public char getGlyphID(int cp, int varSelector) {
		int g = varSelector != 0 ? cmap.getGlyphId(0, 5, cp, varSelector) : -1;
		for (int i = 0; i < CMAPS.length && g <= 0; i++) {
			g = cmap.getGlyphId(CMAPS[i][0], CMAPS[i][1], cp, 0);
		}
		if (g <= 0 && cp < 0x100) {
			g = cmap.getGlyphId(3, 0, 0xf000 | cp, 0);
		}
		return (char) Math.max(g, 0);
	}

	/** The glyph of the character; 0 when the font has none. */
	public char getGlyphID(int cp) {
		return getGlyphID(cp, 0);
	}

	/** The glyph itself, or its vertical form ('vert' of GSUB) when vertical. */
	public char getGlyphID(boolean vertical, int gid) {
		GSUB gsub = vertical ? (GSUB) getTable(Tag.GSUB) : null;
		return (char) (gsub != null ? gsub.getVerticalSubstitutionGid(gid) : gid);
	}

	/** The glyph of the character, in its vertical form when vertical. */
	public int getGlyphID(char c, boolean vertical) {
		return getGlyphID(vertical, getGlyphID(c));
	}

	private String name(int id) {
		String s = name.getName(3, 1, 0x409, id);
		List<?> all = s == null ? name.getNameList(id) : null;
		return s != null || all == null || all.isEmpty() ? s : (String) all.get(0);
	}

	/** The full font name (name ID 4). */
	public String getFaceName() {
		return name(4);
	}

	/** The PostScript name (name ID 6). */
	public String getPostscriptName() {
		return name(6);
	}

	/** The family name (name ID 1) in the given Windows language, else in any language. */
	public String getFamilyName(int languageID) {
		String s = name.getName(3, 1, languageID, 1);
		return s != null ? s : name(1);
	}

	/** Every family name (name ID 1) of the font, in all languages. */
	public String[] getFamilyNames() {
		List<?> all = name.getNameList(1);
		return all == null ? new String[0] : all.toArray(new String[all.size()]);
	}

	/** Units per em. */
	public int getUnit() {
		return head()._unitsPerEm.get();
	}

	/** The ascender ('hhea'), in font units. */
	public int getAscent() {
		return hhea()._ascender.get();
	}

	/** The descender ('hhea'), in font units; negative below the baseline. */
	public int getDescent() {
		return hhea()._descender.get();
	}

	/** The cap height ('OS/2' version 2 on), else the ascender. */
	public int getCapHeight() {
		OS_2 os2 = (OS_2) getTable(Tag.OS_2);
		return os2 != null && os2._sCapHeight.get() > 0 ? os2._sCapHeight.get() : getAscent();
	}

	/** The advance width of glyph 0, in font units. */
	public int getDefaultWidth() {
		return getHorizontalAdvance(0);
	}

	public int getXMin() {
		return head()._xMin.get();
	}

	public int getYMin() {
		return head()._yMin.get();
	}

	public int getXMax() {
		return head()._xMax.get();
	}

	public int getYMax() {
		return head()._yMax.get();
	}

	/** Whether 'post' marks the font fixed pitch. */
	public boolean isFixPitch() {
		Post p = new Post();
		p.setTableData(bytes(Tag.post));
		return p.isFixedPitch();
	}

	/** The advance width of the glyph, in font units. */
	public int getHorizontalAdvance(int gid) {
		return ((hmtx) getTable(Tag.hmtx)).getWidth((char) gid);
	}

	/** The left side bearing of the glyph, in font units. */
	public int getLeftSideBearing(char gid) {
		return ((hmtx) getTable(Tag.hmtx)).getLeftSideBearing(gid);
	}

	/** The places of the component glyph numbers in the data of a composite glyph (none for a simple glyph). */
	private static List<Integer> components(byte[] g) {
		List<Integer> at = new ArrayList<Integer>();
		if (g.length < 10 || (short) BaseTable.u16(g, 0) >= 0) {
			return at;
		}
		int p = 10, flags;
		do {
			flags = BaseTable.u16(g, p);
			at.add(p + 2);
			p += 4 + ((flags & 1) != 0 ? 4 : 2) + ((flags & 8) != 0 ? 2 : (flags & 0x40) != 0 ? 4 : (flags & 0x80) != 0 ? 8 : 0);
		} while ((flags & 0x20) != 0 && p + 4 <= g.length);
		return at;
	}

	/** The glyphs a composite glyph is made of (empty for a simple glyph). */
	public char[] getRefGlyphIds(char gid) {
		glyf g = (glyf) getTable(Tag.glyf);
		byte[] d = g == null ? new byte[0] : g.getGlyphData(gid);
		List<Integer> at = components(d);
		char[] ids = new char[at.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = (char) BaseTable.u16(d, at.get(i));
		}
		return ids;
	}

	/** A copy of composite glyph data with its component glyph numbers changed by the map. */
	public byte[] replaceRefGlyphID(byte[] data, Map<Character, Character> map) {
		byte[] d = data.clone();
		for (int p : components(d)) {
			Character to = map.get((char) BaseTable.u16(d, p));
			if (to != null) {
				d[p] = (byte) (to >> 8);
				d[p + 1] = (byte) (char) to;
			}
		}
		return d;
	}

	/**
	 * The face as a font file of its own. With keep, the 'glyf' outlines of the other glyphs are
	 * left out (glyph numbers stay, so 'cmap' and metrics hold); glyph 0 and composite parts are kept.
	 */
	public byte[] getFontFile(Set<Integer> keep) {
		Map<Integer, byte[]> t = new TreeMap<Integer, byte[]>();
		for (int tag : dir.keySet()) {
			t.put(tag, bytes(tag));
		}
		glyf g = keep != null ? (glyf) getTable(Tag.glyf) : null;
		if (g != null) {
			int n = ((maxp) getTable(Tag.maxp))._numGlyphs.get();
			Set<Integer> all = new TreeSet<Integer>(keep);
			all.add(0);
			Deque<Integer> todo = new ArrayDeque<Integer>(all);
			while (!todo.isEmpty()) {
				for (char c : getRefGlyphIds((char) todo.pop().intValue())) {
					if (all.add((int) c)) {
						todo.push((int) c);
					}
				}
			}
			ByteArrayOutputStream gl = new ByteArrayOutputStream();
			byte[] loca = new byte[(n + 1) * 4];
			for (int i = 0; i < n; i++) {
				put32(loca, i * 4, gl.size());
				byte[] d = all.contains(i) ? g.getGlyphData((char) i) : new byte[0];
				gl.write(d, 0, d.length);
				while (gl.size() % 4 != 0) {
					gl.write(0);
				}
			}
			put32(loca, n * 4, gl.size());
			t.put(Tag.glyf, gl.toByteArray());
			t.put(Tag.loca, loca);
			t.get(Tag.head)[51] = 1;
		}
		t.get(Tag.head)[8] = t.get(Tag.head)[9] = t.get(Tag.head)[10] = t.get(Tag.head)[11] = 0;
		int num = t.size(), sel = 31 - Integer.numberOfLeadingZeros(num), off = 12 + 16 * num;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] hdr = new byte[off];
		System.arraycopy(data, base, hdr, 0, 4);
		put16(hdr, 4, num);
		put16(hdr, 6, 16 << sel);
		put16(hdr, 8, sel);
		put16(hdr, 10, num * 16 - (16 << sel));
		int i = 0, headAt = 0;
		for (Map.Entry<Integer, byte[]> e : t.entrySet()) {
			byte[] b = e.getValue();
			int r = 12 + 16 * i++;
			put32(hdr, r, e.getKey());
			put32(hdr, r + 4, BaseTable.calcSum(b));
			put32(hdr, r + 8, off);
			put32(hdr, r + 12, b.length);
			headAt = e.getKey() == Tag.head ? off : headAt;
			off += (b.length + 3) & ~3;
		}
		out.write(hdr, 0, hdr.length);
		for (byte[] b : t.values()) {
			byte[] p = BaseTable.getBytes4Boundary(b);
			out.write(p, 0, p.length);
		}
		byte[] file = out.toByteArray();
		put32(file, headAt + 8, 0xB1B0AFBA - BaseTable.calcSum(file));
		return file;
	}

	private static void put16(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 8);
		b[off + 1] = (byte) v;
	}

	private static void put32(byte[] b, int off, int v) {
		put16(b, off, v >>> 16);
		put16(b, off + 2, v);
	}
}
