/*
 * Resolves character codes for a CFF encoding stored at a given offset in cffData. An offset of 0
 * or 1 is not a position: it selects one of two predefined encodings, which are looked up in
 * static SID tables. Any other offset is read as a format byte followed by format-specific data,
 * handled by a format 0 or format 1 reader chosen on each call. When the format byte's high bit is
 * set, a supplement table follows the format data, and getSupplementSid searches it.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.EncodingsSub.CFFEncodingsFormat;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.EncodingsSub.CFFEncodingsFormat0;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.EncodingsSub.CFFEncodingsFormat1;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.EncodingsSub.CFFEncodingsSupplement;
import jp.co.cybelio.fontfile.com.util.PredefinedEncodingsAndCharsets;

/**
 * Encodings table.
 */
public class CFFEncodings {
	// --- static field
	public final static String cvsid = "$Revision: 8.0 $";
	
	protected final static long OFFSET_FORMAT = 0;
	
	// preDefined Encodings offset
	protected final static int ENCODING_ID_STANDARD_ENCODING = 0;
	protected final static int ENCODING_ID_EXPERT_ENCODING = 1;
	
	// for supplement Encoding
	protected final static int ENCODING_FORMAT_SUPPLEMENT = 128;	// if ((format & 0x80) == 0x80) --> has supplement Encoding.
	
	// --- field
	protected byte[] cffData = null;
	/**
	 * Holds either an offset into cffData or a predefined encoding ID (0 or 1). setCffData must be
	 * called before any lookup.
	 */
	protected long offset = 0;
	
	public void setCffData(byte[] cffData, long offset) {
		this.cffData = cffData;
		this.offset = offset;
	}
	
	public boolean isPredefinedEncoding() {
		
		boolean b = false;		
		if (offset >= 0 && (ENCODING_ID_STANDARD_ENCODING == offset || ENCODING_ID_EXPERT_ENCODING == offset)) {
			b= true;
		}
		
		return b;
	}
	
	/**
	 * Returns -1 for a custom encoding or for a code at or beyond the table length.
	 */
	public int getPredefinedEncodingSid(int code) {
		
		int sid = -1;
		if (ENCODING_ID_STANDARD_ENCODING == offset) {
			if (code < PredefinedEncodingsAndCharsets.CFFPredefinedEncodingStandardSids.length) {
				sid = PredefinedEncodingsAndCharsets.CFFPredefinedEncodingStandardSids[code];
			}
		}
		else if (ENCODING_ID_EXPERT_ENCODING == offset) {
			if (code < PredefinedEncodingsAndCharsets.CFFPredefinedEncodingExpertSids.length) {
				sid = PredefinedEncodingsAndCharsets.CFFPredefinedEncodingExpertSids[code];
			}
		}

		return sid;
	}
	
	/**
	 * Returns 0 for a predefined encoding, a negative offset or a format that is neither 0 nor 1.
	 */
	public int getGid(int code) {
		
		int gid = 0;
		if (offset >= 0 && !isPredefinedEncoding()) {
			CFFEncodingsFormat cffEncodingsFormat = getCFFEncodingsFormat();
			
			if (cffEncodingsFormat != null) {
				gid = cffEncodingsFormat.getGid(code);
			} 
		}

		return gid;
	}	

	protected int getSupplementSid(int code) {
		
		int sid = -1;
		if (offset < 0) {
			return sid;
		}
		
		// Example: a format byte of 0x81 ANDed with 0x80 gives 0x80, so a supplement follows.
		if (ENCODING_FORMAT_SUPPLEMENT == (CFFDataType.Card8ToInt(cffData, offset + OFFSET_FORMAT) & ENCODING_FORMAT_SUPPLEMENT)) {
			// has supplement.
			
			CFFEncodingsFormat cffEncodingsFormat = getCFFEncodingsFormat();
			// The supplement starts after the single format byte plus the format reader's data
			// length. With an unknown format, only the format byte is skipped.
			long offsetSupp = offset + CFFDataType.LENGTH_CARD8;
			
			if (cffEncodingsFormat != null) {
				offsetSupp += cffEncodingsFormat.getDataLength();
			} 
			CFFEncodingsSupplement cffEncodingsSupplement = new CFFEncodingsSupplement();
			cffEncodingsSupplement.setCffData(cffData, offsetSupp);
			
			sid = cffEncodingsSupplement.getSupplementSid(code);
		}
		

		return sid;
	}
	
	/**
	 * Returns the reader for the encoding's format, or null if the format is unknown.
	 */
	protected CFFEncodingsFormat getCFFEncodingsFormat() {
		
		// A new reader is built on every call, and null is returned if neither format matches.
		CFFEncodingsFormat cffEncodingsFormat = null;
		if (cffData == null) {
			return null;
		} 
		
		if (CFFEncodingsFormat0.EqualsFormat(cffData, offset)) {
			
			CFFEncodingsFormat0 format0 = new CFFEncodingsFormat0();
			format0.setCffData(cffData, offset);
			cffEncodingsFormat = format0;
			
		}
		else if (CFFEncodingsFormat1.EqualsFormat(cffData, offset)) {
			
			CFFEncodingsFormat1 format1 = new CFFEncodingsFormat1();
			format1.setCffData(cffData, offset);
			cffEncodingsFormat = format1;
		}

		return cffEncodingsFormat;
	}
}
