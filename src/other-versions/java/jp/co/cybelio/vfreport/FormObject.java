/*
 * Builds and holds the object model of one report form. The constructor turns the form tree's
 * fields, subforms and field-index sequence into FieldObject and SubFormObject tables and a
 * sequence list, with fields and subforms sorted top to bottom, then left to right. Every named
 * field built through createFieldObjects also goes into a form-wide table, which calculations and
 * query or link conditions search without regard to case. initialize1 can, in report mode, regroup
 * repeated fields into one repeating subform, and initialize2 sets field states. The array views
 * are built on first request and then cached, so the tables must be complete before those getters
 * are first called.
 */
package jp.co.cybelio.vfreport;

import java.util.Hashtable;

import jp.co.cybelio.calculate.Calculate;
import jp.co.cybelio.util.HashedArray;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.QuickSort;
import jp.co.cybelio.util.SortComparator;

/**
 * FormObject(帳票1枚)
 * Expression(計算式)のfindCalcField呼び出し元インスタンス
 */
public class FormObject extends BaseObject {

    public static final String cvsid = "$Revision: 5.1 $";

    /**
     * 出力先のプリントドライバ
     */
    private PrintDriverWrapper driver;
    /**
     * 計算オブジェクト
     */
    private Calculate calculate;
    /**
     * 帳票名
     */
    private String name;
    /**
     * Formの定義情報(フィールド情報等)
     */
    private FormTree tree;
    /**
     * このFormObjectが持つFieldの配列(帳標ファイルの座標での上、左順)
     */
    private HashedArray fields = new HashedArray();
    /**
     * このFormObjectが持つSubFormの配列(帳標ファイルの座標での上、左順)
     */
    private HashedArray subforms = new HashedArray();
    /**
     * このFormObject以下の全てのFieldの配列、計算用
     */
    private HashedArray allFields = new HashedArray();
    /**
     * このFormObject以下の全てのRecordの配列
     */
    private HashedArray allRecords = new HashedArray();
    /**
     * 直前(今)設定されたSubForm
     */
    private SubFormObject cSubObj = null;
    /**
     * Only stored and returned by isPageSummaryMode and setPageSummaryMode in this class.
     */
    private boolean pageSummaryMode = false;

    /**
     * Sequence entries keyed by Integer 1..n in the order the form tree lists them, filled by
     * createFieldSeqList.
     */
    private HashedArray fldSeqList = new HashedArray();

    /**
     * Zero-based position into fldSeqList read by currentSeq and nextSeq; reset puts it back to 0,
     * and jumpSeq moves it.
     */
    private int curSeqIndex = 0;

    /**
     * Array caches for the HashedArray tables below and above, each filled on the first call to
     * its getter and never rebuilt afterwards.
     */
    private SubFormObject[] subformObjects = null;
    private FieldObject[] fieldObjects = null;
    private RecordObject[] allRecordObjects = null;
    private FieldObject[] allFieldObjects = null;
    /**
     * Held for callers; setPreviousValues hands back the old value so a caller can restore it.
     */
    private int previousValues = 0;
    private boolean recordOutputed = false;

    /**
     * Chart-referenced field names, built once from the tree by getFieldReferencedByChart.
     */
    private Hashtable chartFields = null;

    /**
     * コンストラクタ
     * @param tree ファームツリー(フォームオブジェクトの定義情報)
     */
    public FormObject(PrintDriverWrapper driver,
            String name, FormTree tree) {

        // The form is the root object, so it has no parent.
        super(null);

        // A missing tree is replaced by an empty one with zero counts, so the building steps below
        // run with nothing to build instead of failing on null arrays.
        if (tree == null) {
            tree = new FormTree();
            tree.FormInfo = new MainForm();
            tree.FormInfo.strFormTitle = "";
            tree.FormInfo.strFormTitleKana = "";
            tree.FormInfo.strLinkForm = "";
            tree.SubForms = new SubFormTree[0];
            tree.nSubFormCnt = 0;
            tree.Fields = new FieldData[0];
            tree.nFieldCnt = 0;
            tree.FieldIdxs = new FieldDataIndex[0];
            tree.nFieldIdxCnt = 0;
            tree.ChartFields = new FieldData[0];
            tree.nChartFieldCnt=0;
        }

        this.driver = driver;
        this.name = name;
        // The tree must be assigned before createFieldObjects runs, because that method reads
        // tree.ChartFields through getFieldReferencedByChart.
        this.tree = tree;

        // フィールドオブジェクトの構築
        this.createFieldObjects(this, fields,
                                tree.Fields,
                                tree.nFieldCnt);
        // サブフォームオブジェクトの構築
        this.createSubFormObjects(this, subforms,
                                  tree.SubForms,
                                  tree.nSubFormCnt);

        // フィールドシーケンスリストの構築
        this.createFieldSeqList(fldSeqList, tree.FieldIdxs, tree.nFieldIdxCnt);

        // 計算オブジェクトの生成
        this.calculate = new Calculate(driver.getDriverProperties());
    }

