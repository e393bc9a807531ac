// Stands in for the outside library type jp.c2software.documentparser.fonts.opentype.type.table.BaseTable;
// written from its callers (PCL5FontDownload) and the OpenType (ISO/IEC 14496-22) table format.
package jp.c2software.documentparser.fonts.opentype.type.table;

import java.util.Arrays;

/** One table of an OpenType font: its bytes, and the table checksum. */
public class BaseTable {

	/** One value of a table, read with get(). */
	public static final class Field {
		private final int value;

		public Field(int value) {
			this.value = value;
		}

		public int get() {
			return value;
		}
	}

	protected final byte[] data;

	public BaseTable(byte[] data) {
		this.data = data;
	}

	/** A copy of the table bytes. */
	public byte[] getBytes() {
		return data.clone();
	}

	/** The OpenType table checksum: the sum of the big-endian 32-bit words, the last one zero-padded. */
	public static int calcSum(byte[] b) {
		int sum = 0;
		for (int i = 0; i < b.length; i += 4) {
			int v = 0;
			for (int k = 0; k < 4; k++) {
				v = (v << 8) | (i + k < b.length ? b[i + k] & 0xff : 0);
			}
			sum += v;
		}
		return sum;
	}

	/** The bytes padded with zeros to a multiple of four. */
	public static byte[] getBytes4Boundary(byte[] b) {
		return Arrays.copyOf(b, (b.length + 3) & ~3);
	}

	/** The unsigned 16-bit value at off. */
	public static int u16(byte[] b, int off) {
		return ((b[off] & 0xff) << 8) | (b[off + 1] & 0xff);
	}

	/** The 32-bit value at off. */
	public static int u32(byte[] b, int off) {
		return (u16(b, off) << 16) | u16(b, off + 2);
	}
}
