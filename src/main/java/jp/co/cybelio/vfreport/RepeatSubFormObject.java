package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.HashedArray;

/**
 * サブフォームオブジェクト。
 * リピートモードのときに利用可能。
 *
 */
public class RepeatSubFormObject extends SubFormObject {
    /** Id of Version Control System */
    public static final String cvsid = "$Revision: 8.0 $";

    /** ダミー木情報 */
    private static final SubFormTree tree = createDummySubFormTree();

    /** 回数を保持 */
    private int rpcnt;
    /** ポジションを保持 */
    private int rppos;
    /**
     * <code>checkSpace()</code>で確認済みの行数を保持。
     * 次の<code>setCurrent()</code>で加算してクリアする。
     */
    private int check;

    /**
     * 疑似サブフォーム情報。ダミーのサブフォーム情報をつくる。
     * @return ダミー木構造
     */
    private static SubFormTree createDummySubFormTree() {
        // Shared by every repeat subform: named REPEAT_SUBFORM with an empty link name and no
        // fields or records.
        SubForm subFormData = new SubForm(false);
        subFormData.strName = "REPEAT_SUBFORM";
        subFormData.strLinkName = "";
        SubFormTree ret = new SubFormTree();
        ret.SubFormInfo = subFormData;
        ret.Fields = null;
        ret.nFieldCnt = 0;
        ret.Records = null;
        ret.nRecordCnt = 0;
        return ret;
    }

    /**
     * コンストラクタ。
     *
     * @param parent 親伝票オブジェクト
     * @param array 利用するフィールド
     * @param arraySize 回数
     */
    public RepeatSubFormObject(BaseObject parent, HashedArray array,
            int arraySize) {
        super(parent, tree);
        // The repeat count must be set before records are created, because setCurrent checks
        // positions against it.
        setArraySize(arraySize);
        rppos = 0;
        check = 0;
        // リピートモード時はコンストラクタで生成されたレコードをリピート用に変更
        FormObject formObject = getFormObject();
        formObject.createRecordObjects(this, records,
            array);
    }

    /**
     * 回数を取得する。
     * @return 回数
     */
    public int getArraySize() {
        return rpcnt;
    }

    /**
     * 回数を変更する。
     * @param dimCount 回数
     */
    public void setArraySize(int dimCount) {
        rpcnt = dimCount;
    }

    /**
     * リピートモードのときの展開位置を取得する。
     * @return リピート位置
     */
    public int getRepeatIndex() {
        return rppos;
    }

    /**
     * 状態をリセットする。
     */
    public void reset() {
        rppos = 0;
        check = 0;
        super.reset();
    }

    /**
     * 現在のレコードを設定する。
     * RepeatRecordObjectで排出済かどうかを保持して次の位置へ送る。
     * @param recObj 排出対象レコード
     * @param mode 待避伝票対策
     * @param autoLinks 自動連結項目
     * @param autoLinkRecords 自動連結行
     * @return 終了コード
     */
    public int setCurrent(RecordObject recObj, int mode,
            String[] autoLinks, int[] autoLinkRecords) {
        if (!(recObj instanceof RepeatRecordObject)) {
            return super.setCurrent(recObj, mode, autoLinks, autoLinkRecords);
        }
        // 連結分を追加
        check = check + 1 + getExpandedCount(autoLinks, autoLinkRecords);
        // チェック分を追加
        int pos = rppos + check;
        check = 0;
        // モード別動作
        switch (mode) {
          default:
            // リピート回数を超えた
            if (pos > rpcnt) {
                return -133;
            }
            // The position moves one slot per call, even when the check counted auto-link lines.
            rppos++;
            // 連結継続の場合があるので狭義にはrpposの位置で出力する。
            getFormObject().setRecordOutputed(true);
            // 再びリピートの場合もあるので保持。
            cRecObj = recObj;
            break;
          // Status mode checks the space only; the position and the current record stay the same.
          case RecordObject.MODE_STATUS:
            // リピート回数を超えた
            if (pos > rpcnt) {
                return -133;
            }
            break;
        }
        return 0;
    }

    /**
     * 現在のレコードで利用可能領域があるかを確認する。<br>
     * リピートレコードの場合は必要行数を記録して常に0を返す。
     * @param recObj 排出対象レコード
     * @param autoLinks 自動連結項目
     * @param autoLinkRecords 自動連結行
     * @return 終了コード
     */
    public int checkSpace(RecordObject recObj, String[] autoLinks,
            int[] autoLinkRecords) {
        if (!(recObj instanceof RepeatRecordObject)) {
            return super.checkSpace(recObj, autoLinks, autoLinkRecords);
        }
        // 連結分を追加
        check = check + 1 + getExpandedCount(autoLinks, autoLinkRecords);
        return 0;
    }

    /**
     * 繰り返し展開カウント値を取得。
     * @param autoLinks 自動連結項目
     * @param autoLinkRecords 自動連結行
     * @return 繰り返し出力回数
     */
    private int getExpandedCount(String[] autoLinks, int[] autoLinkRecords) {
        int expand = 0;
        // The longest auto-link run sets the number of extra slots. Example: {2,5,1} gives 5;
        // missing or empty lists give 0.
        if ((autoLinks != null)
                && (autoLinks.length > 0)
                && (autoLinkRecords != null)) {
            // 最大の自動連結回数分を連結扱いに
            for (int i = 0; i < autoLinkRecords.length; i++) {
                if (expand < autoLinkRecords[i]) {
                    expand = autoLinkRecords[i];
                }
            }
        }
        return expand;
    }
}
;
