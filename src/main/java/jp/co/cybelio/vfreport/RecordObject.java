/*
 * Represents one report record: it builds its field objects from the record tree, decides whether
 * the record should print, and sends it to the print driver, looping over continuation lines when
 * fields auto-link. The record's kind and visibility are bits in the flag word of its RecordData,
 * which the is* tests and setHidden read and write. Output goes from output(boolean,…) to
 * output(int,…), then to setCurrent on the subform to reserve space, then to driver.output;
 * processed and overflows carry state between calls until reset clears processed. isValid combines
 * the no-print condition, the flags, masking, recalculation of summary fields and the occurrence
 * counter prepared by setupCounter. As an ExternalDataResolver it passes formula references to
 * driver variables or to fields anywhere in the form, and isNoPrint can only return true after
 * compileNoPrintCond has stored a condition.
 */
package jp.co.cybelio.vfreport;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jp.co.cybelio.calculate.ExternalDataResolver;
import jp.co.cybelio.calculate.FieldOperand;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.calculate.Operation;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.formula.FormulaException;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.HashedArray;

/**
 * レコードオブジェクトのクラス。
 *
 */
public class RecordObject extends BaseObject implements ExternalDataResolver {
    /** Id of Version Control System */
    public static final String cvsid = "$Revision: 8.1 $";

    /** 待避伝票出力制御用。状態取得時 */
    public static final int MODE_STATUS = -1;

    /** 待避伝票出力制御用。通常 */
    public static final int MODE_OUTPUT = 0;

    /** 待避伝票出力制御用。強制出力 */
    public static final int MODE_FORCEOUT = 1;

    /** 待避伝票出力制御用。自動連結 */
    public static final int MODE_AUTOLINK = 2;

    /** 待避伝票出力制御用。自動連結の最終出力 */
    public static final int MODE_AUTOLAST = 4;

    /** レコードフラグ(強制出力) */
    public static final int FORCEOUT = 0x0001;

    /** レコードフラグ(伝票データ) */
    public static final int DATA = 0x0002;

    /** レコードフラグ(伝票ヘッダ) */
    public static final int HEADER = 0x0004;

    /** レコードフラグ(グループヘッダ) */
    public static final int GROUP_HEADER = 0x0008;

    /** レコードフラグ(総合計行) */
    public static final int GRAND = 0x0010;

    /** レコードフラグ(中間計行) */
    public static final int TOTAL = 0x0020;

    /** レコードフラグ(レコードが1出力されているときは表示しない) */
    public static final int REC1HIDE = 0x0040;

    /** レコードフラグ(初期値データのとき、伝票定義内印字文字列を印字しない) */
    public static final int INITHIDE = 0x0080;

    /** レコードフラグ(非表示) */
    public static final int HIDDEN = 0x0100;

    /** レコードフラグ(ページヘッダ) */
    public static final int PAGE_HEADER = 0x0200;

    /** レコードフラグ(区切り行) */
    public static final int BREAK_HEADER = 0x0400;

    /** レコード情報 */
    private RecordData info;

    /** フォーム定義 */
    private FormObject form;

    /** サブフォーム定義 */
    private SubFormObject subform;

    /** 出力先 */
    private PrintDriverWrapper driver;

    /** レコード出力済みフラグ */
    private boolean processed;

    /** 既に計算式実行済みかどうか */
    private boolean calculated;

    /** 出現回数を取得するための計算項目 */
    private FieldObject counterField;

    /** 出現回数を取得するための計算式 */
    private Operand counterValue;

    /** 自動連結オーバーフローかどうか */
    private boolean overflows;

    /** 表示のあり無しを決定するためのdummy field */
    private FieldObject internalField;

    /** フィールド配列 */
    protected HashedArray fields = new HashedArray();

    /** フィールド配列 */
    private FieldObject[] fieldObjects = null;

    /** 印字制御式 */
    private Operand noPrintOp;

    /** 印字制御式処理済フラグ */
    private boolean noPrintProcessed;

    /** 印字制御式実行回数(出力項目数回数カウント) */
    private int noPrintExecCnt = 0;

    /** スクリプトエラー動作モード */
    private int scriptErrorMode;

    /** 例外詳細検出モード */
    private boolean traceException;

    /**
     * コンストラクタ。
     *
     * @param parent 親伝票オブジェクト
     * @param tree レコード木構造
     */
    public RecordObject(BaseObject parent, RecordTree tree) {
        // super(parent) must run first because form and subform are read back from the base class
        // on the next lines, and driver needs form.
        super(parent);
        info = tree.RecInfo;
        form = super.getFormObject();
        subform = super.getSubFormObject();
        driver = form.getDriver();

        // 画面設計定義情報からフィールドを生成
        processed = false;
        calculated = false;
        counterValue = null;
        counterField = null;
        overflows = false;
        FormObject formObject = getFormObject();
        // The fields are created into the fields HashedArray; getFieldObjects is not called here,
        // so its cached array is still unbuilt when a subclass replaces fields after this
        // constructor.
        formObject.createFieldObjects(this,
            fields, tree.Fields, tree.nFieldCnt);

        // 印字制御式の破棄
        noPrintOp = null;
        noPrintProcessed = false;

        // 実行時情報獲得
        FileProperties property = driver.getDriverProperties();
        // These settings are compared later: with scriptErrorMode 1 or more a compile error of the
        // no-print condition sets a global error, with 2 or more an evaluation error does as well,
        // and traceException adds a warning output for either.
        scriptErrorMode = property.getProperty(
            "Formula", "ScriptErrorMode", 1);
        traceException = property.getProperty(
            "Formula", "TraceException", false);
    }

