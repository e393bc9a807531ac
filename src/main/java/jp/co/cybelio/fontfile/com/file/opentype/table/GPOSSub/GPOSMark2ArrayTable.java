/*
 * Navigates a GPOS Mark2Array: a uint16 Mark2 count followed by Mark2Records of equal size.
 * getMark2Record works out one record's position from the class count and returns a
 * GPOSMark2Record bound to it; getAnchorInfo turns an anchor offset, taken relative to this
 * table's start, into X and Y through the anchor format factory. Both need setGPOSData first and
 * return null otherwise.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 *  Mark2Arrayテーブルクラス<br>
 *  Mark2Arrayテーブルは、Mark2Recordの配列である<br>
 */
public class GPOSMark2ArrayTable {

	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";
	
	///////////////////////////////////////////////////////////////
	////	定数
	///////////////////////////////////////////////////////////////
	/** オフセット：Mark2Count */
	protected static final long OFFSET_MARK2_COUNT = 0;
	/** オフセット：Mark2Record配列の開始  */
	protected static final long OFFSET_MARK2_RECORD_START = OFFSET_MARK2_COUNT + 2;
	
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
	 * GPOSテーブルのデータを設定する 
	 * @param gposData GPOSテーブルのデータ
	 * @param offset GPOSにおけるMark2Arrayテーブルのオフセット位置
	 */
	public void setGPOSData(byte[] gposData, long offset){
		this.gposData = gposData;	
		this.offset = offset;	
	}

	/**
	 * Mark2Recordを取得する
	 * @param classCount クラス数
	 * @param markIndex Markのインデックス
	 * @return Mark2Recordのオブジェクト。取得できない場合は、null
	 */
	public GPOSMark2Record getMark2Record(int classCount, int markIndex) {
		GPOSMark2Record mark2Record = null;
		
		if(this.gposData == null) {
			return null;
		}
		
		int mark2Count = 
			LayoutCommonTableDataType.Uint16ToInt(gposData, offset + OFFSET_MARK2_COUNT);
		
		// An index at or past mark2Count gives null.
		if(markIndex < mark2Count) {
			// Records all have the same size, 2 bytes per class, so with 2 classes mark index 5
			// starts at offset + 2 + 4 * 5 = offset + 22.
			long mark2RecordOffset =
				offset + OFFSET_MARK2_RECORD_START + 
				GPOSMark2Record.GetDataLength(classCount) * markIndex;
			mark2Record = new GPOSMark2Record();
			mark2Record.setGPOSData(gposData, mark2RecordOffset);
		}
		
		return mark2Record;
	}
	
	/**
	 * 指定したAnchorTableに該当するアンカー座標を取得する
	 * @param anchorTableOffset アンカーテーブルのオフセット
	 * @return アンカー座標
	 */
	public int[] getAnchorInfo(int anchorTableOffset) {
		GPOSAnchorTableFormat anchorTable = null;
		
		if(this.gposData == null) {
			return null;
		}
		
		// The array always has length 2, X then Y, and stays {0, 0} when the offset leads to an
		// unrecognized format.
		int[] anchorInfo = new int[2];
		
		// The anchor offset is added to this table's offset, so it must be measured from the
		// Mark2Array start, as the values read from a Mark2Record are.
		anchorTable =
			GPOSAnchorTableFormat.GetAnchorTableFormat(
				gposData, offset + anchorTableOffset);
		 if(anchorTable != null){
			 anchorInfo[0] = anchorTable.getCordinateX();
			 anchorInfo[1] = anchorTable.getCordinateY();
		 }
		 
		 return anchorInfo;
	}

		
}
