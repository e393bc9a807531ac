package jp.co.cybelio.formula;

import jp.co.cybelio.calculate.ExternalDataResolver;

/**
 * 属性式の外部シンボルに加え、式が参照するフォームのアイテムを解決します。
 */
public interface AttrResolver extends ExternalDataResolver {

	/**
	 * XML名からアイテムの定義(プロパティ)を返します。見つからない場合は null です。
	 */
	Object findItem(String name);

	/**
	 * XML名からアイテムの現在のデータを返します。見つからない場合は null です。
	 */
	Object findCurrent(String name);

	/**
	 * XML名と繰り返し番号(1から)からアイテムの現在のデータを返します。
	 */
	Object findCurrent(String name, int repeatNo);
}
