/*
 * Renders high-low-open-close data for one chart data view, where every four consecutive series
 * form one data set (high, low, open, close), and supports hit-testing and interactive value
 * editing. recalc caches the series list, HLOC format, axes, hole value and axis limits from the
 * data view. draw walks each complete, visible set and hands each data index to drawPoints, which
 * clips and draws the high-low bar and the open and close ticks, records each segment on the
 * chart, and stores pixel points in drawPoints. pick and unpick convert between pixel positions
 * and data indices using the same cached axes and limits, so recalc must run before them.
 * startEdit, showEdit and endEdit share the start, end and r fields to drive a rubber line during
 * a drag and are meant to be called in that order.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.List;

/**
* High-low-open-close chart draw handler.
*/
public class FastHLOCChartDraw extends ChartDraw
{
    /**
     * Number of series per data set
     */
    public static final int NUM_SERIES_PER_DATA = 4;

    /**
     * low series index
     */
    public static final int LO_SERIES_INDEX = 1;

    /**
     * high series index
     */
    public static final int HI_SERIES_INDEX = 0;
    
    /**
     * open series index
     */
    public static final int OPEN_SERIES_INDEX = 2;
    
    /**
     * close series index
     */
    public static final int CLOSE_SERIES_INDEX = 3;
    
    /**
     * HLOC chart format data object.
     */
    protected JCHLOCChartFormat hlocf = null;
    /**
     * Cached x and y limits, set by recalc; drawPoints clips every segment against them and pick
     * skips candidates that fall outside them.
     */
    protected MinMax xlim;
    protected MinMax ylim;
    
    /**
     * The current points to draw
     */
    protected Point[][] drawPoints= null;
    
  /**
     * The visually current points to draw. 
     * 0 = high, 1 = low, 2 and 3 = start of the close tick
     */
    private Point[] nowPoints = null;

	   /**
	    * Starts with empty limits so the fields are non-null before the first recalc replaces
	    * them.
	    */
	   public FastHLOCChartDraw(){
	       xlim = new MinMax();
	       ylim = new MinMax();
	   }

    /**
     * Return the array points of the current fast chart
     */
    public Point[][] getDrawPoints()
    {
        // Returns the field itself, not a copy; each draw pass that draws a data set assigns a new
        // array, so after draw it holds the points of the last data set drawn, indexed from that
        // set's first point.
        return drawPoints;
    }
    
    //------------------------------------------------------------------------------------------------------------------------------------------
    public void recalc()
    {
        // -1 is the "full refresh" value: it reloads the series list and recomputes the cached
        // limits.
        recalc(-1);
    }

    //------------------------------------------------------------------------------------------------------------------------------------------
    public void recalc(int ser)
    {
        // The base recalc runs first, then the cached fields this draw handler depends on are
        // refreshed.
        super.recalc();

        // Only a full refresh re-reads the series list; a recalc for a single series keeps the
        // list already cached.
        if (ser == -1)
        {
            seriesList = dataObject.getSeries();
        }

        // Without a series list there is nothing to cache, and draw and pick also return early
        // while it is null.
        if (seriesList == null)
        {
            return;
        }

        hlocf = (JCHLOCChartFormat)dataObject.getChartFormat();

        xaxis = dataObject.getXAxis();
        yaxis = dataObject.getYAxis();
        holeValue = dataObject.getHoleValue();

        // A vertical x axis means the chart is inverted, so pixel x and y swap roles in unpick,
        // pick and the edit methods.
        inverted = xaxis.vertical;

        // Whole data sets only: with 10 series this gives 2, and the 2 leftover series are never
        // drawn.
        int num = seriesList.size()/NUM_SERIES_PER_DATA;

        //cache axis min & max
        if (ser == -1 || ser == 0)
        {
            // Limits are rebuilt only on a full refresh or when series 0 changes; they start as
            // the view's axis limits and are then passed to getDataBounds, which may adjust them
            // in place.
            xlim = new MinMax(dataObject.getXLimits().min,dataObject.getXLimits().max);
            ylim = new MinMax(dataObject.getYLimits().min,dataObject.getYLimits().max);
            dataObject.getDataBounds(xlim, ylim);
        }
    } // end of recalc(int)

