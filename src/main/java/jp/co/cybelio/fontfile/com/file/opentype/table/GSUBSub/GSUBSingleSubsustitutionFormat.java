package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

/**
 * GSUBテーブル Single Substitution基底クラス
 */
public class GSUBSingleSubsustitutionFormat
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
     * 代替グリフID取得。
     *  
     * @param glyphId グリフID
     * @return 代替グリフID
     */
    public int getSubstituteGlyphId( int glyphId ) {
        // The base class returns -1 rather than the input glyph, so callers must only use
        // subclasses picked by the format check.
        return -1;
    }

}
