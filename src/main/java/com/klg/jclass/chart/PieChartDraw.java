package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PieChartDraw extends ChartDraw {

    protected PieChartInfo pieInfo;

    JCPieChartFormat pcf;
    /**
     * Pixel depth of the bottom plane below the top; 0 for flat or exploded pies.
     */
    protected int delta_y;
    Color outlineColor;
    protected int num_pies;
    int num_lines;
    int num_pies_line;
    protected int box_width;
    protected int box_height;
    int pie_offset;
    int first_point;
    int graph_left;
    int graph_top;
    transient ChartText[] cLabels;
    int label_height;
    int explode_offset;

    /**
     * Marks a corner that was never computed.
     */
    public static final int COORD_DEFAULT_VALUE = -2;
    public static final int COORD_ZERO_SLICE = -1;
    /**
     * Index given to holes and hidden series.
     */
    public static final int INDEX_HOLE = -2;
    /**
     * order[] value for positions after the shown slices.
     */
    public static final int INDEX_NOT_DRAWN = -1;
    /**
     * Results of pie_hit.
     */
    public static final int HIT_NOWHERE = 0;
    public static final int HIT_TOP = 1;
    public static final int HIT_EDGE = 2;
    public static final String ERRMSG_BIG_ERROR = "Big Error!";

    public PieChartDraw() {
	super();
	pieInfo = null;
	pcf = null;
	delta_y = 0;
	outlineColor = Color.black;
	num_pies = 0;
	num_lines = 0;
	num_pies_line = 0;
	box_width = 0;
	box_height = 0;
	pie_offset = 0;
	first_point = 0;
	graph_left = 0;
	graph_top = 0;
	label_height = 0;
	explode_offset = 0;
    }

    public PieChartInfo getPieInfo() {
	return pieInfo;
    }

    public void recalc() {
	chartArea.chart.outputDebug( "PieChartDraw::recalc");
	super.recalc();
        calcTransientData();
        pieInfo = (PieChartInfo)dataObject.getTransientData();
	Rectangle pa = chartArea.getPlotRect();

	graph_left = pa.x;
	graph_top = pa.y;
	int graph_width = Math.max(pa.width - 1, 0);
	int graph_height = Math.max(pa.height - 1, 0);

	int numLabels = 0;
        String[] pLabels = new String[numLabels];
	cLabels = new ChartText[numLabels];

	label_height = 0;
	for (int i=0; i< numLabels; i++) {
	   if ((pLabels[i] = dataObject.getPointLabel(i)) != null) {
		cLabels[i] = new ChartText();
		cLabels[i].setText( pLabels[i] );
		cLabels[i].setParentChart( (JCChart)chartArea.getParent() );
		cLabels[i].setParentRegion( chartArea );
		int cHeight = cLabels[i].getHeight();
                label_height = Math.max (label_height, cHeight);
	   }
	   else {
		cLabels[i] = null;
	   }
	}

	dataObject.getNumSeries();
	// With no pies the layout fields keep their previous values.
	if (num_pies == 0)
	    return;

	int passback[] = pieLayout( num_pies, pa);
	num_lines = passback[0];
	num_pies_line = passback[1];

	// Integer division, so any leftover pixels stay unused at the right and bottom.
	box_width = graph_width / num_pies_line;
	box_height = graph_height / num_lines;

	explode_offset = pcf.getExplodeList() == null ? 0 : pcf.getExplodeOffset();

	// Reserves label height and explode offset on both sides, plus 2 pixels.
	int avail_width = Math.max(box_width - label_height*2 - explode_offset*2
				- 2, 0);
	int avail_height = Math.max(box_height - label_height*2 - explode_offset*2
				- 2, 0);

	// Take elevation into account. The pie is centered in its box,
	// leaving room for the label and the exploded slices.
	// Elevation is ignored when slices are exploded.

	double elevation;
	if (pcf.getExplodeList() == null)
	    elevation = JCNumberUtil.degToRad(Math.max (0, chartArea.getElevation()));
	else
	    elevation = 0.0;

	double sin_elevation = Math.sin(elevation);
	double cos_elevation = Math.cos(elevation);
	double factor = (chartArea.getDepth())/ 100.0;
	// A pie's total height is pie_width * (cos + factor * sin), the ellipse plus its depth.
	// Example: avail 200x100, elevation 30 and depth 20 give factor 0.2, and 200 * 0.966 = 193 >
	// 100. So pie_width = 100 / 0.966 = 103, pie_height = 89 and delta_y = 10.
	int k = 1;
	int pie_width = 0;
	// Determine major axis of pie, then calc the minor axis. Prevent pie
	// from being bigger than the space available in the box
	if (avail_width*(cos_elevation + k*factor * sin_elevation) < avail_height)
	    pie_width = avail_width;
	else
	    pie_width = (int)((avail_height /
			(cos_elevation + k*(factor * sin_elevation))));

	int pie_height = (int)(pie_width*cos_elevation);
	// Pies only use a vertical depth offset
	chartArea.setDeltaX(0);
	// delta_y uses the width before the odd rounding below.
	delta_y = (int)(pie_width*(factor * sin_elevation));
        chartArea.setDeltaY(delta_y);

	// Even sizes are lowered by one so width and height end up odd (for example, 100 becomes 99);
	// odd sizes stay.
	if (pie_width != (pie_width | 1))
	    pie_width = (pie_width | 1) -2;
	if( pie_height != (pie_height | 1))
	    pie_height = (pie_height | 1) -2;

	pieInfo.width = pie_width;
	pieInfo.height= pie_height;
	chartArea.chart.outputDebug("PieChartDraw::recalc (pieInfo w,h=" + pieInfo.width + "," +pieInfo.height +")");

	// Centres the pie horizontally in its box; a pie wider than the box starts at the box edge.
	pie_offset = ((box_width - pie_width) / 2);
	if( pie_offset < 0)
	    pie_offset = 0;

    }


    public void draw(Graphics gc) {
	chartArea.chart.outputDebug( "PieChartDraw::draw");
	Rectangle clipBounds = null;
	
	if (gc != null) {
	    clipBounds = gc.getClipBounds();
	    // gc may be null; then there is no clip test or translation, and the helpers test gc
	    // before their own Graphics calls.
	    if ( clipBounds != null && ((clipBounds.width == 0) || (clipBounds.height == 0)) )
	        return;
	    gc.translate(chartArea.getPlotRect().x, chartArea.getPlotRect().y);
	}

	// The layout is computed on the first draw if recalc has not run yet.
	if (pieInfo == null) {
	    recalc();
	}

	chartArea.getPlotRect();
	if (num_pies == 0)
	    return;

	outlineColor = dataObject.getOutlineColor();

	int pie_num = 0;
	// Tile the pies across the drawing area.
	int box_x, box_y, k, l;
	for( k = 0, box_y = graph_top; k < num_lines; k++, box_y += box_height) {
	    for( l = 0, box_x = graph_left; l < num_pies_line;
		  l++, pie_num++, box_x += box_width) {

		int x,y;
		x = box_x + pie_offset;
		// The pie, its depth and the label height are centred vertically in the box; the label is
		// placed under the pie.
		y = box_y + (box_height - pieInfo.height -
						delta_y - label_height) / 2;
		// The last row may be partly empty. Boxes past num_pies are skipped but still advance
		// pie_num.
		if (pie_num >= num_pies)
		    continue;
		pieInfo.data[pie_num].nX = x;
		pieInfo.data[pie_num].nY = y;

		// Draw the pie.
		if (pieInfo.data[pie_num].zero_pie == false) {
		    Rectangle fillOrientRect = new Rectangle(
					pieInfo.pos[pie_num].cx,
					pieInfo.pos[pie_num].cy,
					pieInfo.width,
					pieInfo.height);
		    // Painting order matters here. The bottom plane, shifted down by delta_y, and the side
		    // wall are painted first so the top plane covers them. With delta_y 0 (flat or
		    // exploded pies) there is no bottom. The first drawPiePlane call also stores the
		    // explode offsets that later calls read.
		    if( delta_y != 0) {
			drawPiePlane(gc, seriesList, pieInfo.data[pie_num],
				pieInfo, x, y + delta_y, pie_num,
				false, fillOrientRect, false);
			drawPieEdge(gc, pieInfo.data[pie_num], pieInfo,
					x, y, fillOrientRect);

		    }

		    // A second top-plane pass with fStrokeOnly records the slice outlines after the fill.
		    drawPiePlane(gc, seriesList, pieInfo.data[pie_num],
				pieInfo, x, y, pie_num, true, fillOrientRect, false);

		    drawPiePlane (gc, seriesList, pieInfo.data[pie_num],
				pieInfo, x, y, pie_num, true, fillOrientRect, true);
		    drawPieLines( gc, seriesList, pieInfo.data[pie_num],
				pieInfo, x, y, pie_num);
		}
		// Draw the pie's label, if it exists
		if (pie_num + first_point < cLabels.length) {
		    // only one text element for entire pie
		    ChartText pie_label = cLabels[pie_num + first_point];
		    if (pie_label != null ) {
			int cWidth = pie_label.getWidth();
			pie_label.getHeight();
			pie_label.setLocation ( box_x+ (box_width -
					cWidth)/2,
				y + pieInfo.height +delta_y +explode_offset);
			pie_label.draw(gc);
		    }
		}
		// The outline is drawn last so it stays on top of the fills and the label.
		if (pieInfo.data[pie_num].zero_pie == false )
		    drawPieCircle(gc, seriesList, pieInfo.data[pie_num],
					pieInfo, x, y, pie_num);
	    }
	    box_x = graph_left;
	}// rows loop
	return;
    }


    /**
     * Picks how many pies go on each line so that the cell side, min(width / perLine, height /
     * lines), is as large as possible. It returns {lines, pies per line}. Example: 4 pies in a
     * 400x200 plot start at 4 per line with size min(100, 200) = 100. 5 per line exceeds the pie
     * count, and 3 per line also gives 100, which is no gain, so the result is 1 line of 4.
     */
    private int[] pieLayout( int num_pies,   Rectangle plotRect) {
	chartArea.chart.outputDebug("PieChartDraw::pieLayout (num=" + num_pies +
				", rect x,y,w,h="+plotRect.x + "," +plotRect.y+"," +plotRect.width +
				"," +  plotRect.height +")");
	int num_pies_line = 0;
	int pie_size = 0;
	int tmp_pies_line = 0;
	boolean done = false;
	int tmp_pie_size = 0;
	boolean dir = true;      /* start by looking for more per line */
	boolean upBound = false; /* reached maximum */
	boolean downBound = false; /* reached minimum */
	int num_lines = 0;

	// Starts near sqrt(n) scaled by the plot's aspect ratio; a zero-height plot puts all pies on
	// one line.
	if (plotRect.height == 0) {
	    num_pies_line = num_pies;
	} else  {
	    // heuristics to devise better start value
	    num_pies_line = Math.min(num_pies, (int)((Math.sqrt(num_pies) *
				 (double)(plotRect.width)/(double)(plotRect.height))));
	}

	if (num_pies_line < 1)
	    num_pies_line = 1;
	pie_size = Math.min((plotRect.width / num_pies_line),
		(plotRect.height / (int)Math.ceil((double)num_pies/
		(double)num_pies_line)));

	/*
	 * Starting at the given value, adjust the number of pies per line
	 * to maximize the size of each pie.
	 */
	while (done == false) {
	    // Steps up first and tries down if that does not help. Once a step helps, the search keeps
	    // going that way and stops at the first step that does not strictly improve.
	    tmp_pies_line = num_pies_line;
	    if (dir == true)
		tmp_pies_line++;
	    else
		tmp_pies_line--;

	    if (tmp_pies_line > num_pies) {
		if (upBound == true || downBound == true)
		    done = true;
		else
		    if (dir == true)
			dir = false;
		    else
			done = true;
		continue;
	    }
	    // Zero pies per line ends the search, since the division below needs at least one.
	    if (tmp_pies_line == 0) {
		done = true;
		continue;
	    }

	    tmp_pie_size = Math.min((plotRect.width / tmp_pies_line),
				(plotRect.height / (int)Math.ceil(
				(double)num_pies/(double)tmp_pies_line)));
	    if (tmp_pie_size > pie_size) {
		num_pies_line = tmp_pies_line;
		pie_size = tmp_pie_size;
		if (dir == true)
		    upBound = true;
		else
		    downBound = true;
	    }
	    else
		if (upBound == true || downBound == true)
		    done = true;
		else
		    if (dir == true)
			dir = false;
		    else
			done = true;
	}

	// Rounds up, so for example 5 pies at 2 per line make 3 lines.
	num_lines = num_pies / num_pies_line;
	if (num_lines != (double)num_pies / num_pies_line)
	    num_lines = num_lines + 1;
	int[] passBack = new int[2];
	passBack[0] = num_lines;
	passBack[1] = num_pies_line;
	return passBack;
    }


/*
======================================================================
Compute the slices to draw in the "other" slice, if any.
num_slices = the total number of slices for this pie.
The number of the slices displayed in the pie is described
by 'pPieData.num_slices_pie', the value returned is the
value of 'pPieData.other_flag'.  If <= 0, no changes have
been made to the slice displays in a user visible manner.
>0 if the "other" slice containing other data is drawn.
This function fills in the percents of the displayed pie
slices, as well as setting the values of
pPieData.percents[].index to the series number of
each drawn slice.
There is not much condition checking within this function,
it is assumed that it has been called correctly.

Pie charts can optionally have the slices ordered by size,
the default is no sorting of the slices.
pPieData.sortPoints[...].y is the value of the series that this
slice represents.  pPieData.sortPoints[...].index is the index of
the original data series element.
=====================================================================*/
    private int computeOtherSlice(List seriesList, int pie_num, int num_slices,
			PieData pPieData) {

	chartArea.chart.outputDebug( "PieChartDraw::computeOtherSlice");
	int min_pie_slices = Math.min(num_slices, pcf.getMinSlices());
	// thresholdValue is a percentage; for example, 5 becomes 0.05 and is compared with shares of
	// ysum.
	double pie_threshold_value = (pcf.getThresholdValue()) / 100.00;
	/*
	 * Get the sum of all the slices, taking care to ignore
	 * negative data values.
	 */
	double ysum = 0.0;
	double holeValue = dataObject.getHoleValue();
	for (int i=0; i< num_slices; i++) {
	    ChartDataViewSeries thisSeries = (ChartDataViewSeries)seriesList.get(i);
	    double x = thisSeries.getX(pie_num);
	    double y = thisSeries.getY(pie_num);
	    pPieData.sortPoints[i].index = i;
	    // Holes (either coordinate equal to the hole value) and hidden series get y = -1 and
	    // INDEX_HOLE. They add nothing to ysum and always end up in "other" with a 0 share.
	    // Negative values count as 0.
	    if ((y != holeValue) && (x != holeValue) && (thisSeries.isVisible())) {
		if (y < 0) {
		    y = 0;
		} else {
		    ysum += y;
		}
	    } else {
		y = -1;
		pPieData.sortPoints[i].index = INDEX_HOLE;
	    }
	    pPieData.sortPoints[i].y = y;
	}
	// zero_pie is set when every value is zero, negative or a hole; all percents are then 0.
	pPieData.zero_pie = (ysum == 0);

	/*
	 * Mark the exploded slices of this particular point.
	 * Note the series# itself is NOT one of the slice numbers!
	 */
	Point[] exList = pcf.getExplodeList();
	// Each explode entry is (point index, series index). -10 marks the "other" slice, which uses
	// the last exploded slot; series indexes at or above num_slices are ignored.
	if (exList != null) {
	    for (int i=0; i< exList.length; i++) {
		// If this point is found in the list
		if (pie_num == exList[i].x) {
		    // the "other" slice is marked with -10
		   if (exList[i].y == -10)
			pPieData.exploded[pPieData.exploded.length-1] = true;
		   else
		       if (exList[i].y < num_slices) // must be a real slice.
			   pPieData.exploded[exList[i].y] = true;
		}
	    }
	}


	// Slice sorting by magnitude.
	switch (pcf.sortOrder) {
	    // sortOrder 1 sorts slices ascending, 2 descending; any other value keeps series order.
	    case 1: // ascending
		if (pPieData.sortPoints != null)
		    Collections.sort(Arrays.asList(pPieData.sortPoints), new PieSortAscending());
		break;
	    case 2: // descending
		if (pPieData.sortPoints != null)
		    Collections.sort(Arrays.asList(pPieData.sortPoints), new PieSortDescending());
		break;
	    default:
		break;
	}

	// Compute percents based on data values.
	int i;
	for (i=0; i< num_slices;i++) {
	    if (pPieData.sortPoints[i].y >= 0)
		pPieData.percents[i].pct = (pPieData.zero_pie ?
				0 : pPieData.sortPoints[i].y / ysum);
	    else
		pPieData.percents[i].pct = 0;

	    pPieData.percents[i].index = pPieData.sortPoints[i].index;
	}

	/*
	 * Compute the "other" slice of the pie, if necessary.
	 */

	pPieData.other_slice = -1;
	boolean other_flag = false; // with all values positive, no "other"
	double pct_sum = 0;
	boolean incl_other = true;
	int m = 0;
	int num_slices_pie = num_slices;
	switch (pcf.sortOrder) {
	    case 0: {
		// Even an unsorted pie walks the values smallest first to choose the "other" members,
		// while percents[] keeps series order for the slices that stay.
		if (pPieData.sortPoints != null)
		    Collections.sort(Arrays.asList(pPieData.sortPoints), new PieSortAscending());
		// percents[num_slices] is the spare slot that accumulates the "other" total.
		pPieData.percents[num_slices].pct = 0;
		pPieData.percents[num_slices].index = num_slices;
		for (m=0,i=0; i < num_slices && num_slices_pie >= min_pie_slices; i++) {
		    double tmp_pct = 0;
		    if (pPieData.sortPoints[i].y >= 0) { // allow negative values
			tmp_pct = (pPieData.zero_pie ? 0 :
				pPieData.sortPoints[i].y / ysum);
			// Method 0 tests each slice's own share against the threshold; method 1 tests the
			// "other" total that would result.
			switch (pcf.thresholdMethod) {
			    case 0:
				incl_other = ( tmp_pct < pie_threshold_value);
				break;
			    case 1:
				incl_other = ((pct_sum + tmp_pct) < pie_threshold_value);
				break;
			    default:
				System.out.println(ERRMSG_BIG_ERROR);
				break;
			}
		    } else
			incl_other = true;

		    if (incl_other) {
			// Add it to the "other" slice & reposition the lower
			// magnitude data. The "other" slice is to be appended LAST.
			pPieData.percents[num_slices_pie].pct += tmp_pct;
			pct_sum = pPieData.percents[num_slices_pie].pct;
			for (m=0; m < num_slices_pie; m++) {
			    // The slice to remove is found by its percentage. When two slices share a value,
			    // the first match in display order is removed, which need not be the series that
			    // was tested.
			    if (pPieData.percents[m].pct == tmp_pct) {
				m++;
				break;
			    }
			}
			// Starting from the next lower magnitude data item,
			// move the values down in the list
			for (; m <= num_slices_pie; m++) {
			    pPieData.percents[m-1].pct = pPieData.percents[m].pct;
			    pPieData.percents[m-1].index = pPieData.percents[m].index;
			}
			// A slice with a value of 0 does not by itself
			// create the "other" slice.
			if (tmp_pct > 0)
			    other_flag = true;
			num_slices_pie--; // pie wedge not going to be drawn
		    } // If not included in "other" slice, take next data point
		}
		if (other_flag == true) {
		    // A slice becomes a part of the "other" slice, if not true,
		    // the slice values will be 0 for the "other" slice section.
		    pPieData.other_slice = num_slices_pie;
		    num_slices_pie++; // add the "other" slice
		}
	    }
	    break;

	    case 1: {
		// Compute the "other" slice of the pie
		for (i = 0; i < num_slices; i++) {
		    // Stops once the entries from i on number fewer than min_pie_slices.
		    if (num_slices - i < min_pie_slices)
			break;
		    if (pPieData.sortPoints[i].y >= 0) { // allow negative values
			switch (pcf.thresholdMethod) {
			    case 0:
				incl_other = (pPieData.percents[i].pct <
					pie_threshold_value);
				break;
			    case 1:
				incl_other = ((pct_sum + pPieData.percents[i].pct) <
				    pie_threshold_value);
				break;
			    default:
				System.out.println(ERRMSG_BIG_ERROR);
				break;
			}
		    } else
			incl_other = true;

		    if (incl_other) {
			// percents[i] becomes the running "other" total. m ends at the last entry folded in,
			// so percents[m] holds the full total.
			pPieData.percents[i].pct += pct_sum;
			pct_sum = pPieData.percents[i].pct;
			other_flag = true;
			m = i;
		    }
		}
		    if (other_flag == true) {
			// Only keep the "other" slice if it has a positive share
			if (pPieData.percents[m].pct > 0) {
			    // Example: with 5 slices and m = 1, entries 0 and 1 fold into "other",
			    // num_slices_pie = 4 and other_slice = 3. The copy below moves entries 2..5 to
			    // 0..3, so the "other" entry written at index 5 lands at index 3.
			    num_slices_pie = num_slices - m;
			    pPieData.other_slice = num_slices_pie - 1;

			    pPieData.percents[num_slices].pct = pPieData.percents[m].pct;
			    pPieData.percents[num_slices].index = num_slices;
			} else {
			    num_slices_pie = num_slices - m - 1;
			    other_flag = false;
			}
			for (i = m + 1; i <= num_slices; i++) {
			    pPieData.percents[i - m - 1].pct =
						pPieData.percents[i].pct;
			    pPieData.percents[i - m - 1].index =
						pPieData.percents[i].index;
			}
		    }
	    }
	    break;

	    case 2: {
		// Collect the smallest slices, which are at the end of the
		// list, into the "other" slice.
		m = num_slices - 1;
		for (i = m; i >= 0; i--) {
		    if (i + 1 < min_pie_slices)
			break;
		    if (pPieData.sortPoints[i].y >= 0) { // allow negative values
			switch (pcf.thresholdMethod) {
			    case 0:
				incl_other = pPieData.percents[i].pct <
					pie_threshold_value;
				break;
			    case 1:
				incl_other = ((pct_sum + pPieData.percents[i].pct) <
					pie_threshold_value);
				break;
			    default:
				System.out.println(ERRMSG_BIG_ERROR);
				break;
			}
		    } else
			incl_other = true;

		    if (incl_other) {
			pPieData.percents[i].pct += pct_sum;
			pct_sum = pPieData.percents[i].pct;
			m = i;
			other_flag = true;
		    } else
			break;
		}
		if (other_flag == true) {
		    if (pPieData.percents[m].pct > 0) {
			pPieData.percents[m].index = num_slices; //append "other" slice
			num_slices_pie = m + 1;
			pPieData.other_slice = m;
		    } else {
			num_slices_pie = m;
			other_flag = false;
		    }
		}
	    }
	    break;

	    default:
		System.out.println(ERRMSG_BIG_ERROR);
		break;
	}
	// set remaining members of pPieData > those set in the for loop.
	pPieData.num_slices_pie = num_slices_pie;
	pPieData.other_flag = other_flag ? 1 : 0;

	return (pPieData.other_flag);
    }


// Draws the slices of one pie plane: the top (is_top) or the shadowed
// bottom. With fStrokeOnly set, only the slice outlines are recorded.
    private void drawPiePlane(Graphics gc, List seriesList, PieData pPieData,
				PieChartInfo pPie, int x, int y, int pie_num,
				boolean is_top, Rectangle fillOrientRect,
				boolean fStrokeOnly) {

	chartArea.chart.outputDebug("PieChartDraw::drawPiePlane (x,y=" + x +"," +y+
			"), pie_num=[" + pie_num + "], fStroke=[" +  fStrokeOnly + "]");

	double start_angle = pcf.getStartAngle();
	double arc_sum = 0;

	for(int slice = 0; slice < pPieData.num_slices_pie; slice++ ) {
	    JCFillStyle fstyle = getPieSliceFillStyle(pPieData, slice);
	    fstyle.chart = chartArea.chart;
	    double arc_angle = (pPieData.percents[slice].pct) * 360;
	    /*
	    * if the last draw pie slice uses rounding, it could be off by
	    * a single degree from the start angle. the last drawn slice
	    * HAS to end at that location, so adjust the delta for the angle.
	    */
	    if (slice == pPieData.lastDrawnSlice) {
		// Example with start 90 and shares 0.335, 0.335, 0.33: the first two slices round to 121
		// each, leaving start_angle at 208. The last slice then gets 208 - 90 = 118, and the total
		// is exactly 360. A sole slice yields 0 here and is raised to 360.
		if (arc_sum >= 360) // adjust last slice if necessary.
		    arc_angle = 0;
		else {
		    arc_angle = start_angle - pcf.getStartAngle();
		    if (arc_angle < 0 || (arc_angle == 0 && arc_sum == 0))
			arc_angle += 360.0;
		}
	    }

	    // Draw the slice
	    pPieData.percents[slice].nStartAngle = (int)Math.round(start_angle);
	    if( arc_angle != 0) {
		int int_angle = (int)Math.round(arc_angle);
		pPieData.percents[slice].nAngle = int_angle;
		if (int_angle != 0) {

		    //get position where exploded slice begins
		    if (pPieData.exploded[pPieData.percents[slice].index]) {
			// The offset points along the slice middle, at the start angle minus half the integer
			// extent. It is stored in pPie.pos[pie_num].offset[slice], which drawPieCircle and
			// drawPieLines read, so this must run before them.
			int bisected_angle = (int_angle/2);

			calcExplodeOffset ((int)Math.round(start_angle),
				bisected_angle, explode_offset,
				pPie.width/2,
				pPie.pos[pie_num].offset[slice]);
		    }

		     // Fill the arc.
		    Point offset = pPie.pos[pie_num].offset[slice];
		    fstyle.updateFillOrientation(fillOrientRect, 5);

		    if (!fStrokeOnly) {
			if (is_top)
			    fstyle.fillArc(gc, x + offset.x, y + offset.y, pPie.width,
			    pPie.height, (int)(Math.round(start_angle)),
			    -1 * (int_angle));
			else
			    fstyle.fillArcShadow(gc, x + offset.x, y + offset.y, pPie.width,
				pPie.height, (int)(Math.round(start_angle)),
				-1 * (int_angle));
		    }
		    else {
			// Record the arc edge
			chartArea.chart.appendArcData (x + offset.x + (pPie.width/2),
					y + offset.y + (pPie.height/2),
					pPie.width/2,
					pPie.height/2,
					(int)(Math.round(start_angle)),
					-1 * (int_angle),
					fstyle.getLineColor() == null ? outlineColor : fstyle.getLineColor(),
					outlineColor, 0, 64, 0, true,
					fstyle.getLinePattern(),
					fstyle.getThickness());
		    }
		    fstyle.resetFillOrientation();
		}
		start_angle -= int_angle;  // add cumulative value
		arc_sum += int_angle;
		if( start_angle < 0)
		    start_angle += 360.0;
	    } // positive value

	} // slice loop

	return;
    }


    /*
    ===================================================================
    Draws the outline of the top of a drawn pie. Arcs of slices that
    are not exploded are drawn together; exploded slices add their
    x & y offsets to x,y.
    ===================================================================
    */
    private void drawPieCircle(Graphics gc, List seriesList, PieData pPieData,
                               PieChartInfo pPie, int x, int y, int pie_num) {
	chartArea.chart.outputDebug("PieChartDraw::drawPieCircle (x,y=" + x +
							"," +y+")");
	double start_angle = pcf.getStartAngle();
	double arc_angle = 0;
	double arc_sum = 0;
	int undrawn_angle = 0;

	// Set the pie edge color
	if (gc != null) {
	    if ( gc.getColor() != outlineColor )
	        gc.setColor(outlineColor);
	}

	for(int slice = 0; slice < pPieData.num_slices_pie; slice++) {
	    JCFillStyle fstyle = getPieSliceFillStyle(pPieData, slice);

	    arc_angle = (pPieData.percents[slice].pct) * 360;
	    /*
	    * if the last draw pie slice uses rounding, it could be
	    * off by a single degree from the start
	    * angle. the last drawn slice HAS to end at that
	    * location, so adjust the delta for the angle.
	    */
	    if (slice == pPieData.lastDrawnSlice) {
		// On the last drawn slice, a non-exploded slice drops the pending run so that the computed
		// extent covers the run plus this slice up to the start angle. An exploded slice gets only
		// its own remainder.
		if (!pPieData.exploded[pPieData.percents[slice].index])
		    undrawn_angle = 0;

		if (arc_sum >= 360) // adjust last slice if necessary.
		    arc_angle = 0;
		else {
		    arc_angle = (start_angle - undrawn_angle) -
						pcf.getStartAngle();
		    if (arc_angle < 0 || (arc_angle == 0 && arc_sum == 0))
		    arc_angle += 360.0;
		}
	    }

	    // Draw the slice
	    int int_angle;
	    if( arc_angle != 0) {
		int_angle = (int)Math.round(arc_angle);

		if (pPieData.exploded[pPieData.percents[slice].index] ==
							false) {
		    // Non-exploded slices are not drawn one by one. Their extents collect in undrawn_angle
		    // while start_angle stays at the start of the run, so one arc covers the whole run.
		    undrawn_angle += int_angle;
		} else {
		    // An exploded slice first flushes the pending run at the unshifted position, then
		    // draws its own arc shifted by its offset.
		    if (undrawn_angle != 0) {
		      // draw the contiguous arc of the preceding slices
		      // that are not exploded
			if (gc != null)
			    gc.drawArc(x, y,
					pPie.width,
					pPie.height,
					(int)(Math.round(start_angle)),
					-1 * undrawn_angle);
			chartArea.chart.appendArcData(x + (pPie.width/2),
				y + (pPie.height/2),
				pPie.width/2,
				pPie.height/2,
				(int)(Math.round(start_angle)),
				-1 * (undrawn_angle),
				fstyle.getLineColor() ==null ?
				outlineColor :
				fstyle.getLineColor(), outlineColor, 0, 0, 0, true,
				fstyle.getLinePattern(),
				fstyle.getThickness());
			start_angle -= undrawn_angle;
			arc_sum += undrawn_angle;
			if( start_angle < 0)
			    start_angle += 360.0;
			undrawn_angle = 0;
		    } // undrawn_angle

		    if (int_angle != 0) {

			Point offset = pPie.pos[pie_num].offset[slice];
			if (gc != null)
			    gc.drawArc (x + offset.x, y + offset.y,
					pPie.width, pPie.height,
					(int)(Math.round(start_angle)),
					-1 * (int_angle));
			chartArea.chart.appendArcData(x + offset.x +
					(pPie.width/2),
					y + offset.y + (pPie.height/2),
					pPie.width/2, pPie.height/2,
					(int)(Math.round(start_angle)),
					-1 * (int_angle),
					fstyle.getLineColor() == null ?
					outlineColor :
					fstyle.getLineColor(),
					outlineColor, 0, 0, 0, true,
					fstyle.getLinePattern(),
					fstyle.getThickness());
			start_angle -= (int)Math.round(arc_angle);
			arc_sum += (int)Math.round(arc_angle);
			if( start_angle < 0)
			    start_angle += 360.0;
		   } // int_angle
		} // exploded
	    } // arc_angle
	} // slice loop

	// Draws the run of non-exploded slices still pending after the loop.
	if ((undrawn_angle != 0) && (gc != null)) {
	    gc.drawArc(x, y,
			pPie.width, pPie.height,
			(int)(Math.round(start_angle)),
			-1 * (undrawn_angle));
	}
	return;
    }

 /*
==========================================================================
Draw the lower edge of a pie. The area is of the form:

	 Start of Visible Arc
	/		END
	+------+	+
      /	       \      / \
     /		\    /   \
    +-----------+  +-----+
     \	 0	 /
      \       /
	+-----+
==========================================================================
*/
    private void drawPieEdge(Graphics gc, PieData pPieData, PieChartInfo pPie,
		int x, int y, Rectangle fillOrientRect) {
	chartArea.chart.outputDebug("PieChartDraw::drawPieEdge (x,y=" + x +
						"," + y+ ")");
	int pie_width, pie_height;

	pie_width = pPie.width;
	pie_height = pPie.height;
	double x_radius = (double)pie_width / 2;
	double y_radius = (double)pie_height / 2;
	int x_center = (int)(x + x_radius + 0.5);
	int y_center = (int)(y + y_radius + 0.5);
	int i;
	double start_angle, arc_angle, end_angle;
	Point[] points = null;

	start_angle = pcf.getStartAngle();
	// Only the lower half, from 0 down to -180 degrees, shows a side wall. start_angle is not
	// wrapped here, so the loop ends once the walk passes -180, the left end of the pie.
	for(i=0; i < pPieData.num_slices_pie && (int)start_angle > -180;
						i++, start_angle = end_angle) {
	    // compute angles for the slice
	    double angle;
	    arc_angle = (pPieData.percents[i].pct) * 360;
	    if(arc_angle == 0) {
		end_angle = start_angle;
		continue;
	    }
	    start_angle = Math.round(start_angle);
	    arc_angle = (double)Math.round(arc_angle);

	    end_angle = (start_angle - arc_angle);
	    // slices lying entirely in the upper half have no visible edge
	    if (start_angle < 180 && end_angle > 0) {
		points = null;
		continue;
	    }

	    // A slice starting in the upper half becomes visible at 0 degrees, the right end of the
	    // pie.
	    if (start_angle > 0 && start_angle < 180)
		angle = 0;
	    else
		angle = JCNumberUtil.degToRad(start_angle);
	    // Corners 0 and 3 lie on the top ellipse at the wall's start and end; 1 and 2 are the same
	    // points moved down by delta_y.
	    points = new Point[4];
	    points[0] = new Point((int)(x_center + Math.cos(angle) *
			x_radius),
			(int)(y_center - Math.sin(angle) * y_radius));

	    points[1] = new Point(points[0].x,
			points[0].y + delta_y);

	    boolean draw_end = false;
	    // Walls are cut at the left end, -180. draw_end marks a cut wall, whose end line is drawn
	    // at once; otherwise the next slice's start line, or the line after the loop, closes it.
	    if (end_angle < -180) {
		angle = JCNumberUtil.degToRad(-180);
		draw_end = true;
	    } else
		if (end_angle < 180 && end_angle > 0) {
		    angle = JCNumberUtil.degToRad(-180);
		    draw_end = true;
		} else
		    angle = JCNumberUtil.degToRad(end_angle);

	    points[3] = new Point((int)(x_center + Math.cos(angle) * x_radius),
			(int)(y_center - Math.sin(angle) * y_radius));

	    points[2] = new Point(points[3].x, points[3].y + delta_y);


	    // Fill the visible vertical edge wedge
	    JCFillStyle fstyle = getPieSliceFillStyle(pPieData, i);
	    Polygon poly = new Polygon();
	    for (int j=0; j < points.length; j++)
		poly.addPoint(points[j].x, points[j].y);

	    fstyle.updateFillOrientation(fillOrientRect, 5);
	    fstyle.fillPolygonShadow(gc, poly);
	    fstyle.resetFillOrientation();

	    if (gc != null) {
			//set color back to outlineColor;
			if (gc.getColor() != outlineColor) {
			    gc.setColor(outlineColor);
			}
			gc.drawLine (points[0].x, points[0].y,
				 points[1].x, points[1].y);
	    }
	    chartArea.chart.appendLineData(points[0].x, points[0].y,
		points[1].x, points[1].y, fstyle.getLinePattern(),
		fstyle.getThickness(),
		fstyle.getLineColor() == null ? outlineColor :
		    fstyle.getLineColor() );

	    if (draw_end == true) {
		if (gc != null)
		    gc.drawLine (points[2].x, points[2].y,
			     points[3].x, points[3].y);
		chartArea.chart.appendLineData(
			points[2].x, points[2].y,
			points[3].x, points[3].y,
			fstyle.getLinePattern(), fstyle.getThickness(),
			fstyle.getLineColor() == null ? outlineColor : fstyle.getLineColor());
	    }
	}

	// set color to outlineColor;
	if (gc != null) {
	    if (gc.getColor() != outlineColor) {
		gc.setColor(outlineColor);
	    }
	}

	// Closes the last visible wall with its end line.
	if( points != null) {
	    //Last value contains the end of the straight line edge
	    if (gc != null)  {
		    gc.drawLine (points[2].x, points[2].y,
				points[3].x, points[3].y);
	    }
	    chartArea.chart.appendLineData(points[2].x, points[2].y,
		points[3].x, points[3].y, 0, 0, outlineColor);
	}

	//Draw the arc.
	if (gc != null)
	    gc.drawArc(x, y + delta_y, pie_width, pie_height,
	         0, -180);

	// The lower half of the bottom ellipse, 0 to -180 degrees, is the bottom outline of the wall.
	chartArea.chart.appendArcData(x + (pie_width/2),
	    y + delta_y + (pie_height/2),
	    pie_width/2, pie_height/2, 0,
	    -180, outlineColor, outlineColor, 0, 0, true);
    }

    /*
    =======================================================================
    Draws the interior pie slice lines.  The array of coordinates is
    used by this function and the unpick routine. First point will be
    where pieStartAngle draws.
    =======================================================================
    */
    private void drawPieLines(Graphics gc, List seriesList, 
		PieData pPieData, PieChartInfo pPie,
		int x, int y, int pie_num) {

	chartArea.chart.outputDebug("PieChartDraw::drawPieLines (x,y=" + x +
						"," + y+ ")");
	int x0=0,y0=0,x1,y1,x2,y2,x3 = 0,y3 = 0;
	double start_angle, arc_angle, arc_sum;
	int pie_width, pie_height, int_angle;
	int prevDrawnSlice;

	pie_width = pPie.width;
	pie_height = pPie.height;
	double x_radius = pie_width / 2.0;
	double y_radius = pie_height / 2.0;
	// The centre is also stored in pos cx/cy, which find_point and the fill orientation rectangle
	// in draw read.
	x1 = pPie.pos[pie_num].cx =
	    (int)(x + Math.floor(x_radius));
	y1 = pPie.pos[pie_num].cy =
	    (int)(y + Math.floor(y_radius));

	if (gc != null) {
	    if ( gc.getColor() != outlineColor )
		gc.setColor(outlineColor);
	}

	int lasti = -1;
	start_angle = pcf.getStartAngle();
	arc_sum = 0;
	prevDrawnSlice = pPieData.lastDrawnSlice;
	boolean prevSliceExploded = false;
	boolean firstSliceExploded = false;

	int i;
	for(i = 0; i < pPieData.num_slices_pie; i++) {
	    // Slices with no extent keep -1 corners.
	    y2 = -1;
	    x2 = -1;

	    // corner - starting corner
	    prevSliceExploded = (i == 0 ? false :
	    pPieData.exploded[pPieData.percents[prevDrawnSlice].index]);

	    arc_angle = (pPieData.percents[i].pct) * 360;
	    /*
	     * if the last draw pie slice uses rounding, it could be off by
	     * a single degree from the start angle. the last drawn slice
	     * HAS to end at that location, so adjust the delta for the angle.
	     */
	    if (i == pPieData.lastDrawnSlice) {
	       if (arc_sum >= 360) // adjust last slice if necessary.
		   arc_angle = 0;
	       else {
		    arc_angle = start_angle - pcf.getStartAngle();
		    if (arc_angle < 0 || (arc_angle == 0 && arc_sum == 0))
			arc_angle += 360.0;
		    }
		}

	    // Draw the line
	    if( arc_angle != 0) {
		int_angle = (int)Math.round(start_angle);
		// Only the first drawn slice computes its start corner from the angle. Later slices reuse
		// the previous end corner, so neighbours share the exact pixel.
		if (arc_sum == 0) {
		    // first slice being drawn, initialize the corner
		    x2 = (int)Math.round(x1 + Math.cos(JCNumberUtil.
			degToRad(int_angle)) * Math.floor(x_radius));
		    y2 = (int)Math.round(y1 - Math.sin(JCNumberUtil.
			degToRad(int_angle)) * Math.floor(y_radius));

		    x0 = x2;
		    y0 = y2;
		    firstSliceExploded = (
			pPieData.exploded[pPieData.percents[i].index]);
		} else {
		    x2 = x3; y2 = y3;
		}

		start_angle -= (int)Math.round(arc_angle);
		arc_sum += (int)Math.round(arc_angle);
		if( start_angle < 0)
		    start_angle += 360.0;

		int_angle = (int)Math.round(start_angle);
		x3 = (int)Math.round(x1 + Math.cos(JCNumberUtil.
		    degToRad(int_angle)) * Math.floor(x_radius));
		y3 = (int)Math.round(y1 - Math.sin(JCNumberUtil.
		    degToRad(int_angle)) * Math.floor(y_radius));

		// Draw the left hand side line
		if (pPieData.exploded[pPieData.percents[i].index]) {
		    // An exploded slice draws both sides shifted by its offset. A non-exploded slice draws
		    // its start side only after an exploded one; otherwise the previous slice's end line
		    // already lies there.
		    Point offset = pPie.pos[pie_num].offset[i];
		    if (gc != null)
			gc.drawLine(x1 + offset.x, y1 + offset.y,
				  x2 + offset.x, y2 + offset.y);
		    chartArea.chart.appendLineData(x1 + offset.x, y1 + offset.y,
			      x2 + offset.x, y2 + offset.y,
			      0, 0, outlineColor);

		} else {
		    if (prevSliceExploded == true) {
			if (gc != null)
			    gc.drawLine(x1, y1, x2, y2);
			chartArea.chart.appendLineData(x1, y1, x2, y2,
				    0, 0, outlineColor);
		    }
		}

		// Draw the right side line
		if (pPieData.exploded[pPieData.percents[i].index]) {
		    Point offset = pPie.pos[pie_num].offset[i];
		    if (gc != null)
			gc.drawLine(x1 + offset.x, y1 + offset.y,
				x3 + offset.x, y3 + offset.y);
		    chartArea.chart.appendLineData(x1 + offset.x, y1 + offset.y,
			      x3 + offset.x, y3 + offset.y,
			      0, 0, outlineColor);
		} else {
		    if (gc != null)
			gc.drawLine(x1, y1, x3, y3);
		    chartArea.chart.appendLineData(x1, y1, x3, y3,
			      0, 0, outlineColor);
		}
		prevDrawnSlice = i;
	    }
	    /*
	     * Save the current slice corner; hidden slices get -1.
	     */
	    pPie.pos[pie_num].coord[i].x = x2;
	    pPie.pos[pie_num].coord[i].y = y2;
	    // Zero-width slices before this one take its corner, because they start at the same point.
	    if (x2 >= 0) {
		int j;
		// Preceding hidden slices take the corner of this slice.
		for (j = i - 1; j >= 0 && (pPie.pos[pie_num].coord[j].x) == -1; j--) {
			pPie.pos[pie_num].coord[j].x = x2;
			pPie.pos[pie_num].coord[j].y = y2;
		}
		lasti = i;
	    }
	}

	/*
	* If the last drawn slice is exploded but the first is not, the
	* line to the starting corner has not been drawn yet.
	*/
	if (!firstSliceExploded && (pPieData.exploded[pPieData.percents[
	    prevDrawnSlice].index])) {

	    if (gc != null)
		gc.drawLine(x1, y1, x0, y0);
	    chartArea.chart.appendLineData(x1, y1, x0, y0,
			      0, 0, outlineColor);
	}

	/*
	 * The last slices of the pie may be hidden. Then coord[i].x will be
	 * -1 for them, and must be updated with the value of coord[0].x since
	 * the slice start points are needed for the unpick function.
	 */
	for (i = lasti + 1; i < pPieData.num_slices_pie; i++) {
	     pPie.pos[pie_num].coord[i].x = pPie.pos[pie_num].coord[0].x;
	     pPie.pos[pie_num].coord[i].y = pPie.pos[pie_num].coord[0].y;
	}
    }

/*
==========================================================================
Return the style of this pie slice. The slice is described by the pie
data for this pie and the slice number, whose index refers to the
series list.
It can also be the "other" slice, in which case the "other"
slice style is returned, or null if the slice has no series.
==========================================================================
*/
    private JCFillStyle getPieSliceFillStyle(PieData pPieData, int slice) {
	chartArea.chart.outputDebug( "PieChartDraw::getPieSliceFillStyle");
	JCFillStyle fstyle = null;

	if ((slice == pPieData.other_slice) && (pPieData.other_flag != 0))
	{
	    fstyle = pcf.getOtherStyle().getFillStyle();
	}
	else {
	    int index = pPieData.percents[slice].index;
	    // A hole index is negative, and this then returns null.
	    if (index >= 0)
		fstyle = ((ChartDataViewSeries)seriesList.get(index)).getStyle().getFillStyle();
	}
	return fstyle;
    }


    protected void calcTransientData() {
	chartArea.chart.outputDebug( "PieChartDraw::calcTransientData");
	int j;
	int k;

	// Transient data is rebuilt only when the data changed or none exists yet.
	if (!dataObject.isChanged() && dataObject.getTransientData() != null) {
	    return;
	}

	seriesList = dataObject.getSeries();
	pcf = (JCPieChartFormat) dataObject.getChartFormat();
	int num_slices = dataObject.getNumSeries();

	Point firstLast = dataObject.getFirstLast();
	if (firstLast == null) {
	    num_pies = 0;
	    return;
	}
	num_pies = Math.max(firstLast.y - firstLast.x + 1, 0);
	if (num_pies == 0) {
	    return;
	}

	/*
	 * Recalculate pie information,
	 * such as coordinates and slice percents, which are used by
	 * pick/unpick and for drawing.
	 */
	PieChartInfo pPie = null;
	pPie = new PieChartInfo();
	pPie.pos = new PiePosition[num_pies];
	pPie.data = new PieData[num_pies];
	pPie.num_pies = num_pies;

	for (int i=0; i< num_pies; i++) {
	    pPie.pos[i] = new PiePosition();
	    // Each array has one slot beyond the series count for the "other" slice. A corner of
	    // COORD_DEFAULT_VALUE means it was never computed, and find_point returns null for it.
	    pPie.pos[i].coord = new Point[num_slices + 1];
	    pPie.pos[i].offset = new Point[num_slices + 1];
	    for (j = 0; j <= num_slices; j++) {
		pPie.pos[i].coord[j] = new Point(COORD_DEFAULT_VALUE,COORD_DEFAULT_VALUE);
		pPie.pos[i].offset[j] = new Point(0,0);
	    }
	    pPie.pos[i].order = new short[num_slices + 1];

	    pPie.data[i] = new PieData();
	    pPie.data[i].sortPoints = new PieSortPoint[num_slices];
	    for (k=0; k<num_slices; k++)
		pPie.data[i].sortPoints[k] = new PieSortPoint();
	    pPie.data[i].percents = new PiePercent[num_slices +1];
	    pPie.data[i].exploded = new boolean[num_slices +1];
	    for (k=0; k<num_slices+1; k++) {
		pPie.data[i].percents[k] = new PiePercent();
		pPie.data[i].exploded[k] = false;
	    }
	}

	// First data point shown in the chart
	first_point = ((ChartDataViewSeries)seriesList.get(0)).getFirstPoint();

	int other_flag = 0;
	pPie.other_flag = 0;
	for (int pie_num = 0; pie_num < num_pies; pie_num++) {
	    // computeOtherSlice takes the data point index, which is the pie number plus the first
	    // shown point.
	    other_flag = computeOtherSlice (seriesList, pie_num + first_point,
		num_slices, pPie.data[pie_num]);
	    int other_slice = pPie.data[pie_num].other_slice;
	    int num_slices_pie = pPie.data[pie_num].num_slices_pie;

	    for (j = 0; j < num_slices_pie; j++) {
		// order[] maps display position to series index. Positions past the shown slices get
		// INDEX_NOT_DRAWN and the "other" slice gets -10; find_point walks this table.
		pPie.pos[pie_num].order[j] = (short)pPie.data[pie_num].percents[j].index;
		// lastDrawnSlice is the last position with a positive share; the drawing code closes the
		// circle on it.
		if (pPie.data[pie_num].percents[j].pct > 0)
		    pPie.data[pie_num].lastDrawnSlice = j;
	    }
	    for ( ; j <= num_slices; j++)
		pPie.pos[pie_num].order[j] = INDEX_NOT_DRAWN; // not displayed
	    if (other_flag > 0) {
		// the "other" slice is marked with -10
		pPie.pos[pie_num].order[pPie.data[pie_num].other_slice] =
								-10;
	    }

	    // pPie.other_flag is set if any pie shows an "other" slice.
	    pPie.other_flag |= other_flag;
	    }

	dataObject.setTransientData((ChartTransientData)pPie);
    	dataObject.setChanged(false,0);
    }

    /*
====================================================================
This routine determines the series this slice corresponds to, and
according to the mouse position. It will assign the found
series index and distance to JCDataIndex, which is then returned.
====================================================================
*/
    public JCDataIndex pick (Point p, int focus) {
	JCDataIndex di = null;

	int set = -1;
	int point = -1;
	// A separate PieData is used so the cached pieInfo is left unchanged.
	PieData pie_data = new PieData();
	pie_data.sortPoints = null;
	pie_data.percents = null;
	int tolerance = 0;

	Rectangle rect = chartArea.getDrawingArea();

	if (seriesList == null)
	    return di;

	int num_slices = seriesList.size();
	if (num_slices == 0)
	    return di;


	pie_data.sortPoints = new PieSortPoint[num_slices];
	for (int j=0; j<num_slices; j++)
	    pie_data.sortPoints[j] = new PieSortPoint();

	pie_data.percents = new PiePercent[num_slices +1];
	pie_data.exploded = new boolean[num_slices +1];
	for (int j=0; j<num_slices+1; j++) {
	    pie_data.percents[j] = new PiePercent();
	    pie_data.exploded[j] = false;
	}

	double inclination = 0;
	if (pcf.getExplodeList() == null) {
	    inclination = JCNumberUtil.degToRad (Math.max(0, chartArea.getElevation()));
	}
	double cos_inclination = Math.cos (inclination);

	int pie_width=0,pie_height = 0;
	if( pieInfo != null  && (pie_width = pieInfo.width) != 0 &&
				    (pie_height = pieInfo.height) != 0) {
	    int pie_offset;
	    pie_offset = ((box_width - pie_width) / 2);
	    if( pie_offset < 0)
		pie_offset = 0;

	    double a, b;
	    a = pie_width / 2.0; /* semi-major axis */
	    b = pie_height / 2.0; /* semi-minor axis */
	    //clip column to the proper range in case of precision error

	    int column = ((p.x - rect.x) / box_width);
	    // Points on the far right or bottom edge clamp to the last column or row.
	    if (column >= num_pies_line)  column = num_pies_line - 1;
	    // and row
	    int row = ((p.y - rect.y) / box_height);
	    if (row >= num_lines) row = num_lines - 1;
	    // pie_num is a data point index that includes the first shown point, matching what
	    // computeOtherSlice expects.
	    int pie_num = row * num_pies_line + column +
		((ChartDataViewSeries)seriesList.get(0)).getFirstPoint();
	    int box_x = rect.x;
	    int box_y = rect.y;

	    box_x += column*box_width;
	    box_y += row*box_height;

	    int x,y;
	    x = box_x + pie_offset;
	    y = box_y + ((box_height - pie_height - delta_y - label_height) / 2);
	    int center_x = x + (int)Math.round(pie_width/2.0);
	    int center_y = y + (int)Math.round(pie_height/2.0);

	    // set up initial values.
	    set = -1;
	    point = -1;

	    if (pie_num<num_pies + ((ChartDataViewSeries)seriesList.get(0)).getFirstPoint() &&
		p.x >= box_x && p.x <= box_x+box_width && p.y >= box_y &&
		p.y <= box_y+box_height) {

		int other_flag = 0;

		// Get either the pie slice information for the given position,
		// or information about where to scale the pie vertical size.
		other_flag = computeOtherSlice (seriesList, pie_num,
			num_slices, pie_data);
		int[] packed = pie_hit (center_x,  center_y, a, b, delta_y, p.x, p.y);
		int hit = packed[0];

		//step 2: Is the point in the slice?
		double angle2 = 0;
		switch (hit) {
		    case HIT_NOWHERE:
			// Above the centre the angle is taken from the top ellipse, and below centre_y +
			// delta_y from the bottom one. In between, the point is beside the wall and the
			// tolerance is the horizontal gap.
			if (p.y < center_y) {
			    if (p.x == center_x) {
				angle2 = 90;
			    } else {
				// atan returns -90..90 degrees, so 180 is added on the left half to cover the full
				// circle.
				angle2 = JCNumberUtil.radToDeg( Math.atan ( (double) (center_y - p.y)/
					(double)(p.x - center_x)));
				if (p.x < center_x)
				    angle2 += 180;
			    }
			    {
				// get cursor distance from the ellipse
				double dx, dy;
				double cos_a, sin_a;
				dx = (p.x - center_x);
				dy = (p.y - center_y);
				cos_a = Math.cos( JCNumberUtil.degToRad(angle2));
				sin_a = Math.sin( JCNumberUtil.degToRad(angle2));

				// The subtracted term is the ellipse radius along the angle. For example, with a =
				// 50, b = 25 and angle 90 it is 50 * 25 / 50 = 25.
				tolerance = (int)Math.round (Math.sqrt(dx * dx +  dy*dy)
					-  a*b / Math.sqrt (b*b*cos_a*cos_a + a*a*sin_a*sin_a));
				tolerance = Math.max(tolerance, 0);
			    }
			} else
			    if (p.y > center_y + delta_y) {
				if (p.x == center_x) {
				    angle2 = -90;
				} else {
				    angle2 = JCNumberUtil.radToDeg ( Math.atan(
					(double)(center_y + delta_y - p.y) /
					(double)(p.x - center_x)));
				    if (p.x < center_x)
					angle2 += 180;
				}
				// get cursor distance from the ellipse
				{
				    double dx, dy;
				    double cos_a, sin_a;
				    dx = p.x - center_x;
				    dy = p.y -(center_y + delta_y);
				    cos_a = Math.cos(JCNumberUtil.degToRad(angle2));
				    sin_a = Math.sin(JCNumberUtil.degToRad(angle2));

				    tolerance = (int)Math.round(Math.sqrt (dx*dx +  dy*dy )
					-a * b / Math.sqrt (b*b * cos_a*cos_a + a*a*sin_a*sin_a));
				    tolerance = Math.max(tolerance, 0);
				}
			    } else
				{
				// beside the pie edge
				if (p.x < x) {
				    angle2 = 180;
				    tolerance = x - p.x;
				} else
				    if (p.x > x + pie_width) {
					angle2 = 0;
					tolerance = p.x - (x + pie_width);
				    } else {
					angle2 = (p.x < center_x ? 180 : 0);

					tolerance = 0;
				    }
			}
			break;
		    case HIT_TOP:
			// Point is on top of pie. Get angle.
			{
			    int range = packed[1];
			    if (p.x == center_x)
				angle2 = (p.y < center_y ? 90 : -90);
			    else {
				angle2 = JCNumberUtil.radToDeg (Math.atan((double)(center_y - p.y)/
						(double)(p.x - center_x)));
				if (p.x <  center_x)
				    angle2 += 180;
			    }
			    tolerance = 0;
			}
			break;
		    case HIT_EDGE:
			{
			//below the top, on the pie edge.
			    int range = packed[1];
			    if (p.x == center_x)
				angle2 = -90;
			    else {
				angle2 = JCNumberUtil.radToDeg (Math.atan(
				   (double)(-range) / (double)(p.x - center_x)));
				if (p.x < center_x)
				    angle2 += 180;
			    }
			tolerance = 0;
			}
			break;
		    default:
				    break;
		}

		if(cos_inclination != 0) {
		    // get unelevated pie angle
		    double tmp_angle = angle2;

		    // Screen angles are squeezed vertically by cos(elevation); tan(true) = tan(screen) /
		    // cos(elevation) undoes that. atan again needs 180 added on the left half.
		    angle2 = JCNumberUtil.radToDeg (Math.atan (Math.tan (
			JCNumberUtil.degToRad (tmp_angle)) / cos_inclination));
		    if (Math.cos (JCNumberUtil.degToRad(tmp_angle)) <= 0)
			angle2 += 180;
		}

		// Brings the angle to at most the start angle so the clockwise walk below can contain it.
		if (angle2 > pcf.getStartAngle())
		    angle2 -= 360.0;

		// loop through the slices, looking for one in which angle lies.
		int slice_no = 0;
		if (pie_data.zero_pie == false) {
		    double end_angle = 0;
		    double start_angle = 0;
		    int i = 0;
		    double arc_angle;
		    for (i = 0, start_angle = pcf.getStartAngle();
			i < pie_data.num_slices_pie;
			i++, start_angle = end_angle) {
			// Slice bounds here are unrounded, while the drawing code rounds each slice to whole
			// degrees.
			arc_angle = pie_data.percents[i].pct * 360;
			if(arc_angle == 0) {
			    end_angle = start_angle;
			    continue;
			}

			end_angle = start_angle - arc_angle;
			if(end_angle <= angle2
			&& angle2 <= start_angle) {
			    // either a series slice or the "other" slice
			    if (other_flag != 0 && i == pie_data.other_slice)
				slice_no = -10;
			    else
				slice_no = pie_data.percents[i].index;

			    // An exploded slice is drawn further out, so the distance is reduced by the
			    // explode offset.
			    if (pie_data.exploded[pie_data.percents[i].index]) {
				tolerance -= pcf.getExplodeOffset();
				if (tolerance < 0) tolerance = 0;
			    }
			    break;
			}
		    }
		}

		// When the pie is zero or no slice matches, slice_no stays 0.
		set = slice_no;
		point = pie_num;

	    }
	    // Return the results of the pick.
	    if( set >= 0  && point >= 0) {
		di = new JCDataIndex(point, (ChartDataViewSeries)seriesList.get(set),
					set );
		di.distance = tolerance;
	    }
	    else if (set == -10 && point >= 0) {
		// -10 is the "other" slice, which has no series.
		di = new JCDataIndex(point, null, set);
		di.distance = tolerance;
	    }
	}
	return di;
    }

/*
========================================================================
Determine whether the mouse point lies on the pie centered at
center_x, center_y with semi-axes a and b and an edge of the given
height. ret[0] is HIT_TOP if the point is on the top of the pie,
HIT_EDGE if it is on the lower edge, and HIT_NOWHERE otherwise.
ret[1] is the vertical distance from the center to the ellipse at
the point's x position.
========================================================================
*/
    private int[] pie_hit (int center_x, int center_y, double a, double b,
				int edge, int e_x, int e_y) {
	/*
	 * Check against the equation of an ellipse:
	 */
	int[] ret = new int[2];
	double aa = a*a;
	double x = e_x - center_x;
	double xx = x * x;
	double y;

	if (aa < xx) {
	    ret[0] = HIT_NOWHERE;
	    return ret;
	}
	// |y| = b / a * sqrt(a² - x²). For example, a = 50, b = 25 and x = 30 give 0.5 * 40 = 20.
	y = b / a * Math.sqrt (aa - xx);

	// The top spans centre_y ± y, and the wall extends the lower bound by edge.
	if (e_y < center_y - y || e_y > center_y + edge + y) {
	    // point is above or below the pie.
	    ret[0] = HIT_NOWHERE;
	    return ret;
	}

	// ret[1] is set only on a hit.
	ret[1] = (int)Math.round(y);
	ret[0] = (e_y < center_y + y) ? HIT_TOP : HIT_EDGE;
	return ret;
    }

    public Point unpick (int pt, int seriesIndex) {
	return find_point (seriesIndex, pt);
    }

    /*
=========================================================================
Find the pixel coordinates for the data item (point) and set
(series) specified, and return them as a Point. Returns null if
the series is not visible or the slice is not drawn.
=========================================================================
*/
    private Point find_point (int set, int point) {

	int nsets = seriesList.size();
	// The "other" slice, -10, has no series whose visibility can be checked.
	if (set != -10 && !((ChartDataViewSeries)seriesList.get(set)).isVisible())
	    return null;

	double elevation = 0;
	if (pcf.getExplodeList() == null) {
	    elevation = JCNumberUtil.degToRad (Math.max(0, chartArea.getElevation()));
	}
	double cos_inclination = Math.cos(elevation);
	double x1,y1,x2,y2,pix_x = -1,pix_y = -1;
	double theta=0,angle=0;

	for (int i=0; i < nsets + 1; i++) {
	    int pointIndex = point - ((ChartDataViewSeries)seriesList.get(0)).getFirstPoint();
		// Walks display positions until the requested series is found. INDEX_NOT_DRAWN ends the
		// shown slices, and holes are skipped.
		int order = pieInfo.pos[pointIndex].order[i];
		if (order == INDEX_NOT_DRAWN)
			return null;
		else if (order != INDEX_HOLE) {
			if (order == set) {
				x1 = pieInfo.pos[pointIndex].coord[i].x;
				y1 = pieInfo.pos[pointIndex].coord[i].y;
				if (x1 !=  COORD_DEFAULT_VALUE) {
					// A slice ends where the next shown slice starts, or at coord[0] for the last
					// one.
					if (i == nsets || pieInfo.pos[pointIndex].order[i + 1] == INDEX_NOT_DRAWN) {
						x2 = pieInfo.pos[pointIndex].coord[0].x;
						y2 = pieInfo.pos[pointIndex].coord[0].y;
					}
					else {
						x2 = pieInfo.pos[pointIndex].coord[i + 1].x;
						y2 = pieInfo.pos[pointIndex].coord[i + 1].y;
					}
					// Corners are stretched by 1 / cos(elevation) so the angles are measured on
					// the round pie.
					y1 = (y1 - pieInfo.pos[pointIndex].cy) / cos_inclination + pieInfo.pos[pointIndex].cy;
					y2 = (y2 - pieInfo.pos[pointIndex].cy) / cos_inclination + pieInfo.pos[pointIndex].cy;

					double theta1 = Math.atan2(pieInfo.pos[pointIndex].cy - y1, x1 - pieInfo.pos[pointIndex].cx);
					double theta2 = Math.atan2(pieInfo.pos[pointIndex].cy - y2, x2 - pieInfo.pos[pointIndex].cx);
					// theta is the clockwise sweep from theta1 to theta2, and the result is the
					// slice middle. For example, 90 and 0 degrees give 45.
					theta = theta1 - theta2;
					if (theta < 0)
							theta += Math.PI * 2;
					theta = theta1 - theta / 2.0;
					if (theta <= -Math.PI)
							theta += Math.PI * 2;
					// tan is undefined at ±90 degrees, so those are placed straight above or below
					// the centre.
					if (theta == Math.PI / 2) {
							pix_x = pieInfo.pos[pointIndex].cx;
							pix_y = pieInfo.pos[pointIndex].cy - pieInfo.height / 2;
					}
					else {
							if (theta == -Math.PI / 2) {
									pix_x = pieInfo.pos[pointIndex].cx;
									pix_y = pieInfo.pos[pointIndex].cy + pieInfo.height / 2;
							}
							else {
									double a = pieInfo.width / 2.0;
									double tant = Math.tan(theta);
									// sqrt(a² / (1 + tan²)) is a·|cos theta|, negated on the left
									// half. y is compressed again by cos(elevation) to land on the
									// drawn rim.
									x1 = Math.sqrt(a * a / (1 + tant * tant));
									if (theta > Math.PI / 2.0 || theta < -Math.PI / 2.0)
											x1 = -x1;
									y1 = x1 * tant * cos_inclination;
									pix_x = pieInfo.pos[pointIndex].cx + x1;
									pix_y = pieInfo.pos[pointIndex].cy - y1;
							}
					}
					break;
				}
				return null;
			}
		}
	}
	angle = theta;
	return (new Point((int)pix_x,(int)pix_y));
   }

   /*
    *======================================================================
    * Set up the explode offset for this pie slice based on the angle.
    * The space is the pixel distance to move the slice outwards,
    * described as an x,y pair in point form.
    *======================================================================
    */
   private void calcExplodeOffset(int start_angle, int bisect_angle, int space,
					int max, Point offset) {
	int dist;
	int angle;
	dist = space;   /* max is not used */
	// Slices run clockwise, so the bisector is the start angle minus half the extent.
	angle = start_angle - bisect_angle; // angle bisecting the slice
	if (angle < 0)
	    angle += 360;

	// Each branch equals (cos, -sin) * dist, with y negated because screen y grows downward. For
	// example, 135 degrees and dist 10 give (-7, -7).
	if(angle >=0 && angle <=90) {
	    // go up & to the right
	    offset.x = (int)Math.round(Math.cos(
		    JCNumberUtil.degToRad (angle)) * dist);
	    offset.y = -(int)Math.round(Math.sin(
		    JCNumberUtil.degToRad (angle)) * dist);
	}
	else if(angle >90 && angle <=180) {
	    // go up & to the left
	    angle -= 90; // in the 2nd quadrant.
	    offset.x = -(int)Math.round(Math.sin(
		    JCNumberUtil.degToRad (angle)) * dist);
	    offset.y = -(int)Math.round(Math.cos(
		    JCNumberUtil.degToRad (angle)) * dist);
	}
	else if(angle >180 && angle <=270) {
	    // go down & to the left
	    angle -= 180; // in the 3rd quadrant.
	    offset.x = -(int)Math.round(Math.cos(
		    JCNumberUtil.degToRad (angle)) * dist);
	    offset.y = (int)Math.round(Math.sin(
		    JCNumberUtil.degToRad (angle)) * dist);
	}
	else if(angle >270 && angle <=360) {
	    // go down & to the right
	    angle -= 270; // in the 4th quadrant.
	    offset.x = (int)Math.round(Math.sin(
		    JCNumberUtil.degToRad (angle)) * dist);
	    offset.y = (int)Math.round(Math.cos(
		    JCNumberUtil.degToRad (angle)) * dist);
	}
    }
}
