// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.glyf;
// written from its callers (PCL5FontDownload, GIDFontManager); the glyph places come from the
// tree's own 'loca' reader.
package jp.c2software.documentparser.fonts.opentype.type.table;

import java.util.Arrays;

import jp.co.cybelio.fontfile.com.file.opentype.table.Loca;

/** The 'glyf' table: the outline data of each glyph, found through 'loca'. */
public class glyf extends BaseTable {
	private final Loca loca = new Loca();
	private final int locaFormat, count;

	/** The table, with the 'loca' bytes and the location format (0 short, 1 long) of 'head'. */
	public glyf(byte[] data, byte[] locaData, int locaFormat) {
		super(data);
		loca.setTableData(locaData);
		this.locaFormat = locaFormat;
		count = locaData.length / (locaFormat == 1 ? 4 : 2) - 1;
	}

	/** The data of the glyph (empty for a glyph without outline). */
	public byte[] getGlyphData(char gid) {
		if (gid >= count) {
			return new byte[0];
		}
		int start = (int) loca.getGlyphOffset(locaFormat, gid);
		int end = (int) loca.getGlyphOffset(locaFormat, gid + 1);
		return end > start && end <= data.length ? Arrays.copyOfRange(data, start, end) : new byte[0];
	}
}
