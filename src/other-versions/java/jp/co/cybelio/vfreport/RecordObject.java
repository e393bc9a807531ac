/*
 * Represents one data table at run time. The constructor takes the RecordData from the tree,
 * caches the form, subform and driver from the parent chain, and has the form fill the fields
 * table. The flag tests read and write bits of nFlag1 in that RecordData object itself. isValid
 * decides whether the record prints, running form-wide calculation first for non-data records.
 * output then places the record through the subform and passes it to the driver, repeating while
 * auto link leaves fields with more to print. The processed flag blocks a second output until
 * reset is called.
 */
package jp.co.cybelio.vfreport;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.cybelio.calculate.Operand;
import jp.co.cybelio.util.HashedArray;

/**
 * 帳票データ情報
 */
public class RecordObject extends BaseObject
{
	/** バージョン情報を表す文字列 */
	public static final String cvsid = "$Revision: 5.0 $";

	/// モード未設定（ステータス）
	public static final int MODE_STATUS = -1;
	/// モード設定（出力）(DATA/FORCEOUT/HEADER)
	public static final int MODE_OUTPUT = 0;
	/// モード設定（強制出力） (FORCEOUT)
	public static final int MODE_FORCEOUT = 1;
	/// モード設定（翌帳票自動リンク）(AUTOLINK)
	public static final int MODE_AUTOLINK = 2;
	/**
	 * モード設定（翌帳票自動リンク完了）
	 */
	public static final int MODE_AUTOLAST = 4; 
	/// フラグn：強制出力フラグ
	public static final int FORCEOUT = 1;
	/// フラグ値の取得：データフラグ
	public static final int DATA = 2;
	/// フラグ値の取得：ヘッダーフラグ
	public static final int HEADER = 4;
	/// フラグ値の取得：グループヘッダー/フッダーフラグ（初期化条件）
	public static final int GROUP_HEADER = 8;
	/// フラグ値の取得：総合計フラグ
	public static final int GRAND = 16;
	/// フラグ値の取得：中間計フラグ
	public static final int TOTAL = 32;
	/**
	 * フラグ値の取得：REC1HIDE
	 */
	public static final int REC1HIDE = 64;
	/**
	 * フラグ値の取得：INITHIDE
	 */
	public static final int INITHIDE = 128;
	/**
	 * フラグ値の取得：非表示
	 */
	public static final int HIDDEN = 256;
	/**
	 * フラグ値の取得：ページヘッダー
	 */
	public static final int PAGE_HEADER = 512;
	/**
	 * フラグ値の取得：ブレークヘッダー
	 */
	public static final int BREAK_HEADER = 1024;


	/**
	 * Definition whose nFlag1 backs every flag getter and setter in this class.
	 */
	private RecordData info;
	private FormObject form;
	private SubFormObject subform;
	private PrintDriverWrapper driver;
	/**
	 * Set when output places the record; isValid returns false while it is true, and only reset
	 * clears it.
	 */
	private boolean processed;
	/**
	 * Set by doCalculation and cleared by initCalcState, so a non-data record calculates once per
	 * cycle unless a summary pass forces another run.
	 */
	private boolean calculated;
	private FieldObject counterField;
	private Operand counterValue;
	/**
	 * True while an auto link pass still leaves extended fields to print; it stops output from
	 * collecting counts and stops doCalculation from clearing this record's field states.
	 */
	private boolean overflows;
	private FieldObject internalField;

	/// 登録されているデータ項目(FieldObject)のハッシュ表のインデックスをキーにした配列
	protected HashedArray fields = new HashedArray();
	/// データ項目配列のキャッシュ
	private FieldObject[] fieldObjects = null;
	
	/**
	 * データテーブルのコンストラクタ
	 * @param supre 上位のオブジェクト
	 * @param tree データテーブル定義
	 */
	public RecordObject(BaseObject supre, RecordTree tree){
		super(supre);
		info = tree.RecInfo;
		// The super versions are called because the overrides in this class return the form and
		// subform fields, which are still null at this point.
		form = super.getFormObject();
		subform = super.getSubFormObject();
		driver = form.getDriver();
		processed = false;
		calculated = false;
		counterValue = null;
		counterField = null;
		overflows = false;

		// The field array cache is built lazily on the first getFieldObjects call, so the table
		// must be complete before that call.
		form.createFieldObjects(this, fields, tree.Fields, tree.nFieldCnt);
	}

