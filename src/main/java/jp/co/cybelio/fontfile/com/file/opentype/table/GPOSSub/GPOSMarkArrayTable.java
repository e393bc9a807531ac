package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class GPOSMarkArrayTable {
	
	public static final String cvsid = "$Revision: 8.0 $";

	
	/**
	 * uint16 : MarkCount 	Number of MarkRecords 
	 */
	protected static final long OFFSET_MARK_COUNT = 0x00000000;
	
	/**
	 * MarkRecord 	MarkRecords[MarkCount] 	Array of MarkRecords,ordered by corresponding glyphs in the associated mark Coverage table. 
	 */
	protected static final long OFFSET_MARK_RECORD_START = 0x00000002;

	protected byte[] gposData = null;
	
	protected long offset = 0;
	
	
	public GPOSMarkArrayTable (){
		
	}
	

	public void setGPOSData (byte[] gposData, long offset){

		this.gposData = gposData;
		this.offset = offset;
	}
	
	
	public GPOSMarkRecord getMarkRecord (int index){
		
		GPOSMarkRecord ret = null;
		if (gposData == null)
			return null;
		
		// The record count is read from the first two bytes of this table; an index outside
		// 0..MarkCount-1 yields null rather than reading a neighbouring table.
		int nMarkCount = LayoutCommonTableDataType.Uint16ToInt(gposData, offset + OFFSET_MARK_COUNT);
		if (index < 0 || index >= nMarkCount)
			return null;
		
		// Records are packed at 4 bytes each after the 2-byte count, so index 3 starts at offset +
		// 2 + 12 = offset + 14.
		long layoutOffset = offset + OFFSET_MARK_RECORD_START + (GPOSMarkRecord.GetDataLength() * index);
		// A count larger than the buffer can hold is caught here, so a truncated table returns
		// null instead of overrunning.
		if (layoutOffset < 0 || layoutOffset + GPOSMarkRecord.GetDataLength() > gposData.length)
			return null;
		
		ret = new GPOSMarkRecord ();
		
		ret.setGPOSData(gposData, layoutOffset);
		
		return ret;
	}
	
	
	/**
	 * @param offset offset of the anchor table from the beginning of this MarkArray table
	 * @return anchor X and Y coordinates
	 */
	public int [] getAnchorInfo (int offset){

		if (gposData == null)
			return null;
		
		int [] ret = new int [2];
		GPOSAnchorTableFormat adjust = GPOSAnchorTableFormat.GetAnchorTableFormat(gposData, this.offset + offset);
		
		if (adjust != null){
			ret [0] = adjust.getCordinateX();
			ret [1] = adjust.getCordinateY();
		}
		
		return ret;
	}
}
