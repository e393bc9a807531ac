/*
 * Groups the data prepared for one main form before field drawing: the main form, its subreport
 * trees, and arrays of fields, field indexes and chart fields, each of these four arrays followed
 * by an int count field.
 */
package jp.co.cybelio.vfreport;

import java.util.Set;

/**
 * 帳票のフィールド描画前処理を行う為のインスタンスクラスです。<BR>
 */
public class FormTree {
	public static final String cvsid = 
		"$Revision: 8.0 $";

	/*
	 * 帳票構成図
	 *  メイン帳票 ─┬─ サブレポート
	 *               ｜
	 *               └─ サブレポート 
	 */
	/**
	 * メインとなる帳票データです。
	 */
	MainForm FormInfo; 

	/**
	 * サブレポートバンドを示す配列です。
	 */
	SubFormTree[] SubForms; 
	/**
	 * Count field paired with SubForms.
	 */
	int nSubFormCnt;

	/**
	 * メインレポート中のフィールド配列です。
	 */
	FieldData[] Fields;
	int nFieldCnt;

	/**
	 * メインレポート中のフィールドインデックス配列です。
	 */
	FieldDataIndex[] FieldIdxs;
	int nFieldIdxCnt;

	/**
	 * メインレポート中のチャートに対するフィールド配列です。
	 */
	FieldData[] ChartFields;
	int nChartFieldCnt;

	/**
	 * メインレポートのチャート中フィールドアトリビュート参照
	 * フィールドセットです。
	 */
	Set<String> ChartAttrRefFields;

	/**
	 * メインレポートのチャート中フィールドアトリビュート(属性変数)参照
	 * 変数文字列配列です。
	 */
	String[] ChartAttrRefVariables;
}
