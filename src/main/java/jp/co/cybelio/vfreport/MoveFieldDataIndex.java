/*
 * Mutable pair of a moving field and the registration index of its data. set replaces both at
 * once, so one instance can be reused.
 */
package jp.co.cybelio.vfreport;

/**
 * 移動フィールド、およびそのフィールドに属するデータの登録インデックスを保持
 * するオブジェクト。
 */
public class MoveFieldDataIndex {
    private MoveFieldData mfield;
    private int nIndex;

    public MoveFieldDataIndex(MoveFieldData mfield, int nIndex) {
        set(mfield, nIndex);
    }

    public void set(MoveFieldData mfield, int nIndex) {
        this.mfield = mfield;
        this.nIndex = nIndex;
    }

    public MoveFieldData getMoveField() {
        return mfield;
    }

    public int getIndex() {
        return nIndex;
    }
}
