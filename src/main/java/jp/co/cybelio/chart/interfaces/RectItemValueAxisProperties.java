package jp.co.cybelio.chart.interfaces;

import java.math.BigDecimal;

/**
 * Properties of an item or value axis of a rectangular chart.
 */
public interface RectItemValueAxisProperties extends AxisProperties {

	/** 0: the axis runs horizontally, 1: vertically. */
	public int getAxisOrientation();

	public int getAxisDirection();

	/** Where the axis crosses the other axis (RectAxesProperties.MINIMUM, MAXIMUM, BY_VALUE). */
	public int getAxisLocation();

	/**
	 * Only read for BY_VALUE; AxisGraduation.getLocationValue ignores it otherwise and clamps it
	 * to min..max.
	 */
	public BigDecimal getAxisLocationValue();
}
