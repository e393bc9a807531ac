package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.Coverage;

/**
 * GSUBテーブル Single substitution Format1
 */
public class GSUBSingleSubsustitutionFormat1 extends GSUBSingleSubsustitutionFormat
{
    /** cvsid*/
    public static final String cvsid = "$Revision: 8.0 $";

    /** データ格納領域オフセット（Substitution Format） */
    protected static final long OFFSET_SUBST_FORMAT = 0;
    /** データ格納領域オフセット（Coverage Table Offset） */
    protected static final long OFFSET_FORMAT1_COVERAGE_OFFSET = 2;
    /** データ格納領域オフセット（Delta GlyphID） */
    protected static final long OFFSET_FORMAT1_DELTA_GLYPH_ID = 4;

    /** Format ID */
    public static final int FORMAT_ID = 1;

    /**
     * フォーマット判定。
     * 
     * @param data GSUBデータ
     * @param offset 当該テーブル（Single Substitution）のオフセット
     * @return true=Format1、false=左記以外
     */
    public static boolean EqualsFormat( byte[] data, long offset ) {
        boolean ret = false;

        if( data == null ){
            return ret;
        }

        // Format判定
        int format = LayoutCommonTableDataType.Uint16ToInt( data, offset + GSUBSingleSubsustitutionFormat1.OFFSET_SUBST_FORMAT );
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
        int ret = glyphId;

        if( this.gsubData == null ){
             // 格納されていない場合
             return ret;
        }

        // Coverage Offset取得
        int coverageOffset = LayoutCommonTableDataType.OffsetToInt( gsubData, this.offset + GSUBSingleSubsustitutionFormat1.OFFSET_FORMAT1_COVERAGE_OFFSET );

        Coverage coverage = new Coverage();
        // The coverage offset is relative to this subtable's start.
        coverage.setTableData( this.gsubData, this.offset + coverageOffset );

        int coverageIndex = coverage.getCoverageIndex( glyphId );
        if( coverageIndex >= 0 ){
            // 対象の場合 Delta Glyph ID取得
            int deltaGlyphId = LayoutCommonTableDataType.Int16ToInt( gsubData, this.offset + GSUBSingleSubsustitutionFormat1.OFFSET_FORMAT1_DELTA_GLYPH_ID );

            // The delta is signed 16-bit and the sum is wrapped modulo 65536; e.g. glyph 10 with
            // delta -3 gives 7.
            ret = ( glyphId + deltaGlyphId ) & 0xFFFF;
        }

        return ret;
    }

}
