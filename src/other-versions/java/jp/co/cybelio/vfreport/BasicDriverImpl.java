package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.util.FileProperties;

/**
 *  基本ドライバ
 */
public class BasicDriverImpl extends PrintDriverWrapper {

    public static final String cvsid = "$Revision: 5.1 $";

    /**
     * Offset subtracted from caller-supplied array indexes; grows by the array size each time an
     * index one past the end triggers an automatic sub-page break, so callers can keep counting
     * upward across pages.
     */
    private int indexStart = 1;
    /**
     * True only while checkIndex is inside its own VrEndSubPage call; pageOutput then keeps
     * non-array field values instead of clearing them.
     */
    private boolean autoEndPage = false;

    private FieldObject[] fields = new FieldObject[0];
    /**
     * Keys are field names, or "name[n]" with a 1-based n for array elements; only non-empty
     * values are kept, so an empty table means no pending output.
     */
    private Hashtable printDatas = new Hashtable();

    static private final int INDEX_START_NO = 1;

    /**
     * コンストラクタ
     */
    public BasicDriverImpl(Vrw0 env, VR32MAIN options, FileProperties applicationProperties, Hashtable resourceTable) {
        super(env, options, applicationProperties, resourceTable);
    }

    /**
     * 帳表を選択します。
     *
     * @param spcname  帳票名
     * @param mode 選択時のモード
     * @return 結果コード
     * 
     * @see VrDriver#VrSetForm(String, int)
     */
    public int VrSetForm(String spcname, int mode) {
        int ret = super.VrSetForm(spcname, mode);
        // Field list, index offset and pending-data table are reset only on success, so a failed
        // selection leaves the previous form's state untouched.
        if (ret >= 0) {
            ret = initialize();
            fields = getFormObject().getAllFieldObjects();
            indexStart = INDEX_START_NO;
            printDatas.clear();

            if (isDetailCountMode()) { // 明細行数フィールド対応
                getFormObject().createAndSetDetailCountField(getFormObject());
            }
        }

        return ret;
    }

    /**
     * 出力プリンタを指定します。
     *
     * @param prname プリンター名
     * @param port ポート名
     * @param rw 
     * @return 結果コード
     * 
     * @see VrDriver#VrSetPrinter(String, String, OutputStream)
     */
    public long VrSetPrinter(String prname, String port, OutputStream rw) throws IOException {
        printDatas.clear();

        return super.VrSetPrinter(prname, port, rw);
    }

    /**
     * 帳表の出力処理を行います。
     * 
     * @param rw シーケンシャルのデータバッファ
     * @return 結果コード
     * 
     * @see VrDriver#VrEndDoc(OutputStream)
     */
    public long VrEndDoc(OutputStream rw) throws IOException {
        printDatas.clear();

        return super.VrEndDoc(rw);
    }

    /**
     * テ－ブルデ－タを解析処理します。
     * 
     * @return 結果
     * 
     * @see VrDriver#VrTest()
     */
    public int VrTest() {
        printDatas.clear();

        return super.VrTest();
    }

    /**
     * パレットデータを解析処理します。
     *
     * @return 結果
     * 
     * @see VrDriver#VrTestPalette()
     */
    public int VrTestPalette() {
        printDatas.clear();

        return super.VrTestPalette();
    }

    /**
     * ユーザに指定されたタイミングで改頁を行います。
     * 
     * @param forceOut 親クラスの改頁処理へ渡すフラグ
     * @param byUser ユーザからの指示による場合true
     * @return 結果コード（出力データがなければ -35）
     * 
     * @see VrDriverImpl#doEndPage(boolean, boolean)
     */
    public int doEndPage(boolean forceOut, boolean byUser) {
        // Output proceeds when forced, in compatibility mode 16, or when any non-empty data was
        // set; the table is cleared either way so the next page starts empty.
        final boolean output = isForceOut() || isCompatible(16) || printDatas.size() > 0;
        printDatas.clear();

        if (output) {
            return super.doEndPage(forceOut, byUser);
        } else {
            // 出力データがないため改頁をスキップする
            return -35;
        }
    }
    
