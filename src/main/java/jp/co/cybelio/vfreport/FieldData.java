/*
 * Holds one placed field: its start point, its buffers, shared base data and optional extended
 * data. Construction builds pos and, on request, Base. copyMyself reuses Base, fills the scalar
 * state through CopyWithoutBase, then either shares or rebuilds the buffer array. clear() drops
 * these references, after which calls that read pos, such as translate and CopyWithoutBase, cannot
 * run.
 */
package jp.co.cybelio.vfreport;

/**
 *  フィールドデータ
 */
public class FieldData extends ItemData {

    public static final String cvsid = "$Revision: 8.4 $";

    //
    // Object fields
    //
    TextField fTextField = null;                    // TextFieldを保持するためのフィールド
    boolean modified = false;                       // フィールドに対する処理でこのオブジェクトにデータ変更があった

    boolean extended = false;                       // 追加データを付加したか

    Point pos = null;                               // フィールド始点座標
    int nEndPos;
    FieldBaseData Base;                             // フィールドデータ付加情報
    FieldExtendData Extend;                         //フィールドデータ付加情報（拡張バージョン）
    boolean newBarcode;
    public BarElmOption barElment; // バーコードオプション情報

    /**
     * 値のsuppressionを表すフラグ
     */
    public boolean suppressed;

    /**
     * Returns false whenever no extended data is attached, so callers need no null check on
     * Extend.
     */
    public boolean isCommonPage() {
        return (Extend != null) ? Extend.commonPage : false;
    }

    byte fCopyReason;
    int nOriginalIndex;
    byte fOriginal;
    byte fValid;

    int[] MskNo;
    int[][] MskNoR;

    //
    // Rectangle
    //
    RectPoint rcRec;

    // フィールドバッファ
    FieldBuffer[] Buff;

    int nRecordCount; // データマスクレコードカウント

    boolean fMakeBaseData;

    // デフォルトコンストラクタ
    FieldData(boolean fMakeBaseData) {
        this(null, fMakeBaseData);
    }

    // コンストラクタ
    FieldData(FormInfo objFormInfo, boolean fMakeBaseData) {
        super(objFormInfo);
        this.fMakeBaseData = fMakeBaseData;

        pos = new Point();
        // Copies pass false here so that copyMyself can assign the original's Base instead of a
        // fresh one.
        if (fMakeBaseData) {
            Base = new FieldBaseData();
        }
    }

    /**
     *
     * このインスタンスのコピーオブジェクトを生成し、その参照を返します
     * <BR>
     *@param isClearBuff バッファ配列を新たに作成する場合はtrue
     *@return このフィールドオブジェクトのコピーオブジェクトへの参照
     */
    protected FieldData copyMyself(boolean isClearBuff) {
        // Base is shared, not duplicated: the copy and the original point to the same
        // FieldBaseData.
        FieldData ret = new FieldData(getFormInfo(), false);
        ret.Base = this.Base;
        CopyWithoutBase(ret);

        // The new array has nRpCnt + 1 slots, e.g. 3 when nRpCnt is 2. Each filled slot gets its
        // own FieldBuffer, but strImage and strAttr still refer to the original's objects, so
        // replacing a slot in one object leaves the other alone.
        if (isClearBuff) {
            int size = nRpCnt + 1;
            ret.Buff = new FieldBuffer[size];
            for (int i = 0; i < this.Buff.length; i++) {
                ret.Buff[i] = new FieldBuffer();
                ret.Buff[i].strImage = this.Buff[i].strImage;
                ret.Buff[i].strAttr = this.Buff[i].strAttr;
            }
        } else {
            // On the clone() path the copy holds the very same array, so clear() on either object
            // empties the slots of both.
            ret.Buff = this.Buff;
        }

        if (Extend != null) {
            ret.Extend = this.Extend.copyMyself();
        }

        ret.layerNumber = layerNumber;
        ret.original = original;

        // Mask numbers are copied element by element, so edits in the copy leave the original's
        // arrays untouched.
        if (MskNo != null) {
            ret.MskNo = new int[MskNo.length];
            for (int i = 0; i < MskNo.length; i++) {
                ret.MskNo[i] = MskNo[i];
            }
        }
        // Null rows stay null, e.g. {{1,2}, null} becomes a new {{1,2}, null}.
        if (MskNoR != null) {
            ret.MskNoR = new int[MskNoR.length][];
            for (int i = 0; i < MskNoR.length; i++) {
                if (MskNoR[i] != null) {
                    ret.MskNoR[i] = new int[MskNoR[i].length];
                    for (int k = 0; k < MskNoR[i].length; k++) {
                        ret.MskNoR[i][k] = MskNoR[i][k];
                    }
                }
            }
        }

        return ret;
    }

    /**
     * このインスタンスのコピーオブジェクトを生成し、その参照を返します
     * @return 生成したオブジェクトへの参照
     */
    @Override
    public Object clone() {
        return copyMyself(false);
    }

    /**
     * Writes into dest.pos, so dest must have been constructed and not cleared.
     */
    protected void CopyWithoutBase(FieldData dest) {
        dest.pos.nX = this.pos.nX;
        dest.pos.nY = this.pos.nY;
        dest.nEndPos = this.nEndPos;
        dest.fCopyReason = this.fCopyReason;
        dest.nOriginalIndex = this.nOriginalIndex;
        dest.fOriginal = this.fOriginal;
        dest.fValid = this.fValid;
        dest.extended = this.extended;
        dest.nSubFormIdx = this.nSubFormIdx;
        dest.nRecordCount = this.nRecordCount;
        dest.nRpCnt = this.nRpCnt;
        dest.nRpDir = this.nRpDir;
        dest.nRpID = this.nRpID;
        dest.nRpPitch = this.nRpPitch;
        dest.nRpPitchAmari = this.nRpPitchAmari;
        dest.isSearchField = this.isSearchField;
        dest.suppressed = this.suppressed;
        copyRecordNumbers(dest);
    }

    // フィールドデータのクリア
    @Override
    public void clear() {
        // The Buff array itself is kept with only its slots nulled, which also affects any clone
        // sharing the array.
        pos = null;
        Base = null;
        Extend = null;
        if (Buff != null) {
            for (int i = 0; i < Buff.length; i++) {
                Buff[i] = null;
            }
        }
        rcRec = null;
        fTextField = null;
    }

    public FieldBuffer[] getRefFieldBuffer() {
        return Buff;
    }

    public void setRefFieldBuffer(FieldBuffer[] buff) {
        this.Buff = buff;
    }

    @Override
    public void translate(int x, int y) {
        pos.translate(x, y);
    }
}