    /**
     * 出現回数を取得するための処理を初期化する。
     *
     * @param breakField 表示のあり無しを決定するための項目名
     * @param pos レコードの出現位置
     */
    public void setupCounter(FieldObject breakField, int pos) {
        // Every field's summary table is scanned; the first entry seen anywhere becomes the
        // fallback candidate, and the first entry whose directive is 1 or 2 replaces it and leaves
        // both loops through the labelled break.
        FieldObject[] array = getFieldObjects();
        FieldObject target = null;
        Operand[] sums = null;
        outer:
        for (int i = 0; i < array.length; i++) {
            Hashtable table = array[i].getSummaryInfo();
            Enumeration key = table.keys();
            while (key.hasMoreElements()) {
                Operand[] params = (Operand[]) key.nextElement();
                // 最初に見つかった集計情報を候補として保持する
                if (sums == null) {
                    target = array[i];
                    sums = params;
                }
                Integer directive = (Integer) table.get(params);
                // Example: if field A has only a directive-3 entry and field B later has a
                // directive-1 entry, sums ends as B's parameters and target as B; with no 1 or 2
                // anywhere, A's entry stays. Within one Hashtable the "first" entry depends on its
                // key enumeration order.
                switch (directive.intValue()) {
                  case 1:
                  case 2:
                    // 該当する集計種別が見つかればそれを使って回数をカウントする。
                    sums = params;
                    target = array[i];
                    break outer;
                  default:
                }
            }
        }
        if (sums != null) {
            // The driver maps the summary parameters to a field and an array position; a negative
            // position means no index, so the formula names the field alone.
            FieldIndex index = driver.findSummaryField(sums, -1);
            FieldObject field = index.getField();
            int position = index.getIndex();
            String acc = "";
            if (position < 0) {
                acc = "COUNT([" + field.getName() + "])";
            } else {
                // Example: a field named QTY at position 3 gives COUNT([QTY][3]); at position -1
                // it gives COUNT([QTY]).
                acc = "COUNT([" + field.getName() + "][" + position + "])";
            }

            // The COUNT formula is compiled on the candidate field, and getCounter later executes
            // it on that same field, so counterValue and counterField must always be set together.
            counterValue = target.compile(acc, 0, -51);
            counterField = target;
        } else {
            // 合計参照フィールドも無い場合は通常の形でとにかくカウントする。
            if (array.length > 0) {
                counterValue = array[0].compile("COUNT([" + breakField.getName()
                        + "])", 0, -51);
                counterField = array[0];
            }
        }
    }

    /**
     * レコードが出力されていた場合の出現回数。
     *
     * @return 1度も出力されていない場合0、以後出力状況に応じた整数を返す。
     *         カウンタ未設定の場合は-1。
     */
    public int getCounter() {
        // -1 means setupCounter never set a counter; otherwise the compiled COUNT runs again on
        // each call, so the value follows the current output state rather than a stored number.
        int counter = -1;
        if (counterField != null && counterValue != null) {
            counter = counterField.execute(counterValue,
                    0, -52, false).intValue();
        }
        return counter;
    }

    /**
     * フォームオブジェクト。
     *
     * @return フォームオブジェクト
     */
    public FormObject getFormObject() {
        return form;
    }

    /**
     * サブフォームオブジェクト。
     *
     * @return サブフォームオブジェクト
     */
    public SubFormObject getSubFormObject() {
        return subform;
    }

    /**
     * 表示のあり無しを決定するためのdummy fieldを設定する。
     *
     * @param field ダミー項目定義
     */
    public void setInternalField(FieldObject field) {
        internalField = field;
    }

    /**
     * 表示のあり無しを決定するためのdummy fieldを取得する。
     *
     * @return ダミー項目定義
     */
    public FieldObject getInternalField() {
        return internalField;
    }

    /**
     * フィールドを名前から取得する。
     *
     * @param name フィールド名
     * @return フィールドオブジェクト
     */
    public FieldObject findFieldObject(String name) {
        // The name is upper-cased before lookup, so any letter case finds the field as long as the
        // keys in fields are upper case.
        return (FieldObject) fields.get(name.toUpperCase());
    }

    /**
     * フィールドを列挙する。
     * 
     * @return フィールド列挙
     */
    public FieldObject[] getFieldObjects() {
        // The array is built on first call and reused; later changes to fields are not reflected,
        // so a subclass that swaps fields must do it before anything calls this method.
        if (fieldObjects == null) {
            fieldObjects = new FieldObject[fields.size()];
            fields.copyInto(fieldObjects);
        }
        return fieldObjects;
    }

    /**
     * 名前。
     *
     * @return レコード名
     */
    public String getName() {
        return info.strName;
    }

    /**
     * モード
     *
     * @return モード
     */
    public int getMode() {
        // Only MODE_OUTPUT or MODE_FORCEOUT come from the flags; MODE_STATUS, MODE_AUTOLINK and
        // MODE_AUTOLAST reach output(int,…) and setCurrent only through callers or the auto-link
        // loop.
        int mode = MODE_OUTPUT;
        if (isForceout()) {
            mode = MODE_FORCEOUT;
        }
        return mode;
    }

