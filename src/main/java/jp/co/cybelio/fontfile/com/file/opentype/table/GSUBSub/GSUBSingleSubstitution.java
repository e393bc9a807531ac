/*
 * Front end for a Single Substitution subtable. setTableData stores the data and the subtable's
 * start, and getSubstituteGlyphId picks a format 1 or format 2 reader by the format field there
 * and hands the lookup to it. Unlike the multiple-substitution path, the fallback is the input
 * glyph ID itself, so an unmatched glyph maps to itself.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

/**
 * GSUBテーブル Single Substitution
 */
public class GSUBSingleSubstitution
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
     * @return 代替グリフID
     */
    public int getSubstituteGlyphId( int glyphId ) {
        // The input is the default result, returned unchanged when there is no data or no
        // recognized format.
        int ret = glyphId;

        if( this.tableData == null ){
             // 格納されていない場合
             return ret;
        }

        GSUBSingleSubsustitutionFormat format = getGSUBSingleSubsustitutionFormat();
        if( format != null ){
            // Only a format 1 or 2 reader reaches this call, and both return the input glyph when
            // it is not covered.
            ret = format.getSubstituteGlyphId( glyphId );
        }

        return ret;
    }

    /**
     * 置換テーブルのFormatによる、サブクラスのインスタンス生成
     * 
     * @return 置換テーブルのインスタンス（該当Formatなしの場合null）
     */
    protected GSUBSingleSubsustitutionFormat getGSUBSingleSubsustitutionFormat() {
        GSUBSingleSubsustitutionFormat ret = null;
 
        if( this.tableData == null ){
             // 格納されていない場合
             return ret;
        }

        // Format 1 is tested first; both checks read the same field, so at most one matches, and
        // any other value leaves null.
        if( GSUBSingleSubsustitutionFormat1.EqualsFormat( this.tableData, this.offset ) ){
            // Format1の場合
            GSUBSingleSubsustitutionFormat1 format = new GSUBSingleSubsustitutionFormat1();
            format.setGSUBData( this.tableData, this.offset );
            ret = format;
        }
        else if( GSUBSingleSubsustitutionFormat2.EqualsFormat( this.tableData, this.offset ) ){
            // Format2の場合
            GSUBSingleSubsustitutionFormat2 format = new GSUBSingleSubsustitutionFormat2();
            format.setGSUBData( this.tableData, this.offset );
            ret = format;
        }

        return ret;
    }
}
