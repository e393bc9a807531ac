/*
 * Maps a string ID from a CFF charstring to a glyph index through the font's charset. The stored
 * offset has two roles. Values 0, 1 and 2 select one of the predefined charsets, whose SID tables
 * in PredefinedEncodingsAndCharsets are searched directly. Any other value is the byte position of
 * a custom charset in cffData, which is decoded by whichever CFFCharsetsFormat class recognises
 * its format. Call setCffData before getGid, since both paths read the fields it sets.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CharsetsSub.CFFCharsetsFormat;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CharsetsSub.CFFCharsetsFormat0;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CharsetsSub.CFFCharsetsFormat1;
import jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CharsetsSub.CFFCharsetsFormat2;
import jp.co.cybelio.fontfile.com.util.PredefinedEncodingsAndCharsets;

/**
 * CFFテーブルのテーブルを表すクラス。
 *
 * @version $Revision: 8.0 $
 */
public class CFFCharsets {
	/** CVS ID */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * These IDs are compared with offset, not with any byte in cffData, so an offset of 0, 1 or 2
	 * is always read as a predefined charset and never as a position in cffData.
	 */
	protected static final int CHARSET_ID_ISO_ADOBE = 0;
	protected static final int CHARSET_ID_EXPERT = 1;
	protected static final int CHARSET_ID_EXPERT_SUBSET = 2;
	
	protected byte[] cffData = null;
	protected long offset = 0;
	
	//==========================================================================
	// パラメータ取得
	
	/**
	 * テーブルデータをメンバーに設定する。
	 * 
	 * @param cffData テーブルデータ
	 * @param offset テーブルの開始オフセット
	 */
    public void setCffData(byte[] cffData, long offset) {
    	this.cffData = cffData;
    	this.offset = offset;
    }
	
	/**
	 * 定義済みのCharsetsIDか否かを判定する。
	 * 
	 * @return 定義済みのCharsetsIDの場合 <code>true</code>
	 */
	public boolean isPredefinedCharset() {
		boolean isPredefined = false;
		
		if (offset == CHARSET_ID_ISO_ADOBE ||
			offset == CHARSET_ID_EXPERT ||
			offset == CHARSET_ID_EXPERT_SUBSET) {
			
			isPredefined = true;
		}
		
		return isPredefined;
	}
	
	/**
	 * sidに対応するGIDを取得する。
	 * 
	 * @param cid charstringに含まれるcidの値
	 * @param sid charstringに含まれるsidの値
	 * @return GID
	 */
	public int getGid(int cid, int sid) {
		int gid = 0;
		
		// For a predefined charset the GID is the position of sid in the matching table: if sid
		// sits at index 5, the result is 5. A sid missing from the table leaves gid at 0, so a
		// miss cannot be told apart from glyph 0. cid is not used on this branch.
		if (isPredefinedCharset()) { //定義済みのCharsetsを使用している
			if (offset == CHARSET_ID_ISO_ADOBE) {
				for (int i = 0; i < PredefinedEncodingsAndCharsets.CFFPredefinedCharsetISOAdobeSids.length; i++) {
					if (sid == PredefinedEncodingsAndCharsets.CFFPredefinedCharsetISOAdobeSids[i]) {
						gid = i;
						break;
					}
				}
			} else if (offset == CHARSET_ID_EXPERT) {
				for (int i = 0; i < PredefinedEncodingsAndCharsets.CFFPredefinedCharsetExpertSids.length; i++) {
					if (sid == PredefinedEncodingsAndCharsets.CFFPredefinedCharsetExpertSids[i]) {
						gid = i;
						break;
					}
				}
			} else if (offset == CHARSET_ID_EXPERT_SUBSET) {
				for (int i = 0; i < PredefinedEncodingsAndCharsets.CFFPredefinedCharsetExpertSubsetSids.length; i++) {
					if (sid == PredefinedEncodingsAndCharsets.CFFPredefinedCharsetExpertSubsetSids[i]) {
						gid = i;
						break;
					}
				}
			}
			
		} else {
			CFFCharsetsFormat cffCharsetsFormat = getCFFCharsetsFormat();
			if (cffCharsetsFormat != null) {
				gid = cffCharsetsFormat.getGid(cid, sid);
			}
		}
		
		return gid;
	}
	
	//==========================================================================
	// 内部処理
	
	/**
	 * 事前にcffDataを設定すること。
	 * @return CFFCharsetsFormat
	 */
	protected CFFCharsetsFormat getCFFCharsetsFormat() {
		CFFCharsetsFormat cffCharsetsFormat = null;
		
		if (cffData == null) {
			return null;
		}
		
		// The formats are tried in the order 0, 1, 2, and the first whose EqualsFormat accepts the
		// data is used. A new format object is built on every call. When no format matches, null
		// is returned and getGid turns that into GID 0.
		if (CFFCharsetsFormat0.EqualsFormat(cffData, offset)) {
			//Format0
			CFFCharsetsFormat0 charsetsFormat0 = new CFFCharsetsFormat0();
			charsetsFormat0.setCffData(cffData, offset);
			cffCharsetsFormat = charsetsFormat0;
		} else if (CFFCharsetsFormat1.EqualsFormat(cffData, offset)) {
			//Format1
			CFFCharsetsFormat1 charsetsFormat1 = new CFFCharsetsFormat1();
			charsetsFormat1.setCffData(cffData, offset);
			cffCharsetsFormat = charsetsFormat1;
		} else if (CFFCharsetsFormat2.EqualsFormat(cffData, offset)) {
			//Format2
			CFFCharsetsFormat2 charsetsFormat2 = new CFFCharsetsFormat2();
			charsetsFormat2.setCffData(cffData, offset);
			cffCharsetsFormat = charsetsFormat2;
		}
		
		return cffCharsetsFormat;
	}
}
