package jp.co.cybelio.chart;

import java.awt.geom.GeneralPath;

import jp.co.cybelio.chart.interfaces.DiskChart;
import jp.co.cybelio.chart.interfaces.RectChart;
import jp.co.cybelio.chart.object.ChartObject;
import jp.co.cybelio.chart.property.SecondaryValueMarkerProperties;
import jp.co.cybelio.object.basic.CircleObject;
import jp.co.cybelio.object.basic.RegularPolygonObject;
import jp.co.cybelio.object.misc.StarObject;

/**
 * Helpers shared by the chart objects.
 */
public class ChartUtilities {

	/**
	 * Tells whether a value marker of the type can carry a secondary (point) marker: the line
	 * marker (type 2) of a rectangular chart and the radar marker (type 1) of a circular chart.
	 */
	public static boolean isSecondaryMarkerPossible(ChartObject chart, int markerType) {
		// Only the chart's interface decides: a rectangular chart allows type 2, a circular one
		// type 1, and any other chart none.
		if (chart instanceof RectChart) {
			return markerType == 2;
		}
		if (chart instanceof DiskChart) {
			return markerType == 1;
		}
		return false;
	}

	/**
	 * Builds the shape of a secondary marker centred at (cx, cy), with half size size, as a legend
	 * sample. Line types reuse the given path; type 0 gives null.
	 */
	public static GeneralPath createSampleSecondaryMarker(float cx, float cy, float size,
			SecondaryValueMarkerProperties prop, GeneralPath path) {
		if (prop.type == 0) {
			return null;
		}
		// Types 6 and up are closed shapes built by the shape classes and never touch path; lower
		// types draw line crosses into path.
		if (prop.type >= 6) {
			float angle = 90.0f;
			if (prop.complexity == 3 || prop.complexity == 6) {
				// Complexity 3 and 6 turn a quarter turn per direction step, complexity 4 turns 45
				// degrees the other way, and the rest keep 90; e.g. complexity 4 with direction 1
				// gives 0.
				angle = prop.direction * 90;
			}
			else if (prop.complexity == 4) {
				angle = (1 - prop.direction) * 45;
			}
			switch (prop.type) {
			case 6:
				return RegularPolygonObject.createShape(cx, cy, size, angle, prop.complexity);
			case 7:
				return CircleObject.createShape(cx, cy, size);
			default:
				// The inner radius is 0.381966 of the outer, cut to 70% below five points; size 10
				// gives 3.82, or 2.67 below five points.
				float inner = size * .381966f;
				if (prop.complexity < 5) {
					inner *= .7f;
				}
				return StarObject.createShape(cx, cy, inner, size, angle, prop.complexity);
			}
		}
		if (path == null) {
			path = new GeneralPath();
		}
		// Clears the previous sample, because the same path is handed in again.
		path.reset();
		if (prop.type == 1 || prop.type == 3) {
			path.moveTo(cx - size, cy);
			path.lineTo(cx + size, cy);
		}
		if (prop.type == 2 || prop.type == 3 || prop.type == 5) {
			path.moveTo(cx, cy - size);
			path.lineTo(cx, cy + size);
		}
		if (prop.type == 4) {
			// 0.707 puts the arm ends at 45 degrees, so each diagonal arm keeps length size.
			float d = size * .707f;
			path.moveTo(cx - d, cy - d);
			path.lineTo(cx + d, cy + d);
			path.moveTo(cx - d, cy + d);
			path.lineTo(cx + d, cy - d);
		}
		if (prop.type == 5) {
			// 0.866 and 0.5 are cos and sin of 30 degrees, so with the vertical stroke this makes
			// six equal spokes.
			float dx = size * .866f;
			float dy = size * .5f;
			path.moveTo(cx - dx, cy - dy);
			path.lineTo(cx + dx, cy + dy);
			path.moveTo(cx - dx, cy + dy);
			path.lineTo(cx + dx, cy - dy);
		}
		return path;
	}
}
