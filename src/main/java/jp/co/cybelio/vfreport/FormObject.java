/*
 * Builds and holds the object model for one form: the constructor turns a FormTree into field and
 * subform objects, each sorted top-to-bottom then left-to-right. Every field is also registered in
 * a form-wide name table that the name lookups search. initialize1 and then initialize2 prepare
 * fields and records, and in report mode initialize1 may turn the largest group of repeat fields
 * into a repeating subform. During output a pointer walks the field output order, setCurrent
 * switches the driver's active subform only when it changes, and outputAll emits each subform and
 * then the form. The arrays returned by the getters are built from the name tables on first call
 * and kept.
 */
package jp.co.cybelio.vfreport;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import jp.co.cybelio.calculate.Calculate;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.HashedArray;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.QuickSort;
import jp.co.cybelio.util.SortComparator;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * フォームオブジェクト
 * フォーム単位のフィールド定義などを保持
 */
public class FormObject extends BaseObject {
	public static final String cvsid="$Revision: 8.8 $";
	private PrintDriverWrapper driver;					// PrintDriverWrapperへの参照
	private Calculate calculate;						//計算式処理オブジェクト
	private String name;								//-名前
	private FormTree tree;								//-FormTreeへの参照
	private HashedArray fields = new HashedArray();		//-フィールドオブジェクト(INDEX=名前)
	private HashedArray subforms = new HashedArray();	// 	サブフォームオブジェクト(INDEX=サブフォームイメージ名)
	private HashedArray allFields = new HashedArray();	// 	全フォームフィールドオブジェクト(INDEX=任意記号付加で一意なフィールド名)
	/**
	 * Filled lazily by findFieldObjectAll: the key is the name exactly as the caller passed it, so
	 * later lookups with the same spelling skip upper-casing.
	 */
	private HashedArray allFieldsPl = new HashedArray();// 	検索名そのままをキーとした全フォームフィールドオブジェクトのキャッシュ
	private HashedArray allRecords = new HashedArray();	// 	全レコードオブジェクト
	private SubFormObject cSubObj = null;				//-現在のサブフォーム
	private boolean pageSummaryMode = false;			//-ページ集計強制モード
	/**
	 * Keys are Integer 1..n in the tree's FieldIdxs order; curSeqIndex is a zero-based position
	 * into this list, moved by nextSeq and jumpSeq and set back to 0 by reset.
	 */
	private HashedArray fldSeqList = new HashedArray(); //-フィールド出力順リスト(INDEX=1,2,3...)
	private int curSeqIndex = 0;						//-フィールド出力順リストインデックス
	/**
	 * The four arrays below are built from their HashedArray on the first getter call and never
	 * rebuilt in this class, so they only show entries added before that first call.
	 */
	private SubFormObject[] subformObjects = null;		//-サブフォームオブジェクト配列
	private FieldObject[] fieldObjects = null;			//-フィールドオブジェクト配列
	private RecordObject[] allRecordObjects = null;		//-レコードオブジェクト配列
	private FieldObject[] allFieldObjects = null;		//-全フィールドオブジェクト配列
	private int previousValues = 0;						//-自己(または親)フォームから参照前後 0=これまで
	private boolean recordOutputed = false;				//-レコードが出力された
	Comparator<String> comparator;						// BuilderからComparatorを取得
	ClusteredStringBuilder builder;						// 文字列結合ビルダー

	/**
	 * 内部的に出力抑制条件を検査するモードを保持
	 */
	public boolean metaMode;
	/**
	 * Built lazily from this.tree by getFieldReferencedByChart; a null value means it has not been
	 * built yet.
	 */
	private HashMap<String, String> chartFields = null; // グラフで参照されているフィールドを格納したMap