    /**
     * (overrided)
     */
    public int initialize() {
        return super.initialize();
    }

    /**
     * ページ出力処理を行います。
     * 
     * @see VrDriverImpl#pageOutput()
     */
    public void pageOutput() {
        // With a subform, values go to the superclass in VrsOut and VrsOutn, so the fields here
        // hold nothing to print.
        if (existsSubform) {
            return; // 出力処理をスキップする
        }

        // 全フィールドの属性の更新
        for (int i = 0; i < fields.length; i++) {
            fields[i].processAttribute();
        }
        // 変数領域の属性の更新
        if (attrManager != null) {
            attrManager.processAttribute();
        }

        // 明細行数フィールド対応
        if (isDetailCountMode()) {
            incrementDetailCount();
            applyDetailCountField(getFormObject());
        }

        // 動的設定フィールドのデータリンクリストの生成
        for (int i = 0; i < fields.length; i++) {
            fields[i].setupDataLink();
        }
        // 計算対象フィールドの計算式の演算
        for (int i = 0; i < fields.length; i++) {
            fields[i].execCalcFormula();
        }
        //静的配置フィールドデータ＆動的出力フィールドデータの出力
        output(null, fields);
        // チャートデータの消去
        for (int i = 0, imax = getChartDataCount(); i < imax; i++) {
            setChartData(i, null);
        }

        // 変数領域の属性の再処理
        if (attrManager != null) {
            attrManager.processAttribute();
        }

        // 各フィールドのデータの消去
        for (int i = 0; i < fields.length; i++) {
            FieldObject f = fields[i];
            // Array fields are always cleared; other fields keep their values across an automatic
            // break so that static data repeats on the continued page.
            f.clear(!autoEndPage || f.isArray());
            if (isLastSubPage()) {
                f.clearSums(null, true);
            }
        }

        // The index offset returns to 1 only at the last sub-page, so an array continued over
        // automatic breaks keeps counting until the page really ends.
        if (isLastSubPage()) {
            indexStart = INDEX_START_NO;
        }
    }

    /**
     * フィールドにデータを設定します。<br>
     * （この時、データ内属性チェックを行います。）
     * 
     * @param fieldName フィールド名
     * @param data データ
     * @return 結果コード
     * 
     * @see VrDriver#VrsOut(String, String)
     */
    public int VrsOut(String fieldName, String data) {
        int ret = 0;

        // Variables are set before the global error and sequential-mode checks, so they are
        // accepted even when an error is pending.
        if (isVariable(fieldName)) {
            setVariable(fieldName, data);
            return ret;
        }

        if ((ret = getGlobalError()) < 0) {
            return ret;
        }
        if (!isSeqOut() && isSequentialMode()) {
            return VrSeqOut(data);
        }

        FieldObject field = findFieldObject(fieldName);
        if (isInvalidField(field)) {
            return -21;
        }
        if (existsSubform) {
            return super.VrsOut(fieldName, data);
        }

        _attrs.setSize(0);
        String sdata = parseDataAndAttr(data, _attrs);

        VrAttribute(field, _attrs);
        field.setValue(sdata);

        String name = field.getName();
        // An empty value removes the entry, so clearing the only field leaves doEndPage nothing to
        // output.
        if (sdata.length() > 0) {
            printDatas.put(name, sdata);
        } else {
            printDatas.remove(name);
        }

        return 0;
    }

