// Stands in for com.klg.jclass.chart.ChartTransientData of the JClass chart library: marks data a
// chart drawable calculates and keeps between paints.
package com.klg.jclass.chart;

/**
 * Marks data that a chart drawable calculates and keeps in its view
 * between paints.
 *
 */
public interface ChartTransientData {
}
