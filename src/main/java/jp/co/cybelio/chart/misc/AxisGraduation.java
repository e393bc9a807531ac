package jp.co.cybelio.chart.misc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.property.RectAxesProperties;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.math.NumericalConstants;

/**
 * The graduation (scale) of an axis: the range min..max divided in steps of unit, each step
 * divided again in auxDivision for the auxiliary ticks. With autoMin, autoMax and autoUnit set
 * the range and the step are chosen from the data.
 */
public class AxisGraduation extends ChartOptionBean {

	/** Tick directions: away from the plot area, into it, or across the axis. */
	public static final int OUTSIDE = 0;
	public static final int INSIDE = 1;
	public static final int CROSS = 2;

	public BigDecimal min = BigDecimal.ZERO;
	/**
	 * With the default min, the scale runs 0..100 in steps of 10 until initialize fits it to data.
	 */
	public BigDecimal max = NumericalConstants.VALUE_100L;
	public BigDecimal unit = BigDecimal.valueOf(10);

	public boolean autoMin = true;
	public boolean autoMax = true;
	public boolean autoUnit = true;

	/** Labels and ticks start at min; otherwise at the multiples of unit. */
	public boolean minBase = false;

	public int auxDivision = 2;

	public boolean showGradLine = true;
	public boolean showAuxGradLine = false;

	/** Direction of the ticks (OUTSIDE, INSIDE, CROSS). */
	public int direction = OUTSIDE;

	/** Direction of the auxiliary ticks (OUTSIDE, INSIDE, CROSS). */
	public int auxDirection = OUTSIDE;

	public LineStyle lineStyle = new LineStyle();
	public LineStyle auxLineStyle = new LineStyle();

	/** The range is given by the caller (item axes) rather than by data. */
	public boolean fixedRegion = false;

	/** 0: the axis runs horizontally, 1: vertically. */
	public transient int orientation;

	/**
	 * orientation is not copied; setOrientation sets it. The line styles are copied into the
	 * existing objects.
	 */
	public void copy(AxisGraduation src) {
		min = src.min;
		max = src.max;
		unit = src.unit;
		autoMin = src.autoMin;
		autoMax = src.autoMax;
		autoUnit = src.autoUnit;
		minBase = src.minBase;
		auxDivision = src.auxDivision;
		showGradLine = src.showGradLine;
		showAuxGradLine = src.showAuxGradLine;
		direction = src.direction;
		auxDirection = src.auxDirection;
		lineStyle.copy(src.lineStyle);
		auxLineStyle.copy(src.auxLineStyle);
		fixedRegion = src.fixedRegion;
	}

	/**
	 * compareTo makes 10 and 10.0 equal. fixedRegion and orientation are not compared.
	 */
	public boolean equalsTo(AxisGraduation g) {
		return g != null
			&& min.compareTo(g.min) == 0 && max.compareTo(g.max) == 0
			&& unit.compareTo(g.unit) == 0
			&& autoMin == g.autoMin && autoMax == g.autoMax && autoUnit == g.autoUnit
			&& minBase == g.minBase && auxDivision == g.auxDivision
			&& showGradLine == g.showGradLine && showAuxGradLine == g.showAuxGradLine
			&& direction == g.direction && auxDirection == g.auxDirection
			&& lineStyle.equalsTo(g.lineStyle) && auxLineStyle.equalsTo(g.auxLineStyle);
	}

	/**
	 * Only the styles of lines that are shown add colours.
	 */
	public Set getColorSet(Set set) {
		if (set == null) {
			set = new HashSet();
		}
		if (showGradLine) {
			set = lineStyle.getColorSet(set);
		}
		if (showAuxGradLine) {
			set = auxLineStyle.getColorSet(set);
		}
		return set;
	}

