/*
 * Reads a PairSet from Pair Adjustment format 1 data: a count followed by that many
 * PairValueRecords, each sized by the two value formats. After setGPOSData binds the array and
 * absolute start, getPairValueRecord scans the records in order for one second glyph, and
 * getPairValueRecordList wraps every record in its own object. Both read the count anew on each
 * call and walk by each record's length, so the caller's formats must match the data or every
 * later record is misplaced.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 * GPOS Pair Adjustment (Type 1 : PairLook) の
 * PairSet レコード解析クラス
 *
 */
public class GPOSPairSet
{
	public static final String cvsid = "$Revision: 8.0 $";
	// 各データまでのオフセット
	// ---------------------------------------------------------
	/** PairValueCount レコード開始相対オフセット */
	protected static final long OFFSET_PAIR_VALUE_COUNT		= 0;
	/** PairValueRecord レコード開始相対オフセット */
	protected static final long OFFSET_PAIR_VALUE_RECORD_START = 2;

	
	// フィールド
	//{{==================================
	// gpos.table data 
	protected byte[] gposData = null;
	protected long offset = 0L;		///< このPairSetの開始位置

	//}}

	//{{==================================
	// ■コンストラクタ
	public GPOSPairSet()
	{
	}
	//}}


	/// gpos.tableデータ設定
	public void setGPOSData(byte[] GPOSData, long offs_)
	{
		this.gposData = GPOSData;
		this.offset = offs_;

		return;
	}

	/// PairValueRecordを返す
	/**
	 * <p>SecondGlyphを指定して PairValueRecordを取得します
	 * 
	 * @param	second_glyph_index	SecondGlyphのグリフID
	 * @return 見つからなければnull
	 */
	public GPOSPairValueRecord getPairValueRecord(
			int second_glyph_index
			, int nFormat1, int nFormat2
	)
	{
		GPOSPairValueRecord retPVRec = null;

		// エラーチェック
		if(this.gposData == null)
		{
			return null;
		}

		// PairValueCount値を取得
		int nPairValueCount;
		// This count bounds the walk: a count of 0 yields null from the search and an empty list
		// from getPairValueRecordList.
		nPairValueCount =
			LayoutCommonTableDataType.Uint16ToInt(
				this.gposData
				, this.offset + OFFSET_PAIR_VALUE_COUNT);

		// オフセット計算
		long offset_tmp = this.offset + OFFSET_PAIR_VALUE_RECORD_START;
		// One scratch record is reused for the scan and reset with data and formats on each turn.
		// A match gets its own new object, so the caller never holds the scratch one.
		GPOSPairValueRecord tmpRecord = new GPOSPairValueRecord();

		// The scan is linear and stops at the first record whose second glyph matches; with no
		// match the result stays null.
		for (int i = 0; i < nPairValueCount; i++)
		{
			// PairValueRecord設定
			tmpRecord.setGPOSData(this.gposData, offset_tmp);

			tmpRecord.setValueFormat(nFormat1, nFormat2);

			// SecondGlyphで選ぶ
			if (tmpRecord.getSecondGlyphId() ==
				second_glyph_index)
			{
				// レコードが見つかった
				retPVRec = new GPOSPairValueRecord();

				// PairValueRecord設定
				retPVRec.setGPOSData(
					this.gposData, offset_tmp);

				retPVRec.setValueFormat(nFormat1, nFormat2);

				break;
			}

			// オフセットをすすめる
			offset_tmp += (long)tmpRecord.getRecordLength();
		}

		return retPVRec;
	}


	/// PairValueRecordListを返す
	/**
	 * <p>すべての PairValueRecordを返します
	 * 
	 * @param	nFormat1	ValueFormat1
	 * @param	nFormat2	ValueFormat2
	 */
	public ArrayList getPairValueRecordList(int nFormat1, int nFormat2)
	{

		// エラーチェック
		if(this.gposData == null)
		{
			return null;
		}

		ArrayList retPairRecs = null;

		// リストの作成
		retPairRecs = new ArrayList();

		// PairValueCount値を取得
		int nPairValueCount;
		nPairValueCount =
			LayoutCommonTableDataType.Uint16ToInt(
				this.gposData
				, this.offset + OFFSET_PAIR_VALUE_COUNT);

		GPOSPairValueRecord tmpRecord = null;

		// オフセット計算
		long offset_tmp = this.offset + OFFSET_PAIR_VALUE_RECORD_START;
		// A new object per entry is needed because the list keeps them all; reusing one would
		// leave every entry pointing at the last record. With formats 0x04 and 0, records sit at
		// start + 2, + 6 and + 10, each 4 bytes long.
		for(int i=0; i<nPairValueCount; i++)
		{
			// PairValueRecordの取得
			tmpRecord = new GPOSPairValueRecord();

			// PairValueRecord設定
			tmpRecord.setGPOSData(
				this.gposData, offset_tmp);

			tmpRecord.setValueFormat(nFormat1, nFormat2);

			// リストに追加
			retPairRecs.add(tmpRecord);

			// レコードの長さだけオフセットをすすめる
			offset_tmp += (long)tmpRecord.getRecordLength();
		}

		return retPairRecs;
	}

}