	/**
	 * データテーブルのカウンタを有効にする(BCsPrint互換)
	 * @param internalSummaryField カウンタ値の出力先集計フィールド
	 * @param count データパーセントオプション
	 */
	public void setupCounter(FieldObject internalSummaryField, int count){
		// This local array shadows the HashedArray field of the same name.
		FieldObject[] fields = getFieldObjects();
		FieldObject field = null;
		Operand[] sums = null;
		/* search summary for count */
		search:
		for (int i2 = 0; i2 < fields.length; i2++){
			Hashtable infos = fields[i2].getSummaryInfo();
			Enumeration keys = infos.keys();
			while (keys.hasMoreElements()){
				Operand[] keyitem = (Operand[])keys.nextElement();

				// The first key seen is kept as a fallback, so the loop ends with the first key of
				// kind 1 or 2 in Hashtable enumeration order, or else with the first key found at
				// all.
				if (sums == null){
					field = fields[i2];
					sums = keyitem;
				}

				/*
				 * 集計種別1・2のものを優先し、なければ最初に見つかった集計を使う
				 */
				switch (((Integer)infos.get(keyitem)).intValue()){
				case 1:
				case 2:
					field = fields[i2];
					sums = keyitem;
					// The labeled break leaves both the key loop and the field loop at once.
					break search;
				default:
					continue;
				}
			}
		}

		if (sums != null){
			// The driver resolves the summary key to a field and an index; a negative index
			// compiles COUNT([NAME]), otherwise COUNT([NAME][idx]), so index 2 on field AMOUNT
			// gives COUNT([AMOUNT][2]).
			FieldIndex fi = driver.findSummaryField(sums, -1);
			FieldObject f = fi.getField();
			int idx = fi.getIndex();
			if (idx < 0){
				this.counterValue = field.compile("COUNT([" + f.getName() + "])", 0, -51);
			}else{
				this.counterValue = field.compile("COUNT([" + f.getName() + "][" + idx + "])", 0, -51);
			}
			this.counterField = field;
		}else{
			// With no summaries, internalSummaryField is counted through the first field; a record
			// with no fields gets no counter, and getCounter then returns -1.
			if (fields.length > 0){
				this.counterValue = fields[0].compile("COUNT([" +  internalSummaryField.getName() + "])", 0,
													  -51);
				this.counterField = fields[0];
			}
		}
	}

	/**
	 * データテーブルカウンタの値取得
	 * @return データテーブルカウンタの値
	 */
	public int getCounter(){
		// -1 tells the caller that setupCounter produced no counter.
		int result = -1;
		if (counterField != null && counterValue != null){
			result = counterField.execute(counterValue, 0, -52, false).intValue();
		}
		return result;
	}

	/*
	 * (非 Javadoc)
	 * 継承された説明
	 * @see jp.co.cybelio.vfreport.BaseObject#getFormObject()
	 */
	public FormObject getFormObject(){
		return form;
	}
	/*
	 * (非 Javadoc)
	 * 継承された説明
	 * @see jp.co.cybelio.vfreport.BaseObject#getSubFormObject()
	 */
	public SubFormObject getSubFormObject(){
		return subform;
	}

	/**
	 * BCsPrint 互換のカウンタフィールドを設定する。
	 * @param obj FieldObject
	 */
	public void setInternalField(FieldObject obj){
		internalField = obj;
	}

	/**
	 * setInternalField()で設定されたフィールドを返す。<p>
	 * @return 設定されたFieldObject
	 */
	public FieldObject getInternalField(){
		return internalField;
	}
	
	/*
	 * (非 Javadoc)
	 * 継承された説明
	 * @see jp.co.cybelio.vfreport.BaseObject#findFieldObject(java.lang.String)
	 */
	public FieldObject findFieldObject(String name){
		// Names are upper-cased before lookup, so only keys stored in upper case are found; a null
		// name throws.
		return (FieldObject)fields.get(name.toUpperCase());
	}
	/*
	 * (非 Javadoc)
	 * 継承された説明
	 * @see jp.co.cybelio.vfreport.BaseObject#getFieldObjects()
	 */
	public FieldObject[] getFieldObjects(){
		// Built once and then reused, so fields added to the table after the first call are not
		// seen.
		if (fieldObjects == null){
			fieldObjects = new FieldObject[fields.size()];
			fields.copyInto(fieldObjects);
		}
		return fieldObjects;
	}

	public String getName(){
		return info.strName;
	}
	public int getMode(){
		// Only MODE_FORCEOUT or MODE_OUTPUT can come from the flag; auto link modes are set by
		// output itself.
		return  isForceout() ? MODE_FORCEOUT : MODE_OUTPUT;
	}
	public int getFlag(){
		return info.nFlag1;
	}

