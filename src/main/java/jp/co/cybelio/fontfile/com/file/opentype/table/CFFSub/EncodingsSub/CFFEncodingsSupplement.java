/*
 * Looks up the SID paired with a character code in a CFF encoding supplement list, laid out as a
 * CARD8 count followed by records of a CARD8 code and a SID. setCffData stores the data and the
 * position of that list, and getSupplementSid scans the records in order, returning the SID of the
 * first record whose code matches, or -1.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.EncodingsSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 *  CFF補助文字情報クラス<br>
 *  Supplementsテーブルのデータを元に、CFF補助文字情報を取得する<br>
 */
public class CFFEncodingsSupplement {
	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";

	//////////////////////////////////////////////////////////////
	//	定数
	//////////////////////////////////////////////////////////////
	/** Offset:Supplement nSups */
	protected static final long OFFSET_SUPPLEMENT_N_SUPS = 0L;
	
	/** Offset:Supplement Struct 開始 */
	protected static final long OFFSET_SUPPLEMENT_STRUCT_START = 
		OFFSET_SUPPLEMENT_N_SUPS + CFFDataType.LENGTH_CARD8;
	
	/** Offset:Supplement Struct Code */
	protected static final long OFFSET_SUPPLEMENT_STRUCT_CODE = 0L;
	/** Offset:Supplement Struct Glyph */
	protected static final long OFFSET_SUPPLEMENT_STRUCT_GLYPH = 
		OFFSET_SUPPLEMENT_STRUCT_CODE + CFFDataType.LENGTH_CARD8;

	/** 構造体のデータ長 */
	protected static final int LENGTH_SUUPLEMENT_STRUCT = 
		CFFDataType.LENGTH_CARD8 + CFFDataType.LENGTH_SID;

	/** CFFテーブルのデータ */
	protected byte[] cffData = null;
	/** CFFテーブルのオフセット */
	protected long offset = 0;

	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * Supplementsテーブルのデータを設定する 
	 * @param cffData Supplementsテーブルを含むCFFテーブルのデータ
	 * @param offset CFFテーブルのオフセット位置
	 */
	public void setCffData(byte[] cffData, long offset){
		this.cffData = cffData;	
		this.offset = offset;
	}
	
	/**
	 * 文字から、該当する補助文字のSIDを取得する<br>
	 * @param code 文字データ
	 * @return SID 見つからない場合、あるいはデータが未設定の場合は－１
	 */
	public int getSupplementSid(int code){
		int sid = -1;
		// Returns -1 before any read when the array is null or the offset is negative, which
		// covers a call made before setCffData.
		if(cffData == null || offset < 0) {
			return sid;
		}
	
		int nSups = CFFDataType.Card8ToInt(cffData, offset + OFFSET_SUPPLEMENT_N_SUPS);
	
		long structOffset = OFFSET_SUPPLEMENT_STRUCT_START;
		int  baseSid = 0;
	
		// Records are scanned one by one; with duplicate codes the first record wins, and an nSups
		// of 0 gives -1.
		for(int i = 0; i < nSups; i++) {
			int supCode = CFFDataType.Card8ToInt(cffData,
					offset + structOffset + OFFSET_SUPPLEMENT_STRUCT_CODE);
			// 補助文字構造体の検索
			if(supCode == code) {
				// 見つかった
				sid = CFFDataType.SidToInt(cffData,
					offset + structOffset + OFFSET_SUPPLEMENT_STRUCT_GLYPH);
				break;
			}
			// Each record is LENGTH_SUUPLEMENT_STRUCT long, a code then a SID, so record i starts
			// at OFFSET_SUPPLEMENT_STRUCT_START + i * LENGTH_SUUPLEMENT_STRUCT past offset.
			structOffset += LENGTH_SUUPLEMENT_STRUCT;
		}
		return sid;
	}
}
