// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.GPOS;
// written from its callers (ThaiFormatConverter); it hands on to the tree's own GPOS reader.
package jp.c2software.documentparser.fonts.opentype.type.table;

import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

/** The 'GPOS' table: mark attachment. */
public class GPOS extends BaseTable {
	private final jp.co.cybelio.fontfile.com.file.opentype.table.GPOS table = new jp.co.cybelio.fontfile.com.file.opentype.table.GPOS();

	public GPOS(byte[] data) {
		super(data);
		table.setTableData(data);
	}

	/** The offset {x, y} in font units that puts the mark's anchor on the base's, or null. */
	public int[] getMarkToBaseAdjustment(String script, String language, String feature, int baseGid, int markGid) {
		return offset(table.getMarkToBaseAdjustment(script, language, feature, baseGid, markGid));
	}

	/** The offset {x, y} in font units that puts the mark's anchor on the previous mark's, or null. */
	public int[] getMarkToMarkAdjustment(String script, String language, String feature, int mark1Gid, int markGid) {
		return offset(table.getMarkToMarkAdjustment(script, language, feature, mark1Gid, markGid));
	}

	/** The first entry holds the base anchor (as next position), the second the mark anchor. */
	private static int[] offset(GlyphAdjust[] a) {
		if (a == null || a.length < 2) {
			return null;
		}
		return new int[] {a[0].getNextPositionX() - a[1].getAdjustX(), a[0].getNextPositionY() - a[1].getAdjustY()};
	}
}
