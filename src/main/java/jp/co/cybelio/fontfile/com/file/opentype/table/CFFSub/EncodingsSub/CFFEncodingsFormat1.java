/*
 * Maps a character code to a glyph ID using a CFF Encodings format 1 table: a CARD8 range count
 * followed by range records, each holding a first code and a count of further codes. getGid walks
 * the ranges in order and gives consecutive glyph IDs across all of them, while getDataLength
 * sizes the table from the same count. Both read cffData and offset, which setCffData on the base
 * class must supply first; the static EqualsFormat can be used beforehand to choose this class.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.EncodingsSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 *  FormatはFormat1<br>
 *  文字範囲情報のリストテーブルより、文字に対応するグリフIDを取得する<br>
 */
public class CFFEncodingsFormat1 extends CFFEncodingsFormat {
	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";

	//////////////////////////////////////////////////////////////
	//	定数
	//////////////////////////////////////////////////////////////
	/** Offset:FORMAT */
	protected static final long OFFSET_FORMAT = 0;
	
	/** Offset:FORMAT1 nRanges*/
	protected static final long OFFSET_FORMAT1_N_RANGES = 
		OFFSET_FORMAT + CFFDataType.LENGTH_CARD8;

	/** Offset:FORMAT1 Range Start*/
	protected static final long OFFSET_FORMAT1_RANGE_START = 
		OFFSET_FORMAT1_N_RANGES + CFFDataType.LENGTH_CARD8;
	
	/** Offset:FORMAT1 Range Structure:First*/
	protected static final long OFFSET_FORMAT1_RANGE_FIRST = 0L;
	/** Offset:FORMAT1 Range Structure:nLeft*/
	protected static final long OFFSET_FORMAT1_RANGE_N_LEFT = 
		OFFSET_FORMAT1_RANGE_FIRST + CFFDataType.LENGTH_CARD8;
	
	/** 構造体のLength:FORMAT1 Range */
	protected static final int LENGTH_FORMAT1_RANGE = 
		CFFDataType.LENGTH_CARD8 + CFFDataType.LENGTH_CARD8;
	
	/** フォーマット */
	protected static final int FORMAT_ID = 1;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * データがFormat1と一致しているかを示す<br>
	 * 引数の場合は、先頭からのOffsetの位置から１バイトの値が「1」か。
	 * @param data データ
	 * @param offset データのOffset
	 * @return 一致したらtrue
	 */
	public static boolean EqualsFormat(byte[] data, long offset) {
		// Only the first byte, with its supplement bit (0x80) masked off, is compared against 1.
		boolean isEqualsFormat = false;
		
		// Null data is rejected before any byte is read.
		if(data == null) {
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

		int nRanges = CFFDataType.Card8ToInt(cffData, offset + OFFSET_FORMAT1_N_RANGES);
		long rangeOffset = OFFSET_FORMAT1_RANGE_START;
		// Glyph IDs start at 1, and code - rangeFirst is never negative inside a match, so 0 is
		// never returned; each range takes the next nLeft + 1 IDs.
		int  baseGid = 1;

		int rangeFirst = 0;
		int rangeNLeft = 0;
		for(int i = 0; i < nRanges; i++) {
			rangeFirst = CFFDataType.Card8ToInt(cffData,
					offset + rangeOffset + OFFSET_FORMAT1_RANGE_FIRST);
			rangeNLeft = CFFDataType.Card8ToInt(cffData,
					offset + rangeOffset + OFFSET_FORMAT1_RANGE_N_LEFT);

			// The upper bound is inclusive because nLeft counts the codes after the first: first
			// 10 with nLeft 2 covers codes 10, 11 and 12, which become baseGid, baseGid + 1 and
			// baseGid + 2.
			if(rangeFirst <= code && code <= (rangeFirst + rangeNLeft)) {
				// 見つかった
				gid = baseGid + (code - rangeFirst);
				break;
			}
			// baseGid only advances after a miss, which keeps IDs continuous: with ranges (10, 2)
			// then (40, 0), code 40 gets 1 + 2 + 1 = 4.
			rangeOffset += LENGTH_FORMAT1_RANGE;
			// 次の範囲のGID開始値を求める
			baseGid = baseGid + rangeNLeft + 1; 
		}
		// -1 when no range holds the code, which includes an nRanges of 0.
		return gid;	
	}

	/**
	 * テーブルのデータ長を取得する<br>
	 * @return テーブルのデータ長
	 */
	@Override
	public int getDataLength(){
		int length = 0;

		int nRanges = CFFDataType.Card8ToInt(cffData, offset + OFFSET_FORMAT1_N_RANGES);
		// One CARD8 plus one range record per range, so 3 ranges give LENGTH_CARD8 + 3 *
		// LENGTH_FORMAT1_RANGE.
		length = CFFDataType.LENGTH_CARD8 + LENGTH_FORMAT1_RANGE * nRanges; 
		return length;	
	}
	
}
