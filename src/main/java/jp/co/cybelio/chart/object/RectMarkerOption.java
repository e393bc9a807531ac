package jp.co.cybelio.chart.object;

import java.io.Serializable;

/**
 * How the value markers of one kind on a value axis of a rectangular chart are put together.
 */
public class RectMarkerOption implements Serializable {

	/** 0: side by side, 1: stacked, 2: stacked as percentages of the item total. */
	public int liningPattern = 0;
}
