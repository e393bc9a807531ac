/*
 * Reads a format 1 GPOS anchor table: a uint16 format field followed by signed 16-bit X and Y
 * coordinates at byte offsets 2 and 4. EqualsFormat lets the factory in the base class choose this
 * class, and the coordinate getters read from the data and offset it sets.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
* アンカーテーブルのフォーマット１<br>
* 座標の指定（デバイス座標を含まない）<br>
*/
public class GPOSAnchorTableFormat1 extends GPOSAnchorTableFormat {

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
	
	/** フォーマットのID */
	protected static final int FORMAT_ID = 1;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * データがFormat1と一致しているかを示す<br>
	 * 引数の場合は、先頭からのOffsetの位置から２バイトの値が「1」か。
	 * @param data データ
	 * @param offset データのOffset
	 * @return 一致したらtrue
	 */
	public static boolean EqualsFormat(byte[] data, long offset) {
		boolean isEqualsFormat = false;
		
		if(data == null) {
			return false;
		}
		
		// The whole two-byte field must equal 1; a value such as 257 does not match even though
		// one of its bytes is 1.
		int format = LayoutCommonTableDataType.Uint16ToInt(data, offset + OFFSET_FORMAT);
		if(format == FORMAT_ID) {
			isEqualsFormat = true;
		}
		
		return isEqualsFormat;
	}
	
	//////////////////////////////////////////////////////////////
	//	オーバーライドメソッド
	//////////////////////////////////////////////////////////////
	/**
	 * X座標を取得する
	 */
	@Override
	public int getCordinateX() {
		int x = 0;
		if(gposData != null) {
			// Read as a signed 16-bit value, so a stored 0xFFFF gives -1; without data the result
			// stays 0.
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
			// Same signed read at byte 4; without data the result stays 0.
			y = LayoutCommonTableDataType.Int16ToInt(gposData, offset + OFFSET_Y_COORDINATE);
		}
		return y;
	}

}