	/**
	 * コンストラクタ
	 * @param driver PrintDriverWrapper
	 * @param name 名前
	 * @param tree フォームツリー
	 */
	public FormObject(PrintDriverWrapper driver, String name, FormTree tree) {
		// An empty tree is built when none is given so that every later step can read the counts
		// and arrays without null checks.
		super(null);
		if(tree == null){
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
			tree.nChartFieldCnt = 0;
			tree.ChartAttrRefFields = new HashSet<>();
		}
		this.driver = driver;
		this.name = name;
		this.tree = tree;
		// Copied once, so later changes to the driver's flag are not seen here.
		metaMode = driver.metaMode;
		builder = driver.getDriver().getClusteredStringBuilder();
		// this.tree must already be set, because createFieldObjects reads the chart-reference data
		// from it.
		createFieldObjects(this, fields,tree.Fields,tree.nFieldCnt);
		createSubFormObjects(this, subforms, tree.SubForms,tree.nSubFormCnt);
		createFieldSeqList(fldSeqList,tree.FieldIdxs,tree.nFieldIdxCnt);
		// comparator stays null when the driver has no builder.
		if (builder != null) comparator = builder.getStringBreakComparator();
		calculate = new Calculate(driver.getDriverProperties(), builder);
	}
	
	public boolean isRecordOutputed() {
		return this.recordOutputed;
	}

	public void setRecordOutputed(boolean recordOutputed) {
		this.recordOutputed = recordOutputed;
	}

	// 自己(または親)フォームから参照前後
	public int setPreviousValues(int i) {
		int iOld = this.previousValues;
		this.previousValues = i;
		return iOld;
	}
	public int getPreviousValues() {
		return this.previousValues;
	}

	/**
	 * 計算クラスへの参照を返す。
	 * @return Calculateオブジェクト
	 */
	public Calculate getCalculateObject(){
		return this.calculate;
	}
	
	public PrintDriverWrapper getDriver(){
		return this.driver;
	}

	/**
	 * 初期化処理
	 * レポートモードでサブフォームがない場合、同じ繰り返しIDを持つフィールドのうち
	 * 最大のグループを繰り返しサブフォームとして登録し、全フィールドを初期化する。
	 */
	public void initialize1(){
		// Taken before any regrouping, so every field is initialized below even if it is moved
		// into a new subform.
		FieldObject[] fobjs = this.getAllFieldObjects();

		if (driver.isReportMode() && (subforms.size()==0)) {
			// This local shadows the field table; removal below uses this.fields explicitly.
			HashedArray fields = new HashedArray();
			for (int i = 0; i < fobjs.length; i++) {
				FieldObject fo = fobjs[i];
				int nRepID = fo.getRepeatId();
				int nRepeats = fo.getRepeatCount();
				// Only fields with a positive repeat id and a positive repeat count take part in
				// grouping.
				if ( nRepID <= 0 || nRepeats <= 0) continue;
				// 同じ繰り返しフィールドグループを分けてる
				String key = String.valueOf(nRepID);
				HashedArray list = (HashedArray)fields.get(key);
				if (list == null) {
					list = new HashedArray();
					fields.add(key, list);
				}
				list.add(fo.getName().toUpperCase(), fo);
			}
			
			// ここまでの処理で同一のrptidをもつFieldObjectのListを要素としてもつHashedArray fieldsが完成している。
			// 要素数が最大のグループを選択
			int index = -1;
			int fld_num = 0;
			int length = fields.size();
			// The strict < keeps the earliest group on ties: sizes 3, 5, 5 select index 1. Under
			// mode 64 the loop stops at the first group that beats 0, which is always the first
			// group, so index 0.
			for (int i = 0; i < length; i++) {
				int nFieldNum = ((HashedArray)fields.get(i)).size();
				if (fld_num < nFieldNum) {
					fld_num = nFieldNum;
					index = i;
					// 互換性モード64では最初に見つかったグループを採用
					if (driver.isCompatible(64)) break;
				}
			}

			if (index >= 0) {
				HashedArray list = (HashedArray)fields.get(index);
				// The new subform's item count comes from the array size of the first field in the
				// chosen group.
				int aCount = ((FieldObject)list.get(0)).getArraySize();
				// 同一ID 繰り返しフィールドをfieldsから除去
				for (int j = 0, rcnt = list.size(); j < rcnt; j++)
					this.fields.remove(((FieldObject)list.get(j)).getName().toUpperCase());
				// サブフォームとして追加
				// (RPTID>0の繰り返しフィールド以外のパターンは, サブフォーム繰り返しとする)
				createSubFormObjects(this, this.subforms, list, aCount);
			}
		}
		
		// フィールドの初期化
		for (int i = 0; i < fobjs.length; i++) {
			fobjs[i].initialize1();
		}
	}
	