	public void initializeByProperties() {
		lineStyle.setParentBean(this);
		auxLineStyle.setParentBean(this);
		lineStyle.initialize();
		auxLineStyle.initialize();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setFixedRegion(boolean fixedRegion) {
		this.fixedRegion = fixedRegion;
	}

	/**
	 * A graduation can be drawn when its range is not empty and its step is positive.
	 */
	public boolean isValid() {
		// Callers rely on this to divide by max - min.
		return min != null && max != null && unit != null
			&& max.compareTo(min) > 0 && unit.signum() > 0;
	}

	/**
	 * Sets the range of an item axis: begin..end in steps of one item unless a step is given.
	 */
	public void initializeItemGraduation(int begin, int end) {
		min = BigDecimal.valueOf(begin);
		max = BigDecimal.valueOf(end);
		// A step under one item becomes one item.
		if (autoUnit || unit == null || unit.compareTo(BigDecimal.ONE) < 0) {
			unit = BigDecimal.ONE;
		}
	}

	/**
	 * Sets the range for percentages: 0 to 100.
	 */
	public void initializePercentageGraduation() {
		min = BigDecimal.ZERO;
		max = NumericalConstants.VALUE_100L;
		if (autoUnit || unit == null || unit.signum() <= 0) {
			unit = niceUnit(max);
		}
	}

	/**
	 * Puts the automatic values back to the range used when there is no data (0 to 100).
	 */
	public void reset() {
		initialize(null, null);
	}

	/**
	 * Fits the range to the data. An automatic minimum starts at 0 for data that are all positive
	 * and is rounded down to the step; an automatic maximum likewise. Fixed values are kept.
	 * Null data (no series) give 0 to 100.
	 */
	public void initialize(BigDecimal dataMin, BigDecimal dataMax) {
		if (dataMin == null || dataMax == null) {
			dataMin = BigDecimal.ZERO;
			dataMax = NumericalConstants.VALUE_100L;
		}
		// An automatic bound always takes in 0, so all-positive data start at 0.
		BigDecimal lo = autoMin ? dataMin.min(BigDecimal.ZERO) : min;
		BigDecimal hi = autoMax ? dataMax.max(BigDecimal.ZERO) : max;
		// An empty or inverted range is widened by 1 on the automatic side; with both ends fixed
		// it stays, and isValid is false.
		if (hi.compareTo(lo) <= 0) {
			if (autoMax) {
				hi = lo.add(BigDecimal.ONE);
			}
			else if (autoMin) {
				lo = hi.subtract(BigDecimal.ONE);
			}
		}
		if (autoUnit || unit == null || unit.signum() <= 0) {
			unit = niceUnit(hi.subtract(lo));
		}
		if (autoMin) {
			// FLOOR and CEILING round outward. Data -3..47 give range 50 and step 10, so the scale
			// becomes -10..50.
			lo = lo.divide(unit, 0, RoundingMode.FLOOR).multiply(unit);
		}
		if (autoMax) {
			hi = hi.divide(unit, 0, RoundingMode.CEILING).multiply(unit);
		}
		min = lo;
		max = hi;
	}

	/**
	 * Chooses 1, 2 or 5 times a power of ten so that the range takes four to eight steps.
	 */
	private static BigDecimal niceUnit(BigDecimal range) {
		// Example: range 100 gives raw 12.5, exp 10 and f 1.25, rounded up to 2, so the step is 20
		// (5 steps).
		double raw = range.doubleValue() / 8;
		// The negated test also catches NaN, besides zero and negative ranges.
		if (!(raw > 0)) {
			return BigDecimal.ONE;
		}
		double exp = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / exp;
		double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
		BigDecimal u = BigDecimal.valueOf(nice * exp);
		// Whole steps become plain integers, since valueOf(20.0) would keep scale 1. A fractional
		// step like 0.5 throws and is stripped instead.
		try {
			return u.setScale(0, RoundingMode.UNNECESSARY);
		}
		catch (ArithmeticException e) {
			return u.stripTrailingZeros();
		}
	}

	/**
	 * Returns the value at which another axis crosses this one: the minimum, the maximum or the
	 * given value kept inside the range.
	 */
	public BigDecimal getLocationValue(int location, BigDecimal value) {
		// Any other location, or BY_VALUE with a null value, falls back to min.
		if (location == RectAxesProperties.MAXIMUM) {
			return max;
		}
		if (location == RectAxesProperties.BY_VALUE && value != null) {
			// Clamped into the range: with 0..100, 150 gives 100.
			return value.max(min).min(max);
		}
		return min;
	}

	/**
	 * Up and Left share a test; the axis orientation decides which one applies.
	 */
	public boolean isDirectionUp(boolean orgSide) {
		return isToOrigin(direction, orgSide);
	}

	public boolean isDirectionDown(boolean orgSide) {
		return isToOther(direction, orgSide);
	}

	public boolean isDirectionLeft(boolean orgSide) {
		return isToOrigin(direction, orgSide);
	}

	public boolean isDirectionRight(boolean orgSide) {
		return isToOther(direction, orgSide);
	}

	public boolean isAuxDirectionUp(boolean orgSide) {
		return isToOrigin(auxDirection, orgSide);
	}

	public boolean isAuxDirectionDown(boolean orgSide) {
		return isToOther(auxDirection, orgSide);
	}

	public boolean isAuxDirectionLeft(boolean orgSide) {
		return isToOrigin(auxDirection, orgSide);
	}

	public boolean isAuxDirectionRight(boolean orgSide) {
		return isToOther(auxDirection, orgSide);
	}

	/**
	 * Ticks point up (or left) when they go outside from an axis on the upper (left) side of the
	 * plot area, or inside from one on the lower (right) side.
	 */
	private static boolean isToOrigin(int dir, boolean orgSide) {
		// INSIDE flips the side. CROSS makes both this and isToOther false.
		return (dir == OUTSIDE && orgSide) || (dir == INSIDE && !orgSide);
	}

	private static boolean isToOther(int dir, boolean orgSide) {
		return (dir == OUTSIDE && !orgSide) || (dir == INSIDE && orgSide);
	}
}