    /**
     * フラグ
     *
     * @return フラグ
     */
    public int getFlag() {
        return info.nFlag1;
    }

    /**
     * フラグ
     * 
     * @param flag フラグ
     */
    public void setFlag(int flag) {
        // This writes directly into the RecordData taken from the record tree, so every object
        // holding that same RecordData sees the new flags.
        info.nFlag1 = flag;
    }

    /**
     * 非表示を設定する。
     *
     * @param hidden true:非表示
     */
    public void setHidden(boolean hidden) {
        // Example: flag 0x0002 with hidden true becomes 0x0102, and clearing turns it back to
        // 0x0002; other bits are left as they were.
        int flag = getFlag();
        if (hidden) {
            flag |= HIDDEN;
        } else {
            flag &= ~HIDDEN;
        }
        setFlag(flag);
    }

    /**
     * 非表示を返す。
     *
     * @return true:非表示
     */
    public boolean isHidden() {
        return (getFlag() & HIDDEN) != 0;
    }

    /**
     * レコードが1となるときは表示しない
     *
     * @return true:表示しない
     */
    public boolean isHiddenOneRecord() {
        return (getFlag() & REC1HIDE) != 0;
    }

    /**
     * 初期値データのとき表示しないかどうかを返す。
     *
     * @return true:非表示
     */
    public boolean isHiddenInitData() {
        return (getFlag() & INITHIDE) != 0;
    }

    /**
     * 強制出力かどうかを返す。
     *
     * @return <code>true</code> 強制出力
     */
    public boolean isForceout() {
        return (getFlag() & FORCEOUT) != 0;
    }

    /**
     * 明細のレコードかどうかを返す。
     *
     * @return <code>true</code> 明細
     */
    public boolean isData() {
        return (getFlag() & DATA) != 0;
    }

    /**
     * 中間計のレコードかどうかを返す。
     *
     * @return <code>true</code> 中間計
     */
    public boolean isTotal() {
        return (getFlag() & TOTAL) != 0;
    }

    /**
     * 総合計のレコードかどうかを返す。
     *
     * @return <code>true</code> 総合計
     */
    public boolean isGrand() {
        return (getFlag() & GRAND) != 0;
    }

    /**
     * ヘッダのレコードかどうかを返す。
     *
     * @return <code>true</code> ヘッダ
     */
    public boolean isHeader() {
        return (getFlag() & HEADER) != 0;
    }

    /**
     * ページヘッダのレコードかどうかを返す。
     *
     * @return <code>true</code> ヘッダ
     */
    public boolean isPageHeader() {
        return (getFlag() & PAGE_HEADER) != 0;
    }

    /**
     * 通常のヘッダのレコードかどうかを返す。
     *
     * @return <code>true</code> ヘッダ
     */
    public boolean isNormalHeader() {
        // Only the three header bits are compared, and exactly HEADER must remain: 0x000C (HEADER
        // and GROUP_HEADER) is a group header and 0x0404 is a break header, neither counting as
        // normal.
        int flag = getFlag() & (GROUP_HEADER | BREAK_HEADER | HEADER);
        return (flag == HEADER);
    }

    /**
     * グループヘッダのレコードかどうかを返す。
     *
     * @return <code>true</code> ヘッダ
     */
    public boolean isGroupHeader() {
         int flag = getFlag() & (GROUP_HEADER | BREAK_HEADER | HEADER);
         return (flag == (HEADER | GROUP_HEADER));
     }

    /**
     * 区切り行のレコードかどうかを返す。
     *
     * @return <code>true</code> ヘッダ
     */
    public boolean isBreakHeader() {
         int flag = getFlag() & (GROUP_HEADER | BREAK_HEADER | HEADER);
         return (flag == (BREAK_HEADER | HEADER));
    }

    /**
     * 区切り行解析時に呼び出す。
     */
    public void setupBreakHeader() {
         // Swapping GROUP_HEADER for BREAK_HEADER makes isGroupHeader false and isBreakHeader
         // true, provided HEADER is already set.
         info.nFlag1 &= ~GROUP_HEADER;
         info.nFlag1 |= BREAK_HEADER;
    }

    /**
     * 出力済み状態に戻す。各項目の自動連結状態をリセットする。
     */
    public void outputed() {
        // Runs after a successful output and clears each field's auto-link progress, so the next
        // output of this record starts its fields afresh.
        FieldObject[] array = getFieldObjects();
        for (int i = 0; i < array.length; i++) {
            array[i].resetAutoLinkState();
        }
    }

    /**
     * 状態をリセットする。
     */
    public void reset() {
        // Only the output-done mark and the first-evaluation mark of the no-print condition are
        // cleared; calculated and overflows keep their values, so initCalcState is needed
        // separately to force recalculation.
        processed = false;
        noPrintProcessed = false;
    }

