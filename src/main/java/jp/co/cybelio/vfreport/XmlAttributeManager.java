/*
 * Collects, checks and applies attribute changes for an XML form, written as strings with a dotted
 * key, an equals sign and a value. Incoming changes are validated against the bound
 * ExtendedFormInfo and queued as AttrContext entries in one of two lists. One list holds changes
 * made while editing and the other holds changes given through the API, and the attrs field points
 * at whichever list is current. Values that refer to a global variable or to a field are resolved
 * as records advance. processAttribute later re-checks each pending entry against the record and
 * form-copy numbers, applies it, and keeps it pending or reports the error, forwarding applied
 * changes to the driver. The manager must first be bound through a factory or setContext, which
 * registers it on the driver and resets the record counters.
 */
package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.util.FileProperties;

/**
 * <p>
 * [概  要] 変動エレメントを管理するクラス。
 * </p>
 * <p>
 * [特記事項] なし。
 * </p>
 *
 */

public class XmlAttributeManager extends FieldObject {

	public static final String cvsid = "$Revision: 5.4 $";

	/**
	 * XML帳票用のフォーム情報
	 */
	private ExtendedFormInfo form = null;

	/**
	 * checkのresultValue
	 */
	private int rv = 0;

	/**
	 * 現在登録先となっている属性リスト
	 */
	private ArrayList attrs;

	/**
	 * 画面編集属性適用時の属性
	 */
	private ArrayList attrsEdit;

	/**
	 * API経由指定属性用
	 */
	private ArrayList attrsApi;

	/**
	 * 帳票ドライバのメインオブジェクト
	 */
	private VR32MAIN driver;
	/**
	 * ドライバーラッパー
	 */
	private PrintDriverWrapper controler;
	/**
	 * 大域変数の保持テーブル。key=>変数名,value=>変数値
	 */
	private Hashtable variables;

	private Hashtable suspending = new Hashtable();

	/**
	 * 属性パラメータの開始文字の区切り文字を設定します。
	 */
	private String attributeStartMarker = "";

	/**
	 * 属性パラメータの終了文字を区切り文字を設定します。
	 */
	private String attributeEndMarker = "";

	/**
	 * 現在の明細トリガ回数
	 */
	private int recordNumber = -1;

	/**
	 * recordNumberの参照を解決した値
	 */
	private int resolvedRecord = -1;

	/**
	 * 大域変数解決後フラグ
	 */
	private boolean gvIsSet;

	/**
	  * 変更前変数名
	 */
	private String gvName;

	/**
	  * 変更後変数値
	 */
	private String gvValue;

	/**
	  * チェック免除フラグ
	 */
	private boolean skipCheck = false;

	/**
	 * 繰り返し回数保持用
	 */
	private int rpCnt;

	/**
	 * 各レコードのトリガ回数
	 */
	private int[] recNumbers;

	/**
	 * Cache of the last record name and number passed to VrXRecordNumber in getRnoFieldValue, so
	 * the driver is told only when either changes; lastRecNo is also the fallback when the
	 * record-number field has no value.
	 */
	private String lastRecName = null;
	private int lastRecNo = -1;
	/**
	 * 現在の明細値取得用キャッシュ
	 */
	private Hashtable fields = new Hashtable();


	/**
	 * 項目繰り返しだった場合のindex
	 */
	private int itemRpCnt;

	/**
	 * 外枠項目名
	 */
	private String outField0;
	/**
	 * 繰り返し指定だったときの外枠項目名
	 */
	private String outFieldR;

	/**
	 * 出力を待たずに属性を受け付けるか否かのフラグ
	 */
	private boolean nowait = false;

	/**
	 * ページ出力中であるか.
	 */
	private boolean rest = false;

	/**
	 * 変動アトリビュートを属性処理に回す場合のマーカータグ.
	 */
	private static final String outDef = "X..";

	/**
	 * 判定結果「非表示への属性変更」
	 */
	private static final int VISIBLE_FALSE_CHANGE = 1;

	/**
	 * 判定結果「それ以外の属性変更」
	 */
	private static final int ANOTHER_CHANGE = 0;

	/**
	 * 判定結果「属性変更の形式でない」
	 */
	private static final int NOT_ATTR_CHANGE = -1;

	/**
	 * <p>[概 要] XMLアトリビューションマネージャを取得します。。</p>
	 * 
	 * @param prev 上位にあたるコンポーネント
	 * @param fd フォームフィールド情報
	 * @param controler BasicDriverImpl等のドライバー
	 * @param driver XML帳票用ドライバー
	 * @param variables 大域変数テーブル.key=>大域変数名,value=>大域変数値
	 * @param attrStart 変動エレメント開始記号
	 * @param attrEnd 変動エレメント終了記号
	 * @return XMLアトリビューションマネージャ
	 */
	public static XmlAttributeManager getNewXmlAttributeManager(BaseObject prev,
	                                                                 FieldData fd,
	                                                                 PrintDriverWrapper controler,
	                                                                 VR32MAIN driver,
	                                                                 Hashtable variables,
	                                                                 String attrStart,
	                                                                 String attrEnd) {
		// When a driver is given but no field data, field data is built from the driver's form
		// info so the superclass gets a base.
		if (driver != null) {
			FormInfo ff = driver.getFormInfo();
			if (fd == null) {
				fd = new FieldData(ff, true);
			}
		}
		XmlAttributeManager result = null;
		if (driver != null) {
			// A manager already registered on the driver is reused and rebound through setContext.
			// A new one is created only when none exists and the driver uses XML forms, so the
			// result is null for a null driver or for a non-XML driver with no registered manager.
			result = (XmlAttributeManager)driver.getAttributeManager();
		}
		if (result == null && driver != null && driver.useXmlForm()) {
			result = new XmlAttributeManager(prev, fd, controler, driver, -1, variables, attrStart, attrEnd);
		} else if (result != null) {
			result.setContext(controler, driver, -1, variables, attrStart, attrEnd);
		}
		if (driver != null) {
			// Runs whenever a driver is given, even when no manager is returned.
			driver.applyGlobalVariables();
		}
		return result;
	}
	/**
	 * <p>[概 要] XMLアトリビューションマネージャを取得します。</p>
	 * 
	 * @param formId フィールド情報識別ID
	 * @param driver XML帳票用ドライバー
	 * @return XMLアトリビューションマネージャ
	 */
	public static XmlAttributeManager getNewXmlAttributeManager(int formId, VR32MAIN driver) {
		XmlAttributeManager result = null;
		// Builds a throwaway FormObject and a VirtualDriverImpl so attributes can be checked
		// without real output. Because the controller is then a VirtualDriverImpl,
		// isDirectProcessible is true for the returned manager.
		if (driver.useXmlForm()) {
			BaseObject form = null;
			FormInfo ff = null;
			if (driver != null) {
				ff = driver.getFormInfo();
			}
			FieldData fd = new FieldData(ff, true);
			PrintDriverWrapper controler = new VirtualDriverImpl(driver);
			form = new FormObject(controler, "", null);
			if (driver != null) {
				result = (XmlAttributeManager)driver.getAttributeManager();
			}
			if (result == null) {
			    result = new XmlAttributeManager(form, fd, controler, driver, formId, null, "", "");
			} else {
			    // The null variables and markers make setContext keep the existing table and
			    // markers.
			    result.setContext(controler, driver, -1, null, null, null);
			}
		}
		return result;
	}

