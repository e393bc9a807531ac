/*
 * Resolves a CFF string id to text. Ids below the length of the predefined
 * NameMapping.CFF_STANDARD_STRINGS table come from that table. Higher ids are rebased and read
 * from this String INDEX, where each entry is bounded by two neighbouring 1-based offsets.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;
import jp.co.cybelio.fontfile.com.util.NameMapping;

/**
 * [OTFF] CFF の StringIndexを示す。
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CFF内に存在するStringです。<br>
 * </dd>
 * </dl>
 */
public class CFFStringIndex extends CFFIndex {

	/* ****************************************************
	 * コメント
	 *****************************************************/
	static public final String cvsid = "$Revision: 8.0 $";


    /* ****************************************************
     * 内部定義
     *****************************************************/

    /*******************************************************************
     * String Id に対応する文字列を取得する。
     *
     * @param	sid				String Id
     * @return					String Id に対応する文字列
     *******************************************************************/
    public String getString(int sid) {
		String string = null;

        /* フォントファイル内での位置を計算 */
        int count = this.getCount();
        int offSize = this.getOffSize();
        // Negative ids have no string and give null.
        if (sid < 0) {
			string = null;
		} else if (sid < NameMapping.CFF_STANDARD_STRINGS.length) {
			// Standard ids read no INDEX data, so they resolve even before setCffData, because
			// getCount and getOffSize just return -1 on a null image.
			string = NameMapping.CFF_STANDARD_STRINGS[sid];
		} else {
			// Custom strings are numbered after the standard ones: with a table of N entries, sid
			// N becomes INDEX entry 0 and sid N+1 becomes entry 1.
			sid = sid - NameMapping.CFF_STANDARD_STRINGS.length;
			if (sid < 0) {
				return string;
			}

	        /* 位置オフセットを決定 */
			long posOffsetBase = this.offset + OFFSET_OFFSET + offSize * sid;
	        long posSubrBase = this.offset + OFFSET_OFFSET + offSize * (count + 1);
	        /* 文字列の取得位置 */
	        long posStringStart = 0L;
	        long posStringEnd = 0L;

	        /* 文字列の開始位置の決定 */
	        posStringStart = CFFDataType.OffsetToLong(cffData, posOffsetBase, offSize);
	        posStringStart = posSubrBase + (posStringStart -  1L);
	        /* 文字列の終了位置の決定 */
	        posStringEnd = CFFDataType.OffsetToLong(cffData, posOffsetBase + offSize, offSize);
	        // Example: offSize 1 and offsets 1 and 6 for the entry give a 5-byte string at the
	        // very start of the data region.
	        posStringEnd = posSubrBase + (posStringEnd -  1L);
	        /* 取得した位置から文字列の生成 */
	        if (0L <= posStringStart && posStringStart <= posStringEnd
	        		&& posStringStart < cffData.length && posStringEnd < cffData.length) {
    	        try {
					string = new String(cffData, (int)posStringStart, (int)(posStringEnd - posStringStart), "ASCII");
				} catch (Exception e) {
	    	        // If ASCII is not a supported charset name, the platform default charset
	    	        // decodes the same bytes.
	    	        string = new String(cffData, (int)posStringStart, (int)(posStringEnd- posStringStart));
				}
			}
		}

		return string;
	}
}