    /**
     * 計算状態を初期化。全項目を再計算可能状態に。
     */
    public void initCalcState() {
        FieldObject[] array = getFieldObjects();
        for (int i = 0; i < array.length; i++) {
            FieldObject field = array[i];
            // Every field's state is cleared with -1 and false; for records that are not detail
            // rows, states 2 and 1 are then set true, so summary-type records start from a
            // different state than detail rows.
            field.setCalcState(-1, false);
            if (!isData()) {
                field.setCalcState(2, true);
                field.setCalcState(1, true);
            }
        }
        calculated = false;
    }

    /**
     * 計算済みかどうか。
     * 
     * @return true:計算済み
     */
    public boolean isCalculated() {
        return calculated;
    }

    /**
     * 明細フィールドがすべてマスクされるかを検出する。
     *
     * @return <code>true</code> 全項目マスク
     */
    public boolean isMaskAll() {
        return isMaskAll(getFieldObjects());
    }

    /**
     * 対象項目がマスク対象が全てマスクにあたるかどうかを返す。
     * 
     * @param array 対象項目
     * @return マスクすべきかどうか
     */
    private boolean isMaskAll(FieldObject[] array) {
        // Any unmasked field makes the result false; only a detail record with at least one field,
        // all masked, counts as fully masked, so an empty or non-detail record is never suppressed
        // here.
        for (int i = 0; i < array.length; i++) {
            if (!array[i].isMasks()) {
                return false;
            }
        }
        return isData() && array.length != 0;
    }

    /**
     * 明細フィールドがすべて初期値(0、空文字、NULL)あるかどうか。
     * 
     * @param array 対象項目
     * @return 初期値かどうか
     */
    private boolean isNullRecord(FieldObject[] array) {
        // This rule only applies when INITHIDE is set; then every field must report an initial
        // value and at least one field must exist, so an empty record still prints.
        if (!isHiddenInitData()) {
            return false;
        }
        for (int i = 0; i < array.length; i++) {
            if (!array[i].isNulls()) {
                return false;
            }
        }
        return array.length != 0;
    }

    /**
     * 伝票出力中でレコードが1しか出力されないなら記載しない。
     * 
     * @return <code>true</code> レコード1
     */
    private boolean isOneRecord() {
        // Detail records are never hidden by this rule; other records with REC1HIDE are hidden
        // only when the counter is exactly 1, while 0 or an unset counter (-1) keep them visible.
        if (isData()) {
            return false;
        }
        if (!isHiddenOneRecord()) {
            return false;
        }
        return (getCounter() == 1);
    }

    /**
     * 無効状態を確認する。全項目マスク状態、レコード自体が出力済。
     *
     * @return <code>true</code> 有効
     */
    public boolean isValid() {
        return isValid(true, false);
    }

    /**
     * 無効状態を確認する。全項目マスク状態、レコード自体が出力済。
     *
     * @param needCalc 集計項目の再計算要否
     * @return <code>true</code> 有効
     */
    public boolean isValid(boolean needCalc) {
        return isValid(needCalc, false);
    }

    /**
     * 無効状態を確認する。全項目マスク状態、レコード自体が出力済。
     *
     * @param needCalc 集計項目の再計算要否
     * @param current リアルタイムモード要求
     * @return <code>true</code> 有効
     */
    public boolean isValid(boolean needCalc, boolean current) {
        // The order matters: cheap checks (already output, no-print condition, hidden flag, all
        // masked) run before recalculation, and the initial-value and one-record checks run after
        // it because they read values that recalculation can change.
        FieldObject[] currents = getFieldObjects();
        // 出力済
        if (processed) {
            return false;
        }
        // 印字制御式による非出力
        if (isNoPrint()) {
            return false;
        }
        // 非表示
        if (isHidden()) {
            return false;
        }
        // 全項目マスク
        if (isMaskAll(currents)) {
            return false;
        }
        // 集計項目の再計算
        if (needCalc) {
            doCalculation(currents, current);
        }
        if (isNullRecord(currents)) {
            return false;
        }
        if (isOneRecord()) {
            return false;
        }
        return true;
    }

    /**
     * 計算項目を再計算する。
     *
     * @param array 対象項目
     * @param current 計算済みでもリアルタイムで再計算するか
     */
    private void doCalculation(FieldObject[] array, boolean current) {
        // Without current, a record already calculated is skipped; empty records and detail
        // records are never recalculated here, and calculated stays false for them.
        if (!current && calculated) {
            return;
        }
        if (array.length <= 0) {
            return;
        }
        if (isData()) {
            return;
        }
        // Setting the flag before any formula runs means a nested call made during the formulas
        // returns at once unless it asks for current.
        calculated = true;

        // While an auto-link overflow is pending, this record's field states are left untouched
        // unless current forces a fresh recalculation.
        if (current || !isOverflows()) {
            // 再計算。
            for (int i = 0; i < array.length; i++) {
                array[i].setCalcState(-1, false);
            }
        }

        // The reset to state 0 and the re-execution cover every field of the form, not only this
        // record's fields.
        FieldObject[] allArray = form.getAllFieldObjects();
        for (int i = 0; i < allArray.length; i++) {
            allArray[i].setCalcState(0, false);
        }
        // 現在時点での再計算を許可
        form.setPageSummaryMode(current);

        try {
            for (int i = 0; i < allArray.length; i++) {
                allArray[i].execCalcFormula();
            }
        } finally {
            form.setPageSummaryMode(false);
        }
    }

