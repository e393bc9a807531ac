/*
 * Resolves a code point plus variation selector through a format 14 cmap subtable. getGlyphId
 * scans the 11-byte selector records for the requested selector, then checks that record's
 * non-default table, which gives an explicit glyph, and its default table, which only marks the
 * pair as covered by the ordinary mapping. Table offsets inside each record are added to the
 * subtable start held in offset. The first record whose selector matches ends the search whether
 * or not the code point is found.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

public class CmapFormat14 extends CmapFormat {
	
	public static final String cvsid = "$Revision: 8.1 $";

	protected static final long OFFSET_FORMAT       									 = 0;
	protected static final long OFFSET_LENGTH       									 = 2;
	protected static final long OFFSET_NUM_VAR_SELECTOR_RECORDS	 = 6;
	protected static final long OFFSET_NUM_VAR_SELECTOR_RECORDS_START = 10;
	
	protected static final long OFFSET_VAR_SELECTOR                         = 0;
	protected static final long OFFSET_DEFAULT_UVS_OFFSET           = 3;
	protected static final long OFFSET_NON_DEFAULT_UVS_OFFSET      = 7;
	
	protected static final long OFFSET_UNICODE_VALUE     = 0;
	protected static final long OFFSET_GLYPH_ID               = 3;
	
	protected static final long OFFSET_START_UNICODE_VALUE     = 0;
	protected static final long OFFSET_ADDITIONAL_COUNT         = 3;
	
	protected static final int NUM_VAR_SELECTOR_RECORDS_LENGTH	 = 11;
	protected static final int UVS_MAPPINGS_LENGTH  = 5;
	protected static final int UNICODE_VALUE_RANGES_LENGTH = 4;
	
	public static final int FORMAT_ID = 14;
	
	/**
	 * Returned for default-table hits; it is above any 16-bit glyph ID read from the non-default
	 * table, so callers can tell it apart from a real glyph.
	 */
	public static final int GID_EXIST  = 0x10000;
	
	
	public static boolean EqualsFormat(byte[] data, long start){
		if(data == null ) return false;
		
		boolean ret = false;
		if(OpenTypeDataType.UshortToInt(data, start+OFFSET_FORMAT) == FORMAT_ID) ret = true;
		return ret;
	}
	
	public CmapFormat14(){
	}
	
	public int getGlyphId(int codePoint, int variationSelector){
		int ret = -1;
		if(cmapData == null ) return ret;
		// Selector 0 means a plain lookup, which this format does not answer.
		if(variationSelector == 0) return ret;
	
		long  numVarSelectorRecords  = OpenTypeDataType.UlongToLong(cmapData, offset + OFFSET_NUM_VAR_SELECTOR_RECORDS );
		long  varSelectoRecordstPos  =   offset + OFFSET_NUM_VAR_SELECTOR_RECORDS_START;
	
	
		long varSelector;
		
		long defaultOff;
		long nondefaultOff;
		long startUci;
		int  addcnt;
		long uci;
		long numUvsMappings;
		int ug;
				
		long numUnicodeValueRanges;
		
		for(int i=0; i<numVarSelectorRecords; i++){
			if(varSelectoRecordstPos < 0 || varSelectoRecordstPos + NUM_VAR_SELECTOR_RECORDS_LENGTH > cmapData.length) break;
			varSelector 	       		=   OpenTypeDataType.UINT24ToLong(cmapData, varSelectoRecordstPos +  OFFSET_VAR_SELECTOR);
			defaultOff 	          		=   OpenTypeDataType.UlongToLong(cmapData, varSelectoRecordstPos + OFFSET_DEFAULT_UVS_OFFSET) ;				
			nondefaultOff 	=   OpenTypeDataType.UlongToLong(cmapData, varSelectoRecordstPos + OFFSET_NON_DEFAULT_UVS_OFFSET) ;		
		
			
			// A zero offset marks an absent table, and a count is read only when its 4 bytes fit
			// in the buffer; otherwise the count is 0 and the matching loop is skipped.
			numUnicodeValueRanges = (defaultOff != 0 && offset + defaultOff + 4L <= cmapData.length) ? OpenTypeDataType.UlongToLong(cmapData, offset + defaultOff) : 0;
			numUvsMappings 	 = (nondefaultOff != 0 && offset + nondefaultOff + 4L <= cmapData.length) ? OpenTypeDataType.UlongToLong(cmapData, offset + nondefaultOff) : 0;
			
			// Entries start right after each table's 4-byte count.
			long nondefPos = offset + nondefaultOff + 4L;
			long defPos  = offset + defaultOff + 4L;
			
			if(variationSelector == varSelector ){
				//variation sequencesが存在する場合はmappingを確認
				
				
				for(int j=0; j<numUvsMappings; j++ ){
					// Mappings are 5 bytes (3-byte code point, 2-byte glyph) and are taken as
					// ascending, so the scan stops once an entry passes codePoint.
					if(nondefPos + UVS_MAPPINGS_LENGTH > cmapData.length) break;
					
					uci 	       	=   OpenTypeDataType.UINT24ToLong(cmapData, nondefPos +  OFFSET_UNICODE_VALUE);
					ug 	          =   OpenTypeDataType.UshortToInt(cmapData, nondefPos + OFFSET_GLYPH_ID) ;
					
					if(codePoint == uci){
						ret = ug;
						return ret;
					}else if(codePoint < uci){
						break;
					}
					
					nondefPos += UVS_MAPPINGS_LENGTH;
				}
				
				
				// Ranges are 4 bytes, a 3-byte start and a 1-byte extra count, so start 0x5000
				// with count 2 covers 0x5000 to 0x5002; a start above codePoint ends the search,
				// relying on ascending order.
				for(int j=0; j<numUnicodeValueRanges; j++ ){
					if(defPos + UNICODE_VALUE_RANGES_LENGTH > cmapData.length) break;
					startUci 	       	=   OpenTypeDataType.UINT24ToLong(cmapData, defPos +  OFFSET_START_UNICODE_VALUE) ;
					addcnt 	          	=   OpenTypeDataType.ByteToInt(cmapData, defPos + OFFSET_ADDITIONAL_COUNT) ;
					
					if(startUci == codePoint){
						ret = GID_EXIST;
						return ret;
					}else if( startUci >= codePoint ){
						return ret;
					}else if(addcnt != 0 && startUci+addcnt >= codePoint){
						ret = GID_EXIST;
						return ret;
					}
					
					defPos += UNICODE_VALUE_RANGES_LENGTH; 
				}
		
				return ret;
			}
			
			
			
			varSelectoRecordstPos += NUM_VAR_SELECTOR_RECORDS_LENGTH;
		}
		
		
		
		
		return ret;
	}
}
