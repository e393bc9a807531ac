/*
 * Locates one member font inside a TrueType collection file, whose header holds a tag, a version,
 * a font count, then one 4-byte offset per font. Both lookups return a member's starting offset,
 * usable with the TrueType constructor, or -1 when nothing matches.
 */
package jp.co.cybelio.fontfile.com.file.opentype;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.util.FontFileUtil;

public class TrueTypeCollection {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final String SFNT_VERSION = "TTCF";
	protected static long OFFSET_NUM_TAG = 0L;
	protected static long OFFSET_NUM_VERSION = OFFSET_NUM_TAG + 4;
	protected static long OFFSET_NUM_FONTS = OFFSET_NUM_VERSION + 4;
	protected static long OFFSET_OFFSET_TABLE = OFFSET_NUM_FONTS + 4;

	public static boolean EqualsSfntVersion(String version) {
		return SFNT_VERSION.equalsIgnoreCase(version);
	}

	public static long GetTrueTypeOffset(String path, String postscriptName) {
		byte[] numFontsData = FontFileUtil.ReadData(path, OFFSET_NUM_FONTS, 4);
		long numFonts = OpenTypeDataType.UlongToLong(numFontsData, 0);
		long trueTypeOffset = -1;
		long trueTypeSize = 0;
		long offset = 0;
		TrueType trueType = null;
		// Each member is opened at its own offset and checked by name; the first match is
		// returned.
		for (int count = 0; count < numFonts; count++) {
			byte[] offsetTableData = FontFileUtil.ReadData(path, OFFSET_OFFSET_TABLE + (4 * count), 4);
			offset = OpenTypeDataType.UlongToLong(offsetTableData, 0);
			trueType = new TrueType(path, offset);
			if (trueType.isFontNameMatch(postscriptName)) {
				return offset;
			}
		}

		return -1;
	}

	public static long GetTrueTypeOffset(String path, int index) {
		long offset = -1;
		byte[] numFontsData = FontFileUtil.ReadData(path, OFFSET_NUM_FONTS, 4);
		long numFonts = OpenTypeDataType.UlongToLong(numFontsData, 0);
		// The index is 1-based: index 1 reads the entry at byte 12 and index 3 the entry at 20; 0
		// or anything above the font count returns -1.
		if (0 < index && index <= numFonts) {
			byte[] offsetTableData = FontFileUtil.ReadData(path, OFFSET_OFFSET_TABLE + (4 * (index - 1)), 4);
			offset = OpenTypeDataType.UlongToLong(offsetTableData, 0);
		}
		return offset;
	}
}
