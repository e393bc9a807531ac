// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.fpgm;
// written from its callers (PCL5FontDownload, GIDFontManager): the table is read as its bytes.
package jp.c2software.documentparser.fonts.opentype.type.table;

/** The 'fpgm' table of an OpenType font. */
public class fpgm extends BaseTable {
	public fpgm(byte[] data) {
		super(data);
	}
}
