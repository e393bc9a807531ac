/*
 * Declares the properties a chart needs for its source data: whether fixed sample data is used,
 * plus get/set pairs for the chart reference, the chart data to draw and the sample data name.
 */
package jp.co.cybelio.chart.interfaces;

import jp.co.cybelio.chart.ChartReference;

public interface BasicChartProperties {

	/**
	 * 固定のサンプルデータを使用するかどうかを返す。
	 * @return
	 */
	public boolean useFixedSampleData();

	public ChartReference getChartReference();

	/**
	 * @param chartReference
	 */
	public int setChartReference(ChartReference chartReference);

	/**
	 *
	 * <p>
	 * プロパティに描画データを設定します
	 *
	 * @param chartData
	 */
	public void setChartData(ChartData chartData);

	public ChartData getChartData();

	/**
	 * サンプルデータ名をセットする
	 * @param sampleName
	 */
	public void setSampleDataName(String sampleName);

	public String getSampleDataName();
}
