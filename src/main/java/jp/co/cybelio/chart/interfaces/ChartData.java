package jp.co.cybelio.chart.interfaces;

import java.math.BigDecimal;

/**
 * The data a chart draws: a table of values indexed by series and item, with the names of both.
 */
public interface ChartData {

	/**
	 * Counts change only when updateRowColumnCounts runs, so call it after editing the data.
	 */
	public int getSeriesNum();

	/**
	 * Number of items, recounted by updateRowColumnCounts in the same way.
	 */
	public int getItemNum();

	public String getSeriesName(int seriesIndex);

	public String getItemName(int itemIndex);

	/**
	 * Returns the value as written in the data ("" for an empty cell).
	 */
	public String getValue(int seriesIndex, int itemIndex);

	/**
	 * Returns the value as a number; an empty or unreadable cell gives 0. An empty cell also sets
	 * the flag that getNullDataFlg reports until the next call.
	 */
	public BigDecimal getDecimalValue(int seriesIndex, int itemIndex);

	/**
	 * Tells whether the cell read by the last getDecimalValue call was empty.
	 */
	public boolean getNullDataFlg();

	/**
	 * Recounts the series and items after the data was changed.
	 */
	public void updateRowColumnCounts();
}