    /**
     * レコードが出力されたかのフラグを返す
     * @return true:出力された false:未出力
     */
    public boolean isRecordOutputed() {
        return recordOutputed;
    }

    /**
     * レコードが出力されたかのフラグを設定する
     * @param recordOutputed true:出力された false:未出力
     */
    public void setRecordOutputed(boolean recordOutputed) {
        this.recordOutputed = recordOutputed;
    }

    /**
     * 前データ記載を設定する(前データ記載時に使用)
     * @param val 設定値
     * @return 前回の値
     */
    public int setPreviousValues(int val) {
        // Returns the value before the change, e.g. with 0 stored, setPreviousValues(2) stores 2
        // and returns 0, which the caller can pass back later to restore it.
        int tmp = previousValues;
        this.previousValues = val;
        return tmp;
    }

    /**
     * 前データ記載を返す(前データ記載時に使用)
     * @return 前回の値
     */
    public int getPreviousValues() {
        return previousValues;
    }

    /**
     * @return 計算オブジェクトを返す
     */
    public Calculate getCalculateObject() {
        return calculate;
    }

    /**
     * @return このフォームオブジェクトを保持するPrintDriverWrapperを返す
     */
    public PrintDriverWrapper getDriver() {
        return driver;
    }

    /**
     * フィールドオブジェクトの初期化1処理:繰り返しサブフォーム構築
     */
    public void initialize1() {
        //サブフォーム構築(繰り返し)

        //繰り返し情報はレコードにより定義されているため
        //サブフォームでは最大繰り返し回数によりどのレコードが実体なのかを
        //判定する必要がある.

        FieldObject[] fields = getAllFieldObjects();

        // 報告書モードでサブフォームが無い場合のみ、繰り返しサブフォームを構築する
        if (!driver.isReportMode() || subforms.size() != 0) {
            //サブフォームが定義されている場合には以下の構築処理は
            //スキップし、フィールド状態の初期化のみを行う。
        } else {
            //繰り返し判定処理

            //サブフォームやフィールドには繰り返し情報が無いため
            //FieldObjectの繰り返し識別IDと繰り返し件数から繰り返し
            //が行われているフィールドを抽出する。
            //同じ繰り返し識別IDを持つフィールドが同じ繰り返し件数を
            //持つ場合に以下の処理でサブフォームが作成される
            HashedArray rp = new HashedArray();
            // Groups fields that carry repeat information by repeat id, so fields sharing an id
            // become one repeating block.
            FieldObject obj = null;
            for (int i=0; i<fields.length; i++) {
                //フィールドを処理
                obj = fields[i];
                int repeatId = obj.getRepeatId();
                int repeatCount = obj.getRepeatCount();
                // A field with no positive repeat id or repeat count is not part of any repeat and
                // stays a plain field.
                if (repeatId <= 0 || repeatCount <= 0) {
                    continue;
                }
                String idstr = String.valueOf(repeatId);
                // rp maps the repeat id as a string to a table of that group's fields, keyed by
                // upper-case name; the first field seen with a new id creates its group.
                HashedArray ha = (HashedArray)rp.get(idstr);
                if (ha == null) {
                    ha = new HashedArray();
                    rp.add(idstr, ha);
                }
                ha.add(obj.getName().toUpperCase(), obj);
            }

            // Picks the group with the most fields, and a tie keeps the earlier group because the
            // test is strict. For group sizes 2, 5, 5 the result is index 1; with compatibility
            // flag 64 the loop stops at the first non-empty group, so index 0.
            int repeatIdx = -1;
            int fieldCount = 0;
            int size = rp.size();
            for (int i=0; i<size; i++) {
                int count = ((HashedArray)rp.get(i)).size();
                if (fieldCount < count) {
                    fieldCount = count;
                    repeatIdx = i;
                    if (driver.isCompatible(64)) {
                        //繰り返しフィールドは繰り返しブロック内で一意という
                        //仕様の場合にはfieldCountが0より大きい場合に処理終了
                        break;
                    }
                }
            }
            if (repeatIdx >= 0) {
                HashedArray ha = (HashedArray)rp.get(repeatIdx);
                // The first field's array size becomes the repeat count of the repeating subform,
                // so all fields in the group are taken to share it.
                int arraySize = ((FieldObject)ha.get(0)).getArraySize();

                size = ha.size();
                FieldObject fobj = null;
                // The grouped fields are removed from the form's direct field table so they are
                // handled through the new subform; they stay in allFields, so lookups still find
                // them. A fieldObjects array cached earlier would still hold them.
                for (int i=0; i<size; i++) {
                    fobj = (FieldObject)ha.get(i);
                    //フィールド配列から繰り返しフィールドを除く
                    this.fields.remove(fobj.getName().toUpperCase());
                }
                // サブフォームオブジェクトの構築(繰り返し分)
                createSubFormObjects(this, subforms, ha, arraySize);
            }
        }

        //フィールド状態の初期化
        for (int i=0; i<fields.length; i++) {
            // Runs over the snapshot taken at the start, so repeated fields that were moved are
            // initialized as well.
            fields[i].initialize1();
        }
    }

