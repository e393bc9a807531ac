// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.OS_2;
// written from its callers (PCL5FontDownload) and the 'OS/2' table format.
package jp.c2software.documentparser.fonts.opentype.type.table;

/** The 'OS/2' table: PANOSE, code page ranges (version 1 on, else null) and cap height (version 2 on, else 0). */
public class OS_2 extends BaseTable {
	public final Field[] _panose = new Field[10];
	public final Field _ulCodePageRange1, _sCapHeight;

	public OS_2(byte[] data) {
		super(data);
		for (int i = 0; i < 10; i++) {
			_panose[i] = new Field(data[32 + i] & 0xff);
		}
		int version = u16(data, 0);
		_ulCodePageRange1 = version >= 1 && data.length >= 82 ? new Field(u32(data, 78)) : null;
		_sCapHeight = new Field(version >= 2 && data.length >= 90 ? (short) u16(data, 88) : 0);
	}
}
