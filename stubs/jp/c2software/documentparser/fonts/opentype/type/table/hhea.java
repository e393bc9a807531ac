// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.hhea;
// written from its callers (PCL5FontDownload); it hands on to the tree's own 'hhea' reader.
package jp.c2software.documentparser.fonts.opentype.type.table;

import jp.co.cybelio.fontfile.com.file.opentype.table.Hhea;

/** The 'hhea' table: ascender, descender, widest advance and number of long metrics. */
public class hhea extends BaseTable {
	public final Field _ascender, _descender, _advanceWidthMax, _numberOfHMetrics;

	public hhea(byte[] data) {
		super(data);
		Hhea table = new Hhea();
		table.setTableData(data);
		_ascender = new Field((short) u16(data, 4));
		_descender = new Field((short) u16(data, 6));
		_advanceWidthMax = new Field(table.getAdvanceWidthMax());
		_numberOfHMetrics = new Field(table.getNumberOfHMetrics());
	}
}
