/*
 * Reads one Class2 record, which holds two value records back to back with no other fields.
 * Callers bind it with setGPOSData and setValueFormat before asking for either value record; both
 * steps are needed, since the second record's position depends on the first format. Each getter
 * returns a new GPOSValueRecord over the same array, or null when no data is bound.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

/**
 * GPOS Pair Adjustment (Type 2 : PairClassLook) の
 * Class2Record レコード解析クラス
 * 
 */
public class GPOSPairClass2Record
{
	public static final String cvsid = "$Revision: 8.0 $";
	// 各データまでのオフセット
	// ---------------------------------------------------------
	/** ValueRecord1 レコード開始相対オフセット */
	protected static final long OFFSET_VALUE_1 = 0;

	/// Class2Recordの長さを返す
	/**
	 * <p>Class2Recordの長さを返します
	 */
	static public int GetReocrdLength(int format1, int format2)
	{
		// The length is the sum of both value record lengths: formats 0x05 and 0x04 give 4 + 2 = 6
		// bytes, and two zero formats give 0.
		int recLength = 0;

		//format1 & 2の長さを取得して足す
		recLength += GPOSValueRecord.GetDataLength(format1);
		recLength += GPOSValueRecord.GetDataLength(format2);

		return recLength;
	}


	// フィールド
	//{{==================================
	// gpos.table data 
	protected byte[] gposData = null;
	protected long offset = 0L;		///< このClass2Recordの開始位置

	/// 1st coverage glyphのValueRecordの型 
	protected int valueFormat1 = 0;
	/// 2nd coverage glyphのValueRecordの型 
	protected int valueFormat2 = 0;
	//}}

	//{{==================================
	// ■コンストラクタ
	public GPOSPairClass2Record()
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

	/// ValueRecord1,2の型を設定する
	public void setValueFormat(int format1, int format2)
	{
		this.valueFormat1 = format1;
		this.valueFormat2 = format2;
	}

	/// gposData上のValueTypeRecord1を返す
	/**
	 * <p>gposData上のValueTypeRecord1をGPOSValueRecord型として
	 * 取得できます
	 * 
	 * @return ValueTypeRecord1のあるGPOSValueRecordオブジェクト
	 */
	public GPOSValueRecord getValueRecord1()
	{
		GPOSValueRecord retValueRec = null;

		// エラーチェック
		if(this.gposData == null)
		{
			return null;
		}

		// オフセット計算
		retValueRec = new GPOSValueRecord();
		retValueRec.setGPOSData(this.gposData, this.offset + OFFSET_VALUE_1);
		// The format decides which fields the value record's getters find; left at 0, every getter
		// returns 0.
		retValueRec.setFormat(this.valueFormat1);

		return retValueRec;
	}

	/// gposData上のValueTypeRecord2を返す
	/**
	 * <p>gposData上のValueTypeRecord2をGPOSValueRecord型として
	 * 取得できます
	 * 
	 * @return ValueTypeRecord2のあるGPOSValueRecordオブジェクト
	 */
	public GPOSValueRecord getValueRecord2()
	{
		GPOSValueRecord retValueRec = null;

		// エラーチェック
		if(this.gposData == null)
		{
			return null;
		}

		// オフセット計算
		long offs = this.offset + OFFSET_VALUE_1;
		// ValueFormat1の分だけ足す
		offs += GPOSValueRecord.GetDataLength(this.valueFormat1);

		// Value record 2 starts right after value record 1, so with format1 0x05 it begins 4 bytes
		// past this record's start.
		retValueRec = new GPOSValueRecord();
		retValueRec.setGPOSData(this.gposData, offs);
		retValueRec.setFormat(this.valueFormat2);

		return retValueRec;
	}

}
