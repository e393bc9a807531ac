/*
 * Reads a format 2 GPOS anchor table, laid out as format, X, Y and an anchor point index, each two
 * bytes, which places them at offsets 0, 2, 4 and 6. The getters return the stored X and Y as
 * signed 16-bit values, and EqualsFormat lets the base class factory choose this class when the
 * format field is 2.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
* アンカーテーブルのフォーマット２<br>
* アンカーポイントを使用<br>
*/
public class GPOSAnchorTableFormat2 extends GPOSAnchorTableFormat {

	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";
	
	///////////////////////////////////////////////////////////////
	////	定数
	///////////////////////////////////////////////////////////////
	/** オフセット：フォーマット */
	protected static final long OFFSET_FORMAT = 0;
	/** オフセット：X座標  */
	protected static final long OFFSET_X_COORDINATE = OFFSET_FORMAT + 2;
	/** オフセット：Y座標  */
	protected static final long OFFSET_Y_COORDINATE = OFFSET_X_COORDINATE + 2;
	/** オフセット：アンカーポイント  */
	protected static final long OFFSET_ANCHOR_POINT = OFFSET_Y_COORDINATE + 2;
	
	/** フォーマットのID */
	protected static final int FORMAT_ID = 2;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * データがFormat２と一致しているかを示す<br>
	 * 引数の場合は、先頭からのOffsetの位置から２バイトの値が「２」か。
	 * @param data データ
	 * @param offset データのOffset
	 * @return 一致したらtrue
	 */
	public static boolean EqualsFormat(byte[] data, long offset) {
		boolean isEqualsFormat = false;
		
		if(data == null) {
			return false;
		}
		
		// Compared as an unsigned 16-bit value, so only exactly 2 matches.
		int format = LayoutCommonTableDataType.Uint16ToInt(data, offset + OFFSET_FORMAT);
		if(format == FORMAT_ID) {
			isEqualsFormat = true;
		}
		
		return isEqualsFormat;
	}
	
	/**
	 * X座標を取得する
	 */
	@Override
	public int getCordinateX() {
		int x = 0;
		if(gposData != null) {
			// OFFSET_X_COORDINATE is built as OFFSET_FORMAT + 2, so X sits right after the format
			// field at byte 2; without data 0 is returned.
			x = LayoutCommonTableDataType.Int16ToInt(gposData, offset + OFFSET_X_COORDINATE);
		}
		return x;
	}
	
	/**
	 * Y座標を取得する
	 */
	@Override
	public int getCordinateY() {
		int y = 0;
		if(gposData != null) {
			// Y follows X at byte 4; a missing data array leaves 0.
			y = LayoutCommonTableDataType.Int16ToInt(gposData, offset + OFFSET_Y_COORDINATE);
		}
		return y;
	}

}
