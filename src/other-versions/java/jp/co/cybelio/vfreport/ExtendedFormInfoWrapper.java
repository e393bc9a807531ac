/*
 * Extends the form info wrapper with abstract hooks that supply chart row data for one output
 * record and save chart row data for form copy; subclasses implement both.
 */
package jp.co.cybelio.vfreport;

import java.util.Hashtable;

public abstract class ExtendedFormInfoWrapper extends FormInfoWrapper {

    public final static String cvsid = "$Revision: 5.0 $";

    public ExtendedFormInfoWrapper(FormInfo fi, DriverProperties dp, GlobalVariable globalVariable) {
        super(fi, dp, globalVariable);
    }

    /**
     * チャートに与えるデータ取得用メソッド
     *
     * @param seq 結果を取得したい出力データのレコード番号
     * @param data 出力データ群
     *
     * @return 処理結果
     */
    public abstract int setChartRowData(int seq, Hashtable data);

    /**
     * フォーム複写のためのチャート行データの保存
     */
    public abstract void saveChartRowDatas4FormCopy();
}
