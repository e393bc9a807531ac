/*
 * Turns a data view's values into pixel geometry for clustered bar charts, flat or 3D, and then
 * paints, hit-tests and edits those bars. recalc sets limits and transformations on both axes. It
 * then fills pts with one BarPoint per visible point and series, holding the bar's data start, its
 * value, its front rectangle and, in 3D, its top and side outlines. draw reads that geometry,
 * calling recalc first if pts is null, paints 3D faces and grid troughs in depth order, then
 * paints front faces. pick and unpick map between mouse positions and bars through pts and
 * firstLast, and startEdit must run before showEdit or endEdit because it captures the drawing
 * area they use.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Fields used here but not declared, such as chartArea, dataObject, xaxis, yaxis, seriesList,
 * holeValue, inverted and drawFront, come from ChartDraw. pts is transient, so it is not
 * serialized; draw rebuilds it.
 */
public class BarChartDraw extends ChartDraw implements Serializable 
{
    /**
     * The four values are distinct single bits, 1, 2, 4 and 8, so any set of sides can be combined
     * into one int mask with bitwise OR and tested with AND.
     */
    public static final int SIDE_0 = 1;
    public static final int SIDE_1 = 2;
    public static final int SIDE_2 = 4;
    public static final int SIDE_3 = 8;
    
    /**
     * Pixel threshold used in recalc: outlining is turned on only when one bar spans more than 3
     * pixels, measured between the axis minimum and the minimum plus bar_base.
     */
    public static final int OUTLINE_SENSITIVITY = 3;
    
    /**
     * x is the first and y the last point index laid out by recalc, both inclusive; row r of pts
     * and pointStyles holds point firstLast.x + r. When it is null, draw returns at once and pick
     * returns null.
     */
    protected Point firstLast = null;
    /**
     * Recomputed on each recalc from the pixel width of one bar.
     */
    boolean drawOutline = true;
    /**
     * Replaced with the data view's outline color on each draw that gets past its early returns,
     * and passed to the outline fill calls for 3D faces and cones.
     */
    Color  outlineColor = Color.black;
    
    /**
     * Held as 1 or 0 rather than boolean so it can be XORed with the depth-direction bit when
     * switch_order is computed in recalc, draw and pick.
     */
    protected int x_reversed = 0;
    protected int y_reversed = 0;

    /**
     * 3D depth offsets in pixels. recalc reads them from the chart area and, when either is
     * non-zero, scales both to 40% of that value; draw and pick use the scaled values, so a depth
     * of 20 becomes 8.
     */
    protected int delta_x = 0;
    protected int delta_y = 0;

    /**
     * the position of the xaxis
     */
    double xAxisPos = Double.MAX_VALUE;

    /**
     * the values for the xgridline
     */
    double[] xGridLineList = null;
    
    /**
     * the grid style
     */
    JCLineStyle gridLineStyle = null;

    /**
     * is the action fast
     */
    boolean fastAction = false;

    /**
     * is currently in action
     */
    boolean inAction = false;
    
    /**
     * Value-axis origin saved by recalc; draw passes it to the grid trough helpers together with
     * each bar's value.
     */
    double  yOrigin = 0;

    /**
     * Rows run over the visible point range, columns over every series in seriesList, visible or
     * not, so column j matches seriesList.get(j). A cell stays null for a hidden series or for a
     * bar lying wholly outside the x axis range. Being transient, the array is null after
     * deserialization until draw calls recalc again.
     */
    protected transient BarPoint pts[][] = null;
    
    /**
     * Width of one bar in x data units, set in recalc from the data step, the cluster width and
     * the number of active series.
     */
    double bar_base;
    int top;		// Top in pixels of the data area
    int bottom;		// Bottom in pixels of the data area
    int left;		// Left in pixels of the data area
    int right;		// Right in pixels of the data area
    
    /**
     * True when either raw depth offset is non-zero; set in recalc and read by draw to decide
     * whether to paint 3D faces.
     */
    protected boolean is_3d = false;
    
    /**
     * Per-bar style overrides, laid out like pts: rows by point offset from firstLast.x, columns
     * by series. Allocated on the first set call and read only through hasPointStyle, which checks
     * both indices.
     */
    public JCFillStyle pointStyles[][] = null;
    
    /**
     * Stores a fill override for one bar. nDataIdx is the row, which draw reads as the point index
     * minus firstLast.x, and nSeriesIdx is the column. The table is sized from pts, so recalc has
     * to have built pts first. Nothing is recalculated here; the new colors show on the next draw.
     */
    public void setFillStyleDataByData(int nSeriesIdx, int nDataIdx, Color foreColor, Color backColor, int nPattern)
    {
        // The table is allocated once, with the row and column counts pts has at that moment; a
        // later recalc that changes the visible range does not resize it, and hasPointStyle keeps
        // reads inside whatever size it has.
        if (pointStyles == null) {
            pointStyles = new JCFillStyle[pts.length][];
            
            // preallocate each one, just in case we're not given them
            // in order!
            for (int i=0; i<pts.length; i++)
            {
                pointStyles[i] = new JCFillStyle[pts[i].length];
            }
        }
        
        // An existing entry is reused, so a fill override and a line override for the same bar end
        // up in one JCFillStyle and both apply.
        if (pointStyles[nDataIdx][nSeriesIdx] == null) {
            pointStyles[nDataIdx][nSeriesIdx] = new JCFillStyle(foreColor, 0, chartArea.chart);
        }
        
        // Pattern, background and foreground are overwritten on each call, so the last call for a
        // bar wins.
        pointStyles[nDataIdx][nSeriesIdx].setFillPattern(nPattern);
        pointStyles[nDataIdx][nSeriesIdx].setBackground(backColor);
        pointStyles[nDataIdx][nSeriesIdx].setColor(foreColor);

        // should recalc at some point.
    }
        
    /**
     * Stores a line override, meaning pattern, thickness and line color, for one bar. It uses the
     * same row and column rules and the same shared table as setFillStyleDataByData, so calling
     * both for a bar combines their settings.
     */
    public void setLineStyleDataByData(int nSeriesIdx, int nDataIdx, Color color, int nPattern, int nThickness)
    {
        if (pointStyles == null) {
            pointStyles = new JCFillStyle[pts.length][];

            // preallocate each one, just in case we're not given them
            // in order!
            for (int i=0; i<pts.length; i++)
            {
                pointStyles[i] = new JCFillStyle[pts[i].length];
            }
        }
        
        if (pointStyles[nDataIdx][nSeriesIdx] == null) {
            // When this call creates the entry, its main color starts as the line color; a later
            // fill call replaces it.
            pointStyles[nDataIdx][nSeriesIdx] = new JCFillStyle(color, 0, chartArea.chart);
        }
        
        pointStyles[nDataIdx][nSeriesIdx].setLinePattern(nPattern);
        pointStyles[nDataIdx][nSeriesIdx].setThickness(nThickness);
        pointStyles[nDataIdx][nSeriesIdx].setLineColor(color);
        
        // should recalc at some point.
    }
    
