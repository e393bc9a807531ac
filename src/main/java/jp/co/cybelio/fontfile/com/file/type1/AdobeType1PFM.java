/*
 * Reads the metrics of a Windows printer font metrics file. The path constructor runs parseFile at
 * once. parseFile reads the fixed header at 0 and the extension block at 117, then follows
 * absolute offsets from the extension to the driver-info name, the extended text metrics, the
 * character width table and the pair and track kerning tables. The result is kept in fields that
 * the getters read: character range, pitch bits, master units, widths and kerning tables. The
 * no-arg constructor runs no parsing, so those fields keep their defaults.
 */
package jp.co.cybelio.fontfile.com.file.type1;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cybelio.fontfile.com.file.type1.def.AdobeType1PFMDataType;
import jp.co.cybelio.fontfile.com.param.FontMetricsInfo;
import jp.co.cybelio.fontfile.com.util.FontFileUtil;

public class AdobeType1PFM {
	public final static String cvsid = "$Revision: 8.0 $";

	// Offset of PFM Header
	protected static final int LENGTH_HEADER = 117;
	protected static final int OFFSET_DF_VERSION = 0;
	protected static final int OFFSET_DF_SIZE = 2;
	protected static final int OFFSET_DF_COPYRIGHT = 6;
	protected static final int OFFSET_DF_TYPE = 66;
	protected static final int OFFSET_DF_POINT = 68;
	protected static final int OFFSET_DF_VERT_RES = 70;
	protected static final int OFFSET_DF_HORIZ_RES = 72;
	protected static final int OFFSET_DF_ASCENT = 74;
	protected static final int OFFSET_DF_INTERNAL_LEADING = 76;
	protected static final int OFFSET_DF_EXTERNAL_LEADING = 78;
	protected static final int OFFSET_DF_ITALIC = 80;
	protected static final int OFFSET_DF_UNDERLINE = 81;
	protected static final int OFFSET_DF_STRIKE_OUT = 82;
	protected static final int OFFSET_DF_WEIGHT = 83;
	protected static final int OFFSET_DF_CHAR_SET = 85;
	protected static final int OFFSET_DF_PIX_WIDTH = 86;
	protected static final int OFFSET_DF_PIX_HEIGHT = 88;
	protected static final int OFFSET_DF_PITCH_AND_FAMILY = 90;
	protected static final int OFFSET_DF_AVG_WIDTH = 91;
	protected static final int OFFSET_DF_MAX_WIDTH = 93;
	protected static final int OFFSET_DF_FIRST_CHAR = 95;
	protected static final int OFFSET_DF_LAST_CHAR = 96;
	protected static final int OFFSET_DF_DEFAULT_CHAR = 97;
	protected static final int OFFSET_DF_BREAK_CHAR = 99;
	protected static final int OFFSET_DF_WIDTH_BYTES = 101;
	protected static final int OFFSET_DF_DEVICE = 103;
	protected static final int OFFSET_DF_FACE = 107;
	protected static final int OFFSET_DF_BITS_POINTER = 111;
	protected static final int OFFSET_DF_BITS_OFFSET = 115;

	// Offset of PFM extension
	protected static final int LENGTH_EXTENSION = 30;
	/**
	 * The extension starts right where the 117-byte header ends.
	 */
	protected static final int OFFSET_EXTENSION = 117;
	protected static final int OFFSET_DF_SIZE_FIELDS = 0;
	protected static final int OFFSET_DF_EXT_METRICS_OFFSET = 2;
	protected static final int OFFSET_DF_EXTENT_TABLE = 6;
	protected static final int OFFSET_DF_ORIGIN_TABLE = 10;
	protected static final int OFFSET_DF_PAIR_KERN_TABLE = 14;
	protected static final int OFFSET_DF_TRACK_KERN_TABLE = 18;
	protected static final int OFFSET_DF_DRIVER_INFO = 22;
	protected static final int OFFSET_DF_RESERVED = 26;

