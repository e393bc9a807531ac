// Stands in for com.klg.jclass.chart.DerivedDouble of the JClass chart library: a double property
// set by the user or derived by the chart.
package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A double property that is either set by the user or derived by the chart.
 * While isDefault is true the chart may replace the value with one it
 * calculates.
 *
 */
public class DerivedDouble implements Serializable {

	public double value;
	public boolean isDefault;

	public DerivedDouble(double value, boolean isDefault) {
		this.value = value;
		this.isDefault = isDefault;
	}
}
