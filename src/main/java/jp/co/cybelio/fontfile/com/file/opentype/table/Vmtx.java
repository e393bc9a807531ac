package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * vmtxテーブルを表すクラス。
 *
 * @version $Revision: 8.0 $
 */
public class Vmtx extends TableBase {
	/** CVS ID */
	public static final String cvsid = "$Revision: 8.0 $";

	/** テーブルのオフセット */
	protected static final long OFFSET_V_METRICS 			= 0;
	protected static final long OFFSET_V_METRICS_ADVANCE_WIDTH = 0;
	protected static final long OFFSET_V_METRICS_LSB		= OFFSET_V_METRICS_ADVANCE_WIDTH + 2;
	/**
	 * Each long entry is 4 bytes: an unsigned advance followed by a signed top side bearing.
	 */
	protected static final int  LENGTH_V_METRICS			= 2 + 2; //テーブルサイズ
	
	//==========================================================================
	// テーブルの基本情報

	/**
	 * テーブルのタグを取得する。
	 * 
	 * @return テーブルのタグ
	 */
	public static String GetTagName() {
		return "vmtx";
	}

	//==========================================================================
	// 各パラメータ取得

	/**
	 * 指定したglyphのvertical advance heightを取得する。
	 * 
	 * @param numOfLongVerMetrics numOfLongVerMetrics
	 * @param glyphId グリフIndex
	 * @return advanceHeight
	 */
	public int getAdvanceHeight(int numOfLongVerMetrics, int glyphId) {
		
		int advanceHeight = 0;
		long offset = 0;
		
		//パラメータ取得(グリフにより参照位置が異なる)
		if (glyphId < numOfLongVerMetrics) {
			//有効値取得
			advanceHeight = OpenTypeDataType.UshortToInt(tableData, offset+ LENGTH_V_METRICS * glyphId + OFFSET_V_METRICS_ADVANCE_WIDTH); 
			
		} else {
			//有効値取得
			advanceHeight = OpenTypeDataType.UshortToInt(tableData, offset+ LENGTH_V_METRICS * (numOfLongVerMetrics - 1) + OFFSET_V_METRICS_ADVANCE_WIDTH); 
		}

		return advanceHeight;
	}
	
	/**
	 * 指定したglyphのtop side bearingを取得する。
	 * 
	 * @param numOfLongVerMetrics numOfLongVerMetrics
	 * @param glyphId グリフIndex
	 * @return top side bearing
	 */
	public int getTopSideBearing(int numOfLongVerMetrics, int glyphId) {
		
		int topSideBearing = 0;
		long offset = 0;
		
		//パラメータ取得(グリフにより参照位置が異なる)
		if (glyphId < numOfLongVerMetrics) {
			//有効値取得
			topSideBearing = OpenTypeDataType.ShortToInt(tableData, offset+ LENGTH_V_METRICS * glyphId + OFFSET_V_METRICS_LSB); 
		} else {
			//有効値取得
			topSideBearing = OpenTypeDataType.ShortToInt(tableData, offset+ LENGTH_V_METRICS * numOfLongVerMetrics + 2 * (glyphId - numOfLongVerMetrics)); 
		}
		return topSideBearing;
	}

}
