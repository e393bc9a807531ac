package jp.co.cybelio.vfreport;

/**
 * Fixed values shared by the EMF driver classes: record types with their base sizes, header
 * kinds, paper sizes, default line patterns, hatch patterns and raster operations.
 */
interface EMFFixedVariables {

	// Records: { record type, size of the record without its variable part (bytes) }
	int[] EMR_HEADER = { 1, 88 };
	int[] EMR_POLYGON = { 3, 52 };
	int[] EMR_EOF = { 14, 20 };
	int[] EMR_SETVIEWPORTORGEX = { 12, 16 };
	int[] EMR_SETMAPMODE = { 17, 12 };
	int[] EMR_SETBKMODE = { 18, 12 };
	int[] EMR_SETROP2 = { 20, 12 };
	int[] EMR_SETSTRETCHBLTMODE = { 21, 12 };
	int[] EMR_SETTEXTCOLOR = { 24, 12 };
	int[] EMR_SETBKCOLOR = { 25, 12 };
	int[] EMR_MOVETOEX = { 27, 16 };
	int[] EMR_SELECTOBJECT = { 37, 12 };
	int[] EMR_CREATEPEN = { 38, 28 };
	int[] EMR_CREATEBRUSHINDIRECT = { 39, 24 };
	int[] EMR_DELETEOBJECT = { 40, 12 };
	int[] EMR_RECTANGLE = { 43, 24 };
	int[] EMR_ARC = { 45, 40 };
	int[] EMR_PIE = { 47, 40 };
	int[] EMR_LINETO = { 54, 16 };
	/** fixed part (80) and a 40 byte bitmap info header */
	int[] EMR_STRETCHDIBITS = { 81, 120 };
	int[] EMR_EXTCREATEFONTINDIRECTW = { 82, 332 };
	int[] EMR_EXTTEXTOUTA = { 83, 76 };
	int[] EMR_EXTTEXTOUTW = { 84, 76 };
	int[] EMR_POLYGON16 = { 86, 40 };
	/** fixed part (32) and a 40 byte bitmap info header */
	int[] EMR_CREATEDIBPATTERNBRUSHPT = { 94, 72 };
	int[] EMR_EXTCREATEPEN = { 95, 52 };
	/** page header of the spool output (its type word is overwritten by the page data) */
	int[] EMR_PAGEHEADER = { 0, 100 };
	/** footer of the spool output: flush count and total byte count */
	int[] EMR_SPOOLFOOTER = { 0, 16 };

	// Header kinds: { record type, header size, version }
	int[] HEADER_WIN95 = { 1, 88, 0x10000 };
	/**
	 * All three header kinds share record type 1 and version 0x10000; only the size differs, at
	 * 88, 100 or 108 bytes.
	 */
	int[] HEADER_WINNT = { 1, 100, 0x10000 };
	int[] HEADER_WIN2K = { 1, 108, 0x10000 };
	/** indexed by the HeaderType property: 0 = Windows 2000 header, 1 = NT, 2 = 95 */
	int[] HEADER_TYPE = { HEADER_WIN2K[0], HEADER_WINNT[0], HEADER_WIN95[0] };
	/**
	 * Same index order as HEADER_TYPE, so index 0 gives 108 bytes, 1 gives 100 and 2 gives 88; the
	 * three arrays must be reordered together.
	 */
	int[] HEADER_SIZE = { HEADER_WIN2K[1], HEADER_WINNT[1], HEADER_WIN95[1] };
	int[] HEADER_VERSION = { HEADER_WIN2K[2], HEADER_WINNT[2], HEADER_WIN95[2] };

	// Paper: { size code, width, length } in 1/1000 mm
	int[] POSTCARD = { 0, 100000, 148000 };
	int[] A5 = { 1, 148500, 210000 };
	int[] A4 = { 2, 210000, 297000 };
	int[] A3 = { 3, 297000, 420000 };
	int[] B5 = { 4, 182000, 257000 };
	int[] B4 = { 5, 257000, 364000 };
	int[] LETTER = { 6, 215000, 279400 };
	int[] REPORT = { 7, 381000, 279400 };
	/**
	 * Free size has the same dimensions as REPORT; only the size code tells them apart.
	 */
	int[] FREESIZE = { 8, 381000, 279400 };