	// Offset of PFM Extended Text Metrics
	protected static final int LENGTH_EXTENDED_TEXT_METRIX = 52;
	protected static final int OFFSET_ETM_SIZE = 0;
	protected static final int OFFSET_ETM_POINT_SIZE = 2;
	protected static final int OFFSET_ETM_ORIENTATION = 4;
	protected static final int OFFSET_ETM_MASTER_HEIGHT = 6;
	protected static final int OFFSET_ETM_MIN_SCALE = 8;
	protected static final int OFFSET_ETM_MAX_SCALE = 10;
	protected static final int OFFSET_ETM_MASTER_UNITS = 12;
	protected static final int OFFSET_ETM_CAP_HRIGHT = 14;
	protected static final int OFFSET_ETM_X_HEIGHT = 16;
	protected static final int OFFSET_ETM_LOWER_CASE_ASCENT = 18;
	protected static final int OFFSET_ETM_LOWER_CASE_DESCENT = 20;
	protected static final int OFFSET_ETM_SLANT = 22;
	protected static final int OFFSET_ETM_SUPER_SCRIPT = 24;
	protected static final int OFFSET_ETM_SUB_SCRIPT = 26;
	protected static final int OFFSET_ETM_SUPER_SCRIPT_SIZE = 28;
	protected static final int OFFSET_ETM_SUB_SCRIPT_SIZE = 30;
	protected static final int OFFSET_ETM_UNDERLINE_OFFSET = 32;
	protected static final int OFFSET_ETM_UNDERLINE_WIDTH = 34;
	protected static final int OFFSET_ETM_DOUBLE_UPPER_UNDERLINE_OFFSET = 36;
	protected static final int OFFSET_ETM_DOUBLE_LOWER_UNDERLINE_OFFSET = 38;
	protected static final int OFFSET_ETM_DOUBLE_UPPER_UNDERLINE_WIDTH = 40;
	protected static final int OFFSET_ETM_DOUBLE_LOWER_UNDERLINE_WIDTH = 42;
	protected static final int OFFSET_ETM_STRIKE_OUT_OFFSET = 44;
	protected static final int OFFSET_ETM_STRIKE_OUT_WIDTH = 46;
	protected static final int OFFSET_ETM_KERN_PAIRS = 48;
	protected static final int OFFSET_ETM_KERN_TRACKS = 50;

	// Pitch and Family
	protected static final byte PITCH_AND_FAMILY_VALIABLE = 1;

	// Character set definitions
	protected static final int CHAR_SET_ANSI = 0;
	protected static final int CHAR_SET_SYMBOL = 2;
	protected static final int CHAR_SET_JAPANESE = 0x80;
	protected static final int CHAR_SET_KOREAN = 0x81;
	protected static final int CHAR_SET_SIMPLIFIED_CHINESE = 0x86;
	protected static final int CHAR_SET_TRADITIONAL_CHINESE = 0x88;
	protected static final int CHAR_SET_JOHAB = 0x82;
	protected static final int CHAR_SET_HEBREW = 0xB1;
	protected static final int CHAR_SET_ARABIC = 0xB2;
	protected static final int CHAR_SET_GREEK = 0xA1;
	protected static final int CHAR_SET_TURKISH = 0xA2;
	protected static final int CHAR_SET_VIETNAMESE = 0xA3;
	protected static final int CHAR_SET_THAI = 0xDE;
	protected static final int CHAR_SET_EASTEUROPE = 0xEE;
	protected static final int CHAR_SET_RUSSIAN = 0xCC;
	protected static final int CHAR_SET_MAC = 0x4D;
	protected static final int CHAR_SET_BALTIC = 0xBA;

	// Array for acceptable file extension
	protected static final String[] FILE_EXTENTION = {"PFM"};

	/**
	 * Same rule as the PFB check: case-insensitive match against "PFM", with null giving false.
	 */
	public static boolean isFileExtention(String extention) {
		boolean result = false;
		if (extention == null) {
			return result;
		}
		String filt = extention.toUpperCase();
		for (int i=0; i<FILE_EXTENTION.length; i++) {
			if (FILE_EXTENTION[i].equals(filt)) {
				result = true;
				break;
			}
		}
		return result;
	}

