package jp.co.cybelio.vfreport;

/**
 * 動的帳票ファイル編集で編集された動的サブフォーム情報を
 * 保持するクラスです。<BR>
 */
public class SubFormTree {
    /** CVSバージョン */
    public static final String cvsid =
            "$Revision: 5.0 $";

    /** サブフォーム情報 */
    SubForm SubFormInfo;
    /** フィールドデータの配列 */
    FieldData[] Fields;
    /** フィールドデータの数 */
    int nFieldCnt;
    /** レコードデータの配列 */
    RecordTree[] Records;
    /** レコードデータの数 */
    int nRecordCnt;
}
