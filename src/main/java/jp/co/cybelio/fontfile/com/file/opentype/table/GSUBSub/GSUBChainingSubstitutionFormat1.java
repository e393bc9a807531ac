/*
 * Reads a format 1 chaining substitution subtable, where the first input glyph selects a rule set
 * through a coverage table. getLookupSequence looks up glyphIds[index] in the coverage table and
 * uses the coverage index to pick one of the rule-set offsets. That GSUBChainingSubRuleSet then
 * tries its rules. All offsets read from the header are relative to the subtable start held in
 * offset.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;

/**
 * GSUBテーブルのチェインコンテキストサブテーステーブルのフォーマット１クラス。
 * GSUBChainingSubstitutionFormat
 */
public class GSUBChainingSubstitutionFormat1
extends GSUBChainingSubstitutionFormat
{
	public static final String cvsid =
			"$Revision: 8.0 $";
	
	/** Format content type.(uint16) */
	protected static final long OFFSET_SUBST_FORMAT = 0;
	/** Offset to Coverage table - from beginning of Substitution table.(offset) */
	protected static final long OFFSET_COVERAGE = OFFSET_SUBST_FORMAT+2;
	/** Number of ChainSubRuleSet tables - must equal GlyphCount in Coverage table.(uint16) */
	protected static final long OFFSET_CHAIN_SUB_RULE_SET_COUNT = OFFSET_COVERAGE+2;
	/** Array of offsets to ChainSubRuleSet tables.(variable) */
	protected static final long OFFSET_CHAIN_SUB_RULE_SET = OFFSET_CHAIN_SUB_RULE_SET_COUNT+2;

	/** Format identifier format = 1 */
	public static final int FORMAT_ID = 1;

	/**
	 * フォーマットIDの比較。
	 * @param gsubData   GSUBテーブル内のバイト列データ。
	 * @param offset     バイト列データのアクセス開始位置。
	 * @return 当フォーマットであるかどうか。
	 */
	public static boolean EqualsFormat(byte [] gsubData, long offset)
	{
		boolean result = false;

		if(null == gsubData)
		{
			return false;
		}

		/*
         * フォーマットIDの確認
         */
		if(FORMAT_ID == LayoutCommonTableDataType.Uint16ToInt(
				gsubData, (offset+OFFSET_SUBST_FORMAT)))
		{
			result = true;
		}

		return result;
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

		// A non-negative coverage index means the glyph is covered; -1 is returned when no data is
		// set.
		if(0 <= this.getInputFirstGlyphCoverageIndex(glyphId))
		{
			result = true;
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

		// glyphIds[index] is read without a range check, so index must be a valid position in
		// glyphIds.
		GSUBChainingSubRuleSet gsubChainSubRuleSet =
			getGSUBChainSubRuleSet(glyphIds[index]);

		if(null != gsubChainSubRuleSet)
		{
			substLookupRecord =
				gsubChainSubRuleSet.getLookupSequence(
						glyphIds,
						index);
		}

		return substLookupRecord;
	}

	/**
	 * コーバレッジテーブルからのグリフインデックスの取得。
	 *
	 * @param glyphId 検索対象。コーバレッジのグリフ番号。
	 * @return 対応するインデックス(存在しない場合は負の値)。
	 */
	protected int getInputFirstGlyphCoverageIndex(int glyphId)
	{
		int index = -1;

		if(null == this.gsubData)
		{
			return -1;
		}

		long coverageOffset =
			LayoutCommonTableDataType.OffsetToInt(
					this.gsubData,
					(this.offset+OFFSET_COVERAGE));
		Coverage coverage = new Coverage();
		coverage.setTableData(
				this.gsubData,
				(this.offset+coverageOffset));

		index = coverage.getCoverageIndex(glyphId);

		return index;
	}

	/**
	 * チェインサブルールセットの取得。
	 * @param glyphId グリフ番号。
	 * @return チェインサブルールセット。違う場合はnull。
	 */
	public GSUBChainingSubRuleSet getGSUBChainSubRuleSet(int glyphId)
	{
		GSUBChainingSubRuleSet chainSubRuleSet = null;

		if(null == this.gsubData)
		{
			return null;
		}

		// Coverage index 3 selects the fourth entry of the rule-set offset array, which is read at
		// this.offset+6+2*3 = this.offset+12.
		int index = this.getInputFirstGlyphCoverageIndex(glyphId);
		int chainSubRuleSetCount =
			LayoutCommonTableDataType.Uint16ToInt(
					this.gsubData,
					(this.offset+OFFSET_CHAIN_SUB_RULE_SET_COUNT));
		// The coverage index must also be below the rule-set count read from the header; otherwise
		// null is returned instead of reading an offset for that index.
		if(!((0 <= index)&&(chainSubRuleSetCount > index)))
		{
			return null;
		}

		/* テーブルから取得 */
		long chainSubRuleSetOffset =
			LayoutCommonTableDataType.OffsetToInt(
					this.gsubData,
					(this.offset+OFFSET_CHAIN_SUB_RULE_SET+
							(2*index)));
		chainSubRuleSet =
			new GSUBChainingSubRuleSet();
		// The rule-set offset is relative to the subtable start, so this.offset is added.
		chainSubRuleSet.setGSUBData(
				this.gsubData,
				(this.offset+chainSubRuleSetOffset));

		return chainSubRuleSet;
	}

}
