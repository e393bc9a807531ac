/*
 * Turns a data view's series into stacked bar geometry and paints it. recalc runs first: it stacks
 * each point's values through ChartDrawUtil, converts them to pixels, and stores per point and
 * series a BarPoint holding a front rectangle. In 3D it also stores top and side polygons, plus
 * the set_pos and set_neg lists that fix the back-to-front order of the stacked segments. draw,
 * pick, unpick and the three edit methods only read what the last recalc left in pts, firstLast,
 * opp_x and opp_y, so calling them earlier returns early or finds nothing. Per-point styles set
 * through the two setters replace the series fill style only while that point's front face is
 * drawn.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class SBarChartDraw extends ChartDraw
{
    /** Length (in pixels) for the outline to appear on a bar. */
    public static final int OUTLINE_SENSITIVITY = 3;

    /**
     * After recalc, x holds the first and y the last visible point index; every per-point array
     * here is indexed by point minus firstLast.x.
     */
    protected Point firstLast = null;
	/**
	 * Refreshed from the data view at the start of each draw and used by DrawBarFace for every
	 * outlined face.
	 */
	Color outlineColor = Color.black;

	/**
	 * Held as 0 or 1 rather than boolean so they can be XORed with other 0/1 flags when recalc
	 * picks the far side of each bar.
	 */
	protected int x_reversed = 0;
	protected int y_reversed = 0;
	/**
	 * In 3D, recalc replaces these with 40% of the chart area's depth offsets, truncated toward
	 * zero: a depth offset of 10 becomes 4 and -7 becomes -2.
	 */
	protected int delta_x = 0;
	protected int delta_y = 0;
	/**
	 * True when either raw depth offset is non-zero; only then does recalc build top and side
	 * faces.
	 */
	protected boolean is_3d = false;
	/**
	 * Placement of the x-axis, handed to the grid helpers in draw; it keeps its start value until
	 * recalc runs outside a fast action.
	 */
	double xAxisPos = Double.MAX_VALUE;
	double [] xGridLineList = null;
	JCLineStyle gridLineStyle = null;
	/**
	 * Grid data is fetched in recalc and grid lines are drawn in draw only when these two are not
	 * both true.
	 */
	boolean fastAction = false;
	boolean inAction = false;
	
	protected double yOrigin = 0;
	/**
	 * Rows are points (offset by firstLast.x) and columns are series indexes; a cell stays null
	 * when that series has no segment at that point.
	 */
	protected BarPoint [][] pts = null;
	/**
	 * Width of one bar in data units, derived from the data step and the format's cluster width
	 * percentage.
	 */
	protected double bar_base;
	int left, right, top, bottom, height; // size of graphArea
	MinMax x, y, datax, datay;

	protected boolean is_100_percent;
    boolean drawOutline = true;

	/**
	 * For each point, the positive and the negative segments in series order, packed from index 0
	 * with null after the last; each entry remembers its series index.
	 */
	SBarVal [][] set_pos, set_neg;
	/**
	 * ysum and ysum_neg are read in draw as the positive and negative stack totals of each point;
	 * ywork[series][point] is read as the outer end of that series' segment, or Double.MAX_VALUE
	 * when it has no segment.
	 */
	double [] ytotal, ysum, ysum_neg;
	double [][] ywork;

	/**
	 * 0/1 flags for the far side of each bar: opp_x sets the order points are walked in draw and
	 * pick, opp_y says whether the positive or the negative list is the far one. They are set only
	 * for 3D; otherwise they keep earlier values (0 at first).
	 */
	protected int opp_x, opp_y;

    /**
     * Indexed like pts, [point - firstLast.x][series]; allocated on first use to the shape pts has
     * at that moment and never resized.
     */
    public JCFillStyle [][] pointStyles = null;
    public BarPoint [][] getBarPoint() {
    	return pts;
    }
    
    public Point getFirstLast() {
    	return firstLast;
    }
    /**
     * Needs pts from an earlier recalc, since the style array is shaped from it; nDataIdx is
     * therefore the offset from firstLast.x, not the raw point index. A cell's style is created
     * once with foreColor and later calls overwrite its pattern and colours.
     */
    public void setFillStyleDataByData(int nSeriesIdx, int nDataIdx, Color foreColor, Color backColor, int nPattern) {
        if (pointStyles == null) {
            pointStyles = new JCFillStyle[pts.length][];
            for (int i = 0; i < pts.length; i++) {
                pointStyles[i] = new JCFillStyle[pts[i].length];
            }
        }
        
        if (pointStyles[nDataIdx][nSeriesIdx] == null) {
            pointStyles[nDataIdx][nSeriesIdx] = new JCFillStyle(foreColor, 0, chartArea.chart);
        }
        pointStyles[nDataIdx][nSeriesIdx].setFillPattern(nPattern);
        pointStyles[nDataIdx][nSeriesIdx].setBackground(backColor);
        pointStyles[nDataIdx][nSeriesIdx].setColor(foreColor);
    }
    
    /**
     * Shares pointStyles with setFillStyleDataByData, so fill settings and line settings for the
     * same cell accumulate on one JCFillStyle object.
     */
    public void setLineStyleDataByData(int nSeriesIdx, int nDataIdx, Color color, int nPattern, int nThickness) {
        if (pointStyles == null) {
            pointStyles = new JCFillStyle[pts.length][];
            for (int i = 0; i < pts.length; i++) {
                pointStyles[i] = new JCFillStyle[pts[i].length];
            }
        }
        
        if (pointStyles[nDataIdx][nSeriesIdx] == null) {
            pointStyles[nDataIdx][nSeriesIdx] = new JCFillStyle(color, 0, chartArea.chart);
        }
        pointStyles[nDataIdx][nSeriesIdx].setLinePattern(nPattern);
        pointStyles[nDataIdx][nSeriesIdx].setThickness(nThickness);
        pointStyles[nDataIdx][nSeriesIdx].setLineColor(color);
    }
    
	/**
	 * Runs in two passes over the visible points: a 3D-only pass that builds top and side polygons
	 * in stacking order, then a pass that builds the front rectangle for every segment. Both start
	 * each stack at the y-origin pixel and keep separate running ends for positive and negative
	 * values.
	 */
	public void recalc()
	{
		super.recalc();

		JCBarChartFormat format = (JCBarChartFormat) dataObject.getChartFormat();
        is_100_percent = format.is100Percent();
		// A zero cluster width returns before pts is rebuilt, so geometry from the previous call
		// stays in place.
		if(format == null || format.clusterWidth == 0) return;

		holeValue = dataObject.getHoleValue();

		datax = new MinMax(dataObject.getXLimits().min,
                           dataObject.getXLimits().max);
		datay = new MinMax(dataObject.getYLimits().min,
                           dataObject.getYLimits().max);

		dataObject.getDataBounds(datax, datay);

		xaxis = dataObject.getXAxis();
		yaxis = dataObject.getYAxis();
        // compute bar_base -- the width of a bar in data units
		bar_base = dataObject.step * format.clusterWidth / 100.0;

        // bars run horizontally when the x-axis is vertical
        inverted = xaxis.vertical;

		x = new MinMax();
		y = new MinMax();

        /* Extend the x limits by half a bar on each side. Limits must be set
         * before calling calcTransformation() to map positions.
         */
		x.min = datax.min - bar_base / 2;
		// With a step of 1 and clusterWidth 80, bar_base is 0.8, so data x from 1 to 5 gives
		// limits 0.6 to 5.4 and the outer bars fit entirely inside the axis.
		x.max = datax.max + bar_base / 2;

		xaxis.setLimits(x);
		// force the axis to calculate a new transformation
		xaxis.calcTransformation();
		xaxis.layoutAnnotations();
		xaxis.checkAnnotations();
		// From here on clipping uses the limits the axes settled on after layout, not the padded
		// ones computed above.
		x = xaxis.dataLimits;
		y = yaxis.dataLimits;

        // determine if we should show the outline on each bar. If a single
        // bar is too narrow, the outline would make it difficult to see.
        drawOutline = Math.abs(xaxis.toPixel(xaxis.min.value + bar_base, drawFront) - xaxis.toPixel(xaxis.min.value, drawFront)) > OUTLINE_SENSITIVITY;

		int width = inverted? yaxis.getWidth() : xaxis.getHeight(),
            height = inverted ? xaxis.getWidth() : yaxis.getHeight();

		left = inverted ? yaxis.getLeft() : xaxis.getLeft();
		// right is the last pixel inside the area, hence the -1.
		right = left + width - 1;
		int top = inverted ? xaxis.getTop() : yaxis.getTop();
		int bottom = top + height - 1;

        // compute the pixel location of the y-axis origin
		yOrigin = yaxis.origin.value;
		// Pixel of the y origin; every stack, positive or negative, starts its first segment at
		// this pixel.
		int pix_org = yaxis.toPixel(yOrigin, drawFront);

        // get first and last visible indices for the series
		firstLast = dataObject.getFirstLast();

		x_reversed = xaxis.reversed ? 1 : 0;
		y_reversed = yaxis.reversed ? 1 : 0;

		delta_x = chartArea.getDeltaX();
		delta_y = chartArea.getDeltaY();
		// adjust_x and adjust_y move the whole bar by 30% of the raw depth, while delta_x and
		// delta_y become the face depth. Example: raw offsets (10, -7) give adjust (3, -2) and
		// face depth (4, -2).
		is_3d = delta_x != 0 || delta_y != 0;
		int adjust_x = 0;
		int adjust_y = 0;
		if(is_3d) {
			adjust_x = (int)(delta_x * 0.3);
			adjust_y = (int)(delta_y * 0.3);
			delta_x = (delta_x != 0) ? (int)(delta_x * 0.4) : 0;
			delta_y = (delta_y != 0) ? (int)(delta_y * 0.4) : 0;
		}

		seriesList = dataObject.getSeries();

		int i, j, k;
		int nsets = seriesList.size();

		// With no series or no visible range, recalc stops before pts is reallocated, so draw and
		// pick keep using the previous geometry.
		if(nsets == 0 || firstLast == null) return;
		int npoints = firstLast.y - firstLast.x + 1;

		fastAction = chartArea.getFastAction();
		inAction = chartArea.getInAction();
		// get grid lines list & grid style of the x-axis
		if(!fastAction || !inAction) {
			xAxisPos = xaxis.getRealPlacementLocation();
			xGridLineList = xaxis.getGridLineList();
			if (xGridLineList == null) {
				xGridLineList = new double[0];
			}
			gridLineStyle = xaxis.getGridStyle().getLineStyle();
		}
		
		// Rebuilt on every call; each set_pos/set_neg row has a slot per series because one sign
		// may hold them all.
		set_pos = new SBarVal[npoints][nsets];
		set_neg = new SBarVal[npoints][nsets];
		ytotal = new double[npoints];
		ysum = new double[npoints];
		ysum_neg = new double[npoints];
		ywork = new double[nsets][npoints];

		// Bars are placed at their x locations and accumulated according to their order in
		// the set_pos or set_neg arrays. When these arrays are drawn, the back-most bar
		// for the first stack value is drawn first, followed by the next value, etc.

		ChartDrawUtil.calcStackingInfo(ysum, ysum_neg, ytotal, ywork,
									   firstLast.x, firstLast.y, seriesList,
									   is_100_percent, holeValue, y, yaxis);

		double xbeg_value, xend_value, yp;
		int pix_x = 0, pix_y = 0;
		int pix_top = 0, pix_side = 0;
		int this_bar_width = 0, this_bar_height = 0;

		Point [] top_points0; // relative offsets around the top face of a bar
		Point [] side_points0; // relative offsets around the side face of a bar

		// Each face is a relative polygon: entry 0 is the absolute start vertex and each later
		// entry is an offset from the previous vertex, as DrawBarFace accumulates them. Entries 1
		// and 3 go into and back out of the depth, and entry 2 runs along the face.
		top_points0 = new Point[4];

		top_points0[0] = new Point(0, 0);
		top_points0[1] = new Point(delta_x, delta_y);
		top_points0[2] = new Point(0, 0);
		top_points0[3] = new Point(-delta_x, -delta_y);

		side_points0 = new Point[4];

		side_points0[0] = new Point(0, 0);
		side_points0[1] = new Point(delta_x, delta_y);
		side_points0[2] = new Point(0, 0);
		side_points0[3] = new Point(-delta_x, -delta_y);

		// pts is replaced here, so cells for skipped or clipped segments are null until the front
		// pass below creates them.
		pts = new BarPoint[firstLast.y - firstLast.x + 1][nsets];

		// Note: because there is no interior wall to 3d bars, the component faces of
		// each visible bar need to be drawn in the correct order to ensure that the picture
		// is convincing to the eye. This needs a lot of logical xor operations.
		if(is_3d) { //  offsets for first point on back side of top and side faces of bars
			// The XOR with the reversed flag flips the far side when an axis runs backwards.
			// Example: vertical bars with delta_x 4 and an unreversed x-axis give opp_x = 0 ^ 0 =
			// 0, so draw walks points first to last; reversing the x-axis makes it 1 and the walk
			// runs last to first.
			if(inverted) {
				opp_x = ((delta_y > 0) ? 1 : 0) ^ x_reversed;
				opp_y = ((delta_x <= 0) ? 1 : 0) ^ y_reversed;
			}
			else {
				opp_x = ((delta_x <= 0) ? 1 : 0) ^ x_reversed;
				opp_y = ((delta_y > 0) ? 1 : 0) ^ y_reversed;
			}

			SBarVal set_val; // convenience pointer
			boolean y_negative;
			int this_pixel, last_pixel_pos, last_pixel_neg;
			int last_pixel;
			BarPoint [] lp; // convenience pointer

			for(i = firstLast.x; i <= firstLast.y; i++)
			{
				int nsets_pos = 0, nsets_neg = 0;

				int thisIndex = i - firstLast.x;

				// compute x coordinate values for this bar
				xbeg_value = ((ChartDataViewSeries)seriesList.get(0)).getX(i) - bar_base/2;
				xend_value = xbeg_value + bar_base;

				// Clip the bar to stay within the x min and max.
				if((xend_value < x.min || xbeg_value > x.max || xend_value < xaxis.min.value || xbeg_value > xaxis.max.value)) continue;
				// A bar that is only partly inside the limits is cut to them rather than skipped.
				if(xbeg_value < x.min) xbeg_value  = x.min;
				if(xend_value > x.max) xend_value  = x.max;

				if(inverted) {
					pix_y = xaxis.toPixel(xbeg_value, drawFront);
					// Measured from xbeg's pixel to xend's pixel; for a vertical axis where pixels
					// shrink as values grow, this is positive.
					this_bar_height = pix_y - xaxis.toPixel(xend_value, drawFront);

					// opp_x picks which of the bar's two long edges holds the top face.
					pix_top = (opp_x != 0) ? pix_y : (pix_y - this_bar_height);

					// set initial values of points
					top_points0[0].y = pix_top + adjust_y;

					// The side face starts at the bar's upper edge and spans this_bar_height down
					// the x-axis.
					side_points0[0].y = pix_y - this_bar_height + adjust_y;
					side_points0[2].y = this_bar_height;
				}
				else {
					// x needs to be adjusted when we go from axis space values to pixels
					// therefore, we cannot use xbeg_value directly.
					pix_x = xaxis.toPixel(xbeg_value, drawFront);
					this_bar_width = xaxis.toPixel(xend_value, drawFront) - pix_x;

					// The side face goes on the bar's left edge when opp_x is 1 and on its right
					// edge (pix_x plus width) when it is 0.
					pix_side = (opp_x != 0) ? pix_x : (pix_x + this_bar_width);

					// set initial values of points
					side_points0[0].x = pix_side + adjust_x;

					top_points0[0].x = pix_x + adjust_x;

					top_points0[2].x = this_bar_width;
				}

				// Positive and negative segments stack away from the origin independently, so each
				// sign keeps its own running end pixel.
				last_pixel_pos = pix_org;
				last_pixel_neg = pix_org;
				this_pixel = 0;
				last_pixel = 0;
				y_negative = false;

				for(j = 0; j < nsets; j++)
				{
					// Points with no segment for this series are skipped without moving either
					// running end.
					if(ywork[j][thisIndex] == Double.MAX_VALUE) continue;
					y_negative = ywork[j][thisIndex] < 0;

					if(y_negative)
					{
						// A negative end above y.max cannot be seen and is skipped; one below
						// y.min is clamped, so with y.min -50 an end at -80 is drawn at the pixel
						// for -50.
						if(ywork[j][thisIndex] > y.max) continue;

						this_pixel = yaxis.toPixel(Math.max(ywork[j][thisIndex], y.min), drawFront);
						last_pixel = last_pixel_neg;
					}
					else
					{
						// Mirror of the negative case: ends below y.min are skipped and ends above
						// y.max are clamped to y.max.
						if(ywork[j][thisIndex] < y.min) continue;

						this_pixel = yaxis.toPixel(Math.min(ywork[j][thisIndex], y.max), drawFront);
						last_pixel = last_pixel_pos;
					}

					if(inverted) {
						// initialize points for each series
						if(y_negative)
						{
							// Segments are appended in series order, so nsets_neg and nsets_pos
							// end up as the counts of filled entries.
							set_val = set_neg[thisIndex][nsets_neg] = new SBarVal();
							nsets_neg++;
						}
						else
						{
							set_val = set_pos[thisIndex][nsets_pos] = new SBarVal();
							nsets_pos++;
						}

						set_val.nset_index = j;

						set_val.side_point0.x = this_pixel;
						// For horizontal bars the side face spans from this segment's end back to
						// the previous running end of the same sign.
						set_val.side_point2.x = last_pixel - this_pixel;

						// A positive segment with opp_y 0 carries its top face at its outer end
						// and a negative one at its inner end; opp_y 1 swaps both.
						if((opp_y == 0 && !y_negative) ||
							(opp_y != 0 && y_negative))
							set_val.top_point.x = this_pixel;
						else
							set_val.top_point.x = last_pixel;
					}
					else {
						// initialize points for each series
						if(y_negative)
						{
							set_val = set_neg[thisIndex][nsets_neg] = new SBarVal();
							nsets_neg++;
						}
						else
						{
							set_val = set_pos[thisIndex][nsets_pos] = new SBarVal();
							nsets_pos++;
						}

						set_val.nset_index = j;

						// For vertical bars the side face runs from the previous running end to
						// this segment's end, so its length is signed by screen direction.
						set_val.side_point0.y = last_pixel;
						set_val.side_point2.y = this_pixel - last_pixel;

						if((opp_y == 0 && !y_negative) ||
							(opp_y != 0 && y_negative))
							set_val.top_point.y = this_pixel;
						else
							set_val.top_point.y = last_pixel;
					}

					if(y_negative)
						last_pixel_neg = this_pixel;
					else
						last_pixel_pos = this_pixel;
				}

				int limit_1, limit_2;
				// limit_1 indexes the far-side list, walked from its last entry back; limit_2
				// counts the near-side list, walked forward. Together the two loops visit every
				// segment created above.
				if(opp_y != 0)
				{
					limit_1 = nsets_pos - 1;
					limit_2 = nsets_neg;
				}
				else
				{
					limit_1 = nsets_neg - 1;
					limit_2 = nsets_pos;
				}

				lp = pts[thisIndex];

		 		for(k = limit_1; k >= 0; k--)
				{
					set_val = (opp_y != 0) ? set_pos[thisIndex][k] : set_neg[thisIndex][k];
					j = set_val.nset_index;

					// The BarPoint created here is the same one the front pass below completes
					// with its front rectangle.
					if(lp[j] == null) lp[j] = new BarPoint();
					BarPoint bp = lp[j];

					if(inverted) {
						// For horizontal bars the top face starts at the segment's start pixel and
						// runs its length, while the side face sits at the end chosen by opp_y.
						top_points0[0].x = set_val.side_point0.x + adjust_x;
						top_points0[2].x = set_val.side_point2.x;

						// The templates are rewritten for the next segment, so each BarPoint must
						// get its own copies of the points.
						bp.top = copyPointArray(top_points0);

						side_points0[0].x = set_val.top_point.x + adjust_x;

						bp.side = copyPointArray(side_points0);
					}
					else {
						// For vertical bars the side face covers the segment's vertical span and
						// the top face sits at the end chosen by opp_y.
						side_points0[0].y = set_val.side_point0.y + adjust_y;
						side_points0[2].y = set_val.side_point2.y;
					
						bp.side = copyPointArray(side_points0);

						top_points0[0].y = set_val.top_point.y + adjust_y;

						bp.top = copyPointArray(top_points0);
					}
				}

				for(k = 0; k < limit_2; k++)
				{
					set_val = (opp_y != 0) ? set_neg[thisIndex][k] : set_pos[thisIndex][k];
					j = set_val.nset_index;

					if(lp[j] == null) lp[j] = new BarPoint();
					BarPoint bp = lp[j];

					if(inverted) {
						top_points0[0].x = set_val.side_point0.x + adjust_x;
						top_points0[2].x = set_val.side_point2.x;

						bp.top = copyPointArray(top_points0);

						side_points0[0].x = set_val.top_point.x + adjust_x;

						bp.side = copyPointArray(side_points0);
					}
					else {
						side_points0[0].y = set_val.side_point0.y + adjust_y;
						side_points0[2].y = set_val.side_point2.y;
					
						bp.side = copyPointArray(side_points0);

						top_points0[0].y = set_val.top_point.y + adjust_y;

						bp.top = copyPointArray(top_points0);
					}
				}
			}
			// if 3d, then must adjust the constant location so that final bar point is tested correctly
			if(is_3d)  {
				if(inverted) pix_y = (delta_y > 0) ? top + height - 1 : top;
				else pix_x = (delta_x <= 0) ? left : right;
			}
		}

		boolean firstBar = true;
		// Second pass, run in both 2D and 3D: builds each segment's front rectangle.
		for(i = firstLast.x; i <= firstLast.y && seriesList.size() != 0; i++)
		{
			int thisIndex = i - firstLast.x;
			xbeg_value = ((ChartDataViewSeries)seriesList.get(0)).getX(i) - bar_base/2;
			xend_value = xbeg_value + bar_base;

			// Skip this bar if no part of it is within the x limits.
			if((xend_value < x.min || xbeg_value > x.max || xend_value < xaxis.min.value || xbeg_value > xaxis.max.value)) continue;

			// Clip the front face to stay within the x min and max.
			if(xbeg_value < x.min) xbeg_value  = x.min;
			if(xend_value > x.max) xend_value  = x.max;
				
			if(inverted) {
				pix_y = xaxis.toPixel(xbeg_value, drawFront);
				// The absolute value keeps the thickness positive whatever the axis direction. On
				// an unreversed vertical x-axis larger values sit higher, so the rectangle's top
				// is xend's pixel, hence the subtraction.
				this_bar_height = Math.abs(xaxis.toPixel(xend_value, drawFront) - pix_y);

				if(x_reversed == 0)	pix_y -= this_bar_height;
			}
			else {
				pix_x = xaxis.toPixel(xbeg_value, drawFront);
				this_bar_width = Math.abs(xaxis.toPixel(xend_value, drawFront) - pix_x);

				// On a reversed horizontal x-axis xbeg's pixel is the right edge, so step back by
				// the width.
				if(x_reversed != 0) pix_x -= this_bar_width;
			}

			// The front faces move by the same 30% adjustment as the top and side faces, keeping
			// the three faces aligned.
			pix_x += adjust_x;
			pix_y += adjust_y;

			/* Set up the BarPoint array so it will contain elements for each series.
             * This array is indexed by series index.
             */

			int last_pixel_pos = pix_org;
			int last_pixel_neg = pix_org;
			int this_pixel = 0;
			int last_pixel = 0;
			BarPoint [] lp = pts[thisIndex]; // convenience pointer
			BarPoint bp = null;

			for(j = 0; j < seriesList.size(); j++)
            {
				// A BarPoint is created before the y checks below. A segment that those checks
				// skip keeps x and y but no front, so draw and unpick ignore it.
				if(ywork[j][thisIndex] == Double.MAX_VALUE) continue;
			
				if(lp[j] == null) lp[j] = new BarPoint();
	            bp = lp[j];

            	yp = ((ChartDataViewSeries)seriesList.get(j)).getY(i);

	            // Set the x and y properties, used in the pick() method

            	bp.x = xbeg_value;
	            bp.y = yp;

                // Set the front rectangle, stacked on the previous positive or negative bar.
				boolean y_negative = ywork[j][thisIndex] < 0;

				if(y_negative)
				{
					if(ywork[j][thisIndex] > y.max) continue;

					this_pixel = yaxis.toPixel(Math.max(ywork[j][thisIndex], y.min), drawFront);
					last_pixel = last_pixel_neg;
				}
				else
				{
					if(ywork[j][thisIndex] < y.min) continue;

					this_pixel = yaxis.toPixel(Math.min(ywork[j][thisIndex], y.max), drawFront);
					last_pixel = last_pixel_pos;
				}

				if(inverted) {
					// Rectangles must start at the smaller pixel. For an unreversed positive
					// segment the end pixel lies right of the previous one, so width = this - last
					// from last: origin at 200 and an end at 250 gives x 200, width 50. A negative
					// value or a reversed axis flips this.
					if((y_reversed ^ (y_negative ? 1 : 0)) != 0) {
						this_bar_width = last_pixel - this_pixel;
						pix_x = this_pixel;
					}
					else {
						this_bar_width = this_pixel - last_pixel;
						pix_x = last_pixel;
					}

					pix_x += adjust_x;

					bp.front = new Rectangle(pix_x, pix_y, this_bar_width, this_bar_height);
				}
				else {
					// For an unreversed positive segment the end pixel is above the previous one:
					// origin at 300 and an end at 240 gives y 240, height 60. A negative value or
					// a reversed axis flips which end is the top.
					if((y_reversed ^ (y_negative ? 1 : 0)) != 0) {
						this_bar_height = this_pixel - last_pixel;
						pix_y = last_pixel;
					}
					else {
						this_bar_height = last_pixel - this_pixel;
						pix_y = this_pixel;
					}

					pix_y += adjust_y;

					bp.front = new Rectangle(pix_x, pix_y, this_bar_width, this_bar_height);
				}

				// Only the running end of this segment's sign moves, so a later positive segment
				// stacks on the last positive one even after negatives.
				if(y_negative) last_pixel_neg = this_pixel;
				else last_pixel_pos = this_pixel;
			}
		} // for
	}

	/**
	 * Draws in layers: in 3D or 100% mode, top and side faces and grid troughs for each point from
	 * far to near, then every front face in point and series order on top. In 2D 100% mode set_pos
	 * and set_neg are empty, so that pass draws only grid lines.
	 */
	public void draw(Graphics gc)
	{
		if(pts == null) return;

		Rectangle clipBounds = null;
		if(gc != null)
		{
			clipBounds = gc.getClipBounds();
			// An empty clip means nothing can be painted.
			if(clipBounds != null && (clipBounds.width == 0 || clipBounds.height == 0)) return;
		}

		int i, j, k;
		int nsets = seriesList.size();
		if(nsets == 0 || firstLast == null) return;
		int npoints = firstLast.y - firstLast.x + 1;

	    outlineColor = dataObject.getOutlineColor();

	    /* The top and side faces are drawn first, in an order that keeps far-side
         * bars behind near-side bars for both negative and positive bar values.
         * The front faces are drawn in the loop below.
         */

		int thisIndex;

		if(is_3d || is_100_percent) {
            boolean yTroughGridDrawn = false;
            boolean finishTroughAfterBar = false;
            boolean more_sbars;
            int ibeg, inc, xGridIndex = 0;

            // The walk runs from the far end of the points toward the near end, and the grid index
            // starts at the matching end of the list so it can move with inc.
            if(opp_x != 0) {
	            ibeg = firstLast.y;
	            inc = -1;
	            more_sbars = ibeg >= firstLast.x;
	            xGridIndex = xGridLineList.length - 1;
			}
			else {
	            ibeg = firstLast.x;
	            inc = 1;
	            more_sbars = ibeg <= firstLast.y;
	            xGridIndex = 0;
			}
			// lastBar & lastBarIndex: bar that should be used when grid is drawn last
			BarPoint lastBar = null;
			int lastBarIndex = -1;
			for (i = ibeg; more_sbars; i += inc) {
	            // more_sbars is updated before the body, so the loop stops after the last point is
	            // drawn. Example: points 2 to 4 with opp_x 0 visits 2, 3 and 4, with the flag
	            // turning false at 4.
	            more_sbars = ((opp_x != 0) ? i > firstLast.x : i < firstLast.y);
				thisIndex = i - firstLast.x;

                if (!fastAction || !inAction) {
                    // get position of this bar
                    BarPoint sampleBP = null;
                    // Any segment of a stack gives the bar's span along the x-axis; negatives are
                    // tried from the last entry back, and otherwise the last positive entry before
                    // the first empty slot is used.
                    for(k = set_neg[thisIndex].length - 1; k >= 0; k--)
                    {
                        if(set_neg[thisIndex][k] != null) {
                            j = set_neg[thisIndex][k].nset_index;
                            BarPoint bp = null;
                            try {
                            	bp = pts[thisIndex][j];
                            }
                            catch(ArrayIndexOutOfBoundsException aioobe) {}
                            if(bp != null)
                            {
                            	sampleBP = bp;
                            	break;
                            }
                        }
                    }
                    if(sampleBP == null) {
                    	// a stack may have no negative bars
                        for(k = 0; k < set_pos[thisIndex].length; k++)
                        {
                        	if(set_pos[thisIndex][k] != null) {
                        		j = set_pos[thisIndex][k].nset_index;
                                BarPoint bp = null;
                                try {
                                	bp = pts[thisIndex][j];
                                }
                                catch(ArrayIndexOutOfBoundsException aioobe) {}
                                if(bp != null)
                                	sampleBP = bp;
							}
							else break;
                        }
                    }

                    // Now, we can use the stored BP's front to get the
                    // bar's location.
                    if (sampleBP != null) {
                        // Draw the y-axis grid line for the trough of a series of stacked-bar groups
                        int bar_x1=0,bar_x2=0;
                        // Horizontal bars span along the screen y direction, so their extent comes
                        // from the front rectangle's y and height.
                        if(inverted) {
                            bar_x1=sampleBP.front.y;
                            bar_x2=bar_x1+sampleBP.front.height;
                        } else {
                            bar_x1=sampleBP.front.x;
                            bar_x2=bar_x1+sampleBP.front.width;
                        }
                        lastBar = sampleBP;
                        lastBarIndex = thisIndex;
                        
                        // A result of 1 means the trough is done; 2 means it must be finished
                        // after this point's faces (see finishTroughAfterBar); any other value
                        // retries at the next point.
                        if(!yTroughGridDrawn) {
                        	int result = tryDrawYAxisTroughGrid(gc, delta_x, delta_y, yaxis, bar_x1, bar_x2);
                        	if(result == 1)
                        		yTroughGridDrawn = true;
                        	else if(result == 2) {
                        		finishTroughAfterBar = true;
                        		yTroughGridDrawn = true;
                        	}
                        }

						if (xaxis.gridVisible) {
    		                // Returns the grid index to continue from, so the lines consumed at
    		                // this bar are not drawn again.
    		                xGridIndex = drawXAxisTroughGrid(gc, delta_x, delta_y,
       		                	xaxis, y_reversed, xAxisPos, bar_x1, bar_x2,
       		                	ysum[thisIndex], ysum_neg[thisIndex],
       		                	xGridLineList, xGridIndex, inc, gridLineStyle);
       		            }
                    }
                }

                // draw the far side of the stack from the last series back to the first,
                // then the near side from the first series onwards.

				SBarVal [][] set_val = opp_y != 0 ? set_pos : set_neg;
                for(k = set_val[thisIndex].length - 1; k >= 0; k--)
                {
                	if(set_val[thisIndex][k] != null) {
                		j = set_val[thisIndex][k].nset_index;
                        BarPoint bp = null;
                        try {
                        	bp = pts[thisIndex][j];
                        }
                        catch(ArrayIndexOutOfBoundsException aioobe) {}
                        // Top and side faces are drawn only for the plain box shape (no shape code
                        // for this series, or code 0) and for fills that are not custom-stackable;
                        // those others get only the front pass below.
                        if((chartArea.chart.n3dBarShapes == null || chartArea.chart.n3dBarShapes.length <= j || chartArea.chart.n3dBarShapes[j] == 0) && 
                        		bp != null &&
                        		!((ChartDataViewSeries)seriesList.get(j)).getStyle().getFillStyle().isCustomStackable()) {
	                        // Orientation comes from the series' own y value against 0, not from
	                        // the stacked end.
	                        int fillOrientation = calcFillOrientation(bp.y, 0, inverted, yaxis.reversed);
	                		// Horizontal bars draw top then side, vertical bars side then top; the
	                		// face drawn second covers any overlap with the first.
	                		if(inverted) {
	                			DrawBarFace(gc, bp.top, j, true, fillOrientation, drawOutline);
           	
	                			DrawBarFace(gc, bp.side, j, false, fillOrientation, drawOutline);
	                		}
	                		else {
	                			DrawBarFace(gc, bp.side, j, false, fillOrientation, drawOutline);
	                			DrawBarFace(gc, bp.top, j, true, fillOrientation, drawOutline);
	                		}
	                	}
                	}
                }

				set_val = opp_y != 0 ? set_neg : set_pos;
                for(k = 0; k < set_val[thisIndex].length; k++)
                {
                	// Entries are packed from index 0, so the first null ends the list.
                	if(set_val[thisIndex][k] == null) break;
                	j = set_val[thisIndex][k].nset_index;
                    BarPoint bp = null;
                    try {
                    	bp = pts[thisIndex][j];
                    }
                    catch(ArrayIndexOutOfBoundsException aioobe) {}
                    if((chartArea.chart.n3dBarShapes == null || chartArea.chart.n3dBarShapes.length <= j || chartArea.chart.n3dBarShapes[j] == 0) && 
                    		bp != null &&
                    		!((ChartDataViewSeries)seriesList.get(j)).getStyle().getFillStyle().isCustomStackable()) {
                        int fillOrientation = calcFillOrientation(bp.y, 0, inverted, yaxis.reversed);
                		if(inverted) {
                			DrawBarFace(gc, bp.top, j, true, fillOrientation, drawOutline);

                			DrawBarFace(gc, bp.side, j, false, fillOrientation, drawOutline);
                		}
                		else {
                			DrawBarFace(gc, bp.side, j, false, fillOrientation, drawOutline);
                			DrawBarFace(gc, bp.top, j, true, fillOrientation, drawOutline);
                		}
                	}
                }
                // Finishing here puts the rest of the trough over the faces just drawn for this
                // point.
                if(finishTroughAfterBar) {
                	finishDrawYAxisTroughGrid(gc, delta_x, delta_y, yaxis,
                		y_reversed, ysum_neg[thisIndex], ysum[thisIndex]);
               		finishTroughAfterBar = false;
                }
            }
            if(!fastAction || !inAction) {
				boolean drawOrNot = true;
				// When no bar was sampled, the final grid is drawn unconditionally.
				if(lastBar != null) 
					drawOrNot = isDrawFinalGridAndTrough(lastBar, 
													isDrawOverBar(inverted, y_reversed,
																delta_y, delta_x, xAxisPos,
                    											ysum[lastBarIndex], ysum_neg[lastBarIndex]),
													inverted, xaxis.toPixel(xaxis.max.value, drawFront),
													xaxis.toPixel(xaxis.min.value, drawFront));
				if(drawOrNot)
               		finalDrawAxisTroughGrid(gc, xaxis, yaxis,
       		               opp_x, yTroughGridDrawn, xGridLineList,
       		               xGridIndex, inc, gridLineStyle);
            }
		}

        // draw the front faces of the bars last
        for(i = firstLast.x; i <= firstLast.y && seriesList.size() != 0; i++)
        {
			thisIndex = i - firstLast.x;

			for(j = 0; j < seriesList.size(); j++)
            {
                ChartDataViewSeries thisSeries = (ChartDataViewSeries)seriesList.get(j);
                // Hidden or excluded series get no front face.
                if(! thisSeries.isVisible() || ! thisSeries.isIncluded()) continue;

				JCFillStyle fs;

                BarPoint bp = null;
                try {
                	bp = pts[thisIndex][j];
                }
                catch(ArrayIndexOutOfBoundsException aioobe) {}
                JCChartStyle cs = thisSeries.getStyle();
                fs = cs.getFillStyle();

                // A per-point style temporarily overrides the series style. pointFS is tested
                // again at the end of this loop to restore it, so every save is paired with a
                // restore.
                JCFillStyle pointFS = (pointStyles != null && thisIndex < pointStyles.length && j < pointStyles[thisIndex].length) ? pointStyles[thisIndex][j] : null;
                // Attributes are saved before being overridden and restored at the end of this
                // iteration, even when no front is drawn.
                if (pointFS != null) {
                    fs.saveAttributes();
                    fs.setColor(pointFS.getColor());
                    fs.setBackground(pointFS.getBackground());
                	fs.setFillPattern(pointFS.getFillPattern());
                	fs.setLinePattern(pointFS.getLinePattern());
                	fs.setThickness(pointFS.getThickness());
                	fs.setLineColor(pointFS.getLineColor());
    			}

                fs.chart = chartArea.chart;
				
				if(bp != null &&
					bp.front != null)
				{
                    // Shape code 1 draws the segment as a cone through appendArcData, in place of
                    // a rectangle.
                    if (chartArea.chart.n3dBarShapes != null && 
                    	chartArea.chart.n3dBarShapes.length > j &&
                    	chartArea.chart.n3dBarShapes[j] == 1)
                    { // Cone
                        chartArea.chart.outputDebug("Rotation=["+chartArea.getRotation()+"], inverted=["+inverted+"]");

                        int nRotation;
                        if (!inverted) {
                            // nRotation is 0 when the front width exceeds the top face's depth
                            // offset in y, else 90 minus the chart rotation. dHeightRatio =
                            // sin(nRotation in degrees) + 1, so rotation 60 gives nRotation 30 and
                            // a ratio of 1.5.
                            nRotation = (bp.front.width > bp.top[1].y) ? 0 : 90 - chartArea.getRotation();
                            double dHeightRatio = Math.sin(JCNumberUtil.degToRad(nRotation)) + 1;
                            // The centre is the middle of the front's width plus half the depth
                            // offset in x, raised by half of top[3].y; a second call with
                            // fDrawLine true adds the outline when a line colour is set.
                            chartArea.chart.appendArcData(bp.front.x + bp.front.width / 2 + bp.top[1].x / 2, bp.front.y - bp.top[3].y / 2, (int)(bp.front.width * .5), (int)(bp.top[1].y * -.5 * dHeightRatio), 0, nRotation, fs.getColor(), fs.getBackground(), fs.getFillPattern(), 1, bp.front.height, false);
                            if (fs.getLineColor() != null) {
                                chartArea.chart.appendArcData(bp.front.x + bp.front.width / 2 + bp.top[1].x / 2, bp.front.y - bp.top[3].y / 2, (int)(bp.front.width * .5), (int)(bp.top[1].y * -.5 * dHeightRatio), 0, nRotation, fs.getLineColor(), fs.getBackground(), fs.getFillPattern(), 1, bp.front.height, true, fs.getLinePattern(), fs.getThickness());
                            }
                        } else {
                            double dWidthRatio = Math.sin(JCNumberUtil.degToRad(90 - chartArea.getRotation())) + 1;
                            chartArea.chart.appendArcData(bp.front.x + bp.front.width - 1 + bp.top[1].x / 2, bp.front.y + bp.top[1].y + (bp.front.y + bp.front.height - (bp.front.y + bp.top[1].y)) / 2, (int)(bp.top[1].x * -.5 * dWidthRatio), (int)(bp.top[1].y * .5), 0, 90 - chartArea.getRotation(), fs.getColor(), fs.getBackground(), fs.getFillPattern(), 3, bp.front.width, false);
                            if (fs.getLineColor() != null) {
                                chartArea.chart.appendArcData(bp.front.x + bp.front.width - 1 + bp.top[1].x / 2, bp.front.y + bp.top[1].y + (bp.front.y + bp.front.height - (bp.front.y + bp.top[1].y)) / 2, (int)(bp.top[1].x * -.5 * dWidthRatio), (int)(bp.top[1].y * .5), 0, 90 - chartArea.getRotation(), fs.getLineColor(), fs.getBackground(), fs.getFillPattern(), 3, bp.front.width, true, fs.getLinePattern(), fs.getThickness());
                            }
						}
                    } else if (chartArea.chart.n3dBarShapes != null && 
                    		   chartArea.chart.n3dBarShapes.length > j &&
                    		   (chartArea.chart.n3dBarShapes[j] == 0x101 || chartArea.chart.n3dBarShapes[j] == 0x201)) 
                    { // Frustum
                        chartArea.chart.outputDebug("Rotation=["+chartArea.getRotation()+"], inverted=["+inverted+"]");

                        int nRotation;
                        if (!inverted) {
                            nRotation = (bp.front.width > bp.top[1].y) ? 0 : 90 - chartArea.getRotation();
                            double dHeightRatio = Math.sin(JCNumberUtil.degToRad(nRotation)) + 1;
                            int nWidth1 = 0, nWidth2 = 0;
                            int nTotalHeight = 0;
                            int nHeightR = bp.top[1].y;
                            boolean fLastSeries = false;
                            // Sums the front heights of every series in this stack. Series
                            // without a BarPoint or a front add nothing.
                            for (k = 0; k < seriesList.size(); k++) {
                                BarPoint bp2 = pts[thisIndex][k];
                                if (bp2 != null && bp2.front != null) nTotalHeight += bp2.front.height;
                            }
                            // Widths shrink in proportion to the height still above each slice.
                            // Heights 40, 30, 30 (total 100) with front width W give series 0
                            // widths W to 0.6W, series 1 0.6W to 0.3W, and series 2 0.3W to 0,
                            // marked as last.
                            if (j==0) {
                                nWidth1 = bp.front.width;
                                nWidth2 = (int)(bp.front.width * ((nTotalHeight - bp.front.height)/(double)nTotalHeight));
                            } else {
                                int nNowHeight = 0;
                                for (k = 0; k < j; k++) {
                                    BarPoint bp2 = pts[thisIndex][k];
                                    if (bp2 != null && bp2.front != null) nNowHeight += bp2.front.height;
                                }
                                // The depth radius shrinks by the same fraction as the slice's
                                // lower width.
                                nHeightR = (int)(bp.top[1].y * ((nTotalHeight - nNowHeight)/(double)nTotalHeight));
                                nWidth1 = (int)(bp.front.width * ((nTotalHeight - nNowHeight)/(double)nTotalHeight));
                                // Which slice is last is decided by series index, not by which
                                // series are visible.
                                if (j + 1 >= seriesList.size()) {
                                    fLastSeries = true;
                                    nWidth2 = 0;
                                } else {
                                    nWidth2 = (int)(bp.front.width * ((nTotalHeight - (nNowHeight + bp.front.height))/(double)nTotalHeight));
                                }
                            }
                            // Center, Rx, Ry1, Ry2, startAngle, rotateAngle, col, backcol, ptn, typ, nZ, fDrawLine, linePtn, lineWeight
                    		chartArea.chart.appendArcData(bp.front.x + bp.front.width / 2 + bp.top[1].x / 2, bp.front.y - bp.top[3].y / 2, nWidth1/2, (int)(nHeightR * -.5 * dHeightRatio), (nWidth2!=0)?nWidth2/2:0, nRotation, fs.getColor(), fs.getBackground(), fs.getFillPattern(), (!fLastSeries)?1:2, bp.front.height, false);
                            if (fs.getLineColor() != null) {
	                    		chartArea.chart.appendArcData(bp.front.x + bp.front.width / 2 + bp.top[1].x / 2, bp.front.y - bp.top[3].y / 2, nWidth1/2, (int)(nHeightR * -.5 * dHeightRatio), (nWidth2!=0)?nWidth2/2:0, nRotation, fs.getLineColor(), fs.getBackground(), fs.getFillPattern(), (!fLastSeries)?1:2, bp.front.height, true, fs.getLinePattern(), fs.getThickness());
                            }
                        } else {
                            // Same scheme as above with the roles of width and height swapped for
                            // horizontal bars, using arc types 3 and 4.
                            double dWidthRatio = Math.sin(JCNumberUtil.degToRad(90 - chartArea.getRotation())) + 1;
                            int nHeight1 = 0, nHeight2 = 0;
                            int nTotalWidth = 0;
                            int nWidthR = Math.abs(bp.top[1].x);
                            boolean fLastSeries = false;
                            for (k = 0; k < seriesList.size(); k++) {
                                BarPoint bp2 = pts[thisIndex][k];
                                if (bp2 != null && bp2.front != null) nTotalWidth += bp2.front.width;
                            }
                            if (j==0) {
                                nHeight1 = bp.front.height;
                                nHeight2 = (int)(bp.front.height * ((nTotalWidth - bp.front.width)/(double)nTotalWidth));
                            } else {
                                int nNowWidth = 0;
                                for (k = 0; k < j; k++) {
                                    BarPoint bp2 = pts[thisIndex][k];
                                    if (bp2 != null && bp2.front != null) nNowWidth += bp2.front.width;
                                }
                                nWidthR = (int)(bp.top[1].x * ((nTotalWidth - nNowWidth)/(double)nTotalWidth));
                                nHeight1 = (int)(bp.front.height * ((nTotalWidth - nNowWidth)/(double)nTotalWidth));
                                if (j + 1 >= seriesList.size()) {
                                    fLastSeries = true;
                                    nHeight2 = 0;
                                } else {
                                    nHeight2 = (int)(bp.front.height * ((nTotalWidth - (nNowWidth + bp.front.width))/(double)nTotalWidth));
                                }
                            }
                            // Center, Rx, Ry1, Ry2, startAngle, rotateAngle, col, backcol, ptn, typ, nZ, fDrawLine, linePtn, lineWeight
                    		chartArea.chart.appendArcData(bp.front.x + bp.front.width - 1 + bp.top[1].x / 2, bp.front.y + bp.top[1].y + (bp.front.y + bp.front.height - (bp.front.y + bp.top[1].y)) / 2, (int)(nWidthR * .5 * dWidthRatio), nHeight1/2, (nHeight2!=0)?nHeight2/2:0, 90 - chartArea.getRotation(), fs.getColor(), fs.getBackground(), fs.getFillPattern(), (!fLastSeries)?3:4, bp.front.width, false);
                            if (fs.getLineColor() != null) {
                        		chartArea.chart.appendArcData(bp.front.x + bp.front.width - 1 + bp.top[1].x / 2, bp.front.y + bp.top[1].y + (bp.front.y + bp.front.height - (bp.front.y + bp.top[1].y)) / 2, (int)(nWidthR * .5 * dWidthRatio), nHeight1/2, (nHeight2!=0)?nHeight2/2:0, 90 - chartArea.getRotation(), fs.getLineColor(), fs.getBackground(), fs.getFillPattern(), (!fLastSeries)?3:4, bp.front.width, true, fs.getLinePattern(), fs.getThickness());
                            }
                        }
                    } else if(fs.isCustomStackable()) {
						fs.fillImageRect(gc, bp.front.x, bp.front.y, bp.front.width, bp.front.height, bp.y >= 0, inverted);
					}
					else {
	                    // The fill orientation is set for this rectangle only and reset after
	                    // painting, so it does not carry over to the next series.
	                    fs.updateFillOrientation(new Rectangle(bp.front.x, bp.front.y, bp.front.width, bp.front.height),
    	                                         calcFillOrientation(bp.y, 0, inverted, yaxis.reversed));

        	            if (drawOutline) {
                        	fs.fillOutlineRect(gc, bp.front.x, bp.front.y, bp.front.width, bp.front.height, outlineColor);
                    	}
						else fs.fillRect(gc, bp.front.x, bp.front.y, bp.front.width, bp.front.height);
	                    fs.resetFillOrientation();
					}
				}

				if (pointFS != null) {
                    fs.restoreAttributes();
                }
			}
		}
		return;
	}

	// Perform a deep copy of the points for a bar face
	private Point [] copyPointArray(Point [] in) {
		// Used so each BarPoint owns its points while recalc keeps rewriting the same templates.
		int sz = in.length;
		Point [] out = new Point[sz];
		for(int i = 0; i < sz; i++) {
			out[i] = new Point(in[i].x, in[i].y);
		}
		return out;
	}
	
    // draws a bar face that is an array-coded polygon of relative distances
    // to each vertex
	void DrawBarFace(Graphics gc, Point [] points, int index, boolean is_top, int fillOrientation, boolean drawOutline) {
		JCFillStyle fstyle = ((ChartDataViewSeries)seriesList.get(index)).getStyle().getFillStyle();

    	int delta_x = chartArea.getDeltaX();
    	int delta_y = chartArea.getDeltaY();
		// Only the signs of the chart's raw depth offsets matter here: the top face is highlighted
		// when delta y is at most 0 and the side face when delta x is at most 0, otherwise they
		// are shaded.
		boolean is_hilite = (is_top && delta_y <= 0) || (!is_top && delta_x <= 0);

		fstyle.chart = chartArea.chart;

        Polygon poly = new Polygon();
        // Offsets are summed into vertices: (100,50), (4,-3), (20,0), (-4,3) give (100,50),
        // (104,47), (124,47), (120,50).
        for(int j = 0; j < points.length; j++)
        {
            if(j == 0)
          		poly.addPoint(points[j].x, points[j].y);
            else
           	    poly.addPoint(poly.xpoints[j - 1] + points[j].x, poly.ypoints[j - 1] + points[j].y);
        }
        fstyle.updateFillOrientation(poly.getBounds(), fillOrientation);
        if(is_hilite) {
        	if(drawOutline) fstyle.fillOutlinePolygonHighlight(gc, poly, outlineColor);
            else fstyle.fillPolygonHighlight(gc, poly);
        }
        else {
        	if(drawOutline) fstyle.fillOutlinePolygonShadow(gc, poly, outlineColor);
            else fstyle.fillPolygonShadow(gc, poly);
        }
        fstyle.resetFillOrientation();
	}

    /** Calculates the fill orientation for a bar from the bar orientation, the
     *  y value relative to the origin, and whether the y-axis is reversed.
     */
	protected int calcFillOrientation(double yval, double origin, boolean inverted, boolean reversed) {	
        // Vertical bars get 2 or 1 and horizontal bars 3 or 4. The first of each pair applies when
        // yval is at least origin on a normal axis or below it on a reversed one: a horizontal bar
        // with yval -5 on a reversed axis gets 3.
        if (!inverted) {    			
		    if ( (!reversed && (yval >= origin)) || 
		         (reversed && (yval < origin)) ) {        		
        		return 2;
            }
        	else {
        		return 1;
            }  
        } else {            
        	if ( (!reversed && (yval >= origin)) || 
        	     (reversed && (yval < origin)) ) {
        		return 3;
        	}
        	else {
        		return 4;
        	}
        }
    }

	/**
	 * Translates p in place into drawing-area coordinates and returns the segment nearest to it,
	 * or null when none was measured. In 3D or 100% mode, top and side faces are measured first;
	 * front rectangles are then measured for visible series outside holes. Ties go to the later
	 * segment because of <=.
	 */
	public JCDataIndex pick(Point p, int focus)
	{
		Rectangle r = chartArea.getDrawingArea();

		p.x -= r.x;  /* translate to our coordinates */
		p.y -= r.y;

		int i, j, series, point;
		series = -1;
		point = -1;
		JCDataIndex di = null;
		int length, len, len_top, len_side, thisIndex;
		length = Integer.MAX_VALUE;

		int delta_x = chartArea.getDeltaX();
		int delta_y = chartArea.getDeltaY();
		boolean is_3d = delta_x != 0 || delta_y != 0;

		int nsets = seriesList.size();
   		if(nsets == 0 || firstLast == null || pts == null) return null;
	    int npoints = firstLast.y - firstLast.x + 1;

		if(is_3d || is_100_percent ) {
			int ibeg, inc;

			boolean more_sbars;
			if(opp_x != 0) {
				ibeg = firstLast.y;
				inc = -1;
				more_sbars = ibeg >= firstLast.x;
			}
			else {
				ibeg = firstLast.x;
				inc = 1;
				more_sbars = ibeg <= firstLast.y;
			}

			for (i = ibeg; more_sbars; i += inc) {
				more_sbars = ((opp_x != 0) ? i > firstLast.x : i < firstLast.y);

				thisIndex = i - firstLast.x;

				BarPoint [] lp = pts[thisIndex];

				for(j = 0; j < seriesList.size(); j++)
				{
					if(lp[j] == null) continue;

					len_top  = JCChartUtil.distanceTo3dPolygon(p.x, p.y, lp[j].top, inverted, focus);
					len_side = JCChartUtil.distanceTo3dPolygon(p.x, p.y, lp[j].side, inverted, focus);

					// A segment wins if either face is at least as close as the best so far, and
					// the smaller of its two distances becomes the new best.
					if(len_top <= length || len_side <= length)
					{
						series = j;
						point = i;
						length = Math.min(len_side, len_top);
					}
	            }
			}
		}

		for(i = firstLast.x; i <= firstLast.y; i++) {
			thisIndex = i - firstLast.x;

			if(pts[thisIndex] == null) continue;

	        for(j = 0; j < pts[thisIndex].length; j++) {
	            ChartDataViewSeries thisSeries = (ChartDataViewSeries)seriesList.get(j);
	            if(! thisSeries.isVisible()) continue;

				BarPoint bp = null;
	            try {
	            	bp = pts[thisIndex][j];
	            }
	            catch(ArrayIndexOutOfBoundsException aioobe) {}

	            // Hole checks use the clipped x start and the series' own y value stored by
	            // recalc.
	            if(bp == null || bp.x == holeValue || bp.y == holeValue) continue;

				if(bp.front != null) {
					len = JCNumberUtil.distance(p.x, p.y, bp.front);
					if(len <= length)
					{
						series = j;
						point = i;
						length = len;
					}
				}
			}
		}
		if(series >= 0 && point >= 0)
		{
			di = new JCDataIndex(point, (ChartDataViewSeries)seriesList.get(series), series);
			di.distance = length;
		}
		return di;
	}

	/**
	 * Returns the centre of the segment's front rectangle in the same drawing-area coordinates
	 * pick works in, or null for a missing segment, one with no front, or a hole.
	 */
	public Point unpick(int pt, int seriesIndex) {
		Point p;
		double yvalue, xvalue;
		BarPoint bp = null;
		try {
			bp = pts[pt - firstLast.x][seriesIndex];
		}
		catch(ArrayIndexOutOfBoundsException aioobe) {}

		if(bp == null || bp.front == null) return null;
		yvalue = bp.y;
		xvalue = bp.x;
		int point_x = -1, point_y = -1;

		if(yvalue != holeValue && xvalue != holeValue)
		{
			point_y = bp.front.y + bp.front.height / 2;
			point_x = bp.front.x + bp.front.width / 2;
		}
		else return null;

		p = new Point(point_x, point_y);
		return p;
	}

	/**
	 * Edit state shared by startEdit, showEdit and endEdit: the drawing area and the bar
	 * orientation, both captured when an edit starts.
	 */
	Rectangle r = null;
	boolean editInverted = false;

	/**
	 * Must run before showEdit and endEdit; clearing start and end makes the first showEdit create
	 * them instead of redrawing an old band.
	 */
	void startEdit(JCDataIndex di)
	{
		r = chartArea.getDrawingArea();
		editInverted = di.dataView.getXAxis().vertical;
		end = null;
		start = null;
	}

	Point start = null;
	Point end = null; // temporary rectangle

	void showEdit(JCDataIndex di, int x, int y) {
		if(di == null || di.dataView != dataObject) return;
		BarPoint bp = null;
		try {
			bp = pts[di.point - firstLast.x][di.series.getParent().getSeriesIndex(di.series)];
		}
		catch(ArrayIndexOutOfBoundsException aioobe) {}

		if(bp == null) return;

		// Draws the previous band again at its old corners before moving them; endEdit makes this
		// same call once more with the last corners.
		if(start != null && end != null) {
			chartArea.drawRubberBand(end, start);
		}
		else {
			start = new Point(0, 0);
			end = new Point(0, 0);
		}

		// Horizontal bars stretch the band from the mouse x to the bar's left edge across the
		// bar's height; vertical bars stretch it from the mouse y to the bar's bottom across its
		// width. Adding r converts back from drawing-area to component coordinates.
		if(editInverted) {
			start.x = x;
			start.y = bp.front.y + r.y;
			end.x = bp.front.x + r.x;
			end.y = bp.front.y + r.y + bp.front.height;
		}
		else {
			start.x = bp.front.x + r.x;
			start.y = y;
			end.x = bp.front.x + r.x + bp.front.width;
			end.y = bp.front.height + bp.front.y + r.y;
		}
		chartArea.drawRubberBand(end, start);
	}

	// return the new, adjusted pixel position
	int endEdit(JCDataIndex di, int x, int y) {
		if(di == null || di.dataView != dataObject) return -1;
		chartArea.drawRubberBand(end, start);

		BarPoint bp = pts[di.point - firstLast.x][di.series.getParent().getSeriesIndex(di.series)];

		int axis_pos = yaxis.toPixel(yaxis.origin.value, drawFront);
		// actual_negative compares the front with the origin pixel; for vertical bars it is true
		// when the front's top is above the origin.
		boolean actual_negative = (editInverted ? (bp.front.x >= axis_pos) : (bp.front.y < axis_pos));
		int newh;
		// Example for a vertical bar with front y 200, height 100, origin pixel 300 and mouse at
		// 180 in drawing-area coordinates: actual_negative is true, newh = 300 - 180 = 120, and
		// the result is 300 - 120 = 180.
		if(actual_negative) {
			newh = editInverted ? (x - r.x - bp.front.x) : ((bp.front.y + bp.front.height) - (y - r.y));
		}
		else {
			newh = editInverted ? (x - r.x - (bp.front.x + bp.front.width)) : (bp.front.y - (y - r.y));
		}
		int off = editInverted ? (axis_pos + newh) : (axis_pos - newh);

		return off;
	}
}
