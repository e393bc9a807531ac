package com.klg.jclass.chart;

/**
 * Marks data that a chart drawable calculates and keeps in its view
 * between paints.
 *
 */
public interface ChartTransientData {
}
