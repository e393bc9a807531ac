/*
 * Reads the fixed fields of a CFF header: four one-byte fields at positions 0 to 3, holding the
 * major version, minor version, header size and offset size.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * CFF Header.
 */
public class CFFHeader {
	// --- static field
	public final static String cvsid = "$Revision: 8.0 $";
	
	// --- const
	protected final static long OFFSET_MAJOR = 0;
	protected final static long OFFSET_MINOR = OFFSET_MAJOR + CFFDataType.LENGTH_CARD8;
	protected final static long OFFSET_HDR_SIZE = OFFSET_MINOR + CFFDataType.LENGTH_CARD8;
	protected final static long OFFSET_OFFSIZE = OFFSET_HDR_SIZE + CFFDataType.LENGTH_CARD8;
		
	// --- field
	protected byte[] cffData = null;
	protected long offset = 0;
	
	//--- getter
	public long getDataLength() {
		// The header's length is its stored header size, so the data after it starts at offset
		// plus that value.
		return getHeaderSize();
	}	

	public int getHeaderSize() {
		
		// Both getters return -1 until setCffData supplies data.
		int r = -1;
		if (cffData != null) {
			r = CFFDataType.Card8ToInt(cffData, offset + OFFSET_HDR_SIZE);
		} 
		
		return r;
	}
	
	public int getOffsetSize() {

		int r = -1;
		if (cffData != null) {
			r = CFFDataType.OffSizeToInt(cffData, offset + OFFSET_OFFSIZE);
		} 
		
		return r;
	}		
	
	public void setCffData(byte[] cffData, long offset) {
		this.cffData = cffData;
		this.offset = offset;
	}
}
