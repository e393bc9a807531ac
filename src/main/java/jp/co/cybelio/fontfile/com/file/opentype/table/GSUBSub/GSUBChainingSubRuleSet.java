/*
 * Tries each chained glyph rule of one rule set in stored order and returns the records of the
 * first one that matches the sequence at index. The set holds a rule count followed by 16-bit
 * offsets measured from the set's start, and each offset becomes a GSUBChainingSubRule over the
 * same buffer.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 * サブテーブルのチェインサブルールセットテーブルのクラス。
 */
public class GSUBChainingSubRuleSet
{
	public static final String cvsid =
			"$Revision: 8.0 $";
	
	/** Access to tableData. */
	protected byte [] gsubData = null;
	/** Access offset. */
	protected long offset = 0;
	/** Number of ChainSubRule tables.(uint16) */
	protected static final long OFFSET_CHAIN_SUB_RULE_COUNT = 0;
	/** Array of offsets to ChainSubRule tables.(variable) */
	protected static final long OFFSET_CHAIN_SUB_RULE = OFFSET_CHAIN_SUB_RULE_COUNT+2;

	/**
	 *  バッファのセット。
	 *  @param gsubData  テーブル内のバイト列データ。
	 *  @param offset    バイト列データのアクセス開始位置。
	 */
	public void setGSUBData(byte [] gsubData, long offset)
	{
		this.gsubData = gsubData;
		this.offset = offset;
	}
	
	
	/**
	 *
	 * @param glyphIds         グリフ番号配列。
	 * @param index            対象となるインデックス。
	 * @return 実際の決定されたグリフ配置。
	 */
	public GSUBSubstLookupRecord [] getLookupSequence(
			int [] glyphIds,
			int index)
	{
		GSUBSubstLookupRecord [] substLookupRecord =
			null;

		if(null == this.gsubData)
		{
			return null;
		}

		/* テーブルから取得 */
		int chainSubRuleCount =
			LayoutCommonTableDataType.Uint16ToInt(
					this.gsubData,
					(this.offset+OFFSET_CHAIN_SUB_RULE_COUNT));

		long currentOffset =
			(this.offset+OFFSET_CHAIN_SUB_RULE);
		long chainSubRuleOffset = 0;
		GSUBChainingSubRule subRule =
			null;
		boolean findFlg = false;
		// The first non-null result wins, so rule order in the font decides which rule applies.
		for(int i = 0; i < chainSubRuleCount; i++)
		{
			chainSubRuleOffset =
				LayoutCommonTableDataType.OffsetToInt(
						this.gsubData,
						currentOffset);
			subRule = new GSUBChainingSubRule();
			// Rule offsets are relative to this set, so this.offset is added to locate the rule.
			subRule.setGSUBData(
					this.gsubData,
					(this.offset+chainSubRuleOffset));
			substLookupRecord =
				subRule.getLookupSequence(
						glyphIds,
						index);
			if(null != substLookupRecord)
			{
				findFlg = true;
				break;
			}
			
			currentOffset +=
				2;
		}

		// A zero rule count or no matching rule leaves findFlg false and returns null.
		if(!findFlg)
		{
			return null;
		}

		return substLookupRecord;
	}
}
