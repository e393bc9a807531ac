package jp.co.cybelio.chart.misc;

import java.io.Serializable;

/**
 * Reset options of a chart item. The engine takes no setting from it; it is kept and copied with
 * the item.
 */
public class ResetOption implements Serializable {

	/**
	 * The class has no fields, so there is nothing to copy.
	 */
	public void copy(ResetOption src) {
	}
}
