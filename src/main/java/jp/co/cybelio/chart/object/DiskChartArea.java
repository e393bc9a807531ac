package jp.co.cybelio.chart.object;

import jp.co.cybelio.chart.property.DiskChartAreaProperties;

/**
 * The area of a circular chart.
 */
public class DiskChartArea extends ChartAreaObject {

	/**
	 * Adds no state of its own; ChartAreaObject handles all setup.
	 */
	public DiskChartArea(DiskChartAreaProperties prop) {
		super(prop);
	}
}