    //------------------------------------------------------------------------------------------------------------------------------------------
    public void draw(Graphics gc)
    {
        try 
        {
            // Stays null when no Graphics is given, in which case segments are still computed and
            // recorded but not painted.
            Rectangle clipBounds;

            if (seriesList == null)
            {
                return;
            }

            if (gc == null)
            {
                clipBounds = null;
            }
            else 
            {
                clipBounds = gc.getClipBounds();

                // An empty clip area means nothing can be painted, so the whole pass is skipped.
                if (clipBounds != null && (clipBounds.width == 0 || clipBounds.height == 0))
                {
                    return;
                }
                           
            }
            
            boolean fullTickWidth = hlocf.isOpenCloseFullWidth(); 
           
            boolean showOpen = hlocf.isShowingOpen();
            boolean showClose = hlocf.isShowingClose();
            boolean xLog = xaxis.isLogarithmic();
            boolean yLog = yaxis.isLogarithmic();

            int num = seriesList.size();

            int firstValid, lastValid;
        
            firstValid = 0;
            // Number of complete four-series data sets; set i uses series 4i through 4i+3.
            lastValid = num / NUM_SERIES_PER_DATA;

            int i, ser, j;
    
            for (i = firstValid; i < lastValid; i++)
            {
                // The tick length is read per data set and is in pixels; drawPoints converts it
                // back to data units around each open or close x.
                int tickSize = hlocf.getTickSize(i);
    
                boolean allVisible = true;
                boolean allValid = true;
    
                // first is the smallest first point of the four series and last the smallest last
                // point, so the loop covers only indices every series has. Example: last points 9,
                // 9, 7, 9 give last = 7.
                int first = Integer.MAX_VALUE;
                int last = Integer.MAX_VALUE;
                
                j = ser = i * NUM_SERIES_PER_DATA;
    
                // check on all data in the series
                for (int k = 0; k < NUM_SERIES_PER_DATA; k++,j++)
                {
                    // Any hidden series or any series with no x or y data disables the whole set,
                    // since the bar needs all four.
                    ChartDataViewSeries dvs = (ChartDataViewSeries)seriesList.get(j);
                    
                    if (!dvs.isVisible())
                    {
                        allVisible = false;
                        break;
                    }

                    // see if points are valid
                    if((dvs.maxXIndex() == 0) || (dvs.maxYIndex() == 0))
                    {
                        allValid = false;
                        break;
                    }
    
                    // find the range to be drawn
                    first = Math.min(first, dvs.getFirstPoint());
                    last = Math.min(last, dvs.getLastPoint());
                }
    
                if (allVisible && allValid)
                {                                                 
                    // The high series' style is used for the whole set, including the open and
                    // close ticks.
                    JCChartStyle style = ((ChartDataViewSeries)seriesList.get(NUM_SERIES_PER_DATA * i)).getStyle();
    
                    if (style != null)
                    {
                        JCLineStyle lstyle = style.getLineStyle();
        
                        // Drawing happens only when the line style accepts the Graphics, and
                        // resetGraphics below runs only in that case.
                        if (lstyle.updateGraphics(gc))
                        {
                            // be careful of the order the points are passed in
                            PlotPoint[] newpts = new PlotPoint[2];
                            newpts[0] = new PlotPoint();
                            newpts[1] = new PlotPoint();
                            
                            //initialize drawPoints
                            drawPoints = new Point[last-first+1][];
                                
                            // draw for each point in high-low series
                            for (j = first; j <= last; j++)
                            {
                                //initialize drawPoints[j]
                                drawPoints[j-first] = new Point[4];
                                for (int n=0; n<4; n++){
                                    drawPoints[j-first][n] = new Point();
                                }
                                                               
                                //this is a pointer so drawPoints is synchronize with nowPoints                                
                                nowPoints = drawPoints[j-first];
                                
                                // Draws the bar and ticks for index j of set i and fills
                                // nowPoints, which is the current row of drawPoints.
                                drawPoints(gc, seriesList, i, j, newpts, lstyle,
                                    fullTickWidth, showOpen, showClose, tickSize, xLog, yLog);
                            }//j
        
                            lstyle.resetGraphics(gc);
                        }
                    }
                }
            }//i
        }
        catch (Exception e)
        {
            // Any failure ends the whole pass after printing the trace; later data sets are not
            // drawn.
            e.printStackTrace(System.out);
        }
    } 

