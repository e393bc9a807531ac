// Stands in for com.klg.jclass.chart.DoubleCoord of the JClass chart library: an x, y pair of data
// values.
package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * An x, y pair of data values.
 *
 */
public class DoubleCoord implements Serializable {

	public double x;
	public double y;

	public DoubleCoord(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
