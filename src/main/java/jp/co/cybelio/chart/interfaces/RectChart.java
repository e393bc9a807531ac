/*
 * Gives a rectangular chart's axes and per-value-axis settings; ChartUtilities lets only its type
 * 2 marker carry a secondary marker.
 */
package jp.co.cybelio.chart.interfaces;

import jp.co.cybelio.chart.misc.RectValueMarkerOption;
import jp.co.cybelio.chart.object.RectAxes;

/**
 * A rectangular (bar / area / line) chart.
 */
public interface RectChart {

	public RectAxes getChartAxes();

	public int getItemNum(int itemAxisIndex);

	public int getItemAxisIndex(int valueAxisIndex);

	public RectValueMarkerOption getValueMarkerOption(int valueAxisIndex);

	public void initializeValueAxisAndDataSeries(int valueAxisIndex);
}
