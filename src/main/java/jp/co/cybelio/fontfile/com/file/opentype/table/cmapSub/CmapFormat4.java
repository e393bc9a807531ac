/*
 * Looks up a glyph ID in a format 4 cmap subtable. getGlyphId copies the four parallel segment
 * arrays out of the buffer, takes the first segment whose range holds the code point, and maps it
 * by adding the segment delta or by reading the glyph array its range offset points into.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

public class CmapFormat4 extends CmapFormat {
	
	public static final String cvsid = "$Revision: 8.1 $";
	
	protected static final long OFFSET_FORMAT       									 = 0;
	protected static final long OFFSET_LENGTH       									 = 2;
	protected static final long OFFSET_LANGUAGE    								 = 4;
	protected static final long OFFSET_SEG_COUNT_X2	 					 = 6;
	protected static final long OFFSET_SEARCH_RANGE	 				 = 8;
	protected static final long OFFSET_ENTRY_SELECTOR	 			 = 10;
	protected static final long OFFSET_RANGE_SHIFT	 					 = 12;
	protected static final long OFFSET_END_COUNTE	 					 = 14;
	
	
	public static final int FORMAT_ID = 4;
	
	
	public static boolean EqualsFormat(byte[] data, long start){
		if(data == null ) return false;
		
		boolean ret = false;
		if(OpenTypeDataType.UshortToInt(data, start+OFFSET_FORMAT) == FORMAT_ID) ret = true;
		return ret;
	}
	
	
	
	public CmapFormat4(){
	}
	
	public int getGlyphId(int codePoint, int variationSelector) {
		int ret = -1;
		if(variationSelector > 0) return ret;
		// The fixed header up to the end-code array must fit, or -1 is returned.
		if(cmapData == null || offset < 0 || offset + OFFSET_END_COUNTE > cmapData.length) return ret;

		int       segCountX2;
		int segCount;

		// Format 4 records
		// seg count x2 取得
		segCountX2 = OpenTypeDataType.UshortToInt(cmapData, offset + OFFSET_SEG_COUNT_X2);
		segCount = segCountX2 / 2;
		
		int[] endCode =  new int[segCount];
		int[] startCode = new int[segCount];
		int[] idDelta = new int[segCount];
		int[] idRangeOffset = new int[segCount];
		
		
		long   endCodeStart = offset + OFFSET_END_COUNTE ;
		// A 2-byte pad follows the end codes; e.g. segCountX2 8 gives segCount 4, so start codes
		// begin 4*2 + 2 = 10 bytes after the end codes.
		long startCodeStart = endCodeStart + segCount * 2 + 2;
		long   idDeltaStart = startCodeStart + segCount * 2;
		long idRangeOffsetStart = idDeltaStart + segCount * 2;
		long tmpLong;
		long idAddress;
		
		tmpLong = idRangeOffsetStart;
		// The range-offset array is the last of the four, so this one check covers every read in
		// the copy loops.
		if(idRangeOffsetStart + segCount * 2 > cmapData.length) return ret;
		
		for(int i = 0; i < segCount; i++ ){
			endCode[i] = OpenTypeDataType.UshortToInt(cmapData, endCodeStart);
			endCodeStart += 2;	
		}
		
		
		for(int i = 0; i < segCount; i++ ){
			startCode[i] = OpenTypeDataType.UshortToInt(cmapData, startCodeStart);
			startCodeStart += 2;	
		}
		
		for(int i = 0; i < segCount; i++ ){
			idDelta[i] = OpenTypeDataType.ShortToInt(cmapData, idDeltaStart);
			
			idDeltaStart += 2;	
		}
		
		for(int i = 0; i < segCount; i++ ){
			idRangeOffset[i] = OpenTypeDataType.UshortToInt(cmapData, idRangeOffsetStart);
			idRangeOffsetStart += 2;	
		}
		
		
		for(int i = 0; i < segCount; i++ ){
			if(startCode[i] <= codePoint && codePoint <= endCode[i]){
				//見つかった
				if(idRangeOffset[i] != 0){
					// The range offset counts from its own slot, hence base plus i*2; the code
					// point's distance from the segment start then indexes 2-byte glyph entries
					// beyond it.
					idAddress = tmpLong+ idRangeOffset[i] + (codePoint - startCode[i]) * 2 + i * 2;
					if(idAddress < 0 || idAddress + 2 > cmapData.length) break;
					ret = OpenTypeDataType.UshortToInt(cmapData, idAddress);
					// A zero glyph read from the array stays 0; other values get the delta added
					// modulo 65536.
					if(ret != 0){
						ret += idDelta[i];
						ret = ret & 0xFFFF;	
					}
				}else{
					// The mask wraps the sum, e.g. code point 10 with delta -20 gives 65526.
					ret = codePoint + idDelta[i];
					ret = ret & 0xFFFF;
				}
				break;
			}
		}
		
		return ret;
	}
	


}
