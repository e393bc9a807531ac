/*
 * Wraps one subform's layout data together with the field and record objects built from it, and
 * sends record output through the owning form's print driver. The constructor takes the form and
 * its driver from the parent, then asks the form to fill the field and record tables. Name lookups
 * upper-case the name before reading those tables. The array views are built on first use and then
 * cached. setCurrent, checkSpace and output each first make this subform the form's current one,
 * and go on to the driver only when that step returns a non-negative value.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.HashedArray;

/**
 * 動的帳票ファイル編集で編集されたサブフォーム情報を保持するクラスです。<BR>
 */
public class SubFormObject extends BaseObject {
	/** CVSバージョン */
	public static final String cvsid =
			"$Revision: 5.0 $";

	/** サブフォームの印刷方法(逆算型)を示します。 */
	public static final int REVERSE = 0x01;
	/** サブフォームの印刷方法(レベルサプレス無し型)を示します。 */
	public static final int LEVELSUP = 0x02;

	/**
	 * Layout data behind getName, getLinkName and getFlag; set once by the constructor.
	 */
	private SubForm info;
	private FormObject form;
	private PrintDriverWrapper driver;

	/** 現在保持しているFieldObjectの配列 */
	private HashedArray fields = new HashedArray();
	/** 現在保持しているRecordObjectの配列 */
	protected HashedArray records = new HashedArray();
	/** Current record */
	protected RecordObject cRecObj = null;

	/** RecordObjectの配列 */
	private RecordObject[] recordObjects = null;

	/** FieldObjectの配列 */
	private FieldObject[] fieldObjects = null;

	/**
	 * フィールドとレコードを持たない空のSubFormObjectを作成します。
	 * @param parent 親の参照
	 * @return 新しいSubFormObject
	 */
	public static SubFormObject createSubFormObject(BaseObject parent) {
		/* サブフォーム情報の初期化 */
		SubFormTree tmpSub = new SubFormTree();
		// Passing false means no box-definition buffer is allocated for this empty subform.
		tmpSub.SubFormInfo = new SubForm(false);
		// Empty strings rather than null, so getName and getLinkName on an empty subform return
		// "".
		tmpSub.SubFormInfo.strName = "";
		tmpSub.SubFormInfo.strLinkName = "";
		// Null arrays with zero counts describe a subform with no fields and no records; the
		// form's create methods receive them as they are.
		tmpSub.Fields = null;
		tmpSub.nFieldCnt = 0;
		tmpSub.Records = null;
		tmpSub.nRecordCnt = 0;

		return new SubFormObject(parent, tmpSub);
	}

	/**
	 * コンストラクタ。<BR>
	 * SubFormTree型のオブジェクトからサブフォームのシステムを構築します。<BR>
	 * 
	 * @param parent 親の参照
	 * @param t SubFormTreeオブジェクト
	 */
	public SubFormObject(BaseObject parent, SubFormTree t) {
		super(parent);
		info = t.SubFormInfo;
		// The super call is needed because getFormObject is overridden to return this field, which
		// is still null at this point; the driver and the create calls below both depend on it
		// being set first.
		form = super.getFormObject();
		driver = form.getDriver();
		getFormObject().createFieldObjects(this, fields, t.Fields, t.nFieldCnt);
		getFormObject().createRecordObjects(this, records, t.Records, t.nRecordCnt);
	}

	/**
	 * 含まれているフォームオブジェクトへの参照を取得します。<BR>
	 * @return フォームオブジェクト
	 */
	public FormObject getFormObject() {
		return form;
	}

	/**
	 * 指定したレコードオブジェクトを取得します。<BR>
	 * @return レコードオブジェクト
	 */
	public RecordObject findRecordObject( String name ) {
		// Keys are matched in upper case, so "total" and "Total" both look up "TOTAL"; a null name
		// throws NullPointerException.
		return (RecordObject)records.get(name.toUpperCase());
	}

	/**
	 * 指定したフィールドオブジェクトを取得します。<BR>
	 * @return フィールドオブジェクト
	 */
	public FieldObject findFieldObject( String name ) {
		return (FieldObject)fields.get( name.toUpperCase());
	}
	/**
	 * レコードの配列を返します。<BR>
	 * @return レコードオブジェクト配列
	 */
	public RecordObject[] getRecordObjects() {
		// Built once from the table and then cached; records added to the table after the first
		// call do not appear in the returned array.
		if ( recordObjects== null ) {
			recordObjects= new RecordObject[records.size()];
			records.copyInto( recordObjects );
		}
		return recordObjects;
	}

	/**
	 * フィールドの配列を返します。<BR>
	 * @return フィールドオブジェクト配列
	 */
	public FieldObject[] getFieldObjects() {
		if ( fieldObjects== null ) {
			fieldObjects= new FieldObject[fields.size()];
			fields.copyInto( fieldObjects );
		}
		return fieldObjects;
	}