    /**
     * フィールドオブジェクトの初期化2処理: 状態無効化、計算対象フィールド無効化
     *  ex.演算子=0(全データ分)のフィールドは計算対象としない
     */
    public void initialize2() {
        // Applies the second initialization step to every field in the form-wide table, including
        // fields inside subforms.
        FieldObject[] fields = getAllFieldObjects();
        for (int i=0; i<fields.length; i++) {
            fields[i].initialize2();
        }
    }

    /**
     * プリントドライバからのフィールドシーケンスリスト情報からフィールド
     * シーケンスリストを構築する
     * @param seqlist シーケンスリスト(HashedArray)
     * @param indexs 帳標ファイル上のシーケンス情報
     * @param count シーケンス情報の個数
     */
    public void createFieldSeqList(HashedArray seqlist, FieldDataIndex[] indexs, int count) {

        // Rebuilding replaces any earlier list; with null indexs the list stays empty.
        seqlist.clear();
        if (indexs != null) {
            for (int i=0; i<count; i++) {
                // Keys start at 1 (index i+1), while firstSeq and currentSeq read by position
                // starting at 0. jumpSeq looks up by key, then stores the key minus 1 as the position.
                seqlist.add(new Integer(i+1), indexs[i]);
            }
        }
    }

    /**
     * プリントドライバからのフィールド情報を元にフィールドオブジェクト一覧を
     * 構築する
     * @param parent 親オブジェクト(もしくはFormObject)
     * @param fields 構築されたフィールドの配列
     * @param ffields プリントドライバからのフィールド情報
     * @param count プリントドライバからのフィールド個数
     */
    public void createFieldObjects(BaseObject parent, HashedArray fields, final FieldData[] ffields, int count) {
        // 上、左順にソート
        int[] index = QuickSort.sort(
        new SortComparator() {
            // Orders by Y first and X only on equal Y, e.g. a field at (x=50, y=5) comes before
            // one at (x=0, y=8).
            public int compare(final Object a, final int i, final int j) {
                int x = ffields[i].pos.nX - ffields[j].pos.nX;
                int y = ffields[i].pos.nY - ffields[j].pos.nY;
                if (y < 0) return -1;
                if (y > 0) return 1;
                if (x < 0) return -1;
                if (x > 0) return 1;
                return 0;
            }},
        null, count);

        // Built once per form, so each later call reuses the same name table.
        Hashtable chart = getFieldReferencedByChart();
        for (int i=0; i<count; i++) {
            // index maps each sorted position back to the position in ffields.
            int j = index[i];
            FieldObject obj = new FieldObject(parent, ffields[j].Base);
            // Names are trimmed on the right and upper-cased to form the table key, so lookups
            // ignore case.
            String fldName = PrintDriverWrapper.trimRight(obj.getName().toUpperCase());
            //名前の無いフィールドは除外する
            if (fldName.length() > 0) {
                // A name whose first character is below a space is not registered as a named
                // field; under a RecordObject parent it becomes the record's internal field, and
                // under any other parent it is dropped.
                if (fldName.charAt(0) >= ' ') {
                    // Added to both the caller's table and the form-wide table, so
                    // findFieldObjectAll finds fields of any parent built through this method.
                    fields.add(fldName, obj);
                    allFields.add(fldName, obj);
                    obj.setReferencedByChart(chart.containsKey(fldName));
                } else if (parent instanceof RecordObject) {
                    //外部ファイル繰り返しの場合の相対件数フィールド
                    RecordObject rec = (RecordObject)parent;
                    rec.setInternalField(obj);
                }
            }
        }
    }

