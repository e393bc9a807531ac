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
