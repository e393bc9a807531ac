/*
 * Decodes the font names stored in a CFF Name INDEX. getNameList walks the offset array on every
 * call and turns each pair of neighbouring offsets into a byte range, which it decodes as ASCII
 * text. getFontName rebuilds that list and picks one name by 1-based id.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * [OTFF] CFF FontNameIndexを示す。
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CFF FontNameIndexを提供します。
 * </dd>
 * </dl>
 */
public class CFFNameIndex extends CFFIndex {

	/* ****************************************************
	 * コメント
	 *****************************************************/
	static public final String cvsid = "$Revision: 8.0 $";


    /* ****************************************************
     * 内部定義
     *****************************************************/

    /*******************************************************************
     * FontNameを取得します。
     *
     * @param	id			ID(もしくはGID)
     * @return				IDに対応するフォントネーム
     *******************************************************************/
    public String getFontName(int id){
		String fontName = null;

		ArrayList fontNameList = this.getNameList();
		if (fontNameList != null) {
			// id is 1-based, so id n reads list position n-1, and ids above the list size give
			// null. Positions count only the names that were kept, so a skipped entry shifts later
			// ids down.
			if (id <= fontNameList.size()) {
				fontName = (String)fontNameList.get(id - 1);
			}
		}

        return fontName;
    }

    /*******************************************************************
     * FontNameの配列(要素数0～(n-1))を取得します。
     * nはIndex配列の要素数です。
     * データが取得できなければnullを返します。
     *
     * @return		FontNameのArrayList(取得できればnullではない)
     *******************************************************************/
	public ArrayList<String> getNameList() {
    	ArrayList<String> nameList = null;
    	/* フォントファイル内での位置を計算 */
    	int count = this.getCount();
        int offSize = this.getOffSize();
        /* 要素数が有効であるかのチェック */
        if (count > 0) {
			// Only a positive count creates the list; count 0, or -1 with no image set, leaves the
			// result null.
			nameList = new ArrayList<String>();

			/* 位置オフセットを決定 */
            long posOffsetBase = this.offset + OFFSET_OFFSET;
            long posSubrBase = this.offset + OFFSET_OFFSET + offSize * (count + 1);
            /* FontNameの取得位置 */
            long posNameStart = 0L;
            long posNameEnd = 0L;

            String fontName = null;
	        /* FontNameを取得 */
            for (int index = 0 ; index < count; index++) {
    	        /* FontNameの開始位置の決定 */
    	        posNameStart = CFFDataType.OffsetToLong(cffData, posOffsetBase, offSize);
    	        // Offsets are 1-based from the data region, which starts right after the count+1
    	        // offsets. The end offset of one name is the start offset of the next.
    	        posNameStart = posSubrBase + (posNameStart -  1L);
    	        /* FontNameの終了位置の決定 */
    	        posNameEnd = CFFDataType.OffsetToLong(cffData, posOffsetBase + offSize, offSize);
    	        posNameEnd = posSubrBase + (posNameEnd -  1L);
    	        /* 取得した位置から FontName文字列の生成 */
    	        if (0L <= posNameStart && posNameStart <= posNameEnd
    	        		&& posNameStart < cffData.length && posNameEnd < cffData.length && cffData[(int)posNameStart] != 0) {
        	        // Reaching here means both ends lie inside the image and the first byte is
        	        // nonzero. CFF marks a deleted font by zeroing the first byte of its name, so
        	        // such entries are left out of the list.
        	        try {
						fontName = new String(cffData, (int)posNameStart, (int)(posNameEnd - posNameStart), "ASCII");
					} catch (Exception e) {
	        	        // If the charset name is not supported, the same bytes are decoded with
	        	        // the platform default charset.
	        	        fontName = new String(cffData, (int)posNameStart, (int)(posNameEnd- posNameStart));
					}
					/* FontName配列に加える */
					nameList.add(fontName);
				}
	            /* 次の要素へ */
				posOffsetBase += offSize;
			}
		}

		return nameList;
	}

}
