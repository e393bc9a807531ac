/*
 * Tries each chained class rule of one class set in stored order and returns the lookup records of
 * the first rule that matches. The set bytes, given by setGSUBData, hold a rule count followed by
 * 16-bit offsets measured from the set's own start. Each offset is turned into a
 * GSUBChainingSubClassRule over the same buffer, and the three class definitions from the caller
 * are passed through unchanged.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefinition;

/**
 * サブテーブルのチェインサブクラスセットテーブルのクラス。
 */
public class GSUBChainingSubClassSet
{
	public static final String cvsid =
			"$Revision: 8.0 $";
	
	/** Access to tableData. */
	protected byte [] gsubData = null;
	/** Access offset. */
	protected long offset = 0;
	/** ChainSubClass Rule Count.(uint16) */
	protected static final long OFFSET_CHAIN_SUB_CLASS_RULE_COUNT = 0;
	/** Array of offsets to ChainSubClassRule tables.(variable) */
	protected static final long OFFSET_CHAIN_SUB_CLASS_RULE = OFFSET_CHAIN_SUB_CLASS_RULE_COUNT+2;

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
	 * @param backtrackClassDef backtrackクラス定義。
	 * @param inputClassDef     inputクラス定義。
	 * @param lookaheadClassDef lookaheadクラス定義。
	 * @return 実際の決定されたグリフ配置。
	 */
	public GSUBSubstLookupRecord [] getLookupSequence(
			int [] glyphIds,
			int index,
			ClassDefinition backtrackClassDef,
			ClassDefinition inputClassDef,
			ClassDefinition lookaheadClassDef)
	{
		GSUBSubstLookupRecord [] substLookupRecord =
			null;

		if(null == this.gsubData)
		{
			return null;
		}

		/* テーブルから取得 */
		int chainSubClassRuleCount =
			LayoutCommonTableDataType.Uint16ToInt(
					this.gsubData,
					(this.offset+OFFSET_CHAIN_SUB_CLASS_RULE_COUNT));

		long currentOffset =
			(this.offset+OFFSET_CHAIN_SUB_CLASS_RULE);
		long chainSubClassRuleOffset = 0;
		GSUBChainingSubClassRule subClassRule =
			null;
		boolean findFlg = false;
		// Rule order matters: a later rule is never tried once an earlier one returns records,
		// even an empty array.
		for(int i = 0; i < chainSubClassRuleCount; i++)
		{
			chainSubClassRuleOffset =
				LayoutCommonTableDataType.OffsetToInt(
						this.gsubData,
						currentOffset);
			subClassRule = new GSUBChainingSubClassRule();
			// Rule offsets are relative to this set, not to the subtable, hence the addition of
			// this.offset.
			subClassRule.setGSUBData(
					this.gsubData,
					(this.offset+chainSubClassRuleOffset));
			substLookupRecord =
				subClassRule.getLookupSequence(
						glyphIds,
						index,
						backtrackClassDef,
						inputClassDef,
						lookaheadClassDef);
			if(null != substLookupRecord)
			{
				findFlg = true;
				break;
			}
			
			currentOffset +=
				2;
		}

		// findFlg stays false when the rule count is zero or no rule matched, giving null.
		if(!findFlg)
		{
			return null;
		}

		return substLookupRecord;
	}
}
