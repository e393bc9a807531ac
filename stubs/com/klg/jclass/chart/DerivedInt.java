// Stands in for com.klg.jclass.chart.DerivedInt of the JClass chart library: an int property set by
// the user or derived by the chart.
package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * An int property that is either set by the user or derived by the chart.
 * While isDefault is true the chart may replace the value with one it
 * calculates.
 *
 */
public class DerivedInt implements Serializable {

	public int value;
	public boolean isDefault;

	public DerivedInt(int value, boolean isDefault) {
		this.value = value;
		this.isDefault = isDefault;
	}
}
