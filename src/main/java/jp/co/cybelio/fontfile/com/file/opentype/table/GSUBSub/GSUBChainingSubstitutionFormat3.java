/*
 * Reads a format 3 chaining substitution subtable, in which every position of the backtrack, input
 * and lookahead sequences has its own coverage table. The header is variable-length. After the
 * format field come the backtrack count and coverage offsets, then the input count and offsets,
 * then the lookahead count and offsets, then the substitution record count and records. Each
 * section's position is therefore computed from the counts before it. Coverage offsets are
 * relative to the subtable start held in offset.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;

/**
 * GSUBテーブルのチェインコンテキストサブテーステーブルのフォーマット３クラス。
 * GSUBChainingSubstitutionFormat
 */
public class GSUBChainingSubstitutionFormat3
extends GSUBChainingSubstitutionFormat
{
	public static final String cvsid =
			"$Revision: 8.0 $";
	
	/** Format content type.(uint16) */
	protected static final long OFFSET_SUBST_FORMAT = 0;
	/** Number of glyphs in the backtrack sequence.(uint16) */
	protected static final long OFFSET_BACKTRACK_GLYPH_COUNT = OFFSET_SUBST_FORMAT+2;
	/** Array of offsets to coverage tables in backtrack sequence, in glyph sequence order */
	protected static final long OFFSET_BACKTRACK_COVERAGE_ARRAY = OFFSET_BACKTRACK_GLYPH_COUNT+2;

	/** Format identifier format = 3 */
	public static final int FORMAT_ID = 3;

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

		if(null == this.gsubData)
		{
			return false;
		}

		long inputCoverageCountOffset = 0;
		Coverage inputCoverage = null;

		// The input count sits right after the backtrack offsets: with a backtrack count of 2 it
		// is at 4+2*2 = 8 bytes from the subtable start.
		int backtrackCount = LayoutCommonTableDataType.Uint16ToInt(
				this.gsubData, (this.offset+OFFSET_BACKTRACK_GLYPH_COUNT));

		inputCoverageCountOffset =
			OFFSET_BACKTRACK_COVERAGE_ARRAY +
			(2 * backtrackCount);

		int inputCount = LayoutCommonTableDataType.Uint16ToInt(
				this.gsubData, (this.offset+inputCoverageCountOffset));

		long inputCoverageOffset = 0;

		long index = 0;

		inputCoverageOffset =
			(this.offset+inputCoverageCountOffset+
					2);
		// Any input coverage containing the glyph yields true; the coverages are checked in stored
		// order and the loop returns at the first hit.
		for(int i = 0; i < inputCount; i++)
		{
			index = LayoutCommonTableDataType.OffsetToInt(
					this.gsubData,
					(inputCoverageOffset));
			index += this.offset;
			
			inputCoverage = new Coverage();
			inputCoverage.setTableData(
					this.gsubData,
					index);
			if(0 <= inputCoverage.getCoverageIndex(glyphId))
			{
				result = true;
				return result;
			}

			inputCoverageOffset +=
				2;
		}

		return false;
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

		if(null == this.gsubData)
		{
			return null;
		}

		Coverage backtrackCoverage = null;
		long inputCoverageCountOffset = 0;
		Coverage inputCoverage = null;
		Coverage lookaheadCoverage = null;

		/*
         *  バックトラック
         */

		// target Index;
		int targetIndex = index;
		int backtrackCount = LayoutCommonTableDataType.Uint16ToInt(
				this.gsubData, (this.offset+OFFSET_BACKTRACK_GLYPH_COUNT));

		// Backtrack needs backtrackCount glyphs before index; if index is smaller, null is
		// returned.
		if(targetIndex < backtrackCount)
		{
			return substLookupRecord;
		}
		long backtrackCoverageOffset = 0;

		long index2 = 0;

		// findFlg is shared by all three sections and only turns false on a mismatch, each of
		// which returns at once.
		boolean findFlg = true;
		backtrackCoverageOffset =
			(this.offset+OFFSET_BACKTRACK_COVERAGE_ARRAY);
		for(int i = 0; i < backtrackCount; i++)
		{
			index2 = LayoutCommonTableDataType.OffsetToInt(
					this.gsubData, backtrackCoverageOffset);
			index2 += this.offset;
			backtrackCoverage = new Coverage();
			backtrackCoverage.setTableData(
					this.gsubData,
					index2);

			// The i-th backtrack coverage tests the glyph i+1 positions before index, so coverage
			// order runs backwards from the input.
			if(0 > backtrackCoverage.getCoverageIndex(
					glyphIds[targetIndex-(i+1)]))
			{
				findFlg = false;
				break;
			}

			backtrackCoverageOffset +=
				2;
		}

		if(!findFlg)
		{
			return null;
		}

		/*
         *  inputCount
         */
		inputCoverageCountOffset =
			((OFFSET_BACKTRACK_COVERAGE_ARRAY)+
					(2*backtrackCount));

		int inputCount = LayoutCommonTableDataType.Uint16ToInt(
				this.gsubData, (this.offset+inputCoverageCountOffset));
		// Index 4 with an input count of 2 needs glyphIds.length of at least 6.
		if(glyphIds.length < (targetIndex+inputCount))
		{
			return null;
		}

		long inputCoverageOffset = 0;
		inputCoverageOffset =
			(this.offset+inputCoverageCountOffset+2);
		// Input matching here starts at index itself and checks all inputCount glyphs, each
		// against its own coverage table.
		for(int i = 0; i < inputCount; i++)
		{
			index2 = LayoutCommonTableDataType.OffsetToInt(
					this.gsubData, inputCoverageOffset);
			index2 += this.offset;

			inputCoverage = new Coverage();
			inputCoverage.setTableData(
					this.gsubData, index2);
			if(0 > inputCoverage.getCoverageIndex(
					glyphIds[targetIndex+i]))
			{
				findFlg = false;
				break;
			}

			inputCoverageOffset +=
				2;
		}

		if(!findFlg)
		{
			return null;
		}


		/*
         * Lookahead
         */
		long lookaheadCountOffset = 0;
		// The lookahead count follows the input count field and its inputCount offsets; with
		// backtrack 1 and input 2, the input count is at 4+2 = 6 and the lookahead count at 6+2+4
		// = 12.
		lookaheadCountOffset =
			(inputCoverageCountOffset+2+
					(2*inputCount));
		int lookaheadCount = LayoutCommonTableDataType.Uint16ToInt(
				this.gsubData, (this.offset+lookaheadCountOffset));
		if(glyphIds.length < (targetIndex+inputCount+lookaheadCount))
		{
			return null;
		}
		long lookaheadCoverageOffset = 0;
		lookaheadCoverageOffset =
			(this.offset+lookaheadCountOffset+2);
		for(int i = 0; i < lookaheadCount; i++)
		{
			index2 = LayoutCommonTableDataType.OffsetToInt(
					this.gsubData, lookaheadCoverageOffset);
			index2 += this.offset;

			lookaheadCoverage = new Coverage();
			lookaheadCoverage.setTableData(
					this.gsubData, index2);
			// Lookahead glyphs start right after the last input glyph, at
			// glyphIds[index+inputCount].
			if(0 > lookaheadCoverage.getCoverageIndex(
					glyphIds[targetIndex+inputCount+i]))
			{
				findFlg = false;
				break;
			}

			lookaheadCoverageOffset +=
				2;
		}

		if(!findFlg)
		{
			return null;
		}


		/*
         * SubstLookupRecord
         */
		long substCountOffset = 0;
		// Continuing the example with a lookahead count of 1, the record count is at 12+2+2 = 16
		// and the records begin at 18, all relative to offset.
		substCountOffset =
			(lookaheadCountOffset+2+
					(2*lookaheadCount));
		int substCount = LayoutCommonTableDataType.Uint16ToInt(
				this.gsubData, (this.offset+substCountOffset));

		long substLookupRecordOffset = 0;
		substLookupRecordOffset =
			(this.offset+substCountOffset+2);

		// A zero record count returns an empty array, which is still a match because it is not
		// null.
		substLookupRecord = new GSUBSubstLookupRecord[substCount];
		GSUBSubstLookupRecord substLookup = null;
		for(int i = 0; i < substCount; i++)
		{
			substLookup = new GSUBSubstLookupRecord();
			substLookup.setGSUBData(
					this.gsubData, substLookupRecordOffset);
			substLookupRecord[i] =
				substLookup;

			substLookupRecordOffset +=
				GSUBSubstLookupRecord.GetRecordLength();
		}

		return substLookupRecord;
	}

}