    /**
     * プリントドライバからのレコード情報を元にレコードオブジェクト一覧を
     * 構築する
     * @param parent 親オブジェクト(もしくはFormObject)
     * @param records 構築されたレコードの配列
     * @param trecords プリントドライバからのレコード情報
     * @param count プリントドライバからのレコード個数
     */
    public void createRecordObjects(BaseObject parent, HashedArray records, final RecordTree[] trecords, int count) {
        // 上、左順にソート
        int[] index = QuickSort.sort(
        new SortComparator() {
            // Same ordering rule as for fields, using the top, then the left edge of each record's
            // area.
            public int compare(final Object a, final int i, final int j) {
                int x = trecords[i].RecInfo.rcArea.left- trecords[j].RecInfo.rcArea.left;
                int y = trecords[i].RecInfo.rcArea.top - trecords[j].RecInfo.rcArea.top;
                if (y < 0) return -1;
                if (y > 0) return 1;
                if (x < 0) return -1;
                if (x > 0) return 1;
                return 0;
            }},
        null, count);

        RecordObject obj = null;
        for ( int i = 0; i < count; i++ ) {
            int j = index[i];

            // Each record goes into the caller's table and into the form-wide allRecords used by
            // findRecordObjectAll and findFieldObjectAll.
            obj = new RecordObject(parent, trecords[j]);
            String recName = obj.getName().toUpperCase();
            records.add(recName, obj);
            allRecords.add(recName, obj);
        }
    }

    /**
     * プリントドライバからのサブフォーム情報を元にサブフォームオブジェクト一覧を
     * 構築する
     * @param parent 親オブジェクト(もしくはFormObject)
     * @param subforms 構築されたサブフォームの配列
     * @param sfs プリントドライバからのサブフォーム情報
     * @param count プリントドライバからのサブフォーム情報個数
     */
    public void createSubFormObjects(BaseObject parent, HashedArray subforms, final SubFormTree[] sfs, int count) {
        // 上、左順にソート
        int[] index = QuickSort.sort(
        new SortComparator() {
            // Subforms are ordered by the top, then the left edge of their area.
            public int compare(final Object a, final int i, final int j) {
                int x = sfs[i].SubFormInfo.rcArea.left - sfs[j].SubFormInfo.rcArea.left;
                int y = sfs[i].SubFormInfo.rcArea.top  - sfs[j].SubFormInfo.rcArea.top;
                if (y < 0) return -1;
                if (y > 0) return 1;
                if (x < 0) return -1;
                if (x > 0) return 1;
                return 0;
            }},
        null, count);

        SubFormObject obj = null;
        for ( int i = 0; i < count; i++ ) {
            int j = index[i];

            obj = new SubFormObject(parent, sfs[j]);
            // Keyed by upper-case name in the caller's table only; there is no form-wide subform
            // table.
            subforms.add(obj.getName().toUpperCase(), obj);
        }
    }

    /**
     * 子フォームと繰り返し子フォームオブジェクトを作成する
     * @param parent 親BaseObject
     * @param subforms SubFormObjectを追加する配列
     * @param fields FieldObjectの配列(繰り返しサブフォームのフィールド)
     * @param count 繰り返しサブフォーム繰り返し回数
     */
    public void createSubFormObjects(BaseObject parent,
                                     HashedArray subforms,
                                     final HashedArray fields, int count) {

        // One RepeatSubFormObject is built from the grouped fields, repeated count times, and
        // registered under its own upper-cased name.
        SubFormObject obj = new RepeatSubFormObject(parent, fields, count);
        subforms.add(obj.getName().toUpperCase(), obj);
    }

    /**
     * 繰り返しレコードを作成する
     * @param parent 親BaseObject
     * @param records RecordObjectを追加する配列
     * @param fields FieldObjectの配列(繰り返しレコードのフィールド)
     */
    public void createRecordObjects(BaseObject parent, HashedArray records, HashedArray fields) {

        // Registered in both the caller's table and allRecords, like records built from the tree.
        RecordObject obj = new RepeatRecordObject(parent, fields);
        String recName = obj.getName().toUpperCase();
        records.add(recName, obj);
        allRecords.add(recName, obj);
    }

    /**
     * 繰り返し情報に実際に使用されている件数出力フィールドを生成してセットする
     * 帳票ファイルから自動追加される帳票ファイルに実際には存在しないフィールド
     * @param parent 親フィールドを設定するBaseObject
     */
    public void createAndSetDetailCountField(BaseObject parent) {
        // The count field is built with no field data and is not added to any name table, so it is
        // reached only through the parent.
        FieldObject fld = new FieldObject(parent, null);
        parent.setDetailCountField(fld);
    }

