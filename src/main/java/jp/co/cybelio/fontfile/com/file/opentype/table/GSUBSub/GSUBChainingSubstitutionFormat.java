package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

/**
 * GSUBテーブルのチェインコンテキストサブテーステーブルの基本クラス。
 * GSUBChainingSubstitutionFormat
 */
public class GSUBChainingSubstitutionFormat
{
	public static final String cvsid =
			"$Revision: 8.0 $";
	
	/** Access to data. */
	protected byte [] gsubData = null;
	/** Access offset. */
	protected long offset = 0;


	/**
	 * GSUBテーブルのバッファのセット。
	 * @param gsubData   テーブル内のバイト列データ。
	 * @param offset     バイト列データのアクセス開始位置。
	 */
	public void setGSUBData(byte [] gsubData, long offset)
	{
		this.gsubData = gsubData;
		this.offset = offset;
	}
	
	/**
	 * コーバレッジに含まれているかどうかの取得。
	 *
	 * @param glyphId 検索対象。ただし、GSUBテーブルのコーバレッジを対象とすること。
	 * @return 含まれているかどうか。
	 */
	public boolean isInputFirstGlyph(int glyphId)
	{
		// This is the default for the base class: no glyph is covered. Format subclasses override
		// it.
		boolean result = false;

		return result;
	}

	/**
	 * 実際の決定されたグリフ配置取得の取得
	 * @param glyphIds         グリフ番号配列。
	 * @param index            対象となるインデックス。
	 */
	public GSUBSubstLookupRecord [] getLookupSequence(
			int [] glyphIds,
			int index)
	{
		// This is the default for the base class: there is never a match. Format subclasses
		// override it.
		GSUBSubstLookupRecord [] substLookupRecord =
			null;

		return substLookupRecord;
	}
}
