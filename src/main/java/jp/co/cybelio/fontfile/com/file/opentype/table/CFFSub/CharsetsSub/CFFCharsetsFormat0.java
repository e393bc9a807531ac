package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CharsetsSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * [OTFF] CFFCharsetsFormat0　をあらわす。
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CFFCharsetsFormat0をあらわすクラス。
 * </dd>
 * </dl>
 */
public class CFFCharsetsFormat0 extends CFFCharsetsFormat {

	/* ****************************************************
	 * コメント
	 *****************************************************/
	static public final String cvsid = "$Revision: 8.0 $";

    /* ****************************************************
     * テーブル構造バイナリ内でのオフセット値
     *****************************************************/
	/*! フォーマットID */
	protected static final long OFFSET_FORMAT = 0L;
	/*! SIDまたはCIDの配列の開始位置 */
	protected static final long OFFSET_FORMAT0_GLYPH_START =
		OFFSET_FORMAT + CFFDataType.LENGTH_CARD8;
	/*! CFFCharsetsFormat0 におけるフォーマットID */
	protected static final int FORMAT_ID = 0;


	/*******************************************************************
     * Charsets の参照先のフォーマットが FORMAT0 の物かどうか。
     *
     * @param data		formatバイナリ
     * @param	pos		formatバイナリからオフセット
     * @return			true: FORMAT0の場合、false:それ以外のフォーマットである場合
     *******************************************************************/
	public static boolean EqualsFormat(byte[] data, long pos) {
		boolean ret = false;

		/* フォーマット情報取得 */
		if (data == null) {
			// Checked first, since the format byte is read from data.
			return false;
		}
		int format = CFFDataType.Card8ToInt(data, pos + OFFSET_FORMAT);

		if (format == FORMAT_ID) {
			ret = true;
		}

		return ret;
	}

	/**
	 * GID を求める。<br>
	 * CIDから GIDを求めるテーブルには SIDを使う。<br>
	 * 他 Format とのインターフェースを統一するため、sid と cidは等値とする。
	 *
	 *@param	countGlyph			グリフ数
	 *@param 	sid					sid または cid
	 *@return 						gid
	 *						GID が見つからなれば -1
	 */
	public int getGid(int countGlyph, int sid)
	{
		/* 取得位置 */
		long posData = OFFSET_FORMAT0_GLYPH_START;

		/* SID/CID->GID への変換
		 * SID の配列を先頭から検索し、一致した位置から GID を求める。
		 */
		int gid = -1;
		int sid0 = 0;
		// GID 0 is not stored, so the array has countGlyph - 1 entries and entry cnt belongs to
		// GID cnt + 1. For example, a match at the third entry gives GID 3. A countGlyph of 1 or
		// less returns -1.
		for (int cnt = 0; cnt < countGlyph - 1; cnt++) {
			// Reads are relative to offset, which points at the format byte. The array follows
			// that byte.
			sid0 = CFFDataType.SidToInt(cffData, offset + posData);
			if (sid == sid0) {
				gid = cnt + 1;		// gid値は +1とする
				break;
			}
			posData += CFFDataType.LENGTH_SID;
		}
		return gid;
	}
}