    //------------------------------------------------------------------------------------------------------------------------------------------
    private final void drawPoints(Graphics gc, List seriesList, int i, int j, PlotPoint[] newpts, 
        JCLineStyle lstyle, boolean fullTickWidth, boolean showOpen, boolean showClose, int tickSize,
        boolean xLog, boolean yLog)
    {
        int point_x;
        
        double x1,y1,x2,y2;
        
        // gc2D is null when gc is null; each paint call below checks for that, while
        // appendLineData still records the segment.
        Graphics2D gc2D = (Graphics2D)gc;
        
        // get high
        int s = NUM_SERIES_PER_DATA * i;
        // s walks the four series of set i in order: high, low, open, close. Every branch advances
        // it exactly once so later reads stay aligned.
        ChartDataViewSeries dvs = (ChartDataViewSeries)seriesList.get(s++);

        x1 = dvs.getX(j);
        // A nonpositive value cannot sit on a logarithmic axis, so it is replaced by the hole
        // value.
        if( xLog && x1  <= 0.0)
        {
            x1 = holeValue;
        }
    
        y1 = dvs.getY(j);
        if( yLog && y1  <= 0.0)
        {
            y1 = holeValue;
        }
        
        // get low
        dvs = (ChartDataViewSeries)seriesList.get(s++);
            
        x2 = dvs.getX(j);
        if( xLog && x2  <= 0.0)
        {
            x2 = holeValue;
        }
            
        y2 = dvs.getY(j);
        if( yLog && y2  <= 0.0)
        {
            y2 = holeValue;
        }
         
        // Cleared before each clip so a stale valid flag from the previous segment cannot cause a
        // draw.
        newpts[0].valid = false;
        newpts[1].valid = false;

        // Clips the high-to-low segment against the cached limits; the resulting px/py values are
        // used as pixel endpoints.
        financialClip(x1, y1, x2, y2, xlim, ylim, newpts, inverted, false);
        
        if (newpts[0].valid && newpts[1].valid)
        {
            if(gc2D != null)
            {
                gc2D.draw(new Line2D.Double(newpts[0].px,newpts[0].py,newpts[1].px,newpts[1].py));
            }
            
            // Each visible segment is also recorded on the chart with the line's pattern,
            // thickness and color.
            chartArea.chart.appendLineData(newpts[0].px, newpts[0].py, newpts[1].px, newpts[1].py, 
                    lstyle.nPattern, lstyle.nThickness, lstyle.color);
            
            // set the Drawpoints
            nowPoints[0].x = newpts[0].px;
            nowPoints[0].y = newpts[0].py;
            nowPoints[1].x = newpts[1].px;
            nowPoints[1].y = newpts[1].py;
        }

        // open tick
        if (tickSize > 0 && showOpen)
        {   
            // Reads the open series at the same index; open and close ticks use only their own x
            // and y.
            dvs = (ChartDataViewSeries)seriesList.get(s++);
    
            double x3 = dvs.getX(j);
            if( xLog && x3  <= 0.0)
                x3 = holeValue;
    
            double y3 = dvs.getY(j);
            if( yLog && y3  <= 0.0)
                y3 = holeValue;
    
            // A value equal to the hole value, including a log replacement, means no tick at this
            // index.
            if ((x3 != holeValue) && (y3 != holeValue))
            {
                // The tick is built in pixels and converted back to data units so clipping works
                // in data space. Example: x3 at pixel 100 with tickSize 5 gives a tick from pixel
                // 95 to 100, or 95 to 105 at full width.
                point_x = xaxis.toPixel(x3, drawFront);
                x1 = xaxis.toData(point_x - tickSize, drawFront);
                y1 = y3;
                y2 = y3;
    
                if (fullTickWidth)
                    x2 = xaxis.toData(point_x + tickSize, drawFront);
                else
                    x2 = x3;
    
                 newpts[0].valid = false;
                 newpts[1].valid = false;
                 financialClip(x1, y1, x2, y2, xlim, ylim, newpts, inverted, false);
                
                 if (newpts[0].valid && newpts[1].valid)
                 {
                    if(gc2D != null)
                    {
                        gc2D.draw(new Line2D.Double(newpts[0].px,newpts[0].py,newpts[1].px,newpts[1].py));
                    }
                    
                    chartArea.chart.appendLineData(newpts[0].px, newpts[0].py, newpts[1].px, newpts[1].py,
                        lstyle.nPattern, lstyle.nThickness, lstyle.color);
                }
            }            
        }
        else
        {
            // Skips the open series so the close series is read next.
            s++;
        }

        // close tick
        if (tickSize > 0 && showClose)
        {   
            // Reads the close series, the fourth in the set.
            dvs = (ChartDataViewSeries)seriesList.get(s++);
    
            double x3 = dvs.getX(j);
            if( xLog && x3  <= 0.0)
                x3 = holeValue;
    
            double y3 = dvs.getY(j);
            if( yLog && y3  <= 0.0)
                y3 = holeValue;
    
            if ((x3 != holeValue) && (y3 != holeValue))
            {
                // The close tick extends to the right of the close x. Example: pixel 100 and
                // tickSize 5 give 100 to 105, or 95 to 105 at full width.
                point_x = xaxis.toPixel(x3, drawFront);
                y1 = y3;
                y2 = y3;
    
                if (fullTickWidth)
                    x1 = xaxis.toData(point_x - tickSize, drawFront);
                else
                    x1 = x3;
                x2 = xaxis.toData(point_x + tickSize, drawFront);
    
                newpts[0].valid = false;
                newpts[1].valid = false;    
                financialClip(x1, y1, x2, y2, xlim, ylim, newpts, inverted, false);
                
                if (newpts[0].valid && newpts[1].valid)
                {
                    if(gc2D != null)
                    {
                        gc2D.draw(new Line2D.Double(newpts[0].px,newpts[0].py,newpts[1].px,newpts[1].py));
                    }                  
                    
                    chartArea.chart.appendLineData(newpts[0].px, newpts[0].py, newpts[1].px, newpts[1].py,
                        lstyle.nPattern, lstyle.nThickness, lstyle.color);

                    // Both the third and fourth stored points take the close tick's first
                    // endpoint.
                    nowPoints[2].x = newpts[0].px;
                    nowPoints[2].y = newpts[0].py;
                    nowPoints[3].x = newpts[0].px;
                    nowPoints[3].y = newpts[0].py;
                }
            }            
        }
        else
        {
            // Keeps s aligned when the close tick is not drawn.
            s++;
        }

        //symbols at the stored points
        for (int k=0; k<3; k++){//0 is high, 1 is low, 2 is the close tick start
            if(hlocf.symbols[k]!=null && (y1!=0 || y2!=0)){
                // The symbol is bound to this chart before drawing; it is drawn with a null
                // Graphics at the stored pixel position.
                hlocf.symbols[k].chart = chartArea.chart;
                hlocf.symbols[k].draw(null,nowPoints[k].x,nowPoints[k].y, hlocf.symbols[k].getSize(),null);
            }
        }
        
        
    } // end drawPoints

