/*
 * Extracts one charstring from a CFF INDEX by reading two neighbouring entries of its offset array
 * and copying the bytes between them.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * CFFテーブルのテーブルを表すクラス。
 *
 * @version $Revision: 8.0 $
 */
public class CFFCharstringsIndex extends CFFIndex {
	/** CVS ID */
	public static final String cvsid = "$Revision: 8.0 $";
		
	//==========================================================================
	// パラメータ取得
	
	/**
	 * 指定したglyphIndexのCharstringを取得する。
	 * @param glyphIndex Charstringのインデックス
	 * @return Charstringのバイト配列
	 */
	public byte[] getCharstring(int glyphIndex) {
		byte[] charstring = null;
		
		int count = getCount();
		int offSize = getOffSize();
		
		if (glyphIndex < 0 || glyphIndex >= count) {
			return null;
		}
		
		//オフセットの開始位置
		long offsetStart = offset + OFFSET_OFFSET + (long)offSize * glyphIndex;
		//データ部の開始
		long dataStart = offset + OFFSET_OFFSET + (long)offSize * (count + 1);
		
		// Both the entry for glyphIndex and the next one must lie inside cffData, because a
		// charstring ends where the following one starts.
		if (offsetStart < 0 || offsetStart + 2L * offSize > cffData.length) {
			return null;
		}
		
		//オフセットは1はじまりのため１引いておく
		long beginDataOffset = CFFDataType.OffsetToLong(cffData, offsetStart, offSize) - 1;
		long endDataOffset = CFFDataType.OffsetToLong(cffData, offsetStart + offSize, offSize) - 1;
		
		long dataBegin = dataStart + beginDataOffset;
		long dataEnd = dataStart + endDataOffset;
		if (beginDataOffset < 0 || dataBegin < 0 || dataEnd < dataBegin || dataEnd > cffData.length) {
			return null;
		}
		
		//抽出
		charstring = new byte[(int)(dataStart + endDataOffset - (dataStart + beginDataOffset))];
		System.arraycopy(cffData, (int)(dataStart + beginDataOffset), charstring, 0, charstring.length);
		
		return charstring;
	}
	
}