	public void setFlag(int flag){
		info.nFlag1 = flag;
	}

	public void setHidden(boolean flag){
		int f = getFlag();
		if (flag){
			f |= HIDDEN;
		}else{
			f &= ~HIDDEN;
		}
		setFlag(f);
	}
	public boolean isHidden(){
		return (getFlag() & HIDDEN) != 0;
	}

	public boolean isHiddenOneRecord(){
		return (getFlag() & REC1HIDE) != 0;
	}
	public boolean isHiddenInitData(){
		return (getFlag() & INITHIDE) != 0;
	}
	
	/**
	 * 強制出力設定かどうかを返す
	 * @return true:強制出力設定（常に出力） false:非強制出力設定
	 */
	public boolean isForceout(){
		return (getFlag() & FORCEOUT) !=0;
	}								 

	public boolean isData(){
		return (getFlag() & DATA) != 0;
	}								 

	public boolean isTotal(){
		return (getFlag() & TOTAL) != 0;
	}								 

	public boolean isGrand(){
		return (getFlag() & GRAND) != 0;
	}								 

	public boolean isHeader(){
		return (getFlag() & HEADER) !=0;
	}

	public boolean isPageHeader(){
		return (getFlag() & PAGE_HEADER) !=0;
	}

	public boolean isNormalHeader(){
		// Masks the three header bits and compares them: HEADER alone is a normal header, with
		// GROUP_HEADER a group header, with BREAK_HEADER a break header; flag 1036 (4+8+1024)
		// matches none of the three.
		return (getFlag() & (HEADER | GROUP_HEADER | BREAK_HEADER)) == HEADER;
	}

	public boolean isGroupHeader(){
		return (getFlag() & (HEADER | GROUP_HEADER | BREAK_HEADER)) == (HEADER | GROUP_HEADER);
	}

	public boolean isBreakHeader(){
		return (getFlag() & (HEADER | GROUP_HEADER | BREAK_HEADER)) == (HEADER | BREAK_HEADER);
	}

	/**
	 * レコードヘッダーをブレークヘッダーとして設定する。
	 */
	public void setupBreakHeader(){
		// Clearing the group bit before setting the break bit makes isBreakHeader true and
		// isGroupHeader false when HEADER is set.
		info.nFlag1 &= ~GROUP_HEADER;
		info.nFlag1 |= BREAK_HEADER;
	}

	/**
	 * レコード出力処理の終了を設定する。<br>
	 * 保持している全データ項目について自動リンク状態をリセットする。
	 */
	public void outputed(){
		FieldObject[] fields = getFieldObjects();
		for (int i = 0; i < fields.length; i++){
			fields[i].resetAutoLinkState();
		}
	}

	public void reset(){
		processed = false;
	}

	public void initCalcState(){
		FieldObject[] fields = getFieldObjects();

		for (int i = 0; i < fields.length; i++){
			FieldObject f = fields[i];
			// Every field's state is cleared; non-data records also get states 2 and 1 set to
			// true.
			f.setCalcState(-1, false);
			if (!isData()){
				f.setCalcState(2, true);
				f.setCalcState(1, true);
			}
		}
		calculated = false;
	}

	public boolean isCalculated(){
		return calculated;
	}

	/**
	 * 全データ項目がマスクされているかを判定する。
	 * @return データレコードで全データ項目がマスクされている場合はtrue
	 */
	public boolean isMaskAll(){
		return isMaskAll(getFieldObjects());
	}

	private boolean isMaskAll(FieldObject[] fields){
		for (int i = 0; i < fields.length; i++){
			if (!fields[i].isMasks()){
				return false;
			}
		}
		// Reached only when every field is masked, and still false for a non-data record or a
		// record with no fields.
		return isData() && fields.length != 0;
	}

	private boolean isNullRecord(FieldObject[] fields){
		// Applies only with INITHIDE set, and needs at least one field with every field null.
		if (!isHiddenInitData()){
			return false;
		}
		for (int i = 0; i < fields.length; i++){
			if (!fields[i].isNulls()){
				return false;
			}
		}
		return  fields.length != 0;
	}

	private boolean isOneRecord(){
		// Hides only a non-data record with REC1HIDE whose counter is exactly 1; without a counter
		// getCounter gives -1, so it never hides.
		if (isData()){
			return false;
		}
		if (!isHiddenOneRecord()){
			return false;
		}
		return getCounter() == 1;
	}

