/*
 * Holds one report field's definition and its runtime values for three generations (current, saved
 * and one older), as a single value or as an array of elements. The field also acts as the
 * calculator's resolver for references to other fields. Values enter through setValueAt or
 * readValue. execCalcFormula first runs the calculations of data-link parents, then the input-side
 * summaries, the calc formula and the output-side summaries, each once until clear resets its
 * flag. execEditFormula then turns the results into printable strings and a visibility mask. Data
 * linking spreads a root value along a chain of linked fields, or queues extra rows in auto-link
 * mode. The generation being read is stored on the form and shared by every field, and save shifts
 * the generations before clearing the current one.
 */
package jp.co.cybelio.vfreport;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import jp.co.cybelio.calculate.ExternalDataResolver;
import jp.co.cybelio.calculate.FieldOperand;
import jp.co.cybelio.calculate.FloatDecimal;
import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.calculate.Operation;
import jp.co.cybelio.calculate.Summary;
import jp.co.cybelio.io.MemoryBuffer;
import jp.co.cybelio.util.CloneableArrayList;
import jp.co.cybelio.util.CloneableHashMap;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * フィールド情報を表すクラス。
 */
public class FieldObject extends BaseObject implements ExternalDataResolver {
    public static final String cvsid = "$Revision: 8.21 $";

    /** 文字型 */
    public static final int STRING = 0;

    /** 数値型 */
    public static final int NUMBER = 1;

    /** バーコード(文字)型 */
    public static final int BARCODE = 2;

    /** ビットマップ型 */
    public static final int BITMAP = 3;



    /** 非表示フラグ */
    public static final int HIDDEN = 0x0001;

    /** 行抑制用フラグ */
    public static final int SUPPRESS_LINE = 0x0002;

    /** 復帰改行用フラグ */
    public static final int NEW_LINE = 0x0004;

    /** 復帰改頁用フラグ */
    public static final int NEW_PAGE = 0x0008;

    /** 小計見出し(第一頁)用フラグ */
    public static final int HEAD_PAGE = 0x0010;

    /** 小計見出し(最終頁)用フラグ */
    public static final int TAIL_PAGE = 0x0020;

    /** 中央抑制用フラグ */
    public static final int SUPPRESS_CENTER = 0x0040;

    /** データ抑制フラグ */
    public static final int SUPPRESS_DATA = 0x0080;

    /** 小計最終行フラグ */
    public static final int GROUP_TAIL = 0x0100;

    /** 累計クリアフラグ */
    public static final int CSUM_CLEAR = 0x0200;

    /** 終頁フラグ */
    public static final int END_OF_PAGE = 0x0400;



    /** 集計条件:すべてのデータ */
    public static final int CS_ALL = -1;

    /** 集計条件:計算データ */
    public static final int CS_DATA = 0;

    /** 集計条件:累計 */
    public static final int CS_CSUM = 1;

    /** 集計条件:小計 */
    public static final int CS_ISUM = 2;



    /** 現在の状態 */
    private static final int CURR = 0;

    /** 保存状態 */
    private static final int SAVE = 1;



    /** フィールド情報 */
    private FieldBaseData info;

    /** 親の帳票定義オブジェクト */
    private FormObject form;

    /** 親のレコード定義オブジェクト */
    private RecordObject record;

    /** データリスト作成モード(データリストレポート用) */
    private boolean dataList;

    /** 配列数 */
    private int count;

    /** 小計キー */
    private String key;

    /** 計算されるサマリーのタイプ */
    private int calcSumTypes;

    /** 実行されたサマリーのタイプ */
    private int execSumTypes;

    /** 世代別のデータと属性 */
    private DataAndAttrs[][] reps = new DataAndAttrs[3][];

    /** 実行済みの計算フラグ */
    private boolean[] exec = { false, false, false };

    /** 配列全体を連結するかどうか */
    private boolean fullRepeatLink = false;

    /** 文字列ソート用のエンコーディング名 */
    private String encoding;

    /** サマリーフィールド */
    private Hashtable sumfields = new Hashtable();

    /** 抑制文字列 */
    private String suppressString = "";

    /** チャートから参照されたフィールドの場合 */
    private boolean chartref = false;

    /** チャートの属性に参照されたフィールドの場合 */
    private boolean chartAttrRef = false;

    /** ＦＣＨＡＲＴ：データがない場合はスキップする場合 */
    private boolean fSkipEmptyData = false;

    /** Unicode文字情報 */
    private UnicodeCharacter ucCharacter;

    /** インデックス読込用バッファ */
    private MemoryBuffer indexBuffer = new MemoryBuffer();

    /** 式の実行対象行位置 */
    private int calcIndex = 0;

    /** 編集式の実行中のネスト数 */
    private int calcLeadPart = 0;


    /**
     * Kind codes for the attribute table below; checkAttributeAt switches on them, so each code
     * must differ from the others.
     */
    private static final int ATTRIBUTE_DATASTYLE  = 0;
    private static final int ATTRIBUTE_KETA       = 1;
    private static final int ATTRIBUTE_CALC       = 2;
    private static final int ATTRIBUTE_EDIT       = 3;
    private static final int ATTRIBUTE_LINKFIELD  = 4;
    private static final int ATTRIBUTE_PRINT      = 5;
    private static final int ATTRIBUTE_ORDER      = 6;
    private static final int ATTRIBUTE_ALIAS      = 7;
    private static final int ATTRIBUTE_BLANK      = 8;
    private static final int ATTRIBUTE_COMMENT    = 9;
    private static final int ATTRIBUTE_PAGENO     = 10;
    private static final int ATTRIBUTE_FORMFEED   = 11;
    private static final int ATTRIBUTE_BANNER     = 12;

    /**
     * Reserved attribute names. Column 0 is the upper-case name, compared after trimming; column 1
     * wraps the kind code; column 2 holds two flags. The first flag keeps the entry out of the
     * pending list once checkAttributeAt has handled it. The second marks attributes that
     * setAttrAt applies at once instead of queuing them. KETA has both flags false, so it is
     * queued, applied later and kept in the list. PRINT has both true, so it is applied
     * immediately and never stored.
     */
    private static final Object[][] attributes = {
        // 属性名,属性種別,フラグ{属性リストに格納しない,初期値を定義する属性}
        { "DATASTYLE", new int[] { ATTRIBUTE_DATASTYLE }, new boolean[]{false, false} },
        { "KETA",      new int[] { ATTRIBUTE_KETA },      new boolean[]{false, false} },
        { "CALC",      new int[] { ATTRIBUTE_CALC },      new boolean[]{true, false} },
        { "EDIT",      new int[] { ATTRIBUTE_EDIT },      new boolean[]{true, false} },
        { "LINKFIELD", new int[] { ATTRIBUTE_LINKFIELD }, new boolean[]{false, false} },
        { "PRINT",     new int[] { ATTRIBUTE_PRINT },     new boolean[]{true, true}  },
        { "ORDER",     new int[] { ATTRIBUTE_ORDER },     new boolean[]{true, true}  },
        { "ALIAS",     new int[] { ATTRIBUTE_ALIAS },     new boolean[]{true, true}  },
        { "BLANK",     new int[] { ATTRIBUTE_BLANK },     new boolean[]{true, true}  },
        { "COMMENT",   new int[] { ATTRIBUTE_COMMENT },   new boolean[]{true, true}  },
        { "PAGENO",    new int[] { ATTRIBUTE_PAGENO },    new boolean[]{true, true}  },
        { "FF",        new int[] { ATTRIBUTE_FORMFEED },  new boolean[]{true, true}  },
        { "BANNER",    new int[] { ATTRIBUTE_BANNER },    new boolean[]{true, true}  },
      };





    /**
     * 親から継承されたオブジェクトを生成する。
     *
     * @param obj 親オブジェクト
     */
    public FieldObject(BaseObject obj) {
        // Delegates with null info, so the second constructor builds an empty FieldBaseData.
        this(obj, null);
    }

    /**
     * フィールド情報を指定してオブジェクトを生成する。
     *
     * @param obj 親オブジェクト
     * @param b フィールド情報(nullの場合は空の情報を使用)
     */
    public FieldObject(BaseObject obj, FieldBaseData b) {
        super(obj);
        // Without info, every name and formula string is set to the empty string, so later trim,
        // length and equality calls on them do not meet null.
        if (b == null) {
            b = new FieldBaseData();
            b.strFieldName = "";
            b.strLnkFldName = "";
            b.strLinkDelim = "";
            b.strRecName = "";
            b.strHdrRecName = "";
            b.strComment = "";
            b.strCalcFormula = "";
            b.strEditFormula = "";
        }

        info = b;
        // form comes from the parent chain and is used at once through getDriver, so construction
        // needs a parent that leads to a form.
        form = getFormObject();
        calcSumTypes = 0;
        execSumTypes = 0;
        key = "";
        record = super.getRecordObject();
        // Data-list mode later forces clear() to drop values. It holds only in report mode, when
        // the owning record exists and is a data record.
        dataList = form.getDriver().isReportMode() &&
                    record != null && record.isData();

        // A sort encoding is kept only for string sort mode 0. While it is null, writeIndex and
        // readIndex use UTF-16 chars instead of encoded bytes.
        if (form.getDriver().getStringSortMode() == 0) {
            encoding = form.getDriver().getCurrentEncodingName();
        }

        // count becomes nRpCnt + 1. nRpCnt 0 gives one element and a non-array field; nRpCnt 4
        // gives five elements with repeat count 4.
        setArraySize(b.nRpCnt + 1);
        // Shared Unicode character helper; its font number is switched to info.Attr.nKind before
        // each length measurement and each formula run.
        ucCharacter = form.builder.getUnicodeCharacter();
        // スキップモード
        String mode =
                form.getDriver().getDriverProperties().getProperty("Chart.SkipEmptyData", "false");
        // The values true, skip or bind, with case ignored, turn on empty-data skipping for
        // chart-referenced fields in getEditValue. Any other value, including the default false,
        // leaves it off.
        fSkipEmptyData = ("true".equalsIgnoreCase(mode)) || ("skip".equalsIgnoreCase(mode))
                           || ("bind".equalsIgnoreCase(mode));
    }

    /**
     * チャートから参照されるフィールドをセットする。
     * @param b true-チャートから参照されている
     */
    public void setReferencedByChart(boolean b) {
        chartref = b;
    }

    /**
     * 属性のチャートから参照されるフィールドをセットする。
     * @param b true-属性のチャートから参照されている
     */
    public void setAttrReferencedByChart(boolean b) {
        chartAttrRef = b;
    }

    /**
     * 抑制文字列を設定する。
     * @param s 抑制文字列
     */
    public void setSuppressString(String s) {
        suppressString = s;
    }

    /**
     * 抑制文字列
     * @return 抑制文字列
     */
    public String getSuppressString() {
        return suppressString;
    }

    /**
     * チャートから参照されるフィールドなのかを判定する。
     * @return true-チャートから参照されている
     */
    public boolean isReferencedByChart() {
        return chartref;
    }

    /**
     * 属性のチャートから参照されるフィールドなのかを判定する。
     * @return true-属性のチャートから参照されている
     */
    public boolean isAttrReferencedByChart() {
        return chartAttrRef;
    }

    /**
     * 親オブジェクトを設定し、親から継承される情報を更新する。
     *
     * @param obj 親オブジェクト
     */
    @Override
    protected void setParent(BaseObject obj) {
        super.setParent(obj);
        // Only record and dataList are refreshed; form keeps the value set in the constructor.
        record = super.getRecordObject();
        dataList = form.getDriver().isReportMode() &&
                    record != null && record.isData();
    }

    /**
     * フィールド情報を返す。
     *
     * @return フィールド情報
     */
    public FieldBaseData getFieldBaseData() {
        return info;
    }

    /**
     * 親のレコード定義オブジェクトを返す。
     *
     * @return レコード定義オブジェクト
     */
    @Override
    public RecordObject getRecordObject() {
        return record;
    }

    /**
     * 配列数を設定する。
     *
     * @param num 配列数
     */
    public void setArraySize(int num) {
        // Each of the three generations gets num + 1 slots. Slot 0 is the base entry with index
        // -1, and slot k holds element k - 1, which is why getData adds one to the index. num 3
        // gives slots 0 to 3 for elements 0 to 2. Existing entries are replaced, not copied.
        for (int j = 0; j < reps.length; j++) {
            reps[j] = new DataAndAttrs[num + 1];
            for (int i = 0; i < reps[j].length; i++) {
                reps[j][i] = new DataAndAttrs(info, i - 1);
            }
        }
        count = num;
    }

    /**
     * 配列数を増やす。
     *
     * @param num 配列数
     */
    public void expandArraySize(int num) {
        // Unlike setArraySize, existing slots are kept and only missing ones are appended. A
        // smaller num removes no slots but still lowers count.
        for (int j = 0; j < reps.length; j++) {
            int n = reps[j].length;
            if (n < num + 1) {
                DataAndAttrs[] work = new DataAndAttrs[num + 1];
                System.arraycopy(reps[j], 0, work, 0, n);
                reps[j] = work;
                for (int i = n; i < num + 1; i++) {
                    reps[j][i] = new DataAndAttrs(info, i - 1);
                }
            }
            // Elements that become active beyond the old count are re-initialized from the
            // generation's base, including values and attributes. With fullRepeatLink, each of
            // them links to the same row of the target field. Example: count 2 growing to 4 resets
            // slots 3 and 4, that is elements 2 and 3.
            if (count < num) {
                for (int i = count + 1; i < num + 1; i++) {
                    reps[j][i].init(reps[j][0], true, true, fullRepeatLink);
                }
            }
        }
        count = num;
    }

