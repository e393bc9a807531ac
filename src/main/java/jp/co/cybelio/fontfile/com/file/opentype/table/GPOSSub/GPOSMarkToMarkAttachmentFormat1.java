/*
 * Reads a mark-to-mark subtable in format 1 and gives placements for a base mark and a mark
 * attached to it. The attaching mark is found in the Mark1 coverage and the base mark in the Mark2
 * coverage. The attaching mark's record supplies its anchor and class, and that class picks one
 * anchor from the base mark's Mark2Record. Header offsets are relative to this.offset.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

public class GPOSMarkToMarkAttachmentFormat1 extends GPOSMarkToMarkAttachmentFormat {

	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * 1
	 */
	protected static final long OFFSET_FORMAT = 	0x00000000;
	
	/**
	 * Offset
	 */
	protected static final long OFFSET_MARK1_COVERAGE = 	0x00000002;

	/**
	 * Offset
	 */
	protected static final long OFFSET_MARK2_COVERAGE = 	0x00000004;

	/**
	 * uint16
	 */
	protected static final long OFFSET_CLASS_COUNT = 	0x00000006;
	
	/**
	 * Offset
	 */
	protected static final long OFFSET_MARK1_ARRAY = 	0x00000008;
	
	/**
	 * Offset
	 */
	protected static final long OFFSET_MARK2_ARRAY = 	0x0000000a;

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
	
	
	public GPOSMarkToMarkAttachmentFormat1 (){
		
	}
	

	/**
	 * baseMark is looked up in the Mark2 coverage and mark in the Mark1 coverage; a glyph missing
	 * from its coverage gives null.
	 */
	public GlyphAdjust [] getAdjust (int baseMark, int mark){
		
		GlyphAdjust [] ret = null;
		
		long offset = 0;
		Coverage coverage = null;
		
		if (gposData == null)
			return null;

		offset = this.offset + OFFSET_MARK1_COVERAGE;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		coverage = new Coverage ();
		coverage.setTableData(gposData, this.offset + offset);
		int nIndex = coverage.getCoverageIndex(mark);
		
		int nIndex2 = -1;
		
		offset = this.offset + OFFSET_MARK2_COVERAGE;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		coverage = new Coverage ();
		coverage.setTableData(gposData, this.offset + offset);
		nIndex2 = coverage.getCoverageIndex(baseMark);
		
		if ((nIndex2 < 0) || (nIndex < 0))
			return null;
		
		int nClassCount = 0;
		GPOSMarkRecord  mark1 = null;
		GPOSMark2Record mark2_record = null;
		GPOSMark2ArrayTable mark2Array = null;
		GPOSMarkArrayTable mark1Array = null;
		int markoffset = 0;
		int markOffs = 0;
		int [] mark1Anchor = null;
		
		offset = this.offset + OFFSET_CLASS_COUNT;
		nClassCount = LayoutCommonTableDataType.Uint16ToInt(gposData, offset);
		
		offset = this.offset + OFFSET_MARK1_ARRAY;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		
		mark1Array = new GPOSMarkArrayTable ();
		mark1Array.setGPOSData(gposData, this.offset + offset);
		
		// The Mark1 coverage index is also the MarkRecord index. getMarkRecord returns null for an
		// index at or past MarkCount, or for one whose record would run past the end of the array.
		mark1 = mark1Array.getMarkRecord(nIndex);
		if (mark1 == null)
			return null;
		markoffset = mark1.getAnchorOffset();
		mark1Anchor = mark1Array.getAnchorInfo(markoffset);
		
		offset = this.offset + OFFSET_MARK2_ARRAY;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		
		mark2Array = new GPOSMark2ArrayTable ();
		mark2Array.setGPOSData(gposData, this.offset + offset);
		
		// In the GPOS layout each Mark2Record holds one anchor offset per mark class, so the class
		// count is needed to locate record nIndex2.
		mark2_record = mark2Array.getMark2Record(nClassCount, nIndex2);
		if (mark2_record == null)
			return null;
		// The attaching mark's class picks the Mark2 anchor it attaches to.
		markOffs = mark2_record.getAnchorOffset(mark1.getClassType());
		
		int [] markAnchor = mark2Array.getAnchorInfo(markOffs);
		
		// mark1Anchor is null only when no data is set. An anchor format that
		// GPOSAnchorTableFormat does not recognise gives zeros instead.
		if (markAnchor == null || mark1Anchor == null)
			return null;
		
		ret = new GlyphAdjust [2];
		
		// Same argument layout as mark-to-base: the base mark's anchor goes in the last two
		// arguments and the attaching mark's anchor in the first two.
		ret [0] = new GlyphAdjust(Integer.toString(baseMark), 0, 0, markAnchor [0], markAnchor [1]);
		ret [1] = new GlyphAdjust(Integer.toString(mark), mark1Anchor [0], mark1Anchor [1], 0, 0);
		
		
		return ret;
	}
}