    /**
     * Get the list of points for this chart
     */
    public BarPoint[][] getPTS() 
    {
        // Returns the live array, so changes made through it alter what draw and pick use. It is
        // null before the first recalc and after a recalc that found no format or a zero cluster
        // width.
        return pts;
    }
    
    /**
     * Returns the range of visible points
     */
    public Point getFirstLast()
    {
        // Same object recalc stored; null means there is no visible point range.
        return this.firstLast;
    }
    
    /**
     * Recalculate data points
     */
    public void recalc() 
    {
        chartArea.chart.outputDebug("BarChartDraw::recalc");
        // The base recalc runs first; the format, depth offsets and axes are read only afterwards.
        super.recalc();

        // bail if there is no format or the cluster width is 0
        JCBarChartFormat format = (JCBarChartFormat)dataObject.getChartFormat(); 
        // With no format or a zero cluster width, pts is set to null and nothing else is
        // recomputed, so firstLast and the axes keep their earlier state. draw then finds pts
        // null, retries recalc and returns if it is still null.
        if ((format == null) || (format.clusterWidth == 0)) {
            pts = null;
            return;
        }

        // get the delta_x and delta_y once per redraw.
        delta_x = chartArea.getDeltaX();
        delta_y = chartArea.getDeltaY();
        // 3D mode is decided from the raw offsets, before the scaling below, so an offset of 1,
        // which scales to 0, still counts as 3D.
        is_3d = (delta_x != 0 || delta_y != 0);

        chartArea.chart.outputDebug("BarChartDraw::recalc (delta_x=[" + delta_x + "], delta_y=[" + delta_y + "]");
        
        int adjust_x = 0;
        int adjust_y = 0;
        if (is_3d)
        {
            // 30% of the depth shifts each front face and 40% becomes the depth drawn, with casts
            // truncating toward zero. Example: delta_x 20 and delta_y -10 give adjust_x 6,
            // adjust_y -3, delta_x 8 and delta_y -4.
            adjust_x = (int)(delta_x * 0.3);
            adjust_y = (int)(delta_y * 0.3);
            
            delta_x = delta_x!=0 ? (int)(delta_x * 0.4) : 0;
            delta_y = delta_y!=0 ? (int)(delta_y * 0.4) : 0;
        }
        
        int	clusterOverlap = format.clusterOverlap;
        // Positive overlap is dropped in 3D so bars within a cluster sit side by side; a negative
        // value, which widens the gaps, is kept.
        if (is_3d && clusterOverlap > 0)
            clusterOverlap = 0;
        
        // New MinMax objects are built from the view's limits so getDataBounds writes into
        // separate objects.
        MinMax x = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
        MinMax y = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);

        /*
         * Recalculate the data bounds at the data level.  This will
         * tell us if we have any categorical data, and will fill the x
         * and y MinMax objects with the correct mins and maxs.
         */
        dataObject.getDataBounds(x, y);
        
        xaxis = dataObject.getXAxis();
        yaxis = dataObject.getYAxis();

        // Give a slight chance of having the bars for a data point
        // overlapping another data point, if they will overlap. :)
        double gapf = 1.0 - ((double) clusterOverlap / 100);
        // barf counts how many bar widths one cluster spans once overlap is applied: the first bar
        // takes a full width and each further bar adds gapf of a width. Example: 3 active series
        // and 20% overlap give gapf 0.8 and barf 2.6; with no overlap barf equals the series
        // count.
        double barf = (double) numActiveDataSeries;
        barf = (barf - 1) * gapf + 1;

        /*
         * If we have categorical data, then step is 1.
         */
        bar_base = dataObject.step * (double)format.clusterWidth / (barf * 100.0);
        
        // bar_base makes the cluster span clusterWidth percent of one data step, since barf *
        // bar_base equals step * clusterWidth / 100. Continuing with step 1 and clusterWidth 80,
        // bar_base is about 0.3077 and csize2, half the cluster, is 0.4.
        double csize2 = (barf * bar_base) / 2;
        // binc is the distance between the starts of neighboring bars, about 0.246 in the example.
        // Bar n starts at base + n * binc, and the last bar ends exactly at x + csize2.
        double binc = bar_base * gapf;
        
        // Bars run horizontally when the x axis is vertical; this flag chooses which axis supplies
        // pixel x and which pixel y below.
        inverted = xaxis.vertical;
        
        // The x range is widened by half a cluster on each side so the outer clusters fit. With x
        // data from 1 to 5 and csize2 0.4, the axis spans 0.6 to 5.4.
        x.min = x.min - csize2;
        x.max = x.max + csize2;
        
        xaxis.setLimits(x);

        // The transformation has to be recomputed after setLimits and before any toPixel call on
        // this axis.
        xaxis.calcTransformation();
        xaxis.layoutAnnotations();
        xaxis.checkAnnotations();

        // Next we set the MinMax for the y axis, always with the Y
        // variety.
        y.min = JCNumberUtil.min(yaxis.origin.value, y.min);
        // The value range is stretched to include the axis origin, because bars grow from the
        // origin; data from 5 to 12 with origin 0 becomes 0 to 12.
        y.max = JCNumberUtil.max(yaxis.origin.value, y.max);
        
        yaxis.setLimits(y);
        
        /*
         * Calculate the y transformations
         */
        yaxis.calcTransformation();
        
        // From here x and y refer to the axes' own dataLimits objects; x is used below to mark
        // bars outside the data limits as holes.
        x = xaxis.dataLimits;
        y = yaxis.dataLimits;
        
        boolean x_log = xaxis.isLogarithmic();
        boolean y_log = yaxis.isLogarithmic();
        
        // Only outline bars that are wider than OUTLINE_SENSITIVITY pixels
        drawOutline = Math.abs(xaxis.toPixel(xaxis.min.value+bar_base, drawFront) - xaxis.toPixel(xaxis.min.value, drawFront)) > OUTLINE_SENSITIVITY;

        int width = inverted ? yaxis.getWidth() : xaxis.getHeight(); 
        int height = inverted ? xaxis.getWidth() : yaxis.getHeight(); 

        // Pixel edges of the data area; right and bottom are inclusive, which is why one is
        // subtracted from left + width and top + height.
        left = inverted ? yaxis.getLeft() : xaxis.getLeft();
        // compute right and bottom
        right = left + width - 1;

        top  = inverted ? xaxis.getTop() : yaxis.getTop();
        bottom  = top + height - 1;

        // no range means no visible data
        firstLast = dataObject.getFirstLast();
        // Without a visible range, recalc stops before pts is rebuilt. draw and pick test
        // firstLast first, so nothing is drawn or picked.
        if (firstLast == null)	return;

        seriesList = dataObject.getSeries();
        // nseries counts hidden series too, so the column count of pts matches seriesList.
        int nseries = seriesList.size();

        // Get the list of visible drawing series.
        // This is all the series capable of being drawn against an X/Y axis
        dataObject.getVisibleDataSeries();

        // Bars whose x or y equals holeValue still get a front rectangle, but the front painting
        // and the front pick pass skip them.
        holeValue = dataObject.getHoleValue();

        pts = new BarPoint[firstLast.y - firstLast.x + 1][nseries];

