/*
 * Reads a few header fields from the vhea table in tableData. Each getter returns 0 when tableData
 * is null. Otherwise the version is decoded as a Fixed value and the other fields are read at
 * fixed byte positions. getNumOfLongVerMetrics gives the count that Vmtx's getters take as their
 * first argument.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * vheaテーブルを表すクラス。
 *
 * @version $Revision: 8.0 $
 */
public class Vhea extends TableBase {
	/** CVS ID */
	public static final String cvsid = "$Revision: 8.0 $";
	
	/**
	 * The version takes 4 bytes, so the first field follows at byte 4 and each later field adds 2.
	 * This puts the maximum advance height at byte 10 and numOfLongVerMetrics at byte 34.
	 */
	protected static final long OFFSET_VERSION					 	= 0;
	
	protected static final long OFFSET_VER10_ASCENT 				= OFFSET_VERSION + 4;
	protected static final long OFFSET_VER10_DESCENT 				= OFFSET_VER10_ASCENT + 2;
	protected static final long OFFSET_VER10_LINE_GAP 				= OFFSET_VER10_DESCENT + 2;
	protected static final long OFFSET_VER10_ADVANCE_HEIGHT_MAX 		= OFFSET_VER10_LINE_GAP + 2;
	protected static final long OFFSET_VER10_MIN_TOP_SIDE_BEARING 	= OFFSET_VER10_ADVANCE_HEIGHT_MAX + 2;
	protected static final long OFFSET_VER10_MIN_BOTTOM_SIDE_BEARING =OFFSET_VER10_MIN_TOP_SIDE_BEARING + 2;
	protected static final long OFFSET_VER10_Y_MAX_EXTENT 			= OFFSET_VER10_MIN_BOTTOM_SIDE_BEARING + 2;
	protected static final long OFFSET_VER10_CARET_SLOPE_RISE 		= OFFSET_VER10_Y_MAX_EXTENT + 2;
	protected static final long OFFSET_VER10_CARET_SLOPE_RUN 		= OFFSET_VER10_CARET_SLOPE_RISE + 2;
	protected static final long OFFSET_VER10_CARET_OFFSET 			= OFFSET_VER10_CARET_SLOPE_RUN + 2;
	protected static final long OFFSET_VER10_RESERVE_1 			= OFFSET_VER10_CARET_OFFSET + 2;
	protected static final long OFFSET_VER10_RESERVE_2 			= OFFSET_VER10_RESERVE_1 + 2;
	protected static final long OFFSET_VER10_RESERVE_3 			= OFFSET_VER10_RESERVE_2 + 2;
	protected static final long OFFSET_VER10_RESERVE_4 			= OFFSET_VER10_RESERVE_3 + 2;
	protected static final long OFFSET_VER10_METRIC_DATA_FORMAT 	= OFFSET_VER10_RESERVE_4 + 2;
	protected static final long OFFSET_VER10_NUM_OF_LONG_VER_METRICS = OFFSET_VER10_METRIC_DATA_FORMAT + 2;
	