    /**
     * 配列フィールドの指定要素にデータを設定します。<br>
     * （この時、データ内属性チェックを行います。）
     * 
     * @param fieldName フィールド名
     * @param index 配列の要素番号
     * @param data データ
     * @return 結果コード
     * 
     * @see VrDriver#VrsOutn(String, int, String)
     */
    public int VrsOutn(String fieldName, int index, String data) {
        int ret = 0;

        if ((ret = getGlobalError()) < 0) {
            return ret;
        }
        if (!isSeqOut() && isSequentialMode()) {
            return VrSeqOut(data);
        }

        FieldObject field = findFieldObject(fieldName);
        if (isInvalidField(field)) {
            return -21;
        }

        // On success checkIndex returns the 0-based element, which may already have moved to a new
        // sub-page; it is converted back to 1-based for the superclass, and re-offset by indexStart
        // for the attribute call, which checks the index again.
        if ((ret = checkIndex(field, index)) < 0) {
            return ret;
        }
        if (existsSubform) {
            return super.VrsOutn(field.getName(), ret + 1, data);
        }

        _attrs.setSize(0);
        String sdata = parseDataAndAttr(data, _attrs);

        VrAttributen(field, ret + indexStart, _attrs);
        field.setValueAt(sdata, ret);

        // A per-element key lets clearing one element leave the others pending.
        String name = field.getName() + "[" + (ret + 1) + "]";
        if (sdata.length() > 0) {
            printDatas.put(name, sdata);
        } else {
            printDatas.remove(name);
        }

        return 0;
    }

    /**
     * フィールドに属性を設定します。
     * 
     * @param fieldName 属性をセットするフィールドの名称
     * @param spcatr 属性
     * @return 結果コード
     * 
     * @see VrDriver#VrAttribute(String, String)
     */
    public int VrAttribute(String fieldName, String spcatr) {
        int ret = 0;

        if (isVariable(fieldName)) {
            return -120;
        }
        if ((ret = getGlobalError()) < 0) {
            return ret;
        }
        if (!isSeqAttr() && isSequentialMode()) {
            return VrSeqAttr(spcatr);
        }

        FieldObject field = findFieldObject(fieldName);
        if (field == null) {
            // フィールドが存在しない場合は属性名エラーとする
            return -120;
        }

        _attrs.setSize(0);
        return VrAttribute(field, parseAttributes(spcatr, _attrs));
    }

    /**
     * 
     * @param field フィールド
     * @param attrs 属性一覧
     * @return 結果コード
     */
    private int VrAttribute(FieldObject field, Vector attrs) {
        int ret = 0;
        int res = 0;
        // Every attribute is tried even after a failure; the last negative result is returned.
        int imax = attrs.size();
        for (int i = 0; i < imax; i++) {
            res = field.checkAttributeAt(String.valueOf(attrs.elementAt(i)), 0);
            if (res < 0) {
                ret = res;
            }
        }
        return ret;
    }

    /**
     * フィールドの指定要素に属性を設定します。
     * 
     * @param fieldName フィールド名
     * @param n 配列要素番号
     * @param spcatr 属性
     * @return 結果コード
     * 
     * @see VrDriver#VrAttributen(String, int, String)
     */
    public int VrAttributen(String fieldName, int n, String spcatr) {
        int ret = 0;

        if (isVariable(fieldName)) {
            return -120;
        }
        if ((ret = getGlobalError()) < 0) {
            return ret;
        }
        if (!isSeqAttr() && isSequentialMode()) {
            return VrSeqAttr(spcatr);
        }

        FieldObject field = findFieldObject(fieldName);
        if (field == null) {
            // フィールドが存在しない場合は属性名エラーとする
            return -120;
        }

        _attrs.setSize(0);
        return VrAttributen(field, n, parseAttributes(spcatr, _attrs));
    }

    /**
     * 
     * @param field フィールド
     * @param index 配列の要素カウンタ
     * @param attrs 属性一覧
     * @return 結果コード
     */
    private int VrAttributen(FieldObject field, int index, Vector attrs) {
        int ret = 0;
        int element;

        // Passing an index through checkIndex here can also trigger the automatic sub-page break.
        if ((element = checkIndex(field, index)) < 0) {
            return element;
        }

        int tmp = 0;
        int imax = attrs.size();
        for (int i = 0; i < imax; i++) {
            tmp = field.checkAttributeAt(String.valueOf(attrs.elementAt(i)), element);
            if (tmp < 0) {
                ret = tmp;
            }
        }
        return ret;
    }

