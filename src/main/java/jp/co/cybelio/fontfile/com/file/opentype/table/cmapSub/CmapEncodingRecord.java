/*
 * Decodes one fixed-size cmap encoding record from a byte buffer into its platform ID, encoding ID
 * and subtable offset, which callers then read back through the getters.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

public class CmapEncodingRecord {
	
	public static final String cvsid = "$Revision: 8.0 $";
	
	public static final long OFFSET_PLATFORM_ID       = 0;
	public static final long OFFSET_ENCODING_ID       = 2;
	public static final long OFFSET_OFFSET            = 4;
	
	protected int platformID;
	protected int encodingID;
	protected long offset;
	
	/**
	 * Each record is 8 bytes: two 2-byte IDs followed by a 4-byte offset, matching the OFFSET_
	 * constants.
	 */
	public static int GetDataLength(){
		return 8;
	}
	
	public CmapEncodingRecord(){}
	
	/**
	 * With null data nothing is read, so the fields keep their previous values, which are zero on
	 * a new instance.
	 */
	public void setData(byte[] data, long offset){
		if(data != null){
			platformID = OpenTypeDataType.UshortToInt(data, offset+OFFSET_PLATFORM_ID); 
			encodingID = OpenTypeDataType.UshortToInt(data, offset+OFFSET_ENCODING_ID); 
			this.offset = OpenTypeDataType.UlongToLong(data, offset+OFFSET_OFFSET); 
		}
	}
	
	public int getDataLength(){
		return CmapEncodingRecord.GetDataLength();
	}
	
	public int getPlatformId(){
		return this.platformID ;
	}
	
	public int getEncodingId(){
		return this.encodingID ;
	}
	
	public long getOffset(){
		return this.offset ;
	}
	
	
}