	public void initialize2() {
		FieldObject[] fobjs = this.getAllFieldObjects();
		for (int i = 0; i < fobjs.length; i++) {
			// Every field finishes its second stage before any record compiles its no-print
			// condition.
			fobjs[i].initialize2();
		}
		RecordObject[] rcdobjs = this.getAllRecordObjects();
		for (int i = 0; i < rcdobjs.length; i++) {
			RecordObject recordObject = rcdobjs[i];
			recordObject.compileNoPrintCond();
		}
	}
	
	/**
	 * 出力順フィールドリストを作成する。
	 * @param list 生成されたリスト(戻り引数)
	 * @param flist 該当フォームの全フィールドデータリスト
	 * @param cnt 該当フォームの全フィールド数
	 */
	public void createFieldSeqList(HashedArray list, FieldDataIndex[] flist, int cnt){

		list.clear();
		
		// 出力順のリストを作成
		if (flist != null) {
			// cnt is trusted as the number of valid entries in flist; keys start at 1, so the
			// first entry is key 1.
			for (int i = 0; i < cnt; i++) {
				list.add(new Integer(i + 1), flist[i]);
			}
		}
	}

	public void createFieldObjects(BaseObject parent, HashedArray list, final FieldData[] flist, int cnt) {
		// 出力順を設定
		final FieldData[] items = flist;
		// Orders by Y and then by X: (10,5) sorts before (3,8) because 5 < 8, and X decides only
		// when Y is equal.
		int[] indexArray = QuickSort.sort(new SortComparator(){
			public int compare(Object data, int number1, int number2) {
				int x = items[number1].pos.nX - items[number2].pos.nX;
				int y = items[number1].pos.nY - items[number2].pos.nY;
				if (y < 0) {
					return -1;
				}
				if (y > 0) {
					return 1;
				}
				if (x < 0) {
					return -1;
				}
				if (x > 0) {
					return 1;
				}
				return 0;
			}
		}, null, cnt);

		HashMap fieldReferencedByChart = getFieldReferencedByChart(); // グラフで参照されているフィールド名を取得

		for (int i = 0; i < cnt; i++) {
			FieldData data = items[indexArray[i]];
			FieldObject fieldobj = new FieldObject(parent, data.Base);
			// Names are upper-cased and right-trimmed, so lookups elsewhere must use the same
			// form.
			String fld_name = PrintDriverWrapper.trimRight(fieldobj.getName().toUpperCase());
			// A field whose name is empty after trimming is dropped.
			if (fld_name.length() > 0) {
				// A name starting with a character below space is not registered by name; under a
				// record it becomes the record's internal field, which findFieldObjectAll searches
				// last.
				if (fld_name.charAt(0) >= ' ') {
					list.add(fld_name, fieldobj);
					// Each call adds to the form-wide table as well as to the given list, so
					// fields created for any parent become searchable from the form.
					allFields.add(fld_name,fieldobj);
					fieldobj.setReferencedByChart(fieldReferencedByChart.containsKey(fld_name)); // グラフ参照フィールドの場合フラグを立てる
					if (this.tree.ChartAttrRefFields != null) {
						// 参照チャートの属性で使用しているフィールドの場合フラグを立てる
						fieldobj.setAttrReferencedByChart(this.tree.ChartAttrRefFields.contains(fld_name));
					}
				}else{
					if (parent instanceof RecordObject){
						((RecordObject)parent).setInternalField(fieldobj);
					}
				}
			}
		}
	}
	
	// 属性一覧を再設定する
	public void resetReferencedByChart(FormTree tree)
	{
		// The given tree is used only during this call, and the form's own tree is put back at the
		// end. The chart-name map is rebuilt from the given tree for this call, and the cached map
		// is put back at the end.
		FormTree wkTree = this.tree;
		HashMap<String, String> wkChartFields = this.chartFields;

		this.tree = tree;
		this.chartFields = null;

		HashMap fieldReferencedByChart = getFieldReferencedByChart(); // グラフで参照されているフィールド名を取得
		// Only fields already registered are updated; no field is created or removed here.
		int allFieldCount = this.allFields.size();
		Object[] allFldObj = new Object[allFieldCount];
		this.allFields.copyInto(allFldObj);
		String fld_name = null;
		for(int fldIdx = 0;fldIdx < allFieldCount;fldIdx++) {
			FieldObject checkField = ((FieldObject)allFldObj[fldIdx]);
			fld_name = PrintDriverWrapper.trimRight(checkField.getName().toUpperCase());
			if (fld_name.length() > 0 && fld_name.charAt(0) >= ' ') {
				checkField.setReferencedByChart(fieldReferencedByChart.containsKey(fld_name));
				// When the given tree has no attribute set, each field's attribute flag keeps its
				// earlier value.
				if (this.tree.ChartAttrRefFields != null) {
					// 参照チャートの属性で使用しているフィールドの場合フラグを立てる
					checkField.setAttrReferencedByChart(this.tree.ChartAttrRefFields.contains(fld_name));
				}
			}
		}

		this.tree = wkTree;
		this.chartFields = wkChartFields;
	}

