package jp.co.cybelio.vfreport;

/**
 * 木構造設定クラス。
 *
 */
public class RecordTree {
    /** Id for VCS */
    public static final String cvsid = "$Revision: 8.0 $";

    /** レコード情報 */
    RecordData RecInfo;

    /** 項目情報 */
    FieldData[] Fields;

    /** 項目数 */
    int nFieldCnt;
}
;
