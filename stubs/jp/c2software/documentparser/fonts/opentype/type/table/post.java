// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.post;
// written from its callers (PCL5FontDownload, GIDFontManager): the table is read as its bytes.
package jp.c2software.documentparser.fonts.opentype.type.table;

/** The 'post' table of an OpenType font. */
public class post extends BaseTable {
	public post(byte[] data) {
		super(data);
	}
}
