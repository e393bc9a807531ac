/*
 * Reads a format-2 class definition: a uint16 range count at 2 followed by six-byte range records
 * from 4, each read through a reused ClassDefinitionRangeRecord. getClassType walks the records in
 * order and returns the class of the first range that holds the glyph, or -1 if none does or no
 * data is set.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class ClassDefinitionFormat2 extends ClassDefinitionFormat{

    /** cvsファイルの識別情報を示す。 */
    public static final String cvsid = "$Revision: 8.0 $";
	protected static final long OFFSET_CLASS_FORMAT = 0;
	protected static final long OFFSET_CLASS_RANGE_COUNT = 2;
	protected static final long OFFSET_CLASS_RANGE_ARRAY_START = 4;

	public static final int FORMAT_ID = 2;

	public static boolean EqualsFormat(byte[] aFontData, long anOffset){
		boolean bRet = false;

		if(aFontData == null) return bRet;

		if(LayoutCommonTableDataType.Uint16ToInt(aFontData, anOffset+OFFSET_CLASS_FORMAT) == FORMAT_ID){
			bRet = true;
		}
		return bRet;
	}

	public int getClassType(int aGlyphID){
		int retValue = -1;
		if(tableData == null) return retValue;

		int rangeCount = LayoutCommonTableDataType.Uint16ToInt(tableData, offset + OFFSET_CLASS_RANGE_COUNT);
		// One record object is re-pointed at each range in turn instead of allocating one per
		// record.
		ClassDefinitionRangeRecord oTmpCDRR = new ClassDefinitionRangeRecord();

		long recordOffset = offset + OFFSET_CLASS_RANGE_ARRAY_START;
		for(int i=0;i<rangeCount;i++){
			oTmpCDRR.setTableData(tableData, recordOffset);
			// Both ends are inclusive: a range from 20 to 25 with class 3 gives 3 for glyph 25.
			if(oTmpCDRR.getStartGid() <= aGlyphID && aGlyphID <= oTmpCDRR.getEndGid()){
				retValue = oTmpCDRR.getClassType();
				break;
			}

			recordOffset += oTmpCDRR.getRecordLength();
		}

		return retValue;
	}
}
