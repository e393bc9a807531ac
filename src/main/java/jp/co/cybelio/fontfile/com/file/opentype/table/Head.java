/*
 * Reads and writes fields of the font header table, which is held in the inherited tableData byte
 * array at fixed byte offsets from its start. The getters return 0 when no data is loaded.
 * getBoundingBox returns null in that case. setCheckSumAdjustment writes the adjustment field in
 * place. calcCheckSum temporarily zeroes that same field in the shared buffer while the inherited
 * checksum runs, then restores it.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;
import jp.co.cybelio.fontfile.com.param.BoundingBox;

/**
 * Head データクラス<br>
 * @version $Revision: 8.0 $<br>
 */
public class Head extends TableBase {
	/**
	 * CVS Version.<br>
	 */
	public static final String cvsid =
		"$Revision: 8.0 $";
	
	/** テーブルオフセット定義 */
	protected static final long OFFSET_TABLE_VERSION_NUMBER
		= 0;
	protected static final long OFFSET_FONT_REVISION
		= 4;
	protected static final long OFFSET_CHECK_SUM_ADJUSTMENT
		= 8;
	protected static final long OFFSET_MAGIC_NUMBER
		= 12;
	/**
	 * flags and unitsPerEm are 2-byte fields, so these offsets step by 2.
	 */
	protected static final long OFFSET_FLAGS
		= 16;
	protected static final long OFFSET_UNITS_PER_EM
		= 18;
	/**
	 * created and modified are 8-byte fields, which is why the offsets jump from 20 to 28 and then
	 * to 36.
	 */
	protected static final long OFFSET_CREATED
		= 20;
	protected static final long OFFSET_MODIFIED
		= 28;
	protected static final long OFFSET_X_MIN
		= 36;
	protected static final long OFFSET_Y_MIN
		= 38;
	protected static final long OFFSET_X_MAX
		= 40;
	protected static final long OFFSET_Y_MAX
		= 42;
	protected static final long OFFSET_MAC_STYLE
		= 44;
	protected static final long OFFSET_LOWEST_REC_PPEM
		= 46;
	protected static final long OFFSET_FONT_DIRECTION_HINT
		= 48;
	protected static final long OFFSET_INDEX_TO_LOC_FORMAT
		= 50;
	protected static final long OFFSET_GLYPH_DATA_FORMAT
		= 52;

	/**
	 * テーブル名取得<br>
	 * @return テーブル名
	 */
	public static String GetTagName() {
		return "head";
	}
	
	/**
	 * UnitsPerEmを取得します。<br>
	 * @return UnitsPerEm
	 *
	 */
	public int getUnitsPerEm() {
		//units_per_em
		int ret = 0;
		
		//データが存在する
		if (null != tableData) {
			//units_per_emの取得
			ret = OpenTypeDataType.UshortToInt(tableData,
								 OFFSET_UNITS_PER_EM);
		}
		
		return ret;
	}
	
	/**
	 * BoundingBoxを取得します。<br>
	 * @return BoundingBox
	 *
	 */
	public BoundingBox getBoundingBox() {
		//bounding box
		BoundingBox ret = null;
		
		//データが存在する
		if (null != tableData) {
			
			//バイト配列よりshort値を取り出す
			ret = new BoundingBox(
					OpenTypeDataType.ShortToInt(tableData, OFFSET_X_MIN),
					OpenTypeDataType.ShortToInt(tableData, OFFSET_Y_MIN),
					OpenTypeDataType.ShortToInt(tableData, OFFSET_X_MAX),
					OpenTypeDataType.ShortToInt(tableData, OFFSET_Y_MAX));
		}
		
		return ret;
	}
	
	/**
	 * Bounding Boxのxminを取得します。
	 * 
	 * @return xMin
	 */
	public int getXMin() {
		int ret = 0;
		
		//データが存在する
		if (null != tableData) {
			//バイト配列よりshort値を取り出す
			ret = OpenTypeDataType.ShortToInt(tableData, OFFSET_X_MIN);
		}
		
		return ret;
	}
	
	/**
	 * Bounding Boxのyminを取得します。
	 * 
	 * @return yMin
	 */
	public int getYMin() {
		//2バイトデータ
		int ret = 0;
		
		//データが存在する
		if (null != tableData) {
			//バイト配列よりshort値を取り出す
			ret = OpenTypeDataType.ShortToInt(tableData, OFFSET_Y_MIN);
		}
		
		return ret;
	}
	
	/**
	 * Bounding Boxのxmaxを取得します。
	 * 
	 * @return xMax
	 */
	public int getXMax() {
		//2バイトデータ
		int ret = 0;
		
		//データが存在する
		if (null != tableData) {
			//バイト配列よりshort値を取り出す
			ret = OpenTypeDataType.ShortToInt(tableData, OFFSET_X_MAX);
		}
		
		return ret;
	}
	
	/**
	 * Bounding Boxのymaxを取得します。
	 * 
	 * @return yMax
	 */
	public int getYMax() {
		//2バイトデータ
		int ret = 0;
		
		//データが存在する
		if (null != tableData) {
			//バイト配列よりshort値を取り出す
			ret = OpenTypeDataType.ShortToInt(tableData, OFFSET_Y_MAX);
		}
		
		return ret;
	}
	
	/**
	 * IndexToLocationFormatを取得します。<br>
	 * 値
     *  0 Offset-Short
     *  1 Offset-Long
	 * @return 値 
	 */
	public int getIndexToLocaFormat() {
		// A return of 0 can mean either that no table is loaded or that the short format is in
		// use, so a caller cannot tell the two cases apart.
		int ret = 0;
		
		//データが存在する
		if (null != tableData) {
			// The field is read as a signed short. A value of 0 selects short loca offsets and a
			// value of 1 selects long ones.
			ret = OpenTypeDataType.ShortToInt(tableData, OFFSET_INDEX_TO_LOC_FORMAT);
		}
		
		return ret;
	}
	
	/**
	 * CheckSumAdjustmentを設定します。
	 * 値は 0xB1B0AFBA からベース値を引いたものとなります。
	 * @param base ベース値
	 * 
	 */
	public void setCheckSumAdjustment(long base) {
		// Unlike the getters, this method does no null check and assumes tableData is loaded. The
		// subtraction is done in long arithmetic before LongToUlongBytes stores the result in the
		// 4-byte field that runs from offset 8 to 11.
		OpenTypeDataType.LongToUlongBytes(
				-1313820742 - base,
				tableData, OFFSET_CHECK_SUM_ADJUSTMENT);
	}
	
	/**
	 * checkSumAdjustmentを退避した後にチェックに入ります。<br>
	 * @return チェックサム値
	 */
	@Override
	public long calcCheckSum() {
		// checkSumAdjustment退避
		long save_check_adjust = OpenTypeDataType.UlongToLong(tableData,
				Head.OFFSET_CHECK_SUM_ADJUSTMENT);
		// ゼロに修正
		OpenTypeDataType.LongToUlongBytes(0, tableData,
				Head.OFFSET_CHECK_SUM_ADJUSTMENT);
		// データチェック
		long ret = super.calcCheckSum();
		
		//戻しておく
		OpenTypeDataType.LongToUlongBytes(save_check_adjust, tableData,
				Head.OFFSET_CHECK_SUM_ADJUSTMENT);
		
		// This sum was computed with the adjustment field set to zero, as the OpenType checksum
		// rule for this table requires. By this point the saved value has already been written
		// back into the buffer.
		return ret;
	}
}
