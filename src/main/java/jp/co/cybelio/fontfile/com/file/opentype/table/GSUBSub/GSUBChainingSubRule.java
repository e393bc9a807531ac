/*
 * Matches one chained glyph rule against a glyph sequence and, on success, returns its
 * substitution lookup records. It walks the same layout as the class-based rule, but the
 * backtrack, input and lookahead arrays hold glyph ids that are compared directly with glyphIds,
 * so no class definitions are needed. setGSUBData must point offset at the rule before
 * getLookupSequence is called.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 * サブテーブルのチェインサブルールテーブルのクラス。
 */
public class GSUBChainingSubRule
{
	public static final String cvsid =
			"$Revision: 8.0 $";
	
	/** Access to tableData. */
	protected byte [] gsubData = null;
	/** Access offset. */
	protected long offset = 0;
	/** Backtrack Glyph Count(sequenceCount).(uint16) */
	protected static final long OFFSET_BACKTRACK_GLYPH_COUNT = 0;
	/** Backtrack Glyph Array(sequenceArray).(variable/uint16) */
	protected static final long OFFSET_BACKTRACK_GLYPH_ARRAY = OFFSET_BACKTRACK_GLYPH_COUNT+2;
	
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
	 * @param glyphIds      グリフ番号配列。
	 * @param index         対象となるインデックス。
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


		long currentOffset = 0;
		boolean matchFlg = true;
		int targetIndex = index;

		/*
         * Backtrack
         */
		int backtrackCount =
			LayoutCommonTableDataType.Uint16ToInt(
					this.gsubData,
					(this.offset+OFFSET_BACKTRACK_GLYPH_COUNT));

		// With index 0, any rule that has backtrack glyphs is rejected, because no glyph lies
		// before the first one.
		if(targetIndex < backtrackCount)
		{
			// バックトラックカウントが範囲外
			return null;
		}
		currentOffset =
			this.offset + OFFSET_BACKTRACK_GLYPH_ARRAY;

		for(int i = 0; i < backtrackCount; i++)
		{
			// Backtrack ids run backwards from index: the first stored id is compared with
			// glyphIds[index-1], the next with glyphIds[index-2].
			int glyphId = glyphIds[targetIndex-(i+1)];

			int backtrack =
				LayoutCommonTableDataType.GlyphIdToInt(
						this.gsubData,
						currentOffset);

			if(glyphId != backtrack)
			{
				matchFlg = false;
				break;
			}
			currentOffset +=
				2;
		}

		if(false == matchFlg)
		{
			return null;
		}

		/*
         * Input
         */
		int inputCount =
			LayoutCommonTableDataType.Uint16ToInt(
					this.gsubData,
					currentOffset);

		// Checks that the input sequence fits: index 2 with an input count of 3 needs
		// glyphIds.length of at least 5.
		if(glyphIds.length < (targetIndex+inputCount))
		{
			// 入力グリフが足りない
			return null;
		}

		currentOffset +=
			2;

		/* 既に、targetIndexに見つかっているので それで１個、次の グリフ群で inputCount-1個 */
		for(int i = 1; i < inputCount; i++)
		{
			// Only inputCount-1 ids are stored and compared; the glyph at index is not checked by
			// this loop.
			int glyphId = glyphIds[targetIndex+i];

			int input =
				LayoutCommonTableDataType.GlyphIdToInt(
						this.gsubData,
						currentOffset);

			if(glyphId != input)
			{
				matchFlg = false;
				break;
			}
			currentOffset +=
				2;
		}

		if(false == matchFlg)
		{
			return null;
		}

		/*
         * Lookahead
         */
		int lookaheadCount =
			LayoutCommonTableDataType.Uint16ToInt(
					this.gsubData,
					currentOffset);

		// The lookahead window ends at index+inputCount+lookaheadCount, which must not exceed the
		// array length.
		if(glyphIds.length
				< (targetIndex+inputCount+lookaheadCount))
		{
			// ルックアヘッドグリフが足りない
			return null;
		}

		currentOffset +=
			2;

		for(int i = 0; i < lookaheadCount; i++)
		{
			int glyphId = glyphIds[targetIndex+inputCount+i];

			int lookahead =
				LayoutCommonTableDataType.GlyphIdToInt(
						this.gsubData,
						currentOffset);

			if(glyphId != lookahead)
			{
				matchFlg = false;
				break;
			}
			currentOffset +=
				2;
		}

		if(false == matchFlg)
		{
			return null;
		}

		/*
         * SubstLookup
         */
		int substLookupCount = LayoutCommonTableDataType.Uint16ToInt(
				this.gsubData, currentOffset);

		// Records start right after the record count and are spaced by GetRecordLength(); each
		// record views the shared buffer.
		substLookupRecord =
			new GSUBSubstLookupRecord[substLookupCount];

		currentOffset +=
			2;

		GSUBSubstLookupRecord substLookup = null;
		for(int i = 0; i < substLookupCount; i++)
		{
			substLookup = new GSUBSubstLookupRecord();
			substLookup.setGSUBData(this.gsubData,
					currentOffset);
			substLookupRecord[i] = substLookup;

			currentOffset +=
				GSUBSubstLookupRecord.GetRecordLength();
		}

		return substLookupRecord;
	}
}
