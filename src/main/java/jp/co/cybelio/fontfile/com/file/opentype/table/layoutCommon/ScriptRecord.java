package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

/**
 * GSUB,GPOSテーブルのScriptRecordを示す。
 *
 */
public class ScriptRecord extends LayoutCommonRecordBase {

    /** cvsファイルの識別情報を示す。 */
    public static final String cvsid = "$Revision: 8.0 $";

}
