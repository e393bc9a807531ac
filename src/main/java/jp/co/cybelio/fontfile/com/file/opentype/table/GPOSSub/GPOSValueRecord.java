/*
 * Decodes one GPOS value record. Its format flags tell which 16-bit fields are present, and
 * present fields are packed in flag-bit order, with absent fields taking no space. GetDataLength
 * gives the packed size that the pair classes use to walk records. A helper for each field turns
 * the format into that field's byte position, or into -1 when its flag is clear. Each public
 * getter reads at the record start plus that position, after setGPOSData and setFormat, and
 * returns 0 for an absent field or unbound data.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 * GPOS ValueRecord レコード解析クラス
 * 
 */
public class GPOSValueRecord
{
	public static final String cvsid = "$Revision: 8.0 $";
	// ValueFormatフラグビット定数
	// ---------------------------------------------------------
	protected static final int VALUE_FORMAT_NONE					= 0x00;
	/**
	 * The flags are single bits in ascending field order. The offset helpers rely on this order,
	 * each one counting only the flags below its own.
	 */
	protected static final int VALUE_FORMAT_X_PLACEMENT				= 0x01;
	protected static final int VALUE_FORMAT_Y_PLACEMENT				= 0x02;
	protected static final int VALUE_FORMAT_X_ADVANCE				= 0x04;
	protected static final int VALUE_FORMAT_Y_ADVANCE				= 0x08;
	protected static final int VALUE_FORMAT_X_PLA_DEVICE_OFFSET		= 0x10;
	protected static final int VALUE_FORMAT_Y_PLA_DEVICE_OFFSET		= 0x20;
	protected static final int VALUE_FORMAT_X_ADV_DEVICE_OFFSET		= 0x40;
	protected static final int VALUE_FORMAT_Y_ADV_DEVICE_OFFSET		= 0x80;

	// データ長を返すメソッド
	//{{=====================================
	/// レコードの長さを返す
	/**
	 * <p>フォーマットタイプからレコードの長さを算出します
	 */
	public static int GetDataLength(int format)
	{
		// The length is two bytes per set flag among these eight bits, and other bits add nothing.
		// For example, 0x45 has XPlacement, XAdvance and XAdvDevice set, giving 6 bytes; 0 gives 0
		// and 0xFF gives 16.
		int length = 0;

		// フラグを調べて足し合わせる (各フィールドは2バイト)
		if(((format & VALUE_FORMAT_X_PLACEMENT)
				== VALUE_FORMAT_X_PLACEMENT) == true)
		{
			length += 2;
		}
		if(((format & VALUE_FORMAT_Y_PLACEMENT)
				== VALUE_FORMAT_Y_PLACEMENT) == true)
		{
			length += 2;
		}
		if(((format & VALUE_FORMAT_X_ADVANCE)
				== VALUE_FORMAT_X_ADVANCE) == true)
		{
			length += 2;
		}
		if(((format & VALUE_FORMAT_Y_ADVANCE)
				== VALUE_FORMAT_Y_ADVANCE) == true)
		{
			length += 2;
		}
		if(((format & VALUE_FORMAT_X_PLA_DEVICE_OFFSET)
				== VALUE_FORMAT_X_PLA_DEVICE_OFFSET) == true)
		{
			length += 2;
		}
		if(((format & VALUE_FORMAT_Y_PLA_DEVICE_OFFSET)
				== VALUE_FORMAT_Y_PLA_DEVICE_OFFSET) == true)
		{
			length += 2;
		}
		if(((format & VALUE_FORMAT_X_ADV_DEVICE_OFFSET)
				== VALUE_FORMAT_X_ADV_DEVICE_OFFSET) == true)
		{
			length += 2;
		}
		if(((format & VALUE_FORMAT_Y_ADV_DEVICE_OFFSET)
				== VALUE_FORMAT_Y_ADV_DEVICE_OFFSET) == true)
		{
			length += 2;
		}

		return length;
	}
	//}}

	// フィールド
	//{{==================================
	// gpos.table data 
	protected byte[] gposData = null;
	protected long offset = 0L;		///< このValueRecordの開始位置

	/// ValueRecordのフォーマットタイプ 
	protected int format = 0;
	//}}

	//{{==================================
	// ■コンストラクタ
	public GPOSValueRecord()
	{
	}
	//}}


	/// gpos.tableデータ設定
	public void setGPOSData(byte[] GPOSData, long offs_)
	{
		// Only the reference is stored and reading happens at get time, so later changes to the
		// array show up in the getters.
		this.gposData = GPOSData;
		this.offset = offs_;

		return;
	}

