// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.CFF;
// written from its callers (PCL5FontDownload, GIDFontManager): the table is read as its bytes.
package jp.c2software.documentparser.fonts.opentype.type.table;

/** The 'CFF' table of an OpenType font. */
public class CFF extends BaseTable {
	public CFF(byte[] data) {
		super(data);
	}
}
