/*
 * A detail record for repeat mode: it is built from a shared placeholder tree named REPEAT_RECORD
 * with only the DATA flag and no fields, then takes over a supplied field set and makes those
 * fields its own.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.HashedArray;

/**
 * リピート用レコードオブジェクトのクラス。
 *
 */
public class RepeatRecordObject extends RecordObject {
    /** Id of Version Control System */
    public static final String cvsid = "$Revision: 8.0 $";

    /** ダミー木情報 */
    private static final RecordTree tree = createDummyRecordTree();

    /**
     * 疑似レコード情報。ダミーのレコード情報をつくる。
     *
     * @return 疑似レコード木構造
     */
    private static RecordTree createDummyRecordTree() {
        // Because tree is static, every instance shares this one RecordData, so flag changes such
        // as setHidden on one repeat record show on all of them.
        RecordData recData = new RecordData(false);
        recData.strName = "REPEAT_RECORD";
        recData.nFlag1 = DATA;
        RecordTree ret = new RecordTree();
        ret.RecInfo = recData;
        ret.Fields = null;
        ret.nFieldCnt = 0;
        return ret;
    }

    /**
     * コンストラクタ。
     *
     * @param parent 親伝票オブジェクト
     * @param fields フィールド
     */
    public RepeatRecordObject(BaseObject parent, HashedArray fields) {
        super(parent, tree);
        // リピートモード時はコンストラクタで生成されたフィールドをリピート用に変更
        this.fields = fields;

        FieldObject[] array = getFieldObjects();
        for (int i = 0; i < array.length; i++) {
            // Runs after fields was replaced, so getFieldObjects builds its cache from the
            // supplied set; each field gets this record as parent and array size 1.
            array[i].setParent(this);
            array[i].setArraySize(1);
        }
    }
}
;
