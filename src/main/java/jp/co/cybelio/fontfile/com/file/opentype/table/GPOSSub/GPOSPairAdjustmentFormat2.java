/*
 * Reads a pair positioning subtable in format 2, where adjustments are stored for pairs of glyph
 * classes. getAdjust requires the first glyph to be in the coverage and maps each glyph to a class
 * through its own class definition table. It then indexes a Class1Record by the first class and,
 * inside that record, a Class2Record by the second class. The two value records found there become
 * one GlyphAdjust per glyph.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefinition;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

public class GPOSPairAdjustmentFormat2 extends GPOSPairAdjustmentFormat {

	public static final String cvsid = "$Revision: 8.0 $";
	
	/**
	 * 2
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
	 * Offset
	 */
	protected static final long OFFSET_CLASS_DEF_1 = 	0x00000008;
	
	
	
	
	/**
	 * Offset
	 */
	protected static final long OFFSET_CLASS_DEF_2 = 	0x0000000a;
	
	
	
	/**
	 * uint16
	 */
	protected static final long OFFSET_CLASS_1_COUNT = 	0x0000000c;
	
	
	
	
	/**
	 * uint16
	 */
	protected static final long OFFSET_CLASS_2_COUNT = 	0x0000000e;
	
	
	/**
	 * Class1Records begin right after the eight uint16 header fields; together they form a
	 * Class1Count by Class2Count matrix.
	 */
	protected static final long OFFSET_CLASS_1_RECORD = 	0x00000010;
	

	protected static final int FORMAT_ID = 2;
	
	
	
	public static boolean EqualsFormat (byte [] gposData, long offset){
		
		boolean bRet = false;
		
		if (gposData == null)
			return false;
 
		int nFormat = LayoutCommonTableDataType.Uint16ToInt(gposData, offset + OFFSET_FORMAT);

		if (nFormat == FORMAT_ID)
			bRet = true;
		
		return bRet;
	}

	
	
	public GPOSPairAdjustmentFormat2 (){
		
	}
	

	public GlyphAdjust [] getAdjust (int firstGlyph, int secondGlyph){
		
		GlyphAdjust [] ret = null;
		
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
		
		// Only the first glyph is checked against the coverage; the second glyph is accepted
		// through its class alone.
		if (nIndex < 0)
			return null;
		
		int nValueFormat1 = LayoutCommonTableDataType.Uint16ToInt(gposData, this.offset + OFFSET_VALUE_FORMAT_1);
		int nValueFormat2 = LayoutCommonTableDataType.Uint16ToInt(gposData, this.offset + OFFSET_VALUE_FORMAT_2);

		//１番目のグリフのクラス番号の取得
		offset = this.offset + OFFSET_CLASS_DEF_1;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		
		int nClass_1_Count = LayoutCommonTableDataType.Uint16ToInt(gposData, this.offset + OFFSET_CLASS_1_COUNT);
		int nClass_2_Count = LayoutCommonTableDataType.Uint16ToInt(gposData, this.offset + OFFSET_CLASS_2_COUNT);
		
		int nClassType1 = 0;
		ClassDefinition classDef = new ClassDefinition ();
		classDef.setTableData(gposData, this.offset + offset);
		nClassType1 = classDef.getClassType(firstGlyph);
		
		// A class at or beyond the declared count has no record, so rejecting it keeps the index
		// inside the matrix.
		if (nClassType1 < 0 || nClass_1_Count <= nClassType1)
			return null;
		
		//２番目のグリフのクラス番号の取得
		offset = this.offset + OFFSET_CLASS_DEF_2;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		
		int nClassType2 = 0;
		classDef = new ClassDefinition ();
		classDef.setTableData(gposData, this.offset + offset);
		nClassType2 = classDef.getClassType(secondGlyph);
		
		if (nClassType2 < 0 || nClass_2_Count <= nClassType2)
			return null;
		
		//レコードの取得
		long layoutOffset = this.offset + OFFSET_CLASS_1_RECORD + (GPOSPairClass1Record.GetRecordLength(nClass_2_Count, nValueFormat1, nValueFormat2) * nClassType1);
		// layoutOffset skips nClassType1 whole Class1Records, each sized from the class-2 count
		// and both value formats. If a record takes 12 bytes and the first class is 2, the record
		// starts at this.offset + 16 + 24 = this.offset + 40.
		GPOSPairClass1Record class1Record = new GPOSPairClass1Record ();
		
		class1Record.setGPOSData(gposData, layoutOffset);
		
		// The value formats are passed again so the Class2Record's position and its value records
		// can be sized.
		GPOSPairClass2Record class2Record = class1Record.getClass2Record(nClassType2, nValueFormat1, nValueFormat2);
		
		// When no Class2Record is returned, the result stays null.
		if (class2Record != null){
			GPOSValueRecord value1 = class2Record.getValueRecord1();
			GPOSValueRecord value2 = class2Record.getValueRecord2();
			
			ret = new GlyphAdjust [2];
			
			// value1 adjusts the first glyph and value2 the second, each given as placement X and
			// Y, then advance X and Y.
			ret [0] = new GlyphAdjust(Integer.toString(firstGlyph), value1.getXPlacement(), value1.getYPlacement(), value1.getXAdvance(), value1.getYAdvance());
			ret [1] = new GlyphAdjust(Integer.toString(secondGlyph), value2.getXPlacement(), value2.getYPlacement(), value2.getXAdvance(), value2.getYAdvance());
		}
		
		return ret;
	}
}
