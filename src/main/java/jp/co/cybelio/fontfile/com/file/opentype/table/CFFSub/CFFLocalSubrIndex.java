/*
 * Copies one entry of a CFF INDEX, chosen by 0-based number, into a new byte array taken from the
 * image set through the inherited setCffData. The entry's bounds come from two neighbouring
 * offsets in the offset array.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * [OTFF] CFF ローカルサブルーチンを示す。
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CFF ローカルサブルーチンを示すクラスです。
 * </dd>
 * </dl>
 */
public class CFFLocalSubrIndex extends CFFIndex {

	/* ****************************************************
	 * コメント
	 *****************************************************/
	static public final String cvsid = "$Revision: 8.0 $";


    /* ****************************************************
     * 内部定義
     *****************************************************/

    /*******************************************************************
     * インデックス番号に対応するローカルサブルーチンの実体を返します。
     *
     * @param	index			サブルーチン番号 - values (最小値0)
     * @return					ローカルサブルーチン
     *******************************************************************/
    public byte[] getSubr(int index){
		byte[] subr = null;

        /* フォントファイル内での位置を計算 */
        int count = this.getCount();
        int offSize = this.getOffSize();
		// An empty or unset INDEX (count 0 or -1), or any number outside 0..count-1, gives null.
		if ((0 < count) && (0 <= index) && (index < count)) {
	        /* 開始位置の決定 */
	        long posOffsetBase = this.offset + OFFSET_OFFSET;
	        long posSubrBase = this.offset + OFFSET_OFFSET + offSize * (count + 1);
	        long posStart = CFFDataType.OffsetToLong(cffData, posOffsetBase + offSize * index, offSize);
	        // Offsets are 1-based from the start of the data region. Example: offSize 1, count 2,
	        // offsets 1, 4, 9: index 1 reads 4 and 9, so it spans data bytes 3 up to 8, size 5.
	        posStart = posSubrBase + (posStart -  1L);
	        /* 終了位置の決定 */
	        long posEnd = CFFDataType.OffsetToLong(cffData, posOffsetBase + offSize * (index + 1), offSize);
	        posEnd = posSubrBase + (posEnd -  1L);
	        // Positions outside the image, or an end before the start, give null instead of
	        // letting arraycopy throw. Equal positions give an empty array.
	        if (0L <= posStart && posStart <= posEnd && posEnd <= cffData.length) {
		        /* 取得サイズの決定 */
		        int size = (int)(posEnd - posStart);
				/* バイト配列の作成とコピー */
		        subr = new byte[size];
		        System.arraycopy(cffData, (int)posStart, subr, 0, subr.length);
	        }
		}

        return subr;
	}

}
