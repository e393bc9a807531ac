/*
 * Looks up per-glyph horizontal metrics in the inherited tableData. The table holds
 * numberOfHMetrics 4-byte records, followed by bare 2-byte left side bearings for the remaining
 * glyphs. The caller must supply numberOfHMetrics, because this class does not read it. Neither
 * getter checks tableData for null or gid for range.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * Hmtx データクラス<br>
 * @version $Revision: 8.0 $<br>
 */
public class Hmtx extends TableBase {
	/**
	 * CVS Version.<br>
	 */
	public static final String cvsid =
		"$Revision: 8.0 $";
	
	/** テーブルオフセット定義 */
	protected static final long OFFSET_H_METRICS = 0;

	protected static final long OFFSET_LONG_HOR_METRICS_ADVANCE_WIDTH = 0;
	protected static final long OFFSET_LONG_HOR_METRICS_LSB = 2;
	/**
	 * Each record holds a 2-byte unsigned advance width followed by a 2-byte signed left side
	 * bearing.
	 */
	protected static final int LENGTH_LONG_HOR_METRICS = 4;
	
	/**
	 * テーブル名取得<br>
	 * @return テーブル名
	 */
	public static String GetTagName() {
		return "hmtx";
	}
	
	/**
	 * 指定GIDのAdvanceWidthを取得します。<br>
	 * @param numberOfHMetrics numberOfHMetrics値
	 * @param gid 対象GID値
	 * @return AdvanceWidth値
	 */
	public int getAdvanceWidth(int numberOfHMetrics,
							   int gid) {
		//ADvanceWidth値の取得
		int ret = 0;
		
		//AdvanceWidthデータオフセット(advance Width)
		long offset = 0;
		
		// A glyph past the last full record reuses that record's advance width.
		if (gid < numberOfHMetrics) {
			offset = OFFSET_H_METRICS +
					 LENGTH_LONG_HOR_METRICS * gid + 
					 OFFSET_LONG_HOR_METRICS_ADVANCE_WIDTH;
			ret = OpenTypeDataType.UshortToInt(tableData, offset);
		} else {
			// For example, numberOfHMetrics 3 and gid 5 read offset 4*2 = 8. numberOfHMetrics 0
			// would give an offset of -4.
			offset = OFFSET_H_METRICS +
					 LENGTH_LONG_HOR_METRICS * (numberOfHMetrics - 1) + 
					 OFFSET_LONG_HOR_METRICS_ADVANCE_WIDTH;
			ret = OpenTypeDataType.UshortToInt(tableData, offset);
		}

		return ret;
	}
	
	/**
	 * 指定GIDのLeftSideBearingを取得します。<br>
	 * @param numberOfHMetrics numberOfHMetrics値
	 * @param gid 対象GID値
	 * @return LeftSideBearing値
	 */
	public int getLeftSideBearing(int numberOfHMetrics,
								  int gid) {
		//LeftSideBearing値の取得
		int ret = 0;
		
		//データオフセット(left side bearing)
		long offset = 0;
		
		if (gid < numberOfHMetrics) {
			offset = OFFSET_H_METRICS +
					 LENGTH_LONG_HOR_METRICS * gid + 
					 OFFSET_LONG_HOR_METRICS_LSB;
			// The bearing is read signed, whereas the advance width is read unsigned.
			ret = OpenTypeDataType.ShortToInt(tableData, offset);
		} else {
			//LeftSideBearing取得オフセット
			offset = OFFSET_H_METRICS +
			LENGTH_LONG_HOR_METRICS * numberOfHMetrics + 
			(2 * (gid - numberOfHMetrics));
			// Bare bearings start right after the full records. For example, numberOfHMetrics 3
			// and gid 5 read offset 4*3 + 2*(5-3) = 16.
			ret = OpenTypeDataType.ShortToInt(tableData, offset);
		}

		return ret;
	}

}
