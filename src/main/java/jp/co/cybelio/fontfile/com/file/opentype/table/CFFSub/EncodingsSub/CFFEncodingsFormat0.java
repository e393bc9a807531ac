package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.EncodingsSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 *  FormatはFormat0<br>
 *  文字と文字に対応するグリフIDを取得する<br>
 */
public class CFFEncodingsFormat0 extends CFFEncodingsFormat {
	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";

	//////////////////////////////////////////////////////////////
	//	定数
	//////////////////////////////////////////////////////////////
	/** Offset:FORMAT */
	protected static final long OFFSET_FORMAT = 0;
	
	/** Offset:FORMAT0 nCodes*/
	protected static final long OFFSET_FORMAT0_N_CODES = 
		OFFSET_FORMAT + CFFDataType.LENGTH_CARD8;

	/** Offset:FORMAT0 Code Start*/
	protected static final long OFFSET_FORMAT0_CODE_START = 
		OFFSET_FORMAT0_N_CODES + CFFDataType.LENGTH_CARD8;
	
	/** 構造体のLength:FORMAT0 Code */
	protected static final int LENGTH_FORMAT0_CODE = CFFDataType.LENGTH_CARD8;
	
	/** フォーマット */
	protected static final int FORMAT_ID = 0;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * データがFormat0と一致しているかを示す<br>
	 * 引数の場合は、先頭からのOffsetの位置から１バイトの値が「0」か。
	 * @param data データ
	 * @param offset データのOffset
	 * @return 一致したらtrue
	 */
	public static boolean EqualsFormat(byte[] data, long offset) {
		// Only the first byte is checked, with its supplement bit (0x80) masked off, so any data
		// whose first byte is 0 or 0x80 passes, whatever follows.
		boolean isEqualsFormat = false;
		
		if(data == null) {
			// A null array is treated as "not this format" rather than an error.
			return false;
		}
		
		int format = CFFDataType.Card8ToInt(data, offset + OFFSET_FORMAT) & 0x7F;
		if(format == FORMAT_ID) {
			isEqualsFormat = true;
		}
		
		return isEqualsFormat;
	}
	
	//////////////////////////////////////////////////////////////
	//	継承メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * 文字データからグリフIDを取得する<br>
	 * @param code 文字データ
	 * @return グリフID 取得できなかった場合は－１
	 */
	@Override
	public int getGid(int code){
		int gid = -1;

		// nCodes is one unsigned byte, so at most 255 codes are scanned.
		int nCodes = CFFDataType.Card8ToInt(cffData, offset + OFFSET_FORMAT0_N_CODES);
		long codeOffset = OFFSET_FORMAT0_CODE_START;

		// A linear scan, so the first matching entry wins if a code appears twice.
		for(int i = 0; i < nCodes; i++) {
			// No null check on cffData, so setCffData must be called first.
			if(code == CFFDataType.Card8ToInt(cffData, offset + codeOffset)) {
				// 見つかった
				gid = i + 1;
				break;
			}
			codeOffset += LENGTH_FORMAT0_CODE;
		}
		return gid;	
	}

	/**
	 * テーブルのデータ長を取得する<br>
	 * @return テーブルのデータ長
	 */
	@Override
	public int getDataLength(){
		int length = 0;

		int nCodes = CFFDataType.Card8ToInt(cffData, offset + OFFSET_FORMAT0_N_CODES);
		// The header byte counted here is the nCodes byte only, while the format byte is left out.
		// For example, nCodes = 3 gives 1 + 1*3 = 4.
		length = CFFDataType.LENGTH_CARD8 + LENGTH_FORMAT0_CODE * nCodes;

		return length;	
	}

}
