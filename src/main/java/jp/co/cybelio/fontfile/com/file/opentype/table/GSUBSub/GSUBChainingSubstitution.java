/*
 * Wraps one chaining substitution subtable and forwards queries to a format-specific reader chosen
 * from the subtable's format field. setTableData must be called first: it stores the buffer and
 * immediately builds the format object, which later calls reuse.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

/**
 * GSUBテーブルのチェインサブステーぎん用レックアップサブテーブルクラス。
 * GSUBChainingSubstitution
 */
public class GSUBChainingSubstitution
{
	public static final String cvsid =
			"$Revision: 8.0 $";
	
	/** Access to tableData. */
	protected byte [] tableData = null;
	/** Access offset. */
	protected long offset = 0;
	/** チェイン取得 */
	GSUBChainingSubstitutionFormat format = null;

	/**
	 * テーブルのバッファのセット。
	 * @param tableData  テーブル内のバイト列データ。
	 * @param offset     バイト列データのアクセス開始位置。
	 */
	public void setTableData(byte [] tableData, long offset)
	{
		this.tableData = tableData;
		this.offset = offset;

		// Calling setTableData again rebuilds the format object for the new data.
		this.format = getGSUBChainingSubstitutionFormat();
	}
	
	/**
	 * コーバレッジに含まれているかどうかの取得。
	 *
	 * @param glyphId 検索対象。ただし、GSUBテーブルのコーバレッジを対象とすること。
	 * @return 含まれているかどうか。
	 */
	public boolean isInputFirstGlyph(int glyphId)
	{
		boolean result = false;

		// With no data or an unrecognised format, format is null and the glyph is reported as not
		// covered.
		if(null != this.format)
		{
			result =
				format.isInputFirstGlyph(glyphId);
		}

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
		GSUBSubstLookupRecord [] substLookupRecord =
			null;

		// Returns null when no format was recognised.
		if(null != this.format)
		{
			substLookupRecord = format.getLookupSequence(
					glyphIds, index);
		}

		return substLookupRecord;
	}

	/**
	 * テーブルフォーマットの取得。
	 * @return テーブルフォーマット。
	 */
	protected GSUBChainingSubstitutionFormat getGSUBChainingSubstitutionFormat()
	{
		GSUBChainingSubstitutionFormat gsubFormat = null;

		if(null == this.tableData)
		{
			return null;
		}

		// Formats 1, 2 and 3 are checked in turn against the same 16-bit field at offset; any
		// other value leaves gsubFormat null.
		if(GSUBChainingSubstitutionFormat1.EqualsFormat(
				this.tableData, this.offset))
		{
			gsubFormat = new GSUBChainingSubstitutionFormat1();
			gsubFormat.setGSUBData(this.tableData, this.offset);
		}
		else if(GSUBChainingSubstitutionFormat2.EqualsFormat(
				this.tableData, this.offset))
		{
			gsubFormat = new GSUBChainingSubstitutionFormat2();
			gsubFormat.setGSUBData(this.tableData, this.offset);
		}
		else if(GSUBChainingSubstitutionFormat3.EqualsFormat(
				this.tableData, this.offset))
		{
			gsubFormat = new GSUBChainingSubstitutionFormat3();
			gsubFormat.setGSUBData(this.tableData, this.offset);
		}

		return gsubFormat;
	}
}
