// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.head;
// written from its callers (PCL5FontDownload); it hands on to the tree's own 'head' reader.
package jp.c2software.documentparser.fonts.opentype.type.table;

import jp.co.cybelio.fontfile.com.file.opentype.table.Head;

/** The 'head' table: units per em, bounding box and glyph location format. */
public class head extends BaseTable {
	public final Field _unitsPerEm, _xMin, _yMin, _xMax, _yMax, _indexToLocFormat;

	public head(byte[] data) {
		super(data);
		Head table = new Head();
		table.setTableData(data);
		_unitsPerEm = new Field(table.getUnitsPerEm());
		_xMin = new Field(table.getXMin());
		_yMin = new Field(table.getYMin());
		_xMax = new Field(table.getXMax());
		_yMax = new Field(table.getYMax());
		_indexToLocFormat = new Field(table.getIndexToLocaFormat());
	}
}
