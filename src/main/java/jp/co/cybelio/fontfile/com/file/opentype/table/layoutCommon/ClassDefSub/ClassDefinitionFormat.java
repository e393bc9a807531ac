/*
 * Base for class definition readers: setTableData stores a shared byte array and offset, and
 * getClassType returns -1 unless a subclass decodes the table.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefSub;

public class ClassDefinitionFormat {

    /** cvsファイルの識別情報を示す。 */
    public static final String cvsid = "$Revision: 8.0 $";

    protected byte[] tableData	= null;
    protected long	offset		= 0;

    /**
     * テーブルデータを設定する。
     *
     * @param aFontData				テーブルデータ
     * @param anOffset				ClassDefinitionFormatのテーブルオフセット
     */
    public void setTableData(byte[] aFontData, long anOffset) {
        tableData = aFontData;
        offset = anOffset;
    }

    /**
     * Returns -1, the same not-found value the format subclasses use.
     */
    public int getClassType(int aGlyphID) {
        return -1;
    }

}