	/**
	 * サブフォーム名を取得します。<BR>
	 * @return サブフォーム名
	 */
	public String getName() {
		return info.strName;
	}

	/**
	 * リンク設定を取得します。<BR>
	 * @return リンク設定
	 */
	public String getLinkName() {
		return info.strLinkName;
	}
	/**
	 * サブフォームのフラグを取得します。<BR>
	 * @return サブフォームのフラグ
	 */
	public int getFlag() {
		return info.nFlag1;
	}
	/**
	 * サブフォームの印刷方法を取得します。<BR>
	 * @return trueの場合逆算型です。それ以外の場合false。
	 */
	public boolean isReverseTotal() {
		// Tests bit 0x01 of nFlag1; for example, a flag of 0x03 gives true here.
		return (getFlag() & REVERSE) != 0;
	}
	/**
	 * サブフォームでレベルサプレスを行うかどうかを取得します。<BR>
	 * @return レベルサプレスを行う場合true。レベルサプレス無し型の場合false。
	 */
	public boolean isLevelSuppress() {
		// The sense is inverted: a set LEVELSUP bit means no level suppression, so a flag of 0x03
		// gives false here and 0x01 gives true.
		return (getFlag() & LEVELSUP ) == 0;
	}
	/**
	 * サブフォームのリピートインデックスを取得します。<BR>
	 * @return リピートのインデクス番号
	 */
	public int getRepeatIndex() {
		// Always 0 for this class.
		return 0;
	}

	/**
	 * サブフォーム以下のレコードオブジェクトの状態をリセットします。<BR>
	 */
	public void reset() {
		// Resets every record, then clears the current record so that a later setCurrent with a
		// null record skips the driver call.
		RecordObject[] objs = getRecordObjects();
		for (int i = 0; i < objs.length; ++i) {
			objs[i].reset();
		}
		cRecObj = null;
	}

	/**
	 * レコードがどのタイミングで出力されたかを判定するための状態をリセットします。<BR>
	 */
	public void initCalcState() {
		RecordObject[] objs = getRecordObjects();
		for (int i = 0; i < objs.length; ++i) {
			objs[i].initCalcState();
		}
		// The records' state is reset before the base class's own state.
		super.initCalcState();
	}

	/**
	 * サブフォームのレコードが有効データを持っているかチェックします。<BR>
	 * @return 有効データを持っている場合true。
	 */
	public boolean isValid() {
		// This local array hides the field of the same name; the loop returns true at the first
		// field that is not masked, and false when there are no fields.
		FieldObject[] fields = getFieldObjects();
		for (int i = 0; i < fields.length; ++i) {
			if (!fields[i].isMasks()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 現在保持しているフィールド情報からサブフォームのレコードを
	 * 作成して出力します。<BR>
	 * @return サブフォームのドライバを呼び出した結果
	 */
	public int output() {
		// A null record with copy index 0 clears any current record through the driver; if there
		// is no current record, only the form's current subform is set. The fields are output only
		// when that step succeeds.
		int nRet = setCurrent(null, 0, null, null);
		if (nRet >= 0) {
			driver.output(null, getFieldObjects());
		}
		return nRet;
	}

	/**
	 * 現在のレコードオブジェクトを返します。<BR>
	 * @return レコードオブジェクト
	 */
	public RecordObject getCurrent() {
		return cRecObj;
	}

	/**
	 * カレントレコードを設定します。<BR>
	 * @param rec カレントにするレコードオブジェクト
	 * @param nCopy 繰り返しインデックス
	 * @param names フィールド名の配列
	 * @param vals 値の配列
	 * @return ドライバのメソッドVrSetRecordの返す値
	 */
	public int setCurrent(RecordObject rec, int nCopy, String[] names, int[] vals) {
		int ret = form.setCurrent(this);
		if (ret >= 0) {
			// The driver is called only when there is a record to set or one to clear; when both
			// are null, the form's result is returned unchanged.
			if ((rec != null) || (cRecObj != null) ) {
				ret = driver.VrSetRecord(rec, nCopy, names, vals);
				// A copy index of -1 leaves the current record and the form's printed flag as they
				// were.
				if ((ret >= 0) && (nCopy != -1)) {
					//nCopyが-1の場合は、カレントレコードを書き換えない。
					cRecObj = rec;
					//印刷済みの状態にする
					form.setRecordOutputed(true);
				}
			}
		}
		return ret;
	}

	/**
	 * 改頁なしのチェックを行います。<BR>
	 * @param rec チェックを行うレコードオブジェクト
	 * @param names フィールド名の配列
	 * @param vals 値の配列
	 * @return ドライバのメソッドVrCheckSpaceの返す値
	 */
	public int checkSpace( RecordObject rec, String[] names, int[] vals) {
		// Makes this subform current before the space check, the same as setCurrent does; a
		// negative result from the form skips the driver.
		int ret = form.setCurrent(this);
		if (ret >= 0) {
			ret = driver.VrCheckSpace( rec, names, vals );
		}
		return ret;
	}	
}
