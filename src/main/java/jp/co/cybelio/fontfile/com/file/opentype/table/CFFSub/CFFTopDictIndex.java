/*
 * Locates one Top DICT inside a CFF Top DICT INDEX and wraps it in a CFFTopDict. The requested
 * 1-based index selects offset entries index-1 and index, which bound the DICT's bytes in the data
 * region after the offset array. The new dictionary receives the same image together with that
 * start and length.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * [OTFF] CFF の TopDictIndex を示す。
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CFF内のトップディクトのインデックスデータです。
 * </dd>
 * </dl>
 */
public class CFFTopDictIndex extends CFFIndex {

	/* ****************************************************
	 * コメント
	 *****************************************************/
	static public final String cvsid = "$Revision: 8.0 $";


    /* ****************************************************
     * 内部定義
     *****************************************************/

    /*******************************************************************
     * 指定されたフォントのトップディクト(辞書)を取得します。<br>
     * 指定される番号はCID or サブフォントの番号になります。<br>
     * 通常のフォントであればindex値は1を指定してください。<br>
     *
     * @param	index				フォントのインデックス [1～n]<br>
     * 								nはフォントの数(CID フォントの場合 n > 0,
     * 								通常のフォントの場合 n == 1で固定)
     * @return	CFFTopDict			トップディクト<br>
     * 								取得失敗時 null
     *******************************************************************/
    public CFFTopDict getTopDict(int index){
    	CFFTopDict topDict = null;

        /* フォントファイル内での位置を計算 */
        int count = this.getCount();
        int offSize = this.getOffSize();

		/* 位置オフセットを決定 */
        long posOffsetBase = this.offset + OFFSET_OFFSET + offSize * (index - 1);
        // The data region begins after the header and all count+1 offsets, and the stored offsets
        // count from 1 within it.
        long posSubrBase = this.offset + OFFSET_OFFSET + offSize * (count + 1);
        /* DictIndexの取得位置 */
        long posDictStart = 0L;
        long posDictEnd = 0L;

        /* DictIndexの開始位置の決定 */
        posDictStart = CFFDataType.OffsetToLong(cffData, posOffsetBase, offSize);
        posDictStart = posSubrBase + (posDictStart -  1L);
        /* DictIndexの終了位置の決定 */
        posDictEnd = CFFDataType.OffsetToLong(cffData, posOffsetBase + offSize, offSize);
        // Example: offSize 2, count 1, offsets 1 and 30: index 1 gives a DICT that starts at the
        // data region and is 29 bytes long.
        posDictEnd = posSubrBase + (posDictEnd -  1L);

        /* トップディクトの生成 */
        if (0L <= posDictStart && posDictStart <= posDictEnd
        		&& posDictStart < cffData.length &&  posDictEnd < cffData.length) {
			// Positions outside the image, or an end before the start, leave the result null, so
			// callers must check it.
			topDict = new CFFTopDict();
			topDict.setCffData(this.cffData, posDictStart, (int)(posDictEnd - posDictStart));
		}

        return topDict;
	}
}
