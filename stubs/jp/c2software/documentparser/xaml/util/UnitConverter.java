// Stands in for the outside library type jp.c2software.documentparser.xaml.util.UnitConverter;
// written from its caller (XPSDriver: unit conversion and rounding).
package jp.c2software.documentparser.xaml.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Conversions between points (1/72 inch), dots, millimetres and pixels, and decimal rounding. */
public class UnitConverter {

	public static double pointToDot(double point, int resolution) {
		return point * resolution / 72.0;
	}

	public static double dotToPoint(double dot, int resolution) {
		return dot * 72.0 / resolution;
	}

	public static double mmToPoint(double mm) {
		return mm * 72.0 / 25.4;
	}

	public static double mmToPixcel(double mm, double resolution) {
		return mm * resolution / 25.4;
	}

	private static double round(String value, int scale, RoundingMode mode) {
		return new BigDecimal(value).setScale(scale, mode).doubleValue();
	}

	/** Rounded half up at scale decimals. */
	public static double round(double value, int scale) {
		return round(Double.toString(value), scale, RoundingMode.HALF_UP);
	}

	/** Rounded away from zero at scale decimals. */
	public static double roundUp(double value, int scale) {
		return round(Double.toString(value), scale, RoundingMode.UP);
	}

	/** Rounded toward zero at scale decimals. */
	public static double roundDown(double value, int scale) {
		return round(Double.toString(value), scale, RoundingMode.DOWN);
	}

	public static double round(float value, int scale) {
		return round(Float.toString(value), scale, RoundingMode.HALF_UP);
	}

	public static double roundUp(float value, int scale) {
		return round(Float.toString(value), scale, RoundingMode.UP);
	}

	public static double roundDown(float value, int scale) {
		return round(Float.toString(value), scale, RoundingMode.DOWN);
	}
}
