/*
 * Reads one Multiple Substitution sequence table from a shared byte array. setGSUBData records the
 * array and the table's start, and getSubstituteGlyphIds then reads the glyph count at that start
 * and the packed glyph IDs that follow it.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 * GSUBテーブル Multiple Substitutionのsequence_informationクラス
 */
public class GSUBMultipleSequenceTable
{
    /** cvsid*/
    public static final String cvsid = "$Revision: 8.0 $";

    /** データ格納領域オフセット（Glyph Count） */
    protected static final long OFFSET_GLYPH_COUNT = 0;
    /** データ格納領域オフセット（Substitute GlyphIDs） */
    protected static final long OFFSET_SUBSTITUTE = 2;

    /** GSUBデータ領域 */
    protected byte[] gsubData = null;
    /** GSUBテーブル内でのOffset値 */
    protected long offset = 0;

    /**
     * GSUBテーブルデータ設定。
     *  
     * @param gsubData GSUBデータ
     * @param offset フォントデータ内での当該テーブル（Multiple Substitution）へのオフセット
     */
    public void setGSUBData( byte[] gsubData, long offset ) {
        // The array is stored by reference and shared with the caller; the offset is absolute
        // within that array.
        this.gsubData = gsubData;
        this.offset = offset;
    }

    /**
     * 代替Glyph ID取得。
     *  
     * @return 代替Glyph IDリスト
     */
    public int[] getSubstituteGlyphIds() {
         int[] ret = null;
 
        // Returns null, not an empty array, when no data has been set, so callers must tell this
        // apart from a sequence with zero glyphs.
        if( this.gsubData == null ){
             // 格納されていない場合
             return ret;
        }

        // シーケンスグリプト数取得
        int glyphCount = LayoutCommonTableDataType.Uint16ToInt( gsubData, this.offset + GSUBMultipleSequenceTable.OFFSET_GLYPH_COUNT );

        // 代替Glyph IDリストを生成
         ret = new int[ glyphCount ];
        // 代替Glyph ID取得
        long currentOffset = this.offset + GSUBMultipleSequenceTable.OFFSET_SUBSTITUTE;
        // Each ID takes 2 bytes, so entry i sits at offset + 2 + 2*i; e.g. with offset 100 and a
        // count of 3 the IDs are read at 102, 104 and 106.
        for( int i = 0; i < glyphCount; i++ ){
            // GlyphID
            int substituteGlyphId = LayoutCommonTableDataType.GlyphIdToInt( gsubData, currentOffset );
            ret[i] = substituteGlyphId;

            // 現在オフセット更新（Glyph IDは2バイト）
            currentOffset += 2;
        }

        // A count of zero gives an empty array.
        return ret;
    }
}
