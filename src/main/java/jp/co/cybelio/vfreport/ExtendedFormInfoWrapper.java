/*
 * Abstract FormInfoWrapper subclass adding chart hooks: parsing row data and legend reference
 * fields, and saving both for form copying; the constructor only forwards the form info, driver
 * properties and global variables.
 */
package jp.co.cybelio.vfreport;

import java.util.Hashtable;

abstract public class ExtendedFormInfoWrapper extends FormInfoWrapper {

    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * コンストラクタ。
     */
    public ExtendedFormInfoWrapper(
        FormInfo info,
        DriverProperties props, GlobalVariable gvars) {
        super(info, props, gvars);
    }

    abstract public int setChartRowData(int row_idx,Hashtable datatable);    
    /**
     *   グラフの凡例データ解析処理
     */
    abstract public int setChartRefFieldData(int level,String[] tags);
    /**
     *   グラフの行テーブルの内容を保存する。
     */
    abstract public void saveChartRowDatas4FormCopy();
    /**
     *   グラフのフィールド参照の内容を保存する。
     */
    abstract public void saveChartRefFieldDatas4FormCopy();
}
