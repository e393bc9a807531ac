/*
 * Reads a segmented binary Type 1 font file named by filePath, the only instance state, which is
 * set by the constructor or left null by the no-arg one. getFontName and getFontBoundingBox both
 * call getFontDictioanryValue, which scans the file as ASCII lines and returns the text after the
 * first line that mentions the key; each then parses that text into a name or a BoundingBox.
 * getFileSegments walks the 6-byte segment headers from the start of the file and returns a list
 * of strings, with text segments as decoded text and binary segments as hex lines. No call order
 * is required, and each method reopens the file.
 */
package jp.co.cybelio.fontfile.com.file.type1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.type1.def.AdobeType1PFBDataType;
import jp.co.cybelio.fontfile.com.param.BoundingBox;
import jp.co.cybelio.fontfile.com.util.FontFileUtil;

public class AdobeType1PFB {
	public final static String cvsid = "$Revision: 8.0 $";
	protected static final String FONT_DICT_KEY_FONT_NAME = "FontName";
	protected static final String FONT_DICT_KEY_FONT_BBOX = "FontBBox";

	protected final static int SEGMENT_TYPE_ASCII_TEXT = 0x01;
	protected final static int SEGMENT_TYPE_BINARY = 0x02;
	protected final static int SEGMENT_TYPE_END_OF_FILE = 0x03;

	protected final static int LENGTH_SEGMENT_HEADER = 6;
	protected final static int OFFSET_SEGMENT_TYPE = 1;
	protected final static int OFFSET_SEGMENT_LENGTH = 2;

	protected final static String KEY_MARK = "/";
	protected final static String ID_VALUE_SEPARATOR_SPACE = " ";
	protected final static String ID_VALUE_SEPARATOR_TAB = "\t";
	protected final static String ID_VALUE_SEPARATOR_REGEX = "[ \t]";
	protected final static char FONT_BBOX_START1 = '[';
	protected final static char FONT_BBOX_END1 = ']';
	protected final static char FONT_BBOX_START2 = '{';
	protected final static char FONT_BBOX_END2 = '}';

	protected final static String[] FILE_EXTENTION = {"PFB"};

	/**
	 * Matches case-insensitively against FILE_EXTENTION, so "pfb" upper-cases to "PFB" and returns
	 * true; null returns false without looking at the array.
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

	/**
	 * With the no-arg constructor this stays null, and getFileSegments then uses a file length of
	 * 0.
	 */
	protected String filePath = null;

	public AdobeType1PFB() {
	}

	public AdobeType1PFB(String filePath) {
		this.filePath = filePath;
	}

	public String getFontName() {
		String fontName = null;
		String fontDictioanryValue = null;

		// Get font-dictionary value of key "FontName"
		fontDictioanryValue = getFontDictioanryValue(FONT_DICT_KEY_FONT_NAME);

		// Parse value
		if (fontDictioanryValue != null) {
			// Leading "/" is skipped and the name ends at the first space or tab after it, so
			// "/Helvetica def" gives idx 1, space at 10, name "Helvetica"; with no separator the
			// whole trimmed value is kept, slash included.
			String value = fontDictioanryValue.trim();
			int idx = 0;
			if (value.indexOf(KEY_MARK) == 0) {
				idx = 1;
			}
			if (value.indexOf(ID_VALUE_SEPARATOR_SPACE) > idx) {
				fontName = value.substring(idx,value.indexOf(ID_VALUE_SEPARATOR_SPACE));
			} else if (value.indexOf(ID_VALUE_SEPARATOR_TAB) > idx) {
				fontName = value.substring(idx,value.indexOf(ID_VALUE_SEPARATOR_TAB));
			} else {
				fontName = value;
			}
			fontName = fontName.trim();
		}

		return fontName;
	}

	public BoundingBox getFontBoundingBox() {
		BoundingBox result = null;
		String fontDictioanryValue = null;

		// Get font-dictionary value of key "FontBBox"
		fontDictioanryValue = getFontDictioanryValue(FONT_DICT_KEY_FONT_BBOX);

		// Parse value
		if (fontDictioanryValue != null) {
			// Only the text between the first opening bracket and the first closing bracket of the
			// same kind is kept, so "[-166 -225 1000 931] readonly def" becomes "-166 -225 1000
			// 931".
			if (fontDictioanryValue.indexOf(FONT_BBOX_START1) >= 0) {
				int idx1 = fontDictioanryValue.indexOf(FONT_BBOX_START1);
				int idx2 = fontDictioanryValue.indexOf(FONT_BBOX_END1);
				fontDictioanryValue = fontDictioanryValue.substring(idx1+1, idx2);
			} else if (fontDictioanryValue.indexOf(FONT_BBOX_START2) >= 0) {
				int idx1 = fontDictioanryValue.indexOf(FONT_BBOX_START2);
				int idx2 = fontDictioanryValue.indexOf(FONT_BBOX_END2);
				fontDictioanryValue = fontDictioanryValue.substring(idx1+1, idx2);
			}

			// The box is returned whenever the key was found, even if parsing stops early; a token
			// that fails to parse (for example the empty string between two adjacent spaces)
			// leaves it and all later coordinates unset.
			result = new BoundingBox();
			try {
				String[] vs = fontDictioanryValue.split(ID_VALUE_SEPARATOR_REGEX);
				if (vs.length > 0) { result.setXMin(Integer.parseInt(vs[0])); }
				if (vs.length > 1) { result.setYMin(Integer.parseInt(vs[1])); }
				if (vs.length > 2) { result.setXMax(Integer.parseInt(vs[2])); }
				if (vs.length > 3) { result.setYMax(Integer.parseInt(vs[3])); }
			} catch (Exception e) {
			}
		}

		return result;
	}

