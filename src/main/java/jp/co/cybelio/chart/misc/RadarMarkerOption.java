package jp.co.cybelio.chart.misc;

import java.io.Serializable;

/**
 * Options of the radar markers of a circular chart.
 */
public class RadarMarkerOption implements Serializable {

	/** The inside of each radar polygon is filled. */
	public boolean interiorFilling = false;
}
