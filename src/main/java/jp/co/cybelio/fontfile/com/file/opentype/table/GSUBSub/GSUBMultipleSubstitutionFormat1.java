/*
 * Resolves one glyph through a Multiple Substitution format 1 subtable. EqualsFormat checks the
 * format field at the subtable start. getSubstituteGlyphIds reads the coverage offset and asks
 * Coverage for the glyph's index. It then bounds that index by the sequence count and follows the
 * matching sequence offset to a GSUBMultipleSequenceTable, which returns the replacement glyphs.
 * Every stored offset is added to this subtable's start, not to the array start.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;

/**
 * GSUBテーブル Multiple Substitution Format1
 */
public class GSUBMultipleSubstitutionFormat1 extends GSUBMultipleSubstitutionFormat
{
    /** cvsid*/
    public static final String cvsid = "$Revision: 8.0 $";

    /** データ格納領域オフセット（Substitution Format） */
    protected static final long OFFSET_SUBST_FORMAT = 0;
    /** データ格納領域オフセット（Coverage Table Offset） */
    protected static final long OFFSET_COVERAGE_OFFSET = 2;
    /** データ格納領域オフセット（Sequence Count） */
    protected static final long OFFSET_SEQUENCE_COUNT = 4;
    /** データ格納領域オフセット（Sequence Offset Array） */
    protected static final long OFFSET_SEQUENCE = 6;

    /** Format ID */
    public static final int FORMAT_ID = 1;

    /**
     * フォーマット判定。
     * 
     * @param data GSUBデータ
     * @param offset 当該テーブル（Multiple Substitution）のオフセット
     * @return true=Format1、false=左記以外
     */
    public static boolean EqualsFormat( byte[] data, long offset ) {
        boolean ret = false;

        // A null array counts as not format 1 instead of failing.
        if( data == null ){
            return ret;
        }

        // Format判定
        int format = LayoutCommonTableDataType.Uint16ToInt( data, offset + GSUBMultipleSubstitutionFormat1.OFFSET_SUBST_FORMAT );
        if( format == FORMAT_ID ){
            // 一致した場合
            ret = true;
        }

        return ret;
    }

    /**
     * 代替Glyph IDリスト取得。
     *  
     * @param glyphId 指定Glyph ID
     * @return 代替Glyph IDリスト
     */
    @Override
    public int[] getSubstituteGlyphIds( int glyphId ) {
        int[] ret = null;

        // No data means no substitution, signalled by null.
        if( this.gsubData == null ){
             // 格納されていない場合
             return ret;
        }

        // 代替Glyph IDリスト
        int index = -1;

        // Coverage Table取得
        int coverageOffset = LayoutCommonTableDataType.OffsetToInt( gsubData, this.offset + GSUBMultipleSubstitutionFormat1.OFFSET_COVERAGE_OFFSET );

        // The coverage table lives at subtable start plus the stored coverage offset; its index is
        // the glyph's position in the coverage list, and a negative index means not covered.
        Coverage coverage = new Coverage();
        coverage.setTableData( this.gsubData, this.offset + coverageOffset );

        // 指定Glyph IDのCoverage Index取得
        index = coverage.getCoverageIndex( glyphId );

        // Sequence Count取得
        int sequenceCount = LayoutCommonTableDataType.OffsetToInt( gsubData, this.offset + GSUBMultipleSubstitutionFormat1.OFFSET_SEQUENCE_COUNT );

        // The index is also checked against sequenceCount, so a coverage list longer than the
        // offset array never selects a missing slot; failing either test leaves null.
        if( ( 0 <= index ) && ( index < sequenceCount ) ){
            // 該当の場合

            // 当該Sequence Offset取得（各Offsetは2バイト）
            long sequenceOffset = LayoutCommonTableDataType.OffsetToInt( gsubData, this.offset + GSUBMultipleSubstitutionFormat1.OFFSET_SEQUENCE + ( 2 * index ) );

            // 代替Glyph IDリスト取得
            GSUBMultipleSequenceTable sequenceTable = new GSUBMultipleSequenceTable();
            // Sequence offsets are relative to this subtable; e.g. subtable at 500 and index 2:
            // the offset is read at 500 + 6 + 4 = 510, and if it holds 40 the sequence table
            // starts at 540.
            sequenceTable.setGSUBData( this.gsubData, this.offset + sequenceOffset );

            ret = sequenceTable.getSubstituteGlyphIds();
        }

        // Null here means the glyph is not covered or has no sequence entry.
        return ret;
    }
}
