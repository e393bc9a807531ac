// Stands in for com.klg.jclass.chart.AreaPolygon of the JClass chart library: a filled polygon of
// an area chart series and the points it covers.
package com.klg.jclass.chart;

import java.awt.Polygon;

/**
 * One filled polygon of an area chart series and the range of data points
 * it covers.
 *
 */
public class AreaPolygon {

	public Polygon poly = new Polygon();
	/**
	 * First and last data point index inside the polygon.
	 */
	public int startPoint;
	public int endPoint;
	/**
	 * Index of the series.
	 */
	public int series;
}
