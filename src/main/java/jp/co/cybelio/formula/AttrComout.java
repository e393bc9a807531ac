package jp.co.cybelio.formula;

/**
 * 属性式の実行結果を記録する制御コマンド(ATST など)の内容です。
 * 書式は {@link AttrComoutParser} を参照してください。
 */
public class AttrComout {

	/** コマンド名(ATST, ATSN, ATSF, ATSB, ATFN, ATBN) */
	String cmd;

	/** 対象アイテムのXML名 */
	String name;

	/** 繰り返し番号 */
	String valueNum;

	/** 変更内容(例: _fill_color(3)) */
	String change;

	/** 対象のレコード名(省略時 null) */
	String parentName;

	/** 対象のレコード番号(省略時 null) */
	String recNo;
}
