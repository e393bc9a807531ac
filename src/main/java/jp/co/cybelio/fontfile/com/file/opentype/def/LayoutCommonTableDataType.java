package jp.co.cybelio.fontfile.com.file.opentype.def;

import jp.co.cybelio.fontfile.com.util.ByteOperator;

/**
 * Data type definition class for GSUB/GPOS/GDEF table.
 * 
 * <p>
 * This is a data type handling common library to treat GSUB/GPOS/GDEF layout
 * common table.
 * </p>
 * 
 */
public class LayoutCommonTableDataType {

	/**
	 * Version information string variable which is argued just for the version
	 * management. The CVS revision number is sustained. E.g.
	 * "$Revision: 8.0 $"
	 */
	public static final String cvsid = "$Revision: 8.0 $";

	// Script Tag
	/** No script */
	public static final String SCRIPT_TAG_NONE = "";

	/** Thai Script Tag */
	public static final String SCRIPT_TAG_THAI = "thai";

	// LangSys Tag
	/** No langsys */
	public static final String LANGUAGE_SYS_TAG_NONE = "";

	// Feature Tag
	/** No feature */
	public static final String FEATURE_TAG_NONE = "";
	/** vertical writing */
	public static final String FEATURE_TAG_VERTICAL_WRITING = "vert";
	/** horizontal pair kerning */
	public static final String FEATURE_TAG_HORIZONTAL_KERNING = "kern";
	/** vertical pair kerning */
	public static final String FEATURE_TAG_VERTICAL_KERNING = "vkrn";
	/** composition/decomposition */
	public static final String FEATURE_TAG_COMPOSITION_DECOMPOSITION = "ccmp";
	/** mark positioning */
	public static final String FEATURE_TAG_MARK_POSITION = "mark";
	/** mark-to-mark positioning */
	public static final String FEATURE_TAG_MARK_TO_MARK_POSITION = "mkmk";

	/** Length of layout common table data type:8-bits unsigned integer */
	public static final int LENGTH_UNIT8 = 1;
	/** Length of layout common table data type:16-bits unsigned integer */
	public static final int LENGTH_UINT16 = 2;
	/** Length of layout common table data type:16-bits signed integer */
	public static final int LENGTH_INT16 = 2;
	/** Length of layout common table data type:32-bits unsigned integer */
	public static final int LENGTH_UINT32 = 4;
	/**
	 * Length of layout common table data type:32 bits fixed-point number
	 * (16.16)
	 */
	public static final int LENGTH_FIXED32 = 4;
	/** Length of layout common table data type:Tag */
	public static final int LENGTH_TAG = 4;
	/** Length of layout common table data type:Glyph identifier */
	public static final int LENGTH_GLYPH_ID = 2;
	/** Length of layout common table data type:Offset */
	public static final int LENGTH_OFFSET = 2;

	/**
	 * Converts 16-bits signed integer to int type.
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int Int16ToInt(byte[] bytebuf, long offset) {
		// The value is signed, so 0xff 0xfe gives -2. The unsigned readers below would give 65534.
		return ByteOperator.BEBytesToInt(bytebuf, offset,
				LENGTH_INT16);
	}

	/**
	 * Converts 16-bits unsigned integer to int type.
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int Uint16ToInt(byte[] bytebuf, long offset) {
		return ByteOperator.BEBytesToUint(bytebuf, offset,
				LENGTH_UINT16);
	}

	/**
	 * Converts glyph identifier to int type.
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int GlyphIdToInt(byte[] bytebuf, long offset) {
		return ByteOperator.BEBytesToUint(bytebuf, offset,
				LENGTH_GLYPH_ID);
	}

	/**
	 * Converts offset to int type.
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int OffsetToInt(byte[] bytebuf, long offset) {
		// Layout offsets here are two bytes, so the result is 0..65535.
		return ByteOperator.BEBytesToUint(bytebuf, offset,
				LENGTH_OFFSET);
	}

	/**
	 * Converts 32-bits unsigned integer to long type.
	 * 
	 * <p>
	 * Because signed type 32-bits integer value has sign bit, into
	 * more long type is returned.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return long type
	 */
	public static long Uint32ToLong(byte[] bytebuf, long offset) {
		// A long is returned so that values from 0x80000000 upward stay positive. For example,
		// 0xffffffff gives 4294967295.
		return ByteOperator.BEBytesToUlong(bytebuf, offset,
				LENGTH_UINT32);
	}

	/**
	 * Converts tag of 4 bytes to character string (ASCII).
	 * 
	 * <p>
	 * First, the bytes are converted by BytesToString with ASCII; if that
	 * fails, BytesToString is called again with the default charset.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return Tag of character string type
	 */
	public static String TagToAsciiString(byte[] bytebuf, long offset) {
		String ret = null;
		// The tag is always exactly four bytes, read from offset.
		ret = ByteOperator.BytesToString(bytebuf, offset, LENGTH_TAG,
				"ASCII");
		// fall back to the default charset
		if (null == ret) {
			ret = ByteOperator.BytesToString(bytebuf, offset, LENGTH_TAG, null);
		}
		return ret;
	}
}