	/**
	 * レコードが出力対象かを判定する。<p>
	 * 以下の場合出力しない。<br>
	 * １．非表示<br>
	 * ２．マスク条件が成立している<br>
	 * ３．REC1HIDE設定で出力対象が1つしかない場合<br>
	 * ４．INITHIDE設定でnull(空文字)の場合
	 * 
	 * @return 以下の場合false、それ以外の場合true
	 */
	public boolean isValid(){
		return isValid(true, false);
	}

	public boolean isValid(boolean isNext){
		return isValid(isNext, false);
	}

	/**
	 * Processed, hidden and mask checks come before calculation, while the null and single-record
	 * checks follow it so that they see the calculated results.
	 */
	public boolean isValid(boolean isNext, boolean isSummary){
		FieldObject[] fields = getFieldObjects();

		if (processed){
			return false;
		}
		if (isHidden()){
			return false;
		}
		if (isMaskAll(fields)){
			return  false;
		}
		if (isNext){
			doCalculation(fields, isSummary);
		}
		if (isNullRecord(fields)){
			return false;
		}
		if (isOneRecord()){
			return false;
		}
		return true;
	}

	private void doCalculation(FieldObject[] fields, boolean isSummary){
		// Runs only for a non-data record with fields, and only once until initCalcState clears
		// calculated, unless isSummary forces another run.
		if ((isSummary || !calculated) && fields.length > 0 && !isData()){
			calculated = true;
			// In a non-summary run that continues an overflow, this record's field states are
			// kept.
			if (isSummary || !isOverflows()){
				for (int i = 0; i < fields.length; i++){
					fields[i].setCalcState(-1, false);
				}
			}
			// Every field of the form, not only this record's, has state 0 cleared and its formula
			// run.
			FieldObject[] ffs = form.getAllFieldObjects();
			for (int i = 0; i < ffs.length; i++){
				ffs[i].setCalcState(0, false);
			}
			form.setPageSummaryMode(isSummary);
			try{
				for (int i = 0; i < ffs.length; i++){
					ffs[i].execCalcFormula();
				}
			}finally{
				// Page summary mode goes back to false even if a formula throws.
				form.setPageSummaryMode(false);
			}
		}
	}

	/**
	 * レコード情報からレコードを出力する。
	 * @param forceout 強制出力する場合true
	 * @param first 中間計行の場合true
	 * @param last 総合計行の場合true
	 * @param isReport レポートの場合true
	 * @param isLastReport レポート設定の場合true
	 * @return 実行したWinAPI関数の戻り値
	 */
	public int output(boolean forceout, boolean first, boolean last, boolean isReport, boolean isLastReport){
		// forceout overrides the mode taken from the flag.
		int mode = forceout ? MODE_FORCEOUT : getMode();
		return output(mode, first, last, isReport, isLastReport);
	}

	/**
	 * レコード情報からレコードを出力する。
	 * @param mode モード MODE_OUTPUT/MODE_FORCEOUT/MODE_AUTOLINK/MODE_AUTOLAST
	 * @param first 中間計行の場合true
	 * @param last 総合計行の場合true
	 * @param isReport レポートの場合true
	 * @param isLastReport レポート設定の場合true
	 * @return 実行したWinAPI関数の戻り値
	 */
	public int output(int mode, boolean first, boolean last, boolean isReport, boolean isLastReport){
		// Suppression starts on only when first and last are both true.
		boolean suppress = first & last;
		int result = 0;
		FieldObject[] fields = getFieldObjects();
		String[] tables = null;
		int[] counts = null;
	
		// Counts are collected only on a first pass that is not forced, and only for auto link
		// mode 1 or for a report.
		if (driver.getAutoLinkMode() > 0){
			setAutoLinkSuppress(fields, suppress);
			tables = getExtendedFieldNames(fields);
			if (!overflows && mode != MODE_FORCEOUT &&
				(driver.getAutoLinkMode() == 1 || isReport)){
				counts = getExtendedFieldCounts(fields);
			}
		}

		do{
			// When no field has more than one extended record left, the MODE_AUTOLAST bit is
			// added, so mode 2 becomes 6.
			if ((mode & MODE_AUTOLINK) != 0){
				if (isLastAutoLink(fields)){
					mode |= MODE_AUTOLAST;
				}
			}
			result = setCurrent(mode, tables, counts);
			// A negative setCurrent result returns before processed is set, so the record can
			// still be output later.
			if (result < 0){
				return result;
			}
			// Marked before the driver call, so isValid refuses the record even if the driver
			// output fails.
			processed = true;
			int outputResult = driver.output(this, fields, subform.getRepeatIndex(), suppress, isOverflows(), isLastReport);

			// Without auto link there is one pass, and the field auto link state is reset only on
			// a non-negative result.
			if (driver.getAutoLinkMode() == 0){
				result = outputResult;
				if (result >= 0){
					outputed();
				}
				return result;
			}
			// Later passes always run in auto link mode, take suppression from last alone and
			// recollect the names; the loop repeats while any field still extends.
			mode = MODE_AUTOLINK;
			suppress = last;
			tables = getExtendedFieldNames(fields);
			counts = null;
			overflows = tables != null;
		}while(overflows);

		outputed();
		return result;
	}