    /**
     * レコードの出力を行う。
     *
     * @param force 強制出力モード要求
     * @param spaceout 空白行印字要求
     * @param prespace 空白行出力可要求
     * @param command 伝票定義制御要求
     * @param ignoreAutoLink 自動連結要求
     * @return 終了コード
     */
    public int output(boolean force, boolean spaceout, boolean prespace,
            boolean command, boolean ignoreAutoLink)
    {
        // force overrides the flag-derived mode; endOfRecord is sent to the driver only when the
        // inner output returned a non-negative code, and its result then becomes the return value.
        int mode = getMode();
        if (force) {
            mode = MODE_FORCEOUT;
        }
        int ret = output(mode, spaceout, prespace, command, ignoreAutoLink);
        if (ret >= 0) {
            ret = driver.getDriver().endOfRecord(subform.getCurrent().getName());
        }
        return ret;
    }

    /**
     * レコードの出力を行う。
     *
     * @param mode 待避伝票対策
     * @param spaceout 空白行印字要求
     * @param prespace 空白行出力可要求
     * @param command 伝票定義制御要求
     * @param ignoreAutoLink 自動連結要求
     * @return 終了コード
     */
    public int output(int mode, boolean spaceout, boolean prespace,
            boolean command, boolean ignoreAutoLink)
    {
        boolean compatible;
        // On the first line blank-line suppression needs both prespace and spaceout; continuation
        // lines later use prespace alone.
        boolean suppress = prespace & spaceout;
        int ret = 0;
        FieldObject[] currents = getFieldObjects();
        int[] autoLinkRecords = null;
        String[] autoLinks = null;

        // 自動連結を保持
        if (driver.getAutoLinkMode() > 0) {
            // Field suppression is set before the counts are gathered because
            // getExtendedFieldCounts relies on that setting, as setAutoLinkSuppress states.
            setAutoLinkSuppress(currents, suppress);

            // 自動連結として出力できなかった項目があるか
            autoLinks = getExtendedFieldNames(currents);

            // 自動連結カウントを算出。強制出力中は自動連結を除外
            if (!overflows) {
                if (mode != MODE_FORCEOUT) {
                    if ((driver.getAutoLinkMode() == 1)
                        || (command)) {
                        autoLinkRecords = getExtendedFieldCounts(currents);
                    }
                }
            }
        }

        // Each pass reserves space through setCurrent and prints one block; in auto-link mode the
        // loop repeats while any field still has extended lines, and mode becomes MODE_AUTOLINK
        // after the first pass.
        while (true) {
            // 待避伝票対策
            compatible = form.getDriver().isCompatible(2048);

            // 新待避伝票方式の場合自動連結モードなら必要に応じて最終出力
            if (((mode & MODE_AUTOLINK) != 0)
                    && isLastAutoLink(currents)) {
                mode |= MODE_AUTOLAST;
            }

            // 待避伝票にせず出力可能な領域を確認
            ret = setCurrent(mode, autoLinks, autoLinkRecords);
            // A negative code from setCurrent ends the loop and is returned unchanged; in the old
            // scheme processed then stays false because ret is not 0.
            if (ret < 0) {
                break;
            }
            // 出力先の待避伝票制御は新方式の場合のみ更新
            if (compatible) {
                processed = true;
            }
            int outputRet = driver
                .output(this,
                            currents,
                            subform.getRepeatIndex(),
                            suppress,
                            isOverflows(),
                            ignoreAutoLink);

            // Without auto-link the driver result is the return code, and field auto-link state is
            // reset only when it is non-negative.
            if (driver.getAutoLinkMode() == 0) {
                // 自動連結しない場合はこいつで終わり。
                ret = outputRet;
                if (ret >= 0) {
                    outputed();
                }
                break;
            }

            // 自動連結の継続処理。空白行印字要求は考慮しない。
            suppress = prespace;
            // In auto-link mode ret keeps the last setCurrent result and outputRet is not carried
            // into the return code.
            mode = MODE_AUTOLINK;

            // 次の自動連結レコードを探す
            autoLinks = getExtendedFieldNames(currents);
            // 継続時は連結行数を渡さない
            autoLinkRecords = null;
            // overflows records whether fields still have lines left; it stays true after the loop
            // only if setCurrent stopped it, so a later output skips line counts and doCalculation
            // keeps field states.
            overflows = (autoLinks != null);
            if (!overflows) {
                // 普通に自動連結が完了した。終わる
                outputed();
                break;
            }
        }
        // 旧方式では出力成功時に出力済みとする
        if (!compatible) {
            if (ret == 0) {
                processed = true;
            }
        }

        return ret;
    }

    /**
     * 自動連結、待避伝票を考慮して空きページを確認して出力状態を更新する。
     *
     * @param mode 待避伝票対策
     * @param autoLinks 自動連結項目
     * @param autoLinkRecords 自動連結行
     * @return 終了コード
     */
    public int setCurrent(int mode, String[] autoLinks, int[] autoLinkRecords)
    {
        // The subform decides placement; a RepeatSubFormObject counts repeat slots for
        // RepeatRecordObject instead of page lines and returns -133 when they run out.
        return subform.setCurrent(this, mode, autoLinks, autoLinkRecords);
    }

    /**
     * 自動連結や待避伝票を考慮してページに空きがあるかどうかを確認する。
     *
     * @return 残り行
     */
    public int checkSpace() {
        return checkSpace(false);
    }