	protected String filePath;
	protected String fontName;
	protected byte dfPitchAndFamily;
	protected int dfFirstChar;
	protected int dfLastChar;
	protected int etmMasterUnits;
	protected int etmKernPairs;
	protected int etmKernTracks;
    /**
     * widths[i] is the width of character code dfFirstChar + i, as read by parseCharWidths.
     */
    protected int[] widths;
	protected ArrayList kernTrack = new ArrayList();
	/**
	 * Two-level map: first character code as a hex string maps to a map from second-code hex
	 * string to its PairKern.
	 */
	protected HashMap kernPairs = new HashMap();

	public AdobeType1PFM() {
	}

	public AdobeType1PFM(String filePath) {
		this.filePath = filePath;
        parseFile();
	}

	public boolean isProportional() {
		boolean result = false;
		// Only bit 0 of the pitch-and-family byte decides this, so 0x31 gives true and 0x30 false.
		if ((dfPitchAndFamily & PITCH_AND_FAMILY_VALIABLE) == PITCH_AND_FAMILY_VALIABLE) {
			result = true;
		}
		return result;
	}

	public FontMetricsInfo getFontMetricsInfo() {
        FontMetricsInfo result = new FontMetricsInfo();
		result.setProportional(isProportional());
		result.setUnitsPerEm(this.etmMasterUnits);
		return result;
	}

	public int getCharWidth(int charCode) {
		// Codes inside [dfFirstChar, dfLastChar] index the table, for example first 32 and code 65
		// give widths[33]. Outside the range, widths[0] is used when the table starts at 0,
		// otherwise etmMasterUnits, so code 10 with first 32 returns the master units.
		int result = etmMasterUnits;
		if ((dfFirstChar <= charCode) && (charCode <= dfLastChar)) {
			int idx = charCode - dfFirstChar;
			result = widths[idx];
		} else if (dfFirstChar == 0) {
			result = widths[0];
		}
		return result;
	}

	public int getCharHeight(int charCode) {
		// The height is the same for every code, and the argument is not used.
		return etmMasterUnits;
	}

	protected void parseFile() {

		// Read PFM header
		byte[] b = FontFileUtil.ReadData(filePath, 0, LENGTH_HEADER);
		// Stored as a raw signed byte; only bit 0 is tested later.
		dfPitchAndFamily = b[OFFSET_DF_PITCH_AND_FAMILY];
		// First and last character codes are single unsigned bytes, so both lie in 0 to 255.
		dfFirstChar = AdobeType1PFMDataType.ByteToUint(b, OFFSET_DF_FIRST_CHAR);
		dfLastChar = AdobeType1PFMDataType.ByteToUint(b, OFFSET_DF_LAST_CHAR);

		// Read PFM extension
		byte[] ext = FontFileUtil.ReadData(filePath, OFFSET_EXTENSION, LENGTH_EXTENSION);
		// These doublewords are absolute file positions and are passed straight to the reads
		// below.
		long etmOffset = AdobeType1PFMDataType.DwordToUlong(ext, OFFSET_DF_EXT_METRICS_OFFSET);
		long cwtOffset = AdobeType1PFMDataType.DwordToUlong(ext, OFFSET_DF_EXTENT_TABLE);
		long kpOffset = AdobeType1PFMDataType.DwordToUlong(ext, OFFSET_DF_PAIR_KERN_TABLE);
		long ktOffset = AdobeType1PFMDataType.DwordToUlong(ext, OFFSET_DF_TRACK_KERN_TABLE);
		long fnOffset = AdobeType1PFMDataType.DwordToUlong(ext, OFFSET_DF_DRIVER_INFO);

		// Read font name
		b = FontFileUtil.ReadDataToNull(filePath, fnOffset);
		fontName = AdobeType1PFMDataType.BytesToString(b, 0, b.length);

		// Read PFM extended text metrics
		b = FontFileUtil.ReadData(filePath, etmOffset, LENGTH_EXTENDED_TEXT_METRIX);
		// Master units are a signed 16-bit value, and the two kerning counts are unsigned 16-bit
		// words that set how many entries the kerning parsers read.
		etmMasterUnits = AdobeType1PFMDataType.ShortToInt(b, OFFSET_ETM_MASTER_UNITS);
		etmKernPairs = AdobeType1PFMDataType.WordToUint(b, OFFSET_ETM_KERN_PAIRS);
		etmKernTracks = AdobeType1PFMDataType.WordToUint(b, OFFSET_ETM_KERN_TRACKS);

		// Read char width tables
		parseCharWidths((dfLastChar - dfFirstChar + 1), cwtOffset);

		// Read pair kerning
		parsePairKerns(etmKernPairs, kpOffset);

		// Read track kerning
		parseTrackKerns(etmKernTracks, ktOffset);
	}

