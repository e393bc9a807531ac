// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.cvt;
// written from its callers (PCL5FontDownload, GIDFontManager): the table is read as its bytes.
package jp.c2software.documentparser.fonts.opentype.type.table;

/** The 'cvt' table of an OpenType font. */
public class cvt extends BaseTable {
	public cvt(byte[] data) {
		super(data);
	}
}
