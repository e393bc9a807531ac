/*
 * Stores the item colour switch and the colour array of a rectangular chart in plain fields, which
 * MiscChartOption reads to copy, compare and collect colours.
 */
package jp.co.cybelio.chart.misc;

import jp.co.cybelio.graphics.style.IndexColor;

/**
 * Options of a rectangular chart.
 */
public class RectMiscOption extends MiscChartOption {

	public boolean distinctItemColor = false;

	/**
	 * Null until colours are set; the base class skips a null array.
	 */
	public IndexColor[] itemColors = null;

	public boolean useDistinctItemColor() {
		return distinctItemColor;
	}

	public void setDistinctItemColor(boolean distinct) {
		distinctItemColor = distinct;
	}

	public IndexColor[] getItemColors() {
		return itemColors;
	}

	public void setItemColors(IndexColor[] itemColors) {
		this.itemColors = itemColors;
	}
}