	/**
	 * <p>[概 要] コンストラクタ。</p>
	 * 
	 * @param prev 上位にあたるFieldObject
	 * @param fd フォームフィールド情報
	 * @param controler BasicDriverImpl等のドライバー
	 * @param driver XML帳票用ドライバー
	 * @param formId フィールド情報識別ID
	 * @param variables 大域変数テーブル.key=>大域変数名,value=>大域変数値
	 * @param attrStart 変動エレメント開始記号
	 * @param attrEnd 変動エレメント終了記号
	 */
	private XmlAttributeManager(BaseObject prev, FieldData fd,
	                            PrintDriverWrapper controler, VR32MAIN driver, int formId, Hashtable variables, String attrStart, String attrEnd) {
		// The superclass gets an empty FieldBaseData when no field data is supplied.
		super(prev, fd == null ? new FieldBaseData(): fd.Base);
		setContext(controler, driver, formId, variables, attrStart, attrEnd);
	}
	/**
	 * <p>[概 要] ドライバー処理マネージャに渡す仲介オブジェクトを再設定します。</p>
	 * @param controler BasicDriverImpl等のドライバー
	 * @param driver XML帳票用ドライバー
	 * @param formId フィールド情報識別ID
	 * @param variables 大域変数テーブル.key=>大域変数名,value=>大域変数値
	 * @param attrStart 変動エレメント開始記号
	 * @param attrEnd 変動エレメント終了記号
	 */
	public void setContext(PrintDriverWrapper controler, VR32MAIN driver, int formId,
	                                                Hashtable variables, String attrStart, String attrEnd) {
		// A null controller keeps the previously bound one, so rebinding without a wrapper does
		// not drop it.
		if (controler != null) {
			this.controler = controler; 
		}
		this.driver = driver;
		// On the first binding the given table is adopted, or an empty one is created. On a later
		// binding with a different table, mergeVariables merges the two and this manager then uses
		// the incoming table. Example: held {$A$=1,$B$=2}, incoming {$A$=9} gives {$A$=9,$B$=2}.
		if (this.variables != null) {
			if (variables != null && variables != this.variables) {
				mergeVariables(variables);
			}
		} else {
			if (variables != null) {
				this.variables = variables;
			} else {
				this.variables = new Hashtable();
			}
		}
		if (attrStart != null) {
			attributeStartMarker = attrStart;
		}
		if (attrEnd != null) {
			attributeEndMarker = attrEnd;
		}
		FormInfo ff = null;
		if (this.driver != null) {
			ff = this.driver.getFormInfo();
			// Registers this instance so that later getAttributeManager calls on this driver
			// return it.
			driver.setAttributeManager(this);
		}
		// Attribute handling needs an ExtendedFormInfo; with any other form, form stays null and
		// setAttrAt returns -37.
		if (ff instanceof ExtendedFormInfo) {
			form = (ExtendedFormInfo)ff;
			form.setAttrManager(this);
			// One slot per record, each starting at -1. setRnoValue fills the slots and
			// getRnoFieldValue reads them in direct mode; every rebind resets them.
			recNumbers = new int[form.nRecordCnt];
			for (int i = 0; i < form.nRecordCnt; i++) {
				recNumbers[i] = -1;
			}
		} else {
			form = null;
			recNumbers = null;
		}
		// Both lists are created once and kept across rebinds so pending attributes survive; the
		// current target is reset to the edit list.
		if (attrsEdit == null) {
			attrsEdit = new ArrayList();
		}
		attrs = attrsEdit;
		if (attrsApi == null) {
			attrsApi = new ArrayList();
		}
		// With a SuperDriverImpl controller, or with no controller and formId of 3 or more,
		// counting starts at 0 and an existing non-negative count is kept. For example, rebinding
		// with a SuperDriverImpl when recordNumber is 4 keeps 4. Every other case resets the count
		// to -1.
		if (controler != null) {
			if (controler instanceof SuperDriverImpl) {
				if (recordNumber < 0) recordNumber = 0;
			} else {
				recordNumber = -1;
			}
		} else if (formId >= 3) {
			if (recordNumber < 0) recordNumber = 0;
		} else {
			recordNumber = -1;
		}
		// Field lookups cached in fields are dropped on every rebind.
		clearFieldTable();//fieldsクリア
	}

	/**
	 * <p>[概 要] 出力を待たないインタフェースとして振る舞うか否かを設定します.</p>
	 * @param nowait 待たない場合TRUE
	 */
	public void setNoWait(boolean nowait) {
		this.nowait = nowait;
	}

	/**
	 * <p>[概 要] ページ出力中(休止中)かを設定します。休止中の属性は待たずに処理されます。</p>
	 *
	 * @param rest ページ出力中の場合TRUE
	 */
	public void setRest(boolean rest) {
		this.rest = rest;
	}

	/**
	 * <p>[概 要] 処理中のレコード番号を返します。</p>
	 */
	public int getRecordNumber() {
		return recordNumber;
	}

