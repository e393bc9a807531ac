/*
 * Reads one GPOS Mark2Record, an array of two-byte anchor offsets with one entry per mark class.
 * GetDataLength gives the record size that GPOSMark2ArrayTable uses to step between records, and
 * the two getters read either one entry or the first classCount entries from the position set by
 * setGPOSData.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 *  Mark2Recordテーブル<br>
 */
public class GPOSMark2Record {
	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";
	
	///////////////////////////////////////////////////////////////
	////	定数
	///////////////////////////////////////////////////////////////
	/** オフセット：Mark２Anchor */
	protected static final long OFFSET_MARK2_ANCHOR = 0;
	
	//////////////////////////////////////////////////////////////
	//	メンバ変数
	//////////////////////////////////////////////////////////////
	/** GPOSテーブルのデータ  */
	protected byte[] gposData = null;
	/** GPOSテーブルのデータオフセット */
	protected long offset = 0;

	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * Mark2Record配列要素のデータ長を取得する 
	 * @param classCount クラス数
	 * @return データ長
	 */
	public static int GetDataLength(int classCount) {
		// Each entry is a two-byte offset, so 3 classes make a 6-byte record.
		return 2 * classCount;
	}

	/**
	 * GPOSテーブルのデータを設定する 
	 * @param gposData GPOSテーブルのデータ
	 * @param offset GPOSにおけるMark2Recordテーブルおよび、その要素のオフセット位置
	 */
	public void setGPOSData(byte[] gposData, long offset){
		this.gposData = gposData;	
		this.offset = offset;	
	}

	/**
	 * クラス要素のオフセットを取得する
	 * @param classIndex クラスのID
	 * @return AnchorTableのオフセット
	 */
	public int getAnchorOffset(int classIndex) {
		int anchorTableOffset = 0;
		
		if(gposData != null) {
			// Entry i is 2 * i bytes in: classIndex 2 reads bytes 4 and 5 of the record.
			long anchorTableOffsetPosition = 
				offset + OFFSET_MARK2_ANCHOR + 2 * classIndex;
			anchorTableOffset =	
				LayoutCommonTableDataType.OffsetToInt(gposData, anchorTableOffsetPosition);
		}
		
		// 0 when no data has been set.
		return anchorTableOffset;
	}
	
	/**
	 * 指定クラス数までのClassRecord要素のオフセット配列を取得する
	 * @param classCount クラス数
	 * @return 各要素のAnchorTableのオフセット配列<br>
	 */
	public int[] getAnchorOffsets(int classCount) {
		int[] anchorTableOffsets = null;
		
		if(gposData != null) {
			// The length comes from the caller's classCount, not from the data, so it must match
			// the class count the record was sized with; a classCount of 0 gives an empty array
			// and missing data gives null.
			anchorTableOffsets = new int[classCount];
			long anchorTableOffsetPosition = offset + OFFSET_MARK2_ANCHOR; 
			for(int i = 0; i < classCount; i++) {
				anchorTableOffsets[i] = 
					LayoutCommonTableDataType.OffsetToInt(gposData, anchorTableOffsetPosition);
				// Steps 2 bytes per entry, the same stride GetDataLength assumes.
				anchorTableOffsetPosition += 2;
			}
		}
		
		return anchorTableOffsets;
	}
}
