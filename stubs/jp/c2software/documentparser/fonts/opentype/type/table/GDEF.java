// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.GDEF;
// written from its callers (ThaiFormatConverter); it hands on to the tree's own GDEF reader.
package jp.c2software.documentparser.fonts.opentype.type.table;

/** The 'GDEF' table: glyph classes. */
public class GDEF extends BaseTable {
	private final jp.co.cybelio.fontfile.com.file.opentype.table.GDEF table = new jp.co.cybelio.fontfile.com.file.opentype.table.GDEF();

	public GDEF(byte[] data) {
		super(data);
		table.setTableData(data);
	}

	/** The glyph class (1 base, 2 ligature, 3 mark, 4 component). */
	public int getGlyphClass(int gid) {
		return table.getGlyphClass(gid);
	}

	/** The mark attachment class, -1 without one. */
	public int getMarkClass(int gid) {
		return table.getMarkClass(gid);
	}
}
