// Stands in for the outside library type jp.c2software.documentparser.emf.glyph.FontData;
// written from its caller (GIDFontManager, which reads glyph outlines).
package jp.c2software.documentparser.emf.glyph;

/** Font bytes read as big-endian values. */
public class FontData {
	private final byte[] data;

	private FontData(byte[] data) {
		this.data = data;
	}

	public static FontData createReadableFontData(byte[] data) {
		return new FontData(data);
	}

	public int length() {
		return data.length;
	}

	public int readUByte(int off) {
		return data[off] & 0xff;
	}

	public int readUShort(int off) {
		return (readUByte(off) << 8) | readUByte(off + 1);
	}

	public int readShort(int off) {
		return (short) readUShort(off);
	}
}
