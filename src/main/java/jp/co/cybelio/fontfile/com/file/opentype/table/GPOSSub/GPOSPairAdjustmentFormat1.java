/*
 * Reads a pair positioning subtable in format 1, where adjustments are listed for explicit glyph
 * pairs. The first glyph's coverage index selects a PairSet through the offset array after the
 * header. That PairSet is searched for the second glyph using both value formats. The two value
 * records found there become one GlyphAdjust per glyph.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

public class GPOSPairAdjustmentFormat1 extends GPOSPairAdjustmentFormat {

	public static final String cvsid = "$Revision: 8.0 $";
	
	/**
	 * 1
	 */
	protected static final long OFFSET_FORMAT = 	0x00000000;
	
	
	/**
	 * Offset
	 */
	protected static final long OFFSET_COVERAGE = 	0x00000002;
	
	
	
	/**
	 * uint16
	 */
	protected static final long OFFSET_VALUE_FORMAT_1 = 	0x00000004;
	
	
	
	
	/**
	 * uint16
	 */
	protected static final long OFFSET_VALUE_FORMAT_2 = 	0x00000006;
	
	
	
	/**
	 * uint16
	 */
	protected static final long OFFSET_PAIR_SET_COUNT = 	0x00000008;
	
	
	
	/**
	 * Start of the PairSet offset array, one 16-bit offset per PairSet, placed right after the
	 * five uint16 header fields.
	 */
	protected static final long OFFSET_PAIR_SET_OFFSET_START = 	0x0000000a;

	protected static final int FORMAT_ID = 1;
	
	
	
	public static boolean EqualsFormat (byte [] gposData, long offset){
		
		boolean bRet = false;
		
		if (gposData == null)
			return false;
 
		int nFormat = LayoutCommonTableDataType.Uint16ToInt(gposData, offset + OFFSET_FORMAT);

		if (nFormat == FORMAT_ID)
			bRet = true;
		
		return bRet;
	}

	
	
	public GPOSPairAdjustmentFormat1 (){
		
	}
	

	public GlyphAdjust [] getAdjust (int firstGlyph, int secondGlyph){
		
		GlyphAdjust [] ret = null;
		GPOSPairSet pairSet = null;
		
		long offset = 0;
		Coverage coverage = null;
		int nIndex = -1;
		
		if (gposData == null)
			return null;

		offset = this.offset + OFFSET_COVERAGE;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		
		coverage = new Coverage ();
		
		coverage.setTableData(gposData, this.offset + offset);
		nIndex = coverage.getCoverageIndex(firstGlyph);
		
		if (nIndex < 0)
			return null;
		
		// The value formats are read before the PairSet search because they set the size of each
		// PairValueRecord inside it.
		int nValueFormat1 = LayoutCommonTableDataType.Uint16ToInt(gposData, this.offset + OFFSET_VALUE_FORMAT_1);
		int nValueFormat2 = LayoutCommonTableDataType.Uint16ToInt(gposData, this.offset + OFFSET_VALUE_FORMAT_2);
		
		GPOSPairValueRecord pairValueRecord = null;

		pairSet = getPairSet (nIndex);
		if (pairSet == null)
			return null;
		pairValueRecord = pairSet.getPairValueRecord(secondGlyph, nValueFormat1, nValueFormat2);
		if (pairValueRecord == null)
			return null;
		
		GPOSValueRecord value1 = pairValueRecord.getValueRecord1();
		GPOSValueRecord value2 = pairValueRecord.getValueRecord2();
		
		ret = new GlyphAdjust [2];
		
		// Each glyph takes its placement and advance from its own value record: value1 for the
		// first glyph, value2 for the second.
		ret [0] = new GlyphAdjust(Integer.toString(firstGlyph), value1.getXPlacement(), value1.getYPlacement(), value1.getXAdvance(), value1.getYAdvance());
		ret [1] = new GlyphAdjust(Integer.toString(secondGlyph), value2.getXPlacement(), value2.getYPlacement(), value2.getXAdvance(), value2.getYAdvance());
		
		
		return ret;
	}
	
	
	/**
	 * Returns null when nIndex is outside 0 to PairSetCount-1, or when its offset entry lies past
	 * the end of the array.
	 */
	protected GPOSPairSet getPairSet (int nIndex){
		
		GPOSPairSet ret = null;
		
		if (gposData == null)
			return null;
		
		int nPairSetCount = LayoutCommonTableDataType.Uint16ToInt(gposData, this.offset + OFFSET_PAIR_SET_COUNT);
		
		if (nIndex >= 0 && nIndex < nPairSetCount){
			// each PairSet offset is a 2-byte entry
			long layoutOffset = this.offset + OFFSET_PAIR_SET_OFFSET_START + (nIndex * 2);
			if (layoutOffset < 0 || layoutOffset + 2 > gposData.length)
				return null;
			// The stored offset is relative to the subtable start. For example, index 3 reads the
			// entry at this.offset + 10 + 6 = this.offset + 16, and a stored 40 places the PairSet
			// at this.offset + 40.
			layoutOffset = LayoutCommonTableDataType.OffsetToInt(gposData, layoutOffset);
			
			ret = new GPOSPairSet ();
			
			ret.setGPOSData(gposData, this.offset + layoutOffset);
		}
		
		return ret;
	}
}
