/*
 * Gives a circular chart's axes and value marker option; ChartUtilities lets only its type 1
 * marker carry a secondary marker.
 */
package jp.co.cybelio.chart.interfaces;

import jp.co.cybelio.chart.misc.DiskValueMarkerOption;
import jp.co.cybelio.chart.object.DiskAxes;

/**
 * A circular (donut / radar) chart.
 */
public interface DiskChart {

	public DiskAxes getChartAxes();

	public DiskValueMarkerOption getValueMarkerOption();

	public void initializeValueAxisAndDataSeries();
}
