/*
 * Reads a format-1 coverage table: a uint16 format, a glyph count, then a glyph ID array from
 * offset 4. A glyph's coverage index is its position in that array. getCoverageIndex scans
 * linearly for one glyph, and getCoverageIndexAll returns every glyph with its index as int[2]
 * pairs.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.CoverageSub;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class CoverageFormat1 extends CoverageFormat {

    /** cvsファイルの識別情報を示す。 */
    public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_COVERAGE_FORMAT = 0;
	protected static final long OFFSET_FORMAT1_GLYPH_COUNT = 2;
	protected static final long OFFSET_FORMAT1_GLYPH_ARRAY = 4;

	public static final int FORMAT_ID = 1;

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

		int glyphCoverageNum = LayoutCommonTableDataType.Uint16ToInt(tableData, offset+OFFSET_FORMAT1_GLYPH_COUNT);

		// 配列なので、まわして探す
		long glyphIDOffset = offset+OFFSET_FORMAT1_GLYPH_ARRAY;
		for(int i=0;i<glyphCoverageNum;i++){
			// The first match wins, so if a glyph ID appeared twice the lower position is
			// returned.
			if(LayoutCommonTableDataType.GlyphIdToInt(tableData, glyphIDOffset) == aGid){
				// 見つかった。
				// このオフセットが、差分値となる。
				retValue = i;
				break;
			}
			// Glyph IDs are two bytes each; the third entry sits at offset + 4 + 4.
			glyphIDOffset += 2;
		}

		return retValue;
	}


	public ArrayList getCoverageIndexAll(){
		ArrayList retArray = null;
		// Null data gives null, whereas data with a zero count gives an empty list.
		if(tableData == null) return retArray;

		retArray = new ArrayList();

		int glyphCoverageNum = LayoutCommonTableDataType.Uint16ToInt(tableData, offset+OFFSET_FORMAT1_GLYPH_COUNT);

		// 配列なので、まわして探す
		long glyphIDOffset = offset+OFFSET_FORMAT1_GLYPH_ARRAY;
		for(int i=0;i<glyphCoverageNum;i++){
			// A new array per entry, since the list keeps references: element 0 is the glyph ID
			// and element 1 is its index.
			int pairData[] = new int[2];
			pairData[0] = LayoutCommonTableDataType.GlyphIdToInt(tableData, glyphIDOffset);
			pairData[1] = i;
			retArray.add(pairData);
			glyphIDOffset += 2;
		}

		return retArray;
	}
}
