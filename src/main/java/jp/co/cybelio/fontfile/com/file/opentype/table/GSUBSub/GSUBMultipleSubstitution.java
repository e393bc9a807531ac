/*
 * Front end for a Multiple Substitution subtable. setTableData stores the data and the subtable's
 * start, and getSubstituteGlyphIds picks a format reader by the format field there and hands the
 * lookup to it. Only format 1 is recognized; any other format, or missing data, gives null.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

/**
 * GSUBテーブル Multiple Substitution
 */
public class GSUBMultipleSubstitution
{
    /** cvsid*/
    public static final String cvsid = "$Revision: 8.0 $";

    /** GSUBデータ領域 */
    protected byte[] tableData = null;
    /** GSUBテーブル内でのOffset値 */
    protected long offset = 0;

    /**
     * GSUBテーブルデータ設定。
     *  
     * @param tableData テーブルデータ
     * @param offset フォントデータ内での当該テーブルへのオフセット
     */
    public void setTableData( byte[] tableData, long offset ) {
        this.tableData = tableData;
        this.offset = offset;
    }

    /**
     * グリフ差し替え。
     *  
     * @param glyphId グリフID
     * @return 代替Glyph IDリスト
     */
    public int[] getSubstituteGlyphIds( int glyphId ) {
        int[] ret = null;
 
        // Missing data returns null, the same result an uncovered glyph gets from the format 1
        // reader.
        if( this.tableData == null ){
             // 格納されていない場合
             return ret;
        }

        // A new reader is built on every call from the current fields, so a later setTableData
        // takes effect on the next lookup.
        GSUBMultipleSubstitutionFormat format = getGSUBMultipleSubstitutionFormat();
        if( format != null ){
            ret = format.getSubstituteGlyphIds( glyphId );
        }

        return ret;
    }

    /**
     * 置換テーブルのFormatによる、サブクラスのインスタンス生成
     * 
     * @return 置換テーブルのインスタンス（該当Formatなしの場合null）
     */
    protected GSUBMultipleSubstitutionFormat getGSUBMultipleSubstitutionFormat() {
        GSUBMultipleSubstitutionFormat ret = null;
 
        if( this.tableData == null ){
             // 格納されていない場合
             return ret;
        }

        // The reader gets the same array and subtable start, so its internal offsets stay relative
        // to this subtable.
        if( GSUBMultipleSubstitutionFormat1.EqualsFormat( this.tableData, this.offset ) ){
            // Format1の場合
            GSUBMultipleSubstitutionFormat1 format = new GSUBMultipleSubstitutionFormat1();
            format.setGSUBData( this.tableData, this.offset );
            ret = format;
        }

        return ret;
    }

}