	/**
	 * <p>[概 要] 大域変数の値をマージします。</p>
	 * 
	 * @param v マージ対象テーブルオブジェクト
	 */
	private void mergeVariables(Hashtable v) {
		// Entries are copied only into keys the incoming table lacks, so incoming values win on
		// conflicts. The incoming table is modified in place and becomes the held table.
		Enumeration keys = variables.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (!v.containsKey(key)) {
				v.put(key, variables.get(key));
			}
		}
		variables = v;
	}

	/**
	 * <p>[概 要] このオブジェクトの名前を返します。</p>
	 * 
	 * @return String
	 */
	public String getName() {
		return "XmlAttributeManager";
	}

	/**
	 * <p>[概 要] 変動エレメントが独自の形式かチェックします。</p>
	 * 
	 * @param attr 属性
	 * @return 独自の形式ならtrue、そうでないならfalse
	 */
	public boolean isNewAttribute(String attr) {
		boolean result = false;
		// Requires both markers and a '.' before the first '='. For example, "F1.bold=true"
		// passes, while "a=b.c" fails because the first '.' (at 3) comes after the first '=' (at
		// 1).
		if (attr.startsWith(attributeStartMarker) && attr.endsWith(attributeEndMarker)) {
			int dot = attr.indexOf(".");
			int eq = attr.indexOf("=");
			result = (dot >= 0 && eq >= 0 && dot < eq);
		}
		return result;
	}

	/**
	 * <p>[概 要] 大域変数設定をセットします</p>
	 * 
	
	 * @param varName 対象変数名
	 * @param value 設定値
	 */
	private void setVariableSnapShot(String varName, String value) {
		// The snapshot holds the name and value of the last successful lookup. When gvIsSet is
		// true, reportAttributeChange uses gvValue to rewrite the right-hand side of the
		// attribute.
		gvName = varName;
		gvValue = value;
		gvIsSet = true;
	}

	/**
	 * <p>[概 要] チェックをしないならtrueをセット</p>
	 * 
	 *
	 */
	public void setSkip(boolean skip) {
		skipCheck = skip;
	}

	/**
	 * <p>[概 要] チェックを免除するならtrue</p>
	 * 
	 *
	 */
	public boolean toSkipCheck() {
		return skipCheck;
	}

	/**
	 * <p>[概 要] 当該文字列が有効な帳票フィールド名／大域変数名かどうか判定します。</p>
	 *
	
	
	 */
	public boolean isFieldOrGlobalVariable(String value) {
		boolean result = false;
		// Checks the controller's external data (global variables) first, then the field objects.
		// A missing controller, null or empty name yields false.
		if (controler != null && value != null && !"".equals(value)) {
			Object o = controler.getExternalFieldData(null, value, null);
			if (o != null) {
				result = true;
			} else {
				FieldObject fo = controler.findFieldObject(value);
				if (fo != null) {
					result = true;
				}
			}
		}
		return result;
	}

    /**
	 * <p>[概 要] 指定されたキーを持つ大域変数から値を取得します。</p>
	 *
	
	
	 */
	public String getGlobalVariableValue(String value) {
		String result = null;
		if (controler != null) {
			// A found value is recorded in the snapshot, so a following reportAttributeChange
			// substitutes it.
			result = (String)controler.getExternalFieldData(null, value, null);
			if (result != null) {
				setVariableSnapShot(value, result);
			}
		}
		return result;
	}

	/**
	 * <p>[概 要] 指定されたキーを持つ定義フィールドから値を取得します。</p>
	 *
	
	 * @param index 繰り返しフィールドの添え字
	 * @return 印字項目値
	 */
	public String getFieldValue(String fieldName, int index) {
		String result = null;
		if (controler != null) {
			FieldObject curfo = null;
			// Each call looks the field up through the controller and stores the hit in the fields
			// table, which clearFieldTable and setContext empty.
			if (curfo == null) {
				//メインフォームフィールドから取得
				FieldObject fo = controler.findFieldObject(fieldName);
				if (fo != null) {
					fields.put(fieldName, fo);
					curfo = fo;
				}
			}
			if (curfo != null) {
				// A found field never gives null: a null value becomes "". Null is returned only
				// with no controller or no such field, and a hit is recorded in the snapshot.
				Object newObj = curfo.getValueAt(index);
				if (newObj != null) {
					result = newObj.toString();
				} else {
					result = "";
				}
				setVariableSnapShot(fieldName, result);
			}
		}
		return result;
	}

	/**
	 * Fields情報をクリアします
	 *
	 */
	public void clearFieldTable() {
		fields.clear();
	}

	/* 即時処理可能かチェックします。 */
	public boolean isDirectProcessible() {
		// Direct mode (no controller, or the virtual check driver) skips the forwarding calls to
		// the driver in reportAttributeChange and setGlobalAttribute. It also makes
		// getRnoFieldValue read recNumbers instead of a field.
		return controler == null || controler instanceof VirtualDriverImpl;
	}

	/**
	 * <p>[概 要] 属性をチェックします。</p>
	 * 
	
	
	 * @return 0 =>チェック正常
	 */
	public int checkAttributeAt(String attr, int index) {
		// rv is reset before the superclass check. A non-zero superclass result is returned;
		// otherwise whatever rv holds after the call is returned.
		rv = 0;
		int r = super.checkAttributeAt(attr, index);
		return (r == 0) ? rv : r;
	}

	/**
	 * <p>[概 要] 属性をチェックします。</p>
	 * 
	
	
	 * @param formCopyNo 添付フィールドの場合、見本帳の番号を指定します。
	 * @return 0 =>チェック正常
	 */
	public int checkAttributeAt(String attr, int index, String recName, int recNo, int formCopyNo, boolean notRecord) {
		// The trimmed attribute is what gets applied and queued.
		String trimAttr = attr.trim();
		rv = 0;
		gvIsSet = false;
		if (form != null) {
			try{
				int rno = -1;
				// The current count of the named record is looked up only when a record name and a
				// non-negative recNo are given.
				if (recName != null && !"".equals(recName) && recNo >= 0) {
					rno = this.getRnoFieldValue(recName);
				}
				//レコード特定が出来る場合は、一致時のみ
				if (isDirectProcessible() || recNo < 0 || rno >= recNo || rno < 0) {
					rv = form.setSingleAttrAt(trimAttr, index, recName, recNo, formCopyNo, this);
					// For notRecord callers, a -24 from the form is turned into success and the
					// attribute is queued without logging.
					if (notRecord && rv == -24) {
						//レコード特定ができない場合は未登録へ
						rv = 0;
						registerAttrChange(trimAttr, index, recNo, recName, formCopyNo, false);
					}
				} else {
					rv = -24;
				}
			}catch(Exception e){
				debugPrint(e);
				rv = -13;
			}
		}
		// gvIsSet is cleared on entry and exit, so only lookups made during this attempt feed the
		// substitution in reportAttributeChange.
		gvIsSet = false;
		// Only notRecord callers get -24 and -31 as 0 and other codes mapped through
		// getGlobalErrorCode. processAttribute passes false and sees the raw codes it branches on.
		if (notRecord) {
			rv = (rv == -24 || rv == -31) ? 0 :
				(XmlAttributeChecker.getGlobalErrorCode(rv));
		}
		return rv;
	}

	/**
	 * <p>[概 要] キーが同じ項目の繰り返し数を保持します</p>
	 *
	
	 */
	public void setRepeatCount(int count) {
		rpCnt = count;
	}

	/**
	 * <p>[概 要] 帳票項目繰り返し指定時のindexを保持</p>
	 *
	
	 */
	public void setItemRepeatCount(int ct) {
		itemRpCnt = ct;
	}

	/**
	 * <p>[概 要] 属性値を取得します。</p>
	 * 
	
	
	 * @return エラーコード
	 */
	public int getAttr(String name, StringBuffer value) {
		// Starts at -24 so that a manager without a form returns that code mapped through
		// getGlobalErrorCode. value must be non-null because it is logged.
		rv = -24;
		if (form != null) {
			rv = form.getAttr(name, value);
		}
		rv = XmlAttributeChecker.getGlobalErrorCode(rv);
		debugPrint("get new form attr {0} = {2} return [{1}]", new Object[]{name, value.toString(), new Integer(rv)});
		return rv;
	}


	/**
	 * <p>[概 要] 属性を設定します。</p>
	 * 
	
	
	 */
	public int setAttrAt(String attr, int index) {
		// Queues into the API list for this call and restores the edit list afterwards. The index
		// is raised by 1 unless the controller is a SuperDriverImpl, because the three-argument
		// version lowers positive indexes by 1. Example: index 0 without SuperDriverImpl becomes
		// 1, then 0 inside; with SuperDriverImpl, index 3 ends as 2.
		attrs = attrsApi;
		int r = this.setAttrAt(attr, index + (controler instanceof SuperDriverImpl ? 0 : 1), false);
		attrs = attrsEdit;
		return r;
	}

	/**
	 * <p>[概 要] 属性を設定します。</p>
	 *
	
	
	 */
	public int setAttrAt(String attr, int index, boolean recCount) {
		rv = -24;
		boolean reported = true;
		boolean isApi = false;
		// Attributes carrying the outDef prefix were forwarded by this class. The prefix is
		// stripped, the API list becomes the target, and a check result of 1 is accepted.
		if (attr.startsWith(outDef)) {
			attrs = attrsApi;
			attr = attr.substring(outDef.length());
			isApi = true;
		}
		// Pending references are resolved at most once per record count, only after recordNumber
		// has moved past resolvedRecord.
		if (resolvedRecord < this.recordNumber) {
			this.resolveReference();
			resolvedRecord = this.recordNumber;
		}
		// Converts the 1-based index to 0-based; 0 and negative values are kept.
		if (index > 0) index--;
		if (form != null) {
			int rno = -1;
			String recName = null;
			// The default copy number is the form's current copy index when copies exist,
			// otherwise -1.
			int formCopyNo = (form.nFormCopyCnt > 0) ? form.nFormCopyIdx : -1;
			if (form.nFieldCnt > 0) {
				// With a known count and recCount false, the target is derived from recordNumber.
				// Example with recordNumber 7: a repeat pitch of 3 over 2 copies gives copy
				// (7/3)%2 = 0; no pitch and no records gives copy 7%2 = 1; records only gives rno
				// 8. Otherwise rno comes from the last field's meisai number.
				if (recordNumber >= 0 && !recCount) {
					if (form.nFormCopyCnt > 0 && form.nFormCopyRepeatCount > 0) {
						//繰り返しピッチで見本帳番号を計算
						formCopyNo = (recordNumber / form.nFormCopyRepeatCount)
								% form.FormCopies[0].nCount;
					} else if (form.nFormCopyCnt > 0 && form.nRecordCnt == 0) {
						//トリガ回数で計算
						formCopyNo = (recordNumber)% form.FormCopies[0].nCount;
					} else if (form.nRecordCnt > 0) {
						rno = recordNumber + 1;
					}
				} else {
					rno = form.Fields[form.nFieldCnt - 1].getMeisaiNumber();
				}
				// Edit list only: follows the nOriginalIndex chain from the last field to its
				// root. When the root is a base field whose parent is a RecordData, that record's
				// name becomes the target.
				if (attrs == attrsEdit) {
					//末尾フィールドの親レコード名を取得

					int lastIndex = form.nFieldCnt - 1;
					int originalIndex = form.Fields[lastIndex].nOriginalIndex;
					while (originalIndex > 0) {
						lastIndex = originalIndex;
						originalIndex = form.Fields[lastIndex].nOriginalIndex;
					}
					if (lastIndex >= 0 && lastIndex < form.nFieldBaseCnt) {
						ItemData item = form.Fields[lastIndex].parent;
						if (item instanceof RecordData) {
							RecordData rd = (RecordData) item;
							recName = rd.strName;
						}
					}
				}
			}
			// Reset before the check so the value left afterwards reflects only this check; it
			// selects between outFieldR and outField0 below.
			itemRpCnt = -1;
			if (skipCheck) {
				rv = 0;
			} else {
				rv = form.checkSingleAttr(attr, recName, this);
				// During dummy output every code except -11, -12 and -13 is treated as success.
				if (driver.isNullOutput() && rv != -11 && rv != -12
					&& rv != -13) {
						//ダミー出力時はこれら以外のエラーを無視
						rv = 0;
				}
				rv = XmlAttributeChecker.getGlobalErrorCode(rv);
			}
			// A result of 1 is accepted here for a BasicDriverImpl controller, the edit list,
			// nowait, rest, or a forwarded attribute. Otherwise the attribute is forwarded to the
			// outermost field.
			if (rv == 1) {
				if (controler instanceof BasicDriverImpl
				|| attrs == attrsEdit || nowait || rest || isApi) {
					rv = 0;
				}
			}
			if (rv == 0) {
				registerAttrChange(attr, index, rno, recName, formCopyNo, true);
			} else if (rv == 1) {
				reported = false;
				// The outermost field names are fetched once and cached: slot 0 is for plain items
				// and slot 1 for repeated ones.
				if (outField0 == null || outFieldR == null) {
					String[] outerField = new String[2];
					form.getOuterMostField(outerField);
					outField0 = outerField[0];
					outFieldR = outerField[1];
				}
				// The driver's pending attribute list is swapped out during the forwarding call
				// and restored afterwards, so the forwarded attribute does not mix into it.
				ArrayList rawAttrs = controler._attrs;
				controler._attrs = new ArrayList();
				// The outDef prefix marks the attribute as forwarded, and setAttrAt strips it on
				// entry.
				String outAttr = outDef + attr;
				// An itemRpCnt of 0 or less forwards through VrAttribute to the plain outer field;
				// a positive value forwards through VrAttributen with the index.
				if (itemRpCnt <= 0) {
					if (outField0 != null) {
						rv = controler.VrAttribute(outField0, outAttr);
						reported = true;
					}
				} else {
					if (outFieldR != null) {
						rv = controler.VrAttributen(outFieldR, index, outAttr);
						reported = true;
					}
				}
				controler._attrs = rawAttrs;
				// Not reported only when the needed outer field name was null; rv is then still 1
				// and is logged as -21.
				if (!reported && rv != 0) {
					if (rv == 1) {
						rv = -21;
					}
					reportAcceptError(rv, outAttr);
				}
			}
		} else {
			// -37 is returned when no ExtendedFormInfo is bound.
			rv = -37;
		}
		return rv;
	}

	/**
	 * <p>[概 要] 属性の登録</p>
	 * 
	
	 */
	private void registerAttrChange(String attr, int index,
		int recNo, String recName, int formCopyNo, boolean reported) {
		AttrContext ac = null;
		// The AttrContext constructor already tries to resolve the reference. This may change rv
		// and set the context's reported flag before rv is read below.
		ac = new AttrContext(attr, index, recNo, recName, formCopyNo, this);
		// With rv 0 the entry is queued unless output is dummy. Otherwise it is logged only when
		// the caller asked for reporting and the context has not already logged it.
		if (rv == 0) {
			if (!driver.isNullOutput()) {
				attrs.add(ac);
				if (reported) {
					debugPrint("accepted new form attr {0} index={1} "
						+"recno={3} return [{2}]", new Object[]{attr,
					new Integer(index + 1), new Integer(rv), new Integer(recNo)});
				}
			}
		} else {
			if (reported && (ac == null || !ac.reported)) {
				reportAcceptError(rv, attr);
			}
		}
	}
	private void reportAcceptError(int r, String attr) {
		debugPrint("failed to apply \"{0}\". code=[{1}]",
				new Object[]{attr, new Integer(r)});
	}
	/**
	 * <p>[概 要] 属性の変更を通知します。</p>
	 *
	
	
	 * @param r エラーコード。0=>正常
	 */
	public void reportAttributeChange(String attr, int r, int index,
	        String recName, int recNo, int formCopyNo, AbstractBasicProperties prop) {
		// A -401 result on a visible=false change counts as success.
		r = XmlAttributeChecker.getGlobalErrorCode(r);
		int invi = judgeInvisibleChange(attr);
		if (r != 0 && !(invi == VISIBLE_FALSE_CHANGE && r == -401)) {
			reportAcceptError(r, attr);
		} else {
			debugPrint("applied new form attr {0} index={1}", new Object[]{attr, new Integer(index + 1)});
			String applyAttr = null;
			// When a lookup snapshot is set, the right side is replaced with its value. Example:
			// "F1.x=$POS$" with gvValue "120" is sent as "F1.x=120".
			if (gvIsSet) {
				int start = attr.indexOf("=");
				applyAttr = attr.substring(0, start)
				+ "=" + gvValue;
				debugPrint("     replace {0} -> {1}", new Object[]{gvName, gvValue});
			} else {
				applyAttr = attr;
			}
			// The form is always marked changed, but the driver is told only outside direct mode.
			form.attrChanged = true;
			if (!this.isDirectProcessible()) {
				driver.VrXAttributen(applyAttr, index, recName, recNo, formCopyNo);
			}
			gvIsSet = false;
		}
	}

	/**
	 * <p>[概 要] 設定値をチェックし、非表示指定かを判定します.</p>
	 * <ul>
	 *   <li>使用方法</li>
	 *   <li>戻り値=0 - 非表示指定以外の属性変更</li>
	 *   <li>戻り値=1 - 非表示指定</li>
	 *   <li>戻り値=-1 - 属性変更の形式でない</li>
	 * </ul>
	 *
	
 	 * @return -1=>形式外,0 =>非表示指定以外,1=>非表示指定
	 */
	private int judgeInvisibleChange(String attr) {
		// Example: "F1.visible = false" gives 1, "F1.visible=true" gives 0, and "abc" has no '='
		// so the substring throws and gives -1.
		final String VISIBLE_ATTR = ".visible";
		final String VISIBLE_ATTR_FALSE = "false";
		int result = NOT_ATTR_CHANGE;
		int separator = attr.indexOf('=');
		try {
			String key = attr.substring(0, separator).trim();
			String val = attr.substring(separator + 1).trim();
			result = (key.endsWith(VISIBLE_ATTR) && val.startsWith(VISIBLE_ATTR_FALSE)) ?
					VISIBLE_FALSE_CHANGE : ANOTHER_CHANGE;
		} catch(IndexOutOfBoundsException e) {
			result = NOT_ATTR_CHANGE;
		}
		return result;
	}
	/**
	 * <p>[概 要] 専用属性をキャンセルします。</p>
	 *
	 *
	 */
	public void cancelAttribute() {
		// With skipCheck set, nothing is cancelled and both lists are kept.
		if (!skipCheck) {
			cancelAttribute(attrsEdit);
			cancelAttribute(attrsApi);
		}
	}

	/**
	 * <p>[概 要] 専用属性をキャンセルします。</p>
	 *
	 *
	 */
	protected void cancelAttribute(ArrayList ats) {
		// Each unprocessed entry is reported with -25 and the list is emptied; during dummy output
		// the list is left as is.
		if (ats.size() > 0) {
			if (!driver.isNullOutput()) {
				int count = 0;
				int size = ats.size();
				for (int i = 0; i < size; i++) {
					AttrContext ac = (AttrContext)ats.get(i);
					if (ac != null && !ac.processed) {
						reportAttributeChange(ac.attr, -25, ac.index, ac.recName,
						ac.recNo, ac.formCopyNo, null);
					}
				}
				ats.clear();
			}
		}
	}

	/**
	 * <p>[概 要] グローバル変動の設定を行います。</p>
	 * <ul>
	 *   <li>使用方法</li>
	 *   <li>戻り値=true→変動の設定ができた--返回是否应用过</li>
	 *   <li>戻り値=false→変動の設定ができなかった</li>
	 * </ul>
	 *
	
	
	
	 */
	public boolean setGlobalAttribute(String varName, String value, boolean normal) {
		boolean result = false;
		// The name is normalised to upper case and wrapped in '$'. Example: "total" becomes
		// "$TOTAL$" and "$x" becomes "$X$".
		String target = varName.toUpperCase();
		if (!target.startsWith("$")) target = "$" + target;
		if (!target.endsWith("$")) target = target + "$";
		// override starts as the normal flag and is forced true when the table has no entry yet.
		// The value is sent through VrsOut only outside direct mode, which is the only case
		// returning true.
		boolean override = normal;
		if (variables != null) {
			String old = (String)variables.get(target);
			if (old == null) {
				//未だない場合
				if (!override) override = true;
			} else {
				if (override) variables.remove(old);
			}
		}
		debugPrint("global attribute name={0} value={1} apply={2}",
				new Object[]{varName, value, new Boolean(override)});
		if (override) {
			if (!this.isDirectProcessible()) {
				controler.VrsOut(target, value);
				result = true;
			}
		}
		return result;
	}

	/**
	 * ドライバーに大域変数を出力します。
	 */
	public void refreshGlobalVariables() {
		// Every entry is pushed to the driver; setContext always leaves a non-null table.
		Enumeration keys = variables.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String value = (String)variables.get(key);
			driver.VrXSetGlobalVariable(key, value);
		}
	}

	/**
	 * <p>[概 要] フィールド値の変動を通知します。</p>
	 *
	
	 */
	public void setFieldAttribute(FieldAttribute changed, int mode, int recNo) {
		// Builds one "<field>.<property>=<value>" string from the mode; modes 19, 25, 26 and
		// unlisted modes build nothing. Examples: nPoint 105 gives "point=10.5", and mode 18 with
		// nKeta 10 gives 10 for nHanZen 1 and 20 for nHanZen 0.
		if (form == null) {
			return;
		}
		boolean noted = false;
		StringBuilder result = new StringBuilder(changed.strFieldName);
		result.append('.');
		if (mode == 0) {
			result.append("fontNum=").append(changed.nKind);
			noted = true;
		} else if (mode == 1) {
			result.append("hanFontNum=").append(changed.nHanKind);
			noted = true;
		} else if (mode == 2) {
			result.append("point=").append(changed.nPoint / 10.0);
			noted = true;
		} else if (mode == 3) {
			result.append("charCount=").append(changed.nKeta);
			noted = true;
		} else if (mode == 4) {
			result.append("vertRatio=").append(changed.nHSizeU / changed.nHSizeD);
			noted = true;
		} else if (mode == 5) {
			result.append("horzRatio=").append(changed.nWSizeU / changed.nWSizeD);
			noted = true;
		} else if (mode == 6) {
			//invertがこの扱い
			result.append("whiteChar=").append(changed.nBright == 100);
			noted = true;
		} else if (mode == 7) {
			result.append("bold=").append(changed.nBold == 1);
			noted = true;
		} else if (mode == 8){
			result.append("italic=").append(changed.nItalic == 1);
			noted = true;
		} else if (mode == 9) {
			result.append("outline=").append(changed.nOutline == 1);
			noted = true;
		} else if (mode == 10) {
			result.append("shadow=").append(changed.nShadow == 1);
			noted = true;
		} else if (mode == 11) {
			//編集タイプ
			result.append("editStyle=").append(changed.nEditStyle);
			noted = true;
		} else if (mode == 12) {
			//変換タイプ
			result.append("type=").append(changed.nType);
			noted = true;
		} else if (mode == 13) {
			result.append("direction=").append(changed.nDir);
			noted = true;
		} else if (mode == 14) {
			result.append("rotation=").append(changed.nRoll);
			noted = true;
		} else if (mode == 15) {
			result.append("strCalcFormula=").append(changed.strCalcFormula);
			noted = true;
		} else if (mode == 16) {
			result.append("strEditFormula=").append(changed.strEditFormula);
			noted = true;
		} else if (mode == 17) {
			result.append("lockFlag=").append(changed.nLockFlag);
			noted = true;
		} else if (mode == 18) {
			result.append("charCount=").append(changed.nKeta * (2 - changed.nHanZen));
			noted = true;
		} else if (mode == 19) {
		} else if (mode == 20) {
			result.append("strLinkFieldName=").append(changed.strLnkFldName);
			noted = true;
		} else if (mode == 21) {
			result.append("x=").append(changed.nX);
			noted = true;
		} else if (mode == 22) {
			result.append("y=").append(changed.nY);
			noted = true;
		} else if (mode == 23) {
			// Each character of strCpy becomes one flag, so "101" gives
			// "pageFlags=(true,false,true)".
			result.append("pageFlags=(");
			int len = changed.strCpy.length();
			for (int i = 0; i < len; i++) {
				if (i != 0) {
					result.append(',');
				}
				result.append(changed.strCpy.charAt(i) == '1');
			}
			result.append(')');
			noted = true;
		} else if (mode == 24) {
			// One 1-based entry per print colour: missing entries repeat the first colour, and an
			// empty array gives 0. Example: nPrintCnt 3 with nColor {0,2} gives
			// "colorIndexes=1,3,1".
			int colorLength = form.FormInfo.nPrintCnt;
			result.append("colorIndexes=");//カンマ区切り
			for (int i = 0; i < colorLength; i++) {
				if (i != 0) {
					result.append(',');
				}
				if (i < changed.nColor.length) {
					result.append(changed.nColor[i] + 1);
				} else if (changed.nColor.length > 0){
				result.append(changed.nColor[0] + 1);
				} else {
					result.append(0);
				}
			}
			noted = true;
		} else if (mode == 25
				|| mode == 26) {
		} else if (mode == 28) {
			result.append("ffeject=").append(changed.nFFEject == 1);
			noted = true;
		} else if (mode == 29) {
			result.append("banner=").append(changed.nBanner == 1);
			noted = true;
		} else if (mode == 31) {
			result.append("strFitCmd=").append(changed.strFitCmd);
			noted = true;
		}
		if (noted) {
			// recordNumber is switched to the parent record (1-based recNo becomes 0-based) for
			// the call and restored afterwards.
			int backup = recordNumber;
			//対応する親レコード番号を設定する
			recordNumber = (recNo > 0) ? recNo - 1 : recNo;
			// Combined with setAttrAt's own adjustments, index 3 without SuperDriverImpl ends as
			// 3. With SuperDriverImpl a non-repeat item ends as 1, and a repeat item ends as 3.
			int offset = (controler instanceof SuperDriverImpl) ?
					(changed.isRepeat ? 2 : 0) : 1;
			setAttrAt(result.toString(), changed.index + offset - 1);
			recordNumber = backup;
		}
	}

	/**
	 * <p>[概 要] ページ処理を行います。ドライバー側に通知します。</p>
	 * 			
	 *
	 *
	 */
	public void processAttribute() {
		// Pending entries of the current list that could not be applied are collected here and
		// replace that list at the end.
		ArrayList unapplied = new ArrayList();
		if (attrs.size() > 0) {
			if (!driver.isNullOutput()) {
				int r = 0;
				int size = attrs.size();
				for (int i = 0; i < size; i++) {
					AttrContext ac = (AttrContext)attrs.get(i);
					if (ac != null && !ac.processed) {
						if (ac.resolved) {//参照解決済みなら
							// rpCnt is reset so that only a repeat count set during this check is
							// captured on -31.
							rpCnt = 0;
							int formCopyNo = ac.formCopyNo;
							//見本帳未指定なら見本帳番号のチェックループを避ける
							do {
								// Retries with the next copy number while the result is -24, the
								// form has copies, the entry targets a record and the copy number
								// stays in range. Example: 3 copies starting at 0 tries 0, 1 and
								// 2.
								r = checkAttributeAt(ac.attr, ac.index,
									ac.recName, ac.recNo, formCopyNo, false);
								//レコード特定ができ、見本帳処理中の場合
								if (r == -24 && formCopyNo >= 0) {
									formCopyNo++;
								}
							} while (r == -24
								&& form.nFormCopyCnt > 0
								&& ac.recNo >= 0
								&& formCopyNo >= 0
								&& formCopyNo < form.FormCopies[0].nCount);
							if (r == 0) {//アトリビューションOK
								ac.processed = true;
							} else if (r == -24
									|| r == -31) {
								// -24 and -31 stay pending; on -31 the repeat count is stored for
								// updateIndex.
								if (r == -31) {
									//繰り返しの場合
									ac.rpCnt = rpCnt;//繰り返し数を加味
								}
								unapplied.add(ac);
							} else {//アトリビューションエラー
								ac.processed = true;
								reportAttributeChange(ac.attr, r, ac.index, ac.recName, ac.recNo, ac.formCopyNo, null);
							}
						} else {
							//参照解決できない場合最終的にはスルー。
						}
					}
				}
				// Entries not yet resolved are not carried into the new list.
				attrs.clear();
				if (attrs == attrsEdit) {
					attrsEdit = unapplied;
				} else {
					attrsApi = unapplied;
				}
			}
		}
		// The target always returns to the edit list after processing.
		attrs = attrsEdit;
	}

	/**
	 * <p>[概 要] 操作中かどうかを返します.操作中はレコード指定とみなされます.</p>
	 */
	public boolean isRecordConcious() {
		return attrs == attrsEdit;
	}
	/**
	 * <p>[概 要] 参照項目値が確定しているものを解決します。</p>
	 *
	 *
	 */
	public void resolveReference() {
		resolveReference(attrsEdit);
		resolveReference(attrsApi);
	}
	/**
	 * <p>[概 要] 参照項目値が確定しているものを解決します。</p>
	 */
	private void resolveReference(ArrayList list) {
		int size = list.size();
		if (size > 0) {
			if (!driver.isNullOutput()) {
				for (int i = 0; i < size; i++) {
					AttrContext ac = (AttrContext)list.get(i);
					if (ac != null && !ac.processed && !ac.resolved) {
						// Only entries with no record, or whose record count has been reached, are
						// resolved.
						if (ac.recNo < 0 || ac.recNo <= this.recordNumber) {
							ac.resolveReference();
						}
					}
				}
			}
		}
	}

	/**
	 * <p>[概 要] 繰り返しピッチで属性インデックスの更新を行う</p>
	 *
	 */
	public void updateIndex() {
		updateIndex(attrsEdit);
		updateIndex(attrsApi);
	}

	private void updateIndex(ArrayList list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			AttrContext ac = (AttrContext)list.get(i);
			if (ac != null && !ac.processed) {
				// Shifts the index back by the captured repeat count. Example: index 7 with rpCnt
				// 5 becomes 2, while index 3 is kept; an rpCnt of 0 changes nothing.
				if (ac.index >= ac.rpCnt) {
					ac.index = ac.index - ac.rpCnt;//属性の番号も減らす
				}
			}
		}
	}
	/**
	 * <p>[概 要] 現在明細操作中か否かの判定を設定します.</p>
	 */
	public void setEndOfPage() {
		// The API list stays the target until processAttribute or the two-argument setAttrAt
		// switches back to the edit list.
		attrs = attrsApi;
	}

	/**
	 * <p>[概 要]デバッグ出力を行います。</p>
	 * 
	
	 * @param param メッセージに{インデックス表記}する引数
	 */

	public void debugPrint(String message, Object[] param) {
		// Logged at level 7, and only when a driver is bound.
		if (driver != null) {
			driver.debugPrint(message, 7, param);
		}
	}

	/**
	 * <p>[概 要]例外内容のデバッグ出力を行います。</p>
	 * 
	
	 */
	public void debugPrint(Throwable ex) {
		if (driver != null) {
			driver.debugPrint(ex, 7);
		}
	}

	/**
	 * <p>[概 要] レコードトリガ回数をインクリメントします。</p>
	 * 
	
	
	 * <p>[特記事項] なし</p>
	 */
	public void incRecCount() {
		// The new count is also pushed to the driver's form when it is an ExtendedFormInfo.
		recordNumber++;
		if (driver != null && driver.form instanceof ExtendedFormInfo) {
			ExtendedFormInfo xmlForm = (ExtendedFormInfo)driver.form;
			xmlForm.setDataRecordNumber(controler, recordNumber);
		}
	}

	/**
	 * <p>[概 要] レコード番号を取得します。</p>
	 * 			
	
	 * @param recName レコード名
	 * @return 対象レコードのカウント回数
	 */
	public int getRnoFieldValue(String recName) {
		// gvIsSet is saved because getFieldValue overwrites the snapshot; it is restored before
		// returning.
		boolean varIsSet = gvIsSet;
		int rno = -1;
		try {
			if (this.isDirectProcessible()) {
				// In direct mode the count comes from recNumbers by record name, and the last
				// matching record wins.
				for (int i = 0; i < form.nRecordCnt; i++) {
					if (recName.equals(form.Records[i].strName)) {
						rno = recNumbers[i];
					}
				}
			} else {
				// Otherwise the count is read from the record's number field. The driver is
				// notified only when the number or name differs from the last one sent.
				String rnoVar = form.getRnoFieldName(recName);
				String value = getFieldValue(rnoVar, 0);
				if (value != null) {
					rno = Integer.parseInt(value);
					if (rno != lastRecNo || !recName.equals(lastRecName)) {
						driver.VrXRecordNumber(recName, rno);
						lastRecNo = rno;
						lastRecName = recName;
					}
				} else {
					// With no field value, the last known number is reused.
					rno = lastRecNo;
					if (!recName.equals(lastRecName)) {
						driver.VrXRecordNumber(recName, rno);
						lastRecName = recName;
					}
				}
			}
		} catch(Exception e) {}
		this.gvIsSet = varIsSet;
		return rno;
	}

	/**
	 * <p>[概 要] レコード番号を設定します。</p>
	 *
	 */
	public void setRnoValue(String recName, int rno) {
		// Sets the slot of each matching base record and makes rno the current count.
		for (int i = 0; i < form.nRecordBaseCnt; i++) {
			if (recName.equals(form.Records[i].strName)) {
				recNumbers[i] = rno;
			}
		}
		recordNumber = rno;
		// Example: nMeisaiPutCount 2 and rno 5 raise the put count to 4.
		if (form.nMeisaiPutCount < rno) {
			form.nMeisaiPutCount = rno - 1;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.FieldObject#getArraySize()
	 */
	public int getArraySize() {
		// This object reports itself as an array of near-maximum size, and checkIndex returns its
		// argument unchanged, so any index is passed through as is.
		return Integer.MAX_VALUE - 1;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.FieldObject#isArray()
	 */
	public boolean isArray() {
		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.cybelio.vfreport.FieldObject#checkIndex(int)
	 */
	public int checkIndex(int val) {
		return val;
	}

	/**
	 * <p>XML帳票要属性チェック仮想ドライバー</p>
	 * 
	 *
	 */
	private static class VirtualDriverImpl extends PrintDriverWrapper {

		/**ダミーのドライバープロパティー*/
		private FileProperties dummyprop;

		/**
		 * コンストラクタ。
		 * @param owner ownerをセットします。
		 */
		VirtualDriverImpl(VR32MAIN owner) {
			// Built with a null first argument, the owner's properties and an empty table;
			// pageOutput does nothing.
			super(null, owner, owner.prop, new Hashtable());
		}
		/**
		 * ページ出力を行いません。
		 */
		public void pageOutput() {}
		/**
		 * ダミーのドライバープロパティーを返します。
		 */
		public FileProperties getDriverProperties() {
			// The dummy properties are created on first use and reused afterwards.
			if (dummyprop == null) {
				dummyprop = new FileProperties();
			}
			return dummyprop;
		}
	}

	/**
	 * 属性情報を保持する単位。
	 * 明細操作中の変動エレメントの参照項目を解決する
	 * @see XmlAttributeManager#resolveReference()
	 */
	private class AttrContext {
		/**
		 * attr is rewritten once a reference resolves, and index is 0-based. processed is set by
		 * processAttribute; resolved is false only while a reference yields an empty value.
		 * reported marks a failed check of the resolved value, and rpCnt holds the repeat count
		 * captured on -31.
		 */
		String attr;
		int index;
		int recNo;
		String recName;
		int formCopyNo;
		boolean processed;
		boolean resolved;
		boolean reported;
		int rpCnt;
		XmlAttributeManager manager;
		/**
		 * コンストラクタ。
		 * @param attr 属性内容.x.x=VALと言う書式
		 * @param index 属性インデックス
		 * @param recNo レコード番号
		 * @param recName レコード名
		 * @param formCopyNo 見本帳番号
		 * @param manager 属性管理クラス
		 */
		AttrContext(String attr, int index,
			int recNo, String recName, int formCopyNo, XmlAttributeManager manager) {
			this.attr = attr;
			this.index = index;
			this.recNo = recNo;
			this.recName = recName;
			this.formCopyNo = formCopyNo;
			this.manager = manager;
			processed = false;
			reported = false;
			// Resolution is attempted immediately, so a queued entry may already hold its
			// substituted value.
			resolveReference();
		}

		/**
		 * 当該属性参照を解決しようと試みます。
		 * （大域変数または項目参照）
		 *
		 */
		public void resolveReference() {
			// A value starting with '$' is looked up as a global variable, and any other non-empty
			// value as a field at this entry's index. Keys ending in the listed field-name
			// properties are left unresolved.
			resolved = true;
			int start = attr.indexOf("=");
			if (start >= 0) {
				String eqv = attr.substring(start + 1);
				String value = null;
				if (eqv.startsWith("$")) {
					value = getGlobalVariableValue(eqv);
				} else if (!"".equals(eqv)) {//項目参照
					String key = attr.substring(0, start);
					String keytail = key.substring(key.lastIndexOf(".") + 1);
					if ("strFields".equals(keytail)
						|| "fields".equals(keytail)
						|| "strCountryField".equals(keytail)
						|| "strPostalField".equals(keytail)
						|| "strServiceClassField".equals(keytail)) {
						//項目名を値に取る属性は参照解決しない
					} else {
						value = getFieldValue(eqv, index);
					}
				}
				// A null lookup leaves attr unchanged but counts as resolved, while an empty value
				// keeps the entry pending for a later retry.
				if (value != null) {
					if (!value.equals("")) {
						setVariableSnapShot(attr.substring(0, start), value);
						// Example: "F1.x=$POS$" with $POS$ at "30" becomes "F1.x=30" and is
						// checked again. A result of 1 is accepted, and the outcome is written to
						// the manager's rv.
						attr = attr.substring(0, start + 1) + value;
						if (skipCheck) {
							rv = 0;
						} else {
							rv = form.checkSingleAttr(attr, recName, manager);
							//setAttrAtに判定基準を合わせる
							rv = XmlAttributeChecker.getGlobalErrorCode(rv);
							if (rv == 1) {
								rv = 0;//後続へ
							}
						}
						if (rv != 0) {
							debugPrint("failed to accept \"{0}\". code=[{1}]",
									new Object[]{attr, new Integer(rv)});
							reported = true;
						}
					} else {
						//解決保留
						resolved = false;
					}
				}
			}
		}
	}

}
