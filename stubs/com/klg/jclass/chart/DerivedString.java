// Stands in for com.klg.jclass.chart.DerivedString of the JClass chart library: a String property
// set by the user or derived by the chart.
package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A String property that is either set by the user or derived by the chart.
 * While isDefault is true the chart may replace the value with one it
 * calculates.
 *
 */
public class DerivedString implements Serializable {

	public String value;
	public boolean isDefault;

	public DerivedString(String value, boolean isDefault) {
		this.value = value;
		this.isDefault = isDefault;
	}
}