	public void createRecordObjects(BaseObject parent, HashedArray list, final RecordTree[] recaray, int cnt) {
		// 出力順を設定
		final RecordTree[] items = recaray;
		// Same ordering as for fields, using the top and then the left edge of the record area.
		int[] indexArray = QuickSort.sort(new SortComparator(){
			public int compare(Object data, int number1, int number2) {
				int x = items[number1].RecInfo.rcArea.left - items[number2].RecInfo.rcArea.left;
				int y = items[number1].RecInfo.rcArea.top - items[number2].RecInfo.rcArea.top;
				if (y < 0) {
					return -1;
				}
				if (y > 0) {
					return 1;
				}
				if (x < 0) {
					return -1;
				}
				if (x > 0) {
					return 1;
				}
				return 0;
			}
		}, null, cnt);

		for (int i = 0; i < cnt; i++) {
			RecordTree data = recaray[indexArray[i]];
			RecordObject reco = new RecordObject(parent, data);
			// Unlike field names, record names are upper-cased but not trimmed or filtered.
			String rec_name = reco.getName().toUpperCase();

			list.add(rec_name, reco);
			// Also registered form-wide so that findRecordObjectAll and findFieldObjectAll can
			// reach every record.
			allRecords.add(rec_name, reco);

		}
	}

	public void createSubFormObjects(BaseObject parent, HashedArray list, final SubFormTree[] subforms, int cnt) {
		// 出力順を設定
		final SubFormTree[] items = subforms;
		int[] indexArray = QuickSort.sort(new SortComparator(){
			public int compare(Object data, int number1, int number2) {
				int x = items[number1].SubFormInfo.rcArea.left - items[number2].SubFormInfo.rcArea.left;
				int y = items[number1].SubFormInfo.rcArea.top - items[number2].SubFormInfo.rcArea.top;
				if (y < 0) {
					return -1;
				}
				if (y > 0) {
					return 1;
				}
				if (x < 0) {
					return -1;
				}
				if (x > 0) {
					return 1;
				}
				return 0;
			}
		}, null, cnt);

		for (int i = 0; i < cnt; i++) {
			SubFormTree data = subforms[indexArray[i]];
			SubFormObject subformobj = new SubFormObject(parent, data);
			String subform_name = subformobj.getName().toUpperCase();

			// Subforms go only into the given list; there is no form-wide subform table.
			list.add(subform_name, subformobj);
		}
	}
	
	/**
	 * 繰り返しレコードオブジェクト作成
	 * @param parent 登録元ブランチ
	 * @param list 登録アクセスリスト
	 * @param fields 登録フィールドリスト
	 */
	public void createRecordObjects(BaseObject parent, HashedArray list, HashedArray fields) {
		// Builds one repeating record from the given field list and registers it like the
		// tree-built records.
		RecordObject reco = new RepeatRecordObject(parent, fields);
		String rec_name = reco.getName().toUpperCase();
		list.add(rec_name, reco);
		allRecords.add(rec_name, reco);
	}

	/**
	 * 繰り返しサブフォームオブジェクト作成
	 * 
	 * @param parent 登録元ブランチ
	 * @param list 登録アクセスリスト
	 * @param fields 登録フィールドリスト
	 * @param item_count 配列数
	 */
	public void createSubFormObjects(BaseObject parent, HashedArray list, HashedArray fields, int item_count) {
		// item_count is passed on as the number of repeats of the new subform.
		SubFormObject subformobj = new RepeatSubFormObject(parent, fields, item_count);
		String subform_name = subformobj.getName().toUpperCase();
		list.add(subform_name, subformobj);
	}
	
