package jp.co.cybelio.chart.misc;

import jp.co.cybelio.chart.object.RectMarkerOption;

/**
 * Options of the area markers.
 */
public class AreaMarkerOption extends RectMarkerOption {

	/** Lines drop from each stacked point to the base. */
	public boolean showDescendingLine = false;
}