    /**
    * Attempts to find a data point that is near a given pixel position.
    * <p>
    * <P>This method calculates the distances between all of the data points
    * and the specified test point (<CODE>pt</CODE>) and returns the
    * JCDataIndex representing the closest point.
    *
    * @param pt the test point's pixel coordinates.
    * @param focus the distance mode: 1 measures along x, 2 along y, otherwise both.
    * @return A JCDataIndex object that identifies the closest data point, or
    * <B>null</B> if not found.
    */
    public JCDataIndex pick(Point pt, int focus)
    {
        // The test point is made relative to the drawing area so it can be compared with axis
        // toPixel results.
        Rectangle r = chartArea.getDrawingArea();
        int px = pt.x - r.x;
        int py = pt.y - r.y;

        int closestSer = -1;
        int closestPt = -1;

        JCDataIndex ret = null;
        double minSq = Double.MAX_VALUE;

        if (seriesList == null)
            return ret;

        double xmax = this.xlim.max;
        double xmin = this.xlim.min;
        double ymax = this.ylim.max;    
        double ymin = this.ylim.min;

        boolean xLog = xaxis.isLogarithmic();
        boolean yLog = yaxis.isLogarithmic();

        boolean showOpen = hlocf.isShowingOpen();
        boolean showClose = hlocf.isShowingClose();

        boolean fullTickWidth = hlocf.isOpenCloseFullWidth(); 

        int tickMod;

        // tickMod sets the direction in data units that points away from the tick: -1 for a
        // horizontal, non-reversed x axis or a vertical, reversed one, and +1 otherwise.
        if (((!xaxis.vertical) && (!xaxis.reversed)) || (xaxis.vertical && xaxis.reversed))
        {
            tickMod = -1;
        }
        else
        {
            tickMod = 1;
        }

        double dist_x = 0.0;
        double dist_y = 0.0;     
        
        double dsq;
        
        // Read from the data view here instead of the cached field, so pick matches the view's
        // current hole value.
        double holeValue = dataObject.getHoleValue();
        double tickSize;

        int num = seriesList.size();

        int firstValid, lastValid;
        
        firstValid = 0;
        lastValid = num / NUM_SERIES_PER_DATA;

        int i, ser, j;

        try
        {
            for (i = firstValid; i < lastValid; i++)
            {
                int tick = hlocf.getTickSize(i);
    
                // Converts the pixel tick length to a data-unit width along x. A tick of 0
                // disables tick picking below.
                tickSize = (tick == 0 ? 0 : Math.abs(xaxis.toData(0) - xaxis.toData(tick)));
    
                boolean allVisible = true;
                boolean allValid2 = true;
    
                int first = Integer.MAX_VALUE;
                int last = Integer.MAX_VALUE;
    
                // ser is the index of the set's high series; closestSer = ser + k later maps k 0
                // to 3 to high, low, open and close.
                j = ser = i * 4;
    
                // check on all data in the series
                for (int k = 0; k < 4; k++,j++)
                {   
                    ChartDataViewSeries dvs = (ChartDataViewSeries)seriesList.get(j);
    
                    if (!dvs.isVisible())
                    {
                        allVisible = false;
                        break;
                    }
    
                    // see if points are valid
                    if((dvs.maxXIndex() == 0) || (dvs.maxYIndex() == 0))
                    {
                        allValid2 = false;
                        break;
                    }
    
                    // find the range to be searched
                    first = Math.min(first, dvs.getFirstPoint());
                    // As in draw, searches only indices that every series of the set has.
                    last = Math.min(last, dvs.getLastPoint());
                }
    
                if (!(allValid2 && allVisible))
                {
                    continue;
                }
                else
                {
                    double[] highx, highy, lowx, lowy, openx, openy, closex, closey;
                    
                    int series = 4 * i;
    
                    highx = ((ChartDataViewSeries)seriesList.get(series+0)).getX();
                    highy = ((ChartDataViewSeries)seriesList.get(series+0)).getY();
                    lowx = ((ChartDataViewSeries)seriesList.get(series+1)).getX();
                    lowy = ((ChartDataViewSeries)seriesList.get(series+1)).getY();
                    openx = ((ChartDataViewSeries)seriesList.get(series+2)).getX();
                    openy = ((ChartDataViewSeries)seriesList.get(series+2)).getY();
                    closex = ((ChartDataViewSeries)seriesList.get(series+3)).getX();
                    closey = ((ChartDataViewSeries)seriesList.get(series+3)).getY();
    
                    boolean hasHiLo, hasOpen, hasClose;
                    double thispx = 0.0;
                    double thispy = 0.0;
                    
    
                    for (j = first; j <= last; j++)
                    {
                        boolean lastOpenTick = false;
    
                        // A high-low pair counts only if neither end is a hole and, on log axes,
                        // both coordinates are positive; otherwise only the ticks are searched.
                        hasHiLo = (((highx[j] != holeValue) && (highy[j] != holeValue) &&
                            (lowx[j] != holeValue) && (lowy[j] != holeValue)) &&
                            ((!xLog || !(highx[j] <= 0.0)) &&
                            (!yLog || !(highy[j] <= 0.0)) &&
                            (!xLog || !(lowx[j] <= 0.0)) &&
                            (!yLog || !(lowy[j] <= 0.0))));
    
                        hasOpen = (((openx[j] != holeValue) && (openy[j] != holeValue)) &&
                            ((!xLog || !(openx[j] <= 0.0)) &&
                            (!yLog || !(openy[j] <= 0.0))));
    
                        hasClose = (((closex[j] != holeValue) && (closey[j] != holeValue)) &&
                            ((!xLog || !(closex[j] <= 0.0)) &&
                            (!yLog || !(closey[j] <= 0.0))));

                        // k selects the candidate: 0 high, 1 low, 2 open tick, 3 close tick.
                        // Starting at 2 skips the bar when it is missing.
                        for (int k = (hasHiLo ? 0 : 2); k < 4; k++) 
                        {
                            switch (k)
                            {
                            case 0:
                                thispx = highx[j];
                                thispy = highy[j];
                                break;
                            case 1:
                                thispx = lowx[j];
                                thispy = lowy[j];
                                break;                    
                            case 2: //open
                                // Each tick has two ends tested in two passes. lastOpenTick marks
                                // the first pass, and the k-- at the bottom revisits the same k
                                // for the second. Example: tickMod -1, tickSize 0.5, openx 10 with
                                // full width tests 10.5 and then 9.5.
                                if (showOpen && hasOpen && (tick != 0))
                                {   
                                    if (!lastOpenTick)
                                    {
                                        thispx = openx[j];
                                        thispy = openy[j];
    
                                        if (fullTickWidth)
                                            thispx += -1 * tickMod * tickSize;
    
                                        lastOpenTick = true;
                                    }
                                    else
                                    {
                                        thispx = openx[j] + 1 * tickMod * tickSize;
    
                                        lastOpenTick = false;
                                    }
                                }
                                else
                                {
                                    // A hidden or invalid open tick goes straight to the close
                                    // tick.
                                    continue;
                                }
                                break;
                            case 3: //close
                                // Same two-pass scheme as the open tick. The flag was cleared by
                                // the open tick's second pass, so it starts fresh here.
                                if (showClose && hasClose && (tick != 0))
                                {     
                                    if (!lastOpenTick)
                                    {
                                        thispx = closex[j];
                                        thispy = closey[j];
    
                                        if (fullTickWidth)
                                            thispx += 1 * tickMod * tickSize;
    
                                        lastOpenTick = true;
                                    }
                                    else
                                    {
                                        // Second pass for the close tick: moves the close x by one
                                        // tick width toward the side opposite the open tick's
                                        // inner end.
                                        thispx = closex[j] - 1 * tickMod * tickSize;
    
                                        lastOpenTick = false;
                                    }
                                }
                                else
                                {
                                    continue;
                                }
                                break;
                            default:
                                break;
                            }
    
                            // Candidates outside the cached limits are ignored. If this is the
                            // first end of a tick, k is stepped back so the other end is still
                            // tested.
                            if ((thispx > xmax) || (xmin > thispx) || (thispy > ymax) || (ymin > thispy))
                            {
                                if (lastOpenTick)
                                {
                                    k--;
                                }
    
                                continue;
                            }

                            switch (focus)
                            {
                                // Mode 1 measures only the distance along the x axis. When
                                // inverted, the x axis runs vertically, so it is compared with py.
                                case 1:   // XValueMode
                                    int pix_x = xaxis.toPixel(thispx, drawFront);
                                
                                    if (inverted)
                                    {
                                        dist_x = Math.abs(pix_x - py);
                                    }
                                    else
                                    {
                                        dist_x = Math.abs(pix_x - px);
                                    }
                                    dsq = dist_x;    
                                    break;
        
                                // Mode 2 measures only along the y axis, which compares with px
                                // when inverted.
                                case 2:   // YValueMode
                                    int pix_y = yaxis.toPixel(thispy, drawFront);
                                    
                                    if (inverted)
                                    {
                                        dist_y = Math.abs(pix_y - px);
                                    }
                                    else
                                    {
                                        dist_y = Math.abs(pix_y - py);
                                    }
                                    dsq = dist_y;    
                                    break;
        
                                default:    // XYValueMode
                                    pix_x = xaxis.toPixel(thispx, drawFront);
                                    pix_y = yaxis.toPixel(thispy, drawFront);
                                    
                                    if (inverted)
                                    {
                                        dist_x = pix_y - px;
                                        dist_y = pix_x - py;
                                    }
                                    else
                                    {
                                        dist_x = pix_x - px;
                                        dist_y = pix_y - py;
                                    }
                                    // Despite the name minSq, this is the true Euclidean distance
                                    // in pixels, for example 3 and 4 give 5.
                                    dsq = Math.sqrt((dist_x * dist_x) + (dist_y * dist_y));
                                    break;
                            } // end switch
    
                            // A strict comparison keeps the first candidate found among equal
                            // distances.
                            if (minSq > dsq)
                            {
                                closestSer = ser + k;
                                closestPt = j;
    
                                minSq = dsq;
                            }
    
    
                            // stay on the same series to check the other end of the tick
                            if (lastOpenTick)
                            {
                                k--;
                            }
                        }//k
                    }//j
                }
            }//i
            // No candidate was within the limits, so null is returned.
            if (closestSer == -1 || closestPt == -1)
            {
                return ret;
            }
            else
            {
                ret = new JCDataIndex(closestPt,(ChartDataViewSeries)seriesList.get(closestSer), 
                        closestSer);
                // Distance is truncated to whole pixels.
                ret.distance = (int)minSq;
    
                return ret;
            }
        }
       catch (Exception e)
       {
            e.printStackTrace(System.out);
            // Any failure while searching gives null, the same as finding nothing.
            return null;
        }
    } // end pick

/**
    * For a given data point in a series, this method calculates the pixel values of that point.
    * @param pt the index number of the data point in the series to refer to.  The first point
    * is index number 0.
    * @param seriesIndex the index number of the series to refer to.  The first series is series
    * number 0.
    * @return A Point object that contains the pixel coordinates of the data point.
    */
    public Point unpick(int pt, int seriesIndex)
    {
        // seriesIndex indexes the flat series list directly, so it covers all four series of every
        // set.
        ChartDataViewSeries dvs = (ChartDataViewSeries)seriesList.get(seriesIndex);

        if (dvs == null)
        {
            return null;
        }

        double yvalue = dvs.getY(pt);
        double xvalue = dvs.getX(pt);

        int point_x = -1,
            point_y = -1;

        // Hole values have no pixel position; log-axis checks are not applied here.
        if ((yvalue == holeValue) || (xvalue == holeValue))
        {
            return null;
        }

        // When inverted, the y value is placed on the horizontal pixel axis and the x value on the
        // vertical one.
        if (inverted)
        {
            point_x = yaxis.toPixel(yvalue, drawFront);
            point_y = xaxis.toPixel(xvalue, drawFront);
        }
        else
        {
            point_x = xaxis.toPixel(xvalue, drawFront);
            point_y = yaxis.toPixel(yvalue, drawFront);
        }

        // Coordinates are relative to the drawing area, the same space pick compares against after
        // subtracting the area's origin.
        return new Point(point_x, point_y);
    } // end unpick
    
