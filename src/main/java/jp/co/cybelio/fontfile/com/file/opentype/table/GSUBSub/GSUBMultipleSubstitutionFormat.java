package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

/**
 * GSUBテーブル 置換テーブル基底クラス
 */
public class GSUBMultipleSubstitutionFormat
{
    /** cvsid*/
    public static final String cvsid = "$Revision: 8.0 $";

    /** GSUBデータ領域 */
    protected byte[] gsubData = null;
    /** GSUBテーブル内でのOffset値 */
    protected long offset = 0;

    /**
     * GSUBテーブルデータ設定。
     *  
     * @param gsubData GSUBデータ
     * @param offset フォントデータ内での当該テーブルへのオフセット
     */
    public void setGSUBData( byte[] gsubData, long offset ) {
        this.gsubData = gsubData;
        this.offset = offset;
    }

    /**
     * 代替Glyph IDリスト取得。
     *  
     * @param glyphId 指定Glyph ID
     * @return 代替Glyph IDリスト
     */
    public int[] getSubstituteGlyphIds( int glyphId ) {
        // The base class never substitutes; subclasses override this, and null signals "no
        // substitution".
        return null;
    }

}