    /**
     * レコードオブジェクトを、このフォームオブジェクト以下から、名前から
     * 検索する(大文字・小文字を区別しない)
     * @param name レコード名[nm]
     * @return レコードオブジェクト(見つからない場合はnull)
     */
    public RecordObject findRecordObjectAll(String name) {
        // Keys are stored upper-cased, so upper-casing the argument makes the lookup ignore case.
        return (RecordObject)allRecords.get(name.toUpperCase());
    }

    /**
     * フィールドオブジェクトを、このフォームオブジェクト以下から、名前から
     * 検索する(大文字・小文字を区別しない)
     * @param name フィールド名[nm]
     * @return フィールドオブジェクト(見つからない場合はnull)
     */
    public FieldObject findFieldObjectAll(String name) {
        // Searches the form-wide table first; only when that fails are the records' internal
        // fields checked, comparing names without regard to case, and the first match is returned.
        FieldObject fobj = (FieldObject)allFields.get(name.toUpperCase());
        if (fobj == null) {
            // レコード内フィールド検索(外部ファイル繰り返しのみ)
            RecordObject[] recs = getAllRecordObjects();
            FieldObject rfobj = null;
            for (int i = 0; i < recs.length; i++) {
                rfobj = recs[i].getInternalField();
                if (rfobj != null) {
                    if (rfobj.getName().equalsIgnoreCase(name)) {
                        return rfobj;
                    }
                }
            }
        }
        return fobj;
    }

    /**
     * フィールドオブジェクトの一覧を返す(繰り返しサブフォームフィールド含む)
     */
    public FieldObject[] getAllFieldObjects() {
        // Built from allFields on the first call; fields added to allFields afterwards do not
        // appear in the returned array.
        if (allFieldObjects == null) {
            allFieldObjects = new FieldObject[allFields.size()];
            allFields.copyInto(allFieldObjects);
        }
        return allFieldObjects;
    }

    /**
     * レコードオブジェクトの一覧を返す(繰り返しサブフォームのレコード含む)
     */
    public RecordObject[] getAllRecordObjects() {
        // Cached on first call in the same way, so records added later are not seen by
        // findFieldObjectAll's fallback search.
        if (allRecordObjects == null) {
            allRecordObjects = new RecordObject[allRecords.size()];
            allRecords.copyInto(allRecordObjects);
        }
        return allRecordObjects;
    }

    /**
     * サブフォームを、このオブジェクトから、名前から検索する(大文字・小文字を
     * 区別しない)
     * @param name サブフォーム名[nm]
     * @return サブフォームオブジェクト(見つからない場合はnull)
     */
    @Override
    public SubFormObject findSubFormObject(String name) {
        // Searches only this form's direct subforms.
        SubFormObject sfobj = (SubFormObject)subforms.get(name.toUpperCase());
        return sfobj;
    }

    /**
     * フィールドを、このオブジェクトから、名前から検索する(大文字・小文字を
     * 区別しない)
     * @param name フィールド名[nm]
     * @return フィールドオブジェクト(見つからない場合はnull)
     */
    @Override
    public FieldObject findFieldObject(String name) {
        // Direct fields only; fields moved into a repeating subform by initialize1 are no longer
        // found here.
        return (FieldObject)fields.get(name.toUpperCase());
    }

    /**
     * サブフォームの一覧を返す
     */
    @Override
    public SubFormObject[] getSubFormObjects() {
        // Cached on the first call, so a subform added later, such as the repeating one built in
        // initialize1, appears only if this ran after it was added.
        if (subformObjects == null) {
            subformObjects = new SubFormObject[subforms.size()];
            subforms.copyInto(subformObjects);
        }
        return subformObjects;
    }

    /**
     * 直接のフィールドオブジェクトの一覧を返す
     */
    @Override
    public FieldObject[] getFieldObjects() {
        // 初回呼び出し時に初期化
        if (fieldObjects == null) {
            // Cached once; later removals from fields by initialize1 are not reflected if this ran
            // first.
            fieldObjects = new FieldObject[fields.size()];
            fields.copyInto(fieldObjects);
        }
        return fieldObjects;
    }

    /**
     * 問い合わせ条件フィールドにフィールドインデックス情報(nm[x])を加えた
     * フィールドを検索する
     * @param name フィールド名[nm[x]]
     * @return フィールドインデックスオブジェクト(見つからない場合はnull、
     *          通常のフィールドではindex=0)
     */
    public FieldIndex findQueryField(String name) {
        // Query mode accepts any index as written and does not check it against the array size.
        return findIndexField(name, false);
    }

