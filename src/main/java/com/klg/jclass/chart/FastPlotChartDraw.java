/*
 * Renders line and symbol plots of chart series and finds or drags points under the mouse. It
 * clips each segment between consecutive data points to the axis limits and turns the clipped ends
 * into pixel positions. recalc fills xlim and ylim, either from the data view limits or by folding
 * a range of point values into them; draw, pick and the point-editing methods all read those
 * limits, so recalc must run before them. draw walks the visible series and passes each pair of
 * consecutive points to plotClip, which fills up to two clipped points and returns whether the
 * current point is inside; draw then draws segments and symbols and records their pixel ends.
 * startEdit, showEdit and endEdit share the prev, next, last and r fields and must be called in
 * that order.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Reads and sets fields inherited from ChartDraw (seriesList, dataObject, xaxis, yaxis, inverted,
 * holeValue, chartArea, chartType, drawFront).
 */
public class FastPlotChartDraw extends ChartDraw {
    /**
     * Pixel ends of the segments drawn by the last draw call, indexed by series and then point; a
     * series row stays null when the series is skipped or has no style, and an entry is set only
     * where a segment was drawn.
     */
    protected int[][] drawPointX = null;
    protected int[][] drawPointY = null;
    /**
     * Data-value limits used by plotClip for clipping and by pick and startEdit to filter
     * candidates; recalc either replaces them or extends them.
     */
    protected MinMax xlim;
    protected MinMax ylim;

    public FastPlotChartDraw() {
        // Both limits start as fresh objects so that the ranged form of recalc has something to
        // fold values into.
        xlim = new MinMax();
        ylim = new MinMax();
    }

    public int[][] getDrawPointX() {
        return drawPointX;
    }

    public int[][] getDrawPointY() {
        return drawPointY;
    }

    // Recalculates xlim,ylim over all points of all series
    public void recalc() {
        recalc(-1, -1, -1);
    }

    /**
     * Recalculates using the given start and end points. The xlim and ylim
     * are extended for the requested range; pick code relies on xlim,ylim to
     * know which points are in view.
     */

    public void recalc(int startPoint, int endPoint) {
        recalc(startPoint, endPoint, -1);
    }

    /**
     * Recalculates the ChartDraw. If a valid start and end point are given,
     * the values of that range of every visible series are folded into the
     * current xlim,ylim. Otherwise, for series index -1 or 0, xlim,ylim are
     * reset from the data view limits.
     * <p>
     *
     * The clipping to the chart is handled in draw.
     */

