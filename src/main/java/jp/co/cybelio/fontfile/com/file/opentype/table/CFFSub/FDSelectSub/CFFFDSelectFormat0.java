/*
 * Gives the Font DICT index for a glyph from a CFF FDSelect format 0 table, which stores one CARD8
 * FD index per glyph directly after the format byte. EqualsFormat tests the format byte for 0, and
 * getFDIndex indexes straight into that array using the data and offset set through setCffData.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.FDSelectSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 *  FDSelectテーブルのフォーマット0の情報を保持するクラス<br>
 *  FDSelectテーブルの内容を取得する<br>
 */
public class CFFFDSelectFormat0 extends CFFFDSelectFormat {
	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";

	//////////////////////////////////////////////////////////////
	//	定数
	//////////////////////////////////////////////////////////////
	/** Offset:FORMAT */
	protected static final long OFFSET_FORMAT = 0;
	
	/** Offset:FORMAT0 fds*/
	protected static final long OFFSET_FORMAT0_FDS = 
		OFFSET_FORMAT + CFFDataType.LENGTH_CARD8;

	/** フォーマット */
	protected static final int FORMAT_ID = 0;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * データがFDSelectテーブルのFormat0と一致しているかを示す<br>
	 * 引数の場合は、先頭からのOffsetの位置から１バイトの値が「0」か。
	 * @param data データ
	 * @param offset データのOffset
	 * @return 一致したらtrue
	 */
	public static boolean EqualsFormat(byte[] data, long offset) {
		boolean isEqualsFormat = false;
		
		if(data == null) {
			return false;
		}
		
		// Unlike the Encodings formats, no bit is masked off here, so only an exact 0 matches.
		int format = CFFDataType.Card8ToInt(data, offset + OFFSET_FORMAT);
		if(format == FORMAT_ID) {
			isEqualsFormat = true;
		}
		
		return isEqualsFormat;
	}
	
	//////////////////////////////////////////////////////////////
	//	継承メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * グリフIDに対応するFDインデックス値<br>
	 * @param gid グリフID
	 * @return FDインデックス値
	 */
	@Override
	public int getFDIndex(int gid){
		int fdIndex  = -1;
		
		// -1 when no data has been set.
		if(cffData == null) {
			return fdIndex;
		}
		
		// The GID itself is the array index: gid 5 reads the entry at offset + OFFSET_FORMAT0_FDS
		// + 5 * LENGTH_CARD8.
		long fdsOffset = offset + OFFSET_FORMAT0_FDS + gid * CFFDataType.LENGTH_CARD8;
		fdIndex = CFFDataType.Card8ToInt(cffData, fdsOffset);
		return fdIndex;	
	}
}