    /**
     * フィールド情報の内部初期化を行う(その1)。
     */
    public void initialize1() {
        // Resolves the record, header-record and link names held in the base of the selected
        // generation into objects.
        DataAndAttrs data = getBase();
        data.record = form.findRecordObjectAll(data.strRecName);
        data.header = form.findRecordObjectAll(data.strHdrRecName);
        data.link = form.findLinkField(data.strLnkFldName);

        // 配列型連結フィールドの最初のフィールドの場合
        if (isArray() && data.link != null) {
            FieldObject link = data.link.getField();
            int index = data.link.getIndex();
            if (link != this && index == 0 &&
                link.getRepeatCount() == getRepeatCount()) {
                fullRepeatLink = true;
            }
        }

        // Spreads the resolved base into every element and resets values, attributes and
        // calculation flags.
        clear(true, true);
    }

    /**
     * フィールド情報の内部初期化を行う(その2)。
     */
    public void initialize2() {
        DataAndAttrs data = getBase();

        // 式をコンパイルする
        data.calc = compile(data.strCalcFormula, 0, -51);
        data.edit = compile(data.strEditFormula, 0, -60);
        // An element reuses the base's compiled operands only when it keeps the base type and the
        // very String instance that init copied. An element whose formula was replaced by an
        // attribute is compiled on demand in doCalcFormula or getEditValue.
        for (int i = 0; i < count; i++) {
            DataAndAttrs work = getData(i);
            if (work.nType == data.nType) {
                if (work.strCalcFormula == data.strCalcFormula) {
                    work.calc = data.calc;
                }
                if (work.strEditFormula == data.strEditFormula) {
                    work.edit = data.edit;
                }
            }
        }
    }

    /**
     * サマリー情報を設定する。
     *
     * @param types 該当サマリー情報の配列
     * @param index sums入力用配列のインデックス
     */
    public void addSummaryInfo(Operand[] types, int index) {
        // The operand array itself is the Hashtable key, so entries are matched by array identity,
        // and the index is stored boxed.
        sumfields.put(types, new Integer(index));
    }

    /**
     * サマリー情報を返す。
     *
     * @return サマリー情報
     */
    public Hashtable getSummaryInfo() {
        return sumfields;
    }


    /**
     * 計算対象のサマリタイプを設定する。
     *
     * @param type タイプ
     */
    public void setCalcSummaryTypes(int type) {
        // Bits accumulate with OR, and this method never removes one.
        calcSumTypes |= type;
    }

    /**
     * 計算対象のサマリタイプを返す。
     *
     * @return 計算対象のサマリタイプ
     */
    public int getCalcSummaryTypes() {
        return calcSumTypes;
    }


    /**
     * 実行されたサマリ情報をセットする。
     *
     * @param type タイプ
     */
    private void setExecSummaryTypes(int type) {
        // Called from setupSummary with the timing value, which is OR-ed into the executed set.
        execSumTypes |= type;
    }

    /**
     * 実行されたサマリタイプを返す。
     *
     * @return 実行済みのサマリタイプ
     */
    public int getExecSummaryTypes() {
        return execSumTypes;
    }


    /**
     * 小計キー値を設定する。
     *
     * @param str キー値文字列
     */
    public void setSummaryKey(String str) {
        key = str;
    }

    /**
     * 小計キー値を返す。
     *
     * @return 小計キー値文字列
     */
    public String getSummaryKey() {
        return key;
    }


    /**
     * 指定世代の基本データと属性を返す。
     *
     * @param rep reps内のどの世代を参照するか
     * @return 基本データと属性
     */
    private DataAndAttrs getBase(int rep) {
        // The base entry sits at element index -1, which getData maps to slot 0.
        return getData(-1, rep);
    }

    /**
     * 指定世代の i番目のデータと属性を返す。
     *
     * @param i 添字。アレイ型の場合に使用
     * @param rep reps内のどの世代を参照するか
     * @return i番目のデータと属性
     */
    private DataAndAttrs getData(int i, int rep) {
        // rep chooses the generation row (CURR 0, SAVE 1, or 2 for the older one), and i + 1 skips
        // the base slot. i may range from -1 to count - 1.
        return reps[rep][i + 1];
    }

    /**
     * The generation in use is stored on the form, so every field of the form reads the same one.
     * clearSums and resetAttribute switch it temporarily and then restore it.
     */
    private int getPrevious() {
        return form.getPreviousValues();
    }

    private void setPrevious(int gen) {
        form.setPreviousValues(gen);
    }

    /**
     * 現在参照している世代の基本データと属性を返す。
     *
     * @return 基本データと属性
     */
    private DataAndAttrs getBase() {
        return getBase(getPrevious());
    }

    /**
     * 現在参照している世代のデータと属性を返す。
     *
     * @param i 添字。アレイ型の場合に使用
     * @return i番目のデータと属性
     */
    private DataAndAttrs getData(int i) {
        return getData(i, getPrevious());
    }

    /**
     * データを退避し、現在のデータを初期化する。
     */
    public void save(boolean initAttr) {
        // Shifts from the oldest end: generation 1 is copied into 2 before 0 is copied into 1, so
        // no data is overwritten before it has been moved. copy clones non-empty lists and maps
        // instead of sharing them.
        for (int j = reps.length - 1; j > 0; j--) {
            getBase(j).copy(getBase(j - 1));
            for (int i = 0; i < count; i++) {
                getData(i, j).copy(getData(i, j - 1));
            }
        }
        // The current generation is then reset. initAttr drives both value and attribute clearing,
        // but dataList mode forces value clearing regardless.
        clear(initAttr, initAttr);
    }

    /**
     * 現在のデータと前に見たデータが等しいかを比較する。
     *
     * @param idx 実行中の行位置
     * @return true:等しい
     */
    public boolean dataEquals(int idx) {
        // Compares the link values of generations CURR and SAVE for the same element, using the
        // form comparator when one is set and string equality otherwise. Null becomes "", so a
        // null value and an empty value count as equal.
        Object data1 = getData(idx, CURR).getLinkValue();
        Object data2 = getData(idx, SAVE).getLinkValue();

        boolean equal = false;
        if (form.comparator == null) {
            equal = NumberString.toString(data1, "").equals(NumberString.toString(data2, ""));
        } else {
            equal = form.comparator
                        .compare(NumberString.toString(data1, ""), NumberString.toString(data2, "")) 
                    == 0;
        }
        return equal;
    }

    /**
     * フィールドの名前を返す。
     *
     * @return フィールド名
     */
    @Override
    public String getName() {
        return info.strFieldName;
    }

    /**
     * フィールドで実行される順位を返す
     * @return フィールドの順位
     */
    public int getSeqNo() {
        return info.nNo;
    }

    /**
     * リピートIDを返す。
     *
     * @return リピートID
     */
    public int getRepeatId() {
        // A field with a single element reports repeat id 0, whatever nRpID holds.
        return count > 1 ? info.nRpID : 0;
    }

    /**
     * リピート数を返す。
     * アレイ数からプラス１を引いたもの。
     * つまり、アレイの最大添字。
     *
     * @return リピート数
     */
    public int getRepeatCount() {
        // With count 1 the result is 0, which isArray treats as non-array.
        return count - 1;
    }

    /**
     * 配列数を返す。
     *
     * @return 配列数
     */
    public int getArraySize() {
        return count;
    }

    /**
     * 配列型かどうか。
     *
     * @return true:配列型
     */
    public boolean isArray() {
        return getRepeatCount() != 0;
    }

    /**
     * フィールド連結名を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return フィールド連結名
     */
    public String getLinkName(int i) {
        return getData(i).strLnkFldName;
    }

    /**
     * フィールド連結区切り文字を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return フィールド連結区切り文字
     */
    public String getLinkDelim(int i) {
        return getData(i).strLinkDelim;
    }

    /**
     * 計算式を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return 計算式
     */
    public String getCalcFormula(int i) {
        return getData(i).strCalcFormula;
    }

    /**
     * 編集式を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return 編集式
     */
    public String getEditFormula(int i) {
        return getData(i).strEditFormula;
    }

    /**
     * 一時保存されたオリジナル値を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return オリジナル値
     */
    public Object getOriginalValue(int i) {
        return getData(i).getOriginalValue();
    }

    /**
     * オリジナル値を設定する。
     *
     * @param obj オリジナル値
     * @param i 対象のアレイのインデックス
     */
    public void setOriginalValueAt(Object obj, int i) {
        getData(i).setOriginalValue(obj);
    }

    /**
     * 自動連結フィールド(列属性でのデータ連結)かどうかを返す。
     *
     * @param i 対象のアレイのインデックス
     * @return true:自動連結対象
     */
    public boolean isAutoLink(int i) {
        // Auto link means a column-style self link: report mode, an owning record, a
        // single-element field, and an element whose link points back to this same field.
        DataAndAttrs data = getData(i);
        return form.getDriver().isReportMode() &&
               getRecordObject() != null &&
               !isArray() &&
               data.link != null &&
               data.link.getField() == this;
    }

    /**
     * 自動連結モードが1以上での処理か？
     * @param i 配列index
     * @return true-自動連結モードが1以上でのデータ連結
     */
    public boolean isNewAutoLink(int i) {
        // The driver's auto-link mode separates the queued handling (mode above 0), used by
        // splitLinkData, dataLink and execEditFormula, from the mode-0 handling.
        return (getAutoLinkMode() > 0) && isAutoLink(i);
    }

    /**
     * 自動連結モードが0での処理か？
     * @param i 配列index
     * @return true-自動連結モードが0でのデータ連結
     */
    public boolean isOldAutoLink(int i) {
        return (getAutoLinkMode() == 0) && isAutoLink(i);
    }

    /**
     * 自動データ連結のモードを返す。
     *
     * @return 自動データ連結のモード
     */
    private int getAutoLinkMode() {
        return form.getDriver().getAutoLinkMode();
    }

    /**
     * 連結フィールドの参照モードを返す。
     *
     * @return 0より大きい場合、連結元フィールドの参照で連結値を返す
     */
    private int getLinkFieldRefMode() {
        return form.getDriver().getLinkFieldRefMode();
    }

    /**
     * 分割時のフィールド長を返す。
     *
     * @param i 対象のアレイのインデックス
     * @param autoLink true-自動連結フィールドへの格納
     * @return 分割する長さ
     */
    private int getSplitLength(int i, boolean autoLink) {
        // Auto-link storage allows twice the digit count. With nKeta 10 and nBuffLen 15, auto link
        // gives 20, isCompatible(128) gives 15, and otherwise the result is 10.
        DataAndAttrs data = getData(i);
        if (autoLink) {
            return Math.max(data.nKeta * 2, data.nBuffLen);
        } else if (form.getDriver().isCompatible(128)) {
            return Math.max(data.nKeta, data.nBuffLen);
        } else {
            return data.nKeta;
        }
    }

    /**
     * フィールド長を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return 必要なバイト長
     */
    public int getLength(int i) {
        // Unlike getFieldLength, a non-auto-link element reports only nKeta and ignores nBuffLen.
        DataAndAttrs data = getData(i);
        if (isAutoLink(i)) {
            return Math.max(data.nKeta * 2, data.nBuffLen);
        } else {
            return data.nKeta;
        }
    }

    /**
     * フィールドデータの実効長を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return 必要なバイト長
     */
    private int getFieldLength(int i) {
        // Used when buffer lengths are summed. nKeta 8 with nBuffLen 12 gives 12, or 16 for an
        // auto-link element.
        DataAndAttrs data = getData(i);
        if (isAutoLink(i)) {
            return Math.max(data.nKeta * 2, data.nBuffLen);
        } else {
            return Math.max(data.nKeta, data.nBuffLen);
        }
    }


    /**
     * バッファ領域を返す。
     * 必要なバイト長を返す。データ連結の場合は連結せず、各フィールド長の合計を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return 必要なバイト長
     */
    public int getBufferLength(int i) {
        // Only string and barcode types get a length. Number, bitmap and any other type return -1,
        // which adjustStringLength treats as no limit.
        int len = -1;
        DataAndAttrs data = getData(i);
        switch (data.nType) {
            case STRING:
            case BARCODE:
                if (data.link == null) {
                    len = getFieldLength(i);
                } else {
                    // For a linked element, the lengths of every entry in the chain built by
                    // makeDataLinkList are added, this element included. A chain of lengths 10, 6
                    // and 6 gives 22.
                    ArrayList list = makeDataLinkList(new FieldIndex(this, i));
                    len = 0;
                    for (int j = 0, size = list.size(); j < size; j++) {
                        FieldIndex lf = (FieldIndex)list.get(j);
                        len += lf.getField().getFieldLength(lf.getIndex());
                    }
                }
                break;
            default:
                break;
        }
        return len;
    }

    /**
     * 値からフィールド長に合わせたデータを返す。
     *
     * @param i 対象のアレイのインデックス
     * @param str データ
     * @return 調整後のデータ
     */
    public String adjustDataLength(int i, String str) {
        // The shared Unicode helper is switched to this field's font kind before the length is
        // measured.
        ucCharacter.setFontNum(info.Attr.nKind);
        return adjustStringLength(str, getBufferLength(i));
    }

    /**
     * 値から長さに合わせたデータを返す。
     *
     * @param str データ
     * @param length 長さ
     * @return 調整後のデータ
     */
    private String adjustStringLength(String str, int length) {
        // A negative length returns the string unchanged; otherwise it is cut with
        // getBytesSubstring(0, length) and returned as the full string of that part.
        if (length >= 0) {
            ucCharacter.setFontNum(info.Attr.nKind);
            ClusteredString nstr = form.builder.getClusteredString(str);
            nstr = nstr.getBytesSubstring(0, length);
            str = nstr.getFullString();
        }
        return str;
    }

    /**
     * フィールドのデータ型を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return データ型(STRING,NUMBER,BARCODE,BITMAP)
     */
    public int getDataType(int i) {
        return getData(i).nType;
    }

    /**
     * 文字型かどうか。
     *
     * @param i 対象のアレイのインデックス
     * @return true:文字型
     */
    public boolean isString(int i) {
        return getDataType(i) == STRING;
    }

    /**
     * 数値型かどうか。
     *
     * @param i 対象のアレイのインデックス
     * @return true:数値型
     */
    public boolean isNumber(int i) {
        return getDataType(i) == NUMBER;
    }

