/*
 * Reads a format-2 coverage table: a uint16 range count at 2 and six-byte range records from 4,
 * each holding a start glyph, an end glyph and the coverage index of the start glyph. A glyph
 * inside a range gets that start index plus its distance from the start glyph. getCoverageIndex
 * stops at the first range holding the glyph, while getCoverageIndexAll expands every range into
 * glyph and index pairs.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.CoverageSub;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class CoverageFormat2 extends CoverageFormat {

    /** cvsファイルの識別情報を示す。 */
    public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_COVERAGE_FORMAT = 0;
	protected static final long OFFSET_FORMAT2_RANGE_COUNT = 2;
	protected static final long OFFSET_FORMAT2_RANGE_RECORD = 4;
	
	/**
	 * Offsets within one range record, relative to the start of that record.
	 */
	protected static final long OFFSET_FORMAT2_RECORD_START = 0;
	protected static final long OFFSET_FORMAT2_RECORD_END = 2;
	protected static final long OFFSET_FORMAT2_RECORD_START_COVERAGE_INDEX = 4;
	
	public static final int FORMAT_ID = 2;


	public static boolean EqualsFormat(byte[] aFontData, long anOffset){
		boolean bRet = false;

		if(aFontData == null) return bRet;

		if(LayoutCommonTableDataType.Uint16ToInt(aFontData, anOffset+OFFSET_COVERAGE_FORMAT) == FORMAT_ID){
			bRet = true;
		}
		return bRet;
	}

	public int getCoverageIndex(int aGid){
		int retValue = -1;
		if(tableData == null) return retValue;

		int rangeNum = LayoutCommonTableDataType.Uint16ToInt(tableData, offset + OFFSET_FORMAT2_RANGE_COUNT);
		long recordOffset = offset + OFFSET_FORMAT2_RANGE_RECORD;
		for(int i=0;i<rangeNum;i++){
			int startGid = LayoutCommonTableDataType.GlyphIdToInt(tableData, recordOffset + OFFSET_FORMAT2_RECORD_START);
			int endGid = LayoutCommonTableDataType.GlyphIdToInt(tableData, recordOffset + OFFSET_FORMAT2_RECORD_END);
			int coverageIndex = LayoutCommonTableDataType.Uint16ToInt(tableData, recordOffset + OFFSET_FORMAT2_RECORD_START_COVERAGE_INDEX);

			// Inclusive range; for example, start 30, end 34 and start index 7 map glyph 32 to 7 +
			// 2 = 9.
			if(startGid <= aGid && aGid <= endGid){
				// 見つかった。
				retValue = coverageIndex + (aGid - startGid);
				break;
			}
			// Steps to the next record; six bytes matches the three uint16 fields.
			recordOffset += 6;
		}

		return retValue;
	}

	public ArrayList getCoverageIndexAll(){
		ArrayList retArray = null;
		if(tableData == null) return retArray;

		retArray = new ArrayList();
		int pairData[] = null;
		int rangeNum = LayoutCommonTableDataType.Uint16ToInt(tableData, offset + OFFSET_FORMAT2_RANGE_COUNT);

		long recordOffset = offset + OFFSET_FORMAT2_RANGE_RECORD;

		int coverageIndex=-1;
		int startGid=-1;
		int endGid=-1;

		for(int ii=0;ii<rangeNum;ii++){
			startGid = LayoutCommonTableDataType.GlyphIdToInt(tableData, recordOffset + OFFSET_FORMAT2_RECORD_START);
			endGid = LayoutCommonTableDataType.GlyphIdToInt(tableData, recordOffset + OFFSET_FORMAT2_RECORD_END);
			coverageIndex = LayoutCommonTableDataType.Uint16ToInt(tableData, recordOffset + OFFSET_FORMAT2_RECORD_START_COVERAGE_INDEX);

			// Ranges are expanded one glyph at a time, so a range whose end is below its start
			// adds nothing, and pairs follow record order.
			for(int i=startGid;i<=endGid;i++){
				// A fresh array each time, because the list holds a reference to it.
				pairData = new int[2];
				pairData[0] = i;
				pairData[1] = coverageIndex + (i - startGid);
				retArray.add(pairData);
			}
			recordOffset += 6;
		}

		return retArray;
	}
}