    /**
     * 問い合わせ条件フィールドにフィールドインデックス情報(nm[x])を加えた
     * フィールドを検索する、配列フィールドで、xがnmの配列サイズ以上の
     * データはxのかわりにnmの配列サイズ-1で配列フィールドをアクセスする
     * (連結帳票の連結条件専用にする)
     * @param name フィールド名[nm[x]]
     * @return フィールドインデックスオブジェクト(見つからない場合はnull,
     *          通常のフィールドではindex=0),
     *          配列フィールドで、xがnmの配列サイズ以上のデータは
     *          xのかわりにnmの配列サイズ-1で配列フィールドをアクセスする、
     *          配列でないフィールドにインデックスが指定された場合はnull
     */
    public FieldIndex findLinkField(String name) {
        // Link mode checks the index against the field's array size.
        return findIndexField(name, true);
    }

    /**
     * 問い合わせ条件フィールドにフィールドインデックス情報(nm[x])を加えた
     * フィールドを検索する
     * @param name フィールド名[nm[x]]
     * @param forLink true:findLinkField()を呼び出す場合
     *                false:findQueryField()を呼び出す場合
     * @return フィールドインデックスオブジェクト。見つからない場合はnull、
     *          通常のフィールドではindex=0、
     *          forLink=trueの場合、配列(繰り返し)フィールドでXがNMの配列(繰り返し)
     *          サイズ以上のときはxのかわりにnmの配列サイズ-1でフィールドをアクセスし、
     *          配列でないフィールドにインデックスが指定されたときはnullを返す
     */
    public FieldIndex findIndexField(String name, boolean forLink) {
        FieldObject fobj = null;
        int index = 0;
        // Without a closing bracket, or with the bracket at position 0, the whole name is looked
        // up with index 0. For "AMT[3]", p=3, so the index is 3 and the base name is "AMT"; "[3]"
        // alone is looked up as it stands.
        int p = name.lastIndexOf("[");
        if (!name.endsWith("]") || p <= 0) {
            fobj = findFieldObjectAll(name);
        } else {
            // The text between the last '[' and the final ']' is converted with
            // NumberString.toInt.
            index = NumberString.toInt(name.substring(p+1, name.length()-1));
            fobj = findFieldObjectAll(name.substring(0, p));
            if (fobj != null) {
                if (forLink) {
                    // A link condition may index only array fields.
                    if (!fobj.isArray()) return null;
                    //配列の場合でindexが配列数を越えている場合は
                    //indexで指定された位置を配列数-1へ補正する
                    index = fobj.checkIndex(index);
                    if (index < 0) return null;
                }
            }
        }
        // A name that resolves to no field gives null in both modes.
        if (fobj == null) return null;
        return new FieldIndex(fobj, index);
    }

    /**
     * 計算フィールドにおいて使用されているフィールドの検索
     * @param name フィールド名
     */
    public FieldObject findCalcField(String name) {
        // A leading '@' is dropped only when something follows it, e.g. "@TOTAL" looks up "TOTAL",
        // while "@" alone is looked up as it stands.
        String atchar = "@";
        if (name.length() > atchar.length() && name.startsWith(atchar)) {
            name = name.substring(atchar.length());
        }
        return findFieldObjectAll(name);
    }

    /**
     * @return サブフォーム存在確認
     */
    public boolean existsSubForm() {
        return (subforms.size() > 0);
    }

    /**
     * @return フィールドシーケンスリストの先頭を取得する
     */
    public FieldDataIndex firstSeq() {

        // Position 0 holds the entry stored under key 1.
        return (FieldDataIndex)fldSeqList.get(0);
    }

    /**
     * @return フィールドシーケンスリストのカレントを取得する
     */
    public FieldDataIndex currentSeq() {

        // Past the end of the list this returns null rather than failing.
        return (curSeqIndex < fldSeqList.size()) ?
            (FieldDataIndex)fldSeqList.get(curSeqIndex) : null;
    }

    /**
     * @return フィールドシーケンスリストの次を取得する(カレントを次に設定)
     */
    public FieldDataIndex nextSeq() {

        FieldDataIndex fi = currentSeq();
        // The position advances only when an entry was returned, so further calls past the end
        // keep returning null.
        if (fi != null) { curSeqIndex++; }
        return fi;
    }

    /**
     * フィールドシーケンスリストのカレントを設定する
     * @return 設定成功
     */
    public boolean jumpSeq(int index) {

        // Looks up by key, then converts to a position, e.g. jumpSeq(3) finds key 3 and sets the
        // position to 2, so currentSeq returns that same entry; an unknown key leaves the position
        // unchanged and returns false.
        FieldDataIndex fi = (FieldDataIndex)fldSeqList.get(new Integer(index));
        if (fi == null) return false;
        curSeqIndex = index - 1;
        return true;
    }

