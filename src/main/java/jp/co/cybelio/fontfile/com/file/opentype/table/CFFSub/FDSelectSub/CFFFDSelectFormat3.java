/*
 * Finds the Font DICT index for a glyph from a CFF FDSelect format 3 table: a CARD16 range count,
 * records of a CARD16 first GID and a CARD8 FD index, then a CARD16 sentinel. Each range runs from
 * its first GID up to but not including the next range's first GID, and the last range ends at the
 * sentinel. getFDIndex reads the data and offset set through setCffData and scans the ranges in
 * order.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.FDSelectSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 *  FDSelectテーブルのフォーマット3の情報を保持するクラス<br>
 *  FDSelectテーブルの内容を取得する<br>
 */
public class CFFFDSelectFormat3 extends CFFFDSelectFormat {
	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";

	//////////////////////////////////////////////////////////////
	//	定数
	//////////////////////////////////////////////////////////////
	/** Offset:FORMAT */
	protected static final long OFFSET_FORMAT = 0;
	
	/** Offset:FORMAT3 nRanges*/
	protected static final long OFFSET_FORMAT3_N_RANGES = 
		OFFSET_FORMAT + CFFDataType.LENGTH_CARD8;
	
	/** Offset:FORMAT3 Ranges3*/
	protected static final long OFFSET_FORMAT3_RANGE3 = 
		OFFSET_FORMAT3_N_RANGES + CFFDataType.LENGTH_CARD16;

	/** Offset:FORMAT3 Range3 Structure:First*/
	protected static final long OFFSET_FORMAT3_STRUCT_FIRST = 0L;
	/** Offset:FORMAT3 Range3 Structure:FD*/
	protected static final long OFFSET_FORMAT3_STRUCT_FD = 
		OFFSET_FORMAT3_STRUCT_FIRST + CFFDataType.LENGTH_CARD16;
	
	/** 構造体のLength:FORMAT3 Range3 */
	protected static final int LENGTH_FORMAT3_STRUCT = 
		CFFDataType.LENGTH_CARD16 + CFFDataType.LENGTH_CARD8;
	
	/** フォーマット */
	protected static final int FORMAT_ID = 3;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * データがFDSelectテーブルのFormat3と一致しているかを示す<br>
	 * 引数の場合は、先頭からのOffsetの位置から１バイトの値が「3」か。
	 * @param data データ
	 * @param offset データのOffset
	 * @return 一致したらtrue
	 */
	public static boolean EqualsFormat(byte[] data, long offset) {
		boolean isEqualsFormat = false;
		
		if(data == null) {
			return false;
		}
		
		// The format byte is compared unmasked, so only an exact 3 matches.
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
		
		// The count is a CARD16 here, unlike the CARD8 counts in the Encodings formats, so the
		// records start after that wider field.
		int nRanges = CFFDataType.Card16ToInt(cffData, offset + OFFSET_FORMAT3_N_RANGES);
		
		// Rangesの構成
		//  | Range 1  | Range 2  | ... | Range n  | Sentinel |
		//  | First:FD | First:FD | ... | First:FD | First    |
		
		long rangeOffset = offset + OFFSET_FORMAT3_RANGE3;
		// The sentinel sits right after the last record; with 2 ranges it is at offset +
		// OFFSET_FORMAT3_RANGE3 + 2 * LENGTH_FORMAT3_STRUCT.
		long sentinelOffset = 
			offset + OFFSET_FORMAT3_RANGE3 + LENGTH_FORMAT3_STRUCT * nRanges;
	
		int rangeFirst = 0;
		int rangeEnd = 0;
		for(int i = 0; i < nRanges; i++) {

			rangeFirst = CFFDataType.Card16ToInt(cffData,
					rangeOffset + OFFSET_FORMAT3_STRUCT_FIRST);
			// Only the last range takes its end from the sentinel; every other range ends at the
			// first GID of the record that follows it.
			if(i == (nRanges - 1)) {
				// 最後の要素の場合
				rangeEnd = CFFDataType.Card16ToInt(cffData, sentinelOffset);
			} else {
				// 最後でない場合は、次レンジの開始値がこのレンジの終端値
				rangeEnd = CFFDataType.Card16ToInt(cffData,
						rangeOffset + LENGTH_FORMAT3_STRUCT + OFFSET_FORMAT3_STRUCT_FIRST);
			}

			// The end is exclusive: ranges (0, FD 0) and (10, FD 1) with sentinel 20 send GID 9 to
			// FD 0 and GID 10 to FD 1, while GID 20 matches neither.
			if(rangeFirst <= gid && gid < rangeEnd) {
				// 見つかった
				fdIndex = CFFDataType.Card8ToInt(cffData,
						rangeOffset + OFFSET_FORMAT3_STRUCT_FD);
				break;
			}
			rangeOffset += LENGTH_FORMAT3_STRUCT;
		}
		// -1 when the GID lies outside every range or nRanges is 0.
		return fdIndex;	
	}
}
