/*
 * Reads a format 3 GPOS anchor table, where format, X, Y and the X and Y device table offsets each
 * take two bytes at offsets 0, 2, 4, 6 and 8. The getters return the raw X and Y as signed 16-bit
 * values without consulting the device tables, and EqualsFormat lets the base class factory choose
 * this class.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
* アンカーテーブルのフォーマット３<br>
* デバイス座標の指定<br>
*/
public class GPOSAnchorTableFormat3 extends GPOSAnchorTableFormat {

	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";
	
	///////////////////////////////////////////////////////////////
	////	定数
	///////////////////////////////////////////////////////////////
	/** オフセット：フォーマット */
	protected static final long OFFSET_FORMAT = 0;
	/** オフセット：X座標  */
	protected static final long OFFSET_X_COORDINATE = 2;
	/** オフセット：Y座標  */
	protected static final long OFFSET_Y_COORDINATE = 4;

	/** オフセット：X Device Table  */
	protected static final long OFFSET_X_DEVICE_TABLE = 6;
	/** オフセット：Y Device Table  */
	protected static final long OFFSET_Y_DEVICE_TABLE = 8;
	
	/** フォーマットのID */
	protected static final int FORMAT_ID = 3;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * データがFormat3と一致しているかを示す<br>
	 * 引数の場合は、先頭からのOffsetの位置から２バイトの値が「3」か。
	 * @param data データ
	 * @param offset データのOffset
	 * @return 一致したらtrue
	 */
	public static boolean EqualsFormat(byte[] data, long offset) {
		boolean isEqualsFormat = false;
		
		if(data == null) {
			return false;
		}
		
		// Matches only when the uint16 format field is exactly 3.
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
			// Signed read at byte 2; 0 when no data has been set.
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
			// Signed read at byte 4; 0 when no data has been set.
			y = LayoutCommonTableDataType.Int16ToInt(gposData, offset + OFFSET_Y_COORDINATE);
		}
		return y;
	}

}