    /**
     * 自動連結や待避伝票を考慮してページに空きがあるかどうかを確認する。
     *
     * @param needAutoLink 自動連結要求
     * @return 残り行
     */
    public int checkSpace(boolean needAutoLink) {
        int[] autoLinkRecords = null;
        String[] autoLinks = null;
        // Auto-link data is gathered only in mode 1 or when needAutoLink is true; if either array
        // is null because no field has extended lines, the subform is asked with nulls.
        int mode = driver.getAutoLinkMode();
        if ((mode > 0)
                && ((mode == 1) || (needAutoLink))) {
            FieldObject[] currents = getFieldObjects();
            autoLinks = getExtendedFieldNames(currents);
            autoLinkRecords = getExtendedFieldCounts(currents);
        }
        if ((autoLinks == null) || (autoLinkRecords == null)) {
            return subform.checkSpace(this, null, null);
        } else {
            return subform.checkSpace(this, autoLinks, autoLinkRecords);
        }
    }

    /**
     * 空白行印字フラグを設定する。このフラグを有効にする前提で
     * <code>getExtendedFieldCounts()</code>がなされる。
     *
     * @param currents フィールド一覧
     * @param spaceout 空白行指定の有効を設定する。
     */
    private void setAutoLinkSuppress(FieldObject[] currents, boolean spaceout) {
        // Nothing is changed when auto-link is off, so the suppression setting of the fields then
        // keeps whatever it had.
        if (driver.getAutoLinkMode() > 0) {
            for (int i = 0; i < currents.length; i++) {
                currents[i].setAutoLinkSuppress(spaceout);
            }
        }
    }

    /**
     * 自動連結で残る行数の最大が1かどうかを返す。
     *
     * @param currents フィールド一覧
     * @return 最終の自動連結行であればtrue
     */
    private boolean isLastAutoLink(FieldObject[] currents) {
        // The largest extended record count over all fields decides: counts {1,0,1} give true,
        // {2,1} give false, and with auto-link off count stays 0 so the result is false.
        int count = 0;
        if (driver.getAutoLinkMode() > 0) {
            for (int i = 0; i < currents.length; i++) {
                int cnt = currents[i].getExtendedRecordCount();
                if (count < cnt) {
                    count = cnt;
                }
            }
        }
        return (count == 1);
    }

    /**
     * 自動連結に必要な行数一覧を返す。
     *
     * @param currents フィールド一覧
     * @return 自動連結行
     */
    private int[] getExtendedFieldCounts(FieldObject[] currents) {
        int[] extendedFieldCounts = null;
        if (driver.getAutoLinkMode() > 0) {
            // 自動連結行の残っている項目の行数を集める。
            Vector cnts = new Vector();
            // Only positive counts are kept, in field order, so this array lines up with
            // getExtendedFieldNames for the same fields; counts {0,3,1} give [3,1], and no
            // remaining lines or auto-link off give null.
            for (int i = 0; i < currents.length; i++) {
                int cnt = currents[i].getExtendedRecordCount();
                if (cnt > 0) {
                    cnts.addElement(new Integer(cnt));
                }
            }
            if (cnts.size() > 0) {
                extendedFieldCounts = new int[cnts.size()];
                for (int i = 0; i < extendedFieldCounts.length; i++) {
                    extendedFieldCounts[i] = ((Integer) cnts.elementAt(i))
                            .intValue();
                }
            }
        }
        return extendedFieldCounts;
    }

    /**
     * 自動連結行のあるフィールド名を返す。
     *
     * @param currents フィールド一覧
     * @return フィールド名配列。自動連結行のあるフィールドが無ければ
     *          <code>null</code>。
     */
    private String[] getExtendedFieldNames(FieldObject[] currents) {
        String[] extendedFields = null;
        //自動連結モードフラグがONの場合
        if (driver.getAutoLinkMode() > 0) {
            //２行以上連結文字列を表示したり
            //拡張レコードとして出力する場合
            Vector fls = new Vector();
            // The same filter as getExtendedFieldCounts is used, so names and counts correspond by
            // position; null is returned instead of an empty array.
            for (int i = 0; i < currents.length; i++) {
                //拡張フィールド
                if (currents[i].getExtendedRecordCount() > 0) {
                    fls.addElement(currents[i].getName());
                }
            }
            //自動連結項目があれば名前の配列を返す
            if (fls.size() > 0) {
                extendedFields = new String[fls.size()];
                fls.copyInto(extendedFields);
            }
        }
        return extendedFields;
    }

    /**
     * 自動連結のオーバーフロー状態にあるかどうかを返す。<br>
     * 直前の自動連結出力でオーバーはしたのか。
     *
     * @return オーバーフロー状態の場合true最後まで連結できた場合false
     */
    public boolean isOverflows() {
        return overflows;
    }

