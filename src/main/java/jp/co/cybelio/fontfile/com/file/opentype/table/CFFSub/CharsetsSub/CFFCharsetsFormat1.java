package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CharsetsSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * [OTFF] CFFCharsetsFormat1をあらわす。
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CFFCharsetsFormat1をあらわすクラス。
 * </dd>
 * </dl>
 */
public class CFFCharsetsFormat1 extends CFFCharsetsFormat {

	/* ****************************************************
	 * コメント
	 *****************************************************/
	static public final String cvsid = "$Revision: 8.0 $";

    /* ****************************************************
     * テーブル構造バイナリ内でのオフセット値
     *****************************************************/
	/*! フォーマットID */
	protected static final long OFFSET_FORMAT = 0L;
	/*! ランジ値の配列 */
	protected static final long OFFSET_FORMAT1_RANGE_START =
		OFFSET_FORMAT + CFFDataType.LENGTH_CARD8;
	/*! 最初のSID/CID */
	protected static final long OFFSET_FORMAT1_RANGE_FIRST =
		0L;
	/*! 最初を除いた数 */
	protected static final long OFFSET_FORMAT1_RANGE_N_LEFT =
		0L + CFFDataType.LENGTH_SID;
	/*! ランジ1つ分のサイズ */
	protected static final int LENGTH_FORMAT1_RANGE =
		CFFDataType.LENGTH_SID + CFFDataType.LENGTH_CARD8;
	/*! CFFCharsetsFormat1 におけるフォーマットID */
	protected static final int FORMAT_ID = 1;

	/*******************************************************************
     * Charsets の参照先のフォーマットが FORMAT1 の物かどうか。
     *
     * @param data		formatバイナリ
     * @param	pos		formatバイナリからオフセット
     * @return			true: FORMAT1の場合、false:それ以外のフォーマットである場合
     *******************************************************************/
	public static boolean EqualsFormat(byte[] data, long pos) {
		boolean ret = false;

		/* フォーマット情報取得 */
		if (data == null) {
			return false;
		}
		// Unlike the encoding formats, the whole byte is compared, with no 0x80 mask.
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
		long posData = OFFSET_FORMAT1_RANGE_START;

		/* SID/CID->GID への変換
		 * ランジを参照してGIDを求める
		 */
		int gid = -1;
		int first = 0;
		int nLeft = 0;
		// GID 0 is not listed in the charset, so counting starts at 1. Ranges are walked only
		// while the count is below countGlyph, so a countGlyph of 1 or less returns -1 at once.
		for (int cnt = 1; cnt < countGlyph;) {
			first = CFFDataType.SidToInt(cffData, offset + posData + OFFSET_FORMAT1_RANGE_FIRST);
			nLeft = CFFDataType.Card8ToInt(cffData, offset + posData + OFFSET_FORMAT1_RANGE_N_LEFT);
			// Each range covers nLeft + 1 IDs from first. For example, ranges (100, 2) and (300,
			// 0) map SID 101 to GID 2 and SID 300 to GID 4.
			if (first <= sid && sid <= first + nLeft) {
				gid = cnt + (sid - first);
				break;
			}
			// A range is a SID followed by a one-byte nLeft.
			posData += LENGTH_FORMAT1_RANGE;
			cnt += nLeft +1;
		}
		return gid;
	}
}