    /**
     * foreach (BaseObject)<br>
     * 名前取得、自分自身の名称
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * foreach (FormObject)<br>
     * 帳票タイトル取得
     */
    public String getTitle() {
        // Both title getters read this form's own tree, which is an empty one when the constructor
        // received null.
        return tree.FormInfo.strFormTitle;
    }

    /**
     * foreach (FormObject)<br>
     * 帳票タイトル(カナ)取得
     */
    public String getTitleKana() {
        return tree.FormInfo.strFormTitleKana;
    }

    /**
     * foreach (FormObject)<br>
     * ページングモードであれば true
     */
    public boolean isPagingMode() {
        // Any nonzero paging mode value counts as paging mode.
        return (tree.FormInfo.nPagingMode != 0);
    }

    /**
     * foreach (FormObject)<br>
     * @return 帳票連結の場合連結対象帳票フォーム名を返す
     */
    public String getLinkName() {
        // Reads the form tree held by the driver, not this form's tree.
        FormTree ft = driver.getDriver().GetFormTree();
        return ft.FormInfo.strLinkForm;
    }

    /**
     * foreach (FormObject)<br>
     * 同形式連結フォームの繰り返し件数を設定する
     */
    public void initFormLink() {
        //このフォームの直接のレコードオブジェクトが繰り返しレコードの場合
        //繰り返し回数の設定を行う
        if (driver.isReportMode()) {
            //繰り返し構築をされている場合に対応
            //繰り返しでフィールドが動的に変化するため自分のサブフォームが
            //繰り返し子供サブフォームを一つだけもつ場合に設定する
            SubFormObject[] subforms = getSubFormObjects();
            // Applies only when the form's subforms consist of exactly one repeating subform built
            // by initialize1.
            if (subforms.length == 1 && subforms[0] instanceof RepeatSubFormObject) {
                RepeatSubFormObject sfrp = (RepeatSubFormObject)subforms[0];
                // The repeat size is taken from the first field of the repeating subform's first
                // record.
                FieldObject[] fields =
                    ((RepeatRecordObject)sfrp.getRecordObjects()[0]).getFieldObjects();
                //一つ目のフィールドから対応する連結用帳票のフィールドを検索
                FieldData fld = findLinkFormField(fields[0].getName());
                // The linked field's repeat count plus one becomes the array size, e.g. nRpCnt 9
                // gives 10 repetitions.
                if (fld != null) {
                    // サブフォーム繰り返し回数を設定し、構築を行う
                    sfrp.setArraySize(fld.Base.nRpCnt+1);
                }
            }
        } else {
            //ページングモードの場合
            if (isPagingMode()) {
                // Outside report mode, every array field is expanded to the linked form's repeat
                // count plus one for its field of the same name.
                FieldObject[] fields = getAllFieldObjects();
                for (int i=0; i<fields.length; i++) {
                    if (fields[i].isArray()) {
                        //繰り返しフィールドの場合
                        //連結用帳票のフィールドから取得
                        FieldData fld = findLinkFormField(fields[i].getName());
                        if (fld!= null) {
                            // フィールドの最大繰り返し回数を設定し、構築を行う
                            fields[i].expandArraySize(fld.Base.nRpCnt+1);
                        }
                    }
                }
            }
        }
    }

    /**
     * 連結用帳票のフィールドを検索する
     * @param fldName 検索フィールド名
     */
    private FieldData findLinkFormField(String fldName) {

        FieldData retFld = null;
        // Searches the driver's form tree: top-level fields first, then subforms; the first match
        // wins.
        FormTree ft = driver.getDriver().GetFormTree();

        if ((retFld = findLinkFormField(fldName, ft.Fields,   ft.nFieldCnt)) != null) return retFld;
        if ((retFld = findLinkFormField(fldName, ft.SubForms, ft.nSubFormCnt)) != null) return retFld;

        return null;
    }
    private FieldData findLinkFormField(String fldName, SubFormTree[] subTrees, int count) {

        FieldData retFld = null;

        // Each subform is searched through its own fields first, then through its records.
        for (int i=0; i<count; i++) {
            //サブフォームのフィールドを検索
            if ((retFld = findLinkFormField(fldName, subTrees[i].Fields, subTrees[i].nFieldCnt)) != null) return retFld;
            //サブフォームのレコードのフィールドを検索
            for (int j=0; j<subTrees[i].nRecordCnt; j++) {
                if ((retFld = findLinkFormField(fldName, subTrees[i].Records, subTrees[i].nRecordCnt)) != null) return retFld;
            }
        }

        return null;
    }
    private FieldData findLinkFormField(String fldName, RecordTree[] recTrees, int count) {

        FieldData retFld = null;

        for (int i=0; i<count; i++) {
            // Each record's fields are searched in order.
            if ((retFld = findLinkFormField(fldName, recTrees[i].Fields, recTrees[i].nFieldCnt)) != null) return retFld;
        }

        return null;
    }
    private FieldData findLinkFormField(String fldName, FieldData[] fields, int count) {
        for (int i=0; i<count; i++) {
            // Names are compared without regard to case, as stored in the tree without trimming.
            if (fldName.equalsIgnoreCase(fields[i].Base.strFieldName)) {
                return fields[i];
            }
        }
        return null;
    }