	/// フォーマットタイプを設定する
	public void setFormat(int nFormat_)
	{
		// The format must be set before any getter is called; at 0, every offset helper returns -1
		// and every getter returns 0.
		this.format = nFormat_;
	}

	/// format flagよりXPlacementがデータ内でのオフセットを返す
	protected int getXPlacementOffset(int format)
	{
		// フラグを調べて足し合わせる
		int offset = 0;
		// XPlacement is the lowest flag, so when it is present it is always at position 0.
		if(((format & VALUE_FORMAT_X_PLACEMENT)
				== VALUE_FORMAT_X_PLACEMENT) == true)
		{
			offset += 0;		// フラグが立っていれば、定数はいらない
		}
		else
		{
			offset = -1;		// データがないので、オフセットは負の数をセット
		}

		return offset;
	}

	/// format flagよりYPlacementがデータ内でのオフセットを返す
	protected int getYPlacementOffset(int format)
	{
		// フラグを調べて足し合わせる
		int offset = 0;
		// YPlacement follows only XPlacement: format 0x03 puts it at 2, and 0x02 puts it at 0.
		if(((format & VALUE_FORMAT_Y_PLACEMENT)
				== VALUE_FORMAT_Y_PLACEMENT) == true)
		{
			if(((format & VALUE_FORMAT_X_PLACEMENT)
					== VALUE_FORMAT_X_PLACEMENT) == true)
			{
				// XPlacementのデータがあれば、ここは定数分オフセット
				offset += 2;
			}
		}
		else
		{
			offset = -1;		// データがないので、オフセットは負の数をセット
		}

		return offset;
	}

	/// format flagよりXAdvanceがデータ内でのオフセットを返す
	protected int getXAdvanceOffset(int format)
	{
		// フラグを調べて足し合わせる
		int offset = 0;
		// Every helper from here on follows one rule: if its own flag is clear, return -1;
		// otherwise add 2 for each lower flag that is set. For XAdvance, format 0x05 gives 2 and
		// 0x07 gives 4.
		if(((format & VALUE_FORMAT_X_ADVANCE)
				== VALUE_FORMAT_X_ADVANCE) == true)
		{
			if(((format & VALUE_FORMAT_X_PLACEMENT)
					== VALUE_FORMAT_X_PLACEMENT) == true)
			{
				// XPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_PLACEMENT)
					== VALUE_FORMAT_Y_PLACEMENT) == true)
			{
				// YPlacement分を足す
				offset += 2;
			}
		}
		else
		{
			offset = -1;		// データがないので、オフセットは負の数をセット
		}