        yOrigin = yaxis.origin.value;
        // Pixel position of the origin along the value axis; each bar runs from here to its value.
        int pix_org = yaxis.toPixel(yOrigin, drawFront);
        x_reversed = xaxis.reversed ?  1 : 0;
        y_reversed = yaxis.reversed ?  1 : 0;
        
        // When switch_order is 1, draw and pick walk points and series from last to first; when it
        // is 0, from first to last. Example: upright bars, delta_x -8 and an unreversed x axis
        // give 1 XOR 0 = 1; a reversed axis flips it to 0.
        int switch_order;
        if (inverted)
            switch_order = (delta_y > 0 ? 1 : 0) ^ x_reversed;
        else
            switch_order = (delta_x <= 0 ? 1 : 0) ^ x_reversed;
        
        // get the fast action and in action if the front area
        fastAction = chartArea.getFastAction();
        inAction = chartArea.getInAction();
        
        // Grid values and style are refreshed unless a fast action is in progress; during one,
        // draw skips the troughs and these fields keep their earlier values. A missing grid list
        // is replaced by an empty array so draw can take its length without a null check.
        if (!fastAction || (fastAction && !inAction))
        {
            // load these here, since they need to be loaded for both
            // the logX and regular y
            xAxisPos = xaxis.getRealPlacementLocation();
            
            // get the grid data
            xGridLineList = xaxis.getGridLineList();

            // ensure it's valid
            if (xGridLineList == null)
                xGridLineList = new double[0];

            // get the style now
            gridLineStyle = xaxis.getGridStyle().getLineStyle();
        }
        
        boolean firstBar = true;

