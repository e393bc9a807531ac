// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.prep;
// written from its callers (PCL5FontDownload, GIDFontManager): the table is read as its bytes.
package jp.c2software.documentparser.fonts.opentype.type.table;

/** The 'prep' table of an OpenType font. */
public class prep extends BaseTable {
	public prep(byte[] data) {
		super(data);
	}
}
