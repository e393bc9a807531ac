package jp.co.cybelio.fontfile.com.file.opentype.header;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/*****************************************
 * TrueType Collection header
 *****************************************/
public class TrueTypeCollectionHeader {

	/** CVSID */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * Field offsets in the header.
	 */
	protected static final long OFFSET_NUM_TAG	  = 0L;
	/**
	 * The collection tag takes four one-byte characters, so the version follows at 4, numFonts at
	 * 8 and the offsets array at 12.
	 */
	protected static final long OFFSET_NUM_VERSION = OpenTypeDataType.LENGTH_CHAR * 4;
	protected static final long OFFSET_NUM_FONTS   = OFFSET_NUM_VERSION + OpenTypeDataType.LENGTH_ULONG;
	protected static final long OFFSET_OFFSET_TABLE = OFFSET_NUM_FONTS + OpenTypeDataType.LENGTH_ULONG;

	/** Offsets of the fonts' offset tables */
	protected long[] offsetTable = null;

	/**
	 * Reads the TrueType Collection header.
	 */
	public void setHeaderData(byte[] bytes , int startIndex){
		if(bytes != null){
			long value = 0;
			
			// numFonts is always read from the start of bytes, whatever startIndex is.
			value = OpenTypeDataType.UlongToLong(bytes, OFFSET_NUM_FONTS);
			// The font count is capped to the ULONGs that fit after the header. Example: 20 bytes
			// give (20 - 12) / 4 = 2 entries. Arrays shorter than 12 bytes give 0 entries.
			long available = (bytes.length - OFFSET_OFFSET_TABLE) / OpenTypeDataType.LENGTH_ULONG;
			if(available < 0){
				available = 0;
			}
			if(value < 0 || value > available){
				value = available;
			}
			offsetTable = new long[(int)value];
			
			int index = 0;
			long cursor = OFFSET_OFFSET_TABLE;
			while(index < value){
				offsetTable[index] = OpenTypeDataType.UlongToLong(bytes, cursor);
				index++;
				cursor += OpenTypeDataType.LENGTH_ULONG;
			}
		}
	}
	
	/**
	 * @return offsets of the fonts' offset tables
	 */
	public long[] getOffsetTable(){
		return offsetTable;
	}
	
	/**
	 * Returns the offset of a font's offset table.
	 * @param offset 1-based font number
	 * @return offset, or -1 if out of range
	 */
	public long getOffset(int offset){
		long result = -1;
		
		// The font number is 1-based, so 1 maps to offsetTable[0]. It returns -1 before
		// setHeaderData has run or when the number is out of range.
		if(offsetTable != null && 0 < offset && offset <= offsetTable.length){
			result = offsetTable[offset-1];
		}
		
		return result;
	}
}