	/**
	 * 詳細カウント用の空フィールドオブジェクトを生成して親に設定する
	 * @param parent 親ブランチ
	 */
	public void createAndSetDetailCountField(BaseObject parent) {
		FieldObject fld = new FieldObject(parent, null);
		parent.setDetailCountField(fld);
	}
	
	/**
	 * このクラスのレコードオブジェクトが生成した全てのレコードオブジェクトを対象に検索する。
	 * @param name レコードオブジェクト名
	 * @return レコードオブジェクト
	 */
	public RecordObject findRecordObjectAll(String name){
		// Names are matched upper-cased against the form-wide record table.
		return (RecordObject)this.allRecords.get(name.toUpperCase());
	}
	
	/**
	 * このクラスのフィールドオブジェクトが生成した全てのフィールドオブジェクトを対象に検索する。
	 * @param name フィールドオブジェクト名
	 * @return フィールドオブジェクト
	 */
	public FieldObject findFieldObjectAll(String name) {
		// allFieldsPl と allFields に登録されたフィールドは同じオブジェクトを保持する
		FieldObject obj = (FieldObject) allFieldsPl.get(name);
		// Second step: upper-case search of the form-wide table, with a hit cached under the
		// caller's spelling, e.g. "amount" finds "AMOUNT" and is stored as "amount".
		if (obj == null) {
			obj = (FieldObject) allFields.get(UnicodeCharacter.toUpperCase(name));
			if (obj != null) {
				allFieldsPl.add(name, obj);
			}
		}
		// Last resort: a case-insensitive match on each record's internal field. These hits and
		// all misses are not cached, so they are searched again on every call.
		if (obj == null) {
			RecordObject[] recs = getAllRecordObjects();
			for (int i = 0; i < recs.length; i++) {
				FieldObject fld = recs[i].getInternalField();
				if (fld != null && UnicodeCharacter.equalsIgnoreCase(fld.getName(), name)) return fld;
			}
		}
		return obj;
	}
	
	public RecordObject[] getAllRecordObjects(){
		if(this.allRecordObjects==null){
			this.allRecordObjects = new RecordObject[this.allRecords.size()];
			this.allRecords.copyInto(this.allRecordObjects);
		}
		return allRecordObjects;
	}
	
	public FieldObject[] getAllFieldObjects(){
		if(this.allFieldObjects==null){
			this.allFieldObjects = new FieldObject[this.allFields.size()];
			this.allFields.copyInto(this.allFieldObjects);
		}
		return allFieldObjects;
	}

	@Override
	public SubFormObject findSubFormObject(String name) {
		return (SubFormObject)this.subforms.get(name.toUpperCase());
	}

	@Override
	public FieldObject findFieldObject(String name) {
		return (FieldObject)this.fields.get(name.toUpperCase());
	}

	@Override
	public SubFormObject[] getSubFormObjects(){
		if(this.subformObjects==null){
			this.subformObjects = new SubFormObject[this.subforms.size()];
			this.subforms.copyInto(this.subformObjects);
		}
		return subformObjects;
	}

	@Override
	public FieldObject[] getFieldObjects(){
		if(this.fieldObjects==null){
			this.fieldObjects = new FieldObject[this.fields.size()];
			this.fields.copyInto(this.fieldObjects);
		}
		return fieldObjects;
	}

	/**
	 * クエリ情報起点のフィールドを探す
	 * @param name フィールド名
	 * @return FieldIndex フィールド
	 */
	public FieldIndex findQueryField(String name){
		return findIndexField(name, false);
	}
	
	/**
	 * リンク情報起点のフィールドを探す
	 * @param name フィールド名
	 * @return FieldIndex フィールド(配列の場合は指定インデックスとしサイズ数もチェック)
	 */
	public FieldIndex findLinkField(String name){
		return findIndexField(name, true);
	}
	
	/**
	 * フィールドを探す(共通処理)
	 * @param name フィールド名
	 * @param useIndex インデックス情報の使用有無
	 * @return FieldIndex フィールド
	 */
	public FieldIndex findIndexField(String name, boolean useIndex){
		FieldObject f = null;
		int idx = 0;
		int p = 0;
		
		// "PRICE[3]" gives p=5, index 3 and base name "PRICE". Because p must be above 0, "[3]"
		// alone falls to the plain lookup.
		if(name.endsWith("]") && (p=name.lastIndexOf("["))>0 ){
			idx = NumberString.toInt(name.substring(p+1, name.length()-1));
			f = findFieldObjectAll(name.substring(0, p));
			// Without useIndex the parsed index is passed through unchecked; with it, a non-array
			// field or an index that cannot be corrected yields null.
			if(f!=null && useIndex) {
				if(f.isArray()) {
					idx = f.checkIndex(idx); // インデックスを限界サイズ以内に補正
					if(idx < 0) return null;
				} else return null;
			}
		}else{
			f = findFieldObjectAll(name);
		}
		
		// A name without brackets gets index 0.
		return f==null ? null: new FieldIndex(f, idx);
	}	
	
