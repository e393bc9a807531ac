/*
 * Locates the Class2 records that follow one Class1 record inside a GPOS byte array shared by all
 * record objects. setGPOSData binds the array and this record's absolute start; getClass2Record
 * then steps forward by whole Class2 record lengths, which depend on both value formats, and
 * returns a new GPOSPairClass2Record already given the data, its offset and both formats.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

/**
 * GPOS Pair Adjustment (Type 2 : PairClassLook) の
 * PairClass1Record レコード解析クラス
 * 
 */
public class GPOSPairClass1Record
{
	public static final String cvsid = "$Revision: 8.0 $";
	// 各データまでのオフセット
	// ---------------------------------------------------------
	/** PairClass2Record 開始のオフセット値 */
	protected static final long OFFSET_CLASS_2_RECORD_START	= 0;
	//{{====================================
	/// このRecordの長さを返す
	/**
	 * <p>Class2Record数とフォーマットタイプよりRecordの長さを取得します
	 */
	static public int GetRecordLength(int nClass2_rec_count, int format1, int format2)
	{
		// The length is one Class2 length times the count. Formats 0x05 and 0x04 give 4 + 2 = 6
		// bytes, so 3 records take 18; a count of 0 gives 0.
		int dataLength = 0;

		// Class2Record * Class2Record数
		dataLength = GPOSPairClass2Record.GetReocrdLength(format1, format2)
					 * nClass2_rec_count;

		return dataLength;
	}
	//}}

	// フィールド
	//{{==================================
	// gpos.table データ 
	protected byte[] gposData = null;
	protected long offset = 0L;		// このClass1Recordの開始位置
	//}}

	//{{==================================
	// ■コンストラクタ
	public GPOSPairClass1Record()
	{
	}
	//}}


	/// gpos.tableデータ設定
	public void setGPOSData(byte[] gposData_, long offs_)
	{
		this.gposData = gposData_;
		this.offset = offs_;	// このClass1Recordの開始位置

		return;
	}
	
	/// Class2Recordを返す
	/**
	 * <p>インデックス番号を指定してClass2Recordを取得します
	 */
	public GPOSPairClass2Record getClass2Record(
			int class2_index			// [I] 対象となるClass2Recordオブジェクトインデックス番号
			,int uFormat1				// [I] ValueFormat1
			,int uFormat2				// [I] ValueFormat2
		)
	{
		GPOSPairClass2Record retClass2Rec = null;

		// データが空なら解析しません
		if(this.gposData == null)
		{
			return null;
		}

		// Class2Recordまでのオフセット (Class2Recordの長さ * インデックス番号)
		long offs_aimClass2Rec = OFFSET_CLASS_2_RECORD_START
			+ GPOSPairClass2Record.GetReocrdLength(uFormat1, uFormat2)
				* class2_index;

		// 見つかったClass2Recordを解析
		retClass2Rec = new GPOSPairClass2Record();
		// The Class2 offset is relative, so it is added to this record's start. The index is not
		// checked against the Class2 count, so the caller must keep it below that count.
		retClass2Rec.setGPOSData(this.gposData, this.offset + offs_aimClass2Rec);
		retClass2Rec.setValueFormat(uFormat1, uFormat2);

		return retClass2Rec;
	}

}
