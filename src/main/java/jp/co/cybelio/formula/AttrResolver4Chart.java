package jp.co.cybelio.formula;

import jp.co.cybelio.calculate.ExternalDataResolver;

/**
 * チャートの属性式の外部シンボルを解決し、処理中のチャートアイテムを知らせます。
 */
public interface AttrResolver4Chart extends ExternalDataResolver {

	/**
	 * 処理中のチャートアイテムの種別(ビット値)を返します。
	 */
	int getCurrentChartItemType();

	/**
	 * コンパイル中の属性式の実行タイプを返します。
	 */
	int getCurrentFormulaType();

	/**
	 * コンパイル中の属性式の実行タイプを設定します(下位2ビットが実行時期)。
	 */
	void setCurrentFormulaType(int type);
}
