// Stands in for com.klg.jclass.chart.CachedViewProps of the JClass chart library: the data view
// properties the legend reads.
package com.klg.jclass.chart;

import java.awt.Color;
import java.util.List;

/**
 * The view properties that the legend reads, taken when the legend is
 * populated.
 *
 */
class CachedViewProps {

	ChartDataView view;
	boolean visible;
	boolean visibleInLegend;
	int chartType;
	int seriesPerData;
	boolean inverted;
	Color outlineColor;
	List seriesList;
	CachedSeriesProps[] seriesProps;
}
