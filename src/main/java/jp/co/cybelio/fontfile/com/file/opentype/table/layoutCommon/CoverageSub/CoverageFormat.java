/*
 * Base for coverage readers: setTableData stores the byte array and offset that subclasses decode,
 * and without a subclass getCoverageIndex returns -1 and getCoverageIndexAll returns null.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.CoverageSub;

import java.util.ArrayList;

public class CoverageFormat {

    /** cvsファイルの識別情報を示す。 */
    public static final String cvsid = "$Revision: 8.0 $";
	protected byte[] tableData	= null;
	protected long	offset		= 0;
	
    /**
     * テーブルデータを設定する。
     *
     * @param aFontData				テーブルデータ
     * @param anOffset				CoverageFormatのテーブルオフセット
     */
    public void setTableData(byte[] aFontData, long anOffset) {
        tableData = aFontData;
        offset = anOffset;
    }
	
	public int getCoverageIndex(int aGid){
		return -1;
	}

	/**
	 * Null here, the same result the subclasses give when no data is set.
	 */
	public ArrayList getCoverageIndexAll(){
		return null;
	}
}
