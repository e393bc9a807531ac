package jp.co.cybelio.chart.misc;

import jp.co.cybelio.chart.object.RectMarkerOption;

/**
 * Options of the line (poly) markers.
 */
public class PolyMarkerOption extends RectMarkerOption {

	/** 0: none, 1: a line from the lowest to the highest point of each item, 2: drop lines. */
	public int auxiliaryLineType = 0;
}