    public boolean isPageSummaryMode() {

        return pageSummaryMode;
    }

    public void setPageSummaryMode(boolean mode) {

        this.pageSummaryMode = mode;
    }

    /**
     * 計算状態をクリアする
     */
    @Override
    public void initCalcState() {
        // Subforms are cleared first, then this form's own state through the base class.
        SubFormObject[] subforms = getSubFormObjects();
        for (int i=0; i<subforms.length; i++) {
              subforms[i].initCalcState();
        }
        super.initCalcState();
    }

    /**
     * レコードは最大数分有効(使用)にする<br>
     * バインドフォームの処理の場合に実行する。<br>
     */
    public void enableRecords() {
        // Each record in the form-wide list is reset, then calculation state is cleared for the
        // whole form.
        RecordObject[] records = getAllRecordObjects();
        for (int i=0; i<records.length; i++) {
            records[i].reset();
        }
        initCalcState();
    }

    /**
     * リセットをする
     */
    public void reset() {
        // Clearing cSubObj makes the next setCurrent call the driver again, even for the subform
        // it had before.
        SubFormObject[] subforms = getSubFormObjects();
        for (int i=0; i<subforms.length; i++) {
              subforms[i].reset();
        }
        cSubObj = null;                     // それまで設定されていたサブフォーム情報クリア
        curSeqIndex = 0;                    // シーケンスインデックス初期化
    }

    /**
     * 出力する
     */
    public void outputAll() {
        // Each valid subform is output before the form's own fields.
        SubFormObject[] subforms = getSubFormObjects();
        //サブフォーム、自身の出力
        for (int i=0; i<subforms.length; i++) {
            SubFormObject sf = subforms[i];
            if (sf.isValid()) {
                sf.output();
            }
        }
        if (isValid()) {
            output();
        }
    }

    /**
     * 有効かを確認する
     * 以下の条件の時は印字しない<br>
     * 全てのフィールドの出力条件が"0":印字しない かつ<br>
     * マスタービットが"1":処理しない 場合。<br>
     * 逆にいえば1つでもフィールドの出力条件が"1":印字する、または<br>
     * マスタービットが"0":処理する の場合は印字される。<br>
     */
    public boolean isValid() {
        // The form is output if any direct field is not masked; with no direct fields it returns
        // false, so outputAll skips the form's own output.
        FieldObject[] fields = getFieldObjects();
        for ( int i = 0; i < fields.length; i++ ) {
            if ( !fields[i].isMasks() ) {
                return true;
            }
        }
        return false;
    }


    /**
     * 出力する
     */
    public int output() {
        // A null subform selects the main form; the driver writes the direct fields only when that
        // switch did not fail, and the driver's code is returned.
        int ret = setCurrent(null);
        if ( ret >= 0 ) {
            driver.output(null, this.getFieldObjects());
        }
        return ret;
    }

    /**
     * 出力対象を設定する
     */
    public int setCurrent(SubFormObject sfo) {
        int ret = 0;
        // Setting the subform that is already current makes no driver call and returns 0; on a
        // negative driver result cSubObj is kept, so the next call tries again.
        if ( cSubObj != sfo ) {
            if ( (ret = driver.VrSetSubForm( sfo )) >= 0 ) {
                cSubObj = sfo;
            }
        }
        return ret;
    }

    /**
     * getFieldReferencedByChart
     * グラフの構築において参照されているフィールドの一覧
     * @return Hashtable 参照されているフィールド名(大文字を含む)
     * [キー=大文字チェック用、値=フィールド名(大文字を含む)]
     */
    private Hashtable getFieldReferencedByChart() {
        // Keys are the trimmed names upper-cased for lookup; values keep the trimmed name in its
        // original case.
        if (chartFields == null) {
            chartFields = new Hashtable();
            String name = null;
            for (int i=0; i<tree.nChartFieldCnt; i++) {
                name = PrintDriverWrapper.trimRight(tree.ChartFields[i].Base.strFieldName);
                chartFields.put(name.toUpperCase(), name);
            }
        }
        return chartFields;
    }
}