	public ArrayList getFileSegments() {
		ArrayList result = new ArrayList();
		byte[] b;
		int k;

		int segType = 0;
		long segLen = 0;
		long ptr = 0;
		long offset = 0;
		long bins = 0;
		long rems = 0;
		// Used below to cut a declared segment length down to what the file holds.
		long fileLen = (filePath != null) ? new File(filePath).length() : 0;

		for (;;) {

			// Read segment header
			b = FontFileUtil.ReadData(filePath, ptr, LENGTH_SEGMENT_HEADER);
			// A missing or short header ends the walk, so a file without an end-of-file segment
			// still finishes.
			if (b == null) {
				break;
			} else if (b.length < LENGTH_SEGMENT_HEADER) {
				break;
			}
			ptr += LENGTH_SEGMENT_HEADER;
			// Only the type byte at offset 1 is read; the byte at offset 0 is not checked.
			segType = AdobeType1PFBDataType.BytesToUint(b, OFFSET_SEGMENT_TYPE, 1);
			if (segType == SEGMENT_TYPE_END_OF_FILE) {
				// End of file
				break;
			}
			segLen = AdobeType1PFBDataType.BytesToUlong(b, OFFSET_SEGMENT_LENGTH, 4);
			if (segLen < 0) {
				segLen = 0;
			}
			// Clamp to the bytes left in the file, so fileLen 1000, ptr 106 and a declared 5000
			// give 894.
			if (segLen > fileLen - ptr) {
				segLen = Math.max(0, fileLen - ptr);
			}

			// Read segment data
			if (segType == SEGMENT_TYPE_ASCII_TEXT) {
				b = FontFileUtil.ReadData(filePath, ptr, segLen);
				String text;
				try {
					// Decoded as ASCII; if that charset name is refused, the platform default
					// charset is used instead.
					text = new String(b, "ASCII");
				} catch (Exception e) {
					text = new String(b);
				}
				result.add(text);
			} else if (segType == SEGMENT_TYPE_BINARY) {
				// Binary data is emitted as hex text, 40 bytes per line
				bins = segLen / 40;
				rems = segLen % 40;
				offset = ptr;
				for (k=0; k<bins; k++) {
					b = FontFileUtil.ReadData(filePath, offset, 40);
					result.add(FontFileUtil.EncodeHex(b));
					if (k != (bins - 1)) {
						result.add("\n");
					}
					offset = offset + 40;
				}
				if (rems > 0) {
					result.add("\n");
					b = FontFileUtil.ReadData(filePath, offset, rems);
					result.add(FontFileUtil.EncodeHex(b));
				}
				result.add("\n");
			}

			// The pointer advances past the data for every segment type, so segments of other
			// types are skipped rather than stopping the walk.
			ptr += segLen;
		}

		// A trailing newline is added even when no segment was read.
		result.add("\n");
		return result;
	}

	protected String getFontDictioanryValue(String inpKey) {
		String result = null;
		String strVal;
        FileInputStream ins = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
			ins = new FileInputStream(filePath);
			isr = new InputStreamReader(ins, "ASCII");
			br = new BufferedReader(isr);
			while ((strVal = br.readLine()) != null) {
				if (strVal.indexOf(inpKey) >= 0) {
					// Skips the key and the one separator character after it, so "/FontName
					// /Helvetica def" yields "/Helvetica def"; the key is matched anywhere in the
					// line, and a line that ends with the key throws, which is caught and leaves
					// null.
					result = strVal.substring((strVal.indexOf(inpKey) + inpKey.length()) + 1);
					result = result.trim();
					break;
				}
			}
		} catch (Exception e) {
        } finally {
        	// Each close is attempted on its own, so a failure in one does not stop the others,
        	// and an unopened stream is skipped.
        	if (br != null) { try { br.close(); } catch (Exception e) { } }
        	if (isr != null) { try { isr.close(); } catch (Exception e) { } }
        	if (ins != null) { try { ins.close(); } catch (Exception e) { } }
    	}

		return result;
	}
}
