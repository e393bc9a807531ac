/*
 * Groups one main form's data into a tree: its sub-form trees, fields, field indexes and chart
 * fields, each array kept alongside an int count.
 */
package jp.co.cybelio.vfreport;

/**
 * フォームに関する情報をツリー化した形で保持するクラス。
 */
public class FormTree {
    
    public static final String cvsid = "$Revision: 5.0 $";

    /** フォーム情報 */
    MainForm FormInfo;

    /** サブ帳票情報ツリーの配列 */
    SubFormTree[] SubForms;
    /** サブ帳票数 */
    int nSubFormCnt;

    /** フィールドの配列 */
    FieldData[] Fields;
    /** フィールド数 */
    int nFieldCnt;
    
    /** フィールドインデックスの配列 */
    FieldDataIndex[] FieldIdxs;
    /** フィールドインデックス数 */
    int nFieldIdxCnt;

    /** グラフフィールドの配列 */
    FieldData[] ChartFields;
    /** グラフフィールド数 */
    int nChartFieldCnt;
}
