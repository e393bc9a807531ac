/*
 * Navigates a GPOS BaseArray: a uint16 base count followed by BaseRecords of equal size.
 * getBaseRecord works out one record's position from the class count and returns a GPOSBaseRecord
 * bound to it; getAnchorInfo turns an anchor offset, taken relative to this table's start, into X
 * and Y through the anchor format factory. Both need setGPOSData first and return null otherwise.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 *  BaseArrayテーブルクラス<br>
 *  BaseArrayテーブルはBaseRecordの配列である。<br>
 *  このクラスは、BaseCountのみ格納する<br>
 *  他は、GPOSBaseRecordを使用 
 */
public class GPOSBaseArrayTable {

	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";
	
	///////////////////////////////////////////////////////////////
	////	定数
	///////////////////////////////////////////////////////////////
	/** オフセット：BaseCount */
	protected static final long OFFSET_BASE_COUNT = 0;
	/** オフセット：BaseRecord配列の開始  */
	protected static final long OFFSET_BASE_RECORD_START = OFFSET_BASE_COUNT + 2;
	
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
	 * @param offset GPOSにおけるBaseArrayテーブルのオフセット位置
	 */
	public void setGPOSData(byte[] gposData, long offset){
		this.gposData = gposData;	
		this.offset = offset;	
	}

	/**
	 * BaseRecordを取得する
	 * @param classCount クラス数
	 * @param baseIndex BASEのインデックス
	 * @return BaseRecordのオブジェクト。取得できない場合は、null
	 */
	public GPOSBaseRecord getBaseRecord(int classCount, int baseIndex) {
		GPOSBaseRecord baseRecord = null;
		
		if(this.gposData == null) {
			return null;
		}
		
		int baseCount = LayoutCommonTableDataType.Uint16ToInt(gposData, offset + OFFSET_BASE_COUNT);
		
		// An index at or past baseCount gives null.
		if(baseIndex < baseCount) {
			// Records all have the same size, 2 bytes per class, so with 3 classes base index 4
			// starts at offset + 2 + 6 * 4 = offset + 26.
			long baseRecordOffset =
				offset + OFFSET_BASE_RECORD_START + 
				GPOSBaseRecord.GetDataLength(classCount) * baseIndex;
			baseRecord = new GPOSBaseRecord();
			baseRecord.setGPOSData(gposData, baseRecordOffset);
		}
		
		return baseRecord;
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
		// BaseArray start, as the values read from a BaseRecord are.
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
