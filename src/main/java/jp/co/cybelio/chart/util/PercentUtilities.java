package jp.co.cybelio.chart.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import jp.co.cybelio.chart.interfaces.ChartData;
import jp.co.cybelio.chart.object.DataSeries;
import jp.co.cybelio.chart.object.DiskRadarChart;
import jp.co.cybelio.chart.object.RectValueAxis;
import jp.co.cybelio.chart.object.RectangleChart;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.math.NumericalConstants;

/**
 * Shares of each value in its total, in percent, for the percentage labels.
 */
public class PercentUtilities {

	/**
	 * Percent of each value of the series on the value axis in the total of its item over the
	 * series of the same marker kind on that axis ([series][item]; other series stay 0).
	 */
	public static BigDecimal[][] calcuRectPercentValues(RectangleChart chart, int valueAxisIndex) {
		ChartData data = chart.getChartData();
		RectValueAxis axis = chart.getChartAxes().valueAxes[valueAxisIndex];
		ArrayList list = chart.getDataSeriesList();
		// Counts come from the chart data, so the series list must hold at least seriesNum
		// entries.
		int seriesNum = data.getSeriesNum();
		int itemNum = data.getItemNum();
		BigDecimal[][] percent = new BigDecimal[seriesNum][itemNum];
		for (int i = 0; i < seriesNum; i++) {
			DataSeriesProperties prop =
				(DataSeriesProperties)((DataSeries)list.get(i)).getGraphicProperties();
			int type = prop.getValueMarkerType();
			for (int j = 0; j < itemNum; j++) {
				BigDecimal sum = null;
				// A series on another axis, a marker type with no totals, or an item beyond the
				// totals' length gets no sum, so its percent is 0.
				if (prop.valueAxisIndex == valueAxisIndex && axis.valueSums[type] != null
						&& j < axis.valueSums[type].length) {
					sum = axis.valueSums[type][j];
				}
				percent[i][j] = percentOf(data.getDecimalValue(i, j), sum);
			}
		}
		return percent;
	}

	/**
	 * Totals of the donut series: per series when each series is a ring, per item when each item
	 * is a ring.
	 */
	public static BigDecimal[] calcuDonutValueSums(DiskRadarChart chart) {
		ChartData data = chart.getChartData();
		// seriesOrientation 1 makes each item a ring; any other value makes each series one.
		boolean byItem = chart.getValueMarkerOption().donutMarkerOption.seriesOrientation == 1;
		int seriesNum = data.getSeriesNum();
		int itemNum = data.getItemNum();
		BigDecimal[] sums = new BigDecimal[byItem ? itemNum : seriesNum];
		for (int k = 0; k < sums.length; k++) {
			sums[k] = BigDecimal.ZERO;
		}
		ArrayList list = chart.getDataSeriesList();
		for (int i = 0; i < seriesNum; i++) {
			// Series that are not donuts add nothing to any total.
			if (!isDonut(list, i)) {
				continue;
			}
			for (int j = 0; j < itemNum; j++) {
				BigDecimal v = data.getDecimalValue(i, j);
				int k = byItem ? j : i;
				sums[k] = sums[k].add(v);
			}
		}
		return sums;
	}

	/**
	 * Percent of each donut value in its ring total ([series][item]; other series stay 0).
	 */
	public static BigDecimal[][] calcuDonutPercentValues(DiskRadarChart chart) {
		ChartData data = chart.getChartData();
		boolean byItem = chart.getValueMarkerOption().donutMarkerOption.seriesOrientation == 1;
		BigDecimal[] sums = chart.getChartAxes().donutValueSums;
		int seriesNum = data.getSeriesNum();
		int itemNum = data.getItemNum();
		ArrayList list = chart.getDataSeriesList();
		BigDecimal[][] percent = new BigDecimal[seriesNum][itemNum];
		for (int i = 0; i < seriesNum; i++) {
			boolean donut = isDonut(list, i);
			for (int j = 0; j < itemNum; j++) {
				// Missing sums or a non-donut series give 0 percent.
				BigDecimal sum = donut && sums != null ? sums[byItem ? j : i] : null;
				percent[i][j] = percentOf(data.getDecimalValue(i, j), sum);
			}
		}
		return percent;
	}

	private static boolean isDonut(ArrayList list, int seriesIndex) {
		DataSeriesProperties prop =
			(DataSeriesProperties)((DataSeries)list.get(seriesIndex)).getGraphicProperties();
		// Marker type 0 counts as a donut.
		return prop.getValueMarkerType() == 0;
	}

	private static BigDecimal percentOf(BigDecimal value, BigDecimal sum) {
		// A null or zero total gives 0 instead of a division by zero.
		if (sum == null || sum.signum() == 0) {
			return BigDecimal.ZERO;
		}
		// The result has scale 16 with half-even rounding. For example, 25 of 200 gives 2500 / 200
		// = 12.5, carried to 16 fractional digits.
		return value.multiply(NumericalConstants.VALUE_100L).divide(sum, 16, RoundingMode.HALF_EVEN);
	}
}
