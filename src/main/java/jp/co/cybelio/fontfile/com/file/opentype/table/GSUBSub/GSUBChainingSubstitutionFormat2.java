package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefinition;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;

/**
 * GSUBテーブルのチェインコンテキストサブテーステーブルのフォーマット２クラス。
 * GSUBChainingSubstitutionFormat
 */
public class GSUBChainingSubstitutionFormat2
extends GSUBChainingSubstitutionFormat
{
	public static final String cvsid =
			"$Revision: 8.0 $";
	
	/** Format content type.(uint16) */
	protected static final long OFFSET_SUBST_FORMAT = 0;
	/** Offset to Coverage table - from beginning of Substitution table.(offset) */
	protected static final long OFFSET_COVERAGE = OFFSET_SUBST_FORMAT+2;
	/** Offset to ClassDef table containing backtrack sequence data - from beginning of Substitution table.(offset) */
	protected static final long OFFSET_BACKTRACK_CLASS_DEF = OFFSET_COVERAGE+2;
	/** Offset to ClassDef table containing input sequence data - from beginning of Substitution table.(offset) */
	protected static final long OFFSET_INPUT_CLASS_DEF = OFFSET_BACKTRACK_CLASS_DEF+2;
	/** Offset to ClassDef table containing lookahead sequence data - from beginning of Substitution table.(offset) */
	protected static final long OFFSET_LOOKAHEAD_CLASS_DEF = OFFSET_INPUT_CLASS_DEF+2;
	/** Number of ChainSubClassSet tables.(uint16) */
	protected static final long OFFSET_CHAIN_SUB_CLASS_SET_COUNT = OFFSET_LOOKAHEAD_CLASS_DEF+2;
	/** Array of offsets to ChainSubClassSet tables - from beginning of Substitution table.(variabe/offset) */
	protected static final long OFFSET_CHAIN_SUB_CLASS_SET = OFFSET_CHAIN_SUB_CLASS_SET_COUNT+2;

	/** Format identifier format = 2 */
	public static final int FORMAT_ID = 2;

	/**
	 * フォーマットIDの比較。
	 * @param gsubData   GSUBテーブル内のバイト列データ。
	 * @param offset     バイト列データのアクセス開始位置。
	 * @return 当フォーマットであるかどうか。
	 */
	public static boolean EqualsFormat(byte [] gsubData, long offset)
	{
		// Only the 2-byte format field is compared; the rest of the subtable is not examined.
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

		// Coverage index 0 is a valid hit, so the test is >= 0 rather than > 0.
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
		// Null is returned for missing data, for a first glyph outside the coverage, and for a
		// class with no ChainSubClassSet.
		GSUBSubstLookupRecord [] substLookupRecord =
			null;

		if(null == this.gsubData)
		{
			return null;
		}

		// コーバレッジに含まれていない
		int id =
			this.getInputFirstGlyphCoverageIndex(glyphIds[index]);
		// glyphIds[index] is read without a bounds check, so index must be a valid position in
		// glyphIds.
		if(0 > id)
		{
			return null;
		}

		// All three ClassDef offsets are relative to the start of this subtable, so each is added
		// to this.offset.
		long inputClassDefOffset =
			LayoutCommonTableDataType.OffsetToInt(
					this.gsubData,
					(this.offset+OFFSET_INPUT_CLASS_DEF));
		ClassDefinition inputClassDef =
			new ClassDefinition();
		inputClassDef.setTableData(
				this.gsubData,
				(this.offset+inputClassDefOffset));
		// The input ClassDef class of the current glyph selects which ChainSubClassSet is tried.
		GSUBChainingSubClassSet subClassSet = getGSUBChainSubClassSet(
				inputClassDef.getClassType(glyphIds[index]));

		if(null != subClassSet)
		{
			// The backtrack and lookahead ClassDefs are built only once a class set exists,
			// because only the class set's matching uses them.
			long backtrackClassDefOffset =
				LayoutCommonTableDataType.OffsetToInt(
						this.gsubData,
						(this.offset+OFFSET_BACKTRACK_CLASS_DEF));
			ClassDefinition backtrackClassDef =
				new ClassDefinition();
			backtrackClassDef.setTableData(
					this.gsubData,
					(this.offset+backtrackClassDefOffset));

			long lookaheadClassDefOffset =
				LayoutCommonTableDataType.OffsetToInt(
						this.gsubData,
						(this.offset+OFFSET_LOOKAHEAD_CLASS_DEF));
			ClassDefinition lookaheadClassDef =
				new ClassDefinition();
			lookaheadClassDef.setTableData(
					this.gsubData,
					(this.offset+lookaheadClassDefOffset));

			substLookupRecord = subClassSet.getLookupSequence(
					glyphIds,
					index,
					backtrackClassDef,
					inputClassDef,
					lookaheadClassDef);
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
		// -1 is the no-data result and matches the negative "not covered" result that callers test
		// for.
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
	 * チェインサブクラスセットの取得。
	 * @param classId クラス指定。InputClassDefのクラス取得。
	 * @return チェインサブクラスセット。違う場合はnull。
	 */
	public GSUBChainingSubClassSet getGSUBChainSubClassSet(int classId)
	{
		GSUBChainingSubClassSet chainSubClassSet =
			null;

		if(null == this.gsubData)
		{
			return null;
		}

		int chainSubClassSetCount =
			LayoutCommonTableDataType.Uint16ToInt(
					this.gsubData,
					(this.offset+OFFSET_CHAIN_SUB_CLASS_SET_COUNT));
		// Only classes 0 to count-1 have an entry; e.g. a count of 3 accepts 0, 1 and 2, and a
		// negative class is rejected.
		if(!((0 <= classId)&&(chainSubClassSetCount > classId)))
		{
			return null;
		}

		/* テーブルから取得 */
		long chainSubClassSetOffset =
			LayoutCommonTableDataType.OffsetToInt(
					this.gsubData,
					(this.offset+OFFSET_CHAIN_SUB_CLASS_SET+
							(2*classId)));
		// The entry for class n is read at byte 12 + 2n, e.g. class 2 at 16. A zero offset means
		// the class has no set, so null is returned.
		if(0 == chainSubClassSetOffset)
		{
			return null;
		}
		chainSubClassSet =
			new GSUBChainingSubClassSet();
		chainSubClassSet.setGSUBData(
				this.gsubData,
				(this.offset+chainSubClassSetOffset));

		return chainSubClassSet;
	}

}
