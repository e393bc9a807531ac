/*
 * Looks up a glyph ID in a format 12 cmap subtable, whose groups each map a contiguous run of code
 * points to consecutive glyph IDs. EqualsFormat checks the leading format number, and getGlyphId
 * scans the groups linearly once setCmapData has supplied the buffer.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

public class CmapFormat12 extends CmapFormat {
	
	public static final String cvsid = "$Revision: 8.1 $";
	
	protected static final long OFFSET_FORMAT       					 = 0;
	protected static final long OFFSET_RESERVED       					 = 2;
	protected static final long OFFSET_LENGTH 						 = 4;
	protected static final long OFFSET_LANGUAGE						 = 8;
	protected static final long OFFSET_N_GROUPS	 					 = 12;
	protected static final long OFFSET_GROUP_START	 = 16;
	
	protected static final long OFFSET_GROUP_START_CHAR_CODE	 = 0;
	protected static final long OFFSET_GROUP_END_CHAR_CODE	 = 4;
	protected static final long OFFSET_GROUP_START_GLYPH_ID	 = 8;

	protected static final int GROUP_RECORD_LENGTH	 = 12;

	public static final int FORMAT_ID = 12;
	
	/**
	 * True when the ushort at start is 12; a null buffer gives false.
	 */
	public static boolean EqualsFormat(byte[] data, long start){
		if(data == null ) return false;
		
		boolean ret = false;
		if(OpenTypeDataType.UshortToInt(data, start+OFFSET_FORMAT) == FORMAT_ID) ret = true;
		return ret;
	}
	
	public CmapFormat12(){
	}
	
	
	public int getGlyphId(int codePoint, int variationSelector) {
		int ret = -1;
		if(cmapData == null ) return ret;
		// Only plain lookups are answered; any positive selector yields -1.
		if(variationSelector > 0) return ret;
	
		/*nGroupの取得*/
		long nGroups 	= OpenTypeDataType.UlongToLong(cmapData,	offset + OFFSET_N_GROUPS) ;
		long groupPos  = offset + OFFSET_GROUP_START ;
		long startCharCode = 0;
		long endCharCode = 0;
		long startGlyphId = 0;
		
		
		for(int i = 0; i < nGroups; i++){
			// Stops before reading a group that would run past the buffer end, leaving the result
			// at -1.
			if(groupPos < 0 || groupPos + GROUP_RECORD_LENGTH > cmapData.length) break;
			startCharCode = OpenTypeDataType.UlongToLong(cmapData, groupPos + OFFSET_GROUP_START_CHAR_CODE);
			endCharCode   = OpenTypeDataType.UlongToLong(cmapData, groupPos + OFFSET_GROUP_END_CHAR_CODE);
			startGlyphId  = OpenTypeDataType.UlongToLong(cmapData, groupPos + OFFSET_GROUP_START_GLYPH_ID);
			
			// Groups are tried in order and the first covering one wins; e.g. start 0x4E00, end
			// 0x4E10 and start glyph 100 map 0x4E05 to 100 + 5 = 105.
			if( startCharCode <= codePoint  && codePoint <= endCharCode ){
				ret = (int)(startGlyphId + codePoint - startCharCode ) ;
				break;
			}
			groupPos += GROUP_RECORD_LENGTH ;
		}
		
		return ret;
	}
	
	
	
}
