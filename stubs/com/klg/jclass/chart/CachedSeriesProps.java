// Stands in for com.klg.jclass.chart.CachedSeriesProps of the JClass chart library: the series
// properties the legend reads.
package com.klg.jclass.chart;

/**
 * The series properties that the legend reads, taken when the legend is
 * populated.
 *
 */
class CachedSeriesProps {

	ChartDataViewSeries series;
	boolean visible;
	boolean visibleInLegend;
}
