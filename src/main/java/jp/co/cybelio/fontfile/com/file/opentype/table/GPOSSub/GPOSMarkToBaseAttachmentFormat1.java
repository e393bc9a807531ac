/*
 * Reads a mark-to-base subtable in format 1 and turns it into placements for a base glyph and the
 * mark attached to it. getAdjust finds the mark in the mark coverage and the base in the base
 * coverage. It then takes the mark's record and anchor from the MarkArray, and uses the mark's
 * class to pick the base's anchor from the BaseArray. Every offset read from the header is
 * relative to the subtable start held in this.offset.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;
import jp.co.cybelio.fontfile.com.param.GlyphAdjust;

public class GPOSMarkToBaseAttachmentFormat1 extends GPOSMarkToBaseAttachmentFormat {

	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * 1
	 */
	protected static final long OFFSET_FORMAT = 	0x00000000;
	
	
	/**
	 * Offset
	 */
	protected static final long OFFSET_MARK_COVERAGE = 	0x00000002;
	
	
	/**
	 * Offset
	 */
	protected static final long OFFSET_BASE_COVERAGE = 	0x00000004;
	
	/**
	 * uint16
	 */
	protected static final long OFFSET_CLASS_COUNT = 	0x00000006;
	
	
	/**
	 * Offset
	 */
	protected static final long OFFSET_MARK_ARRAY = 	0x00000008;
	
	
	/**
	 * Offset
	 */
	protected static final long OFFSET_BASE_ARRAY = 	0x0000000a;
	
	
	protected static final int FORMAT_ID = 1;
	
	
	
	/**
	 * True when the uint16 at the subtable start equals 1; GPOSMarkToBaseAttachment calls this
	 * before it creates this class.
	 */
	public static boolean EqualsFormat (byte [] gposData, long offset){
		
		boolean bRet = false;
		
		if (gposData == null)
			return false;
 
		int nFormat = LayoutCommonTableDataType.Uint16ToInt(gposData, offset + OFFSET_FORMAT);

		if (nFormat == FORMAT_ID)
			bRet = true;
		
		return bRet;
	}

	
	
	public GPOSMarkToBaseAttachmentFormat1 (){
		
	}
	

	/**
	 * firstGlyph is the base and secondGlyph the mark. Returns null when either glyph is not
	 * covered or a record index is out of range.
	 */
	public GlyphAdjust [] getAdjust (int firstGlyph, int secondGlyph){
		
		GlyphAdjust [] ret = null;
		
		long offset = 0;
		Coverage coverage = null;
		int nIndex = -1;
		int nIndex2 = -1;
		
		if (gposData == null)
			return null;

		offset = this.offset + OFFSET_MARK_COVERAGE;
		// The header stores an offset from the subtable start, so it is added back to this.offset
		// below. With the subtable at 100 and a stored 12, the coverage table is read at 112.
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		coverage = new Coverage ();
		coverage.setTableData(gposData, this.offset + offset);
		nIndex = coverage.getCoverageIndex(secondGlyph);
		
		nIndex2 = -1;
		
		offset = this.offset + OFFSET_BASE_COVERAGE;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		coverage = new Coverage ();
		coverage.setTableData(gposData, this.offset + offset);
		nIndex2 = coverage.getCoverageIndex(firstGlyph);
		
		if ((nIndex2 < 0) || (nIndex < 0))
			return null;
		
		int nClassCount = 0;
		GPOSMarkRecord  mark1 = null;
		GPOSBaseRecord base_record = null;
		GPOSBaseArrayTable lig = null;
		GPOSMarkArrayTable mark1Array = null;
		int markoffset = 0;
		int markOffs = 0;
		int [] mark1Anchor = null;
		
		offset = this.offset + OFFSET_CLASS_COUNT;
		nClassCount = LayoutCommonTableDataType.Uint16ToInt(gposData, offset);
		
		offset = this.offset + OFFSET_MARK_ARRAY;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		
		mark1Array = new GPOSMarkArrayTable ();
		mark1Array.setGPOSData(gposData, this.offset + offset);
		
		// The mark's coverage index is also its MarkRecord index, because MarkRecords follow the
		// order of the mark coverage.
		mark1 = mark1Array.getMarkRecord(nIndex);
		if (mark1 == null)
			return null;
		markoffset = mark1.getAnchorOffset();
		mark1Anchor = mark1Array.getAnchorInfo(markoffset);
		
		offset = this.offset + OFFSET_BASE_ARRAY;
		offset = LayoutCommonTableDataType.OffsetToInt(gposData, offset);
		
		lig = new GPOSBaseArrayTable ();
		lig.setGPOSData(gposData, this.offset + offset);
		
		// The class count is passed because in the GPOS layout each BaseRecord holds one anchor
		// offset per mark class, so the record size depends on it.
		base_record = lig.getBaseRecord(nClassCount, nIndex2);
		if (base_record == null)
			return null;
		// The mark's class selects which of the base's anchor offsets to use.
		markOffs = base_record.getAnchorOffset(mark1.getClassType());
		
		int [] markAnchor = lig.getAnchorInfo(markOffs);
		
		if (markAnchor == null || mark1Anchor == null)
			return null;
		
		ret = new GlyphAdjust [2];
		
		// The base gets its anchor in the last two arguments and the mark gets its anchor in the
		// first two, both as raw coordinates.
		ret [0] = new GlyphAdjust(Integer.toString(firstGlyph), 0, 0, markAnchor [0], markAnchor [1]);
		ret [1] = new GlyphAdjust(Integer.toString(secondGlyph), mark1Anchor [0], mark1Anchor [1], 0, 0);
		
		
		return ret;
	}
}
