/*
 * Maps one glyph through a Single Substitution format 2 subtable, which stores an explicit
 * replacement for each covered glyph. EqualsFormat checks the format field at the subtable start.
 * getSubstituteGlyphId reads the coverage offset and gets the glyph's coverage index from
 * Coverage. It then uses that index to pick an entry from the substitute array that follows the
 * glyph count.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;

/**
 * GSUBテーブル Single substitution Format2
 */
public class GSUBSingleSubsustitutionFormat2 extends GSUBSingleSubsustitutionFormat
{
    /** cvsid*/
    public static final String cvsid = "$Revision: 8.0 $";

    /** データ格納領域オフセット（Substitution Format） */
    protected static final long OFFSET_SUBST_FORMAT = 0;
    /** データ格納領域オフセット（Coverage Table Offset） */
    protected static final long OFFSET_FORMAT2_COVERAGE_OFFSET = 2;
    /** データ格納領域オフセット（Glyph Count） */
    protected static final long OFFSET_FORMAT2_GLYPH_COUNT = 4;
    /** データ格納領域オフセット（Substitute） */
    protected static final long OFFSET_FORMAT2_SUBSTITUTE = 6;

    /** Format ID */
    public static final int FORMAT_ID = 2;

    /**
     * フォーマット判定。
     * 
     * @param data GSUBデータ
     * @param offset 当該テーブル（Single Substitution）のオフセット
     * @return true=Format2、false=左記以外
     */
    public static boolean EqualsFormat( byte[] data, long offset ) {
        boolean ret = false;

        // A null array counts as not format 2 instead of failing.
        if( data == null ){
            return ret;
        }

        // Format判定
        int format = LayoutCommonTableDataType.Uint16ToInt( data, offset + GSUBSingleSubsustitutionFormat2.OFFSET_SUBST_FORMAT );
        if( format == FORMAT_ID ){
            // 一致した場合
            ret = true;
        }

        return ret;
    }

    /**
     * 代替グリフID取得。
     *  
     * @param glyphId グリフID
     * @return 代替グリフID
     */
    @Override
    public int getSubstituteGlyphId( int glyphId ) {
        // The input glyph is the default, so uncovered glyphs and missing data map to themselves.
        int ret = glyphId;

        if( this.gsubData == null ){
             // 格納されていない場合
             return ret;
        }

        // Coverage Offset取得
        int coverageOffset = LayoutCommonTableDataType.OffsetToInt( gsubData, this.offset + GSUBSingleSubsustitutionFormat2.OFFSET_FORMAT2_COVERAGE_OFFSET );

        Coverage coverage = new Coverage();
        coverage.setTableData( this.gsubData, this.offset + coverageOffset );

        // A negative index means the glyph is not in the coverage list.
        int coverageIndex = coverage.getCoverageIndex( glyphId );

        // サイズ取得
        int glyphCount = LayoutCommonTableDataType.Uint16ToInt( gsubData, this.offset + GSUBSingleSubsustitutionFormat2.OFFSET_FORMAT2_GLYPH_COUNT );
        // The index must also be below glyphCount so the read stays inside the substitute array;
        // otherwise the glyph maps to itself.
        if( ( coverageIndex >= 0 ) && ( coverageIndex < glyphCount ) ){
            // 対象の場合
            long currentOffset = this.offset + GSUBSingleSubsustitutionFormat2.OFFSET_FORMAT2_SUBSTITUTE;
            // The guard only skips adding zero, so index 0 reads at offset + 6; e.g. index 3 reads
            // the substitute at offset + 6 + 6 = offset + 12.
            if( 0 < coverageIndex ){
                // Glyph IDは2バイト
                currentOffset += ( coverageIndex * 2 );
            }

            // Glyph ID取得
            ret = LayoutCommonTableDataType.GlyphIdToInt( gsubData, currentOffset );
        }

        // Returns either the substitute read from the array or the unchanged input glyph.
        return ret;
    }

}
