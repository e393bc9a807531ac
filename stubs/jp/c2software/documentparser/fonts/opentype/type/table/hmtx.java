// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.hmtx;
// written from its callers (PCL5FontDownload); it hands on to the tree's own 'hmtx' reader.
package jp.c2software.documentparser.fonts.opentype.type.table;

import jp.co.cybelio.fontfile.com.file.opentype.table.Hmtx;

/** The 'hmtx' table: advance width and left side bearing of each glyph. */
public class hmtx extends BaseTable {
	private final Hmtx table = new Hmtx();
	private final int numberOfHMetrics;

	/** The table, with the number of long metrics from 'hhea'. */
	public hmtx(byte[] data, int numberOfHMetrics) {
		super(data);
		table.setTableData(data);
		this.numberOfHMetrics = numberOfHMetrics;
	}

	/** The advance width of the glyph, in font units. */
	public int getWidth(char gid) {
		return table.getAdvanceWidth(numberOfHMetrics, gid);
	}

	/** The left side bearing of the glyph, in font units. */
	public int getLeftSideBearing(char gid) {
		return table.getLeftSideBearing(numberOfHMetrics, gid);
	}
}