	/**
	 * フォーカス、オフセット位置の設定。
	 * 改頁が必要な場合は改頁を行う。
	 * @param mode MODE_OUTPUT/MODE_FORCEOUT/MODE_AUTOLINK/MODE_AUTOLAST
	 * @param tables 自動リンクの場合の自動リンクデータ項目名配列、なければnull
	 * @param counts 自動リンクの場合の自動リンクデータ項目引用数配列、なければnull
	 * @return 頁送りが不要な場合はSUCCESS,スペース不足の場合はSPACE_ENOUGH
	 * @see error
	 */
	public int setCurrent(int mode, String[] tables, int[] counts){
		return subform.setCurrent(this, mode, tables, counts);
	}

	public int checkSpace(){
		return checkSpace(false);
	}

	public int checkSpace(boolean isReport){
		int mode = driver.getAutoLinkMode();

		// Extended names and counts are passed only for auto link mode 1, or any positive mode for
		// reports, and only when some field extends; otherwise the check runs without them.
		if (mode > 0 && (mode == 1 || isReport)){
			FieldObject[] fields = getFieldObjects();
			String[] tables = getExtendedFieldNames(fields);
			int[] counts = getExtendedFieldCounts(fields);

			if (tables != null && counts != null){
				return subform.checkSpace(this, tables, counts);
			}
		}
		return subform.checkSpace(this, null, null);
	}

	private void setAutoLinkSuppress(FieldObject[] fields, boolean suppress){

		if (driver.getAutoLinkMode() > 0){
			for (int i = 0; i < fields.length; i++){
				fields[i].setAutoLinkSuppress(suppress);
			}
		}
	}

	/**
	 * Takes the largest extended count over all fields; the result is true only when it is exactly
	 * 1, so zero or auto link off gives false.
	 */
	private boolean isLastAutoLink(FieldObject[] fields){
		int max = 0;

		if (driver.getAutoLinkMode() > 0){
			for (int i = 0; i < fields.length; i++){
				int next = fields[i].getExtendedRecordCount();
				if (max < next){
					max = next;
				}
			}
		}
		return max == 1;
	}
	/**
	 * Uses the same count > 0 filter as getExtendedFieldNames, so the two arrays line up entry by
	 * entry; null when nothing extends.
	 */
	private int[] getExtendedFieldCounts(FieldObject[] fields){
		int[] counts = null;

		if (driver.getAutoLinkMode() > 0){
			Vector v = new Vector();
			for (int i = 0; i < fields.length; i++){
				int cnt = fields[i].getExtendedRecordCount();
				if (cnt > 0){
					v.addElement(new Integer(cnt));
				}
			}
			if (v.size() > 0){
				counts = new int[v.size()];
				for (int i = 0; i < counts.length; i++){
					counts[i] = ((Integer)v.elementAt(i)).intValue();
				}
			}
		}
		return counts;
	}
	/**
	 * Null when auto link is off or no field has extended records.
	 */
	private String[] getExtendedFieldNames(FieldObject[] fields){
		String[] tables = null;

		if (driver.getAutoLinkMode() > 0){
			Vector v = new Vector();
			for (int i = 0; i < fields.length; i++){
				if (fields[i].getExtendedRecordCount() > 0){
					v.addElement(fields[i].getName());
				}
			}
			if (v.size() > 0){
				tables = new String[v.size()];
				v.copyInto(tables);
			}
		}
		return tables;
	}

	public boolean isOverflows(){
		return overflows;
	}

	public boolean isAutoLinkRecord(){
		FieldObject[] fields = getFieldObjects();

		for (int i = 0; i < fields.length; i++){
			// One field reporting auto link for argument 0 is enough.
			if (fields[i].isAutoLink(0)){
				return true;
			}
		}
		return false;
	}
}