    /**
     * Edit state shared by startEdit, showEdit and endEdit: the rubber line's fixed start, its
     * moving end, and the drawing area used to offset pixels.
     */
    Point start = null, end = null;
    Rectangle r = null;
    //--------------------------------------------------------------------------------------------------------------------------------
    
    void startEdit(JCDataIndex curDataValue)
    {
        
        // Edits for another data view are ignored so state from this view is not overwritten.
        if ((curDataValue == null) || (curDataValue.dataView != this.dataObject))
        {
            return;
        }

        // Drawing order divided by four gives the data set; the index computed from it resolves to
        // curDataValue.seriesIndex.
        int ser = curDataValue.series.getDrawingOrder() / NUM_SERIES_PER_DATA;

        // The drawing area is cached for showEdit and endEdit, and end is cleared so the next
        // showEdit builds a new one.
        r = chartArea.getDrawingArea();
        start = null;
        end = null;

        int series = ser * NUM_SERIES_PER_DATA;
        
        int sInd = curDataValue.seriesIndex - series;
        
        double thispx = ((ChartDataViewSeries)seriesList.get(series + sInd)).getX(curDataValue.point);
        double thispy = ((ChartDataViewSeries)seriesList.get(series + sInd)).getY(curDataValue.point);

        if(inverted)
        {
            // start is in component coordinates, unlike unpick, because the drawing area's origin
            // is added.
            start = new Point(yaxis.toPixel(thispy) + r.x, xaxis.toPixel(thispx) + r.y);
        }
        else
        {
            start = new Point(xaxis.toPixel(thispx) + r.x, yaxis.toPixel(thispy) + r.y);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    void showEdit(JCDataIndex curDataValue, int x, int y)
    {  
        if ((curDataValue == null) || (curDataValue.dataView != this.dataObject))
        {
            return;
        }

        // Re-read from the index's data view rather than taken from the cached field.
        boolean inverted = curDataValue.dataView.getXAxis().vertical;        

        // Called with the previous endpoints before end is updated and again after; on the first
        // call after startEdit, end is still null. Requires startEdit to have set start and r.
        chartArea.drawRubberLine(start, end);

        if(end == null)
        {
            // The first move fixes end's position along the x axis at the point's x pixel and
            // takes the value-axis coordinate from the mouse.
            if(inverted)
            {
                end = new Point(x, curDataValue.dataView.getXAxis().toPixel(curDataValue.series.getX(curDataValue.point), drawFront) + r.y);
            }
            else
            {
                end = new Point(curDataValue.dataView.getXAxis().toPixel(curDataValue.series.getX(curDataValue.point), drawFront) + r.x, y);
            }
        }
        else
        {
            // Later moves change only the value-axis coordinate, so the line stays over the
            // point's x position.
            if(inverted)
            {
                end.x = x;
            }
            else
            {
                end.y = y;
            }
        }

        chartArea.drawRubberLine(start, end);
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    int endEdit(JCDataIndex curDataValue, int xp, int yp)
    {
       
        if ((curDataValue == null) || (curDataValue.dataView != this.dataObject))
        {
            return -1;
        }

        // Draws the rubber line once more with its last endpoints before the edit finishes.
        chartArea.drawRubberLine(start, end);

        boolean inverted = curDataValue.dataView.getXAxis().vertical;

        // Returns the mouse's value-axis pixel relative to the drawing area: x minus r.x when
        // inverted, otherwise y minus r.y. -1 means the index belongs to another view.
        return inverted ? xp - r.x : yp - r.y;
    }
    
    //--------------------------------------------------------------------------------------------------------------------------------
    /**
     * Returns the number of series per data
     */
    public int getNumSeriesPerData(){
        // Always four: high, low, open and close.
        return NUM_SERIES_PER_DATA;
    }
}
