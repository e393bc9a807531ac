package jp.co.cybelio.fontfile.com.file.opentype.table.GSUBSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 * GSUBテーブル SubstLookupRecord
 */
public class GSUBSubstLookupRecord
{
    /** cvsid*/
    public static final String cvsid = "$Revision: 8.0 $";

    /** データ格納領域オフセット（Sequence Index） */
    protected static final long OFFSET_SEQUENCE_INDEX = 0;
    /** データ格納領域オフセット（Lookup List Index） */
    protected static final long OFFSET_LOOKUP_LIST_INDEX = 2;

    /** GSUBデータ領域 */
    protected byte[] gsubData = null;
    /** GSUBテーブル内でのOffset値 */
    protected long offset = 0;

    /**
     * SubstLookupRecordのサイズ取得。
     * 
     * @return レコードサイズ
     */
    public static int GetRecordLength() {
        // The record is two 16-bit fields, the sequence index then the lookup list index, which
        // callers use as the stride through a record array.
        return( 4 );
    }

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
     * Sequence Index取得。
     *  
     * @return Sequence Index
     */
    public int getSequenceIndex() {
        // -1 is returned only when no data was set; a stored value is always read as non-negative.
        int index = -1;

        if( this.gsubData != null ){
            index = LayoutCommonTableDataType.OffsetToInt( gsubData, this.offset + GSUBSubstLookupRecord.OFFSET_SEQUENCE_INDEX );
        }

        return index;
    }
    /**
     * Lookup List Index取得。
     *  
     * @return Lookup List Index
     */
    public int getLookupIndex() {
        int index = -1;

        if( this.gsubData != null ){
            index = LayoutCommonTableDataType.OffsetToInt( gsubData, this.offset + GSUBSubstLookupRecord.OFFSET_LOOKUP_LIST_INDEX );
        }

        return index;
    }
}