    public void recalc(int startPoint, int endPoint, int seriesIndex) {
        // After the base recalc, the axes, orientation and hole value are refreshed from the data
        // view, because draw, pick and unpick read these fields.
        super.recalc();
        boolean hasRange = false;

        // A range is valid only when both ends are non-negative and ordered, such as (3,7); (7,3)
        // or (-1,-1) fall through to the other branches.
        if (startPoint >= 0 && endPoint >= 0 && endPoint >= startPoint) {
            hasRange = true;
        }

        // Only index -1 reloads the series list from the data view; any other index reuses the
        // list from an earlier call.
        if (seriesIndex == -1) {
            seriesList = dataObject.getSeries();
        }

        if (seriesList == null) {
            return;
        }

        xaxis = dataObject.getXAxis();
        yaxis = dataObject.getYAxis();
        inverted = xaxis.vertical;
        holeValue = dataObject.getHoleValue();

        if (hasRange) {
            int firstSeries = 0;
            int lastSeries = seriesList.size();

            for (int i = firstSeries; i < lastSeries; i++) {
                ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(i);

                if (!series.isVisible() || series.maxXIndex() == 0 || series.maxYIndex() == 0) {
                    continue;
                }

                double[] xvals = series.getX();
                double[] yvals = series.getY();

                // The limits are extended rather than reset, so repeated ranged calls accumulate;
                // every index in the range must exist in the value arrays of each visible series.
                for (int j = startPoint; j <= endPoint; j++) {
                    xlim.setMinMax(xvals[j], holeValue, xaxis.isLogarithmic());
                    ylim.setMinMax(yvals[j], holeValue, yaxis.isLogarithmic());
                }
            }

            dataObject.getDataBounds(xlim, ylim);
        } else if (seriesIndex == -1 || seriesIndex == 0) {
            // New MinMax objects are built from the view's x and y limits, which discards anything
            // that earlier ranged calls accumulated; a series index other than -1 or 0 without a
            // range leaves the limits unchanged.
            xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
            ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);

            dataObject.getDataBounds(xlim, ylim);
        }
    }

    public void draw(Graphics gc) {
        draw(gc, -1, -1);
    }

    /**
     * Main draw routine. Does nothing when seriesList is null.
     */

    public void draw(Graphics gc, int startPoint, int endPoint) {
        try {
            // Nothing is drawn until recalc has loaded a series list.
            if (seriesList == null) {
                return;
            }

            if (gc != null) {
                Rectangle clipBounds = gc.getClipBounds();

                // An empty clip area returns before drawPointX and drawPointY are rebuilt, so they
                // keep the values from the previous draw.
                if (clipBounds != null && (clipBounds.width == 0 || clipBounds.height == 0)) {
                    return;
                }
            }

            boolean hasRange = false;

            if (startPoint >= 0 && endPoint >= 0 && endPoint >= startPoint) {
                hasRange = true;
            }


            Graphics lineGC = null;
            if (gc!=null) {
                // Lines are drawn through a copy of the context, so that the settings the line
                // style applies stay off gc, which draws the symbols; the copy is disposed at the
                // end.
                lineGC = gc.create();
            }

            boolean xlog = xaxis.isLogarithmic();
            boolean ylog = yaxis.isLogarithmic();

            int firstSeries = 0;
            int lastSeries = seriesList.size();

            // Rebuilt on every draw with one row per series.
            drawPointX = new int[seriesList.size()][];
            drawPointY = new int[seriesList.size()][];
            // startPoint is overwritten for each series below, so the requested start is kept
            // here.
            int rangeStart = startPoint;

            for (int i = firstSeries; i < lastSeries; i++) {
                ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(i);

                if (!series.isVisible() || series.maxXIndex() == 0 || series.maxYIndex() == 0) {
                    continue;
                }

                // Without a range each series uses its own first and last point. With a range,
                // startPoint is never below the series' first point, and it is taken again from
                // the requested start for each series.
                if (!hasRange) {
                    startPoint = series.getFirstPoint();
                    endPoint = series.getLastPoint();
                } else {
                    int boundaryPoint = series.getFirstPoint();
                    startPoint = rangeStart;

                    if (startPoint < boundaryPoint) {
                        startPoint = boundaryPoint;
                    }
                }

                double[] xvals = series.getX();
                double[] yvals = series.getY();

                // previous point of the curve; starts as a hole
                double x1 = 0.;
                // With y1 as a hole, the first plotClip call of a series emits only the first
                // point; for a range that starts past index 0, the point before the range is used
                // instead, so the first segment connects into the range.
                double y1 = holeValue;
                // Carries plotClip's result, whether the previous point lay inside the limits,
                // into the next call.
                boolean inArray = false;
                int pInd = 0;
                if (hasRange && startPoint > 0) {
                    x1 = xvals[startPoint - 1];
                    y1 = yvals[startPoint - 1];
                }

                JCChartStyle style = series.getStyle();

                if (style != null) {
                    JCLineStyle lstyle = style.getLineStyle();
                    boolean noLines = false;
                    // When the line style does not update the context, segments are skipped but
                    // symbols are still drawn; with no context, segment data is still recorded.
                    if (lineGC!=null && !lstyle.updateGraphics(lineGC)) {
                        noLines = true; 
                    }
                    Line2D.Double lineSegment=new Line2D.Double();
                    
                    JCSymbolStyle pstyle = style.getSymbolStyle();
                    boolean noShape = (pstyle.getShape() == 0);

                    // prevpt is the last clipped point, kept across steps. plotClip fills the two
                    // newpts slots: slot 0 and slot 1 hold the start and end of a fresh segment,
                    // and slot 0 alone holds the end of a continuing one.
                    PlotPoint prevpt = new PlotPoint();
                    prevpt.valid = false;
                    PlotPoint[] newpts = new PlotPoint[2];
                    newpts[0] = new PlotPoint();
                    newpts[1] = new PlotPoint();
                    
                    // Sized by endPoint so that point indices can be used directly as array
                    // positions.
                    drawPointX[i] = new int[endPoint + 1];
                    drawPointY[i] = new int[endPoint + 1];

                    for (int j = startPoint; j <= endPoint; j++) {

                        // current point; non-positive values on log axes become holes
                        double x2 = xvals[j]; 
                        
                        if (xlog && x2 <= 0.0) {
                            x2 = holeValue;
                        }
                        
                        double y2 = yvals[j];

                        if (ylog && y2 <= 0.0) {
                            y2 = holeValue;
                        }
                    
                        // Cleared on every step, so any slot plotClip leaves untouched reads as
                        // invalid.
                        newpts[0].valid=false;
                        newpts[1].valid=false;

                        inArray = plotClip(x1, y1, x2, y2, xlim, ylim, newpts, inArray, inverted);

                        for (int k = 0; k < newpts.length; k++) {
                            // prevpt is invalid after an outside step, so a fresh segment draws
                            // nothing at k 0 and draws its start-to-end line at k 1; a continuing
                            // segment draws from the kept point to slot 0. Lines are drawn only
                            // for chart type 0.
                            if (!noLines && newpts[k].valid && prevpt.valid && chartType==0) {
                                Color col = null;

                                if(dataObject.getColorHandler() != null) {
                                    // The handler colours the segment from its unclipped data
                                    // ends, and the line style colour is used when it returns
                                    // null; the context colour is changed only when it differs.
                                    col = dataObject.getColorHandler().getColor(x1, y1, x2, y2);
                                    if (col==null) {
                                        col=lstyle.getColor();
                                    }
                                    if (lineGC!=null && !lineGC.getColor().equals(col)) {
                                       lineGC.setColor(col);
                                    }
                                }

                                lineSegment.setLine(prevpt.px, prevpt.py, newpts[k].px, newpts[k].py);
                                if (lineGC!=null) {
                                    ((Graphics2D)lineGC).draw(lineSegment);
                                }
                                chartArea.chart.appendLineData(prevpt.px, prevpt.py, newpts[k].px, newpts[k].py, lstyle.nPattern, lstyle.nThickness, lstyle.color);
                                // The kept end is stored at index j-1 and the new end at index j,
                                // so a clipped end is stored under the index of the data point it
                                // came from.
                                drawPointX[i][j - 1] = prevpt.px;
                                drawPointY[i][j - 1] = prevpt.py;
                                drawPointX[i][j] = newpts[k].px;
                                drawPointY[i][j] = newpts[k].py;
                            }

                            if (!noShape) {

                                Color col = null;

                                if(dataObject.getColorHandler() != null) {
                                    col = dataObject.getColorHandler().getColor(x1, y1);
                                }

                                if (chartArea.chart.fIsBubble) {
                                    // At k 1, prevpt already holds slot 0 of this step, so a
                                    // bubble is queued for the start of a fresh segment, together
                                    // with its series and point index.
                                    if (prevpt.drawPoint && (k==1))
                                        chartArea.chart.appendBubbleData(prevpt.px, prevpt.py, i, j);

                                }else{

                                    // Symbols lag one step: the kept point's symbol is drawn when
                                    // the next step begins, and only if plotClip marked it for
                                    // drawing, so clipped edge points get no symbol. The colour
                                    // comes from x1,y1, the data point that prevpt came from.
                                    if (k == 0 && prevpt.valid && prevpt.drawPoint) {
                                        pstyle.draw(gc, prevpt.px, prevpt.py, col);
                                    }

                                }

                            }
                            
                            // Slot 0 always replaces the kept point, even when invalid, which
                            // breaks the line; slot 1 replaces it only when valid.
                            if (k==0 || newpts[k].valid) {
                                prevpt.px = newpts[k].px;
                                prevpt.py = newpts[k].py;
                                prevpt.drawPoint = newpts[k].drawPoint;
                                prevpt.valid = newpts[k].valid;
                            }
                        }
                        if (!inArray) {
                            // A current point outside the limits ends the line, so the next point
                            // inside starts a fresh segment.
                            prevpt.valid = false;
                        }

                        x1 = x2;
                        y1 = y2;
                    }

                    // The last kept point has no following step, so its symbol is drawn here,
                    // except on bubble charts.
                    if (prevpt.valid && prevpt.drawPoint && !noShape) {
                        Color col = null;

                        if(dataObject.getColorHandler() != null) {
                            col = dataObject.getColorHandler().getColor(x1, y1);
                        }   
                        
                        if (!chartArea.chart.fIsBubble) pstyle.draw(gc, prevpt.px, prevpt.py, col);
                    }
                }
            }

            if (lineGC!=null) {
                lineGC.dispose();
            }
            
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public JCDataIndex pick(Point pt, int focus) {
        Rectangle r = chartArea.getDrawingArea();
        // The mouse position is made relative to the drawing area, the frame that toPixel results
        // are compared in; for example, a mouse at (110,60) over an area at (10,10) gives
        // (100,50).
        int px = pt.x - r.x;
        int py = pt.y - r.y;
        int series = -1;
        int point = -1;
        JCDataIndex di = null;
        double length = Double.MAX_VALUE;

        if (seriesList == null) {
            return di;
        }

        boolean xlog = xaxis.isLogarithmic();
        boolean ylog = yaxis.isLogarithmic();

        int firstSeries = 0;
        int lastSeries = seriesList.size();

        double thispx = 0.;
        double thispy = 0.;

        try {
            for (int i = firstSeries; i < lastSeries; i++) {
                ChartDataViewSeries thisSeries = (ChartDataViewSeries)seriesList.get(i);

                if ((thisSeries == null) || !thisSeries.isVisible()) {
                    continue;
                }

                int startPoint = thisSeries.getFirstPoint();
                int endPoint = thisSeries.getLastPoint();

                // A series whose first or last point is Integer.MAX_VALUE is skipped.
                if ((startPoint == Integer.MAX_VALUE) || (endPoint == Integer.MAX_VALUE)) {
                    continue;
                }

                double[] xvals = thisSeries.getX();
                double[] yvals = thisSeries.getY();

                for (int j = startPoint; j <= endPoint; j++) {
                    thispx = xvals[j];
                    thispy = yvals[j];

                    if ((thispx == holeValue) || (thispy == holeValue)) {
                        continue;
                    }
                    // Points outside xlim and ylim are skipped, so pick only finds points inside
                    // the limits set by recalc.
                    if (
                        (thispx > xlim.max)
                            || (thispx < xlim.min)
                            || (thispy > ylim.max)
                            || (thispy < ylim.min)) {
                        continue;
                    }
                    if ((xlog && (thispx <= 0.)) || (ylog && (thispy <= 0.))) {
                        continue;
                    }

                    double len = Double.MAX_VALUE;

                    // Focus 1 measures only along the x axis, 2 only along the y axis, and any
                    // other value uses straight-line distance; when inverted the x axis runs
                    // vertically, so its pixel is compared with py. Example: with the mouse at
                    // (100,50), a point at pixels (103,54) scores sqrt(9+16)=5.
                    switch (focus) {
                        case 1:
                            {
                                int pix_x = xaxis.toPixel(thispx, drawFront);
                                len = inverted ? Math.abs(pix_x - py) : Math.abs(pix_x - px);
                                break;
                            }
                        case 2:
                            {
                                int pix_y = yaxis.toPixel(thispy, drawFront);
                                len = inverted ? Math.abs(pix_y - px) : Math.abs(pix_y - py);
                                break;
                            }
                        default:
                            {
                                int pix_x = xaxis.toPixel(thispx, drawFront);
                                int pix_y = yaxis.toPixel(thispy, drawFront);
                                len = inverted
                                    ? Math.sqrt(
                                        (pix_y - px) * (pix_y - px) + (pix_x - py) * (pix_x - py))
                                    : Math.sqrt(
                                        (pix_x - px) * (pix_x - px) + (pix_y - py) * (pix_y - py));
                            }
                    }
                    // Strict less-than keeps the earliest series and point when distances tie.
                    if (len < length) {
                        series = i;
                        point = j;
                        length = len;
                    }
                }
            }

            if ((series >= 0) && (point >= 0)) {
                di = new JCDataIndex(point, (ChartDataViewSeries)seriesList.get(series), series);
                // The distance is truncated to whole pixels.
                di.distance = (int)length;
            }

            return di;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return null;
    }

    /**
     * Given a point index on a series, return its pixel position, or null if
     * the point is a hole.
     */

    public Point unpick(int pt, int seriesIndex) {
        // The returned position is relative to the drawing area, unlike the edit points, which add
        // the area origin.
        ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(seriesIndex);
        double yvalue = series.getY(pt);
        double xvalue = series.getX(pt);
        int point_x = -1;
        int point_y = -1;

        if ((yvalue != holeValue) && (xvalue != holeValue)) {
            if (inverted) {
                point_x = yaxis.toPixel(yvalue, drawFront);
                point_y = xaxis.toPixel(xvalue, drawFront);
            } else {
                point_x = xaxis.toPixel(xvalue, drawFront);
                point_y = yaxis.toPixel(yvalue, drawFront);
            }
            return new Point(point_x, point_y);
        } else {
            return null;
        }
    }

    // BEGIN: graphic point editing

    Point prev = null;
    /**
     * State of one drag edit: prev and next are the neighbour pixels in component coordinates, or
     * null when not shown; last is the dragged point; and r is the drawing area captured by
     * startEdit.
     */
    Point next = null;
    Point last = null;
    Rectangle r = null;

    void startEdit(JCDataIndex di) {
        if ((di == null) || (di.dataView != dataObject) || (di.series == null)) {
            return;
        }

        di.series.getDrawingOrder();

        r = chartArea.getDrawingArea();

        // Cleared so that showEdit starts a new drag and neighbours that are not shown stay null.
        last = null;
        next = null;
        prev = null;

        int j = di.point;

        if ((j - 1) >= 0) {
            double tmppx = di.series.getX(j - 1);
            double tmppy = di.series.getY(j - 1);

            // A neighbour that is a hole or Double.MAX_VALUE, or that locateXY does not report as
            // 0 against the limits, gets no rubber line.
            if (tmppx == Double.MAX_VALUE
                || tmppy == Double.MAX_VALUE
                || tmppx == dataObject.getHoleValue()
                || tmppy == dataObject.getHoleValue()) {
                ;
            } else if (
                JCNumberUtil.locateXY(tmppx, tmppy, xlim.min, xlim.max, ylim.min, ylim.max) != 0) {
                ;
            } else {
                // Inverted charts swap the axes on screen, and the area origin is added to give
                // component coordinates.
                prev =
                    inverted
                        ? new Point(yaxis.toPixel(tmppy) + r.x, xaxis.toPixel(tmppx) + r.y)
                        : new Point(xaxis.toPixel(tmppx) + r.x, yaxis.toPixel(tmppy) + r.y);
            }
        }

        // The next neighbour is taken only up to the series' last point.
        if ((j + 1) <= di.series.getLastPoint()) {
            double tmppx = di.series.getX(j + 1);
            double tmppy = di.series.getY(j + 1);

            if (tmppx == Double.MAX_VALUE
                || tmppy == Double.MAX_VALUE
                || tmppx == dataObject.getHoleValue()
                || tmppy == dataObject.getHoleValue()) {
                ;
            } else if (
                JCNumberUtil.locateXY(tmppx, tmppy, xlim.min, xlim.max, ylim.min, ylim.max) != 0) {
                ;
            } else {
                next =
                    inverted
                        ? new Point(yaxis.toPixel(tmppy) + r.x, xaxis.toPixel(tmppx) + r.y)
                        : new Point(xaxis.toPixel(tmppx) + r.x, yaxis.toPixel(tmppy) + r.y);
            }
        }
    }

    void showEdit(JCDataIndex di, int x, int y) {
        if ((di == null) || (di.dataView != dataObject)) {
            return;
        }

        // Orientation is read from the edited data view, not from the inverted field.
        boolean inverted = di.dataView.getXAxis().vertical;

        // erase the previous rubber lines before moving the edited point
        chartArea.drawRubberLine(prev, last);
        chartArea.drawRubberLine(last, next);

        // On the first move the dragged point stays at its x-axis pixel and only the value
        // coordinate follows the mouse; later moves change just that coordinate.
        if (last == null) {
            if (inverted) {
                last = new Point(
                    x,
                    di.dataView.getXAxis().toPixel(di.series.getX(di.point), drawFront) + r.y);
            } else {
                last = new Point(
                    di.dataView.getXAxis().toPixel(di.series.getX(di.point), drawFront) + r.x, y);
            }
        } else {
            if (inverted) {
                last.x = x;
            } else {
                last.y = y;
            }
        }

        // The rubber lines are drawn again at the new position, so the next call can erase them
        // the same way.
        chartArea.drawRubberLine(prev, last);
        chartArea.drawRubberLine(last, next);
    }

    int endEdit(JCDataIndex di, int x, int y) {
        if ((di == null) || (di.dataView != dataObject)) {
            return -1;
        }

        // Erases the last rubber lines, then returns the value-axis pixel relative to the drawing
        // area, so y 150 with r.y 20 gives 130; a foreign data index gives -1. This depends on r
        // having been set by startEdit.
        chartArea.drawRubberLine(prev, last);
        chartArea.drawRubberLine(last, next);
        return di.dataView.getXAxis().vertical ? (x - r.x) : (y - r.y);
    }

    // END: graphic point editing

    /**
     * Clip the plot segment between two data points against the axis limits
     * using outcode (Cohen-Sutherland) segment clipping.<br>
     * <br>
     * Segments entirely outside of the area are ignored. Hole values bypass
     * the clipping; if only one end of such a segment is inside, just that
     * point is added.
     *
     * @param x1 - x-axis data value for the previous point
     * @param y1 - y-axis data value for the previous point
     * @param x2 - x-axis data value for the current point
     * @param y2 - y-axis data value for the current point
     * @param xlim - x-axis limits
     * @param ylim - y-axis limits
     * @param arr - receives the clipped points
     * @param inArray - whether the previous point was inside the area
     * @param inverted - whether the x-axis is vertical
     * @return whether the current point is inside the area
     */
    boolean plotClip(double x1, double y1,
                     double x2, double y2,
                     MinMax xlim, MinMax ylim, PlotPoint[] arr, boolean inArray, boolean inverted) {
        double xMin = xlim.min;
        double xMax = xlim.max;
        double yMin = ylim.min;
        double yMax = ylim.max;
        boolean draw1 = true;
        boolean draw2 = true;

        // check vertice location relative to the rectangle area
        int oc1 = 0; // outcode is an integer with bit flags : 
                     // bit0 indicates x < xMIN
                     // bit1 indicates x > xMax,
                     // bit2 indicates y < yMin,
                     // bit3 indicates y > yMax.
        int oc2 = 0; //outcode for the second vertice
        boolean holes = false; // indicates whether points have hole values
        boolean doClipping = true; // need this to bypass clipping on hole values
        
        // When the previous point was inside, only its outcode is computed; otherwise it may be a
        // hole, which is marked by outcode 1 with clipping turned off.
        if (!inArray) {
            if (y1 == holeValue || x1 == holeValue) {
                oc1 = 1;
                doClipping = false;
                holes=true;
            } else {
                // Example with limits 0..10 on both axes: (12,5) sets only ux to 2, giving outcode
                // 2, right of the area; (-1,11) gives 1|8=9.
                int ux = ((x1 > xMax ? 1 : 0) << 1);
                int lx = ((x1 < xMin ? 1 : 0) << 0);
                int uy = ((y1 > yMax ? 1 : 0) << 3);
                int ly = ((y1 < yMin ? 1 : 0) << 2);
                oc1 = ux | lx | uy | ly;
            }
        } else {
            int ux = ((x1 > xMax ? 1 : 0) << 1);
            int lx = ((x1 < xMin ? 1 : 0) << 0);
            int uy = ((y1 > yMax ? 1 : 0) << 3);
            int ly = ((y1 < yMin ? 1 : 0) << 2);
            oc1 = ux | lx | uy | ly;
        }

        if (y2 == holeValue || x2 == holeValue) {
            oc2 = 1;
            doClipping = false;
            holes=true;
        } else {
            int ux = ((x2 > xMax ? 1 : 0) << 1);
            int lx = ((x2 < xMin ? 1 : 0) << 0);
            int uy = ((y2 > yMax ? 1 : 0) << 3);
            int ly = ((y2 < yMin ? 1 : 0) << 2);
            oc2 = ux | lx | uy | ly;
        }

        int c1 = oc1;
        int c2 = oc2;
        double x = 0., y = 0.;
        //re-entrance counter
        int count = 0;

        // Loops while some end is outside and the two outcodes share no bit; a shared bit means
        // the whole segment lies beyond one edge and misses the area.
        while ((doClipping) && ((c1 | c2) != 0) && ((c1 & c2) == 0)) {
            // at least one vertice is outside; clip that vertice 
            // depending on its outcode.
            int c = (c1 != 0) ? c1 : c2;

            // Edges are checked in the order LEFT -> RIGHT -> BOTTOM -> TOP
            if ((c & LEFT_EDGE) != 0) { // LEFT!
                x = xMin;
                // Intersection with x=xMin by linear interpolation; x2-x1 is non-zero because only
                // one end lies left of xMin, and the new outcode tests only y because x now sits
                // on the edge.
                y = y1 + ((y2 - y1) * (xMin - x1)) / ((x2 - x1));
                int ubound = ((y > yMax ? 1 : 0) << 3);
                int lbound = ((y < yMin ? 1 : 0) << 2);
                c = ubound | lbound;
            } else {
                if ((c & RIGHT_EDGE) != 0) { // RIGHT
                    // Example: segment (5,5)-(15,10) with limits 0..10 has c2 = 2, so y = 5 +
                    // 5*5/10 = 7.5; the end becomes (10,7.5) with outcode 0 and the loop stops.
                    y = y1 + ((y2 - y1) * (xMax - x1)) / ((x2 - x1));
                    x = xMax;
                    int ubound = ((y > yMax ? 1 : 0) << 3);
                    int lbound = ((y < yMin ? 1 : 0) << 2);
                    c = ubound | lbound;
                } else {
                    if ((c & BOTTOM_EDGE) != 0) { // BOTTOM, (yMin)
                        x = x1 + ((x2 - x1) * (yMin - y1)) / ((y2 - y1));
                        y = yMin;
                        int ubound = ((x > xMax ? 1 : 0) << 1);
                        int lbound = ((x < xMin ? 1 : 0) << 0);
                        c = ubound | lbound;
                    } else { // TOP
                        x = x1 + ((x2 - x1) * (yMax - y1)) / ((y2 - y1));
                        y = yMax;
                        int ubound = ((x > xMax ? 1 : 0) << 1);
                        int lbound = ((x < xMin ? 1 : 0) << 0);
                        c = ubound | lbound;
                    }
                }
            }
            // Clipped ends get a draw flag of false, so draw puts no symbol on them.
            if (c1 != 0) { //first vertice was outside
                c1 = c;
                x1 = x;
                y1 = y;
                // This point is outside, so no drawing required. 
                draw1 = false;
                // More than five consecutive moves of one end force its outcode to 0, so the loop
                // always ends; count resets whenever an end lands inside.
                if (count > 4) {
                    c1 = 0;
                }
                count = (c1 == 0 ? 0 : count+1);
            } else { // second vertice was outside
                c2 = c;
                x2 = x;
                y2 = y;
                // This point is outside, so no drawing required. 
                draw2 = false;
                if (count > 4) {
                    c2 = 0;
                }
                count = (c2 == 0 ? 0 : count+1);
            }
        }
        // Just one of the vertices needs to be painted when the other is a hole
        boolean plotOnlyOnePoint = (!inArray && holes && (oc1 == 0 || oc2 == 0));
        if ((c1 | c2) != 0 && !plotOnlyOnePoint) {
            // The line segment does not even cross the drawing area.
            inArray=false;
        } else {
            if (inArray) {
                // Leftover segment. We should have non-hole values.
                if (!holes) {
                    // For a continuing line the start is already the kept point in draw, so only
                    // the end, clipped or not, goes into slot 0.
                    addClippedPoint(arr, 0, x2, y2, xaxis, yaxis, inverted, draw2);
                    // inArray follows the unclipped end, so a clipped end still ends the line.
                    inArray=(oc2==0);
                } else {
                    inArray=false;
                }
            } else {
                // When the hole is at the start, the current point takes its place in slot 0.
                if (plotOnlyOnePoint && oc2==0) {
                    x1=x2;
                    y1=y2;
                    draw1=draw2;
                }
                addClippedPoint(arr, 0, x1, y1, xaxis, yaxis, inverted, draw1);
                if (!plotOnlyOnePoint) {
                    addClippedPoint(arr, 1, x2, y2, xaxis, yaxis, inverted, draw2);
                }
                inArray =(oc2==0);
            }
        } 
        return inArray;
    }

    /**
     * Bit values of the outcodes built in plotClip: left is bit 0, right bit 1, bottom bit 2 and
     * top bit 3.
     */
    public static final int TOP_EDGE = 8;
    public static final int BOTTOM_EDGE = 4;
    public static final int RIGHT_EDGE = 2;
    public static final int LEFT_EDGE = 1;
}
