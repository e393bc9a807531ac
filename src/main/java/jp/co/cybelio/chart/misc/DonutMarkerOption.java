package jp.co.cybelio.chart.misc;

import java.io.Serializable;

/**
 * Options of the donut markers of a circular chart.
 */
public class DonutMarkerOption implements Serializable {

	/** 0: each series is a ring whose parts are the items; 1: each item is a ring of series. */
	public int seriesOrientation = 0;

	/** Radius of the hole, as a fraction of the plot radius. */
	public float centerRadius = 0.4f;

	/** Labels that do not fit in their part are drawn outside with a leader line. */
	public boolean bringOutUse = false;
}
