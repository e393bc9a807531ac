// Stands in for com.klg.jclass.chart.Extents of the JClass chart library: how far an axis'
// annotation reaches beyond the axis, in pixels.
package com.klg.jclass.chart;

import java.io.Serializable;

/**
 * How far an axis' annotation reaches beyond the axis: past its minimum end
 * (minor), past its maximum end (major) and away from the axis line (ortho),
 * in pixels.
 *
 */
public class Extents implements Serializable {

	public int major;
	public int minor;
	public int ortho;
}
