package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Handler for a logarithmic axis.
 */
class LogAxisHandler
	extends AxisHandler
{

	/**
	 * Vertical axes count pixels from the top, so the pixel is flipped against the height before
	 * undoing shift and scale.
	 */
	double toData(int v)
	{
		if (parent.vertical)
			v = parent.getHeight() - v;
		return(Math.pow(10.0, (v-shift)/scale));
	}

	int toPixel(double v)
	{
		// A log scale has no place for zero or negatives, so such values are drawn at the axis
		// minimum.
		if (v <= 0.0)
			v = parent.min.value;
		// Adding 0.5 before the floor rounds to the nearest pixel; with scale 100 and shift 10, a
		// value of 100 maps to 210.
		int iv = JCNumberUtil.ifloor(scale * JCNumberUtil.log10(v) + shift + 0.5);
		return (parent.vertical ? (parent.getHeight() - iv ) : iv);
	}

	void calcParams()
	{
		// Adjust Min, Max, Increment, and shift/scale
		double lmin, lmax;
		int startMin = 0;
		int startMax = 0;
		int logMin = 0;
		int logMax = 0;
		int logOrg = 0;
		int logInc = 0;

		// With no data limits the axis falls back to the two decades from 1 to 100.
		lmin = (parent.dataLimits == null) ? 1.0 : parent.dataLimits.min;
		lmax = (parent.dataLimits == null) ? 100.0 : parent.dataLimits.max;

		lmin = (parent.min.isDefault || parent.min.value <= 0.0) ? lmin : parent.min.value;
		lmax = (parent.max.isDefault || parent.max.value <= 0.0) ? lmax : parent.max.value;

		// Bounds are widened outward to whole decades, so 3 to 450 gives decades 0 to 3.
		startMin = JCNumberUtil.ifloor(JCNumberUtil.log10(lmin));
		startMax = JCNumberUtil.iceil(JCNumberUtil.log10(lmax));

		// Recalculate the precision until the bounds no longer need fixing
		do {
			calcPrecision();
		} while (fixBounds());

		if (parent.vertical)
		{
			if (parent.origin.isDefault || parent.origin.value <= 0.0)
			{
				// Origin is at min
				if (parent.chartType == 9 ||
						parent.chartType == 10 ||
						parent.chartType == 12 ||
						parent.chartType == 8)
				{
					// Expand the range by one decade
					startMin--;
				}
			}
			else if (!parent.origin.isDefault &&
					parent.origin.value > 0.0)
			{
				// A positive user origin pulls a defaulted min or max out to the decade that holds
				// it.
				logOrg = JCNumberUtil.ifloor(JCNumberUtil.log10(parent.origin.value));
				if (logOrg < startMin &&
						parent.min.isDefault)
					startMin = logOrg;
				if (logOrg > startMax &&
						parent.max.isDefault)
					startMax = logOrg;
			}
		}
		else if (!parent.origin.isDefault &&
				parent.origin.value > 0.0)
		{
			logOrg = JCNumberUtil.ifloor(JCNumberUtil.log10(parent.origin.value));
			if (logOrg < startMin &&
					parent.min.isDefault)
				startMin = logOrg;
			if (logOrg > startMax &&
					parent.max.isDefault)
				startMax = logOrg;
		}

		// Find the smallest decade step (1 to 5) that evenly divides the
		// range and leaves room for the annotations
		int annoSize = 0;
		Dimension d = new Dimension();
		// Steps larger than 5 decades are never tried; the fallback after the loop covers that
		// case.
		for (logInc = 1; logInc <= 5; logInc++)
		{
			logMin = startMin;
			logMax = startMax;
			// Widen the range alternately on each side until it divides evenly
			boolean on_top = (JCNumberUtil.abs(logMax) > JCNumberUtil.abs(logMin));
			while ((logMax - logMin) % logInc != 0)
			{
				if (on_top)
					logMax++;
				else
					logMin--;
				on_top = !on_top;
			}

			getAnnoExtent(d, logMax, parent.precision.value);
			getAnnoExtent(d, logMin, parent.precision.value);
			if (parent.vertical)
				annoSize = parent.annotationRotation == 0 ? 2 * d.height : (d.width + d.width / 2);
			else
				annoSize = parent.annotationRotation == 0 ? (d.width + d.width / 2) : 2 * d.height;


			// For example, 6 decades at step 2 with 30-pixel labels need 90 pixels, which must be
			// less than the axis length.
			if (((logMax - logMin)/logInc) * annoSize < parent.pixelLength())
			{
				break;
			}
		}

		// The loop ends with logInc at 6 only when no step fitted.
		if (logInc <= 5)
		{
			parent.logIncrement = logInc;
		}
		else
		{
			// No step fits; use a single step across the whole range
			logMin = startMin;
			logMax = startMax;
			// At least 1, so an empty range still gets a usable increment.
			parent.logIncrement = Math.max(logMax - logMin, 1);
		}

		// fix the max and min
		if (parent.min.isDefault)
		{
			parent.min.value = JCNumberUtil.pow10(logMin);
		}

		if (parent.max.isDefault)
		{
			parent.max.value = JCNumberUtil.pow10(logMax);
		}

		// For these chart types on a vertical axis the origin always becomes the max, whatever
		// origin was set.
		if (parent.vertical && 
			(parent.chartType == 2 ||
			 parent.chartType == 3 ||
			 parent.chartType == 4))
		{
			// fix the origin
			parent.origin.value = parent.max.value;
		}

		// If the origin is defaulted or not usable on a log scale
		else if ((parent.origin.isDefault ||
					parent.origin.value <= 0.0))
		{
			// Only placements 0 to 3 move the origin; any other value leaves it unchanged.
			switch(parent.originPlacement.value)
			{
				case 0: 
				case 1:
				case 3:
					parent.origin.value = parent.min.value;
					break;
				case 2:
					parent.origin.value = parent.max.value;
					break;
				default:
					break;
			}
		}


		// and set the axis new size
		if (parent.vertical) // Set a new width
			parent.setSize((parent.annotationRotation == 0 ? d.width : annoSize) + 1 + parent.tickLength/2,
						   parent.getHeight());
		else // Set a new height
			parent.setSize(parent.getWidth(),
						   d.height + 1 + parent.tickLength / 2);
	}

	void calcPrecision()
	{
		if (parent.precision.isDefault)
		{
			if ((parent.annotationMethod == 2) || (parent.dataLimits == null))
			{
				parent.precision.value = 0;
			}
			else
			{
				double lmin = JCNumberUtil.log10(parent.min.isDefault ? parent.dataLimits.min : parent.min.value);
				// A log of zero gives negative infinity, which is treated as the first decade so
				// the precision stays finite.
				if (lmin == Double.NEGATIVE_INFINITY)
					lmin = 0.0;
				double lmax = JCNumberUtil.log10(parent.max.isDefault ? parent.dataLimits.max : parent.max.value);

				if (lmax == Double.NEGATIVE_INFINITY)
					lmax = 0.0;
				if (lmax <= lmin)
				{
					parent.precision.value = JCNumberUtil.nicePrecision(Math.abs(lmax));
				}
				else
				{
					double log_range = lmax - lmin;
					parent.precision.value = JCNumberUtil.nicePrecision(log_range);
				}
			}
		}
		// The precision is clamped even when it was set by the user.
		parent.precision.value =
			JCNumberUtil.clamp(parent.precision.value, -parent.getMaxPrecision(), parent.getMaxPrecision());
	}

	void calcTransformation()
	{
		// Calculate Shift and Scale
		// shift + scale*log(value) == pixel
		double amin, amax, err;
		int length = parent.pixelLength();
		int start = parent.pixelStart();

		amin = JCNumberUtil.log10(parent.min.value);
		amax = JCNumberUtil.log10(parent.max.value);

		// Ranges smaller than the error of the current precision count as empty.
		err = JCNumberUtil.calcError(parent.precision.value);

		if (parent.reversed)
			length = -length;
		// Make sure the transformation isn't dividing by 0
		if (Math.abs(amax - amin) < err)
		{
			scale = 1.0;
			shift = 0.0;
			return;
		}

		scale = (double)length/(amax-amin);
		// On a reversed axis the length is negative and the max sits at the start pixel.
		if (length < 0)
			shift = start - amax * scale;
		else
			shift = start - amin * scale;
	}

	boolean fixBounds()
	{
		boolean modified = super.fixBounds();

		// Bounds that are zero or negative cannot be shown on a log scale, so they are reported
		// and set back to default.
		if (!parent.max.isDefault)
		{
			if (parent.max.value <= 0)
			{
				String s = JCChartBundle.string("com.klg.jclass.chart.Key104");
				s += JCChartBundle.string("com.klg.jclass.chart.Key130");
	
				ErrorDialog.raise(parent,s);
				parent.max.isDefault = true;
				modified = true;
			}
		}

		if (!parent.min.isDefault)
		{
			if (parent.min.value <= 0)
			{
				String s = JCChartBundle.string("com.klg.jclass.chart.Key106");
				s += JCChartBundle.string("com.klg.jclass.chart.Key132");
	
				ErrorDialog.raise(parent,s);
				parent.min.isDefault = true;
				modified = true;
			}
		}

		if (!parent.min.isDefault && !parent.max.isDefault)
		{
			double amin, amax;
			amin = JCNumberUtil.log10(parent.min.value);
			amax = JCNumberUtil.log10(parent.max.value);
			// A max that is not above the min is reported, and only the max is set back to
			// default.
			if (amax - amin < Double.MIN_VALUE)
			{
				String s = JCChartBundle.string("com.klg.jclass.chart.Key7");
				s += JCChartBundle.string("com.klg.jclass.chart.Key130");
	
				ErrorDialog.raise(parent,s);
				parent.max.isDefault = true;
				modified = true;
			}
		}
		return modified;

	}

	void drawTicks(Graphics gc)
	{
		// Non-auto annotation with default tick spacing is handled by the superclass
		if (parent.annotationMethod != 0 &&
				parent.tickSpacing.isDefault)
		{
			super.drawTicks(gc);
			return;
		}

		int axisLoc = parent.linePosition();
		double pnum; 
		double amax = parent.max.value;
		double amin = parent.min.value;
		if (amax <= 0.0)
		{
			// Fall back to a fixed range when the max isn't positive
			amax = 1.0;
			amin = 0.1;
		}
		else
		{
			// A min that is not positive is replaced by one decade below the max for the tick
			// range.
			amin = (parent.min.value > 0.0) ? 
				parent.min.value :
				amax / 10.0;
		}

		int ilog1 = JCNumberUtil.ifloor(JCNumberUtil.log10(amin));
		int ilog2 = JCNumberUtil.iceil(JCNumberUtil.log10(amax));
		// Draw a tick at each multiple 1..9 of every decade within the axis range
		for (int i = ilog1; i <= ilog2; i++)
		{
			pnum = JCNumberUtil.pow10(i);
			// Ticks fall at 1x to 9x of each decade, such as 10, 20 up to 90, and only those
			// inside min and max are drawn.
			for (int j = 1; j < 10; j++)
			{
				double val = j * pnum;
				if (val < parent.min.value)
					continue;
				if (val > parent.max.value)
					continue;
				int pixOff = parent.toPixel(val);

				// Call drawTick to account for tick orientations
				drawTick(gc, axisLoc, pixOff);
			}
		}
	}

	/**
	 * Formats a log-axis annotation value.
	 */
	String format(double value, int precision)
	{
		// The value is truncated to an int and the precision is ignored.
		return JCNumberUtil.logFormat((int) value);
	}

	double range()
	{
		int startMin = JCNumberUtil.ifloor(JCNumberUtil.log10(parent.min.value));
		int startMax = JCNumberUtil.iceil(JCNumberUtil.log10(parent.max.value));
		// Counts whole decades, so 3 to 450 gives 3.
		return (startMax - startMin);
	}

	void translate(double t)
	{
		double lmin = JCNumberUtil.log10(parent.min.value);
		double lmax = JCNumberUtil.log10(parent.max.value);
		if (parent.reversed)
			t = -t;
		// The shift is applied in log space, so a shift of 1 multiplies both bounds by ten.
		parent.min.value = Math.pow(10.0, lmin + t);
		parent.max.value = Math.pow(10.0, lmax + t);
	}
}
