// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.maxp;
// written from its callers (PCL5FontDownload); it hands on to the tree's own 'maxp' reader.
package jp.c2software.documentparser.fonts.opentype.type.table;

import jp.co.cybelio.fontfile.com.file.opentype.table.Maxp;

/** The 'maxp' table: the number of glyphs. */
public class maxp extends BaseTable {
	public final Field _numGlyphs;

	public maxp(byte[] data) {
		super(data);
		Maxp table = new Maxp();
		table.setTableData(data);
		_numGlyphs = new Field(table.getNumGlyphs());
	}
}