	/**
	 * The 1.1 offsets are built with the same steps from the same base, so every VER11 constant
	 * equals its VER10 counterpart; only the names of the first three fields differ.
	 */
	protected static final long OFFSET_VER11_VERT_TYPO_ASCENDER 			= OFFSET_VERSION + 4;
	protected static final long OFFSET_VER11_VERT_TYPO_DESCENDER 		= OFFSET_VER11_VERT_TYPO_ASCENDER + 2;
	protected static final long OFFSET_VER11_VERT_TYPO_LINE_GAP 			= OFFSET_VER11_VERT_TYPO_DESCENDER + 2;
	protected static final long OFFSET_VER11_ADVANCE_HEIGHT_MAX 			= OFFSET_VER11_VERT_TYPO_LINE_GAP + 2;
	protected static final long OFFSET_VER11_MIN_TOP_SIDE_BEARING 	= OFFSET_VER11_ADVANCE_HEIGHT_MAX + 2;
	protected static final long OFFSET_VER11_MIN_BOTTOM_SIDE_BEARING =OFFSET_VER11_MIN_TOP_SIDE_BEARING + 2;
	protected static final long OFFSET_VER11_Y_MAX_EXTENT 			= OFFSET_VER11_MIN_BOTTOM_SIDE_BEARING + 2;
	protected static final long OFFSET_VER11_CARET_SLOPE_RISE 		= OFFSET_VER11_Y_MAX_EXTENT + 2;
	protected static final long OFFSET_VER11_CARET_SLOPE_RUN 		= OFFSET_VER11_CARET_SLOPE_RISE + 2;
	protected static final long OFFSET_VER11_CARET_OFFSET 			= OFFSET_VER11_CARET_SLOPE_RUN + 2;
	protected static final long OFFSET_VER11_RESERVE_1 			= OFFSET_VER11_CARET_OFFSET + 2;
	protected static final long OFFSET_VER11_RESERVE_2 			= OFFSET_VER11_RESERVE_1 + 2;
	protected static final long OFFSET_VER11_RESERVE_3 			= OFFSET_VER11_RESERVE_2 + 2;
	protected static final long OFFSET_VER11_RESERVE_4 			= OFFSET_VER11_RESERVE_3 + 2;
	protected static final long OFFSET_VER11_METRIC_DATA_FORMAT 	= OFFSET_VER11_RESERVE_4 + 2;
	protected static final long OFFSET_VER11_NUM_OF_LONG_VER_METRICS = OFFSET_VER11_METRIC_DATA_FORMAT + 2;
	
	/**
	 * These are compared with == against the double that getVersion decodes, so only an exactly
	 * equal value selects a branch.
	 */
	protected static final double VERSION_1_0 = 1.0;
	protected static final double VERSION_1_1 = 1.1;

	//==========================================================================
	// テーブルの基本情報

	/**
	 * テーブルのタグを取得する。
	 * 
	 * @return テーブルのタグ
	 */
	public static String GetTagName() {
		return "vhea";
	}

	//==========================================================================
	// パラメータ取得

	/**
	 * テーブルバージョンを取得する。（Fixed）
	 * 
	 * @return テーブルバージョン
	 */
	public double getVersion() {
		double version = 0;
		
		// Without table data the version stays 0, which equals neither version constant.
		if (tableData != null) {
			version = OpenTypeDataType.FixedToDouble(tableData, OFFSET_VERSION);
		}		
		return version;
	}
	
	/**
	 * 最長アドバンスの高さを取得する。
	 * 
	 * @return 最長アドバンスの高さ
	 */
	public int getAdvanceHeightMax() {
		int advanceHeightMax = 0;
		
		if (tableData != null) {
			//	バージョンに関係なし
			
			//	1.0テーブルと1.1テーブルの指定値の取得方法が同じであるための処理
			if (getVersion() == VERSION_1_1) {
		        advanceHeightMax = OpenTypeDataType.ShortToInt(tableData, OFFSET_VER10_ADVANCE_HEIGHT_MAX);
			} else {
				advanceHeightMax = OpenTypeDataType.ShortToInt(tableData, OFFSET_VER10_ADVANCE_HEIGHT_MAX);
			}
		}		
		return advanceHeightMax;
	}
	
	/**
	 * 垂直方向のメトリクスのnumOfLongVerMetrics個数を取得する。
	 * 
	 * @return 垂直方向のメトリクスのnumOfLongVerMetrics個数
	 */
	public int getNumOfLongVerMetrics() {
		int numOfLongVerMetrics = 0;
		
		if (tableData != null) {
			//	バージョンに関係なし
			
			//	1.0テーブルと1.1テーブルの指定値の取得方法が同じであるための処理
			if (getVersion() == VERSION_1_1) {
				numOfLongVerMetrics = OpenTypeDataType.UshortToInt(tableData, OFFSET_VER10_NUM_OF_LONG_VER_METRICS);
			} else {
				numOfLongVerMetrics = OpenTypeDataType.UshortToInt(tableData, OFFSET_VER10_NUM_OF_LONG_VER_METRICS);
			}
		}		
		return numOfLongVerMetrics;
	}
	
}