	// Default dash patterns (dots at 400 dpi): 0.6/0.6, 0.5/0.4, 0.5/0.8, 2.7/1.0/0.8/1.0 and
	// 2.7/0.7/0.4/0.7/0.4/0.7 mm
	int[] SVFLINEDEF_BROKEN1 = { 9, 9 };
	int[] SVFLINEDEF_BROKEN2 = { 8, 6 };
	int[] SVFLINEDEF_BROKEN3 = { 8, 13 };
	/**
	 * At 400 dpi one millimetre is about 15.7 dots, so 2.7 mm gives 42.5 dots, stored as 43, and
	 * 1.0 mm gives 16.
	 */
	int[] SVFLINEDEF_DASHDOT = { 43, 16, 13, 16 };
	int[] SVFLINEDEF_DASHDOTDOT = { 43, 11, 6, 11, 6, 11 };

	// Hatch patterns: 8x8 one bit DIB rows (bottom-up), each row one byte padded to four
	byte[] SVFPTRNDEF_HORIZONTAL = pattern(0xff, 0, 0, 0, 0, 0, 0, 0);
	/**
	 * In a one bit DIB the high bit is the leftmost pixel, so 0x80 in every row draws one vertical
	 * line at the left edge.
	 */
	byte[] SVFPTRNDEF_VERTICAL = pattern(0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80);
	byte[] SVFPTRNDEF_CROSS = pattern(0xff, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80, 0x80);
	/** lines rising to the right */
	byte[] SVFPTRNDEF_BCKDIAG = pattern(0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01);
	/** lines falling to the right */
	byte[] SVFPTRNDEF_FWDDIAG = pattern(0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80);
	byte[] SVFPTRNDEF_CROSSDIAG = pattern(0x81, 0x42, 0x24, 0x18, 0x18, 0x24, 0x42, 0x81);
	byte[] SVFPTRNDEF_TIGHTMESH = pattern(0xaa, 0x55, 0xaa, 0x55, 0xaa, 0x55, 0xaa, 0x55);
	byte[] SVFPTRNDEF_TIGHTHORIZONTAL = pattern(0xff, 0, 0, 0, 0xff, 0, 0, 0);
	/**
	 * 0x88 sets pixels 0 and 4 of each row, which gives a vertical line every four pixels instead
	 * of every eight.
	 */
	byte[] SVFPTRNDEF_TIGHTVERTICAL = pattern(0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88);
	byte[] SVFPTRNDEF_TIGHTCROSS = pattern(0xff, 0x88, 0x88, 0x88, 0xff, 0x88, 0x88, 0x88);
	byte[] SVFPTRNDEF_TIGHTBCKDIAG = pattern(0x88, 0x44, 0x22, 0x11, 0x88, 0x44, 0x22, 0x11);
	byte[] SVFPTRNDEF_TIGHTFWDDIAG = pattern(0x11, 0x22, 0x44, 0x88, 0x11, 0x22, 0x44, 0x88);
	byte[] SVFPTRNDEF_TIGHTCROSSDIAG = pattern(0x99, 0x66, 0x66, 0x99, 0x99, 0x66, 0x66, 0x99);

	/**
	 * Ternary raster operations, indexed by the RopCode property (default 2, SRCCOPY): SRCAND,
	 * SRCPAINT, SRCCOPY, SRCINVERT, SRCERASE, NOTSRCCOPY, NOTSRCERASE, MERGECOPY, MERGEPAINT,
	 * PATCOPY, PATPAINT, PATINVERT, DSTINVERT, BLACKNESS, WHITENESS.
	 */
	int[] ROP_CODE_LIST = { 0x008800C6, 0x00EE0086, 0x00CC0020, 0x00660046, 0x00440328,
			0x00330008, 0x001100A6, 0x00C000CA, 0x00BB0226, 0x00F00021, 0x00FB0A09,
			0x005A0049, 0x00550009, 0x00000042, 0x00FF0062 };

	/** Pads eight pattern rows to DIB rows of four bytes. */
	static byte[] pattern(int... rows) {
		// Eight rows give 32 bytes. Only the first byte of each four byte row is set, and the
		// other three stay zero.
		byte[] b = new byte[rows.length * 4];
		for (int i = 0; i < rows.length; i++) {
			b[i * 4] = (byte) rows[i];
		}
		return b;
	}
}