	/**
	 * 計算式用のフィールドを探す
	 * @param name フィールド名
	 * @return FieldObject フィールド(該当しなければnull)
	 */
	public FieldObject findCalcField(String name){
		final String cpx = "@";
		// Strips a single leading "@", so "@TOTAL" searches "TOTAL"; a lone "@" is searched as it
		// stands.
		if(name.length() > cpx.length() && name.startsWith(cpx) ) {
			name = name.substring(cpx.length());
		}

		return findFieldObjectAll(name);
	}
	
	/**
	 * サブフォームが自分以下にあるか?
	 * @return 配下にサブフォームInstanceが存在する?
	 */
	public boolean existsSubForm(){
		return this.subforms.size() > 0 ? true: false;
	}
	
	/**
	 * 最初のフィールド出力順リストを取得
	 * @return FieldDataIndex フィールド出力順リスト
	 */
	public FieldDataIndex firstSeq(){
		// Reads position 0 whatever the pointer's value, and leaves the pointer unchanged.
		return (FieldDataIndex)fldSeqList.get(0);
	}

	/**
	 * フィールド出力順リストポインタ
	 * @return FieldDataIndex フィールド出力順リスト
	 */
	public FieldDataIndex currentSeq(){
		return curSeqIndex<fldSeqList.size() ? (FieldDataIndex)fldSeqList.get(curSeqIndex): null;
	}

	/**
	 * フィールド出力順リストポインタを次に移動
	 * @return FieldDataIndex 移動前のフィールド出力順リスト
	 */
	public FieldDataIndex nextSeq(){
		// Returns the entry at the pointer and then advances it; at the end the pointer stays put
		// and every further call returns null.
		FieldDataIndex res = currentSeq();
		if(res != null){
			curSeqIndex++;
		}
		return res;
	}
	
	/**
	 * フィールド出力順リストポインタを任意位置に移動
	 * @param seq ジャンプ位置
	 * @return boolean 存在すればtrue,存在しなければfalse
	 */
	public boolean jumpSeq(int seq){
		boolean res = false;
		// Lookup is by the 1-based key given to createFieldSeqList. The pointer is moved only when
		// the key exists, to the key's zero-based position.
		FieldDataIndex fdx = (FieldDataIndex)fldSeqList.get(new Integer(seq));
		if(fdx != null ){
			curSeqIndex = seq - 1;
			res=true;
		}
		return res;
	}

	/**
	 * フォーム名を取得
	 * @return フォーム名
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * フォームタイトルを取得
	 * @return フォームタイトル
	 */
	public String getTitle() {
		return tree.FormInfo.strFormTitle;
	}

	/**
	 * フォームタイトルフリガナを取得
	 * @return フォームタイトルフリガナ
	 */
	public String getTitleKana() {
		return tree.FormInfo.strFormTitleKana;
	}

	/**
	 * フォームのページングモードを取得<br>
	 * @return ページングモードならtrue
	 */
	public boolean isPagingMode() {
		// Any non-zero value counts as paging mode.
		return tree.FormInfo.nPagingMode != 0;
	}

	/**
	 * リンクされたフォームの名称を取得
	 * @return リンクされたフォームの名称
	 */
	public String getLinkName(){
		// Read from the driver's current form tree, not from this form's own tree.
		return this.driver.getDriver().GetFormTree().FormInfo.strLinkForm;
	}

