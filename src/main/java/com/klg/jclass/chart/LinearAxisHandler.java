/*
 * Computes the bounds, origin, precision and tick and annotation spacing of a linear axis, and
 * maps data values to pixels and back. calcParams gets a precision by repeating calcPrecision
 * until fixBounds reports no change. It then rounds the data limits outward and widens them to
 * include the origin. Next it picks spacing from how many annotations fit along the axis, snaps
 * the bounds to that spacing, and writes the results into whichever parent properties are still
 * default. calcTransformation reads the min and max that calcParams stored and derives the scale
 * and shift that toPixel and toData share.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Dimension;
import java.awt.Graphics;

class LinearAxisHandler extends AxisHandler {

    /**
     * Inverse of toPixel. On vertical axes pixels are counted from the bottom edge, e.g. height
     * 200, v 150, shift 10, scale 2 gives ((200-150)-10)/2 = 20.
     */
    double toData(int v) {
	return parent.vertical ?
	    ((parent.getHeight() - v) - this.shift)/this.scale :
	    (v - this.shift)/this.scale;
    }

    /**
     * Adding 0.5 and then truncating rounds to the nearest pixel. Negative values need floor
     * because a cast truncates toward zero, e.g. -1.7+0.5 = -1.2 floors to -2 where a cast would
     * give -1.
     */
    int toPixel(double v) {
	int iv;
	v = this.scale*v + this.shift + 0.5;

	if (v >= 0) {
	    iv = (int)(v);
	} else {
	    iv = (int)Math.floor(v);
	}
	return parent.vertical ? parent.getHeight() - iv : iv;
    }

    void calcParams() {
	double dlmin, dlmax, lmin, lmax, minReal, maxReal, minUsed, maxUsed;
	double org, inc, tik = 0, error, tmp;
	boolean pass = false;

	chart.outputDebug("LinearAxisHandler::calcParams");

	// Without data limits the axis falls back to a 0 to 100 span; explicitly set min or max values
	// then override either end.
	if (parent.dataLimits == null) {
	  dlmin = 0.0;
	  dlmax = 100.0;
	} else {
	  dlmin = parent.dataLimits.min;
	  dlmax = parent.dataLimits.max;
	}
	if (parent.fSetMinValue) {
	    dlmin = parent.dMinValue;
	}
	if (parent.fSetMaxValue) {
	    dlmax = parent.dMaxValue;
	}

	chart.outputDebug("LinearAxisHandler::calcParams (dlmin="
			  + dlmin + ", dlmax=" + dlmax + ")");

	lmax = dlmax;
	lmin = dlmin;
	org  = 0.0;
	inc  = parent.numSpacing.value;
	tik  = parent.tickSpacing.value;

	chart.outputDebug("LinearAxisHandler::calcParams (inc="
			  + inc + ", tik=" + tik + ")");

	// determine type of chart
	boolean barCharts = (parent.chartType == 9)
	    || (parent.chartType == 10);
	boolean hiloCharts = (parent.chartType == 5)
	    || (parent.chartType == 6);
	boolean candleCharts = (parent.chartType == 7);
	boolean polarRadar =
	    (parent.chartType == 2) ||
	    (parent.chartType == 3) ||
	    (parent.chartType == 4);

	if (polarRadar && !parent.vertical) {
	  // polar/radar charts have 360 degree axes
	  parent.min.value = 0.0;
	  parent.max.value = JCNumberUtil.convertAngle
	    (1,
	     parent.chartArea.getAngleUnit(), 360.0);
	}
	boolean axisOutsideData = false;

	// Precision is recomputed after every bound correction, so calcPrecision sees the bounds that
	// fixBounds left.
	do {
	    calcPrecision();
	} while (fixBounds());

	// save the original min/max 
	double maxOrig = lmax;
	double minOrig = lmin;

	int tprec = parent.precision.value;

	lmin = JCNumberUtil.precFloor(tprec, dlmin);
	lmax = JCNumberUtil.precCeil (tprec, dlmax);

	if (lmax <= lmin) {
	    // widen the range one precision step at a time until max exceeds min
	    tprec = parent.precision.value;
	    // A default max is pushed up, otherwise min is pushed down. Each retry steps one precision
	    // digit coarser, e.g. precision 0 with both limits at 5 gives lmax 6 on the first try.
	    if (parent.max.isDefault) {
                do {
                  lmax = lmin + JCNumberUtil.pow10(-tprec);
                  tprec--;
                } while (lmax <= lmin);
            } else {
                do {
                  lmin = lmax - JCNumberUtil.pow10(-tprec);
                  tprec--;
                } while (lmax <= lmin);
            }
	}

	if (polarRadar) {
	  // polar/radar charts have 360 degree axes
	  lmax = parent.max.value;
	}

	// user-set min/max take priority
	lmin = parent.min.isDefault ? lmin : parent.min.value;
	lmax = parent.max.isDefault ? lmax : parent.max.value;

	// The origin is derived from the rounded bounds, so the range can be widened to include it.
	org = calcOrigin(lmin, lmax);

	/* 
	 * In order for the data to get displayed, the origin value must lay
	 * with the [lmin, lmax] bounds.  If not, then either the min or max,
	 * depending on where the origin is, will need to be shifted to get
	 * the origin back in the bounds.
	 */
	minReal = parent.min.isDefault ? JCNumberUtil.min(lmin, org) : lmin;
	// E.g. default bounds 5 and 20 with origin 0 give minReal 0 and maxReal 20; user-set bounds
	// are left as they are.
	maxReal = parent.max.isDefault ? JCNumberUtil.max(lmax, org) : lmax;

	chart.outputDebug("LinearAxisHandler::calcParams (minReal=" + minReal +
			  ", maxReal=" + maxReal + ")");

	error = 0.0;
	int retryCount = 0;
	pass = false;
	// Runs at most two passes. It stops early only when snapping moved a bound and both ends could
	// then be pulled back one increment.
	while (retryCount++ < 2 && !pass) {
	    /* round up min and max so that they correspond with the precision */
	    lmin = JCNumberUtil.precFloor(parent.precision.value, lmin);

	    lmax = JCNumberUtil.precCeil(parent.precision.value, lmax);
            if (polarRadar) {
              // polar/radar charts have 360 degree axes
              lmax = parent.max.value;
            }
	    // user-set min/max take priority
            lmin = parent.min.isDefault ? lmin : parent.min.value;
            lmax = parent.max.isDefault ? lmax : parent.max.value;

	    minUsed = parent.min.isDefault ? JCNumberUtil.min(lmin, org) : lmin;
	    maxUsed = parent.max.isDefault ? JCNumberUtil.max(lmax, org) : lmax;

	    chart.outputDebug("LinearAxisHandler::calcParams (minUsed=" + minUsed +
			      ", maxUsed=" + maxUsed + ")");

	    /* 
	     * The error is half of the least significant digit
	     * of the precision.
	     */
	    lmin = minUsed;
	    lmax = maxUsed;
	    error  = 0.5 * JCNumberUtil.pow10(-parent.precision.value - 1);

	    parent.pixelLength();

	    inc = parent.numSpacing.value;
	    tik = parent.tickSpacing.value;

	    chart.outputDebug("LinearAxisHandler::calcParams (inc="
			  + inc + ", tik=" + tik + ")");

	    // Besides returning the annotation extent along the axis, this resizes the parent to fit
	    // its annotations.
	    int annoSize = calcMaxAnnoSize(lmin, lmax);

	    chart.outputDebug("LinearAxisHandler::calcParams (annSize="
			  + annoSize + ")");

	    /* if numSpacing and tickSpacing are  both not set by the user */
	    if (parent.numSpacing.isDefault && parent.tickSpacing.isDefault) {
		// Counts how many annotations fit, allowing 2 pixels of gap each, e.g. 400 pixels with
		// 38-pixel labels gives 10. A zero size yields 0 rather than dividing by zero.
		int numTicks = annoSize == 0 ? 0 : parent.pixelLength()/(annoSize + 2);
		double sz = JCNumberUtil.abs(maxUsed-minUsed);

		/* no good. min and max too close for num spacing */
		if (numTicks <= 0) {
		    inc = tik = 0.0;
		} else { 
                  if (polarRadar) {
                    if (parent.chartArea.getAngleUnit() == 2) {
		      /* numTicks should divide 90 */
		      while (90 % numTicks != 0 && numTicks > 1) {
			numTicks--;
		      }
                    }
                    // The range is split into four ticks per annotation slot, e.g. range 360 with
                    // 9 slots gives a spacing of 10, which the loop below accepts.
                    double tmp_val = sz/(numTicks*4);
                    if (parent.chartArea.getAngleUnit() != 2) {
                      /* reduce the number of ticks until the spacing is a
                       * whole multiple of 5 that divides the range */
                      int tmp_ival = (int) tmp_val;
                      while (((tmp_val - tmp_ival) != 0 || 
			      sz % tmp_val != 0 || 
			      ((tmp_ival % 5) != 0 && (tmp_ival % 10) != 0)) &&
			     numTicks > 1) {
                        numTicks--;
                        tmp_val = sz/(numTicks*4);
                        tmp_ival = (int) tmp_val;
                      }
                    }
		    tik = tmp_val;
                    /* number of ticks between two annotations */
                    int tmp_ival;
                    // Sets how many ticks separate annotations: 1 below four ticks, 3 for odd
                    // counts divisible by 3, 1 for other odd counts, 4 for counts above 4
                    // divisible by 4, and otherwise 2. E.g. 8 ticks gives annotations every fourth
                    // tick.
                    if (numTicks < 4) {
                      tmp_ival = 1;
                    } else {
                      if (numTicks % 2 == 1)
                        if (numTicks % 3 == 0) {
                          tmp_ival = 3;
                        } else {
                          tmp_ival = 1;
                        }
                      else if (numTicks > 4 && 
			       numTicks % 4 == 0) {
                          tmp_ival = 4;
                      } else {
                          tmp_ival = 2;
                      }
                    }
                    inc = tik * tmp_ival;
                  } else {
                    tmp = sz/numTicks;
                    // The raw spacing per annotation is turned into a rounded annotation step (y)
                    // and tick step (x) at the current precision.
                    DoubleCoord r = JCChartUtil.calcTik(tmp,
					  parent.precision.value);
                    inc = r.y;
                    tik = r.x;
		  }
		}
	    }

	    /* if only numSpacing is set by the user */
	    else if (parent.tickSpacing.isDefault) {
		inc = JCNumberUtil.precCorrect(parent.precision.value, inc);
		// With only the annotation spacing set, ticks fall halfway between annotations.
		tik = parent.numSpacing.value/2.0; // half inc
	    }

	    /* if only tickSpacing is set by the user */
	    else if (parent.numSpacing.isDefault) {
		// With only the tick spacing set, annotations fall on every second tick.
		inc = 2 * tik;
		inc = JCNumberUtil.precCorrect(parent.precision.value, inc);
	    }

	    if (inc != 0) {
		// Snaps both bounds to multiples of inc counted from the origin. An off-grid lmin goes one
		// extra step below, e.g. origin 0, inc 10, lmin 23 and lmax 47 become 10 and 50.
		tmp = (lmin - org)/inc;
		if (tmp != Math.floor(tmp)) {
		    lmin = org + Math.floor(tmp - 1) * inc;
		} else {
		    lmin = org + Math.floor( tmp ) * inc;
		}
		tmp = (lmax - org)/inc;
		if (tmp != Math.floor(tmp)) {
		    lmax = org + Math.floor(tmp + 1) * inc;
		} else {
		    lmax = org + Math.floor(tmp) * inc;
		}

		// A range that collapsed below the error is reopened to one increment, or to 1 when there
		// is no increment.
		if (JCNumberUtil.abs(lmax - lmin) < error) {
		    lmax = lmin + inc;
		}
	    } else {
		if (JCNumberUtil.abs(lmax - lmin) < error) {
		    lmax = lmin + 1;
		}
	    }
	    // When snapping moved a bound, each end is pulled back one increment if it still covers
	    // maxReal or minReal. E.g. with 10 and 50 against 23 and 47, lmin becomes 20, lmax stays
	    // 50, and pass stays false.
	    if (JCNumberUtil.abs(lmin - minUsed) > error ||
		JCNumberUtil.abs(lmax - maxUsed) > error) {
		pass = true;

		if ((lmax - inc) >= maxReal) {
		    lmax = lmax - inc;
		} else {
		    pass = false;
		}

		if ((lmin + inc) <= minReal) {
		    lmin = lmin + inc;
		} else {
		    pass = false;
		}
	    }
	}


	//
	// Horizontal value and polar/radar axes span the raw data limits
	//
	if(!parent.vertical &&
	   (parent.annotationMethod == 2 ||
	    polarRadar)){
	    
	  lmin = dlmin; 
	  lmax = dlmax;

	  //
	  // Separate equal limits
	  //
	  if (lmax <= lmin) {
	    // Equal limits are spread symmetrically, e.g. both at 5 become 4 and 6, growing tenfold
	    // per retry.
	    tprec = 0;
	    do {
	      lmax = lmin + JCNumberUtil.pow10(tprec);
	      lmin = lmin - (lmax - lmin);
	      tprec++;
	    } while (lmax <= lmin);
	  }

	  minReal = lmin;
	  maxReal = lmax;
	}

	// Bar charts might otherwise be drawn off
	// the edge of the data area.
	if ((parent.dataLimits != null) && 
	    (parent.annotationMethod == 3 ||
	     (parent.isPrimary && (barCharts || hiloCharts || candleCharts)))) {
	    // Default ends are padded by half a step, e.g. limits 1 to 10 with step 1 become 0.5 to
	    // 10.5. A user-set end keeps its raw limit.
	    double new_min1 = minOrig, new_max1 = maxOrig;

	    if (parent.min.isDefault) {
		new_min1 = dlmin - parent.step / 2.0;
	    }
	    if (parent.max.isDefault) {
		new_max1 = dlmax + parent.step / 2.0;
	    }

	    minReal = minOrig;
	    lmin = minReal;
	    lmin = JCNumberUtil.min(minOrig,new_min1);
	    minReal = lmin;
	    
	    maxReal = maxOrig;
	    lmax = maxReal;
	    lmax = JCNumberUtil.max(maxOrig,new_max1);
	    maxReal = lmax;
	}


	// Visible axes keep the snapped bounds, while hidden axes keep the unsnapped minReal and
	// maxReal. Only properties still flagged default are overwritten, so user values survive
	// recalculation.
	if (parent.visible) {
	    if (parent.min.isDefault) {
		parent.min.value = lmin;
	    }
	    if (parent.max.isDefault) {
		if (parent.fSetMaxValue) {
		    parent.max.value = parent.dMaxValue;
		} else {
		    parent.max.value = lmax;
		}
	    }
	} else {
	    if (parent.min.isDefault) {
		parent.min.value = minReal;
	    }
	    if (parent.max.isDefault) {
		parent.max.value = maxReal;
	    }
	}

	// The origin is recomputed from the final bounds, and grid spacing follows the annotation
	// spacing unless set.
	org = calcOrigin(parent.min.value, parent.max.value);

	chart.outputDebug("LinearAxisHandler::calcParams (org=" + org +
			  ", inc=" + inc + ", tik=" + tik + ")");

	if (parent.origin.isDefault) {
	    parent.origin.value = org;
	}

	if (parent.tickSpacing.isDefault) {
	    parent.tickSpacing.value = tik;
	}

	if (parent.numSpacing.isDefault) {
	    parent.numSpacing.value = inc;
	}

	if (parent.gridSpacing.isDefault) {
	    parent.gridSpacing.value = parent.numSpacing.value;
	}
    }

    /**
     * Scale is pixels per data unit and shift is the pixel of data zero. E.g. 400 pixels from 50
     * over 0 to 100 gives scale 4 and shift 50. Reversed, the length is -400, so shift becomes
     * 450, putting 100 at pixel 50.
     */
    void calcTransformation() {
	chart.outputDebug("LinearAxisHandler::calcTransformation");

	// At least one pixel keeps the scale from being zero.
	int length = Math.max(parent.pixelLength(), 1);
	int start  = parent.pixelStart();
	double amin = parent.min.value;
	double amax = parent.max.value;
	double err = JCNumberUtil.calcError(parent.precision.value);

	if (parent.reversed) {
	    length = -length;
	}

	// A range narrower than the precision error would give an enormous scale, so an identity
	// mapping is used instead.
	if (Math.abs(amax - amin) < Math.min(1.0e-8, err)) {
	    scale = 1.0;
	    shift = 0.0;
	    return;
	}
	int nType = parent.chartArea.chart.getDataView(0).getChartType();

	/*
	 * Stacked types span from zero.
	 */
	if (nType == 8 || nType == 12) {
	  	// E.g. min 20 and max 80 map as 0 to 100.
	  	amax = amax + amin;
	  	amin = 0;
	}
	
	scale = (length)/(amax - amin);

	if (length < 0) {
	    shift = start - amax*scale;
	} else {
	    shift = start - amin*scale;
	}
    }

    boolean fixBounds() {
	return super.fixBounds();
    }


    /**
     * Draw the tick for the axis
     */
    void drawTicks(Graphics gc) {
	int    p;
	double inc, v;
	double err;

	chart.outputDebug("LinearAxisHandler::drawTicks");

	// Non-zero annotation methods with default tick spacing are drawn by the base class.
	if (parent.annotationMethod != 0 &&
	    parent.tickSpacing.isDefault) {
	    super.drawTicks(gc);
	    return;
	}

	err = JCNumberUtil.calcError(parent.precision.value);

	chart.outputDebug("LinearAxisHandler::drawTicks (err=[" + err +
		"], precision=[" + parent.precision.value + "])");

	// Spacing at or below the precision error draws nothing, rather than stepping by an unusable
	// amount.
	if (parent.tickSpacing.value <= err) {
	    return;
	}
	    
	int axisLoc = parent.linePosition();

	inc = 0.0;
	if (parent.vertical) {
	    inc = JCNumberUtil.abs(parent.tickSpacing.value*2);
	} else {
	    inc = JCNumberUtil.abs(parent.tickSpacing.value);
	}

	/*
	 * If the increment is less than the error, there is no way we can
	 * accurately display the ticks and keep them from overlapping.  So
	 * set the increment to something large of error.
	 */
	inc = (inc < err) ? err * 2 : inc;

	// The limit is max plus err so that a tick landing on max is not lost to rounding.
	for (v = parent.firstInc(inc) + parent.dGridOffset;
	     v <= parent.max.value + err; v += inc) {
	    p = parent.toPixel(v);
	    drawTick(gc, axisLoc, p);
	}
    }

    String format(double value, int precision) {
	return JCNumberUtil.format(value, precision);
    }

    /**
     * A default precision is 0 when the annotation method is 2 or there are no data limits.
     * Otherwise it comes from a user-set annotation spacing, or else from the span (from lmax
     * alone when the span is not positive). Any precision, user-set or not, is then clamped to
     * plus or minus getMaxPrecision.
     */
    void calcPrecision() {
	double lmin, lmax;

	chart.outputDebug("LinearAxisHandler::calcPrecision");

	if (parent.precision.isDefault) {
	    if (parent.annotationMethod == 2 ||
		parent.dataLimits == null) {
		parent.precision.value = 0;
	    } else {
		if (!parent.numSpacing.isDefault) {
		    parent.precision.value =
			JCNumberUtil.tickBasedPrecision(parent.numSpacing.value);
		} else {
		    lmin = parent.min.isDefault ?
			parent.dataLimits.min : parent.min.value;
		    lmax = parent.max.isDefault ?
			parent.dataLimits.max : parent.max.value;
		    if (lmax <= lmin) {
			parent.precision.value = JCNumberUtil.nicePrecision(lmax);
		    } else {
			parent.precision.value = JCNumberUtil.nicePrecision(lmax - lmin);
		    }
		}
	    }
	}
	parent.precision.value =
	    JCNumberUtil.clamp(parent.precision.value,
                               -parent.getMaxPrecision(),
                               parent.getMaxPrecision());
    }

    double range() {
	return parent.max.value - parent.min.value;
    }

    /**
     * Pans both bounds by the same amount; the offset is negated on reversed axes.
     */
    void translate(double t) {
	chart.outputDebug("LinearAxisHandler::translate");

	if (parent.reversed) {
	    t = -t;
	}

	parent.min.value += t;
	parent.max.value += t;
    }

    /**
     * The same Dimension is passed for the max and min labels. The parent's thickness is set to
     * the text extent plus 1 plus half the tick length, and the extent along the axis direction is
     * returned.
     */
    private int calcMaxAnnoSize(double min, double max) {
        chart.outputDebug("LinearAxisHandler::calcMaxAnnoSize");

	Dimension d = new Dimension();
	getAnnoExtent(d, max, parent.precision.value);
	getAnnoExtent(d, min, parent.precision.value);
	int nReturnValue = 0;
	if (parent.vertical) {
	    if(parent.annotationTextVertical){
		parent.setSize(parent.getHeight(), d.width + 1 + parent.tickLength/2);
		nReturnValue = d.width;
	    }
	    else {
		parent.setSize(d.width + 1 + parent.tickLength/2, parent.getHeight());
		nReturnValue = d.height;
	    }
	}
	else {
		if(parent.annotationTextVertical){
		    parent.setSize(d.height + 1 + parent.tickLength/2, parent.getWidth());
		    nReturnValue = d.height;
		}else{
		    parent.setSize(parent.getWidth(), d.height + 1 + parent.tickLength/2);
		    nReturnValue = d.width;
		}
	}
	return nReturnValue;
    }

    /**
     * With a default origin, placement 0 gives zero when the range contains it and min otherwise.
     * Placement 1 gives min, 2 gives max, 3 gives zero, and any other value leaves 0.0. A user-set
     * origin is returned unchanged.
     */
    private double calcOrigin(double min, double max) {
       double rval = 0.0;
       if (parent.origin.isDefault) {
	  switch (parent.originPlacement.value) {
              case 0:
		  if (min <= 0 &&
		      max >= 0) {
		      rval = 0.0;
		  } else {
		      rval = min;
		  }
		  break;
              case 1:
		  rval = min;
                  break;
              case 2:
		  rval = max;
                  break;
              case 3:
		  rval = 0.0;
                  break;
          }
       } else {
           rval = parent.origin.value;
       }
       return rval;
    }
}
