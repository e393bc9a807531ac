/*
 * Maps a glyph ID to the index of its Font DICT by reading an FDSelect table at a stored offset in
 * cffData. Each lookup picks a format 0 or format 3 reader from the bytes at that offset and hands
 * the lookup to it.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.FDSelectSub.CFFFDSelectFormat;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.FDSelectSub.CFFFDSelectFormat0;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.FDSelectSub.CFFFDSelectFormat3;

/**
 * FDSelect's table
 */
public class CFFFDSelect {
	// --- static field
	public final static String cvsid = "$Revision: 8.0 $";

	// --- field
	protected byte[] cffData = null;
	protected long offset = 0;

	public void setCffData(byte[] cffData, long offset) {
		this.cffData = cffData;
		this.offset = offset;
	}
	
	/**
	 * Returns -1 when no data is set or when the format is neither 0 nor 3; otherwise returns the
	 * format reader's answer.
	 */
	public int getFDIndex(int gid) {
		int fdIndex = -1;
		if (cffData == null) {
			return fdIndex;
		}
		
		CFFFDSelectFormat cffFDSelectFormat = getCFFFDSelectFormat();
		
		if (cffFDSelectFormat != null) {
			fdIndex = cffFDSelectFormat.getFDIndex(gid);
		}
				
		return fdIndex;
	}

	/**
	 * Returns the reader for the FDSelect format, or null if the format is unknown.
	 */
	protected CFFFDSelectFormat getCFFFDSelectFormat() {
		
		// Formats are tested in order, 0 then 3, and a new reader is made on every call.
		CFFFDSelectFormat cffFDSelectFormat = null;
		if (cffData == null) {
			return null;
		} 
		
		if (CFFFDSelectFormat0.EqualsFormat(cffData, offset)) {
			
			CFFFDSelectFormat0 format0 = new CFFFDSelectFormat0();
			format0.setCffData(cffData, offset);
			cffFDSelectFormat = format0;
			
		}
		else if (CFFFDSelectFormat3.EqualsFormat(cffData, offset)) {
			
			CFFFDSelectFormat3 format3 = new CFFFDSelectFormat3();
			format3.setCffData(cffData, offset);
			cffFDSelectFormat = format3;
		}

		return cffFDSelectFormat;
	}

}