	/**
	 * リンクされたフォームのデータからリンクされたフォームが繰り返しフォーム
	 * またはページング集計フォームの場合は該当フィールドの属性として配列数を保持する
	 */
	public void initFormLink() {
		if (driver.isReportMode()) { //REPORTモード
			SubFormObject[] subformObjs = getSubFormObjects();
			// Applies only when the form has exactly one subform and that subform repeats; the
			// first field of its first record names the field to look up in the linked form.
			if (subformObjs.length == 1 && subformObjs[0] instanceof RepeatSubFormObject) {
				// 繰り返しフォーム
				RepeatSubFormObject reSubForm = (RepeatSubFormObject)subformObjs[0];
				RepeatRecordObject reRecord = (RepeatRecordObject)reSubForm.getRecordObjects()[0];
				FieldData lkField = findLinkFormField(reRecord.getFieldObjects()[0].getName());
				// A linked repeat count of 9 gives an array size of 10.
				if (lkField != null) reSubForm.setArraySize(lkField.Base.nRpCnt + 1);
			}
		} else { //転送モード
			// In transfer mode with paging, each array field found in the linked form has its
			// array enlarged by the same count + 1 rule.
			if (isPagingMode()) {
				// ページング集計
				FieldObject[] fields = getAllFieldObjects();
				for (int i = 0; i < fields.length; i++) {
					if (fields[i].isArray()) {
						FieldData lkField = findLinkFormField(fields[i].getName());
						if (lkField != null) fields[i].expandArraySize(lkField.Base.nRpCnt + 1);
					}
				}
			}
		}
	}

	/**
	 * リンクされたフォームのデータからリンクされたフィールドのデータを検索する
	 * @param name フィールド名
	 * @return 見つかったフィールド
	 */
	private FieldData findLinkFormField(String name) {
		// Search order: the linked form's top-level fields first, then each subform's own fields,
		// then its records; the first match wins.
		FormTree linkForm = driver.getDriver().GetFormTree();
		FieldData fld;
		if ((fld = findLinkFormField(name, linkForm.Fields, linkForm.nFieldCnt)) != null) return fld;
		if ((fld = findLinkFormField(name, linkForm.SubForms, linkForm.nSubFormCnt)) != null) return fld;
		return null;
	}

	/**
	 * サブフォームのリソース上のフィールド定義から条件に合うフィールドを検索する
	 * @param name フィールド名
	 * @param subForms サブフォームツリー
	 * @param subFormCnt サブフォーム数
	 * @return 見つかったフィールドデータ
	 */
	private FieldData findLinkFormField(String name, SubFormTree[] subForms, int subFormCnt) {
		for (int i = 0; i < subFormCnt; i++) {
			FieldData fld;
			if ((fld = findLinkFormField(name, subForms[i].Fields, subForms[i].nFieldCnt)) != null) return fld;
			for (int j = 0; j < subForms[i].nRecordCnt; j++)
				if ((fld = findLinkFormField(name, subForms[i].Records, subForms[i].nRecordCnt)) != null) return fld;
		}
		return null;
	}

	/**
	 * レコードリソースのフィールド定義から条件に合うフィールド定義を検索する
	 * @param name フィールド名
	 * @param records レコード配列
	 * @param recordCnt レコード数
	 * @return 見つかったフィールド
	 */
	private FieldData findLinkFormField(String name, RecordTree[] records, int recordCnt) {
		for (int i = 0; i < recordCnt; i++) {
			FieldData fld;
			if ((fld = findLinkFormField(name, records[i].Fields, records[i].nFieldCnt)) != null) return fld;
		}
		return null;
	}

	/**
	 * フィールド配列から条件に合うフィールド定義を検索する
	 * @param name フィールド名
	 * @param fields フィールド配列
	 * @param fieldCnt フィールド数
	 * @return 見つかったフィールド
	 */
	private FieldData findLinkFormField(String name, FieldData[] fields, int fieldCnt) {
		for (int i = 0; i < fieldCnt; i++) 
			if (name.equalsIgnoreCase(fields[i].Base.strFieldName)) return fields[i];
		return null;
	}

	/**
	 * ページ集計強制モードの判定
	 * @return ページ集計強制モードならtrue
	 */
	public boolean isPageSummaryMode() {
		return this.pageSummaryMode;
	}

	/**
	 * ページ集計強制モードの設定
	 * @param f ページ集計強制モード
	 */
	public void setPageSummaryMode(boolean f) {
		pageSummaryMode = f;
	}

