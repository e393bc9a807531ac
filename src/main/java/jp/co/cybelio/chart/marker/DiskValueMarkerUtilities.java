package jp.co.cybelio.chart.marker;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;

import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.misc.DonutMarkerOption;
import jp.co.cybelio.chart.object.DataSeries;
import jp.co.cybelio.chart.object.DiskRadarChart;
import jp.co.cybelio.chart.object.ValueMarker;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.DiskAxesProperties;
import jp.co.cybelio.chart.property.ValueMarkerProperties;
import jp.co.cybelio.object.basic.CircleProperties;
import jp.co.cybelio.text.TextObjectEx;

/**
 * Shapes and label places of the value markers of a circular chart. Items lie on axes that
 * start at the angle angularStart (degrees, counter-clockwise from 3 o'clock) and follow each
 * other clockwise (orientation 0) or counter-clockwise (orientation 1).
 */
public class DiskValueMarkerUtilities {

	/**
	 * Radar marker: one closed polygon through the values of the items, each at the distance of
	 * its value on the value scale (min at the centre, max on the edge of the plot circle).
	 */
	public static void initializeRadarMarkerLocation(DiskRadarChart chart, ValueMarker valueMarker) {
		DataSeries dataSeries = valueMarker.getDataSeries();
		GeneralPath[] paths = valueMarker.getMainPaths();
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		int itemNum = valueMarker.getItemNum();
		DiskAxesProperties axesProp = chart.getChartAxesProperties();
		AxisGraduation graduation = axesProp.graduation;
		CircleProperties circle = chart.getPlotAreaProperties().areaDiskProp;

		// Leaves an empty marker when there is nothing to draw. isValid also ensures max > min, so
		// range below is never zero.
		if (itemNum == 0 || dataSeries.value == null || !graduation.isValid()) {
			paths[0] = null;
			return;
		}
		double range = graduation.max.subtract(graduation.min).doubleValue();
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < itemNum; i++) {
			BigDecimal value = i < dataSeries.value.length ? dataSeries.value[i] : null;
			// Empty cells and items past the end of the value array sit at the centre.
			double ratio = value == null ? 0
				: value.subtract(graduation.min).doubleValue() / range;
			// Keeps out-of-range values on the plot circle: with 0..100, a value of 150 gives
			// ratio 1.5, clamped to 1.
			ratio = Math.max(0, Math.min(1, ratio));
			double angle = Math.toRadians(getItemAngle(axesProp, i, itemNum));
			float x = (float)(circle.cx + circle.radius * ratio * Math.cos(angle));
			// Minus, because screen y grows downward while the angle turns counter-clockwise.
			float y = (float)(circle.cy - circle.radius * ratio * Math.sin(angle));
			// Appended in item order, so index i pairs with label i in setRadarLabelLocation.
			markerLocations.add(new MarkerLocation(x, y));
			if (i == 0) {
				path.moveTo(x, y);
			}
			else {
				path.lineTo(x, y);
			}
		}
		path.closePath();
		paths[0] = path;
	}

	/**
	 * Donut marker: each item of the series is a part of a ring, whose angle is its share of the
	 * ring total. Rings fill the plot circle outside the hole (centerRadius); with series
	 * orientation 0 each donut series is a ring, with 1 each item is a ring holding the series.
	 */
	public static void initializeDonutMarkerLocation(DiskRadarChart chart, ValueMarker valueMarker) {
		DataSeries dataSeries = valueMarker.getDataSeries();
		GeneralPath[] paths = valueMarker.getMainPaths();
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		int itemNum = valueMarker.getItemNum();
		DiskAxesProperties axesProp = chart.getChartAxesProperties();
		CircleProperties circle = chart.getPlotAreaProperties().areaDiskProp;
		DonutMarkerOption option = chart.getValueMarkerOption().donutMarkerOption;
		BigDecimal[][] percents = chart.getChartAxes().donutPercentValues;
		boolean byItem = option.seriesOrientation == 1;
		int seriesIndex = ((DataSeriesProperties)dataSeries.getGraphicProperties()).seriesIndex;
		int ringNum = byItem ? itemNum : chart.getChartAxes().seriesNums[0];
		// The hole is clamped to 0..1 of the radius. With radius 100, centerRadius 0.4 and 3
		// rings, the hole is 40 and the band 20, so ring 1 spans 60..80.
		float hole = circle.radius * Math.max(0f, Math.min(1f, option.centerRadius));
		// With no rings the band is 0, and the test below then leaves every path null.
		float band = ringNum > 0 ? (circle.radius - hole) / ringNum : 0;
		// Arc2D angles grow counter-clockwise, so orientation 1 keeps them positive and any other
		// orientation runs clockwise.
		float sign = axesProp.orientation == 1 ? 1 : -1;

		for (int j = 0; j < itemNum; j++) {
			int ring = byItem ? j : dataSeries.indexInGroup;
			// share of the parts before this one in the same ring
			double before = 0;
			// By item, a ring stacks the series, so the earlier parts are the earlier series at
			// item j.
			if (byItem) {
				for (DataSeries s = dataSeries.prevSeries; s != null; s = s.prevSeries) {
					before += percentOf(percents,
						((DataSeriesProperties)s.getGraphicProperties()).seriesIndex, j);
				}
			}
			else {
				// By series, the earlier parts are this series' earlier items.
				for (int k = 0; k < j; k++) {
					before += percentOf(percents, seriesIndex, k);
				}
			}
			double share = percentOf(percents, seriesIndex, j);
			float inner = hole + band * ring;
			float outer = inner + band;
			// Example: start 90, clockwise, 25% before: 90 - 90 = 0 degrees.
			double start = axesProp.angularStart + sign * 360 * before / 100;
			double extent = sign * 360 * share / 100;

			GeneralPath path = null;
			if (share > 0 && band > 0) {
				path = new GeneralPath();
				// The outer arc runs forward and the inner arc backward, joined to it, so the
				// closed path is the ring segment.
				path.append(new Arc2D.Double(circle.cx - outer, circle.cy - outer, outer * 2,
						outer * 2, start, extent, Arc2D.OPEN), false);
				path.append(new Arc2D.Double(circle.cx - inner, circle.cy - inner, inner * 2,
						inner * 2, start + extent, -extent, Arc2D.OPEN), true);
				path.closePath();
			}
			// A part with zero share stays null; its index still matches its item.
			paths[j] = path;

			// Locations are added even for empty parts, keeping list index equal to item index.
			double middle = Math.toRadians(start + extent / 2);
			float r = (inner + outer) / 2;
			markerLocations.add(new DonutLocation(
				(float)(circle.cx + r * Math.cos(middle)), (float)(circle.cy - r * Math.sin(middle)),
				(float)(circle.cx + outer * Math.cos(middle)), (float)(circle.cy - outer * Math.sin(middle))));
		}
	}

	/**
	 * Radar labels: put above (0), below (1), on (2), left of (3) or right of (4) their point,
	 * labelOffset away.
	 */
	public static void setRadarLabelLocation(DiskRadarChart chart, ValueMarker valueMarker) {
		ValueMarkerProperties prop = (ValueMarkerProperties)valueMarker.getProperties();
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		ArrayList labelTexts = valueMarker.getLabelTexts();
		float offset = prop.labelOffset;
		// Pairs only as many labels as both lists hold.
		int num = Math.min(labelTexts.size(), markerLocations.size());
		for (int i = 0; i < num; i++) {
			TextObjectEx text = (TextObjectEx)labelTexts.get(i);
			MarkerLocation loc = (MarkerLocation)markerLocations.get(i);
			float w = text.getWidth();
			float h = text.getHeight();
			// Centred by default; this covers labelLocation 2 and any unknown value.
			float x = loc.valueX - w / 2;
			float y = loc.valueY - h / 2;
			switch (prop.labelLocation) {
			case 0:
				y = loc.valueY - h - offset;
				break;
			case 1:
				y = loc.valueY + offset;
				break;
			case 3:
				x = loc.valueX - w - offset;
				break;
			case 4:
				x = loc.valueX + offset;
				break;
			default:
				break;
			}
			text.setLocation(x, y);
		}
	}

	/**
	 * Donut labels: centred on their part. With bringOutUse, a label that does not fit in its
	 * part is put outside the ring, labelOffset beyond the middle of the part's outer edge (a
	 * leader line joins them when the marker is painted).
	 */
	public static void setDonutLabelLocation(DiskRadarChart chart, ValueMarker valueMarker) {
		ValueMarkerProperties prop = (ValueMarkerProperties)valueMarker.getProperties();
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		ArrayList labelTexts = valueMarker.getLabelTexts();
		GeneralPath[] paths = valueMarker.getMainPaths();
		CircleProperties circle = chart.getPlotAreaProperties().areaDiskProp;
		boolean bringOut = chart.getValueMarkerOption().donutMarkerOption.bringOutUse;
		int num = Math.min(labelTexts.size(), markerLocations.size());
		for (int i = 0; i < num; i++) {
			TextObjectEx text = (TextObjectEx)labelTexts.get(i);
			DonutLocation loc = (DonutLocation)markerLocations.get(i);
			float w = text.getWidth();
			float h = text.getHeight();
			float x = loc.valueX - w / 2;
			float y = loc.valueY - h / 2;
			GeneralPath path = i < paths.length ? paths[i] : null;
			// A label fits only when its whole box lies in the part; a null part (zero share)
			// always brings its label out.
			if (bringOut && (path == null || !path.contains(new Rectangle2D.Float(x, y, w, h)))) {
				double dx = loc.bringOutX - circle.cx;
				double dy = loc.bringOutY - circle.cy;
				double d = Math.sqrt(dx * dx + dy * dy);
				float ox = loc.bringOutX;
				float oy = loc.bringOutY;
				// Moves outward along the radius. When the edge point is the centre there is no
				// direction, so the label is not moved.
				if (d > 0) {
					ox += (float)(dx / d * prop.labelOffset);
					oy += (float)(dy / d * prop.labelOffset);
				}
				// Labels right of the centre start at the point and left ones end at it, so the
				// text grows away from the ring.
				x = ox >= circle.cx ? ox : ox - w;
				y = oy - h / 2;
			}
			text.setLocation(x, y);
		}
	}

	/**
	 * Angle of the axis of the item, in degrees counter-clockwise from 3 o'clock.
	 */
	private static double getItemAngle(DiskAxesProperties axesProp, int index, int itemNum) {
		// The caller returns early on itemNum 0, so there is no division by zero. Example: 4 items
		// from 90, clockwise, give 90, 0, -90, -180.
		double step = 360.0 / itemNum;
		return axesProp.orientation == 1 ? axesProp.angularStart + step * index
			: axesProp.angularStart - step * index;
	}

	/**
	 * Missing tables, short rows and null cells count as 0, and negative values are raised to 0,
	 * so they take no room in the ring.
	 */
	private static double percentOf(BigDecimal[][] percents, int series, int item) {
		if (percents == null || series >= percents.length || item >= percents[series].length
				|| percents[series][item] == null) {
			return 0;
		}
		return Math.max(0, percents[series][item].doubleValue());
	}
}
