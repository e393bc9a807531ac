package jp.co.cybelio.chart.misc;

import jp.co.cybelio.chart.object.RectMarkerOption;

/**
 * Options of the bar (pole) markers.
 */
public class PoleMarkerOption extends RectMarkerOption {

	/** Space left on each side of an item's bars, in percent of the item width. */
	public int margin = 10;

	/** How much bars side by side overlap, in percent of a bar width. */
	public int overlappingPercentage = 0;

	/** Lines join the tops of stacked bars. */
	public boolean showDivisionLine = false;
}
