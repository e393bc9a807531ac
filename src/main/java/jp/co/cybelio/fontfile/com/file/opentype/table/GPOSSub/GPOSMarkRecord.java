/*
 * Reads one MarkRecord from a GPOS byte array. The record is a class number for the mark and the
 * offset of the mark's anchor, measured from the start of its MarkArray. GPOSMarkArrayTable
 * creates these records at computed positions. Callers use the class to pick a base anchor slot
 * and the offset to find the mark's own anchor.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class GPOSMarkRecord {
	
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * uint16 : Class 	Class defined for the associated mark. 
	 */
	protected static final long OFFSET_CLASS = 0x00000000;
	
	/**
	 * Offset  	Offset to Anchor table, from beginning of MarkArray table. 
	 */
	protected static final long OFFSET_MARK_ANCHOR = 0x00000002;

	protected byte[] gposData = null;
	
	protected long offset = 0;
	
	
	public GPOSMarkRecord (){
		
	}
	
	/**
	 * Fixed record size in bytes: a uint16 class followed by a 16-bit anchor offset.
	 * GPOSMarkArrayTable multiplies this by the index, so record 3 starts 2 + 12 = 14 bytes into
	 * the MarkArray.
	 */
	public static int GetDataLength (){
		return 4;
	}
	
	
	public void setGPOSData (byte[] gposData, long offset){

		this.gposData = gposData;
		this.offset = offset;
	}
	
	
	public int getClassType (){
		
		int nRet =  -1;
		
		if (gposData != null){
			nRet = LayoutCommonTableDataType.Uint16ToInt(gposData, offset + OFFSET_CLASS);
		}
		
		return nRet;
	}
	
	
	public int getAnchorOffset (){
		
		int nRet =  -1;
		
		if (gposData != null){
			nRet = LayoutCommonTableDataType.Uint16ToInt(gposData, offset + OFFSET_MARK_ANCHOR);
		}
		
		return nRet;
	}
}
