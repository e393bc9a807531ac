/*
 * Reads one PairValueRecord: a second glyph ID followed by two value records whose sizes come from
 * the formats given to setValueFormat. The owner binds it with setGPOSData and setValueFormat.
 * getRecordLength uses the formats so that a PairSet can step to the next record, and the value
 * getters return new GPOSValueRecord objects over the same array. Without bound data, the glyph
 * getter gives -1 and the value record getters give null.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 * GPOS Pair Adjustment (Type 1 : PairLook) の
 * PairValueRecord レコード解析クラス
 * 
 */
public class GPOSPairValueRecord
{
	public static final String cvsid = "$Revision: 8.0 $";
	// 各データまでのオフセット
	// ---------------------------------------------------------
	/** second glyph レコード開始相対オフセット */
	protected static final long OFFSET_SECOND_GLYPH	= 0;
	/** ValueRecord1 レコード開始相対オフセット */
	protected static final long OFFSET_VALUE_1 = 2;

	// フィールド
	//{{==================================
	// gpos.table data 
	protected byte[] gposData = null;
	protected long offset = 0L;		///< このPairValueRecordの開始位置

	/// 1st coverage glyphのValueRecordの型 
	protected int valueFormat1 = 0;
	/// 2nd coverage glyphのValueRecordの型 
	protected int valueFormat2 = 0;
	//}}

	//{{==================================
	// ■コンストラクタ
	public GPOSPairValueRecord()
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

	/// レコード長を返す
	/**
	 * @return レコード長
	 */
	public int getRecordLength()
	{
		// The length is two bytes for the glyph ID plus both value records: formats 0x04 and 0x01
		// give 2 + 2 + 2 = 6. Zero formats still give 2, so a PairSet walk always advances.
		int recLength = 0;

		// SecondGlyph
		recLength += 2;

		// ValueFormat1 & 2の長さを取得して足す
		recLength += GPOSValueRecord.GetDataLength(this.valueFormat1);
		recLength += GPOSValueRecord.GetDataLength(this.valueFormat2);

		return recLength;
	}

	/// gposData上のSecondGlyphIdを返す
	/**
	 * <p>gposData上のSecondGlyphIdを返します
	 * 
	 * @return SecondGlyphId（エラー時は-1を返します）
	 */
	public int getSecondGlyphId()
	{
		// -1 marks that no data is bound; a PairSet search compares this result against the wanted
		// glyph.
		int retSecondGlyphId = -1;

		if(this.gposData != null)
		{
			// GlyphIdを取得
			retSecondGlyphId =
				LayoutCommonTableDataType.GlyphIdToInt(
					this.gposData
					, this.offset + OFFSET_SECOND_GLYPH);
		}

		return retSecondGlyphId;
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
		// Value record 1 starts right after the 2-byte glyph ID.
		retValueRec.setGPOSData(this.gposData, this.offset + OFFSET_VALUE_1);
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

		// Value record 2 starts after the glyph ID and value record 1, so format1 0x05 puts it at
		// start + 2 + 4 = start + 6.
		retValueRec = new GPOSValueRecord();
		retValueRec.setGPOSData(this.gposData, offs);
		retValueRec.setFormat(this.valueFormat2);

		return retValueRec;
	}
}