	/**
	 * 計算状態初期化
	 */
	@Override
	public void initCalcState() {
		// Subforms are reset before the form's own state.
		SubFormObject[] subforms = this.getSubFormObjects();
		for (int i = 0; i < subforms.length; i++) {
			subforms[i].initCalcState();
		}
		super.initCalcState();
	}
	/**
	 * 全レコード有効化
	 */
	public void enableRecords(){
		RecordObject[] records = this.getAllRecordObjects();
		for(int i = 0; i < records.length; i++){
			records[i].reset();
		}
		// Records are reset first, then the calculation state of subforms and form.
		initCalcState();
	}
	/**
	 * サブフォームをリセットします。
	 * @param include_FF サブフォーム繰り返し（折り返し含)=false , 帳票繰り返し=true
	 */
	public void reset(boolean include_FF){
		SubFormObject[] subforms = getSubFormObjects();
		for(int i = 0; i < subforms.length; i++){
			SubFormObject subobj = subforms[i];
			// Repeating subforms are always reset; the others only when include_FF is true.
			if(include_FF || subobj instanceof RepeatSubFormObject){	//帳票繰り返し以外では繰り返しサブフォームのみを対象とする
				subforms[i].reset();
			}
		}
		// Clearing the current subform makes the next setCurrent call the driver even for the same
		// object.
		this.cSubObj = null;
		curSeqIndex = 0;
	}

	/**
	 * 全サブフォームとフォームを出力します。
	 */
	public void outputAll(){
		VR32MAIN conn = this.driver.getDriver();

		// Subforms are emitted in their sorted order, before the form itself; every result goes
		// through the driver's error-stop check.
		SubFormObject[] subs = this.getSubFormObjects();
		for(int i = 0; i < subs.length; i++){
			SubFormObject sub = subs[i];
			if(sub.isValid()){
				conn.checkAttrFormulaErrorStop(sub.output());
			}else{
				// 出力対象がない場合はサブフォームの終了のみ行う
				conn.checkAttrFormulaErrorStop(conn.endOfSubForm(sub.getName()));
			}
		}

		if(this.isValid()){
			conn.checkAttrFormulaErrorStop(this.output());
		}else{
			// 出力対象がない場合はフォームの終了のみ行う
			conn.checkAttrFormulaErrorStop(conn.endOfForm());
		}
	}

	/***
	 * 出力対象になるかどうか。
	 * 出力抑制でない属性があれば対象となる。
	 * @return 出力対象ならtrue
	 */
	public boolean isValid() {
		// Only the form's own fields count, not those held by subforms or records; with no such
		// fields the form is not output.
		FieldObject[] flds = this.getFieldObjects();
		for(int i = 0; i < flds.length; i++){
			FieldObject fld = flds[i];
			if(!fld.isMasks()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 実際に出力する
	 * @return 出力実行結果
	 */
	public int output(){
		// Selecting null makes the main form current; on a negative result nothing is output and
		// that error is returned.
		int err = setCurrent(null);
		if(err >= 0){
			driver.output(null, getFieldObjects());
			err = driver.getDriver().endOfForm();
		}
		return err;
	}
	
	public int setCurrent(SubFormObject subObj){
		int err = 0;
		// The driver is called only on a change; a failure leaves cSubObj as it was, so the next
		// call tries again. With no change the result is 0.
		if(this.cSubObj != subObj){
			err = driver.VrSetSubForm(subObj);
			if(err >= 0){
				this.cSubObj = subObj;
			}
		}
		return err;
	}

	/**
	 * 全チャート対象のフィールド名と参照元のフィールド名を格納したMapを取得
	 * 
	 * @return mapFields
	 */
	private HashMap<String, String> getFieldReferencedByChart() {
		if (this.chartFields == null) { // 未検索の場合Mapを作成
			this.chartFields = new HashMap<String, String>();
			for (int i = 0; i < this.tree.nChartFieldCnt; i++) {
				// The key is the trimmed, upper-cased name and the value is the trimmed name as
				// written; createFieldObjects and resetReferencedByChart both check keys.
				String fldName = PrintDriverWrapper.trimRight(this.tree.ChartFields[i].Base.strFieldName);
				this.chartFields.put(fldName.toUpperCase(), fldName);
			}
		}
		return this.chartFields;
	}

	/**
	 * 現在アクティブなサブフォームオブジェクトを取得
	 * @return 現在アクティブなサブフォームオブジェクト (アクティブなオブジェクトがない場合null)
	 */
	public SubFormObject getCurrent() {
		return this.cSubObj;
	}
}