    /**
     * バーコード(文字)型かどうか。
     *
     * @param i 対象のアレイのインデックス
     * @return true:バーコード(文字)型
     */
    public boolean isBarCode(int i) {
        return getDataType(i) == BARCODE;
    }

    /**
     * ビットマップ型かどうか。
     *
     * @return true:ビットマップ型
     */
    public boolean isBitmap(int i) {
        return getDataType(i) == BITMAP;
    }

    /**
     * フラグを返す。
     *
     * @param i 対象のアレイのインデックス
     * @return フラグ
     */
    public int getFlag(int i) {
        return getData(i).getFlag();
    }

    /**
     * 非表示かどうか。
     *
     * @param i 対象のアレイのインデックス
     * @return true:非表示
     */
    public boolean isHidden(int i) {
        // Reads the base entry of generation CURR, so every element shares one hidden flag, and
        // the generation selected on the form is not consulted.
        return (getBase(CURR).getFlag() & HIDDEN) != 0;
    }

    /**
     * Sets or clears only the HIDDEN bit on the base entry of generation CURR and leaves the other
     * bits intact. PRINT=0 in checkAttributeAt is what turns hiding on.
     */
    public void setHidden(int i, boolean b) {
        DataAndAttrs base = getBase(CURR);
        int flag = base.getFlag();
        if (b) {
            flag |= HIDDEN;
        } else {
            flag &= ~HIDDEN;
        }
        base.setFlag(flag);
    }

    /**
     * 小計見出し(第一頁)かどうか。
     *
     * @param i 対象のアレイのインデックス
     * @return true:小計見出し(第一頁)
     */
    public boolean isGroupFirstPage(int i) {
        // Group and suppression flags come from the element's own flag word in the selected
        // generation, while the hidden and page flags read the base of generation CURR.
        return (getFlag(i) & HEAD_PAGE) != 0;
    }

    /**
     * 小計見出し(最終頁)かどうか。
     *
     * @param i 対象のアレイのインデックス
     * @return true:小計見出し(最終頁)
     */
    public boolean isGroupLastPage(int i) {
        return (getFlag(i) & TAIL_PAGE) != 0;
    }

    /**
     * データ抑制かどうか。
     *
     * @param i 対象のアレイのインデックス
     * @return true:データ抑制
     */
    public boolean isSuppress(int i) {
        return (getFlag(i) & SUPPRESS_DATA) != 0;
    }

    /**
     * 行抑制または中央抑制かどうか。
     *
     * @param i 対象のアレイのインデックス
     * @return true:行抑制または中央抑制
     */
    public boolean isSuppressLineOrCenter(int i) {
        return (getFlag(i) & (SUPPRESS_CENTER | SUPPRESS_LINE)) != 0;
    }

    /**
     * 小計対象フィールドの最終行かどうか。
     *
     * @param i 対象のアレイのインデックス
     * @return true:最終行
     */
    public boolean isGroupLastLine(int i) {
        return (getFlag(i) & GROUP_TAIL) != 0;
    }

    /**
     * 小計情報のあるヘッダレコードオブジェクトを返す。
     *
     * @return ヘッダレコードオブジェクト
     */
    public RecordObject getHeaderRecord() {
        // Header, total, blank, comment and banner settings live on the base entry of generation
        // CURR. init copies them to element 0 only and gives null to the elements after it.
        return getBase(CURR).header;
    }

    /**
     * トータルレコード定義オブジェクトを返す。
     *
     * @return 小計レコード定義オブジェクト
     */
    public RecordObject getTotalRecord() {
        return getBase(CURR).record;
    }

    /**
     * ブランクレコード定義オブジェクトを設定する。
     *
     * @param i 対象のアレイのインデックス
     * @param rec ブランクレコード定義オブジェクト
     */
    public void setBlankRecord(int i, RecordObject rec) {
        getBase(CURR).blank = rec;
    }

    /**
     * ブランクレコードオブジェクトを返す。
     *
     * @param i 対象のアレイのインデックス
     * @return ブランクレコード定義オブジェクト
     */
    public RecordObject getBlankRecord(int i) {
        return getBase(CURR).blank;
    }

    /**
     * コメントレコード定義オブジェクトを設定する。
     *
     * @param i 対象のアレイのインデックス
     * @param rec コメントレコード定義オブジェクト
     */
    public void setCommentRecord(int i, RecordObject rec) {
        getBase(CURR).comment = rec;
    }

    /**
     * コメントレコードオブジェクトを返す。
     *
     * @param i 対象のアレイのインデックス
     * @return レコード定義オブジェクト
     */
    public RecordObject getCommentRecord(int i) {
        return getBase(CURR).comment;
    }

    /**
     * ライン帳票への変換形式を設定する。
     *
     * @param i 対象のアレイのインデックス
     * @param name ライン帳票名
     */
    public void setBannerForm(int i, String name) {
        getBase(CURR).banner = name;
    }

    /**
     * ライン帳票への変換形式を返す。
     *
     * @param i 対象のアレイのインデックス
     * @return ライン帳票名
     */
    public String getBannerForm(int i) {
        return getBase(CURR).banner;
    }

    /**
     * 小計情報のあるヘッダレコードオブジェクトを設定する。
     *
     * @param rec ヘッダレコードオブジェクト
     */
    public void setHeaderRecord(RecordObject rec) {
        getBase(CURR).header = rec;
    }

    /**
     * トータルレコード定義オブジェクトを設定する。
     *
     * @param rec トータルレコード定義オブジェクト
     */
    public void setTotalRecord(RecordObject rec) {
        getBase(CURR).record = rec;
    }

    /**
     * ソート順序を返す。
     *
     * @return ソート順序
     */
    public int getSortOrder() {
        // Sort order is kept in nFlag2 of the base; ORDER=DESC stores it negated.
        return getBase(CURR).nFlag2;
    }

    /**
     * ソート順序を返す。
     *
     * @param i 対象のアレイのインデックス
     *
     * @return ソート順序
     */
    public int getSortOrder(int i) {
        return getSortOrder();
    }

    /**
     * ソート順序を設定する。
     *
     * @param order ソート順序
     */
    public void setSortOrder(int i, int order) {
        getBase(CURR).nFlag2 = order;
    }

    /**
     * 表示順序を返す。
     *
     * @return 表示順序
     */
    public int getDisplayOrder() {
        return getBase(CURR).nFlag3;
    }

    /**
     * ブックマーク順序を返す。
     *
     * @return ブックマーク順序
     */
    public int getBookmarkOrder() {
        return getBase(CURR).nBookmarkLevel;
    }

    /**
     * 復帰改行かどうか。
     *
     * @return 復帰改行
     */
    public boolean isNewLine() {
        return (getBase(CURR).getFlag() & NEW_LINE) != 0;
    }

    /**
     * 復帰改頁かどうか。
     *
     * @return 復帰改頁
     */
    public boolean isNewPage() {
        return (getBase(CURR).getFlag() & NEW_PAGE) != 0;
    }

    /**
     * Sets or clears only the NEW_PAGE bit on the base of generation CURR; the FF attribute drives
     * it from a non-zero parameter.
     */
    public void setNewPage(int i, boolean b) {
        DataAndAttrs base = getBase(CURR);
        int flag = base.getFlag();
        if (b) {
            flag |= NEW_PAGE;
        } else {
            flag &= ~NEW_PAGE;
        }
        base.setFlag(flag);
    }

    /**
     * 累計クリアかどうか。
     *
     * @return 累計クリア
     */
    public boolean isSummaryClear() {
        return (getBase(CURR).getFlag() & CSUM_CLEAR) != 0;
    }

    /**
     * 終頁かどうか。
     *
     * @return 終頁
     */
    public boolean isEndOfPage() {
        return (getBase(CURR).getFlag() & END_OF_PAGE) != 0;
    }

    /**
     * CURR is passed here as the index argument. As with the other flag setters, the change lands
     * on the base of generation CURR.
     */
    public void setEndOfPage() {
        setEndOfPage(CURR, true);
    }

    public void setEndOfPage(int i, boolean b) {
        DataAndAttrs base = getBase(CURR);
        int flag = base.getFlag();
        if (b) {
            flag |= END_OF_PAGE;
        } else {
            flag &= ~END_OF_PAGE;
        }
        base.setFlag(flag);
    }

    /**
     * 変更フラグを設定する。
     *
     * @param b 変更フラグ
     */
    public void setModified(boolean b) {
        // Covers only the elements of the selected generation, not the base entry.
        for (int i = 0; i < count; i++) {
            getData(i).setModified(b);
        }
    }