    /**
     * 配列の添字を検証し、0 起点の要素番号を返します。<br>
     * ページングモードで配列の末尾を超えた場合は自動で改頁します。
     */
    private int checkIndex(FieldObject field, int index) {
        int ret = -1;

        int count = field.getArraySize();
        index -= indexStart;
        if (!field.isArray() || index < 0 || index >= (getFormObject().isPagingMode() ? count + 1 : count)) {
            return -22;
        }

        // autoEndPage is reset in finally so an exception from VrEndSubPage cannot leave fields
        // exempt from clearing on later pages.
        if (index == count) {
            try {
                autoEndPage = true;
                ret = VrEndSubPage();
            } finally {
                autoEndPage = false;
            }
            // A rejected page is not treated as an error; the index still advances to the next
            // page.
            if (!isPageRejected(ret) && ret < 0) {
                return ret;
            }
            indexStart += count;
            index = 0;
        }

        return index;
    }

    /**
     * サブフォーム定義を切り替えます。
     * この実装では使用できません。<br>
     * 戻り値= -7474
     * 
     * @param name サブフォーム名
     * @return 結果コード
     * 
     * @see VrDriver#VrSetSubForm(String)
     */
    public int VrSetSubForm(String name) {
        return -7474;
    }

    /**
     * レコードを選択します。
     * この実装では使用できません。<br>
     * 戻り値= -7474
     * 
     * @param string1 
     * @param index 
     * @return 結果コード
     * 
     * @see VrDriver#VrSetRecord(String, int)
     */
    public int VrSetRecord(String string1, int index) {
        return -7474;
    }

    /**
     * 出力可能な残り行数を求めます。
     * この実装では使用できません。<br>
     * 戻り値= -7474
     * 
     * @param recname 
     * @return 結果コード
     * 
     * @see VrDriver#VrCheckSpace(String)
     */
    public int VrCheckSpace(String recname) {
        return -7474;
    }

    /**
     * 印字レコードを設定します。
     * この実装では使用できません。<br>
     * 戻り値= -7474
     * 
     * @param rectname
     * @param position
     * @return 結果コード
     * 
     * @see VrDriver#VrSetColumn(String, int)
     */
    public int VrSetColumn(String rectname, int position) {
        return -7474;
    }

    /**
     * 印字レコードの現在の開始位置を求めます。
     * この実装では使用できません。<br>
     * 戻り値= -7474
     * 
     * @param rectname
     * @return 結果コード
     * 
     * @see VrDriver#VrCheckColumn(String)
     */
    public int VrCheckColumn(String rectname) {
        return -7474;
    }

    /**
     * The page aggregates here simply delegate to the array aggregates.
     */
    public Object pcount(boolean outFlg, FieldObject obj, Operand[] op, String message) {
        return acount(outFlg, obj, op, message);
    }

    public Object psum(boolean outFlg, FieldObject obj, Operand[] op, String message) {
        return asum(outFlg, obj, op, message);
    }

    public Object pavg(boolean outFlg, FieldObject obj, Operand[] op, String message) {
        return aavg(outFlg, obj, op, message);
    }

    public Object pmin(boolean outFlg, FieldObject obj, Operand[] op, String message) {
        return amin(outFlg, obj, op, message);
    }

    public Object pmax(boolean outFlg, FieldObject obj, Operand[] op, String message) {
        return amax(outFlg, obj, op, message);
    }

    public Object prank(boolean outFlg, FieldObject obj, Operand[] op, String message) {
        return arank(outFlg, obj, op, message);
    }
}