    /**
     * 自動連結のあるフィールドがひとつでも含まれるかどうかを返す。
     *
     * @return <code>true</code> 含まれる場合
     */
    public boolean isAutoLinkRecord() {
        FieldObject[] fields = getFieldObjects();
        for (int i = 0; fields != null && i < fields.length; i++) {
            // The first field answering true to isAutoLink(0) ends the scan; a record with no
            // fields returns false.
            if (fields[i].isAutoLink(0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 計算項目からの外部定義項目の参照実行要求。参照変数が指定されなければnull
     * を返す。<br>
     * （Formula Packageから呼ばれる）
     *
     * @param name 外部参照変数
     * @param params パラメータ Operand[]
     * @return 計算結果。実行しない場合はnull。
     */
    public Object getExternalFieldData(String name, Operand[] params) {
        // PrintDriverの環境変数
        Object type = driver.resolveExternalVariable(name);
        // Driver variables take precedence over form fields of the same name: a variable of type
        // "string" yields its value, and any other type raises error -701.
        if (type != null) {
            if ("string".equalsIgnoreCase((String) type)) {
                return driver.getVariable(name);
            } else {
                throw new FormulaException(-701,
                        "Illegal NoPrint Cond : refer system variable.");
            }
        }

        // フォーム内の項目に委譲する。
        FieldObject fd = form.findFieldObjectAll(name);
        // The field is searched across the whole form, not just this record; null tells the
        // formula engine the name is unknown here.
        if (fd != null) {
            return fd.getExternalFieldData(name, params, false);
        } else {
            // 本伝票に本当に無い場合
            return null;
        }
    }

    /**
     * 計算項目からの外部定義項目の参照実行要求。参照変数が指定されなければnull
     * を返す。<br>
     * （Formula Packageから呼ばれる）
     *
     * @param name 外部参照変数
     * @param params パラメータ Operand[]
     * @param methodId 実行メソッド名
     * @return 計算結果。実行しない場合はnull。
     */
    public Object getExternalMethodData(String name, Operand[] params,
            String methodId) {
        // フォーム内の項目に委譲する。
        FieldObject fd = form.findFieldObjectAll(name);
        if (fd != null) {
            return fd.getExternalMethodData(name, params, methodId);
        } else {
            // 本伝票に本当に無い場合
            return null;
        }
    }

    /**
     * 計算式中の項目参照要求。対象のみが指定される。<br>
     * （Formula Packageから呼ばれる）
     *
     * @param name 外部参照変数
     * @param params パラメータ Operand[]
     * @return 計算結果。実行しない場合はnull。
     */
    public Object resolveExternalField(String name, Operand[] params) {
        // PrintDriverの環境変数
        Object type = driver.resolveExternalVariable(name);
        // On the variable path the type object itself is returned, not the variable's value as in
        // getExternalFieldData; other types again raise -701.
        if (type != null) {
            if ("string".equalsIgnoreCase((String) type)) {
                return type;
            } else {
                throw new FormulaException(-701,
                        "Illegal NoPrint Cond : refer system variable.");
            }
        }

        // 自己項目参照
        FieldObject fd = form.findFieldObjectAll(name);
        if (fd != null) {
            return fd.resolveExternalField(name, params);
        } else {
            // 本伝票に本当に無い可能性がある
            return null;
        }
    }

    /**
     * 計算式中の項目参照要求並びに外部定義項目の参照実行要求。
     * <br>（Formula Packageから呼ばれる）
     *
     * @param name 外部参照変数
     * @param params パラメータ Operand[]
     * @param methodId 実行メソッド名
     * @return 計算結果。実行しない場合はtrue。
     */
    public boolean resolveExternalMethod(String name, Operand[]  params,
            String methodId) {
        // 自己項目の外部定義判定
        FieldObject fd = form.findFieldObjectAll(name);
        // A name found in no field yields true, while the field-data variants return null for an
        // unknown name.
        if (fd != null) {
            return fd.resolveExternalMethod(name, params, methodId);
        } else {
            // 本伝票に無い場合は実行してしまう。
            return true;
        }
    }

    /**
     * 計算式で非出力判定されるかをチェック。
     * @return true:非出力
     */
    private boolean isNoPrint() {
        // With no compiled condition the record always prints.
        if (noPrintOp == null) {
            return false;
        }
        BasicPropRecord per = (BasicPropRecord) info.original;
        String exp = per.attrNoPrintCondition;
        PrintDriverWrapper wrap = form.getDriver();
        boolean result;
        try {
            // The condition is evaluated on every call; logging and the execution counter only
            // happen on the first call after reset, and later calls just return the new result.
            result = noPrintOp.booleanValue();
            //実行済みの場合
            if (noPrintProcessed) {
                return result;
            }
            noPrintExecCnt++;
        } catch (Exception e) {
            //初回のみエラーを報告する
            if (!noPrintProcessed) {
                noPrintExecCnt++;
                wrap.VrDebugPrint(
                    "***** NoPrintCond execute error. "
                    + "record=[{0}], times=({1}), statement=[{2}], describe=[{3}]",
                    1,
                    new Object[] {
                      getName(),
                      new Integer(noPrintExecCnt),
                      exp,
                      AttrFormulaManager.outException(e)});
                if (traceException) {
                    wrap.warningOutput(e, 1);
                }
                if (scriptErrorMode >= 2) {
                    wrap.setGlobalError(-64);
                }
            }
            noPrintProcessed = true;
            return false;
        }
        wrap.VrDebugPrint(
            "----- NoPrintCond execute done. "
            + "record=[{0}], times=({1}), result=[{2}], statement=[{3}]",
            2,
            new Object[] {
              this.getName(),
              new Integer(noPrintExecCnt),
              noPrintOp.toString(),
              exp});
        // Marks the first evaluation as done so the log is not repeated until reset;
        // noPrintExecCnt is never cleared, so the logged times keep growing across resets.
        noPrintProcessed = true;
        return result;
    }

    /**
     * 非出力判定式をコンパイルする。
     */
    public void compileNoPrintCond() {
        // With no original property record or an empty condition, noPrintOp keeps its current
        // value, which is null after construction.
        BasicPropRecord per = (BasicPropRecord) info.original;
        if (per == null) {
            return;
        }
        String exp = per.attrNoPrintCondition;
        if (exp.length() == 0) {
            return;
        }

        PrintDriverWrapper wrap = form.getDriver();
        try {
            // Any compile or validation failure is logged, traced when traceException is on, sets
            // global error -63 when scriptErrorMode is 1 or more, and leaves noPrintOp null so the
            // record prints normally.
            noPrintOp = compile(exp);
        } catch (Exception e) {
            wrap.VrDebugPrint(
                "***** NoPrintCond compile error. "
                + "record=[{0}], statement=[{1}], describe=[{2}]",
                1,
                new Object[] {
                  getName(),
                  exp,
                  AttrFormulaManager.outException(e)});
            if (traceException) {
                wrap.warningOutput(e, 1);
            }
            if (scriptErrorMode >= 1) {
                wrap.setGlobalError(-63);
            }
            noPrintOp =null;
            return;
        }
        wrap.VrDebugPrint("----- NoPrintCond compile done. "
                + "record=[{0}] statement=[{1}]",
                2, new Object[] {
              getName(),
              exp});
    }

    /**
     * 計算式でBoolean型にならない、集計項目を含むような制御式は禁止。
     * @param source 計算式
     * @return モデル
     * @throws Exception 適切な例外の発生
     */
    private Operand compile(String source) throws Exception {
        Operand ret = null;

        // The expression is compiled with this record passed in, which is an ExternalDataResolver
        // whose methods above answer field and variable references.
        ret = form.getCalculateObject().compile(source, this);
        // A non-null result is rejected when it is not boolean (-702), summarizes itself (-703),
        // references a summary field (-704), or references a field whose formula uses a system
        // variable (-748); a null result is returned unchecked.
        if (ret != null) {
            //If Return Type is not boolean, throw Exception.
            if (!ret.getType().isBoolean()) {
                throw new FormulaException(-702,
                        "Illegal NoPrint Cond : ReturnType=" + ret.getTypeId());
            }
            if (ret.isSummarized()) {
                throw new FormulaException(-703,
                        "Illegal NoPrint Cond : summarizing statement.");
            }

            //参照先項目に集計項目が含まれていないか
            Map checked = new HashMap();
            if (isIncludeSummaryField(ret, checked)) {
                throw new FormulaException(-704,
                        "Illegal NoPrint Cond : inner summarized.");
            }
            //参照先計算項目でシステム変数が使われていないか
            checked.clear();
            if (isIncludeSysVarRefField(ret, checked)) {
                throw new FormulaException(-748,
                        "Illegal NoPrint Cond : " +
                        "system variable used in refer field's calc formula.");
            }
      }
      return ret;
    }

    /**
     * 計算式中で集計型項目が参照されているかを検出する。
     * @param op 計算式中のオペランド
     * @param checked 検出済みフィールド
     * @return 含まれる場合true
     */
    private boolean isIncludeSummaryField(Operand op, Map<String, FieldObject> checked) {
        // Walks the argument tree depth-first: nested Operations recurse, FieldOperands are looked
        // up across the whole form and asked whether they are summary fields, and unknown names or
        // other operand kinds are skipped.
        if (op == null) {
            return false;
        }
        Operand[] ops = op.getArguments();
        int count = ops == null ? 0 : ops.length;
        for (int i = 0; i < count; i++) {
            Operand sub = ops[i];
            if (sub instanceof Operation) {
                if (isIncludeSummaryField(sub, checked)) {
                    return true;
                }
            } else if (sub instanceof FieldOperand) {
                //フォーム全体から項目を探す
                FieldObject field = form.findFieldObjectAll(sub.getName());
                if (field != null) {
                    // 検出済みフィールドを渡して調べる。
                    if (field.isSummaryField(checked)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 計算式中の参照項目の計算式でシステム変数が利用されているかを検出する。
     * @param op 計算式中のオペランド
     * @param checked 検出済みフィールド
     * @return 含まれる場合true
     */
    private boolean isIncludeSysVarRefField(Operand op, Map<String, FieldObject> checked) {
        // Same walk as isIncludeSummaryField, but each referenced field is asked whether its own
        // formula uses a system variable.
        if (op == null) {
            return false;
        }
        Operand[] ops = op.getArguments();
        int count = ops == null ? 0 : ops.length;
        for (int i = 0; i < count; i++) {
            Operand sub = ops[i];
            if (sub instanceof Operation) {
                if (isIncludeSysVarRefField(sub, checked)) {
                    return true;
                }
            } else if (sub instanceof FieldOperand) {
                //フォーム全体から項目を探す
                FieldObject field = form.findFieldObjectAll(sub.getName());
                if (field != null) {
                    // 検出済みフィールドを渡して調べる。
                    if (field.isUseSysVarInCalc(checked)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
;     //end of class RecordObject