        for (int i = firstLast.x; i <= firstLast.y; ++i) {
            // bar_num counts only visible series, so a hidden series leaves no empty slot inside
            // the cluster.
            int bar_num = 0;
              
            for (int j=0; j<seriesList.size(); ++j) {
                BarPoint[] lp = pts[i-firstLast.x];
                ChartDataViewSeries thisSeries = (ChartDataViewSeries)seriesList.get(j);

                // Just continue on if this series is set to not visible.
                if (thisSeries.isVisible()) {
                    double sx = thisSeries.getX(i);
                    // base is the left edge of the cluster around this point's x value.
                    double base = thisSeries.getX(i) - csize2;

                    // Bars lying entirely outside the axis range get
                    // no point, which clips them and avoids scaling
                    // problems.
                    double xbeg_value = base + bar_num * binc;
                    // Example with x 2, csize2 0.4, binc 0.246 and bar_base 0.3077: the three bars
                    // span 1.6 to 1.908, 1.846 to 2.154 and 2.092 to 2.4, each overlapping the
                    // next by about 0.062.
                    double xend_value = xbeg_value + bar_base;
                    ++bar_num;

                    // A bar is dropped, leaving its cell null, only when it lies wholly below the
                    // axis minimum or wholly above the maximum; a bar that straddles an edge is
                    // kept.
                    if (!((xbeg_value < xaxis.min.value) && (xend_value <= xaxis.min.value))
                        && !((xbeg_value >= xaxis.max.value) && (xend_value > xaxis.max.value))){
                        lp[j] = new BarPoint();
                        // set the x based on what the cluster_offset is
                        lp[j].x = xbeg_value;

                        // Bars outside the data limits keep a cell but get the hole value as x.
                        if ((x != null) && ((xend_value <= x.min) || (xbeg_value >= x.max)))
                            lp[j].x =  holeValue;

                        // A missing x, or an x of zero or less on a logarithmic axis, also makes
                        // the bar a hole.
                        if((sx == holeValue) || (x_log && (sx <= 0)))
                            lp[j].x = holeValue;

                        // save the yvalue
                        double yvalue = thisSeries.getY(i);

                        // Likewise y becomes the hole value when it is missing or not positive on
                        // a logarithmic axis.
                        if ((yvalue != holeValue) && (!y_log || !(yvalue <= 0)))
                            lp[j].y = yvalue;
                        else
                            lp[j].y = holeValue;

                        // now compute the points that will be used
                        BarPoint bp = lp[j];

                        int pix_x, pix_y;
                        int	bar_width, bar_height;

                        /*
                         * Init the things that might not get set in the
                         * gymnatic 3D code below
                         */
                        bp.front = null;
                        // The face fields are cleared first because top and side are set below
                        // only in 3D and only for bars that are not holes.
                        bp.top = null;
                        bp.side = null;
                        
                        if (inverted)
                        {
                            // Horizontal bars: pixel x comes from the value and pixel y from the
                            // bar start. bar_height is the bar's extent along the vertical x axis,
                            // and bar_width runs from the origin to the value.
                            pix_x  = yaxis.toPixel(bp.y, drawFront);
                            pix_y  = xaxis.toPixel(bp.x, drawFront);
                            
                            int pix_x2 = xaxis.toPixel(bp.x + this.bar_base, drawFront);
                            bar_height = pix_y - pix_x2;
                            bar_width = pix_x - pix_org;
                        } else {
                            // Upright bars: bar_width is the bar's pixel extent along x, and
                            // bar_height runs from the value to the origin, positive when the
                            // value is drawn above the origin.
                            pix_x  = xaxis.toPixel(bp.x, drawFront);
                            pix_y  = yaxis.toPixel(bp.y, drawFront);
                            
                            int pix_x2 = xaxis.toPixel(bp.x + this.bar_base, drawFront);
                            
                            bar_width = pix_x2 - pix_x;
                            bar_height = pix_org - pix_y;
                        }
                            
                        
                        if (is_3d)
                        {
                            // In 3D the front corner is shifted by the adjust offsets; top and
                            // side outlines follow for bars that are not holes.
                            pix_x += adjust_x;
                            pix_y += adjust_y;
                                                    
                            /*
                            * Set top and side.
                            */
                            if (bp.x == holeValue || bp.y == holeValue)
                                ;
                            else
                            {
                                Point[] top_points;
                                Point[] side_points;
                                
                                top_points = new Point[4];
                                side_points = new Point[4];
                            
                                // In each outline, point 0 is an absolute pixel corner and points
                                // 1 to 3 are steps, as the cone code in draw_3dbar adds top[0] and
                                // top[1]. The steps go back by the depth, then across the bar
                                // (point 2, filled in below), then forward by the depth.
                                top_points[0] = new Point(0,0);
                                top_points[1] = new Point(delta_x,delta_y);
                                top_points[2] = new Point(0,0);
                                top_points[3] = new Point(-delta_x,-delta_y);
                            
                                side_points[0] = new Point(0,0);
                                side_points[1] = new Point(delta_x,delta_y);
                                side_points[2] = new Point(0,0);
                                side_points[3] = new Point(-delta_x,-delta_y);
                                
                                if (inverted) {
                                    // The side face of a horizontal bar sits at its right-hand end
                                    // when delta_x is positive and at its left-hand end otherwise,
                                    // whichever of the value and origin pixels that is.
                                    if (bar_width >= 0)
                                        side_points[0].x = delta_x > 0 ? pix_x : pix_org;
                                    else
                                        side_points[0].x = delta_x > 0 ? pix_org : pix_x;
                                        
                                        
                                        
                                    int pix_top;
                                    pix_top = switch_order != 0 ? pix_y : pix_y - bar_height;
                                    // pix_x - bar_width equals the origin pixel plus adjust_x, so
                                    // the top face starts at the origin end and steps bar_width
                                    // along the bar.
                                    top_points[0].x = pix_x - bar_width;
                                    top_points[0].y = pix_top;
                                    top_points[2].x = bar_width;

                                    // The side starts at pix_y - bar_height, the bar's far x edge
                                    // plus adjust_y, and steps bar_height across the bar's
                                    // thickness.
                                    side_points[0].y = pix_y - bar_height;
                                    side_points[2].y = bar_height;
                                    
                                    bp.top = top_points;
                                    bp.side = side_points;
                                }
                                else {
                                    // For upright bars the top face starts at the upper end of the
                                    // bar when delta_y is 0 or less and at the lower end
                                    // otherwise, whichever of the value and origin pixels that is.
                                    if (bar_height >= 0)
                                        top_points[0].y = delta_y <= 0 ? pix_y : pix_org;
                                    else
                                        top_points[0].y = delta_y <= 0 ? pix_org : pix_y;

                                    int pix_side;
                                    
                                    // The side face is on the bar's left edge when switch_order is
                                    // 1 and on its right edge otherwise.
                                    pix_side = switch_order != 0 ? pix_x : pix_x + bar_width;
                                    side_points[0].x = pix_side;
                                    // pix_y + bar_height equals the origin pixel plus adjust_y, so
                                    // the side starts at the bar's base and its step of
                                    // -bar_height climbs to the value end. Example: origin 300,
                                    // value pixel 200 and adjust_y -3 give a start at 297 and a
                                    // step of -100.
                                    side_points[0].y = pix_y + bar_height;

                                    side_points[2].y = -bar_height;

                                    
                                    top_points[0].x = pix_x;
                                    top_points[2].x = bar_width;
                                    bp.top = top_points;
                                    bp.side = side_points;
                                }                   
                            }
                        }
                                                
                        // Horizontal fronts are rebuilt here: x starts at the origin and bar_width
                        // runs to the value, then pix_y is set to the bar's upper edge before the
                        // adjust offsets are added. Outside 3D the adjust offsets are 0.
                        if (inverted) {
                            pix_x = pix_org; int pix_x2 = xaxis.toPixel(bp.x, drawFront);
                            bar_width = yaxis.toPixel(bp.y, drawFront) - pix_x;
                            bar_height = pix_x2 - xaxis.toPixel(bp.x+this.bar_base, drawFront);
                            pix_y = pix_x2 - bar_height;
                            pix_x += adjust_x;
                            pix_y += adjust_y;
                            
                        }
                        
                        /*
                         * Add another clipping check here, to prevent
                         * exceptions in the rendering.
                         */
                        if (bar_width < 0) {
                            // Negative sizes, from values below the origin or from reversed axes,
                            // are flipped, and the corner moves so the Rectangle has a
                            // non-negative size. Example: pix_x 100 and bar_width -30 become pix_x
                            // 70 and width 30.
                            bar_width = -bar_width;
                            pix_x = pix_x - bar_width;
                        }
                        if (bar_height < 0) {
                            bar_height = -bar_height;
                            pix_y = pix_y - bar_height;
                        }

                        // The bar's thickness across its category is kept at one pixel or more so
                        // very narrow bars still show; its length along the value axis may be 0.
                        if (inverted)
                            bar_height = Math.max(1, bar_height);
                        else
                            bar_width = Math.max(1, bar_width);

                        bp.front = new Rectangle(pix_x, pix_y, bar_width, bar_height);
                    }
                }
            }
        }
    }
    
    /**
     * Draw the chart
     *
     */
    public void draw(Graphics gc) {
        chartArea.chart.outputDebug("BarChartDraw::draw");
        // Nothing was laid out, or the last recalc found no visible range.
        if (firstLast == null) return;
        
        Rectangle clipBounds = null;
        
        if (gc != null)
        {
            clipBounds = gc.getClipBounds();
            
            // An empty clip area means nothing would be painted. A null Graphics passes this
            // check.
            if (clipBounds != null && (clipBounds.width == 0 || clipBounds.height == 0))
                return;
        }

        // pts is rebuilt on demand, for example after deserialization, since it is transient; if
        // recalc leaves it null there is nothing to draw.
        if (pts == null) {
            try {
                recalc();
                if (pts == null)
                    return;
            } catch (Exception e) {
            }
        }

        outlineColor = dataObject.getOutlineColor();
        
        // Draws 3D ("left colored") side of bar
        if (is_3d) {
            // finishTroughAfterBar is set when the y-axis trough helper reports that it needs the
            // next bar painted first; yTroughGridDrawn stops that helper from running again once
            // it has reported.
            boolean finishTroughAfterBar = false; // xaxis grid done after bar
            boolean yTroughGridDrawn = false;
            int		first_set = 0;
            int		last_set = seriesList.size() - 1;
            int		i, j, inc, ibeg, jbeg;
            int		switch_order;
            boolean	more_clusters, more_bars; // used in for loops below

            // Same formula as in recalc, applied to the scaled depth offsets.
            if (inverted)
                switch_order = (delta_y > 0 ? 1 : 0) ^ x_reversed;
            else
                switch_order = (delta_x <= 0 ? 1 : 0) ^ x_reversed;
            
            int xGridIndex = 0; // used to count for right grid
            
            // A backwards walk starts at the last point and last series and reads the x grid list
            // from its end; a forwards walk starts at the first of each and at grid index 0.
            if (switch_order != 0) {
                ibeg = firstLast.y;
                jbeg = last_set;
                
                inc = -1;
                
                more_clusters = ibeg >= firstLast.x;
                
                xGridIndex = xGridLineList.length - 1;
            }
            else {
                ibeg = firstLast.x;
                jbeg = first_set;
                
                inc = 1;
                
                more_clusters = ibeg <= firstLast.y;
                
                xGridIndex = 0;
            }

            BarPoint lastBar = null;
            
            // The continue flag is computed from i before i is stepped, so the body runs once for
            // each point from ibeg to the far end, inclusive. Example: with range 3 to 5 walking
            // forward, i takes 3, 4 and 5; after 5 the test 5 < 5 is false.
            for (i = ibeg; more_clusters; more_clusters = (switch_order != 0) ? (i > firstLast.x) : (i < firstLast.y), i += inc) {
                more_bars = (switch_order != 0) ? (jbeg >= first_set) : (jbeg <= last_set);
                
                // The inner loop does the same over every series index, in the same direction;
                // hidden series have null cells and are passed over.
                for (j = jbeg; more_bars; more_bars = (switch_order != 0) ? (j > first_set) : (j < last_set), j += inc) {
                    BarPoint bp = null;
                    
                    try {
                        // An out-of-range index leaves bp null, so the bar is skipped.
                        bp = pts[i-firstLast.x][j];
                    } 
                    catch (ArrayIndexOutOfBoundsException e)
                    { }

                    if (bp != null) {
                        // Grid troughs are skipped while a fast action is in progress.
                        if (!(fastAction && inAction)) {
                            // get the offsets for top and bottom to calculate inBetween;
                            int bar_x1 = 0;
                            int bar_x2 = 0;
                            
                            // bar_x1 and bar_x2 are the bar's pixel edges along the category axis,
                            // handed to the grid helpers.
                            if (inverted) {
                                bar_x2 = bp.front.y + bp.front.height;
                                bar_x1 = bp.front.y;
                            }
                            else {
                                bar_x1 = bp.front.x;
                                bar_x2 = bp.front.x + bp.front.width;
                            }
                            
                            // yTrough needs to be here so that it doesn't show up due to a rotation
                            if (!yTroughGridDrawn) {
                                // Result 1 means the y trough grid was drawn now; 2 means it is
                                // finished after this bar is painted. In both cases it is not
                                // tried again during this draw.
                                int result = tryDrawYAxisTroughGrid(gc, delta_x, delta_y, yaxis, bar_x1, bar_x2);
                                
                                if (result == 1) {
                                    yTroughGridDrawn = true;
                                }
                                else if (result == 2) {
                                    finishTroughAfterBar = true;
                                    yTroughGridDrawn = true;
                                }
                            }
                            
                            // check if xaxis grid is visible
                            if (xaxis.gridVisible) {
                                // The helper returns the grid index to use next, moving in the
                                // direction of inc, so grid lines are consumed in step with the
                                // bars.
                                xGridIndex = drawXAxisTroughGrid(gc, delta_x, delta_y, xaxis, y_reversed,
                                    xAxisPos, bar_x1, bar_x2, bp.y, yOrigin, xGridLineList,
                                    xGridIndex, inc, gridLineStyle);
                            }
                        }
                        
                        // where the actual bar is drawn
                        if (bp.x != holeValue && bp.y != holeValue) {
                            // Bars whose series fill style is custom stackable get no 3D faces
                            // here; the front pass paints them with fillImageRect.
                            ChartDataViewSeries ser = (ChartDataViewSeries)seriesList.get(j);
                            
                            // custom stackable
                            if (!ser.getStyle().getFillStyle().isCustomStackable()) {
                                // lastBar keeps the last bar whose faces were painted, for the
                                // final grid decision below.
                                draw_3dbar(gc, i, j, bp.top, bp.side,
                                    calcFillOrientation(bp.y, 0, inverted, yaxis.reversed), drawOutline, inverted);
                                    
                                // save the last bar
                                lastBar = bp;
                                
                                // finish off the drawing of the grid
                                if (finishTroughAfterBar) {
                                    finishDrawYAxisTroughGrid(gc, delta_x, delta_y, yaxis, y_reversed, bp.y, yOrigin);
                                    
                                    finishTroughAfterBar = false;
                                }
                            }
                        }
                    }
                }
            }
            
            // After the walk, the remaining grid is drawn unless the helpers decide otherwise,
            // based on the last painted bar and the axis end pixels. When no bar was painted it is
            // drawn.
            if (!(fastAction && inAction)) {
                // calculate if it should happen after the bar is drawn in +/-
                boolean drawOrNot = true;
                
                if (lastBar != null) {
                    drawOrNot = isDrawFinalGridAndTrough(lastBar, isDrawOverBar(inverted, y_reversed, delta_y, delta_x, xAxisPos, lastBar.y, yOrigin),
                        inverted, xaxis.toPixel(xaxis.max.value, drawFront), xaxis.toPixel(xaxis.min.value, drawFront));
                }
                
                if (drawOrNot) {
                    // finish off the xaxis grid
                    finalDrawAxisTroughGrid(gc, xaxis, yaxis, switch_order, yTroughGridDrawn,
                        xGridLineList, xGridIndex, inc, gridLineStyle);
                }
            }
        }
        
        // The front pass runs after the 3D faces, so fronts are painted over them; it goes series
        // by series in list order, not in depth order.
        for (int j=0; j<seriesList.size(); ++j) {
            ChartDataViewSeries thisSeries = (ChartDataViewSeries)seriesList.get(j);

            // Just continue on if this series is set to not visible.
            if (thisSeries.isVisible()) {
                // Draws 2D ("front colored") bars
                JCChartStyle cs = thisSeries.getStyle();
                for (int i = firstLast.x; i <= firstLast.y; ++i) {
                    BarPoint bp = null;
                    
                    try {
                        bp = pts[i-firstLast.x][j];
                    } 
                    catch (ArrayIndexOutOfBoundsException e)
                    { }
                    
                    // Bars whose value is exactly 0 are not painted, and holes are skipped with
                    // continue.
                    if (bp != null) {
                        // dont draw if y=0
                        if (bp.y != 0) {
                            if ((bp.x == holeValue) || (bp.y == holeValue)) {
                                continue;
                            } 

                            JCFillStyle fs = cs.getFillStyle();
                            
                            // A per-point style is copied into the series fill style for this bar
                            // only. The saveAttributes call here pairs with restoreAttributes at
                            // the end of the bar, so later bars of the series get the series style
                            // back.
                            if (hasPointStyle(i, j)) {
                                JCFillStyle pointFS = pointStyles[i-firstLast.x][j];
                                
                                fs.saveAttributes();
                                
                                fs.setColor(pointFS.getColor());
                                fs.setBackground(pointFS.getBackground());
                                fs.setFillPattern(pointFS.getFillPattern());
                                fs.setLinePattern(pointFS.getLinePattern());
                                fs.setThickness(pointFS.getThickness());
                                fs.setLineColor(pointFS.getLineColor());
                            }
                            
                            // custom stackable
                            if (fs.isCustomStackable()) {
                                // Custom stackable fills paint the rectangle through
                                // fillImageRect, which is told whether the value is non-negative
                                // and whether bars are horizontal.
                                fs.fillImageRect(gc, bp.front.x, bp.front.y, bp.front.width, bp.front.height,
                                    bp.y >= 0, inverted);
                            }
                            else {
                                // update the Fill Orientation
                                fs.updateFillOrientation(new Rectangle(bp.front.x, bp.front.y, bp.front.width, bp.front.height),
                                    calcFillOrientation(bp.y, 0, inverted, yaxis.reversed));
                                
                                // paint the front; shape 256 is drawn as a cone
                                if (chartArea.chart.n3dBarShapes != null && chartArea.chart.n3dBarShapes.length > j &&
                                    chartArea.chart.n3dBarShapes[j] == 256) {
                                    // Shape 256 paints the front as a triangle from two base
                                    // corners to an apex halfway into the depth; it reads bp.top,
                                    // which recalc sets only in 3D. Example: upright front x 40, y
                                    // 100, width 20 and depth 8 by -4 give an apex at (54, 98).
                                    Polygon poly = new Polygon();
                                    
                                    if (inverted)
                                        poly.addPoint(bp.front.x, bp.front.y);
                                    else
                                        poly.addPoint(bp.front.x, bp.front.y + bp.front.height - 1);
                                    
                                    if (inverted)
                                        poly.addPoint(bp.front.x, bp.front.y + bp.front.height - 1);
                                    else
                                        poly.addPoint(bp.front.x + bp.front.width - 1, bp.front.y + bp.front.height - 1);
                                        
                                    if (inverted)
                                        poly.addPoint(bp.front.x + bp.front.width - 1 + bp.top[1].x / 2, bp.front.y + bp.top[1].y + (bp.front.y + bp.front.height - (bp.front.y + bp.top[1].y)) / 2);
                                    else
                                        poly.addPoint(bp.front.x + (bp.top[1].x + bp.top[2].x) / 2,
                                            bp.front.y - bp.top[3].y / 2);
                                        
                                    if (this.drawOutline)
                                        fs.fillOutlinePolygon(gc, poly, this.outlineColor);
                                    else
                                        fs.fillPolygon(gc, poly);
                                }
                                else if (chartArea.chart.n3dBarShapes != null && chartArea.chart.n3dBarShapes.length > j &&
                                    (chartArea.chart.n3dBarShapes[j] == 1 ||
                                    chartArea.chart.n3dBarShapes[j] == 257)) {
                                    // Shapes 1 and 257 are not painted here. Arc records are
                                    // appended to the chart: one for the fill and, when a line
                                    // color is set, a second marked as the outline.
                                    chartArea.chart.outputDebug("Rotation=[" + chartArea.getRotation() + "], inverted=[" + inverted + "]");
                                      
                                    if (!inverted) {
                                        // draw it upright when the bar is wider than its depth
                                        int nRotation = bp.front.width > bp.top[1].y * -1 ? 0 : 90 - chartArea.getRotation();
                                        // nRotation is 0 when the front is wider than the depth,
                                        // -top[1].y being the depth in pixels, and 90 minus the
                                        // chart rotation otherwise. dHeightRatio, the sine of that
                                        // angle plus 1, lies between 1 and 2 for angles from 0 to
                                        // 90. Example: rotation 30 gives nRotation 60 and a ratio
                                        // of about 1.866.
                                        double dHeightRatio = Math.sin(JCNumberUtil.degToRad(nRotation)) + 1;
                                        
                                        // nShape is 1 or 2, depending on the chart's 3D bar shape,
                                        // plus 4 for negative values, which gives 5 or 6.
                                        int nShape = chartArea.get3dBarShape() == 1 ? 1 : 2;

                                        // negative bars are flipped
                                        if (bp.y < 0) {
                                            nShape += 4;
                                        }
                                        
                                        // add an arc rectangles/triangle
                                        chartArea.chart.appendArcData(bp.front.x + (bp.top[1].x + bp.top[2].x) / 2,
                                            bp.front.y - bp.top[3].y / 2, (int) (bp.front.width * 0.5), 
                                            (int) (bp.top[1].y * -0.5 * dHeightRatio), 0, nRotation, 
                                            fs.getColor(), fs.getBackground(), fs.getFillPattern(),
                                            nShape, bp.front.height, false);

                                        if (fs.getLineColor() != null) {
                                            chartArea.chart.appendArcData(bp.front.x + (bp.top[1].x + bp.top[2].x) / 2,
                                                bp.front.y - bp.top[3].y / 2, (int) (bp.front.width * 0.5), 
                                                (int) (bp.top[1].y * -0.5 * dHeightRatio), 0, nRotation, 
                                                fs.getLineColor(), fs.getBackground(), fs.getFillPattern(),
                                                nShape, bp.front.height, true, fs.getLinePattern(),
                                                fs.getThickness());
                                        }
                                    }
                                    else {
                                        // Horizontal bars use 90 minus the rotation as the angle,
                                        // shape code 3 or 4, and the front width as the length.
                                        double dWidthRatio = Math.sin(JCNumberUtil.degToRad(90 - chartArea.getRotation())) + 1;
                                        
                                        // add a arc rectangle
                                        chartArea.chart.appendArcData(bp.front.x + bp.front.width - 1 + bp.top[1].x / 2,
                                            bp.front.y + bp.top[1].y + (bp.front.y + bp.front.height - (bp.front.y + bp.top[1].y)) / 2,
                                            (int) (bp.top[1].x * -0.5 * dWidthRatio), 
                                            (int) (bp.top[1].y * 0.5), 0, 90 - chartArea.getRotation(), 
                                            fs.getColor(), fs.getBackground(), fs.getFillPattern(),
                                            (chartArea.get3dBarShape() == 1) ? 3 : 4,
                                            bp.front.width, false);

                                        if (fs.getLineColor() != null) {
                                            chartArea.chart.appendArcData(bp.front.x + bp.front.width - 1 + bp.top[1].x / 2,
                                                bp.front.y + bp.top[1].y + (bp.front.y + bp.front.height - (bp.front.y + bp.top[1].y)) / 2,
                                                (int) (bp.top[1].x * -0.5 * dWidthRatio), (int) (bp.top[1].y * 0.5), 0, 90 - chartArea.getRotation(), 
                                                fs.getLineColor(), fs.getBackground(), fs.getFillPattern(),
                                                (chartArea.get3dBarShape() == 1) ? 3 : 4,
                                                bp.front.width, true, fs.getLinePattern(),
                                                fs.getThickness());
                                        }
                                    }
                                }
                                else {
                                    // Other shapes paint a plain rectangle; setBarIsVertical tells
                                    // the fill style which way the bar runs.
                                    if (this.drawOutline) {
                                        fs.setBarIsVertical(!inverted);
                                        
                                        fs.fillOutlineRect(gc, bp.front.x, bp.front.y, bp.front.width, bp.front.height, fs.getLineColor());
                                    }
                                    else {
                                        fs.setBarIsVertical(!inverted);
                                        
                                        fs.fillRect(gc, bp.front.x, bp.front.y, bp.front.width, bp.front.height);
                                    }
                                }
                                
                                // Undoes updateFillOrientation before the next bar.
                                fs.resetFillOrientation();
                            }
                            
                            // Restores the series style saved above; the hole continue happens
                            // before saveAttributes, so a save is never left without its restore.
                            if (hasPointStyle(i, j)) {
                                fs.restoreAttributes();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Help function for draw() which draws a Bar3D.
     */
    void draw_3dbar(Graphics gc, int i, int j, Point[] top, Point[] side, int orientation, boolean drawOutline, boolean inverted) {
        // Paints the top and side faces of one 3D bar, with the bar's per-point style when one is
        // set. Shape 0 gets both faces as polygons, and shape 256 gets a triangular side; other
        // shapes get no faces here.
        chartArea.chart.outputDebug("BarChartDraw::draw_3dbar");
        
        // The series fill style object itself is changed below, so per-point attributes are saved
        // first and restored at the end.
        JCFillStyle fstyle = ((ChartDataViewSeries)seriesList.get(j)).getStyle().getFillStyle();
        
        if (hasPointStyle(i, j)) {
            JCFillStyle pointFS = pointStyles[i-firstLast.x][j];
            
            fstyle.saveAttributes();
            
            fstyle.setColor(pointFS.getColor());
            fstyle.setBackground(pointFS.getBackground());
            fstyle.setFillPattern(pointFS.getFillPattern());
            fstyle.setLinePattern(pointFS.getLinePattern());
            fstyle.setThickness(pointFS.getThickness());
            fstyle.setLineColor(pointFS.getLineColor());
        }
        
        // point the fill style at the series' chart
        fstyle.chart = ((ChartDataViewSeries)seriesList.get(j)).parent.chart;
        
        // box shaped bars (shape 0) get a top face
        if (chartArea.chart.n3dBarShapes != null && chartArea.chart.n3dBarShapes.length > j && chartArea.chart.n3dBarShapes[j] == 0) {
            if (top != null) {
                // The top face is highlighted when depth points up (delta_y of 0 or less) and
                // shadowed otherwise. The fill orientation follows the face's bounding box and is
                // reset afterwards.
                Polygon top_poly = JCNumberUtil.pointsToPolygon(top);
                                
                // add new fill orientation
                fstyle.updateFillOrientation(top_poly.getBounds(), orientation);
                
                // highlight or shadow depending on the depth direction
                if (delta_y <= 0) {
                    if (drawOutline)
                        fstyle.fillOutlinePolygonHighlight(gc, top_poly, this.outlineColor);
                    else
                        fstyle.fillPolygonHighlight(gc, top_poly);
                }
                else {
                    if (drawOutline)
                        fstyle.fillOutlinePolygonShadow(gc, top_poly, this.outlineColor);
                    else
                        fstyle.fillPolygonShadow(gc, top_poly);
                }
                
                fstyle.resetFillOrientation();
            }
        }
        
        // box shaped bars (shape 0) get a side face
        if (chartArea.chart.n3dBarShapes != null && chartArea.chart.n3dBarShapes.length > j && chartArea.chart.n3dBarShapes[j] == 0) {
            if (side != null) {
                // The side face uses delta_x the same way: highlight when it is 0 or less, shadow
                // when it is positive.
                Polygon side_poly = JCNumberUtil.pointsToPolygon(side);
                
                // add new fill orientation
                fstyle.updateFillOrientation(side_poly.getBounds(), orientation);
                
                // highlight or shadow depending on the depth direction
                if (delta_x <= 0) {
                    if (drawOutline)
                        fstyle.fillOutlinePolygonHighlight(gc, side_poly, this.outlineColor);
                    else
                        fstyle.fillPolygonHighlight(gc, side_poly);
                }
                else {
                    if (drawOutline)
                        fstyle.fillOutlinePolygonShadow(gc, side_poly, this.outlineColor);
                    else
                        fstyle.fillPolygonShadow(gc, side_poly);
                }
                
                fstyle.resetFillOrientation();
            }
        }
        
        // cone shaped bars (shape 256) get a triangular side
        if (chartArea.chart.n3dBarShapes != null && chartArea.chart.n3dBarShapes.length > j && chartArea.chart.n3dBarShapes[j] == 256 && side != null) {
            // Cone side: a triangle from the apex used by the front in draw to the two corners of
            // the side outline (upright) or top outline (horizontal) that are joined by the depth
            // step.
            BarPoint bp = pts[i-firstLast.x][j];
            Polygon poly = new Polygon();
            
            if (inverted)
                poly.addPoint(bp.front.x + bp.front.width - 1 + bp.top[1].x / 2, bp.front.y + bp.top[1].y + (bp.front.y + bp.front.height - (bp.front.y + bp.top[1].y)) / 2);
            else
                poly.addPoint(bp.front.x + (top[1].x + top[2].x) / 2,
                    bp.front.y - top[3].y / 2);
                    
            if (inverted)
                poly.addPoint(top[0].x, top[0].y);
            else
                poly.addPoint(side[0].x, side[0].y);
                
            if (inverted)
                poly.addPoint(top[0].x + top[1].x, top[0].y + top[1].y);
            else
                poly.addPoint(side[0].x + side[1].x, side[0].y + side[1].y);
            
            // highlight or shadow depending on the depth direction
            if (delta_x <= 0) {
                if (drawOutline)
                    fstyle.fillOutlinePolygonHighlight(gc, poly, this.outlineColor);
                else
                    fstyle.fillPolygonHighlight(gc, poly);
            }
            else {
                if (drawOutline)
                    fstyle.fillOutlinePolygonShadow(gc, poly, this.outlineColor);
                else
                    fstyle.fillPolygonShadow(gc, poly);
            } 
        }
        
        // Restores the series style saved at the start of this method.
        if (hasPointStyle(i, j)) {
            fstyle.restoreAttributes();
        }
    }

    /**
     * True when a per-point style is stored for point i and series j.
     */
    private boolean hasPointStyle(int i, int j) {
        // Both indices are range-checked because pointStyles keeps the size it had when first
        // allocated, while firstLast can change on each recalc; a point before firstLast.x gives a
        // negative row and false.
        int row = i - firstLast.x;
        return pointStyles != null && row >= 0 && row < pointStyles.length
            && pointStyles[row] != null && j >= 0 && j < pointStyles[row].length
            && pointStyles[row][j] != null;
    }

    /**
     * Returns 2 or 1 for upright bars and 3 or 4 for horizontal ones, the first of each when the
     * value is at or beyond the origin; a reversed axis swaps them. Example: upright, unreversed,
     * yval -5 and origin 0 give 1. draw passes 0 as the origin, not yOrigin.
     */
    protected int calcFillOrientation(double yval, double origin, boolean inverted, boolean reversed) {
        chartArea.chart.outputDebug("BarChartDraw::calcFillOrientation");
        
        // not inverted
        if (!inverted) {
            if ((!reversed && yval >= origin) || (reversed && yval < origin))
                return 2;
            else
                return 1;
        }
        else { // inverted
            if ((!reversed && yval >= origin) || (reversed && yval < origin))
                return 3;
            else
                return 4;
        }
    }
    
    /**
     * Picks the index and data series of a point if it falls within the length
     * of the point.
     */
    public JCDataIndex pick(Point pt, int focus) {

        // Mouse coordinates are made relative to the drawing area, the frame the bar geometry is
        // stored in.
        Rectangle r = chartArea.getDrawingArea();
        Point p = new Point(pt.x - r.x, pt.y - r.y);

        int	series = -1;
        int	point  = -1;
        JCDataIndex di = null;
        int	length = Integer.MAX_VALUE;

        if ((firstLast == null) || (pts == null))
            return null;

        // compute this once more
        boolean is_3d = (delta_x != 0 || delta_y != 0);

        // if is_3d do some extra checking
        if (is_3d) {
            // do this first since 3d overlaps appear on the front;
            // walk the bars in the order they are drawn
            int switch_order;
            // In 3D the top and side outlines are tested first, walking bars in draw's painting
            // order. A tie (<=) replaces the best, so of two equally near bars the one painted
            // later wins.
            if (inverted)
                switch_order = (delta_y > 0 ? 1 : 0) ^ x_reversed;
            else
                switch_order = (delta_x <= 0 ? 1 : 0) ^ x_reversed;

            int first_set = 0;
            int last_set = seriesList.size() - 1;
            int i, j, inc, ibeg, jbeg;
            boolean more_clusters, more_bars;

            if (switch_order != 0) {
                ibeg = firstLast.y;
                jbeg = last_set;
                inc = -1;

                more_clusters = ibeg >= firstLast.x;
            }
            else {
                ibeg = firstLast.x;
                jbeg = first_set;
                inc = 1;

                more_clusters = ibeg <= firstLast.y;
            }

            for (i = ibeg; more_clusters; more_clusters = (switch_order != 0) ? (i > firstLast.x) : (i < firstLast.y), i += inc) {
                more_bars = (switch_order != 0) ? (jbeg >= first_set) : (jbeg <= last_set);
                for (j = jbeg; more_bars; more_bars = (switch_order != 0) ? (j > first_set) : (j < last_set), j += inc) {
                    BarPoint	bp = null;
                    try {
                        bp = pts[i-firstLast.x][j];
                    }
                    catch (ArrayIndexOutOfBoundsException e) { }

                    if (bp != null) {
                        // check the top length
                        int len_top = JCChartUtil.distanceTo3dPolygon(p.x, p.y, bp.top, inverted, focus);

                        // now check the side one
                        int len_side = JCChartUtil.distanceTo3dPolygon(p.x, p.y, bp.side, inverted, focus);

                        // A bar is taken when either face is no farther than the best so far, and
                        // the best becomes the nearer of its two faces.
                        if ((len_top <= length) || (len_side <= length)) {
                            series = j;
                            point = i;

                            length = Math.min(len_side, len_top);
                        }
                    }
                }
            }
        }

        // Front rectangles are then tested for each visible bar that is not a hole, point by
        // point, competing against the faces found above through the same length.
        for (int i = firstLast.x; i <= firstLast.y; ++i) {
            int thisIndex = i - firstLast.x;
            
            if (pts[thisIndex] != null) {
                for (int j=0; j<pts[thisIndex].length; ++j) {
                    if (((ChartDataViewSeries)seriesList.get(j)).isVisible()) {
                        BarPoint bp = null;
                        
                        try {
                            bp = pts[thisIndex][j];
                        } 
                        catch (ArrayIndexOutOfBoundsException e)
                        { }
                        
                        if ((bp != null) && (bp.x != holeValue) && (bp.y != holeValue)) {
                            int	len = 0;
                            
                            if (bp.front != null) {
                                len = JCChartUtil.distanceToFrontRect(p.x, p.y, bp.front.x, bp.front.y,
                                    bp.front.width, bp.front.height, inverted, focus);
                                
                                if (len <= length) {
                                    series = j;
                                    point = i;
                                    length = len;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // length starts at Integer.MAX_VALUE, so any tested bar can be chosen and the result is
        // null only when no bar was tested; callers judge closeness from distance.
        if ((series >= 0) && (point >= 0)) {
            di = new JCDataIndex(point, ((ChartDataViewSeries) (seriesList.get(series))), series);
            di.distance = length;
        }
        
        return di;
    }
    
    /**
     * Gets the point in pixels where the data point is located.
     * Can return null if the point is out of the x,y range.
     */
    public Point unpick(int pt, int seriesIndex) {
        // Returns the pixel at the value end of the bar, centered across it, in the same
        // drawing-area coordinates as pts. Example: an upright front at x 40 with width 20 and a
        // value at pixel 120 gives (50, 120). Holes and bars with no cell give null.
        BarPoint bp = null;
        
        try {
            bp = pts[pt-firstLast.x][seriesIndex];
        } 
        catch (ArrayIndexOutOfBoundsException e)
        { }
        
        if (bp == null)
            return null;
        
        double yvalue = bp.y;
        double xvalue = bp.x;
        int point_x = -1;
        int point_y = -1;
        
        if ((yvalue != holeValue) && (xvalue != holeValue)) {
            if (inverted) {
                point_x = yaxis.toPixel(yvalue, drawFront);
                point_y = bp.front.y + bp.front.height / 2;
            }
            else {
                point_y = yaxis.toPixel(yvalue, drawFront);
                point_x = bp.front.x + bp.front.width / 2;
            }
            
            return new Point(point_x, point_y);
        } 
        else
            return null;
    }

    
    /**
     * Drawing area captured by startEdit. showEdit adds its origin to the bar geometry and endEdit
     * subtracts it from the mouse, so startEdit has to run first.
     */
    Rectangle r = null;
    /**
     * Whether the edited view's x axis is vertical, fixed at startEdit.
     */
    boolean editInverted = false;
    
    void startEdit(JCDataIndex di) {
        r = chartArea.getDrawingArea();
        editInverted = di.dataView.getXAxis().vertical;
        // Clearing both corners makes the first showEdit draw a band without first drawing a
        // previous one.
        end = null;
        start = null;
    }
    /**
     * Corners of the band last drawn, in component coordinates. showEdit draws the previous band
     * again before the new one, and endEdit draws the last one once more.
     */
    Point start = null;
    Point end = null;
    
    /**
     * Draws a rubber band over the edited bar, from its fixed edges to the mouse along the value
     * axis. Other views and missing bars are ignored.
     */
    void showEdit(JCDataIndex di, int x, int y) {
        if (di == null || di.dataView != dataObject)
            return;
        
        BarPoint bp = null;
        
        // The column is the series index within its parent view, the same index recalc uses for
        // the columns of pts.
        try {
            // The column is the series index, as recalc builds it.
            bp = pts[di.point-firstLast.x][di.series.getParent().getSeriesIndex(di.series)];
        } 
        catch (ArrayIndexOutOfBoundsException e)
        { }
        
        if (bp == null)
            return ;
        
        // On the first call the corner points are created; there is no earlier band to draw.
        if (start != null && end != null)
            chartArea.drawRubberBand(end, start);
        else {
            start = new Point(0, 0);
            end   = new Point(0, 0);
        }

        // Horizontal bars: the band runs from the mouse x at the bar's top edge to the bar's left
        // edge at its bottom edge. Upright bars: it runs from the bar's left edge at the mouse y
        // to its right edge at its bottom.
        if (editInverted) {
            start.x = x;
            start.y = bp.front.y + r.y;
            
            end.x = bp.front.x + r.x;
            end.y = bp.front.y + r.y + bp.front.height;
        }
        else {
            start.x = bp.front.x + r.x;
            start.y = y;
            
            end.x   = bp.front.x + r.x + bp.front.width;
            end.y   = bp.front.height + bp.front.y + r.y;
        }
        
        chartArea.drawRubberBand(end, start);
    }
    
    /**
     * Returns the offset of the mouse position along the value axis,
     * relative to the drawing area.
     */
    int endEdit(JCDataIndex di, int x, int y) {
        // Ends the edit by drawing the last band again and returns the mouse offset along the
        // value axis from the drawing area's edge, or -1 for another view. Example: upright bars,
        // mouse y 250 and drawing area y 40 give 210.
        if (di == null || di.dataView != dataObject)
            return -1;
        
        chartArea.drawRubberBand(end, start);
        
        int off;
        
        if (editInverted)
            off = x - r.x;
        else
            off = y - r.y;
        
        return off;
    }
}
