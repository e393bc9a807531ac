// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.cmap;
// written from its callers (PCL5FontDownload, GIDFontManager): the table is read as its bytes.
package jp.c2software.documentparser.fonts.opentype.type.table;

/** The 'cmap' table of an OpenType font. */
public class cmap extends BaseTable {
	public cmap(byte[] data) {
		super(data);
	}
}