    /**
     * 変更フラグを返す。
     */
    public boolean isModified() {
        for (int i = 0; i < count; i++) {
            if (getData(i).isModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * サマリ項目をロックする。
     */
    public boolean lockSums(String[] names) {
        // Offset -1 makes the helper lock matching summaries instead of clearing them, and only
        // the selected generation is affected.
        return clearSums(names, -1);
    }

    /**
     * 全世代のサマリ情報をクリアする。
     *
     * @param history true-クリア位置0から開始する、false-クリア位置1から開始する
     * @return いずれかのサマリ情報をクリアした場合はtrue
     */
    public boolean clearSums(String[] names, boolean history) {
        // Walks from the selected generation down to 0, switching the form's generation each time
        // and restoring it at the end. The clear offset grows by one per older generation. With
        // generation 2 and history false, generations 2, 1 and 0 are cleared at offsets 1, 2 and
        // 3; history true starts at offset 0.
        boolean result = false;
        int offset = 0;
        if (!history) {
            offset = SAVE;
        }
        int gen = getPrevious();
        for (int j = gen; j >= 0; j--) {
            setPrevious(j);
            if (clearSums(names, offset++)) {
                result = true;
            }
        }
        setPrevious(gen);
        return result;
    }

    private boolean clearSums(String[] names, int offset) {
        boolean result = false;
        // Element maps are processed first and then the base map of the same generation; a match
        // in any of them makes the result true.
        for (int i = 0; i < count; i++) {
            if (clearSums(names, getData(i).sums, offset)) {
                result = true;
            }
        }
        if (clearSums(names, getBase().sums, offset)) {
            result = true;
        }
        return result;
    }

    private boolean clearSums(String[] names, HashMap hash, int offset) {
        boolean result = false;
        if (hash.size() > 0) {
            if (names != null) {
                // Before comparing, the key skips its one-letter prefix plus as many characters as
                // the driver's distinct marker has. The remainder is then tested against each
                // name, and the first name it starts with decides.
                String sumkey = createSummaryKey(false, null);
                int length = sumkey.length() +
                             form.getDriver().getDistinctMarker(false).length();
                Iterator it = hash.keySet().iterator();
                while (it.hasNext()) {
                    String key = String.valueOf(it.next());
                    String subkey = key.substring(length);
                    for (int i = 0; i < names.length; i++ ) {
                        if (subkey.startsWith(names[i])) {
                            Summary summary = (Summary)hash.get(key);
                            if (offset < 0) {
                                summary.lock();
                            } else {
                                summary.clear(offset);
                            }
                            result = true;
                            break;
                        }
                    }
                }
            } else {
                // With no names, every summary in the map is either locked or cleared at CURR,
                // whatever the positive offset is.
                Iterator it = hash.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    Summary summary = (Summary)entry.getValue();
                    if (offset < 0) {
                        summary.lock();
                    } else {
                        summary.clear(CURR);
                    }
                }
            }
        }
        return result;
    }

    /**
     * キー表示でインデックス情報を出力する。
     */
    public void writeIndex(DataOutput out) throws IOException {
        // The key is the value of element 0 in the selected generation, or the type's default when
        // that value is null. The layout written here must match readIndex.
        String str = NumberString.toString(getValueDefAt(CURR));
        if (isNumber(CURR)) {
            if (form.getDriver().isDecimalMode()) {
                FloatDecimal decimal = new FloatDecimal(str);
                decimal.writeValue(out);
            } else {
                out.writeDouble(NumberString.toDouble(str));
            }
        } else {
            // Strings are prefixed with a 16-bit count. The count is of bytes in the sort
            // encoding, or of chars when no encoding is set. A 3-char string in the char branch
            // writes 2 + 6 bytes.
            if (encoding != null) {
                byte[] bytes = str.getBytes(encoding);
                out.writeShort(bytes.length);
                out.write(bytes);
            } else {
                out.writeShort(str.length());
                out.writeChars(str);
            }
        }
    }

    /**
     * キー表示でインデックス情報を入力する。
     */
    public Object readIndex(DataInput in) throws IOException {
        Object data;
        // Returns a FloatDecimal, a one-element double array, a raw byte array or the result of
        // readChars. The choice follows the same decimal and encoding switches as writeIndex, so
        // both sides need the same driver settings.
        if (isNumber(CURR)) {
            if (form.getDriver().isDecimalMode()) {
                FloatDecimal decimal = new FloatDecimal();
                decimal.readValue(in);
                data = decimal;
            } else {
                data = new double[] { in.readDouble() };
            }
        } else {
            if (encoding != null) {
                int length = in.readUnsignedShort();
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                data = bytes;
            } else {
                int length = in.readUnsignedShort();
                // indexBuffer is reused across calls. length << 1 sizes it at two bytes per char,
                // so 5 chars read 10 bytes.
                MemoryBuffer buffer = indexBuffer;
                buffer.seek(0);
                buffer.setLength(length << 1);
                in.readFully(buffer.getBuffer(), 0, buffer.length());
                data = buffer.readChars(length);
            }
        }
        return data;
    }

    /**
     * データと属性を保存する。
     */
    public void writeValue(DataOutput out) throws IOException {
        // Each element is written as a presence boolean, the input as UTF when present, a 16-bit
        // attribute count and each attribute as UTF. For search fields in meta mode, the original
        // value follows, with null written as "". readValue reads the same sequence, so both sides
        // need the same count and metadata switch.
        boolean metadata = form.metaMode && isSearchField();
        for (int i = 0; i < count; i++) {
            DataAndAttrs data = getData(i);

            // Only the raw input is saved. After readValue the calculated and link values equal
            // the input until the formulas run again.
            String str = NumberString.toString(data.getInputValue(), null);
            if (str != null) {
                out.writeBoolean(true);
                out.writeUTF(str);
            } else {
                out.writeBoolean(false);
            }

            ArrayList attr = data.attr;
            int attrsize = attr.size();
            out.writeShort(attrsize);
            for (int j = 0; j < attrsize; j++) {
                out.writeUTF((String)attr.get(j));
            }
            if (metadata) {
                str = NumberString.toString(data.getOriginalValue(), "");
                out.writeUTF(str);
            }
        }
    }

    /**
     * データと属性を復帰化する。
     */
    public void readValue(DataInput in) throws IOException {
        boolean metadata = form.metaMode && isSearchField();
        for (int i = 0; i < count; i++) {
            DataAndAttrs data = getData(i);

            if (in.readBoolean()) {
                // setInputValue also resets the calculated and link values. When the text contains
                // the start marker, it rewrites the formulas' attribute markers as well.
                data.setInputValue(in.readUTF());
            } else {
                data.setInputValue(null);
            }

            ArrayList attr = data.attr;
            // The stored attribute list is replaced entirely by what the stream holds.
            attr.clear();
            int attrsize = in.readUnsignedShort();
            for (int j = 0; j < attrsize; j++) {
                attr.add(in.readUTF());
            }
            if (metadata) {
                String str = in.readUTF();
                data.setOriginalValue(str);
            }
        }
    }

    /**
     * サマリー情報を一時的に出力する。
     *
     * @param outs サマリ情報の出力先
     * @param names ページサマリ
     */
    public void writeSums(DataOutput[] outs, String[] names)
            throws IOException {
        String sumkey = createSummaryKey(false, null);
        int length = sumkey.length() +
                     form.getDriver().getDistinctMarker(false).length();
        for (int i = 0; i < count; i++) {
            // The TreeMap copy iterates keys in sorted order, so readSums, walking the same keys
            // in the same order, puts each value back into the matching summary. Values are read
            // from generation SAVE, while readSums writes into generation CURR.
            TreeMap sums = new TreeMap(getData(i, SAVE).sums);
            if (sums.size() > 0) {
                Iterator it = sums.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String)it.next();
                    String subkey = key.substring(length);
                    for (int j = 0; j < names.length; j++ ) {
                        if (subkey.startsWith(names[j])) {
                            // タブ区切りの数でブレークレベルを求める
                            int breakLevel = 0;
                            // The break level is the number of tabs in the key remainder. "A\tB"
                            // has one tab and goes to outs[1]; a key with no tab goes to outs[0].
                            // outs must be long enough for the deepest level.
                            for (int p = -1; (p = subkey.indexOf('\t', p + 1)) >= 0; ) {
                                breakLevel++;
                            }
                            Summary summary = (Summary)sums.get(key);
                            outs[breakLevel].writeUTF(NumberString.toString(summary.get()));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * サマリー情報を読み込む。
     *
     * @param ins サマリ情報の読込先
     * @param names ページサマリ
     */
    public boolean readSums(DataInput[] ins, String[] names) throws IOException {
        boolean result = false;
        String sumkey = createSummaryKey(false, null);
        int length = sumkey.length() +
                     form.getDriver().getDistinctMarker(false).length();
        for (int i = 0; i < count; i++) {
            TreeMap sums = new TreeMap(getData(i, CURR).sums);
            if (sums.size() > 0) {
                Iterator it = sums.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String)it.next();
                    String subkey = key.substring(length);
                    for (int j = 0; j < names.length; j++ ) {
                        if (subkey.startsWith(names[j])) {
                            // タブ区切りの数でブレークレベルを求める
                            int breakLevel = 0;
                            for (int p = -1; (p = subkey.indexOf('\t', p + 1)) >= 0; ) {
                                breakLevel++;
                            }

                            Summary summary = (Summary)sums.get(key);
                            // Each matching summary consumes one UTF string from the stream for
                            // its level, in sorted key order. The streams must therefore come from
                            // writeSums with the same keys and names.
                            String str = ins[breakLevel].readUTF();
                            summary.set(str);
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 添え字をアレイの範囲と比較し、計算処理用の値に補正する。
     * もし、アレイでない場合は添え字は0固定。
     * 添え字が範囲外の場合はエラーコードを返す。
     *
     * @return アレイ要素を除いた添え字(0ベース)
     */
    public int checkIndex(int i) {
        // For an array with count 3, indexes 1 to 3 map to 0 to 2, and 0 or 4 give -22. A single
        // field accepts only 0, which maps to 0.
        int ret = -22; // Invalid array index
        if (isArray()) {
            if (i > 0 && i <= count) {
                ret = i - 1;
            }
        } else if (i == 0) {
            ret = 0;
        }
        return ret;
    }

    /**
     * 入力値を設定する。
     *
     * @param obj 入力値
     */
    public void setValue(Object obj) {
        // CURR doubles here as element index 0.
        setValueAt(obj, CURR);
    }

    /**
     * 入力値を設定する。
     *
     * @param obj 入力値
     * @param i 添え字。
     */
    public void setValueAt(Object obj, int i) {
        getData(i).setInputValue(obj);
    }


    /**
     * 値を返す。
     *
     * @return 値(計算値)。データがない場合は<code>null</code>
     */
    public Object getValue() {
        return getValueAt(CURR);
    }

    /**
     * 値を戻す。
     *
     * @param i 添え字。
     * @return 値(計算値)。データがない場合は<code>null</code>
     */
    public Object getValueAt(int i) {
        // Returns the link value, which a data link may overwrite after calculation; the element's
        // calculated value is kept separately.
        return getData(i).getLinkValue();
    }


    /**
     * 値を返す。
     * データがない場合は型に応じたデフォルト値が返る。
     *
     * @return 値(計算値)
     */
    public Object getValueDef() {
        return getValueDefAt(CURR);
    }

    /**
     * 値を返す。
     * データがない場合は型に応じたデフォルト値が返る。
     *
     * @param i 添え字。
     * @return 値(計算値)
     */
    public Object getValueDefAt(int i) {
        Object obj = getValueAt(i);
        if (obj == null) {
            obj = getDefaultValue(i);
        }
        return obj;
    }

    /**
     * デフォルト値を返す。
     *
     * @param i 添え字。
     * @return 値(計算値)
     */
    public Object getDefaultValue(int i) {
        // Numbers default to the string "0" and every other type to "".
        return isNumber(i) ? "0" : "";
    }

    /**
     * 属性値を設定する。
     *
     * @param str 属性文字列
     * @return ステータス(初期値を定義する属性はその場で処理する)
     */
    public int setAttrAt(String str, int i) {
        int status = 0;
        // Attributes marked as defining initial values (PRINT, ORDER, ALIAS, BLANK, COMMENT,
        // PAGENO, FF, BANNER) are applied at once. All others are queued in the element's list
        // until processAttribute runs.
        if (isInitializeAttribute(str)) {
            status = checkAttributeAt(str, i);
        } else {
            getData(i).attr.add(str);
        }
        return status;
    }

    /**
     * 属性値を設定する。
     *
     * @param attr 属性文字列
     */
    public int setAttr(ArrayList attr) {
        return setAttrAt(attr, CURR);
    }

    /**
     * 属性値を設定する。
     *
     * @param attr 属性文字列
     * @param i 添え字。
     */
    public int setAttrAt(ArrayList attr, int i) {
        int status = 0;
        int size = attr.size();
        // Every entry is applied, and the status is the last negative one seen, so a later error
        // code replaces an earlier one. 0 means none failed.
        for (int j = 0; j < size; ++j) {
            int ret = setAttrAt(attr.get(j).toString(), i);
            if (ret < 0) {
                status = ret;
            }
        }
        return status;
    }

    /**
     * 属性値を戻す。
     * @return 属性値(ArrayList)
     */
    public ArrayList getAttr() {
        return getAttrAt(CURR);
    }

    /**
     * 属性値を戻す。
     *
     * @param i 添え字。
     * @return 属性値(ArrayList)
     */
    public ArrayList getAttrAt(int i) {
        return getData(i).attr;
    }

    /**
     * 属性値を初期化する。
     */
    public void clearAttribute() {
        for (int i = 0; i < count; i++) {
            getAttrAt(i).clear();
        }
    }

    /**
     * 過去値と同一属性メソッドは削除する
     */
    public void resetAttribute() {
        // For each element that holds attributes, every earlier generation loses the leading
        // entries of its own list that match, by reference and in order, the entries of this
        // element's list. The scan stops at the first mismatch, and the current list is then
        // emptied. Current [a, b] with an older [a, b, c] leaves the older list as [c].
        int gen = getPrevious();
        for (int i = 0; i < count; i++) {
            ArrayList attr = getAttrAt(i);
            int size = attr.size();
            if (size > 0) {
                for (int j = gen - 1; j >= 0; --j) {
                    setPrevious(j);
                    ArrayList pattr = getAttrAt(i);
                    int psize = pattr.size();
                    int n = Math.min(size, psize);
                    int k;
                    for (k = 0; k < n; ++k) {
                        if (attr.get(k) != pattr.get(0)) {
                            break;
                        }
                        pattr.remove(0);
                    }
                }
                setPrevious(gen);
                attr.clear();
            }
        }
    }

    /**
     * 保留中の属性を処理する。
     */
    public void processAttribute() {
        // The list is cloned and cleared before anything is applied, because checkAttributeAt
        // re-adds DATASTYLE, KETA, LINKFIELD and unknown names to that same list. Those entries
        // are still queued afterwards.
        for (int j = 0; j < count; ++j) {
            ArrayList attr = getAttrAt(j);
            if (attr.size() > 0) {
                ArrayList copy = (ArrayList)attr.clone();
                attr.clear();
                int size = copy.size();
                for (int i = 0; i < size; ++i) {
                    checkAttributeAt(String.valueOf(copy.get(i)), j);
                }
            }
        }
    }

    /**
     * 初期値を定義するメソッドかどうかを判定する。
     *
     * @param str 属性情報
     * @return true-初期値を定義するメソッド
     */
    public boolean isInitializeAttribute(String str) {
        // =以前の属性名だけを取得     
        int separator = str.indexOf('=');
        // Only the text before the first '=' counts, trimmed and upper-cased, so " print =1"
        // matches PRINT; a name not in the table returns false.
        if (separator >= 0) {
            str = str.substring(0, separator);
        }
        str = str.trim().toUpperCase();

        // 属性が予約語か否かで判断する
        for (int i = 0; i < attributes.length; i++) {
            // 属性名
            if (str.equals(attributes[i][0])) {
                // 初期値を定義する属性かどうか
                boolean[] flags = (boolean[])attributes[i][2];
                return flags[1];
            }
        }
        return false;
    }

    /**
     * 属性情報を設定する。
     *
     * @param str 属性情報
     * @param i 添字。
     *
     * @return ステータス
     */
    public int checkAttributeAt(String str, int i) {
        int status = 0; // OK

        String param = "";
        String prop = str;
        // Splits at the first '=', so "ORDER=desc" gives the name ORDER and the parameter desc. A
        // string without '=', or one ending in '=', gets an empty parameter.
        int separator = prop.indexOf('=');
        if (separator >= 0) {
            if (separator + 1 < prop.length()) {
                param = prop.substring(separator + 1);
            } else {
                param = "";
            }
            prop = prop.substring(0, separator);
        }
        prop = prop.trim().toUpperCase();
        param = param.trim();

        // 属性毎に処理を設定する
        boolean errflg = false;
        for (int idx = 0; idx < attributes.length; idx++) {
            // 属性名
            if (!prop.equals(attributes[idx][0])) {
                continue;
            }

            // 属性クラスごとの追加処理
            DataAndAttrs work = getData(i);
            // Only the first table entry with a matching name is handled, and the loop then
            // breaks.
            switch (((int[])attributes[idx][1])[0]) {
                case ATTRIBUTE_FORMFEED:
                    // 改頁
                    setNewPage(i, NumberString.toInt(param) != 0);
                    break;
                case ATTRIBUTE_PAGENO:
                    // 終頁
                    setEndOfPage(i, NumberString.toInt(param) != 0);
                    break;
                case ATTRIBUTE_BLANK:
                    {
                        // ブランク行
                        RecordObject rec = form.findRecordObjectAll(param);
                        setBlankRecord(i, rec);
                        if (param.length() > 0 && rec == null) {
                            status = -506; // 不正なレコード名
                        }
                        break;
                    }
                case ATTRIBUTE_COMMENT:
                    {
                        // コメント行
                        RecordObject rec = form.findRecordObjectAll(param);
                        setCommentRecord(i, rec);
                        if (param.length() > 0 && rec == null) {
                            status = -506; // 不正なレコード名
                        }
                        break;
                    }
                case ATTRIBUTE_BANNER:
                    setBannerForm(i, param);
                    break;
                case ATTRIBUTE_ORDER:
                    // ASC and DESC change only the sign and keep the magnitude, so order 3 becomes
                    // -3 with DESC and 3 again with ASC. Any other parameter is parsed as the new
                    // order.
                    if (param.equalsIgnoreCase("ASC")) {
                        setSortOrder(i, Math.abs(getSortOrder(i)));
                    } else if (param.equalsIgnoreCase("DESC")) {
                        setSortOrder(i, -Math.abs(getSortOrder(i)));
                    } else {
                        setSortOrder(i, NumberString.toInt(param));
                    }
                    break;
                case ATTRIBUTE_ALIAS:
                    // The alias is registered on the driver under the field name and is not stored
                    // on the element.
                    form.getDriver().setAliasName(getName(), param);
                    break;
                case ATTRIBUTE_CALC:
                    // The new formula drops this element's compiled operand, so the formula is
                    // compiled again the next time it is needed.
                    work.strCalcFormula = param;
                    work.calc = null;
                    break;
                case ATTRIBUTE_EDIT:
                    work.strEditFormula = param;
                    work.edit = null;
                    break;
                case ATTRIBUTE_PRINT:
                    // PRINT=0 hides the field, and any other integer shows it.
                    setHidden(i, NumberString.toInt(param) == 0);
                    break;
                case ATTRIBUTE_DATASTYLE:
                    work.nType = NumberString.toInt(param);
                    //データ型を変更した場合は、全フィールドの式を再コンパイルさせる。
                    if (work.nType != getBase(CURR).nType) {
                        FieldObject[] fields = form.getAllFieldObjects();
                        for (int j = 0; j < fields.length; ++j) {
                            FieldObject field = fields[j];
                            int size = field.getArraySize();
                            for (int k = 0; k < size; ++k) {
                                field.getData(k).calc = null;
                                field.getData(k).edit = null;
                            }
                        }
                    }
                    break;
                case ATTRIBUTE_KETA:
                    work.nKeta = NumberString.toInt(param);
                    break;
                case ATTRIBUTE_LINKFIELD:
                    // フィールド連結
                    work.strLnkFldName = param;
                    // A name that resolves to nothing leaves link null and returns -505. An empty
                    // name simply removes the link.
                    work.link = form.findLinkField(param);
                    if (param.length() > 0 && work.link == null) {
                        // 不正な連結フィールド
                        status = -505;
                    }
                    break;
            }

            // 属性名称が予約語の場合、属性に格納しない
            boolean[] flags = (boolean[])attributes[idx][2];
            // Handled names whose first flag is set are not stored again. DATASTYLE, KETA,
            // LINKFIELD and unmatched names fall through to setAttrAt, which queues them because
            // they do not define initial values.
            if (flags[0]) {
                errflg = true;
            }
            break;
        }

        if (!errflg) {
            setAttrAt(str, i);
        }
        return status;
    }

    /**
     * データを初期化する。
     * @param b true-データ値もクリアする
     */
    public void clear(boolean b) {
        clear(b, true);
    }

    /**
     * データを初期化する。
     *
     * @param b true-データ値もクリアする
     * @param bAttr true-属性もクリアする
     */
    public void clear(boolean b, boolean bAttr) {
        // dataList mode always clears values, even when b is false.
        boolean bForceClear = (b || dataList);

        for (int i = 0; i < count; i++) {
            DataAndAttrs data = getData(i);
            // Each element takes its definitions from the base of the selected generation.
            data.init(getBase(), bForceClear, bAttr, fullRepeatLink);
        }

        // 計算処理の初期化
        setCalcState(-1, false);
        calcLeadPart = 0;
    }


    /**
     * 実行フラグを戻す。
     */
    public void resetAutoLinkState() {
        for (int i = 0; i < count; i++) {
            DataAndAttrs data = getData(i);
            // Only the processed flag is reset; queued auto-link values stay in place.
            data.alexec = false;
        }
    }

    /**
     * すべての項目が非表示かどうかを返す。
     *
     * @return true:すべて非表示
     */
    public boolean isMasks() {
        for (int i = 0; i < count; i++) {
            if (!isHidden(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * すべての項目のデータが無いかどうかを返す。
     *
     * @return true:すべての項目のデータがなし
     */
    public boolean isNulls() {
        for (int i = 0; i < count; i++) {
            if (!isNull(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * i番目のデータが無いかどうかを返す。
     *
     * @return true:i番目のデータがなし
     */
    public boolean isNull(int i) {
        // A numeric value that parses to zero also counts as empty, so "0.00" is null here, just
        // as "" is for strings.
        Object obj = getValueAt(i);
        if (obj == null) {
            return true;
        }
        String str = obj.toString();
        return (isNumber(i) ? NumberString.toDouble(str) == 0.0 : str.length() == 0);
    }


    /**
     * 連結データをリストのフィールドごとに分割する。
     */
    private ClusteredString[] splitLinkData(ClusteredString data, ArrayList list) {
        ArrayList values = new ArrayList(list.size());

        // 自動連結中のフラグ
        boolean autolink = false;

        // データ項目
        int start = 0;
        int pos = 0;
        // Each delimiter entry is a mode character followed by the delimiter text.
        String[] delims = form.getDriver().getLinkDelimiters();
        int width = 0;
        // The loop ends when the data is used up or, outside auto-link mode, when every target has
        // a value.
        while (pos < data.length() && (autolink || values.size() < list.size())) {
            // 自動連結対象フィールドが存在しなくなっても処理を続ける場合、
            // 最後のフィールドを１つ補う
            if (autolink && values.size() >= list.size()) {
                // In auto-link mode the list is extended with a copy of its last entry, so
                // overflow keeps filling further rows of that field.
                list.add(list.get(list.size() - 1));
            }

            // どのフィールドへのデータ保存か？
            FieldIndex field = (FieldIndex)list.get(values.size());
            // Auto-link mode is switched on only when the very first target, at position 0, is a
            // new-style auto-link element.
            FieldObject fld = field.getField();
            int index = field.getIndex();

            // 自動連結モードが1以上での処理か？
            if (pos == 0 && fld.isNewAutoLink(index)) {
                // 以降は自動連結フラグをセット
                autolink = true;
            }

            // 自動連結フィールドへの格納か?
            boolean bAl = fld.isAutoLink(index) && !autolink;
            // bAl is true for an auto-link target outside auto-link mode. Such a target ignores
            // delimiters and uses the doubled split length.
            int length = fld.getSplitLength(index, bAl);

            // 区切り文字の位置をサーチ
            int sep = pos - width;
            int delimPos = -1;
            int delimIdx = -1;
            int dlen = 0;

            // 自動連結フィールドの場合は、区切り文字による処理をスキップする
            if (!bAl) {
                // Picks the delimiter found earliest after pos. On a tie the earlier entry wins,
                // because only a strictly earlier match replaces it.
                for (int i = 0; i < delims.length; i++) {
                    // 先頭1文字は区切り方法の種別
                    int p = data.indexOf(delims[i].substring(1), pos);
                    if (p >= 0 && (delimPos < 0 || delimPos > p)) {
                        delimPos = p;
                        delimIdx = i;
                    }
                }
            }

            // 区切り文字の位置に応じて値を取り出し、格納位置を進める
            width = 0;
            ClusteredString value;
            if (delimPos >= 0) {
                // dlen counts the code points of the delimiter text after the mode character.
                dlen = delims[delimIdx].codePointCount(1, delims[delimIdx].length());
                // With delimiter text "," and data "AB,CD", mode 'N' yields "AB," then "CD", mode
                // 'P' yields "AB" then ",CD", and any other mode yields "AB" then "CD".
                switch (delims[delimIdx].charAt(0)) {
                    case 'N':
                        // 区切り文字を含めて区切る
                        value = data.subSequence(sep, delimPos + dlen);
                        pos = delimPos + dlen;
                        break;
                    case 'P':
                        // 区切り文字を次の値の先頭に含める
                        value = data.subSequence(sep, delimPos);
                        pos = delimPos + dlen;
                        width = dlen;
                        break;
                    default:
                        // 区切り文字を除いて区切る
                        value = data.subSequence(sep, delimPos);
                        pos = delimPos + dlen;
                        break;
                }
            } else {
                // No delimiter remains, so the value is the rest of the data and the outer loop
                // ends.
                value = data.subSequence(sep);
                pos = data.length();
            }

            // 取り出した値をもとに、残りのフィールドへの格納処理
            while (values.size() < list.size() || autolink) {
                // 自動連結対象フィールドが存在しなくなっても処理を続ける場合、最後のフィールドを１つ補う
                if (values.size() >= list.size()) {
                    // ただし、自動連結フラグが付いている場合のみ
                    if (!autolink) {
                        break;
                    }
                    list.add(list.get(list.size() - 1));
                }

                field = (FieldIndex)list.get(values.size());
                fld = field.getField();
                index = field.getIndex();

                bAl = fld.isAutoLink(index) && !autolink;
                length = fld.getSplitLength(index, bAl);
                // An auto-link target outside auto-link mode takes everything from sep onward,
                // whatever delimiters follow.
                if (bAl) {
                    // 自動連結の場合は、残りすべてを連結元フィールドに格納
                    values.add(data.subSequence(sep));
                    pos = data.length();
                    break;
                } else if (value.getDisplayLength() <= length) {
                    // 1つのフィールドに収まるので、格納して終了
                    values.add(value);
                    break;
                } else {
                    // valueの取り出し最大長分を格納し、残りで再度ループ
                    ClusteredString part = value.getBytesSubstring(0, length);
                    // A zero-length piece on a single auto-link field would never advance. Error
                    // -133 is therefore recorded and splitting of this value stops.
                    if (part != null && part.length() == 0 && !isArray() && isAutoLink(0)) {
                        // 先頭要素の無限ループ防止
                        form.getDriver().setGlobalError(-133);
                        break;
                    }
                    values.add(part);
                    value = value.subSequence(part.length());
                    sep += part.length();
                }
            }
        }

        // 足りないデータ補充
        while (values.size() < list.size()) {
            values.add(null);
        }

        ClusteredString[] result = new ClusteredString[values.size()];
        values.toArray(result);
        return result;
    }


    /**
     * データ連結を行うフィールドのリストを作成する。
     *
     * @param field 対象のフィールド(添え字をふくむ)
     * @return リスト
     */
    private ArrayList makeDataLinkList(FieldIndex field) {
        // Follows each element's link from the start entry and adds every entry reached. It stops
        // at a missing link or a repeated entry, and a link back into the same field ends the
        // chain. For an array, that last case first appends the elements after the current one.
        // Example: A[0] links to B[0], which links into B, and B has three elements; the list is
        // A[0], B[0], B[1], B[2].
        ArrayList list = new ArrayList();
        while (!list.contains(field)) {
            list.add(field);

            // データ連結先
            FieldObject fld = field.getField();
            int index = field.getIndex();
            field = fld.getData(index).link;

            // データ連結が行われない場合
            if (field == null) {
                break;
            }

            // 自フィールドのデータ連結でない場合はそのまま次サイクル
            if (field.getField() != fld) {
                continue;
            }

            // 自フィールドのデータ連結で、連結フィールドがアレイでない場合は結果を返す
            if (!fld.isArray()) {
                break;
            }

            // 自フィールドのデータ連結で、連結フィールドがアレイの場合、
            // 同じフィールドの次アレイ要素をリストに追加する
            for (int i = index + 1; i < fld.getArraySize(); i++) {
                field = new FieldIndex(fld, i);
                list.add(field);
            }
            break;
        }
        return list;
    }

    /**
     * 自動拡張された行の抑制処理を設定する。
     * @param suppress 抑制する場合true
     */
    public void setAutoLinkSuppress(boolean suppress) {
        getData(CURR).setAutoLinkSuppress(suppress);
    }

    /**
     * 先頭行の自動拡張数を返す。
     * @return 自動拡張数 
     */
    public int getExtendedRecordCount() {
        return getData(CURR).getAutoLinkCount();
    }

    // データ連結処理
    private void dataLink(FieldIndex field, Object value, String attr) {
        // Link field mode 0 turns a null value into an empty string, and it does the same for each
        // missing piece. In any other mode a null value stops linking, and missing pieces leave
        // their targets untouched.
        int mode = form.getDriver().getLinkFieldMode();
        if (value == null && mode == 0) {
            // 対象データがnullの場合のデフォルト値は空文字
            value = "";
        }

        // 連結先のリストを作成
        ArrayList list = makeDataLinkList(field);
        if (list.size() <= 0 || value == null) {
            return;
        }

        // 連結先の列数と連結元の行数が一致しない場合、補正しながら連結を行う
        ClusteredString[] Data = splitLinkData(form.builder.getClusteredString(value.toString()), list);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            field = (FieldIndex)list.get(i);
            FieldObject fld = field.getField();
            int index = field.getIndex();
            DataAndAttrs data = fld.getData(index);
            boolean bAl = fld.isNewAutoLink(index);

            // 自動連結モードが1以上での自動連結の先頭情報を補正し、終了する
            if (i == 0 && bAl) {
                // When the first target is a new-style auto-link element, every piece is queued on
                // that element with the attribute text appended, and no other target is written.
                // The alexec flag, reset by resetAutoLinkState or init, keeps the pieces from
                // being queued twice.
                if (!data.isAutoLinkProcessed()) {
                    // まだデータを取得していない場合、ここで補完する。
                    for (int j = i; j < size; j++) {
                        String str = null;
                        if (Data[j] != null) {
                            str = Data[j].getFullString();
                        }
                        // 属性値も設定する場合
                        if (attr != null && attr.length() > 0) {
                            if (str != null) {
                                str = str + attr;
                            } else {
                                str = attr;
                            }
                        }

                        data.addAutoLinkValue(str);
                    }
                }
                break;
            }

            String str = null;
            if (Data[i] != null) {
                str = Data[i].getFullString();
            }
            // データ連結の場合でかつnullデータの場合
            if (str == null && mode == 0) {
                // 空白文字に補正
                str = "";
            }
            // The first target is the root itself, so only its link value changes and its
            // calculated value is kept. Later targets receive their piece as input, which resets
            // their calculated values too.
            if (i == 0) {
                data.setLinkValue(str);
            } else if (str != null) {
                data.setInputValue(str);
            }
        }
    }


    /**
     * データ連結の連結元(親を持たない)フィールドかどうか？
     */
    public boolean isDataLinkRoot() {
        // Auto-link elements are skipped, so a column-style self link alone does not make the
        // field a root.
        for (int i = 0; i < count; i++) {
            if (isAutoLink(i)) {
                continue;
            }
            if (getData(i).isDataLinkRoot()) {
                return true;
            }
        }
        return false;
    }

    /**
     * データ連結の親を持つかどうか？
     */
    public boolean isDataLinkChild() {
        for (int i = 0; i < count; i++) {
            if (getData(i).isDataLinkChild()) {
                return true;
            }
        }
        return false;
    }

    /**
     * すべての指定をScanした後、データリンクの親子関係を設定する。
     */
    public void setupDataLink() {
        // Registers this element as a parent of its link target, so that target stops counting as
        // a root; self links are skipped. Parent lists are emptied by init, and this method is
        // what fills them.
        for (int i = 0; i < count; i++) {
            FieldIndex link = getData(i).link;
            if (link == null) {
                continue;
            }

            FieldObject fld = link.getField();
            int index = link.getIndex();
            if (fld == this) {
                continue;
            }

            fld.getData(index).addLinkParent(new FieldIndex(this, i));
        }
    }


    /**
     * データ連結元またはその連結先が変更されている場合、
     * 連結先フィールドの変更フラグをセットする。
     */
    public void setDataLinkBreak() {
        // links records the link targets already visited so that a cyclic chain ends.
        // Hashtable.contains checks values, which equal the keys here.
        Hashtable links = new Hashtable();
        for (int i = 0; i < count; i++) {
            DataAndAttrs data = getData(i);

            // データ連結の親ではない場合、対象外
            if (!data.isDataLinkRoot()) {
                continue;
            }

            // 変更されたデータかチェックします。連結先の変更も確認する
            boolean modified = data.isModified();
            // An unchanged root still counts as modified when any entry further along its chain
            // changed, including the later elements of a self-linked array.
            if (!modified) {
                FieldObject dlf = this;
                int index = i;
                FieldIndex link = dlf.getData(index).link;
                links.clear();
                for (;;) {
                    if (links.contains(link)) {
                        break;
                    }
                    links.put(link, link);
                    if (link.getField() == dlf) {
                        if (dlf.isArray()) {
                            for (int j = index + 1; j < dlf.getArraySize(); j++) {
                                if (dlf.getData(j).isModified()) {
                                    modified = true;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    dlf = link.getField();
                    index = link.getIndex();
                    data = dlf.getData(index);
                    if (data.isModified()) {
                        modified = true;
                        break;
                    }
                    link = data.link;
                    if (link == null) {
                        break;
                    }
                }
            }

            // 変更がある場合、連結先フィールドの変更フラグもセットします。
            if (modified) {
                // The same walk then marks every entry on the chain as modified.
                FieldObject dlf = this;
                int index = i;
                FieldIndex link = dlf.getData(index).link;
                links.clear();
                for (;;) {
                    if (links.contains(link)) {
                        break;
                    }
                    links.put(link, link);
                    if (link.getField() == dlf) {
                        if (dlf.isArray()) {
                            for (int j = index + 1; j < dlf.getArraySize(); j++) {
                                dlf.getData(j).setModified(modified);
                            }
                        }
                        break;
                    }
                    dlf = link.getField();
                    index = link.getIndex();
                    data = dlf.getData(index);
                    data.setModified(modified);
                    link = data.link;
                    if (link == null) {
                        break;
                    }
                }
            }
        }
    }

    // 計算を実行した状態にします。
    public void setCalcState(int type, boolean onoff) {
        // A negative type sets all three flags. Flag 0 marks the calculation done, flag 1 the
        // summaries fed with link values after it, and flag 2 the summaries fed with input values
        // before it.
        if (type < 0) {
            for (int i = 0; i < exec.length; i++) {
                setCalcState(i, onoff);
            }
        } else {
            exec[type] = onoff;
        }
    }

    // 計算を実行した状態か返します。
    public boolean getCalcState(int type) {
        return exec[type]; 
    }

    // 計算状態を退避します。
    public boolean[] saveCalcState() {
        // Returns a copy, so later changes to exec do not alter the saved state.
        boolean[] last = new boolean[exec.length];
        System.arraycopy(exec, 0, last, 0, exec.length);
        return last;
    }

    // 計算状態を復元します。
    public void restoreCalcState(boolean[] last) {
        System.arraycopy(last, 0, exec, 0, exec.length);
    }

    // 再計算が必要か判断するために、変更フラグをセットします。
    public void checkModified(boolean first) {
        for (int i = 0; i < count; i++) {
            // An element is marked modified only when first is true and its link value differs
            // from generation SAVE. With first false, every element is marked unmodified.
            getData(i).setModified(first && !dataEquals(i));
        }
    }

    /**
     * データ連結の親フィールドの計算式を実行する。
     *
     * @param data フィールドデータ
     */
    private void execLinkRootCalcFormula(DataAndAttrs data) {
        execLinkRootCalcFormula(data, new HashMap());
    }


    /**
     * Climbs the parents of each element. Parents that have parents of their own are followed
     * recursively, with links letting each be visited only once. Parents at the top run their
     * whole execCalcFormula, so each root computes and pushes its data link before this field
     * reads the value.
     */
    private void execLinkRootCalcFormula(DataAndAttrs data, HashMap links) {
        for (int i = 0; i < data.getLinkParentCount(); i++) {
            FieldIndex link = data.getLinkParent(i);
            FieldObject fld = link.getField();
            DataAndAttrs dp = fld.getData(link.getIndex());
            // さらに親を持つか？
            if (dp.getLinkParentCount() > 0) {
                if (!links.containsKey(link)) {
                    links.put(link, link);
                    // 直系にいる連結フィールドの計算フォーミュラを実行(再帰)
                    execLinkRootCalcFormula(dp, links);
                }
            } else {
                // 最上位の計算フォーミュラを実行
                fld.execCalcFormula();
            }
        }
    }


    /**
     * 自フィールドより直系かつ上位のフィールドの計算を実行した後、自フィールドの計算を実行する。
     */
    public void execCalcFormula() {
        ucCharacter.setFontNum(info.Attr.nKind);
        for (int i = 0; i < count; i++) {
            execLinkRootCalcFormula(getData(i));
        }
        // サマリの実行
        boolean isSummary = form.isPageSummaryMode();
        // Input-side summaries run before the formula and output-side ones after it, so the output
        // side sees calculated and linked values. Page-summary mode limits both to page summary
        // names.
        doSummarys(true, isSummary);
        doCalcFormula();
        doSummarys(false, isSummary);
    }

    private void doSummarys(boolean isInput, boolean isSummary) {
        // Each phase runs once until clear or setCalcState resets its flag, which also stops
        // recursion through field references. The base map is fed from every element through index
        // -1.
        if (isInput) {
            if (getCalcState(2)) {
                return;
            }
            setCalcState(2, true);
        } else {
            if (getCalcState(1)) {
                return;
            }
            setCalcState(1, true);
        }
        for (int i = 0; i < count; i++) {
            DataAndAttrs data = getData(i);
            execSummarys(i, isInput, data.sums, isSummary);
        }
        DataAndAttrs data = getBase();
        execSummarys(-1, isInput, data.sums, isSummary);
    }

    /**
     * 計算実行処理
     */
    public void doCalcFormula() {
        // Re-entry through a self-reference returns at once, because flag 0 is set first. Flags 1
        // and 2 are forced on while the formulas run, so a nested execCalcFormula on this field
        // skips its summaries. They are restored to their previous state at the end, while flag 0
        // stays on.
        if (getCalcState(0)) {
            return;
        }
        ucCharacter.setFontNum(info.Attr.nKind);

        setCalcState(0, true);
        boolean[] last = saveCalcState();
        setCalcState(2, true);
        setCalcState(1, true);

        DataAndAttrs base = getBase();

        // 自フィールドへの連結フィールドか？
        boolean myfld = isArray() && base.link != null &&
                        base.link.getField() == this;

        for (int i = 0; i < count; i++) {
            DataAndAttrs data = getData(i);

            // 属性マーカーが変更された場合は再計算する
            boolean retry = false;
            // The loop repeats only when an AttributeMarkerException escapes, which
            // getExternalFieldData throws after replacing markers and dropping the compiled calc.
            // The value is then reset to the input, and the formula is recompiled before the next
            // try.
            do {
                data.setCalcValue(data.getInputValue());
                if (data.calc == null) {
                    if (data.strCalcFormula == base.strCalcFormula &&
                        data.nType == base.nType) { 
                        // Reuses the base's compiled operand when the element keeps the same
                        // formula instance and type; otherwise the formula is compiled with this
                        // element's row as calcIndex.
                        data.calc = base.calc;
                    } else {
                        data.calc = compile(data.strCalcFormula, i, -51);
                    }
                }

                try {
                    // 自フィールドへの連結フィールドは、行位置0のみ計算を行う
                    if (data.calc != null && (i == 0 || !myfld)) {
                        data.setCalcValue(execute(data.calc, i, -52, false));
                    }
                    retry = true;
                } catch (AttributeMarkerException e) {
                }
            } while (!retry);

            // 自動連結フィールドでかつ非表示の場合、データ連結を行わない
            boolean alfld = isNewAutoLink(i);
            // A hidden new-style auto-link element produces no rows, so it is not linked.
            if (alfld && isHidden(i)) {
                continue;
            }

            // 自動連結でも連結元でもない場合、データ連結を行わない
            if (!alfld && !data.isDataLinkRoot()) {
                continue;
            }

            StringBuilder attr = new StringBuilder();

            // 連結元に保存するデータを決定します。
            Object edit;
            Object value = data.getCalcValue();
            if (alfld) {
                // 自動連結フィールドは編集後の値を連結する
                edit = getEditValue(i, base, data);
                if (edit != null) {
                    ArrayList remains = getAttrAt(i);
                    ArrayList attrs = (ArrayList)remains.clone();
                    remains.clear();
                    edit = form.getDriver().parseDataAndAttr(
                            edit.toString(), attrs, getAttrMarkersAt(i));
                    if (attrs.size() > 0) {
                        attr.append(form.getDriver().attributeStartMarker);
                        int attrsize = attrs.size();
                        for (int j = 0; j < attrsize; ++j) {
                            if (j > 0) {
                                attr.append(',');
                            }
                            attr.append(attrs.get(j));
                        }
                        attr.append(form.getDriver().attributeEndMarker);
                    }
                }
                value = edit;
            }

            dataLink(new FieldIndex(this, i), value, attr.toString());
        }

        restoreCalcState(last);
    }

    /**
     * 編集式を実行し、出力データを返す。
     */
    public String[] execEditFormula(
            boolean defaultAlsprs, boolean defaultSuppress, boolean multi,
            StringBuffer pane) {

        // データを取得し、計算する
        execCalcFormula();

        // 出力データを準備
        if (pane != null) {
            // pane is rebuilt with one character per element: '1' to print and '0' to hide.
            pane.setLength(0);
        }
        String[] result = new String[count];
        DataAndAttrs base = getBase();
        for (int i = 0; i < result.length; i++) {
            DataAndAttrs data = getData(i);

            Object value;
            boolean alsprs;
            boolean alsup;
            // With a pane, a new-style auto-link element pops its next queued value. alfull caches
            // the joined queue before the first pop and is cleared whenever an element is
            // re-initialized or receives a new queued value.
            if (pane != null && isNewAutoLink(i)) {
                if (alfull == null) {
                    alfull = data.getAutoLinkFullValue();
                }
                value = data.getAutoLinkValue();
                alsprs = data.alsprs;
                alsup = false;
                // 抑制対象で自動連結が未処理の場合は抑制する
                if (multi && isSuppress(i) && !data.isAutoLinkProcessed()) {
                    alsprs = true;
                }
            } else {
                value = getEditValue(i, base, data);
                alsprs = defaultAlsprs;
                alsup = defaultSuppress;
            }

            // 計算結果をセット
            result[i] = NumberString.toString(value, form.getDriver().getNullStringStr());

            // 出力可否を設定
            if (pane != null) {
                // Visible elements print unless suppression applies. With alsprs set and
                // SUPPRESS_DATA on, the element prints only when alsup is off and the element
                // changed. With alsup on, it prints only when SUPPRESS_DATA is on and alsprs is
                // off. Example: alsprs true, alsup false, suppressed and unmodified gives '0', and
                // once modified it gives '1'.
                boolean flag = !isHidden(i) &&
                                 (!alsprs || !isSuppress(i) ||
                                    (!alsup && data.isModified())) &&
                                 (!alsup || isSuppress(i));
                pane.append(flag ? '1' : '0');
            }
        }
        return result;
    }

    /** 自動連結の全データ */
    private Object alfull;

    /**
     * 自動連結の全データを返す。
     */
    public Object getAutoLinkSrc() {
        return alfull;
    }

    /**
     * Without an edit formula, report mode normalizes numeric link values through FloatDecimal and
     * replaces null with the driver's null number string. Chart-referenced fields with empty-data
     * skipping keep "" and null unchanged.
     */
    private Object getEditValue(int i, DataAndAttrs base, DataAndAttrs data) {
        if (data.edit == null) {
            if (data.strEditFormula == base.strEditFormula &&
                data.nType == base.nType) {
                data.edit = base.edit;
            } else {
                data.edit = compile(data.strEditFormula, i, -60);
            }
        }
        Object value = data.getLinkValue();
        if (data.edit != null) {
            // leadpart true raises the edit nesting count, which getExternalFieldData uses to
            // return link values for self-references.
            value = execute(data.edit, i, -61, true);
        } else if (form.getDriver().isReportMode() && data.isNumber()) {
            if (value != null) {
                //ＦＣＨＡＲＴ→データがあるかないかの判断で空白を返す
                if (fSkipEmptyData && getFieldBaseData().refChart) {
                    if (!value.toString().equals(""))
                        value = new FloatDecimal(value.toString()).toString();
                } else {
                    value = new FloatDecimal(value.toString()).toString();
                }
            } else {
                //ＦＣＨＡＲＴ→データがあるかないかの判断で空白を返す
                if (!fSkipEmptyData || !getFieldBaseData().refChart)
                    value = form.getDriver().getNullNumberStr();
            }
        }
        return value;
    }

    /**
     * 現在の式の実行対象行位置を返す。
     * 連結フィールドの値の取得で使用する。
     *
     * @return 現在の式の実行対象行位置
     */
    public int getCalcIndex() {
        return calcIndex;
    }

    /**
     * 数式を表す文字列(又は実数値)を数式要素オブジェクトに変換する。
     *
     * @param formula コンパイルする数式(文字列)
     * @param index 計算対象フィールドの行位置
     * @param error エラー時のエラーコード
     * @return 数式要素オブジェクト
     */
    public Operand compile(String formula, int index, int error) {
        ucCharacter.setFontNum(info.Attr.nKind);
        Operand root = null;
        if (formula != null) {
            formula = formula.trim();
            if (formula.length() > 0) {
                try {
                    // calcIndex is set before compiling, so field references resolved during
                    // compilation use this row.
                    calcIndex = index;
                    root = form.getCalculateObject().compile(formula, this);
                } catch (Exception e) {
                    // A failure returns a null operand. The error code is recorded globally only
                    // when Debug ScriptErrorMode is non-zero, while the warning is always written.
                    if (form.getDriver().getDriverProperties().getProperty("Debug", "ScriptErrorMode", 0) != 0) {
                        form.getDriver().setGlobalError(error);
                    }
                    form.getDriver().warningOutput(e,
                                   "calculate compile error. [{0}]=\"{1}\"",
                                   new Object[] { getName(), formula });
                }
            }
        }
        return root;
    }

    /**
     * 与えられた数式オブジェクトを実行し、結果を返す。
     *
     * @param root 数式オブジェクト
     * @param index 計算対象フィールドの行位置
     * @param error エラー時のエラーコード
     * @param leadpart true-編集式の実行
     *
     * @return 実行結果
     */
    public Operand execute(Operand root, int index, int error, boolean leadpart) {
        Operand elem = null;
        if (root != null) {
            try {
                ucCharacter.setFontNum(info.Attr.nKind);
                // AttributeMarkerException is rethrown so doCalcFormula can retry, and other
                // failures return null after the same error handling as compile. The nesting count
                // is lowered in finally, so an exception cannot leave it raised.
                if (leadpart) {
                    calcLeadPart++;
                }
                calcIndex = index;
                elem = root.getValue();
            } catch (AttributeMarkerException e) {
                throw e;
            } catch (Exception e) {
                if (form.getDriver().getDriverProperties().getProperty("Debug", "ScriptErrorMode", 0) != 0) {
                    form.getDriver().setGlobalError(error);
                }
                form.getDriver().warningOutput(e,
                                      "calculate execute error. [{0}]",
                                      new Object[] { getName() });
            } finally {
                if (leadpart) {
                    calcLeadPart--;
                }
            }
        }
        return elem;
    }


    private String createSummaryKey(boolean before, String type) {
        // Input-side keys start with "I" and output-side keys with "C", followed by the type text;
        // before true with type "X" gives "IX".
        String key = before ? "I" : "C";
        return type != null ? key + type : key;
    }

    public void setupSummary(
            int index, boolean before, String type, int timing, int calc,
            int option, Operand param) {

        // A Summary is created once per key on the element's map in the selected generation. Later
        // calls with the same key keep the existing summary and its parameters.
        HashMap sums = getData(index).sums;
        String sumkey = createSummaryKey(before, type);
        Summary summary = (Summary)sums.get(sumkey);
        if (summary == null) {
            summary = Summary.create(calc, option, param);
            sums.put(sumkey, summary);
        }
        setExecSummaryTypes(timing);
    }

    public Summary getSummary(int index, boolean before, String type) {
        // 計算を実行します。
        execCalcFormula();
        HashMap sums = getData(index).sums;
        String sumkey = createSummaryKey(before, type);
        return (Summary)sums.get(sumkey);
    }

    public boolean execSummarys(int index, boolean before, HashMap sums, boolean isSummary) {
        boolean result = false;
        if (sums.size() > 0) {
            // Outside page-summary mode, the single empty name matches every key with the right
            // prefix.
            String[] names = { "" };
            if (isSummary) {
                names = PrintDriverWrapper.getPageSummaryNames();
            }
            String name = form.getDriver().getDistinctMarker(false);
            String sumkey = createSummaryKey(before, null);
            int length = sumkey.length() + name.length();
            Iterator it = sums.keySet().iterator();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                if (key.startsWith(sumkey)) {
                    for (int i = 0; i < names.length; i++) {
                        if (key.substring(length).startsWith(names[i])) {
                            Summary summary = (Summary)sums.get(key);
                            execSummary(index, before, summary);
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }


    public Summary execSummary(int index, boolean before, Summary summary) {
        int start;
        int end;
        // A negative index feeds every element, as the base map requires. Input-side summaries
        // take raw inputs, and output-side ones take link values after calculation and linking.
        if (index < 0) {
            // この場合、すべて対象
            start = 0;
            end = count;
        } else {
            start = index;
            end = index + 1;
        }

        if (before) {
            for (int i = start; i < end; i++) {
                summary.put(getData(i).getInputValue());
            }
        } else {
            for (int i = start; i < end; i++) {
                summary.put(getData(i).getLinkValue());
            }
        }
        return summary;
    }

    public Object summary(int index, boolean before, Summary summary) {
        // Runs the field's calculation first and then feeds and reads the given summary.
        execCalcFormula();
        return execSummary(index, before, summary).get();
    }



    /**
     * 外部のデフィニション上でフィールドが存在するかどうか。
     *
     * @param name フィールド名
     * @param params フィールド参照内のオペランド
     * @return フィールドタイプ、存在しないなら null
     */
    public Object resolveExternalField(String name, Operand[] params) {
        // The calculator calls this while compiling to learn a referenced field's type.
        FieldObject field = form.findCalcField(name);
        if (field != null) {
            int index = 0;
            // A constant first operand gives a 1-based row for arrays, or 0 for single fields.
            // Without one, an array reference follows the current row when both fields have the
            // same size and reads row 1 otherwise. Both sized 3 with calcIndex 1 gives 2, which
            // checkIndex turns into 1.
            if (params.length > 0 && params[0].isStabile()) {
                index = params[0].intValue();
            } else if (field.isArray()) {
                if (field.getArraySize() == this.getArraySize()) {
                    index = getCalcIndex() + 1;
                } else {
                    index = 1;
                }
            }
            index = field.checkIndex(index);
            // An invalid index yields null, and names that match no field are passed to the
            // driver.
            return index >= 0 ? field.isNumber(index) ? "number" : "string" : null;
        }
        return form.getDriver().resolveExternalField(this, name, params);
    }

    /**
     * 外部のデフィニション上でフィールドの値を参照する。
     *
     * @param name フィールド名
     * @param params フィールド参照内のオペランド
     * @return フィールドデータ、存在しないなら null
     */
    public Object getExternalFieldData(String name, Operand[] params) {
        return getExternalFieldData(name, params, true);
    }

    /**
     * 外部のデフィニション上でフィールドの値を参照する。
     *
     * @param name フィールド名
     * @param params フィールド参照内のオペランド
     * @param isCalc true:計算する false:計算しない
     * @return フィールドデータ、存在しないなら null
     */
    public Object getExternalFieldData(String name, Operand[] params, boolean isCalc) {
        FieldObject field = form.findCalcField(name);
        if (field != null) {
            int index = 0;
            // Unlike resolveExternalField, any first operand is evaluated with intValue, constant
            // or not.
            if (params.length > 0) {
                index = params[0].intValue();
            } else if (field.isArray()) {
                if (field.getArraySize() == getArraySize()) {
                    index = getCalcIndex() + 1;
                } else {
                    index = 1;
                }
            }
            index = field.checkIndex(index);
            if (index >= 0) {
                // The seller is this field's element at the row being calculated, and the buyer is
                // the referenced element; markers spread from the buyer to the seller.
                DataAndAttrs seller = getData(getCalcIndex());
                DataAndAttrs buyer = field.getData(index);
                if (seller == buyer || buyer.attrMarkers == null) {
                    // セルフ参照か参照先のマーカーが未設定なら何もしない
                } else if (seller.attrMarkers == null) {
                    // A seller without markers simply adopts the buyer's markers.
                    seller.attrMarkers = buyer.attrMarkers;
                } else if (seller.attrMarkers[0].length() < buyer.attrMarkers[0].length()) {
                    // 参照先のマーカーの方が長い場合は、マーカーを置き換えた上で
                    // 計算式・編集式をコンパイルし直す
                    String oldStart = seller.attrMarkers[0];
                    String oldEnd = seller.attrMarkers[1];
                    seller.attrMarkers = buyer.attrMarkers;
                    seller.strCalcFormula = seller.replaceAttrMarker(seller.strCalcFormula, oldStart, oldEnd);
                    seller.calc = null;
                    seller.strEditFormula = seller.replaceAttrMarker(seller.strEditFormula, oldStart, oldEnd);
                    seller.edit = null;
                    throw new AttributeMarkerException();
                }
                // isCalc true runs the referenced field's calculation first; that call returns at
                // once when the calculation is already done or in progress.
                if (isCalc) {
                    field.execCalcFormula();
                }
                Object value = buyer.getCalcValue();
                // The calculated value is returned unless the buyer is a non-auto-link data-link
                // root and either this is a self-reference inside an edit formula or the driver's
                // link ref mode is above 0. In those cases the value after linking is returned. &&
                // binds before ||.
                if (!field.isAutoLink(index) && buyer.isDataLinkRoot() &&
                    (field == this && calcLeadPart > 0 || getLinkFieldRefMode() > 0)) {
                    value = buyer.getLinkValue();
                }
                // A null value is returned as "".
                return NumberString.toString(value, "");
            } else {
                return null;
            }
        } else {
            return form.getDriver().getExternalFieldData(this, name, params);
        }
    }

    /**
     * 外部のデフィニション上でメソッドを参照する。
     *
     * @param methodName メソッド名
     * @param params method(...)内のオペランド
     * @param defaultMethodName デフォルトメソッド名
     * @return メソッドが存在するならtrue
     */
    public boolean resolveExternalMethod(
        String methodName, Operand[] params, String defaultMethodName) {
        return form.getDriver().resolveExternalMethod(
                this, methodName, params, defaultMethodName);
    }

    /**
     * 外部のデフィニション上でメソッドを参照する。
     *
     * @param methodName メソッド名
     * @param params method(...)内のオペランド
     * @param defaultMethodName デフォルトメソッド名
     * @return フィールドデータ、存在しないなら null
     */
    public Object getExternalMethodData(
        String methodName, Operand[] params, String defaultMethodName) {
        return form.getDriver().getExternalMethodData(this, methodName, params, defaultMethodName);
    }

    /**
     * ＦＣＨＡＲＴ：データがない場合はスキップする場合
     *
     * @return true:スキップする
     */
    public boolean getSkipEmptyData() {
        return fSkipEmptyData;
    }

    public boolean isSummaryField(Map<String, FieldObject> fields) {
        // Registers this field in fields before walking, so cycles through references end.
        fields.put(getName(), this);

        // Checks the base's compiled calc in the selected generation; a field whose formula was
        // never compiled counts as not summarized.
        DataAndAttrs base = getBase();

        // 計算式がサマリを含む場合
        if (base.calc != null && base.calc.isSummarized()) {
            return true;
        }

        // サマリ項目参照式を持つ場合
        if (isIncludeSummaryField(getName(), base.calc, fields)) {
            return true;
        }

        return false;
    }

    /**
     * Descends into the arguments of operations and follows field operands to their fields. A
     * field already present in fields is not checked again.
     */
    private boolean isIncludeSummaryField(String name, Operand node, Map<String, FieldObject> fields) {
        if (node == null) {
            return false;
        }

        if (node instanceof Operation) {
             Operand[] params = node.getArguments();
             int len = params == null ? 0 : params.length;
             for (int j = 0; j < len; ++j) {
                 if (isIncludeSummaryField(name, params[j], fields)) {
                     return true;
                 }
             }
        }
        if (node instanceof FieldOperand) {
            String recursiveFieldName = node.getName().toUpperCase();
            FieldObject field = form.findFieldObjectAll(recursiveFieldName);

            // すでに判別済みの場合は無視
            if (field != null) {
                boolean isRecursive = fields.containsKey(recursiveFieldName);
                fields.put(recursiveFieldName, field);
                if (!isRecursive && field.isSummaryField(fields)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isUseSysVarInCalc(Map<String, FieldObject> fields) {
        // Names are stored upper-cased, matching the lookups below.
        fields.put(getName().toUpperCase(), this);
        DataAndAttrs base = getBase();
        if (base.calc != null) {
            return isUseSysVarInCalc(base.calc, fields);
        }
        return false;
    }

    private boolean isUseSysVarInCalc(Operand node, Map<String, FieldObject> fields) {
        Operand params[];
        int len;
        if (node instanceof Operation) {
             params = node.getArguments();
             len = params == null ? 0 : params.length;
             for (int j = 0; j < len; ++j) {
                 if (isUseSysVarInCalc(params[j], fields)) {
                     return true;
                 }
             }
        } else if (node instanceof FieldOperand) {
            String name = node.getName().toUpperCase();
            FieldObject field = form.findFieldObjectAll(name);
            if (field != null) {
                boolean used = fields.containsKey(name);
                fields.put(name, field);
                if (!used && field.isUseSysVarInCalc(fields)) {
                    return true;
                }
            } else {
                // A field operand that names no field is compared with the driver's system
                // variable names, and a match anywhere in the tree returns true.
                len = PrintDriverWrapper.calcSysVars.length;
                for (int i = 0; i < len; ++i) {
                    if (PrintDriverWrapper.getSysVarName(i).equals(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 検索対象となるフィールドかどうか
     * @return true-検索対象となる
     */
    public boolean isSearchField() {
        return info.isSearchField;
    }

    /**
     * 属性区切り文字列を返す
     * @return 属性区切り文字列
     */
    public String[] getAttrMarkers() {
        return getAttrMarkersAt(0);
    }

    /**
     * 指定の添え字での属性区切り文字列を返す
     * @param i 添え字
     * @return 属性区切り文字列
     */
    public String[] getAttrMarkersAt(int i) {
        // Null until an input containing the start marker, or a referenced field's markers, sets
        // it.
        return getData(i).attrMarkers;
    }

    // 内部クラス
    private class DataAndAttrs {

        /** フィールド連結名 */
        String strLnkFldName;

        /** フィールド連結区切り文字 */
        String strLinkDelim;

        /** ヘッダレコード名 */
        String strHdrRecName;

        /** フィールドに関連付けられたレコード名 */
        String strRecName;

        /** 計算式 */
        String strCalcFormula;

        /** 編集式 */
        String strEditFormula;


        /** コメント情報 */
        String strComment;


        /** 桁数 */
        int nKeta;

        /** バッファ長 */
        int nBuffLen;

        /** データタイプ(STRING, NUMBER, BARCODE, BITMAP) */
        int nType;

        /** フラグ */
        int nFlag1;

        /** ソート順序 */
        int nFlag2;

        /** 表示順序 */
        int nFlag3;

        /** ブックマーク順序 */
        int nBookmarkLevel;


        /** このオブジェクトの配列位置 */
        int index;

        /** 入力値 */
        Object input;

        /** 計算された値 */
        Object data;

        /** 保持されている計算された値 */
        Object data0;

        /** メタデータ用のオリジナル値 */
        Object dataOrg;

        /** フィールド属性 */
        ArrayList attr;

        /** データ連結の親リスト */
        ArrayList<FieldIndex> lpar;

        /** データ連結に使用されるフィールドオブジェクト */
        FieldIndex link;

        /** 計算式のオペレータオブジェクト */
        Operand calc;

        /** 編集式のオペレータオブジェクト */
        Operand edit;

        /** レコードオブジェクト */
        RecordObject record;

        /** ヘッダレコードオブジェクト */
        RecordObject header;

        /** ブランクレコードオブジェクト */
        RecordObject blank;

        /** コメントレコードオブジェクト */
        RecordObject comment;

        /** ライン帳票名 */
        String banner;

        /** サマリー値 */
        HashMap<Object, Summary> sums;

        /** 変更フラグ */
        boolean fModified;

        /** 自動連結先の値 */
        ArrayList<Object> alvalues;

        /** 自動連結の値を格納した連結元かどうか */
        boolean alroot;

        /** 自動連結の値を格納済みかどうか */
        boolean alexec;

        /** 自動連結の値を格納済みの場合の表示抑制の有効無効 */
        boolean alsprs;

        /** 有効な属性マーカー */
        String[] attrMarkers;

        /**
         * Copies the definition values from info and starts with empty values, lists and compiled
         * operands. n is the element index, -1 for the base slot, and init relies on it to decide
         * which entries keep their record references.
         */
        DataAndAttrs(FieldBaseData info, int n) {
            strLnkFldName = info.strLnkFldName;
            strLinkDelim = info.strLinkDelim;
            strHdrRecName = info.strHdrRecName;
            strRecName = info.strRecName;
            strCalcFormula = info.strCalcFormula;
            strEditFormula = info.strEditFormula;
            nKeta = info.nKeta;
            nBuffLen = info.nBuffLen;
            nType = info.nType;
            nFlag1 = info.nFlag1;
            nFlag2 = info.nFlag2;
            nFlag3 = info.nFlag3;
            nBookmarkLevel = info.nBookmarkLevel;

            index = n;
            input = null;
            data = null;
            data0 = null;
            dataOrg = null;
            attr = new CloneableArrayList();
            lpar = new ArrayList<>();
            link = null;
            calc = null;
            edit = null;
            record = null;
            header = null;
            blank = null;
            comment = null;
            banner = null;
            sums = new CloneableHashMap();
            fModified = false;
            alvalues = new ArrayList<>();
            // alfull here is the enclosing field's cache, since this class declares no alfull of
            // its own.
            alfull = null;
            alroot = false;
            alexec = false;
            alsprs = false;
            attrMarkers = null;
        }

        /**
         * 格納されたすべてのデータを複写する。
         */
        void copy(DataAndAttrs src) {
            // Copies every member, values and compiled operands included. Non-empty lists and maps
            // are cloned, while an empty source empties the target's own instance. The index is
            // copied too, which fits because save copies slot to slot.
            strLnkFldName = src.strLnkFldName;
            strLinkDelim = src.strLinkDelim;
            strHdrRecName = src.strHdrRecName;
            strRecName = src.strRecName;
            strCalcFormula = src.strCalcFormula;
            strEditFormula = src.strEditFormula;
            nKeta = src.nKeta;
            nBuffLen = src.nBuffLen;
            nType = src.nType;
            nFlag1 = src.nFlag1;
            nFlag2 = src.nFlag2;
            nFlag3 = src.nFlag3;
            nBookmarkLevel = src.nBookmarkLevel;

            index = src.index;
            input = src.input;
            data0 = src.data0;
            data = src.data;
            dataOrg = src.dataOrg;
            if (src.attr.size() > 0) {
                attr = (ArrayList)src.attr.clone();
            } else {
                attr.clear();
            }
            if (src.lpar.size() > 0) {
                lpar = (ArrayList)src.lpar.clone();
            } else {
                lpar.clear();
            }
            link = src.link;
            calc = src.calc;
            edit = src.edit;
            record = src.record;
            header = src.header;
            blank = src.blank;
            comment = src.comment;
            banner = src.banner;
            if (src.sums.size() > 0) {
                sums = (HashMap)src.sums.clone();
            } else {
                sums.clear();
            }
            fModified = src.fModified;
            if (src.alvalues.size() > 0) {
                alvalues = (ArrayList)src.alvalues.clone();
            } else {
                alvalues.clear();
            }
            alfull = null;
            alroot = src.alroot;
            alexec = src.alexec;
            alsprs = src.alsprs;
            attrMarkers = src.attrMarkers;
        }

        /**
         * データを初期化する。
         *
         * @param base フィールド情報
         * @param all データ値も初期化する場合true
         * @param attr 属性も同時に初期化する場合true
         * @param repeat 連結フィールドを配列分リピートさせる場合、trueにします。
         */
        void init(DataAndAttrs base, boolean all, boolean attr, boolean repeat) {
            // Definitions are restored from base on every call. Values are cleared only when all
            // is true, and the attribute list when all or attr is true.
            strLinkDelim = base.strLinkDelim;
            strHdrRecName = base.strHdrRecName;
            strRecName = base.strRecName;
            nBuffLen = base.nBuffLen;
            nFlag1 = base.nFlag1;
            nFlag2 = base.nFlag2;
            nFlag3 = base.nFlag3;
            nBookmarkLevel = base.nBookmarkLevel;
            alvalues.clear();
            alfull = null;
            alroot = false;
            alexec = false;
            alsprs = false;

            nType = base.nType;
            nKeta = base.nKeta;
            strLnkFldName = base.strLnkFldName;
            // link starts as the base's link and is replaced below for elements after 0.
            link = base.link;
            strCalcFormula = base.strCalcFormula;
            strEditFormula = base.strEditFormula;
            calc = base.calc;
            edit = base.edit;

            if (all || attr) {
                this.attr.clear();
            }
            if (all) {
                input = null;
                data0 = null;
                data = null;
                dataOrg = null;
                attrMarkers = null;
            }
            // The base slot (index -1) and element 0 keep the base's record settings and link.
            // Elements from 1 on lose the record settings and get a link only when repeat is set.
            if (index <= 0) {
                record = base.record;
                header = base.header;
                blank = base.blank;
                comment = base.comment;
                banner = base.banner;
            } else {
                if (repeat && base.link != null) {
                    // 連結先は行位置が同じ
                    link = new FieldIndex(base.link.getField(), index);
                } else {
                    link = null;
                }
                record = null;
                header = null;
                blank = null;
                comment = null;
                banner = null;
            }
            // Parent registrations are dropped here, and setupDataLink adds them back.
            lpar.clear();
        }

        /**
         * 数値型かどうかを判定する。
         *
         * @return true:数値型
         */
        public boolean isNumber() {
            return nType == FieldObject.NUMBER;
        }

        public void setFlag(int flag) {
            nFlag1 = flag;
        }

        public int getFlag() {
            return nFlag1;
        }

        public boolean isSuppress() {
            return (getFlag() & SUPPRESS_DATA) != 0;
        }

        public void setModified(boolean b) {
            fModified = b;
        }

        public boolean isModified() {
            return fModified;
        }

        /**
         * データ連結の連結元(親を持たない)フィールドかどうか？
         *
         * @return true:連結元フィールド
         */
        public boolean isDataLinkRoot() {
            // A root has an outgoing link and no registered parents.
            return link != null && getLinkParentCount() == 0;
        }

        /**
         * データ連結の子フィールドかどうか？
         *
         * @return  true:連結子フィールド
         */
        public boolean isDataLinkChild() {
            return getLinkParentCount() > 0;
        }

        public int getLinkParentCount() {
            return lpar.size();
        }

        /**
         * Duplicates are skipped by the contains check.
         */
        public void addLinkParent(FieldIndex field) {
            if (!lpar.contains(field)) {
                lpar.add(field);
            }
        }

        public FieldIndex getLinkParent(int p) {
            return lpar.get(p);
        }

        /**
         * Queuing a value marks the element as auto-link root and as processed, turns display
         * suppression off and clears the enclosing alfull cache.
         */
        public void addAutoLinkValue(Object data) {
            alvalues.add(data);
            alfull = null;
            alroot = true;
            alexec = true;
            alsprs = false;
        }

        /**
         * Pops the front value, or returns null when the queue is empty. alroot turns false at the
         * first pop, so getAutoLinkCount then counts every remaining value.
         */
        public Object getAutoLinkValue() {
            // 値がない場合はnullを返す
            Object data = null;
            if (alvalues.size() > 0) {
                data = alvalues.remove(0);
            }
            alroot = false;
            return data;
        }

        public Object getAutoLinkFullValue() {
            StringBuilder data = new StringBuilder();
            int size = alvalues.size();
            for (int i = 0; i < size; i++) {
                data.append(alvalues.get(i));
            }
            return data.toString();
        }

        /**
         * Counts extra rows. There are none while suppression is active on an unchanged,
         * suppressed element. Otherwise the count is the queue size, minus one while the root's
         * own value is still at the front. Three queued values with none popped give 2.
         */
        public int getAutoLinkCount() {
            if (alsprs && isSuppress() && !isModified()) {
                return 0;
            }
            int size = alvalues.size();
            return alroot ? size - 1 : size;
        }

        public void setAutoLinkSuppress(boolean sprs) {
            // Only an element that currently holds unpopped queued values as root accepts the
            // setting.
            if (alroot) {
                this.alsprs = sprs;
            }
        }

        public boolean isAutoLinkProcessed() {
            return alexec;
        }

        public void setAutoLinkProcessed(boolean processed) {
            alexec = processed;
        }
        
        public void setOriginalValue(Object obj) {
            dataOrg = obj;
        }

        public Object getOriginalValue() {
            return dataOrg;
        }

        /**
         * Setting the input resets the calculated and link values to the same object, and non-null
         * input is scanned for attribute markers.
         */
        public void setInputValue(Object obj) {
            input = obj;
            data = obj;
            data0 = obj;
            if (obj != null) {
                replaceAttrMarker();
            }
        }

        public Object getInputValue() {
            return input;
        }

        /**
         * Sets both the calculated and the link value; setLinkValue may later replace only the
         * link value.
         */
        public void setCalcValue(Object obj) {
            data = obj;
            data0 = obj;
        }

        public void setLinkValue(Object obj) {
            data = obj;
        }

        public Object getCalcValue() {
            return data0;
        }

        public Object getLinkValue() {
            return data;
        }

        /**
         * 入力値に属性開始マーカーが含まれる場合、内部用の属性マーカーに置き換える。
         */
        private void replaceAttrMarker() {
            // Uses the element's own markers when set and the driver's otherwise. A null or empty
            // start marker disables replacement.
            PrintDriverWrapper driver = FieldObject.this.form.getDriver();
            String start = attrMarkers != null ? attrMarkers[0] : driver.attributeStartMarker;

            if (start == null || start.length() <= 0) {
                return;
            }

            String attr = input.toString();
            if (attr.indexOf(start) < 0) {
                return;
            }

            String end = attrMarkers != null ? attrMarkers[1] : driver.attributeEndMarker;

            // 入力値の長さ分の括弧を付加したマーカーを生成し、
            // 計算式・編集式中のマーカーをそれに置き換える
            this.attrMarkers = new String[2]; // 開始終了マーカー
            int cnt = attr.length();

            StringBuilder pre = new StringBuilder(start);
            for (int i = 0; i < cnt; i++) {
                pre.append('{');
            }
            this.attrMarkers[0] = pre.toString();

            pre = new StringBuilder();
            for (int i = 0; i < cnt; i++) {
                pre.append('}');
            }
            this.attrMarkers[1] = pre.append(end).toString();

            // Both formulas are rewritten, and their compiled operands are dropped.
            this.strCalcFormula = replaceAttrMarker(this.strCalcFormula, start, end);
            this.calc = null;
            this.strEditFormula = replaceAttrMarker(this.strEditFormula, start, end);
            this.edit = null;
        }

        /**
         * Replaces each start-to-end pair with the current attrMarkers and keeps the text in
         * between. The next search begins after the new end marker, whose position is the old end
         * shifted by the growth of the start marker, plus the new end marker's length.
         */
        private String replaceAttrMarker(String formula, String start, String end) {
            String formu = formula;
            int s = formu.indexOf(start);
            int l1 = start.length();
            int l2 = end.length();
            while (s >= 0) {
                int e = formu.indexOf(end, s + l1);
                formu = new StringBuilder(formu.substring(0, s)).append(this.attrMarkers[0])
                        .append(formu.substring(s + l1, e)).append(this.attrMarkers[1])
                        .append(formu.substring(e + l2)).toString();

                int l3 = this.attrMarkers[0].length();
                int l4 = this.attrMarkers[1].length();
                s = formu.indexOf(start, e + l3 - l1 + l4);
            }
            return formu;
        }

    }

}
