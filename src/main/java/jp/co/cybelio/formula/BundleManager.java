/*
 * Gathers the rows that one auto-linked field printed on the current form into a BundleField, and
 * keeps the attribute-changed state of such bundles. getBundleField scans the form's field array
 * for entries whose original definition has the given XML name, optionally filtered by record
 * number. Changed bundles live in a map keyed by decideCurRstKey. The map is created lazily by
 * getBdFldRstCurrents(false) and read by identifyCurrent. reset either drops the map or empties
 * it.
 */
package jp.co.cybelio.formula;

import java.util.HashMap;
import java.util.Map;

import jp.co.cybelio.vfreport.BundleField;
import jp.co.cybelio.vfreport.FieldData;
import jp.co.cybelio.vfreport.FormInfo;

/**
 * 自動連結フィールドが複数行に分かれて出力したフィールド群を、汎用出力項目
 * ({@link BundleField})としてまとめ、属性式で変えた後の最新の状態を保持します。
 */
public class BundleManager {

	private final AttrFormulaManager manager;

	/**
	 * 属性式で変えた後の汎用出力項目です。キーは {@link #decideCurRstKey} の値です。
	 */
	private Map<String, BundleField> rstCurrents;

	public BundleManager(AttrFormulaManager manager) {
		this.manager = manager;
	}

	/**
	 * 保持している変更後の状態をすべて捨てます。
	 */
	public void reset() {
		reset(true);
	}

	/**
	 * 保持している変更後の状態を消去します。
	 * @param all true の場合は保持領域ごと捨てます
	 */
	public void reset(boolean all) {
		if (all) {
			rstCurrents = null;
		} else if (rstCurrents != null) {
			rstCurrents.clear();
		}
	}

	/**
	 * 指定した自動連結フィールドが指定したレコード番号で出力したフィールド群を返します。
	 * 出力したものがない場合は null です。
	 */
	public BundleField getBundleField(String name, Integer recNo) {
		FormInfo form = (FormInfo) manager.getCurForm();
		if (form == null || form.Fields == null || name == null) {
			return null;
		}
		BundleField result = null;
		// Bounded by both the field count and the array length, so a count larger than the array
		// cannot overrun it.
		for (int i = 0; i < form.nFieldCnt && i < form.Fields.length; i++) {
			FieldData fd = form.Fields[i];
			if (fd == null || fd.original == null || !name.equals(fd.original.getXmlName())) {
				continue;
			}
			if (recNo != null && fd.getRecordNumber() != recNo.intValue()) {
				continue;
			}
			if (result == null) {
				// The bundle is created only on the first match, so a name with no printed rows
				// gives null rather than an empty bundle; with no recNo the bundle number is 0 and
				// rows of every record are collected.
				result = new BundleField(name, recNo != null ? recNo.intValue() : 0);
				result.initFldInfo();
			}
			// The bundle receives each row's position in the form's field array along with the
			// field itself.
			result.addFld(i, fd);
		}
		return result;
	}

	/**
	 * 指定した汎用出力項目の、属性式で変えた後の状態を返します。変えていなければ null です。
	 */
	public BundleField identifyCurrent(BundleField bundle) {
		return rstCurrents != null ? rstCurrents.get(decideCurRstKey(bundle)) : null;
	}

	/**
	 * 変更後の汎用出力項目を保持する表を返します。
	 * @param ifExists true の場合は表がなければ null を返し、false の場合は作って返します
	 */
	public Map<String, BundleField> getBdFldRstCurrents(boolean ifExists) {
		if (rstCurrents == null && !ifExists) {
			rstCurrents = new HashMap<String, BundleField>();
		}
		return rstCurrents;
	}

	/**
	 * 汎用出力項目を変更後の表で引くキー(名前とレコード番号)を返します。
	 */
	public String decideCurRstKey(BundleField bundle) {
		// Example: a bundle named "AMOUNT" with number 3 gives the key "AMOUNT\t3", since the
		// separator is a tab.
		return bundle.getName() + FormulaDef.SEPS_REFDATAS_KEY + bundle.getNumber();
	}
}
