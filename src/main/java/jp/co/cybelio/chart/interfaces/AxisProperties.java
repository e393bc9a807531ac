package jp.co.cybelio.chart.interfaces;

import jp.co.cybelio.chart.misc.AxisGraduation;

/**
 * Properties of a value axis.
 */
public interface AxisProperties {

	/**
	 * The scale of this axis; see AxisGraduation for its range and step.
	 */
	public AxisGraduation getAxisGraduation();
}
