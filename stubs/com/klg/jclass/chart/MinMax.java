// Stands in for com.klg.jclass.chart.MinMax of the JClass chart library: a range of values.
package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A range of values. An empty range has min at Double.MAX_VALUE and max at
 * -Double.MAX_VALUE, so the first value added sets both ends.
 *
 */
public class MinMax implements Serializable {

	public double min;
	public double max;

	/**
	 * Creates an empty range.
	 */
	public MinMax() {
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
	}

	/**
	 * Creates a range with the given ends.
	 */
	public MinMax(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Copies the ends of another range.
	 */
	public void reset(MinMax mm) {
		min = mm.min;
		max = mm.max;
	}

	/**
	 * Widens this range to include another range. An empty range adds nothing.
	 */
	public void union(MinMax mm) {
		if (mm == null) {
			return;
		}
		if (mm.min < min) {
			min = mm.min;
		}
		if (mm.max > max) {
			max = mm.max;
		}
	}

	/**
	 * Widens this range to include a value. Hole values, and values at or
	 * below zero on a logarithmic axis, are skipped.
	 */
	public void setMinMax(double value, double holeValue, boolean isLog) {
		if (value == holeValue || (isLog && value <= 0.0)) {
			return;
		}
		if (value < min) {
			min = value;
		}
		if (value > max) {
			max = value;
		}
	}

	/**
	 * Widens this range to include every value of the array, skipping holes
	 * as {@link #setMinMax(double, double, boolean)} does. A null array adds
	 * nothing.
	 */
	public void setMinMax(double[] values, double holeValue, boolean isLog) {
		if (values == null) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			setMinMax(values[i], holeValue, isLog);
		}
	}
}
