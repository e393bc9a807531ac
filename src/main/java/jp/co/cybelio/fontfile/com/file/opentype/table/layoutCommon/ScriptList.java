/*
 * Searches the script list of a layout table held in the inherited tableData and offset: a uint16
 * script count followed by fixed-length ScriptRecords. hasScript reports whether any record's tag
 * matches. getFeatureIndexList finds the first matching record, points a Script at the list offset
 * plus that record's offset, and asks it for the feature indexes of a feature tag. Both return
 * false or null when no data is set or no tag matches.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

/**
 * GSUB,GPOSテーブルのScriptListを示す。
 *
 */
public class ScriptList extends LayoutCommonBase {

    /** cvsファイルの識別情報を示す。 */
    public static final String cvsid = "$Revision: 8.0 $";

    protected static final long OFFSET_SCRIPT_COUNT = 0;
    protected static final long OFFSET_SCRIPT_RECORD = 2;

    /**
     * 指定された ScriptTag が存在するかどうかを確認する。
     *
     * @param aScriptTag		ScriptTag
     *
     * @return 存在する場合、true を返却する。
     */
    public boolean hasScript(String aScriptTag) {
        boolean bRet = false;

        if (tableData == null) {
            return bRet;
        }

        // ScriptCount数分回って、一致するscriptTagがあるか確認する。
        ScriptRecord oTmpScriptRc = new ScriptRecord();

        int scriptNum = LayoutCommonTableDataType.Uint16ToInt(tableData, offset + OFFSET_SCRIPT_COUNT);
        long offsetTmp  = offset + OFFSET_SCRIPT_RECORD;
        for (int i = 0; i < scriptNum; i++) {
            // One record object is re-pointed at each entry, and the step size comes from
            // ScriptRecord.GetDataLength.
            oTmpScriptRc.setTableData(tableData, offsetTmp);
            if (oTmpScriptRc.equalsTag(aScriptTag) == true) {
                bRet = true;
                break;
            }
            offsetTmp+= ScriptRecord.GetDataLength();
        }

        return bRet;
    }

    /**
     * 指定された scriptTag / featureTag に一致する FeatureIndexを取得する。
     *
     * @param aScriptTag		scriptTag
     * @param aFeatureTag		featureTag
     *
     * @return FeatureIndexリスト
     */
    public ArrayList getFeatureIndexList(String aScriptTag, String aFeatureTag) {
        ArrayList resultList = null;

        if (tableData == null) {
            return resultList;
        }

        // まずは、対象のscriptTag用のlanguageテーブルを取得する。
        ScriptRecord oTmpSC = new ScriptRecord();
        Script oTmpScript = new Script();

        // ScriptCount数分回って、一致するscriptTagがあるか確認する。
        int scriptNum = LayoutCommonTableDataType.Uint16ToInt(tableData, offset + OFFSET_SCRIPT_COUNT);
        long offsetScTmp = offset + OFFSET_SCRIPT_RECORD;
        for (int i = 0; i < scriptNum; i++) {
            oTmpSC.setTableData(tableData, offsetScTmp);
            if (oTmpSC.equalsTag(aScriptTag) == true) {
                // The record's offset is relative to the start of the script list, so it is added
                // to offset and not to the record's own position.
                oTmpScript.setTableData(tableData, offset + oTmpSC.getOffset());
                // このscriptTagに一致するtagがあった。
                // そのlanguageテーブルからfeatureIndexを取得する。
                resultList = oTmpScript.getFeatureIndexList(aFeatureTag);
                break;
            }
            offsetScTmp += ScriptRecord.GetDataLength();
        }

        // Null means either that no data was set or that the script tag was absent; otherwise the
        // list is the one Script returned.
        return resultList;
    }

}