	protected void parseCharWidths(int count, long baseOffset) {
		// A non-positive count or a zero offset means there is no table; widths is then left as it
		// was.
		if ((count <= 0) || (baseOffset <= 0)) {
			return;
		}
		this.widths = new int[count];
		// Each width takes two bytes, so 224 entries read 448 bytes.
		byte[] b = FontFileUtil.ReadData(filePath, baseOffset, (count * 2));
		int ofs = 0;
		for (int i=0; i<count; i++) {
			this.widths[i] = AdobeType1PFMDataType.WordToUint(b, ofs);
			ofs += 2;
		}
	}

	protected void parsePairKerns(int count, long baseOffset) {
		if ((count <= 0) || (baseOffset <= 0)) {
			return;
		}
		if ((count <= 0) || (baseOffset <= 0)) {
			return;
		}

		this.kernTrack = new ArrayList();

		// Each pair uses one byte for the first code, one byte for the second code and a signed
		// 16-bit kern amount.
		byte[] b = FontFileUtil.ReadData(filePath, baseOffset, (count * 10));
		int ofs = 0;
        HashMap child = null;
		for (int i=0; i<count; i++) {
			PairKern pair = new PairKern();
			// Keys are unpadded lowercase hex, so code 65 becomes "41" and code 10 becomes "a";
			// lookups must use the same form.
			pair.firstCharCode = Integer.toHexString(AdobeType1PFMDataType.ByteToUint(b, ofs));
			ofs += 1;
			pair.secondCharCode = Integer.toHexString(AdobeType1PFMDataType.ByteToUint(b, ofs));
			ofs += 1;
			pair.kernX = AdobeType1PFMDataType.ShortToInt(b, ofs);
			ofs += 2;
			if ((child = (HashMap)kernPairs.get(pair.firstCharCode)) == null) {
				child = new HashMap();
				kernPairs.put(pair.firstCharCode, child);
			}
			// A later entry with the same first and second code replaces the earlier one in the
			// inner map.
			child.put(pair.secondCharCode, pair);
		}
	}

	protected void parseTrackKerns(int count, long baseOffset) {
		if ((count <= 0) || (baseOffset <= 0)) {
			return;
		}

		// The list is recreated before filling, so it holds only the entries from this read.
		this.kernTrack = new ArrayList();

		// Each 10-byte entry holds five signed 16-bit values in this order: degree, minimum point
		// size, minimum kern, maximum point size, maximum kern; entry 2 starts at byte 20.
		byte[] b = FontFileUtil.ReadData(filePath, baseOffset, (count * 10));
		int ofs = 0;
		for (int i=0; i<count; i++) {
			TrackKern track = new TrackKern();
			track.degree = AdobeType1PFMDataType.ShortToInt(b, ofs);
			ofs += 2;
			track.minPtSize = (double)AdobeType1PFMDataType.ShortToInt(b, ofs);
			ofs += 2;
			track.minKern = (double)AdobeType1PFMDataType.ShortToInt(b, ofs);
			ofs += 2;
			track.maxPtSize = (double)AdobeType1PFMDataType.ShortToInt(b, ofs);
			ofs += 2;
			track.maxKern = (double)AdobeType1PFMDataType.ShortToInt(b, ofs);
			ofs += 2;
			kernTrack.add(track);
		}
	}

	/**
	 * One pair-kerning entry, with both character codes kept as hex strings to match the kernPairs
	 * keys.
	 */
	class PairKern {
		String firstCharCode = null;
		String secondCharCode = null;
		int kernX = 0;
	}

	/**
	 * One track-kerning entry; the sizes and kern amounts come from 16-bit integers but are stored
	 * as doubles.
	 */
	class TrackKern {
		int degree = 0;
		double minPtSize = 0.0;
		double minKern = 0.0;
		double maxPtSize = 0.0;
		double maxKern = 0.0;
	}
}