		return offset;
	}

	/// format flagよりYAdvanceがデータ内でのオフセットを返す
	protected int getYAdvanceOffset(int format)
	{
		// フラグを調べて足し合わせる
		int offset = 0;
		// Format 0x0D (XPlacement, XAdvance, YAdvance) puts YAdvance at 2 + 2 = 4.
		if(((format & VALUE_FORMAT_Y_ADVANCE)
				== VALUE_FORMAT_Y_ADVANCE) == true)
		{
			if(((format & VALUE_FORMAT_X_PLACEMENT)
					== VALUE_FORMAT_X_PLACEMENT) == true)
			{
				// XPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_PLACEMENT)
					== VALUE_FORMAT_Y_PLACEMENT) == true)
			{
				// YPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_X_ADVANCE)
					== VALUE_FORMAT_X_ADVANCE) == true)
			{
				// XAdvance分を足す
				offset += 2;
			}
		}
		else
		{
			offset = -1;		// データがないので、オフセットは負の数をセット
		}

		return offset;
	}

	/// format flagよりXPlaDeviceOffsetがデータ内でのオフセットを返す
	protected int getXPlaDeviceOffsetOffset(int format)
	{
		// フラグを調べて足し合わせる
		int offset = 0;
		// With all four placement and advance flags set, as in 0x1F, XPlaDevice sits at 8.
		if(((format & VALUE_FORMAT_X_PLA_DEVICE_OFFSET)
				== VALUE_FORMAT_X_PLA_DEVICE_OFFSET) == true)
		{
			if(((format & VALUE_FORMAT_X_PLACEMENT)
					== VALUE_FORMAT_X_PLACEMENT) == true)
			{
				// XPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_PLACEMENT)
					== VALUE_FORMAT_Y_PLACEMENT) == true)
			{
				// YPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_X_ADVANCE)
					== VALUE_FORMAT_X_ADVANCE) == true)
			{
				// XAdvance分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_ADVANCE)
					== VALUE_FORMAT_Y_ADVANCE) == true)
			{
				// YAdvance分を足す
				offset += 2;
			}
		}
		else
		{
			offset = -1;		// データがないので、オフセットは負の数をセット
		}

		return offset;
	}

	/// format flagよりYPlaDeviceOffsetがデータ内でのオフセットを返す
	protected int getYPlaDeviceOffsetOffset(int format)
	{
		// フラグを調べて足し合わせる
		int offset = 0;
		// Format 0x31 has XPlacement and XPlaDevice below this flag, so YPlaDevice sits at 4.
		if(((format & VALUE_FORMAT_Y_PLA_DEVICE_OFFSET)
				== VALUE_FORMAT_Y_PLA_DEVICE_OFFSET) == true)
		{
			if(((format & VALUE_FORMAT_X_PLACEMENT)
					== VALUE_FORMAT_X_PLACEMENT) == true)
			{
				// XPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_PLACEMENT)
					== VALUE_FORMAT_Y_PLACEMENT) == true)
			{
				// YPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_X_ADVANCE)
					== VALUE_FORMAT_X_ADVANCE) == true)
			{
				// XAdvance分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_ADVANCE)
					== VALUE_FORMAT_Y_ADVANCE) == true)
			{
				// YAdvance分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_X_PLA_DEVICE_OFFSET)
					== VALUE_FORMAT_X_PLA_DEVICE_OFFSET) == true)
			{
				// XPlaDeviceOffset分を足す
				offset += 2;
			}
		}
		else
		{
			offset = -1;		// データがないので、オフセットは負の数をセット
		}

		return offset;
	}

	/// format flagよりXAdvDeviceOffsetがデータ内でのオフセットを返す
	protected int getXAdvDeviceOffsetOffset(int format)
	{
		// フラグを調べて足し合わせる
		int offset = 0;
		// For format 0x44 only XAdvance is below, so XAdvDevice sits at 2.
		if(((format & VALUE_FORMAT_X_ADV_DEVICE_OFFSET)
				== VALUE_FORMAT_X_ADV_DEVICE_OFFSET) == true)
		{
			if(((format & VALUE_FORMAT_X_PLACEMENT)
					== VALUE_FORMAT_X_PLACEMENT) == true)
			{
				// XPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_PLACEMENT)
					== VALUE_FORMAT_Y_PLACEMENT) == true)
			{
				// YPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_X_ADVANCE)
					== VALUE_FORMAT_X_ADVANCE) == true)
			{
				// XAdvance分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_ADVANCE)
					== VALUE_FORMAT_Y_ADVANCE) == true)
			{
				// YAdvance分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_X_PLA_DEVICE_OFFSET)
					== VALUE_FORMAT_X_PLA_DEVICE_OFFSET) == true)
			{
				// XPlaDeviceOffset分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_PLA_DEVICE_OFFSET)
					== VALUE_FORMAT_Y_PLA_DEVICE_OFFSET) == true)
			{
				// YPlaDeviceOffset分を足す
				offset += 2;
			}
		}
		else
		{
			offset = -1;		// データがないので、オフセットは負の数をセット
		}

		return offset;
	}

	/// format flagよりYAdvDeviceOffsetがデータ内でのオフセットを返す
	protected int getYAdvDeviceOffsetOffset(int format)
	{
		// フラグを調べて足し合わせる
		int offset = 0;
		// YAdvDevice is the last field: for 0xFF it sits at 14, which is the packed size of 16
		// minus its own 2 bytes.
		if(((format & VALUE_FORMAT_Y_ADV_DEVICE_OFFSET)
				== VALUE_FORMAT_Y_ADV_DEVICE_OFFSET) == true)
		{
			if(((format & VALUE_FORMAT_X_PLACEMENT)
					== VALUE_FORMAT_X_PLACEMENT) == true)
			{
				// XPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_PLACEMENT)
					== VALUE_FORMAT_Y_PLACEMENT) == true)
			{
				// YPlacement分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_X_ADVANCE)
					== VALUE_FORMAT_X_ADVANCE) == true)
			{
				// XAdvance分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_ADVANCE)
					== VALUE_FORMAT_Y_ADVANCE) == true)
			{
				// YAdvance分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_X_PLA_DEVICE_OFFSET)
					== VALUE_FORMAT_X_PLA_DEVICE_OFFSET) == true)
			{
				// XPlaDeviceOffset分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_Y_PLA_DEVICE_OFFSET)
					== VALUE_FORMAT_Y_PLA_DEVICE_OFFSET) == true)
			{
				// YPlaDeviceOffset分を足す
				offset += 2;
			}
			if(((format & VALUE_FORMAT_X_ADV_DEVICE_OFFSET)
					== VALUE_FORMAT_X_ADV_DEVICE_OFFSET) == true)
			{
				// XAdvDeviceOffset分を足す
				offset += 2;
			}
		}
		else
		{
			offset = -1;		// データがないので、オフセットは負の数をセット
		}

		return offset;
	}


	/// gposData上のXPlacement値
	public int getXPlacement()
	{
		// Each getter starts from 0, so a missing field or unbound data yields 0 rather than an
		// error, and 0 cannot tell a missing field from a stored zero.
		int value = 0;

		// The helper's -1 for a clear flag is what sends control to the early return below.
		int offset = this.getXPlacementOffset(this.format);

		// データ無し
		if((this.gposData == null) || (offset < 0))
		{
			// The return comes before any read, so a null array never reaches Int16ToInt.
			return value;
		}

		// The position is relative, so it is added to the record's absolute start in the array.
		value =	LayoutCommonTableDataType.Int16ToInt(
					this.gposData
					, this.offset + offset);

		return value;
	}

	/// gposData上のYPlacement値
	public int getYPlacement()
	{
		int value = 0;

		int offset = this.getYPlacementOffset(this.format);

		// データ無し
		if((this.gposData == null) || (offset < 0))
		{
			return value;
		}

		value =
			LayoutCommonTableDataType.Int16ToInt(
				this.gposData
				, this.offset + offset);

		return value;
	}

	/// gposData上のXAdvance値
	public int getXAdvance()
	{
		int value = 0;

		int offset = this.getXAdvanceOffset(this.format);

		// データ無し
		if((this.gposData == null) || (offset < 0))
		{
			return value;
		}

		value =
			LayoutCommonTableDataType.Int16ToInt(
				this.gposData
				, this.offset + offset);

		return value;
	}

	/// gposData上のYAdvance値
	public int getYAdvance()
	{
		int value = 0;

		// With format 0x0D this reads 4 bytes past the record start.
		int offset = this.getYAdvanceOffset(this.format);

		// データ無し
		if((this.gposData == null) || (offset < 0))
		{
			return value;
		}

		value =
			LayoutCommonTableDataType.Int16ToInt(
				this.gposData
				, this.offset + offset);

		return value;
	}

	/// gposData上のXPlaDeviceOffset値
	public int getXPlaDeviceOffset()
	{
		// Each device getter returns the stored 16-bit field itself; the table that field refers
		// to is not read here.
		int value = 0;

		int offset = this.getXPlaDeviceOffsetOffset(this.format);

		// データ無し
		if((this.gposData == null) || (offset < 0))
		{
			return value;
		}

		value =
			LayoutCommonTableDataType.Int16ToInt(
				this.gposData
				, this.offset + offset);

		return value;
	}

	/// gposData上のYPlaDeviceOffset値
	public int getYPlaDeviceOffset()
	{
		int value = 0;

		int offset = this.getYPlaDeviceOffsetOffset(this.format);

		// データ無し
		if((this.gposData == null) || (offset < 0))
		{
			return value;
		}

		value =
			LayoutCommonTableDataType.Int16ToInt(
				this.gposData
				, this.offset + offset);

		return value;
	}

	/// gposData上のXAdvDeviceOffset値
	public int getXAdvDeviceOffset()
	{
		int value = 0;

		// For format 0x44 this reads 2 bytes past the start, just after the XAdvance value.
		int offset = this.getXAdvDeviceOffsetOffset(this.format);

		// データ無し
		if((this.gposData == null) || (offset < 0))
		{
			return value;
		}

		value =
			LayoutCommonTableDataType.Int16ToInt(
				this.gposData
				, this.offset + offset);

		return value;
	}

	/// gposData上のYAdvDeviceOffset値
	public int getYAdvDeviceOffset()
	{
		int value = 0;

		// The same early-return rule applies: a format without bit 0x80 gives 0 without touching
		// the array.
		int offset = this.getYAdvDeviceOffsetOffset(this.format);

		// データ無し
		if((this.gposData == null) || (offset < 0))
		{
			return value;
		}

		value =
			LayoutCommonTableDataType.Int16ToInt(
				this.gposData
				, this.offset + offset);

		return value;
	}

}
