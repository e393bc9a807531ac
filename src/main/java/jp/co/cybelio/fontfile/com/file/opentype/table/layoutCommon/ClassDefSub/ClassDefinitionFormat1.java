/*
 * Reads a format-1 class definition: a uint16 format at offset 0, a start glyph at 2, a glyph
 * count at 4, then one uint16 class value per glyph from 6. EqualsFormat checks the format word
 * before a caller relies on this layout, and getClassType needs setTableData first.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class ClassDefinitionFormat1 extends ClassDefinitionFormat{

    /** cvsファイルの識別情報を示す。 */
    public static final String cvsid = "$Revision: 8.0 $";
    protected static final long OFFSET_CLASS_FORMAT = 0;
    protected static final long OFFSET_START_GLYPH = 2;
    protected static final long OFFSET_GLYPH_COUNT = 4;
    protected static final long OFFSET_CLASS_VALUE_ARRAY = 6;

	public static final int FORMAT_ID = 1;

	public static boolean EqualsFormat(byte[] aFontData, long anOffset){
		boolean bRet = false;

		// Null data reports no match rather than failing.
		if(aFontData == null) return bRet;

		if(LayoutCommonTableDataType.Uint16ToInt(aFontData, anOffset+OFFSET_CLASS_FORMAT) == FORMAT_ID){
			bRet = true;
		}
		return bRet;
	}

	public int getClassType(int aGlyphID){
		int retValue = -1;

		if(tableData == null) return retValue;

		int startGid = LayoutCommonTableDataType.Uint16ToInt(tableData, offset + OFFSET_START_GLYPH);
		int glyphCount = LayoutCommonTableDataType.Uint16ToInt(tableData, offset + OFFSET_GLYPH_COUNT);
		// Accepts startGid through startGid + glyphCount - 1; for example, start 10 and count 3
		// cover glyphs 10, 11 and 12.
		if(startGid <= aGlyphID && aGlyphID < (startGid + glyphCount)){
			// Each class value is two bytes, so glyph 12 with start 10 is read at offset + 6 + 4.
			long classValOffset = offset + OFFSET_CLASS_VALUE_ARRAY + (aGlyphID - startGid) * 2 ;
			retValue = LayoutCommonTableDataType.Uint16ToInt(tableData, classValOffset);
		}
		return retValue;
	}
}
