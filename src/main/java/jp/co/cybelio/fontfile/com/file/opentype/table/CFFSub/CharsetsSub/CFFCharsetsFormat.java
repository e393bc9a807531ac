package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.CharsetsSub;

/**
 * [OTFF] CharsetsFormat クラス
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CharsetのFormatを提供します。
 * </dd>
 * </dl>
 */
public class CFFCharsetsFormat {

	/* ****************************************************
	 * コメント
	 *****************************************************/
	static public final String cvsid = "$Revision: 8.0 $";

	// 内部定義
	/*! 加工用のバイト配列 */
	protected byte[] cffData = null;
	/*! CharsetsFormatの開始位置のオフセット */
	protected long offset = 0L;

	/**
	 * CFFCharsetsFormatをセットします。
	 *
	 *@param cffData		CFF全体のバイナリ
	 *@param offset			CFFCharsetsFormatの開始位置
	 */
	public void setCffData(byte[] cffData, long offset) {
		// offset is where the format byte sits in cffData. Subclasses read their arrays relative
		// to it.
		this.cffData = cffData;
		this.offset = offset;
	}

	// 各フォーマットのサブクラスで実装する。既定では -1 を返す
	public int getGid(int countGlyph, int sid)
	{
		// -1 means no GID was found, the same result a subclass gives when nothing matches.
		return -1;
	}
}
