// Stands in for com.klg.jclass.chart.JCDataCoord of the JClass chart library: a position in data
// coordinates, where a chart label is attached.
package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * A position in data coordinates, as used to attach a chart label to a
 * point of the data space.
 *
 */
public class JCDataCoord implements Serializable {

	/**
	 * The x value.
	 */
	public double x;
	/**
	 * The y value.
	 */
	public double y;

	public JCDataCoord(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
