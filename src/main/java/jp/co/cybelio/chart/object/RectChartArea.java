package jp.co.cybelio.chart.object;

import jp.co.cybelio.chart.property.RectChartAreaProperties;

/**
 * The area of a rectangular chart.
 */
public class RectChartArea extends ChartAreaObject {

	/**
	 * Adds nothing to ChartAreaObject; the properties go straight to the superclass.
	 */
	public RectChartArea(RectChartAreaProperties prop) {
		super(prop);
	}
}
