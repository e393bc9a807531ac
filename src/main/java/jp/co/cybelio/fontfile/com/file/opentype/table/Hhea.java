/*
 * Exposes two fields of the horizontal header table from the inherited tableData: the maximum
 * advance width and the count of full horizontal metric records. Both getters return 0 when no
 * table data is loaded.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * Hhea データクラス<br>
 * @version $Revision: 8.0 $<br>
 */
public class Hhea extends TableBase {
	/**
	 * CVS Version.<br>
	 */
	public static final String cvsid =
		"$Revision: 8.0 $";
	
	/** テーブルオフセット定義 */
	protected static final long OFFSET_VERSION
		= 0;
	protected static final long OFFSET_ASCENDER
		= 4;
	protected static final long OFFSET_DESCENDER
		= 6;
	protected static final long OFFSET_LINE_GAP
		= 8;
	protected static final long OFFSET_ADVANCE_WIDTH_MAX
		= 10;
	protected static final long OFFSET_MIN_LEFT_SIDE_BEARING
		= 12;
	protected static final long OFFSET_MIN_RIGHT_SIDE_BEARING
		= 14;
	protected static final long OFFSET_X_MAX_EXTENT
		= 16;
	protected static final long OFFSET_CARET_SLOPE_RISE
		= 18;
	protected static final long OFFSET_CARET_SLOPE_RUN
		= 20;
	protected static final long OFFSET_CARET_OFFSET
		= 22;
	/**
	 * Four reserved 2-byte fields fill offsets 24 to 31, and nothing in this class reads them.
	 */
	protected static final long OFFSET_RESERVE_1
		= 24;
	protected static final long OFFSET_RESERVE_2
		= 26;
	protected static final long OFFSET_RESERVE_3
		= 28;
	protected static final long OFFSET_RESERVE_4
		= 30;
	protected static final long OFFSET_METRICS_DATA_FORMAT
		= 32;
	protected static final long OFFSET_NUMBER_OF_H_METRICS
		= 34;

	/**
	 * テーブル名取得<br>
	 * @return テーブル名
	 */
	public static String GetTagName() {
		return "hhea";
	}
	
	/**
	 * AdvanceWidthMaxを取得します。<br>
	 * @return AdvanceWidthMax 
	 * 
	 */
	public int getAdvanceWidthMax() {
		int ret = 0;
		
		//データが存在する
		if (null != tableData) {
			// The value is decoded by FwordToInt from byte offset 10 and is expressed in font
			// design units.
			ret = OpenTypeDataType.FwordToInt(tableData, OFFSET_ADVANCE_WIDTH_MAX);
		}
		
		return ret;
	}
	
	/**
	 * numberOfHMetricsを取得します。<br>
	 * @return numberOfHMetrics 
	 * 
	 */
	public int getNumberOfHMetrics() {
		int ret = 0;
		
		//データが存在する
		if (null != tableData) {
			// This count is the value that Hmtx's getters expect as their numberOfHMetrics
			// argument.
			ret = OpenTypeDataType.UshortToInt(tableData, OFFSET_NUMBER_OF_H_METRICS);
		}
		
		return ret;
	}
}
