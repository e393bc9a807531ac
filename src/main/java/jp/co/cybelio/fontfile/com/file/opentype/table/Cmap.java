package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub.CmapEncodingRecord;
import jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub.CmapFormat;
import jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub.CmapFormat12;
import jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub.CmapFormat14;
import jp.co.cybelio.fontfile.com.file.opentype.table.cmapSub.CmapFormat4;

/**
 * This class provides parsing cmap table. Cmap table contains cmap format class data
 * and this calls getGlyphId.
 */
public class Cmap extends TableBase {
	/** ID string. */
	public static final String cvsid = "$Revision: 8.1 $";

	/** Version Offset. */
	protected static final long OFFSET_VERSION = 0;

	/** Number Tabels Offset. */
	protected static final long OFFSET_NUM_TABLES = 2;

	/** Encoding Record Start. */
	protected static final long OFFSET_ENCODING_RECORD_START = 4;

	/**
	 * Get TagName.
	 *
	 */
	public static String GetTagName() {
		return "cmap";
	}

	/**
	 * It's selected cmapFormat class by platformID and encodingID, and
	 * get glyphID from character code. It finds only one.
	 * If no supported cmap subtables can be found, the character code cannot
	 * be converted to a glyph ID and -1 is returned.
	 *
	 * @param platformId platform ID (0:Unicode, 1:Macintosh, 3:Microsoft, 4:Custom)
	 * @param encodingId encoding ID (0:Symbol, 1:Unicode BMP-only, 2:Shift/JIS, 3:PRC, 4:Big5, 5:Wansung, 6:Johab, 10:UCS4)
	 * @param code1 character code
	 * @param code2 character code
	 *
	 * @return GlyphID
	 */
	public int getGlyphId(int platformId, int encodingId, int code1, int code2) {

		int glyphId = -1;

		CmapFormat cmapFormat = selectCmapFormat(platformId,encodingId);

		if( cmapFormat != null ){

			glyphId = cmapFormat.getGlyphId(code1,code2);

		}

		return glyphId;
	}

	/**
	 * Select cmapFormat class by platformID and encodingID. It finds only one.
	 *
	 * @param platformId platform ID (0:Unicode, 1:Macintosh, 3:Microsoft, 4:Custom)
	 * @param encodingId encoding ID (0:Symbol, 1:Unicode BMP-only, 2:Shift/JIS, 3:PRC, 4:Big5, 5:Wansung, 6:Johab, 10:UCS4)
	 *
	 * @return CmapFormat class, and null when not found.
	 */
	protected CmapFormat selectCmapFormat(int platformId, int encodingId){

		// The table count is a uint16 at byte 2.
		int numTables  = OpenTypeDataType.UshortToInt(tableData,OFFSET_NUM_TABLES);

		CmapFormat cmapFormat = null;

		// Encoding Record
		CmapEncodingRecord encodingRecord = new CmapEncodingRecord();

		long offset = OFFSET_ENCODING_RECORD_START;

		for(int i=0;i<numTables;i++){

			encodingRecord.setData(tableData,offset);

			// Only an exact platform and encoding match is tried; the first supported subtable
			// wins.
			if(platformId == encodingRecord.getPlatformId() && encodingId == encodingRecord.getEncodingId() ){

				cmapFormat = getCmapFormat(tableData,encodingRecord.getOffset() );

				// An unsupported format on a matching record does not stop the search; later
				// records are still tried.
				if(cmapFormat != null){
					break;
				}
			}

			// The offset advances even when a record does not match, so records are walked in
			// table order.
			offset += encodingRecord.getDataLength();
		}

		return cmapFormat;
	}

	/**
	 * Get cmap format class data defined by offset.
	 *
	 * @param cmapData          cmap data
	 * @param offset Location of table data.
	 *
	 * @return CmapFormat class, null if not satisfied.
	 */
	protected CmapFormat getCmapFormat(byte[] cmapData, long offset){

		CmapFormat cmapFormat = null;

		// Judgment
		if( CmapFormat4.EqualsFormat(cmapData,offset) ){
			cmapFormat = new CmapFormat4();

		}else if( CmapFormat12.EqualsFormat(cmapData,offset) ){
			cmapFormat = new CmapFormat12();

		}else if( CmapFormat14.EqualsFormat(cmapData,offset) ){
			cmapFormat = new CmapFormat14();

		}

		if( cmapFormat != null ){
			cmapFormat.setCmapData(cmapData,offset);

		}

		return cmapFormat;
	}
}
