/*
 * Views one six-byte range record inside a shared byte array: start glyph at 0, end glyph at 2 and
 * class at 4, each a uint16. It keeps the array reference and an offset, and setTableData
 * re-points it, so one instance can step through a record array by adding getRecordLength to the
 * offset.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class ClassDefinitionRangeRecord {

    /** cvsファイルの識別情報を示す。 */
    public static final String cvsid = "$Revision: 8.0 $";
	protected static final long OFFSET_START_GID = 0;
	protected static final long OFFSET_END_GID = 2;
	protected static final long OFFSET_CLASS_TYPE = 4;
	
	protected byte[] tableData	= null;
	protected long	offset		= 0;
	
	/**
	 * Six bytes: three uint16 fields, matching the offsets above.
	 */
	public static int GetRecordLength(){
		return 6;
	}

    /**
     * テーブルデータを設定する。
     *
     * @param aFontData				テーブルデータ
     * @param anOffset				ClassRangeRecordのオフセット
     */
    public void setTableData(byte[] aFontData, long anOffset) {
        tableData = aFontData;
        offset = anOffset;
    }
	
	public int getRecordLength(){ return GetRecordLength(); }
	
	public int getStartGid(){
		// Each getter returns -1 until setTableData has supplied data.
		int retValue = -1;
		if(tableData != null){
			retValue = LayoutCommonTableDataType.Uint16ToInt(tableData, offset+OFFSET_START_GID);
		}
		return retValue;
	}
	
	public int getEndGid(){
		int retValue = -1;
		if(tableData != null){
			retValue = LayoutCommonTableDataType.Uint16ToInt(tableData, offset+OFFSET_END_GID);
		}
		return retValue;
	}
	
	public int getClassType(){
		int retValue = -1;
		if(tableData != null){
			retValue = LayoutCommonTableDataType.Uint16ToInt(tableData, offset+OFFSET_CLASS_TYPE);
		}
		return retValue;
	}
}
